package stubs;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the stand-ins (not a stand-in itself): a server socket on 127.0.0.1 whose connections are each served on
 * their own thread, and the list of what the stand-in received.
 */
abstract class StandInServer implements AutoCloseable {

    protected final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket server;

    /** Serves one connection until it ends. */
    protected abstract void serve(Socket s) throws IOException;

    protected void listen(ServerSocket server, String name) {
        this.server = server;
        Thread t = new Thread(this::acceptLoop, name);
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Drops every open connection (the app sees its link go). The stand-in keeps listening. */
    public void dropConnection() {
        synchronized (clients) {
            for (Socket s : clients) {
                close(s);
            }
            clients.clear();
        }
    }

    /** Sends text on every open connection, as the device or server may at any time. */
    public void push(String text) throws IOException {
        synchronized (clients) {
            for (Socket s : clients) {
                s.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
                s.getOutputStream().flush();
            }
        }
    }

    @Override
    public void close() {
        dropConnection();
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> {
                    try {
                        serve(s);
                    } catch (IOException ignored) {
                    }
                    clients.remove(s);
                    close(s);
                }, "stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
