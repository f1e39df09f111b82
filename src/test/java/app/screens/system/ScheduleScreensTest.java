/*
 * Drives the panel's schedule, call center, time and relay screens through the harness helpers
 * against a simulated panel whose settings map holds each reply as a string array. Each test seeds
 * panel.settings, opens a screen, checks that the widgets decode the fields, edits them and saves.
 * Most tests then wait until the panel's stored array changes and call awaitAcknowledged.
 * Reopening the screen proves the values round-trip. Several fields are bit masks written as two
 * hex digits, and time lists pack seven four-digit HHMM slots.
 */
package app.screens.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;

import app.database.DatabaseManager;
import app.screens.CloudMenuHarness;
import app.screens.DayScheduleFragment;
import app.screens.ProgramEditFragment;
import app.screens.ScheduleFragment;
import app.screens.ScheduleFragment2;
import app.screens.TimerScheduleFragment;
import app.screens.ModeFragment;
import hs102.desi.com.hs102_remotecontrol.R;

/** Auto-arm and day schedule, call center, internet call center, time, relay settings. */
public class ScheduleScreensTest extends CloudMenuHarness {

    /**
     * Twenty-eight zeros are seven days of four HHMM digits each, so every day's time reads 00:00.
     */
    private static final String ZEROS = "0000000000000000000000000000";

    /** Auto-arm switches and one day's times are read, edited, saved, kept and shown again. */
    @Test
    public void autoArmAndDaySchedule() {
        // Fields are the switch flags, then the day mask behind startSwitch, the one behind
        // endSwitch, the start times and the end times. Flags 0x01 turn auto-arm on only, and mask
        // 0x02 is bit 1, Tuesday, whose slot at chars 4..8 holds 0730.
        panel.settings.put("AUTOSET", new String[]{"01", "02", "00", "0000073000000000000000000000", ZEROS});
        open(104, R.id.btnPgmCodes);
        ModeFragment mode = screen();
        await("AUTOSET shown", () -> mode.autoArmSwitch.isChecked());
        assertFalse(mode.autoDisarmSwitch.isChecked());
        // The second switch adds bit 0x02, so 0x01 | 0x02 is saved as 03.
        click(R.id.auto_arm_second_switch);
        click(R.id.auto_arm_save_button);
        await("flags kept", () -> panel.settings.get("AUTOSET")[0].equals("03"));
        awaitAcknowledged();

        click(R.id.auto_arm_days_row);
        click(R.id.day_row_tuesday);
        DayScheduleFragment day = screen();
        // Tuesday is index 1, so it reads bit 1 of each mask and chars 4..8 of each time list.
        assertEquals(1, day.dayIndex);
        assertTrue(day.startSwitch.isChecked());
        assertFalse(day.endSwitch.isChecked());
        assertEquals(7, (int) day.startTime.getCurrentHour());
        assertEquals(30, (int) day.startTime.getCurrentMinute());
        day.startTime.setCurrentHour(8);
        day.startTime.setCurrentMinute(15);
        // Turning the end switch on sets Tuesday's bit in the end mask (00 becomes 02), and 23:45
        // fills chars 4..8 of the end list.
        click(R.id.day_end_switch);
        day.endTime.setCurrentHour(23);
        day.endTime.setCurrentMinute(45);
        click(R.id.save_name_button);
        // Only Tuesday's slot changes: 0815 in the start list and 2345 in the end list, while the
        // other six slots stay zero.
        await("day kept", () -> panel.settings.get("AUTOSET")[4].equals("0000234500000000000000000000"));
        awaitAcknowledged();
        assertEquals("0000081500000000000000000000", panel.settings.get("AUTOSET")[3]);
        assertEquals("02", panel.settings.get("AUTOSET")[2]);

        // Clearing ModeFragment's static caches makes the reopened screen fill them from a fresh
        // AUTOSET read; without this the await below could pass on values left from the first
        // visit.
        ModeFragment.savedArmTimes = ModeFragment.savedDisarmTimes = null;
        ModeFragment.savedDisarmDays = 0;
        open(104, R.id.btnPgmCodes);
        ModeFragment again = screen();
        await("AUTOSET again", () -> ModeFragment.savedArmTimes != null);
        assertTrue(again.autoDisarmSwitch.isChecked());
        click(R.id.auto_arm_days_row);
        click(R.id.day_row_tuesday);
        DayScheduleFragment dayAgain = screen();
        assertTrue(dayAgain.endSwitch.isChecked());
        assertEquals(23, (int) dayAgain.endTime.getCurrentHour());
        // A start minute of 15 shows that the 8:15 start survived the save together with the 23:45
        // end.
        assertEquals(15, (int) dayAgain.startTime.getCurrentMinute());
    }

    /** Call center switches and texts (CCGET) are read, edited, saved with 25, 23, 26, kept and shown again. */
    @Test
    public void callCenter() {
        // Field 0 holds the option flags: 05 has bits 0x01 and 0x04, shown as options 1 and 3 on
        // and option 2 off. Fields 1 to 3 fill the name, value and hour inputs.
        panel.settings.put("CCGET", new String[]{"05", "Merkez", "4441", "3"});
        open(24, R.id.btnPgmEdit);
        ProgramEditFragment screen = screen();
        await("CCGET shown", () -> screen.nameInput.getText().toString().equals("Merkez"));
        assertEquals("4441 3 true false true", screen.valueInput.getText() + " " + screen.hourInput.getText() + " "
                + screen.optionSwitch1.isChecked() + " " + screen.optionSwitch2.isChecked() + " " + screen.optionSwitch3.isChecked());
        // Option 2 adds 0x02, so 05 becomes 07; the name and hour are replaced while the value
        // 4441 is kept.
        click(R.id.call_center_option2_switch);
        screen.nameInput.setText("Yedek");
        screen.hourInput.setText("5");
        click(R.id.call_center_save_button);
        await("CCGET kept", () -> panel.settings.get("CCGET")[0].equals("07"));
        awaitAcknowledged();
        assertArrayEquals(new String[]{"07", "Yedek", "4441", "5"}, panel.settings.get("CCGET"));
        open(24, R.id.btnPgmEdit);
        ProgramEditFragment again = screen();
        await("CCGET again", () -> again.nameInput.getText().toString().equals("Yedek"));
        assertTrue(again.optionSwitch2.isChecked());
    }

    /** Internet call center (ICCGET) is read, edited, saved with 85, 83, 84, 82, 114, kept and shown again. */
    @Test
    public void internetCallCenter() {
        // Fields are the flags, mode, time, address, extra and level. Mode 02 shows as spinner
        // position 1 and level 1 as position 1, and flags 0x21 leave switch2 off.
        panel.settings.put("ICCGET", new String[]{"21", "02", "30", "10.0.0.9", "9000", "1"});
        open(81, R.id.btnArmSettings);
        ScheduleFragment2 screen = screen();
        await("ICCGET shown", () -> screen.timeInput.getText().toString().equals("30"));
        assertEquals("10.0.0.9 9000 1 1 true true false", screen.valueInput.getText() + " " + screen.extraInput.getText() + " "
                + screen.modeSpinner.getSelectedItemPosition() + " " + screen.levelSpinner.getSelectedItemPosition() + " "
                + screen.switch1.isChecked() + " " + screen.switch6.isChecked() + " " + screen.switch2.isChecked());
        // switch_tor adds 0x02 (21 becomes 23) and switch2 reads checked on reopen. Mode position
        // 2 saves as 03, which is position + 1, while level position 4 saves as 4 unchanged.
        click(R.id.switch_tor);
        screen.timeInput.setText("45");
        screen.extraInput.setText("9100");
        screen.modeSpinner.setSelection(2);
        screen.levelSpinner.setSelection(4);
        click(R.id.action_send_schedule);
        await("ICCGET kept", () -> panel.settings.get("ICCGET")[5].equals("4"));
        awaitAcknowledged();
        assertArrayEquals(new String[]{"23", "03", "45", "10.0.0.9", "9100", "4"}, panel.settings.get("ICCGET"));
        open(81, R.id.btnArmSettings);
        ScheduleFragment2 again = screen();
        await("ICCGET again", () -> again.timeInput.getText().toString().equals("45"));
        assertEquals("2 4 true", again.modeSpinner.getSelectedItemPosition() + " " + again.levelSpinner.getSelectedItemPosition() + " " + again.switch2.isChecked());
    }

    /** Time settings: the manual date and time are set, then clock sync in a time zone; reopening shows sync. */
    @Test
    public void timeSettings() {
        // Nothing is seeded here, so the date shown is the panel's default GETDTA reply.
        open(71, R.id.btnRecordSettings);
        ScheduleFragment screen = screen();
        await("GETDTA shown", () -> screen.dateTimeText.getText().toString().equals("16.12.2026 12:00"));
        assertFalse(screen.clockSyncSwitch.isChecked());
        // With clock sync off, the manual date and time fields are visible.
        assertEquals(View.VISIBLE, screen.manualTimeLayout.getVisibility());
        screen.dayInput.setText("24");
        screen.monthInput.setText("12");
        screen.yearInput.setText("2026");
        screen.hourInput.setText("9");
        screen.minuteInput.setText("5");
        click(R.id.set_date);
        // Hour 9 and minute 5 are displayed zero-padded as 09:05 once the panel has taken the new
        // date.
        await("new date shown", () -> screen.dateTimeText.getText().toString().equals("24.12.2026 09:05"));
        // Turning sync on swaps in the time-zone layout, and the same set_date button then saves
        // the zone instead of a date.
        click(R.id.switch_sch);
        assertEquals(View.VISIBLE, screen.syncLayout.getVisibility());
        screen.timeZoneSpinner.setSelection(5);
        click(R.id.set_date);
        // Zone position 5 is saved as 05 in TZGET.
        await("sync kept", () -> panel.settings.get("TZGET")[0].equals("05"));
        awaitAcknowledged();
        assertEquals("0", panel.settings.get("TTGET")[0]);
        open(71, R.id.btnRecordSettings);
        ScheduleFragment again = screen();
        await("zone shown", () -> again.timeZoneSpinner.getSelectedItemPosition() == 5);
        assertTrue(again.clockSyncSwitch.isChecked());
        // Sync stays on, so the manual layout is GONE rather than only invisible.
        assertEquals(View.GONE, again.manualTimeLayout.getVisibility());
    }

    /** Relay settings (GETRELS, RELAMP, GETRELT) are read, saved with 89, 124, 94, kept and shown; the relay closes. */
    @Test
    public void relaySettings() {
        // Software version 200 counts as a newer panel, so the mode spinner and times are shown,
        // unlike with 112 in the last test.
        DatabaseManager.getInstance().updateSoftwareInfo(panel.deviceId, "100", "200");
        // GETRELS 0x13 holds 0x01 for the relay, 0x02 for the first switch and 0x10 for the timer,
        // with the second switch's 0x04 clear. RELAMP 2 shows as mode position 1, and GETRELT
        // holds the start and end as HH:MM.
        panel.settings.put("GETRELS", new String[]{"13"});
        panel.settings.put("GETRELT", new String[]{"07:30", "18:45"});
        panel.settings.put("RELAMP", new String[]{"2"});
        open(95, R.id.btnDoorTimer);
        TimerScheduleFragment screen = screen();
        // End minute 45 comes from 18:45.
        await("GETRELT shown", () -> screen.endMinuteSpinner.getSelectedItemPosition() == 45);
        assertEquals("true true false true 1 7", screen.relaySwitch.isChecked() + " " + screen.firstSwitch.isChecked() + " "
                + screen.secondSwitch.isChecked() + " " + screen.timerSwitch.isChecked() + " "
                + screen.modeSpinner.getSelectedItemPosition() + " " + screen.startHourSpinner.getSelectedItemPosition());
        assertEquals(View.VISIBLE, screen.startLayout.getVisibility());
        // The second switch adds 0x04 (13 becomes 17), mode position 0 saves as RELAMP 1, and
        // start hour 8 with the kept minute gives 08:30.
        click(R.id.timer_settings_switch_2);
        screen.modeSpinner.setSelection(0);
        screen.startHourSpinner.setSelection(8);
        click(R.id.timerSettings_save);
        await("times kept", () -> panel.settings.get("GETRELT")[0].equals("08:30"));
        awaitAcknowledged();
        assertEquals("17 1", panel.settings.get("GETRELS")[0] + " " + panel.settings.get("RELAMP")[0]);
        // The power switch and sync_time_btn clear 0x01, so 17 becomes 16 and the relay button
        // label changes to relay_off.
        click(R.id.timer_settings_power_switch);
        click(R.id.sync_time_btn);
        await("relay closed", () -> panel.settings.get("GETRELS")[0].equals("16"));
        await("label", () -> screen.relayButton.getText().toString().equals(screen.getString(R.string.relay_off)));
        open(95, R.id.btnDoorTimer);
        TimerScheduleFragment again = screen();
        await("GETRELT again", () -> again.startHourSpinner.getSelectedItemPosition() == 8);
        assertEquals("false true 0", again.relaySwitch.isChecked() + " " + again.secondSwitch.isChecked() + " " + again.modeSpinner.getSelectedItemPosition());
    }

    /** Each day owns bit n of the day masks and chars 4n..4n+4 (HHMM) of the times; saving a day leaves the others. */
    @Test
    public void dayFieldsKeepOtherDays() {
        // Resets the static day cache so the await below sees the value just read and not one left
        // by an earlier test.
        ModeFragment.savedArmDays = 0;
        // Mask 0x41 sets bit 0 and bit 6, and each day's slot in the start list differs, so a
        // write at the wrong offset would show.
        panel.settings.put("AUTOSET", new String[]{"00", "41", "00", "0600061506300645070007150730", ZEROS});
        open(104, R.id.btnPgmCodes);
        await("AUTOSET read", () -> "41".equals(String.format("%02x", ModeFragment.savedArmDays)));
        click(R.id.auto_arm_days_row);
        click(R.id.day_row_sunday);
        DayScheduleFragment sunday = screen();
        // Sunday is index 6: bit 6 is set and chars 24..28 hold 0730.
        assertEquals("6 true 7:30", sunday.dayIndex + " " + sunday.startSwitch.isChecked() + " "
                + sunday.startTime.getCurrentHour() + ":" + sunday.startTime.getCurrentMinute());
        sunday.startTime.setCurrentHour(21);
        sunday.startTime.setCurrentMinute(5);
        click(R.id.save_name_button);
        // Only the last four chars change, to 2105; the mask and the other six slots stay as they
        // were.
        await("Sunday kept", () -> panel.settings.get("AUTOSET")[3].endsWith("2105"));
        assertEquals("41 0600061506300645070007152105", panel.settings.get("AUTOSET")[1] + " " + panel.settings.get("AUTOSET")[3]);
        // Switching Sunday's start off clears bit 6: 0x41 & ~0x40 = 0x01.
        click(R.id.day_start_switch);
        click(R.id.save_name_button);
        await("Sunday off", () -> panel.settings.get("AUTOSET")[1].equals("01"));
    }

    /** Optional parts: the ICC mode and level go only when shown; relay mode and times only for newer panels / timer on. */
    @Test
    public void optionalFieldsFollowFlagsAndVersion() {
        // With five fields and flags 01, the level spinner is disabled.
        panel.settings.put("ICCGET", new String[]{"01", "01", "30", "10.0.0.9", "9000"});
        ScheduleFragment2 icc = open(81, R.id.btnArmSettings);
        await("ICCGET shown", () -> icc.timeInput.getText().toString().equals("30"));
        assertFalse(icc.levelSpinner.isEnabled());
        click(R.id.action_send_schedule);
        // The save still reaches command 82, and the final count shows that 84 and 114, both sent
        // by the full save, never went.
        awaitCommand(82);
        // Version 112 is treated as older, so the mode spinner is disabled.
        DatabaseManager.getInstance().updateSoftwareInfo(panel.deviceId, "100", "112");
        panel.settings.put("GETRELS", new String[]{"05"});
        TimerScheduleFragment relay = open(95, R.id.btnDoorTimer);
        // GETRELS 05 is 0x01 | 0x04: the second switch is on and timer bit 0x10 is off, so the
        // start layout is GONE, which is 8.
        await("GETRELS shown", () -> relay.secondSwitch.isChecked());
        assertEquals("2 false 8", relay.modeSpinner.getSelectedItemPosition() + " " + relay.modeSpinner.isEnabled() + " " + relay.startLayout.getVisibility());
        // The first switch adds 0x02, so 05 becomes 07. Of the relay commands only 89 goes, and
        // only once, while 123 and 94 are never sent.
        click(R.id.timer_settings_switch_1);
        click(R.id.timerSettings_save);
        click(R.id.sync_time_btn);
        awaitCommand(93);
        assertEquals("07", panel.settings.get("GETRELS")[0]);
        assertEquals("[0, 0, 0, 1, 0]", java.util.Arrays.toString(new int[]{count(84), count(114), count(123), count(89), count(94)}));
    }
}
