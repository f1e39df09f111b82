/*
 * Handles taps on the keypad-user detail screen, with the mode fixed at construction choosing the
 * action. Mode 0 opens a SetupFragment for the fragment's current keypad user. Any other mode
 * shows a removal confirmation dialog and hands this listener to an ActionHandler as the
 * follow-up.
 */
package app.screens;

import android.view.View;

import app.menu.ActionHandler;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

public final class ControlClickListener2 implements View.OnClickListener {

    public final DeviceInfoFragment fragment;
    public final int mode;

    public ControlClickListener2(final DeviceInfoFragment fragment, final int mode) {
        super();
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.mode) {
            case 0:
                final SetupFragment setupFragment = new SetupFragment();
                // The user is carried across so that SetupFragment.goBack can rebuild the detail
                // screen for the same entry.
                setupFragment.keypadUser = this.fragment.keypadUser;
                ControlActivity.instance.switchFragment(setupFragment, false);
                return;
            default:
                final DeviceInfoFragment fragment = this.fragment;
                CommandUtil.showConfirmDialog(
                        fragment.requireActivity(),
                        fragment.getString(R.string.device_remove_confirm),
                        ScanActivity.appContext.getString(R.string.main_menu_remove),
                        new ActionHandler(13, this));
                return;
        }
    }
}
