/*
 * Dispatches the buttons of HomeFragment on an action code fixed at construction. Most codes show
 * a warning dialog whose confirm handler is an ActionHandler numbered 17 to 22 and given this
 * listener. Code 2 opens InputFragment, and codes 3 and 4 empty the shared command queue before
 * moving to another screen. Any code not listed falls to the default branch.
 */
package app.screens;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import app.ble.SessionManager;
import app.menu.ActionHandler;
import app.core.AppSettings;
import app.dialogs.DialogClickListener;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import app.util.CommandUtil;

public final class MenuClickListener implements View.OnClickListener {
    public final HomeFragment owner;
    public final int action;

    public MenuClickListener(HomeFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment fragment;
        switch (action) {
            case 0:
                fragment = this.owner;
                // Action 0 hands its dialog a DialogClickListener with 7 rather than an ActionHandler.
                CommandUtil.showConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.warning), fragment.getString(R.string.h20_password_will_be_enabled), new DialogClickListener(7));
                return;
            case 1:
                fragment = this.owner;
                // The message is a fixed literal, not a string resource, so it is not localized
                // with the rest of the screen.
                CommandUtil.showConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.warning), "Bildirim ayarları yeniden yapılcak.", new ActionHandler(17, this));
                return;
            case 2:
                // Action 2 places InputFragment in mainFragment through a FragmentTransaction on the
                // owner's fragment manager, unlike the other branches, which use
                // ControlActivity.switchFragment.
                FragmentManager manager = this.owner.getParentFragmentManager();
                // getClass is called only for its side effect: a null manager throws
                // NullPointerException here, before the transaction starts. The same holds for the
                // other bare getClass calls.
                manager.getClass();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.mainFragment, new InputFragment());
                // With a null name on the back stack, back pops InputFragment and restores the
                // previous content of mainFragment.
                transaction.addToBackStack(null);
                transaction.commit();
                return;
            case 3:
                SessionManager.getInstance().getClass();
                // commandQueue is static, so clearing it drops any commands still pending,
                // whichever screen queued them.
                SessionManager.commandQueue.clear();
                this.owner.getClass();
                ControlActivity.instance.switchFragment(new MaintenanceModeFragment(), false);
                return;
            case 4:
                byte supported;
                // Version 0 and every version below 200 count as unsupported; for example, 199
                // shows the message and 200 opens ProfileFragment.
                if (AppSettings.current.getVersion() != 0 && AppSettings.current.getVersion() >= 200) {
                    supported = 1;
                } else {
                    supported = 0;
                }

                if (supported != 0) {
                    SessionManager.getInstance().getClass();
                    SessionManager.commandQueue.clear();
                    this.owner.getClass();
                    ControlActivity.instance.switchFragment(new ProfileFragment(), false);
                } else {
                    // Unsupported versions get only a fixed message, and the queue is left as it
                    // was.
                    CommandUtil.showMessage(this.owner.requireActivity(), "Alarmın yazılım versiyonu bu işlem için uygun değil!");
                }

                return;
            case 5:
                fragment = this.owner;
                // Codes 5 to 8 differ only in message and handler number: 5 uses 18, 6 uses 19, 7
                // uses 20, 8 uses 21, and the default uses 22.
                CommandUtil.showConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.warning), fragment.getString(R.string.external_siren_reset_text), new ActionHandler(18, this));
                return;
            case 6:
                fragment = this.owner;
                CommandUtil.showConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.warning), fragment.getString(R.string.internal_siren_reset_text), new ActionHandler(19, this));
                return;
            case 7:
                fragment = this.owner;
                CommandUtil.showConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.warning), fragment.getString(R.string.rf_remote_zone_1_reset_text), new ActionHandler(20, this));
                return;
            case 8:
                fragment = this.owner;
                CommandUtil.showConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.warning), fragment.getString(R.string.gsm_master_password_enabled_text), new ActionHandler(21, this));
                return;
            default:
                fragment = this.owner;
                CommandUtil.showConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.warning), fragment.getString(R.string.admin_password_will_be_enabled_text), new ActionHandler(22, this));
        }
    }
}
