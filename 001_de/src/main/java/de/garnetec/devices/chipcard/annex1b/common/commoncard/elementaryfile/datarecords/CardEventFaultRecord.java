/*
 * Parses one fixed 24-byte event or fault record from card data: a type byte, two four-byte times,
 * a nation byte and a 14-byte registration field. parseData walks these fields with a state
 * machine whose dataLen entries line up with the ID constants. It fills the fields that the
 * getters then return unchanged. Until parseData has run, the getters give 0 or an empty string.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.nio.charset.CharacterCodingException;

/**
 * Record aus EsrCardEventFault.
 *
 */
public class CardEventFaultRecord implements CardEventFaultRecordIf {
    // state values of the parsing method
    protected static final int ID_EVENT_FAULT_TYPE = 0;
    protected static final int ID_BEGIN_TIME = 1;
    protected static final int ID_END_TIME = 2;
    protected static final int ID_VEHICLE_REGISTRATION_NATION = 3;
    protected static final int ID_VEHICLE_REGISTRATION_NUMBER = 4;
    protected static final int ID_END = 5;
    
    /**
     * The size check compares the whole array length against this sum, not the bytes left after
     * start.
     */
    protected static final int MIN_EXPECTED_DATASIZE = 24; // 1 + 4 + 4 + 1 + 14 = 24

    protected static final int[] dataLen = {1, 4, 4, 1, 14, 0};

    protected int eventFaultType = 0;
    protected long eventFaultBeginTime = 0;
    protected long eventFaultEndTime = 0;
    protected int vehicleRegistrationNation = 0;
    protected int vehicleRegistrationNumberCP = 0;
    protected String vehicleRegistrationNumber = "";

    public int parseData(byte[] data, int start) throws ParsingException {
        // State 0 is ID_EVENT_FAULT_TYPE, so parsing always begins with the type byte.
        int state = 0;
        int len = 0;
        int position = start;
        int oldState = state;

        if (data != null && data.length >= MIN_EXPECTED_DATASIZE) {

        	// The loop ends after the registration field sets ID_END or when position passes the
        	// array end. On a full parse the returned position is start + 24.
        	while (state != ID_END && position < data.length) {
                oldState = state;
                // The length is taken before the switch changes state, so position advances by the
                // size of the field just read.
                len = dataLen[oldState];

                switch (state) {
                case ID_EVENT_FAULT_TYPE: {
                    eventFaultType = Convert.convertUnsignedByteToInt(data[position]);
                    state = ID_BEGIN_TIME;
                    break;
                }
                case ID_BEGIN_TIME: {
                    eventFaultBeginTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                    state = ID_END_TIME;
                    break;
                }
                case ID_END_TIME: {
                	eventFaultEndTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                    state = ID_VEHICLE_REGISTRATION_NATION;
                    break;
                }
                case ID_VEHICLE_REGISTRATION_NATION: {
                	vehicleRegistrationNation = Convert.convertUnsignedByteToInt(data[position]);
                    state = ID_VEHICLE_REGISTRATION_NUMBER;
                    break;
                }
                case ID_VEHICLE_REGISTRATION_NUMBER: {
                    // The first byte of the 14-byte field is a code page, and the remaining 13
                    // bytes are decoded with it.
                    vehicleRegistrationNumberCP = Convert.convertUnsignedByteToInt(data[position]);
                    try {
                        vehicleRegistrationNumber = ISO8859.getStringCP(data,position+1,dataLen[state]-1, (byte)vehicleRegistrationNumberCP);
                    } catch (CharacterCodingException ex) {
                        // If decoding with the code page fails, the 13 bytes are decoded with the
                        // platform default charset instead, so this step does not throw.
                        vehicleRegistrationNumber = new String(data,position+1,dataLen[state]-1);
                    }
                    state = ID_END;
                    break;
                }
                } // switch

                position += len;

            }
        } else {
            // Null data or an array shorter than 24 bytes is rejected before any field is set,
            // which leaves earlier values in place.
            throw new ParsingException("DATASIZE_MISMATCH");
        }

        return position;
    }

    /* (non-Javadoc)
     * @see CardEventFaultRecordIf#getEventFaultType()
     */
    public int getEventFaultType() {
        return eventFaultType;
    }

    /* (non-Javadoc)
     * @see CardEventFaultRecordIf#getEventFaultBeginTime()
     */
    public long getEventFaultBeginTime() {
        return eventFaultBeginTime;
    }

    /* (non-Javadoc)
     * @see CardEventFaultRecordIf#getEventFaultEndTime()
     */
    public long getEventFaultEndTime() {
        return eventFaultEndTime;
    }

    /* (non-Javadoc)
     * @see CardEventFaultRecordIf#getVehicleRegistrationNation()
     */
    public int getVehicleRegistrationNation() {
        return vehicleRegistrationNation;
    }

    /* (non-Javadoc)
     * @see CardEventFaultRecordIf#getVehicleRegistrationNumber()
     */
    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }
}
