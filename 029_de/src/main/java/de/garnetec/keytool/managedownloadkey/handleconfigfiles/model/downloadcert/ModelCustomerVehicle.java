package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Customer (company) and vehicle of a download certificate (the customer pane of the certificate
 * panel).
 */
public class ModelCustomerVehicle implements Serializable, Cloneable {

	public static final long serialVersionUID = 1L;

	private String companyName = "";
	private String address = "";
	private String compCardDetails = "";
	private String vin = "";
	private String vrn = "";
	private String vehicleManufacturer = "";
	private String vehicleType = "";

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	private String[] values() {
		return new String[] {companyName, address, compCardDetails, vin, vrn, vehicleManufacturer, vehicleType};
	}

	public boolean equals(Object obj) {
		return (obj instanceof ModelCustomerVehicle)
				&& Arrays.equals(values(), ((ModelCustomerVehicle) obj).values());
	}

	public int hashCode() {
		return Arrays.hashCode(values());
	}

	/** True (pane marked) while the vehicle manufacturer or type, the required fields, is missing. */
	public boolean getStatus() {
		return isBlank(vehicleManufacturer) || isBlank(vehicleType);
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	public String getCustomerSummary() {
		return companyName + ", " + address;
	}

	public String getVehicleSummary() {
		return vrn + " / " + vin + ", " + vehicleManufacturer + " " + vehicleType;
	}

	public String getCompanyName() { return companyName; }

	public void setCompanyName(String companyName) { this.companyName = companyName; }

	public String getAddress() { return address; }

	public void setAddress(String address) { this.address = address; }

	public String getCompCardDetails() { return compCardDetails; }

	public void setCompCardDetails(String compCardDetails) { this.compCardDetails = compCardDetails; }

	public String getVin() { return vin; }

	public void setVin(String vin) { this.vin = vin; }

	public String getVrn() { return vrn; }

	public void setVrn(String vrn) { this.vrn = vrn; }

	public String getVehicleManufacturer() { return vehicleManufacturer; }

	public void setVehicleManufacturer(String vehicleManufacturer) { this.vehicleManufacturer = vehicleManufacturer; }

	public String getVehicleType() { return vehicleType; }

	public void setVehicleType(String vehicleType) { this.vehicleType = vehicleType; }
}
