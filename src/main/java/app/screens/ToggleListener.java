/*
 * Holds the switch index it was built with. onCheckedChanged ignores every change, whatever the
 * index.
 */
package app.screens;

import android.widget.CompoundButton;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int index;


    public ToggleListener(int index) {
        this.index = index;
    }


    @Override
    public final void onCheckedChanged(CompoundButton sw, boolean checked) {
        // no action is taken for any index
    }
}
