/*
 * Parses a detailed speed block with a fixed layout and then serves the parsed records for export
 * and lookup. The layout is an SID byte and a TREP byte, each checked against the expected value,
 * then a two-byte count N, then N records of 64 bytes each handed to VuDetailedSpeedBlock, then a
 * 128-byte signature. parseData must run first, because it fills the sorted record set,
 * noOfSpeedBlocks, the inherited signature and blockData. getXmlStream writes that state as XML.
 * getDetailedSpeedBlockByDate, getDayGroups and getHourGroups filter or group the records by their
 * begin time in seconds, and getHourGroups is built on the date filter.
 */
package de.garnetec.devices.digitaltachograph.common.block.detailedspeed;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.TreeSet;

 /**
 * Diese Klasse benutzt um das Detailed Speed Block zu parsen.
 * Detailed speed-Block inhaltes das Detailed Geschwindigkeit block.
 * Diese Klasse beinhaltet die Vu Detailed speed-Bl\u00F6cke.
 *
 */

public class DetailedSpeedBlock extends CommonBlockData {
    /**
     * Minimale Datengr\u00F6\u00DFe des Blocks
     *
     */
    private static final int    MIN_EXPECTED_DATASIZE = 130;

    /**
     * ID des Detailed speed-Block data
     * @label SID
    */
    private static final int    SID    = 0x76;

    /**
     * 0x04: Vu Detailed Geschwindigkeit block
     * @label TREP
    */
    private static final int    TREP = 0x04;

    /**
     * State numbers continue after the inherited ID_SID (0) and ID_TREP (1) and also serve as
     * indexes into dataLen.
     */
    private static final int    ID_NO_OF_SPEED_BLOCKS = 2;
    private static final int    ID_SPEED_BLOCKS= 3;
    private static final int    ID_SIGNATURE= 4;
    private static final int    ID_END= 5;

    private static final String STR_NO_OF_SPEED_BLOCKS = "NoOfSpeedBlocks";
    private static final String STR_SIGNATURE = "Signature";

     /**
      * Bytes consumed per state, indexed by state number: 64 is the size of one speed record, and
      * ID_END consumes 0, which parseData uses when there are no records.
      */
     private final static int[]  dataLen={1, 1, 2, 64, 128, 0};

    /**
     * A raw TreeSet, so iteration follows the records' natural ordering; records that compare
     * equal are stored once, so size() can be smaller than noOfSpeedBlocks.
     */
    protected TreeSet vuDetailedSpeedBlocks;
    protected int noOfSpeedBlocks=0;

    /**
     * Erzeugt einen leeren Detailed-Geschwindigkeit-Block
     */
    public DetailedSpeedBlock(){
       super();

       // Starts empty, so the getters return empty results before parseData has run.
       vuDetailedSpeedBlocks = new TreeSet();
       noOfSpeedBlocks = 0;
    }

    /**
     * Parst ein Detailed-Geschwindigkeit-Block
     *
     * @param data Die Bytes, die die Informationen enthalten
     * @param start pos im byte Array
     * @return die Position im Byte-Array nach den geparsten Daten
     */
    public int parseData(byte[] data, int start) throws ParsingException {
        // Parsing is a state machine: each pass handles the field at pos for the current state,
        // chooses the next state, and then advances pos by the length belonging to the state just
        // handled (oldState).
        int state = ID_SID,
            oldState = state;
        int  pos = start;
        // Multiplier for the size check below; it stays 1 for the header fields and afterwards
        // holds the number of speed records still to parse.
        int speedBlocks= 1;

        // Cleared first, so a parse that throws leaves hasParsedData() false.
        dataParsed = false;

        // Checks the whole array length, not the bytes after start; the per-state checks in the
        // loop catch a shortfall behind start.
        if ((data==null)||(data.length<MIN_EXPECTED_DATASIZE))
            throw new ParsingException("DATASIZE_MISMATCH");

        // The loop also stops if pos reaches the end of the data; the check after the loop then
        // rejects the block unless ID_END was reached.
        while ((state!=ID_END)&&(pos < data.length)) {
            oldState=state;

            // In the record state this requires all remaining records to fit, not just the next
            // one: with 3 records left at pos 4 the array needs 4+3*64=196 bytes. The signature is
            // checked once for its 128 bytes.
            if (pos+(state==ID_SIGNATURE ? 1 : speedBlocks)*dataLen[state]>data.length)
              throw new ParsingException("DATASIZE_MISMATCH");

            switch (state) {
            case ID_SID:
                if (data[pos] != SID) {
                    throw new ParsingException("WRONG_SID_FOR_OVERVIEWBLOCK");
                }
                state = ID_TREP;
                break;
            case ID_TREP:
                if (data[pos] != TREP) {
                    throw new ParsingException("WRONG_TREP_FOR_OVERVIEWBLOCK");
                }
                state = ID_NO_OF_SPEED_BLOCKS;
                break;
            case ID_NO_OF_SPEED_BLOCKS:
                // The count is read from two bytes and stored in noOfSpeedBlocks before any record
                // is parsed.
                speedBlocks = Convert.convertUnsignedByteArrayToInt(data, pos, dataLen[state]);
                noOfSpeedBlocks = speedBlocks;
                state = ID_SPEED_BLOCKS;
                break;
            case ID_SPEED_BLOCKS:
            	  // Each record is parsed at pos, but its return value is ignored and pos always
            	  // advances by the fixed 64 bytes. With a count of 0 no record is read, and
            	  // setting oldState to ID_END makes the advance 0 bytes, so the signature follows
            	  // the count directly.
            	  if(speedBlocks != 0){
                    VuDetailedSpeedBlock vuDetailedSpeedBlock= new VuDetailedSpeedBlock();
                    vuDetailedSpeedBlock.parseData(data,pos);
                    vuDetailedSpeedBlocks.add(vuDetailedSpeedBlock);
              		speedBlocks--;
            	  }else
            		  oldState = ID_END;

                // Moves on after the last record; otherwise the state stays the same and the next
                // pass reads the following record.
                if (speedBlocks==0)
                    state=ID_SIGNATURE;
                break;
            case ID_SIGNATURE:
                // Copies exactly 128 bytes into the inherited signature array, which is also 128
                // bytes long.
                System.arraycopy(data, pos, signature, 0, dataLen[ID_SIGNATURE]);
                state = ID_END;
                break;
            default:
            }

            // Using oldState here is what keeps pos correct, because state has already been
            // switched to the next field.
            pos += dataLen[oldState];
        }

        // Reached when the data ran out before the signature was read.
        if (state!=ID_END)
            throw new ParsingException("DATASIZE_MISMATCH");

        // Worked example: with 2 records the block is 1+1+2+2*64+128=260 bytes, so blockData gets
        // 260 bytes and start+260 is returned.
        blockData= new byte[pos-start];
        System.arraycopy(data,start,blockData,0,pos-start);

        dataParsed = true;

        return pos;
    }

    public int getNumberOfSpeedBlocks() {
        return noOfSpeedBlocks;
    }

    /**
     *   Die Rückkehr von XML Stream Daten
     *
     *
     * @param     headerRequired  Wenn der Header m\u00F6glicherweise zu erzeugen ist oder nicht
     * @return Ein String, der die XML-Daten des Blocks enth\u00E4lt.
     */
    public String getXmlStream(boolean headerRequired, boolean showDataAsStoredInDownload){
        String       xmlReturn;
        SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM);
        XmlStream    xmlStream = new XmlStream();

        final String ENC_DETAILED_SPEED_BOX           = "DetailedSpeed";
        final String ENC_VuDetailedSpeedBlock         = "VuDetailedSpeedData";
        final String ENC_DDD_VuDetailedSpeedBlock     = "VuDetailedSpeedBlock";

        // With headerRequired false, only the DetailedSpeed element is produced, without DTD setup
        // or document start and end.
        if (headerRequired) {
            xmlStream.setDTDPath("", ENC_DETAILED_SPEED_BOX, null);

            xmlStream.startDocument();
        }

        xmlStream.startElement(ENC_DETAILED_SPEED_BOX, ENC_DETAILED_SPEED_BOX, ENC_DETAILED_SPEED_BOX, null);
        xmlStream.startElement(ENC_VuDetailedSpeedBlock, ENC_VuDetailedSpeedBlock, ENC_VuDetailedSpeedBlock, null);
        // The count written is noOfSpeedBlocks as read; it is followed by one element per stored
        // record, in set order.
        xmlStream.setValueStart(Integer.toString(noOfSpeedBlocks), DetailedSpeedBlock.STR_NO_OF_SPEED_BLOCKS);
        xmlStream.setValueEnd("", DetailedSpeedBlock.STR_NO_OF_SPEED_BLOCKS);

        Iterator it = vuDetailedSpeedBlocks.iterator();
        while(it.hasNext()) {
            VuDetailedSpeedBlock vuDetailedSpeedBlock = (VuDetailedSpeedBlock)it.next();
            xmlStream.startElement(ENC_DDD_VuDetailedSpeedBlock, ENC_DDD_VuDetailedSpeedBlock, ENC_DDD_VuDetailedSpeedBlock, null);

	    	// Each record supplies its own values, and showDataAsStoredInDownload is passed
	    	// through unchanged.
	    	xmlStream.setXmlValues(vuDetailedSpeedBlock.getAttributes(showDataAsStoredInDownload));

            xmlStream.endElement(ENC_DDD_VuDetailedSpeedBlock, ENC_DDD_VuDetailedSpeedBlock, ENC_DDD_VuDetailedSpeedBlock);
        }

	    xmlStream.endElement(ENC_VuDetailedSpeedBlock, ENC_VuDetailedSpeedBlock, ENC_VuDetailedSpeedBlock);

        // Written after the record list is closed, using the first element that
        // Convert.separateString returns for the signature bytes.
        xmlStream.setValueStart(Convert.separateString(signature,194)[0], DetailedSpeedBlock.STR_SIGNATURE);
        xmlStream.setValueEnd("", DetailedSpeedBlock.STR_SIGNATURE);

	  xmlStream.endElement(ENC_DETAILED_SPEED_BOX, ENC_DETAILED_SPEED_BOX, ENC_DETAILED_SPEED_BOX);

        if (headerRequired) {
            xmlStream.endDocument();
        }

        xmlReturn = xmlStream.getXmlString();

        return xmlReturn;
    }

    /**
     * Get all DetailedSpeedBlock from this Class
     *
     * @return An array of DetailedSpeedBlock
     */
    public VuDetailedSpeedBlock[] getAllDetailedSpeedBlocks() {
        // The array order follows the set's iteration order.
        VuDetailedSpeedBlock[] retVal = new VuDetailedSpeedBlock[vuDetailedSpeedBlocks.size()];

        Iterator it = vuDetailedSpeedBlocks.iterator();
        int indexCounter=0;
        while (it.hasNext()) {
            retVal[indexCounter] = (VuDetailedSpeedBlock)it.next();
            indexCounter++;
        }
        return retVal;
    }


    /**
     * Get all DetailedSpeedBlock whose begin date lies within the given range
     *
     * @param startDate Anfang des Bereichs als Sekunden seit 01.01.1970
     * @param endDate Ende des Bereichs als Sekunden seit 01.01.1970
     * @return A collection of DetailedSpeedBlock
     */
    public Collection getDetailedSpeedBlockByDate(long startDate, long endDate) {
        Collection retVal = new LinkedList();
        VuDetailedSpeedBlock vuDetailedSpeedBlock;
        long  speedBlockBeginDate = 0;

        Iterator it = vuDetailedSpeedBlocks.iterator();

        while (it.hasNext()) {
            vuDetailedSpeedBlock = (VuDetailedSpeedBlock)it.next();

            speedBlockBeginDate = vuDetailedSpeedBlock.getSpeedBlockBeginDate();

            // Both bounds are inclusive and in seconds, matching getSpeedBlockBeginDate. Every
            // record is checked, and a new list is built on each call.
            if((speedBlockBeginDate >= startDate) && (speedBlockBeginDate <=endDate) )
               retVal.add(vuDetailedSpeedBlock);
        }
        return retVal;
    }

    /**
     * Get all DayGroups containing DetailedSpeedBlock
     *
     * @return A collection of calendars, one for the first block of each day
     */
    public Collection getDayGroups() {
        // Returns one calendar per UTC day, holding the exact begin time of that day's first
        // record rather than midnight. Records are walked in set order, and a new group starts
        // only when a record begins after the end of the current group's day.
        Collection retVal = new LinkedList();
        VuDetailedSpeedBlock vuDetailedSpeedBlock;
        long  blockBeginDate = 0;
        long  calEndValue= Long.MAX_VALUE;
        Calendar cal;
        Calendar firstDate;

        Iterator it = vuDetailedSpeedBlocks.iterator();

        if(it.hasNext()) {
            // get first Timestamp and Calculate the endDate
            vuDetailedSpeedBlock = (VuDetailedSpeedBlock)it.next();
            // Begin times are in seconds; multiplying by 1000L keeps the millisecond value in a
            // long.
            blockBeginDate = vuDetailedSpeedBlock.getSpeedBlockBeginDate()*1000L;
            
            cal = new GregorianCalendar();
    		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(blockBeginDate);
    		// Moves the calendar to 23:59:59 of the same UTC day; the millisecond field stays 0
    		// because the time was built from whole seconds.
    		cal.set( cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                     cal.get(Calendar.DATE), 23, 59, 59 );
            calEndValue=cal.getTime().getTime();
            firstDate = new GregorianCalendar();
            firstDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            firstDate.setTimeInMillis(blockBeginDate);
              
            // add first time stamp
            retVal.add(firstDate);  

            while (it.hasNext()) {
                vuDetailedSpeedBlock = (VuDetailedSpeedBlock)it.next();
                blockBeginDate = vuDetailedSpeedBlock.getSpeedBlockBeginDate()*1000L;

                // Example: a first record at 08:15 UTC sets the end to 23:59:59; a record at 22:00
                // adds nothing, while one at 00:05 the next day starts a new group.
                if(blockBeginDate > calEndValue){

                	cal = new GregorianCalendar();
            		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    cal.setTimeInMillis(blockBeginDate);
            		cal.set( cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                             cal.get(Calendar.DATE), 23, 59, 59 );
                    calEndValue=cal.getTime().getTime();

                    firstDate = new GregorianCalendar();
                    firstDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                    firstDate.setTimeInMillis(blockBeginDate);
                      
                    retVal.add(firstDate);
               }
            }
        }
        return retVal;
    }

    /**
     * Get all HourGroups containing DetailedSpeedBlock on the given day
     * @param date Tag der HourGroups als Sekunden seit 01.01.1970
     * @return A collection of calendars, one for the start of each hour with data
     */
    public Collection getHourGroups(long date) {
        // Limits the records to the UTC day containing date (in seconds), then returns one
        // calendar per hour that has records, set to the full hour.
        Collection retVal = new LinkedList();
        Collection allRequesteDetailedSpeedBlocks;
        VuDetailedSpeedBlock vuDetailedSpeedBlock;
        long  blockBeginDate = 0;
        long  calEndValue= Long.MAX_VALUE;
        Calendar cal;
        Calendar firstDate;
        Calendar startDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        startDate.setTimeInMillis(date*1000);

        Calendar endDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        endDate.setTimeInMillis(date*1000);

		// The day bounds are midnight and 23:59:59 UTC; they are converted back to seconds for
		// getDetailedSpeedBlockByDate.
		startDate.set( startDate.get(Calendar.YEAR),
											startDate.get(Calendar.MONTH),
											startDate.get(Calendar.DATE),
											0, 0, 0);
	    endDate.set( endDate.get(Calendar.YEAR),
											endDate.get(Calendar.MONTH),
											endDate.get(Calendar.DATE),
											23, 59, 59 );
        allRequesteDetailedSpeedBlocks = getDetailedSpeedBlockByDate(startDate.getTime().getTime()/1000, endDate.getTime().getTime()/1000);
        Iterator it = allRequesteDetailedSpeedBlocks.iterator();

        if(it.hasNext()) {
            // get first Timestamp and Calculate the endDate
            vuDetailedSpeedBlock = (VuDetailedSpeedBlock)it.next();
            blockBeginDate = vuDetailedSpeedBlock.getSpeedBlockBeginDate()*1000L;
            
            cal = new GregorianCalendar();
    		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(blockBeginDate);
    		// The hour's end is hh:59:59, and the group calendar is set to hh:00:00 from the same
    		// fields.
    		cal.set( cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                     cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), 59, 59 );
            calEndValue=cal.getTime().getTime();

            firstDate = new GregorianCalendar();
            firstDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            firstDate.setTimeInMillis(blockBeginDate);
            firstDate.set( cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                           cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), 0, 0);
              
            // add first time stamp
            retVal.add(firstDate);  

            while (it.hasNext()) {
                vuDetailedSpeedBlock = (VuDetailedSpeedBlock)it.next();
                blockBeginDate = vuDetailedSpeedBlock.getSpeedBlockBeginDate()*1000L;

                // Example: records at 08:10, 08:40 and 09:05 give groups at 08:00 and 09:00,
                // because 08:40 is not later than 08:59:59.
                if(blockBeginDate > calEndValue){
                	cal = new GregorianCalendar();
            		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    cal.setTimeInMillis(blockBeginDate);
		    		cal.set( cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                             cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), 59, 59 );
                    calEndValue=cal.getTime().getTime();

                    firstDate = new GregorianCalendar();
                    firstDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                    firstDate.setTimeInMillis(blockBeginDate);
                    firstDate.set( cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                                   cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), 0, 0);
                    retVal.add(firstDate);
               }
            }
        }
        return retVal;
    }
}
