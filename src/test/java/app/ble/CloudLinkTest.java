package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.SessionHarness;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;
import stubs.CloudServerStandIn;

/** Job 7 over the cloud server (mode 3): TLS to the server stand-in, which relays to the panel stand-in. */
public class CloudLinkTest extends SessionHarness {

    private CloudServerStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServerStandIn(0).start().addPanel(panel.deviceId, panel);
        Context app = RuntimeEnvironment.getApplication();
        ScanActivity.appContext = app; // the panel list, which every session comes from, sets it
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SERVER_HOST", "127.0.0.1").putInt("SERVER_PORT", cloud.port()).commit();
    }

    @After
    public void stopCloud() {
        cloud.close();
    }

    @Test
    public void sessionOverServerShowsPanelStateAndLostServerLeaves() {
        storePanel();
        TcpLinkTest.awaitHome(openSession(3));
        assertEquals(Collections.singletonList("U1"), cloud.registered);
        assertEquals("{\"tok\":\"U1P1\",\"com\":\"0087\"}", awaitCommand(87));
        assertTrue(cloud.messages().get(1).contains("\"msg_for\":\"" + panel.deviceId + "\""));
        cloud.dropConnection();
        TcpLinkTest.awaitPanelList();
    }

    @Test
    public void backOnHomeLeavesTheServer() {
        storePanel();
        TcpLinkTest.awaitHome(openSession(3));
        activity.onBackPressed();
        TcpLinkTest.awaitPanelList();
    }

    @Test
    public void unreachableServerReturnsToPanelListWithMessage() {
        cloud.close();
        storePanel();
        openSession(3);
        await("message", () -> "Ana server bağlantısı sağlanamadı!".equals(ShadowToast.getTextOfLatestToast()));
        TcpLinkTest.awaitPanelList();
    }
}
