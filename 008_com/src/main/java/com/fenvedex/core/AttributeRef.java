/*
 * Maps one member of a user class to read, write, clear and conversion operations on its
 * instances. The base class reaches the member through index-based hooks on TrackableUserType,
 * while nested accessors reach it by reflection: a declared Field, with subclasses for primitive
 * types that avoid boxing, or a getter and setter pair. init stores the shared state,
 * createHandler copies it into a reflective accessor and calls resolve to bind it. writeValue,
 * writeValues, getValue and initValue convert between engine Value objects and Java values, and
 * route through setReference, getReference, setNumeric and getNumeric, which wrap any failure with
 * wrapError.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OMember;
import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.OWriter;
import com.fenvedex.spi.TrackableUserType;
import com.fenvedex.spi.Tracker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jdo.identity.ByteIdentity;
import javax.jdo.identity.CharIdentity;
import javax.jdo.identity.IntIdentity;
import javax.jdo.identity.LongIdentity;
import javax.jdo.identity.ObjectIdentity;
import javax.jdo.identity.ShortIdentity;
import javax.jdo.identity.SingleFieldIdentity;
import javax.jdo.identity.StringIdentity;

/**
 * ownerClass, memberDef and declaredType stay null until init runs, so init must come before any
 * other call on an instance.
 */
public class AttributeRef extends OMember implements ExNode {
	
	/**
	 * Class holding the member. FieldAccessor.resolve starts its field search here and walks up
	 * the superclasses; toString prints its name.
	 */
	protected Class ownerClass;
	
	/**
	 * Member metadata. Its flags choose the accessor kind (isPersistent), the default eagerness
	 * (isIndexed), how dates and enums become values in toBasicValue, and the writer and reader
	 * flags used by AbstractAccessor.
	 */
	protected MemberDef memberDef;
	
	/**
	 * Cached from the member type in init; when true, getValue reads through getNumeric instead of
	 * getReference.
	 */
	protected boolean primitiveNumber;

	/**
	 * Type of the declaring slot. Its delegate object marks an inverse reference that has not been
	 * loaded, so getReference maps that delegate to null and isNullReference compares against it.
	 */
	OType declaredType;

	// Inverse Query Members:
	
	private InvMemberQuery refQuery;
	
	/**
	 * Both inverse queries are built on first use and then reused; refQuery passes false and
	 * valueQuery passes true to InvMemberQuery.
	 */
	private InvMemberQuery valueQuery;

	/**
	 * Writes the inherited m_memberIx and m_memberType and caches primitiveNumber from the type,
	 * so type must not be null.
	 */
	public final void init(Class ownerClass, MemberDef memberDef, int memberIx, OType type, OType declaredType) {
		
		this.ownerClass = ownerClass;
		this.memberDef = memberDef;
		
		this.m_memberIx = memberIx;
		this.m_memberType = type;
		this.primitiveNumber = m_memberType.isPrimitiveNumber();
		this.declaredType = declaredType;
	}
	
	/**
	 * Persistent members get a PropertyAccessor and all others a plain FieldAccessor, never one of
	 * the primitive subclasses. Every value that init set is copied over before resolve runs, so
	 * lookup errors surface here as a UserException and not on first access.
	 */
	final AbstractAccessor createHandler() {
		AbstractAccessor handler;
		if (memberDef.isPersistent()) {
			handler = new PropertyAccessor();
		} else { // Field.
			handler = new FieldAccessor();
		}
		handler.ownerClass = ownerClass;
		handler.memberDef = memberDef;
		handler.m_memberIx = m_memberIx;
		handler.m_memberType = m_memberType;
		handler.primitiveNumber = primitiveNumber;
		handler.declaredType = declaredType;
		// Must come after the copies, because resolve reads ownerClass, memberDef and
		// m_memberType.
		handler.resolve();
		return handler;		
	}
	
	/**
	 * The base class binds nothing, because the TrackableUserType hooks need no lookup.
	 */
	public void resolve() {
		// Don't do anything.
		// Overridden in subclasses.
	}

	public final Class getOwnerClass() {
		return ownerClass;
	}
	
	public final MemberDef getMemberDef() {
		return memberDef;
	}
	
	public String getFieldName() {		
		return getMemberDef().getLabel();
	}
		
	public final OType getDeclaredType() {
		return declaredType;
	}

	@Override
	public boolean isEager() {
		// With FetchResearchHelper enabled, an override keyed by StringHelper.simpleName of the
		// owner class name, a dot and the field name takes precedence; a null override falls
		// through to memberDef.isIndexed().
		if (FetchResearchHelper.enabled) {
			String fieldName = StringHelper.simpleName(ownerClass.getName()) + "." + getFieldName();
			Boolean eager = FetchResearchHelper.getEagerOverride(fieldName);
			if (eager != null) {
				return eager;
			}
		}
		return memberDef.isIndexed();
	}

	final Config getTargetMeta() {
		// Assumes the member type is a TypeBase; any other OType fails with ClassCastException.
		return ((TypeBase) m_memberType).getTypeManager().getConfig();
	}
	
	// Write Actions:
	
	public final boolean writeValue(Object target, boolean php, Value value, DetachingContext ctx) {
		// Entity members store a resolved reference. With php true the entity type resolves the
		// value itself; otherwise the context resolves it against the entity type id, with true as
		// its third argument. Other members go through setFromValue, whose false result is passed
		// on.
		if (m_memberType.isEntity()) {
			EntityType entityType = (EntityType) m_memberType;
			if (php) {
				setReference(target, entityType.resolveEntity(value, ctx));
			} else {
				setReference(target, ctx.resolveIdentity(entityType.getId(), value, true));
			}
		} else {
			if (!setFromValue(target, value, ctx)) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Consumes this member's slice of a flat Value array starting at pos and returns the position
	 * after it, or -1 when a non-entity conversion fails. Example: an entity id of length 2 read
	 * at pos 3 packs values[3] and values[4] into a ValueArray and returns 5; a single-column id
	 * or a plain value returns pos + 1.
	 */
	public final int writeValues(Object target, boolean php, Value[] values, int pos, DetachingContext ctx) {
		
		if (m_memberType.isEntity()) {
			EntityType entityType = (EntityType) m_memberType;
			int idLength = entityType.getIdLength();
			Value v;
			if (idLength == 1) {
				v = values[pos++];
			} else {
				Value[] array = new Value[idLength];
				System.arraycopy(values, pos, array, 0, idLength);
				pos += idLength;
				v = new ValueArray(array);
			}
			Object rv;
			if (php) {
				ClassMetadata meta = ((EntityType) m_memberType).getClassMetadata();
				// On the php path, metadata with an id system type converts through fromIdValue;
				// otherwise the raw value's toObject is used.
				if (meta.getIdSysType() != null) {
					rv = meta.fromIdValue(v, ctx);
				} else {
					rv = v.toObject();
				}
			} else {
				rv = ctx.resolveIdentity(entityType.getId(), v, true);
			}
			// adjustIdentity wraps the key when the bound field holds a single-field identity.
			setReference(target, adjustIdentity(rv));
		} else {
			if (!setFromValue(target, values[pos++], ctx)) {
				return -1;
			}
		}
		return pos;
	}
	
	/**
	 * Only a FieldAccessor whose field type is a SingleFieldIdentity class wraps its key, using
	 * the member's system type as the target class. Numeric keys narrow through Number, so 300L
	 * for a ByteIdentity becomes (byte) 44. A key of the wrong kind fails the cast, and any other
	 * identity class gets the value back unchanged.
	 */
	private Object adjustIdentity(Object val) {
		if (!(this instanceof FieldAccessor)) {
			return val;
		}
		Class idClass = ((FieldAccessor) this).field.getType();
		if (!SingleFieldIdentity.class.isAssignableFrom(idClass)) {
			return val;
		}
		Class cls = m_memberType.getSysType();
		if (idClass == ByteIdentity.class) {
			return new ByteIdentity(cls, ((Number) val).byteValue());
		}
		if (idClass == ShortIdentity.class) {
			return new ShortIdentity(cls, ((Number) val).shortValue());
		}
		if (idClass == CharIdentity.class) {
			return new CharIdentity(cls, (Character) val);
		}
		if (idClass == IntIdentity.class) {
			return new IntIdentity(cls, ((Number) val).intValue());
		}
		if (idClass == LongIdentity.class) {
			return new LongIdentity(cls, ((Number) val).longValue());
		}
		if (idClass == StringIdentity.class) {
			return new StringIdentity(cls, (String) val);
		}
		if (idClass == ObjectIdentity.class) {
			return new ObjectIdentity(cls, val);
		}
		return val;
	}
	
	private boolean setFromValue(Object target, Value value, DetachingContext ctx) {
		try {
			// A LongValue goes straight to setNumeric without boxing; any other value converts
			// through toObject to the member's system type.
			if (value.getClass() == LongValue.class) {
				setNumeric(target, value.getLong());
			} else {
				setReference(target, value.toObject(m_memberType.getSysType()));
			}
		} catch (RuntimeException e) {
			// After a RuntimeException, the value is serialized to bytes and read back through the
			// member type's readAndAdjust via a FetchTrace. The result is stored even if the trace
			// records failure points, and those points make this method return false.
			ExpandableByteArray array = new ExpandableByteArray(16);
			value.write(array);
			FetchTrace ft = new FetchTrace(ctx, false);
			ft.feed(array.toByteArray());
			setReference(target, m_memberType.readAndAdjust(ft));
			if (ft.getFailurePoints().length > 0) {
				return false;
			}
		}
		return true;
	}

	// Read Actions:

	public final Value getValue(Object target) {
		
		// Primitive numeric members skip getReference; the long from getNumeric is turned into a
		// value by the type code.
		if (primitiveNumber) {
			return ValueUtil.longToValue(getNumeric(target), m_memberType.getCode());
		}
		
		Object reference = getReference(target);
		
		// A null slot, including the delegate placeholder that getReference maps to null, yields
		// NullValue2.INSTANCE. Entities reduce to their id value, and embeddables to a value built
		// from their content members.
		if (reference == null) {
			return NullValue2.INSTANCE;
		} else if (m_memberType.isEntity()) {
			return ((EntityType) m_memberType).getClassMetadata().getIdValue(reference);
		} else if (m_memberType.isEmbeddable()) {
			return ((EntityType) m_memberType).getClassMetadata().getContentMembers().toValue(reference);
		} else {
			// A SingleFieldIdentity member is unwrapped to its key before the basic conversion.
			if (SingleFieldIdentity.class.isAssignableFrom(m_memberType.getSysType())) {
				reference = ((SingleFieldIdentity) reference).getKeyAsObject();
			}
			return toBasicValue(reference);
		}
	}

	public final Value toValue(Object v) {
		// Converts a given value rather than one read from a target: entities go through toIdValue
		// on the class metadata, and other values are unwrapped and converted like the last branch
		// of getValue.
		if (m_memberType.isEntity()) {
			return ((EntityType) m_memberType).getClassMetadata().toIdValue(v);
		} else {
			if (v instanceof SingleFieldIdentity) {
				v = ((SingleFieldIdentity) v).getKeyAsObject();
			}
			return toBasicValue(v);
		}
	}
	
	private Value toBasicValue(Object v) {
		// Dates follow member flags: isLazy gives DateTimeValue.ofDays and otherwise isCascade
		// gives ofTime, both after SystemInfo.toLocalTime on the epoch milliseconds. With neither
		// flag, the date falls through to ValueUtil.toValue.
		if (v instanceof Date) {
			if (memberDef.isLazy()) {
				return DateTimeValue.ofDays(SystemInfo.toLocalTime(((Date) v).getTime()));
			} else if (memberDef.isCascade()) {
				return DateTimeValue.ofTime(SystemInfo.toLocalTime(((Date) v).getTime()));
			}
		}
		if (v instanceof Enum) {
			Enum e = (Enum) v;
			int typeId = m_memberType.getId();
			// Enums are stored by name when memberDef.isNotNull() and otherwise by ordinal, tagged
			// with the member type id.
			if (memberDef.isNotNull()) {
				return new EnumNameValue(typeId, e.name());
			} else {
				return new EnumIndexValue(typeId, e.ordinal());
			}
		}
		return ValueUtil.toValue(v);
	}
	

	public final void initValue(Object target, Tracker t, AbstractQueryExecutor qe) {
		// Sets up an inverse member on a target. Set, List and Map members get an InverseSet,
		// InverseList or InverseMap bound to the tracker and this member, and a multi member of
		// any other system type is left as it is. A single-valued member runs its query at once
		// when AbstractTracker.noLazyInverse is set. Otherwise it receives the declared type's
		// delegate, which getReference later reports as null.
		if (m_memberType.isMulti()) {
			Class sysType = m_memberType.getSysType();
			if (sysType == Set.class) {
				setReference(target, new InverseSet(t, this));
			} else if (sysType == List.class) {
				setReference(target, new InverseList(t, this));
			} else if (sysType == Map.class) {
				setReference(target, new InverseMap(t, this));
			}
		} else if (AbstractTracker.noLazyInverse) {
			setReference(target, queryRef(t.newRef(), qe));
		} else {
			EntityType et = (EntityType) declaredType;
			setReference(target, et.getDelegate());
		}
	}

	public final Object queryRef(ChangeRecord cr, AbstractQueryExecutor qe) {
		// Built on the first call and kept for later calls.
		if (refQuery == null) {
			refQuery = new InvMemberQuery(this, false);
		}
		return refQuery.execute(qe, cr);
	}
	
	public final Object queryValue(Object key, AbstractQueryExecutor qe) {
		if (valueQuery == null) {
			valueQuery = new InvMemberQuery(this, true);
		}
		return valueQuery.execute(qe, key);
	}
	
	public final void clearMember(Object target) {
		// This and the other public operations delegate to an overridable invoke method and turn
		// any Throwable, checked reflection exceptions included, into a UserException that names
		// the action and this member.
		try {
			invokeClear(target);
		} catch (Throwable e) {
			throw wrapError("clear", e);
		}
	}
	
	void invokeClear(Object target) throws Exception {
		((TrackableUserType) target).__odbClearMember(m_memberIx);
	}

	public final void writeMember(Object target, OWriter writer) {
		try {
			invokeWrite(target, writer);
		} catch (Throwable e) {
			throw wrapError("write the value of", e);
		}
	}
	
	void invokeWrite(Object target, OWriter writer) throws Exception {
		((TrackableUserType) target).__odbWriteMember(this, writer);
	}
	
	public final void readMember(Object target, OReader reader) {
		try {
			invokeRead(target, reader);
		} catch (Throwable e) {
			throw wrapError("read the value of", e);
		}
	}

	void invokeRead(Object target, OReader reader) throws Exception {
		((TrackableUserType) target).__odbReadMember(this, reader);
	}
	
	@Override
	public Object readAndAdjust(OReader reader) {
		// Marks this member as the reader's owner only for this read, and always clears the mark
		// in finally. A deserialization failure is returned as the exception object only when the
		// owning tracker's type is an EntityType that allows error returns; any other
		// UserException is rethrown.
		reader.setOwnerMember(this);
		try {
			return m_memberType.readAndAdjust(reader);
		} catch (UserException e) {
			if (ErrorMessages.deserializationFailed.matches(e)) {
				OType ot = reader.getOwnerTracker().getType();
				if (ot instanceof EntityType) {
					if (((EntityType) ot).allowsErrorReturn()) {
						return e;
					}
				}
			}
			throw e;
		} finally {
			reader.setOwnerMember(null);
		}		
	}

	
	public final void setReference(Object target, Object value) {
		try { 
			invokeSetReference(target, value);
		} catch (Throwable e) {
			throw wrapError("set reference value of", e);
		}
	}
	
	void invokeSetReference(Object target, Object value) throws Exception {
		((TrackableUserType) target).__odbSetMember(m_memberIx, value);
	}
	
	public final Object getReference(Object target) {
		try {
			Object value = invokeGetReference(target);
			// Maps the delegate placeholder to null, so callers never see it.
			return (value == declaredType.getDelegate()) ? null : value;
		} catch (Throwable e) {
			throw wrapError("get reference value of", e);
		}
	}
	
	public final boolean isNullReference(Object target) {
		try {
			// True when the slot holds the declared type's delegate; a plain null counts only if
			// the delegate itself is null.
			return declaredType.getDelegate() == invokeGetReference(target);
		} catch (Throwable e) {
			throw wrapError("get reference value of", e);
		}		
	}
	
	Object invokeGetReference(Object target) throws Exception {
		return ((TrackableUserType) target).__odbGetMember(m_memberIx);
	}

	public final void setNumeric(Object target, long value) {
		try {
			invokeSetNumeric(target, value);
		} catch (Throwable e) {
			throw wrapError("set numeric value of", e);
		}
	}
	
	void invokeSetNumeric(Object target, long value) throws Exception {
		((TrackableUserType) target).__odbSetNumMember(m_memberIx, value);
	}

	public final long getNumeric(Object target) {
		try {
			return invokeGetNumeric(target);
		} catch (Throwable e) {
			throw wrapError("get numeric value of", e);
		}
	}	

	long invokeGetNumeric(Object target) throws Exception {
		return ((TrackableUserType) target).__odbGetNumMember(m_memberIx);
	}	
	
	public final boolean isZero(Object target) {
		try {
			// Reads through getReference, so primitive fields arrive boxed. Null counts as zero,
			// numbers compare their long value, so 0.5 truncates to 0 and counts as zero, Boolean
			// false counts as zero, and every other object counts as non-zero.
			Object value = getReference(target);
			if (value == null) {
				return true;
			} else if (value instanceof Number) {
				return ((Number) value).longValue() == 0;
			} else if (value instanceof Boolean) {
				return (! ((Boolean) value).booleanValue());
			} else {
				return false;
			}
		} catch (Throwable e) {
			throw wrapError("check value of", e);
		}
	}
	
	final Object fromLong(long value) {		
		// Boxes a long into the wrapper chosen by the member type code. Narrowing casts truncate,
		// so 70000 in the case that returns a Short becomes 4464. The date, time and Calendar
		// cases read the long as epoch milliseconds, and the Calendar is cleared before its time
		// is set.
		switch (m_memberType.getCode()) {
			case -5 :
				return new Byte((byte) value);
			case -19 :
				return new Double((double) value);
			case -18 :
				return new Float((float) value);
			case -11 :
				return new Integer((int) value);
			case -13 :
				return new Long(value);
			case -9 :
				return new Short((short) value);
			case -6 :
				return new Character((char) value);
			case -21 :
				return BigDecimal.valueOf(value);
			case -16 :
				return BigInteger.valueOf(value);				
			case -30 :
				return new Date(value);
			case -32 :
				return new java.sql.Date(value);
			case -33 :
				return new Time(value);
			case -34 :
				return new java.sql.Timestamp(value);	
			case -35 :
				Calendar c = Calendar.getInstance();
				c.clear();
				c.setTime(new Date(value));
				return c;
			default :
				// Codes not listed are accepted only for object-typed members, which get a Long.
				InternalException.requireTrue(m_memberType.isObject());
				return new Long(value);
		}
	}

	static long toLong(Object x) {
		// Counterpart of fromLong: null gives 0, a Character its char code, a Date its epoch
		// milliseconds. Anything else must be a Number, or a ClassCastException follows, and is
		// truncated to long.
		if (x == null) {
			return 0;
		}
		if (x instanceof Character) {
			return ((Character) x).charValue();
		}
		if (x instanceof Date) {
			return ((Date) x).getTime();
		}
		return ((Number) x).longValue();
	}
	
	// Utility:
	
	final UserException wrapError(String action, Throwable e) {
		// An existing UserException just gets this member appended. Otherwise the message depends
		// on the class: exactly AttributeRef means hook-based access, and any subclass means
		// reflective access.
		if (e instanceof UserException) {
			return ((UserException) e).appendMessage(" - " + toString());
		}
		return (getClass() == AttributeRef.class) ? 
			ErrorMessages.enhancedFieldAccessFailed.with(e, action, toString()) : 
			ErrorMessages.reflectiveFieldAccessFailed.with(e, action, toString());
	}

	// ***************** Creation Factory *********************
	
	public static AttributeRef create(OType memberType) {
		// Picks a primitive FieldAccessor subclass by type id and a plain FieldAccessor otherwise.
		// The result has no bound Field, so init and then resolve must follow before use.
		switch (memberType.getId()) {
			case -19 : {
				return new DoubleFieldAccessor();
			}			
			case -18 : {
				return new FloatFieldAccessor();
			}			
			case -11 : {
				return new IntFieldAccessor();
			}
			case -13 : {
				return new LongFieldAccessor();
			}
			case -2 : {
				return new BooleanFieldAccessor();
			}
			case -5 : {
				return new ByteFieldAccessor();
			}
			case -6 : {
				return new CharFieldAccessor();
			}
			case -9 : {
				return new ShortFieldAccessor();
			}
			default: {
				return new FieldAccessor();
			}			
		}
	}

	/*******************************  AbstractAccessor **************************/	
	
	abstract static class AbstractAccessor extends AttributeRef {
		
		@Override
		void invokeClear(Object target) throws Exception {
			// Clears to null; the primitive and property accessors override this because a
			// primitive slot cannot hold null.
			invokeSetReference(target, null);
		}
		
		@Override
		void invokeWrite(Object target, OWriter writer) throws Exception {
			int labledFlag = memberDef.getStorageFlags();
			// Non-zero storage flags are set on the writer only around this element, and
			// setMemberFlags returns the previous flags, which are put back afterwards; zero skips
			// the swap.
			if (labledFlag == 0) {
				writer.writeElement(m_memberType, invokeGetReference(target));
			} else {
				int collectionFlags = writer.setMemberFlags(labledFlag);
				writer.writeElement(m_memberType, invokeGetReference(target));
				writer.setMemberFlags(collectionFlags);
			}
		}		

		@Override
		void invokeRead(Object target, OReader reader) throws Exception {
			reader.setOwnerMember(this);
			try {
				// Reads mirror the write path but use the collection flag, with this member marked
				// as owner until finally clears it.
				int collectionFlags = memberDef.getCollectionFlag();
				if (collectionFlags == 0) {
					invokeSetReference(target, m_memberType.readAndAdjust(reader));
				} else {
					int labledFlag = reader.setMemberFlags(collectionFlags);
					invokeSetReference(target, m_memberType.readAndAdjust(reader));
					reader.setMemberFlags(labledFlag);
				}
			} finally {
				reader.setOwnerMember(null);
			}
		}

		@Override
		void invokeSetNumeric(Object target, long value) throws Exception {
			// Reflective numeric access goes through boxing: fromLong when setting and toLong when
			// getting.
			invokeSetReference(target, fromLong(value));
		}

		@Override
		long invokeGetNumeric(Object target) throws Exception {
			return toLong(invokeGetReference(target));
		}
		
	}
	
	/*******************************  Field Accessors **************************/

	static class FieldAccessor extends AbstractAccessor {

		/**
		 * Bound by resolve and null until then; shared by all instances of the owner class.
		 */
		Field field;

		@Override
		public void resolve() {
			// Looks for a declared field named by the member label in ownerClass and then in each
			// superclass, and makes it accessible. Each failure replaces the saved error, so if no
			// class declares the field, the error from the last class tried is thrown.
			boolean done = false;
			{
				UserException ue = null;
				Class cls = ownerClass;
				while ((!done) && (cls != null)) {
					try {
						field = cls.getDeclaredField(getFieldName());
						field.setAccessible(true);
						done = true;
					} catch (Throwable t) {
						ue = wrapError("locate", t);
						cls = cls.getSuperclass(); // get super class, if not found.
					}
				}			
				if (!done && ue != null) {
					throw ue;
				}
			}
		}

		@Override
		void invokeSetReference(Object target, Object value) throws Exception {
			getField(target).set(target, value);
		}

		@Override
		Object invokeGetReference(Object target) throws Exception {
			return getField(target).get(target);
		}

		final Field getField(Object target) {
			// The target is not used, because the same Field serves every instance.
			return field;
		}

	}


	/**
	 * Each primitive accessor reads and writes through typed Field calls and the matching typed
	 * writer and reader calls, ignores memberDef flags, and clears to the type's zero.
	 */
	final static class BooleanFieldAccessor extends FieldAccessor {
		
		@Override
		void invokeClear(Object target) throws Exception {
			getField(target).setBoolean(target, false);
		}

		@Override
		void invokeWrite(Object target, OWriter writer) throws Exception {
			writer.writeBooleanValue(getField(target).getBoolean(target));
		}

		@Override
		void invokeRead(Object target, OReader reader) throws Exception {
			getField(target).setBoolean(target, reader.readBooleanValue());
		}	
	}

	final static class ByteFieldAccessor extends FieldAccessor {
		
		@Override
		void invokeClear(Object target) throws Exception {
			getField(target).setByte(target, (byte) 0);
		}

		@Override
		void invokeWrite(Object target, OWriter writer) throws Exception {
			writer.writeSByteValue(getField(target).getByte(target));
		}

		@Override
		void invokeRead(Object target, OReader reader) throws Exception {
			getField(target).setByte(target, reader.readSByteValue());
		}
		
		@Override
		void invokeSetNumeric(Object target, long value) throws Exception {
			// The cast keeps the low byte, so setting 200 stores -56, which invokeGetNumeric then
			// returns sign-extended.
			getField(target).setByte(target, (byte) value);
		}

		@Override
		long invokeGetNumeric(Object target) throws Exception {
			return getField(target).getByte(target);
		}
	}
	
	final static class CharFieldAccessor extends FieldAccessor {
		
		@Override
		void invokeClear(Object target) throws Exception {
			getField(target).setChar(target, (char) 0);
		}

		@Override
		void invokeWrite(Object target, OWriter writer) throws Exception {
			writer.writeCharValue(getField(target).getChar(target));
		}

		@Override
		void invokeRead(Object target, OReader reader) throws Exception {
			getField(target).setChar(target, reader.readCharValue());
		}

		@Override
		void invokeSetNumeric(Object target, long value) throws Exception {
			getField(target).setChar(target, (char) value);
		}

		@Override
		long invokeGetNumeric(Object target) throws Exception {
			// A char widens without sign, so the result lies between 0 and 65535.
			return getField(target).getChar(target);
		}
	}

	final static class ShortFieldAccessor extends FieldAccessor {
		
		@Override
		void invokeClear(Object target) throws Exception {
			getField(target).setShort(target, (short) 0);
		}

		@Override
		void invokeWrite(Object target, OWriter writer) throws Exception {
			writer.writeSInt16Value(getField(target).getShort(target));
		}

		@Override
		void invokeRead(Object target, OReader reader) throws Exception {
			getField(target).setShort(target, reader.readSInt16Value());
		}
		
		@Override
		void invokeSetNumeric(Object target, long value) throws Exception {
			getField(target).setShort(target, (short) value);
		}

		@Override
		long invokeGetNumeric(Object target) throws Exception {
			return getField(target).getShort(target);
		}
	}
	
	final static class IntFieldAccessor extends FieldAccessor {
		
		@Override
		void invokeClear(Object target) throws Exception {
			getField(target).setInt(target, 0);
		}

		@Override
		void invokeWrite(Object target, OWriter writer) throws Exception {
			writer.writeSInt32Value(getField(target).getInt(target));
		}

		@Override
		void invokeRead(Object target, OReader reader) throws Exception {
			getField(target).setInt(target, reader.readSInt32Value());
		}
		
		@Override
		void invokeSetNumeric(Object target, long value) throws Exception {
			getField(target).setInt(target, (int) value);
		}

		@Override
		long invokeGetNumeric(Object target) throws Exception {
			return getField(target).getInt(target);
		}
	}

	final static class LongFieldAccessor extends FieldAccessor {
		
		@Override
		void invokeClear(Object target) throws Exception {
			getField(target).setLong(target, 0);
		}

		@Override
		void invokeWrite(Object target, OWriter writer) throws Exception {
			writer.writeSInt64Value(getField(target).getLong(target));
		}

		@Override
		void invokeRead(Object target, OReader reader) throws Exception {
			getField(target).setLong(target, reader.readSInt64Value());
		}
		
		@Override
		void invokeSetNumeric(Object target, long value) throws Exception {
			getField(target).setLong(target, value);
		}

		@Override
		long invokeGetNumeric(Object target) throws Exception {
			return getField(target).getLong(target);
		}
	}
	
	final static class FloatFieldAccessor extends FieldAccessor {
		
		@Override
		void invokeClear(Object target) throws Exception {
			getField(target).setFloat(target, 0);
		}

		@Override
		void invokeWrite(Object target, OWriter writer) throws Exception {
			writer.writeFloatValue(getField(target).getFloat(target));
		}

		@Override
		void invokeRead(Object target, OReader reader) throws Exception {
			getField(target).setFloat(target, reader.readFloatValue());
		}
		
		@Override
		void invokeSetNumeric(Object target, long value) throws Exception {
			// Widening a long to float rounds large values, so the stored number can differ from
			// the long passed in.
			getField(target).setFloat(target, value);
		}

		@Override
		long invokeGetNumeric(Object target) throws Exception {
			// The cast truncates toward zero: 2.9f gives 2 and -2.9f gives -2.
			return (long) getField(target).getFloat(target);
		}
	}

	final static class DoubleFieldAccessor extends FieldAccessor {
		
		@Override
		void invokeClear(Object target) throws Exception {
			getField(target).setDouble(target, 0);
		}

		@Override
		void invokeWrite(Object target, OWriter writer) throws Exception {
			writer.writeDoubleValue(getField(target).getDouble(target));
		}

		@Override
		void invokeRead(Object target, OReader reader) throws Exception {
			getField(target).setDouble(target, reader.readDoubleValue());
		}
		
		@Override
		void invokeSetNumeric(Object target, long value) throws Exception {
			// Longs beyond 2 to the 53rd power may round when widened to double.
			getField(target).setDouble(target, value);
		}

		@Override
		long invokeGetNumeric(Object target) throws Exception {
			// Truncates toward zero like the float accessor.
			return (long) getField(target).getDouble(target);
		}
	}

	/*************************** PropertyAccessor **************************/

	public static final class PropertyAccessor extends AbstractAccessor {

	private Method setMethod;
		
		private Method getMethod;

		/**
		 * Passed to the setter on clear; stays null for properties that are not primitive, so
		 * their setter receives null.
		 */
		Object nullValue;

		@Override
		public void resolve() {
			// Both methods are looked up with getDeclaredMethod on the owner class alone, so
			// unlike the field search no superclass is tried. The setter takes the member's system
			// type as its only parameter, and the getter takes none.
			Class cls = getOwnerClass();
			try {
				MemberDef md = getMemberDef();
				setMethod = cls.getDeclaredMethod(md.getSetterName(), new Class[] { m_memberType.getSysType() });
				setMethod.setAccessible(true);
				Class t = md.getType().getSysType();
				// Primitive properties are cleared with a zero value instead of null:
				if ((t != null) && t.isPrimitive()) {
					// A primitive setter cannot take null, so clearing passes false, a char zero or
					// a Byte zero. Method.invoke widens the Byte to the setter's numeric parameter type.
					if (t == boolean.class) {
						nullValue = Boolean.FALSE;
					} else if (t == char.class) {
						nullValue = (char) 0;
					} else {
						nullValue = (byte) 0;
					}
				}
			} catch (Throwable t) {
				// Any lookup failure, including a setter that does not exist, becomes a
				// UserException naming the action.
				throw wrapError("locate set method for", t);
			}
			try {
				getMethod = cls.getDeclaredMethod(getMemberDef().getGetterName(), TypeHelper.EMPTY_CLASSES);
				getMethod.setAccessible(true);
			} catch (Throwable t) {
				throw wrapError("locate get method for", t);
			}
		}
	

		@Override
		void invokeClear(Object target) throws Exception {
			invokeSetReference(target, nullValue);
		}

		@Override
		void invokeSetReference(Object target, Object value) throws Exception {
			// Method.invoke wraps an exception thrown by the setter in InvocationTargetException,
			// which setReference then wraps again through wrapError.
			setMethod.invoke(target, new Object[] { value });
		}

		@Override
		Object invokeGetReference(Object target) throws Exception {
			return getMethod.invoke(target, TypeHelper.EMPTY_OBJECTS);
		}


	}

	/*************************** Export ***************************/

	public final ElementNode toElement() {
		// Exports the label, the member index, the name again and the type id under a "Member"
		// element.
		return new ElementNode("Member", getFieldName(), 
				new ElementNode("member-Ix", getMemberIx()), 
				new ElementNode("Name", getFieldName()),
				ExnFactory.typeNode("Type", m_memberType.getId()));
	}

	@Override
	public String toString() {
		// Prints "property" for persistent members and "field" otherwise, then the owner class and
		// the label, for example "field com.x.Order.items"; every wrapError message includes this
		// text.
		StringBuilder sb = new StringBuilder(64);
		sb.append(memberDef.isPersistent() ? "property" : "field");
		sb.append(' ').append(ownerClass.getName());
		sb.append('.').append(getFieldName());
		return sb.toString();
	}
	
    public DescriptorNode2 toDescriptorNode(int p) {
        DescriptorNode2 n = new DescriptorNode2("member");
        // A negative p leaves out the "pos" entry, so callers with no position can pass -1.
        if (p >= 0) {
            n.put("pos", p);
        }
        n.put("memberIx", getMemberIx());
        n.put("name", this.getFieldName());
        n.put("type", this.m_memberType.getName());
        n.put("typeId", this.m_memberType.getId());
        return n;
    }


	
}
