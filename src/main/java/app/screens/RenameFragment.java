/*
 * Takes a new name for one RF controller. setupViews only finds the name field and binds
 * save_button to ButtonClickListener code 23; it registers no reply handler and queues no command.
 * Back rebuilds the detail screen from the two ids.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.listeners.ButtonClickListener;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Rename screen for one RF remote. The caller must set remoteId and remoteNumber before showing
 * it, since back passes them to a new detail screen.
 */
public class RenameFragment extends BaseFragment {

    public EditText nameField;
    /**
     * Set by DetailClickListener before the switch. goBack copies them, so a null here leaves the
     * new detail screen without a controller.
     */
    public String controllerId;
    public String controllerNumber;

    @Override
    public final void goBack() {
        DeviceDetailFragment detailFragment = new DeviceDetailFragment();
        detailFragment.controllerId = controllerId;
        detailFragment.controllerNumber = controllerNumber;
        ControlActivity.instance.switchFragment(detailFragment, true);
    }

    @Override
    public final void setupViews() {

        super.ready = true;
        this.nameField = requireActivity().findViewById(R.id.rf_device_name);

        requireActivity().findViewById(R.id.save_button)
                .setOnClickListener(new ButtonClickListener(23, this));
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_rename_rf_device, container, false);
    }
}
