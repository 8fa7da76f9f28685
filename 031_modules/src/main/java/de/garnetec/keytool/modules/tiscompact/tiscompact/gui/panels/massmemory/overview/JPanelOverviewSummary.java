/*
 * Shows a read-only summary of the mass memory in three titled sections stacked top to bottom:
 * vehicle identification, downloadable period, and the company lock and control counts. The
 * constructor builds the nested grids in jbInit, then sets the language texts and switches off
 * opaqueness. Callers fill the fields through the setters, which hand each string to the inherited
 * setTextField. updateTexts can be rerun after a language change and falls back to the raw keys
 * when no translation was given.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview;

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
 * This is the Overview panel for the Summary data, which is located in the Overview
 * tab of the mass memory panel.
 */
public class JPanelOverviewSummary extends AbstractDataPanel {

	/**
	 * Null when built with the no-argument constructor; updateTexts then writes the keys
	 * themselves as texts.
	 */
	TranslationInterface translation;

	/**
	 * Holds the three section panels in one column and is the single component this panel receives
	 * in jbInit.
	 */
	JPanel container = new JPanel();

	JPanel vehicleIdentPanel = new JPanel();

	JPanel periodPanel = new JPanel();

	/**
	 * Placeholder borders: jbInit replaces each with an etched titled border before attaching it,
	 * and updateTexts sets titles on whatever these fields then hold.
	 */
	TitledBorder vehicleIdentBorder = new TitledBorder("");

	JLabel vehicleIdentNumberLabel = new JLabel();

	JLabel regNationLabel = new JLabel();

	JLabel regNumberLabel = new JLabel();

	TitledBorder periodBorder = new TitledBorder("");

	JLabel minPeriodLabel = new JLabel();

	JLabel maxPeriodLabel = new JLabel();

	TitledBorder downloadBorder = new TitledBorder("");

	TitledBorder otherBorder = new TitledBorder("");

	JTextField vehicleIdentNumberField = new JTextField();

	JTextField regNationField = new JTextField();

	JTextField regNumberField = new JTextField();

	JTextField minPeriodField = new JTextField();

	JTextField maxPeriodField = new JTextField();

	/**
	 * Third section, placed in row 2 of the container, showing the company lock and control counts
	 * side by side with their labels.
	 */
	JPanel locksAndControlsPanel = new JPanel();

	TitledBorder locksAndControlsBorder = new TitledBorder("");

	JLabel companyLocksLabel = new JLabel();

	JLabel controlsLabel = new JLabel();

	JTextField companyLocksField = new JTextField();

	JTextField controlsField = new JTextField();

	/**
	 * Each panel gets its own GridBagLayout instance. mainLayout serves this component,
	 * containerLayout the vehicle identification panel, and periodLayout and locksLayout the other
	 * two sections, while the container receives a fresh one in jbInit.
	 */
	GridBagLayout mainLayout = new GridBagLayout();

	GridBagLayout containerLayout = new GridBagLayout();

	GridBagLayout periodLayout = new GridBagLayout();

	GridBagLayout locksLayout = new GridBagLayout();

	/**
	 * The constructor.
	 */
	public JPanelOverviewSummary() {
		this(null);
	}

	/**
	 * The constructor.
	 *
	 * @param translation
	 *            Reference to the translation class
	 */
	public JPanelOverviewSummary(TranslationInterface translation) {
		// An exception during setup is passed to the log viewer rather than thrown, so the
		// constructor returns normally even with a partly built layout.
		try {
			this.translation = translation;
			jbInit();
		} catch (Exception e) {
			GlobalData.getInstance().showInLogViewer(e);
		}
	}

	/**
	 * Initializes the components of the panel.
	 */
	private void jbInit() throws Exception {
		// The titles given here are the keys; updateTexts at the end of jbInit replaces them in
		// either branch, translated or not.
		locksAndControlsBorder = new TitledBorder(
				BorderFactory.createEtchedBorder(
						Color.white,
						new Color(148, 145, 140)),
				"TITLE_LOCKS_AND_CONTROLS");
		otherBorder = new TitledBorder(
				BorderFactory.createEtchedBorder(
						Color.white,
						new Color(148, 145, 140)),
				"TITLE_OTHER");
		downloadBorder = new TitledBorder(
				BorderFactory.createEtchedBorder(
						Color.white,
						new Color(148, 145, 140)),
				"TITLE_DOWNLOAD_ACTIVITY_DATA");
		periodBorder = new TitledBorder(
				BorderFactory.createEtchedBorder(
						Color.white,
						new Color(148, 145, 140)),
				"TITLE_DOWNLOADABLE_PERIOD");
		vehicleIdentBorder = new TitledBorder(
				BorderFactory.createEtchedBorder(
						Color.white,
						new Color(148, 145, 140)),
				"TITLE_VEHICLE_IDENTIFICATION");
		this.setLayout(mainLayout);
		container.setLayout(new GridBagLayout());
		// Titles are drawn in the label font, so section headings match the field labels.
		vehicleIdentBorder.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		periodBorder.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		downloadBorder.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		otherBorder.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		locksAndControlsBorder.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		vehicleIdentPanel.setBorder(vehicleIdentBorder);
		vehicleIdentPanel.setLayout(containerLayout);
		periodPanel.setBorder(periodBorder);
		periodPanel.setLayout(periodLayout);
		vehicleIdentNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		regNationLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		regNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		vehicleIdentNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		// Every field is set non-editable; this panel only displays values supplied through the
		// setters.
		vehicleIdentNumberField.setEditable(false);
		regNationField.setFont(GlobalGuiParameters.DIALOG_FONT);
		regNationField.setEditable(false);
		regNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
		regNumberField.setEditable(false);
		minPeriodLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		maxPeriodLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		minPeriodField.setEditable(false);
		minPeriodField.setFont(GlobalGuiParameters.DIALOG_FONT);
		maxPeriodField.setFont(GlobalGuiParameters.DIALOG_FONT);
		maxPeriodField.setEditable(false);
		locksAndControlsPanel.setBorder(locksAndControlsBorder);
		locksAndControlsPanel.setLayout(locksLayout);
		companyLocksLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		controlsLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		companyLocksField.setEditable(false);
		companyLocksField.setFont(GlobalGuiParameters.DIALOG_FONT);
		controlsField.setEditable(false);
		controlsField.setFont(GlobalGuiParameters.DIALOG_FONT);
		// Each section is a two-column grid. Labels in column 0 have no weight and keep their
		// preferred width, while fields in column 1 have weightx 1.0 and take all remaining width;
		// each row pairs one label with its field.
		vehicleIdentPanel.add(
				vehicleIdentNumberLabel,
				new GridBagConstraints(
						0,
						0,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		// This label and the controls label use insets of 2, 4, 4, 2 instead of the 2, 4, 2, 4
		// used elsewhere, which shifts their bottom and right spacing.
		vehicleIdentPanel.add(
				regNationLabel,
				new GridBagConstraints(
						0,
						1,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 4, 2),
						0,
						0));
		vehicleIdentPanel.add(
				regNumberLabel,
				new GridBagConstraints(
						0,
						2,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		vehicleIdentPanel.add(
				vehicleIdentNumberField,
				new GridBagConstraints(
						1,
						0,
						1,
						1,
						1.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		vehicleIdentPanel.add(
				regNationField,
				new GridBagConstraints(
						1,
						1,
						1,
						1,
						1.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		vehicleIdentPanel.add(
				regNumberField,
				new GridBagConstraints(
						1,
						2,
						1,
						1,
						1.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		periodPanel.add(
				minPeriodLabel,
				new GridBagConstraints(
						0,
						0,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		periodPanel.add(
				maxPeriodLabel,
				new GridBagConstraints(
						0,
						1,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		periodPanel.add(
				minPeriodField,
				new GridBagConstraints(
						1,
						0,
						1,
						1,
						1.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		periodPanel.add(
				maxPeriodField,
				new GridBagConstraints(
						1,
						1,
						1,
						1,
						1.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		locksAndControlsPanel.add(
				companyLocksLabel,
				new GridBagConstraints(
						0,
						0,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		locksAndControlsPanel.add(
				controlsLabel,
				new GridBagConstraints(
						0,
						1,
						1,
						1,
						0.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 4, 2),
						0,
						0));
		locksAndControlsPanel.add(
				companyLocksField,
				new GridBagConstraints(
						1,
						0,
						1,
						1,
						1.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		locksAndControlsPanel.add(
				controlsField,
				new GridBagConstraints(
						1,
						1,
						1,
						1,
						1.0,
						0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4),
						0,
						0));
		// Vertical order comes from gridy, not from the order of the add calls. Vehicle
		// identification is row 0, the period panel row 1 and locks and controls row 2, even
		// though the period panel is added last.
		container.add(
				vehicleIdentPanel,
				new GridBagConstraints(
						0,
						0,
						1,
						1,
						1.0,
						0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4),
						0,
						0));
		// The top inset of 23 pixels on rows 1 and 2 separates the sections, while row 0 uses 2.
		// Each section stretches only horizontally.
		container.add(
				locksAndControlsPanel,
				new GridBagConstraints(
						0,
						2,
						1,
						1,
						1.0,
						0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(23, 4, 2, 4),
						0,
						0));
		container.add(
				periodPanel,
				new GridBagConstraints(
						0,
						1,
						1,
						1,
						1.0,
						0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(23, 4, 2, 4),
						0,
						0));
		// With fill HORIZONTAL and anchor NORTHWEST, the container keeps its preferred height and
		// sits at the top. The weighty of 1.0 gives spare height to this cell, which stays empty
		// below the container, and its width follows this panel's width.
		add(
				container,
				new GridBagConstraints(
						0,
						0,
						1,
						1,
						1.0,
						1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4),
						0,
						0));
		// Texts are applied once here; calling updateTexts again later refreshes them after a
		// language change.
		updateTexts();
		setTransparent();
	}

	/**
	 * Makes the panel and all panel elements transparent.
	 */
	private void setTransparent() {
		// All panels and fields are made non-opaque so the enclosing background shows through.
		// Labels are skipped because a JLabel is not opaque by default.
		super.setOpaque(false);
		container.setOpaque(false);
		vehicleIdentPanel.setOpaque(false);
		periodPanel.setOpaque(false);
		vehicleIdentNumberField.setOpaque(false);
		regNationField.setOpaque(false);
		regNumberField.setOpaque(false);
		minPeriodField.setOpaque(false);
		maxPeriodField.setOpaque(false);
		locksAndControlsPanel.setOpaque(false);
		companyLocksField.setOpaque(false);
		controlsField.setOpaque(false);
	}

	/**
	 * Updates the labels with the language dependant text.
	 */
	public void updateTexts() {
		// Looks up every title and label by key when a translation is present; otherwise it writes
		// the key itself, with both branches covering the same twelve texts.
		if (translation != null) {
			locksAndControlsBorder.setTitle(
					translation.getElementText("TITLE_LOCKS_AND_CONTROLS"));
			otherBorder.setTitle(
					translation.getElementText("TITLE_OTHER"));
			downloadBorder.setTitle(
					translation.getElementText("TITLE_DOWNLOAD_ACTIVITY_DATA"));
			periodBorder.setTitle(
					translation.getElementText("TITLE_DOWNLOADABLE_PERIOD"));
			vehicleIdentBorder.setTitle(
					translation.getElementText("TITLE_VEHICLE_IDENTIFICATION"));
			vehicleIdentNumberLabel.setText(
					translation.getElementText("VEHICLE_IDENT_NUMBER"));
			regNationLabel.setText(
					translation.getElementText("VEHICLE_REG_NATION"));
			regNumberLabel.setText(
					translation.getElementText("VEHICLE_REG_NUMBER"));
			minPeriodLabel.setText(
					translation.getElementText("MIN_DONWLOADABLE_PERIOD"));
			maxPeriodLabel.setText(
					translation.getElementText("MAX_DONWLOADABLE_PERIOD"));
			controlsLabel.setText(
					translation.getElementText("NO_OF_CONTROLS"));
			companyLocksLabel.setText(
					translation.getElementText("NO_OF_COMPANY_LOCKS"));
		} else {
			locksAndControlsBorder.setTitle("TITLE_LOCKS_AND_CONTROLS");
			otherBorder.setTitle("TITLE_OTHER");
			downloadBorder.setTitle("TITLE_DOWNLOAD_ACTIVITY_DATA");
			periodBorder.setTitle("TITLE_DOWNLOADABLE_PERIOD");
			vehicleIdentBorder.setTitle("TITLE_VEHICLE_IDENTIFICATION");
			vehicleIdentNumberLabel.setText("VEHICLE_IDENT_NUMBER");
			regNationLabel.setText("VEHICLE_REG_NATION");
			regNumberLabel.setText("VEHICLE_REG_NUMBER");
			minPeriodLabel.setText("MIN_DONWLOADABLE_PERIOD");
			maxPeriodLabel.setText("MAX_DONWLOADABLE_PERIOD");
			controlsLabel.setText("NO_OF_CONTROLS");
			companyLocksLabel.setText("NO_OF_COMPANY_LOCKS");
		}
	}

	/**
	 * Sets the vehicleIdentNumber attribute of the JPanelOverviewSummary
	 * object
	 *
	 * @param vin
	 *            The new vehicleIdentNumber value
	 */
	public void setVehicleIdentNumber(String vin) {
		// Each value setter hands its string and target field to the inherited setTextField, which
		// decides how null or empty values appear.
		setTextField(vehicleIdentNumberField, vin);
	}

	/**
	 * Sets the regNation attribute of the JPanelOverviewSummary object
	 *
	 * @param nation
	 *            The new regNation value
	 */
	public void setRegNation(String nation) {
		setTextField(regNationField, nation);
	}

	/**
	 * Sets the regNumber attribute of the JPanelOverviewSummary object
	 *
	 * @param number
	 *            The new regNumber value
	 */
	public void setRegNumber(String number) {
		setTextField(regNumberField, number);
	}

	/**
	 * Sets the minPeriod attribute of the JPanelOverviewSummary object
	 *
	 * @param minPeriod
	 *            The new minPeriod value
	 */
	public void setMinPeriod(String minPeriod) {
		setTextField(minPeriodField, minPeriod);
	}

	/**
	 * Sets the maxPeriod attribute of the JPanelOverviewSummary object
	 *
	 * @param maxPeriod
	 *            The new maxPeriod value
	 */
	public void setMaxPeriod(String maxPeriod) {
		setTextField(maxPeriodField, maxPeriod);
	}

	/**
	 * Sets the companyLocks attribute of the JPanelOverviewSummary object
	 *
	 * @param companyLocks
	 *            The new companyLocks value
	 */
	public void setCompanyLocks(String companyLocks) {
		// The lock and control counts arrive as ready-made text; this panel does no formatting of
		// its own.
		setTextField(companyLocksField, companyLocks);
	}

	/**
	 * Sets the controls attribute of the JPanelOverviewSummary object
	 *
	 * @param controls
	 *            The new controls value
	 */
	public void setControls(String controls) {
		setTextField(controlsField, controls);
	}
}
