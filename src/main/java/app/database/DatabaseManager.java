/*
 * Stores and queries alarm devices in a local SQLite database named GENERAL_RECORDS, along with
 * their users, RF controllers, RF zones and wired zones, which are keyed by device id and MAC id.
 * One lazily built instance is reached through getInstance. Each read or write method opens its
 * own database handle, runs one query or statement and closes the handle before returning. Reads
 * map columns by position, so they rely on the ALARMS column order that onCreate and onUpgrade
 * produce. addAlarmOverQr turns a scanned payload into an alarm row, an optional remote address
 * and a user row, in that order.
 */
package app.database;

import logging.Logger;
import app.core.AppSettings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;

public final class DatabaseManager extends SQLiteOpenHelper
{

    /**
     * Must be assigned before the first getInstance call, which passes it to the helper
     * constructor.
     */
    public static Context context;
    /**
     * Shared helper, null until getInstance first builds it.
     */
    public static DatabaseManager instance;

    /**
     * Renames every ALARMS row that matches both the device id and the MAC id; with no match
     * nothing changes.
     */
    public final void updateDeviceTag(String deviceId, String macId, String tag)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DEVICE_TAG", tag);
        database.update("ALARMS", values, "DEVICE_ID = ? AND DEVICE_MAC_ID = ?", new String[] {
            deviceId, macId
        });
        database.close();
    }

    /**
     * Returns the first ALARMS row for the device id as a map keyed by column name, or an empty
     * map when none matches. Columns are read by index 0 to 12 in the order onCreate declares
     * them.
     */
    public final HashMap getAlarmById(String deviceId)
    {
        HashMap map = new HashMap();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM ALARMS WHERE DEVICE_ID=?", new String[] {
            String.valueOf(deviceId)
        });
        cursor.moveToFirst();
        if(cursor.getCount() > 0)
        {
            map.put("DEVICE_TAG", cursor.getString(0));
            map.put("DEVICE_ID", cursor.getString(1));
            map.put("DEVICE_MAC_ID", cursor.getString(2));
            map.put("DEVICE_PASSWORD", cursor.getString(3));
            map.put("USER_ID", cursor.getString(4));
            map.put("USER_PASSWORD", cursor.getString(5));
            map.put("COUNTER", cursor.getString(6));
            map.put("REMOTE_IP", cursor.getString(7));
            map.put("REMOTE_PORT", cursor.getString(8));
            map.put("SOFTWARE_TYPE", cursor.getString(9));
            map.put("SOFTWARE_VERSION", cursor.getString(10));
            map.put("WIFI_LAST_CON_TYPE", cursor.getString(11));
            try
            {
                // A null or empty BLE name falls back to the fixed default name, and so does any
                // exception while reading column 12, so the lookup still returns the other fields.
                if(cursor.getString(12) != null && !cursor.getString(12).equals(""))
                {
                    map.put("BLE_NAME", cursor.getString(12));
                } else
                {
                    map.put("BLE_NAME", "SMARTLINE");
                }
            }
            catch(Exception exception)
            {
                Logger.log("[DatabaseManager] [GetAlarmInformationsById] " + exception.getMessage());
                map.put("BLE_NAME", "SMARTLINE");
            }
        }
        cursor.close();
        database.close();
        return map;
    }

    // Checks whether the ALARMS table already has the given column.
    public static boolean hasAlarmColumn(SQLiteDatabase database, String column)
    {
        Cursor cursor = null;
        int columnIndex;
        try
        {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names for
            // getColumnIndex to search; if the query throws, for example because the table is
            // missing, the result is false.
            cursor = database.rawQuery("SELECT * FROM ALARMS LIMIT 0", null);
            columnIndex = cursor.getColumnIndex(column);
        }
        catch(Exception exception)
        {
            if(cursor != null)
                cursor.close();
            return false;
        }
        catch(Throwable throwable)
        {
            if(cursor != null)
                cursor.close();
            throw throwable;
        }
        if(columnIndex != -1)
        {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns column 3 (WIREDZONE_TAG) of the first matching wired zone, or an empty string when
     * there is none; the zone number is compared as text.
     */
    public final String getWiredZoneTag(String deviceId, String zoneNumber)
    {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM WIREDZONES WHERE DEVICE_ID=? AND WIREDZONE_NUMB=?", new String[] {
            String.valueOf(deviceId), String.valueOf(zoneNumber)
        });
        cursor.moveToFirst();
        String tag;
        if(cursor.getCount() > 0)
            tag = cursor.getString(3);
        else
            tag = "";
        cursor.close();
        database.close();
        return tag;
    }

    /**
     * Returns column 3 (RFCONTROLLER_TAG) of the first row that matches MAC id, controller id and
     * device id; an absent controller yields NONAME rather than the empty string the wired zone
     * lookup gives.
     */
    public final String getRfControllerTag(String deviceId, String macId, String controllerId)
    {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM RFCONTROLLERS WHERE DEVICE_MAC_ID=? AND RFCONTROLLER_ID=? AND DEVICE_ID=?", new String[] {
            String.valueOf(macId), String.valueOf(controllerId), String.valueOf(deviceId)
        });
        cursor.moveToFirst();
        String tag;
        if(cursor.getCount() > 0)
            tag = cursor.getString(3);
        else
            tag = "NONAME";
        cursor.close();
        database.close();
        return tag;
    }

    /**
     * Same pattern as getRfControllerTag, over RFZONES, returning column 3 (RFZONE_TAG) or NONAME.
     */
    public final String getRfZoneTag(String deviceId, String macId, String zoneId)
    {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM RFZONES WHERE DEVICE_MAC_ID=? AND RFZONE_ID=? AND DEVICE_ID=?", new String[] {
            String.valueOf(macId), String.valueOf(zoneId), String.valueOf(deviceId)
        });
        cursor.moveToFirst();
        String tag;
        if(cursor.getCount() > 0)
            tag = cursor.getString(3);
        else
            tag = "NONAME";
        cursor.close();
        database.close();
        return tag;
    }

    /**
     * Builds the helper on first use with version 4; when the database is first opened, SQLite
     * calls onCreate for a new file or onUpgrade for an older one.
     */
    public static DatabaseManager getInstance()
    {
        if(instance == null)
            instance = new DatabaseManager(context, "GENERAL_RECORDS", null, 4);
        return instance;
    }

    // Decodes a Base64 comma-separated QR payload and stores the alarm and its user.
    // Returns the device id on success, otherwise null.
    public static String addAlarmOverQr(String encodedData, boolean skipDefaultBleName, boolean useCurrentMac)
    {
        Logger.log("qrScanListener");
        String decoded;
        try
        {
            // Flag 0 is Base64.DEFAULT. Text that is not Base64, or an unsupported charset, returns
            // null before anything is stored.
            decoded = new String(Base64.decode(encodedData, Base64.DEFAULT), "UTF-8");
            Logger.log("[DatabaseManager][AddAlarmOverQr] ");
        }
        catch(UnsupportedEncodingException | IllegalArgumentException exception)
        {
            exception.printStackTrace();
            return null;
        }
        // String.split drops trailing empty fields, so a payload that ends in commas can fall
        // below 11 parts and be rejected with null.
        String parts[] = decoded.split(",");
        if(parts.length >= 11)
        {
            String deviceTag = parts[0];
            String deviceId = parts[1];
            String scannedMacId = parts[2];
            // With useCurrentMac, the MAC from the current settings replaces the scanned one for
            // both the alarm row and the user row.
            String macId = useCurrentMac ? AppSettings.current.macId : scannedMacId;
            String devicePassword = parts[3];
            String userId = parts[4];
            String userPassword = parts[5];
            String counter = parts[6];
            String remoteIp = parts[7];
            String remotePort = parts[8];
            String userTag = parts[9];
            String userNumber = parts[10];
            String bleName;
            if(parts.length > 11)
            {
                bleName = parts[11];
            } else
            {
                bleName = "SMARTLINE";
            }
            // With skipDefaultBleName set, a payload whose BLE name is the default, whether given
            // or implied by a missing twelfth field, stores nothing and returns null.
            if(skipDefaultBleName && bleName.equals("SMARTLINE"))
            {
                Logger.log("[DatabaseManager][AddAlarmOverQr] isim SMARTLINE ");
                return null;
            }
            // Both the device id and the device password must be at least 32 characters, or
            // nothing is stored and null is returned.
            if(deviceId.length() >= 32 && devicePassword.length() >= 32)
            {
                // Example: "T,<32-char id>,mac,<32-char pw>,u,up,0,,,Master,05" splits into 11
                // parts, so the default BLE name is used. The empty IP and port skip
                // updateRemoteAddress, and because the tag is Master the user is stored as Master
                // with number 01, not 05.
                if(userTag.equals("Master"))
                {
                    // addAlarm must run first, so that updateRemoteAddress, which matches by
                    // device id, finds the new row.
                    getInstance().addAlarm(deviceTag, deviceId, macId, devicePassword, userId, userPassword, counter, bleName);
                    if(remoteIp.length() > 0 && remotePort.length() > 0)
                    {
                        getInstance().updateRemoteAddress(deviceId, remoteIp, remotePort);
                    }
                    getInstance().addUser(deviceId, macId, userId, userPassword, "Master", "01");
                } else
                {
                    getInstance().addAlarm(deviceTag, deviceId, macId, devicePassword, userId, userPassword, counter, bleName);
                    if(remoteIp.length() > 0 && remotePort.length() > 0)
                    {
                        getInstance().updateRemoteAddress(deviceId, remoteIp, remotePort);
                    }
                    getInstance().addUser(deviceId, macId, userId, userPassword, userTag, userNumber);
                }
                return deviceId;
            }
        }
        return null;
    }

    /**
     * Returns every ALARMS row as a map, in cursor order, with the same column mapping and BLE
     * name default as getAlarmByMac; an empty table gives an empty list. Unlike getAlarmById, an
     * exception while reading column 12 is not caught here.
     */
    public final LinkedList getAllAlarms()
    {
        LinkedList list = new LinkedList();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM ALARMS", null);
        if(cursor.moveToFirst() && cursor.getCount() > 0)
            do
            {
                HashMap map = new HashMap();
                map.put("DEVICE_TAG", cursor.getString(0));
                map.put("DEVICE_ID", cursor.getString(1));
                map.put("DEVICE_MAC_ID", cursor.getString(2));
                map.put("DEVICE_PASSWORD", cursor.getString(3));
                map.put("USER_ID", cursor.getString(4));
                map.put("USER_PASSWORD", cursor.getString(5));
                map.put("COUNTER", cursor.getString(6));
                map.put("REMOTE_IP", cursor.getString(7));
                map.put("REMOTE_PORT", cursor.getString(8));
                map.put("SOFTWARE_TYPE", cursor.getString(9));
                map.put("SOFTWARE_VERSION", cursor.getString(10));
                map.put("WIFI_LAST_CON_TYPE", cursor.getString(11));
                if(cursor.getString(12) != null && !cursor.getString(12).equals(""))
                    map.put("BLE_NAME", cursor.getString(12));
                else
                    map.put("BLE_NAME", "SMARTLINE");
                list.add(map);
            } while(cursor.moveToNext());
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Matches by MAC id only, so every alarm row sharing that MAC gets the new counter; the int
     * goes into a TEXT column.
     */
    public final void updateCounter(String macId, int counter)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("COUNTER", Integer.valueOf(counter));
        database.update("ALARMS", values, "DEVICE_MAC_ID = ?", new String[] {
            String.valueOf(macId)
        });
        database.close();
    }

    /**
     * Matches by device id only; addAlarmOverQr calls it right after addAlarm to replace the
     * placeholder address.
     */
    public final void updateRemoteAddress(String deviceId, String remoteIp, String remotePort)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("REMOTE_IP", remoteIp);
        values.put("REMOTE_PORT", remotePort);
        database.update("ALARMS", values, "DEVICE_ID = ?", new String[] {
            deviceId
        });
        database.close();
    }

    public final void addAlarm(String deviceTag, String deviceId, String macId, String devicePassword, String userId, String userPassword, String counter, 
            String bleName)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DEVICE_TAG", deviceTag);
        values.put("DEVICE_ID", deviceId);
        values.put("DEVICE_MAC_ID", macId);
        values.put("DEVICE_PASSWORD", devicePassword);
        values.put("USER_ID", userId);
        values.put("USER_PASSWORD", userPassword);
        values.put("COUNTER", counter);
        values.put("REMOTE_IP", "0.0.0.0");
        values.put("REMOTE_PORT", "0");
        values.put("BLE_NAME", bleName);
        database.insert("ALARMS", null, values);
        database.close();
    }

    /**
     * Inserts a USERS row without a duplicate check; hasUser can be called first to avoid a second
     * row for the same keys.
     */
    public final void addUser(String deviceId, String macId, String userId, String userPassword, String userTag, String userNumber)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DEVICE_ID", deviceId);
        values.put("DEVICE_MAC_ID", macId);
        values.put("USER_ID", userId);
        values.put("USER_PASSWORD", userPassword);
        values.put("USER_TAG", userTag);
        values.put("USER_NUMB", userNumber);
        database.insert("USERS", null, values);
        database.close();
    }

    /**
     * Any exception while opening the database or inserting is logged and swallowed, so callers
     * see no failure.
     */
    public final void addRfController(String deviceId, String macId, String controllerId, String controllerTag, String controllerNumber)
    {
        try
        {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("DEVICE_ID", deviceId);
            values.put("DEVICE_MAC_ID", macId);
            values.put("RFCONTROLLER_ID", controllerId);
            values.put("RFCONTROLLER_TAG", controllerTag);
            values.put("RFCONTROLLER_NUMB", controllerNumber);
            database.insert("RFCONTROLLERS", null, values);
            database.close();
        }
        catch(Exception exception)
        {
            Logger.log(exception.getMessage());
        }
    }

    /**
     * Same as addRfController but without exception handling, so a failure to open the database
     * reaches the caller.
     */
    public final void addRfZone(String deviceId, String macId, String zoneId, String zoneTag, String zoneNumber)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DEVICE_ID", deviceId);
        values.put("DEVICE_MAC_ID", macId);
        values.put("RFZONE_ID", zoneId);
        values.put("RFZONE_TAG", zoneTag);
        values.put("RFZONE_NUMB", zoneNumber);
        database.insert("RFZONES", null, values);
        database.close();
    }

    /**
     * Looks up by MAC id instead of device id and otherwise builds the same map as getAlarmById,
     * returning an empty map when nothing matches.
     */
    public final HashMap getAlarmByMac(String macId)
    {
        HashMap map = new HashMap();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM ALARMS WHERE DEVICE_MAC_ID=?", new String[] {
            String.valueOf(macId)
        });
        cursor.moveToFirst();
        if(cursor.getCount() > 0)
        {
            map.put("DEVICE_TAG", cursor.getString(0));
            map.put("DEVICE_ID", cursor.getString(1));
            map.put("DEVICE_MAC_ID", cursor.getString(2));
            map.put("DEVICE_PASSWORD", cursor.getString(3));
            map.put("USER_ID", cursor.getString(4));
            map.put("USER_PASSWORD", cursor.getString(5));
            map.put("COUNTER", cursor.getString(6));
            map.put("REMOTE_IP", cursor.getString(7));
            map.put("REMOTE_PORT", cursor.getString(8));
            map.put("SOFTWARE_TYPE", cursor.getString(9));
            map.put("SOFTWARE_VERSION", cursor.getString(10));
            map.put("WIFI_LAST_CON_TYPE", cursor.getString(11));
            if(cursor.getString(12) != null && !cursor.getString(12).equals(""))
                map.put("BLE_NAME", cursor.getString(12));
            else
                map.put("BLE_NAME", "SMARTLINE");
        }
        cursor.close();
        database.close();
        return map;
    }

    /**
     * Returns column 4 (USER_TAG) of the first user that matches all three keys, or NONAME.
     */
    public final String getUserTag(String deviceId, String macId, String userId)
    {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM USERS WHERE DEVICE_MAC_ID=? AND USER_ID=? AND DEVICE_ID=?", new String[] {
            String.valueOf(macId), String.valueOf(userId), String.valueOf(deviceId)
        });
        cursor.moveToFirst();
        String tag;
        if(cursor.getCount() > 0)
            tag = cursor.getString(4);
        else
            tag = "NONAME";
        cursor.close();
        database.close();
        return tag;
    }

    /**
     * True when at least one ALARMS row carries the MAC id.
     */
    public final boolean hasAlarmWithMac(String macId)
    {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM ALARMS WHERE DEVICE_MAC_ID=?", new String[] {
            String.valueOf(macId)
        });
        cursor.moveToFirst();
        boolean found;
        if(cursor.getCount() > 0)
            found = true;
        else
            found = false;
        cursor.close();
        database.close();
        return found;
    }

    /**
     * Removes rows with both the MAC id and the device id from USERS, RFCONTROLLERS and RFZONES,
     * then removes the alarm itself; all four deletes share one where clause and argument array.
     */
    public final void deleteAlarm(String deviceId, String macId)
    {
        SQLiteDatabase database = getWritableDatabase();
        String whereClause = "DEVICE_MAC_ID=? AND DEVICE_ID=?";
        String whereArgs[] = {
            String.valueOf(macId), String.valueOf(deviceId)
        };
        database.delete("USERS", whereClause, whereArgs);
        database.delete("RFCONTROLLERS", whereClause, whereArgs);
        database.delete("RFZONES", whereClause, whereArgs);
        database.delete("ALARMS", whereClause, whereArgs);
        database.close();
    }

    /**
     * Returns a boxed Boolean that is true when at least one USERS row matches all three keys.
     */
    public final Boolean hasUser(String deviceId, String macId, String userId)
    {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM USERS WHERE DEVICE_MAC_ID=? AND USER_ID=? AND DEVICE_ID=?", new String[] {
            String.valueOf(macId), String.valueOf(userId), String.valueOf(deviceId)
        });
        cursor.moveToFirst();
        boolean found;
        if(cursor.getCount() > 0)
            found = true;
        else
            found = false;
        cursor.close();
        database.close();
        return Boolean.valueOf(found);
    }

    /**
     * Mirrors hasUser over RFCONTROLLERS, matching the controller id in place of the user id.
     */
    public final Boolean hasRfController(String deviceId, String macId, String controllerId)
    {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM RFCONTROLLERS WHERE DEVICE_MAC_ID=? AND RFCONTROLLER_ID=? AND DEVICE_ID=?", new String[] {
            String.valueOf(macId), String.valueOf(controllerId), String.valueOf(deviceId)
        });
        cursor.moveToFirst();
        boolean found;
        if(cursor.getCount() > 0)
            found = true;
        else
            found = false;
        cursor.close();
        database.close();
        return Boolean.valueOf(found);
    }

    /**
     * Matches by device id only, so every alarm row with that id gets the new software type and
     * version.
     */
    public final void updateSoftwareInfo(String deviceId, String softwareType, String softwareVersion)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SOFTWARE_TYPE", softwareType);
        values.put("SOFTWARE_VERSION", softwareVersion);
        database.update("ALARMS", values, "DEVICE_ID = ?", new String[] {
            String.valueOf(deviceId)
        });
        database.close();
    }

    /**
     * Runs only when the database file is new. The ALARMS column order here fixes the indexes that
     * the read methods use, and every column is TEXT.
     */
    @Override
    public final void onCreate(SQLiteDatabase database)
    {
        database.execSQL("CREATE TABLE IF NOT EXISTS ALARMS(DEVICE_TAG TEXT,DEVICE_ID TEXT,DEVICE_MAC_ID TEXT,DEVICE_PASSWORD TEXT,USER_ID TEXT,USER_PASSWORD TEXT,COUNTER TEXT,REMOTE_IP TEXT,REMOTE_PORT TEXT,SOFTWARE_TYPE TEXT,SOFTWARE_VERSION TEXT,WIFI_LAST_CON_TYPE TEXT,BLE_NAME TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS USERS(DEVICE_ID TEXT,DEVICE_MAC_ID TEXT,USER_ID TEXT,USER_PASSWORD TEXT,USER_TAG TEXT,USER_NUMB TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS RFCONTROLLERS(DEVICE_ID TEXT,DEVICE_MAC_ID TEXT,RFCONTROLLER_ID TEXT,RFCONTROLLER_TAG TEXT,RFCONTROLLER_NUMB TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS RFZONES(DEVICE_ID TEXT,DEVICE_MAC_ID TEXT,RFZONE_ID TEXT,RFZONE_TAG TEXT,RFZONE_NUMB TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS WIREDZONES(DEVICE_ID TEXT,DEVICE_MAC_ID TEXT,WIREDZONE_NUMB TEXT,WIREDZONE_TAG TEXT)");
    }

    /**
     * Left empty, so opening a file whose version is higher than 4 goes ahead without changes
     * instead of throwing, which is the helper's default.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
    }

    /**
     * Steps run in version order, and each first checks the schema, so a file that already has the
     * column or table is left alone. Example: from version 1 all three steps run, and from version
     * 3 only the WIREDZONES check runs. Columns are appended in onCreate's ALARMS order, which
     * keeps indexes 9 to 12 valid.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        if(oldVersion < 2 && !hasAlarmColumn(database, "SOFTWARE_TYPE"))
        {
            // Columns added without a type carry no declared type, unlike the TEXT columns from
            // onCreate.
            database.execSQL("ALTER TABLE ALARMS ADD COLUMN SOFTWARE_TYPE");
            database.execSQL("ALTER TABLE ALARMS ADD COLUMN SOFTWARE_VERSION");
            database.execSQL("ALTER TABLE ALARMS ADD COLUMN WIFI_LAST_CON_TYPE");
            Logger.log("Database updated COLUMN_SOFTWARE_TYPE");
        }
        if(oldVersion < 3 && !hasAlarmColumn(database, "BLE_NAME"))
        {
            database.execSQL("ALTER TABLE ALARMS ADD COLUMN BLE_NAME");
            Logger.log("Database updated COLUMN_BLE_NAME");
        }
        if(oldVersion < 4)
        {
            // Searches sqlite_master for the table by name; any returned row means the table
            // exists.
            Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'WIREDZONES'", null);
            boolean tableExists = false;
            if(cursor != null)
            {
                if(cursor.getCount() > 0)
                    tableExists = true;
                cursor.close();
            }
            if(!tableExists)
            {
                database.execSQL("CREATE TABLE IF NOT EXISTS WIREDZONES(DEVICE_ID TEXT,DEVICE_MAC_ID TEXT,WIREDZONE_NUMB TEXT,WIREDZONE_TAG TEXT)");
                Logger.log("Database created TABLE_WIREDZONES");
            }
        }
    }

    /**
     * Normally reached through getInstance, which supplies the database name and version 4.
     */
    public DatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

}
