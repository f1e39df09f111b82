package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.database.DatabaseManager;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import stubs.PanelStandIn;

/**
 * Test helper: a saved panel whose IP link points at the panel stand-in on 127.0.0.1, and a session with it in
 * ControlActivity, opened the way the panel list opens it (AppSettings.select, then the activity).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SessionHarness {

    public static final String MAC = "AA:BB:CC:DD:EE:01";

    protected PanelStandIn panel;
    protected ActivityController<ControlActivity> controller;
    protected ControlActivity activity;

    @Before
    public void startPanel() throws Exception {
        DatabaseManager.context = RuntimeEnvironment.getApplication();
        DatabaseManager.instance = null;
        SessionManager.instance = null;
        SessionManager.listeners = null;
        SessionManager.commandQueue = null;
        CommandUtil.credentials = null;
        ControlActivity.currentFragment = null;
        panel = new PanelStandIn(0).start();
    }

    @After
    public void stopPanel() {
        if (controller != null) {
            SessionManager.getInstance().disconnect();
            controller.pause().stop().destroy();
        }
        panel.close();
    }

    /** Stores the panel as a paired one (master user U1 / P1) reached over TCP at the stand-in's port. */
    protected void storePanel() {
        panel.users.put("U1", new String[]{"P1", "01", "1", "03"});
        DatabaseManager db = DatabaseManager.getInstance();
        db.addAlarm("Ev", panel.deviceId, MAC, panel.devicePassword, "U1", "P1", "0", "SALON");
        db.updateRemoteAddress(panel.deviceId, "127.0.0.1", String.valueOf(panel.port()));
        db.addUser(panel.deviceId, MAC, "U1", "P1", "Master", "01");
    }

    /** Opens ControlActivity for the stored panel in the given link mode (1 BLE, 2 TCP, 3 cloud). */
    protected ControlActivity openSession(int mode) {
        AppSettings.select(new AppSettings(MAC, panel.deviceId, mode, null));
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Runs the main looper (and lets the link's threads work) until the condition holds; fails after 15 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the panel stand-in has received a command with this code; returns that command. */
    protected String awaitCommand(int code) {
        await("command " + code, () -> panel.commands().stream().anyMatch(c -> PanelStandIn.code(c) == code));
        return panel.commands().stream().filter(c -> PanelStandIn.code(c) == code).reduce((a, b) -> b).get();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }
}
