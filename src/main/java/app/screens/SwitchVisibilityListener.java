package app.screens;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Shows or hides the port panel (id 0) or the alarm panel (any other id) of ConfigFragment2.
 */
public final class SwitchVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    private final ConfigFragment2 owner;
    private final int id;

    public SwitchVisibilityListener(ConfigFragment2 owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.id) {
            case 0: {
                ConfigFragment2 fragment = this.owner;
                // Reads the switch itself instead of checked. The two are equal because each instance is
                // attached to that same switch.
                if (fragment.portSwitch.isChecked()) {
                    fragment.portPanel.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // GONE also frees the panel's layout space.
                    fragment.portPanel.setVisibility(View.GONE);
                    return;
                }
            }
            default: {
                ConfigFragment2 fragment = this.owner;
                if (fragment.alarmSwitch.isChecked()) {
                    fragment.alarmPanel.setVisibility(View.VISIBLE);
                    return;
                } else {
                    fragment.alarmPanel.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }
}
