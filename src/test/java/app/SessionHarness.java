package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ble.MainConnectionManager;
import app.ble.PtpConnection;
import app.ble.SessionManager;
import app.core.AppSettings;
import app.database.DatabaseManager;
import app.screens.DeviceControlFragment;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;
import stubs.CloudServerStandIn;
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
    protected CloudServerStandIn cloud;
    /** The sessions' links; each ends in @After (a link left running reports REMOTE_DISC into the next test). */
    private final List<Object> links = new ArrayList<>();

    @Before
    public void startPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty()) {
            // what the manifest's FirebaseInitProvider does when the app process starts
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "hs102.desi.com.hs102_remotecontrol.firebaseinitprovider");
        }
        ScanActivity.appContext = app; // the panel list, which every session comes from, sets it
        DatabaseManager.context = app;
        DatabaseManager.instance = null;
        SessionManager.instance = null;
        SessionManager.listeners = null;
        SessionManager.commandQueue = null;
        CommandUtil.credentials = null;
        ControlActivity.currentFragment = null;
        DeviceControlFragment.lastState = null;
        panel = new PanelStandIn(0).start();
    }

    @After
    public void stopPanel() {
        endLinks();
        if (cloud != null) {
            cloud.close();
        }
        if (controller != null) {
            SessionManager.getInstance().disconnect();
            controller.pause().stop().destroy();
        }
        panel.close();
    }

    /** Ends the links the sessions opened and waits until their tasks have finished. */
    protected void endLinks() {
        for (Object link : links) {
            if (link instanceof PtpConnection) {
                PtpConnection tcp = (PtpConnection) link;
                tcp.close();
                tcp.task.cancel(true); // a closed socket alone lets the task poll on for seconds
                await("link closed", () -> done(tcp.task));
            } else if (link instanceof MainConnectionManager) {
                MainConnectionManager m = (MainConnectionManager) link;
                MainConnectionManager.closeAll(m);
                await("link closed", () -> done(m.connectTask) && done(m.receiveTask) && done(m.sendTask));
            }
        }
        links.clear();
    }

    private static boolean done(AsyncTask<?, ?, ?> task) {
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }

    /** Starts the cloud server stand-in, relaying to the panel, where the app's server settings point. */
    protected void startCloud() throws Exception {
        cloud = new CloudServerStandIn(0).start().addPanel(panel.deviceId, panel);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SERVER_HOST", "127.0.0.1").putInt("SERVER_PORT", cloud.port()).commit();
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
        SessionManager sm = SessionManager.getInstance();
        links.add(sm.socketClient != null ? sm.socketClient : sm.cloudClient);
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
        await("command " + code, () -> count(code) > 0);
        return panel.commands().stream().filter(c -> PanelStandIn.code(c) == code).reduce((a, b) -> b).get();
    }

    protected int count(int code) {
        return (int) panel.commands().stream().filter(c -> PanelStandIn.code(c) == code).count();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(View v) {
        v.performClick();
        idle();
    }

    protected void click(int id) {
        click(view(id));
    }

    /** Answers the open yes/no dialog with yes. */
    protected void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
