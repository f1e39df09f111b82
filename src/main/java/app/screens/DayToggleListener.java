package app.screens;

import android.widget.CompoundButton;

/**
 * Both switches on the day schedule share this class. Mode 0 drives the start row and any other
 * mode drives the end row.
 */
public final class DayToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final DayScheduleFragment owner;
    public final int mode;

    public DayToggleListener(DayScheduleFragment dsCalendarDayFragment, int i) {
        this.mode = i;
        this.owner = dsCalendarDayFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0:
                DayScheduleFragment owner = this.owner;
                // Checked makes the row VISIBLE. Unchecked makes it GONE, so it takes no layout
                // space at all.
                if (z) {
                    owner.startRow.setVisibility(0);
                } else {
                    owner.startRow.setVisibility(8);
                }
                return;
            default:
                owner = this.owner;
                if (z) {
                    owner.endRow.setVisibility(0);
                } else {
                    owner.endRow.setVisibility(8);
                }
        }
    }
}
