/*
 * Parses elementary file 0x0515 into company activity records, sorted by activity time. parseData
 * reads a 7-byte header of file id, length and newest-record pointer, then cuts 46-byte records.
 * Each record is collected in a TreeSet ordered by CompanyActivityRecord.compareTo and then copied
 * into the array that the getters read.
 */
package de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.efrecords.CompanyActivityRecord;
import de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.efrecords.CompanyActivityRecordIf;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.TreeSet;
import java.util.logging.Logger;

public class EfCompanyActivityData extends EfCommon implements ListIterator {

  private static final String CLASSNAME =
      EfCompanyActivityData.class.getName();
  
  private Logger logger = Logger.getLogger(CLASSNAME);

  private final static int EF_ID = 0x0515;
  private final static int ID_COMPANY_POINTER_NEWEST_RECORD = 2;
  private final static int ID_COMPANY_ACTIVITY_RECORD = 3;
  private final static int ID_END = 4;
  /**
   * These are the byte advances per parse state. The 3 bytes of state 0 cover the 2-byte id plus
   * one byte that is skipped, so 3 + 2 + 2 = 7 header bytes come before the first record.
   */
  private final static int[] datalen = {3,2,2,46};
  private final static int BASE_SIZE = 7;
  private final static int ADDON_BASE_SIZE = 46;

  public int recordCounter = 0;
  public int companyPointerNewestRecord = 0;
  protected int maxActivityRecords = 0; 
  private int calibrationRecordIndex = -1;

  
	/**
	 * Starts empty and is replaced only after a parse has passed the final length check.
	 */
	CompanyActivityRecordIf[] companyActivityRecords = new CompanyActivityRecordIf[0];
  
  
  /**
   * Set by CompanyCardData from the record count in the application identification file.
   */
  public EfCompanyActivityData(int maxActivityRecords) {
    logger.entering(CLASSNAME, "EfCompanyActivityData");
	  this.maxActivityRecords = maxActivityRecords;
    logger.exiting(CLASSNAME, "EfCompanyActivityData");
  }

  
  @Override
  public int parseData(byte buf[], int parseposition) throws ParsingException {
	  
	  boolean error = false;
	  int state = 0;
	  int oldstate = state;
	  int position = parseposition;

	  if(((buf.length - 7) % ADDON_BASE_SIZE) > maxActivityRecords) {
	      throw new ParsingException("DATASIZE_MISMATCH");
	  }
	  
	  TreeSet tempCompanyActivityData = new TreeSet();
	  int index = 0;
	  
      while (state != ID_END && !error) {
		    oldstate = state;
		    switch (state) {
		      case 0:
		        fid = Convert.convertUnsignedByteArrayToInt(buf, position, 2);
		        if (fid != EF_ID) {
		          error=true;
		        }
		        state = 1;
		        break;
		      case 1:
		        len = Convert.convertUnsignedByteArrayToInt(buf, position, 2);
		        // The body after the 7 header bytes must be a whole number of 46-byte records. For
		        // example, 99 bytes gives 92 % 46 = 0.
		        if(((buf.length - 7) % ADDON_BASE_SIZE) != 0) {
		          error=true;
		        }
		        state = ID_COMPANY_POINTER_NEWEST_RECORD;
		        break;
		      case ID_COMPANY_POINTER_NEWEST_RECORD: 
		    	companyPointerNewestRecord = Convert.convertUnsignedByteArrayToInt(buf, position, datalen[state]);
		        state = ID_COMPANY_ACTIVITY_RECORD;
		        break;
		      case ID_COMPANY_ACTIVITY_RECORD: 
		    	  // The running index is the record's position in the file, which compareTo uses
		    	  // when times are equal.
		    	  CompanyActivityRecord companyActivityRecord = new CompanyActivityRecord(index++);
		    	  companyActivityRecord.parseData(buf, position, position+ADDON_BASE_SIZE);
		    	  tempCompanyActivityData.add(companyActivityRecord);
		        // A record is parsed before this test, so the test only decides whether another
		        // record follows. With 99 bytes, the records at 7 and 53 are read, and 53 + 46 =
		        // 99 ends the loop.
		        if (position + ADDON_BASE_SIZE < buf.length && tempCompanyActivityData.size() < maxActivityRecords) {
		          state = ID_COMPANY_ACTIVITY_RECORD;
		        } else {
		          state = ID_END;
		        }
		        break;
		      default:
		        break;
		    }
		    // The advance uses the state just handled, not the next one.
		    position += datalen[oldstate];
      }
	  // Stopping at the record limit or on an error leaves bytes unread. For example, with
	  // maxActivityRecords = 1 and 99 bytes, position 53 fails here.
	  if (position!=buf.length) {
		tempCompanyActivityData.clear();
        throw new ParsingException("DATASIZE_MISMATCH");		
      }
	  
	  // Array order is time order from the TreeSet, not the order of records in the file.
	  companyActivityRecords = new CompanyActivityRecordIf[tempCompanyActivityData.size()];
	  Iterator it = tempCompanyActivityData.iterator();
	  int i = 0;
	  while (it.hasNext()) {
		companyActivityRecords[i] = (CompanyActivityRecordIf) it.next();
	    i++;
	  }
	  	  
      return position;
  }
  
  public int getNumberOfActivities() {
    int retVal = companyActivityRecords.length;
    return retVal;
  }
  
  /**
   * The index counts in time order. A value outside 0 to getNumberOfActivities() - 1 throws
   * ArrayIndexOutOfBoundsException.
   */
  public CompanyActivityRecordIf getCompanyActivityRecord(int companyActivityNumber) {
    return companyActivityRecords[companyActivityNumber];
  }
  
  /**
   * Returns the field array itself, so changes a caller makes to it show in later getter calls.
   */
  public CompanyActivityRecordIf[] getAllCompanyerActivityRecords() {
	return companyActivityRecords;
  }  
  
  public int getCompanyPointerNewestRecord() {
	return companyPointerNewestRecord;
  }  
  
  @Override
  public void remove() {
  }

  @Override
  public boolean hasNext() {
    return false;
  }

  @Override
  public Object next() {
    return null;
  }

  @Override
  public int nextIndex() {
    return 0;
  }

  @Override
  public int previousIndex() {
    return 0;
  }

  @Override
  public boolean hasPrevious() {
    return false;
  }

  @Override
  public Object previous() {
    return null;
  }

  @Override
  public void add(Object o) {
  }

  @Override
  public void set(Object o) {
  }


}
