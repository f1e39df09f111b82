/*
 * Connects to a BLE device through a bound BluetoothLeService and turns its broadcast GATT events
 * into session actions. Instances are paired through payload: a type 3 client whose connect and
 * clearAll bind the service and register the type 2 receiver, and that type 2 receiver whose
 * payload points back at the client. All link state lives in static fields, so the receiver reads
 * the context and address that connect stored. Incoming bytes are buffered and split into "<...>"
 * frames, each frame going to SessionManager. On service discovery it finds the write
 * characteristic and schedules two GattSetupTask steps.
 */
package app.messaging;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import app.ble.BleServiceConnection;
import app.ble.GattSetupTask;
import app.ble.SessionManager;
import logging.Logger;
import hs102.desi.com.hs102_remotecontrol.Communication.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class BleEventReceiver extends BroadcastReceiver {
    public static boolean sending = false;
    // 2: GATT service events; 3: the BLE client (connect, clearAll)
    public final int type;
    /**
     * For a type 2 receiver this is the client used for clearAll and reconnect; for the client it
     * is the receiver that connect registers and clearAll unregisters.
     */
    public Object payload;
    /**
     * Replaced on every connect, so clearAll unbinds the connection made by the latest connect.
     */
    public static BleServiceConnection serviceConnection;
    public static int waitTicks = 0;
    public static int resendCount;
    /**
     * Static, so the type 2 receiver can reconnect with the context that the client's connect
     * stored.
     */
    public static Context context;
    public static String deviceAddress;
    public static boolean connected = false;
    public static boolean gattReady = false;
    public static Timer timer;
    public static BluetoothLeService bluetoothService;
    public static BluetoothGattCharacteristic writeCharacteristic = null;
    public static int state = 0;
    /**
     * Chunk length used by splitIntoChunks; at zero the modulo there would throw.
     */
    public static int chunkSize = 20;
    /**
     * Holds received text that has no closing ">" yet; emptied on connect so a partial frame from
     * an earlier link is not joined to new data.
     */
    public static String receiveBuffer = "";
    public static boolean dataReceived = false;
    public static boolean frameComplete = false;
    public static boolean resendPending = false;
    public static String lastCommand = "";

    public BleEventReceiver(int type) {
        this.type = type;
    }

    public BleEventReceiver(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    /**
     *       This method dissects a string into substrings (segments) of maximum chunkSize length
     */
    public static String[] splitIntoChunks(String s) {
        List<String> result = new ArrayList<>();
        // Each pass takes the chunk ending at startIndex; for a 45-character string and chunk size
        // 20 this yields [0,20) and [20,40). An empty string skips the loop and returns an empty
        // array.
        int startIndex = chunkSize;
        while (startIndex <= s.length()) {
            int endIndex = startIndex;
            if (endIndex <= s.length()) {
                String currentStr = s.substring(startIndex - chunkSize, endIndex);
                result.add(currentStr);
            }
            startIndex += chunkSize;
        }
        // The remainder becomes the last chunk: 45 % 20 = 5, so it starts at 20 * 2 = 40 and
        // yields [40,45), three chunks in all.
        if (s.length() % chunkSize > 0) {
            int startLastArray = chunkSize * (s.length() / chunkSize);
            String currentStr = s.substring(startLastArray, startLastArray + s.length() % chunkSize);
            result.add(currentStr);
        }
        String[] res = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            res[i] = result.get(i);
        }
        return res;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    /**
     * Only type 2 is handled; a receiver of any other type ignores every intent.
     */
    private void handleIntent(Context context, Intent intent) {
        switch (this.type) {
            case 2: {
                final String action = intent.getAction();
                BleEventReceiver receiver = (BleEventReceiver)this.payload;
                if ("ACTION_GATT_CONNECTED".equals(action)) {
                    connected = true;
                    SessionManager.getInstance().startListeners();
                } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                    // A disconnect after a successful connect ends the session; one before any
                    // connect counts as a failed attempt and starts a new connect, so each failed
                    // attempt triggers another.
                    if (connected) {
                        connected = false;
                        receiver.clearAll();
                        SessionManager.getInstance().leaveControl();
                    } else {
                        Logger.log("Connect failed. Reconnection started.");
                        receiver.clearAll();
                        receiver.connect(BleEventReceiver.context, deviceAddress);
                    }
                } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                    BluetoothGatt gatt = bluetoothService.bluetoothGatt;
                    findMldpGattService(gatt == null ? null : gatt.getServices());
                } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                    int[] bytes;
                    final byte[] data = intent.getByteArrayExtra("EXTRA_DATA");
                    // Each signed byte is masked to 0..255 and used as a char code, so byte -1
                    // becomes char 255 and no charset decoding takes place.
                    bytes = new int[data.length];
                    char[] characters = new char[data.length];
                    for (int i = 0; i < data.length; i++) {
                        bytes[i] = data[i] & 0xFF;
                        characters[i] = (char)bytes[i];
                    }
                    String text = new String(characters);
                    receiveBuffer += text;
                    dataReceived = true;
                    // Set when this chunk holds a ">", even if no full frame is parsed from it.
                    if (text.contains(">")) {
                        frameComplete = true;
                    }
                    Logger.log("BLE incoming : " + text);
                    // A ">" before the first "<" (the end of a frame cut off earlier) is dropped with it.
                    while (receiveBuffer.contains("<") && receiveBuffer.contains(">") && receiveBuffer.indexOf(">", receiveBuffer.indexOf("<")) > 0) {
                        // The frame is the text between the first "<" and the first ">" after it.
                        // For buffer "x>ab<cd><e" the message is "cd" and the buffer becomes "<e",
                        // which waits for more data; a buffer "ab>c<d" with no ">" after the "<"
                        // stays unparsed.
                        String message = receiveBuffer.substring(receiveBuffer.indexOf("<") + 1, receiveBuffer.indexOf(">", receiveBuffer.indexOf("<")));
                        // When ">" is the last character, nothing follows it and the buffer is
                        // emptied.
                        if (receiveBuffer.indexOf(">", receiveBuffer.indexOf("<")) + 1 < receiveBuffer.length())
                            receiveBuffer = receiveBuffer.substring(receiveBuffer.indexOf(">", receiveBuffer.indexOf("<")) + 1, receiveBuffer.length());
                        else
                            receiveBuffer = "";
                        Logger.log("BLE parsed : " + message);
                        SessionManager.getInstance().notifyMessage(message);
                    }
                } else if ("ACTION_DATA_WRITTEN".equals(action)) {
                    ;
                }
                break;
            }
        }
    }

    /**
     * Each teardown step has its own try, so a failed unbind (for example, when not bound) still
     * lets the receiver be unregistered and the state be reset.
     */
    public void clearAll() {
        try {
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            Logger.log("[BluetoothLeDiscovery.clearAll unbindService] Error : " + e.toString());
        }
        try {
            context.unregisterReceiver((BleEventReceiver)payload);
        } catch (Exception e) {
            Logger.log("[BluetoothLeDiscovery.clearAll unregisterReceiver] Error : " + e.toString());
        }

        bluetoothService = null;
        connected = false;
        // The timer is cancelled, purged and nulled so that a later clearAll skips it.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Resets the link flags and buffer, stores the address and context in the static fields, binds
     * BluetoothLeService (created if not running) and registers the payload receiver for the GATT
     * actions.
     */
    public void connect(Context context, String address) {
        sending = false;
        connected = false;
        this.deviceAddress = address;
        this.context = context;
        receiveBuffer = "";

        serviceConnection = new BleServiceConnection();

        Intent gattServiceIntent = new Intent(this.context, BluetoothLeService.class);
        this.context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // From API 33 the not-exported flag form of registerReceiver is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver((BleEventReceiver)payload, createGattIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Only senders holding the app's own signature permission reach it, as RECEIVER_NOT_EXPORTED does.
            this.context.registerReceiver((BleEventReceiver)payload, createGattIntentFilter(), this.context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Lists the actions handleIntent checks; it must stay in step with the action strings compared
     * there.
     */
    public static IntentFilter createGattIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GATT_CONNECTED");
        intentFilter.addAction("ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("ACTION_DATA_AVAILABLE");
        intentFilter.addAction("ACTION_DATA_WRITTEN");
        return intentFilter;
    }

    /**
     * Search only runs when the service list exists; a null list means the GATT object was
     * missing.
     */
    private void findMldpGattService(List<BluetoothGattService> gattServices) {
        if (null == gattServices) {
            Logger.log("findMldpGattService found no Services");
        } else {
            // Cleared first so a characteristic from an earlier discovery cannot survive one that
            // finds none.
            writeCharacteristic = null;
            for (BluetoothGattService gattService : gattServices) {
                String serviceUUID = gattService.getUuid().toString();
                Logger.log("Service : " + serviceUUID);
                if (serviceUUID.equals("00003412-0000-1000-8000-00805f9b34fb")) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        Logger.log("  Charac. : " + gattCharacteristic.getUuid());
                        String uuid = gattCharacteristic.getUuid().toString();
                        if (uuid.equals("00002143-0000-1000-8000-00805f9b34fb")) {
                            writeCharacteristic = gattCharacteristic;
                            // Writes are set to no-response mode before the setup tasks receive
                            // the characteristic.
                            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
                            for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
                                Logger.log("  Desc. : " + gattDescriptor.getUuid());
                            }
                            BluetoothLeService service = bluetoothService;
                            BluetoothGattCharacteristic characteristic = writeCharacteristic;
                            // If the adapter or GATT object is missing, no setup task is scheduled
                            // and only a warning is logged.
                            if (service.bluetoothAdapter != null && service.bluetoothGatt != null) {
                                // The two steps, 0 then 1, run 500 ms apart on the Looper of the
                                // thread running onReceive.
                                new Handler().postDelayed(new GattSetupTask(service, characteristic, 0), 250);
                                new Handler().postDelayed(new GattSetupTask(service, characteristic, 1), 750);
                                // This break ends only the characteristic loop; later services in
                                // the list are still examined.
                                break;
                            }
                            Log.w("HS102_LOG", "BluetoothAdapter not initialized");
                            break;
                        }
                    }
                }
            }
            if (null == writeCharacteristic) {
                Logger.log("findMldpGattService found no characteristic");
            }
        }
    }

}
