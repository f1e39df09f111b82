/*
 * Turns ScheduleFragment2's button clicks into device requests. Action 0 packs six switches, reads
 * the text fields and spinners, and sends up to five requests; any other action shows a delete
 * confirmation.
 */
package app.screens;

import app.util.BitUtil;
import android.view.View;

import app.ble.SessionManager;
import app.dialogs.DialogClickListener;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;

public final class SendClickListener implements View.OnClickListener {

    public final ScheduleFragment2 owner;
    public final int action;

    public SendClickListener(ScheduleFragment2 fragment, int id) {
        this.action = id;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0:
                ScheduleFragment2 fragment = this.owner;
                // Get switch values
                int data = BitUtil.setBit(0,0,fragment.switch1.isChecked());
                data=BitUtil.setBit(data,1,fragment.switch2.isChecked());
                data=BitUtil.setBit(data,2,fragment.switch3.isChecked());
                data=BitUtil.setBit(data,3,fragment.switch4.isChecked());
                data=BitUtil.setBit(data,4,fragment.switch5.isChecked());
                data=BitUtil.setBit(data,5,fragment.switch6.isChecked());
                // Send values to the device
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(fragment.timeInput.getText().toString(),0x55));
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x53,fragment.valueInput.getText().toString(),fragment.extraInput.getText().toString()));
                // The mode request 0x54 is sent only when switch6 is checked. It carries the
                // spinner position plus one in two hex digits, so the first item goes as "01".
                if(fragment.switch6.isChecked()) SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x",fragment.modeSpinner.getSelectedItemPosition()+1),0x54));
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x",data),0x52));
                // The level goes as plain decimal with no padding, so position 3 is sent as "3".
                if(fragment.levelSpinner.isEnabled()) SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.valueOf(fragment.levelSpinner.getSelectedItemPosition()),0x72));
                CommandUtil.showProgress(fragment.requireActivity());
                break;
            default:
                ScheduleFragment2 owner = this.owner;
                // The delete itself is left to DialogClickListener 7.
                CommandUtil.showConfirmDialog(owner.requireActivity(),owner.getString(R.string.dialog_title), owner.getString(R.string.dialog_delete_schedule), new DialogClickListener(7));
        }

    }
}
