/*
 * Carries one vehicle row's values from the record scan in OverviewVehicleUsedDataProvider to the
 * table fill, and orders rows by first-use time. All fields are public and can be changed
 * directly.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import java.util.Date;

public class VehicleData implements Comparable{

    public String vehicleNumber = "";

    public Date firstUse = new Date(0);

    public Date lastUse = new Date(Long.MAX_VALUE);

    public String registrationNumber = "";

    /**
     * Copied from firstUse in the constructors and used by compareTo. Assigning firstUse later
     * does not update it.
     */
    public long firstUseMillis = 0;

    public String odometerBegin = "";

    public String odometerEnd = "";

    public String blockCounter = "";

    public VehicleData(String vehNo, Date vehicleFirstUse, Date vehicleLastUse, String vrn) {
        vehicleNumber = vehNo;
        firstUse = vehicleFirstUse;
        lastUse = vehicleLastUse;
        registrationNumber = vrn;
        firstUseMillis = vehicleFirstUse.getTime();
    }

    /**
     * Print variant. The short constructor leaves the odometers and block counter as empty
     * strings.
     */
    public VehicleData(String vehNo, Date vehicleFirstUse, Date vehicleLastUse, String vrn, String odometerBegin, String odometerEnd, String blockCounter) {
        vehicleNumber = vehNo;
        firstUse = vehicleFirstUse;
        lastUse = vehicleLastUse;
        registrationNumber = vrn;
        firstUseMillis = vehicleFirstUse.getTime();
        this.odometerBegin = odometerBegin;
        this.odometerEnd = odometerEnd;
        this.blockCounter = blockCounter;
    }

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a VehicleData throws ClassCastException, and null throws
        // NullPointerException. Rows sort ascending by firstUseMillis, and equal times return 0.
        VehicleData vehicleData = (VehicleData) o;
        int retVal = 0;
        if ( vehicleData.firstUseMillis == this.firstUseMillis) {
            retVal = 0;
        } else {
            if ( this.firstUseMillis > vehicleData.firstUseMillis) {
                retVal = 1;
            } else {
                retVal = -1;
            }
        }
        return  retVal;
    }
}
