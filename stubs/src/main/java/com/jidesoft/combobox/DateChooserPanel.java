// Stand-in for the commercial JIDE class com.jidesoft.combobox.DateChooserPanel: a month calendar
// (previous/next month, one cell per day, week numbers) whose clicked day becomes the selected
// date and over which a drag selects the days between (the project's DateChooserPanel$6); days the
// DateModel refuses are greyed and cannot be chosen; Today and None buttons when asked for.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DateChooserPanel extends PopupPanel {
    private DateModel dateModel;
    private final boolean showTodayButton;
    private final boolean showNoneButton;
    private final boolean showWeekNumbers;
    private final Locale locale;
    private boolean timeDisplayed;
    private boolean showOKButton;
    private final DateSelectionModel selectionModel = new DateSelectionModel();
    private Date lastSelectedDate;
    private final Calendar month;
    private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
    private final JPanel dayPanel = new JPanel();
    /** The day cells of the shown month and their dates (at midnight). */
    final java.util.Map<java.awt.Component, Date> componentDates = new java.util.HashMap<java.awt.Component, Date>();
    private boolean viewOnly;

    public DateChooserPanel() {
        this(new DefaultDateModel(), true, true, true, Locale.getDefault());
    }

    public DateChooserPanel(DateModel model, boolean showTodayButton, boolean showNoneButton,
            boolean showWeekNumbers, Locale locale) {
        super();
        setLayout(new BorderLayout());
        this.dateModel = model == null ? new DefaultDateModel() : model;
        this.showTodayButton = showTodayButton;
        this.showNoneButton = showNoneButton;
        this.showWeekNumbers = showWeekNumbers;
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.month = this.dateModel.createCalendarInstance();
        selectionModel.addDateSelectionListener(new DateSelectionListener() {
            public void valueChanged(DateSelectionEvent e) {
                if (selectionModel.isValueIsAdjusting()) {
                    updateCalendar();
                } else {
                    setSelectedObject(selectionModel.getSelectedDate());
                }
            }
        });
        // a press and drag over the day cells selects the days in between; a click selects one day
        DateChooserPanel$6 dragHandler = new DateChooserPanel$6(this);
        addMouseListener(dragHandler);
        addMouseMotionListener(dragHandler);
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                java.awt.Component cell = findComponentAt(e.getX(), e.getY());
                Date date = componentDates.get(cell);
                if (date != null && cell.isEnabled() && !viewOnly && javax.swing.SwingUtilities.isLeftMouseButton(e)) {
                    Calendar day = createCalendarInstance();
                    day.setTime(date);
                    selectDate(day);
                }
            }
        });
        JPanel header = new JPanel(new BorderLayout());
        JButton prev = new JButton("<");
        JButton next = new JButton(">");
        prev.setMargin(new Insets(0, 4, 0, 4));
        next.setMargin(new Insets(0, 4, 0, 4));
        prev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                month.add(Calendar.MONTH, -1);
                updateDays();
            }
        });
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                month.add(Calendar.MONTH, 1);
                updateDays();
            }
        });
        header.add(prev, BorderLayout.WEST);
        header.add(monthLabel, BorderLayout.CENTER);
        header.add(next, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);
        add(dayPanel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2));
        if (showTodayButton) {
            JButton today = new JButton("Today");
            today.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectDate(dateModel.createCalendarInstance());
                }
            });
            buttons.add(today);
        }
        if (showNoneButton) {
            JButton none = new JButton("None");
            none.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    lastSelectedDate = selectionModel.getSelectedDate();
                    selectionModel.setSelectedDate(null);
                }
            });
            buttons.add(none);
        }
        add(buttons, BorderLayout.SOUTH);
        updateDays();
    }

    /** The same moment at 00:00:00.000. */
    public static Calendar convertToMidnight(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Selects the day if the model accepts it. */
    public void selectDate(Calendar day) {
        Calendar midnight = timeDisplayed ? day : convertToMidnight(day);
        if (dateModel.isValidDate(midnight)) {
            lastSelectedDate = selectionModel.getSelectedDate();
            selectionModel.setSelectedDate(midnight.getTime());
            month.setTime(midnight.getTime());
            updateDays();
        }
    }

    private void updateDays() {
        monthLabel.setText(new SimpleDateFormat("MMMM yyyy", locale).format(month.getTime()));
        dayPanel.removeAll();
        componentDates.clear();
        int columns = showWeekNumbers ? 8 : 7;
        dayPanel.setLayout(new GridLayout(0, columns, 1, 1));
        String[] names = new DateFormatSymbols(locale).getShortWeekdays();
        int first = month.getFirstDayOfWeek();
        if (showWeekNumbers) {
            dayPanel.add(new JLabel(""));
        }
        for (int i = 0; i < 7; i++) {
            dayPanel.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int offset = (day.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        for (int week = 0; week < 6; week++) {
            if (showWeekNumbers) {
                dayPanel.add(new JLabel(String.valueOf(day.get(Calendar.WEEK_OF_YEAR)), SwingConstants.CENTER));
            }
            for (int d = 0; d < 7; d++) {
                Calendar thisDay = convertToMidnight(day);
                JLabel cell = new JLabel(String.valueOf(thisDay.get(Calendar.DAY_OF_MONTH)), SwingConstants.CENTER);
                cell.setOpaque(true);
                cell.setEnabled(thisDay.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                        && dateModel.isValidDate(thisDay));
                componentDates.put(cell, thisDay.getTime());
                dayPanel.add(cell);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        updateCalendar();
        dayPanel.revalidate();
        dayPanel.repaint();
    }

    /** Marks the selected days of the shown month. */
    void updateCalendar() {
        for (java.util.Map.Entry<java.awt.Component, Date> entry : componentDates.entrySet()) {
            boolean selected = selectionModel.isDateSelected(entry.getValue());
            entry.getKey().setBackground(selected ? javax.swing.UIManager.getColor("List.selectionBackground")
                    : dayPanel.getBackground());
            entry.getKey().setForeground(selected ? javax.swing.UIManager.getColor("List.selectionForeground")
                    : javax.swing.UIManager.getColor("Label.foreground"));
        }
        dayPanel.repaint();
    }

    /** A calendar of the date model (its time zone and locale rules). */
    public Calendar createCalendarInstance() { return dateModel.createCalendarInstance(); }

    /** A view-only panel shows the dates but does not let the user choose. */
    public boolean isViewOnly() { return viewOnly; }
    public void setViewOnly(boolean b) { viewOnly = b; }

    public DateSelectionModel getSelectionModel() { return selectionModel; }
    public Date getSelectedDate() { return selectionModel.getSelectedDate(); }
    public Date getLastSelectedDate() { return lastSelectedDate; }
    public DateModel getDateModel() { return dateModel; }
    public void setDateModel(DateModel model) {
        dateModel = model == null ? new DefaultDateModel() : model;
        updateDays();
    }
    public boolean isTimeDisplayed() { return timeDisplayed; }
    public void setTimeDisplayed(boolean b) { timeDisplayed = b; }
    public boolean isShowOKButton() { return showOKButton; }
    public void setShowOKButton(boolean b) { showOKButton = b; }
    public boolean isShowTodayButton() { return showTodayButton; }
    public boolean isShowNoneButton() { return showNoneButton; }
    public boolean isShowWeekNumbers() { return showWeekNumbers; }

    /** Client property value the combo box puts on its popup for this panel. */
    public Object getPopupClientProperty() {
        return Boolean.TRUE;
    }

    /** Shows the month of the object (a Date or Calendar) and selects its day. */
    @Override
    public void setSelectedObject(Object object) {
        Date date = object instanceof Calendar ? ((Calendar) object).getTime() : (Date) object;
        if (date != null) {
            month.setTime(date);
            updateDays();
        }
        if (date == null ? selectionModel.getSelectedDate() != null : !date.equals(selectionModel.getSelectedDate())) {
            selectionModel.setSelectedDate(date);
        }
        super.setSelectedObject(date);
    }
}
