// Stand-in for the StompProtocolAndroid library (ua.naiksoftware.stomp): a STOMP 1.2 client over an
// OkHttp WebSocket. It sends CONNECT when the socket opens, SUBSCRIBE for each topic() stream once
// CONNECTED has arrived, delivers matching MESSAGE frames, sends "\n" heart-beats at the negotiated
// interval and reports OPENED, CLOSED and ERROR on lifecycle().
package ua.naiksoftware.stomp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompMessage;

public class StompClient {
    private final String url;
    private final OkHttpClient okHttpClient;
    private final FlowableProcessor<LifecycleEvent> lifecycleProcessor =
            PublishProcessor.<LifecycleEvent>create().toSerialized();

    /** The topic() streams that are subscribed, by subscription id. */
    private final Map<String, TopicSubscription> subscriptions = new LinkedHashMap<>();
    private int nextSubscriptionId = 0;

    private int clientHeartbeat = 0;
    private int serverHeartbeat = 0;

    /** The open socket, or null. Callbacks from any other socket are ignored. */
    private WebSocket webSocket;
    /** True once the server has answered CONNECT with CONNECTED. */
    private boolean stompConnected = false;
    private Disposable heartbeatTask;

    StompClient(String url) {
        this.url = url;
        // A read timeout would drop a quiet socket, so it is turned off.
        this.okHttpClient = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
    }

    /** How often, in ms, the server should send heart-beats (0 = never). */
    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    /** How often, in ms, this client can send heart-beats (0 = never). */
    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    /** OPENED, CLOSED and ERROR events, shared by every subscriber. */
    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycleProcessor.onBackpressureBuffer();
    }

    /** Opens the WebSocket. Does nothing while a socket is already open. */
    public synchronized void connect() {
        if (webSocket != null) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        webSocket = okHttpClient.newWebSocket(request, new Listener());
    }

    /** Sends DISCONNECT, closes the socket and reports CLOSED. */
    public void disconnect() {
        WebSocket ws;
        synchronized (this) {
            ws = webSocket;
        }
        if (ws == null) {
            return;
        }
        ws.send(StompFrames.compile("DISCONNECT", new LinkedHashMap<>(), null));
        ws.close(1000, null);
        finish(ws, new LifecycleEvent(LifecycleEvent.Type.CLOSED));
    }

    /**
     * Messages sent to the destination. Subscribing sends SUBSCRIBE (right away when connected,
     * otherwise once CONNECTED arrives); disposing sends UNSUBSCRIBE.
     */
    public Flowable<StompMessage> topic(String destination) {
        return Flowable.create(emitter -> {
            TopicSubscription subscription = addSubscription(destination, emitter);
            emitter.setCancellable(() -> removeSubscription(subscription));
        }, BackpressureStrategy.BUFFER);
    }

    private synchronized TopicSubscription addSubscription(String destination,
                                                           FlowableEmitter<StompMessage> emitter) {
        TopicSubscription subscription =
                new TopicSubscription(String.valueOf(nextSubscriptionId++), destination, emitter);
        subscriptions.put(subscription.id, subscription);
        if (stompConnected) {
            sendSubscribe(subscription);
        }
        return subscription;
    }

    private synchronized void removeSubscription(TopicSubscription subscription) {
        if (subscriptions.remove(subscription.id) != null && stompConnected) {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("id", subscription.id);
            webSocket.send(StompFrames.compile("UNSUBSCRIBE", headers, null));
        }
    }

    private void sendSubscribe(TopicSubscription subscription) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("id", subscription.id);
        headers.put("destination", subscription.destination);
        headers.put("ack", "auto");
        webSocket.send(StompFrames.compile("SUBSCRIBE", headers, null));
    }

    private synchronized boolean isCurrent(WebSocket ws) {
        return ws == webSocket;
    }

    private void sendConnect(WebSocket ws) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("accept-version", "1.1,1.2");
        headers.put("host", ws.request().url().host());
        headers.put("heart-beat", clientHeartbeat + "," + serverHeartbeat);
        ws.send(StompFrames.compile("CONNECT", headers, null));
    }

    private synchronized void onConnected(WebSocket ws, StompMessage connected) {
        if (ws != webSocket) {
            return;
        }
        stompConnected = true;
        startHeartbeat(ws, connected.findHeader("heart-beat"));
        for (TopicSubscription subscription : subscriptions.values()) {
            sendSubscribe(subscription);
        }
    }

    /**
     * The server's heart-beat header is "sx,sy"; sy is how often it wants to hear from us. Both
     * sides must agree (non-zero) and the slower of the two wins.
     */
    private void startHeartbeat(WebSocket ws, String serverHeader) {
        int serverWants = 0;
        if (serverHeader != null) {
            String[] parts = serverHeader.split(",");
            if (parts.length == 2) {
                try {
                    serverWants = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException ignored) {
                    serverWants = 0;
                }
            }
        }
        if (clientHeartbeat <= 0 || serverWants <= 0) {
            return;
        }
        long interval = Math.max(clientHeartbeat, serverWants);
        heartbeatTask = Flowable.interval(interval, interval, TimeUnit.MILLISECONDS)
                .subscribe(tick -> ws.send("\n"));
    }

    private void onMessageFrame(WebSocket ws, StompMessage message) {
        List<TopicSubscription> targets = new ArrayList<>();
        synchronized (this) {
            if (ws != webSocket) {
                return;
            }
            String id = message.findHeader("subscription");
            String destination = message.findHeader("destination");
            for (TopicSubscription subscription : subscriptions.values()) {
                if (id != null ? id.equals(subscription.id)
                        : subscription.destination.equals(destination)) {
                    targets.add(subscription);
                }
            }
        }
        for (TopicSubscription subscription : targets) {
            subscription.emitter.onNext(message);
        }
    }

    /**
     * Forgets the socket, stops the heart-beats and reports the event, once per socket.
     */
    private void finish(WebSocket ws, LifecycleEvent event) {
        synchronized (this) {
            if (ws != webSocket) {
                return;
            }
            webSocket = null;
            stompConnected = false;
            if (heartbeatTask != null) {
                heartbeatTask.dispose();
                heartbeatTask = null;
            }
        }
        lifecycleProcessor.onNext(event);
    }

    private static final class TopicSubscription {
        final String id;
        final String destination;
        final FlowableEmitter<StompMessage> emitter;

        TopicSubscription(String id, String destination, FlowableEmitter<StompMessage> emitter) {
            this.id = id;
            this.destination = destination;
            this.emitter = emitter;
        }
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket ws, Response response) {
            if (!isCurrent(ws)) {
                return;
            }
            lifecycleProcessor.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
            sendConnect(ws);
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            for (StompMessage frame : StompFrames.parseAll(text)) {
                switch (frame.getStompCommand()) {
                    case "CONNECTED":
                        onConnected(ws, frame);
                        break;
                    case "MESSAGE":
                        onMessageFrame(ws, frame);
                        break;
                    case "ERROR":
                        String message = frame.findHeader("message");
                        String detail = frame.getPayload().isEmpty() ? "" : ": " + frame.getPayload();
                        ws.close(1000, null);
                        finish(ws, new LifecycleEvent(LifecycleEvent.Type.ERROR,
                                new Exception("STOMP ERROR " + (message != null ? message : "") + detail)));
                        return;
                    default:
                        // RECEIPT and anything else need no action.
                        break;
                }
            }
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            onMessage(ws, bytes.utf8());
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            // Answer the server's close so that onClosed follows.
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            finish(ws, new LifecycleEvent(LifecycleEvent.Type.CLOSED));
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            Exception exception = t instanceof Exception ? (Exception) t : new Exception(t);
            finish(ws, new LifecycleEvent(LifecycleEvent.Type.ERROR, exception));
        }
    }
}
