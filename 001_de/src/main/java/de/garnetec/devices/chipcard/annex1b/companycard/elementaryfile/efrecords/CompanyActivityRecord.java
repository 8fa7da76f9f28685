/*
 * Decodes one 46-byte company activity record into fields and orders records by activity time.
 * parseData walks nine states in a fixed order, and each state reads one field at the current
 * offset and then advances by that field's width. compareTo breaks ties in time by the file index,
 * so a TreeSet keeps every record. Setters only replace stored values, and a later parseData
 * overwrites all of them.
 */
package de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.efrecords;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.util.logging.Logger;

public class CompanyActivityRecord implements CompanyActivityRecordIf,Comparable {

  private static final String CLASSNAME = CompanyActivityRecord.class.getName();
  private Logger logger = Logger.getLogger(CLASSNAME);
	  
  /**
   * This equals the sum of the field widths 1+4+1+1+16+1+14+4+4.
   */
  private final static int EXPECTED_LENGTH = 46;
  private final static int ID_COMPANY_ACTIVITY_TYPE = 0;
  private final static int ID_COMPANY_ACTIVITY_DATE = 1;
  private final static int ID_CARD_TYPE = 2;
  private final static int ID_CARD_ISSUING_MEMBERSTATE = 3;
  private final static int ID_CARD_NUMBER = 4;
  private final static int ID_VEHICLE_REGISTRATION_NATION = 5;
  private final static int ID_REGISTRATION_NUMBER = 6;
  private final static int ID_DOWNLOAD_PERIOD_BEGIN = 7;
  private final static int ID_DOWNLOAD_PERIOD_END = 8;
  private final static int ID_END = 9;

  int companyActivityType = 0;
  /**
   * This value and the two download period fields are 4-byte unsigned values held in long, so
   * values above Integer.MAX_VALUE stay positive.
   */
  long companyActivityTime = 0;
  int cardType = 0;
  int cardIssuingMemberState = 0;
  String cardNumber = "";
  int vrnNation = 0;
  byte vrnCodepage = 0;
  String vrn = "";
  long downloadPeriodBegin = 0;
  long downloadPeriodEnd = 0;
  
  /**
   * This is the record's position in the file. It is set once by the constructor and used only as
   * the compareTo tie-breaker.
   */
  int index = 0;
  
  //Datenlänge innerhalb des EF:
  int datalen[] = {1,4,1,1,16,1,14,4,4};
  
  public CompanyActivityRecord( int index) {
    logger.entering(CLASSNAME, "CalibrationRecord");
    this.index = index;
    logger.exiting(CLASSNAME, "CalibrationRecord");
  }
  
  /**
   * Field offsets from start are: type 0, time 1, card type 5, member state 6, card number 7 to
   * 22, nation 23, registration 24 to 37, period begin 38 and period end 42.
   */
  public void parseData(byte buf[], int start, int end) throws ParsingException {
    logger.entering(CLASSNAME, "parseData");
    int state = 0;
    int oldstate = state;
    int position = start;
    
    // Only the distance from start to end is checked. The direct reads still need buf to hold
    // start + 46 bytes.
    if((start + EXPECTED_LENGTH) > end) {
      throw new ParsingException("TO_LESS_DATA");
    }
    
    while(state != ID_END) {
      oldstate = state;
      switch(state) {
        case ID_COMPANY_ACTIVITY_TYPE:
          companyActivityType = Convert.convertUnsignedByteToInt(buf[position]);
          state = ID_COMPANY_ACTIVITY_DATE;
          break;
        case ID_COMPANY_ACTIVITY_DATE:
          companyActivityTime = Convert.convertUnsignedByteArrayToLong(buf, position, datalen[state]);
          state = ID_CARD_TYPE;
          break;
        case ID_CARD_TYPE:
          cardType = Convert.convertUnsignedByteToInt(buf[position]);
          state = ID_CARD_ISSUING_MEMBERSTATE;
          break;
        case ID_CARD_ISSUING_MEMBERSTATE:
          cardIssuingMemberState = Convert.convertUnsignedByteToInt(buf[position]);
          state = ID_CARD_NUMBER;
          break;
        case ID_CARD_NUMBER:
          cardNumber = Convert.convertUnsignedByteArrayToString(buf, position, datalen[state]);
          state = ID_VEHICLE_REGISTRATION_NATION;
          break;
        case ID_VEHICLE_REGISTRATION_NATION:
          vrnNation = Convert.convertUnsignedByteToInt(buf[position]);
          state = ID_REGISTRATION_NUMBER;
          break;
        case ID_REGISTRATION_NUMBER:
          // The first byte of the 14-byte registration field is kept as the code page, and the
          // remaining 13 bytes form the registration string.
          vrnCodepage = buf[position];
          vrn = Convert.convertUnsignedByteArrayToString(buf, position + 1, datalen[state] - 1);
          state = ID_DOWNLOAD_PERIOD_BEGIN;
          break;
        case ID_DOWNLOAD_PERIOD_BEGIN:
          downloadPeriodBegin = Convert.convertUnsignedByteArrayToLong(buf, position, datalen[state]);
          state = ID_DOWNLOAD_PERIOD_END;
          break;
        case ID_DOWNLOAD_PERIOD_END:
          downloadPeriodEnd = Convert.convertUnsignedByteArrayToLong(buf, position, datalen[state]);
          state = ID_END;
          break;
        case ID_END:
          // nop
          break;
        default:
          throw new ParsingException("INTERNAL_PARSING_ERROR");    
      }
      // For example, after the card number at offset 7 the position moves 16 bytes to offset 23,
      // the nation byte.
      position += datalen[oldstate];
    }
    logger.exiting(CLASSNAME, "parseData");
  }
  
  @Override
  public int getCompanyActivityType() {
    return companyActivityType;
  }
  public void setCompanyActivityType(int companyActivityType) {
    this.companyActivityType = companyActivityType;
  }
  @Override
  public long getCompanyActivityTime() {
    return companyActivityTime;
  }
  public void setCompanyActivityTime(long companyActivityTime) {
    this.companyActivityTime = companyActivityTime;
  }
  @Override
  public int getCardType() {
    return cardType;
  }
  public void setCardType(int cardType) {
    this.cardType = cardType;
  }
  @Override
  public int getCardIssuingMemberState() {
    return cardIssuingMemberState;
  }
  public void setCardIssuingMemberState(int cardIssuingMemberState) {
    this.cardIssuingMemberState = cardIssuingMemberState;
  }
  @Override
  public String getCardNumber() {
    return cardNumber;
  }
  public void setCardNumber(String cardNumber) {
    this.cardNumber = cardNumber;
  }
  @Override
  public int getVrnNation() {
    return vrnNation;
  }
  public void setVrnNation(int vrnNation) {
    this.vrnNation = vrnNation;
  }
  @Override
  public byte getVrnCodepage() {
    return vrnCodepage;
  }
  public void setVrnCodepage(byte vrnCodepage) {
    this.vrnCodepage = vrnCodepage;
  }
  @Override
  public String getVrn() {
    return vrn;
  }
  public void setVrn(String vrn) {
    this.vrn = vrn;
  }
  @Override
  public long getDownloadPeriodBegin() {
    return downloadPeriodBegin;
  }
  public void setDownloadPeriodBegin(long downloadPeriodBegin) {
    this.downloadPeriodBegin = downloadPeriodBegin;
  }
  @Override
  public long getDownloadPeriodEnd() {
    return downloadPeriodEnd;
  }
  public void setDownloadPeriodEnd(long downloadPeriodEnd) {
    this.downloadPeriodEnd = downloadPeriodEnd;
  }
  public int[] getDatalen() {
    return datalen;
  }
  /**
   * A replacement array changes the field widths of later parses, while the length check in
   * parseData still requires 46 bytes.
   */
  public void setDatalen(int[] datalen) {
    this.datalen = datalen;
  }
  /**
   * The result is never 0, so a TreeSet keeps records with equal times. For example, two records
   * at time 100 with indexes 2 and 5 sort with index 2 first. Any argument that is not a
   * CompanyActivityRecord throws ClassCastException.
   */
  @Override
  public int compareTo(Object o) {
    int retVal = 0;
    CompanyActivityRecord companyActivityRecord = (CompanyActivityRecord)o;
    if(this.companyActivityTime < companyActivityRecord.companyActivityTime) {
      retVal = -1;
    } else if(this.companyActivityTime > companyActivityRecord.companyActivityTime) {
      retVal =  1;      
    } else {
      // wenn die Records bei der Zeit gleich sind, muss nach Index sortiert werden.
      // um im Comparator nicht True für die Methode equals zurückzubekommen,
      // darf hier nicht 0 zurückgegeben werden
      if(this.index < companyActivityRecord.index) {
        retVal = -1;
      } else {
        retVal =  1;
      }
    }
    return retVal;
  }
}
