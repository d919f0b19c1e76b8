package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of ViewModelActivity.
 */
public class BaseActivity2 extends AppCompatActivity {
}
