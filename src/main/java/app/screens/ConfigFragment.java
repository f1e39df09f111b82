/*
 * Shows the remote access settings: an enable switch and a device name field. setupViews wires
 * save to ButtonClickListener with action code 22, registers a DeviceReplyHandler, queues command
 * 68 and hides the keyboard. Back goes to the activity's menu.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import app.util.CommandUtil;

/**
 * Remote access with an enable switch and a device name field; command 68 is requested on open.
 */
public class ConfigFragment extends BaseFragment {

    /**
     * Both fields stay null until setupViews. They are public so the helpers given this fragment
     * can read and fill them.
     */
    public Switch enableSwitch;
    public EditText nameField;

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final void setupViews() {

        super.ready = true;
        this.enableSwitch = requireActivity().findViewById(R.id.config_enable_switch);
        this.nameField = requireActivity().findViewById(R.id.config_device_name);
        // save_button is looked up on the activity's view tree, not on this fragment's own view.
        requireActivity().findViewById(R.id.save_button)
                .setOnClickListener(new ButtonClickListener(22, this));

        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(68));
        CommandUtil.hideKeyboard(requireActivity());
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_config, container, false);
    }

}
