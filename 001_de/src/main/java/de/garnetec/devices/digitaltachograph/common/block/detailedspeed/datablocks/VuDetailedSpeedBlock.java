/*
 * Holds one minute of detailed speed data. parseData decodes a 64-byte record into a start time
 * and 60 per-second speed values. getAttributes renders both as XML attributes, either as the raw
 * stored numbers or with the time formatted as a date. compareTo orders blocks by start time, so a
 * sorted collection of them runs in time order.
 */
package de.garnetec.devices.digitaltachograph.common.block.detailedspeed.datablocks;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.interfaces.VuDetailedSpeedBlockIf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;

public class VuDetailedSpeedBlock implements Comparable, VuDetailedSpeedBlockIf
{
	long speedBlockBeginDate = 0;
    /**
     * One entry per second of the minute. parseData and getSpeedStepsString both index 0 to 59, so
     * any array assigned here must have at least 60 entries.
     */
    int speedsPerSecond[] = new int[60];

    private static final String STR_SPEED_BLOCK_BEGIN_DATE = "SpeedBlockBeginDate";

    private static final String STR_SPEEDS_PER_SECOND = "SpeedsPerSecond";
    

    public VuDetailedSpeedBlock()
    {
        for(int i = 0; i < 60; i++)
        {
            speedsPerSecond[i] = 0;
        }
    }
    
    public int parseData(byte[] data, int start) throws ParsingException
    {
        // The record is a 4-byte start time followed by 60 one-byte speeds, which is 64 bytes from
        // start. For example, start 10 needs a data.length of at least 74.
        if (data == null || data.length < start+64)
            throw new ParsingException("DATASIZE_MISMATCH");

        speedBlockBeginDate = Convert.convertUnsignedByteArrayToLong(data, start, 4);

        for(int i = 0; i < 60; i++)
            speedsPerSecond[i] = Convert.convertUnsignedByteToInt(data[start+4+i]);

        // Returns the offset just past this record, so the caller can parse the next block from
        // there.
        return start + 64;
    }

    // Accessor Functions

    public long getSpeedBlockBeginDate()
    {
        return speedBlockBeginDate;
    }

    public void setSpeedBlockBeginDate(long speedBlockBeginDate)
    {
        this.speedBlockBeginDate = speedBlockBeginDate;
    }

    public int[] getSpeedsPerSecond()
    {
        return speedsPerSecond;
    }

    public void setSpeedsPerSecond(int[] speedsPerSecond)
    {
        // Keeps the caller's array itself rather than a copy, so later changes the caller makes to
        // that array show up here.
        this.speedsPerSecond = speedsPerSecond;
    }

    // XML Generator Function
    public Attributes getAttributes(boolean showDataAsStoredInDownload)
    {
        DateFormat sdf = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.MEDIUM);
        AttributesImplUtf attImpl = new AttributesImplUtf();

        // In raw mode the stored number is written as it is. Otherwise it is treated as seconds,
        // multiplied by 1000 for Date, and formatted with a short date and medium time in the
        // default locale and time zone.
        if (showDataAsStoredInDownload)
            attImpl.addAttribute(STR_SPEED_BLOCK_BEGIN_DATE, STR_SPEED_BLOCK_BEGIN_DATE, STR_SPEED_BLOCK_BEGIN_DATE,
                    "String", Long.toString(getSpeedBlockBeginDate()));
        else
            attImpl.addAttribute(STR_SPEED_BLOCK_BEGIN_DATE, STR_SPEED_BLOCK_BEGIN_DATE, STR_SPEED_BLOCK_BEGIN_DATE,
                    "String", sdf.format(new Date(getSpeedBlockBeginDate() * 1000)));
        attImpl.addAttribute(STR_SPEEDS_PER_SECOND, STR_SPEEDS_PER_SECOND, STR_SPEEDS_PER_SECOND, "String",
                getSpeedStepsString());
        return attImpl;
    }

    public String getSpeedStepsString()
    {
        String retVal = "";

        // The separator is blanked only at index 59, so there is no trailing semicolon. For
        // example, speeds 0, 5, ..., 40 give "0;5;...;40".
        String sepSign = ";";
        for(int i = 0; i < 60; i++)
        {
            if (i==59) sepSign="";
            retVal += Integer.toString(speedsPerSecond[i]) + sepSign;
        }
        return retVal;
    }

    /**
     * Compares start times only, so two blocks with the same start compare equal even when their
     * speeds differ. An argument that is not a VuDetailedSpeedBlock causes a ClassCastException.
     */
    public int compareTo(Object o)
    {
        int retVal = 0;
        VuDetailedSpeedBlock vuDetailedSpeedBlock = (VuDetailedSpeedBlock) o;
        if (speedBlockBeginDate < vuDetailedSpeedBlock.speedBlockBeginDate)
            retVal = -1;
        else if (speedBlockBeginDate > vuDetailedSpeedBlock.speedBlockBeginDate)
            retVal = 1;
        else
            retVal = 0;
        return retVal;
    }

}
