package com.ralnoto.pa3.frm.models.entities;

import com.ralnoto.pa3.frm.models.Pa3TimeStamp;

import java.util.HashMap;
import java.util.Map;

@javax.persistence.Entity
public class Pa3DataKey implements com.fenvedex.spi.TrackableUserType
{
	/**
	 * Field names usable in queries
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_DESCRIPTOR = "keyDescriptor";
	/**
	 * These names must match the field names exactly, because queries refer to fields by name.
	 */
	public static final String TIMESTAMP = "timestamp";
	
	public enum DATA_ITEM_TYPE
	{
		PUBLIC,
		PRIVATE,
	}
	
	@javax.persistence.Id
	private long id;
	
	@javax.jdo.annotations.Index
	private Long timestamp; 
	

	@javax.jdo.annotations.Index
	private long parentId;
	

	@javax.jdo.annotations.Index
	private long functionId;
	
	/**
	 * Many keys can share one descriptor. The descriptor is indexed so it can be used in queries
	 * through KEY_DESCRIPTOR.
	 */
	@javax.persistence.ManyToOne
	@javax.jdo.annotations.Index
	private Pa3KeyDescriptor keyDescriptor;
	
	private Map<String,String> publicDataItems;		// public attributes stored as key/value pairs
	private Map<String,String> privateDataItems;		// private attributes stored as key/value pairs
	
	/**
	 * The block is loaded lazily, and every persistence operation on this key cascades to it.
	 */
	@javax.persistence.OneToOne(fetch=javax.persistence.FetchType.LAZY, cascade = {javax.persistence.CascadeType.ALL})
	private Pa3CodedDataBlock codedDataBlock;		// Data captured as a single blob
		
	
	public Pa3DataKey(Long aTimestamp, Pa3KeyDescriptor aKeyDescriptor)
	{		
		__odbSet_timestamp(this, aTimestamp);
		__odbSet_keyDescriptor(this, aKeyDescriptor); 
	}
	
	/**
	 * The given map becomes the public data items map itself, not a copy. Private items always
	 * start out null.
	 */
	public Pa3DataKey(Long aTimestamp, Pa3KeyDescriptor aKeyDescriptor, Map<String,String> aDataItems, Pa3CodedDataBlock aCodedDataBlock) 
	{
		this(aTimestamp, aKeyDescriptor);
		__odbSet_publicDataItems(this, aDataItems);
		__odbSet_codedDataBlock(this, aCodedDataBlock); 
	}
	
	public void setFunctionId(long aFuncId)
	{
		__odbSet_functionId(this, aFuncId);
	}
	
	public void addDataItem(String aKey, String aValue)
	{
		addDataItem(aKey, aValue, DATA_ITEM_TYPE.PUBLIC);
	}
	
	public void addDataItem(String aKey, String aValue, DATA_ITEM_TYPE aType)
	{
		// The map for the chosen type is created on the first insert, so it stays null until an
		// item of that type is added. An existing key is overwritten, as with HashMap.put.
		switch (aType)
		{
			case PUBLIC:
				if (__odbGet_publicDataItems(this) == null)
				{
					__odbSet_publicDataItems(this, new HashMap<String, String>());
				}

				__odbGet_publicDataItems(this).put(aKey, aValue);
				break;
	
			case PRIVATE:
				if (__odbGet_privateDataItems(this) == null)
				{
					__odbSet_privateDataItems(this, new HashMap<String, String>());
				}

				__odbGet_privateDataItems(this).put(aKey, aValue);
				break;
		}
	}
	
	
	
	public Pa3TimeStamp getTimestamp()
	{
		// A null or negative stored timestamp is reported as no timestamp (null). For example, -1
		// gives null, and 0 gives a Pa3TimeStamp of 0.
		return (__odbGet_timestamp(this) == null || __odbGet_timestamp(this) < 0) ? null : new Pa3TimeStamp(__odbGet_timestamp(this).longValue());
	}
	
	public long getId()
	{
		return __odbGet_id(this);
	}
	
	public void setId(long aId)
	{
		__odbSet_id(this, aId);
	}
	
	public long getParentId()
	{
		return __odbGet_parentId(this);
	}
	
	public void setParentId(long aParentId)
	{
		__odbSet_parentId(this, aParentId);
	}
	
	/**
	 * Returns only the public items, and may return null.
	 */
	public Map<String, String> getDataItems()
	{
		return __odbGet_publicDataItems(this);
	}

	public void setDataItems(Map<String, String> aDataItems)
	{
		__odbSet_publicDataItems(this, aDataItems);
	}

	/**
	 * Any type other than PRIVATE, including PUBLIC, returns the public map. Either map may be
	 * null if no item of that type was ever added.
	 */
	public Map<String, String> getDataItems(DATA_ITEM_TYPE aType)
	{
		Map<String, String> dataItems = null;
		
		switch(aType)
		{
			case PRIVATE:
				dataItems = __odbGet_privateDataItems(this);
				break;
			
			case PUBLIC:
			default:	
				dataItems = __odbGet_publicDataItems(this);
		}
		
		return dataItems;
	}
	
	public Pa3KeyDescriptor getKeyDescriptor()
	{
		return __odbGet_keyDescriptor(this);
	}	

	public Pa3CodedDataBlock getCodedDataBlock()
	{
		return __odbGet_codedDataBlock(this);
	}

	/**
	 * The three cases matter when a block is already attached. A null argument detaches the block.
	 * A non-null argument when none is attached is taken as the block itself. Otherwise its data,
	 * format version and coded data type are copied into the block already attached, so the same
	 * block object stays owned by this key and is tracked for cascade.
	 */
	public void setCodedDataBlock(Pa3CodedDataBlock aData)
	{
		// clear, assign, or copy the attributes into the existing coded data block
		if (aData == null)
		{	
			__odbSet_codedDataBlock(this, null); 
		}
		else if (__odbGet_codedDataBlock(this) == null)
		{
			__odbSet_codedDataBlock(this, aData);
		}
		else 
		{
			__odbGet_codedDataBlock(this).setData(aData.getData());
			__odbGet_codedDataBlock(this).setDataBlockFormatVersion(aData.getDataBlockFormatVersion());
			__odbGet_codedDataBlock(this).setCodedDataType(aData.getCodedDataType());
		}
	}
	
	public String toString()
	{
		return "Pa3DataKey ["
				+ "id=" + __odbGet_id(this)
				+ ", timestamp=" + __odbGet_timestamp(this)
				+ ", keyDescriptor=" + __odbGet_keyDescriptor(this) 
				+ "]";
		 
	}

	/**
	 * Copies every field except id, so this key keeps its own identity. The key descriptor and
	 * both data item maps are assigned by reference, so the two keys share the same map objects
	 * afterwards. The coded data block goes through setCodedDataBlock, so an attached block
	 * receives the source's contents rather than being replaced.
	 */
	public void copy(Pa3DataKey aSource)
	{
		__odbSet_keyDescriptor(this, __odbGet_keyDescriptor(aSource));
		__odbSet_parentId(this, __odbGet_parentId(aSource));
		__odbSet_functionId(this, __odbGet_functionId(aSource));
		__odbSet_privateDataItems(this, __odbGet_privateDataItems(aSource));
		__odbSet_publicDataItems(this, __odbGet_publicDataItems(aSource));
		__odbSet_timestamp(this, __odbGet_timestamp(aSource));
				
		setCodedDataBlock(__odbGet_codedDataBlock(aSource));
	}		

	/**
	 * ************************** TrackableUserType interface implementation ***********************
	 */
	
	transient protected com.fenvedex.spi.Tracker __odbTracker;

	/**
	 * Must stay equal to the value returned by __odbGetVersionCrc.
	 */
	public static final long __odbVersionCrc = 6592497732403484550L;
	
	public void __odbSetTracker(com.fenvedex.spi.Tracker aTracker) { this.__odbTracker = aTracker; }

	public com.fenvedex.spi.Tracker __odbGetTracker() { return __odbTracker; }

	/**
	 * No-argument constructor, needed so that __odbNewInstance can create empty instances before
	 * their content is read.
	 */
	public Pa3DataKey() { }
	
    public com.fenvedex.spi.TrackableUserType __odbNewInstance() { return new Pa3DataKey(); }
    
	/**
	 * Each accessor pair uses a fixed member index (id 0 through codedDataBlock 7). The index must
	 * match the member order used by the read, write, set, get and clear switches below. If there
	 * is a tracker, it is told before every read and write so that changes get persisted. With no
	 * tracker, the field is set directly.
	 */
	static public void __odbSet_id(Pa3DataKey obj, long value) { if (obj.__odbTracker != null && obj.__odbTracker.beforeModifyMember(0)) {obj.id = value; obj.__odbTracker.afterModify(); } else obj.id = value; }
	static public long __odbGet_id(Pa3DataKey obj) { if (obj.__odbTracker != null) obj.__odbTracker.beforeAccess(0); return obj.id; }
	

	static public void __odbSet_timestamp(Pa3DataKey obj, Long value) { if (obj.__odbTracker != null && obj.__odbTracker.beforeModifyMember(1)) {obj.timestamp = value; obj.__odbTracker.afterModify(); } else obj.timestamp = value; }
	static public Long __odbGet_timestamp(Pa3DataKey obj) { if (obj.__odbTracker != null) obj.__odbTracker.beforeAccess(1); return obj.timestamp; }

	static public void __odbSet_parentId(Pa3DataKey obj, long value) { if (obj.__odbTracker != null && obj.__odbTracker.beforeModifyMember(2)) {obj.parentId = value; obj.__odbTracker.afterModify(); } else obj.parentId = value; }
	static public long __odbGet_parentId(Pa3DataKey obj) { if (obj.__odbTracker != null) obj.__odbTracker.beforeAccess(2); return obj.parentId; }
	

	static public void __odbSet_functionId(Pa3DataKey obj, long value) { if (obj.__odbTracker != null && obj.__odbTracker.beforeModifyMember(3)) {obj.functionId = value; obj.__odbTracker.afterModify(); } else obj.functionId = value; }
	static public long __odbGet_functionId(Pa3DataKey obj) { if (obj.__odbTracker != null) obj.__odbTracker.beforeAccess(3); return obj.functionId; }
	

	static public void __odbSet_keyDescriptor(Pa3DataKey obj, Pa3KeyDescriptor value) { if (obj.__odbTracker != null && obj.__odbTracker.beforeModifyMember(4)) {obj.keyDescriptor = value; obj.__odbTracker.afterModify(); } else obj.keyDescriptor = value; }
	static public Pa3KeyDescriptor __odbGet_keyDescriptor(Pa3DataKey obj) { if (obj.__odbTracker != null) obj.__odbTracker.beforeAccess(4); return obj.keyDescriptor; }
	

	static public void __odbSet_publicDataItems(Pa3DataKey obj, Map value) { if (obj.__odbTracker != null && obj.__odbTracker.beforeModifyMember(5)) {obj.publicDataItems = value; obj.__odbTracker.afterModify(); } else obj.publicDataItems = value; }
	static public Map __odbGet_publicDataItems(Pa3DataKey obj) { if (obj.__odbTracker != null) obj.__odbTracker.beforeAccess(5); return obj.publicDataItems; }
	

	static public void __odbSet_privateDataItems(Pa3DataKey obj, Map value) { if (obj.__odbTracker != null && obj.__odbTracker.beforeModifyMember(6)) {obj.privateDataItems = value; obj.__odbTracker.afterModify(); } else obj.privateDataItems = value; }
	static public Map __odbGet_privateDataItems(Pa3DataKey obj) { if (obj.__odbTracker != null) obj.__odbTracker.beforeAccess(6); return obj.privateDataItems; }
	

	static public void __odbSet_codedDataBlock(Pa3DataKey obj, Pa3CodedDataBlock value) { if (obj.__odbTracker != null && obj.__odbTracker.beforeModifyMember(7)) {obj.codedDataBlock = value; obj.__odbTracker.afterModify(); } else obj.codedDataBlock = value; }
	static public Pa3CodedDataBlock __odbGet_codedDataBlock(Pa3DataKey obj) { if (obj.__odbTracker != null) obj.__odbTracker.beforeAccess(7); return obj.codedDataBlock; }
	

	/**
	 * Must equal the number of indexed members, 0 to 7.
	 */
	static public int __odbGetMemberCount() { return 8; }

    /**
     * Resets every member except id to its default.
     */
    public void __odbClear() { timestamp=null; parentId=0; functionId=0; keyDescriptor=null; publicDataItems=null; privateDataItems=null; codedDataBlock=null; }

    /**
     * Members are written in index order from 1 to 7. id is skipped here, and __odbReadContent
     * must read them back in the same order and with the same types.
     */
    public void __odbWriteContent(com.fenvedex.spi.OType[] aTypes, com.fenvedex.spi.OWriter aWriter) { /* id:SInt64 */ aWriter.writeElement(aTypes[1], timestamp); aWriter.writeSInt64Value(parentId); aWriter.writeSInt64Value(functionId); aWriter.writeElement(aTypes[4], keyDescriptor); aWriter.writeElement(aTypes[5], publicDataItems); aWriter.writeElement(aTypes[6], privateDataItems); aWriter.writeElement(aTypes[7], codedDataBlock); }

    public void __odbReadContent(com.fenvedex.spi.OMember[] aMembers, com.fenvedex.spi.OReader aReader) { /* id:SInt64 */ this.timestamp = (Long)aMembers[1].readAndAdjust(aReader); this.parentId = aReader.readSInt64Value(); this.functionId = aReader.readSInt64Value(); this.keyDescriptor = (Pa3KeyDescriptor)aMembers[4].readAndAdjust(aReader); this.publicDataItems = (Map)aMembers[5].readAndAdjust(aReader); this.privateDataItems = (Map)aMembers[6].readAndAdjust(aReader); this.codedDataBlock = (Pa3CodedDataBlock)aMembers[7].readAndAdjust(aReader); }

    /**
     * Writes or reads a single member by its index. An index outside 0 to 7 throws
     * IllegalArgumentException.
     */
    public void __odbWriteMember(com.fenvedex.spi.OMember aMember, com.fenvedex.spi.OWriter aWriter) { switch (aMember.getMemberIx()) { case 0: aWriter.writeSInt64Value(id); break; case 1: aWriter.writeElement(aMember.getType(), timestamp); break; case 2: aWriter.writeSInt64Value(parentId); break; case 3: aWriter.writeSInt64Value(functionId); break; case 4: aWriter.writeElement(aMember.getType(), keyDescriptor); break; case 5: aWriter.writeElement(aMember.getType(), publicDataItems); break; case 6: aWriter.writeElement(aMember.getType(), privateDataItems); break; case 7: aWriter.writeElement(aMember.getType(), codedDataBlock); break; default: throw new IllegalArgumentException(); }}

    public void __odbReadMember(com.fenvedex.spi.OMember aMember, com.fenvedex.spi.OReader aReader) { switch (aMember.getMemberIx()) { case 0: id = aReader.readSInt64Value(); break; case 1: timestamp = (Long)aMember.readAndAdjust(aReader); break; case 2: parentId = aReader.readSInt64Value(); break; case 3: functionId = aReader.readSInt64Value(); break; case 4: keyDescriptor = (Pa3KeyDescriptor)aMember.readAndAdjust(aReader); break; case 5: publicDataItems = (Map)aMember.readAndAdjust(aReader); break; case 6: privateDataItems = (Map)aMember.readAndAdjust(aReader); break; case 7: codedDataBlock = (Pa3CodedDataBlock)aMember.readAndAdjust(aReader); break; default: throw new IllegalArgumentException(); }}

    public void __odbSetMember(int aIndex, Object aValue) { switch (aIndex) { case 0: id = (Long)aValue; break; case 1: timestamp = (Long)aValue; break; case 2: parentId = (Long)aValue; break; case 3: functionId = (Long)aValue; break; case 4: keyDescriptor = (Pa3KeyDescriptor)aValue; break; case 5: publicDataItems = (Map)aValue; break; case 6: privateDataItems = (Map)aValue; break; case 7: codedDataBlock = (Pa3CodedDataBlock)aValue; break; default: throw new IllegalArgumentException(); }}

    public Object __odbGetMember(int aIndex) { switch (aIndex) { case 0: return id; case 1: return timestamp; case 2: return parentId; case 3: return functionId; case 4: return keyDescriptor; case 5: return publicDataItems; case 6: return privateDataItems; case 7: return codedDataBlock; default: throw new IllegalArgumentException(); }}

    /**
     * Only id (index 0) can be set as a raw number. Any other index throws.
     */
    public void __odbSetNumMember(int aMemberIx, long aValue) { switch (aMemberIx) { case 0: id = aValue; break; default: throw new IllegalArgumentException(); }}

    /**
     * Indexes 0 to 3 are the numeric members. Index 1 unboxes the Long timestamp.
     */
    public long __odbGetNumMember(int aMemberIx) { switch (aMemberIx) { case 0: return id; case 1: return timestamp; case 2: return parentId; case 3: return functionId; default: throw new IllegalArgumentException(); }}

    public void __odbClearMember(int aIndex) { switch (aIndex) { case 0: id = 0; break; case 1: timestamp = null; break; case 2: parentId = 0; break; case 3: functionId = 0; break; case 4: keyDescriptor = null; break; case 5: publicDataItems = null; break; case 6: privateDataItems = null; break; case 7: codedDataBlock = null; break; default: throw new IllegalArgumentException(); }}

    public long __odbGetVersionCrc() { return 6592497732403484550L; }

    public Object __odbsuperClone() throws CloneNotSupportedException { return com.fenvedex.spi.Tracker.fixClone(super.clone()); }	

	
}
