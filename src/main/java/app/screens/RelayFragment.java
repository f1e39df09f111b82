package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.core.BaseFragment;
import app.util.BitUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Relay authorisation. The two switches take their initial state from relayState, positions 0 and 1.
 * Going back needs userId, userPassword and userNumber to be set beforehand.
 */
public class RelayFragment extends BaseFragment {

    public Switch switchOne;
    public Switch switchTwo;
    public String tagOne;
    public String tagTwo;
    public String tagThree;
    public Button saveButton;
    public int relayState;

    public RelayFragment() {
    }

    @Override
    public final void goBack() {
        // The detail screen gets the three user fields, not in declaration order.
        DeviceDetailFragment2 detailFragment2 = new DeviceDetailFragment2();
        detailFragment2.userId = tagOne;
        detailFragment2.userNumber = tagThree;
        detailFragment2.userPassword = tagTwo;
        ControlActivity.instance.switchFragment(detailFragment2, true);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container){
        return inflater.inflate(R.layout.relay_view, container, false);
    }

    @Override
    public final void setupViews() {
        switchOne = requireActivity().findViewById(R.id.relay_switch_1);
        switchTwo = requireActivity().findViewById(R.id.relay_switch_2);
        saveButton = requireActivity().findViewById(R.id.relay_set_but);

        switchOne.setOnCheckedChangeListener(
                new ToggleListener(0));
        switchTwo.setOnCheckedChangeListener(
                new ToggleListener(1));

        saveButton.setOnClickListener(
                new ButtonClickListener(29, this));

        // The listeners are already attached here. If setChecked changes a switch's state, its
        // ToggleListener fires.
        switchOne.setChecked(BitUtil.isBitSet(relayState, 0));
        switchTwo.setChecked(BitUtil.isBitSet(relayState, 1));

        // The session listener is added last, once all views are wired.
        ready = true;
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
    }
}
