/*
 * Keeps one shared Socket.IO client for the whole process, created when the first holder is built.
 * getInstance creates the holder lazily through the synchronized createInstance, then replaces its
 * context with the caller's on every call. The socket address comes from a native call when the
 * class loads. The client is configured with forceNew and automatic reconnection.
 */
package unnamed;

import android.content.Context;

import id.go.synoza.jogjaistimewa.utils.CoreNative;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

public class ApiClientHolder {

    public static final String apiKey = CoreNative.getSocketUrl();

    public static ApiClientHolder instance;

    public Socket client;

    public Context context;

    /**
     * The context argument is not stored here; only getInstance assigns the context field.
     */
    public ApiClientHolder(Context context) {
        this.client = createClient();
    }

    public static ApiClientHolder getInstance(Context context) {
        if (ApiClientHolder.instance == null) {
            // The unsynchronized null check is repeated under the lock in createInstance, so two
            // racing first callers still share one holder.
            ApiClientHolder.instance = ApiClientHolder.createInstance(context);
        }

        ApiClientHolder instance = ApiClientHolder.instance;

        // The holder keeps whichever context was passed most recently.
        instance.context = context;

        return instance;
    }

    public static synchronized ApiClientHolder createInstance(Context context) {
        if (ApiClientHolder.instance == null) {
            ApiClientHolder.instance = new ApiClientHolder(context);
        }

        return ApiClientHolder.instance;
    }

    public Socket createClient() {
        try {
            IO.Options options = new IO.Options();

            options.forceNew = true;
            options.reconnection = true;

            client = IO.socket(apiKey, options);

            return client;
        }
        catch (URISyntaxException e) {
            // A malformed socket address surfaces as an unchecked exception from the first
            // getInstance call.
            throw new RuntimeException(e);
        }
    }

    public Socket getClient() {
        return client;
    }
}
