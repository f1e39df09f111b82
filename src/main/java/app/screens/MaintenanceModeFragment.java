/*
 * Maintenance-mode screen: setupViews binds the layout's switches, spinners and section layouts,
 * fills the three spinners from string-array resources, and gives each switch a ToggleListener2
 * that shows or hides the power, timer, schedule, mode and operating-day sections. It then
 * registers a DeviceReplyHandler for this fragment on the shared session, sends command 115 and
 * shows a progress indicator. The fields are public so the listeners and handler can reach them,
 * and they stay null until setupViews runs.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.core.BaseFragment;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

public class MaintenanceModeFragment extends BaseFragment {
    public Spinner modeSpinner;
    public Spinner hourSpinner;
    public Spinner daySpinner;
    public Switch powerSwitch;
    public Switch timerSwitch;
    public Switch scheduleSwitch;
    /**
     * Section containers whose visibility ToggleListener2 switches as the power, timer and
     * schedule switches change.
     */
    public LinearLayout powerLayout;
    public LinearLayout modeLayout;
    public LinearLayout timerLayout;
    public LinearLayout dayLayout;
    public LinearLayout scheduleLayout;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_maintenance_mode, container, false);
    }

    @Override
    public final void goBack() {

        ControlActivity.instance.switchFragment(new HomeFragment(), true);

    }

    @Override
    public final void setupViews() {


        this.ready = true;

        this.modeLayout = this.requireActivity().findViewById(R.id.maintenance_mode_layout);
        this.timerLayout = this.requireActivity().findViewById(R.id.linear_timer);
        this.powerLayout = this.requireActivity().findViewById(R.id.linear_power);
        this.scheduleLayout = this.requireActivity().findViewById(R.id.linear_schedule);
        this.dayLayout = this.requireActivity().findViewById(R.id.linear_operating_days);
        this.powerSwitch = this.requireActivity().findViewById(R.id.sw_power);
        this.timerSwitch = this.requireActivity().findViewById(R.id.sw_timer);
        this.scheduleSwitch = this.requireActivity().findViewById(R.id.sw_schedule);
        this.modeSpinner = this.requireActivity().findViewById(R.id.sp_system_mode);
        this.daySpinner = this.requireActivity().findViewById(R.id.sp_operating_day);
        this.hourSpinner = this.requireActivity().findViewById(R.id.sp_timer_hours);
        // The mode spinner is filled from the maintenance_modes array, with the standard one-line
        // item and dropdown layouts.
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(this.requireActivity(), R.array.maintenance_modes, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The weekday and hour spinners list their own values.
        ArrayAdapter<CharSequence> dayAdapter =
                ArrayAdapter.createFromResource(this.requireActivity(), R.array.operating_days, android.R.layout.simple_spinner_item);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> hourAdapter =
                ArrayAdapter.createFromResource(this.requireActivity(), R.array.timer_hours, android.R.layout.simple_spinner_item);
        hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        this.modeSpinner.setAdapter(adapter);
        this.daySpinner.setAdapter(dayAdapter);
        this.hourSpinner.setAdapter(hourAdapter);

        // Cancel goes through the shared ButtonClickListener with action 19 and this fragment as
        // its owner.
        this.requireActivity().findViewById(R.id.btn_cancel).setOnClickListener(new ButtonClickListener(19, this));
        // Indices 0, 1 and 2 select the power, timer and schedule branches in ToggleListener2.
        // These are attached only after every field is bound, so the callbacks never see a null
        // section or switch.
        this.powerSwitch.setOnCheckedChangeListener(new ToggleListener2(this, 0));
        this.timerSwitch.setOnCheckedChangeListener(new ToggleListener2(this, 1));
        this.scheduleSwitch.setOnCheckedChangeListener(new ToggleListener2(this, 2));

        // The handler is registered before command 115 is sent, so it is already listening when
        // the reply comes back.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));

        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(115));

        CommandUtil.showProgress(this.requireActivity());
    }


}
