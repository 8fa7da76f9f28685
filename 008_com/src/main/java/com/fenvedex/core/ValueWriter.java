/*
 * Serializes objects into tagged bytes. writeElement picks a type and dispatches on its category
 * to writers for enums, class ids, serialized objects, entity references, embedded objects,
 * arrays, collections and maps. The type is the declared one when the class matches exactly;
 * otherwise it comes from a Value, an IndexedValue or the actual class. Entities with a tracker
 * and a primary key become key references, repeated objects become indexes into refCache, and
 * objects in identityMap become their mapped numbers. The untrackable flag only accumulates until
 * resetUntrackable clears it, so it must be reset before the write whose result is wanted.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;
import com.fenvedex.spi.OWriter;
import com.fenvedex.spi.Trackable;
import com.fenvedex.spi.Tracker;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Writes objects as values to the byte stream.
 * References to managed entities that have a primary key are written
 * as references to their primary keys.
 */
@SuppressWarnings("rawtypes")
public final class ValueWriter extends OWriter
{
	// Local configuration
	private final DetachingContext session;
	private final TypeManager types;
	/**
	 * Holds the objects written by writeObject, in order; a repeat is written as its index here.
	 * It is null when trackRefs is false, which turns off back-references.
	 */
	private final ObjectList refCache;
	private boolean validate;
	/**
	 * Nesting depth of writeObject calls, capped at 1024 by an InternalException check.
	 */
	private int depth;
	/**
	 * Set only by the third constructor. It maps objects to Integer numbers, which are written in
	 * place of the object.
	 */
	private OIdentityHashMap identityMap;
	
	// IO results
	private boolean untrackable;

	// IO flags
	private boolean allowNonTrackable;
	private boolean inlineMode;
	/**
	 * Bits read here: 0x40 writes element enums by name and 0x80 does the same for map-key enums.
	 * 0x1000 and 0x2000 select date-only and time-only encodings for dates, and 0x4000 and 0x8000
	 * do the same for map-key dates.
	 */
	private int memberFlags;

	public ValueWriter(TypeManager types, boolean trackRefs) {
		this.types = types;
		this.session = null;
		this.refCache = trackRefs ? new ObjectList<>(4) : null;
		validate = false;
	}

	public ValueWriter(DetachingContext ctx, boolean trackRefs, boolean validate) {
		this.types = ctx.getTypeManager();
		this.session = ctx;
		this.refCache = trackRefs ? new ObjectList<>(4) : null;
		this.validate = validate;
	}

	public ValueWriter(DetachingContext ctx, OIdentityHashMap identityMap) {
		this.types = ctx.getTypeManager();
		this.session = ctx;
		this.refCache = new ObjectList<>(4);
		this.validate = false;
		this.identityMap = identityMap;
	}

	/**
	 * Sets the member flags and returns the previous ones.
	 */
	@Override
	public int setMemberFlags(int flags) {
		// Returning the old bits lets a caller restore them after writing one member.
		int old = memberFlags;
		memberFlags = flags;
		return old;
	}

	/**
	 * Resets the untracked value so that whether the next write forces untracking can be determined.
	 */
	public void resetUntrackable() {
		untrackable = false;
	}
	/**
	 * Marks current value as untracked
	 */
	@Override
	public void setUntrackable() {
		untrackable = true;
	}
	/**
	 * Determines what is the current value of untrackable field
	 */
	public boolean isUntrackable() {
		return untrackable;
	}

	/**
	 * Allows references to non-entity instances
	 */
	public void enableNonTrackable() {
		allowNonTrackable = true;
	}

	/**
	 * Enables inline mode, in which objects are written without a surrounding mark.
	 */
	public void enableInlineMode() {
		inlineMode = true;
	}

	@Override
	public boolean shouldValidate() {
		return validate;
	}

	/**
	 * Writes the supplied element.
	 */
	@Override
	public void writeElement(OType ety, Object element) {
		OType oty;
		if (element == null) {
			NullValue2.writeNull(this);
		} else {
			// Only an exact class match keeps the declared type. A subclass instance takes one of
			// the later branches, and a Value writes itself.
			if (ety.getSysType() == element.getClass()) {
				oty = ety; // Use declared type
			}
			else if (element instanceof Value) {
				((Value)element).writeTo(this);
				return;				
			}
			else if (element instanceof IndexedValue) {
				oty = types.getType(((IndexedValue)element).getTypeClass());
			}
			else {
				oty = types.typeOf(element); // Use actual type
			}

			switch (oty.getCategory()) {

			case 3:
				writeEnum(element, oty, (memberFlags & 0x40) != 0);
				break;

			case 9:
				oty.writeStrictly(element, this);
				break;

			case 2:
				// A Class object is stored as the id of its registered type.
				if (element instanceof Class) {
					OType cty = types.getType(element);
					(new TypeIdValue(cty.getId())).writeTo(this);
				}
				else if (!(element instanceof Serializable) || !types.isEnhancedMode()) {
					throw ErrorMessages.nonPersistableType.newException(element.getClass().getName());
				} else {
					writeSerialized(element);
				}
				break;

			case 4:
				boolean manage = true;
				// An object already numbered in identityMap is written as tag 105 plus its 32-bit
				// number, and no reference is looked up for it.
				if (identityMap != null) {
					Object id = identityMap.get(element);
					if (id != null) {
						// write the number mapped to the object
						writeInt8(105);
						writeInt32(((Integer)id).intValue());
						manage = false;
					}
				}
				if (manage) {
					Tracker tracker = session == null ? null : session.getTracker(element);
					Value pk;
					// A session-managed entity with a primary key is written as its type id and
					// key only. Without one, the entity is embedded only if enableNonTrackable was
					// called; otherwise nonManagedReference is thrown.
					if (tracker != null && (pk = tracker.getPrimaryKey()) != null) {
						// Only the primary key is written
						writePrimaryKey(tracker.getTypeId(), pk);
					}
					else if (allowNonTrackable) {
						writeObject(element, oty);
					} else {
						throw ErrorMessages.nonManagedReference.newException(element.getClass().getName());
					}
				}
				break;

			case 5:
				writeObject(element, oty);
				break;

			case 6:
				writeArray(element, oty);
				break;

			case 7:
				writeCollection(element, (CollectionType)oty, ety);
				break;

			case 8:
				writeMap(element, (MapType)oty, ety);
				break;

			default:
				throw new InternalException();
			}
		}
	}

	/**
	 * Writes a map key.
	 */
	@Override
	public void writeMapKeyElement(OType mapKeyType, Object element) {
		if (element instanceof Enum) {
			// Map keys use their own flag bits, 0x80 for enums and 0x4000/0x8000 for dates,
			// separate from the bits that writeElement and writeDate(Date) read.
			writeEnum(element, mapKeyType.getSysType() == element.getClass() ? mapKeyType : types.typeOf(element), (memberFlags & 0x80) != 0);
		} else if (element instanceof Date) {
			writeDate((Date)element, 0 != (memberFlags & 0x4000), 0 != (memberFlags & 0x8000));
		} else {
			writeElement(mapKeyType, element);
		}
	}

	/**
	 * Writes a serializable object that is not persistable in its serialized form.
	 */
	private void writeSerialized(Object element) {
		byte[] data = serialize(element);
		writeInt8(255);
		writeSize(data.length + 1); // +1 for the leading zero byte
		writeInt8(0);
		writeBytes(data);
	}

	private void writeEnum(Object element, OType oty, boolean byString) {
		if (byString) {
			EnumStringValue.write(oty.getId(), ((Enum)element).name(), this);
		} else {
			EnumIntValue.write(oty.getId(), ((Enum)element).ordinal(), this);
		}
	}
	
	private void writePrimaryKey(int typeId, Value pk) {
		ChangeRecord.write(typeId, pk, this);
	}

	private void writeObject(Object element, OType oty) {
		int ref;

		// An object that was already written is referenced by its index
		if (refCache != null && (ref=refCache.indexOf(element)) >= 0) {
			writeInt8(107);
			writeSize(ref);
		} else {
			if (refCache != null) {
				// The object is cached before its fields are written, so a cycle back to it inside
				// writeStrictly becomes a reference instead of deeper recursion.
				refCache.add(element);
			}
			int mark = 0;
			// Outside inline mode, the type id and body are enclosed by startMark and endMark
			// after a zero byte; inline mode writes them without the enclosing mark.
			if (!inlineMode) {
				mark = startMark();
				writeInt8(0);
			}
			writeCompactInt(oty.getId()); // type-id
			depth++;
			InternalException.check(depth <= 1024);
			oty.writeStrictly(element, this);
			depth--;
			if (!inlineMode) {
				endMark(mark);
			}
			// Writing an entity-typed object that is not Trackable marks the whole write as
			// untrackable.
			if (!(element instanceof Trackable)) {
				if (oty instanceof EntityType) {
					untrackable = true;
				}
			}
		}
	}

	private void writeArray(Object element, OType oty) {

		// When tracking is enabled, any array makes the write untrackable.
		if (types.isTrackingEnabled()) {
			untrackable = true;
		}

		// An empty array whose type id fits in 16 bits is written as the id alone; otherwise the
		// array goes through writeObject.
		if (Array.getLength(element) == 0 && writeTypeId(oty)) {
			// We do nothing more - the type id alone represents the empty array.
		} else {
			writeObject(element, oty);
		}
	}

	private void writeCollection(Object element, CollectionType oty, OType ety) {
		// A declared collection type supplies its element type, and withComparatorOf takes the
		// comparator from the instance, before the id is chosen.
		if (ety instanceof CollectionType) {
			oty = oty.withElementType(((CollectionType)ety).getElementType());
		}
		oty = oty.withComparatorOf(element);
		// The short-circuit calls writeTypeId only for an empty collection, so a non-empty one
		// never writes a stray id.
		if (!((Collection)element).isEmpty() || !writeTypeId(oty)) {
			writeObject(element, oty);
		}
		if (!(element instanceof Trackable)) {
			untrackable = true;
		}
	}

	private void writeMap(Object element, MapType oty, OType ety) {
		OType declKTY, declETY;
		if (ety instanceof MapType) {
			declKTY = ((MapType)ety).getKeyType();
			declETY = ((MapType)ety).getElementType();
			oty = oty.withTypes(declKTY, declETY);
		}
		oty = oty.withComparatorOf(element);
		if (!((Map)element).isEmpty() || !writeTypeId(oty)) {
			writeObject(element, oty);
		}
		if (!(element instanceof Trackable)) {
			untrackable = true;
		}
	}

	/**
	 * For example, id 300 exceeds 0xFF, so it is written as tag 104 and then 300 in two bytes. An
	 * id above 0xFFFF writes nothing and returns false, so the caller writes the full object.
	 */
	private boolean writeTypeId(OType oty) {
		int tid = oty.getId();
		if (tid <= 0xFF) {
			writeInt8(103);
			writeInt8(tid);
			return true;
		} else if (tid <= 0xFFFF) {
			writeInt8(104);
			writeInt16(tid);
			return true;
		}
		return false;
	}

	// Primitive value writers

	@Override
	public void writeBooleanValue(boolean value) {
		BooleanValue.write(value, this);
	}

	@Override
	public void writeSByteValue(byte value) {
		ByteValue.write(value, this);
	}
	
	@Override
	public void writeCharValue(char value) {
		CharValue.write(value, this);
	}

	@Override
	public void writeSInt16Value(short value) {
		ShortValue.write(value, this);
	}

	@Override
	public void writeSInt32Value(int value) {
		IntValue.write(value, this);
	}
	
	@Override
	public void writeSInt64Value(long value) {
		LongValue.write(value, this);
	}

	@Override
	public void writeFloatValue(float value) {
		FloatValue.write(value, this);
	}

	@Override
	public void writeDoubleValue(double value) {
		DoubleValue.writeDouble(value, this);
	}

	@Override
	public void writeBigIntValue(BigInteger value) {
		BigIntValue.write(BigIntValue.encode(value), this);
	}

	@Override
	public void writeDecimalValue(BigDecimal value) {
		DecimalValue decimal = DecimalValue.of(value);
		decimal.writeTo(this);
	}

	@Override
	public void writeStringValue(String s) {
		// A null string is written as the null marker, not as an empty string.
		if (s == null) {
			NullValue2.writeNull(this);
		} else {
			StringValue.writeBytes(StringValue.toBytes(s), this);
		}
	}

	@Override
	public void writeDate(Date value) {
		writeDate(value, 0 != (memberFlags & 0x1000), 0 != (memberFlags & 0x2000));
	}

	@Override
	public void writeDate(Date value, boolean bDate, boolean bTime) {
		// bDate wins over bTime when both are set. Only the day count or only the local time of
		// day is stored.
		if (bDate) {
			long js = SystemInfo.toLocalTime(value.getTime());
			// Days are counted from local epoch millis; for example, 172800000 ms gives 2 days.
			// Floor division places times before the epoch in the earlier day.
			int days = (int)Math.floorDiv(js, 86400000L);
			DateTimeValue.writeDays(days, this);
		} else if (bTime) {
			long systime = SystemInfo.toLocalTime(value.getTime());
			long dayTime = DateTimeValue.timeOfDayMillis(systime);
			DateTimeValue.writeCompact(dayTime, this);
		} else if (value instanceof Timestamp) {
			Timestamp ts = (Timestamp)value;
			// A Timestamp keeps sub-millisecond precision by writing whole seconds plus its nanos.
			// The seconds are floored, so -1500 ms gives -2.
			DateTimeValue.writeTimestamp(Math.floorDiv(ts.getTime(), 1000L), ts.getNanos(), this);
		} else {
			DateTimeValue.writeMillis(value.getTime(), this);
		}
	}

}
