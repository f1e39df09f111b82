/*
 * Holds one keypad user slot, with its zero-based index and the PIN text reported by the device,
 * and turns both into display strings, mapping the empty-slot marker to the localized "unassigned"
 * text.
 */
package app.screens;

import app.core.AppSettings;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

public final class KeypadUserData {
    public final int index;
    /**
     * Starts empty, which matches neither marker, so getPin returns it unchanged until it is set.
     */
    public String pin = "";

    public KeypadUserData(int index) {
        this.index = index;
    }

    /**
     * Numbers slots from one, so index 3 gives "4. " plus the user string; index 0 is the master
     * user.
     */
    public String getLabel() {
        if (index == 0) {
            return String.valueOf(index + 1) + ". " + ScanActivity.appContext.getString(R.string.master_user);
        }

        return String.valueOf(index + 1) + ". " + ScanActivity.appContext.getString(R.string.user);
    }

    public String getPin() {
        // Newer firmware reports an empty slot as "NONE", older firmware as "0000"
        if (AppSettings.current.getVersion() >= 121) {
            if (pin.equals("NONE")) {
                return ScanActivity.appContext.getString(R.string.unassigned);
            }
        } else {
            if (pin.equals("0000")) {
                return ScanActivity.appContext.getString(R.string.unassigned);
            }
        }

        return pin;
    }
}
