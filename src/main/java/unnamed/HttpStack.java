package unnamed;

import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Implementations perform the request, also given additionalHeaders, and return the Apache
 * HttpResponse.
 */
public interface HttpStack {
    HttpResponse performRequest(HttpRequest<?> request, Map<String, String> additionalHeaders);
}
