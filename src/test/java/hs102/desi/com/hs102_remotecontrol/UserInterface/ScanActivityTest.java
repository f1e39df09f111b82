/*
 * Drives ScanActivity under Robolectric: the panel list built from saved rows and BLE results, the
 * permission dialog and notification channels, adding a panel through SimpleScannerActivity, and
 * the remote address lookup. The cloud is started before every test, and openList keeps the
 * controller in list so closeList can end its lifecycle afterwards. Rows are read by asking the
 * adapter for fresh views, and background results are polled with the inherited await.
 */
package hs102.desi.com.hs102_remotecontrol.UserInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.SessionHarness;
import app.ble.MainConnectionManager;
import app.core.AppSettings;
import app.database.DatabaseManager;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.AppSettingsActivity.AppSettingsActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.SimpleScannerActivity.SimpleScannerActivity;

/** The panel list, adding a panel by QR, and the remote address lookup on the cloud stand-in. */
public class ScanActivityTest extends SessionHarness {

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<ScanActivity> list;
    ScanActivity screen;

    @Before
    public void openCloud() throws Exception {
        startCloud();
    }

    @After
    public void closeList() {
        if (list != null) {
            // Pausing, stopping and destroying the screen ends work it started so it does not
            // carry into the next test.
            list.pause().stop().destroy();
        }
    }

    /**
     * Permissions and the enabled adapter are set before setup so the screen sees them while it is
     * created; passing false leaves them denied, which brings up the explanation dialog.
     */
    ScanActivity openList(boolean permitted) {
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.POST_NOTIFICATIONS);
            BluetoothAdapter.getDefaultAdapter().enable();
        }
        list = Robolectric.buildActivity(ScanActivity.class).setup();
        screen = list.get();
        return screen;
    }

    String row(int position, int id) {
        ListView rows = screen.findViewById(R.id.deviceList);
        // A null convertView makes the adapter inflate a new row each time, so the text comes from
        // the adapter data at that position, not from the laid-out list.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }

    String started() {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void panelListShowsSavedAndFoundPanelsAndOpensOne() {
        storePanel();
        openList(true);
        assertEquals("Ev", row(0, R.id.row_device_name));
        assertEquals("\u0130nternet", row(0, R.id.row_device_connection));

        // the BLE scan sees the saved panel and an unknown one
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        // MAC is the saved panel's address, so this sighting updates the existing row rather than
        // adding one.
        scan.onLeScan(ShadowBluetoothDevice.newInstance(MAC), -50, new byte[0]);
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:09");
        shadowOf(other).setName("SMARTLINE");
        scan.onLeScan(other, -60, new byte[0]);
        // Two rows: the saved panel, now marked Bluetooth, plus the unknown device; the wait
        // covers the scan results being handled asynchronously.
        await("found devices listed", () -> ((ListView) screen.findViewById(R.id.deviceList)).getAdapter().getCount() == 2);
        assertEquals("Ev", row(0, R.id.row_device_name));
        assertEquals("Bluetooth", row(0, R.id.row_device_connection));
        assertEquals("SMARTLINE", row(1, R.id.row_device_name));

        ListView rows = screen.findViewById(R.id.deviceList);
        // Opening row 0 selects it into AppSettings.current with connection type 1, the value for
        // a panel reached over Bluetooth in this test.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(ControlActivity.class.getName(), started());
        assertEquals(MAC, AppSettings.current.macId);
        assertEquals(1, AppSettings.current.connectionType);

        screen.findViewById(R.id.navigation_settings).performClick();
        assertEquals(AppSettingsActivity.class.getName(), started());
    }

    @Test
    public void permissionsAreExplainedAndChannelsMadeOnce() {
        openList(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("bluetooth izni"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the request posted by the dialog button is made before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        // Only the two Bluetooth permissions are requested, under code 200, even though
        // notification posting was also named in openList.
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                request.requestedPermissions);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("my_channel_01"));
        // The alarm channel's sound URI ends with the raw resource id of the alarm sound.
        assertTrue(manager.getNotificationChannel("my_channel_02").getSound().toString().endsWith("/" + R.raw.alarm_sound_android));
        manager.deleteNotificationChannel("my_channel_02");
        list.pause().stop().destroy();
        openList(false);
        // Reopening does not recreate the deleted channel, so channel creation does not run again
        // on each open.
        assertNull(manager.getNotificationChannel("my_channel_02"));
    }

    /** Records the topics the app subscribes to: there are no Play services here to carry a subscription. */
    @Implements(FirebaseMessaging.class)
    public static class TopicRecorder {
        /**
         * Static, so it would also hold topics from any earlier call in the same JVM; the
         * assertion below expects exactly one entry.
         */
        static final List<String> subscribed = new ArrayList<>();

        @Implementation
        protected Task<Void> subscribeToTopic(String topic) {
            subscribed.add(topic);
            // An already completed task, so listeners on the subscription see success at once.
            return Tasks.forResult(null);
        }
    }

    /**
     * The shadow only takes effect because the firebase messaging package is instrumented for this
     * test.
     */
    @Test
    @Config(shadows = TopicRecorder.class, instrumentedPackages = "com.google.firebase.messaging")
    public void qrCodeAddsPanel() {
        openList(true);
        screen.findViewById(R.id.navigation_add).performClick();
        assertEquals(SimpleScannerActivity.class.getName(), started());
        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class).setup().get();
        // Text that is not a panel record, and then a URL that is not Base64 at all, both end with
        // the invalid_qr toast.
        scanner.handleResult(new Result("bm90IGEgcGFuZWw=", null, null, BarcodeFormat.QR_CODE));
        assertEquals(app.getString(R.string.invalid_qr), ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion cannot pass on the toast from the first rejected code.
        ShadowToast.reset();
        scanner = Robolectric.buildActivity(SimpleScannerActivity.class).setup().get();
        scanner.handleResult(new Result("https://not-base64/", null, null, BarcodeFormat.QR_CODE));
        assertEquals(app.getString(R.string.invalid_qr), ShadowToast.getTextOfLatestToast());

        String id = "QR000000000000000000000000000001";
        String csv = "Salon," + id + ",AA:BB:CC:DD:EE:02," + panel.devicePassword + ",U2,P2,0,,,Master,01,SALON";
        scanner = Robolectric.buildActivity(SimpleScannerActivity.class).setup().get();
        // NO_WRAP keeps the encoded text on one line.
        scanner.handleResult(new Result(Base64.encodeToString(csv.getBytes(), Base64.NO_WRAP), null, null, BarcodeFormat.QR_CODE));
        assertEquals("Salon", row(0, R.id.row_device_name));
        // The device id from the record is stored under the MAC from the same record.
        assertEquals(id, DatabaseManager.getInstance().getAlarmByMac("AA:BB:CC:DD:EE:02").get("DEVICE_ID"));
        assertEquals(Collections.singletonList(id), TopicRecorder.subscribed);
    }

    @Test
    public void savedPanelsAddressIsLookedUp() {
        // a panel whose address the server gives without a port is looked up first and left as it was
        DatabaseManager.getInstance().addAlarm("Ofis", "NOPORT", "AA:BB:CC:DD:EE:03", "0000", "U1", "P1", "0", "OFIS");
        // This address has no port, and the check at the end shows its stored REMOTE_IP stays
        // 0.0.0.0.
        cloud.addresses.put("NOPORT", "127.0.0.8");
        storePanel();
        cloud.addresses.put(panel.deviceId, "127.0.0.9:4567");
        openList(true);
        await("address stored", () -> "4567".equals(DatabaseManager.getInstance().getAlarmById(panel.deviceId).get("REMOTE_PORT")));
        assertEquals("127.0.0.9", DatabaseManager.getInstance().getAlarmById(panel.deviceId).get("REMOTE_IP"));
        // The exact get_ip request sent for the panel's id.
        assertTrue(cloud.messages().contains("{\"msg_type\":\"get_ip\",\"id_to_find\":\"" + panel.deviceId + "\"}"));
        assertEquals("0.0.0.0", DatabaseManager.getInstance().getAlarmById("NOPORT").get("REMOTE_IP"));

        // the lookup closed while the list was in the background runs again when it is back
        cloud.addresses.put(panel.deviceId, "127.0.0.9:4568");
        // Captured before pause so the wait checks the lookup that pausing closes, not one made
        // afterwards.
        MainConnectionManager closed = screen.addressLookup;
        list.pause();
        await("lookup closed", () -> closed.sendTask.getStatus() == AsyncTask.Status.FINISHED);
        list.resume();
        // Only a new lookup after resume can store the changed port 4568.
        await("address looked up again", () -> "4568".equals(DatabaseManager.getInstance().getAlarmById(panel.deviceId).get("REMOTE_PORT")));
    }
}
