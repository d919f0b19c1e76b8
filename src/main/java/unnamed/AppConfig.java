package unnamed;

/**
 * Fixed settings of the app.
 */
public class AppConfig {

    /** The default location, used when no position is known: Tugu Yogyakarta. */
    public static double defaultLatitude = -7.782889;
    public static double defaultLongitude = 110.367083;

    /** While true, activities open and close without their slide animations. */
    public static boolean skipTransitions = false;

    /** A category of the tree menu that gets no places (like 142 and 143). */
    public static String excludedCategoryId = "141";

    /** The image source choices of the aspirasi report: gallery first, camera second. */
    public static String[] topicsIndonesian = {"Pilih dari Galeri", "Ambil dari Kamera"};
    public static String[] topicsEnglish = {"Choose from Gallery", "Take with Camera"};

    /** Menu titles indexed by category code - 1. */
    public static String[] categoryTitlesIndonesian = {
            "Kuliner", "Hotel", "Belanja", "Darurat", "Info", "Budaya", "Pasar Modern", "Belajar", "Wisata"
    };
    public static String[] categoryTitlesEnglish = {
            "Culinary", "Hotel", "Shopping", "Emergency", "Info", "Culture", "Modern Market", "Learning", "Tourism"
    };
}
