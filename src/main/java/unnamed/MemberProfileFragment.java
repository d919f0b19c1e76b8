/*
 * Shows the account screen, switching between a guest layout with login and register entries and a
 * member layout with an avatar, a name and member actions. Login state comes from stored
 * preferences: a non-empty member_name marks a member. updateLoginView reapplies the layout when
 * the view is built and on every resume, so returning from the login screen refreshes it. All
 * entries route through the single onClick, which either opens another activity or, for logout,
 * shows a confirmation dialog that stops the socket service, clears stored member data and sends
 * the host back to its home fragment.
 */
package unnamed;

import agency.tango.android.avatarview.views.AvatarView;

import android.app.ActivityManager;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.aspirasi.RiwayatAduanActivity;
import id.go.synoza.jogjaistimewa.helper.SocketService;
import id.go.synoza.jogjaistimewa.membership.AddStreamNewsActivity;
import id.go.synoza.jogjaistimewa.membership.ForgotPassActivity;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;
import id.go.synoza.jogjaistimewa.membership.NotificationActivity;
import id.go.synoza.jogjaistimewa.membership.RegisterMemberActivity;
import id.go.synoza.jogjaistimewa.membership.addcontent.AddContentActivity;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;

public class MemberProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * These entries are looked up in onCreateView, and all of them use this fragment as their
     * click listener. showMemberView and showGuestView toggle their visibility.
     */
    public TextView loginButton,
            registerButton,
            notificationButton,
            addContentButton,
            addStreamNewsButton,
            forgotPassButton,
            logoutButton,
            complaintHistoryButton;

    public TextView nameText;
    public AvatarView avatarView;



    /**
     * Last stored position, parsed once in onCreate and written into extras on each click.
     */
    public double latitude,
            longitude;
    public Bundle extras = new Bundle();
    public Intent serviceIntent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Double.parseDouble throws for null or non-numeric text, so the latitude and longitude
        // preferences must hold numbers before this fragment is created.
        latitude = Double.parseDouble(AppUtils.getStringFromPrefs(getActivity(), "latitude"));
        longitude = Double.parseDouble(AppUtils.getStringFromPrefs(getActivity(), "longitude"));
        LatLng _latLng = new LatLng(latitude, longitude);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The views must be looked up before updateLoginView, which dereferences them.
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View v =  inflater.inflate(R.layout.fragment_member_profile, container, false);
        loginButton = v.findViewById(R.id.member_login);
        registerButton = v.findViewById(R.id.member_register);
        notificationButton = v.findViewById(R.id.member_notification);
        addContentButton = v.findViewById(R.id.member_add_content);
        addStreamNewsButton = v.findViewById(R.id.member_add_stream);
        forgotPassButton = v.findViewById(R.id.member_forgot);
        logoutButton = v.findViewById(R.id.member_logout);
        complaintHistoryButton = v.findViewById(R.id.member_complaint_history);
        avatarView = v.findViewById(R.id.user_avatar);
        nameText = v.findViewById(R.id.user_name);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        addContentButton.setOnClickListener(this);
        addStreamNewsButton.setOnClickListener(this);
        forgotPassButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        complaintHistoryButton.setOnClickListener(this);
        updateLoginView();
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the layout so that a login or logout done in another activity shows when the
        // user comes back.
        updateLoginView();
    }

    public final void updateLoginView()
    {
        // Without a network connection neither layout is applied, so the views keep the visibility
        // they last had or the one the layout file gives.
        if (AppUtils.isNetworkConnected(getActivity()))
        {
            // TextUtils.isEmpty is true for both null and "", so a missing member_name, as after
            // logout removes that key, selects the guest layout.
            if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "member_name")))
            {
                showGuestView();
            }
            else
            {
                showMemberView();
            }
        }
    }

    public final void showMemberView()
    {
        logoutButton.setVisibility(View.VISIBLE);
        forgotPassButton.setVisibility(View.VISIBLE);
        notificationButton.setVisibility(View.VISIBLE);
        addContentButton.setVisibility(View.VISIBLE);
        addStreamNewsButton.setVisibility(View.VISIBLE);
        complaintHistoryButton.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
        registerButton.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        // Passes the stored photo URL and member name from preferences to AvatarLoader for the
        // avatar view.
        AvatarLoader avatarLoader = new AvatarLoader();
         avatarLoader.loadAvatar(avatarView,AppUtils.getStringFromPrefs(getContext(), "photo_url"),AppUtils.getStringFromPrefs(getContext(), "member_name"));
        nameText.setText(AppUtils.getStringFromPrefs(getContext(), "member_name"));
    }

    /**
     * Mirrors showMemberView: each view made visible there is hidden here, and login and register
     * are shown instead.
     */
    public final void showGuestView()
    {
        logoutButton.setVisibility(View.GONE);
        forgotPassButton.setVisibility(View.GONE);
        notificationButton.setVisibility(View.GONE);
        addContentButton.setVisibility(View.GONE);
        addStreamNewsButton.setVisibility(View.GONE);
        complaintHistoryButton.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
        registerButton.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
    }




    @Override
    public void onClick(View v)
    {
        LatLng _latLng;
        // The stored coordinates are written into extras on every click, before the view id is
        // matched.
        extras.putDouble("lat", latitude);
        extras.putDouble("lng", longitude);
        _latLng = new LatLng(latitude, longitude);
        // An id without a case does nothing.
        switch (v.getId())
        {
            case R.id.member_login:
                 startActivity(new Intent(getActivity(), MemberLoginActivity.class));
                break;

            // Logout does not act immediately; it only opens the confirmation dialog.
            case R.id.member_logout:
                showLogoutDialog();
                break;

            case R.id.member_forgot:
                startActivity(new Intent(getActivity(), ForgotPassActivity.class));
                break;
            case R.id.member_notification:
                 startActivity(new Intent(getActivity(), NotificationActivity.class));
                break;
            case R.id.member_add_content:
                startActivity(new Intent(getActivity(), AddContentActivity.class));
                break;
            case R.id.member_add_stream:
                startActivity(new Intent(getActivity(), AddStreamNewsActivity.class));
                break;

            case R.id.member_complaint_history:
                startActivity(new Intent(getActivity(), RiwayatAduanActivity.class));
                break;

            case R.id.member_register:
                startActivity(new Intent(getActivity(), RegisterMemberActivity.class));
                break;
        }
    }


    /**
     * Builds a confirmation dialog. Its positive button performs the logout steps in order, and
     * its negative button only cancels.
     */
    public final void showLogoutDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.logout);
        builder.setMessage(R.string.are_you_sure_to_logout);
        // The last step casts the host to HomeActivity, so this fragment must be hosted by
        // HomeActivity when logout is confirmed.
        builder.setPositiveButton(R.string.lb_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                //stop service
                if (isServiceRunning(SocketService.class))
                {
                    // The stop request is sent only when isServiceRunning finds SocketService
                    // among the running services.
                    serviceIntent = new Intent(getContext(),SocketService.class);
                    getContext().stopService(serviceIntent);
                }


                /* delete member data ... */
                AppUtils.saveBooleanToPrefs(getContext(), "is_member_login", false);
                // Each member_* key is removed so that updateLoginView later sees an empty
                // member_name and shows the guest layout. The two login flags are set to false
                // rather than removed.
                AppUtils.removeStringFromPrefs(getContext(), "member_id");
                AppUtils.removeStringFromPrefs(getContext(), "member_name");
                AppUtils.removeStringFromPrefs(getContext(), "member_username");
                AppUtils.removeStringFromPrefs(getContext(), "member_email");
                AppUtils.removeStringFromPrefs(getContext(), "member_phone");
                AppUtils.removeStringFromPrefs(getContext(), "member_address");
                AppUtils.removeStringFromPrefs(getContext(), "member_national");
                AppUtils.saveBooleanToPrefs(getContext(), "islogin", false);
                AppUtils.removeStringFromPrefs(getContext(), "member_last_login");
                AppUtils.removeStringFromPrefs(getContext(), "member_token");


                //remove subscription to the general topic
                FirebaseMessaging.getInstance().unsubscribeFromTopic("general");
                ((HomeActivity) getActivity()).showHomeFragment();
            }
        });
        builder.setNegativeButton(R.string.lb_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        // The window attributes are changed before show so that the custom animation applies from
        // the dialog's first appearance.
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogAnimation;
        dialog.show();
    }


    /**
     * Scans the running services and compares fully qualified class names; Integer.MAX_VALUE asks
     * for every entry rather than a capped count. It needs an attached activity, since getActivity
     * supplies the ActivityManager.
     */
    public final boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("isMyServiceRunning?", true+"");
                return true;
            }
        }
        // Reached only when no running service matched, so false is logged and returned.
        Log.i ("isMyServiceRunning?", false+"");
        return false;
    }


}
