/*
 * Holds one stored version of an entity type: its version number, a category code and the ordered
 * member names it was written with. resolveMembers maps those names onto the owner's current
 * fields the first time it is called and caches the resulting FieldSet. load, describeExn and
 * describe all read members through that set. write and read mirror one byte layout, except that
 * the version number is not stored and must be passed to read.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;

public final class ClassVersion implements ExNode {


	//------------------------------------------------------------------------------
	//--- private data
	//------------------------------------------------------------------------------


	static final ClassVersion[] EMPTY = new ClassVersion[0];
	private EntityType owner;
	private final int version;
	private final int category;
	private final String[] memberNames;
	/**
	 * Null until the first resolveMembers call fills it, then reused by every later call.
	 */
	private FieldSet contentMembers;



	//------------------------------------------------------------------------------
	//--- constructor
	//------------------------------------------------------------------------------


	public ClassVersion(final EntityType owner, final int version, final int category,
		final String[] memberNames) {

		this.owner = owner;
		this.version = version;
		this.memberNames = memberNames;
		this.category = category;
	}



	public FieldSet resolveMembers() {
		FieldSet members;

		members = contentMembers;
		if (members == null) {
			final int length;
			final AttributeRef[] refs;
			AttributeRef ref;
			String name;
			EntityType type;

			length = memberNames.length;
			refs = new AttributeRef[length];

			// match the members names to member objects in the existing type:
			type = this.owner;
			// Walks the names from the last index down, but each ref is stored at the same index
			// as its name, so the set keeps the stored order: names {"a","b"} give refs[0] for "a"
			// and refs[1] for "b".
			for (int i = length; i-- > 0;) {
				name = memberNames[i];

				ref = type.getFields().findField(name);
				// The short-circuit means getType is only called on a found field; a name the type
				// lacks, or one whose type is unsupported, still gets a slot so later positions
				// don't shift.
				if (ref == null || !ref.getType().isSupported()) {
					// a placeholder for a missing or unsupported member:
					ref = new ObsoleteMember(type, name);
				}

				refs[i] = ref;
			}

			// The set is built against whichever owner is current at this first call.
			contentMembers = members = new FieldSet(refs);
		}

		return members;
	}


	public String[] getMemberNames() {
		return memberNames;
	}


	/**
	 * Only affects resolution while no member set has been cached yet.
	 */
	public void setOwner(final EntityType owner) {
		this.owner = owner;
	}


	//------------------------------------------------------------------------------
	//--- serialization
	//------------------------------------------------------------------------------


	public void write(final ByteWriter writer) {
		// Layout: a zero byte, the category byte, a four-byte reserved int, then the names; read
		// skips the first byte and the reserved four, so both sides must change together.
		writer.writeByte(0);
		writer.writeByte(category);
		writer.writeInt(0); // reserved
		writer.writeStrings(memberNames);
	}


	/**
	 * The version is not part of the bytes; the caller supplies it.
	 */
	public static ClassVersion read(final ByteReader reader, final EntityType owner, final int version) {
		reader.skip(1);

		final int category;
		category = reader.readByte();

		reader.skip(4); // reserved
		final String[] memberNames;
		memberNames = reader.readStrings();

		return new ClassVersion(owner, version, category, memberNames);
	}



	//------------------------------------------------------------------------------
	//--- query execution
	//------------------------------------------------------------------------------


	public void load(final Object obj, final OReader reader) {
		// Reads the object's values through the resolved members in stored order, so obsolete
		// entries take part too.
		resolveMembers().readValue(obj, reader);
	}



    public ElementNode describeExn(){
		ElementNode node= new ElementNode("Version",Integer.valueOf(this.version));

		node.addAttribute("versionId",Integer.valueOf(this.version));
		node.addAttribute("Category",CategoryNames.nameOf(this.category));
		node.addElement("Content-Members",this.resolveMembers().getFields());

		return node;
	}


	public DescriptorNode2 describe(){
		DescriptorNode2 node= new DescriptorNode2("version");

		node.put("versionId",this.version);
		node.put("category",CategoryNames.nameOf(this.category));
		node.addChild(this.resolveMembers().toDescriptorNode("content-members"));

		return node;
	}

	//------------------------------------------------------------------------------
	//--- obsolete member
	//------------------------------------------------------------------------------


	/**
	 * Stands for a member of a stored version that the current type lacks or doesn't support.
	 */
	static class ObsoleteMember extends AttributeRef {

		private final String memberName;


		public ObsoleteMember(final EntityType type, final String name) {
			memberName = name;
			// Borrows the default type from the type's registry, so the placeholder has a member
			// type even though no field backs it.
			m_memberType = type.getTypes().getDefaultType();
		}


		@Override
		public String getName() {
			return memberName;
		}


		@Override
		public DescriptorNode2 describe(int i){
			DescriptorNode2 node= new DescriptorNode2("obsolote member");

			node.put("name",this.memberName);

			return node;
		}

		@Override
		void failOnAccess(final Object obj, final OReader reader)
									throws Exception {
			// Reading this member reports a failure on the reader and records a failure point.
			ValueUtil.fail(reader, 1);
			reader.addFailurePoint();
		}
	}
}
