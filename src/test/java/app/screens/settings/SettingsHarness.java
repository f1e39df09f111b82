package app.screens.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.stream.Collectors;

import app.SessionHarness;
import app.ble.MainConnectionManager;
import app.ble.SessionManager;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;
import stubs.CloudServerStandIn;
import stubs.PanelStandIn;

/** A session with the settings menu (MenuFragment) on screen; the settings screens open from its buttons. */
public abstract class SettingsHarness extends SessionHarness {

    protected CloudServerStandIn cloud;
    /** The session's link: its tasks end after each test, before the next test's session starts. */
    private MainConnectionManager link;

    /** The session goes through the cloud server stand-in (mode 3), which paces commands faster than the TCP link. */
    @Before
    public void openMenu() throws Exception {
        cloud = new CloudServerStandIn(0).start().addPanel(panel.deviceId, panel);
        ScanActivity.appContext = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ScanActivity.appContext).edit()
                .putString("SERVER_HOST", "127.0.0.1").putInt("SERVER_PORT", cloud.port()).commit();
        storePanel();
        openSession(3);
        await("connected", () -> SessionManager.getInstance().cloudClient.connected);
        link = SessionManager.getInstance().cloudClient;
        awaitCommand(87);
        activity.bottomNavigation.setSelectedItemId(R.id.remote_control);
        await("menu", () -> view(R.id.btnLogSettings) != null);
    }

    @After
    public void closeLink() {
        MainConnectionManager.closeAll(link);
        await("link closed", () -> link.sendTask.getStatus() == AsyncTask.Status.FINISHED
                && link.receiveTask.getStatus() == AsyncTask.Status.FINISHED);
        cloud.close();
    }

    protected void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back to the menu, clicks the buttons (menu first) and waits for the screen's request; returns the screen. */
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

    /** Switches as 1/0 digits, then the texts, comma-separated: what the screen shows. */
    protected static String shows(CompoundButton[] switches, TextView... texts) {
        StringBuilder sb = new StringBuilder();
        for (CompoundButton s : switches) {
            sb.append(s.isChecked() ? '1' : '0');
        }
        for (TextView t : texts) {
            sb.append(',').append(t.getText());
        }
        return sb.toString();
    }

    /** The values the panel keeps under these reply keywords (space-separated), as its replies list them. */
    protected String kept(String keywords) {
        return Arrays.stream(keywords.split(" ")).map(k -> String.join(",", panel.settings.get(k)))
                .collect(Collectors.joining(" "));
    }

    protected static boolean waiting() {
        return CommandUtil.progressDialog != null && CommandUtil.progressDialog.isShowing();
    }

}
