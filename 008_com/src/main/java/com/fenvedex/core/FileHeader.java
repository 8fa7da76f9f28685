/*
 * Checks a four-byte signature at a given offset in a byte array and classifies byte type codes as
 * simple or not. Neither method keeps state.
 */
package com.fenvedex.core;

/**
 * The file header fields in database files.
 */
abstract public class FileHeader {

    /**
     * The expected signature bytes.
     */
    public static byte[] MAGIC = {0x49, (byte) 0xD3, 2, 0x11};

    /**
     * Verifies the magic bytes at the given position.
     */
    public static void checkMagic(byte[] bs, int offset) {
        // The bytes at offset to offset+3 must exist, or an array index exception is thrown. A
        // mismatch in the first two bytes raises the prefix error; the version error is raised
        // only when those match but a later byte differs.
        if (bs[offset] != MAGIC[0] || bs[offset + 1] != MAGIC[1])
            throw ErrorMessages.protocolPrefixMismatch.newException();
        else if (bs[offset + 2] != MAGIC[2] || bs[offset + 3] != MAGIC[3])
            throw ErrorMessages.protocolVersionMismatch.newException();
    }

    /**
     * Returns false for just the eleven listed codes; every other byte value, negatives included,
     * counts as simple.
     */
    public static boolean isSimpleType(byte type) {
        switch (type) {
            case 17:
            case 18:
            case 20:
            case 21:
            case 23:
            case 24:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                return false;
            default:
                return true;
        }
    }

}
