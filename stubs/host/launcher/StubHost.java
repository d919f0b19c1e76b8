package launcher;

import java.io.IOException;

import server.StubServer;

/**
 * Host stand-in: starts the stand-in server once per JVM, points the CoreNative stand-in at it
 * (system property "stub.server.url"), installs the network routing and starts the socket server
 * (SocketHost). Used by the launcher and the tests.
 */
public final class StubHost {

    private static StubServer server;

    private StubHost() {
    }

    public static synchronized String start() {
        String url = System.getProperty("stub.server.url");
        if (url != null) {
            return url;
        }
        try {
            server = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("stub.server.url", server.url());
        NetworkRouting.install(server.port());
        SocketHost.start();
        return server.url();
    }
}
