/*
 * Screen for the two delay values. setupViews finds both input fields and wires the save button to
 * ButtonClickListener code 14. It then registers a DeviceReplyHandler with the shared
 * SessionManager before sending the load request, and shows a progress indicator while the request
 * is out. goBack returns to the menu.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.util.CommandUtil;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * Edits the entry and exit delays, and both fields show their text as typed. The stored values are
 * requested with code 15 on every load.
 */
public class CredentialsFragment extends BaseFragment {
    /**
     * Public and assigned only in setupViews, so both are null before that runs.
     */
    public EditText entryDelayInput;
    public EditText exitDelayInput;

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_delay_time, viewGroup, false);
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        this.entryDelayInput = requireActivity().findViewById(R.id.delay_time_entry_input);
        this.entryDelayInput.setTransformationMethod(null);
        this.exitDelayInput = requireActivity().findViewById(R.id.delay_time_exit_input);
        this.exitDelayInput.setTransformationMethod(null);
        requireActivity().findViewById(R.id.delay_time_save_button)
                .setOnClickListener(new ButtonClickListener(14, this));
        // The handler is added before the request on the next line goes out.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(15));
        CommandUtil.showProgress(requireActivity());
    }
}
