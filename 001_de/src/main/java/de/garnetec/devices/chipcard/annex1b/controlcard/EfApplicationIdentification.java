/*
 * Parses a control card's application identification elementary file with a small state machine
 * that reads one field per state and then advances by datalen of that state. The header holds a
 * 2-byte file id and a flag byte, followed by a 2-byte length. Without the flag, the type id, the
 * structure version and the record count follow. With the flag, the body is skipped as one block.
 * ControlCardData gets an instance through getInstance() and reads the record count from it to
 * limit the controller activity parse.
 */
package de.garnetec.devices.chipcard.annex1b.controlcard;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

public class EfApplicationIdentification extends EfApplicationIdentificationCommon {

  private int typeOfTachographCardId = 0;

  private int cardStructureVersion = 0;

  private int noOfControlActivityRecords = 0;

  private static final int EF_ID = 0x0501;

  /**
   * Expected total size in bytes. parseData raises it to 133 when the header flag byte is 0x01,
   * and the raised value stays for later calls on the same object.
   */
  private int DATALEN = 10;

  private static final int ID_TYPE_OF_TACHOGRAPH_CARD_ID = 2;

  private static final int ID_CARD_STRUCTURE_VERSION = 3;

  private static final int ID_NO_OF_CONTROLL_ACTIVITY_RECORDS = 4;

  private static final int ID_END = 5;

  /**
   * Bytes consumed by state index 0 to 4: the id plus the flag byte, the length, the card type id,
   * the structure version and the record count.
   */
  private static final int[] datalen = {3, 2, 1, 2, 2};

  private EfApplicationIdentification() {
  }

  /**
   * Liefert eine Instanz von EfApplicationIdentification zur√ºck.
   * 
   * @return EfApplicationIdentification
   */
  public static final EfApplicationIdentification getInstance() {
    EfApplicationIdentification efApplicationIdentification = new EfApplicationIdentification();
    return efApplicationIdentification;
  }

  /** {@inheritDoc} */
  @Override
  public int parseData(byte[] data, int parseposition) throws ParsingException {
    boolean error = false;
    if (data == null || data.length < DATALEN) {
      throw new ParsingException("DATASIZE_MISMATCH");
    }
    int state = 0;
    int oldstate = state;
    int position = parseposition;
    boolean checksum = false;
    // A wrong id or length only sets error, which ends the loop without an exception and returns
    // the position reached so far.
    while (state != ID_END && !error) {
      oldstate = state;
      switch (state) {
        case 0: {
          fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
          if (fid != EF_ID) {
            error = true;
          }
          if (data[position + 2] == (byte) 0x01) {
            checksum = true;
          }
          state = 1;
          break;
        }
        case 254: {
        }
        case 1: {
          // length
          len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
          if (checksum) {
            DATALEN = 133;
          }
          // Without the flag, len must be 5: 5 header bytes plus 1 + 2 + 2 value bytes make 10,
          // returned for a start of 0. With the flag, len must be 128 and the end is 133, while
          // the three values keep their initial 0.
          if (len + 5 != DATALEN) {
            error = true;
          }
          if (checksum) {
            state = 253;
          } else {
            state = 2;
          }
          break;
        }
        case 253: {
          position = position + len;
          // Continuing past the shared advance below keeps position at the end of the skipped
          // data, so no width is added for this state.
          oldstate = ID_END;
          state = ID_END;
          continue;
        }
        case ID_TYPE_OF_TACHOGRAPH_CARD_ID: {
          typeOfTachographCardId = Convert.convertUnsignedByteToInt(data[position]);
          state = 3;
          break;
        }
        case ID_CARD_STRUCTURE_VERSION: {
          cardStructureVersion =
              Convert.convertUnsignedByteArrayToInt(data, position, datalen[state]);
          state = 4;
          break;
        }
        case ID_NO_OF_CONTROLL_ACTIVITY_RECORDS: {
          noOfControlActivityRecords =
              Convert.convertUnsignedByteArrayToInt(data, position, datalen[state]);
          state = 5;
          break;
        }
        default:
          break;
      }
      position = position + datalen[oldstate];
    }
    return position;
  }

  /**
   * Liefert typeOfTacographCardId zur√ºck.
   * 
   * @return the typeOfTacographCardId
   */
  @Override
  public int getTypeOfTachographCardId() {
    return typeOfTachographCardId;
  }

  /**
   * Liefert cardStructureVersion zur√ºck.
   * 
   * @return the cardStructureVersion
   */
  public int getCardStructureVersion() {
    return cardStructureVersion;
  }

  /**
   * Liefert die noOfControlActivityRecords zur√ºck.
   * 
   * @return the noOfControlActivityRecords
   */
  public int getNoOfControlActivityRecords() {
    return noOfControlActivityRecords;
  }
}
