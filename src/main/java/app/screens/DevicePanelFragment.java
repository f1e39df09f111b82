package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.core.BaseFragment;
import app.ble.SessionManager;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Zone menu with two tappable panels and a delete button. Unlike the other screens here, it
 * sends no request when opened.
 */
public class DevicePanelFragment extends BaseFragment {

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.device_panel_layout, container, false);
    }

    public Button deleteAllButton;
    public LinearLayout zoneListPanel;
    public LinearLayout learnZonePanel;

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final void setupViews() {
        super.setupViews();
        ready = true;

        // The handler is added before the views are looked up, and again on each setupViews call.
        SessionManager.getInstance().addListener(new DeviceMessageHandler(this));

        zoneListPanel = requireActivity().findViewById(R.id.panel_1);
        learnZonePanel = requireActivity().findViewById(R.id.panel_2);

        deleteAllButton = requireActivity().findViewById(R.id.button_start);

        // Panels 1 and 2 pass navigation ids 13 and 14, and the delete button passes action 6.
        zoneListPanel.setOnClickListener(new NavClickListener(13));

        learnZonePanel.setOnClickListener(new NavClickListener(14));

        deleteAllButton.setOnClickListener(new ActionClickListener(6, this));
    }

}
