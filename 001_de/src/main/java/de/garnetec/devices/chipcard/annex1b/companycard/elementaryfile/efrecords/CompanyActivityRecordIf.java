/*
 * Read-only view of one parsed company activity record. EfCompanyActivityData hands out its
 * records as this type, and CompanyActivityRecord provides the values.
 */
package de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.efrecords;

public interface CompanyActivityRecordIf {

  public abstract int getCompanyActivityType();
  public abstract long getCompanyActivityTime();
  public abstract int getCardType();
  public abstract int getCardIssuingMemberState();
  public abstract String getCardNumber();
  public abstract int getVrnNation();
  public abstract byte getVrnCodepage();
  public abstract String getVrn();
  public abstract long getDownloadPeriodBegin();
  public abstract long getDownloadPeriodEnd();


}
