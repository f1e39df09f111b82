package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.ble.SessionManager;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Add user screen. Checking and sending the new user happen in ActionClickListener action 1.
 * Going back opens ControlMenuFragment.
 */
public class PinFragment extends BaseFragment {

    public EditText nameInput;
    public EditText userIdInput;
    public EditText passwordInput;
    public Button addButton;

    public PinFragment() {
        super();
    }

    @Override
    public final void goBack() {
        ControlMenuFragment controlMenuFragment = new ControlMenuFragment();
        ControlActivity.instance.switchFragment(controlMenuFragment, true);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.pin_setup_layout, container, false);
    }

    @Override
    public final void setupViews() {
        nameInput = requireActivity().findViewById(R.id.pin_old_txt);
        userIdInput = requireActivity().findViewById(R.id.pin_new_txt);
        passwordInput = requireActivity().findViewById(R.id.pin_cnf_txt);
        addButton = requireActivity().findViewById(R.id.pin_confirm_but);


        // Only the new id and password are unmasked; the user name field keeps whatever
        // transformation its layout sets.
        userIdInput.setTransformationMethod(null);
        passwordInput.setTransformationMethod(null);

        addButton
                .setOnClickListener(new ActionClickListener(1,this));

        // The session listener is added after the button is wired, so replies to the add command
        // can reach this fragment.
        ready = true;
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
    }
}
