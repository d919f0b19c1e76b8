package launcher;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Host stand-in for the app's socket server (the address of CoreNative.stringSocketURL): a real
 * socket.io server (netty-socketio, Maven Central) on a loopback port, started once per JVM. The
 * CoreNative stand-in hands its address out through the system property "stub.socket.url".
 * It accepts every client that connects, as the app's client (SocketService) only connects.
 */
public final class SocketHost {

    private SocketHost() {
    }

    public static synchronized String start() {
        String url = System.getProperty("stub.socket.url");
        if (url != null) {
            return url;
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(freePort());
        SocketIOServer server = new SocketIOServer(config);
        server.start();
        url = "http://127.0.0.1:" + config.getPort();
        System.setProperty("stub.socket.url", url);
        return url;
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
