/*
 * Parses the driving licence elementary file with a state machine: a 3-byte header holding the FID
 * and a checksum flag, a 2-byte size, then code page, issuing authority name, nation and licence
 * number. Each state reads its field at the current position and names the next state, and the
 * loop then advances by the width of the field just read, so the state IDs double as indexes into
 * datalen. A checksum block is skipped whole and leaves the data fields as they were.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * This EF holds the driving licence information of the driver:
 *
 *  - Driving Licence Issuing Authority
 *      
 *  - Driving Licence Issuing Authority Codepage
 *  
 *  - Driving Licence Number Nation      
 *
 */
public class EfDrivingLicenseInfo extends EfCommon
{
	protected int      fid = 0;
    protected int      len = 0;
    /**
     * Data block size: 5 header bytes plus 1 + 35 + 1 + 16 payload bytes, so 58.
     */
    private static final int DATALEN1=58;
    /**
     * Instance state: a checksum parse sets it to 133 and it stays there, so a later parseData
     * call on the same object needs at least 133 bytes of data.
     */
    private int DATALEN=DATALEN1;

    private static final int EF_ID                      =    1313;   // 0x0521;
    // Internal ID for each data element.
    private static final int ID_DRIVING_LICENCE_ISSUING_AUTHORITY_CP        =    2;
    private static final int ID_DRIVING_LICENCE_ISSUING_AUTHORITY_NAME      =    3;
    private static final int ID_DRIVING_LICENCE_ISSUING_NATION              =    4;
    private static final int ID_DRIVING_LICENCE_NUMBER                      =    5;
    private static final int ID_END                         =    6;

    /**
     * Widths indexed by state ID; the 0 for ID_END lets the checksum branch, which sets oldstate
     * to ID_END, add nothing after its own skip.
     */
    private static final int[] datalen =
    {
        3,  // FID, checksum flag
        2,  // size
        1,  // CP (Codepage)
        35, // Issuing Authority
        1,  // Nation
        16, // Number
        0   // end
    };

    // data elements
    private int drivingLicenceIssuingAuthorityCP     = 0;
    private String drivingLicenceIssuingAuthorityName   = "";
    private int drivingLicenceIssuingAuthorityNation = 0;
    private String drivingLicenceNumber                 = "";


    /**
     * Returns a instance of the {@link EfDrivingLicenseInfo} File.
     * @return a instance of the {@link EfDrivingLicenseInfo} File.
     */
    public static final EfDrivingLicenseInfo getInstance()
    {
    	EfDrivingLicenseInfo elementaryFile = new EfDrivingLicenseInfo();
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

    /**
     * Returns parseposition + 58 after a data block and parseposition + 5 + len after a checksum
     * block. An FID or size mismatch only sets error, which ends the loop, so the position reached
     * so far comes back: parseposition + 3 or + 5.
     */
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

        while((state!=ID_END)&&(!error))
        {
            // oldstate keeps the state whose field was just read, so the advance at the bottom of
            // the loop uses that field's width while state already names the next one.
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
                        DATALEN=DATALEN1;
                    }
                    // The 5 is the 3-byte header plus the 2-byte size, so a data block must
                    // declare len 53 and a checksum block len 128.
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
                        state = ID_DRIVING_LICENCE_ISSUING_AUTHORITY_CP;
                    }
                    break;

                case ID_DRIVING_LICENCE_ISSUING_AUTHORITY_CP:
                    // Stored from a signed byte, so code pages above 0x7F become negative; the
                    // cast back to byte in the next state restores the original bits.
                    drivingLicenceIssuingAuthorityCP = data[position];
                    state = ID_DRIVING_LICENCE_ISSUING_AUTHORITY_NAME;
                    break;

                case ID_DRIVING_LICENCE_ISSUING_AUTHORITY_NAME:
                    try {
                        // The 35 bytes are decoded with the code page just read, then trailing
                        // whitespace is stripped and the result trimmed. Any exception here
                        // becomes a ParsingException, so unlike a header mismatch this failure is
                        // thrown.
                        drivingLicenceIssuingAuthorityName = ISO8859.getStringCP(data,position,datalen[state], (byte)drivingLicenceIssuingAuthorityCP);
                        drivingLicenceIssuingAuthorityName = removeEndingWhitspaces(drivingLicenceIssuingAuthorityName).trim();
                        state = ID_DRIVING_LICENCE_ISSUING_NATION;
                    } catch (Exception ex) {
                        throw new ParsingException("DTCO_PARSING_ERR_CP");
                    }
                    break;

                case ID_DRIVING_LICENCE_ISSUING_NATION:
                    drivingLicenceIssuingAuthorityNation = data[position];
                    state = ID_DRIVING_LICENCE_NUMBER;
                    break;

                case ID_DRIVING_LICENCE_NUMBER:
                    // Decoded with the platform default charset and not trimmed, so padding bytes
                    // stay in the string.
                    drivingLicenceNumber = new String(data,position,datalen[state]);
                    state = ID_END;
                    break;

                case 0xFD:
                        // Skips the checksum payload; setting oldstate to ID_END makes the next
                        // advance 0.
                        position+=len;
                        state=ID_END;
                        oldstate=ID_END;
                        break;
            }

            position+=datalen[oldstate];
        }

        return position;
    }

    /**
     * @return Returns drivingLicenceIssuingAuthorityCP.
     */
    public int getDrivingLicenceIssuingAuthorityCP() {
        return drivingLicenceIssuingAuthorityCP;
    }

    /**
     * @return Returns drivingLicenceIssuingAuthorityName.
     */
    public String getDrivingLicenceIssuingAuthorityName() {
        return drivingLicenceIssuingAuthorityName;
    }

    /**
     * @return Returns drivingLicenceIssuingAuthorityNation.
     */
    public int getDrivingLicenceIssuingAuthorityNation() {
        return drivingLicenceIssuingAuthorityNation;
    }

    /**
     * @return Returns drivingLicenceNumber.
     */
    public String getDrivingLicenceNumber() {
        return drivingLicenceNumber;
    }

}
