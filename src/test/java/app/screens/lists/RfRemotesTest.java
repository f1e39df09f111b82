/*
 * Runs the RF remote screens from the settings menu in one test: learning with each panel outcome,
 * then the list, detail, rename, single delete and delete all. The panel's remote map and its
 * learn switches decide each learn outcome. A name typed while learning ends up in the local store
 * that the list reads.
 */
package app.screens.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.database.DatabaseManager;
import app.screens.ControllerCountFragment;
import app.screens.DeviceDetailFragment;
import app.screens.DeviceListFragment;
import app.screens.MainMenuFragment;
import app.screens.RenameFragment;
import hs102.desi.com.hs102_remotecontrol.R;

/** RF remote controllers: list, learn (all outcomes), detail, rename, delete, delete all. */
public class RfRemotesTest extends MenuHarness {

    /**
     * Types the name, starts a learn and waits for the toast for the given outcome.
     */
    private void learn(String name, int message) {
        type(R.id.et_rf_controller_count, name);
        click(R.id.btn_rf_controller_count);
        awaitToast(string(message));
    }

    @Test
    public void rfRemotes() {
        panel.remotes.put("C0000001", "01");
        openMenu(R.id.btnMainMenu);
        DatabaseManager db = DatabaseManager.getInstance();
        db.addRfController(panel.deviceId, MAC, "C0000001", "Kapi", "01");
        screen(MainMenuFragment.class);

        // learn: the typed name is kept for the remote the panel hears
        click(R.id.menu_wired_zones_layout);
        screen(ControllerCountFragment.class);
        // The hint shows the current count, which is 1 for the single remote the panel holds.
        assertEquals(string(R.string.current_controller_count) + "1",
                ((android.widget.EditText) view(R.id.et_rf_controller_count)).getHint().toString());
        panel.learnTimeout = true;
        learn("Bahce", R.string.rf_learn_timeout);
        panel.learnTimeout = false;
        // Learning a code the panel already holds is reported as already known.
        panel.nextLearnCode = "C0000001";
        learn("Bahce", R.string.rf_controller_already_known);
        // Adds fifteen entries, making sixteen with C0000001, so the learn must then report no
        // space.
        for (int i = 2; i <= 16; i++) {
            panel.remotes.put("X000000" + Integer.toHexString(i), "00");
        }
        learn("Bahce", R.string.rf_controller_no_space);
        // Removes the filler entries so that the next learn succeeds.
        panel.remotes.keySet().removeIf(k -> k.startsWith("X"));
        learn("Bahce", R.string.rf_controller_learned);
        // Command 50 is sent for the learn that succeeds.
        assertTrue(awaitCommand(50).contains("\"com\":\"0050\""));
        screen(MainMenuFragment.class);

        // list with the names kept in the local store (a short entry left out); detail, rename, delete
        panel.remotes.put("C00002", "02");
        click(R.id.menu_rf_devices_layout);
        screen(DeviceListFragment.class);
        // C00002 is short and left out; the learned C0A10001 shows with the name typed at learn
        // time.
        assertEquals("01|Kapi|C0000001\n02|Bahce|C0A10001", rows(R.id.listview, 2));
        tapRow(R.id.listview, 1);
        screen(DeviceDetailFragment.class);
        assertEquals("Bahce", text(R.id.detail_device_name));
        click(R.id.detail_layout);
        screen(RenameFragment.class);
        type(R.id.rf_device_name, "Garaj");
        click(R.id.save_button);
        screen(DeviceDetailFragment.class);
        assertEquals("Garaj", text(R.id.detail_device_name));
        click(R.id.des_detail_delete);
        confirm();
        // Command 52 names the remote to delete; afterwards, its local name lookup returns
        // "NONAME".
        assertTrue(awaitCommand(52).contains("\"C0A10001\""));
        screen(DeviceListFragment.class);
        assertEquals("01|Kapi|C0000001", rows(R.id.listview, 1));
        assertEquals("NONAME", db.getRfControllerTag(panel.deviceId, MAC, "C0A10001"));

        // delete all
        back();
        screen(MainMenuFragment.class);
        click(R.id.next_button);
        confirm();
        // Command 79 clears every remote, so the panel's map ends up empty.
        awaitCommand(79);
        await("all deleted", () -> panel.remotes.isEmpty());
    }
}
