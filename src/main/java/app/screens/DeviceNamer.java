/*
 * Gives a wired zone its display name: the stored tag if it has text, otherwise a numbered default
 * label.
 */
package app.screens;

import app.database.DatabaseManager;
import app.core.AppSettings;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

public final class DeviceNamer {
    public int index;
    public int flags;

    public final String getDisplayName() {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        String deviceId = AppSettings.current.deviceId;
        // index is 0-based and is looked up as two uppercase hex digits. Index 10 looks up "0A"
        // and, when there is no tag, shows the label followed by "11".
        String tag = dbManager.getWiredZoneTag(deviceId, String.format("%02X", this.index));
        if (!tag.equals("") && !tag.equals(" ")) {
            return tag;
        }
        // no stored tag: fall back to the default zone label with a 1-based number
        String zones = ScanActivity.appContext.getResources().getString(R.string.zones);
        return zones + " " + String.valueOf(this.index + 1);
    }
}
