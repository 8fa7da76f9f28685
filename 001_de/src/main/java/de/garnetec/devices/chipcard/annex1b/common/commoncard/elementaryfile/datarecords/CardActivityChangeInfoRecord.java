/*
 * Decodes one two-byte activity change word read from card data and exposes its bit fields: bit 15
 * is the slot, bit 14 the driving type, bit 13 the card state, bits 12 to 11 the activity and bits
 * 10 to 0 the time of change. parseData must run first to fill the word, and every getter then
 * masks and shifts that same stored value. getAttributes emits either the raw word or the five
 * decoded fields as SAX attributes, and compareTo orders records by time of change alone.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

import org.xml.sax.Attributes;

/**
 * Record aus EsrCardActivityDailyRecord.
 *
 */
public class CardActivityChangeInfoRecord implements ActivityChangeInfoIf, Comparable {
	//daten aus der chipkarte
	/**
	 * Nummer; im Prinzip nur bit 0 bis 15 enthalten.
	 */
    public int activityChangeInfo = 0;
    
    //konstanten für die Attributnamen
    private String STR_ACTIVITY_CHANGE_INFO = "ActivityChangeInfo";
    private String STR_SLOT = "ActivityChangeInfoSlot";
    private String STR_DRIVING_STATUS = "ActivityChangeInfoDrivingStatus";
    private String STR_CARD_STATUS = "ActivityChangeInfoCardStatus";
    private String STR_ACTIVITY = "ActivityChangeInfoActivity";
    private String STR_TIME_OF_CHANGE = "ActivityChangeInfoTimeOfChange";

    /**
     * Reads two bytes at start as one value and returns start + 2 so the caller can continue
     * reading. It throws DATASIZE_MISMATCH for null data or when fewer than two bytes remain after
     * start.
     */
    public int parseData(byte[] data, int start) throws ParsingException {
        if (data != null && data.length >= start+2) {
            activityChangeInfo = Convert.convertUnsignedByteArrayToInt(data, start, 2);
            start += 2;
            
        } else {
            throw new ParsingException("DATASIZE_MISMATCH");
        }
        return start;
    }

    /**
	 * Konstruktor.
	 */
    public CardActivityChangeInfoRecord() {
    	super();
    }

    public int getSlotUsed(){
    	int retVal = 0;
    	// For example, the word 0x9A05 gives slot 1, driving type 0, card state 0, activity 3 and
    	// time of change 517.
    	retVal = (activityChangeInfo & 0x8000) >> 15;
    	return retVal;
	}
	
	public boolean isDriverSlotUsed(){
		boolean retVal = (getSlotUsed() == 0); 
		return retVal;
	}
	
	public boolean isCoDriverSlotUsed(){
		boolean retVal = (getSlotUsed() == 1); 
		return retVal;
	}
	
	public int getDrivingType(){
		int retVal = 0;
		retVal = (activityChangeInfo & 0x4000) >> 14;
		return retVal;
	}
	
	public boolean isSingleDriving(){
		boolean retVal = (getDrivingType() == 0);
		return retVal;
	}
	
	public boolean isCrewDriving(){
		boolean retVal = (getDrivingType() == 1);
		return retVal;
	}
	
	public int getCardState(){
		int retVal = (activityChangeInfo & 0x2000) >> 13;
		return retVal;
	}
	
	public boolean isCardInserted(){
		// True only when bit 13 is clear.
		boolean retVal = getCardState() == 0;
		return retVal;
	}
	
	public int getActivity(){
		// Two bits, so the result is 0 to 3.
		int retVal = (activityChangeInfo & 0x1800) >> 11;
		return retVal;
	}
	
	public int getTimeOfChange(){
		// Eleven bits, so the result ranges from 0 to 2047.
		int retVal = (activityChangeInfo & 0x07FF);
		return retVal;
	}
	
	/**
	 * Liefert die SAX-Attribute zur globalen Verwendung zurück
	 * 
	 * @param showDataAsStoredInDownload true=Rohdaten, false=konvertierte Daten 
	 * @return SAX-Attributes
	 */
	public Attributes getAttributes(boolean showDataAsStoredInDownload) {
		AttributesImplUtf attImpl = new AttributesImplUtf();

		// Raw mode writes only the whole word in decimal. Otherwise each decoded field becomes its
		// own attribute and the raw word is left out.
		if (showDataAsStoredInDownload){
			attImpl.addAttribute(STR_ACTIVITY_CHANGE_INFO, STR_ACTIVITY_CHANGE_INFO, STR_ACTIVITY_CHANGE_INFO, "String", Integer.toString(activityChangeInfo));
		}else{
			attImpl.addAttribute(STR_SLOT, STR_SLOT, STR_SLOT, "String", Integer.toString(getSlotUsed()));
			attImpl.addAttribute(STR_DRIVING_STATUS, STR_DRIVING_STATUS, STR_DRIVING_STATUS, "String", Integer.toString(getDrivingType()));
			attImpl.addAttribute(STR_CARD_STATUS, STR_CARD_STATUS, STR_CARD_STATUS, "String", Integer.toString(getCardState()));
			attImpl.addAttribute(STR_ACTIVITY, STR_ACTIVITY, STR_ACTIVITY, "String", Integer.toString(getActivity()));
			attImpl.addAttribute(STR_TIME_OF_CHANGE, STR_TIME_OF_CHANGE, STR_TIME_OF_CHANGE, "String", Integer.toString(getTimeOfChange()));
		}

		return attImpl;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		CardActivityChangeInfoRecord infoRecord = (CardActivityChangeInfoRecord)o;
		int retVal = 0;
		
		// Only the time of change is compared, so records that differ only in slot, status or
		// activity compare equal.
		if(getTimeOfChange()  > infoRecord.getTimeOfChange()){
			retVal = 1;
		}
		else if(getTimeOfChange()  < infoRecord.getTimeOfChange()){
			retVal = -1;
		}else{
			retVal = 0;
		}
		return retVal;
	}

	/* (non-Javadoc)
	 * @see ActivityChangeInfoIf#getActivityChangeInfoValue()
	 */
	public int getActivityChangeInfoValue() {
		return activityChangeInfo;
	}
}
