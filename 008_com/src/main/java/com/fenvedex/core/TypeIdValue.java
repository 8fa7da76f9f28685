/*
 * Wraps an int type id as a value with type code -42 and a reported size of 4. of() serves ids
 * from -40 to 199 from a table of 240 prebuilt instances and creates a new instance for any other
 * id. The value is written as tag 102 plus a compact int, and it compares by id against other
 * TypeIdValue instances.
 */
package com.fenvedex.core;

/**
 * A value that holds a type id.
 */
public final class TypeIdValue extends Value {

	// Cached instances for type ids -40 to 199
	static final TypeIdValue CACHE[] = new TypeIdValue[240];
	static {
		for (int i = 0; i < CACHE.length; i++) {
			// Index i holds id i - 40, so of(-40) reads CACHE[0] and of(199) reads CACHE[239].
			CACHE[i] = new TypeIdValue(i - 40);
		}
	}

	public static TypeIdValue of(int typeId) {
		return (typeId >= -40 && typeId < 200)?
			CACHE[typeId + 40]:
			new TypeIdValue(typeId);
	}
	
	private final int value;
	
	public TypeIdValue(int typeId) {
		value = typeId;
	}

	@Override
	public int getTypeCode() {
		return -42;
	}

	public int getTypeId() {
		return value;
	}
	
	@Override
	public int getSize() {
		return 4;
	}
	
	@Override
	public int compareTo(Object o) {
		if (o instanceof TypeIdValue) {
			return value - ((TypeIdValue)o).value;
		}
		
		Value v = (Value)o;
		// Values with a type code above -42 always rank below this one. Any other value compares
		// itself, and the result is negated.
		if (v.getTypeCode() > -42) {
			return 1;
		}
		return  -v.compareTo(this);
	}

	/**
	 * Writes the value.
	 */
	@Override
	public void writeTo(ByteWriter writer) {
		writer.writeInt8(102);
		writer.writeCompactInt(value);
	}
	
	@Override
	public int hashCode() {
		return value;
	}

	@Override public ElementNode describe() {
		ElementNode el = super.describe();
		el.addChild(ElementUtils.createElement("Type", value));
		return el;
	}
	
	@Override
	public String toString() {
		return "type(" + value + ')';
	}
}
