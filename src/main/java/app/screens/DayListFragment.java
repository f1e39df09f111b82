/*
 * Weekday picker. setupViews looks up seven rows from the days layout and gives each its own
 * NavClickListener, numbered 1 for Monday through 7 for Sunday. Nothing is sent to the device from
 * here. goBack builds a new ModeFragment with firstLoad cleared and switches to it.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

public class DayListFragment extends BaseFragment {
    /**
     * One row per weekday, Monday to Sunday; all are null until setupViews assigns them.
     */
    public LinearLayout mondayRow;
    public LinearLayout tuesdayRow;
    public LinearLayout wednesdayRow;
    public LinearLayout thursdayRow;
    public LinearLayout fridayRow;
    public LinearLayout saturdayRow;
    public LinearLayout sundayRow;

    @Override
    public final void goBack() {
        ModeFragment fragment = new ModeFragment();
        // The flag is set on this new instance before it is handed to switchFragment, so it is
        // already in place when that fragment is shown.
        fragment.firstLoad = false;
        ControlActivity.instance.switchFragment(fragment, true);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_auto_arm_days, viewGroup, false);
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        this.mondayRow = requireActivity().findViewById(R.id.day_row_monday);
        this.tuesdayRow = requireActivity().findViewById(R.id.day_row_tuesday);
        this.wednesdayRow = requireActivity().findViewById(R.id.day_row_wednesday);
        this.thursdayRow = requireActivity().findViewById(R.id.day_row_thursday);
        this.fridayRow = requireActivity().findViewById(R.id.day_row_friday);
        this.saturdayRow = requireActivity().findViewById(R.id.day_row_saturday);
        this.sundayRow = requireActivity().findViewById(R.id.day_row_sunday);
        // These codes start at 1, while DayScheduleFragment.dayIndex uses 0 for Monday.
        this.mondayRow.setOnClickListener(new NavClickListener(1));
        this.tuesdayRow.setOnClickListener(new NavClickListener(2));
        this.wednesdayRow.setOnClickListener(new NavClickListener(3));
        this.thursdayRow.setOnClickListener(new NavClickListener(4));
        this.fridayRow.setOnClickListener(new NavClickListener(5));
        this.saturdayRow.setOnClickListener(new NavClickListener(6));
        this.sundayRow.setOnClickListener(new NavClickListener(7));
    }
}
