package com.obmevel.util.buffer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility class to manage ring buffering.
 * 
 */
public class RingBuffer
{
    /** Defines the current position of the buffer */
    private long position = 0;
    private byte[] buffer = null;
    /**
     * Constructs a new buffer holding the specified number of bytes.
     * 
     * @param size
     */
    public RingBuffer(int size)
    {
        this.buffer = new byte[size];
    }
    /**
     * Writes the specified bytes to the buffer.
     * 
     * @param bytes
     * @param off
     * @param len
     */
    public void write(byte[] bytes, int off, int len)
    {
        // Writing never checks for overwrite: once more than capacity bytes are written, the
        // oldest data is silently replaced.
        copyIn(bytes, off, len, position);
        position += len;
    }
    /**
     * Read the specified number of bytes at the specified position of the
     * receiving ring buffer.
     * 
     */
    public void readAt(long pos, byte[] bytes, int off, int len)
    {
        copyOut(bytes, off, pos, len);
    }
    /**
     * Writes the specified number of target bytes from the specified position of
     * the ring buffer to an output stream.
     * 
     * @throws IOException
     */
    public void writeTo(OutputStream os, long pos, int targetLen) throws IOException
    {
        int begin = toBufferIndex(pos);
        if (targetLen > 0)
        {
            byte[] buffer = getBuffer();
            // Strict less-than sends an exact fit to the end into the split branch, where the
            // second write has length zero.
            if (begin + targetLen < buffer.length)
            {
                os.write(buffer, begin, targetLen);
            }
            else
            {
                int maxLen = buffer.length - begin;
                os.write(buffer, begin, maxLen);
                os.write(buffer, 0, targetLen - maxLen);
            }
            os.flush();
        }
    }
    /**
     * Reset the buffer to the initial position.
     * 
     */
    public void reset()
    {
        position = 0;
    }
    /**
     * Returns the buffer currently used internally.
     * 
     */
    private byte[] getBuffer()
    {
        return buffer;
    }
    /**
     * Returns the capacity of the ring buffer.
     */
    private int capacity()
    {
        return getBuffer().length;
    }
    /**
     * Returns the index that matches with the specified iteration position in
     * the internal buffer
     * 
     * @param n
     *            iteration position
     */
    private int toBufferIndex(long n)
    {
        int capacity = capacity();
        // This is n mod capacity for non-negative n, e.g. n=25, capacity=10 gives 5; it assumes
        // capacity > 0 and len no larger than capacity.
        int index = (int)(n - ((n / capacity) * capacity));
        return index;
    }
    /**
     * Copies the specified array of bytes into the ring buffer.
     * 
     * @param src
     * @param srcIndex
     * @param bufferPosition
     */
    private void copyIn(byte[] src, int srcIndex, int length, long bufferPosition)
    {
        byte[] buf = this.getBuffer();
        int begin = toBufferIndex(bufferPosition);
        // A wrapping copy is split in two: first to the end of the array, then the remainder from
        // index 0.
        if (begin + length < buf.length)
        {
            try
            {
                System.arraycopy(src, srcIndex, buf, begin, length);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                throw e;
            }
        }
        else
        {
            int maxLen = buf.length - begin;
            System.arraycopy(src, srcIndex, buf, begin, maxLen);
            System.arraycopy(src, srcIndex + maxLen, buf, 0, length - maxLen);
        }
    }
    /**
     * Copies an array of bytes from a Buffer at the specified position.
     * 
     * @param dest
     * @param destIndex
     * @param bufferPosition
     * @param len
     * @return the number of bytes transferred to the destination, which is
     *         the given length.
     */
    private int copyOut(byte[] dest, int destIndex, long bufferPosition, int len)
    {
        int begin = toBufferIndex(bufferPosition);
        int actualLen = len;
        if (actualLen > 0)
        {
            byte[] srcBuffer = getBuffer();
            // Example: capacity 10, begin 8, len 5 copies 2 bytes from index 8 then 3 bytes from
            // index 0.
            if (begin + actualLen < srcBuffer.length)
            {
                System.arraycopy(srcBuffer, begin, dest, destIndex, actualLen);
            }
            else
            {
                // Write till the end of the buffer.
                int maxLen = srcBuffer.length - begin;
                System.arraycopy(srcBuffer, begin, dest, destIndex, maxLen);
                // Restart from the very top of the buffer
                System.arraycopy(srcBuffer, 0, dest, destIndex + maxLen, actualLen - maxLen);
            }
        }
        return actualLen;
    }
}
