package widgets;

import android.view.View;
import android.widget.CompoundButton;

import app.screens.ScheduleFragment;
import app.screens.ScheduleFragment2;
import app.screens.TimerScheduleFragment;

/**
 * Switches that show or hide parts of their screen: 2 the mode spinner of ScheduleFragment2, 3 the
 * time rows of TimerScheduleFragment, 4 the sync or manual rows of ScheduleFragment.
 */
public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int id;
    public final Object target;

    public SwitchListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.id) {
            case 2: {
                ScheduleFragment2 fragment = (ScheduleFragment2) this.target;
                fragment.modeSpinner.setVisibility(checked ? View.VISIBLE : View.GONE);
                return;
            }
            case 3: {
                TimerScheduleFragment fragment = (TimerScheduleFragment) this.target;
                fragment.startLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
                fragment.endLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
                return;
            }
            default: {
                // Checked = the panel syncs its clock (time zone row), unchecked = manual date/time.
                ScheduleFragment fragment = (ScheduleFragment) this.target;
                fragment.syncLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
                fragment.manualTimeLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
            }
        }
    }
}
