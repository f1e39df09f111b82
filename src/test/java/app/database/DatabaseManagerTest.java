/*
 * Tests DatabaseManager on Robolectric's application context, clearing the singleton before each
 * test so getInstance builds a new one. Panels enter mainly through addAlarmOverQr, which takes a
 * Base64 comma-separated record. The tests cover storing such a record, refusing bad ones, tag
 * lookups with fallback names, and upgrading an older ALARMS schema.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The local store of panels and users, and the QR payload that fills it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    static final String DEVICE_ID = "D123456789012345678901234567890X";
    static final String DEVICE_PASSWORD = "P123456789012345678901234567890X";

    /**
     * From the assertions, field 1 is the device tag, 2 the device id, 3 the MAC, 8 the remote IP,
     * 9 the port, 10 the user tag and 12 the BLE name. A null bleName drops the last field and
     * leaves 11.
     */
    static String qr(String userTag, String bleName) {
        String csv = "Ev," + DEVICE_ID + ",AA:BB:CC:DD:EE:FF," + DEVICE_PASSWORD + ",U1,UP1,5,10.0.0.9,4000,"
                + userTag + ",07" + (bleName == null ? "" : "," + bleName);
        // Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline, and this
        // record is longer than 76, so the first test also shows that wrapped payloads decode.
        return Base64.encodeToString(csv.getBytes(), Base64.DEFAULT);
    }

    @Before
    public void setUp() {
        DatabaseManager.context = RuntimeEnvironment.getApplication();
        DatabaseManager.instance = null;
    }

    @Test
    public void qrPayloadStoresPanelAndMasterUser() {
        // On success the call returns the device id; the second argument turns on the name check
        // that the refusal test relies on.
        assertEquals(DEVICE_ID, DatabaseManager.addAlarmOverQr(qr("Master", "SALON"), true, false));
        DatabaseManager db = DatabaseManager.getInstance();
        HashMap alarm = db.getAlarmByMac("AA:BB:CC:DD:EE:FF");
        assertEquals("Ev", alarm.get("DEVICE_TAG"));
        assertEquals("10.0.0.9", alarm.get("REMOTE_IP"));
        assertEquals("4000", alarm.get("REMOTE_PORT"));
        assertEquals("SALON", db.getAlarmById(DEVICE_ID).get("BLE_NAME"));
        assertTrue(db.hasAlarmWithMac("AA:BB:CC:DD:EE:FF"));
        assertTrue(db.hasUser(DEVICE_ID, "AA:BB:CC:DD:EE:FF", "U1"));
        assertEquals("Master", db.getUserTag(DEVICE_ID, "AA:BB:CC:DD:EE:FF", "U1"));
        assertEquals(1, db.getAllAlarms().size());

        // Deleting the alarm also removes the users stored under its id and MAC.
        db.deleteAlarm(DEVICE_ID, "AA:BB:CC:DD:EE:FF");
        assertFalse(db.hasAlarmWithMac("AA:BB:CC:DD:EE:FF"));
        assertFalse(db.hasUser(DEVICE_ID, "AA:BB:CC:DD:EE:FF", "U1"));
    }

    @Test
    public void qrPayloadIsRefusedWhenShortOrUnnamed() {
        // With the name check on, an 11-field payload without a BLE name is refused with null.
        assertNull(DatabaseManager.addAlarmOverQr(qr("Master", null), true, false));
        // This 12-field payload is refused even without the name check; its device id is two
        // characters instead of 32 like DEVICE_ID.
        String shortId = Base64.encodeToString("Ev,ID,AA,PW,U1,UP1,5,,,Master,01,SALON".getBytes(), Base64.DEFAULT);
        assertNull(DatabaseManager.addAlarmOverQr(shortId, false, false));
        // Neither refused payload left a row behind.
        assertEquals(0, DatabaseManager.getInstance().getAllAlarms().size());
        // Without the name check a payload with no name is stored under the default name
        assertEquals(DEVICE_ID, DatabaseManager.addAlarmOverQr(qr("Guest", null), false, false));
        assertEquals("SMARTLINE", DatabaseManager.getInstance().getAlarmById(DEVICE_ID).get("BLE_NAME"));
    }

    @Test
    public void tagLookupsFallBackToNoName() {
        DatabaseManager db = DatabaseManager.getInstance();
        db.addRfController(DEVICE_ID, "MAC", "03", "Kumanda", "3");
        db.addRfZone(DEVICE_ID, "MAC", "05", "Mutfak", "5");
        assertEquals("Kumanda", db.getRfControllerTag(DEVICE_ID, "MAC", "03"));
        // A controller number that was never added falls back to NONAME rather than null.
        assertEquals("NONAME", db.getRfControllerTag(DEVICE_ID, "MAC", "04"));
        assertEquals("Mutfak", db.getRfZoneTag(DEVICE_ID, "MAC", "05"));
        assertEquals("NONAME", db.getUserTag(DEVICE_ID, "MAC", "U9"));
        // Wired zones fall back to an empty string, unlike the NONAME of the other lookups.
        assertEquals("", db.getWiredZoneTag(DEVICE_ID, "1"));
        assertTrue(db.hasRfController(DEVICE_ID, "MAC", "03"));
    }

    @Test
    public void upgradeFromFirstSchemaAddsColumnsAndWiredZones() {
        // A null path gives an in-memory database, so the old schema never touches the app's own
        // file.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        old.execSQL("CREATE TABLE ALARMS(DEVICE_TAG TEXT,DEVICE_ID TEXT,DEVICE_MAC_ID TEXT,DEVICE_PASSWORD TEXT,"
                + "USER_ID TEXT,USER_PASSWORD TEXT,COUNTER TEXT,REMOTE_IP TEXT,REMOTE_PORT TEXT)");
        // Upgrading a first-schema table from 1 to 4 should add SOFTWARE_TYPE, SOFTWARE_VERSION,
        // WIFI_LAST_CON_TYPE and BLE_NAME, and create WIREDZONES with four columns.
        DatabaseManager.getInstance().onUpgrade(old, 1, 4);
        Cursor alarms = old.rawQuery("SELECT SOFTWARE_TYPE, SOFTWARE_VERSION, WIFI_LAST_CON_TYPE, BLE_NAME FROM ALARMS", null);
        assertEquals(4, alarms.getColumnCount());
        alarms.close();
        Cursor cursor = old.rawQuery("SELECT * FROM WIREDZONES", null);
        assertEquals(4, cursor.getColumnCount());
        cursor.close();

        // A schema that already has the second version's columns gets only what it lacks
        SQLiteDatabase second = SQLiteDatabase.create(null);
        second.execSQL("CREATE TABLE ALARMS(DEVICE_TAG TEXT,SOFTWARE_TYPE TEXT,SOFTWARE_VERSION TEXT,WIFI_LAST_CON_TYPE TEXT)");
        // The table already has 4 columns and gains only BLE_NAME, giving 5, so the upgrade adds
        // only the columns that are missing.
        DatabaseManager.getInstance().onUpgrade(second, 1, 4);
        assertEquals(5, second.rawQuery("SELECT * FROM ALARMS", null).getColumnCount());
    }
}
