package de.garnetec.devices.digitaltachograph.common.block.speedprofiles;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.garnetec.devices.digitaltachograph.common.block.speedprofiles.datablock.SpeedProfileRecord;

import java.util.ArrayList;

/**
 * Parses a block laid out as SID, TREP, fifteen one-byte zone values, a two-byte profile count and
 * then that many 58-byte SpeedProfileRecords. The ID constants double as indexes into dataLen, so
 * the two must stay aligned.
 */
public class SpeedProfilesBlock extends CommonBlockData {

	/**
	 * The minimal expected datasize for this block
	 */
	private static final int MIN_EXPECTED_DATASIZE = 19;

	/**
	 * Excpected service identifier and transmission response indicator
	 */
	private final static int SID = 0x76;
	private final static int TREP = 0x11;

	/**
	 * IDs to be used for parsing different states and state transitions
	 */
	private final static int ID_SPEED_PERIOD_ZONE_1 = 2;
	private final static int ID_SPEED_PERIOD_ZONE_2 = 3;
	private final static int ID_SPEED_PERIOD_ZONE_3 = 4;
	private final static int ID_SPEED_PERIOD_ZONE_4 = 5;
	private final static int ID_SPEED_PERIOD_ZONE_5 = 6;
	private final static int ID_SPEED_PERIOD_ZONE_6 = 7;
	private final static int ID_SPEED_PERIOD_ZONE_7 = 8;
	private final static int ID_SPEED_PERIOD_ZONE_8 = 9;
	private final static int ID_SPEED_PERIOD_ZONE_9 = 10;
	private final static int ID_SPEED_PERIOD_ZONE_10 = 11;
	private final static int ID_SPEED_PERIOD_ZONE_11 = 12;
	private final static int ID_SPEED_PERIOD_ZONE_12 = 13;
	private final static int ID_SPEED_PERIOD_ZONE_13 = 14;
	private final static int ID_SPEED_PERIOD_ZONE_14 = 15;
	private final static int ID_SPEED_PERIOD_ZONE_15 = 16;
	/**
	 * The profile count comes right after zone 15. Its ID, 17, must match the index of the 2 in
	 * dataLen.
	 */
	private final static int ID_NO_OF_SPEED_PROFILES = 17;
	private final static int ID_SPEED_PROFILES = 18;
	private final static int ID_END = 19;

	/*
	 * The data length specifications for the single datablocks and further data
	 * blocks in this main block
	 */
	private final static int[] dataLen = new int[] {
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			2,
			58,
			0,
	};

	/**
	 * Holds the count as read from the data. It can differ from speedProfiles.size() if parsing
	 * stops early.
	 */
	private int noOfSpeedProfiles = 0;
	private int speedPeriodZone1 = 0;
	private int speedPeriodZone2 = 0;
	private int speedPeriodZone3 = 0;
	private int speedPeriodZone4 = 0;
	private int speedPeriodZone5 = 0;
	private int speedPeriodZone6 = 0;
	private int speedPeriodZone7 = 0;
	private int speedPeriodZone8 = 0;
	private int speedPeriodZone9 = 0;
	private int speedPeriodZone10 = 0;
	private int speedPeriodZone11 = 0;
	private int speedPeriodZone12 = 0;
	private int speedPeriodZone13 = 0;
	private int speedPeriodZone14 = 0;
	private int speedPeriodZone15 = 0;

	/**
	 * Raw list of SpeedProfileRecord. getSpeedProfileRecords casts every element, so only
	 * SpeedProfileRecord instances may be added.
	 */
	private ArrayList speedProfiles = new ArrayList();

	/**
	 * Parses the given data starting at the given start position. Note that
	 * this means that any data fom the first byte to the one at the given start
	 * position is just neglected.
	 * 
	 * @param data
	 *            Data to be parsed for this block
	 * @param start
	 *            Start position for parsing
	 * @return Next position to read, defines also the end of this block
	 * @throws ParsingException
	 *             May be thrown in case of parsing or validation errors
	 */
	public int parseData(byte[] data, int start) throws ParsingException {
		/* the current state, starting with the SID */
		int state = 0;
		int oldState = state;
		/* the position in the data */
		int position = start;
		int stateLoops = 1;

		/* mark the datablock as not parsed */
		this.dataParsed = false;

		/* validate min. expected data size */
		if (data == null || data.length - start < MIN_EXPECTED_DATASIZE) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}

		/*
		 * parse all subblocks : loop till last one parsed. if stop id set within
		 * own parsing loop : parse end in this case exit and return the
		 * position (in this case set id would be last block) furthermore, exit
		 * if the position inside the read data buffer gets too high
		 */
		while (state != ID_END && position < data.length) {
			/*
			 * Store the old state for calculating data length in index an add.
			 * For example after the SID check the state is already set to the
			 * TREP state.
			 */
			oldState = state;
			// Until the count is read, stateLoops is 1, so this checks a single field. After that
			// it requires all remaining records to fit. For example, 2 profiles at position 19
			// need 19 + 2*58 = 135 bytes.
			if (position + stateLoops * dataLen[state] > data.length) {
				throw new ParsingException("DATASIZE_MISMATCH");
			}
			switch (state) {
			case 0:
				/* Check that this block is the right one */
				if (data[position] != SID) {
					throw new ParsingException("WRONG_SID_FOR_OVERVIEWBLOCK");
				}
				state++;
				break;

			case 1:
				/* check transmission response indicator */
				if (data[position] != TREP) {
					throw new ParsingException("WRONG_TREP_FOR_OVERVIEWBLOCK");
				}
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_1:
				speedPeriodZone1 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_2:
				speedPeriodZone2 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_3:
				speedPeriodZone3 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_4:
				speedPeriodZone4 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_5:
				speedPeriodZone5 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_6:
				speedPeriodZone6 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_7:
				speedPeriodZone7 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_8:
				speedPeriodZone8 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_9:
				speedPeriodZone9 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_10:
				speedPeriodZone10 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_11:
				speedPeriodZone11 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_12:
				speedPeriodZone12 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_13:
				speedPeriodZone13 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_14:
				speedPeriodZone14 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_SPEED_PERIOD_ZONE_15:
				speedPeriodZone15 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
				break;

			case ID_NO_OF_SPEED_PROFILES:
				// The two-byte unsigned count allows 0 to 65535 records.
				stateLoops = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				noOfSpeedProfiles = stateLoops;
				state++;
				break;

			case ID_SPEED_PROFILES:
				// Repeats the check at the top of the loop with the same values.
				if (position + stateLoops * dataLen[state] > data.length) {
					throw new ParsingException("DATASIZE_MISMATCH");
				}

				// A count of zero ends parsing without consuming bytes, because dataLen[ID_END] is
				// 0. With a nonzero count, the state only becomes ID_END on the next pass, after
				// the last record is read.
				if (stateLoops == 0) {
					state = ID_END;
					oldState = ID_END;
				}

				/* We wait for all records, if there are none we are done */
				if (stateLoops != 0) {
					SpeedProfileRecord speedProfileRecord = new SpeedProfileRecord();
					// The return value is unused. The loop always advances a fixed 58 bytes per
					// record, which matches SpeedProfileRecord's total layout size.
					speedProfileRecord.parseData(data, position);
					speedProfiles.add(speedProfileRecord);
					stateLoops--;
				}
				break;

			/*
			 * The end of this block modifies position and state in the loop
			 * so we don't have an explicite case for this.
			 */
			case ID_END:

			default:
				break;
			}
			/* Add the length of the given state for the given position */
			position += dataLen[oldState];
		}

		/*
		 * save the block data
		 */
		blockData = new byte[position - start];
		// The copied block covers the SID byte through the last parsed record.
		System.arraycopy(data, start, blockData, 0, (position - start));

		/* mark the datablock as valid if reached */
		dataParsed = true;

		return position;
	}

	public int getSpeedPeriodZone1() {
		return speedPeriodZone1;
	}

	public int getSpeedPeriodZone2() {
		return speedPeriodZone2;
	}

	public int getSpeedPeriodZone3() {
		return speedPeriodZone3;
	}

	public int getSpeedPeriodZone4() {
		return speedPeriodZone4;
	}

	public int getSpeedPeriodZone5() {
		return speedPeriodZone5;
	}

	public int getSpeedPeriodZone6() {
		return speedPeriodZone6;
	}

	public int getSpeedPeriodZone7() {
		return speedPeriodZone7;
	}

	public int getSpeedPeriodZone8() {
		return speedPeriodZone8;
	}

	public int getSpeedPeriodZone9() {
		return speedPeriodZone9;
	}

	public int getSpeedPeriodZone10() {
		return speedPeriodZone10;
	}

	public int getSpeedPeriodZone11() {
		return speedPeriodZone11;
	}

	public int getSpeedPeriodZone12() {
		return speedPeriodZone12;
	}

	public int getSpeedPeriodZone13() {
		return speedPeriodZone13;
	}

	public int getSpeedPeriodZone14() {
		return speedPeriodZone14;
	}

	public int getSpeedPeriodZone15() {
		return speedPeriodZone15;
	}

	public int getNoOfSpeedProfiles() {
		return noOfSpeedProfiles;
	}

	/**
	 * Returns a new array on each call, in the order the records were parsed.
	 */
	public SpeedProfileRecord[] getSpeedProfileRecords() {
		SpeedProfileRecord[] retVal = new SpeedProfileRecord[this.speedProfiles
				.size()];
		for (int i = 0; i < retVal.length; i++) {
			retVal[i] = (SpeedProfileRecord) this.speedProfiles.get(i);
		}
		return retVal;
	}
}
