/*
 * Collects a report (category, title, text, optional photo, location and contact details) from a
 * logged-in member and posts it as a form to the server, then shows the tracking id the server
 * returns. onCreate loads the member from prefs, reads a preset category and image from the intent
 * extras, and wires the views. A photo comes from a permission request, then the gallery or the
 * camera, then a crop step whose output becomes photoBitmap. The location arrives through shared
 * prefs read in onResume, and onActivityResult routes each returned result by its request code.
 * validateAndSubmit checks the fields in a fixed order and only then calls submitAspirasi, which
 * reads the activity's fields again when Volley builds the request body.
 */
package id.go.synoza.jogjaistimewa.aspirasi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.snackbar.Snackbar;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.PickLocationActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;
import id.go.synoza.jogjaistimewa.utils.InternalStorageContentProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.PermissionCallback;
import androidx.core.content.ContextCompat;
import unnamed.ImageCropper;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class AspirasiReportActivity extends ActivityManagePermission {
    public CoordinatorLayout coordinatorLayout;
    public EditText titleInput, contentInput, nameInput, emailInput, phoneInput, nikInput;
    public LinearLayout photoOptionLayout, identityLayout, identityFields;
    public CheckBox anonymousCheck;
    public TextView categoryLabel;
    public String catName;
    public AppCompatTextView locationText;
    public ImageView previewImage, thumbnailView;
    /**
     * Null until a crop finishes or an image is passed in the extras; when it is non-null,
     * validateAndSubmit encodes it to Base64 into attachmentData.
     */
    public Bitmap photoBitmap = null;
    /**
     * cameraOutputUri is where the camera is told to write. It is saved in onSaveInstanceState and
     * restored in onCreate, so case 4000 still finds it if the activity was recreated while the
     * camera app was open. tempFileUri is the crop destination.
     */
    public Uri cameraOutputUri = null, tempFileUri, initialImageUri;
    public File tempFile;
    /**
     * memberId stays "0" and the member strings stay empty unless onCreate reads the login prefs;
     * getParams sends all of these as they are.
     */
    public String attachmentData = "", memberId = "0", memberName = "", memberEmail = "", memberPhone = "", nik = "",
            title = "", content = "", pickedLocation = "";
    /**
     * These stay 0.0 until onResume or case 1000 sets a location, so a report without a location
     * is posted with lat and long "0.0".
     */
    public Double latitude = 0.0, longitude = 0.0;
    /**
     * 0 means no category was chosen, which validateAndSubmit rejects; it is set from the idCat
     * extra or from request code 2000.
     */
    public int categoryId = 0;
    public GoogleApiClient apiClient;
    public Toolbar toolbar;
    public Bundle intentExtras = new Bundle();

    public final void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shrinks the view from its last measured height to 0 by rewriting its layout height each
     * frame, then marks it GONE on the final frame so it takes no space. The duration is the
     * current layout height plus 500 ms; with the WRAP_CONTENT height that expandLay leaves
     * behind, that is -2 + 500 = 498 ms.
     */
    public void collapseLay(final View mView) {
        final int height = mView.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    mView.setVisibility(View.GONE);
                } else {
                    mView.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    mView.requestLayout();
                }
            }


            @Override
            public boolean willChangeBounds() {
                return true;
            }


        };
        final int duration = mView.getLayoutParams().height + 500;
        anim.setDuration(duration);
        mView.startAnimation(anim);
    }

    /**
     * Toggles the view: if it is on screen it collapses it, otherwise it grows it from 0 to its
     * natural height. The view is first measured at the parent's exact width with unbounded
     * height, so wrapped text gives the real target height even while the view is GONE.
     */
    public void expandLay(final View mView) {
        mView.measure(View.MeasureSpec.makeMeasureSpec(((View) mView.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = mView.getMeasuredHeight(); // to get the height we will use in our animation

        if (mView.isShown()) {
            collapseLay(mView);
        } else {
            mView.getLayoutParams().height = 0;  //at the collapsed position, the view has height 0
            mView.setVisibility(View.VISIBLE); //but at this point the view is visible, just with height 0 px
            Animation anim = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // The final frame switches to WRAP_CONTENT instead of the measured pixel
                    // height, so the block can still resize if its content changes later.
                    mView.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (height * interpolatedTime);
                    mView.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // Taller views animate longer: a 300 px block animates for 300 + 500 = 800 ms.
            final int duration = height + 500;
            anim.setDuration(duration);
            mView.startAnimation(anim);
        }
    }


    /**
     * Fills the list from the "bahasa" pref, using the Indonesian array when the pref equals "id"
     * (ignoring case) and the English array otherwise. Index 0 opens the gallery and index 1 the
     * camera; tapping any further entry does nothing.
     */
    public final void showImageSourceDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AspirasiReportActivity.this);
        ArrayAdapter<String> adapter = null;

        String lang = AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa");
        if (lang.equalsIgnoreCase("id")) {
            adapter = new ArrayAdapter<String>(AspirasiReportActivity.this, android.R.layout.select_dialog_item, AppConfig.topicsIndonesian);
        } else {
            adapter = new ArrayAdapter<String>(AspirasiReportActivity.this, android.R.layout.select_dialog_item, AppConfig.topicsEnglish);
        }

        builder.setTitle(getResources().getString(R.string.imageselection));


        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    pickFromGallery();
                } else if (which == 1) {
                    captureFromCamera();
                }
            }
        });

        builder.create().show();
    }

    /**
     * Requests the storage permissions first. Only when they are granted does it launch a chooser
     * for an image, whose result returns under request code 3000. A denial opens
     * AspirasiMenuActivity and closes this screen.
     */
    public final void pickFromGallery() {
        askPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent();
                // Sets the type as image/*. This ensures only components of type image are selected
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.selectpicture)), 3000);
            }

            @Override
            public void onPermissionDenied() {
                AppUtils.showLongToast(AspirasiReportActivity.this, "Izin Ditolak, Menunda Penggunaan Fitur E - Lapop");
                startActivity(new Intent(AspirasiReportActivity.this, AspirasiMenuActivity.class));
                finish();
            }
        });
    }

    public final void onMemberDataLoaded() {
    }


    /**
     * Posts the report form to url and reports the outcome in a dialog. The progress dialog cannot
     * be cancelled, so each path below (success, server rejection, JSON failure and network error)
     * dismisses it itself.
     */
    public void submitAspirasi(String url) {
        // Removes the picked location from prefs once all three keys are non-empty, so the next
        // report does not start with this location. onResume has already copied these values into
        // pickedLocation, latitude and longitude under the same condition.
        if (AppUtils.getStringFromPrefs(this, "picker") != null && !AppUtils.getStringFromPrefs(this, "picker").equalsIgnoreCase("") && AppUtils.getStringFromPrefs(this, "lat_picker") != null && !AppUtils.getStringFromPrefs(this, "lat_picker").equalsIgnoreCase("") && AppUtils.getStringFromPrefs(this, "lng_picker") != null && !AppUtils.getStringFromPrefs(this, "lng_picker").equalsIgnoreCase("")) {
            AppUtils.removeStringFromPrefs(this, "picker");
            AppUtils.removeStringFromPrefs(this, "lat_picker");
            AppUtils.removeStringFromPrefs(this, "lng_picker");
        }


        ProgressDialog progressDialog = new ProgressDialog(AspirasiReportActivity.this);
        progressDialog.setMessage("Mengirim...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.log("ReportActivity", "postAspirasi : " + response);
                try {
                    // Expects {"result":[{"status", "msg", "track_id"}]} and reads only the first
                    // element. A missing key or a non-JSON body lands in the catch, which only
                    // closes the progress dialog.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("result");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    boolean status = jsonObject.getBoolean("status");

                    if (status) {
                        progressDialog.dismiss();

                        // On success the message is followed by the tracking id. Pressing Ok opens
                        // AspirasiListActivity and finishes this screen, so going back does not
                        // return to the sent form.
                        new AlertDialog.Builder(AspirasiReportActivity.this)
                                .setMessage(jsonObject.getString("msg") + "Track id anda : " + jsonObject.getString("track_id"))
                                .setPositiveButton("Ok", (d, i) -> {
                                    d.dismiss();
                                    startActivity(new Intent(getApplicationContext(), AspirasiListActivity.class));
                                    finish();
                                })
                                .show();
                    } else {
                        progressDialog.dismiss();
                        // When the server rejects the report, this dialog only closes, leaving the
                        // form filled so the user can correct it and resend.
                        new AlertDialog.Builder(AspirasiReportActivity.this)
                                .setMessage(jsonObject.getString("msg"))
                                .setPositiveButton("Ok", (d, i) -> {
                                    d.dismiss();

                                })
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.handleVolleyError(getApplicationContext(), error);
                error.printStackTrace();
                // The status code is logged only when a response exists; a timeout or a connection
                // failure logs null.
                AppUtils.log("Error_Aspirasi", (error.networkResponse != null ? error.networkResponse.statusCode : null) + " " + error.getMessage());
                progressDialog.dismiss();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            // Volley calls this when it encodes the body, so it reads the fields as
            // validateAndSubmit left them at that moment.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The anonymize key is present only when the box is checked; name, email, phone
                // and nik are still sent either way.
                if (anonymousCheck.isChecked()) {
                    params.put("anonymize", "nosstress");
                }
                params.put("user_id", memberId);

                params.put("name", memberName);
                params.put("email", memberEmail);
                params.put("telp", memberPhone);
                params.put("nik", nik);
                params.put("identity", "-");
                params.put("asp_title", title);
                // Doubles become text through concatenation; for example, -7.8 becomes "-7.8".
                params.put("lat", "" + latitude);
                params.put("long", "" + longitude);
                params.put("location", pickedLocation);
                params.put("asp_content", content);
                params.put("cat_id", "" + categoryId);
                AppUtils.log("coba_ini", params.toString());
                // This is added after the first log call, so that log leaves out the possibly
                // large Base64 image; the second log includes it.
                params.put("asp_attach", attachmentData);

                AppUtils.log("Map Param", params.toString());
                return params;
            }


        };

        BaseApplication.getInstance().addToRequestQueue(stringRequest,
                "SEND");


    }

    /**
     * Copies phone, nik, title and content from the inputs, then stops at the first failed check,
     * in this order: category, title, content, then name and email for reports that are not
     * anonymous, then phone. Each failed field gets an error on its input and takes focus.
     */
    public final void validateAndSubmit() {
        memberPhone = phoneInput.getText().toString();
        nik = nikInput.getText().toString();
        title = titleInput.getText().toString();
        content = contentInput.getText().toString();


        if (categoryId == 0) {
            Snackbar.make(coordinatorLayout, "Pilih Topik Aduan ", Snackbar.LENGTH_LONG).show();
            return;
        } else if (title.equals("") || title.length() >= 55) {
            titleInput.setError(getResources().getString(R.string.st_new_pwd));
            titleInput.requestFocus();
            return;
        } else if (content.equals("") || content.length() >= 500) {
            contentInput.setError(getResources().getString(R.string.st_new_pwd));
            contentInput.requestFocus();
            return;
        }

        if (!anonymousCheck.isChecked()) {
            // USER NOT ANONYMOUS. VALIDATE NAME, EMAIL
            if (memberName.equals("")) {
                nameInput.setError(getResources().getString(R.string.st_new_pwd));
                nameInput.requestFocus();
                return;
            } else if (memberEmail.equals("")) {
                emailInput.setError(getResources().getString(R.string.st_new_pwd));
                emailInput.requestFocus();
                return;

            }

        }


        // Phone is required even for anonymous reports.
        if (memberPhone.equals("")) {
            phoneInput.setError(getResources().getString(R.string.st_new_pwd));
            phoneInput.requestFocus();
            return;

        }


        // Without a photo, attachmentData stays the empty string it starts as, and asp_attach is
        // sent empty.
        if (photoBitmap != null) {
            attachmentData = AppUtils.encodeBitmapToBase64(photoBitmap);
            AppUtils.log("Aspirasi", "postAspirasi : " + attachmentData.toString());
        }


        submitAspirasi(ApiEndpoints.sendAspirasiUrl());

    }

    /**
     * Opens the cropper on source and writes the crop to tempFileUri. onActivityResult handles the
     * outcome under request code 69, or under result code 96 on error.
     */
    public final void startCrop(Uri source) {
        ImageCropper imageCropper = ImageCropper.of(source, tempFileUri);
        returnCropOptions(imageCropper);
        applyCropOptions(imageCropper);
        imageCropper.start(this);
    }

    /**
     * Returns its argument unchanged, so the crop settings come only from applyCropOptions.
     */
    public final ImageCropper returnCropOptions(ImageCropper imageCropper) {
        return imageCropper;
    }

    public final ImageCropper applyCropOptions(ImageCropper imageCropper) {
        ImageCropper.Options options = new ImageCropper.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(60);
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        // Status bar colouring exists only from Lollipop (API 21), so older devices keep their
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        imageCropper.withOptions(options);
        return imageCropper;
    }

    /**
     * Once the camera and storage permissions are granted, asks a camera app to write the photo to
     * cameraOutputUri and to return under request code 4000; the crop then reads from that URI.
     */
    public final void captureFromCamera() {
        askPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    try {
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            cameraOutputUri = Uri.fromFile(tempFile);
                        } else  {
                            cameraOutputUri = InternalStorageContentProvider.CONTENT_URI;
                        }

                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                        takePicture.putExtra("return-data", true);
                        startActivityForResult(takePicture, 4000);
                    } catch (ActivityNotFoundException anfe) {
                        AppUtils.log("Share Photo", "takePicture : " + anfe.getMessage());
                    }
                } else {
                    cameraOutputUri = FileProvider.getUriForFile(AspirasiReportActivity.this, "id.go.synoza.jogjaistimewa.provider", tempFile);
                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                    takePicture.putExtra("return-data", true);
                    startActivityForResult(takePicture, 4000);
                }
            }

            @Override
            public void onPermissionDenied() {
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }
        });
    }

    /**
     * Dispatches on the request code only for RESULT_OK, so a cancelled pick leaves all state
     * untouched. The codes are 1000 for the place picker, 2000 for the category choice, 3000 for
     * the gallery, 4000 for the camera and 69 for the crop output. Crop errors arrive as result
     * code 96 and are checked separately because they are not RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // onResume runs after this result, so if the location prefs keys are also set,
                    // their values replace these.
                    Place place = PlacePicker.getPlace(AspirasiReportActivity.this, data);
                    locationText.setText(place.getAddress());
                    latitude = place.getLatLng().latitude;
                    longitude = place.getLatLng().longitude;
                    pickedLocation = place.getAddress().toString();
                    break;
                case 2000:

                    // A missing idCat gives 0, which validateAndSubmit rejects as no category.
                    categoryId = data.getIntExtra("idCat", 0);
                    getSupportActionBar().setSubtitle(data.getStringExtra("cat"));

                    break;
                case 3000:
                    try {
                        // The picked image is copied into tempFile, overwriting its earlier
                        // contents; the crop then reads the original picked URI. Any failure here
                        // shows an error toast, and no crop starts.
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                            copyStream(inputStream, fileOutputStream);
                        }

                        startCrop(data.getData());
                    } catch (Exception e) {
                        Log.d("cocote", e.getMessage());
                        AppUtils.log("Share Photo", "onActivityResult : " + e.getMessage());
                        AppUtils.showShortToast(getApplicationContext(), "Unexpected Error");
                    }

                    break;

                case 4000:
                    // Crops the file the camera wrote; cameraOutputUri survives recreation through
                    // the saved state.
                    startCrop(cameraOutputUri);
                    break;

                // crop request
                case 69:
                    handleCropResult(data);
                    break;
            }
        }

        // crop error
        if (resultCode == 96) {
            handleCropError(data);
        }

    }

    /**
     * Shows the cropper's own error message, or a generic toast when it reports none.
     */
    public final void handleCropError(Intent result) {
        Throwable cropError = ImageCropper.getError(result);
        if (cropError != null) {
            AppUtils.showShortToast(getApplicationContext(), cropError.getMessage());
        } else {
            AppUtils.showShortToast(getApplicationContext(), "Unexpected Error");
        }

    }

    /**
     * Loads the cropped image into photoBitmap and the preview, which makes it the attachment that
     * validateAndSubmit encodes. A read failure is only printed, so any earlier photo stays in
     * place.
     */
    public final void handleCropResult(Intent result) {
        Uri resultUri = ImageCropper.getOutput(result);
        if (resultUri != null) {
            try {
                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                previewImage.setImageBitmap(photoBitmap);
                previewImage.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.showShortToast(this, "Cannot Retrieve Cropped Image");
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It closes neither stream; the caller's
     * try-with-resources does that. A 2500-byte image takes three writes: 1024, 1024 and 452
     * bytes.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target first, so a camera result that arrives after recreation can
        // still be cropped.
        if (savedInstanceState != null) {
            cameraOutputUri = savedInstanceState.getParcelable("cameraOutputUri");
        }
        setContentView(R.layout.activity_aspirasi_report);


        setupToolbar();

        anonymousCheck = (CheckBox) findViewById(R.id.anonymous_check);
        identityLayout = (LinearLayout) findViewById(R.id.identity_layout);
        identityFields = (LinearLayout) findViewById(R.id.identity_fields);
        locationText = (AppCompatTextView) findViewById(R.id.location_picker);
        photoOptionLayout = (LinearLayout) findViewById(R.id.photo_picker);
        previewImage = (ImageView) findViewById(R.id.image_preview);
        thumbnailView = findViewById(R.id.image_thumbnail);
        titleInput = (EditText) findViewById(R.id.aspirasi_title);
        contentInput = (EditText) findViewById(R.id.aspirasi_content);
        nameInput = (EditText) findViewById(R.id.your_fullname);
        emailInput = (EditText) findViewById(R.id.your_email);
        phoneInput = (EditText) findViewById(R.id.your_phone);
        nikInput = (EditText) findViewById(R.id.your_nik);
        categoryLabel = findViewById(R.id.category_picker);

        // With the login flag set, the prefs fill the identity, and name and email are locked
        // because validation and the request use the prefs values, not the inputs. Without it, the
        // login screen opens and this one finishes.
        if (AppUtils.getBooleanFromPrefs(this, "islogin")) {
            memberId = AppUtils.getStringFromPrefs(this, "member_id");
            memberName = AppUtils.getStringFromPrefs(this, "member_name");
            memberEmail = AppUtils.getStringFromPrefs(this, "member_email");
            memberPhone = AppUtils.getStringFromPrefs(this, "member_phone");
            onMemberDataLoaded();

            nameInput.setText(memberName);
            emailInput.setText(memberEmail);
            phoneInput.setText(memberPhone);

            nameInput.setEnabled(false);
            emailInput.setEnabled(false);

        } else {
            startActivity(new Intent(AspirasiReportActivity.this, MemberLoginActivity.class));
            finish();
        }

        // Extras may preset the category (idCat, cat) and an image (img). Without idCat, getInt
        // returns 0, and a decoded img becomes the attachment just as a cropped one does.
        intentExtras = this.getIntent().getExtras();
        if (intentExtras != null){
            categoryId = intentExtras.getInt("idCat");
            catName = intentExtras.getString("cat");
            initialImageUri = intentExtras.getParcelable("img");

            if (initialImageUri != null) {
                try {
                    photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), initialImageUri);
                    previewImage.setImageBitmap(photoBitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        categoryLabel.setText(getString(R.string.yourcategory) + " " + catName);

        // tempFile, the target for the camera and for the gallery copy, sits in external storage
        // when it is mounted and in app files otherwise. The crop output is a separate file of the
        // same name in the cache dir, shared through the FileProvider authority.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
        } else  {
            tempFile = new File(this.getFilesDir(), "temporary_file.jpg");
        }
        tempFileUri = FileProvider.getUriForFile(AspirasiReportActivity.this, "id.go.synoza.jogjaistimewa.provider",
                new File(getCacheDir(), "temporary_file.jpg"));

        // Built here but connected only between onStart and onStop.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
        // Started without a request code; the location comes back through the prefs that onResume
        // reads.
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AspirasiReportActivity.this, PickLocationActivity.class));
            }
        });




        photoOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == photoOptionLayout) {
                    showImageSourceDialog(v);
                }
            }
        });


        // Checking the box hides the identity block and unchecking shows it again; expandLay would
        // collapse a block that is still shown.
        anonymousCheck.setOnCheckedChangeListener((view, isChecked) -> {
            if (anonymousCheck.isChecked()) {
                collapseLay(identityFields);
            } else {
                expandLay(identityFields);
            }
        });

        findViewById(R.id.send_report).setOnClickListener(view -> validateAndSubmit());


    }

    /**
     * Reads a picked location whenever all three prefs keys are non-empty, which covers returning
     * from PickLocationActivity. The prefs keep the location after this screen closes until
     * submitAspirasi removes them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ( AppUtils.getStringFromPrefs(this,"picker")!=null && !AppUtils.getStringFromPrefs(this,"picker").equalsIgnoreCase("") && AppUtils.getStringFromPrefs(this,"lat_picker")!=null && !AppUtils.getStringFromPrefs(this,"lat_picker").equalsIgnoreCase("") && AppUtils.getStringFromPrefs(this,"lng_picker")!=null && !AppUtils.getStringFromPrefs(this,"lng_picker").equalsIgnoreCase("")) {
            pickedLocation = AppUtils.getStringFromPrefs(this, "picker");
            latitude = Double.valueOf(AppUtils.getStringFromPrefs(this, "lat_picker"));
            longitude = Double.valueOf(AppUtils.getStringFromPrefs(this, "lng_picker"));
            locationText.setText(AppUtils.getStringFromPrefs(this,"picker") );
        }

    }

    /**
     * Saves the camera target so that recreating the activity while the camera app is in front
     * does not lose where the photo was written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraOutputUri", cameraOutputUri);
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public void onStop() {
        // Disconnects before super.onStop, mirroring the connect after super.onStart.
        apiClient.disconnect();
        super.onStop();
    }

}
