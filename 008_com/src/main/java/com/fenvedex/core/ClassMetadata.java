package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.OVisitor;
import com.fenvedex.spi.OWriter;
import com.fenvedex.spi.TrackableSysType;
import com.fenvedex.spi.TrackableUserType;
import com.fenvedex.spi.Tracker;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Persistent member metadata of a type.
 */
public final class ClassMetadata implements ExNode {

	/**
	 * The size flags of the different sized member sets.
	 */
	private static final int[] sizeFlags = { 0, //
			0x00010000, //
			0x00020000, //
			0x00040400, //
			0x00080000, //
			0x00100000, //
			0x00000400, //
			0x00000800, //
	};
	/**
	 * Number of size slots, one per entry of sizeFlags; sizedMembers always has exactly this
	 * length, and index 0 uses flag 0.
	 */
	public static final int sizeCount = sizeFlags.length;

	// -----------------------------------------------------------------------
	// CLASS MEMBERS:
	// -----------------------------------------------------------------------
	/**
	 * The owner entity type.
	 */
	private final EntityType owner;

	/**
	 * Cached result for getIdSize().
	 */
	private int cachedIdSize = -1;

	/**
	 * The members that consist the key of this class.
	 */
	private final FieldSet keyMembers;

	/**
	 * The members that consist the content of this class.
	 */
	private final FieldSet contentMembers;

	/**
	 * The embeddable members.
	 */
	private final FieldSet embeddableMembers;

	/**
	 * The inverse members.
	 */
	private final FieldSet inverseMembers;

	/**
	 * The transactional members.
	 */
	private final FieldSet transactionalMembers;

	/**
	 * The version member (may be null).
	 */
	private AttributeRef versionMember;

	/**
	 * All the persistent members of this class (including inherited).
	 */
	private final AttributeRef[] allMembers;

	/**
	 * The types of all persistent members (including inherited).
	 */
	private final OType[] memberTypes;

	/**
	 * The sized members of this class, per size flag.
	 */
	private final FieldSet[] sizedMembers;

	/**
	 * The extra members of this class.
	 */
	private final FieldSet extraMembers;

	/**
	 * Lookups members by their name.
	 */
	private final ObjectMap memberMap;

	// Identifier:
	// -----------
	/**
	 * True iff this class auto-generates IDs.
	 */
	private boolean autoId;

	/**
	 * Identity generator of this class (may be inherited).
	 */
	private GEN identityGenerator;

	/**
	 * Generators that run at persist time.
	 */
	private GeneratorChain persistTimeGenerators;

	/**
	 * Generators that run at commit time.
	 */
	private GeneratorChain commitTimeGenerators;

	/**
	 * Id-class for this hierarchy - may be null (inherited from the super
	 * type metadata).
	 */
	private Class idClass;

	/**
	 * A constructor for instantiating Id-Class objects.
	 */
	private Constructor idConstructor;

	/**
	 * The members of the Id-Class (null if no Id-Class is defined).
	 */
	private FieldSet idMembers;

	/**
	 * The type of the single read-only key member, or null.
	 */
	private EntityType embeddedIdType;

	/**
	 * True if this type has keys and none of them is generated with a deferred
	 * auto value.
	 */
	private boolean hasIdOnPersist;

	/**
	 * True unless some key member of this type has no auto value.
	 */
	private boolean hasAscendingKey;

	/**
	 * Empty Class Metadata.
	 */
	ClassMetadata() {
		this.owner = null;
		this.keyMembers = this.contentMembers = this.embeddableMembers = FieldSet.EMPTY;
		this.inverseMembers = this.transactionalMembers = FieldSet.EMPTY;
		this.versionMember = null;
		this.memberMap = new ObjectMap(1, 1.0F);
		this.allMembers = new AttributeRef[0];
		// Stays null without harm: allMembers is empty, so a metadata inheriting from this one
		// takes the inheritedNO == 0 path and never copies memberTypes.
		this.memberTypes = null;
		this.sizedMembers = new FieldSet[sizeCount];
		// Every slot gets the shared empty set, so hasSizedMembers and the inherited filter below
		// never meet a null entry.
		for (int i = sizedMembers.length; i-- > 0;) {
			this.sizedMembers[i] = FieldSet.EMPTY;
		}
		this.extraMembers = FieldSet.EMPTY;
	}

	/**
	 * Creates a ClassMetadata instance for a given EntityType, inheriting the
	 * metadata of its super type. identityGenerator is used as the identity
	 * generator, unless inherited by this type.
	 */
	ClassMetadata(EntityType owner, ClassMetadata inheritedMetadata, GEN identityGenerator) {
		// inheritedMetadata is dereferenced unconditionally, so a hierarchy root must pass an
		// instance such as the empty metadata, never null.
		this.owner = owner;

		// Inherit General Metadata:
		// -------------------------
		this.autoId = inheritedMetadata.autoId;
		// The inherited chains are the tails of the local ones: addGenerator prepends new links,
		// so local generators run before inherited ones and the super type's chain objects are
		// left as they were.
		this.commitTimeGenerators = inheritedMetadata.commitTimeGenerators;
		this.persistTimeGenerators = inheritedMetadata.persistTimeGenerators;
		this.hasIdOnPersist = inheritedMetadata.hasIdOnPersist;
		this.hasAscendingKey = inheritedMetadata.hasAscendingKey;

		// Inherit ID-Class:
		// -----------------
		this.idClass = inheritedMetadata.idClass;
		this.idConstructor = inheritedMetadata.idConstructor;
		this.idMembers = inheritedMetadata.idMembers;

		// Prepare Arrays:
		// ---------------
		MemberDef[] fields = owner.getTypeDef().getMemberDefs();
		int fieldNO = fields.length;
		int inheritedNO = inheritedMetadata.allMembers.length;
		// Inherited members keep their field numbers and local ones follow; e.g. 3 inherited and 2
		// local members give 5 slots, with the local ones at indexes 3 and 4.
		int allNO = inheritedNO + fieldNO;
		this.allMembers = new AttributeRef[allNO];
		this.memberTypes = new OType[allNO];
		if (inheritedNO == 0) {
			// Capacity fieldNO + 1 keeps the map non-empty-sized even for a type with no fields.
			this.memberMap = new ObjectMap(fieldNO + 1, 0.6F);
		} else {
			this.memberMap = new ObjectMap(inheritedMetadata.memberMap);
			System.arraycopy(inheritedMetadata.allMembers, 0, this.allMembers, 0, inheritedNO);
			System.arraycopy(inheritedMetadata.memberTypes, 0, this.memberTypes, 0, inheritedNO);
		}

		// Declare all local members to the types:
		// ---------------------------------------
		TypeManager manager = owner.getTypeManager();
		boolean direct = owner.isDirectAccess();
		int modes = 0;
		int flags = 0;

		AttributeRef[] localRefs = new AttributeRef[fieldNO];
		// Iterates from last to first; since each generator is prepended, local generators end up
		// chained in declaration order (fields 0,1,2 give 0 -> 1 -> 2 -> inherited).
		for (int fi = fieldNO; fi-- > 0;) {
			MemberDef memberDef = fields[fi];

			// Get declared type:
			// ------------------

			// Try to get the type if resolved:
			OType declaredType;
			// A member whose type cannot be resolved still gets an accessor, typed as Object,
			// instead of failing the whole metadata.
			try {
				declaredType = manager.typeOf(memberDef);
			} catch (RuntimeException error) {
				// Failed to resolve type:
				declaredType = manager.getObjectType();
			}

			// Get Value Type:
			OType valueType;
			// A default alias overrides both the declared type and the element type of a
			// container.
			String alias = memberDef.getDefaultAlias();
			if (alias != null) {
				// Use aliased member type:
				valueType = manager.getTypeByName(alias);

			} else {
				// Use declared type as the value type when possible:
				if (declaredType instanceof ContainerType) {
					// Extract the value type on containers:
					valueType = ((ContainerType) declaredType).getValueType();
				} else {
					// Use the declared type as the value type:
					valueType = declaredType;
				}
			}

			// Create Accessor:
			// ----------------
			AttributeRef accessor;
			// Direct access always uses a plain field reference; otherwise a persistent member
			// gets a property accessor and the rest a type-specific accessor.
			if (direct) {
				accessor = new AttributeRef();
			} else if (memberDef.isPersistent()) {
				accessor = new AttributeRef.PropertyAccessor();
			} else {
				// Accessor for the member type:
				accessor = AttributeRef.create(declaredType);
			}

			// Initialize Accessor:
			// --------------------
			int index = inheritedNO + fi;
			// This index is the field number that getMember and memberTypes use.
			accessor.init(owner.getSysType(), memberDef, index, declaredType, valueType);
			accessor.resolve();

			// Store the new member:
			// ---------------------
			memberMap.put(accessor.getFieldName(), accessor);
			this.allMembers[index] = accessor;
			this.memberTypes[index] = accessor.getType();
			localRefs[fi] = accessor;

			// Modify Member Sets:
			// -------------------
			modes |= (1 << memberDef.getMode());
			flags |= memberDef.getFlags();

			// Handle Generator (if needed):
			// -----------------------------
			Object value = memberDef.getValue();
			if (value instanceof AutoValue) {
				addGenerator(owner, accessor, (AutoValue) value, identityGenerator);
			}
		}

		// Create Member Sets:
		// -------------------

		// Key Members:
		if ((modes & 2) != 0) {
			// Local key members are merged with the inherited ones; without local keys the
			// inherited set is reused unchanged.
			this.keyMembers = FieldSet.filter(localRefs, modes, flags, 2, 0, false,
					inheritedMetadata.keyMembers, false);
		} else {
			this.keyMembers = inheritedMetadata.keyMembers;
		}

		// Version Member:
		if ((modes & 4) != 0) {
			// Only the first local version member is kept; any others with the same mode are
			// ignored.
			FieldSet verSet = FieldSet.filter(localRefs, modes, flags, 4, 0, false, FieldSet.EMPTY,
					false);
			// getFields() is non-empty here because bit 4 in modes means at least one local member
			// has that mode.
			this.versionMember = verSet.getFields()[0];
		} else {
			this.versionMember = inheritedMetadata.versionMember;
		}

		// Content Members:
		this.contentMembers = FieldSet.filter(localRefs, modes, flags, 8, 0, false,
				inheritedMetadata.contentMembers, false);

		// Inverse Members:
		this.inverseMembers = FieldSet.filter(localRefs, modes, flags, 16, 0, false,
				inheritedMetadata.inverseMembers, false);

		// Transactional Members:
		this.transactionalMembers = FieldSet.filter(localRefs, modes, flags, 32, 0, false,
				inheritedMetadata.transactionalMembers, false);

		// Prepare setters and getters:
		// ----------------------------
		if (!owner.isDirectAccess()) {
			// Property accessors are re-resolved after all member sets exist, so the sets and
			// allMembers refer to the resolved references.
			FieldSet.resolveAll(this.allMembers);
			if (this.versionMember != null) {
				// resolve may return a different reference, so the field is reassigned rather than
				// resolved in place.
				this.versionMember = FieldSet.resolve(this.versionMember);
			}
			keyMembers.resolveFields();
			contentMembers.resolveFields();
			inverseMembers.resolveFields();
			transactionalMembers.resolveFields();
		}

		// Extract EmbeddedType fields:
		ObjectList embeddables = new ObjectList(4);
		// Scans contentMembers, which already includes the inherited content members, so
		// embeddables of super types are covered too.
		for (AttributeRef att : contentMembers.getFields()) {
			if (att.getType().isEmbeddable()) {
				embeddables.add(att);
			}
		}
		if (embeddables.isEmpty()) {
			embeddableMembers = FieldSet.EMPTY;
		} else {
			AttributeRef[] embs = new AttributeRef[embeddables.size()];
			embeddables.toArray(embs);
			embeddableMembers = new FieldSet(embs);
		}

		// Sized Members:
		this.sizedMembers = new FieldSet[sizeCount];
		// 0x1A is bits 2, 8 and 16, i.e. key, content and inverse modes as set in modes above.
		int mask = 0x0000001A;
		for (int i = 0; i < sizedMembers.length; i++) {
			// Embedded types never get sized members, whatever their member flags.
			if (owner.isEmbedded()) {
				// No sized members for embedded types
				sizedMembers[i] = FieldSet.EMPTY;
			} else {
				// Each slot combines local members carrying that slot's size flag with the
				// inherited set of the same slot.
				sizedMembers[i] = FieldSet.filter(localRefs, modes, flags, mask, sizeFlags[i], true,
						inheritedMetadata.sizedMembers[i], true);
			}
		}

		// Extra Members:
		this.extraMembers = FieldSet.filter(localRefs, modes, flags, mask, 0x00000004, false,
				inheritedMetadata.extraMembers, false);

		// Generators:
		// -----------
		if (this.identityGenerator == null) {
			// Inherit.
			this.identityGenerator = inheritedMetadata.identityGenerator;
		}

		// Post-process ID-Class/Key:
		resolveIdClass(owner);
	}

	/**
	 * Registers the value generator of an auto value member.
	 */
	private void addGenerator(EntityType owner, AttributeRef member, AutoValue autoVal, GEN idGenerator) {
		TypeManager manager = owner.getTypeManager();
		int mode = autoVal.getStrategy();

		// Resolve kind of auto-value:
		String value = autoVal.getGeneratorName();
		if (value != null) {
			mode = 4;
		}
		switch (mode) {
		case 2: {
			// Assign the identity sequence:
			if (identityGenerator == null) {
				if (idGenerator == null) {
					idGenerator = manager.createIdentitySequence(owner, 0);
				}
				identityGenerator = idGenerator; // Set or inherit!
			}
			commitTimeGenerators = new GeneratorChain(member, identityGenerator, commitTimeGenerators);
			break;
		}

		case 3:
		case 4: {
			GEN generator = manager.getTypeSession().createGenerator(value, member);
			persistTimeGenerators = new GeneratorChain(member, generator, persistTimeGenerators);
			break;
		}

		default: {
			commitTimeGenerators = new GeneratorChain(member, manager.getAutoSequence(), commitTimeGenerators);
			autoId = true;
			break;
		}
		}
	}

	/**
	 * Resolve idClass (if defined, extracted or inherited) to a final value.
	 * Also sets the id related flags.
	 */
	void resolveIdClass(EntityType owner) {
		AttributeRef[] keys = keyMembers.getFields();
		int keyNO = keys.length;

		// Get embedded Id-Class/Key type:
		if (keyNO == 1 && keys[0].getMemberDef().isReadOnly()) {
			// A single read-only key is treated as an embedded id; its type must be an EntityType
			// or this cast throws.
			embeddedIdType = (EntityType) keys[0].getType();
			owner.getTypeManager().registerIdClass(embeddedIdType.getSysType(), owner);
		}

		// Starts true whenever there is a key and is cleared below by any deferred auto value.
		hasIdOnPersist = keyNO > 0;
		hasAscendingKey = true; // Has ascending keys.

		// Force auto id when no key is defined:
		if (keyNO == 0 && !owner.getTypeDef().isEmbeddable()) {
			// A non-embeddable type without key members is always given an auto id.
			autoId = true;
		}

		for (AttributeRef member : keys) {
			MemberDef mDef = member.getMemberDef();
			// A key member's value must be null or an AutoValue; any other value throws
			// ClassCastException here.
			AutoValue autoVal = (AutoValue) mDef.getValue();

			// A single key member without an auto value clears hasAscendingKey for the whole type.
			if (autoVal == null) {
				// Key is not auto generated:
				hasAscendingKey = false;

			} else {
				if (autoVal.isDeferred()) {
					// Key is generated later:
					hasIdOnPersist = false;
				}
			}
		}

		// Resolve Id-Class (if defined):
		// ------------------------------
		String className = owner.getTypeDef().getIdClassName();
		if (className != null) {
			// Try to load class:
			try {
				TypeManager manager = owner.getTypeManager();
				// On a load failure the error is ignored and idClass keeps the value inherited
				// from the super type.
				idClass = manager.loadSysClass(className);
				idConstructor = TypeHelper.getConstructorChecked(idClass, false);
				manager.registerIdClass(idClass, owner);
			} catch (ClassLoadException e) {
				InternalException.ignore(e);
			}

			// Create defined Id-Class:
			// ------------------------
			if (idClass != null) {
				// Id-Class members follow key member order, one per key, so toIdValue and
				// fromIdValue can pair them by index.
				AttributeRef[] members = new AttributeRef[keyNO];
				for (int i = 0; i < keyNO; i++) {
					AttributeRef keyMember = keys[i];
					MemberDef memberDef = keyMember.getMemberDef();
					OType type = keyMember.getType();
					AttributeRef member;
					if (memberDef.isPersistent()) {
						member = new AttributeRef.PropertyAccessor();
					} else {
						member = AttributeRef.create(type);
					}
					member.init(idClass, memberDef, i, type, type);
					try {
						member.resolve();
					} catch (UserException e) {
						// Resolution failure of an Id-Class member becomes an invalid-Id-Class
						// error carrying the original message.
						throw ErrorMessages.invalidIdClass.create(e, idClass.getName(), owner.getName())
								.withSuffix(" (" + e.getMessage() + ")");
					}
					members[i] = member;
				}
				idMembers = new FieldSet(members);
			}
		}
	}

	/**
	 * This array is shared by all the object of the class and should therefor
	 * remain un-modified.
	 */
	public AttributeRef[] getAllMembers() {
		return allMembers;
	}

	/**
	 * Returns the total id length of the key members (or of the content
	 * members of the embedded id type), at least 1.
	 *
	 * @see FieldSet#getTotalIdLength()
	 */
	public int getIdSize() {
		// Computed once; a zero total length is stored as 1, so a type with no key members reports
		// size 1.
		if (cachedIdSize < 0) {
			FieldSet set = embeddedIdType != null ? embeddedIdType.getMetadata().getContentMembers() : keyMembers;
			cachedIdSize = set.getTotalIdLength();
			if (cachedIdSize == 0) {
				cachedIdSize = 1;
			}
		}
		return cachedIdSize;
	}

	/**
	 * The members that consist the key of this class.
	 */
	public FieldSet getKeyMembers() {
		return keyMembers;
	}

	/**
	 * The members that consist the content of this class.
	 */
	public FieldSet getContentMembers() {
		return contentMembers;
	}

	/**
	 * The transactional members.
	 */
	public FieldSet getTransactionalMembers() {
		return transactionalMembers;
	}

	/**
	 * The inverse members.
	 */
	public FieldSet getInverseMembers() {
		return inverseMembers;
	}

	/**
	 * The version member (null if the class is unversioned).
	 */
	public AttributeRef getVersionMember() {
		return versionMember;
	}

	/**
	 * The extra members of this class.
	 */
	public FieldSet getExtraMembers() {
		return extraMembers;
	}

	/**
	 * Fetch an attribute by field number, whatever inherited or not.
	 */
	public AttributeRef getMember(int fieldNumber) {
		// fieldNumber must be in 0..allMembers.length - 1, inherited members first.
		return allMembers[fieldNumber];
	}

	/**
	 * Fetch an attribute descriptor by field name, whatever inherited or not.
	 */
	public AttributeRef findMember(String name) {
		return (AttributeRef) memberMap.get(name);
	}

	// Identifiers:
	// ------------

	/**
	 * True iff this class auto-generates IDs.
	 */
	public boolean isAutoId() {
		return autoId;
	}

	/**
	 * Identity generator on this class.
	 */
	public GEN getIdentityGenerator() {
		return identityGenerator;
	}

	/**
	 * Determines whether or not there is a commit time generator.
	 */
	public boolean hasCommitTimeGenerator() {
		return commitTimeGenerators != null;
	}

	/**
	 * Runs the persist time generators on the given object.
	 */
	public void generatePersistTime(Object object) {
		runGenerators(persistTimeGenerators, object);
	}

	/**
	 * Runs the commit time generators on the given object.
	 */
	public void generateCommitTime(Object object) {
		if (commitTimeGenerators != null) {
			TypeManager typeManager = owner.getTypeManager();
			// Commit-time generation of all types sharing this type manager runs one object at a
			// time.
			synchronized (typeManager) {
				runGenerators(commitTimeGenerators, object);
			}
		}
	}

	/**
	 * Generate id/version on all generators of given object.
	 */
	private void runGenerators(GeneratorChain generators, Object object) {
		// A null chain runs nothing.
		while (generators != null) {
			generators.generate(object);
			generators = generators.getNext();
		}
	}

	/**
	 * True if entities of this type have keys whose values are known on
	 * persist.
	 */
	public boolean hasIdOnPersist() {
		return hasIdOnPersist;
	}

	/**
	 * True unless some key member of this type has no auto value.
	 */
	public boolean hasAscendingKey() {
		return hasAscendingKey;
	}

	/**
	 * The Id-Class for this type hierarchy or null if such class is not
	 * defined.
	 */
	public Class getIdClass() {
		return idClass;
	}

	/**
	 * The system type of the embedded id type, or the Id-Class (may be null).
	 */
	public Class getIdSysType() {
		if (embeddedIdType != null) {
			return embeddedIdType.getSysType();
		}
		return idClass;
	}

	/**
	 * The members of the Id-Class - if idClass is defined (otherwise, this
	 * field is null).
	 */
	public FieldSet getIdMembers() {
		return idMembers;
	}

	/**
	 * Initializes the key fields of o with appropriate values from v.
	 */
	public boolean populateObject(Object o, VAL v, DetachingContext context) {
		if (embeddedIdType != null) {

			// Embedded ID type as key member:
			Object idObj = embeddedIdType.newInstance();
			getKeyMembers().getFields()[0].setReference(o, idObj);
			return embeddedIdType.getMetadata().getContentMembers().matches(idObj, false, v, owner, context);
		} else {
			// Get the ID fields:
			// ------------------
			return getKeyMembers().matches(o, false, v, owner, context);
		}
	}

	/**
	 * Returns the identifier value of the given object (null if its embedded
	 * id is null).
	 */
	public VAL getIdValue(Object o) {
		if (embeddedIdType != null) {

			// Embedded ID type as key member:
			AttributeRef[] mem = getKeyMembers().getFields();
			Object idObj = mem[0].getReference(o);
			if (idObj == null) {
				return null; // Null ID.
			}
			o = idObj;
			return embeddedIdType.getMetadata().getContentMembers().getValue(o);

		}

		// Get the ID fields:
		// ------------------
		return getKeyMembers().getValue(o);
	}

	/**
	 * True iff some key member value in this object is not a default value.
	 */
	public boolean isIdIncomplete(Object object) {
		AttributeRef[] mem = getKeyMembers().getFields();
		for (AttributeRef att : mem) {
			// Returns on the first non-zero key; a type with no key members gives false.
			if (!att.isZero(object)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True iff some key persistent member value in this object is not null.
	 */
	public boolean hasAnyKeySet(Object object) {
		AttributeRef[] mem = getKeyMembers().getFields();
		for (AttributeRef att : mem) {
			if (att.getReference(object) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Converts an entity object or an id object to an identifier value.
	 *
	 * @throws UserException
	 *             on invalid idObject
	 */
	public VAL toIdValue(Object idObject) {
		// Entities of this type or a subtype are checked first, so they yield their own id; a null
		// idObject throws NullPointerException.
		if (owner.getSysType().isAssignableFrom(idObject.getClass())) {

			// Internal Entity:
			// ----------------
			return getIdValue(idObject);

		} else if (embeddedIdType != null) {

			// Embedded ID Type:
			// -----------------
			if (!embeddedIdType.getSysType().isInstance(idObject)) {
				throw ErrorMessages.invalidObjectId.create(owner.getName(), idObject.getClass().getName(),
						embeddedIdType.getName());
			}
			AttributeRef[] members = embeddedIdType.getMetadata().getContentMembers().getFields();
			VAL res = null;
			for (int i = 0; i < members.length; i++) {
				Object memberValue = members[i].getReference(idObject);
				// Values are concatenated in member order starting from null, e.g. two members
				// give concat(concat(null, a), b).
				res = VAL.concat(res, members[i].toValue(memberValue));
			}
			return res;

		} else {

			// Regular Entity:
			// ---------------
			AttributeRef[] keys = keyMembers.getFields();
			int keyNO = keys.length;
			// Keyless types accept any object convertible to a plain value, reported as expecting
			// a long value otherwise.
			if (keyNO == 0) {
				try {
					return ValueUtil.toValue(idObject);
				} catch (InternalException e) {
					throw ErrorMessages.invalidObjectId.create(owner.getName(), idObject.getClass().getName(),
							"long value");
				}

			} else {

				// Must have an appropriate Id-Class:
				if (idClass == null) {

					// No ID-Class defined:
					if (keyNO > 1) {
						throw ErrorMessages.invalidObjectId.create(owner.getName(), idObject.getClass().getName(),
								"an ID class instance");
					}

				} else {
					if (!idClass.isInstance(idObject)) {
						throw ErrorMessages.invalidObjectId.create(owner.getName(), idObject.getClass().getName(),
								idClass.getName());
					}
					AttributeRef[] idmembers = idMembers.getFields();
					// Holds when idMembers was built by resolveIdClass, which creates one member
					// per key.
					InternalException.requireTrue(idmembers.length == keyNO);
					VAL res = null;
					for (int i = 0; i < keyNO; i++) {
						Object memberValue = idmembers[i].getReference(idObject);
						res = VAL.concat(res, keys[i].toValue(memberValue));
					}
					return res;
				}

				try {
					// Some single ID Object:
					// ----------------------
					AttributeRef key = keys[0]; // Only one key:
					return key.toValue(idObject);
				} catch (InternalException e) {
					throw ErrorMessages.invalidObjectId.create(owner.getName(), idObject.getClass().getName(),
							keys[0].getType().getName());
				}
			}

		}
	}

	/**
	 * Creates a new ID object from v.
	 */
	public Object fromIdValue(VAL v, DetachingContext context) {
		if (embeddedIdType != null) {

			// Entity Embedded ID Type:
			// ------------------------
			Object idObj = embeddedIdType.newInstance();
			// Strict matching (true), unlike populateObject, so a mismatching value raises an
			// invalid-id error.
			if (!embeddedIdType.getMetadata().getContentMembers().matches(idObj, true, v, owner, context)) {
				throw ErrorMessages.invalidObjectId.create(owner.getName(), embeddedIdType.getName(),
						v.getClass().getName());
			}
			return idObj;

		} else if (idClass != null) {

			// Entity ID-Class:
			// ----------------
			Object idObj = TypeHelper.instantiate(idConstructor);
			if (!idMembers.matches(idObj, true, v, owner, context)) {
				throw ErrorMessages.invalidObjectId.create(owner.getName(), idClass.getName(), v.getClass().getName());
			}
			return idObj;
		}

		// Simple value:
		// -------------
		return v.toObject();
	}

	// Object Detach / Content Reader / Writer:
	// ----------------------------------------

	/**
	 * Resets the content members of the given object.
	 */
	void detachContent(Object object) {
		contentMembers.resetValue(object);
	}

	/**
	 * True iff this class has SizedMembers of given size.
	 */
	public boolean hasSizedMembers(int sizeIndex) {
		return !sizedMembers[sizeIndex].isEmpty();
	}

	/**
	 * Visits the sized members of the given size index.
	 */
	void visitSized(Object object, OVisitor visitor, int sizeIndex) {
		sizedMembers[sizeIndex].collectValues(object, visitor);
	}

	/**
	 * Initializes the inverse members and handles embedded objects
	 * recursively.
	 */
	public void trackReferences(Object object, Object root, Tracker tracker, TypeManager typeManager,
			AbstractQueryExecutor queryExec) {

		// Handle Inverse References:
		if (inverseMembers != null) {
			AttributeRef[] refs = inverseMembers.getFields();
			if (refs != null) {
				for (AttributeRef inverseRef : refs) {
					inverseRef.initValue(object, tracker, queryExec);
				}
			}
		}

		// Handle Embeddable Members:
		AttributeRef[] embeddables = embeddableMembers.getFields();
		for (AttributeRef embeddable : embeddables) {
			Object embeddedObject = embeddable.getReference(object);
			if (embeddedObject != null) {

				// Handle the embedded object:
				OType embedType = typeManager.typeOf(embeddedObject);
				// Embedded objects are tracked recursively with the same root.
				if (embedType instanceof EntityType) {
					ClassMetadata metadata = ((EntityType) embedType).getMetadata();
					if (metadata != null) {
						metadata.trackReferences(embeddedObject, root, tracker, typeManager, queryExec);
					}
				}
			}
		}
	}

	/**
	 * Detaches the trackers associated to embedded objects and containers so
	 * that future changes will not update them.
	 */
	public void detachTrackers(Object object) {
		AttributeRef[] members = contentMembers.getFields();
		for (AttributeRef member : members) {
			Object value = member.getReference(object);
			if (value instanceof TrackableUserType) {
				detachUserTracker(value);
			} else if (value instanceof TrackableSysType) {
				TrackableSysType container = (TrackableSysType) value;
				// Only containers still attached are processed; entity and tracker are cleared
				// before their elements are detached.
				if (container.__odbGetTracker() != null) {
					// Detach the container from the object and trackers:
					container.__odbSetEntity(null);
					container.__odbSetTracker(null);

					// Detach the elements of the container:
					if (value instanceof Collection) {
						Iterator iter = ((Collection) value).iterator();
						while (iter.hasNext()) {
							detachSysTracker(iter.next());
						}
					} else if (value instanceof Map) {
						Iterator<Map.Entry> iter = ((Map) value).entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = iter.next();
							detachSysTracker(entry.getKey());
							detachSysTracker(entry.getValue());
						}
					}
				}
			}
		}
	}

	/**
	 * Detaches an embedded object from its embedded tracker.
	 */
	private void detachUserTracker(Object embedded) {
		TrackableUserType trackable = (TrackableUserType) embedded;
		Tracker tracker = trackable.__odbGetTracker();
		if (tracker instanceof EmbeddedTracker) {
			// Detach embedded object from tracker and vice-verse:
			trackable.__odbSetTracker(null);
			((EmbeddedTracker) tracker).detach();
		}
	}

	/**
	 * Detaches the tracker of a container element if it is a trackable user
	 * object.
	 */
	private void detachSysTracker(Object object) {
		if (object instanceof TrackableUserType) {
			detachUserTracker(object);
		}
	}

	/**
	 * Writes object content (persistent member values) to the output writer.
	 */
	void writeContent(Object object, boolean authorContentWriter, OWriter writer) {
		if (authorContentWriter) {

			// Use trackable interface:
			TrackableUserType trackable = (TrackableUserType) object;
			// The trackable path receives memberTypes while readContent passes allMembers to the
			// matching read call.
			trackable.__odbWriteContent(memberTypes, writer);

		} else {

			// Write values directly:
			contentMembers.writeValue(object, writer);
		}
	}

	/**
	 * Reads the object content (persistent member values) from the input
	 * reader.
	 */
	void readContent(Object object, boolean authorContentReader, OReader reader) {
		if (authorContentReader) {

			// Use trackable interface:
			TrackableUserType trackable = (TrackableUserType) object;
			trackable.__odbReadContent(allMembers, reader);

		} else {

			// Read values directly:
			contentMembers.readValue(object, reader);
		}
	}

	// ExNode Interface
	// ----------------
	/** Describes this object as an element tree */
	public ElementNode describe() {
		ElementNode res = new ElementNode("Members", null);

		// All Members:
		res.addList("All", allMembers);

		// Key/Content/Inverse/Transactional members:
		keyMembers.addTo(res, "Key");
		contentMembers.addTo(res, "Content");
		inverseMembers.addTo(res, "Inverse");
		transactionalMembers.addTo(res, "Transactional");

		// Version member:
		if (versionMember != null) {
			res.addChild(versionMember.toElement().withName("Version"));
		}

		// Id/ID-Class:
		ElementNode idNode = new ElementNode("Id", null);
		if (idClass != null) {
			idNode.addAttribute("Id-Class", idClass.getName());
			idMembers.addTo(idNode, "Members");
		}
		if (embeddedIdType != null) {
			idNode.addAttribute("Embedded-Id-Type-Id", embeddedIdType.getId());
		}
		idNode.addAttribute("Has-Id-On-Persist", hasIdOnPersist);
		idNode.addAttribute("Has-Ascending-Key", hasAscendingKey);
		res.addChild(idNode);

		// Value-Generation:
		ElementNode genNode = new ElementNode("Value-Generation", null);
		genNode.addAttribute("Auto-Id", autoId);
		if (identityGenerator != null) {
			genNode.addChild(identityGenerator.toElement().withName("Identity-Generator"));
		}
		genNode.addList("Persist-Time", GeneratorChain.toArray(persistTimeGenerators));
		genNode.addList("Commit-Time", GeneratorChain.toArray(commitTimeGenerators));
		res.addChild(genNode);

		return res;
	}

	/**
	 * Returns a descriptor tree for the type metadata.
	 */
	public DescriptorNode2 toLogTree() {
		DescriptorNode2 node = new DescriptorNode2("members");

		// Add key/content/inverse/transactional members:
		if (!keyMembers.isEmpty()) {
			node.addChild(keyMembers.toDescriptor("key"));
		}
		if (!contentMembers.isEmpty()) {
			node.addChild(contentMembers.toDescriptor("content"));
		}
		if (!inverseMembers.isEmpty()) {
			node.addChild(inverseMembers.toDescriptor("inverse"));
		}
		if (!transactionalMembers.isEmpty()) {
			node.addChild(transactionalMembers.toDescriptor("transactional"));
		}

		// Add Version member:
		if (versionMember != null) {
			node.addNode("version").addChild(versionMember.toDescriptor(0));
		}

		// Generators:
		DescriptorNode2 genNode = node.addNode("generation");
		genNode.setAttribute("doesUseAutoId", autoId);
		if (identityGenerator != null) {
			DescriptorNode2 idGenNode = genNode.addNode("identity");
			idGenNode.addChild(identityGenerator.toDescriptor());
		}
		if (persistTimeGenerators != null) {
			DescriptorNode2 persistNode = genNode.addNode("persist");
			persistTimeGenerators.describeTo(persistNode);
		}
		if (commitTimeGenerators != null) {
			DescriptorNode2 commitNode = genNode.addNode("commit");
			commitTimeGenerators.describeTo(commitNode);
		}

		// Add Id-Class/Key:
		DescriptorNode2 idNode = node.addNode("id");
		if (idClass != null) {
			idNode.setAttribute("idClass", idClass.getName());
			idNode.addChild(idMembers.toDescriptor("members"));
		}
		if (embeddedIdType != null) {
			idNode.setAttribute("embeddedIdTypeId", embeddedIdType.getId());
		}
		idNode.setAttribute("hasIdOnPersist", hasIdOnPersist);
		idNode.setAttribute("hasAscendingKey", hasAscendingKey);

		return node;
	}

}
