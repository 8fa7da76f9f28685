/*
 * Parses one 485-byte high resolution speed record: a one-byte trigger type, a four-byte trigger
 * time and 480 speed values, each speed read as an unsigned byte. parseData steps through the
 * three fields with the same state-and-length pattern as the block parser and fills the fields
 * that the getters return.
 */
package de.garnetec.devices.digitaltachograph.common.block.highresolutionspeed.datablock;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;

public class HighResSpeedRecord {
	
	private static final int ID_HIGH_RES_TRIGGER_TYPE = 0;
	private static final int ID_HIGH_RES_TRIGGER_TIME = 1;
	private static final int ID_SPEED_RECORDS = 2;
	private static final int ID_END = 3;
	
	private static final int[] dataLen = {
		1,	// High Resolution Trigger Type
		4,	// High Resolution Trigger Time
		480,	// Records
		};

	private int highResTriggerType = 0;
	private long highResTriggerTime = 0;
	
	/**
	 * Sized to match dataLen[ID_SPEED_RECORDS]; both must change together.
	 */
	private int[] speedRecord = new int[480];

	private static final int MIN_EXPECTED_DATASIZE = 485;


	public HighResSpeedRecord() {
		super();
	}
	
	

	public int parseData(byte[] data, int start) throws ParsingException {
		int state = 0;
		int oldState = state; // to indicate data structure change
		int position = start;
		int stateLoops = 1;
		
		if ((data != null) && (data.length - start >= MIN_EXPECTED_DATASIZE)) {
			while ((state != ID_END) && (position < data.length)) {
				oldState = state;
				
				// stateLoops never changes here, so this only checks the current field; the
				// 485-byte check above already covers all three.
				if (position + stateLoops * dataLen[state] > data.length)
					throw new ParsingException("DATASIZE_MISMATCH");

				switch (state) {
					case ID_HIGH_RES_TRIGGER_TYPE:
						highResTriggerType = Convert.convertUnsignedByteToInt(data[position]);
						
						state = ID_HIGH_RES_TRIGGER_TIME;
						break;
						
					case ID_HIGH_RES_TRIGGER_TIME:
						highResTriggerTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
						
						state = ID_SPEED_RECORDS;
						break;
						
					case ID_SPEED_RECORDS:
						for (int i = 0; i < dataLen[state]; i++) {
							speedRecord[i] = Convert.convertUnsignedByteToInt(data[position + i]);
						}
						
						state = ID_END;
						break;

				} // end switch
				
				// After the speeds, position is start + 485, which parseData returns.
				position += dataLen[oldState];
			} // end while
			
			return position;
		}
		else
			throw new ParsingException("DATASIZE_MISMATCH");

	
	}

		

	public int getHighResTriggerType() {
		return highResTriggerType;
	}

	public long getHighResTriggerTime() {
		return highResTriggerTime;
	}

	/**
	 * Returns the internal array itself, so changes made by the caller are seen by this record.
	 */
	public int[] getSpeedRecord() {
		return speedRecord;
	}

	/**
	 * idx must be 0 to 479.
	 */
	public int getSpeedRecord(int idx) {
		return speedRecord[idx];
	}

}
