/*
 * Three shared marker values told apart by an int from 0 to 2. valueOf maps an int back to its
 * instance, with an internal check that anything other than 0 or 1 is 2. They encode as a leading
 * byte plus the value's low byte, order among themselves by that int, and all share one hash.
 */
package com.fenvedex.core;

/**
 * The {@code SpecialValue} class represents special internal values: the null
 * element, the empty collection and the fallout value.
 */
public final class SpecialValue extends VAL {
	
    public final static SpecialValue NULL_ELEMENT = new SpecialValue(0);
    public final static SpecialValue EMPTY_COLLECTION = new SpecialValue(1);
    public final static SpecialValue FALLOUT = new SpecialValue(2);

    public static final NullValue2 TYPE = NullValue2.INSTANCE;

	private int value;

	public SpecialValue(final int value) {
		this.value = value;
	}

    public static SpecialValue valueOf(final int value) {
        switch (value) {
            case 0:
                return NULL_ELEMENT;
            case 1:
                return EMPTY_COLLECTION;
            default:
                InternalException.check(value == 2);
                return FALLOUT;
        }
    }

    @Override
    public final int getTypeCode() {
		return -43;
    }

	@Override
	public int getEncodedSize() {
		return 20;
	}

    @Override
	public void writeTo(final ByteWriter writer) {
		writeValue(value, writer);
	}

    public static void writeValue(final long value, final ByteWriter writer) {
		writer.writeByte(105);
		// Only the low eight bits of the value are written.
		writer.writeByte((byte) value);
	}

    @Override
    public int compareTo(final Object obj) {
		if (obj == this)
			return 0;
		if (!(obj instanceof SpecialValue)) {
			final VAL v = (VAL) obj;
			// Values with a higher type code rank below this one. The rest decide the comparison
			// themselves, and the result is negated.
			if (v.getTypeCode() > -43)
				return 1;
			return -v.compareTo(this);
		}
		return value - ((SpecialValue) obj).value;
    }
    
    @Override
    public int hashCode() {
        return 841;
    }
    
    @Override
	public ElementNode describeFields() {
        final ElementNode node = super.describeFields();
        node.addChild(new ElementNode("Value", Integer
				.valueOf(value)));
        return node;
    }
    
    @Override
	public String toString() {
        // Only the three shared instances are recognised, by identity; any other instance reaches
        // the internal check.
        if (this == NULL_ELEMENT) return "<null element>";
        if (this == EMPTY_COLLECTION) return "<empty Collection>";
        InternalException.check(this == FALLOUT);
        return "<fallout>";
    }
    
}
