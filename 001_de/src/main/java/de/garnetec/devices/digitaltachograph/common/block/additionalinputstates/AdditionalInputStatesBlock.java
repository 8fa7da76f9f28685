package de.garnetec.devices.digitaltachograph.common.block.additionalinputstates;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputstates.datablock.AdditionalInputStateRecord;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;

import java.util.ArrayList;

/**
 * Parsing of AdditionalInputStateBlockData pleace in Download ResponseMessage
 * <p>
 * Block data contain additional input states of multiple input state records.
 * 
 * Java class for AdditionalInputStatesBlock complex type.
 * 
 */
public class AdditionalInputStatesBlock extends CommonBlockData {
    /** Min expected datasize */
    private static final int MIN_EXPECTED_DATASIZE = 2;
    /** service identifier */
    private static final int SID = 118;
    /** transfer reference of additional input states block */
    private static final int TREP = 20;
    /** IDs for parse state-machine */
    private static final int ID_VU_NO_OF_ADDITIONAL_INPUT_RECORDS = 2;

    /**
     * State IDs index dataLen and must keep the wire order SID, TREP, count, records, end.
     */
    private static final int ID_VU_ADDITIONAL_INPUT_RECORDS = 3;

    private static final int ID_END = 4;
    /** Parsing Reference. */
    private static final int[] dataLen = { 1, // SID
                                           1, // TREP
                                           2, // NO OF RECORDS
                                           5, // DATA OF ONE RECORD [VU ADDITONAL INPUT RECORDS]
                                           0  // END
    };
    /** AdditionalInputStateRecords */
    private ArrayList additionalInputStateRecords = new ArrayList();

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

        // States 0 and 1 check the SID and TREP bytes before the record count.
        int state = 0; // SID
        int oldState = state;
        int position = start;
        // Never read; the local loop index in the getter shadows nothing here.
        int i = 0;
        dataParsed = false;
        int stateLoops = 1;
        // Only two bytes are required up front, so a buffer holding just SID and TREP passes this
        // check and ends the loop without a count or records.
        if (data == null || data.length - start < MIN_EXPECTED_DATASIZE) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }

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
                    // Two-byte unsigned count, 0 to 65535.
                    stateLoops = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    state = ID_VU_ADDITIONAL_INPUT_RECORDS;
                    break;
                case ID_VU_ADDITIONAL_INPUT_RECORDS:
                    // Checks all remaining 5-byte records at once; e.g. 4 records at position 4
                    // need data.length of at least 24.
                    if (position + (stateLoops * dataLen[state]) > data.length) {
                        throw new ParsingException("DATASIZE_MISMATCH");
                    }
                    // Zero remaining records ends parsing; oldState becomes ID_END so the position
                    // advances by 0.
                    if (stateLoops == 0) {
                        state = ID_END;
                        oldState = ID_END;
                    }
                    if (stateLoops != 0) {
                        AdditionalInputStateRecord additionalInputStateRecord = new AdditionalInputStateRecord();
                        // The block relies on dataLen[3] being 5 to step to the next record, not
                        // on the record's return value.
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
        // Copies the raw block bytes from SID through the last parsed record.
        System.arraycopy(data, start, blockData, 0, position - start);
        dataParsed = true;
        return position;
    }

    public AdditionalInputStateRecord[] getAdditionalInputStateRecords() {
        AdditionalInputStateRecord[] retVal = new AdditionalInputStateRecord[additionalInputStateRecords.size()];
        for (int i = 0; i < retVal.length; i++) {
            // The list is a raw type, so each element is cast back to the record type.
            retVal[i] = (AdditionalInputStateRecord) additionalInputStateRecords.get(i);
        }
        return retVal;
    }
}
