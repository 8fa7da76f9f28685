package com.fenvedex.core;

public final class MethodInfo extends MemberInfo
{
    private Attribute2 codeAttribute;

    //  New with body:

    public MethodInfo(ClassFile aFile, String aName, String aDescriptor, int aFlags, int maxStack, int maxLocals, byte[] aCode, int aCodeLength, String[] aExceptions, int[] aFrames)
    {
        super(aFile, aName, aDescriptor, aFlags);

        ConstantPool pool = getPool();

        // E.g. frames {10, 100} give 8 + 2 + 2 = 12, of which 6 bytes follow the attribute header.
        int frameLen = 0;
        if ( aFrames != null )
        {
            // 6 attribute header + 2 frame count + 1 byte per frame (+2 for an extended delta)
            frameLen = 8 + aFrames.length;
            for (int delta : aFrames)
            {
                if ( delta > 63 ) frameLen += 2;
            }
        }

        // Create Code Attribute:
        final int codeIndex = pool.getCodeNameIndex();
        // 12 bytes cover max stack, max locals, code length, exception table length and attribute
        // count; another 12 cover the LineNumberTable attribute.
        final int bodySize = 12 + 12 + aCodeLength + frameLen;
        final byte[] body = new byte[bodySize]; // generated code - exact size
        ByteWriter2 w = new ByteWriter2(body);

        w.writeShort(maxStack);    // max stack
        w.writeShort(maxLocals);   // max locals
        w.writeInt(aCodeLength);   // code length
        w.writeBytes(aCode, 0, aCodeLength); // code bytes
        w.writeShort(0);           // exception table length
        w.writeShort( aFrames != null ? 2 : 1 ); // attribute count

        // LineNumberTable with a single entry:
        w.writeShort(pool.addUtf8("LineNumberTable"));  // name index
        w.writeInt(6);             // line table length
        w.writeShort(1);           // element count
        w.writeShort(0);           // code offset
        w.writeShort(1);           // line number

        // StackMapTable:
        if ( aFrames != null )
        {
            w.writeShort(pool.addUtf8("StackMapTable")); // name index
            w.writeInt(frameLen-6);    // StackMapTable attribute length
            w.writeShort(aFrames.length); // number of entries
            for (int delta : aFrames)
            {
                // A delta up to 63 fits in the same_frame tag byte itself; a larger one needs the
                // 251 tag and a 2-byte delta.
                if ( delta <= 63 )
                {
                    // same_frame
                    w.writeByte(delta);
                }
                else
                {
                    w.writeByte(251);      // same_frame_extended
                    w.writeShort(delta);
                }
            }
        }

        // The writer would grow rather than fail, so this check is what catches a wrong bodySize
        // calculation.
        InternalException.requireTrue( w.getOffset() == bodySize ); // bodySize is the exact size

        // add to Method:

        addAttribute(new Attribute2(classFile, codeIndex, body));

        // Add Exceptions attribute when needed:
        if ( aExceptions != null )
        {
            int exceptionsIndex = pool.addUtf8("Exceptions");
            int n = aExceptions.length;
            byte[] data;
            // E.g. 2 exceptions give a 6-byte body: the count, then one class index each.
            data = new byte[2 + (n<<1)];
            ByteWriter2.putShortAt(data, 0, n);
            for (int i = 0; i < n; i++)
                ByteWriter2.putShortAt(data, 2 + (i<<1), pool.addClass(aExceptions[i]));

            addAttribute(new Attribute2(classFile, exceptionsIndex, data));
        }
    }

    //  New without body:

    public MethodInfo(ClassFile aFile, String aName, String aDescriptor, int aFlags)
    {
        super(aFile, aName, aDescriptor, aFlags);
    }

    //  Read:

    MethodInfo(ClassFile aFile, ClassReader reader)
    {
        super(aFile, reader);
    }

    //  Operations:

    public void makePublic()
    {
        // 0x07 covers the public, private and protected bits.
        if ( ( access & 0x07 ) != 0x01 ) // need to change access only if not already public
        {
            access &= ~0x07; // clear the visibility bits
            access |= 0x01;  // set public
            dirty = true;    // mark changed to be re-written
        }
    }

    /**
     * The cache is keyed by name+descriptor, so the old key must be removed while name still holds
     * the old value.
     */
    public void setName(String name)
    {
        // Consider removal from cache before change:
        if ( classFile.methodCache != null )
            classFile.methodCache.remove(lookupKey()); // remove old key

        this.name = name;

        // Consider update in cache after change:
        if ( classFile.methodCache != null )
            classFile.methodCache.put(lookupKey(), this);

        // Marking dirty makes write serialize this member again instead of copying its old bytes,
        // which hold the old name index.
        nameIndex = getPool().addUtf8(name);
        dirty = true; // modified
    }

    String lookupKey()
    {
        return name+descriptor;
    }

    // Code:

    public Attribute2 getCodeAttribute()
    {
        // Looked up until found, then kept in the field.
        if ( codeAttribute == null )
            codeAttribute = findAttribute(getPool().getCodeNameIndex());

        return codeAttribute;
    }

    public byte[] getCodeBytes()
    {
        // getCodeAttribute looks up codeAttribute if it has not been found yet.
        if ( getCodeAttribute().data == null )
        {
            // The body starts after the 2-byte name index and the 4-byte length, e.g. start 100
            // and end 150 give 44 bytes.
            int offset = codeAttribute.start + 6; // attribute header
            int len = codeAttribute.end - offset;
            byte[] bytes = codeAttribute.data = new byte[len];
            System.arraycopy(classFile.getBytes(), offset, bytes, 0, len);

            // Mark both as modified so they are re-written:
            codeAttribute.dirty = true;
            // The caller may edit the returned array; a clean element would copy the original
            // bytes and drop those edits.
            dirty = true;
        }

        return codeAttribute.data;
    }
}
