/*
 * Builds the "General" page of an event filter dialog. The page has a severity checkbox group and
 * a time-range group. The from/to date fields are ordered by the user's date-format preference.
 * The constructor lays out both groups, hooks this pane to the editors, then loads saved values;
 * missing dates default to today, midnight to 23:59:59. The matcher methods turn checked boxes and
 * date fields into EventFilter matchers, and each returns null when it adds nothing. store and
 * load persist every editor under the filter's preference node, and the time checkbox decides
 * which date fields are enabled.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.event.EventFilter;
import sellatix.cms.ui.CSHelpConstCom;
import sellatix.cms.ui.CSHelpID;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.Preferences;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.gui.BooleanPropertyEditor;
import sellatix.util.gui.SpinPropertyEditor;
import sellatix.util.matcher.AbstractMatcher;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class FilterGeneralPane extends AbstractFilterPropertyPane {
	// time panel properties, start
	private BooleanPropertyEditor timeEnableBox;

    // severity panel properties, start
    private BooleanPropertyEditor crBox,
					            mjBox,
					            mnBox,
					            naBox,
					            nrBox;
    // severity panel properties, end
    // service affecting panel properties, start
    private BooleanPropertyEditor saBox, 
    							nsaBox;
    // service affecting panel properties, end
	// time panel properties, start
	private FilterSpinPropertyEditor fromMonBox,
							fromDayBox,
							fromYearBox,
							fromHourBox,
							fromMinBox,
							fromSecBox,
							toMonBox,
							toDayBox,
							toYearBox,
							toHourBox,
							toMinBox,
							toSecBox;
	// time panel properties, end

	public static final int SEV_CR = 4, 
					SEV_MJ = 3, 
					SEV_MN = 2, 
					SEV_NA = 1, 
					SEV_NR = 0;

	/**
	 * Key names for values saved under the filter's preference node. Renaming one leaves values
	 * saved under the old name unread, so load falls back to its default.
	 */
	public static final String
		KEY_TIME_ENABLED = "KEY_TIME_ENABLED",
		KEY_CR = "KEY_CR",
		KEY_MJ = "KEY_MJ",
		KEY_MN = "KEY_MN",
		KEY_NA = "KEY_NA",
		KEY_NR = "KEY_NR",
		KEY_SA = "KEY_SA",
		KEY_NSA = "KEY_NSA",
		KEY_FROM_MON = "KEY_FROM_MON",
		KEY_FROM_DAY = "KEY_FROM_DAY",
		KEY_FROM_YEAR = "KEY_FROM_YEAR",
		KEY_FROM_HOUR = "KEY_FROM_HOUR",
		KEY_FROM_MIN = "KEY_FROM_MIN",
		KEY_FROM_SEC = "KEY_FROM_SEC",
		KEY_TO_MON = "KEY_TO_MON",
		KEY_TO_DAY = "KEY_TO_DAY",
		KEY_TO_YEAR = "KEY_TO_YEAR",
		KEY_TO_HOUR = "KEY_TO_HOUR",
		KEY_TO_MIN = "KEY_TO_MIN",
		KEY_TO_SEC = "KEY_TO_SEC";
		
	/**
	 * WIDTH is shared by the severity and time groups so both line up in the left-aligned flow;
	 * HEIGHT sizes only the severity group.
	 */
	private static final int WIDTH = 525, HEIGHT = 75;
	/**
	 * Kept as fields so setEnabledTime can grey out the labels together with their spinners.
	 */
	private JLabel fromDateLbl = null, toDateLbl = null;
	
	/**
	 * @param name String
	 */
	public FilterGeneralPane(String name, AbstractPropertySheet parent, 
			Preferences prefs, EventFilter eventFilter) {
		// The superclass supplies the eventFilter and prefs fields that the pane builders below
		// read.
		super(name, parent, prefs, eventFilter);

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		JPanel severityPanel = createSeverityPane();
		add(severityPanel);

		JPanel timePanel = createTimePane();
		add(timePanel);
		// Runs only after both groups exist, so every editor is present when the pane is attached
		// to them.
		notifyAllPropertyEditors(this);
		// load must come last: it writes into every editor and toggles the date labels, which are
		// still null before createTimePane.
		load();
	}
	
	/**
	 * Create and return the Severity Pane
	 *
	 */
	private JPanel createSeverityPane() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
		panel.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		panel.setBorder(new TitledBorder(
			new EtchedBorder(EtchedBorder.LOWERED), 
			"Show severity", 
			TitledBorder.LEFT,
			TitledBorder.TOP));
		crBox = new BooleanPropertyEditor("CR");
		panel.add(crBox);
		mjBox = new BooleanPropertyEditor("MJ");
		panel.add(mjBox);
		mnBox = new BooleanPropertyEditor("MN");
		panel.add(mnBox);
		naBox = new BooleanPropertyEditor("NA");
		panel.add(naBox);
		nrBox = new BooleanPropertyEditor("NR");
		panel.add(nrBox);

		// NR can only be edited for filter type 2. Its loaded value still feeds
		// createSeverityMatcher, so for other types it stays at its default "0" unless a saved
		// value says otherwise.
		if(eventFilter.getType() != 2)
		{
			nrBox.setEnabled(false);
		}
		return panel;
	}
	
	
	private JPanel createSAPane()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
		panel.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		panel.setBorder(new TitledBorder(
			new EtchedBorder(EtchedBorder.LOWERED), 
			"Show service affecting", 
			TitledBorder.LEFT,
			TitledBorder.TOP));
		saBox = new BooleanPropertyEditor("SA");
		panel.add(saBox);
		nsaBox = new BooleanPropertyEditor("NSA");
		panel.add(nsaBox);
		return panel;
	}
	
	/**
	 * Create and return the Time Pane
	 */
	private JPanel createTimePane() {
		Dimension d1 = new Dimension(WIDTH, 187);
		JPanel panel, subPanel, subPanel2;
		panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.setPreferredSize(d1);
		panel.setBorder(new TitledBorder(
			new EtchedBorder(EtchedBorder.LOWERED), 
			"Time", 
			TitledBorder.LEFT,
			TitledBorder.TOP));
		// Only the caption differs by filter type; the time fields behave the same for every type.
		String boolPropString = ((eventFilter.getType() == 2) ? "Show conditions between time limits" : "Show alarms between time limits");
		timeEnableBox = new BooleanPropertyEditor(boolPropString);
		panel.add(timeEnableBox);

		String dateFormatPref;
		subPanel = new JPanel();
		Dimension d = new Dimension(68, 20);
		fromDateLbl = new JLabel("From Date: ");
		fromDateLbl.setPreferredSize(d);
		subPanel.add(fromDateLbl);
		// Without a saved setting, the format defaults to "MM/DD/YY", which puts month before day.
		// Any other string, such as "DD/MM/YY", puts day first. The year is third in both cases.
		dateFormatPref = prefs.getProperty("ctc", "dateFormat", "MM/DD/YY");
		//Order the month, year, day elements by user specified order of the data field.
		if(dateFormatPref.equals("MM/DD/YY"))
		{
			subPanel.add(fromMonBox = new FilterSpinPropertyEditor("", "The From Month must be between 1 and 12.", "From Month", 1, 1, 12));
			subPanel.add(fromDayBox = new FilterSpinPropertyEditor("", "The From Day must be between 1 and 31.", "From Day", 1, 1, 31));
		}
		else
		{
			subPanel.add(fromDayBox = new FilterSpinPropertyEditor("", "The From Day must be between 1 and 31.", "From Day", 1, 1, 31));
			subPanel.add(fromMonBox = new FilterSpinPropertyEditor("", "The From Month must be between 1 and 12.", "From Month", 1, 1, 12));
		}
		// Min 1970 is non-zero, so FilterSpinPropertyEditor.onValidate parses the text. "1969" or
		// "abc" shows this field's message and fails.
		subPanel.add(fromYearBox = new FilterSpinPropertyEditor("", "The From Year must be 1970 or later. Please reenter the From Year.", "From Year", 1, 1970, 9999));
		// Hour, minute and second have min 0, so their validation only rejects an empty field.
		subPanel.add(fromHourBox = new FilterSpinPropertyEditor(" Time: ", "The From Hour must be between 0 and 23.", "From Hour", 1, 0, 23));
		subPanel.add(fromMinBox = new FilterSpinPropertyEditor("", "The From Minute must be between 0 and 59.", "From Minute", 1, 0, 59));
		subPanel.add(fromSecBox = new FilterSpinPropertyEditor("", "The From Second must be from 0 to 59", "From Second", 1, 0, 59));

		subPanel2 = new JPanel();
		toDateLbl = new JLabel("To Date: ");
		toDateLbl.setPreferredSize(d);
		subPanel2.add(toDateLbl);
		if(dateFormatPref.equals("MM/DD/YY"))
		{
			subPanel2.add(toMonBox = new FilterSpinPropertyEditor("", "The To Month must be between 1 and 12.", "To Month", 1, 1, 12));
			subPanel2.add(toDayBox = new FilterSpinPropertyEditor("", "The To Day must be between 1 and 31.", "To Day", 1, 1, 31));
		}
		else
		{
			subPanel2.add(toDayBox = new FilterSpinPropertyEditor("", "The To Day must be between 1 and 31.", "To Day", 1, 1, 31));
			subPanel2.add(toMonBox = new FilterSpinPropertyEditor("", "The To Month must be between 1 and 12.", "To Month", 1, 1, 12));
		}
		subPanel2.add(toYearBox = new FilterSpinPropertyEditor("", "The To Year must be 1970 or later. Please reenter the To Year.", "To Year", 1, 1970, 9999));
		subPanel2.add(toHourBox = new FilterSpinPropertyEditor(" Time: ", "The To Hour must be between 0 and 23.", "To Hour", 1, 0, 23));
		subPanel2.add(toMinBox = new FilterSpinPropertyEditor("", "The To Minute must be between 0 and 59.", "To Minute", 1, 0, 59));
		subPanel2.add(toSecBox = new FilterSpinPropertyEditor("", "The To Second must be between 0 and 59.", "To Second", 1, 0, 59));
		
		// The year field is wider (5) to fit four digits; the others fit two.
		fromMonBox.setEditorSize(3);
		fromDayBox.setEditorSize(3);
		fromYearBox.setEditorSize(5);
		fromHourBox.setEditorSize(3);
		fromMinBox.setEditorSize(3);
		fromSecBox.setEditorSize(3);

		toMonBox.setEditorSize(3);
		toDayBox.setEditorSize(3);
		toYearBox.setEditorSize(5);
		toHourBox.setEditorSize(3);
		toMinBox.setEditorSize(3);
		toSecBox.setEditorSize(3);
		panel.add(subPanel);
		panel.add(subPanel2);
		return panel;
	}

	/**
	 * Stores the filter settings in the preferences.
	 */
	@Override
	public void store() {
		// Every value goes under this filter's preference name, so each filter keeps its own
		// settings.
		String pref = eventFilter.getPreference();
		store(pref, KEY_CR, crBox);
		store(pref, KEY_MJ, mjBox);
		store(pref, KEY_MN, mnBox);
		store(pref, KEY_NA, naBox);
		store(pref, KEY_NR, nrBox);
		// The service-affecting editors are optional. Their keys are written only when both
		// editors exist, and load and createSAMatcher apply the same guard.
		if ( (saBox != null) && (nsaBox != null)) {
			store(pref, KEY_SA, saBox);
			store(pref, KEY_NSA, nsaBox);
		}
		store(pref, KEY_TIME_ENABLED, timeEnableBox);
		store(pref, KEY_FROM_MON, fromMonBox);
		store(pref, KEY_FROM_DAY, fromDayBox);
		store(pref, KEY_FROM_YEAR, fromYearBox);
		store(pref, KEY_FROM_HOUR, fromHourBox);
		store(pref, KEY_FROM_MIN, fromMinBox);
		store(pref, KEY_FROM_SEC, fromSecBox);
		store(pref, KEY_TO_MON, toMonBox);
		store(pref, KEY_TO_DAY, toDayBox);
		store(pref, KEY_TO_YEAR, toYearBox);
		store(pref, KEY_TO_HOUR, toHourBox);
		store(pref, KEY_TO_MIN, toMinBox);
		store(pref, KEY_TO_SEC, toSecBox);
	}
	
	/**
	 * Loads the filter settings from the preferences, defaulting to today.
   	 */
	@Override
	public void load() {
		String pref = eventFilter.getPreference();
		// "1" means checked. CR, MJ and MN default to checked for every filter type.
		load(pref, KEY_CR, crBox, "1");
		load(pref, KEY_MJ, mjBox, "1");
		load(pref, KEY_MN, mnBox, "1");
		// Filter types other than 2 start with NA and NR unchecked; type 2 starts with all five
		// checked.
		if(eventFilter.getType() != 2)
		{
			load(pref, KEY_NA, naBox, "0");
			load(pref, KEY_NR, nrBox, "0");
		}
		else
		{
			load(pref, KEY_NA, naBox, "1");
			load(pref, KEY_NR, nrBox, "1");
		}
		if ( (saBox != null) && (nsaBox != null)) {
			load(pref, KEY_SA, saBox, "1");
			load(pref, KEY_NSA, nsaBox, "1");
		}
		load(pref, KEY_TIME_ENABLED, timeEnableBox, null);
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so March comes back as 2 and is stored as "3" to match the
		// 1–12 spinner.
		String curMon = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String curDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String curYear = String.valueOf(calendar.get(Calendar.YEAR));
		load(pref, KEY_FROM_MON, fromMonBox, curMon);
		load(pref, KEY_FROM_DAY, fromDayBox, curDay);
		load(pref, KEY_FROM_YEAR, fromYearBox, curYear);
		// With no saved range, the window covers today from 00:00:00 to 23:59:59.
		load(pref, KEY_FROM_HOUR, fromHourBox, "00");
		load(pref, KEY_FROM_MIN, fromMinBox, "00");
		load(pref, KEY_FROM_SEC, fromSecBox, "00");
		load(pref, KEY_TO_MON, toMonBox, curMon);
		load(pref, KEY_TO_DAY, toDayBox, curDay);
		load(pref, KEY_TO_YEAR, toYearBox, curYear);
		load(pref, KEY_TO_HOUR, toHourBox, "23");
		load(pref, KEY_TO_MIN, toMinBox, "59");
		load(pref, KEY_TO_SEC, toSecBox, "59");
		// Done after the checkbox is loaded so the date fields' enabled state matches it; this
		// also writes TIME_FILTER_ENABLED back to the preferences.
		setEnabledTime(isTimeEnabled());
	}

	/**
	 * @param b boolean
	 */
	private void setEnabledTime(boolean b) {
		fromDateLbl.setEnabled(b);
		fromMonBox.setEnabled(b);
		fromDayBox.setEnabled(b);
		fromYearBox.setEnabled(b);
		fromHourBox.setEnabled(b);
		fromMinBox.setEnabled(b);
		fromSecBox.setEnabled(b);

		toDateLbl.setEnabled(b);
		toMonBox.setEnabled(b);
		toDayBox.setEnabled(b);
		toYearBox.setEnabled(b);
		toHourBox.setEnabled(b);
		toMinBox.setEnabled(b);
		toSecBox.setEnabled(b);
		// The flag is persisted on every toggle, not only when store runs.
		prefs.setBoolean(eventFilter.getPreference(), "TIME_FILTER_ENABLED", b);
	}

	/**
	 * Returns the OR matcher built from the severity values selected.
	 */
	public AbstractMatcher createSeverityMatcher() {
		// Holds one severity matcher per checked box. For example, CR and MN checked gives
		// matchers for 4 and 2, joined by OR.
		ArrayList builders = new ArrayList();
		AbstractMatcher matcher = null;
		if (crBox.getValue().equals("1"))
			builders.add(eventFilter.createSeverityMatcher(new Integer(SEV_CR)));
		if (mjBox.getValue().equals("1"))
			builders.add(eventFilter.createSeverityMatcher(new Integer(SEV_MJ)));
		if (mnBox.getValue().equals("1"))
			builders.add(eventFilter.createSeverityMatcher(new Integer(SEV_MN)));
		if (naBox.getValue().equals("1"))
			builders.add(eventFilter.createSeverityMatcher(new Integer(SEV_NA)));
		if (nrBox.getValue().equals("1"))
			builders.add(eventFilter.createSeverityMatcher(new Integer(SEV_NR)));

		// With no box checked the result is null, not an empty OR.
		if (builders.size() > 0)
			matcher = eventFilter.createOrMatcher(builders);
		return matcher;
	}
	
	/**
	 * Returns the OR matcher built from the service affecting values selected.
	 */
	public AbstractMatcher createSAMatcher()
	{
		ArrayList builders = new ArrayList();
		AbstractMatcher matcher = null;
		if (saBox != null)
		{
			if (saBox.getValue().equals("1"))
			{
				builders.add(eventFilter.createSAMatcher(true));
			}
		}
		if (nsaBox != null)
		{
			if (nsaBox.getValue().equals("1"))
			{
				builders.add(eventFilter.createSAMatcher(false));
			}
		}
		if (builders.size() > 0)
		{
			matcher = eventFilter.createOrMatcher(builders);
		}
		return matcher;
	}

	/**
	 * Check if the user entered a From date and time that is earlier
	 * than the To date and time 
	 * 
	 * @return True if the user entered From Date is less than To date.
    * 
	 **/
	@Override
	public boolean onValidate(Container parent)
	{
		boolean ok = super.onValidate(parent);
		String message;
		// The range is compared only after the superclass validation passes and only when time
		// filtering is on.
		if (ok && isTimeEnabled()) {
			// Equal times are rejected too. From and To both at 10:00:00 on the same day fail,
			// because start must be strictly earlier.
			if (getStartTime() >= getEndTime()) {
				// bad values 
				message = "\nYou must enter a From date and time that is\n"+
					"earlier than the To date and time.";
				ErrorMsg.displayWarning(getTopLevelAncestor(), 
										CEMC.WID_FILTER_INVALID_ENTRY_PARAM_1, 
										message);
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Returns 0 when time filtering is off. Otherwise the six field strings are passed year first
	 * to EventFilter.convertStringDateToLong, whatever their on-screen order.
	 */
	protected long getStartTime() {
		long startTime;
		if (isTimeEnabled()) {
			startTime = EventFilter.convertStringDateToLong(fromYearBox.getValue().toString(), 
											fromMonBox.getValue().toString(), 
											fromDayBox.getValue().toString(), 
											fromHourBox.getValue().toString(), 
											fromMinBox.getValue().toString(),
											fromSecBox.getValue().toString());
		}
		else {
			startTime = 0;
		}
		return startTime;
	}

	/**
	 * Same as getStartTime but reads the To fields; also 0 when time filtering is off.
	 */
	protected long getEndTime() {
		long endTime;
		if (isTimeEnabled()) {
			endTime = EventFilter.convertStringDateToLong(toYearBox.getValue().toString(), 
										toMonBox.getValue().toString(), 
										toDayBox.getValue().toString(), 
										toHourBox.getValue().toString(), 
										toMinBox.getValue().toString(),
										toSecBox.getValue().toString());
		}
		else {
			endTime = 0;
		}
		return endTime;
	}

	/**
	 * Returns the time matcher specifying the start time and end time.
	 */	
	public AbstractMatcher createTimeMatcher() 
	{
		// Stays null when time filtering is off, so the sheet gets no time condition.
		AbstractMatcher matcher = null;
		if (isTimeEnabled())
		{
		    long startTime = getStartTime();
		    long endTime = getEndTime();      
		    matcher = eventFilter.createTimeMatcher(new Long(startTime), new Long(endTime));
		}
	
		return matcher;
	}
	
	/**
	 * Is time filtering enabled?
	 */
	public boolean isTimeEnabled() 
	{
		// "1" is the checked value used by every BooleanPropertyEditor in this pane.
		return (timeEnableBox.getValue().toString().equals("1"));
	}

	/// Property Listener methods, START

	/**
	 * @param evt PropertyChangeEvent.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The superclass handling runs first; only the time checkbox needs extra work here.
		super.propertyChange(evt);

		if (evt.getSource() == timeEnableBox) {
			// Checking or unchecking the box immediately enables or disables all date fields and
			// saves the flag.
			setEnabledTime(isTimeEnabled());
		}
	}

	/// Property Listener methods, END
	
	
	/**
	 * @see sellatix.cms.ui.event.AbstractFilterPropertyPane#getHelpID()
	 */
	@Override
	public CSHelpID getHelpID() {
		// Type 2 and type 3 get their own help topics; every other type falls back to the alarm
		// topic.
		if(eventFilter.getType() == 2) {
                    return CSHelpConstCom.ConditionFilterGeneralPane;
                }
		else if (eventFilter.getType() == 3) {
		    return CSHelpConstCom.HistoryFilterGeneralPane;
                }
                return CSHelpConstCom.AlarmFilterGeneralPane;
	}
	
	/**
	 * Clean up any memory resources before garbage collection. 
	 */
	public void dispose()
	{
		// Detaches this pane from each editor so they no longer call back into it.
		timeEnableBox.removePropertyChangeListener(this);
		crBox.removePropertyChangeListener(this);
		mjBox.removePropertyChangeListener(this);
		mnBox.removePropertyChangeListener(this);
		naBox.removePropertyChangeListener(this);
		nrBox.removePropertyChangeListener(this);
		// The optional service-affecting editors are skipped when absent.
		if (saBox != null)
			saBox.removePropertyChangeListener(this);
		if (nsaBox != null)
			nsaBox.removePropertyChangeListener(this);
		fromMonBox.removePropertyChangeListener(this);
		fromDayBox.removePropertyChangeListener(this);
		fromYearBox.removePropertyChangeListener(this);
		fromHourBox.removePropertyChangeListener(this);
		fromMinBox.removePropertyChangeListener(this);
		fromSecBox.removePropertyChangeListener(this);
		toMonBox.removePropertyChangeListener(this);
		toDayBox.removePropertyChangeListener(this);
		toYearBox.removePropertyChangeListener(this);
		toHourBox.removePropertyChangeListener(this);
		toMinBox.removePropertyChangeListener(this);
		toSecBox.removePropertyChangeListener(this);
		// After the fields are nulled, any later call that reads an editor, such as isTimeEnabled
		// or store, throws NullPointerException, so dispose must be the last call on the pane.
		timeEnableBox = null;
		crBox = null;
		mjBox = null;
		mnBox = null;
		naBox = null;
		nrBox = null;
		saBox = null;
		nsaBox = null;
		fromMonBox = null;
		fromDayBox = null;
		fromYearBox = null;
		fromHourBox = null;
		fromMinBox = null;
		fromSecBox = null;
		toMonBox = null;
		toDayBox = null;
		toYearBox = null;
		toHourBox = null;
		toMinBox = null;
		toSecBox = null;
		this.removeAll();
	}

	/**
	 * FilterSpinPropertyEditor is responsible for displaying error messages
	 * for invalid date and time entries.
	 */
	class FilterSpinPropertyEditor extends SpinPropertyEditor {
		/**
		 * @param p String label
		 * @param aid String accessible description, shown as the error message
		 * @param tid String tool tip
		 * @param s int
		 * @param m int minimum
		 * @param M int maximum
		 */
		public FilterSpinPropertyEditor(String p, String aid, String tid, int s, int m, int M) {
			// p is the label shown before the field, and m and M become the superclass min and
			// max.
			super(p, s, m, M);
			// tid becomes the tooltip. aid is stored as the accessible description and is later
			// reused as the warning text.
			txtInput.setToolTipText(tid);
			txtInput.getAccessibleContext().setAccessibleDescription(aid);
		}

		/**
		 * @return boolean
		 */
		@Override
		public boolean onValidate() {
			// Disabled fields always pass, so bad dates are ignored while time filtering is off.
			if (! isEnabled()) {
				return true;
			}

			// This is the AccessibleDescription of the field set in the
			// constructor
		   String fieldDescription;

		   fieldDescription = txtInput.getAccessibleContext().getAccessibleDescription();		
		   // The parse check runs only for fields with a non-zero minimum (month, day, year). Text
		   // that is empty, non-numeric or below min throws into the catch and shows the warning.
		   if ( min != 0) {
			   try {
				   if ( Integer.parseInt( txtInput.getText() ) < min ) {
					    throw new Exception();
				   }
			   } catch (Exception e) {
			   	ErrorMsg.displayWarning( 
			   		getTopLevelAncestor(), 
			   		CEMC.WID_FILTER_INVALID_ENTRY_PARAM_1,
			   		fieldDescription 
			    	);
			   	return false;
			   }
		   }
		   

		   // For fields with min 0 (hour, minute, second) this emptiness check is their only
		   // validation.
		   if ( txtInput.getText().length() == 0 ) {
		   	ErrorMsg.displayWarning( 
		   		getTopLevelAncestor(), 
		   		CEMC.WID_FILTER_INVALID_ENTRY_PARAM_1,
		   		fieldDescription);
		   	return false;
		   }

		   
		   return true;
		}
	}
}
