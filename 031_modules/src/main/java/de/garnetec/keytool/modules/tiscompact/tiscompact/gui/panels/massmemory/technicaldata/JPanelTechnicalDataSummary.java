/*
 * Builds a read-only Swing panel with two titled sub-panels: one for vehicle unit identification
 * and one for the last calibration record. Each sub-panel is a GridBag grid with labels in column
 * 0 and non-editable text fields to their right. The constructor stores an optional translation
 * source. initComponents then sets up the borders, fonts, grid cells, label texts and transparency
 * in one pass. Callers fill the fields through the public setters, each of which passes its text
 * field and string to the inherited setTextField. applyTranslations can be called again later to
 * relabel everything; without a translation source, the labels show their raw keys.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractDataPanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel showing the technical data summary:
 * the VU identification and the last calibration record.
 */

public class JPanelTechnicalDataSummary extends AbstractDataPanel {

	/**
	 * Sub-panel holding calibration rows 0 through 15. It sits in row 1 of this panel's main grid,
	 * below the VU sub-panel, and setCalibrationRecordVisible shows or hides it as a whole.
	 */
	JPanel calibrationRecordPanel = new JPanel();
	/**
	 * Placeholder only. initComponents replaces this border with a new etched TitledBorder before
	 * installing it, so the instance created here is never displayed.
	 */
	TitledBorder lastCalibrationBorder = new TitledBorder("");
	GridBagLayout summaryLayout = new GridBagLayout();
	JLabel vehicleRegNumberLabel = new JLabel();
	JLabel workshopNameLabel = new JLabel();
	JLabel cardNumberLabel = new JLabel();
	JLabel cardExpiryDateLabel = new JLabel();
	/**
	 * Source of translated label text. It is null when the no-argument constructor is used, which
	 * makes applyTranslations fall back to the raw keys.
	 */
	TranslationInterface translationInterface = null;
	JLabel wAndKLabel = new JLabel();
	JLabel workshopAddressLabel = new JLabel();
	JLabel vehicleIdentNumberLabel = new JLabel();
	JLabel lFactorLabel = new JLabel();
	JLabel tyreSizeLabel = new JLabel();
	JLabel authorisedSpeedLabel = new JLabel();
	JLabel oldOdometerLabel = new JLabel();
	JLabel newOdometerLabel = new JLabel();
	JLabel oldTimeLabel = new JLabel();
	JLabel newTimeLabel = new JLabel();
	JLabel nextCalibrationDateLabel = new JLabel();
	JLabel calibrationPurposeLabel = new JLabel();
	/**
	 * The text fields below are made read-only in initComponents and non-opaque in disableOpaque.
	 * Their content comes only through the setters at the end of the class.
	 */
	JTextField calibrationPurposeField = new JTextField();
	JTextField workshopNameField = new JTextField();
	JTextField workshopAddressField = new JTextField();
	/**
	 * Shares grid row 2 with vehicleRegNumberField, to its right, spanning columns 2 and 3.
	 */
	JTextField vehicleRegSuffixField = new JTextField();
	JTextField vehicleRegNumberField = new JTextField();
	JTextField vehicleIdentNumberField = new JTextField();
	JTextField cardNumberField = new JTextField();
	JTextField cardExpiryDateField = new JTextField();
	JTextField nextCalibrationDateField = new JTextField();
	JTextField oldOdometerField = new JTextField();
	JTextField authorisedSpeedField = new JTextField();
	JTextField tyreSizeField = new JTextField();
	JTextField lFactorField = new JTextField();
	JTextField wAndKField = new JTextField();
	/**
	 * Sits in column 3 of row 8, beside wAndKField.
	 */
	JTextField wAndKExtraField = new JTextField();
	JTextField newTimeField = new JTextField();
	JTextField oldTimeField = new JTextField();
	JTextField newOdometerField = new JTextField();
	/**
	 * Main grid of this panel: the VU sub-panel is in row 0 and the calibration sub-panel in row
	 * 1.
	 */
	GridBagLayout mainLayout = new GridBagLayout();
	GridBagLayout calibrationRecordLayout = new GridBagLayout();

	/**
	 * Sub-panel for VU identification rows 0 through 4. It is placed in row 0 of the main grid,
	 * above the calibration record.
	 */
	JPanel vuPanel = new JPanel();
	/**
	 * Like lastCalibrationBorder, this is replaced in initComponents before it is installed.
	 */
	TitledBorder vuBorder = new TitledBorder("");
	GridBagLayout vuLayout = new GridBagLayout();
	JLabel vuManufacturerNameLabel = new JLabel();
	JLabel vuManufacturerAddressLabel = new JLabel();
	JLabel vuSerialNumberLabel = new JLabel();
	JLabel vuSoftwareLabel = new JLabel();
	JLabel vuApprovalLabel = new JLabel();
	JTextField vuManufacturerNameField = new JTextField();
	JTextField vuManufacturerAddressField = new JTextField();
	JTextField vuSerialNumberField = new JTextField();
	/**
	 * Each Extra field here sits to the right of its main field in the VU grid, in the same row.
	 */
	JTextField vuSerialExtraField = new JTextField();
	JTextField vuSoftwareField = new JTextField();
	JTextField vuApprovalField = new JTextField();
	JTextField vuApprovalExtraField = new JTextField();
	JTextField vuSoftwareExtraField = new JTextField();

	public JPanelTechnicalDataSummary()
	{
		// Delegates with no translation source, so the labels and border titles show their keys
		// instead of translated text.
		this(null);
	}

	public JPanelTechnicalDataSummary(TranslationInterface translationInterface){
		// Any exception from building the components is caught and sent to the shared log viewer,
		// so construction never throws. The panel may then be left partly built, with only the
		// steps before the failure applied.
		try {
			// Must be assigned before initComponents runs, because initComponents ends with
			// applyTranslations, which reads this field.
			this.translationInterface = translationInterface;

			initComponents();

		} catch (Exception e) {
			GlobalData.getInstance().showInLogViewer(e);
	 	}
	}

	/*
	 * set all GUI-Elements
	 */
	private void initComponents() throws Exception
	{
		// These new borders replace the placeholders from the field declarations. This has to
		// happen before they are installed on the sub-panels and before applyTranslations, which
		// retitles exactly these instances. The key strings given as titles here are overwritten
		// there.
		this.vuBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"TITLE_VU_IDENTIFICATION");
		this.lastCalibrationBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"TITLE_LAST_CALIBRATION_RECORD");
		this.lastCalibrationBorder.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		this.vuBorder.setTitleFont(GlobalGuiParameters.LABEL_FONT);

		this.setLayout(this.mainLayout);

		this.calibrationRecordPanel.setBorder(this.lastCalibrationBorder);
		this.calibrationRecordPanel.setLayout(this.calibrationRecordLayout);

		// Labels use LABEL_FONT and fields use DIALOG_FONT throughout; a new label or field should
		// follow the same split to match.
		this.vehicleRegNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.workshopNameLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.cardNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.cardExpiryDateLabel.setFont(GlobalGuiParameters.LABEL_FONT);

		this.calibrationPurposeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		// A non-editable JTextField still lets the user select and copy its text, but not change
		// what the setters put in.
		this.calibrationPurposeField.setEditable(false);

		this.workshopNameField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.workshopNameField.setEditable(false);

		this.workshopAddressField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.workshopAddressField.setEditable(false);

		this.vehicleRegSuffixField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vehicleRegSuffixField.setDoubleBuffered(true);
		this.vehicleRegSuffixField.setEditable(false);

		this.vehicleRegNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vehicleRegNumberField.setEditable(false);


		this.wAndKLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.workshopAddressLabel.setFont(GlobalGuiParameters.LABEL_FONT);

		this.vehicleIdentNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vehicleIdentNumberField.setEditable(false);

		this.cardNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.cardNumberField.setEditable(false);

		this.cardExpiryDateField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.cardExpiryDateField.setEditable(false);

		this.vehicleIdentNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.lFactorLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.tyreSizeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.authorisedSpeedLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.oldOdometerLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.newOdometerLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.oldTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.newTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.nextCalibrationDateLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.calibrationPurposeLabel.setFont(GlobalGuiParameters.LABEL_FONT);

		this.nextCalibrationDateField.setEditable(false);
		this.nextCalibrationDateField.setFont(GlobalGuiParameters.DIALOG_FONT);

		this.oldOdometerField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.oldOdometerField.setEditable(false);

		this.authorisedSpeedField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.authorisedSpeedField.setEditable(false);

		this.tyreSizeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.tyreSizeField.setEditable(false);

		this.lFactorField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.lFactorField.setEditable(false);

		this.wAndKField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.wAndKField.setEditable(false);

		this.wAndKExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.wAndKExtraField.setEditable(false);

		this.newTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.newTimeField.setEditable(false);

		this.oldTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.oldTimeField.setEditable(false);

		this.newOdometerField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.newOdometerField.setEditable(false);


		this.vuPanel.setBorder(this.vuBorder);
		this.vuPanel.setLayout(this.vuLayout);


		this.vuManufacturerNameField.setEditable(false);
		this.vuManufacturerAddressField.setEditable(false);
		this.vuApprovalExtraField.setEditable(false);
		this.vuApprovalField.setEditable(false);
		this.vuSoftwareField.setEditable(false);
		this.vuSerialExtraField.setEditable(false);
		this.vuSerialNumberField.setEditable(false);
		this.vuSoftwareExtraField.setEditable(false);

		this.vuManufacturerNameField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vuManufacturerAddressField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vuApprovalExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vuApprovalField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vuSoftwareField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vuSerialExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vuSerialNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vuSoftwareExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);

		this.vuManufacturerNameLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.vuManufacturerAddressLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.vuSerialNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.vuSoftwareLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.vuApprovalLabel.setFont(GlobalGuiParameters.LABEL_FONT);


		// In the calibration grid, column 0 holds the labels with weightx 0, so they keep their
		// preferred width. Columns 1 to 3 hold the values with weightx above 0 and take any extra
		// width. Rows run from 0 (next calibration date) to 15 (new time value). The order of the
		// add calls does not matter, because gridx and gridy fix each cell.
		this.calibrationRecordPanel.add(this.calibrationPurposeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.vehicleRegNumberLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.workshopNameLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.cardNumberLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.cardExpiryDateLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Single value fields span three columns (gridwidth 3) from column 1. This lines them up
		// with the paired fields in rows 2 and 8, which together also cover columns 1 to 3.
		this.calibrationRecordPanel.add(this.calibrationPurposeField, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.workshopNameField, new GridBagConstraints(1, 4, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.workshopAddressField, new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		// The time and odometer labels fill rows 12 to 15 from the bottom up, but their positions
		// come only from gridy.
		this.calibrationRecordPanel.add(this.newTimeLabel, new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.oldTimeLabel, new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.newOdometerLabel, new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.oldOdometerLabel, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.authorisedSpeedLabel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.tyreSizeLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.lFactorLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.wAndKLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.workshopAddressLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		// Row 0 starts the value column. The fields of rows 0 and 1 are added here, while their
		// labels are added further down; each pair still shares its row.
		this.calibrationRecordPanel.add(this.nextCalibrationDateField, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.vehicleIdentNumberField, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.cardNumberField, new GridBagConstraints(1, 6, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.lFactorField, new GridBagConstraints(1, 9, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.tyreSizeField, new GridBagConstraints(1, 10, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.authorisedSpeedField, new GridBagConstraints(1, 11, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.newOdometerField, new GridBagConstraints(1, 13, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.oldTimeField, new GridBagConstraints(1, 14, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.newTimeField, new GridBagConstraints(1, 15, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.oldOdometerField, new GridBagConstraints(1, 12, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.cardExpiryDateField, new GridBagConstraints(1, 7, 3, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		this.calibrationRecordPanel.add(this.nextCalibrationDateLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.vehicleIdentNumberLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		// Row 2 splits the value area: the registration number takes column 1 alone and the suffix
		// takes columns 2 and 3. Their weights of 0.5 and 9.5 push any extra width reaching these
		// columns strongly toward the suffix field.
		this.calibrationRecordPanel.add(this.vehicleRegNumberField, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.vehicleRegSuffixField, new GridBagConstraints(2, 2, 2, 1, 9.5, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));


		// Row 8 splits columns 1 to 3 two-plus-one, with the same weightx of 5 on both fields.
		this.calibrationRecordPanel.add(this.wAndKField, new GridBagConstraints(1, 8, 2, 1, 5, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.calibrationRecordPanel.add(this.wAndKExtraField, new GridBagConstraints(3, 8, 1, 1, 5, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		// HORIZONTAL fill with weighty 1.0 lets the sub-panel stretch across the width while
		// keeping its preferred height. The NORTHWEST anchor pins it to the top left of its cell
		// when extra vertical space exists. The top inset of 9, against 2 elsewhere, adds a gap
		// below the VU sub-panel.
		this.add(this.calibrationRecordPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(9, 4, 2, 4), 0, 0));

		// VU grid: labels in column 0 and values from column 1 on. Name and address span columns 1
		// and 2. The serial, software and approval rows pair a main field in column 1 with an
		// extra field in column 2.
		this.vuPanel.add(this.vuManufacturerNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.vuPanel.add(this.vuManufacturerAddressLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.vuPanel.add(this.vuSerialNumberLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.vuPanel.add(this.vuSoftwareLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.vuPanel.add(this.vuApprovalLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		this.vuPanel.add(this.vuSoftwareField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.vuPanel.add(this.vuSoftwareExtraField, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// The CENTER anchor differs from the other cells, but with fill BOTH the field takes its
		// whole cell, so the anchor does not change where it appears.
		this.vuPanel.add(this.vuManufacturerNameField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.vuPanel.add(this.vuManufacturerAddressField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.vuPanel.add(this.vuSerialNumberField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Unlike the other extra fields, this one spans two columns and so reaches column 3, which
		// no other cell in the VU grid uses.
		this.vuPanel.add(this.vuSerialExtraField, new GridBagConstraints(2, 2, 2, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.vuPanel.add(this.vuApprovalField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.vuPanel.add(this.vuApprovalExtraField, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		// Added last but placed in row 0, so it appears above the calibration record. It uses the
		// same fill and weights as that sub-panel, so vertical extra space is shared between the
		// two rows.
		this.add(this.vuPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		//set labels and titles
		applyTranslations();

		// Turns off background painting for this panel, both sub-panels and every text field, so
		// whatever lies behind the panel shows through.
		disableOpaque();
	}

	/*
	 * disable opaque for all elements in panel
	 *
	 */
	private void disableOpaque() {
		// Labels are not listed because a JLabel is non-opaque by default. Any new text field or
		// sub-panel must be added here to match the others.
		super.setOpaque(false);
		this.calibrationRecordPanel.setOpaque(false);
		this.calibrationPurposeField.setOpaque(false);
		this.workshopNameField.setOpaque(false);
		this.workshopAddressField.setOpaque(false);
		this.vehicleRegSuffixField.setOpaque(false);
		this.vehicleRegNumberField.setOpaque(false);
		this.vehicleIdentNumberField.setOpaque(false);
		this.cardNumberField.setOpaque(false);
		this.cardExpiryDateField.setOpaque(false);
		this.nextCalibrationDateField.setOpaque(false);
		this.oldOdometerField.setOpaque(false);
		this.authorisedSpeedField.setOpaque(false);
		this.tyreSizeField.setOpaque(false);
		this.lFactorField.setOpaque(false);
		this.wAndKField.setOpaque(false);
		this.wAndKExtraField.setOpaque(false);
		this.newTimeField.setOpaque(false);
		this.oldTimeField.setOpaque(false);
		this.newOdometerField.setOpaque(false);
		this.vuPanel.setOpaque(false);
		this.vuManufacturerNameField.setOpaque(false);
		this.vuManufacturerAddressField.setOpaque(false);
		this.vuSerialNumberField.setOpaque(false);
		this.vuSerialExtraField.setOpaque(false);
		this.vuSoftwareField.setOpaque(false);
		this.vuApprovalField.setOpaque(false);
		this.vuApprovalExtraField.setOpaque(false);
		this.vuSoftwareExtraField.setOpaque(false);
	}


	/*
	 * set all labels and titles
	 */
	public void applyTranslations(){
		// Public so the panel can be relabelled later. With a translation source, each key is
		// looked up through getElementText. Without one, the key itself is shown; for example, the
		// L factor label reads "L". Both branches set the same 2 titles and 21 labels, so a text
		// added to one branch needs its twin in the other.
		if(this.translationInterface != null){

	        //TitledBorder
			this.lastCalibrationBorder.setTitle(this.translationInterface.getElementText("TITLE_LAST_CALIBRATION_RECORD"));
			this.vuBorder.setTitle(this.translationInterface.getElementText("TITLE_VU_IDENTIFICATION"));

	        //label
			this.vehicleIdentNumberLabel.setText(this.translationInterface.getElementText("VEHICLE_IDENT_NUMBER"));
			// The calibration labels follow, 16 in all, one for each label in column 0 of the
			// calibration grid.
			this.vehicleRegNumberLabel.setText(this.translationInterface.getElementText("VEHICLE_REG_NUMBER"));
			this.workshopNameLabel.setText(this.translationInterface.getElementText("WORKSHOP_NAME"));
			this.cardNumberLabel.setText(this.translationInterface.getElementText("CARD_NUMBER"));
			this.cardExpiryDateLabel.setText(this.translationInterface.getElementText("CARD_EXPIRY_DATE"));
			this.wAndKLabel.setText(this.translationInterface.getElementText("W_AND_K"));
			this.workshopAddressLabel.setText(this.translationInterface.getElementText("WORKSHOP_ADDRESS"));
			this.lFactorLabel.setText(this.translationInterface.getElementText("L"));
			this.tyreSizeLabel.setText(this.translationInterface.getElementText("TYRE_SIZE"));
			this.authorisedSpeedLabel.setText(this.translationInterface.getElementText("AUTHORISED_SPEED"));
			this.oldOdometerLabel.setText(this.translationInterface.getElementText("OLD_ODOMETER_VALUE"));
			this.newOdometerLabel.setText(this.translationInterface.getElementText("NEW_ODOMETER_VALUE"));
			this.oldTimeLabel.setText(this.translationInterface.getElementText("OLD_TIME_VALUE"));
			this.newTimeLabel.setText(this.translationInterface.getElementText("NEW_TIME_VALUE"));
			this.nextCalibrationDateLabel.setText(this.translationInterface.getElementText("NEXT_CALIBRATION_DATE"));
			this.calibrationPurposeLabel.setText(this.translationInterface.getElementText("CALIBRATION_PURPOSE"));

			// The five VU labels, one for each row of the VU grid.
			this.vuManufacturerNameLabel.setText(this.translationInterface.getElementText("VU_MANUFACTURER_NAME"));
			this.vuManufacturerAddressLabel.setText(this.translationInterface.getElementText("VU_MANUFACTURER_ADDRESS"));
			this.vuSerialNumberLabel.setText(this.translationInterface.getElementText("VU_PART_SERIAL_NUMBER"));
			this.vuSoftwareLabel.setText(this.translationInterface.getElementText("VU_SOFTWARE_IDENTIFICATION"));
			this.vuApprovalLabel.setText(this.translationInterface.getElementText("VU_MANUFACTURING_DATE_APPROVAL"));

		}else{
			// This fallback mirrors the keys above one for one, so an untranslated screen still
			// shows which text each label is meant to carry.
			this.lastCalibrationBorder.setTitle("TITLE_LAST_CALIBRATION_RECORD");
			this.vuBorder.setTitle("TITLE_VU_IDENTIFICATION");

			this.vehicleIdentNumberLabel.setText("VEHICLE_IDENT_NUMBER");
			this.vehicleRegNumberLabel.setText("VEHICLE_REG_NUMBER");
			this.workshopNameLabel.setText("WORKSHOP_NAME");
			this.cardNumberLabel.setText("CARD_NUMBER");
			this.cardExpiryDateLabel.setText("CARD_EXPIRY_DATE");
			this.wAndKLabel.setText("W_AND_K");
			this.workshopAddressLabel.setText("WORKSHOP_ADDRESS");
			this.lFactorLabel.setText("L");
			this.tyreSizeLabel.setText("TYRE_SIZE");
			this.authorisedSpeedLabel.setText("AUTHORISED_SPEED");
			this.oldOdometerLabel.setText("OLD_ODOMETER_VALUE");
			this.newOdometerLabel.setText("NEW_ODOMETER_VALUE");
			this.oldTimeLabel.setText("OLD_TIME_VALUE");
			this.newTimeLabel.setText("NEW_TIME_VALUE");
			this.nextCalibrationDateLabel.setText("NEXT_CALIBRATION_DATE");
			this.calibrationPurposeLabel.setText("CALIBRATION_PURPOSE");

			this.vuManufacturerNameLabel.setText("VU_MANUFACTURER_NAME");
			this.vuManufacturerAddressLabel.setText("VU_MANUFACTURER_ADDRESS");
			this.vuSoftwareLabel.setText("VU_SOFTWARE_IDENTIFICATION");
			this.vuSerialNumberLabel.setText("VU_PART_SERIAL_NUMBER");
			this.vuApprovalLabel.setText("VU_MANUFACTURING_DATE_APPROVAL");
		}
	}

	/*
	 * Set the CalibrationPurpose
	 *
	 * @param String calibrationPurpose
	 */
	public void setCalibrationPurpose( String calibrationPurpose ) {
		// Fills row 3 of the calibration grid. The string goes unchanged to the inherited
		// setTextField, which decides how null or empty values are shown.
		setTextField(calibrationPurposeField,calibrationPurpose);
	}

	/*
	 * Set the WorkshopName
	 *
	 * @param String workshopName
	 */
	public void setWorkshopName( String workshopName ) {
		// Fills row 4 of the calibration grid across columns 1 to 3.
		setTextField(workshopNameField,workshopName);
	}

	/*
	 * Set the Workshop-Address
	 *
	 * @param String workshopAddress
	 */
	public void setWorkshopAddress( String workshopAddress ) {
		// Fills row 5 of the calibration grid.
		setTextField(workshopAddressField,workshopAddress);
	}

	/*
	 * Set the Vehicle-RegSuffix
	 *
	 * @param String vehicleRegSuffix
	 */
	public void setVehicleRegSuffix( String vehicleRegSuffix ) {
		// The suffix sits to the right of the registration number in row 2. The two setters are
		// independent, so a caller showing a complete registration sets both.
		setTextField(vehicleRegSuffixField,vehicleRegSuffix);
	}

	/*
	 * Set the Vehicle-RegNumber
	 *
	 * @param String vehicleRegNumber
	 */
	public void setVehicleRegNumber( String vehicleRegNumber ) {
		// Fills column 1 of row 2 only, the narrow left part of that row.
		setTextField(vehicleRegNumberField,vehicleRegNumber);
	}

	/*
	 * Set the Vehicle-IdentNumber
	 *
	 * @param String vehicleIdentNumber
	 */
	public void setVehicleIdentNumber( String vehicleIdentNumber ) {
		// Fills row 1 of the calibration grid.
		setTextField(vehicleIdentNumberField,vehicleIdentNumber);
	}

	/*
	 * Set the CardNumber
	 *
	 * @param String cardNumber
	 */
	public void setCardNumber( String cardNumber ) {
		// Fills row 6 of the calibration grid.
		setTextField(cardNumberField,cardNumber);
	}

	/*
	 * Set the CardExpiryDate
	 *
	 * @param String cardExpiryDate
	 */
	public void setCardExpiryDate( String cardExpiryDate ) {
		// Fills row 7 of the calibration grid.
		setTextField(cardExpiryDateField,cardExpiryDate);
	}

	/*
	 * Set the NextCalibrationDate
	 *
	 * @param String nextCalibrationDate
	 */
	public void setNextCalibrationDate( String nextCalibrationDate ) {
		// Fills row 0, the top of the calibration grid.
		setTextField(nextCalibrationDateField,nextCalibrationDate);
	}

	/*
	 * Set the OldOdometer
	 *
	 * @param String oldOdometer
	 */
	public void setOldOdometer( String oldOdometer ) {
		// Fills row 12 of the calibration grid; the matching new value goes through setNewOdometer
		// into row 13.
		setTextField(oldOdometerField,oldOdometer);
	}

	/*
	 * Set the AuthorisedSpeed
	 *
	 * @param String authorisedSpeed
	 */
	public void setAuthorisedSpeed( String authorisedSpeed ) {
		// Fills row 11 of the calibration grid.
		setTextField(authorisedSpeedField,authorisedSpeed);
	}

	/*
	 * Set the TyreSize
	 *
	 * @param String tyreSize
	 */
	public void setTyreSize( String tyreSize ) {
		// Fills row 10 of the calibration grid.
		setTextField(tyreSizeField,tyreSize);
	}

	/*
	 * Set the LFactor
	 *
	 * @param String lFactor
	 */
	public void setLFactor( String lFactor ) {
		// Fills row 9 of the calibration grid, beside the label keyed "L".
		setTextField(lFactorField,lFactor);
	}

	/*
	 * Set the W&K
	 *
	 * @param String wAndK
	 */
	public void setWAndK( String wAndK ) {
		// Fills columns 1 and 2 of row 8; the companion value goes through setWAndKExtra into
		// column 3.
		setTextField(wAndKField,wAndK);
	}

	/*
	 * Set the W&KExtra
	 *
	 * @param String wAndKExtra
	 */
	public void setWAndKExtra( String wAndKExtra ) {
		// Fills column 3 of row 8, to the right of the field set by setWAndK.
		setTextField(wAndKExtraField,wAndKExtra);
	}

	/*
	 * Set the NewTime
	 *
	 * @param String newTime
	 */
	public void setNewTime( String newTime ) {
		// Fills row 15, the last row of the calibration grid.
		setTextField(newTimeField,newTime);
	}

	/*
	 * Set the OldTime
	 *
	 * @param String oldTime
	 */
	public void setOldTime( String oldTime ) {
		// Fills row 14 of the calibration grid; the new time value goes into the row below.
		setTextField(oldTimeField,oldTime);
	}

	/*
	 * Set the NewOdometer
	 *
	 * @param String newOdometer
	 */
	public void setNewOdometer( String newOdometer ) {
		// Fills row 13 of the calibration grid.
		setTextField(newOdometerField,newOdometer);
	}

	/*
	 * set visibility of the calibration record sub-panel
	 *
	 * @param boolean flag
	 */
	public void setCalibrationRecordVisible(boolean flag)
	{
		// Hides or shows the whole calibration sub-panel, including its border. GridBagLayout
		// skips invisible components, so while hidden, the VU sub-panel is laid out alone. Field
		// contents are kept and reappear when the sub-panel is shown again.
		this.calibrationRecordPanel.setVisible(flag);
	}

	/*
	 * Set the VuManufacturerName
	 *
	 * @param String vuManufacturerName
	 */
	public void setVuManufacturerName( String vuManufacturerName ) {
		// Fills VU row 0 across columns 1 and 2.
		setTextField(vuManufacturerNameField,vuManufacturerName);
	}

	/*
	 * Set the VuManufacturerAddress
	 *
	 * @param String vuManufacturerAddress
	 */
	public void setVuManufacturerAddress( String vuManufacturerAddress ) {
		// Fills VU row 1 across columns 1 and 2.
		setTextField(vuManufacturerAddressField,vuManufacturerAddress);
	}

	/*
	 * Set the VuApprovalExtra
	 *
	 * @param String VuApprovalExtra
	 */
	public void setVuApprovalExtra( String VuApprovalExtra ) {
		// Fills column 2 of VU row 4, beside the field set by setVuApproval.
		setTextField(vuApprovalExtraField,VuApprovalExtra);
	}

	/*
	 * Set the VuApproval
	 *
	 * @param String VuApproval
	 */
	public void setVuApproval( String VuApproval ) {
		// Fills column 1 of VU row 4.
		setTextField(vuApprovalField,VuApproval);
	}

	/*
	 * Set the VuSoftware
	 *
	 * @param String VuSoftware
	 */
	public void setVuSoftware( String VuSoftware ) {
		// Fills column 1 of VU row 3; setVuSoftwareExtra fills column 2 of the same row.
		setTextField(vuSoftwareField,VuSoftware);
	}

	/*
	 * Set the VuSerialExtra
	 *
	 * @param String VuSerialExtra
	 */
	public void setVuSerialExtra( String VuSerialExtra ) {
		// Fills columns 2 and 3 of VU row 2, making it wider than the other extra fields.
		setTextField(vuSerialExtraField,VuSerialExtra);
	}

	/*
	 * Set the VuSerialNumber
	 *
	 * @param String VuSerialNumber
	 */
	public void setVuSerialNumber( String VuSerialNumber ) {
		// Fills column 1 of VU row 2, to the left of the field set by setVuSerialExtra.
		setTextField(vuSerialNumberField,VuSerialNumber);
	}

	/*
	 * Set the VuSoftwareExtra
	 *
	 * @param String VuSoftwareExtra
	 */
	public void setVuSoftwareExtra( String VuSoftwareExtra ) {
		// Fills column 2 of VU row 3, to the right of the field set by setVuSoftware.
		setTextField(vuSoftwareExtraField,VuSoftwareExtra);
	}
}
