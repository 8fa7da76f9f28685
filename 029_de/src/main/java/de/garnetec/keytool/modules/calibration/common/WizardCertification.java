/*
 * Edits a download certificate's data in a four-page JIDE wizard dialog. The constructor builds
 * one detail pane per step and wraps each in a wizard page. It registers a listener per page
 * carrying that page's step index, then fills every pane from the DownloadCertData through
 * loadStep. storeStep copies one pane's fields back into the same DownloadCertData and into a
 * string-keyed Hashtable of report values. Both the finish and cancel actions run saveAllPanes
 * before hiding the dialog. Callers then read the results through the getters, and the dialog
 * result tells finish apart from cancel.
 */
package de.garnetec.keytool.modules.calibration.common;

import com.jidesoft.dialog.ButtonResources;
import com.jidesoft.dialog.PageList;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialog;
import com.jidesoft.wizard.WizardStyle;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.DownloadCertData;
import de.garnetec.keytool.modules.calibration.downloadcert.panes.company.DetailPaneCustomerVehicle;
import de.garnetec.keytool.modules.calibration.downloadcert.panes.download.DetailPaneRecordOfDownload;
import de.garnetec.keytool.modules.calibration.downloadcert.panes.vu.DetailPaneVehicleUnit;
import de.garnetec.keytool.modules.calibration.downloadcert.panes.workshop.DetailPaneWorkshop;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Class to contain the DownloadCertData in one Wizard
 */
public class WizardCertification extends WizardDialog
{

    private static final long serialVersionUID = 529495526631319133L;

	/**
	 * Step indices 0 to 3 are used three ways: as the switch cases in storeStep and loadStep, as
	 * the index handed to each page listener, and, by the order of the append calls in the
	 * constructor, as the page order. Keep all three in step when adding or moving a page.
	 */
	private static final int CUSTOMER_VEHICLE_STEP = 0;

	private static final int VEHICLE_UNIT_STEP = 1;

	private static final int WORKSHOP_STEP = 2;

	private static final int RECORD_OF_DOWNLOAD_STEP = 3;

	private PageList pageList = new PageList();

	/**
	 * Holds the values that storeStep writes, keyed by fixed strings. Hashtable.put throws
	 * NullPointerException on a null value, so every pane getter feeding it must return a non-null
	 * value. Entries are only added or overwritten and never removed.
	 */
	private Hashtable reportValues = new Hashtable();
	
	/**
	 * Each pane is created once in the constructor and shared. The page content shows it, and
	 * loadStep and storeStep read and write its fields.
	 */
	DetailPaneCustomerVehicle customerVehiclePane;
	DetailPaneVehicleUnit vehicleUnitPane;
	DetailPaneWorkshop workshopPane;
	DetailPaneRecordOfDownload recordOfDownloadPane;
	
	AutoCompletions autoCompletions;
	
	// The data holding object
	DownloadCertData certificationData;
	
	/**
	 * 
	 * @param certification The certification-data
	 * @param autoCompletition The data for autocompletion purpose
	 */
	public WizardCertification(DownloadCertData certification,
	        AutoCompletions autoCompletition,
	        boolean isNonDownloadCert, boolean defaultSelected)
	{
		// The data holding object as member
		this.certificationData = certification;
		
		this.autoCompletions = autoCompletition;
		
		// The company-lock count becomes a boolean flag: a count of 1 passes false, and a count of
		// 2 or more passes true. The autocompletion lists come from the same AutoCompletions
		// object that getAutoCompletions later returns.
		customerVehiclePane = new DetailPaneCustomerVehicle(
				autoCompletition.getAddresses(),
		        autoCompletition.getNames(),
		        autoCompletition.getVehicleTypes(),
		        certification.getSelectedCompanyLocks() > 1,
		        isNonDownloadCert,
		        defaultSelected
		        );
		
		vehicleUnitPane = new DetailPaneVehicleUnit(
				autoCompletition.getTachoTypes()
				);
		
		workshopPane = new DetailPaneWorkshop();
		recordOfDownloadPane = new DetailPaneRecordOfDownload(
		        autoCompletition.getReasons(), isNonDownloadCert);
		
		// Called before any page is created, so the style is already set when the pages are built.
		WizardStyle.setStyle(2);

		AbstractWizardPage pageCustomerVehicle = createCustomerVehiclePage();
		AbstractWizardPage pageVehicleUnit = createVehicleUnitPage();
		AbstractWizardPage pageWorkshop = createWorkshopPage();
		AbstractWizardPage pageRecordOfDownload = createRecordOfDownloadPage();
				
		// Each listener receives this dialog and the step constant of its own page. These are the
		// same indices that storeStep and loadStep switch on.
		pageCustomerVehicle.addPageListener(new MyCertPageListener(this, CUSTOMER_VEHICLE_STEP));
		pageVehicleUnit.addPageListener(new MyCertPageListener(this, VEHICLE_UNIT_STEP));
		pageWorkshop.addPageListener(new MyCertPageListener(this, WORKSHOP_STEP));
		pageRecordOfDownload.addPageListener(new MyCertPageListener(this, RECORD_OF_DOWNLOAD_STEP));

		// Append order fixes the page sequence. It matches the step constants 0, 1, 2 and 3.
		pageList.append(pageCustomerVehicle);
		pageList.append(pageVehicleUnit);
		pageList.append(pageWorkshop);
		pageList.append(pageRecordOfDownload);

		setPageList(pageList);

		// The finish label is looked up in JIDE's button resource bundle for the default locale.
		// The panes are saved before the result is set and the dialog hidden, so certificationData
		// and reportValues are current once the dialog closes.
		setFinishAction(new AbstractAction(ButtonResources.getResourceBundle(Locale.getDefault()).getString("Button.finish"))
		{

            private static final long serialVersionUID = 1677912293468906282L;

            public void actionPerformed(ActionEvent e)
			{
				saveAllPanes();
				setDialogResult(RESULT_AFFIRMED);
				setVisible(false);
			}
		});
		// Cancel also runs saveAllPanes, so edits reach certificationData and reportValues here
		// too. Only the dialog result, RESULT_CANCELLED rather than RESULT_AFFIRMED, tells the two
		// exits apart.
		setCancelAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText"))
		{

            private static final long serialVersionUID = -1834648851892078746L;

            public void actionPerformed(ActionEvent e)
			{
				saveAllPanes();
				setDialogResult(RESULT_CANCELLED);
				setVisible(false);
			}

		});
		addWindowListener(new MyCertWindowListener(this));
		// Fills all four panes from certificationData once the pages and actions exist. Each call
		// touches only its own pane, so their order does not matter.
		loadStep(CUSTOMER_VEHICLE_STEP);
		loadStep(VEHICLE_UNIT_STEP);
		loadStep(WORKSHOP_STEP);
		loadStep(RECORD_OF_DOWNLOAD_STEP);
	}
	

	/**
	 * Builds the first page, with its title and banner text taken from translation keys. The page
	 * content places the shared customerVehiclePane and is built in createWizardContent.
	 */
	public AbstractWizardPage createCustomerVehiclePage()
	{
		String msg = TranslationCalibration.translate("MOD_DL_DLG_CUSTOMER_BANNER_MSG");
		String title = TranslationCalibration.translate("MOD_DL_CERT_COLPANEL_HEADER_CUSTOMER");
	    AbstractWizardPage retVal = new AbstractWizardPage(title, msg)
		{
            private static final long serialVersionUID = 7981461425275082172L;

            public void setupWizardButtons()
			{
				// This first page fires code 3302 for BACK, while the two middle pages fire 3301
				// for every button. NEXT and FINISH get 3301 here.
				fireButtonEvent(3302, "BACK");
				fireButtonEvent(3301, "NEXT");
				fireButtonEvent(3301, "FINISH");
			}

			public JComponent createWizardContent()
			{
				JPanel contentPane = new JPanel();
				contentPane.setLayout(new GridBagLayout());

				// Row 0 holds the pane, filled horizontally and anchored north-west, so it keeps
				// its preferred height at the top of its cell. Row 1 holds an empty panel filled
				// in both directions; with weighty 1.0 it takes part of the extra height. Each
				// call adds the same pane instance, and a Swing component has only one parent, so
				// a later add moves it into the new panel.
				contentPane.add(
				        customerVehiclePane,
				        new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d,
				                GridBagConstraints.NORTHWEST,
				                GridBagConstraints.HORIZONTAL,
				                new java.awt.Insets(0, 0, 0, 0), 0, 0));
				contentPane.add(
				        new JPanel(),
				        new GridBagConstraints(0, 1, 1, 1, 1.0d, 1.0d,
				                GridBagConstraints.NORTHWEST,
				                GridBagConstraints.BOTH,
				                new java.awt.Insets(0, 0, 0, 0), 0, 0));

				return contentPane;
			}

		};

		return retVal;
	}

	/**
	 * Same layout scheme as the customer page, wrapping vehicleUnitPane.
	 */
	public AbstractWizardPage createVehicleUnitPage()
	{
		String msg = TranslationCalibration.translate("MOD_DL_DLG_VEHICLE_UNIT_BANNER_MSG");
		String title = TranslationCalibration.translate("MOD_DL_CERT_COLPANEL_HEADER_VEHICLE_UNIT");
		AbstractWizardPage retVal = new AbstractWizardPage(title, msg)
		{

            private static final long serialVersionUID = 7834290823454834290L;

            // All three buttons fire 3301 on this page.
            public void setupWizardButtons()
			{
				fireButtonEvent(3301, "BACK");
				fireButtonEvent(3301, "NEXT");
				fireButtonEvent(3301, "FINISH");
			}

			public JComponent createWizardContent()
			{
				JPanel contentPane = new JPanel();
				contentPane.setLayout(new GridBagLayout());

				contentPane.add(
				        vehicleUnitPane,
				        new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d,
				                GridBagConstraints.NORTHWEST,
				                GridBagConstraints.HORIZONTAL,
				                new java.awt.Insets(0, 0, 0, 0), 0, 0));
				contentPane.add(
				        new JPanel(),
				        new GridBagConstraints(0, 1, 1, 1, 1.0d, 1.0d,
				                GridBagConstraints.NORTHWEST,
				                GridBagConstraints.BOTH,
				                new java.awt.Insets(0, 0, 0, 0), 0, 0));

				return contentPane;
			}

		};

		return retVal;
	}

	/**
	 * Same layout scheme, wrapping workshopPane. Its title key is read from the table without the
	 * CERT part that the other page titles use.
	 */
	public AbstractWizardPage createWorkshopPage()
	{
		String msg = TranslationCalibration.translate("MOD_DL_DLG_WORKSHOP_BANNER_MSG");
		String title = TranslationCalibration.translate("MOD_DL_COLPANEL_HEADER_WORKSHOP");
		AbstractWizardPage retval = new AbstractWizardPage(title, msg)
		{

            private static final long serialVersionUID = 5660459345925171410L;

            public void setupWizardButtons()
			{
				fireButtonEvent(3301, "BACK");
				fireButtonEvent(3301, "NEXT");
				fireButtonEvent(3301, "FINISH");
			}

			public JComponent createWizardContent()
			{
				JPanel contentPane = new JPanel();
				contentPane.setLayout(new GridBagLayout());
				contentPane.add(
				        workshopPane,
				        new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d,
				                GridBagConstraints.NORTHWEST,
				                GridBagConstraints.HORIZONTAL,
				                new java.awt.Insets(0, 0, 0, 0), 0, 0));
				contentPane.add(
				        new JPanel(),
				        new GridBagConstraints(0, 1, 1, 1, 1.0d, 1.0d,
				                GridBagConstraints.NORTHWEST,
				                GridBagConstraints.BOTH,
				                new java.awt.Insets(0, 0, 0, 0), 0, 0));
				return contentPane;
			}
		};
		return retval;
	}

	/**
	 * Last page, with the same layout scheme, wrapping recordOfDownloadPane.
	 */
	public AbstractWizardPage createRecordOfDownloadPage()
	{
		String msg = TranslationCalibration.translate("MOD_DL_DLG_DL_RECORD_BANNER_MSG");
		String title = TranslationCalibration.translate("MOD_DL_CERT_COLPANEL_HEADER_RECORD");

		AbstractWizardPage retval = new AbstractWizardPage(title, msg)
		{
            private static final long serialVersionUID = -1751428839181947193L;

            public void setupWizardButtons()
			{
				fireButtonEvent(3301, "BACK");
				// Differs from the middle pages by firing 3302 for NEXT, where BACK and FINISH
				// fire 3301.
				fireButtonEvent(3302, "NEXT");
				fireButtonEvent(3301, "FINISH");
			}

			public JComponent createWizardContent() {
			    JPanel contentPane = new JPanel();
				contentPane.setLayout(new GridBagLayout());
				contentPane.add(
				        recordOfDownloadPane,
				        new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d,
				                GridBagConstraints.NORTHWEST,
				                GridBagConstraints.HORIZONTAL,
				                new java.awt.Insets(0, 0, 0, 0), 0, 0));
				contentPane.add(
				        new JPanel(),
				        new GridBagConstraints(0, 1, 1, 1, 1.0d, 1.0d,
				                GridBagConstraints.NORTHWEST,
				                GridBagConstraints.BOTH,
				                new java.awt.Insets(0, 0, 0, 0), 0, 0));
				return contentPane;
			}
		};
		return retval;
	}


	/**
	 * Order matters here. The record-of-download case reads the certificate number back from
	 * certificationData, so WORKSHOP_STEP must be stored before RECORD_OF_DOWNLOAD_STEP for the
	 * report to show the value now in the workshop pane.
	 */
	public void saveAllPanes()
	{
		storeStep(CUSTOMER_VEHICLE_STEP);
		storeStep(VEHICLE_UNIT_STEP);
		storeStep(WORKSHOP_STEP);
		storeStep(RECORD_OF_DOWNLOAD_STEP);
	}
	
	/**
	 * Store the persistable data from the panes to <code>this.certificationData</code> and 
	 * the report-value table
	 * @param idxStepPane index of the wizard step to store
	 */
	public  void storeStep(int idxStepPane)
	{
		// An index outside 0 to 3 matches no case and changes nothing. In each case every getter
		// is called twice: once for the data object and once for the report table.
		switch (idxStepPane)
		{
		    case CUSTOMER_VEHICLE_STEP:
		    {
			    certificationData.setVin(customerVehiclePane.getVin());
			    certificationData.setVrn(customerVehiclePane.getVrn());
			    certificationData.setVehicleManufacturer(customerVehiclePane.getVehicleManufacturer());
			    certificationData.setVehicleType(customerVehiclePane.getVehicleType());
			    certificationData.setCompanyName(customerVehiclePane.getCompanyName());
			    certificationData.setCustomerAddress(customerVehiclePane.getAddress());
			    certificationData.setCompCardDetails(customerVehiclePane.getCompCardDetails());
			    // These report keys carry the same pane values as the setters above, under names
			    // that differ from the setter names. For example, getVehicleType goes to
			    // VEHICLE_MODEL.
			    reportValues.put("VIN", customerVehiclePane.getVin());
			    reportValues.put("VRN", customerVehiclePane.getVrn());
			    reportValues.put("VEHICLE_MANUFACTURER", customerVehiclePane.getVehicleManufacturer());
			    reportValues.put("VEHICLE_MODEL", customerVehiclePane.getVehicleType());
			    reportValues.put("CUSTOMER_NAME", customerVehiclePane.getCompanyName());
			    reportValues.put("CUSTOMER_ADDRESS", customerVehiclePane.getAddress());
			    reportValues.put("CUSTOMER_CARD_DETAILS", customerVehiclePane.getCompCardDetails());
			    break;
		    }
		    case VEHICLE_UNIT_STEP:
		    {
			    certificationData.setVuApprovalNo(vehicleUnitPane.getApprovalNo());
			    certificationData.setVuLocation(vehicleUnitPane.getInstallationLocation());
			    certificationData.setVuBrand(vehicleUnitPane.getBrand());
			    certificationData.setTachoType(vehicleUnitPane.getTachoType());
			    certificationData.setVuApplicationNumber(vehicleUnitPane.getApplicationNumber());
			    certificationData.setVuManufacturingDate(vehicleUnitPane.getManufacturingDate());
			    certificationData.setPlaqueVisible(vehicleUnitPane.isPlaqueVisible());
			    reportValues.put("VEHICLE_UNIT_MANUFACTURER", vehicleUnitPane.getBrand());
			    reportValues.put("VEHICLE_UNIT_MODEL", vehicleUnitPane.getTachoType());
			    reportValues.put("VEHICLE_UNIT_SERIAL_NUMBER", vehicleUnitPane.getApplicationNumber());
			    reportValues.put("VEHICLE_UNIT_LOCATION_CAB", vehicleUnitPane.getInstallationLocation());
			    reportValues.put("VEHICLE_UNIT_DATE_MANUFACTURING", vehicleUnitPane.getManufacturingDate());
			    reportValues.put("VEHICLE_UNIT_APPROVAL_MARK", vehicleUnitPane.getApprovalNo());
			    // The boolean becomes an upper-case word. For example, true gives "true" from
			    // toString and then "TRUE"; false gives "FALSE".
			    reportValues.put("VEHICLE_UNIT_VISIBILITY_PLAQUE", 
			            new Boolean(vehicleUnitPane.isPlaqueVisible()).toString().toUpperCase());
			    break;
		    }
		    case WORKSHOP_STEP:
		    {
			    certificationData.setCertificateNo(workshopPane.getCertificateNo());
			    certificationData.setCardNumber(workshopPane.getCardNumber());
			    certificationData.setTechnicianName(workshopPane.getTechnicianName());
			    certificationData.setWorkshopAddress(workshopPane.getAddress());
			    certificationData.setWorkshopApprovalNo(workshopPane.getApprovalNo());
			    certificationData.setWorkshopName(workshopPane.getWorkshopName());
			    reportValues.put("WORKSHOP_NAME", workshopPane.getWorkshopName());
			    reportValues.put("WORKSHOP_ADDRESS", workshopPane.getAddress());
			    reportValues.put("WORKSHOP_APPROVAL", workshopPane.getApprovalNo());
			    reportValues.put("WORKSHOP_CARDNUMBER", workshopPane.getCardNumber());
			    reportValues.put("WORKSHOP_TECHNICIAN_NAME", workshopPane.getTechnicianName());
			    break;
		    }
		    case RECORD_OF_DOWNLOAD_STEP:
		    {
		        certificationData.setSupplyDate(recordOfDownloadPane.getSupplyDate());
		        certificationData.setDownloadDate(recordOfDownloadPane.getDownloadDate());
		        certificationData.setReasonText(recordOfDownloadPane.getReasonText());
		        certificationData.setAllDataDownloaded(recordOfDownloadPane.isAllDataSelected());
		        certificationData.setAnyDataDownloaded(recordOfDownloadPane.isAnyDataSelected());
		        certificationData.setDataSupplied(recordOfDownloadPane.isDataSupplied());
		        certificationData.setDisplayDataPossible(recordOfDownloadPane.isDisplayDataPossible());
		        certificationData.setPrintPossible(recordOfDownloadPane.isPrintPossible());
		        // The flag is read into a local because it decides both the
		        // REC_DOWNLOAD_DATA_SUPPLIED value and whether the supply date is formatted.
		        boolean hasDataSupplied = recordOfDownloadPane.isDataSupplied();
		        reportValues.put("REC_DOWNLOAD_DATA_SUPPLIED", 
		                new Boolean(hasDataSupplied).toString().toUpperCase());
		        // When no data was supplied, this key is not written. A value left by an earlier
		        // storeStep call then stays in the table.
		        if (hasDataSupplied)
			        reportValues.put("REC_DOWNLOAD_DATE_SUPPLIED_STR", 
			                GlobalData.getInstance().getDateMedium(recordOfDownloadPane.getSupplyDateMillis())
			                );
		        // The download date is always formatted, via GlobalData's medium date format, from
		        // the pane's millisecond value rather than from the date object stored above.
		        reportValues.put("REC_DOWNLOAD_DATE_ORIGINAL_STR", 
		                GlobalData.getInstance().getDateMedium(recordOfDownloadPane.getDownloadDateMillis())
		                );
		        reportValues.put("REC_DOWNLOAD_REASON", recordOfDownloadPane.getReasonText());
		        reportValues.put("REC_DOWNLOAD_ALL", 
		                new Boolean(recordOfDownloadPane.isAllDataSelected()).toString().toUpperCase());
		        reportValues.put("REC_DOWNLOAD_ANY", 
		                new Boolean(recordOfDownloadPane.isAnyDataSelected()).toString().toUpperCase());
		        reportValues.put("REC_DOWNLOAD_DISPLAY", 
		                new Boolean(recordOfDownloadPane.isDisplayDataPossible()).toString().toUpperCase());
		        reportValues.put("REC_DOWNLOAD_PRINT", 
		                new Boolean(recordOfDownloadPane.isPrintPossible()).toString().toUpperCase());
		        // These three values come from certificationData, not from a pane. The certificate
		        // number reflects the last stored or loaded workshop value. Authority and headline
		        // are edited by no pane in this class, so they pass through as given.
		        reportValues.put("WORKSHOP_CERTIFICATE_NUMBER", certificationData.getCertificateNo());
			    reportValues.put("DOWNLOAD_AUTHORITY", certificationData.getDownloadAuthority());
			    reportValues.put("DOWNLOAD_HEADLINE", certificationData.getDownloadHeadline());
		        
			    break;
		    }
		} // switch
	}

	/**
	 * Mirrors storeStep in the other direction, from certificationData into the pane fields. It
	 * does not touch reportValues, and an unknown index does nothing.
	 */
	public  void loadStep(int idxStepPane)
	{
		switch (idxStepPane)
		{
		    case CUSTOMER_VEHICLE_STEP:
		    {
			    customerVehiclePane.setVin(certificationData.getVin());
			    customerVehiclePane.setVrn(certificationData.getVrn());
			    customerVehiclePane.setVehicleManufacturer(certificationData.getVehicleManufacturer());
			    customerVehiclePane.setVehicleType(certificationData.getVehicleType());
			    customerVehiclePane.setCompanyName(certificationData.getCompanyName());
			    customerVehiclePane.setAddress(certificationData.getCustomerAddress());
			    customerVehiclePane.setCompCardDetails(certificationData.getCompCardDetails());
			    break;
		    }
		    case VEHICLE_UNIT_STEP:
		    {
			    vehicleUnitPane.setApprovalNo(certificationData.getVuApprovalNo());
			    vehicleUnitPane.setLocation(certificationData.getVuLocation());
			    vehicleUnitPane.setBrand(certificationData.getVuBrand());
			    vehicleUnitPane.setTachoType(certificationData.getTachoType());
			    vehicleUnitPane.setApplicationNumber(certificationData.getVuApplicationNumber());
			    vehicleUnitPane.setManufacturingDate(certificationData.getVuManufacturingDate());
			    vehicleUnitPane.setPlaqueVisible(certificationData.isPlaqueVisible());
			    break;
		    }
		    case WORKSHOP_STEP:
		    {
			    workshopPane.setCertificateNo(certificationData.getCertificateNo());
			    workshopPane.setCardNumber(certificationData.getCardNumber());
			    workshopPane.setTechnicianName(certificationData.getTechnicianName());
			    workshopPane.setAddress(certificationData.getWorkshopAddress());
			    workshopPane.setApprovalNo(certificationData.getWorkshopApprovalNo());
			    workshopPane.setWorkshopName(certificationData.getWorkshopName());
			    break;
		    }
		    case RECORD_OF_DOWNLOAD_STEP:
		    {
		        // The millisecond getters that storeStep uses for the report have no matching
		        // setters here; only the date objects are pushed into the pane.
		        recordOfDownloadPane.setSupplyDate(certificationData.getSupplyDate());
		        recordOfDownloadPane.setDownloadDate(certificationData.getDownloadDate());
		        recordOfDownloadPane.setReasonText(certificationData.getReasonText());
		        recordOfDownloadPane.setAllDataDownloaded(certificationData.isAllDataDownloaded());
		        recordOfDownloadPane.setAnyDataDownloaded(certificationData.isAnyDataDownloaded());
		        recordOfDownloadPane.setDataSupplied(certificationData.isDataSupplied());
		        recordOfDownloadPane.setDisplayDataPossible(certificationData.isDisplayDataPossible());
		        recordOfDownloadPane.setPrintPossible(certificationData.isPrintPossible());
			    break;
		    }	    
		} // switch
		
	}

	/**
	 * Returns the same object passed to the constructor. After the dialog closes it holds the
	 * values from the last saveAllPanes run, whether the dialog was finished or cancelled.
	 */
	public DownloadCertData getCertificationData()
	{
		return certificationData;
	}

	public AutoCompletions getAutoCompletions()
	{
		return autoCompletions;
	}

	/**
	 * Returns the live table that storeStep writes into. Later store calls change what a caller
	 * already holds.
	 */
	public Hashtable getReportValues()
	{
		return reportValues;
	}
	
}
