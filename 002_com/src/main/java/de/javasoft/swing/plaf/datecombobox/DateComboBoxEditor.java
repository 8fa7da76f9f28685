package de.javasoft.swing.plaf.datecombobox;


import de.javasoft.swing.DateComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.metal.MetalComboBoxEditor;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.DefaultFormatterFactory;

import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.calendar.DatePickerFormatter;

/**
 * The editor for the date combo box.
 */
public class DateComboBoxEditor extends BasicComboBoxEditor.UIResource
{
    /**
     * These fields are package-private because DateComboBoxEditorTextField reads them directly.
     */
    DateComboBox dateComboBox;
    DateComboBoxPopup popup;

    /**
     * Constructor.
     *
     * @param dateComboBox  The associated date combo box. Must not be <code>null</code>.
     * @param popup         The associated popup.  Must not be <code>null</code>.
     */
    public DateComboBoxEditor(final DateComboBox dateComboBox, final DateComboBoxPopup popup)
    {
        this.dateComboBox = dateComboBox;
        this.popup        = popup;

        // create editor
        editor = new DateComboBoxEditorTextField(this);
        editor.setInheritsPopupMenu(true);
        editor.putClientProperty("Synthetica.opaque", false);
        ((DateComboBoxEditorTextField) editor).setFormatterFactory(
            new DefaultFormatterFactory(
                new DatePickerFormatter(dateComboBox.getDateFormats())));

        // Text is shown at first only when the month view already has a selection.
        if (!popup.getMonthView().getSelection().isEmpty())
        {
            dateComboBox.configureEditor(this, popup.getMonthView().getSelection().first());
        }

        // remove border
        editor.setBorder(new EmptyBorder(0, 0, 0, 0));

        // Under Metal the editor borrows the border of a fresh MetalComboBoxEditor field. Every
        // other look and feel keeps the empty border.
        if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel)
        {
            editor.setBorder(
                ((JComponent) (new MetalComboBoxEditor().getEditorComponent())).getBorder());
        }
        else if ("Windows".equals(UIManager.getLookAndFeel().getID()))
        {
            editor.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        // This editor is its own focus listener, so focusLost below runs when the field loses
        // focus.
        editor.addFocusListener(this);
        editor.setName("ComboBox.textField");
    }

    /**
     * Sets the item that should be edited.
     *
     * @param item the displayed item
     */
    @Override
    public void setItem(Object item)
    {
        // An empty month view selection forces blank text, whatever item is passed.
        if (popup.getMonthView().isSelectionEmpty())
        {
            item = null;
        }

        if (item != null)
        {
            // The date comes from the item, while the time of day is kept from the current value.
            // If there is no current value, the current time is used.
            final Date dateTime =
                getDateTime((Date) item, (Date) getItem(), popup.getMonthView().getTimeZone());

            ((JFormattedTextField) editor).setValue(dateTime);
        }
        else
        {
            // The text is cleared directly rather than by setting the value to null.
            editor.setText("");
        }
    }

    /**
     * Returns the edited item
     *
     * @return the edited item
     */
    @Override
    public Object getItem()
    {
        return ((JFormattedTextField) editor).getValue();
    }

    @Override
    public void focusLost(final FocusEvent e)
    {
        // The popup is hidden before the typed text is committed.
        if (dateComboBox.isPopupVisible())
        {
            dateComboBox.hidePopup();
        }

        if (commit())
        {
            // Listeners are notified only while the combo box is on screen.
            if (dateComboBox.isShowing())
            {
                actionPerformed();
            }
        }
    }

    /**
     * Commits the current edit and checks if this causes a selection in the {@link #popup} month view.
     *
     * @return  whether or not a selection has been done in the {@link #popup} month view
     */
    boolean commit()
    {
        // The text is committed only when it differs from the current value formatted with the
        // first date format. A null value is compared as the current time. On a ParseException the
        // previous value stays.
        Date value = null;

        {
            final Object o = ((JFormattedTextField) editor).getValue();

            if (o instanceof Long)
            {
                value = new Date(((Long) o).longValue());
            }
            else if (o instanceof Date)
            {
                value = (Date) o;
            }
            else if (o == null)
            {
                value = new Date();
            }

            try
            {
                if (!editor.getText().equals(dateComboBox.getDateFormats()[0].format(value)))
                {
                    ((JFormattedTextField) editor).commitEdit();
                }
            }
            catch (ParseException ex)
            {
                // ignore
            }
        }

        // The value is read again because commitEdit may have replaced it.
        final Object       o         = ((JFormattedTextField) editor).getValue();
        final JXMonthView  monthView = popup.getMonthView();

        if (o instanceof Long)
        {
            value = new Date(((Long) o).longValue());
        }
        else if (o instanceof Date)
        {
            value = (Date) o;
        }
        else if (o == null)
        {
            // A null value clears the selection. This counts as a change even if the selection was
            // already empty.
            monthView.clearSelection();

            return true;
        }

        // The month view gets a one-day interval. True means the selection actually changed.
        if (monthView.isSelectionEmpty()
                || !value.equals(monthView.getSelection().first()))
        {
            monthView.setSelectionInterval(value, value);

            return true;
        }

        return false;
    }

    /**
     * Notifies the {@link #dateComboBox}'s listeners, that the combo box has a new value selected.
     */
    final void actionPerformed()
    {
        // The listeners are called directly with command "comboBoxEdited" and no modifiers.
        final ActionEvent event =
            new ActionEvent(this.dateComboBox, ActionEvent.ACTION_PERFORMED, "comboBoxEdited",
                            System.currentTimeMillis(), 0);

        for (ActionListener l : this.dateComboBox.getActionListeners())
        {
            l.actionPerformed(event);
        }
    }

    /**
     * Returns a date that has the date of the passed in <code>aDate</code> instance and the time of the given
     * <code>oldTime</code> instance. <code>oldTime</code> must be given in zone <code>timeZone</code>. If
     * <code>oldTime</code> is <code>null</code>, the current time is used instead. <code>timeZone</code> must not be
     * <code>null</code>.
     *
     * @param   aDate     refers to the date of the desired returned value
     * @param   oldTime   refers to the time of the date of the desired returned value
     * @param   timeZone  refers to the time zone of <code>oldTime</code>
     *
     * @return  a date that has the date of <code>aDate</code> and the time of <code>oldTime</code>.
     */
    static Date getDateTime(final Date aDate, final Date oldTime, final TimeZone timeZone)
    {
        // The calendar starts at the current time, which is what gets used when oldTime is null.
        final Calendar oldTimeCal = new GregorianCalendar();

        oldTimeCal.setTimeZone(timeZone);

        if (oldTime != null)
        {
            oldTimeCal.setTime(oldTime);
        }

        final Calendar aDateCal = new GregorianCalendar();

        aDateCal.setTimeZone(timeZone);
        aDateCal.setTime(aDate);

        // copy time values
        aDateCal.set(Calendar.HOUR_OF_DAY, oldTimeCal.get(Calendar.HOUR_OF_DAY));
        aDateCal.set(Calendar.MINUTE, oldTimeCal.get(Calendar.MINUTE));
        aDateCal.set(Calendar.SECOND, oldTimeCal.get(Calendar.SECOND));

        // Only hours, minutes and seconds are copied; milliseconds stay those of aDate. Example:
        // aDate 12 Mar 00:00:00 and oldTime 09:30:15 give 12 Mar 09:30:15 in timeZone.
        return aDateCal.getTime();
    }
}
