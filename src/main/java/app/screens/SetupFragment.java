/*
 * Shows an input field and button for one keypad user: ButtonClickListener mode 18 handles the
 * button, and a DeviceReplyHandler registered in setupViews receives replies. keypadUser is set by
 * the screen that opens this one and is carried back in goBack to a new DeviceInfoFragment, which
 * reads it in its own setupViews.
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

public class SetupFragment extends BaseFragment {

    public KeypadUserData keypadUser;
    public EditText pinInput;


    @Override
    public final View createView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_setup, container, false);
    }

    @Override
    public final void goBack() {
        final DeviceInfoFragment infoFragment = new DeviceInfoFragment();
        infoFragment.keypadUser = this.keypadUser;
        ControlActivity.instance.switchFragment(infoFragment, true);
    }

    @Override
    public final void setupViews() {
        this.pinInput = this.requireActivity().findViewById(R.id.devName);
        this.requireActivity().findViewById(R.id.devNameButton).setOnClickListener(
                new ButtonClickListener(18, this));
        this.ready = true;
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
    }

}
