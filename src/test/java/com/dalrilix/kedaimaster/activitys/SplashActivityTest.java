/*
 * Checks where the splash screen sends the user. With no session, nothing starts at 2.9 s and the
 * login screen starts by 3.1 s. With a session, a new access token replaces the stored one and the
 * main screen opens. When the stored refresh token is reissued with -60 and refused, the login
 * screen opens with the access token gone and isLoggedIn false.
 */
package com.dalrilix.kedaimaster.activitys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.dalrilix.kedaimaster.AppTest;
import com.dalrilix.kedaimaster.utils.Preferences;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTest {

    @Test
    public void withoutSessionOpensLoginAfterThreeSeconds() {
        Robolectric.buildActivity(SplashActivity.class).setup();

        // Nothing may start 100 ms before the three seconds; the extra 200 ms then carry the clock
        // past them.
        idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        idleFor(Duration.ofMillis(200));
        launchNextStarted(LoginActivity.class);
    }

    @Test
    public void withSessionRefreshesTheTokenAndOpensMain() {
        signIn("kasir");
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        // Kept so the last assertion can show the token was replaced rather than merely kept.
        String oldToken = preferences.getPreferencesString("accessToken");

        runSplash();

        launchNextStarted(MainActivity.class);
        assertNotNull(preferences.getPreferencesString("accessToken"));
        assertNotEquals(oldToken, preferences.getPreferencesString("accessToken"));
    }

    @Test
    public void sessionWhoseRefreshIsRefusedGoesToLoginWithoutTokens() {
        signIn("kasir");
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.savePreferences("refreshToken", backend.issueRefreshToken("kasir", -60));

        runSplash();

        launchNextStarted(LoginActivity.class);
        assertNull(preferences.getPreferencesString("accessToken"));
        assertFalse(preferences.getPreferencesBoolean("isLoggedIn", true));
    }

    /**
     * After the three seconds the next screen depends on the token call, so it waits for any
     * started activity rather than a further fixed time.
     */
    private void runSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(Duration.ofSeconds(3));
        waitUntil("an activity to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }
}
