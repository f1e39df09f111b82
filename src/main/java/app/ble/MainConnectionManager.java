/*
 * Holds the state of one TLS connection shared by its connect, receive and send tasks: the socket
 * and its streams, the receive buffer, and the flags and counters that match a sent command with
 * its reply. Task 0 fills socket, writer and reader, and tasks 1 and 2 read them; closeAll cancels
 * whichever tasks are set and closes the socket.
 */
package app.ble;

import app.menu.ActionHandler;

import logging.Logger;

import app.util.DelayedTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.net.ssl.SSLSocket;

public final class MainConnectionManager {
    /**
     * volatile because the receiver sets it and the sender polls it from separate pool threads.
     */
    public volatile boolean responseReceived;
    public volatile int resendCount;
    public volatile boolean resendPending;
    public volatile String lastMessage;
    public volatile String buffer;
    public ConnectionTask connectTask;
    public ConnectionTask receiveTask;
    public ConnectionTask sendTask;
    public SSLSocket socket;
    public ActionHandler controller;
    public DataOutputStream writer;
    public BufferedReader reader;
    public boolean connected;

    public MainConnectionManager() {
        // Task 1 appends to buffer with +, so a null start would put the text "null" into the
        // first frame.
        buffer = "";
    }

    public static void closeAll(MainConnectionManager manager) {
        try {
            if (manager.connectTask != null) {
                manager.connectTask.cancel(true);
            }
            if (manager.receiveTask != null) {
                manager.receiveTask.cancel(true);
            }
            if (manager.sendTask != null) {
                manager.sendTask.cancel(true);
            }
            if (manager.socket != null) {
                manager.socket.close();
            }
        } catch (IOException e) {
            Logger.log("Exception MSCManager clear: " + e.getMessage());
        }
    }

    public final void disconnect() {
        Logger.log("Disconnect");
        new Thread(new DelayedTask(13, this)).start();
    }
}
