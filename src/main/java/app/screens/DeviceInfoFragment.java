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
    public TextView valueText;
    public LinearLayout row;
    public Button toggleButton;
    public KeypadUserData device;


    @Override
    public final View createView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_deviceinfo, container, false);
    }

    @Override
    public final void goBack() {
        final OptionListFragment _new = new OptionListFragment();
        ControlActivity.instance.switchFragment(_new, true);
    }

    @Override
    public final void setupViews() {
        this.titleText = (TextView) this.getView().findViewById(R.id.zoneTitle);
        this.valueText = this.requireActivity().findViewById(R.id.zoneText);
        this.row = this.requireActivity().findViewById(R.id.parameter1);
        this.toggleButton = this.requireActivity().findViewById(R.id.changeButton);
        this.row.setOnClickListener(new ControlClickListener2(this, 0));
        this.toggleButton.setOnClickListener(new ControlClickListener2(this, 1));
        this.titleText.setText(this.device.getLabel());
        this.ready = true;
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        if (this.device.getPin().equals("")) {
            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", this.device.index), 119));
        } else {
            this.valueText.setText(this.device.getPin());
        }
    }

}
