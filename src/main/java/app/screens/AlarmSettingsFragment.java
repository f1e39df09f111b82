/*
 * Shows the SMS alarm settings and asks the device for their current values. setupViews looks up
 * three switches and four number fields, binds save to ButtonClickListener with action code 26,
 * registers a DeviceReplyHandler for this screen, then queues command 35. The public widget fields
 * are left for the helpers given this fragment to read and fill. Back returns to the activity's
 * menu.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import app.util.CommandUtil;

/**
 * SMS service screen with enable, bell and send-alerts switches plus four mobile number fields;
 * command 35 is requested on open.
 */
public class AlarmSettingsFragment extends BaseFragment {

    /**
     * Each widget field is null until setupViews runs. They are public so code outside this class,
     * such as the handlers given this fragment, can reach them.
     */
    public Switch enableSwitch;
    public Switch bellSwitch;
    public Switch sendAlertsSwitch;
    public EditText mobileInput1;
    public EditText mobileInput2;
    public EditText mobileInput3;
    public EditText mobileInput4;

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final void setupViews() {

        super.ready = true;
        this.enableSwitch = requireActivity().findViewById(R.id.enable_alarm_switch);
        // Lookup order doesn't follow flag order: sendAlertsSwitch is looked up ahead of
        // bellSwitch.
        this.sendAlertsSwitch = requireActivity().findViewById(R.id.send_alerts_switch);
        this.bellSwitch = requireActivity().findViewById(R.id.bell_switch);
        this.mobileInput1 = requireActivity().findViewById(R.id.alarm_settings_mobile_1);
        this.mobileInput2 = requireActivity().findViewById(R.id.alarm_settings_mobile_2);
        this.mobileInput3 = requireActivity().findViewById(R.id.alarm_settings_mobile_3);
        this.mobileInput4 = requireActivity().findViewById(R.id.alarm_settings_mobile_4);

        requireActivity().findViewById(R.id.alarm_settings_save)
                .setOnClickListener(new ButtonClickListener(26, this));

        // The reply handler is registered before command 35 is queued.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(35));

        CommandUtil.hideKeyboard(requireActivity());
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_alarm_settings, container, false);
    }
}
