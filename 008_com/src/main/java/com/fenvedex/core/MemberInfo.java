package com.fenvedex.core;

/**
 * Common attributes and features of field_info and method_info structures.
 */
abstract class MemberInfo extends ClassFileElement {
	/** Index of the member name in the constants pool. */
	int nameIndex;
	
	/** Member name. */
	String name;
	
	/** Index of the member type descriptor in the constants pool. */
	int descriptorIndex;
	
	/** Type descriptor. */
	String descriptor;
	
	/** Access flags. */
	int accessFlags;
	
	/** Optional attributes. */
	ObjectList<Attribute2> attributes;

/**
 * Creates a new MemberInfo structure with the given name, descriptor and
 * access flags. 
 */
MemberInfo(ClassFile file, String n, String dsc, int flags) {
	super(file);
	name = n;
	descriptor = dsc;
	accessFlags = flags;
	
	// The name and descriptor are added or found in the pool at once, so the indexes are valid
	// before the member is written.
	ConstantPool cp = getPool();
	nameIndex = cp.addUtf8(n);
	descriptorIndex = cp.addUtf8(dsc);
}

/**
 * Creates a new MemberInfo structure for an existing class file.
 */
MemberInfo(ClassFile file, ClassReader r) {
	super(file, r);
	
	ConstantPool cp = getPool();
	// The superclass constructor reads the structure first, filling the indexes resolved here into
	// strings.
	name = cp.utf8At(nameIndex);
	descriptor = cp.utf8At(descriptorIndex);
}

/**
 * Returns the name of the member.
 */
public final String getName() {
	return name;
}

/** 
 * Adds an attribute to the member.
 */
final void addAttribute(Attribute2 attr) {
	if (attributes == null) {
		attributes = new ObjectList<>(4);
	}
	attributes.add(attr);
}

/**
 * Returns the attribute of the given attribute type index or null if the attribute  
 * does not exist.
 */
final Attribute2 findAttribute(int typeIndex) {
	if (typeIndex > 0 && attributes != null) {
		// Searches from the last attribute, so the most recently added match wins; a type index of
		// 0 or less never matches.
		for (int i=attributes.size(); i-- > 0;) {
			Attribute2 a = attributes.get(i);
			if (a.nameIndex == typeIndex) return a;
		}
	}
	return null;
}

/**
 * Removes the attributes that should be moved from this member and adds
 * them to the target member (if not null). 
 */
public final void moveAttributesTo(MemberInfo target) {
	if (attributes != null) {
		// Iterates backwards so that removing an attribute does not shift the ones still to be
		// visited; with a null target the attributes are just dropped.
		for (int i=attributes.size(); i-- > 0;) {
			Attribute2 a = attributes.get(i);
			if (a.shouldMove()) {
				attributes.remove(i);
				if (target != null) {
					target.addAttribute(a);
				}
			}
		}
	}
}

/**
 * Writes the member to the class file.
 */
@Override
void write(ByteWriter2 w) {
	w.writeShort(accessFlags);
	w.writeShort(nameIndex);
	w.writeShort(descriptorIndex);
	if (attributes == null) {
		w.writeShort(0);

	} else {
		int count = attributes.size();
		w.writeShort(count);
		// Attributes are written in reverse list order; only the count and content matter to the
		// format.
		for (int i=count; i-- > 0;) {
			Attribute2 a = attributes.get(i);
			a.writeTo(w);
		}
	}
}

/**
 * Reads the member and its attributes from the class file.
 */
@Override
void read(ClassReader r) {
	accessFlags = r.readUnsignedShort();
	nameIndex = r.readUnsignedShort();
	descriptorIndex = r.readUnsignedShort();
	// The attribute count comes first, then each attribute is read in turn.
	for (int i = r.readUnsignedShort(); i-- > 0;) {
		addAttribute(new Attribute2(environment, r));
	}
}
}
