/*
 * Decodes one vehicle-used record of 31 bytes: two 3-byte odometer values, two 4-byte times, a
 * 1-byte registration nation, a 14-byte registration field (code page byte plus 13 characters) and
 * a 2-byte BCD block counter. parseData steps through these fields in a fixed order with a state
 * machine and stores each one in a protected field. It returns the offset after the last field it
 * read, so a caller can parse records one after another. The getters only return stored values,
 * which stay 0 or "" until parseData has run.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.nio.charset.CharacterCodingException;

public class CardVehicleRecord implements CardVehicleRecordIf
{
    protected static final int ID_VEHICLE_ODOMETER_BEGIN = 0;
    protected static final int ID_VEHICLE_ODOMETER_END = ID_VEHICLE_ODOMETER_BEGIN + 1;
    protected static final int ID_VEHICLE_FIRST_USE = ID_VEHICLE_ODOMETER_END + 1;
    protected static final int ID_VEHICLE_LAST_USE = ID_VEHICLE_FIRST_USE + 1;
    protected static final int ID_VEHICLE_REGISTRATION_NATION = ID_VEHICLE_LAST_USE + 1;
    protected static final int ID_VEHICLE_REGISTRATION_NUMBER = ID_VEHICLE_REGISTRATION_NATION + 1;
    protected static final int ID_DATA_BLOCK_COUNTER = ID_VEHICLE_REGISTRATION_NUMBER + 1;
    protected static final int ID_END = ID_DATA_BLOCK_COUNTER + 1;

    /**
     * 6 + 8 + 1 + 14 + 2 = 31, the same as the sum of dataLen; the check covers the whole array,
     * not the bytes after start.
     */
    protected static final int MIN_EXPECTED_DATASIZE = 2*3 + 2*4 + 1 + 14 + 2;

    /**
     * Entries must stay in the order of the ID_* constants, because each state reads its own
     * length through dataLen[state].
     */
    protected static final int[] dataLen = {3, 3, 4, 4, 1, 14, 2, 0};

    protected int vehicleOdometerBegin = 0x00;
    protected int vehicleOdometerEnd = 0x00;
    protected long vehicleFirstUse = 0x00;
    protected long vehicleLastUse = 0x00;
    protected int vehicleRegistrationNation = 0x00;
    protected String vehicleRegistrationNumber = "";
    /**
     * Taken from the first byte of the registration field and passed to the decoder; no getter
     * exposes it.
     */
    protected int vehicleRegistrationNumberCP = 0x00;
    protected String vuDataBlockCounter = "";

    public int parseData(byte[] data, int start) throws ParsingException {
        int state = ID_VEHICLE_ODOMETER_BEGIN;
        int oldState = state;
        int position = start;

        if(data == null || data.length < MIN_EXPECTED_DATASIZE)
        {
            throw new ParsingException("DATASIZE_MISMATCH");
        }

        // Ends at ID_END or when position reaches the array end, so a short tail leaves the
        // remaining fields at their previous values.
        while(state != ID_END && position < data.length)
        {
            oldState = state;
            switch(state)
            {
                case ID_VEHICLE_ODOMETER_BEGIN:
                {
                    // Three unsigned bytes reach at most 16,777,215, so an int holds them without
                    // a sign problem.
                    vehicleOdometerBegin = Convert.convertUnsignedByteArrayToInt(data, position, dataLen[state]);
                    state = ID_VEHICLE_ODOMETER_END;
                    break;
                }
                case ID_VEHICLE_ODOMETER_END:
                {
                    vehicleOdometerEnd = Convert.convertUnsignedByteArrayToInt(data, position, dataLen[state]);
                    state = ID_VEHICLE_FIRST_USE;
                    break;
                }
                case ID_VEHICLE_FIRST_USE:
                {
                    // Four unsigned bytes can exceed Integer.MAX_VALUE, so the times are kept in
                    // longs.
                    vehicleFirstUse = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                    state = ID_VEHICLE_LAST_USE;
                    break;
                }
                case ID_VEHICLE_LAST_USE:
                {
                    vehicleLastUse = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                    state = ID_VEHICLE_REGISTRATION_NATION;
                    break;
                }
                case ID_VEHICLE_REGISTRATION_NATION:
                {
                    vehicleRegistrationNation = Convert.convertUnsignedByteToInt(data[position]);
                    state = ID_VEHICLE_REGISTRATION_NUMBER;
                    break;
                }
                case ID_VEHICLE_REGISTRATION_NUMBER:
                {
                    // first byte is the code page, the rest is the number
                    vehicleRegistrationNumberCP = Convert.convertUnsignedByteToInt(data[position]);
                    try {
                      // Decodes the 13 bytes after the code page byte, using that byte to choose
                      // the character set.
                      vehicleRegistrationNumber = ISO8859.getStringCP(data, position + 1, dataLen[state] - 1, (byte)vehicleRegistrationNumberCP);
                    } catch (CharacterCodingException ex) {
                      // If decoding fails, the same 13 bytes are read with the platform default
                      // charset, so parsing goes on instead of failing.
                      vehicleRegistrationNumber = new String(data, position + 1, dataLen[state] - 1);
                    }
                    state = ID_DATA_BLOCK_COUNTER;
                    break;
                }
                case ID_DATA_BLOCK_COUNTER:
                {
                    // Two bytes give four digit characters.
                    vuDataBlockCounter = buildBCDString(data, position, dataLen[state]);
                    state = ID_END;
                    break;
                }
                default:
                {
                }
            }
            // From start 0 the positions run 0, 3, 6, 10, 14, 15, 29, and 31 is returned.
            position += dataLen[oldState];
        }
        return position;
    }

    /**
     * Turns each byte into two characters, high nibble first, by adding '0'; 0x12 0x34 gives
     * "1234", and len 0 gives "". A nibble above 9 yields a character past '9'.
     */
    private String buildBCDString(byte[] data, int position, int len)
    {
        StringBuffer retVal = new StringBuffer();
        for(int i = 0; i < len; i++){
            retVal.append((char)(((data[position + i] & 0xf0) >> 4) + '0'));
            retVal.append((char)((data[position + i] & 0x0f)+ '0'));
        }
        return retVal.toString();
    }

    @Override
    public int getVehicleOdometerBegin() {
        return vehicleOdometerBegin;
    }

    @Override
    public int getVehicleOdometerEnd() {
        return vehicleOdometerEnd;
    }

    @Override
    public long getVehicleFirstUse() {
        return vehicleFirstUse;
    }

    @Override
    public long getVehicleLastUse() {
        return vehicleLastUse;
    }

    @Override
    public int getVehicleRegistrationNation() {
        return vehicleRegistrationNation;
    }

    @Override
    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }

    @Override
    public String getVuDataBlockCounter() {
        return vuDataBlockCounter;
    }
}
