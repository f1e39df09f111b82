package app.screens;

import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Before;

import java.util.Arrays;
import java.util.stream.Collectors;

import app.SessionHarness;
import app.ble.SessionManager;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * A session through the cloud server stand-in (mode 3, which paces commands faster than the TCP link) with the
 * settings menu (MenuFragment) on screen; the screens are opened from its buttons.
 */
public abstract class CloudMenuHarness extends SessionHarness {

    @Before
    public void openMenu() throws Exception {
        startCloud();
        storePanel();
        connect();
    }

    /** Opens a session with the stored panel, as the panel list does, and shows its settings menu. */
    protected void connect() {
        int before = count(87);
        openSession(3);
        await("connected", () -> SessionManager.getInstance().cloudClient != null && SessionManager.getInstance().cloudClient.connected);
        await("status request", () -> count(87) > before);
        activity.bottomNavigation.setSelectedItemId(R.id.remote_control);
        await("menu", () -> view(R.id.btnPgmCodes) != null);
    }

    /** Opens a screen from the settings menu (then the further buttons) and waits for its request; returns it. */
    @SuppressWarnings("unchecked")
    protected <F> F open(int request, int... buttons) {
        activity.showMenuFragment();
        idle();
        int before = count(request);
        for (int b : buttons) {
            await("button", () -> view(b) != null);
            click(b);
        }
        await("request " + request, () -> count(request) > before);
        return (F) ControlActivity.currentFragment;
    }

    @SuppressWarnings("unchecked")
    protected <F> F screen() {
        return (F) ControlActivity.currentFragment;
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

    /** Waits until the panel's acknowledgement closes the wait dialog that a save opened. */
    protected void awaitAcknowledged() {
        await("acknowledged", () -> !waiting());
    }
}
