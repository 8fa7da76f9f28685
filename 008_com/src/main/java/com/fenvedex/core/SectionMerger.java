package com.fenvedex.core;

/**
 * Merges partial section updates, according to their index/offset/length values.
 */
public final class SectionMerger {

    private final byte[] data; // the merged content
    private int missing; // the total number of remaining parts (down to 0 if completed)

    /**
     * Creates a new target value from the section information.
     */
    public SectionMerger(final SectionValue section) {
        final long length = section.getLength();
        // The whole value must fit in one Java array.
        if (length < 0 || length > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Invalid section length: " + length);
        data = new byte[(int) length];
        // Completion is counted by the number of parts, not by bytes covered; a repeated part
        // still counts down.
        missing = section.getTotal();
    }

    private int checkedOffset(final long offset, final long count) {
        // The subtraction form avoids overflow of offset + count, for example offset 10 and count
        // 5 with length 12 is rejected.
        if (offset < 0 || count < 0 || offset > data.length - count)
            throw new IndexOutOfBoundsException("Section part [" + offset + ", " + count + "] exceeds length " + data.length);
        return (int) offset;
    }

    /**
     * Copies a part of data into the target array.
     *
     * @param update the part update value.
     * @return the full merged data or null, if this is not the last part.
     */
    public byte[] mergePart(PartUpdate update) {
        byte[] bs = update.getData();
        int offset = checkedOffset(((SectionValue) update.getKey()).getOffset(), bs.length);
        System.arraycopy(bs, 0, data, offset, bs.length);
        // Returns the array only on the last expected part; once missing reaches zero, later calls
        // keep returning it.
        if (--missing > 0)
            return null;
        return data;
    }

    public byte[] mergePart(SectionValue section, ByteReader reader) {
        final long count = reader.remaining();
        int offset = checkedOffset(section.getOffset(), count);
        // Copies straight from the reader's buffer at its current position without advancing it.
        System.arraycopy(reader.getBuffer(), reader.getPosition(), data, offset, (int) count);
        return --missing > 0 ? null : data;
    }

    /**
     * Returns the target data array, if the array is complete.
     */
    public byte[] getIfComplete() {
        return missing > 0 ? null : data;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append("merger[").append(data.length).append("]");
        builder.append("-missing:" + missing);
        return builder.toString();
    }

}
