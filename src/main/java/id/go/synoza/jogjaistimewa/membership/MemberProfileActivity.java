/*
 * Shows the signed-in member's name, username, email and last login, read from shared prefs, and
 * links to adding stream news and editing the profile. Logout goes through a confirm dialog. On
 * confirm it stops SocketService if it is running, marks the member as logged out, removes the
 * stored member strings and returns to MainActivity.
 */
package id.go.synoza.jogjaistimewa.membership;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import id.go.synoza.jogjaistimewa.MainActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.helper.SocketService;

import unnamed.AppUtils;

public class MemberProfileActivity extends AppCompatActivity {

    public LinearLayout logoutLayout,addStreamNewsLayout,sectionLayout;
    public RelativeLayout editProfileLayout;
    public TextView nameTextView, usernameTextView, emailTextView, lastLoginTextView;
    /**
     * Read from prefs once in onCreate and set on the text views there. Later changes to prefs
     * appear only when the activity is created again.
     */
    public String memberName, memberUsername, memberEmail, memberLastLogin;

    // SOCKET
    public Intent socketServiceIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_profile);

        // MEMBER PROFILE CONTENT
        logoutLayout = findViewById(R.id.logout_linear_layout);
        addStreamNewsLayout = findViewById(R.id.add_stream_news_linear_layout);
        sectionLayout = findViewById(R.id.section_linear_layout);
        editProfileLayout = findViewById(R.id.edit_profile_relative_layout);
        nameTextView = findViewById(R.id.member_name_text_view);
        usernameTextView = findViewById(R.id.member_username_text_view);
        emailTextView = findViewById(R.id.member_email_text_view);
        lastLoginTextView = findViewById(R.id.member_last_login_text_view);

        // GET MEMBER PROFILE
        memberName = AppUtils.getStringFromPrefs(this, "member_name");
        memberUsername = AppUtils.getStringFromPrefs(this, "member_username");
        memberEmail = AppUtils.getStringFromPrefs(this, "member_email");
        memberLastLogin = AppUtils.getStringFromPrefs(this, "member_last_login");

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog(view);
            }
        });

        addStreamNewsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MemberProfileActivity.this,AddStreamNewsActivity.class));
            }
        });

        editProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MemberProfileActivity.this,EditProfileActivity.class));
            }
        });

        nameTextView.setText(memberName);
        usernameTextView.setText(memberUsername);
        emailTextView.setText(memberEmail);
        lastLoginTextView.setText(memberLastLogin);
    }

    //SOCKET
    public final boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }

    public final void showLogoutDialog(final View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MemberProfileActivity.this);
        builder.setTitle(R.string.logout_title);
        builder.setMessage(R.string.logout_message);
        builder.setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The service is stopped only when the lookup finds it running. The intent is kept
                // in the socketServiceIntent field.
                if (isServiceRunning(SocketService.class)) {
                    socketServiceIntent = new Intent(MemberProfileActivity.this, SocketService.class);
                    stopService(socketServiceIntent);
                }

                // The login flag is written as false rather than removed, so the key stays
                // present. Each member string listed below is deleted.
                AppUtils.saveBooleanToPrefs(MemberProfileActivity.this,"is_member_login",false);
                AppUtils.removeStringFromPrefs(MemberProfileActivity.this,"member_token");
                AppUtils.removeStringFromPrefs(MemberProfileActivity.this,"member_id");
                AppUtils.removeStringFromPrefs(MemberProfileActivity.this,"member_name");
                AppUtils.removeStringFromPrefs(MemberProfileActivity.this,"member_email");
                AppUtils.removeStringFromPrefs(MemberProfileActivity.this,"member_last_login");
                // MainActivity is started before finish(), so closing this screen leaves the user
                // there and not on the profile.
                startActivity(new Intent(MemberProfileActivity.this, MainActivity.class));
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        // The animation style is set on the created dialog's window before show(), so it applies
        // when the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

}
