/*
 * Reads bytes from a circular region of a shared array that begins at start and wraps back to
 * start once the index reaches start - 4 + activityStructureLength. Each read records where it
 * stopped in index, so getLastReadIndex tells a caller where to continue.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

class RingBuffer
{
    private byte[] data = new byte[0];
    private int start = 0;
    private int activityStructureLength = 0;
    private int index = -1;

    public RingBuffer(byte[] data, int start, int activityStructureLength) {
        this.data = data;
        this.start = start;
        this.activityStructureLength = activityStructureLength;
    }

    public byte[] getData(int startPos, int len) {
        byte[] retVal = new byte[len];
        index = startPos;

        for(int i = 0; i < len; i++)
        {
            // The check runs before each read, so the byte at the limit is never read; with start
            // 10 and length 20 the limit is 26, and index 25 is followed by 10.
            if (index >= start - 4 + activityStructureLength)
            {
                index = start;
            }
            retVal[i] = data[index++];
        }
        return retVal;
    }

    public byte getData(int startPos) {
        byte retVal = 0;

        // A start position at or past the limit reads data[start] instead.
        if (startPos >= (start - 4 + activityStructureLength))
        {
            retVal = data[start];
            index = start;
        }
        else
        {
            retVal = data[startPos];
            index = startPos;
        }
        index++;
        return retVal;
    }

    /**
     * Gives the index after the last read, wrapped to start at the limit; it is -1 before any
     * read.
     */
    public int getLastReadIndex()
    {
        if (index >= (start - 4 + activityStructureLength))
        {
            index = start;
        }
        return index;
    }

}
