/*
 * Shows the edit-profile layout; the activity adds no behaviour beyond inflating it.
 */
package id.go.synoza.jogjaistimewa.membership;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import id.go.synoza.jogjaistimewa.R;

public class EditProfileActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
    }
}
