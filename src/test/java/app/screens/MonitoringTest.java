package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

import app.ble.SessionManager;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/** The panic button opens monitoring (zone states, date), refreshed every 4 s until it closes. */
public class MonitoringTest extends TabHarness {

    private int color(View zone) {
        return ((ColorDrawable) zone.getBackground()).getColor();
    }

    @Test
    public void panicOpensMonitoringThatRefreshesUntilClosed() throws InterruptedException {
        // 0x02 marks wired zone 2 open, so top cell 1 is set and cell 0 clear; with WCGET at 03,
        // the bottom grid shows cell 2 and hides cell 3.
        panel.openWired = 0x02;
        panel.settings.put("WCGET", new String[]{"03"});
        start();
        click(activity.panicButton);
        MonitoringFragment monitoring = (MonitoringFragment) ControlActivity.currentFragment;
        assertEquals(View.GONE, activity.panicButton.getVisibility());
        await("date", () -> "16.12.2026 12:00".equals(monitoring.dateTimeText.getText().toString()));
        await("zones", () -> monitoring.zoneStatusProgress.getVisibility() == View.GONE && monitoring.zoneCountProgress.getVisibility() == View.GONE);
        int set = activity.getColor(R.color.zone_set);
        int clear = activity.getColor(R.color.zone_clear);
        assertEquals(clear, color(monitoring.topGrid.getChildAt(0)));
        assertEquals(set, color(monitoring.topGrid.getChildAt(1)));
        assertEquals(View.VISIBLE, monitoring.bottomGrid.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, monitoring.bottomGrid.getChildAt(3).getVisibility());

        // Switching the open zone to bit 0 must swap the two top cells on the next refresh.
        panel.openWired = 0x01;
        await("refreshed zones", () -> color(monitoring.topGrid.getChildAt(0)) == set);
        assertEquals(clear, color(monitoring.topGrid.getChildAt(1)));
        Runnable refresh = monitoring.refreshTask;
        assertTrue(monitoring.handler.hasCallbacks(refresh));

        click(activity.backButton);
        assertSame(activity.homeFragment, ControlActivity.currentFragment);
        // Waiting for the queue to empty makes sent include every command queued before the screen
        // closed.
        await("queue drained", () -> SessionManager.commandQueue.isEmpty());
        int sent = panel.commands().size();
        for (int i = 0; i < 5; i++) {
            // Five 4-second steps give the main looper 20 s, enough for about five refreshes if
            // the task were still posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        Thread.sleep(1000);
        assertEquals(sent, panel.commands().size());
        assertFalse(monitoring.handler.hasCallbacks(refresh));
    }
}
