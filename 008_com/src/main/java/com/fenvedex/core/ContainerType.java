/*
 * Describes array, collection and map types by a type code, an optional key type, a value type and
 * a comparator, and turns stored bytes back into container values. writeSchema writes the schema
 * and read parses it back, using the flags value to build an ArrayType2, CollectionType or
 * MapType. readAndAdjust dispatches on the first byte of a stored value. It can accept an already
 * read value, create a new tracked container, or wrap one inline value into a one-element
 * container by assembling synthetic bytes and decoding them through decodeBytes. Element types
 * come from typeFor, which caches them per id and lets subclasses resolve non-persistable types.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.Synthetic;
import com.fenvedex.spi.TrackableSysType;
import com.fenvedex.spi.Tracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;

/**
 * Base class for array type entries and container type entries.
 */
public abstract class ContainerType extends TypeBase {    
    /**
     * Container type code from TypeCodes.defaultCode, or the array code 0x04000000 when no system
     * class is given; canRepresent compares it against the code of the requested class.
     */
    final int code;
    final OType keyType, valueType;
    final Comparator comparator;
    /**
     * Trackable subclass instance made by the type manager; null when there is no type manager, no
     * system class, or the class is abstract.
     */
    final TrackableSysType trackableType;
    
    /**
     * Cache from type id to resolved OType, filled lazily by typeFor.
     */
    private final IntObjectMap typeCache = new IntObjectMap(5, 0.60f);
    
    
    /**
     * A null sysType is accepted only for ArrayType2, enforced by requireTrue. The inherited
     * container flag becomes true when either the key or the value type is itself a container.
     */
    public ContainerType(TypeManager type, Class sysType, OType keyType, OType valueType, Comparator comparator, int category) {
        super(type, sysType, category);
        if (sysType == null) {
            InternalException.requireTrue(this instanceof ArrayType2); 
            this.code = 0x04000000;
        }
        else { 
            this.code = TypeCodes.defaultCode(sysType);
        }
        this.keyType = keyType;
        this.valueType = valueType;
        this.comparator = comparator;
        this.container = valueType != null && this.valueType.isContainer() || keyType != null && keyType.isContainer();
        
        if (type == null || sysType == null || TypeHelper.isAbstract(sysType)) {
            this.trackableType = null;
        }
        else {
            this.trackableType = type.newTrackableInstance(sysType);
            this.instanceType = this.trackableType.getClass();
        }
        
        
    }    
    public final int getCode() {
        return code;
    }    
    public final OType getKeyType() {
        return keyType;
    }
    public final OType getValueType() {
        return valueType;
    }
    public final Comparator getComparator() {
        return comparator;
    }
    
    /**
     * True when the key is absent or Object-typed, the value is Object-typed and no comparator is
     * set; such a type needs no parameterized description.
     */
    boolean isPlain() {
        return (this.keyType == null || this.keyType.isObject()) && this.valueType.isObject() && this.comparator == null;        
    }
    
    /**
     * Returns the raw class for plain types, otherwise a ParameterizedSysType carrying the key
     * class, the value class and the comparator.
     */
    @Override
    public final Object getExtSysType() {
        if (isPlain()) return this.sysType;
        Class _keyType = keyType != null ? keyType.getSysType() : null;
        Class _valueType = valueType != null ? valueType.getSysType() : null;
        return new ParameterizedSysType(sysType, _keyType, _valueType, comparator);
    }
    
    /**
     * Matches first on the default code of the requested class, so an unregistered HashMap
     * subclass passes this step like HashMap itself (both give 0x00400400). A bare class only
     * matches a plain type; a parameterized one needs the same key and value classes and the very
     * same comparator instance, compared by reference.
     */
    @Override
    public boolean canRepresent(Object typeObject) {        
        if (TypeCodes.defaultCode(ParameterizedSysType.sysClassOf(typeObject)) != code) return false;
        ParameterizedSysType ptype = ParameterizedSysType.fromTypeObject(typeObject);
        if (ptype == null) return isPlain();
        
        if (keyType != null) {
            Class typeClass = keyType.getSysType();
            if (typeClass != ptype.getKeyClass()) return false; 
        }
        
        Class typeClass = valueType.getSysType();
        if (typeClass != ptype.getValueClass()) return false;
        if (this.comparator != ptype.getComparator()) return false;
        return true; // This type accepts the provided pType
    }
    
    
    @Override
    public OType getTargetType() {
        return valueType;
    }
    
    /**
     * Layout is a zero byte, the compact code, four zero bytes, a key-presence boolean with an
     * optional key id, the value id, four more zero bytes, then the comparator; read must consume
     * the same fields in the same order.
     */
    @Override
    public final void writeSchema(ByteWriter out) {
        out.writeByte(0);
        out.writeCompactInt(code);
        out.writeInt(0);
        if (keyType != null) {
            out.writeBoolean(true);
            out.writeCompactInt(keyType.getId());
        }    
        else {
            out.writeBoolean(false);
        }
        out.writeCompactInt(valueType.getId());        
        out.writeInt(0);
        writeComparator(comparator, out);
    }
    
    /**
     * Only the comparator's class name is stored, so readComparator can rebuild it only through a
     * no-argument constructor.
     */
    private static void writeComparator(Comparator comparator, ByteWriter out) {
        if (comparator == null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeString(comparator.getClass().getName());
        }
    }    
    /**
     * flags selects the result: 6 builds an ArrayType2 with no key and no comparator, 7 a
     * CollectionType with no key, and 8 a MapType that needs a key; any other value fails
     * requireTrue.
     */
    public static ContainerType read(int flags, ByteReader in, TypeManager typeMgr) {
        in.skip(1);
        int code = in.readCompactInt();
        in.skip(4);
        
        OType keyType = null;
        if (in.readBoolean()) {
            int keyTypeId = in.readCompactInt();
            // Without a type manager, key and value become placeholder EmbeddableType entries so
            // the rest of the stream can still be parsed.
            keyType = typeMgr != null ? typeMgr.getTypeById(keyTypeId) : new EmbeddableType(null); 
        }
        int valueTypeId = in.readCompactInt();
        OType valueType = typeMgr != null ? typeMgr.getTypeById(valueTypeId) : new EmbeddableType(null);

        in.skip(4);
        Comparator comparator = readComparator(in, typeMgr);

        if (flags == 6) {
            InternalException.requireTrue(keyType == null);
            InternalException.requireTrue(comparator == null);
            return new ArrayType2(typeMgr, null, valueType);
        }
        
        if (flags == 7) {
            InternalException.requireTrue(keyType == null);
            return new CollectionType(typeMgr, code, valueType, comparator);
        }
        
        InternalException.requireTrue(flags == 8);
        InternalException.requireTrue(keyType != null);
        return new MapType(typeMgr, code, keyType, valueType, comparator);
    }    
    
    /**
     * The class name is read even without a type manager, which keeps the stream aligned. A class
     * that fails to load yields null instead of an error, while any other failure, including one
     * thrown by the constructor, is reported as comparatorFailed.
     */
    private static Comparator readComparator(ByteReader in, TypeManager typeMgr) {
        int comparatorFlag = in.readByte();
        if (comparatorFlag != 1) return null;

        String comparatorClassName = in.readString();
        if (typeMgr == null) return null;
        Class comparatorClass;
        try {
            comparatorClass = typeMgr.loadSysClass(comparatorClassName);
            Constructor constructor = TypeHelper.getConstructorChecked(comparatorClass, false);
            return (Comparator)constructor.newInstance((Object[])null);            
        }
        catch(Throwable cause) {
            // Unwraps an exception thrown inside the constructor so that its real cause is checked
            // and reported.
            if (cause instanceof InvocationTargetException) cause = cause.getCause();
            if (cause instanceof ClassLoadException) {
                InternalException.ignore(cause);
                return null;
            }
            throw ErrorMessages.comparatorFailed.newException(cause, comparatorClassName);
        }
    }

    /**
     * Dispatches on the first byte of the stored value; each path that cannot produce a value of
     * this type records a failure point on the reader and returns null.
     */
    @Override
    public final Object readAndAdjust(OReader in) {
        int flags = in.readUnsignedByte();
        switch(flags) {
            case 0: return null;
            // These codes carry a complete value; if its class is neither sysType nor Synthetic,
            // the position is rewound so the same bytes are retried as an embedded single value
            // below.
            case 90: case 91: case 92: case 93: case 94: case 95:
            case 96: case 97: case 98: case 99: case 100: case 107: {
                int offset = in.getPosition();
                Object value = in.completeRead(flags);
                
                Class targetClass = value.getClass();
                if (sysType.isAssignableFrom(targetClass) || Synthetic.class.isAssignableFrom(targetClass)) {
                    return checkAssignable(value, in);
                }
                
                // Not assignable: rewind and continue below
                in.setPosition(offset);
                break;
            }
            // Codes 103 and 104 carry the element type code in one or two unsigned bytes and
            // create a fresh tracked container of that type.
            case 103:{
                return instantiate(in.readUnsignedByte(), in);
            }
            case 104: {
                return instantiate(in.readUnsignedShort(), in);
            }
        }
        // Other first bytes below 192 hold an inline value, turned into a one-element container
        // when possible; a null result records a failure point.
        if (flags < 192) {
            Object value = readEmbedded(flags, in);
            if (value == null) in.addFailurePoint(); 
            return value;
        }
        
        // Size-prefixed block: the limit is narrowed to the block end and restored on every exit
        // below, so reads inside cannot run past the block.
        int sizeInBytes = in.readSize(flags);
        int oldLimit = in.getLimit();
        int endPosition = in.getPosition() + sizeInBytes;  
        in.setLimit(endPosition);
        int valueTypeId = in.readVarInt();
        // Type id 0 marks an untyped value decoded straight from the buffer at the current
        // position.
        if (valueTypeId == 0) {
            Object value = ByteReader.decodeValue(in.getBuffer(), in.getPosition(), null);
            if (!sysType.isAssignableFrom(value.getClass())) {
                in.addFailurePoint();
                value = null;
            }
            in.setPosition(endPosition);
            in.setLimit(oldLimit);
            return value;
        }
        
        OType type = typeFor(valueTypeId);
        if (type instanceof EmbeddableType) {
            Class typeClass = type.getSysType();
            if (sysType.isAssignableFrom(typeClass) || Synthetic.class.isAssignableFrom(typeClass)) {
                Object value = type.readStrictly(in);
                in.setPosition(endPosition);
                in.setLimit(oldLimit);
                in.addEmbeddedToStack(value);
                return value;
            }
            
            // An embeddable value of an unrelated class is wrapped into a one-element container
            // instead.
            Object value = readEmbeddedBytes(valueTypeId, in);
            if (value == null) in.addFailurePoint();
            in.setPosition(endPosition);
            in.setLimit(oldLimit);
            return value;
        }
        
        // An Object-typed stored value cannot become this container, so the block is skipped and
        // recorded as a failure.
        if (type.isObject()) {
            in.addFailurePoint();
            in.setPosition(endPosition);
            in.setLimit(oldLimit);
            return null;
        }
        
        Object value = type.readStrictly(in);
        in.addEmbeddedToStack(value);
        in.setPosition(endPosition);
        in.setLimit(oldLimit);
        return value;

    }
    
    /**
     * Instantiate an array/collection/map element object.
     */
    Object instantiate(int valueTypeCode, OReader in) {
        // An Object type code falls back to this container type. The new instance is cast to
        // TrackableSysType and attached to the reader's owner tracker, its object and the owner
        // member, so the chosen type must create trackable instances.
        OType usedType = typeFor(valueTypeCode);
        
        if (usedType.isObject()) usedType = this;
        
        Object instance = usedType.newInstance();
        Tracker parent = in.getOwnerTracker();
        Object parentTarget = parent != null ? parent.getObject() : null;
        ((TrackableSysType)instance).__odbInit(parent, parentTarget, in.getOwnerMember(), usedType, null);
        return instance;   
    }
        

    /**
     * Repeats the assignability test from readAndAdjust; a mismatch records a failure point.
     */
    private Object checkAssignable(Object value, OReader fetch) {
        if (sysType.isAssignableFrom(value.getClass()) 
            || Synthetic.class.isAssignableFrom(value.getClass())) {
            return value;
        }
        fetch.addFailurePoint();
        return null;
    }
        
    
    /**
     * A map cannot be built from a single value, so the value is skipped and null returned.
     * Otherwise the bytes of a one-element container are assembled, a compact count of 1 followed
     * by the value re-encoded with its code.
     */
    private Object readEmbedded(int firsByte, OReader in) {
        if (isMap()) {
            ValueUtil.skipValue(firsByte, in);
            return null;
        }
        
        ExpandableByteArray eba = new ExpandableByteArray(64);
        eba.writeCompactInt(1);
        VAL val = ValueUtil.readValueWithCode(firsByte, in);
        val.writeTo(eba);
        return decodeBytes(eba.toByteArray());        
    }
    
    
    /**
     * Rebuilds a sized element from the rest of the current block: count 1, marker byte 255, a
     * compact length that covers the type id plus the remaining bytes, the type id as a varint,
     * then the raw bytes. With 10 bytes left and a type id whose varIntSize is 1, the stored
     * length is 11.
     */
    private Object readEmbeddedBytes(int valueTypeId, OReader in) {
        if (isMap()) return null;
        if (!type.getTypeById(valueTypeId).isEmbeddable()) return null;
        
        ExpandableByteArray eba = new ExpandableByteArray(64);        
        eba.writeCompactInt(1);
        
        int length = (int)in.remaining();
        int keepProcessed = 255;
        eba.writeByte(keepProcessed);
                
        int markerLength = ByteWriter.varIntSize(valueTypeId);
        eba.writeCompactInt(length + markerLength); 
        eba.writeVarInt(valueTypeId);
        in.copyBytes(length, eba);
        return decodeBytes(eba.toByteArray());
    }
    
    /**
     * Decodes the synthetic bytes with this container's own resolved type on a fresh FetchTrace
     * with pending content disabled; any failure point recorded during that read makes the result
     * null.
     */
    private Object decodeBytes(byte[] data) {
        FetchTrace trace = new FetchTrace(type, false);
        trace.setPendingContentEnabled(false);        
        trace.setData(data);   
        Object value = ((ContainerType)typeFor(this.id)).readStrictly(trace);
        if (trace.getFailurePoints().length > 0) value = null; 
        return value;                        
    }
    
    
    /**
     * The cache is read without locking and a miss is filled under this object's lock. The code
     * Integer.MAX_VALUE maps to this container type itself, and non-persistable types pass through
     * the subclass's resolve before being cached.
     */
    private OType typeFor(int typeCode) {
        OType usedType = (OType)typeCache.get(typeCode);
        if (usedType == null) {
            synchronized(this) {                
                usedType = typeCode == Integer.MAX_VALUE ? this : type.getTypeById(typeCode);
                if (usedType.isPersistable()) {
                    // Use type as-is
                }
                else {
                    usedType = resolve(usedType);   
                }
                this.typeCache.put(typeCode, usedType);
            }
        }
        return usedType;
    }
    
    /**
     * Resolves the non-persistable types present as keyType/valueType.
     */
    abstract OType resolve(OType usedType);    

    /**
     * Lists only key and value types other than Object, plus the comparator class name when one is
     * set.
     */
    @Override
    public ElementNode toExNode() {
        ElementNode xnode = super.toExNode();
        if (comparator != null) xnode.addAttribute("comparator", comparator.getClass().getName());
        if (keyType != null && !keyType.isObject()) xnode.add(ExnFactory.typeNode("Key-Type", keyType.getId()));
        if (!valueType.isObject()) xnode.add(ExnFactory.typeNode("Value-Type", valueType.getId()));
        return xnode;
    }
    
    
    /**
     * The compact size doubles as a flag: a negative value is the bitwise complement of a byte
     * count that is hex-dumped, so -6 gives 5 bytes. Zero shows an empty node; otherwise each
     * element is exposed by index, which needs the reader to be a FetchTrace.
     */
    @Override
    public ElementNode exposeContent(Object owner, OReader in) {
        int size = in.readCompactInt();
        boolean negative = size < 0;
        if (negative) size ^= 0xFFFFFFFF;
        ElementNode node = new ElementNode(owner, size + " elements", ExnFactory.typeNode("Type", this.id), new ElementNode("Size", size));  

        if (size == 0 ) {
            node.add(new ElementNode("Empty " + getName(), null));
        }
        
        else if (negative) {
            node.add(DataEncoder.hexDump("Dump", null, in.readBytes(size), 0, size));
        }
        
        else {
            FetchTrace usedIn = (FetchTrace)in;
            for(int i = 0; i < size; i++) {
                node.add(usedIn.exposeValue(i));
            }
        }
        return node;
    }
    
    
    
    /* -- LOGS -- */
    @Override
    public final DescriptorNode2 newLogNode() {
        // The log node holds id, name and comparator class name, with the key and value types as
        // children only when they are not Object.
        DescriptorNode2 cnode = new DescriptorNode2(getCategoryName()); 
        cnode.setAttribute("id", id);
        cnode.setAttribute("name", getName());
        if (keyType != null && !keyType.isObject()) cnode.addChild("key").add(keyType.newLogNode());
        if (!valueType.isObject()) cnode.addChild("value").add(valueType.newLogNode());
        if (comparator != null) cnode.setAttribute("comparator", comparator.getClass().getName());
        return cnode;
    }

    /**
     * Accepts 0 (null), 192 and above (size-prefixed blocks) and 83 to 126, or any byte at all
     * when this type is Object-typed.
     */
    @Override
    public boolean checkFirstByte(int firstByte) {
        return firstByte == 0 || firstByte >= 192 || this.isObject() || firstByte > 82 && firstByte < 127;        
    }

    
}
