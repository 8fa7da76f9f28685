// Stand-in for the month chooser popup of 002's shrunk JIDE copy (com.jidesoft.combobox.CalendarPanel2):
// a ComboPopupPanel with a year spinner and twelve month buttons. Moving through months, quarters
// and years (keys: Left/Right month, Up/Down quarter, Page Up/Down year, Home/End first/last month,
// Escape back to the month shown first) changes the selected calendar; each change is announced as
// the "selectedMonth" / "selectedYear" properties.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

public class CalendarPanel2 extends ComboPopupPanel {
    /** The chosen month (day 1); null before a choice. */
    Calendar selectedCalendar;
    /** The year spinner. */
    JComponent yearSpinner;
    private Calendar shownFirst;
    private final AbstractButton[] monthButtons = new AbstractButton[12];
    private final Locale locale;

    public CalendarPanel2(Locale locale) {
        super(new BorderLayout(2, 2));
        this.locale = locale == null ? Locale.getDefault() : locale;
        setLocale(this.locale);
        selectedCalendar = Calendar.getInstance(this.locale);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        shownFirst = (Calendar) selectedCalendar.clone();
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(selectedCalendar.get(Calendar.YEAR), 1, 9999, 1));
        spinner.setEditor(new JSpinner.NumberEditor(spinner, "#"));
        spinner.addChangeListener(new YearSpinnerListener(this));
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().addKeyListener(new EnterKeyHandler(this));
        yearSpinner = spinner;
        String[] names = new DateFormatSymbols(this.locale).getShortMonths();
        JPanel months = new JPanel(new GridLayout(3, 4, 1, 1));
        for (int i = 0; i < 12; i++) {
            final int month = i;
            AbstractButton b = new SizedJideButton(this, names[i]);
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setMonth(month);
                }
            });
            monthButtons[i] = b;
            months.add(b);
        }
        add(spinner, BorderLayout.NORTH);
        add(months, BorderLayout.CENTER);
        bind("LEFT", new CalendarActionEight(this));
        bind("RIGHT", new CalendarActionNine(this));
        bind("UP", new CalendarActionOne(this));
        bind("DOWN", new CalendarActionTwo(this));
        bind("PAGE_UP", new CalendarActionThree(this));
        bind("PAGE_DOWN", new CalendarActionFour(this));
        bind("HOME", new CalendarActionFive(this));
        bind("END", new CalendarActionSix(this));
        bind("ESCAPE", new CalendarActionSeven(this));
        showSelection();
    }

    private void bind(String key, Action action) {
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key), key);
        getActionMap().put(key, action);
    }

    /** The chosen month as a calendar (a copy). */
    public Calendar getCalendar() {
        return (Calendar) selectedCalendar.clone();
    }

    public void setDate(Date date, boolean notify) {
        Calendar c = Calendar.getInstance(locale);
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        move(c, notify);
        shownFirst = (Calendar) selectedCalendar.clone();
    }

    /** A date outside the years the spinner holds can't be chosen. */
    boolean isInvalidDate(Calendar c) {
        SpinnerNumberModel m = (SpinnerNumberModel) ((JSpinner) yearSpinner).getModel();
        int year = c.get(Calendar.YEAR);
        return ((Number) m.getMinimum()).intValue() > year || ((Number) m.getMaximum()).intValue() < year;
    }

    void setYear(int year) {
        ((JSpinner) yearSpinner).setValue(year);
        showSelection();
        firePropertyChange("selectedYear", null, year);
    }

    void setMonth(int month) {
        Calendar c = getCalendar();
        c.set(Calendar.MONTH, month);
        move(c, true);
    }

    void fireSelectionChanged() {
        setSelectedValue(getCalendar(), true);
    }

    public void previousMonth() {
        add(Calendar.MONTH, -1);
    }

    public void nextMonth() {
        add(Calendar.MONTH, 1);
    }

    public void previousQuarter() {
        add(Calendar.MONTH, -3);
    }

    public void nextQuarter() {
        add(Calendar.MONTH, 3);
    }

    public void previousYear() {
        add(Calendar.YEAR, -1);
    }

    public void nextYear() {
        add(Calendar.YEAR, 1);
    }

    public void goToFirstMonth() {
        setMonth(Calendar.JANUARY);
    }

    public void goToLastMonth() {
        setMonth(Calendar.DECEMBER);
    }

    /** Back to the month chosen when the panel was opened (or last set). */
    public void restoreSelection() {
        move((Calendar) shownFirst.clone(), true);
    }

    /** Leaves the year typed in the spinner, taking its value. */
    public void hideYearSpinner() {
        try {
            ((JSpinner) yearSpinner).commitEdit();
        }
        catch (java.text.ParseException e) {
            com.jidesoft.utils.UserFeedback.signalError();
        }
        requestFocus();
    }

    /** All month buttons share the size of the widest. */
    Dimension getButtonPreferredSize(AbstractButton button) {
        Dimension size = new Dimension();
        for (AbstractButton b : monthButtons) {
            if (b == null) {
                continue;
            }
            Dimension d = b.getUI() == null ? new Dimension() : b.getUI().getPreferredSize(b);
            size.width = Math.max(size.width, d.width);
            size.height = Math.max(size.height, d.height);
        }
        return size;
    }

    private void add(int field, int amount) {
        Calendar c = getCalendar();
        c.add(field, amount);
        move(c, true);
    }

    private void move(Calendar c, boolean notify) {
        if (isInvalidDate(c)) {
            com.jidesoft.utils.UserFeedback.signalError();
            return;
        }
        // A new year reaches the spinner, whose listener announces it ("selectedYear").
        Calendar old = selectedCalendar;
        selectedCalendar = c;
        showSelection();
        if (notify) {
            fireSelectionChanged();
            firePropertyChange("selectedMonth", old.get(Calendar.MONTH), c.get(Calendar.MONTH));
        }
    }

    private void showSelection() {
        int year = selectedCalendar.get(Calendar.YEAR);
        if (!Integer.valueOf(year).equals(((JSpinner) yearSpinner).getValue())) {
            ((JSpinner) yearSpinner).setValue(year);
        }
        for (int i = 0; i < 12; i++) {
            monthButtons[i].setSelected(i == selectedCalendar.get(Calendar.MONTH));
        }
    }
}
