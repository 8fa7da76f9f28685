/*
 * Parses one fixed ten-byte place entry from card data: a four-byte entry time, three one-byte
 * fields for entry type, country and region, and a three-byte odometer value. parseData steps
 * through these fields with a state machine indexed into dataLen. The getters return what it
 * stored, or 0 before any parse.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * Record aus EsrCardPlaces.
 */
public class CardPlaceRecords implements CardPlaceRecordIf {
    //daten-index
    private static final int ID_ENTRY_TIME = 0;
    private static final int ID_ENTRY_TYPE_DAILY_WORK_PERIOD = 1;
    private static final int ID_DAILY_WORK_PERIOD_COUNTRY = 2;
    private static final int ID_DAILY_WORK_PERIOD_REGION = 3;
    private static final int ID_VEHICLE_ODOMETER_VALUE = 4;
    private static final int ID_END = 5;

    //daten-länge
    private static final int MIN_EXPECTED_DATASIZE = 10;
    
    /**
     * Entries line up with the ID constants above. The final 0 belongs to ID_END, and the loop
     * stops before it is ever read.
     */
    private static final int[] dataLen = {4, 1, 1, 1, 3, 0};
    
    //daten
    private long entryTime = 0L;
    private int entryTypeDailyWorkPeriod = 0;
    private int dailyWorkPeriodCountry = 0;
    private int dailyWorkPeriodRegion = 0;
    private long vehicleOdometerValue = 0;
    
    public int parseData(byte[] data, int start) throws ParsingException {
        int state = 0;
        int len = 0;
        int position = start;
        int oldState = state;
        
        // The check compares the whole array length with 10, not the bytes remaining after start.
        // Null or shorter arrays throw DATASIZE_MISMATCH before any field changes.
        if (data != null && data.length >= MIN_EXPECTED_DATASIZE) {

            // Ends once the odometer step sets ID_END or position reaches the array end. A full
            // parse returns start + 10.
            while (state != ID_END && position < data.length) {
                oldState = state;
                // Taken before the switch advances state, so position moves past the field just
                // read: 4 bytes, then 1, 1 and 1, then 3.
                len = dataLen[oldState];

                switch (state) {
                    case ID_ENTRY_TIME: {
                        // The entry time occupies the first four bytes, start to start + 3.
                        entryTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[0]);
                        state = ID_ENTRY_TYPE_DAILY_WORK_PERIOD;
                        break;
                    }
                    case ID_ENTRY_TYPE_DAILY_WORK_PERIOD: {
                        entryTypeDailyWorkPeriod = Convert.convertUnsignedByteToInt(data[position]);
                        state = ID_DAILY_WORK_PERIOD_COUNTRY;
                        break;
                    }
                    case ID_DAILY_WORK_PERIOD_COUNTRY: {
                        dailyWorkPeriodCountry = Convert.convertUnsignedByteToInt(data[position]);
                        state = ID_DAILY_WORK_PERIOD_REGION;
                        break;
                    }
                    case ID_DAILY_WORK_PERIOD_REGION: {
                        dailyWorkPeriodRegion = Convert.convertUnsignedByteToInt(data[position]);
                        state = ID_VEHICLE_ODOMETER_VALUE;
                        break;
                    }
                    case ID_VEHICLE_ODOMETER_VALUE: {
                        // Three bytes give the odometer, so it occupies start + 7 to start + 9.
                        vehicleOdometerValue = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[4]);
                        state = ID_END;
                        break;
                    }
                } // switch

                position += len;
                
            }
        } else {
            throw new ParsingException("DATASIZE_MISMATCH");
        }

        return position;
    }

    /* (non-Javadoc)
     * @see CardPlaceRecordIf#getEntryTime()
     */
    public long getEntryTime() {
        return entryTime;
    }

    /* (non-Javadoc)
     * @see CardPlaceRecordIf#getEntryTypeDailyWorkPeriod()
     */
    public int getEntryTypeDailyWorkPeriod() {
        return entryTypeDailyWorkPeriod;
    }

    /* (non-Javadoc)
     * @see CardPlaceRecordIf#getDailyWorkPeriodCountry()
     */
    public int getDailyWorkPeriodCountry() {
        return dailyWorkPeriodCountry;
    }

    /* (non-Javadoc)
     * @see CardPlaceRecordIf#getDailyWorkPeriodRegion()
     */
    public int getDailyWorkPeriodRegion() {
        return dailyWorkPeriodRegion;
    }

    /* (non-Javadoc)
     * @see CardPlaceRecordIf#getVehicleOdometerValue()
     */
    public long getVehicleOdometerValue() {
        return vehicleOdometerValue;
    }
}
