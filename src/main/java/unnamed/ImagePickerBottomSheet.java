/*
 * Builds a fresh bottom sheet on each call to show and routes the camera or gallery tap to the
 * callback given at construction.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import id.go.synoza.jogjaistimewa.R;

/**
 * Bottom sheet that asks whether the image comes from the camera or the gallery, and hands the
 * choice to the callback.
 */
public class ImagePickerBottomSheet {

    public final Activity activity;
    public final ImageSourceChooser.PermissionCallback callback;

    public ImagePickerBottomSheet(Activity activity, ImageSourceChooser.PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        // Inflated without a parent because the dialog becomes the view's container in
        // setContentView.
        View view = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_image_picker, null);
        view.findViewById(R.id.pick_camera).setOnClickListener(v -> {
            // The sheet is dismissed before the callback runs, so it is already closing when the
            // camera or gallery screen opens.
            dialog.dismiss();
            callback.openCamera();
        });
        view.findViewById(R.id.pick_gallery).setOnClickListener(v -> {
            dialog.dismiss();
            callback.openGallery();
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
