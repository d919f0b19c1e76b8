/*
 * Executes a Volley request with extra headers and returns an Apache HttpResponse.
 */
package unnamed;

import java.util.Map;

import org.apache.http.HttpResponse;
import com.android.volley.Request;

public interface HttpStack {
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders);
}
