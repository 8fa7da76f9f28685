/*
 * Parses one fixed 58-byte record from a revolution-profiles block. The record holds a card type
 * byte, an issuing member state byte, a 16-byte card number, two four-byte times and sixteen
 * two-byte zone values. parseData checks that at least 58 bytes remain from the start offset, then
 * steps a state counter through dataLen, storing each field, and returns the offset after the
 * record. The getters return the stored values, or the initial defaults if parseData was never
 * called or threw.
 */
package de.garnetec.devices.digitaltachograph.common.block.revolutionprofiles.datablock;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * Unlike RevolutionProfilesBlock, a record keeps no copy of its bytes and no parsed flag. The
 * default values are the only sign that parsing did not happen.
 */
public class RevolutionProfileRecord {

    /**
     * Each ID is the parse state and the index into dataLen, running in byte order from 0 to
     * ID_END.
     */
    private static final int ID_FULL_CARD_NUMBER = 0;
    private static final int ID_CARD_INSERTION_TIME = 1;
    private static final int ID_CARD_WITHDRAWAL_TIME = 2;
    private static final int ID_SPEED_PERIOD_ZONE_1 = 3;
    private static final int ID_SPEED_PERIOD_ZONE_2 = 4;
    private static final int ID_SPEED_PERIOD_ZONE_3 = 5;
    private static final int ID_SPEED_PERIOD_ZONE_4 = 6;
    private static final int ID_SPEED_PERIOD_ZONE_5 = 7;
    private static final int ID_SPEED_PERIOD_ZONE_6 = 8;
    private static final int ID_SPEED_PERIOD_ZONE_7 = 9;
    private static final int ID_SPEED_PERIOD_ZONE_8 = 10;
    private static final int ID_SPEED_PERIOD_ZONE_9 = 11;
    private static final int ID_SPEED_PERIOD_ZONE_10 = 12;
    private static final int ID_SPEED_PERIOD_ZONE_11 = 13;
    private static final int ID_SPEED_PERIOD_ZONE_12 = 14;
    private static final int ID_SPEED_PERIOD_ZONE_13 = 15;
    private static final int ID_SPEED_PERIOD_ZONE_14 = 16;
    private static final int ID_SPEED_PERIOD_ZONE_15 = 17;
    private static final int ID_SPEED_PERIOD_ZONE_16 = 18;
    /**
     * The loop ends on reaching ID_END, so the switch needs no case for it.
     */
    private static final int ID_END = 19;

    /**
     * The lengths sum to 58 (18 + 4 + 4 + 16 × 2), the same fixed step RevolutionProfilesBlock
     * uses per record, so a change here must be mirrored there.
     */
    private static final int[] dataLen = {
            18,        // cardType + cardIssuingMemberState + fullCardNumber
            4,        // cardInstertionTime
            4,        // cardWithdrawalTime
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
            2,        // revolutionPeriodZone16
            0        // ID_END
    };

    /**
     * Sum of every field length except ID_END, which is 58. Once this many bytes remain, every
     * read in parseData stays inside the array.
     */
    private final static int MIN_EXPECTED_DATASIZE = dataLen[0] + dataLen[1] + dataLen[2]
            + dataLen[3] + dataLen[4] + dataLen[5]
            + dataLen[6] + dataLen[7] + dataLen[8]
            + dataLen[9] + dataLen[10] + dataLen[11]
            + dataLen[12] + dataLen[13] + dataLen[14]
            + dataLen[15] + dataLen[16] + dataLen[17]
            + dataLen[18];


    /**
     * Package-private, so other classes in this package can read or change these fields without
     * the getters. The defaults (0xFF, an empty card number, zero times and zones) remain until
     * parseData succeeds.
     */
    int cardType = 0xFF;
    int cardIssuingMemberState = 0xFF;
    String fullCardNumber = "";
    long cardInstertionTime = 0x00L;
    long cardWithdrawalTime = 0x00L;
    /**
     * Sixteen zone values here, one more than the fifteen in the block header.
     */
    int revolutionPeriodZone1 = 0,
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
            revolutionPeriodZone15 = 0,
            revolutionPeriodZone16 = 0;


    /**
     * Default constructor
     */
    public RevolutionProfileRecord() {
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
        // Worked example with startOffset 34: card data at 34 to 51, insertion time at 52,
        // withdrawal time at 56, zones at 60, 62 and so on up to 90, and 92 is returned.
        int bytePos = startOffset;
        int state = 0, lastState = state;

        // Throws before any field is touched, so a failed call leaves all defaults in place.
        if (data == null || ((data.length - startOffset) < MIN_EXPECTED_DATASIZE)) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }
        // Because at least 58 bytes remain, bytePos < data.length never ends the loop early. The
        // last field starts at startOffset + 56, so the loop always stops at ID_END with bytePos
        // equal to startOffset + 58.
        while (state != ID_END && bytePos < data.length) {
            lastState = state;
            switch (state) {
                case ID_FULL_CARD_NUMBER:
                    // Three values share the first 18-byte slot. Byte 0 is the card type, byte 1
                    // is the member state, and the remaining 16 bytes form the card number, hence
                    // the offset + 2 and the length dataLen[state] - 2.
                    cardType = Convert.convertUnsignedByteToInt(data[bytePos]);
                    cardIssuingMemberState = Convert.convertUnsignedByteToInt(data[bytePos + 1]);
                    fullCardNumber = Convert.convertUnsignedByteArrayToString(data, bytePos + 2, dataLen[state] - 2);
                    ++state;
                    break;
                case ID_CARD_INSERTION_TIME:
                    // Four bytes read into a long through Convert.convertUnsignedByteArrayToLong.
                    // The withdrawal time below is read the same way.
                    cardInstertionTime = Convert.convertUnsignedByteArrayToLong(data, bytePos, dataLen[state]);
                    ++state;
                    break;
                case ID_CARD_WITHDRAWAL_TIME:
                    cardWithdrawalTime = Convert.convertUnsignedByteArrayToLong(data, bytePos, dataLen[state]);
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
                case ID_SPEED_PERIOD_ZONE_16:
                    revolutionPeriodZone16 = Convert.convertUnsignedByteArrayToInt(data, bytePos, dataLen[state]);
                    ++state;
                    break;
            }
            // Moves by the length of the field just read, taken from lastState because state was
            // already incremented inside the switch.
            bytePos += dataLen[lastState];
        }
        // RevolutionProfilesBlock ignores this value and steps by its own fixed 58, which equals
        // it.
        return bytePos;
    }


    /**
     * @return the fullCardNumber
     */
    public String getFullCardNumber() {
        // Empty until parseData runs.
        return fullCardNumber;
    }

    /**
     * @return the cardType
     */
    public int getCardType() {
        return cardType;
    }

    /**
     * @return the cardIssuingMemberState
     */
    public int getCardIssuingMemberState() {
        return cardIssuingMemberState;
    }

    /**
     * @return the cardInstertionTime
     */
    public long getCardInstertionTime() {
        return cardInstertionTime;
    }

    /**
     * @return the cardWithdrawalTime
     */
    public long getCardWithdrawalTime() {
        return cardWithdrawalTime;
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
     * @return the revolutionPeriodZone16
     */
    public int getRevolutionPeriodZone16() {
        return revolutionPeriodZone16;
    }
}
