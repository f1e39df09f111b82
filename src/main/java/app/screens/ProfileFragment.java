/*
 * Holds the update server name and address fields. setupViews binds save_button to
 * ButtonClickListener code 27, registers a DeviceReplyHandler, then queues command 130. Back opens
 * a new HomeFragment rather than the activity menu, which is where MenuClickListener code 4 came
 * from.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import app.util.CommandUtil;

/**
 * Update server screen with name and address. MenuClickListener opens it only for version 200 or
 * above, and it requests command 130 on open.
 */
public class ProfileFragment extends BaseFragment {

    /**
     * Null until setupViews; public so the helpers given this fragment can fill or read them.
     */
    public EditText nameField;
    public EditText addressField;

    @Override
    public final void goBack() {
        HomeFragment homeFragment = new HomeFragment();
        ControlActivity.instance.switchFragment(homeFragment, true);
    }

    @Override
    public final void setupViews() {

        super.ready = true;

        this.nameField = requireActivity().findViewById(R.id.profile_name);

        this.addressField = requireActivity().findViewById(R.id.profile_address);

        requireActivity().findViewById(R.id.save_button)
                .setOnClickListener(new ButtonClickListener(27, this));

        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        // Queued after the reply handler is in place.
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(130));

        CommandUtil.hideKeyboard(requireActivity());
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

}
