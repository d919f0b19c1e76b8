/*
 * Fetches JSON from a URL or a local file and turns it into map markers through subclass hooks.
 * loadRoutes chains openStream, readText, JSON parsing and the abstract parseRoutes, and turns a
 * null URL, a failed open or unparseable text into a NullPointerException, so callers see one
 * failure type. Subclasses supply buildUrl for the request address and parseRoutes for the marker
 * list.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RouteLoader extends BaseLoader {

    public abstract String buildUrl(double lat, double lng, double radius, float zoom, String apiKey);

    /**
     * Returns an open stream, or null when opening fails; the caller owns the stream and must
     * close it.
     */
    public static InputStream openStream(String url) {
        if (url == null)
            throw new NullPointerException();

        InputStream is = null;
        URLConnection conn = null;
        try {
            if(url.startsWith("file://")) {
                return new FileInputStream(url.replace("file://", ""));
            } else {
                URL aURL = new URL(url);
                conn = aURL.openConnection();
                // Both timeouts are 10000 ms, that is ten seconds each for connecting and for
                // waiting on data.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                is = conn.getInputStream();
                return is;
            }
        } catch (Exception ex) {
            try {
                is.close();
            } catch (Exception ex2) {
            }
            try {
                if(conn != null && conn instanceof HttpURLConnection)
                    ((HttpURLConnection) conn).disconnect();
            } catch (Exception ex2) {
            }
            ex.printStackTrace();
            return null;
        }
    }

    public abstract List<MapMarker> parseRoutes(JSONObject json);

    /**
     * Reads the whole stream line by line, ending every line with "\n", and closes the stream in
     * the finally block; a read error is logged and the text read so far is returned.
     */
    public String readText(InputStream stream) {
        if(stream == null)
            throw new NullPointerException();

        BufferedReader in = new BufferedReader(new InputStreamReader(stream), 8192);
        StringBuilder buffer = new StringBuilder();
        String line = "";

        try {
            while ((line = in.readLine()) != null)
                buffer.append(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return buffer.toString();
    }

    public List<MapMarker> loadRoutes(String url) {
        if(url == null)
            throw new NullPointerException();

        InputStream stream = openStream(url);
        if(stream == null)
            throw new NullPointerException();

        String jsonString = readText(stream);
        if(jsonString == null)
            throw new NullPointerException();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonObject == null)
            throw new NullPointerException();

        return parseRoutes(jsonObject);
    }
}
