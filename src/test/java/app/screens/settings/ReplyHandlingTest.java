package app.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.core.BaseFragment;
import app.screens.CloudMenuHarness;
import app.util.BitUtil;
import hs102.desi.com.hs102_remotecontrol.R;

/** The replies all settings screens share (refusals, the end of the wait) and the flag bits they read and set. */
public class ReplyHandlingTest extends CloudMenuHarness {

    /**
     * A refused save shows the refusal's message and ends the wait, on each screen (WrongRC: the panel no longer
     * holds the session's saved user); the shared replies and bits.
     */
    @Test
    public void refusedSaveShowsItsMessage() {
        Object[][] refusals = {{54, R.id.btnSpeakerSettings, R.id.btn_save, "WrongRC", "Kullan\u0131c\u0131 do\u011frulanamad\u0131!"},
                {38, R.id.btnRelaySettings, R.id.action_scan, "UnknownDevice", "Cihaz tan\u0131nmad\u0131!"},
                {15, R.id.btnGsmSettings, R.id.delay_time_save_button, "AccessDenied", "Bu i\u015flem i\u00e7in yetkiniz yok!"}};
        BaseFragment f = null;
        for (Object[] r : refusals) {
            f = open((int) r[0], (int) r[1]);
            await("shown", () -> !waiting());
            String[] user = r[3].equals("WrongRC") ? panel.users.remove("U1") : null;
            panel.refuse = user == null ? (String) r[3] : null;
            click((int) r[2]);
            await((String) r[3], () -> r[4].equals(ShadowToast.getTextOfLatestToast()) && !waiting());
            if (user != null) {
                panel.users.put("U1", user);
            }
        }
        assertEquals("1e,0f 3f", kept("DGET NOTS"));
        // OK ends the wait; a screen's own reply is left to it; refusals are told only when asked
        ShadowToast.reset();
        assertTrue(f.processReply("OK", false));
        assertFalse(f.processReply("DGET:1e,0f", true));
        assertTrue(f.processReply("AccessDenied", false));
        assertNull(ShadowToast.getTextOfLatestToast());
        // the flag bits the screens read (h) and set or clear (K)
        assertTrue(BitUtil.isBitSet(0x12, 1) && BitUtil.isBitSet(0x12, 4) && !BitUtil.isBitSet(0x12, 0));
        assertEquals(0x13, BitUtil.setBit(0x12, 0, true));
        assertEquals(0x02, BitUtil.setBit(0x12, 4, false));
        assertEquals(0x12, BitUtil.setBit(0x12, 1, true));
    }
}
