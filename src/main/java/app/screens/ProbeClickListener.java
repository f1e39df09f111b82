/*
 * Sends AdvancedFragment's field values to the device when a button is clicked, reading the fields
 * at click time.
 */
package app.screens;

import app.util.BitUtil;
import android.view.View;

import app.ble.SessionManager;
import app.util.CommandUtil;

/**
 * Handles AdvancedFragment's save button (id 0) and signal test button (any other id).
 */
public final class ProbeClickListener implements View.OnClickListener {
    public final AdvancedFragment owner;
    public final int action;

    public ProbeClickListener(AdvancedFragment fragment, int id) {
        this.action = id;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0:
                AdvancedFragment fragment = this.owner;
                // Compute enable flag
                int data = BitUtil.setBit(0,0,fragment.enableSwitch.isChecked());
                // Send the GPRS settings
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(fragment.hostInput.getText().toString(),39));
                // Three requests go out in order: the host text as 39, the port and timeout text
                // as 40, then the enable flag as 41.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(40,fragment.portInput.getText().toString(),fragment.timeoutInput.getText().toString()));
                // Only bit 0 can be set, so the flag is sent as "00" or "01".
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x",data),41));
                CommandUtil.showProgress(fragment.requireActivity());
                // The static flag on DeviceControlFragment is raised after the settings are sent.
                DeviceControlFragment.sendOnResume=true;
                break;
            default:
                // Request 120 carries no data and is sent for every action other than 0.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(120));
                CommandUtil.showProgress(this.owner.requireActivity());
        }
    }
}
