/*
 * Shows one user's settings. setupViews labels the screen with the user's tag from
 * DatabaseManager, keyed by the device and MAC ids in AppSettings.current. It wires the delete,
 * rename, QR and relay rows to MenuClickListener2 ids 0 to 3. It then resets the permission
 * fields, registers a DeviceReplyHandler and sends two requests carrying userId.
 * MenuClickListener2 reads masterOnly, shareAllowed, relayAllowed and relayState at click time, so
 * until something changes them the QR and relay rows only show a not-allowed message.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import app.database.DatabaseManager;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * Detail screen for one user. userId must be set before it is shown, because setupViews reads it for the
 * type label and for both requests.
 */
public class DeviceDetailFragment2 extends BaseFragment {
    /**
     * Passed as firstLoad when going back. True makes the list screen clear its cache and ask the
     * device again, while false redraws the list from the cached users.
     */
    public boolean reloadList;
    public String userId;
    public String userPassword;
    public String userNumber;
    public LinearLayout qrLayout;
    public LinearLayout relayLayout;
    public LinearLayout renameLayout;
    public Button deleteButton;
    public boolean masterOnly;
    public boolean shareAllowed;
    public boolean relayAllowed;
    public int relayState;

    @Override
    public final void goBack() {
        // Builds a fresh list screen instead of returning to an existing instance.
        DeviceListFragment2 deviceListFragment = new DeviceListFragment2();
        deviceListFragment.firstLoad = this.reloadList;
        ControlActivity.instance.switchFragment(deviceListFragment, true);
    }

    @Override
    public final void setupViews() {
        TextView nameText = requireActivity().findViewById(R.id.user_name_text);
        DatabaseManager database = DatabaseManager.getInstance();
        AppSettings appSettings = AppSettings.current;
        nameText.setText(database.getUserTag(appSettings.deviceId, appSettings.macId, this.userId));
        this.deleteButton = requireActivity().findViewById(R.id.user_delete_button);
        this.renameLayout = requireActivity().findViewById(R.id.user_rename_row);
        this.qrLayout = requireActivity().findViewById(R.id.user_qr_row);
        this.relayLayout = requireActivity().findViewById(R.id.user_relay_row);
        this.deleteButton.setOnClickListener(new MenuClickListener2(this, 0));
        this.renameLayout.setOnClickListener(new MenuClickListener2(this, 1));
        this.qrLayout.setOnClickListener(new MenuClickListener2(this, 2));
        this.relayLayout.setOnClickListener(new MenuClickListener2(this, 3));
        this.ready = true;
        // The permission fields are reset after the row listeners are attached but before the
        // reply handler is registered and the requests are sent. A reply handled afterwards is
        // therefore not overwritten by this reset.
        this.reloadList = false;
        this.masterOnly = false;
        this.shareAllowed = false;
        this.relayAllowed = false;
        this.relayState = 0;
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        // Both requests carry userId, so it must be set before this screen is shown.
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(this.userId, 100));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(this.userId, 109));
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_user_settings, viewGroup, false);
    }
}
