/*
 * Handles the three controls of a ConfigFragment3 zone screen, chosen by the action number given
 * at construction. Action 0 sends the switch bitmask for the zone, 1 opens the value editor, and
 * any other number asks for delete confirmation. It only reads the owner's fields, so the owner's
 * setupViews must have assigned the switches and zoneId first.
 */
package app.screens;

import app.util.BitUtil;
import android.view.View;

import app.ble.SessionManager;
import app.menu.ActionHandler;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

public final class ConfigClickListener2 implements View.OnClickListener {

    public final ConfigFragment3 owner;
    public final int action;

    public ConfigClickListener2(ConfigFragment3 fragment, int id) {
        this.action = id;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0:
                ConfigFragment3 fragment = this.owner;
                // Compute bitmask value from switches
                int data = BitUtil.setBit(0,0,fragment.bit0Switch.isChecked());
                // Switch n goes to bit n, covering 0..255, so the value always formats to two hex
                // digits. With bit0 and bit7 on, the value is 0x81, sent as "81" with command 7
                // and the zone's id.
                data=BitUtil.setBit(data,1,fragment.bit1Switch.isChecked());
                data=BitUtil.setBit(data,2,fragment.bit2Switch.isChecked());
                data=BitUtil.setBit(data,3,fragment.bit3Switch.isChecked());
                data=BitUtil.setBit(data,4,fragment.bit4Switch.isChecked());
                data=BitUtil.setBit(data,5,fragment.bit5Switch.isChecked());
                data=BitUtil.setBit(data,6,fragment.bit6Switch.isChecked());
                data=BitUtil.setBit(data,7,fragment.bit7Switch.isChecked());
                // Send command
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(7,fragment.zoneId, String.format("%02x", data)));
                CommandUtil.showProgress(fragment.requireActivity());
                break;
            case 1:
                fragment = this.owner;
                // Open editing page
                ValueEditFragment editFragment = new ValueEditFragment();
                // The editor receives this entry's zoneId and zoneNumber.
                editFragment.zoneId = fragment.zoneId;
                editFragment.zoneNumber = fragment.zoneNumber;
                ControlActivity.instance.switchFragment(editFragment, false);
                break;
            default:
                // Action 2, and any value other than 0 or 1, lands here. The delete itself is left
                // to ActionHandler 25, which receives this listener.
                ConfigFragment3 owner = this.owner;
                // Confirm delete operation
                CommandUtil.showConfirmDialog(owner.requireActivity(), owner.getString(R.string.dialog_title), owner.getString(R.string.dialog_delete), new ActionHandler(25,this));
                break;
        }

    }
}
