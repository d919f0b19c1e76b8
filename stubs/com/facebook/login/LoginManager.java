// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: logInWithReadPermissions starts the
// login activity for result (request code 64206, as the real one); when that result comes back to the
// activity and on to its CallbackManager, the login succeeds with the result a run or test handed to
// setNextResult, else it is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

    private static LoginManager instance;
    private static LoginResult nextResult;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Stand-in only: the result the next login ends with (null: the next login is cancelled). */
    public static synchronized void setNextResult(LoginResult result) {
        nextResult = result;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            LoginResult result;
            synchronized (LoginManager.class) {
                result = nextResult;
                nextResult = null;
            }
            if (result == null) {
                callback.onCancel();
                return true;
            }
            AccessToken token = result.getAccessToken();
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(token.getUserId(), null));
            callback.onSuccess(result);
            return true;
        });
    }
}
