/*
 * Decodes an events-and-faults download block and writes it out as XML. parseData walks the bytes
 * with a state machine whose state numbers index the dataLen table. The layout is a SID byte and a
 * TREP byte, then groups that each hold a one-byte count followed by that many fixed-size records,
 * with three overspeed control values between the event and overspeeding groups, and a 128-byte
 * signature at the end. The decoded counts, records and times fill the fields that getXmlStream
 * and the getters read later. Until parseData succeeds, those give zero counts and empty arrays.
 */
package de.garnetec.devices.digitaltachograph.common.block.eventsandfaults;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecord;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecord;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecord;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuTimeAdjustmentRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventsAndFaultsBlock extends CommonBlockData
{

    private static final int MIN_EXPECTED_DATASIZE = 141;
    private static final int SID = 0x76;
    private static final int TREP = 0x03;

    private static final int ID_NO_OF_VU_FAULTS = 2;
    private static final int ID_VU_FAULTS = 3;
    private static final int ID_NO_OF_VU_EVENTS = 4;
    private static final int ID_VU_EVENTS = 5;
    private static final int ID_LAST_OVERSPEED_CONTROL_TIME = 6;
    private static final int ID_FIRST_OVERSPEED_SINCE = 7;
    private static final int ID_NUMBER_OF_OVERSPEED_SINCE = 8;
    private static final int ID_NO_OF_VU_OVERSPEEDING_EVENTS = 9;
    private static final int ID_FU_OVERSPEEDING_EVENTS = 10;
    private static final int ID_NO_OF_VU_TIME_ADJ = 11;
    private static final int ID_VU_TIME_ADJ = 12;
    private static final int ID_SIGNATURE = 13;
    private static final int ID_END = 14;

    private static final String STR_SIGNATURE = "Signature";

    /**
     * Bytes per state, indexed by state number. Counts take 1 byte, one fault record 82, one event
     * record 83, one overspeeding record 31, one time adjustment record 98, and the signature 128.
     * The final 0 for ID_END lets a pass add nothing to position.
     */
    private static final int[] dataLen =
    { 1, 1, 1, 82, 1, 83, 4, 4, 1, 1, 31, 1, 98, 128, 0 };

    // Blockparts
    private int noOfVuFaults = 0;
    private int noOfVuEvents = 0;
    private long lastOverspeedControlTime = 0;
    private long firstOverspeedSince = 0;
    private int numberofOverspeedSince = 0;
    private int noOfVuOverspeedingEvents = 0;
    private int noOfVuTimeAdjRecords = 0;

    private VuFaultRecord[] vuFaultRecords;
    private VuEventRecord[] vuEventRecords;
    private VuOverSpeedingEventRecord[] vuOverspeedingEventRecords;
    private VuTimeAdjustmentRecord[] vuTimeAdjustmentRecords;

    public int parseData(byte[] data, int start) throws ParsingException
    {
        // state is the field to read next. oldState picks the length added to position after each
        // pass. stateLoops holds the records still to read in the current group; it starts at 1 so
        // the size check covers exactly one field during the header states.
        int state = 0;
        int oldState = state;
        int position = start;
        int retVal = 0;
        int i = 0;
        int stateLoops = 1;
        // Cleared before anything else and set again only at the very end, so any exception leaves
        // the block marked unparsed.
        dataParsed = false;

        // This compares the whole array length with the minimum. The per-field check inside the
        // loop catches data that ends partway through.
        if (data == null || data.length < MIN_EXPECTED_DATASIZE)
            throw new ParsingException("DATASIZE_MISMATCH");

        // each pass advances by the field length of the state just handled
        for (; state != ID_END && position < data.length; position += dataLen[oldState])
        {
            oldState = state;
            // Before each field, checks that every remaining record of the current group still
            // fits. For example, at state 3 with 2 fault records left, position + 164 must not
            // exceed data.length. Math.max holds the check to one field when stateLoops has
            // dropped to 0 after a group.
            if (position + Math.max(stateLoops, 1) * dataLen[state] > data.length)
                throw new ParsingException("DATASIZE_MISMATCH");

            switch (state)
            {
            case 0:
                // The first byte must equal SID 0x76 and the next must equal TREP 0x03, or parsing
                // stops with an exception.
                if (data[position] != SID)
                    throw new ParsingException("WRONG_SID_FOR_EVENTS_AND_FAULTS_BLOCK");
                else
                    state = 1;
                break;
            case 1:
                if (data[position] != TREP)
                    throw new ParsingException("WRONG_TREP_FOR_EVENTS_AND_FAULTS_BLOCK");
                else
                    state = 2;
                break;
            case 2:
                // The unsigned count byte, 0 to 255, sizes the array that state 3 fills.
                stateLoops = Convert.convertUnsignedByteArrayToInt(data, position, 1);
                noOfVuFaults = stateLoops;
                vuFaultRecords = new VuFaultRecord[noOfVuFaults];
                state = 3;
                break;
            case 3:
                if (stateLoops != 0)
                {
                    // The array index counts up from 0 while stateLoops counts down: with 3
                    // faults, the passes fill indexes 0, 1 and 2. Position then moves on by the
                    // fixed 82 bytes from dataLen.
                    vuFaultRecords[(noOfVuFaults - stateLoops)] = new VuFaultRecord();
                    i = vuFaultRecords[(noOfVuFaults - stateLoops)].parseData(data, position);
                    stateLoops--;
                }
                else
                {
                    // With a count of 0, no record is read. Pointing oldState at ID_END makes this
                    // pass add 0 to position, and the check below moves straight on. For example,
                    // 0 faults read at start+2 leaves state 4 to read its count at start+3.
                    oldState = ID_END;
                }
                // The group ends after its last record, so the next pass reads the following count
                // from the byte right after that record.
                if (stateLoops == 0)
                {
                    state = 4;
                }

                break;
            case 4:
                stateLoops = Convert.convertUnsignedByteArrayToInt(data, position, 1);
                noOfVuEvents = stateLoops;
                vuEventRecords = new VuEventRecord[noOfVuEvents];
                state = 5;
                break;
            case 5:
                if (stateLoops != 0)
                {
                    vuEventRecords[(noOfVuEvents - stateLoops)] = new VuEventRecord();
                    i = vuEventRecords[(noOfVuEvents - stateLoops)].parseData(data, position);
                    stateLoops--;
                }
                else
                {
                    // Same zero-count handling as for faults: no bytes are consumed and parsing
                    // moves on to the overspeed control time.
                    oldState = ID_END;
                }
                if (stateLoops == 0)
                {
                    state = 6;
                }
                break;
            case 6:
                // The 4-byte unsigned value is kept as read. getXmlStream treats it as seconds
                // when it formats a date.
                lastOverspeedControlTime = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                state = 7;
                break;
            case 7:
                firstOverspeedSince = Convert.convertUnsignedByteArrayToLong(data, position, dataLen[state]);
                state = 8;
                break;
            case 8:
                numberofOverspeedSince = Convert.convertUnsignedByteArrayToInt(data, position, dataLen[state]);
                state = 9;
                break;
            case 9:
                stateLoops = Convert.convertUnsignedByteArrayToInt(data, position, 1);
                noOfVuOverspeedingEvents = stateLoops;
                vuOverspeedingEventRecords = new VuOverSpeedingEventRecord[noOfVuOverspeedingEvents];
                state = 10;
                break;
            case 10:
                if (stateLoops != 0)
                {
                    vuOverspeedingEventRecords[(noOfVuOverspeedingEvents - stateLoops)] = new VuOverSpeedingEventRecord();
                    i = vuOverspeedingEventRecords[(noOfVuOverspeedingEvents - stateLoops)].parseData(data,
                            position);
                    stateLoops--;
                }
                else
                {
                    // A zero overspeeding count consumes no bytes and moves on to the time
                    // adjustment count.
                    oldState = ID_END;
                }
                if (stateLoops == 0)
                {
                    state = 11;
                }
                break;
            case 11:
                stateLoops = Convert.convertUnsignedByteArrayToInt(data, position, 1);
                noOfVuTimeAdjRecords = stateLoops;
                vuTimeAdjustmentRecords = new VuTimeAdjustmentRecord[noOfVuTimeAdjRecords];
                // The array is allocated first, then a count above 6 is rejected with a
                // ParsingException.
                checkBoundaries(ID_NO_OF_VU_TIME_ADJ, stateLoops);
                state = 12;
                break;
            case 12:
                if (stateLoops != 0)
                {
                    vuTimeAdjustmentRecords[(noOfVuTimeAdjRecords - stateLoops)] = new VuTimeAdjustmentRecord();
                    i = vuTimeAdjustmentRecords[(noOfVuTimeAdjRecords - stateLoops)].parseData(data, position);
                    stateLoops--;
                }
                else
                {
                    oldState = ID_END;
                }
                if (stateLoops == 0)
                {
                    state = 13;
                }
                break;
            case 13:
                // Copies the 128 signature bytes into the inherited signature buffer, which must
                // hold at least that many bytes.
                System.arraycopy(data, position, signature, 0, dataLen[ID_SIGNATURE]);
                // Reaching ID_END stops the loop after position has moved past the signature.
                state = 14;
                break;
            default:
                break;
            }
        }

        // Getting here without reaching ID_END means position reached the end of data before the
        // signature was read.
        if (state != ID_END)
            throw new ParsingException("DATASIZE_MISMATCH");

        // Keeps a copy of exactly the bytes consumed, from start through the signature. Position
        // is returned so the caller can continue after this block.
        blockData = new byte[position - start];
        System.arraycopy(data, start, blockData, 0, position - start);
        dataParsed = true;
        return position;

    }

    /**
     * Only the time adjustment count has a range, 0 to 6; any other id passes without a check.
     */
    private void checkBoundaries(int valueId, long value) throws ParsingException
    {
        if (valueId == ID_NO_OF_VU_TIME_ADJ)
            if (value < 0 || value > 6)
                throw new ParsingException("VALUE_NOOFVUTIMEADJ_OUT_OF_RANGE");
    }

    /**
     * Writes the sections in download order: faults, events, overspeed control data, overspeeding
     * events, time adjustments, then the signature. With header false, no document start or end is
     * written and only the EventsAndFaults element is produced.
     */
    public String getXmlStream(boolean header, boolean showDataAsStoredInDownload)
    {
        XmlStream xmlStream = new XmlStream();
        if (header)
        {
            xmlStream.setDTDPath("", "EventsAndFaults", null);
            xmlStream.startDocument();
        }

        xmlStream.startElement("EventsAndFaults", "EventsAndFaults", "EventsAndFaults", null);
        xmlStream.startElement("VuFaultData", "VuFaultData", "VuFaultData", null);
        xmlStream.setValueStart(Integer.toString(noOfVuFaults), "NoOfVuFaults");
        xmlStream.setValueEnd("", "NoOfVuFaults");

        // The loops run on the parsed counts, so before parseData they write only zero counts and
        // no records.
        for (int i = 0; i < noOfVuFaults; i++)
        {
            xmlStream.startElement("VuFaultRecord", "VuFaultRecord", "VuFaultRecord", null);
            xmlStream.setXmlValues(vuFaultRecords[i].getAttributes(showDataAsStoredInDownload));
            xmlStream.endElement("VuFaultRecord", "VuFaultRecord", "VuFaultRecord");
        }
        xmlStream.endElement("VuFaultData", "VuFaultData", "VuFaultData");

        xmlStream.startElement("VuEventData", "VuEventData", "VuEventData", null);
        xmlStream.setValueStart(Integer.toString(noOfVuEvents), "NoOfVuEvents");
        xmlStream.setValueEnd("", "NoOfVuEvents");

        for (int i = 0; i < noOfVuEvents; i++)
        {
            xmlStream.startElement("VuEventRecord", "VuEventRecord", "VuEventRecord", null);
            xmlStream.setXmlValues(vuEventRecords[i].getAttributes(showDataAsStoredInDownload));
            xmlStream.endElement("VuEventRecord", "VuEventRecord", "VuEventRecord");
        }
        xmlStream.endElement("VuEventData", "VuEventData", "VuEventData");

        DateFormat sdf = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        AttributesImplUtf attImpl = new AttributesImplUtf();

        // Raw mode writes the stored second counts. Otherwise each is multiplied by 1000 and
        // formatted as a short date and medium time in the default locale, so a value of 0 shows
        // the start of 1970 in the local time zone.
        if (showDataAsStoredInDownload)
        {
            attImpl.addAttribute("LastOverspeedControlTime", "LastOverspeedControlTime", "LastOverspeedControlTime",
                    "String", Long.toString(lastOverspeedControlTime));
            attImpl.addAttribute("FirstOverspeedSince", "FirstOverspeedSince", "FirstOverspeedSince", "String",
                    Long.toString(firstOverspeedSince));
        }
        else
        {
            attImpl.addAttribute("LastOverspeedControlTime", "LastOverspeedControlTime", "LastOverspeedControlTime",
                    "String", sdf.format(new Date(lastOverspeedControlTime * 1000)));
            attImpl.addAttribute("FirstOverspeedSince", "FirstOverspeedSince", "FirstOverspeedSince", "String",
                    sdf.format(new Date(firstOverspeedSince * 1000)));
        }
        // The overspeed count is written as a plain number in both modes.
        attImpl.addAttribute("NumberOfOverSpeedSince", "NumberOfOverSpeedSince", "NumberOfOverSpeedSince",
                "String", Integer.toString(numberofOverspeedSince));
        xmlStream.startElement("VuOverspeedingControlData", "VuOverspeedingControlData", "VuOverspeedingControlData",
                null);
        xmlStream.setXmlValues(attImpl);
        xmlStream.endElement("VuOverspeedingControlData", "VuOverspeedingControlData", "VuOverspeedingControlData");

        xmlStream.startElement("VuOverSpeedingEventData", "VuOverSpeedingEventData", "VuOverSpeedingEventData", null);
        xmlStream.setValueStart(Integer.toString(noOfVuOverspeedingEvents), "NoOfVuOverspeedingEvents");
        xmlStream.setValueEnd("", "NoOfVuOverspeedingEvents");
        for (int i = 0; i < noOfVuOverspeedingEvents; i++)
        {
            xmlStream.startElement("VuOverspeedingEventRecord", "VuOverspeedingEventRecord",
                    "VuOverspeedingEventRecord", null);
            xmlStream.setXmlValues(vuOverspeedingEventRecords[i].getAttributes(showDataAsStoredInDownload));
            xmlStream.endElement("VuOverspeedingEventRecord", "VuOverspeedingEventRecord",
                    "VuOverspeedingEventRecord");
        }
        xmlStream.endElement("VuOverSpeedingEventData", "VuOverSpeedingEventData", "VuOverSpeedingEventData");

        xmlStream.startElement("VuTimeAdjustmentData", "VuTimeAdjustmentData", "VuTimeAdjustmentData", null);
        xmlStream.setValueStart(Integer.toString(noOfVuTimeAdjRecords), "NoOfVuTimeAdjRecords");
        xmlStream.setValueEnd("", "NoOfVuTimeAdjRecords");
        for (int i = 0; i < noOfVuTimeAdjRecords; i++)
        {
            xmlStream.startElement("VuTimeAdjustmentRecord", "VuTimeAdjustmentRecord",
                    "VuTimeAdjustmentRecord", null);
            xmlStream.setXmlValues(vuTimeAdjustmentRecords[i].getAttributes(showDataAsStoredInDownload));
            xmlStream.endElement("VuTimeAdjustmentRecord", "VuTimeAdjustmentRecord",
                    "VuTimeAdjustmentRecord");
        }
        xmlStream.endElement("VuTimeAdjustmentData", "VuTimeAdjustmentData", "VuTimeAdjustmentData");

        // Only the first element of the array returned by separateString is written as the
        // signature value.
        xmlStream.setValueStart(Convert.separateString(signature, 194)[0], STR_SIGNATURE);
        xmlStream.setValueEnd("", STR_SIGNATURE);
        xmlStream.endElement("EventsAndFaults", "EventsAndFaults", "EventsAndFaults");

        if (header)
        {
            xmlStream.endDocument();
        }

        return xmlStream.getXmlString();
    }

    // Getter Methods

    public VuFaultRecord[] getVuFaultRecords()
    {
        // Returns the parsed array itself, or a new empty array while parseData has not yet
        // reached this group. Callers therefore never receive null.
        VuFaultRecord[] retVal;
        if (vuFaultRecords != null)
            retVal = vuFaultRecords;
        else
            retVal = new VuFaultRecord[0];
        return retVal;
    }

    public VuEventRecord[] getVuEventRecords()
    {
        // Same fallback as for faults: an empty array stands in before the event count has been
        // parsed.
        VuEventRecord[] retVal;
        if (vuEventRecords != null)
            retVal = vuEventRecords;
        else
            retVal = new VuEventRecord[0];
        return retVal;
    }

    public VuOverSpeedingEventRecord[] getVuOverSpeedingEventRecords()
    {
        VuOverSpeedingEventRecord[] retVal;
        if (vuOverspeedingEventRecords != null)
            retVal = vuOverspeedingEventRecords;
        else
            retVal = new VuOverSpeedingEventRecord[0];
        return retVal;
    }

    public VuTimeAdjustmentRecord[] getVuTimeAdjustmentRecords()
    {
        VuTimeAdjustmentRecord[] retVal;
        if (vuTimeAdjustmentRecords != null)
            retVal = vuTimeAdjustmentRecords;
        else
            retVal = new VuTimeAdjustmentRecord[0];
        return retVal;
    }

    public long getLastOverspeedControlTime()
    {
        // The value is in seconds as read from the block, and 0 until parseData has reached it.
        return lastOverspeedControlTime;
    }

    public long getFirstOverspeedSince()
    {
        return firstOverspeedSince;
    }

    public int getNumberOfOverspeedSince()
    {
        // The one-byte count as read, 0 to 255, or 0 before parsing.
        return numberofOverspeedSince;
    }

}
