package com.fenvedex.core;

/**
 * A simple utility byte array class which allows efficient expansion.
 */
public class ExpandableByteArray extends ByteWriter
{
    /**
     * Constructs an initially allocated array of bytes.
     */
    public ExpandableByteArray() {
        super(new byte[256], 0);
    }

    /**
     * Constructs a byte array with a given initial capacity.
     */
    public ExpandableByteArray(int capacity) {
        super(new byte[capacity], 0);
    }

    /**
     * This array automatically expands.
     *
     * @return  Always  <code>true</code> as this array automatically expands to accommodate data.
     */
    @Override
    protected boolean expand() {
        // Expand array and update its capacity
        capacity <<= 1;
        // Doubling keeps expansion cost amortized; a capacity of 0 would stay 0, so the buffer
        // must start with at least one byte.
        buffer = ArrayUtil.resize(buffer, capacity);
        return true;
    }

    /**
     * Adds a given number of bytes into the used part of the array shifting
     * existing data to follow the new bytes.
     *
     * @param   offset  The offset of the insertion gap
     * @param   length  The length of the insertion gap.
     */
    public final void insertGap(int offset, int length) {
        // Expand array if needed
        int newCount = count + length;
        if (newCount >= buffer.length) {
            // The new buffer is twice the required size, so repeated inserts do not resize each
            // time.
            buffer = ArrayUtil.resize(buffer, capacity = newCount << 1);
        }

        // Add a gap into the array and update its count
        System.arraycopy(buffer, offset, buffer, offset + length, count - offset);
        count = newCount;
    }

    /**
     * Shrinks the array to 4KB if it is larger than 1MB.
     */
    public final void shrinkIfLarge() {
        if (buffer.length > 1024 * 1024) {
            buffer = ArrayUtil.resize(buffer, 4 * 1024);
            capacity = buffer.length;
        }
    }

    /**
     * The given offset points to a <b>size</b> byte in the array,
     * which is set once the length of the following block is known.
     */
    public final void writeSizedBlock(int offset) {
        offset++;
        int position = getPosition();
        int length = position - offset;

        // A length of up to 60 is stored in the single size byte as 192 plus the length, for
        // example 10 is stored as 202.
        if (length <= 60) {
            // Short block - the length is stored in the size byte
            byte[] bytes = getBuffer();
            bytes[offset - 1] = (byte)(192 + length);
        } else {
            // Insert room for the length bytes after the size byte
            int lengthSize = ByteWriter.compactIntSize(length);
            // For longer blocks the length bytes go between the 255 marker and the data, which
            // pushes the data forward.
            insertGap(offset, lengthSize);

            // Mark the block and write its multi-byte length
            setPosition(offset - 1);
            writeByte(255);
            writeCompactInt(length);
            // The write position is restored to the end of the data after the shift.
            setPosition(position + lengthSize);
        }
    }

}
