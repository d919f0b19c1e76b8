package unnamed;

/**
 * Where a picked image comes from: the choices that ImagePickerBottomSheet offers.
 */
public class ImageSourceChooser {

    /** Carries out the choice made in the picker. */
    public interface PermissionCallback {
        void openGallery();

        void openCamera();
    }
}
