/*
 * Holds a class file that is either built from scratch or parsed from bytes, and serializes it
 * back to the class-file layout. Parsing reads the header, constant pool, interfaces, fields,
 * methods and attributes in file order. Each element records its offsets into the retained
 * original bytes, so elements that were not modified are copied verbatim on output. writeTo emits
 * the same sections in the same order, letting each field, method and attribute write either its
 * rebuilt body or its raw bytes. Method lookup by name plus descriptor goes through a cache that
 * is built on first use and then kept current by addMethod.
 */
package com.fenvedex.core;

public final class ClassFile
{
    /**
     * Read once when the class loads; while it is null, dump writes nothing.
     */
    public static String outputDir = System.getProperty("objectdb.code.output");

    private byte[] bytes;
    private String name, superName;
    private ConstantPool pool;
    private int access;
    private int majorVersion, minorVersion;
    private int thisIndex, superIndex;
    private ObjectList interfaces, fields, methods, attributes;

    /**
     * Keyed by name followed by descriptor; stays null until findMethod first runs, so addMethod
     * and MethodInfo.setName update it only once it exists.
     */
    ObjectMap methodCache; // lazy cache for faster lookup

    // New:

    public ClassFile(String className, String superName, int access)
    {
        this.name = StringHelper.internalName(className);
        this.superName = ( superName != null ) ? StringHelper.internalName(superName) : "java/lang/Object";
        // Created classes use major version 49; minorVersion is never set here, so it is written
        // as 0.
        this.majorVersion = 49;
        // 0x10 is the ACC_FINAL bit; e.g. 0x11 (public final) becomes 0x01.
        this.access = access & ~0x10; // new class without ACC_FINAL

        this.pool = new ConstantPool(this);
        // Both class entries go into the pool now, so thisIndex and superIndex are valid before
        // anything is written.
        this.thisIndex = pool.addClass(this.name);
        this.superIndex = pool.addClass(this.superName);

        this.attributes = new ObjectList(4);
        this.interfaces = new ObjectList(4);
        this.fields = new ObjectList(16);
        this.methods = new ObjectList(32);
    }

    // Parse ClassFile

    public ClassFile(byte[] bytes)
    {
        // Kept because parsed elements that are not dirty are written by copying their
        // start-to-end ranges from these bytes.
        this.bytes = bytes; // keep for later edits
        parse(new ClassReader(bytes));
        this.name = pool.classNameAt(thisIndex);
        if ( superIndex > 0 ) // was available? (unavailable for java/lang/Object)
            this.superName = pool.classNameAt(superIndex);
    }

    //  Getters:

    public String getDottedName()
    {
        return name.replace('/', '.');
    }

    public String getInternalName()
    {
        return name;
    }

    public String getSuperName()
    {
        return superName;
    }

    public ConstantPool getPool()
    {
        return pool;
    }

    public byte[] getBytes()
    {
        return bytes;
    }

    /**
     * Returns the requested major version when this class-file was created, or
     * its version when parsed.
     */
    public int getMajorVersion()
    {
        return majorVersion;
    }

    // Interfaces:

    public void addInterface(String name)
    {
        name = StringHelper.internalName(name);
        if ( ! interfaces.contains(name) )
        {
            pool.addClass(name); // add entries
            interfaces.append(name);
        }
    }

    // Methods:

    public ObjectList getMethods()
    {
        return methods;
    }

    public MethodInfo findMethod(String name, String descriptor)
    {
        // Build the lookup cache on first use:
        if ( methodCache == null )
        {
            int n = methods.size();

            // Capacity is about twice the method count so the 0.75 load factor is not exceeded;
            // e.g. 10 methods give 21.
            methodCache = new ObjectMap((n<<1) + 1, 0.75f);

            // Iterates backwards, so if two methods share a key, the one at the lower index is put
            // last and stays in the cache.
            for (int i = n; i-->0; )
            {
                MethodInfo mi = (MethodInfo)methods.get(i);
                methodCache.put(mi.lookupKey(), mi);
            }
        }

        // Key matches MethodInfo.lookupKey; e.g. name run with descriptor ()V is looked up as
        // run()V. Returns null when there is no match.
        return (MethodInfo)methodCache.get(name+descriptor);
    }

    public void addMethod(MethodInfo method)
    {
        methods.add(method);

        // Also add to lookup cache:
        if ( methodCache != null )
            methodCache.put(method.lookupKey(), method);
    }

    // Field:

    public FieldInfo findField(String name)
    {
        // Linear search:
        for (int i = fields.size(); i-->0; )
        {
            FieldInfo fi = (FieldInfo)fields.get(i);
            if ( name.equals(fi.getName()) )
                return fi;
        }
        // Reached only when no field name matches; with duplicate names, the backward search
        // returns the one with the highest index.
        return null;
    }

    public void addField(FieldInfo f)
    {
        fields.add(f);
    }

    // Markers:

    /**
     * If no enhancer marker has been set for this class - an attribute
     * ("com.fenvedex.Enhancer") of length 0 is added and true is returned.
     */
    public boolean addEnhancerMarker()
    {
        // The marker counts as present only when an existing attribute's nameIndex equals the
        // index returned here.
        int nameIndex = pool.addUtf8("com.fenvedex.Enhancer");

        for (int i = attributes.size(); i-->0; )
        {
            Attribute2 a = (Attribute2)attributes.get(i);
            if ( a.nameIndex == nameIndex )
                return false; // already marked
        }

        // An empty body makes the attribute serialize as just its name index and a length of 0.
        attributes.add(new Attribute2(this, nameIndex, new byte[0]));
        return true;
    }

    //  Write:

    public void writeTo(ByteWriter2 writer)
    {
        // write header:

        writer.writeInt(-889275714); // class file magic (0xCAFEBABE)

        // Minor version precedes major version, as the class-file header requires.
        writer.writeShort(minorVersion);
        writer.writeShort(majorVersion);

        pool.write(writer);

        writer.writeShort(access);
        writer.writeShort(thisIndex);
        writer.writeShort(superIndex);

        int count = interfaces.size();
        writer.writeShort(count);
        for (int i = 0; i < count; i++)
            writer.writeShort(pool.addClass((String)interfaces.get(i)));

        count = fields.size();
        writer.writeShort(count);
        for (int i = 0; i < count; i++)
        {
            FieldInfo f = (FieldInfo)fields.get(i);
            f.write(writer);
        }

        ObjectList methods = this.methods;
        count = methods.size();
        writer.writeShort(count);
        for (int i = 0; i < count; i++)
        {
            MethodInfo m = (MethodInfo)methods.get(i);
            m.write(writer);
        }

        count = attributes.size();
        writer.writeShort(count);
        for (int i = 0; i < count; i++)
        {
            Attribute2 a = (Attribute2)attributes.get(i);
            a.write(writer);
        }
    }

    public byte[] toBytes()
    {
        // Starts at 2048 bytes; the writer grows on demand and toByteArray trims the result to the
        // exact size.
        ByteWriter2 writer = new ByteWriter2(new byte[2048]);
        writeTo(writer);
        return writer.toByteArray();
    }

    // Debugging:

    public void dump()
    {
        if ( outputDir != null )
        {
            // Output goes under outputDir, named after the class's simple name with .class
            // appended; parent directories are created first.
            ArchiveLocation location = new ArchiveLocation(outputDir, StringHelper.simpleName(name) + ".class");
            location.getParent().makeDirs();

            location.writeBytes(toBytes());
        }
    }

    // Parse:

    private void parse(ClassReader r)
    {
        byte[] b = r.getData();
        // The four-byte magic is checked before anything else; shorter input or any other value
        // ends parsing with a format error.
        if ( b.length < 4 || r.readInt() != -889275714 ) // class file magic (0xCAFEBABE)
            throw badFormatError();

        minorVersion = r.readUnsignedShort();
        majorVersion = r.readUnsignedShort();

        // Reading the pool advances the reader past all of its entries, so the access flags and
        // indexes are read from the right offset.
        ConstantPool p = new ConstantPool(this, r);
        pool = p;

        access = r.readUnsignedShort();
        thisIndex = r.readUnsignedShort();
        superIndex = r.readUnsignedShort();

        int n = r.readUnsignedShort();
        interfaces = new ObjectList(n+2);
        for (int i = 0; i < n; i++)
            interfaces.add(p.classNameAt(r.readUnsignedShort()));

        n = r.readUnsignedShort();
        fields = new ObjectList(n+1);
        for ( int i = 0; i < n; i++ )
            fields.add(new FieldInfo(this, r));

        n = r.readUnsignedShort();
        methods = new ObjectList(n);
        for (int i = 0; i < n; i++)
            methods.add(new MethodInfo(this, r));

        n = r.readUnsignedShort();
        attributes = new ObjectList(n+1);
        for (int i = 0; i < n; i++)
            attributes.add(new Attribute2(this, r));
    }

    //

    UserException badFormatError()
    {
        // name is still null while parsing, so errors raised then report <unknown>.
        String cn = ( name != null ) ? getDottedName() : "<unknown>";
        return ErrorMessages.classFileProcessingFailed.create(cn);
    }
}
