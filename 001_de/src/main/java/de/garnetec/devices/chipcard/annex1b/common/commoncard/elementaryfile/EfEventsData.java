/*
 * Parses the events elementary file: a 3-byte header with FID and checksum flag, a 2-byte size,
 * then multiplier * 6 records of 24 bytes, each parsed by its own CardEventFaultRecord. The
 * multiplier passed to getInstance fixes both the record count and the minimum data length checked
 * before parsing. Each parse builds a new record array, which getCardEventData returns.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardEventFaultRecord;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * <p>Description: This class holds the EF Events Data</p>
 *
 */
public class EfEventsData extends EfCommon
{
    protected int          	fid         = 0;
    protected int          	len         = 0;
    /**
     * Matches multiplier 6: 6 * 6 * 24 + 3 + 2 = 869; getInstance replaces it through
     * setMultiplier.
     */
    private static final int DATALEN1   = 869;
    private int             DATALEN     = DATALEN1;
    private static final int EF_ID      = 1282;
    private static final int ID_DATA    = 2;
    private static final int ID_END     = 3;
    private int             multiplier  = 0;

    private CardEventFaultRecordIf[] cardEventFaultRecordIf;

    private static final int[] datalen = {
         3, // FID, checksum flag
         2, // size
        24, // eventrecords
         0 // end
    };

    /**
     * Returns a instance of the {@link EfEventsData} File.
     * @param multiplier number of records in the file.
     * @return a instance of the {@link EfEventsData} File.
     */
    public static final EfEventsData getInstance(int multiplier)
    {
        EfEventsData elementaryFile = new EfEventsData();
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

        if((data==null)||(data.length<DATALEN))
        {
            throw new ParsingException("DATASIZE_MISMATCH");
        }

        // Counts down once per parsed record; ID_DATA ends when it reaches 0.
        int stateLoops = multiplier * 6;

        // A fresh array on each call; after a checksum block every entry is null.
        cardEventFaultRecordIf = new CardEventFaultRecordIf[stateLoops];

        while ((state != ID_END) && (!error))
        {
            oldstate = state;
            switch (state)
            {
                case 0x00: // FID
                    fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);

                    if (fid != EF_ID)
                    {
                        error = true;
                    }
                    if (data[position + 2] == 0x01)
                    {
                        checksum = true;
                    }
                    state = 0x01;
                    break;
                case 0xFE: // Padding
                case 0x01: // SIZE
                    len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    if(checksum)
                    { 
                        DATALEN = 128 + 4 + 1;
                    }
                    else
                    {
                    	DATALEN = multiplier * 6 * datalen[2] + datalen [0] + datalen [1];
                    }

                    if(checksum)
                    {
                        state = 0xFD;
                    }
                    else
                    {
                        state = ID_DATA;
                    }
                    break;
    
                case ID_DATA:
                    if(stateLoops != 0)
                    {
                    	// The index multiplier * 6 - stateLoops runs 0, 1, 2 and so on as
                    	// stateLoops counts down. The record's own return value is not used;
                    	// position moves by the fixed 24 bytes of datalen[ID_DATA].
                    	cardEventFaultRecordIf[(multiplier * 6) - stateLoops] = new CardEventFaultRecord();
                        ( (CardEventFaultRecord) cardEventFaultRecordIf[(multiplier * 6) - stateLoops]).parseData(data,position);
                        stateLoops--;
                    }
                    else
                    {
                        // Reached only when multiplier is 0: oldstate ID_END makes the advance 0,
                        // so no record bytes are consumed.
                        oldstate = ID_END;
                    }
                    if (stateLoops == 0) {
                        state = ID_END;
                    }

                    break;
                case 0xFD:
                    position += len;
                    state = ID_END;
                    oldstate = ID_END;
                    break;
            }

            position += datalen[oldstate];

        }


        // A data block returns parseposition + 5 + 24 * multiplier * 6, e.g. parseposition + 869
        // for multiplier 6. An FID mismatch ends the loop after the header, giving parseposition +
        // 3.
        return position;
    }

    private void setMultiplier(int multiplier)
    {
        this.multiplier = multiplier;
        // Keeps the length check at the start of parseData in step with the record count.
        this.DATALEN=multiplier * 6 * datalen[2] + datalen[0] + datalen[1];
    }


	/**
	 * @return Returns the cardEventData.
	 */
	public CardEventFaultRecordIf[] getCardEventData() {
		// Null before the first parseData call, afterwards the array built by the latest call.
		return cardEventFaultRecordIf;
	}

}
