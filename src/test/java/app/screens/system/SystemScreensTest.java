/*
 * Tests the system menu of a connected panel: versions, supply and name on the home screen, the
 * reset and maintenance buttons, renaming, the update-server setting and a chunked firmware
 * upload. Each test opens screens through the harness and acts with click and confirm. It then
 * checks what the panel's settings map kept and what DatabaseManager stored, so a pass shows the
 * reply reached both the screen and the local record. openSystem is the shared entry point.
 */
package app.screens.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.ble.MessageListener;
import app.ble.SessionManager;
import app.database.DatabaseManager;
import app.screens.CloudMenuHarness;
import app.screens.HomeFragment;
import app.screens.InputFragment;
import app.screens.ProfileFragment;
import app.screens.SmartLineFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import stubs.PanelStandIn;

/** System settings, device name, software update server, firmware update over the link. */
public class SystemScreensTest extends CloudMenuHarness {

    /**
     * Returns only after the DNAME reply is shown, so callers read the other home fields after the
     * first reply has landed.
     */
    private HomeFragment openSystem() {
        HomeFragment home = open(111, R.id.btnScheduler);
        await("DNAME shown", () -> home.deviceNameText.getText().toString().equals("SMARTLINE"));
        return home;
    }

    /** Versions, name and supply shown; resets and GSM master password sent; notifications redone; panel deleted. */
    @Test
    public void systemSettings() {
        HomeFragment home = openSystem();
        await("versions", () -> home.versionText.getText().toString().equals("100/200"));
        assertEquals("13.2V", home.infoText.getText().toString());
        // The home screen's replies also update the stored alarm record's tag and software
        // version.
        assertEquals("SMARTLINE 200", DatabaseManager.getInstance().getAlarmById(panel.deviceId).get("DEVICE_TAG") + " "
                + DatabaseManager.getInstance().getAlarmById(panel.deviceId).get("SOFTWARE_VERSION"));
        List<String> replies = new ArrayList<>();
        // Collects every incoming message so that each reset can wait for its own reply by count.
        SessionManager.addListener(new MessageListener("replies") {
            @Override
            public void onMessage(String message) {
                replies.add(message);
            }
        });
        // each reset's OK ends the link only where the panel restarts it: A over TCP, B over BLE, C over the server
        for (int[] button : new int[][]{{R.id.panel_A_switch, 64}, {R.id.panel_B_switch, 74}, {R.id.mmac_switch, 61}, {R.id.panel_C_switch, 63}}) {
            // A reset that ended the cloud link would fail this check on the next pass, so the one
            // over the server, C, comes last.
            assertNotNull(SessionManager.getInstance().cloudClient);
            int before = replies.size();
            click(button[0]);
            confirm();
            await("reply to " + button[1], () -> replies.size() > before);
            assertEquals(button[1], PanelStandIn.code(panel.lastCommand()));
        }
        // After C's reset the cloud client is gone.
        assertNull(SessionManager.getInstance().cloudClient);
        click(R.id.relay_but);
        confirm();
        // relay_but redoes the notification channels, and my_channel_02 existing shows this
        // happened.
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("my_channel_02"));
        click(R.id.control_but);
        confirm();
        // control_but deletes the panel and returns to the list, so its MAC is no longer stored.
        await("panel list", () -> shadowOf(activity).getNextStartedActivity() != null);
        assertFalse(DatabaseManager.getInstance().hasAlarmWithMac(MAC));
    }

    /** The device name is sent, the panel keeps it and the system screen shows it again. */
    @Test
    public void deviceName() {
        openSystem();
        click(R.id.support_but);
        // The support button puts an InputFragment for the new name in the main container.
        InputFragment input = (InputFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
        input.nameInput.setText("Salon Paneli");
        click(R.id.save_name_button);
        // Waits for both the switch back to HomeFragment and the name from the panel's reply.
        await("name shown", () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment) instanceof HomeFragment
                && ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment)).deviceNameText.getText().toString().equals("Salon Paneli"));
        assertEquals("Salon Paneli", panel.settings.get("DNAME")[0]);
        assertEquals("Salon Paneli", DatabaseManager.getInstance().getAlarmById(panel.deviceId).get("DEVICE_TAG"));
    }

    /** The update server (UIPP) is read, saved with 129 and kept; the link then closes, and a new session shows it. */
    @Test
    public void softwareUpdateServer() {
        DatabaseManager.getInstance().updateSoftwareInfo(panel.deviceId, "100", "200");
        // Opened with command 130 after the scheduler and community buttons; nameField holds the
        // host and addressField the second value, 8080.
        ProfileFragment profile = open(130, R.id.btnScheduler, R.id.community_but);
        await("UIPP shown", () -> profile.nameField.getText().toString().equals("update.example"));
        assertEquals("8080", profile.addressField.getText().toString());
        profile.nameField.setText("guncelle.example");
        profile.addressField.setText("9090");
        click(R.id.save_button);
        // Saving makes the session end, so cloudClient becomes null before UIPP is checked.
        await("session ended", () -> SessionManager.getInstance().cloudClient == null);
        assertEquals("guncelle.example,9090", String.join(",", panel.settings.get("UIPP")));
        // Ends the links and destroys the activity, then connect starts a new session, so the
        // value is read from the panel again rather than from the old screen.
        endLinks();
        controller.pause().stop().destroy();
        connect();
        ProfileFragment again = open(130, R.id.btnScheduler, R.id.community_but);
        await("UIPP again", () -> again.nameField.getText().toString().equals("guncelle.example"));
    }

    /** The firmware file goes in numbered chunks, each sent when the panel acknowledges the one before. */
    @Test
    public void firmwareUpdate() throws Exception {
        DatabaseManager.getInstance().updateSoftwareInfo(panel.deviceId, "100", "200");
        open(111, R.id.btnScheduler);
        click(R.id.cam_but);
        SmartLineFragment screen = screen();
        click(R.id.send_button);
        await("update finished", () -> screen.infoText.getText().toString().equals("update finished"));
        String file;
        try (InputStream in = activity.getAssets().open("smartline.txt")) {
            // Line breaks are removed so the text matches the frame payloads, which carry none.
            file = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("[\r\n]", "");
        }
        // Keeps only the upload frames in order: U for a chunk with more to follow, L for the last
        // one.
        String frames = panel.commands().stream().filter(c -> c.startsWith("U") || c.startsWith("L")).collect(Collectors.joining("|"));
        // Each frame is the letter, a four-digit chunk number, a three-digit length, 1111, then up
        // to 88 chars. For example, a 200-char file would end with L0002024 and its last 24 chars.
        assertEquals("U0000088" + "1111" + file.substring(0, 88) + "|U0001088" + "1111" + file.substring(88, 176)
                + "|L0002" + String.format("%03d", file.length() - 176) + "1111" + file.substring(176), frames);
        // Three frames means each one was acknowledged, since each waits for the ack of the one
        // before.
        assertEquals(3, panel.firmwareFrames);
    }
}
