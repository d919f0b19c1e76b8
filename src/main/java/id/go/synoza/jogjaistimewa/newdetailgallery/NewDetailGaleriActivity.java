/*
 * Shows one gallery photo and its comments, taking photo data from the intent extras and comments
 * from the network. When "notFromNotif" is true, the extras already hold the photo and showPhoto
 * draws them directly. Otherwise loadPhoto fetches the photo by "idGal", writes its fields into
 * the same Bundle under the same keys and then calls showPhoto. loadComments is queued right
 * after, independently of the photo. sendComment posts a new comment for a logged-in member and
 * reloads the list on success.
 */
package id.go.synoza.jogjaistimewa.newdetailgallery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Comment;
import unnamed.Gallery;
import unnamed.JsonMapper;
import unnamed.TimeFormatter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One photo of the gallery with its uploader, date, likes, description and location (the extras
 * GalleryActivity puts), and its comments: read from the photo's comment list and, for a member
 * who is logged in, added through the photo comment request. Opened without "notFromNotif" (from
 * a notification), it loads the photo by its id first.
 */
public class NewDetailGaleriActivity extends AppCompatActivity {

    public int galleryId;
    /**
     * Serves as the single photo record. The caller or loadPhoto fills it, and showPhoto reads it.
     */
    public Bundle extras;
    public TimeFormatter timeFormatter;
    public LinearLayout commentList;
    public TextView emptyComment;
    public EditText commentInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail_galeri);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        timeFormatter = new TimeFormatter(this);
        commentList = (LinearLayout) findViewById(R.id.gallery_comment_list);
        emptyComment = (TextView) findViewById(R.id.gallery_comment_empty);
        commentInput = (EditText) findViewById(R.id.gallery_comment_input);
        Button sendButton = (Button) findViewById(R.id.gallery_comment_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // With no extras an empty Bundle is used. idGal then reads as 0 and notFromNotif as false,
        // which leads to loadPhoto with id 0.
        extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        galleryId = extras.getInt("idGal");
        if (extras.getBoolean("notFromNotif")) {
            showPhoto();
        } else {
            loadPhoto();
        }
        // Queued whichever branch ran, since it needs only galleryId.
        loadComments();
    }

    public final void showPhoto() {
        ImageView imageView = (ImageView) findViewById(R.id.gallery_image);
        ImageLoader.getInstance().displayImage(extras.getString("img"), imageView,
                BaseApplication.getImageOptionsWithPlaceholder());
        getSupportActionBar().setTitle(extras.getString("upload"));
        ((TextView) findViewById(R.id.gallery_uploader)).setText(extras.getString("upload"));
        // getLong returns 0 when the key is absent. Any value not above 0 leaves the date blank
        // instead of formatting it.
        long timestamp = extras.getLong("timestamp");
        ((TextView) findViewById(R.id.gallery_date)).setText(timestamp > 0 ? timeFormatter.format(timestamp) : "");
        ((TextView) findViewById(R.id.gallery_likes)).setText(getString(R.string.gallery_likes, extras.getInt("likes")));
        ((TextView) findViewById(R.id.gallery_description)).setText(extras.getString("desc"));
        ((TextView) findViewById(R.id.gallery_location)).setText(extras.getString("location"));
    }

    /** Loads the photo by its id and shows it as if the gallery had handed it over. */
    public final void loadPhoto() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, CoreNative.getPhotoUrl(galleryId), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            List<Gallery> photos = JsonMapper.parseGalleries(response.getJSONArray("result"));
                            // Only the first photo is used. An empty result leaves the views
                            // unfilled without logging anything.
                            if (photos.size() > 0) {
                                Gallery photo = photos.get(0);
                                // Uses the same keys as the extras that the gallery screen passes,
                                // so showPhoto reads both sources alike. idFb, tKomen, lat and lng
                                // are stored but not read by showPhoto.
                                extras.putString("img", photo.getImageUrl());
                                extras.putString("upload", photo.getUploader());
                                extras.putString("idFb", photo.getFbId());
                                extras.putLong("timestamp", Long.valueOf(photo.getTimestamp()));
                                extras.putInt("likes", photo.getLikes());
                                extras.putInt("tKomen", photo.getCommentCount());
                                extras.putString("desc", photo.getDescription());
                                extras.putString("lat", photo.getLatitude());
                                extras.putString("lng", photo.getLongitude());
                                extras.putString("location", photo.getLocation());
                                // Called inside the listener, so the views fill only after the
                                // extras hold the fetched values.
                                showPhoto();
                            }
                        } catch (JSONException e) {
                            AppUtils.log("NewDetailGaleriActivity", "loadPhoto : " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.handleVolleyError(NewDetailGaleriActivity.this, error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "PHOTO");
    }

    public final void loadComments() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, CoreNative.getCommentGalleryUrl(galleryId, 1), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // showComments replaces all rows, so calling this again after a post
                            // does not duplicate comments.
                            showComments(JsonMapper.parsePhotoComments(response.getJSONArray("result")));
                        } catch (JSONException e) {
                            AppUtils.log("NewDetailGaleriActivity", "loadComments : " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.handleVolleyError(NewDetailGaleriActivity.this, error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "COMMENT_PHOTO");
    }

    public final void showComments(List<Comment> comments) {
        // Old rows are removed first, so each call fully redraws the list.
        commentList.removeAllViews();
        for (Comment comment : comments) {
            // attachToRoot is false, so the row is added only once, by addView below, with the
            // parent's layout params.
            View row = LayoutInflater.from(this).inflate(R.layout.item_gallery_comment, commentList, false);
            ((TextView) row.findViewById(R.id.comment_name)).setText(comment.getName());
            ((TextView) row.findViewById(R.id.comment_date)).setText(timeFormatter.format(comment.getDate()));
            ((TextView) row.findViewById(R.id.comment_text)).setText(comment.getComment());
            commentList.addView(row);
        }
        // The empty label shows only when the parsed list has no comments.
        emptyComment.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Members only: others are sent to the login screen, as the gallery's add button does. */
    public final void sendComment() {
        // The "islogin" preference gates posting. The typed text stays in the box while the user
        // goes to log in.
        if (!AppUtils.getBooleanFromPrefs(this, "islogin")) {
            AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.warning_need_to_login));
            startActivity(new Intent(this, MemberLoginActivity.class));
            return;
        }
        final String text = commentInput.getText().toString();
        // The trimmed check rejects input made only of spaces, but the untrimmed text is what gets
        // sent.
        if (TextUtils.isEmpty(text.trim())) {
            commentInput.setError(getResources().getString(R.string.invalid_comment));
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, CoreNative.getPostCommentPhotoUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any successful reply clears the box and refetches the comments; the body
                        // is not checked for a status.
                        commentInput.setText("");
                        loadComments();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.handleVolleyError(NewDetailGaleriActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // galleryId + "" turns the int into form text; for example, 42 becomes "42".
                params.put("id", galleryId + "");
                // Member id and name come from preferences when Volley builds the body.
                params.put("user_id", AppUtils.getStringFromPrefs(NewDetailGaleriActivity.this, "member_id"));
                params.put("name", AppUtils.getStringFromPrefs(NewDetailGaleriActivity.this, "member_name"));
                params.put("comment", text);
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "POST_COMMENT_PHOTO");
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
