package app.screens.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import org.junit.Test;

import app.database.DatabaseManager;
import app.screens.ConfigFragment3;
import app.screens.DeviceListFragment3;
import app.screens.DevicePanelFragment;
import app.screens.ValueEditFragment;
import app.screens.ZoneCountFragment;
import hs102.desi.com.hs102_remotecontrol.R;

/** Wireless zones: paged list with bypass marks, settings bits, rename, delete, learn, delete all. */
public class WirelessZonesTest extends MenuHarness {

    @Test
    public void wirelessZones() {
        for (int i = 1; i <= 12; i++) {
            panel.zones.put(String.format("Z%07X", i), new String[]{String.format("%02d", i), "00"});
        }
        panel.zones.put("Z00000D", new String[]{"13", "00"}); // a short entry (9 characters), left out of the list
        panel.bypassed = 2; // address 02
        openMenu(R.id.devicesButton);
        DatabaseManager db = DatabaseManager.getInstance();
        db.addRfZone(panel.deviceId, MAC, "Z0000001", "Mutfak", "01");
        screen(DevicePanelFragment.class);

        // list: two pages of the panel's zones, names from the local store, the bypassed zone marked
        click(R.id.panel_1);
        screen(DeviceListFragment3.class);
        String list = rows(R.id.wireless_zone_list, 12);
        assertTrue(list, list.startsWith("01|Mutfak|Z0000001\n02|NONAME|Z0000002|✓\n03|NONAME|Z0000003\n"));
        assertTrue(list, list.endsWith("\n12|NONAME|Z000000C"));
        assertTrue(awaitCommand(56).contains("\"0a\""));
        tapRow(R.id.wireless_zone_list, 0);

        // settings bits, then rename (kept in the local store)
        screen(ConfigFragment3.class);
        assertEquals("Mutfak", text(R.id.bit_text_info));
        ((Switch) view(R.id.bit_0)).setChecked(true);
        ((Switch) view(R.id.bit_3)).setChecked(true);
        click(R.id.action_send);
        await("settings kept", () -> panel.zones.get("Z0000001")[1].equals("09"));
        click(R.id.smartline_text);
        screen(ValueEditFragment.class);
        type(R.id.name_input, "Salon");
        click(R.id.save_name_button);
        screen(ConfigFragment3.class);
        assertEquals("Salon", text(R.id.bit_text_info));
        assertEquals("Salon", db.getRfZoneTag(panel.deviceId, MAC, "Z0000001"));

        // delete the zone, after the confirmation; the list is read again
        click(R.id.action_delete);
        confirm();
        awaitToast(string(R.string.rf_zone_deleted));
        screen(DeviceListFragment3.class);
        assertTrue(rows(R.id.wireless_zone_list, 11).startsWith("02|NONAME|Z0000002|✓\n03|NONAME|Z0000003\n"));
        assertEquals("NONAME", db.getRfZoneTag(panel.deviceId, MAC, "Z0000001"));

        // learn: the typed name is kept for the zone the panel hears
        back();
        screen(DevicePanelFragment.class);
        click(R.id.panel_2);
        screen(ZoneCountFragment.class);
        type(R.id.zone_count_input, "Giris");
        click(R.id.zone_learn_button);
        awaitToast(string(R.string.rf_zone_learned));
        assertEquals("Giris", db.getRfZoneTag(panel.deviceId, MAC, "Z0A10001"));
        assertTrue(panel.zones.containsKey("Z0A10001"));
        screen(DevicePanelFragment.class);

        // delete all
        click(R.id.button_start);
        confirm();
        awaitCommand(78);
        await("all deleted", () -> panel.zones.isEmpty());
    }
}
