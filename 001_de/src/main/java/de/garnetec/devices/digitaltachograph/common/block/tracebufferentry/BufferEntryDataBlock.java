/*
 * Parses a trace buffer block from a byte array with a small state machine: an SID byte, a TREP
 * byte, a two-byte record count, then that many fixed-size trace records, each decoded by
 * TraceRecord. On success it copies the consumed bytes into the inherited blockData, sets
 * dataParsed and returns the offset just past the block. The decoded records are kept in a list
 * that getTraceRecords turns into a typed array.
 */
package de.garnetec.devices.digitaltachograph.common.block.tracebufferentry;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.garnetec.devices.digitaltachograph.common.block.tracebufferentry.datablock.TraceRecord;

import java.util.ArrayList;

public class BufferEntryDataBlock extends CommonBlockData
{
	private static final int MIN_EXPECTED_DATASIZE = 2;

	private static final int SID = 0x76;
	private static final int TREP = 0x15;

	private static final int ID_VU_NO_OF_TRACE_BUFFER_ENTRY_RECORDS = 2;
	private static final int ID_VU_TRACE_BUFFER_ENTRY_RECORDS = 3;
	private static final int ID_END = 4;


	/**
	 * These are the bytes consumed per state, indexed by the state numbers: 65 is one whole trace
	 * record, and the end state consumes none.
	 */
	private static final int[] dataLen = { 1,
			1,
			2,
			65,
			0
	};


	private int noOfBufferEntries = 0;
	ArrayList traceRecords = new ArrayList();

	public int parseData(byte[] data, int start) throws ParsingException
	{
		// Cleared first so a failed parse leaves the block marked unparsed; traceRecords is not
		// cleared, so records from an earlier call on the same instance stay in the list.
		dataParsed = false;

		int position = start;
		int state = 0;
		int loops = 1;

		if (data == null || (data.length - start) < MIN_EXPECTED_DATASIZE)
			throw new ParsingException("DATASIZE_MISMATCH");  // to less Data

		int oldState = state;
		while (state != ID_END && position < data.length)
		{
			oldState = state;
			switch (state)
			{
				case 0:
				{
					if (data[position] != (byte) SID)
					{
						throw new ParsingException("WRONG_SID_FOR_OVERVIEWBLOCK");
					}
					// alles ok
					state = 1;
					break;
				}
				case 1:
				{
					if (data[position] != (byte) TREP)
					{
						throw new ParsingException("WRONG_TREP_FOR_OVERVIEWBLOCK");
					}
					// alles ok
					state = 2;
					break;
				}
				case ID_VU_NO_OF_TRACE_BUFFER_ENTRY_RECORDS: {
					if ((position + dataLen[state]) > data.length)
					{
						throw new ParsingException("DATASIZE_MISMATCH");  // to less Data
					}
					// The count sets how many times state 3 repeats; it is also kept for
					// getNoOfBufferEntries.
					loops = Convert.convertUnsignedByteArrayToInt(data, position, dataLen[state]);
					// den Wert merken
					noOfBufferEntries = loops;
					state = 3;
					break;
				}
				// Each pass handles one record, but the size check covers all remaining records: a
				// count of 2 at offset p needs p + 130 bytes.
				case ID_VU_TRACE_BUFFER_ENTRY_RECORDS: {
					// alles ok
					if ((position + (loops * dataLen[state])) > data.length)
					{
						throw new ParsingException("DATASIZE_MISMATCH");  // to less Data
					}
					// A zero count, given directly or reached after the last record, moves to the
					// end state. Setting oldState to END makes the final advance add 0 bytes.
					if (loops == 0)
					{
						state = ID_END;
						oldState = ID_END;
					}
					if (loops != 0) {
						TraceRecord traceRecord = new TraceRecord();
						// The return value is not used; the position advances by the fixed 65
						// bytes instead.
						traceRecord.parseData(data, position);
						traceRecords.add(traceRecord);
						loops--;
					}
					break;
				}

			} // switch
			// der naechste Record muss genau hier beginnen
			position = position +dataLen[oldState];
		} // while

		// The loop can also stop because the data ran out. For example, 0x76, 0x15, a count of 2
		// and 130 record bytes end exactly at data.length while still in state 3 with loops 0;
		// this is accepted and returns start + 134. Running out before the count is read, or with
		// records left, fails.
		if (state < ID_VU_TRACE_BUFFER_ENTRY_RECORDS || loops > 0)
		{
			throw new ParsingException("DATASIZE_MISMATCH");  // to less Data
		}

		blockData = new byte[position - start];
		System.arraycopy(data, start, blockData, 0, position - start);
		dataParsed = true;
		return position;
	}



	public int getNoOfBufferEntries()
	{
		return noOfBufferEntries;
	}

	public TraceRecord[] getTraceRecords()
	{
		TraceRecord[] retVal = new TraceRecord[traceRecords.size()];

		for (int i = 0; i < retVal.length; i++)
			retVal[i] = (TraceRecord) traceRecords.get(i);

		return retVal;
	}

	/**
	 * Replaces the list reference without changing noOfBufferEntries; getTraceRecords casts each
	 * element, so the list must hold only TraceRecord objects.
	 */
	public void setTraceRecords(ArrayList traceRecords)
	{
		this.traceRecords = traceRecords;
	}
}
