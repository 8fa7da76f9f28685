/*
 * Holds one 16-bit packed activity-change word, read as two bytes by parseData, and decodes its
 * bit fields on demand instead of storing them separately. Bit 15 gives the slot, bit 14 the
 * driving type, bit 13 the card state, bits 12 to 11 the activity and bits 10 to 0 the time of
 * change. getAttributes emits either the raw word or the five decoded fields, and compareTo orders
 * instances by the raw word.
 */
package de.garnetec.devices.digitaltachograph.common.block.activities.blockparts;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

import org.xml.sax.Attributes;

public class ActivityChangeInfo implements ActivityChangeInfoIf,Comparable {

	/**
	 * Every getter derives its result from this one value, so setting it directly changes all
	 * decoded fields at once.
	 */
	public int activityChangeInfo = 0; 

	private String STR_ACTIVITY_CHANGE_INFO = "ActivityChangeInfo"; 
	private String STR_SLOT = "ActivityChangeInfoSlot"; 
	private String STR_DRIVING_STATUS = "ActivityChangeInfoDrivingStatus"; 
	private String STR_CARD_STATUS = "ActivityChangeInfoCardStatus"; 
	private String STR_ACTIVITY = "ActivityChangeInfoActivity"; 
	private String STR_TIME_OF_CHANGE = "ActivityChangeInfoTimeOfChange"; 

	/**
	 * Conversion of given data to the object.
	 * @param data
	 * @param start
	 * @return position after the parsed data
	 * @throws ParsingException 
	 */
	public int parseData(byte[] data,int start) throws ParsingException {
		// Requires two bytes from start onward; returns start plus 2, so callers can chain parsing
		// from the returned position.
		if ((data == null) || (data.length < (start+2))) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		
		activityChangeInfo = Convert.convertUnsignedByteArrayToInt(data, start, 2);
		start += 2;
		
		return start;
	}

	/**
	 * Get slot used
	 * @return int
	 */
	public int getSlotUsed() {
		int retVal = 0;
		// Example: for 0x9A05, bit 15 is set, so this returns 1 and isCoDriverSlotUsed is true.
		retVal = (activityChangeInfo & 0x8000) >> 15;
		return retVal;
	}

	/**
	 * Is driver slot used?
	 * @return boolean
	 */
	public boolean isDriverSlotUsed() {
		// Any value other than 0 or 1 cannot occur, since getSlotUsed isolates a single bit.
		boolean retVal = (getSlotUsed() == 0);
		return retVal;
	}

	/**
	 * Is codriver slot used?
	 * @return boolean
	 */
	public boolean isCoDriverSlotUsed() {
		boolean retVal = (getSlotUsed() == 1);
		return retVal;
	}

	/**
	 * Get driving type
	 * @return int
	 */
	public int getDrivingType() {
		int retVal = 0;
		retVal = (activityChangeInfo & 0x4000) >> 14;
		return retVal;
	}

	/**
	 * Is single driving?
	 * @return boolean
	 */
	public boolean isSingleDriving() {
		boolean retVal = (getDrivingType() == 0);
		return retVal;
	}

	public boolean isCrewDriving() {
		boolean retVal = (getDrivingType() == 1);
		return retVal;
	}
	

	/**
	 * What is the current status of the card?
	 * @return int
	 */
	public int getCardState() {
		// Single bit, so the result is 0 or 1, and isCardInserted treats 0 as inserted.
		int retVal = (activityChangeInfo & 0x2000) >> 13;
		return retVal;
	}
	
	public boolean isCardInserted(){
		boolean retVal = (getCardState() == 0);
		return retVal;
	}

	/**
	 * Get activity
	 * @return int
	 */
	public int getActivity() {
		// Two bits give a range of 0 to 3; for 0x9A05, bits 12 and 11 are both set, so this
		// returns 3.
		int retVal = (activityChangeInfo & 0x1800) >> 11;
		return retVal;
	}
	
	/**
	 * Get time of change
	 * @return int
	 */
	public int getTimeOfChange() {
		// Eleven bits give a range of 0 to 2047; for 0x9A05 this returns 0x205, which is 517.
		int retVal = (activityChangeInfo & 0x07ff);
		return retVal;
	}
	
	public Attributes getAttributes(boolean showDataAsStoredInDownload) {
		
		AttributesImplUtf attImpl = new AttributesImplUtf();
		
		// Raw mode writes the undecoded word as decimal; decoded mode writes each field as
		// decimal, all typed as String.
		if (showDataAsStoredInDownload) {
			attImpl.addAttribute(STR_ACTIVITY_CHANGE_INFO, STR_ACTIVITY_CHANGE_INFO, STR_ACTIVITY_CHANGE_INFO, "String", Integer.toString(activityChangeInfo));
		} else {
			attImpl.addAttribute(STR_SLOT, STR_SLOT, STR_SLOT, "String", Integer.toString(getSlotUsed()));
			attImpl.addAttribute(STR_DRIVING_STATUS, STR_DRIVING_STATUS, STR_DRIVING_STATUS, "String", Integer.toString(getDrivingType()));
			attImpl.addAttribute(STR_CARD_STATUS, STR_CARD_STATUS, STR_CARD_STATUS, "String", Integer.toString(getCardState()));
			attImpl.addAttribute(STR_ACTIVITY, STR_ACTIVITY, STR_ACTIVITY, "String", Integer.toString(getActivity()));
			attImpl.addAttribute(STR_TIME_OF_CHANGE, STR_TIME_OF_CHANGE, STR_TIME_OF_CHANGE, "String", Integer.toString(getTimeOfChange()));
		}
		return attImpl;
	}

	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException if o is not an ActivityChangeInfo.
		ActivityChangeInfo other = (ActivityChangeInfo) o;
		Integer activityChangeInfo1 = new Integer(activityChangeInfo);
		Integer activityChangeInfo2 = new Integer(other.activityChangeInfo);
		// The raw word is compared, so the slot bit dominates the order, then driving type, card
		// state, activity and finally time.
		return activityChangeInfo1.compareTo(activityChangeInfo2);		
	}
	public int getActivityChangeInfoValue(){
		return activityChangeInfo;
	}
}
