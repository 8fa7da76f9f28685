package com.fenvedex.core;

/**
 * A B-tree operation on a key that is paired with a value.
 */
public final class PairValue extends BTreeOperation {

    private final Value value;

    /**
     * Creates a new composite value wrapper.
     *
     * @param op    the operation use.
     * @param key   the master key.
     * @param value the actual value.
     */
    public PairValue(final int op, final Value key, final Value value) {
        super(op, key);
        this.value = value;
    }

    @Override
    public int getTypeCode() {
        // This type code is also used in compareTo to order a PairValue against other value kinds.
        return -0x3A;
    }

    /**
     * Returns the paired value.
     *
     * @return the actual value.
     */
    public final Value getValue() {
        return value;
    }

    @Override
    public int getSize() {
        // The fixed 28 is added on top of the sizes of both parts.
        return 28 + key.getSize() + value.getSize();
    }

    @Override
    public void writeTo(ByteWriter writer) {
        // The marker byte is written here, but readFrom starts with the op byte, so the caller
        // must consume the marker first.
        writer.writeByte(126);
        writer.writeByte(this.op);
        key.writeTo(writer);
        value.writeTo(writer);
    }

    public static Value readFrom(ByteReader reader) {
        // Java evaluates arguments left to right, so the key is read before the value, matching
        // writeTo.
        return new PairValue(reader.readByte(), ValueUtils.read(reader), ValueUtils.read(reader));
    }

    @Override
    public int compareTo(final Object o) {
        if (!(o instanceof PairValue))
            return ((Value) o).getTypeCode() - -0x3A;
        final PairValue other = (PairValue) o;
        final int compareTo = key.compareTo(other.key);
        if (compareTo != 0)
            return compareTo;
        else
            return value.compareTo(other.value);
    }

    @Override
    public int compareForSearch(Value val) {
        if (val instanceof PairSearchValue) {
            final PairSearchValue pair = (PairSearchValue) val;
            final int compareTo = key.compareTo(pair.getKey());
            if (compareTo != 0)
                return compareTo;
            else
                return value.compareTo(pair.getValue()) >= 0 ? 1 : -1;
        } else
            return key.compareTo(val) >= 0 ? 1 : -1;
    }

    /**
     * Calculates the hash code of both parts.
     *
     * @return the combines hash code.
     */
    @Override
    public final int hashCode() {
        return 31 * getKey().hashCode() + value.hashCode();
    }

    @Override
    public ElementNode describe() {
        ElementNode node = super.describe();
        node.addChild(value.describe().withName("Value"));
        return node;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(32);
        builder.append(getOperationName()).append('>');
        builder.append(getKey()).append(",").append(value);
        return builder.toString();
    }

}
