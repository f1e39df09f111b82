/*
 * Routes text replies from a device session to the one screen that built this listener, and
 * updates that screen's widgets, the local database and shared settings. Each constructor pairs
 * one fragment type with a fixed screen id and a name passed up to MessageListener, and `onStart`,
 * `onMessage` and `onStop` all switch on that id. Most branches first check the fragment's `ready`
 * flag and pass the reply to its `processReply`. They then match the reply by prefix or exact text
 * and parse its comma-separated fields. The progress indicator is hidden only once
 * `SessionManager`'s `commandQueue` is empty. Static fields on `DeviceControlFragment`,
 * `CommandUtil` and `AppSettings.current` hold state shared beyond one instance.
 */
package app.screens;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AlertDialog;
import app.dialogs.DialogClickListener;
import app.util.CommandUtil;
import app.core.AppSettings;
import app.core.BaseFragment;
import app.database.DatabaseManager;
import logging.Logger;
import app.model.DeviceCredentials;
import androidx.core.app.ActivityCompat;
import app.ble.MessageListener;
import app.ble.SessionManager;
import app.menu.ActionHandler;
import app.util.DelayedTask;
import app.util.BitUtil;
import app.util.StringUtils;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

import java.util.ArrayList;

/**
 * One instance serves one screen for its whole life, because the screen id and target are final
 * and fixed in the constructor. Each branch of the callbacks casts `target` back to the fragment
 * type that its id was paired with.
 */
public final class DeviceMessageHandler extends MessageListener {
    /**
     * Stored as `BaseFragment`, so each `onMessage` branch must cast it. The cast only succeeds
     * because each constructor binds a specific fragment class to a specific `screenId`.
     */
    public final BaseFragment target;
    /**
     * Takes the values 0 to 9, one per constructor. Any other value falls into the empty default
     * cases, so the listener would ignore every reply.
     */
    public final int screenId;

    /**
     * Id 3 feeds the zone-learning branch, which reacts to the `RF_ZN_LEARN_STARTED`, `RF_ZONE_*`,
     * `LEARNED_SUC` and `RF_LEARN_TIMEOUT` replies and stores learned zones.
     */
    public DeviceMessageHandler(ZoneCountFragment fragment) {
        super("DSWirelessZoneIntroduce");
        this.screenId = 3;
        this.target = fragment;
    }

    /**
     * Id 4 feeds the zone-list branch. It pages through `GETRFZ` replies ten entries at a time and
     * applies `RFZNBA` bit masks to the listed zones.
     */
    public DeviceMessageHandler(DeviceListFragment3 fragment) {
        super("DSWirelessZoneListFragment");
        this.screenId = 4;
        this.target = fragment;
    }

    /**
     * Id 5 feeds the branch that only reacts to the `OK` and `NOT` replies.
     */
    public DeviceMessageHandler(DevicePanelFragment fragment) {
        super("DSWirelessZoneMain");
        this.screenId = 5;
        this.target = fragment;
    }

    /**
     * Id 1 feeds the branch that fills the fragment's adapter from the hex fields of a `WGET`
     * reply.
     */
    public DeviceMessageHandler(RemoteListFragment fragment) {
        super("DSWiredZoneMainFragment");
        this.screenId = 1;
        this.target = fragment;
    }

    /**
     * Id 9 feeds the report branch. It turns `REP` entries into `ReportItem` rows typed by their
     * second character.
     */
    public DeviceMessageHandler(ReportFragment fragment) {
        super("ReportFragment");
        this.screenId = 9;
        this.target = fragment;
    }

    /**
     * Id 2 feeds a branch that only hides the progress indicator when a `WGET` reply arrives.
     */
    public DeviceMessageHandler(ZoneDetailFragment fragment) {
        super("DSWiredZoneSettingFragment");
        this.screenId = 2;
        this.target = fragment;
    }

    /**
     * Id 6 feeds the zone-settings branch. It maps eight bits of a `WSGET` reply onto switches and
     * handles zone-deletion replies.
     */
    public DeviceMessageHandler(ConfigFragment3 fragment) {
        super("DSWirelessZoneSettingFragment");
        this.screenId = 6;
        this.target = fragment;
    }

    /**
     * Id 8 feeds a branch that takes no action on replies.
     */
    public DeviceMessageHandler(MenuFragment fragment) {
        super("DeviceSettingsFragment");
        this.screenId = 8;
        this.target = fragment;
    }

    /**
     * Id 0 feeds the network-settings branch. It handles the `WFGET`, `LOCGET`, `STAIPGET`,
     * `WIFISUCCESS`, `WIFIFAIL`, `SSID`, `WIFIQUAL` and `OK` replies.
     */
    public DeviceMessageHandler(ConfigFragment2 fragment) {
        super("DSWifiSettingsFragment");
        this.screenId = 0;
        this.target = fragment;
    }

    /**
     * Id 7 is the only screen with work in `onStart` and `onStop`. Its `onMessage` branch is the
     * only one that runs without a `ready` check.
     */
    public DeviceMessageHandler(DeviceControlFragment fragment) {
        super("DeviceControlFragment");
        this.screenId = 7;
        this.target = fragment;
    }

    /**
     * Sends the opening request for screen 7 only. Which request it sends depends on whether the
     * database already holds an alarm row for the current MAC.
     */
    @Override
    public void onStart() {
        switch (this.screenId) {
            case 7: {
                // A known MAC gets the command built from code 87; an unknown one gets the raw
                // JSON request below. The MASTER_USER_ADDED branch also sends code 87 right after
                // it stores the alarm row.
                if (DatabaseManager.getInstance().hasAlarmWithMac(AppSettings.current.macId)) {
                    ((DeviceControlFragment) this.target).getClass();
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(87));
                } else {
                    // `%04d` pads the code from `makeCode(58)` to four digits. For example, a
                    // result of 7 would be sent as `"com":"0007"`, while a five-digit result would
                    // be sent in full.
                    SessionManager.getInstance().sendCommand(String.format("{\"tok\":\"%s\",\"com\":\"%04d\"}", "00000000000000000", Integer.valueOf(StringUtils.makeCode(58))));
                }
            }
            // Every other screen id skips this and sends nothing at start.
            return;
            default:
        }
    }

    /**
     * Dispatches each reply string by `screenId`. In each branch the first matching test wins, so
     * the order of the `contains` and `equals` checks decides which handler sees a reply that
     * could match more than one.
     */
    @Override
    public final void onMessage(String message) {
        // Shared by many branches. Hiding progress only when the queue size is zero keeps the
        // indicator up while later commands in a batch are still pending.
        int sessionManagerQueueSize;
        switch (this.screenId) {
            case 0: { // WIFI SETTINGS
                ConfigFragment2 fragment = (ConfigFragment2) this.target;
                // Replies that arrive before the fragment sets `ready` are dropped whole, and
                // `processReply` doesn't see them either.
                if (!fragment.ready) {
                    break;
                }

                // Only this screen and screen 9 use the `processReply` result. Here a true result
                // hides the progress indicator before the reply-specific handling below runs.
                if (fragment.processReply(message, true)) {
                    CommandUtil.hideProgress();
                }

                // Every `splitFields` call in this file is passed the length of the prefix it
                // follows: 6 for `WFGET:`, 7 for `LOCGET:`, 9 for `STAIPGET:` and so on. A prefix
                // that doesn't start the message therefore misaligns the fields.
                if (message.contains("WFGET:")) {
                    String[] params = StringUtils.splitFields(6, message, ",");
                    // The first field is read as hex, and a non-hex value throws out of this
                    // method uncaught. For example, `"5"` gives binary 101, which checks
                    // `modeSwitch` and `alarmSwitch` and unchecks `portSwitch`.
                    int data = Integer.valueOf(params[0], 16);


                    fragment.modeSwitch.setChecked(BitUtil.isBitSet(data, 0));
                    fragment.portSwitch.setChecked(BitUtil.isBitSet(data, 1));
                    fragment.alarmSwitch.setChecked(BitUtil.isBitSet(data, 2));

                    if (params.length > 1) {

                        // The SSID goes to the front of the existing adapter list, so each further
                        // `WFGET` adds another copy of it.
                        fragment.ssidAdapter.insert(params[1], 0);
                        fragment.ssidEdit.setText(params[1]);
                    }

                    if (params.length > 2) {
                        fragment.passwordEdit.setText(params[2]);
                    }

                    // The queue is checked even if the `processReply` result already hid the
                    // indicator above.
                    sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                    if (sessionManagerQueueSize == 0) {
                        CommandUtil.hideProgress();
                    }

                } else {
                    if (message.contains("LOCGET:")) {

                        // Expects three fields. A short reply or an error in `showNetworkInfo`
                        // falls back to all-zero placeholders and a log line instead of leaving
                        // the fields unset.
                        String[] params = StringUtils.splitFields(7, message, ",");
                        try {
                            fragment.showNetworkInfo(params[0], params[1], params[2]);
                        } catch (Exception e) {

                            fragment.showNetworkInfo("0.0.0.0", "0", "00:00:00:00:00:00");
                            Logger.log("DSWifiSettingsFragmentError : " + e);
                        }

                        sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();

                        if (sessionManagerQueueSize == 0) {
                            CommandUtil.hideProgress();
                        }
                    } else if (message.contains("STAIPGET:")) {
                        // The first three fields go, in order, into the alarm IP, user and
                        // password inputs.
                        String[] params = StringUtils.splitFields(9, message, ",");

                        try {

                            String myIp = params[0];
                            String myPort = params[1];
                            String mask = params[2];

                            fragment.alarmIpEdit.setText(myIp);
                            fragment.alarmUserEdit.setText(myPort);
                            fragment.alarmPasswordEdit.setText(mask);

                        } catch (Exception e) {

                            // Any failure is only logged. Inputs already filled before the failure
                            // keep their new text.
                            Logger.log("WIFI ERROR STAIPGET");
                        }

                        sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                        if (sessionManagerQueueSize == 0) {
                            CommandUtil.hideProgress();
                        }
                    } else {
                        if (message.contains("WIFISUCCESS:")) {

                            // Unlike the `LOCGET` branch this has no try block, so fewer than
                            // three fields throws out of `onMessage`.
                            String[] ipInfo = StringUtils.splitFields(12, message, ",");
                            fragment.showNetworkInfo(ipInfo[0], ipInfo[1], ipInfo[2]);

                            sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                            if (sessionManagerQueueSize == 0) {
                                CommandUtil.hideProgress();
                            }
                        } else {
                            if (message.contains("WIFIFAIL:")) {
                                // Takes everything after the nine-character `WIFIFAIL:` prefix.
                                // Codes 1 to 4 each pick a message; any other code leaves the text
                                // empty, but the dialog below still appears.
                                String code = message.substring(9, message.length());
                                String outputMessage = "";
                                if (code.equals("1")) {

                                    outputMessage = fragment.getString(R.string.wifi_fail_not_found);

                                } else if (code.equals("2")) {

                                    outputMessage = fragment.getString(R.string.wifi_fail_timeout);

                                } else if (code.equals("3")) {

                                    outputMessage = fragment.getString(R.string.wifi_fail_no_ip);


                                } else if (code.equals("4")) {

                                    outputMessage = fragment.getString(R.string.wifi_fail_wrong_password);
                                }


                                CommandUtil.showDialog(fragment.requireActivity(), fragment.getString(R.string.info_title), outputMessage, new DialogClickListener(8));
                            } else {
                                if (message.contains("SSID:")) {

                                    // Takes the text after the five-character `SSID:` prefix. A
                                    // name already in `ssidNames` is ignored, so repeated scan
                                    // results don't grow the list.
                                    String ssid = message.substring(5, message.length());
                                    if (!fragment.ssidNames.contains(ssid)) {
                                        // Hidden on the first new SSID, so the bar only shows
                                        // while no network has been listed yet.
                                        fragment.progressBar.setVisibility(View.INVISIBLE);
                                        Logger.log(ssid);
                                        fragment.ssidNames.add(ssid);


                                        // A fresh adapter is built over the `ssidNames` list for
                                        // every new name. This replaces the adapter that `WFGET`
                                        // inserted into, so an SSID inserted there but missing
                                        // from `ssidNames` drops out of the suggestions.
                                        fragment.ssidAdapter = new ArrayAdapter<>(
                                                fragment.requireActivity(),
                                                android.R.layout.simple_spinner_item,
                                                fragment.ssidNames);
                                        fragment.ssidEdit.setThreshold(0);
                                        fragment.ssidEdit.setAdapter(fragment.ssidAdapter);
                                        fragment.ssidAdapter.notifyDataSetChanged();

                                        // Opens the suggestion list at once, without waiting for
                                        // the user to type.
                                        fragment.ssidEdit.showDropDown();
                                    }
                                } else {

                                    // An exact `OK` only acknowledges a command, so the only step
                                    // is the queue-empty check.
                                    if (message.equals("OK")) {

                                        sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                                        if (sessionManagerQueueSize == 0) {
                                            CommandUtil.hideProgress();
                                        }

                                    } else if (message.contains("WIFIQUAL:")) {

                                        // This default label stays only when the parsed reading is
                                        // -200 or lower.
                                        String level = "Bilinmiyor";

                                        String reading = message.substring(9, message.length());

                                        // Parsed as a signed decimal, and non-numeric text throws
                                        // uncaught. For example, -60 fails the -55 test and passes
                                        // the -70 test, so it gets the second label; -95 gets the
                                        // fifth.
                                        int quality = Integer.parseInt(reading);

                                        if (quality > -55) {

                                            level = "Çok Yüksek";
                                        } else if (quality > -70) {

                                            level = "Yüksek";
                                        } else if (quality > -80) {

                                            level = "Orta";
                                        } else if (quality > -90) {

                                            level = "Düşük";

                                        } else if (quality > -200) {

                                            level = "Çok Düşük";
                                        }

                                        CommandUtil.hideProgress();

                                        // The dialog text joins the label and the raw reading, for
                                        // example the second label followed by `(-60)`.
                                        String dialogText = "Sinyal Gücü:" + level + "(" + String.valueOf(quality) + ")";

                                        CommandUtil.showDialog(fragment.requireActivity(), "İşlem Sonucu", dialogText, new DialogClickListener(7));

                                        CommandUtil.hideProgress();


                                    } else if (!message.equals("WrongRC")) {

                                        if (message.equals("UnknownDevice")) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Here the `processReply` result is ignored, and the reply is always examined further.
            case 1: { // WIRED ZONE MAIN
                RemoteListFragment fragment = (RemoteListFragment) this.target;
                if (fragment.ready) {
                    fragment.processReply(message, true);
                    if (message.contains("WGET:")) {
                        // The size limit is checked once per reply, before the loop. One reply
                        // therefore adds all of its non-blank fields even if that takes the list
                        // past 8.
                        if (fragment.adapter.items.size() < 8) {
                            String[] values = StringUtils.splitFields(5, message, ",");
                            // `entry.index` is the field's position, so a blank field is skipped
                            // but still uses up its index. For example, fields `"1",""," 3"` yield
                            // indexes 0 and 2.
                            for (int i = 0; i < values.length; i++) {
                                if (values[i].trim().length() > 0) {
                                    // Only the emptiness test trims the field; the hex parse gets
                                    // the raw text.
                                    int num = Integer.parseInt(values[i], 16);
                                    DeviceNamer entry = new DeviceNamer();
                                    entry.index = i;
                                    entry.flags = num;
                                    ItemAdapter adapter = fragment.adapter;
                                    adapter.items.add(entry);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        // Hidden without checking the queue, unlike most other branches.
                        CommandUtil.hideProgress();
                    } else if (!message.equals("WrongRC")) {
                        if (message.equals("UnknownDevice")) {
                        }
                    }
                }
                break;
            }
            case 2: { // WIRED ZONE SETTINGS
                ZoneDetailFragment fragment = (ZoneDetailFragment) this.target;
                if (fragment.ready) {
                    // Nothing else in this reply is read here. The progress indicator is hidden
                    // when a `WGET` reply arrives; any other reply leaves it as it is.
                    fragment.processReply(message, true);

                    if (message.contains("WGET:")) {
                        CommandUtil.hideProgress();
                    } else {
                        if (!message.equals("WrongRC")) {
                            if (message.equals("UnknownDevice")) {
                            }
                        }
                    }
                }
                break;
            }

            // Each handled reply returns early; the closing `break` is only reached when `ready`
            // is false.
            case 3: { // ALARM ZONE LEARN
                ZoneCountFragment fragment = (ZoneCountFragment) this.target;

                if (fragment.ready) {

                    fragment.processReply(message, true);

                    // Only rewrites the text of an already open progress dialog. If
                    // `CommandUtil.progressDialog` is null, nothing is shown and control falls
                    // through to the final return.
                    if (message.equals("RF_ZN_LEARN_STARTED")) {

                        Context ctx = fragment.requireActivity();
                        ProgressDialog dialog = CommandUtil.progressDialog;
                        if (dialog != null) {
                            dialog.setMessage(ctx.getString(R.string.learning_started));
                            return;
                        }
                    } else if (message.equals("RF_ZONE_ALRDY_KNO")) {

                        CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.rf_zone_already_known));
                        CommandUtil.hideProgress();
                        return;
                    } else if (message.equals("RF_ZONE_NO_SPACE")) {

                        CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.rf_zone_no_space));
                        CommandUtil.hideProgress();
                        return;
                    } else if (message.contains("LEARNED_SUC:")) {

                        CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.rf_zone_learned));
                        // Takes the text after the twelve-character `LEARNED_SUC:` prefix. For
                        // example, `"LEARNED_SUC:3,2"` stores zone id `"3"` with type `"2"`. A
                        // reply without a second field throws after the success message has
                        // already been shown.
                        String payload = message.substring(12, message.length());

                        String[] fields = payload.split(",");
                        DatabaseManager db = DatabaseManager.getInstance();

                        AppSettings settings = AppSettings.current;
                        String deviceId = settings.deviceId;
                        String macAddress = settings.macId;
                        String zoneId = fields[0];
                        // The zone name comes from whatever the user typed in the fragment, not
                        // from the reply.
                        String zoneName = fragment.nameInput.getText().toString();
                        String zoneType = fields[1];

                        // The row is keyed by the device id and MAC in `AppSettings.current`, so
                        // those must be set before learning starts.
                        db.addRfZone(deviceId, macAddress, zoneId, zoneName, zoneType);
                        CommandUtil.hideProgress();
                        // Runs task 19 on this listener half a second later, on a `Handler` tied
                        // to the calling thread's `Looper`.
                        new Handler().postDelayed(new DelayedTask(19, this), 500L);
                        return;
                    } else if (message.contains("RF_LEARN_TIMEOUT")) {

                        CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.rf_learn_timeout));
                        CommandUtil.hideProgress();
                        return;
                    } else if (!message.equals("WrongRC")) {
                        if (message.equals("UnknownDevice")) {
                            return;
                        }
                    }
                    return;
                }
                break;
            }
            // The `GETRFZ` replies arrive in pages. The branch below asks for the next page
            // whenever a reply comes back full.
            case 4: { // ALARM ZONE LIST
                DeviceListFragment3 fragment = (DeviceListFragment3) this.target;

                if (fragment.ready) {

                    fragment.processReply(message, true);

                    if (message.contains("GETRFZ:")) {
                        String[] zones = StringUtils.splitFields(7, message, ",");
                        for (int i = 0; i < zones.length; i++) {
                            // Each zone field is a fixed layout: the first 8 characters are the
                            // code and characters 8–9 are the address. For example, "AB12CD3405"
                            // gives code "AB12CD34" and address "05". Shorter fields are skipped.
                            if (zones[i].length() > 9) {
                                String zoneCode = zones[i].substring(0, 8);
                                String zoneAddress = zones[i].substring(8, 10);
                                // The adapter gets only the records `addIfAbsent` accepts, while
                                // the static `DeviceListFragment3.items` list receives every
                                // record, including ones seen before.
                                fragment.adapter.addIfAbsent(new ItemRecord(zoneCode, zoneAddress));
                                DeviceListFragment3.items.add(new ItemRecord(zoneCode, zoneAddress));
                            }
                        }

                        fragment.adapter.notifyDataSetChanged();

                        // A reply with ten or more fields counts as a full page, so the next one
                        // is requested. For example, an offset of 10 is sent as `"0a"` and then
                        // advances to 20. A shorter reply ends the paging.
                        if (zones.length >= 10) {
                            String offsetHex = String.format("%02x", Integer.valueOf(fragment.offset));
                            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(offsetHex, 56));
                            fragment.offset += 10;
                        }

                        // When the follow-up request for the next page is still pending in the
                        // queue, the indicator stays up until a later page arrives.
                        sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                        if (sessionManagerQueueSize == 0) {
                            CommandUtil.hideProgress();
                        }

                    } else {
                        if (message.contains("RFZNBA:")) {
                            // Takes the text after the seven-character `RFZNBA:` prefix.
                            String value = message.substring(7, message.length());
                            // Parsed as decimal, and non-numeric text throws uncaught. A zone
                            // address of `"00"` makes the shift count -1, which Java reduces to
                            // 63, so that zone tests the mask's top bit.
                            long mask = Long.valueOf(value);

                            // flag each zone whose bit is set in the received mask
                            for (int i = 0; i < fragment.adapter.items.size(); i++) {
                                // The mask is parsed as decimal, and zone address N maps to bit
                                // N-1, so address "05" tests bit 4. For example, a mask of 5
                                // (binary 101) marks zones 1 and 3. Zones whose bit is clear keep
                                // their old flag, because this loop only ever sets checked to
                                // true.
                                if ((mask & (1L << Integer.valueOf(((ItemRecord) fragment.adapter.items.get(i)).second) - 1)) != 0L) {
                                    ((ItemRecord) fragment.adapter.items.get(i)).checked = true;
                                }
                            }

                            fragment.adapter.notifyDataSetChanged();

                            // Hidden without a queue check, once the flags have been applied.
                            CommandUtil.hideProgress();
                        } else {
                            if (!message.equals("WrongRC")) {
                                if (message.equals("UnknownDevice")) {
                                }
                            }
                        }
                    }
                }
                break;
            }

            case 5: { // WIRELESS ZONE MAIN

                DevicePanelFragment fragment = (DevicePanelFragment) this.target;

                if (fragment.ready) {
                    fragment.processReply(message, true);

                    // Exact `OK` and `NOT` replies are the only ones acted on here. Both check the
                    // queue, and `NOT` also shows a failure message.
                    if (message.equals("OK")) {

                        sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                        if (sessionManagerQueueSize == 0) {
                            CommandUtil.hideProgress();
                        }

                    } else {
                        if (message.equals("NOT")) {


                            sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                            if (sessionManagerQueueSize == 0) {
                                CommandUtil.hideProgress();
                            }
                            // Uses the application context for this message, where the other
                            // branches pass the activity.
                            CommandUtil.showMessage(fragment.requireActivity().getApplicationContext(), fragment.getString(R.string.operation_failed));
                        } else {
                            if (message.equals("UnknownDevice")) {
                            }
                        }
                    }
                }
                break;
            }


            case 6: {// ALARM ZONE SETTINGS
                ConfigFragment3 fragment = (ConfigFragment3) this.target;

                if (fragment.ready) {
                    fragment.processReply(message, true);

                    if (message.contains("WSGET:")) {
                        // Takes the text after the six-character `WSGET:` prefix and parses it as
                        // hex. For example, `"81"` is 129, which checks `bit0Switch` and
                        // `bit7Switch` only; bits above 7 are ignored.
                        String dataSegment = message.substring(6, message.length());
                        int data = Integer.parseInt(dataSegment, 16);


                        fragment.bit0Switch.setChecked(BitUtil.isBitSet(data, 0));
                        fragment.bit1Switch.setChecked(BitUtil.isBitSet(data, 1));
                        fragment.bit2Switch.setChecked(BitUtil.isBitSet(data, 2));
                        fragment.bit3Switch.setChecked(BitUtil.isBitSet(data, 3));
                        fragment.bit4Switch.setChecked(BitUtil.isBitSet(data, 4));
                        fragment.bit5Switch.setChecked(BitUtil.isBitSet(data, 5));
                        fragment.bit6Switch.setChecked(BitUtil.isBitSet(data, 6));
                        fragment.bit7Switch.setChecked(BitUtil.isBitSet(data, 7));
                        CommandUtil.hideProgress();

                    } else {
                        // A failed delete shows a message and hides progress, but leaves the local
                        // zone row in place.
                        if (message.equals("RF_ZN_NOT_DELETED")) {

                            CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.operation_failed));
                            CommandUtil.hideProgress();
                        } else {
                            if (message.equals("RF_ZN_DELETED")) {

                                CommandUtil.showMessage(fragment.requireActivity(), fragment.getString(R.string.rf_zone_deleted));

                                // The local row is removed only after the device confirms the
                                // delete, so both sides stay in step.
                                SQLiteOpenHelper db = DatabaseManager.getInstance();
                                AppSettings settings = AppSettings.current;
                                String deviceId = settings.deviceId;
                                String macId = settings.macId;

                                String zoneId = fragment.zoneId;


                                // The row must match the MAC, zone id and device id together.
                                // `String.valueOf` turns a null value into the text `"null"`
                                // rather than binding a null argument.
                                String where = "DEVICE_MAC_ID=? AND RFZONE_ID=? AND DEVICE_ID=?";

                                db.getReadableDatabase().delete("RFZONES", where, new String[]{String.valueOf(macId), String.valueOf(zoneId), String.valueOf(deviceId)});

                                // Set before the back navigation, so the flag is already in place
                                // when the fragment is left.
                                fragment.zoneDeleted = true;

                                fragment.requireActivity().onBackPressed();
                                CommandUtil.hideProgress();
                            } else {
                                if (message.equals("OK")) {

                                    sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                                    if (sessionManagerQueueSize == 0) {
                                        CommandUtil.hideProgress();
                                    }

                                } else {
                                    if (message.equals("UnknownDevice")) {
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }

            // This branch has no `ready` check, so every reply is handled as soon as it arrives.
            case 7: {

                Logger.log("Data Received : " + message);

                // Angle brackets are removed everywhere in the message before matching. For
                // example, `"<ASTA:12>"` becomes `"ASTA:12"`, so its state text is `"12"`.
                message = message.replaceAll("<", "");
                message = message.replaceAll(">", "");

                DeviceControlFragment fragment = (DeviceControlFragment) this.target;

                if (message.contains("ASTA:")) {

                    // Kept in a static field, so the last state outlives this fragment until
                    // `onStop` clears it.
                    DeviceControlFragment.lastState = message.substring(5, message.length());

                    fragment.showState(DeviceControlFragment.lastState);

                    sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                    if (sessionManagerQueueSize == 0) {
                        CommandUtil.hideProgress();
                    }

                } else {

                    if (message.contains("MODSTA:")) {

                        String code = message.substring(7, message.length());

                        try {
                            // A non-hex code is only printed; `lastCode` keeps its previous value,
                            // and the queue check below still runs.
                            DeviceControlFragment.lastCode = Integer.parseInt(code, 16);
                            fragment.populateItems(DeviceControlFragment.lastCode);
                        } catch (NumberFormatException exception) {
                            System.out.println("MEM_MODULES_STATE format exception" + exception.getLocalizedMessage());
                        }

                        sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                        if (sessionManagerQueueSize == 0) {
                            CommandUtil.hideProgress();
                        }
                    } else {

                        if (message.contains("CINFOS:")) {
                            // Field 0 is a hex module code and field 1 is the state text. Field 1
                            // is read outside the try block, so a one-field reply throws out of
                            // this method.
                            String[] info = StringUtils.splitFields(7, message, ",");
                            try {

                                DeviceControlFragment.lastCode = Integer.parseInt(info[0], 16);
                                fragment.populateItems(DeviceControlFragment.lastCode);
                            } catch (NumberFormatException e) {

                                System.out.println("MEM_MODULES_STATE format exception" + e.getLocalizedMessage());
                            }
                            DeviceControlFragment.lastState = info[1];
                            fragment.showState(DeviceControlFragment.lastState);

                            sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                            if (sessionManagerQueueSize == 0) {

                                CommandUtil.hideProgress();
                            }

                        } else {
                            if (message.contains("ZONSTAT:")) {

                                // A `ZONSTAT` reply is acted on only when the fragment asked for
                                // it, and clearing the flag first makes each request produce at
                                // most one dialog. Unrequested replies also leave the progress
                                // indicator untouched.
                                if (fragment.modeRequested) {

                                    fragment.modeRequested = false;
                                    String[] bypassInfo = StringUtils.splitFields(8, message, ",");

                                    int bypassedWired = 0;
                                    int bypassedRemote = 0;

                                    try {
                                        // If the first parse fails, both counts stay 0 and no
                                        // zones are listed. A remote value of `"80000000"` or
                                        // above exceeds the int range, so it throws and leaves the
                                        // remote count at 0.
                                        bypassedWired = Integer.parseInt(bypassInfo[0], 16);
                                        bypassedRemote = Integer.parseInt(bypassInfo[1], 16);
                                    } catch (NumberFormatException e) {

                                        System.out.println("wired,wireless format exception" + e.getLocalizedMessage());
                                    }

                                    String zoneList = "";
                                    // For example, a wired value of `"05"` gives 5, so zones 1 and
                                    // 3 are listed.
                                    if (bypassedWired > 0) {

                                        zoneList = fragment.getString(R.string.wired_zones) + " ";
                                        // Wired zones are read from the low 8 bits only; higher
                                        // bits are ignored.
                                        for (int i = 0; i < 8; i++) {
                                            if (BitUtil.isBitSet(bypassedWired, i)) {

                                                zoneList = zoneList + (i + 1) + ",";
                                            }
                                        }
                                    }

                                    if (bypassedRemote > 0) {

                                        zoneList = zoneList + fragment.getString(R.string.wireless_zones) + " ";
                                        // Remote zones use all 32 bits, but bit 31 can't be
                                        // reached through the hex parse above.
                                        for (int i = 0; i < 32; i++) {

                                            if (BitUtil.isBitSet(bypassedRemote, i)) {
                                                zoneList = zoneList + (i + 1) + ",";
                                            }
                                        }
                                    }

                                    // Only the final comma is removed. With both kinds present,
                                    // the wired numbers still end in a comma before the wireless
                                    // label, as in `"1,3,"` followed by the label and `"2"`.
                                    if (zoneList.endsWith(",")) {
                                        zoneList = zoneList.substring(0, zoneList.length() - 1);
                                    }

                                    Context context = fragment.requireActivity();
                                    String title = fragment.getString(R.string.info_title);
                                    String description = fragment.getString(R.string.open_zones_message) + " " + zoneList;

                                    // Both buttons share this handler. OK wraps it in a
                                    // `DialogClickListener` with 1, and cancel wraps it in an
                                    // `ActionClickListener`.
                                    ActionHandler listener = new ActionHandler(26, fragment);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                    View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_confirm, null);
                                    ((TextView) dialogView.findViewById(R.id.title)).setText(title);
                                    ((TextView) dialogView.findViewById(R.id.description)).setText(description);

                                    Button okButton = dialogView.findViewById(R.id.okButton);
                                    okButton.setText(context.getString(R.string.dialog_ok));
                                    Button cancelButton = dialogView.findViewById(R.id.cancelButton);

                                    builder.setView(dialogView);

                                    AlertDialog alertDialog = builder.create();
                                    // Not cancelable, so the dialog closes only through the
                                    // buttons and the handler always sees a choice.
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();

                                    // Listeners are attached after `show()`. The buttons belong to
                                    // the inflated view, so they work the same either way.
                                    okButton.setOnClickListener(new DialogClickListener(listener, alertDialog, 1));
                                    cancelButton.setOnClickListener(new ActionClickListener(listener, alertDialog));

                                    sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                                    if (sessionManagerQueueSize == 0) {
                                        CommandUtil.hideProgress();
                                    }
                                }
                            } else {
                                // `NO_MASTER` shows the PIN panel and sends the request built from
                                // `makeCode(42)`. It doesn't hide progress, so the indicator waits
                                // for a later reply.
                                if (message.equals("NO_MASTER")) {

                                    // The target panel is taken first, then all three are hidden,
                                    // and then the target is shown. This leaves exactly one of the
                                    // three visible.
                                    View shownPanel = fragment.pinLayout;
                                    fragment.systemLayout.setVisibility(View.GONE);
                                    fragment.pinLayout.setVisibility(View.GONE);
                                    fragment.installLayout.setVisibility(View.GONE);

                                    shownPanel.setVisibility(View.VISIBLE);

                                    SessionManager.getInstance().sendCommand(String.format("{\"tok\":\"%s\",\"com\":\"%04d\"}", "00000000000000000", StringUtils.makeCode(42)));

                                } else {
                                    // `YES_MASTER` shows the install panel instead. Both of its
                                    // paths return at once.
                                    if (message.equals("YES_MASTER")) {

                                        View shownPanel = fragment.installLayout;
                                        fragment.systemLayout.setVisibility(View.GONE);
                                        fragment.pinLayout.setVisibility(View.GONE);
                                        fragment.installLayout.setVisibility(View.GONE);

                                        shownPanel.setVisibility(View.VISIBLE);

                                        sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                                        if (sessionManagerQueueSize == 0) {

                                            CommandUtil.hideProgress();
                                            return;
                                        }

                                        return;
                                    } else {
                                        if (message.contains("DINFGET:")) {
                                            String[] deviceInfo = StringUtils.splitFields(8, message, ",");
                                            // DINFGET must arrive before MASTER_USER_ADDED. That
                                            // handler stores deviceId and devicePassword as the
                                            // alarm's id and password, and uses the id for the user
                                            // row and the session.
                                            fragment.deviceId = deviceInfo[0];
                                            fragment.devicePassword = deviceInfo[1];

                                            sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                                            if (sessionManagerQueueSize == 0) {
                                                CommandUtil.hideProgress();
                                            }

                                        } else {

                                            // `REL_PULSED` is matched here first, so the relay
                                            // branch further down only ever handles `REL_OPENED`
                                            // and `REL_CLOSED`.
                                            if (message.contains("REL_PULSED")) {

                                                sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                                                if (sessionManagerQueueSize == 0) {
                                                    CommandUtil.hideProgress();
                                                }

                                            } else {
                                                // `MASTER_USER_ADDED` finishes setup. It stores the
                                                // alarm and master user and subscribes to push
                                                // messages named by the device id. It also sets
                                                // session credentials, sends commands 87 and 29, and
                                                // reveals the main panel and navigation.
                                                if (message.equals("MASTER_USER_ADDED")) {

                                                    // Requests the Bluetooth connect permission with
                                                    // request code 1, without waiting for the result
                                                    // before the database writes below.
                                                    ActivityCompat.requestPermissions(fragment.requireActivity(), new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);

                                                    DatabaseManager databaseManager = DatabaseManager.getInstance();
                                                    String deviceId = fragment.deviceId;

                                                    AppSettings settings = AppSettings.current;
                                                    String macId = settings.macId;
                                                    String devicePassword = fragment.devicePassword;
                                                    String userId = fragment.userId;
                                                    String userPassword = fragment.userPassword;
                                                    String counter = "1";
                                                    String bleName = settings.device.getName();

                                                    // The alarm row takes a fixed type string, a counter
                                                    // of `"1"` and the name of the connected device from
                                                    // `AppSettings.current`.
                                                    databaseManager.addAlarm("SMARTLINE", deviceId, macId, devicePassword, userId, userPassword, counter, bleName);

                                                    AppSettings currentSettings = AppSettings.current;

                                                    DatabaseManager db = DatabaseManager.getInstance();
                                                    String currentMac = currentSettings.macId;

                                                    // Reads back the alarm row just stored for this MAC
                                                    // and copies its `DEVICE_ID` into the current
                                                    // settings. This depends on `addAlarm` having
                                                    // written a row under this MAC.
                                                    String storedDeviceId = (String) (db.getAlarmByMac(currentMac)).get("DEVICE_ID");
                                                    currentSettings.setDeviceId(storedDeviceId);
                                                    DatabaseManager userDatabase = DatabaseManager.getInstance();

                                                    String userDeviceId = fragment.deviceId;
                                                    String userMac = AppSettings.current.macId;
                                                    String userPin = fragment.userId;
                                                    String userConfirmPin = fragment.userPassword;

                                                    // The master user is stored with the role `"Master"`
                                                    // and the number `"01"`.
                                                    userDatabase.addUser(userDeviceId, userMac, userPin, userConfirmPin, "Master", "01");

                                                    FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                                                    String topic = fragment.deviceId;

                                                    // The topic name is the device id from `DINFGET`, so
                                                    // push messages for this alarm reach the app.
                                                    messaging.subscribeToTopic(topic);

                                                    // The credential string is the user id and password
                                                    // joined with no separator. For example, `"1234"`
                                                    // and `"5678"` give `"12345678"`.
                                                    String credentials = fragment.userId + fragment.userPassword;
                                                    String sessionName = fragment.deviceId;
                                                    DeviceCredentials session = new DeviceCredentials(credentials, sessionName);

                                                    CommandUtil.credentials = session;

                                                    // Command 87 is queued before 29, so the replies
                                                    // arrive in that order through this same listener.
                                                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(87));
                                                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(29));


                                                    View panelThree = fragment.systemLayout;
                                                    fragment.systemLayout.setVisibility(View.GONE);
                                                    fragment.pinLayout.setVisibility(View.GONE);
                                                    fragment.installLayout.setVisibility(View.GONE);

                                                    panelThree.setVisibility(View.VISIBLE);
                                                    // Reaches the activity through its static
                                                    // `instance`, which must already be set when this
                                                    // reply arrives.
                                                    ControlActivity.instance.bottomNavigation.setVisibility(View.VISIBLE);
                                                    ControlActivity.instance.panicButton.setVisibility(View.VISIBLE);

                                                    sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                                                    if (sessionManagerQueueSize == 0) {
                                                        CommandUtil.hideProgress();
                                                    }

                                                } else {
                                                    // Takes the text after the five-character `SVER:`
                                                    // prefix and stores its first two comma fields under
                                                    // the current device id. A reply with fewer fields
                                                    // throws, and this path never touches the progress
                                                    // indicator.
                                                    if (message.contains("SVER:")) {
                                                        String data = message.substring(5, message.length());
                                                        String[] versions = data.split(",");
                                                        Logger.log("UPDATING VERSION!!!");
                                                        DatabaseManager.getInstance().updateSoftwareInfo(AppSettings.current.deviceId, versions[0], versions[1]);
                                                    } else {
                                                        if (!message.equals("WrongRC")) {

                                                            // An `UnknownDevice` reply shows an information
                                                            // dialog; `AccessDenied` only hides progress.
                                                            if (message.equals("UnknownDevice")) {
                                                                Context context = fragment.requireActivity();
                                                                String title = fragment.getString(R.string.info_title);
                                                                String description = fragment.getString(R.string.unknown_device);
                                                                CommandUtil.showDialog(context, title, description, new DialogClickListener(8));
                                                            } else {
                                                                if (message.equals("AccessDenied")) {
                                                                    CommandUtil.hideProgress();

                                                                } else {
                                                                    if (message.contains("GETRELS:")) {

                                                                        String relayState = message.substring(8, message.length());
                                                                        // The relay bits are parsed but not kept; a non-hex
                                                                        // value throws before the queue check.
                                                                        Integer.valueOf(relayState, 16);

                                                                        sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                                                                        if (sessionManagerQueueSize == 0) {
                                                                            CommandUtil.hideProgress();
                                                                        }
                                                                    } else {
                                                                        // Replies that match none of the relay words leave
                                                                        // the method through these breaks without further
                                                                        // action.
                                                                        if (!message.contains("REL_OPENED") && !message.contains("REL_CLOSED")) {
                                                                            if (!message.contains("REL_PULSED")) {
                                                                                break;
                                                                            }

                                                                            sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                                                                            if (sessionManagerQueueSize != 0) {
                                                                                break;
                                                                            }

                                                                            CommandUtil.hideProgress();
                                                                            break;

                                                                        } else {

                                                                            // Relay dialogs appear only when the queue is empty,
                                                                            // so an open or close reported while commands are
                                                                            // pending shows nothing.
                                                                            sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                                                                            if (sessionManagerQueueSize == 0) {
                                                                                CommandUtil.hideProgress();

                                                                                if (message.contains("REL_OPENED")) {

                                                                                    CommandUtil.showDialog(fragment.requireActivity(), "Dikkat!", "Röle açıldı!", new DialogClickListener(8));
                                                                                } else {
                                                                                    if (message.contains("REL_CLOSED")) {

                                                                                        CommandUtil.showDialog(fragment.requireActivity(), "Dikkat!", "Röle kapandı!", new DialogClickListener(8));
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }


            // Screen 8 only reads the `ready` flag and takes no action on replies.
            case 8: {
                boolean ready = ((MenuFragment) this.target).ready;
                break;
            }
            case 9: {//ALARM STATUS RECORDS
                ReportFragment fragment = (ReportFragment) this.target;
                if (fragment.ready) {
                    // Passes false to `processReply`, unlike every other screen. A true result
                    // hides this fragment's own progress bar rather than the shared progress
                    // indicator.
                    if (fragment.processReply(message, false)) {
                        fragment.progressBar.setVisibility(View.INVISIBLE);
                    }

                    if (message.contains("REP:")) {
                        // Entries of six characters or fewer are skipped. The type comes from each
                        // entry's second character.
                        String[] entries = StringUtils.splitFields(4, message, ",");
                        int i = 0;

                        for (int n = entries.length; i < n; ++i) {
                            if (entries[i].length() > 6) {

                                ArrayList records = fragment.logAdapter.items;
                                String entry = entries[i];
                                ReportItem item = new ReportItem();
                                item.type = 1;
                                item.data = entry;
                                // Every item takes the activity's static application context,
                                // which must already be set.
                                item.context = ControlActivity.appContext;
                                // `"1"` to `"9"` map to types 2 to 10 and `"A"` to `"F"` map to 11
                                // to 16. For example, `"B"` gives 12. A `"0"`, a lowercase letter
                                // or any other character gives type 1.
                                String typeCode = entry.substring(1, 2);
                                if (typeCode.equals("1")) {
                                    item.type = 2;
                                } else if (typeCode.equals("2")) {
                                    item.type = 3;
                                } else if (typeCode.equals("3")) {
                                    item.type = 4;
                                } else if (typeCode.equals("4")) {
                                    item.type = 5;
                                } else if (typeCode.equals("5")) {
                                    item.type = 6;
                                } else if (typeCode.equals("6")) {
                                    item.type = 7;
                                } else if (typeCode.equals("7")) {
                                    item.type = 8;
                                } else if (typeCode.equals("8")) {
                                    item.type = 9;
                                } else if (typeCode.equals("9")) {
                                    item.type = 10;
                                } else if (typeCode.equals("A")) {
                                    item.type = 11;
                                } else if (typeCode.equals("B")) {
                                    item.type = 12;
                                } else if (typeCode.equals("C")) {
                                    item.type = 13;
                                } else if (typeCode.equals("D")) {
                                    item.type = 14;
                                } else if (typeCode.equals("E")) {
                                    item.type = 15;
                                } else if (typeCode.equals("F")) {
                                    item.type = 16;
                                } else {

                                    item.type = 1;
                                }


                                records.add(item);


                            }
                        }

                        fragment.logAdapter.notifyDataSetChanged();

                        // Hides only the fragment's progress bar once the queue is empty; the
                        // shared progress indicator isn't touched for this screen.
                        sessionManagerQueueSize = SessionManager.getInstance().commandQueue.size();
                        if (sessionManagerQueueSize == 0) {
                            fragment.progressBar.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        if (!message.equals("WrongRC")) {

                            if (message.equals("UnknownDevice")) {

                            }
                        }
                    }
                }
                break;
            }
            default:
        }
    }

    /**
     * Clears the static state that the `ASTA`, `MODSTA` and `CINFOS` replies write, so it doesn't
     * carry over to a later screen-7 listener. Other screen ids leave everything as it is.
     */
    @Override
    public void onStop() {
        switch (this.screenId) {
            case 7:
                DeviceControlFragment.lastState = null;
                DeviceControlFragment.lastCode = -1;
                return;
            default:
        }
    }
}
