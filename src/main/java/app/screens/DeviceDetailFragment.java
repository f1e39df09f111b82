/*
 * Shows one RF controller's stored name and lets the user rename or remove it. setupViews reads
 * the name from the database for the current device. A click on the detail row goes to
 * DetailClickListener action 0 and the delete button to action 1, then a DeviceReplyHandler is
 * registered. Back builds a new DeviceListFragment, whose first setup fetches the list again.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ble.SessionManager;
import app.database.DatabaseManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Detail screen for one RF controller. controllerId and controllerNumber must be set before it is shown.
 */
public class DeviceDetailFragment extends BaseFragment {

    /**
     * Read in setupViews and by DetailClickListener. controllerNumber is never read here; it is
     * only handed to the rename screen.
     */
    public String controllerId;
    public String controllerNumber;
    public Button deleteButton;

    @Override
    public final void goBack() {
        DeviceListFragment listFragment = new DeviceListFragment();
        ControlActivity.instance.switchFragment(listFragment, true);
    }

    @Override
    public final void setupViews() {

        this.deleteButton = requireActivity().findViewById(R.id.des_detail_delete);
        TextView nameView = requireActivity().findViewById(R.id.detail_device_name);
        DatabaseManager dbManager = DatabaseManager.getInstance();
        String deviceId = AppSettings.current.deviceId;
        String macId = AppSettings.current.macId;
        // The shown text is the stored tag looked up by device id, MAC id and controllerId, not
        // controllerId itself.
        nameView.setText(dbManager.getRfControllerTag(deviceId, macId, this.controllerId));

        requireActivity().findViewById(R.id.detail_layout).setOnClickListener(new DetailClickListener(this, 0));
        this.deleteButton.setOnClickListener(new DetailClickListener(this, 1));
        super.ready = true;
        // No command is queued on open, unlike most sibling screens.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_detail_device, container, false);
    }
}
