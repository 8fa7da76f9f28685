package com.ixroren.net.data;

import com.obmevel.util.AddressUtil;
import com.obmevel.util.DateTimeFormats;
import com.obmevel.util.Log;
import com.obmevel.util.NumberUtils;
import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import org.w3c.dom.Element;

/** 
 * Generic Data Information contained within a hashtable
 * Supports: 
 * <i>
 * <ul>
 * <li> Strings, numbers, booleans, byte arrays and nested GenericInfo objects </li>
 * <li> Lists of GenericInfo</li>
 * <li> Serialization into byte arrays and streams</li>
 * </ul>
 * </i>
 *
 */
public class GenericInfo {

	/**
	 * Key for storing the version
	 */
	private static final String VERSION_KEY = "VERSION";

	
	/**
	 * for strings
	 */
	private static final int TYPE_STRING = 1;
	
	/**
	 * for integers
	 */
	private static final int TYPE_INT = 2;

	/**
	 * for longs
	 */
	private static final int TYPE_LONG = 3;
	
	
	/**
	 * for booleans
	 */
	private static final int TYPE_BOOLEAN = 4;

	/**
	 * for generic info
	 */
	private static final int TYPE_INFO = 5;


	/**
	 * for strings that are masked in log output
	 */
	private static final int TYPE_TEXT = 6;

	/**
	 * for vectors
	 */
	private static final int TYPE_VECTOR = 7;

	/**
	 * for doubles
	 */
	private static final int TYPE_DOUBLE = 8;

	/**
	 * Marks a LongValue entry. Tag numbers are written as one byte per entry by writeEntries and
	 * matched by readEntries, so existing numbers must not change or be reused.
	 */
	private static final int TYPE_LONG_VALUE = 9;


	/**
	 * Has the same long payload as TYPE_LONG_VALUE. Only the tag decides whether it reads back as
	 * a DateValue or a LongValue.
	 */
	private static final int TYPE_DATE = 10;


	/**
	 * unencoded byte array
	 */
	private static final int TYPE_BYTES = 11;

	
	
	/**
	 * the internal values storage
	 */
	private Hashtable<String,Object>values = new Hashtable<String,Object>();
	
	/**
	 * the key under which arrays are stored
	 */
	private static final String ARRAY_KEY ="BTOA";
	
	/**
	 * This is static, so one formatter is shared by every DateValue display across all instances
	 * and threads.
	 */
	private static DateTimeFormats dateFormatter = new DateTimeFormats();

	/**
	 * the attribute name we will use in XML representations
	 */
	private static final String ATTRIBUTE_NAME = "GenInfoStream";
	
	/**
	 * Constructor
	 */
	public GenericInfo() {
		
	}
	
	/**
	 * deletes all the values in the container
	 */
	public void clear() {
		values.clear();
	}
	
	/**
	 * Sets the version property of this message
	 * @param v - the version
	 */
	public void setVersion(String v) {
		setString(VERSION_KEY, v);
	}

	/**
	 * returns the version property of thus message
	 * @return the version
	 */
	public String getVersion() {
		return getString(VERSION_KEY);
	}
	
	/**
	 * Get the internal Hashtable containing values
	 * @return the hashtable
	 */
	public Hashtable<String,Object> getValues() {
		return values;
	}
	
	/**
	 * Counts the number of stored entries
	 * @return the number of entries
	 */
	public int size() {
		return values.size();
	}
	
	
	
	
	
	/**
	 * Analyseses the type of object, then calls the appropriate type conversion routine to store it
	 * if we cannot determine the parameter type, we store it as a string
	 * 
	 * @param aKey
	 * @param aValue
	 */
	public void setValue(String aKey, Object aValue) {
		// Double, TextValue, DateValue and LongValue are not matched here and fall through to the
		// string branch, so a TextValue loses its masking.
		if(aValue != null) {
			if(aValue instanceof String) {
				setString(aKey, (String)aValue);
			} else 
			if(aValue instanceof Long) {
				setLong(aKey, ((Long)aValue).longValue());
			} else 
			if(aValue instanceof Integer) {
				setInt(aKey, ((Integer)aValue).intValue());
			} else 
			if(aValue instanceof Boolean) {
				setBoolean(aKey, ((Boolean)aValue).booleanValue());
			} else 
			if(aValue instanceof GenericInfo) {
				setInfo(aKey, ((GenericInfo)aValue));
			} else 
			if(aValue instanceof byte[]) {
				setBytes(aKey, ((byte[])aValue));
			} else 
			if(aValue instanceof Vector) {
				// The cast is unchecked. A Vector holding anything but GenericInfo is stored
				// anyway and later fails with ClassCastException in writeEntries or logInfo.
				setVector(aKey, (Vector<GenericInfo>)aValue);
			} else 
		
			{
				// For example, a Double 1.5 is stored as the String "1.5" and written as
				// TYPE_STRING. getDouble still parses it back.
				setString(aKey, ""+aValue);
			}
		} else {
			values.remove(aKey);
		}
	}
	
	/**
	 * returns the object indexed by the key, without any conversion occuring 
	 * @param aKey the key
	 * @return the contained object
	 */
	public Object getRaw(String aKey) {
		return values.get(aKey);
	}
	
	
	/**
	 * Put a string value into the table, a null value removes the key
	 * @param aKey the key
	 * @param aValue the string value
	 */
	public void setString(String aKey, String aValue) {
		if(aValue != null) {
			values.put(aKey, aValue);
		} else {
			values.remove(aKey);
		}
	}
	
	/**
	 * Fetch a string associated with a key
	 * @param aKey the key
	 * @return the string
	 */
	public String getString(String aKey) {
		return getStringOrDefault(aKey, null);
	}

	public String getStringOrDefault(String aKey, String dValue) {
		Object o = values.get(aKey);
		// Any stored type goes through toString. A TextValue gives its plain text, DateValue and
		// LongValue give their decimal number, and a byte array gives only its type and identity
		// hash.
		return o != null? o.toString() : dValue;
	}
	
	public void setText(String aKey, String aValue) {
		if(aValue != null) {
			// The wrapper only changes how logs show the value ("########"). The real text is
			// still serialized under TYPE_TEXT.
			values.put(aKey, new TextValue(aValue));
		} else {
			values.remove(aKey);
		}
	}

	
	/**
	 * Fetches a text string associated with a key, which is masked
	 * in log output
	 * @param aKey the key
	 * @return the text, or <code>null</code> if no value is set.
	 */
	public String getText(String aKey) {
		String lValue = null;
		Object v = values.get(aKey);
		// A plain String under the key gives null here, even though getString would return it.
		if(v instanceof TextValue) {
			lValue = ((TextValue)v).getValue();
		}
		return lValue;
	}
	
	
	
	/**
	 * Put a byte array value into the table, a null value removes the key
	 * @param aKey the key
	 * @param aValue the byte array value
	 */
	public void setBytes(String aKey, byte[] aValue) {
		if(aValue != null) {
			values.put(aKey, aValue);
		} else {
			values.remove(aKey);
		}
	}
	
	
	/**
	 * Fetch a byte array associated with a key
	 * @param aKey the key
	 * @return the byte array
	 */
	public byte[] getBytes(String aKey) {
		byte[] lValue = null;
		Object o = values.get(aKey);
		if(o instanceof byte[]) {
			lValue = (byte[])o;
		}
		return lValue;
	}
	
	

	
	/**
	 * Sets a LongValue
	 * @param aKey the key
	 * @param aValue the long value
	 */
	
	public void setLongValue(String aKey, long aValue) {
		// Unlike setLong, this is shown through IpUtil.formatAddress in logs and serialized as
		// TYPE_LONG_VALUE.
		values.put(aKey, new LongValue(aValue));
	}
	
	
	
	
	/**
	 * Fetch a LongValue associated with a key
	 * @param aKey the key
	 * @return the value
	 */
	
	public long getLongValue(String aKey) {
		long lValue = 0;
		Object o = values.get(aKey);
		if(o instanceof LongValue) {
			lValue = ((LongValue)o).getValue();
		} else {
			// Falls back to getLong, so a plain Long or a decimal string is also accepted. A
			// missing key gives 0.
			lValue = getLong(aKey, 0);
		}
		return lValue;
	}
	
	/**
	 * saves a timestamp as long, but allows us to differentiate
	 * if it is a normal long, or a Date
	 * 
	 * @param aKey
	 * @param aValue
	 */
	
	public void setDate(String aKey, long aValue) {
		values.put(aKey, new DateValue(aValue));
	}
	
	
	
	
	/**
	 * retrieves a timestamp as a long value, but allows us to differnetiate
	 * if it is a normal long, or a Date
	 * 
	 * @param aKey the key
	 * @return the value
	 */
	
	public long getDate(String aKey) {
		long lValue = 0;
		Object o = values.get(aKey);
		if(o instanceof DateValue) {
			lValue = ((DateValue)o).getValue();
		} else {
			// Uses the same fallback as getLongValue. A plain Long or a LongValue's decimal text
			// is also read, and a missing key gives 0.
			lValue = getLong(aKey, 0);
		}
		return lValue;
	}

		
	/**
	 * Sets a vector of generic information for a key
	 * @param aKey the key
	 * @param aVector the generic object vector
	 */
	
	public void setVector(String aKey, Vector<GenericInfo> aVector) {
		if(aVector != null) {
			values.put(aKey, aVector);
		} else {
			values.remove(aKey);
		}
	}
	
	
	
	
	/**
	 * Fetch a vector of generic info associated with a key
	 * @param aKey the key
	 * @return the vector, or null if the key does not represent a vector
	 */
	
	public Vector<GenericInfo> getVector(String aKey) {
		Vector<GenericInfo> lValue = null;
		Object o = values.get(aKey);
		if(o instanceof Vector) {
			lValue = (Vector<GenericInfo>)o;
		}
		return lValue;
	}
	


	/**
	 * Sets an integer
	 * @param aKey the key
	 * @param aValue the integer value
	 */
	
	public void setInt(String aKey, int aValue) {
		values.put(aKey, aValue);
	}
	
	
	
	
	/**
	 * Fetch an int associated with a key
	 * @param aKey the key
	 * @param defValue the default value
	 */
	
	public int getInt(String aKey, int defValue) {
		int lValue = defValue;
		Object o = values.get(aKey);
		if(o instanceof Integer) {
			lValue = ((Integer)o).intValue();
		} else {
			// A missing key reaches here as the text "null", and the default then relies on
			// parseIntOr rejecting it. A Long beyond int range also takes this path.
			lValue = NumberUtils.parseIntOr(""+o, 10, defValue);
		}
		return lValue;
	}
	

	
	/**
	 * Sets a double
	 * @param aKey the key
	 * @param aValue the double value
	 */
	
	public void setDouble(String aKey, double aValue) {
		values.put(aKey, aValue);
	}
	
	
	
	
	/**
	 * Fetch a double associated with a key
	 * @param aKey the key
	 * @param defValue the default value
	 */
	
	public double getDouble(String aKey,double defValue) {
		double lValue = defValue;
		Object o = values.get(aKey);
		if(o instanceof Double) {
			lValue = ((Double)o).doubleValue();
		} else {
			try {
				// A missing key gives the text "null", which throws NumberFormatException and
				// yields defValue. The hex form written by writeEntries also parses.
				lValue = Double.parseDouble(""+o);
			} catch (NumberFormatException ex) {
				lValue = defValue;
			}
		}
		return lValue;
	}
	
	
	
	/**
	 * Sets a long integer
	 * @param aKey the key
	 * @param aValue the integer value
	 */
	
	public void setLong(String aKey, long aValue) {
		values.put(aKey, aValue);
	}
	
	
	
	
	/**
	 * Fetch a long value
	 * @param aKey the key
	 * @param dValue the default value
	 */
	
	public long getLong(String aKey, long dValue) {
		long lValue = dValue;
		Object o = values.get(aKey);
		if(o instanceof Long) {
			lValue = ((Long)o).longValue();
		} else {
			lValue = NumberUtils.parseLongOr(""+o, 10, dValue);
		}
		return lValue;
	}
	
	
	
	/**
	 * Sets a boolean
	 * @param aKey the key
	 * @param aValue the boolean value associated with that key
	 */
	
	public void setBoolean(String aKey, boolean aValue) {
		values.put(aKey, aValue);
	}
	
	
	
	
	/**
	 * Fetch an boolean associated with a key
	 * @param aKey the key
	 * @return the boolean
	 */
	
	public boolean getBoolean(String aKey, boolean dValue) {
		boolean lValue = dValue;
		Object o = values.get(aKey);
		if(o instanceof Boolean) {
			lValue = ((Boolean)o).booleanValue();
		} else {
			// Only "true", "false", "1" and "0" are recognised, in any case. An Integer 1 matches
			// "1", while a missing key ("null") or any other text keeps dValue.
			String s = (""+o).toLowerCase();
			if(AddressUtil.isEqual(s,"true")) {
				lValue = true;
			} else 
				if(AddressUtil.isEqual(s,"false")) {
					lValue = false;
				} else
					if(AddressUtil.isEqual(s,"1")) {
						lValue = true;
					} else
						if(AddressUtil.isEqual(s,"0")) {
							lValue = false;
						}
		}
		return lValue;
	}
	
	/**
	 * Copies all the data entries defined in another object into this one.
	 * The source object is unaffected by the process.
	 * @param aInfo the generic information object to copy
	 */
	public void copyFrom(GenericInfo aInfo) {
		// The table is cleared first, so keys absent from aInfo are dropped. Copying an object
		// onto itself therefore empties it.
		values.clear();
		Hashtable<String,Object>  src = aInfo.getValues();
		// This is a shallow copy. Nested GenericInfo, Vector and byte array values are shared with
		// aInfo, so changing them affects both.
		values.putAll(src);
	}
	

	/**
	 * Removes an entry from the generic info container
	 * @param aKey the key
	 */
	public void remove(String aKey) {
		values.remove(aKey);
	}
	
	
	/**
	 * Sets the Generic Info associated with a key
	 * @param aKey the key
	 * @param aValue the generic information
	 */
	
	public void setInfo(String aKey, GenericInfo aValue) {
		if(aValue != null) {
			values.put(aKey, aValue);
		} else {
			values.remove(aKey);
		}
	}

	
	
	
	/**
	 * Fetch Information Data associated with a key
	 * @param aKey the key
	 * @return the value, or null if the key does not represent an information class
	 */
	
	public GenericInfo getInfo(String aKey) {
		GenericInfo lValue = null;
		Object o = values.get(aKey);
		if(o instanceof GenericInfo) {
			lValue = (GenericInfo)o;
		}
		return lValue;
	}


	/**
	 * Safe method of copying data into an object that may be null
	 * @param aKey the key
	 * @param aValue the generic information
	 */
	
	public boolean copyInfo(String aKey, GenericInfo aValue) {
		// Copies from this object into aValue. A missing key, or one holding no GenericInfo,
		// clears aValue and returns false. A null aValue also returns false.
		boolean ok = false;
		GenericInfo lInfo = getInfo(aKey);		
		if(lInfo != null && aValue != null) {
			aValue.copyFrom(lInfo);
			ok = true;
		} else {
			if(aValue != null) {
				aValue.clear();
			}
		}
		return ok;
	}
	
	
	/**
	 * Writes the contents of this object into a stream
	 * @param aStream the stream
	 * @throws IOException
	 */
	
	public void writeTo(OutputStream aStream) throws IOException {
		if(aStream != null) {
			// The whole object is serialized into memory first and then written in one call.
			aStream.write(this.toBytes());
			aStream.flush();
		} else {
			throw new IOException("Invalid Output Stream");
		}
	}
	
	/**
	 * Reads the contents from the stream, any existing contents not defined in the stream will be lost
	 * @param aStream the stream
	 * @throws IOException
	 */
	
	public void readFrom(InputStream aStream) throws IOException {
		if(aStream != null) {
			// readEntries clears this object before reading.
			readEntries(aStream);
		} else {
			throw new IOException("read failed: Invalid Stream (null)");
		}
	}
	
	

	/**
	 * Writes the data
	 * @param aStream the stream
	 * @throws IOException
	 */
	
	void writeEntries(OutputStream aStream) throws IOException {
		Hashtable<String, Object> v = values;
		// The format is the entry count, then for each entry the key, one tag byte and the
		// payload. The count is written up front, so every branch below must write exactly one
		// entry.
		StreamUtil.writeInt(aStream, v.size());
		Enumeration em = v.keys();
		String key = null;
		// Entries come out in Hashtable enumeration order, not insertion or key order, so readers
		// must not depend on position.
		while(em.hasMoreElements()) {
			key = (String)em.nextElement();
			Object lO = v.get(key);			
			StreamUtil.writeString(aStream, key);
			if(lO instanceof String) {
				StreamUtil.writeByte(aStream,TYPE_STRING);
				StreamUtil.writeString(aStream, (String)lO);
			} else 
			if(lO instanceof Integer) {
				StreamUtil.writeByte(aStream,TYPE_INT);
				StreamUtil.writeInt(aStream, ((Integer)lO).intValue());
			} else 
			if(lO instanceof Long) {
				StreamUtil.writeByte(aStream,TYPE_LONG);
				StreamUtil.writeLong(aStream, ((Long)lO).longValue());
			} else 
			if(lO instanceof Double) {
				StreamUtil.writeByte(aStream,TYPE_DOUBLE);
				// The hex form keeps every bit of the double, so readEntries gets back the exact
				// value.
				String s = Double.toHexString(((Double)lO).doubleValue());
				StreamUtil.writeString(aStream, s);
			} else 
			if(lO instanceof Boolean) {
				StreamUtil.writeByte(aStream,TYPE_BOOLEAN);
				StreamUtil.writeBoolean(aStream, ((Boolean)lO).booleanValue());
			} else 
			if(lO instanceof TextValue) {
				StreamUtil.writeByte(aStream,TYPE_TEXT);
				StreamUtil.writeString(aStream, ((TextValue)(lO)).getValue());
			} else 
			if(lO instanceof LongValue) {
				StreamUtil.writeByte(aStream,TYPE_LONG_VALUE);
				StreamUtil.writeLong(aStream, ((LongValue)(lO)).getValue());
			} else 
			if(lO instanceof DateValue) {
				StreamUtil.writeByte(aStream,TYPE_DATE);
				StreamUtil.writeLong(aStream, ((DateValue)(lO)).getValue());
			} else 
			if(lO instanceof GenericInfo) {
				// Nested objects write their own count and entries with no end marker. The reader
				// knows where they stop from that count.
				StreamUtil.writeByte(aStream,TYPE_INFO);
				((GenericInfo)lO).writeEntries(aStream);
			} else 

			
			if(lO instanceof Vector) {
				// The payload is an element count followed by each element's entries. Every
				// element must be a non-null GenericInfo.
				Vector<GenericInfo> lVector = (Vector<GenericInfo>)lO;
				StreamUtil.writeByte(aStream,TYPE_VECTOR);
				StreamUtil.writeInt(aStream, lVector.size());
				for(GenericInfo info: lVector) {
					info.writeEntries(aStream);
				}
			} else 			
			if(lO instanceof byte[]) {
				StreamUtil.writeByte(aStream,TYPE_BYTES);
				StreamUtil.writeBytes(aStream, (byte[])lO);
			} else 			
			
			
			{
				// Unknown types are written as the String "UKN" under TYPE_STRING. They read back
				// as that string and the original value is lost.
				StreamUtil.writeByte(aStream,TYPE_STRING);
				StreamUtil.writeString(aStream, "UKN");
			}
			
		}
		
	}
	
	/**
	 * Reads the entries from the stream and writes them into the hashtable
	 * @param aStream the stream
	 * @throws IOException
	 */
	
	void readEntries(InputStream aStream) throws IOException {
		int lSize = 0;
		// The table is cleared before reading. On a failure the object keeps only the entries read
		// before the error.
		values.clear();
		String lKey = null;
		try {
			int lType = 0;			
			lSize = StreamUtil.readInt(aStream);
			for(int i=0;i<lSize;i++) {
				lKey = StreamUtil.readString(aStream);
				lType = StreamUtil.readByte(aStream);
				if(lType == TYPE_STRING) {
					setString(lKey,StreamUtil.readString(aStream));
				} else 
				if(lType == TYPE_INT) {
					setInt(lKey,StreamUtil.readInt(aStream));
				} else 
				if(lType == TYPE_LONG) {
					setLong(lKey,StreamUtil.readLong(aStream));
				} else 
				if(lType == TYPE_DOUBLE) {
					String s = (StreamUtil.readString(aStream));
					// NumberFormatException is not an IOException, so a bad double escapes the
					// catch below without being logged.
					setDouble(lKey,Double.parseDouble(s));
				} else 
				if(lType == TYPE_BOOLEAN) {
					setBoolean(lKey,StreamUtil.readBoolean(aStream));
				} else 
				
				if(lType == TYPE_TEXT) {
					setText(lKey, StreamUtil.readString(aStream));
				} else 
				if(lType == TYPE_LONG_VALUE) {
					setLongValue(lKey, StreamUtil.readLong(aStream));
				} else 
				if(lType == TYPE_DATE) {
					setDate(lKey, StreamUtil.readLong(aStream));
				} else 

				
				
				
				if(lType == TYPE_INFO) {
					GenericInfo lInfo = new GenericInfo();
					lInfo.readEntries(aStream);
					setInfo(lKey, lInfo);
				} else
				
				
				if(lType == TYPE_VECTOR) {
					Vector<GenericInfo> lVector = new Vector<GenericInfo>();
					int lSz = StreamUtil.readInt(aStream);
					for(int j=0;j<lSz;j++) {
						GenericInfo lInfo = new GenericInfo();
						lInfo.readEntries(aStream);
						lVector.addElement(lInfo);
					}
					setVector(lKey, lVector);
				} else 
				
				if(lType == TYPE_BYTES) {
					setBytes(lKey, StreamUtil.readBytes(aStream));
				} else 
				
				{
					// Payload length depends on the type, so an unknown tag cannot be skipped and
					// reading stops here.
					throw new IOException("GenericProtocolInfo: (Read) Invalid DataType ("+lType+")");
				}
			}
		} catch (IOException ioEx) {
			// Logs the entries read so far, each prefixed with the error text, then rethrows. If
			// no entries were read, nothing is logged.
			logInfo("Invalid Info:"+ioEx.toString());
			throw ioEx;
		}
		
		
	}
	
	
	/**
	 * returns a newly allocated byte array representing the data stored in the object
	 * the byte packing format is unspecified, though it may be similar to the serialisation performed
	 * by readfrom and written to
	 * @return the byte array
	 * @throws IOException
	 */
	
	public byte[] toBytes() throws IOException {
		 ByteArrayOutputStream lStream = new ByteArrayOutputStream();
		 writeEntries(lStream);
		 lStream.flush();
		 return lStream.toByteArray();
	}
	
	/**
	 * quasi stream to buffer function
	 * 
	 * @param array the array to write into
	 * @param i the index to start writing at
	 * @return the number of bytes written
	 */
	
	public int writeToArray(byte[] array, int i) throws IOException {
		int n = 0;
		byte[] bytes = toBytes();
		n = bytes.length;
		// array needs bytes.length free slots from i. Otherwise System.arraycopy throws
		// IndexOutOfBoundsException and nothing is copied.
		System.arraycopy(bytes, 0, array, i, n);
		return n;
	}
	
	/**
	 * 
	 * @return the number of bytes required to serialise this message or 0 if there is an error
	 */
	
	public int getSerializedSize() {
		 int n = 0;
		 try {
			// Serializes the whole object just to measure it, so this costs as much as toBytes.
			byte[] lBytes = toBytes();
			if(lBytes != null) {
				n = lBytes.length;
			}
		} catch (IOException ex) {
			
		}
		 return n;
	}
	
	/**
	 * Reads a byte array 
	 * @param aBuffer the byte array to read from
	 * @throws IOException
	 */
	
	public void readBytes(byte[] aBuffer) throws IOException {
		// A null buffer throws NullPointerException here rather than IOException.
		readBytesRange(aBuffer, 0,aBuffer.length);
	}
	
	/**
	 * Reads a byte array from a specified location
	 * @param aBuffer the byte array to read from
	 * @param aOfs the offset of the array to begin reading at
	 * @param aLen the number of bytes to read
	 * @throws IOException
	 */
	
	public void readBytesRange(byte[] aBuffer, int aOfs, int aLen) throws IOException {
		// The stream ends at aOfs + aLen, or at the array end if that comes first. An entry
		// running past the range sees end of stream.
		ByteArrayInputStream  lStream = new ByteArrayInputStream (aBuffer,aOfs,aLen);
		readEntries(lStream);
	}
	
	
	/**
	 * Encodes the message as a string
	 * @return the encoded string
	 * @throws IOException
	 */
	
	public String toEncodedString() throws IOException {
		return AddressUtil.encode(toBytes());
	}
	
	
	/**
	 * 
	 * @param aStr from a string
	 * @throws IOException
	 */
	public void fromEncodedString(String aStr)throws IOException {
		byte[] lB = AddressUtil.decode(aStr);
		// If decoding yields null, the current contents are kept and no exception is raised.
		if(lB != null) {
			readBytes(lB);
		}
	}
	

	
	/**
	 * Prints out the contents of a generic object into the logger
	 * 
	 * @param aLogger the logger
	 * @param aGrpLeve the log level
	 * @param aText the prefix of each entry
	 */
	public void logTo(ServiceLogger aLogger, Level aGrpLeve, String aText) {
		Enumeration em = getValues().keys();		
		while(em.hasMoreElements()) {
			String key = (String)em.nextElement();
			
			GenericInfo lInfo = getInfo(key);
			Vector<GenericInfo> lV= getVector(key);

			// Nested objects and vector elements are logged recursively with the key appended to
			// the prefix, as in "req -> addr". Vector elements share one prefix with no index.
			if(lInfo != null) {
				lInfo.logTo(aLogger, aGrpLeve, aText+" -> "+key);
			} else
				if(lV != null) {
					for(GenericInfo v : lV) {
						v.logTo(aLogger, aGrpLeve, aText+" -> "+key);
					}
				} else {
					aLogger.log(aGrpLeve, aText, "Parameter", AddressUtil.fixWidth(key,12,false), getDisplayValue(key));
				}
		}
		
	}


	/**
	 * Writes the contents to the log, each entry prefixed with the given text
	 * @param aText the prefix
	 */
	public void logInfo(String aText) {
		Enumeration em = getValues().keys();		
		
		while(em.hasMoreElements()) {
			String key = (String)em.nextElement();
			GenericInfo lInfo = getInfo(key);
			Vector<GenericInfo> lV= getVector(key);
			if(lInfo != null) {
				lInfo.logInfo(aText+" -> "+key);
			} else
				if(lV != null) {
					for(GenericInfo v : lV) {
						v.logInfo(aText+" -> "+key);
					}
				} else {
					Log.debug(aText+ " "+"Parameter"+" : "+AddressUtil.fixWidth(key,12,false)+"="+getDisplayValue(key)); 												
				}
		}
		
	}
	
	
	
	
	/**
	 * returns the value of a key as a string for display
	 * @param aKey
	 * @return
	 */
	
	public String getDisplayValue(String aKey) {
		String s = null;
		Object o = getRaw(aKey);
		// Value wrappers decide their own display: TextValue is masked, DateValue is formatted and
		// LongValue is shown as an address.
		if(o instanceof Value) {
			s = ((Value)o).display();
		} else if(o instanceof byte[]) {
			byte[] b = (byte[])o;
			s = ""+b.length+" bytes";
			
			
		} else {
			s = getString(aKey);
		}
		return s;
	}
	
	
	/**
	 * These are inner (non-static) classes, so each instance holds a reference to the GenericInfo
	 * that created it.
	 */
	class Value {
		/**
		 * override this to return a display string
		 * @return
		 */
		public String display() {
			return "";
		}
		
	}
	
	class TextValue extends Value {
		private String value = null;
		public TextValue(String aValue) {
			value = aValue;			
		}
		/**
		 * @return the displayed values
		 */
		@Override
		public String display() {
			return "########";
		}
		/**
		 * returns the value associated with it
		 * @return
		 */
		public String getValue() {
			return value;
		}
		/**
		 * retrieves the value as a string
		 */
		@Override
		public String toString() {
			return getValue();
		}
	}
	

	

	class DateValue extends Value {
		private long value = 0;
		public DateValue(long aValue) {
			value = aValue;			
		}
		/**
		 * @return the displayed values
		 */
		@Override
		public String display() {
			// Zero and negative timestamps show as empty text.
			return value > 0 ?dateFormatter.formatDateTime(new  Date(getValue())):"";
		}
		/**
		 * returns the value associated with it
		 * @return
		 */
		public long getValue() {
			return value;
		}
		/**
		 * retrieves the value as a string
		 */
		@Override
		public String toString() {
			return ""+getValue();
		}
	}
	

	
	class LongValue extends Value {
		private long value = 0;
		public LongValue(long aValue) {
			value = aValue;			
		}
		/**
		 * @return the displayed values
		 */
		@Override
		public String display() {
			return IpUtil.formatAddress(getValue());
		}
		/**
		 * returns the value associated with it
		 * @return
		 */
		public long getValue() {
			return value;
		}
		/**
		 * retrieves the value as a sttring
		 */
		@Override
		public String toString() {
			return ""+getValue();
		}
	}
	
	
	/**
	 * Parses a byte array sequence into a list of details
	 * @param aBuffer the byte array to parse
	 * @return an array of items
	 * @throws IOException
	 */
	
	public static GenericInfo[] parseArray(byte[] aBuffer) throws IOException {
		GenericInfo lInfo = new GenericInfo();
		lInfo.readBytes(aBuffer);
		// The buffer must hold a vector under ARRAY_KEY, as serializeArray writes it. Otherwise
		// lVector is null and toArray throws NullPointerException.
		Vector<GenericInfo> lVector = lInfo.getVector(ARRAY_KEY);
		GenericInfo[] lArray = lVector.toArray(new GenericInfo[lVector.size()]);		
		return lArray;
	}
	
	
	
	/**
	 * Takes a list of details and formats them as a byte array sequence
	 * @param aList the list of generic objects to format
	 * @return a byte array
	 * @throws IOException
	 */
	
	public static byte[] serializeArray(GenericInfo[] aList) throws IOException {
		Vector<GenericInfo> lVector = new Vector<GenericInfo>();
		for(GenericInfo inf: aList) {
			lVector.add(inf); 
		}
		GenericInfo lInfo = new GenericInfo();
		// The list is wrapped in a one-entry object so it reuses the vector encoding. A null
		// element fails in writeEntries.
		lInfo.setVector(ARRAY_KEY,lVector);
		return lInfo.toBytes();
	}
	
	
	
	/**
	 * writes the contents of an object to XML
	 * @param e the XML element
	 * @param aGeneric the generic info object
	 */
	public static void writeToXml(Element e, GenericInfo aGeneric) {
		// A null object leaves the element untouched. On a serialization error the trace is
		// printed and no attribute is set.
		if(aGeneric == null) return;
		try {
			e.setAttribute( ATTRIBUTE_NAME, aGeneric.toEncodedString());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * reads the contents of an XML element into a generic object
	 * @param e
	 * @param aGeneric
	 */
	public static void readFromXml(Element e, GenericInfo aGeneric) {
		if(aGeneric == null) return;
		try {
			// Errors are printed, not thrown, and aGeneric may hold the entries read before the
			// failure.
			aGeneric.fromEncodedString(e.getAttribute(ATTRIBUTE_NAME));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// ------------------------------------------------------------------ the service's forms

	/** The raw value of a key, typed by the caller. */
	@SuppressWarnings("unchecked")
	public <T> T get(String aKey) {
		// Returns stored objects as they are, including TextValue, DateValue and LongValue
		// wrappers. A wrong T fails with ClassCastException at the caller's assignment.
		return (T) values.get(aKey);
	}

	/**
	 * The type of the default picks the conversion: a boolean default uses getBoolean and an int
	 * default uses getInt.
	 */
	public boolean get(String aKey, boolean dValue) {
		return getBoolean(aKey, dValue);
	}

	public int get(String aKey, int dValue) {
		return getInt(aKey, dValue);
	}

	/** Stores any value setValue knows (null removes the key). */
	public void put(String aKey, Object aValue) {
		setValue(aKey, aValue);
	}

	public void putString(String aKey, String aValue) {
		// Goes through setValue, so a null removes the key just as setString does.
		setValue(aKey, aValue);
	}

	public void putBoolean(String aKey, boolean aValue) {
		setBoolean(aKey, aValue);
	}

	public void putInt(String aKey, int aValue) {
		setInt(aKey, aValue);
	}

	public void putLong(String aKey, long aValue) {
		setLong(aKey, aValue);
	}

	public void putList(String aKey, Vector<GenericInfo> aList) {
		setVector(aKey, aList);
	}

	public Vector<GenericInfo> getList(String aKey) {
		return getVector(aKey);
	}

	/** A range (or other sub-bag) stored under the key. */
	public GenericInfo getRange(String aKey) {
		return getInfo(aKey);
	}

	/** A sub-bag stored under the key. */
	public GenericInfo getInfoMap(String aKey) {
		return getInfo(aKey);
	}

	public void putValue(String aKey, Object aValue) {
		setValue(aKey, aValue);
	}

	/** Copies the sub-bag stored under the key into the target; false when there is none. */
	public boolean read(String aKey, GenericInfo aTarget) {
		// Unlike copyInfo, this leaves the target unchanged when the key holds no GenericInfo. A
		// null aTarget throws when one exists.
		GenericInfo value = getInfo(aKey);
		if (value == null) {
			return false;
		}
		aTarget.copyFrom(value);
		return true;
	}

	public void dump(ServiceLogger aLogger, Level aLevel, String aText) {
		logTo(aLogger, aLevel, aText);
	}

	public void log(ServiceLogger aLogger, Level aLevel, String aText) {
		logTo(aLogger, aLevel, aText);
	}

	public static void write(Element e, GenericInfo aGeneric) {
		writeToXml(e, aGeneric);
	}

	public static void read(Element e, GenericInfo aGeneric) {
		readFromXml(e, aGeneric);
	}

	public static void writeXml(Element e, GenericInfo aGeneric) {
		writeToXml(e, aGeneric);
	}

	public static void readXml(Element e, GenericInfo aGeneric) {
		readFromXml(e, aGeneric);
	}
}
