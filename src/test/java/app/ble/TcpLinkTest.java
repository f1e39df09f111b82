package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.SessionHarness;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

/** A session over TCP (mode 2): the session starts with the panel's state, back on home ends it, so does a silent panel. */
public class TcpLinkTest extends SessionHarness {

    static final String OFF = "Devre Dışı";

    /** The alarm state the home tab shows. */
    static String state(TextView text) {
        return text.getText().toString();
    }

    /** Waits until home shows both frames of the panel's first answer: the alarm state and the module list. */
    static void awaitHome(ControlActivity activity) {
        await("state and modules shown", () -> OFF.equals(state(activity.findViewById(R.id.systemText)))
                && ((ListView) activity.findViewById(R.id.configList)).getCount() == 5);
    }

    /** Waits until the app has opened the panel list. */
    static void awaitPanelList() {
        await("panel list", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(ScanActivity.class.getName());
        });
    }

    private void connect() {
        storePanel();
        awaitHome(openSession(2));
    }

    @Test
    public void sessionShowsPanelStateAndBackOnHomeDisconnects() {
        connect();
        assertEquals("{\"tok\":\"U1P1\",\"com\":\"0087\"}", awaitCommand(87));
        view(R.id.buttonBack).performClick();
        assertEquals("Alarm bağlantısı kesildi.", ShadowToast.getTextOfLatestToast());
        assertNull(SessionManager.getInstance().socketClient);
        awaitPanelList();
    }

    @Test
    public void silentPanelAfterThreeResendsEndsTheSession() {
        connect();
        panel.silent = 1;
        // as if the command had already been resent three times: the next silence ends the session
        SessionManager.getInstance().socketClient.retryCount = 3;
        view(R.id.system_button_onjar).performClick();
        assertEquals("{\"tok\":\"U1P1\",\"com\":\"0001\",\"data\":[\"2\"]}", awaitCommand(1));
        awaitPanelList();
        assertEquals("Panel ile haberleşme saglanamadı!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frameAfterAStrayFrameEndIsRead() throws Exception {
        connect();
        panel.push("><ASTA:ON0>"); // the end of a frame whose start was lost, then a whole one
        await("pushed state shown", () -> !OFF.equals(state(view(R.id.systemText))));
    }
}
