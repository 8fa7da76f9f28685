/*
 * Decodes one fixed-layout binary event or fault record into fields and turns those fields into a
 * SAX attribute list. parseData walks the bytes field by field, using the ID_ constants as states
 * that index the dataLen width table, and stores each decoded value in an instance field.
 * getAttributes then reads those same fields, so it reflects whatever the last parseData call
 * stored, or the defaults if nothing was parsed. The fields are never reset between parses. A
 * field left unread by a short parse therefore keeps its earlier value.
 */
package de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;

/**
 * Package-private base record holding the decoded fields; subclasses reuse these fields and may
 * replace the parse walk.
 */
class EventsAndFaults {

	/**
	 * Parse states, numbered in the order their fields appear in the bytes; each value is also the
	 * index of that field's width in dataLen.
	 */
	protected static final int ID_EVENT_FAULT_TYPE = 0;
	protected static final int ID_EVENT_FAULT_RECORD_PURPOSE = 1;
	protected static final int ID_BEGIN_TIME = 2;
	protected static final int ID_END_TIME = 3;

	protected static final int ID_CARD_TYPE_DRIVER_SLOT_BEGIN = 4;
	protected static final int ID_CARD_ISSUING_MEMBERSTATE_DRIVER_SLOT_BEGIN = 5;
	protected static final int ID_CARD_NUMBER_DRIVER_SLOT_BEGIN = 6;

	protected static final int ID_CARD_TYPE_CODRIVER_SLOT_BEGIN = 7;
	protected static final int ID_CARD_ISSUING_MEMBERSTATE_CODRIVER_SLOT_BEGIN = 8;
	protected static final int ID_CARD_NUMBER_CODRIVER_SLOT_BEGIN = 9;

	protected static final int ID_CARD_TYPE_DRIVER_SLOT_END = 10;
	protected static final int ID_CARD_ISSUING_MEMBERSTATE_DRIVER_SLOT_END = 11;
	protected static final int ID_CARD_NUMBER_DRIVER_SLOT_END = 12;

	protected static final int ID_CARD_TYPE_CODRIVER_SLOT_END = 13;
	protected static final int ID_CARD_ISSUING_MEMBERSTATE_CODRIVER_SLOT_END = 14;
	protected static final int ID_CARD_NUMBER_CODRIVER_SLOT_END = 15;

	/**
	 * Terminal state; the loop stops here, and dataLen[ID_END] is 0, so no bytes are attributed to
	 * it.
	 */
	protected static final int ID_END = 16;

	/**
	 * Sum of all dataLen entries: 1+1+4+4 = 10, plus four groups of 1+1+16 = 18 each, gives 10 +
	 * 72 = 82.
	 */
	protected static final int MIN_EXPECTED_DATASIZE = 82;

	/**
	 * Attribute names; each one is passed as the URI, local name and qualified name of its
	 * attribute.
	 */
	private static final String STR_EVENT_FAULT_TYPE = "EventFaultType";
	private static final String STR_EVENT_FAULT_RECORD = "EventFaultRecordPurpose";

	private static final String STR_EVENT_FAULT_BEGIN_TIME = "EventFaultBeginTime";
	private static final String STR_EVENT_FAULT_END_TIME = "EventFaultEndTime";

	private static final String STR_CARD_ISSUING_MEMBERSTATE_DRIVER_BEGIN = "CardIssuingMemberStateDriverSlotBegin";
	private static final String STR_CARD_TYPE_DRIVER_BEGIN = "EquipmentTypeDriverSlotBegin";
	private static final String STR_CARD_NUMBER_DRIVER_BEGIN = "CardNumberDriverSlotBegin";

	private static final String STR_CARD_ISSUING_MEMBERSTATE_CODRIVER_BEGIN = "CardIssuingMemberStateCodriverSlotBegin";
	private static final String STR_CARD_TYPE_CODRIVER_BEGIN = "EquipmentTypeCodriverSlotBegin";
	private static final String STR_CARD_NUMBER_CODRIVER_BEGIN = "CardNumberCodriverSlotBegin";

	private static final String STR_CARD_ISSUING_MEMBERSTATE_DRIVER_END = "CardIssuingMemberStateDriverSlotEnd";
	private static final String STR_CARD_TYPE_DRIVER_END = "EquipmentTypeDriverSlotEnd";
	private static final String STR_CARD_NUMBER_DRIVER_END = "CardNumberDriverSlotEnd";

	private static final String STR_CARD_ISSUING_MEMBERSTATE_CODRIVER_END = "CardIssuingMemberCodriverSlotEnd";
	private static final String STR_CARD_TYPE_CODRIVER_END = "EquipmentTypeCodriverSlotEnd";
	private static final String STR_CARD_NUMBER_CODRIVER_END = "CardNumberCodriverSlotEnd";

	/**
	 * Byte width of each field, indexed by state. The order must match the ID_ constants and the
	 * switch in parseData, or fields are read at the wrong offsets.
	 */
	protected static final int[] dataLen = { 1, 1, 4, 4, 1, 1, 16, 1, 1, 16, 1, 1, 16, 1, 1, 16, 0 };


	/**
	 * Defaults stay in place until parseData overwrites them, and parseData never clears them
	 * first.
	 */
	protected int eventFaultType = 0;
	protected int eventFaultRecordPurpose = 0;
	/**
	 * Read as unsigned 4-byte values; getAttributes treats them as seconds.
	 */
	protected long eventFaultBeginTime = 0;// 4 bytes
	protected long eventFaultEndTime = 0;// 4 bytes

	protected int cardIssuingMemberstateDriverSlotBegin = 0;
	protected int cardTypeDriverSlotBegin = 0;
	/**
	 * The card number strings hold 16 raw bytes after trimming, so trailing padding is dropped.
	 */
	protected String fullCardIdentificationDriverSlotBegin = "";

	protected int cardIssuingMemberstateCodriverSlotBegin = 0;
	protected int cardTypeCodriverSlotBegin = 0;
	protected String fullCardIdentificationCodriverSlotBegin = "";

	protected int cardIssuingMemberstateDriverSlotEnd = 0;
	protected int cardTypeDriverSlotEnd = 0;
	protected String fullCardIdentificationDriverSlotEnd = "";

	protected int cardIssuingMemberstateCodriverSlotEnd = 0;
	protected int cardTypeCodriverSlotEnd = 0;
	protected String fullCardIdentificationCodriverSlotEnd = "";


	/**
	 * parses the given byte array.
	 * 
	 * @param dataPtr
	 *            the byte array containing the data to be parsed
	 * @param rIdx
	 *            the (0-indexed) position within the data array to be read from
	 * @return the position after the last read byte
	 */
	public int parseData(byte[] dataPtr, int rIdx) throws ParsingException {
		// state is the field about to be read. oldState keeps the field just read, so its width is
		// still known after the switch has moved state on.
		int state = ID_EVENT_FAULT_TYPE;
		int oldState = state;

		int dataPosition = rIdx;
		int retVal = 0;
		// This check uses the whole array length, not the bytes left after rIdx. A start offset
		// near the end passes here and is then limited by the loop guard.
		if (dataPtr == null || dataPtr.length < MIN_EXPECTED_DATASIZE)
			throw new ParsingException("DATASIZE_MISMATCH");
		// The loop stops at ID_END, or as soon as the next field would run past the array. The
		// short-circuit skips the width lookup once ID_END is reached.
		while (state != ID_END && dataPosition + dataLen[state] <= dataPtr.length) {
			// Example with a 100-byte array and rIdx 30: the loop reads through the codriver end
			// member state at 95, then stops at 96, because 96 + 16 > 100. The last card number
			// keeps its previous value.
			oldState = state;
			switch (state) {
			case ID_EVENT_FAULT_TYPE: {
				eventFaultType = Convert.convertUnsignedByteToInt(dataPtr[dataPosition]);
				state = ID_EVENT_FAULT_RECORD_PURPOSE;
				break;
			}
			case ID_EVENT_FAULT_RECORD_PURPOSE: {
				eventFaultRecordPurpose = Convert.convertUnsignedByteToInt(dataPtr[dataPosition]);
				state = ID_BEGIN_TIME;
				break;
			}
			case ID_BEGIN_TIME: {
				// Four bytes are combined by Convert into a long, so the value is not
				// sign-extended as an int would be.
				eventFaultBeginTime = Convert.convertUnsignedByteArrayToLong(dataPtr, dataPosition, dataLen[state]);
				state = ID_END_TIME;
				break;
			}
			case ID_END_TIME: {
				eventFaultEndTime = Convert.convertUnsignedByteArrayToLong(dataPtr, dataPosition, dataLen[state]);
				state = ID_CARD_TYPE_DRIVER_SLOT_BEGIN;
				break;
			}
			case ID_CARD_TYPE_DRIVER_SLOT_BEGIN: {
				cardTypeDriverSlotBegin = Convert.convertUnsignedByteToInt(dataPtr[dataPosition]);
				state = ID_CARD_ISSUING_MEMBERSTATE_DRIVER_SLOT_BEGIN;
				break;
			}
			case ID_CARD_ISSUING_MEMBERSTATE_DRIVER_SLOT_BEGIN: {
				cardIssuingMemberstateDriverSlotBegin = Convert.convertUnsignedByteToInt(dataPtr[dataPosition]);
				state = ID_CARD_NUMBER_DRIVER_SLOT_BEGIN;
				break;
			}
			case ID_CARD_NUMBER_DRIVER_SLOT_BEGIN: {
				// new String(byte[], int, int) decodes with the platform default charset. trim()
				// strips leading and trailing characters at or below U+0020, which includes NUL.
				fullCardIdentificationDriverSlotBegin = new String(dataPtr, dataPosition, dataLen[state]).trim();
				state = ID_CARD_TYPE_CODRIVER_SLOT_BEGIN;
				break;
			}
			case ID_CARD_TYPE_CODRIVER_SLOT_BEGIN: {
				cardTypeCodriverSlotBegin = Convert.convertUnsignedByteToInt(dataPtr[dataPosition]);
				state = ID_CARD_ISSUING_MEMBERSTATE_CODRIVER_SLOT_BEGIN;
				break;
			}
			case ID_CARD_ISSUING_MEMBERSTATE_CODRIVER_SLOT_BEGIN: {
				cardIssuingMemberstateCodriverSlotBegin = Convert.convertUnsignedByteToInt(dataPtr[dataPosition]);
				state = ID_CARD_NUMBER_CODRIVER_SLOT_BEGIN;
				break;
			}
			case ID_CARD_NUMBER_CODRIVER_SLOT_BEGIN: {
				fullCardIdentificationCodriverSlotBegin = new String(dataPtr, dataPosition, dataLen[state]).trim();
				state = ID_CARD_TYPE_DRIVER_SLOT_END;
				break;
			}
			case ID_CARD_TYPE_DRIVER_SLOT_END: {
				cardTypeDriverSlotEnd = Convert.convertUnsignedByteToInt(dataPtr[dataPosition]);
				state = ID_CARD_ISSUING_MEMBERSTATE_DRIVER_SLOT_END;
				break;
			}
			case ID_CARD_ISSUING_MEMBERSTATE_DRIVER_SLOT_END: {
				cardIssuingMemberstateDriverSlotEnd = Convert.convertUnsignedByteToInt(dataPtr[dataPosition]);
				state = ID_CARD_NUMBER_DRIVER_SLOT_END;
				break;
			}
			case ID_CARD_NUMBER_DRIVER_SLOT_END: {
				fullCardIdentificationDriverSlotEnd = new String(dataPtr, dataPosition, dataLen[state]).trim();
				state = ID_CARD_TYPE_CODRIVER_SLOT_END;
				break;
			}
			case ID_CARD_TYPE_CODRIVER_SLOT_END: {
				cardTypeCodriverSlotEnd = Convert.convertUnsignedByteToInt(dataPtr[dataPosition]);
				state = ID_CARD_ISSUING_MEMBERSTATE_CODRIVER_SLOT_END;
				break;
			}
			case ID_CARD_ISSUING_MEMBERSTATE_CODRIVER_SLOT_END: {
				cardIssuingMemberstateCodriverSlotEnd = Convert.convertUnsignedByteToInt(dataPtr[dataPosition]);
				state = ID_CARD_NUMBER_CODRIVER_SLOT_END;
				break;
			}
			case ID_CARD_NUMBER_CODRIVER_SLOT_END: {
				fullCardIdentificationCodriverSlotEnd = new String(dataPtr, dataPosition, dataLen[state]).trim();
				state = ID_END;
				break;
			}
			}// switch

			// The position moves only after the switch, by the width of the field just read. For
			// rIdx 0 the offsets are 0, 1, 2, 6, 10, 11, 12, 28 and so on.
			dataPosition += dataLen[oldState];
		}// while
		
		// With a full record from rIdx 0 this is 82; on an early stop it is the offset after the
		// last complete field.
		retVal = dataPosition;

		return retVal;
	}// parseData

	/**
	 * @return the eventFaultType
	 */
	public int getEventFaultType() {
		return eventFaultType;
	}

	/**
	 * @return the eventFaultRecordPurpose
	 */
	public int getEventFaultRecordPurpose() {
		return eventFaultRecordPurpose;
	}

	/**
	 * @return the eventFaultBeginTime
	 */
	public long getEventFaultBeginTime() {
		return eventFaultBeginTime;
	}

	/**
	 * @return the eventFaultEndTime
	 */
	public long getEventFaultEndTime() {
		return eventFaultEndTime;
	}

	/**
	 * @return the cardIssuingMemberstateDriverSlotBegin
	 */
	public int getCardIssuingMemberstateDriverSlotBegin() {
		return cardIssuingMemberstateDriverSlotBegin;
	}

	/**
	 * @return the cardTypeDriverSlotBegin
	 */
	public int getCardTypeDriverSlotBegin() {
		return cardTypeDriverSlotBegin;
	}

	/**
	 * @return the fullCardIdentificationDriverSlotBegin
	 */
	public String getFullCardIdentificationDriverSlotBegin() {
		return fullCardIdentificationDriverSlotBegin;
	}

	/**
	 * @return the cardIssuingMemberstateCodriverSlotBegin
	 */
	public int getCardIssuingMemberstateCodriverSlotBegin() {
		return cardIssuingMemberstateCodriverSlotBegin;
	}

	/**
	 * @return the cardTypeCodriverSlotBegin
	 */
	public int getCardTypeCodriverSlotBegin() {
		return cardTypeCodriverSlotBegin;
	}

	/**
	 * @return the fullCardIdentificationCodriverSlotBegin
	 */
	public String getFullCardIdentificationCodriverSlotBegin() {
		return fullCardIdentificationCodriverSlotBegin;
	}

	/**
	 * @return the cardIssuingMemberstateDriverSlotEnd
	 */
	public int getCardIssuingMemberstateDriverSlotEnd() {
		return cardIssuingMemberstateDriverSlotEnd;
	}

	/**
	 * @return the cardTypeDriverSlotEnd
	 */
	public int getCardTypeDriverSlotEnd() {
		return cardTypeDriverSlotEnd;
	}

	/**
	 * @return the fullCardIdentificationDriverSlotEnd
	 */
	public String getFullCardIdentificationDriverSlotEnd() {
		return fullCardIdentificationDriverSlotEnd;
	}

	/**
	 * @return the cardIssuingMemberstateCodriverSlotEnd
	 */
	public int getCardIssuingMemberstateCodriverSlotEnd() {
		return cardIssuingMemberstateCodriverSlotEnd;
	}

	/**
	 * @return the cardTypeCodriverSlotEnd
	 */
	public int getCardTypeCodriverSlotEnd() {
		return cardTypeCodriverSlotEnd;
	}

	/**
	 * @return the fullCardIdentificationCodriverSlotEnd
	 */
	public String getFullCardIdentificationCodriverSlotEnd() {
		return fullCardIdentificationCodriverSlotEnd;
	}

	/**
	 * We now create the attribute list for this event or fault record.
	 * @param showDataAsStoredInDownload whether to create attributes as they are
	 */
	public Attributes getAttributes(boolean showDataAsStoredInDownload) {
		// The format uses SHORT dates and MEDIUM times in the default locale and time zone, so the
		// output text varies by machine.
		DateFormat sdf = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM);
		AttributesImplUtf attImpl = new AttributesImplUtf(); 

		// Each attribute is typed "String" and its value is built from the current field values;
		// the order of addition fixes the attribute indices.
		attImpl.addAttribute(STR_EVENT_FAULT_TYPE, STR_EVENT_FAULT_TYPE, STR_EVENT_FAULT_TYPE, "String",
				Integer.toString(this.eventFaultType));
		attImpl.addAttribute(STR_EVENT_FAULT_RECORD, STR_EVENT_FAULT_RECORD, STR_EVENT_FAULT_RECORD, "String",
				Integer.toString(this.eventFaultRecordPurpose));

		// true gives the raw stored numbers; false gives formatted date-time text.
		if (showDataAsStoredInDownload) {
			/* if requested, create attributes as stored in the downloads */
			attImpl.addAttribute(STR_EVENT_FAULT_BEGIN_TIME, STR_EVENT_FAULT_BEGIN_TIME, STR_EVENT_FAULT_BEGIN_TIME, "String",
					Long.toString(this.eventFaultBeginTime));
			attImpl.addAttribute(STR_EVENT_FAULT_END_TIME, STR_EVENT_FAULT_END_TIME, STR_EVENT_FAULT_END_TIME, "String",
					Long.toString(this.eventFaultEndTime));
		} else {
			// The stored value is treated as seconds since the epoch, so it is multiplied by 1000
			// for Date's milliseconds. For example, 3600 becomes Date(3600000), one hour past the
			// epoch.
			attImpl.addAttribute(STR_EVENT_FAULT_BEGIN_TIME, STR_EVENT_FAULT_BEGIN_TIME, STR_EVENT_FAULT_BEGIN_TIME, "String",
					sdf.format(new Date(this.eventFaultBeginTime * 1000)));
			attImpl.addAttribute(STR_EVENT_FAULT_END_TIME, STR_EVENT_FAULT_END_TIME, STR_EVENT_FAULT_END_TIME, "String",
					sdf.format(new Date(this.eventFaultEndTime * 1000)));
		}

		// Within each slot group the member state comes before the card type here, which is the
		// reverse of their byte order in parseData.
		attImpl.addAttribute(STR_CARD_ISSUING_MEMBERSTATE_DRIVER_BEGIN, STR_CARD_ISSUING_MEMBERSTATE_DRIVER_BEGIN,
				STR_CARD_ISSUING_MEMBERSTATE_DRIVER_BEGIN, "String",
				Integer.toString(this.cardIssuingMemberstateDriverSlotBegin));
		attImpl.addAttribute(STR_CARD_TYPE_DRIVER_BEGIN, STR_CARD_TYPE_DRIVER_BEGIN, STR_CARD_TYPE_DRIVER_BEGIN, "String",
				Integer.toString(this.cardTypeDriverSlotBegin));
		// Read through the getter, so a subclass override of the getter would change this value.
		attImpl.addAttribute(STR_CARD_NUMBER_DRIVER_BEGIN, STR_CARD_NUMBER_DRIVER_BEGIN, STR_CARD_NUMBER_DRIVER_BEGIN, "String",
				this.getFullCardIdentificationDriverSlotBegin());

		attImpl.addAttribute(STR_CARD_ISSUING_MEMBERSTATE_CODRIVER_BEGIN, STR_CARD_ISSUING_MEMBERSTATE_CODRIVER_BEGIN,
				STR_CARD_ISSUING_MEMBERSTATE_CODRIVER_BEGIN, "String",
				Integer.toString(this.cardIssuingMemberstateCodriverSlotBegin));
		attImpl.addAttribute(STR_CARD_TYPE_CODRIVER_BEGIN, STR_CARD_TYPE_CODRIVER_BEGIN, STR_CARD_TYPE_CODRIVER_BEGIN, "String",
				Integer.toString(this.cardTypeCodriverSlotBegin));
		attImpl.addAttribute(STR_CARD_NUMBER_CODRIVER_BEGIN, STR_CARD_NUMBER_CODRIVER_BEGIN, STR_CARD_NUMBER_CODRIVER_BEGIN, "String",
				this.getFullCardIdentificationCodriverSlotBegin());

		attImpl.addAttribute(STR_CARD_ISSUING_MEMBERSTATE_DRIVER_END, STR_CARD_ISSUING_MEMBERSTATE_DRIVER_END,
				STR_CARD_ISSUING_MEMBERSTATE_DRIVER_END, "String", Integer.toString(this.cardIssuingMemberstateDriverSlotEnd));
		attImpl.addAttribute(STR_CARD_TYPE_DRIVER_END, STR_CARD_TYPE_DRIVER_END, STR_CARD_TYPE_DRIVER_END, "String",
				Integer.toString(this.cardTypeDriverSlotEnd));
		attImpl.addAttribute(STR_CARD_NUMBER_DRIVER_END, STR_CARD_NUMBER_DRIVER_END, STR_CARD_NUMBER_DRIVER_END, "String",
				this.getFullCardIdentificationDriverSlotEnd());

		attImpl.addAttribute(STR_CARD_ISSUING_MEMBERSTATE_CODRIVER_END, STR_CARD_ISSUING_MEMBERSTATE_CODRIVER_END,
				STR_CARD_ISSUING_MEMBERSTATE_CODRIVER_END, "String",
				Integer.toString(this.cardIssuingMemberstateCodriverSlotEnd));
		attImpl.addAttribute(STR_CARD_TYPE_CODRIVER_END, STR_CARD_TYPE_CODRIVER_END, STR_CARD_TYPE_CODRIVER_END, "String",
				Integer.toString(this.cardTypeCodriverSlotEnd));
		attImpl.addAttribute(STR_CARD_NUMBER_CODRIVER_END, STR_CARD_NUMBER_CODRIVER_END, STR_CARD_NUMBER_CODRIVER_END, "String",
				this.getFullCardIdentificationCodriverSlotEnd());

		// The concrete AttributesImplUtf is returned; the event subclass casts to it so it can
		// append attributes.
		return attImpl;
	}

}
