/*
 * Shows four tab screens inside one container and switches between them with hide and show instead
 * of replace, so each fragment keeps its views and state. On first creation it builds all four and
 * adds them in a single transaction with only home visible. After recreation it looks them up
 * again by tag and works out which one was visible. The bottom bar position picks the fragment,
 * showFragment swaps the visible one and sets the action bar title, and onDestroy cleans up the
 * shared WebSocketManager.
 */
package com.dalrilix.kedaimaster.activitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.databinding.ActivityMainBinding;
import com.dalrilix.kedaimaster.fragments.CartFragment;
import com.dalrilix.kedaimaster.fragments.DashboardFragment;
import com.dalrilix.kedaimaster.fragments.ProfileFragment;
import com.dalrilix.kedaimaster.fragments.StockFragment;
import com.dalrilix.kedaimaster.models.User;
import com.dalrilix.kedaimaster.utils.Preferences;
import com.dalrilix.kedaimaster.utils.WebSocketManager;

import me.ibrahimsn.lib.OnItemSelectedListener;

public class MainActivity extends AppCompatActivity {

    ActivityMainBinding binding;

    //// Pref
    Preferences preferences;
    Gson gson;
    ActionBar actionBar;
    //// User
    User user;

    /**
     * Tab fragments kept by reference so showFragment can compare them by identity to choose the
     * title.
     */
    private Fragment fragmentHome;
    private Fragment fragmentCart;
    private Fragment fragmentStock;
    private Fragment fragmentProfile;
    private Fragment activeFragment; // Current shown fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        preferences = new Preferences(this);
        gson = new GsonBuilder().create();

        // The fragment manager restores the added fragments itself on recreation, so adding them
        // again here would create duplicates.
        if (savedInstanceState == null) {
            // Create fragments
            fragmentHome = DashboardFragment.newInstance();
            fragmentCart = CartFragment.newInstance();
            fragmentStock = StockFragment.newInstance();
            fragmentProfile = ProfileFragment.newInstance();
            
            activeFragment = fragmentHome;

            // Add all fragments to manager
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, fragmentProfile, "PROFILE").hide(fragmentProfile)
                    .add(R.id.content, fragmentCart, "CART").hide(fragmentCart)
                    .add(R.id.content, fragmentStock, "STOCK").hide(fragmentStock)
                    .add(R.id.content, fragmentHome, "HOME")
                    .commit();
        } else {
            // Find existing fragments after recreation
            fragmentHome = getSupportFragmentManager().findFragmentByTag("HOME");
            // Tags must match the ones used in the add transaction above, or these lookups return
            // null.
            fragmentCart = getSupportFragmentManager().findFragmentByTag("CART");
            fragmentStock = getSupportFragmentManager().findFragmentByTag("STOCK");
            fragmentProfile = getSupportFragmentManager().findFragmentByTag("PROFILE");
            
            // The active fragment is the one the manager restored as shown, home by default.
            activeFragment = fragmentHome;
            // If more than one of these is visible, the last one in this array order wins.
            for (Fragment fragment : new Fragment[]{fragmentCart, fragmentStock, fragmentProfile}) {
                if (fragment != null && !fragment.isHidden()) activeFragment = fragment;
            }
        }

        binding.bottomBar.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public boolean onItemSelect(int position) {
                // Positions 0 to 3 follow the bar's item order; any other position changes nothing
                // but is still reported as handled.
                switch (position) {
                    case 0:
                        showFragment(fragmentHome);
                        break;
                    case 1:
                        showFragment(fragmentCart);
                        break;
                    case 2:
                        showFragment(fragmentStock);
                        break;
                    case 3:
                        showFragment(fragmentProfile);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * OrdersActivity brings this screen back with CLEAR_TOP and SINGLE_TOP. The new intent (with
     * its "fromCancelledOrder" extra) replaces the old one, so the Home tab reads it on resume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Shows the target fragment and hides the previously active one.
     */
    private void showFragment(Fragment targetFragment) {
        // Tapping the tab already shown skips the transaction, but the title below is still set.
        if (activeFragment != targetFragment) {
            getSupportFragmentManager().beginTransaction()
                    .hide(activeFragment)
                    .show(targetFragment)
                    .commit();

            activeFragment = targetFragment;
        }
        
        // Update Title
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (targetFragment == fragmentHome) {
                actionBar.setTitle("Home");
            } else if (targetFragment == fragmentCart) {
                // The title must be checked against the same instance references that the tab
                // listener passes in.
                actionBar.setTitle("Kon");
            } else if (targetFragment == fragmentStock) {
                actionBar.setTitle("Stock");
            } else if (targetFragment == fragmentProfile) {
                actionBar.setTitle("Profile");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including recreation after a configuration change, so the
        // WebSocket cleanup happens then as well.
        super.onDestroy();

        // Clean up WebSocket
        WebSocketManager.getInstance().cleanup();

        // Clear binding
        binding = null;
    }
}
