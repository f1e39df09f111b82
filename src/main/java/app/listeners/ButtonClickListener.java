/*
 * Turns save and action buttons of many screens into commands to the panel. The constructor keeps
 * the button (id) and its screen or activity (target). onClick switches on id, casts target to
 * that screen, and reads its switches, fields and spinners. It packs them into the text the panel
 * expects, hands it to SessionManager and usually shows progress. Flag bytes are built bit by bit
 * from switches and written as two hex digits. The two auto-arm buttons share ModeFragment's
 * static saved values, so saving one part resends the rest as held there. The rename and learn
 * buttons also read or write the RFCONTROLLERS table for the panel in AppSettings.current.
 */
package app.listeners;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.database.DatabaseManager;
import app.menu.ActionHandler;
import app.screens.AlarmSettingsFragment;
import app.screens.ConfigFragment;
import app.screens.ControllerCountFragment;
import app.screens.CredentialsFragment;
import app.screens.DayScheduleFragment;
import app.screens.DeviceDetailFragment;
import app.screens.InputFragment;
import app.screens.MainMenuFragment;
import app.screens.MaintenanceModeFragment;
import app.screens.ModeFragment;
import app.screens.NotificationSettingsFragment;
import app.screens.PowerSettingsFragment;
import app.screens.ProfileFragment;
import app.screens.RelayFragment;
import app.screens.RenameFragment;
import app.screens.ScheduleFragment;
import app.screens.SetupFragment;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

import static app.util.BitUtil.setBit;

/**
 * The app's save buttons, merged into one click listener (id = the button, target = its screen).
 * Each "set" command carries the values in the format of the reply its screen reads.
 */
public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; an id not matched by any case falls to the default branch,
     * which expects 29.
     */
    public final int id;
    /**
     * The screen (or, for id 6, the Activity) the branch casts to; a target of another type for
     * the id throws ClassCastException on click.
     */
    public final Object target;

    public ButtonClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    /** Sends the auto-arm settings in the AUTOSET: format (flags, arm days, disarm days, arm times, disarm times). */
    private static void sendAutoArm(Activity activity) {
        // Flags and the two day masks go as two hex digits each and the time texts as they are;
        // e.g. flags 3, arm days 0x7f and disarm days 0 give "03,7f,00," followed by the two time
        // texts. All five values are read from the statics, so whatever they hold is what the
        // panel receives.
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x,%02x,%02x,%s,%s",
                ModeFragment.savedFlags, ModeFragment.savedArmDays, ModeFragment.savedDisarmDays,
                ModeFragment.savedArmTimes, ModeFragment.savedDisarmTimes), 105));
        CommandUtil.showProgress(activity);
    }

    /** Puts the four digits of one day into a 7-day HHMM text. */
    private static String putDay(String times, int day, int hour, int minute) {
        // A missing or short text is replaced by 28 zeros (seven days of HHMM) so the substrings
        // below stay in range; the days of a short text are then sent as zeros.
        if (times == null || times.length() < 28) {
            times = "0000000000000000000000000000";
        }
        // Day d owns characters 4d to 4d+3; e.g. day 2 at 7:05 replaces characters 8 to 11 with
        // "0705". Hours and minutes are written in decimal, and day must be 0 to 6, else substring
        // throws on a 28-character text.
        return times.substring(0, day * 4) + String.format("%02d%02d", hour, minute) + times.substring(day * 4 + 4);
    }

    @Override
    public final void onClick(View view) {
        // Each branch returns after its work, so no case runs into the next.
        switch (this.id) {
            case 6:
                ((Activity) this.target).onBackPressed();
                return;
            case 12: {
                ModeFragment fragment = (ModeFragment) this.target;
                // Only bits 0 and 1 of the saved flags are replaced from the two switches; any
                // higher bits keep their saved state.
                ModeFragment.savedFlags = setBit(setBit(ModeFragment.savedFlags, 0, fragment.autoArmSwitch.isChecked()), 1, fragment.autoDisarmSwitch.isChecked());
                sendAutoArm(fragment.requireActivity());
                return;
            }
            case 13: {
                DayScheduleFragment fragment = (DayScheduleFragment) this.target;
                // The day screen edits one day: its index picks the bit in both day masks and the
                // four-digit slot in both time texts, so the other six days go out unchanged.
                int day = fragment.dayIndex;
                ModeFragment.savedArmDays = setBit(ModeFragment.savedArmDays, day, fragment.startSwitch.isChecked());
                ModeFragment.savedDisarmDays = setBit(ModeFragment.savedDisarmDays, day, fragment.endSwitch.isChecked());
                ModeFragment.savedArmTimes = putDay(ModeFragment.savedArmTimes, day, fragment.startTime.getCurrentHour(), fragment.startTime.getCurrentMinute());
                ModeFragment.savedDisarmTimes = putDay(ModeFragment.savedDisarmTimes, day, fragment.endTime.getCurrentHour(), fragment.endTime.getCurrentMinute());
                sendAutoArm(fragment.requireActivity());
                return;
            }
            case 14: {
                // The delays are shown in decimal and read back by DGET: in hex.
                CredentialsFragment fragment = (CredentialsFragment) this.target;
                // Prefixing "0" lets an empty field parse as 0 instead of throwing; e.g. "30"
                // becomes "030", parses to 30 and goes as "1e". Text that is not digits throws
                // NumberFormatException, and values over 255 give three hex digits.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(14,
                        String.format("%02x", Integer.parseInt("0" + fragment.entryDelayInput.getText().toString().trim())),
                        String.format("%02x", Integer.parseInt("0" + fragment.exitDelayInput.getText().toString().trim()))));
                CommandUtil.showProgress(fragment.requireActivity());
                return;
            }
            case 15: {
                InputFragment fragment = (InputFragment) this.target;
                // The trimmed name is sent as typed, with no length or character check here.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(fragment.nameInput.getText().toString().trim(), 28));
                CommandUtil.showProgress(fragment.requireActivity());
                return;
            }
            case 18: {
                SetupFragment fragment = (SetupFragment) this.target;
                // The keypad user's index goes as two hex digits (10 becomes "0a"), ahead of the
                // trimmed PIN as a separate value.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(118,
                        String.format("%02x", fragment.keypadUser.index), fragment.pinInput.getText().toString().trim()));
                CommandUtil.showProgress(fragment.requireActivity());
                return;
            }
            case 19: {
                MaintenanceModeFragment fragment = (MaintenanceModeFragment) this.target;
                // Power, timer and schedule switches fill bits 0, 1 and 2; all three checked gives
                // 7, sent as "07".
                int flags = setBit(setBit(setBit(0, 0, fragment.powerSwitch.isChecked()), 1, fragment.timerSwitch.isChecked()), 2, fragment.scheduleSwitch.isChecked());
                // Mode, day and hour are the spinners' positions, not their texts, each as two hex
                // digits, so each spinner's item order decides the number sent.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x,%02x,%02x,%02x", flags,
                        fragment.modeSpinner.getSelectedItemPosition(), fragment.daySpinner.getSelectedItemPosition(),
                        fragment.hourSpinner.getSelectedItemPosition()), 116));
                CommandUtil.showProgress(fragment.requireActivity());
                return;
            }
            case 20: {
                NotificationSettingsFragment fragment = (NotificationSettingsFragment) this.target;
                // Six switches fill bits 0 to 5, so the byte ranges from 0 to 0x3f; e.g. only
                // channel 1 and the all-channels switch checked gives 0x11, sent as "11".
                int flags = setBit(0, 0, fragment.channel1Switch.isChecked());
                flags = setBit(flags, 1, fragment.channel2Switch.isChecked());
                flags = setBit(flags, 2, fragment.channel3Switch.isChecked());
                flags = setBit(flags, 3, fragment.channel4Switch.isChecked());
                flags = setBit(flags, 4, fragment.allChannelsSwitch.isChecked());
                flags = setBit(flags, 5, fragment.defectedChannelSwitch.isChecked());
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", flags), 53));
                CommandUtil.showProgress(fragment.requireActivity());
                return;
            }
            case 21: {
                PowerSettingsFragment fragment = (PowerSettingsFragment) this.target;
                // Three switches fill bits 0 to 2 of the flag byte; the four fields follow as
                // trimmed text, with no number check.
                int flags = setBit(setBit(setBit(0, 0, fragment.firstSwitch.isChecked()), 1, fragment.secondSwitch.isChecked()), 2, fragment.thirdSwitch.isChecked());
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x,%s,%s,%s,%s", flags,
                        fragment.firstField.getText().toString().trim(), fragment.secondField.getText().toString().trim(),
                        fragment.thirdField.getText().toString().trim(), fragment.fourthField.getText().toString().trim()), 19));
                CommandUtil.showProgress(fragment.requireActivity());
                return;
            }
            case 22: {
                ConfigFragment fragment = (ConfigFragment) this.target;
                // This overload takes the command number first and each value as its own argument;
                // the enable switch gives "00" or "01" ahead of the trimmed name.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(67,
                        String.format("%02x", setBit(0, 0, fragment.enableSwitch.isChecked())), fragment.nameField.getText().toString().trim()));
                CommandUtil.showProgress(fragment.requireActivity());
                return;
            }
            case 23: {
                // Stores the remote's name in the local store only, then returns to its detail screen.
                RenameFragment fragment = (RenameFragment) this.target;
                // An empty name stops here with a toast: nothing is stored and the screen stays.
                String name = fragment.nameField.getText().toString().trim();
                if (name.length() == 0) {
                    Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                DatabaseManager db = DatabaseManager.getInstance();
                // Rows are keyed by the session panel's device id and MAC plus the remote's id, so
                // AppSettings.current must be set before this button is used.
                String deviceId = AppSettings.current.deviceId;
                String macId = AppSettings.current.macId;
                // An existing row has only its tag changed, keeping its stored number; otherwise a
                // new row is added with the number from the screen.
                if (db.hasRfController(deviceId, macId, fragment.controllerId)) {
                    SQLiteDatabase database = db.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("RFCONTROLLER_TAG", name);
                    database.update("RFCONTROLLERS", values, "DEVICE_MAC_ID = ? AND DEVICE_ID = ? AND RFCONTROLLER_ID = ?",
                            new String[]{macId, deviceId, fragment.controllerId});
                    // The writable database opened for the update is closed right after it.
                    database.close();
                } else {
                    db.addRfController(deviceId, macId, fragment.controllerId, name, fragment.controllerNumber);
                }
                // A fresh detail screen for the same remote replaces this one; the rename sends
                // nothing to the panel.
                DeviceDetailFragment detailFragment = new DeviceDetailFragment();
                detailFragment.controllerId = fragment.controllerId;
                detailFragment.controllerNumber = fragment.controllerNumber;
                ControlActivity.instance.switchFragment(detailFragment, true);
                return;
            }
            case 24: {
                // Starts learning a new RF remote; the typed text becomes its name when it is learned.
                ControllerCountFragment fragment = (ControllerCountFragment) this.target;
                String name = fragment.nameField.getText().toString().trim();
                // An empty field gets its hint as text and learning still starts, so the hint
                // becomes the name; the duplicate check below runs only for typed names.
                if (name.equals("")) {
                    fragment.nameField.setText(fragment.nameField.getHint().toString());
                } else {
                    SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
                    // A name counts as taken when any remote of this panel (same MAC and device
                    // id) already has it as its tag; then an alert shows and no learn command is
                    // sent.
                    Cursor cursor = database.rawQuery("SELECT * FROM RFCONTROLLERS WHERE DEVICE_MAC_ID=? AND RFCONTROLLER_TAG=? AND DEVICE_ID=?",
                            new String[]{String.valueOf(AppSettings.current.macId), name, String.valueOf(AppSettings.current.deviceId)});
                    boolean exists = cursor.getCount() > 0;
                    cursor.close();
                    database.close();
                    if (exists) {
                        CommandUtil.showAlert(fragment.requireActivity(), fragment.getString(R.string.name_already_exists));
                        return;
                    }
                }
                CommandUtil.hideKeyboard(fragment.requireActivity());
                // Command 50 carries no values; the progress dialog's text tells the user learning
                // has begun.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(50));
                CommandUtil.showProgressDialog(fragment.requireActivity(), fragment.getString(R.string.learning_started));
                return;
            }
            case 25: {
                MainMenuFragment fragment = (MainMenuFragment) this.target;
                // Deleting all remotes waits for yes in the confirm dialog; the ActionHandler
                // built with 15 and this listener is handed to that dialog, and nothing is sent
                // from here.
                CommandUtil.showConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.delete_manage), fragment.getString(R.string.delete_all_remotes), new ActionHandler(15, this));
                return;
            }
            case 26: {
                AlarmSettingsFragment fragment = (AlarmSettingsFragment) this.target;
                // Enable, bell and send-alerts switches fill bits 0 to 2, then four trimmed phone
                // numbers follow, joined by commas.
                int flags = setBit(setBit(setBit(0, 0, fragment.enableSwitch.isChecked()), 1, fragment.bellSwitch.isChecked()), 2, fragment.sendAlertsSwitch.isChecked());
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x,%s,%s,%s,%s", flags,
                        fragment.mobileInput1.getText().toString().trim(), fragment.mobileInput2.getText().toString().trim(),
                        fragment.mobileInput3.getText().toString().trim(), fragment.mobileInput4.getText().toString().trim()), 34));
                CommandUtil.showProgress(fragment.requireActivity());
                return;
            }
            case 27: {
                ProfileFragment fragment = (ProfileFragment) this.target;
                // Name and address go as two separate trimmed values with command 129.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(129,
                        fragment.nameField.getText().toString().trim(), fragment.addressField.getText().toString().trim()));
                CommandUtil.showProgress(fragment.requireActivity());
                return;
            }
            case 28: {
                // Checked: the panel syncs its clock in the chosen time zone; else the typed date and time are set.
                ScheduleFragment fragment = (ScheduleFragment) this.target;
                // Both paths first send command 70 with "00" (sync) or "01" (manual), then the
                // clock data, then command 75 with no values; the three are queued in this order.
                if (fragment.clockSyncSwitch.isChecked()) {
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand("00", 70));
                    // The time zone goes as the spinner position in two hex digits.
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", fragment.timeZoneSpinner.getSelectedItemPosition()), 30));
                } else {
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand("01", 70));
                    // Fields are parsed as whole numbers and padded to DD.MM.YYYY and HH:MM; e.g.
                    // hour "7" and minute "5" give "07:05". An empty or non-digit field throws
                    // NumberFormatException after command 70 is already queued.
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(76,
                            String.format("%02d.%02d.%04d", Integer.parseInt(fragment.dayInput.getText().toString().trim()),
                                    Integer.parseInt(fragment.monthInput.getText().toString().trim()), Integer.parseInt(fragment.yearInput.getText().toString().trim())),
                            String.format("%02d:%02d", Integer.parseInt(fragment.hourInput.getText().toString().trim()),
                                    Integer.parseInt(fragment.minuteInput.getText().toString().trim()))));
                }
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(75));
                CommandUtil.showProgress(fragment.requireActivity());
                return;
            }
            default: {
                // 29: relay authorisation of one app user, in the USAUTH: format.
                RelayFragment fragment = (RelayFragment) this.target;
                // Relay 1 fills bit 0 and relay 2 bit 1; both checked gives "03", sent after the
                // user id.
                int flags = setBit(setBit(0, 0, fragment.relay1Switch.isChecked()), 1, fragment.relay2Switch.isChecked());
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(108, fragment.userId, String.format("%02x", flags)));
                CommandUtil.showProgress(fragment.requireActivity());
            }
        }
    }
}
