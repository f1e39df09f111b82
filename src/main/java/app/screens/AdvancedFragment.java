package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import app.core.BaseFragment;
import app.ble.SessionManager;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * GPRS settings screen with host, port and timeout fields and an enable switch.
 */
public class AdvancedFragment extends BaseFragment {

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.advanced_layout, container, false);
    }


    public Switch enableSwitch;
    public Button signalTestButton;
    public EditText hostInput;
    public EditText portInput;
    public EditText timeoutInput;


    @Override
    public final void goBack() {
        // Return to the remote control page
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final void setupViews() {
        super.setupViews();
        ready = true;

        // Get UI elements
        enableSwitch = requireActivity().findViewById(R.id.probe_enable_switch);

        Button saveButton;
        saveButton = requireActivity().findViewById(R.id.action_scan);


        signalTestButton = requireActivity().findViewById(R.id.action_save);

        hostInput = requireActivity().findViewById(R.id.probe_host_input);
        portInput = requireActivity().findViewById(R.id.probe_port_input);
        timeoutInput = requireActivity().findViewById(R.id.probe_timeout_input);

        // The save button uses action 0, which sends all GPRS settings. The signal button uses
        // action 1, which sends only request 120.
        saveButton.setOnClickListener(new ProbeClickListener(this,0));
        signalTestButton.setOnClickListener(new ProbeClickListener(this,1));

        // The handler is added before request 0x26 goes out.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));

        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x26));

        CommandUtil.showProgress(requireActivity());
    }

}
