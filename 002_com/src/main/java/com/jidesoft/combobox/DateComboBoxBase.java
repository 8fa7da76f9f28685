/*
 * Date combo box built on EditorComboBox whose value is a Calendar checked against a
 * DateSelectionModel. The combo box registers itself as a listener on that model. It builds a
 * CalendarPanel popup from its current flags and locale, and a DateComboBoxBaseSelectionListener
 * copies the panel's chosen date back into it. Selected values go through setSelectedItem, which
 * turns Dates into Calendars and filters them by the model's availability. Text conversion uses
 * the model's DateFormat when one is set, otherwise ObjectConverterManager. The paths described
 * assume ComboPopupPanel.invalidState is false.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.CellValues;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.KeyStroke;

public class DateComboBoxBase extends EditorComboBox implements DateModelListener {
    /**
     * Supplies the date format, the current calendar and the availability checks; while it is
     * non-null, this combo box is registered on it as a DateModelListener.
     */
    private DateSelectionModel dateSelectionModel;
    private boolean userFormat = true;
    private boolean systemFormat = true;
    private boolean showOkButton = false;
    /**
     * This flag is private and read only by isShowOkButton, where it decides whether now mode
     * turns the OK button on by itself.
     */
    private boolean okButtonForced = false;
    private boolean showTodayButton = true;
    private boolean nowMode = false;
    private boolean showNoneButton = false;

    public DateComboBoxBase() {
        // Uses a fresh DefaultDateSelectionModel.
        this(new DefaultDateSelectionModel());
        setModel(new NullComboBoxModel());
        setItemClass(Calendar.class);
    }

    public DateComboBoxBase(DateSelectionModel model) {
        super(0);
        setDateSelectionModel(model);
        setModel(new NullComboBoxModel());
        setItemClass(Calendar.class);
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
    public ComboPopupPanel createPopupComponent() {
        // Each popup is a new CalendarPanel configured from the current flags and locale, with a
        // listener that writes the panel's selection back into this combo box.
        CalendarPanel panel = new CalendarPanel(getDateSelectionModel(), isUserFormat(), isSystemFormat(), isShowTodayButton(), getLocale());
        panel.setNowMode(isNowMode());
        panel.setShowOkButton(isShowOkButton());
        panel.getSelectionModel().addDateSelectionListener(new DateComboBoxBaseSelectionListener(this, panel));
        return panel;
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
        // A Calendar is kept if the model reports it available. A Date is copied into a calendar
        // from createCalendar and kept only if available; otherwise the call returns and the old
        // selection stays. Null is always passed on. Any other value, including an unavailable
        // Calendar, is kept only when the None button is shown; otherwise the selection is cleared
        // with false as the second argument.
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
            if (isShowNoneButton()) {
                super.setSelectedItem(obj, z);
                return;
            }
        }
        super.setSelectedItem(null, false);
    }

    /**
     * Supplies the Calendar that converted and parsed dates are written into, taken from the
     * model's current calendar.
     */
    public Calendar createCalendar() {
        return getDateSelectionModel().getCurrentCalendar();
    }

    @Override
    public String convertToString(Object obj, Class cls) {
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

    @Override
    public Object convertFromString(String str, Class cls) {
        boolean z = ComboPopupPanel.invalidState;
        Object dateFormat = getDateFormat();
        if (!z) {
            if (dateFormat != null) {
                try {
                    String text = str;
                    if (!z) {
                        if (text == null) {
                            return null;
                        }
                        text = str.trim();
                    }
                    if (text.length() == 0) {
                        return null;
                    }
                    Date parse = getDateFormat().parse(str);
                    Calendar createCalendar = createCalendar();
                    createCalendar.setTime(parse);
                    return createCalendar;
                } catch (ParseException e) {
                    return super.convertFromString(str, cls);
                }
            }
            dateFormat = ObjectConverterManager.fromString(str, cls, getConverterContext());
        }
        return dateFormat;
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
     * In now mode the OK button shows unless okButtonForced is set, in which case showOkButton
     * decides; outside now mode, showOkButton alone decides. For example, with nowMode true and
     * okButtonForced false, this returns true even if showOkButton is false.
     */
    public boolean isShowOkButton() {
        boolean result = isNowMode();
        if (!ComboPopupPanel.invalidState) {
            if (result && !this.okButtonForced) {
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
    public List getDelegatedKeyStrokes() {
        // The two keystrokes are added to the list the superclass returns, and that same list
        // object is handed back.
        List keyStrokes = super.getDelegatedKeyStrokes();
        // Ctrl+Page Down and Ctrl+Page Up
        keyStrokes.add(KeyStroke.getKeyStroke(34, 128));
        keyStrokes.add(KeyStroke.getKeyStroke(33, 128));
        return keyStrokes;
    }

    public boolean isNowMode() {
        return this.nowMode;
    }

    public void setNowMode(boolean nowMode) {
        // The flag is stored here and also pushed into the model; createPopupComponent reads it
        // again when it builds a panel.
        this.nowMode = nowMode;
        getDateSelectionModel().setNowMode(this.nowMode);
    }

    @Override
    public void setLocale(Locale locale) {
        // The editor's item is captured before the locale changes and set back afterwards so the
        // editor shows it again. A non-editable combo box is also repainted.
        Object item = getEditor().getItem();
        if (!ComboPopupPanel.invalidState) {
            super.setLocale(locale);
            if (item != null) {
                getEditor().setItem(item);
            }
            if (isEditable()) {
                return;
            }
        }
        repaint();
    }

    public boolean isShowNoneButton() {
        return this.showNoneButton;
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
