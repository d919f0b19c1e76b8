// Stand-in for uCrop (com.yalantis.ucrop.UCrop): start() opens CropActivity for request code 69,
// which writes the image it is given to the destination URI (re-encoded in the options' format
// and quality, not cropped) and returns that URI, or result code 96 with the error.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCropper {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_INPUT_URI = "unnamed.ImageCropper.InputUri";
    private static final String EXTRA_OUTPUT_URI = "unnamed.ImageCropper.OutputUri";
    private static final String EXTRA_ERROR = "unnamed.ImageCropper.Error";
    private static final String EXTRA_FORMAT = "unnamed.ImageCropper.CompressionFormat";
    private static final String EXTRA_QUALITY = "unnamed.ImageCropper.CompressionQuality";
    private static final String EXTRA_ASPECT_X = "unnamed.ImageCropper.AspectRatioX";
    private static final String EXTRA_ASPECT_Y = "unnamed.ImageCropper.AspectRatioY";

    private final Bundle extras = new Bundle();

    private ImageCropper(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    /**
     * Kept with the request; the stand-in does not crop.
     */
    public ImageCropper withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_X, x);
        extras.putFloat(EXTRA_ASPECT_Y, y);
        return this;
    }

    public ImageCropper withOptions(Options options) {
        extras.putAll(options.optionBundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {

        private final Bundle optionBundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            optionBundle.putString(EXTRA_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            optionBundle.putInt(EXTRA_QUALITY, quality);
        }

        /**
         * Kept with the request; CropActivity shows no toolbar.
         */
        public void setToolbarColor(int color) {
            optionBundle.putInt("unnamed.ImageCropper.ToolbarColor", color);
        }

        /**
         * Kept with the request, but no status bar colour is applied, unlike uCrop.
         */
        public void setStatusBarColor(int color) {
            optionBundle.putInt("unnamed.ImageCropper.StatusBarColor", color);
        }
    }

    /**
     * Writes the input image to the output URI and finishes with the result at once.
     */
    public static class CropActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            Uri input = intent.getParcelableExtra(EXTRA_INPUT_URI);
            Uri output = intent.getParcelableExtra(EXTRA_OUTPUT_URI);
            String format = intent.getStringExtra(EXTRA_FORMAT);
            try (InputStream in = getContentResolver().openInputStream(input);
                 OutputStream out = getContentResolver().openOutputStream(output)) {
                // The image is decoded as stored, without the EXIF rotation that uCrop applies.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Cannot decode image " + input);
                }
                bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                        intent.getIntExtra(EXTRA_QUALITY, 90), out);
                // The result carries only the output URI. uCrop's result also reports the crop's
                // aspect ratio and the output image's size.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, output));
            } catch (IOException | RuntimeException e) {
                setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, e));
            }
            finish();
        }
    }
}
