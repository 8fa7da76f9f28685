package de.garnetec.devices.digitaltachograph.common.block.additionaldataatvehiclestop;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.additionaldataatvehiclestop.datablock.AdditionalDataAtVehicleStopRecord;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;

import java.util.ArrayList;

/**
 * Parsing of Additional Data at time of vehicle stop
 * <p>
 * Java class for AddionalDataAtVehicleStopBlock complex type.
 * 
 */
public class AddionalDataAtVehicleStopBlock extends CommonBlockData {
    /** Min expected datasize */
    private static final int MIN_EXPECTED_DATASIZE = 4;
    /** service identifier */
    private static final int SID = 118;
    /** transfer reference of additional data at vehicle stop block */
    private static final int TREP = 24;
    /** IDs for parse state-machine */
    private static final int ID_VU_NO_OF_ADDITIONAL_INPUT_RECORDS = 2;

    private static final int ID_VU_ADDITIONAL_INPUT_RECORDS = 3;

    private static final int ID_END = 4;

    /** Parsing Reference. */
    private static final int[] dataLen = { 1, // SID
                                           1, // TREP
                                           2, // NO OF RECORDS
                                           8, // DATA OF ONE RECORD [VU ADDITONAL DATA AT TIME OF VEHICLE STOP]
                                           0  // END
    };

    /** AdditionalDataAtVehicleStopRecords */
    private ArrayList<AdditionalDataAtVehicleStopRecord> addionalDataAtVehicleStopRecords = new ArrayList<>();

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

        // States 0 and 1 are the SID and TREP bytes; each state's value indexes dataLen, so the
        // state numbers must stay 0 to 4 in wire order.
        int state = 0; // SID
        int oldState = state;
        int position = start;
        dataParsed = false;
        // Overwritten by the record count before any record is read; the initial 1 is never used
        // as a count.
        int stateLoops = 1;
        // Four bytes cover SID, TREP and the two-byte record count, so a block with zero records
        // still passes.
        if (data == null || data.length - start < MIN_EXPECTED_DATASIZE) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }

        // Also stops when the input runs out, so a buffer ending right after the count returns
        // without reaching ID_END and with no records.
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
                    // Checks every remaining record at once against the 8 bytes each; e.g. 3
                    // records at position 10 need data.length of at least 34.
                    if (position + (stateLoops * dataLen[state]) > data.length) {
                        throw new ParsingException("DATASIZE_MISMATCH");
                    }
                    // Zero remaining records ends the block; oldState is set to ID_END so the
                    // position advances by 0, not by a record length.
                    if (stateLoops == 0) {
                        state = ID_END;
                        oldState = ID_END;
                    }
                    if (stateLoops != 0) {
                        AdditionalDataAtVehicleStopRecord addionalDataAtVehicleStopRecord = new AdditionalDataAtVehicleStopRecord();
                        // The record's returned position is ignored; the block advances by
                        // dataLen[3], so the record layout must stay 8 bytes.
                        addionalDataAtVehicleStopRecord.parseData(data, position);
                        addionalDataAtVehicleStopRecords.add(addionalDataAtVehicleStopRecord);
                        stateLoops--;
                    }
                    break;
            }
            // Advances by the length of the state just handled, not the next one.
            position = position + dataLen[oldState];
        }
        // set blockdata and parsed-state
        blockData = new byte[position - start];
        // Keeps a copy of the raw block bytes from SID through the last record.
        System.arraycopy(data, start, blockData, 0, position - start);
        dataParsed = true;
        return position;
    }

    /**
     * Returns a new array on each call; records accumulate across repeated parseData calls on the
     * same instance.
     */
    public AdditionalDataAtVehicleStopRecord[] getAdditionalInputStateRecords() {
        AdditionalDataAtVehicleStopRecord[] retVal = new AdditionalDataAtVehicleStopRecord[addionalDataAtVehicleStopRecords.size()];
        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = addionalDataAtVehicleStopRecords.get(i);
        }
        return retVal;
    }
}
