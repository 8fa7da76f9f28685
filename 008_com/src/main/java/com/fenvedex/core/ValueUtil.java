/*
 * Converts Java objects to Value instances and reads or skips Values in a byte-coded stream. Two
 * static maps link Java classes to negative type codes; classTypeCode folds wrapper codes onto
 * primitive ones, so toValueAs can switch on a single code per kind. Reading starts from one
 * unsigned code byte: codes below 0x80 select a fixed layout in readValueForCode, and higher ones
 * carry a length. Skipping uses tagTable for codes whose payload is a fixed byte count and falls
 * back to skipValueByCode, which recurses into nested values.
 */
package com.fenvedex.core;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.util.Arrays;
import java.util.Date;

/**
 * General purpose Value tasks and utils.
 */
public abstract class ValueUtil {

	/**
	 * Filled only by registerType in the static initializer; typeClassOf reads codeClasses and
	 * findTypeCode reads classCodes, so the two must stay in step.
	 */
	private static ObjectMap classCodes = new ObjectMap(47, 0.5f);
	private static IntObjectMap codeClasses = new IntObjectMap(47, 0.5f);
	
	static {
		
		// The primitive codes are all above -64, so classTypeCode keeps them as they are; String
		// and Date here sit below -64 and get shifted.
		registerType(boolean.class, -2);
		registerType(char.class, -6);
		registerType(short.class, -9);
		registerType(int.class, -11);
		registerType(long.class, -13);
		registerType(float.class, -18);
		registerType(double.class, -19);
		registerType(String.class, -89);
		registerType(java.util.Date.class, -94);
		
		// Each wrapper code is its primitive's code minus 64, e.g. Integer -75 + 64 = -11 = int,
		// so both resolve to the same Value kind.
		registerType(Boolean.class, -66);
		registerType(byte.class, -5);
		registerType(Byte.class, -69);
		registerType(Short.class, -73);
		registerType(Character.class, -70);
		registerType(Integer.class, -75);
		registerType(Long.class, -77);
		registerType(java.math.BigInteger.class, -80);
		registerType(Float.class, -82);
		registerType(Double.class, -83);
		registerType(java.math.BigDecimal.class, -85);
		
		// After shifting, these become -32, -33 and -34, the codes toValueAs handles for the SQL
		// date, time and timestamp classes.
		registerType(java.sql.Date.class, -96);
		registerType(java.sql.Time.class, -97);
		registerType(java.sql.Timestamp.class, -98);
		
	}

	/**
	 * Writes both directions; a class registered twice keeps only its later code in classCodes.
	 */
	private static void registerType(Class type, int code) {
		
		classCodes.put(type, code);
		codeClasses.put(code, type);
		
	}
	
	/**
	 * Converts a value to ObjectDB Value of a matching type.
	 */
    public static Value toValue(Object value) {

        // null and existing Values need no type lookup; everything else goes through
        // classTypeCode, so an unregistered class yields code 1 and toValueAs throws
        // InternalException.
        if (value == null) {
            return NullValue.INSTANCE;
        } else if (value instanceof Value) {
            return (Value)value;
        } else {
            return toValueAs(value, classTypeCode(value.getClass()));
        }

    }
    
    /**
     * Converts object value to ObjectDB Value for encoding as a given value type.
     */
    public static Value toValueAs(Object value, int type) {

        // Each case casts the object to its expected class, so an object that does not match the
        // type fails with ClassCastException before any Value is built.
        switch (type) {
        case -2:
            return BooleanValue.of((Boolean)value);
        case -5:
            return ByteValue.of((Byte)value);
        case -6:
            return CharValue.of((Character)value);
        case -9:
            return ShortValue.of((Short)value);
        case -11:
            return IntValue.of((Integer)value);
        case -13:
            return LongValue.of((Long)value);
        case -16:
            return BigNumberValue.fromBigInteger((BigInteger)value);
        case -18:
            return FloatValue.of((Float)value);
        case -19:
            return DoubleValue.of((Double)value);
        case -21:
            return DecimalValue.valueOf((BigDecimal)value);
        case -25:
            return StringValue.of((String)value);
        case -30:
        case -34:
        case -35:
            // Date + Timestamp with nanos:
            if (value instanceof java.sql.Timestamp) {
                java.sql.Timestamp timestamp = (java.sql.Timestamp)value;
                // A Timestamp keeps its nanosecond field: millis are floor-divided to whole
                // seconds, so -1500 ms gives -2 rather than -1, and getNanos supplies the
                // fraction.
                return new DateTimeValue(Math.floorDiv(timestamp.getTime(), 1000L), timestamp.getNanos());                
            } else {
                return new DateTimeValue((java.util.Date)value);    
            }
        case -32:
            return DateTimeValue.ofDays(SystemInfo.toLocalTime(((Date)value).getTime()));
        case -33:
            return DateTimeValue.ofTime(SystemInfo.toLocalTime(((Date)value).getTime()));
        default:
            throw new InternalException(); // Not supposed to happen...
        }

    }

    /**
     * Builds a Value of the given numeric code from a long; narrower codes use a Java cast, which
     * keeps only the low bits, e.g. 300 with -5 becomes (byte)300 = 44.
     */
    public static Value longToValue(long value, int type) {

        switch (type) {
        case -4:
            return UnsignedByteValue.of((int)value);
        case -5:
            return ByteValue.of((byte)value);
        case -6:
            return CharValue.of((char)value);
        case -8:
            return UnsignedShortValue.of((int)value);
        case -9:
            return ShortValue.of((short)value);
        case -10:
            return UnsignedIntValue.of(value);
        case -11:
            return IntValue.of((int)value);
        case -12:
            return UnsignedLongValue.of(value);
        case -13:
            return LongValue.of(value);
        case -16:
            return BigNumberValue.fromLong(value);
        case -18:
            return FloatValue.of(value);
        case -19:
            return DoubleValue.of(value);
        case -21:
            return DecimalValue.valueOf(value);
        default:
            throw new InternalException(); // Not supposed to happen...
        }

    }

	/**
	 * Codes below -64 are moved up by 64, e.g. Integer -75 becomes -11 and String -89 becomes -25,
	 * matching the cases in toValueAs; the not-found value 1 passes through unchanged.
	 */
	public static int classTypeCode(Class type) {
		
		int preferredCode = findTypeCode(type);
		if (preferredCode < -64) preferredCode += 64;
		return preferredCode;
		
	}
	
	/**
	 * Looks the class up directly; an unregistered Date subclass is retried with its superclass
	 * until a registered class such as java.util.Date is reached, and any other class returns 1.
	 */
	public static int findTypeCode(Class type) {
		
		Object code = classCodes.get(type);
		if (code != null) return ((Integer)code).intValue();
		if (java.util.Date.class.isAssignableFrom(type)) return findTypeCode(type.getSuperclass());
		return 1;
		
	}

	/**
	 * Reverse lookup on the unshifted codes: -11 maps to int.class, never to Integer.
	 */
	public static Class typeClassOf(int typeCode) {
		
		return (Class)codeClasses.get(typeCode);
		
	}
	
    public static Value readValue(ByteReader stream) {

    	// Reads one unsigned code byte, 0 to 255, then the payload it announces.
    	return readValueWithCode(stream.readUByte(), stream);
    	
    }

    public static Value readValueWithCode(int code, ByteReader stream) {

        // Codes 0x80 and up carry their own length via lengthOf; 192 (0xC0) and above become keyed
        // blobs with a null key, and 128 to 191 become string values built from the raw bytes.
        if (code < 0x80) {
            return readValueForCode(code, stream);
        } else {
        	int len = stream.lengthOf(code);
            byte[] bytes = stream.readBytes(len);
            return (code >= 192) ? new KeyedBlobValue(null, bytes) : new StringValue(bytes);
        }
            
    }

    public static Value readValueForCode(int code, ByteReader stream) {

        // Codes whose result is a ZERO, NAN or other constant read nothing more; every other case
        // reads its payload in a width fixed by the code.
        switch (code) {
        case 0:
            return NullValue.INSTANCE;
        case 1:
            return BooleanValue.FALSE;
        case 2:
            return BooleanValue.TRUE;
        case 3:
            return UnsignedByteValue.ZERO;
        case 4:
            return new UnsignedByteValue(stream.readUByte());
        case 5:
            return ByteValue.ZERO;
        case 6:
            return new ByteValue(stream.readByte());
        case 7:
            return CharValue.ZERO;
        case 8:
            return new CharValue(stream.readByte());
        case 9:
            return new CharValue(stream.readUShort());
        case 13:
            return UnsignedShortValue.ZERO;
        case 14:
            return new UnsignedShortValue(stream.readUByte());
        case 15:
            return new UnsignedShortValue(stream.readUShort());
        case 16:
            return ShortValue.ZERO;
        case 17:
            return new ShortValue(stream.readByte());
        case 18:
            return new ShortValue(stream.readShort());
        case 19:
            return UnsignedIntValue.ZERO;
        case 20:
            return new UnsignedIntValue(stream.readUByte());
        case 21:
            return new UnsignedIntValue(stream.readUShort());
        case 22:
            return new UnsignedIntValue(stream.readInt24());
        case 23:
            return new UnsignedIntValue(stream.readUInt());
        case 24:
            return IntValue.ZERO;
        case 25:
            return new IntValue(stream.readByte());
        case 26:
            return new IntValue(stream.readShort());
        case 27:
            return new IntValue(stream.readInt24());
        case 28:
            return new IntValue(stream.readInt());
        case 29:
            return UnsignedLongValue.ZERO;
        case 30:
            return new UnsignedLongValue(stream.readUByte());
        case 31:
            return new UnsignedLongValue(stream.readUShort());
        case 32:
            return new UnsignedLongValue(stream.readInt24());
        case 33:
            return new UnsignedLongValue(stream.readUInt());
        case 34:
            return new UnsignedLongValue(stream.readLong());
        case 35:
            return LongValue.ZERO;
        case 36:
            return new LongValue(stream.readByte());
        case 37:
            return new LongValue(stream.readShort());
        case 38:
            return new LongValue(stream.readInt24());
        case 39:
            return new LongValue(stream.readInt());
        case 40:
            return new LongValue(stream.readLong());
        case 41:
            return BigNumberValue.ZERO;
        case 42:
            return new BigNumberValue(stream.readBytes(1));
        case 43:
            return new BigNumberValue(stream.readBytes(2));
        case 44:
            return new BigNumberValue(stream.readBytes(3));
        case 45:
            return new BigNumberValue(stream.readBytes(4));
        case 46:
            return new BigNumberValue(stream.readRemaining());
        case 48:
            return FloatValue.ZERO;
        case 49:
            return new FloatValue(stream.readByte());
        case 50:
            return new FloatValue(stream.readShort());
        case 51:
            return new FloatValue(stream.readFloat());
        case 52:
            return FloatValue.NAN;
        case 53:
            return DoubleValue.ZERO;
        case 54:
            return new DoubleValue(stream.readByte());
        case 55:
            return new DoubleValue(stream.readShort());
        case 56:
            return new DoubleValue(stream.readDouble());
        case 57:
            return DoubleValue.NAN;
        case 58:
            return DecimalValue.ZERO;
        case 59:
            return new DecimalValue(stream.readBytes(1), 0);
        case 60:
            return new DecimalValue(stream.readBytes(1), 1);
        case 61:
            return new DecimalValue(stream.readBytes(1), 2);
        case 62:
            return new DecimalValue(stream.readBytes(2), 0);
        case 63:
            return new DecimalValue(stream.readBytes(2), 1);
        case 64:
            return new DecimalValue(stream.readBytes(2), 2);
        case 65:
            return new DecimalValue(stream.readBytes(3), 0);
        case 66:
            return new DecimalValue(stream.readBytes(3), 1);
        case 67:
            return new DecimalValue(stream.readBytes(3), 2);
        case 68:
            return new DecimalValue(stream.readBytes(4), 0);
        case 69:
            return new DecimalValue(stream.readBytes(4), 1);
        case 70:
            return new DecimalValue(stream.readBytes(4), 2);
        case 71:
            // The scale is read before the value bytes, and the value bytes take the rest of the
            // stream.
            int scale = stream.readCount();
        	return new DecimalValue(stream.readRemaining(), scale);
        case 73:
            return new DateTimeValue(stream.readShort());
        case 74:
            return new DateTimeValue(stream.readInt());
        case 75:
            // The payload is multiplied by 1000 as a long, e.g. a stored 5 gives 5000, so the
            // product cannot overflow int.
            return new DateTimeValue(stream.readInt() * 1000L);
        case 76:
            return new DateTimeValue(stream.readLong() * 1000L);
        case 77:
            return new DateTimeValue(stream.readLong6());
        case 78:
            return new DateTimeValue(stream.readLong());
        case 79:
            long nanoTicks = stream.readLong();
            // Splits the long by 10,000,000 into quotient and remainder and scales the remainder
            // by 100, e.g. 25,000,001 gives 2 and 500,000,100.
            return new DateTimeValue(nanoTicks / 10000000, 100 * (int)(nanoTicks % 10000000));
        case 80:
            return new DateTimeValue(stream.readLong());
        case 81:
        	// The (Time) null cast selects the two-argument constructor overload; the 24-bit
        	// payload is multiplied by 10 first.
        	return new DateTimeValue((long)10 * stream.readInt24(), (Time)null);
        case 82:
        	return new DateTimeValue(stream.readLong(), stream.readInt());
        case 84:
        	return new EnumIndexValue(stream.readUByte(), stream.readUByte());
        case 85:
        	return new EnumIndexValue(stream.readUShort(), stream.readUByte());
        case 86:
        	return new EnumIndexValue(stream.readVarInt(), stream.readSmallInt());
        case 87:
        	return new EnumLabelValue(stream.readVarInt(), stream.readSmallInt());
        case 88:
        	return new EnumNameValue(stream.readVarInt(), stream.readString());
        case 90:
            return new ChangeRecord(stream.readUByte(), new IntValue(stream.readInt24()));
        case 91:
            return new ChangeRecord(stream.readUShort(), new IntValue(stream.readInt24()));
        case 92:
            return new ChangeRecord(stream.readUByte(), new IntValue(stream.readInt()));
        case 93:
            return new ChangeRecord(stream.readUShort(), new IntValue(stream.readInt()));
        case 94:
            return new ChangeRecord(stream.readUByte(), new LongValue(stream.readInt24()));
        case 95:
            return new ChangeRecord(stream.readUShort(), new LongValue(stream.readInt24()));
        case 96:
            return new ChangeRecord(stream.readUByte(), new LongValue(stream.readInt()));
        case 97:
            return new ChangeRecord(stream.readUShort(), new LongValue(stream.readInt()));
        case 98:
            return new ChangeRecord(stream.readUByte(), new LongValue(stream.readLong()));
        case 99:
            return new ChangeRecord(stream.readUShort(), new LongValue(stream.readLong()));
        case 100:
        	int index = stream.readVarInt();
        	// The nested change is read recursively with its own code byte, so a change record may
        	// hold any value kind, including another change record.
        	Value change = readValue(stream);
        	return new ChangeRecord(index, change);
        case 102:
        	return TypeIdValue.of(stream.readVarInt());
        case 103:
        	return encodeInt(stream.readUByte());
        case 104:
        	return encodeInt(stream.readUShort());
        case 105:
        	return SpecialValue.valueOf(stream.readSpecial());
        case 106:
        	return NullOrdering.INSTANCE;
        case 107:
        	// Consumes one byte and returns null, so callers of readValue can receive null for
        	// this code.
        	stream.skipByte();
        	return null;
        case 108:
        	long objId = stream.readLong();
        	// With a resolver on the stream, the id becomes the resolved object cast to Value;
        	// without one, only the id is kept in a LongReferenceValue.
        	ObjectResolver resolver = stream.readResolver();
            return resolver != null ? (Value)resolver.getObjectById(objId) : new LongReferenceValue(objId);
        case 112:
        	// Codes 112 to 116 fix the element count at the code minus 110; 117 reads the count
        	// from the stream first.
        	return new ValueArray(2, stream);
        case 113:
        	return new ValueArray(3, stream);
        case 114:
        	return new ValueArray(4, stream);
        case 115:
        	return new ValueArray(5, stream);
        case 116:
        	return new ValueArray(6, stream);
        case 117:
        	return new ValueArray(stream.readCount(), stream);
        case 120:
        	return DualValue.read(stream);
        case 121:
        	SectionValue section = SectionValue.readFrom(stream);
        	// When the stream asks for keys, the section's key is returned instead of the section
        	// itself.
        	return stream.hasKey() ? section.getKey() : section;
        case 122:
        	return TwinValue.read(stream);
        case 123:
        	return KeyedBlobValue.read(stream);
        case 124:
        	return UpdateRecord.read(stream);
        case 125:
        	return PartUpdate.read(stream);
        case 126:
        	return PairValue.readFrom(stream);
        default:
            throw new InternalException(); // Not supposed to happen...
        }

    }

    /**
     * Reads a value from given stream starting at given start position.
     */
    public static Value readValueAt(ByteReader stream, int position) {
    	
    	// Moves the stream to the position first; the stream is not restored to its earlier
    	// position afterwards.
    	stream.seek(position);
    	return readValue(stream);
    	
    }
    
    
    /**
     * Skips the given number of values from given stream starting at current position.
     */
    public static void skipValues(ByteReader stream, int count) {
    	
    	// The body runs before the count test, so a count of 0 or less still skips one value; this
    	// is why the array case in skipValueByCode checks its count before calling.
    	do {
    		skipValue(stream.readUByte(), stream);
    	} while (--count > 0);
    	
    }
    
    /**
     * Maps a value code to the number of bytes that follow it,
     * or -1 when that length has to be determined by the code.
    */
    private final static int[] tagTable = new int[256];
    static {
    	// Entries left at -1 mark codes with no fixed payload length, which must go through
    	// skipValueByCode.
    	Arrays.fill(tagTable, -1);
    	// The index of each group in Value.codeGroups is the byte count stored for every code it
    	// lists; a code found in two groups keeps the later index.
    	for (int type = 0; type < Value.codeGroups.length; type++) {
    		int[] nested = Value.codeGroups[type];
    		for (int i = 0, n = nested.length; i < n; i++) tagTable[nested[i]] = type;
    	}
    	// Codes 0x80 to 0xBE and 0xC0 to 0xFE get i payload bytes, e.g. 0x85 skips 5; 0xBF and
    	// 0xFF stay -1 and are skipped to the end instead.
    	for (int i = 0; i < 63; i++) tagTable[0x80 + i] = tagTable[0xC0 + i] = i;
    }
    
    /**
     * Skips a value from given stream starting at current position.
     * The value is identified by a previously read type code.  
     */
    public static void skipValue(int type, ByteReader stream) {
        
    	int rep;
    	// A non-negative entry is a fixed payload size skipped in one step; otherwise the code
    	// itself decides how much follows.
    	if ((rep = tagTable[type]) >= 0) stream.skipBytes(rep);
    	else skipValueByCode(type, stream);
    	
    }
    
    /**
     * Skips the given number of values whose codes are read in packed form.
    */
    public static void skipPacked(ByteReader stream, int count) {

    	do {
    		// Same loop as skipValues, but codes come from readPackedCode and fixed payloads are
    		// skipped with skipBytesPacked.
    		skipPackedValue(stream.readPackedCode(), stream);
    	} while (--count > 0);
    	
    }

    /**
     * Skips a packed value from given stream starting at current position.
     * The value is identified by a previously read type code.  
     */
    public static void skipPackedValue(int org, ByteReader stream) {
        
    	int code;
    	if ((code = tagTable[org]) >= 0) stream.skipBytesPacked(code);
    	else skipValueByCode(org, stream);
    	
    }
    
    private static void skipValueByCode(int type, ByteReader stream) {
   	
    	// Nested values are skipped through skipValues, which reads each one's own code, so
    	// nesting of any depth is handled by recursion.
    	switch (type) {
    	
    	case 46:	// BIG_NUMBER
    	case 191:   // long string
    	case 255:   // long keyed blob
    		stream.skipEnd();
    		break;
    		
    	case 71:   // DECIMAL
    		stream.skipByte();
        	stream.skipEnd();
        	break;
        	
    	case 86:   // enum index (type: varint, index: small int)
    	case 87:   // enum label (type: varint, label: small int)
    		stream.skipType();
    		stream.skipByte();
    		break;
    	case 88:   // enum name (type: varint, name: string)
    		stream.skipType();
    		stream.skipInt();
    		break;
    		
    	case 100:   // change record
    		stream.skipType();
    		skipValues(stream, 1);
    		break;
    		
    	case 102:   // TYPE_ID
    		stream.skipType(); 
    		break;
    		
    	case 107:   // PAD
    		stream.skipByte();
    		break;
    		
    	case 112: // value arrays of 2 to 6 elements
        case 113:
        case 114:
        case 115:
        case 116:
        	// type - 110 turns codes 112 to 116 into element counts 2 to 6, the same counts
        	// readValueForCode uses.
        	skipValues(stream, type - 110);
        	break;
    	case 117:
    		int arrayCount = stream.readCount();
    		// The guard is needed because skipValues always skips at least one value; an empty
    		// array must skip nothing.
    		if (arrayCount > 0) skipValues(stream, arrayCount);
    		break;
    		
    	case 120:  // dual value
        case 122:  // twin value
        	skipValues(stream, 2);
    		break;

        case 121: // section value
        	skipValues(stream, 1);
        	// Four more bytes follow the nested value; this case returns instead of breaking, with
        	// the same effect.
        	for (int i = 4; i-- > 0;) stream.skipByte();
        	return;
        	
        case 123:  // keyed blob: optional key value, then the bytes
        	// hasNested tells whether a key value comes before the blob bytes; without it only the
        	// bytes are skipped.
        	if (stream.hasNested())
        		skipValues(stream, 1);
        	stream.skipEnd();
    		break;
        	
        case 124:  // UPDATE_RECORD
        	stream.skipBytes(1);
        	skipValues(stream, 1);
        	stream.skipByte();
        	break;
        	
    	case 125:  // PART_UPDATE
        	stream.skipBytes(1);
        	skipValues(stream, 1);
        	stream.skipByte();
        	stream.skipEnd();
    		break;
    	
    	case 126:  // PAIR
        	stream.skipBytes(1);
        	skipValues(stream, 2);
        	break;
        	
    	default:
    		throw new InternalException();
    	
    	}
    	
    }
    
    /**
     * Packs the int as a varint followed by a zero byte into a keyed blob with a NullValue key;
     * readValueForCode uses it for codes 103 and 104.
     */
    private static KeyedBlobValue encodeInt(int value) {
    	
        ExpandableByteArray out = new ExpandableByteArray(8);
        out.writeVarInt(value);
        out.writeByte(0);
        return new KeyedBlobValue(NullValue.INSTANCE, out.toByteArray());
        
    }

	/**
	 * Converts a hex encoded value to a Value appropriate for its first code.
	 */
    public static Value fromHexString(String str) {
    	
    	// Two hex digits make one byte, high nibble first; an odd-length string leaves the last
    	// byte's low nibble at 0.
    	char[] chars = str.toCharArray();
    	byte[] bytes = new byte[(chars.length + 1) / 2];
    	for (int i = 0; i < chars.length; i++) {
    		char ch = chars[i];
			// Subtracting 0x30 or 0x37 maps '0'-'9' and uppercase 'A'-'F' to 0-15, e.g. 'A' (0x41)
			// gives 10; other characters give values outside that range.
			int digit = ch - (ch <= '9' ? 0x30 : 0x37);
			// Compound += narrows the int back to byte, e.g. "1F" gives 0x10 and then 0x10 + 15 =
			// 0x1F.
			bytes[i / 2] += (i % 2 == 0) ? digit << 4 : digit;
    	}
        
    	// Only the first value in the bytes is decoded; any trailing bytes are left unread.
    	return readValue(new ByteReader(bytes));
    	
    }
	
}
