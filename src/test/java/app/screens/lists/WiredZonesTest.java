/*
 * Checks the wired zone list, one zone's settings mask and its rename, reached from the settings
 * menu. A local name is written straight into the WIREDZONES table before the list opens, so the
 * list shows it alongside the default names.
 */
package app.screens.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Switch;

import org.junit.Test;

import app.database.DatabaseManager;
import app.screens.RemoteListFragment;
import app.screens.ZoneDetailFragment;
import app.screens.ZoneEditFragment;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;

/** Wired zones: the list with the names kept in the local store, a zone's settings bits, rename. */
public class WiredZonesTest extends MenuHarness {

    @Test
    public void wiredZones() {
        openMenu(R.id.rfRemotesButton);
        // Inserts the name directly into the table the list reads its names from, then closes the
        // database.
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("DEVICE_ID", panel.deviceId);
        row.put("DEVICE_MAC_ID", MAC);
        row.put("WIREDZONE_NUMB", "01");
        row.put("WIREDZONE_TAG", "Balkon");
        db.insert("WIREDZONES", null, row);
        db.close();

        screen(RemoteListFragment.class);
        // The row stored under number "01" names the second entry, so numbering here starts at
        // zero; the other entries keep the default "Zon n".
        assertEquals("Zon 1\nBalkon\nZon 3\nZon 4\nZon 5\nZon 6\nZon 7\nZon 8", rows(R.id.wired_zone_list, 8));
        tapRow(R.id.wired_zone_list, 0);

        // settings bits: the zone's mask is shown and saved
        screen(ZoneDetailFragment.class);
        assertEquals("Zon 1", text(R.id.wired_zone_name_text));
        // Bit 0 is on from the panel's value; adding bit 1 gives the mask 0003.
        assertTrue(((Switch) view(R.id.wired_zone_bit0)).isChecked());
        ((Switch) view(R.id.wired_zone_bit1)).setChecked(true);
        click(R.id.wired_zone_save_button);
        // Command 5 carries the zone index (0 for the first row) and the new mask.
        assertTrue(awaitCommand(5).contains("\"data\":[\"0\",\"0003\"]"));
        // A null progress dialog means the save has finished waiting.
        await("saved", () -> CommandUtil.progressDialog == null);
        assertEquals("0003", panel.wiredZones[0]);

        // rename, kept in the local store
        click(R.id.wired_zone_name_row);
        screen(ZoneEditFragment.class);
        type(R.id.name_input, "Garaj");
        click(R.id.save_name_button);
        screen(ZoneDetailFragment.class);
        assertEquals("Garaj", text(R.id.wired_zone_name_text));
        back();
        screen(RemoteListFragment.class);
        // The first entry now shows the new name, and the entries after it are unchanged.
        assertTrue(rows(R.id.wired_zone_list, 8).startsWith("Garaj\nBalkon\nZon 3\n"));
    }
}
