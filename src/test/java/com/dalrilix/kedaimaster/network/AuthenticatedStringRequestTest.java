/*
 * Stores an already expired access token, then sends an AuthenticatedStringRequest through the
 * app's shared request queue. Three outcomes are checked: a refresh that works followed by a
 * retried request, a refresh the backend refuses, and a server that answers 401 even after the
 * refresh. Volley's callbacks fill answer or failure, which the tests poll with waitUntil. Each
 * test then checks the stored preferences and which activity the app started.
 */
package com.dalrilix.kedaimaster.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.dalrilix.kedaimaster.AppTest;
import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.utils.MainConfig;
import com.dalrilix.kedaimaster.utils.Preferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AuthenticatedStringRequestTest extends AppTest {

    private Preferences preferences;
    /**
     * Holds the one outcome the success or error listener reports; tests wait until either is set.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();
    private final AtomicReference<VolleyError> failure = new AtomicReference<>();

    @Before
    public void expireTheAccessToken() {
        signIn("kasir");
        preferences = new Preferences(RuntimeEnvironment.getApplication());
        // Issued with -60 so the token has already expired when the request is sent.
        preferences.savePreferences("accessToken", backend.issueAccessToken("kasir", -60));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        String expired = preferences.getPreferencesString("accessToken");

        send();
        waitUntil("the answer", () -> answer.get() != null || failure.get() != null);

        assertNull(failure.get());
        // The retried request returns the backend's category list of four entries.
        assertEquals(4, new JSONArray(answer.get()).length());
        assertNotEquals(expired, preferences.getPreferencesString("accessToken"));
        // A working refresh does not send the user to login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void refusedRefreshClearsTheSessionAndOpensLogin() {
        // A refresh token the backend refuses, so the refresh step itself fails.
        preferences.savePreferences("refreshToken", "not-a-token");

        send();
        waitUntil("the failure", () -> failure.get() != null);

        assertNull(answer.get());
        assertNull(preferences.getPreferencesString("accessToken"));
        // The default is true, so false proves the flag was written as false, not merely missing.
        assertFalse(preferences.getPreferencesBoolean("isLoggedIn", true));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK makes login replace the existing back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aSecond401AfterASuccessfulRefreshOpensLogin() throws Exception {
        // A server that refuses every token, the refreshed one too.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"message\":\"Unauthorized\"}".getBytes();
            exchange.sendResponseHeaders(401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            send("http://127.0.0.1:" + refusing.getAddress().getPort() + "/api/v1/categories");
            waitUntil("the failure", () -> failure.get() != null);
        } finally {
            refusing.stop(0);
        }

        // Every request to this server gets 401, including the retry made with the refreshed
        // token, which ends in this error.
        assertEquals("Authentication failed", failure.get().getMessage());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    private void send() {
        send(MainConfig.URL_GET_PRODUCT_CATEGORY);
    }

    /**
     * Builds a request for url whose callbacks store the response text or the error.
     */
    private void send(String url) {
        RequestQueueSingleton.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(
                new AuthenticatedStringRequest.Builder(RuntimeEnvironment.getApplication())
                        .setUrl(url)
                        .setListener(answer::set)
                        .setErrorListener(failure::set)
                        .build());
    }
}
