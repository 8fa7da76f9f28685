/*
 * Builds the edit form for workshop and technician data: six label and text field rows in a grid,
 * with a filler panel below. The constructor creates all labels and fields. initLayout then gives
 * the fields their JTextFieldLimit documents and mandatory background before placing the form, and
 * initLabels fills in the translated label texts. The getters and setters only pass plain strings
 * to and from the text fields, so a value read back is the field's current text.
 */
package de.garnetec.keytool.modules.calibration.downloadcert.panes.workshop;

import de.garnetec.keytool.modules.calibration.common.AbstractDetailPane;
import de.garnetec.keytool.modules.calibration.common.JTextFieldLimit;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DetailPaneWorkshop extends AbstractDetailPane {

	private static final long serialVersionUID8 = 600897198443088471L;
	
	JLabel approvalNoLabel;
	JLabel certificateNoLabel;
	JLabel cardNumberLabel;
	JLabel technicianNameLabel;
	JLabel addressLabel;
	JLabel workshopNameLabel;
	
	JTextField approvalNoField;
	JTextField certificateNoField;
	JTextField cardNumberField;
	JTextField technicianNameField;
	JTextField addressField;
	JTextField workshopNameField;	

	/**
	 * All twelve components must exist before initLayout runs, since initFields and buildFormPanel
	 * use them without creating any.
	 */
	public DetailPaneWorkshop() {
		// Create labels
		approvalNoLabel = new JLabel();
		certificateNoLabel = new JLabel();
		cardNumberLabel = new JLabel();
		technicianNameLabel = new JLabel();
		addressLabel = new JLabel();
		workshopNameLabel = new JLabel();

		// Create fields
		approvalNoField = new JTextField();
		certificateNoField = new JTextField();
		cardNumberField = new JTextField();
		technicianNameField = new JTextField();
		addressField = new JTextField();
		workshopNameField = new JTextField();

		// Do Layout
		initLayout();
		initLabels();
	}

	/**
	 * Places the rows top to bottom in this order: certificate number, workshop name, address,
	 * approval number, card number, technician name. rowCount is bumped after each pair, so a row
	 * can be moved by moving its two add calls. Labels keep their size in column 0, and fields
	 * stretch horizontally in column 1.
	 */
	private JPanel buildFormPanel() {
		// Set insets
		Insets insets = new Insets(2, 4, 2, 4);

		JPanel pnlWorkshop = new JPanel(new GridBagLayout());
		pnlWorkshop.setOpaque(true);
		int rowCount = 0;
		pnlWorkshop.add(certificateNoLabel,
				new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, insets, 0, 0));
		pnlWorkshop.add(certificateNoField,
				new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, insets, 0, 0));
		rowCount++;
		pnlWorkshop.add(workshopNameLabel,
				new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, insets, 0, 0));
		pnlWorkshop.add(workshopNameField,
				new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, insets, 0, 0));
		rowCount++;
		pnlWorkshop.add(addressLabel, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insets, 0, 0));
		pnlWorkshop.add(addressField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		rowCount++;
		pnlWorkshop.add(approvalNoLabel, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insets, 0, 0));
		pnlWorkshop.add(approvalNoField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		rowCount++;
		pnlWorkshop.add(cardNumberLabel, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insets, 0, 0));
		pnlWorkshop.add(cardNumberField, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		rowCount++;
		pnlWorkshop.add(technicianNameLabel,
				new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, insets, 0, 0));
		// The 0.5 weight changes nothing here, because GridBagLayout gives column 1 the largest
		// weight of its components, which is 1.0 from the other fields.
		pnlWorkshop.add(technicianNameField,
				new GridBagConstraints(1, rowCount, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, insets, 0, 0));
		return pnlWorkshop;
	}
	
	public String getCertificateNo() {
		return certificateNoField.getText();
	}

	public String getCardNumber() {
		return cardNumberField.getText();
	}

	public String getTechnicianName() {
		return technicianNameField.getText();
	}

	public String getAddress() {
		return addressField.getText();
	}

	public String getApprovalNo() {
		return approvalNoField.getText();
	}

	public String getWorkshopName() {
		return workshopNameField.getText();
	}

	/**
	 * initFields is called before any text is set, because setDocument swaps in a new document and
	 * would drop text already in the field.
	 */
	private void initLayout() {
		Insets insets = new Insets(2, 4, 2, 4);

		this.setLayout(new GridBagLayout());
		this.setOpaque(true);

		initFields();

		// The empty filler panel in row 1 has the same weight as the form in row 0, so extra
		// height is split evenly between them rather than all going to the form.
		JPanel panelFill = new JPanel();
		panelFill.setOpaque(true);

		this.add(buildFormPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, insets, 0, 0));
		this.add(panelFill, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, insets, 0, 0));

	}

	/**
	 * Public so the label texts can be read again from TranslationCalibration after construction;
	 * each call overwrites all six label texts.
	 */
	public void initLabels() {
		// Initialization of labels
		certificateNoLabel.setText(TranslationCalibration.a("MOD_DL_CERTIFICATE_NO"));
		approvalNoLabel.setText(TranslationCalibration.a("MOD_DL_WORKSHOP_APPROVAL_NO"));
		workshopNameLabel.setText(TranslationCalibration.a("MOD_DL_WORKSHOP_WORKSHOPNAME"));
		addressLabel.setText(TranslationCalibration.a("MOD_DL_WORKSHOP_WORKSHOPADDRESS"));
		technicianNameLabel.setText(TranslationCalibration.a("MOD_DL_WORKSHOP_TECHNICIAN_NAME_GUI"));
		cardNumberLabel.setText(TranslationCalibration.a("MOD_DL_WORKSHOP_TECHNICIAN_CARDNUMBER"));

	}

	public void setCertificateNo(String text) {
		certificateNoField.setText(text);
	}

	public void setCardNumber(String text) {
		cardNumberField.setText(text);
	}

	public void setTechnicianName(String text) {
		technicianNameField.setText(text);
	}

	/**
	 * Each field gets its own JTextFieldLimit with the number passed here: 35 for the technician
	 * name, 40 for workshop name and address, and 20 for approval, card and certificate numbers.
	 * All six get the inherited mandatoryColor background.
	 */
	private void initFields() {
		// Add restriction of text field
		technicianNameField.setDocument(new JTextFieldLimit(35));
		approvalNoField.setDocument(new JTextFieldLimit(20));
		cardNumberField.setDocument(new JTextFieldLimit(20));
		certificateNoField.setDocument(new JTextFieldLimit(20));
		workshopNameField.setDocument(new JTextFieldLimit(40));
		addressField.setDocument(new JTextFieldLimit(40));

		workshopNameField.setBackground(mandatoryColor);
		addressField.setBackground(mandatoryColor);
		approvalNoField.setBackground(mandatoryColor);
		technicianNameField.setBackground(mandatoryColor);
		cardNumberField.setBackground(mandatoryColor);
		certificateNoField.setBackground(mandatoryColor);

	}

	public void setAddress(String text) {
		addressField.setText(text);
	}

	public void setApprovalNo(String text) {
		approvalNoField.setText(text);
	}

	public void setWorkshopName(String text) {
		workshopNameField.setText(text);
	}

}
