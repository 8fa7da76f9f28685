package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardSpecificConditionRecord;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * The Class EfSpecificConditions.
 */
public class EfSpecificConditions extends EfCommon {

    /** The fid. */
    protected int fid = 0;
    
    /** The len. */
    protected int len = 0;
    
    /** The Constant DATALEN1. */
    private static final int DATALEN1 = 5;
    
    /** The datalen. */
    private int DATALEN = DATALEN1;
    
    /** The Constant EF_ID. */
    private static final int EF_ID = 0x0522;
    
    /** The Constant ID_DATA. */
    private static final int ID_DATA = 2;
    
    /** The Constant ID_END. */
    private static final int ID_END = 3;
    
    /** The datalen. */
    private static final int[] datalen = {3, 2, 5, 0};
    
    
    /** The card specific records. */
    protected CardSpecificRecordIf[] cardSpecificRecords;
    
    /** The no of records. */
    protected int noOfRecords = 56;
    
    /**
     * Instantiates a new ef specific conditions.
     *
     * @param noOfRecords the no of records
     */
    public EfSpecificConditions(int noOfRecords){
        this.noOfRecords = noOfRecords;
        // Minimum buffer size: 5 header bytes plus 5 bytes per record, e.g. 56 records give 285.
        this.DATALEN = (this.noOfRecords*5)+5;
    }
    
    /**
     * Instantiates a new ef specific conditions.
     *
     * @param noOfRecords the no of records
     * @return the instance
     */
    public final static EfSpecificConditions getInstance(int noOfRecords) {
        EfSpecificConditions elementaryFile = new EfSpecificConditions(noOfRecords);
        return elementaryFile;
    }
    
    
    /* (non-Javadoc)
     * @see de.garnetec.devices.chipcard.common.EfCommon#getFid()
     */
    @Override
    public int getFid() {
        return this.fid;
    }
    
    
    /* (non-Javadoc)
     * @see de.garnetec.devices.chipcard.common.EfCommon#getLen()
     */
    @Override
    public int getLen() {
        return this.len;
    }
    
    
    
	/* (non-Javadoc)
	 * @see de.garnetec.devices.chipcard.common.EfCommon#parseData(byte[], int)
	 */
	@Override
	public int parseData(byte[] data, int parseposition) throws ParsingException {
        // data validation
        if ((data == null) || (data.length < DATALEN))
            throw new ParsingException("DATASIZE_MISMATCH");

        // flags to detect parsing problems
        boolean error = false;
        // state variable to parse the data and check the result
        int state = 0;
        // oldstate to parse the data and check the result
        int oldstate = state;
        
        
        // init of stuff
        // init the file data structures
        int position = parseposition;
        
        
        
        
        // values needed for checks
        boolean checksum = false;
        // the file is parsed with the number of records given at construction
        int stateLoops = this.noOfRecords;
        
        this.cardSpecificRecords = new CardSpecificRecordIf[stateLoops];
        
        // state events/changes
		// - normal: FID --> LEN --> ID_DATA --> ID_END
		// - checksum: FID --> LEN --> CHECKSUM --> ID_END

        // parsing the data
        while ((state != ID_END) && !error) {
            oldstate = state;
            switch(state) {
                case 0:
                    // file id: check parameters
                    this.fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    if (this.fid != EF_ID)
                       error = true;
                    // q&d check for checksum
                    if (data[position + 2] == 1)
                        checksum = true;
                    state = 1;
                    break;
                    
                case 1:
                case 254:
                    // length
                    this.len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    
                    // The checksum variant replaces the expected size with a fixed 133. In the
                    // normal case, the constructor's value from noOfRecords is kept.
                    if (checksum)
                        this.DATALEN = 133;
                        
                    // The stored length excludes the 5 header bytes. A mismatch ends the loop
                    // without throwing.
                    if ((this.len + 5) != this.DATALEN)
                        error = true;
                    
                    if (!checksum)
                        state = ID_DATA;
                    else
                        state = 253;
                    break;
                    
                case 253:
                    // skip the checksum data
                    position = position + this.len;
                    // The length was already added above, so the shared advance must add nothing.
                    oldstate = ID_END;
                    state = ID_END;
                    break;
                    
                case(ID_DATA):
                    if (stateLoops != 0) {
                        // noOfRecords - stateLoops gives indexes 0 to noOfRecords - 1 in data order.
                        this.cardSpecificRecords[this.noOfRecords - stateLoops] = new CardSpecificConditionRecord();
                        
                        // parse specific condition record
                        ((CardSpecificConditionRecord) this.cardSpecificRecords[this.noOfRecords - stateLoops]).parseData(data, position);
                        stateLoops--;
                    }
                    else {
                        oldstate = ID_END;
                    }
                    if (stateLoops == 0) {
                        state = ID_END;
                    }

                    break;

                default:
                    break;
            }

            // increase the index starting at the actual position
            position = position + this.datalen[oldstate];
        }
        return position;
	}
    
    /**
     * Gets the card specific records.
     *
     * @return the card specific records
     */
    public CardSpecificRecordIf[] getCardSpecificRecords() {
        ArrayList tempList = new ArrayList();
        
        for(int i = 0; i < this.cardSpecificRecords.length; i++) {
            // Empty slots are dropped, so the result only holds parsed records. After a checksum
            // parse the result is empty.
            if(this.cardSpecificRecords[i] != null)
                tempList.add(this.cardSpecificRecords[i]);
        }
        
        CardSpecificRecordIf[] retVal = new CardSpecificRecordIf[tempList.size()];
        for(int i = 0; i < retVal.length; i++) {
            retVal[i] = (CardSpecificRecordIf)tempList.get(i);
        }
        
        return retVal;
    }
    
    /**
     * Gets the card specific records.
     *
     * @param timeValue The timestamp of the date for which to retrieve the Specific records
     * @return the card specific records
     */
    public CardSpecificRecordIf[] getCardSpecificRecords(long timeValue) {
        
        Calendar calStartTime = new GregorianCalendar();
        calStartTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        calStartTime.setTimeInMillis(timeValue*1000L);
        calStartTime.set(calStartTime.get(Calendar.YEAR), calStartTime.get(Calendar.MONTH), calStartTime.get(Calendar.DATE), 0, 0, 0);

        Calendar calEndTime = (Calendar)calStartTime.clone();        
        calEndTime.set(calEndTime.get(Calendar.YEAR), calEndTime.get(Calendar.MONTH), calEndTime.get(Calendar.DATE), 23, 59, 59);

        long startTime = calStartTime.getTime().getTime()/1000L;
        long endTime = calEndTime.getTime().getTime()/1000L;

        ArrayList placeRecords = new ArrayList();
        for(int i = 0; i<cardSpecificRecords.length;i++){
            // Unlike the place file, null slots are guarded here. The end second 23:59:59 is
            // exclusive.
            if(cardSpecificRecords[i] != null && cardSpecificRecords[i].getEntryTime() >=startTime && cardSpecificRecords[i].getEntryTime() <endTime){
              placeRecords.add(cardSpecificRecords[i]);  
            }
        }
        
        CardSpecificRecordIf[] retVal = new CardSpecificRecordIf[placeRecords.size()];
        for(int i = 0; i<placeRecords.size();i++){
            retVal[i] = (CardSpecificRecordIf)placeRecords.get(i);
        }
        return retVal;
    }
     
    /**
     * Gets the activity dates by month group.
     *
     * @param month the month
     * @return the activity dates by month group
     */
    public Collection getActivityDatesByMonthGroup(Calendar month) {
        Collection retVal = new TreeSet();
        
        long calStartValue = 0; 
        long calEndValue = Long.MAX_VALUE;
        
        Calendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(month.getTimeInMillis());
        cal.set(Calendar.DATE, 1);
        calStartValue = cal.getTime().getTime();
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        calEndValue = cal.getTime().getTime();
       
        
        for(int i = 0; i < cardSpecificRecords.length; i++) {
            long timeReal = 0;
            // A null slot leaves timeReal at 0. That only matches a month window that starts at
            // the epoch.
            if(cardSpecificRecords[i] != null)
                timeReal = cardSpecificRecords[i].getEntryTime()*1000L;
                
            if((timeReal >= calStartValue) && (timeReal <= calEndValue)) {
                cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The offset is in milliseconds, so this rounds to whole days.
                cal.setTimeInMillis(normalizeDate(timeReal, 24*3600*1000L));
                retVal.add(cal);
            }
        }    
        
        return retVal;
    }
    
    /**
     * Gets the activitiy month groups.
     *
     * @return the activitiy month groups
     */
    public Collection getActivitiyMonthGroups() {
        Hashtable monthGroups = new Hashtable(); 
        
        for(int i = 0; i < cardSpecificRecords.length; i++) {
            long timeReal = 0;
            if(cardSpecificRecords[i] != null)
                timeReal = cardSpecificRecords[i].getEntryTime()*1000L;
                
            // Both null slots and zero entry times are skipped.
            if(timeReal != 0) {
                Calendar cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(this.normalizeDate(timeReal, 24*3600));
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
                // One entry per year/month. The last record in each month wins, stored as the
                // month's last day.
                monthGroups.put(Integer.toString(cal.get(Calendar.YEAR))+"/"+cal.get(Calendar.MONTH), cal);
            }
        }      
       
        Collection retVal = new TreeSet();
        retVal.addAll(monthGroups.values());      
        return retVal;
    }
    
    
    /**
     * Normalize date.
     *
     * @param timeValue the time value
     * @param offset the offset
     * @return the long
     */
    private long normalizeDate(long timeValue, long offset) {
        return timeValue - (timeValue%offset);  
    }
  
}
