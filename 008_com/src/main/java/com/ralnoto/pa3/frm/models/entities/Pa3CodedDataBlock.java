package com.ralnoto.pa3.frm.models.entities;

/**
 * A block of coded (not yet decoded) data of a data key, with the type and the format version
 * a decoder needs to read it.
 */
@javax.persistence.Entity
public class Pa3CodedDataBlock
{
	@javax.persistence.Id
	@javax.persistence.GeneratedValue
	private long id;

	private String codedDataType;

	private String dataBlockFormatVersion;

	@javax.persistence.Lob
	private byte[] data;

	public Pa3CodedDataBlock()
	{
	}

	public Pa3CodedDataBlock(String aCodedDataType, String aDataBlockFormatVersion, byte[] aData)
	{
		codedDataType = aCodedDataType;
		dataBlockFormatVersion = aDataBlockFormatVersion;
		data = aData;
	}

	public long getId()
	{
		return id;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] aData)
	{
		data = aData;
	}

	public String getDataBlockFormatVersion()
	{
		return dataBlockFormatVersion;
	}

	public void setDataBlockFormatVersion(String aVersion)
	{
		dataBlockFormatVersion = aVersion;
	}

	public String getCodedDataType()
	{
		return codedDataType;
	}

	public void setCodedDataType(String aType)
	{
		codedDataType = aType;
	}
}
