package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

/**
 * An extension of combobox, which has a date chooser as its popup component.
 * <p>
 * A DateModel is required by this date combo box. You can call {@link #getDateModel()} to get the DateModel. The date model is used by the date combo box as well as its date chooser panel.
 */
public class DateComboBox extends AbstractComboBox implements DateModelListener {

    /**
     * The Date Model used by this Date ComboBox.
     */
    private DateModel dateModel;

    //region  MARK: chooser panel customization...

    /**
     * Whether to show a Today button. Default is true.
     */
    private boolean showTodayButton = true;

    /**
     * Whether to show a None button. Default is true.
     */
    private boolean showNoneButton = true;

    /**
     * Whether to show OK button in the chooser panel.
     */
    private boolean showOKButton = false;

    /**
     * Whether the OK button visibility has been set explicitly.
     */
    private boolean okButtonPending = false;

    /**
     * Whether the chooser panel should show week numbers. Default value is true;
     */
    private boolean showWeekNumbers = true;

    /**
     * A boolean flag indicate whether the time is displayed.
     */
    private boolean timeDisplayed = false;

    /**
     * Property name for show None button.
     */
    public static final String PROPERTY_SHOW_NONE_BUTTON;

    /**
     * Property name for show OK button.
     */
    public static final String PROPERTY_SHOW_OK_BUTTON;

    /**
     * Property name for show Today button.
     */
    public static final String PROPERTY_SHOW_TODAY_BUTTON;

    /**
     * Property name for show WeelNumbers button.
     */
    public static final String PROPERTY_SHOW_WEEK_NUMBERS;
    //endregion

    //region MARK: Constructors...

    /**
     * Creates a date combo box with the default date model.
     */
    public DateComboBox() {
        this(new DefaultDateModel());
    }

    /**
     * Creates a date combo box with the specified DateModel.
     *
     * @param dateModel the Date Model.
     */
    public DateComboBox(DateModel dateModel) {
        super(0);
        setDateModel(dateModel);
        initComponent();
    }
    //endregion

    //region MARK: Date Model Management...

    /**
     * Gets the DateModel used by this DateComboBox.
     *
     * @return the DateModel used by this DateComboBox.
     */
    public DateModel getDateModel() {
        return dateModel;
    }

    /**
     * Sets the date model.
     *
     * @param newModel the new model
     */
    public void setDateModel(DateModel newModel) {
        if (dateModel == newModel)
            return;

        if (dateModel != null) {
            dateModel.removeDateModelListener(this);
        }

        dateModel = newModel;

        if (dateModel == null)
            return;

        dateModel.addDateModelListener(this);
    }
    //endregion

    // region MARK: DateModel Listener

    /**
     * This method is called whenever the contents of the date model is changed. It clears the selection if the current date is no longer valid.
     *
     * @param dateModelEvent the date model event
     */
    @Override
    public void dateModelChanged(final DateModelEvent dateModelEvent) {
        if (getDateModel().isValidDate(getCalendar()))
            return;

        //  the date is no longer valid, clear the current selection...
        setCalendar(null);
    }
    //endregion

    //region MARK: Component factory methods...

    @Override
    public AbstractComboBox.EditorComponent createEditorComponent() {
        return isEditable() ? new DateEditorComponent(Calendar.class) : new DateRendererComponent(Calendar.class);
    }

    /**
     * Creates PopupPanel for drop-down.
     *
     * @return PopupPanel for dropdown.
     */
    @Override
    public PopupPanel createPopupComponent() {
        final DateChooserPanel dateChooserPanel = createDateChooserPanel();
        dateChooserPanel.setTimeDisplayed(isTimeDisplayed());
        dateChooserPanel.setShowOKButton(isShowOKButton());
        dateChooserPanel.getSelectionModel().addDateSelectionListener(new DateSelectionListener() {
            @Override
            public void valueChanged(DateSelectionEvent e) {
                final Date selectedDate = dateChooserPanel.getSelectedDate();
                boolean isEqual;

                final Object oldValue = getEditor().getItem();

                if (oldValue instanceof Date) {
                    if (oldValue.equals(selectedDate)) {
                        return;
                    }
                } else if (oldValue instanceof Calendar) {
                    if (((Calendar) oldValue).getTime().equals(selectedDate)) {
                        return;
                    }
                }
                isEqual = JideSwingUtilities.equals(selectedDate, dateChooserPanel.getLastSelectedDate());

                if (!isEqual) {
                    getEditor().setItem(selectedDate);
                    setSelectedItem(selectedDate, false);
                } else {
                    setSelectedItem(selectedDate);
                }
                getEditor().selectAll();
            }
        });
        return dateChooserPanel;
    }

    /**
     * Factory method to create {@link DateChooserPanel}.
     *
     * @return date chooser panel.
     */
    protected DateChooserPanel createDateChooserPanel() {
        return new DateChooserPanel(getDateModel(), isShowTodayButton(), isShowNoneButton(), isShowWeekNumbers(), getLocale());
    }
    //endregion

    //region MARK: Volatile Management

    /**
     * Always returns true.
     *
     * @return true or false.
     */
    @Override
    public boolean isPopupVolatile() {
        return true;
    }
    //endregion

    //region MARK: Event Handling

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        if (getPopupCancelBehavior() == 2) {
            if ((getPopupPanel() != null) && !JideSwingUtilities.equals(getSelectedItem(),
                    getPopupPanel().getPreviousSelectedObject())) {
                getPopupPanel().setSelectedObject(getPopupPanel().getPreviousSelectedObject());
            }
            firePopupMenuCanceled();
        } else {
            super.popupMenuCanceled(e);
        }
    }
    //endregion

    //region MARK: Date Management

    /**
     * Gets the date being selected.
     *
     * @return the date representing this date combo box value.
     */
    public Date getDate() {
        final Calendar calendar = getCalendar();
        return (calendar == null) ? null : calendar.getTime();
    }

    /**
     * Selects an item and call super.setSelectedItem.
     *
     * @param anObject      the object to select
     * @param notifyChanged should fire the action event
     */
    public void setSelectedItemWithoutValidation(Object anObject, boolean notifyChanged) {
        super.setSelectedItem(anObject, notifyChanged);
    }

    /**
     * Compares two values using JideSwingUtilities.equals.
     *
     * @param o1 The first object
     * @param o2 The second object
     * @return true or false.
     */
    @Override
    protected boolean valuesEqual(Object o1, Object o2) {
        return JideSwingUtilities.equals(o1, o2);
    }

    /**
     * Sets the date that should be selected in the combo box. It can be changed from the editor. If the value of the object is null, the date combo box will select nothing.
     *
     * @param anObject      the object to select. The class of this object could be java.util.Date or java.util.Calendar.
     * @param notifyChanged should fire the action event
     */
    @Override
    public void setSelectedItem(Object anObject, boolean notifyChanged) {
        if (anObject instanceof Calendar) {
            if (getDateModel().isValidDate((Calendar) anObject)) {
                super.setSelectedItem(anObject, notifyChanged);
                return;
            }
        } else if (anObject instanceof Date) {
            Calendar calendar = createCalendarInstance();
            calendar.setTime((Date) anObject);

            if (getDateModel().isValidDate(calendar)) {
                super.setSelectedItem(calendar, notifyChanged);
            }
            return;
        } else if (anObject == null) {
            super.setSelectedItem(anObject, notifyChanged);
            return;
        }

        if (isInvalidValueAllowed()) {
            super.setSelectedItem(anObject, notifyChanged);
        } else {
            super.setSelectedItem(null, false);
        }
    }

    /**
     * Creates a calendar instance. The time zone is from dateModel.
     *
     * @return a Calendar object.
     */
    public Calendar createCalendarInstance() {
        return getDateModel().createCalendarInstance();
    }

    /**
     * Utility method to sync the selection with editor. A valid calendar in the editor becomes the selected item; an empty editor clears the selection.
     */
    protected void syncSelectionWithEditor() {
        Object o = getEditor().getItem();
        if (o instanceof Calendar) {
            if (getDateModel().isValidDate((Calendar) o)) {
                if (!o.equals(getSelectedItem())) {
                    setSelectedItem(o, false);
                }
                return;
            }
        }
        if (o == null && getSelectedItem() != null) {
            setSelectedItem(null, false);
        }
    }

    /**
     * Gets the calendar representing this date combo box value.
     *
     * @return the calendar object.
     */
    public Calendar getCalendar() {
        syncSelectionWithEditor();
        Object date = getSelectedItem();
        if (date instanceof Calendar) {
            return (Calendar) getSelectedItem();
        } else if (date instanceof Date) {
            Calendar calendar = createCalendarInstance();
            calendar.setTime((Date) date);
            return calendar;
        } else {
            return null;
        }
    }

    /**
     * Sets the date into this date combo box. Please note, if {@link #isTimeDisplayed()} is false, then any calendar value set will be converted to midnight. Such conversion is done before we
     * check if the date is valid according to model.
     *
     * @param date the date to be selected
     */
    public void setDate(Date date) {
        if (date == null) {
            setCalendar(null);
            return;
        }
        Calendar calendar = createCalendarInstance();
        calendar.setTime(date);
        setCalendar(calendar);
    }

    /**
     * Sets the calendar into this date combo box. Please note, if {@link #isTimeDisplayed()} is false, then any calendar value set will be converted to midnight. Such conversion is done before we check if the date is valid according to model.
     *
     * @param calendar the calendar to be selected
     */
    public void setCalendar(Calendar calendar) {
        if (calendar == null) {
            setSelectedItem(null);
            return;
        }

        if (!isTimeDisplayed()) {
            calendar = DateChooserPanel.convertToMidnight(calendar);
        }
        if (getDateModel().isValidDate(calendar)) {
            setSelectedItem(calendar);
        }
    }

    /**
     * Converts the value to its display text, using the date format if there is one.
     *
     * @param anObject the value
     * @param clazz    the class type used for conversion
     * @return the text.
     */
    @SuppressWarnings("rawtypes")
    protected String formatValue(Object anObject, Class clazz) {
        if (getFormat() == null) {
            if (anObject instanceof Calendar) {
                return ObjectConverterManager.toString(anObject, Calendar.class, getConverterContext());
            } else if (anObject instanceof Date) {
                return ObjectConverterManager.toString(anObject, Date.class, getConverterContext());
            } else {
                return ObjectConverterManager.toString(anObject, clazz, getConverterContext());
            }
        } else {
            try {
                if (anObject instanceof Calendar) {
                    return getFormat().format(((Calendar) anObject).getTime());
                } else if (anObject instanceof Date) {
                    return getFormat().format(anObject);
                } else {
                    return ObjectConverterManager.toString(anObject, clazz, getConverterContext());
                }
            } catch (Exception e) {
                return ObjectConverterManager.toString(anObject, clazz, getConverterContext());
            }
        }
    }

    /**
     * Gets the date format used by this combo box.
     *
     * @return the format of the date.
     * @see #setFormat(java.text.DateFormat)
     * @see java.text.DateFormat
     */
    public DateFormat getFormat() {
        return getDateModel().getDateFormat();
    }

    /**
     * Sets the date format for this combox. Note: This method is a delegate method to the same method in DateModel. It simply calls getDateModel().setDateFormat(dateFormat). Therefore, if you hare sharing the same model, the chooser panel will share the
     * same date format too.
     *
     * @param dateFormat the format to be set.
     * @see #getFormat()
     * @see java.text.DateFormat#getDateInstance(int, java.util.Locale)
     * @see java.text.DateFormat#getDateTimeInstance(int, int, java.util.Locale)
     */
    public void setFormat(DateFormat dateFormat) {
        Object tmp = null;
        if (getEditor().getItem() != null) {
            tmp = getEditor().getItem();
        }
        getDateModel().setDateFormat(dateFormat);
        if (tmp instanceof Date || tmp instanceof Calendar) {
            getEditor().setItem(tmp);
        }
    }

    /**
     * Returns whether to show a "Today" button on the combox popup panel or not.
     *
     * @return true if showing the today button, otherwise false.
     * @see #setShowTodayButton(boolean)
     */
    public boolean isShowTodayButton() {
        return showTodayButton;
    }

    /**
     * Sets whether or not to show a "Today" button on the month panel or not.
     *
     * @param showTodayButton the value to set.
     * @see #isShowTodayButton()
     */
    public void setShowTodayButton(boolean showTodayButton) {
        if (this.showTodayButton == showTodayButton)
            return;

        final boolean old = this.showTodayButton;
        this.showTodayButton = showTodayButton;
        firePropertyChange(decodeString(7232, 28396), old, this.showTodayButton);
    }

    /**
     * Returns whether to show a "None" button on the combox popup panel or not.
     *
     * @return true if showing the None button, otherwise false.
     * @see #setShowNoneButton(boolean)
     */
    public boolean isShowNoneButton() {
        return showNoneButton;
    }

    /**
     * Sets whether or not to show a "None" button on the month panel or not.
     *
     * @param showNoneButton the value to set.
     * @see #isShowNoneButton()
     */
    public void setShowNoneButton(boolean showNoneButton) {
        if (this.showNoneButton == showNoneButton)
            return;

        final boolean old = this.showNoneButton;
        this.showNoneButton = showNoneButton;
        firePropertyChange(decodeString(7234, -28397), old, this.showNoneButton);
    }

    /**
     * Returns whether to show an "OK" button on the combox popup panel or not. Note, when time is displayed, the OK button is shown unless {@link #setShowOKButton(boolean)} has been called, in which case
     * that value is returned.
     *
     * @return true if showing the OK button, otherwise false.
     * @see #setShowOKButton(boolean)
     */
    public boolean isShowOKButton() {
        return isTimeDisplayed() && !okButtonPending ? true : showOKButton;
    }

    /**
     * Sets whether or not to show a "OK" button on the month panel or not.
     *
     * @param showOK the value to set.
     * @see #isShowOKButton()
     */
    public void setShowOKButton(boolean showOK) {
        if (this.showOKButton == showOK)
            return;

        final boolean old = this.showOKButton;
        this.showOKButton = showOK;
        okButtonPending = true;
        firePropertyChange(decodeString(7240, 19581), old, this.showOKButton);
    }

    /**
     * Returns whether the chooser panel should show week numbers.
     *
     * @return true if week numbers are displayed, otherwise false.
     * @see #setShowWeekNumbers(boolean)
     */
    public boolean isShowWeekNumbers() {
        return showWeekNumbers;
    }

    /**
     * Sets whether or not to show the week number.
     *
     * @param showWeekNumbers the value to set.
     * @see #isShowWeekNumbers()
     */
    public void setShowWeekNumbers(boolean showWeekNumbers) {
        if (this.showWeekNumbers == showWeekNumbers) {
            return;
        }

        final boolean old = this.showWeekNumbers;
        this.showWeekNumbers = showWeekNumbers;
        firePropertyChange(decodeString(7238, -22998), old, this.showWeekNumbers);
    }

    @Override
    protected List<KeyStroke> getPageKeyStrokes() {
        List<KeyStroke> keyStrokes = super.getPageKeyStrokes();
        keyStrokes.add(
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_DOWN_MASK));
        keyStrokes.add(
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK));
        return keyStrokes;
    }

    /**
     * Returns whether time should be displayed or not.
     *
     * @return the time displayed flag.
     * @see #setTimeDisplayed(boolean)
     */
    public boolean isTimeDisplayed() {
        return timeDisplayed;
    }

    /**
     * Sets the time displayed flag.
     *
     * @param timeDisplayed the time displayed flag.
     */
    public void setTimeDisplayed(boolean timeDisplayed) {
        this.timeDisplayed = timeDisplayed;
        getDateModel().setCompareTime(timeDisplayed);
    }

    /**
     * Gets the time format. This is a delegate method of the date model. If this date controlled by multiple date comboboxes, changing time format on one date combo box will lead to changing time format on all date comboboxes.
     *
     * @return the time format.
     * @see #setTimeFormat(String)
     * @see java.text.SimpleDateFormat
     */
    public String getTimeFormat() {
        return getDateModel().getTimeFormat();
    }

    /**
     * Sets the time format. This is a delegate method of the date model. If this date controlled by multiple date comboboxes, changing time format on one date combo box will lead to changing time format on all date comboboxes.
     *
     * @param timeFormat the time format to set.
     * @see #getTimeFormat()
     * @see java.text.SimpleDateFormat
     */
    public void setTimeFormat(String timeFormat) {
        getDateModel().setTimeFormat(timeFormat);
    }

    @Override
    public void setLocale(Locale l) {
        Object old = getEditor().getItem();

        super.setLocale(l);

        if (old != null) {
            getEditor().setItem(old);
        }
    }

    @Override
    public void resetPopup() {
        if (getPopupPanel() != null) {
            if (isPopupVolatile()) {
                if (getPopupPanel() instanceof DateChooserPanel) {
                    ((DateChooserPanel) getPopupPanel()).setDateModel(null);
                }
            }
        }
        super.resetPopup();
    }

    /**
     * Returns whether the invalid value is allowed to be set into the ComboBox. The default value is false. But if you want to allow user to enter invalid dates, you can set it to true.
     *
     * @return true if invalid value is allowed, otherwise false.
     */
    public boolean isInvalidValueAllowed() {
        return invalidValueAllowed;
    }

    /**
     * Sets the flag if allowing invalid values were allowed to be entered.
     *
     * @param invalidValueAllowed a new flag.
     */
    public void setInvalidValueAllowed(boolean invalidValueAllowed) {
        this.invalidValueAllowed = invalidValueAllowed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    Object copySelectedItem() {
        Object item = getSelectedItem();
        if (item instanceof Calendar) {
            item = ((Calendar) item).clone();
        } else if (item instanceof Date) {
            item = ((Date) item).clone();
        }

        return item;
    }

    @Override
    protected void customizePopup(JidePopup popup) {
        super.customizePopup(popup);
        if (getPopupPanel() instanceof DateChooserPanel) {
            popup.putClientProperty(decodeString(7233, 10033), ((DateChooserPanel) getPopupPanel()).getPopupClientProperty());
        }
        if (isEditable() && isEnabled() && isButtonOnly()) {
            popup.setOwner(this);
        }
    }

    private boolean invalidValueAllowed = false;

    //endregion

    //region MARK: Editor Component Customization...

    /**
     * EditorComponent for DateComboBox.
     */
    public class DateEditorComponent extends DefaultTextFieldEditorComponent {

        /**
         * Constructs a DateEditorComponent.
         */
        public DateEditorComponent(Class<?> clazz) {
            super(clazz);
        }

        @Override
        public Object getItem() {
            if (getFormat() != null) {
                try {
                    if (getText().trim().length() == 0) {
                        return null;
                    }

                    Date date = getFormat().parse(getText());

                    Calendar calendar = createCalendarInstance();
                    calendar.setTime(date);
                    return calendar;
                } catch (ParseException e) {
                    return super.getItem();
                }
            } else {
                return ObjectConverterManager.fromString(getText(), clazz, DateComboBox.this.getConverterContext());
            }
        }

        @Override
        public void setItem(Object item) {
            setText(formatText(item));
        }

        @Override
        protected String formatText(Object item) {
            return formatValue(item, clazz);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dimension getPreferredSize() {
            Object value = DateComboBox.this.getPrototypeDisplayValue();
            if (value == null) {
                value = Calendar.getInstance();
            }
            String text = "";
            Object format = getFormat();
            if (format == null) {
                text = ObjectConverterManager.toString(value, clazz, DateComboBox.this.getConverterContext());
            } else {
                if (value instanceof Calendar) {
                    text = getFormat().format(((Calendar) value).getTime());
                } else if (value instanceof Date) {
                    text = getFormat().format(value);
                }
            }

            FontMetrics metrics = getFontMetrics(getFont());
            int width = SwingUtilities.computeStringWidth(metrics, text);
            return new Dimension(width + 10, metrics.getHeight());
        }
    }

    /**
     * Default rendering component used by DateComboBox.
     */
    public class DateRendererComponent extends DefaultRendererComponent {

        /**
         * Constructor.
         *
         * @param clazz the class type of the data object. For example, if clazz=Date.class, it will treat the input data of the renderer is a Date object.
         */
        public DateRendererComponent(Class<?> clazz) {
            super(clazz);
        }

        @Override
        protected String formatText(Object item) {
            return formatValue(item, clazz);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dimension getPreferredSize() {
            Object value = DateComboBox.this.getPrototypeDisplayValue();
            if (value == null) {
                value = Calendar.getInstance();
            }
            String text = "";
            Object format = getFormat();
            if (format == null) {
                text = ObjectConverterManager.toString(value, clazz, DateComboBox.this.getConverterContext());
            } else {
                if (value instanceof Calendar) {
                    text = getFormat().format(((Calendar) value).getTime());
                } else if (value instanceof Date) {
                    text = getFormat().format(value);
                }
            }

            FontMetrics metrics = getFontMetrics(getFont());
            int width = SwingUtilities.computeStringWidth(metrics, text);
            return new Dimension(width + 10, metrics.getHeight());
        }
    }
	//endregion

    // region MARK: StringResourceAccess
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Builds the encoded string table from two packed parts, then initializes the property names.
    static {
        String[] encStrings = new String[9];
        int currentStringIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char length = 15;
        int keyIndex = -1;
        int key = 8;
        boolean lastPart = false;
        while (true) {
            keyIndex++;
            String currentSubstring = encoded.substring(keyIndex, keyIndex + length);
            char[] chars = currentSubstring.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            encStrings[currentStringIndex++] = new String(chars).intern();
            if ((keyIndex += length) < encodedLength) {
                length = encoded.charAt(keyIndex);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            length = 12;
            keyIndex = -1;
            key = 126;
        }
        encodedStrings = encStrings;
        decodedStrings = new String[9];
        PROPERTY_SHOW_NONE_BUTTON = decodeString(7237, 697);
        PROPERTY_SHOW_OK_BUTTON = decodeString(7239, 14897);
        PROPERTY_SHOW_TODAY_BUTTON = decodeString(7235, 26833);
        PROPERTY_SHOW_WEEK_NUMBERS = decodeString(7236, -14613);
    }

    private static String decodeString(int index, int seed) {
        index = (index ^ 0x1c40) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int key1 = chars[0] & 0xff;
            char key2;
            switch (key1) {
                case 0: key2 = (char) 138; break;
                case 1: key2 = (char) 57; break;
                case 2: key2 = (char) 185; break;
                case 3: key2 = (char) 214; break;
                case 4: key2 = (char) 120; break;
                case 5: key2 = (char) 114; break;
                case 6: key2 = (char) 97; break;
                case 7: key2 = (char) 245; break;
                case 8: key2 = (char) 244; break;
                case 9: key2 = (char) 240; break;
                case 10: key2 = (char) 10; break;
                case 11: key2 = (char) 121; break;
                case 12: key2 = (char) 168; break;
                case 13: key2 = (char) 204; break;
                case 14: key2 = (char) 84; break;
                case 15: key2 = (char) 58; break;
                case 16: key2 = (char) 175; break;
                case 17: key2 = (char) 182; break;
                case 18: key2 = (char) 235; break;
                case 19: key2 = (char) 127; break;
                case 20: key2 = (char) 53; break;
                case 21: key2 = (char) 157; break;
                case 22: key2 = (char) 83; break;
                case 23: key2 = (char) 54; break;
                case 24: key2 = (char) 191; break;
                case 25: key2 = (char) 205; break;
                case 26: key2 = (char) 129; break;
                case 27: key2 = (char) 187; break;
                case 28: key2 = (char) 134; break;
                case 29: key2 = (char) 63; break;
                case 30: key2 = (char) 208; break;
                case 31: key2 = (char) 68; break;
                case 32: key2 = (char) 190; break;
                case 33: key2 = (char) 56; break;
                case 34: key2 = (char) 36; break;
                case 35: key2 = (char) 43; break;
                case 36: key2 = (char) 24; break;
                case 37: key2 = (char) 12; break;
                case 38: key2 = (char) 128; break;
                case 39: key2 = (char) 45; break;
                case 40: key2 = (char) 247; break;
                case 41: key2 = (char) 239; break;
                case 42: key2 = (char) 38; break;
                case 43: key2 = (char) 156; break;
                case 44: key2 = (char) 171; break;
                case 45: key2 = (char) 76; break;
                case 46: key2 = (char) 144; break;
                case 47: key2 = (char) 9; break;
                case 48: key2 = (char) 145; break;
                case 49: key2 = (char) 33; break;
                case 50: key2 = (char) 211; break;
                case 51: key2 = (char) 202; break;
                case 52: key2 = (char) 105; break;
                case 53: key2 = (char) 163; break;
                case 54: key2 = (char) 135; break;
                case 55: key2 = (char) 206; break;
                case 56: key2 = (char) 196; break;
                case 57: key2 = (char) 166; break;
                case 58: key2 = (char) 218; break;
                case 59: key2 = (char) 152; break;
                case 60: key2 = (char) 82; break;
                case 61: key2 = (char) 67; break;
                case 62: key2 = (char) 251; break;
                case 63: key2 = (char) 71; break;
                case 64: key2 = (char) 77; break;
                case 65: key2 = (char) 46; break;
                case 66: key2 = (char) 96; break;
                case 67: key2 = (char) 2; break;
                case 68: key2 = (char) 253; break;
                case 69: key2 = (char) 95; break;
                case 70: key2 = (char) 72; break;
                case 71: key2 = (char) 161; break;
                case 72: key2 = (char) 27; break;
                case 73: key2 = (char) 165; break;
                case 74: key2 = (char) 180; break;
                case 75: key2 = (char) 197; break;
                case 76: key2 = (char) 18; break;
                case 77: key2 = (char) 90; break;
                case 78: key2 = (char) 122; break;
                case 79: key2 = (char) 252; break;
                case 80: key2 = (char) 209; break;
                case 81: key2 = (char) 62; break;
                case 82: key2 = (char) 17; break;
                case 83: key2 = (char) 249; break;
                case 84: key2 = (char) 194; break;
                case 85: key2 = (char) 140; break;
                case 86: key2 = (char) 199; break;
                case 87: key2 = (char) 250; break;
                case 88: key2 = (char) 148; break;
                case 89: key2 = (char) 78; break;
                case 90: key2 = (char) 69; break;
                case 91: key2 = (char) 86; break;
                case 92: key2 = (char) 243; break;
                case 93: key2 = (char) 87; break;
                case 94: key2 = (char) 192; break;
                case 95: key2 = (char) 50; break;
                case 96: key2 = (char) 125; break;
                case 97: key2 = (char) 21; break;
                case 98: key2 = (char) 41; break;
                case 99: key2 = (char) 8; break;
                case 100: key2 = (char) 15; break;
                case 101: key2 = (char) 153; break;
                case 102: key2 = (char) 102; break;
                case 103: key2 = (char) 231; break;
                case 104: key2 = (char) 254; break;
                case 105: key2 = (char) 32; break;
                case 106: key2 = (char) 89; break;
                case 107: key2 = (char) 236; break;
                case 108: key2 = (char) 131; break;
                case 109: key2 = (char) 198; break;
                case 110: key2 = (char) 242; break;
                case 111: key2 = (char) 11; break;
                case 112: key2 = (char) 189; break;
                case 113: key2 = (char) 109; break;
                case 114: key2 = (char) 119; break;
                case 115: key2 = (char) 3; break;
                case 116: key2 = (char) 1; break;
                case 117: key2 = (char) 233; break;
                case 118: key2 = (char) 118; break;
                case 119: key2 = (char) 154; break;
                case 120: key2 = (char) 44; break;
                case 121: key2 = (char) 158; break;
                case 122: key2 = (char) 167; break;
                case 123: key2 = (char) 217; break;
                case 124: key2 = (char) 133; break;
                case 125: key2 = (char) 195; break;
                case 126: key2 = (char) 230; break;
                case 127: key2 = (char) 143; break;
                case 128: key2 = (char) 172; break;
                case 129: key2 = (char) 193; break;
                case 130: key2 = (char) 93; break;
                case 131: key2 = (char) 65; break;
                case 132: key2 = (char) 60; break;
                case 133: key2 = (char) 203; break;
                case 134: key2 = (char) 7; break;
                case 135: key2 = (char) 151; break;
                case 136: key2 = (char) 29; break;
                case 137: key2 = (char) 173; break;
                case 138: key2 = (char) 22; break;
                case 139: key2 = (char) 176; break;
                case 140: key2 = (char) 142; break;
                case 141: key2 = (char) 223; break;
                case 142: key2 = (char) 47; break;
                case 143: key2 = (char) 113; break;
                case 144: key2 = (char) 155; break;
                case 145: key2 = (char) 220; break;
                case 146: key2 = (char) 6; break;
                case 147: key2 = (char) 130; break;
                case 148: key2 = (char) 246; break;
                case 149: key2 = (char) 4; break;
                case 150: key2 = (char) 228; break;
                case 151: key2 = (char) 200; break;
                case 152: key2 = (char) 74; break;
                case 153: key2 = (char) 94; break;
                case 154: key2 = (char) 42; break;
                case 155: key2 = (char) 49; break;
                case 156: key2 = (char) 79; break;
                case 157: key2 = (char) 104; break;
                case 158: key2 = (char) 64; break;
                case 159: key2 = (char) 48; break;
                case 160: key2 = (char) 147; break;
                case 161: key2 = (char) 186; break;
                case 162: key2 = (char) 234; break;
                case 163: key2 = (char) 59; break;
                case 164: key2 = (char) 20; break;
                case 165: key2 = (char) 66; break;
                case 166: key2 = (char) 99; break;
                case 167: key2 = (char) 179; break;
                case 168: key2 = (char) 141; break;
                case 169: key2 = (char) 255; break;
                case 170: key2 = (char) 108; break;
                case 171: key2 = (char) 160; break;
                case 172: key2 = (char) 5; break;
                case 173: key2 = (char) 116; break;
                case 174: key2 = (char) 225; break;
                case 175: key2 = (char) 123; break;
                case 176: key2 = (char) 91; break;
                case 177: key2 = (char) 178; break;
                case 178: key2 = (char) 213; break;
                case 179: key2 = (char) 75; break;
                case 180: key2 = (char) 132; break;
                case 181: key2 = (char) 136; break;
                case 182: key2 = (char) 98; break;
                case 183: key2 = (char) 227; break;
                case 184: key2 = (char) 26; break;
                case 185: key2 = (char) 73; break;
                case 186: key2 = (char) 0; break;
                case 187: key2 = (char) 164; break;
                case 188: key2 = (char) 70; break;
                case 189: key2 = (char) 111; break;
                case 190: key2 = (char) 238; break;
                case 191: key2 = (char) 221; break;
                case 192: key2 = (char) 139; break;
                case 193: key2 = (char) 222; break;
                case 194: key2 = (char) 13; break;
                case 195: key2 = (char) 216; break;
                case 196: key2 = (char) 169; break;
                case 197: key2 = (char) 110; break;
                case 198: key2 = (char) 30; break;
                case 199: key2 = (char) 16; break;
                case 200: key2 = (char) 35; break;
                case 201: key2 = (char) 101; break;
                case 202: key2 = (char) 51; break;
                case 203: key2 = (char) 215; break;
                case 204: key2 = (char) 237; break;
                case 205: key2 = (char) 159; break;
                case 206: key2 = (char) 177; break;
                case 207: key2 = (char) 112; break;
                case 208: key2 = (char) 162; break;
                case 209: key2 = (char) 19; break;
                case 210: key2 = (char) 85; break;
                case 211: key2 = (char) 241; break;
                case 212: key2 = (char) 126; break;
                case 213: key2 = (char) 232; break;
                case 214: key2 = (char) 115; break;
                case 215: key2 = (char) 146; break;
                case 216: key2 = (char) 224; break;
                case 217: key2 = (char) 80; break;
                case 218: key2 = (char) 103; break;
                case 219: key2 = (char) 28; break;
                case 220: key2 = (char) 39; break;
                case 221: key2 = (char) 137; break;
                case 222: key2 = (char) 212; break;
                case 223: key2 = (char) 170; break;
                case 224: key2 = (char) 226; break;
                case 225: key2 = (char) 88; break;
                case 226: key2 = (char) 210; break;
                case 227: key2 = (char) 219; break;
                case 228: key2 = (char) 207; break;
                case 229: key2 = (char) 61; break;
                case 230: key2 = (char) 150; break;
                case 231: key2 = (char) 37; break;
                case 232: key2 = (char) 188; break;
                case 233: key2 = (char) 149; break;
                case 234: key2 = (char) 34; break;
                case 235: key2 = (char) 201; break;
                case 236: key2 = (char) 100; break;
                case 237: key2 = (char) 183; break;
                case 238: key2 = (char) 248; break;
                case 239: key2 = (char) 181; break;
                case 240: key2 = (char) 184; break;
                case 241: key2 = (char) 55; break;
                case 242: key2 = (char) 31; break;
                case 243: key2 = (char) 117; break;
                case 244: key2 = (char) 107; break;
                case 245: key2 = (char) 229; break;
                case 246: key2 = (char) 40; break;
                case 247: key2 = (char) 23; break;
                case 248: key2 = (char) 124; break;
                case 249: key2 = (char) 92; break;
                case 250: key2 = (char) 106; break;
                case 251: key2 = (char) 14; break;
                case 252: key2 = (char) 25; break;
                case 253: key2 = (char) 174; break;
                case 254: key2 = (char) 81; break;
                default: key2 = (char) 52; break;
            }
            int key3 = key2;
            int key5 = seed & 0xff;
            int key6 = 256;
            int key7 = (seed & 0xffff) >>> 8;
            int key4 = (key5 -= key3) < 0 ? key5 + key6 : key5;
            int key8 = (key7 -= key3) < 0 ? key7 + key6 : key7;
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 != 0) {
                    chars[i] ^= key8;
                    key8 = (key8 >>> 3 | key8 << 5) ^ chars[i];
                    key8 &= 0xff;
                } else {
                    chars[i] ^= key4;
                    key4 = (key4 >>> 3 | key4 << 5) ^ chars[i];
                    key4 &= 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }


    //endregion
}
