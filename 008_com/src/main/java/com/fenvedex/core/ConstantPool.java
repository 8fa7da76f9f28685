package com.fenvedex.core;

/**
 * Stores, indexes and retrieves constants to and from a constant pool.
 */
public final class ConstantPool extends ClassFileElement {
	/**
	 * Number of entries read from the original class file (1 for a new pool).
	 */
	private int constantCount; 
	
	/**
	 * List of the constant entries.
	 */
	private ObjectList entries;
	
	/**
	 * Unique index of the constants in use.
	 */
	private HashTableBase index;
	
	/**
	 * Cached index number of the constant UTF8 string "Code".
	 */
	private int codeNameIndex;

/**
 * Creates an empty constant pool.
 */
ConstantPool(ClassFile f) {
	super(f);
	constantCount = 1;

	entries = new ObjectList(16);
	entries.add(null);
	index = new HashTableBase(101, 0.5f);
}

/**
 * Reads the constant pool from an existing class file.
 */
ConstantPool(ClassFile f, ClassReader r) {
	super(f, r);
}

/**
 * Writes the pool to a class file.
 */
@Override
void write(ByteWriter2 w) {
	// Write the count
	int count = entries.size();
	w.writeShort(count);
	// Copy the original entries
	if (environment.getOriginalBytes() != null) {
		// The original bytes span from the count field to the end of the pool, so skipping the
		// 2-byte count copies exactly the entries read from the file, keeping their indexes
		// unchanged.
		w.writeBytes(environment.getOriginalBytes(), startOffset+2, endOffset-startOffset-2);
	}
	// Write the added entries
	for (int i=constantCount, inc=1; i < count; i += inc) {
		ConstantEntry e = (ConstantEntry) entries.get(i);
		inc = e.slotCount();
		e.writeEntry(w);
	}
}

/**
 * Reads the pool from a class file.
 */
@Override
void read(ClassReader r) {
	// Read the count
	int count = r.readUnsignedShort();
	// Saved so that write can tell read entries, copied as raw bytes, from those appended later.
	constantCount = count;
	ObjectList entries = new ObjectList(count);
	// Slot 0 is never used by the class file format, so a null placeholder makes list positions
	// equal pool indexes.
	entries.add(null);
	this.entries = entries;
	index = new HashTableBase(2*count, 0.75f);

	// Read the entries
	for (int i=1, inc=1; i < count; i += inc) {
		int type = r.readUnsignedByte();
		ConstantEntry e = readConstant(r, i, type);
		entries.add(e);
		// Duplicate constants in the file are all kept in the list, and the index is told not to
		// replace existing matches.
		index.add(e, false);
		inc = e.slotCount();
		// A Long or Double takes two indexes; the null filler keeps later list positions aligned,
		// so after a Long at 5 the next entry is at 7.
		if (inc == 2) { // 8-byte constants
			entries.add(null);
		}
	}
}

/**
 * Reads a single constant from a class file. 
 */
private ConstantEntry readConstant(ClassReader r, int i, int type) {
	// Tags with no case here, such as 17, end in the exception below.
	switch (type) {
	case 1: // Utf8
		String str = r.readUtf(r.readUnsignedShort());
		return new ValueEntry(type, i, str);
		
	case 3: // Integer
		return new ValueEntry(type, i, Integer.valueOf(r.readInt()));
		
	case 7: // Class
	case 8: // String
	case 16: // MethodType
		return new IndexEntry(type, i, r.readUnsignedShort());
			
	case 9: // FieldRef
	case 10: // MethodRef
	case 11: // InterfaceMethodRef
	case 12: // NameAndType
	case 18: // InvokeDynamic
		return new RefEntry(type, i, r.readUnsignedShort(), r.readUnsignedShort());
		
	case 4: // Float
		return new ValueEntry(type, i, Float.valueOf(r.readFloat()));
			
	case 5: // Long
		return new ValueEntry(type, i, r.readLong());
			
	case 6: // Double
		return new ValueEntry(type, i, Double.valueOf(r.readDouble()));
		
	case 15: // MethodHandle
		return new MethodHandleEntry(type, i, r.readUnsignedByte(), r.readUnsignedShort());
	}
	throw new InternalException("Unexpected constant pool entry tag: " + type);
}

/**
 * Returns the text of a UTF-8 constant.
 */
public String utf8At(int i) {
	ConstantEntry e = (ConstantEntry) entries.get(i);
	// Fails when the index points at a non-Utf8 entry, including the null filler after a Long or
	// Double, where the field access would throw first.
	InternalException.check(e.tag == 1); // Utf8
	return (String) ((ValueEntry) e).value;
}

/**
 * Returns the text of a class name constant.
 */
String classNameAt(int i) {
	IndexEntry e = (IndexEntry) entries.get(i);
	InternalException.check(e.tag == 7); // Class
	return utf8At(e.utf8Index);
}

/** 
 * Returns the text of the owner class of a member reference.
 */
public String ownerNameAt(int i) {
	RefEntry r = (RefEntry) entries.get(i);
	return classNameAt(r.firstIndex);
}

/**
 * Returns the text of a member name.
 */
public String memberNameAt(int i) {
	RefEntry r = (RefEntry) entries.get(i);
	// The second index of a member reference points at a NameAndType entry, whose first index is
	// the name and second the descriptor.
	RefEntry st = (RefEntry) entries.get(r.secondIndex);
	return utf8At(st.firstIndex);
}

/**
 * Returns the text of a member descriptor.
 */
public String memberDescriptorAt(int i) {
	RefEntry r = (RefEntry) entries.get(i);
	RefEntry st = (RefEntry) entries.get(r.secondIndex);
	return utf8At(st.secondIndex);
}

/**
 * Returns the index of a UTF-8 string constant, adding it to the pool if necessary.
 */
int addUtf8(String s) {
	return addEntry(new ValueEntry(1, 0, s));
}

/**
 * Returns the index of an integer constant, adding it to the pool if necessary.
 */
public int addInteger(int v) {
	return addEntry(new ValueEntry(3, 0, Integer.valueOf(v)));
}

/**
 * Returns the index of a long constant, adding it to the pool if necessary.
 */
public int addLong(long v) {
	return addEntry(new ValueEntry(5, 0, Long.valueOf(v)));
}

/**
 * Returns the index of a string constant, adding it to the pool if necessary.
 */
public int addString(String str) {
	return addEntry(new IndexEntry(8, 0, addUtf8(str)));
}

/**
 * Returns the index of a class, adding it to the pool if necessary.
 */
public int addClass(String name) {
	return addEntry(new IndexEntry(7, 0, addUtf8(name)));
}

/**
 * Returns the index of a field, method or interface-method reference, 
 * adding it to the constant pool if necessary.
 */
int addRef(int type, String className, String name, String descriptor) {
	// NameAndType is added first so that its index can be part of the reference entry, which is
	// then found or added like any other constant.
	int nameType = addEntry(new RefEntry(12, 0, addUtf8(name), addUtf8(descriptor)));
	return addEntry(new RefEntry(type, 0, addClass(className), nameType));
}

/**
 * Returns the index of a field reference, adding it to the pool if necessary.
 */
public int addFieldRef(String className, String name, String descriptor) {
	return addRef(9, className, name, descriptor);
}

/**
 * Returns the index of a method reference, adding it to the pool if necessary.
 */
public int addMethodRef(String className, String name, String descriptor) {
	return addRef(10, className, name, descriptor);
}

/**
 * Returns the index of an interface method reference, adding it to the pool
 * if necessary.
 */
public int addInterfaceMethodRef(String className, String name, String descriptor) {
	return addRef(11, className, name, descriptor);
}

/**
 * Returns the index of a constant, adding it to the pool if necessary.
 */
private int addEntry(ConstantEntry e) {
	// Matching uses equals and hashCode of the entry classes, so the index argument of 0 given by
	// the add methods does not take part in lookup.
	ConstantEntry ce = (ConstantEntry) index.find(e);
	if (ce != null) return ce.index;

	// Not found, add it to the pool
	int idx = entries.size();
	e.index = idx;
	entries.add(e);

	// 8-byte constants
	if (e.slotCount() == 2) entries.add(null);

	index.add(e, true);
	// Marks the pool as changed so that the owner knows the class file must be written again.
	modified = true;
	return idx;
}

/**
 * Returns the index of the constant UTF8 string "Code".
 */
int getCodeNameIndex() {
	// Cached after the first call; a value of 0 means not yet added, since index 0 is never given
	// out.
	if (codeNameIndex <= 0) codeNameIndex = addUtf8("Code");
	return codeNameIndex;
}

/**
 * An entry in the constant pool.
 */
static abstract class ConstantEntry implements HashEntry {
	/** The type of the entry. */
	byte tag;
	
	/** The index in the constant pool. */
	int index;
	
	/** The next entry in a hash buckets linked list. */
	HashEntry link;

	/**
	 * Creates a new entry with the given tag and index.
	 */
	ConstantEntry(int t, int i) {
		tag = (byte) t;
		index = i;
	}

	/**
	 * Returns the number of slots taken by the entry.
	 */
	int slotCount() {
		return 1;
	}

	public final void setLink(HashEntry x) {
		link = x;
	}

	public final HashEntry getLink() {
		return link;
	}

	public final boolean isValid() {
		return true;
	}

	/**
	 * Writes the entry to a class file.
	 */
	void writeEntry(ByteWriter2 w) {
		w.writeByte(tag);
	}
}

/**
 * An Utf8, Integer, Long, Float or Double constant pool entry.
 */
static final class ValueEntry extends ConstantEntry {
	/** An Utf8 or one of the numeric value objects. */
	Object value;

	/**
	 * Creates a new ValueEntry with the given tag, index and value.
	 */
	ValueEntry(int t, int i, Object v) {
		super(t, i);
		value = v;
	}
	
	/**
	 * Returns the number of slots taken by the entry.
	 */
	@Override
	int slotCount() {
		// Tags 5 and 6 are Long and Double, the two constant types that use two pool indexes.
		return (tag == 5 || tag == 6) ? 2 : 1; // Long and Double take 2 slots
	}

	@Override
	public boolean equals(Object obj) {
		// The tag is not compared, so a Utf8 and another value entry are equal only when their
		// value objects are equal, which different Java types are not.
		return obj instanceof ValueEntry && value.equals(((ValueEntry) obj).value);
	}

	@Override
	public int hashCode() {
		// The sign bit is cleared so the hash table always gets a non-negative value.
		return value.hashCode() & 0x7fffffff;
	}

	/**
	 * Writes the entry to a class file.
	 * Only Utf8, Integer and Long entries are supported.
	 */
	@Override
	void writeEntry(ByteWriter2 w) {
		super.writeEntry(w);
		switch (tag) {
		case 1: // Utf8
			// The length written is the encoded byte count from utfLength, not the character
			// count.
			char[] text = ((String) value).toCharArray();
			int len = ByteWriter.utfLength(text);
			w.writeShort(len);
			w.writeUtf(text, len);
			break;
			
		case 3: // Integer
			w.writeInt(((Integer) value).intValue());
			break;
			
		// Float and Double entries read from a file are never written here because only entries
		// added after reading are written, and the add methods create only Utf8, Integer and Long
		// values.
		default:
			InternalException.check(tag == 5); // Long
			w.writeLong((Long) value);
			break;
		}
	}
}

/**
 * A Class type, String or MethodType constant pool entry.
 */
static final class IndexEntry extends ConstantEntry {
	/** Index of the constant pool Utf8 entry that holds the name of a class or method type or the text of the string. */ 
	int utf8Index;
	
	/**
	 * Creates a new IndexEntry with the given tag, index and Utf8 index.
	 */
	IndexEntry(int t, int i, int pi) {
		super(t, i);
		utf8Index = pi;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IndexEntry)) return false;
		IndexEntry e = (IndexEntry) obj;
		return (tag == e.tag) && utf8Index == e.utf8Index; 
	}

	@Override
	public int hashCode() {
		// Tag is part of the hash and equality, so a Class and a String entry with the same Utf8
		// index stay distinct.
		return (997 * utf8Index + tag) & 0x7fffffff; 
	}

	/**
	 * Writes the entry to a class file.
	 */
	@Override
	void writeEntry(ByteWriter2 w) {
		super.writeEntry(w);
		w.writeShort(utf8Index);
	}
}

/**
 * A FieldRef, MethodRef, InterfaceMethodRef, NameAndType or InvokeDynamic pool entry.
 */
static final class RefEntry extends ConstantEntry {
	/** First entry index, e.g. a Class or a Utf8 name. */
	int firstIndex;

	/** Second entry index, either NameAndType or Utf8. */
	int secondIndex;
	
	/**
	 * Creates a new RefEntry with the given tag, index and the given
	 * indexes for the two target entries.
	 */
	RefEntry(int t, int i, int pi, int si) {
		super(t, i);
		firstIndex = pi;
		secondIndex = si;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RefEntry)) return false;
		RefEntry e = (RefEntry) obj;
		return (tag == e.tag) && firstIndex == e.firstIndex &&
			secondIndex == e.secondIndex; 
	}

	@Override
	public int hashCode() {
		return (997 * firstIndex + 37 * secondIndex + tag) & 0x7fffffff; 
	}

	/**
	 * Writes the entry to a class file.
	 */
	@Override
	void writeEntry(ByteWriter2 w) {
		super.writeEntry(w);
		w.writeShort(firstIndex);
		w.writeShort(secondIndex);
	}
}
	
/**
 * A MethodHandle pool entry.
 */
static final class MethodHandleEntry extends ConstantEntry {
	/** The reference kind. */
	int referenceKind;

	/** The index of the field or method in the constants pool. */
	int referenceIndex;

	/**
	 * Creates a new MethodHandleRef entry.
	 */
	MethodHandleEntry(int t, int i, int pk, int pi) {
		super(t, i);
		referenceKind = pk;
		referenceIndex = pi;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MethodHandleEntry)) return false;
		MethodHandleEntry e = (MethodHandleEntry) obj;
		return (tag == e.tag) && referenceKind == e.referenceKind &&
			referenceIndex == e.referenceIndex; 
	}

	@Override
	public int hashCode() {
		return (997 * referenceIndex + 37 * referenceKind + tag) & 0x7fffffff; 
	}

	/**
	 * Writes the entry to a class file.
	 */
	@Override
	void writeEntry(ByteWriter2 w) {
		super.writeEntry(w);
		w.writeByte(referenceKind);
		w.writeShort(referenceIndex);
	}
}
}
