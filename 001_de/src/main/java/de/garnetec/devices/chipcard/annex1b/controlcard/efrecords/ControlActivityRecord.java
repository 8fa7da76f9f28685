package de.garnetec.devices.chipcard.annex1b.controlcard.efrecords;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.util.logging.Logger;

/**
 * One 46-byte control activity record. Field widths are in datalen, and 1+4+1+1+16+1+14+4+4 = 46.
 */
public class ControlActivityRecord implements ControlActivityRecordIf, Comparable {

  private static final String CLASSNAME = ControlActivityRecord.class.getName();

  private Logger logger = Logger.getLogger(CLASSNAME);

  private static final int EXPECTED_LENGTH = 46;

  private static final int ID_CONTROL_ACTIVITY_TYPE = 0;

  private static final int ID_CONTROL_ACTIVITY_DATE = 1;

  private static final int ID_CARD_TYPE = 2;

  private static final int ID_CARD_ISSUING_MEMBERSTATE = 3;

  private static final int ID_CARD_NUMBER = 4;

  private static final int ID_VEHICLE_REGISTRATION_NATION = 5;

  private static final int ID_REGISTRATION_NUMBER = 6;

  private static final int ID_DOWNLOAD_PERIOD_BEGIN = 7;

  private static final int ID_DOWNLOAD_PERIOD_END = 8;

  private static final int ID_END = 9;

  int controlActivityType = 0;

  long controlActivityTime = 0;

  int cardType = 0;

  int cardIssuingMemberState = 0;

  String cardNumber = "";

  int vrnNation = 0; // VehicleRegistrationIdentification-Nation

  byte vrnCodepage = 0;

  String vrn = ""; // VehicleRegistrationIdentification-registrationnumber

  long downloadPeriodBegin = 0;

  long downloadPeriodEnd = 0;

  int index = 0;

  /**
   * Per-state byte widths in field order. Changing any entry shifts every later field and the
   * 46-byte total.
   */
  int[] datalen = {1, 4, 1, 1, 16, 1, 14, 4, 4};

  /**
   * The index is the parse order. It breaks ties when timestamps are equal, so no two records
   * compare as equal in a TreeSet.
   */
  public ControlActivityRecord(int index) {
    logger.entering(CLASSNAME, "CalibrationRecord");
    this.index = index;
    logger.exiting(CLASSNAME, "CalibrationRecord");
  }

  /**
   * Parse die einzelnen Daten eines Kontrollaktivitaetsdatensatzes.
   * 
   * @param data Bytearray
   * @param start Startpunkt
   * @param end Endpunkt
   * @throws ParsingException Parsingexception, wenn die Daten nicht korrekt gelesen werden
   * 
   */
  public void parseData(byte[] data, int start, int end) throws ParsingException {
    logger.entering(CLASSNAME, "parseData");
    int state = 0;
    int oldstate = state;
    int position = start;
    // Only the span start to end is checked, not the array length itself. A too-short array throws
    // ArrayIndexOutOfBoundsException.
    if ((start + EXPECTED_LENGTH) > end) {
      throw new ParsingException("TO_LESS_DATA");
    }
    while (state != ID_END) {
      oldstate = state;
      switch (state) {
        case ID_CONTROL_ACTIVITY_TYPE: {
          controlActivityType = Convert.convertUnsignedByteToInt(data[position]);
          state = ID_CONTROL_ACTIVITY_DATE;
          break;
        }
        case ID_CONTROL_ACTIVITY_DATE: {
          controlActivityTime = Convert.convertUnsignedByteArrayToLong(data, position, datalen[1]);
          state = ID_CARD_TYPE;
          break;
        }
        case ID_CARD_TYPE: {
          cardType = Convert.convertUnsignedByteToInt(data[position]);
          state = ID_CARD_ISSUING_MEMBERSTATE;
          break;
        }
        case ID_CARD_ISSUING_MEMBERSTATE: {
          cardIssuingMemberState = Convert.convertUnsignedByteToInt(data[position]);
          state = ID_CARD_NUMBER;
          break;
        }
        case ID_CARD_NUMBER: {
          cardNumber = Convert.convertUnsignedByteArrayToString(data, position, datalen[state]);
          state = ID_VEHICLE_REGISTRATION_NATION;
          break;
        }
        case ID_VEHICLE_REGISTRATION_NATION: {
          vrnNation = Convert.convertUnsignedByteToInt(data[position]);
          state = ID_REGISTRATION_NUMBER;
          break;
        }
        case ID_REGISTRATION_NUMBER: {
          // The first byte of the 14-byte registration field is the code page. The remaining 13
          // bytes are the number.
          vrnCodepage = data[position];
          vrn = Convert.convertUnsignedByteArrayToString(data, position + 1, datalen[state] - 1);
          state = ID_DOWNLOAD_PERIOD_BEGIN;
          break;
        }
        case ID_DOWNLOAD_PERIOD_BEGIN: {
          downloadPeriodBegin = Convert.convertUnsignedByteArrayToLong(data, position, datalen[7]);
          state = ID_DOWNLOAD_PERIOD_END;
          break;
        }
        case ID_DOWNLOAD_PERIOD_END: {
          downloadPeriodEnd = Convert.convertUnsignedByteArrayToLong(data, position, datalen[8]);
          state = ID_END;
          break;
        }
        default: {
          throw new ParsingException("INTERNAL_PARSING_ERROR");
        }
      }
      // Position advances by the width of the state just handled, so field offsets come only from
      // datalen.
      position = position + datalen[oldstate];
    }
    logger.exiting(CLASSNAME, "parseData");
  }

  /**
   * Liefert die controlActivityType zur√ºck.
   * 
   * @return the controlActivityType
   */
  @Override
  public int getControlActivityType() {
    return controlActivityType;
  }

  /**
   * Liefert die cardType zur√ºck.
   * 
   * @return the cardType
   */
  @Override
  public int getCardType() {
    return cardType;
  }

  /**
   * Liefert die cardIssuingMemberState zur√ºck.
   * 
   * @return the cardIssuingMemberState
   */
  @Override
  public int getCardIssuingMemberState() {
    return cardIssuingMemberState;
  }

  /**
   * Liefert die cardNumber zur√ºck.
   * 
   * @return the cardNumber
   */
  @Override
  public String getCardNumber() {
    return cardNumber;
  }

  /**
   * Liefert die vrnNation zur√ºck.
   * 
   * @return the vrnNation
   */
  @Override
  public int getVrnNation() {
    return vrnNation;
  }

  /**
   * Liefert die vrnCodepage zur√ºck.
   * 
   * @return the vrnCodepage
   */
  @Override
  public byte getVrnCodepage() {
    return vrnCodepage;
  }

  /**
   * Liefert die vrn zur√ºck.
   * 
   * @return the vrn
   */
  @Override
  public String getVrn() {
    return vrn;
  }

  /**
   * Liefert die downloadPeriodBegin zur√ºck.
   * 
   * @return the downloadPeriodBegin
   */
  @Override
  public long getDownloadPeriodBegin() {
    return downloadPeriodBegin;
  }

  /**
   * Liefert die downloadPeriodEnd zur√ºck.
   * 
   * @return the downloadPeriodEnd
   */
  @Override
  public long getDownloadPeriodEnd() {
    return downloadPeriodEnd;
  }

  /**
   * Liefert die datalen zur√ºck.
   * 
   * @return the datalen
   */
  public int[] getDatalen() {
    // The mutable internal array is returned, so altering it changes how later parses split
    // fields.
    return datalen;
  }

  /**
   * Vergleicht diesen Datensatz mit einem anderen <br>
   * implementiert Comparable <br>
   * Comparevorg√§nge folgen dem Zeitstempel der Kontrollaktivitaet, wenn 2 Datens√§tze den selben Zeitstempel <br>
   * haben, gilt die Reihenfolge, in der sie beim Parsen erstellt wurden.
   * 
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(Object o) {
    // compareTo never returns 0, even when a record is compared to itself. This keeps every record
    // in a TreeSet but breaks the equals consistency of Comparable.
    int retVal = 0;
    // Throws ClassCastException for any object that is not a ControlActivityRecord.
    ControlActivityRecord companyActivityRecord = (ControlActivityRecord) o;
    if (this.controlActivityTime < companyActivityRecord.controlActivityTime) {
      retVal = -1;
    } else if (this.controlActivityTime > companyActivityRecord.controlActivityTime) {
      retVal = 1;
    } else if (this.index < companyActivityRecord.index) {
      retVal = -1;
    } else {
      retVal = 1;
    }
    return retVal;
  }

  /** {@inheritDoc} */
  @Override
  public long getControlActivityTime() {
    return controlActivityTime;
  }
}
