package de.garnetec.devices.digitaltachograph.common.block.additionalinputsandodometer.datablock;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputstates.datablock.AdditionalInputStateRecord;

/**
 * Parsing of AdditionalInputStateAndOdometerRecord data.
 * 
 * 
 * <p>
 * Java class for AdditionalInputStateAndOdometerRecord complex type.
 * 
 */
public class AdditionalInputStateAndOdometerRecord extends AdditionalInputStateRecord {

    /**
     * State IDs index dataLen and give the field order: state byte, time, odometer.
     */
    protected static final int ID_INPUT_STATE = 0;

    protected static final int ID_INPUT_STATE_RECORD_TIME = 1;

    protected static final int ID_INPUT_STATE_ODOMETER_VALUE = 2;

    protected static final int ID_END = 3;

    /**
     * One state byte plus two four-byte fields.
     */
    protected static final int MIN_EXPECTED_DATASIZE = 9; // 4+4+1
    /** Parsing Reference. */
    protected static final int[] dataLen = { 1,              // INPUT STATE
                                             4,              // INPUT STATE RECORD TIME
                                             4               // ODOMETER VALUE
    };
    /** odometer value of input state */
    protected long odometerValue = 0;

    /**
     * Parses out the AdditionalInputStateAndOdometerRecord data that is possible placed at start position.
     * 
     * @param data
     *            data contains byte array
     * @param start
     *            start is starting position of BlockData inside data array
     * 
     * @return returns next position after end of data block
     * @throws ParsingException
     *             if data is too short
     */
    @Override
    public int parseData(final byte[] data,
                         final int start) throws ParsingException {

        int state = ID_INPUT_STATE;
        int oldState = state;
        int position = start;
        int repeats = 1;
        // Overrides the parent's parseData and shadows its constants with this 9-byte layout.
        if (data == null || (data.length - start) < MIN_EXPECTED_DATASIZE) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }
        while ((state != ID_END) && (position < data.length)) {
            oldState = state;
            // repeats is always 1, so only the current field is bounds-checked.
            if (position + (repeats * dataLen[state]) > data.length) {
                throw new ParsingException("DATASIZE_MISMATCH");
            }
            switch (state) {
                case ID_INPUT_STATE:
                    // Read as unsigned, 0 to 255.
                    inputState = Convert.convertUnsignedByteToInt(data[position]);
                    state = ID_INPUT_STATE_RECORD_TIME;
                    break;
                case ID_INPUT_STATE_RECORD_TIME:
                    inputStateRecordTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                    state = ID_INPUT_STATE_ODOMETER_VALUE;
                    break;
                case ID_INPUT_STATE_ODOMETER_VALUE:
                    // Stored as the raw unsigned 4-byte value with no unit conversion, unlike the
                    // vehicle-stop record.
                    odometerValue = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                    state = ID_END;
                    break;
                default:
                    break;
            }
            // After the last field the position is start + 9.
            position += dataLen[oldState];
        }
        return position;
    }

    public long getOdometerValue() {
        return odometerValue;
    }
}
