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
import app.dialogs.DialogListener;
import app.messaging.BleEventReceiver;
import logging.Logger;
import app.util.DelayedTask;
import app.util.StringUtils;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * Routes device replies to the screen that created this listener. Each constructor takes one
 * fragment type, passes a fixed name to MessageListener and sets screenId, which onMessage uses to
 * pick that screen's parser. A reply is ignored while the screen's ready flag is false. Every
 * branch passes the reply to the screen's processReply before parsing it.
 */
public final class DeviceReplyHandler extends MessageListener
{
    public final int screenId;
    public final BaseFragment screen;

    public DeviceReplyHandler(SetupFragment setupFragment)
    {
        super("DSKeypadPasswordChange");
        screenId = 9;
        screen = setupFragment;
    }
    public DeviceReplyHandler(CredentialsFragment credentialsFragment)
    {
        super("DSDelayTimeFragment");
        screenId = 3;
        screen = credentialsFragment;
    }
    public DeviceReplyHandler(MainMenuFragment mainmenufragment)
    {
        super("DSRfControllerMainFragment");
        screenId = 20;
        screen = mainmenufragment;
    }
    public DeviceReplyHandler(DeviceInfoFragment deviceinfofragment)
    {
        super("DSKeypadUser");
        screenId = 10;
        screen = deviceinfofragment;
    }
    public DeviceReplyHandler(ConfigFragment configfragment)
    {
        super("DSRemoteAccessSettingsFragment");
        screenId = 17;
        screen = configfragment;
    }
    public DeviceReplyHandler(DeviceListFragment devicelistfragment)
    {
        super("DSRfControllerListFragment");
        screenId = 19;
        screen = devicelistfragment;
    }
    public DeviceReplyHandler(ControllerCountFragment controllercountfragment)
    {
        super("DSRfControllerIntroduceFragment");
        screenId = 18;
        screen = controllercountfragment;
    }
    public DeviceReplyHandler(RelayFragment relayfragment)
    {
        super("DSUserAuthorizationFragment");
        screenId = 26;
        screen = relayfragment;
    }
    public DeviceReplyHandler(InputFragment inputfragment)
    {
        super("DSDeviceNameChangeFragment");
        screenId = 4;
        screen = inputfragment;
    }
    public DeviceReplyHandler(DeviceDetailFragment devicedetailfragment)
    {
        super("DSRfControllerSettingFragment");
        screenId = 21;
        screen = devicedetailfragment;
    }
    public DeviceReplyHandler(PinFragment pinfragment)
    {
        super("DSUserIntroduceFragment");
        screenId = 27;
        screen = pinfragment;
    }
    public DeviceReplyHandler(NotificationSettingsFragment preferencesfragment)
    {
        super("DSNotificationSettingsFragment");
        screenId = 14;
        screen = preferencesfragment;
    }
    public DeviceReplyHandler(ProfileFragment profilefragment)
    {
        super("DSSoftwareUpdate");
        screenId = 23;
        screen = profilefragment;
    }
    public DeviceReplyHandler(ModeFragment modefragment)
    {
        super("DSAutoArmFragment");
        screenId = 0;
        screen = modefragment;
    }
    public DeviceReplyHandler(PowerSettingsFragment powersettingsfragment)
    {
        super("DSPhoneCall");
        screenId = 15;
        screen = powersettingsfragment;
    }
    public DeviceReplyHandler(AlarmSettingsFragment alarmsettingsfragment)
    {
        super("DSSmsServiceFragment");
        screenId = 22;
        screen = alarmsettingsfragment;
    }
    public DeviceReplyHandler(ChannelSwitchFragment channelswitchfragment)
    {
        super("DSGeneralFragment");
        screenId = 6;
        screen = channelswitchfragment;
    }
    public DeviceReplyHandler(OptionListFragment optionlistfragment)
    {
        super("DSKeypadUsersList");
        screenId = 11;
        screen = optionlistfragment;
    }
    public DeviceReplyHandler(ProgramEditFragment programeditfragment)
    {
        super("DSCallCenterFragment");
        screenId = 2;
        screen = programeditfragment;
    }
    public DeviceReplyHandler(MonitoringFragment loadingfragment)
    {
        super("DSMonitoring");
        screenId = 13;
        screen = loadingfragment;
    }
    public DeviceReplyHandler(DeviceListFragment2 devicelistfragment2)
    {
        super("DSUserListFragment");
        screenId = 28;
        screen = devicelistfragment2;
    }
    public DeviceReplyHandler(AdvancedFragment advancedfragment)
    {
        super("DSGprsSettingFragment");
        screenId = 7;
        screen = advancedfragment;
    }
    public DeviceReplyHandler(MaintenanceModeFragment settingsfragment)
    {
        super("DSMaintenanceModeFragment");
        screenId = 12;
        screen = settingsfragment;
    }
    public DeviceReplyHandler(DeviceDetailFragment2 devicedetailfragment2)
    {
        super("DSUserSettingsFragment");
        screenId = 29;
        screen = devicedetailfragment2;
    }
    public DeviceReplyHandler(ScheduleFragment schedulefragment)
    {
        super("DSTimeSettingsFragment");
        screenId = 25;
        screen = schedulefragment;
    }
    public DeviceReplyHandler(DayScheduleFragment dayschedulefragment)
    {
        super("DSCalendarDayFragment");
        screenId = 1;
        screen = dayschedulefragment;
    }
    public DeviceReplyHandler(SmartLineFragment smartlinefragment)
    {
        super("DSFirmwareUpdate");
        screenId = 5;
        screen = smartlinefragment;
    }
    public DeviceReplyHandler(ScheduleFragment2 schedulefragment2)
    {
        super("DSInternetCallCenterFragment");
        screenId = 8;
        screen = schedulefragment2;
    }
    public DeviceReplyHandler(TimerScheduleFragment timerschedulefragment)
    {
        super("DSRelaySettings");
        screenId = 16;
        screen = timerschedulefragment;
    }
    public DeviceReplyHandler(HomeFragment homefragment)
    {
        super("DSSystemSettingsFragment");
        screenId = 24;
        screen = homefragment;
    }

    @Override
    public final void onMessage(String s)
    {
        // screenId picks the branch, and each branch casts screen to the type its constructor
        // took. Pairing a screenId with another fragment type makes that cast throw
        // ClassCastException.
        switch(screenId)
        {
        case 0:
        {
            ModeFragment modefragment = (ModeFragment)screen;
            if(modefragment.ready)
            {
                int switches = 0;
                int mode = 0;
                int time = 0;
                String texts[] = new String[] {
                    "00000000000000000000000000000000", "00000000000000000000000000000000"
                };
                modefragment.processReply(s, true);
                if(s.contains("AUTOSET:"))
                {
                    // 8 is the length of "AUTOSET:". Fields 0 to 2 are hex and fields 3 and 4 are
                    // plain text.
                    String parts[] = StringUtils.splitAfter(8, s, ",");
                    try
                    {
                        // One try covers all three fields. If switches fails to parse, mode and
                        // time are never read and stay 0. A failure on mode likewise leaves time
                        // at 0.
                        switches = Integer.valueOf(parts[0], 16).intValue();
                        mode = Integer.valueOf(parts[1], 16).intValue();
                        time = Integer.valueOf(parts[2], 16).intValue();
                    }
                    catch(Exception ignored) { }
                    try
                    {
                        texts[0] = parts.length > 3 ? parts[3] : "";
                        texts[1] = parts.length > 4 ? parts[4] : "";
                    }
                    catch(Exception ignored) { }
                    ((ModeFragment)screen).showModes(switches, mode, time, texts[0], texts[1]);
                    CommandUtil.hideProgress();
                } else
                if(s.equals("OK"))
                {
                    // Another queued command means more replies are coming, so progress stays up
                    // until the queue is empty. The same test recurs in the other OK branches.
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 1:
        {
            DayScheduleFragment dayschedulefragment = (DayScheduleFragment)screen;
            if(dayschedulefragment.ready)
            {
                dayschedulefragment.processReply(s, true);
                if(s.contains("AUTOSET:"))
                {
                    String parts[] = StringUtils.splitAfter(8, s, ",");
                    // These parses are not guarded as they are for screen 0. A non-hex field
                    // raises NumberFormatException before any saved value is written.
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
                    // The reply goes into ModeFragment's static fields instead of onto this
                    // screen, so the values stay after this screen instance is gone.
                    ModeFragment.savedFlags = switches;
                    ModeFragment.savedValue = mode;
                    ModeFragment.savedCount = time;
                    ModeFragment.savedName = name;
                    ModeFragment.savedText = key;
                    CommandUtil.hideProgress();
                } else
                if(s.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 2:
        {
            ProgramEditFragment programeditfragment = (ProgramEditFragment)screen;
            if(programeditfragment.ready)
            {
                // The return value only decides whether progress is hidden. The reply is still
                // parsed below whatever processReply returns.
                if(programeditfragment.processReply(s, true))
                    CommandUtil.hideProgress();
                if(s.contains("CCGET:"))
                {
                    // 6 is the length of "CCGET:". Field 0 is hex flags, and indices 0 to 4 go to
                    // the five switches in order. Fields 1 to 3 are optional text.
                    String parts[] = StringUtils.splitAfter(6, s, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    programeditfragment.optionSwitch1.setChecked(BitUtil.isBitSet(flags, 0));
                    programeditfragment.optionSwitch2.setChecked(BitUtil.isBitSet(flags, 1));
                    programeditfragment.optionSwitch3.setChecked(BitUtil.isBitSet(flags, 2));
                    programeditfragment.optionSwitch4.setChecked(BitUtil.isBitSet(flags, 3));
                    programeditfragment.optionSwitch5.setChecked(BitUtil.isBitSet(flags, 4));
                    if(parts.length > 1)
                        programeditfragment.nameInput.setText(parts[1]);
                    if(parts.length > 2)
                        programeditfragment.valueInput.setText(parts[2]);
                    if(parts.length > 3)
                        programeditfragment.hourInput.setText(parts[3]);
                    CommandUtil.hideProgress();
                } else
                if(s.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 3:
        {
            CredentialsFragment credentialsfragment = (CredentialsFragment)screen;
            if(credentialsfragment.ready)
            {
                if(credentialsfragment.processReply(s, true))
                    CommandUtil.hideProgress();
                if(s.contains("DGET:"))
                {
                    String parts[] = StringUtils.splitAfter(5, s, ",");
                    // DGET fields are hex but shown in decimal: "DGET:1E,05" fills 30 and 5.
                    int first = Integer.valueOf(parts[0], 16).intValue();
                    int second = Integer.valueOf(parts[1], 16).intValue();
                    credentialsfragment.userInput.setText(String.valueOf(first));
                    credentialsfragment.passwordInput.setText(String.valueOf(second));
                    CommandUtil.hideProgress();
                } else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 4:
        {
            InputFragment inputfragment = (InputFragment)screen;
            if(inputfragment.ready)
            {
                inputfragment.processReply(s, true);
                if(s.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                    // A name that is empty after trimming leaves the device tag and the current
                    // screen unchanged.
                    String name = inputfragment.editText.getText().toString().trim();
                    if(name.length() > 0)
                    {
                        DatabaseManager databasemanager = DatabaseManager.getInstance();
                        AppSettings appsettings = AppSettings.instance;
                        // The tag is stored under AppSettings' current device and MAC id before
                        // the screen is replaced.
                        databasemanager.updateDeviceTag(appsettings.deviceId, appsettings.macId, name);
                        // go back to the system settings screen
                        androidx.fragment.app.FragmentManager manager = inputfragment.getParentFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.mainFragment, new HomeFragment());
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                } else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 5:
        {
            SmartLineFragment smartlinefragment = (SmartLineFragment)screen;
            if(smartlinefragment.ready)
            {
                if(smartlinefragment.processReply(s, true))
                    CommandUtil.hideProgress();
                if(s.contains("ASTA:"))
                {
                    CommandUtil.hideProgress();
                    // Progress is hidden first, then command 134 is sent. The chunk size is set to
                    // 110 before delayed task 16 runs 5000 ms later. new Handler() binds to the
                    // calling thread's Looper, so this reply must arrive on a thread that has one.
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(134));
                    BleEventReceiver.chunkSize = 110;
                    (new Handler()).postDelayed(new DelayedTask(16, this), 5000L);
                } else
                if(s.contains("PNO"))
                {
                    Log.d("boolean", (new StringBuilder()).append("").append(s.contains("1")).toString());
                    // UP:1 is tested before LP:1, so a reply containing both is treated as a chunk
                    // acknowledgement.
                    if(s.contains("UP:1"))
                    {
                        // The counter is advanced before sendProgram, so the next chunk is the one
                        // sent and shown. After chunk 2 is acknowledged with chunkCount 40, the
                        // text reads "3/40".
                        smartlinefragment.sentCount++;
                        smartlinefragment.infoText.setText((new StringBuilder()).append(smartlinefragment.sentCount).append("/").append(smartlinefragment.chunkCount).toString());
                        smartlinefragment.sendChunk(smartlinefragment.sentCount);
                    } else
                    if(s.contains("LP:1"))
                    {
                        smartlinefragment.infoText.setText("update finished");
                        // Stores false under IS_UPDATE_MODE_ON only once the LP:1 reply arrives.
                        Logger.saveBoolean("IS_UPDATE_MODE_ON", false, smartlinefragment.requireContext());
                        Toast.makeText(smartlinefragment.requireContext(), "update finished", 0).show();
                    }
                }
            }
            return;
        }
        case 6:
        {
            ChannelSwitchFragment channelswitchfragment = (ChannelSwitchFragment)screen;
            if(channelswitchfragment.ready)
            {
                if(channelswitchfragment.processReply(s, true))
                    CommandUtil.hideProgress();
                if(s.contains("GEN1:"))
                {
                    // contains() matches the tag anywhere, but the fixed cut of 5 assumes the tag
                    // starts the reply. "GEN1:1F" leaves "1F", which is 31.
                    String value = s.substring(5, s.length());
                    int flags = Integer.valueOf(value, 0x10).intValue();
                    channelswitchfragment.channelSwitch1.setChecked(BitUtil.isBitSet(flags, 0));
                    channelswitchfragment.channelSwitch2.setChecked(BitUtil.isBitSet(flags, 1));
                    channelswitchfragment.channelSwitch3.setChecked(BitUtil.isBitSet(flags, 2));
                    channelswitchfragment.channelSwitch4.setChecked(BitUtil.isBitSet(flags, 3));
                    channelswitchfragment.channelSwitch5.setChecked(BitUtil.isBitSet(flags, 4));
                    Log.d("HS102_LOG", (new StringBuilder()).append("GEN1").append(String.valueOf(flags)).toString());
                } else
                if(s.contains("GEN2:"))
                {
                    // GEN2 drives only indices 3 and 4. GEN2 hides progress and GEN1 does not, so
                    // progress stays up until GEN2 arrives.
                    String value = s.substring(5, s.length());
                    int flags = Integer.valueOf(value, 0x10).intValue();
                    channelswitchfragment.channelSwitch6.setChecked(BitUtil.isBitSet(flags, 3));
                    channelswitchfragment.channelSwitch7.setChecked(BitUtil.isBitSet(flags, 4));
                    CommandUtil.hideProgress();
                } else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 7:
        {
            AdvancedFragment advancedfragment = (AdvancedFragment)screen;
            if(advancedfragment.ready)
            {
                if(advancedfragment.processReply(s, true))
                    CommandUtil.hideProgress();
                if(s.contains("GPRSGET:"))
                {
                    // 8 is the length of "GPRSGET:". Only flag index 0 is used, then address, port
                    // and time when present.
                    String parts[] = StringUtils.splitAfter(8, s, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    advancedfragment.enableSwitch.setChecked(BitUtil.isBitSet(flags, 0));
                    if(parts.length > 1)
                        advancedfragment.hostInput.setText(parts[1]);
                    if(parts.length > 2)
                        advancedfragment.portInput.setText(parts[2]);
                    if(parts.length > 3)
                        advancedfragment.timeoutInput.setText(parts[3]);
                    CommandUtil.hideProgress();
                } else
                if(s.contains("GSMQUAL:"))
                {
                    String parts[] = StringUtils.splitAfter(8, s, ",");
                    // The quality field is decimal, unlike the hex fields elsewhere in this
                    // listener.
                    int quality = Integer.parseInt(parts[0]);
                    Integer.parseInt(parts[1]);
                    int modelCode = AppSettings.instance.getModelCode();
                    // these models report the signal quality as two decimal digits in hex
                    if(modelCode == 110 || modelCode == 111 || modelCode == 112)
                        quality = (int)((float)quality / 16.0) * 10 + quality % 16;
                    String level;
                    // Bands are tested in ascending order: below 8, 8 to 15, 16 to 23, 24 to 30,
                    // exactly 31, exactly 99. Every other value from 32 up gets the last label.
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
                    CommandUtil.showDialog(advancedfragment.requireActivity(), "\u0130\u015flem Sonucu", (new StringBuilder()).append("Sinyal G\u00fcc\u00fc:").append(level).append("(").append(String.valueOf(quality)).append(")").toString(), new DialogListener(7));
                    CommandUtil.hideProgress();
                } else
                if(s.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 8:
        {
            ScheduleFragment2 schedulefragment2 = (ScheduleFragment2)screen;
            if(schedulefragment2.ready)
            {
                schedulefragment2.processReply(s, true);
                if(s.contains("ICCGET:"))
                {
                    // 7 is the length of "ICCGET:".
                    String parts[] = StringUtils.splitAfter(7, s, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    // The device counts modes from 1 and the spinner from 0: a mode field of "02"
                    // selects index 1.
                    int modeIndex = Integer.valueOf(parts[1], 16).intValue() - 1;
                    schedulefragment2.switch1.setChecked(BitUtil.isBitSet(flags, 0));
                    schedulefragment2.switch2.setChecked(BitUtil.isBitSet(flags, 1));
                    schedulefragment2.switch3.setChecked(BitUtil.isBitSet(flags, 2));
                    schedulefragment2.switch4.setChecked(BitUtil.isBitSet(flags, 3));
                    schedulefragment2.switch5.setChecked(BitUtil.isBitSet(flags, 4));
                    schedulefragment2.switch6.setChecked(BitUtil.isBitSet(flags, 5));
                    // The mode spinner is only ever shown here, never hidden, so it stays visible
                    // after a later reply without flag index 5.
                    if(BitUtil.isBitSet(flags, 5))
                        schedulefragment2.modeSpinner.setVisibility(View.VISIBLE);
                    schedulefragment2.modeSpinner.setSelection(modeIndex);
                    if(parts.length > 2)
                        schedulefragment2.timeInput.setText(parts[2]);
                    if(parts.length > 3)
                        schedulefragment2.valueInput.setText(parts[3]);
                    if(parts.length > 4)
                        schedulefragment2.extraInput.setText(parts[4]);
                    if(parts.length > 5)
                    {
                        // The level field is decimal, unlike the hex fields before it.
                        int level = Integer.valueOf(parts[5]).intValue();
                        schedulefragment2.levelSpinner.setVisibility(View.VISIBLE);
                        schedulefragment2.levelSpinner.setSelection(level);
                    } else
                    {
                        // Without a level field, the spinner is still shown but reset to 0 and
                        // disabled.
                        schedulefragment2.levelSpinner.setVisibility(View.VISIBLE);
                        schedulefragment2.levelSpinner.setSelection(0);
                        schedulefragment2.levelSpinner.setEnabled(false);
                    }
                    CommandUtil.hideProgress();
                } else
                if(s.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 9:
        {
            SetupFragment setupfragment = (SetupFragment)screen;
            if(setupfragment.ready)
            {
                setupfragment.processReply(s, true);
                if(s.equals("OK"))
                {
                    CommandUtil.hideProgress();
                    // The pin is cleared on the same device object that the new DeviceInfoFragment
                    // receives.
                    setupfragment.device.pin = "";
                    DeviceInfoFragment deviceinfofragment = new DeviceInfoFragment();
                    deviceinfofragment.device = setupfragment.device;
                    ControlActivity.instance.switchFragment(deviceinfofragment, true);
                } else
                if(s.equals("IN_USE"))
                {
                    CommandUtil.hideProgress();
                    CommandUtil.showMessage(setupfragment.requireActivity(), "Bu \u015fifre zaten kullan\u0131mda.");
                }
            }
            return;
        }
        case 10:
        {
            DeviceInfoFragment deviceinfofragment = (DeviceInfoFragment)screen;
            if(deviceinfofragment.ready)
            {
                deviceinfofragment.processReply(s, true);
                if(s.contains("GETK:"))
                {
                    // Everything after "GETK:" (5 characters) becomes the pin, which may be empty.
                    String pin = s.substring(5);
                    KeypadUserData device = deviceinfofragment.device;
                    device.pin = pin;
                    deviceinfofragment.valueText.setText(device.getPin());
                    CommandUtil.hideProgress();
                } else
                if(s.equals("OK"))
                    CommandUtil.hideProgress();
                else
                if(s.equals("K_USER_DELETED"))
                {
                    KeypadUserData device = deviceinfofragment.device;
                    device.pin = "";
                    deviceinfofragment.valueText.setText(device.getPin());
                    CommandUtil.showMessage(deviceinfofragment.requireActivity().getApplicationContext(), ScanActivity.appContext.getString(R.string.keypad_user_deleted));
                    // The device index is sent as at least two lowercase hex digits. Index 10
                    // gives "0a" and index 300 gives "12c".
                    SessionManager.getInstance().sendCommand(CommandUtil.buildParamCommand(String.format("%02x", new Object[] {
                        Integer.valueOf(deviceinfofragment.device.index)
                    }), 119));
                    CommandUtil.hideProgress();
                }
            }
            return;
        }
        case 11:
        {
            OptionListFragment optionlistfragment = (OptionListFragment)screen;
            // Screen 11 parses nothing itself. Progress is hidden only when processReply returns
            // true.
            if(optionlistfragment.ready && optionlistfragment.processReply(s, true))
                CommandUtil.hideProgress();
            return;
        }
        case 12:
        {
            MaintenanceModeFragment settingsfragment = (MaintenanceModeFragment)screen;
            if(settingsfragment.ready)
            {
                if(settingsfragment.processReply(s, true))
                    CommandUtil.hideProgress();
                // The tag is matched without a colon, yet six characters are skipped: "MMODE" plus
                // the one after it. Fields 1 to 3 are hex spinner positions, and false selects
                // them without animation.
                if(s.contains("MMODE"))
                {
                    String parts[] = StringUtils.splitAfter(6, s, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    settingsfragment.powerSwitch.setChecked(BitUtil.isBitSet(flags, 0));
                    settingsfragment.timerSwitch.setChecked(BitUtil.isBitSet(flags, 1));
                    settingsfragment.scheduleSwitch.setChecked(BitUtil.isBitSet(flags, 2));
                    settingsfragment.modeSpinner.setSelection(Integer.valueOf(parts[1], 16).intValue(), false);
                    settingsfragment.daySpinner.setSelection(Integer.valueOf(parts[2], 16).intValue(), false);
                    settingsfragment.hourSpinner.setSelection(Integer.valueOf(parts[3], 16).intValue(), false);
                    // This reply keeps progress up while commands are queued. The OK test below
                    // uses contains(), so "OK:..." replies also hide progress.
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(s.contains("OK"))
                    CommandUtil.hideProgress();
            }
            return;
        }
        case 13:
        {
            MonitoringFragment loadingfragment = (MonitoringFragment)screen;
            if(loadingfragment.ready)
            {
                loadingfragment.processReply(s, true);
                if(s.contains("ZONSTAT:"))
                {
                    // 8 is the length of "ZONSTAT:". Fields 0 and 1 are hex masks for the main and
                    // extra zone rows.
                    String parts[] = s.substring(8).split(",");
                    int zoneBits = Integer.parseInt(parts[0], 16);
                    int extraZoneBits = Integer.parseInt(parts[1], 16);
                    // Every main zone is made visible first, so the colouring pass covers all of
                    // them. Extra zones keep whatever visibility the last WCGET reply gave them.
                    for(int i = 0; i < loadingfragment.topGrid.getChildCount(); i++)
                        loadingfragment.topGrid.getChildAt(i).setVisibility(View.VISIBLE);
                    // colour each visible zone by its status bit
                    for(int i = 0; i < loadingfragment.topGrid.getChildCount(); i++)
                    {
                        View child = loadingfragment.topGrid.getChildAt(i);
                        if(child.getVisibility() == View.VISIBLE)
                        {
                            if(BitUtil.isBitSet(zoneBits, i))
                                child.setBackgroundResource(R.color.zone_set);
                            else
                                child.setBackgroundResource(R.color.zone_clear);
                        }
                    }
                    // Extra zones made invisible by an earlier WCGET reply are skipped and keep
                    // their previous background.
                    for(int i = 0; i < loadingfragment.bottomGrid.getChildCount(); i++)
                    {
                        View child = loadingfragment.bottomGrid.getChildAt(i);
                        if(child.getVisibility() == View.VISIBLE)
                        {
                            if(BitUtil.isBitSet(extraZoneBits, i))
                                child.setBackgroundResource(R.color.zone_set);
                            else
                                child.setBackgroundResource(R.color.zone_clear);
                        }
                    }
                    // This screen hides its own per-section loading views instead of the shared
                    // progress.
                    loadingfragment.progressA.setVisibility(View.GONE);
                } else
                if(s.contains("GETDTA:"))
                {
                    // 7 is the length of "GETDTA:". Date and time are shown joined by a space.
                    String parts[] = s.substring(7).split(",");
                    String date = parts[0];
                    String time = parts[1];
                    loadingfragment.statusText.setText(date + " " + time);
                    loadingfragment.progressB.setVisibility(View.GONE);
                } else
                if(s.contains("WCGET:"))
                {
                    // The count is hex: "WCGET:0A" shows the first 10 extra zones. The rest become
                    // INVISIBLE, which, unlike GONE, keeps their space in the layout.
                    int count = Integer.parseInt(s.substring(6), 16);
                    for(int i = 0; i < loadingfragment.bottomGrid.getChildCount(); i++)
                    {
                        View child = loadingfragment.bottomGrid.getChildAt(i);
                        if(i < count)
                            child.setVisibility(View.VISIBLE);
                        else
                            child.setVisibility(View.INVISIBLE);
                    }
                    loadingfragment.progressC.setVisibility(View.GONE);
                }
            }
            return;
        }
        case 14:
        {
            NotificationSettingsFragment preferencesfragment = (NotificationSettingsFragment)screen;
            if(preferencesfragment.ready)
            {
                if(preferencesfragment.processReply(s, true))
                    CommandUtil.hideProgress();
                if(s.contains("NOTS:"))
                {
                    // 5 is the length of "NOTS:". Flag indices 0 to 5 go to the six boxes in
                    // order.
                    String value = s.substring(5, s.length());
                    int flags = Integer.valueOf(value, 0x10).intValue();
                    preferencesfragment.channel1Switch.setChecked(BitUtil.isBitSet(flags, 0));
                    preferencesfragment.channel2Switch.setChecked(BitUtil.isBitSet(flags, 1));
                    preferencesfragment.channel3Switch.setChecked(BitUtil.isBitSet(flags, 2));
                    preferencesfragment.channel4Switch.setChecked(BitUtil.isBitSet(flags, 3));
                    preferencesfragment.channel5Switch.setChecked(BitUtil.isBitSet(flags, 4));
                    preferencesfragment.channel6Switch.setChecked(BitUtil.isBitSet(flags, 5));
                    CommandUtil.hideProgress();
                } else
                if(s.equals("OK"))
                    CommandUtil.hideProgress();
                else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 15:
        {
            PowerSettingsFragment powersettingsfragment = (PowerSettingsFragment)screen;
            if(powersettingsfragment.ready)
            {
                if(powersettingsfragment.processReply(s, true))
                    CommandUtil.hideProgress();
                if(s.contains("PCGET:"))
                {
                    // 6 is the length of "PCGET:". Flag indices 0 to 2 are followed by up to four
                    // optional text fields.
                    String parts[] = StringUtils.splitAfter(6, s, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    powersettingsfragment.firstSwitch.setChecked(BitUtil.isBitSet(flags, 0));
                    powersettingsfragment.secondSwitch.setChecked(BitUtil.isBitSet(flags, 1));
                    powersettingsfragment.thirdSwitch.setChecked(BitUtil.isBitSet(flags, 2));
                    if(parts.length > 1)
                        powersettingsfragment.firstField.setText(parts[1]);
                    if(parts.length > 2)
                        powersettingsfragment.secondField.setText(parts[2]);
                    if(parts.length > 3)
                        powersettingsfragment.thirdField.setText(parts[3]);
                    if(parts.length > 4)
                        powersettingsfragment.fourthField.setText(parts[4]);
                    CommandUtil.hideProgress();
                } else
                if(s.equals("OK"))
                    CommandUtil.hideProgress();
                else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 16:
        {
            TimerScheduleFragment timerschedulefragment = (TimerScheduleFragment)screen;
            if(timerschedulefragment.ready)
            {
                timerschedulefragment.processReply(s, true);
                if(s.contains("GETRELS:"))
                {
                    // 8 is the length of "GETRELS:".
                    String value = s.substring(8, s.length());
                    int flags = Integer.valueOf(value, 0x10).intValue();
                    timerschedulefragment.powerSwitch.setChecked(BitUtil.isBitSet(flags, 0));
                    timerschedulefragment.firstSwitch.setChecked(BitUtil.isBitSet(flags, 1));
                    timerschedulefragment.secondSwitch.setChecked(BitUtil.isBitSet(flags, 2));
                    timerschedulefragment.thirdSwitch.setChecked(BitUtil.isBitSet(flags, 3));
                    timerschedulefragment.timerSwitch.setChecked(BitUtil.isBitSet(flags, 4));
                    // Flag index 0 sets checkBoxAll, and its state picks one of two button labels.
                    // The REL_ replies below reuse the same two labels.
                    if(timerschedulefragment.powerSwitch.isChecked())
                        timerschedulefragment.syncButton.setText(timerschedulefragment.getString(R.string.relay_on));
                    else
                        timerschedulefragment.syncButton.setText(timerschedulefragment.getString(R.string.relay_off));
                    // The time rows are GONE, not merely invisible, while the timer flag is off.
                    if(timerschedulefragment.timerSwitch.isChecked())
                    {
                        timerschedulefragment.startLayout.setVisibility(View.VISIBLE);
                        timerschedulefragment.endLayout.setVisibility(View.VISIBLE);
                    } else
                    {
                        timerschedulefragment.startLayout.setVisibility(View.GONE);
                        timerschedulefragment.endLayout.setVisibility(View.GONE);
                    }
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(s.contains("GETRELT:"))
                {
                    String parts[] = StringUtils.splitAfter(8, s, ",");
                    String start = parts[0];
                    String end = parts[1];
                    // A start field containing "FF" leaves all four spinners as they were, and
                    // only the start field is tested. Times are decimal "HH:MM": "07:30" selects
                    // hour 7 and minute 30.
                    if(!start.contains("FF"))
                    {
                        String startParts[] = start.split(":");
                        timerschedulefragment.startHourSpinner.setSelection(Integer.valueOf(startParts[0]).intValue());
                        timerschedulefragment.startMinuteSpinner.setSelection(Integer.valueOf(startParts[1]).intValue());
                        String endParts[] = end.split(":");
                        timerschedulefragment.endHourSpinner.setSelection(Integer.valueOf(endParts[0]).intValue());
                        timerschedulefragment.endMinuteSpinner.setSelection(Integer.valueOf(endParts[1]).intValue());
                    }
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(s.contains("RELAMP:"))
                {
                    // The amp value is decimal and counts from 1: "RELAMP:3" selects index 2.
                    int amp = Integer.parseInt(s.substring(7, s.length()));
                    timerschedulefragment.modeSpinner.setSelection(amp - 1);
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(s.contains("REL_OPENED"))
                {
                    timerschedulefragment.powerSwitch.setChecked(true);
                    timerschedulefragment.syncButton.setText(timerschedulefragment.getString(R.string.relay_on));
                    CommandUtil.hideProgress();
                } else
                if(s.contains("REL_CLOSED"))
                {
                    timerschedulefragment.powerSwitch.setChecked(false);
                    timerschedulefragment.syncButton.setText(timerschedulefragment.getString(R.string.relay_off));
                    CommandUtil.hideProgress();
                } else
                if(s.contains("REL_PULSED"))
                {
                    timerschedulefragment.powerSwitch.setChecked(false);
                    timerschedulefragment.syncButton.setText(timerschedulefragment.getString(R.string.relay_off));
                    CommandUtil.hideProgress();
                } else
                if(s.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(s.equals("WrongRC"))
                    CommandUtil.hideProgress();
            }
            return;
        }
        case 17:
        {
            ConfigFragment configfragment = (ConfigFragment)screen;
            if(configfragment.ready)
            {
                if(configfragment.processReply(s, true))
                    CommandUtil.hideProgress();
                if(s.contains("RASGET:"))
                {
                    // 7 is the length of "RASGET:".
                    String parts[] = StringUtils.splitAfter(7, s, ",");
                    int flags = Integer.valueOf(parts[0], 16).intValue();
                    configfragment.enableSwitch.setChecked(BitUtil.isBitSet(flags, 0));
                    if(parts.length > 1)
                        configfragment.nameField.setText(parts[1]);
                    CommandUtil.hideProgress();
                } else
                if(s.equals("OK"))
                {
                    if(SessionManager.getInstance().commandQueue.size() == 0)
                        CommandUtil.hideProgress();
                } else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 18:
        {
            ControllerCountFragment controllercountfragment = (ControllerCountFragment)screen;
            if(controllercountfragment.ready)
            {
                controllercountfragment.processReply(s, true);
                if(s.equals("RF_CNT_LEARN_STARTED"))
                {
                    // This reply only changes the dialog's text and leaves it shown until a later
                    // result. Nothing happens if no dialog exists.
                    Context context = controllercountfragment.requireActivity();
                    ProgressDialog progressDialog = CommandUtil.progressDialog;
                    if(progressDialog != null)
                        progressDialog.setMessage(context.getString(R.string.learning_started));
                } else
                if(s.equals("RF_CONT_ALRDY_KNO"))
                {
                    CommandUtil.showMessage(controllercountfragment.requireActivity(), controllercountfragment.getString(R.string.rf_controller_already_known));
                    CommandUtil.hideProgress();
                } else
                if(s.equals("RF_CONT_NO_SPACE"))
                {
                    CommandUtil.showMessage(controllercountfragment.requireActivity(), controllercountfragment.getString(R.string.rf_controller_no_space));
                    CommandUtil.hideProgress();
                } else
                if(s.contains("RF_LEARN_TIMEOUT"))
                {
                    CommandUtil.showMessage(controllercountfragment.requireActivity(), controllercountfragment.getString(R.string.rf_learn_timeout));
                    CommandUtil.hideProgress();
                } else
                if(s.contains("LEARNED_SUC:"))
                {
                    CommandUtil.showMessage(controllercountfragment.requireActivity(), controllercountfragment.getString(R.string.rf_controller_learned));
                    // 12 is the length of "LEARNED_SUC:". The remainder needs at least one comma:
                    // "LEARNED_SUC:1234ABCD,01" stores "1234ABCD" and "01" along with the entered
                    // count text.
                    String parts[] = s.substring(12, s.length()).split(",");
                    DatabaseManager databasemanager = DatabaseManager.getInstance();
                    AppSettings appsettings = AppSettings.instance;
                    databasemanager.addRfController(appsettings.deviceId, appsettings.macId, parts[0], controllercountfragment.countField.getText().toString(), parts[1]);
                    // Progress is hidden before delayed task 17 is posted for 500 ms later, on the
                    // calling thread's Looper.
                    CommandUtil.hideProgress();
                    (new Handler()).postDelayed(new DelayedTask(17, this), 500L);
                } else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        // Screens 19 to 25, 27 and 28 are handled in their own methods, and each checks ready
        // itself.
        case 19:
            handleRfList(s);
            return;
        case 20:
            handleRfControllerMain(s);
            return;
        case 21:
            handleRfDeleted(s);
            return;
        case 22:
            handleSmsReply(s);
            return;
        case 23:
            handleUpdateReply(s);
            return;
        case 24:
            handleSystemSettings(s);
            return;
        case 25:
            handleTimeSettings(s);
            return;
        case 26:
        {
            RelayFragment relayfragment = (RelayFragment)screen;
            if(relayfragment.ready)
            {
                relayfragment.processReply(s, true);
                // contains() is used, so any reply with OK in it hides progress.
                if(s.contains("OK"))
                    CommandUtil.hideProgress();
                else
                if(!s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        case 27:
            handleUserAdded(s);
            return;
        case 28:
            handleUserList(s);
            return;
        // The constructors only hand out ids 0 to 29, so default is reached only with screenId 29,
        // the DeviceDetailFragment2 constructor.
        default:
        {
            DeviceDetailFragment2 devicedetailfragment2 = (DeviceDetailFragment2)screen;
            if(devicedetailfragment2.ready)
            {
                devicedetailfragment2.processReply(s, true);
                if(s.equals("CLIENT_DELETED"))
                {
                    SQLiteOpenHelper helper = DatabaseManager.getInstance();
                    AppSettings appsettings = AppSettings.instance;
                    String deviceId = appsettings.deviceId;
                    String macId = appsettings.macId;
                    String userId = devicedetailfragment2.userId;
                    // The local user row is matched by MAC id, the screen's deviceKey and the
                    // device id. The screen is then flagged for reload before onSelected.
                    helper.getReadableDatabase().delete("USERS", "DEVICE_MAC_ID=? AND USER_ID=? AND DEVICE_ID=?", new String[] {
                        String.valueOf(macId), String.valueOf(userId), String.valueOf(deviceId)
                    });
                    CommandUtil.showMessage(devicedetailfragment2.requireActivity(), devicedetailfragment2.getString(R.string.user_deleted));
                    CommandUtil.hideProgress();
                    devicedetailfragment2.reloadList = true;
                    devicedetailfragment2.goBack();
                } else
                if(s.equals("CLIENT_NOT_DELETED"))
                {
                    CommandUtil.hideProgress();
                    CommandUtil.showMessage(devicedetailfragment2.requireActivity(), devicedetailfragment2.getString(R.string.operation_failed));
                } else
                if(s.equals("MASTER_CNOT_DELETED"))
                {
                    CommandUtil.hideProgress();
                    CommandUtil.showMessage(devicedetailfragment2.requireActivity(), devicedetailfragment2.getString(R.string.master_cannot_be_deleted));
                } else
                if(s.contains("CHKUS:"))
                {
                    String value = s.substring(6, s.length());
                    // Any CHKUS reply marks the user as master. Only a value of exactly "1" sets
                    // pendingAuth, and anything else clears it.
                    devicedetailfragment2.shareAllowed = true;
                    if(value.equals("1"))
                        devicedetailfragment2.masterOnly = true;
                    else
                        devicedetailfragment2.masterOnly = false;
                    CommandUtil.hideProgress();
                } else
                if(s.contains("USAUTH:"))
                {
                    String value = s.substring(7, s.length());
                    devicedetailfragment2.relayAllowed = true;
                    // USAUTH carries a hex value: "USAUTH:0A" stores 10.
                    devicedetailfragment2.relayState = Integer.valueOf(value, 16).intValue();
                    CommandUtil.hideProgress();
                } else
                if(!s.contains("OK:") && !s.equals("WrongRC"))
                    s.equals("UnknownDevice");
            }
            return;
        }
        }
    }

    /**
     * Handles replies for screen 21. A screen that is not ready returns inside label0, and so does
     * RF_CONT_DELETED. Every other reply from a ready screen falls to the checks after the block,
     * where WrongRC is not singled out.
     */
    private final void handleRfDeleted(String s)
    {
        DeviceDetailFragment devicedetailfragment;
label0:
        {
            devicedetailfragment = (DeviceDetailFragment)screen;
            if(devicedetailfragment.ready)
            {
                devicedetailfragment.processReply(s, true);
                if(!s.equals("RF_CONT_DELETED"))
                    break label0;
                CommandUtil.showMessage(devicedetailfragment.requireActivity(), devicedetailfragment.getString(R.string.rf_controller_deleted));
                SQLiteOpenHelper helper = DatabaseManager.getInstance();
                AppSettings appsettings = AppSettings.instance;
                String deviceId = appsettings.deviceId;
                String macId = appsettings.macId;
                String controllerId = devicedetailfragment.deviceName;
                // The local controller row is matched by MAC id, the screen's deviceName and the
                // device id. The screen is then left through onBackPressed before progress is
                // hidden.
                helper.getReadableDatabase().delete("RFCONTROLLERS", "DEVICE_MAC_ID=? AND RFCONTROLLER_ID=? AND DEVICE_ID=?", new String[] {
                    String.valueOf(macId), String.valueOf(controllerId), String.valueOf(deviceId)
                });
                devicedetailfragment.requireActivity().onBackPressed();
                CommandUtil.hideProgress();
            }
            return;
        }
        if(s.equals("RF_CONT_NOT_DELETED"))
        {
            CommandUtil.showMessage(devicedetailfragment.requireActivity(), devicedetailfragment.getString(R.string.rf_controller_not_deleted));
            CommandUtil.hideProgress();
        } else
        if(s.equals("OK"))
        {
            if(SessionManager.getInstance().commandQueue.size() == 0)
                CommandUtil.hideProgress();
        } else
        {
            s.equals("UnknownDevice");
        }
    }

    private final void handleRfList(String s)
    {
        DeviceListFragment devicelistfragment = (DeviceListFragment)screen;
        if(devicelistfragment.ready)
        {
            devicelistfragment.processReply(s, true);
            if(s.contains("GETRFC:"))
            {
                String parts[] = StringUtils.splitAfter(7, s, ",");
                ItemAdapter devicelistadapter = devicelistfragment.adapter;
                // The adapter is emptied and redrawn before it is refilled.
                // DeviceListFragment.devices is only appended to here and is never cleared.
                devicelistadapter.items.clear();
                devicelistadapter.notifyDataSetChanged();
                for(int i = 0; i < parts.length; i++)
                    if(parts[i].length() > 9)
                    {
                        // Each entry is an 8-character id followed by a 2-character value:
                        // "1234ABCD01" gives ("1234ABCD", "01"). Entries of 9 characters or fewer
                        // are skipped.
                        String controllerId = parts[i].substring(0, 8);
                        String value = parts[i].substring(8, 10);
                        devicelistfragment.adapter.addAlarm(new StringPair(controllerId, value));
                        DeviceListFragment.savedItems.add(new StringPair(controllerId, value));
                    }

                devicelistfragment.adapter.notifyDataSetChanged();
                CommandUtil.hideProgress();
                return;
            }
            if(!s.equals("OK"))
            {
                s.equals("UnknownDevice");
                return;
            }
            if(SessionManager.getInstance().commandQueue.size() == 0)
                CommandUtil.hideProgress();
        }
    }

    /**
     * Handles replies for screen 20. OK returns inside label0, and other replies from a ready
     * screen reach the NOT check below.
     */
    private final void handleRfControllerMain(String s)
    {
        MainMenuFragment mainmenufragment;
label0:
        {
            mainmenufragment = (MainMenuFragment)screen;
            if(mainmenufragment.ready)
            {
                mainmenufragment.processReply(s, true);
                if(!s.equals("OK"))
                    break label0;
                if(SessionManager.getInstance().commandQueue.size() == 0)
                    CommandUtil.hideProgress();
            }
            return;
        }
        if(s.equals("NOT"))
        {
            if(SessionManager.getInstance().commandQueue.size() == 0)
                CommandUtil.hideProgress();
            // The failure message is shown even when queued commands keep progress up.
            CommandUtil.showMessage(mainmenufragment.requireActivity().getApplicationContext(), mainmenufragment.getString(R.string.operation_failed));
        } else
        {
            s.equals("UnknownDevice");
        }
    }

    private final void handleSmsReply(String s)
    {
        AlarmSettingsFragment alarmsettingsfragment = (AlarmSettingsFragment)screen;
        if(alarmsettingsfragment.ready)
        {
            if(alarmsettingsfragment.processReply(s, true))
                CommandUtil.hideProgress();
            // 7 is the length of "SMSGET:". Flag indices 0 to 2 are followed by up to four
            // optional text fields.
            if(s.contains("SMSGET:"))
            {
                String parts[] = StringUtils.splitAfter(7, s, ",");
                int flags = Integer.valueOf(parts[0], 16).intValue();
                alarmsettingsfragment.enableSwitch.setChecked(BitUtil.isBitSet(flags, 0));
                alarmsettingsfragment.secondSwitch.setChecked(BitUtil.isBitSet(flags, 1));
                alarmsettingsfragment.thirdSwitch.setChecked(BitUtil.isBitSet(flags, 2));
                if(parts.length > 1)
                    alarmsettingsfragment.firstField.setText(parts[1]);
                if(parts.length > 2)
                    alarmsettingsfragment.secondField.setText(parts[2]);
                if(parts.length > 3)
                    alarmsettingsfragment.thirdField.setText(parts[3]);
                if(parts.length > 4)
                    alarmsettingsfragment.fourthField.setText(parts[4]);
                CommandUtil.hideProgress();
            } else
            if(s.equals("OK"))
            {
                if(SessionManager.getInstance().commandQueue.size() == 0)
                    CommandUtil.hideProgress();
            } else
            if(!s.equals("WrongRC"))
                s.equals("UnknownDevice");
        }
    }

    /**
     * Handles replies for screen 24. SVER returns inside label0, and other replies from a ready
     * screen reach the checks below. A screen that is not ready gets nothing.
     */
    private final void handleSystemSettings(String s)
    {
        HomeFragment homefragment = (HomeFragment)screen;
label0:
        {
            if(homefragment.ready)
            {
                homefragment.processReply(s, true);
                if(!s.contains("SVER:"))
                    break label0;
                // 5 is the length of "SVER:". "SVER:2.1,3.4" shows "2.1/3.4" and stores both
                // values for the current device id. Both fields must be present.
                String parts[] = StringUtils.splitAfter(5, s, ",");
                String hardwareVersion = parts[0];
                String softwareVersion = parts[1];
                homefragment.statusText.setText((new StringBuilder()).append(hardwareVersion).append("/").append(softwareVersion).toString());
                DatabaseManager.getInstance().updateSoftwareInfo(AppSettings.instance.deviceId, hardwareVersion, softwareVersion);
                CommandUtil.hideProgress();
            }
            return;
        }
        if(s.contains("DNAME:"))
        {
            // An empty name is ignored. DNAME never hides progress.
            String name = s.substring(6, s.length());
            if(name.length() > 0)
            {
                DatabaseManager databasemanager = DatabaseManager.getInstance();
                AppSettings appsettings = AppSettings.instance;
                databasemanager.updateDeviceTag(appsettings.deviceId, appsettings.macId, name);
                homefragment.tagText.setText(name);
            }
        } else
        if(s.contains("GADC:"))
        {
            homefragment.infoText.setText(s.substring(5, s.length()));
            CommandUtil.hideProgress();
        } else
        if(s.equals("OK"))
        {
            if(SessionManager.getInstance().commandQueue.size() == 0)
                CommandUtil.hideProgress();
            // At most one disconnect happens. Flag A is tested with mode 2, then B with mode 1,
            // then C with mode 3 or 1.
            if(homefragment.enabledFlagA && SessionManager.getInstance().mode == 2)
                SessionManager.getInstance().disconnect();
            else
            if(homefragment.enabledFlagB && SessionManager.getInstance().mode == 1)
                SessionManager.getInstance().disconnect();
            else
            if(homefragment.enabledFlagC && (SessionManager.getInstance().mode == 3 || SessionManager.getInstance().mode == 1))
                SessionManager.getInstance().disconnect();
            // All three flags are reset after every OK, whether or not a disconnect happened.
            homefragment.enabledFlagA = Boolean.FALSE;
            homefragment.enabledFlagB = Boolean.FALSE;
            homefragment.enabledFlagC = Boolean.FALSE;
        } else
        if(s.equals("NOT"))
        {
            if(SessionManager.getInstance().commandQueue.size() == 0)
                CommandUtil.hideProgress();
            CommandUtil.showMessage(homefragment.requireActivity().getApplicationContext(), homefragment.getString(R.string.operation_failed));
        } else
        if(!s.equals("WrongRC"))
            s.equals("UnknownDevice");
    }

    private final void handleTimeSettings(String s)
    {
        ScheduleFragment schedulefragment = (ScheduleFragment)screen;
        if(schedulefragment.ready)
        {
            schedulefragment.processReply(s, true);
            if(s.contains("TTGET:"))
            {
                String value = s.substring(6, s.length());
                // "0" shows the sync layout (0 is View.VISIBLE, 8 is View.GONE) and requests
                // command 31 without hiding progress. "1" shows the manual layout. "2" and any
                // other value change nothing.
                if(value.equals("0"))
                {
                    schedulefragment.enableSwitch.setChecked(true);
                    schedulefragment.containerLayout.setVisibility(0);
                    schedulefragment.timeLayout.setVisibility(8);
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(31));
                } else
                if(value.equals("1"))
                {
                    schedulefragment.enableSwitch.setChecked(false);
                    schedulefragment.containerLayout.setVisibility(8);
                    schedulefragment.timeLayout.setVisibility(0);
                } else
                {
                    value.equals("2");
                }
                return;
            }
            if(s.contains("TZGET:"))
            {
                // The zone index is hex: "TZGET:0C" selects 12.
                int zone = Integer.valueOf(s.substring(6, s.length()), 16).intValue();
                schedulefragment.zoneSpinner.setSelection(zone);
                CommandUtil.hideProgress();
                return;
            }
            if(s.contains("GETDTA:"))
            {
                String parts[] = StringUtils.splitAfter(7, s, ",");
                String date = parts[0];
                String time = parts[1];
                schedulefragment.titleText.setText((new StringBuilder()).append(date).append(" ").append(time).toString());
                CommandUtil.hideProgress();
                return;
            }
            // contains() is used, so any reply with OK in it counts here.
            if(s.contains("OK"))
            {
                if(SessionManager.getInstance().commandQueue.size() == 0)
                    CommandUtil.hideProgress();
                return;
            }
            if(!s.equals("WrongRC"))
                s.equals("UnknownDevice");
        }
    }

    /**
     * Handles replies for screen 23. UIPP returns inside label0, and other replies from a ready
     * screen reach the OK check.
     */
    private final void handleUpdateReply(String s)
    {
        ProfileFragment profilefragment = (ProfileFragment)screen;
label0:
        {
            if(profilefragment.ready)
            {
                if(profilefragment.processReply(s, true))
                    CommandUtil.hideProgress();
                if(!s.contains("UIPP:"))
                    break label0;
                // 5 is the length of "UIPP:". Fields 0 and 1 fill the name and address, so both
                // must be present.
                String parts[] = StringUtils.splitAfter(5, s, ",");
                String name = parts[0];
                String address = parts[1];
                profilefragment.nameField.setText(name);
                profilefragment.addressField.setText(address);
                CommandUtil.hideProgress();
                CommandUtil.hideProgress();
            }
            return;
        }
        // Only when the last queued command is acknowledged does this screen hide progress and
        // disconnect the session.
        if(s.contains("OK"))
        {
            if(SessionManager.getInstance().commandQueue.size() == 0)
            {
                CommandUtil.hideProgress();
                SessionManager.getInstance().disconnect();
            }
        }
    }

    /**
     * Handles replies for screen 27. The result checks are two separate ifs, so after
     * CLIENT_USER_ADDED or CLIENT_NOT_ADDED the ID_ALREADY_EXIST test still runs.
     */
    private final void handleUserAdded(String s)
    {
        PinFragment pinfragment = (PinFragment)screen;
        if(pinfragment.ready)
        {
            pinfragment.processReply(s, true);
            if(s.contains("CLIENT_USER_ADDED"))
            {
                // parts[1] is the text after the first comma, so the reply needs at least one
                // comma. It is stored with the entered password, its repeat and the pin.
                String parts[] = s.split(",");
                String pin = pinfragment.pinInput.getText().toString().trim();
                String password = pinfragment.newPinInput.getText().toString().trim();
                String passwordAgain = pinfragment.confirmPinInput.getText().toString().trim();
                DatabaseManager.getInstance().addUser(AppSettings.instance.deviceId, AppSettings.instance.macId, password, passwordAgain, pin, parts[1]);
                // leave this screen
                androidx.fragment.app.FragmentManager manager = pinfragment.getParentFragmentManager();
                manager.popBackStack();
                Toast.makeText(pinfragment.requireActivity(), pinfragment.getString(R.string.user_added), 0).show();
                CommandUtil.hideProgress();
            } else
            if(s.equals("CLIENT_NOT_ADDED"))
            {
                CommandUtil.showMessage(pinfragment.requireActivity(), pinfragment.getString(R.string.user_not_added));
                if(SessionManager.getInstance().commandQueue.size() == 0)
                    CommandUtil.hideProgress();
            }
            if(s.equals("ID_ALREADY_EXIST"))
            {
                CommandUtil.showMessage(pinfragment.requireActivity(), pinfragment.getString(R.string.id_already_exists));
                if(SessionManager.getInstance().commandQueue.size() == 0)
                    CommandUtil.hideProgress();
            } else
            if(!s.contains("OK:") && !s.equals("WrongRC"))
                s.equals("UnknownDevice");
        }
    }

    /**
     * Handles replies for screen 28. GETALLU returns inside label0, and other replies from a ready
     * screen fall to the check below.
     */
    private final void handleUserList(String s)
    {
        DeviceListFragment2 devicelistfragment2;
label0:
        {
            devicelistfragment2 = (DeviceListFragment2)screen;
            if(devicelistfragment2.ready)
            {
                devicelistfragment2.processReply(s, true);
                if(!s.contains("GETALLU:"))
                    break label0;
                // 8 is the length of "GETALLU:".
                String parts[] = StringUtils.splitAfter(8, s, ",");
                ItemAdapter adapter = devicelistfragment2.adapter;
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                for(int i = 0; i < parts.length; i++)
                    if(parts[i].length() > 9)
                    {
                        // Entries are 4 + 4 + 2 characters: "AAAABBBB01" gives ("AAAA", "BBBB",
                        // "01"). Entries of 9 characters or fewer are skipped.
                        String first = parts[i].substring(0, 4);
                        String second = parts[i].substring(4, 8);
                        String third = parts[i].substring(8, 10);
                        devicelistfragment2.adapter.addTimer(new Schedule(first, second, third));
                        DeviceListFragment2.schedules.add(new Schedule(first, second, third));
                    }

                devicelistfragment2.adapter.notifyDataSetChanged();
                CommandUtil.hideProgress();
            }
            return;
        }
        if(!s.equals("WrongRC"))
            s.equals("UnknownDevice");
    }
}
