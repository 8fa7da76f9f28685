package com.jidesoft.combobox;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Gives the selectable bounds, availability checks, time zone and listeners for a date picker.
 */
public interface DateSelectionModel {

    /**
     * Finds the earliest date which can be selected. This takes into
     * consideration all date ranges. It returns null if no minimum selectable
     * date is set.
     *
     * @return Returns the earliest date which can be selected.
     */
    Calendar getMinSelectableDate();

    /**
     * Finds the latest date which can be selected. This takes into
     * consideration all date ranges. It returns null if no maximum date is set.
     *
     * @return Returns the latest date which can be selected.
     */
    Calendar getMaxSelectableDate();

    /**
     * Returns true if the date represented by cal can be selected.
     *
     * @param cal the date to check.
     * @return true if the date represented by cal can be selected.
     */
    boolean isSelectable(Calendar cal);

    /**
     * Returns true if the month represented by cal can be selected.
     *
     * @param cal the date to check.
     * @return true if the month represented by cal can be selected.
     */
    boolean isSelectableMonth(Calendar cal);

    /**
     * Returns true if the year represented by cal can be selected.
     *
     * @param cal the date to check.
     * @return true if the year represented by cal can be selected.
     */
    boolean isSelectableYear(Calendar cal);

    /**
     * Determines if a given date is available. For a date to be available it has to be
     * selectable, within every date range and not specifically marked as unavailable.
     * @param cal the date to test
     * @return true if the date is available
     */
    boolean isAvailable(Calendar cal);

    /**
     * Returns the name for this model.
     *
     * @return Returns the name for this model.
     */
    String getName();

    /**
     * Sets the name that will be used with this model.
     *
     * @param name the name for this model.
     */
    void setName(String name);

    /**
     * Returns the time zone that the dates in this model reference.
     *
     * @return the time zone that the dates in this model reference.
     */
    TimeZone getTimeZone();

    /**
     * Returns the date format.
     *
     * @return the date format.
     */
    DateFormat getDateFormat();

    /**
     * Adds a DateModelListener.
     * <p/>
     * If listener is null, no exception is thrown and no action is performed.
     *
     * @param listener The DateModelListener to be added
     */
    void addDateModelListener(DateModelListener listener);

    /**
     * Removes a DateModelListener.
     * <p/>
     * If listener is null, no exception is thrown and no action is performed.
     *
     * @param listener The DateModelListener to be removed
     */
    void removeDateModelListener(DateModelListener listener);

    /**
     * Returns the current date and time that represents "now".
     * <p/>
     *
     * @return the date and time that represents "now".
     */
    Calendar getCurrentCalendar();

    /**
     * When enabled, the default model checks bounds to the second instead of to the day.
     */
    boolean isEnabled();

    void setEnabled(boolean enabled);
}
