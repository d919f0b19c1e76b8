/*
 * Shows a fixed layout with an up arrow that closes the screen like the back key.
 */
package id.go.synoza.jogjaistimewa.helper;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import id.go.synoza.jogjaistimewa.R;

/**
 * Placeholder screen for a service that is not available yet.
 */
public class ComingSoonPageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coming_soon);
        // Enabling the up arrow makes a tap arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
