/*
 * A combo box whose single model item is the chosen date, kept in step with a month-view popup and
 * with the formatted text field that serves as its editor. setDate writes the same date to the
 * field, the month-view selection and the model. getDate reads the month-view selection, while
 * getDateTime and getSelectedItem read the field when the box is editable. The overrides of
 * addItem, setSelectedIndex and getSelectedIndex keep the model at one item at index 0. The popup
 * comes from setPopup and must be set before any date is set, since the constructors call setDate.
 */
package de.javasoft.swing;

import de.javasoft.swing.plaf.addons.DateComboBoxAddon;
import de.javasoft.swing.plaf.datecombobox.DateComboBoxMonthView;
import de.javasoft.swing.plaf.datecombobox.DateComboBoxPopup;
import de.javasoft.swing.plaf.datecombobox.DateComboBoxUI;
import de.javasoft.synthetica.addons.SyntheticaAddons;

import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.DefaultFormatterFactory;

import org.jdesktop.swingx.calendar.DatePickerFormatter;
import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class DateComboBox extends JComboBox {
    private static final long serialVersionUID = -7632254110701579290L;
    public static final String uiClassID = "DateComboBoxUI";
    /**
     * Passed whole to the field's formatter; getFormattedDate uses only the element at index 0.
     */
    private DateFormat[] dateFormats;
    private DateComboBoxPopup popup;

    public DateComboBox() {
        // Defaults to the current time.
        this(new Date().getTime());
    }

    public DateComboBox(Date initialDate) {
        this(initialDate.getTime());
    }

    /**
     * Uses the MEDIUM date style of the default locale; the editor component must already be a
     * JFormattedTextField for setDateFormat to work.
     */
    public DateComboBox(Long initialDate) {
        setDateFormat(DateFormat.getDateInstance(DateFormat.MEDIUM));
        setDate(initialDate);
    }

    @Override
    public String getUIClassID() {
        return uiClassID;
    }

    @Override
    public void updateUI() {
        // JComboBox calls updateUI from its own constructor before popup is set, hence the null
        // check; once the popup exists it is restyled too.
        if (popup != null)
            popup.updateUI();
        setUI(LookAndFeelAddons.getUI(this, DateComboBoxUI.class));
    }

    public void setDate(Date date) {
        // A null Date is routed to the Long overload, which clears the selection.
        if (date == null)
            setDate((Long)null);
        else
            setDate(date.getTime());
    }

    public void setDate(Long time) {
        // Listeners are detached while the old item is removed so the removal fires no action
        // events to them, then restored in their original order.
        if(getItemCount() > 0) {
            ActionListener[] listenersToRestore = getActionListeners();
            for (ActionListener l : getActionListeners()) {
                removeActionListener(l);
            }
            removeItemAt(0);
            for (ActionListener l : listenersToRestore) {
                addActionListener(l);
            }
        }
        // Clearing empties the month-view selection and the field, and adds a null placeholder so
        // the model still holds one item; the action event is fired explicitly here.
        if (time == null) {
            popup.getMonthView().clearSelection();
            getDateField().setValue(null);
            getDateField().setText("");
            addItem(null);
            fireActionEvent();
        } else {
            // The same instant is written to the field, selected as a one-day interval, scrolled
            // into view and added as the sole model item.
            getDateField().setValue(new Date(time));
            popup.getMonthView().
                    setSelectionInterval(new Date(time), new Date(time));
            ((DateComboBoxMonthView)popup.getMonthView()).ensureDateVisible();
            addItem(new Date(time));
        }
        repaint();
    }

    public Date getDate() {
        return popup.getMonthView().isSelectionEmpty() ? null :
                (popup.getMonthView().getSelection().first());
    }

    public Date getDateTime() {
        // When not editable the month-view selection is the source; otherwise the field's value is
        // used.
        if (!isEditable) {
            return getDate();
        }
        // The field value may be a Date or a Long depending on the formatter; anything else,
        // including null, yields null.
        Object val = getDateField().getValue();
        if (val instanceof Date)
            return (Date)val;
        else
            if (val instanceof Long)
                return new Date((Long)val);
            else
                return null;
    }

    public String getFormattedDate() {
        // Formats with the first format only; with an empty selection getDate() is null and
        // null is returned.
        Date date = getDate();
        return date == null ? null : dateFormats[0].format(date);
    }

    public void setDateFormat(DateFormat dateFormat) {
        setDateFormats(new DateFormat[] {dateFormat});
    }

    public void setDateFormats(DateFormat[] dateFormats) {
        // The array is kept as given, and the field's formatter factory is rebuilt from all of its
        // formats.
        this.dateFormats = dateFormats;
        getDateField().setFormatterFactory(new DefaultFormatterFactory(
                 new DatePickerFormatter(dateFormats)));
    }

    public DateFormat[] getDateFormats() {
        return dateFormats;
    }

    private JFormattedTextField getDateField() {
        return (JFormattedTextField)getEditor().getEditorComponent();
    }

    public DateComboBoxPopup getPopup() {
        return popup;
    }

    public void setPopup(DateComboBoxPopup popup) {
        this.popup = popup;
    }

    /**
     * Override to prevent from setting selected index
     */
    @Override
    public void setSelectedIndex(int anIndex) {
    }

    /**
     * Override to return always 0
     */
    @Override
    public int getSelectedIndex() {
        return 0;
    }

    @Override
    public void addItem(Object item) {
        // Adds only to an empty model, so the model never holds more than one item; setDate
        // removes the old item first.
        if(getItemCount() == 0)
            super.addItem(item);
    }

    public boolean isEmpty() {
        return popup.getMonthView().isSelectionEmpty();
    }

    @Override
    public Object getSelectedItem() {
        // Returns the date from getDateTime rather than the model item, so it reflects text typed
        // into an editable field.
        return getDateTime();
    }

    protected static AbstractComponentAddon addon = new DateComboBoxAddon();
    static {
        SyntheticaAddons.contribute(addon);
    }
}
