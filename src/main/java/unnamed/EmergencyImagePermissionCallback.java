package unnamed;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import id.go.synoza.jogjaistimewa.emergency.EmergencyImageActivity;

import java.io.IOException;

/**
 * Starts the gallery picker or the camera for EmergencyImageActivity. Request codes 20 (gallery)
 * and 21 (camera) must stay distinct.
 */
public class EmergencyImagePermissionCallback implements ImageSourceChooser.PermissionCallback {

    public final EmergencyImageActivity activity;

    public EmergencyImagePermissionCallback(EmergencyImageActivity activity){
        this.activity = activity;
    }

    @Override
    public void openGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        String[] mimeTypes = {"image/jpeg", "image/png"};
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }

        activity.startActivityForResult(intent, 20);

    }

    @Override
    public void openCamera() {

        // The camera starts only when both write storage and camera permissions are granted.
        // Otherwise the call is handed to EmergencyImageActivity.requestCapturePhoto.
        if (!(activity.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && activity.isPermissionGranted(activity, Manifest.permission.CAMERA))) {
            EmergencyImageActivity.requestCapturePhoto(activity);
        } else {

            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority must match the FileProvider declared for the app. If createImageFile
                // throws IOException, no camera is started and only a stack trace is printed.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                        "id.go.synoza.jogjaistimewa.provider", activity.createImageFile()));
                activity.startActivityForResult(cameraIntent, 21);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
