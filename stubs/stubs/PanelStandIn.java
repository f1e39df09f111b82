package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for: the alarm panel (the device), speaking the panel's side of the IP link (connection mode 2).
 * <p>
 * It listens on 127.0.0.1. Each command arrives as DataOutputStream.writeUTF text (2-byte length + modified UTF-8)
 * holding {"tok":"…","com":"0047","data":["a","b"]} plus "\r\n" (or a raw firmware frame U…/L…); the replies go back
 * as raw "&lt;…&gt;" frames. The panel keeps its settings, users, keypad PINs, RF remotes, RF zones, wired zones,
 * alarm state and event log as state: a request answers the current values in the format its reply handler parses
 * (DeviceMessageHandler / DeviceReplyHandler), a set command changes them and answers OK (or the keyword its handler
 * acknowledges). {@link #handle(String)} is the same logic without the socket (the cloud stand-in relays through it).
 * A command is served only when its "tok" is a user the panel holds (user id followed by password), or the no-user
 * token for the first-pairing commands; any other token, and a command the panel does not know, is answered "WrongRC".
 */
public final class PanelStandIn extends StandInServer {

    /** get code, keyword, default fields: the request answers KEYWORD:fields. */
    private static final String[] SETTINGS = {
            "18 WFGET 01,HomeNet,12345678", "60 LOCGET 192.168.1.50,5000,00:11:22:33:44:55",
            "102 STAIPGET 0.0.0.0,user,pass", "38 GPRSGET 01,internet,5000,30", "11 GEN1 1f", "13 GEN2 18",
            "35 SMSGET 07,05321112233,,,", "20 PCGET 03,05321112233,,,", "68 RASGET 01,Ev",
            "54 NOTS 3f", "15 DGET 1e,0f", "115 MMODE 00,00,00,00",
            "104 AUTOSET 00,00,00,0000000000000000000000000000,0000000000000000000000000000",
            "24 CCGET 00,,,", "81 ICCGET 00,01,,,,0", "90 GETRELS 00", "123 RELAMP 1", "95 GETRELT FF:FF,FF:FF",
            "130 UIPP update.example,8080", "71 TTGET 1", "31 TZGET 03", "75 GETDTA 16.12.2026,12:00",
            "29 SVER 100,200", "111 DNAME SMARTLINE", "112 GADC 13.2V", "9 WCGET 08", "73 MODSTA 00",
            "120 GSMQUAL 20,0", "121 WIFIQUAL -60",
    };

    /** set code, keyword, first field it writes: the values of "data" (split on ',') go in from there. */
    private static final String[] SETS = {
            "49 WFGET 0", "59 LOCGET 1", "39 GPRSGET 1", "40 GPRSGET 2", "41 GPRSGET 0", "34 SMSGET 0",
            "19 PCGET 0", "67 RASGET 0", "53 NOTS 0", "14 DGET 0", "116 MMODE 0", "105 AUTOSET 0", "26 CCGET 0",
            "23 CCGET 1", "25 CCGET 3", "82 ICCGET 0", "84 ICCGET 1", "85 ICCGET 2", "83 ICCGET 3", "114 ICCGET 5",
            "94 GETRELT 0", "129 UIPP 0", "30 TZGET 0", "76 GETDTA 0", "72 MODSTA 0",
    };

    /** The token the app sends before it has a user (CommandUtil.NO_TOKEN), and the commands it is good for. */
    private static final String NO_TOKEN = "00000000000000000";
    private static final List<Integer> PAIRING = Arrays.asList(58, 42, 47);

    private static final Pattern TOK = Pattern.compile("\"tok\"\\s*:\\s*\"([^\"]*)");
    private static final Pattern COM = Pattern.compile("\"com\"\\s*:\\s*\"?(\\d+)");
    private static final Pattern DATA = Pattern.compile("\"data\"\\s*:\\s*\\[(.*?)\\]");
    private static final Pattern STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** Settings by reply keyword; get and set codes from the tables above. */
    public final Map<String, String[]> settings = new LinkedHashMap<>();
    private final Map<Integer, String> gets = new HashMap<>();
    private final Map<Integer, String[]> sets = new HashMap<>();

    /** Identity the panel reports in DINFGET (DEVICE_ID and DEVICE_PASSWORD in the app's store). */
    public String deviceId = "SL00000000000000000000000000000001";
    public String devicePassword = "PW00000000000000000000000000000001";
    /** Alarm state as ASTA reports it: OFF, ALARM, ON0 (full), ON1 (home), ON2 (night). */
    public String state = "OFF";
    /** Open zones: wired bits 0-7, wireless bits 0-31. Arming with any open asks for confirmation (ZONSTAT). */
    public int openWired;
    public int openWireless;
    /** Wireless zones the panel bypasses (RFZNBA, decimal mask, bit = address - 1). */
    public long bypassed;
    /** App users: id → {password, number, CHKUS value, USAUTH hex}. Number "01" is the master. */
    public final Map<String, String[]> users = new LinkedHashMap<>();
    /** Keypad user PINs, slots 0-7 ("" = empty). */
    public final String[] keypadPins = {"1234", "", "", "", "", "", "", ""};
    /** RF remotes: id (8 chars) → number (2 chars). */
    public final Map<String, String> remotes = new LinkedHashMap<>();
    /** RF zones: code (8 chars) → {address (2 digits), settings hex (WSGET)}. */
    public final Map<String, String[]> zones = new LinkedHashMap<>();
    /** Wired zones 1-8: settings mask as 4 hex digits (WGET). */
    public final String[] wiredZones = {"0001", "0001", "0001", "0001", "0000", "0000", "0000", "0000"};
    /** Networks a Wi-Fi scan finds (SSID:). */
    public final List<String> networks = new ArrayList<>(Arrays.asList("HomeNet", "Office"));
    /** Event log, newest first: fixed-position REP entries. */
    public final List<String> events = new ArrayList<>();
    /** The code the next learned RF remote or zone reports (null: a new one is made up). */
    public String nextLearnCode;
    /** When set, learning starts but nothing is heard until the panel gives up (RF_LEARN_TIMEOUT). */
    public boolean learnTimeout;
    /** Firmware frames received since the update command (134). */
    public int firmwareFrames;
    /** The next this many commands get no answer (the app's resend and give-up). */
    public int silent;
    /** The next command is answered with this reply alone (e.g. "AccessDenied"), which is then cleared. */
    public String refuse;

    private final int wantedPort;
    private int pendingArm;
    private int learned;

    public PanelStandIn(int port) {
        this.wantedPort = port;
        for (String row : SETTINGS) {
            String[] p = row.split(" ", 3);
            gets.put(Integer.valueOf(p[0]), p[1]);
            settings.put(p[1], p[2].split(",", -1));
        }
        for (String row : SETS) {
            String[] p = row.split(" ");
            sets.put(Integer.valueOf(p[0]), new String[]{p[1], p[2]});
        }
        events.add("21" + "0001" + "0000" + "0800161226" + "01" + "0000");
    }

    public PanelStandIn start() throws IOException {
        listen(new ServerSocket(wantedPort, 50, InetAddress.getByName("127.0.0.1")), "panel-stand-in");
        return this;
    }

    /** Commands received so far (text without the trailing "\r\n"), oldest first. */
    public List<String> commands() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public String lastCommand() {
        synchronized (received) {
            return received.isEmpty() ? null : received.get(received.size() - 1);
        }
    }

    /** The command code of a received command ({"com":"0047"} → 47), -1 for a raw one. */
    public static int code(String command) {
        Matcher m = COM.matcher(command);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Override
    protected void serve(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        while (true) {
            StringBuilder reply = new StringBuilder();
            for (String frame : handle(in.readUTF())) {
                reply.append('<').append(frame).append('>');
            }
            out.write(reply.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Handles one command and returns the reply frames (without the angle brackets). */
    public synchronized List<String> handle(String command) {
        String text = command.trim();
        received.add(text);
        List<String> out = new ArrayList<>();
        if (silent > 0) {
            silent--;
            return out;
        }
        if (refuse != null) {
            out.add(refuse);
            refuse = null;
            return out;
        }
        if (text.startsWith("U") || text.startsWith("L")) {
            // Firmware frame: U/L + index (4) + length (3) + "1111" + data; acknowledged per frame
            firmwareFrames++;
            out.add("PNO" + text.substring(1, Math.min(5, text.length())) + (text.startsWith("U") ? "UP:1" : "LP:1"));
            return out;
        }
        int com = code(text);
        Matcher tm = TOK.matcher(text);
        if (!holds(tm.find() ? tm.group(1) : "", com)) {
            out.add("WrongRC");
            return out;
        }
        List<String> data = new ArrayList<>();
        List<String> items = new ArrayList<>();
        Matcher dm = DATA.matcher(text);
        if (dm.find()) {
            Matcher sm = STRING.matcher(dm.group(1));
            while (sm.find()) {
                String item = sm.group(1).replace("\\\"", "\"").replace("\\\\", "\\");
                items.add(item);
                data.addAll(Arrays.asList(item.split(",", -1)));
            }
        }
        String a = data.isEmpty() ? "" : data.get(0);
        String b = data.size() > 1 ? data.get(1) : "";
        try {
            reply(com, a, b, data, items, out);
        } catch (RuntimeException e) {
            out.clear();
            out.add("WrongRC");
        }
        return out;
    }

    private void reply(int com, String a, String b, List<String> data, List<String> items, List<String> out) {
        switch (com) {
            case 58: // pairing: does the panel have a master user?
                out.add(master() != null ? "YES_MASTER" : "NO_MASTER");
                break;
            case 42:
                out.add("DINFGET:" + deviceId + "," + devicePassword);
                break;
            case 87: // status at session start
                out.add("ASTA:" + state);
                out.add(get(73));
                break;
            case 1: // disarm ("1", system_button_off) or arm ("2" full, "3" home, "4" night: ON0-ON2)
                if (a.equals("1")) {
                    setState("OFF", '2');
                    out.add("ASTA:" + state);
                } else if ((openWired | openWireless) != 0) {
                    pendingArm = Integer.parseInt(a);
                    out.add(String.format("ZONSTAT:%02x,%02x", openWired, openWireless));
                } else {
                    setState("ON" + (Integer.parseInt(a) - 2), '1');
                    out.add("ASTA:" + state);
                }
                break;
            case 2: { // arm despite open zones
                int mode = a.isEmpty() ? pendingArm : Integer.parseInt(a);
                setState("ON" + (Math.max(2, mode) - 2), '1');
                out.add("ASTA:" + state);
                break;
            }
            case 103: // zone states (monitoring)
                out.add(String.format("ZONSTAT:%02x,%02x", openWired, openWireless));
                break;
            case 4: { // event log page: 4 entries from the offset (hex)
                int from = Integer.parseInt(a.isEmpty() ? "0" : a, 16);
                out.add("REP:" + String.join(",", events.subList(Math.min(from, events.size()), Math.min(from + 4, events.size()))));
                break;
            }
            case 17: // Wi-Fi network and password
                if (items.isEmpty() || items.get(0).isEmpty()) {
                    out.add("WIFIFAIL:1");
                } else {
                    settings.get("WFGET")[1] = items.get(0);
                    settings.get("WFGET")[2] = items.size() > 1 ? items.get(1) : "";
                    out.add("WIFISUCCESS:" + String.join(",", settings.get("LOCGET")));
                }
                break;
            case 101: { // alarm target: ip, "user:password"
                String[] v = settings.get("STAIPGET");
                v[0] = a;
                v[1] = b.contains(":") ? b.substring(0, b.indexOf(':')) : b;
                v[2] = b.contains(":") ? b.substring(b.indexOf(':') + 1) : "";
                out.add("OK");
                break;
            }
            case 122: // Wi-Fi scan
                for (String n : networks) {
                    out.add("SSID:" + n);
                }
                break;
            case 12: { // general channels: switches 1-5 → GEN1 bits 0-4, switches 6-7 → GEN2 bits 3-4
                int mask = Integer.parseInt(a, 16);
                settings.get("GEN1")[0] = String.format("%02x", mask & 0x1f);
                settings.get("GEN2")[0] = String.format("%02x", ((mask >> 5) & 3) << 3);
                out.add("OK");
                break;
            }
            case 70: // time mode: 00 sync, 01 manual
                settings.get("TTGET")[0] = String.valueOf(Integer.parseInt(a, 16));
                out.add("OK");
                break;
            case 28: // device name
            case 110:
                settings.get("DNAME")[0] = a;
                out.add("OK");
                break;
            case 89: { // relay switches: relays 1-3 and timer → GETRELS bits 1-4 (bit 0 is the relay itself)
                String[] v = settings.get("GETRELS");
                v[0] = String.format("%02x", (Integer.parseInt(v[0], 16) & 1) | (Integer.parseInt(a, 16) << 1));
                out.add("OK");
                break;
            }
            case 124: // relay mode, hex, answered in decimal by RELAMP
                settings.get("RELAMP")[0] = String.valueOf(Integer.parseInt(a, 16));
                out.add("OK");
                break;
            case 91: // clear the relay times
                settings.put("GETRELT", new String[]{"FF:FF", "FF:FF"});
                out.add("OK");
                break;
            case 93: // relay open / close
            case 92: {
                String[] v = settings.get("GETRELS");
                int bits = Integer.parseInt(v[0], 16);
                v[0] = String.format("%02x", com == 93 ? bits | 1 : bits & ~1);
                out.add(com == 93 ? "REL_OPENED" : "REL_CLOSED");
                break;
            }
            case 61: // GSM master password, siren and zone resets
            case 63:
            case 64:
            case 74:
                out.add("OK");
                break;
            case 134: // firmware update mode
                firmwareFrames = 0;
                out.add("OK");
                break;
            case 47:
                if (data.size() >= 2) { // first pairing: master user id and password
                    if (master() != null) {
                        out.add("AccessDenied");
                    } else {
                        users.put(a, new String[]{b, "01", "1", "03"});
                        out.add("MASTER_USER_ADDED");
                    }
                } else if (!users.containsKey(a)) {
                    out.add("CLIENT_NOT_DELETED");
                } else if (users.get(a)[1].equals("01")) {
                    out.add("MASTER_CNOT_DELETED");
                } else {
                    users.remove(a);
                    out.add("CLIENT_DELETED");
                }
                break;
            case 45: // add a user: id, password
                if (users.containsKey(a)) {
                    out.add("ID_ALREADY_EXIST");
                } else if (users.size() >= 16) {
                    out.add("CLIENT_NOT_ADDED");
                } else {
                    String number = String.format("%02d", freeNumber());
                    users.put(a, new String[]{b, number, "0", "00"});
                    out.add("CLIENT_USER_ADDED," + number);
                }
                break;
            case 46: {
                List<String> list = new ArrayList<>();
                for (Map.Entry<String, String[]> e : users.entrySet()) {
                    list.add(e.getKey() + e.getValue()[0] + e.getValue()[1]);
                }
                out.add("GETALLU:" + String.join(",", list));
                break;
            }
            case 100:
            case 109: {
                String[] u = users.get(a);
                out.add(u == null ? "NOT" : com == 100 ? "CHKUS:" + u[2] : "USAUTH:" + u[3]);
                break;
            }
            case 108: { // user authorisation: id, hex
                String[] u = users.get(a);
                if (u != null) {
                    u[3] = b;
                }
                out.add(u == null ? "NOT" : "OK");
                break;
            }
            case 119: // keypad user PIN of a slot (hex)
                out.add("GETK:" + (keypadPins[Integer.parseInt(a, 16)].isEmpty() ? "NONE" : keypadPins[Integer.parseInt(a, 16)]));
                break;
            case 118: { // keypad user PIN change, or "DEL"
                int slot = Integer.parseInt(a, 16);
                if (b.equals("DEL")) {
                    keypadPins[slot] = "";
                    out.add("K_USER_DELETED");
                } else if (Arrays.asList(keypadPins).contains(b) && !keypadPins[slot].equals(b)) {
                    out.add("IN_USE");
                } else {
                    keypadPins[slot] = b;
                    out.add("OK");
                }
                break;
            }
            case 50: // learn an RF remote
                if (learnTimeout) {
                    out.add("RF_CNT_LEARN_STARTED");
                    out.add("RF_LEARN_TIMEOUT");
                } else if (remotes.size() >= 16) {
                    out.add("RF_CONT_NO_SPACE");
                } else {
                    String id = learnCode("C");
                    if (remotes.containsKey(id)) {
                        out.add("RF_CONT_ALRDY_KNO");
                    } else {
                        String number = String.format("%02d", remotes.size() + 1);
                        remotes.put(id, number);
                        out.add("RF_CNT_LEARN_STARTED");
                        out.add("LEARNED_SUC:" + id + "," + number);
                    }
                }
                break;
            case 51: { // RF remote list from an offset (hex)
                List<String> list = new ArrayList<>();
                for (Map.Entry<String, String> e : remotes.entrySet()) {
                    list.add(e.getKey() + e.getValue());
                }
                int from = Math.min(Integer.parseInt(a.isEmpty() ? "0" : a, 16), list.size());
                out.add("GETRFC:" + String.join(",", list.subList(from, list.size())));
                break;
            }
            case 52:
                out.add(remotes.remove(a) != null ? "RF_CONT_DELETED" : "RF_CONT_NOT_DELETED");
                break;
            case 79: // delete all RF remotes
                remotes.clear();
                out.add("OK");
                break;
            case 55: // learn an RF zone
                if (learnTimeout) {
                    out.add("RF_ZN_LEARN_STARTED");
                    out.add("RF_LEARN_TIMEOUT");
                } else if (zones.size() >= 32) {
                    out.add("RF_ZONE_NO_SPACE");
                } else {
                    String code = learnCode("Z");
                    if (zones.containsKey(code)) {
                        out.add("RF_ZONE_ALRDY_KNO");
                    } else {
                        String address = String.format("%02d", freeAddress());
                        zones.put(code, new String[]{address, "00"});
                        out.add("RF_ZN_LEARN_STARTED");
                        out.add("LEARNED_SUC:" + code + "," + address);
                    }
                }
                break;
            case 56: { // RF zone list: 10 entries from the offset (hex)
                List<String> list = new ArrayList<>();
                for (Map.Entry<String, String[]> e : zones.entrySet()) {
                    list.add(e.getKey() + e.getValue()[0]);
                }
                int from = Math.min(Integer.parseInt(a.isEmpty() ? "0" : a, 16), list.size());
                out.add("GETRFZ:" + String.join(",", list.subList(from, Math.min(from + 10, list.size()))));
                break;
            }
            case 88:
                out.add("RFZNBA:" + bypassed);
                break;
            case 8: { // one RF zone's settings (by code or address)
                String[] z = zone(a);
                out.add(z == null ? "NOT" : "WSGET:" + z[1]);
                break;
            }
            case 7: {
                String[] z = zone(a);
                if (z != null) {
                    z[1] = b;
                }
                out.add(z == null ? "NOT" : "OK");
                break;
            }
            case 57: {
                String[] z = zone(a);
                zones.values().remove(z);
                out.add(z == null ? "RF_ZN_NOT_DELETED" : "RF_ZN_DELETED");
                break;
            }
            case 78: // delete all RF zones
                zones.clear();
                out.add("OK");
                break;
            case 6:
                out.add("WGET:" + String.join(",", wiredZones));
                break;
            case 5: // wired zone: index (decimal, 0-7), mask (hex); answered with the new settings
                wiredZones[Integer.parseInt(a)] = b;
                out.add("WGET:" + String.join(",", wiredZones));
                break;
            default:
                if (gets.containsKey(com)) {
                    out.add(get(com));
                } else if (sets.containsKey(com)) {
                    String[] target = sets.get(com);
                    String[] v = settings.get(target[0]);
                    int first = Integer.parseInt(target[1]);
                    for (int i = 0; i < data.size() && first + i < v.length; i++) {
                        v[first + i] = data.get(i);
                    }
                    out.add("OK");
                } else {
                    out.add("WrongRC");
                }
        }
    }

    private String get(int com) {
        String key = gets.get(com);
        return key + ":" + String.join(",", settings.get(key));
    }

    /** Whether the token is a user the panel holds, or the no-user token of a first-pairing command. */
    private boolean holds(String token, int com) {
        for (Map.Entry<String, String[]> e : users.entrySet()) {
            if (token.equals(e.getKey() + e.getValue()[0])) {
                return true;
            }
        }
        return token.equals(NO_TOKEN) && PAIRING.contains(com);
    }

    private String master() {
        for (Map.Entry<String, String[]> e : users.entrySet()) {
            if (e.getValue()[1].equals("01")) {
                return e.getKey();
            }
        }
        return null;
    }

    private void setState(String next, char type) {
        state = next;
        String user = master() == null ? "0000" : master();
        String time = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HHmmddMMyy"));
        events.add(0, "2" + type + user + "0000" + time + "01" + "0000");
    }

    private int freeNumber() {
        int n = 1;
        while (true) {
            boolean used = false;
            for (String[] u : users.values()) {
                used |= Integer.parseInt(u[1]) == n;
            }
            if (!used) {
                return n;
            }
            n++;
        }
    }

    private int freeAddress() {
        int n = 1;
        while (zone(String.format("%02d", n)) != null) {
            n++;
        }
        return n;
    }

    private String[] zone(String key) {
        if (zones.containsKey(key)) {
            return zones.get(key);
        }
        for (String[] z : zones.values()) {
            if (z[0].equals(key)) {
                return z;
            }
        }
        return null;
    }

    private String learnCode(String prefix) {
        String code = nextLearnCode != null ? nextLearnCode : String.format("%s%07X", prefix, 0xA10000 + ++learned);
        nextLearnCode = null;
        return code;
    }
}
