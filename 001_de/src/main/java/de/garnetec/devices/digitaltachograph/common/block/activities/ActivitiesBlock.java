/*
 * Parses one activities block of a tachograph download out of a byte array and renders it as XML.
 * parseData runs a state machine whose state numbers double as indexes into dataLen. It reads a
 * SID byte, a TREP byte, the day's time and odometer value, then four counted record lists whose
 * entries the blockparts classes parse, and finally the signature. After the signature it may jump
 * to a continuation found by checkForAdditionalActivities and restart at the time field. The
 * parsed fields then feed the getters and getXmlStream.
 */
package de.garnetec.devices.digitaltachograph.common.block.activities;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.blockparts.ActivityChangeInfo;
import de.garnetec.devices.digitaltachograph.common.block.activities.blockparts.SpecificConditionRecord;
import de.garnetec.devices.digitaltachograph.common.block.activities.blockparts.VuCardIWRecord;
import de.garnetec.devices.digitaltachograph.common.block.activities.blockparts.VuPlaceDailyWorkPeriodRecord;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityIf;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.SpecificConditionRecordIf;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuPlaceDailyWorkPeriodRecordIf;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivitiesBlock extends CommonBlockData implements ActivityIf {
    /**
     * Equals the bytes from TimeReal through the signature when all four counts are zero
     * (4+3+2+2+1+2+128). parseData compares it with the whole array length, and
     * checkForAdditionalActivities compares it with the bytes left after the signature.
     */
    private static final int MIN_EXPECTED_DATASIZE = 142;
    /**
     * Expected values of the first two bytes of the block; any other value makes parseData throw.
     */
    private static final int SID = 0x76;
    private static final int TREP = 0x02;

    /**
     * State numbers of the parse loop; each one also indexes dataLen, so the numbering must stay
     * in step with that table.
     */
    private final int ID_TIMEREAL = 2;
    private final int ID_ODOMETER_VALUE_MIDNIGHT = 3;
    private final int ID_NO_OF_CARD_IW_RECORDS = 4;
    private final int ID_CARD_IW_RECORDS = 5;
    private final int ID_NO_OF_ACTIVITY_CHANGES = 6;
    private final int ID_ACTIVITY_CHANGE_INFO = 7;
    private final int ID_NO_OF_PLACE_RECORDS = 8;
    private final int ID_PLACE_RECORDS = 9;
    private final int ID_NO_OF_SPECIFIC_CONDITION_RECORDS = 10;
    private final int ID_SPECIFIC_CONDITION_RECORD = 11;
    private final int ID_SIGNATURE = 12;
    private final int ID_END = 13;

    /**
     * Element and attribute names written by getXmlStream.
     */
    private static final String STR_TIMEREAL = "TimeReal";
    private static final String STR_ODOMETER_AT_MIDNIGHT = "OdometerValueMidnight";
    private static final String STR_NO_OF_VU_CARD_IW_RECORDS = "NoOfVUCardIWRecords";
    private static final String STR_NO_OF_ACTIVITY_CHANGES = "NoOfActivityChanges";
    private static final String STR_NO_OF_PLACE_RECORDS = "NoOfPlaceRecords";
    private static final String STR_NO_OF_SPECIFIC_CONDITION_RECORDS = "NoOfSpecificConditionRecords";
    private static final String STR_SIGNATURE = "Signature";

    /**
     * Accepted values of the two bytes after a signature, in ascending order. The search loop in
     * checkForAdditionalActivities relies on that order and stops at the Integer.MAX_VALUE
     * sentinel, which no two-byte value reaches.
     */
    private static final int[] NEXT_SIDS = {0x7601, 0x7602, 0x7603, 0x7604, 0x7605, 0x7606, 0x7611, 0x7612, 0x7613,
        0x7614, 0x7615, Integer.MAX_VALUE};

    /**
     * Byte width per parse state: the width of the count for a count state, the size of one record
     * for a record state, 128 for the signature, and 0 for ID_END. Setting oldState to ID_END
     * therefore leaves the position unchanged.
     */
    private static final int dataLen[] = {
                                          1, 1, 4, 3, 2, 129, 2,
                                          2, 1,
                                          28, 2,
                                          5, 128, 0};

    /**
     * Seconds value of the day, truncated to midnight by parseData.
     */
    private long timeReal = 0;
    private long odometerValueMidnight = 0;
    private int noOfVuCardIWRecords = 0;
    private int noOfActivityChanges = 0;
    private int noOfPlaceRecords = 0;
    private int noOfSpecificConitionRecords = 0;

    /**
     * Filled by parseData with one entry per counted record; null until then.
     */
    private VuCardIWRecord[] vuCardIWRecords;
    private ActivityChangeInfo[] activityChangeInfos;
    private VuPlaceDailyWorkPeriodRecord[] vuPlaceDailyWorkPeriodRecords;
    private SpecificConditionRecord[] specificConditionRecords;

    /**
     * Parses from start, copies the consumed range into blockData and returns the position just
     * past it. After each step, position advances by dataLen of the state the step began in
     * (oldState), so a record state is entered once per record, 129 bytes each for card IW
     * records. A null array or one shorter than MIN_EXPECTED_DATASIZE throws. The loop also ends
     * without error when position reaches the end of the array.
     */
    public int parseData(final byte[] data, int start) throws ParsingException {
        int state = 0;
        int i = 0;
        int oldState = state;
        int position = start;
        // Starts at 1 so the size check before a count covers one field; after a count state it
        // holds the number of records still to parse.
        int stateLoops = 1;

        dataParsed = false;
        if ((data != null) && (data.length >= MIN_EXPECTED_DATASIZE)) {
            for (; (state != ID_END) && (position < data.length); position += dataLen[oldState]) {
                oldState = state;
                // At the first record of a list stateLoops holds the full count, so the whole list
                // is checked at once: 3 card IW records at position 20 need 20+3*129=407 bytes.
                if ((position + (Math.max(stateLoops, 1) * dataLen[state])) > data.length) {
                    throw new ParsingException("DATASIZE_MISMATCH");
                }
                switch (state) {
                case 0:
                    if (data[position] == SID) {
                        state = 1;
                    } else {
                        throw new ParsingException("WRONG_SID_FOR_OVERVIEWBLOCK");
                    }
                    break;
                case 1:
                    if (data[position] == TREP) {
                        state = ID_TIMEREAL;
                    } else {
                        throw new ParsingException("WRONG_TREP_FOR_OVERVIEWBLOCK");
                    }
                    break;
                case ID_TIMEREAL:
                    timeReal = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                    // Drops the time of day: 262800 (three days and one hour) becomes 259200.
                    timeReal -= timeReal % 86400;
                    state = ID_ODOMETER_VALUE_MIDNIGHT;
                    break;
                case ID_ODOMETER_VALUE_MIDNIGHT:
                    odometerValueMidnight = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                    state = ID_NO_OF_CARD_IW_RECORDS;
                    break;
                case ID_NO_OF_CARD_IW_RECORDS:
                    // stateLoops is reused as the count of records left in the list that follows.
                    stateLoops = Convert.convertUnsignedByteArrayToInt(data, position, dataLen[state]);
                    noOfVuCardIWRecords = stateLoops;
                    vuCardIWRecords = new VuCardIWRecord[noOfVuCardIWRecords];
                    state = ID_CARD_IW_RECORDS;
                    break;
                case ID_CARD_IW_RECORDS:
                    // With a count of zero, oldState becomes ID_END, so the loop adds dataLen 0
                    // and the next count is read at the same position.
                    if (stateLoops != 0) {
                        // Count minus remaining fills the array upwards: with 3 records,
                        // stateLoops 3, 2, 1 give indexes 0, 1, 2.
                        vuCardIWRecords[noOfVuCardIWRecords - stateLoops] = new VuCardIWRecord();
                        i = vuCardIWRecords[noOfVuCardIWRecords - stateLoops].parseData(data, position);
                        stateLoops--;
                    } else {
                        oldState = ID_END;
                    }
                    // Checked after the decrement, so the state moves on right after the last
                    // record, or at once for an empty list.
                    if (stateLoops == 0) {
                        state = ID_NO_OF_ACTIVITY_CHANGES;
                    }
                    break;
                case ID_NO_OF_ACTIVITY_CHANGES:
                    // Width 2 here matches dataLen[ID_NO_OF_ACTIVITY_CHANGES].
                    stateLoops = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    noOfActivityChanges = stateLoops;
                    activityChangeInfos = new ActivityChangeInfo[noOfActivityChanges];
                    // The range check runs after the array is allocated, so a count above 1440
                    // throws only after that allocation.
                    checkBoundaries(ID_NO_OF_ACTIVITY_CHANGES, stateLoops);
                    state = ID_ACTIVITY_CHANGE_INFO;
                    break;
                case ID_ACTIVITY_CHANGE_INFO:
                    if (stateLoops != 0) {
                        activityChangeInfos[noOfActivityChanges - stateLoops] = new ActivityChangeInfo();
                        i = activityChangeInfos[noOfActivityChanges - stateLoops].parseData(data, position);
                        stateLoops--;
                    } else {
                        oldState = ID_END;
                    }
                    if (stateLoops == 0) {
                        state = ID_NO_OF_PLACE_RECORDS;
                    }
                    break;
                case ID_NO_OF_PLACE_RECORDS:
                    // The place count is a single unsigned byte, 0 to 255.
                    stateLoops = Convert.convertUnsignedByteToInt(data[position]);
                    noOfPlaceRecords = stateLoops;
                    vuPlaceDailyWorkPeriodRecords = new VuPlaceDailyWorkPeriodRecord[noOfPlaceRecords];
                    state = ID_PLACE_RECORDS;
                    break;
                case ID_PLACE_RECORDS:
                    if (stateLoops != 0) {
                        vuPlaceDailyWorkPeriodRecords[noOfPlaceRecords - stateLoops] = new
                        VuPlaceDailyWorkPeriodRecord();
                        i = vuPlaceDailyWorkPeriodRecords[noOfPlaceRecords - stateLoops].parseData(data, position);
                        stateLoops--;
                    } else {
                        oldState = ID_END;
                    }
                    if (stateLoops == 0) {
                        state = ID_NO_OF_SPECIFIC_CONDITION_RECORDS;
                    }
                    break;
                case ID_NO_OF_SPECIFIC_CONDITION_RECORDS:
                    stateLoops = Convert.convertUnsignedByteArrayToInt(data, position, dataLen[state]);
                    noOfSpecificConitionRecords = stateLoops;
                    specificConditionRecords = new SpecificConditionRecord[noOfSpecificConitionRecords];
                    state = ID_SPECIFIC_CONDITION_RECORD;
                    break;
                case ID_SPECIFIC_CONDITION_RECORD:
                    if (stateLoops != 0) {
                        specificConditionRecords[noOfSpecificConitionRecords - stateLoops] = new
                        SpecificConditionRecord();
                        i = specificConditionRecords[noOfSpecificConitionRecords - stateLoops].parseData(data, position);
                        stateLoops--;
                    } else {
                        oldState = ID_END;
                    }
                    if (stateLoops == 0) {
                        state = ID_SIGNATURE;
                    }
                    break;
                case ID_SIGNATURE:
                    // Copies the 128 signature bytes into the inherited signature array, which
                    // must hold at least 128 bytes.
                    System.arraycopy(data, position, signature, 0, dataLen[ID_SIGNATURE]);
                    // start + 2 skips the SID and TREP bytes, so the 251-byte lines are measured
                    // from the TimeReal field.
                    int additionalBlockStart = checkForAdditionalActivities(start + 2, position + dataLen[ID_SIGNATURE],
                            data, timeReal);
                    // On a continuation, position jumps to the returned offset, oldState ID_END
                    // suppresses the usual advance, and parsing restarts at TimeReal. The time,
                    // odometer, counts and record arrays are then reassigned from the
                    // continuation, and the signature is copied again when it ends.
                    if (additionalBlockStart != -1) {
                        position = additionalBlockStart;
                        oldState = ID_END;
                        state = ID_TIMEREAL;
                    } else {
                        state = ID_END;
                    }
                    break;
                default:
                    break;
                }
            }
            // blockData spans from start to the final position, including any continuation that
            // was followed.
            blockData = new byte[position - start];
            System.arraycopy(data, start, blockData, 0, position - start);
            dataParsed = true;
            return position;
        }
        throw new ParsingException("DATASIZE_MISMATCH");
    }

    /**
     * Returns the offset where another part of the same day starts, or -1. The candidate is either
     * the position directly after the signature, when its first two bytes match NEXT_SIDS, or the
     * next 251-byte boundary after start. Nothing is checked unless at least MIN_EXPECTED_DATASIZE
     * bytes follow the signature.
     */
    private int checkForAdditionalActivities(final int start, final int position, final byte[] data, final long timeReal) {
        int retVal = -1;

        if (data.length >= (position + MIN_EXPECTED_DATASIZE)) {
            // Both times become day numbers, so only the day is compared: 259200 and 262800 both
            // give 3.
            long additionalTimeReal = Convert.convertUnsignedByteArrayToLong(data, position, 4) / 86400;
            long knownTimeReal = timeReal / 86400;

            int nextSid = Convert.convertUnsignedByteArrayToInt(data, position, 2);

            // start of the next 251 byte line relative to the block start
            int newPosition = position + 251 - ((position - start)) % 251;

            // check nextSid to be in NEXT_SIDS
            boolean found = false;
            // found ends true only if the last listed value not above nextSid equals it. 0x7602
            // passes 0x7601, matches 0x7602 and stops at 0x7603. 0x7607 stops at 0x7611 with found
            // false. Values below 0x7601 never enter the loop.
            for (int i = 0; nextSid >= NEXT_SIDS[i]; i++) {
                found = nextSid == NEXT_SIDS[i];
            }

            if (found) {
                // is valid SID
                // check for direct continuation
                if ((position == newPosition)
                        && (additionalTimeReal == timeReal)) {
                    retVal = position;
                } else {
                    retVal = -1;
                }
            } else {
                // newPosition is the next multiple of 251 after start: with start 2 and position
                // 300, (300-2)%251 is 47, so newPosition is 300+251-47 = 504, that is 2+2*251. A
                // position already on a boundary moves a full 251 forward.
                additionalTimeReal = Convert.convertUnsignedByteArrayToLong(data, newPosition, 4) / 86400;
                // A matching day number accepts the boundary as the start of the next part; any
                // other day ends the block after the signature.
                retVal = additionalTimeReal == knownTimeReal ? newPosition : -1;
            }
        }
        return retVal;
    }

    private void checkBoundaries(final int valueId, final long value) throws ParsingException {
        // Only the activity change count is range checked, to 0..1440 inclusive; since it comes
        // from two unsigned bytes, only the upper limit can trigger.
        if ((valueId == ID_NO_OF_ACTIVITY_CHANGES) && ((value < 0) || (value > 1440))) {
            throw new ParsingException("VALUE_NOOFACTIVITIESCHANGES_OUT_OF_RANGE");
        }
    }

    @Override
    public long getActivityDate() {
        return timeReal;
    }

    @Override
    public long getTimeReal() {
        return timeReal;
    }

    @Override
    public int getNoOfVuCardIWRecords() {
        return noOfVuCardIWRecords;
    }

    @Override
    public int getNoOfActivityChanges() {
        return noOfActivityChanges;
    }

    @Override
    public int getNoOfPlaceRecords() {
        return noOfPlaceRecords;
    }

    @Override
    public int getNoOfSpecificConitionRecords() {
        return noOfSpecificConitionRecords;
    }

    @Override
    public VuCardIWRecordIf[] getVuCardIWRecords() {
        return vuCardIWRecords;
    }

    @Override
    public ActivityChangeInfoIf[] getActivityChangeInfos() {
        return activityChangeInfos;
    }

    @Override
    public VuPlaceDailyWorkPeriodRecordIf[] getVuPlaceDailyWorkPeriodRecords() {
        return vuPlaceDailyWorkPeriodRecords;
    }

    @Override
    public SpecificConditionRecordIf[] getSpecificConditionRecords() {
        return specificConditionRecords;
    }

    /**
     * Indexes the parsed array directly: before parseData the array is null, and an index outside
     * 0 to count-1 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public VuCardIWRecordIf getVuCardIWRecord(final int recordId) {
        return vuCardIWRecords[recordId];
    }

    @Override
    public ActivityChangeInfoIf getActivityChangeInfo(final int recordId) {
        return activityChangeInfos[recordId];
    }

    @Override
    public VuPlaceDailyWorkPeriodRecordIf getVuPlaceDailyWorkPeriodRecord(final int recordId) {
        return vuPlaceDailyWorkPeriodRecords[recordId];
    }

    @Override
    public SpecificConditionRecordIf getSpecificConditionRecord(final int recordId) {
        return specificConditionRecords[recordId];
    }

    @Override
    public String getXmlStream(final boolean header, final boolean showDataAsStoredInDownload) {
        // Short date, medium time in the default locale, used only when showDataAsStoredInDownload
        // is false.
        DateFormat sdf = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        XmlStream xmlStream = new XmlStream();
        // Only with header does the output get the DTD reference and the document start and end.
        if (header) {
            xmlStream.setDTDPath("", "Activity", null);
            xmlStream.startDocument();
        }
        xmlStream.startElement("Activity", "Activity", "Activity", null);
        AttributesImplUtf attImpl = new AttributesImplUtf();
        if (showDataAsStoredInDownload) {
            attImpl.addAttribute(STR_TIMEREAL, STR_TIMEREAL, STR_TIMEREAL, "String", Long.toString(timeReal));
        } else {
            // timeReal is in seconds while Date takes milliseconds, hence the factor 1000; the
            // result is a UTC midnight shown in the JVM's default time zone.
            attImpl.addAttribute(STR_TIMEREAL, STR_TIMEREAL, STR_TIMEREAL, "String", sdf
                    .format(new Date(timeReal * 1000)));
        }
        attImpl.addAttribute(STR_ODOMETER_AT_MIDNIGHT, STR_ODOMETER_AT_MIDNIGHT, STR_ODOMETER_AT_MIDNIGHT, "String",
                Long.toString(odometerValueMidnight));
        xmlStream.setXmlValues(attImpl);
        xmlStream.startElement("VuCardIWData", "VuCardIWData", "VuCardIWData", null);
        xmlStream.setValueStart(Integer.toString(noOfVuCardIWRecords), STR_NO_OF_VU_CARD_IW_RECORDS);
        xmlStream.setValueEnd("", STR_NO_OF_VU_CARD_IW_RECORDS);
        // Each section loops over its count field, not the array length, so a count set through
        // the setters must not exceed the array it describes.
        for (int i = 0; i < noOfVuCardIWRecords; i++) {
            xmlStream.startElement("VuCardIWRecord", "VuCardIWRecord", "VuCardIWRecord", null);
            xmlStream.setXmlValues(getVuCardIWRecord(i).getAttributes(showDataAsStoredInDownload));
            xmlStream.endElement("VuCardIWRecord", "VuCardIWRecord", "VuCardIWRecord");
        }
        xmlStream.endElement("VuCardIWData", "VuCardIWData", "VuCardIWData");
        xmlStream.startElement("VuActivityDailyData", "VuActivityDailyData", "VuActivityDailyData", null);
        xmlStream.setValueStart(Integer.toString(noOfActivityChanges), STR_NO_OF_ACTIVITY_CHANGES);
        xmlStream.setValueEnd("", STR_NO_OF_ACTIVITY_CHANGES);
        for (int i = 0; i < noOfActivityChanges; i++) {
            xmlStream.startElement("ActivityChangeInfo", "ActivityChangeInfo", "ActivityChangeInfo", null);
            xmlStream.setXmlValues(getActivityChangeInfo(i).getAttributes(showDataAsStoredInDownload));
            xmlStream.endElement("ActivityChangeInfo", "ActivityChangeInfo", "ActivityChangeInfo");
        }
        xmlStream.endElement("VuActivityDailyData", "VuActivityDailyData", "VuActivityDailyData");
        xmlStream.startElement("VuPlaceWorkPeriodDailyData", "VuPlaceWorkPeriodDailyData",
                "VuPlaceWorkPeriodDailyData", null);
        xmlStream.setValueStart(Integer.toString(noOfPlaceRecords), STR_NO_OF_PLACE_RECORDS);
        xmlStream.setValueEnd("", STR_NO_OF_PLACE_RECORDS);
        for (int i = 0; i < noOfPlaceRecords; i++) {
            xmlStream.startElement("VuPlaceDailyWorkPeriodRecord", "VuPlaceDailyWorkPeriodRecord",
                    "VuPlaceDailyWorkPeriodRecord", null);
            xmlStream.setXmlValues(getVuPlaceDailyWorkPeriodRecord(i).getAttributes(showDataAsStoredInDownload));
            xmlStream.endElement("VuPlaceDailyWorkPeriodRecord", "VuPlaceDailyWorkPeriodRecord",
                    "VuPlaceDailyWorkPeriodRecord");
        }
        xmlStream.endElement("VuPlaceWorkPeriodDailyData", "VuPlaceWorkPeriodDailyData", "VuPlaceWorkPeriodDailyData");
        xmlStream.startElement("VuSpecificConditionData", "VuSpecificConditionData", "VuSpecificConditionData", null);
        xmlStream.setValueStart(Integer.toString(noOfSpecificConitionRecords), STR_NO_OF_SPECIFIC_CONDITION_RECORDS);
        xmlStream.setValueEnd("", STR_NO_OF_SPECIFIC_CONDITION_RECORDS);
        for (int i = 0; i < noOfSpecificConitionRecords; i++) {
            xmlStream.startElement("SpecificConditionRecord", "SpecificConditionRecord", "SpecificConditionRecord",
                    null);
            xmlStream.setXmlValues(getSpecificConditionRecord(i).getAttributes(showDataAsStoredInDownload));
            xmlStream.endElement("SpecificConditionRecord", "SpecificConditionRecord", "SpecificConditionRecord");
        }
        xmlStream.endElement("VuSpecificConditionData", "VuSpecificConditionData", "VuSpecificConditionData");
        // The signature is written straight to the stream as the last child, as in the other blocks.
        xmlStream.setValueStart(Convert.separateString(signature, 128)[0], STR_SIGNATURE);
        xmlStream.setValueEnd("", STR_SIGNATURE);

        xmlStream.endElement("", "", "Activity");
        if (header) {
            xmlStream.endDocument();
        }
        return xmlStream.getXmlString();
    }

    /**
     * Stores the value as given, without the midnight truncation parseData applies.
     */
    public void setTimeReal(final long timeReal) {
        this.timeReal = timeReal;
    }

    @Override
    public long getOdometerValueMidnight() {
        return odometerValueMidnight;
    }

    public void setOdometerValueMidnight(final long odometerValueMidnight) {
        this.odometerValueMidnight = odometerValueMidnight;
    }

    /**
     * Setting a count does not resize its array, and getXmlStream uses the count as the loop
     * bound.
     */
    public void setNoOfVuCardIWRecords(final int noOfVuCardIWRecords) {
        this.noOfVuCardIWRecords = noOfVuCardIWRecords;
    }

    public void setNoOfActivityChanges(final int noOfActivityChanges) {
        this.noOfActivityChanges = noOfActivityChanges;
    }

    public void setNoOfPlaceRecords(final int noOfPlaceRecords) {
        this.noOfPlaceRecords = noOfPlaceRecords;
    }

    public void setNoOfSpecificConitionRecords(final int noOfSpecificConitionRecords) {
        this.noOfSpecificConitionRecords = noOfSpecificConitionRecords;
    }

    /**
     * The array is stored by reference, so later changes by the caller show through the getters.
     */
    public void setVuCardIWRecords(final VuCardIWRecord[] vuCardIWRecords) {
        this.vuCardIWRecords = vuCardIWRecords;
    }

    public void setActivityChangeInfos(final ActivityChangeInfo[] activityChangeInfos) {
        this.activityChangeInfos = activityChangeInfos;
    }

    public void setVuPlaceDailyWorkPeriodRecords(final VuPlaceDailyWorkPeriodRecord[] vuPlaceDailyWorkPeriodRecords) {
        this.vuPlaceDailyWorkPeriodRecords = vuPlaceDailyWorkPeriodRecords;
    }

    public void setSpecificConditionRecords(final SpecificConditionRecord[] specificConditionRecords) {
        this.specificConditionRecords = specificConditionRecords;
    }

}
