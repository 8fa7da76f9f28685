package com.cisco.sot;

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
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test stand-in for a TL1 gateway network element on localhost: answers ACT-USER with COMPLD
 * (or DENY for a wrong password), then carries the tunnel's channel PDUs (LV framing, Base64
 * payload) and relays each opened channel to a TCP service on this machine.
 */
class Tl1GatewayStandIn implements AutoCloseable {

    static final String USER = "ADMIN1";
    static final String PASSWORD = "Tunnel#Pw1";

    private final ServerSocket server;
    private final Map<Integer, Socket> targets = new ConcurrentHashMap<Integer, Socket>();
    private final Map<Integer, Integer> clientIds = new ConcurrentHashMap<Integer, Integer>();
    private final AtomicInteger nextId = new AtomicInteger(100);
    volatile int channelsOpened;
    volatile String actUser;
    private OutputStream out;

    Tl1GatewayStandIn() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "TL1 gateway stand-in");
        t.setDaemon(true);
        t.start();
    }

    int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        try (Socket s = server.accept()) {
            out = s.getOutputStream();
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] frame = readLvFrame(in);
                String text = new String(frame, StandardCharsets.ISO_8859_1);
                if (text.startsWith("ACT-USER:")) {
                    actUser = text;
                    boolean ok = text.contains(":" + USER + ":") && text.endsWith("::" + PASSWORD + ";");
                    sendNative("\r\n   GNE 26-05-01 10:00:00\r\nM  1 " + (ok ? "COMPLD" : "DENY") + "\r\n;");
                    continue;
                }
                int d = text.indexOf("DATA=");
                byte[] pdus = Base64.getDecoder().decode(text.substring(d + 5, text.length() - 1));
                ByteBuffer b = ByteBuffer.wrap(pdus);
                while (b.hasRemaining()) {
                    handle(b);
                }
            }
        } catch (IOException e) {
            // client gone
        }
    }

    private static byte[] readLvFrame(DataInputStream in) throws IOException {
        byte[] hdr = new byte[4];
        in.readFully(hdr);
        if (hdr[0] != 3 || hdr[1] != 0) {
            throw new IOException("bad LV header");
        }
        int len = ((hdr[2] & 0xff) << 8) | (hdr[3] & 0xff);
        byte[] body = new byte[len - 4];
        in.readFully(body);
        return body;
    }

    private void handle(ByteBuffer b) throws IOException {
        byte type = b.get();
        switch (type) {
        case Ssh.CHANNEL_OPEN: {
            String kind = Ssh.getString(b);
            int sender = b.getInt();
            b.getInt();
            b.getInt();
            if (kind.equals(Ssh.TUNNEL_TYPE)) {
                b.getInt(); // payload mode
                ByteBuffer r = ByteBuffer.allocate(17);
                r.put(Ssh.CHANNEL_OPEN_CONFIRMATION).putInt(0).putInt(0x7F000001).putInt(0).putInt(0);
                send(r);
            } else {
                String host = Ssh.getString(b);
                int port = b.getInt();
                Ssh.getString(b);
                b.getInt();
                int id = nextId.incrementAndGet();
                Socket target = new Socket(host, port);
                targets.put(id, target);
                clientIds.put(id, sender);
                channelsOpened++;
                ByteBuffer r = ByteBuffer.allocate(17);
                r.put(Ssh.CHANNEL_OPEN_CONFIRMATION).putInt(sender).putInt(id).putInt(4096).putInt(1024);
                send(r);
                Thread relay = new Thread(() -> relay(id, sender, target), "relay " + id);
                relay.setDaemon(true);
                relay.start();
            }
            break;
        }
        case Ssh.CHANNEL_DATA: {
            int recipient = b.getInt();
            int len = b.getInt();
            byte[] data = new byte[len];
            b.get(data);
            targets.get(recipient).getOutputStream().write(data);
            ByteBuffer r = ByteBuffer.allocate(9);
            r.put(Ssh.CHANNEL_WINDOW_ADJUST).putInt(clientIds.get(recipient)).putInt(len);
            send(r);
            break;
        }
        case Ssh.CHANNEL_WINDOW_ADJUST:
            b.getInt();
            b.getInt();
            break;
        case Ssh.CHANNEL_CLOSE: {
            Socket t = targets.remove(b.getInt());
            if (t != null) {
                t.close();
            }
            break;
        }
        case Ssh.CHANNEL_DATA_ECHO: {
            int id = b.getInt();
            int len = b.getInt();
            byte[] data = new byte[len];
            b.get(data);
            ByteBuffer r = ByteBuffer.allocate(9 + len);
            r.put(Ssh.CHANNEL_DATA).putInt(id).putInt(len).put(data);
            send(r);
            break;
        }
        default:
            throw new IOException("unexpected PDU " + type);
        }
    }

    private void relay(int id, int clientId, Socket target) {
        byte[] buf = new byte[512];
        try {
            InputStream in = target.getInputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                ByteBuffer r = ByteBuffer.allocate(9 + n);
                r.put(Ssh.CHANNEL_DATA).putInt(clientId).putInt(n).put(buf, 0, n);
                send(r);
            }
        } catch (IOException e) {
            // target closed
        }
    }

    /** One tunnel frame: LV header, 4 length digits, Base64 payload, ';'. */
    private synchronized void send(ByteBuffer pdu) throws IOException {
        byte[] payload = Base64.getEncoder().encode(java.util.Arrays.copyOf(pdu.array(), pdu.position()));
        int len = 4 + 4 + payload.length + 1;
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(3);
        f.write(0);
        f.write(len >> 8);
        f.write(len & 0xff);
        f.write(String.format("%04d", len).getBytes(StandardCharsets.ISO_8859_1));
        f.write(payload);
        f.write(';');
        out.write(f.toByteArray());
        out.flush();
    }

    /** A plain TL1 response in an LV frame. */
    private synchronized void sendNative(String text) throws IOException {
        byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
        int len = 4 + t.length;
        out.write(new byte[] { 3, 0, (byte) (len >> 8), (byte) len });
        out.write(t);
        out.flush();
    }

    public void close() throws IOException {
        server.close();
        for (Socket t : targets.values()) {
            t.close();
        }
    }
}
