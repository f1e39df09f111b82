/*
 * Routes each text reply from the device session to the one screen the handler was built for. A
 * constructor fixes screenId and screen. onMessage switches on screenId, casts screen back to the
 * matching fragment type and acts only when that fragment's ready flag is set. Each branch passes
 * the reply to the fragment's processReply, then matches a prefix such as "AUTOSET:" or a word
 * such as "OK", parses comma-separated, mostly hex fields and writes them into switches, text
 * fields and spinners. CommandUtil's progress indicator is hidden either at once or only when
 * SessionManager's commandQueue is empty. Nine ids are handled by private helper methods.
 */
package app.screens;

import app.util.BitUtil;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.ble.MessageListener;
import app.ble.SessionManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import app.database.DatabaseManager;
import app.dialogs.DialogClickListener;
import app.messaging.BleEventReceiver;
import logging.Logger;
import app.util.DelayedTask;
import app.util.StringUtils;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * Both fields below are final, so one instance serves exactly one screen for its whole life and
 * never switches branches.
 */
public final class DeviceReplyHandler extends MessageListener
{
    /**
     * Selects the branch in onMessage. The thirty constructors use each value from 0 to 29 once.
     * Value 29 has no case label of its own and lands in the default branch.
     */
    public final int screenId;
    /**
     * Held as BaseFragment and cast back in onMessage to the type that the constructor paired with
     * screenId. If a constructor paired an id with a different fragment type, that cast would
     * throw ClassCastException on the first reply.
     */
    public final BaseFragment screen;

    /**
     * Each constructor passes its fixed tag string unchanged to the MessageListener constructor
     * and records the screenId whose branch in onMessage casts to this fragment type.
     */
    public DeviceReplyHandler(SetupFragment fragment)
    {
        super("DSKeypadPasswordChange");
        screenId = 9;
        screen = fragment;
    }
    public DeviceReplyHandler(CredentialsFragment fragment)
    {
        super("DSDelayTimeFragment");
        screenId = 3;
        screen = fragment;
    }
    /**
     * Id 20 is handled by handleRfControllerMain, which casts screen to MainMenuFragment.
     */
    public DeviceReplyHandler(MainMenuFragment fragment)
    {
        super("DSRfControllerMainFragment");
        screenId = 20;
        screen = fragment;
    }
    public DeviceReplyHandler(DeviceInfoFragment fragment)
    {
        super("DSKeypadUser");
        screenId = 10;
        screen = fragment;
    }
    public DeviceReplyHandler(ConfigFragment fragment)
    {
        super("DSRemoteAccessSettingsFragment");
        screenId = 17;
        screen = fragment;
    }
    /**
     * Id 19 is handled by handleRfList, which casts screen to DeviceListFragment and refills its
     * adapter.
     */
    public DeviceReplyHandler(DeviceListFragment fragment)
    {
        super("DSRfControllerListFragment");
        screenId = 19;
        screen = fragment;
    }
    public DeviceReplyHandler(ControllerCountFragment fragment)
    {
        super("DSRfControllerIntroduceFragment");
        screenId = 18;
        screen = fragment;
    }
    public DeviceReplyHandler(RelayFragment fragment)
    {
        super("DSUserAuthorizationFragment");
        screenId = 26;
        screen = fragment;
    }
    public DeviceReplyHandler(InputFragment fragment)
    {
        super("DSDeviceNameChangeFragment");
        screenId = 4;
        screen = fragment;
    }
    /**
     * Id 21 is handled by handleRfDeleted, which reads controllerId from this fragment when
     * deleting the stored row.
     */
    public DeviceReplyHandler(DeviceDetailFragment fragment)
    {
        super("DSRfControllerSettingFragment");
        screenId = 21;
        screen = fragment;
    }
    /**
     * Id 27 is handled by handleUserAdded, which reads the name, user id and password inputs of
     * this fragment.
     */
    public DeviceReplyHandler(PinFragment fragment)
    {
        super("DSUserIntroduceFragment");
        screenId = 27;
        screen = fragment;
    }
    public DeviceReplyHandler(NotificationSettingsFragment fragment)
    {
        super("DSNotificationSettingsFragment");
        screenId = 14;
        screen = fragment;
    }
    /**
     * Id 23 is handled by handleUpdateReply, where an OK with an empty queue disconnects the
     * session.
     */
    public DeviceReplyHandler(ProfileFragment fragment)
    {
        super("DSSoftwareUpdate");
        screenId = 23;
        screen = fragment;
    }
    public DeviceReplyHandler(ModeFragment fragment)
    {
        super("DSAutoArmFragment");
        screenId = 0;
        screen = fragment;
    }
    public DeviceReplyHandler(PowerSettingsFragment fragment)
    {
        super("DSPhoneCall");
        screenId = 15;
        screen = fragment;
    }
    /**
     * Id 22 is handled by handleSmsReply.
     */
    public DeviceReplyHandler(AlarmSettingsFragment fragment)
    {
        super("DSSmsServiceFragment");
        screenId = 22;
        screen = fragment;
    }
    public DeviceReplyHandler(ChannelSwitchFragment fragment)
    {
        super("DSGeneralFragment");
        screenId = 6;
        screen = fragment;
    }
    public DeviceReplyHandler(OptionListFragment fragment)
    {
        super("DSKeypadUsersList");
        screenId = 11;
        screen = fragment;
    }
    public DeviceReplyHandler(ProgramEditFragment fragment)
    {
        super("DSCallCenterFragment");
        screenId = 2;
        screen = fragment;
    }
    public DeviceReplyHandler(MonitoringFragment fragment)
    {
        super("DSMonitoring");
        screenId = 13;
        screen = fragment;
    }
    /**
     * Id 28 is handled by handleUserList.
     */
    public DeviceReplyHandler(DeviceListFragment2 fragment)
    {
        super("DSUserListFragment");
        screenId = 28;
        screen = fragment;
    }
    public DeviceReplyHandler(AdvancedFragment fragment)
    {
        super("DSGprsSettingFragment");
        screenId = 7;
        screen = fragment;
    }
    public DeviceReplyHandler(MaintenanceModeFragment fragment)
    {
        super("DSMaintenanceModeFragment");
        screenId = 12;
        screen = fragment;
    }
    /**
     * Id 29 has no case label, so replies for this fragment go through the default branch of
     * onMessage.
     */
    public DeviceReplyHandler(DeviceDetailFragment2 fragment)
    {
        super("DSUserSettingsFragment");
        screenId = 29;
        screen = fragment;
    }
    /**
     * Id 25 is handled by handleTimeSettings.
     */
    public DeviceReplyHandler(ScheduleFragment fragment)
    {
        super("DSTimeSettingsFragment");
        screenId = 25;
        screen = fragment;
    }
    /**
     * Id 1's branch stores the AUTOSET values into ModeFragment's static fields rather than onto
     * this screen's views.
     */
    public DeviceReplyHandler(DayScheduleFragment fragment)
    {
        super("DSCalendarDayFragment");
        screenId = 1;
        screen = fragment;
    }
    public DeviceReplyHandler(SmartLineFragment fragment)
    {
        super("DSFirmwareUpdate");
        screenId = 5;
        screen = fragment;
    }
    public DeviceReplyHandler(ScheduleFragment2 fragment)
    {
        super("DSInternetCallCenterFragment");
        screenId = 8;
        screen = fragment;
    }
    public DeviceReplyHandler(TimerScheduleFragment fragment)
    {
        super("DSRelaySettings");
        screenId = 16;
        screen = fragment;
    }
    /**
     * Id 24 is handled by handleSystemSettings.
     */
    public DeviceReplyHandler(HomeFragment fragment)
    {
        super("DSSystemSettingsFragment");
        screenId = 24;
        screen = fragment;
    }

    /**
     * Dispatches one reply string. Every branch does nothing when its fragment's ready flag is
     * false, so replies that arrive before the screen is ready are dropped, not held for later.
     * Replies that match no test in a branch pass through with no visible effect beyond
     * processReply.
     */
    @Override
    public final void onMessage(String message)
    {
        switch(screenId)
        {
        case 0:
        {
            ModeFragment fragment = (ModeFragment)screen;
            if(fragment.ready)
            {
                // The three ints start at 0 and the two texts at a fixed placeholder. These
                // defaults reach showModes for any value whose parse fails below.
                int switches = 0;
                int mode = 0;
                int time = 0;
                String texts[] = new String[] {
                    "00000000000000000000000000000000", "00000000000000000000000000000000"
                };
                // The boolean from processReply is ignored here. Progress is hidden only by the
                // tests that follow.
                fragment.processReply(message, true);
                if(message.contains("AUTOSET:"))
                {
                    // The 8 passed matches the length of the "AUTOSET:" prefix. parts[0] onward
                    // are then read as the fields after it.
                    String parts[] = StringUtils.splitFields(8, message, ",");
                    // Any failure, including a non-hex field or fewer than three parts, is
                    // swallowed. Values parsed before the failure are kept: if parts[1] is "ZZ",
                    // switches keeps its parsed value while mode and time stay 0.
                    try
                    {
                        switches = Integer.valueOf(parts[0], 16).intValue();
                        mode = Integer.valueOf(parts[1], 16).intValue();
                        time = Integer.valueOf(parts[2], 16).intValue();
                    }
                    catch(Exception ignored) { }
                    try
                    {
                        // Missing fourth or fifth fields become "" rather than the placeholders.
                        // The placeholders therefore survive only if this block itself throws.
                        texts[0] = parts.length > 3 ? parts[3] : "";
                        texts[1] = parts.length > 4 ? parts[4] : "";
                    }
                    catch(Exception ignored) { }
                    // showModes gets the two texts as read, or "" when absent. An AUTOSET reply
                    // hides progress at once, without checking the queue.
                    fragment.showModes(switches, mode, time, texts[0], texts[1]);
                    CommandUtil.hideProgress();
                } else
                if(message.equals("OK"))
                {
                    // Progress stays up while SessionManager still holds queued commands. Only the
                    // OK that arrives with an empty queue hides it.
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 1:
        {
            DayScheduleFragment fragment = (DayScheduleFragment)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                if(message.contains("AUTOSET:"))
                {
                    String parts[] = StringUtils.splitFields(8, message, ",");
                    // Unlike the ModeFragment branch, these parses are not guarded. A non-hex
                    // field or fewer than three parts throws out of onMessage before any saved
                    // value changes.
                    int switches = Integer.valueOf(parts[0], 16).intValue();
                    int mode = Integer.valueOf(parts[1], 16).intValue();
                    int time = Integer.valueOf(parts[2], 16).intValue();
                    String name;
                    String key;
                    if(parts.length > 3)
                        name = parts[3];
                    else
                        name = "";
                    if(parts.length > 4)
                        key = parts[4];
                    else
                        key = "";
                    // The values go to static fields of ModeFragment, not to this screen's views.
                    // They are shared by every ModeFragment instance and stay set after this
                    // screen goes away.
                    ModeFragment.savedFlags = switches;
                    ModeFragment.savedArmDays = mode;
                    ModeFragment.savedDisarmDays = time;
                    ModeFragment.savedArmTimes = name;
                    ModeFragment.savedDisarmTimes = key;
                    // Saving the values hides progress at once. Apart from processReply, nothing
                    // in this branch touches this screen's views.
                    CommandUtil.hideProgress();
                } else
                if(message.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 2:
        {
            ProgramEditFragment fragment = (ProgramEditFragment)screen;
            if(fragment.ready)
            {
                // When processReply returns true, progress is hidden even if a later test in this
                // branch also matches and hides it again.
                if(fragment.processReply(message, true))
                    CommandUtil.hideProgress();
                if(message.contains("CCGET:"))
                {
                    // The 6 matches the length of "CCGET:". parts[0] is a hex flag word whose
                    // indexes 0 to 4 drive the five option switches in order.
                    String parts[] = StringUtils.splitFields(6, message, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    fragment.optionSwitch1.setChecked(BitUtil.isBitSet(flags, 0));
                    fragment.optionSwitch2.setChecked(BitUtil.isBitSet(flags, 1));
                    fragment.optionSwitch3.setChecked(BitUtil.isBitSet(flags, 2));
                    fragment.optionSwitch4.setChecked(BitUtil.isBitSet(flags, 3));
                    fragment.optionSwitch5.setChecked(BitUtil.isBitSet(flags, 4));
                    // Fields after the first are optional. A missing one leaves that input's
                    // current text untouched instead of clearing it.
                    if(parts.length > 1)
                        fragment.nameInput.setText(parts[1]);
                    if(parts.length > 2)
                        fragment.valueInput.setText(parts[2]);
                    if(parts.length > 3)
                        fragment.hourInput.setText(parts[3]);
                    // A CCGET reply hides progress at once, while an "OK" follows the queue rule
                    // below.
                    CommandUtil.hideProgress();
                } else
                if(message.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 3:
        {
            CredentialsFragment fragment = (CredentialsFragment)screen;
            if(fragment.ready)
            {
                if(fragment.processReply(message, true))
                    CommandUtil.hideProgress();
                if(message.contains("DGET:"))
                {
                    // The 5 matches the length of "DGET:". Both delays arrive as hex and are shown
                    // in decimal, so "1E" becomes "30". This branch has no "OK" test, so an OK
                    // hides progress only through processReply.
                    String parts[] = StringUtils.splitFields(5, message, ",");
                    int entryDelay = Integer.valueOf(parts[0], 16).intValue();
                    int exitDelay = Integer.valueOf(parts[1], 16).intValue();
                    fragment.entryDelayInput.setText(String.valueOf(entryDelay));
                    fragment.exitDelayInput.setText(String.valueOf(exitDelay));
                    CommandUtil.hideProgress();
                } else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 4:
        {
            InputFragment fragment = (InputFragment)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                // Only an OK triggers the rename. Progress follows the queue rule, but the
                // database update and navigation below run on every OK, whatever the queue holds.
                if(message.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                    // The name is read back from the screen's own input, not from the reply. A
                    // blank or whitespace-only entry skips both the stored tag update and the
                    // change to HomeFragment.
                    String name = fragment.nameInput.getText().toString().trim();
                    if(name.length() > 0)
                    {
                        DatabaseManager.getInstance().updateDeviceTag(AppSettings.current.deviceId, AppSettings.current.macId, name);
                        // go back to the system settings screen
                        fragment.getParentFragmentManager().beginTransaction().replace(R.id.mainFragment, new HomeFragment()).addToBackStack(null).commit();
                    }
                } else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 5:
        {
            SmartLineFragment fragment = (SmartLineFragment)screen;
            if(fragment.ready)
            {
                if(fragment.processReply(message, true))
                    CommandUtil.hideProgress();
                // The start reply hides progress, sends command 134 and sets BleEventReceiver's
                // static chunkSize to 110, a value shared by all code that reads it. It then
                // schedules DelayedTask with code 16 to run 5000 ms later on a Handler bound to
                // the calling thread's Looper.
                if(message.contains("ASTA:"))
                {
                    CommandUtil.hideProgress();
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(134));
                    BleEventReceiver.chunkSize = 110;
                    (new Handler()).postDelayed(new DelayedTask(16, this), 5000L);
                } else
                if(message.contains("PNO"))
                {
                    // Logs whether the reply contains the character '1' anywhere. This is true for
                    // both "UP:1" and "LP:1".
                    Log.d("boolean", "" + message.contains("1"));
                    // "UP:1" is tested first, so a reply containing both markers advances the
                    // upload and never reports completion. No path in this PNO test calls
                    // hideProgress.
                    if(message.contains("UP:1"))
                    {
                        // The counter is advanced before sendChunk, so the next chunk is the one
                        // sent and shown. After chunk 2 is acknowledged with chunkCount 40, the
                        // text reads "3/40".
                        fragment.sentCount++;
                        fragment.infoText.setText(fragment.sentCount + "/" + fragment.chunkCount);
                        fragment.sendChunk(fragment.sentCount);
                    } else
                    if(message.contains("LP:1"))
                    {
                        // On "LP:1" the info text and a toast both say the update finished, and
                        // the value stored under "IS_UPDATE_MODE_ON" is saved as false through
                        // Logger.
                        fragment.infoText.setText("update finished");
                        Logger.saveBoolean("IS_UPDATE_MODE_ON", false, fragment.requireContext());
                        Toast.makeText(fragment.requireContext(), "update finished", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return;
        }
        case 6:
        {
            ChannelSwitchFragment fragment = (ChannelSwitchFragment)screen;
            if(fragment.ready)
            {
                if(fragment.processReply(message, true))
                    CommandUtil.hideProgress();
                if(message.contains("GEN1:"))
                {
                    // substring(5) drops exactly the five characters of "GEN1:", so the reply must
                    // start with that prefix. With leading text, for example "xGEN1:1F", the hex
                    // parse receives ":1F" and throws.
                    String value = message.substring(5, message.length());
                    int flags = Integer.valueOf(value, 16).intValue();
                    fragment.channelSwitch1.setChecked(BitUtil.isBitSet(flags, 0));
                    fragment.channelSwitch2.setChecked(BitUtil.isBitSet(flags, 1));
                    fragment.channelSwitch3.setChecked(BitUtil.isBitSet(flags, 2));
                    fragment.channelSwitch4.setChecked(BitUtil.isBitSet(flags, 3));
                    fragment.channelSwitch5.setChecked(BitUtil.isBitSet(flags, 4));
                    // GEN1 does not hide progress. Apart from processReply, only a GEN2 reply
                    // hides it on this screen.
                    Log.d("HS102_LOG", "GEN1" + flags);
                } else
                if(message.contains("GEN2:"))
                {
                    String value = message.substring(5, message.length());
                    int flags = Integer.valueOf(value, 16).intValue();
                    // GEN2 uses only flag indexes 3 and 4, for the sixth and seventh switches.
                    // Indexes 0 to 2 of this word are ignored.
                    fragment.channelSwitch6.setChecked(BitUtil.isBitSet(flags, 3));
                    fragment.channelSwitch7.setChecked(BitUtil.isBitSet(flags, 4));
                    CommandUtil.hideProgress();
                } else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 7:
        {
            AdvancedFragment fragment = (AdvancedFragment)screen;
            if(fragment.ready)
            {
                if(fragment.processReply(message, true))
                    CommandUtil.hideProgress();
                if(message.contains("GPRSGET:"))
                {
                    // The 8 matches "GPRSGET:". Flag index 0 drives the enable switch, and the
                    // host, port and timeout fields fill in only when present.
                    String parts[] = StringUtils.splitFields(8, message, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    fragment.enableSwitch.setChecked(BitUtil.isBitSet(flags, 0));
                    if(parts.length > 1)
                        fragment.hostInput.setText(parts[1]);
                    if(parts.length > 2)
                        fragment.portInput.setText(parts[2]);
                    if(parts.length > 3)
                        fragment.timeoutInput.setText(parts[3]);
                    CommandUtil.hideProgress();
                } else
                if(message.contains("GSMQUAL:"))
                {
                    String parts[] = StringUtils.splitFields(8, message, ",");
                    // Both GSMQUAL fields are parsed as decimal, not hex. The second value is
                    // discarded, yet a non-numeric second field still throws.
                    int quality = Integer.parseInt(parts[0]);
                    Integer.parseInt(parts[1]);
                    int modelCode = AppSettings.current.getModelCode();
                    // these models report the signal quality as two decimal digits in hex
                    if(modelCode == 110 || modelCode == 111 || modelCode == 112)
                        quality = (int)((float)quality / 16.0) * 10 + quality % 16;
                    String level;
                    // Thresholds are checked in order: below 8, below 16, below 24, below 31,
                    // exactly 31, then exactly 99. Values from 32 to 98 or above 99 get the last
                    // label, and a negative value gets the first. After the conversion above, 19
                    // falls in the third band.
                    if(quality < 8)
                        level = "\u00c7ok D\u00fc\u015f\u00fck";
                    else
                    if(quality < 16)
                        level = "D\u00fc\u015f\u00fck";
                    else
                    if(quality < 24)
                        level = "Orta";
                    else
                    if(quality < 31)
                        level = "Y\u00fcksek";
                    else
                    if(quality == 31)
                        level = "\u00c7ok Y\u00fcksek";
                    else
                    if(quality == 99)
                        level = "\u00d6l\u00e7\u00fclemedi";
                    else
                        level = "Bilinmiyor";
                    CommandUtil.hideProgress();
                    // The dialog text joins a fixed label, the chosen level and the number in
                    // parentheses, such as "(19)". The click listener is built with code 7.
                    CommandUtil.showDialog(fragment.requireActivity(), "\u0130\u015flem Sonucu", "Sinyal G\u00fcc\u00fc:" + level + "(" + quality + ")", new DialogClickListener(7));
                    CommandUtil.hideProgress();
                } else
                if(message.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 8:
        {
            ScheduleFragment2 fragment = (ScheduleFragment2)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                if(message.contains("ICCGET:"))
                {
                    // The 7 matches "ICCGET:". parts[1] is a one-based hex index made zero-based
                    // for the spinner, so "01" selects position 0 and "03" selects position 2.
                    String parts[] = StringUtils.splitFields(7, message, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    int modeIndex = Integer.valueOf(parts[1], 16).intValue() - 1;
                    fragment.switch1.setChecked(BitUtil.isBitSet(flags, 0));
                    fragment.switch2.setChecked(BitUtil.isBitSet(flags, 1));
                    fragment.switch3.setChecked(BitUtil.isBitSet(flags, 2));
                    fragment.switch4.setChecked(BitUtil.isBitSet(flags, 3));
                    fragment.switch5.setChecked(BitUtil.isBitSet(flags, 4));
                    fragment.switch6.setChecked(BitUtil.isBitSet(flags, 5));
                    // The flag at index 5 can only show the mode spinner. A cleared flag does not
                    // hide it, and the selection is applied whether the spinner is visible or not.
                    if(BitUtil.isBitSet(flags, 5))
                        fragment.modeSpinner.setVisibility(View.VISIBLE);
                    fragment.modeSpinner.setSelection(modeIndex);
                    if(parts.length > 2)
                        fragment.timeInput.setText(parts[2]);
                    if(parts.length > 3)
                        fragment.valueInput.setText(parts[3]);
                    if(parts.length > 4)
                        fragment.extraInput.setText(parts[4]);
                    // A sixth field is read as decimal and selects that level. Without it the
                    // level spinner is still shown, but reset to 0 and disabled. Nothing here
                    // re-enables it when a later reply carries the field.
                    if(parts.length > 5)
                    {
                        int level = Integer.valueOf(parts[5]).intValue();
                        fragment.levelSpinner.setVisibility(View.VISIBLE);
                        fragment.levelSpinner.setSelection(level);
                    } else
                    {
                        fragment.levelSpinner.setVisibility(View.VISIBLE);
                        fragment.levelSpinner.setSelection(0);
                        fragment.levelSpinner.setEnabled(false);
                    }
                    CommandUtil.hideProgress();
                } else
                if(message.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 9:
        {
            SetupFragment fragment = (SetupFragment)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                // On OK, the shared keypadUser object has its pin cleared before that same object
                // is handed to the new DeviceInfoFragment, which ControlActivity.instance then
                // shows. Progress is hidden at once, without the queue check.
                if(message.equals("OK"))
                {
                    CommandUtil.hideProgress();
                    fragment.keypadUser.pin = "";
                    DeviceInfoFragment deviceInfoFragment = new DeviceInfoFragment();
                    deviceInfoFragment.keypadUser = fragment.keypadUser;
                    ControlActivity.instance.switchFragment(deviceInfoFragment, true);
                } else
                if(message.equals("IN_USE"))
                {
                    CommandUtil.hideProgress();
                    CommandUtil.showMessage(fragment.requireActivity(), "Bu \u015fifre zaten kullan\u0131mda.");
                }
            }
            return;
        }
        case 10:
        {
            DeviceInfoFragment fragment = (DeviceInfoFragment)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                if(message.contains("GETK:"))
                {
                    // Everything after "GETK:" is taken as the pin. The text shown comes from
                    // getPin rather than from the raw value.
                    String pin = message.substring(5);
                    KeypadUserData device = fragment.keypadUser;
                    device.pin = pin;
                    fragment.pinText.setText(device.getPin());
                    CommandUtil.hideProgress();
                } else
                if(message.equals("OK"))
                    CommandUtil.hideProgress();
                else
                if(message.equals("K_USER_DELETED"))
                {
                    // After a deletion the pin is cleared and shown again. Command 119 is then
                    // sent with the user's index as two lowercase hex digits, so index 10 is sent
                    // as "0a" and index 5 as "05".
                    KeypadUserData device = fragment.keypadUser;
                    device.pin = "";
                    fragment.pinText.setText(device.getPin());
                    CommandUtil.showMessage(fragment.requireActivity().getApplicationContext(), ScanActivity.appContext.getString(R.string.keypad_user_deleted));
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", fragment.keypadUser.index), 119));
                    CommandUtil.hideProgress();
                }
            }
            return;
        }
        case 11:
        {
            OptionListFragment fragment = (OptionListFragment)screen;
            // This screen depends entirely on processReply: progress hides only when that call
            // returns true.
            if(fragment.ready && fragment.processReply(message, true))
                CommandUtil.hideProgress();
            return;
        }
        case 12:
        {
            MaintenanceModeFragment fragment = (MaintenanceModeFragment)screen;
            if(fragment.ready)
            {
                if(fragment.processReply(message, true))
                    CommandUtil.hideProgress();
                if(message.contains("MMODE"))
                {
                    // parts[0] holds three flags for the power, timer and schedule switches.
                    // parts[1] to parts[3] are hex spinner positions, so "0A" selects position 10,
                    // and each is set with animation turned off.
                    String parts[] = StringUtils.splitFields(6, message, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    fragment.powerSwitch.setChecked(BitUtil.isBitSet(flags, 0));
                    fragment.timerSwitch.setChecked(BitUtil.isBitSet(flags, 1));
                    fragment.scheduleSwitch.setChecked(BitUtil.isBitSet(flags, 2));
                    fragment.modeSpinner.setSelection(Integer.valueOf(parts[1], 16).intValue(), false);
                    fragment.daySpinner.setSelection(Integer.valueOf(parts[2], 16).intValue(), false);
                    fragment.hourSpinner.setSelection(Integer.valueOf(parts[3], 16).intValue(), false);
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(message.contains("OK"))
                    CommandUtil.hideProgress();
            }
            return;
        }
        case 13:
        {
            MonitoringFragment fragment = (MonitoringFragment)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                if(message.contains("ZONSTAT:"))
                {
                    // This branch splits the text after "ZONSTAT:" itself instead of using
                    // splitFields. The first field drives the top grid and the second drives the
                    // bottom grid.
                    String parts[] = message.substring(8).split(",");
                    int zoneBits = Integer.parseInt(parts[0], 16);
                    int extraZoneBits = Integer.parseInt(parts[1], 16);
                    // Every top-grid child is made visible first, so the visibility test in the
                    // next loop always passes for the top grid. Only bottom-grid children keep the
                    // visibility set by a "WCGET:" reply.
                    for(int i = 0; i < fragment.topGrid.getChildCount(); i++)
                        fragment.topGrid.getChildAt(i).setVisibility(View.VISIBLE);
                    // colour each visible zone by its status bit
                    for(int i = 0; i < fragment.topGrid.getChildCount(); i++)
                    {
                        View child = fragment.topGrid.getChildAt(i);
                        if(child.getVisibility() == View.VISIBLE)
                        {
                            if(BitUtil.isBitSet(zoneBits, i))
                                child.setBackgroundResource(R.color.zone_set);
                            else
                                child.setBackgroundResource(R.color.zone_clear);
                        }
                    }
                    // Child i is coloured from flag index i of the second word. Children beyond
                    // the zone count stay INVISIBLE and keep whatever colour they had.
                    for(int i = 0; i < fragment.bottomGrid.getChildCount(); i++)
                    {
                        View child = fragment.bottomGrid.getChildAt(i);
                        if(child.getVisibility() == View.VISIBLE)
                        {
                            if(BitUtil.isBitSet(extraZoneBits, i))
                                child.setBackgroundResource(R.color.zone_set);
                            else
                                child.setBackgroundResource(R.color.zone_clear);
                        }
                    }
                    // This screen never calls hideProgress. Each reply type hides its own progress
                    // view instead.
                    fragment.zoneStatusProgress.setVisibility(View.GONE);
                } else
                if(message.contains("GETDTA:"))
                {
                    // The text after "GETDTA:" must hold at least one comma. The first two fields
                    // are shown joined by a space.
                    String parts[] = message.substring(7).split(",");
                    String date = parts[0];
                    String time = parts[1];
                    fragment.dateTimeText.setText(date + " " + time);
                    fragment.dateTimeProgress.setVisibility(View.GONE);
                } else
                if(message.contains("WCGET:"))
                {
                    // The zone count is hex, so "WCGET:0C" makes the first 12 bottom-grid children
                    // visible. The rest become INVISIBLE rather than GONE and keep their place in
                    // the layout.
                    int count = Integer.parseInt(message.substring(6), 16);
                    for(int i = 0; i < fragment.bottomGrid.getChildCount(); i++)
                    {
                        View child = fragment.bottomGrid.getChildAt(i);
                        if(i < count)
                            child.setVisibility(View.VISIBLE);
                        else
                            child.setVisibility(View.INVISIBLE);
                    }
                    fragment.zoneCountProgress.setVisibility(View.GONE);
                }
            }
            return;
        }
        case 14:
        {
            NotificationSettingsFragment fragment = (NotificationSettingsFragment)screen;
            if(fragment.ready)
            {
                if(fragment.processReply(message, true))
                    CommandUtil.hideProgress();
                if(message.contains("NOTS:"))
                {
                    // A single hex word follows "NOTS:". Flag indexes 0 to 5 drive, in order, the
                    // four channel switches, the all-channels switch and the defected-channel
                    // switch.
                    String value = message.substring(5, message.length());
                    int flags = Integer.valueOf(value, 16).intValue();
                    fragment.channel1Switch.setChecked(BitUtil.isBitSet(flags, 0));
                    fragment.channel2Switch.setChecked(BitUtil.isBitSet(flags, 1));
                    fragment.channel3Switch.setChecked(BitUtil.isBitSet(flags, 2));
                    fragment.channel4Switch.setChecked(BitUtil.isBitSet(flags, 3));
                    fragment.allChannelsSwitch.setChecked(BitUtil.isBitSet(flags, 4));
                    fragment.defectedChannelSwitch.setChecked(BitUtil.isBitSet(flags, 5));
                    CommandUtil.hideProgress();
                } else
                if(message.equals("OK"))
                    CommandUtil.hideProgress();
                else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 15:
        {
            PowerSettingsFragment fragment = (PowerSettingsFragment)screen;
            if(fragment.ready)
            {
                if(fragment.processReply(message, true))
                    CommandUtil.hideProgress();
                if(message.contains("PCGET:"))
                {
                    // The 6 matches "PCGET:". Three flags set the switches, and up to four
                    // optional text fields follow. Missing fields leave their current text in
                    // place.
                    String parts[] = StringUtils.splitFields(6, message, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    fragment.firstSwitch.setChecked(BitUtil.isBitSet(flags, 0));
                    fragment.secondSwitch.setChecked(BitUtil.isBitSet(flags, 1));
                    fragment.thirdSwitch.setChecked(BitUtil.isBitSet(flags, 2));
                    if(parts.length > 1)
                        fragment.firstField.setText(parts[1]);
                    if(parts.length > 2)
                        fragment.secondField.setText(parts[2]);
                    if(parts.length > 3)
                        fragment.thirdField.setText(parts[3]);
                    if(parts.length > 4)
                        fragment.fourthField.setText(parts[4]);
                    CommandUtil.hideProgress();
                } else
                if(message.equals("OK"))
                    CommandUtil.hideProgress();
                else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 16:
        {
            TimerScheduleFragment fragment = (TimerScheduleFragment)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                if(message.contains("GETRELS:"))
                {
                    // substring(8) drops "GETRELS:", so the reply must start with it. Flag indexes
                    // 0 to 4 set the relay switch, the three option switches and the timer switch.
                    String value = message.substring(8, message.length());
                    int flags = Integer.valueOf(value, 16).intValue();
                    fragment.relaySwitch.setChecked(BitUtil.isBitSet(flags, 0));
                    fragment.firstSwitch.setChecked(BitUtil.isBitSet(flags, 1));
                    fragment.secondSwitch.setChecked(BitUtil.isBitSet(flags, 2));
                    fragment.thirdSwitch.setChecked(BitUtil.isBitSet(flags, 3));
                    fragment.timerSwitch.setChecked(BitUtil.isBitSet(flags, 4));
                    // Flag index 0 sets relaySwitch, and its state picks one of two button labels.
                    // The REL_ replies below reuse the same two labels.
                    if(fragment.relaySwitch.isChecked())
                        fragment.relayButton.setText(fragment.getString(R.string.relay_on));
                    else
                        fragment.relayButton.setText(fragment.getString(R.string.relay_off));
                    // The start and end rows follow the timer switch and use GONE, so they take no
                    // space while hidden.
                    if(fragment.timerSwitch.isChecked())
                    {
                        fragment.startLayout.setVisibility(View.VISIBLE);
                        fragment.endLayout.setVisibility(View.VISIBLE);
                    } else
                    {
                        fragment.startLayout.setVisibility(View.GONE);
                        fragment.endLayout.setVisibility(View.GONE);
                    }
                    // GETRELS, GETRELT and RELAMP replies hide progress only when the queue is
                    // empty. The REL_ replies below hide it at once.
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(message.contains("GETRELT:"))
                {
                    // The 8 matches "GETRELT:". Start and end are "HH:MM" text read as decimal, so
                    // "08:30" selects hour 8 and minute 30.
                    String parts[] = StringUtils.splitFields(8, message, ",");
                    String start = parts[0];
                    String end = parts[1];
                    // Only the start value is checked for "FF". When it holds that marker no
                    // spinner changes. When it does not, the end value is parsed without the same
                    // check.
                    if(!start.contains("FF"))
                    {
                        String startParts[] = start.split(":");
                        fragment.startHourSpinner.setSelection(Integer.valueOf(startParts[0]).intValue());
                        fragment.startMinuteSpinner.setSelection(Integer.valueOf(startParts[1]).intValue());
                        String endParts[] = end.split(":");
                        fragment.endHourSpinner.setSelection(Integer.valueOf(endParts[0]).intValue());
                        fragment.endMinuteSpinner.setSelection(Integer.valueOf(endParts[1]).intValue());
                    }
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(message.contains("RELAMP:"))
                {
                    // The amperage is decimal and one-based, so "RELAMP:3" selects spinner
                    // position 2.
                    int amp = Integer.parseInt(message.substring(7, message.length()));
                    fragment.modeSpinner.setSelection(amp - 1);
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(message.contains("REL_OPENED"))
                {
                    fragment.relaySwitch.setChecked(true);
                    fragment.relayButton.setText(fragment.getString(R.string.relay_on));
                    CommandUtil.hideProgress();
                } else
                if(message.contains("REL_CLOSED"))
                {
                    fragment.relaySwitch.setChecked(false);
                    fragment.relayButton.setText(fragment.getString(R.string.relay_off));
                    CommandUtil.hideProgress();
                } else
                if(message.contains("REL_PULSED"))
                {
                    // A pulse leaves the switch off with the off label, the same end state as a
                    // closed relay.
                    fragment.relaySwitch.setChecked(false);
                    fragment.relayButton.setText(fragment.getString(R.string.relay_off));
                    CommandUtil.hideProgress();
                } else
                if(message.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(message.equals("WrongRC"))
                    CommandUtil.hideProgress();
            }
            return;
        }
        case 17:
        {
            ConfigFragment fragment = (ConfigFragment)screen;
            if(fragment.ready)
            {
                if(fragment.processReply(message, true))
                    CommandUtil.hideProgress();
                if(message.contains("RASGET:"))
                {
                    // The 7 matches "RASGET:". Flag index 0 sets the enable switch, and an
                    // optional second field fills the name.
                    String parts[] = StringUtils.splitFields(7, message, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    fragment.enableSwitch.setChecked(BitUtil.isBitSet(flags, 0));
                    if(parts.length > 1)
                        fragment.nameField.setText(parts[1]);
                    CommandUtil.hideProgress();
                } else
                if(message.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 18:
        {
            ControllerCountFragment fragment = (ControllerCountFragment)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                // The learning-start reply only retitles the shared ProgressDialog held by
                // CommandUtil and keeps it open. When no dialog exists, this step is skipped.
                if(message.equals("RF_CNT_LEARN_STARTED"))
                {
                    Context context = fragment.requireActivity();
                    ProgressDialog progressDialog = CommandUtil.progressDialog;
                    if(progressDialog != null)
                        progressDialog.setMessage(context.getString(R.string.learning_started));
                } else
                if(message.equals("RF_CONT_ALRDY_KNO"))
                {
                    CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.rf_controller_already_known));
                    CommandUtil.hideProgress();
                } else
                if(message.equals("RF_CONT_NO_SPACE"))
                {
                    CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.rf_controller_no_space));
                    CommandUtil.hideProgress();
                } else
                if(message.contains("RF_LEARN_TIMEOUT"))
                {
                    CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.rf_learn_timeout));
                    CommandUtil.hideProgress();
                } else
                if(message.contains("LEARNED_SUC:"))
                {
                    CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.rf_controller_learned));
                    // The text after the 12-character "LEARNED_SUC:" must contain a comma.
                    // parts[0] and parts[1] are stored together with the name typed on screen. The
                    // success message is shown before parsing, so a reply without a comma shows it
                    // and then throws.
                    String parts[] = message.substring(12, message.length()).split(",");
                    DatabaseManager.getInstance().addRfController(AppSettings.current.deviceId, AppSettings.current.macId, parts[0], fragment.nameField.getText().toString(), parts[1]);
                    // Progress is hidden, and then DelayedTask with code 17 is scheduled 500 ms
                    // later on a new Handler for the calling thread.
                    CommandUtil.hideProgress();
                    (new Handler()).postDelayed(new DelayedTask(17, this), 500L);
                } else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        // Ids 19 to 25, 27 and 28 go to the private handlers below. Each handler repeats the cast
        // and the ready check itself.
        case 19:
            handleRfList(message);
            return;
        case 20:
            handleRfControllerMain(message);
            return;
        case 21:
            handleRfDeleted(message);
            return;
        case 22:
            handleSmsReply(message);
            return;
        case 23:
            handleUpdateReply(message);
            return;
        case 24:
            handleSystemSettings(message);
            return;
        case 25:
            handleTimeSettings(message);
            return;
        case 26:
        {
            RelayFragment fragment = (RelayFragment)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                // Because this is contains("OK"), any reply holding those letters hides progress
                // at once, with no queue check.
                if(message.contains("OK"))
                    CommandUtil.hideProgress();
                else
                if(!message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        case 27:
            handleUserAdded(message);
            return;
        case 28:
            handleUserList(message);
            return;
        default:
        {
            // Reached for id 29, the only constructor value without its own label, so the cast
            // matches DeviceDetailFragment2.
            DeviceDetailFragment2 fragment = (DeviceDetailFragment2)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                if(message.equals("CLIENT_DELETED"))
                {
                    SQLiteOpenHelper helper = DatabaseManager.getInstance();
                    AppSettings settings = AppSettings.current;
                    String deviceId = settings.deviceId;
                    String macId = settings.macId;
                    // String.valueOf below turns a null userId, macId or deviceId into the text
                    // "null". The WHERE clause then matches that text literally, not SQL NULL.
                    String userId = fragment.userId;
                    // The local user row is matched by MAC id, the screen's userId and the
                    // device id. The screen is then flagged for reload before goBack.
                    helper.getReadableDatabase().delete("USERS", "DEVICE_MAC_ID=? AND USER_ID=? AND DEVICE_ID=?", new String[] {
                        String.valueOf(macId), String.valueOf(userId), String.valueOf(deviceId)
                    });
                    // The success message and hideProgress come before the reload flag is set and
                    // goBack runs.
                    CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.user_deleted));
                    CommandUtil.hideProgress();
                    fragment.reloadList = true;
                    fragment.goBack();
                } else
                if(message.equals("CLIENT_NOT_DELETED"))
                {
                    // Both refusal replies hide progress and keep the screen. They differ only in
                    // the message shown.
                    CommandUtil.hideProgress();
                    CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.operation_failed));
                } else
                if(message.equals("MASTER_CNOT_DELETED"))
                {
                    CommandUtil.hideProgress();
                    CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.master_cannot_be_deleted));
                } else
                if(message.contains("CHKUS:"))
                {
                    String value = message.substring(6, message.length());
                    // Any CHKUS reply sets shareAllowed. Only a value of exactly "1" sets
                    // masterOnly, and anything else clears it.
                    fragment.shareAllowed = true;
                    if(value.equals("1"))
                        fragment.masterOnly = true;
                    else
                        fragment.masterOnly = false;
                    CommandUtil.hideProgress();
                } else
                if(message.contains("USAUTH:"))
                {
                    // Any USAUTH reply allows relay access. The hex value after the prefix becomes
                    // relayState, so "0F" gives 15.
                    String value = message.substring(7, message.length());
                    fragment.relayAllowed = true;
                    fragment.relayState = Integer.valueOf(value, 16).intValue();
                    CommandUtil.hideProgress();
                } else
                if(!message.contains("OK:") && !message.equals("WrongRC"))
                    message.equals("UnknownDevice");
            }
            return;
        }
        }
    }

    /**
     * Handles the RF-controller detail screen. The labeled block returns when the screen is not
     * ready or after a deletion. Any other reply on a ready screen breaks out to the checks after
     * the block.
     */
    private final void handleRfDeleted(String message)
    {
        DeviceDetailFragment fragment;
label0:
        {
            fragment = (DeviceDetailFragment)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                if(!message.equals("RF_CONT_DELETED"))
                    break label0;
                CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.rf_controller_deleted));
                SQLiteOpenHelper helper = DatabaseManager.getInstance();
                AppSettings settings = AppSettings.current;
                String deviceId = settings.deviceId;
                String macId = settings.macId;
                String controllerId = fragment.controllerId;
                // The stored controller row is deleted by MAC id, controllerId and device id
                // before the activity handles a back press.
                helper.getReadableDatabase().delete("RFCONTROLLERS", "DEVICE_MAC_ID=? AND RFCONTROLLER_ID=? AND DEVICE_ID=?", new String[] {
                    String.valueOf(macId), String.valueOf(controllerId), String.valueOf(deviceId)
                });
                // onBackPressed is called before hideProgress, so progress is dismissed after the
                // screen change is requested.
                fragment.requireActivity().onBackPressed();
                CommandUtil.hideProgress();
            }
            return;
        }
        // Reachable only on a ready screen with a reply other than "RF_CONT_DELETED". A refusal
        // hides progress at once, while "OK" follows the queue rule.
        if(message.equals("RF_CONT_NOT_DELETED"))
        {
            CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.rf_controller_not_deleted));
            CommandUtil.hideProgress();
        } else
        if(message.equals("OK"))
        {
            if(SessionManager.getInstance().commandQueue.size() == 0)
                CommandUtil.hideProgress();
        } else
        {
            message.equals("UnknownDevice");
        }
    }

    /**
     * Fills the RF-controller list. A "GETRFC:" reply replaces the adapter's items and hides
     * progress at once. An "OK" hides progress only when the queue is empty.
     */
    private final void handleRfList(String message)
    {
        DeviceListFragment fragment = (DeviceListFragment)screen;
        if(fragment.ready)
        {
            fragment.processReply(message, true);
            if(message.contains("GETRFC:"))
            {
                // The 7 matches "GETRFC:". Each resulting part is checked for length separately
                // below.
                String parts[] = StringUtils.splitFields(7, message, ",");
                ItemAdapter adapter = fragment.adapter;
                // The adapter is emptied and redrawn before it is refilled.
                // DeviceListFragment.savedItems is only appended to here and is never cleared.
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                for(int i = 0; i < parts.length; i++)
                    if(parts[i].length() > 9)
                    {
                        // Each entry is an 8-character id followed by a 2-character value:
                        // "1234ABCD01" gives ("1234ABCD", "01"). Entries of 9 characters or fewer
                        // are skipped.
                        String controllerId = parts[i].substring(0, 8);
                        String value = parts[i].substring(8, 10);
                        // The adapter and the static list each get their own StringPair holding
                        // the same two values.
                        fragment.adapter.addRfController(new StringPair(controllerId, value));
                        DeviceListFragment.savedItems.add(new StringPair(controllerId, value));
                    }

                fragment.adapter.notifyDataSetChanged();
                CommandUtil.hideProgress();
                return;
            }
            if(!message.equals("OK"))
            {
                message.equals("UnknownDevice");
                return;
            }
            // With no queued commands left, the OK hides progress. Otherwise progress stays up for
            // later replies.
            if(SessionManager.getInstance().commandQueue.size() == 0)
                CommandUtil.hideProgress();
        }
    }

    /**
     * Like handleRfDeleted, the block returns early when the screen is not ready or the reply is
     * "OK". Other replies on a ready screen reach the "NOT" check.
     */
    private final void handleRfControllerMain(String message)
    {
        MainMenuFragment fragment;
label0:
        {
            fragment = (MainMenuFragment)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                if(!message.equals("OK"))
                    break label0;
                if(SessionManager.getInstance().commandQueue.size() == 0)
                    CommandUtil.hideProgress();
            }
            return;
        }
        if(message.equals("NOT"))
        {
            if(SessionManager.getInstance().commandQueue.size() == 0)
                CommandUtil.hideProgress();
            // The failure message uses the application context and appears even while queued
            // commands keep progress shown.
            CommandUtil.showMessage(fragment.requireActivity().getApplicationContext(), fragment.getString(R.string.operation_failed));
        } else
        {
            message.equals("UnknownDevice");
        }
    }

    /**
     * Three flags set the enable, bell and send-alerts switches, and up to four optional fields
     * fill the mobile number inputs.
     */
    private final void handleSmsReply(String message)
    {
        AlarmSettingsFragment fragment = (AlarmSettingsFragment)screen;
        if(fragment.ready)
        {
            if(fragment.processReply(message, true))
                CommandUtil.hideProgress();
            if(message.contains("SMSGET:"))
            {
                // The 7 matches "SMSGET:". parts[0] is the hex flag word.
                String parts[] = StringUtils.splitFields(7, message, ",");
                int flags = Integer.valueOf(parts[0], 16).intValue();
                fragment.enableSwitch.setChecked(BitUtil.isBitSet(flags, 0));
                fragment.bellSwitch.setChecked(BitUtil.isBitSet(flags, 1));
                fragment.sendAlertsSwitch.setChecked(BitUtil.isBitSet(flags, 2));
                if(parts.length > 1)
                    fragment.mobileInput1.setText(parts[1]);
                if(parts.length > 2)
                    fragment.mobileInput2.setText(parts[2]);
                if(parts.length > 3)
                    fragment.mobileInput3.setText(parts[3]);
                if(parts.length > 4)
                    fragment.mobileInput4.setText(parts[4]);
                CommandUtil.hideProgress();
            } else
            if(message.equals("OK"))
            {
                if(SessionManager.getInstance().commandQueue.size() == 0)
                    CommandUtil.hideProgress();
            } else
            if(!message.equals("WrongRC"))
                message.equals("UnknownDevice");
        }
    }

    /**
     * Handles the system settings screen. The labeled block returns for a screen that is not ready
     * or after a version reply. Other replies go on to the checks below it.
     */
    private final void handleSystemSettings(String message)
    {
        HomeFragment fragment = (HomeFragment)screen;
label0:
        {
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                if(!message.contains("SVER:"))
                    break label0;
                // The 5 matches "SVER:". Type and version are shown as "type/version", so fields
                // "A" and "12" give "A/12". The same pair is saved for the current device id.
                String parts[] = StringUtils.splitFields(5, message, ",");
                String softwareType = parts[0];
                String softwareVersion = parts[1];
                fragment.versionText.setText(softwareType + "/" + softwareVersion);
                DatabaseManager.getInstance().updateSoftwareInfo(AppSettings.current.deviceId, softwareType, softwareVersion);
                CommandUtil.hideProgress();
            }
            return;
        }
        if(message.contains("DNAME:"))
        {
            // A non-empty name after "DNAME:" updates both the stored tag and the label. Progress
            // is not hidden for this reply.
            String name = message.substring(6, message.length());
            if(name.length() > 0)
            {
                DatabaseManager.getInstance().updateDeviceTag(AppSettings.current.deviceId, AppSettings.current.macId, name);
                fragment.deviceNameText.setText(name);
            }
        } else
        if(message.contains("GADC:"))
        {
            // The text after "GADC:" is shown as it arrives, without parsing.
            fragment.infoText.setText(message.substring(5, message.length()));
            CommandUtil.hideProgress();
        } else
        if(message.equals("OK"))
        {
            if(SessionManager.getInstance().commandQueue.size() == 0)
                CommandUtil.hideProgress();
            // The three reset flags are tested in order, and at most one disconnect happens:
            // external with mode 2, internal with mode 1, RF zone with mode 3 or 1. With external
            // and internal both set and mode 1, the internal test disconnects. All three flags are
            // then cleared on every OK.
            if(fragment.externalSirenResetSent && SessionManager.getInstance().mode == 2)
                SessionManager.getInstance().disconnect();
            else
            if(fragment.internalSirenResetSent && SessionManager.getInstance().mode == 1)
                SessionManager.getInstance().disconnect();
            else
            if(fragment.rfZoneResetSent && (SessionManager.getInstance().mode == 3 || SessionManager.getInstance().mode == 1))
                SessionManager.getInstance().disconnect();
            fragment.externalSirenResetSent = Boolean.FALSE;
            fragment.internalSirenResetSent = Boolean.FALSE;
            fragment.rfZoneResetSent = Boolean.FALSE;
        } else
        if(message.equals("NOT"))
        {
            if(SessionManager.getInstance().commandQueue.size() == 0)
                CommandUtil.hideProgress();
            // The failure message is shown with the application context, even while queued
            // commands keep progress up.
            CommandUtil.showMessage(fragment.requireActivity().getApplicationContext(), fragment.getString(R.string.operation_failed));
        } else
        if(!message.equals("WrongRC"))
            message.equals("UnknownDevice");
    }

    /**
     * Handles the time settings screen. TTGET picks the sync or manual layout, TZGET selects the
     * time zone, and GETDTA shows the device clock. Each returns right after it is handled.
     */
    private final void handleTimeSettings(String message)
    {
        ScheduleFragment fragment = (ScheduleFragment)screen;
        if(fragment.ready)
        {
            fragment.processReply(message, true);
            if(message.contains("TTGET:"))
            {
                String value = message.substring(6, message.length());
                // "0" shows the sync layout and requests
                // command 31 without hiding progress. "1" shows the manual layout. "2" and any
                // other value change nothing.
                if(value.equals("0"))
                {
                    fragment.clockSyncSwitch.setChecked(true);
                    fragment.syncLayout.setVisibility(View.VISIBLE);
                    fragment.manualTimeLayout.setVisibility(View.GONE);
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(31));
                } else
                if(value.equals("1"))
                {
                    fragment.clockSyncSwitch.setChecked(false);
                    fragment.syncLayout.setVisibility(View.GONE);
                    fragment.manualTimeLayout.setVisibility(View.VISIBLE);
                } else
                {
                    value.equals("2");
                }
                return;
            }
            if(message.contains("TZGET:"))
            {
                // The zone is a hex spinner position, so "TZGET:0C" selects position 12.
                int zone = Integer.valueOf(message.substring(6, message.length()), 16).intValue();
                fragment.timeZoneSpinner.setSelection(zone);
                CommandUtil.hideProgress();
                return;
            }
            if(message.contains("GETDTA:"))
            {
                // The 7 matches "GETDTA:". parts[0] and parts[1] are shown joined by a space.
                String parts[] = StringUtils.splitFields(7, message, ",");
                String date = parts[0];
                String time = parts[1];
                fragment.dateTimeText.setText(date + " " + time);
                CommandUtil.hideProgress();
                return;
            }
            // This test uses contains rather than equals, so any reply holding "OK" here follows
            // the queue rule.
            if(message.contains("OK"))
            {
                if(SessionManager.getInstance().commandQueue.size() == 0)
                    CommandUtil.hideProgress();
                return;
            }
            if(!message.equals("WrongRC"))
                message.equals("UnknownDevice");
        }
    }

    /**
     * Handles the profile screen. A "UIPP:" reply fills the name and address fields. The labeled
     * block returns for it and for a screen that is not ready.
     */
    private final void handleUpdateReply(String message)
    {
        ProfileFragment fragment = (ProfileFragment)screen;
label0:
        {
            if(fragment.ready)
            {
                if(fragment.processReply(message, true))
                    CommandUtil.hideProgress();
                if(!message.contains("UIPP:"))
                    break label0;
                // The 5 matches "UIPP:". Both parts[0] and parts[1] must exist or the reply
                // throws.
                String parts[] = StringUtils.splitFields(5, message, ",");
                String name = parts[0];
                String address = parts[1];
                fragment.nameField.setText(name);
                fragment.addressField.setText(address);
                CommandUtil.hideProgress();
                CommandUtil.hideProgress();
            }
            return;
        }
        // An OK on this screen disconnects the session, but only once the command queue is empty.
        // With commands still queued, nothing happens.
        if(message.contains("OK"))
        {
            if(SessionManager.getInstance().commandQueue.size() == 0)
            {
                CommandUtil.hideProgress();
                SessionManager.getInstance().disconnect();
            }
        }
    }

    /**
     * Handles adding a user. Success stores the new user, leaves the screen and hides progress.
     * Refusals show a message and follow the queue rule.
     */
    private final void handleUserAdded(String message)
    {
        PinFragment fragment = (PinFragment)screen;
        if(fragment.ready)
        {
            fragment.processReply(message, true);
            if(message.contains("CLIENT_USER_ADDED"))
            {
                // parts[1] is the text after the first comma, so the reply needs at least one
                // comma. It is stored with the entered user id, password and name.
                String parts[] = message.split(",");
                String userName = fragment.nameInput.getText().toString().trim();
                String userId = fragment.userIdInput.getText().toString().trim();
                String userPassword = fragment.passwordInput.getText().toString().trim();
                // The stored values come from the trimmed inputs, plus parts[1] from the reply.
                DatabaseManager.getInstance().addUser(AppSettings.current.deviceId, AppSettings.current.macId, userId, userPassword, userName, parts[1]);
                // leave this screen
                fragment.getParentFragmentManager().popBackStack();
                // FragmentManager's popBackStack is asynchronous, so the toast and hideProgress
                // run before the pop takes effect.
                Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.user_added), Toast.LENGTH_SHORT).show();
                CommandUtil.hideProgress();
            } else
            if(message.equals("CLIENT_NOT_ADDED"))
            {
                // Failure shows a message and hides progress only when the queue is empty.
                CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.user_not_added));
                if(SessionManager.getInstance().commandQueue.size() == 0)
                    CommandUtil.hideProgress();
            }
            // This test starts a new if rather than continuing the chain, so it runs after the
            // branches above. An exact "ID_ALREADY_EXIST" matches none of them, so only this test
            // acts on it.
            if(message.equals("ID_ALREADY_EXIST"))
            {
                CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.id_already_exists));
                if(SessionManager.getInstance().commandQueue.size() == 0)
                    CommandUtil.hideProgress();
            } else
            if(!message.contains("OK:") && !message.equals("WrongRC"))
                message.equals("UnknownDevice");
        }
    }

    /**
     * Handles the user list. A "GETALLU:" reply replaces the adapter's content and hides progress.
     * Other replies on a ready screen have no effect beyond processReply.
     */
    private final void handleUserList(String message)
    {
        DeviceListFragment2 fragment;
label0:
        {
            fragment = (DeviceListFragment2)screen;
            if(fragment.ready)
            {
                fragment.processReply(message, true);
                if(!message.contains("GETALLU:"))
                    break label0;
                // The 8 matches "GETALLU:". Each part is checked for length separately below.
                String parts[] = StringUtils.splitFields(8, message, ",");
                ItemAdapter adapter = fragment.adapter;
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                for(int i = 0; i < parts.length; i++)
                    if(parts[i].length() > 9)
                    {
                        // Entries are 4 + 4 + 2 characters: "AAAABBBB01" gives ("AAAA", "BBBB",
                        // "01"). Entries of 9 characters or fewer are skipped.
                        String userId = parts[i].substring(0, 4);
                        String userPassword = parts[i].substring(4, 8);
                        String userNumber = parts[i].substring(8, 10);
                        fragment.adapter.addUser(new Schedule(userId, userPassword, userNumber));
                        // The static users list is only appended to here and never cleared, so a
                        // repeated GETALLU reply adds the same entries again.
                        DeviceListFragment2.users.add(new Schedule(userId, userPassword, userNumber));
                    }

                fragment.adapter.notifyDataSetChanged();
                CommandUtil.hideProgress();
            }
            return;
        }
        if(!message.equals("WrongRC"))
            message.equals("UnknownDevice");
    }
}
