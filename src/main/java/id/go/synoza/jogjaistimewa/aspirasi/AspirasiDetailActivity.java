/*
 * Shows one aspiration passed in through intent extras, with a collapsing header and a two-page
 * pager holding a response tab and a comment tab. The floating button's click action is replaced
 * each time the page changes. On the response tab only a logged-in member whose email matches the
 * aspiration's email may open the response dialog, while on the comment tab any logged-in member
 * may open the comment dialog. Each dialog posts its text with Volley under a progress dialog. On
 * success the pager adapter is notified, and because it answers POSITION_NONE both fragments are
 * rebuilt. The image pick and crop helpers share tempFile and tempUri.
 */
package id.go.synoza.jogjaistimewa.aspirasi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.ApiStringRequest;
import unnamed.CommentFragment;
import unnamed.DialogHelper;
import androidx.fragment.app.FragmentManager;
import unnamed.ImageCropper;
import unnamed.ResponseFragment;
import androidx.core.content.ContextCompat;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Receives app bar offset changes through onOffsetChanged, registered in onCreate, and permission
 * handling comes from its base activity.
 */
public class AspirasiDetailActivity extends ActivityManagePermission implements AppBarLayout.OnOffsetChangedListener {


    public ImageView imageView;
    public AppBarLayout appBarLayout;
    /**
     * Holds whichever comment or response dialog was opened last; each show method replaces it,
     * and the success callbacks dismiss this one.
     */
    public Dialog dialog;
    public EditText commentEdit, responseEdit;
    public TextView nameView, phoneView, dateView, timeView, trackView, statusView, descriptionView, categoryView, unitView;
    /**
     * Read from the "idAsp" extra; Bundle.getInt gives 0 when the key is missing. It is sent as
     * the aspiration id in both post requests.
     */
    public int aspirationId;
    /**
     * Crop source used when a result arrives with request code 2.
     */
    public Uri captureUri = null;
    /**
     * Destination the picked image is copied into for request code 1; onCreate puts it on external
     * storage when that is mounted, else in the app's files directory.
     */
    public File tempFile;
    /**
     * Output location handed to the cropper, always in the cache directory.
     */
    public Uri tempUri;
    public Bundle extras;
    /**
     * comment and response hold the dialog text captured at click time, which getParams reads when
     * the request is sent. The rest come from intent extras and stay null when a key is missing.
     */
    public String response, comment, trackId, title, description, status, imageUrl, date, time, name, email, phone, unit;
    public TabLayout tabLayout;
    public FloatingActionButton actionFab;
    public ViewPager viewPager;
    public CollapsingToolbarLayout collapsingToolbar;
    /**
     * Set by onOffsetChanged; see the trace there for what each value means.
     */
    public boolean isCollapsed = false;

    /**
     * Copies in 1 KB chunks until read returns -1 and closes neither stream, so the caller owns
     * both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Sets JPEG output at quality 60 and the toolbar color. The status bar color is set only on
     * Lollipop and above. The same cropper object is returned, so calls can be chained as in
     * startCrop.
     */
    public final ImageCropper applyCropOptions(@NonNull ImageCropper uCrop) {
        final ImageCropper.Options options = new ImageCropper.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(60);
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.primary));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_dark));
        uCrop.withOptions(options);
        return uCrop;
    }

    /**
     * Returns the cropper unchanged; startCrop runs it after the options step.
     */
    public final ImageCropper prepareCrop(@NonNull ImageCropper uCrop) {

        return uCrop;
    }

    /**
     * Shows the cropper's error message, or a generic toast when the result carries no error.
     */
    public final void handleCropError(@NonNull Intent result) {
        final Throwable cropError = ImageCropper.getError(result);
        if (cropError != null) {
            AppUtils.showShortToast(getApplicationContext(), cropError.getMessage());
        } else {
            AppUtils.showShortToast(getApplicationContext(), "Unexpected Error");
        }
    }

    /**
     * Uses the given view's window token, so any view in the same window works.
     */
    public final void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Needs name, description, unit and imageUrl to be non-null, and imageUrl non-empty, because
     * it calls toUpperCase and substring on them. Called from onCreate only after the views are
     * found.
     */
    public final void bindDetails() {
        collapsingToolbar.setTitle(title);
        nameView.setText(name.toUpperCase());
        phoneView.setText(phone);
        dateView.setText(date);
        timeView.setText(time);
        trackView.setText("TRACKID#" + trackId);
        getBooleanStatus(status);
        descriptionView.setText(Html.fromHtml(description));
        unitView.setText(Html.fromHtml("Aduan didelegasikan ke : <strong><i>" + unit + "</i></strong>"));
        // Checks only the last character, case-insensitive: ".../x" or ".../-" shows the no-image
        // drawable, while ".../a.jpg" is loaded by Picasso with a loading placeholder and a
        // no-image fallback on error.
        if (imageUrl.substring(imageUrl.length() - 1).equalsIgnoreCase("-") || imageUrl.substring(imageUrl.length() - 1).equalsIgnoreCase("x")) {
            imageView.setImageResource(R.drawable.ic_noimage);
        } else {
            RequestCreator imageRequest = Picasso.get().load(imageUrl);
            imageRequest.placeholder(R.drawable.ic_loading);
            imageRequest.error(R.drawable.ic_noimage);
            imageRequest.into(imageView);
        }
    }

    /**
     * Matches the status case-insensitively: "open" is green, "didelegasikan" orange, "ditutup"
     * red, anything else error_500. Example: "Ditutup" gives red. The raw code is shown as the
     * label text.
     */
    public final void getBooleanStatus(String sCode) {
        int statusInt = R.color.error_500;
        if (sCode.equalsIgnoreCase("open")) {
            statusInt = R.color.green;
        } else if (sCode.equalsIgnoreCase("didelegasikan")) {
            statusInt = R.color.orange;
        } else if (sCode.equalsIgnoreCase("ditutup")) {
            statusInt = R.color.red;
        } else {
            statusInt = R.color.error_500;
        }
        statusView.setBackgroundResource(statusInt);
        statusView.setText(sCode);
    }

    /**
     * Sends a form POST to the given URL, tagged "SENDKOMEN". Both the success and error callbacks
     * dismiss the progress dialog shown after queueing.
     */
    public final void postComment(String send) {
        ApiStringRequest strReq = new ApiStringRequest(Request.Method.POST,
                send, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AppUtils.log("performSendRespon", "response" + " : " + response);
                JSONArray aryJson;
                JSONObject json;
                try {
                    // Expects {"result":[{"status":..., "message":...}]}. A false status shows the
                    // server message and keeps the dialog open for another try. A JSONException
                    // shows an error toast, and the progress dialog is still dismissed below.
                    json = new JSONObject(response);
                    aryJson = json.getJSONArray("result");
                    json = aryJson.getJSONObject(0);
                    boolean status = json.getBoolean("status");
                    if (!status) {
                        AppUtils.showShortToast(getApplicationContext(), json.getString("message"));
                    } else {
                        dialog.dismiss();
                        // With the adapter returning POSITION_NONE, this makes the pager recreate
                        // its fragments so they reload with the new comment.
                        getViewPager(AspirasiDetailActivity.this).getAdapter().notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    AppUtils.showShortToast(getApplicationContext(), "Unexpected Error");
                }
                DialogHelper.dismissProgressDialog(AspirasiDetailActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.log("performSendRespon", "onErrorResponse" + " : " + error);
                // On a network or server error the comment dialog stays open with its text.
                AppUtils.handleVolleyError(AspirasiDetailActivity.this, error);
                DialogHelper.dismissProgressDialog(AspirasiDetailActivity.this);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The id is sent as text, e.g. 42 becomes "42". The name and user id come from the
                // logged-in member's preferences, and comment is the value captured when send was
                // clicked.
                params.put("suggest_id", "" + getAspirationId(AspirasiDetailActivity.this));
                params.put("name", AppUtils.getStringFromPrefs(AspirasiDetailActivity.this, "member_name"));
                params.put("user_id", AppUtils.getStringFromPrefs(AspirasiDetailActivity.this, "member_id"));
                params.put("comment", comment);
                AppUtils.log("Param", params.toString());
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(strReq, "SENDKOMEN");
        // Shown after queueing; Volley delivers callbacks on the main thread, so the dismiss calls
        // always run after this.
        DialogHelper.showProgressDialog(AspirasiDetailActivity.this);
    }

    /**
     * Same flow as postComment but tagged "SENDTANGGAPAN", with different keys: "id" for the
     * aspiration, "suggest_name" for the member name and "respon" for the text.
     */
    public void postResponse(String send) {
        ApiStringRequest strReq = new ApiStringRequest(Request.Method.POST,
                send, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AppUtils.log("performSendRespon", "response" + " : " + response);
                JSONArray aryJson;
                JSONObject json;
                try {
                    // A false status shows the server message and keeps the response dialog open.
                    // A parse failure shows a generic toast, and the progress dialog is dismissed
                    // either way.
                    json = new JSONObject(response);
                    aryJson = json.getJSONArray("result");
                    json = aryJson.getJSONObject(0);
                    boolean status = json.getBoolean("status");
                    if (!status) {
                        AppUtils.showShortToast(getApplicationContext(), json.getString("message"));
                    } else {
                        dialog.dismiss();
                        // Forces both pages to be rebuilt so the response list reloads.
                        getViewPager(AspirasiDetailActivity.this).getAdapter().notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    AppUtils.showShortToast(getApplicationContext(), "Unexpected Error");
                }
                DialogHelper.dismissProgressDialog(AspirasiDetailActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.log("performSendRespon", "onErrorResponse" + " : " + error);
                AppUtils.handleVolleyError(AspirasiDetailActivity.this, error);
                DialogHelper.dismissProgressDialog(AspirasiDetailActivity.this);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "" + getAspirationId(AspirasiDetailActivity.this));
                params.put("user_id", AppUtils.getStringFromPrefs(AspirasiDetailActivity.this, "member_id"));
                params.put("suggest_name", AppUtils.getStringFromPrefs(AspirasiDetailActivity.this, "member_name"));
                params.put("respon", response);
                AppUtils.log("Param", params.toString());
                AppUtils.log("Param", params.toString());
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(strReq, "SENDTANGGAPAN");
        DialogHelper.showProgressDialog(AspirasiDetailActivity.this);
    }

    /**
     * Builds a new dialog on each call. It cannot be closed by touching outside. Text that is
     * empty or only whitespace shows a required-field error and no request is sent; otherwise the
     * comment is posted and the keyboard hidden.
     */
    public final void showCommentDialog() {
        dialog = new Dialog(AspirasiDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_komen);
        commentEdit = (EditText) dialog.findViewById(R.id.edit_comment);
        Button button = (Button) dialog.findViewById(R.id.button_send_comment);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment = commentEdit.getText().toString();
                if (!comment.trim().equals("")) {
                    postComment(ApiEndpoints.sendCommentUrl());
                    hideKeyboard(v);
                } else {
                    commentEdit.setError(getResources().getString(R.string.error_field_required));
                    commentEdit.requestFocus();
                }
            }
        });
        dialog.show();
    }

    /**
     * Same as showCommentDialog but with the response layout, storing the text in response and
     * posting to the response URL.
     */
    public final void showResponseDialog() {
        dialog = new Dialog(AspirasiDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_response);
        responseEdit = (EditText) dialog.findViewById(R.id.edit_response);
        Button button = (Button) dialog.findViewById(R.id.button_send_response);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response = responseEdit.getText().toString();
                if (!response.trim().equals("")) {
                    postResponse(ApiEndpoints.sendResponseUrl());
                    hideKeyboard(v);
                } else {
                    responseEdit.setError(getResources().getString(R.string.error_field_required));
                    responseEdit.requestFocus();
                }
            }
        });
        dialog.show();
    }

    /**
     * Crops from the given source into tempUri, applying options and then the prepare step. It is
     * started with this activity, so the cropper's result comes back to onActivityResult.
     */
    public final void startCrop(@NonNull Uri uri) {
        ImageCropper uCrop = ImageCropper.of(uri, tempUri);
        uCrop = applyCropOptions(uCrop);
        uCrop = prepareCrop(uCrop);
        uCrop.start(AspirasiDetailActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only OK results with request codes 2 and 1 are acted on; any other request code is
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    startCrop(captureUri);
                    break;
                case 1:
                    // try-with-resources closes both streams even when copying fails. A missing
                    // intent or null data also ends up in the catch block, which logs and shows a
                    // generic toast.
                    try (InputStream inputStream = getContentResolver().openInputStream(intent.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        // Cropping starts from the picked content URI, not from the copy in
                        // tempFile.
                        startCrop(intent.getData());
                    } catch (Exception e) {
                        AppUtils.log("Share Photo", "onActivityResult : " + e.getMessage());
                        AppUtils.showShortToast(getApplicationContext(), "Unexpected Error");
                    }
                    break;
            }
        } else if (resultCode == 96) {
            // cropping failed
            handleCropError(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before bindDetails runs, because it writes into them.
        setContentView(R.layout.activity_aspirasi_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setTitle("");
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        LayoutInflater.from(getApplicationContext());
        categoryView = (TextView) findViewById(R.id.text_category);
        actionFab = (FloatingActionButton) findViewById(R.id.fab);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        imageView = (ImageView) findViewById(R.id.image);
        nameView = (TextView) findViewById(R.id.text_title);
        phoneView = (TextView) findViewById(R.id.text_phone);
        dateView = (TextView) findViewById(R.id.text_date);
        timeView = (TextView) findViewById(R.id.text_time);
        trackView = (TextView) findViewById(R.id.text_track);
        statusView = (TextView) findViewById(R.id.text_skpd);
        descriptionView = (TextView) findViewById(R.id.text_body);
        unitView = (TextView) findViewById(R.id.text_unit);
        extras = getIntent().getExtras();
        // Without extras the fields stay null or 0 and nothing is bound, but the pager is still
        // built with id 0.
        if (extras != null) {
            aspirationId = extras.getInt("idAsp");
            // Several extras are read without being kept; only the fields assigned here feed the
            // screen and the tabs.
            extras.getString("cat");
            trackId = extras.getString("track");
            title = extras.getString("titleAsp");
            description = extras.getString("desAsp");
            status = extras.getString("status");
            extras.getLong("timeStamp");
            imageUrl = extras.getString("image");
            date = extras.getString("date");
            time = extras.getString("time");
            name = extras.getString("name");
            email = extras.getString("email");
            phone = extras.getString("phone");
            extras.getString("delegate");
            extras.getString("media");
            unit = extras.getString("unit");
            bindDetails();
        }
        collapsingToolbar.setTitleEnabled(false);
        appBarLayout.addOnOffsetChangedListener(this);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temporary_file.jpg");
        }
        tempUri = Uri.fromFile(new File(getCacheDir(), "temporary_file.jpg"));
        // Both tab fragments get the aspiration id and sender email through this bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("idAsp", aspirationId);
        bundle.putString("email", email);
        DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager(), AspirasiDetailActivity.this, bundle);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        actionFab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AppUtils.getBooleanFromPrefs(getApplicationContext(), "islogin")) {
                                    Toast.makeText(AspirasiDetailActivity.this, "Silahkan Login untuk memberi menanggapi", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(AspirasiDetailActivity.this, MemberLoginActivity.class));
                                } else {
                                    // email must be non-null here, since equalsIgnoreCase is
                                    // called on it.
                                    if (getEmail(AspirasiDetailActivity.this).equalsIgnoreCase(AppUtils.getStringFromPrefs(AspirasiDetailActivity.this, "member_email"))) {
                                        openResponseDialog(AspirasiDetailActivity.this);
                                    } else {
                                        Toast.makeText(AspirasiDetailActivity.this, "Hanya pengirim aduan yang diperbolehkan menanggapi", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        break;
                    case 1:
                        actionFab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AppUtils.getBooleanFromPrefs(getApplicationContext(), "islogin")) {
                                    Toast.makeText(AspirasiDetailActivity.this, "Silahkan Login untuk memberi komentar", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(AspirasiDetailActivity.this, MemberLoginActivity.class));
                                } else {
                                    openCommentDialog(AspirasiDetailActivity.this);
                                }
                            }
                        });
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        viewPager.addOnPageChangeListener(pageListener);

        // Trigger onPageSelected so the FloatingActionButton gets its click handler on first load
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageListener.onPageSelected(getViewPager(AspirasiDetailActivity.this).getCurrentItem());
            }
        });
    }

    /**
     * Static accessors let the listeners and callbacks above reach the activity's fields and
     * methods through an explicit instance.
     */
    public static String getEmail(AspirasiDetailActivity activity) {
        return activity.email;
    }

    public static void openResponseDialog(AspirasiDetailActivity activity) {
        activity.showResponseDialog();
    }

    public static void openCommentDialog(AspirasiDetailActivity activity) {
        activity.showCommentDialog();
    }

    public static ViewPager getViewPager(AspirasiDetailActivity activity) {
        return activity.viewPager;
    }

    public static void hideKeyboardFor(AspirasiDetailActivity activity, View view) {
        activity.hideKeyboard(view);
    }

    public static void postCommentFor(AspirasiDetailActivity activity, String send) {
        activity.postComment(send);
    }

    public static int getAspirationId(AspirasiDetailActivity activity) {
        return activity.aspirationId;
    }

    /**
     * percentage is the share of the scroll range used, e.g. offset -150 of 300 gives 0.5 and -300
     * gives 1.0. The flag becomes true while the bar is not fully collapsed and false once it is.
     * With a zero range, offset 0 gives NaN, which matches neither test, so the flag is unchanged.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        if (percentage == 1f && isCollapsed) {
            isCollapsed = !isCollapsed;
        } else if (percentage < 1f && !isCollapsed) {
            isCollapsed = !isCollapsed;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives both pages the same Bundle object as their arguments.
     */
    public static class DetailPagerAdapter extends FragmentStatePagerAdapter {
        public static final int[] TAB_TITLES = new int[]{R.string.section_response, R.string.section_comment};
        public final Context context;
        public final Bundle arguments;

        public DetailPagerAdapter(FragmentManager fm, Context context, Bundle arguments) {
            super(fm);
            this.context = context;
            this.arguments = arguments;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Position 0 holds the response list, which matches the response action the
                    // floating button gets on page 0.
                    Fragment fragment = new ResponseFragment();
                    fragment.setArguments(arguments);
                    Log.d("AspDetail", "index 0");

                    return fragment;
                case 1:
                    Fragment fragment2 = new CommentFragment();
                    fragment2.setArguments(arguments);
                    Log.d("AspDetail", "index 1");

                    return fragment2;
                default:
                    Log.d("AspDetail", "Null");
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid only for positions 0 and 1, the two entries of TAB_TITLES.
            return context.getResources().getString(TAB_TITLES[position]);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every page as changed, so each notifyDataSetChanged destroys and recreates
            // both fragments with the same arguments.
            return POSITION_NONE;
        }
    }

}
