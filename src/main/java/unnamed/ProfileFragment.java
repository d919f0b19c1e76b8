/*
 * Shows the signed-in member's name, email, phone and avatar from stored preferences. When name or
 * email is missing but a member id is stored, it requests the profile from the server and fills
 * the views from the response. One click handler routes the photo, logout, history, notification
 * and membership views to their actions. Logout removes the stored member preferences,
 * unsubscribes from the "general" messaging topic and asks the hosting HomeActivity to show its
 * home page, so the fragment must be hosted by HomeActivity. Preference values are the state
 * shared by loading, fetching and logout.
 */
package unnamed;

import agency.tango.android.avatarview.views.AvatarView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.aspirasi.RiwayatAduanActivity;
import id.go.synoza.jogjaistimewa.membership.NotificationActivity;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    public Context context;

    public TextView nameText;
    public TextView emailText;
    public TextView phoneText;
    public TextView nationalIdText;
    public TextView addressText;
    public ImageView photoView;
    public TextView logoutView;
    public AvatarView avatarView;
    public ConstraintLayout notificationView;
    public ConstraintLayout historyView;
    public ConstraintLayout memberRegView;

    /**
     * Both popups are created lazily by their show methods and kept in these fields for reuse.
     */
    public ForgotPassDialog photoPopup;
    public MemberPopup memberPopup;

    public ProfileFragment() {}

    /**
     * The pager's tab title is not shown by this page.
     */
    public static ProfileFragment newInstance(String title) {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        context = getContext();

        bindViews(rootView);
        setClickListeners();
        // Runs after bindViews, since it writes to the bound text and avatar views.
        loadProfileInfo();

        return rootView;
    }

    public final void bindViews(View rootView) {
        nameText = rootView.findViewById(R.id.txt_name_profile);
        emailText = rootView.findViewById(R.id.txt_email_profile);
        phoneText = rootView.findViewById(R.id.txt_phone_profile);
        nationalIdText = rootView.findViewById(R.id.txt_nationalid);
        addressText = rootView.findViewById(R.id.txt_address_profile);
        photoView = rootView.findViewById(R.id.img_change_photo);
        logoutView = rootView.findViewById(R.id.tv_logout);
        avatarView = rootView.findViewById(R.id.profile_image);
        notificationView = rootView.findViewById(R.id.notification_panel);
        historyView = rootView.findViewById(R.id.history_panel);
        memberRegView = rootView.findViewById(R.id.memeber_panel);
    }

    public final void setClickListeners() {
        photoView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        notificationView.setOnClickListener(this);
        memberRegView.setOnClickListener(this);
    }

    public final void loadProfileInfo() {

        // Each value comes from preferences and may be null or empty.
        String mMemberNameFromPref = AppUtils.getStringFromPrefs(context, "member_name");
        String mMemberEmailFromPref = AppUtils.getStringFromPrefs(context, "member_email");
        String mMemberPhoneFromPref = AppUtils.getStringFromPrefs(context, "member_phone");
        String mMemberPhoto = AppUtils.getStringFromPrefs(context, "photo_url");

        // A fetch is only attempted when name or email is null or empty and a member id is stored;
        // otherwise the stored values are shown as they are.
        if (mMemberNameFromPref == null || mMemberEmailFromPref == null || mMemberNameFromPref.equalsIgnoreCase("") || mMemberEmailFromPref.equalsIgnoreCase("")) {
            if (!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "member_id"))) {
                // The request is asynchronous, so the two reads below run before its response
                // arrives; the response handler sets the name and email views itself.
                fetchProfile(MemberUtils.getMemberId());
                mMemberNameFromPref = AppUtils.getStringFromPrefs(context, "member_name");
                mMemberEmailFromPref = AppUtils.getStringFromPrefs(context, "member_email");
            }
        }

        // Phone is shown from preferences only; fetchProfile neither stores nor sets it.
        new AvatarLoader().loadAvatar(avatarView, mMemberPhoto, mMemberNameFromPref);
        nameText.setText(mMemberNameFromPref);
        emailText.setText(mMemberEmailFromPref);
        phoneText.setText(mMemberPhoneFromPref);

    }

    public final void fetchProfile(String memberId) {

        // GET request; the argument is used as the request address
        StringRequest stringRequest = new StringRequest(Request.Method.GET, memberId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                AppUtils.log("Profile", "response : " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Each getString throws JSONException on a missing key; preferences saved
                    // before that point stay saved and the views are left unchanged.
                    AppUtils.saveStringToPrefs(getActivity(), "member_id", jsonObject.getString("id"));
                    AppUtils.saveStringToPrefs(getActivity(), "member_name", jsonObject.getString("firstName"));
                    AppUtils.saveStringToPrefs(getActivity(), "member_username", jsonObject.getString("username"));
                    AppUtils.saveStringToPrefs(getActivity(), "member_email", jsonObject.getString("email"));
                    AppUtils.saveBooleanToPrefs(getActivity(), "islogin", true);

                    // Only the first name is stored in preferences, while the view shows first and
                    // last name joined by a space, so first "A" and last "B" give "A B".
                    String firstname = jsonObject.getString("firstName");
                    String lastname = jsonObject.getString("lastName");
                    String email = jsonObject.getString("email");

                    AvatarLoader avatarLoader = new AvatarLoader();
                    avatarLoader.loadAvatar(avatarView, "-", firstname);

                    nameText.setText(firstname + " " + lastname);
                    emailText.setText(email);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.log("getUserById", "onErrorResponse : " + error);
                // Errors are logged and passed to AppUtils.handleVolleyError with the activity; no
                // view is changed.
                AppUtils.handleVolleyError(getActivity(), error);
            }
        }) {

            // Request headers
            @Override
            public Map<String, String> getHeaders() {
                // Sends a ClientId header with the request and logs the header map.
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("ClientId", "YOUR_CLIENT_ID");
                Log.d("KENALOG", headers.toString());
                return headers;
            }

        };
        // Queued through the application-wide request queue under the tag "Profile".
        BaseApplication.getInstance().addToRequestQueue(stringRequest, "Profile");

    }

    public final void confirmLogout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(R.string.title_logout_dialog);
        builder.setMessage(R.string.logout_message);

        builder.setPositiveButton(R.string.btn_yes_dialog, (dialog, id) -> {

            // Both login flags are set false and the member keys below are removed, including
            // member_id, which loadProfileInfo checks before fetching.
            AppUtils.saveBooleanToPrefs(getContext(), "is_member_login", false);

            AppUtils.removeStringFromPrefs(getContext(), "member_id");
            AppUtils.removeStringFromPrefs(getContext(), "photo_url");
            AppUtils.removeStringFromPrefs(getContext(), "member_name");
            AppUtils.removeStringFromPrefs(getContext(), "member_username");

            AppUtils.removeStringFromPrefs(getContext(), "member_email");
            AppUtils.removeStringFromPrefs(getContext(), "member_phone");
            AppUtils.removeStringFromPrefs(getContext(), "member_address");
            AppUtils.removeStringFromPrefs(getContext(), "member_national");

            AppUtils.saveBooleanToPrefs(getContext(), "islogin", false);
            AppUtils.removeStringFromPrefs(getContext(), "member_last_login");
            AppUtils.removeStringFromPrefs(getContext(), "member_token");

            FirebaseMessaging.getInstance().unsubscribeFromTopic("general");

            ((HomeActivity) getActivity()).showHomeFragment();

        });
        builder.setNegativeButton(R.string.btn_no_dialog, new DialogInterface.OnClickListener() {
            // Cancelling leaves all preferences unchanged.
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        // The window animation is set on the created dialog before show() so it applies when the
        // dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();

    }

    public final void showPhotoPopup() {
        if (photoPopup == null) {
            photoPopup = new ForgotPassDialog(context);
        } else {
            photoPopup.show();
        }
    }

    public final void showMemberPopup() {
        if (memberPopup == null) {
            memberPopup = new MemberPopup(context);
        } else {
            memberPopup.show();
        }
    }

    @Override
    public void onClick(View v) {

        // Each case matches a view registered in setClickListeners; any other id does nothing.
        switch (v.getId()) {
            case R.id.img_change_photo: showPhotoPopup();
                break;
            case R.id.tv_logout: confirmLogout();
                break;
            case R.id.history_panel: startActivity(new Intent(context, RiwayatAduanActivity.class));
                break;
            case R.id.notification_panel: startActivity(new Intent(context, NotificationActivity.class));
                break;
            case R.id.memeber_panel: showMemberPopup();
                break;
        }

    }

}
