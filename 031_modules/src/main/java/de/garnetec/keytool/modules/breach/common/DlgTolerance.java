/*
 * Shows a modal two-page wizard for editing the tolerance thresholds of an InspectionConfig: the
 * first page holds the regulation counts and period, the second the VDO counts and period. A
 * caller passes a config to setConfig, which keeps one clone as a baseline and another as the
 * working copy; showing the dialog copies the working copy into the fields. Finish, Cancel and
 * closing the window all parse the fields back into the working copy and compare it with the
 * baseline to set the modified flag. The caller then reads the result, isModified and
 * getInspectionConfig. Page work is selected by a bit mask: bit 1 is the regulation page, bit 4
 * the VDO page, and 7 covers both.
 */
package de.garnetec.keytool.modules.breach.common;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonResources;
import com.jidesoft.dialog.PageList;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.DefaultWizardPage;
import com.jidesoft.wizard.WizardDialog;
import com.jidesoft.wizard.WizardStyle;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.translation.Annex1bValueTranslation;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DlgTolerance extends WizardDialog {
	private static final long serialVersionUID = 2304497113568721832L;

	/**
	 * Bit flag for the regulation page, tested with & in populateFields and storeFieldsToConfig
	 * and handed to that page's TolPageListener.
	 */
	private static final int REGULATION_PAGE = 1;

	/**
	 * Bit flag for the VDO page; it shares no bit with REGULATION_PAGE, so a mask of 7 (or 5)
	 * selects both pages.
	 */
	private static final int VDO_PAGE = 4;

	/**
	 * Working copy that the fields are loaded from and stored into; it is a clone, so edits never
	 * reach the object the caller passed to setConfig.
	 */
	private InspectionConfig inspectionConfig;

	private BannerPanel bannerPanel;

	/**
	 * True when the working copy no longer equals initialConfig; recomputed after each store and
	 * after a reset, and cleared when setConfig loads a new baseline.
	 */
	private boolean configChanged = false;

	/**
	 * Short time format whose zone the constructor sets to UTC.
	 */
	private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

	/**
	 * The patterns allow any number of digits; the constructor caps them at five, three and two
	 * integer digits, and DecimalFormat drops the leading digits beyond the cap when it formats a
	 * value, so 123 shown through the two-digit format becomes "23".
	 */
	private DecimalFormat fiveDigitFormat = new DecimalFormat("####0");
	private DecimalFormat threeDigitFormat = new DecimalFormat("####0");
	private DecimalFormat twoDigitFormat = new DecimalFormat("#0");
	private JFormattedTextField deltaKField;
	private JFormattedTextField deltaLField;
	private JFormattedTextField calibrationsField;
	private JFormattedTextField dataIntegrityField;

	private JFormattedTextField internalFaultsField;

	private JFormattedTextField motionSensorBreachesField;

	private JFormattedTextField periodEventEightField;
	private JFormattedTextField regulationDaysField;
	private JFormattedTextField vdoDaysField;
	private JFormattedTextField powerSupplyBreachesField;
	private JFormattedTextField secBreachesField;
	private JFormattedTextField timeAdjustsField;
	private JFormattedTextField periodCalibrationsField;
	private JFormattedTextField periodTimeAdjustsField;
	private JFormattedTextField unnormalAccelField;
	private JFormattedTextField vehicleConflictsField;
	private JFormattedTextField imsConflictsField;

	private JRadioButton regulationOptionOne;
	private JRadioButton regulationOptionNone;
	private JRadioButton regulationOptionDays;

	private JLabel regLastCalibrationLabel = new JLabel();
	private JLabel regCompleteLabel = new JLabel();
	private JLabel regPeriodEventsFaultsLabel = new JLabel();

	private JRadioButton vdoOptionNone;
	private JRadioButton vdoOptionDays;

	private JLabel vdoCompleteLabel = new JLabel();
	private JLabel vdoPeriodEventsFaultsLabel = new JLabel();
	private JLabel vdoLastCalibrationLabel = new JLabel();
	/**
	 * Baseline clone taken by setConfig; updateModified compares the working copy against it, and
	 * a reset does not replace it.
	 */
	private InspectionConfig initialConfig;
	private JLabel regAllowedLabel = new JLabel();
	private JLabel vdoAllowedLabel = new JLabel();
	private JLabel vdoNoCalibrationsLabel = new JLabel();
	private JLabel vdoNoCalibrationsUnitLabel = new JLabel();
	private JLabel regNoDataIntegrityLabel = new JLabel();
	private JLabel regNoDataIntegrityUnitLabel = new JLabel();
	private JLabel regNoMotionBreachesLabel = new JLabel();
	private JLabel regNoMotionUnitLabel = new JLabel();
	private JLabel regPeriodFaultsUnitLabel = new JLabel();
	private JLabel regNoPowerBreachesLabel = new JLabel();
	private JLabel regPeriodEightLabel = new JLabel();
	private JLabel regNoPowerUnitLabel = new JLabel();
	private JLabel regPeriodEightUnitLabel = new JLabel();
	private JLabel regNoSecBreachesLabel = new JLabel();
	private JLabel regNoSecBreachesUnitLabel = new JLabel();
	private JLabel vdoNoTimeAdjustsLabel = new JLabel();
	private JLabel vdoNoTimeAdjustsUnitLabel = new JLabel();
	private JLabel regNoInternalFaultsLabel = new JLabel();
	private JLabel regNoInternalFaultsUnitLabel = new JLabel();
	private JLabel regNoVehicleConflictsLabel = new JLabel();
	private JLabel regNoVehicleConflictsUnitLabel = new JLabel();
	private JLabel regNoImsConflictsLabel = new JLabel();
	private JLabel regNoImsConflictsUnitLabel = new JLabel();

	/**
	 * Holds the two wizard pages in display order: regulation first, then VDO.
	 */
	private PageList pageList = new PageList();

	private Translation translation;
	/**
	 * Read-only mode: radio buttons are disabled, fields are not editable, reset buttons are
	 * hidden, and storeFieldsToConfig returns without writing anything.
	 */
	private boolean disabled = false;

	Annex1bValueTranslation annexValueTranslation = Annex1bValueTranslation.getInstance();
	private JLabel vdoDeltaKLabel = new JLabel();
	private JLabel vdoDeltaLLabel = new JLabel();
	private JLabel vdoDeltaKUnitLabel = new JLabel();
	private JLabel vdoDeltaLUnitLabel = new JLabel();
	private JLabel vdoPeriodTimeAdjustsLabel = new JLabel();
	private JLabel vdoPeriodTimeAdjustsUnitLabel = new JLabel();
	private JLabel vdoUnnormalAccelLabel = new JLabel();
	private JLabel vdoUnnormalAccelUnitLabel = new JLabel();
	private JLabel vdoPeriodCalibrationsLabel = new JLabel();
	private JLabel vdoPeriodCalibrationsUnitLabel = new JLabel();

	/**
	 * Creates a modal wizard dialog within the specified parent frame.
	 * 
	 */
	public DlgTolerance(final Translation translation, String profileName, JFrame parent, boolean disabled) {
		// The title is the translated dialog title, then ": " and the profile name; the true
		// argument makes the dialog modal.
		super(parent, translation.getString("BREACH_DLG_TOL_TITEL") + ": " + profileName, true);
		this.translation = translation;
		this.disabled = disabled;
		// These caps must be set before the pages are built, because each field is created with
		// one of these format objects.
		this.twoDigitFormat.setMaximumIntegerDigits(2);
		this.fiveDigitFormat.setMaximumIntegerDigits(5);
		this.threeDigitFormat.setMaximumIntegerDigits(3);
		// Time values are rendered in UTC, so the displayed time does not shift with the local
		// zone.
		this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.createBanner();
		WizardStyle.setStyle(2);
		// Both pages must exist before their listeners are added and before the page list is
		// handed to the wizard.
		AbstractWizardPage regulationBreachPage = this.createRegulationPage();
		AbstractWizardPage vdoBreachPage = this.createVdoPage();
		// Each page listener gets the dialog and its page bit, so it can call the mask-based
		// methods for just that page.
		regulationBreachPage.addPageListener(new TolPageListener(this, REGULATION_PAGE));
		vdoBreachPage.addPageListener(new TolPageListener(this, VDO_PAGE));
		this.pageList.append(regulationBreachPage);
		this.pageList.append(vdoBreachPage);
		this.setPageList(this.pageList);
		// Finish marks the result as affirmed, writes both pages into the working copy and hides
		// the dialog; the caller tells Finish from Cancel only by the dialog result.
		this.setFinishAction(new AbstractAction(ButtonResources.getResourceBundle(Locale.getDefault())
				.getString("Button.finish")) {
			private static final long serialVersionUID = 3137597655322373129L;

			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_AFFIRMED);
				// Mask 7 includes bits 1 and 4, so the fields of both pages are parsed, whichever
				// page is showing.
				DlgTolerance.this.storeFieldsToConfig(7);
				setVisible(false);
			}
		});
		// Cancel also writes the fields into the working copy and refreshes the modified flag,
		// with the dialog result set to cancelled.
		this.setCancelAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
			private static final long serialVersionUID = 1168579539206897316L;

			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_CANCELLED);
				DlgTolerance.this.storeFieldsToConfig(7);
				setVisible(false);
			}
		});
		// Only windowClosing does anything; the other callbacks are empty because the interface
		// requires them.
		this.addWindowListener(new WindowListener() {

			@Override
			public void windowActivated(WindowEvent e) {
			}

			@Override
			public void windowClosed(WindowEvent e) {
			}

			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window follows the same path as the Cancel button.
				cancelAndClose();
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
			}

			@Override
			public void windowIconified(WindowEvent e) {
			}

			@Override
			public void windowOpened(WindowEvent e) {
			}
		});
	}

	/**
	 * Creates a modal wizard dialog with the specified parent.
	 * 
	 */
	public DlgTolerance(Translation translation, String profileName, JFrame parent) {
		// Same as the four-argument constructor with editing enabled.
		this(translation, profileName, parent, false);
	}

	/**
	 * Returns true when every key of src maps to an equal value in dst, for example src {a=1} and
	 * dst {a=1, b=2} gives true. Keys present only in dst are never checked, so the test is
	 * one-sided, and an empty src always yields true.
	 */
	public static final boolean equalProperties(Properties src, Properties dst) {
		boolean equal = true;
		Enumeration keys = src.keys();

		// The loop exits as soon as equal turns false, so only the first mismatching key is
		// examined.
		for (; keys.hasMoreElements() && equal;) {
			Object key = keys.nextElement();
			Object srcObject = src.get(key);
			Object dstObject = dst.get(key);
			// A key missing from dst gives dstObject null and makes the result false; src {a=1}
			// against dst {b=1} therefore returns false on the first key.
			equal = srcObject != null && dstObject != null && srcObject.equals(dstObject);
		}
		return equal;
	}

	/**
	 * Returns the working copy, which holds the parsed field values after Finish or Cancel, not
	 * the object passed to setConfig.
	 */
	public InspectionConfig getInspectionConfig() {
		return inspectionConfig;
	}

	/**
	 * Copies values from the working copy into the fields of each page whose bit is set in
	 * pageMask; inspectionConfig must already be set, so setConfig has to come before the first
	 * call.
	 */
	public void populateFields(int pageMask) {
		if ((pageMask & REGULATION_PAGE) != 0) {
			this.secBreachesField.setText(Integer.toString(this.inspectionConfig.getSecurityBreaches()));
			this.dataIntegrityField.setText(Integer.toString(this.inspectionConfig.getDataIntegrityErrors()));
			this.internalFaultsField.setText(Integer.toString(this.inspectionConfig.getInternalFaults()));
			this.powerSupplyBreachesField.setText(Integer.toString(this.inspectionConfig.getPowerSupplyBreaches()));
			this.motionSensorBreachesField.setText(Integer.toString(this.inspectionConfig.getMotionDataErrors()));
			this.vehicleConflictsField.setText(Integer.toString(this.inspectionConfig.getVehicleMotionErrors()));
			this.imsConflictsField.setText(Integer.toString(this.inspectionConfig.getImsErrors()));
			// The stored type chooses the radio button: 0 selects None, 1 selects One, and any
			// other value selects Days. Selecting None or One after Days fires the Days listener,
			// which clears and locks the days field.
			if (this.inspectionConfig.getEventsFaultsRegTypePeriod() == 0L) {
				this.regulationOptionNone.setSelected(true);
			} else if (this.inspectionConfig.getEventsFaultsRegTypePeriod() == 1L) {
				this.regulationOptionOne.setSelected(true);
			} else {
				this.regulationOptionDays.setSelected(true);
				// The period is kept in seconds and shown in whole days, using integer division:
				// 172800 s / 24 / 3600 = 2, and 100000 s shows as 1 because the remainder is
				// dropped.
				this.regulationDaysField.setText(Long.toString(this.inspectionConfig.getEventsFaultsRegPeriod() / 24 / 3600));
			}
		}
		// The VDO branch only runs when bit 4 is set; mask 1 alone leaves these fields untouched.
		if ((pageMask & VDO_PAGE) != 0) {
			this.timeAdjustsField.setText(Integer.toString(this.inspectionConfig.getTimeAdjustments()));
			this.periodTimeAdjustsField.setText(Long.toString(this.inspectionConfig.getTimeAdjustmentPeriod()));
			this.calibrationsField.setText(Integer.toString(this.inspectionConfig.getCalibrations()));
			this.deltaKField.setText(Integer.toString(this.inspectionConfig.getDeltaK()));
			this.deltaLField.setText(Integer.toString(this.inspectionConfig.getDeltaL()));
			this.periodCalibrationsField.setText(Long.toString(this.inspectionConfig.getCalibrationPeriod()));
			this.unnormalAccelField.setText(Integer.toString(this.inspectionConfig.getUnnormalAcceleration()));
			// The event-eight field sits on the regulation page but is filled in this VDO branch,
			// while storeFieldsToConfig writes it back in the regulation branch; mask 7 runs both
			// branches.
			this.periodEventEightField.setText(Long.toString(this.inspectionConfig.getEvent8Period()));
			// Type 0 selects None; every other value selects Days and shows the stored seconds as
			// days.
			if (this.inspectionConfig.getEventsFaultsVdoTypePeriod() == 0L) {
				this.vdoOptionNone.setSelected(true);
			} else {
				this.vdoOptionDays.setSelected(true);
				// Same conversion as the regulation period: 604800 s becomes 7 days.
				this.vdoDaysField.setText(Long.toString(this.inspectionConfig.getEventsFaultsVdoPeriod() / 24 / 3600));
			}
		}
	}

	/**
	 * Makes the passed config the baseline and the working copy and clears the modified flag; the
	 * fields are not refreshed here, but the next setVisible(true) fills them, so this must be
	 * called before the dialog is shown.
	 */
	public void setConfig(InspectionConfig inspectionConfig) {
		this.loadConfig(inspectionConfig, true, false);
	}

	/**
	 * Each time the dialog is shown, all fields are reloaded from the working copy first, so
	 * earlier edits left in the fields are replaced by its values.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			this.refreshAllFields();
		}
		super.setVisible(visible);
	}

	/**
	 * Parses the fields of each page selected by pageMask into the working copy, then recomputes
	 * the modified flag; the Finish action, the Cancel action and cancelAndClose call it with mask
	 * 7.
	 */
	public void storeFieldsToConfig(int pageMask) {
		// In read-only mode nothing is parsed and the modified flag is not recomputed either.
		if (this.disabled) {
			return;
		}
		if ((pageMask & REGULATION_PAGE) != 0) {
			this.inspectionConfig.setSecurityBreaches(parseIntValue(this.secBreachesField.getText()));
			this.inspectionConfig.setDataIntegrityErrors(parseIntValue(this.dataIntegrityField.getText()));
			this.inspectionConfig.setInternalFaults(parseIntValue(this.internalFaultsField.getText()));
			this.inspectionConfig.setMotionDataErrors(parseIntValue(this.motionSensorBreachesField.getText()));
			this.inspectionConfig.setPowerSupplyBreaches(parseIntValue(this.powerSupplyBreachesField.getText()));
			// Event-eight is written in the regulation branch, while populateFields reads it in
			// the VDO branch.
			this.inspectionConfig.setEvent8Period(parseIntValue(this.periodEventEightField.getText()));
			if (this.regulationOptionDays.isSelected()) {
				// Days are turned back into seconds: 2 becomes 2 * 24 * 3600 = 172800. When Days
				// is not selected, the stored period keeps its earlier value. Invalid text gives
				// 300 days, which is 25920000 s.
				this.inspectionConfig.setEventsFaultsRegPeriod(parseIntValue(this.regulationDaysField.getText()) * 24 * 3600);
			}
			this.inspectionConfig.setVehicleMotionErrors(parseIntValue(this.vehicleConflictsField.getText()));
			this.inspectionConfig.setImsErrors(parseIntValue(this.imsConflictsField.getText()));
			// The type codes match what populateFields reads: 0 for None, 1 for One, 2 for Days.
			if (this.regulationOptionNone.isSelected()) {
				this.inspectionConfig.setEventsFaultsRegTypePeriod(0L);
			} else if (this.regulationOptionOne.isSelected()) {
				this.inspectionConfig.setEventsFaultsRegTypePeriod(1L);
			} else {
				this.inspectionConfig.setEventsFaultsRegTypePeriod(2L);
			}

		}
		if ((pageMask & VDO_PAGE) != 0) {
			this.inspectionConfig.setTimeAdjustments(parseIntValue(this.timeAdjustsField.getText()));
			this.inspectionConfig.setTimeAdjustmentPeriod(parseIntValue(this.periodTimeAdjustsField.getText()));
			this.inspectionConfig.setCalibrations(parseIntValue(this.calibrationsField.getText()));
			this.inspectionConfig.setDeltaK(parseIntValue(this.deltaKField.getText()));
			this.inspectionConfig.setDeltaL(parseIntValue(this.deltaLField.getText()));
			// Same days-to-seconds step as on the regulation page; the stored VDO period changes
			// only while Days is selected.
			if (this.vdoOptionDays.isSelected()) {
				this.inspectionConfig.setEventsFaultsVdoPeriod(parseIntValue(this.vdoDaysField.getText()) * 24 * 3600);
			}
			this.inspectionConfig.setCalibrationPeriod(parseIntValue(this.periodCalibrationsField.getText()));
			this.inspectionConfig.setUnnormalAcceleration(parseIntValue(this.unnormalAccelField.getText()));

			// The VDO page has just two options, so None writes 0 and Days writes 1.
			if (this.vdoOptionNone.isSelected()) {
				this.inspectionConfig.setEventsFaultsVdoTypePeriod(0L);
			} else {
				this.inspectionConfig.setEventsFaultsVdoTypePeriod(1L);
			}
		}
		// Runs once after all selected pages have been written, so the flag reflects the whole
		// working copy.
		this.updateModified();
	}

	/**
	 * Parses a non-negative integer; negative input is made positive, invalid
	 * input yields 300.
	 */
	private int parseIntValue(String text) {
		// Empty or non-numeric text, such as "" or "abc", ends up as 300; "-5" becomes 5.
		int value = 300;
		try {
			value = Integer.parseInt(text);
			if (value < 0) {
				// Integer.MIN_VALUE stays negative after negation, because its positive
				// counterpart does not fit in an int.
				value = -value;
			}
		} catch (NumberFormatException ex) {
			// The failure is only printed to standard error; the caller gets 300 and cannot tell
			// it from a typed 300.
			System.err.println("NumberFormatException caused by " + text + " - Reason: " + ex.getMessage());
			value = 300;
		}
		return value;
	}

	/**
	 * Builds the regulation page: it creates the fields and radio buttons, wires the Days option,
	 * sets the label texts and returns a wizard page whose content panel is laid out in
	 * createWizardContent.
	 */
	private AbstractWizardPage createRegulationPage() {
		// Count fields use the two-digit format, and the period fields (event eight and days) use
		// the three-digit one.
		this.secBreachesField = new JFormattedTextField(this.twoDigitFormat);
		this.dataIntegrityField = new JFormattedTextField(this.twoDigitFormat);
		this.internalFaultsField = new JFormattedTextField(this.twoDigitFormat);
		this.powerSupplyBreachesField = new JFormattedTextField(this.twoDigitFormat);
		this.motionSensorBreachesField = new JFormattedTextField(this.twoDigitFormat);
		this.periodEventEightField = new JFormattedTextField(this.threeDigitFormat);
		this.regulationDaysField = new JFormattedTextField(this.threeDigitFormat);
		this.vehicleConflictsField = new JFormattedTextField(this.twoDigitFormat);
		this.imsConflictsField = new JFormattedTextField(this.twoDigitFormat);
		this.regulationOptionNone = new JRadioButton();
		this.regulationOptionOne = new JRadioButton();
		this.regulationOptionDays = new JRadioButton();

		// In read-only mode the options stay visible but cannot be clicked.
		this.regulationOptionNone.setEnabled(!this.disabled);
		this.regulationOptionOne.setEnabled(!this.disabled);
		this.regulationOptionDays.setEnabled(!this.disabled);

		// The group makes the three options mutually exclusive, which storeFieldsToConfig relies
		// on when it picks a type code from the first selected button.
		ButtonGroup btnGroupRegulation = new ButtonGroup();
		btnGroupRegulation.add(this.regulationOptionNone);
		btnGroupRegulation.add(this.regulationOptionOne);
		btnGroupRegulation.add(this.regulationOptionDays);

		// Keeps the days field in step with the Days option: editable while Days is selected,
		// unless the dialog is read-only.
		this.regulationOptionDays.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				JRadioButton btn = (JRadioButton) e.getSource();
				if (btn.isSelected()) {
					DlgTolerance.this.regulationDaysField.setEditable(!DlgTolerance.this.disabled);
				} else {
					DlgTolerance.this.regulationDaysField.setEditable(false);
					// Clearing the text means that switching away from Days and back shows an
					// empty field until the user types or the fields are reloaded.
					DlgTolerance.this.regulationDaysField.setText("");
				}
			}
		});

		// Label texts come from the translation keys; the VDO page's last-calibration label is
		// also set here, so its text is ready before that page's content is built.
		this.regAllowedLabel.setText(this.translation.getString("BREACH_DLG_TOL_ALLOWED2"));
		this.vdoLastCalibrationLabel.setText(this.translation.getString("BREACH_DLG_TOL_LAST_CALIBRATION"));
		this.vdoUnnormalAccelLabel.setText(this.translation.getString("BREACH_DLG_TOL_UNNORMALACCEL"));
		this.regNoSecBreachesLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOSECBREACHES"));
		this.regNoMotionBreachesLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOMOTIONSENSORBREACHES"));
		this.regNoPowerBreachesLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOPOWERSUPPLYBREACHES"));
		this.regPeriodEightLabel.setText(this.translation.getString("BREACH_DLG_TOL_PERIOD_EVENT_EIGHT"));
		this.regNoDataIntegrityLabel.setText(this.translation.getString("BREACH_DLG_TOL_NODATAINEGRITY"));
		this.regCompleteLabel.setText(this.translation.getString("BREACH_DLG_TOL_COMPLETE"));
		this.regLastCalibrationLabel.setText(this.translation.getString("BREACH_DLG_TOL_LAST_CALIBRATION"));

		this.regPeriodEventsFaultsLabel.setText(this.translation.getString("BREACH_DLG_TOL_PERIOD_EVENTS_FAULTS"));

		this.regNoSecBreachesUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOSECBREACHES_1"));
		this.regNoMotionUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOMOTIONSENSORBREACHES_1"));
		this.regNoPowerUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOPOWERSUPPLYBREACHES_1"));
		this.regPeriodEightUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_PERIOD_EVENT_EIGHT_1"));
		this.regNoDataIntegrityUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_NODATAINEGRITY_1"));

		this.regPeriodFaultsUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_PERIOD_EVENTS_FAULTS_1"));

		this.regNoInternalFaultsLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOINTERNALFAULTS"));
		this.regNoInternalFaultsUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOINTERNALFAULTS_1"));
		this.regNoVehicleConflictsLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOVEHICLECONFLICTS"));
		this.regNoVehicleConflictsUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOVEHICLECONFLICTS1"));
		this.regNoImsConflictsLabel.setText(this.translation.getString("BREACH_DLB_TOL_NOIMSCONFLICTS"));
		this.regNoImsConflictsUnitLabel.setText(this.translation.getString("BREACH_DLB_TOL_NOIMSCONFLICTS1"));

		// Numbers are right-aligned in every regulation field.
		this.secBreachesField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.dataIntegrityField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.internalFaultsField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.powerSupplyBreachesField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.motionSensorBreachesField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.periodEventEightField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.regulationDaysField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.vehicleConflictsField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.imsConflictsField.setHorizontalAlignment(JFormattedTextField.RIGHT);

		// The page title comes from the step-one translation key; the content panel is built later
		// by createWizardContent, which reads the fields set up above.
		AbstractWizardPage page = new DefaultWizardPage(this.translation.getString("BREACH_DLG_TOL_STEP1")) {

			private static final long serialVersionUID = -6409428833285993409L;

			// Lays the page out as a grid: column 0 holds labels, column 1 the radio buttons,
			// column 2 the input fields and column 3 the unit labels, with rows matching each
			// label to its field.
			public JComponent createWizardContent() {
				JPanel panel = new JPanel();
				panel.setLayout(new GridBagLayout());

				JButton btnReset = new JButton(DlgTolerance.this.translation.getString("BREACH_DLG_TOL_INITVALUES"));
				btnReset.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// Reset restores defaults in the working copy and then reloads it into the
						// dialog, refreshing both pages; unsaved edits on either page are
						// overwritten, and the baseline stays the same, so isModified still
						// compares against the original config.
						DlgTolerance.this.inspectionConfig.resetToDefaults(1);
						DlgTolerance.this.loadConfig(DlgTolerance.this.inspectionConfig, false, true);
					}
				});

				// The left insets of 4, 20, 40 and 60 pixels indent the labels to show their
				// nesting under the headings.
				panel.add(DlgTolerance.this.regAllowedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regCompleteLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regLastCalibrationLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 4), 0, 0));

				panel.add(DlgTolerance.this.regPeriodEventsFaultsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 4), 0, 0));

				panel.add(DlgTolerance.this.regNoSecBreachesLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoDataIntegrityLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoPowerBreachesLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regPeriodEightLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 60, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoMotionBreachesLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoInternalFaultsLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoVehicleConflictsLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoImsConflictsLabel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));

				// The three options sit in column 1, rows 1 to 3, next to their labels.
				panel.add(DlgTolerance.this.regulationOptionNone, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regulationOptionOne, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

				panel.add(DlgTolerance.this.regulationOptionDays, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

				// Each count field shares its row with the label in column 0; the days field goes
				// in row 3 next to the Days option.
				panel.add(DlgTolerance.this.secBreachesField, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.dataIntegrityField, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.powerSupplyBreachesField, new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.periodEventEightField, new GridBagConstraints(2, 7, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.motionSensorBreachesField, new GridBagConstraints(2, 8, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.internalFaultsField, new GridBagConstraints(2, 9, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vehicleConflictsField, new GridBagConstraints(2, 10, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.imsConflictsField, new GridBagConstraints(2, 11, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

				panel.add(DlgTolerance.this.regulationDaysField, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

				// Unit labels fill column 3 in the same rows as their fields.
				panel.add(DlgTolerance.this.regPeriodFaultsUnitLabel, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoSecBreachesUnitLabel, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoDataIntegrityUnitLabel, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoPowerUnitLabel, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regPeriodEightUnitLabel, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoMotionUnitLabel, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoInternalFaultsUnitLabel, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoVehicleConflictsUnitLabel, new GridBagConstraints(3, 10, 1, 1, 0.0,
						0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.regNoImsConflictsUnitLabel, new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

				// This empty panel has both weights at 1.0 and fills its cell, so it takes up the
				// spare space and keeps the rows above pinned to the top.
				panel.add(new JPanel(), new GridBagConstraints(2, 14, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
				// The reset button sits below the filler, in the radio-button column.
				panel.add(btnReset, new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

				// Every field's editability is set from the read-only flag when the content is
				// built, whichever option is selected at that moment; the Days listener adjusts
				// the days field later.
				DlgTolerance.this.regulationDaysField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.secBreachesField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.dataIntegrityField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.powerSupplyBreachesField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.periodEventEightField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.motionSensorBreachesField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.internalFaultsField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.vehicleConflictsField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.imsConflictsField.setEditable(!DlgTolerance.this.disabled);
				// In read-only mode the reset button is hidden rather than disabled.
				btnReset.setVisible(!DlgTolerance.this.disabled);
				return panel;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.jidesoft.wizard.DefaultWizardPage#setupWizardButtons()
			 */
			public void setupWizardButtons() {
				// On this first page BACK gets code 3302 and NEXT 3301, the reverse of the VDO
				// page; FINISH gets 3301 on both pages.
				this.fireButtonEvent(3302, "BACK");
				this.fireButtonEvent(3301, "NEXT");
				this.fireButtonEvent(3301, "FINISH");
			}
		};
		return page;
	}

	/**
	 * Builds the VDO page the same way as the regulation page: it creates the fields and two radio
	 * buttons, wires the Days option, sets the texts and returns a page whose grid is built in
	 * createWizardContent.
	 */
	private AbstractWizardPage createVdoPage() {
		this.timeAdjustsField = new JFormattedTextField(this.twoDigitFormat);
		this.periodTimeAdjustsField = new JFormattedTextField(this.threeDigitFormat);
		this.calibrationsField = new JFormattedTextField(this.twoDigitFormat);
		this.periodCalibrationsField = new JFormattedTextField(this.threeDigitFormat);
		this.unnormalAccelField = new JFormattedTextField(this.twoDigitFormat);
		this.deltaKField = new JFormattedTextField(this.twoDigitFormat);
		this.deltaLField = new JFormattedTextField(this.twoDigitFormat);
		// The acceleration field is right-aligned here; the other VDO fields are right-aligned
		// further down.
		this.unnormalAccelField.setHorizontalAlignment(JFormattedTextField.RIGHT);

		this.vdoDaysField = new JFormattedTextField(this.threeDigitFormat);
		this.vdoOptionNone = new JRadioButton();

		this.vdoOptionDays = new JRadioButton();

		this.vdoOptionNone.setEnabled(!this.disabled);
		this.vdoOptionDays.setEnabled(!this.disabled);

		// The two options exclude each other, so storeFieldsToConfig can write 0 when None is
		// selected and 1 otherwise.
		ButtonGroup btnGroupVDOulation = new ButtonGroup();
		btnGroupVDOulation.add(this.vdoOptionNone);
		btnGroupVDOulation.add(this.vdoOptionDays);

		// Mirrors the regulation Days listener: the days field is editable only while Days is
		// selected and the dialog is not read-only, and deselecting Days clears it.
		this.vdoOptionDays.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				JRadioButton btn = (JRadioButton) e.getSource();
				if (btn.isSelected()) {
					DlgTolerance.this.vdoDaysField.setEditable(!DlgTolerance.this.disabled);
				} else {
					DlgTolerance.this.vdoDaysField.setEditable(false);
					DlgTolerance.this.vdoDaysField.setText("");
				}
			}
		});

		this.vdoAllowedLabel.setText(this.translation.getString("BREACH_DLG_TOL_ALLOWED2"));
		this.vdoCompleteLabel.setText(this.translation.getString("BREACH_DLG_TOL_COMPLETE"));
		this.vdoPeriodEventsFaultsLabel.setText(this.translation.getString("BREACH_DLG_TOL_PERIOD_EVENTS_FAULTS"));

		this.vdoUnnormalAccelUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_UNNORMALACCEL_1"));
		this.vdoNoTimeAdjustsLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOTIMEADJUSTS"));

		this.vdoPeriodTimeAdjustsLabel.setText(this.translation.getString("BREACH_DLG_TOL_PERIODTIMEADJUSTS"));
		this.vdoNoCalibrationsLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOCALIBRATIONS"));
		this.vdoPeriodCalibrationsLabel.setText(this.translation.getString("BREACH_DLG_TOL_PERIODCALIBRATIONS"));
		// The delta labels get new JLabel instances here, replacing the ones created at field
		// initialization.
		this.vdoDeltaKLabel = new JLabel(this.translation.getString("BREACH_DLG_TOL_DELTAK"));
		this.vdoDeltaLLabel = new JLabel(this.translation.getString("BREACH_DLG_TOL_DELTAL"));

		this.vdoNoTimeAdjustsUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOTIMEADJUSTS_1"));
		this.vdoPeriodTimeAdjustsUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_PERIODTIMEADJUSTS_1"));
		this.vdoNoCalibrationsUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_NOCALIBRATIONS_1"));
		this.vdoPeriodCalibrationsUnitLabel.setText(this.translation.getString("BREACH_DLG_TOL_PERIODCALIBRATIONS_1"));
		this.vdoDeltaKUnitLabel = new JLabel(this.translation.getString("BREACH_DLG_TOL_DELTAK_1"));
		this.vdoDeltaLUnitLabel = new JLabel(this.translation.getString("BREACH_DLG_TOL_DELTAL_1"));

		this.timeAdjustsField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.periodTimeAdjustsField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.calibrationsField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.periodCalibrationsField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.deltaKField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.deltaLField.setHorizontalAlignment(JFormattedTextField.RIGHT);
		this.vdoDaysField.setHorizontalAlignment(JFormattedTextField.RIGHT);

		// The page title comes from the step-two translation key.
		AbstractWizardPage page = new DefaultWizardPage(this.translation.getString("BREACH_DLG_TOL_STEP2")) {

			private static final long serialVersionUID = -6409428833285993409L;

			public JComponent createWizardContent() {
				JPanel panel = new JPanel();
				panel.setLayout(new GridBagLayout());
				// This reset button does the same as the regulation page's: it resets the working
				// copy and refreshes both pages.
				JButton btnReset = new JButton(DlgTolerance.this.translation.getString("BREACH_DLG_TOL_INITVALUES"));
				btnReset.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						DlgTolerance.this.inspectionConfig.resetToDefaults(1);
						DlgTolerance.this.loadConfig(DlgTolerance.this.inspectionConfig, false, true);
					}
				});

				// Same grid scheme as the regulation page; the period-for-time-adjustments and
				// period-for-calibrations labels are indented by 60 pixels to sit under their
				// count labels.
				panel.add(DlgTolerance.this.vdoAllowedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoCompleteLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoPeriodEventsFaultsLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 4), 0, 0));

				panel.add(DlgTolerance.this.vdoNoTimeAdjustsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoPeriodTimeAdjustsLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 60, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoNoCalibrationsLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoPeriodCalibrationsLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 60, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoDeltaKLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoDeltaLLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoLastCalibrationLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoUnnormalAccelLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));

				// The two VDO options take column 1, rows 1 and 2.
				panel.add(DlgTolerance.this.vdoOptionNone, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoOptionDays, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

				// The days field shares row 2 with the Days option.
				panel.add(DlgTolerance.this.vdoDaysField, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

				panel.add(DlgTolerance.this.timeAdjustsField, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.periodTimeAdjustsField, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.calibrationsField, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.periodCalibrationsField, new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.deltaKField, new GridBagConstraints(2, 7, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.deltaLField, new GridBagConstraints(2, 8, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.unnormalAccelField, new GridBagConstraints(2, 10, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

				// The period unit label in this row is the same instance that the regulation page
				// places next to its days field.
				panel.add(DlgTolerance.this.regPeriodFaultsUnitLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoNoTimeAdjustsUnitLabel, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoPeriodTimeAdjustsUnitLabel, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoNoCalibrationsUnitLabel, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoPeriodCalibrationsUnitLabel, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoDeltaKUnitLabel, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoDeltaLUnitLabel, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(DlgTolerance.this.vdoUnnormalAccelUnitLabel, new GridBagConstraints(3, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

				// An empty panel with full weight again takes up the extra space below the rows.
				panel.add(new JPanel(), new GridBagConstraints(2, 14, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
				panel.add(btnReset, new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

				// As on the regulation page, editability follows only the read-only flag when the
				// content is built.
				DlgTolerance.this.vdoDaysField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.timeAdjustsField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.periodTimeAdjustsField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.calibrationsField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.periodCalibrationsField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.deltaKField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.deltaLField.setEditable(!DlgTolerance.this.disabled);
				DlgTolerance.this.unnormalAccelField.setEditable(!DlgTolerance.this.disabled);
				btnReset.setVisible(!DlgTolerance.this.disabled);
				return panel;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.jidesoft.wizard.DefaultWizardPage#setupWizardButtons()
			 */
			public void setupWizardButtons() {
				// On this last page BACK gets 3301 and NEXT 3302, the reverse of the regulation
				// page.
				this.fireButtonEvent(3301, "BACK");
				this.fireButtonEvent(3302, "NEXT");
				this.fireButtonEvent(3301, "FINISH");
			}
		};
		return page;
	}

	/**
	 * Used when the window is closed; it sets the same result, stores fields with mask 7 and hides
	 * the dialog, exactly like the Cancel action.
	 */
	private void cancelAndClose() {
		this.setDialogResult(RESULT_CANCELLED);
		this.storeFieldsToConfig(7);
		setVisible(false);
	}

	/**
	 * Relies on InspectionConfig.equals for the comparison; initialConfig must already be set,
	 * which setConfig ensures.
	 */
	private void updateModified() {
		this.configChanged = !this.inspectionConfig.equals(this.initialConfig);
	}

	/**
	 * Reflects the state after the last store, reset or setConfig; edits still sitting in the
	 * fields count only once they are stored.
	 */
	public boolean isModified() {
		return this.configChanged;
	}

	/**
	 * Builds the banner with translated title and message and an icon chosen through IconHandling,
	 * surrounded by a 10-pixel empty border.
	 */
	private void createBanner() {
		String bannerTitle = this.translation.getString("BREACH_DLG_TOL_BANNERTITLE");
		String message = this.translation.getString("BREACH_DLG_TOL_MESSAGE");
		String resourceString = IconHandling.getInstance().getInfringementEvaluate(3, false);
		this.bannerPanel = new BannerPanel(bannerTitle, message, JideIconsFactory.getImageIcon(resourceString));
		this.bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	/**
	 * Three modes are in use: setConfig passes (true, false) to take a new baseline without
	 * touching the fields, and the reset buttons pass (false, true) to replace the working copy
	 * and redraw the fields while keeping the baseline.
	 */
	private void loadConfig(InspectionConfig inspectionConfig, boolean setInitValues, boolean setValuesToGui) {
		if (setInitValues) {
			// The baseline is a separate clone, so later edits to the working copy cannot change
			// it.
			this.initialConfig = (InspectionConfig) inspectionConfig.clone();
		}
		// The working copy is always re-cloned, even when the argument is the working copy itself,
		// as it is in the reset handlers.
		this.inspectionConfig = (InspectionConfig) inspectionConfig.clone();
		if (setInitValues) {
			this.configChanged = false;
		} else {
			this.updateModified();
		}
		// Only the reset path redraws here; setConfig leaves the redraw to setVisible.
		if (setValuesToGui) {
			this.refreshAllFields();
		}
	}

	/**
	 * Mask 7 includes both page bits, so every field on both pages is reloaded.
	 */
	private void refreshAllFields() {
		this.populateFields(7);
	}
}
