/*
 * Backs three list screens with one adapter, where the constructor's mode picks the row layout and
 * the element type held in items. updateDevice merges incoming panels into the mode 2 list: it
 * matches entries by macId, or by BLE name when the ALARMS table holds that name, and in one case
 * it also rewrites stored MAC ids. addIfAbsent fills the mode 0 list without duplicates. getView
 * binds each row. In mode 1 it decodes the report's data string by fixed character offsets into a
 * source label, an event text and a date. Every mode reads through the DatabaseManager singleton,
 * and modes 0 and 1 also read AppSettings.current, so both must be ready before rows are bound.
 */
package app.screens;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.core.AppSettings;
import app.database.DatabaseManager;
import app.util.BitUtil;
import app.util.StringUtils;
import app.scan.HostFragment;
import logging.Logger;
import app.util.AlarmTypeUtil;
import hs102.desi.com.hs102_remotecontrol.R;

import java.util.ArrayList;

/**
 * Adapter with three fixed modes picked by the constructor. Mode 0 holds ItemRecord rows for
 * DeviceListFragment3, mode 1 holds ReportItem rows for ReportFragment, and mode 2 holds
 * AppSettings rows for HostFragment. getView and updateDevice cast both owner and items to the
 * mode's types, so adding the wrong type fails only when a row is bound.
 */
public final class DeviceListAdapter extends BaseAdapter {
    /**
     * The fragment that created this adapter. It is cast back to the mode's fragment type to reach
     * requireActivity(): getView does this when inflater is null, and updateDevice does it for the
     * permission lookup.
     */
    public final Fragment owner;
    /**
     * Set once by the constructor. Only getView and updateDevice behave differently per mode;
     * getItem, getItemId and getCount give the same result in every mode.
     */
    public final int mode;

    /**
     * Not final, because the mode 0 and mode 1 branches of getView fill it from the owner's
     * activity when it is null.
     */
    public LayoutInflater inflater;
    /**
     * A raw list whose element type depends on mode. DeviceListFragment3 clears it directly and
     * refills it through addIfAbsent.
     */
    public final ArrayList items;

    /**
     * Mode 1 constructor. The inflater comes from the given context's layout inflater service.
     */
    public DeviceListAdapter(ReportFragment fragment, Context appContext) {
        this.mode = 1;
        this.owner = fragment;
        this.inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList();
    }

    /**
     * Mode 2. Uses the host fragment's own layout inflater.
     */
    public DeviceListAdapter(HostFragment hostFragment) {
        this.mode = 2;

        this.owner = hostFragment;

        // getView's mode 2 branch has no fallback for a null inflater, so this value is the only
        // one that mode uses.
        this.inflater = hostFragment.getLayoutInflater();

        this.items = new ArrayList();
    }

    /**
     * Mode 0 constructor. It gets the inflater the same way as mode 1.
     */
    public DeviceListAdapter(DeviceListFragment3 fragment, Context appContext) {
        this.mode = 0;
        this.owner = fragment;
        this.inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList();
    }

    /**
     * Adds a panel to the mode 2 list unless the list already has it. The first item with the same
     * macId ends the search. If that item has connectionType 2 and the new panel has 1, the item
     * is removed and the new panel is appended after the loop; any other macId match returns with
     * no change. For example, items [A(mac X, type 2)] plus settings (mac X, type 1) leaves
     * [settings]. When no macId matches, the same replace-or-return rule applies by BLE name.
     */
    public void updateDevice(AppSettings settings) {
        for (int i = 0; i < this.items.size(); i++) {

            if (((AppSettings) this.items.get(i)).macId.equals(settings.macId)) {

                // connectionType 1 is the value getView labels "Bluetooth", so this case swaps a
                // stored non-Bluetooth entry for the Bluetooth one.
                if (((AppSettings) this.items.get(i)).connectionType == 2 && settings.connectionType == 1) {
                    this.items.remove(i);
                    notifyDataSetChanged();
                    break;
                }
                // A macId match that is not the 2-to-1 case keeps the list as it is and also skips
                // the add at the end.
                return;
            }

            System.out.println(ContextCompat.checkSelfPermission(((HostFragment) owner).requireActivity(), Manifest.permission.BLUETOOTH_CONNECT) + "con_granted");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ContextCompat.checkSelfPermission(((HostFragment) owner).requireActivity(), Manifest.permission.BLUETOOTH_CONNECT);
            }

            // If either name is "SMARTLINE", the name comparison and the database lookup are
            // skipped for this item, so such panels are matched by macId only.
            if (settings.getBleName().equals("SMARTLINE") || ((AppSettings) this.items.get(i)).getBleName().equals("SMARTLINE")) {
                continue;
            }

            SQLiteOpenHelper databaseManager;
            SQLiteDatabase database;
            String query;
            Cursor cursor;

            // The lookup depends only on settings, yet it runs again for each stored item the loop
            // reaches. A stored item's name is compared with the new one only when ALARMS has at
            // least one row with that BLE name.
            databaseManager = DatabaseManager.getInstance();
            // The BLE name: the scanned device's, or the stored one for a saved panel without a device.
            String name = settings.getBleName();
            // The device name is bound as an argument instead of being pasted into the SQL text
            query = "SELECT * FROM ALARMS WHERE BLE_NAME=?";
            database = databaseManager.getReadableDatabase();
            cursor = database.rawQuery(query, new String[]{String.valueOf(name)});
            // Only the row count is used below; no column is read from the cursor.
            cursor.moveToFirst();

            // When rows exist, a stored item with the same BLE name is handled like a macId match:
            // it is replaced for the 2-to-1 case, and otherwise the method returns.
            if (cursor.getCount() > 0) {
                cursor.close();
                // Example: the stored item is PanelA with mac M1 and type 2, and the new one is
                // PanelA with mac M2 and type 1, with an ALARMS row named PanelA. If no alarm has
                // M2, the PanelA rows get M2, the stored item is removed and the new one is
                // appended.
                if (((AppSettings) this.items.get(i)).getBleName().equals(name)) {
                    if (((AppSettings) this.items.get(i)).connectionType == 2 && settings.connectionType == 1) {
                        Logger.log("Same name found! : " + settings.getBleName());
                        // If no alarm is stored under the new MAC, the rows with this BLE name are
                        // pointed at it. Later macId lookups, such as getAlarmByMac in getView,
                        // then find the stored tag.
                        if (!DatabaseManager.getInstance().hasAlarmWithMac(settings.macId)) {
                            databaseManager = DatabaseManager.getInstance();
                            String bleName = settings.getBleName();
                            String macId = settings.macId;
                            if (!bleName.equals("SMARTLINE")) {
                                SQLiteDatabase writableDatabase = databaseManager.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("DEVICE_MAC_ID", macId);
                                // Every ALARMS row with this BLE_NAME gets the new DEVICE_MAC_ID,
                                // not only the first one.
                                writableDatabase.update("ALARMS", values, "BLE_NAME = ?", new String[]{bleName});
                                writableDatabase.close();
                            }
                            settings.macId = settings.macId;
                            Logger.log("UUID changed by bleName!");
                        }
                        // The add runs after the loop, so the replacing panel goes to the end of
                        // the list rather than into the removed item's slot.
                        this.items.remove(i);
                        notifyDataSetChanged();
                        break;
                    }
                    // The name matches but this is not the 2-to-1 case, so nothing is added.
                    return;
                }
            } else {
                // No stored alarm carries this BLE name, so the loop goes on to the next stored
                // item.
                cursor.close();
                database.close();
            }
        }

        // Reached when no item matched, or after a break that followed a removal. In the second
        // case notifyDataSetChanged runs twice.
        this.items.add(settings);
        notifyDataSetChanged();
    }

    /**
     * Skips the record when an item with an equal first value is already present, so the first
     * copy wins. It does not call notifyDataSetChanged; DeviceListFragment3 calls that once after
     * its refill loop. Each call scans the whole list.
     */
    public void addIfAbsent(ItemRecord record) {
        for (int i = 0; i < this.items.size(); i++) {
            if (((ItemRecord) this.items.get(i)).first.equals(record.first)) {
                return;
            }
        }
        this.items.add(record);
    }

    /**
     * Returns the element at the position unchanged, whatever the mode.
     */
    @Override
    public final Object getItem(int i) {
        switch (this.mode) {
            case 0:
                return this.items.get(i);
            case 1:
                return this.items.get(i);
            default:
                return this.items.get(i);
        }
    }

    /**
     * The id is the position itself, so an id moves with the row when items are removed or
     * reordered.
     */
    @Override
    public final long getItemId(int i) {
        switch (this.mode) {
            case 0:
                return i;
            case 1:
                return i;
            default:
                return i;
        }
    }

    /**
     * The row count is the items list size in every mode.
     */
    @Override
    public final int getCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }

    }

    /**
     * Builds or refreshes one row. Modes 0 and 1 reuse convertView through a tag holder. Mode 2
     * inflates a new row on every call.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0: {
                // A new holder is created on each call but used only when a row is inflated; for a
                // recycled view it is replaced by the view's tag.
                ViewHolder holder = new ViewHolder();

                if (this.inflater == null) {
                    Context ownerContext = ((DeviceListFragment3) this.owner).requireActivity();
                    ((DeviceListFragment3) this.owner).requireActivity().getApplicationContext();
                    this.inflater = (LayoutInflater) ownerContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                View row;
                // A recycled view's tag is cast to this mode's holder type, so convertView must
                // come from a row built by the same mode.
                if (view == null) {
                    row = this.inflater.inflate(R.layout.row_list_item, viewGroup, false);
                    holder.titleView = row.findViewById(R.id.row_list_title);
                    holder.subtitleView = row.findViewById(R.id.row_list_subtitle);
                    holder.statusView = row.findViewById(R.id.row_list_status);
                    holder.checkView = row.findViewById(R.id.row_list_check);
                    row.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                    row = view;
                }
                // The title shows second, while first is shown as the status and is also the key
                // for the RF zone tag lookup.
                ItemRecord item = (ItemRecord) this.items.get(i);
                holder.titleView.setText(item.second);
                DatabaseManager db = DatabaseManager.getInstance();
                AppSettings current = AppSettings.current;
                String compId = current.deviceId;
                String macId = current.macId;
                // The tag is looked up by the deviceId and macId of AppSettings.current, which is
                // dereferenced here and so must be set.
                String rfZoneTag = db.getRfZoneTag(compId, macId, item.first);
                holder.subtitleView.setText(rfZoneTag);
                holder.statusView.setText(item.first);
                // INVISIBLE keeps the space of checkView, so rows stay aligned whether checked or
                // not.
                if (item.checked) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.INVISIBLE);
                }
                return row;
            }
            case 1: {
                // Mode 1: one report entry. Its data string is read by fixed offsets. Char 0 is
                // the source digit for types 2, 3, 7 and 8. Chars 10 to 19 are the time and date.
                // Chars 20 and 21 are a hex byte. Later chars hold codes that depend on the type.
                ItemViewHolder holder = new ItemViewHolder();

                if (this.inflater == null) {
                    Context ownerContext = ((ReportFragment) this.owner).requireActivity();
                    ((ReportFragment) this.owner).requireActivity().getApplicationContext();
                    this.inflater = (LayoutInflater) ownerContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                View row;
                if (view == null) {
                    row = this.inflater.inflate(R.layout.row_report, viewGroup, false);
                    holder.labelView = row.findViewById(R.id.row_report_label);
                    holder.typeView = row.findViewById(R.id.row_report_type);
                    holder.dateView = row.findViewById(R.id.row_report_date);
                    row.setTag(holder);
                } else {
                    holder = (ItemViewHolder) view.getTag();
                    row = view;
                }
                ReportItem report = (ReportItem) this.items.get(i);

                TextView labelView = holder.labelView;
                String data = report.data;
                Context context = report.context;
                int type = report.type;
                String typeText = "";
                String label;
                // Only these event types decode a source label; type 4 builds a zone list instead,
                // and every other type gets an empty label.
                if (type == 2 || type == 7 || type == 3 || type == 8) {

                    String source = data.substring(0, 1);

                    if (source.equals("1")) {
                        // Source 1: chars 2 to 9 are the controller code. A stored tag replaces it
                        // if one exists. Otherwise the hex byte at 20 and 21 gives a number plus a
                        // suffix, so "0F" gives 15 and the suffix. A zero byte keeps the raw code
                        // as the label.
                        String controllerCode = data.substring(2, 10);
                        label = controllerCode;
                        AppSettings appSettings = AppSettings.current;
                        if (DatabaseManager.getInstance().hasRfController(appSettings.deviceId, appSettings.macId, controllerCode)) {
                            DatabaseManager db = DatabaseManager.getInstance();
                            label = db.getRfControllerTag(appSettings.deviceId, appSettings.macId, controllerCode);
                        } else {
                            int controllerNumber = Integer.parseInt(data.substring(20, 22), 16);
                            if (controllerNumber != 0) {
                                label = String.valueOf(controllerNumber) + context.getString(R.string.report_suffix_controller);
                            }
                        }
                    } else if (source.equals("2")) {
                        // Source 2: chars 2 to 5 are the user code, with the same fallback as
                        // source 1: a stored user tag, then the hex byte at 20 and 21, then the
                        // raw code.
                        String rfUserCode = data.substring(2, 6);
                        label = rfUserCode;
                        data.substring(6, 10);
                        AppSettings appSettings = AppSettings.current;
                        if (DatabaseManager.getInstance().hasUser(appSettings.deviceId, appSettings.macId, rfUserCode)) {
                            DatabaseManager db = DatabaseManager.getInstance();
                            label = db.getUserTag(appSettings.deviceId, appSettings.macId, rfUserCode);
                        } else {
                            int userId = Integer.parseInt(data.substring(20, 22), 16);
                            if (userId != 0) {
                                label = String.valueOf(userId) + context.getString(R.string.report_suffix_user);
                            }
                        }
                    } else if (source.equals("3")) {
                        // Source 3: chars 4 and 5 select the keypad user. "0A" and "64" get the
                        // fixed label. Other values are parsed as decimal and shown one-based, so
                        // "03" becomes user 4, and "00" adds the extra suffix for index 0.
                        String keypadUser = data.substring(4, 6);
                        if (keypadUser.equals("0A") || keypadUser.equals("64")) {
                            label = "Keypad Şifresiz";
                        } else {
                            try {
                                int userIndex = Integer.parseInt(keypadUser, 10);
                                label = context.getString(R.string.report_source_keypad) + " " + String.valueOf(userIndex + 1) + ". kullanıcı";
                                if (userIndex == 0) {
                                    label += "(Yönetici)";
                                }
                            } catch (Exception e) {
                                // A non-decimal value such as "1F" throws NumberFormatException
                                // and falls back to the raw two chars after the keypad label.
                                label = context.getString(R.string.report_source_keypad) + " " + keypadUser;
                                Logger.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e.getMessage().toString());
                            }
                        }
                    } else if (source.equals("4")) {
                        // Sources 4 to 7 map to fixed labels; any other source digit gives an
                        // empty label.
                        label = context.getString(R.string.report_source_sms);
                    } else if (source.equals("5")) {
                        label = context.getString(R.string.report_source_remote);
                    } else if (source.equals("6")) {
                        label = context.getString(R.string.report_source_auto);
                    } else if (source.equals("7")) {
                        label = "Harici Tel. Modulu";
                    } else {
                        label = "";
                    }

                } else if (type == 4) {

                    // chars 20..21 are read as hex. 0 skips the loop; otherwise each of the 8
                    // indices that BitUtil.isBitSet accepts adds a wired zone name.
                    String wiredZonesHex = data.substring(20, 22);
                    int wiredZones = Integer.valueOf(wiredZonesHex, 16);

                    // Everything from char 22 to the end is taken as the RF zone id.
                    String rfZoneId = data.substring(22, data.length());
                    String zoneNames = "";
                    if (wiredZones > 0) {
                        for (int zone = 0; zone < 8; zone++) {
                            if (BitUtil.isBitSet(wiredZones, zone)) {
                                // The key is the index as two uppercase hex digits, for example 2
                                // gives "02". Only deviceId is used here, not macId.
                                String wiredZoneTag = DatabaseManager.getInstance().getWiredZoneTag(AppSettings.current.deviceId, String.format("%02X", Integer.valueOf(zone)));
                                StringBuilder builder;
                                // A blank or single-space tag falls back to "Z." plus the
                                // one-based index, so index 2 adds "Z.3,".
                                if (wiredZoneTag.equals("") || wiredZoneTag.equals(" ")) {
                                    builder = new StringBuilder();
                                    builder.append(zoneNames);
                                    builder.append("Z.");
                                    builder.append(String.valueOf(zone + 1));
                                    builder.append(",");
                                } else {
                                    builder = new StringBuilder();
                                    builder.append(zoneNames);
                                    builder.append(wiredZoneTag);
                                    builder.append(",");
                                }
                                zoneNames = builder.toString();
                            }
                        }
                    }
                    // Drops the trailing comma left by the loop.
                    if (zoneNames.length() > 0) {
                        zoneNames = zoneNames.substring(0, zoneNames.length() - 1);
                    }

                    // An RF zone is added only when the id does not contain "00000000".
                    // getRfZoneTag's "NONAME" result falls back to "R. " plus the id.
                    if (!rfZoneId.contains("00000000")) {
                        DatabaseManager db = DatabaseManager.getInstance();
                        AppSettings current = AppSettings.current;
                        String compId = current.deviceId;
                        String macId = current.macId;
                        String rfZoneTag = db.getRfZoneTag(compId, macId, rfZoneId);
                        if (!rfZoneTag.equals("NONAME")) {
                            zoneNames = zoneNames + "," + rfZoneTag;
                        } else {
                            zoneNames = zoneNames + ",R. " + rfZoneId;
                        }
                    }
                    label = zoneNames;
                    // With no wired zones, zoneNames was empty before the RF part was appended.
                    // Example: an RF tag "Door" gives ",Door", which this trims to "Door".
                    if (label.startsWith(",")) {
                        label = label.substring(1, label.length());
                    }
                } else {
                    label = "";
                }
                labelView.setText(label);

                // The event text is chosen by report.type. Types not listed here, such as 1 or
                // anything above 16, leave typeText empty.
                if (report.type == 2) {
                    typeText = context.getString(R.string.report_type_armed);
                } else if (report.type == 3) {
                    typeText = context.getString(R.string.report_type_disarmed);
                } else if (report.type == 4) {
                    typeText = context.getString(R.string.report_type_alarm);
                } else if (report.type == 5) {
                    typeText = context.getString(R.string.report_type_power_fail);
                } else if (report.type == 6) {
                    typeText = context.getString(R.string.report_type_low_battery);
                } else if (report.type == 7) {
                    typeText = context.getString(R.string.report_type_home);
                } else if (report.type == 8) {
                    // chars 22..25 are parsed as decimal, so hex letters there throw
                    // NumberFormatException. The value is matched against StringUtils.makeCode of
                    // each AlarmTypeUtil.values(135) entry, and 0 means no match.
                    int eventCode = Integer.valueOf(report.data.substring(22, 26));
                    // Linear search for the first candidate whose makeCode equals eventCode. The
                    // break keeps the first match when several are equal.
                    int[] alarmTypes = AlarmTypeUtil.values(135);
                    int alarmType = 0;
                    int index = 0;
                    int length = alarmTypes.length;
                    while (index < length) {
                        int candidate = alarmTypes[index];
                        if (StringUtils.makeCode(candidate) == eventCode) {
                            alarmType = candidate;
                            break;
                        }
                        index++;
                    }
                    // Each listed ordinal maps to report_command_ with ordinal plus one in its
                    // name. Ordinals 115 and 117 use fixed literals, and any other ordinal uses
                    // report_command_other. When no candidate matched, the type shows
                    // report_type_config.
                    if (alarmType != 0) {
                        switch (AlarmTypeUtil.ordinal(alarmType)) {
                            case 4:
                                typeText = context.getString(R.string.report_command_5);
                                break;
                            case 6:
                                typeText = context.getString(R.string.report_command_7);
                                break;
                            case 11:
                                typeText = context.getString(R.string.report_command_12);
                                break;
                            case 13:
                                typeText = context.getString(R.string.report_command_14);
                                break;
                            case 15:
                                typeText = context.getString(R.string.report_command_16);
                                break;
                            case 16:
                                typeText = context.getString(R.string.report_command_17);
                                break;
                            case 18:
                                typeText = context.getString(R.string.report_command_19);
                                break;
                            case 20:
                                typeText = context.getString(R.string.report_command_21);
                                break;
                            case 22:
                                typeText = context.getString(R.string.report_command_23);
                                break;
                            case 24:
                                typeText = context.getString(R.string.report_command_25);
                                break;
                            case 25:
                                typeText = context.getString(R.string.report_command_26);
                                break;
                            case 26:
                                typeText = context.getString(R.string.report_command_27);
                                break;
                            case 27:
                                typeText = context.getString(R.string.report_command_28);
                                break;
                            case 29:
                                typeText = context.getString(R.string.report_command_30);
                                break;
                            case 31:
                                typeText = context.getString(R.string.report_command_32);
                                break;
                            case 33:
                                typeText = context.getString(R.string.report_command_34);
                                break;
                            case 35:
                                typeText = context.getString(R.string.report_command_36);
                                break;
                            case 38:
                                typeText = context.getString(R.string.report_command_39);
                                break;
                            case 39:
                                typeText = context.getString(R.string.report_command_40);
                                break;
                            case 40:
                                typeText = context.getString(R.string.report_command_41);
                                break;
                            case 42:
                                typeText = context.getString(R.string.report_command_43);
                                break;
                            case 43:
                                typeText = context.getString(R.string.report_command_44);
                                break;
                            case 44:
                                typeText = context.getString(R.string.report_command_45);
                                break;
                            case 46:
                                typeText = context.getString(R.string.report_command_47);
                                break;
                            case 48:
                                typeText = context.getString(R.string.report_command_49);
                                break;
                            case 49:
                                typeText = context.getString(R.string.report_command_50);
                                break;
                            case 51:
                                typeText = context.getString(R.string.report_command_52);
                                break;
                            case 52:
                                typeText = context.getString(R.string.report_command_53);
                                break;
                            case 54:
                                typeText = context.getString(R.string.report_command_55);
                                break;
                            case 56:
                                typeText = context.getString(R.string.report_command_57);
                                break;
                            case 58:
                                typeText = context.getString(R.string.report_command_59);
                                break;
                            case 60:
                                typeText = context.getString(R.string.report_command_61);
                                break;
                            case 61:
                                typeText = context.getString(R.string.report_command_62);
                                break;
                            case 62:
                                typeText = context.getString(R.string.report_command_63);
                                break;
                            case 63:
                                typeText = context.getString(R.string.report_command_64);
                                break;
                            case 68:
                                typeText = context.getString(R.string.report_command_69);
                                break;
                            case 69:
                                typeText = context.getString(R.string.report_command_70);
                                break;
                            case 71:
                                typeText = context.getString(R.string.report_command_72);
                                break;
                            case 73:
                                typeText = context.getString(R.string.report_command_74);
                                break;
                            case 76:
                                typeText = context.getString(R.string.report_command_77);
                                break;
                            case 77:
                                typeText = context.getString(R.string.report_command_78);
                                break;
                            case 78:
                                typeText = context.getString(R.string.report_command_79);
                                break;
                            case 81:
                                typeText = context.getString(R.string.report_command_82);
                                break;
                            case 82:
                                typeText = context.getString(R.string.report_command_83);
                                break;
                            case 83:
                                typeText = context.getString(R.string.report_command_84);
                                break;
                            case 84:
                                typeText = context.getString(R.string.report_command_85);
                                break;
                            case 88:
                                typeText = context.getString(R.string.report_command_89);
                                break;
                            case 90:
                                typeText = context.getString(R.string.report_command_91);
                                break;
                            case 91:
                                typeText = context.getString(R.string.report_command_92);
                                break;
                            case 92:
                                typeText = context.getString(R.string.report_command_93);
                                break;
                            case 93:
                                typeText = context.getString(R.string.report_command_94);
                                break;
                            case 95:
                                typeText = context.getString(R.string.report_command_96);
                                break;
                            case 96:
                                typeText = context.getString(R.string.report_command_97);
                                break;
                            case 100:
                                typeText = context.getString(R.string.report_command_101);
                                break;
                            case 104:
                                typeText = context.getString(R.string.report_command_105);
                                break;
                            case 105:
                                typeText = context.getString(R.string.report_command_106);
                                break;
                            case 106:
                                typeText = context.getString(R.string.report_command_107);
                                break;
                            case 107:
                                typeText = context.getString(R.string.report_command_108);
                                break;
                            case 115:
                                typeText = "BAKIM MODU AYARI";
                                break;
                            case 117:
                                typeText = "KEYPAD KUL. AYARI";
                                break;
                            default:
                                typeText = context.getString(R.string.report_command_other);
                                break;
                        }
                    } else {
                        typeText = context.getString(R.string.report_type_config);
                    }
                } else if (report.type == 9) {
                    typeText = context.getString(R.string.report_type_panic);
                } else if (report.type == 10) {
                    typeText = context.getString(R.string.report_type_10);
                } else if (report.type == 11) {
                    typeText = context.getString(R.string.report_type_11);
                } else if (report.type == 12) {
                    typeText = context.getString(R.string.report_type_12);
                } else if (report.type == 13) {
                    typeText = context.getString(R.string.report_type_13);
                } else if (report.type == 14) {
                    // Takes the two chars that end eight chars before the end of data. For a
                    // 30-char string that is chars 20 and 21, so data must be at least 10 chars
                    // long.
                    String maintenanceCode = report.data.substring(report.data.length() - 10, report.data.length() - 8);
                    if (maintenanceCode.equals("01")) {
                        typeText = "BAKIM CIHAZ YENIDEN BAŞLATILDI";
                    } else if (maintenanceCode.equals("02")) {
                        typeText = "BAKIM GSM YENIDEN BAŞLATILDI";
                    } else if (maintenanceCode.equals("03")) {
                        typeText = "BAKIM WIFI YENIDEN BAŞLATILDI";
                    } else {
                        typeText = "BAKIM";
                    }
                } else if (report.type == 15) {
                    typeText = "SABOTAJ ALARM";
                } else if (report.type == 16) {
                    typeText = "GÜÇ TEKRAR GELDİ";
                }

                holder.typeView.setText(typeText);
                // Chars 10 to 19 become "HH:MM DD.MM.20YY". For example, "1430251223" gives "14:30
                // 25.12.2023".
                holder.dateView.setText(report.data.substring(10, 12) + ":" + report.data.substring(12, 14) + " " + report.data.substring(14, 16) + "." + report.data.substring(16, 18) + ".20" + report.data.substring(18, 20));
                return row;
            }
            default: {
                // Inflated with a null parent and without reusing convertView, so each call builds
                // a fresh row from scratch.
                View row = this.inflater.inflate(R.layout.row_device, (ViewGroup) null);
                TextView nameView = row.findViewById(R.id.row_device_name);
                TextView macView = row.findViewById(R.id.row_device_mac);
                TextView connectionView = row.findViewById(R.id.row_device_connection);
                AppSettings panel = (AppSettings) this.items.get(i);
                macView.setText(panel.macId);
                // A stored alarm's DEVICE_TAG wins over the Bluetooth device name. When no alarm
                // has this mac, panel.device is dereferenced, so it must not be null.
                nameView.setText(DatabaseManager.getInstance().hasAlarmWithMac(panel.macId)
                        ? (String) DatabaseManager.getInstance().getAlarmByMac(panel.macId).get("DEVICE_TAG")
                        : panel.device.getName());
                // Any connectionType other than 1 is labelled "İnternet".
                String connectionLabel = panel.connectionType == 1 ? "Bluetooth" : "İnternet";
                connectionView.setText(connectionLabel);
                return row;
            }
        }
    }
}
