/*
 * Prepares the screen for naming one more RF remote on the current device. setupViews counts the
 * RFCONTROLLERS rows stored for the current MAC id and device id, and shows that count after a
 * label as the name field's hint. It then binds the button to ButtonClickListener with action code
 * 24 and registers a DeviceReplyHandler. Back opens a new MainMenuFragment.
 */
package app.screens;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.database.DatabaseManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Learns one more RF remote by name for the current device, with the stored count as name hint.
 */
public class ControllerCountFragment extends BaseFragment {

    public EditText nameField;

    @Override
    public final void goBack() {
        MainMenuFragment menuFragment = new MainMenuFragment();
        ControlActivity.instance.switchFragment(menuFragment, true);
    }

    @Override
    public final void setupViews() {

        this.nameField = requireActivity().findViewById(R.id.et_rf_controller_count);

        String countText = getString(R.string.current_controller_count);

        DatabaseManager dbManager = DatabaseManager.getInstance();

        String deviceId = AppSettings.current.deviceId;
        String macId = AppSettings.current.macId;

        Cursor cursor = null;
        String query = "SELECT * FROM RFCONTROLLERS WHERE DEVICE_MAC_ID=? AND DEVICE_ID=?";

        SQLiteDatabase db = dbManager.getReadableDatabase();
        // String.valueOf turns a null id into the text "null", so a missing id is bound as that
        // text rather than as a null argument.
        cursor = db.rawQuery(query, new String[]{String.valueOf(macId), String.valueOf(deviceId)});

        cursor.moveToFirst();
        cursor.getCount();
        cursor.close();
        db.close();

        int count = cursor.getCount();

        // With three stored rows the hint reads as the label followed by "3"; no separator is
        // added.
        this.nameField.setHint(countText + String.valueOf(count));

        requireActivity().findViewById(R.id.btn_rf_controller_count)
                .setOnClickListener(new ButtonClickListener(24, this));


        super.ready = true;
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_controller_count, container, false);
    }
}
