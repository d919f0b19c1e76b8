package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * The app's string request. Callers give the method, the URL and both listeners, and override
 * getParams, getHeaders, getBodyContentType or getBody where a request needs them.
 */
public class ApiStringRequest extends StringRequest {

    public ApiStringRequest(int method, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
