/*
 * Base for card file records: subclasses implement parseData to read from a byte array at a start
 * index and expose fid and len, and may trim padding with removeEndingWhitspaces.
 */
package de.garnetec.devices.chipcard.common;

import de.garnetec.devices.chipcard.exception.ParsingException;

public abstract class EfCommon {
    protected int fid = 0;
    protected int len = 0;
    
    protected static final int ID_FID = 0;
    protected static final int ID_LEN = 1;
    protected static final int ID_CHECKSUM = 253;
    protected static final int ID_LEN_CHECKSUM = 254;
    protected static final int ID_END = 255;
    
    protected static final int DATALEN2 = 133;
    
    public int getFid() {
        return fid;
    }
    
    public int getLen() {
        return len;
    }
    
    protected String removeEndingWhitspaces(final String text) {
        int i;
        // Steps back while the last character is whitespace or NUL, so "AB" followed by a space
        // and a NUL gives "AB", and all padding gives an empty string.
        for (i = text.length(); ((i > 0) && (Character.isWhitespace(text.charAt(i - 1)) || (text.charAt(i - 1) == 0)));
                i--) {
            ;
        }
        return text.substring(0, i);
    }
    
    public abstract int parseData(byte[] data, int start) throws ParsingException;
}
