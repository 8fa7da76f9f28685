package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.OVisitor;
import com.fenvedex.spi.OWriter;
import com.fenvedex.spi.OMember;
import com.fenvedex.spi.TrackableSysType;
import com.fenvedex.spi.Tracker;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

/**
 * Container type for maps.
 */
public final class MapType extends ContainerType {

	public MapType(TypeManager manager, int code, OType keyType, OType valueType, Comparator comparator) {
		super(manager, TypeCodes.getClassOf(code), keyType, valueType, comparator, 8);
	}

	// OType Interface:
	// ----------------

	@Override
	public String getName() {
		StringBuilder sb = new StringBuilder(super.getName());
		sb.append('<').append(keyType.getName());
		sb.append(',').append(valueType.getName());
		sb.append('>');
		return sb.toString();
	}

	@Override
	public String getShortName() {
		StringBuilder sb = new StringBuilder(StringHelper.simpleName(super.getName()));
		sb.append('<').append(keyType.getShortName());
		sb.append(',').append(valueType.getShortName());
		sb.append('>');
		return sb.toString();
	}

	public MapType withKeyValueTypes(OType newKeyType, OType newValueType) {
		if (keyType == newKeyType && valueType == newValueType) {
			// Returning the same instance keeps type identity when nothing changes.
			return this; // Nothing changes - return singleton!
		}
		ParameterizedSysType newSysType = new ParameterizedSysType(sysType, newKeyType.getSysType(),
				newValueType.getSysType(), comparator);
		return (MapType) typeManager.getType(newSysType);
	}

	public MapType withComparatorOf(Object map) {
		Comparator mapComparator;
		// Only a sorted map with a non-null comparator produces a comparator-specific type.
		if (map instanceof SortedMap && (mapComparator = ((SortedMap) map).comparator()) != null) {
			ParameterizedSysType newSysType = new ParameterizedSysType(sysType, keyType.getSysType(),
					valueType.getSysType(), mapComparator);
			return (MapType) typeManager.getType(newSysType);
		}
		return this;
	}

	@Override
	public Object newInstance() {
		return createInstance();
	}

	private TrackableSysType createInstance() {
		// The comparator is ignored when the system type is not a SortedMap.
		if (comparator == null || !SortedMap.class.isAssignableFrom(sysType)) {

			// Regular Instance:
			// -----------------
			return trackableType.__odbNewInstance();

		} else {

			// Comparator-Based Instance:
			// --------------------------

			return trackableType.__odbNewInstanceWithComparator(comparator);
		}
	}

	// Readers and Writers:
	// --------------------

	/**
	 * Visits the values of this type of object.
	 */
	@Override
	public void visitRefs(Object object, OVisitor visitor, int depth) {
		// Values of a base type hold no references to visit.
		if (valueType instanceof BaseTypeHandler) {
			return;
		}
		// Do not visit if object content is stored in a byte array:
		if (visitor.shouldSkipPendingContent() && object instanceof TrackableSysType
				&& ((TrackableSysType) object).__odbGetContent() != null) {
			return;
		}
		// Do not visit an indexed value that contains itself:
		if (object instanceof IndexedValue && ((IndexedValue) object).getContainer() == object) {
			return;
		}
		// Visit value references:
		Map c = (Map) object;
		for (Object val : c.values()) {
			if (val != null) {
				visitor.visit(val);
			}
		}
	}

	/**
	 * Visits only the key elements of this map.
	 */
	@Override
	public void visitKeyRefs(Object object, OVisitor visitor, int depth) {
		if (keyType instanceof BaseTypeHandler) {
			return;
		}
		// Do not visit if object content is stored in a byte array:
		if (visitor.shouldSkipPendingContent() && object instanceof TrackableSysType
				&& ((TrackableSysType) object).__odbGetContent() != null) {
			return;
		}
		// Do not visit an indexed value that contains itself:
		if (object instanceof IndexedValue && ((IndexedValue) object).getContainer() == object) {
			return;
		}
		// Do visit key references:
		Map c = (Map) object;
		for (Object key : c.keySet()) {
			if (key != null) {
				visitor.visit(key);
			}
		}
	}

	/**
	 * Writes map object to the writer (including the size of the map).
	 */
	@Override
	public void writeStrictly(Object object, OWriter writer) {
		if (object instanceof TrackableSysType) {
			byte[] content = ((TrackableSysType) object).__odbGetContent();
			// Already-serialized content is copied as is instead of re-encoding the entries.
			if (content instanceof byte[]) {
				writer.writeRawBytes((byte[]) content);
				return; // Copy content and return.
			}
		}
		Map m = (Map) object;
		int size = m.size();
		writer.writeSize(size);
		Iterator<Map.Entry> it = m.entrySet().iterator();
		// Writes exactly the size recorded above, each entry as key then value, the order
		// readEntries expects.
		for (int i = 0; i < size; i++) {
			Map.Entry entry = it.next();
			writer.writeMapKeyElement(keyType, entry.getKey());
			writer.writeElement(valueType, entry.getValue());
		}
	}

	/**
	 * Reads a map object (or sub-type) from the reader.
	 *
	 * @param reader
	 *            the reader to read the map from.
	 */
	@Override
	public Object readStrictly(OReader reader) {
		// Handle tracking:
		Tracker contentTracker = reader.getOwnerTracker();
		Object owner = (contentTracker != null ? contentTracker.getObject() : null);
		OMember member = reader.getOwnerMember();

		// Create instance:
		TrackableSysType object;
		// With pending content the bytes are kept unparsed inside the instance and skipped in the
		// reader.
		if (reader.isPendingContentEnabled()) {

			// Pending content case:
			object = (TrackableSysType) newInstance();
			object.__odbInit(contentTracker, owner, member, this, reader.getContentBytes());
			reader.skipContent();

		} else {

			// Regular Case:
			object = createInstance();
			reader.addEmbeddedToStack(object);
			readEntries(reader, (Map) object);
			// The tracker is attached only after all entries are put, so filling the map is not
			// recorded as a change.
			object.__odbInit(contentTracker, owner, member, this, null);
		}

		// Handle dependency:
		if (reader.isDependentMember()) {
			object.__odbSetDepended(true);
		}
		return object;
	}

	/**
	 * Reads the entries of the map from the reader.
	 */
	@SuppressWarnings("unchecked")
	public void readEntries(OReader reader, Map m) {
		// Reads key before value for each entry, matching writeStrictly; a repeated key keeps the
		// last value put.
		for (int i = reader.readSize(); i-- > 0;) {
			m.put(keyType.readAndAdjust(reader), valueType.readAndAdjust(reader));
		}
	}

	/**
	 * Resolves this map type against the given type, keeping the key/value
	 * types of the given type when they are sub-types of these of this type.
	 */
	@Override
	protected OType resolve(OType otype) {
		// Any non-map type resolves to the object type.
		if (!otype.isMap()) {
			return typeManager.getObjectType();
		}
		MapType mo = (MapType) otype;
		Class resolvedClass = mo.getSysType();

		// An incompatible or abstract class is replaced by a concrete class chosen for the other
		// type's code.
		if (!sysType.isAssignableFrom(resolvedClass) || TypeHelper.isAbstract(sysType)) {
			// Resolve to some specific class:
			resolvedClass = TypeCodes.findBestClass(sysType, mo.getCode());
		}

		// Resolve key type:
		OType keyType2 = keyType.getSysType().isAssignableFrom(mo.getKeyType().getSysType()) ? mo.getKeyType()
				: this.keyType;
		// Resolve value type:
		OType valueType2 = valueType.getSysType().isAssignableFrom(mo.getValueType().getSysType()) ? mo.getValueType()
				: this.valueType;

		// Resolve Comparator:
		Comparator resolvedComparator = mo.getComparator();

		// Resolve to some map<object,object> type:
		if (keyType2.isObject() && valueType2.isObject() && resolvedComparator == null) {
			return typeManager.getType(resolvedClass);
		}

		// Resolve parameterized map type by content:
		ParameterizedSysType pts = new ParameterizedSysType(resolvedClass, keyType2.getSysType(),
				valueType2.getSysType(), resolvedComparator);
		return typeManager.getType(pts);
	}

	// ExNode Interface
	// ----------------
	@Override
	public ElementNode exposeContent(Object outer, OReader reader) {
		int size = reader.readSize();
		ElementNode rep = new ElementNode(outer, size + " entries", ExnFactory.typeNode("Type", id));
		FetchTrace tyr = (FetchTrace) reader;
		// An empty map is shown as a single descriptive child rather than no entries.
		if (size == 0) {
			String info = "Empty " + getName();
			rep.addChild(new ElementNode(info, null));
		} else {
			for (int i = 0; i < size; i++) {
				ElementNode remap = new ElementNode(i, null, tyr.exposeValue("Key"), tyr.exposeValue("Value"));
				rep.addChild(remap);
			}
		}
		return rep;
	}

}
