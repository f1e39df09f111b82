/*
 * Shows the relay and timer settings and loads their current values from the device. setupViews
 * finds every widget and hands the save, clear and relay buttons to ControlClickListener with
 * codes 0, 1 and 2. It fills the four time spinners with zero-padded hours and minutes and the
 * mode spinner from a resource array, then registers a DeviceReplyHandler and queues its requests.
 * ControlClickListener reads these widgets back when saving, so the public fields must be set
 * before any button is pressed.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import app.util.CommandUtil;
import widgets.SwitchListener;

import java.util.ArrayList;

/**
 * Relay settings screen: a relay switch, three output switches, an optional start/end time window
 * and a mode spinner. Save, clear and sync share ControlClickListener through an action code.
 */
public class TimerScheduleFragment extends BaseFragment {

    /**
     * Public and null until setupViews; ControlClickListener reads the switches and spinners
     * straight from these fields.
     */
    public Switch relaySwitch;
    public Switch firstSwitch;
    public Switch secondSwitch;
    public Switch thirdSwitch;
    public Switch timerSwitch;
    public Button clearButton;
    public Button relayButton;
    public Button saveButton;
    public Spinner startHourSpinner;
    public Spinner startMinuteSpinner;
    public Spinner endHourSpinner;
    public Spinner endMinuteSpinner;
    public Spinner modeSpinner;
    /**
     * The start and end groups are looked up in setupViews but not changed anywhere in this class.
     */
    public LinearLayout startLayout;
    public LinearLayout endLayout;

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final void setupViews() {

        // ready is set before the lookups, as in the other settings screens.
        super.ready = true;
        relaySwitch = requireActivity().findViewById(R.id.timer_settings_power_switch);
        firstSwitch = requireActivity().findViewById(R.id.timer_settings_switch_1);
        secondSwitch = requireActivity().findViewById(R.id.timer_settings_switch_2);
        thirdSwitch = requireActivity().findViewById(R.id.timer_settings_switch_3);
        timerSwitch = requireActivity().findViewById(R.id.settings_switch_timer);
        clearButton = requireActivity().findViewById(R.id.clear_time_table_btn);
        relayButton = requireActivity().findViewById(R.id.sync_time_btn);
        saveButton = requireActivity().findViewById(R.id.timerSettings_save);
        modeSpinner = requireActivity().findViewById(R.id.dnd_spinner);
        startHourSpinner = requireActivity().findViewById(R.id.timer_settings_start_hour_spinner);
        startMinuteSpinner = requireActivity().findViewById(R.id.timer_settings_start_minute_spinner);
        endHourSpinner = requireActivity().findViewById(R.id.timer_settings_end_hour_spinner);
        endMinuteSpinner = requireActivity().findViewById(R.id.timer_settings_end_minute_spinner);
        startLayout = requireActivity().findViewById(R.id.timer_settings_start_time_group);
        endLayout = requireActivity().findViewById(R.id.timer_settings_end_time_group);

        this.saveButton.setOnClickListener(new ControlClickListener(this, 0));
        this.clearButton.setOnClickListener(new ControlClickListener(this, 1));
        this.relayButton.setOnClickListener(new ControlClickListener(this, 2));

        this.timerSwitch.setOnCheckedChangeListener(new SwitchListener(3, this));

        ArrayList<String> hours = new ArrayList<String>();

        int i;
        // Hours run 00 to 23 and minutes 00 to 59, both formatted with %02d. getSelectedItem
        // therefore yields two-digit text such as "07", which ControlClickListener joins into
        // "07:30".
        for (i = 0; i < 24; ++i) {
            hours.add(String.format("%02d", i));
        }

        ArrayList<String> minutes = new ArrayList<String>();

        for (i = 0; i < 60; ++i) {
            minutes.add(String.format("%02d", i));
        }

        ArrayAdapter<String> hourAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item, hours);
        hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.startHourSpinner.setAdapter(hourAdapter);

        ArrayAdapter<String> minuteAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item, minutes);
        minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.startMinuteSpinner.setAdapter(minuteAdapter);

        // Each spinner gets its own adapter, but the start and end adapters wrap the same hours
        // and minutes lists, so changing a list would affect both spinners.
        hourAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item, hours);
        hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.endHourSpinner.setAdapter(hourAdapter);

        minuteAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item, minutes);
        minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.endMinuteSpinner.setAdapter(minuteAdapter);

        // Mode items come from the dnd_items array; ControlClickListener sends the chosen position
        // plus one.
        ArrayAdapter<CharSequence> modeAdapter = ArrayAdapter.createFromResource(requireActivity(), R.array.dnd_items, android.R.layout.simple_spinner_item);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.modeSpinner.setAdapter(modeAdapter);

        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        // Requests go out in the order 90, then 123 on versions above 112, then 95, all after the
        // reply handler is registered.
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(90));
        if (AppSettings.current.getVersion() > 112) {
            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(123));
        } else {
            // At version 112 or below, the mode spinner is fixed at position 2 and disabled.
            // ControlClickListener skips sending the mode for these versions, so this choice never
            // reaches the device.
            this.modeSpinner.setSelection(2);
            this.modeSpinner.setEnabled(false);
        }

        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(95));

        CommandUtil.hideKeyboard(requireActivity());
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_timer_schedule, container, false);
    }
}
