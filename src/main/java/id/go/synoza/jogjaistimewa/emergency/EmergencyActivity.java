/*
 * Shows the emergency menu with three tappable panels for image, location and call reports. Each
 * tap either opens the matching report screen or, when the stored "islogin" flag is false, opens
 * MemberLoginActivity with a NEXT_ACTIVITY extra naming the report screen that was asked for.
 * onCreate inflates the layout, sets up the toolbar with an up arrow and binds the three panels
 * before wiring their listeners.
 */
package id.go.synoza.jogjaistimewa.emergency;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;

import unnamed.AppUtils;

/**
 * Halaman pelaporan darurat
 * Emergency reporting activity
 */
public class EmergencyActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public LinearLayout imageLayout;
    public LinearLayout locationLayout;
    public RelativeLayout callLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emergency);

        //Set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.emergency));
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, and the guard skips the up-arrow setup in that case
        // instead of throwing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left);
        }

        imageLayout = (LinearLayout) findViewById(R.id.image_layout);
        locationLayout = (LinearLayout) findViewById(R.id.location_layout);
        callLayout = (RelativeLayout) findViewById(R.id.call_layout);

        // Must run after the findViewById calls above, because the listeners are attached to these
        // fields and a null field would throw here.
        setupClickListeners();

    }

    /**
     * Klik listener, untuk aksi ketika tombol diklik
     * On click listener, for the action when button is clicked
     */
    public final void setupClickListeners(){

        // Each listener reads the "islogin" flag again on every tap instead of once in onCreate,
        // so a login finished after this screen opened takes effect on the next tap.
        imageLayout.setOnClickListener(v -> {
            boolean isLogin = AppUtils.getBooleanFromPrefs(this, "islogin");
            if (isLogin){
                Intent i = new Intent(EmergencyActivity.this, EmergencyImageActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is set on each of the six launches in this method, for
                // both the report screens and the login screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                Intent i = new Intent(EmergencyActivity.this, MemberLoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This extra tells MemberLoginActivity which report was requested. The three
                // values EMERGENCY_IMAGE, EMERGENCY_LOCATION and EMERGENCY_CALL must stay distinct
                // so the three panels can be told apart.
                i.putExtra("NEXT_ACTIVITY", "EMERGENCY_IMAGE");
                startActivity(i);
            }
        });

        locationLayout.setOnClickListener(v -> {
            boolean isLogin = AppUtils.getBooleanFromPrefs(this, "islogin");
            if (isLogin){
                Intent i = new Intent(EmergencyActivity.this, EmergencyLocationActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                Intent i = new Intent(EmergencyActivity.this, MemberLoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("NEXT_ACTIVITY", "EMERGENCY_LOCATION");
                startActivity(i);
            }
        });

        callLayout.setOnClickListener(v -> {
            boolean isLogin = AppUtils.getBooleanFromPrefs(this, "islogin");
            if (isLogin){
                Intent i = new Intent(EmergencyActivity.this, EmergencyCallActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                Intent i = new Intent(EmergencyActivity.this, MemberLoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("NEXT_ACTIVITY", "EMERGENCY_CALL");
                startActivity(i);
            }
        });
    }

}
