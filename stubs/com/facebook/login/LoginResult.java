// Stand-in for the Facebook SDK's com.facebook.login.LoginResult: the outcome of a successful login, as
// a run or test hands it to LoginManager.setNextResult.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
