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

public class MainActivityTest extends AppTest {

    @Test
    public void bottomBarSwitchesTheTabsAndTheTitleFollows() {
        signIn("kasir");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bottomBar = activity.findViewById(R.id.bottomBar);
        String[] tags = {"HOME", "CART", "STOCK", "PROFILE"};
        String[] titles = {"Home", "Kon", "Stock", "Profile"};

        for (int tab : new int[]{2, 3, 1, 0}) {
            bottomBar.getChildAt(tab).performClick();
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
}
