package sellatix.util;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.StringTokenizer;

/**
 * A class to format and parse string-format subnet addresses (xxx.xxx)
 * as longs.
 */
public class SubnetAddrFormat extends NumberFormat {

    /** The regular expression that matches subnet addreses */
    static public String regEx(){
        return "[0-9]{1,3}\\.[0-9]{1,3}";
    }

    /** Format a byte[] into a String */
    static public String format(byte[] addr){
        return instance.format(toLong(addr));
    }

    /** Format a long as a SubnetAddr */
    static public String formatSubnetAddr(long addr){
        return instance.format(addr);
    }

    /** Convert the given subnet address up to 2 bytes to a long */
    static public long toLong(byte[] addr){
        long result = 0L;
        for(int i = 0, len = Math.min(addr.length,2); i < len; ++i){
            if(i > 0)
                result <<= 8;
            result += addr[i] & 0xFF;
        }
        return result;
    }

    /** Convert a long to 2 bytes */
    static public byte[] toBytes(long it){
        byte[] result = new byte[2];
        for(int i = result.length-1; i >=0; --i, it >>= 8)
            result[i] = (byte) it;
        return result;
    }

    /**
     * Parse a string into a long value
     * @exception ParseException if the input does not match
     */
    static public long parseSubnetAddr(String it)
        throws ParseException
    {
        // NumberFormat.parse(String) throws when the position is not advanced, which happens on a
        // bad part and on empty input.
        return  ((Long) instance.parse(it)).longValue();   
    }

    private static final SubnetAddrFormat instance = new SubnetAddrFormat();

    // Singleton, prohibit users from instantiating this
    private SubnetAddrFormat(){
        setParseIntegerOnly(true);
    }

    public StringBuffer format(double number,
                               StringBuffer toAppendTo,
                               FieldPosition pos)
    {
        // The fraction is truncated before formatting.
        return format((long) number, toAppendTo, pos);
    }

    public StringBuffer format(long number,
                               StringBuffer toAppendTo,
                               FieldPosition pos)
    {
        toAppendTo.append((number >> 8) & 0xFFL);
        toAppendTo.append('.');
        toAppendTo.append(number & 0xFFL);
        return toAppendTo;
    }

    /**
     * At most two parts, each 0 to 255, are read and any further parts are ignored. A single part
     * is taken as the low byte, so "7" parses to 7 and formats as "0.7".
     */
    public Number parse(String text, ParsePosition pos){
        StringTokenizer stok = new StringTokenizer(text, ".");
        int index = 0;
        long value = 0;
        String token = "";
        int num = 0; //number of parts seen
        while(stok.hasMoreTokens()){
            ++index;
            if(++num > 2)
                break;
            token = stok.nextToken();
            int it;
            try{
                it = Integer.parseInt(token);
            }catch(NumberFormatException e){
                // A bad part sets only the error index, leaving the parse position where it was.
                pos.setErrorIndex(index);
                return new Long(0);
            }
            if(it < 0 || it > 255){
                pos.setErrorIndex(index);
                return new Long(0);
            }
            value = (value << 8) + it;
            index += token.length();
        }
        pos.setIndex(index);
        return new Long(value);
    }

}
