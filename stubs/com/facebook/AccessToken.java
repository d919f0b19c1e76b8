// Stand-in for the Facebook SDK's com.facebook.AccessToken: a signed-in user's token. There is no current
// token until a login that a run or test handed a result to (see LoginManager.setNextResult) succeeds.
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Replaces the current token and tells the started AccessTokenTrackers. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = token;
        }
        if (old != token) {
            AccessTokenTracker.notifyChanged(old, token);
        }
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " userId:" + userId + "}";
    }
}
