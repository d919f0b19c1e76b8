// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn: nobody is
// signed in. The sign-in activity result (however delivered) completes with the account a run or test
// handed to setNextResult, else fails as cancelled (ApiException 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {

    public static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount nextResult;

    /** Stand-in only: the account the next sign-in ends with (null: the next sign-in is cancelled). */
    public static synchronized void setNextResult(GoogleSignInAccount account) {
        nextResult = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        if (nextResult != null) {
            source.setResult(nextResult);
            nextResult = null;
        } else {
            source.setException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        return source.getTask();
    }
}
