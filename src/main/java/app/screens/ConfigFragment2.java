/*
 * Shows and edits the device's Wi-Fi settings. setupViews binds every widget into public fields,
 * wires the save and signal buttons to ConfigClickListener and the port and alarm switches to
 * SwitchVisibilityListener, then registers a DeviceMessageHandler on SessionManager. After that it
 * sends three payload-less requests and shows progress. showNetworkInfo fills the IP, port and MAC
 * views. Because the listeners read these fields directly at event time, they are only valid after
 * setupViews has run.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import app.ble.SessionManager;
import app.core.BaseFragment;
import app.listeners.RepeatTouchListener;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

import java.util.ArrayList;

/**
 * Wi-Fi settings screen. Its fields are bound in setupViews and read by ConfigClickListener and
 * SwitchVisibilityListener.
 */
public class ConfigFragment2 extends BaseFragment {
    /**
     * Reset to false on every setupViews. Nothing in this class sets it true.
     */
    public boolean scanStarted = false;
    /**
     * The list that backs ssidAdapter. It is replaced by a new empty list on each setupViews, so
     * earlier entries do not carry over.
     */
    public ArrayList ssidNames;
    public ArrayAdapter ssidAdapter;
    public Switch modeSwitch;
    public Switch portSwitch;
    public Switch alarmSwitch;
    public EditText passwordEdit;
    public TextView ipText;
    public EditText portEdit;
    public TextView macText;
    public EditText alarmIpEdit;
    public EditText alarmUserEdit;
    public EditText alarmPasswordEdit;
    public LinearLayout portPanel;
    public LinearLayout alarmPanel;
    public AutoCompleteTextView ssidEdit;
    public ProgressBar progressBar;

    @Override
    public final void goBack() {
        ControlActivity.instance.goBack();
    }

    public final void showNetworkInfo(String ip, String port, String mac) {
        if (ip.equals("")) {
            this.ipText.setText("0.0.0.0");
        } else {
            this.ipText.setText(ip);
        }
        this.portEdit.setText(port);
        this.macText.setText(mac);
    }

    @Override
    public final void setupViews() {
        // Marks the screen ready before binding and sending anything.
        this.ready = true;
        this.scanStarted = false;
        this.ssidNames = new ArrayList();
        this.modeSwitch = requireActivity().findViewById(R.id.wifi_mode_switch);
        this.portSwitch = requireActivity().findViewById(R.id.wifi_port_switch);
        this.alarmSwitch = requireActivity().findViewById(R.id.wifi_alarm_switch);
        this.passwordEdit = requireActivity().findViewById(R.id.wifi_password_input);
        this.ipText = requireActivity().findViewById(R.id.wifi_ip_text);
        this.portEdit = requireActivity().findViewById(R.id.wifi_port_input);
        this.macText = requireActivity().findViewById(R.id.wifi_app_port_text);
        this.alarmIpEdit = requireActivity().findViewById(R.id.wifi_static_ip_input);
        this.alarmUserEdit = requireActivity().findViewById(R.id.wifi_user_input);
        this.alarmPasswordEdit = requireActivity().findViewById(R.id.wifi_alarm_password_input);
        this.ssidEdit = requireActivity().findViewById(R.id.wifi_ssid_input);
        this.portPanel = requireActivity().findViewById(R.id.wifi_port_panel);
        this.alarmPanel = requireActivity().findViewById(R.id.wifi_alarm_panel);
        this.progressBar = requireActivity().findViewById(R.id.wifi_progress);
        // The scan button uses a touch listener rather than a click listener, with code 1 and this
        // fragment as its target.
        requireActivity().findViewById(R.id.wifi_scan_button).setOnTouchListener(new RepeatTouchListener(1, this));
        // Id 0 toggles the port panel and id 1 the alarm panel. Each listener is attached to the
        // switch whose panel it controls.
        this.portSwitch.setOnCheckedChangeListener(new SwitchVisibilityListener(this, 0));
        this.alarmSwitch.setOnCheckedChangeListener(new SwitchVisibilityListener(this, 1));
        // The save button gets id 0, the full save path. The signal button gets id 1, which sends
        // a single command.
        requireActivity().findViewById(R.id.wifi_save_button).setOnClickListener(new ConfigClickListener(this, 0));
        requireActivity().findViewById(R.id.wifi_signal_button).setOnClickListener(new ConfigClickListener(this, 1));
        this.ssidAdapter = new ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, this.ssidNames);
        // Auto-notify covers add, clear and similar calls made through the adapter. Direct edits
        // to ssidNames still need notifyDataSetChanged.
        this.ssidAdapter.setNotifyOnChange(true);
        // Android treats a threshold of 0 or less as 1, so suggestions appear after the first
        // typed character.
        this.ssidEdit.setThreshold(0);
        this.ssidEdit.setAdapter(this.ssidAdapter);
        // The handler is registered before the three requests go out, so replies handled after
        // this point reach this screen.
        SessionManager.getInstance().addListener(new DeviceMessageHandler(this));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x12));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x3c));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x66));
        // Progress is shown after all three requests are queued.
        CommandUtil.showProgress(requireActivity());
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false, so the inflated view is returned unattached and the container
        // adds it.
        return layoutInflater.inflate(R.layout.fragment_wifi_settings, viewGroup, false);
    }
}
