package com.dalrilix.kedaimaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.network.RequestQueueSingleton;
import com.dalrilix.kedaimaster.utils.CartManager;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.WebSocketManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import shopbackend.ShopBackend;

/**
 * Base of the app's tests: one stand-in backend for the whole run (MainConfig is pointed at it
 * before the app first reads it), reseeded before each test, and the app's singletons dropped so
 * each test starts like a fresh install.
 */
@RunWith(KedaiTestRunner.class)
public abstract class AppTest {

    private static final String BACKEND_KEY = "kedaimaster.test.backend";

    protected ShopBackend backend;
    private final TimeZone jvmZone = TimeZone.getDefault();

    @Before
    public void startBackend() throws Exception {
        // The shop's devices run in WIB, the zone the app and its backend reckon dates in.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
        if (Boolean.getBoolean("test.log")) {
            ShadowLog.stream = System.out;
        }
        backend = (ShopBackend) System.getProperties().get(BACKEND_KEY);
        if (backend == null) {
            backend = ShopBackend.start(0, 0);
            System.getProperties().put(BACKEND_KEY, backend);
            System.setProperty("kedaimaster.url", backend.httpUrl());
            System.setProperty("kedaimaster.ws", backend.wsUrl());
        }
        backend.reset();
        resetSingletons();
    }

    @After
    public void stopApp() throws Exception {
        // Every request goes through the app's one queue, so its four network threads are all.
        waitUntil("one request queue", () -> Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher && thread.isAlive()).count() <= 4);
        WebSocketManager.getInstance().cleanup();
        resetSingletons();
        TimeZone.setDefault(jvmZone);
    }

    private static void resetSingletons() throws Exception {
        RequestQueueSingleton queue = (RequestQueueSingleton) field(RequestQueueSingleton.class, "instance").get(null);
        if (queue != null) queue.getRequestQueue().stop();
        for (Class<?> singleton : new Class<?>[]{AuthManager.class, CartManager.class,
                RequestQueueSingleton.class, WebSocketManager.class}) {
            field(singleton, "instance").set(null, null);
        }
    }

    /** A declared field of the type, made readable and writable. */
    protected static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Stores a session the way LoginActivity does after a successful login. */
    protected void signIn(String username) {
        String accessToken = backend.issueAccessToken(username, 900);
        AuthManager.getInstance(RuntimeEnvironment.getApplication())
                .saveTokens(accessToken, backend.issueRefreshToken(username, 3600));
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.savePreferences("id", "1");
        preferences.savePreferences("email", username + "@kedaimaster.example");
        preferences.savePreferences("username", username);
        preferences.setPreferencesBoolean("isLoggedIn", true);
    }

    /**
     * Runs the main looper, its clock and so its frames advancing 10 ms a turn, while the network
     * threads work, until the condition holds.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The activity the app started last, launched for real; fails when none was started. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> launchNextStarted(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("Expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /**
     * The holder of one row of a list, scrolled into view and laid out, so its views and click
     * listeners are the ones the user sees.
     */
    protected static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("Row " + position + " is not laid out");
        }
        return holder;
    }

    /** Pulls the tab's list down, as the user does to refresh it. */
    protected static void pullToRefresh(View tab) throws Exception {
        SwipeRefreshLayout swiper = tab.findViewById(R.id.swiper);
        Object listener = field(SwipeRefreshLayout.class, "mListener").get(swiper);
        ((SwipeRefreshLayout.OnRefreshListener) listener).onRefresh();
    }

    /** Calls the stand-in backend directly, as another client would; returns "status body". */
    protected String api(String method, String path, String body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.httpUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(answer);
        }
        return status + " " + answer.toString(StandardCharsets.UTF_8.name());
    }

    /** An access token of the seeded cashier, for api(). */
    protected String cashierToken() {
        return backend.issueAccessToken("kasir", 900);
    }

    /** An order from the shop's web front: no token, so the backend records it as "unknown". */
    protected JSONObject webOrder(String customer, String instance) throws Exception {
        String body = "{\"customerName\":\"" + customer + "\",\"customerPhone\":\"0812\",\"paymentType\":\"CASH\","
                + "\"servingType\":\"TAKE_AWAY\"" + (instance == null ? "" : ",\"instance\":\"" + instance + "\"")
                + ",\"transactionDetails\":[{\"productId\":\"1\",\"qty\":2},{\"productId\":\"3\",\"qty\":1}]}";
        return created(api("POST", "/api/v1/transactions", body, null));
    }

    protected JSONObject cashierOrder(String customer) throws Exception {
        return cashierOrder(customer, "CASH");
    }

    protected JSONObject cashierOrder(String customer, String paymentType) throws Exception {
        String body = "{\"customerName\":\"" + customer + "\",\"paymentType\":\"" + paymentType + "\","
                + "\"servingType\":\"DINE_IN\",\"transactionDetails\":[{\"productId\":\"1\",\"qty\":2},{\"productId\":\"3\",\"qty\":1}]}";
        return created(api("POST", "/api/v1/transactions", body, cashierToken()));
    }

    protected void payFor(JSONObject order) throws Exception {
        api("PUT", "/api/v1/transactions/" + order.getString("id") + "/set-paid", null, cashierToken());
    }

    private static JSONObject created(String answer) throws Exception {
        assertTrue(answer, answer.startsWith("201 "));
        return new JSONObject(answer.substring(4));
    }

    protected JSONArray allTransactions() throws Exception {
        return new JSONArray(api("GET", "/api/v1/transactions/2000-01-01/2100-01-01", null, cashierToken()).substring(4));
    }
}
