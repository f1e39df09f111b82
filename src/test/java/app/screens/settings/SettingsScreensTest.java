/*
 * Each test opens a settings screen from the menu, waits until it shows the panel's values, edits
 * them, saves, checks what the panel keeps and then reopens the screen. roundTrip runs that
 * sequence for the plain screens; Wi-Fi and GPRS add scans and signal dialogs, so they are partly
 * written out. shows() renders a screen's switches as a 1/0 string followed by its text fields.
 * kept() reads the panel's stored values by keyword, joined by spaces, so both sides of a save are
 * compared as strings.
 */
package app.screens.settings;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;
import java.util.function.Function;

import app.screens.AdvancedFragment;
import app.screens.AlarmSettingsFragment;
import app.screens.ChannelSwitchFragment;
import app.screens.CloudMenuHarness;
import app.screens.ConfigFragment;
import app.screens.ConfigFragment2;
import app.screens.CredentialsFragment;
import app.screens.MaintenanceModeFragment;
import app.screens.NotificationSettingsFragment;
import app.screens.PowerSettingsFragment;
import hs102.desi.com.hs102_remotecontrol.R;

/** Each settings screen reads the panel's values, saves an edit, the panel keeps it, reopening shows it. */
public class SettingsScreensTest extends CloudMenuHarness {

    /**
     * Opens the screen from the menu (through the buttons given), waits until it shows the panel's values, edits,
     * saves, checks what the panel keeps and that the wait ends, then reopens it and checks what it shows.
     */
    private <F> F roundTrip(int request, int[] buttons, Function<F, String> sees, String shown, Consumer<F> edit,
                            int save, String keywords, String kept, String shownAgain) {
        F f = open(request, buttons);
        // the screen's values before the reply can look the same: the reply has come once the wait ended
        await("shown " + shown, () -> !waiting() && sees.apply(f).equals(shown));
        edit.accept(f);
        click(save);
        // The panel's stored values under the keywords must match, with a space between keywords.
        await("kept " + kept, () -> kept(keywords).equals(kept));
        // This is checked separately, because the panel can keep the value before the screen ends
        // its wait.
        await("wait ended", () -> !waiting());
        F again = open(request, buttons);
        // The reopened screen reads from the panel again, so its values prove the save rather than
        // the edit left on screen.
        await("shown again " + shownAgain, () -> sees.apply(again).equals(shownAgain));
        return again;
    }

    /**
     * Varargs gathers the switches into an array for shows(); on() with no arguments is used for a
     * screen without switches.
     */
    private static CompoundButton[] on(CompoundButton... switches) {
        return switches;
    }

    /** Wi-Fi settings, with the network scan, the connect result (success, failure) and the signal test. */
    @Test
    public void wifi() {
        ConfigFragment2 f = open(102, R.id.btnLogSettings);
        Function<ConfigFragment2, String> sees = s -> shows(on(s.modeSwitch, s.portSwitch, s.alarmSwitch), s.ssidEdit,
                s.passwordEdit, s.ipText, s.portEdit, s.macText, s.alarmIpEdit, s.alarmUserEdit, s.alarmPasswordEdit);
        // The mode, port and alarm switches read 1, 0 and 0 before the edit.
        await("shown", () -> sees.apply(f).equals("100,HomeNet,12345678,192.168.1.50,5000,00:11:22:33:44:55,0.0.0.0,user,pass"));
        long t = SystemClock.uptimeMillis();
        // The scan button is driven by a raw ACTION_UP touch event rather than by click().
        view(R.id.wifi_scan_button).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        await("networks listed", () -> f.ssidNames.contains("Office"));
        f.ssidEdit.setText("Office");
        f.passwordEdit.setText("gizli123");
        click(R.id.wifi_port_switch);
        f.portEdit.setText("6000");
        // Sets the address the panel reports after joining the new network, which the screen must
        // then show.
        panel.settings.get("LOCGET")[0] = "10.0.0.7"; // the address the panel gets on the new network
        click(R.id.wifi_save_button);
        // Two keywords, separated by a space; the port switch, now on, and the new port 6000 are
        // kept.
        await("kept", () -> kept("WFGET LOCGET").equals("03,Office,gizli123 10.0.0.7,6000,00:11:22:33:44:55"));
        await("connected, address shown", () -> !waiting() && f.ipText.getText().toString().equals("10.0.0.7"));
        click(R.id.wifi_signal_button);
        awaitDialog("Sinyal G\u00fcc\u00fc:Y\u00fcksek(-60)");
        // An empty SSID makes the connect fail, which is shown as the not-found dialog.
        f.ssidEdit.setText("");
        click(R.id.wifi_save_button);
        awaitDialog(activity.getString(R.string.wifi_fail_not_found));
        ConfigFragment2 again = open(102, R.id.btnLogSettings);
        // The port switch stays on from the earlier save, so the reopened screen starts with 110.
        await("shown again", () -> sees.apply(again).startsWith("110,Office,gizli123,10.0.0.7,6000"));
    }

    /** GPRS settings and the GSM signal quality. */
    @Test
    public void gprs() {
        // The enable switch goes from on to off, which is kept as 00 and shown as 0.
        roundTrip(38, new int[]{R.id.btnRelaySettings},
                (AdvancedFragment f) -> shows(on(f.enableSwitch), f.hostInput, f.portInput, f.timeoutInput),
                "1,internet,5000,30", f -> {
                    click(R.id.probe_enable_switch);
                    f.hostInput.setText("apn.tr");
                    f.timeoutInput.setText("60");
                }, R.id.action_scan, "GPRSGET", "00,apn.tr,5000,60", "0,apn.tr,5000,60");
        // On this screen, the button with id action_scan carries the save label, and action_save
        // asks for the signal quality.
        assertEquals("Kaydet", ((TextView) view(R.id.action_scan)).getText().toString());
        click(R.id.action_save);
        awaitDialog("Sinyal G\u00fcc\u00fc:Orta(20)");
    }

    /** General channels (GEN1 bits 0-4, GEN2 bits 3-4). */
    @Test
    public void channels() {
        // All seven switches start on. Turning off 1 and 7 keeps GEN1 as 0x1e (bits 1-4 for
        // channels 2-5, with bit 0 cleared) and GEN2 as 0x08 (bit 3 for channel 6, with bit 4
        // cleared).
        roundTrip(13, new int[]{R.id.channelSwitchButton}, (ChannelSwitchFragment f) -> shows(on(f.channelSwitch1,
                        f.channelSwitch2, f.channelSwitch3, f.channelSwitch4, f.channelSwitch5, f.channelSwitch6, f.channelSwitch7)),
                "1111111", f -> {
                    click(R.id.channel_1);
                    click(R.id.channel_7);
                }, R.id.action_send_channels, "GEN1 GEN2", "1e 08", "0111110");
    }

    /** SMS service, three switches and four numbers. */
    @Test
    public void smsService() {
        // Turning off the third switch leaves bits 0 and 1, kept as 03.
        roundTrip(35, new int[]{R.id.btnHomeAway}, (AlarmSettingsFragment f) -> shows(on(f.enableSwitch, f.bellSwitch,
                        f.sendAlertsSwitch), f.mobileInput1, f.mobileInput2, f.mobileInput3, f.mobileInput4),
                "111,05321112233,,,", f -> {
                    click(R.id.send_alerts_switch);
                    f.mobileInput2.setText("05551112233");
                }, R.id.alarm_settings_save, "SMSGET", "03,05321112233,05551112233,,", "110,05321112233,05551112233,,");
    }

    /** Phone call, three switches and four numbers. */
    @Test
    public void phoneCall() {
        // Turning on the third switch sets all three bits, kept as 07.
        roundTrip(20, new int[]{R.id.btnPowerSettings}, (PowerSettingsFragment f) -> shows(on(f.firstSwitch, f.secondSwitch,
                        f.thirdSwitch), f.firstField, f.secondField, f.thirdField, f.fourthField),
                "110,05321112233,,,", f -> {
                    click(R.id.settings_switch_3);
                    f.fourthField.setText("05449998877");
                }, R.id.settingsPassword_save, "PCGET", "07,05321112233,,,05449998877", "111,05321112233,,,05449998877");
    }

    /** Remote access, a switch and a name. */
    @Test
    public void remoteAccess() {
        // Switching off gives 00, and the name is kept as typed.
        roundTrip(68, new int[]{R.id.btnTimeSettings}, (ConfigFragment f) -> shows(on(f.enableSwitch), f.nameField),
                "1,Ev", f -> {
                    click(R.id.config_enable_switch);
                    f.nameField.setText("Yazlik");
                }, R.id.save_button, "RASGET", "00,Yazlik", "0,Yazlik");
    }

    /** Notifications, six switches. */
    @Test
    public void notifications() {
        // With switches 2 and 6 off, 101110 read from bit 0 upward is 0b011101, kept as 1d.
        roundTrip(54, new int[]{R.id.btnSpeakerSettings}, (NotificationSettingsFragment f) -> shows(on(f.channel1Switch,
                        f.channel2Switch, f.channel3Switch, f.channel4Switch, f.allChannelsSwitch, f.defectedChannelSwitch)),
                "111111", f -> {
                    click(R.id.sw_channel_2);
                    click(R.id.sw_defected_channel);
                }, R.id.btn_save, "NOTS", "1d", "101110");
    }

    /** Delay times, shown in decimal, kept in hex. */
    @Test
    public void delayTimes() {
        // There are no switches, so shows() starts with the comma; 45 and 10 are kept as hex 2d
        // and 0a.
        roundTrip(15, new int[]{R.id.btnGsmSettings}, (CredentialsFragment f) -> shows(on(), f.entryDelayInput, f.exitDelayInput),
                ",30,15", f -> {
                    f.entryDelayInput.setText("45");
                    f.exitDelayInput.setText("10");
                }, R.id.delay_time_save_button, "DGET", "2d,0a", ",45,10");
    }

    /** Maintenance mode, opened from system settings: three switches and three choices. */
    @Test
    public void maintenanceMode() {
        // Opened through system settings and then its own button. shows() gives the three
        // switches, then the three spinner positions run together: 010,035 means the timer is on,
        // mode 0, day 3 and hour 5, kept as 02,00,03,05.
        MaintenanceModeFragment f = roundTrip(115, new int[]{R.id.btnScheduler, R.id.meetup_but},
                (MaintenanceModeFragment s) -> shows(on(s.powerSwitch, s.timerSwitch, s.scheduleSwitch)) + ","
                        + s.modeSpinner.getSelectedItemPosition() + s.daySpinner.getSelectedItemPosition()
                        + s.hourSpinner.getSelectedItemPosition(),
                "000,000", s -> {
                    click(R.id.sw_timer);
                    s.daySpinner.setSelection(3);
                    s.hourSpinner.setSelection(5);
                }, R.id.btn_cancel, "MMODE", "02,00,03,05", "010,035");
        // The schedule part shows once the timer is on.
        assertEquals(android.view.View.VISIBLE, f.scheduleLayout.getVisibility());
        // the weekday and hour choices list weekdays and hours, not the levels
        assertEquals("Per\u015fembe 05:00", f.daySpinner.getSelectedItem() + " " + f.hourSpinner.getSelectedItem());
    }

    /**
     * Waits for a dialog that is showing and whose message view holds exactly the given text.
     */
    private void awaitDialog(String message) {
        await("dialog " + message, () -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            TextView text = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return text != null && text.getText().toString().equals(message);
        });
    }
}
