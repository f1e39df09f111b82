/*
 * Runs one of four background jobs, chosen by mode, against a shared connection object passed in
 * as target. Mode 0 opens the TLS socket of a MainConnectionManager and stores the socket and its
 * streams on it. Through progress updates on the UI thread it then starts a mode 1 receiver and a
 * mode 2 sender on the thread pool, and waits until the socket closes. The receiver and sender
 * share the manager's buffer, responseReceived, resend fields and lastMessage; the sender takes
 * commands from SessionManager.commandQueue and waits for the receiver to flag a reply. Any other
 * mode drives a PtpConnection over a plain socket, sending and reading in one loop. Background
 * steps report as string tags through publishProgress, and onProgressUpdate dispatches them by
 * mode.
 */
package app.ble;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.menu.ActionHandler;

import app.database.DatabaseManager;

import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

import logging.Logger;

import app.core.AppSettings;

import app.util.CommandUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class ConnectionTask extends AsyncTask<Void, String, Void> {
    /**
     * Selects the job: 0 connects, 1 receives, 2 sends, and any other value runs the PTP session;
     * it is fixed for the task's life, since an AsyncTask instance executes only once.
     */
    public final int mode;
    /**
     * A MainConnectionManager for modes 0 to 2 and a PtpConnection otherwise; each case casts it,
     * so a mismatched mode and target fails with ClassCastException.
     */
    public final Object target;

    public ConnectionTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Runs on a worker thread and returns null in every case; results reach the UI only as
     * publishProgress tags.
     */
    @Override
    public final Void doInBackground(Void... voids) {
        int i;
        String msg;
        switch (this.mode) {
            case 0:
                // Connect to the main server over TLS, trusting only the bundled certificate
                MainConnectionManager manager = (MainConnectionManager) this.target;
                SSLSocket sock = null;
                DataOutputStream w = null;
                BufferedReader r = null;
                try {
                    System.setProperty("jsse.enableSNIExtension", "false");

                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    Resources res = ScanActivity.appContext.getResources();
                    // The CA certificate comes from the raw resource named server in the app
                    // package; the finally block closes the stream even when parsing throws.
                    int caResId = res.getIdentifier("server", "raw", ScanActivity.appContext.getPackageName());
                    InputStream caInput = res.openRawResource(caResId);
                    Certificate ca;
                    try {
                        ca = cf.generateCertificate(caInput);
                    } finally {
                        caInput.close();
                    }

                    String keyStoreType = KeyStore.getDefaultType();
                    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                    // load(null, null) initialises an empty store; without it setCertificateEntry
                    // throws KeyStoreException because the store is not loaded.
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", ca);

                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);

                    SSLContext context = SSLContext.getInstance("TLS");
                    // No key managers are given, so no client certificate is offered; a null
                    // SecureRandom means the default source is used.
                    context.init(null, tmf.getTrustManagers(), null);
                    HttpsURLConnection.setDefaultHostnameVerifier(new AcceptAllHostnameVerifier());
                    SocketFactory socketFactory = context.getSocketFactory();
                    // The server's address is a setting; its default is the app's server.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ScanActivity.appContext);
                    // createSocket(host, port) connects at once; an unknown host or a refused
                    // connection throws into the catch below, which reports REMOTE_FAIL because
                    // connected is still false.
                    manager.socket = (SSLSocket) socketFactory.createSocket(prefs.getString("SERVER_HOST", "remote-server.example"), prefs.getInt("SERVER_PORT", 443));
                    // getSession starts the TLS handshake here, before the streams are wrapped.
                    manager.socket.getSession();
                    // The local reference lets the socket be closed after the wait loop, whichever
                    // way the loop ends.
                    sock = manager.socket;
                    w = new DataOutputStream(manager.socket.getOutputStream());
                    r = new BufferedReader(new InputStreamReader(manager.socket.getInputStream()));

                    // Tasks 1 and 2 loop only while writer is non-null, so these fields must be
                    // set before START_THREADS is published.
                    manager.writer = w;
                    manager.reader = r;
                    if (manager.socket.isConnected()) {
                        manager.connected = true;
                        // START_THREADS and REMOTE_CON are handled on the UI thread in the order
                        // published: the first creates the receive and send tasks, and the second,
                        // for a controller of kind 3, queues the registration packet that the
                        // sender writes.
                        publishProgress(new String[]{"START_THREADS"});
                        Thread.sleep(100);
                        publishProgress(new String[]{"REMOTE_CON"});
                        // isConnected() stays true once a socket has connected, so the loop waits
                        // for the receive task to close the socket (server gone) or for cancellation.
                        while (!manager.socket.isClosed()) {
                            if (this.isCancelled()) {
                                break;
                            }
                            Thread.sleep(100);
                        }
                    }
                    // Reached after the socket closes or after cancellation; closing an already
                    // closed socket has no effect, and REMOTE_DISC makes the UI side cancel all
                    // tasks and notify the controller.
                    if (sock != null) {
                        sock.close();
                        publishProgress(new String[]{"REMOTE_DISC"});
                    }
                } catch (Exception ex) {
                    // Any failure is logged, including one from close after a connection;
                    // REMOTE_FAIL is sent only when the link never reached connected.
                    publishProgress(new String[]{"LOG " + " MainConnectionManager : " + ex.getMessage()});
                    if (!manager.connected) {
                        publishProgress(new String[]{"REMOTE_FAIL"});
                    }
                }

                return null;
            case 1:
                // Read the stream char by char and publish every complete {...} message
                while (((MainConnectionManager) this.target).socket.isConnected() && ((MainConnectionManager) this.target).writer != null) {
                    String data;
                    try {
                        // read blocks until a character arrives, so cancellation is seen only
                        // after a character, an end of stream or an error; closeAll closing the
                        // socket unblocks the read with an exception.
                        int read = ((MainConnectionManager) this.target).reader.read();
                        // The server closed the link: closing the socket ends task 0, which reports REMOTE_DISC.
                        if (read < 0) {
                            ((MainConnectionManager) this.target).socket.close();
                            break;
                        }
                        data = String.valueOf((char) read);
                        ((MainConnectionManager) this.target).buffer = ((MainConnectionManager) this.target).buffer + data;
                        // A message is cut only once the buffer holds a "{" and a "}" after it.
                        // Characters keep piling up in the buffer until then.
                        if (!((MainConnectionManager) this.target).buffer.isEmpty() && ((MainConnectionManager) this.target).buffer.contains("{") && ((MainConnectionManager) this.target).buffer.indexOf("}", ((MainConnectionManager) this.target).buffer.indexOf("{")) > 0) {
                            // Because this check runs after every single character, the buffer
                            // holds at most one complete frame whenever it passes.
                            try {
                                // Example: buffer "}x{a}{b" gives data "{a}" and leaves "{b". Text
                                // before the first "{" is discarded.
                                data = ((MainConnectionManager) this.target).buffer.substring(((MainConnectionManager) this.target).buffer.indexOf("{"), ((MainConnectionManager) this.target).buffer.indexOf("}", ((MainConnectionManager) this.target).buffer.indexOf("{")) + 1);
                                ((MainConnectionManager) this.target).buffer = ((MainConnectionManager) this.target).buffer.substring(((MainConnectionManager) this.target).buffer.indexOf("}", ((MainConnectionManager) this.target).buffer.indexOf("{")) + 1, ((MainConnectionManager) this.target).buffer.length());
                                // These markers mark a reply to the last sent command; setting
                                // responseReceived ends task 2's wait before its 50 polls of 100
                                // ms run out.
                                if (data.contains("Mob_Rg") || data.contains("Emb_Rp:") || data.contains("Get_Ip:")) {
                                    ((MainConnectionManager) this.target).responseReceived = true;
                                }

                                // The empty reply marker only releases the wait; it is not passed on.
                                if (!data.equals("{Emb_Rp:}")) {
                                    // onProgressUpdate case 1 strips the REMOTE_RESPON: prefix and
                                    // hands the frame to the controller.
                                    this.publishProgress(new String[]{"REMOTE_RESPON:" + data});
                                }
                            } catch (Exception ex) {
                                // A failure while cutting one frame is only logged, and the loop
                                // keeps reading.
                                this.publishProgress(new String[]{"LOG " + "ReceiverBackgroundTask Nested : " + ex.getMessage()});
                            }
                        }
                    } catch (Exception exception) {
                        // A broken link ends the loop as a closed one does.
                        try {
                            ((MainConnectionManager) this.target).socket.close();
                        } catch (Exception ignored) {
                        }
                        break;
                    }
                    if (this.isCancelled()) {
                        break;
                    }
                }

                return null;
            case 2:
                // Send queued commands and wait for an acknowledgement, resending up to three times
                while (((MainConnectionManager) this.target).socket.isConnected() && ((MainConnectionManager) this.target).writer != null) {
                    SessionManager.getInstance();
                    // A pending resend takes priority over the queue, so lastMessage is written
                    // again before any new command is taken.
                    if (SessionManager.commandQueue.size() > 0 || ((MainConnectionManager) this.target).resendPending) {
                        if (((MainConnectionManager) this.target).resendPending) {
                            ((MainConnectionManager) this.target).resendPending = false;
                            msg = ((MainConnectionManager) this.target).lastMessage;
                        } else {
                            SessionManager.getInstance();
                            msg = (String) SessionManager.commandQueue.poll();
                        }


                        ((MainConnectionManager) this.target).lastMessage = msg;
                        // An empty command is skipped without a write or a wait.
                        if (msg.length() > 0) {
                            try {
                                this.publishProgress(new String[]{"LOG " + "MessageSent : " + msg});
                                ((MainConnectionManager) this.target).responseReceived = false;
                                ((MainConnectionManager) this.target).writer.write((msg.getBytes()));
                                // Together with the loop below, this allows about 250 + 50 × 100 =
                                // 5250 ms for the receiver to set responseReceived.
                                Thread.sleep(250);
                                i = 0;

                                do {
                                    if (((MainConnectionManager) this.target).responseReceived) {
                                        break;
                                    }

                                    Thread.sleep(100);
                                    ++i;
                                } while (i < 50);

                                // i reaches 50 only when no reply came. Example: successive
                                // timeouts raise resendCount to 1, 2 and 3, each time resending; a
                                // fourth timeout, with resendCount at 3, publishes RESEND_TIMEOUT
                                // and drops the message, so one command is written at most four
                                // times.
                                if (i == 50) {
                                    if (((MainConnectionManager) this.target).resendCount < 3) {
                                        this.publishProgress(new String[]{"LOG " + "Timeout resending"});
                                        ((MainConnectionManager) this.target).resendCount++;
                                        ((MainConnectionManager) this.target).resendPending = true;
                                    } else {
                                        // onProgressUpdate case 2 calls
                                        // SessionManager.showScanOnError for a controller of kind
                                        // 3 and does nothing for kind 2.
                                        this.publishProgress(new String[]{"RESEND_TIMEOUT"});
                                        ((MainConnectionManager) this.target).resendCount = 0;
                                        ((MainConnectionManager) this.target).resendPending = false;
                                    }
                                } else {
                                    // A reply starts the count again for the next message.
                                    ((MainConnectionManager) this.target).resendCount = 0;
                                }
                            } catch (Exception exception) {
                                // The write failed: the link is gone. Closing the socket ends task 0,
                                // which reports REMOTE_DISC.
                                try {
                                    ((MainConnectionManager) this.target).socket.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }

                    if (this.isCancelled()) {
                        break;
                    }

                    // The 100 ms pause stops the loop spinning on an empty queue; an interrupt
                    // from cancel(true) is swallowed, and the cancellation check on the next pass
                    // ends the loop.
                    try {
                        Thread.sleep(100);
                    } catch (Exception exception) {
                    }
                }
                return null;
            default:
                // Plain socket connection to a PTP peer
                PtpConnection connection = (PtpConnection) this.target;

                int attempt;
                try {
                    connection.socket = new Socket();
                    // connect waits at most 5000 ms and throws on timeout or refusal; that skips
                    // to the final report, which sends REMOTE_FAIL because connected is still
                    // false.
                    connection.socket.connect(new InetSocketAddress(connection.host, connection.port), 5000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.socket.getInputStream()));
                    DataOutputStream writer = new DataOutputStream(connection.socket.getOutputStream());

                    // Waits at most 20 × 250 ms = 5 s while the socket reports not connected,
                    // publishing a log line each time.
                    for (attempt = 0; !connection.socket.isConnected() && attempt < 20; ++attempt) {
                        publishProgress(new String[]{"PTP LOG : Connecting.."});
                        Thread.sleep(250);
                    }

                    if (connection.socket.isConnected()) {
                        // connected decides whether the end of this method reports REMOTE_DISC or
                        // REMOTE_FAIL.
                        connection.active = true;
                        connection.connected = true;
                        this.publishProgress(new String[]{"REMOTE_CON"});
                    }

                    // The retry state is reset per session, so counts left on the same
                    // PtpConnection by an earlier session have no effect.
                    connection.resendPending = false;
                    connection.waitCount = 0;
                    connection.retryCount = 0;
                    do {
                        // isConnected stays true after close, so isClosed is what detects a socket
                        // closed by PtpConnection.close.
                        if (!connection.socket.isConnected() || connection.socket.isClosed()) {
                            break;
                        }
                        SessionManager.getInstance();
                        // resendPending set to true means lastMessage must be resent before the next
                        // queued command is taken.
                        if (SessionManager.commandQueue.size() > 0 || connection.resendPending) {
                            if (connection.resendPending) {
                                connection.resendPending = false;
                                msg = connection.lastMessage;
                            } else {
                                SessionManager.getInstance();
                                msg = (String) SessionManager.commandQueue.poll();
                            }

                            Logger.log("PTP Command sent : " + msg);
                            // writeUTF writes a two-byte length and then modified UTF-8, so a
                            // message over 65535 encoded bytes throws UTFDataFormatException and
                            // ends the session through the outer catch.
                            writer.writeUTF(msg);
                            connection.lastMessage = msg;
                            // Unlike task 2, lastMessage is set after the write; a pending resend
                            // reads it back at the next command pick.
                            Thread.sleep(1000);

                            // Poll for a reply; after four empty polls resend, give up after three resends
                            while (true) {
                                String reply = "";
                                // ready() is true only while data can be read without blocking, so
                                // a reply is whatever has arrived so far and may be a partial
                                // frame.
                                while (reader.ready()) {
                                    reply = reply + String.valueOf((char) reader.read());
                                    if (this.isCancelled()) {
                                        break;
                                    }
                                }

                                if (!reply.isEmpty()) {
                                    this.publishProgress(new String[]{"REMOTE_RESPON:" + reply});
                                    SessionManager.getInstance();
                                    // REMOTE_ALL_SENT goes out when a reply arrives and the queue
                                    // is empty; onProgressUpdate takes no action on it.
                                    if (SessionManager.commandQueue.size() == 0) {
                                        this.publishProgress(new String[]{"REMOTE_ALL_SENT"});
                                    }

                                    // A reply clears the wait and retry counts, so the next
                                    // command starts fresh.
                                    connection.waitCount = 0;
                                    connection.resendPending = false;
                                    connection.retryCount = 0;
                                    break;
                                }

                                if (this.isCancelled()) {
                                    break;
                                }

                                Thread.sleep(1000);
                                if (this.isCancelled()) {
                                    break;
                                }

                                if (connection.waitCount == 4) {
                                    if (connection.retryCount == 3) {
                                        connection.waitCount = 0;
                                        connection.resendPending = false;
                                        connection.retryCount = 0;
                                        this.publishProgress(new String[]{"REMOTE_MSG_NOT_SEND"});
                                        break;
                                    }

                                    connection.waitCount = 0;
                                    connection.resendPending = true;
                                    connection.retryCount++;
                                    this.publishProgress(new String[]{"REMOTE_MSG_TIME_OUT"});
                                    break;
                                }

                                ++connection.waitCount;
                            }
                        }

                        if (this.isCancelled()) {
                            break;
                        }

                        // Between commands the loop pauses 500 ms and publishes any data the peer
                        // sent unasked, so incoming messages are read even when nothing is queued.
                        Thread.sleep(500);
                        msg = "";
                        while (reader.ready()) {
                            msg = msg + String.valueOf((char) reader.read());
                        }

                        if (!msg.isEmpty()) {
                            publishProgress(new String[]{"REMOTE_RESPON:" + msg});
                        }
                    } while (!this.isCancelled());
                } catch (Exception exception) {
                }
                // connected is never cleared in this method, so a session that once connected
                // always ends with REMOTE_DISC.
                if (connection.connected) {
                    publishProgress(new String[]{"REMOTE_DISC"});
                } else {
                    publishProgress(new String[]{"REMOTE_FAIL"});
                }
                return null;
        }
    }

    /**
     * Every branch only calls the superclass, so mode makes no difference here; the same holds for
     * onPostExecute and onPreExecute below.
     */
    @Override
    public final void onCancelled(Void result) {
        switch (this.mode) {
            case 0:
                super.onCancelled(result);
                break;
            case 1:
                super.onCancelled(result);
                break;
            case 2:
                super.onCancelled(result);
                break;
            default:
                super.onCancelled(result);
        }

    }

    @Override
    public final void onPostExecute(Void result) {
        switch (this.mode) {
            case 0:
                super.onPostExecute(result);
                break;
            case 1:
                super.onPostExecute(result);
                break;
            case 2:
                super.onPostExecute(result);
                break;
            default:
                super.onPostExecute(result);
        }

    }

    @Override
    public final void onPreExecute() {
        switch (this.mode) {
            case 0:
                super.onPreExecute();
                break;
            case 1:
                super.onPreExecute();
                break;
            case 2:
                super.onPreExecute();
                break;
            default:
                super.onPreExecute();
        }

    }

    /**
     * Runs on the UI thread and reads only values[0]. Tags are matched with contains in a fixed
     * order, so in modes 0 and 2 a text that holds LOG is logged even if it also holds another
     * tag.
     */
    @Override
    public final void onProgressUpdate(String[] values) {
        String reply;
        String[] splits;

        switch (this.mode) {
            case 0:
                splits = values;
                super.onProgressUpdate(splits);
                if (splits[0].contains("LOG")) {
                    Logger.log(splits[0]);
                } else if (splits[0].contains("START_THREADS")) {
                    MainConnectionManager manager = ((MainConnectionManager) this.target);
                    // executeOnExecutor with the thread pool runs both tasks alongside this
                    // still-running connect task, instead of queuing them behind it on the serial
                    // executor.
                    manager.receiveTask = new ConnectionTask(1, manager);
                    manager.receiveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    manager.sendTask = new ConnectionTask(2, manager);
                    manager.sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                } else if (splits[0].contains("REMOTE_CON")) {
                    MainConnectionManager manager = (MainConnectionManager) this.target;
                    ActionHandler controller = manager.controller;
                    // Only a controller of kind 3 registers; other kinds are just logged.
                    switch (controller.kind) {
                        case 3:
                            // Register this phone with the server
                            String userId = AppSettings.current.idPrefix + ((String) (DatabaseManager.getInstance().getAlarmByMac(AppSettings.current.macId).get("USER_ID")));
                            // Example: an idPrefix of "M" and a USER_ID of "42" give
                            // {"msg_type":"reg_mob","my_id":"M42"}.
                            String regPkt = "{\"msg_type\":\"reg_mob\",\"my_id\":\"" + userId + "\"}";
                            // Task 2 drains this queue, so the packet is written on the sender's
                            // next poll.
                            SessionManager.commandQueue.add(regPkt);
                            SessionManager.startListeners();
                            break;
                        default:
                            Logger.log("Scan Connected");
                            break;
                    }

                    manager.connected = true;
                } else if (splits[0].contains("REMOTE_DISC")) {
                    MainConnectionManager manager = (MainConnectionManager) this.target;
                    // closeAll cancels the connect, receive and send tasks, this one included, and
                    // closes the socket before the controller is told.
                    MainConnectionManager.closeAll(manager);
                    manager.connected = false;
                    manager.controller.onDisconnected();
                } else if (splits[0].contains("REMOTE_FAIL")) {
                    Logger.log("OnConnectionFail");
                    MainConnectionManager manager = (MainConnectionManager) this.target;
                    MainConnectionManager.closeAll(manager);
                    ActionHandler controller = manager.controller;
                    // Only a controller of kind 3 reacts: its session listeners are cleared, the
                    // scan screen is started with FLAG_ACTIVITY_NEW_TASK, which startActivity
                    // needs from a context that is not an activity, and a message is shown.
                    switch (controller.kind) {
                        case 3: {
                            SessionManager session = (SessionManager) controller.target;
                            session.listeners.clear();
                            Intent scanIntent = new Intent(SessionManager.context, ScanActivity.class);
                            scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SessionManager.context.startActivity(scanIntent);
                            CommandUtil.showMessage(SessionManager.context, "Ana server ba\u011flant\u0131s\u0131 sa\u011flanamad\u0131!");
                        }
                    }
                }
                return;
            case 1:
                splits = values;
                super.onProgressUpdate(splits);
                // When the frame has a "<" and a ">", only the text between the first of each goes
                // to the controller; otherwise the whole frame does. Example:
                // "REMOTE_RESPON:{x<ON>}" passes "ON", and "REMOTE_RESPON:{x}" passes "{x}".
                if (splits[0].contains("REMOTE_RESPON:")) {
                    reply = splits[0].substring("REMOTE_RESPON:".length(), splits[0].length());
                    // Frames cut by task 1 always hold both braces, so this test passes for them.
                    if (reply.contains("{") && reply.contains("}")) {
                        Logger.log("MSC Message: " + reply);
                        if (reply.contains("<") && reply.contains(">")) {
                            reply = splits[0].substring("REMOTE_RESPON:".length(), splits[0].length());
                            reply = reply.substring(reply.indexOf("<") + 1, reply.indexOf(">"));
                            ((MainConnectionManager) this.target).controller.onMessage(reply);
                            return;
                        }

                        reply = splits[0].substring("REMOTE_RESPON:".length(), splits[0].length());
                        ((MainConnectionManager) this.target).controller.onMessage(reply);
                    }
                } else if (splits[0].contains("LOG")) {
                    Logger.log(splits[0]);
                }
                return;
            case 2:
                splits = values;
                super.onProgressUpdate(splits);
                if (splits[0].contains("LOG")) {
                    Logger.log(splits[0]);
                } else if (splits[0].contains("RESEND_TIMEOUT")) {
                    MainConnectionManager manager = (MainConnectionManager) this.target;
                    ActionHandler controller = manager.controller;
                    switch (controller.kind) {
                        case 2:
                            break;
                        case 3:
                            SessionManager.showScanOnError();
                            break;
                    }
                }
                return;
            default:
                splits = values;
                super.onProgressUpdate(splits);

                if (splits[0].contains("REMOTE_DISC")) {
                    Logger.log("PTP disconnected");
                    SessionManager session = SessionManager.getInstance();
                    // A lost PTP link hands control back through SessionManager.leaveControl.
                    session.leaveControl();
                } else if (splits[0].contains("REMOTE_CON")) {
                    Logger.log("PTP connected");
                    SessionManager.getInstance();
                    SessionManager.startListeners();
                } else if (splits[0].contains("REMOTE_FAIL")) {
                } else if (splits[0].contains("REMOTE_RESPON:")) {
                    reply = splits[0].substring("REMOTE_RESPON:".length(), splits[0].length());

                    // Hand every <...> message in the reply to the session
                    // A ">" before the first "<" (the end of a frame cut off earlier) is dropped with it.
                    while (reply.contains("<") && reply.contains(">") && reply.indexOf(">", reply.indexOf("<")) > 0) {
                        // Example: reply "<A><B>x<C" passes "A", then "B", and stops with "x<C"
                        // left unused, since no ">" follows its "<".
                        String message = reply.substring(reply.indexOf("<") + 1, reply.indexOf(">", reply.indexOf("<")));
                        String leftover = "";
                        // The bounds check leaves leftover empty when ">" is the last character.
                        if (reply.indexOf(">", reply.indexOf("<")) + 1 < reply.length()) {
                            leftover = reply.substring(reply.indexOf(">", reply.indexOf("<")) + 1, reply.length());
                        }

                        reply = leftover;
                        Logger.log("PTP parsed : " + message);
                        SessionManager.getInstance();
                        SessionManager.notifyMessage(message);
                    }
                } else if (splits[0].contains("REMOTE_ALL_SENT")) {
                } else if (splits[0].contains("REMOTE_MSG_TIME_OUT")) {
                    Logger.log("PTP not responsed resend");
                } else if (splits[0].contains("REMOTE_MSG_NOT_SEND")) {
                    // This follows the third resend also timing out, and it sends the user to the
                    // scan screen through showScanOnError.
                    Logger.log("PTP message didnt responsed");
                    SessionManager.getInstance();
                    SessionManager.showScanOnError();
                } else if (splits[0].contains("LOG")) {
                    Logger.log(splits[0]);
                } else {
                    Logger.log(splits[0]);
                }
        }
    }
}
