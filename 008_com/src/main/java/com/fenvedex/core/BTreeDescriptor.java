/*
 * Holds one B-Tree index's fixed identity (id, name), its topology flags (key length, unique,
 * ascending, distinct) and its storage location (root page plus three slots). The location fields
 * start at -1 and are filled through setters, copyFrom or read. write and read use the same field
 * order, so a descriptor read back after write gets the same values. Descriptors sort by id, and
 * describe and toString render them for inspection.
 */
package com.fenvedex.core;

/**
 * Describes a B-Tree.
 */
public final class BTreeDescriptor implements ExNode, Cloneable, Comparable<BTreeDescriptor> {

	/**
	 * Shared zero-length array, so callers need not allocate an empty result.
	 */
	public static final BTreeDescriptor[] EMPTY = new BTreeDescriptor[0];

	public static final BTreeDescriptor MAIN = new BTreeDescriptor();

	// Immutable
	private final int id;
	private final String name;

	// Mutable (topology modifications)
	private int keyLength;
	private boolean unique;
	private boolean ascending;
	private boolean distinct;

	// Mutable
	private int rootPage = -1;
	/**
	 * -1 means no location has been assigned yet; only the private constructor, setters, copyFrom
	 * and read change these.
	 */
	private int pageSlot = -1;
	private int objectSlot = -1;
	private int object2Slot = -1;

	/**
	 * Public constructor.
	 *
	 * @param id
	 *            The id of the B-Tree
	 * @param name
	 *            The name of the B-Tree.
	 * @param keyLength
	 *            The length of the key
	 * @param unique
	 *            True if the index is unique
	 * @param ascending
	 *            True if ascending.
	 * @param dup
	 *            The distinct flag
	 */
	public BTreeDescriptor(int id, String name, int keyLength, boolean unique, boolean ascending, boolean dup) {
		// The distinct flag is taken from the parameter named dup.
		this.id = id;
		this.name = name;
		this.keyLength = keyLength;
		this.unique = unique;
		this.ascending = ascending;
		this.distinct = dup;
	}

	/**
	 * Private constructor that is used for the MAIN index.
	 */
	private BTreeDescriptor() {
		this(0, "@main", 1, true, true, true);
		rootPage = 0;
		pageSlot = 26;
		objectSlot = 28;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void clearKeyLength() {
		this.keyLength = 0; // Variable key
	}

	public int getKeyLength() {
		return keyLength;
	}

	public boolean isUnique() {
		return unique;
	}

	public static boolean isReserved(int indexId) {
		// Reserved ids are -100 and below, so every reserved id also passes isInternal (-100 <=
		// -50).
		return indexId <= -100;
	}

	public static boolean isInternal(int id) {
		return id <= -50;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setRootPage(int rootPage) {
		this.rootPage = rootPage;
	}

	public int getRootPage() {
		return rootPage;
	}

	public void setPageSlot(int pageSlot) {
		this.pageSlot = pageSlot;
	}

	public int getPageSlot() {
		return pageSlot;
	}

	public void setObjectSlot(int objectSlot) {
		this.objectSlot = objectSlot;
	}

	public void setObject2Slot(int object2Slot) {
		this.object2Slot = object2Slot;
	}

	public int getObjectSlot() {
		return objectSlot;
	}

	public int getObject2Slot() {
		return object2Slot;
	}

	public BTreeDescriptor copy() {
		// Topology goes through the constructor and location through copyFrom; since both key
		// lengths match, copyFrom keeps keyLength unchanged.
		BTreeDescriptor copy = new BTreeDescriptor(id, name, keyLength, unique, ascending, distinct);
		copy.copyFrom(this);
		return copy;
	}

	public void copyFrom(BTreeDescriptor source) {

		// A mismatch switches this descriptor to a variable key (0) instead of adopting the source
		// length, e.g. 8 versus 12 gives 0; unique, ascending and distinct are never copied.
		if (this.getKeyLength() != source.getKeyLength()) {
			clearKeyLength();
		}

		// Mutable
		setRootPage(source.getRootPage());
		setObjectSlot(source.getObjectSlot());
		setObject2Slot(source.getObject2Slot());
		setPageSlot(source.getPageSlot());
	}

	// ----------------------------------------------------------------------------
	// Read/Write
	// ----------------------------------------------------------------------------

	public void write(ByteWriter ar) {
		// This order is the serialized layout; read must consume the same fields in the same
		// order.
		ar.writeInt(id);
		ar.writeString(name);
		ar.writeInt(keyLength);
		ar.writeBoolean(unique);
		ar.writeBoolean(ascending);
		ar.writeBoolean(distinct);
		ar.writePadding(0);
		ar.writeInt(rootPage);
		ar.writeInt(pageSlot);
		ar.writeInt(objectSlot);
		ar.writeInt(object2Slot);
		ar.writePadding(0);
	}

	public static BTreeDescriptor read(ByteReader ar) {
		int id = ar.readInt();
		String name = ar.readString();
		int len = ar.readInt();
		boolean unique = ar.readBoolean();
		boolean flag = ar.readBoolean();
		boolean dup = ar.readBoolean();
		// Skips the padding that write emits after the three flags.
		ar.skip(4); // Skip 4 bytes

		BTreeDescriptor idx = new BTreeDescriptor(id, name, len, unique, flag, dup);
		idx.setRootPage(ar.readInt());
		idx.setPageSlot(ar.readInt());
		idx.setObjectSlot(ar.readInt());
		idx.setObject2Slot(ar.readInt());
		// Skips the trailing padding that write emits after the slots.
		ar.skip(4); // Skip 4 bytes

		return idx;
	}

	// ----------------------------------------------------------------------------
	// Implementation
	// ----------------------------------------------------------------------------

	@Override
	public int compareTo(BTreeDescriptor node) {
		// Orders by id alone; two descriptors with equal ids compare as 0 whatever their names.
		return id - node.id;
	}

	@Override
	public ElementNode describe() {

		// Groups topology properties, slots and root page into one node tree; slots and the page
		// are rendered through ElementNodes helpers.
		return new ElementNode("BTree", name + "' (" + id + ")",
				// Topology properties
				new ElementNode("Properties", null, new ElementNode("Name", name),
						new ElementNode("BTree-Id", Integer.valueOf(id)),
						new ElementNode("Key-Length", Integer.valueOf(keyLength)),
						new ElementNode("Unique", Boolean.valueOf(unique)),
						new ElementNode("Acsending", Boolean.valueOf(ascending)),
						new ElementNode("Distinct", Boolean.valueOf(distinct))),

				// Slots
				new ElementNode("Slots", null, ElementNodes.slotNode("Page-Slot", pageSlot),
						ElementNodes.slotNode("Object-Slot", objectSlot),
						ElementNodes.slotNode("Object2-Slot", object2Slot)),

				// Location
				ElementNodes.pageNode("Root-Page", rootPage));
	}

	@Override
	public String toString() {
		// For MAIN this gives BTree#0("@main").
		return "BTree#" + id + "(\"" + name + "\")";
	}
}
