/*
 * Stores any serializable object under one preference key in a child node named after that key.
 * The object is Java-serialized, the bytes are split into chunks, and each chunk is saved as a
 * byte-array entry; reading reverses the steps. putObject and getObject drive the private pipeline
 * serialize, split, putChunks and getChunks, join, deserialize.
 */
package com.daltevex.settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ObjectPreferences {
    private static byte[] serialize(Object object) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        return baos.toByteArray();
    }

    private static byte[][] split(byte[] bytes) {
        // 6144 bytes Base64-encode to exactly 8192 characters, the Preferences.MAX_VALUE_LENGTH
        // limit for one stored value.
        final int bufSize = 6144;
        // Ceiling division: 13000 bytes give (13000 + 6143) / 6144 = 3 chunks of 6144, 6144 and
        // 712 bytes; an empty array gives no chunks.
        final int size = (bytes.length + bufSize - 1) / bufSize;
        byte[][] result = new byte[size][];
        for (int i = 0; i < size; i++) {
            final int from = i * 6144;
            int to = from + bufSize;
            if (to > bytes.length) {
                to = bytes.length;
            }
            result[i] = new byte[to - from];
            System.arraycopy(bytes, from, result[i], 0, to - from);
        }
        return result;
    }

    private static void putChunks(Preferences prefs, String key, byte[][] chunks)
            throws BackingStoreException {
        final Preferences node = prefs.node(key);
        // Clearing first removes higher-numbered chunks left by a longer earlier value, which
        // getChunks would otherwise count and read back.
        node.clear();
        for (int i = 0; i < chunks.length; i++) {
            node.putByteArray(i + "", chunks[i]);
        }

    }

    private static byte[][] getChunks(Preferences prefs, String key) throws BackingStoreException {
        final Preferences node = prefs.node(key);
        // The entry count gives the chunk names 0 to n-1; node() creates a missing node, so an
        // absent key yields no chunks.
        final int n = node.keys().length;
        byte[][] chunks = new byte[n][];
        for (int i = 0; i < n; i++) {
            chunks[i] = node.getByteArray(i + "", null);
        }
        return chunks;
    }

    private static byte[] join(byte[][] chunks) {
        int byteCount = 0;
        for (int i = 0; i < chunks.length; i++) {
            byteCount += chunks[i].length;
        }

        byte[] bytes = new byte[byteCount];
        int offset = 0;
        for (int i = 0; i < chunks.length; i++) {
            System.arraycopy(chunks[i], 0, bytes, offset, chunks[i].length);
            offset += chunks[i].length;
        }

        return bytes;
    }

    private static Object deserialize(byte[] byteArray) throws IOException, ClassNotFoundException {
        // Zero bytes, as from an empty node, become null rather than an EOFException from
        // ObjectInputStream.
        if (byteArray.length > 0) {
            final ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
            final ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        } else {
            return null;
        }
    }

    public static void putObject(Preferences prefs, String key, Object object)
            throws IOException, BackingStoreException {
        putChunks(prefs, key, split(serialize(object)));
    }

    public static Object getObject(Preferences prefs, String key)
            throws IOException, ClassNotFoundException, BackingStoreException {
        return deserialize(join(getChunks(prefs, key)));
    }

}
