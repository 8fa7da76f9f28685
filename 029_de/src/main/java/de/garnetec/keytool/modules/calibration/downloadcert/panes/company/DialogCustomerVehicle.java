/*
 * Hosts a DetailPaneCustomerVehicle inside an AbstractDialog and shows translated banner texts.
 * Every getter, setter and collect method forwards to detailPane, which exists only after
 * createContentPanel has run. The three lists are stored by reference and passed on unchanged, so
 * additions made through the collect methods reach whoever supplied them.
 */
package de.garnetec.keytool.modules.calibration.downloadcert.panes.company;

import de.garnetec.keytool.modules.calibration.common.AbstractDialog;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A dialog class to process the customer and vehicle data during the certificate download
 * 
 */
public class DialogCustomerVehicle extends AbstractDialog {

	private static final long serialVersionUID4 = 5327279806785526730L;

	/**
	 * The details pane for the customer data and vehicle data
	 */
	DetailPaneCustomerVehicle detailPane;
	
	ArrayList addresses;
	
	ArrayList manufacturers;
	
	ArrayList vehicleTypes;

	/**
	 * Create an instance of {@link DialogCustomerVehicle}
	 * 
	 * @param parent
	 * @param iconUrl
	 * @param imageIcon
	 * @param preSetFzTyp 
	 * @param preSetFzHersteller 
	 * @param preSetAddress 
	 */
	public DialogCustomerVehicle(JFrame parent, String iconUrl,
			ImageIcon imageIcon, ArrayList preSetAddress, ArrayList preSetFzHersteller, ArrayList preSetFzTyp) {
		super(parent, iconUrl, imageIcon,
				TranslationCalibration.getString("MOD_CAL_DLG_CUSTOMER_BANNER_TITLE")); //$NON-NLS-1$
		this.addresses = preSetAddress;
		this.manufacturers = preSetFzHersteller;
		this.vehicleTypes = preSetFzTyp;
		// Sizes the window to its content; the list fields are already assigned at this point.
		pack();
	}

	@Override
	protected String getBannerMessage() {
		return TranslationCalibration.getString("MOD_DL_DLG_CUSTOMER_BANNER_MSG"); //$NON-NLS-1$
	}

	@Override
	protected String getBannerTitle() {
		return TranslationCalibration.getString("MOD_DL_DLG_CUSTOMER_BANNER_TITLE"); //$NON-NLS-1$
	}

	public JComponent createContentPanel() {
		// The flags mean one company lock, a certificate download and company info requested. As a
		// result the VIN and registration fields are read-only, while the company fields are laid
		// out and editable.
		detailPane = new DetailPaneCustomerVehicle(addresses,manufacturers,vehicleTypes,false, false, true);
		return detailPane;
	}

	public String getCompanyName() {
		return detailPane.getCompanyName();
	}

	public void setCompanyName(String name) {
		detailPane.setCompanyName(name);
	}

	public String getAddress() {
		return detailPane.getAddress();
	}

	public void setAddress(String address) {
		detailPane.setAddress(address);
	}

	public String getCompCardDetails() {
		return detailPane.getCompCardDetails();
	}

	public void setCompCardDetails(String compCardDetails) {
		detailPane.setCompCardDetails(compCardDetails);
	}

	public String getVin() {
		return detailPane.getVin();
	}

	public void setVin(String vin) {
		detailPane.setVin(vin);
	}

	public String getVrn() {
		return detailPane.getVrn();
	}

	public void setVrn(String vrn) {
		detailPane.setVrn(vrn);
	}

	public String getVehicleManufacturer() {
		return detailPane.getVehicleManufacturer();
	}

	public void setVehicleManufacturer(String vehicleManufacturer) {
		detailPane.setVehicleManufacturer(vehicleManufacturer);
	}

	public String getVehicleType() {
		return detailPane.getVehicleType();
	}

	public void setVehicleType(String vehicleType) {
		detailPane.setVehicleType(vehicleType);
	}
	
	/**
	 * Returns the caller's own list, extended with the current manufacturer text if that text is
	 * not already present.
	 */
	public ArrayList collectManufacturers() {
		return detailPane.collectManufacturers();
	}
	
	public ArrayList collectVehicleTypes() {
		return detailPane.collectVehicleTypes();

	}
	
	public ArrayList collectAddresses() {
		return detailPane.collectAddresses();
	}

	

}
