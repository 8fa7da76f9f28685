/*
 * Parses a control card's controller activity elementary file into ControlActivityRecord objects.
 * parseData reads a 2-byte file id plus one unread byte, a 2-byte length and a 2-byte
 * newest-record pointer, 7 bytes in all. It then consumes 46-byte records until the data ends or
 * maxActivityRecords is reached. The records are gathered in a TreeSet, so the stored array is
 * ordered by control activity time and then by parse order, not by their place on the card. The
 * getters return that array or single entries from it.
 */
package de.garnetec.devices.chipcard.annex1b.controlcard;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.controlcard.efrecords.ControlActivityRecord;
import de.garnetec.devices.chipcard.annex1b.controlcard.efrecords.ControlActivityRecordIf;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.TreeSet;
import java.util.logging.Logger;

public class EfControlerActivityData extends EfCommon implements ListIterator {

  private static final String CLASSNAME = EfControlerActivityData.class.getName();

  private Logger logger = Logger.getLogger(CLASSNAME);

  private static final int EF_ID = 0x050C;

  private static final int ID_COMPANY_POINTER_NEWEST_RECORD = 2;

  private static final int ID_COMPANY_ACTIVITY_RECORD = 3;

  private static final int ID_END = 4;

  /**
   * Bytes advanced per state: 3 for the id (one byte unread), 2 for the length, 2 for the pointer
   * and 46 for each activity record.
   */
  private static final int[] datalen = {3, 2, 2, 46};

  private static final int BASE_SIZE = 7;

  private static final int ADDON_BASE_SIZE = 46;

  public int recordCounter = 0;

  public int controllerPointerNewestRecord = 0;

  /**
   * Upper bound on the number of records kept, supplied by ControlCardData from the application
   * identification file.
   */
  protected int maxActivityRecords = 0;

  ControlActivityRecordIf[] controlActivityRecords = new ControlActivityRecordIf[0];

  public EfControlerActivityData(int maxActivityRecords) {
    logger.entering(CLASSNAME, "EfControlerActivityData");
    this.maxActivityRecords = maxActivityRecords;
    logger.exiting(CLASSNAME, "EfControlerActivityData");
  }

  /** {@inheritDoc} */
  @Override
  public int parseData(byte[] data, int parseposition) throws ParsingException {
    boolean error = false;
    int state = 0;
    int oldstate = state;
    int position = parseposition;
    if (((data.length - BASE_SIZE) % ADDON_BASE_SIZE) > maxActivityRecords) {
      throw new ParsingException("DATASIZE_MISMATCH");
    }
    // ControlActivityRecord.compareTo sorts by activity time and breaks ties by creation index. It
    // never returns 0 for two records with different indexes, so no record is dropped as a
    // duplicate.
    TreeSet tempCompanyActivityData = new TreeSet();
    int index = 0;
    while ((state != ID_END) && !error) {
      oldstate = state;
      switch (state) {
        case 0: {
          fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
          if (fid != EF_ID) {
            error = true;
          }
          state = 1;
          break;
        }
        case 1: {
          // length
          len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
          if (((data.length - BASE_SIZE) % ADDON_BASE_SIZE) != 0) {
            error = true;
          }
          state = ID_COMPANY_POINTER_NEWEST_RECORD;
          break;
        }
        case ID_COMPANY_POINTER_NEWEST_RECORD: {
          controllerPointerNewestRecord =
              Convert.convertUnsignedByteArrayToInt(data, position, datalen[state]);
          state = ID_COMPANY_ACTIVITY_RECORD;
          break;
        }
        case ID_COMPANY_ACTIVITY_RECORD: {
          ControlActivityRecord tmpControlActivityRecord = new ControlActivityRecord(index++);
          tmpControlActivityRecord.parseData(data, position, position + ADDON_BASE_SIZE);
          tempCompanyActivityData.add(tmpControlActivityRecord);
          // Reading stops after the record that reaches the end of the data or fills
          // maxActivityRecords. For 99 bytes (7 + 2 * 46) and a limit of 5, records start at 7 and
          // 53, and the loop ends with position 99.
          if ((position + ADDON_BASE_SIZE < data.length)
              && (tempCompanyActivityData.size() < maxActivityRecords)) {
            state = ID_COMPANY_ACTIVITY_RECORD;
          } else {
            state = ID_END;
          }
          break;
        }
        default:
          break;
      }
      position = position + datalen[oldstate];
    }
    // Bytes left unread, such as a third record when the limit is 2, fail the whole parse and
    // leave the previous record array in place. An early stop on a wrong id leaves position at 3
    // for a start of 0, and a wrong length leaves it at 5; either fails here unless the array is
    // exactly that long.
    if (position != data.length) {
      tempCompanyActivityData.clear();
      throw new ParsingException("DATASIZE_MISMATCH");
    } else {
      controlActivityRecords = new ControlActivityRecordIf[tempCompanyActivityData.size()];
      Iterator it = tempCompanyActivityData.iterator();
      int i = 0;
      while (it.hasNext()) {
        controlActivityRecords[i++] = (ControlActivityRecordIf) it.next();
      }
    }
    return position;
  }

  /**
   * Liefert die Anzahl der gelesenen Kontrollaktivitaetsdatensaetze zur√ºck.
   * 
   * @return int
   */
  public int getNumberOfActivities() {
    int retVal = controlActivityRecords.length;
    return retVal;
  }

  /**
   * Liefert den ControlActivityRecord an der angegebenen Stelle zur√ºck.
   * 
   * @param controlActivityNumber Index des Datensatzes
   * @return ControlActivityRecord
   */
  public ControlActivityRecordIf getControlerActivityRecord(int controlActivityNumber) {
    // The index refers to the time-ordered array and runs from 0 to getNumberOfActivities() - 1;
    // any other value throws ArrayIndexOutOfBoundsException.
    return controlActivityRecords[controlActivityNumber];
  }

  /**
   * Liefert alle ControlActivityRecord zur√ºck.
   * 
   * @return ControlActivityRecord-Array
   */
  public ControlActivityRecordIf[] getAllControlerActivityRecords() {
    // Returns the internal array itself, so changes made by a caller are seen by later calls.
    return controlActivityRecords;
  }

  /**
   * Liefert den Controllerpointer des neuesten Eintrages zur√ºck.
   * 
   * @return the controllerPointerNewestRecord
   */
  public int getControllerPointerNewestRecord() {
    return controllerPointerNewestRecord;
  }

  /**
   * {@inheritDoc} <br>
   * Nicht benutzt.
   */
  @Override
  public void remove() {
    // nicht benutzt
  }

  /**
   * {@inheritDoc} <br>
   * Nicht benutzt.
   */
  @Override
  public boolean hasNext() {
    // The ListIterator methods return fixed values and change nothing; records are read through
    // the getters above.
    return false;
  }

  /**
   * {@inheritDoc} <br>
   * Nicht benutzt.
   */
  @Override
  public Object next() {
    return null;
  }

  /**
   * {@inheritDoc} <br>
   * Nicht benutzt.
   */
  @Override
  public int nextIndex() {
    return 0;
  }

  /**
   * {@inheritDoc} <br>
   * Nicht benutzt.
   */
  @Override
  public int previousIndex() {
    return 0;
  }

  /**
   * {@inheritDoc} <br>
   * Nicht benutzt.
   */
  @Override
  public boolean hasPrevious() {
    return false;
  }

  /**
   * {@inheritDoc} <br>
   * Nicht benutzt.
   */
  @Override
  public Object previous() {
    return null;
  }

  /**
   * {@inheritDoc} <br>
   * Nicht benutzt.
   */
  @Override
  public void add(Object o) {
    // nicht benutzt
  }

  /**
   * {@inheritDoc} <br>
   * Nicht benutzt.
   */
  @Override
  public void set(Object o) {
    // nicht benutzt
  }
}
