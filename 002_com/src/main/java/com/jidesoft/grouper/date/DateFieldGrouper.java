/*
 * Base for groupers that reduce a date value to one Calendar field number. It accepts Date, Long
 * milliseconds or Calendar, subclasses choose the field, and the reported group type is int.
 */
package com.jidesoft.grouper.date;

import com.jidesoft.grouper.AbstractGrouper;

import java.util.Calendar;
import java.util.Date;

/**
 * This grouper groups dates based on different values of the date.
 * Supported types are Date, Long, Calendar.
 */
public abstract class DateFieldGrouper extends AbstractGrouper {
    /**
     * One static Calendar, in the default zone and locale, is reset by extractField for Date and
     * Long inputs.
     */
    protected static Calendar calendar = Calendar.getInstance();

    /**
     * A Calendar argument is read directly without touching the shared one. For example, a Long of
     * 0 with YEAR in a UTC default zone gives 1970. Null returns null, and other types throw
     * IllegalArgumentException.
     */
    public static Object extractField(Object object, int field) {
        int value;
        if (object instanceof Date) {
            calendar.setTime((Date) object);
            value = calendar.get(field);
        }
        else if (object instanceof Long) {
            calendar.setTime(new Date(((Long) object).longValue()));
            value = calendar.get(field);
        }
        else if (object instanceof Calendar) {
            value = ((Calendar) object).get(field);
        }
        else if (object == null) {
            return null;
        }
        else {
            throw new IllegalArgumentException("Type incompatible");
        }

        return value;
    }

    /**
     * {@inheritDoc}
     */
    public Class getType() {
        return Integer.TYPE;
    }
}
