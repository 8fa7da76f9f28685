/*
 * A leaf type reference that names its type by a plain string. writeTo emits two marker bytes and
 * then the string. read skips only one byte before the string, so it expects the first marker to
 * be consumed already. resolve returns a new instance only when the name resolves to something
 * different.
 */
package com.fenvedex.core;

public final class StringValue2 extends TypeRef {

	private final String value;

	public StringValue2(final String value) {
		super(null);
		this.value = value;
	}


	@Override
	public String getString() {
		return value;
	}


	@Override
	public boolean isLeaf() {
		return true;
	}


	@Override
	public int mapIndex(final int index) {
		return index;
	}


	@Override
	public void writeTo(final ByteWriter writer) {
		writer.writeByte(1);
		writer.writeByte(0);
		writer.writeString(value);
	}


	public static StringValue2 read(final ByteReader reader) {
		reader.skip(1);
		return new StringValue2(reader.readString());
	}


	@Override
	public boolean equals(final Object o) {
		return o instanceof StringValue2 && ((StringValue2) o).value.equals(value);
	}


	@Override
	public TypeRef resolve(final XmlNode xml) {
		final String name, resolved;

		name = getString();
		resolved = resolveName(xml, name);
		// Returns this when resolution leaves the name unchanged; equals compares only the string,
		// so both results compare equal by name.
		if (!name.equals(resolved)) {
			return new StringValue2(resolved);
		} else {
			return this;
		}
	}
}
