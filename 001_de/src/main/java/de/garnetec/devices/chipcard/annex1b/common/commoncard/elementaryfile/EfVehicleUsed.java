package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardVehicleRecord;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * The Class EfVehicleUsed.
 */
public class EfVehicleUsed extends EfCommon {

    /** The fid. */
    protected int fid = 0;

    /** The len. */
    protected int len = 0;

    /** The Constant DATALEN1. */
    private static final int DATALEN1 = 2611;

    /** The datalen. */
    private int DATALEN = DATALEN1;

    /** The Constant EF_ID. */
    private static final int EF_ID = 0x0505;

    /** The Constant ID_NEWEST_RECORD. */
    private static final int ID_NEWEST_RECORD = 2;

    /** The Constant ID_DATA. */
    private static final int ID_DATA = 3;

    /** The Constant ID_END. */
    private static final int ID_END = 4;

    /** The multiplier. */
    private int multiplier = 0;

    /** The datalen. */
    private static final int[] datalen = { 3, 2, 2, 31, 0 };

    /** The card vehicle records. */
    CardVehicleRecordIf[] cardVehicleRecords;

    /**
     * Instantiates a new ef vehicle used.
     *
     * @param multiplier
     *            the multiplier
     * @return the instance
     */
    public final static EfVehicleUsed getInstance(int multiplier) {
        EfVehicleUsed elementaryFile = new EfVehicleUsed();
        elementaryFile.setMultiplier(multiplier);
        return elementaryFile;
    }

    /*
     * (non-Javadoc)
     * @see de.garnetec.devices.chipcard.common.EfCommon#getFid()
     */
    @Override
    public int getFid() {
        return this.fid;
    }

    /*
     * (non-Javadoc)
     * @see de.garnetec.devices.chipcard.common.EfCommon#getLen()
     */
    @Override
    public int getLen() {
        return this.len;
    }

    /*
     * (non-Javadoc)
     * @see
     * de.garnetec.devices.chipcard.common.EfCommon#parseData(byte[], int)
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
        int stateLoops = multiplier;

        this.cardVehicleRecords = new CardVehicleRecordIf[stateLoops];

        // state events/changes
        // - normal: FID --> LEN --> ID_NEWEST_RECORD --> ID_DATA --> ID_END
        // - checksum: FID --> LEN --> CHECKSUM --> ID_END

        // parsing the data
        while ((state != ID_END) && !error) {
            oldstate = state;
            switch (state) {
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
                    this.DATALEN = this.multiplier * datalen[3] + 5 + 2;

                // The stored length excludes the 5 header bytes. A mismatch stops parsing without
                // an exception.
                if ((this.len + 5) != this.DATALEN)
                    error = true;

                if (!checksum) {
                    state = ID_NEWEST_RECORD;
                } else {
                    state = 253;
                }
                break;

                case 253:
                // skip the checksum data
                position = position + this.len;
                oldstate = ID_END;
                state = ID_END;
                break;

                case (ID_NEWEST_RECORD):
                // here we just skip the newest record pointer
                // TODO check value of the flag
                state = ID_DATA;
                break;

                case (ID_DATA):
                if (stateLoops != 0) {
                    // Fills from index 0 in data order. After a checksum parse every slot stays
                    // null.
                    this.cardVehicleRecords[multiplier - stateLoops] = new CardVehicleRecord();

                    // parse vehicle record
                    ((CardVehicleRecord) this.cardVehicleRecords[multiplier - stateLoops]).parseData(data, position);
                    stateLoops--;
                } else {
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
     * @param multiplier
     *            the new multiplier
     */
    private void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
        // Minimum size for the normal layout. It must match len + 5, e.g. 6 + 31 * 84 = 2611.
        this.DATALEN = 6 + 31 * multiplier;
    }

    /**
     * Gets the card vehicle records.
     *
     * @return the card vehicle records
     */
    public CardVehicleRecordIf[] getCardVehicleRecords() {
        return cardVehicleRecords;
    }

    /**
     * Gets the activity dates by month group.
     *
     * @param month
     *            the month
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
        calEndValue = cal.getTime().getTime();

        for (int i = 0; i < cardVehicleRecords.length; i++) {
            // The first-use time is in seconds and is scaled to milliseconds. Null slots are
            // skipped.
            if (cardVehicleRecords[i] == null)
                continue;
            long timeReal = cardVehicleRecords[i].getVehicleFirstUse() * 1000L;
            if ((timeReal >= calStartValue) && (timeReal <= calEndValue)) {
                cal = new GregorianCalendar();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Unlike the other files, this time is not rounded to a day, so two uses on the
                // same day stay separate in the set.
                cal.setTimeInMillis(timeReal);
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

        for (int i = 0; i < cardVehicleRecords.length; i++) {
            // There is no zero check here, so unused records add a month group at the epoch.
            long timeReal = cardVehicleRecords[i].getVehicleFirstUse() * 1000L;
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(timeReal);
            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
            monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
        }

        Collection retVal = new TreeSet();
        retVal.addAll(monthGroups.values());
        return retVal;
    }
}
