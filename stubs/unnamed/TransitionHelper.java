// Stand-in for PreLollipopTransition's ActivityTransitionLauncher: starts an activity with the
// on-screen bounds of a shared view in its extras, without a window animation, so that the
// started activity (uv0) can grow its own view out of those bounds.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class TransitionHelper {

    public static final String EXTRA_BOUNDS = "unnamed.TransitionHelper.bounds";

    private final Activity activity;
    private View sharedElement;

    private TransitionHelper(Activity activity) {
        this.activity = activity;
    }

    public static TransitionHelper with(Activity activity) {
        return new TransitionHelper(activity);
    }

    public TransitionHelper addSharedElement(View view) {
        sharedElement = view;
        return this;
    }

    public void startActivity(Intent intent) {
        if (sharedElement != null) {
            int[] location = new int[2];
            sharedElement.getLocationOnScreen(location);
            intent.putExtra(EXTRA_BOUNDS, new int[]{location[0], location[1], sharedElement.getWidth(), sharedElement.getHeight()});
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
