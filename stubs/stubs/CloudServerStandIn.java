package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for: the cloud server the app reaches over TLS (ConnectionTask mode 0, MainConnectionManager; the
 * panel list's address lookup and connection mode 3).
 * <p>
 * It listens on 127.0.0.1 with the key pair in stubs/cloud-server.p12 (self-signed, CN=remote-server.example, SAN
 * localhost and 127.0.0.1; the app trusts its certificate through res/raw/server). The app writes JSON messages with
 * no delimiter; each answer is one "{…}" message:
 * <ul>
 * <li>{"msg_type":"reg_mob","my_id":"…"} → {Mob_Rg:OK}</li>
 * <li>{"msg_type":"get_ip","id_to_find":"…"} → {Get_Ip:ip:port,Emb_Id:id}, or {Get_Ip:NF,Emb_Id:id} if the id is
 * not in {@link #addresses}</li>
 * <li>{"msg_type":"mob2emb","msg":"&lt;Base64 URL-safe of the command&gt;","msg_for":"…"} → the command goes to the
 * panel registered under msg_for in {@link #panels}; each reply frame comes back as its own {Emb_Rp:&lt;frame&gt;}
 * message (the app passes on only the first frame of a message). An unknown panel gets no answer.</li>
 * </ul>
 */
public final class CloudServerStandIn extends StandInServer {

    public static final String KEYSTORE = "stubs/cloud-server.p12";
    public static final String PASSWORD = "standin";

    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

    /** Address table for get_ip: panel id → "ip:port". */
    public final Map<String, String> addresses = new ConcurrentHashMap<>();
    /** Panels reachable through mob2emb: panel id → panel. */
    public final Map<String, PanelStandIn> panels = new ConcurrentHashMap<>();
    /** Phone ids registered with reg_mob. */
    public final List<String> registered = Collections.synchronizedList(new ArrayList<>());

    private final int wantedPort;
    private final String keystore;

    public CloudServerStandIn(int port) {
        this(port, KEYSTORE);
    }

    public CloudServerStandIn(int port, String keystore) {
        this.wantedPort = port;
        this.keystore = keystore;
    }

    /** Makes a panel reachable both ways: get_ip answers its TCP address, mob2emb relays to it. */
    public CloudServerStandIn addPanel(String id, PanelStandIn panel) {
        panels.put(id, panel);
        addresses.put(id, "127.0.0.1:" + panel.port());
        return this;
    }

    public CloudServerStandIn start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        listen(context.getServerSocketFactory().createServerSocket(wantedPort, 50, InetAddress.getByName("127.0.0.1")),
                "cloud-stand-in");
        return this;
    }

    /** Messages received so far, oldest first. */
    public List<String> messages() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    protected void serve(Socket s) throws IOException {
        Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        StringBuilder buffer = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            buffer.append((char) c);
            if (c != '}' || buffer.indexOf("{") < 0) {
                continue;
            }
            String message = buffer.substring(buffer.indexOf("{"));
            buffer.setLength(0);
            StringBuilder reply = new StringBuilder();
            for (String answer : answer(message)) {
                reply.append('{').append(answer).append('}');
            }
            out.write(reply.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Answers one message; returns the answers without their braces. */
    public List<String> answer(String message) {
        received.add(message);
        Map<String, String> f = new ConcurrentHashMap<>();
        Matcher m = FIELD.matcher(message);
        while (m.find()) {
            f.put(m.group(1), m.group(2));
        }
        List<String> out = new ArrayList<>();
        String type = f.getOrDefault("msg_type", "");
        if (type.equals("reg_mob")) {
            registered.add(f.getOrDefault("my_id", ""));
            out.add("Mob_Rg:OK");
        } else if (type.equals("get_ip")) {
            String id = f.getOrDefault("id_to_find", "");
            out.add("Get_Ip:" + addresses.getOrDefault(id, "NF") + ",Emb_Id:" + id);
        } else if (type.equals("mob2emb")) {
            PanelStandIn panel = panels.get(f.getOrDefault("msg_for", ""));
            if (panel != null) {
                String command = new String(Base64.getUrlDecoder().decode(f.getOrDefault("msg", "")), StandardCharsets.UTF_8);
                for (String frame : panel.handle(command)) {
                    out.add("Emb_Rp:<" + frame + ">");
                }
            }
        }
        return out;
    }
}
