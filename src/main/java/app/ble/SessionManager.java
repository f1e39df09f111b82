/*
 * Holds the app-wide session: a lazily created singleton with a static command queue, a static
 * list of message listeners, and the client for the current mode. Mode 1 works through
 * BleEventReceiver and a CommandSendTask timer, mode 2 through socketClient, and mode 3 through
 * cloudClient. getInstance must run before the static listener methods, since it creates the queue
 * and the list. context must be set before either method that starts ScanActivity.
 */
package app.ble;

import app.messaging.BleEventReceiver;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import hs102.desi.com.hs102_remotecontrol.Communication.BluetoothLeService;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

import app.core.AppSettings;
import app.util.CommandUtil;

// app.ble.SessionManager

public final class SessionManager {

    public static Context context;
    public static LinkedList commandQueue;
    public static SessionManager instance;
    public static ArrayList listeners;
    public int mode;
    public PtpConnection socketClient;
    public MainConnectionManager cloudClient;
    public volatile BleEventReceiver bleClient;

    /**
     * Listeners are unique by key. A listener whose key matches an existing one takes its place at
     * the same index; otherwise it is appended.
     */
    public static void addListener(MessageListener listener){
        for (int i = 0; i < listeners.size(); ++i) {
            if (((MessageListener)SessionManager.listeners.get(i)).key.equals(listener.key)) {
                SessionManager.listeners.set(i, listener);
                return;
            }
        }

        SessionManager.listeners.add(listener);
    }

    /**
     * Not synchronized; the queue and the list are created together with the first instance.
     */
    public static SessionManager getInstance() {
        if(SessionManager.instance == null) {
            SessionManager.instance = new SessionManager();
            SessionManager.commandQueue = new LinkedList();
            SessionManager.listeners = new ArrayList();
        }

        return SessionManager.instance;
    }

    public static void startListeners(){
        for (int i = 0; i < listeners.size(); i++) {
            ((MessageListener)SessionManager.listeners.get(i)).onStart();
        }
    }

    public static void notifyMessage(String message) {
        for (int i = 0; i < listeners.size(); i++) {
            ((MessageListener)SessionManager.listeners.get(i)).onMessage(message);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an activity.
     */
    public static void showScanOnError() {
        SessionManager.listeners.clear();
        Intent intent = new Intent(SessionManager.context, ScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SessionManager.context.startActivity(intent);
        CommandUtil.showMessage(SessionManager.context, "Panel ile haberle\u015fme saglanamad\u0131!");
    }

    public final void disconnect() {
        // Queued commands are dropped for every mode, including ones not yet sent.
        SessionManager.commandQueue.clear();

        if(this.mode == 1) {
            // A connected link is disconnected through the GATT object; an unconnected one is
            // reset with clearAll instead.
            if(bleClient.connected) {
                bleClient.getClass();
                BluetoothLeService bluetoothService = BleEventReceiver.bluetoothService;
                if(bluetoothService.bluetoothAdapter != null && bluetoothService.bluetoothGatt != null) {
                    bluetoothService.bluetoothGatt.disconnect();
                    return;
                }

                Log.w("HS102_LOG", "BluetoothAdapter not initialized");
                return;
            }

            bleClient.clearAll();
            return;
        }

        if(this.mode == 2) {
            if(this.socketClient != null) {
                this.socketClient.close();
                this.socketClient = null;
            }
        }

        if(this.mode == 3) {
            if(cloudClient != null) {
                cloudClient.disconnect();
                cloudClient = null;
            }
        }
    }

    public final void leaveControl() {
        // Listeners get onStop before the connection is closed and the list is cleared.
        for (int i = 0; i < listeners.size(); i++) {
            ((MessageListener)SessionManager.listeners.get(i)).onStop();
        }

        // In mode 1 only the bleClient reference is dropped here.
        if(mode == 1) {
            bleClient = null;
        } else {
            if(mode == 2) {
                if(this.socketClient != null) {
                    this.socketClient.close();
                    this.socketClient = null;
                }
            } else if(mode == 3) {
                if(cloudClient != null) {
                    cloudClient.disconnect();
                    cloudClient = null;
                }
            }
        }

        listeners.clear();
        Intent intent = new Intent(SessionManager.context, ScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SessionManager.context.startActivity(intent);

        // This relies on ControlActivity.instance being set when it runs.
        ControlActivity.instance.overridePendingTransition(R.anim.enter_activity_animation, R.anim.exit_activity_animation);
    }

    public final void sendCommand(String command) {
        if(mode == 1) {
            commandQueue.add(command);
            // The timer period is 100 ms when the IS_UPDATE_MODE_ON preference is true and 1000 ms
            // otherwise, and it is fixed when the timer is first created.
            long delay = (PreferenceManager.getDefaultSharedPreferences(BleEventReceiver.context).getBoolean("IS_UPDATE_MODE_ON", false))?100:1000;
            // No new timer is created while BleEventReceiver.timer is non-null; later commands
            // only join the queue that the running task drains.
            if(BleEventReceiver.timer != null) {
                return;
            }

            BleEventReceiver.timer = new Timer();
            BleEventReceiver.timer.scheduleAtFixedRate(new CommandSendTask(), delay, delay);
            return;
        }

        if(mode == 2) {
            // Commands are queued with a CRLF ending, and only while a socket client exists;
            // otherwise they are dropped.
            if(socketClient != null) {
                SessionManager instance = getInstance();
                instance.getClass();
                SessionManager.commandQueue.add(command + "\r\n");
            }
            return;
        }

        if(mode == 3) {
            String msgFor = AppSettings.current.deviceId;
            // The command bytes become URL-safe Base64 without line breaks. For example, "AB"
            // encodes to "QUI=" and is wrapped as the msg field of a JSON object addressed to the
            // current device id.
            byte[] encoded = Base64.encode(command.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            String msg = "{\"msg_type\":\"mob2emb\",\"msg\":\"" +
                    new String(encoded, Charset.forName("UTF-8")) +
                    "\",\"msg_for\":\"" +
                    msgFor +
                    "\"}";
            commandQueue.add(msg);
        }
    }
}
