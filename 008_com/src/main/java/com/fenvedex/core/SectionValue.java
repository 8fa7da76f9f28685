package com.fenvedex.core;

/**
 * Wraps a key with the position of one section of a large value.
 */
public final class SectionValue extends Value {

    private final Value key;
    private final int index; // the section number
    private final int total; // the total number of sections
    private final long offset; // the position of this section within the whole data
    private final long length; // the total length of the whole data

    /**
     * Creates a new section wrapper value.
     */
    public SectionValue(final Value key, final int index, final int total, final long offset, final long length) {
        this.key = key;
        this.index = index;
        this.total = total;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int getTypeCode() {
        return -0x33;
    }

    /**
     * Returns the contained key.
     */
    public Value getKey() {
        return key;
    }

    /**
     * Returns the base key. If the key is wrapper, the inner key is returned. In any other case, the actual key value is returned.
     */
    public static Value unwrapKey(Value val) {
        if (val instanceof SectionValue)
            return ((SectionValue) val).getKey();
        else
            return val;
    }

    /**
     * Return the index of the section.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the total number of section to expect.
     */
    public int getTotal() {
        return total;
    }

    /**
     * Returns the offset inside the data.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Returns the length of all the data.
     */
    public long getLength() {
        return length;
    }

    @Override
    public boolean isContinuation() {
        // Any section after the first is a continuation.
        return index > 0;
    }

    @Override
    public int getSize() {
        // The fixed 44 is added to the key's size.
        return 44 + key.getSize();
    }

    @Override
    public void writeTo(ByteWriter writer) {
        writer.writeNumber(121L);
        key.writeTo(writer);
        writer.writeNumber(index);
        writer.writeNumber(total);
        writer.writeNumber(offset);
        writer.writeNumber(length);
    }

    public static SectionValue readFrom(ByteReader reader) {
        return new SectionValue(ValueUtils.read(reader),
                (int) reader.readNumber(), (int) reader.readNumber(), reader.readNumber(), reader.readNumber());
    }

    @Override
    public int compareTo(final Object o) {
        if (o instanceof SectionValue) {
            final SectionValue other = (SectionValue) o;
            final int compareTo = key.compareTo(other.key);
            if (compareTo != 0)
                return compareTo;
            else
                return index - other.getIndex();
        } else {
            final Value val = (Value) o;
            // Values with a lower type code decide the order themselves, with the sign reversed.
            if (val.getTypeCode() < -0x33)
                return -val.compareTo(this);
            final int compareTo = key.compareTo(val);
            if (compareTo == 0)
                return index;
            else
                return compareTo;
        }
    }

    @Override
    public int hashCode() {
        // Only the key is hashed, so all sections of one key share a hash.
        return key.hashCode();
    }

    @Override
    public ElementNode describe() {
        ElementNode node = super.describe();
        node.addChild(key.describe().withName("Key"));
        node.addChild(new ElementNode("Section-Index", index));
        node.addChild(new ElementNode("Total-Sections", total));
        node.addChild(new ElementNode("Section-Offset", offset));
        node.addChild(new ElementNode("Total-Length", length));
        return node;
    }

    @Override
    public String toString() {
        return key + "#" + index + '/' + total + '-' + offset + '/' + length;
    }

}
