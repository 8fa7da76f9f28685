/*
 * Extends the base record layout with one trailing byte, a similar-events count, and includes it
 * in both parsing and attribute output. It redeclares the width table, the end state and the
 * minimum size as its own static fields. Static fields are bound to the declaring class's code, so
 * the inherited parseData would still use the 82-byte layout; the whole parse walk is therefore
 * repeated here against the 83-byte table. getAttributes builds on the superclass list and appends
 * the count last.
 */
package de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;

import org.xml.sax.Attributes;

public class VuEventRecord extends EventsAndFaults {

	/**
	 * Takes index 16, which the base class uses as its end state. The extra field slots in where
	 * the base parse would stop.
	 */
	private static final int ID_SIMILIAR_EVENTS_NUMBER = 16;
	/**
	 * Hides the base ID_END inside this class's code only.
	 */
	private static final int ID_END = 17;

	private static final String STR_SIMILAR_EVENTS_NUMBER = "SimilarEventsNumber";

	/**
	 * Same widths as the base table, with a 1-byte count added at index 16; this array hides the
	 * base dataLen within this class.
	 */
	protected static final int[] dataLen = { 1, 1, 4, 4, 1, 1, 16, 1, 1, 16, 1, 1, 16, 1, 1, 16, 1, 0 };

	/**
	 * 82 base bytes plus the 1-byte count.
	 */
	protected static final int MIN_EXPECTED_DATASIZE = 83;

	/**
	 * Public and also settable, so the value can differ from what was parsed.
	 */
	public int similarEventsNumber = 0;

	/**
	 * parses the given byte array.
	 * 
	 * @param dataPtr
	 *            the byte array containing the data to be parsed
	 * @param rIdx
	 *            the (0-indexed) position within the data array to be read from
	 * @return the position after the last read byte
	 */
	@Override
	public int parseData(byte[] dataPtr, int rIdx) throws ParsingException {
		// References to dataLen, ID_END and MIN_EXPECTED_DATASIZE here resolve to this class's
		// fields, which is why this walk is not inherited.
		int state = ID_EVENT_FAULT_TYPE;
		int oldState = state;

		int dataPosition = rIdx;

		// An 82-byte array passes the base check but is rejected here, since 82 < 83.
		if (dataPtr == null || dataPtr.length < MIN_EXPECTED_DATASIZE)
			throw new ParsingException("DATASIZE_MISMATCH");
		while (state != ID_END && dataPosition + dataLen[state] <= dataPtr.length) {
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
				// Goes on to the count instead of ending, as the base walk would.
				state = ID_SIMILIAR_EVENTS_NUMBER;
				break;
			}
			case ID_SIMILIAR_EVENTS_NUMBER:{
				// The byte at offset rIdx + 82 holds the count.
				similarEventsNumber = Convert.convertUnsignedByteToInt(dataPtr[dataPosition]);
				state = ID_END;
				break;
			}
			}// switch

			// For a full record from rIdx 0, the final step adds 1 at offset 82, leaving 83.
			dataPosition += dataLen[oldState];
		}// while

		/* we return the position after the last read byte */
		return dataPosition;
	}

	/**
	 * @return the similarEventsNumber
	 */
	public int getSimilarEventsNumber() {
		return similarEventsNumber;
	}

	/**
	 * @param similarEventsNumber the similarEventsNumber to set
	 */
	public void setSimilarEventsNumber(int similarEventsNumber) {
		this.similarEventsNumber = similarEventsNumber;
	}

	/**
	 * We extend the attributes to add the number of similar events
	 * @param showDataAsStoredInDownload whether to create attributes as they are
	 */
	@Override
	public Attributes getAttributes(boolean showDataAsStoredInDownload) {
		// The cast holds because the base method builds and returns an AttributesImplUtf.
		final AttributesImplUtf attImpl = (AttributesImplUtf) super.getAttributes(showDataAsStoredInDownload);

		// Added after all base attributes, so it is always the last index in the list.
		attImpl.addAttribute(STR_SIMILAR_EVENTS_NUMBER, STR_SIMILAR_EVENTS_NUMBER, STR_SIMILAR_EVENTS_NUMBER, "String",
				Integer.toString(this.similarEventsNumber));

		return attImpl;

	}

}
