/*
 * Handles the three buttons of TimerScheduleFragment, picked by the action code given at
 * construction. Code 0 sends the switch mask, the mode and an optional time window. Code 1 asks
 * for confirmation before handing off to ActionHandler 14. Any other code sends the relay on or
 * off command. It reads the owner's widgets directly, so the owner's setupViews must have run
 * first.
 */
package app.screens;

import android.view.View;

import app.ble.SessionManager;
import app.menu.ActionHandler;
import app.core.AppSettings;
import hs102.desi.com.hs102_remotecontrol.R;
import app.util.BitUtil;
import app.util.CommandUtil;

public final class ControlClickListener implements View.OnClickListener {
    public final int action;

    public final TimerScheduleFragment owner;

    public ControlClickListener(TimerScheduleFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        TimerScheduleFragment fragment;
        switch (action) {
            case 0:
                // pack the four switch states into a bit mask
                int flags = 0;
                // If setBit places each state at the given bit, then with the first and timer
                // switches on, flags is 0b1001 = 9 and is sent as "09". %02x gives two lowercase
                // hex digits, so 10 would go out as "0a".
                flags = BitUtil.setBit(flags, 0, this.owner.firstSwitch.isChecked());
                flags = BitUtil.setBit(flags, 1, this.owner.secondSwitch.isChecked());
                flags = BitUtil.setBit(flags, 2, this.owner.thirdSwitch.isChecked());
                flags = BitUtil.setBit(flags, 3, this.owner.timerSwitch.isChecked());
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", flags), 89));
                // Mode is sent 1-based: spinner position 2 goes out as "03". It is sent only above
                // version 112, the same test the screen uses to enable its mode spinner.
                if (AppSettings.current.getVersion() > 112) {
                    SessionManager.getInstance()
                            .sendCommand(CommandUtil.buildCommand(String.format("%02x", 1 + this.owner.modeSpinner.getSelectedItemPosition()), 124));
                }
                if (this.owner.timerSwitch.isChecked()) {
                    // Spinner items are zero-padded two-digit strings, so start and end read like
                    // "07:30".
                    String start = this.owner.startHourSpinner.getSelectedItem().toString() + ":" + this.owner.startMinuteSpinner.getSelectedItem().toString();
                    String end = this.owner.endHourSpinner.getSelectedItem().toString() + ":" + this.owner.endMinuteSpinner.getSelectedItem().toString();
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(94, start, end));
                }
                CommandUtil.showProgress(this.owner.requireActivity());
                return;
            case 1:
                fragment = this.owner;
                CommandUtil.showConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.warning), fragment.getString(R.string.are_you_sure), new ActionHandler(14, this));
                return;
            default:
                fragment = this.owner;
                if (fragment.relaySwitch.isChecked()) {
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(93));
                } else {
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(92));
                }
                CommandUtil.showProgress(fragment.requireActivity());
        }
    }
}
