/*
 * Shows the activity_detail_profil layout and nothing more; it holds no state and handles no
 * input.
 */
package id.go.synoza.jogjaistimewa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DetailProfilActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_profil);
    }

}
