package de.garnetec.devices.digitaltachograph.common.block.additionalinputstates.datablock;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 *
 * Beinhaltet die Informationen des Zusatzeingangs-Schrittes in der DataBlock Struktur
 * Additionalinputstatereocrd = 5 Bytes
 *   Byte 1   inputstate
 *   Byte 2-5 inputstatetime
 */

public class AdditionalInputStateRecord {
     protected static final int   ID_INPUT_STATE = 0;
     protected static final int   ID_INPUT_STATE_RECORD_TIME = 1;
     protected static final int   ID_END = 2;

     protected static final int   MIN_EXPECTED_DATASIZE = 5;
     protected static final int[] dataLen={1, 4};

     protected int      inputState = 0;
     protected long     inputStateRecordTime = 0;

/**
 * Parst eine Zusatzeingang-Eintrag
 *
 * @param    data                a  byte[]
 * @param    start               an int
 * @return Jetziger offset in den Daten
 */
     public int parseData(byte[] data, int start) throws ParsingException{
        // State machine over dataLen: each pass reads the field for the current state, then
        // advances pos by that field's length, taken from oldState.
        int   state     = ID_INPUT_STATE,
              oldState  = state;
        int   stateLoops= 1;
        int  pos        = start;

        // The 5-byte minimum is measured from start, so a record near the end of the array is
        // rejected before any field is read.
        if ((data==null)||((data.length-start)<MIN_EXPECTED_DATASIZE))
            throw new ParsingException("DATASIZE_MISMATCH");

        while ((state!=ID_END)&&(pos < data.length)) {
            oldState=state;

            // stateLoops is always 1 here, so this only checks that the current field fits in the
            // remaining bytes.
            if (pos+stateLoops*dataLen[state]>data.length)
              throw new ParsingException("DATASIZE_MISMATCH");

            switch (state) {
            case ID_INPUT_STATE:
               inputState = Convert.convertUnsignedByteToInt(data[pos]);
               state=ID_INPUT_STATE_RECORD_TIME;
               break;
            case ID_INPUT_STATE_RECORD_TIME:
               // Reads 4 bytes as an unsigned value into a long, so times above the int range stay
               // positive.
               inputStateRecordTime = Convert.convertUnsignedByteArrayToLong(data,pos,dataLen[state]);
               state=ID_END;
               break;
            default:
            }
            pos+=dataLen[oldState];
        }
        return pos;
     }

/**
 *
 * <p>Comment: Schau ob die Eingangsbyte auf D1 )
 *
 */

     public boolean isRecordD1(){
         // The low nibble selects the input: 0 is D1, 1 is D2; the high nibble is ignored here.
         return ((inputState & 0x0F) == 0);
     }

/**
 *
 * <p>Comment: Schau ob die Eingangsbyte auf D2 )
 *
 */

     public boolean isRecordD2(){
         return ((inputState & 0x0F) == 1);
     }

/**
 *
 * <p>Comment: Schau ob das Signal Low ist
 *
 */

     public boolean isSignalLow(){
         // Only the high nibble counts; for example 0x01 is D2 low, 0x11 is D2 not low.
         return ((inputState & 0xF0) == 0);
     }

/**
 * <p>Comment: Holt the Zeit des Eingang Updates
 */

     public long getIinputStateRecordTime() {
         return inputStateRecordTime;
     }
}
