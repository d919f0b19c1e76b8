/*
 * Adds nothing of its own; it inherits everything from BaseActivity2.
 */
package unnamed;

public class ViewModelActivity extends BaseActivity2 {
}
