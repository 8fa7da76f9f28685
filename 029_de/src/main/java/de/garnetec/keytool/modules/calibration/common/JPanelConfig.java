/*
 * Builds a Swing form for calibration settings: the seal number, workshop and approval-ministry
 * fields go in one bordered sub-panel, and the authority name goes in a second one. FieldControl
 * decides which label/field rows exist and which fields get the mandatory highlight. The same
 * visibility checks control which keys getProperties writes and which keys setProperties reads, so
 * hidden fields never reach the Properties. Translation supplies the label and border texts, which
 * are applied once at the end of construction.
 */
package de.garnetec.keytool.modules.calibration.common;

import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.calibration.common.specific.FieldControl;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JPanelConfig extends JPanel implements OptionPaneIf {
	/**
	 * Background colour for fields that FieldControl reports as mandatory; it is also reachable
	 * from outside as a public constant.
	 */
	public static final Color highlightColor = new Color(236, 124, 31);
	TitledBorder optionBorder;
	TitledBorder authorityBorder;
	private static final long serialVersionUID = 1L;

	private Translation translation;

	/**
	 * These hold the values last read from or written to the fields by getProperties or
	 * setProperties. A field that is hidden keeps its initial empty string.
	 */
	private String sealNumber = "";
	private String workshopName = "";
	private String workshopAddress = "";
	private String workshopPhone = "";
	private String workshopFax = "";
	private String approvalMinistry = "";
	private String nameAuthority = "";

	private JLabel sealNumberLabel = new JLabel();
	private JTextField sealNumberField = new JTextField();
	private JLabel workshopNameLabel = new JLabel();
	private JLabel workshopAddressLabel = new JLabel();
	private JLabel workshopPhoneLabel = new JLabel();
	private JLabel workshopFaxLabel = new JLabel();
	private JLabel approvalMinistryLabel = new JLabel();
	private JLabel authorityDetailsLabel = new JLabel();

	private JTextField workshopNameField = new JTextField();
	private JTextField workshopPhoneField = new JTextField();
	private JTextField workshopFaxField = new JTextField();
	private JTextField approvalMinistryField = new JTextField();
	private JTextField nameAuthorityField = new JTextField();
	private JTextField workshopAddressField = new JTextField();

	private JPanel optionPanel = new JPanel();
	private JPanel authorityPanel = new JPanel();

	/**
	 * This one FieldControl is asked about visibility in the layout and in both property methods,
	 * and about mandatory status in highlightFields, so all of them follow the same rules.
	 */
	private FieldControl fieldControl = new FieldControl();

	/**
	 * Passes a null Translation on to the main constructor.
	 */
	public JPanelConfig() {
		this(null);
	}

	/**
	 * Any exception from initComponents is printed and not rethrown, so the panel can end up only
	 * partly built.
	 */
	public JPanelConfig(Translation translation) {
		try {

			this.translation = translation;
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initComponents() {
		// The titles start as the bare key strings and are replaced with translated text in
		// applyTranslations.
		optionBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)),
				"CALIBRATION_OPTION_TITLE");
		authorityBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)),
				"CALIBRATION_AUTHORITY_TITLE");
		optionPanel.setLayout(new GridBagLayout());
		optionPanel.setBorder(optionBorder);
		authorityPanel.setLayout(new GridBagLayout());
		authorityPanel.setBorder(authorityBorder);
		setLayout(new GridBagLayout());

		// Each field gets its own JTextFieldLimit document with a per-field number, for example 20
		// for the seal number and 40 for the workshop name and address.
		sealNumberField.setDocument(new JTextFieldLimit(20));
		workshopNameField.setDocument(new JTextFieldLimit(40));
		workshopPhoneField.setDocument(new JTextFieldLimit(25));
		workshopFaxField.setDocument(new JTextFieldLimit(25));
		approvalMinistryField.setDocument(new JTextFieldLimit(15));
		nameAuthorityField.setDocument(new JTextFieldLimit(35));
		workshopAddressField.setDocument(new JTextFieldLimit(40));
		// Each visible pair takes one row, with the label in column 0 and the field in column 1.
		// The counter only goes up for visible pairs, so if the seal number is hidden, the
		// approval ministry lands on row 0.
		int rowCount = 0;
		if (fieldControl.isSealNumberVisible()) {
			optionPanel.add(sealNumberLabel, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			optionPanel.add(sealNumberField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			rowCount += 1;
		}

		if (fieldControl.isApprovalMinistryVisible()) {
			optionPanel.add(approvalMinistryLabel, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			optionPanel.add(approvalMinistryField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			rowCount += 1;
		}

		if (fieldControl.isWorkshopNameVisible()) {
			optionPanel.add(workshopNameLabel, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			optionPanel.add(workshopNameField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			rowCount += 1;
		}

		if (fieldControl.isWorkshopAddressVisible()) {
			optionPanel.add(workshopAddressLabel, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			optionPanel.add(workshopAddressField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			rowCount += 1;
		}

		if (fieldControl.isWorkshopPhoneVisible()) {
			optionPanel.add(workshopPhoneLabel, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			optionPanel.add(workshopPhoneField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			rowCount += 1;
		}

		if (fieldControl.isWorkshopFaxVisible()) {
			optionPanel.add(workshopFaxLabel, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			optionPanel.add(workshopFaxField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			rowCount += 1;
		}

		// The authority pair goes into authorityPanel, not optionPanel, and uses the row counter
		// value that the option rows reached.
		if (fieldControl.isAuthorityNameVisible()) {
			authorityPanel.add(authorityDetailsLabel, new GridBagConstraints(0, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			authorityPanel.add(nameAuthorityField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
			rowCount += 1;
		}

		// The counter is reset for the outer layout: optionPanel always sits on row 0, and
		// authorityPanel goes on row 1 only when its own visibility check passes, which is
		// separate from the authority-name check.
		rowCount = 0;
		add(optionPanel, new GridBagConstraints(0, rowCount++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		if (fieldControl.isAuthorityPanelVisible()) {
			add(authorityPanel, new GridBagConstraints(0, rowCount++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		}

		// Runs after the layout. Highlighting only changes field backgrounds, and translation
		// needs the borders created at the top of this method.
		highlightFields();
		applyTranslations();
	}

	/**
	 * Only marks mandatory fields by colour; no check of their contents is made here or elsewhere
	 * in this class.
	 */
	private void highlightFields() {
		if (fieldControl.isSealNumberMandatory()) {
			sealNumberField.setBackground(highlightColor);
		}
		if (fieldControl.isApprovalMinistryMandatory()) {
			approvalMinistryField.setBackground(highlightColor);
		}
		if (fieldControl.isWorkshopNameMandatory()) {
			workshopNameField.setBackground(highlightColor);
		}
		if (fieldControl.isWorkshopAddressMandatory()) {
			workshopAddressField.setBackground(highlightColor);
		}
		if (fieldControl.isWorkshopPhoneMandatory()) {
			workshopPhoneField.setBackground(highlightColor);
		}
		if (fieldControl.isWorkshopFaxMandatory()) {
			workshopFaxField.setBackground(highlightColor);
		}
		if (fieldControl.isAuthorityNameMandatory()) {
			nameAuthorityField.setBackground(highlightColor);
		}
	}

	/**
	 * Calls getString on the translation for every label and both border titles, so a null
	 * Translation throws NullPointerException here.
	 */
	private void applyTranslations() {
		sealNumberLabel.setText(translation.getString("CALIBRATION_SEALNUMBER"));
		workshopNameLabel.setText(translation.getString("CALIBRATION_WORKSHOPNAME"));
		workshopAddressLabel.setText(translation.getString("CALIBRATION_WORKSHOPADDRESS"));
		workshopPhoneLabel.setText(translation.getString("CALIBRATION_WORKSHOPPHONE"));
		workshopFaxLabel.setText(translation.getString("CALIBRATION_WORKSHOPFAX"));
		approvalMinistryLabel.setText(translation.getString("CALIBRATION_APPROVAL_MINISTRY"));
		authorityDetailsLabel.setText(translation.getString("CALIBRATION_AUTHORITY_DETAILS"));
		optionBorder.setTitle(translation.getString("CALIBRATION_OPTION_TITLE"));
		authorityBorder.setTitle(translation.getString("CALIBRATION_AUTHORITY_TITLE"));
	}

	@Override
	public int getModuleId() {
		return 21;
	}

	@Override
	public String getName() {
		return this.toString();
	}

	@Override
	public Properties getProperties() {
		Properties retVal = new Properties();
		if (fieldControl.isSealNumberVisible()) {
			sealNumber = sealNumberField.getText().trim();
			retVal.put("calibration.sealnumber", sealNumber);
		}
		if (fieldControl.isApprovalMinistryVisible()) {
			approvalMinistry = approvalMinistryField.getText().trim();
			retVal.put("calibration.approvalMinistry", approvalMinistry);
		}
		if (fieldControl.isWorkshopNameVisible()) {
			workshopName = workshopNameField.getText().trim();
			retVal.put("calibration.workshopName", workshopName);
		}
		if (fieldControl.isWorkshopAddressVisible()) {
			this.workshopAddress = workshopAddressField.getText().trim();
			retVal.put("calibration.workshopAddress", workshopAddress);
		}
		if (fieldControl.isWorkshopPhoneVisible()) {
			workshopPhone = workshopPhoneField.getText().trim();
			retVal.put("calibration.workshopPhone", workshopPhone);
		}
		if (fieldControl.isWorkshopFaxVisible()) {
			workshopFax = workshopFaxField.getText().trim();
			retVal.put("calibration.workshopFax", workshopFax);
		}
		if (fieldControl.isAuthorityNameVisible()) {
			nameAuthority = nameAuthorityField.getText().trim();
			retVal.put("calibration.nameAuthority", nameAuthority);
		}
		return retVal;
	}

	@Override
	public int getSubModuleId() {
		return 1;
	}

	@Override
	public JPanel returnPanel() {

		return this;
	}

	@Override
	public void setProperties(Properties props) {
		if (fieldControl.isSealNumberVisible()) {
			sealNumber = props.getProperty("calibration.sealnumber", "");
			sealNumberField.setText(sealNumber);
		}
		if (fieldControl.isApprovalMinistryVisible()) {
			approvalMinistry = props.getProperty("calibration.approvalMinistry", "");
			approvalMinistryField.setText(approvalMinistry);
		}
		if (fieldControl.isWorkshopNameVisible()) {
			workshopName = props.getProperty("calibration.workshopName", "");
			workshopNameField.setText(workshopName);
		}
		if (fieldControl.isWorkshopAddressVisible()) {
			workshopAddress = props.getProperty("calibration.workshopAddress", "");
			workshopAddressField.setText(workshopAddress);
		}
		if (fieldControl.isWorkshopPhoneVisible()) {
			workshopPhone = props.getProperty("calibration.workshopPhone", "");
			workshopPhoneField.setText(workshopPhone);
		}
		if (fieldControl.isWorkshopFaxVisible()) {
			workshopFax = props.getProperty("calibration.workshopFax", "");
			workshopFaxField.setText(workshopFax);
		}
		if (fieldControl.isAuthorityNameVisible()) {
			nameAuthority = props.getProperty("calibration.nameAuthority", "");
			nameAuthorityField.setText(nameAuthority);
		}

	}

	@Override
	public String toString() {
		return this.translation.getString("CALIBRATION_MODULENAME");
	}

}
