// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: why a
// GoogleApiClient failed to connect (the stand-in client always connects, so none is ever made).
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
