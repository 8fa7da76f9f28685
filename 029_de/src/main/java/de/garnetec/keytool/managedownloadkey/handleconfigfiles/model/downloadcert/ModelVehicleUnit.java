package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The vehicle unit (tachograph) of a download certificate (the vehicle unit pane of the
 * certificate panel).
 */
public class ModelVehicleUnit implements Serializable, Cloneable {

	public static final long serialVersionUID = 1L;

	private String approvalNo = "";
	private String location = "";
	private String brand = "";
	private String manufacturingDate = "";
	private String tachoType = "";
	private String applicationNumber = "";
	private boolean plaqueVisible = false;

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	private Object[] values() {
		return new Object[] {approvalNo, location, brand, manufacturingDate, tachoType, applicationNumber,
				Boolean.valueOf(plaqueVisible)};
	}

	public boolean equals(Object obj) {
		return (obj instanceof ModelVehicleUnit) && Arrays.equals(values(), ((ModelVehicleUnit) obj).values());
	}

	public int hashCode() {
		return Arrays.hashCode(values());
	}

	/** True (pane marked) while one of the fields, all required, is missing. */
	public boolean isAlert() {
		return isBlank(approvalNo) || isBlank(location) || isBlank(brand) || isBlank(manufacturingDate)
				|| isBlank(tachoType) || isBlank(applicationNumber);
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	public String getInfoText() {
		return brand + " " + tachoType + ", " + applicationNumber + ", " + approvalNo;
	}

	public String getApprovalNo() { return approvalNo; }

	public void setApprovalNo(String approvalNo) { this.approvalNo = approvalNo; }

	public String getLocation() { return location; }

	public void setLocation(String location) { this.location = location; }

	public String getBrand() { return brand; }

	public void setBrand(String brand) { this.brand = brand; }

	public String getManufacturingDate() { return manufacturingDate; }

	public void setManufacturingDate(String manufacturingDate) { this.manufacturingDate = manufacturingDate; }

	public String getTachoType() { return tachoType; }

	public void setTachoType(String tachoType) { this.tachoType = tachoType; }

	public String getApplicationNumber() { return applicationNumber; }

	public void setApplicationNumber(String applicationNumber) { this.applicationNumber = applicationNumber; }

	public boolean isPlaqueVisible() { return plaqueVisible; }

	public void setPlaqueVisible(boolean plaqueVisible) { this.plaqueVisible = plaqueVisible; }
}
