/*
 * Models one class-file attribute as a constant-pool name index plus a body. A created attribute
 * holds its body bytes and is written from them. A parsed one records only its name index and
 * skips its body, so it is copied unchanged from the original class bytes unless data is filled in
 * and it is marked dirty.
 */
package com.fenvedex.core;

public final class Attribute2 extends ClassElement
{
    int nameIndex;
    byte[] data; // attribute body (null until loaded for a parsed attribute)

    Attribute2(ClassFile file, int nameIndex, byte[] data)
    {
        super(file);
        this.nameIndex = nameIndex;
        this.data = data;
    }

    public Attribute2(ClassFile file, ClassReader reader)
    {
        super(file, reader);
    }

    public boolean isAnnotation()
    {
        String name = getPool().utf8At(nameIndex);
        return name.equals("RuntimeVisibleAnnotations") ||
               name.equals("RuntimeInvisibleAnnotations") ||
               name.equals("RuntimeVisibleParameterAnnotations") ||
               name.equals("RuntimeInvisibleParameterAnnotations") ||
               name.equals("AnnotationDefault");
    }

    @Override
    void readBody(ClassReader reader)
    {
        nameIndex = reader.readUnsignedShort();
        int len = reader.readInt();
        // Only skips the body, leaving data null; the ClassElement constructor then records the
        // offset after it as the raw end used by copyRaw.
        reader.setOffset(reader.getOffset()+len);
    }

    @Override
    void writeBody(ByteWriter2 writer)
    {
        writer.writeShort(nameIndex);
        writer.writeInt(data.length);
        writer.writeBytes(data, 0, data.length);
    }
}
