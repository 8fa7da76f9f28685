/*
 * Describes one class-file field. Every created field gets an empty Synthetic attribute, and the
 * long-value constructor adds a ConstantValue attribute as well. Parsed fields are read through
 * MemberInfo.
 */
package com.fenvedex.core;

public final class FieldInfo extends MemberInfo
{
    //  New:

    public FieldInfo(ClassFile aFile, String aName, String aDescriptor, int aFlags)
    {
        super(aFile, aName, aDescriptor, aFlags);

        // Add Synthetic attribute:
        final int nameIndex = getPool().addUtf8("Synthetic");
        addAttribute(new Attribute2(classFile, nameIndex, new byte[0]));
    }

    public FieldInfo(ClassFile aFile, String aName, String aDescriptor, int aFlags, long aValue)
    {
        this(aFile, aName, aDescriptor, aFlags);

        // Add ConstantValue attribute:
        final ConstantPool pool = getPool();
        int nameIndex = pool.addUtf8("ConstantValue");

        // The ConstantValue body is only the two-byte pool index of the long constant, written
        // most significant byte first.
        final int index = pool.addLong(aValue);
        final byte[] data = new byte[2];
        ByteWriter2.putShortAt(data, 0, index);

        addAttribute(new Attribute2(classFile, nameIndex, data));
    }

    //  Read:

    FieldInfo(ClassFile aFile, ClassReader reader)
    {
        super(aFile, reader);
    }
}
