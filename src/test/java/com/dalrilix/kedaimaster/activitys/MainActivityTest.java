/*
 * Tests MainActivity's bottom bar with a cashier signed in. Each click must leave exactly one of
 * the four tagged fragments visible and set the action bar title for that tab. This must still
 * hold after the activity is recreated.
 */
package com.dalrilix.kedaimaster.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalrilix.kedaimaster.AppTest;
import com.dalrilix.kedaimaster.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    @Test
    public void bottomBarSwitchesTheTabsAndTheTitleFollows() {
        signIn("kasir");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bottomBar = activity.findViewById(R.id.bottomBar);
        // Index i of tags and titles matches child i of the bottom bar.
        String[] tags = {"HOME", "CART", "STOCK", "PROFILE"};
        String[] titles = {"Home", "Kon", "Stock", "Profile"};

        // The tabs are visited in the order STOCK, PROFILE, CART, HOME, so each click moves away
        // from a tab that is different from the one before it.
        for (int tab : new int[]{2, 3, 1, 0}) {
            bottomBar.getChildAt(tab).performClick();
            // A zero-length idle runs the main looper's pending tasks, so the fragment transaction
            // started by the click has taken effect before the checks.
            idleFor(Duration.ZERO);

            for (int i = 0; i < tags.length; i++) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
                if (i == tab) {
                    assertFalse(tags[i] + " hidden", fragment.isHidden());
                } else {
                    assertTrue(tags[i] + " shown", fragment.isHidden());
                }
            }
            assertEquals(titles[tab], activity.getSupportActionBar().getTitle().toString());
        }
    }

    /**
     * Recreating stands in for a rotation. The STOCK fragment comes back shown, and the next tab
     * click must hide it instead of leaving two tabs visible.
     */
    @Test
    public void afterRotationTheNextTabReplacesTheRestoredOne() {
        signIn("kasir");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) controller.get().findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        idleFor(Duration.ZERO);

        MainActivity activity = controller.recreate().get();
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
        idleFor(Duration.ZERO);

        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("HOME").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("STOCK").isHidden());
    }
}
