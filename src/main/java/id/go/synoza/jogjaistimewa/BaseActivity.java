/*
 * Gives every screen that extends it the same setup: window feature, slide animations and a custom
 * action bar with an up arrow. The shared AppConfig.skipTransitions flag switches the animations
 * off both when a screen opens and when it pauses.
 */
package id.go.synoza.jogjaistimewa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppConfig;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before the action bar is touched further down, because window features must be
        // requested before content is added.
        supportRequestWindowFeature(5);

        // transition animations are skipped while the flag is set
        if (!AppConfig.skipTransitions)
            overridePendingTransition(R.anim.slide_pause,R.anim.slide_resume);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The custom view is shown only because setDisplayShowCustomEnabled(true) was set just
        // above.
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!AppConfig.skipTransitions)
            overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
    }

    @Override
    public void onDestroy() {
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }
}
