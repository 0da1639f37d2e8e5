/*
 * Robolectric tests of the profile tab and the screens it opens: edit profile (a local username
 * and a password change sent to the server), today's transaction history, and log out. Before each
 * test, openProfileTab signs in as "kasir", builds MainActivity, clicks the fourth child of the
 * bottom bar and takes the view of the fragment tagged "PROFILE". Each screen is opened by
 * clicking its button and passing the started intent to launchNextStarted. Server state is checked
 * or changed through api, and login calls /authenticate without a token.
 */
package com.dalrilix.kedaimaster.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrilix.kedaimaster.AppTest;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.activitys.EditProfileActivity;
import com.dalrilix.kedaimaster.activitys.HistoryTransactionActivity;
import com.dalrilix.kedaimaster.activitys.LoginActivity;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.activitys.SplashActivity;
import com.dalrilix.kedaimaster.utils.Preferences;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProfileFragmentTest extends AppTest {

    private ActivityController<MainActivity> main;
    private View profileTab;

    @Before
    public void openProfileTab() {
        signIn("kasir");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        profileTab = main.get().getSupportFragmentManager().findFragmentByTag("PROFILE").requireView();
    }

    @Test
    public void showsTheUserAndEditsTheUsernameOnTheDevice() {
        assertEquals("kasir", text(profileTab, R.id.tvUsername));
        assertEquals("kasir@kedaimaster.example", text(profileTab, R.id.tvEmail));

        EditProfileActivity edit = openEditProfile();
        assertEquals("kasir@kedaimaster.example", text(edit, R.id.emailET));
        EditText username = edit.findViewById(R.id.usernameET);
        // A username of only spaces is rejected, the same as an empty one.
        username.setText("  ");
        edit.findViewById(R.id.btnSaveUsername).performClick();
        assertEquals("Username tidak boleh kosong", String.valueOf(username.getError()));

        username.setText("Kasir Pagi");
        edit.findViewById(R.id.btnSaveUsername).performClick();
        // The new username is stored on the device with no request, so the toast is checked at
        // once. Pausing and resuming MainActivity makes the tab read the name again.
        assertEquals("Username berhasil diupdate", ShadowToast.getTextOfLatestToast());

        main.pause().resume();
        assertEquals("Kasir Pagi", text(profileTab, R.id.tvUsername));
    }

    @Test
    public void changedPasswordIsTheOneTheServerAcceptsNext() throws Exception {
        EditProfileActivity edit = openEditProfile();
        setPasswords(edit, "rahasia99", "rahasia99");
        edit.findViewById(R.id.btnChangePassword).performClick();
        waitUntil("the answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("Password berhasil diubah", ShadowToast.getTextOfLatestToast());
        // After a successful change the new password field is cleared. login returns a string that
        // starts with the HTTP status, so the new password gets 200 and the old "kasir123" gets
        // 401.
        assertEquals("", text(edit, R.id.newPasswordET));
        assertTrue(login("rahasia99").startsWith("200 "));
        assertTrue(login("kasir123").startsWith("401 "));
    }

    @Test
    public void passwordRulesAreCheckedInOrder() {
        EditProfileActivity edit = openEditProfile();
        EditText newPassword = edit.findViewById(R.id.newPasswordET);
        EditText confirm = edit.findViewById(R.id.confirmPasswordET);

        setPasswords(edit, "", "");
        edit.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("Password baru tidak boleh kosong", String.valueOf(newPassword.getError()));

        setPasswords(edit, " 12345 ", "12345");
        edit.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("Password minimal 6 karakter", String.valueOf(newPassword.getError()));

        setPasswords(edit, "123456", "");
        edit.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("Konfirmasi password tidak boleh kosong", String.valueOf(confirm.getError()));

        setPasswords(edit, "123456", "1234567");
        edit.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("Password tidak cocok", String.valueOf(confirm.getError()));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusedPasswordChangeShowsTheServersMessage() {
        // Setting the stored "id" preference to "2" gets the change refused by the server. Its
        // message is shown as it stands, and the button is enabled again afterward.
        new Preferences(RuntimeEnvironment.getApplication()).savePreferences("id", "2");
        EditProfileActivity edit = openEditProfile();
        setPasswords(edit, "rahasia99", "rahasia99");
        edit.findViewById(R.id.btnChangePassword).performClick();
        waitUntil("the answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("Tidak boleh mengubah password pengguna lain", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.findViewById(R.id.btnChangePassword).isEnabled());
    }

    @Test
    public void historyShowsTodaysTransactionsOrTheEmptyState() throws Exception {
        HistoryTransactionActivity empty = openHistory();
        // The first history screen shows the empty state. A second screen is opened after the
        // transaction is posted, because the first one is not refreshed here.
        waitUntil("the empty state", () -> empty.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE);

        api("POST", "/api/v1/transactions", "{\"paymentType\":\"CASH\",\"servingType\":\"DINE_IN\","
                + "\"transactionDetails\":[{\"productId\":\"1\",\"qty\":2},{\"productId\":\"3\",\"qty\":1}]}", cashierToken());
        HistoryTransactionActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.rvHistoryTransaction);
        waitUntil("the list", () -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getItemCount());
        // The single transaction totals Rp 35.000 for its two lines, 2 of product 1 and 1 of
        // product 3.
        assertEquals("Rp 35.000", text(holderAt(list, 0).itemView, R.id.textTotal));
        assertEquals(View.GONE, history.findViewById(R.id.textEmpty).getVisibility());
    }

    @Test
    public void logOutClearsTheSessionAndTheNextStartGoesToLogin() {
        profileTab.findViewById(R.id.btnLogout).performClick();

        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The Login intent must carry FLAG_ACTIVITY_CLEAR_TASK. The token is removed and
        // isLoggedIn reads false even with a default of true, which means false was actually
        // stored.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        assertNull(preferences.getPreferencesString("accessToken"));
        assertFalse(preferences.getPreferencesBoolean("isLoggedIn", true));

        // A fresh splash screen, given 3 seconds of simulated time, must move on to LoginActivity
        // because the session is gone.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(Duration.ofSeconds(3));
        launchNextStarted(LoginActivity.class);
    }

    private EditProfileActivity openEditProfile() {
        profileTab.findViewById(R.id.btnEditProfile).performClick();
        return launchNextStarted(EditProfileActivity.class).get();
    }

    private HistoryTransactionActivity openHistory() {
        profileTab.findViewById(R.id.btnHistory).performClick();
        return launchNextStarted(HistoryTransactionActivity.class).get();
    }

    private String login(String password) throws Exception {
        // The password is placed into the JSON body without escaping, so callers pass plain
        // values.
        return api("POST", "/authenticate", "{\"email\":\"kasir\",\"password\":\"" + password + "\"}", null);
    }

    private static void setPasswords(EditProfileActivity edit, String password, String confirmation) {
        ((EditText) edit.findViewById(R.id.newPasswordET)).setText(password);
        ((EditText) edit.findViewById(R.id.confirmPasswordET)).setText(confirmation);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
