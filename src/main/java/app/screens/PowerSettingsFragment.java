/*
 * Lets the user view and edit the phone call settings. setupViews looks up three switches and four
 * number fields, binds the save button to ButtonClickListener code 21, registers a
 * DeviceReplyHandler, queues command 20 and hides the keyboard. The widget fields are public for
 * the handlers given this fragment. Back returns to the activity's menu.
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
 * Phone call screen with three switches and four number fields. It attaches a reply listener
 * and asks the device for command code 20 on open.
 */
public class PowerSettingsFragment extends BaseFragment {

    /**
     * The fields are null until setupViews and are read from the activity's view tree, not from
     * the fragment's own view.
     */
    public EditText firstField;
    public EditText secondField;
    public EditText thirdField;
    public EditText fourthField;

    public Switch firstSwitch;
    public Switch secondSwitch;
    public Switch thirdSwitch;

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final void setupViews() {

        // ready is set before any view lookup, as in the alarm and config screens.
        super.ready = true;

        this.firstSwitch = requireActivity().findViewById(R.id.settings_switch_1);
        this.secondSwitch = requireActivity().findViewById(R.id.settings_switch_2);
        this.thirdSwitch = requireActivity().findViewById(R.id.settings_switch_3);

        this.firstField = requireActivity().findViewById(R.id.power_settings_first_number);
        this.secondField = requireActivity().findViewById(R.id.power_settings_second_number);
        this.thirdField = requireActivity().findViewById(R.id.power_settings_third_number);
        this.fourthField = requireActivity().findViewById(R.id.power_settings_fourth_number);

        // The button passes code 21 with this fragment; the code shown here never reads the fields
        // itself.
        requireActivity().findViewById(R.id.settingsPassword_save)
                .setOnClickListener(new ButtonClickListener(21, this));

        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(20));

        CommandUtil.hideKeyboard(requireActivity());
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_power_settings, container, false);
    }
}
