package launcher;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.List;

/**
 * Host stand-in for the network: addresses fixed in the app's code (other hosts than this
 * machine) are sent to the stand-in server as to an HTTP proxy, so they are never called. https
 * addresses are opened as plain http through the same proxy. Installed once per JVM by the
 * launcher and the tests.
 */
public final class NetworkRouting {

    private NetworkRouting() {
    }

    public static synchronized void install(final int serverPort) {
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", serverPort));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                boolean local = host == null || host.equals("localhost") || host.startsWith("127.");
                return Collections.singletonList(local ? Proxy.NO_PROXY : proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // the factory can be set once per JVM; Robolectric may load this class more than once
        if (System.getProperty("stub.routing.installed") == null) {
            System.setProperty("stub.routing.installed", "true");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }
            });
        }
    }

    /**
     * OkHttp, under Picasso, sends https through the proxy above as a tunnel (CONNECT), which the
     * stand-in server does not answer: Picasso's instance is given a client that sends https
     * addresses as plain http instead. Once per app (a later call finds it set).
     */
    public static void installPicasso(android.content.Context app) {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().scheme("http").build()).build()))
                .build();
        try {
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(app)
                    .downloader(new com.squareup.picasso.OkHttp3Downloader(client)).build());
        } catch (IllegalStateException alreadySet) {
            // the first app's instance stays, as Picasso.get() keeps it
        }
    }
}
