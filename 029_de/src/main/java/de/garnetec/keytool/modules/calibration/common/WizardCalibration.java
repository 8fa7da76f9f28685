/*
 * Presents a five-page wizard dialog in which one calibration record is edited pane by pane. The
 * constructor builds one detail pane per step, wraps each in a wizard page, appends the pages in
 * display order and then copies the record's values into every pane through loadPane. savePane
 * does the reverse for one step: it writes the pane's values into the record and hands the pane's
 * collected suggestion lists to the shared AutoCompletions object. Finish and cancel both call
 * saveAllPanes before hiding the dialog and differ only in the dialog result they set, which the
 * caller reads along with getCalibrationData.
 */
package de.garnetec.keytool.modules.calibration.common;

import com.jidesoft.dialog.ButtonResources;
import com.jidesoft.dialog.PageList;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialog;
import com.jidesoft.wizard.WizardStyle;

import de.garnetec.keytool.modules.calibration.panes.customer.DetailPaneCustomer;
import de.garnetec.keytool.modules.calibration.panes.devicecalibration.DetailPaneDeviceCalibration;
import de.garnetec.keytool.modules.calibration.panes.manipulation.DetailPaneManipulation;
import de.garnetec.keytool.modules.calibration.panes.tyre.DetailPaneTyre;
import de.garnetec.keytool.modules.calibration.panes.workshop.DetailPaneWorkshop;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wizard dialog whose state is the working record in calibrationData, the AutoCompletions
 * reference passed in, and five detail panes that are created once and reused whenever pages are
 * shown.
 */
public class WizardCalibration extends WizardDialog {

	private static final long serialVersionUID = 6113674261292230059L;

	// User-defined Constants
	private static final int STEP_CUSTOMER = 0;
	/**
	 * Step indices pick a pane in loadPane and savePane and are handed to each page's listener,
	 * but they are not page positions. For example, STEP_WORKSHOP is 4, yet the workshop page is
	 * appended first, at position 0 of pageList.
	 */
	private static final int STEP_DEVICE_CALIBRATION = 1;
	private static final int STEP_TYRE = 2;
	private static final int STEP_MANIPULATION = 3;
	private static final int STEP_WORKSHOP = 4;

	// pages of the wizard
	private PageList pageList = new PageList();

	/**
	 * Holds the object returned by clone() in the constructor, not the caller's instance, so every
	 * savePane write lands here and is read back through getCalibrationData.
	 */
	CalibrationData calibrationData;
	/**
	 * Same reference the caller passed in, so the setters called from savePane change the caller's
	 * AutoCompletions object directly.
	 */
	AutoCompletions autoCompletions;
	
	// Subpanes of the Wizard
	DetailPaneWorkshop workshopPane;
	DetailPaneDeviceCalibration deviceCalibrationPane;
	DetailPaneCustomer customerPane;
	DetailPaneTyre tyrePane;
	DetailPaneManipulation manipulationPane;
	
	
	/**
	 * The pane fields must be assigned before the page factories run, because each page's
	 * createWizardContent reads them. Loading values comes last, so all five panes exist when
	 * loadPane is called.
	 */
	public WizardCalibration(CalibrationData calibrationData, AutoCompletions autoCompletion) {
		super();
	
		this.calibrationData = (CalibrationData) calibrationData.clone();
		this.autoCompletions = autoCompletion;
		// The analog flag is read from the argument, not the clone, and passed to every pane
		// constructor. Nothing here rebuilds the panes if the flag later changes in
		// calibrationData.
		boolean isAnalog = calibrationData.isAnalog();
		
		// The customer pane gets five suggestion lists from AutoCompletions, the workshop and
		// manipulation panes one each, and the tyre and device calibration panes none.
		customerPane = new DetailPaneCustomer(autoCompletion.getPostalCodes(), autoCompletion.getCities(), autoCompletion.getNames(), autoCompletion.getVehicleTypes(), autoCompletion.getTachoTypes(),isAnalog);
		tyrePane = new DetailPaneTyre(isAnalog);
		manipulationPane = new DetailPaneManipulation(autoCompletion.getRemarks(), isAnalog);
		workshopPane = new DetailPaneWorkshop(autoCompletion.getTechAuthNos(), isAnalog);	
		deviceCalibrationPane = new DetailPaneDeviceCalibration(isAnalog);	

		// Static style setting, applied before any of the pages below is constructed.
		WizardStyle.setStyle(2);
		
		AbstractWizardPage pageWorkshop = createWorkshopPage();
		AbstractWizardPage pageCustomer = createCustomerPage();
		AbstractWizardPage pageDeviceCalibration = createDeviceCalibrationPage();
		AbstractWizardPage pageTyreParameter = createTyrePage();
		AbstractWizardPage pageManipulation = createManipulationPage();
				
		
		// attach a page listener that knows the step index of its page
		pageWorkshop.addPageListener(new MyPageListener(this, STEP_WORKSHOP));
		// Each page gets its own listener instance, bound to this dialog and to the page's step
		// index rather than to its position in pageList.
		pageCustomer.addPageListener(new MyPageListener(this, STEP_CUSTOMER));
		pageDeviceCalibration.addPageListener(new MyPageListener(this, STEP_DEVICE_CALIBRATION));
		pageTyreParameter.addPageListener(new MyPageListener(this, STEP_TYRE));
		pageManipulation.addPageListener(new MyPageListener(this, STEP_MANIPULATION));

		
		// Append order is the order the user walks through: workshop, customer, device
		// calibration, tyre, manipulation. The BACK and NEXT codes in createWorkshopPage and
		// createManipulationPage match workshop being first and manipulation last.
		pageList.append(pageWorkshop);
		pageList.append(pageCustomer);		
		pageList.append(pageDeviceCalibration);		
		pageList.append(pageTyreParameter);		
		pageList.append(pageManipulation);		
		
		// The page list is installed only after all five pages are appended.
		setPageList(pageList);
		
		// set Action on "finish" and on "cancel"
		setFinishAction(new AbstractAction(ButtonResources.getResourceBundle(Locale.getDefault()).getString("Button.finish")) {
			// Saving before hiding means the record already holds the edited values by the time
			// the dialog is no longer visible.
			public void actionPerformed(ActionEvent e) {
				// store the values of all panes
				saveAllPanes();
				
				setDialogResult(RESULT_AFFIRMED);
				setVisible(false);
			}
		});

		// The cancel label comes from the look-and-feel defaults, while the finish label comes
		// from the JIDE button resource bundle for the default locale.
		setCancelAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
			public void actionPerformed(ActionEvent e) {
				// store the values of all panes
				saveAllPanes();
				
				// The cancel path also runs saveAllPanes, so calibrationData and autoCompletions
				// carry the edits after a cancel too. Only RESULT_CANCELLED versus RESULT_AFFIRMED
				// tells the two outcomes apart.
				setDialogResult(RESULT_CANCELLED);
				setVisible(false);
			}
		});
		
		addWindowListener(new MyWindowListener(this));

		// fill all panes from calibrationData
		loadPane(STEP_CUSTOMER);
		loadPane(STEP_DEVICE_CALIBRATION);
		loadPane(STEP_TYRE);
		loadPane(STEP_MANIPULATION);
		loadPane(STEP_WORKSHOP);
	}

	/**
	 * Creates the workshop page with DetailPaneWorkshop as body.
	 * @return The WizardPage instance
	 */
	private AbstractWizardPage createWorkshopPage() {
		// Banner title and message are looked up by key in TranslationCalibration. The other four
		// page factories follow the same pattern with their own keys.
		String msg = TranslationCalibration.getString("MOD_CAL_DLG_WORKSHOP_BANNER_MSG");
		String title = TranslationCalibration.getString("MOD_CAL_DLG_WORKSHOP_BANNER_TITLE");
		AbstractWizardPage retVal = new AbstractWizardPage(title, msg) {
			// The detail pane sits in row 0 and stretches only horizontally. The empty panel in
			// row 1, with weights 1 and fill BOTH, takes up the leftover space so the form stays
			// at the top.
			public JComponent createWizardContent() {
				JPanel contentPane = new JPanel();
				contentPane.setLayout(new GridBagLayout());
				// Unlike the other four pages, this row also gets weights 1, 1, so extra height is
				// split between this row and the filler row instead of going entirely to the
				// filler. With HORIZONTAL fill and a NORTHWEST anchor, the pane itself still sits
				// at the top of its cell.
				contentPane.add(workshopPane, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				contentPane.add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				return contentPane;
			}

			public void setupWizardButtons() {
				// first page: no way back
				fireButtonEvent(3302, "BACK");
				// NEXT and FINISH receive the same code 3301 that the middle pages send for all
				// three buttons; only BACK differs here.
				fireButtonEvent(3301, "NEXT");
				fireButtonEvent(3301, "FINISH");
			}
		};
		return retVal;
	}

	/**
	 * Creates the manipulation page with DetailPaneManipulation as body.
	 * @return The WizardPage instance
	 */
	private AbstractWizardPage createManipulationPage() {
		String msg = TranslationCalibration.getString("MOD_CAL_DLG_MANIPULATION_BANNER_MSG");
		String title = TranslationCalibration.getString("MOD_CAL_DLG_MANIPULATION_BANNER_TITLE");
		AbstractWizardPage retVal = new AbstractWizardPage(title, msg) {
			public JComponent createWizardContent() {
				JPanel contentPane = new JPanel();
				contentPane.setLayout(new GridBagLayout());
				// Weights 0, 0 leave all spare height to the filler row below. The tyre, device
				// calibration and customer pages use this same layout.
				contentPane.add(manipulationPane, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				contentPane.add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				return contentPane;
			}

			// BACK and FINISH get 3301 as on the middle pages; only NEXT gets 3302 here, mirroring
			// the workshop page, where BACK is the one that gets it.
			public void setupWizardButtons() {
				// last page: no next page
				fireButtonEvent(3301, "BACK");
				fireButtonEvent(3302, "NEXT");
				fireButtonEvent(3301, "FINISH");
			}
		};
		return retVal;
	}
	
	/**
	 * Creates the tyre page with DetailPaneTyre as body.
	 * @return The WizardPage instance
	 */
	private AbstractWizardPage createTyrePage() {
		String msg = TranslationCalibration.getString("MOD_CAL_DLG_TYRE_BANNER_MSG");
		String title = TranslationCalibration.getString("MOD_CAL_DLG_TYRE_BANNER_TITLE");
		AbstractWizardPage retVal = new AbstractWizardPage(title, msg) {
			public JComponent createWizardContent() {
				JPanel contentPane = new JPanel();
				contentPane.setLayout(new GridBagLayout());
				contentPane.add(tyrePane, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				contentPane.add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				return contentPane;
			}

			// The three middle pages (device calibration, tyre, customer) send 3301 for each of
			// BACK, NEXT and FINISH.
			public void setupWizardButtons() {
				fireButtonEvent(3301, "BACK");
				fireButtonEvent(3301, "NEXT");
				fireButtonEvent(3301, "FINISH");
			}
		};
		return retVal;
	}	
	
	/**
	 * Creates the device calibration page with DetailPaneDeviceCalibration as body.
	 * @return The WizardPage instance
	 */
	private AbstractWizardPage createDeviceCalibrationPage() {
		String msg = TranslationCalibration.getString("MOD_CAL_DLG_DEV_CALIBRATION_BANNER_MSG");
		String title = TranslationCalibration.getString("MOD_CAL_DLG_DEV_CALIBRATION_BANNER_TITLE");
		AbstractWizardPage retVal = new AbstractWizardPage(title, msg) {
			public JComponent createWizardContent() {
				JPanel contentPane = new JPanel();
				contentPane.setLayout(new GridBagLayout());
				contentPane.add(deviceCalibrationPane, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				contentPane.add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				return contentPane;
			}

			public void setupWizardButtons() {
				fireButtonEvent(3301, "BACK");
				fireButtonEvent(3301, "NEXT");
				fireButtonEvent(3301, "FINISH");
			}
		};
		return retVal;
	}	
	
	/**
	 * Creates the customer page with DetailPaneCustomer as body.
	 * @return The WizardPage instance
	 */
	private AbstractWizardPage createCustomerPage() {
		String msg = TranslationCalibration.getString("MOD_CAL_DLG_CUSTOMER_BANNER_MSG");
		String title = TranslationCalibration.getString("MOD_CAL_DLG_CUSTOMER_BANNER_TITLE");
		AbstractWizardPage retVal = new AbstractWizardPage(title, msg) {
			public JComponent createWizardContent() {
				JPanel contentPane = new JPanel();
				contentPane.setLayout(new GridBagLayout());
				contentPane.add(customerPane, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				contentPane.add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				return contentPane;
			}

			public void setupWizardButtons() {	
				fireButtonEvent(3301, "BACK");
				fireButtonEvent(3301, "NEXT");
				fireButtonEvent(3301, "FINISH");
			}
		};
		return retVal;
	}	
	

	/**
	 * Stores the values of all subpanes in calibrationData and autoCompletions
	 */
	public void saveAllPanes() {
		// Saves every step in the same order the constructor loads them. savePane can also be
		// called alone for one step; for example, savePane(STEP_TYRE) reads only tyrePane.
		savePane(STEP_CUSTOMER);
		savePane(STEP_DEVICE_CALIBRATION);
		savePane(STEP_TYRE);
		savePane(STEP_MANIPULATION);
		savePane(STEP_WORKSHOP);
	}
	
	/**
	 * Stores the values of one subpane in calibrationData and autoCompletions
	 */
	public void savePane(int idxStepPane) {

		// An index outside 0 to 4 matches no case, so the call returns without changing anything.
		switch(idxStepPane) {

		case STEP_WORKSHOP:

			calibrationData.setSealNumber(workshopPane.getSeal()); 
			calibrationData.setWorkshopName(workshopPane.getWorkshopName());
			calibrationData.setWorkshopAddress(workshopPane.getAddress());
			// Technician name and licence are stored as the card holder's first name and surname.
			// loadPane reads them back from the same two fields, so the values round-trip between
			// pane and record.
			calibrationData.setCardHolderFirstName(workshopPane.getTechnicianName());
			calibrationData.setCardHolderSurName(workshopPane.getTechnicianLicense());
			calibrationData.setCardNumber(workshopPane.getCardNumber());
			calibrationData.setWorkshopPhone(workshopPane.getPhone());
			calibrationData.setWorkshopFax(workshopPane.getFax());
			calibrationData.setWorkshopApproval(workshopPane.getApproval());
			calibrationData.setTechnicianAuthorisationNo(workshopPane.getTechAuthNo());

			//add values to auto-complete combo boxes
			autoCompletions.setTechAuthNos(workshopPane.collectTechAuthNos());
			break;

		case STEP_CUSTOMER:

			// Copies twenty-one customer, vehicle, tacho and sensor values one by one, then
			// replaces five suggestion lists in AutoCompletions.
			calibrationData.setCustomerName(customerPane.getName());
			calibrationData.setCustomerAddress(customerPane.getAddress());
			calibrationData.setOdometerAfter(customerPane.getOdometerAfter());
			calibrationData.setCustomerCity(customerPane.getCity());
			calibrationData.setCustomerPostalCode(customerPane.getZip());
			calibrationData.setSpeedRange(customerPane.getSpeedRange());
			calibrationData.setTachoNumber(customerPane.getAppNumber());	
			calibrationData.setTachoType(customerPane.getTachoType());
			calibrationData.setVehicleManufacturer(customerPane.getVehicleManufacturer());
			calibrationData.setVehicleType(customerPane.getVehicleType());
			calibrationData.setVin(customerPane.getVin());
			calibrationData.setVrn(customerPane.getVrn());
			calibrationData.setSensorSerial(customerPane.getSensorSerial());
			calibrationData.setSensorManufacturer(customerPane.getManufacturer());
			calibrationData.setSensorManufacturingDate(customerPane.getDate());
			calibrationData.setOdometer(customerPane.getOdometer());
			calibrationData.setBrand(customerPane.getBrand());
			calibrationData.setTachoManufacturingDate(customerPane.getTachoManufacturingDate());
			calibrationData.setPhone(customerPane.getPhone());
			calibrationData.setFax(customerPane.getFax());
			calibrationData.setVat(customerPane.getVat());

			//add values to auto-complete combo boxes
			autoCompletions.setAddresses(customerPane.getVehicleManufacturers());
			// These setters act on the caller's AutoCompletions, so the lists gathered by the
			// customer pane stay with the caller after this dialog is hidden.
			autoCompletions.setVehicleTypes(customerPane.getVehicleTypes());
			autoCompletions.setCities(customerPane.getCities());
			autoCompletions.setPostalCodes(customerPane.getZipCodes());
			autoCompletions.setTachoTypes(customerPane.getTachoTypes());

			break; //STEP_CUSTOMER

		case STEP_DEVICE_CALIBRATION:
			
			// Only the clock deviation, the odometer check and the three device values are
			// transferred for this step.
			calibrationData.setClockDeviation(deviceCalibrationPane.getClockDeviation());
			calibrationData.setOdometerChecking(deviceCalibrationPane.getOdometerChecking());
			
			calibrationData.setDeviceValue1(deviceCalibrationPane.getDeviceValue1());
			calibrationData.setDeviceValue2(deviceCalibrationPane.getDeviceValue2());
			calibrationData.setDeviceValue3(deviceCalibrationPane.getDeviceValue3());
			break;

		case STEP_TYRE:
			calibrationData.setTyreValue4(tyrePane.getTyreValue4());
			calibrationData.setTyreValue3(tyrePane.getTyreValue3());
			calibrationData.setTyrePressure(tyrePane.getTyrePressure());
			calibrationData.setTyreSize(tyrePane.getTyreSize());
			// Tyre values 1 and 2 are written in one call as a pair, while values 3 and 4 have
			// separate setters. loadPane mirrors this with setTyreValues on the pane.
			calibrationData.setTyreValues(tyrePane.getTyreValue1(), tyrePane.getTyreValue2());
			calibrationData.setCalibrationReason(tyrePane.getCalibrationReason());
			break;			

		case STEP_MANIPULATION:
			// The four check-box flags are copied one to one, followed by the remarks text, report
			// number and next calibration date. The preset remark list then goes to
			// AutoCompletions.
			calibrationData.setBatteryExchanged(manipulationPane.isBatteryExchanged());
			calibrationData.setCardSlotsCleaned(manipulationPane.isCardSlotCleaned());
			calibrationData.setDeviceManipulationFree(manipulationPane.isNoManipulation());
			calibrationData.setManipulationDetected(manipulationPane.isManipulationDetected());
			calibrationData.setRemarks(manipulationPane.getRemarks());
			calibrationData.setReportSerialNo(manipulationPane.getReportNumber());
			calibrationData.setNextCalDate(manipulationPane.getNextCalDate());

			//add values to auto-complete combo boxes
			autoCompletions.setRemarks(manipulationPane.getPreSetRemarks());
			break;			
		} //switch		
	}	
	
	/**
	 * Initializes subpane with values from calibrationData
	 */
	public void loadPane(int idxStepPane) {

		// Follows the same index rule as savePane: each case pushes record values into one pane,
		// and an unknown index is ignored. The constructor calls it once for all five steps after
		// every pane exists.
		switch(idxStepPane) {

		case STEP_WORKSHOP:
			
			workshopPane.setSeal(calibrationData.getSealNumber());
			workshopPane.setWorkshopName(calibrationData.getWorkshopName());
			workshopPane.setAddress(calibrationData.getWorkshopAddress());
			workshopPane.setTechnicianName(calibrationData.getCardHolderFirstName());
			workshopPane.setTechnicianLicense(calibrationData.getCardHolderSurName());
			workshopPane.setCardNumber(calibrationData.getCardNumber());
			workshopPane.setPhone(calibrationData.getWorkshopPhone());
			workshopPane.setFax(calibrationData.getWorkshopFax());
			workshopPane.setApproval(calibrationData.getWorkshopApproval());
			workshopPane.setTechAuthNo(calibrationData.getTechnicianAuthorisationNo());
			break;

		case STEP_CUSTOMER:
			customerPane.setName(calibrationData.getCustomerName());
			customerPane.setAddress(calibrationData.getCustomerAddress());
			customerPane.setOdometerAfter(calibrationData.getOdometerAfter());
			customerPane.setCity(calibrationData.getCustomerCity());
			customerPane.setZip(calibrationData.getCustomerPostalCode());
			customerPane.setSpeedRange(calibrationData.getSpeedRange());
			customerPane.setAppNumber(calibrationData.getTachoNumber());
			customerPane.setTachoType(calibrationData.getTachoType());
			customerPane.setVehicleManufacturer(calibrationData.getVehicleManufacturer());
			customerPane.setVehicleType(calibrationData.getVehicleType());		
			customerPane.setVin(calibrationData.getVin());
			customerPane.setVrn(calibrationData.getVrn());
			customerPane.setSensorSerial(calibrationData.getSensorSerial());
			customerPane.setManufacturer(calibrationData.getSensorManufacturer());
			customerPane.setDate(calibrationData.getSensorManufacturingDate());
			customerPane.setOdometer(calibrationData.getOdometer());
			customerPane.setBrand(calibrationData.getBrand());
			customerPane.setTachoManufacturingDate(calibrationData.getTachoManufacturingDate());
			customerPane.setPhone(calibrationData.getPhone());
			customerPane.setFax(calibrationData.getFax());
			customerPane.setVat(calibrationData.getVat());
			break;

		case STEP_DEVICE_CALIBRATION:
			
			deviceCalibrationPane.setClockDeviation(calibrationData.getClockDeviation());
			deviceCalibrationPane.setOdometerChecking(calibrationData.getOdometerChecking());
			
			deviceCalibrationPane.setDeviceValue1(calibrationData.getDeviceValue1());
			deviceCalibrationPane.setDeviceValue2(calibrationData.getDeviceValue2());
			deviceCalibrationPane.setDeviceValue3(calibrationData.getDeviceValue3());
			break;

		case STEP_TYRE:
			tyrePane.setTyreValue4(calibrationData.getTyreValue4());
			tyrePane.setTyreValue3(calibrationData.getTyreValue3());
			tyrePane.setTyrePressure(calibrationData.getTyrePressure());
			tyrePane.setTyreSize(calibrationData.getTyreSize());
			tyrePane.setTyreValues(calibrationData.getTyreValue1(), calibrationData.getTyreValue2());
			tyrePane.setTyreNote(calibrationData.getTyreNote());
			break;			

		case STEP_MANIPULATION:

			manipulationPane.setBatteryExchanged(calibrationData.isBatteryExchanged());
			manipulationPane.setCardSlotCleaned(calibrationData.isCardSlotsCleaned());
			manipulationPane.setNoManipulation(calibrationData.isDeviceManipulationFree());
			manipulationPane.setManipulationDetected(calibrationData.isManipulationDetected());
			manipulationPane.setRemarks(calibrationData.getRemarks());
			manipulationPane.setReportNumber(calibrationData.getReportSerialNo());
			manipulationPane.setNextCalDate(calibrationData.getNextCalDate());
			break;			
		} //switch	
	}

	/**
	 * Returns the working copy made in the constructor. It is filled by saveAllPanes on finish or
	 * cancel; before either, it holds the values loaded at construction unless savePane has run
	 * since.
	 */
	public CalibrationData getCalibrationData() {
		return calibrationData;
	}

	/**
	 * Returns the caller's own AutoCompletions reference, which savePane updates in place.
	 */
	public AutoCompletions getAutoCompletions() {
		return autoCompletions;
	}
	
}
