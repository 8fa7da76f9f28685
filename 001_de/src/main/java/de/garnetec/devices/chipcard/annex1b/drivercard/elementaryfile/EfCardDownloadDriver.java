/*
 * Reads the card download file: a 5-byte header (2-byte file id, one flag byte, 2-byte length)
 * followed by a 4-byte value stored in lastDownload. parseData uses the same datalen-indexed state
 * machine as the application identification parser. Here, though, a wrong file id or length only
 * stops the loop and does not throw, so lastDownload stays 0. fid and len keep the header values
 * for their getters.
 */
package de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCardDownloadCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

public class EfCardDownloadDriver extends EfCardDownloadCommon{
    protected int fid = 0;
    protected int len = 0;
    
    private static final int DATALEN1 = 9; // default without checksum
    
	private int DATALEN = 9; 

	private static final int EF_ID     = 0x050E;

	private static final int ID_DATA = 2;
	private static final int ID_END = 3;

	/**
	 * Widths per state: 3 and 2 header bytes plus 4 data bytes give the 9 expected without the
	 * flag.
	 */
	private static final int[] datalen = {3,2,4,0};


    private long lastDownload = 0;
    
    public final static EfCardDownloadDriver getInstance()
    {
        EfCardDownloadDriver elementaryFile = new EfCardDownloadDriver();
        
        return elementaryFile;
        
    }
    
    public int getFid() {
        return fid;
    }
    
    public int getLen() {
        return len;
    }
    
    public long getLastDownload()
    {
        return lastDownload; 
    }
    

    public int parseData(byte[] data, int parseposition) throws ParsingException 
    {
        boolean error = false;
        int state = 0, oldstate = 0;
        int position = parseposition;
		boolean checksum = false; // is set when checksum is present.
        

        if (data == null || data.length < DATALEN)
        { 
            throw new ParsingException("DATASIZE_MISMATCH"); 
        }

        
        while (state != ID_END && ! error )
        {
            oldstate = state;
            switch (state)
            {
            case 0: //Fid 
                fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                if (fid != EF_ID)
                	error = true;
                
                if  (data[position+2] == 0x01)
                {
                  checksum = true;    
                }
                
                state = 1;
                break;
                
            case 1:// len
            case 254:// len after checksum
                len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                
       
                if (checksum){
                  DATALEN = 133;
                } else {
                  DATALEN = 9;
                }
                
                // len must be 4 (4+5=9), or 128 when the flag is set (128+5=133).
                if (len + 5 != DATALEN)
                	error = true;

                if  (checksum)
                {
                  state = 253;
                } else {
                  state = 2;
                }
                
                break;
                
            // With the flag set, the len-byte body is skipped and lastDownload is not read.
            // oldstate=ID_END makes the advance below add 0.
            case 253:
                position += len;
                oldstate = ID_END;
                state = ID_END;
                break;
                
            case ID_DATA:
                lastDownload = Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
                state = ID_END;
                break;
                
            default: 

                break;
            }
        
            // After an error in state 0 or 1 the loop exits right after this advance. The return
            // value is then parseposition+3 or parseposition+5, not the full file length.
            position += datalen[oldstate];

            
        }
        // Normally parseposition+9, or parseposition+5+len when the flag is set.
        return position;    
    }

    
}
