package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;

import java.util.Calendar;
import java.util.Collection;

/**
 * Parses a driver activity elementary file: a three-byte FID and checksum flag, a two-byte size,
 * two day-record pointers, then the daily records handed to CardActivityDailyRecord.
 */
public class EfDriverActivityData extends EfCommon
{
    protected int      fid = 0;
    protected int      len = 0;
    private static final int DATALEN1=5553;
    private int DATALEN=DATALEN1;

    private static final int EF_ID                      =    1284;   // 0x0504;
    // Internal ID for each data element.
    private static final int ID_OLDEST_DAY_RECORD       =    2;
    private static final int ID_NEWEST_RECORD           =    3;
    private static final int ID_ACTIVITY_DAILY_RECORDS  =    4;
    private static final int ID_END                     =    5;
    // this is the size of one day in seconds.
    protected static final int DAY_OFFSET=   1*24*60*60;

    ///////////////////////////////////////////////////////////////
    /**
     * this is the number of records that can be stored.
     */
    protected int multiplier = 0;

    /**
     * Field widths in bytes, indexed by parse state, so datalen[oldstate] is the step taken after
     * each state.
     */
    protected static final int[] datalen =
    {
        3, // FID, checksum flag
        2, // size
        2, // oldest day record pointer
        2, // newest day record pointer
        1, // daily records
        0  // end
    };

    protected int activityPointerOldestDayRecord = 0;
    protected int activityPointerNewestDayRecord = 0;

    private CardActivityDailyRecord cardActivityDailyRecord = new CardActivityDailyRecord();


    /**
     * Returns a instance of the {@link EfDriverActivityData} File.
     * @param multiplier number of records in the file.
     * @return a instance of the {@link EfDriverActivityData} File.
     */
    public static final EfDriverActivityData getInstance(int multiplier)
    {
    	// The multiplier must be set before parseData runs, because it sets both the minimum
    	// buffer length and the expected size.
    	EfDriverActivityData elementaryFile = new EfDriverActivityData();
    	elementaryFile.setMultiplier(multiplier);
    	return elementaryFile;
    }

    public int getFid()
    {
        return fid;
    }

    public int getLen()
    {
        return len;
    }

    public int parseData(byte[] data, int parseposition) throws ParsingException
    {
        boolean checksum = false;
        boolean error = false;
        int state    = 0x00; // Status of parsing
        int oldstate = state;
        int position = parseposition;

        // DATALEN here is whatever setMultiplier left, so the first check compares the buffer
        // against the multiplier value rather than DATALEN1.
        if((data==null)||(data.length<DATALEN))
        {
            throw new ParsingException("DATASIZE_MISMATCH");
        }

        while((state!=ID_END)&&(!error))
        {
            oldstate = state;
            switch(state)
            {
                case 0x00: // FID
                    fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    if(fid!=EF_ID) error = true;

                    // A flag byte of 0x01 marks a checksum block, which is skipped instead of
                    // parsed.
                    if(data[position+2]==0x01) checksum = true;
                    state = 0x01;
                    break;

                case 0xFE: // Padding
                case 0x01: // SIZE
                    len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    if(checksum)
                    {
                        // A checksum block is expected to be 128 + 4 + 1 = 133 bytes, so its size
                        // field must read 128.
                        DATALEN=128+4+1;
                    }
                    else
                    {
                        // The record area is multiplier bytes plus 9 bytes of header and pointers;
                        // for example, a multiplier of 100 gives a DATALEN of 109, so len must be
                        // 104.
                        DATALEN=datalen[4]*multiplier+5+4;
                    }
                    if((len+5)!=DATALEN)
                    {
                        error = true;
                    }
                    if(checksum)
                    {
                        state = 0xFD;
                    }
                    else
                    {
                        state = ID_OLDEST_DAY_RECORD;
                    }
                    break;
                case ID_OLDEST_DAY_RECORD:
                	activityPointerOldestDayRecord = Convert.convertUnsignedByteArrayToInt(data,position, datalen[state]);

                	state = ID_NEWEST_RECORD;
                	break;

                case ID_NEWEST_RECORD:
                	activityPointerNewestDayRecord = Convert.convertUnsignedByteArrayToInt(data,position, datalen[state]);
                    state = ID_ACTIVITY_DAILY_RECORDS;
                    break;

                case ID_ACTIVITY_DAILY_RECORDS:
                	// The daily record parser returns its own position, and the datalen[4] of 1 is
                	// added to that position afterwards.
                	position = cardActivityDailyRecord.parseData(data, position, len, activityPointerOldestDayRecord, activityPointerNewestDayRecord);
                    state = ID_END;
                    break;

                case 0xFD:
                    // The checksum body is skipped by len bytes, and setting oldstate to ID_END
                    // adds 0 more after it.
                    position+=len;
                    state=ID_END;
                    oldstate=ID_END;
                    break;
            }
            position+=datalen[oldstate];
        }

        // A data block returns a position that assumes 9 + multiplier bytes, a checksum block
        // returns what the state machine advanced, and a parsing error is thrown.
        if(error)
        {
            throw new ParsingException("DATASIZE_MISMATCH");
        }
        if(!checksum)
        {
            position=parseposition+9+multiplier;
        }

        return position;
    }

    private void setMultiplier(int multiplier)
    {
        this.multiplier = multiplier;
        // DATALEN is set to the multiplier itself, and parseData uses that value only for its
        // first buffer-length check.
        this.DATALEN=multiplier;
    }



    /**
     * Return all DailyActivcities
     */
	public CardActivityDailyRecord[] getAllActivityDailyRecords() {
		return cardActivityDailyRecord.getAllActivityDailyRecords();
	}

	/**
	 * Returns the month groups of the daily activities.
	 */
	public Collection getActivitiyMonthGroups() {
		return cardActivityDailyRecord.getActivitiyMonthGroups();
	}

	/**
	 * Returns the activity dates of the given month group.
	 */
	public Collection getActivityDatesByMonthGroup(Calendar month) {
		return cardActivityDailyRecord.getActivityDatesByMonthGroup(month);
	}

	/**
	 * Returns the daily activities between the given times.
	 */
	public CardActivityDailyRecord[] getActivitiesBetween(long startTimereal, long endTimereal) throws ActivityOutOfRangeException {
		return cardActivityDailyRecord.getActivitiesBetween(startTimereal, endTimereal);
	}

	/**
	 * Returns the daily activity of the given time.
	 */
	public CardActivityDailyRecord getActivitieFrom(long timereal) throws ActivityOutOfRangeException {
		return cardActivityDailyRecord.getActivitieFrom(timereal);
	}



}
