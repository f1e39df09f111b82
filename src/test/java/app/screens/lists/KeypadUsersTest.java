/*
 * Checks the keypad-user screens from the settings menu: the list is refused on older firmware,
 * then shows eight slots, and one slot's PIN is changed and deleted, each step matched against
 * panel.keypadPins.
 */
package app.screens.lists;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.database.DatabaseManager;
import app.screens.DeviceInfoFragment;
import app.screens.MenuFragment;
import app.screens.OptionListFragment;
import app.screens.SetupFragment;
import hs102.desi.com.hs102_remotecontrol.R;

/** Keypad users: the eight slots, a slot's PIN, changing it (a PIN in use is refused), deleting it. */
public class KeypadUsersTest extends MenuHarness {

    @Test
    public void keypadUsers() {
        openMenu(R.id.btnZoneSettings);
        // firmware 1.05 and older has no keypad users
        screen(OptionListFragment.class);
        // With the stored software info, the list is refused with the unsupported-command toast
        // and stays empty.
        awaitToast(string(R.string.unsupport_cmd));
        assertEquals("", rows(R.id.optionList, 0));
        back();
        screen(MenuFragment.class);
        // Raising the stored software versions lets the second opening list all eight slots.
        DatabaseManager.getInstance().updateSoftwareInfo(panel.deviceId, "110", "121");
        click(R.id.btnZoneSettings);
        screen(OptionListFragment.class);
        assertEquals("1. Yönetici\n2. Kullanıcı\n3. Kullanıcı\n4. Kullanıcı\n5. Kullanıcı\n6. Kullanıcı\n"
                + "7. Kullanıcı\n8. Kullanıcı", rows(R.id.optionList, 8));
        // Row 1 is slot 2, which maps to panel.keypadPins[1].
        tapRow(R.id.optionList, 1);

        screen(DeviceInfoFragment.class);
        assertEquals("2. Kullanıcı", text(R.id.zoneTitle));
        await("PIN shown", () -> text(R.id.zoneText).equals(string(R.string.unassigned)));
        click(R.id.parameter1);
        screen(SetupFragment.class);
        type(R.id.devName, "1234");
        click(R.id.devNameButton);
        // "1234" is already in use, so it is refused and the screen stays open for another PIN.
        awaitToast("Bu şifre zaten kullanımda.");
        type(R.id.devName, "5678");
        click(R.id.devNameButton);
        screen(DeviceInfoFragment.class);
        await("new PIN shown", () -> text(R.id.zoneText).equals("5678"));
        assertEquals("5678", panel.keypadPins[1]);

        click(R.id.changeButton);
        confirm();
        awaitToast(string(R.string.keypad_user_deleted));
        await("PIN gone", () -> text(R.id.zoneText).equals(string(R.string.unassigned)));
        // Deleting empties the slot's PIN on the panel, and the screen shows it as unassigned.
        assertEquals("", panel.keypadPins[1]);
    }
}
