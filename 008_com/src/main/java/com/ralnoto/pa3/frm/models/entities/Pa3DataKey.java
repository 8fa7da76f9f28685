/*
 * Persists a keyed data record: a timestamp, a link to a key descriptor, parent and function ids,
 * two string maps split into public and private items, and an optional coded data block. The maps
 * are created on first use by addDataItem. The block is saved together with the record and is
 * updated in place by setCodedDataBlock and copy. The field-name constants give queries the
 * property names.
 */
package com.ralnoto.pa3.frm.models.entities;

import com.ralnoto.pa3.frm.models.Pa3TimeStamp;

import java.util.HashMap;
import java.util.Map;

@javax.persistence.Entity
public class Pa3DataKey
{
	/**
	 * Field names usable in queries
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_DESCRIPTOR = "keyDescriptor";
	public static final String TIMESTAMP = "timestamp";
	
	public enum DATA_ITEM_TYPE
	{
		PUBLIC,
		PRIVATE,
	}
	
	/**
	 * No generated value is declared, so callers assign the id through setId before storing.
	 */
	@javax.persistence.Id
	private long id;
	
	@javax.jdo.annotations.Index
	private Long timestamp; 
	

	@javax.jdo.annotations.Index
	private long parentId;
	

	@javax.jdo.annotations.Index
	private long functionId;
	
	@javax.persistence.ManyToOne
	@javax.jdo.annotations.Index
	private Pa3KeyDescriptor keyDescriptor;
	
	/**
	 * Eager fetch loads both maps with the entity; each stays null until addDataItem or a setter
	 * fills it.
	 */
	@javax.persistence.ElementCollection(fetch=javax.persistence.FetchType.EAGER)
	@javax.persistence.Column(length=1000000)
	private Map<String,String> publicDataItems;		// public attributes stored as key/value pairs
	@javax.persistence.ElementCollection(fetch=javax.persistence.FetchType.EAGER)
	@javax.persistence.Column(length=1000000)
	private Map<String,String> privateDataItems;		// private attributes stored as key/value pairs
	
	/**
	 * Cascade ALL saves and removes the block together with this record, while lazy fetch defers
	 * loading it.
	 */
	@javax.persistence.OneToOne(fetch=javax.persistence.FetchType.LAZY, cascade = {javax.persistence.CascadeType.ALL})
	private Pa3CodedDataBlock codedDataBlock;		// Data captured as a single blob
		
	
	/**
	 * Both maps and the coded data block stay null after this constructor.
	 */
	public Pa3DataKey(Long aTimestamp, Pa3KeyDescriptor aKeyDescriptor)
	{		
		this.timestamp = aTimestamp;
		this.keyDescriptor = aKeyDescriptor; 
	}
	
	/**
	 * The given map becomes the public items as is; the private map stays null.
	 */
	public Pa3DataKey(Long aTimestamp, Pa3KeyDescriptor aKeyDescriptor, Map<String,String> aDataItems, Pa3CodedDataBlock aCodedDataBlock) 
	{
		this(aTimestamp, aKeyDescriptor);
		this.publicDataItems = aDataItems;
		this.codedDataBlock = aCodedDataBlock; 
	}
	
	public void setFunctionId(long aFuncId)
	{
		this.functionId = aFuncId;
	}
	
	public void addDataItem(String aKey, String aValue)
	{
		addDataItem(aKey, aValue, DATA_ITEM_TYPE.PUBLIC);
	}
	
	/**
	 * A put replaces any earlier value for the same key, and the map for the chosen type is only
	 * created on the first add to it.
	 */
	public void addDataItem(String aKey, String aValue, DATA_ITEM_TYPE aType)
	{
		switch (aType)
		{
			case PUBLIC:
				if (this.publicDataItems == null)
				{
					this.publicDataItems = new HashMap<String, String>();
				}

				this.publicDataItems.put(aKey, aValue);
				break;
	
			case PRIVATE:
				if (this.privateDataItems == null)
				{
					this.privateDataItems = new HashMap<String, String>();
				}

				this.privateDataItems.put(aKey, aValue);
				break;
		}
	}
	
	
	
	public Pa3TimeStamp getTimestamp()
	{
		// Null and negative stored values both read as null, so -1 gives null while 0 gives a time
		// stamp.
		return (this.timestamp == null || this.timestamp < 0) ? null : new Pa3TimeStamp(this.timestamp.longValue());
	}
	
	public long getId()
	{
		return this.id;
	}
	
	public void setId(long aId)
	{
		this.id = aId;
	}
	
	public long getParentId()
	{
		return this.parentId;
	}
	
	public void setParentId(long aParentId)
	{
		this.parentId = aParentId;
	}
	
	/**
	 * Same result as getDataItems(PUBLIC), and null if no public items were ever set or added.
	 */
	public Map<String, String> getDataItems()
	{
		return this.publicDataItems;
	}

	public void setDataItems(Map<String, String> aDataItems)
	{
		this.publicDataItems = aDataItems;
	}

	public Map<String, String> getDataItems(DATA_ITEM_TYPE aType)
	{
		Map<String, String> dataItems = null;
		
		switch(aType)
		{
			case PRIVATE:
				dataItems = this.privateDataItems;
				break;
			
			case PUBLIC:
			// The default branch sends any other type to the public items.
			default:	
				dataItems = this.publicDataItems;
		}
		
		return dataItems;
	}
	
	public Pa3KeyDescriptor getKeyDescriptor()
	{
		return this.keyDescriptor;
	}	

	public Pa3CodedDataBlock getCodedDataBlock()
	{
		return this.codedDataBlock;
	}

	public void setCodedDataBlock(Pa3CodedDataBlock aData)
	{
		// clear, assign, or copy the attributes into the existing coded data block
		if (aData == null)
		{	
			this.codedDataBlock = null; 
		}
		else if (this.codedDataBlock == null)
		{
			this.codedDataBlock = aData;
		}
		else 
		{
			// With a block already attached, its data, format version and coded type are
			// overwritten, so the attached instance keeps its identity instead of being replaced.
			this.codedDataBlock.setData(aData.getData());
			this.codedDataBlock.setDataBlockFormatVersion(aData.getDataBlockFormatVersion());
			this.codedDataBlock.setCodedDataType(aData.getCodedDataType());
		}
	}
	
	public String toString()
	{
		return "Pa3DataKey ["
				+ "id=" + this.id
				+ ", timestamp=" + this.timestamp
				+ ", keyDescriptor=" + this.keyDescriptor 
				+ "]";
		 
	}

	/**
	 * Copies every field except id. The maps are shared by reference with the source, so later
	 * adds on either record show in both. The block goes through setCodedDataBlock, so a null
	 * source block clears this one.
	 */
	public void copy(Pa3DataKey aSource)
	{
		this.keyDescriptor = aSource.keyDescriptor;
		this.parentId = aSource.parentId;
		this.functionId = aSource.functionId;
		this.privateDataItems = aSource.privateDataItems;
		this.publicDataItems = aSource.publicDataItems;
		this.timestamp = aSource.timestamp;
				
		setCodedDataBlock(aSource.codedDataBlock);
	}		

	/**
	 * No-argument constructor for the persistence layer; all fields keep their defaults.
	 */
	public Pa3DataKey() { }
}
