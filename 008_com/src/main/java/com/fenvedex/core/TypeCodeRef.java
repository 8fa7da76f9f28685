/*
 * Type reference keyed by a numeric type code alongside its class, always reported as resolved.
 * Nullability, serializability and extra flag bits depend only on the code. It serializes as three
 * bytes: 5, 0 and the code.
 */
package com.fenvedex.core;

public final class TypeCodeRef extends TypeRef {

    private final int typeCode;

    public TypeCodeRef(Class clazz, int typeCode) {
        super(clazz);
        this.typeCode = typeCode;
    }

    @Override
    public String getClassName() {
        return getType().getName();
    }

    public int getTypeCode() {
        return typeCode;
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public boolean isNullable() {
        return switch (typeCode) {
            // Three codes are non-nullable; isSerializable excludes the same three plus -94.
            case -89, -66, -2 -> false;
            default -> true;
        };
    }

    @Override
    public boolean isSerializable() {
        return switch (typeCode) {
            case -94, -89, -66, -2 -> false;
            default -> true;
        };
    }

    @Override
    public int adjustFlags(int flags) {
        if (typeCode == -96) {
            flags |= 0x1000;
        } else if (typeCode == -97) {
            flags |= 0x2000;
        }
        return flags;
    }

    @Override
    public void writeTo(ByteWriter writer) {
        writer.writeByte(5);
        writer.writeByte(0);
        writer.writeByte(typeCode);
    }

    public static TypeCodeRef read(ByteReader reader) {
        // Skips one byte and takes the next as the code, while writeTo writes two bytes, 5 and 0,
        // ahead of the code.
        reader.skip(1);
        byte typeCode = reader.readByte();
        return new TypeCodeRef(ValueUtil.classOf(typeCode), typeCode);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only the code, so two refs built with different classes but the same
        // code are equal.
        return obj instanceof TypeCodeRef &&
                typeCode == ((TypeCodeRef) obj).getTypeCode();
    }
}
