/*
 * Parses a high resolution speed block: a 0x76 byte, a 0x12 byte, a one-byte record count, then
 * that many 485-byte records, each handed to HighResSpeedRecord.parseData. A small state machine
 * walks the header fields in order, then repeats the record state once per announced record,
 * advancing position by the length of the state just handled. Parsed records are kept in a
 * Hashtable keyed by trigger time, which the getters read back, and the consumed bytes are copied
 * into blockData. parseData must run before the getters return anything but defaults.
 */
package de.garnetec.devices.digitaltachograph.common.block.highresolutionspeed;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.garnetec.devices.digitaltachograph.common.block.highresolutionspeed.datablock.HighResSpeedRecord;

import java.util.Hashtable;
import java.util.Iterator;

public class HighResolutionSpeedBlock extends CommonBlockData {

	private static final int MIN_EXPECTED_DATASIZE = 3;

	private static final int SID = 0x76;
	private static final int TREP = 0x12;

	private static final int ID_NO_OF_HIGH_RESOLUTION_SPEED = 2;
	private static final int ID_HIGH_RESOLUTION_SPEED = 3;
	private static final int ID_END = 4;

	/**
	 * Byte length of each state's field, indexed by state; the trailing 0 for ID_END means the
	 * step that ends the loop advances nothing.
	 */
	private static final int[] dataLen = {
		1,	// KFZ-Sid 0x76 
		1,	// Trep 0x12
		1,	// NoOfHighResSpeedRecords
		485,	// Daten HighResolutionSpeedRecord
		0};
	
	private int noOfHighResSpeedRecords = 0;
	/**
	 * Maps each trigger time, as a Long, to its record; a later record with the same time replaces
	 * the earlier one, so the map can hold fewer entries than noOfHighResSpeedRecords.
	 */
	private Hashtable highResSpeedRecords = new Hashtable();

	
	public int parseData(byte[] data, int start) throws ParsingException {
		int state = 0;
		int oldState = state; // to indicate data structure change
		int position = start;
		int stateLoops = 1;

		// Cleared first so it stays false if any check below throws.
		dataParsed = false;
		
		// The 3-byte minimum is the three header bytes, so a block announcing zero records
		// needs no record bytes.
		if ((data != null) && (data.length - start >= MIN_EXPECTED_DATASIZE)) {
			while ((state != ID_END) && (position < data.length)) {
				oldState = state;
				
				// stateLoops is 1 until the count is read, so for the header bytes this checks a
				// single byte.
				if (position + stateLoops * dataLen[state] > data.length)
					throw new ParsingException("DATASIZE_MISMATCH");
				
				switch (state) {
					case 0: // Sid
						if (data[position] != SID)
							throw new ParsingException("WRONG_SID_FOR_OVERVIEWBLOCK");
						state = 1;
						break;
						
					case 1: // Trep
						if (data[position] != TREP)
							throw new ParsingException("WRONG_TREP_FOR_OVERVIEWBLOCK");
						state = 2;
						break;
						
					case 2: // No Of High Res Speed Records
						// From here on stateLoops counts the records still to parse; for example,
						// 2 records need 970 bytes after the header.
						stateLoops = Convert.convertUnsignedByteArrayToInt(data, position, dataLen[state]);
						
						noOfHighResSpeedRecords = stateLoops;
						state = 3;
						break;
						
					case 3: // High Resolution Speed Data
						if (position + stateLoops * dataLen[state] > data.length)
							throw new ParsingException("DATASIZE_MISMATCH");

						// With no records left, oldState is also set to ID_END so the position
						// advance below adds dataLen[4], which is 0.
						if (stateLoops == 0) {
							state = ID_END; // no records left
							oldState = ID_END;
						}
						
						if (stateLoops != 0) {
							HighResSpeedRecord highResSpeedRecord = new HighResSpeedRecord();
							// The record's own return value is not used; position moves by the
							// fixed 485 bytes below.
							highResSpeedRecord.parseData(data, position);
							highResSpeedRecords.put(new Long(highResSpeedRecord.getHighResTriggerTime()), highResSpeedRecord);
							
							stateLoops--;
						}
						
						break;
				} // end switch
				
				position += dataLen[oldState];

			} // end while
			
			// For a count of 2 at start 0, position ends at 3 + 2 × 485 = 973, which is both the
			// copied length and the return value.
			blockData = new byte[position - start];
			System.arraycopy(data, start, blockData, 0, position - start);
			
			dataParsed = true;

			return position;
		}
		else
			throw new ParsingException("DATASIZE_MISMATCH");
			
	}


	public int getNoOfHighResSpeedRecords() {
		return noOfHighResSpeedRecords;
	}

	public HighResSpeedRecord[] getHighResSpeedRecords() {
		// Records come out in the Hashtable's iteration order, which is not sorted by trigger
		// time.
		HighResSpeedRecord[] retVal = new HighResSpeedRecord[highResSpeedRecords.size()];
		
		Iterator it = highResSpeedRecords.values().iterator();

		int i = 0;
		while (it.hasNext()) {
			retVal[i] = (HighResSpeedRecord) it.next();
			i++;
		}

		return retVal;
	}
	
	
	public HighResSpeedRecord getHighResSpeedRecord(long timeValue) {
		HighResSpeedRecord retVal = (HighResSpeedRecord) highResSpeedRecords.get(new Long(timeValue));
		
		// A missing time yields a fresh empty record rather than null, with trigger time 0 and all
		// 480 speeds 0.
		if (retVal == null)
			retVal = new HighResSpeedRecord();
		
		return retVal;
	}
}
