package server;

/** Stand-in server endpoints of the start and the home screen. */
final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(StubServer server) {
    }
}
