/*
 * Reads and writes date fields, turning each date tag into a Date, Timestamp or Calendar of the
 * handled type. readAndAdjust converts a tag to millis, or to seconds with nanos, and then
 * createDate or createDateTime builds the object. A codeSize of -35 selects Calendar. Other
 * instances come from a trackable sys type, which resolveSysType creates on first use and caches
 * together with its class in javaType.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OWriter;
import com.fenvedex.spi.TrackableSysType;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public final class DateTypeHandler extends BaseTypeHandler {

    private TrackableSysType sysType;

    public DateTypeHandler(int codeSize, Class type, TypeManager manager) {
        super(codeSize, type);
        this.manager = manager;
        binding = new TypeBinding<>(type, this);
    }

    @Override
    public final void writeStrictly(Object instance, OWriter output) {
        if (instance instanceof Calendar) {
            // A Calendar is written as the Date it holds.
            instance = ((Calendar) instance).getTime();
        }
        output.writeDate((Date) instance);
    }

    @Override
    public final Object readAndAdjust(OReader input) {
        int code = input.readTag();
        switch (code) {

            case 73:
                // Day counts (tags 73 and 74) are shifted through SystemInfo.toUtcTime, while
                // second and millisecond tags are used as they are.
                return createDate(SystemInfo.toUtcTime(86400000L * input.readShort()));
            case 74:
                return createDate(SystemInfo.toUtcTime(86400000L * input.readInt()));
            case 75:
                return createDate(1000L * input.readInt());
            case 76:
                return createDate(1000L * input.readLong());
            case 77:
                return createDate(input.readLong16());
            case 78:
            case 80:
                return createDate(input.readLong());
            case 79:
                long m = input.readLong();
                int nanos = (int) (m % 10000000) * 100; // m / 1e7 = seconds, the rest is in 100-nanosecond units
                return createDateTime(m / 10000000, nanos);

            case 81:
                // Tag 81 holds a three-byte value in units of 10 ms, so 255 means 2550 ms.
                return createDate(SystemInfo.toUtcTime(10 * input.readInt24()));
            case 82:
                return createDateTime(input.readLong(), input.readInt());

            // other numbers
            default:
                // An unknown tag is skipped so the reader stays aligned, then marked as a failure
                // and replaced by a default instance.
                ValueUtil.skipValue(code, input);
                input.addFailurePoint();
                return newInstance();
        }
    }

    private Object createDate(long millis) {
        if (codeSize == -35) {  // as Calendar
            return createCalendar(millis);
        }
        Date date = (Date) resolveSysType().__odbNewInstance();
        date.setTime(millis);
        return date;
    }

    private Object createDateTime(long s, int nanos) {
        long millis = s * 1000L + nanos / 1000000;
        if (codeSize == -35) {
            return createCalendar(millis);
        }
        TrackableSysType date = resolveSysType().__odbNewInstance();
        // A Timestamp takes whole seconds and then the exact nanos; any other Date keeps only
        // millis, so nanos 1500000 becomes 1 ms.
        if (date instanceof Timestamp) {
            Timestamp t = (Timestamp) date;
            t.setTime(s * 1000L);
            t.setNanos(nanos);
            return t;
        } else {
            Date d = (Date) date;
            d.setTime(millis);
            return d;
        }
    }

    private Object createCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every calendar field before the time is set.
        calendar.clear();
        calendar.setTime(new Date(millis));
        return calendar;
    }

    @Override
    public Object newInstance() {
        if (codeSize == -35) {
            Calendar c = Calendar.getInstance();
            c.clear();
            return c;
        }
        return resolveSysType().__odbNewInstance();
    }

    private TrackableSysType resolveSysType() {
        // A Calendar never uses a sys type, so sysType stays null for codeSize -35.
        if (sysType == null && codeSize != -35) {
            sysType = manager.newTrackableInstance(type);
            javaType = sysType.getClass();
        }
        return sysType;
    }

    @Override
    public boolean checkFirstByte(int code) {
        // Accepts the null tag 0 and the date tags 73 to 82.
        return code == 0 || code >= 73 && code <= 82;
    }
}
