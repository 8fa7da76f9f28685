/*
 * Read-only view of a place record: country, region, odometer value, entry time and entry type.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces;

public interface CardPlaceRecordIf {

  public int getDailyWorkPeriodCountry();

  public int getDailyWorkPeriodRegion();

  public long getVehicleOdometerValue();

  public long getEntryTime();

  public int getEntryTypeDailyWorkPeriod();
}
