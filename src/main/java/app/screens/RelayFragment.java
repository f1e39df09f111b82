/*
 * Shows two relay switches whose starting states come from relayState through BitUtil.isBitSet at
 * positions 0 and 1. The opener must set relayState before setupViews runs. Saving goes to
 * ButtonClickListener code 29 with this fragment, and going back returns to the user detail
 * screen.
 */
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

    public Switch relay1Switch;
    public Switch relay2Switch;
    public String userId;
    public String userPassword;
    public String userNumber;
    public Button saveButton;
    /**
     * Read only once, in setupViews, so later changes do not reach the switches.
     */
    public int relayState;

    public RelayFragment() {
    }

    @Override
    public final void goBack() {
        // The detail screen gets the three user fields, not in declaration order.
        DeviceDetailFragment2 detailFragment2 = new DeviceDetailFragment2();
        detailFragment2.userId = userId;
        detailFragment2.userNumber = userNumber;
        detailFragment2.userPassword = userPassword;
        ControlActivity.instance.switchFragment(detailFragment2, true);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container){
        return inflater.inflate(R.layout.relay_view, container, false);
    }

    @Override
    public final void setupViews() {
        relay1Switch = requireActivity().findViewById(R.id.relay_switch_1);
        relay2Switch = requireActivity().findViewById(R.id.relay_switch_2);
        saveButton = requireActivity().findViewById(R.id.relay_set_but);

        // Each switch gets a ToggleListener holding its index, 0 or 1.
        relay1Switch.setOnCheckedChangeListener(
                new ToggleListener(0));
        relay2Switch.setOnCheckedChangeListener(
                new ToggleListener(1));

        saveButton.setOnClickListener(
                new ButtonClickListener(29, this));

        // setChecked runs after the listeners are attached, so each call fires onCheckedChanged.
        // ToggleListener takes no action, so this has no side effect.
        relay1Switch.setChecked(BitUtil.isBitSet(relayState, 0));
        relay2Switch.setChecked(BitUtil.isBitSet(relayState, 1));

        ready = true;
        // ready is set just before the reply handler is registered.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
    }
}
