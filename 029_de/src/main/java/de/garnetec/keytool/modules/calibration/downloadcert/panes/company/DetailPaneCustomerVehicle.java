/*
 * Builds the form for one customer's vehicle and company data: registration number, VIN,
 * manufacturer and vehicle type, plus company name, address and card details when the flags allow.
 * The constructor stores the three suggestion lists and three flags before initComponents runs,
 * because the layout and field-state steps read them. Setters and getters move plain text in and
 * out of the fields. The collect methods append the current field text to the same list objects
 * that were passed in and handed to the completion helpers, and they return those objects.
 */
package de.garnetec.keytool.modules.calibration.downloadcert.panes.company;

import com.jidesoft.swing.AutoCompletion;
import com.jidesoft.swing.SelectAllUtils;

import de.garnetec.keytool.modules.calibration.common.AbstractDetailPane;
import de.garnetec.keytool.modules.calibration.common.JTextFieldLimit;
import de.garnetec.keytool.modules.calibration.common.LimitedAutoCompletion;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

/**
 * A detail pane for the customer and vehicle data during the certificate download
 * 
 */
public class DetailPaneCustomerVehicle extends AbstractDetailPane {

	private static final long serialVersionUID3 = -3335700303181769389L;

	AutoCompletion manufacturerCompletion;
	AutoCompletion vehicleTypeCompletion;
	AutoCompletion addressCompletion;

	JLabel addressLabel = new JLabel();

	JLabel cardDetailsLabel = new JLabel();

	JLabel nameLabel = new JLabel();

	JLabel manufacturerLabel = new  JLabel();
	JLabel vehicleTypeLabel = new  JLabel();

	JLabel vinLabel = new JLabel();

	JLabel vrnLabel = new JLabel();

	JLabel moreLocksLabel = new JLabel();

	/**
	 * Held by reference, not copied, so the collect methods' additions change the caller's lists
	 * too; each must be non-null before a collect method is called.
	 */
	ArrayList addresses;
	ArrayList manufacturers;
	ArrayList vehicleTypes;
	JTextField addressField = new JTextField();

	JTextField cardDetailsField = new JTextField();

	JTextField companyNameField = new JTextField();

	JTextField manufacturerField = new  JTextField();
	JTextField vehicleTypeField = new  JTextField();
	/**
	 * Replaced in initComponents by a mask-formatted field; that runs before buildVehiclePanel, so
	 * the layout and the focus listener both use the replacement.
	 */
	JFormattedTextField vinField = new JFormattedTextField();

	JTextField vrnField = new JTextField();

	/**
	 * Adds a row holding moreLocksLabel; together with requestCompanyInfo, it decides whether the
	 * company block is laid out.
	 */
	private boolean moreLocksSelected;

	private boolean requestCompanyInfo;

	/**
	 * When true, the registration, VIN and company fields are editable regardless of
	 * requestCompanyInfo.
	 */
	private boolean nonCertificate;

	/**
	 * Creates a new instance of {@link DetailPaneCustomerVehicle}
	 * @param preSetAddress
	 * @param preSetFzHersteller
	 * @param preSetFzTyp
	 * @param moreCompanyLocksSelected
	 * @param nonCertificateDownload 
	 * @param requestCompanyInformations
	 */
	public DetailPaneCustomerVehicle(ArrayList preSetAddress,
			ArrayList preSetFzHersteller, ArrayList preSetFzTyp,
			boolean moreCompanyLocksSelected, boolean nonCertificateDownload, 
			boolean requestCompanyInformations) {
		// The flag goes to the base pane as well as to nonCertificate below.
		super(nonCertificateDownload);
		this.addresses = preSetAddress;
		this.manufacturers = preSetFzHersteller;
		this.vehicleTypes = preSetFzTyp;
		this.moreLocksSelected = moreCompanyLocksSelected;
		this.requestCompanyInfo = requestCompanyInformations;
		this.nonCertificate = nonCertificateDownload;
		// Must follow the assignments above: initComponents passes the lists to the completion
		// helpers and reads all three flags.
		initComponents();
		updateLabels();
	}

	/**
	 * Build the inner panel for the vehicle and company data.
	 * 
	 * @return an inner panel for the vehicle data
	 */
	private JPanel buildVehiclePanel() {
		Insets insets = new Insets(2, 4, 2, 4);
		JPanel pnlFahrzeug = new JPanel(new GridBagLayout());
		pnlFahrzeug.setOpaque(true);
		// Vehicle rows take gridy 0 to 3; rowCount is 4 after the fourth row, and the company
		// block then increments again, so it starts at gridy 5.
		int rowCount = 0;
		pnlFahrzeug.add(vrnLabel, new GridBagConstraints(0, rowCount, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				insets, 0, 0));
		pnlFahrzeug.add(vrnField, new GridBagConstraints(1, rowCount, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insets, 0, 0));
		rowCount++;
		pnlFahrzeug.add(vinLabel, new GridBagConstraints(0, rowCount, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				insets, 0, 0));
		pnlFahrzeug.add(vinField, new GridBagConstraints(1, rowCount, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insets, 0, 0));
		rowCount++;
		pnlFahrzeug.add(manufacturerLabel, new GridBagConstraints(0, rowCount, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				insets, 0, 0));
		pnlFahrzeug.add(manufacturerField, new GridBagConstraints(1, rowCount, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		
		rowCount++;
		pnlFahrzeug.add(vehicleTypeLabel, new GridBagConstraints(0, rowCount, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				insets, 0, 0));
		pnlFahrzeug.add(vehicleTypeField, new GridBagConstraints(1, rowCount, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		
		rowCount++;
		if (moreLocksSelected) {
			// Added to the outer pane, not pnlFahrzeug, so this label sits in the outer grid at
			// gridy 4, below the vehicle panel.
			add(moreLocksLabel, new GridBagConstraints(0, rowCount, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				insets, 0, 0));
		}
		
		// The company block is left out only when several locks are selected and company info is
		// not requested; with the dialog's flags (false, false, true) it is shown.
		if (moreLocksSelected && !requestCompanyInfo) {
			// The fields for company name, address and details should be hidden
		} else {
			rowCount++;
			pnlFahrzeug.add(nameLabel, new GridBagConstraints(0, rowCount, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets,
				0, 0));
			pnlFahrzeug.add(companyNameField, new GridBagConstraints(1, rowCount, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
			rowCount++;
			pnlFahrzeug.add(addressLabel, new GridBagConstraints(0, rowCount, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				insets, 0, 0));
			pnlFahrzeug.add(addressField, new GridBagConstraints(1, rowCount, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
			rowCount++;
			pnlFahrzeug.add(cardDetailsLabel, new GridBagConstraints(0, rowCount, 1,
				1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insets, 0, 0));
			pnlFahrzeug.add(cardDetailsField, new GridBagConstraints(1, rowCount, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		}

		return pnlFahrzeug;
	}

	public String getAddress() {
		return addressField.getText();
	}

	public String getCompCardDetails() {
		return cardDetailsField.getText();
	}

	public String getCompanyName() {
		return companyNameField.getText();
	}
	
	/**
	 * Appends only when no equal string is present, so repeated calls with the same text leave a
	 * single entry; returns the same list object.
	 */
	public ArrayList collectAddresses() {
		if (!addresses.contains(addressField.getText())) {
			addresses.add(addressField.getText());
		}
		return addresses;
	}

	public ArrayList collectManufacturers() {
		if (!manufacturers.contains(manufacturerField.getText())) {
			manufacturers.add(manufacturerField.getText());
		}
		return manufacturers;
	}
	
	public ArrayList collectVehicleTypes() {
		if (!vehicleTypes.contains(vehicleTypeField.getText())) {
			vehicleTypes.add(vehicleTypeField.getText());
		}		
		return vehicleTypes;
	}

	public String getVehicleManufacturer() {
		return manufacturerField.getText();
	}

	public String getVehicleType() {
		return vehicleTypeField.getText();
	}

	public String getVin() {
		return vinField.getText();
	}

	public String getVrn() {
		return vrnField.getText();
	}

	/**
	 * Initialize all required components for this panel
	 */
	private void initComponents() {

		setLayout(new GridBagLayout());
		setOpaque(true);
		DecimalFormat decimalFormatEightDigits = new DecimalFormat("#######0");
		decimalFormatEightDigits.setMaximumIntegerDigits(8);
		DecimalFormat decimalFormatThreeDigits = new DecimalFormat("##0");
		decimalFormatThreeDigits.setMaximumIntegerDigits(3);
		
		NumberFormatter nfOdometer = new NumberFormatter();
		nfOdometer.setAllowsInvalid(false);

		nfOdometer.setAllowsInvalid(false);

		MaskFormatter maskFormatter;
		try {
			// Seventeen positions, each accepting one character from the set below: digits,
			// letters, hyphen or space. If the mask cannot be parsed, the field falls back to
			// plain unformatted input.
			maskFormatter = new MaskFormatter("*****************");
			maskFormatter.setValidCharacters("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ- ");
			vinField = new JFormattedTextField(maskFormatter);

		} catch (ParseException e) {
			e.printStackTrace();
			vinField = new JFormattedTextField();
		}

		// Place the caret behind the entered text when the VIN field gets the focus
		vinField.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// MaskFormatter pads unfilled positions with its default placeholder, a space, so
				// trimming finds the typed length. For example, "AB12" padded to 17 characters
				// puts the caret at 4 instead of 17.
				JTextField tf = (JTextField)e.getComponent();
				if (tf.getText().trim().length() > 0) {
					 ((JTextField) e.getComponent()).setCaretPosition(tf.getText().trim().length());
				} else {
					 ((JTextField) e.getComponent()).setCaretPosition(0);
				}
				

			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});
		

		SelectAllUtils.install(addressField);
		// The numbers are the caps handed to LimitedAutoCompletion. Non-strict mode lets users
		// type values that are not in the list, and the collect methods then append those values.
		addressCompletion = new LimitedAutoCompletion(addressField,addresses, 35);
		manufacturerCompletion = new LimitedAutoCompletion(manufacturerField,manufacturers, 30);
		vehicleTypeCompletion = new LimitedAutoCompletion(vehicleTypeField,vehicleTypes, 25);
		addressCompletion.setStrict(false);
		addressCompletion.setStrictCompletion(false);
		manufacturerCompletion.setStrict(false);
		manufacturerCompletion.setStrictCompletion(false);
		vehicleTypeCompletion.setStrict(false);
		vehicleTypeCompletion.setStrictCompletion(false);
		
		// With the dialog's flags (nonCertificate false, requestCompanyInfo true), the
		// registration number and VIN come out read-only, while the company name, address and card
		// details stay editable and show the mandatory colour.
		setFieldState(vrnField, true, nonCertificate);
		setFieldState(vinField, true, nonCertificate);
		
		setFieldState(companyNameField, true, requestCompanyInfo || nonCertificate);
		setFieldState(addressField, true, requestCompanyInfo || nonCertificate);
		// Manufacturer and type are marked mandatory through the base pane and never disabled
		// here, whatever the flags.
		markMandatory(manufacturerField, true);
		markMandatory(vehicleTypeField, true);
		setFieldState(cardDetailsField, true, requestCompanyInfo||nonCertificate);
		// The documents are swapped in here, before any setter runs, so text passed to
		// setCompanyName and the others goes into these JTextFieldLimit documents.
		companyNameField.setDocument(new JTextFieldLimit(35));
		addressField.setDocument(new JTextFieldLimit(35));
		cardDetailsField.setDocument(new JTextFieldLimit(20));
		vrnField.setDocument(new JTextFieldLimit(13));
		
		Insets insets = new Insets(2, 4, 2, 4);
		add(buildVehiclePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insets, 0, 0));
		// The filler takes all vertical weight, which keeps the vehicle panel pinned to the top.
		JPanel panelFill = new JPanel();
		panelFill.setOpaque(true);
		add(panelFill, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0,
				0));
	}

	/**
	 * Update the labels if a new one is available
	 */
	public void updateLabels() {
		nameLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_COMP_NAME")); //$NON-NLS-1$
		addressLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_COMP_ADDRESS")); //$NON-NLS-1$
		vinLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_VIN")); //$NON-NLS-1$
		vrnLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_VRN")); //$NON-NLS-1$
		manufacturerLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_VEHICLE_MANUFACTURER")); //$NON-NLS-1$
		vehicleTypeLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_VEHICLE_TYPE")); //$NON-NLS-1$
		cardDetailsLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_COMP_CARD_DETAILS")); //$NON-NLS-1$
		// Unlike the other labels, this text is fixed and does not follow TranslationCalibration.
		moreLocksLabel.setText("Es wurden mehr als ein Company Lock ausgew\u00e4hlt");
	}

	public void setAddress(String address) {
		this.addressField.setText(address);
	}

	public void setCompCardDetails(String compCardDetails) {
		this.cardDetailsField.setText(compCardDetails);
	}

	public void setCompanyName(String name) {
		this.companyNameField.setText(name);
	}

	public void setVehicleManufacturer(String vehicleManufacturer) {
		this.manufacturerField.setText(vehicleManufacturer);
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleTypeField.setText(vehicleType);
	}

	public void setVin(String vin) {
		this.vinField.setText(vin);
	}

	public void setVrn(String vrn) {
		this.vrnField.setText(vrn);
	}

	/**
	 * Set the field state depending on mandatory and / or read only
	 * @param comp
	 * @param isMandatory
	 * @param enabled
	 */
	protected void setFieldState(JTextField comp, boolean isMandatory,
			boolean enabled) {
		// Enabled and mandatory gets mandatoryColor. Enabled but not mandatory keeps its current
		// background. Disabled always gets readOnlyColor.
		if (enabled) {
			if (isMandatory) {
				comp.setBackground(mandatoryColor);
			}
		} else {
			comp.setBackground(readOnlyColor);
		}
		comp.setEditable(enabled);
		comp.setEnabled(enabled);
		// Disabled fields would otherwise grey out their text; black keeps read-only values
		// readable.
		comp.setDisabledTextColor(Color.BLACK);

	}

}
