package com.fenvedex.core;

import com.fenvedex.spi.OType;
import com.fenvedex.spi.Trackable;
import com.fenvedex.spi.TrackableSysType;
import com.fenvedex.spi.TrackableUserType;
import com.fenvedex.spi.Tracker;

import java.lang.reflect.Array;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.spi.PersistenceUnitInfo;

/**
 * A <code>TypeManager</code> manages all known meta-data and type information for a Persistence Unit.
 */
final public class TypeManager extends TypeManagerBase {

	/** Names of non-enhanced types that have already been reported. */
	static private ObjectSet enhancementWarnings;

	/** Source of the type definitions. */
	final private MetadataSource metadataSource;

	/** Source of the global metadata and of named queries. */
	final private EntityMetadataBuilder schemaSource;

	/** The active type building session, or <code>null</code>. */
	private TypeSession typeSession;

	/** Number of type definitions that were available at the last build. */
	int knownFieldCount;

	/** Indicates that this type manager was created as a copy of another type manager. */
	final private boolean isCopy;

	/** Number of type builds that modified the schema. */
	private int mutationCount;

	/** A reference to the <code>Config</code> data-structure for quick access of config data. */
	private Config config;

	/** The reflection mode: 1 - error, 2 - warning, 3 - ignore, 4 - force. */
	private int reflectionMode;

	/** Indicates that tracking is enabled. */
	private boolean trackingEnabled;

	/** Indicates that the Enhanced mode is active. */
	private boolean enhancedMode;

	/** Indicates that a full scan of the types has been completed (see #ensureInitialized). */
	private boolean queriesCompleted;

	/** Reference to the ErrorHandler object for convenience. */
	final private ErrorHandler errorHandler;

	/** The root type, returned for a <code>null</code> type name. */
	private EntityType objectType;

	/** Quick access to types by their extended system type keys. */
	private ObjectMap sysTypeMap;

	/** Quick access to type by their id. */
	private IntObjectMap typeIdMap;

	/** Quick access to types by their names. */
	private ObjectMap nameTypeMap;

	/** Entity-types mapped by their local names, for type resolution. */
	private ObjectMap
			simpleNameTypeMap;

	/** Quick access to some types by their id-class. */
	private ObjectMap idClassMap;

	/**
	 * Holds a cache of type comparison results: the information that rhs-type is sub-type of
	 * lhs-type: lhsTypeId << 32 | rhsTypeId --> Boolean.
	 */
	private LongObjectMap comparisonCache;

	/** The default sequence of auto-assigned ids. */
	final private SequenceGenerator autoSequence;

	/** Identity sequences by name. */
	private ObjectMap
			sequenceMap;

	/** Map of all named query definitions. */
	private ObjectMap queryMap;

	/** The mapping name used to look up named queries. */
	final private String mapping;

	/** The combined chain of the global listeners. */
	private HandlerChain enhancements;

	/** Listener instances by class name. */
	private ObjectMap enhancementCache;

	/**
	 * Initialize a new Type-manager.
	 */
	public TypeManager(MetadataSource metaDataProvider, ClassLoader clsLoader, EntityMetadataBuilder schemaSource, PersistenceUnitInfo info, String mapping, ErrorHandler errorHandler, boolean isCopy) {
		// The class resolver is built from the given loader; the copy constructor passes the
		// source type manager itself as that loader.
		super(new ClassResolver(clsLoader));

		// configuration
		this.config = metaDataProvider.getConfig();
		// The reflection mode string is parsed before any type is registered, because
		// checkEnhanced consults it during builds.
		setReflectionMode(config.reflectionMode);
		this.trackingEnabled = config.trackingEnabled;
		this.enhancedMode = config.enhancedMode;

		// save reference to source data
		this.metadataSource = metaDataProvider;
		// The auto sequence must exist before buildTypes runs, since type building may request it
		// through getSequence("$auto").
		this.autoSequence = new SequenceGenerator(this, "$auto", 22, 0, 1);
		this.schemaSource = schemaSource;

		this.mapping = mapping;

		this.errorHandler = errorHandler;

		this.isCopy = isCopy;

		// Built-in types are registered before the first build, so user types that refer to
		// primitives, strings or dates resolve to these handlers instead of being built.
		initTypes();

		// An initial incremental build with no requested type: it loads definitions beyond
		// knownFieldCount, which is zero here, so every available definition is considered.
		buildTypes(false, null, null);
	}

	/**
	 * Initialize a new Type-manager based on another source type-manager.
	 */
	public TypeManager(TypeManager source) {
		// A copy shares the metadata source, schema source, mapping and error handler of the
		// source, but builds its own type maps from scratch; the source itself serves as the class
		// loader.
		this(source.metadataSource, source, source.schemaSource, null, source.mapping, source.errorHandler, true);
	}

	/**
	 * Do the common initialization - on instance attributes and built-in types.
	 */
	public void initTypes() {
		// The root type is created first because registerType compares every entity type against
		// it to keep it out of the name maps.
		this.objectType = new EntityType(this);

		// allocate internal collections
		this.sysTypeMap = new ObjectMap(101, 0.5f);
		this.typeIdMap = new IntObjectMap(101, 0.5f);
		this.nameTypeMap = new ObjectMap(51, 0.5f);
		this.simpleNameTypeMap = new ObjectMap(31, 0.5f);
		this.idClassMap = new ObjectMap(11, 0.5f);
		this.comparisonCache = new LongObjectMap(31, 0.5f);
		this.sequenceMap = new ObjectMap(11, 0.5f);
		this.queryMap = new ObjectMap(11, 0.5f);
		this.enhancementCache = new ObjectMap(11, 0.5f);

		// The query map is guarded but the enhancement cache is not.
		this.sysTypeMap.enableGuard();
		this.typeIdMap.enableGuard();
		this.nameTypeMap.enableGuard();
		this.simpleNameTypeMap.enableGuard();
		this.idClassMap.enableGuard();
		this.comparisonCache.enableGuard();
		this.sequenceMap.enableGuard();
		this.queryMap.enableGuard();

		// Registration order decides nothing about lookup, but each handler's companion type is
		// registered right after it by registerBuiltinType.
		registerBuiltinType(new BooleanTypeHandler());

		registerBuiltinType(new ByteTypeHandler());
		registerBuiltinType(new CharTypeHandler());
		registerBuiltinType(new ShortType());
		registerBuiltinType(new IntTypeHandler());
		registerBuiltinType(new LongReader());

		registerBuiltinType(new FloatTypeHandler());
		registerBuiltinType(new DoubleTypeHandler());

		registerBuiltinType(new BigNumberTypeHandler().getCompanionType());
		registerBuiltinType(new DecimalTypeHandler().getCompanionType());

		registerBuiltinType(new StringType());

		// The object type is registered only by id and ext-sys-type; it is excluded from
		// nameTypeMap and simpleNameTypeMap.
		registerType(objectType);
		// Dates use negative built-in ids (-30 to -35); only the companion type of each handler is
		// registered, with its own companion.
		registerBuiltinType(new DateTypeHandler(-30, Date.class, this).getCompanionType());
		registerBuiltinType(new DateTypeHandler(-35, Calendar.class, this).getCompanionType());
		registerBuiltinType(new DateTypeHandler(-32, java.sql.Date.class, this).getCompanionType());
		registerBuiltinType(new DateTypeHandler(-33, Time.class, this).getCompanionType());
		registerBuiltinType(new DateTypeHandler(-34, Timestamp.class, this).getCompanionType());
	}

	/**
	 * Turns the reflection error handling mode to the given setting. Any setting other than
	 * error, warning or ignore must be force.
	 * 
	 * @param level
	 *            An enhancement constraint setting: error | warning | ignore | force
	 */
	public void setReflectionMode(String level) {
		// Matching ignores case. Anything that is not error, warning, ignore or force fails the
		// assertion, so null is rejected.
		if ("error".equalsIgnoreCase(level)) {
			reflectionMode = 1;
		} else if ("warning".equalsIgnoreCase(level)) {
			reflectionMode = 2;
		} else if ("ignore".equalsIgnoreCase(level)) {
			reflectionMode = 3;
		} else {
			InternalException.assertTrue("force".equalsIgnoreCase(level));
			reflectionMode = 4;
		}
	}

	public MetadataSource getMetadataSource() {
		return metadataSource;
	}

	public EntityMetadataBuilder getSchemaSource() {
		return schemaSource;
	}

	public TypeSession getTypeSession() {
		return typeSession;
	}

	/**
	 * Return the default sequence of auto-assigned ids.
	 */
	public SequenceGenerator getAutoSequence() {
		return autoSequence;
	}

	/**
	 * @param type
	 *            The entity-type whose identity sequence should be created.
	 * @param scope
	 *            The sequence id, or zero to allocate a new one from the active type session.
	 * @return A new sequence generator, registered by its name.
	 */
	public SequenceGenerator createIdentitySequence(EntityType type, int scope) {
		// A zero scope takes two ids from the active session's allocator, so a type session must
		// be open; outside a build typeSession is null and this throws.
		if (scope == 0)
			scope = typeSession.getIdAllocator().allocate(2);
		// Sequences are keyed by entity name plus "$identity"; a second call for the same entity
		// replaces the earlier generator in the map.
		final String name = type.getEntityName() + "$identity";
		final SequenceGenerator gen = new SequenceGenerator(this, name, scope, 0, 1);
		this.sequenceMap.put(name, gen);

		return gen;
	}

	/**
	 * @return A map of all identity sequences currently managed by the type-manager.
	 */
	public ObjectMap getSequenceMap() {
		return sequenceMap;
	}

	/**
	 * @param name
	 *            Sequence name.
	 * 
	 * @return The named sequence-generator which is currently managed by the type-manager, or
	 *         <code>null</code> if the given name is unknown.
	 */
	final public SequenceGenerator getSequence(String name) {
		// The auto sequence is never stored in sequenceMap, so it is answered here by name.
		if ("$auto".equals(name))
			return getAutoSequence();

		return (SequenceGenerator) sequenceMap.get(name);
	}

	/**
	 * @return The map of types by their ids.
	 */
	public IntObjectMap getTypeIdMap() {
		return typeIdMap;
	}

	public boolean supportsEnhancement() {
		return true;
	}

	public boolean isCopy() {
		return isCopy;
	}

	/**
	 * @return The configuration object.
	 */
	public Config getConfig() {
		return config;
	}

	/**
	 * @return <code>true</code> iff the reflection mode is force.
	 */
	public boolean isStrictMode() {
		return reflectionMode == 4;
	}

	/**
	 * @return <code>true</code> iff tracking is enabled.
	 */
	public boolean isTrackingEnabled() {
		return trackingEnabled;
	}

	/**
	 * @return <code>true</code> iff enhancement is enabled.
	 */
	public boolean isEnhancedMode() {
		return enhancedMode;
	}

	// -----------------------------------------------------------------------------

	/**
	 * Return a reference to the associated error-handling helper class.
	 */
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * @return The number of type builds that modified the schema.
	 */
	public int getMutationCount() {
		return mutationCount;
	}

	private synchronized OType findOrCreateType(Object key) {
		// During a build, lookups join the open session, so nested type requests are built in the
		// same pass instead of starting a new build.
		if (typeSession != null) {
			return typeSession.buildType(key);
		}
		return buildTypes(false, null, key);
	}

	/**
	 * Performs a full build of all types, once.
	 */
	public synchronized void ensureInitialized(String name) {
		// Only the first call does a full bound build; later calls return at once even with a
		// different name.
		if (!queriesCompleted) {
			buildTypes(true, name, null);
			queriesCompleted = true;
		}
	}

	/**
	 * Builds types from the type definitions of the metadata source and then refreshes the
	 * derived information (subtype ids, named queries and listeners).
	 * 
	 * @return the type built for <code>sysType</code>, or <code>null</code>.
	 */
	public synchronized OType buildTypes(boolean boundOnly, String typeName, Object sysType) {
		// A full or targeted build reloads all definitions (offset 0); a plain rebuild only asks
		// for definitions after the knownFieldCount already seen.
		TypeDefinition typeDefs = metadataSource.loadTypeDefinition(boundOnly || sysType != null ? 0 : knownFieldCount);
		// A null result means there is nothing new, and the derived data below is not recomputed.
		if (typeDefs == null)
			return null;

		this.knownFieldCount = typeDefs.getEntries().length;
		this.typeSession = new TypeSession(this, typeDefs);
		boolean completed = false;
		OType type = null;
		try {
			typeSession.begin();
			if (boundOnly) {
				typeSession.buildAll(typeName);
			} else if (sysType != null) {
				// A type may already have been registered under this key, so the map is checked
				// before building.
				type = (OType) sysTypeMap.get(sysType);
				if (type == null) {
					type = typeSession.buildType(sysType);
				}
			}
			completed = true;
		} finally {
			// end() runs even when building throws, and commits only when completed is true; a
			// true result counts as a schema mutation.
			if (typeSession.end(completed)) {
				mutationCount++;
			}
			// Clearing the session reopens the path where lookups start their own builds.
			typeSession = null;
		}

		// compute the subtype ids of all known entity types
		computeSubtypeIds();

		initQueries();

		initEnhancements();
		
		// verify the resulting model
		new TypeVerifier(this).verify();

		return type;
	}

	/**
	 * Registers the given builtin type, and also its companion type, if any.
	 */
	private void registerBuiltinType(BaseTypeHandler type) {
		registerType(type);
		final BaseTypeHandler arr = type.getCompanionType();
		if (arr != null) {
			registerType(arr);
		}
	}

	/**
	 * Registers the given type instance. Entity types other than the object-type are also
	 * registered by their class names and by their entity names. An entity name that is shared
	 * by types of different classes is mapped to a list of these types.
	 * 
	 * @param type -
	 *            the new type instance.
	 */
	public void registerType(OType type) {
		// register by type-id
		typeIdMap.put(type.getId(), type);

		// Only entity types reach the name maps; built-in types are found by id and ext-sys-type
		// only.
		if (type instanceof EntityType && type != objectType) {
			String typeName = type.getName();
			nameTypeMap.put(typeName, type);
			String name1 = ((EntityType) type).getEntityName();
			Object typeOrTypesList = simpleNameTypeMap.get(name1);
			// A repeated entity name of the same class replaces the entry; a name shared by
			// different classes turns into a list, which findUserType reports as ambiguous.
			if (typeOrTypesList == null
					|| (typeOrTypesList instanceof OType && ((OType) typeOrTypesList).getSysType() == type.getSysType())) {
				simpleNameTypeMap.put(name1, type);
			} else {
				ObjectList types = null;
				if (!(typeOrTypesList instanceof ObjectList)) {
					types = new ObjectList(4);
					types.add(typeOrTypesList);
					simpleNameTypeMap.put(name1, types);
				} else {
					types = (ObjectList) typeOrTypesList;
				}
				types.add(type);
			}
		}

		registerExtSysType(type);
	}

	/**
	 * Registers the type by its ext-sys-type key, if it has one.
	 * 
	 * @param type -
	 *            the type to register with the sysTypeMap
	 */
	public void registerExtSysType(OType type) {
		Object key = type.getExtSysType();
		if (key != null)
			sysTypeMap.put(key, type);
	}

	/**
	 * Puts the given entity type as the id class for it.
	 * 
	 * @param cls -
	 *            the id-class
	 * @param type -
	 *            the entity-type with which it is associated.
	 */
	public void registerIdClass(Class cls, EntityType type) {
		// An id class already declared by the super type's id field is skipped, so a hierarchy
		// maps the class once.
		if (type.getSuperType().getIdField().getIdClass() != cls) {
			Object o = idClassMap.put(cls, type);
			if (o != null) {
				// On a second entity with the same id class the entry becomes a comma-joined
				// string of names; getIdClassType treats any non-type value as ambiguous.
				idClassMap.put(cls, o + ", " + type.getName()); // save list of entity names
			}
		}
	}

	public EntityType getObjectType() {
		return objectType;
	}

	/**
	 * Returns an array with the entity types, except the object type, whose definitions match
	 * any of the given kinds.
	 * 
	 * @param kinds
	 *            Bit mask of type kinds.
	 * @return A possibly empty array of the matching types.
	 */
	public EntityType[] getUserTypes(int kinds) {
		// Kinds is a bit mask tested with AND, so a type matches when it shares any bit with the
		// mask.
		OType[] arr = getAllTypes();
		ObjectList temp = new ObjectList(arr.length);
		for (int i = 0; i < arr.length; i++) {
			OType type = arr[i];
			if (type instanceof EntityType &&
					type != objectType &&
					(((EntityType)type).getTypeDef().getKinds() & kinds) != 0) {
				temp.add(type);
			}
		}
		EntityType[] ret = new EntityType[temp.size()];
		temp.toArray(ret);
		return ret;
	}

	/**
	 * @return -
	 *         an array with all known types.
	 */
	private OType[] getAllTypes() {
		final OType[] ret = new OType[typeIdMap.size()];
		typeIdMap.valuesToArray(ret);
		return ret;
	}

	/**
	 * @return true if the schema is small - has at most 10 types that are not hidden.
	 */
	public boolean isSmallModel() {
		int sum = 0;
		EntityType[] types = getUserTypes(3);
		for (int i = 0, n = types.length; i < n; i++) {
			if (!types[i].isHidden())
				++sum;
		}
		// Equivalent to sum <= 10: for example sum 10 gives (11 >> 1) = 5, sum 11 gives 6.
		return ((sum + 1) >> 1) <= 5;
	}

	/**
	 * Return a type, given its internal type-id.
	 */
	public OType getTypeById(int id) {
		// A missing id triggers a rebuild only outside a type session; inside one, null is
		// returned to the caller.
		OType t = (OType) typeIdMap.get(id);
		if (t == null) {
			if (typeSession == null) {
				buildTypes(false, null, null);
				t = (OType) typeIdMap.get(id);
				if (t == null) {
					throw new InternalException().addDetail("typeId", id);
				}
			}
		}
		return t;
	}

	/**
	 * Return a type, given its system class or a parameterized type descriptor.
	 * 
	 * @param key
	 *            A class or a parameterized type descriptor.
	 * 
	 * @return The type for the requested key.
	 */
	public synchronized OType getType(Object key) {
		OType type;

		type = (OType) sysTypeMap.get(key);
		if (type != null)
			return type;

		// A name match on the raw class covers parameterized keys whose exact descriptor was not
		// registered.
		Class sysClass = ParameterizedSysType.getRawClass(key);
		type = (OType) nameTypeMap.get(sysClass.getName());
		if (type != null) {
			return type;
		}
		// A class name with the "objectdb." prefix is mapped to the class without it, and the
		// result is cached under the original key.
		if (sysClass.getName().startsWith("objectdb.")) {
			Object s = toManagedKey(key);
			OType realType = getType(s);
			synchronized (this) {
				sysTypeMap.put(key, realType);
			}
			return realType;
		}

		// find the base class of an enum constant class
		while (TypeHelper.isEnum(sysClass) && sysClass.getSuperclass() != Enum.class) {
			sysClass = sysClass.getSuperclass();
			key = sysClass;
		}

		// Managed containers are matched by asking each known type whether it can represent the
		// key; the first match is cached.
		if (TypeHelper.isManagedContainer(sysClass)) {
			OType[] types = getAllTypes();
			for (int i = 0; i < types.length; i++) {
				OType t = types[i];
				if (t.canRepresent(key)) {
					sysTypeMap.put(key, type = t);
					return type;
				}
			}
		}

		// find by base class
		final Class base = TypeHelper.getDateBaseType(sysClass);
		// Date subclasses resolve to the type of their date base class.
		if (base != null) {
			return getType(base);
		}

		OType newType = findOrCreateType(key);

		return newType;
	}

	/**
	 * @param type
	 *            A class, or a parameterized type descriptor, whose class name starts with
	 *            "objectdb.".
	 * @return -
	 *         the same key with the class loaded by its name without that prefix.
	 */
	public Object toManagedKey(Object type) {
		Class c = ParameterizedSysType.getRawClass(type);
		// The prefix is removed by length, so the name must really start with "objectdb.".
		c = loadSysClass(StringHelper.tail(c.getName(), "objectdb.".length()));
		if (type instanceof Class)
			return c;
		ParameterizedSysType spt = (ParameterizedSysType) type;
		return new ParameterizedSysType(c, spt.getKeyClass(), spt.getElementClass(), spt.getQualifier());
	}

	/**
	 * Get the Type object for the given type name. The given name can be a class name or an
	 * entity-name.
	 * 
	 * @param name
	 *            Name of class or entity-name.
	 * @return The corresponding type.
	 */
	public synchronized OType getTypeByName(String name) {
		// A null name stands for the root object type.
		if (name == null) {
			return objectType;
		}
		// loadSysClass throws when no class or entity is found, so the findUserType fallback here
		// runs only when getType returns null.
		OType type = getType(loadSysClass(name));
		if (type == null) {
			type = findUserType(name);
		}
		return type;
	}

	/**
	 * Resolves the entity with given entity name.
	 * 
	 * @param name
	 *            A semi-qualified or simple entity name.
	 * @return A found entity-type, or <code>null</code> if not found.
	 */
	private synchronized EntityType findUserType(String name) {
		Object typeOrTypesList = simpleNameTypeMap.get(name);
		if (typeOrTypesList != null) {
			if (typeOrTypesList instanceof ObjectList) {
				ObjectList types = (ObjectList) typeOrTypesList;
				// A name shared by entity types of several classes cannot be resolved and is
				// reported with all candidates.
				throw ErrorMessages.ambiguousEntityName.newException(name, types.toString());
			}
			return (EntityType) typeOrTypesList;
		}
		return null;
	}

	/**
	 * Get the Type object for the class of given object.
	 * 
	 * @param instance
	 *            Given object instance. Non-<code>null</code> value.
	 * @return Built type
	 */
	public synchronized OType typeOf(Object instance) {
		// use the type of the tracker, if available
		if (instance instanceof TrackableUserType) {
			// A tracked instance answers from its tracker, which avoids a class lookup and may
			// give a more specific type.
			Tracker tracker = ((Trackable) instance).__odbGetTracker();
			if (tracker != null) {
				OType type = tracker.getType();
				if (type != null) {
					return type;
				}
			}
		}
		// An indexed value is typed by the class of the value it wraps, not by its own class.
		Class instClass = instance instanceof IndexedValue ? ((IndexedValue) instance).getValueClass() : instance.getClass();
		return getType(instClass);
	}

	/**
	 * @return the type of given member definition.
	 */
	public synchronized OType typeOf(MemberDef memberDef) {
		return resolveType(memberDef.getType());
	}

	/**
	 * @param typeRef
	 *            Type-reference object.
	 * @return the type that corresponds to given TypeRef descriptor. A named type that cannot be
	 *         loaded is resolved as java.lang.Object.
	 */
	private synchronized OType resolveType(TypeRef typeRef) {
		Object sysType = typeRef.getTypeClass();

		if (typeRef instanceof ArrayType) {
			// An array type is rebuilt from its resolved component type through a zero-length
			// array instance, for example String becomes String[].
			sysType = Array.newInstance(resolveType(((ArrayType) typeRef).getComponentType()).getSysType(), 0).getClass();
		} else if (typeRef instanceof GenericTypeRef) {
			TypeRef arg = ((GenericTypeRef) typeRef).getElementType();
			// A generic reference without an element type keeps its raw class.
			if (arg != null) {
				OType argType = resolveType(arg);
				sysType = new ParameterizedSysType((Class) sysType, null, argType.getSysType(), null);
			}
		} else if (typeRef instanceof MapTypeRef) {
			MapTypeRef mtr = (MapTypeRef) typeRef;
			final TypeRef keyTypeRef = mtr.getKeyType();
			if (keyTypeRef != null) {
				OType keyType = resolveType(keyTypeRef);
				OType valueType = resolveType(mtr.getValueType());
				sysType = new ParameterizedSysType((Class) sysType, keyType.getSysType(), valueType.getSysType(), null);
			}
		} else if (typeRef instanceof StringValue2) {
			try {
				final String cn = typeRef.getTypeName();
				sysType = loadSysClass(cn);
			} catch (ClassLoadException e) {
				// cannot be loaded, set it to object
				sysType = Object.class;
			}
		}
		return getType(sysType);
	}

	/**
	 * Return the Entity object for the class of the given instance. The given object should belong to an entity type.
	 *
	 * @param instance
	 *            instance
	 * @return Built entity type
	 */
	public synchronized EntityType getEntityType(Object instance) {
		OType type = typeOf(instance);
		if (!type.isEntity())
			throw ErrorMessages.typeNotEntity.newException(type.getName());
		return (EntityType) type;
	}

	/**
	 * Given an id class, return the corresponding entity-type. If not found, the types are
	 * rebuilt once.
	 * 
	 * @param idClass -
	 *            given id class.
	 * @return The corresponding entity-type, or <code>null</code> if not found and no exception is required.
	 */
	public synchronized EntityType getIdClassType(Class idClass, boolean required) {
		Object type = idClassMap.get(idClass);
		// One rebuild is tried before reporting an unknown id class, since the entity may not have
		// been built yet.
		if (type == null) {
			buildTypes(false, null, null);
			type = idClassMap.get(idClass);
		}
		if (type instanceof EntityType)
			return (EntityType) type;
		if (!required)
			return null;
		else {
			final String idClassName = idClass.getName();
			if (type == null) {
				throw ErrorMessages.idTypeUnknown.newException(idClassName);
			} else {
				throw ErrorMessages.idTypeAmbiguous.newException(idClassName, String.valueOf(type));
			}
		}
	}

	/**
	 * Returns the sys-class of the named type. The name can be an entity name or a class name,
	 * possibly with generic parameters, which are ignored.
	 */
	public Class loadSysClass(String sysTypeName) {
		// Entity names are tried first, so an entity name hides a class of the same name.
		final OType type = findUserType(sysTypeName);
		if (type != null) {
			Class sysType = type.getSysType();
			if (sysType != null) {
				return sysType;
			}
		}

		// If this is a Parameterized type, extract the base from it.
		int idx = sysTypeName.indexOf('<');
		// Generic arguments are cut off only when the name also ends with '>', for example
		// "List<String>" gives "List".
		if (idx >= 0 && sysTypeName.endsWith(">")) {
			sysTypeName = StringHelper.head(sysTypeName, idx);
		}

		try {
			try {
				return loadClass(sysTypeName);
			} catch (ClassNotFoundException e) {
				// This entry class name is retried as HashMap$Node when it cannot be loaded.
				if ("java.util.HashMap$Entry".equals(sysTypeName)) {
					return loadClass("java.util.HashMap$Node");
				}
				throw e;
			}
		} catch (ClassNotFoundException e) { // No such entity type or standard class exist.
			Environment.log(e);
			throw Messages.newClassNotFound(sysTypeName, e);
		}
	}

	@Override
	protected Class findClass(String shortName) throws ClassNotFoundException {
		// Only known entity types get a synthetic class; any other name is reported as not found.
		OType type = (OType) nameTypeMap.get(shortName);
		if (!(type instanceof EntityType))
			throw new ClassNotFoundException(shortName);
		ClassDefinition cd = ((EntityType) type).getTypeDef();
		Environment.log("Building a synthetic Class for " + shortName);
		return buildSyntheticClass(shortName, cd, true);
	}

	/**
	 * Creates a new trackable instance for the given system class.
	 * 
	 * @param sysClass -
	 *            the system class.
	 * @return A new trackable instance that matches the requested class.
	 */
	public TrackableSysType newTrackableInstance(Class sysClass) {
		TrackableSysType trackable;
		synchronized (this) {
			try {
				// The instance is created while holding the type manager lock; any reflective
				// failure becomes an internal error.
				trackable = (TrackableSysType) getTrackableClass(sysClass).newInstance();
			} catch (Exception e) {
				throw new InternalException(e);
			}
		}
		return trackable;
	}

	/**
	 * Creates a new instance of the given class through its type.
	 */
	public <T> T newInstance2(Class<T> c) {
		return (T) getType(c).newInstance();
	}

	/**
	 * For each entity type, compute the sorted internal ids of its subtypes (including itself).
	 */
	private void computeSubtypeIds() {
		EntityType[] userTypes = getUserTypes(3);
		ObjectMap tempMap = new ObjectMap(2 * userTypes.length + 1, 0.5f); // EntityType --> IntArrayList
		for (int i = 0; i < userTypes.length; i++) { // create lists
			tempMap.put(userTypes[i], new IntArrayList(4));
		}
		// The object type receives every user type id, because every ancestor walk below ends at
		// it.
		tempMap.put(objectType, new IntArrayList(64));
		ObjectList temp = new ObjectList(8);
		for (int i = 0; i < userTypes.length; i++) { // process each 
			EntityType type = userTypes[i];
			int typeId = type.getId();
			temp.push(type);
			// Each type's id is pushed up to all its superclasses and interfaces, so every
			// ancestor's list holds all its descendants and itself.
			while (!temp.isEmpty()) { // examine the entity type and all its ancestors
				EntityType classType = (EntityType) temp.pop();
				IntArrayList supIdList = (IntArrayList) tempMap.get(classType);
				// Types outside the user list have no list and are skipped; duplicates arise when
				// an interface is reached by two paths.
				if (supIdList != null && supIdList.indexOf(typeId) < 0) {
					supIdList.add(typeId); // append id only if not exists
				}
				EntityType superType = classType.getSuperType();
				if (superType != null) {
					temp.push(superType);
				}
				final EntityType[] sub = classType.getInterfaces();
				for (int j = 0; j < sub.length; j++) {
					temp.push(sub[j]);
				}
			}
		}
		// compute array and attach to types
		for (int i = 0; i < userTypes.length; i++) { // process each 
			EntityType type = userTypes[i];
			final int[] subtypeIdsArr = ((IntArrayList) tempMap.get(type)).toArray();
			// Subtype id arrays are sorted for user types; the object type's array keeps insertion
			// order.
			Arrays.sort(subtypeIdsArr);
			type.setSubtypeIds(subtypeIdsArr);
		}
		objectType.setSubtypeIds(((IntArrayList) tempMap.get(objectType)).toArray());
	}

	/**
	 * Determine if a type is subtype of another, using the type hierarchy. Each result is
	 * cached. A type is also a subtype of itself.
	 * 
	 * @param lhsTypeId -
	 *            an id of a non-builtin type
	 * @param rhsTypeId -
	 *            an id of a non-builtin type
	 * @return <code>true</code> if <code>rhsType</code> is subtype of <code>lhsType</code>.
	 */
	public boolean isSubtype(int lhsTypeId, int rhsTypeId) {
		// Both ids form one long key: lhs in the high 32 bits, rhs in the low. A negative rhs
		// would sign-extend over the high bits.
		long key = ((long) lhsTypeId << 32) | rhsTypeId;
		Object o = comparisonCache.get(key);
		if (o != null)
			return (Boolean) o;
		// Both ids must name entity types; any other type fails the cast.
		EntityType lhsType = (EntityType) getTypeById(lhsTypeId);
		EntityType rhsType = (EntityType) getTypeById(rhsTypeId);
		boolean value = isSubtypeOf(lhsType, rhsType);
		comparisonCache.put(key, value);
		return value;
	}

	// returns true iff rhsType is a subtype of lhsType.
	private static boolean isSubtypeOf(EntityType lhsType, EntityType rhsType) {
		if (lhsType == rhsType)
			return true;
		// Interfaces of rhs are searched only when lhs is an interface; the superclass chain is
		// searched in both cases.
		if (lhsType.getTypeDef().isInterface()) {
			final EntityType[] subTypes = rhsType.getInterfaces();
			for (int i = 0; i < subTypes.length; i++) {
				final EntityType subType = subTypes[i];
				if (isSubtypeOf(lhsType, subType)) {
					return true;
				}
			}
		}
		EntityType supType = rhsType.getSuperType();
		return supType == null ? false : isSubtypeOf(lhsType, supType);
	}

	// ---------------------------------------------------------------
	// Manage named queries.

	/**
	 * Loads all named queries from the class meta-data and from the global meta-data. 
	 */
	private void initQueries() {
		// The map is rebuilt in full, so queries of removed types do not remain.
		queryMap.clear();
		final EntityType[] classTypes = getUserTypes(7);
		for (int i = 0, max = classTypes.length; i < max; i++) {
			final EntityType type = classTypes[i];
			if (type instanceof EntityType) {
				ClassDefinition cType = ((EntityType) type).getTypeDef();
				registerQueries(cType.getQueries(), cType);
			}
		}
		// Global queries are registered last, so a global query replaces a class query of the same
		// name.
		registerQueries(schemaSource.getGlobalMetaData().getQueries(), null);
	}

	private void registerQueries(QueryDefinition[] definitions, ClassDefinition ownerClass) {
		for (QueryDefinition def : definitions) {
			def.setOwner(ownerClass);
			QueryDefinition old = (QueryDefinition) queryMap.put(def.getName(), def);
		}
	}

	/**
	 * @param name
	 *            Unqualified name for the named query.
	 * @param contextType
	 *            Owner type of the named query, or null if it's a global query.
	 * 
	 * @return A non-null query definition object for the named query.
	 * 
	 * @throws UserException
	 *             if the name is unknown for the current metadata scope.
	 */
	public QueryDefinition getQuery(String name, String contextType) {
		QueryDefinition def = (QueryDefinition) queryMap.get(name);
		if (def == null) {
			// An unknown name forces the one-time full build first, and then a lookup through the
			// schema source under this mapping.
			ensureInitialized(null);
			def = (QueryDefinition) queryMap.get(name);
			if (def == null) {
				def = schemaSource.getNamedQuery(name, contextType, mapping);
			}

			if (def == null) {
				throw ErrorMessages.unknownNamedQuery.newException(name);
			}
		}
		return def;
	}

	// ---------------------------------------------------------------
	// Manage enhancements.

	/**
	 * Builds the global listener chain and prepares the callbacks of the entity types. 
	 */
	private void initEnhancements() {
		enhancements = buildEnhancements(schemaSource.getGlobalMetaData().getListeners());
		EntityType[] classTypes = getUserTypes(3);
		for (EntityType type : classTypes) {
			((EntityType)type).prepareCallbacks();
		}
	}

	/**
	 * @return -
	 *         the combined chain of the global listeners
	 */
	public HandlerChain getEnhancements() {
		return enhancements;
	}

	/**
	 * @param listenersInfo
	 *            List of listener information.
	 * @return combined chain of the given listeners.
	 */
	public HandlerChain buildEnhancements(ListenerInfo[] listenersInfo) {
		// With no listeners the shared empty chain is returned, not a new chain.
		if (listenersInfo.length == 0)
			return HandlerChain.EMPTY;

		HandlerChain chain = HandlerChain.EMPTY;
		for (ListenerInfo listener:listenersInfo) {
			chain = chain.concat(buildEnhancement(listener));
		}
		return chain;
	}

	/**
	 * @param listenerInfo
	 *            An entry of listener meta-data.
	 * @return chain of the listener's callbacks, with a cached listener instance.
	 */
	private HandlerChain buildEnhancement(ListenerInfo listenerInfo) {
		CallbackInfo[] callbacks = listenerInfo.getCallbacks();
		if (callbacks.length == 0)
			return HandlerChain.EMPTY;

		String handlerName = listenerInfo.getClassName();
		// Listener instances are cached by class name and reused across builds and across entity
		// listener lists.
		Object listener = enhancementCache.get(handlerName);
		if (listener == null) {
			Class handlerClass = loadSysClass(handlerName);
			listener = TypeHelper.instantiate(handlerClass);
			enhancementCache.put(handlerName, listener);
		}
		return new HandlerChain(listener, callbacks);
	}

	/**
	 * Handles a class that is not enhanced, according to the reflection mode.
	 */
	public void checkEnhanced(Class c) {
		// Ignore (3) and force (4) accept non-enhanced classes silently.
		if (reflectionMode >= 3)
			return;
		String clsname = c.getName();
		if (reflectionMode == 1) {
			throw ErrorMessages.typeNotEnhanced.newException(clsname);
		}
		if (reflectionMode == 2) {
			// The warning set is static, so each class is reported once per process, across all
			// type managers.
			if (enhancementWarnings == null) {
				enhancementWarnings = new ObjectSet(29, 0.5f);
			}
			if (!enhancementWarnings.contains(clsname)) {
				config.getLogManager().getLogger("type").log("Type " + clsname + " is not enhanced.");
				enhancementWarnings.add(clsname);
			}
		}
	}

	public ElementNode dumpTypes() {
		ElementNode root = new ElementNode("Type-Manager", null);
		OType[] types = getAllTypes();
		ArrayUtil.sort(types);
		for (int i = 0; i < types.length; i++) {
			root.addChild(((TypeBase) types[i]).toExNode());
		}
		return root;
	}

	public DescriptorNode2 toLogNode() {
		DescriptorNode2 root = new DescriptorNode2("typeManager");
		DescriptorNode2 types = root.createChild("types");
		DescriptorNode2 misc = root.createChild("misc");

		root.setAttribute("reflectionMode", reflectionMode);
		root.setAttribute("fullScanCompleted", queriesCompleted);
		root.setAttribute("mapping", mapping);

		OType[] allTypes = getAllTypes();
		ArrayUtil.sort(allTypes);
		for (int i = 0; i < allTypes.length; i++) {
			DescriptorNode2 n = allTypes[i].newLogNode();
			types.addChild(n);
		}
		DescriptorNode2 idClassesNode = misc.createChild("idClasses");
		ObjectMap.Entry[] entries = new ObjectMap.Entry[idClassMap.size()];
		idClassMap.entriesToArray(entries);
		// This sorts the types array again; the id class entries are listed in map order.
		ArrayUtil.sort(allTypes);
		for (int i = 0; i < entries.length; i++) {
			DescriptorNode2 n = idClassesNode.createChild("idClass");
			n.setAttribute("id", entries[i].key);
			// an id class shared by several entities maps to a string of their names
			Object value = entries[i].value;
			n.setAttribute("type", value instanceof OType ? ((OType) value).getName() : String.valueOf(value));
		}
		DescriptorNode2 queriesNode = misc.createChild("queries");
		QueryDefinition[] queries = new QueryDefinition[queryMap.size()];
		queryMap.valuesToArray(queries);
		ArrayUtil.sort(queries);
		for (int i = 0; i < queries.length; i++) {
			queriesNode.addChild(queries[i].toLogNode());
		}
		DescriptorNode2 sequencesNode = misc.createChild("sequences");
		sequencesNode.addChild(autoSequence.toLog());
		SequenceGenerator[] sequences = new SequenceGenerator[sequenceMap.size()];
		sequenceMap.valuesToArray(sequences);
		ArrayUtil.sort(sequences);
		for (int i = 0; i < sequences.length; i++) {
			sequencesNode.addChild(sequences[i].toLog());
		}
		return root;
	}
}
