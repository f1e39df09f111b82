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
 * Panel screen with two tappable panels and a start button. Unlike the other screens here, it
 * sends no request when opened.
 */
public class DevicePanelFragment extends BaseFragment {

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.device_panel_layout, container, false);
    }

    public Button nextButton;
    public LinearLayout firstPanel;
    public LinearLayout secondPanel;

    @Override
    public final void goBack() {
        ControlActivity.instance.showRemoteFragment();
    }

    @Override
    public final void setupViews() {
        super.setupViews();
        ready = true;

        // The handler is added before the views are looked up, and again on each setupViews call.
        SessionManager sm = SessionManager.getInstance();
        DeviceMessageHandler rlm = new DeviceMessageHandler(this);
        sm.addListener(rlm);

        firstPanel = requireActivity().findViewById(R.id.panel_1);
        secondPanel = requireActivity().findViewById(R.id.panel_2);

        nextButton = requireActivity().findViewById(R.id.button_start);

        // Panels 1 and 2 pass navigation ids 13 and 14, and the start button passes action 6.
        firstPanel.setOnClickListener(new NavClickListener(13));

        secondPanel.setOnClickListener(new NavClickListener(14));

        nextButton.setOnClickListener(new ActionClickListener(6, this));
    }

}
