/*
 * Builds an image emergency report: the user supplies an image, adds a description, and submits it
 * as base64 JSON together with the current position. onCreate restores photoUri after a
 * recreation, binds the views, shows the stored member name and starts the same permission-gated
 * location lookup as the call screen. Image results arrive in onActivityResult, either as a
 * returned URI for REQUEST_PHOTO_GALLERY or as the file written by the camera for
 * REQUEST_CAPTURE_CODE. Both paths set photoBitmap and the preview. Submitting requires
 * photoBitmap and lastLocation: submitImageReport builds the JSON, and postImageReport adds the
 * description, date and time, POSTs it, and shows a thank-you dialog that closes the screen when
 * the reply is "Success!".
 */
package id.go.synoza.jogjaistimewa.emergency;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiStringRequest;
import unnamed.AppUtils;
import unnamed.EmergencyImagePermissionCallback;
import unnamed.ImagePickerBottomSheet;
import unnamed.PermissionCallback;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.squareup.picasso.Picasso;

/**
 * Halaman laporan darurat berupa gambar
 * Image emergency report
 */
public class EmergencyImageActivity extends ActivityManagePermission {

    /**
     * These are the request codes onActivityResult switches on. They must differ from each other
     * for the two branches to stay apart.
     */
    final int REQUEST_PHOTO_GALLERY = 20;//Action request untuk gallery
    final int REQUEST_CAPTURE_CODE = 21;//Action request unuk camera

    public FusedLocationProviderClient locationClient;
    /**
     * Filled asynchronously by fetchLastLocation or loadFallbackLocation. submitImageReport
     * refuses to send while it is null.
     */
    public Location lastLocation;

    public Dialog loadingDialog;

    public ImageView pickImageView;
    public ImageView photoView;
    public TextView fileNameText;
    public Button submitButton;
    public TextView nameText;
    public EditText descriptionInput;

    /**
     * Null until an image result decodes. The submit button and submitImageReport both check it
     * before building a report.
     */
    public Bitmap photoBitmap = null;

    public String photoUri;

    /**
     * Mulai ambil gambar dari kamera untuk activity yang diberikan
     * Start camera capture for the given activity
     */
    public static void requestCapturePhoto(EmergencyImageActivity activity) {
        // Forwards to capturePhoto on the given activity, which asks for storage and camera
        // permission before starting the camera.
        activity.capturePhoto();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the pending capture path when the activity is recreated during the camera round
        // trip. Without it, Uri.parse in onActivityResult would receive null.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getString("photoUri");
        }

        setContentView(R.layout.activity_emergency_image);

        //Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.emergency));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.image_report));
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.color.home_up_indicator));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        photoView = (ImageView) findViewById(R.id.photo_view);
        pickImageView = (ImageView) findViewById(R.id.image_upload);
        fileNameText = (TextView) findViewById(R.id.file_name);
        nameText = (TextView) findViewById(R.id.name);
        descriptionInput = (EditText) findViewById(R.id.description_input);
        submitButton = (Button) findViewById(R.id.submit_button);

        // IME_ACTION_DONE shows a Done key instead of Enter. setRawInputType changes only the
        // keyboard's input type, not how the view lays out its text.
        descriptionInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        descriptionInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // The label is display only. submitImageReport reads member_name from storage again when
        // it sends.
        nameText.setText(TextUtils.isEmpty(AppUtils.getStringFromPrefs(this, "member_name")) ? "" : AppUtils.getStringFromPrefs(this, "member_name"));

        //Cek permission melihat lokasi
        boolean locationState = (isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) && isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION));
        //Jika diijinkan, maka ambil posisi terakhir, lain maka minta ijin
        if (locationState) {
            fetchLastLocation();
        } else {
            requestLocationPermission();
        }

        // A new bottom sheet is built on every tap and given a callback object that wraps this
        // activity.
        pickImageView.setOnClickListener(view -> {
            ImagePickerBottomSheet bottomSelectSheet = new ImagePickerBottomSheet(EmergencyImageActivity.this, new EmergencyImagePermissionCallback(EmergencyImageActivity.this));
            bottomSelectSheet.show();
        });

        submitButton.setOnClickListener(view -> {
            // photoBitmap is checked before the dialog is created, so a tap without an image only
            // shows a toast and never opens the dialog.
            if (photoBitmap != null) {
                // Built once and non-cancelable; it closes only through the dismiss calls in
                // submitImageReport and in the response and error callbacks.
                if (loadingDialog == null) {
                    loadingDialog = new Dialog(this);
                    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loadingDialog.setContentView(R.layout.dialog_loading);
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.show();
                submitImageReport();
            } else {
                Toast.makeText(this, "Mohon masukan gambar", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Ambil gambar dari kamera
     * Capture image from camera
     */
    public final void capturePhoto() {
        // WRITE_EXTERNAL_STORAGE is requested along with CAMERA because createImageFile writes
        // into the public DCIM/Camera folder.
        final String[] PERMISSIONS = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};

        askPermissions(PERMISSIONS, new PermissionCallback() {
            @Override
            public void onPermissionDenied() {
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }

            @Override
            public void onPermissionGranted() {
                try {
                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // createImageFile runs first and sets photoUri. getUriForFile throws
                    // IllegalArgumentException unless a FileProvider is declared under this
                    // authority and covers that folder. The camera writes the full-size photo to
                    // the returned content URI.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(EmergencyImageActivity.this, "id.go.synoza.jogjaistimewa.provider", createImageFile()));
                    startActivityForResult(intent, REQUEST_CAPTURE_CODE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Menampilkan hasil yang didapatkan dari kamera atau galery
     * Show image that has been captured or picked
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so any earlier image, preview and photoBitmap
        // stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO_GALLERY:
                    try {
                        final Uri imageUri = data.getData();
                        // getBitmap decodes the image at full resolution, which is why
                        // OutOfMemoryError is caught below. If it throws, photoBitmap keeps its
                        // previous value.
                        photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        if (photoBitmap != null) {
                            // The preview is set from the URI, not the decoded bitmap, so the
                            // bitmap serves only as the report payload.
                            photoView.setImageURI(imageUri);
                        }
                        if (imageUri != null) {
                            AppUtils.log("PanicImage", "File:" + imageUri.getLastPathSegment());
                            String fileName = getFileName(imageUri);
                            fileNameText.setText(fileName);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError oom) {
                        oom.printStackTrace();
                    }
                    break;
                case REQUEST_CAPTURE_CODE:
                    Uri uri = Uri.parse(photoUri);
                    photoBitmap = BitmapFactory.decodeFile(uri.getPath());
                    // Picasso loads the same file separately for the preview, so the preview can
                    // show even when photoBitmap is null.
                    Picasso.get().load(uri).into(photoView);
                    String fileNameCam = getFileName(uri);
                    fileNameText.setText(fileNameCam);
                    break;
            }
        }
    }

    /**
     * Membuat file gambar
     * Create image file
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile inserts a random number between the prefix and ".jpg", so two captures in
        // the same second still get distinct files.
        String imageFileName = "jogjis_" + timeStamp;
        // createTempFile does not create this folder and throws IOException if it is missing,
        // which capturePhoto catches.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        photoUri = "file://" + image.getAbsolutePath();

        return image;
    }

    /**
     * Ambil nama file
     * Get filename
     */
    public final String getFileName(Uri uri) {
        // Starts empty so that an unknown scheme, or a content query with no rows, falls through
        // to the last path segment.
        String result = "";
        String schema = uri.getScheme();
        AppUtils.log("PanicImage", "schema:" + schema);
        if (schema.equals("file")) {
            AppUtils.log("PanicImage", "File");
            // For a file URI the last segment is the file name itself, such as "jogjis_" plus the
            // timestamp, the random digits and ".jpg".
            result = uri.getLastPathSegment();
        } else if (schema.equals("content")) {
            // Reads the media TITLE column. For images this column shares the name used by the
            // Video constant. The title need not include a file extension.
            String[] proj = {MediaStore.Video.Media.TITLE};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            // An empty cursor leaves result empty. The cursor is closed in either case.
            if (cursor != null && cursor.getCount() != 0) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                cursor.moveToFirst();
                result = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // This covers a null or empty title as well as any scheme other than "file" and "content".
        if (TextUtils.isEmpty(result)) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    /**
     * Meminta permission lokasi
     */
    public final void requestLocationPermission() {
        // Both location permissions are requested together, matching the onCreate check that
        // requires both.
        final String[] PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        askPermissions(PERMISSIONS, new PermissionCallback() {
            @Override
            public void onPermissionDenied() {
                // After a denial nothing is retried, so lastLocation stays null and a submit ends
                // with the "Lokasi belum tersedia" toast.
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }

            @Override
            public void onPermissionGranted() {
                fetchLastLocation();
            }
        });
    }

    /**
     * Ambil posisi terakhir
     * Get last location
     */
    @SuppressLint("MissingPermission")
    public final void fetchLastLocation() {
        try {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            // getLastLocation returns a cached fix without requesting a fresh one, and the result
            // can be null.
            Task<Location> locationTask = locationClient.getLastLocation();

            // Scoped to this activity, so the listener is dropped when it stops. A null location
            // and a failed task both lead to loadFallbackLocation.
            locationTask.addOnSuccessListener(this, location -> {
                if (location != null) {
                    lastLocation = location;
                } else {
                    loadFallbackLocation();
                }
            });
            locationTask.addOnFailureListener(this, e -> loadFallbackLocation());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * load titik lokasi terakhir , jika tidak berhasil mengambil lokasi terakhir
     * Get fallback last location
     */
    public void loadFallbackLocation() {
        try {
            LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (mLocationManager != null) {
                // Only the first enabled provider, GPS and then network, is asked. Its result may
                // be null when it has no cached fix.
                if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    lastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    lastLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } else {
                    // The saved location is used only when neither provider is enabled. A null
                    // saved location leaves lastLocation unchanged.
                    Location saved = AppUtils.getSavedLocation(this);//Ambil lokasi dari sharedpreferences
                    if (saved != null) {
                        lastLocation = saved;
                    }
                }
            } else {
                Toast.makeText(this, "Location Manager is null", Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            // Without location permission getLastKnownLocation throws. The exception is caught,
            // and lastLocation keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Melaporkan darurat ke server
     * Post image report to server
     *
     * @param params
     */
    public void postImageReport(final JSONObject params) {
        Calendar c = Calendar.getInstance();//get callendar
        Date currentDateTime = c.getTime();//get date
        Gson gson = new Gson();//initialize gson

        try {
            // The description is read from the input at send time and may be empty. All other keys
            // were added by submitImageReport.
            params.put("keterangan", descriptionInput.getText().toString());//put
            // Date and time come from one Calendar read, as dd/MM/yyyy and 24-hour HH:mm:ss.
            // Locale.US keeps the digits ASCII.
            params.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(currentDateTime));//put date key
            params.put("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(currentDateTime));//put time key

            AppUtils.log("Params", gson.toJson(params));
            // If id_pelapor were missing, this getString would throw. By then keterangan, date and
            // time are already in params, so the request is still sent.
            AppUtils.log("ParamsId", params.getString("id_pelapor"));

        } catch (JSONException e) {
            AppUtils.log("panicLoc", "JSONException:" + e.getMessage());
        }

        RequestQueue MyRequestQueue = BaseApplication.getInstance().getRequestQueue();

        Request<String> MyStringRequest = new ApiStringRequest(Request.Method.POST, CoreNative.getPanicReportUrl(), response -> {
            // The dialog is closed before the body is parsed, so it closes on every success path,
            // including a parse failure.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            try {

                JSONObject jsonObject = new JSONObject(response);

                // Success means only a "message" field exactly equal to "Success!". Any other
                // body, even one delivered as a success, shows the retry toast.
                if (jsonObject.has("message")) {
                    if (jsonObject.getString("message").equals("Success!")) {
                        new AlertDialog.Builder(EmergencyImageActivity.this)
                                .setMessage(getResources().getString(R.string.thanks_for_report))
                                .setPositiveButton("Ok", (dialog, id) -> finish())
                                .show();
                    } else {
                        Toast.makeText(EmergencyImageActivity.this, "Ada masalah, mohon ulangi kembali", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EmergencyImageActivity.this, "Ada masalah, mohon ulangi kembali", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // A body that is not JSON ends here, and the parse error is shown in a toast.
                Toast.makeText(EmergencyImageActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }, error -> {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            Toast.makeText(EmergencyImageActivity.this, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // Sends the JSON text as UTF-8 bytes. params already holds the description,
                    // date and time, because they were added before this request object was built.
                    return params.toString() != null ? params.toString().getBytes("utf-8") : null;
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", params.toString(), "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        //apply retry policy
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                1,
                1.0F));
        // The retry policy above gives a 12.5 s first timeout and one retry. With a backoff
        // multiplier of 1.0, the retry timeout grows to 25 s, so an unresponsive server reaches
        // the error callback after about 37.5 s.
        MyRequestQueue.add(MyStringRequest);//Menambahkan request yang telah dibuat ke request queue
    }

    /**
     * Mempersiapkan dan mengirim laporan
     * Send image report
     */
    public void submitImageReport() {
        try {
            // photoBitmap is checked again here, so this method never builds a report without an
            // image even when called from somewhere other than the button.
            if (photoBitmap != null) {

                // The encoded string is later prefixed with "data:image/png;base64," to form a
                // data-URI value for "gambar".
                String encodedImg = AppUtils.encodeBitmapToBase64(photoBitmap);
                JSONObject panicJson = new JSONObject();
                // An empty or missing member_id is sent as "0", and a missing name as "". The
                // flags mark an image report with location and no call.
                panicJson.put("id_pelapor", TextUtils.isEmpty(AppUtils.getStringFromPrefs(this, "member_id")) ? "0" : AppUtils.getStringFromPrefs(this, "member_id"));
                panicJson.put("send_location", "1");
                panicJson.put("send_image", "1");
                panicJson.put("call", "0");
                panicJson.put("nama", TextUtils.isEmpty(AppUtils.getStringFromPrefs(this, "member_name")) ? "" : AppUtils.getStringFromPrefs(this, "member_name"));
                // A missing location aborts after the button has shown the dialog, so the dialog
                // is closed here before the toast.
                if (lastLocation == null) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(this, "Lokasi belum tersedia, mohon ulangi kembali", Toast.LENGTH_SHORT).show();
                    return;
                }
                panicJson.put("latitude", lastLocation.getLatitude());
                panicJson.put("longitude", lastLocation.getLongitude());
                panicJson.put("gambar", "data:image/png;base64," + encodedImg);
                AppUtils.log("PanicImage", "base64: " + encodedImg);

                postImageReport(panicJson);


            } else {
                Toast.makeText(this, "Image not ready", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            AppUtils.log("panicLoc", "JSONException:" + e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the capture path so that onCreate can restore it if the activity is recreated
        // while the camera is open.
        outState.putString("photoUri", photoUri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar up arrow is treated as a back press, returning to the screen that
            // launched this one. The event still falls through to super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
