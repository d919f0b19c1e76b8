/*
 * Shows one button that either launches a fixed installed app or opens that app's store page.
 * onCreate asks the package manager for the package's launch intent once and labels the button
 * from the result. The click listener later starts either that intent or a market: URI intent.
 */
package id.go.synoza.jogjaistimewa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppUtils;

public class DummyActivity extends AppCompatActivity {

    public Button actionButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dummy_activity);
        actionButton = findViewById(R.id.btn_action);

        // A one-element array lets the anonymous listener read the lookup result, since captured
        // locals must be effectively final. Slot 0 stays null when the package has no launch
        // intent or the lookup throws.
        final Intent[] LaunchIntent = {null};
        final PackageManager pkManager = getApplicationContext().getPackageManager();

        try {

            LaunchIntent[0] = pkManager.getLaunchIntentForPackage("com.webpakar.alwa");
            if(LaunchIntent[0] == null){
                actionButton.setText("Install Aplikasi Alwa Jogja Istimewa");
            } else {
                actionButton.setText("Buka Aplikasi Alwa Jogja Istimewa");
            }
        } catch (Exception e) {
            AppUtils.log("e", ""+e.getMessage());
        }

        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent target = LaunchIntent[0];
                if (target == null) {
                    target = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.webpakar.alwa"));  // open app on store
                } else {
                    LaunchIntent[0].addCategory(Intent.CATEGORY_LAUNCHER);  // open app
                }

                try {
                    startActivity(target);
                } catch (ActivityNotFoundException e) {
                    // If no app handles the market: scheme, the click is only logged.
                    AppUtils.log("e", ""+e.getMessage());
                }
            }
        });
    }
}
