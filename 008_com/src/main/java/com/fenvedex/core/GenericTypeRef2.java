/*
 * Refers to a collection or map by its TypeCodes code plus optional key and value references, with
 * a binary form written by write and parsed by read, and equality over all three parts. The class
 * named by the code is resolved through TypeCodes.getClassOf at construction.
 */
package com.fenvedex.core;

/**
 * Type reference to a collection or map type code with optional key and value type references.
 */
public final class GenericTypeRef2 extends TypeRef {
    private final int typeCode;
    private final TypeRef keyType, valueType;
    
    public GenericTypeRef2(int typeCode, TypeRef keyType, TypeRef valueType) {
        super(TypeCodes.getClassOf(typeCode));
        this.typeCode = typeCode;
        this.keyType = keyType;
        this.valueType = valueType;
    }

    @Override
    public String describe() {
        // Key and value are shown only when both are present, as in java.util.HashMap<key,value>;
        // a reference with only a value type shows the bare class name.
        StringBuilder sb = new StringBuilder(64);
        Class clazz = TypeCodes.getClassOf(typeCode);
        sb.append(clazz.getName());
        if (keyType != null && valueType != null) { 
            sb.append('<');
            sb.append(keyType);
            sb.append(',');
            sb.append(valueType);
            sb.append('>');
        }
        return sb.toString();
    }
    
    public int getTypeCode() {
        return typeCode;
    }
    public TypeRef getKeyType() {
        return keyType;
    }
    public TypeRef getValueType() {
        return valueType;
    }
    
    @Override
    public int applyFetchFlags(int fetchFlags) {
        // A string key reference with code -96 or -97 adds flag 0x4000 or 0x8000 respectively, and
        // the value reference may then add its own flags.
        if (this.keyType instanceof STR) {
            int stringId = ((STR)keyType).getTypeCode();
            if (stringId == -96) fetchFlags |= 0x4000; 
            else if (stringId == -97) fetchFlags |= 0x8000; 
        }
        if (valueType != null) fetchFlags = valueType.applyFetchFlags(fetchFlags);
        return fetchFlags;
    }
    
    @Override
    public void write(ByteWriter out) {
        // Writes tag 4, a zero byte, the compact type code, then a presence boolean before each of
        // key and value.
        out.writeByte(4);
        out.writeByte(0);
        out.writeCompactInt(typeCode);
        if (keyType != null) {
            out.writeBoolean(true);
            keyType.write(out);
        }
        else {
            out.writeBoolean(false);
        }
        if (valueType != null) {
            out.writeBoolean(true);
            valueType.write(out);
        }
        else {
            out.writeBoolean(false);
        }
    }
    /**
     * Skips one byte before the code, then reads the two optional references in the order write
     * emits them.
     */
    public static GenericTypeRef2 read(ByteReader in) {
        in.skip(1);
        int typeCode = in.readCompactInt();
        
        TypeRef keyType = in.readBoolean() ? TypeRef.read(in) : null;
        TypeRef valueType = in.readBoolean() ? TypeRef.read(in) : null;
        return new GenericTypeRef2(typeCode, keyType, valueType);
    }
    
    @Override
    public boolean equals(Object obj) {        
        if (!(obj instanceof GenericTypeRef2)) return false;
        GenericTypeRef2 that = (GenericTypeRef2)obj;
        if (this.typeCode != that.getTypeCode()) return false;
        if (!ArrayUtil.deepEquals(this.keyType, that.getKeyType())) return false;
        if (!ArrayUtil.deepEquals(this.valueType, that.getValueType())) return false;
        return true;
    }
    
    @Override
    public TypeRef relax(XmlNode relaxFields) {
        // Returns this when relaxing changes neither reference (compared by identity), so an
        // unchanged reference keeps its identity.
        TypeRef _keyType = keyType != null ? keyType.relax(relaxFields) : null;
        TypeRef _valueType = valueType != null ? valueType.relax(relaxFields) : null;
        if (_keyType == keyType && _valueType == valueType) return this;
        return new GenericTypeRef2(typeCode, _keyType, _valueType);
    }

}
