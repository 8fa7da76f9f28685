package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert;

import de.ixsavio.tools.xml.AttributesImplUtf;

import java.util.Date;

/**
 * Download certificate of one download file (Config\\downloadcert.xml): customer, vehicle,
 * workshop, record of the download and vehicle unit. getXmlString writes the DOWNLOAD_CERT element
 * ParseDownloadCertXml reads; dates as milliseconds since 1970.
 */
public class DownloadCertData {

	private final String downloadFilename;
	private String customerName = "";
	private String customerAddress = "";
	private String customerCardDetails = "";
	private String vin = "";
	private String vrn = "";
	private String vehicleManufacturer = "";
	private String vehicleModel = "";
	private String workshopName = "";
	private String workshopAddress = "";
	private String workshopApproval = "";
	private String workshopCardNumber = "";
	private String workshopTechnicianName = "";
	private String workshopCertificateNumber = "";
	private Date recDownloadDateSupplied = null;
	private Date recDownloadDateOriginal = null;
	private Boolean recDownloadDisplay = Boolean.FALSE;
	private Boolean recDownloadPrint = Boolean.FALSE;
	private Boolean recDownloadAny = Boolean.FALSE;
	private Boolean recDownloadAll = Boolean.FALSE;
	private String recDownloadReason = "";
	private String vehicleUnitManufacturer = "";
	private String vehicleUnitModel = "";
	private String vehicleUnitLocationCab = "";
	private String vehicleUnitDateManufacturing = "";
	private String vehicleUnitApprovalMark = "";
	private Boolean vehicleUnitVisibilityPlaque = Boolean.FALSE;
	private String vehicleUnitSerialNumber = "";

	public DownloadCertData(String downloadFilename) {
		this.downloadFilename = downloadFilename == null ? "" : downloadFilename;
	}

	public String getDownloadFilename() {
		return downloadFilename;
	}

	public String getFileName() {
		return downloadFilename;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public String getCustomerCardDetails() {
		return customerCardDetails;
	}

	public void setCustomerCardDetails(String customerCardDetails) {
		this.customerCardDetails = customerCardDetails;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getVrn() {
		return vrn;
	}

	public void setVrn(String vrn) {
		this.vrn = vrn;
	}

	public String getVehicleManufacturer() {
		return vehicleManufacturer;
	}

	public void setVehicleManufacturer(String vehicleManufacturer) {
		this.vehicleManufacturer = vehicleManufacturer;
	}

	public String getVehicleModel() {
		return vehicleModel;
	}

	public void setVehicleModel(String vehicleModel) {
		this.vehicleModel = vehicleModel;
	}

	public String getWorkshopName() {
		return workshopName;
	}

	public void setWorkshopName(String workshopName) {
		this.workshopName = workshopName;
	}

	public String getWorkshopAddress() {
		return workshopAddress;
	}

	public void setWorkshopAddress(String workshopAddress) {
		this.workshopAddress = workshopAddress;
	}

	public String getWorkshopApproval() {
		return workshopApproval;
	}

	public void setWorkshopApproval(String workshopApproval) {
		this.workshopApproval = workshopApproval;
	}

	public String getWorkshopCardNumber() {
		return workshopCardNumber;
	}

	public void setWorkshopCardNumber(String workshopCardNumber) {
		this.workshopCardNumber = workshopCardNumber;
	}

	public String getWorkshopTechnicianName() {
		return workshopTechnicianName;
	}

	public void setWorkshopTechnicianName(String workshopTechnicianName) {
		this.workshopTechnicianName = workshopTechnicianName;
	}

	public String getWorkshopCertificateNumber() {
		return workshopCertificateNumber;
	}

	public void setWorkshopCertificateNumber(String workshopCertificateNumber) {
		this.workshopCertificateNumber = workshopCertificateNumber;
	}

	public Date getRecDownloadDateSupplied() {
		return recDownloadDateSupplied;
	}

	public void setRecDownloadDateSupplied(Date recDownloadDateSupplied) {
		this.recDownloadDateSupplied = recDownloadDateSupplied;
	}

	public Date getRecDownloadDateOriginal() {
		return recDownloadDateOriginal;
	}

	public void setRecDownloadDateOriginal(Date recDownloadDateOriginal) {
		this.recDownloadDateOriginal = recDownloadDateOriginal;
	}

	public Boolean getRecDownloadDisplay() {
		return recDownloadDisplay;
	}

	public void setRecDownloadDisplay(Boolean recDownloadDisplay) {
		this.recDownloadDisplay = recDownloadDisplay;
	}

	public Boolean getRecDownloadPrint() {
		return recDownloadPrint;
	}

	public void setRecDownloadPrint(Boolean recDownloadPrint) {
		this.recDownloadPrint = recDownloadPrint;
	}

	public Boolean getRecDownloadAny() {
		return recDownloadAny;
	}

	public void setRecDownloadAny(Boolean recDownloadAny) {
		this.recDownloadAny = recDownloadAny;
	}

	public Boolean getRecDownloadAll() {
		return recDownloadAll;
	}

	public void setRecDownloadAll(Boolean recDownloadAll) {
		this.recDownloadAll = recDownloadAll;
	}

	public String getRecDownloadReason() {
		return recDownloadReason;
	}

	public void setRecDownloadReason(String recDownloadReason) {
		this.recDownloadReason = recDownloadReason;
	}

	public String getVehicleUnitManufacturer() {
		return vehicleUnitManufacturer;
	}

	public void setVehicleUnitManufacturer(String vehicleUnitManufacturer) {
		this.vehicleUnitManufacturer = vehicleUnitManufacturer;
	}

	public String getVehicleUnitModel() {
		return vehicleUnitModel;
	}

	public void setVehicleUnitModel(String vehicleUnitModel) {
		this.vehicleUnitModel = vehicleUnitModel;
	}

	public String getVehicleUnitLocationCab() {
		return vehicleUnitLocationCab;
	}

	public void setVehicleUnitLocationCab(String vehicleUnitLocationCab) {
		this.vehicleUnitLocationCab = vehicleUnitLocationCab;
	}

	public String getVehicleUnitDateManufacturing() {
		return vehicleUnitDateManufacturing;
	}

	public void setVehicleUnitDateManufacturing(String vehicleUnitDateManufacturing) {
		this.vehicleUnitDateManufacturing = vehicleUnitDateManufacturing;
	}

	public String getVehicleUnitApprovalMark() {
		return vehicleUnitApprovalMark;
	}

	public void setVehicleUnitApprovalMark(String vehicleUnitApprovalMark) {
		this.vehicleUnitApprovalMark = vehicleUnitApprovalMark;
	}

	public Boolean getVehicleUnitVisibilityPlaque() {
		return vehicleUnitVisibilityPlaque;
	}

	public void setVehicleUnitVisibilityPlaque(Boolean vehicleUnitVisibilityPlaque) {
		this.vehicleUnitVisibilityPlaque = vehicleUnitVisibilityPlaque;
	}

	public String getVehicleUnitSerialNumber() {
		return vehicleUnitSerialNumber;
	}

	public void setVehicleUnitSerialNumber(String vehicleUnitSerialNumber) {
		this.vehicleUnitSerialNumber = vehicleUnitSerialNumber;
	}

	/*
	 * The certification wizard and the Calibration module name the same values otherwise: company
	 * = customer, VU brand/type/application number/approval/location = vehicle unit manufacturer,
	 * model, serial number, approval mark and cab location, certificate date = original download
	 * date. Seal number, company-lock selection and footer-only are not written to the XML.
	 */
	private String sealNumber = "";
	private boolean withCompanyLock = true;
	private boolean footerOnly = false;
	private int selectedCompanyLocks = 0;
	private boolean dataSupplied = false;
	private String downloadAuthority = "";
	private String downloadHeadline = "";

	public String getSealNumber() { return sealNumber; }
	public void setSealNumber(String sealNumber) { this.sealNumber = sealNumber; }
	public boolean isWithCompanyLock() { return withCompanyLock; }
	public void setWithCompanyLock(boolean withCompanyLock) { this.withCompanyLock = withCompanyLock; }
	public boolean isFooterOnly() { return footerOnly; }
	public void setFooterOnly(boolean footerOnly) { this.footerOnly = footerOnly; }
	public int getSelectedCompanyLocks() { return selectedCompanyLocks; }
	public void setSelectedCompanyLocks(int selectedCompanyLocks) { this.selectedCompanyLocks = selectedCompanyLocks; }
	public String getDownloadAuthority() { return downloadAuthority; }
	public String getDownloadHeadline() { return downloadHeadline; }

	public String getCompanyName() { return customerName; }
	public void setCompanyName(String companyName) { customerName = companyName; }
	public void setCompanyAddress(String companyAddress) { customerAddress = companyAddress; }
	public void setCompanyCardNumber(String companyCardNumber) { customerCardDetails = companyCardNumber; }
	public String getCompCardDetails() { return customerCardDetails; }
	public void setCompCardDetails(String compCardDetails) { customerCardDetails = compCardDetails; }
	public String getVehicleType() { return vehicleModel; }
	public void setVehicleType(String vehicleType) { vehicleModel = vehicleType; }

	public String getVuBrand() { return vehicleUnitManufacturer; }
	public void setVuBrand(String brand) { vehicleUnitManufacturer = brand; }
	public void setManufacturer(String manufacturer) { vehicleUnitManufacturer = manufacturer; }
	public String getTachoType() { return vehicleUnitModel; }
	public void setTachoType(String tachoType) { vehicleUnitModel = tachoType; }
	public void setPartNumber(String partNumber) { vehicleUnitModel = partNumber; }
	public String getVuApplicationNumber() { return vehicleUnitSerialNumber; }
	public void setVuApplicationNumber(String applicationNumber) { vehicleUnitSerialNumber = applicationNumber; }
	public void setSerialNumber(String serialNumber) { vehicleUnitSerialNumber = serialNumber; }
	public String getVuApprovalNo() { return vehicleUnitApprovalMark; }
	public void setVuApprovalNo(String approvalNo) { vehicleUnitApprovalMark = approvalNo; }
	public void setApprovalNumber(String approvalNumber) { vehicleUnitApprovalMark = approvalNumber; }
	public String getVuLocation() { return vehicleUnitLocationCab; }
	public void setVuLocation(String location) { vehicleUnitLocationCab = location; }
	public String getVuManufacturingDate() { return vehicleUnitDateManufacturing; }
	public void setVuManufacturingDate(String date) { vehicleUnitDateManufacturing = date; }
	public void setManufacturingDate(String date) { vehicleUnitDateManufacturing = date; }
	public boolean isPlaqueVisible() { return Boolean.TRUE.equals(vehicleUnitVisibilityPlaque); }
	public void setPlaqueVisible(boolean visible) { vehicleUnitVisibilityPlaque = Boolean.valueOf(visible); }

	public String getCertificateNo() { return workshopCertificateNumber; }
	public void setCertificateNo(String certificateNo) { workshopCertificateNumber = certificateNo; }
	public String getCardNumber() { return workshopCardNumber; }
	public void setCardNumber(String cardNumber) { workshopCardNumber = cardNumber; }
	public String getTechnicianName() { return workshopTechnicianName; }
	public void setTechnicianName(String technicianName) { workshopTechnicianName = technicianName; }
	public String getWorkshopApprovalNo() { return workshopApproval; }
	public void setWorkshopApprovalNo(String approvalNo) { workshopApproval = approvalNo; }

	public Date getSupplyDate() { return recDownloadDateSupplied; }
	public void setSupplyDate(Date date) { recDownloadDateSupplied = date; }
	public Date getDownloadDate() { return recDownloadDateOriginal; }
	public void setDownloadDate(Date date) { recDownloadDateOriginal = date; }
	public void setCertDate(Date date) { recDownloadDateOriginal = date; }
	public void setCertTime(long millis) { recDownloadDateOriginal = new Date(millis); }
	/** @return the certificate (download) date in seconds since 1970, 0 if none */
	public long getTimestamp() { return recDownloadDateOriginal == null ? 0 : recDownloadDateOriginal.getTime() / 1000L; }
	public String getReasonText() { return recDownloadReason; }
	public void setReasonText(String reason) { recDownloadReason = reason; }
	public boolean isAllDataDownloaded() { return Boolean.TRUE.equals(recDownloadAll); }
	public void setAllDataDownloaded(boolean all) { recDownloadAll = Boolean.valueOf(all); }
	public boolean isAnyDataDownloaded() { return Boolean.TRUE.equals(recDownloadAny); }
	public void setAnyDataDownloaded(boolean any) { recDownloadAny = Boolean.valueOf(any); }
	public boolean isDataSupplied() { return dataSupplied; }
	public void setDataSupplied(boolean dataSupplied) { this.dataSupplied = dataSupplied; }
	public boolean isDisplayDataPossible() { return Boolean.TRUE.equals(recDownloadDisplay); }
	public void setDisplayDataPossible(boolean display) { recDownloadDisplay = Boolean.valueOf(display); }
	public boolean isPrintPossible() { return Boolean.TRUE.equals(recDownloadPrint); }
	public void setPrintPossible(boolean print) { recDownloadPrint = Boolean.valueOf(print); }

	private static boolean blank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * A certificate is incomplete while a field the wizard marks as required is empty: vehicle
	 * manufacturer and type, the workshop's fields and, unless only the footer is printed, the
	 * vehicle unit's fields and a reason when neither all nor any data were downloaded.
	 */
	public boolean isIncomplete() {
		boolean incomplete = blank(vehicleManufacturer) || blank(vehicleModel) || blank(workshopName)
				|| blank(workshopAddress) || blank(workshopApproval) || blank(workshopTechnicianName)
				|| blank(workshopCardNumber) || blank(workshopCertificateNumber);
		if (!footerOnly) {
			incomplete = incomplete || blank(vehicleUnitManufacturer) || blank(vehicleUnitModel)
					|| blank(vehicleUnitSerialNumber) || blank(vehicleUnitDateManufacturing)
					|| blank(vehicleUnitLocationCab) || blank(vehicleUnitApprovalMark)
					|| (!isAllDataDownloaded() && !isAnyDataDownloaded() && blank(recDownloadReason));
		}
		return incomplete;
	}

	private static String element(String tag, Object value, String tabs) {
		String text;
		if (value == null) {
			text = "";
		} else if (value instanceof Date) {
			text = Long.toString(((Date) value).getTime());
		} else {
			text = AttributesImplUtf.xmlEscape(value.toString());
		}
		return tabs + "<" + tag + ">" + text + "</" + tag + ">\n";
	}

	/** @return the DOWNLOAD_CERT element of this certificate */
	public String getXmlString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("\t<DOWNLOAD_CERT>\n");
		strBuf.append(element("DOWNLOAD_FILENAME", downloadFilename, "\t\t"));
		strBuf.append("\t\t<CUSTOMER>\n");
		strBuf.append(element("CUSTOMER_NAME", customerName, "\t\t\t"));
		strBuf.append(element("CUSTOMER_ADDRESS", customerAddress, "\t\t\t"));
		strBuf.append(element("CUSTOMER_CARD_DETAILS", customerCardDetails, "\t\t\t"));
		strBuf.append("\t\t</CUSTOMER>\n");
		strBuf.append("\t\t<VEHICLE>\n");
		strBuf.append(element("VIN", vin, "\t\t\t"));
		strBuf.append(element("VRN", vrn, "\t\t\t"));
		strBuf.append(element("VEHICLE_MANUFACTURER", vehicleManufacturer, "\t\t\t"));
		strBuf.append(element("VEHICLE_MODEL", vehicleModel, "\t\t\t"));
		strBuf.append("\t\t</VEHICLE>\n");
		strBuf.append("\t\t<WORKSHOP>\n");
		strBuf.append(element("WORKSHOP_NAME", workshopName, "\t\t\t"));
		strBuf.append(element("WORKSHOP_ADDRESS", workshopAddress, "\t\t\t"));
		strBuf.append(element("WORKSHOP_APPROVAL", workshopApproval, "\t\t\t"));
		strBuf.append(element("WORKSHOP_CARDNUMBER", workshopCardNumber, "\t\t\t"));
		strBuf.append(element("WORKSHOP_TECHNICIAN_NAME", workshopTechnicianName, "\t\t\t"));
		strBuf.append(element("WORKSHOP_CERTIFICATE_NUMBER", workshopCertificateNumber, "\t\t\t"));
		strBuf.append("\t\t</WORKSHOP>\n");
		strBuf.append("\t\t<REC_DOWNLOAD>\n");
		if (recDownloadDateSupplied != null) {
			strBuf.append(element("REC_DOWNLOAD_DATE_SUPPLIED", recDownloadDateSupplied, "\t\t\t"));
		}
		if (recDownloadDateOriginal != null) {
			strBuf.append(element("REC_DOWNLOAD_DATE_ORIGINAL", recDownloadDateOriginal, "\t\t\t"));
		}
		strBuf.append(element("REC_DOWNLOAD_DISPLAY", recDownloadDisplay, "\t\t\t"));
		strBuf.append(element("REC_DOWNLOAD_PRINT", recDownloadPrint, "\t\t\t"));
		strBuf.append(element("REC_DOWNLOAD_ANY", recDownloadAny, "\t\t\t"));
		strBuf.append(element("REC_DOWNLOAD_ALL", recDownloadAll, "\t\t\t"));
		strBuf.append(element("REC_DOWNLOAD_REASON", recDownloadReason, "\t\t\t"));
		strBuf.append("\t\t</REC_DOWNLOAD>\n");
		strBuf.append("\t\t<VEHICLE_UNIT>\n");
		strBuf.append(element("VEHICLE_UNIT_MANUFACTURER", vehicleUnitManufacturer, "\t\t\t"));
		strBuf.append(element("VEHICLE_UNIT_MODEL", vehicleUnitModel, "\t\t\t"));
		strBuf.append(element("VEHICLE_UNIT_LOCATION_CAB", vehicleUnitLocationCab, "\t\t\t"));
		strBuf.append(element("VEHICLE_UNIT_DATE_MANUFACTURING", vehicleUnitDateManufacturing, "\t\t\t"));
		strBuf.append(element("VEHICLE_UNIT_APPROVAL_MARK", vehicleUnitApprovalMark, "\t\t\t"));
		strBuf.append(element("VEHICLE_UNIT_VISIBILITY_PLAQUE", vehicleUnitVisibilityPlaque, "\t\t\t"));
		strBuf.append(element("VEHICLE_UNIT_SERIAL_NUMBER", vehicleUnitSerialNumber, "\t\t\t"));
		strBuf.append("\t\t</VEHICLE_UNIT>\n");
		strBuf.append("\t</DOWNLOAD_CERT>\n");
		return strBuf.toString();
	}
}
