package de.garnetec.devices.digitaltachograph.common.block.additionalinputsandodometer;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputsandodometer.datablock.AdditionalInputStateAndOdometerRecord;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;

import java.util.ArrayList;

/**
 * Parsing of AdditionalInputStateBlockData pleace in Download ResponseMessage
 * <p>
 * Block data contain additional input states and odometer values of multiple input state records.
 * 
 * Java class for AdditionalInputStatesAndOdometerBlock complex type.
 * 
 */
public class AdditionalInputStatesAndOdometerBlock extends CommonBlockData {
    /** Min expected datasize */
    private static final int MIN_EXPECTED_DATASIZE = 4;
    /** service identifier */
    private static final int SID = 118;
    /** transfer reference of additional input states and odometer block */
    private static final int TREP = 22;
    /** IDs for parse state-machine */
    private static final int ID_VU_NO_OF_ADDITIONAL_INPUT_RECORDS = 2;

    /**
     * State IDs index dataLen, so they must stay in wire order after SID (0) and TREP (1).
     */
    private static final int ID_VU_ADDITIONAL_INPUT_RECORDS = 3;

    private static final int ID_END = 4;
    /** Parsing Reference. */
    private static final int[] dataLen = { 1, // SID
                                           1, // TREP
                                           2, // NO OF RECORDS
                                           9, // DATA OF ONE RECORD [VU ADDITONAL INPUT RECORDS]
                                           0  // END
    };
    /** AdditionalInputStateRecords */
    private ArrayList<AdditionalInputStateAndOdometerRecord> additionalInputStateRecords = new ArrayList<>();;

    /**
     * Parses out the BlockDataObject that is possible placed at start position. If Block is parsed BlockDataParsed should be
     * set to true.
     * 
     * @param data
     *            data contains byte array with possible BlockData
     * @param start
     *            start is starting position of BlockData inside data array
     * 
     * @return returns next position after end of data block
     * @throws ParsingException
     *             if data is too short or isn't a valid block
     */
    public int parseData(final byte[] data,
                         final int start) throws ParsingException {
        // States 0 and 1 check the SID and TREP bytes in that order before the count is read.
        int state = 0; // SID
        int oldState = state;
        int position = start;
        dataParsed = false;
        int stateLoops = 1;
        // Four bytes cover SID, TREP and the two-byte count, so an empty block is accepted.
        if (data == null || data.length - start < MIN_EXPECTED_DATASIZE) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }
        // A buffer that ends right after the count exits here without reaching the record state.
        while ((state != ID_END) && (position < data.length)) {
            oldState = state;
            switch (state) {
                case 0:
                    if (data[position] != SID) {
                        throw new ParsingException("WRONG_SID_FOR_OVERVIEWBLOCK");
                    }
                    state = 1; // TREP
                    break;
                case 1:
                    if (data[position] != TREP) {
                        throw new ParsingException("WRONG_TREP_FOR_OVERVIEWBLOCK");
                    }
                    state = ID_VU_NO_OF_ADDITIONAL_INPUT_RECORDS;
                    break;
                case ID_VU_NO_OF_ADDITIONAL_INPUT_RECORDS:
                    // Two-byte unsigned record count, 0 to 65535.
                    stateLoops = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    state = ID_VU_ADDITIONAL_INPUT_RECORDS;
                    break;
                case ID_VU_ADDITIONAL_INPUT_RECORDS:
                    // Checks that all remaining 9-byte records fit; e.g. 2 records at position 4
                    // need data.length of at least 22.
                    if (position + (stateLoops * dataLen[state]) > data.length) {
                        throw new ParsingException("DATASIZE_MISMATCH");
                    }
                    // Setting oldState to ID_END makes the final advance 0 bytes.
                    if (stateLoops == 0) {
                        state = ID_END;
                        oldState = ID_END;
                    }
                    if (stateLoops != 0) {
                        AdditionalInputStateAndOdometerRecord additionalInputStateRecord = new AdditionalInputStateAndOdometerRecord();
                        // The block advances by dataLen[3] rather than the record's return value,
                        // so 9 must match the record's layout.
                        additionalInputStateRecord.parseData(data, position);
                        additionalInputStateRecords.add(additionalInputStateRecord);
                        stateLoops--;
                    }
                    break;
            }
            position = position + dataLen[oldState];
        }
        // set blockdata and parsed-state
        blockData = new byte[position - start];
        // Copies the raw bytes from SID through the last record into blockData.
        System.arraycopy(data, start, blockData, 0, position - start);
        dataParsed = true;
        return position;
    }

    /**
     * Records accumulate across repeated parseData calls; a new array is built on each call.
     */
    public AdditionalInputStateAndOdometerRecord[] getAdditionalInputStateRecords() {
        AdditionalInputStateAndOdometerRecord[] retVal = new AdditionalInputStateAndOdometerRecord[additionalInputStateRecords.size()];
        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = additionalInputStateRecords.get(i);
        }
        return retVal;
    }
}
