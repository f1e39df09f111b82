/*
 * Builds the internet call center screen. It looks up the inputs, switches and spinners, fills
 * both spinners from string-array resources, and wires two SendClickListener buttons plus
 * listeners on switch6 and the mode spinner. It then registers a DeviceReplyHandler and sends
 * request 0x51 with a progress dialog. Field values stay in public fields because
 * SendClickListener reads them when a button is pressed.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import app.core.BaseFragment;
import app.ble.SessionManager;
import widgets.SwitchListener;
import app.util.CommandUtil;
import app.widget.SelectionListener;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Internet call center with time, value and extra fields, six switches, a mode spinner and a level
 * spinner.
 */
public class ScheduleFragment2 extends BaseFragment {


    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.schedule_layout_2, container, false);
    }

    public Spinner modeSpinner;
    public Spinner levelSpinner;
    public EditText timeInput;
    public EditText valueInput;
    public EditText extraInput;
    public Switch switch1;
    public Switch switch2;
    public Switch switch3;
    public Switch switch4;
    public Switch switch5;
    public Switch switch6;

    @Override
    public final void goBack() {
        // Return to the remote control page
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final void setupViews() {
        super.setupViews();
        ready=true;
        Button button;

        // Get UI elements
        modeSpinner = requireActivity().findViewById(R.id.spinner_mode);
        levelSpinner = requireActivity().findViewById(R.id.spinner_level);
        switch1 = requireActivity().findViewById(R.id.switch_pon);
        switch2 = requireActivity().findViewById(R.id.switch_tor);
        switch3 = requireActivity().findViewById(R.id.switch_sze);
        switch4 = requireActivity().findViewById(R.id.switch_csu);
        switch5 = requireActivity().findViewById(R.id.switch_pen);
        switch6 = requireActivity().findViewById(R.id.switch_szo);
        timeInput = requireActivity().findViewById(R.id.clock_input);
        // Clearing the transformation method turns off any masking set by the layout, so the time
        // text shows as typed.
        timeInput.setTransformationMethod(null);
        valueInput = requireActivity().findViewById(R.id.value_input);
        extraInput = requireActivity().findViewById(R.id.extra_input);

        button = requireActivity().findViewById(R.id.action_send_schedule);
        // Action 0 sends the settings; action 1 asks to confirm the schedule delete.
        button.setOnClickListener(new SendClickListener(this,0));
        button = requireActivity().findViewById(R.id.action_delete_schedule);
        button.setOnClickListener(new SendClickListener(this,1));

        // SendClickListener sends the mode only while switch6 is checked.
        switch6.setOnCheckedChangeListener(new SwitchListener(2,this));

        // Listen for mode selection
        modeSpinner.setOnItemSelectedListener(new SelectionListener(2,this));

        // Set spinner options
        ArrayAdapter<CharSequence> modeAdapter = ArrayAdapter.createFromResource(requireActivity(),R.array.schedule_mode_values, android.R.layout.simple_spinner_item);
        // Spinner positions start at 0, and SendClickListener sends the mode position plus one.
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeAdapter);

        // Set spinner options
        ArrayAdapter<CharSequence> levelAdapter = ArrayAdapter.createFromResource(requireActivity(),R.array.schedule_level_values, android.R.layout.simple_spinner_item);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(levelAdapter);
        // SendClickListener sends the level whenever this spinner is enabled, whatever its
        // visibility.
        levelSpinner.setVisibility(View.GONE);

        // The reply handler is registered before request 0x51 is sent.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));

        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x51));


        CommandUtil.showProgress(requireActivity());
    }
}
