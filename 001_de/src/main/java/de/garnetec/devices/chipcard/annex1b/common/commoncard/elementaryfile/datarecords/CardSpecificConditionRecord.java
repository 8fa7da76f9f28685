/*
 * Parses one specific-condition record from a byte array: a 4-byte unsigned entry time, then a
 * 1-byte condition type. parseData walks the fields with a small state machine, fills the two
 * fields and returns the offset just past the record; the CardSpecificRecordIf getters then return
 * those fields.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;
import de.garnetec.devices.chipcard.exception.ParsingException;

public class CardSpecificConditionRecord
    implements CardSpecificRecordIf
{

    protected static final int ID_ENTRY_TIME = 0;
    protected static final int ID_SPECIFIC_CONDITION_TYPE = ID_ENTRY_TIME + 1;
    protected static final int ID_END = ID_SPECIFIC_CONDITION_TYPE + 1;


    /**
     * Equals 5, the sum of the field lengths; it is compared with the whole array length, not with
     * the bytes after start.
     */
    protected static final int MIN_EXPECTED_DATASIZE = 1*3 + 2;


    /**
     * Indexed by the ID_* state constants, so each entry is the byte length of that state's field;
     * ID_END maps to 0.
     */
    protected static final int[] dataLen = {4, 1, 0};


    protected long   entryTime             = 0x00;
    protected int    specificConditionType = 0x00;


    public int parseData(byte[] data, int start) throws ParsingException{
        int   state              = ID_ENTRY_TIME;
        int   oldState = state;
        int   position           = start;

        if( data == null || data.length < MIN_EXPECTED_DATASIZE ){
            throw new ParsingException("DATASIZE_MISMATCH");
        }

        // The loop stops once the type is read or the array runs out; in the second case later
        // fields keep their earlier values.
        while( state != ID_END && position < data.length ){
            oldState = state;
            switch(state){
                case ID_ENTRY_TIME:{
                    entryTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                    state = ID_SPECIFIC_CONDITION_TYPE;
                    break;
                }
                case ID_SPECIFIC_CONDITION_TYPE:{
                    specificConditionType = Convert.convertUnsignedByteToInt(data[position]);
                    state = ID_END;
                    break;
                }
                default:{
                }
            }
            // Uses oldState because state already names the next field; with start 10 the position
            // goes 10, 14, 15 and 15 is returned.
            position += dataLen[oldState];
        }
        return position;
    }
    @Override
    public int getSpecificConditionType() {
        return specificConditionType;
    }

    @Override
    public long getEntryTime() {
        return entryTime;
    }
}
