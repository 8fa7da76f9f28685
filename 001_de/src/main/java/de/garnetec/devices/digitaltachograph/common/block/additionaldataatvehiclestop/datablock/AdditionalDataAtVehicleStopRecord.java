package de.garnetec.devices.digitaltachograph.common.block.additionaldataatvehiclestop.datablock;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * Parsing of AdditionalDataAtVehicleStopRecord data.
 * 
 * 
 * <p>
 * Java class for AdditionalDataAtVehicleStopRecord complex type.
 * 
 */
public class AdditionalDataAtVehicleStopRecord {
    /**
     * State IDs double as indexes into dataLen.
     */
    protected static final int ID_VEHICLE_STOP_RECORD_TIME = 0;
    protected static final int ID_VEHICLE_STOP_ODOMETER_VALUE = 1;
    protected static final int ID_END = 2;
    /**
     * Time (4 bytes) plus odometer (4 bytes).
     */
    protected static final int MIN_EXPECTED_DATASIZE = 8; // 4+4
    /** Parsing Reference. */
    protected static final int[] dataLen = { 4, // VEHICLE STOP RECORD TIME
                                             4  // ODOMETER VALUE
    };
    /** time stamp of vehicle stop */
    protected long vehicleStopRecordTime = 0;

    protected float vehicleStopOdometerValue = 0;


    /**
     * Parses out the AdditionalDataAtVehicleStopRecord data that is possible placed at start position.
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
    public int parseData(final byte[] data,
                         final int start) throws ParsingException {
        int state = ID_VEHICLE_STOP_RECORD_TIME;
        int oldState = state;
        int position = start;
        int repeats = 1;
        if (data == null || (data.length - start) < MIN_EXPECTED_DATASIZE) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }
        while ((state != ID_END) && (position < data.length)) {
            oldState = state;
            // repeats is always 1 here, so this checks only the current field fits.
            if (position + (repeats * dataLen[state]) > data.length) {
                throw new ParsingException("DATASIZE_MISMATCH");
            }
            switch (state) {
                case ID_VEHICLE_STOP_RECORD_TIME:
                    // Four-byte unsigned value, kept in a long so values above Integer.MAX_VALUE
                    // stay positive.
                    vehicleStopRecordTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                    state = ID_VEHICLE_STOP_ODOMETER_VALUE;
                    break;
                case ID_VEHICLE_STOP_ODOMETER_VALUE:
                    long distance5m = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                    // The raw value counts 5 m steps, so 200 steps make 1 km; e.g. 2000 becomes
                    // 10.0.
                    vehicleStopOdometerValue = (float) distance5m / 200; //Divide by 200 for km
                    state = ID_END;
                    break;
                default:
                    break;
            }
            // Advances past the field just read; after the odometer the position is start + 8.
            position += dataLen[oldState];
        }
        return position;
    }

    public long getVehicleStopTime() {
        return vehicleStopRecordTime;
    }

    public float getVehicleStopOdometerValue() {
        return vehicleStopOdometerValue;
    }
}
