/*
 * Checks the app-settings activity under Robolectric: reaching it from ScanActivity's settings
 * tab, changing and turning off the app password, and the back button's path through the settings
 * pages. open builds and sets up the activity from an intent, page flushes the main looper before
 * reading the fragment in mainFragment, and close tears the activity down after each test. Pages
 * are reached by child index: on the password page, child 0 is a clickable row, children 1 and 2
 * are the two inputs and child 3 saves.
 */
package hs102.desi.com.hs102_remotecontrol.UserInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.database.DatabaseManager;
import app.login.PasswordClickListener;
import app.settings.AutoArmFragment;
import app.settings.CalendarDayFragment;
import app.settings.SettingsFragment;
import app.settings.SettingsMainFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.AppSettingsActivity.AppSettingsActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

/** The app settings, opened from the panel list, and their back navigation. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    /**
     * The activity writes the password keys into these default shared preferences.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    ActivityController<AppSettingsActivity> controller;
    AppSettingsActivity activity;

    @After
    public void close() {
        // Runs the activity through pause, stop and destroy after each test.
        controller.pause().stop().destroy();
    }

    void open(Intent intent) {
        controller = Robolectric.buildActivity(AppSettingsActivity.class, intent).setup();
        activity = controller.get();
    }

    Fragment page() {
        // Idling the main looper runs pending fragment transactions, so the fragment read is the
        // one just navigated to.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
    }

    ViewGroup pageView() {
        return (ViewGroup) page().getView();
    }

    void back() {
        activity.findViewById(R.id.buttonBack).performClick();
    }

    @Test
    public void settingsOpenFromPanelListAndChangeTheAppPassword() {
        // Points DatabaseManager at the test application and drops the old instance, so
        // ScanActivity builds its database for this run.
        DatabaseManager.context = RuntimeEnvironment.getApplication();
        DatabaseManager.instance = null;
        ScanActivity list = Robolectric.buildActivity(ScanActivity.class).setup().get();
        list.findViewById(R.id.navigation_settings).performClick();
        // ScanActivity only records the started intent, so launching it here opens
        // AppSettingsActivity as the app would.
        open(shadowOf(list).getNextStartedActivity());
        assertTrue(page() instanceof SettingsFragment);

        pageView().getChildAt(0).performClick();
        assertTrue(page() instanceof SettingsMainFragment);
        ((EditText) pageView().getChildAt(1)).setText("2468");
        ((EditText) pageView().getChildAt(2)).setText("2469");
        // Inputs that differ are rejected with a toast.
        pageView().getChildAt(3).performClick();
        assertEquals("\u015eifreler ayn\u0131 de\u011fil!", ShadowToast.getTextOfLatestToast());
        ((EditText) pageView().getChildAt(2)).setText("2468");
        pageView().getChildAt(3).performClick();
        assertFalse(prefs.getBoolean("PREF_FIRST_LOGIN", true));
        String kept = prefs.getString("PREF_PASSWORD", "");
        assertFalse(kept.contains("2468")); // kept hashed, as the app lock checks it
        // Hashing the typed password with the stored value as the second argument gives back the
        // stored value.
        assertEquals(kept, PasswordClickListener.hash("2468", kept));
        // Child 0 on this page turns the password requirement off.
        pageView().getChildAt(0).performClick();
        assertFalse(prefs.getBoolean("PREF_PASSWORD_STATUS", true));

        back();
        assertTrue(page() instanceof SettingsFragment);
        back();
        // Back from the top page starts ScanActivity.
        assertEquals(ScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesUpFromTheSchedulePages() {
        open(new Intent());
        // The page is placed without a back-stack entry, so back must find its parent pages by
        // itself.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, new AutoArmFragment()).commit();
        assertTrue(page() instanceof AutoArmFragment);
        back();
        assertTrue(page() instanceof CalendarDayFragment);
        back();
        assertTrue(page() instanceof SettingsFragment);
        // Both pages clear their static active flags when left.
        assertFalse(CalendarDayFragment.active || AutoArmFragment.active);
    }
}
