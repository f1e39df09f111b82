/*
 * Fills the date and time fields from the device's local calendar and shows them as plain text. It
 * then wires the sync switch to SwitchListener code 4 and the date button to ButtonClickListener
 * code 28. Finally it registers for replies, sends commands 71 and 75, and shows a progress
 * indicator.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import app.util.CommandUtil;
import widgets.SwitchListener;

import java.util.Calendar;

/**
 * Time settings. The input fields are prefilled with the current local date and time, then the
 * switch and the date button are wired and two commands are sent.
 */
public class ScheduleFragment extends BaseFragment {

    public EditText yearInput;
    public EditText monthInput;
    public EditText dayInput;
    public EditText hourInput;
    public EditText minuteInput;
    public Switch clockSyncSwitch;
    public LinearLayout syncLayout;
    public LinearLayout manualTimeLayout;
    /**
     * Looked up in setupViews but not filled here. It is public so other code holding this
     * fragment can reach it.
     */
    public Spinner timeZoneSpinner;
    public TextView dateTimeText;

    public ScheduleFragment() {
    }

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container){
        return inflater.inflate(R.layout.schedule_view, container, false);
    }

    @Override
    public final void setupViews() {
        ready = true;

        syncLayout = requireActivity().findViewById(R.id.sch_ly);
        manualTimeLayout = requireActivity().findViewById(R.id.sch_time_ly);
        timeZoneSpinner = requireActivity().findViewById(R.id.sch_spinner);
        dateTimeText = requireActivity().findViewById(R.id.sch_text_view);

        yearInput = requireActivity().findViewById(R.id.sch_year_txt);
        monthInput = requireActivity().findViewById(R.id.sch_mnt_txt);
        dayInput = requireActivity().findViewById(R.id.sch_day_txt);
        hourInput = requireActivity().findViewById(R.id.sch_hour_txt);
        minuteInput = requireActivity().findViewById(R.id.sch_min_txt);
        Calendar calendar = Calendar.getInstance();
        // Values are written without zero padding, so 09:05 shows as "9" and "5".
        yearInput.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0, so March is 2 and is shown as "3".
        monthInput.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
        // DATE is the day of the month, and HOUR_OF_DAY runs from 0 to 23.
        dayInput.setText(String.valueOf(calendar.get(Calendar.DATE)));
        hourInput.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
        minuteInput.setText(String.valueOf(calendar.get(Calendar.MINUTE)));

        // A null transformation shows the values as plain text instead of masking them.
        yearInput.setTransformationMethod(null);
        monthInput.setTransformationMethod(null);
        dayInput.setTransformationMethod(null);
        hourInput.setTransformationMethod(null);
        minuteInput.setTransformationMethod(null);

        clockSyncSwitch = requireActivity().findViewById(R.id.switch_sch);
        clockSyncSwitch.setOnCheckedChangeListener(
                new SwitchListener(4, this));


        Button setDateBtn = requireActivity().findViewById(R.id.set_date);
        setDateBtn.setOnClickListener(
                new ButtonClickListener(28, this));


        // The handler is registered before both commands are sent, so their replies are not
        // missed. The progress indicator starts after sending, and nothing here hides it.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(71));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(75));
        CommandUtil.showProgress(requireActivity());
    }
}
