package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.SessionHarness;
import hs102.desi.com.hs102_remotecontrol.R;

/** A session over the cloud server (mode 3): TLS to the server stand-in, which relays to the panel stand-in. */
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
        // The relayed message at index 1 names the panel by its device id in msg_for.
        assertTrue(cloud.messages().get(1).contains("\"msg_for\":\"" + panel.deviceId + "\""));
        // Losing the server connection ends the session without any user action.
        cloud.dropConnection();
        TcpLinkTest.awaitPanelList();
    }

    @Test
    public void strayBraceAndEmptyReplyLeaveLaterMessagesFlowing() throws Exception {
        storePanel();
        TcpLinkTest.awaitHome(openSession(3));
        // A stray closing brace, then a reply with an empty Emb_Rp, then a state frame: only the
        // last should change the state away from OFF.
        cloud.push("}\n{Emb_Rp:}{Emb_Rp:<ASTA:ON0>}");
        await("pushed state shown", () -> !TcpLinkTest.OFF.equals(TcpLinkTest.state(view(R.id.systemText))));
    }

    @Test
    public void answeredResendStartsTheResendCountAgain() {
        storePanel();
        TcpLinkTest.awaitHome(openSession(3));
        // as if earlier messages had each been answered only after resends, three in all
        SessionManager.getInstance().cloudClient.resendCount = 3;
        view(R.id.system_button_onjar).performClick();
        await("armed", () -> !TcpLinkTest.OFF.equals(TcpLinkTest.state(view(R.id.systemText))));
        panel.silent = 1; // the next message is answered only when resent
        view(R.id.system_button_off).performClick();
        // The resend count was already 3 before the arm, so this disarm gets through only if the
        // answered arm started the count again.
        await("disarmed after a resend", () -> TcpLinkTest.OFF.equals(TcpLinkTest.state(view(R.id.systemText))));
        assertEquals(3, count(1)); // arm, then disarm twice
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
