/*
 * Notification settings screen: setupViews binds the four channel switches plus the all-channels
 * and defected-channel switches. It then attaches the save button, registers a DeviceReplyHandler
 * and sends command 54 while a progress indicator shows. goBack returns to the menu fragment.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.core.BaseFragment;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * allChannelsSwitch and defectedChannelSwitch are bound to the all-channels and defected-channel switches,
 * which carry NOTS flag bits 4 and 5.
 */
public class NotificationSettingsFragment extends BaseFragment {
    public Switch channel1Switch;
    public Switch channel2Switch;
    public Switch channel3Switch;
    public Switch channel4Switch;
    public Switch allChannelsSwitch;
    public Switch defectedChannelSwitch;


    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_notification_settings, container, false);
    }

    @Override
    public final void goBack() {

        ControlActivity.instance.showMenuFragment();

    }

    @Override
    public final void setupViews() {


        this.ready = true;
        this.channel1Switch = this.requireActivity().findViewById(R.id.sw_channel_1);
        this.channel2Switch = this.requireActivity().findViewById(R.id.sw_channel_2);
        this.channel3Switch = this.requireActivity().findViewById(R.id.sw_channel_3);
        this.channel4Switch = this.requireActivity().findViewById(R.id.sw_channel_4);
        this.allChannelsSwitch = this.requireActivity().findViewById(R.id.sw_all_channels);
        this.defectedChannelSwitch = this.requireActivity().findViewById(R.id.sw_defected_channel);
        // Save goes through ButtonClickListener with action 20. It is attached only after all six
        // switches are bound, so the click handling never meets a null switch field.
        this.requireActivity().findViewById(R.id.btn_save).setOnClickListener(new ButtonClickListener(20, this));

        // Registered before command 54 is sent, so the reply is not missed.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(54));

        CommandUtil.showProgress(this.requireActivity());
    }

}
