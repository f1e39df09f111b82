package app.screens;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import app.SessionHarness;
import app.ble.PtpConnection;
import app.ble.SessionManager;
import stubs.PanelStandIn;

/** A TCP session with the stored panel, on its home tab (jobs 8-11). */
public abstract class TabHarness extends SessionHarness {

    protected DeviceControlFragment home;

    protected void start() {
        DeviceControlFragment.lastState = null;
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            // what the manifest's FirebaseInitProvider does when the app process starts
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "hs102.desi.com.hs102_remotecontrol.firebaseinitprovider");
        }
        storePanel();
        openSession(2);
        awaitCommand(87);
        await("state shown", () -> DeviceControlFragment.lastState != null);
        home = activity.homeFragment;
    }

    /** Ends the link's task at once (a closed socket alone lets it poll on for seconds and hold the next test's link). */
    @After
    public void endLink() {
        PtpConnection link = SessionManager.getInstance().socketClient;
        if (link != null && link.task != null) {
            link.task.cancel(true);
        }
    }

    protected void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int count(int code) {
        return (int) panel.commands().stream().filter(c -> PanelStandIn.code(c) == code).count();
    }
}
