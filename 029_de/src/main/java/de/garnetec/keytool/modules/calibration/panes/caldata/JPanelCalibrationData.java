/*
 * Builds a read-only Swing view of calibration records: a table inside a titled, etched-border
 * panel, optionally followed by a grid of labelled text fields for one record's details. The
 * constructor stores the translation source and the detail flag, takes the table and scroll pane
 * supplied by the base class, then calls buildLayout. buildLayout styles and places the
 * components, sets label texts through refreshTexts and finally makes components non-opaque.
 * Callers fill the detail fields afterwards through the setters, each delegating to the inherited
 * setTextField, and may call refreshTexts again when the language changes. Any exception during
 * construction goes to the shared log viewer instead of propagating.
 */
package de.garnetec.keytool.modules.calibration.panes.caldata;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JPanelCalibrationData extends AbstractTablePanel {

	private static final long serialVersionUID = 104132059735170259L;
	/**
	 * Inner panel carrying the titled border; it holds the scroll pane in row 0 and, in detailed
	 * mode, the label and field rows 1 to 15 below it.
	 */
	JPanel recordsPanel = new JPanel();
	/**
	 * Placeholder only: buildLayout replaces it with an etched titled border before installing it
	 * on recordsPanel, and refreshTexts retitles whichever instance this field then holds, so the
	 * field must keep pointing at the border actually installed.
	 */
	TitledBorder border = new TitledBorder("");
	GridBagLayout gridLayout = new GridBagLayout();
	JLabel vehicleRegNumberLabel = new JLabel();
	/**
	 * Source of label texts; when null, refreshTexts shows the raw keys instead.
	 */
	TranslationInterface translation = null;
	JLabel wAndKLabel = new JLabel();
	JLabel vehicleIdentLabel = new JLabel();
	JLabel lLabel = new JLabel();
	JLabel tyreSizeLabel = new JLabel();
	JLabel authorisedSpeedLabel = new JLabel();
	JLabel oldOdometerLabel = new JLabel();
	JLabel newOdometerLabel = new JLabel();
	JLabel oldTimeLabel = new JLabel();
	JLabel newTimeLabel = new JLabel();
	JLabel nextCalibrationDateLabel = new JLabel();
	JLabel calibrationPurposeLabel = new JLabel();
	JTextField calibrationPurposeField = new JTextField();
	JTextField vehicleRegNumberTailField = new JTextField();
	JTextField vehicleRegNumberField = new JTextField();
	JTextField vehicleIdentField = new JTextField();
	JTextField nextCalibrationDateField = new JTextField();
	JTextField oldOdometerField = new JTextField();
	JTextField authorisedSpeedField = new JTextField();
	JTextField tyreSizeField = new JTextField();
	JTextField lField = new JTextField();
	JTextField wAndKField = new JTextField();
	JTextField wAndKExtraField = new JTextField();
	JTextField newTimeField = new JTextField();
	JTextField oldTimeField = new JTextField();
	JTextField newOdometerField = new JTextField();
	/**
	 * Layout of this outer panel, which holds only recordsPanel.
	 */
	GridBagLayout layout = new GridBagLayout();
	/**
	 * Layout of recordsPanel; every table and detail component is placed in it by gridx and gridy,
	 * so the order of the add calls does not affect placement.
	 */
	GridBagLayout recordsLayout = new GridBagLayout();
	/**
	 * Alias for the table supplied by the base class, assigned in the constructor before
	 * buildLayout reads it.
	 */
	JTable table;
	/**
	 * Alias for the base class's scroll pane, which buildLayout makes the table's container.
	 */
	JScrollPane scrollPane;
	JLabel vuPartSerialLabel = new JLabel();
	JTextField vuPartSerialField = new JTextField();
	JTextField vuPartSerialExtraField = new JTextField();
	JLabel sensorSerialLabel = new JLabel();
	JLabel sensorManufacturerLabel = new JLabel();
	JTextField sensorSerialField = new JTextField();
	JTextField sensorManufacturerField = new JTextField();
	JTextField sensorSerialExtraField = new JTextField();
	/**
	 * When false, buildLayout adds none of the detail labels or fields, so only the table is
	 * shown; the setters still write into the fields, but the text never appears.
	 */
	boolean displayDetailed = true;

	/**
	 * Detailed view without a translation source, so every label shows its key text.
	 */
	public JPanelCalibrationData() {
		this(null, true);
	}

	/**
	 * Detailed view with translated labels.
	 */
	public JPanelCalibrationData(
			TranslationInterface inTranslation) {
		this(inTranslation, true);
	}

	public JPanelCalibrationData(
			TranslationInterface inTranslation,
			boolean inDisplayDetailedData) {

		try {
			translation = inTranslation;
			displayDetailed = inDisplayDetailedData;
			// The base class's table and scroll pane must be copied into these fields before
			// buildLayout, which dereferences both; with the fields still null, buildLayout would
			// throw before adding any component, leaving only the logged error.
			table = jTable1;
			scrollPane = jScrollPane1;

			buildLayout();
		} catch (Exception ex) {
			// Errors are logged rather than thrown, so a caller may receive a partly built panel,
			// for example one whose labels never got texts because the failure came before
			// refreshTexts.
			GlobalData.getInstance().showInLogViewer(ex);
		}
	}

	/**
	 * The steps keep an order: the border is created before it is installed and later titled, the
	 * table goes into the viewport before the scroll pane is placed, and opacity is configured
	 * last, once all components exist.
	 */
	private void buildLayout() throws Exception {
		GridBagConstraints c;

		// Replaces the field-initialiser border; the key passed as title stays visible only until
		// refreshTexts sets the displayed title.
		border = new TitledBorder(
				(BorderFactory.createEtchedBorder(
						Color.white,
						new Color(148, 145, 140))),
				"TITLE_CALIBRATION_RECORDS");

		this.setLayout(layout);
		recordsPanel.setBorder(border);
		recordsPanel.setLayout(this.recordsLayout);
		// Labels use the label font and value fields the dialog font; the value fields made
		// non-editable here are display-only and filled through the setters.
		vehicleRegNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		calibrationPurposeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		calibrationPurposeField.setEditable(false);
		vehicleRegNumberTailField.setFont(GlobalGuiParameters.DIALOG_FONT);
		vehicleRegNumberTailField.setDoubleBuffered(true);
		vehicleRegNumberTailField.setEditable(false);
		vehicleRegNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		vehicleRegNumberField.setEditable(false);
		this.wAndKLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.vehicleIdentField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vehicleIdentField.setEditable(false);
		this.vehicleIdentLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.lLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.tyreSizeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.authorisedSpeedLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.oldOdometerLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.newOdometerLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.vuPartSerialExtraField.setEditable(false);
		this.vuPartSerialField.setEditable(false);
		this.vuPartSerialExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.vuPartSerialField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.sensorSerialField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.sensorManufacturerField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.sensorSerialExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.sensorSerialLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.sensorManufacturerLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.vuPartSerialLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.oldTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.newTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.nextCalibrationDateLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.calibrationPurposeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		this.nextCalibrationDateField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.nextCalibrationDateField.setEditable(false);
		this.oldOdometerField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.oldOdometerField.setEditable(false);
		this.authorisedSpeedField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.authorisedSpeedField.setEditable(false);
		this.tyreSizeField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.tyreSizeField.setEditable(false);
		this.lField.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.lField.setEditable(false);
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

		// Adding the table to the viewport makes it the scroll pane's view, so a long table
		// scrolls instead of growing the panel.
		scrollPane.getViewport().add(this.table);

		/*
		 * Add components to the main panel.
		 */
		c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
		// Weights of 1.0 in both directions let recordsPanel take all the space of the outer
		// panel.
		this.add(recordsPanel, c);
		
		c = new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
		// The scroll pane spans all four columns of row 0 and is the only component in
		// recordsPanel with a vertical weight, so extra height goes to the table while the detail
		// rows keep their preferred height.
		recordsPanel.add(scrollPane, c);
		
		// Everything inside this block is skipped in the table-only view.
		if(displayDetailed) {
			// Column 0 holds each label and columns 1 to 3 its value; rows 1 to 15 are, in order,
			// next calibration date, vehicle ident, registration number, calibration purpose,
			// wAndK, L, tyre size, authorised speed, old and new odometer, old and new time, VU
			// part serial, sensor serial and sensor manufacturer.
			c = new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(calibrationPurposeLabel, c);
			c = new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(vehicleRegNumberLabel, c);
			c = new GridBagConstraints(1, 4, 3, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(calibrationPurposeField, c);
			// Row 3 splits its value into two fields: the registration number alone in column 1
			// and the tail field across columns 2 and 3.
			c = new GridBagConstraints(2, 3, 2, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(vehicleRegNumberTailField, c);
			c = new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(nextCalibrationDateField, c);
			c = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0);
			recordsPanel.add(nextCalibrationDateLabel, c);
			c = new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(vehicleIdentLabel, c);
			c = new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(vehicleRegNumberField, c);
			c = new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(vehicleIdentField, c);
			// Row 5 likewise pairs the wAndK field over columns 1 and 2 with its extra field in
			// column 3.
			c = new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(wAndKField, c);
			c = new GridBagConstraints(3, 5, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(wAndKExtraField, c);
			c = new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(wAndKLabel, c);
			c = new GridBagConstraints(1, 6, 3, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(lField, c);
			c = new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(lLabel, c);
			c = new GridBagConstraints(1, 7, 3, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(tyreSizeField, c);
			c = new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(tyreSizeLabel, c);
			c = new GridBagConstraints(1, 8, 3, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(authorisedSpeedField, c);
			c = new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(authorisedSpeedLabel, c);
			c = new GridBagConstraints(1, 9, 3, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(oldOdometerField, c);
			c = new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(oldOdometerLabel, c);
			c = new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(newOdometerLabel, c);
			c = new GridBagConstraints(1, 10, 3, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(newOdometerField, c);
			c = new GridBagConstraints(1, 11, 3, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(oldTimeField, c);
			c = new GridBagConstraints(1, 12, 3, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(newTimeField, c);
			c = new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(oldTimeLabel, c);
			c = new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(newTimeLabel, c);
			c = new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(vuPartSerialLabel, c);
			// Rows 13 and 14 each pair a main value in column 1 with an extra field spanning
			// columns 2 and 3, while row 15 uses one field across all three columns.
			c = new GridBagConstraints(1, 13, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(vuPartSerialField, c);
			c = new GridBagConstraints(2, 13, 2, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(vuPartSerialExtraField, c);
			c = new GridBagConstraints(0, 14, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(sensorSerialLabel, c);
			c = new GridBagConstraints(0, 15, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(sensorManufacturerLabel, c);
			c = new GridBagConstraints(1, 14, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(sensorSerialField, c);
			c = new GridBagConstraints(2, 14, 2, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(sensorSerialExtraField, c);
			c = new GridBagConstraints(1, 15, 3, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0);
			recordsPanel.add(sensorManufacturerField, c);
		
		}
	
		// Texts are set only after the border field holds the installed border, so the title lands
		// on the border that is actually shown.
		refreshTexts();
		// make all components translucent
		configureOpacity();
	}
	
	/**
	 * Non-opaque components let the parent's background show through.
	 */
	private void configureOpacity() {
		super.setOpaque(false);
		recordsPanel.setOpaque(false);
		calibrationPurposeField.setOpaque(false);
		vehicleRegNumberTailField.setOpaque(false);
		vehicleRegNumberField.setOpaque(false);
		vehicleIdentField.setOpaque(false);
		nextCalibrationDateField.setOpaque(false);
		oldOdometerField.setOpaque(false);
		authorisedSpeedField.setOpaque(false);
		tyreSizeField.setOpaque(false);
		lField.setOpaque(false);
		wAndKField.setOpaque(false);
		wAndKExtraField.setOpaque(false);
		newTimeField.setOpaque(false);
		oldTimeField.setOpaque(false);
		newOdometerField.setOpaque(false);
		table.setOpaque(false);
		// The viewport is painted white, so the area behind the non-opaque table appears white
		// rather than showing the parent's background.
		scrollPane.getViewport().setBackground(Color.WHITE);
		vuPartSerialField.setOpaque(false);
		vuPartSerialExtraField.setOpaque(false);
		sensorSerialField.setOpaque(false);
	}

	/**
	 * Method to refresh the gui contents based on the actual language.
	 */
	public void refreshTexts() {
		// Each label gets the text for its key from the translation source; the same keys serve as
		// fallback texts, so a missing source still leaves readable identifiers rather than blank
		// labels. Calling this again after a language change re-reads every text without
		// rebuilding the layout.
		if (translation != null) {
			border.setTitle(translation
					.getElementText("TITLE_CALIBRATION_RECORDS"));
			vehicleIdentLabel.setText(translation
					.getElementText("VEHICLE_IDENT_NUMBER"));
			vehicleRegNumberLabel.setText(translation
					.getElementText("VEHICLE_REG_NUMBER"));
			wAndKLabel.setText(translation.getElementText("W_AND_K"));
			lLabel.setText(translation.getElementText("L"));
			tyreSizeLabel.setText(translation
					.getElementText("TYRE_SIZE"));
			authorisedSpeedLabel.setText(translation
					.getElementText("AUTHORISED_SPEED"));
			oldOdometerLabel.setText(translation
					.getElementText("OLD_ODOMETER_VALUE"));
			newOdometerLabel.setText(translation
					.getElementText("NEW_ODOMETER_VALUE"));
			oldTimeLabel.setText(translation.getElementText("OLD_TIME_VALUE"));
			newTimeLabel.setText(translation.getElementText("NEW_TIME_VALUE"));
			nextCalibrationDateLabel.setText(translation
					.getElementText("NEXT_CALIBRATION_DATE"));
			calibrationPurposeLabel.setText(translation
					.getElementText("CALIBRATION_PURPOSE"));
			vuPartSerialLabel.setText(translation
					.getElementText("VU_PART_SERIAL_NUMBER"));
			sensorSerialLabel.setText(translation
					.getElementText("SENSOR_SERIAL_NUMBER"));
			sensorManufacturerLabel.setText(translation
					.getElementText("SENSOR_SERIAL_MANUFACTURER"));
		} else {
			border.setTitle("TITLE_CALIBRATION_RECORDS");
			vehicleIdentLabel.setText("VEHICLE_IDENT_NUMBER");
			vehicleRegNumberLabel.setText("VEHICLE_REG_NUMBER");
			wAndKLabel.setText("W_AND_K");
			lLabel.setText("L");
			tyreSizeLabel.setText("TYRE_SIZE");
			authorisedSpeedLabel.setText("AUTHORISED_SPEED");
			oldOdometerLabel.setText("OLD_ODOMETER_VALUE");
			newOdometerLabel.setText("NEW_ODOMETER_VALUE");
			oldTimeLabel.setText("OLD_TIME_VALUE");
			newTimeLabel.setText("NEW_TIME_VALUE");
			nextCalibrationDateLabel.setText("NEXT_CALIBRATION_DATE");
			calibrationPurposeLabel.setText("CALIBRATION_PURPOSE");
			vuPartSerialLabel.setText("VU_PART_SERIAL_NUMBER");
			sensorSerialLabel.setText("SENSOR_SERIAL_NUMBER");
			sensorManufacturerLabel.setText("SENSOR_SERIAL_MANUFACTURER");
		}
	}
	
	/**
	 * Each setter below writes one value field through the inherited setTextField, whether or not
	 * that field is shown.
	 */
	public void setCalibrationPurpose(String newPurpose) {
		this.setTextField(this.calibrationPurposeField, newPurpose);
	}
	
	/**
	 * The tail field is the second value in row 3, separate from the field written by
	 * setVehicleRegNumber.
	 */
	public void setVehicleRegNumberTail(String newTail) {
		this.setTextField(this.vehicleRegNumberTailField, newTail);
	}
	

	/**
	 * Several setters share the parameter name newTail regardless of their field; the value always
	 * goes to the field named in the body.
	 */
	public void setVehicleRegNumber(String newTail) {
		this.setTextField(this.vehicleRegNumberField, newTail);
	}

	public void setVehicleIdent(String newTail) {
		this.setTextField(this.vehicleIdentField, newTail);
	}

	public void setNextCalibrationDate(String newTail) {
		this.setTextField(this.nextCalibrationDateField, newTail);
	}

	public void setOldOdometer(String newTail) {
		this.setTextField(this.oldOdometerField, newTail);
	}


	public void setAuthorisedSpeed(String newTail) {
		this.setTextField(this.authorisedSpeedField, newTail);
	}


	public void setTyreSize(String newTail) {
		this.setTextField(this.tyreSizeField, newTail);
	}

	public void setLField(String newTail) {
		this.setTextField(this.lField, newTail);
	}

	public void setWAndK(String newTail) {
		this.setTextField(this.wAndKField, newTail);
	}

	/**
	 * Fills the column 3 field of row 5, beside the one written by setWAndK.
	 */
	public void setWAndKExtra(String newTail) {
		this.setTextField(this.wAndKExtraField, newTail);
	}

	public void setNewTime(String newTail) {
		this.setTextField(this.newTimeField, newTail);
	}

	public void setOldTime(String newTail) {
		this.setTextField(this.oldTimeField, newTail);
	}

	public void setNewOdometer(String newTail) {
		this.setTextField(this.newOdometerField, newTail);
	}

	/**
	 * The Extra setters write the second field of their row, next to the field filled by the
	 * matching setter without the suffix.
	 */
	public void setVuPartSerialExtra(String newText) {
		this.setTextField(this.vuPartSerialExtraField, newText);
	}

	public void setSensorManufacturer(String newText) {
		this.setTextField(this.sensorManufacturerField, newText);
	}

	public void setVuPartSerial(String newText) {
		this.setTextField(this.vuPartSerialField, newText);
	}

	public void setSensorSerial(String newText) {
		this.setTextField(this.sensorSerialField, newText);
	}
	
	public void setSensorSerialExtra(String newText) {
		this.setTextField(this.sensorSerialExtraField, newText);
	}
	
}
