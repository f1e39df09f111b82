/*
 * Drives LoginActivity under Robolectric through password creation, checking and skipping, reading
 * the results from the next started activity, the latest toast and the default shared preferences.
 * The preferences persist across start() calls within a test, so each later start shows the screen
 * chosen by the earlier run.
 */
package hs102.desi.com.hs102_remotecontrol.UserInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.LoginActivity.LoginActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

/** The app lock at start. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Set by each start(), so the helpers below always work on the most recently started screen.
     */
    LoginActivity activity;

    LoginActivity start() {
        // setup() takes the activity through create, start and resume, so the layout visibilities
        // are already decided when the asserts read them.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return activity;
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    String startedScreen() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // only activities started since the previous call, and null when there are none.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunCreatesPasswordThenLaterRunsAskForIt() {
        start();
        assertEquals(View.VISIBLE, activity.firstLoginLayout.getVisibility());
        assertEquals(View.GONE, activity.passwordLayout.getVisibility());
        type(R.id.create_password_e1, "1234");
        type(R.id.create_password_e2, "1234");
        activity.findViewById(R.id.create_password_btn).performClick();
        assertEquals(ScanActivity.class.getName(), startedScreen());
        // the password is not kept as it was typed
        String kept = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("PREF_PASSWORD", "");
        // Passing kept as the message prints the stored value on failure; an empty or plain-text
        // value fails the test.
        assertFalse(kept, kept.isEmpty() || kept.contains("1234"));

        // The same preferences now hold the saved password, so this start shows the password
        // layout instead of the create layout.
        start();
        assertEquals(View.GONE, activity.firstLoginLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.passwordLayout.getVisibility());
        type(R.id.user_password, "9999");
        activity.findViewById(R.id.check_password).performClick();
        assertEquals("Hatal\u0131 \u015fifre!", ShadowToast.getTextOfLatestToast());
        // Null here also relies on the ScanActivity intent from the first run having been
        // consumed.
        assertNull(startedScreen());
        type(R.id.user_password, "1234");
        activity.findViewById(R.id.check_password).performClick();
        assertEquals(ScanActivity.class.getName(), startedScreen());
    }

    @Test
    public void passwordsMustMatchOrTheLockIsSkipped() {
        start();
        // Only the first field is filled; the second is empty on a fresh start, and the emptiness
        // check is hit before any comparison.
        type(R.id.create_password_e1, "");
        activity.findViewById(R.id.create_password_btn).performClick();
        assertEquals("\u015eifre hatal\u0131.", ShadowToast.getTextOfLatestToast());
        type(R.id.create_password_e1, "1234");
        type(R.id.create_password_e2, "4321");
        activity.findViewById(R.id.create_password_btn).performClick();
        assertEquals("\u015eifreler e\u015fle\u015fmiyor.", ShadowToast.getTextOfLatestToast());
        assertNull(startedScreen());

        activity.findViewById(R.id.create_password_skp_btn).performClick();
        assertEquals(ScanActivity.class.getName(), startedScreen());
        // The default is true, so this only passes if false was actually stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("PREF_PASSWORD_STATUS", true));
        // the next start goes straight to the panel list
        start();
        assertEquals(View.GONE, activity.passwordLayout.getVisibility());
        // No click precedes this: the skipped lock alone makes the start hand over to
        // ScanActivity.
        assertEquals(ScanActivity.class.getName(), startedScreen());
    }
}
