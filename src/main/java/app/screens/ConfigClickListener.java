/*
 * Reads the controls of the Wi-Fi settings screen and turns one button press into commands queued
 * on the shared SessionManager. The save path (id 0) sends up to four commands in a fixed order:
 * switch flags, port, alarm target, then network name and password. It finishes by showing
 * progress and raising DeviceControlFragment.sendOnResume. All widgets are read from the owning
 * ConfigFragment2, so its setupViews must have bound them before any click arrives.
 */
package app.screens;

import android.view.View;

import app.ble.SessionManager;
import app.util.BitUtil;
import app.util.CommandUtil;

/**
 * id 0 saves the settings screen. Any other id sends one command and shows save progress.
 */
public final class ConfigClickListener implements View.OnClickListener {
    private final ConfigFragment2 owner;
    private final int id;

    public ConfigClickListener(ConfigFragment2 owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Starts true and is cleared only by the alarm check on the save path. The default path
        // never reads it.
        boolean sendAlarmTarget = true;
        switch (this.id) {
            case 0: {
                ConfigFragment2 fragment = this.owner;
                // Combine the three switch states into one flags value
                int flags = BitUtil.setBit(
                        BitUtil.setBit(
                                BitUtil.setBit(0, 0, fragment.modeSwitch.isChecked()), 
                                1, fragment.portSwitch.isChecked()), 
                        2, fragment.alarmSwitch.isChecked());
                // The flags value is sent as two lowercase hex digits. For example, 5 becomes "05"
                // and 0 becomes "00".
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(
                        String.format("%02x", flags), 49));
                // An empty port field is filled with its hint before the port check, so saving
                // with nothing typed sends the hint text as the port.
                if (fragment.portEdit.getText().toString().length() == 0) {
                    fragment.portEdit.setText(fragment.portEdit.getHint().toString());
                }
                // The port goes out only when its switch is on and the trimmed text is non-empty.
                // The untrimmed text is what gets sent.
                if (fragment.portSwitch.isChecked() && 
                        fragment.portEdit.getText().toString().trim().length() != 0) {
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(
                            fragment.portEdit.getText().toString(), 59));
                }
                String alarmIp = fragment.alarmIpEdit.getText().toString();
                String alarmUser = fragment.alarmUserEdit.getText().toString();
                String alarmPassword = fragment.alarmPasswordEdit.getText().toString();
                // The alarm target is sent only when the alarm switch is on and all three fields
                // are non-empty. The user and password are joined with a colon, so "admin" and
                // "1234" become "admin:1234".
                if (!fragment.alarmSwitch.isChecked() || alarmIp.length() <= 0 || 
                        alarmUser.length() <= 0 || alarmPassword.length() <= 0) {
                    sendAlarmTarget = false;
                }
                if (sendAlarmTarget) {
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(
                            101, alarmIp, alarmUser + ":" + alarmPassword));
                }
                // The network name and password are sent on every save, even when either field is
                // empty.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(17,
                        fragment.ssidEdit.getText().toString(),
                        fragment.passwordEdit.getText().toString()));
                // Progress is shown only after all commands are queued. The static flag set next
                // is not cleared in this method.
                CommandUtil.showProgress(fragment.requireActivity());
                DeviceControlFragment.sendOnResume = true;
                return;
            }
            default: {
                // The command carries no payload. ConfigFragment2 attaches this path to the signal
                // button with id 1.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x79));
                CommandUtil.showProgress(this.owner.requireActivity());
                return;
            }
        }
    }
}
