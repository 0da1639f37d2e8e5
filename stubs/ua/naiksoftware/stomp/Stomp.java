// Stand-in for the StompProtocolAndroid library (ua.naiksoftware.stomp): the entry point that
// creates a STOMP 1.2 client speaking over an OkHttp WebSocket.
package ua.naiksoftware.stomp;

public class Stomp {

    public enum ConnectionProvider {
        OKHTTP
    }

    private Stomp() {
    }

    /**
     * Creates a client for the given ws:// or wss:// URL. Nothing is opened until connect().
     */
    public static StompClient over(ConnectionProvider provider, String url) {
        return new StompClient(url);
    }
}
