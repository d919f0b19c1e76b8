/*
 * Shows a paged grid of photo cards fetched as JSON from a remote endpoint, and lets a logged-in
 * user add a photo from the camera or a picker, cropped square before it is handed on. onCreate
 * wires the views and sends the first request; onScroll asks for the next page when the grid's
 * last item is visible, with isLoading, reachedEnd and pageFailed keeping requests one at a time
 * and stopping at an empty page. Each response turns galleries into GalleryCard entries appended
 * to the adapter's list, and tapping a card opens the detail screen. The photo flow runs
 * showPhotoOptions, then takePicture or pickFromGallery, then onActivityResult and startCrop, and
 * returns to onActivityResult with the crop outcome.
 */
package id.go.synoza.jogjaistimewa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.clans.fab.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;

import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;
import id.go.synoza.jogjaistimewa.newdetailgallery.NewDetailGaleriActivity;
import id.go.synoza.jogjaistimewa.utils.CoreNative;
import id.go.synoza.jogjaistimewa.utils.InternalStorageContentProvider;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.CardListAdapter;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.Gallery;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import unnamed.PermissionCallback;
import unnamed.JsonMapper;
import unnamed.ImageCropper;
import unnamed.BaseCard2;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Acts as the grid's scroll listener and the floating button's click listener. Permission prompts
 * go through the inherited askPermission and askPermissions, and their callbacks run the camera,
 * picker and crop steps.
 */
public class GalleryActivity extends ActivityManagePermission implements
        AbsListView.OnScrollListener, Button.OnClickListener {

    /**
     * True from the moment a request is queued until its success or error callback runs; onScroll
     * checks it so repeated scroll events at the bottom queue only one request.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back with an empty result array and never cleared, so no further pages
     * are requested while this activity lives.
     */
    private boolean reachedEnd = false;
    /**
     * Page number passed to CoreNative.getPhotoPageUrl; it starts at 1 and only loadNextPage
     * raises it.
     */
    private int page = 1;
    /**
     * Set by the error callback and cleared by a successful response; loadNextPage reads it to
     * decide whether to advance page.
     */
    private boolean pageFailed = false;

    private CardListAdapter adapter;
    /**
     * Backing list shared with the adapter; populateCards appends to it and nothing removes
     * entries, so it grows across pages.
     */
    private List<BaseCard2> cards;
    /**
     * Holds only the galleries of the most recent non-empty page, because each response clears it
     * before refilling; loadGallery uses its size to choose between the blocking dialog and the
     * inline progress bar.
     */
    private List<Gallery> items = null;
    private CardGridView gridView;
    private ProgressBar progressBar,gridProgress;
    private FloatingActionButton floatingButton;
    private ProgressDialog progressDialog;
    private CallbackManager callbackManager;
    private LinearLayout emptyLayout, loadingLayout;
    private Button retryButton;
    private TextView infoText;

    /**
     * photoUri is where the camera app is told to write, and it is kept in the saved state so a
     * crop can still find the picture if the activity is recreated while the camera is open.
     * cropUri is the fixed destination every crop writes to.
     */
    private Uri photoUri = null, cropUri;
    /**
     * One file is reused for camera output and for copies of picked images, so each new photo
     * overwrites the previous one.
     */
    private File tempFile;
    private Dialog photoDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so that a camera result (request code 2) arriving after
        // recreation still has its Uri.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }

        if (!AppConfig.skipTransitions)
            overridePendingTransition(R.anim.fade_in, R.anim.left_in);

        setContentView(R.layout.activity_gallery_canvas);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        retryButton = (Button) findViewById(R.id.retryButton);
        infoText = (TextView) findViewById(R.id.infoText);

        retryButton.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadGallery(CoreNative.getPhotoPageUrl(getPage()));
            }
        });

        getSupportActionBar().setDisplayOptions(12);
            // The title depends on the "bahasa" preference; any value other than "id", compared
            // without case, gets the second title.
            if (AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa").equalsIgnoreCase("id") ){
                getSupportActionBar().setTitle("Gallery Foto");
            }else {
                getSupportActionBar().setTitle("Jogja Galeri");
            }



        gridView = (CardGridView) findViewById(R.id.myList);
        gridProgress = (ProgressBar) findViewById(R.id.gridProgress);
        floatingButton = (FloatingActionButton) findViewById(R.id.fab);

        cards = new ArrayList<BaseCard2>();
        items = new ArrayList<Gallery>();
        // Uses external storage when it is mounted, otherwise the app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            tempFile = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temporary_file.jpg");
        }

        // The crop output always goes to the cache directory through the FileProvider authority,
        // regardless of where tempFile lives.
        cropUri = FileProvider.getUriForFile(this, "id.go.synoza.jogjaistimewa.provider",
                new File(getCacheDir(), "temporary_file.jpg"));
        Log.d("Gallery", "destinarionUri: " + cropUri);

        // Initialize Firebase Auth
        FirebaseAuth.getInstance();

        // Facebook login callback
        callbackManager = CallbackManager.Factory.create();
        // These callbacks only log. callbackManager matters because onActivityResult forwards
        // every result to it before its own handling.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("GALLERY", "facebook:onSuccess:" + loginResult);
            }

            @Override
            public void onCancel() {
                Log.d("GALLERY", "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("GALLERY", "facebook:onError", error);
            }
        });

        // Only shows a warning; the first page is requested below whether or not a connected
        // network is found.
        checkNetwork();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.progress_detail_gallery));

        // The adapter is created after this call. That order works because Volley delivers the
        // response on the main thread, so the callback cannot run until onCreate has returned.
        loadGallery(CoreNative.getPhotoPageUrl(getPage()));

        gridView.setOnScrollListener(this);
        floatingButton.setOnClickListener(this);

        adapter = new CardListAdapter(this, cards);

        gridView.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items; only the
        // home button is handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Skipped when AppConfig.skipTransitions is set, as in onCreate.
        if (!AppConfig.skipTransitions)
            overridePendingTransition(R.anim.right_out, R.anim.left_in);
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A missing
     * ConnectivityManager, a null array or no connected entry all give false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkNetwork() {
        if (!isNetworkConnected(getApplicationContext())) {
            showAlert(GalleryActivity.this, getString(R.string.warning),
                    getString(R.string.warning_no_internet)
                    , true);
        }
    }

    /**
     * Queues a GET for the given page URL and sets the loading indicators immediately. The result
     * arrives later through one of the two callbacks, and both of them clear isLoading.
     */
    private void loadGallery(final String URL_GALLERY) {

        // method 0 is GET
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, URL_GALLERY,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingLayout.setVisibility(View.GONE);
                AppUtils.log("GalleryActivity", "getListImage : " + response.toString());

                isLoading = false;
                pageFailed = false;

                // Page 0 uses the full-screen gridProgress. Other pages hide the inline bar, the
                // text and any blocking dialog that the start of the request showed.
                if (getPage() == 0) {
                    showLoading(false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);
                    DialogHelper.dismissProgressDialog(GalleryActivity.this);
                }

                try
                {
                    // For example, a result array of 10 galleries replaces items with those 10 and
                    // appends 10 new cards, so after three such pages cards holds 30 while items
                    // holds 10.
                    if (response.getJSONArray("result").length() > 0) {
                        AppUtils.log("GalleryActivity.getListImage", "onResponse : length array " + response.getJSONArray("result").length());
                        List<Gallery> list = JsonMapper.parseGalleries(response.getJSONArray("result"));
                        if (getItems().size() > 0) {
                            getItems().clear();
                        }

                        for (Gallery item : list) {
                            getItems().add(item);
                        }

                        populateCards(getItems());
                    } else {
                        // An empty array ends paging. The empty layout appears only when no
                        // earlier page delivered galleries, since items still holds the previous
                        // page otherwise.
                        if (getItems().size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                        reachedEnd = true;
                    }

                } catch (JSONException ex) {
                    // A malformed body is only logged; isLoading was already cleared above, so a
                    // later scroll can trigger another request for the next page.
                    AppUtils.log("GalleryActivity", "getListImage : " + ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the same indicators as a success, then shows loadingLayout and reports the
                // error. Setting pageFailed keeps the page number from advancing on the next
                // scroll.
                if (getPage() == 0) {
                    showLoading(false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);
                    DialogHelper.dismissProgressDialog(GalleryActivity.this);
                }
                loadingLayout.setVisibility(View.VISIBLE);
                AppUtils.handleVolleyError(GalleryActivity.this, error);
                isLoading = false;
                pageFailed = true;
            }
        });

        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "GALLERY");

        // Page 0 hides the grid behind gridProgress. Otherwise a blocking dialog appears while
        // items is empty, and the inline bar with its text appears once earlier galleries are on
        // screen.
        if (getPage() == 0) {
            setGridVisible(true);
        } else {
            if (items.size() == 0) {
                DialogHelper.showProgressDialog(GalleryActivity.this);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
            }
        }
        // Setting it after queuing still holds, because the callbacks run on the main thread later
        // and never inside this call.
        isLoading = true;
    }

    /**
     * Passes its flag straight to showLoading, so true hides the grid and shows gridProgress.
     */
    private void setGridVisible(boolean loading) {
        showLoading(loading);
    }

    /**
     * Wraps each gallery in a GalleryCard, appends it to cards, and notifies the adapter once for
     * the whole batch.
     */
    public void populateCards(List<Gallery> mapList) {

        for (int i = 0; i < mapList.size(); i++) {
            GalleryCard galleryCard = new GalleryCard(GalleryActivity.this,
                    mapList.get(i).getImageId(),
                    mapList.get(i).getLikes(),
                    mapList.get(i).getCommentCount(),
                    mapList.get(i).getImageUrl(),
                    mapList.get(i).getDescription(),
                    mapList.get(i).getUploader(),
                    mapList.get(i).getFbId(),
                    Long.valueOf(mapList.get(i).getTimestamp()),
                    mapList.get(i).getLatitude(),
                    mapList.get(i).getLongitude(),
                    mapList.get(i).getLocation()
            );

            cards.add(galleryCard);
        }

        adapter.notifyDataSetChanged();
    }

    public int getPage() {
        return page;
    }

    private void loadNextPage() {
        // The page number goes up before the request is sent, so after a failure the retry button
        // asks for this same page again. After a failure the number stays, so scrolling does too.
        if (!pageFailed) {
            page += 1;
        }
        loadGallery(CoreNative.getPhotoPageUrl(getPage()));
    }

    public List<Gallery> getItems() {
        return items;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It closes neither stream; the caller's
     * try-with-resources does that.
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // True only when the last item is visible, for example first 8 plus visible 4 equals total
        // 12. Total 0 is excluded so an empty grid does not start paging before the first
        // response.
        if (first + visible == total && total != 0) {
            if (!isLoading) {
                if (!reachedEnd) {
                    loadNextPage();
                }
            }
        }
    }

    /**
     * Builds a plain dialog whose OK listener does nothing; the platform dismisses the dialog on
     * the button press.
     */
    public void showAlert(final Context activity, String title, String message, Boolean status)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        alertDialog.show();
    }

    /**
     * Shows the cropper's error message, or a generic text when the result intent carries no
     * error.
     */
    private void handleCropError(Intent result)
    {
        final Throwable cropError = ImageCropper.getError(result);
        if (cropError != null) {
            AppUtils.showShortToast(getApplicationContext(), cropError.getMessage());
        } else {
            AppUtils.showShortToast(getApplicationContext(), "Unexpected Error");
        }
    }

    /**
     * With a cropped Uri, hands it to PhotoReadyActivity and finishes this screen; without one, it
     * stays here and shows a toast.
     */
    private void handleCropResult(Intent result)
    {
        final Uri resultUri = ImageCropper.getOutput(result);
        if (resultUri != null) {
            PhotoReadyActivity.launch(this, resultUri);

            finish();
        } else {
            AppUtils.showShortToast(this, "Cannot Retrieve Cropped Image");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Forwarded first for every request code, including those this activity started, so the
        // Facebook SDK can pick out its own login results.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK)
        {
            switch(requestCode)
            {
                // Request code 1 comes from pickFromGallery. The picked content is copied into
                // tempFile, but cropping starts from the original content Uri rather than the
                // copy; any failure, including a null data intent, is only logged.
                case 1:

                    try {
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                            copyStream(inputStream, fileOutputStream);
                        }

                        startCrop(data.getData());
                    } catch (Exception e) {
                        Log.d("cocote", e.getMessage());
                        AppUtils.log("Share Photo", "onActivityResult : " + e.getMessage());
                    }
                    break;
                // Request code 2 comes from takePicture; the camera wrote to photoUri, which is
                // cropped directly.
                case 2:
                    startCrop(photoUri);
                    break;
                case 69:
                    // cropper result
                    handleCropResult(data);
                    break;
            }
            // Called only for RESULT_OK, so the parent class never sees cancelled or failed
            // results.
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == 96) {
            // cropper error
            handleCropError(data);
        }

    }

    @Override
    public void onClick(View view)
    {
        // Only the floating button is handled. Based on the "islogin" preference, a logged-out
        // user gets a toast and the login screen instead of the photo dialog.
        if(view == floatingButton)
        {
            if (AppUtils.getBooleanFromPrefs(this, "islogin"))
            {
                showPhotoOptions();
            }
            else
            {
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.warning_need_to_login));
                startActivity(new Intent(this, MemberLoginActivity.class));
            }
        }
    }

    private void showLoading(boolean loading) {
        gridView.setVisibility(loading ? View.GONE : View.VISIBLE);
        gridProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * An inner class, so its click listener can start activities from GalleryActivity. It holds
     * one gallery's fields, copied at construction, and passes them to the detail screen when
     * tapped.
     */
    public class GalleryCard extends BaseCard2 {

        private int imageId, commentCount, likes;
        private String imageUrl, uploader, fbId, description, latitude, longitude, location;
        public long timestamp;

        public GalleryCard(Context context, int imageId, int likes, int commentCount, String imageUrl,
                           String description, String uploader, String fbId, long timestamp,
                           String latitude, String longitude, String location) {

            // Binds to R.layout.card_layout, whose imageView and galleryUploader views are filled
            // in setupInnerViewElements.
            super(context, R.layout.card_layout);
            this.imageId = imageId;
            this.likes = likes;
            this.uploader = uploader;
            this.timestamp = timestamp;
            this.imageUrl = imageUrl;
            this.fbId = fbId;
            this.commentCount = commentCount;
            this.description = description;
            this.latitude = latitude;
            this.longitude = longitude;
            this.location = location;

            // Registered once in the constructor, so every card is clickable from creation.
            initClickListener();
        }

        @Override
        public boolean isExpandable() {
            return false;
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.gridProgress);
            TextView textView = (TextView) view.findViewById(R.id.galleryUploader);
            ImageView commentButton = (ImageView) view.findViewById(R.id.galleryImageComment);

            // Picasso shows the placeholder while loading and the error drawable if the URL fails.
            // The load is requested again each time the card's views are set up.
            final RequestCreator imageRequest = Picasso.get().load(imageUrl);

            imageRequest.placeholder(R.drawable.ic_placeholder);
            imageRequest.error(R.drawable.ic_error);

            imageRequest.into(imageView);
            textView.setText(uploader);
        }

        public void initClickListener() {

            setOnCardClickListener(new BaseCard2.OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 card, View view) {

                    // Every field of the card goes into the extras under these keys, and
                    // notFromNotif is always true on this path.
                    Bundle bundle = new Bundle();
                    bundle.putInt("idGal", imageId);
                    bundle.putString("img", imageUrl);
                    bundle.putString("upload", uploader);
                    bundle.putString("idFb", fbId);
                    bundle.putLong("timestamp", timestamp);
                    bundle.putInt("likes", likes);
                    bundle.putInt("tKomen", commentCount);
                    bundle.putString("desc", description);
                    bundle.putString("lat", latitude);
                    bundle.putString("lng", longitude);
                    bundle.putString("location", location);
                    bundle.putBoolean("notFromNotif", true);

                    final View imageView = view.findViewById(R.id.imageView);

                    Intent intent = new Intent(GalleryActivity.this, NewDetailGaleriActivity.class);
                    intent.putExtras(bundle);
                    // From Lollipop on, the tapped image is shared with the detail screen under
                    // its own transition name, so it animates into the new screen; older versions
                    // start the screen without options.
                    if (!AppUtils.isBelowLollipop()) {
                        final Pair<View, String> pair = Pair.create(imageView, imageView.getTransitionName());
                        final ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                GalleryActivity.this, pair
                        );

                        GalleryActivity.this.startActivity(intent, optionsCompat.toBundle());
                    } else {
                        GalleryActivity.this.startActivity(new Intent(GalleryActivity.this, NewDetailGaleriActivity.class).putExtras(bundle));
                    }
                }
            });
        }
    }

    /**
     * Asks for storage read and write first. Only when they are granted does it open a chooser
     * over ACTION_PICK for images, with request code 1.
     */
    private void pickFromGallery()
    {
        askPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
            @Override
            public void onPermissionDenied() {
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }

            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_picture)), 1);
            }
        });

    }

    /**
     * Needs camera and storage permissions. When they are granted, it points the camera at
     * tempFile and starts it with request code 2.
     */
    private void takePicture()
    {
        askPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback()
        {
            @Override
            public void onPermissionDenied() {
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }

            @Override
            public void onPermissionGranted()
            {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Before N, a file Uri goes to the camera, or the internal provider's Uri when
                // external storage is not mounted. From N on, a FileProvider content Uri is used,
                // because file Uris handed to other apps are rejected there for apps targeting N
                // or later.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                {
                    try {
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            photoUri = Uri.fromFile(getTempFile());
                        } else {
                            photoUri = InternalStorageContentProvider.CONTENT_URI;
                        }
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        takePictureIntent.putExtra("return-data", true);
                        startActivityForResult(takePictureIntent, 2);
                    } catch (ActivityNotFoundException anfe) {
                        AppUtils.log("Share Photo", "takePicture : " + anfe.getMessage());
                    }
                }
                else
                {
                    photoUri = FileProvider.getUriForFile(GalleryActivity.this,
                            "id.go.synoza.jogjaistimewa.provider", getTempFile());
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    takePictureIntent.putExtra("return-data", true);
                    startActivityForResult(takePictureIntent, 2);
                }
            }
        });

    }

    /**
     * Builds a new dialog on each call. Each option dismisses the dialog before running its
     * permission flow, and the window gets a slide-up animation style before it is shown.
     */
    private void showPhotoOptions()
    {
        photoDialog = new Dialog(this);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.setTitle(getResources().getString(R.string.dialog_add_photo_option));
        photoDialog.setContentView(R.layout.dialog_add_photo);
        final LinearLayout takePhoto = (LinearLayout) photoDialog.findViewById(R.id.takePicture);
        final LinearLayout chooseFromGallery = (LinearLayout) photoDialog.findViewById(R.id.chooseFromGallery);
        takePhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                photoDialog.dismiss();
                takePicture();
            }
        });
        chooseFromGallery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                photoDialog.dismiss();
                pickFromGallery();
            }
        });
        WindowManager.LayoutParams att = photoDialog.getWindow().getAttributes();
        att.windowAnimations = R.style.slide_up_animation;
        photoDialog.show();
    }

    /**
     * Output is JPEG at quality 60 with the toolbar in the primary color; the status bar color is
     * set only from Lollipop on.
     */
    private void applyCropOptions(ImageCropper imageCropper)
    {
        ImageCropper.Options options = new ImageCropper.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(60);
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        imageCropper.withOptions(options);
    }

    private void applySquareAspect(ImageCropper imageCropper)
    {
        imageCropper.withAspectRatio(1.0F, 1.0F);  // fixed 1:1 square ratio
    }

    /**
     * Needs the write storage permission. When granted, it builds a square cropper from the source
     * uri to cropUri, applies the options and starts it; the outcome returns as request code 69 or
     * result code 96.
     */
    private void startCrop(Uri uri) {
        askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onPermissionDenied() {
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }

            @Override
            public void onPermissionGranted() {
                ImageCropper imageCropper = ImageCropper.of(uri, cropUri);
                applySquareAspect(imageCropper);
                applyCropOptions(imageCropper);
                imageCropper.start(GalleryActivity.this);
            }
        });
    }

    private File getTempFile() {
        return tempFile;
    }
}
