package app.screens.system;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.SessionHarness;
import app.ble.MainConnectionManager;
import app.ble.SessionManager;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;
import stubs.CloudServerStandIn;
import stubs.PanelStandIn;

/**
 * A session through the cloud server stand-in (mode 3, which paces commands faster than the TCP link) with the
 * settings menu (MenuFragment) on screen; the screens are opened from its buttons.
 */
public abstract class MenuHarness extends SessionHarness {

    protected CloudServerStandIn cloud;
    /** The sessions' links; their tasks end after each test, before the next test's session starts. */
    private final List<MainConnectionManager> links = new ArrayList<>();

    @Before
    public void openMenu() throws Exception {
        cloud = new CloudServerStandIn(0).start().addPanel(panel.deviceId, panel);
        Context app = RuntimeEnvironment.getApplication();
        ScanActivity.appContext = app;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SERVER_HOST", "127.0.0.1").putInt("SERVER_PORT", cloud.port()).commit();
        storePanel();
        connect();
    }

    /** Opens a session with the stored panel, as the panel list does, and shows its settings menu. */
    protected void connect() {
        int before = count(87);
        openSession(3);
        await("connected", () -> SessionManager.getInstance().cloudClient != null && SessionManager.getInstance().cloudClient.connected);
        links.add(SessionManager.getInstance().cloudClient);
        await("status request", () -> count(87) > before);
        activity.bottomNavigation.setSelectedItemId(R.id.remote_control);
        await("menu", () -> view(R.id.btnPgmCodes) != null);
    }

    @After
    public void stopCloud() {
        endLinks();
        cloud.close();
    }

    /** Ends the links' tasks (a closed link whose tasks still run could end the next session). */
    protected void endLinks() {
        for (MainConnectionManager m : links) {
            MainConnectionManager.closeAll(m);
            await("link closed", () -> m.sendTask.getStatus() == AsyncTask.Status.FINISHED
                    && m.receiveTask.getStatus() == AsyncTask.Status.FINISHED && m.connectTask.getStatus() == AsyncTask.Status.FINISHED);
        }
        links.clear();
    }

    /** Clicks a view of the current screen and lets the screen change. */
    protected void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen from the settings menu (then the further buttons) and waits for its request; returns it. */
    @SuppressWarnings("unchecked")
    protected <F> F open(int request, int... buttons) {
        activity.showRemoteFragment();
        shadowOf(Looper.getMainLooper()).idle();
        int before = count(request);
        for (int b : buttons) {
            await("button", () -> view(b) != null);
            click(b);
        }
        await("request " + request, () -> count(request) > before);
        return (F) ControlActivity.currentFragment;
    }

    protected int count(int code) {
        return (int) panel.commands().stream().filter(c -> PanelStandIn.code(c) == code).count();
    }

    /** Waits until the panel's acknowledgement closes the wait dialog that a save opened. */
    protected void awaitAcknowledged() {
        await("acknowledged", () -> CommandUtil.progressDialog == null || !CommandUtil.progressDialog.isShowing());
    }

    /** Answers the dialog on screen with its positive button. */
    protected void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected <F> F screen() {
        return (F) ControlActivity.currentFragment;
    }
}
