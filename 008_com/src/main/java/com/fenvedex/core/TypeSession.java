/*
 * Builds OType objects for one schema stream and writes schema changes back. createTypes decodes
 * stored type blobs the type manager does not know yet, registers them, then runs four
 * initialization passes in a fixed order over the whole batch. newTypeForValue and registerType
 * add types found at run time and collect index descriptors and removed index ids along the way.
 * Generator definitions are merged by name into the type manager's shared generator table.
 * flushSchema decides whether writeSchema runs; writeSchema resolves pending types, settles
 * generator slots, serializes metadata and types into a temp store and hands them to the
 * statistics source.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

/**
 * Used internally to collect type definitions and generator descriptors from 
 * the provided class definitions and generate local OType objects.
 */
public final class TypeSession {

	private final TypeManager typeManager;
	
	/**
	 * Shared with the type manager; maps a generator name to its Generator.
	 */
	private final ObjectMap generatorTable;
	
	private final EntityMetadataBuilder schemaRegistry;
	
	private final MetadataSource statistics;

	private final TypeDefinition typeDescriptor; 

	/**
	 * Global metadata read from the id-0 blob by createTypes; null if none was read.
	 */
	private GlobalMetadata pendingSchema;

	/**
	 * Types registered in this session, in order; any entry means the schema has changed.
	 */
	private ObjectList typeList;
	
	/**
	 * Entity types from newTypeForValue whose members are resolved only in resolvePendingTypes.
	 */
	private ObjectList unresolvedTypes;
	
	/*
	 * Index descriptors to register when the schema is written.
	 */
	private ObjectList indexList;
	
	/**
	 * Ids of indexes that the old class definition had and the new one dropped.
	 */
	private IntArrayList extraIds;
	
	public TypeSession(TypeManager typeManager, TypeDefinition typeDescriptor) {
		this.typeManager = typeManager;
		this.statistics = typeManager.getStatistics();
		this.schemaRegistry = typeManager.getSchemaRegistry();
		this.generatorTable = typeManager.getGeneratorTable(); 
		this.typeDescriptor = typeDescriptor;
	}

	public TypeDefinition getTypeDescriptor() {
		return this.typeDescriptor;
	}

	void createTypes() {
		TypeManager manager = this.typeManager;
		IntObjectMap typesById = manager.getTypesById();
		ByteReader reader = new ByteReader();
		KeyedBlobValue[] definitions = this.typeDescriptor.getDefinitions();
		ObjectList typeList = new ObjectList(definitions.length);
		for (KeyedBlobValue definition : definitions) {
			int id = definition.getKey().intValue();
			// Id 0 is always decoded; other ids only when the manager lacks them, so known types
			// are skipped on a repeated call.
			if (id == 0 || typesById.get(id) == null) {
				reader.setBuffer(definition.getData());
				reader.setPosition(0);
				TypeBase type = newTypeFor(reader, manager);
				if (type == null) {
					// A null type means no entity or container code; only the id-0 blob may hold
					// that, and it carries the global metadata, whose generators are added without
					// an attachment.
					InternalException.requireTrue(id == 0);
					this.pendingSchema = GlobalMetadata.read(reader);
					addGenerators(this.pendingSchema.getGenerators(), null);
				} else {
					typeList.add(type);					
					type.id = id;
					manager.addType(type);
				}
			}
		}
		
		OType[] types = new OType[typeList.size()];
		typeList.toArray(types);
		
		// Each pass finishes for every new type before the next starts, so member resolution works
		// against types that have all passed the earlier steps.
		for (OType type : types) {
			if (type instanceof EntityType) {
				((EntityType) type).preInitialize();
			}
		}
		
		for (OType type : types) {
			type.initSysType();
		}			
		
		for (OType type : types) {
			if (type instanceof EntityType) {
				((EntityType) type).resolveMembers(this);
			}
		}
		
		for (OType type : types) {
			if (type instanceof EntityType) {
				((EntityType) type).completeInitialization();
			}
		}
	}

	public static TypeBase newTypeFor(ByteReader reader, TypeManager manager) {
		// The leading var-int is the category code: 1 to 5 give an entity type, 6 to 8 a container
		// type, anything else null.
		int code = reader.readVarInt();
		switch (code) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			return EntityType.readType(code, reader, manager);
		case 6:
		case 7:
		case 8:
			return ContainerType.readType(code, reader, manager);
		default:
		}
		return null;
	}

	OType newTypeForValue(Object value) {
		
		/*
		 * Determine the base type for the new OType to create.
		 */
		Class<?> cls = ParameterizedSysType.getBaseClass(value);
		
		/*
		 * Choose the right OType to create for this system type.
		 */
		boolean typed = false;
		boolean indexed = false;
		boolean collection = Collection.class.isAssignableFrom(cls);
		boolean map = Map.class.isAssignableFrom(cls);
		/*
		 * Collections and maps of application classes whose definition
		 * reports typed fields are handled as ordinary types.
		 */
		if ((collection || map) && TypeHelper.isApplicationClassName(cls.getName())) {
			ClassDefinition field = this.schemaRegistry.getTypeDescriptor(cls);
			if (field.hasTypedFields()) {
				// Both flags are cleared so the class takes the EntityType branch below.
				collection = map = false;
			}
		}
		// Key and value types default to the object type; a parameterized value narrows them.
		ParameterizedSysType parameterized = ParameterizedSysType.forValue(value);
		Class<?> ktClass = null;
		OType kyType = this.typeManager.getObjectType();
		Class<?> vtClass = null;
		OType valType = this.typeManager.getObjectType();
		Comparator comparator = null;
		if (parameterized != null) {
			ktClass = parameterized.getKeyClass();
			if (ktClass != null) {
				kyType = this.typeManager.getType(ktClass);
			}
			vtClass = parameterized.getValueClass();
			if (vtClass != null) {
				valType = this.typeManager.getType(vtClass);
			}
			comparator = parameterized.getComparator(); 		
		}	
		TypeBase type;
		
		// Arrays are checked first, so array classes never reach the collection or map branches.
		if (cls.isArray()) {
			type = new ArrayType2(this.typeManager, cls, this.typeManager.getType(cls.getComponentType()));
		} else if (collection) {
			type = new CollectionType(this.typeManager, TypeCodes.defaultCode(cls), valType, comparator);			
			typed = TypeHelper.isAbstract(type.getSysType());
			if (typed) {
				// An abstract collection type is added to the manager with id Integer.MAX_VALUE
				// and returned at once, skipping logging and registerType, so it gets no stream id
				// and no place in typeList.
				type.id = Integer.MAX_VALUE; 
				this.typeManager.addType(type);
				return type;
			}
			indexed = typed;
		} else if (map) {
			type = new MapType(this.typeManager, TypeCodes.defaultCode(cls), kyType, valType, comparator);			
			typed = TypeHelper.isAbstract(type.getSysType());
			if (typed) {
				type.id = Integer.MAX_VALUE; 
				this.typeManager.addType(type);
				return type;
			}
			indexed = typed;
		} else {
			// Any other class becomes an EntityType queued for later member resolution.
			ClassDefinition field = this.schemaRegistry.getTypeDescriptor(cls);
			type = new EntityType(this.typeManager, field, cls);
			if (this.unresolvedTypes == null) {
				this.unresolvedTypes = new ObjectList(8);
			}
			this.unresolvedTypes.add(type);
			typed = true;
		}
		
		Logger2 lg = this.typeManager.getConfig().getLogManager().getLogger("type.registry");
		// Levels of 100 or lower log the full node; up to 300 only a one-line message.
		if (lg.getLevel() <= 100)  {
			lg.logNode(type.newLogNode());
		} else if (lg.getLevel() <= 300)  {
			lg.log("New type " + type);
		}

		// With a null field no generators are declared, and every index counts as new.
		registerType(type, null);
		return type;
	}

	public void registerType(TypeBase type, ClassDefinition field) {
		if (type.id == 0) {
			// Only a type without an id draws the next one from the descriptor; a set id is kept.
			type.id = this.typeDescriptor.nextTypeId(); 
		}
		this.typeManager.addType(type);
		if (field != null) {
			// The old definition's generators are declared (slot only) before the current
			// definition's generators are updated.
			declareGenerators(field.getGenerators(), field);
		}
		if (type.isPersistable()) {
			ClassDefinition actualField = ((EntityType)type).getClassDefinition();
			updateGenerators(actualField.getGenerators(), actualField);
		}
		if (type.isEntity()) {
			EntityType eType = (EntityType)type;
			if (!eType.getClassDefinition().isIndexingDisabled()) {
				addIndexDescriptors(eType, field);
			}
		}
		if (this.typeList == null) {
			this.typeList = new ObjectList(8);
		}
		// Adding to typeList makes isSchemaChanged report a change.
		this.typeList.add(type);
	}

	private void addIndexDescriptors(EntityType eType, ClassDefinition oldField) {
		ObjectSet oldIndexes = null;
		if (oldField != null) {
			// Make sure old and new index descriptors will have identical ID.
			oldIndexes = new ObjectSet(11, 0.5f);
			IndexDescriptor[] oldDescriptors = oldField.getIndexes();
			for (IndexDescriptor oldDescriptor : oldDescriptors) {
				oldIndexes.add(oldDescriptor);
			}
		}
		for (IndexDescriptor index : eType.getClassDefinition().getIndexes()) {
			IndexDescriptor oldIndex;
			// Matching uses IndexDescriptor equality. Matched entries are removed, so what is left
			// are old indexes no longer defined.
			if (oldIndexes != null && (oldIndex = (IndexDescriptor) oldIndexes.remove(index)) != null) {
				// Index previously defined for this class. Reuse its id.
				index.setId(oldIndex.getId());
				index.setForNewType(oldIndex.isForNewType());
				index.setActive(oldIndex.isActive());
				
			} else {
				// A new index gets a fresh id; it counts as for a new type only when there was no
				// old definition.
				index.setId(this.typeDescriptor.nextIndexId());
				index.setForNewType(oldField == null);
				index.setActive(true);
			}
			// The name is built as prefix:Type[f1,f2], e.g. Order[a,b] with no prefix; at least
			// one field name is expected.
			StringBuilder sb = new StringBuilder(64);
			if (index.getPrefix() != null) {
				sb.append(index.getPrefix()).append(":");
			}
			sb.append(eType.getName());
			sb.append('[');
			String[] fields = index.getFieldNames();
			sb.append(fields[0]);
			for (int f = 1; f < fields.length; f++) {
				sb.append(',').append(fields[f]);
			}
			sb.append(']');
			String cn = sb.toString();
			BTreeDescriptor edi = new BTreeDescriptor(index.getId(), cn, index.getFieldNames().length, index.isUnique(), false, true);
			if (this.indexList == null) {
				this.indexList = new ObjectList(8);
			}
			this.indexList.add(edi);
		}
		/*
		 * Old indexes that are no longer defined are reported by their id.
		 */
		if (oldIndexes != null && !oldIndexes.isEmpty()) {
			IndexDescriptor[] removedIndexes = new IndexDescriptor[oldIndexes.size()];
			oldIndexes.toArray(removedIndexes);
			for (IndexDescriptor removed : removedIndexes) {
				if (this.extraIds == null) {
					this.extraIds = new IntArrayList(4);
				}
				this.extraIds.add(removed.getId());
			}
		}
	}

	public void addGenerators(GeneratorDescriptor[] gens, ClassDefinition attach) {
		for (GeneratorDescriptor egd : gens) {
			String gName = egd.getName();
			int slotIx = egd.getSlotIx();
			// Only descriptors with a slot are added. A displaced entry triggers the conflict
			// check after the new generator is already in the table.
			if (slotIx >= 0) {
				Generator gen = new Generator(this.typeManager, gName, slotIx, egd.getInitialValue(), egd.getAllocSize());
				gen.setAttachment(attach);
				Generator gen2 = (Generator) this.generatorTable.put(gName, gen);
				if (gen2 != null) {
					checkGeneratorConflict(attach, gen2);
				}
			}
		}
	}

	public void declareGenerators(GeneratorDescriptor[] gens, ClassDefinition attach) {
		for (GeneratorDescriptor egd : gens) {
			String gName = egd.getName();
			Generator gen = (Generator) this.generatorTable.get(gName);
			// A known generator only takes the new slot; an unknown name gets a generator with -1
			// initial value and allocation size.
			if (gen != null) {
				gen.setSlotIx(egd.getSlotIx());
			} else {
				gen = new Generator(this.typeManager, gName, egd.getSlotIx(), -1, -1);
				this.generatorTable.put(gName, gen);
			}
		}
	}

	public void updateGenerators(GeneratorDescriptor[] gens, ClassDefinition attach) {
		for (GeneratorDescriptor egd : gens) {
			String gName = egd.getName();
			Generator gen = (Generator) this.generatorTable.get(gName);
			if (gen != null) {
				checkGeneratorConflict(attach, gen);
				gen.setInitialValue(egd.getInitialValue());
				gen.setAllocSize(egd.getAllocSize());
				// A generator without a slot takes its group from the descriptor; otherwise the
				// descriptor takes the generator's slot.
				int egdSlotIx = gen.getSlotIx();
				if (egdSlotIx < 0) {
					gen.setGroup(egd);
				} else {
					egd.setSlotIx(egdSlotIx);
				}
			} else {
				gen = new Generator(this.typeManager, gName, egd);
				this.generatorTable.put(gName, gen);
			}
			// Overwriting the attachment also replaces a list of pending references, which is how
			// writeSchema tells a defined generator from an undefined one.
			gen.setAttachment(attach);
		}
	}

	public Generator addGeneratorRef(String id, AttributeRef ref) {
		Generator tmpGen = (Generator) this.generatorTable.get(id);
		// The placeholder has slot -1, initial value 0 and allocation size 1, and collects its
		// references in a list. Once a definition replaces the list, later references are not
		// recorded.
		if (tmpGen == null) {
			// referenced before the generator is defined
			tmpGen = new Generator(this.typeManager, id, -1, 0, 1);
			tmpGen.setAttachment(new ObjectList(new Object[] { ref }));
			this.generatorTable.put(id, tmpGen);
		} else if (tmpGen.getAttachment() instanceof ObjectList) {
			((ObjectList) tmpGen.getAttachment()).add(ref);
		}
		return tmpGen;
	}

	private void checkGeneratorConflict(ClassDefinition attach, Generator gen) {
		// Only a non-null new attachment against one that is already a ClassDefinition conflicts;
		// metadata-level calls pass null and never conflict.
		if ( attach != null && 
			 gen.getAttachment() instanceof ClassDefinition) {
			throw ErrorMessages.duplicateDefinition.newException(
				"generator '" + gen.getName(),
				"' in types '" + ((ClassDefinition)gen.getAttachment()).getName() + "'" + 
				", '" + attach.getName() + "'");
		}
	}

	public boolean flushSchema(boolean explicit) {
		boolean changed = false;
		final long streamId = this.typeDescriptor.getStreamId();
		// Writes only when explicit, changed and writable, and returns true only then. The catch
		// still closes the schema update before rethrowing.
		if (explicit && isSchemaChanged() && !this.typeManager.isReadOnly()) {
			try {
				writeSchema();
				changed = true;
			} catch (RuntimeException e) {
				this.statistics.completeSchemaUpdate(streamId, this.typeManager.isSmallModel());
				throw e;
			}
		} else {
			this.statistics.completeSchemaUpdate(streamId, this.typeManager.isSmallModel());
		}
		return changed;
	}

	private boolean isSchemaChanged() {
		/*
		 * If at least one new type was added then something will be written.
		 */
		if (this.typeList != null) {
			return true;
		}
		// Without metadata read from storage, the schema is always treated as changed.
		if (this.pendingSchema == null) {
			// No global metadata was read by createTypes.
			return true;
		}
		if (this.schemaRegistry.getGlobalMetaData().differsFrom(this.pendingSchema)) {
			return true;
		}
		return false;
	}

	public void writeSchema()  {
		resolvePendingTypes();
		
		GlobalMetadata metadata = this.schemaRegistry.getGlobalMetaData();
		// If stored metadata differs, its generators are declared and the current ones updated; if
		// it is equal, the stored metadata is reused and its generators added.
		if (this.pendingSchema != null) {
			if (metadata.differsFrom(this.pendingSchema)) {
				declareGenerators(this.pendingSchema.getGenerators(), null);
				updateGenerators(metadata.getGenerators(), null);
			} else {
				metadata = this.pendingSchema;
				addGenerators(this.pendingSchema.getGenerators(), null);
			}
		} else {
			updateGenerators(metadata.getGenerators(), null);
		}
					
		Generator[] remainedResGenerators = new Generator[this.generatorTable.size()];
		this.generatorTable.valuesToArray(remainedResGenerators);
		for (Generator gen : remainedResGenerators) {
			// A generator still holding a reference list was referenced but never defined. One
			// retry loads every known class name, resolves types again, updates generators and
			// takes a new snapshot.
			if (gen.getAttachment() instanceof ObjectList) {
				// A generator is referenced but not defined yet.
				removeTypesByName(null);
				this.resolvePendingTypes();
				updateGenerators(metadata.getGenerators(), null);
				remainedResGenerators = new Generator[this.generatorTable.size()];
				this.generatorTable.valuesToArray(remainedResGenerators);
				break;
			}
		}
		
		IntArrayList genIds = new IntArrayList(8);
		for (Generator gen : remainedResGenerators) {
			if (gen.getAttachment() instanceof ObjectList) {
				// A reference left unresolved after the retry aborts the write, listing the
				// references.
				throw ErrorMessages.noDefinitionReferenced.newException(
					"generator '" + gen.getName() + '\'',
					((ObjectList)gen.getAttachment()).toObjectArray()
				); 
			} else if (gen.getSlotIx() < 0) {
				// generator without a slot yet
				int slotIx = this.typeDescriptor.allocateSlots(2);
				gen.setSlotIx(slotIx);
				long resGenValue = gen.getInitialValue();
				genIds.add(slotIx);
				genIds.add((int) resGenValue);
				genIds.add(slotIx + 1);
				genIds.add((int) (resGenValue >> 32));
			}
		}
		this.typeDescriptor.setGeneratorSlots(genIds); 
		
		int typeCount = this.typeList != null? this.typeList.size() : 0;
		TempStore tempStore = new TempStore(this.typeManager.getConfig(), true, "TypeSession_");
		int nextPartFile = this.statistics.allocatePartFile();
			
		/*
		 * Create the first blob containing the global meta data & generator definitions
		 */
		ExpandableByteArray buff = new ExpandableByteArray(256);
		// The leading 0 is no category code, so newTypeFor returns null for this blob and
		// createTypes reads it as global metadata.
		buff.writeVarInt(0);			
		metadata.write(buff);
		
		tempStore.add(new PartUpdate(3, new IntValue(0), 0, 
					buff.toByteArray()), nextPartFile, true);
		
		/*
		 * Create the blobs for the type definitions
		 */
		for (int t = 0; t < typeCount; t++) {
			OType type = (OType)this.typeList.get(t);
			// Entity types also get a primary BTreeDescriptor keyed by their own type id.
			if (type.isEntity()) {
				EntityMembers members = ((EntityType)type).getMembers();
				BTreeDescriptor edi = new BTreeDescriptor(type.getId(), type.getName(),
					type.getIdLength(), true, members.hasAscendingKey(), true);
				if (this.indexList == null) {
					this.indexList = new ObjectList(8);
				}
				this.indexList.add(edi);
			}
			buff.setPosition(0);
			// The category is written first so newTypeFor can choose the reader when the blob is
			// loaded.
			buff.writeVarInt(type.getCategory());
			type.writeSchema(buff);
			tempStore.add(new PartUpdate(3, new IntValue(type.getId()), 0,
					 buff.toByteArray()), nextPartFile, true);
		}

		BTreeDescriptor[] indexData;
		if (this.indexList != null) {
			indexData = new BTreeDescriptor[this.indexList.size()];
			this.indexList.toArray(indexData);
		} else {
			indexData = BTreeDescriptor.EMPTY;
		}			
		// Null when no old index was dropped.
		int[] extraData = this.extraIds != null? this.extraIds.toIntArray() : null;
		
		this.typeManager.knownFieldCount += typeCount;
		
		ByteStream deferred = tempStore.detach(); 
		deferred.setUsage(-1);
		try {
			boolean smallModel = this.typeManager.isSmallModel();
			this.statistics.completeSchemaUpdate(deferred, smallModel, indexData, extraData, genIds.toIntArray(), this.typeDescriptor.getStreamId(), false);
		} finally {
			// The detached stream is released even if the statistics update throws.
			deferred.release();
		}
	}

	private void resolvePendingTypes() {
		if (this.unresolvedTypes != null) {
			// All members are resolved before any type completes, and the list is then cleared so
			// later calls do nothing until new types are queued.
			for (int i = 0; i < this.unresolvedTypes.size(); i++) {
				((EntityType) this.unresolvedTypes.get(i)).resolveNewMembers(this);
			}
			for (int i = 0; i < this.unresolvedTypes.size(); i++) {
				((EntityType) this.unresolvedTypes.get(i)).completeInitialization();
			}
			this.unresolvedTypes = null;
		}
	}

	/*
	 * Looks up the types of the known class names (all of them, or those with
	 * the given base name). Classes that fail are skipped.
	 */
	void removeTypesByName(String genName) {
		for (String cn : this.schemaRegistry.getClassNames()) {
			try {
				if (genName == null || genName.equals(StringHelper.baseName(cn))) {
					this.typeManager.getTypeByName(cn);
				}
			} catch (RuntimeException e) {
				continue;
			}
		}
	}

}
