/*
 * Reads big-endian values from a byte array, advancing offset past each value read; bounds are
 * limited only by array access.
 */
package com.fenvedex.core;

public final class ClassReader extends ByteSlice
{
    public ClassReader(byte[] bytes)
    {
        setData(bytes);
    }

    public int readUnsignedByte()
    {
        return data[offset++] & 0xFF;
    }

    public int readUnsignedShort()
    {
        int i = unsignedShortAt(data, offset);
        offset += 2;
        return i;
    }

    public int readInt()
    {
        int i = intAt(data, offset);
        offset += 4;
        return i;
    }

    public long readLong()
    {
        // Operands are evaluated left to right, so the first readInt supplies the high word;
        // masking the second keeps its sign bit out of the upper half.
        return (long)readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public float readFloat()
    {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble()
    {
        return  Double.longBitsToDouble(readLong());
    }

    public String readString(int len)
    {
        String s = ByteReader.partialString(data, offset, len);
        offset += len;
        return s;
    }

    public static int unsignedShortAt(byte[] buf, int pos)
    {
        return ((buf[pos  ] & 0xFF) << 8)
             + (buf[pos+1] & 0xFF);
    }

    public static int intAt(byte[] buf, int pos)
    {
        // The first byte is left signed so its sign lands in bit 31; e.g. FF FF FF FE gives -2.
        return (buf[pos  ] << 24)
             + ((buf[pos+1] & 0xFF) << 16)
             + ((buf[pos+2] & 0xFF) <<  8)
             + (buf[pos+3] & 0xFF);
    }
}
