// Stand-in for the Facebook SDK's com.facebook.AccessTokenTracker: tracks from its creation, and is told
// each change of the current access token.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> tracking = new ArrayList<>();

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (tracking) {
            if (!tracking.contains(this)) {
                tracking.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (tracking) {
            tracking.remove(this);
        }
    }

    static void notifyChanged(AccessToken oldToken, AccessToken newToken) {
        List<AccessTokenTracker> trackers;
        synchronized (tracking) {
            trackers = new ArrayList<>(tracking);
        }
        // Runs at once on the setting thread, whereas the SDK delivers a local broadcast later on
        // the main thread.
        for (AccessTokenTracker tracker : trackers) {
            tracker.onCurrentAccessTokenChanged(oldToken, newToken);
        }
    }
}
