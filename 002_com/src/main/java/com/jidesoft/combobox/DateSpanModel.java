package com.jidesoft.combobox;

import java.util.Date;
import java.util.TimeZone;

/**
 * Model of selected and disabled date spans; implementations must support clone.
 */
public interface DateSpanModel extends Cloneable {

      /**
       * Sets the selectable range within the model.
       *
       * @param startDate the start date of the range.
       * @param endDate the end date of the range.
       */
         void setSelectableRange(Date startDate, Date endDate);


      /**
       * Disable (not selectable) a specific range defined by startDate and endDate.
       *
       * @param startDate the start date of the range
       * @param endDate the end date of the range
       */
     void setDisabledRange(Date startDate, Date endDate);


    /**
       * Selects the specified range so that all data points within that range are part of the selection set.
       *
       * @param startDate the start date of the range
       * @param endDate the end date of the range
       */
      void addRange(Date startDate, Date endDate);


      /**
       * Returns whether the specified date has been selected.
       *
       * @param dateToAddSelection the date to test.
       * @return true if the date has been selected.
       */
     boolean containsDate(Date dateToAddSelection);


      /**
       * Returns the first date within this model.
       *
       * @return Returns the first date within this model.
       */
    Date getFirstDate();


      /**
       * Clears the selected date set.
       */
     void clearSelection();


    /**
     * Sets whether to select all dates.
     *
     * @param selectAll the flag indicating whether select all or all deselect.
     */
    void setSelectAll(boolean selectAll);

     /**
       * Returns the number of items currently selected.
       *
       * @return the number of item currently selected.
       */
      int getSelectionCount();


      /**
       * Adds the specified selection listener to receive selection events from this
       * <code>DateSpanModel</code>.
       *
       * @param selectionListener The selection listener to add.
       */
      void addSelectionListener(DateSelectionListener selectionListener);

    /**
     * Returns The last date within this model.
     *
     * @return Returns The last date within this model.
     */
    Date getLastDate();

    /**
     * Replaces the current selection with the given single date.
     */
    void setSelectedDate(Date date);

    /**
     * Returns every date currently in the selection set.
     */
    Date[] getSelectedDates();

    void setTimeZone(TimeZone timeZone);

    /**
     * Declared public so callers can copy the model without reflection.
     */
    Object clone() throws CloneNotSupportedException;
}
