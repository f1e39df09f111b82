/*
 * Walks the app-user screens reached from the settings menu in one test, checking both the panel's
 * user map and the local DatabaseManager store. Each step waits for the next screen through
 * screen(), which also returns the fragment whose flags are then polled. The panel map holds one
 * array per user, and the authorisation step rewrites its last element. The local store keeps only
 * names, so the list joins the two sources.
 */
package app.screens.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Switch;

import org.junit.Test;

import java.io.File;

import app.database.DatabaseManager;
import app.screens.ControlMenuFragment;
import app.screens.DeviceDetailFragment2;
import app.screens.DeviceListFragment2;
import app.screens.PinFragment;
import app.screens.QrCodeFragment;
import app.screens.RelayFragment;
import app.screens.UserRenameFragment;
import hs102.desi.com.hs102_remotecontrol.R;

/** App users from the settings menu: list, add, detail with authorisation, rename, QR share, delete. */
public class AppUsersTest extends MenuHarness {

    @Test
    public void appUsers() {
        // Panel-side user U200 has authorisation "01", with only bit 0 set, so only the first
        // relay switch starts on.
        panel.users.put("U200", new String[]{"P200", "02", "0", "01"});
        openMenu(R.id.btnControl);
        DatabaseManager db = DatabaseManager.getInstance();
        // Only the local store holds the name "Ayse"; the list rows take their names from here.
        db.addUser(panel.deviceId, MAC, "U200", "P200", "Ayse", "02");
        screen(ControlMenuFragment.class);

        // add: the name may not be "Master", both codes must have 4 characters
        click(R.id.users_add_row);
        screen(PinFragment.class);
        // "Master" typed as the name is refused with the existing-PIN message before any command
        // is sent.
        type(R.id.pin_old_txt, "Master");
        type(R.id.pin_new_txt, "3333");
        type(R.id.pin_cnf_txt, "7777");
        click(R.id.pin_confirm_but);
        awaitToast(string(R.string.please_enter_existing_pin));
        type(R.id.pin_old_txt, "Ali");
        // A 2-character confirm code is refused as not valid; once "7777" is typed again, the
        // request goes out.
        type(R.id.pin_cnf_txt, "77");
        click(R.id.pin_confirm_but);
        awaitToast(string(R.string.please_enter_valid_pin));
        type(R.id.pin_cnf_txt, "7777");
        click(R.id.pin_confirm_but);
        // Command 45 carries the two codes in its data, in field order.
        assertTrue(awaitCommand(45).contains("\"data\":[\"3333\",\"7777\"]"));
        // After the add, the local store maps code "3333" to the typed name.
        await("user kept", () -> db.getUserTag(panel.deviceId, MAC, "3333").equals("Ali"));
        screen(ControlMenuFragment.class);

        // list: the names kept in the local store show (a short entry is left out)
        panel.users.put("U20", new String[]{"P20", "09", "0", "00"});
        click(R.id.users_list_row);
        screen(DeviceListFragment2.class);
        awaitCommand(46);
        // U20 is a short entry and is left out, so two rows remain, and the new user is numbered
        // 03.
        assertEquals("02|Ayse|U200\n03|Ali|3333", rows(R.id.user_list, 2));
        tapRow(R.id.user_list, 0);

        // detail, authorisation (USAUTH bits 0-1 on the two switches)
        DeviceDetailFragment2 detail = screen(DeviceDetailFragment2.class);
        await("permissions", () -> detail.shareAllowed && detail.relayAllowed);
        assertEquals("Ayse", text(R.id.user_name_text));
        click(R.id.user_relay_row);
        screen(RelayFragment.class);
        assertTrue(((Switch) view(R.id.relay_switch_1)).isChecked());
        ((Switch) view(R.id.relay_switch_2)).setChecked(true);
        // With switch 2 also on, the saved value becomes "03" (bits 0 and 1), which is written
        // into the panel's user entry.
        click(R.id.relay_set_but);
        await("authorised", () -> panel.users.get("U200")[3].equals("03"));
        back();

        // rename, kept in the local store
        screen(DeviceDetailFragment2.class);
        click(R.id.user_rename_row);
        screen(UserRenameFragment.class);
        type(R.id.edit_user_textview, "Zeynep");
        click(R.id.relay_set_but);
        screen(DeviceDetailFragment2.class);
        assertEquals("Zeynep", text(R.id.user_name_text));

        // QR share: the code's image goes to a chooser through the FileProvider
        DeviceDetailFragment2 renamed = screen(DeviceDetailFragment2.class);
        await("permissions", () -> renamed.shareAllowed);
        click(R.id.user_qr_row);
        screen(QrCodeFragment.class);
        click(R.id.qr_share_button);
        // The share starts a chooser that wraps an ACTION_SEND whose stream is a content URI for
        // the cached QR image.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://hs102.desi.com.hs102_remotecontrol/images/image.png", uri.toString());
        // The image must be written to the cache before it is shared, so the file has to be
        // non-empty.
        assertTrue(new File(activity.getCacheDir(), "images/image.png").length() > 0);
        back();

        // delete, after the confirmation
        screen(DeviceDetailFragment2.class);
        click(R.id.user_delete_button);
        confirm();
        // Command 47 names the user to delete.
        assertTrue(awaitCommand(47).contains("\"U200\""));
        screen(DeviceListFragment2.class);
        assertEquals("03|Ali|3333", rows(R.id.user_list, 1));
        assertFalse(panel.users.containsKey("U200"));
        // Once the entry is gone, the local name lookup returns "NONAME".
        assertEquals("NONAME", db.getUserTag(panel.deviceId, MAC, "U200"));
    }
}
