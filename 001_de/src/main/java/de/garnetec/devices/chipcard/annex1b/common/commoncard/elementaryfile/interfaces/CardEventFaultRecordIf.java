/*
 * Read-only view of an event or fault record: its begin and end times, type, and vehicle
 * registration.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces;

public interface CardEventFaultRecordIf {

    public long getEventFaultBeginTime();

    public long getEventFaultEndTime();

    public int getEventFaultType();

    public int getVehicleRegistrationNation();

    public String getVehicleRegistrationNumber();
}
