/*
 * Nullable wrapper around a type handler. Its id is the inner id minus 64, and on the wire a null
 * is a single 0 byte while other values use the inner handler's format. Writing requires a
 * non-null value, reading peeks at the first byte, and first-byte checks accept 0 in addition to
 * the inner handler's bytes.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OWriter;

/**
 * Wraps a type handler so that null values are accepted as well.
 *
 */
public final class TypeBinding<T> extends BaseTypeHandler {
    private final BaseTypeHandler<T> inner;

    public TypeBinding(Class type, BaseTypeHandler<T> inner) {
        // For example, an inner id of 70 gives 6.
        super(inner.getId()-64, type);
        this.inner = inner;
    }

    @Override
    public boolean isBoolean() {
        return this.inner.isBoolean();
    }

    @Override
    public void writeStrictly(Object o, OWriter writer) {
        InternalException.requireTrue(o!=null);
        this.inner.writeStrictly(o, writer);
    }

    @Override
    public Object readAndAdjust(OReader reader) {
        if (reader.peekByte() != 0)
            return this.inner.readAndAdjust(reader);
        reader.skip(1);
        return null;
    }

    @Override
    public DescriptorNode2 newLogNode() {
        DescriptorNode2 node = new DescriptorNode2("nullableType");
        node.put("name", this.getName());
        node.put("id", this.typeId);
        node.add(this.inner.newLogNode());
        return node;
    }

    @Override
    public Object newInstance() {
        return this.inner.newInstance();
    }

    @Override
    public boolean checkFirstByte(int v) {
        return (v==0 || this.inner.checkFirstByte(v));
    }
}
