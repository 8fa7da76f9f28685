package com.cisco.sot;

import java.nio.ByteBuffer;

/**
 * Base64 between NIO buffers, for tunnels whose TL1 payload must stay printable: reads the
 * remaining bytes of src and puts the result into dst.
 */
public class Base64 {

    private Base64() {
    }

    public static void encode(ByteBuffer src, ByteBuffer dst) {
        byte[] in = new byte[src.remaining()];
        src.get(in);
        dst.put(java.util.Base64.getEncoder().encode(in));
    }

    /** @throws IllegalArgumentException if src is not valid Base64 */
    public static void decode(ByteBuffer src, ByteBuffer dst) {
        byte[] in = new byte[src.remaining()];
        src.get(in);
        dst.put(java.util.Base64.getDecoder().decode(in));
    }
}
