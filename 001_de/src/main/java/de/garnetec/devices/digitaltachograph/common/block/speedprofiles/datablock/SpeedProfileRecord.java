package de.garnetec.devices.digitaltachograph.common.block.speedprofiles.datablock;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * One 58-byte record: an 18-byte card field, two 4-byte times and sixteen 2-byte zone values. That
 * is 18 + 4 + 4 + 16*2 = 58, which equals MIN_EXPECTED_DATASIZE.
 */
public class SpeedProfileRecord {

	/**
	 * IDs to be used for parsing different states and state transitions
	 */
	private final static int ID_FULL_CARD_NUMBER = 0;
	private final static int ID_CARD_INSERTION_TIME = 1;
	private final static int ID_CARD_WITHDRAWAL_TIME = 2;
	private final static int ID_SPEED_PERIOD_ZONE_1 = 3;
	private final static int ID_SPEED_PERIOD_ZONE_2 = 4;
	private final static int ID_SPEED_PERIOD_ZONE_3 = 5;
	private final static int ID_SPEED_PERIOD_ZONE_4 = 6;
	private final static int ID_SPEED_PERIOD_ZONE_5 = 7;
	private final static int ID_SPEED_PERIOD_ZONE_6 = 8;
	private final static int ID_SPEED_PERIOD_ZONE_7 = 9;
	private final static int ID_SPEED_PERIOD_ZONE_8 = 10;
	private final static int ID_SPEED_PERIOD_ZONE_9 = 11;
	private final static int ID_SPEED_PERIOD_ZONE_10 = 12;
	private final static int ID_SPEED_PERIOD_ZONE_11 = 13;
	private final static int ID_SPEED_PERIOD_ZONE_12 = 14;
	private final static int ID_SPEED_PERIOD_ZONE_13 = 15;
	private final static int ID_SPEED_PERIOD_ZONE_14 = 16;
	private final static int ID_SPEED_PERIOD_ZONE_15 = 17;
	private final static int ID_SPEED_PERIOD_ZONE_16 = 18;
	private final static int ID_END = 19;

	/*
	 * The data length specifications for the single datablocks and further data
	 * blocks in this main block
	 */
	private final static int[] dataLen = new int[] {
			18,
			4,
			4,
			2,
			2,
			2,
			2,
			2,
			2,
			2,
			2,
			2,
			2,
			2,
			2,
			2,
			2,
			2,
			2,
			0,
	};

	/**
	 * The minimum expected data size for this block
	 */
	private final static int MIN_EXPECTED_DATASIZE = 58;

	/**
	 * These starting values remain in place if parsing never reaches the matching field.
	 */
	int cardType = 0xff;
	int cardIssuingMemberState = 0xff;
	String fullCardNumber = "";

	long cardInstertionTime = 0;
	long cardWithdrawalTime = 0;

	int speedPeriodZone1 = 0;
	int speedPeriodZone2 = 0;
	int speedPeriodZone3 = 0;
	int speedPeriodZone4 = 0;
	int speedPeriodZone5 = 0;
	int speedPeriodZone6 = 0;
	int speedPeriodZone7 = 0;
	int speedPeriodZone8 = 0;
	int speedPeriodZone9 = 0;
	int speedPeriodZone10 = 0;
	int speedPeriodZone11 = 0;
	int speedPeriodZone12 = 0;
	int speedPeriodZone13 = 0;
	int speedPeriodZone14 = 0;
	int speedPeriodZone15 = 0;
	int speedPeriodZone16 = 0;

	/**
	 * Parses the given data starting at the given start position. Note that
	 * this means that any data fom the first byte to the one at the given start
	 * position is just neglected.
	 * 
	 * @param data
	 *            Data to be parsed for a speed profile record
	 * @param start
	 *            Start position for parsing
	 * @return Next position to read, defines also the end of this block
	 * @throws ParsingException
	 *             May be thrown in case of parsing or validation errors
	 */
	public int parseData(byte[] data, int start) throws ParsingException {
		/* the current state */
		int state = ID_FULL_CARD_NUMBER;
		int oldState = state;
		/* the position in the data */
		int position = start;

		/* validate min. expected data size */
		if (data == null || (data.length - start) < MIN_EXPECTED_DATASIZE) {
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
			 * For example after the card number was read the state is already
			 * set to ID_CARD_INSERTION_TIME.
			 */
			oldState = state;
			switch (state) {
			case ID_FULL_CARD_NUMBER:
				// The first two bytes of the 18-byte card field are read as separate unsigned
				// values. The remaining 16 bytes form the card number string.
				cardType = Convert.convertUnsignedByteToInt(data[position]);
				cardIssuingMemberState = Convert
						.convertUnsignedByteToInt(data[position + 1]);
				fullCardNumber = Convert.convertUnsignedByteArrayToString(data,
						position + 2, dataLen[state] - 2);
				state++;
				break;

			case ID_CARD_INSERTION_TIME:
				// The four bytes are read unsigned into a long, so the range is 0 to 4294967295
				// without a sign.
				cardInstertionTime = Convert.convertUnsignedByteArrayToLong(data,
						position, dataLen[state]);
				state++;
				break;

			case ID_CARD_WITHDRAWAL_TIME:
				cardWithdrawalTime = Convert.convertUnsignedByteArrayToLong(data,
						position, dataLen[state]);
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

			case ID_SPEED_PERIOD_ZONE_16:
				speedPeriodZone16 = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				state++;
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

		// After a complete parse this is always start + 58. Callers currently ignore it and
		// advance by a fixed amount of their own.
		return position;
	}

	public String getFullCardNumber() {
		return fullCardNumber;
	}

	public int getCardType() {
		return cardType;
	}

	public int getCardIssuingMemberState() {
		return cardIssuingMemberState;
	}

	public long getCardInstertionTime() {
		return cardInstertionTime;
	}

	public long getCardWithdrawalTime() {
		return cardWithdrawalTime;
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

	public int getSpeedPeriodZone16() {
		return speedPeriodZone16;
	}
}
