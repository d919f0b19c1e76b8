/*
 * Holds eight static final int ids; five are initialized inline as compile-time constants copied
 * into callers, while the three set in the static block are read at run time.
 */
package unnamed;

public final class CropResourceIds {

  public static final int btn_crop_operator = 2131230858;
  public static final int camera_crop_height;
  public static final int camera_crop_width;
  public static final int btn_crop_pressed = 2131230859;
  public static final int indicator_autocrop;
  public static final int selector_crop_button = 2131231364;
  public static final int ic_rotate_right = 2131231189;
  public static final int ic_rotate_left = 2131231188;

  static {
    camera_crop_height = 2131230875;
    camera_crop_width = 2131230876;
    indicator_autocrop = 2131231279;
  }
}
