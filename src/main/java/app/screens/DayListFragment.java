package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * Week list. Tapping a row passes code 1 to 7 in field order. The view ids are not ascending, so
 * match rows to codes by field name, not by id.
 */
public class DayListFragment extends BaseFragment {
    public LinearLayout dayRow1;
    public LinearLayout dayRow2;
    public LinearLayout dayRow3;
    public LinearLayout dayRow4;
    public LinearLayout dayRow5;
    public LinearLayout dayRow6;
    public LinearLayout dayRow7;

    @Override
    public final void goBack() {
        ModeFragment fragment = new ModeFragment();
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
        this.dayRow1 = requireActivity().findViewById(R.id.day_row_monday);
        this.dayRow2 = requireActivity().findViewById(R.id.day_row_tuesday);
        this.dayRow3 = requireActivity().findViewById(R.id.day_row_wednesday);
        this.dayRow4 = requireActivity().findViewById(R.id.day_row_thursday);
        this.dayRow5 = requireActivity().findViewById(R.id.day_row_friday);
        this.dayRow6 = requireActivity().findViewById(R.id.day_row_saturday);
        this.dayRow7 = requireActivity().findViewById(R.id.day_row_sunday);
        // Each row gets its own listener instance, and the code is the only thing that differs
        // between them.
        this.dayRow1.setOnClickListener(new NavClickListener(1));
        this.dayRow2.setOnClickListener(new NavClickListener(2));
        this.dayRow3.setOnClickListener(new NavClickListener(3));
        this.dayRow4.setOnClickListener(new NavClickListener(4));
        this.dayRow5.setOnClickListener(new NavClickListener(5));
        this.dayRow6.setOnClickListener(new NavClickListener(6));
        this.dayRow7.setOnClickListener(new NavClickListener(7));
    }
}
