package de.garnetec.keytool.modules.calibration;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.DownloadCertData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ModelCustomerVehicle;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ModelRecordOfDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ModelVehicleUnit;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ModelWorkshop;
import de.garnetec.keytool.modules.calibration.common.AutoCompletions;
import de.garnetec.keytool.modules.calibration.downloadcert.panes.company.CollapsiblePaneCustomerVehicle;
import de.garnetec.keytool.modules.calibration.downloadcert.panes.download.CollapsiblePaneRecordOfDownload;
import de.garnetec.keytool.modules.calibration.downloadcert.panes.vu.CollapsiblePaneVehicleUnit;
import de.garnetec.keytool.modules.calibration.downloadcert.panes.workshop.CollapsiblePaneWorkshop;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The download certificate of a download in parts: customer and vehicle, vehicle unit, workshop
 * and record of download, each in a collapsible pane that opens its dialog on a click. A change
 * made there is put into the certificate and stored at once through the module.
 */
public class DownloadPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	Calibration calibration;

	AutoCompletions autoCompletions;

	DownloadCertData certData;

	CollapsiblePaneCustomerVehicle customerVehiclePane;

	CollapsiblePaneVehicleUnit vehicleUnitPane;

	CollapsiblePaneWorkshop workshopPane;

	CollapsiblePaneRecordOfDownload recordPane;

	public DownloadPanel(JFrame parent, Calibration calibration, AutoCompletions autoCompletions,
			DownloadCertData certData) {
		this.calibration = calibration;
		this.autoCompletions = autoCompletions;
		this.certData = certData;
		IconHandling iconHandling = IconHandling.getInstance();
		String iconUrl = iconHandling.getCalibration(3, false);
		ImageIcon icon = iconHandling.getIcon(iconUrl);
		if (icon == null) {
			icon = new ImageIcon();
		}
		customerVehiclePane = new CollapsiblePaneCustomerVehicle(parent, iconUrl, icon, this,
				autoCompletions.getAddresses(), autoCompletions.getNames(), autoCompletions.getVehicleTypes());
		vehicleUnitPane = new CollapsiblePaneVehicleUnit(parent, iconUrl, icon, this, autoCompletions.getTachoTypes());
		workshopPane = new CollapsiblePaneWorkshop(parent, iconUrl, icon, this);
		recordPane = new CollapsiblePaneRecordOfDownload(parent, iconUrl, icon, this, autoCompletions.getReasons());
		setLayout(new GridBagLayout());
		setBackground(Color.white);
		Insets insets = new Insets(2, 4, 2, 4);
		JPanel[] panes = {customerVehiclePane, vehicleUnitPane, workshopPane, recordPane};
		for (int i = 0; i < panes.length; i++) {
			add(panes[i], new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, insets, 0, 0));
		}
		add(new JPanel(), new GridBagConstraints(0, panes.length, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, insets, 0, 0));
		loadModels();
	}

	/** Fills the panes from the certificate. */
	private void loadModels() {
		ModelCustomerVehicle customer = new ModelCustomerVehicle();
		customer.setCompanyName(certData.getCompanyName());
		customer.setAddress(certData.getCustomerAddress());
		customer.setCompCardDetails(certData.getCompCardDetails());
		customer.setVin(certData.getVin());
		customer.setVrn(certData.getVrn());
		customer.setVehicleManufacturer(certData.getVehicleManufacturer());
		customer.setVehicleType(certData.getVehicleType());
		customerVehiclePane.setModel(customer);
		ModelVehicleUnit vehicleUnit = new ModelVehicleUnit();
		vehicleUnit.setBrand(certData.getVuBrand());
		vehicleUnit.setTachoType(certData.getTachoType());
		vehicleUnit.setApplicationNumber(certData.getVuApplicationNumber());
		vehicleUnit.setApprovalNo(certData.getVuApprovalNo());
		vehicleUnit.setLocation(certData.getVuLocation());
		vehicleUnit.setManufacturingDate(certData.getVuManufacturingDate());
		vehicleUnit.setPlaqueVisible(certData.isPlaqueVisible());
		vehicleUnitPane.setModel(vehicleUnit);
		ModelWorkshop workshop = new ModelWorkshop();
		workshop.setWorkshopName(certData.getWorkshopName());
		workshop.setAddress(certData.getWorkshopAddress());
		workshop.setApprovalNo(certData.getWorkshopApprovalNo());
		workshop.setCardNumber(certData.getCardNumber());
		workshop.setTechnicianName(certData.getTechnicianName());
		workshop.setCertificateNo(certData.getCertificateNo());
		workshopPane.setModel(workshop);
		ModelRecordOfDownload record = new ModelRecordOfDownload();
		record.setSupplyDate(certData.getSupplyDate());
		record.setDownloadDate(certData.getDownloadDate());
		record.setReasonText(certData.getReasonText());
		record.setAllDataDownloaded(certData.isAllDataDownloaded());
		record.setAnyDataDownloaded(certData.isAnyDataDownloaded());
		record.setDataSupplied(certData.isDataSupplied());
		record.setDisplayDataPossible(certData.isDisplayDataPossible());
		record.setPrintPossible(certData.isPrintPossible());
		recordPane.setRecordModel(record);
	}

	/** A pane took changed data: put all parts into the certificate and let the module store it. */
	public void notifyChanged() {
		ModelCustomerVehicle customer = customerVehiclePane.getModel();
		certData.setCompanyName(customer.getCompanyName());
		certData.setCustomerAddress(customer.getAddress());
		certData.setCompCardDetails(customer.getCompCardDetails());
		certData.setVin(customer.getVin());
		certData.setVrn(customer.getVrn());
		certData.setVehicleManufacturer(customer.getVehicleManufacturer());
		certData.setVehicleType(customer.getVehicleType());
		ModelVehicleUnit vehicleUnit = vehicleUnitPane.getModel();
		certData.setVuBrand(vehicleUnit.getBrand());
		certData.setTachoType(vehicleUnit.getTachoType());
		certData.setVuApplicationNumber(vehicleUnit.getApplicationNumber());
		certData.setVuApprovalNo(vehicleUnit.getApprovalNo());
		certData.setVuLocation(vehicleUnit.getLocation());
		certData.setVuManufacturingDate(vehicleUnit.getManufacturingDate());
		certData.setPlaqueVisible(vehicleUnit.isPlaqueVisible());
		ModelWorkshop workshop = workshopPane.getModel();
		certData.setWorkshopName(workshop.getWorkshopName());
		certData.setWorkshopAddress(workshop.getAddress());
		certData.setWorkshopApprovalNo(workshop.getApprovalNo());
		certData.setCardNumber(workshop.getCardNumber());
		certData.setTechnicianName(workshop.getTechnicianName());
		certData.setCertificateNo(workshop.getCertificateNo());
		ModelRecordOfDownload record = recordPane.getRecordModel();
		certData.setSupplyDate(record.getSupplyDate());
		certData.setDownloadDate(record.getDownloadDate());
		certData.setReasonText(record.getReasonText());
		certData.setAllDataDownloaded(record.isAllDataDownloaded());
		certData.setAnyDataDownloaded(record.isAnyDataDownloaded());
		certData.setDataSupplied(record.isDataSupplied());
		certData.setDisplayDataPossible(record.isDisplayDataPossible());
		certData.setPrintPossible(record.isPrintPossible());
		autoCompletions.setAddresses(customerVehiclePane.getAddresses());
		autoCompletions.setVehicleTypes(customerVehiclePane.getVehicleTypes());
		autoCompletions.setTachoTypes(vehicleUnitPane.getPreSetTachoTypes());
		autoCompletions.setReasons(recordPane.getPreSetReasons());
		calibration.informDataChanged(certData, autoCompletions);
	}
}
