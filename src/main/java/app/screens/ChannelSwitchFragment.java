/*
 * Shows seven channel switches, reads their current state from the device on open and sends them
 * back as one packed value. setupViews looks up the switches, wires the send button, registers a
 * DeviceReplyHandler, then issues requests 0x0b and 0x0d and shows progress. The click lambda
 * reads the switch fields, so they must be assigned before any click.
 */
package app.screens;

import app.util.BitUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import app.core.BaseFragment;
import app.ble.SessionManager;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

public class ChannelSwitchFragment extends BaseFragment {

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.channel_switch_layout, container, false);
    }

    public Switch channelSwitch1;
    public Switch channelSwitch2;
    public Switch channelSwitch3;
    public Switch channelSwitch4;
    public Switch channelSwitch5;
    public Switch channelSwitch6;
    public Switch channelSwitch7;

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final void setupViews() {
        super.setupViews();
        ready = true;


        Button sendButton;

        channelSwitch1 = requireActivity().findViewById(R.id.channel_1);
        channelSwitch2 = requireActivity().findViewById(R.id.channel_2);
        channelSwitch3 = requireActivity().findViewById(R.id.channel_3);
        channelSwitch4 = requireActivity().findViewById(R.id.channel_4);
        channelSwitch5 = requireActivity().findViewById(R.id.channel_5);
        channelSwitch6 = requireActivity().findViewById(R.id.channel_6);
        channelSwitch7 = requireActivity().findViewById(R.id.channel_7);


        sendButton = requireActivity().findViewById(R.id.action_send_channels);

        // Each switch sets one bit, channel 1 in bit 0 through channel 7 in bit 6, so the value
        // stays within 0..127 and %02x always gives two lowercase hex digits. Channels 1 and 3 on
        // give 5, sent as "05"; all seven on give "7f".
        sendButton.setOnClickListener(e-> {
            int data=0;
            data=BitUtil.setBit(data,0,channelSwitch1.isChecked());
            data=BitUtil.setBit(data,1,channelSwitch2.isChecked());
            data=BitUtil.setBit(data,2,channelSwitch3.isChecked());
            data=BitUtil.setBit(data,3,channelSwitch4.isChecked());
            data=BitUtil.setBit(data,4,channelSwitch5.isChecked());
            data=BitUtil.setBit(data,5,channelSwitch6.isChecked());
            data=BitUtil.setBit(data,6,channelSwitch7.isChecked());
            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", data),0x0c));

            CommandUtil.showProgress(requireActivity());
        });

        // The reply handler is registered before the two requests below are sent.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));

        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x0b));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x0d));

        CommandUtil.showProgress(requireActivity());
    }

}
