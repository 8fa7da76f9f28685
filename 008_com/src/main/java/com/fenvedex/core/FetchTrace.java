/*
 * Decodes stored elements from a byte stream. readElement takes one tag byte, and completeRead
 * maps it to null, booleans, boxed numbers, decimals, dates, enums, wrapped values, type classes,
 * new trackable instances or references. Tags above 192 frame an embedded instance; its type id
 * picks an OType, which reads itself back through this same reader inside a temporary limit.
 * Callers set the owner tracker, owner member, member flags and pending-content switch before
 * nested reads; newTrackableInstance and wrapValue read that state. Embedded objects added to the
 * stack can later be cited by index, and failure positions are kept only when the type manager
 * supports enhancement.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OMember;
import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.TrackableSysType;
import com.fenvedex.spi.Tracker;

/**
 * An OReader that reads stored elements and keeps track of the owner tracker
 * and member, of embedded objects that have already been read and of failure
 * points.
 */
public final class FetchTrace extends OReader {

	/**
	 * Resolves each type id met in the stream to an OType. It is taken from the context when one
	 * is given.
	 */
	protected final TypeManager typeManager;
	/**
	 * Null for the two TypeManager constructors, so wrapValue and completeLoad are only usable on
	 * a reader built from a context.
	 */
	private final DetachingContext context; // optional
	
	/**
	 * When false, addEmbeddedToStack records nothing.
	 */
	private final boolean embeddedCircles;

	/**
	 * Embedded objects in the order they were first added; tag 107 reads an index into this list.
	 */
	private ObjectList embeddedStack; 
	/**
	 * Identity set kept beside the stack, so one object instance gets only one slot even if it is
	 * added again.
	 */
	private IdentitySet embeddedSet; 

	/**
	 * Stream positions recorded by addFailurePoint; null until the first one.
	 */
	private IntArrayList failurePoints;

	/**
	 * Stored negated so the default false means enabled; only the refTable constructor starts it
	 * disabled.
	 */
	private boolean pendingContentDisabled;
	
	private Tracker ownerTracker;
	private OMember ownerMember; 
	/**
	 * Count of non-null setOwnerMember calls not yet closed by a null call.
	 */
	private int ownerMemberDepth;
	/**
	 * Raw flag word swapped by setMemberFlags; isDependentMember tests a single bit of it.
	 */
	private int memberFlags;
	private boolean untrackable;
	
	/**
	 * Objects looked up by the int that follows tag 105; set only by the refTable constructor.
	 */
	private ObjectList refTable;
	
	public FetchTrace(TypeManager typeManager) {
		this.typeManager = typeManager;
		this.context = null;
		this.embeddedCircles = true;
	}
	
	public FetchTrace(TypeManager typeManager, boolean embeddedCircles) {
		this.typeManager = typeManager;
		this.context = null;
		this.embeddedCircles = embeddedCircles;
	}
	
	/**
	 * The type manager comes from the context, so context must not be null.
	 */
	public FetchTrace(DetachingContext context, boolean embeddedCircles) {
		this.typeManager = context.getTypeManager();
		this.context = context;
		this.embeddedCircles = embeddedCircles;
	}
	
	/**
	 * Reads against an external reference table, with embedded circles on and pending content off
	 * from the start.
	 */
	public FetchTrace(DetachingContext context, ObjectList refTable) {
		this.typeManager = context.getTypeManager();
		this.context = context;
		this.embeddedCircles = true;
		this.pendingContentDisabled = true;
		this.refTable = refTable;
	}
	
	@Override
	public void setOwnerTracker(Tracker ownerTracker) {
		this.ownerTracker = ownerTracker;
	}
	
	@Override
	public Tracker getOwnerTracker() {
		return this.ownerTracker;
	}

	@Override
	public void setOwnerMember(OMember ownerMember) {
		// Nested calls are counted; only the outermost owner member is kept.
		if (ownerMember == null) {
			// Example: set(A), set(B), set(null), set(null) moves the depth 1, 2, 1, 0, so the
			// member stays A until the last null clears it.
			if (--this.ownerMemberDepth == 0) {
				this.ownerMember = null;
			}
		} else {
			if (this.ownerMemberDepth++ == 0) {
				this.ownerMember = ownerMember;
			}
		}
	}
	
	@Override
	public OMember getOwnerMember() {
		return this.ownerMember;
	}
	
	@Override
	public int setMemberFlags(int memberFlags) {
		// The previous flags are returned so a caller can put them back after a nested member
		// read.
		int oldFlags = this.memberFlags;
		this.memberFlags = memberFlags;
		return oldFlags;
	}

	@Override
	public boolean isDependentMember() {
		return (this.memberFlags & 0x400) != 0; 
	}
	
	@Override
	public void setPendingContentEnabled(boolean pendingContentEnabled) {
		this.pendingContentDisabled = !pendingContentEnabled;
	}

	@Override
	public boolean isPendingContentEnabled() {
		return !pendingContentDisabled;
	}
	
	@Override
	public boolean isEmbeddedCirclesEnabled() {
		return this.embeddedCircles;
	}
	
	public void clearUntrackable() {
		this.untrackable = false;
	}
	
	@Override
	public void setUntrackable() {
		this.untrackable = true;
	}

	public boolean isUntrackable() {
		return this.untrackable;
	}
	
	@Override
	public Object readElement() {
		int b = readByte();
		// completeRead is separate so a caller that has already consumed the tag byte can carry on
		// from it.
		return completeRead(b);
	}
	
	@Override
	public Object completeRead(int b) {
		if (b >= 128) {
			// x is an object ID when b is 128 to 192, and the byte length of an embedded instance
			// when b is above 192.
			int x = readRefNumber(b);
			if (b > 192) {
				int savedLimit = this.limit;
				// Capping the limit stops the type's reader from running past the embedded bytes;
				// position 50 with x 12 gives limit 62.
				this.limit = this.position + x; // limit reading to the embedded instance
				try {
					return readInstance();
				} finally {
					// Runs even if readInstance throws or stops early: position jumps to the end
					// of the embedded span (62 in the example) and the outer limit returns.
					this.position = this.limit; // continue after the embedded instance
					this.limit = savedLimit; 
				}
			} else {
				return getRefObject(x); // an instance of a known ID
			}
		} else {
			// Tags below 128 describe their own value. Unlisted numbers fall to default, which
			// accepts only 107.
			switch (b) {
			case 0: { return null; }
			case 1: { return Boolean.FALSE; }
			case 2: { return Boolean.TRUE; }

			// Most numeric groups have two runs of tags, one built through the class ending in 2
			// and one through the plain class. In each run the first tag is zero with no payload,
			// and later tags read wider payloads, so small values take fewer bytes.
			case 3: { return ByteValue2.ZERO_VALUE; }
			case 4: { return ByteValue2.asByte(readByte()); }
			case 5: { return ByteValue.ZERO_OBJECT; }
			case 6: { return ByteValue.box(readSignedByte()); }
	
			case 7: { return CharValue.ZERO_VALUE; }
			case 8: { return CharValue.toChar(readSignedByte()); }
			case 9: { return CharValue.toChar(readUnsignedShort()); }
			
			case 13: { return ShortValue2.ZERO_VALUE; }
			case 14: { return ShortValue2.toShort(readByte()); }
			case 15: { return ShortValue2.toShort(readUnsignedShort());}
			case 16: { return ShortValue.ZERO_BOXED; }
			case 17: { return ShortValue.toBoxed(readSignedByte()); }
			case 18: { return ShortValue.toBoxed(readShort()); }
	
			case 19: { return IntValue2.ZERO_VALUE; }
			case 20: { return IntValue2.asInt(readByte()); }
			case 21: { return IntValue2.asInt(readUnsignedShort()); }
			case 22: { return IntValue2.asInt(readInt24()); }
			case 23: { return IntValue2.asInt(readUnsignedInt()); }
			case 24: { return IntValue.ZERO_BOXED; }
			case 25: { return IntValue.toBoxed(readSignedByte()); }
			case 26: { return IntValue.toBoxed(readShort()); }
			case 27: { return IntValue.toBoxed(readInt24()); }
			case 28: { return IntValue.toBoxed(readInt()); }
	
			case 29: { return LongValue2.ZERO_VALUE; }
			case 30: { return LongValue2.asLong(readByte()); }
			case 31: { return LongValue2.asLong(readUnsignedShort()); }
			case 32: { return LongValue2.asLong(readInt24()); }
			case 33: { return LongValue2.asLong(readUnsignedInt()); }
			case 34: { return LongValue2.asLong(readLong()); }
			case 35: { return LongValue.ZERO_BOXED; }
			case 36: { return LongValue.toBoxed(readSignedByte()); }
			case 37: { return LongValue.toBoxed(readShort()); }
			case 38: { return LongValue.toBoxed(readInt24()); }
			case 39: { return LongValue.toBoxed(readInt()); }
			case 40: { return LongValue.toBoxed(readLong()); }
			
			case 41: { return BigNumberValue.ZERO_VALUE; }
			// Tags 42 to 45 read exactly 1 to 4 bytes; tag 46 leaves the length to readBytes().
			case 42: { return BigNumberValue.fromBytes(readBytes(1)); }
			case 43: { return BigNumberValue.fromBytes(readBytes(2)); }
			case 44: { return BigNumberValue.fromBytes(readBytes(3)); }
			case 45: { return BigNumberValue.fromBytes(readBytes(4)); }
			case 46: { return BigNumberValue.fromBytes(readBytes()); }
	
			case 48: { return FloatValue.ZERO_VALUE; }
			case 49: { return FloatValue.toFloat(readSignedByte()); }
			case 50: { return FloatValue.toFloat(readShort()); }
			case 51: { return FloatValue.toFloat(readFloat()); }
			case 52: { return FloatValue.ZERO_OBJECT; }
	
			case 53: { return DoubleValue.ZERO_VALUE; }
			case 54: { return DoubleValue.box(readSignedByte()); }
			case 55: { return DoubleValue.box(readShort()); }
			case 56: { return DoubleValue.box(readDouble()); }
			case 57: { return DoubleValue.ZERO_OBJECT; }
	
			case 58: { return DecimalValue.ZERO_DECIMAL; }
			// The tag fixes both the byte count (1 to 4) and the scale (0 to 2); for example tag
			// 64 reads two bytes at scale 2. Tag 71 reads the scale from the stream instead.
			case 59: { return DecimalValue.decode(readBytes(1), 0); }
			case 60: { return DecimalValue.decode(readBytes(1), 1); }
			case 61: { return DecimalValue.decode(readBytes(1), 2); }
			case 62: { return DecimalValue.decode(readBytes(2), 0); }
			case 63: { return DecimalValue.decode(readBytes(2), 1); }
			case 64: { return DecimalValue.decode(readBytes(2), 2); }
			case 65: { return DecimalValue.decode(readBytes(3), 0); }
			case 66: { return DecimalValue.decode(readBytes(3), 1); }
			case 67: { return DecimalValue.decode(readBytes(3), 2); }
			case 68: { return DecimalValue.decode(readBytes(4), 0); }
			case 69: { return DecimalValue.decode(readBytes(4), 1); }
			case 70: { return DecimalValue.decode(readBytes(4), 2); }
			case 71: { 
				int scale = readVarInt(); 
				return DecimalValue.decode(readBytes(), scale); 
			}
	
			case 73: { 
				// Days are turned into milliseconds in long arithmetic, e.g. 2 days gives
				// 172,800,000, so large day counts cannot overflow an int.
				long days = readShort(); 
				return DateTimeValue.toDate(days * 86400000L, true); 
			}
			case 74: { 
				long days = readInt(); 
				return DateTimeValue.toDate(days * 86400000L, true); 
			}
			case 75: { 
				// The 1000L factor makes the product long before it is passed on.
				return DateTimeValue.toDate(readInt() * 1000L, false); 
			}
			case 76: { 
				return DateTimeValue.toDate(readLong() * 1000L, false); 
			}
			case 77: { 
				return DateTimeValue.toDate(readInt48(), false); 
			}
			// Tags 78 and 80 decode the same way.
			case 78:
			case 80: { 
				return DateTimeValue.toDate(readLong(), false); 
			}
			case 79: { 
				// The long is split into a quotient by 10,000,000 and a remainder times 100;
				// 25,000,123 gives 2 and 12,300. The remainder fits an int before it is scaled.
				long time = readLong(); 
				return DateTimeValue.toDate(
						time / 10000000L,  
						(int)(time % 10000000L) * 100,
						false); 
			}
			case 81: { 
				// The multiply by 10 is done in int arithmetic.
				return DateTimeValue.toDate(10 * readInt24(), false); 
			}
			case 82: { 
				return DateTimeValue.toDate(readLong(), readInt(), false); 
			}
			case 84: {
				// The first read is the enum type id, whose width is set by the tag; the second is
				// the ordinal.
				return readEnumByOrdinal(readByte(), readByte());
			}
			case 85: {
				return readEnumByOrdinal(readUnsignedShort(), readByte());
			}
			case 86:
			case 87: {
				// Tags 86 and 87 both read a type id and a constant name.
				return readEnumByName(readUnsignedVarInt(), readString());
			}
			case 88: {
				return readEnumByOrdinal(readUnsignedVarInt(), readVarLong());
			}
			case 90: {
				// Tags 90 to 99 choose a 1- or 2-byte type id and an int24, int or long payload;
				// even tags from 94 on build long objects.
				return readIntObject(readByte(), readInt24());
			}
			case 91: {
				return readIntObject(readUnsignedShort(), readInt24());
			}
			case 92: {
				return readIntObject(readByte(), readInt());
			}
			case 93: {
				return readIntObject(readUnsignedShort(), readInt());
			}
			case 94: {
				return readLongObject(readByte(), readInt24());
			}
			case 95: {
				return readLongObject(readUnsignedShort(), readInt24());
			}
			case 96: {
				return readLongObject(readByte(), readInt());
			}
			case 97: {
				return readLongObject(readUnsignedShort(), readInt());
			}
			case 98: {
				return readLongObject(readByte(), readLong());
			}
			case 99: {
				return readLongObject(readUnsignedShort(), readLong());
			}
			case 100: {
				int id = readUnsignedVarInt();
				// Tag 100 carries a general value. The exact classes LongValue and IntValue go
				// through the same helpers as tags 90 to 99; any other class, subclasses included,
				// is wrapped as is.
				Value value = ValueUtil.readValue(this);
				Class<?> valueClass = value.getClass();
				if (valueClass == LongValue.class) {
					return readLongObject(id, value.longValue());
				} else if (valueClass == IntValue.class) {
					return readIntObject(id, value.intValue());
				} else {
					return wrapValue(id, value);
				}
			}
			case 102: {
				int id = readUnsignedVarInt();
				OType type = this.typeManager.getTypeById(id);
				// Tag 102 yields the Java class of the type, not an instance.
				return type.getSysType();
			}
			case 103: {
				int id = readByte();
				// Tags 103 and 104 build a fresh instance tied to the current owner tracker and
				// member.
				return newTrackableInstance(id);
			}
			case 104: {
				int id = readUnsignedShort();
				return newTrackableInstance(id);
			}
			case 105: {
				int id = readInt();
				return this.refTable.get(id);
			}
			default: {
				// Any tag that no case above matched fails here.
				InternalException.requireTrue(b == 107);
				int id = readVarInt();
				// Back-reference by position to an object added earlier through
				// addEmbeddedToStack.
				return this.embeddedStack.get(id);
			}
			}
		}
	}
	
	private Object readInstance() {
		int id = readUnsignedVarInt();
		// Type id 0 marks a serialized instance read from the current buffer and position. Any
		// other id lets that type read itself within the limit set by completeRead.
		if (id == 0) {
			return readSerialized(getBuffer(), getPosition(), this.typeManager);
		} else {
			OType type = this.typeManager.getTypeById(id);
			return type.readStrictly(this);
		}
	}
	
	@Override
	public void addEmbeddedToStack(Object obj) {
		if (this.embeddedCircles) {
			// Both containers are created together, so the set exists exactly when the stack does.
			if (this.embeddedStack == null) {
				this.embeddedStack = new ObjectList(4);
				this.embeddedSet = new IdentitySet(19, 0.5f);
			}
			// add succeeds only for an instance not yet seen, so a repeated object keeps its first
			// index.
			if (this.embeddedSet.add(obj)) {
				this.embeddedStack.add(obj);
			}
		}
	}

	private Object newTrackableInstance(int id) {
		OType type = this.typeManager.getTypeById(id);
		Object obj = type.newInstance();
		Object owner = (this.ownerTracker != null? this.ownerTracker.getObject() : null);
		// Only TrackableSysType instances are bound to the tracker, its object, the owner member
		// and the type; other instances are returned unbound.
		if (obj instanceof TrackableSysType) {
			((TrackableSysType)obj).__odbInit(this.ownerTracker, owner, this.ownerMember, type, null);
		}
		return obj;
	}

	@SuppressWarnings({"unchecked","rawtypes"})
	private Object readEnumByName(int id, String name) {
		OType type = this.typeManager.getTypeById(id);
		Class cls = type.getSysType();
		return Enum.valueOf(cls, name);
	}

	private Object readEnumByOrdinal(int id, long ord) {
		OType type = this.typeManager.getTypeById(id);
		Object[] constants = type.getSysType().getEnumConstants();
		// The ordinal is narrowed to int and used directly as an index into the enum constants.
		return constants[(int)ord];
	}

	private Object readIntObject(int id, int i) {
		return wrapValue(id, IntValue.of(i));
	}

	private Object readLongObject(int id, long l) {
		return wrapValue(id, LongValue.of(l)); 
	}
	
	private Object wrapValue(int id, Value value) {
		// With no owner tracker the value becomes a detached object, otherwise a tracked one; the
		// false flag is passed unchanged.
		if (this.ownerTracker == null) {
			return this.context.newDetachedObject(id, value);
		} else {
			return this.context.newTrackedObject(id, value, false);
		}
	}
	
	@Override
	public void completeLoad() {
		this.context.completeLoad();
	}

	@Override
	public boolean readBooleanValue() {
		// Each typed read below hands this reader to a per-type reader class, which consumes its
		// own bytes.
		return BooleanSerializer.read(this);
	}

	@Override
	public byte readSByteValue() {
		return ByteTypeHandler.read(this);
	}

	@Override
	public char readCharValue() {
		return CharReader.read(this);
	}

	@Override
	public short readSInt16Value() {
		return ShortType.read(this);
	}

	@Override
	public int readSInt32Value() {
		return IntReader.read(this);
	}

	@Override
	public long readSInt64Value() {
		return LongReader.read(this);
	}

	@Override
	public float readFloatValue() {
		return FloatReader.read(this);
	}

	@Override
	public double readDoubleValue() {
		return DoubleTypeHandler.read(this);
	}

	@Override
	public String readStringValue() {
		return StringType.read(this);
	}
	
	public void clearFailurePoints() {
		// After a reset, getFailurePoints returns the shared empty array again.
		this.failurePoints = null;
	}
	
	@Override
	public void addFailurePoint() {
		// Positions are recorded only when the type manager supports enhancement; otherwise the
		// call does nothing.
		if (this.typeManager.supportsEnhancement()) {
			if (this.failurePoints == null) {
				this.failurePoints = new IntArrayList(4);
			}
			this.failurePoints.add(this.position);
		}
	}

	@Override
	public int[] getFailurePoints() {
		// Returns the shared empty array when no point was recorded.
		return this.failurePoints == null? TypeHelper.EMPTY_INTS : this.failurePoints.toArray();
	}
	
	/**
	 * Expose a properly formatted element node describing a stored value.
	 */
	public ElementNode exposeValue(Object sysObject) {
		ElementNode exposed;
		// One value is read with ValueUtil, and the branches below build a node for each kind of
		// value.
		Value value = ValueUtil.readValue(this);
		if (value.isNull()) {
			exposed = new ElementNode(sysObject, "null");
		} else if (value instanceof KeyedBlobValue) {
			// The blob's bytes are decoded with a fresh reader, so this reader's position stays
			// just after the value. A leading type id of 0 means a serialized instance, shown only
			// by its class name.
			FetchTrace reader = new FetchTrace(this.typeManager);
			KeyedBlobValue blobValue = (KeyedBlobValue)value;
			reader.setBuffer(blobValue.getData());
			int typeId = reader.readUnsignedVarInt();
			if (typeId != 0) {
				OType type = this.typeManager.getTypeById(typeId);
				exposed = type.exposeContent(sysObject, reader);
			} else {
				Object instance = readSerialized(reader.getBuffer(), reader.getPosition(), this.typeManager);
				exposed = new ElementNode(instance.getClass().getName(), "Instance");
			}
		} else if (value instanceof ChangeRecord) {
			ChangeRecord record = (ChangeRecord) value;
			exposed = ExnFactory.entityNode(record.getRefTypeId(), record.getRefObjectId()).expose(sysObject);
		} else if (value instanceof EnumIndexValue) {
			EnumIndexValue enumValue = (EnumIndexValue)value;
			int typeId = enumValue.getEnumTypeId();
			int ord = enumValue.intValue();
			// Any exception from the type lookup, the cast or the ordinal index falls back to a
			// node showing the raw type id and ordinal; on success the text reads like NAME(3).
			try {
				@SuppressWarnings("rawtypes")
				Enum enumValueOf = (Enum) ((EntityType)this.typeManager.getTypeById(typeId)).getSysType().getEnumConstants()[ord];
				exposed = new ElementNode(
					sysObject, 
					enumValueOf.name() + "(" + enumValueOf.ordinal() + ")",
					ExnFactory.typeNode("Type", typeId),
					new ElementNode("Name", enumValueOf.name()),
					new ElementNode("Value", ord)
				);
			} catch (Exception e) {
				exposed = new ElementNode(
					sysObject,
					ord,
					new ElementNode("Type-Id", typeId),
					new ElementNode("Value", ord)
				);
			}
		} else if (value instanceof EnumNameValue) {
			EnumNameValue enumValue = (EnumNameValue)value;
			int typeId = enumValue.getEnumTypeId();
			String name = enumValue.getEnumName();
			// On failure the fallback node shows the raw name instead of the resolved constant.
			try {
				@SuppressWarnings({"rawtypes", "unchecked"})
				Enum enumValueOf = (Enum<?>)Enum.valueOf( (Class)((EntityType)this.typeManager.getTypeById(typeId)).getSysType(), name);
				exposed = new ElementNode(
					sysObject, 
					enumValueOf.name() + "(" + enumValueOf.ordinal() + ")",
					ExnFactory.typeNode("Type", typeId),
					new ElementNode("Name", enumValueOf.name()),
					new ElementNode("Value", enumValueOf.ordinal())
				);
			} catch (Exception e) {
				exposed = new ElementNode(
					sysObject,
					name,
					new ElementNode("Type-Id", typeId),
					new ElementNode("Value", name)
				);
			}
		} else {
			// Every other value is shown with its own type id and value.
			int typeId = value.getTypeId();
			exposed = new ElementNode(
				sysObject,
				value.getValue(),
				ExnFactory.typeNode("Type", typeId),
				new ElementNode("Value", value.getValue())
			);
		}
		return exposed;
	}

}
