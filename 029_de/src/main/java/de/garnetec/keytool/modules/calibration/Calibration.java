package de.garnetec.keytool.modules.calibration;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideSwingUtilities;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.ixsavio.tools.jasper.JasperTools;
import de.garnetec.devices.annex1bcommon.CalibrationRecordIf;
import de.garnetec.devices.chipcard.annex1b.common.CardFactory;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.overview.CompanyLock;
import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.garnetec.devices.digitaltachograph.download.FileDownload;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.contentgrouping.JPanelContentGrouping;
import de.garnetec.keytool.gui.eventhandler.KeyToolEvent;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventListener;
import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.helper.Equipment;
import de.garnetec.keytool.gui.helper.NodeWrapper;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.translation.Annex1bValueTranslation;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.DataChangedInformerIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadCertDataSource;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.DownloadCertData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;
import de.garnetec.keytool.modules.AbstractDefaultNavigationModule;
import de.garnetec.keytool.modules.ModulManagementIf;
import de.garnetec.keytool.modules.calibration.common.AutoCompletions;
import de.garnetec.keytool.modules.calibration.common.CalibrationData;
import de.garnetec.keytool.modules.calibration.common.JPanelConfig;
import de.garnetec.keytool.modules.calibration.common.WizardCalibration;
import de.garnetec.keytool.modules.calibration.common.WizardCertification;
import de.garnetec.keytool.modules.calibration.downloadcert.CompanyLockOverview;
import de.garnetec.keytool.modules.calibration.panes.caldata.CalibrationDataDataProvider;
import de.garnetec.keytool.modules.calibration.panes.caldata.JPanelCalibrationData;
import de.garnetec.keytool.modules.calibration.resources.CalibrationReports;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;
import de.garnetec.keytool.modules.tiscompact.CalendarContentGroupingData;
import de.garnetec.keytool.modules.renderer.UserObject;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelNoDataToDisplay;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRXmlDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Navigation module for calibration reports and download certificates.
 * 
 * @see WizardCalibration for the calibration wizard<br/>
 * @see CalibrationReports for the Report<br/>
 * @see CalibrationPanel for the Input of the values in Parts<br/>
 * @see AutoCompletions to enable autocompletion for some fields<br/>
 * @see CalibrationData to store the values of the report<br/>
 * 
 */
public class Calibration extends AbstractDefaultNavigationModule implements ModulManagementIf,
                                                                            DataChangedInformerIf,
                                                                            KeyToolEventListener {

	/** Name of AutoCompletion file */
	private static final String AUTOCOMPLETION_FILE	="autocompletion.cob";

	/** Name of analog file */
	private static final String ANALOG_CALIBRATION_FILE	= "AnalogCalibration.cob";

	/** Name of digital file */
	private static final String DIGITAL_CALIBRATION_FILE	= "DigitalCalibration.cob";

	public static final int LEVEL_0	= 0;
	public static final int LEVEL_1	= 1;
	public static final int LEVEL_2	= 2;
	public static final int LEVEL_3	= 3;
	public static final int LEVEL_4	= 4;
	public static final int LEVEL_5	= 5;
	public static final int LEVEL_6	= 6;
	public static final int LEVEL_7	= 7;

	private static final String CLASS_NAME	= Calibration.class.getName();
	private static final Logger LOGGER	= Logger.getLogger(CLASS_NAME);

	private static final String MODULE_VERSION_STRING	= "1.01.5";

	/**
	 * These values are handed to the controller together with each function button, so a changed
	 * value changes the command the controller receives.
	 */
	public static final String PRINT_CALIBRATION_CMD	= "PRINT_CALIBRATION";
	public static final String CONFIG_DOWNLOADKEY_CMD	= "CONFIG_DOWNLOADKEY";
	public static final String CREATE_CALIBRATION_CMD	= "CREATE_CALIBRATION";
	public static final String OPEN_REPORT_FOLDER_CMD	= "OPEN_REPORT_FOLDER";
	public static final String USE_WIZARD_CMD			= "USE_WIZZARD";
	public static final String PRINT_DL_CERT_CMD		= "PRINT_DL_CERT";
	public static final String CREATE_VEHICLE_CMD		= "CREATE_VEHICLE";

	/** The panel with the calibration data of the selected workshop card */
	JPanel					dataPanel						= new JPanel();

	/** The currently displayed Panel */
	JPanel					currentPanel					= new JPanel();

	/** The Function Buttons to display on right side of the Panel */
	JComponent[]			functionButtons;

	/**
	 * The controller is the action target of the function buttons and the tree listener registered
	 * in initTree; its pushSuppress and popSuppress calls bracket every bulk change to the tree in
	 * this class.
	 */
	private CalibrationCtrl			calibrationController			= new CalibrationCtrl(
																			this);

	/**
	 * Set only by showDataPanel. createCalibration reads the selected record and the workshop
	 * identification from it for a digital calibration, so a workshop card file must have been
	 * shown before.
	 */
	CalibrationDataDataProvider		calibrationDataDataProvider	= null;

	/**
	 * The Container which holds the content (top, middle) of the GUI. This
	 * Container is a GridBagLayout which has 2 rows.
	 */
	JPanel					contentPanel					= new JPanel();

	/** Download Data */
	private DownloadDataIf	downloadData;
	
	/** The Hashtable which holds the AutoCompletions */
	private Hashtable		autoCompletionCache				= new Hashtable();

	/** This Cache only holds ONE CalibrationData object (digital/analog) of each device */
	private Hashtable		calibrationCache				= new Hashtable();
	
	/** The Icons */
	IconHandling			iconHandling					= IconHandling.getInstance();

	/** The panel where we place the Content */
	JPanel					contentHolder;

	JScrollPane				navigationScrollPane;

	/** Only allow one Selection in Navigation Pane */
	DefaultTreeSelectionModel treeSelectionModel			= new DefaultTreeSelectionModel();

	StatusLoggerIf			statusLogger;

	// Contains information about Company Locks
	Object[][]				companyLockTable;
	/**
	 * Parallel to the rows of companyLockTable: entry i holds the full card number of row i, or
	 * "NO_COMPANY_LOCK" for the last row. Table columns are 0 name, 1 address, 2 report flag and 3
	 * export flag, the flags as Boolean.
	 */
	ArrayList				companyCardNumbers;

	
	/** The Download Cert Data for the DownloadCert BLock */
	private DownloadCertData downloadCertData;

	/** Flag if module is licensed */
	boolean licensed = true;
	
	/**
	 * Creates a new Calibration object.
	 * 
	 * @param translation : The translation instance 
	 * @param statusLogger : The Statuslogger for the Mainframe
	 * @param module : The module description of this class
	 * @param mainFrame : The MainFrame
	 * @param dispatcher : The KeyToolEventDispatcher
	 * @param license : The License Handling
	 */
	public Calibration( 
					    Translation translation,
					    StatusLoggerIf statusLogger,
					    Module module, 
					    JFrame mainFrame,
					    KeyToolEventDispatcherInterface dispatcher, 
					    LicenseIf license) {
		
		super(translation,
			  module,
			  mainFrame,
			  dispatcher,
			  license);
		
		// licensed decides whether the calibration buttons are created here and whether workshop
		// card downloads get tree nodes in newDriveAvailable and newFilesAvailable; the download
		// certificate functions do not depend on it.
		this.licensed = license.isLicenseAvailable(21, 1);

		this.statusLogger = statusLogger;

		// Init GUI
		initLayout();
		
		// Init Tree
		initTree();

		// Show the main Folder
		tree.setRootVisible(true);

		// Init HyperlinkButtons
		functionButtons = new JComponent[7];

		// Without a license slots 0 to 2 hold blank labels, so later setEnabled calls on them have
		// no visible effect. Slot 3 is a button in both cases, which treeItemSelected relies on
		// when it casts it to JButton.
		if (licensed) {
			
			functionButtons[0] = createHyperlinkButton(
															translation.getString("CALIBRATION_CREATE_CALIBRATION"),
															iconHandling.getCalibration(2,
																						false),
															this.calibrationController,
															CREATE_CALIBRATION_CMD);

			functionButtons[1] = createHyperlinkButton(
															translation.getString("CALIBRATION_PRINT"),
															iconHandling.getFunctionPrint(2,
																						false),
															this.calibrationController,
															PRINT_CALIBRATION_CMD);

			// Slots 2 and 4 only hold blank labels and are never enabled or disabled by this
			// class.
			functionButtons[2] = new JLabel(" ");
		} else {
			
			functionButtons[0] = new JLabel(" ");
			functionButtons[1] = new JLabel(" ");
			functionButtons[2] = new JLabel(" ");
		}

		functionButtons[3] = createHyperlinkButton(
				 
														translation.getString("PRINT_DL_CERT"),
														iconHandling.getFunctionPrint(2,
																					false),
														this.calibrationController,
														PRINT_DL_CERT_CMD);

		functionButtons[4] = new JLabel(" ");

		functionButtons[5] = createHyperlinkButton(
														 
														translation.getString("KEYTOOL_COMMON_CONFIGURATION"),
														iconHandling.getFunctionConfig(2,
																					false),
														this.calibrationController,
														CONFIG_DOWNLOADKEY_CMD);

		functionButtons[6] = createHyperlinkButton(
				  
														translation.getString("CALIBRATION_OPEN_REPORT_FOLDER"),
														iconHandling.getFunctionConfig(2,
																					false),
														this.calibrationController,
														OPEN_REPORT_FOLDER_CMD);

		// Initially disable the function buttons except the report folder
		functionButtons[0].setEnabled(false);
		// Slot meaning used by enableButtons: 0 create calibration, 1 print calibration, 3
		// download certificate, 5 configuration, 6 report folder.
		functionButtons[1].setEnabled(false);
		functionButtons[3].setEnabled(false);
		functionButtons[6].setEnabled(true); // Always enabled
		functionButtons[5].setEnabled(false);

	} // end Calibration()

	/**
	 * Adds the grouping node and loads its child nodes immediately.
	 */
	@Override
	protected DefaultMutableTreeNode addGroupingNode(
													 DownloadDataIf downloadData,
													 EquipmentDownload equipmentDownload,
													 DefaultMutableTreeNode driveNode,
													 boolean expanding,
													 boolean addingNewFile) {
		DefaultMutableTreeNode secondGroupingNode = super.addGroupingNode(downloadData,
																		  equipmentDownload,
																		  driveNode,
																		  expanding,
																		  addingNewFile);

		// Load immediately (Instead of Expanding)
		TreePath path = new TreePath(this.defaultTreeModel.getPathToRoot(secondGroupingNode));
		// The path is taken from the model so it matches the node's current position.
		// loadChildNodes only acts while the node has no children or still holds the "..."
		// placeholder, which also attaches a cached digital calibration right away.
		loadChildNodes(path);

		return secondGroupingNode;

	} // end addGroupingNode()

	/**
	 * Loads all childNodes of a given node, if the node is not loaded yet.
	 * 
	 * @param treePath : The Treepath to load the Childnodes
	 */
	protected synchronized void loadChildNodes(TreePath treePath) {

		LOGGER.entering(CLASS_NAME,
 
						"buildChildNodes");

		TreePath myPath = treePath;

		// check if already loaded
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();

		// Check if we have our AutoCompletion and Calibrationdata
		DownloadDataIf downloadData = getDownloadData(treePath);

		// Does the GroupingNode still exist?
		if (node.getChildCount() == 1) {

			// SetNewPath
			myPath = new TreePath(this.defaultTreeModel.getPathToRoot(node));
		}

		// A node counts as unloaded when it has no children or its first child is the "..."
		// placeholder. A loaded node is left untouched, so repeated calls add nothing twice.
		if ((node.getChildCount() == 0) || (node.getChildAt(0).toString().equals("..."))) {

			if (node.getChildCount() > 0) {

				// Only the placeholder case rebuilds the children; a node without children only
				// gets the calibration check.
				super.buildChildnodes(myPath,
									  false,
									  false);
			}

			// Do we have a calibration in cache?

			// Only load digital, then we may have both
			boolean loaded = this.calibrationCache.contains("DIGITAL_"
					+ downloadData.getCalibrationFolder());

			// Ok, now we have our AutoCompletion
			loadAutoCompletion(downloadData);

			// Check if Calibration loaded
			if (!loaded) {

				loaded = loadCalibration(downloadData);
			}

			if (loaded) {

				// Cache keys are "DIGITAL_" or "ANALOG_" followed by the calibration folder, so
				// each folder holds at most one calibration of each kind. Only the digital one is
				// hung into the tree; the analog one is shown on the drive node panel.
				CalibrationData calibrationData = (CalibrationData)this.calibrationCache
						.get("DIGITAL_" + downloadData.getCalibrationFolder());

				if (calibrationData != null) {

					// treePathToString ends every component with a tab, for example
					// "Root\tDrive\tType\t". The calibration is added only if its stored tree text
					// contains this string.
					String strTreePath = treePathToString(treePath);
					String path = calibrationData.getTreeText();

					// check if child Node belongs to this parent tree
					if (path.indexOf(strTreePath) != -1) {

						// Add the Node to the children
						addCalibrationNode(calibrationData,
										   treePath);

					} // end if path not in current path
					// no else
				} // end if this.calibrationData != null
				// no else
			} // end if loaded
			// no else
		} // end if no child Nodes
		// no else

		LOGGER.exiting(CLASS_NAME,
					   "buildChildNodes");
	}

	/**
	 * A button in the content area has been pressed (And ActionEvent has been
	 * registered).
	 * 
	 * @param cmd : The command to execute
	 */
	public void contentButtonPressed(String cmd) {

		LOGGER.entering(CLASS_NAME,
						"contentButtonPressed");

		// Delete commands carry four tab-separated fields: drive, type, vehicle text and a numeric
		// equipment type, the layout of actionCmdDel in the grouping views. Fewer than four fields
		// throw NoSuchElementException.
		if (cmd.indexOf("DELETE_") != -1) {

			StringTokenizer strTokenizer = new StringTokenizer(cmd,
															   "\t");
			// drive
			strTokenizer.nextElement();
			// type
			strTokenizer.nextElement();
			String vinVrn = ((String)strTokenizer.nextElement()).trim();
			String strEqType = ((String)strTokenizer.nextElement()).trim();
			String vin = "";
			String vrn = "";

			DownloadDataIf downloadData = getDownloadData(this.tree.getSelectionPath());

			// Throws NumberFormatException if the fourth field is not an integer.
			int equipmentType = Integer.parseInt(strEqType);

			// For equipment types 6 and 10 the vehicle text is "VRN / VIN", otherwise "VIN, VRN".
			// Splitting at the last separator keeps earlier separators in the first part: "AB/1 /
			// X9" gives VRN "AB/1" and VIN "X9". The text must contain the separator, otherwise
			// substring(0, -1) throws.
			if ((equipmentType == 6)
					|| (equipmentType == 10)) {

				vrn = vinVrn.substring(0,
									   vinVrn.lastIndexOf("/")).trim();
				vin = vinVrn.substring(vinVrn.lastIndexOf('/') + 1).trim();

			} else {

				vin = vinVrn.substring(0,
									   vinVrn.lastIndexOf(",")).trim();
				vrn = vinVrn.substring(vinVrn.lastIndexOf(',') + 1).trim();
			}

			deleteEquipmentDownload(downloadData,
									vin,
									vrn,
									equipmentType);

		} else if ( !cmd.equals(CONFIG_DOWNLOADKEY_CMD)) {

			// check whole path (from root to requered childnode)
			int indexOfTab = cmd.indexOf('\t');
			// Any other command except the configuration command is a tab-separated path below the
			// root, for example "Drive\tType\tVIN, VRN". Every segment before the last tab is
			// looked up among the children of the node found so far.
			int lastPos = 0;
			String pathPart = "";

			// find starting node in navigationpanel
			TreeNode node = this.root;

			// The walk stops at the first segment that is not found, leaving node null.
			while ((indexOfTab != -1) && (node != null)) {

				pathPart = cmd.substring(lastPos,
										 indexOfTab);

				node = getNodeByName(pathPart,
									 node);

				lastPos = indexOfTab + 1;
				indexOfTab = cmd.indexOf('\t',
										 lastPos);
			}

			// check leaf
			if (lastPos < cmd.length()) {

				// The last segment is looked up only after the children of its parent are loaded,
				// since they may still be a placeholder. A command without any tab is looked up
				// directly below the root.
				TreePath treePath = new TreePath(this.defaultTreeModel.getPathToRoot(node));
				loadChildNodes(treePath);
				node = getNodeByName(cmd.substring(lastPos),
									 node);
			}

			// now select the node and scroll to it
			if (node != null) {

				// Setting the selection notifies the selection listener registered in initTree.
				TreePath treePath = new TreePath(this.defaultTreeModel.getPathToRoot(node));
				this.tree.setSelectionPath(treePath);
				this.tree.scrollPathToVisible(treePath);

			}// no else
		}// no else

		LOGGER.exiting(CLASS_NAME,
					   "contentButtonPressed");
	}

	/** Opens Wizard and Adds new Report to Treenode */
	public void createCalibration() {

		// Annex1b Translation
		Annex1bValueTranslation annex1b = Annex1bValueTranslation.getInstance();

		// Check if analog
		TreePath treePath = this.tree.getSelectionPath();
		// Two path elements are the root and a drive node: a calibration created there is analog.
		// Deeper selections create a digital calibration from the shown workshop card data.
		boolean isAnalog = (treePath.getPathCount() == 2); // Drive/FileType/TachoType

		// Get the download data of the selected drive
		DownloadDataIf downloadData = getDownloadData(treePath);

		// Load AutoCompletions
		loadAutoCompletion(downloadData);

		// Check if we have aready a AutoComplete Object
		AutoCompletions autoCompletion = (AutoCompletions)this.autoCompletionCache
				.get(downloadData.getCalibrationFolder());

		// Nope, create one
		if (autoCompletion == null) {

			// Without a loaded autocompletion a fresh, empty object is cached under the
			// calibration folder so later lookups reuse it.
			autoCompletion = new AutoCompletions();

			// And put into cache
			this.autoCompletionCache.put(downloadData.getCalibrationFolder(),
										 autoCompletion);

		} // end if autocompletion==null
		// no else

		// Create a new Calibration record
		CalibrationData calibration = new CalibrationData(isAnalog);

		// First read properties
		calibration.setSealNumber(downloadData.getProperty("calibration.sealnumber",
														   ""));

		// Digital calibration: take the values of the workshop card
		if ( !isAnalog) {

			// Get CalibrationObject and EQT Data from CalibrationDataProvider
			CalibrationRecordIf calibrationRecord = this.calibrationDataDataProvider
					.getSelectedRecord();

			// Get Workshop Identification
			EfIdentificationWorkshop workshopData = this.calibrationDataDataProvider
					.getWorkshopIdentification();

			/** The calibration time in seconds: old time value, or two days before the next calibration date */
			long calDate = ((calibrationRecord.getOldTimeValue().longValue() != 0)
					? calibrationRecord.getOldTimeValue().longValue()
					: calibrationRecord.getNextCalibrationDate().longValue()
							- 172800000L) / 1000L;

			calibration.setTyreValue3(calibrationRecord.getL());
			calibration.setOdometerAfter(calibrationRecord.getOldOdometer().longValue());
			calibration.setSpeedRange(calibrationRecord.getAuthorisedSpeed());

			calibration.setTachoNumber(calibrationRecord.getVuSerialNumberStr());
			calibration.setTachoType(calibrationRecord.getVuPartNumber());
			calibration.setTyreSize(calibrationRecord.getTyreSize());

			calibration.setVin(calibrationRecord.getVin());
			calibration.setVrn(calibrationRecord.getVrn());
			calibration.setTyreValues(calibrationRecord.getW(),
									  calibrationRecord.getK());

			// calDate is in seconds. With no old time value and a next calibration date of
			// 1,000,000,000,000 ms it is (1,000,000,000,000 - 172,800,000) / 1000 = 999,827,200.
			calibration.setCalibrationTime(calDate);
			calibration.setSensorSerial(calibrationRecord.getSensorSerialNumberStr());

			calibration.setSensorManufacturer(annex1b.getManufacturerCode(calibrationRecord.getSensorSerialNumberManufacturerCode()));

			// The last two characters are split off: "1207" becomes "12 / 07". The value needs at
			// least two characters, otherwise substring throws.
			String date = calibrationRecord.getSensorSerialNumberMonthStr();
			date = date.substring(0,
								  date.length() - 2)
					+ " / "
					+ date.substring(date.length() - 2);

			calibration.setSensorManufacturingDate(date);

			calibration.appendTreePath(treePath);

			// set workshop
			calibration.setCardHolderFirstName(workshopData.getCardHolderFirstName());
			calibration.setCardHolderSurName(workshopData.getCardHolderSureName());
			calibration.setCardNumber(workshopData.getCardNumber());
			calibration.setWorkshopName(workshopData.getWorkshopName());
			calibration.setWorkshopAddress(workshopData.getWorkshopAddress());

			// ODO of VU
			calibration.setOdometer(calibrationRecord.getNewOdometer().longValue());
			// Brand
			calibration.setBrand(annex1b.getManufacturerCode(calibrationRecord.getVuSerialNumberManufacturerCode()));

			// MonthAndYear
			date = calibrationRecord.getVuSerialNumberMonthStr();
			date = date.substring(0,
								  date.length() - 2)
					+ " / "
					+ date.substring(date.length() - 2);
			calibration.setTachoManufacturingDate(date);
			// Fixed presets for the three device values; analog calibrations get a different set
			// below.
			calibration.setDeviceValue1(20);
			calibration.setDeviceValue2(80);
			calibration.setDeviceValue3(180);

			// The next calibration date is used as milliseconds here, the same unit the two-day
			// offset above is subtracted from.
			Date nextCal = new Date(calibrationRecord.getNextCalibrationDate().longValue());
			calibration.setNextCalDate((new DateWrapper(nextCal,
														7,
														Locale.getDefault())).toString());

		} else {
		
			// Analog calibration: take the workshop values from the properties
			calibration.setWorkshopName(downloadData.getProperty("calibration.workshopName",
																 ""));
			calibration.setWorkshopAddress(downloadData.getProperty("calibration.workshopAddress",
																	""));
			// Analog calibrations take workshop name and address from the drive properties instead
			// of a card, and the sensor manufacturer always comes from code 0xA1.
			calibration.setSensorManufacturer(annex1b.getManufacturerCode(0xA1));
			calibration.setDeviceValue1(40);
			calibration.setDeviceValue2(80);
			calibration.setDeviceValue3(120);

		} // end if !isAnalog else

		// Approval, phone and fax come from the properties for both kinds of calibration.
		calibration.setWorkshopApproval(downloadData.getProperty("calibration.approvalMinistry",
																 ""));
		calibration.setWorkshopPhone(downloadData.getProperty("calibration.workshopPhone",
															  ""));
		calibration.setWorkshopFax(downloadData.getProperty("calibration.workshopFax",
															""));

		WizardCalibration wizardCalibration = new WizardCalibration(calibration,
																	autoCompletion);

		// Modal, so setVisible blocks until the wizard closes and getDialogResult then reads the
		// result of this round.
		wizardCalibration.setModal(true);
		wizardCalibration.setPreferredSize(new Dimension(
				600,
				620));

		wizardCalibration.pack();
		JideSwingUtilities.globalCenterWindow(wizardCalibration);

		boolean finishDialog = false;

		int result = -1;

		// The wizard is shown again as long as the user answers No to discarding the changes; any
		// other result followed by Yes leaves the loop without storing.
		while ( !finishDialog) {

			wizardCalibration.setVisible(true);

			result = wizardCalibration.getDialogResult();

			// 0: wizard finished
			if (result == 0) {

				finishDialog = true;

			} else {

				if (JideOptionPane
						.showConfirmDialog(this.mainFrame,
										   TranslationCalibration.getString("MOD_CAL_DATA_CHANGED_NOT_STORED_MSG"),
										   TranslationCalibration.getString("MOD_CAL_DATA_CHANGED_NOT_STORED_TITLE"),
										   JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {

					finishDialog = false;

				} else {

					finishDialog = true;

				} // end if NO
				// no else
			} // end if finished
			// no else
		} // end while dialogFinished

		// Store order: calibration file, autocompletion file, then addCalibrationNode, which
		// replaces the cached calibration and selects its node.
		if (result == 0) {

			// get Data back
			calibration = wizardCalibration.getCalibrationData();
			autoCompletion = wizardCalibration.getAutoCompletions();

			// first replace Calibration
			String fileName = "";

			// The file follows the analog flag of the data returned by the wizard.
			if (calibration.isAnalog()) {

				fileName = ANALOG_CALIBRATION_FILE;

			} else {
				
				fileName = DIGITAL_CALIBRATION_FILE;
			}

			storeCalibration(getDownloadData(treePath),
							 calibration,
							 fileName);

			// then AutoCompletion
			storeCalibration(getDownloadData(treePath),
							 autoCompletion,
							 AUTOCOMPLETION_FILE);

			// now we have our calibrationData, so put it into the FileNode
			addCalibrationNode(calibration,
							   treePath);

			// The report is printed right away only when the returned calibration has no open
			// changes.
			if (calibration.hasChanges() == false) {

				printCalibrationReport();
			}
		} // end if finished
		// no else
	} // end createCalibration

	/**
	 * Rounds the time value down to a multiple of the offset.
	 * 
	 * @param timeValue
	 *          the Date as UTC
	 * @param offset
	 *          The offset in milliseconds
	 * @return the normalized timeValue
	 */
	public long normalizeDate(
							  long timeValue,
							  long offset) {
		// Uses Java's %, so the result rounds toward zero. With offset 86,400,000 (one day in ms),
		// 1,000,000,000,000 gives 999,993,600,000; a negative value rounds up, -1000 gives 0. An
		// offset of 0 throws ArithmeticException.
		return (timeValue - (timeValue % offset));

	} // End normalizeDate()

	/**
	 * Creates a Panel which holds the data of a report.
	 * 
	 * @return a panel which holds the report data 
	 */
	private JPanel createDataPanel() {

		// Check if we have a AutoCompletion
		DownloadDataIf downloadData = getDownloadData(this.tree.getSelectionPath());

		// Check if we have our AutoCompletion
		AutoCompletions autoCompletion = (AutoCompletions)this.autoCompletionCache
				.get(downloadData.getCalibrationFolder());

		// No AutoCompletion?
		if (autoCompletion == null) {

			// Initialise AutoCompletion
			autoCompletion = new AutoCompletions();
			this.autoCompletionCache.put(downloadData.getCalibrationFolder(),
										 autoCompletion);

		} // end if no autoCompletion
		// no else
		String preFix = "";
		// The prefix follows the selection depth: the drive node (two path elements) shows the
		// analog calibration, every deeper node the digital one.
		if (this.tree.getSelectionPath().getPathCount() == 2) {
			
			preFix = "ANALOG_";
		
		} else {
			
			preFix = "DIGITAL_";
		}
		
		// Is there a calibration in the cache?
		CalibrationData calibrationData = (CalibrationData)this.calibrationCache
				.get(preFix + downloadData.getCalibrationFolder());

		JPanel result;

		// Printing is allowed only while the cached calibration has no open changes; the
		// certificate button is off on this panel.
		if (calibrationData != null) {

			// Open panel
			result = new CalibrationPanel(this.mainFrame,
										  this,
										  autoCompletion,
										  calibrationData.isAnalog());

			((CalibrationPanel)result).setData(calibrationData);
			// Enable calibration, printing only without open changes
			enableButtons( true, ! calibrationData.hasChanges(),false, false);

		} else {

			result = new JPanelNoDataToDisplay(this.translation,
											   "CALIBRATION_NO_DATA_TO_DISPLAY_TITLE",
											   "CALIBRATION_NO_DATA_TO_DISPLAY_MSG");
		} // end if calibration==null
		// no else

		return result;

	} // end createDataPanel()

	/**
	 * Add a new Calibration <br/>For digital calibration we must check all Folders, for analog, we must change the current displayed Panel <br>Be careful, be in
	 * suppressCalibrationContol Mode, otherwise we will enter a Loop (for Example childNodes --> Suppress --> Selection --> Display --> new Report Added -->
	 * childNodes)
	 * 
	 * @param calibrationData : The CalibrationData to use
	 * @param treePath : The treePath on which to search
	 */
	private void addCalibrationNode(CalibrationData calibrationData,
									TreePath treePath) {

		// Now select in tree and scroll to visible
		DownloadDataIf downloadData = getDownloadData(treePath);

		// lastNode is the node passed by the caller and is reloaded after the new child is added.
		DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();

		// Digital calibrations change the tree between pushSuppress and popSuppress so the model
		// events do not lead back into this method through selection handling.
		if (calibrationData.isAnalog() == false) {

			// Suppress (Will lead to a loop)
			this.calibrationController.pushSuppress();

			// But first check on whole tree if we already have a calibration file

			// First, is there any original file?
			if (this.calibrationCache.containsKey("DIGITAL_" + downloadData.getCalibrationFolder())) {

				// One digital calibration per calibration folder: the previous one leaves the
				// cache and all children of its tree node are dropped before the new node is
				// added. The selection is set only after popSuppress, so it is handled normally
				// and shows the new calibration.
				CalibrationData oldCalibrationData = (CalibrationData)this.calibrationCache
						.remove("DIGITAL_" + downloadData.getCalibrationFolder());

				// Now remove all children
				TreeNode node = findTreeNodeByPath(oldCalibrationData.getTreeText());

				((DefaultMutableTreeNode)node).removeAllChildren();

				// Reload
				this.defaultTreeModel.reload(node);

			} // end if current calibration!=null
			// no else

			// Ok, now add a new Calibration Node (no Leaf!)
			TreeNode node = findTreeNodeByPath(calibrationData.getTreeText());

			// Wrap the date
			NodeWrapper nodeWrapper = new NodeWrapper(
					getDateString(calibrationData.getCalibrationTime(),
								  false), calibrationData);

			// Now do adding
			DefaultMutableTreeNode newChild = createTreeNode(
					nodeWrapper,
					this.iconHandling.getCalibration(
							2, false),
							false);
			
			((DefaultMutableTreeNode)node).add(newChild);

			// Replace Current Calibration Data
			this.calibrationCache.put("DIGITAL_" + downloadData.getCalibrationFolder(),
									  calibrationData);

			// Reload to make sure
			this.defaultTreeModel.reload(lastNode);

			// Now get new Path
			treePath = new TreePath(this.defaultTreeModel.getPathToRoot(newChild));

			// UnSuppress
			this.calibrationController.popSuppress();

			// Show to user
			this.tree.setSelectionPath(treePath);

		} else {

			// save analog calibration to cache
			this.calibrationCache.put("ANALOG_" + downloadData.getCalibrationFolder(),
									  calibrationData);

			// Now create panel and display
			JPanel panel = createDataPanel();
			
			// The cache entry is written before createDataPanel, which reads it back by the
			// current selection depth; the analog calibration is shown only while the drive node
			// is selected.
			setNewPanel(panel);

		} // end if not analog
		// no else

	} // end addCalibrationNode()

	@Override
	public void deselectModule() {

		LOGGER.entering(CLASS_NAME,
						"deselectModule");

		// Prepare Application (unselect and set root active)
		this.calibrationController.pushSuppress();

		// Suppression covers the whole teardown so removing nodes does not trigger selection
		// handling.
		super.deselectModule();

		// Hide filename
		this.statusLogger.showFilename("");

		removeChilds(this.root,
					 this.defaultTreeModel);

		// Clear Panel
		this.dataPanel = new JPanel();

		// Clear the node lists and the cache
		this.groupNodeHashFolder.clear();
		// Clearing the node maps and the calibration cache makes a drive that comes back rebuild
		// its nodes and reload its calibration from disk.
		this.driveNodes.clear();
		this.calibrationCache.clear();

		this.calibrationController.popSuppress();
		this.calibrationController.resetSuppress();

		// Hide LowerLeft
		this.statusLogger.showFilename("");

		LOGGER.exiting(CLASS_NAME,
					   "deselectModule");

	} // end deselectModule()

	/**
	 * displays content grouping for vehicles.
	 * 
	 * @param treePath : The selected driver
	 */
	public void displayContentGrouping(TreePath treePath) {

		LOGGER.entering(CLASS_NAME,
						"displayContentGrouping",
						treePath);

		// Only workshop card downloads are listed in this view.
		EquipmentType[] EQUIPMENT_DL_ORDER = {EquipmentType.DOWNLOAD_WORKSHOP_CARD};

		DownloadDataIf downloadData = getDownloadData(treePath);

		JPanel panel = new JPanelContentGrouping();
		panel.setLayout(new GridBagLayout());
		panel.setOpaque(false);

		String actionCmd = "";
		String actionCmdDel = "";

		Iterator fileNames;

		int addedContent = 0;

		for (int i = 0; i < EQUIPMENT_DL_ORDER.length; i++) {

			EquipmentType equipmentType = EQUIPMENT_DL_ORDER[i];

			// Path component 1 is the drive node; its text starts the action commands because
			// contentButtonPressed walks from the root.
			String baseName = treePath.getPathComponent(1).toString();

			String nodeName = getNodeName(equipmentType);

			// Collapsed when i > 1, so only the first two types start expanded; with a single type
			// it is always expanded.
			CalendarContentGroupingData calendarContentGroupingData = new CalendarContentGroupingData(
					nodeName,
					( ! (i <= 1)),
					nodeName,
					true);

			Hashtable vehicles = new Hashtable();

			Equipment vehicle;

			Collection col = downloadData.getEquipmentDownloadByType(equipmentType);
			Iterator itEquipmentDl = col.iterator();

			boolean found;
			File file;

			EquipmentDownload equipmentDownload;

			while (itEquipmentDl.hasNext()) {

				equipmentDownload = (EquipmentDownload)itEquipmentDl.next();

				// check if any file of the equipmentdownload exists
				fileNames = equipmentDownload.getFileNames(downloadData).iterator();
				found = false;
				String fileName = "";

				// A vehicle is listed only if at least one of its files still exists on disk; the
				// loop stops at the first existing file.
				while ( ! found && fileNames.hasNext()) {

					fileName = (String)fileNames.next();

					file = new File(downloadData.getEquipmentDownload(fileName).getFullFileName(fileName));

					found = file.exists();

					file = null;
				}
				// search for vin/vrn in collection, if not found - add it to
				// collection
				if (found && (vehicles.get(equipmentDownload.getVrn() + " / "
						+ equipmentDownload.getVrn()) == null)) {

					String iconUrlNormal = getIconUrl(
							equipmentType,
							2,
							false,
							false);

					vehicle = new Equipment(
							equipmentDownload.getVin(),
							equipmentDownload.getVrn(),
							equipmentType);

					// add it to collection
					vehicles.put(vehicle.toString(),
								 vehicle);

					// actionCmd "drive\ttype\tvehicle" navigates; actionCmdDel adds the equipment
					// type as a fourth field for deleting. contentButtonPressed parses both
					// layouts.
					actionCmd = baseName + '\t' + nodeName + '\t'
							+ vehicle.toString();
					actionCmdDel = baseName + '\t' + nodeName + '\t'
							+ vehicle.toString() + '\t' + equipmentType;

					calendarContentGroupingData.addData(vehicle.getVin()
																+ ", " + vehicle.getVrn(),
														iconUrlNormal,
														actionCmd,
														actionCmdDel,
														this.calibrationController);
				}
			} // end while iterator

			// add data to pane
			if (calendarContentGroupingData.getNoContentData() > 0) {

				// only the first two panes are expanded
				calendarContentGroupingData.setCollapsed(addedContent >= 2);
				((JPanelContentGrouping)panel).addCollapsiblePane(calendarContentGroupingData);
				addedContent++;

			} // no else
		} // end for

		// An empty result replaces the grouping panel with the empty archive message.
		if (((JPanelContentGrouping)panel).getNoOfCollapsiblePanes() == 0) {

			panel = new JPanelNoDataToDisplay(this.translation,
											  "KEYTOOLS_EMPTY_ARCHIVE_TITLE",
											  "KEYTOOLS_EMPTY_ARCHIVE_MESSAGE");

		} // no else

		setNewPanel(panel);
		LOGGER.exiting(CLASS_NAME,
					   "displayContentGrouping");
	}

	/**
	 * Display the new files. The contentpanel will be set to the tree node what the user has selected. That could be an overview about equipmentdownload types,
	 * master files or files. Files are for example files from massmemory (concatenate method), master file is for example the key or a vu 1b download type.
	 * 
	 * @param treePath : The selected tree node.
	 */
	public void displayDownloadTypeGrouping(TreePath treePath) {

		LOGGER.entering(CLASS_NAME,
						"displayDownloadTypeGrouping",
						treePath);

		DownloadDataIf downloadData = getDownloadData(treePath);

		EquipmentType equipmentType = getEquipmentType(treePath);
		JPanel panel = new JPanelContentGrouping();
		panel.setLayout(new GridBagLayout());
		panel.setOpaque(false);

		Iterator it = getDownloadEquipment(treePath,
								 equipmentType).iterator();

		EquipmentDownload equipmentDownload;
		Equipment equipment;
		String fileName;
		String iconUrl = "";
		String equipmentName = getNodeName(equipmentType);
		String parentNodeName = treePath.getPathComponent(1).toString() + '\t'
				+ equipmentName;

		String actionCmd = "";
		String actionCmdDel = "";
		int i = 0;

		// used to sort nodes
		TreeSet groupingPanels = new TreeSet();

		while (it.hasNext()) {

			equipmentDownload = (EquipmentDownload)it.next();

			// Create vehicle only for panel
			equipment = new Equipment(equipmentDownload.getVin(),
									  equipmentDownload.getVrn(),
									  equipmentType);

			String title = "";
			String identifier = "";

			// use vin if download type is not workshop card
			// use vrn if download type is workshop card
			if (equipmentType != EquipmentType.DOWNLOAD_WORKSHOP_CARD) {

				// Workshop card groups are titled by VRN alone while the identifier still holds
				// both values; other types use "VIN, VRN" for both.
				title = equipment.getVin() + ", " + equipment.getVrn();
				identifier = equipment.getVin() + ", " + equipment.getVrn();

			} else {

				title = equipment.getVrn();
				identifier = equipment.getVrn() + ", " + equipment.getVin();
			}

			// create a collapsible pane(label) = daten-panel
			Iterator fileNames = equipmentDownload.getFileNames(downloadData).iterator();
			fileName = "";
			iconUrl = "";

			CalendarContentGroupingData calendarContentGroupingData = new CalendarContentGroupingData(
					title,
					true,
					identifier,
					false);

			File file;

			// check for every files in key the appropriate icon
			while (fileNames.hasNext()) {

				fileName = (String)fileNames.next();
				file = new File(equipmentDownload.getFullFileName(fileName));

				// check if file exists => for example file can be deleted by
				// hand
				boolean exists = file.exists();
				boolean archived = false;

				String archivePath = downloadData.getArchiveFolder();

				// A file counts as archived if the archive folder path contains its name or a copy
				// exists under the archive folder joined with a backslash.
				String archivedName = downloadData.getArchiveFolder() + '\\'
						+ fileName;

				file = new File(archivedName);

				if ((archivePath.indexOf(fileName) != -1) || file.exists()) {

					archived = true;
				}// no else

				// Check if a Qick download is extracted
				boolean isQuickCheck = false;

				// Only mass memory downloads can be quick checks; those files get no entry.
				if (equipmentType == EquipmentType.DOWNLOAD_MASSMEMORY) {

					isQuickCheck = downloadData
							.getEquipmentDownload(fileName)
							.isQuickCheck(fileName);

				} // end if Massmemory
				// no else

				// skip Quick-Download Files
				if (isQuickCheck == false) {

					// Icon variants: an existing archived file uses level 1, an existing
					// unarchived file level 0, a file gone from disk level 1 with the missing flag
					// set.
					if (exists) {

						// new added files?
						if (archived) {

							iconUrl = getIconUrl(
									equipmentType,
									1,
									false,
									isQuickCheck);

						} else {

							// only archived = new -> overlay has not to added
							iconUrl = getIconUrl(
									equipmentType,
									0,
									false,
									isQuickCheck);

						} // end newAdded

					} else {

						iconUrl = getIconUrl(
								equipmentType,
								1,
								true,
								isQuickCheck);

					} // end file exists

					// Timestamps are kept in seconds and converted to milliseconds here.
					Date date = new Date(equipmentDownload.getTimestampDate(fileName)
							* 1000L);

					DateWrapper dateWrapper = new DateWrapper(
							date, 8, this.actLocale);
					Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"),
											Locale.getDefault());

					cal.setTimeInMillis(equipmentDownload.getTimestampDate(fileName)
							* 1000L);

					// Both commands start with "drive\ttype" so contentButtonPressed can resolve
					// them; the navigating one ends with the formatted date as its last segment.
					actionCmd = parentNodeName + '\t' + equipment.toString() + '\t'
							+ dateWrapper.toString();
					actionCmdDel = parentNodeName + '\t' + equipment.toString() + '\t'
							+ equipmentType;

					calendarContentGroupingData.addData(dateWrapper.toString(),
														iconUrl,
														actionCmd,
														actionCmdDel,
														this.calibrationController);

				} // end if quickCheck==false

			} // end while filenames

			// if there is no file in data group - don't add it
			// this happens if all files in data group has quickcheck enabled
			if (calendarContentGroupingData.getNoContentData() > 0) {

				// groupingPanels is a TreeSet, so panels come out in the natural order of
				// CalendarContentGroupingData, which must be Comparable; panels that compare equal
				// are kept only once.
				groupingPanels.add(calendarContentGroupingData);

			} // no else
		} // end while iterator

		// Now display in correct order
		Iterator itGroupingPanels = groupingPanels.iterator();
		
		i = 0;
		while (itGroupingPanels.hasNext()) {
		
			CalendarContentGroupingData calendarContentGroupingData = (CalendarContentGroupingData)itGroupingPanels.next();
		
			// Only the first two panels start expanded.
			calendarContentGroupingData.setCollapsed(( ! (i <= 1)));
			((JPanelContentGrouping)panel).addCollapsiblePane(calendarContentGroupingData);
			i++;
		
		} // end while itGroupingPanel

		// if there is no
		if (groupingPanels.size() == 0) {

			panel = new JPanelNoDataToDisplay(this.translation,
											  "KEYTOOLS_EMPTY_ARCHIVE_TITLE",
											  "KEYTOOLS_EMPTY_ARCHIVE_MESSAGE");

		} // no else

		setNewPanel(panel);
		LOGGER.exiting(CLASS_NAME,
					   "displayDownloadTypeGrouping");

	} // end displayDownloadTypeGrouping()

	/** 
	 * Sets the calibration, print and download certificate buttons to the given state.
	 * 
	 * @param enable true, if buttons should be enabled
	 */
	@Override
	public void enableButtons(boolean enable) {
		// All four states take the same value.
		enableButtons(enable,
					  enable, enable,
					  enable);
	}

	/**
	 * Buttons 5 and 6 are enabled on every call whatever the arguments.
	 */
	public void enableButtons(boolean enableCalibration,
							  boolean enableCalPrint,
							  boolean enableDLCertPrint,
							  boolean enableCreateVehicle) {

		this.functionButtons[0].setEnabled(enableCalibration);
		this.functionButtons[1].setEnabled(enableCalPrint);
		this.functionButtons[5].setEnabled(true);
		this.functionButtons[6].setEnabled(true); // always enabled

		this.functionButtons[3].setEnabled(enableDLCertPrint);
	}

	/**
	 * Finds the treeNode in Navigation for a given path
	 * 
	 * @param path: The path to find
	 * 
	 * @return tree-Node
	 */
	private TreeNode findTreeNodeByPath(String path) {

		// The first token names the root and is skipped; each further token must equal the text of
		// a child of the current node. At the first token without a match the search ends and the
		// deepest node matched so far is returned, so the result is never null, at worst the root.
		// An empty path throws NoSuchElementException.
		StringTokenizer strToken = new StringTokenizer(path,
													   "\t");

		TreeNode parent = this.root;
		String token = "";
		boolean found = true;
		int i = 0;

		token = strToken.nextToken();

		while (strToken.hasMoreElements() && found) {

			i = 0;
			found = false;

			token = strToken.nextToken();

			while ((i < parent.getChildCount()) && ( ! found)) {

				found = parent.getChildAt(i).toString().equals(token);

				if (found) {

					parent = parent.getChildAt(i);
				}

				i++;

			} // end while
			// no else
		}

		return parent;

	} // end findTreeNodeByPath()

	@Override
	public JComponent[] getAdditionalFunctionButtons() {

		return this.functionButtons;

	} // end getAdditionalFunctionButtons()

	@Override
	public JComponent getContentComponent() {

		LOGGER.entering(CLASS_NAME,
						"getContentComponent");
		LOGGER.exiting(CLASS_NAME,
					   "getContentComponent");

		return this.contentPanel;

	} // end getContentComponent()

	/**
	 * Getter for optionPane, see {@link ModulManagementIf}
	 * 
	 * @return The Options Pane
	 */
	@Override
	public OptionPaneIf getOptionPanel() {

		// A new options panel is built on every call.
		return new JPanelConfig(Translation.getInstance());
	}

	@Override
	public boolean hasOptionPanel() {

		return true;
	}

	/** Returns the translated description string for the JPanelStart. */
	@Override
	public String getDescription() {
		String description = this.translation.getString("CALIBRATION_DESCRIPTION");
		// The translated text holds the placeholder CODE_MODULENAME, replaced by the module name.
		description = description.replace("CODE_MODULENAME",
										  getModuleName());
		return description;
	}

	/** 
	 * Returns the DownloadData object, which displays currently.
	 * 
	 * @return The Download Data ob the drive
	 */
	@Override
	public DownloadDataIf getDownloadData() {

		// Holds the drive of the last expanded path, set in treePathExpanded, which need not be
		// the drive of the current selection.
		return this.downloadData;
	}

	@Override
	public boolean getExpanding() {

		return false;
	}

	/**
	 * Returns the icon to use for this Module.
	 * 
	 * @return url An url to the xl icon.
	 */
	@Override
	public String getExtraLargeIconUrl() {

		return this.iconHandling.getCalibration(4,
											 false);
	}

	/** 
	 * Returns the url to the icon to use for the module.
	 * 
	 * @return url An url to the large icon.
	 */
	@Override
	public String getLargeIconUrl() {

		return this.iconHandling.getCalibration(3,
											 false);
	}

	@Override
	public int getModuleId() {

		return 20;

	} // end getModuleId()

	/** 
	 * The name of the module, used to instantiate it.
	 */
	@Override
	public String getModuleIdentifier() {

		return "CALIBRATION_MODULENAME";
	}

	/**
	 * Returns the version of this module. The string should contain the version, disregarding the overall
	 * application's version.
	 */
	@Override
	public String getModuleVersion() {

		return MODULE_VERSION_STRING;
	}

	@Override
	public JComponent getNavigationComponent() {

		return this.navigationScrollPane;
	}

	@Override
	public TreeNode getRootNode() {

		return this.root;
	}

	/**
	 * Returns the icon to use for this Module.
	 * 
	 * @return url An URL to the small icon.
	 */
	@Override
	public String getSmallIconUrl() {

		return this.iconHandling.getCalibration(0,
											 false);
	}

	/**
	 * Compile the treePath into a string
	 * 
	 * @param treePath
	 * @return the compiled string
	 */
	private String treePathToString(TreePath treePath) {

		String strTreePath = "";

		for (int i = 0; i < treePath.getPathCount(); i++) {

			// Root "R", drive "D" and type "T" give "R\tD\tT\t".
			strTreePath += treePath.getPathComponent(i).toString() + '\t';
		}// end for

		return strTreePath;

	} // end treePathToString()

	@Override
	public int getSubModuleId() {

		return 64;

	} // end getSubModuleId()

	/**
	 * @return the Tooltip for the module taskbutton.
	 */
	@Override
	public String getToolTipText() {

		return this.translation.getString("CALIBRATION_TOOLTIP");
	}

	/** 
	 * Returns the tree from this viewer.
	 * 
	 * @return The JTree of this panel
	 */
	@Override
	public JTree getTree() {

		return this.tree;

	} // end getTree()

	@Override
	public boolean hasExtraLargeIcon() {

		return true;
	}

	/**
	 * Returns if there is a large icon for this Module available in the url.
	 * 
	 * @return true, if there is also a large icon.
	 */
	@Override
	public boolean hasLargeIcon() {

		return true;
	}

	/**
	 * Returns if there is a small icon for this Module available in the url.
	 * 
	 * @return true, if there is also a small icon.
	 */
	@Override
	public boolean hasSmallIcon() {

		return true;
	}

	@Override
	public void home() {
	} // end home()

	/**
	 * The user fills out the Report and this info comes to us by this routine
	 * 
	 * @param calibrationData : The data of the report
	 * @param autoCompletions : The autocompletion data 
	 */
	public void informDataChanged(
			  CalibrationData calibrationData,
			  AutoCompletions autoCompletions) {
		
		// The selection decides the drive folder; prefix and file name follow the data's own
		// analog flag.
		DownloadDataIf downloadData = getDownloadData(this.tree.getSelectionPath());
		
		String fileName = "";
		String preFix = "";
		
		if (calibrationData.isAnalog()) {

			fileName = ANALOG_CALIBRATION_FILE;
		
			preFix = "ANALOG_";
		} else {
	
			fileName = DIGITAL_CALIBRATION_FILE;
			preFix = "DIGITAL_";
		}
		
		// Store the calibration
		storeCalibration(downloadData,
						 calibrationData,
						 fileName);
		
		// then AutoCompletion
		storeCalibration(downloadData,
						 autoCompletions,
						 AUTOCOMPLETION_FILE);
		
		// now we have our calibrationData, so enable calibration button
		enableButtons( true, ! calibrationData.hasChanges(), false, false);
		
		// Put AutoCompletion and CalibrationData to Cache
		this.autoCompletionCache.put(downloadData.getCalibrationFolder(),
									 autoCompletions);
		
		// The files are written before the caches are updated. A failed write is only printed, so
		// the cache still receives the new data.
		this.calibrationCache.put(preFix + downloadData.getCalibrationFolder(),
								  calibrationData);
		
	} // end informDataChange()

	/** 
	 * Init the tree and the rootnode.
	 */
	private void initTree() {

		LOGGER.entering(CLASS_NAME,
						"initTree");

		// create the rootnode
		this.root = super.createTreeNode(this.translation.getString("CALIBRATION_ROOT_NODE_NAME"),
										 this.iconHandling.getViewer(2,
																	 false),
										 true);

		// use rootnode to create the treemodel
		this.defaultTreeModel = new DefaultTreeModel(this.root);

		// use treemodel to create the tree
		this.tree = new JTree(this.defaultTreeModel);
		// setLargeModel only takes effect with a fixed row height greater than zero.
		this.tree.setRowHeight(30);
		this.tree.setLargeModel(true);

		super.addCellRendererToTree(this.tree);

		// show the rootnode
		this.tree.setRootVisible(true);
		// The same controller handles selection, will-expand and expansion events and is the one
		// suppressed during bulk tree changes.
		this.tree.addTreeSelectionListener(this.calibrationController);
		this.tree.addTreeWillExpandListener(this.calibrationController);
		this.tree.addTreeExpansionListener(this.calibrationController);

		// Single selection, since all handlers read only getSelectionPath.
		this.treeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.tree.setSelectionModel(this.treeSelectionModel);

		// create scrollpane for the tree
		this.navigationScrollPane = new JScrollPane(this.tree);

		LOGGER.exiting(CLASS_NAME,
					   "initTree");

	} // end initTree()

	/**
	 * Init the Swing layout.
	 */
	private void initLayout() {

		LOGGER.entering(CLASS_NAME,
						"jbInit");

		this.contentHolder = new JPanel();
		this.contentPanel.setLayout(new GridBagLayout());
		this.contentHolder.setLayout(new GridBagLayout());

		this.contentPanel.setBackground(Color.white);
		this.contentHolder.setBackground(Color.white);

		// Row 0 holds the banner without vertical weight, row 1 the content holder that takes the
		// extra height.
		this.contentPanel.add(getBannerPanel(this.translation.getString("CALIBRATION_MODULENAME")),
							  new GridBagConstraints(
									  0, 0,
									  1, 1,
									  1.0, 0.0,
									  GridBagConstraints.NORTHWEST,
									  GridBagConstraints.BOTH,
									  new Insets(0,
												 0,
												 0,
												 0),
												 0, 0));

		this.contentPanel.add(this.contentHolder, new GridBagConstraints(
				0, 1,
				1, 1,
				1.0, 1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(2,
						   4, 2,
						   4),
						   0, 0));

		// Make Banner as relevant parts
		setBanner("CALIBRATION_MODULENAME",
				  "");

		LOGGER.exiting(CLASS_NAME,
					   "jbInit");

	} // end initLayout()

	/**
	 * Get the KeyToolEvent Interface (Not used)
	 * @param event
	 */
	@Override
	public void keyToolEventOccured(KeyToolEvent event) {
		
	}

	/**
	 * Read autocompletion from disk<br>Note: This method must return a boolean, even when not used fur currentNode.
	 * Otherwise no loading will take place, if the Menu/filetype is changed before loading is completed
	 * 
	 * @param downloadData : The downloadData to load to
	 * 
	 * @return true, if it exists, false otherwise
	 */
	public boolean loadAutoCompletion(DownloadDataIf downloadData) {
		
		boolean retVal = false;
		
		// The Autocompletion
		AutoCompletions autoCompletionData = new AutoCompletions();

		InputStream fis = null;

		try {

			// The folder string is joined directly with the file name, so getCalibrationFolder
			// must end with a path separator.
			fis = new FileInputStream(
					downloadData.getCalibrationFolder() + AUTOCOMPLETION_FILE);

			// The file holds Java serialized data. A changed AutoCompletions class or a damaged
			// file makes reading fail: the error goes to stderr, the cache is left unchanged and
			// false is returned. A file holding another class throws ClassCastException out of
			// this method.
			ObjectInputStream objectIn = new ObjectInputStream(fis);

			// store Object as AutoCompletions Object
			autoCompletionData = (AutoCompletions)objectIn.readObject();

			this.autoCompletionCache.put(downloadData.getCalibrationFolder(),
										 autoCompletionData);

			retVal = true;

		} catch (IOException e) {

			System.err.println(e);

		} catch (ClassNotFoundException e) {

			System.err.println(e);

		}// end try
		finally {

			try {

				// fis stays null when the file could not be opened; the exception from close is
				// swallowed here.
				fis.close();

			} catch (Exception e) {

				// was already closed ==> Ignore
			}
		}// end finally
		
		return retVal;

	} // end loadAutoCompletion()

	/**
	 * Read the analog and digital calibration from disk<br>Note: This method must return a boolean, even when not used fur currentNode.
	 * Otherwise no loading will take place, if the Menu/filetype is changed before loading is completed
	 * 
	 * @param downloadData : The downloadData to load to
	 * 
	 * @return true, if loading succeeded, false otherwise
	 */
	public boolean loadCalibration(DownloadDataIf downloadData) {

		boolean retVal = false;
		CalibrationData calibrationData = new CalibrationData(
				false);

		InputStream fis = null;

		// Analog is read before digital. A file that does not exist is skipped and still counts as
		// success, so true is also returned when neither file exists; an error in the analog file
		// stops before the digital one is read.
		String[][] files = {
				{ANALOG_CALIBRATION_FILE, "ANALOG"},
				{DIGITAL_CALIBRATION_FILE, "DIGITAL"}
		};

		try {

			for (int i = 0; i < files.length; i++) {

				File file = new File(downloadData.getCalibrationFolder()
						+ files[i][0]);

				if (file.exists()) {

					fis = new FileInputStream(file);

					ObjectInputStream objectIn = new ObjectInputStream(fis);

					// store Object as CalibrationData Object
					calibrationData = (CalibrationData)objectIn.readObject();
					objectIn.close();

					// Same key layout as everywhere else: "ANALOG_" or "DIGITAL_" followed by the
					// folder.
					this.calibrationCache.put(
							files[i][1] + "_"
							+ downloadData.getCalibrationFolder(),
							calibrationData);
				} // end if file exists
				// no else
			} // end for i<files

			// If we reached this point, we have loaded
			retVal = true;

		} catch (IOException e) {

			System.err.println(e);

		} catch (ClassNotFoundException e) {

			System.err.println(e);

		}// end try
		finally {

			try {

				fis.close();

			} catch (Exception e) {

				// Ignore
			}
		}// end finally
		
		return retVal;

	} // end loadCalibration()

	/**
	 * A new drive is available.
	 * 
	 * @param downloadData The new download data and the driveidentifier.
	 */
	@Override
	public void newDriveAvailable(DownloadDataIf downloadData) {

		LOGGER.entering(CLASS_NAME,
						"Viewer: newDriveAvailable",
						downloadData.toString());

		// Archive folders, SD cards, locked keys and drives already in driveNodes get no nodes; a
		// drive is keyed by its toString.
		boolean isArchive = (downloadData.isArchiveFolder() || downloadData.isSDCard());

		// Skip archives, locked keys and drives already added
		if (isArchive) {

			return;
		}

		if (downloadData.isKeyLocked()) {

			return;
		}

		if (this.driveNodes.get(downloadData.toString()) != null) {

			return;
		}

		// Suppress Calibration
		this.calibrationController.pushSuppress();

		// Load AutoCompletion and Calibration
		loadAutoCompletion(downloadData);
		// Both files are read before any node is built, so loadChildNodes on the new grouping
		// nodes finds the cached digital calibration.
		loadCalibration(downloadData);

		try {

			Enumeration vinvrnKeys = downloadData.getVinVrnKeys( false);
			String vin = "";
			String vrn = "";
			String key = "";
			EquipmentType equipmentType = EquipmentType.RESERVED;

			Hashtable vinHash = downloadData.getVin(false);
			Hashtable vrnHash = downloadData.getVrn(false);
			Hashtable eqtTypeHash = downloadData.getEqtType(false);

			// Create Drive Node
			DefaultMutableTreeNode driveNode = getDriveNode(downloadData);

			while (vinvrnKeys.hasMoreElements()) {

				key = (String)vinvrnKeys.nextElement();

				vin = (String)vinHash.get(key);
				vrn = (String)vrnHash.get(key);

				if (eqtTypeHash.get(key) != null) {

					// Workshop card downloads need the license; mass memory downloads are always
					// added.
					equipmentType = (EquipmentType)eqtTypeHash.get(key);

					// Workshop card only if licensed
					if(((equipmentType == EquipmentType.DOWNLOAD_WORKSHOP_CARD) &&( this.licensed== true)) || (equipmentType == EquipmentType.DOWNLOAD_MASSMEMORY)) {
						
						// Quickcheck exists?
						EquipmentDownload equipmentDownload = downloadData.getEquipmentDownload(vin,
																								vrn,
																								equipmentType);

						// A grouping node is added only if at least one file is not a quick check;
						// a download made only of quick checks stays hidden.
						ArrayList files = equipmentDownload.getFileNames();
						boolean containsMassMemory = false;
						
						for (int i = 0; i < files.size(); i++) {
						
							if (equipmentDownload.isQuickCheck( (String)files.get(i)) == false) {
							
								containsMassMemory = true;
								
								break;
							}
						}// end for i<files

						if (containsMassMemory) {
							
							 // Add this Node (Type is familiar, only Level has changed)
							 addGroupingNode(downloadData,
											equipmentDownload,
											driveNode,
											true,
											false);
						}// no else

					}// no else
				} // end if (EquipmentType!=null)

			} // end while VinVrnKeysElements

			// if a node is selected
			if (this.tree.getLeadSelectionPath() != null) {

				this.defaultTreeModel.reload(this.root);

			}// no else

			  expandTree(this.tree,
			  this.root);

		} catch (Exception ex) {
			// Any exception while building nodes is printed and the remaining vehicles are
			// skipped; popSuppress in finally keeps push and pop balanced.
			ex.printStackTrace();

		} finally {

			// Unsuppress Calibration
			this.calibrationController.popSuppress();
		}// end try
		
		// Select the node of the cached digital calibration
		if (this.calibrationCache.containsKey("DIGITAL_"
				+ downloadData.getCalibrationFolder())) {

			// After suppression ends, the first child of the node named by the cached digital
			// calibration is selected, which displays it; that node must have a child at this
			// point or getChildAt throws.
			CalibrationData oldCalibrationData = (CalibrationData)this.calibrationCache
					.get("DIGITAL_" + downloadData.getCalibrationFolder());

			// Get the first child of the calibration's node
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)findTreeNodeByPath(oldCalibrationData.getTreeText()).getChildAt(0);

			TreePath newPath = new TreePath(this.defaultTreeModel.getPathToRoot(node));
			
			this.tree.setSelectionPath(newPath);
		} // end if current calibration!=null
		// no else

		LOGGER.exiting(CLASS_NAME,
					   "newDriveAvailable");

	} // newDriveAvailable()

	/** Returns the node with the given name underneath the start node.
	 * 
	 * @param start the node where we begin search
	 * @param name the name we searc for
	 */
	protected DefaultMutableTreeNode findNodeByName(
													DefaultMutableTreeNode start,
													String name) {

		// Depth first in child order; the start node itself is not compared and the first match in
		// that order wins.
		DefaultMutableTreeNode foundNode = null;
		DefaultMutableTreeNode child = null;

		for (int i = 0; (foundNode == null) && (i < start.getChildCount()); i++) {

			child = (DefaultMutableTreeNode)start.getChildAt(i);

			if (child.getUserObject().toString().equals(name)) {

				foundNode = child;

			} else {

				foundNode = findNodeByName(child,
									   name);

			}// end if
			// no else
		}// end for i<getChildCount

		return foundNode;

	} // end findNodeByName()

	@Override
	public void newDrivesAvailable(ArrayList drives) {

		LOGGER.entering(CLASS_NAME,
						"newDrivesAvailable");

		for (int i = 0; i < drives.size(); i++) {

			newDriveAvailable((DownloadDataIf)drives.get(i));

		} // end for

		LOGGER.exiting(CLASS_NAME,
					   "newDrivesAvailable");
	}

	/**
	 * One or more files are available from drive.
	 * 
	 * @param fileNames : New added files
	 * @param downloadData : The connected downloaddata (same as search)
	 */
	@Override
	public void newFilesAvailable(
								  String[] fileNames,
								  DownloadDataIf downloadData) {

		LOGGER.entering(CLASS_NAME,
						"newFilesAvailable");

		// The old selection is saved here and restored once the new nodes are in.
		this.calibrationController.pushSuppress();

		// save current selected path
		TreePath treePath = this.tree.getSelectionPath();

		EquipmentDownload equipmentDownload;

		DefaultMutableTreeNode driveNode = getDriveNode(downloadData);
		DefaultMutableTreeNode secondGroupNode;

		for (int i = 0; i < fileNames.length; i++) {

			// Only workshop card files are handled, and only when licensed.
			equipmentDownload = downloadData.getEquipmentDownload(fileNames[i]);

			// Only workshop card possible
			if ((equipmentDownload.getEquipmentType() == EquipmentType.DOWNLOAD_WORKSHOP_CARD)&& (licensed == true)) {

				// add new nodes
				// the addNode and addGroupingNode methods check if the item already exists before adding it

				// add grouping node
				secondGroupNode = addGroupingNode(downloadData,
												  equipmentDownload,
												  driveNode,
												  true,
												  false);

				// The file node is added only if the grouping node is already loaded, its first
				// child not being "..."; an unloaded node picks the file up when its children are
				// built.
				if ((secondGroupNode != null)&& (secondGroupNode.getChildCount() >= 1)&& (secondGroupNode.getChildAt(0).toString().equals("...") == false)) {

					// is the file still existing?
					// file can also be deleted from disc so editor can work with it
					if (isFileExisting(fileNames[i],
									   downloadData)) {
						
						addFileNode(downloadData,
									secondGroupNode,
									(DefaultMutableTreeNode)secondGroupNode.getParent(),
									equipmentDownload,
									fileNames[i],
									true);
					} // no else

				} // end if != null
				// no else
			} // end if equipment==DOWNLOAD_WORKSHOP_CARD
			// no else
		} // end for

		// notify model
		if (this.tree.getLeadSelectionPath() != null) {

			this.defaultTreeModel.reload(this.root);
		}// no else

		if (treePath != null) {

			// If the saved path no longer resolves, the NullPointerException is printed and the
			// current selection stays.
			try {

				// reset to old selected node
				selectPath(treePath);

			} catch (NullPointerException ex) {

				System.err.println(treePath.toString());
				ex.printStackTrace();
			}

		} else {

			expandTree(this.tree,
					   this.root);
		}

		// Unsuppress
		this.calibrationController.popSuppress();

		// Runs after suppression ends so its selection is handled normally.
		initialSelection();

		LOGGER.exiting(CLASS_NAME,
					   "newFilesAvailable");
	} // end newFilesAvailable()

	/**
	 * Print File <br>The rootnode for JasperPrint is marked with /CALIBRATION
	 */
	public void printCalibrationReport() {
		
		// Get Current Treepath
		TreePath path = this.tree.getSelectionPath();
		
		// Get the download data of the selected drive
		DownloadDataIf downloadData = getDownloadData(path);
		
		// The trailing underscore in the pattern separates the time from the appended VIN.
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm_");
		
		String preFix = "";
		
		// Two path elements mean the drive node and therefore the analog calibration.
		if (path.getPathCount() == 2) {
			preFix = "ANALOG_";
		} else {
			preFix = "DIGITAL_";
		}
		if (this.calibrationCache.containsKey(preFix
									  + downloadData
											  .getCalibrationFolder())) {
				
				CalibrationData calibrationData = (CalibrationData)this.calibrationCache
						.get(preFix + downloadData
								.getCalibrationFolder());
				
				// The XML is written to a fixed name in the calibration folder and overwritten on
				// every print; getBytes uses the platform default charset.
				File file = new File(downloadData.getCalibrationFolder()
															 + "calibration.xml");
				
				try {
				
					// Open File for saving
					FileOutputStream fos = new FileOutputStream(
							file);
									
					fos.write(calibrationData.toXmlString().getBytes());
				
					fos.close();
				
					Map parameters = new HashMap();
					
					parameters.put("REPORT_RESOURCE_BUNDLE",
								   TranslationCalibration.getResourceBundle());
					parameters.put("REPORT_LOCALE",
								   TranslationCalibration.getResourceBundle()
										   .getLocale());

					// First check Properies Folder
					parameters.put("SUBREPORT_DIR",
								   downloadData.getPropFolder());

					// Report and subreports are read from the drive's properties folder; fonts
					// come from the fixed Windows font folder.
					JasperReport jasperReport = JasperTools.getReport(
							downloadData.getPropFolder() + CalibrationReports.getReportName());

					// Now add fonts
					JasperTools.modifyFontProperties(jasperReport,
											 downloadData.getPropFolder(),
											 "C:\\Windows\\Fonts\\",
											 Locale.getDefault().toString());

					// "/CALIBRATION" is the XPath of the record node the report iterates.
					JRXmlDataSource xml = new JRXmlDataSource(
							file,
							"/CALIBRATION");

					JasperPrint jasperPrint = JasperFillManager.fillReport(
							jasperReport,
							parameters,
							xml);

					// Show Report, enable printing to normal printer (i.e. LP1).
					JasperViewer.viewReport(jasperPrint, false);
									
					// The viewer was opened with exitOnClose false, so closing it does not end the
					// application; saving the PDF is a separate step. Name layout: report folder,
					// "\RPT_", VRN, "_", time as yyyyMMdd_HHmm_, VIN, ".pdf", the calibration time
					// converted from seconds.
					String fileName = downloadData.getCalibrationReportFolder()
							 + "\\RPT_" + calibrationData.getVrn() + '_'
							 + df.format(new Date(calibrationData.getCalibrationTime()
							 	* 1000L)) + calibrationData.getVin()
							 + ".pdf";
					
					// Only '?' is replaced; other characters in VRN or VIN go into the name
					// unchanged.
					fileName = fileName.replace('?',
												'_');

					boolean save = true;

					File pdfFile = new File(fileName);
				
					// If exists ask to overwrite
					if (pdfFile.exists()) {
				
						int result = JideOptionPane
								.showConfirmDialog(this.mainFrame,
										   this.translation
												   .getString("CALIBRATION_PDF_EXISTS_MSG"),
												   this.translation
												   .getString("CALIBRATION_PDF_EXISTS_TITLE"),
												   JOptionPane.YES_OPTION);
				
						// Any answer other than Yes, closing the dialog included, keeps the
						// existing PDF.
						save = result == JOptionPane.YES_OPTION;
					} // end if exists
					// no else

					if (save) {
								
									
						// Now save Report
						JasperExportManager.exportReportToPdfFile(
								jasperPrint,
								fileName);
									
					} // end if save
					// no else
				
				} catch (Exception e) {
										
					e.printStackTrace();
				
				}// end try

		} // end if calibrationData != null
		// no else

	} // end printCalibrationReport()

/**
 * Generates the pdf download cert report.
 * 
 * @param printData : The Report Data
 * @param isNonDownloadCert : true, if we only use Header and footer
 */
private void printDownloadCert(Hashtable printData, boolean isNonDownloadCert) {
		
	DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm_");
							
	// Get Current Treepath
	TreePath treePath = this.tree.getSelectionPath();
	
	// Get the download data of the selected drive
	DownloadDataIf downloadData = getDownloadData(treePath);
		
	Map parameters = new HashMap();
	
	parameters.put("REPORT_RESOURCE_BUNDLE",
				   TranslationCalibration.getResourceBundle());
	parameters.put("REPORT_LOCALE",
				   TranslationCalibration.getResourceBundle()
						   .getLocale());
		
	// First check Properies Folder
	parameters.put("SUBREPORT_DIR",
				   downloadData.getPropFolder());
	
	JasperPrint jasperPrint;
	boolean downloadCertEU = false;
	Locale locale=Locale.getDefault();
	try {

	JasperReport jasperReport;
	// A German locale (language de, country DE) uses DownloadCertDE and prints once; any other
	// locale uses DownloadCert and prints one certificate per selected company.
	if (locale.getCountry().equals("DE") && locale.getLanguage().equals("de")) {
		jasperReport = JasperTools.getReport(downloadData.getPropFolder() + "DownloadCertDE");
	} else {
		jasperReport = JasperTools.getReport(downloadData.getPropFolder() + "DownloadCert");
		downloadCertEU = true;
	}
	
	
	// Now add fonts
	JasperTools.modifyFontProperties(jasperReport,
							 downloadData.getPropFolder(),
							 "C:\\Windows\\Fonts\\",
							 Locale.getDefault().toString());
	
	// Now get report data row by row
	if ( ! isNonDownloadCert) {
		
		//--- normaler Bericht
		
		for (int i = 0; i < this.companyLockTable.length; i++) {
			
			// Column 2 is the report flag; rows match companyCardNumbers by index.
			if (this.companyLockTable[i][2].toString().equals("true")) {
			// Copy 
				Hashtable companyPrintData = (Hashtable)printData.clone();
				
				// printData is cloned per row so the customer fields of one company do not carry
				// over to the next. The NO_COMPANY_LOCK row keeps the customer values from
				// printData.
				if ( ! ((String)  this.companyCardNumbers.get(i)).equals("NO_COMPANY_LOCK")) {
					// Adapt Customer Data
					companyPrintData.put("CUSTOMER_NAME",this.companyLockTable[i][0].toString());
					companyPrintData.put("CUSTOMER_ADDRESS",this.companyLockTable[i][1].toString());
					companyPrintData.put("CUSTOMER_CARD_DETAILS",this.companyCardNumbers.get(i));
				}
		
				DownloadCertDataSource data = new DownloadCertDataSource(companyPrintData);
				jasperPrint = JasperFillManager.fillReport(jasperReport,
														parameters,
														data);
										
				// Show Report, enable printing to normal printer (i.e. LP1).
				JasperViewer.viewReport(jasperPrint, false);
				
				
				String pdfFileName = "";
				// The EU name adds the company name so that each selected company gets its own
				// file; the German name has none because only one file is made.
				if (downloadCertEU) {
					 pdfFileName = downloadData.getCalibrationReportFolder()
						 + "\\DL_CERT_" 
						 + this.downloadCertData.getVrn()+ '_' 
						 + df.format(new Date(this.downloadCertData.getTimestamp()
						 	* 1000L)) + this.downloadCertData.getVin()
						 + "_" 
						 +this.companyLockTable[i][0].toString()
						 + ".pdf";
				} else {
					
					 pdfFileName = downloadData.getCalibrationReportFolder()
					 + "\\DL_CERT_" + this.downloadCertData.getVrn() + '_' 
							 + df.format(new Date(this.downloadCertData.getTimestamp()
							 	* 1000L)) + this.downloadCertData.getVin()
					 + ".pdf";
				}

				pdfFileName = pdfFileName.replace('?',
												'_');
				boolean save = true;
	
				File pdfFile = new File(pdfFileName);
			
				// If exists ask to overwrite
				if (pdfFile.exists()) {
			
					int result = JideOptionPane
							.showConfirmDialog(this.mainFrame,
									   this.translation
											   .getString("CALIBRATION_PDF_EXISTS_MSG"),
											   this.translation
											   .getString("CALIBRATION_PDF_EXISTS_TITLE"),
											   JOptionPane.YES_OPTION);
			
					save = result == JOptionPane.YES_OPTION;
				} // end if exists
				// no else
	
				if (save) {
							
								
					// Now save Report
					JasperExportManager.exportReportToPdfFile(
							jasperPrint,
							pdfFileName);
								
				} // end if save
				// no else
				if ( ! downloadCertEU) {
					// The German report is only created once
					break;
				}
			} // end if Hashtable selected
			// no else
		} // end for i<companyLockTable
	} else {
		
		//--- nur Fussleiste
		
		DownloadCertDataSource data = new DownloadCertDataSource(printData);
		jasperPrint = JasperFillManager.fillReport(jasperReport,
												parameters,
												data);
								
		// Show Report, enable printing to normal printer (i.e. LP1).
		JasperViewer.viewReport(jasperPrint, false);

		// Footer-only names use the current time, since there is no download timestamp.
		String pdfFileName = downloadData.getCalibrationReportFolder()
			 + "\\NON_DL_CERT_" + this.downloadCertData.getVrn() + '_' 
					 + df.format(new Date(System.currentTimeMillis())) + this.downloadCertData.getVin()
			 + ".pdf";
		
				
		pdfFileName = pdfFileName.replace('?',
										'_');
		boolean save = true;
	
		File pdfFile = new File(pdfFileName);
	
		// If exists ask to overwrite
		if (pdfFile.exists()) {
	
			int result = JideOptionPane
					.showConfirmDialog(this.mainFrame,
							   this.translation
									   .getString("CALIBRATION_PDF_EXISTS_MSG"),
									   this.translation
									   .getString("CALIBRATION_PDF_EXISTS_TITLE"),
									   JOptionPane.YES_OPTION);
	
			save = result == JOptionPane.YES_OPTION;
		} // end if exists
		// no else
	
		if (save) {
					
						
			// Now save Report
			JasperExportManager.exportReportToPdfFile(
					jasperPrint,
					pdfFileName);
						
		} // end if save
		
	}
	
	
	} catch (Exception e) {
									
		// One exception ends the whole run, so later companies are not printed.
		e.printStackTrace();
	
	}// end try

} // end printDownloadCert()

/**
 * Exports the mass memory data of the company locks marked for export as zip files.
 */
private void exportMassMemory() {
	// Here we extract the mass memory
	// First get filename
	
	// Get Current Treepath
	TreePath treePath = this.tree.getSelectionPath();
	DownloadDataIf downloadData = getDownloadData(treePath);
	
	// Exporting works only with a file node selected, five path elements; at other levels nothing
	// happens.
	int pathCount = treePath.getPathCount();
	// Get Mass memory filename
	if (pathCount == 5) {

		String fileName = (String)((NodeWrapper)getUserObject(treePath,
															  4)).getTreeObject();
		
		EquipmentDownload equDownload = downloadData.getEquipmentDownload(fileName);

		String absFilename = equDownload.getFullFileName(fileName);
		
		// Check if something is marked for export
		boolean extractMassMemrory = false;
		
		for (int i = 0; i < this.companyLockTable.length; i++) {
		
			// Column 3 is the export flag.
			if (this.companyLockTable[i][3].equals(Boolean.TRUE)) {
			
				extractMassMemrory = true;
			}
		}// end for i<companyLockTable
		
		if (extractMassMemrory) {
			
			// Default export path
			String exportPath = (new ConfigDataProvider()).getExportPath();
			
			// Select export path
			exportPath = selectExportFolder(exportPath);
			
			// A cancelled folder choice returns "", which does not exist, so nothing is exported.
			File fileDir = new File(exportPath);
			
			if (fileDir.exists()) {
				
				// Now do the real exporting
				for (int i = 0; i < this.companyLockTable.length; i++) {
					
					System.out.println(this.companyLockTable[i][0] + " "
							+ this.companyLockTable[i][1] + " "
							+ ( ((String)this.companyCardNumbers.get(i)))
							+ " " + this.companyLockTable[i][2]
							+ " " + this.companyLockTable[i][3]);
					
					if (this.companyLockTable[i][3].equals(Boolean.TRUE)) {
					
						try {
							
							FileDownload fileDownload = new FileDownload(absFilename);
							
							fileDownload.readDownloadData();
				
							OverviewBlock overviewBlock = fileDownload.getOverview();
							CompanyLock[] companyLocks = overviewBlock.getCompanyLocks();
							ArrayList matchingLocks = new ArrayList();
							
							for (int j = 0; j < companyLocks.length; j++) {
								
								// Locks are matched on the first 14 characters of the card number,
								// the same key that merges duplicates in createDownloadCertPanel;
								// for the NO_COMPANY_LOCK row the key is "NO_COMPANY_LOC". A card
								// number shorter than 14 characters throws
								// StringIndexOutOfBoundsException.
								if (companyLocks[j].getCompanyCardNumber()
										.startsWith(( ((String) this.companyCardNumbers.get(i)))
												.substring(0, 14))) {
								
									matchingLocks.add(companyLocks[j]);
								} // end if starts with...
								// no else
							} // end for j<companyLocks
							
							byte[] data = fileDownload.getMassData((CompanyLock[])matchingLocks
																   .toArray(new CompanyLock[1]));
							
							DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
							
							// Layout "DL_EXPORT_" + VRN + "_" + yyyyMMdd_HHmm + VIN + "_" +
							// company + ".zip"; there is no separator between time and VIN, and
							// the company name is upper-cased.
							String zipFileName = "DL_EXPORT_" + equDownload.getVrn() + '_'
									 + df.format(new Date(equDownload.getTimestampDate(fileName)
											 * 1000L))
									 + equDownload.getVin() + '_'
									 + this.companyLockTable[i][0].toString().toUpperCase()
									 + ".zip";
							
							// Check for Invalid Character
							String invalidChars = " <>?\":|\\/*";
							
							// Each of space < > ? " : | \ / * becomes '_', so "Acme Ltd." ends as
							// "ACME_LTD.".
							for (int charIndex = 0; charIndex < invalidChars.length(); charIndex++) {
								
								zipFileName = zipFileName.replace(invalidChars
																		  .charAt(charIndex),
																  '_');
								
							}// end for charIndex
							
							File file = new File(fileDir + "\\"
									+ zipFileName);
							
							// One zip per company with a single DEFLATED entry named after the
							// source file; an existing zip of the same name is overwritten without
							// asking.
							ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
									file));
														
							// Set the Method to be compressed
							zip.setMethod(ZipOutputStream.DEFLATED);
							
							// set Object that's about to be set.
							ZipEntry entry = new ZipEntry(fileName);
							
							zip.putNextEntry(entry);
							zip.write(data);
							zip.close();
							
						} catch (FileNotFoundException e) {
							
							// A failure is printed and the loop goes on with the next company.
							e.printStackTrace();
						} catch (IOException e) {
						
							e.printStackTrace();
						} catch (ParsingException e) {
						
							e.printStackTrace();
						}
					} // end if export
					// no else
				} // end for i < companyLockTable.length
				
			}// no else
		}// no else
	}// no else

} // end exportMassMemory()

	@Override
	public void removedDrivesAvailable(ArrayList drives) {

		super.removedDrivesAvailable(drives);
	}

	/**
	 * A File has been deleted.
	 * 
	 * @param fileNames The List with the new removed files
	 * @param downloadData The current connected downloaddata
	 */
	@Override
	public void removedFilesAvailable(String[] fileNames,
									  DownloadDataIf downloadData) {

		LOGGER.entering(CLASS_NAME,
						"removedDrivesAvailable",
						fileNames);

		TreePath treePath = this.tree.getSelectionPath();

		if (treePath != null) {

			// Only nodes below the current selection are revalidated; with no selection the tree
			// is only reloaded.
			ArrayList treeNodes = new ArrayList();

			// get a list of related nodes and revalidate these nodes disc status
			// this is in case if one file is located in a grouping node but it is already deleted
			treeNodeVisitor((DefaultMutableTreeNode)treePath.getLastPathComponent(),
							treeNodes,
							treePath.getPathCount() - 1);

			// now check the status of each groupingnode
			// and mark them if it has been deleted from disc
			for (int i = 0; i < treeNodes.size(); i++) {

				refactorTree((DefaultMutableTreeNode)treeNodes.get(i),
							 downloadData,
							 false);
			}
		}

		defaultTreeModel.reload(root);
		// reset all selected nodes
		initialSelection();

		LOGGER.exiting(CLASS_NAME,
					   "removedDrivesAvailable");

	} // end removedFilesAvailable()

	/**
	 * Sets the current download data.
	 * 
	 * @param downloadDataIf The custumer-key database.
	 */
	private void setDownloadData(DownloadDataIf downloadDataIf) {

		LOGGER.entering(CLASS_NAME,
						"setDownloadData",
						downloadDataIf);

		this.downloadData = downloadDataIf;

		if ( ! this.downloadData.equals(downloadDataIf)) {
		}// no else

		LOGGER.exiting(CLASS_NAME,
					   "setDownloadData");

	} // end setDownloadData()

	/**
	 * Set the expanding flag.
	 * 
	 * @param expanding : whenever a downloadfile's node is expanding (reading data from floppy), we need to prevent some behaviour.
	 */
	private void setExpanding(boolean expanding) {

		LOGGER.entering(CLASS_NAME,
						"setExpanding",
						new Boolean(expanding));

		LOGGER.exiting(CLASS_NAME,
					   "setExpanding");
	}

	/**
	 * Set Locale to request for new translations.
	 */
	@Override
	public void setLocale(Locale locale) {

		LOGGER.entering(CLASS_NAME,
						"setLocale",
						locale);

		// locale changed? - load new language
		super.setLocale(locale);

		// Get new text for root node; the drive nodes move over to it
		DefaultMutableTreeNode oldRoot = this.root;
		// A new root node picks up the translated name; the drive nodes are moved over to it.
		this.root = super.createTreeNode(this.translation.getString("CALIBRATION_ROOT_NODE_NAME"),
										 this.iconHandling.getViewer(2,
																	 false),
										 true);
		while (oldRoot.getChildCount() > 0) {
			// add detaches the child from oldRoot, so index 0 always yields the next child and the
			// loop ends when oldRoot is empty.
			this.root.add((MutableTreeNode) oldRoot.getChildAt(0));
		}

		// setRoot notifies the tree of the new structure.
		this.defaultTreeModel.setRoot(this.root);

		LOGGER.exiting(CLASS_NAME,
					   "setLocale");

	} // end setLocale()

	/** 
	 * Set the new Panel which holds customer key content and content for download files.
	 * 
	 * @param newPanel : The new panel to display the info - could be overview about downloadfiles/vu1b data or single data.
	 */
	private void setNewPanel(JPanel newPanel) {

		LOGGER.entering(CLASS_NAME,
						"setNewPanel");

		// currentPanel must always be the panel inside contentHolder, otherwise the old one stays
		// next to the new one.
		this.contentHolder.remove(this.currentPanel);

		this.contentHolder.add(newPanel, new GridBagConstraints(0,
															 0, 1,
															 1, 1,
															 1.0,
															 GridBagConstraints.NORTHWEST,
															 GridBagConstraints.BOTH,
															 new Insets(2, 4, 2,
																 4),
																 0, 0));

		// updateUI lays the holder out again after the swap.
		this.contentHolder.updateUI();
		this.currentPanel = newPanel;

		LOGGER.exiting(CLASS_NAME,
					   "setNewPanel");
	}

	/** 
	 * Read the data for the current selected treePath and display it.
	 * 
	 * @param treePath : The selected treePath
	 */
	public synchronized void showDataPanel(TreePath treePath) {

		LOGGER.entering(CLASS_NAME,
						"showDataPanel",
						treePath);

		// File nodes carry a UserObject wrapping a NodeWrapper whose tree object is the file name;
		// any other node throws ClassCastException here.
		UserObject userObject = (UserObject)( ((DefaultMutableTreeNode)treePath.getLastPathComponent()).getUserObject());
		NodeWrapper nodeWrapper = (NodeWrapper)userObject.getUserObject();

		String fileName = (String)nodeWrapper.getTreeObject();
		String fullFileName = getDownloadData(treePath)
				.getEquipmentDownload(fileName)
				.getFullFileName(fileName);

		try {

			TranslationInterface translation = GlobalTranslation.getInstance();

			// The card file is parsed before the panel is built.
			CardDataInterface cardInterface = CardFactory.getInstance(fullFileName);

			// first parse before display
			cardInterface.readDataFromFile();

			JPanelCalibrationData jPanelCalibrationData = new JPanelCalibrationData(
					translation, true);

			// initialize provider and displays it
			this.calibrationDataDataProvider = new CalibrationDataDataProvider(
					translation,
					cardInterface,
					jPanelCalibrationData,
					Translation.getInstance(),
					false);

			this.dataPanel = jPanelCalibrationData;

			// Calibration is enabled only if the card holds at least one calibration record.
			enableButtons( (this.calibrationDataDataProvider.getRecordCount() > 0),false,false,false);
			setNewPanel(this.dataPanel);

			LOGGER.exiting(CLASS_NAME,
						   "showDataPanel");

		} catch (CommonChipcardException e) {

			// On a parse failure the previous panel and provider stay in place.
			e.printStackTrace();

		}// end try
	} // end showDataPanel()

	/**
	 * Store Object to File.
	 * 
	 * @param downloadData : The downloadData to store to
	 * @param data : The data to store
	 * @param fileName : Filename to store to
	 */
	public void storeCalibration(
								  DownloadDataIf downloadData, Serializable data, String fileName) {

		OutputStream fos = null;

		try {

			// The target file is overwritten; the folder string must end with a path separator.
			fos = new FileOutputStream(downloadData.getCalibrationFolder() + fileName);
			ObjectOutputStream objectOut = new ObjectOutputStream(fos);

			objectOut.writeObject(data);

		} catch (IOException e) {

			// Failures are only printed; callers go on as if storing had succeeded.
			System.err.println(e);
			e.printStackTrace();

		} finally {

			try {

				fos.close();

			} catch (Exception e) {

				// Just ignore
			}
		}// end try
		// no else
	} // end storeCalibration()

	/**
	 * A node within the tree has been selected. Check and display the values
	 * 
	 * @param treePath : The selected treePath
	 */
	public synchronized void treeItemSelected(TreePath treePath) {

		LOGGER.entering(CLASS_NAME,
						"treeItemSelected",
						treePath);

		// Path depths: 1 root, 2 drive, 3 and 4 grouping levels, 5 a file, more than 5 a
		// calibration node below a file.
		int pathCount = treePath.getPathCount();

		// last element is fullfilename
		if (pathCount >= 5) {

			// Mass memory files show the download certificate panel; other depth-5 files are
			// workshop card files whose calibration records are shown.
			if (getEquipmentType(treePath) == EquipmentType.DOWNLOAD_MASSMEMORY) {

				// Mass memory: show the download certificate panel
				( (JButton)this.functionButtons[3])
						.setText(this.translation.getString("PRINT_DL_CERT"));

				enableButtons( false, false,true, true);

				JPanel panel = createDownloadCertPanel();
				setNewPanel(panel);

			} else if (pathCount > 5) {

				// Calibration node below a file: display the report data
				JPanel panel = createDataPanel();

				setNewPanel(panel);

			} else if (pathCount == 5) {

				showDataPanel(treePath);

			} // end if pathCount!=5

		} else {

			// Above file level button 3 shows the footer-only certificate text; it stays enabled
			// at root and drive, below only for mass memory groups.
			boolean enableCreateVehicle = false;

			// Allow node vehicle creation only

			if (pathCount > 2) {

				enableCreateVehicle = (getEquipmentType(treePath) == EquipmentType.DOWNLOAD_MASSMEMORY);
			}

			( (JButton)this.functionButtons[3]).setText(this.translation.getString("PRINT_DL_CERT_NON"));

			// Calibration only on the drive node
			enableButtons( (pathCount == 2),false,( (enableCreateVehicle || (pathCount <= 2))),enableCreateVehicle);

			if (pathCount == 2) {

				// Show only VU Data for Analog Calibration
				JPanel panel = createDataPanel();
				setNewPanel(panel);

				// don't show the filename if we're in the overview node
				this.statusLogger.showFilename("");

			} else if (pathCount == 1) {

				// rootnode
				this.calibrationController.pushSuppress();

				// don't show the filename if we're on the top level
				this.statusLogger.showFilename("");

				this.calibrationController.popSuppress();

				home();

			} else {

				// Depth-4 children are loaded on selection as well, so a cached calibration is
				// attached before the grouping is shown.
				if (pathCount == 4) {

					// load data if not loaded yet
					loadChildNodes(treePath);

				} // end if pathCount == 4
				// no else

				// display the grouping of the downloads
				displayDownloadTypeGrouping(treePath);

				// don't show the filename if we're on the vin level
				this.statusLogger.showFilename("");

			} // end if pathCount == 2 else

		}// end if >=5 else

		// Reset the headline icon unless a file with existing files is selected
		boolean hasExistingFiles = hasExistingFiles();

		// The headline icon is kept only below depth 4 when files exist.
		if (pathCount > 4 && hasExistingFiles) {
			// no else
		} else {

			setHeadlineIcon(null);
		}

		if (pathCount - 1 < 1) {

			this.statusLogger.showMessage(" ",
										  1);
		}

		// Set Selected Folder
		String title = "";

		// The banner joins the components from index 1, leaving out the root: "Drive - Type - VIN,
		// VRN".
		for (int i = 1; i < pathCount; i++) {

			if (title.length() > 0) {

				title += " - ";

			}// no else

			title += treePath.getPathComponent(i).toString();

		}

		setBanner("CALIBRATION_MODULENAME",
				  title);

		this.tree.scrollPathToVisible(treePath);

		LOGGER.exiting(CLASS_NAME,
					   "treeItemSelected");

	} // end treeItemSelected()

	@Override
	public boolean hasExistingFiles(TreePath treePath) {

		// Return always true
		return true;

	} // end hasExisitingFiles()

	/**
	 * A TreePath has been expanded.
	 * 
	 * @param treePath : The expanded treePath
	 */
	public synchronized void treePathExpanded(TreePath treePath) {

		LOGGER.entering(CLASS_NAME,
						"treePathExpanded",
						treePath);

		if (treePath == null) {

			return;

		}// no else

		// The drive of the expanded path becomes the one returned by getDownloadData().
		DownloadDataIf data = getDownloadData(treePath);
		// Set current Download data
		setDownloadData(data);

		TreePath treepath = treePath;
		MutableTreeNode treeNode = (MutableTreeNode)treepath.getLastPathComponent();

		if ((treeNode.getChildCount() == 0) && ( ! treeNode.isLeaf())) {

			// set flag which prevents some functionality around treepathexpanded event
			setExpanding(true);

			// reset the progress status
			this.statusLogger.setProgressStatus("",
												-1);

			// here we allow the tree to be expandede
			setExpanding(false);
		} // end if treeNode
		// no else

		LOGGER.exiting(CLASS_NAME,
					   "treePathExpanded");

	} // end treePathExpanded()

	/** 
	 * Just open the corresponding folder in the explorer
	 */
	public void openReportFolder() {
		
		try {
			// Get Current DownloadKey
			DownloadDataIf downloadData = getDownloadData(this.tree.getSelectionPath());
			
			// Get Reportfolder and open explorer programm of windows
			String reportFolder = downloadData.getCalibrationReportFolder();
			
			
			// Drops the last character, a trailing separator; an empty folder string throws
			// StringIndexOutOfBoundsException, which this catch does not cover. An IOException
			// from starting Explorer is ignored.
			reportFolder = reportFolder.substring(0, reportFolder.length()-1);
			Runtime.getRuntime().exec(new String[] {"explorer.exe", reportFolder});
			
			
		} catch (IOException ex) {
		}
	} // end openReportFolder()

	public void searchAndExpand(
								TreePath treePath,
								String text) {

		// The search starts at the drive node of the given path, component 1.
		TreeNode[] path = findPathToNode((DefaultMutableTreeNode)treePath.getPathComponent(1),
										 text);

		// found nothing: don't change the treestructure!!!
		if (path != null) {

			TreePath tempTreePath = new TreePath(path);

			// found something
			this.tree.scrollPathToVisible(tempTreePath);
			this.tree.setSelectionPath(tempTreePath);

		} // no else
	} // end searchAndExpand()

	/**
	 * Searches and return the path to a node with given name.
	 * 
	 * @param node The Node with is the starting point to search
	 * @param object The key to find
	 * 
	 * @return the tree node path.
	 */
	private TreeNode[] findPathToNode(
									  DefaultMutableTreeNode node, Object object) {

		TreeNode[] path = null;

		// is this node str?
		if (node.getUserObject().toString().equals(object.toString())) {

			path = this.defaultTreeModel.getPathToRoot(node);

		} else {

			int i = 0;
			int childCount = this.defaultTreeModel.getChildCount(node);

			while ( (i < childCount)&& (path == null)) {

				path = findPathToNode((DefaultMutableTreeNode)defaultTreeModel
												  .getChild(node, i),
									  object);

				i++;
			}
		}// end else

		return path;

	} // end findPathToNode()

	/**
	 * Select folder for export location
	 * 
	 * @param fileName : the initially selected folder
	 * 
	 * @return location of zip-file (export)
	 */
	private String selectExportFolder(String fileName) {

		LOGGER.entering(CLASS_NAME,
						"selectFile",
						fileName);

		JFileChooser fc = new JFileChooser();
		String title = "EXPORT_DL_DIR_TITLE";

		String selectedFile = fileName;
		int approvedButton = -1;

		title = this.translation.getString(title);

		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setDialogTitle(title);
		fc.setSelectedFile(new File(selectedFile));

		approvedButton = fc.showDialog(this.contentPanel,
									   this.translation.getString("EXPORT_DL_DIR_OK"));

		if (approvedButton == JFileChooser.APPROVE_OPTION) {

			selectedFile = fc.getSelectedFile().getAbsolutePath();

		} else {

			// Cancel returns "" instead of the initial folder.
			selectedFile = "";
		}

		LOGGER.exiting(CLASS_NAME,
					   "selectFile",
					   selectedFile);

		return selectedFile;

	} // end selectExportFolder()

	/**
	 * Create the DownloadCert Panel.
	 * 
	 * @return The view with the DownloadCertPanel
	 */
	private JPanel createDownloadCertPanel() {
		
		CompanyLockOverview ret = new CompanyLockOverview(this.translation);

		TreePath treePath = this.tree.getSelectionPath();
		String fileName = (String)((NodeWrapper)getUserObject(treePath,
															  4)).getTreeObject();
		
		DownloadDataIf downloadData = getDownloadData(treePath);
		EquipmentDownload equDownload = downloadData.getEquipmentDownload(fileName);
		
		String absFilename = equDownload.getFullFileName(fileName);
		
		loadAutoCompletion(downloadData);
		AutoCompletions autoCompletion = (AutoCompletions)this.autoCompletionCache.get(downloadData.getCalibrationFolder());
		
		// Nope, create one
		if (autoCompletion == null) {
			
			autoCompletion = new AutoCompletions();
			
			// And put into cache
			this.autoCompletionCache.put(downloadData.getCalibrationFolder(),
										 autoCompletion);
		} // end if autocompletion==null
		// no else
		
		if (downloadData.hasDownloadCert(fileName)) {
			
			// Stored certificate data for this file is reused; otherwise new data is filled from
			// the properties and, if the file exists, from its overview and technical data.
			this.downloadCertData = downloadData.getDownloadCertData(fileName);
		
		} else {
		
			this.downloadCertData = new DownloadCertData(fileName);
		
			this.downloadCertData.setWorkshopAddress(downloadData.getProperty("calibration.workshopAddress",
																""));
			this.downloadCertData.setWorkshopName(downloadData.getProperty("calibration.workshopName",
															  ""));
			this.downloadCertData.setSealNumber(downloadData.getProperty("calibration.sealnumber",
														   ""));
			
			File file = new File(downloadData.getEquipmentDownload(fileName).getFullFileName(fileName));
						
			if (file.exists()) {
				
			    DeviceMaster deviceMaster = new FileDownload(downloadData.getEquipmentDownload(fileName).getFullFileName(fileName));
				
			    deviceMaster.run();
			    
			    
			    if (deviceMaster.hasOverviewBlock()) {
			    	// The current time is in seconds, converted to ms and rounded down to a UTC
			    	// day: 1,000,000,000 s gives 999,993,600,000 ms.
			    	this.downloadCertData.setCertTime(normalizeDate(  deviceMaster.getOverview().getCurrentDateTime()
														            * 1000L,
														            86400000L));
			    	
			    	this.downloadCertData.setCertDate(new Date(normalizeDate(  deviceMaster.getOverview().getCurrentDateTime()
														            * 1000L,
														            86400000L)));
			    
			    	this.downloadCertData.setVin(deviceMaster.getOverview().getVin());
					this.downloadCertData.setVrn(deviceMaster.getOverview().getVrn());
			    }
			    if (deviceMaster.hasTechnicalData()) {
			    	
			    	TechnicalDataBlock technicalData = deviceMaster.getTechnicalData();
			    	this.downloadCertData.setApprovalNumber(technicalData.getVuApprovalNumber());
			    	this.downloadCertData.setManufacturer(Annex1bValueTranslation.getInstance()
			 	    		.getManufacturerCode(technicalData.getVuSerialNumberManufacturerCode()));
			 		 // The manufacturing date is in seconds and converted to ms before formatting.
			 		 this.downloadCertData.setManufacturingDate(GlobalData.getInstance()
						.getDateMedium(technicalData.getManufacturingDate()*1000L));
			 		this.downloadCertData.setPartNumber(technicalData.getVuPartNumber());
			 		this.downloadCertData.setSerialNumber(Long.toString(technicalData.getVuSerialNumber()));
			 		
			    }
			} else {
			    
				// Without the file only VIN and VRN come from the download record.
				this.downloadCertData.setVin(equDownload.getVin());
				this.downloadCertData.setVrn(equDownload.getVrn());
			}
			
		}
		
		try {
			HashMap companyLockList = new HashMap();
			// Rebuilt on every call.
			this.companyCardNumbers = new ArrayList();
			
			File file = new File(absFilename);
			if (file.exists()) {					
			
				FileDownload fileDownload = new FileDownload(absFilename);
				
				// Read only ovrview data
				fileDownload.readDownloadData();
	
				OverviewBlock overviewBlock = fileDownload.getOverview();
				CompanyLock[] companyLocks = overviewBlock.getCompanyLocks();
	
				class CompanyInfo {
					public String companyName;
					public String companyAddress;
					public boolean reportSelected;
					public boolean exportSelected;
				};
				CompanyInfo companyInfo;
				
				// Get company locks
				int colSize = 4;
				int rowSize = companyLocks.length;
												
				// Starting behind to insure that most recent CompanyLock is taken (only taking the first 14 digits of the CardNumber)
				for (int i = rowSize-1; i >= 0 ;i--) {
					
					String cardnumber = companyLocks[i].getCompanyCardNumber();
					companyInfo = (CompanyInfo)companyLockList.get(cardnumber.substring(0, 14));
					
					if (companyInfo == null) {
						companyInfo = new CompanyInfo();
						companyLockList.put(cardnumber.substring(0, 14), companyInfo);
						this.companyCardNumbers.add(cardnumber);
						companyInfo.companyName = companyLocks[i].getCompanyName();
						companyInfo.companyAddress = companyLocks[i].getCompanyAddress();
						
						// Only the last lock in the array is preselected for report and export;
						// all other rows start unselected.
						if (i== (rowSize-1)) {
		
							companyInfo.reportSelected = true;
							companyInfo.exportSelected = true;
						}
					}
				}// end for i<companyLocks.size()
				
				// No company lock
				companyInfo = new CompanyInfo();
	
				companyInfo.companyName = this.translation.getString("UNKNOWN");
				companyInfo.companyAddress = this.translation.getString("UNKNOWN");
				
				String cardnumber ="NO_COMPANY_LOCK";
				
					this.companyCardNumbers.add(cardnumber);
					// The NO_COMPANY_LOCK row is always last, keyed by its first 14 characters
					// "NO_COMPANY_LOC", with both flags false.
					companyLockList.put(cardnumber.substring(0, 14), companyInfo);			
									
				// Now add these lock to the TableView
				// Again now provide table data
				String[] colHeaders = new String[colSize];
	
				colHeaders [0] = this.translation.getString("EXPORT_DL_COMPANY_NAME");
				colHeaders [1] = this.translation.getString("EXPORT_DL_COMPANY_ADDRESS");
				colHeaders [2] = this.translation.getString("EXPORT_DL_COMPANY_REPORT");
				colHeaders [3] = this.translation.getString("EXPORT_DL_COMPANY_EXPORT");
	
				// One row per distinct key; companyCardNumbers holds one entry per key in the same
				// order, so row index and list index match.
				this.companyLockTable = new Object [companyLockList.size()][colSize];
	
				TableCellRenderer[] tableCellRenderers = new TableCellRenderer [colSize];
				boolean[] tableEditable = new boolean [colSize];
				
				// Cell Renderer for checkbox (Cell colums but no header)
				for (int colIndex=0; colIndex<colSize; colIndex++) {
					tableCellRenderers[colIndex] = null;
					tableEditable[colIndex] = false;
					
					// Columns 2 and 3 are editable check boxes; columns 0 and 1 are read-only.
					if (colIndex > 1) {
						tableCellRenderers[colIndex] = new JTable().getDefaultRenderer(Boolean.class);
	
						tableEditable[colIndex] = true;
					}
				}// end for colIndex
	
				// Fill table with data
				for(int row = 0; row< companyLockList.size(); row++) {
					
					companyInfo = (CompanyInfo)companyLockList.get(( ((String) this.companyCardNumbers.get(row))).substring(0, 14));
					if (companyInfo != null) {						
						this.companyLockTable [row][0] = companyInfo.companyName;
						this.companyLockTable [row][1] = companyInfo.companyAddress;
						this.companyLockTable [row][2] = Boolean.valueOf(companyInfo.reportSelected);
						this.companyLockTable [row][3] = Boolean.valueOf(companyInfo.exportSelected);
					} else {
						this.companyLockTable [row][0] = "";
						this.companyLockTable [row][1] = "";
						this.companyLockTable [row][2] = Boolean.FALSE;
						this.companyLockTable [row][3] = Boolean.FALSE;
					}
				}
				
				// Create and add table
				TableValues tvs = new TableValues(this.companyLockTable,
											 colHeaders,
											 tableCellRenderers,
											 tableEditable,
											 1);
				ret.setTableValues(tvs);
			} else {
	
				// Without the file only vehicle creation is enabled and no table is set.
				enableButtons( false, false,false, true);
			}// end if else file exists
		} catch (FileNotFoundException e) {
	
			e.printStackTrace();
		} catch (IOException e) {
	
			e.printStackTrace();
		} catch (ParsingException e) {
	
			e.printStackTrace();
		}// end try

		return ret;
	}

	/**
	 * The click of button will show the dialog.
	 */
	public void createCertification() {

		int selectedCompanyLocks = 0;
		boolean displayWizard = false;
		// Set if the entry without company lock is selected
		boolean defaultSelected = false;
		
		TreePath treePath = this.tree.getSelectionPath();

		// Depths 2 to 4 create a footer-only certificate without company data; a file node creates
		// a full one from the company lock table.
		boolean isNonDownloadCert = ( (treePath.getPathCount() == 2)|| (treePath.getPathCount() == 3) || (treePath.getPathCount() == 4));

		// Get the download data of the selected drive
		DownloadDataIf downloadData = getDownloadData(treePath);

		// Load AutoCompletions
		loadAutoCompletion(downloadData);

		// Check if we have aready a AutoComplete Object
		AutoCompletions autoCompletion = (AutoCompletions)this.autoCompletionCache
				.get(downloadData.getCalibrationFolder());

		// Nope, create one
		if (autoCompletion == null) {

			autoCompletion = new AutoCompletions();

			// And put into cache
			this.autoCompletionCache.put(downloadData.getCalibrationFolder(),
										 autoCompletion);
		} // end if autocompletion==null
		// no else

		int selectedCompanyLock = -1;
		
		// Only look for company locks if not only footer
		if ( ! isNonDownloadCert) {

			// Counts rows with the report flag; selectedCompanyLock ends at the last such row.
			for (int i = 0; i < this.companyLockTable.length; i++) {
			
				if (this.companyLockTable[i][2].toString().equals("true")) {
			
					displayWizard = true;
			
					selectedCompanyLocks++;
					// Mark lock's index
					selectedCompanyLock = i;
					
					// NO_COMPANY_LOCK selected
					if (((String) this.companyCardNumbers.get(i)).equals("NO_COMPANY_LOCK")) {
					
						defaultSelected = true;
					}
				} // end selected
				// no else
			} // end for i < companyLockTable.length

			// With several selected rows no single company is copied into the data; company fields
			// are cleared only if NO_COMPANY_LOCK is among them.
			if (selectedCompanyLocks > 1) {
			
				// First nullify, then only add if there if only one lock
				selectedCompanyLock = -1;

				if (defaultSelected) {

					this.downloadCertData.setCompanyName("");
					this.downloadCertData.setCompanyAddress("");
					this.downloadCertData.setCompanyCardNumber("");
				}// no else
			}// no else

			// Exactly one selected row: its company is copied, and cleared again if that row is
			// NO_COMPANY_LOCK.
			if (selectedCompanyLock >= 0) {

				this.downloadCertData.setCompanyName(this.companyLockTable[selectedCompanyLock][0].toString());
				this.downloadCertData.setCompanyAddress(this.companyLockTable[selectedCompanyLock][1].toString());
				this.downloadCertData.setCompanyCardNumber((String)this.companyCardNumbers.get(selectedCompanyLock));

				if (defaultSelected) {

					this.downloadCertData.setCompanyName( "");
					this.downloadCertData.setCompanyAddress( "");
					this.downloadCertData.setCompanyCardNumber( "");
				}// no else
			}// end if lock selected
			// no else
		} else {

			// Footer-only data is rebuilt each time from the properties, with an empty file name.
			displayWizard = true;

			// Create own CompanySelection
			this.downloadCertData = new DownloadCertData( "");

			this.downloadCertData.setWithCompanyLock(false);
			this.downloadCertData.setFooterOnly(true); // Only footer
			this.downloadCertData.setWorkshopAddress(downloadData
									 .getProperty("calibration.workshopAddress",
												  ""));
			this.downloadCertData.setSealNumber(downloadData
												.getProperty("calibration.sealnumber",
															 ""));
			this.downloadCertData.setWorkshopName(downloadData
										 .getProperty("calibration.workshopName",
													  ""));

		} // end if

		this.downloadCertData.setSelectedCompanyLocks(selectedCompanyLocks);
		
		// Without a selected row no wizard is shown; for a full certificate the mass memory is
		// exported directly.
		if (displayWizard) {
		
			WizardCertification wizardCertification = new WizardCertification(
					this.downloadCertData,
					autoCompletion,
					isNonDownloadCert,
					defaultSelected);
		
			wizardCertification.setModal(true);
			wizardCertification.setPreferredSize(new Dimension(
					600,
					620));
		
			wizardCertification.pack();
			JideSwingUtilities.globalCenterWindow(wizardCertification);
		
			boolean finishDialog = false;
		
			int result = -1;
			Hashtable printData;
			
			while ( !finishDialog) {
					
				wizardCertification.setVisible(true);
					
				result = wizardCertification.getDialogResult();
					
				// 0: wizard finished
				if (result == 0) {
				
					// Full certificates are stored before printing. Incomplete data is not
					// printed; an error message follows and the wizard opens again.
					finishDialog = true;
					
					// get Data back
					this.downloadCertData = wizardCertification
							.getCertificationData();
					
					// Also store report data and print
					printData = wizardCertification.getReportValues();
					
					// only store, if originaData
					if ( !isNonDownloadCert) {
						
						// Store
						informDataChanged(this.downloadCertData,autoCompletion);
					
					} 
					
					// Only print if data is complete
					if ( ! this.downloadCertData.isIncomplete()) {
					
						printDownloadCert(printData,isNonDownloadCert);						
					
						// Not for non-DL-Cert
						if ( ! isNonDownloadCert) {
						
							// Export the mass memory of the selected company locks
							exportMassMemory();
						}
					} else {
						
						JideOptionPane
						.showMessageDialog(this.mainFrame,
								   TranslationCalibration.getString("MOD_CAL_DATA_NOT_COMPLEAT_MSG"),
								   TranslationCalibration.getString("MOD_CAL_DATA_NOT_COMPLEAT_TITLE"),
								   JOptionPane.ERROR_MESSAGE);
						
						// Keeps the loop running so the wizard is shown again.
						finishDialog = false;
					}// no else
				} else {
				
					if (JideOptionPane
							.showConfirmDialog(this.mainFrame,
									   TranslationCalibration.getString("MOD_CAL_DATA_CHANGED_NOT_STORED_MSG"),
									   TranslationCalibration.getString("MOD_CAL_DATA_CHANGED_NOT_STORED_TITLE"),
									   JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
					
						finishDialog = false;
					
					} else {
					
						finishDialog = true;
					
					} // end if NO
					// no else
				} // end if finished
				// no else
			} // end while dialogFinished
		} else if ( ! isNonDownloadCert) {

			// Immediately export massmemory
			exportMassMemory();
		}// no else
	} // end createCertification()

/**
 * Stores the download certificate data of the selected drive.
 * 
 * @param downloadCertData 			The DownloadCert Data
 * @param autoCompletions 	The autocompletion data
 */
public void informDataChanged(
		  DownloadCertData downloadCertData,
		  AutoCompletions autoCompletions) {
	
	String msg = "";
	String title = "";
	int messageType = 1;
	
	// Only used to fill the CODE_FILENAME placeholder in the error message.
	String fileName = "downloadCert_2.xml";
	
	// Get current selected node
	TreePath treePath = this.tree.getSelectionPath();
	
	// Get Current DownloadKey
	DownloadDataIf downloadData = getDownloadData(treePath);

	downloadData.addDownloadCert(downloadCertData.getFileName(),downloadCertData);
	
	// Store
	try {
		
		this.storeDataIf.storeDownloadCertXml(downloadData);
	} catch (IOException ex) {
	
		String localizedMessage = ex.getLocalizedMessage();
	
		msg = this.translation.getString("KEYTOOL_MSG_FILE_NOT_STORED");
	
		// The localized message is preferred, the plain message used only when it is empty.
		if ( (localizedMessage != null) && (localizedMessage.length() > 0)) {
	
			msg += '\n' + this.translation.getString("KEYTOOL_MSG_REASON")
					+ localizedMessage;
	
		} else if ( (ex.getMessage() != null) && (ex.getMessage().length() > 0)) {
	
			msg += '\n' + this.translation.getString("KEYTOOL_MSG_REASON")
					+ ex.getMessage();
	
		}// end if
	
		title = this.translation.getString("KEYTOOL_TITLE_ERROR");
		messageType = JOptionPane.ERROR_MESSAGE;
	
	} // end try
	
	// msg and title stay empty unless storing failed, so a dialog appears only on error.
	if ( (msg.length() != 0) || (title.length() != 0)) {
	
		msg = msg.replaceAll("CODE_FILENAME",
							 fileName);
	
		// launch info about storing
		JOptionPane.showMessageDialog(this.contentPanel,
									  msg,
									  title,
									  messageType);
	
	}// no else
	
} // end informDataChanged()

} // end class Calibration
