package de.garnetec.devices.digitaltachograph.common.block.sevendayspeedrecording;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;

/**
 * Parses a block laid out as one SID byte, one TREP byte, a two-byte count and then that many
 * 64-byte speed records. Each state reads its field at the current position, and the loop then
 * advances by that state's length from dataLen.
 */
public class SevenDaysSpeedRecordingBlock extends DetailedSpeedBlock {

	/**
	 * The minimum expected data size for this block
	 */
	private final static int MIN_EXPECTED_DATASIZE = 4;

	/**
	 * Service identifier for this block
	 */
	private final static int SID = 0x76;

	/**
	 * Transmission response indicator for this block
	 */
	private final static int TREP = 0x19;

	/*
	 * Some IDs for state switches while parsing.
	 */
	private final static int ID_NO_OF_SPEED_BLOCKS = 2;

	private final static int ID_SPEED_BLOCKS = 3;

	private final static int ID_END = 4;

	/*
	 * The data length specifications for the single datablocks and further data
	 * blocks in this main block
	 */
	private final static int[] dataLen = new int[] {
			1,
			1,
			2,
			64,
			0,
	};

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
	@Override
	public int parseData(byte[] data, int start) throws ParsingException {
		/* the current state, starting with the SID */
		int state = 0;
		int oldState = state;
		/* the position in the data */
		int position = start;
		int retVal = 0;
		int i = 0;
		int stateLoops = 1;

		/* mark the datablock as not parsed */
		this.dataParsed = false;

		/* validate min. expected data size */
		if (data == null || data.length < MIN_EXPECTED_DATASIZE) {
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
			// The check multiplies by stateLoops, so once the count is read, the speed-block state
			// needs room for every remaining record, not just one. For example, 3 records at
			// position 4 need 4 + 3*64 = 196 bytes.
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

			case ID_NO_OF_SPEED_BLOCKS:
				// Reads the two-byte count unsigned, so the count is 0 to 65535. The loop then
				// runs the speed-block state once per record.
				stateLoops = Convert.convertUnsignedByteArrayToInt(data, position,
						dataLen[state]);
				noOfSpeedBlocks = stateLoops;
				state++;
				break;

			case ID_SPEED_BLOCKS:
				/* We wait for all speed blocks, if there are none we are done */
				if (stateLoops != 0) {
					VuDetailedSpeedBlock vuDetailedSpeedBlock = new VuDetailedSpeedBlock();
					// The position this returns is ignored. The loop always advances by
					// dataLen[ID_SPEED_BLOCKS], which is 64, whatever the record actually
					// consumed.
					vuDetailedSpeedBlock.parseData(data, position);
					vuDetailedSpeedBlocks.add(vuDetailedSpeedBlock);
					// No step resets stateLoops after the count is read, so a later record count
					// is always the count that remains.
					stateLoops--;
				} else {
					/* We have been fetching the end, so the next state is the end */
					oldState = ID_END;
				}
				// With a count of zero, the else branch sets oldState to ID_END. That adds
				// dataLen[ID_END], which is 0, so the position stays just after the count field.
				if (stateLoops == 0) {
					state = ID_END;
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
		// Copies exactly the bytes consumed from start, so blockData excludes any bytes before
		// start.
		System.arraycopy(data, start, blockData, 0, (position - start));

		/* mark the datablock as valid if reached */
		dataParsed = true;

		// The loop can also stop when the position reaches data.length, before ID_END. In that
		// case the returned position marks only as far as parsing got.
		return position;
	}
}
