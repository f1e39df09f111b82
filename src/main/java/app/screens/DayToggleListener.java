/*
 * Shows or hides a DayScheduleFragment row to follow its switch. Mode 0 drives startRow and any
 * other mode drives endRow. An unchecked switch sets View.GONE, so the row also gives up its space
 * in the layout.
 */
package app.screens;

import android.view.View;
import android.widget.CompoundButton;

public final class DayToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final DayScheduleFragment owner;
    /**
     * 0 selects startRow. DayScheduleFragment passes 1 for the end switch, but every nonzero value
     * behaves the same.
     */
    public final int mode;

    public DayToggleListener(DayScheduleFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.mode) {
            case 0:
                DayScheduleFragment owner = this.owner;
                if (checked) {
                    owner.startRow.setVisibility(View.VISIBLE);
                } else {
                    owner.startRow.setVisibility(View.GONE);
                }
                return;
            default:
                owner = this.owner;
                if (checked) {
                    owner.endRow.setVisibility(View.VISIBLE);
                } else {
                    owner.endRow.setVisibility(View.GONE);
                }
        }
    }
}
