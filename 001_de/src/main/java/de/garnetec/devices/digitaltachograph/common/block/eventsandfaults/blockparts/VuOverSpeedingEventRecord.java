/*
 * Decodes one fixed 31-byte overspeeding event record from a byte array and exposes its fields
 * through getters and as SAX attributes. parseData runs a small state machine whose states are the
 * ID constants. Each state reads one field at the current offset, and the offset then grows by
 * that field's dataLen entry, so the IDs, dataLen and the switch cases must stay in the same
 * order. getAttributes only reads the fields, so it shows whatever the last parseData call stored,
 * or the zero defaults if parseData was never called.
 */
package de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;

public class VuOverSpeedingEventRecord {
	// IDs
	protected static final int ID_EVENT_TYPE = 0;
	/**
	 * Each ID is the previous one plus one, so the IDs serve both as indexes into dataLen and as
	 * the successive parse states; inserting a field means shifting every later ID and adding its
	 * length at the matching place in dataLen.
	 */
	protected static final int ID_EVENT_RECORD_PURPOSE = ID_EVENT_TYPE + 1;
	protected static final int ID_EVENT_BEGIN_TIME = ID_EVENT_RECORD_PURPOSE + 1;
	protected static final int ID_EVENT_END_TIME = ID_EVENT_BEGIN_TIME + 1;
	protected static final int ID_MAX_SPEED_VALUE = ID_EVENT_END_TIME + 1;
	protected static final int ID_AVERAGE_SPEED_VALUE = ID_MAX_SPEED_VALUE + 1;
	protected static final int ID_CARD_TYPE_DRIVER_SLOT_BEGIN = ID_AVERAGE_SPEED_VALUE + 1;
	protected static final int ID_CARD_ISSUING_MEMBERSTATE_DRIVER_SLOT_BEGIN = ID_CARD_TYPE_DRIVER_SLOT_BEGIN + 1;
	protected static final int ID_CARD_NUMBER_DRIVER_SLOT_BEGIN = ID_CARD_ISSUING_MEMBERSTATE_DRIVER_SLOT_BEGIN + 1;
	private static final int ID_SIMILIAR_EVENTS_NUMBER = ID_CARD_NUMBER_DRIVER_SLOT_BEGIN + 1;
	/**
	 * ID_END stops the parse loop; its dataLen entry is 0.
	 */
	protected static final int ID_END = ID_SIMILIAR_EVENTS_NUMBER + 1;

	// identification Strings
	private static final String STR_EVENT_TYPE = "EventFaultType";
	private static final String STR_EVENT_RECORD = "EventFaultRecordPurpose";
	private static final String STR_EVENT_BEGIN_TIME = "EventFaultBeginTime";
	private static final String STR_EVENT_END_TIME = "EventFaultEndTime";
	private static final String STR_MAX_SPEED_VALUE = "MaxSpeedValue";
	private static final String STR_AVERAGE_SPEED_VALUE = "AverageSpeedValue";
	private static final String STR_CARD_ISSUING_MEMBERSTATE_DRIVER_BEGIN = "CardIssuingMemberStateDriverSlotBegin";
	private static final String STR_CARD_TYPE_DRIVER_BEGIN = "EquipmentTypeDriverSlotBegin";
	private static final String STR_CARD_NUMBER_DRIVER_BEGIN = "CardNumberDriverSlotBegin";
	private static final String STR_SIMILAR_EVENTS_NUMBER = "SimilarEventsNumber";

	/**
	 * Equals the sum of the dataLen entries, 1+1+4+4+1+1+1+1+16+1 = 31, so a successful parse
	 * consumes exactly this many bytes.
	 */
	protected static final int MIN_EXPECTED_DATASIZE = 31; // 1+1+4+4+1+
															// +1+1+1+16+1

	// length of different attributes. the same order as IDs
	protected static final int dataLen[] = { 1, 1, 4, 4, 1, 1, 1, 1, 16, 1,
			0 };

	protected int eventType = 0;
	protected int eventRecordPurpose = 0;

	/**
	 * Raw 4-byte unsigned values as read from the record; getAttributes treats them as seconds
	 * since the epoch.
	 */
	protected long eventBeginTime = 0;
	protected long eventEndTime = 0;

	protected int cardIssuingMemberstateDriverSlotBegin = 0;
	protected int cardTypeDriverSlotBegin = 0;
	protected String fullCardIdentificationDriverSlotBegin = "";

	protected int maxSpeedValue = 0;
	protected int averageSpeedValue = 0;

	private int similarEventsNumber = 0;

	/**
	 * Parse events and faults records
	 * 
	 * @param data
	 * @param start
	 * @return new offset
	 * @throws ParsingException
	 */
	public int parseData(byte[] data, int start) throws ParsingException {
		// state selects the field about to be read, and oldState keeps the field just read,
		// because state is already incremented when the offset is advanced.
		int state = ID_EVENT_TYPE;
		int oldState = state;
		int i = start;

		// check data size
		if (data == null || data.length - start < MIN_EXPECTED_DATASIZE) {
			// Null input, or fewer than 31 bytes after start, is rejected before any field is
			// written, so a failed call leaves the earlier values in place.
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		// The i < data.length guard is a second bound on the loop; input shorter than one record
		// after start is rejected above.
		while ((state != ID_END) && (i < data.length)) {
			oldState = state;

			switch (state) {
			case ID_EVENT_TYPE:
				eventType = Convert.convertUnsignedByteToInt(data[i]);
				state++;
				break;
			case ID_EVENT_RECORD_PURPOSE:
				eventRecordPurpose = Convert.convertUnsignedByteToInt(data[i]);
				state++;
				break;
			case ID_EVENT_BEGIN_TIME:
				// Four bytes are combined by the Convert helper into one unsigned value, which is
				// held in a long.
				eventBeginTime = Convert.convertUnsignedByteArrayToLong(data,
						i, dataLen[state]);
				state++;
				break;
			case ID_EVENT_END_TIME:
				eventEndTime = Convert.convertUnsignedByteArrayToLong(data, i,
						dataLen[state]);
				state++;
				break;
			case ID_MAX_SPEED_VALUE:
				maxSpeedValue = Convert.convertUnsignedByteToInt(data[i]);
				state++;
				break;
			case ID_AVERAGE_SPEED_VALUE:
				averageSpeedValue = Convert.convertUnsignedByteToInt(data[i]);
				state++;
				break;
			// The card type is read before the issuing member state, following the ID order,
			// although getAttributes emits these two attributes in the opposite order.
			case ID_CARD_TYPE_DRIVER_SLOT_BEGIN:
				cardTypeDriverSlotBegin = Convert.convertUnsignedByteToInt(data[i]);
				state++;
				break;
			case ID_CARD_ISSUING_MEMBERSTATE_DRIVER_SLOT_BEGIN:
				cardIssuingMemberstateDriverSlotBegin = Convert.convertUnsignedByteToInt(data[i]);
				state++;
				break;
			case ID_CARD_NUMBER_DRIVER_SLOT_BEGIN:
				// The 16-byte card number is decoded with the platform default charset and
				// trimmed, so padding disappears and an all-space field becomes an empty string.
				fullCardIdentificationDriverSlotBegin = new String(data, i,dataLen[state]).trim();
				state++;
				break;
			case ID_SIMILIAR_EVENTS_NUMBER:
				similarEventsNumber = Convert.convertUnsignedByteToInt(data[i]);
				state++;
				break;
			}
			// Uses oldState, not state, so the offset grows by the length of the field just read.
			// Example: the begin time is read at start+2 and i then becomes start+6.
			i += dataLen[oldState];
		}
		// On success this is start + 31, the offset where the next record begins.
		return i;
	}

	public int getEventType() {
		return eventType;
	}

	public int getEventRecordPurpose() {
		return eventRecordPurpose;
	}

	public long getEventBeginTime() {
		return eventBeginTime;
	}

	public long getEventEndTime() {
		return eventEndTime;
	}

	public int getCardIssuingMemberstateDriverSlotBegin() {
		return cardIssuingMemberstateDriverSlotBegin;
	}

	public int getCardTypeDriverSlotBegin() {
		return cardTypeDriverSlotBegin;
	}

	public String getFullCardIdentificationDriverSlotBegin() {
		return fullCardIdentificationDriverSlotBegin;
	}

	public int getMaxSpeedValue() {
		return maxSpeedValue;
	}

	public int getAverageSpeedValue() {
		return averageSpeedValue;
	}
	
	public int getSimilarEventNumber() {
		return similarEventsNumber;
	}

	// this method works in a similar way than the toString() method
	// of the classes but gives a SAX styled result
	public Attributes getAttributes(boolean showDataAsStoredInDownload) {
		Attributes att = null; // for returning
		// The formatter uses the default locale's short date style and medium time style.
		final DateFormat sdf = SimpleDateFormat.getDateTimeInstance(
				SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM);
		AttributesImplUtf attImpl = new AttributesImplUtf();

		attImpl.addAttribute(STR_EVENT_TYPE, STR_EVENT_TYPE, STR_EVENT_TYPE,
				"String", Integer.toString(eventType));
		attImpl.addAttribute(STR_EVENT_RECORD, STR_EVENT_RECORD,
				STR_EVENT_RECORD, "String",
				Integer.toString(eventRecordPurpose));
		// When true, the raw second counts are emitted. Otherwise they are multiplied by 1000 to
		// give milliseconds for Date and formatted; for example, a stored 60 becomes one minute
		// after the epoch.
		if (showDataAsStoredInDownload) {
			attImpl.addAttribute(STR_EVENT_BEGIN_TIME, STR_EVENT_BEGIN_TIME,
					STR_EVENT_BEGIN_TIME, "String",
					Long.toString(eventBeginTime));
			attImpl.addAttribute(STR_EVENT_END_TIME, STR_EVENT_END_TIME,
					STR_EVENT_END_TIME, "String", Long.toString(eventEndTime));			
		} else {
			attImpl.addAttribute(STR_EVENT_BEGIN_TIME, STR_EVENT_BEGIN_TIME,
					STR_EVENT_BEGIN_TIME, "String",
					sdf.format(new Date(eventBeginTime * 1000)));
			attImpl.addAttribute(STR_EVENT_END_TIME, STR_EVENT_END_TIME,
					STR_EVENT_END_TIME, "String",
					sdf.format(new Date(eventEndTime * 1000)));
		}
		attImpl.addAttribute(STR_MAX_SPEED_VALUE, STR_MAX_SPEED_VALUE,
				STR_MAX_SPEED_VALUE, "String",
				Integer.toString(maxSpeedValue));
		attImpl.addAttribute(STR_AVERAGE_SPEED_VALUE, STR_AVERAGE_SPEED_VALUE,
				STR_AVERAGE_SPEED_VALUE, "String",
				Integer.toString(averageSpeedValue));
		attImpl.addAttribute(STR_CARD_ISSUING_MEMBERSTATE_DRIVER_BEGIN,
				STR_CARD_ISSUING_MEMBERSTATE_DRIVER_BEGIN,
				STR_CARD_ISSUING_MEMBERSTATE_DRIVER_BEGIN, "String",
				Integer.toString(cardIssuingMemberstateDriverSlotBegin));
		attImpl.addAttribute(STR_CARD_TYPE_DRIVER_BEGIN, STR_CARD_TYPE_DRIVER_BEGIN,
				STR_CARD_TYPE_DRIVER_BEGIN, "String", Integer.toString(cardTypeDriverSlotBegin));
		// Emits the trimmed card number, which may be empty.
		attImpl.addAttribute(STR_CARD_NUMBER_DRIVER_BEGIN, STR_CARD_NUMBER_DRIVER_BEGIN,
				STR_CARD_NUMBER_DRIVER_BEGIN, "String", getFullCardIdentificationDriverSlotBegin());
		attImpl.addAttribute(STR_SIMILAR_EVENTS_NUMBER, STR_SIMILAR_EVENTS_NUMBER,
				STR_SIMILAR_EVENTS_NUMBER, "String", Integer.toString(similarEventsNumber));

		att = attImpl;
		return att;
	}

}
