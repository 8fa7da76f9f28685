package com.fenvedex.core;

// Base class for data that belong to a class file, either read in "raw" or newly created
abstract class ClassElement
{
    ClassFile classFile;
    /**
     * Together with end, bounds this element inside classFile.getBytes(); both stay 0 for a new
     * element.
     */
    int start; // starting offset in the class file
    int end;   // end of original element (raw data)

    boolean dirty; // if was modified and should re-write the body

    // New:

    ClassElement(ClassFile file)
    {
        this.classFile = file;
        dirty = true; // new element is written from its body
    }

    // Raw:

    ClassElement(ClassFile file, ClassReader reader)
    {
        this.classFile = file;
        start = reader.getOffset();

        // start is taken before and end after the body read, so copyRaw can replay exactly the
        // original bytes.
        readBody(reader);

        end = reader.getOffset();
    }

    //  Getters:

    public final ClassFile getClassFile()
    {
        return classFile;
    }

    public final ConstantPool getPool()
    {
        return classFile.getPool();
    }

    public final int getStart()
    {
        return start;
    }

    // Write:

    final void write(ByteWriter2 writer)
    {
        // Clean elements are copied byte for byte from the parsed file; only dirty ones are
        // serialized again.
        if ( dirty )
            writeBody(writer);
        else
            copyRaw(writer);
    }

    // Read/Write Body (by sub-classes):

    abstract void writeBody(ByteWriter2 writer);
    abstract void readBody(ClassReader reader);

    // Deltas:

    final void copyRaw(ByteWriter2 writer)
    {
        if ( end > start ) // not empty (e.g. Attribute data)
            writer.writeBytes(classFile.getBytes(), start, end-start);
    }
}
