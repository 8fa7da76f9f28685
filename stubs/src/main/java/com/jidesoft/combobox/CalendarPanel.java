// Stand-in for the date chooser popup of 002's shrunk JIDE copy (com.jidesoft.combobox.CalendarPanel, its
// DateChooserPanel under another name): one month at a time, a header (previous/next year and month,
// the month and year; the year becomes a spinner on click), the weekday names, six weeks of days
// with week numbers, and Today / None / OK / Close buttons. Days are picked by click, drag,
// week-number or weekday click (several days when the selection mode allows) and keys. The picked
// date goes to the selection model and becomes the panel's selected value; all days picked are in
// the span model (getSpanModel). The copy's actions and mouse handlers in this package do the work.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class CalendarPanel extends ComboPopupPanel {
    /** The day the keyboard is on; the month of it is shown. Null when nothing is chosen. */
    Calendar calendar;
    /** Day cell to its date, for the cells of the shown weeks. */
    Map componentDates = new HashMap();
    /** Cell key to date; dayIndexes maps the 6x7 grid cell (row * 7 + column) to its key. */
    Map dayDates = new HashMap();
    int[] dayIndexes = new int[42];
    /** Which dates may be picked (range and filters); null for any. */
    DateModel dateModel;

    private final DateSelectionModel selectionModel = new DateSelectionModel();
    private final DefaultDateSelectionModel2 spanModel;
    private final int selectionMode;
    private final Locale locale;
    private Calendar shownMonth;
    private Date anchorDate;
    private Date leadDate;
    private Date rangeStart;
    private Date rangeEnd;
    private final JLabel[] dayLabels = new JLabel[42];
    private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
    private final JLabel yearLabel = new JLabel("", SwingConstants.CENTER);
    private final JSpinner yearSpinner = new JSpinner(new SpinnerNumberModel(2000, 1, 9999, 1));
    private final JPanel titlePanel = new JPanel(new GridLayout(1, 2));
    private final List<CalendarButton> buttons = new ArrayList<CalendarButton>();
    private boolean monthView = true;
    /** True while selectDate hands its date to the selection model (it sets the value itself). */
    private boolean selecting;

    public CalendarPanel() {
        this(0, Locale.getDefault());
    }

    /** Selection mode 0: one date, 1: a range, 2: several dates. */
    public CalendarPanel(int selectionMode, Locale locale) {
        super(new BorderLayout(0, 2));
        this.selectionMode = selectionMode;
        this.locale = locale == null ? Locale.getDefault() : locale;
        setLocale(this.locale);
        spanModel = new DefaultDateSelectionModel2(selectionMode);
        shownMonth = newCalendar();
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        calendar = newCalendar();

        JPanel header = new JPanel(new BorderLayout());
        JPanel west = new JPanel(new GridLayout(1, 2));
        JPanel east = new JPanel(new GridLayout(1, 2));
        west.add(navigationButton("\u00ab", new PrevYearAction(this)));
        west.add(navigationButton("\u2039", new PrevMonthAction(this)));
        east.add(navigationButton("\u203a", new NextMonthAction(this)));
        east.add(navigationButton("\u00bb", new NextYearAction(this)));
        titlePanel.add(monthLabel);
        titlePanel.add(yearLabel);
        monthLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                new ShowMonthAction(CalendarPanel.this).actionPerformed(null);
            }
        });
        yearLabel.addMouseListener(new YearButtonMouseListener(this));
        yearSpinner.addChangeListener(new ChangeHandler(this));
        ((JSpinner.DefaultEditor) yearSpinner.getEditor()).getTextField().addActionListener(new PopupCloseAction(this));
        header.add(west, BorderLayout.WEST);
        header.add(titlePanel, BorderLayout.CENTER);
        header.add(east, BorderLayout.EAST);

        JPanel grid = new JPanel(new GridLayout(7, 8));
        String[] weekdays = new DateFormatSymbols(this.locale).getShortWeekdays();
        grid.add(new JLabel());
        int first = shownMonth.getFirstDayOfWeek();
        for (int column = 0; column < 7; column++) {
            JLabel name = new JLabel(weekdays[(first - 1 + column) % 7 + 1], SwingConstants.CENTER);
            name.addMouseListener(new WeekColumnMouseListener(this, column));
            grid.add(name);
        }
        CalendarMouseHandler mouseHandler = new CalendarMouseHandler(this);
        for (int row = 0; row < 6; row++) {
            JLabel week = new JLabel("", SwingConstants.CENTER);
            week.setName("week" + row);
            week.addPropertyChangeListener("componentOrientation", new BorderUpdateListener(this));
            week.addMouseListener(new WeekRowMouseListener(this, row));
            grid.add(week);
            for (int column = 0; column < 7; column++) {
                int cell = row * 7 + column;
                JLabel day = new JLabel("", SwingConstants.CENTER);
                day.setOpaque(true);
                dayLabels[cell] = day;
                dayIndexes[cell] = cell;
                grid.add(day);
            }
        }
        // day cells have no listeners of their own, so their mouse events come to the panel
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                Object date = componentDates.get(findComponentAt(e.getX(), e.getY()));
                if (date instanceof Date && javax.swing.SwingUtilities.isLeftMouseButton(e) && !isViewOnly()) {
                    selectDate((Date) date, com.jidesoft.swing.CellValues.isMenuShortcutKeyDown(e), e.isShiftDown());
                }
            }
        });
        // a drag ends (the model stops adjusting): the date dragged to becomes the panel's value
        selectionModel.addDateSelectionListener(new DateSelectionListener() {
            public void valueChanged(DateSelectionEvent e) {
                if (!selecting && !selectionModel.getValueIsAdjusting() && selectionModel.getSelectedDate() != null) {
                    setSelectedValue(selectionModel.getSelectedDate(), true);
                }
                refresh();
            }
        });
        grid.addFocusListener(new FocusHandler(this));
        grid.setFocusable(true);
        setFocusComponent(grid);

        JPanel south = new JPanel(new GridLayout(1, 4, 2, 0));
        south.add(bottomButton("CalendarPanel.today", new TodayAction(this)));
        south.add(bottomButton("CalendarPanel.none", new ClearAction(this)));
        south.add(bottomButton("CalendarPanel.ok", new ApplyAction(this)));
        south.add(bottomButton("CalendarPanel.close", new CloseAction(this)));

        add(header, BorderLayout.NORTH);
        add(grid, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        addItemListener(new CalendarItemListener(this));

        bind(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), new PrevMonthAction(this));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), new NextMonthAction(this));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK), new PrevYearAction(this));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK), new NextYearAction(this));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), new DateSelectAction(this));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), new SelectAllAction(this));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), new ShowYearAction(this));
        refreshCalendar();
    }

    private AbstractButton navigationButton(String text, Action action) {
        ArrowButton b = new ArrowButton(this, new javax.swing.ImageIcon(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB)));
        b.setAction(action);
        b.setText(text);
        return b;
    }

    private AbstractButton bottomButton(String key, Action action) {
        CalendarButton b = new CalendarButton(this, getResourceString(key));
        b.addActionListener(action);
        buttons.add(b);
        return b;
    }

    private void bind(KeyStroke stroke, Action action) {
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, action);
        getActionMap().put(action, action);
    }

    private String getResourceString(String key) {
        String s = UIManager.getString(key, locale);
        return s != null ? s : key.substring(key.lastIndexOf('.') + 1);
    }

    public DateSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /** All days picked (one, a range or several, by the selection mode). */
    public DateSpanModel getSpanModel() {
        return spanModel;
    }

    public Calendar newCalendar() {
        return Calendar.getInstance(locale);
    }

    /** A calendar to work with (a new one each call). */
    public Calendar getCalendar() {
        return newCalendar();
    }

    /** The first day of the shown month (a copy). */
    public Calendar getMonthCalendar() {
        return (Calendar) shownMonth.clone();
    }

    /** The month shown relative to the first panel; one panel is shown, so 0. */
    public int getMonthOffset() {
        return 0;
    }

    /** The panel holding several month panels; a single month is shown here, so none. */
    public CalendarContainer getCalendarContainer() {
        return null;
    }

    public Date getRangeStart() {
        return rangeStart;
    }

    public Date getRangeEnd() {
        return rangeEnd;
    }

    /** The first and last day shown. */
    public void setDisplayRange(Date start, Date end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public boolean isAllowMultiple() {
        return selectionMode != 0;
    }

    public boolean isMultiSelect() {
        return selectionMode == 2;
    }

    /** Week and weekday clicks pick only the days of the shown month. */
    public boolean isRangeEnabled() {
        return true;
    }

    /** A click with no modifier keeps the days picked before only when several may be picked. */
    public boolean isKeepSelection() {
        return selectionMode == 2;
    }

    public boolean isViewOnly() {
        return !isEnabled();
    }

    public boolean isNavigationEnabled() {
        return monthView;
    }

    public Color getHeaderForeground() {
        Color c = UIManager.getColor("Label.foreground");
        return c != null ? c : Color.black;
    }

    Dimension getButtonPreferredSize(CalendarButton button) {
        Dimension size = new Dimension();
        for (CalendarButton b : buttons) {
            Dimension d = b.getUI() == null ? new Dimension() : b.getUI().getPreferredSize(b);
            size.width = Math.max(size.width, d.width);
            size.height = Math.max(size.height, d.height);
        }
        return size;
    }

    /** A date can be picked when the date model (if any) accepts it. */
    static boolean isDateEnabled(CalendarPanel panel, Calendar date) {
        return panel.dateModel == null || panel.dateModel.isValidDate(date);
    }

    public Date getAnchorDate() {
        return anchorDate;
    }

    public void setAnchorDate(Date date, boolean notify) {
        Date old = anchorDate;
        anchorDate = date;
        if (notify) {
            firePropertyChange("anchorDate", old, date);
        }
    }

    public Date getLeadDate() {
        return leadDate;
    }

    public void setLeadDate(Date date, boolean notify) {
        Date old = leadDate;
        leadDate = date;
        if (date != null) {
            calendar = newCalendar();
            calendar.setTime(date);
        }
        if (notify) {
            firePropertyChange("leadDate", old, date);
        }
    }

    /**
     * Picks a day. add: keep the days picked before (several-dates mode); extend: pick the days from
     * the anchor to this one (range or several-dates mode).
     */
    public void selectDate(Date date, boolean add, boolean extend) {
        Calendar c = newCalendar();
        c.setTime(date);
        if (!isDateEnabled(this, c)) {
            return;
        }
        if (extend && isAllowMultiple() && anchorDate != null) {
            if (!add) {
                spanModel.clearSelection();
            }
            spanModel.addRange(anchorDate.before(date) ? anchorDate : date, anchorDate.before(date) ? date : anchorDate);
        }
        else if (add && isAllowMultiple()) {
            spanModel.addRange(date, date);
            anchorDate = date;
        }
        else {
            spanModel.clearSelection();
            spanModel.setSelectedDate(date);
            anchorDate = date;
        }
        calendar = c;
        selecting = true;
        try {
            selectionModel.setSelectedDate(date);
        }
        finally {
            selecting = false;
        }
        setSelectedValue(date, true);
        refresh();
    }

    /** Picks every day of the shown month (when several may be picked). */
    public void selectAll() {
        if (!isAllowMultiple()) {
            return;
        }
        Calendar c = getMonthCalendar();
        Date start = c.getTime();
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, -1);
        spanModel.addRange(start, c.getTime());
        refresh();
    }

    public void today() {
        Calendar today = newCalendar();
        showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH), true);
        selectDate(today.getTime(), false, false);
    }

    /** The None button: nothing is picked. */
    public void clear() {
        spanModel.clearSelection();
        selectionModel.clearSelection();
        calendar = null;
        setSelectedValue(null, true);
        refresh();
    }

    /** The OK button: the day the keyboard is on becomes the pick. */
    public void apply() {
        if (calendar != null) {
            selectDate(calendar.getTime(), false, false);
        }
    }

    /** The Close button: the pick made when the panel opened is kept. */
    public void close() {
        setSelectedValue(getLastCommitted(), true);
    }

    public void previousMonth() {
        moveMonth(Calendar.MONTH, -1);
    }

    public void nextMonth() {
        moveMonth(Calendar.MONTH, 1);
    }

    public void previousYear() {
        moveMonth(Calendar.YEAR, -1);
    }

    public void nextYear() {
        moveMonth(Calendar.YEAR, 1);
    }

    private void moveMonth(int field, int amount) {
        Calendar c = getMonthCalendar();
        c.add(field, amount);
        showMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH), true);
    }

    public void showMonth(int year, int month, boolean notify) {
        Calendar old = shownMonth;
        shownMonth = newCalendar();
        shownMonth.clear();
        shownMonth.set(year, month, 1);
        refreshCalendar();
        if (notify) {
            firePropertyChange("displayedMonth", old.getTime(), shownMonth.getTime());
        }
    }

    public void showMonthView() {
        monthView = true;
        hideYearSpinner();
    }

    public void showYearView() {
        monthView = false;
        showYearSpinner();
    }

    /** The year becomes a spinner to type or spin the year into. */
    public void showYearSpinner() {
        if (yearSpinner.getParent() == titlePanel) {
            return;
        }
        yearSpinner.setValue(shownMonth.get(Calendar.YEAR));
        titlePanel.remove(yearLabel);
        titlePanel.add(yearSpinner);
        titlePanel.revalidate();
        titlePanel.repaint();
    }

    public void hideYearSpinner() {
        if (yearSpinner.getParent() != titlePanel) {
            return;
        }
        titlePanel.remove(yearSpinner);
        titlePanel.add(yearLabel);
        monthView = true;
        titlePanel.revalidate();
        titlePanel.repaint();
    }

    /** The spinner's year is shown. */
    void updateState() {
        Object year = yearSpinner.getValue();
        if (year instanceof Integer && (Integer) year != shownMonth.get(Calendar.YEAR)) {
            showMonth((Integer) year, shownMonth.get(Calendar.MONTH), true);
        }
    }

    void handleFocusLost() {
        hideYearSpinner();
    }

    /** Lays the shown month out: day numbers, week numbers and the date of each cell. */
    void refreshCalendar() {
        componentDates.clear();
        dayDates.clear();
        String[] months = new DateFormatSymbols(locale).getMonths();
        monthLabel.setText(months[shownMonth.get(Calendar.MONTH)]);
        yearLabel.setText(String.valueOf(shownMonth.get(Calendar.YEAR)));
        Calendar c = getMonthCalendar();
        int lead = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -lead);
        Container grid = dayLabels[0].getParent();
        for (int cell = 0; cell < 42; cell++) {
            Date date = c.getTime();
            dayDates.put(dayIndexes[cell], date);
            componentDates.put(dayLabels[cell], date);
            dayLabels[cell].setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            dayLabels[cell].setEnabled(c.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH) && isDateEnabled(this, c));
            if (cell % 7 == 0 && grid != null) {
                ((JLabel) grid.getComponent(8 + (cell / 7) * 8)).setText(String.valueOf(c.get(Calendar.WEEK_OF_YEAR)));
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        setDisplayRange((Date) dayDates.get(dayIndexes[0]), (Date) dayDates.get(dayIndexes[41]));
        refresh();
    }

    /** Days picked are painted as selected. */
    public void refresh() {
        Color selectionBackground = UIManager.getColor("List.selectionBackground");
        Color background = UIManager.getColor("List.background");
        for (JLabel day : dayLabels) {
            Date date = (Date) componentDates.get(day);
            boolean picked = date != null && (spanModel.containsDate(date) || date.equals(selectionModel.getSelectedDate()));
            day.setBackground(picked ? selectionBackground : background);
        }
        repaint();
    }

    /** Shows the month of the calendar the panel points at. */
    void updateView() {
        if (calendar != null) {
            showMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), false);
        }
        else {
            refresh();
        }
    }

    /** The panel that holds several month panels side by side. */
    public static class CalendarContainer extends JPanel {
        private final List<CalendarPanel> calendars = new ArrayList<CalendarPanel>();

        public List<CalendarPanel> getCalendars() {
            return calendars;
        }
    }

    /** The day the keyboard is on (the panel's value), as the copy's listeners read it. */
    public Object getSelectedItem() {
        return getSelectedValue();
    }
}
