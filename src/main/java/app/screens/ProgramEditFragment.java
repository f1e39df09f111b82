/*
 * Call center settings screen. setupViews finds five option switches and three text fields, and
 * wires the save and info buttons to ProgramActionListener. It then registers a DeviceReplyHandler
 * with SessionManager before sending the load request, and shows progress. Saving reads these same
 * fields back inside ProgramActionListener, so the field names here and there must stay in step.
 * goBack returns to the menu.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import app.ble.SessionManager;
import app.util.CommandUtil;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * Call center. It loads by sending request code 24 and is saved through ProgramActionListener
 * mode 0.
 */
public class ProgramEditFragment extends BaseFragment {
    /**
     * ProgramActionListener reads these, in this order, as bits 0 to 4 of the saved option mask.
     * They are public for that reason and null until setupViews.
     */
    public Switch optionSwitch1;
    public Switch optionSwitch2;
    public Switch optionSwitch3;
    public Switch optionSwitch4;
    public Switch optionSwitch5;
    /**
     * Its text is sent as-is with code 25 on save. Its transformation method is cleared so the
     * typed text shows unmasked.
     */
    public EditText hourInput;
    public EditText nameInput;
    public EditText valueInput;

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_call_center, viewGroup, false);
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        this.optionSwitch1 = requireActivity().findViewById(R.id.call_center_option1_switch);
        this.optionSwitch2 = requireActivity().findViewById(R.id.call_center_option2_switch);
        this.optionSwitch3 = requireActivity().findViewById(R.id.call_center_option3_switch);
        this.optionSwitch4 = requireActivity().findViewById(R.id.call_center_option4_switch);
        this.optionSwitch5 = requireActivity().findViewById(R.id.call_center_option5_switch);
        this.hourInput = requireActivity().findViewById(R.id.call_center_hour_input);
        hourInput.setTransformationMethod(null);
        this.nameInput = requireActivity().findViewById(R.id.call_center_name_input);
        this.valueInput = requireActivity().findViewById(R.id.call_center_value_input);
        requireActivity().findViewById(R.id.call_center_save_button).setOnClickListener(new ProgramActionListener(this, 0));
        requireActivity().findViewById(R.id.call_center_info_button).setOnClickListener(new ProgramActionListener(this, 1));
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(24));
        CommandUtil.showProgress(requireActivity());
    }
}
