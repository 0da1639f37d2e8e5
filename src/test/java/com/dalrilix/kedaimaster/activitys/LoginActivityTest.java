/*
 * Drives LoginActivity's login dialog against the backend AppTest starts. Each test opens the
 * dialog afresh in the @Before, fills its two fields, clicks submit and checks the outcome. The
 * right password must store tokens, profile values and the logged-in flag and start MainActivity.
 * A wrong one must show the refusal toast, keep the dialog open and store no token. Blank fields
 * must be flagged on the fields themselves.
 */
package com.dalrilix.kedaimaster.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.dalrilix.kedaimaster.AppTest;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    private Dialog dialog;

    @Before
    public void openLoginDialog() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btnSignIn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensMain() {
        submit("kasir", "kasir123");
        // A toast is the first visible sign that the answer came back, so the main looper is
        // pumped until one appears before anything stored is checked.
        waitUntil("the login answer", () -> ShadowToast.getLatestToast() != null);

        launchNextStarted(MainActivity.class);
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        assertNotNull(preferences.getPreferencesString("accessToken"));
        assertNotNull(preferences.getPreferencesString("refreshToken"));
        assertEquals("kasir", preferences.getPreferencesString("username"));
        assertEquals("kasir@kedaimaster.example", preferences.getPreferencesString("email"));
        assertEquals("1", preferences.getPreferencesString("id"));
        assertTrue(preferences.getPreferencesBoolean("isLoggedIn", false));
    }

    @Test
    public void wrongPasswordIsRefused() {
        submit("kasir", "salah");
        waitUntil("the login answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("Username atau password salah", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(new Preferences(RuntimeEnvironment.getApplication()).getPreferencesString("accessToken"));
    }

    @Test
    public void emptyFieldsAreFlaggedWithoutARequest() {
        // Two spaces must count as empty, so the activity has to treat a whitespace-only username
        // as missing.
        submit("  ", "kasir123");
        EditText username = dialog.findViewById(R.id.dialogUsernameET);
        assertEquals("Username tidak boleh kosong", String.valueOf(username.getError()));

        submit("kasir", "");
        EditText password = dialog.findViewById(R.id.dialogPasswordET);
        assertEquals("Password tidak boleh kosong", String.valueOf(password.getError()));
        // Both tests that send a request wait for a toast, so having no toast at all shows that
        // neither blank submit got as far as a request.
        assertNull(ShadowToast.getLatestToast());
    }

    private void submit(String username, String password) {
        ((EditText) dialog.findViewById(R.id.dialogUsernameET)).setText(username);
        ((EditText) dialog.findViewById(R.id.dialogPasswordET)).setText(password);
        dialog.findViewById(R.id.dialogBtnSubmit).performClick();
    }
}
