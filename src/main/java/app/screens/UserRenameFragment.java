/*
 * Shows a single name field and a save button. Saving goes to ActionClickListener action 0, which
 * stores the name and returns to DeviceDetailFragment2, the same screen goBack opens without
 * saving.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Rename screen for one user. userId, userPassword and userNumber must be set by the opener, because
 * both going back and saving pass them on.
 */
public class UserRenameFragment extends BaseFragment {

    public EditText nameInput;
    public String userId;
    public String userPassword;
    public String userNumber;

    public UserRenameFragment() {
    }

    @Override
    public final void goBack() {
        DeviceDetailFragment2 deviceDetailFragment = new DeviceDetailFragment2();
        deviceDetailFragment.userId =  userId;
        deviceDetailFragment.userNumber = userNumber;
        deviceDetailFragment.userPassword = userPassword;
        ControlActivity.instance.switchFragment(deviceDetailFragment, true);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return  inflater.inflate(R.layout.user_rename_layout, container, false);
    }

    @Override
    public final void setupViews() {
        // ready is set before the views are looked up.
        ready = true;

        nameInput = requireActivity().findViewById(R.id.edit_user_textview);
        // The save button is found by the relay_set_but id, the same id RelayFragment uses.
        // Because the lookup goes through the activity, it resolves within whichever layout is
        // currently shown.
        Button saveButton = requireActivity().findViewById(R.id.relay_set_but);
        saveButton.setOnClickListener(new ActionClickListener(0, this));


    }
}
