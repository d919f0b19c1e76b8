// Stand-in for the Facebook SDK's com.facebook.GraphRequest: no Graph API server is reachable, so the
// "me" request answers, on the main looper, the user object a run or test handed to setMeObject, else
// one holding only the access token's user id.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static JSONObject meObject;

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** Stand-in only: the user object that "me" requests answer (null: only the token's user id). */
    public static synchronized void setMeObject(JSONObject object) {
        meObject = object;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void executeAsync() {
        final JSONObject object = me();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }

    private JSONObject me() {
        synchronized (GraphRequest.class) {
            if (meObject != null) {
                return meObject;
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put("id", accessToken != null ? accessToken.getUserId() : null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
