package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.DeviceCredentials;

/**
 * The command frames {"tok":…,"com":"%04d"[,"data":[…]]}. A session's own frames (token from the stored
 * user, data from a button) are checked through the screens in app.ble.TcpLinkTest; here the rules around them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandUtilTest {

    @Before
    public void noUser() {
        CommandUtil.credentials = null;
    }

    @Test
    public void withoutCredentialsTheFramesMatchTheAppsOwnZeroTokenFrames() {
        // the home tab's frame for a panel without a user, and the first pairing's (PinSubmitListener)
        assertEquals(String.format("{\"tok\":\"%s\",\"com\":\"%04d\"}", "00000000000000000", 58), CommandUtil.buildCommand(58));
        assertEquals(String.format("{\"tok\":\"%s\",\"com\":\"%04d\",\"data\":[\"%s\",\"%s\"]}", "00000000000000000", 47, "1234", "5678"),
                CommandUtil.buildCommand(47, "1234", "5678"));
    }

    @Test
    public void theCredentialsSetLastGiveTheToken() {
        CommandUtil.credentials = new DeviceCredentials("U1P1", "D1"); // ControlActivity, for a stored panel
        assertEquals("{\"tok\":\"U1P1\",\"com\":\"0012\",\"data\":[\"1f\"]}", CommandUtil.buildCommand("1f", 12));
        CommandUtil.credentials = new DeviceCredentials("12345678", "D1"); // the first pairing's new master user
        assertEquals("{\"tok\":\"12345678\",\"com\":\"0087\"}", CommandUtil.buildCommand(87));
        CommandUtil.credentials = new DeviceCredentials("U2P2", "D1"); // the next session
        assertEquals("{\"tok\":\"U2P2\",\"com\":\"0007\",\"data\":[\"Z1\",\"0f\"]}", CommandUtil.buildCommand(7, "Z1", "0f"));
    }
}
