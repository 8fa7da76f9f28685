package com.fenvedex.core;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A definition of a member.
 */
public final class MemberDef extends ComponentDescriptor implements Comparable {
    /**
     * An array of zero members.
     */
    public static final MemberDef[] EMPTY = new MemberDef[0];

    /**
     * The name. Can be changed by re-factoring.
     */
    private String name;
    
    /**
     * The type of this member.
     */
    private TypeRef type;
    
    /**
     * The kind of member: value, primary-key, version etc.
     */
    private final byte mode;
    
    /**
     * The member flags, as accumulated by the type.
     */
    private final int flags;
    
    /**
     * Extra information item:
     * 
     * 0. Default alias
     * 1. Mapped by
     * 2. Fetch group
     * 3. Order by
     * 4. Map key
     */
    private String[] extras;
    
    /**
     * The default value for the member, or <code>null</code> if does not
     * have one.
     */
    private Object defaultValue;
    
    /**
     * Constructs a member definition.
     */
    public MemberDef(String name, TypeRef type, int mode, int flags, String[] extras, Object defaultValue) {
        // Validate
        if (mode == 4 && type instanceof GenericTypeRef) {
            // Only mode 4 with a generic type is checked. The raw class must be exactly List, Set
            // or Map, so a subtype such as ArrayList is rejected.
            Class clazz = type.getRawClass();
            if (clazz != List.class && clazz != Set.class && clazz != Map.class) {
                throw ErrorMessages.unsupportedType.format(
                        clazz.getName(),
                        "mapped by (inverse) field")
                        .withDetail(", use java.util.List, java.util.Set or java.util.Map");
            }
        }
        
        // Regular
        this.name = name;
        this.type = type;
        this.mode = (byte)mode;
        // The stored flags are the result of type.accumulate, not the raw argument. All the bit
        // tests below read this accumulated value.
        this.flags = type.accumulate(flags);
        this.extras = extras;
        this.defaultValue = defaultValue;
    }
    
    /**
     * Constructs a member definition.
     */
    public MemberDef(String name, TypeRef type, int mode) {
        this(name, type, mode, 0, null, null);
    }
    
    /**
     * Returns the name.
     */
    @Override
    public String getLabel() {
        return name;
    }
    
    /**
     * Returns the type.
     */
    public TypeRef getType() {
        return type;
    }

    /**
     * Returns the managed mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns the flags.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Returns the storage flags.
     */
    public int getStorageFlags() {
        // Only the bits in mask 0xf0c0 are kept. Any other flag bit is dropped from the storage
        // flags.
        return flags & 0xf0c0;
    }

    /**
     * Returns the collection flag.
     */
    public int getCollectionFlag() {
        return flags & 0x400;
    }

    /**
     * Returns the default value.
     */
    public Object getValue() {
        return defaultValue;
    }

    /**
     * Returns <code>true</code> if primary key; returns <code>false</code> otherwise.
     */
    public boolean isPrimaryKey() {
        return mode == 1;
    }

    /**
     * Returns <code>true</code> if version; returns <code>false</code> otherwise.
     */
    public boolean isVersion() {
        return mode == 2;
    }
    
    /**
     * Returns <code>true</code> if relation; returns <code>false</code> otherwise.
     */
    public boolean isRelation() {
        return mode == 3;
    }

    /**
     * Returns <code>true</code> if collection; returns <code>false</code> otherwise.
     */
    public boolean isCollection() {
        return mode == 4;
    }

    /**
     * Returns <code>true</code> if map; returns <code>false</code> otherwise.
     */
    public boolean isMap() {
        return mode == 5;
    }
    
    /**
     * Returns <code>true</code> if array; returns <code>false</code> otherwise.
     */
    public boolean isArray() {
        return mode == 6;
    }

    /**
     * Returns <code>true</code> if managed member.
     */
    public boolean isManaged() {
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns <code>true</code> if persistent; returns <code>false</code> otherwise.
     */
    public boolean isPersistent() {
        return (flags & 1) != 0;
    }
    
    /**
     * Returns <code>true</code> if indexed; returns <code>false</code> otherwise.
     */
    public boolean isIndexed() {
        return (flags & 0x10) != 0;
    }

    /**
     * Returns <code>true</code> if unique; returns <code>false</code> otherwise.
     */
    public boolean isUnique() {
        return (flags & 0x20) != 0;
    }
    
    /**
     * Returns <code>true</code> if not-null (non-optional) or <code>false</code> if nullable. 
     */
    public boolean isNotNull() {
        return (flags & 0x40) != 0;
    }

    /**
     * Returns <code>true</code> if transient; returns <code>false</code> otherwise.
     */
    public boolean isTransient() {
        return (flags & 0x80) != 0;
    }

    /**
     * Returns <code>true</code> if lazy; returns <code>false</code> if not-lazy
     * (aka eager).
     */
    public boolean isLazy() {
        return (flags & 0x1000) != 0;
    }
    
    /**
     * Returns <code>true</code> if cascading is required; returns
     * <code>false</code> otherwise.
     */
    public boolean isCascade() {
        return (flags & 0x2000) != 0;
    }

    /**
     * Returns <code>true</code> if read-only; returns <code>false</code> otherwise.
     */
    public boolean isReadOnly() {
        return (flags & 0x100) != 0;
    }
    
    /**
     * Returns <code>true</code> if the collection flag is set.
     */
    public boolean isCollectionFlagSet() {
        return (flags & 0x400) != 0;
    }
    
    /**
     * Returns <code>true</code> if storing is allowed.
     */
    public boolean isInsertable() {
        // This test is inverted: a set 4 bit means not insertable, while the other bit tests mean
        // yes when set.
        return (flags & 4) == 0;
    }
    
    /**
     * Returns <code>true</code> if update is allowed.
     */
    public boolean isUpdatable() {
        return (flags & 8) != 0;
    }

    /**
     * Returns <code>true</code> if generated.
     */
    public boolean isGenerated() {
        return (flags & 0x100000) != 0;
    }

    /**
     * Returns the name of a getter method of this member.
     */
    public String getterName() {
        // The 2 bit selects the "is" prefix. For example, name "active" gives "isActive", and
        // "getActive" when the bit is clear.
        String prefix = (flags & 2) != 0 ? "is" : "get"; 
        return prefixedAccessor(prefix);
    }
    
    /**
     * Returns the name of a setter method of this member.
     */
    public String setterName() {
        return prefixedAccessor("set");
    }
    
    /**
     * Returns the name of an accessor method with a given prefix string.
     */
    private String prefixedAccessor(String prefix) {
        // The name must not be empty, or charAt(0) throws.
        return prefix +
               Character.toUpperCase(name.charAt(0)) +
               StringHelper.substringFrom(name, 1);
    }

    /**
     * Returns the extra property values.
     */
    public String[] getExtras() {
        return extras;
    }
    
    /**
     * Returns the member's default alias.
     */
    public String getDefaultAlias() {
        // When extras is non-null it needs at least 5 entries, indexed as listed on the field.
        // readMember always allocates exactly 5.
        return (extras != null) ? extras[0] : null;
    }

    /**
     * Returns the name of the field this member is mapped by, or <code>null</code>
     * if not defined.
     */
    public String getMappedBy() {
        return (extras != null) ? extras[1] : null;
    }

    /**
     * Returns the name of the fetch group this member belongs to.
     */
    public String getFetchGroup() {
        return (extras != null) ? extras[2] : null;
    }
    
    /**
     * Returns the order by specification.
     */
    public String getOrderBy() {
        return (extras != null) ? extras[3] : null;
    }
    
    /**
     * Returns the map key.
     */
    public String getMapKey() {
        return (extras != null) ? extras[4] : null;
    }

    /**
     * Validates the specific details of this member.
     */
    public void validate(AnnotatedMember field) {
        // Extra deeper validations
        if (isPrimaryKey()) {
            if (!type.supportsPrimaryKey()) {
                throw ErrorMessages.unsupportedTypeFor.format(
                        "primary key",
                        field.getName(),
                        field.toString());
            }
        }
        if (isVersion()) {
            if (!type.supportsVersion()) {
                throw ErrorMessages.unsupportedTypeFor.format(
                        "version",
                        field.getName(),
                        field.toString());
            }
        }
        // Validate auto values
        if (defaultValue instanceof AutoValue) {
            if (!isPrimaryKey() && !isRelation()) {
                throw ErrorMessages.conflictingModifiers.format(field.toString()).withDetail(" (auto value for non managed member)");
            }
            if (!type.supportsAutoValue()) {
                throw ErrorMessages.unsupportedTypeFor.format(
                        "auto value",
                        field.getName(),
                        field.toString());
            }
        }
    }
    
    /**
     * Writes this member to a byte writer.
     */
    @Override
    public void writeTo(ByteWriter out, boolean includeValue) {
        // The write order here must match readMember field by field: leading byte, name, type,
        // mode, flags, marker, value, extras.
        out.writeByte(0);
        out.writeString(name);
        type.write(out);
        out.writeByte(mode);
        out.writeVarInt(flags);
        out.writeMarker(0);
        // Value
        if (includeValue) {
            // The value kind byte is 0 for none, 1 for a literal and 2 for an auto value. Any
            // other value type fails the internal check.
            if (defaultValue == null) {
                out.writeByte(0);
            }
            else if (defaultValue instanceof LiteralValue) {
                out.writeByte(1);
                ((LiteralValue)defaultValue).write(out);
            }
            else {
                InternalException.check(defaultValue instanceof AutoValue);
                out.writeByte(2);
                ((AutoValue)defaultValue).writeTo(out, false);
            }
        }
        // Extras
        if (extras == null) {
            // A zero marker word reads back as null extras. An extras array whose entries are all
            // null also writes 0, so it too comes back as null.
            out.writeVarInt(0);
        }
        else {
            // Determine which items are used (one bit per item) 
            int markers = 0;
            // Bit b is set when extras[b] is present. For example, entries 0 and 3 present gives 1
            // + 8 = 9.
            for (int b = 0, m = 1; b < 5; b++, m <<= 1) {
                if (extras[b] != null) {
                    markers += m;
                }
            }
            out.writeVarInt(markers);
            for (int i = 0; i < 5; i++) {
                String extra = extras[i];
                if (extra != null) {
                    out.writeString(extra);
                }
            }
        }
    }

    /**
     * Read a single member definition.
     */
    private static MemberDef readMember(ByteReader in) {
        // This skips the leading byte that writeTo emits.
        in.skip(1);
        String name = in.readString();
        TypeRef type = TypeRef.read(in); 
        byte mode = in.readByte(); 
        int flags = in.readVarInt();
        Object value = null;
        // Skip end marker
        in.skip(4);
        // Value
        int kind = in.readByte();
        if (kind == 0) {
            // Nothing
        }
        else if (kind == 1) {
            value = ValueUtil.read(in);
        }
        else {
            InternalException.check(kind == 2);
            value = AutoValue.read(in);
        }
        // Extra (one bit per present item)
        int markers = in.readVarInt();
        String[] extras;
        if (markers == 0) {
            extras = null;
        }
        else {
            extras = new String[5];
            int i = 0;
            // The loop ends after the highest set bit, and i tracks the bit position. For example,
            // markers 9 fills extras[0] and extras[3].
            for (; markers != 0; markers >>= 1) {
                if ((markers & 1) != 0) {
                    extras[i] = in.readString();
                }
                i++;
            }
        }
        // Going through the constructor reruns the mode 4 check, and type.accumulate is applied to
        // the flags read back.
        return new MemberDef(name, type, mode, flags, extras, value);
    }
    
    /**
     * Read a member definitions.
     */
    static MemberDef[] readMembers(ByteReader in) {
        int cc = in.readVarInt();
        // A zero count returns the shared EMPTY array rather than a new one.
        if (cc == 0) {
            return EMPTY;
        }
        MemberDef[] members = new MemberDef[cc];
        for (int i = 0; i < cc; i++) { 
            members[i] = readMember(in);
        }
        return members;
    }
    
    /**
     * Updates this member according to new names in a map (for
     * fields and types). Returns <code>true</code> if the name or
     * the type has been modified.
     */
    public boolean remap(XmlNode namesMap, ObjectMap fieldNames) {
        // Check for field update
        boolean modified = false;
        if (fieldNames != null) {
            String newName = (String)fieldNames.get(name);
            // A mapping to the same name does not count as a modification.
            if (newName != null && !newName.equals(name)) {
                name = newName;
                modified = true;
            }
        }
        // Check for type update
        TypeRef newType = type.rewrite(namesMap);
        // This is an identity test: a changed type is detected only when rewrite returns a
        // different instance.
        if (newType != type) {
            this.type = newType;
            modified = true;
        }
        return modified;
    }

    /**
     * Compares this member to another member using the member's name.
     */
    public int compareTo(Object that) {
        // Ordering uses the name only, and any argument that is not a MemberDef throws
        // ClassCastException.
        return name.compareTo(((MemberDef)that).name);
    }

    /**
     * Returns a tree node representing this member.
     */
    public ElementNode toDebugNode() {
        ElementNode fd = new ElementNode("Member-Def", name);
        fd.addProperty("Name", name);
        fd.addProperty("Type", type);
        fd.addProperty("Mode", mode);
        fd.addProperty("Flags", "0x" + Long.toHexString(flags));
        if (extras != null) {
            // The default alias in extras[0] is not included in the debug output.
            if (extras[1] != null) {
                fd.addProperty("Mapped-By", extras[1]);
            }
            if (extras[2] != null) {
                fd.addProperty("Fetch-Group", extras[2]);
            }
            if (extras[3] != null) {
                fd.addProperty("Order-By", extras[3]);
            }
            if (extras[4] != null) {
                fd.addProperty("Map-Key", extras[4]);
            }
        }
        if (defaultValue instanceof LiteralValue) {
            fd.addProperty("Value", defaultValue);
        }
        if (defaultValue instanceof AutoValue) {
            fd.addChild(((AutoValue)defaultValue).toDebugNode());
        }
        return fd;
    }
    
    /**
     * Returns the descriptor describing this node for debugging.
     */
    @Override
    public DescriptorNode2 describe() {
        String kind = "member";
        DescriptorNode2 head = new DescriptorNode2(kind);
        head.setAttribute("name", name);
        head.setAttribute("typeName", type);
        head.setAttribute("mode", mode);
        head.setAttribute("flags", "0x" + Long.toHexString(flags));
        if (extras != null) {
            if (extras[1] != null) {
                head.setAttribute("mappedBy", extras[1]);
            }
            if (extras[2] != null) {
                head.setAttribute("fetchGroup", extras[2]);
            }
            if (extras[3] != null) {
                head.setAttribute("orderBy", extras[3]);
            }
            if (extras[4] != null) {
                head.setAttribute("mapKey", extras[4]);
            }
        }
        if (defaultValue instanceof LiteralValue) {
            head.setAttribute("value", defaultValue);
        }
        if (defaultValue instanceof AutoValue) {
            head.addChild(((AutoValue)defaultValue).describe());
        }
        return head;
    }
    
    /**
     * Returns a String representation for tracing and exceptions.
     */
    @Override
    public String toString() {
        StringBuffer s = new StringBuffer(64);
        // The persistent bit chooses between the "property" and "field" labels.
        s.append(isPersistent() ? "property " : "field ");
        s.append(name);
        return s.toString();
    }

    /**
     * Returns the XML node that corresponds to this member.
     */
    public XmlNode toSchemaNode() {
        XmlNode xmlField;
        if (isPrimaryKey()) {
            xmlField = new XmlNode("id");
        }
        else {
            xmlField = new XmlNode("basic");
        }
        xmlField.setAttribute("name", getLabel());
        return xmlField;
    }
}
