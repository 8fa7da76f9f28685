/*
 * Date combo box built on AbstractEditorComboBox whose value is a Calendar checked against a
 * DateSelectionModel. It creates a text-parsing editor when editable and a display-only editor
 * otherwise. Its popup comes from the overridable createCalendarPanel and is wired to a
 * DateComboBoxSelectionListener that copies the panel's date back. setSelectedItem turns Dates
 * into Calendars and filters them by availability, and convertToString supplies the text for both
 * editors. The paths described assume ComboPopupPanel.invalidState is false.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.CellValues;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.KeyStroke;

public class DateComboBox extends AbstractEditorComboBox implements DateModelListener {
    /**
     * Supplies the date format, the current calendar and the availability checks; while it is
     * non-null, this combo box is registered on it as a DateModelListener.
     */
    private DateSelectionModel dateSelectionModel;
    private boolean userFormat = true;
    private boolean systemFormat = true;
    private boolean showOkButton = false;
    /**
     * Private and read only by isShowOkButton, where setting it stops now mode from turning the OK
     * button on by itself.
     */
    private boolean showOkButtonInNowMode = false;
    private boolean showTodayButton = true;
    private boolean nowMode = false;
    /**
     * Private and read only through isOkButtonForced, which setSelectedItem consults for values
     * that are neither dates nor null.
     */
    private boolean okButtonForced = false;

    public DateComboBox() {
        this(new DefaultDateSelectionModel());
    }

    public DateComboBox(DateSelectionModel model) {
        super(0);
        // The model is set before initComponent runs.
        setDateSelectionModel(model);
        initComponent();
    }

    public DateSelectionModel getDateSelectionModel() {
        return this.dateSelectionModel;
    }

    /**
     * Moves this combo box's listener from the old model to the new one. Passing the current model
     * does nothing, and passing null removes the listener and leaves no model.
     */
    public void setDateSelectionModel(DateSelectionModel newModel) {
        boolean z = ComboPopupPanel.invalidState;
        DateSelectionModel dateSelectionModel = this.dateSelectionModel;
        if (z || this.dateSelectionModel != newModel) {
            if (!z) {
                if (dateSelectionModel != null) {
                    this.dateSelectionModel.removeDateModelListener(this);
                }
                this.dateSelectionModel = newModel;
                dateSelectionModel = this.dateSelectionModel;
            }
            if (!z) {
                if (dateSelectionModel == null) {
                    return;
                }
                dateSelectionModel = this.dateSelectionModel;
            }
            dateSelectionModel.addDateModelListener(this);
        }
    }

    @Override
    public AbstractComboEditor createEditorComponent() {
        // The editor type follows isEditable at the moment the editor is created. Both editors use
        // Calendar as their item class and format through convertToString.
        if (isEditable()) {
            return new DateChoiceEditorModel(this, Calendar.class);
        }
        return new DateListEditorModel(this, Calendar.class);
    }

    @Override
    public ComboPopupPanel createPopupComponent() {
        // Now mode, the OK button flag and the selection listener are applied here after
        // createCalendarPanel, so an overriding panel receives them too.
        CalendarPanel panel = createCalendarPanel();
        panel.setNowMode(isNowMode());
        panel.setShowOkButton(isShowOkButton());
        panel.getSelectionModel().addDateSelectionListener(new DateComboBoxSelectionListener(this, panel));
        return panel;
    }

    protected CalendarPanel createCalendarPanel() {
        return new CalendarPanel(getDateSelectionModel(), isUserFormat(), isSystemFormat(), isShowTodayButton(), getLocale());
    }

    @Override
    public boolean isPopupVolatile() {
        return true;
    }

    @Override
    protected boolean isSameValue(Object obj, Object obj2) {
        return CellValues.areEqual(obj, obj2);
    }

    @Override
    public void setSelectedItem(Object obj, boolean z) {
        boolean z2 = ComboPopupPanel.invalidState;
        boolean z3 = obj instanceof Calendar;
        if (!z2) {
            if (z3) {
                if (getDateSelectionModel().isAvailable((Calendar) obj)) {
                    super.setSelectedItem(obj, z);
                    return;
                }
            }
            z3 = obj instanceof Date;
        }
        if (z3) {
            Calendar createCalendar = createCalendar();
            createCalendar.setTime((Date) obj);
            if (z2 || getDateSelectionModel().isAvailable(createCalendar)) {
                super.setSelectedItem(createCalendar, z);
            }
            if (!z2) {
                return;
            }
        }
        if (obj == null) {
            super.setSelectedItem(null, z);
            if (!z2) {
                return;
            }
        }
        if (!z2) {
            if (isOkButtonForced()) {
                super.setSelectedItem(obj, z);
                return;
            }
        }
        super.setSelectedItem(null, false);
    }

    /**
     * Supplies the Calendar that Dates are copied into, taken from the model's current calendar.
     */
    public Calendar createCalendar() {
        return getDateSelectionModel().getCurrentCalendar();
    }

    /**
     * With a DateFormat, a Calendar is formatted through getTime and a Date directly. Other
     * values, or an exception during formatting, fall back to ObjectConverterManager with cls.
     * Without a DateFormat, Calendars and Dates convert as their own classes, not as cls.
     */
    protected String convertToString(Object obj, Class cls) {
        boolean z = ComboPopupPanel.invalidState;
        Object value = getDateFormat();
        if (!z) {
            if (value == null) {
                if (obj instanceof Calendar) {
                    return ObjectConverterManager.toString(obj, Calendar.class, getConverterContext());
                }
                if (obj instanceof Date) {
                    return ObjectConverterManager.toString(obj, Date.class, getConverterContext());
                }
                return ObjectConverterManager.toString(obj, cls, getConverterContext());
            }
            value = obj;
        }
        try {
            boolean matches = value instanceof Calendar;
            if (!z) {
                if (matches) {
                    return getDateFormat().format(((Calendar) obj).getTime());
                }
                matches = obj instanceof Date;
            }
            if (matches) {
                return getDateFormat().format(obj);
            }
            return ObjectConverterManager.toString(obj, cls, getConverterContext());
        } catch (Exception e) {
            return ObjectConverterManager.toString(obj, cls, getConverterContext());
        }
    }

    public DateFormat getDateFormat() {
        return getDateSelectionModel().getDateFormat();
    }

    public boolean isUserFormat() {
        return this.userFormat;
    }

    public boolean isSystemFormat() {
        return this.systemFormat;
    }

    /**
     * In now mode the OK button shows unless showOkButtonInNowMode is set, in which case
     * showOkButton decides; outside now mode, showOkButton alone decides. For example, with
     * nowMode true and showOkButtonInNowMode false, this returns true.
     */
    public boolean isShowOkButton() {
        boolean result = isNowMode();
        if (!ComboPopupPanel.invalidState) {
            if (result && !this.showOkButtonInNowMode) {
                return true;
            }
            result = this.showOkButton;
        }
        return result;
    }

    public boolean isShowTodayButton() {
        return this.showTodayButton;
    }

    @Override
    protected List getDelegatedKeyStrokes() {
        // The two keystrokes are appended to the list the superclass returns, and that same list
        // is returned.
        List keyStrokes = super.getDelegatedKeyStrokes();
        // Ctrl+Page Down and Ctrl+Page Up
        keyStrokes.add(KeyStroke.getKeyStroke(34, 128));
        keyStrokes.add(KeyStroke.getKeyStroke(33, 128));
        return keyStrokes;
    }

    public boolean isNowMode() {
        return this.nowMode;
    }

    @Override
    public void setLocale(Locale locale) {
        // The editor item is read before the locale changes and set back afterwards so the editor
        // shows it again. A null item skips the restore.
        Object item = getEditor().getItem();
        if (!ComboPopupPanel.invalidState) {
            super.setLocale(locale);
            if (item == null) {
                return;
            }
        }
        getEditor().setItem(item);
    }

    @Override
    public void disposePopup() {
        if (!ComboPopupPanel.invalidState) {
            // Only a volatile popup that is a CalendarPanel has its calendar model set to null,
            // and the superclass disposal then runs in every case.
            if (getPopupPanel() != null && isPopupVolatile() && getPopupPanel() instanceof CalendarPanel) {
                ((CalendarPanel) getPopupPanel()).setCalendarModel((DateSelectionModel) null);
            }
        }
        super.disposePopup();
    }

    public boolean isOkButtonForced() {
        return this.okButtonForced;
    }

    @Override
    Object cloneSelectedItem() {
        Object selectedItem = getSelectedItem();
        boolean matches = selectedItem instanceof Calendar;
        if (!ComboPopupPanel.invalidState) {
            if (matches) {
                return ((Calendar) selectedItem).clone();
            }
            matches = selectedItem instanceof Date;
        }
        if (matches) {
            selectedItem = ((Date) selectedItem).clone();
        }
        return selectedItem;
    }
}
