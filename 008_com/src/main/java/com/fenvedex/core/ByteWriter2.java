/*
 * Appends big-endian values at offset, doubling the backing array when the next value would not
 * fit. toByteArray trims the result to the bytes written so far. The static helpers store shorts
 * and ints into a given array at a given position without growing it.
 */
package com.fenvedex.core;

public class ByteWriter2 extends ByteSlice
{
    public ByteWriter2(byte[] bytes)
    {
        setData(bytes);
    }

    public final byte[] toByteArray()
    {
        byte[] bytes = new byte[offset];
        System.arraycopy(data, 0, bytes, 0, offset);
        return bytes;
    }

    public final void writeByte(int aByte)
    {
        // Doubling also updates length; e.g. a full 2048-byte buffer at offset 2048 grows to 4096
        // before the byte is stored.
        if ( offset >= length ) data = ArrayHelper.copyOf(data, length <<= 1);
        data[offset++] = (byte)aByte;
    }

    public final void writeShort(int aShort)
    {
        if ( offset+2 > length ) data = ArrayHelper.copyOf(data, length <<= 1);
        putShortAt(data, offset, aShort);
        offset += 2;
    }

    public final void writeInt(int aInt)
    {
        if ( offset+4 > length ) data = ArrayHelper.copyOf(data, length <<= 1);
        putIntAt(data, offset, aInt);
        offset += 4;
    }

    public final void writeLong(long aLong)
    {
        // High word first keeps big-endian order; e.g. 0x0000000100000002L writes 00 00 00 01 00
        // 00 00 02.
        writeInt((int)(aLong >>> 32)); // MSB first
        writeInt((int)(aLong & 0xFFFFFFFFL));
    }

    public final void writeFloat(float aFloat)
    {
        writeInt(Float.floatToIntBits(aFloat));
    }

    public final void writeDouble(double aDouble)
    {
        writeLong(Double.doubleToLongBits(aDouble));
    }

    public final void writeChars(char[] chars, int len)
    {
        while ( offset+len >= length ) data = ArrayHelper.copyOf(data, length <<= 1);
        ByteWriter.putChars(data, offset, chars);
        offset += len;
    }

    public final void writeBytes(byte[] bytes, int pos, int len)
    {
        while ( offset+len > length ) data = ArrayHelper.copyOf(data, length <<= 1);
        System.arraycopy(bytes, pos, data, offset, len);
        offset += len;
    }

    // Static:

    public static void putShortAt(byte[] buf, int offset, int aShort)
    {
        buf[offset  ] = (byte)(aShort >>> 8); // MSB first
        buf[offset+1] = (byte)aShort;
    }

    public static void putIntAt(byte[] buf, int offset, int aInt)
    {
        // Upper 16 bits first, then the lower 16, giving four bytes with the most significant byte
        // first.
        putShortAt(buf, offset, aInt >>> 16);
        putShortAt(buf, offset+2, aInt & 0xFFFF);
    }
}
