/*
 * Base for type descriptors: it stores the owning type manager, a numeric id, a category code and
 * the Java class, and derives type predicates from the category and id. Defaults are supplied for
 * reflective instantiation and for writing and reading Object arrays. Schema writing, strict
 * reading and content exposure throw InternalException until a subclass overrides them. Types
 * order and print by class name.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.OVisitor;
import com.fenvedex.spi.OWriter;
import com.fenvedex.spi.TrackableUserType;

/**
 * OType implementation.
 */
public abstract class TypeBase extends OType
							   implements ExNode, Comparable {

    protected TypeManager type;

    protected int id;

    protected int category;

    protected boolean container;

    protected Class sysType;

    protected Class instanceType;

    public TypeBase(TypeManager type, Class sysType, int category) {
        this.type = type;
        this.sysType = sysType;
        this.instanceType = sysType;
        setCategory(category);
    }

    /**
     * Keeps container in step with category, true for every category except 3 and 9. Category
     * should therefore change only through this method.
     */
    protected final void setCategory(int category) {
        this.category = category;
        // Enum types (3) and category 9 are not containers:
        this.container = category != 9 &&
                         category != 3;
    }

    public void initSysType() {
    }

    public final TypeManager getTypeManager() {
        return type;
    }

    public final int getId() {
        return id;
    }

    public final int getCategory() {
        return category;
    }

    /**
     * Ids below −64 are shifted up by 64, non-negative ids give 0, and ids from −64 to −1 are
     * returned unchanged. For example, −70 gives −6, −5 gives −5, and 12 gives 0.
     */
    public int getCode() {
        if (id < -64) return id + 64;
		return id >= 0 ? 0 : id;
    }

    public String getName() {
    	return sysType.getName();
    }

    public String getShortName() {
        return StringHelper.simpleName(getName());
    }

    public int getIdLength() {
        return 1;
    }

    public OType getTargetType() {
        return this;
    }

    public final Class getSysType() {
    	return sysType;
    }

    public Object getExtSysType() {
        return getSysType();
    }

    public TrackableUserType getDelegate() {
    	return null;
    }

    public boolean isObject() {
        return category == 1;
    }

    public final boolean isEntity() {
        return category == 4;
    }

    public boolean isEntityOrObject() {
        return isEntity() || isObject();
    }

    public final boolean isTransient() {
        return category == 2;
    }

    public final boolean isEmbeddable() {
        return category == 5;
    }

    public final boolean isPersistable() {
        return isEntity() || isEmbeddable();
    }

    public final boolean isEnum() {
        return category == 3;
    }

    public final boolean isContainer() {
        return container;
    }

    public boolean isBoolean() {
        return false;
    }

    /**
     * True only for the ten negative ids listed; every other id, including any positive one, gives
     * false.
     */
    public final boolean isPrimitiveNumber() {
        switch (id) {
            case -19:
            case -18:
            case -12:
            case -11:
            case -10:
            case -9:
            case -8:
            case -6:
            case -5:
            case -4: return true;
            default: return false;
        }
    }

    /**
     * Covers exactly the categories that isArray, isCollection and isMap test, namely 6, 7 and 8.
     */
    public final boolean isMulti() {
        switch (category) {
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    public final boolean isArray() {
        return category == 6;
    }

    public final boolean isCollection() {
        return category == 7;
    }

    public final boolean isMap() {
        return category == 8;
    }

    public boolean canRepresent(Object o) {
        return false;
    }

    public void writeSchema(ByteWriter out) {
        throw new InternalException();
    }

    /**
     * Uses instanceType, which starts equal to sysType, and its no-argument constructor. Any
     * Throwable is wrapped in a noArgConstructionFailed error that names the type.
     */
    public Object newInstance() {
        try {
            return instanceType.newInstance();
        }
        catch (Throwable e) {
            throw ErrorMessages.noArgConstructionFailed.create(e, getName());
        }
    }

    public void visitRefs(Object o, OVisitor v, int flags) {
    }

    public void visitKeyRefs(Object o, OVisitor v, int flags) {
    }

    public Object readStrictly(OReader in) {
        throw new InternalException();
    }

    public void writeArray(Object array, OType componentType, OWriter out) {
        // The cast requires an Object array; a primitive array here would throw
        // ClassCastException.
        Object [] a = (Object [])array;
        for (Object e : a) {
            out.writeElement(componentType, e);
        }
    }

    public Object readArray(int count, OReader in) {
        // Builds an array of sysType with count elements and fills it in order via readAndAdjust;
        // a count of 0 returns an empty array.
        Object [] array = (Object [])newArray(count);
        for (int i = 0; i < count; i++) {
            array[i] = readAndAdjust(in);
        }
        return array;
    }

    public final Object newArray(int size) {
        return java.lang.reflect.Array.newInstance(getSysType(), size);
    }

    public final int compareTo(Object o) {
    	// Compares by name only, so two types with the same name compare as equal. The argument
    	// must be a TypeBase, or the cast fails.
    	return getName().compareTo(((TypeBase)o).getName());
    }

	public ElementNode toExNode() {
		return new ElementNode("Type", getName() + " (" + id + ")",
            new ElementNode("Id", id),
            new ElementNode("Name", getName()));
	}

    public ElementNode exposeContent(Object o, OReader in) {
        throw new InternalException();
    }

    public DescriptorNode2 newLogNode() {
        DescriptorNode2 node = new DescriptorNode2(getCategoryName());
        node.put("id", id);
        node.put("name", getName());
        return node;
    }

    protected final String getCategoryName() {
        return TypeCategory.getName(category) + "Type";
    }

    public String toString() {
        return getName();
    }
}
