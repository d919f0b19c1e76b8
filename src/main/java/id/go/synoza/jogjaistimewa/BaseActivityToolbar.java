package id.go.synoza.jogjaistimewa;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that set their own Toolbar as the action bar.
 */
public class BaseActivityToolbar extends AppCompatActivity {
}
