/*
 * Builds the RF remote menu. The two rows go to NavClickListener codes 8 and 9, and the delete all
 * button goes to ButtonClickListener code 25 with this fragment. A DeviceReplyHandler is
 * registered, but no command is queued on open.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * RF remote menu with list and learn entries plus a delete all button; back returns to the remote
 * screen.
 */
public class MainMenuFragment extends BaseFragment {

    public LinearLayout remoteListRow;
    public LinearLayout learnRemoteRow;
    public Button deleteAllButton;

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final void setupViews() {

        this.remoteListRow = requireActivity().findViewById(R.id.menu_rf_devices_layout);
        // The learn row uses the menu_wired_zones_layout id and the delete all button uses
        // next_button; keep these ids in step with the layout.
        this.learnRemoteRow = requireActivity().findViewById(R.id.menu_wired_zones_layout);
        this.deleteAllButton = requireActivity().findViewById(R.id.next_button);

        this.remoteListRow.setOnClickListener(new NavClickListener(8));
        this.learnRemoteRow.setOnClickListener(new NavClickListener(9));
        this.deleteAllButton.setOnClickListener(new ButtonClickListener(25, this));

        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));

        // Here ready is set last, after the listener is added, while most sibling screens set it
        // first.
        super.ready = true;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }
}
