/*
 * Singleton value that sorts above other values: comparison answers 1 for any type code above its
 * own and otherwise defers to the other value's comparison, negated. It serializes as a single
 * marker byte.
 */
package com.fenvedex.core;

/**
 * A value that is greater than the other values it is compared with.
 *
 */
public final class MaxValue extends Value {
    public static final MaxValue INSTANCE = new MaxValue();

    private MaxValue() {
        // Empty
    }

    @Override
    public int getTypeCode() {
        return -45;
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
    public void writeTo(ByteWriter writer) {
        MaxValue.writeMaxMarker(writer);
    }

    public static void writeMaxMarker(ByteWriter writer) {
        writer.writeByte(106);
    }

    @Override
    public int compareTo(Object o) {
        if(o==this)
            return 0;
        Value val = (Value)o;
        // For example, against the null value, whose type code is 0, this returns 1.
        if(val.getTypeCode()>-45)
            return 1;
        return -val.compareTo(this);
    }

    @Override
    public int hashCode() {
        return 719;
    }

    @Override
    public String toString() {
        return "MAX";
    }
}
