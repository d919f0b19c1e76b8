/*
 * Lets a signed-in member compose a content entry and post it as a form-encoded POST request. The
 * entry has a title, a description, a web address, a phone number, a sub-category, a location and
 * an optional square-cropped photo. The photo comes from the camera or the gallery, passes through
 * ImageCropper, and ends up in the photo bitmap, which is Base64-encoded only when the form is
 * submitted. The location arrives through shared preferences written outside this screen and is
 * read back in onResume. The category spinners are filled by CategoryPresenter calling back into
 * showTypeOptions and showSubCategories, and the sub-category spinner must have a selection before
 * submit, because getParams parses subCategoryId.
 */
package id.go.synoza.jogjaistimewa.membership.addcontent;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.PickLocationActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import unnamed.CategoryPresenter;
import unnamed.CategoryCallback;
import unnamed.PermissionCallback;
import unnamed.CategoryItem3;
import unnamed.ApiStringRequest;
import unnamed.ImageCropper;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Receives category and sub-category lists through the CategoryCallback methods, and gets runtime
 * permission prompts from ActivityManagePermission.askPermission.
 */
public class AddContentActivity extends ActivityManagePermission implements CategoryCallback {

    LinearLayout locationLayout, photoLayout;
    AppCompatTextView addressText;
    EditText titleInput, descriptionInput, webInput, phoneInput;

    GoogleApiClient apiClient;
    /**
     * Holds the latest cropped or passed-in image; it stays null until one loads, and the submit
     * handler then leaves imageContent untouched.
     */
    private Bitmap photo = null;
    /**
     * imageContent holds the Base64 text sent as image_content, and address is sent as alamat.
     * Both start empty, so a submit without a photo or location sends empty strings.
     */
    private String imageContent = "", address = "";

    /**
     * Defaults of 0.0 are sent unchanged when no location was chosen.
     */
    Double latitude = 0.0, longitude = 0.0;
    Button submitButton;
    ImageView photoView, thumbnailView;
    AppCompatTextView categoryText;
    private String nameCategory;
    Dialog photoDialog;
    private Uri imageUri;
    Bundle b = new Bundle();

    /**
     * idContent defaults to "0" but is overwritten by the launch extras, which may set it to null.
     */
    private String categoryId="", idContent="0";
    private Toolbar toolbar;
    private Spinner categorySpinner;
    private Spinner subCategorySpinner;
    private List<String> categories;
    /**
     * Set only by the sub-category spinner listener; it stays null until a sub-category list has
     * been shown and an item selected.
     */
    private String subCategoryId;
    private CategoryPresenter presenter;
    /**
     * Mirrors the sub-category spinner's adapter order, so a spinner position indexes straight
     * into this list.
     */
    ArrayList<CategoryItem3> itemObjectList;
    /**
     * The file the camera writes into through a FileProvider URI; onCreate places it on external
     * storage when mounted, otherwise in the app's files directory.
     */
    private File tempFile;
    /**
     * Crop output destination, a content URI for a file in the cache directory, built once in
     * onCreate.
     */
    private Uri tempUri;

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow closes the screen without saving anything.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Shows a two-choice dialog; each choice dismisses the dialog before starting its own
     * permission check, so the dialog never stays over the camera or gallery screen.
     */
    private void showPhotoDialog() {
        photoDialog = new Dialog(AddContentActivity.this);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.setTitle(getResources().getString(R.string.text_dialog_title));
        photoDialog.setContentView(R.layout.pickphotodialog);

        LinearLayout camera = (LinearLayout) photoDialog.findViewById(R.id.dialogCamera);
        LinearLayout gallery = (LinearLayout) photoDialog.findViewById(R.id.dialogGallery);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                openCamera();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                openGallery();
            }
        });
        photoDialog.getWindow().getAttributes().windowAnimations = R.style.Animation_AppCompat_DialogPaddingAnimationAnimation;
        photoDialog.show();
    }

    private void openGallery() {
        // The gallery chooser is started only after read permission is granted; its result returns
        // under request code 1.
        askPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.text_intent_gallery)), 1);
            }

            @Override
            public void onPermissionDenied() {
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }
        });
    }

    private void startCrop(final Uri source) {
        // Cropping asks for write permission first, then crops source into tempUri with a 1:1
        // aspect and JPEG options. The cropper reports back through onActivityResult with request
        // code 69, or with result code 96 on failure.
        askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                ImageCropper cropper = ImageCropper.of(source, tempUri);
                setSquareAspect(cropper);
                configureCropOptions(cropper);
                cropper.start(AddContentActivity.this);
            }

            @Override
            public void onPermissionDenied() {
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }
        });
    }

    /**
     * Remembers the URI handed to the camera so onActivityResult can crop exactly the file the
     * camera wrote.
     */
    private Uri captureUri = null;

    private void openCamera() {
        askPermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Grants the camera app write access to the FileProvider URI, without which it
                // could not store the picture there.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    Environment.getExternalStorageState();
                    // Wraps tempFile in a content URI under this app's provider authority, because
                    // the capture intent receives a URI rather than a path.
                    captureUri = FileProvider.getUriForFile(AddContentActivity.this, "id.go.synoza.jogjaistimewa.provider", tempFile);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {
                    AppUtils.log("Share Photo", "takePicture : " + e.getMessage());
                }
            }

            @Override
            public void onPermissionDenied() {
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }
        });
    }

    /**
     * JPEG at quality 60 keeps the cropped file small before it is Base64-encoded into the request
     * body. The toolbar and status bar take the app's primary colours, and the status-bar colour
     * is set only from Lollipop on.
     */
    private ImageCropper configureCropOptions(ImageCropper cropper) {
        ImageCropper.Options options = new ImageCropper.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(60);
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        cropper.withOptions(options);
        return cropper;
    }

    private ImageCropper setSquareAspect(ImageCropper cropper) {
        // Forces a square crop: a 1.0 by 1.0 ratio gives equal width and height.
        cropper.withAspectRatio(1.0F, 1.0F);
        return cropper;
    }

    private void handleCropError(Intent result) {
        // Shows the cropper's own error message when it supplies one, otherwise a generic toast.
        final Throwable cropError = ImageCropper.getError(result);
        if (cropError != null) {
            AppUtils.showShortToast(getApplicationContext(), cropError.getMessage());
        } else {
            AppUtils.showShortToast(getApplicationContext(), "Unexpected Error");
        }
    }

    private void handleCropResult(Intent result) {
        final Uri resultUri = ImageCropper.getOutput(result);
        if (resultUri != null) {
            try {
                // Loads the cropped file into the shared photo field, which the submit button
                // later encodes. An IOException only prints the stack trace and leaves photo as it
                // was.
                photo = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                photoView.setImageBitmap(photo);
                photoView.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.showShortToast(AddContentActivity.this, "Cannot Retrieve Cropped Image");
        }
    }

    /**
     * Shrinks a view's height to zero, then hides it. Duration is 500 ms plus the current layout
     * height: a 300 px view takes 800 ms, and at interpolatedTime 0.5 its height is 300 - 150 =
     * 150.
     */
    public void collapseLay(final View view) {
        final int collapseSpeed = 500;
        final int initialHeight = view.getMeasuredHeight();

        Animation collapseAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the view is set to GONE instead of height 0, so it stops
                // taking part in layout.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        collapseAnimation.setDuration(collapseSpeed + view.getLayoutParams().height);
        view.startAnimation(collapseAnimation);
    }

    /**
     * Toggles a view. A shown view is collapsed through collapseLay; a hidden one is measured at
     * its parent's width with unlimited height and grown from 0 to that height.
     */
    public void expandLay(View view) {
        final int expandSpeed = 500;
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        if (view.isShown()) {
            collapseLay(view);
        } else {
            // Height must be zeroed before the view becomes visible, or it would show at full size
            // for one frame before the animation starts.
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
            Animation expandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // For a 200 px target, interpolatedTime 0.25 gives 50 px. The last frame
                    // switches to WRAP_CONTENT, so later content changes can still resize the
                    // view; duration here is 500 + 200 = 700 ms.
                    view.getLayoutParams().height = (interpolatedTime == 1) ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            expandAnimation.setDuration(expandSpeed + targetHeight);
            view.startAnimation(expandAnimation);
        }
    }

    /**
     * Builds and queues the POST request and shows a non-cancelable progress dialog until the
     * listener or error listener dismisses it. The form fields are read only when the request
     * queue calls getParams.
     */
    private void sendContent(String url) {

        // The picked address and coordinates were already copied into fields in onResume. Clearing
        // the three preference keys here stops a later visit to this screen from reusing this
        // location.
        if (AppUtils.getStringFromPrefs(this, "picker") != null &&
                !AppUtils.getStringFromPrefs(this, "picker").equalsIgnoreCase("") &&
                AppUtils.getStringFromPrefs(this, "lat_picker") != null &&
                !AppUtils.getStringFromPrefs(this, "lat_picker").equalsIgnoreCase("") &&
                AppUtils.getStringFromPrefs(this, "lng_picker") != null &&
                !AppUtils.getStringFromPrefs(this, "lng_picker").equalsIgnoreCase("")) {

            AppUtils.removeStringFromPrefs(this, "picker");
            AppUtils.removeStringFromPrefs(this, "lat_picker");
            AppUtils.removeStringFromPrefs(this, "lng_picker");
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Mengirim...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // method 1 = POST
        ApiStringRequest strReq = new ApiStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        AppUtils.log("SendContentActivity", "post : " + response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Expects a body whose "result" array holds the status object at index
                            // 0, with "status" as a string; any other shape throws JSONException
                            // and lands in the catch below.
                            JSONObject jsonObject = jObj.getJSONArray("result").getJSONObject(0);
                            // The check is case-insensitive, so "True" also counts as success.
                            if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                                Toast.makeText(AddContentActivity.this, "Konten terkirim, dan akan ditinjau oleh admin terlebih dahulu sebelum ditambahkan", Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                                // CLEAR_TOP returns to an existing HomeActivity instance, clearing
                                // the screens above it instead of stacking a new copy; finish then
                                // removes this screen.
                                startActivity(new Intent(getApplicationContext(), HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                finish();
                            } else {

                                // On a rejected submission the server's "msg" text is shown and
                                // the form stays open with its input intact, so the user can
                                // correct it and resend.
                                AppUtils.showLongToast(getApplicationContext(), jsonObject.getString("msg"));
                                progressDialog.dismiss();
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            AppUtils.showLongToast(getApplicationContext(), "Unexpected Error");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures go to the shared Volley error handler; the progress
                // dialog is dismissed in every branch, including this one.
                AppUtils.handleVolleyError(getApplicationContext(), error);
                error.printStackTrace();
                progressDialog.dismiss();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the body as URL-encoded form fields, matching the map that getParams
                // returns.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Both ids are parsed as integers and turned back into strings. A missing
                // member_id or a subCategoryId that is not numeric throws NumberFormatException
                // while the request is being built.
                int idmember = Integer.valueOf(AppUtils.getStringFromPrefs(AddContentActivity.this, "member_id"));
                int idcategory = Integer.valueOf(subCategoryId);

                Map<String, String> params = new HashMap<String, String>();
                params.put("lat", "" + latitude);
                params.put("lng", "" + longitude);
                params.put("image_content", imageContent);
                params.put("id_desc", descriptionInput.getText().toString());
                // The English title and description are always sent as "-"; only the Indonesian
                // fields carry the user's text.
                params.put("en_desc", "-");
                params.put("id_title", titleInput.getText().toString());
                params.put("en_title", "-");
                // district_id is a fixed value that is not taken from the form.
                params.put("district_id", "2");
                params.put("user_id", "" + idmember);
                // cat_id is the selected sub-category's id; the categoryId field is never sent.
                params.put("cat_id", "" + idcategory);
                params.put("alamat", address);
                params.put("web", webInput.getText().toString());
                params.put("telp", phoneInput.getText().toString());
                AppUtils.log("Map Param", params.toString());
                return params;

            }

        };

        // Adding request to request queue
        BaseApplication.getInstance().

                addToRequestQueue(strReq, "AddContent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results skip every request code; only result code 96 is handled below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        // A null data intent throws inside this try; the exception is caught and
                        // only logged.
                        if (data.getData() != null)
                            startCrop(data.getData());
                    } catch (Exception e) {
                        AppUtils.log("Share Photo", "onActivityResult : " + e.getMessage());
                    }
                    break;
                case 2:
                    // Falls back to rebuilding the URI from tempFile when captureUri is null, for
                    // example after the activity was recreated while the camera was open.
                    startCrop(captureUri != null ? captureUri : FileProvider.getUriForFile(AddContentActivity.this, "id.go.synoza.jogjaistimewa.provider", tempFile));
                    break;
                case 1000:
                    // Copies the picked place into both the visible address text and the fields
                    // that getParams sends.
                    Place place = PlacePicker.getPlace(this, data);
                    addressText.setText(place.getAddress());
                    latitude = place.getLatLng().latitude;
                    longitude = place.getLatLng().longitude;
                    address = place.getAddress().toString();
                    break;
                case 2000:
                    categoryText.setText(data.getStringExtra("catName"));
                    // Stores the returned category id; the subtitle shows the same name as the
                    // category label.
                    categoryId = data.getStringExtra("category");
                    // The action bar subtitle also shows the category name.
                    getSupportActionBar().setSubtitle(data.getStringExtra("catName"));
                    break;
                case 69:
                    // Request code 69 carries the cropped image back from ImageCropper.
                    handleCropResult(data);
                    break;
            }

        } else {
            // the cropper reports a failed crop with result code 96
            if (resultCode == 96) {
                handleCropError(data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_content);

        setupToolbar();
        presenter = new CategoryPresenter(this, this);
        locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        addressText = (AppCompatTextView) findViewById(R.id.addressText);
        categoryText = (AppCompatTextView) findViewById(R.id.categoryText);
        photoLayout = (LinearLayout) findViewById(R.id.addPhotoLayout);
        photoView = (ImageView) findViewById(R.id.addPhotoPreview);
        thumbnailView = (ImageView) findViewById(R.id.addPhotoThumbnail);
        titleInput = (EditText) findViewById(R.id.titleInput);
        descriptionInput = (EditText) findViewById(R.id.descInput);
        webInput = (EditText) findViewById(R.id.webInput);
        phoneInput = (EditText) findViewById(R.id.phoneInput);
        submitButton = (Button) findViewById(R.id.addContentButton);

        // Replaces the empty Bundle from the field initialiser; getExtras returns null when the
        // screen is launched without extras, so each read below sits inside the null check.
        b = getIntent().getExtras();
        if (b != null) {
            categoryId = b.getString("category");
            idContent = b.getString("idContent");
            nameCategory = b.getString("catName");
            // A passed image URI is loaded straight into the preview without cropping and becomes
            // the photo that gets submitted.
            imageUri = b.getParcelable("img");
            if (imageUri != null) {
                try {
                    photo = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    photoView.setImageBitmap(photo);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Log.d("AddContentActivity", "idCategory: " + categoryId);
            Log.d("AddContentActivity", "nameCategory: " + nameCategory);
        }

        // The camera target goes to external storage only when it is mounted, otherwise to
        // internal files.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temporary_file.jpg");
        }

        // This crop destination sits in the cache directory, a different file from tempFile, under
        // the same provider authority.
        tempUri = FileProvider.getUriForFile(AddContentActivity.this, "id.go.synoza.jogjaistimewa.provider", new File(getCacheDir(), "temporary_file.jpg"));

        // The Places client is only built here; onStart connects it and onStop disconnects it.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();

        // With no category name passed in, the label is hidden and holds idContent instead.
        if (TextUtils.isEmpty(nameCategory)) {
            categoryText.setText(idContent);
            categoryText.setVisibility(View.GONE);
        } else {
            categoryText.setText(nameCategory);
            categoryText.setVisibility(View.VISIBLE);
        }

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result code. The chosen location comes back through the
                // preference keys that onResume reads.
                startActivity(new Intent(AddContentActivity.this, PickLocationActivity.class));
            }

        });

        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks on photoLayout itself open the dialog.
                if (v == photoLayout) {
                    showPhotoDialog();
                }
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first empty field: an empty title is flagged first, and
                // the description is checked only once the title has text.
                if (titleInput.getText().toString().equals("")) {
                    titleInput.setError("Wajib Diisi");
                    titleInput.requestFocus();
                } else if (descriptionInput.getText().toString().equals("")) {
                    descriptionInput.setError("Wajib Diisi");
                    descriptionInput.requestFocus();

                } else {
                    if (photo != null) {
                        // Encoding happens at submit time, so only the last cropped or passed-in
                        // image is sent.
                        imageContent = AppUtils.encodeBitmapToBase64(photo);
                        AppUtils.log("Aspirasi", "postAspirasi : " + imageContent.toString());
                    }
                    sendContent("https://content.example/app/index.php?mod=m.services&sub=setContent&act=do&typ=json");
                }

            }

        });

        categorySpinner = (Spinner) findViewById(R.id.categorySpinner);
        subCategorySpinner = (Spinner) findViewById(R.id.subCategorySpinner);

        // Asynchronous: showTypeOptions fills categorySpinner when the presenter answers, and
        // selecting an item then triggers the sub-category load.
        presenter.loadCategories();
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each spinner position maps to a fixed id passed to the presenter: position 0
                // loads "4", position 1 loads "1" and position 2 loads "7". Position 3 hides the
                // sub-category spinner without changing subCategoryId, so the previous value is
                // still sent.
                switch (position) {

                    case 0:
                        subCategorySpinner.setVisibility(View.VISIBLE);
                        presenter.loadCategoryItems("4");
                        break;

                    case 1:
                        subCategorySpinner.setVisibility(View.VISIBLE);
                        presenter.loadCategoryItems("1");
                        break;
                    case 2:
                        subCategorySpinner.setVisibility(View.VISIBLE);
                        presenter.loadCategoryItems("7");
                        break;
                    case 3:
                        subCategorySpinner.setVisibility(View.GONE);
                        break;

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on itemObjectList sharing the spinner's order; showSubCategories builds
                // both from the same list, so position 2 reads the id of the third item.
                subCategoryId = itemObjectList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();

        // The slide transition is skipped while AppConfig.skipTransitions is set.
        if (!AppConfig.skipTransitions)
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // All three keys must be present and non-empty before any of them is read, so a
        // half-written location is ignored.
        if (AppUtils.getStringFromPrefs(this, "picker") != null &&
                !AppUtils.getStringFromPrefs(this, "picker").equalsIgnoreCase("") &&
                AppUtils.getStringFromPrefs(this, "lat_picker") != null &&
                !AppUtils.getStringFromPrefs(this, "lat_picker").equalsIgnoreCase("") &&
                AppUtils.getStringFromPrefs(this, "lng_picker") != null &&
                !AppUtils.getStringFromPrefs(this, "lng_picker").equalsIgnoreCase("")) {

            address = AppUtils.getStringFromPrefs(this, "picker");
            // Double.valueOf throws NumberFormatException if a stored coordinate is not numeric.
            latitude = Double.valueOf(AppUtils.getStringFromPrefs(this, "lat_picker"));
            longitude = Double.valueOf(AppUtils.getStringFromPrefs(this, "lng_picker"));

            addressText.setText(AppUtils.getStringFromPrefs(this, "picker"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connect and disconnect are paired with onStart and onStop, so the client is only
        // connected while the screen is visible.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnects before super.onStop, the reverse of the order used in onStart.
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * Fills the top-level spinner. Setting the adapter fires the selection listener for position
     * 0, which loads the sub-categories for id "4".
     */
    @Override
    public void showTypeOptions(List<String> categories) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        categorySpinner.setAdapter(dataAdapter);
    }

    @Override
    public void showSubCategories(ArrayList<CategoryItem3> itemObjectList) {
        // Fresh lists are created on every call, so switching the top category replaces the old
        // sub-categories instead of appending to them.
        this.itemObjectList = new ArrayList<CategoryItem3>();
        categories = new ArrayList<String>();
        for (CategoryItem3 itemObject : itemObjectList) {
            this.itemObjectList.add(itemObject);
        }
        // Names are added in the same order as the copied items, which keeps the spinner position
        // and the item index aligned.
        for (int i=0;i<itemObjectList.size();i++){
            categories.add(itemObjectList.get(i).getNama_cat());
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        subCategorySpinner.setAdapter(dataAdapter);
    }
}
