/*
 * Shows and hides MaintenanceModeFragment's sections when one of its switches changes. The index
 * chooses the branch: 0 for power, 1 for timer, and any other value for schedule. The owner's
 * layouts and switches must already be bound before any change fires.
 */
package app.screens;

import android.view.View;
import android.widget.CompoundButton;

public final class ToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final MaintenanceModeFragment owner;

    public ToggleListener2(MaintenanceModeFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.index) {
            // Turning power on shows only the power section. Turning it off shows the timer and
            // mode sections, and shows the schedule and operating-day sections again only if the
            // switches that control them are on. For example, with the timer on and the schedule
            // off, this shows timer, mode and schedule, but not the days.
            case 0:
                if (isChecked) {
                    this.owner.powerLayout.setVisibility(View.VISIBLE);
                    this.owner.timerLayout.setVisibility(View.GONE);
                    this.owner.dayLayout.setVisibility(View.GONE);
                    this.owner.modeLayout.setVisibility(View.GONE);
                    this.owner.scheduleLayout.setVisibility(View.GONE);
                } else {
                    this.owner.powerLayout.setVisibility(View.GONE);
                    this.owner.timerLayout.setVisibility(View.VISIBLE);
                    if (this.owner.scheduleSwitch.isChecked()) {
                        this.owner.dayLayout.setVisibility(View.VISIBLE);
                    }
                    this.owner.modeLayout.setVisibility(View.VISIBLE);
                    if (this.owner.timerSwitch.isChecked()) {
                        this.owner.scheduleLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // The timer switch alone controls the schedule section, whatever the power switch is
            // set to.
            case 1:
                if (isChecked) {
                    this.owner.scheduleLayout.setVisibility(View.VISIBLE);
                } else {
                    this.owner.scheduleLayout.setVisibility(View.GONE);
                }
                break;
            // The schedule switch, index 2, controls the operating-day section.
            default:
                if (isChecked) {
                    this.owner.dayLayout.setVisibility(View.VISIBLE);
                } else {
                    this.owner.dayLayout.setVisibility(View.GONE);
                }
                break;
        }
    }
}
