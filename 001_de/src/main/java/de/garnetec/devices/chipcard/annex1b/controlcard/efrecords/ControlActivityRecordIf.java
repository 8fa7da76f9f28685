package de.garnetec.devices.chipcard.annex1b.controlcard.efrecords;

/**
 * Read-only view that EfControlerActivityData returns for each parsed 46-byte control activity
 * record.
 */
public interface ControlActivityRecordIf {

  public int getControlActivityType();

  public long getControlActivityTime();

  public int getCardType();

  public int getCardIssuingMemberState();

  public String getCardNumber();

  public int getVrnNation();

  public byte getVrnCodepage();

  public String getVrn();

  public long getDownloadPeriodBegin();

  public long getDownloadPeriodEnd();

}
