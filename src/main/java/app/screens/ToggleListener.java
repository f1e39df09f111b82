package app.screens;

import android.widget.CompoundButton;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int index;


    /**
     * index is the switch position given by the creator; RelayFragment uses 0 and 1.
     */
    public ToggleListener(int index) {
        this.index = index;
    }



    private final void applyFirst(CompoundButton sw, boolean checked) {

    }

    private final void applySecond(CompoundButton sw, boolean checked) {

    }

    private final void applyThird(CompoundButton sw, boolean checked) {

    }

    @Override
    public final void onCheckedChanged(CompoundButton sw, boolean checked) {
        // no action is taken for any index
        int index = this.index;
    }
}
