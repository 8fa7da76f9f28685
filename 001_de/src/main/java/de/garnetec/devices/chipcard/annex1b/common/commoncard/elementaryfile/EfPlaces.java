package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardPlaceRecords;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf;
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
 * The Class EfPlaces.
 */
public class EfPlaces extends EfCommon {
    
    /** The fid. */
    protected int fid = 0;
    
    /** The len. */
    protected int len = 0;
    
    /** The Constant DATALEN1. */
    private static final int DATALEN1 = 846;
    
    /** The datalen. */
    private int DATALEN = DATALEN1;
    
    /** The Constant EF_ID. */
    private static final int EF_ID = 0x0506;
    
    
    /** The Constant ID_NEWEST_RECORD. */
    private static final int ID_NEWEST_RECORD = 2;
    
    /** The Constant ID_DATA. */
    private static final int ID_DATA = 3;
    
    /** The Constant ID_END. */
    private static final int ID_END = 4;
    
    /** The multiplier. */
    private int multiplier = 0;
    
    /** The datalen. */
    private static final int[] datalen = {3, 2, 1, 10, 0};
    
    /** The card place records. */
    protected CardPlaceRecordIf[] cardPlaceRecords;
    
    
    /**
     * Instantiates a new ef places.
     *
     * @param multiplier the multiplier
     * @return the instance
     */
    public final static EfPlaces getInstance(int multiplier) {
        EfPlaces elementaryFile = new EfPlaces();
        elementaryFile.setMultiplier(multiplier);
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
	public int parseData(byte[] data, int parseposition)
                                                throws ParsingException {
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
        int stateLoops = multiplier;
        
        // One slot per expected record. The slots are filled only on the normal path, so after a
        // checksum parse every entry stays null and the date queries below skip it.
        this.cardPlaceRecords = new CardPlaceRecordIf[stateLoops];
        
        // state events/changes
		// - normal: FID --> LEN --> ID_NEWEST_RECORD --> ID_DATA --> ID_END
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
                    
                    if (checksum)
                        this.DATALEN = 133;
                    else
                        this.DATALEN  = this.multiplier * datalen[3] + 5 + 1;
                        
                    // The stored length excludes the 5 header bytes (2 id, 1 flag, 2 length). A
                    // mismatch stops the loop but is not thrown, so the caller still gets a
                    // position.
                    if ((this.len + 5) != this.DATALEN)
                        error = true;
                    
                    if (!checksum)
                        state = ID_NEWEST_RECORD;
                    else
                        state = 253;
                    break;
                    
                case 253:
                    // skip the checksum data
                    position = position + this.len;
                    oldstate = ID_END;
                    state = ID_END;
                    break;
                    
                    
                case(ID_NEWEST_RECORD):
                    // here we just skip the newest record flag
                    //TODO check value of the flag
                    state = ID_DATA;
                    break;                
                
                case(ID_DATA):
                    // The else branch is only reached if multiplier is 0. In that case no records
                    // exist and the position is not advanced.
                    if (stateLoops != 0) {
                        // multiplier - stateLoops runs 0, 1, ... so records fill the array in the
                        // order they appear in the data.
                        this.cardPlaceRecords[multiplier - stateLoops] = new CardPlaceRecords();
                        
                        // parse place record
                        ((CardPlaceRecords) this.cardPlaceRecords[multiplier - stateLoops]).parseData(data, position);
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
     * Sets the multiplier.
     *
     * @param multiplier the new multiplier
     */
    private void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
        // Minimum buffer size checked before parsing. It is the same as len + 5 for the normal
        // layout, e.g. 6 + 10 * 84 = 846.
        this.DATALEN  = 6 + 10 * multiplier;
    }
    
    /**
     * Gets the card place records.
     *
     * @return the card place records
     */
    public CardPlaceRecordIf[] getCardPlaceRecords() {
       return cardPlaceRecords;
    }
    
    
    /**
     * Gets the card place records.
     *
     * @param timeValue The timestamp of the date for which to retrieve the place records
     * @return the card place records
     */
    public CardPlaceRecordIf[] getCardPlaceRecords(long timeValue) {
        Calendar calStartTime = new GregorianCalendar();
        calStartTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        calStartTime.setTimeInMillis(timeValue*1000L);
        // Truncates to midnight UTC of the given day. timeValue is in seconds, not milliseconds.
        calStartTime.set(calStartTime.get(Calendar.YEAR), calStartTime.get(Calendar.MONTH), calStartTime.get(Calendar.DATE), 0, 0, 0);

        Calendar calEndTime = (Calendar)calStartTime.clone();        
        calEndTime.set(calEndTime.get(Calendar.YEAR), calEndTime.get(Calendar.MONTH), calEndTime.get(Calendar.DATE), 23, 59, 59);

        long startTime = calStartTime.getTime().getTime()/1000L;
        long endTime = calEndTime.getTime().getTime()/1000L;

        ArrayList placeRecords = new ArrayList();
        for(int i = 0; i<cardPlaceRecords.length;i++){
            // The end bound is 23:59:59 and exclusive, so an entry in the last second of the day
            // is left out. Null slots are skipped.
            if(cardPlaceRecords[i] == null) continue;
            if(cardPlaceRecords[i].getEntryTime() >=startTime && cardPlaceRecords[i].getEntryTime() <endTime){
              placeRecords.add(cardPlaceRecords[i]);  
            }
        }
        
        CardPlaceRecordIf[] retVal = new CardPlaceRecordIf[placeRecords.size()];
        for(int i = 0; i<placeRecords.size();i++){
            retVal[i] = (CardPlaceRecordIf)placeRecords.get(i);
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
        // The window starts at midnight on the 1st and ends at the last millisecond of the
        // last day.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        calStartValue = cal.getTime().getTime();
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        calEndValue = cal.getTime().getTime();
       
        
        for(int i = 0; i < cardPlaceRecords.length; i++) {
            if(cardPlaceRecords[i] == null) continue;
            long timeReal = cardPlaceRecords[i].getEntryTime()*1000L;
            if((timeReal >= calStartValue) && (timeReal <= calEndValue)) {
                cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Rounds down to whole days (midnight UTC); timeReal and the offset are both
                // in milliseconds.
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
        
        for(int i = 0; i < cardPlaceRecords.length; i++) {
            if(cardPlaceRecords[i] == null) continue;
            long timeReal = cardPlaceRecords[i].getEntryTime()*1000L;
            // A zero entry time marks an unused record and is skipped.
            if(timeReal != 0) {
                Calendar cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(this.normalizeDate(timeReal, 24*3600));
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
                // The key is year/month, so each month is kept once. The Calendar stored for it is
                // the last record seen in that month, moved to the month's last day. The TreeSet
                // then sorts the months.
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
