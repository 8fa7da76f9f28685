/*
 * Stand-in for the TL1 agent of a network element: its raw TL1 port (3082, which the node model
 * gives the client's TL1 window, TL1ClientPanel) and its LV-framed TL1 port (3081, the default
 * port of an LV TL1 tunnel, com.cisco.sot). ACT-USER logs in with a user of the node's own
 * (StandInSecurity); a logged-in session may open the TL1 tunnel (SOTL1 commands carrying the
 * tunnel's channel PDUs, in Base64, or binary on the LV port) to a node of its OSPF database named
 * by its TID, and the tunnel's channels are relayed to TCP services. Part of the in-process
 * stand-in node: each stand-in node's host gets one (see StandInNodeModel).
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.IOspfLSA;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One session per connection. Commands (TID empty or the node's name): ACT-USER, CANC-USER,
 * RTRV-HDR, and SOTL1 once logged in; replies are TL1 responses (COMPLD, or DENY with an error
 * code). On the LV port every message is an LV frame; tunnel messages carry a length of four
 * digits before the payload on both ports.
 */
class StandInTl1Server implements Runnable {

    /** The ports: the raw TL1 port and the LV port (the tunnel's default, 3081 + its LV encoding 0). */
    static final int RAW_PORT = 3082, LV_PORT = 3081;
    /** The tunnel's channel PDUs (the SSH connection protocol's layout) and its open kind. */
    private static final byte CHANNEL_OPEN = 90, CHANNEL_OPEN_CONFIRMATION = 91, CHANNEL_OPEN_FAILURE = 92,
        CHANNEL_WINDOW_ADJUST = 93, CHANNEL_DATA = 94, CHANNEL_CLOSE = 97, CHANNEL_DATA_ECHO = (byte) 200;
    private static final String TUNNEL_TYPE = "tl1-tunnel";
    /** The stand-in node now at each host, and whether its raw TL1 port listens. */
    private static final Map nodes = new HashMap(), servers = new HashMap();

    private final String host;
    private final ServerSocket server;
    private final boolean lv;

    private StandInTl1Server(String host, ServerSocket server, boolean lv) {
        this.host = host;
        this.server = server;
        this.lv = lv;
    }

    /**
     * Makes the node the one its host's TL1 ports speak for, opening them for the first node of
     * the host; a port that cannot be had is not served.
     */
    static void serve(StandInNodeModel node) {
        String host = node.getHostName();
        synchronized (nodes) {
            nodes.put(host, node);
            if (servers.containsKey(host))
                return;
            servers.put(host, Boolean.valueOf(start(host, RAW_PORT, false)));
            start(host, LV_PORT, true);
        }
    }

    private static boolean start(String host, int port, boolean lv) {
        try {
            Thread t = new Thread(new StandInTl1Server(host, new ServerSocket(port, 50, InetAddress.getByName(host)), lv),
                "stand-in TL1 " + host + ":" + port);
            t.setDaemon(true);
            t.start();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The host's raw TL1 port, 0 if it has none. */
    static int port(String host) {
        synchronized (nodes) {
            return Boolean.TRUE.equals(servers.get(host)) ? RAW_PORT : 0;
        }
    }

    private static StandInNodeModel node(String host) {
        synchronized (nodes) {
            return (StandInNodeModel) nodes.get(host);
        }
    }

    public void run() {
        while (true) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> new Session(s).run(), "stand-in TL1 session " + host);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One TL1 session, and the tunnel it may carry. */
    private class Session {
        private final Socket socket;
        private final Map<Integer, Socket> targets = new ConcurrentHashMap<Integer, Socket>();
        private final Map<Integer, Integer> clientIds = new ConcurrentHashMap<Integer, Integer>();
        private final AtomicInteger nextId = new AtomicInteger(100);
        private OutputStream out;
        private String user;
        /** Whether the tunnel's payload is in Base64, else binary: the opening request says. */
        private boolean base64 = true;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                out = s.getOutputStream();
                DataInputStream in = new DataInputStream(s.getInputStream());
                for (String text; (text = lv ? readLvFrame(in) : readRaw(in)) != null;)
                    command(text.trim());
            } catch (IOException e) {
                // client gone
            } finally {
                for (Socket t : targets.values()) {
                    try {
                        t.close();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }

        private void command(String text) throws IOException {
            if (text.endsWith(";"))
                text = text.substring(0, text.length() - 1);
            String[] f = text.split(":", -1);
            String verb = f[0].trim().toUpperCase();
            String ctag = f.length > 3 ? f[3] : "";
            StandInNodeModel node = node(host);
            if (f.length > 1 && f[1].length() > 0 && !f[1].equalsIgnoreCase(node.getName()) && !verb.equals("SOTL1")) {
                reply(node, ctag, "IITA"); // invalid target identifier
            } else if (verb.equals("ACT-USER")) {
                String uid = f.length > 2 ? f[2] : "", pid = f.length > 5 ? f[5] : "";
                user = node.login(uid, pid) ? uid : null;
                reply(node, ctag, user != null ? null : "PIUI"); // illegal user identity
            } else if (user == null) {
                reply(node, ctag, "PLNA"); // login not active
            } else if (verb.equals("CANC-USER")) {
                user = null;
                reply(node, ctag, null);
            } else if (verb.equals("RTRV-HDR")) {
                reply(node, ctag, null);
            } else if (verb.equals("SOTL1")) {
                String data = text.substring(text.indexOf("DATA=") + 5);
                ByteBuffer b = ByteBuffer.wrap(base64 ? Base64.getDecoder().decode(data.trim())
                    : data.getBytes(StandardCharsets.ISO_8859_1));
                while (b.hasRemaining())
                    handle(b, f[1]);
            } else {
                reply(node, ctag, "IICM"); // invalid command
            }
        }

        /** A TL1 response: the node's TID, date and time, then COMPLD, or DENY with the error code. */
        private void reply(StandInNodeModel node, String ctag, String error) throws IOException {
            String now = new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date());
            sendNative("\r\n\n   " + node.getName() + " " + now + "\r\nM  " + ctag
                + (error == null ? " COMPLD" : " DENY\r\n   " + error) + "\r\n;");
        }

        private void handle(ByteBuffer b, String pneTid) throws IOException {
            byte type = b.get();
            switch (type) {
            case CHANNEL_OPEN: {
                String kind = getString(b);
                int sender = b.getInt();
                b.getInt();
                b.getInt();
                if (kind.equals(TUNNEL_TYPE)) {
                    base64 = b.getInt() == 0; // the payload mode from here on: 0 Base64, -1 binary
                    String pne = pne(pneTid);
                    if (pne == null) {
                        failure(0, "No node " + pneTid + " is reached from " + host + ".");
                        break;
                    }
                    ByteBuffer r = ByteBuffer.allocate(17);
                    r.put(CHANNEL_OPEN_CONFIRMATION).putInt(0).putInt(StandInNodeModel.nodeId(pne)).putInt(0).putInt(0);
                    send(r);
                } else {
                    String targetHost = getString(b);
                    int port = b.getInt();
                    getString(b);
                    b.getInt();
                    int id = nextId.incrementAndGet();
                    Socket target;
                    try {
                        target = new Socket(targetHost, port);
                    } catch (IOException e) {
                        failure(sender, e.getMessage());
                        break;
                    }
                    targets.put(id, target);
                    clientIds.put(id, sender);
                    ByteBuffer r = ByteBuffer.allocate(17);
                    r.put(CHANNEL_OPEN_CONFIRMATION).putInt(sender).putInt(id).putInt(4096).putInt(1024);
                    send(r);
                    Thread relay = new Thread(() -> relay(id, sender, target), "relay " + id);
                    relay.setDaemon(true);
                    relay.start();
                }
                break;
            }
            case CHANNEL_DATA: {
                int recipient = b.getInt();
                int len = b.getInt();
                byte[] data = new byte[len];
                b.get(data);
                targets.get(recipient).getOutputStream().write(data);
                ByteBuffer r = ByteBuffer.allocate(9);
                r.put(CHANNEL_WINDOW_ADJUST).putInt(clientIds.get(recipient)).putInt(len);
                send(r);
                break;
            }
            case CHANNEL_WINDOW_ADJUST:
                b.getInt();
                b.getInt();
                break;
            case CHANNEL_CLOSE: {
                Socket t = targets.remove(b.getInt());
                if (t != null) {
                    t.close();
                }
                break;
            }
            case CHANNEL_DATA_ECHO: {
                int id = b.getInt();
                int len = b.getInt();
                byte[] data = new byte[len];
                b.get(data);
                ByteBuffer r = ByteBuffer.allocate(9 + len);
                r.put(CHANNEL_DATA).putInt(id).putInt(len).put(data);
                send(r);
                break;
            }
            default:
                throw new IOException("unexpected PDU " + type);
            }
        }

        /** The address of the node with the TID among the nodes of this node's OSPF database, or null. */
        private String pne(String tid) {
            IOspfLSA[] lsas = node(host).getOspfTopologyModel().getTopology().getLsaList();
            for (int i = 0; i < lsas.length; i++) {
                byte[] a = lsas[i].getNodeIp().getAddr();
                String address = (a[a.length - 4] & 0xff) + "." + (a[a.length - 3] & 0xff) + "." + (a[a.length - 2] & 0xff)
                    + "." + (a[a.length - 1] & 0xff);
                StandInNodeModel pne = node(address);
                if (pne != null && pne.getName().equalsIgnoreCase(tid))
                    return address;
            }
            return null;
        }

        /** Refuses the opening of the client's channel (0: the tunnel). */
        private void failure(int recipient, String reason) throws IOException {
            byte[] text = String.valueOf(reason).getBytes(StandardCharsets.ISO_8859_1);
            ByteBuffer r = ByteBuffer.allocate(17 + text.length);
            r.put(CHANNEL_OPEN_FAILURE).putInt(recipient).putInt(2).putInt(text.length).put(text).putInt(0);
            send(r);
        }

        private void relay(int id, int clientId, Socket target) {
            byte[] buf = new byte[512];
            try {
                InputStream in = target.getInputStream();
                int n;
                while ((n = in.read(buf)) > 0) {
                    ByteBuffer r = ByteBuffer.allocate(9 + n);
                    r.put(CHANNEL_DATA).putInt(clientId).putInt(n).put(buf, 0, n);
                    send(r);
                }
                if (targets.remove(id) != null) { // the service ended the connection: the channel closes
                    ByteBuffer r = ByteBuffer.allocate(5);
                    r.put(CHANNEL_CLOSE).putInt(clientId);
                    send(r);
                }
            } catch (IOException e) {
                // target closed
            }
        }

        /** One tunnel message: (LV header,) 4 length digits, payload (Base64 or binary), ';'. */
        private synchronized void send(ByteBuffer pdu) throws IOException {
            byte[] payload = java.util.Arrays.copyOf(pdu.array(), pdu.position());
            if (base64)
                payload = Base64.getEncoder().encode(payload);
            int len = (lv ? 4 : 0) + 4 + payload.length + 1;
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            if (lv) {
                f.write(3);
                f.write(0);
                f.write(len >> 8);
                f.write(len & 0xff);
            }
            f.write(String.format("%04d", len).getBytes(StandardCharsets.ISO_8859_1));
            f.write(payload);
            f.write(';');
            out.write(f.toByteArray());
            out.flush();
        }

        /** A plain TL1 response (in an LV frame on the LV port). */
        private synchronized void sendNative(String text) throws IOException {
            byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
            int len = 4 + t.length;
            if (lv)
                out.write(new byte[] { 3, 0, (byte) (len >> 8), (byte) len });
            out.write(t);
            out.flush();
        }
    }

    /** The text of the next LV frame, null at the end of the stream. */
    private static String readLvFrame(DataInputStream in) throws IOException {
        byte[] hdr = new byte[4];
        if (in.read(hdr, 0, 1) < 0)
            return null;
        in.readFully(hdr, 1, 3);
        if (hdr[0] != 3 || hdr[1] != 0) {
            throw new IOException("bad LV header");
        }
        int len = ((hdr[2] & 0xff) << 8) | (hdr[3] & 0xff);
        byte[] body = new byte[len - 4];
        in.readFully(body);
        return new String(body, StandardCharsets.ISO_8859_1);
    }

    /** The text up to and with the next ';', null at the end of the stream. */
    private static String readRaw(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int c; (c = in.read()) >= 0;) {
            text.append((char) c);
            if (c == ';')
                return text.toString();
        }
        return null;
    }

    private static String getString(ByteBuffer b) {
        byte[] bytes = new byte[b.getInt()];
        b.get(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
