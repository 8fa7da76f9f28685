/*
 * Holds a point in time as whole seconds plus a non-negative nanosecond part. It converts that
 * time to java.util.Date, java.sql.Time, java.sql.Date, Timestamp and Calendar, to a tagged binary
 * form, and to ordered comparisons. Two flags choose the written form: day-based values are
 * written as day counts, compact values as a 24-bit count of 10 ms units, and the rest go through
 * writeTimestamp, which picks the shortest tag that keeps the precision. compareEncoded reads the
 * same tags 73 to 82 back and turns each into seconds and nanos before comparing, so write and
 * compareEncoded must stay in step.
 */
package com.fenvedex.core;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

// -30: java.util.Date/Time/Timestamp
public class DateTimeValue extends Value {
    final long seconds;
    final int nanos;
    /**
     * When true, write emits a day count and toObject passes the time through
     * SystemInfo.toUtcTime.
     */
    final boolean dayBased;
    /**
     * When true, write emits tag 81 with 10 ms precision, so any nanos are dropped on output.
     */
    final boolean compact;

    /** Day-Based Date-Time Value */
    public DateTimeValue(int days) {
        // Stores days as seconds; 2 days gives 172800000 / 1000 = 172800 seconds, and write
        // divides back to the same day count.
        this.seconds = (days * 86400000L) / 1000L;
        this.nanos = 0;
        this.dayBased = true;
        this.compact = false;
    }

    public DateTimeValue(long millis, Time utcTime) {
        this.seconds = millis / 1000L;
        this.nanos = 0;
        this.dayBased = false;
        this.compact = true;
    }

    public DateTimeValue(long seconds, int nanos) {
        // Keeps nanos in 0..999999999 by borrowing a second; for millis -1500 the delegating
        // constructor passes seconds -1 and nanos -500000000, which become seconds -2 and nanos
        // 500000000.
        if (nanos >= 0) {
            this.seconds = seconds;
            this.nanos = nanos;
        } else {
            this.seconds = seconds - 1;
            this.nanos = nanos + 1000000000;
        }
        this.dayBased = false;
        this.compact = false;
    }

    public DateTimeValue(long millis) {
        this(millis / 1000L, (int) ((millis % 1000L) * 1000000L));
    }

    public DateTimeValue(Date date) {
        this(date.getTime());
    }

    @Override
    public int getRank() {
        return -30;
    }

    @Override
    public Object toObject() {
        // Day-based and compact values are shifted through SystemInfo.toUtcTime; plain timestamps
        // keep their millis as they are.
        return toDate(seconds, nanos, dayBased || compact);
    }

    @Override
    public Object toObject(Class type) {
        if (type == Timestamp.class) {
            // The Timestamp gets whole seconds first, then setNanos replaces the fraction so
            // sub-millisecond precision survives.
            Timestamp t = new Timestamp(seconds * 1000L);
            t.setNanos(nanos);
            return t;
        }

        // Cast to  Time/Date/Calendar - read millis
        long millis = toMillis();
        if (type == Time.class) {
            return new Time(SystemInfo.toUtcTime(millis));
        } else if (type == java.sql.Date.class) {
            return new java.sql.Date(SystemInfo.toUtcTime(millis));
        } else if (type == Calendar.class) {
            Calendar c = Calendar.getInstance();
            c.setTime(new java.sql.Date(millis));
            return c;
        } else {
            return toObject();
        }
    }

    public static Date toDate(long seconds, int nanos, boolean asis) {
        return toDate(toMillis(seconds, nanos), asis);
    }

    /**
     * Creates a Date from given milliseconds.
     * 
     * @param millis milliseconds
     * @param adjust true to pass the milliseconds through SystemInfo.toUtcTime first
     * @return Date
     */
    public static Date toDate(long millis, boolean adjust) {
        if (adjust) {
            millis = SystemInfo.toUtcTime(millis);
        }
        return new Date(millis);
    }

    @Override
    public Object toTimestamp() {
        // Applies only when the nanos are not a whole number of millis; nanos 1500000 is 1.5 ms
        // and needs a Timestamp, while 2000000 fits a Date.
        if (nanos % 1000000 != 0) {
            // Sub-millisecond precision requires a Timestamp
            Timestamp t = new Timestamp(seconds * 1000L);
            t.setNanos(nanos);
            return t;
        }
        return toObject();
    }

    // CODE

    @Override
    public final int getTypeCode() {
        return 28;
    }

    // TO LONG

    private long toMillis() {
        return toMillis(seconds, nanos);
    }

    private static long toMillis(long seconds, int nanos) {
        return seconds * 1000L + (nanos / 1000000);
    }

    // WRITE

    @Override
    public void write(ByteWriter writer) {
        if (dayBased) {
            writeDays((int) ((1000L * seconds) / 86400000L), writer);

        } else if (compact) {
            writeCompact(1000L * seconds, writer);

        } else {
            writeTimestamp(seconds, nanos, writer);
        }
    }

    public static void writeDays(int days, ByteWriter writer) {
        // Uses tag 73 with a short when the day count fits 16 bits (20000 does), otherwise tag 74
        // with an int (40000 does not).
        if (days == (short) days) {
            writer.writeByte(73);
            writer.writeShort(days);
        } else {
            writer.writeByte(74);
            writer.writeInt(days);
        }
    }

    public static void writeCompact(long millis, ByteWriter writer) {
        // Packs tag 0x51 in the low byte and millis / 10 in the upper 24 bits of one int; for 2550
        // ms that is 0x51 | 255 << 8.
        writer.writeInt(0x51 | (int) (millis / 10L) << 8);
    }

    public static void writeMillis(long millis, ByteWriter writer) {
        writeTimestamp(millis / 1000L, (int) (millis % 1000L) * 1000000, writer);
    }

    public static void writeTimestamp(long s, int nanos, ByteWriter writer) {
        // For whole seconds, writes tag 75 with an int count when the count fits an int, otherwise
        // tag 78 with the count scaled to millis.
        if (nanos == 0) { // Normalized date

            if (s == (int) s) {
                writer.writeByte(75);
                writer.writeInt((int) s);
            } else {
                writer.writeByte(78);
                writer.writeLong(s * 1000);
            }

        } else if (nanos % 1000000 == 0) { // Millis count (seconds and milliseconds)
            long millis = toMillis(s, nanos);
            // Shifting left and then arithmetically right by 16 keeps the value only when it fits
            // in 48 signed bits.
            if ((millis << 16) >> 16 == millis) { // in the range (-2^47, 2^47)
                writer.writeByte(77);
                writer.writeLong16(millis);
            } else {
                writer.writeByte(78);
                writer.writeLong(millis);
            }

        } else if (nanos % 100 == 0 && (s * 10000000L) / 10000000L == s) { // count of 100-nanosecond units
            long code = s * 10000000L + (nanos / 100);
            writer.writeByte(79);
            writer.writeLong(code);

        } else { // Duration
            writer.writeByte(82);
            writer.writeLong(s);
            writer.writeInt(nanos);
        }
    }

    // COMPARE

    @Override
    public final int compareTo(Object dtv) {
        if (dtv instanceof DateTimeValue) {
            long v = seconds - ((DateTimeValue) dtv).seconds;
            if (v != 0) {
                return v > 0 ? 1 : -1;
            }
            return nanos - ((DateTimeValue) dtv).nanos;

        } else {
            Value that = ((Value) dtv);
            // A value of rank above -30 makes this one compare greater; any other value compares
            // itself against this, and the sign is flipped.
            if (that.getRank() > -30) {
                return 1;
            } else {
                return -that.compareTo(this);
            }
        }
    }

    @Override
    public int compareEncoded(ByteReader byr, boolean isFirst) {
        int code = byr.readTag();
        switch (code) {

            // Nulls
            case 0:
                // A null tag gives Integer.MIN_VALUE for the first operand and 1 otherwise.
                return isFirst ? Integer.MIN_VALUE : 1;

            // DAYS
            case 73:
                // Tags 73 and 74 carry days, 75 and 76 carry seconds, and 77, 78 and 80 carry
                // millis; each is converted to millis before comparing.
                return compareTo(86400000L * byr.readShort());
            case 74:
                return compareTo(86400000L * byr.readInt());

            case 75:
                return compareTo(1000L * byr.readInt());
            case 76:
                return compareTo(1000L * byr.readLong());
            case 77:
                return compareTo(byr.readLong16());
            case 78:
            case 80:
                return compareTo(byr.readLong());
            case 79:
                long m = byr.readLong();
                int nanos = ((int) (m % 10000000)) * 100; // m / 1e7 = seconds, the rest is in 100-nanosecond units
                return compareTo(m / 10000000, nanos);

            case 81:
                // Tag 81 is a 24-bit count of 10 ms units, matching writeCompact.
                return compareTo(10L * byr.readInt24());

            case 82:
                // Tag 82 holds the raw seconds and nanos written by the last branch of
                // writeTimestamp.
                return compareTo(byr.readLong(), byr.readInt());

            // Other
            default:
                return compareTo(ValueUtil.readValue(code, byr));
        }
    }

    private int compareTo(long millis) {
        return compareTo(millis / 1000L, (int) ((millis % 1000L) * 1000000L));
    }

    private int compareTo(long s, int nanos) {
        long v = seconds - s;
        if (v != 0) {
            return (v > 0) ? 1 : -1;
        }

        int nanosV = this.nanos - nanos;
        return (nanosV > 0) ? 1 : (nanosV < 0) ? -1 : 0;
    }

    // HASH

    @Override
    public final int hashCode() {
        // Only the seconds feed the hash, so values that differ only in nanos share a hash.
        return (int) seconds;
    }

    // UTILITIES

    public static Value ofDays(long m) {
        // floorDiv rounds toward negative infinity, so -1 ms gives day -1 rather than day 0.
        int value = (int) Math.floorDiv(m, 86400000L); // Trim time-of-day to get only the number of days
        return new DateTimeValue(value);
    }

    /**
     * @return the given millis truncated to whole days <code>(days * 86400000)</code>
     */
    public static long truncateToDay(long mAsISO) {
        long days = Math.floorDiv(mAsISO, 86400000L);
        // For 90000000 ms this is day 1, so the result is 86400000.
        return days * 86400000;
    }

    public static Value ofTime(long m) {
        return new DateTimeValue(timeOfDayMillis(m), null);
    }

    /**
     * @return time-of-day in millis, truncated to whole seconds
     */
    public static long timeOfDayMillis(long mAsISO) {
        // For 90061500 ms the remainder is 3661500, which truncates to 3661000.
        return (mAsISO % 86400000L) / 1000L * 1000L;
    }

    @Override
    public String toString() {
        // Here only day-based values pass through SystemInfo.toUtcTime before formatting.
        return SystemInfo.formatDate(toDate(seconds, nanos, dayBased));
    }

}
