/*
 * Click handler for the call center screen. Mode 0 reads the screen's inputs, sends three commands
 * through SessionManager and shows progress. Any other mode opens an information dialog.
 */
package app.screens;

import app.util.BitUtil;
import android.view.View;


import app.ble.SessionManager;
import app.util.CommandUtil;
import app.dialogs.DialogClickListener;
import hs102.desi.com.hs102_remotecontrol.R;

public final class ProgramActionListener implements View.OnClickListener {
    public final ProgramEditFragment owner;
    public final int mode;

    public ProgramActionListener(ProgramEditFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ProgramEditFragment owner = this.owner;
                // Switches one to five go to bits 0 to 4 of mask, built up from 0 through
                // BitUtil.setBit.
                int mask = BitUtil.setBit(0, 0, owner.optionSwitch1.isChecked());
                mask = BitUtil.setBit(mask, 1, owner.optionSwitch2.isChecked());
                mask = BitUtil.setBit(mask, 2, owner.optionSwitch3.isChecked());
                mask = BitUtil.setBit(mask, 3, owner.optionSwitch4.isChecked());
                mask = BitUtil.setBit(mask, 4, owner.optionSwitch5.isChecked());

                // The three commands go out in this order: the hour text with code 25, then code
                // 23 with name and value, then the mask with code 26.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(owner.hourInput.getText().toString(), 25));
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(23, owner.nameInput.getText().toString(), owner.valueInput.getText().toString()));
                // %02x gives at least two lowercase hex digits, so a mask of 5 becomes "05" and a
                // mask of 31 becomes "1f".
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", mask), 26));
                CommandUtil.showProgress(owner.requireActivity());
                return;
            default:
                ProgramEditFragment fragment = this.owner;
                // DialogClickListener code 6 handles the dialog's button. ProgramEditFragment's
                // info button, with mode 1, reaches this branch.
                CommandUtil.showDialog(fragment.requireActivity(), fragment.getString(R.string.info_title), fragment.getString(R.string.call_center_info), new DialogClickListener(6));
        }
    }
}
