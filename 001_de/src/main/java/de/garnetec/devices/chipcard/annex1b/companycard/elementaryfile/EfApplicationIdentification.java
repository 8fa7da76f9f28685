package de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * Parses the application identification file of a company card with a small state machine, one
 * state per field.
 */
public class EfApplicationIdentification extends EfApplicationIdentificationCommon {
  private int typeOfTachographCardId = 0;
  private int cardStructureVersion = 0;
  private int noOfCompanyActivityRecords = 0;

  private final static int EF_ID = 0x0501;
  /**
   * Not final: it is raised to 133 while parsing when the checksum flag is set, and it stays at
   * that value for this instance.
   */
  private int DATALEN = 10;
  private final static int ID_TYPE_OF_TACHOGRAPH_CARD_ID = 2;
  private final static int ID_CARD_STRUCTURE_VERSION = 3;
  private final static int ID_NO_OF_COMPANY_ACTIVITY_RECORDS = 4;
  private final static int ID_END = ID_NO_OF_COMPANY_ACTIVITY_RECORDS + 1;
  // the trailing 0 belongs to ID_END, so reaching the end advances nothing
  private final static int datalen[] = {3,2,1,2,2,0};

  private EfApplicationIdentification() {
  }

  /**
   * Erzeugt eine Instanz von EfApplicationIdentification.
   * 
   * @return Instanz
   */
  public final static EfApplicationIdentification getInstance() {
    EfApplicationIdentification efApplicationIdentification =
        new EfApplicationIdentification();
    return efApplicationIdentification;
  }

  /**
   * @param data
   *          Datenarray aus dem die Application Identification Daten extrahiert werden sollen.
   * @param parseposition
   *          Startposition innerhalb von data.
   * @throws ParsingException
   *           Parsing Exception
   * @return Position innerhalb von data nach dem Parsen.
   */
  @Override
  public int parseData(byte data[], int parseposition) throws ParsingException {
    int state = 0;
    int oldstate = state;
    int position = parseposition;
    boolean error = false;
    boolean checksum = false;

    /* Testen ob genügend Daten vorhanden sind */
    if (data == null || data.length < DATALEN) {
      throw new ParsingException("DATASIZE_MISMATCH");
    }


    /* Hier die Daten parsen */

    while (state != ID_END && !error) {
      oldstate = state;
      switch (state) {
        case 0:
          fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
          if (fid != EF_ID) {
            error = true;
          }
          // The byte after the two-byte file id marks whether the checksum layout is present.
          if(data[position + 2] == 0x01) {
        	  checksum = true; 
          }
          state = 1;
          break;
        case 0xfe:
        case 1:
          len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
          if(checksum) {
            DATALEN = 133;
          }
          // The declared length plus the 5 header bytes must equal the total size. Example: 5 + 5
          // = 10 without the flag, 128 + 5 = 133 with it. A mismatch stops the loop and is
          // thrown as a ParsingException.
          if(len + 5 != DATALEN) {
            error = true;
          }
          if(checksum) {
        	// With the flag set, the field states are skipped; state 0xfd jumps over len bytes.
        	state = 0xfd;
        	break;
          } 
          state = ID_TYPE_OF_TACHOGRAPH_CARD_ID;
          break;
        case ID_TYPE_OF_TACHOGRAPH_CARD_ID:
          typeOfTachographCardId =
              Convert.convertUnsignedByteToInt(data[position]);
          state = ID_CARD_STRUCTURE_VERSION;
          break;
        case ID_CARD_STRUCTURE_VERSION:
          cardStructureVersion =
              Convert.convertUnsignedByteArrayToInt(data, position,
                  datalen[state]);
          state = ID_NO_OF_COMPANY_ACTIVITY_RECORDS;
          break;
        case ID_NO_OF_COMPANY_ACTIVITY_RECORDS:
          noOfCompanyActivityRecords =
              Convert.convertUnsignedByteArrayToInt(data, position,
                  datalen[state]);
          state = ID_END;
          break;
        case 0xfd:
          position += len;
          // Setting oldstate to ID_END makes the shared advance add 0, since the skip was already
          // applied to position.
          oldstate = ID_END;
          state = ID_END;
          break;
        default:
          break;
      }
      position += datalen[oldstate];
    }
    if (error) {
      throw new ParsingException("FILE_ID_OR_LENGTH_MISMATCH");
    }

    return position;
  }

  /**
   * @return the typeOfTachographCardId
   */
  @Override
  public int getTypeOfTachographCardId() {
    return typeOfTachographCardId;
  }

  /**
   * @return the cardStructureVersion
   */
  public int getCardStructureVersion() {
    return cardStructureVersion;
  }

  /**
   * @return the noOfCompanyActivityRecords
   */
  public int getNoOfCompanyActivityRecords() {
    return noOfCompanyActivityRecords;
  }
}
