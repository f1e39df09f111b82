package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.SessionHarness;

/** Job 7 over the cloud server (mode 3): TLS to the server stand-in, which relays to the panel stand-in. */
public class CloudLinkTest extends SessionHarness {

    @Before
    public void openCloud() throws Exception {
        startCloud();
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
