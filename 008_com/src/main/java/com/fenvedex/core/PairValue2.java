/*
 * Pairs a key with a value as one VAL, ordered by key and then by value, so entries under one key
 * can be told apart by value. keyOf and valueOf let callers treat a plain VAL as its own key and
 * its own value. The encoding is a leading byte, then the key, then the value.
 */
package com.fenvedex.core;

/**
 * A value composed of a key and a value.
 */
public final class PairValue2 extends VAL {
	private final VAL key;
	private final VAL value;

    public PairValue2(final VAL key, final VAL value) {
        this.key = key;
        this.value = value;
    }
    
    @Override
    public int getTypeCode() {
        return -52;
    }
    
    public VAL getKey() {
        return key;
    }

    public static VAL keyOf(final VAL v) {
    	return v instanceof PairValue2 ? ((PairValue2) v).key : v;
    }
        
    public VAL getValue() {
        return value;
    }
    
    public static VAL valueOf(final VAL v) {
    	return v instanceof PairValue2 ? ((PairValue2) v).value : v;
    }
        
	@Override
	public int getEncodedSize() {
		// The size estimate adds a fixed 20 to the sizes of both parts.
		return 20 + key.getEncodedSize() + value.getEncodedSize();
	}

    @Override
	public void writeTo(final ByteWriter writer) {
		writer.writeByte(122);
		key.writeTo(writer);
		value.writeTo(writer);
	}
    
    /**
     * Reads the key and then the value, the order writeTo uses after its leading byte.
     */
    public static VAL read(final ByteReader reader) {
    	final VAL key = ValueUtils.readValue(reader);
    	final VAL value = ValueUtils.readValue(reader);
    	return new PairValue2(key, value);
    }
    
    @Override
	public int compareTo(final Object o) {
        if (o instanceof PairValue2) {
            final PairValue2 pair = (PairValue2) o;
            final int cmp2 = key.compareTo(pair.key);
        	return cmp2 == 0 ? value.compareTo(pair.value): cmp2; 
        }
		if (o instanceof SectionValue) {
            final SectionValue sec = (SectionValue) o;
            final VAL elk = sec.getKey();
			final int cmp2 = key.compareTo(elk);
			if (cmp2 != 0)
				return cmp2;
            
            // An integer value is compared with the section index as a long; any other value is
            // compared with the index wrapped in an IntValue.
            if (value instanceof IntegerValue) {
				final long ix1 = value.toLong();
				final long ix2 = sec.getIndex();
				return ix1 > ix2 ? 1 : ix1 == ix2 ? 0 : -1;
            }
    		return value.compareTo(new IntValue(sec.getIndex()));
		}
		final VAL v = (VAL) o;
        // Values with a lower type code decide the comparison themselves, and the result is
        // negated. Otherwise only the key counts and 0 is never returned: pair 5|x against a plain
        // 5 gives 1.
        if (v.getTypeCode() < -52)
        	return -v.compareTo(this); // reverse compare
        
        // Other values are compared with the key only
    	return key.compareTo(o) >= 0 ? 1: -1;
    }
    
	/**
	 * The hash ignores the value, so pairs that share a key share a hash.
	 */
	@Override
	public int hashCode() {
		return getKey().hashCode();
	}
	 
    @Override
    public ElementNode describeFields() {
        final ElementNode node = super.describeFields();
        node.addChild(key.describeFields().setName("Key"));
        node.addChild(value.describeFields().setName("Value"));
        return node;
    }
    
    @Override
	public String toString() {
        return key + "|" + value;
    }
}
