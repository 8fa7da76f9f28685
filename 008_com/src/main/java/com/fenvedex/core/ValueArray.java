package com.fenvedex.core;

/**
 * Compound value - array of VAL values.
 */
public final class ValueArray extends VAL {
    // Embedded values array.
    private final VAL[] values;
    
    // Cached hash-code.
    private int cachedHash = -1;
    
    /**
     * Creates a new instance with embedded values.
     * @param values values to embed.
     */
    public ValueArray(VAL... values) {
        this.values = values;
    }

    
    /**
     * Creates a new instance with embedded value to be wrapped.
     * @param values values to wrap and embed.
     */
    public ValueArray(Object... values) {
        this.values = new VAL[values.length];
        // Every element is wrapped through ValueUtil.toValue.
        int i = this.values.length;
        while (i-- > 0) {
            this.values[i] = ValueUtil.toValue(values[i]);
        }
    }

    /**
     * Creates a new instance and reads embedded values.
     * @param count number of values to read.
     * @param reader reader to read values from.
     */
    public ValueArray(int count, ByteReader reader) {
        values = new VAL[count];
        for (int i = 0; i < values.length; i++) {
            values[i] = ValueUtil.read(reader);
        }
    }


    @Override
    public int getTypeCode() {
        // -47 is also the boundary that compareTo uses against other value type codes.
        return -47;
    }
    

    @Override
    public Object toObject() {
        int size = values.length;
        Object[] objs = new Object[size];
        for (int i = 0; i < size; i++) {
            objs[i] = values[i].toObject();
        }
        return objs;
    }

    
    /**
     * Gets the embedded values.
     * @return embedded values.
     */
    public VAL[] getValues() {
        return values;
    }

    
    @Override
    public int estimateSize() {
        // 20 is a fixed overhead added to the sizes of the elements.
        int size = 20;
        int i = values.length;
        while (i-- > 0) {
            size += values[i].estimateSize();
        }
        return size;
    }
    

    @Override
    public VAL slice(int offset, int size) {
        // A single position past the end returns the null value and does not throw.
        if (size == 1) {
            // return the required value:
            return (offset < values.length) ? values[offset] : NullValue2.INSTANCE;
        }
        // A slice whose size equals the array length returns this, whatever the offset.
        if (size == values.length) {
            // Return the entire array without creating a new copy:
            return this;
        }
        VAL[] array = new VAL[size];
        System.arraycopy(values, offset, array, 0, size);
        return new ValueArray(array);
    }


    @Override
    public VAL append(VAL arg) {
        int len1 = values.length;
        if (arg instanceof ValueArray) {
            VAL[] vals2 = ((ValueArray)arg).getValues();
            int len2 = vals2.length;
            VAL[] values3 = new VAL[len1 + len2];
            System.arraycopy(values, 0, values3, 0, len1);
            System.arraycopy(vals2, 0, values3, len1, len2);
            return new ValueArray(values3);
        }
        else { // append single value to existing
            VAL[] vals2 = new VAL[len1 + 1];
            System.arraycopy(values, 0, vals2, 0, len1);
            vals2[len1] = arg;
            return new ValueArray(vals2);
        }
    }


    @Override
    public boolean isPrefixable() {
        return true;
    }

    
    @Override
    public VAL commonPrefix(VAL protoVal) {
        if (!(protoVal instanceof ValueArray)) {
            return this;
        }
        VAL[] vals1 = ((ValueArray)protoVal).values;
        VAL[] vals2 = values;
        
        int min = Math.min(vals1.length, vals2.length);
        
        // Find the length of the equal prefix:
        int i = 0;
        // Example: (1,2,3) against (1,2,5) stops at i = 2.
        while (i < min && (vals2[i].compareTo(vals1[i]) == 0)) {
            i++;
        }
        // fixedLen is the length of the equal prefix. i then becomes the length of the result,
        // including the merged item.
        int fixedLen = i++; // index of the first different item (or len)
        
        if (i >= vals2.length) {
            return this;
        }
        else {
            // Keep the equal prefix and merge the first different value:
            VAL commonPrefix = vals2[fixedLen];
            if (fixedLen < min && vals2[fixedLen].isPrefixable()) {
                commonPrefix = commonPrefix.commonPrefix(vals1[fixedLen]);

                // When the first items already differ, the merged scalar is returned instead of an
                // array.
                if (fixedLen == 0) {
                    return commonPrefix;
                }
            }
            VAL[] commonVals = new VAL[i];
            System.arraycopy(vals2, 0, commonVals, 0, fixedLen);
            commonVals[fixedLen] = commonPrefix;
            return new ValueArray(commonVals);
        }        
    }


    @Override
    public void write(ByteWriter writer) {
        writeValues(values, writer);
    }
    
    /**
     * Writes values to a stream.
     * @param values values to write.
     * @param writer writer to use for writing.
     */
    public static void writeValues(VAL[] values, ByteWriter writer) {
        int count = values.length;
        // Counts from 2 to 6 fit in one tag byte, 0x70 to 0x74. Any other count uses 0x75 followed
        // by the size.
        if (count >= 2 && count <= 6) {
            writer.writeByte(0x70 + count - 2);
        }
        else {
            writer.writeByte(0x75);
            writer.writeSize(count);
        }
        for (int i = 0; i < values.length; i++) {
            values[i].write(writer);
        }
    }
    
    
    /**
     * Compares arrays value by value and then by length.
     */
    @Override
    public int compareTo(Object protoVal) {
        if (protoVal instanceof ValueArray) {
            VAL[] vals1 = values;
            int len1 = vals1.length;
            VAL[] vals2 = ((ValueArray)protoVal).values;
            int len2 = vals2.length;
            
            int min = len1 < len2 ? len1 : len2;
            for (int i = 0; i < min; i++) {
                int cmp;
                if ((cmp = vals1[i].compareTo(vals2[i])) != 0) {
                    return cmp;
                }
            }
            // When one array is a prefix of the other, the shorter one sorts first.
            return len1 - len2;
        }
        VAL other = (VAL) protoVal;
        // A scalar is ordered against the first element and is never reported equal. Other
        // array-like types reverse the comparison they make themselves.
        if (other.getTypeCode() > -47) {
            return values[0].compareTo(protoVal) < 0 ? -1 : +1;
        }
        else {
            return -other.compareTo(this);
        }
    }
    
    
    @Override
    public int hashCode() {
        int h = cachedHash;
        // The cached value is -1 until it is computed. The stored hash is masked to be
        // non-negative, so it always counts as cached later.
        if (h >= 0) { // Cached ?
            return h;
        }
        VAL[] val = values;
        int n = val.length;
        for (int i = 0; i < n; i++) {
            h = 31*h + val[i].hashCode();
        }
        cachedHash = h & 0x7FFFFFFF;
        return cachedHash;
    }
    

    @Override
    public ElementNode toElement() {
        ElementNode exn = super.toElement();
        for (int i = 0; i < values.length; i++) {
            exn.addChild(values[i].toElement().withIndex(i));
        }
        return exn;
    }
    
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append('(');
        VAL[] vals = values;
        // An empty array prints as "(null)".
        sb.append(vals.length > 0 ? vals[0] : null);
        for (int i = 1; i < vals.length; i++) {
            sb.append(',').append(vals[i]);
        }
        sb.append(')');
        return sb.toString();
    }

    
}
