/*
 * Decodes one fixed 65-byte trace record field by field: a 4-byte timestamp, a 2-byte trace type,
 * a 13-byte file name, a 2-byte line number, a 4-byte event code and 40 raw data bytes. parseData
 * fills the fields in that order and returns the offset after the record, and the getters expose
 * the decoded values.
 */
package de.garnetec.devices.digitaltachograph.common.block.tracebufferentry.datablock;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;

public class TraceRecord
{

	private static final int ID_TIMESTAMP = 0;
	private static final int ID_TRACE_TYPE = 1;
	private static final int ID_FILE_NAME = 2;
	private static final int ID_LINE_NUMBER = 3;
	private static final int ID_EVENT_CODE = 4;
	private static final int ID_DATA = 5;
	private static final int ID_END = 6;
	/**
	 * This equals the sum of dataLen, so once the check passes every field fits and parseData
	 * always returns start + 65.
	 */
	private static final int MIN_EXPECTED_DATASIZE = 65;
	

	private static final int[] dataLen = {4,
			2,
			13,
			2,
			4,
			40
	};




	private long timeStamp = 0;
	private int traceType = 0;
	private String fileName = "";
	private int lineNumber = 0;
	private long eventCode = 0;
	private byte[] traceData = new byte[40];

	public int parseData(byte[] data, int start) throws ParsingException
	{

		int position = start;
		int state = 0;
		// Always 1 here, so the per-field size check below tests only the current field.
		int loops = 1;

		if (data == null || (data.length - start) < MIN_EXPECTED_DATASIZE)
			throw new ParsingException("DATASIZE_MISMATCH");  // to less Data

		int oldState=state;
		while (state != ID_END && position < data.length)
		{
			oldState=state;
			// alles ok
			if ((position + (loops * dataLen[state])) > data.length)
			{
				throw new ParsingException("DATASIZE_MISMATCH");  // to less Data
			}
			switch (state)
			{
			case ID_TIMESTAMP:
			{

				timeStamp = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
				state = ID_TRACE_TYPE;
				break;
			}
			case ID_TRACE_TYPE:
			{

				traceType = Convert.convertUnsignedByteArrayToInt(data, position, dataLen[state]);
				state = ID_FILE_NAME;
				break;
			}
			case ID_FILE_NAME:
			{

				fileName = Convert.convertUnsignedByteArrayToString(data, position, dataLen[state]);
				state = ID_LINE_NUMBER;
				break;
			}
			case ID_LINE_NUMBER:
			{

				lineNumber = Convert.convertUnsignedByteArrayToInt(data, position, dataLen[state]);
				state = ID_EVENT_CODE;
				break;
			}
			case ID_EVENT_CODE:
			{

				eventCode = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
				state = ID_DATA;
				break;
			}
			case ID_DATA:
			{

				// Copies into the preallocated 40-byte array, overwriting its previous contents
				// rather than allocating a new one.
				System.arraycopy(data, position, traceData, 0, dataLen[state]);
				state = ID_END;
				break;
			}
			}
			// der naechste Record muss genau hier beginnen
			position = position +dataLen[oldState];

		}

		return position;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}
	public int getTraceType()
	{
		return traceType;
	}
	public String getFileName()
	{
		return fileName;
	}
	public int getLineNumber()
	{
		return lineNumber;
	}
	public long getEventCode()
	{
		return eventCode;
	}
	/**
	 * Returns the internal array itself, so a caller that modifies it changes this record's data.
	 */
	public byte[] getData()
	{
		return traceData;
	}

}
