/*
 * Runs on each timer tick as a three-state sender for queued BLE commands, sharing static fields
 * of BleEventReceiver with the GATT callbacks and the receiver code. State 0 takes the next
 * command, or the last one again when a resend is pending, writes it chunk by chunk to the write
 * characteristic, and moves to state 1. State 1 waits for sending to clear. State 2 waits for a
 * complete reply, counting ticks, resending, and finally giving up.
 */
package app.ble;

import app.messaging.BleEventReceiver;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import hs102.desi.com.hs102_remotecontrol.Communication.BluetoothLeService;

import java.util.TimerTask;

import logging.Logger;

// app.ble.CommandSendTask

public final class CommandSendTask extends TimerTask {
    @Override
    public final void run() {
        String[] chunks;
        try {
            // Ticks do nothing until a descriptor callback has set gattReady and the link is
            // marked connected.
            if (BleEventReceiver.gattReady && BleEventReceiver.connected) {
                String command;

                int i;
                // Any other state value turns every tick into a no-op.
                switch (BleEventReceiver.state) {
                    case 0:
                        BleEventReceiver.waitTicks = 0;
                        BleEventReceiver.dataReceived = false;
                        BleEventReceiver.frameComplete = false;
                        BleEventReceiver.sending = true;
                        // When resendPending is true, the previous command is resent and the queue
                        // is left untouched.
                        if (!BleEventReceiver.resendPending) {
                            // With an empty queue the tick ends still in state 0, so the next tick
                            // tries to poll again.
                            if (SessionManager.getInstance().commandQueue.size() <= 0) {
                                return;
                            }
                            command = (String) SessionManager.getInstance().commandQueue.poll();
                            BleEventReceiver.lastCommand = command;
                        } else {
                            command = BleEventReceiver.lastCommand;
                        }
                        Logger.log("BLE Command : " + command);

                        // Each chunk is followed by a 250 ms pause, with an extra 250 ms after the
                        // last, so a three-chunk command holds this timer thread for about one
                        // second.
                        for (i = 0, chunks = BleEventReceiver.splitIntoChunks(command); i < chunks.length; ++i) {
                            Log.d("data", chunks[i]);
                            BleEventReceiver.writeCharacteristic.setValue(chunks[i]);
                            BleEventReceiver.writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

                            BluetoothLeService bluetoothService = BleEventReceiver.bluetoothService;
                            BluetoothGattCharacteristic bluetoothGattCharacteristic = BleEventReceiver.writeCharacteristic;

                            if (bluetoothService.bluetoothAdapter == null || bluetoothService.bluetoothGatt == null) {
                                Log.w("HS102_LOG", "BluetoothAdapter not initialized");
                            } else {
                                int properties =bluetoothGattCharacteristic.getProperties();
                                // A chunk is written only when the characteristic advertises a
                                // write property; otherwise the only effect is the pause.
                                if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 || (properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                                    if (bluetoothService.bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic)) {
                                        Log.d("HS102_LOG", "writeCharacteristic successful");
                                    } else {
                                        Log.d("HS102_LOG", "writeCharacteristic failed");
                                    }
                                }
                            }
                            Thread.sleep(250);
                            // sending is cleared inside this loop, so state 1 normally moves on at
                            // the very next tick.
                            if (i == chunks.length - 1) {
                                BleEventReceiver.sending = false;
                                Logger.log("Sending Finished");
                                Thread.sleep(250);
                            }
                        }
                        BleEventReceiver.state = 1;
                        break;
                    case 1:
                        if (!BleEventReceiver.sending)
                            BleEventReceiver.state = 2;
                        break;
                    case 2:
                        // A reply that has started but is not yet complete keeps the task in state
                        // 2 without counting ticks.
                        if (BleEventReceiver.dataReceived) {
                            if (BleEventReceiver.frameComplete) {
                                Logger.log("BLE send success.");
                                BleEventReceiver.resendPending = false;
                                BleEventReceiver.state = 0;
                                BleEventReceiver.resendCount = 0;
                            }
                        } else if (BleEventReceiver.resendCount >= 2) {
                            Logger.log("BLE Send error. No response");
                            BleEventReceiver.resendPending = false;
                            BleEventReceiver.state = 0;
                            BleEventReceiver.resendCount = 0;
                        } else if (BleEventReceiver.waitTicks >= 5) {
                            Logger.log("BLE no response, Resending...");
                            BleEventReceiver.resendPending = true;
                            BleEventReceiver.state = 0;
                            BleEventReceiver.waitTicks = 0;
                            ++BleEventReceiver.resendCount;
                        } else {
                            BleEventReceiver.waitTicks += 1;
                        }
                        break;
                    default:
                        return;
                }
            }
        } catch (Throwable e) {
            // A send cut short (the link went mid-command) is resent at the next tick.
            Logger.log("BLE send error : " + e);
            BleEventReceiver.resendPending = true;
        }
    }
}
