/*
 * Receives a cropped image as the intent's data URI, decodes it into a bitmap and shows it. The
 * upload button posts the bitmap as one form request through Volley, together with the typed
 * description and the member and location values from preferences. A progress dialog shows while
 * the request runs, and both the success and the error callback dismiss it. On success
 * GalleryActivity opens and this screen closes; on failure the screen stays open so the member can
 * send again.
 */
package id.go.synoza.jogjaistimewa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * The photo a member has just taken or picked and cropped in GalleryActivity, ready to be sent to
 * the gallery with a description through the post photo request; afterwards the gallery opens
 * again.
 */
public class PhotoReadyActivity extends AppCompatActivity {

    public Bitmap photo;
    public EditText descriptionInput;

    /**
     * Passes the image as the intent data, which onCreate reads back with getIntent().getData().
     */
    public static void launch(Activity activity, Uri croppedImage) {
        activity.startActivity(new Intent(activity, PhotoReadyActivity.class).setData(croppedImage));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_ready);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView imageView = (ImageView) findViewById(R.id.photo_ready_image);
        descriptionInput = (EditText) findViewById(R.id.photo_ready_description);
        Button uploadButton = (Button) findViewById(R.id.photo_ready_upload);

        // Any failure here is only logged and leaves photo null, which the check below handles.
        // Failures include a missing data URI, an unreadable stream and a decoding error.
        try {
            InputStream input = getContentResolver().openInputStream(getIntent().getData());
            photo = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
            AppUtils.log("PhotoReadyActivity", "onCreate : " + e.getMessage());
        }
        if (photo == null) {
            AppUtils.showShortToast(this, "Cannot Retrieve Cropped Image");
            // Closes the screen when no bitmap could be decoded. The return keeps the upload
            // listener from being set on a finishing activity.
            finish();
            return;
        }
        imageView.setImageBitmap(photo);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhoto();
            }
        });
    }

    public final void uploadPhoto() {
        // Read when the button is tapped, and final so that getParams, run later by Volley, sees
        // this value.
        final String description = descriptionInput.getText().toString();
        StringRequest request = new StringRequest(Request.Method.POST, CoreNative.getPostPhotoUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DialogHelper.dismissProgressDialog(PhotoReadyActivity.this);
                        // Opens the gallery anew and finishes this screen, whatever the response
                        // text is.
                        startActivity(new Intent(PhotoReadyActivity.this, GalleryActivity.class));
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgressDialog(PhotoReadyActivity.this);
                // The error goes to AppUtils.handleVolleyError, and the screen stays with its
                // description and photo intact.
                AppUtils.handleVolleyError(PhotoReadyActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Member id and name are the values stored in preferences under these keys; lat
                // and lng are the stored location strings.
                params.put("user_id", AppUtils.getStringFromPrefs(PhotoReadyActivity.this, "member_id"));
                params.put("name", AppUtils.getStringFromPrefs(PhotoReadyActivity.this, "member_name"));
                params.put("description", description);
                params.put("lat", AppUtils.getStringFromPrefs(PhotoReadyActivity.this, "latitude"));
                params.put("lng", AppUtils.getStringFromPrefs(PhotoReadyActivity.this, "longitude"));
                params.put("photo", AppUtils.encodeBitmapToBase64(photo));
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "POST_PHOTO");
        // Shown after queueing; Volley delivers its callbacks on the main thread afterwards, so
        // the dismiss calls follow this show.
        DialogHelper.showProgressDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
