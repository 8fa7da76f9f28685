/*
 * Parses a five-byte record, a four-byte entry time followed by a one-byte condition type, into
 * two fields. A small state machine walks the bytes, using each state's id to index its length in
 * dataLen. getAttributes emits the condition type as decimal, with the entry time either as the
 * raw number or as a localized date and time.
 */
package de.garnetec.devices.digitaltachograph.common.block.activities.blockparts;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.SpecificConditionRecordIf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class SpecificConditionRecord implements SpecificConditionRecordIf  {

	private static final String CLASSNAME = SpecificConditionRecord.class.getName();
	private Logger logger = Logger.getLogger(CLASSNAME);  
	
	//definition needed for switch
	private final static int MIN_EXPECTED_DATASIZE = 5;
	/**
	 * Indexed by the state constants below; ID_END has length 0 because nothing is read there.
	 */
	private static final int [] dataLen = { 4, 1, 0 };
	private static final int ID_ENTRY_TIME = 0;
	private static final int ID_SPECIFIC_CONDITION_TYPE = 1;
	private static final int ID_END        = 2;

	//specific elements of raw data
	private long entryTime = 0;
	private int specificConditionType = 0;
	
	//specific private constant strings
	private static final String STR_ENTRY_TIME = "EntryTime";
	private static final String STR__SPECIFIC_CONDITION_TYPE = "SpecificConditionType";
	
	public int parseData(byte[] data,int start) throws ParsingException{
		

		int state = ID_ENTRY_TIME;
		int oldState = state;
		int position = start;

		// Checks the whole array length against five bytes, independent of start.
		if ((data == null) || (data.length < MIN_EXPECTED_DATASIZE)) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		
		// The loop stops at ID_END or at the array end; a field not reached keeps its previous
		// value.
		while ( (state != ID_END) && (position < data.length)){
			oldState = state;
			
			switch(state){
			case ID_ENTRY_TIME :
				entryTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[ID_ENTRY_TIME]);
				state = ID_SPECIFIC_CONDITION_TYPE;
				// oldState is the state just processed, so the position advances by that field's
				// length. Example: start 10 becomes 14 here, then 15 after the type byte, and 15
				// is returned.
				position += dataLen[oldState]; 
				break;
			case ID_SPECIFIC_CONDITION_TYPE :
				specificConditionType = Convert.convertUnsignedByteToInt(data[position]);			
				
				state = ID_END;
				position += dataLen[oldState]; 
				break;
			default :
				break;
			}
		}
		
		return position;
	}

	public long getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(long entryTime) {
		this.entryTime = entryTime;
	}

	public int getSpecificConditionType() {
		return specificConditionType;
	}

	public void setSpecificConditionType(int specificConditionType) {
		this.specificConditionType = specificConditionType;
	}
	
	public Attributes getAttributes(boolean showDataAsStoredInDownload) {
		// Short date with medium time in the default locale, used only in decoded mode.
		DateFormat sdf = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM);
		AttributesImplUtf attImpl = new AttributesImplUtf();
		
		if (showDataAsStoredInDownload) {
				attImpl.addAttribute(STR_ENTRY_TIME, STR_ENTRY_TIME, STR_ENTRY_TIME, "String", Long.toString(this.getEntryTime()));
		} else {
				// The stored value is in seconds since the epoch and is passed to Date as milliseconds.
				attImpl.addAttribute(STR_ENTRY_TIME, STR_ENTRY_TIME, STR_ENTRY_TIME, "String", sdf.format(new Date(this.getEntryTime() * 1000L)));
				
		}
		// The condition type is written the same way in both modes.
		attImpl.addAttribute(STR__SPECIFIC_CONDITION_TYPE, STR__SPECIFIC_CONDITION_TYPE, STR__SPECIFIC_CONDITION_TYPE, "String", Integer.toString(this.getSpecificConditionType()));
	
		return attImpl;
	}
}
