package app.ble;

import app.messaging.BleEventReceiver;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import hs102.desi.com.hs102_remotecontrol.Communication.BluetoothLeService;

import java.util.TimerTask;

import logging.Logger;

// app.ble.CommandSendTask

public final class CommandSendTask extends TimerTask {
    /**
     * Each timer tick advances one state machine. 0 sends the command in chunks, 1 waits until the
     * last chunk is done, and 2 waits for a reply or schedules a resend.
     */
    @Override
    public final void run() {
        String[] sp;
        // Everything is caught because an exception escaping a TimerTask ends the Timer thread and
        // stops all later ticks.
        try {
            // Ticks do nothing until a descriptor callback has set discovering and the link is
            // marked connected.
            if (BleEventReceiver.discovering && BleEventReceiver.connected) {
                String data;

                int i;
                switch (BleEventReceiver.state) {
                    case 0:
                        BleEventReceiver.retryCount = 0;
                        BleEventReceiver.dataReceived = false;
                        BleEventReceiver.frameComplete = false;
                        BleEventReceiver.intentionalDisconnect = true;
                        // When serviceBound is true, the previous command is resent and the queue
                        // is left untouched.
                        if (!BleEventReceiver.serviceBound) {
                            if (SessionManager.getInstance().commandQueue.size() <= 0) {
                                return;
                            }
                            data = (String) SessionManager.getInstance().commandQueue.poll();
                            BleEventReceiver.lastCommand = data;
                        } else {
                            data = BleEventReceiver.lastCommand;
                        }
                        Logger.log("BLE Command : " + data);

                        for (i = 0, sp = BleEventReceiver.splitIntoChunks(data); i < sp.length; ++i) {
                            Log.d("data", sp[i]);
                            BleEventReceiver.writeCharacteristic.setValue(sp[i]);
                            // Write type 1 is write without response.
                            BleEventReceiver.writeCharacteristic.setWriteType(1);

                            BluetoothLeService bluetoothService = BleEventReceiver.bluetoothService;
                            BluetoothGattCharacteristic bluetoothGattCharacteristic = BleEventReceiver.writeCharacteristic;

                            if (bluetoothService.bluetoothAdapter == null || bluetoothService.bluetoothGatt == null) {
                                Log.w("HS102_LOG", "BluetoothAdapter not initialized");
                            } else {
                                int properties =bluetoothGattCharacteristic.getProperties();
                                // Bits 8 and 4 are the write and write-without-response
                                // properties. A characteristic with neither is skipped silently.
                                if ((properties & 8) != 0 || (properties & 4) != 0) {
                                    if (bluetoothService.bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic)) {
                                        Log.d("HS102_LOG", "writeCharacteristic successful");
                                    } else {
                                        Log.d("HS102_LOG", "writeCharacteristic failed");
                                    }
                                }
                            }
                            // Each chunk blocks the timer thread for 250 ms. The last one blocks
                            // 500 ms, so three chunks hold the thread about 1 s.
                            Thread.sleep(250);
                            if (i == sp.length - 1) {
                                // Cleared only after the last chunk, which lets state 1 move on at
                                // the next tick.
                                BleEventReceiver.intentionalDisconnect = false;
                                Logger.log("Sending Finished");
                                Thread.sleep(250);
                            }
                        }
                        BleEventReceiver.state = 1;
                        break;
                    case 1:
                        if (!BleEventReceiver.intentionalDisconnect)
                            BleEventReceiver.state = 2;
                        break;
                    case 2:
                        if (BleEventReceiver.dataReceived) {
                            if (BleEventReceiver.frameComplete) {
                                Logger.log("BLE send success.");
                                BleEventReceiver.serviceBound = false;
                                BleEventReceiver.state = 0;
                                BleEventReceiver.maxRetries = 0;
                            }
                        } else if (BleEventReceiver.maxRetries >= 2) {
                            Logger.log("BLE Send error. No response");
                            BleEventReceiver.serviceBound = false;
                            BleEventReceiver.state = 0;
                            BleEventReceiver.maxRetries = 0;
                        } else if (BleEventReceiver.retryCount >= 5) {
                            Logger.log("BLE no response, Resending...");
                            BleEventReceiver.serviceBound = true;
                            BleEventReceiver.state = 0;
                            BleEventReceiver.retryCount = 0;
                            ++BleEventReceiver.maxRetries;
                        } else {
                            BleEventReceiver.retryCount += 1;
                        }
                        break;
                    default:
                        return;
                }
            }
        } catch (Throwable e) {
            // A send cut short (the link went mid-command) is resent at the next tick.
            Logger.log("BLE send error : " + e);
            BleEventReceiver.serviceBound = true;
        }
    }
}
