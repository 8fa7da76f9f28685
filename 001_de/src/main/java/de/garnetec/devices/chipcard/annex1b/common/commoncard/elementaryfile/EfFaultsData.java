/*
 * Parses the faults elementary file: a 3-byte header with FID and checksum flag, a 2-byte size,
 * then multiplier * 2 records of 24 bytes, each parsed by its own CardEventFaultRecord. The
 * multiplier given to getInstance sets the record count, the minimum data length and the size the
 * header must declare. getCardFaultData returns the record array built by the most recent parse.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardEventFaultRecord;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * <p>Description: This class holds the EF Faults Data</p>
 *
 */
public class EfFaultsData extends EfCommon
{
    protected int      fid = 0;
    protected int      len = 0;
    /**
     * Matches multiplier 12: 12 * 2 * 24 + 3 + 2 = 581.
     */
    private static final int DATALEN1=581;
    private int DATALEN=DATALEN1;

    private static final int EF_ID                      =    1283;   // 0x0503
    // Internal ID for each data element.
    private static final int ID_DATA                    =    2;
    private static final int ID_END                     =    3;
    ///////////////////////////////////////////////////////////////
    /**
     * this is the number of records that can be stored.
     */
    private int multiplier = 0;
    private static final int[] datalen =
    {
        3, // FID, checksum flag
        2, // size
        24, // eventrecords
        0 // end
    };
    ///////////////////////////////////////////////////////////////

    private CardEventFaultRecordIf[] cardEventFaultRecordIf;

    /**
     * Returns a instance of the {@link EfFaultsData} File.
     * @param multiplier number of records in the file.
     * @return a instance of the {@link EfFaultsData} File.
     */
    public static final EfFaultsData getInstance(int multiplier)
    {
    	EfFaultsData elementaryFile = new EfFaultsData();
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

        // Two records per multiplier unit; each ID_DATA pass consumes one and counts this down.
        int stateLoops = multiplier * 2;

        // Replaced on every call; after a checksum block or a size mismatch all entries stay null.
        cardEventFaultRecordIf = new CardEventFaultRecordIf[stateLoops];

        while((state!=ID_END)&&(!error))
        {
            oldstate = state;
            switch(state)
            {
                case 0x00: // FID
                    fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    if(fid!=EF_ID) error = true;

                    if(data[position+2]==0x01) checksum = true;
                    state = 0x01;
                    break;

                case 0xFE: // Padding
                case 0x01: // SIZE
                    len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    if(checksum)
                    {
                        DATALEN=128+4+1;
                    }
                    else
                    {
                        DATALEN=multiplier*2*datalen[2]+datalen[0]+datalen[1];
                    }
                    // The declared len must equal 24 * multiplier * 2, e.g. 576 for multiplier 12.
                    // On a mismatch the loop ends after the size field and parseData returns
                    // parseposition + 5 with no record parsed.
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
                        state = ID_DATA;
                    }
                    break;

                case ID_DATA:
                    if(stateLoops!=0)
                    {
                        // The index multiplier * 2 - stateLoops runs 0, 1, 2 and so on; the
                        // record's return value is not used and position moves by the fixed 24
                        // bytes of datalen[ID_DATA].
                        cardEventFaultRecordIf[(multiplier*2)-stateLoops] = new CardEventFaultRecord();
                        ((CardEventFaultRecord)cardEventFaultRecordIf[(multiplier*2)-stateLoops]).parseData(data,position);
                        stateLoops --;
                    }
                    else
                    {
                        // Reached only with multiplier 0: oldstate ID_END makes the advance 0, so
                        // no record bytes are consumed.
                        oldstate = ID_END;
                    }
                    if(stateLoops==0)
                    {
                        state = ID_END;
                    }

                    break;
                case 0xFD:
                    // Skips the checksum payload; oldstate ID_END keeps the later advance at 0.
                    position+=len;
                    state=ID_END;
                    oldstate=ID_END;
                    break;
            }

            position+=datalen[oldstate];

        }

        // A data block returns parseposition + 5 + 48 * multiplier, e.g. parseposition + 581 for
        // multiplier 12.
        return position;
    }

    private void setMultiplier(int multiplier)
    {
        this.multiplier = multiplier;
        // DATALEN is set to the byte size implied by the multiplier, so the first length check
        // uses that value and not 581.
        this.DATALEN=multiplier*2*datalen[2]+datalen[0]+datalen[1];
    }

	/**
	 * @return Returns the cardFaultData.
	 */
	public CardEventFaultRecordIf[] getCardFaultData() {
		// Null before the first parseData call.
		return cardEventFaultRecordIf;
	}

}
