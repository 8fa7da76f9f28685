package de.garnetec.keytool.modules.breach.checking.common;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One infringement found by a breach check: the time (seconds, UTC) it is reported at, its code
 * (for example "D4" or "BR8"), title, short and long description from the infringement texts,
 * and for events and faults the period, the event/fault type and the card.
 *
 * The texts carry placeholders that the static format methods fill: %VALUE% (a count, or a
 * duration as hh:mm), %START% and %END% (date and time, UTC) and %1%, %2%, ... for further values.
 */
public class BreachItem implements Comparable {

    private int index = 0;
    private long timestamp;
    private long endTime;
    private String code;
    private String title;
    private String shortDescription;
    private String description;
    private int eventFaultType = 0;
    private String cardNumber = "";

    public BreachItem(long timestamp, String code, String title, String shortDescription, String description) {
        this.timestamp = timestamp;
        this.endTime = timestamp;
        this.code = code;
        this.title = title;
        this.shortDescription = shortDescription;
        this.description = description;
    }

    /** An event or fault of the vehicle unit from begin to end, recorded with a card. */
    public BreachItem(int index, long timestamp, long endTime, String code, String title, String shortDescription,
            String description, int eventFaultType, String cardNumber) {
        this(timestamp, code, title, shortDescription, description);
        this.index = index;
        this.endTime = endTime;
        this.eventFaultType = eventFaultType;
        this.cardNumber = cardNumber;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getStartTime() {
        return timestamp;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getCode() {
        return code;
    }

    /** The heading of the breach (its title text). */
    public String getDescription() {
        return title;
    }

    /** The short text with its values filled in. */
    public String getValueText() {
        return shortDescription;
    }

    /** The long text with its values filled in. */
    public String getDetailText() {
        return description;
    }

    /** The event or fault type (Annex 1B) of an event or fault of the vehicle unit, else 0. */
    public long getType() {
        return eventFaultType;
    }

    /** The card that was inserted when the event or fault happened. */
    public String getSourceName() {
        return cardNumber;
    }

    /** Replaces %START% and %END% in the texts by the item's times; dateOnly shows dates only. */
    public void formatDates(boolean dateOnly) {
        String start = dateOnly ? formatDate(timestamp) : formatDateTime(timestamp);
        String end = dateOnly ? formatDate(endTime) : formatDateTime(endTime);
        shortDescription = fill(fill(shortDescription, "%START%", start), "%END%", end);
        description = fill(fill(description, "%START%", start), "%END%", end);
    }

    public int getIndex() {
        return index;
    }

    /** By time, then code, then index and short text; items equal in all of these are one breach. */
    @Override
    public int compareTo(Object o) {
        BreachItem other = (BreachItem) o;
        int retVal = Long.compare(timestamp, other.timestamp);
        if (retVal == 0) {
            retVal = String.valueOf(code).compareTo(String.valueOf(other.code));
        }
        if (retVal == 0) {
            retVal = Integer.compare(index, other.index);
        }
        if (retVal == 0) {
            retVal = String.valueOf(shortDescription).compareTo(String.valueOf(other.shortDescription));
        }
        return retVal;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BreachItem && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return (int) timestamp ^ String.valueOf(code).hashCode();
    }

    @Override
    public String toString() {
        return code + " " + formatDateTime(timestamp) + " " + shortDescription;
    }

    /* text formatting ******************************************************/

    /**
     * Fills %VALUE% with the count, %START%/%END% with the times (seconds) and %1% to %3%.
     */
    public static String formatText(String text, long value, long start, long end, String p1, String p2, String p3) {
        return formatTextWithFlag(text, value, start, end, p1, p2, p3, false);
    }

    /**
     * As formatText; with isDuration the value is a duration in seconds, shown as hh:mm.
     */
    public static String formatTextWithFlag(String text, long value, long start, long end, String p1, String p2,
            String p3, boolean isDuration) {
        String retVal = fill(text, "%VALUE%", isDuration ? formatDuration(value) : Long.toString(value));
        retVal = fill(retVal, "%START%", formatDateTime(start));
        retVal = fill(retVal, "%END%", formatDateTime(end));
        return fillNumbered(retVal, new String[] { p1, p2, p3 });
    }

    /**
     * The text of a calibration with its old and new values: %1% to %10% in the order given.
     */
    public static String formatCalibrationText(String text, int value, long start, long end, String p1, String p2,
            String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, boolean isDuration) {
        String retVal = formatTextWithFlag(text, value, start, end, null, null, null, isDuration);
        return fillNumbered(retVal, new String[] { p1, p2, p3, p4, p5, p6, p7, p8, p9, p10 });
    }

    /**
     * Fills %DURATION% (hh:mm) and the times %T1% to %T4% (seconds); with dateOnly the times are
     * shown as dates.
     */
    public static String replaceTimePlaceholders(String text, long duration, long t1, long t2, long t3, long t4,
            boolean dateOnly) {
        String retVal = fill(text, "%DURATION%", formatDuration(duration));
        long[] times = { t1, t2, t3, t4 };
        for (int i = 0; i < times.length; i++) {
            retVal = fill(retVal, "%T" + (i + 1) + "%", dateOnly ? formatDate(times[i]) : formatDateTime(times[i]));
        }
        return retVal;
    }

    private static String fillNumbered(String text, String[] values) {
        String retVal = text;
        for (int i = values.length - 1; i >= 0; i--) {
            if (values[i] != null) {
                retVal = fill(retVal, "%" + (i + 1) + "%", values[i]);
            }
        }
        return retVal;
    }

    private static String fill(String text, String placeholder, String value) {
        return text == null ? "" : text.replace(placeholder, value == null ? "" : value);
    }

    /** Seconds as hh:mm, e.g. 30600 as "08:30". */
    public static String formatDuration(long seconds) {
        DecimalFormat nf = new DecimalFormat("00");
        return nf.format(seconds / 3600) + ":" + nf.format((seconds % 3600) / 60);
    }

    private static String formatDateTime(long seconds) {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000L));
    }

    private static String formatDate(long seconds) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000L));
    }
}
