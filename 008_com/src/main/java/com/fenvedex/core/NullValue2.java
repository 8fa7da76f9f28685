/*
 * Shared null value. It is false, sorts below every other value and equals only itself, serializes
 * as the single byte 0, and has a fixed hash code.
 */
package com.fenvedex.core;

/**
 * Represents a NULL value in query operands.
 *
 */
public final class NullValue2 extends Value {
    public static final NullValue2 INSTANCE = new NullValue2();

    @Override
    public int getTypeCode() {
        return 0;
    }

    @Override
    public Object getNullValue() {
        return null;
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public boolean isTrue() {
        return false;
    }

    @Override
    public void writeTo(ByteWriter writer) {
        NullValue2.writeNullMarker(writer);
    }

    public static void writeNullMarker(ByteWriter writer) {
        writer.writeByte(0);
    }

    @Override
    public int compareTo(Object o) {
        // Any other object, including a separately created NullValue2, compares as smaller.
        return o==this ? 0 : -1;
    }

    @Override
    public int hashCode() {
        return 917;
    }
}
