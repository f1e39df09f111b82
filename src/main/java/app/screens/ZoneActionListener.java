/*
 * Click handler for the wired zone detail screen. Mode 0 saves the eight switches as one mask for
 * the zone and shows progress. Any other mode opens ZoneEditFragment for the same zone object.
 */
package app.screens;

import app.util.BitUtil;
import android.view.View;

import app.ble.SessionManager;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

public final class ZoneActionListener implements View.OnClickListener {
    public final ZoneDetailFragment owner;
    public final int mode;

    public ZoneActionListener(ZoneDetailFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ZoneDetailFragment owner = this.owner;
                // bitSwitch0 to bitSwitch7 go to bits 0 to 7 of mask, starting from 0.
                int mask = BitUtil.setBit(0, 0, owner.bitSwitch0.isChecked());
                mask = BitUtil.setBit(mask, 1, owner.bitSwitch1.isChecked());
                mask = BitUtil.setBit(mask, 2, owner.bitSwitch2.isChecked());
                mask = BitUtil.setBit(mask, 3, owner.bitSwitch3.isChecked());
                mask = BitUtil.setBit(mask, 4, owner.bitSwitch4.isChecked());
                mask = BitUtil.setBit(mask, 5, owner.bitSwitch5.isChecked());
                mask = BitUtil.setBit(mask, 6, owner.bitSwitch6.isChecked());
                mask = BitUtil.setBit(mask, 7, owner.bitSwitch7.isChecked());

                // Command 5 carries the zone index in decimal and the mask as four lowercase hex
                // digits; index 3 with mask 165 gives "3" and "00a5". owner.zone.flags is not
                // changed here.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(5, String.valueOf(owner.zone.index), String.format("%04x", mask)));
                CommandUtil.showProgress(owner.requireActivity());
                return;
            default:
                owner = this.owner;
                ZoneEditFragment editFragment = new ZoneEditFragment();
                editFragment.zone = owner.zone;
                // The zone reference is handed over, and ZoneEditFragment.goBack gives it back to
                // a new ZoneDetailFragment.
                ControlActivity.instance.switchFragment(editFragment, false);
        }
    }
}
