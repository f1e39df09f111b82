/*
 * Editor for one weekday's start and end schedule, chosen by dayIndex (0 for Monday to 6 for
 * Sunday). setupViews registers a DeviceReplyHandler, finds two switches and two 24-hour time
 * pickers, and wires the save button to ButtonClickListener code 13. It then titles the screen for
 * the day and fills the views through applySchedule from the static values kept on ModeFragment.
 * Each switch shows or hides its row through DayToggleListener, and onStop clears the title set
 * here.
 */
package app.screens;

import app.listeners.ButtonClickListener;
import app.util.BitUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TimePicker;

import app.ble.SessionManager;
import app.core.BaseFragment;
import logging.Logger;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

public class DayScheduleFragment extends BaseFragment {
    public LinearLayout startRow;
    public LinearLayout endRow;
    /**
     * Weekday from 0 to 6, Monday first. It must be set before setupViews, because it picks both
     * the title and the four-character slot that applySchedule reads. A value outside 0 to 6 sets
     * no title.
     */
    public int dayIndex = 0;
    public Switch startSwitch;
    public Switch endSwitch;
    public TimePicker startTime;
    public TimePicker endTime;

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_auto_arm_day, viewGroup, false);
    }

    @Override
    public final void goBack() {
        // A new DayListFragment is built each time; nothing from this screen is passed back to it.
        DayListFragment fragment = new DayListFragment();
        ControlActivity.instance.switchFragment(fragment, true);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Clears the day title set in setupViews so it does not carry over to the next screen.
        ControlActivity.instance.setTitleText("");
    }

    @Override
    public final void setupViews() {
        // do this stuff after fragment is loaded.
        this.ready = true;
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        this.startRow = requireActivity().findViewById(R.id.day_start_row);
        this.endRow = requireActivity().findViewById(R.id.day_end_row);
        this.startTime = requireActivity().findViewById(R.id.day_start_time);
        // The 24-hour view shows the stored hour unchanged, so 19 appears as 19 rather than 7 PM.
        this.startTime.setIs24HourView(true);
        this.endTime = requireActivity().findViewById(R.id.day_end_time);
        this.endTime.setIs24HourView(true);
        this.startSwitch = requireActivity().findViewById(R.id.day_start_switch);
        this.endSwitch = requireActivity().findViewById(R.id.day_end_switch);
        requireActivity().findViewById(R.id.save_name_button)
                .setOnClickListener(new ButtonClickListener(13, this));
        // The toggle listeners are attached before applySchedule sets the switches, so a loaded
        // checked state shows the matching row. CompoundButton only notifies on a real change, so
        // a switch that stays at its laid-out state leaves its row as the layout has it.
        this.startSwitch.setOnCheckedChangeListener(new DayToggleListener(this, 0));
        this.endSwitch.setOnCheckedChangeListener(new DayToggleListener(this, 1));
        // title for the selected day
        switch (this.dayIndex) {
            case 1:
                ControlActivity.instance.setTitleText(getString(R.string.tuesday));
                break;
            case 2:
                ControlActivity.instance.setTitleText(getString(R.string.wednesday));
                break;
            case 3:
                ControlActivity.instance.setTitleText(getString(R.string.thursday));
                break;
            case 4:
                ControlActivity.instance.setTitleText(getString(R.string.friday));
                break;
            case 5:
                ControlActivity.instance.setTitleText(getString(R.string.saturday));
                break;
            case 6:
                ControlActivity.instance.setTitleText(getString(R.string.sunday));
                break;
            case 0:
                ControlActivity.instance.setTitleText(getString(R.string.monday));
                break;
        }
        try {
            // Any exception here is caught and logged, and both switches are then unchecked. For
            // example, a non-digit pair makes Integer.valueOf throw NumberFormatException.
            applySchedule(ModeFragment.savedArmDays, ModeFragment.savedDisarmDays, ModeFragment.savedArmTimes, ModeFragment.savedDisarmTimes);
        } catch (Exception e) {
            this.startSwitch.setChecked(false);
            this.endSwitch.setChecked(false);
            Logger.log("DSCalendarDayFragment error " + e.getMessage().toString());
        }
    }

    /**
     * Each day owns four characters in startTimes and endTimes: two for the hour, then two for the minute.
     * For dayIndex 3 the offset is 12, so the hour is chars 12–13 and the minute is chars 14–15,
     * and startTimes needs at least 16 characters.
     */
    public final void applySchedule(int startDays, int endDays, String startTimes, String endTimes) {
        this.startSwitch.setChecked(BitUtil.isBitSet(startDays, this.dayIndex));
        this.endSwitch.setChecked(BitUtil.isBitSet(endDays, this.dayIndex));
        int offset = this.dayIndex * 4;
        // When startTimes is null or too short, the pickers keep their current times, but the two
        // switches above have already been set.
        if (startTimes != null && startTimes.length() >= offset + 4) {
            // Each two-character slice goes through Integer.valueOf, so "0730" at this day's
            // offset gives hour 7 and minute 30.
            Integer startHour = Integer.valueOf(startTimes.substring(offset, offset + 2));
            Integer startMinute = Integer.valueOf(startTimes.substring(offset + 2, offset + 4));
            Integer endHour = Integer.valueOf(endTimes.substring(offset, offset + 2));
            Integer endMinute = Integer.valueOf(endTimes.substring(offset + 2, offset + 4));
            this.startTime.setCurrentHour(startHour);
            this.startTime.setCurrentMinute(startMinute);
            this.endTime.setCurrentHour(endHour);
            this.endTime.setCurrentMinute(endMinute);
        }
    }
}
