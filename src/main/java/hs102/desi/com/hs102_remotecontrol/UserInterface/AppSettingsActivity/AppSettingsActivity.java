/*
 * Settings screen that shows one settings fragment at a time in the mainFragment container,
 * starting with the settings fragment. Back navigation reads static active flags on the fragment
 * classes to choose the previous screen: calendar-day goes to settings, auto-arm goes to
 * calendar-day, settings-main goes to settings, and anything else opens the scan screen.
 */
package hs102.desi.com.hs102_remotecontrol.UserInterface.AppSettingsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

import app.listeners.ButtonClickListener;
import app.settings.AutoArmFragment;
import app.settings.CalendarDayFragment;
import app.settings.SettingsFragment;
import app.settings.SettingsMainFragment;

public class AppSettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        ImageButton backImageButton = findViewById(R.id.buttonBack);
        backImageButton.setOnClickListener(new ButtonClickListener(6, this));

        showSettingsFragment();
    }

    @Override
    public void onBackPressed() {
        // The flags are checked in this order, so if more than one is set the first match decides;
        // they are static and shared by every instance.
        if (CalendarDayFragment.active) {
            showSettingsFragment();
            return;
        }

        if (AutoArmFragment.active) {
            CalendarDayFragment fragment = new CalendarDayFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.mainFragment, fragment);
            // Transactions here aren't added to the back stack, so every back press comes to this
            // method instead of popping a fragment.
            fragmentTransaction.commit();

            return;
        }

        if (SettingsMainFragment.active) {
            showSettingsFragment();
            return;
        }

        // The fallback starts the scan screen without calling super or finish(), so this activity
        // stays below it in the task.
        Intent intent = new Intent(this, ScanActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.enter_activity_animation, R.anim.exit_activity_animation);
    }

    /**
     * Each call builds a fresh SettingsFragment and replaces whatever the container holds.
     */
    public void showSettingsFragment() {
        SettingsFragment fragment = new SettingsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mainFragment, fragment);
        fragmentTransaction.commit();
    }
}
