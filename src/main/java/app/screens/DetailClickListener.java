/*
 * Handles clicks on DeviceDetailFragment. Action 0 opens a RenameFragment for the same controller,
 * and any other action asks for confirmation of removal, passing ActionHandler 16 the listener
 * itself.
 */
package app.screens;

import android.view.View;

import app.menu.ActionHandler;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import app.util.CommandUtil;

public final class DetailClickListener implements View.OnClickListener {
    public final DeviceDetailFragment owner;
    public final int action;

    public DetailClickListener(DeviceDetailFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        DeviceDetailFragment fragment;
        switch (action) {
            case 0:
                fragment = this.owner;
                RenameFragment renameFragment = new RenameFragment();
                // Both ids are copied so the rename screen's back can rebuild this detail screen.
                renameFragment.controllerId = fragment.controllerId;
                renameFragment.controllerNumber = fragment.controllerNumber;
                // Forward moves pass false to switchFragment, while the back moves in these
                // screens pass true.
                ControlActivity.instance.switchFragment(renameFragment, false);
                return;
            default:
                fragment = this.owner;
                CommandUtil.showConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.warning), fragment.getString(R.string.present_device_will_be_remove), new ActionHandler(16, this));
        }
    }
}
