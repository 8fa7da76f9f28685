/*
 * Parses one revolution-profiles block from a byte array. The block has a SID byte and a TREP byte
 * that must match fixed values, fifteen two-byte zone values, a two-byte record count, and then
 * that many 58-byte records. parseData steps a state counter whose value indexes dataLen, stores
 * each header value in a field, and hands each record slice to RevolutionProfileRecord.parseData.
 * It keeps the records in data order in a list. On success it copies the consumed bytes into
 * blockData and sets dataParsed. When it throws partway, dataParsed stays false, but any fields
 * stored before the throw keep their new values.
 */
package de.garnetec.devices.digitaltachograph.common.block.revolutionprofiles;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.garnetec.devices.digitaltachograph.common.block.revolutionprofiles.datablock.RevolutionProfileRecord;

import java.util.ArrayList;

/**
 * parseData sets dataParsed and blockData, which are not declared here and so come from
 * CommonBlockData.
 */
public class RevolutionProfilesBlock extends CommonBlockData {


    /**
     * The remaining data, data.length - startOffset, is checked against this value: SID, TREP,
     * fifteen zone values and the record count.
     */
    private final static int MIN_EXPECTED_DATASIZE = 34;
    /**
     * SID and TREP are compared against signed Java bytes. This works only because both are below
     * 0x80: a byte of 0x80 or above reads as a negative int and would never equal such a constant.
     */
    private final static int SID = 0x76;
    private final static int TREP = 0x13;

    /**
     * Each ID is both the parse state and the index into dataLen for that field's length, so the
     * IDs must stay consecutive and in byte order. States 0 and 1 are the SID and TREP bytes,
     * which have no named constant.
     */
    private static final int ID_SPEED_PERIOD_ZONE_1 = 2;
    private static final int ID_SPEED_PERIOD_ZONE_2 = 3;
    private static final int ID_SPEED_PERIOD_ZONE_3 = 4;
    private static final int ID_SPEED_PERIOD_ZONE_4 = 5;
    private static final int ID_SPEED_PERIOD_ZONE_5 = 6;
    private static final int ID_SPEED_PERIOD_ZONE_6 = 7;
    private static final int ID_SPEED_PERIOD_ZONE_7 = 8;
    private static final int ID_SPEED_PERIOD_ZONE_8 = 9;
    private static final int ID_SPEED_PERIOD_ZONE_9 = 10;
    private static final int ID_SPEED_PERIOD_ZONE_10 = 11;
    private static final int ID_SPEED_PERIOD_ZONE_11 = 12;
    private static final int ID_SPEED_PERIOD_ZONE_12 = 13;
    private static final int ID_SPEED_PERIOD_ZONE_13 = 14;
    private static final int ID_SPEED_PERIOD_ZONE_14 = 15;
    private static final int ID_SPEED_PERIOD_ZONE_15 = 16;
    private static final int ID_NO_OF_SPEED_PROFILES = 17;
    private static final int ID_SPEED_PROFILES = 18;

    /**
     * dataLen[ID_END] is 0, so reaching this state adds nothing to the byte position.
     */
    private static final int ID_END = 19;

    /**
     * Field lengths in bytes, indexed by state. The header entries sum to 34, matching
     * MIN_EXPECTED_DATASIZE. The 58 for a record must equal the sum of RevolutionProfileRecord's
     * own field lengths (18 + 4 + 4 + 16 × 2 = 58), because this loop advances by this value and
     * ignores the offset that the record's parseData returns.
     */
    private static final int[] dataLen = {
            1,        // Sid
            1,        // TREP
            2,        // revolutionPeriodZone1
            2,        // revolutionPeriodZone2
            2,        // revolutionPeriodZone3
            2,        // revolutionPeriodZone4
            2,        // revolutionPeriodZone5
            2,        // revolutionPeriodZone6
            2,        // revolutionPeriodZone7
            2,        // revolutionPeriodZone8
            2,        // revolutionPeriodZone9
            2,        // revolutionPeriodZone10
            2,        // revolutionPeriodZone11
            2,        // revolutionPeriodZone12
            2,        // revolutionPeriodZone13
            2,        // revolutionPeriodZone14
            2,        // revolutionPeriodZone15
            2,        // number of revolution profiles
            58,       // revolution profile record
            0         //	ID_END
    };

    /**
     * Set in parseData from the count field; the local recordsToRead is counted down while
     * records are read.
     */
    private int noOfRevolutionProfiles = 0;
    /**
     * Two-byte header zone values, converted by Convert.convertUnsignedByteArrayToInt. They stay 0
     * until parseData reaches their state.
     */
    private int revolutionPeriodZone1 = 0,
            revolutionPeriodZone2 = 0,
            revolutionPeriodZone3 = 0,
            revolutionPeriodZone4 = 0,
            revolutionPeriodZone5 = 0,
            revolutionPeriodZone6 = 0,
            revolutionPeriodZone7 = 0,
            revolutionPeriodZone8 = 0,
            revolutionPeriodZone9 = 0,
            revolutionPeriodZone10 = 0,
            revolutionPeriodZone11 = 0,
            revolutionPeriodZone12 = 0,
            revolutionPeriodZone13 = 0,
            revolutionPeriodZone14 = 0,
            revolutionPeriodZone15 = 0
            ;

    /**
     * Raw list that only ever receives RevolutionProfileRecord objects, added in the order they
     * appear in the data. getRevolutionProfileRecords casts each element back.
     */
    private ArrayList revolutionProfiles = new ArrayList();


    /**
     * Default constructor
     */
    public RevolutionProfilesBlock() {
    }


    /**
     * Perform parsing of the data.
     *
     * @param data        The data to parse.
     * @param startOffset The start position in the data
     * @return The offset of the byte after the parsed data.
     */
    public int parseData(byte[] data,
                         int startOffset) throws ParsingException {
        // Worked example with startOffset 0 and a count of 2: the header ends at 34, records are
        // parsed at 34 and 92, the position ends at 150, and 150 is returned.
        int bytePos = startOffset;
        int state = 0, lastState = state;
        // The initial 1 is never used: the record state is reachable only after the count state
        // has overwritten recordsToRead.
        int recordsToRead = 1;
        RevolutionProfileRecord revolutionProfileRecord;

        // Cleared first so that a call which throws leaves the block marked as not parsed.
        dataParsed = false;
        // This 34-byte check covers the header only. The records are checked separately once the
        // count is known, so a count of 0 needs exactly 34 bytes.
        if (data == null || data.length - startOffset < MIN_EXPECTED_DATASIZE) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }

        // Also stops at the end of the data, and only the bytes actually read are copied.
        while (state != ID_END && bytePos < data.length) {
            // lastState records which field was just handled, because the switch advances state
            // before the position is moved by that field's length.
            lastState = state;
            switch (state) {
                case 0:
                    if (data[bytePos] != SID) {
                        throw new ParsingException("WRONG_SID_FOR_OVERVIEWBLOCK");
                    }
                    ++state;
                    break;
                case 1:
                    if (data[bytePos] != TREP) {
                        throw new ParsingException("WRONG_TREP_FOR_OVERVIEWBLOCK");
                    }
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_1:
                    revolutionPeriodZone1 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_2:
                    revolutionPeriodZone2 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_3:
                    revolutionPeriodZone3 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_4:
                    revolutionPeriodZone4 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_5:
                    revolutionPeriodZone5 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_6:
                    revolutionPeriodZone6 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_7:
                    revolutionPeriodZone7 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_8:
                    revolutionPeriodZone8 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_9:
                    revolutionPeriodZone9 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_10:
                    revolutionPeriodZone10 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_11:
                    revolutionPeriodZone11 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_12:
                    revolutionPeriodZone12 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_13:
                    revolutionPeriodZone13 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_14:
                    revolutionPeriodZone14 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_SPEED_PERIOD_ZONE_15:
                    revolutionPeriodZone15 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_NO_OF_SPEED_PROFILES:
                    // The count is at most 65535, so recordsToRead × 58 stays below 3.8 million
                    // and cannot overflow an int in the size check below.
                    recordsToRead = Convert.convertUnsignedByteArrayToInt(data, bytePos, 2);
                    noOfRevolutionProfiles = recordsToRead;
                    ++state;
                    break;
                case ID_SPEED_PROFILES:
                    // all announced records must fit into the remaining data
                    if ((bytePos + (recordsToRead * dataLen[state])) > data.length) {
                        // Only the first pass can throw here, before any record is parsed. Each
                        // record read adds 58 to bytePos and removes 58 from recordsToRead × 58,
                        // so the checked sum never changes.
                        throw new ParsingException("DATASIZE_MISMATCH");
                    }
                    // Setting lastState as well makes the position advance by dataLen[ID_END],
                    // which is 0, so the returned offset is the end of the last record. If the
                    // data ends exactly there, the loop exits on bytePos < data.length instead,
                    // with the same result.
                    if (recordsToRead == 0) {
                        state = ID_END;
                        lastState = ID_END;
                    }
                    // State stays ID_SPEED_PROFILES, so each pass reads one 58-byte record and the
                    // loop repeats until the count reaches 0.
                    if (recordsToRead != 0) {
                        revolutionProfileRecord = new RevolutionProfileRecord();
                        // The size check above guarantees 58 bytes from bytePos, so the record's
                        // own size check cannot throw when called from here.
                        revolutionProfileRecord.parseData(data, bytePos);
                        revolutionProfiles.add(revolutionProfileRecord);
                        --recordsToRead;
                    }
                    break;
            } // end for switch( state )
            // Advances by the length of the field just handled, not the next one.
            bytePos += dataLen[lastState];
        } // end for while
        // blockData holds exactly the consumed bytes, from startOffset up to the returned offset.
        blockData = new byte[bytePos - startOffset];
        System.arraycopy(data, startOffset, blockData, 0, bytePos - startOffset);
        dataParsed = true;
        return bytePos;
    }


    /**
     * @return the revolutionPeriodZone1
     */
    public int getRevolutionPeriodZone1() {
        return revolutionPeriodZone1;
    }


    /**
     * @return the revolutionPeriodZone2
     */
    public int getRevolutionPeriodZone2() {
        return revolutionPeriodZone2;
    }


    /**
     * @return the revolutionPeriodZone3
     */
    public int getRevolutionPeriodZone3() {
        return revolutionPeriodZone3;
    }


    /**
     * @return the revolutionPeriodZone4
     */
    public int getRevolutionPeriodZone4() {
        return revolutionPeriodZone4;
    }


    /**
     * @return the revolutionPeriodZone5
     */
    public int getRevolutionPeriodZone5() {
        return revolutionPeriodZone5;
    }


    /**
     * @return the revolutionPeriodZone6
     */
    public int getRevolutionPeriodZone6() {
        return revolutionPeriodZone6;
    }


    /**
     * @return the revolutionPeriodZone7
     */
    public int getRevolutionPeriodZone7() {
        return revolutionPeriodZone7;
    }


    /**
     * @return the revolutionPeriodZone8
     */
    public int getRevolutionPeriodZone8() {
        return revolutionPeriodZone8;
    }


    /**
     * @return the revolutionPeriodZone9
     */
    public int getRevolutionPeriodZone9() {
        return revolutionPeriodZone9;
    }


    /**
     * @return the revolutionPeriodZone10
     */
    public int getRevolutionPeriodZone10() {
        return revolutionPeriodZone10;
    }


    /**
     * @return the revolutionPeriodZone11
     */
    public int getRevolutionPeriodZone11() {
        return revolutionPeriodZone11;
    }


    /**
     * @return the revolutionPeriodZone12
     */
    public int getRevolutionPeriodZone12() {
        return revolutionPeriodZone12;
    }


    /**
     * @return the revolutionPeriodZone13
     */
    public int getRevolutionPeriodZone13() {
        return revolutionPeriodZone13;
    }


    /**
     * @return the revolutionPeriodZone14
     */
    public int getRevolutionPeriodZone14() {
        return revolutionPeriodZone14;
    }


    /**
     * @return the revolutionPeriodZone15
     */
    public int getRevolutionPeriodZone15() {
        return revolutionPeriodZone15;
    }


    /**
     * @return the noOfRevolutionProfiles
     */
    public int getNoOfRevolutionProfiles() {
        // The count read from the data. It can be nonzero while the list is empty if parseData
        // threw in the record state.
        return noOfRevolutionProfiles;
    }


    /**
     * @return the revolutionProfileRecords
     */
    public RevolutionProfileRecord[] getRevolutionProfileRecords() {
        // Builds a new typed array on each call, so changing the array does not change the list,
        // though the records in it are the objects the block holds. Before parseData, or for a
        // count of 0, the array is empty.
        RevolutionProfileRecord[] retVal = new RevolutionProfileRecord[revolutionProfiles.size()];
        for (int i = 0; i < retVal.length; i++) {
            retVal[i] = (RevolutionProfileRecord) revolutionProfiles.get(i);
        }
        return retVal;
    }
}
