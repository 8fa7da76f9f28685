/*
 * Builds a Swing form for one key configuration and keeps it in step with a KeyConfigurationCtrl.
 * The form offers a default or car-specific setup, a complete or selective download type, data
 * block checkboxes under a mass memory box and a VDO box, and time range options with a last-days
 * field and from/to date pickers. The controller listens to the widgets and tells sources apart by
 * action commands and names that equal the public constants. It drives the form through the
 * enable, select and visibility setters and reads it back through the query methods. Programmatic
 * changes that would fire listeners sit between its suppressEvents and resumeEvents calls.
 */
package de.garnetec.keytool.modules.keyconfiguration;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DateModel;
import com.jidesoft.combobox.DefaultDateModel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.MultilineLabel;

import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Each constructor stores the translation, configuration and controller before it calls
 * initComponents. That method reads all three, so setting them afterwards would come too late for
 * the first layout and listener registration.
 */
public class KeyConfigurationPanel extends JPanel {
	/**
	 * Lower bound, in Unix seconds, for the start of a last-days range. validateLastDays lowers
	 * the day count so that the range never starts before it.
	 */
	public static final int EPOCH_1985_SECONDS = 473385600;
	/**
	 * These are the combo positions where updateLabels inserts the complete and the selective
	 * entry. Every download type query compares getSelectedIndex with these two values.
	 */
	public static final int INDEX_COMPLETE = 0;
	public static final int INDEX_SELECTIVE = 1;
	/**
	 * The strings below equal the action commands and component names that initComponents sets as
	 * literals, so the controller can match event sources against them. A value must be changed
	 * here and in initComponents together. COMPLETE_TYPE, SELECTIVE_TYPE, GHOST_TIME_TYPE and
	 * VDO_DOWNLOAD_TYPE are not set on any widget in this class.
	 */
	public static final String ACTIVITIES_TYPE = "ACTIVITIES";
	public static final String ALL_TYPE = "ALL";
	public static final String CAR_SPECIFIC_CONFIG_TYPE = "CAR_SPECIFIC_CONFIG";
	public static final String COMPLETE_TYPE = "COMPLETE";
	/**
	 * The spelling matches the literal action command given to defaultConfigRadio in
	 * initComponents, so both must stay identical.
	 */
	public static final String DEFAULT_CONFIG_TYPE = "DFAULT_CONFIG";
	public static final String DETAILED_SPEED_TYPE = "DETAILEDSPEED";
	public static final String DRIVER_CARD_TYPE = "DRIVERCARD";
	public static final String EVENT_FAULTS_TYPE = "EVENTFAULTS";
	public static final String FROM_TO_TYPE = "FROMTO";
	/**
	 * These two are set with setName on the from and to date boxes, not as action commands.
	 */
	public static final String FROM_TO_FROM_NAME = "FROMTO_FROM";
	public static final String FROM_TO_TO_NAME = "FROMTO_TO";
	public static final String GHOST_TIME_TYPE = "GHOST_TIME";
	/**
	 * Used both as lastDaysRadio's action command and as lastDaysField's component name.
	 */
	public static final String LAST_DAYS_TYPE = "LASTDAYS";
	public static final String LAST_DOWNLOAD_TYPE = "LASTDOWNLOAD";
	public static final String MASS_MEMORY_GROUPING_TYPE = "MASSMEMORY_DOWNLOAD_GROUPING";
	public static final String SELECTIVE_TYPE = "SELECTIVE";
	public static final String TECHNICAL_DATA_TYPE = "TECHNICALDATA";
	public static final String VDO_168_HOURS_TYPE = "VDO_168_HOURS_SPEED_RECORDING";
	public static final String VDO_DOWNLOAD_TYPE = "VDO_DOWNLOAD";
	public static final String VDO_GROUPING_TYPE = "VDO_DOWNLOAD_GROUPING";
	public static final String VDO_OVERVIEW_TYPE = "VDO_OVERVIEW";
	public static final String VDO_PROFILES_TYPE = "VDO_PROFILES";
	public static final String VDO_STATUS_TYPE = "VDO_STATUS";
	public static final String VDO_TRACE_TYPE = "VDO_TRACE";

	/**
	 * Applied to both date boxes once, in initComponents. A later setLocale only replaces this
	 * field.
	 */
	Locale locale = Locale.getDefault();
	/**
	 * Holds defaultConfigRadio and carSpecificRadio, so selecting one of them unselects the other.
	 */
	ButtonGroup configTypeGroup = new ButtonGroup();

	/**
	 * Holds five radios: time range, last days, since last download, all activities and the
	 * invisible hiddenTimeRangeRadio.
	 */
	private ButtonGroup timeRangeGroup = new ButtonGroup();
	/**
	 * Wraps checkboxPanel with all data block and time range controls. It is hidden at the end of
	 * initComponents and shown by setCarSpecificMode(true), setCarSpecificPanelVisible or
	 * showConfiguration(true).
	 */
	private JPanel configPanel = new JPanel();
	private JCheckBox activitiesBox = new JCheckBox();
	private JCheckBox driverCardBox = new JCheckBox();
	private JCheckBox detailedSpeedBox = new JCheckBox();
	private JCheckBox eventFaultsBox = new JCheckBox();
	/**
	 * Grouping box for the five data block checkboxes in dataTypePanel. Each isMassMemoryAnd query
	 * also requires this box to be checked.
	 */
	private JCheckBox massMemoryBox = new JCheckBox();
	/**
	 * Starts checked and disabled. It is the only checkbox without an action command and without
	 * the controller as listener.
	 */
	private JCheckBox overviewBox = new JCheckBox();
	private JCheckBox technicalDataBox = new JCheckBox();
	private JCheckBox vdo168Box = new JCheckBox();
	/**
	 * Grouping box for the five VDO checkboxes in vdoPanel. setVdoGroupingSelected sets
	 * vdoOverviewBox together with it.
	 */
	private JCheckBox vdoGroupingBox = new JCheckBox();
	private JCheckBox vdoOverviewBox = new JCheckBox();
	private JCheckBox vdoProfilesBox = new JCheckBox();
	private JCheckBox vdoStatusBox = new JCheckBox();
	private JCheckBox vdoTraceBox = new JCheckBox();

	/**
	 * Its entries are rebuilt by updateLabels. Its action command, CHANGE_DOWNLOAD_TYPE, has no
	 * matching constant in this class.
	 */
	JComboBox downloadTypeCombo = new JComboBox();
	/**
	 * Each date box gets its own UTC DateModel from createDateModel, and both start disabled and
	 * not editable.
	 */
	private DateComboBox fromDateBox = new DateComboBox();
	private DateComboBox toDateBox = new DateComboBox();
	private JPanel typePanel = new JPanel();

	private JPanel checkboxPanel = new JPanel();
	/**
	 * Shares the outer grid cell with configPanel and descriptionLabel. It is the only component
	 * there with vertical weight, so that row takes the extra height and the others stay anchored
	 * at its top.
	 */
	JPanel spacerPanel = new JPanel();
	/**
	 * Read once in initComponents for the description text.
	 */
	KeyConfiguration keyConfiguration;
	/**
	 * Receives action, item and focus events from the widgets. Its suppressEvents and resumeEvents
	 * calls bracket programmatic changes in this class.
	 */
	KeyConfigurationCtrl controller;
	private JLabel lastDaysLabel = new JLabel();
	private JLabel fromLabel = new JLabel();
	private JLabel toLabel = new JLabel();
	/**
	 * Shows the configuration's description in place of the form when showConfiguration(false) is
	 * called. It is hidden at start.
	 */
	private MultilineLabel descriptionLabel = new MultilineLabel();

	private JPanel dataTypePanel = new JPanel();
	private JPanel vdoPanel = new JPanel();
	private JRadioButton allActivitiesRadio = new JRadioButton();

	private JRadioButton timeRangeRadio = new JRadioButton();
	private JRadioButton carSpecificRadio = new JRadioButton();

	private JRadioButton defaultConfigRadio = new JRadioButton();
	/**
	 * Never shown. As a member of timeRangeGroup, selecting it unselects whichever visible time
	 * range radio was on, so no visible choice remains.
	 */
	JRadioButton hiddenTimeRangeRadio = new JRadioButton();
	private JRadioButton lastDaysRadio = new JRadioButton();

	private JRadioButton sinceLastDownloadRadio = new JRadioButton();

	/**
	 * Holds the last-days count as raw text. Only validateLastDays parses it.
	 */
	private JTextField lastDaysField = new JTextField();
	private JPanel timeRangePanel = new JPanel();
	/**
	 * Created in initComponents before updateLabels sets their titles. dataBlocksBorder frames the
	 * whole panel and timeRangeBorder frames timeRangePanel.
	 */
	private TitledBorder dataBlocksBorder;
	private TitledBorder timeRangeBorder;
	Translation translation;
	/**
	 * Written and read only by setLicensed.
	 */
	private boolean licensed = false;

	/**
	 * The layout passed to the JPanel constructors does not survive, because initComponents
	 * replaces it with a GridBagLayout.
	 */
	public KeyConfigurationPanel(boolean isDoubleBuffered,
			Translation translation, KeyConfiguration keyConfiguration,
			KeyConfigurationCtrl keyConfigurationCtrl) {
		super(isDoubleBuffered);
		this.translation = translation;
		this.keyConfiguration = keyConfiguration;
		this.controller = keyConfigurationCtrl;
		// Must come after the three assignments. initComponents calls controller.suppressEvents,
		// reads keyConfiguration.getDescription and uses the translation through updateLabels, so
		// a null in any of them throws.
		initComponents();
	}

	public KeyConfigurationPanel(LayoutManager layout,
			boolean isDoubleBuffered, Translation translation,
			KeyConfiguration keyConfiguration,
			KeyConfigurationCtrl keyConfigurationCtrl) {
		super(layout, isDoubleBuffered);
		this.translation = translation;
		this.keyConfiguration = keyConfiguration;
		this.controller = keyConfigurationCtrl;
		initComponents();
	}

	public KeyConfigurationPanel(LayoutManager layout, Translation translation,
			KeyConfiguration keyConfiguration,
			KeyConfigurationCtrl keyConfigurationCtrl) {
		super(layout);
		this.translation = translation;
		this.keyConfiguration = keyConfiguration;
		this.controller = keyConfigurationCtrl;
		initComponents();
	}

	public KeyConfigurationPanel(Translation translation,
			KeyConfiguration keyConfiguration,
			KeyConfigurationCtrl keyConfigurationCtrl) {
		this.translation = translation;
		this.keyConfiguration = keyConfiguration;
		this.controller = keyConfigurationCtrl;
		initComponents();
	}

	/**
	 * Registers the controller as action listener on twelve of the thirteen checkboxes (all except
	 * overviewBox), on the download type combo and on all seven radios, including the hidden one.
	 * initComponents calls it once while events are suppressed.
	 */
	private void addControllerListeners(KeyConfigurationCtrl keyConfigurationCtrl) {
		this.activitiesBox.addActionListener(keyConfigurationCtrl);
		this.driverCardBox.addActionListener(keyConfigurationCtrl);
		this.detailedSpeedBox.addActionListener(keyConfigurationCtrl);
		this.eventFaultsBox.addActionListener(keyConfigurationCtrl);
		this.vdoOverviewBox.addActionListener(keyConfigurationCtrl);

		this.vdo168Box.addActionListener(keyConfigurationCtrl);
		this.vdoProfilesBox.addActionListener(keyConfigurationCtrl);
		this.vdoStatusBox.addActionListener(keyConfigurationCtrl);
		this.vdoTraceBox.addActionListener(keyConfigurationCtrl);
		this.technicalDataBox.addActionListener(keyConfigurationCtrl);

		this.vdoGroupingBox.addActionListener(keyConfigurationCtrl);
		this.massMemoryBox.addActionListener(keyConfigurationCtrl);
		this.downloadTypeCombo.addActionListener(keyConfigurationCtrl);
		this.lastDaysRadio.addActionListener(keyConfigurationCtrl);
		this.allActivitiesRadio.addActionListener(keyConfigurationCtrl);

		this.sinceLastDownloadRadio.addActionListener(keyConfigurationCtrl);
		this.timeRangeRadio.addActionListener(keyConfigurationCtrl);
		this.hiddenTimeRangeRadio.addActionListener(keyConfigurationCtrl);
		this.carSpecificRadio.addActionListener(keyConfigurationCtrl);
		this.defaultConfigRadio.addActionListener(keyConfigurationCtrl);
	}

	public void setActivitiesSelected(boolean checked) {
		this.activitiesBox.setSelected(checked);
	}

	public void setDriverCardSelected(boolean checked) {
		this.driverCardBox.setSelected(checked);
	}

	public void setDetailedSpeedSelected(boolean checked) {
		this.detailedSpeedBox.setSelected(checked);
	}

	/**
	 * When unlicensed, vdoTraceBox is unchecked before it is hidden, so no selection stays hidden.
	 * Licensing it again only shows the box and leaves it unchecked.
	 */
	public void setLicensed(boolean isLicensed) {
		this.licensed = isLicensed;
		if (!this.licensed) {
			this.vdoTraceBox.setSelected(false);
			this.vdoTraceBox.setVisible(false);
		} else {
			this.vdoTraceBox.setVisible(true);
		}

	}

	/**
	 * Only informs the user: a count above 365 shows a dialog, 365 or less shows nothing, and the
	 * value is never changed here.
	 */
	private void checkLastDays(long days) {
		if (days > 365) {
			JideOptionPane.showMessageDialog(
					KeyConfigurationPanel.this,
					translation
							.getString("KEYCONFIGURATION_LASTDAYS_EXCEED_ONE_YEAR_MESSAGE"),
					translation
							.getString("KEYCONFIGURATION_LASTDAYS_EXCEED_ONE_YEAR_TITLE"),
					JideOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Checks if the from to range makes sense and if the first config date is
	 * smaller than the second date. Shows a message dialog if the range is not
	 * valid.
	 * 
	 * @return true if the range is valid, false if not (swapped dates)
	 */
	public boolean validateFromToRange(boolean newValueIsFromDate) {
		// A wrong box is set to the other box's date, giving equal dates. For example, from 10
		// March and to 5 March with newValueIsFromDate true resets from to 5 March; with false it
		// resets to to 10 March. Each correction shows a dialog naming the box that changed and
		// returns false.
		String msg = "";
		boolean retVal = true;
		java.util.Date fromDate = this.fromDateBox.getDate();
		Date toDate = this.toDateBox.getDate();
		if (fromDate == null && toDate == null) {
			// This early return shows no dialog. Here false means that no range is set, not a
			// corrected range.
			return false; // both dates not set, means user has set none time
							// range
		}
		// When only one date is missing, the empty box copies the other one, whatever
		// newValueIsFromDate says.
		if (fromDate == null) {
			msg = "KEYCONFIGURATION_FROM_TO_WRONG_RANGE_FROM_MESSAGE";
			// The setDate calls in this method run without the controller's suppressEvents bracket
			// that setTimeRangeDatesEnabled uses.
			this.fromDateBox.setDate(toDate);
			retVal = false;
		} else if (toDate == null) {
			msg = "KEYCONFIGURATION_FROM_TO_WRONG_RANGE_TO_MESSAGE";
			this.toDateBox.setDate(fromDate);
			retVal = false;
		} else if (fromDate.compareTo(toDate) > 0) {
			if (newValueIsFromDate) {
				msg = "KEYCONFIGURATION_FROM_TO_WRONG_RANGE_FROM_MESSAGE";
				this.fromDateBox.setDate(toDate);
			} else {
				msg = "KEYCONFIGURATION_FROM_TO_WRONG_RANGE_TO_MESSAGE";
				this.toDateBox.setDate(fromDate);
			}
			retVal = false;
		}
		// msg is set only on a correcting branch, so the dialog appears exactly when a box was
		// changed.
		if (msg.length() > 0) {
			JideOptionPane.showMessageDialog(
					KeyConfigurationPanel.this,
					translation.getString(msg),
					translation
							.getString("KEYCONFIGURATION_FROM_TO_WRONG_RANGE_TITLE"),
					JideOptionPane.INFORMATION_MESSAGE);
		}
		return retVal;
	}

	public void setEventFaultsSelected(boolean checked) {
		this.eventFaultsBox.setSelected(checked);
	}

	/**
	 * Checks whether the last days field is empty, or the value is not a number
	 * or a valid date.
	 * 
	 * @return true if the value is valid, false if not
	 */
	public boolean validateLastDays() {
		// Returns false only when Long.parseLong rejects the text, such as an empty field,
		// non-digits or a number beyond the long range. The field is then reset to 14. A value
		// that gets clamped still returns true, and zero or negative counts pass without any
		// dialog.
		boolean retVal = true;
		try {
			long lastDays = Long.parseLong(this.lastDaysField.getText());
			// Runs first, so a count above 365 that also reaches before the bound shows two
			// dialogs one after the other.
			checkLastDays(lastDays);

			// Current time in seconds, then rounded down to a multiple of 86400, the start of the
			// current UTC day.
			long actDate = System.currentTimeMillis() / 1000;
			actDate = actDate - (actDate % 86400);
			// The range would start lastDays whole days before that midnight. Example: with
			// actDate exactly 10000 days after EPOCH_1985_SECONDS and lastDays 20000, the start
			// falls 10000 days before the bound, so this branch runs.
			if (actDate - (lastDays * 86400) < EPOCH_1985_SECONDS) {

				JideOptionPane
						.showMessageDialog(
								KeyConfigurationPanel.this,
								translation
										.getString("KEYCONFIGURATION_LASTDAYS_EXCEED_19850101_MESSAGE"),
								translation
										.getString("KEYCONFIGURATION_LASTDAYS_EXCEED_19850101_TITLE"),
								JideOptionPane.INFORMATION_MESSAGE);
				// clamp to the earliest allowed date, 01.01.1985
				lastDays = ((actDate - EPOCH_1985_SECONDS) / 86400) - 1;
				// In the example, (10000 days) - 1 gives 9999. actDate minus 9999 days is one day
				// after the bound, so the written count keeps the range strictly after
				// EPOCH_1985_SECONDS.
				this.lastDaysField.setText(Long.toString(lastDays));
			}
		} catch (NumberFormatException ex) {
			JideOptionPane.showMessageDialog(
					KeyConfigurationPanel.this,
					translation
							.getString("KEYCONFIGURATION_LASTDAYS_WRONG_INPUT_MESSAGE"),
					translation
							.getString("KEYCONFIGURATION_LASTDAYS_WRONG_INPUT_TITLE"),
					JideOptionPane.INFORMATION_MESSAGE);
			// Writes a usable default back into the field. The false return tells the caller that
			// the typed value was rejected.
			this.lastDaysField.setText("14");
			retVal = false;
		}

		return retVal;
	}

	public void setOverviewSelected(boolean checked) {
		this.overviewBox.setSelected(checked);
	}

	public void setHiddenTimeRangeSelected(boolean selected) {
		this.hiddenTimeRangeRadio.setSelected(selected);
	}

	/**
	 * Sets the grouping box and all five VDO boxes to the same value, whether or not they are
	 * enabled.
	 */
	public void setVdoBoxesSelected(boolean checked) {
		this.vdo168Box.setSelected(checked);
		this.vdoGroupingBox.setSelected(checked);
		this.vdoOverviewBox.setSelected(checked);
		this.vdoProfilesBox.setSelected(checked);
		this.vdoStatusBox.setSelected(checked);
		this.vdoTraceBox.setSelected(checked);
	}

	public void setVdoOverviewSelected(boolean check) {
		this.vdoOverviewBox.setSelected(check);
	}

	public void setVdo168Selected(boolean check) {
		this.vdo168Box.setSelected(check);
	}

	public void setVdoProfilesSelected(boolean check) {
		this.vdoProfilesBox.setSelected(check);
	}

	public void setVdoStatusSelected(boolean check) {
		this.vdoStatusBox.setSelected(check);
	}

	public void setVdoTraceSelected(boolean check) {
		this.vdoTraceBox.setSelected(check);
	}

	public void setTechnicalDataSelected(boolean checked) {
		this.technicalDataBox.setSelected(checked);
	}

	/**
	 * The calendar and the model both use UTC, so the minimum date and the picked dates are in UTC
	 * rather than the default zone. The minimum comes from the fixed millisecond value below.
	 * initComponents calls this once for each box, so the two boxes never share a model.
	 */
	private DateModel createDateModel() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(939197440L);
		DateModel dateModel = new DefaultDateModel();
		dateModel.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateModel.setMinDate(calendar);
		return dateModel;
	}

	/**
	 * Has the same effect as setHiddenTimeRangeSelected(true): it unselects the visible time range
	 * radios.
	 */
	public void selectHiddenTimeRange() {
		this.hiddenTimeRangeRadio.setSelected(true);
	}

	/**
	 * Disabling also unchecks the box, so a disabled checkbox is never left selected. Enabling
	 * leaves the check state as it was. The checkbox setters below follow the same pattern.
	 */
	public void setActivitiesEnabled(boolean enable) {
		if (!enable) {
			this.activitiesBox.setSelected(false);
		}
		this.activitiesBox.setEnabled(enable);
	}

	public void setAllActivitiesEnabled(boolean enable) {
		if (!enable) {
			this.allActivitiesRadio.setSelected(false);
		}
		this.allActivitiesRadio.setEnabled(enable);
	}

	public void setTimeRangeEnabled(boolean enable) {
		if (!enable) {
			this.timeRangeRadio.setSelected(false);
		}
		this.timeRangeRadio.setEnabled(enable);
	}

	public void setTimeRangeDatesEnabled(boolean enable) {
		// suppressEvents and resumeEvents on the controller bracket the clearing of the dates.
		// Setting null here fires the date boxes' item listeners, and this pair keeps those
		// changes from being handled as user input. The same bracket is used in updateLabels and
		// initComponents.
		this.controller.suppressEvents();
		if (!enable) {
			this.fromDateBox.setDate(null);
			this.toDateBox.setDate(null);
		}
		this.controller.resumeEvents();
		// Enabling again does not bring back dates that an earlier disable cleared. The today and
		// none buttons are switched off on every call, whether enable is true or false.
		this.fromDateBox.setEnabled(enable);
		this.toDateBox.setEnabled(enable);
		this.fromDateBox.setEditable(enable);
		this.toDateBox.setEditable(enable);
		this.fromDateBox.setShowTodayButton(false);
		this.fromDateBox.setShowNoneButton(false);
		this.toDateBox.setShowTodayButton(false);
		this.toDateBox.setShowNoneButton(false);
		this.fromLabel.setEnabled(enable);
		this.toLabel.setEnabled(enable);
	}

	public void setDriverCardEnabled(boolean enable) {
		if (!enable) {
			this.driverCardBox.setSelected(false);
		}
		this.driverCardBox.setEnabled(enable);
	}

	public void setDetailedSpeedEnabled(boolean enable) {
		if (!enable) {
			this.detailedSpeedBox.setSelected(false);
		}
		this.detailedSpeedBox.setEnabled(enable);
	}

	public void setEventFaultsEnabled(boolean enable) {
		if (!enable) {
			this.eventFaultsBox.setSelected(false);
		}
		this.eventFaultsBox.setEnabled(enable);
	}

	public void setLastDaysEnabled(boolean enable) {
		if (!enable) {
			this.lastDaysRadio.setSelected(false);
		}
		this.lastDaysRadio.setEnabled(enable);
	}

	/**
	 * Disabling empties the text, and re-enabling leaves it empty. An empty value makes
	 * validateLastDays show a dialog and reset the field to 14.
	 */
	public void setLastDaysFieldEnabled(boolean enable) {
		if (!enable) {
			this.lastDaysField.setText("");
		}
		this.lastDaysField.setEnabled(enable);
		this.lastDaysField.setEditable(enable);
		this.lastDaysLabel.setEnabled(enable);
	}

	public void setSinceLastDownloadEnabled(boolean enable) {
		if (!enable) {
			this.sinceLastDownloadRadio.setSelected(false);
		}
		this.sinceLastDownloadRadio.setEnabled(enable);
	}

	/**
	 * Acts only when enable is false: it then unchecks the grouping box and all five VDO boxes.
	 * With true it does nothing, and it never changes enabled state.
	 */
	public void clearVdoSelections(boolean enable) {
		if (!enable) {
			this.vdo168Box.setSelected(false);
			this.vdoGroupingBox.setSelected(false);
			this.vdoOverviewBox.setSelected(false);
			this.vdoProfilesBox.setSelected(false);
			this.vdoStatusBox.setSelected(false);
			this.vdoTraceBox.setSelected(false);
		}
	}

	public void setTechnicalDataEnabled(boolean enable) {
		if (!enable) {
			this.technicalDataBox.setSelected(false);
		}
		this.technicalDataBox.setEnabled(enable);
	}

	public void setVdo168Enabled(boolean enable) {
		if (!enable) {
			this.vdo168Box.setSelected(false);
		}
		this.vdo168Box.setEnabled(enable);
	}

	public void setVdoProfilesEnabled(boolean enable) {
		if (!enable) {
			this.vdoProfilesBox.setSelected(false);
		}
		this.vdoProfilesBox.setEnabled(enable);
	}

	public void setVdoStatusEnabled(boolean enable) {
		if (!enable) {
			this.vdoStatusBox.setSelected(false);
		}
		this.vdoStatusBox.setEnabled(enable);
	}

	public void setVdoTraceEnabled(boolean enable) {
		if (!enable) {
			this.vdoTraceBox.setSelected(false);
		}
		this.vdoTraceBox.setEnabled(enable);
	}

	public void setTimeRangePanelVisible(boolean enable) {
		this.timeRangePanel.setVisible(enable);
	}

	/**
	 * Returns null when no from date is set, for example after setTimeRangeDatesEnabled(false) or
	 * resetToDefaults.
	 */
	public Date getFromDate() {
		return this.fromDateBox.getDate();
	}

	/**
	 * Raw text, not checked. Call validateLastDays before relying on it as a number.
	 */
	public String getLastDaysText() {
		return this.lastDaysField.getText();
	}

	public Date getToDate() {
		return this.toDateBox.getDate();
	}

	public void updateLabels() {
		// Rebuilding the combo with removeAllItems and insertItemAt fires its action listener.
		// That is why this runs between suppressEvents and resumeEvents on the controller.
		this.controller.suppressEvents();
		this.massMemoryBox.setText(this.translation
				.getString("KEYCONFIG_MASSMEMORY_DOWNLOAD_GROUPING"));
		this.vdoGroupingBox.setText(this.translation
				.getString("KEYCONFIG_VDO_DOWNLOAD_GROUPING"));

		this.overviewBox.setText(this.translation
				.getString("ANNEX1B_OVERVIEW"));
		this.activitiesBox.setText(this.translation
				.getString("ANNEX1B_ACTIVITIES"));
		this.eventFaultsBox.setText(this.translation
				.getString("ANNEX1B_EVENTS_AND_FAULTS"));
		this.detailedSpeedBox.setText(this.translation
				.getString("ANNEX1B_DETAILED_SPEED"));
		this.technicalDataBox.setText(this.translation
				.getString("ANNEX1B_TECHNICAL_DATA"));
		this.driverCardBox.setText(this.translation
				.getString("ANNEX1B_CARD_DOWNLOAD"));

		this.vdoOverviewBox.setText(this.translation
				.getString("ANNEX1B_VDO_OVERVIEW"));
		this.vdo168Box.setText(this.translation
				.getString("ANNEX1B_VDO_168_HOURS_SPEED_RECORDING"));
		this.vdoProfilesBox.setText(this.translation
				.getString("ANNEX1B_VDO_PROFILES"));
		this.vdoStatusBox.setText(this.translation
				.getString("ANNEX1B_VDO_STATUS"));
		this.vdoTraceBox.setText(this.translation
				.getString("ANNEX1B_VDO_TRACE"));

		this.defaultConfigRadio.setText(this.translation
				.getString("KEYCONFIG_DEFAULT_CONFIG"));
		this.carSpecificRadio
				.setText(this.translation
						.getString("KEYCONFIG_CAR_SPECIFIC_CONFIG"));

		// Item positions must match INDEX_COMPLETE (0) and INDEX_SELECTIVE (1), because every
		// download type query compares the selected index with these constants. After the rebuild
		// the earlier selection is restored.
		int selectedDownloadType = this.downloadTypeCombo.getSelectedIndex();
		this.downloadTypeCombo.removeAllItems();
		this.downloadTypeCombo.insertItemAt(
				this.translation.getString("KEYCONFIG_COMPLETE_DOWNLOAD"), 0);
		this.downloadTypeCombo.insertItemAt(
				this.translation.getString("KEYCONFIG_SELECTIVE_DOWNLOAD"), 1);
		// On the first call from initComponents the combo was still empty, so -1 was saved, and
		// restoring it leaves no entry selected. All four download type queries then return false
		// until setDownloadTypeIndex picks an entry.
		this.downloadTypeCombo.setSelectedIndex(selectedDownloadType);

		this.lastDaysLabel.setText(this.translation
				.getString("KEYCONFIG_LAST_DAYS_DAYS"));
		this.lastDaysRadio.setText(this.translation
				.getString("KEYCONFIG_LAST_DAYS_LAST"));
		this.sinceLastDownloadRadio
				.setText(this.translation
						.getString("KEYCONFIG_SINCE_LAST_DOWNLOAD"));
		this.fromLabel.setText(this.translation
				.getString("KEYCONFIG_TIME_PERIOD_FROM"));
		this.toLabel.setText(this.translation
				.getString("KEYCONFIG_TIME_PERIOD_TO"));
		this.timeRangeRadio.setText(this.translation
				.getString("KEYCONFIG_TIME_PERIOD"));
		this.allActivitiesRadio.setText(this.translation
				.getString("KEYCONFIG_ALL_ACTIVITIES"));
		// Sets titles on the existing border objects. initComponents creates both borders before
		// its own call to this method, so they are never null here.
		this.dataBlocksBorder.setTitle(translation
				.getString("KEYCONFIG_TITLE_DATABLOCKS"));
		this.timeRangeBorder.setTitle(translation
				.getString("KEYCONFIG_TITLE_TIMERANGE"));
		this.controller.resumeEvents();
	}

	/**
	 * True only when both the grouping box and the activities box are checked, so a checked
	 * sub-box under an unchecked grouping box reads false. The other isMassMemoryAnd and
	 * isVdoGroupingAnd queries apply the same rule.
	 */
	public boolean isMassMemoryAndActivities() {
		boolean retVal = this.massMemoryBox.isSelected();
		retVal = retVal && this.activitiesBox.isSelected();
		return retVal;
	}

	public boolean isAllActivitiesSelected() {
		return this.allActivitiesRadio.isSelected();
	}

	public boolean isTimeRangeSelected() {
		return this.timeRangeRadio.isSelected();
	}

	public boolean isDriverCardSelected() {
		return this.driverCardBox.isSelected();
	}

	public boolean isCarSpecificSelected() {
		return this.carSpecificRadio.isSelected();
	}

	/**
	 * isCompleteDownloadSelected and isCompleteTypeSelected always give the same result, and so do
	 * the two selective queries.
	 */
	public boolean isCompleteDownloadSelected() {
		return this.downloadTypeCombo.getSelectedIndex() == INDEX_COMPLETE;
	}

	public boolean isCompleteTypeSelected() {
		return this.downloadTypeCombo.getSelectedIndex() == INDEX_COMPLETE;
	}

	public boolean isMassMemoryAndDetailedSpeed() {
		boolean retVal = this.massMemoryBox.isSelected();
		retVal = retVal && this.detailedSpeedBox.isSelected();
		return retVal;
	}

	public boolean isMassMemoryAndEventFaults() {
		boolean retVal = this.massMemoryBox.isSelected();
		retVal = retVal && this.eventFaultsBox.isSelected();
		return retVal;
	}

	public boolean isLastDaysSelected() {
		return this.lastDaysRadio.isSelected();
	}

	public boolean isSinceLastDownloadSelected() {
		return this.sinceLastDownloadRadio.isSelected();
	}

	public boolean isMassMemoryAndOverview() {
		boolean retVal = this.massMemoryBox.isSelected();
		retVal = retVal && this.overviewBox.isSelected();
		return retVal;
	}

	public boolean isSelectiveDownloadSelected() {
		return this.downloadTypeCombo.getSelectedIndex() == INDEX_SELECTIVE;
	}

	public boolean isSelectiveTypeSelected() {
		return this.downloadTypeCombo.getSelectedIndex() == INDEX_SELECTIVE;
	}

	/**
	 * Pairs the VDO grouping box with one VDO data box, in the same way as the mass memory queries
	 * above.
	 */
	public boolean isVdoGroupingAndVdo168() {
		boolean retVal = this.vdoGroupingBox.isSelected();
		retVal = retVal && this.vdo168Box.isSelected();
		return retVal;
	}

	public boolean isVdoGroupingAndVdoOverview() {
		boolean retVal = this.vdoGroupingBox.isSelected();
		retVal = retVal && this.vdoOverviewBox.isSelected();
		return retVal;
	}

	public boolean isVdoGroupingAndVdoProfiles() {
		boolean retVal = this.vdoGroupingBox.isSelected();
		retVal = retVal && this.vdoProfilesBox.isSelected();
		return retVal;
	}

	public boolean isVdoGroupingAndVdoStatus() {
		boolean retVal = this.vdoGroupingBox.isSelected();
		retVal = retVal && this.vdoStatusBox.isSelected();
		return retVal;
	}

	public boolean isVdoGroupingAndVdoTrace() {
		boolean retVal = this.vdoGroupingBox.isSelected();
		retVal = retVal && this.vdoTraceBox.isSelected();
		return retVal;
	}

	public boolean isMassMemoryAndTechnicalData() {
		boolean retVal = this.massMemoryBox.isSelected();
		retVal = retVal && this.technicalDataBox.isSelected();
		return retVal;
	}

	/**
	 * Runs once from each constructor, between suppressEvents and resumeEvents. It sets fonts,
	 * initial states, action commands and names, nests the panels, attaches the listeners, applies
	 * texts through updateLabels and then hides configPanel. updateLabels has its own bracket, so
	 * its resumeEvents runs before the final lines here.
	 */
	public void initComponents() {
		this.controller.suppressEvents();
		setLayout(new GridBagLayout());
		this.typePanel.setLayout(new GridBagLayout());
		this.configPanel.setLayout(new GridBagLayout());
		this.dataTypePanel.setLayout(new GridBagLayout());
		this.vdoPanel.setLayout(new GridBagLayout());
		this.checkboxPanel.setLayout(new GridBagLayout());
		this.timeRangePanel.setLayout(new GridBagLayout());
		this.dataBlocksBorder = new TitledBorder(BorderFactory
				.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				"TITLE_DATABLOCKS");
		this.dataBlocksBorder.setTitleFont(new Font("SansSerif", Font.PLAIN, 12));

		this.defaultConfigRadio.setFont(new Font("SansSerif", Font.PLAIN, 12));
		// The default configuration is the starting mode, and configPanel is hidden to match it
		// further down.
		this.defaultConfigRadio.setSelected(true);
		this.carSpecificRadio.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.carSpecificRadio.setSelected(false);
		this.configTypeGroup.add(this.defaultConfigRadio);
		this.configTypeGroup.add(this.carSpecificRadio);

		this.downloadTypeCombo.setEnabled(true);
		this.downloadTypeCombo.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.downloadTypeCombo.setActionCommand("CHANGE_DOWNLOAD_TYPE");

		this.overviewBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		// Overview and VDO overview start checked and disabled. Every other data block box starts
		// unchecked and disabled until the controller enables it.
		this.overviewBox.setSelected(true);
		this.overviewBox.setEnabled(false);
		this.activitiesBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.activitiesBox.setEnabled(false);

		this.eventFaultsBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.eventFaultsBox.setEnabled(false);
		this.detailedSpeedBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.detailedSpeedBox.setEnabled(false);
		this.technicalDataBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.technicalDataBox.setEnabled(false);
		this.driverCardBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.driverCardBox.setEnabled(false);

		this.vdoOverviewBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.vdoOverviewBox.setSelected(true);
		this.vdoOverviewBox.setEnabled(false);
		this.vdo168Box.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.vdo168Box.setEnabled(false);
		this.vdoProfilesBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.vdoProfilesBox.setEnabled(false);
		this.vdoStatusBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.vdoStatusBox.setEnabled(false);
		this.vdoTraceBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.vdoTraceBox.setEnabled(false);

		this.massMemoryBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.massMemoryBox.setEnabled(false);
		this.vdoGroupingBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.vdoGroupingBox.setEnabled(false);
		this.timeRangeBorder = new TitledBorder(BorderFactory
				.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				"TITLE_TIMERANGE");
		this.timeRangeBorder.setTitleFont(new Font("SansSerif", Font.PLAIN, 12));

		this.timeRangeRadio.setEnabled(true);
		this.timeRangeRadio.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.timeRangeRadio.setSelected(false);
		this.lastDaysRadio.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.sinceLastDownloadRadio.setEnabled(true);

		this.sinceLastDownloadRadio.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.sinceLastDownloadRadio.setFocusPainted(true);
		this.sinceLastDownloadRadio.setSelected(true);
		this.allActivitiesRadio.setEnabled(true);
		this.allActivitiesRadio.setFont(new Font("SansSerif", Font.PLAIN, 12));
		this.allActivitiesRadio.setFocusPainted(true);
		this.allActivitiesRadio.setSelected(true);

		DateModel dateModelFrom = createDateModel();
		DateModel dateModelTo = createDateModel();

		this.fromDateBox.setEnabled(false);
		this.fromDateBox.setEditable(false);
		this.fromDateBox.setDateModel(dateModelFrom);
		this.fromDateBox.setName("FROMTO_FROM");
		// The controller gets item events from both date boxes, but focus events only from the
		// from box's editor component. The cast below throws if that editor is not a
		// DateRendererComponent.
		this.fromDateBox.addItemListener(controller);
		this.fromDateBox.setLocale(this.locale);
		((DateComboBox.DateRendererComponent) this.fromDateBox.getEditor()
				.getEditorComponent()).addFocusListener(controller);

		this.toDateBox.setEnabled(false);
		this.toDateBox.setEditable(false);
		this.toDateBox.setDateModel(dateModelTo);
		this.toDateBox.setName("FROMTO_TO");
		this.toDateBox.addItemListener(controller);
		this.toDateBox.setLocale(this.locale);

		// sinceLastDownloadRadio and allActivitiesRadio are both selected at this point.
		// ButtonGroup.add keeps the first selected button it receives and unselects any later one.
		// sinceLastDownloadRadio is added third and stays selected, while allActivitiesRadio,
		// added last, is unselected.
		this.timeRangeGroup.add(this.timeRangeRadio);
		this.timeRangeGroup.add(this.lastDaysRadio);
		this.timeRangeGroup.add(this.sinceLastDownloadRadio);
		this.timeRangeGroup.add(this.hiddenTimeRangeRadio);
		this.timeRangeGroup.add(this.allActivitiesRadio);

		this.lastDaysField.setEnabled(false);
		this.lastDaysField.setEditable(false);
		// The field's name, LASTDAYS, lets the controller's focus handler recognise it.
		this.lastDaysField.addFocusListener(controller);
		this.lastDaysField.setName("LASTDAYS");

		this.lastDaysLabel.setEnabled(false);
		this.lastDaysLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));

		this.fromLabel.setEnabled(false);
		this.fromLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));

		this.toLabel.setEnabled(false);
		this.toLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));

		// Kept in timeRangeGroup but never shown. See the field comment for its role.
		this.hiddenTimeRangeRadio.setVisible(false);
		this.timeRangePanel.setBorder(this.timeRangeBorder);

		this.timeRangeRadio.setActionCommand("FROMTO");
		this.lastDaysRadio.setActionCommand("LASTDAYS");
		this.allActivitiesRadio.setActionCommand("ALL");
		this.sinceLastDownloadRadio.setActionCommand("LASTDOWNLOAD");

		this.carSpecificRadio.setActionCommand("CAR_SPECIFIC_CONFIG");
		this.defaultConfigRadio.setActionCommand("DFAULT_CONFIG");

		this.activitiesBox.setActionCommand("ACTIVITIES");
		this.driverCardBox.setActionCommand("DRIVERCARD");
		this.detailedSpeedBox.setActionCommand("DETAILEDSPEED");
		this.eventFaultsBox.setActionCommand("EVENTFAULTS");
		this.technicalDataBox.setActionCommand("TECHNICALDATA");

		this.vdoGroupingBox.setActionCommand("VDO_DOWNLOAD_GROUPING");
		this.massMemoryBox.setActionCommand("MASSMEMORY_DOWNLOAD_GROUPING");
		this.vdoOverviewBox.setActionCommand("VDO_OVERVIEW");
		this.vdo168Box.setActionCommand("VDO_168_HOURS_SPEED_RECORDING");
		this.vdoProfilesBox.setActionCommand("VDO_PROFILES");
		this.vdoStatusBox.setActionCommand("VDO_STATUS");
		this.vdoTraceBox.setActionCommand("VDO_TRACE");

		// Read once here. Nothing in this class refreshes the text if the configuration's
		// description changes later.
		this.descriptionLabel.setText(this.keyConfiguration.getDescription());
		this.descriptionLabel.setVisible(false);
		this.descriptionLabel.setFont(new Font("SansSerif", Font.PLAIN, 14));

		// checkboxPanel rows, top to bottom: the combo, massMemoryBox, its dataTypePanel,
		// driverCardBox, vdoGroupingBox and its vdoPanel. Each grouping box therefore sits
		// directly above the panel it controls.
		this.checkboxPanel.add(this.downloadTypeCombo,
				new GridBagConstraints(0, 1, 2, 1, 2.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));

		this.checkboxPanel.add(this.massMemoryBox,
				new GridBagConstraints(1, 2, 2, 1, 2.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));
		this.checkboxPanel.add(this.dataTypePanel,
				new GridBagConstraints(1, 3, 2, 1, 2.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));
		this.checkboxPanel.add(this.driverCardBox,
				new GridBagConstraints(1, 4, 2, 1, 2.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));
		this.checkboxPanel.add(this.vdoGroupingBox,
				new GridBagConstraints(1, 5, 2, 1, 2.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));
		this.checkboxPanel.add(this.vdoPanel,
				new GridBagConstraints(1, 6, 2, 1, 2.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));

		// Data block boxes get a left inset of 25. timeRangePanel, placed in row 3 right under
		// activitiesBox, gets 50, so it appears nested below the activities option.
		this.dataTypePanel.add(this.overviewBox,
				new GridBagConstraints(0, 1, 1, 1, 8.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 25, 2, 4), 0, 0));
		this.dataTypePanel.add(this.activitiesBox,
				new GridBagConstraints(0, 2, 1, 1, 8.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 25, 2, 4), 0, 0));
		this.dataTypePanel.add(this.timeRangePanel,
				new GridBagConstraints(0, 3, 1, 1, 8.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 50, 2, 4), 0, 0));
		this.dataTypePanel.add(this.eventFaultsBox,
				new GridBagConstraints(0, 4, 1, 1, 8.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 25, 2, 4), 0, 0));
		this.dataTypePanel.add(this.detailedSpeedBox,
				new GridBagConstraints(0, 5, 1, 1, 8.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 25, 2, 4), 0, 0));
		this.dataTypePanel.add(this.technicalDataBox,
				new GridBagConstraints(0, 6, 1, 1, 8.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 25, 2, 4), 0, 0));

		this.vdoPanel.add(this.vdoOverviewBox,
				new GridBagConstraints(0, 1, 1, 1, 8.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 25, 2, 4), 0, 0));
		this.vdoPanel.add(this.vdo168Box,
				new GridBagConstraints(0, 2, 1, 1, 8.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 25, 2, 4), 0, 0));
		this.vdoPanel.add(this.vdoProfilesBox,
				new GridBagConstraints(0, 3, 1, 1, 8.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 25, 2, 4), 0, 0));
		this.vdoPanel.add(this.vdoStatusBox,
				new GridBagConstraints(0, 4, 1, 1, 8.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 25, 2, 4), 0, 0));
		this.vdoPanel.add(this.vdoTraceBox,
				new GridBagConstraints(0, 5, 1, 1, 8.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 25, 2, 4), 0, 0));

		// timeRangePanel rows: since last download, last days, the days label and field, time
		// range, the from and to pickers on one row, then all activities. The field spans columns
		// 2 and 3, and the to picker sits in column 4.
		this.timeRangePanel.add(this.sinceLastDownloadRadio,
				new GridBagConstraints(0, 0, 4, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));
		this.timeRangePanel.add(this.lastDaysRadio,
				new GridBagConstraints(0, 1, 4, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));
		this.timeRangePanel.add(this.lastDaysLabel, new GridBagConstraints(1, 2,
				1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 2, 4), 0, 0));
		this.timeRangePanel.add(this.lastDaysField, new GridBagConstraints(2, 2,
				2, 1, 4.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		this.timeRangePanel.add(this.timeRangeRadio,
				new GridBagConstraints(0, 3, 4, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));
		this.timeRangePanel.add(this.fromLabel, new GridBagConstraints(1, 4, 1,
				1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 2, 4), 0, 0));
		this.timeRangePanel.add(this.fromDateBox, new GridBagConstraints(2, 4, 1,
				1, 4.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		this.timeRangePanel.add(this.toLabel, new GridBagConstraints(3, 4, 1, 1,
				1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 2, 4), 0, 0));
		this.timeRangePanel.add(this.toDateBox, new GridBagConstraints(4, 4, 1,
				1, 4.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		this.timeRangePanel.add(this.allActivitiesRadio,
				new GridBagConstraints(0, 5, 4, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));

		this.configPanel.add(this.checkboxPanel, new GridBagConstraints(0, 0, 1,
				1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));

		this.typePanel.add(this.defaultConfigRadio, new GridBagConstraints(0, 0,
				1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		this.typePanel.add(this.carSpecificRadio, new GridBagConstraints(0, 1,
				1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		// typePanel takes row 0. configPanel, descriptionLabel and spacerPanel are all placed in
		// cell (0,1), and showConfiguration decides which of the first two is visible there.
		add(this.typePanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		add(this.configPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		add(this.descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 1.0D,
				0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		add(this.spacerPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The outer panel's border title comes from updateLabels, called below.
		setBorder(this.dataBlocksBorder);

		// Action listeners are attached only after every setSelected call above, so the initial
		// selections do not produce action events for the controller.
		addControllerListeners(this.controller);
		updateLabels();

		// Hidden after the texts are set, so the panel starts in default-config mode with only
		// typePanel showing content.
		this.configPanel.setVisible(false);

		this.controller.resumeEvents();
		setPanelColor(Color.white);
		setVisible(true);
	}

	/**
	 * Resets to a full mass memory selection: the grouping box, its five boxes and driverCardBox
	 * are checked and enabled, the time range goes back to since last download, and the days and
	 * dates are emptied. The VDO grouping box is checked but disabled, while four VDO boxes are
	 * unchecked yet enabled. The enabled state of overviewBox and vdoOverviewBox is left
	 * unchanged. Unlike setTimeRangeDatesEnabled, the date clearing here runs without
	 * suppressEvents.
	 */
	public void resetToDefaults() {
		this.sinceLastDownloadRadio.setSelected(true);
		this.lastDaysField.setText("");
		this.fromDateBox.setDate(null);
		this.toDateBox.setDate(null);

		this.massMemoryBox.setSelected(true);
		this.vdoGroupingBox.setSelected(true);
		this.overviewBox.setSelected(true);
		this.activitiesBox.setSelected(true);
		this.eventFaultsBox.setSelected(true);
		this.detailedSpeedBox.setSelected(true);
		this.technicalDataBox.setSelected(true);
		this.driverCardBox.setSelected(true);

		this.vdoGroupingBox.setEnabled(false);
		this.vdoOverviewBox.setSelected(false);
		this.vdo168Box.setSelected(false);
		this.vdoProfilesBox.setSelected(false);
		this.vdoStatusBox.setSelected(false);
		this.vdoTraceBox.setSelected(false);

		this.massMemoryBox.setEnabled(true);
		this.activitiesBox.setEnabled(true);
		this.eventFaultsBox.setEnabled(true);
		this.detailedSpeedBox.setEnabled(true);
		this.technicalDataBox.setEnabled(true);
		this.driverCardBox.setEnabled(true);

		this.vdo168Box.setEnabled(true);
		this.vdoProfilesBox.setEnabled(true);
		this.vdoStatusBox.setEnabled(true);
		this.vdoTraceBox.setEnabled(true);
	}

	public void setAllActivitiesSelected(boolean checked) {
		this.allActivitiesRadio.setSelected(checked);
	}

	public void setTimeRangeSelected(boolean checked) {
		this.timeRangeRadio.setSelected(checked);
	}

	/**
	 * The mode is set by selecting a radio, never by unselecting one: within configTypeGroup,
	 * choosing defaultConfigRadio unselects carSpecificRadio. configPanel visibility follows the
	 * chosen mode.
	 */
	public void setCarSpecificMode(boolean selected) {
		if (selected) {
			this.carSpecificRadio.setSelected(true);
		} else {
			this.defaultConfigRadio.setSelected(true);
		}
		this.configPanel.setVisible(selected);
	}

	/**
	 * Use INDEX_COMPLETE or INDEX_SELECTIVE, or -1 to clear the selection. JComboBox throws
	 * IllegalArgumentException for any index below -1 or at or past its item count.
	 */
	public void setDownloadTypeIndex(int selection) {
		this.downloadTypeCombo.setSelectedIndex(selection);
	}

	public void setLastDaysRadioSelected(boolean checked) {
		this.lastDaysRadio.setSelected(checked);
	}

	public void setSinceLastDownloadSelected(boolean checked) {
		this.sinceLastDownloadRadio.setSelected(checked);
	}

	/**
	 * Does exactly what setSinceLastDownloadSelected does.
	 */
	public void setSinceLastDownloadActive(boolean selected) {
		this.sinceLastDownloadRadio.setSelected(selected);
	}

	/**
	 * Outer panels, the two config radios, dataTypePanel and vdoPanel always get white.
	 * checkboxPanel, timeRangePanel and most widgets inside them take color. Because
	 * this.setBackground(Color.white) follows the super call, the panel itself ends white whatever
	 * color is. The date boxes, lastDaysField and descriptionLabel are not recolored.
	 */
	public void setPanelColor(Color color) {
		super.setBackground(color);

		this.setBackground(Color.white);
		this.spacerPanel.setBackground(Color.white);
		this.typePanel.setBackground(Color.white);
		this.configPanel.setBackground(Color.white);
		this.dataTypePanel.setBackground(Color.white);
		this.vdoPanel.setBackground(Color.white);

		this.defaultConfigRadio.setBackground(Color.white);
		this.carSpecificRadio.setBackground(Color.white);

		this.checkboxPanel.setBackground(color);
		this.timeRangePanel.setBackground(color);

		this.overviewBox.setBackground(color);
		this.technicalDataBox.setBackground(color);

		this.vdoGroupingBox.setBackground(color);
		this.massMemoryBox.setBackground(color);
		this.eventFaultsBox.setBackground(color);
		this.detailedSpeedBox.setBackground(color);
		this.driverCardBox.setBackground(color);
		this.activitiesBox.setBackground(color);

		this.vdoOverviewBox.setBackground(color);
		this.vdo168Box.setBackground(color);
		this.vdoProfilesBox.setBackground(color);
		this.vdoStatusBox.setBackground(color);
		this.vdoTraceBox.setBackground(color);

		this.downloadTypeCombo.setBackground(color);
		this.timeRangePanel.setBackground(color);
		this.timeRangeRadio.setBackground(color);
		this.lastDaysRadio.setBackground(color);
		this.allActivitiesRadio.setBackground(color);
		this.sinceLastDownloadRadio.setBackground(color);
		this.lastDaysLabel.setBackground(color);
		this.fromLabel.setBackground(color);
		this.toLabel.setBackground(color);
	}

	/**
	 * Switches between the form (typePanel plus configPanel) and descriptionLabel, which share the
	 * outer grid row. Passing true shows configPanel even when default mode is selected.
	 * invalidate marks the layout so that the next validation recomputes it.
	 */
	public void showConfiguration(boolean enableConfigPanel) {
		this.typePanel.setVisible(enableConfigPanel);
		this.configPanel.setVisible(enableConfigPanel);
		this.descriptionLabel.setVisible(!enableConfigPanel);
		this.invalidate();
	}

	public void setFromDate(java.util.Date date) {
		this.fromDateBox.setDate(date);
	}

	public void setLastDaysText(String lastDays) {
		this.lastDaysField.setText(lastDays);
	}

	/**
	 * Stores the locale without calling JPanel.setLocale. The date boxes received the locale in
	 * initComponents and do not change here.
	 */
	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * updateLabels reapplies every translated text and rebuilds the combo while keeping its
	 * selected index.
	 */
	public void setTranslation(Translation translation) {
		this.translation = translation;
		updateLabels();
	}

	public void setToDate(java.util.Date date) {
		this.toDateBox.setDate(date);
	}

	/**
	 * The names are crossed: this method toggles configPanel with the data controls, while
	 * setConfigPanelVisible toggles typePanel with the two config radios.
	 */
	public void setCarSpecificPanelVisible(boolean isVisible) {
		this.configPanel.setVisible(isVisible);
	}
	
	public void setConfigPanelVisible(boolean isVisible) {
		this.typePanel.setVisible(isVisible);
	}
	
	public void setDataTypePanelVisible(boolean visible){
		this.dataTypePanel.setVisible(visible);
	}
	
	public void setVdoPanelVisible(boolean visible){
		this.vdoPanel.setVisible(visible);
	}
	
	/**
	 * Only changes the enabled state. Unlike the other enable setters, disabling does not uncheck
	 * the box.
	 */
	public void setVdoGroupingEnabled(boolean enable){
		this.vdoGroupingBox.setEnabled(enable);
	}
	
	/**
	 * Only changes the enabled state. A checked box stays checked while disabled.
	 */
	public void setMassMemoryEnabled(boolean enable){
		this.massMemoryBox.setEnabled(enable);
		
	}
	public void setMassMemorySelected(boolean check) {
		this.massMemoryBox.setSelected(check);
	}
	
	/**
	 * Also sets vdoOverviewBox, so checking the grouping box checks the VDO overview too. The
	 * other four VDO boxes are left as they are.
	 */
	public void setVdoGroupingSelected(boolean check) {
		this.vdoGroupingBox.setSelected(check);
		this.vdoOverviewBox.setSelected(check);
	}

	public boolean isVdoGroupingSelected() {
		
		return this.vdoGroupingBox.isSelected();
	}
	
	/**
	 * Reads the grouping box alone, unlike the isMassMemoryAnd queries that also need a sub-box.
	 */
	public boolean isMassMemorySelected() {
		return this.massMemoryBox.isSelected();
	}
}
