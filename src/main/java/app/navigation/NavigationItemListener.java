/*
 * Handles the panel list's bottom navigation: the add item starts the QR scanner and the settings
 * item opens the settings activity, while any other item is left to be selected normally.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.scan.HostFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.AppSettingsActivity.AppSettingsActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.SimpleScannerActivity.SimpleScannerActivity;

/**
 * Bottom navigation of the panel list (id 21): the list itself, adding a panel by its QR code,
 * and the app settings.
 */
public final class NavigationItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final Activity activity;
    public final Object target;
    public final int id;
    public final boolean animated;

    public NavigationItemListener(Activity activity, Object target, int id, boolean animated) {
        this.activity = activity;
        this.target = target;
        this.id = id;
        this.animated = animated;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.navigation_add) {
            // The host fragment's scanHandler is put in the scanner's static field before the
            // scanner starts, which is how the scanner gets it; the fragment must be in
            // R.id.host_fragment.
            SimpleScannerActivity.scanHandler = ((HostFragment) HostFragment.hostActivity.getSupportFragmentManager().findFragmentById(R.id.host_fragment)).scanHandler;
            this.activity.startActivity(new Intent(this.activity, SimpleScannerActivity.class));
            // Returning false keeps the tapped item from showing as selected, so the panel list
            // stays the selected tab.
            return false;
        }
        if (itemId == R.id.navigation_settings) {
            this.activity.startActivity(new Intent(this.activity, AppSettingsActivity.class));
            this.activity.overridePendingTransition(R.anim.enter_activity_animation, R.anim.exit_activity_animation);
            return false;
        }
        return true;
    }
}
