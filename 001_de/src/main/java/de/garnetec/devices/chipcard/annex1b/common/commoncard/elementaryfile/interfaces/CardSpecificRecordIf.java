/*
 * Read-only view of a specific-condition record's type and entry time.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces;

public interface CardSpecificRecordIf {

  public int getSpecificConditionType();

  public long getEntryTime();

}
