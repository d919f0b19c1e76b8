/*
 * Shows the comments on one aspiration, chosen by the "idAsp" argument, and lets a logged-in
 * member post a new one. onCreateView wires the add button and starts a GET through
 * requestComments. Its callback parses the "result" array into commentGroups, and renderComments
 * inflates one row per comment of the first group into commentList. performSendAspirasi POSTs
 * commentText with member prefs. On a true status it closes the dialog and calls requestComments
 * again, so the list refreshes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

public class CommentFragment extends Fragment {

    public FloatingActionButton addButton;
    public LinearLayout commentList, emptyLayout;
    /**
     * Turns each comment's parsed timestamp into the text shown in its row.
     */
    public TimeFormatter dateFormatter;
    /**
     * Read once in onCreate; used both in the list URL and as the "suggest_id" POST field.
     */
    public int aspirationId;
    public EditText commentInput;
    /**
     * Taken from the dialog input on the send click; getParams reads it later, when Volley builds
     * the POST body.
     */
    public String commentText;
    public Dialog commentDialog;
    public ProgressBar progressBar;
    /**
     * Replaced wholesale by each successful parse; only element 0 is ever rendered.
     */
    public List<CommentGroup> commentGroups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateFormatter = new TimeFormatter(getActivity());
        // Arguments must be present; a missing "idAsp" key makes getInt return 0, which then goes
        // into every URL and POST.
        aspirationId = getArguments().getInt("idAsp");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each view creation, because the list is fetched again below.
        commentGroups = new ArrayList<>();
        View viewRoot = inflater.inflate(R.layout.layout_comment, container, false);

        progressBar = viewRoot.findViewById(R.id.loading_view);
        commentList = viewRoot.findViewById(R.id.komen_LinearLayout);
        emptyLayout = viewRoot.findViewById(R.id.empty_comment);
        addButton = viewRoot.findViewById(R.id.btn_kirim_komen);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs the "islogin" pref set; otherwise the user gets a toast and is
                // sent to the login screen.
                if (AppUtils.getBooleanFromPrefs(getActivity(), "islogin")) {
                    showCommentDialog();
                } else {
                    Toast.makeText(getActivity(), "Silahkan Login untuk memberi komentar", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), MemberLoginActivity.class));
                }
            }
        });

        // Runs every time the view is created, not only on first creation of the fragment.
        requestComments(ApiEndpoints.aspirasiCommentUrl(aspirationId));
        return viewRoot;
    }

    public final void renderComments(List<CommentGroup> commentGroups) {
        // Clearing first keeps a refresh after posting from duplicating rows.
        commentList.removeAllViews();
        // Callers only pass lists whose first group was just checked to hold at least one comment.
        for (Comment2 c : commentGroups.get(0).getComments()) {
            // Inflated without a parent, so layout params are set by hand on the next lines.
            View commentView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_comment_list, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            commentView.setLayoutParams(params);

            TextView title = commentView.findViewById(R.id.list_comment_asp_title);
            TextView date = commentView.findViewById(R.id.list_comment_asp_date);
            TextView content = commentView.findViewById(R.id.list_comment_asp_content);
            ImageView imageView = commentView.findViewById(R.id.list_comment_asp_image_thumb);
            LinearLayout statusLayout = commentView.findViewById(R.id.list_comment_asp_status_container);
            ProgressBar statusProgress = commentView.findViewById(R.id.list_comment_asp_status_progress);

            title.setText(c.getName().toUpperCase());
            // The timestamp text is parsed as a long; a non-numeric value throws
            // NumberFormatException out of this method.
            long milis = Long.parseLong(c.getTimestamp());
            date.setText(dateFormatter.format(milis));
            content.setText(c.getComment());

            commentList.addView(commentView);
        }

        progressBar.setVisibility(View.GONE);
    }

    public final void requestComments(String URL) {
        // Method 0 is Volley's GET, with no request body.
        JsonObjectRequest serviceRequest = new JsonObjectRequest(
                0,
                URL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If the fragment was detached before the reply arrived, no views are
                        // touched and the spinner stays as it was.
                        if (getActivity() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        try {
                            AppUtils.log("KomenAduan", "Komen : " + response.toString());
                            JSONArray items = response.getJSONArray("result");
                            // An empty "result" array leaves the current rows and the empty view
                            // unchanged.
                            if (items.length() > 0) {
                                if (commentGroups != null && commentGroups.size() > 0) {
                                    commentGroups.clear();
                                }
                                commentGroups = AspirasiJsonParser.parseKomentar(response.getJSONArray("result"));
                                // Assumes the parser returns at least one group whenever "result"
                                // has items.
                                if (commentGroups.get(0).getComments().size() > 0) {
                                    emptyLayout.setVisibility(View.GONE);
                                    renderComments(commentGroups);
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body, such as one with no "result" key, falls back to
                            // the empty state.
                            emptyLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
        );

        // The tag groups the request in the shared queue; the callbacks run later on the main
        // thread, so showing the spinner afterwards is fine.
        BaseApplication.getInstance().addToRequestQueue(serviceRequest, "KOMENTAR");
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideKeyboard(View view) {
        // Needs an attached activity; getActivity() is dereferenced directly.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void showCommentDialog() {
        // A new dialog is built on every click, and the field always points to the newest one, so
        // the success path dismisses that one.
        commentDialog = new Dialog(getActivity());
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog closes only after a successful send or through the back key.
        commentDialog.setCanceledOnTouchOutside(false);
        commentDialog.setContentView(R.layout.layout_send_komen);

        commentInput = commentDialog.findViewById(R.id.komen_et_text);

        Button sendButton = commentDialog.findViewById(R.id.btn_kirim_komen);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentText = commentInput.getText().toString();
                // Whitespace-only input is rejected; for example, "   " trims to "" and shows the
                // error instead.
                if (!commentText.trim().equals("")) {
                    performSendAspirasi(ApiEndpoints.sendCommentUrl());
                    // The keyboard is hidden after the POST is queued, while the dialog stays open
                    // until the server replies.
                    hideKeyboard(v);
                } else {
                    commentInput.setError(getResources().getString(R.string.invalid_comment));
                    commentInput.requestFocus();
                }
            }
        });

        commentDialog.show();
    }

    public final void performSendAspirasi(String URL) {
        StringRequest request = new StringRequest(
                1, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.log("performSendRespon", "response : " + response);
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray jsonArray = jsonResponse.getJSONArray("result");
                    // The first element of "result" carries the status flag and the server
                    // message.
                    JSONObject jsonStatus = jsonArray.getJSONObject(0);
                    boolean status = jsonStatus.getBoolean("status");
                    if (!status) {
                        // On a false status the dialog stays open so the text can be edited and
                        // sent again.
                        AppUtils.showShortToast(getActivity(), jsonStatus.getString("message"));
                    } else {
                        commentDialog.dismiss();
                        // Success reloads the list, which re-renders through requestComments and
                        // then renderComments.
                        requestComments(ApiEndpoints.aspirasiCommentUrl(aspirationId));
                    }
                } catch (JSONException e) {
                    // an unparsable response leaves the dialog open
                    AppUtils.showShortToast(getActivity(), "Komentar gagal dikirim, silahkan coba lagi");
                }
                // Runs after both the status branches and the parse failure, so the progress
                // dialog always closes on a response.
                DialogHelper.dismissProgressDialog(getActivity());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.log("performSendRespon", "onErrorResponse : " + error);
                // Network failures are handed to the shared handler; the comment dialog stays open
                // for a retry.
                AppUtils.handleVolleyError(getActivity(), error);
                DialogHelper.dismissProgressDialog(getActivity());
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Built when the body is sent, so it picks up commentText and the member prefs as
                // they are at that moment.
                Map<String, String> params = new HashMap<String, String>();
                // The int id is sent as its decimal string; for example, 42 becomes "42".
                params.put("suggest_id", aspirationId + "");
                params.put("name", AppUtils.getStringFromPrefs(getActivity(), "member_name"));
                params.put("user_id", AppUtils.getStringFromPrefs(getActivity(), "member_id"));
                params.put("comment", commentText);
                AppUtils.log("Param", params.toString());
                return params;
            }
        };

        BaseApplication.getInstance().addToRequestQueue(request, "SENDKOMEN");
        // Shown after queueing; both listeners dismiss it.
        DialogHelper.showProgressDialog(getActivity());
    }
}
