/*
 * Wireless zone learn screen. setupViews counts the RFZONES rows that match the MAC and device ids
 * in AppSettings.current, and puts that count after the current_zone_count label in the input's
 * hint. It then wires the learn button to ActionClickListener code 5 and registers a
 * DeviceMessageHandler. goBack opens a new DevicePanelFragment.
 */
package app.screens;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import app.database.DatabaseManager;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * Reads how many stored zones belong to the current device from the local database and shows that
 * count in the hint of the name field.
 */
public class ZoneCountFragment extends BaseFragment {
    public EditText nameInput;

    @Override
    public final void goBack() {
        DevicePanelFragment fragment = new DevicePanelFragment();
        ControlActivity.instance.switchFragment(fragment, true);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_wireless_zone_learn, viewGroup, false);
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        this.nameInput = requireActivity().findViewById(R.id.zone_count_input);
        String countLabel = getString(R.string.current_zone_count);
        SQLiteOpenHelper helper = DatabaseManager.getInstance();
        AppSettings settings = AppSettings.current;
        String deviceId = settings.deviceId;
        String macId = settings.macId;
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        // Bound parameters keep the ids out of the SQL text. String.valueOf turns a null id into
        // the text "null", and the query then compares against that text.
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM RFZONES WHERE DEVICE_MAC_ID=? AND DEVICE_ID=?",
                new String[]{String.valueOf(macId), String.valueOf(deviceId)});
        cursor.moveToFirst();
        // the count is cached before the cursor is closed
        cursor.getCount();
        cursor.close();
        // The cursor and the database are both closed before the hint is set.
        readableDatabase.close();
        // The number is appended straight after the label with no separator, so three matching
        // rows give the label text followed by 3.
        nameInput.setHint(countLabel + String.valueOf(cursor.getCount()));
        requireActivity().findViewById(R.id.zone_learn_button).setOnClickListener(new ActionClickListener(5, this));
        SessionManager.getInstance().addListener(new DeviceMessageHandler(this));
    }
}
