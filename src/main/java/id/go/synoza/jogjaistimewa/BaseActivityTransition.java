package id.go.synoza.jogjaistimewa;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens opened with a shared-element transition.
 */
public class BaseActivityTransition extends AppCompatActivity {
}
