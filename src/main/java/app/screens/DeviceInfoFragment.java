/*
 * Shows one keypad user's label and PIN. A row opens SetupFragment and a button asks to remove the
 * user, both through ControlClickListener2. keypadUser must be set before setupViews runs, because
 * setupViews reads it without a null check.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ble.SessionManager;
import app.core.BaseFragment;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

public class DeviceInfoFragment extends BaseFragment {

    public TextView titleText;
    public TextView pinText;
    public LinearLayout pinRow;
    public Button deleteButton;
    public KeypadUserData keypadUser;


    @Override
    public final View createView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_deviceinfo, container, false);
    }

    /**
     * Back always builds a fresh OptionListFragment.
     */
    @Override
    public final void goBack() {
        final OptionListFragment listFragment = new OptionListFragment();
        ControlActivity.instance.switchFragment(listFragment, true);
    }

    @Override
    public final void setupViews() {
        this.titleText = this.getView().findViewById(R.id.zoneTitle);
        this.pinText = this.requireActivity().findViewById(R.id.zoneText);
        this.pinRow = this.requireActivity().findViewById(R.id.parameter1);
        this.deleteButton = this.requireActivity().findViewById(R.id.changeButton);
        this.pinRow.setOnClickListener(new ControlClickListener2(this, 0));
        this.deleteButton.setOnClickListener(new ControlClickListener2(this, 1));
        this.titleText.setText(this.keypadUser.getLabel());
        this.ready = true;
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        // With an empty PIN, command 119 is sent with the user index as at least two lowercase hex
        // digits; for example, index 10 becomes "0a". The DeviceReplyHandler registered just
        // before receives the replies. Otherwise the stored PIN is shown directly.
        if (this.keypadUser.getPin().equals("")) {
            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", this.keypadUser.index), 119));
        } else {
            this.pinText.setText(this.keypadUser.getPin());
        }
    }

}
