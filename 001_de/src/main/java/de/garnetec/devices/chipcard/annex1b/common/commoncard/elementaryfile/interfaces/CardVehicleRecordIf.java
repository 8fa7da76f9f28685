/*
 * Read-only view of a vehicle-used record: odometer range, first and last use, registration, and
 * data block counter.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces;

public interface CardVehicleRecordIf {

  public int getVehicleOdometerBegin();

  public  int getVehicleOdometerEnd();

  public long getVehicleFirstUse();

  public long getVehicleLastUse();

  public int getVehicleRegistrationNation();

  public String getVehicleRegistrationNumber();

  public String getVuDataBlockCounter();

}
