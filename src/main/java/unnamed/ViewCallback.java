/*
 * Declares primary and secondary click callbacks for views, extending BaseCallback.
 */
package unnamed;

import android.view.View;

public interface ViewCallback extends BaseCallback {
    public abstract void onSecondaryClick(View v);
    public abstract void onPrimaryClick(View v);

}
