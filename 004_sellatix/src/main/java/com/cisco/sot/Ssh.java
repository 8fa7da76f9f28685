package com.cisco.sot;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The channel codec of the TL1 tunnel: the PDUs that multiplex the SOT sockets over one TL1
 * connection, laid out like the SSH connection protocol (one type byte, then big-endian 32-bit
 * integers and length-prefixed strings). decode() reads one PDU and hands it to the tunnel.
 */
public class Ssh {

    static final byte CHANNEL_OPEN = 90;
    static final byte CHANNEL_OPEN_CONFIRMATION = 91;
    static final byte CHANNEL_OPEN_FAILURE = 92;
    static final byte CHANNEL_WINDOW_ADJUST = 93;
    static final byte CHANNEL_DATA = 94;
    static final byte CHANNEL_EOF = 96;
    static final byte CHANNEL_CLOSE = 97;
    /** Asks the far end to send the payload back as CHANNEL_DATA to the given channel. */
    static final byte CHANNEL_DATA_ECHO = (byte) 200;

    static final String TUNNEL_TYPE = "tl1-tunnel";
    static final String CHANNEL_TYPE = "direct-tcpip";

    /** CHANNEL_DATA header: type, recipient channel, data length. */
    public static final int DATA_HEADER_SIZE = 9;

    /** Room an open-channel request needs at most (host given as an IPv6 literal). */
    public static final int OPEN_CHANNEL_SIZE = 1 + 4 + CHANNEL_TYPE.length() + 12 + 4 + 45 + 4 + 4 + 4;

    private Ssh() {
    }

    /** Opens the tunnel itself; body64mode 0 = payload in Base64, -1 = binary payload. */
    public static void openTunnelRq(ByteBuffer b, int body64mode) {
        b.put(CHANNEL_OPEN);
        putString(b, TUNNEL_TYPE);
        b.putInt(0);
        b.putInt(0);
        b.putInt(0);
        b.putInt(body64mode);
    }

    /** Opens a channel from local channel locId to host:port on the far side. */
    public static void openChannelRq(ByteBuffer b, int locId, int windowSize, int maxPdu, String host, int port) {
        b.put(CHANNEL_OPEN);
        putString(b, CHANNEL_TYPE);
        b.putInt(locId);
        b.putInt(windowSize);
        b.putInt(maxPdu);
        putString(b, host);
        b.putInt(port);
        putString(b, "");
        b.putInt(0);
    }

    /** Confirms a channel the far side opened (17 bytes). */
    public static void openChannelRs(ByteBuffer b, int remId, int locId, int windowSize, int maxPdu) {
        b.put(CHANNEL_OPEN_CONFIRMATION);
        b.putInt(remId);
        b.putInt(locId);
        b.putInt(windowSize);
        b.putInt(maxPdu);
    }

    /** Grants the far side credit more bytes on channel remId. */
    public static void chnWndAdjRq(ByteBuffer b, int locId, int remId, int credit) {
        b.put(CHANNEL_WINDOW_ADJUST);
        b.putInt(remId);
        b.putInt(credit);
    }

    /** Sends len bytes of data at off to channel remId. */
    public static void chnDataRq(ByteBuffer b, int locId, int remId, byte[] data, int off, int len) {
        b.put(CHANNEL_DATA);
        b.putInt(remId);
        b.putInt(len);
        b.put(data, off, len);
    }

    /** Closes channel remId. */
    public static void chnCloseRq(ByteBuffer b, int locId, int remId) {
        b.put(CHANNEL_CLOSE);
        b.putInt(remId);
    }

    /** A probe of size bytes in all (header included) that the far side echoes to channel id. */
    public static void chnDataEchoRq(ByteBuffer b, int id, byte fill, int size) {
        int len = Math.max(0, size - DATA_HEADER_SIZE);
        b.put(CHANNEL_DATA_ECHO);
        b.putInt(id);
        b.putInt(len);
        for (int i = 0; i < len; i++) {
            b.put(fill);
        }
    }

    /**
     * Reads one PDU from b and calls the matching tunnel callback.
     *
     * @return the number of payload bytes received (data PDUs), else 0
     */
    public static int decode(Tl1Tunnel tunnel, ByteBuffer b) throws IOException {
        byte type = b.get();
        switch (type) {
        case CHANNEL_OPEN_CONFIRMATION: {
            int recipient = b.getInt();
            int sender = b.getInt();
            int window = b.getInt();
            int maxPdu = b.getInt();
            tunnel.chnOpenConf(recipient, sender, window, maxPdu);
            return 0;
        }
        case CHANNEL_OPEN_FAILURE: {
            int recipient = b.getInt();
            int reasonCode = b.getInt();
            String reason = getString(b);
            if (b.remaining() >= 4) {
                getString(b); // language tag
            }
            tunnel.chnOpenFail(recipient, reasonCode, reason);
            return 0;
        }
        case CHANNEL_WINDOW_ADJUST: {
            int recipient = b.getInt();
            int delta = b.getInt();
            tunnel.chnWndAdjust(recipient, delta);
            return 0;
        }
        case CHANNEL_DATA: {
            int recipient = b.getInt();
            int len = b.getInt();
            if (len < 0 || len > b.remaining()) {
                throw new IOException("The channel data length " + len + " exceeds the PDU.");
            }
            tunnel.chnData(recipient, len, b);
            return len;
        }
        case CHANNEL_EOF:
            b.getInt();
            return 0;
        case CHANNEL_CLOSE:
            tunnel.chnClose(b.getInt());
            return 0;
        default:
            // Unknown PDU: the rest of the buffer cannot be framed.
            b.position(b.limit());
            throw new IOException("Unknown tunnel PDU type " + (type & 0xFF) + ".");
        }
    }

    static void putString(ByteBuffer b, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        b.putInt(bytes.length);
        b.put(bytes);
    }

    static String getString(ByteBuffer b) {
        int len = b.getInt();
        byte[] bytes = new byte[len];
        b.get(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
