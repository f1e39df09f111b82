/*
 * Drives the control activity through its bottom navigation on a session opened by TabHarness, and
 * checks which fragment ControlActivity.currentFragment holds after each tab change or back press.
 * select sets the navigation item and then drains the main looper, so the fragment switch has run
 * before any assertion. The log test follows the paging by counting the panel's recorded code-4
 * commands. The siren test relies on the static DeviceControlFragment.sendOnResume flag: the
 * system screen sets it, and it is cleared once the home tab reads its options again.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import stubs.PanelStandIn;

/** The bottom navigation, the event log on the pair tab and a settings confirm action (ActionHandler 19). */
public class NavigationTest extends TabHarness {

    private void select(int item) {
        activity.bottomNavigation.setSelectedItemId(item);
        // Selecting an item only queues the fragment change; idling the main looper runs it, so
        // currentFragment is up to date when select returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> logRequests() {
        // Each log page is asked for with a command of code 4, so this list's size is the number
        // of page requests, in the order they were sent.
        return panel.commands().stream().filter(c -> PanelStandIn.code(c) == 4).collect(Collectors.toList());
    }

    @Test
    public void tabsAndBack() {
        start();
        select(R.id.remote_control);
        assertTrue(ControlActivity.currentFragment instanceof MenuFragment);
        assertNotNull(view(R.id.btnPgmCodes));
        // The panic button shows only on the home tab; the menu tab hides it, and going back shows
        // it again.
        assertEquals(View.GONE, activity.panicButton.getVisibility());
        click(activity.backButton);
        assertSame(home, ControlActivity.currentFragment);
        assertEquals(View.VISIBLE, activity.panicButton.getVisibility());

        select(R.id.pair_device);
        assertTrue(ControlActivity.currentFragment instanceof ReportFragment);
        assertNotNull(view(R.id.lstLogs));
        click(activity.backButton);
        assertSame(home, ControlActivity.currentFragment);

        select(R.id.remote_control);
        // Switching straight from the menu tab to device control lands on the same home fragment
        // instance.
        select(R.id.device_control);
        assertSame(home, ControlActivity.currentFragment);
        assertEquals(View.VISIBLE, view(R.id.systemLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.panicButton.getVisibility());
    }

    /** The log asks for three pages of four, then one more page from its offset when the list is scrolled to the end. */
    @Test
    public void eventLogPagedByOffset() {
        for (int i = 1; i < 30; i++) {
            // Twenty-nine events are added, since i runs from 1 to 29; the second formatted field
            // changes with i, so each row can be told apart by the time it shows.
            panel.events.add(String.format("2%d00010000%02d00161226010000", 1 + i % 2, i % 24));
        }
        start();
        select(R.id.pair_device);
        ReportFragment log = (ReportFragment) ControlActivity.currentFragment;
        // Both conditions are needed: at least three pages must be in, and there must be four rows
        // per request, so that no request is still unanswered.
        await("pages in", () -> log.logAdapter.getCount() >= 12 && log.logAdapter.getCount() == 4 * logRequests().size());
        // Offsets are sent as two hex digits: the first page asks from 00 and the third from 08,
        // four rows further each time.
        assertTrue(logRequests().get(0).contains("[\"00\"]") && logRequests().get(2).contains("[\"08\"]"));
        View row = log.logAdapter.getView(0, null, log.listView);
        assertEquals("08:00 16.12.2026", ((TextView) row.findViewById(R.id.row_report_date)).getText().toString());

        int rows = log.logAdapter.getCount();
        int requests = logRequests().size();
        // Selecting the last row scrolls the list to its end, which sets off the next page
        // request.
        log.listView.setSelection(rows - 1);
        await("next page", () -> log.logAdapter.getCount() == rows + 4);
        // The new request starts at the current row count as two hex digits; for example, 12 rows
        // gives "0c".
        assertTrue(logRequests().get(requests).contains(String.format("[\"%02x\"]", rows)));
        assertEquals(rows + 4, log.offset);
        row = log.logAdapter.getView(rows, null, log.listView);
        assertEquals(String.format("%02d:00 16.12.2026", rows), ((TextView) row.findViewById(R.id.row_report_date)).getText().toString());
    }

    /** System settings: the internal siren reset asks first; "no" sends nothing, "yes" sends 74 and the home tab re-reads its options. */
    @Test
    public void sirenResetConfirmedThenHomeRereads() {
        start();
        select(R.id.remote_control);
        click(view(R.id.btnScheduler));
        HomeFragment system = (HomeFragment) ControlActivity.currentFragment;
        // The first tap is answered with the dialog's negative button, so nothing is sent; only
        // the second tap, confirmed, sends command 74, and count(74) being 1 proves the first tap
        // sent nothing.
        click(view(R.id.panel_B_switch));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(view(R.id.panel_B_switch));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCommand(74);
        assertEquals(1, count(74));
        assertTrue(system.internalSirenResetSent);
        assertTrue(DeviceControlFragment.sendOnResume);

        // The reads are counted before switching tabs, so the wait below passes only on a new
        // command 73 sent after the home tab resumes.
        int reads = count(73);
        select(R.id.device_control);
        await("options re-read", () -> count(73) > reads);
        assertFalse(DeviceControlFragment.sendOnResume);
    }
}
