/*
 * Describes a generic type by a type code and one optional type argument, and writes, reads,
 * compares and rewrites it. write emits tag 3, an extra zero byte, the varint code, a presence
 * flag and then the nested argument, and read mirrors this from just after the tag byte.
 */
package com.fenvedex.core;

public final class GenericTypeRef extends TypeRef {

    private final int typeCode;
    private final TypeRef typeArgument;

    public GenericTypeRef(int typeCode, TypeRef typeArgument) {
        super(TypeCodes.classOf(typeCode));
        this.typeCode = typeCode;
        this.typeArgument = typeArgument;
    }

    @Override
    public String describe() {
        StringBuilder builder = new StringBuilder(64);
        builder.append(TypeCodes.classOf(typeCode).getName());
        if (typeArgument != null) {
            // The argument is appended through its toString, giving the class name followed by the
            // argument in angle brackets.
            builder.append('<').append(typeArgument).append('>');
        }
        return builder.toString();
    }

    public int getTypeCode() {
        return typeCode;
    }

    public TypeRef getTypeArgument() {
        return typeArgument;
    }

    @Override
    public int accumulate(int hash) {
        // Only the type argument feeds the hash; the type code adds nothing.
        if (typeArgument != null) {
            hash = typeArgument.accumulate(hash);
        }
        return hash;
    }

    @Override
    public void write(ByteWriter writer) {
        writer.writeByte(3);
        writer.writeByte(0); // extra byte, skipped by read
        writer.writeVarInt(typeCode);
        if (typeArgument == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            typeArgument.write(writer);
        }
    }

    public static GenericTypeRef read(ByteReader reader) {
        // write emitted tag 3 and then a zero byte, and read starts after the tag, so only the
        // zero byte is skipped here.
        reader.skip(1); // the extra byte
        int typeCode = reader.readVarInt();
        TypeRef typeArgument = reader.readBoolean() ?
                TypeRef.read(reader) : null;
        return new GenericTypeRef(typeCode, typeArgument);
    }

    @Override
    public boolean equals(Object o2) {
        if (!(o2 instanceof GenericTypeRef)) {
            return false;
        }

        GenericTypeRef t2 = (GenericTypeRef) o2;
        if (typeCode != t2.getTypeCode()) {
            return false;
        }
        // Two refs are equal when their codes match and their arguments pass ArrayUtil.deepEquals.
        if (!ArrayUtil.deepEquals(typeArgument, t2.getTypeArgument())) {
            return false;
        }

        return true;
    }

    @Override
    public TypeRef rewrite(XmlNode xmn) {
        if (typeArgument == null) {
            return this;
        } else {
            TypeRef targ = typeArgument.rewrite(xmn);
            // Returns this when the argument is unchanged, so an unchanged ref keeps its identity.
            return (targ == typeArgument) ? this :
                    new GenericTypeRef(typeCode, targ);
        }
    }
}
