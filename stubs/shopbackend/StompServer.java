// Stand-in for the shop backend: the WebSocket endpoint /ws?accessToken=... speaking STOMP 1.2
// over text frames (CONNECT/STOMP, SUBSCRIBE, UNSUBSCRIBE, DISCONNECT, heart-beats) and
// publishing MESSAGE frames to the subscribers of a destination.
package shopbackend;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

final class StompServer extends WebSocketServer {

    /** What one WebSocket connection has told the server so far. */
    private static final class Session {
        volatile boolean connected;
        final Map<String, String> subscriptions = new ConcurrentHashMap<>(); // id -> destination
        volatile ScheduledFuture<?> heartBeat;
    }

    private static final class Frame {
        String command;
        final Map<String, String> headers = new LinkedHashMap<>();
        String body = "";
    }

    private final Store store;
    private final Tokens tokens;
    private final ScheduledExecutorService heartBeats;
    private final AtomicLong messageIds = new AtomicLong();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    StompServer(int port, Store store, Tokens tokens) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.store = store;
        this.tokens = tokens;
        this.heartBeats = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "shopbackend-stomp-heartbeat");
            t.setDaemon(true);
            return t;
        });
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts the server and waits until its port is bound. */
    void startAndWait() {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("WebSocket server did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        if (startError != null) {
            throw new IllegalStateException("WebSocket server could not start", startError);
        }
    }

    void shutdown() {
        heartBeats.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends body as a MESSAGE frame to every subscription on destination. */
    void publish(String destination, String body) {
        for (WebSocket conn : getConnections()) {
            Session session = conn.getAttachment();
            if (session == null || !session.connected) {
                continue;
            }
            for (Map.Entry<String, String> subscription : session.subscriptions.entrySet()) {
                if (!destination.equals(subscription.getValue())) {
                    continue;
                }
                Frame frame = new Frame();
                frame.command = "MESSAGE";
                frame.headers.put("destination", destination);
                frame.headers.put("subscription", subscription.getKey());
                frame.headers.put("message-id", String.valueOf(messageIds.incrementAndGet()));
                frame.headers.put("content-type", "application/json");
                frame.headers.put("content-length",
                        String.valueOf(body.getBytes(StandardCharsets.UTF_8).length));
                frame.body = body;
                send(conn, frame);
            }
        }
    }

    // ---- handshake ----

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
            ClientHandshake request) throws InvalidDataException {
        ServerHandshakeBuilder response = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        String resource = request.getResourceDescriptor();
        int question = resource.indexOf('?');
        String path = question < 0 ? resource : resource.substring(0, question);
        if (!path.equals("/ws")) {
            // The library answers a refused handshake with "404 WebSocket Upgrade Failure".
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "Unknown path " + path);
        }
        String token = question < 0 ? null : queryValue(resource.substring(question + 1), "accessToken");
        Store.User user = null;
        if (token != null) {
            JsonObject claims = tokens.verify(token, Tokens.ACCESS);
            user = claims == null ? null : store.userByUsername(claims.get("sub").getAsString());
        }
        if (user == null) {
            // The library always writes a 404 for a refused handshake. Our 401 is queued first; it
            // carries Content-Length and Connection: close, so the client reads only that answer.
            String body = "{\"message\":\"Unauthorized\"}";
            String http = "HTTP/1.1 401 Unauthorized\r\n"
                    + "Content-Type: application/json\r\n"
                    + "Content-Length: " + body.length() + "\r\n"
                    + "Connection: close\r\n\r\n" + body;
            ((WebSocketImpl) conn).outQueue.add(ByteBuffer.wrap(http.getBytes(StandardCharsets.US_ASCII)));
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "Unauthorized");
        }
        conn.setAttachment(new Session());
        return response;
    }

    private static String queryValue(String query, String name) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        return null;
    }

    // ---- WebSocket events ----

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session session = conn.getAttachment();
        if (session != null && session.heartBeat != null) {
            session.heartBeat.cancel(false);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            // A server-wide error; before onStart it means the port could not be bound.
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Session session = conn.getAttachment();
        if (session == null) {
            return;
        }
        // One text message may hold several NUL-terminated frames; "\n" alone is a heart-beat.
        for (String chunk : message.split("\0")) {
            String text = chunk.replaceFirst("^[\r\n]+", "");
            if (text.isEmpty()) {
                continue;
            }
            if (!handleFrame(conn, session, parse(text))) {
                return;
            }
        }
    }

    /** Returns false once the connection is being closed. */
    private boolean handleFrame(WebSocket conn, Session session, Frame frame) {
        String command = frame.command;
        // CONNECT and STOMP frames are answered without reading accept-version or host. STOMP 1.2
        // has the server choose the highest common version from accept-version and send ERROR when
        // there is none.
        if (command.equals("CONNECT") || command.equals("STOMP")) {
            connect(conn, session, frame);
            return true;
        }
        if (!session.connected) {
            return error(conn, "Belum CONNECT");
        }
        switch (command) {
            case "SUBSCRIBE": {
                String id = frame.headers.get("id");
                String destination = frame.headers.get("destination");
                if (id == null || destination == null) {
                    return error(conn, "SUBSCRIBE memerlukan header id dan destination");
                }
                // A receipt header on SUBSCRIBE or UNSUBSCRIBE gets no RECEIPT here; only
                // DISCONNECT answers one. STOMP 1.2 lets any client frame except CONNECT ask for a
                // receipt. The ack header is ignored too, so MESSAGE frames never carry an ack
                // header.
                session.subscriptions.put(id, destination);
                return true;
            }
            case "UNSUBSCRIBE": {
                String id = frame.headers.get("id");
                if (id == null) {
                    return error(conn, "UNSUBSCRIBE memerlukan header id");
                }
                session.subscriptions.remove(id);
                return true;
            }
            case "DISCONNECT": {
                String receipt = frame.headers.get("receipt");
                if (receipt != null) {
                    Frame reply = new Frame();
                    reply.command = "RECEIPT";
                    reply.headers.put("receipt-id", receipt);
                    send(conn, reply);
                }
                session.connected = false;
                conn.close();
                return false;
            }
            default:
                // SEND, ACK, NACK, BEGIN, COMMIT and ABORT all end here in ERROR and a closed
                // connection. A STOMP 1.2 server accepts them.
                return error(conn, "Perintah tidak didukung (" + command + ")");
        }
    }

    private void connect(WebSocket conn, Session session, Frame frame) {
        // heart-beat "cx,cy": the client sends every cx ms and wants one from us every cy ms.
        // We ask for none from the client and send at the interval the client wants.
        long wanted = 0;
        String heartBeat = frame.headers.get("heart-beat");
        if (heartBeat != null) {
            String[] parts = heartBeat.split(",");
            if (parts.length == 2) {
                try {
                    wanted = Math.max(0, Long.parseLong(parts[1].trim()));
                } catch (NumberFormatException ignored) {
                    wanted = 0;
                }
            }
        }
        Frame reply = new Frame();
        reply.command = "CONNECTED";
        reply.headers.put("version", "1.2");
        reply.headers.put("heart-beat", wanted + ",0");
        session.connected = true;
        send(conn, reply);

        if (session.heartBeat != null) {
            session.heartBeat.cancel(false);
            session.heartBeat = null;
        }
        if (wanted > 0) {
            session.heartBeat = heartBeats.scheduleAtFixedRate(() -> {
                if (conn.isOpen()) {
                    try {
                        conn.send("\n");
                    } catch (WebsocketNotConnectedException ignored) {
                        // Closed meanwhile; onClose cancels this task.
                    }
                }
            }, wanted, wanted, TimeUnit.MILLISECONDS);
        }
    }

    /** Sends an ERROR frame and closes the connection, as STOMP requires. */
    private boolean error(WebSocket conn, String message) {
        Frame frame = new Frame();
        frame.command = "ERROR";
        frame.headers.put("message", message);
        frame.headers.put("content-type", "text/plain");
        frame.body = message;
        send(conn, frame);
        conn.close();
        return false;
    }

    // ---- frames ----

    private static Frame parse(String text) {
        Frame frame = new Frame();
        int headerEnd = text.indexOf("\n\n");
        int bodyStart = headerEnd + 2;
        if (headerEnd < 0) {
            headerEnd = text.indexOf("\r\n\r\n");
            bodyStart = headerEnd + 4;
        }
        String head = headerEnd < 0 ? text : text.substring(0, headerEnd);
        // The body is everything after the first blank line, and the content-length header is
        // never read. In STOMP 1.2 that header fixes the body length and lets a body hold NUL
        // octets; here the NUL split in onMessage already ends the frame at the first NUL.
        frame.body = headerEnd < 0 ? "" : text.substring(bodyStart);
        String[] lines = head.split("\r?\n");
        frame.command = lines[0].trim();
        boolean escaped = !frame.command.equals("CONNECT");
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = lines[i].substring(0, colon);
            String value = lines[i].substring(colon + 1);
            if (escaped) {
                name = unescape(name);
                value = unescape(value);
            }
            // STOMP 1.2: when a header repeats, the first value counts.
            frame.headers.putIfAbsent(name, value);
        }
        return frame;
    }

    private static void send(WebSocket conn, Frame frame) {
        StringBuilder out = new StringBuilder(frame.command).append('\n');
        boolean escape = !frame.command.equals("CONNECTED");
        for (Map.Entry<String, String> header : frame.headers.entrySet()) {
            out.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        out.append('\n').append(frame.body).append('\0');
        try {
            conn.send(out.toString());
        } catch (WebsocketNotConnectedException ignored) {
            // The client went away; nothing to deliver to.
        }
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char next = s.charAt(++i);
                // An unknown escape such as "\t" keeps the character after the backslash, so "\t"
                // becomes "t". STOMP 1.2 makes an undefined escape a fatal protocol error. A
                // trailing lone backslash is kept as it is.
                out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
