/*
 * Routes clicks on the four rows of DeviceDetailFragment2. Id 0 shows a delete confirmation, id 1
 * opens UserRenameFragment, id 2 opens QrCodeFragment, and any other id opens RelayFragment. Each
 * new screen gets userId, userPassword and userNumber copied from the owner, and QrCodeFragment
 * later uses them to rebuild the detail screen on back. Permission checks read the owner's fields
 * and the user's tag from DatabaseManager at click time, not at construction.
 */
package app.screens;

import android.view.View;

import app.core.AppSettings;
import app.database.DatabaseManager;
import app.menu.ActionHandler;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * One listener for the four detail-screen rows. id picks the action and is fixed at construction.
 */
public final class MenuClickListener2 implements View.OnClickListener {
    private final DeviceDetailFragment2 owner;
    private final int id;

    public MenuClickListener2(DeviceDetailFragment2 owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                DeviceDetailFragment2 fragment = this.owner;
                // Nothing is sent here. The action is handed to an ActionHandler built with code
                // 23 and the fragment, and it runs from the dialog.
                CommandUtil.showConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.info_title), 
                        fragment.getString(R.string.delete_user_confirm), 
                        new ActionHandler(23, fragment));
                return;
            }
            case 1: {
                // Rename is blocked without any message when the tag contains "Master" anywhere,
                // so both "Master" and "Master 2" stop here.
                if (DatabaseManager.getInstance().getUserTag(AppSettings.current.deviceId, AppSettings.current.macId, 
                        this.owner.userId).contains("Master")) {
                    return;
                }
                DeviceDetailFragment2 fragment = this.owner;
                UserRenameFragment renameFragment = new UserRenameFragment();
                renameFragment.userId = fragment.userId;
                renameFragment.userPassword = fragment.userPassword;
                renameFragment.userNumber = fragment.userNumber;
                // Forward navigation passes false to switchFragment, while the back paths in this
                // package pass true.
                ControlActivity.instance.switchFragment(renameFragment, false);
                return;
            }
            case 2: {
                DeviceDetailFragment2 fragment = this.owner;
                // The share and relay paths each need their allowed flag, and
                // DeviceDetailFragment2.setupViews resets both to false on every load.
                if (!fragment.shareAllowed) {
                    CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.not_allowed));
                    return;
                }
                // When masterOnly is set, only a tag equal to "Master" may share. A tag such as
                // "Master 2", which blocks rename in case 1, is refused here.
                if (fragment.masterOnly) {
                    DatabaseManager db = DatabaseManager.getInstance();
                    AppSettings settings = AppSettings.current;
                    boolean isMaster = db.getUserTag(settings.deviceId, settings.macId, 
                            fragment.userId).equals("Master");
                    if (!isMaster) {
                        CommandUtil.showMessage(fragment.requireActivity(), 
                                fragment.getString(R.string.only_master_can_share));
                        return;
                    }
                }
                // The QR screen builds its payload from these three values, so all three are
                // copied before the switch.
                QrCodeFragment qrCodeFragment = new QrCodeFragment();
                qrCodeFragment.userId = fragment.userId;
                qrCodeFragment.userPassword = fragment.userPassword;
                qrCodeFragment.userNumber = fragment.userNumber;
                ControlActivity.instance.switchFragment(qrCodeFragment, false);
                return;
            }
            // Any id other than 0 to 2 opens the relay screen and carries the current relayState.
            default: {
                DeviceDetailFragment2 fragment = this.owner;
                if (fragment.relayAllowed) {
                    RelayFragment relayFragment = new RelayFragment();
                    // relayState is copied at click time, so the relay screen starts from the
                    // latest value stored on the owner.
                    relayFragment.relayState = fragment.relayState;
                    relayFragment.userId = fragment.userId;
                    relayFragment.userPassword = fragment.userPassword;
                    relayFragment.userNumber = fragment.userNumber;
                    ControlActivity.instance.switchFragment(relayFragment, false);
                    return;
                }
                CommandUtil.showMessage(fragment.requireActivity(),
                        fragment.getString(R.string.not_allowed));
                return;
            }
        }
    }
}
