/*
 * Runs a ControlActivity session in mode 1. The test plays the panel's GATT side: PanelSide wraps
 * the app's BluetoothGattCallback, records each MTU request, descriptor write and written chunk,
 * and passes complete commands to the panel object. It then notifies the reply frames back in
 * pieces of 20 bytes. Static BleEventReceiver state and its timer are reset before and after each
 * test, because they persist between tests in the same process. The tests check chunking,
 * resending, a refused MTU, and leaving the session when the link drops.
 */
package app.ble;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import app.SessionHarness;
import app.core.AppSettings;
import app.messaging.BleEventReceiver;
import hs102.desi.com.hs102_remotecontrol.Communication.BluetoothLeService;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import stubs.PanelStandIn;

/** A session over Bluetooth LE (mode 1): the test plays the panel's GATT side through Robolectric's Bluetooth shadows. */
public class BleLinkTest extends SessionHarness {

    /**
     * Offered in connect as a primary service holding one characteristic with one descriptor. The
     * app finds them after service discovery.
     */
    static final UUID SERVICE = UUID.fromString("00003412-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("00002143-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private ShadowBluetoothGatt gatt;
    /**
     * Every chunk the app wrote, in write order. The assertions compare it with the command cut
     * into 20-byte pieces.
     */
    private final List<String> chunks = Collections.synchronizedList(new ArrayList<>());
    /**
     * The MTU the app last asked for. PanelSide records it before it answers.
     */
    private int mtu;
    /**
     * The status PanelSide reports for the MTU request, whatever the link itself reported. A test
     * sets it to failure to simulate a panel that refuses.
     */
    private int mtuStatus = BluetoothGatt.GATT_SUCCESS;
    private PanelSide panelSide;
    private byte[] descriptorValue;

    @Before
    public void resetLink() {
        // A timer left over from an earlier test would otherwise fire into this one.
        endTimer();
        BleEventReceiver.state = 0;
        BleEventReceiver.gattReady = false;
        BleEventReceiver.resendPending = false;
        BleEventReceiver.resendCount = 0;
        Application app = RuntimeEnvironment.getApplication();
        // the system's part: binding the app's BluetoothLeService hands back its binder
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Without this, a bindService call for BluetoothLeService would get no binder under
        // Robolectric. With it, the call receives the service's onBind result.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    @After
    public void endLink() {
        endTimer();
        // If the link has already ended the session, the activity is shut down here. controller is
        // then nulled so the harness's @After, which runs after this one, skips its disconnect and
        // destroy.
        if (SessionManager.getInstance().bleClient == null) { // the link already ended the session
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private static void endTimer() {
        if (BleEventReceiver.timer != null) {
            BleEventReceiver.timer.cancel();
            BleEventReceiver.timer = null;
        }
    }

    /** Opens the session with the scanned panel, offers the panel's service on the GATT and connects it. */
    private void connect() {
        storePanel();
        // Selects the panel as a mode 1 entry, carrying the shadow adapter's device for this MAC,
        // just as onDeviceFound does in the list.
        AppSettings.select(new AppSettings(MAC, panel.deviceId, 1, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)));
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        activity = controller.get();
        // Lets the activity bind the service and open the GATT, so that bluetoothGatt exists on
        // the next line.
        shadowOf(Looper.getMainLooper()).idle();
        gatt = shadowOf(BleEventReceiver.bluetoothService.bluetoothGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        gatt.addDiscoverableService(service);
        // Lets the app's call to enable notifications on this characteristic succeed on the
        // shadow.
        gatt.allowCharacteristicNotification(c);
        // Puts PanelSide between the link and the app's callback, so the test can see every event.
        gatt.setGattCallback(panelSide = new PanelSide(gatt.getGattCallback()));
        // A reported connection starts the app's chain of MTU request, service discovery and
        // descriptor write.
        gatt.notifyConnection(MAC);
    }

    private String shownState() {
        return TcpLinkTest.state(view(R.id.systemText));
    }

    @Test
    public void sessionOverGattShowsPanelStateAndLostLinkLeaves() {
        connect();
        TcpLinkTest.awaitHome(activity); // its second frame is cut across two notifications
        // 110 is the value the app asked for; no other MTU was granted. The command below still
        // goes out in 20-byte pieces.
        assertEquals(110, mtu);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptorValue);
        String command = "{\"tok\":\"U1P1\",\"com\":\"0087\"}";
        // The 27-character frame {"tok":"U1P1","com":"0087"} is written as 20 characters and then
        // 7. Its token U1P1 is the user id plus the password that storePanel saved.
        assertEquals(Arrays.asList(command.substring(0, 20), command.substring(20)), chunks);
        gatt.notifyDisconnection(MAC);
        TcpLinkTest.awaitPanelList();
        // The link shows as down after the session has returned to the panel list.
        assertFalse(BleEventReceiver.connected);
    }

    @Test
    public void unansweredCommandIsSentThreeTimesThenTheQueueMovesOn() {
        // Keeps the panel from answering at first. The assertion below expects command 87 three
        // times before the button's command 1.
        panel.silent = 3;
        // update mode's 100 ms send tick (instead of 1 s) keeps the test short; its timer catches up on ticks
        // missed while chunks are written, so a resend may follow an answer it did not wait for
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("IS_UPDATE_MODE_ON", true).commit();
        connect();
        // Waits for exactly three commands, which are the three tries of the unanswered command.
        await("three tries", () -> panel.commands().size() == 3);
        String before = shownState();
        view(R.id.system_button_onjar).performClick();
        await("reply shown", () -> !before.equals(shownState()));
        List<Integer> codes = panel.commands().stream().map(PanelStandIn::code).collect(Collectors.toList());
        // Only the first four are checked, because resends that follow the tick may come after
        // them.
        assertEquals(Arrays.asList(87, 87, 87, 1), codes.subList(0, 4));
    }

    @Test
    public void refusedMtuAndStrayFrameEndLeaveTheLinkWorking() {
        // The app must go on without the larger MTU.
        mtuStatus = BluetoothGatt.GATT_FAILURE; // the panel keeps its MTU
        connect();
        TcpLinkTest.awaitHome(activity);
        // the end of a frame whose start was lost, then a whole one
        panelSide.reply.setValue(">".getBytes(UTF_8));
        panelSide.app.onCharacteristicChanged(null, panelSide.reply);
        panelSide.reply.setValue("<ASTA:ON0>".getBytes(UTF_8));
        panelSide.app.onCharacteristicChanged(null, panelSide.reply);
        // A state other than OFF shows that the whole frame was parsed after the stray end.
        await("pushed state shown", () -> !TcpLinkTest.OFF.equals(shownState()));
    }

    /** The panel's GATT side: passes the link's events to the app's callback and answers each whole command
     * with its reply frames, notified in pieces of at most 20 bytes. */
    private final class PanelSide extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        /**
         * Gathers written chunks until a "}" closes a command. The frames use [] for data, so the
         * first "}" ends the command.
         */
        private final StringBuilder incoming = new StringBuilder();
        /**
         * Reused for each notification. Only its value changes between sends.
         */
        private final BluetoothGattCharacteristic reply = new BluetoothGattCharacteristic(CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

        PanelSide(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int asked, int status) {
            // Records the requested size and reports mtuStatus instead of the status the shadow
            // gave.
            mtu = asked;
            app.onMtuChanged(g, asked, mtuStatus);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            descriptorValue = d.getValue();
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            String chunk = new String(c.getValue(), UTF_8);
            chunks.add(chunk);
            app.onCharacteristicWrite(g, c, status);
            incoming.append(chunk);
            int end = incoming.indexOf("}");
            if (end < 0) {
                return;
            }
            StringBuilder frames = new StringBuilder();
            // Each reply frame from the panel is wrapped in < and >, the markers the app splits
            // frames on.
            for (String frame : panel.handle(incoming.substring(0, end + 1))) {
                frames.append('<').append(frame).append('>');
            }
            // Removes only the consumed command, so text after its "}" starts the next command.
            incoming.delete(0, end + 1);
            byte[] bytes = frames.toString().getBytes(UTF_8);
            // Posted to the main looper so the notifications arrive after this write callback
            // returns, not inside it.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Cuts the reply into pieces of at most 20 bytes. A 45-byte reply, for example,
                // goes out as 0–20, 20–40 and 40–45.
                for (int i = 0; i < bytes.length; i += 20) {
                    reply.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
                    app.onCharacteristicChanged(g, reply);
                }
            });
        }
    }
}
