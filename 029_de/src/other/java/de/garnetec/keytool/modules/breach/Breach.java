/*
 * Lists quick-check mass-memory downloads in a navigation tree with four levels below the root:
 * drive, two date-group levels and file. For the selected node it shows either a grouping panel or
 * the breach result of one file. Drive and file notifications build the tree through
 * createDateNodes and getOrCreateGroupNode. Each new date group gets a "..." placeholder child,
 * which treeWillExpand later replaces with file nodes, running checkInspectionFile on files not
 * yet checked. Selecting a node goes through treeItemSelected, which switches the current download
 * data, shows the matching panel and sets the function buttons. For a file node, updateDetailPanel
 * parses the file and stores a fresh BreachCheckingIf and card data in fields; the print, export,
 * signature and wizard actions read these fields later, so they depend on a file having been
 * selected first. BreachCtrl receives the tree events and the button commands, and its
 * suppressSelection/resumeSelection pair brackets the bulk tree changes.
 */
package de.garnetec.keytool.modules.breach;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSwingUtilities;

import de.ixsavio.tools.gui.SwingWorker;
import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.ixsavio.tools.gui.treenode.EpsilonMutableTreeNode;
import de.ixsavio.tools.gui.treenode.FileExistsConditioncyChecker;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.garnetec.devices.digitaltachograph.download.FileDownload;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.exception.NodeNotFoundException;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.eventhandler.KeyToolEvent;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventListener;
import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.helper.FileOperation;
import de.garnetec.keytool.gui.helper.NodeWrapper;
import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.printing.KeyToolsPrinting;
import de.garnetec.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.garnetec.keytool.gui.signaturechecking.CardSignatureCheckDataProvider;
import de.garnetec.keytool.gui.signaturechecking.JPaneCardlSignatureChecking;
import de.garnetec.keytool.gui.signaturechecking.JPanelMassmemorySignatureChecking;
import de.garnetec.keytool.gui.signaturechecking.MassmemorySignatureCheckDataProvider;
import de.garnetec.keytool.gui.translation.Annex1bValueTranslation;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.DataChangedInformerIf;
import de.garnetec.keytool.managedownloadkey.StoreDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectionResult;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;
import de.garnetec.keytool.modules.AbstractDefaultNavigationModule;
import de.garnetec.keytool.modules.ModulManagementIf;
import de.garnetec.keytool.modules.breach.checkWizard.CheckWizard;
import de.garnetec.keytool.modules.breach.checking.BreachCheckingFactory;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.checking.eu.JPanelOptionBreachEU;
import de.garnetec.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.garnetec.keytool.modules.breach.common.DlgToleranceProfiles;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;
import de.garnetec.keytool.modules.breach.common.JPanelBreachContentGrouping;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;
import de.garnetec.keytool.modules.renderer.UserObject;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelNoDataToDisplay;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.imexport.Export;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Navigation module evaluating the breaches found in quick check downloads.
 */
public class Breach extends AbstractDefaultNavigationModule implements ModulManagementIf,DataChangedInformerIf, KeyToolEventListener {
	private static final String className = Breach.class.getName();
	private static final Logger logger = Logger.getLogger(className);

	/**
	 * Returned unchanged by getModuleVersion.
	 */
	private static final String	moduleVersion	= "1.21.4";

	// indices of the function buttons
	public static final int BUTTON_WIZARD_SUMMARY = 0;
	public static final int BUTTON_PRINT = 1;
	public static final int BUTTON_PRINT_ACTIONS = 2;
	public static final int BUTTON_EXPORT = 3;
	public static final int BUTTON_SIGNATURE_CHECK = 4;
	/**
	 * Slots 5, 10 and 13 hold plain JLabels, not buttons, so only the other indices may be cast to
	 * JButton, as getAdditionalFunctionButtons does; enableButtons never touches the spacer slots
	 * either.
	 */
	public static final int BUTTON_SPACER_1 = 5;
	public static final int BUTTON_ARCHIVE = 6;
	public static final int BUTTON_COPY = 7;
	public static final int BUTTON_MOVE = 8;
	public static final int BUTTON_DELETE = 9;
	public static final int BUTTON_SPACER_2 = 10;
	public static final int BUTTON_OPEN_TOL_DIALOG = 11;
	public static final int BUTTON_CONFIG = 12;
	public static final int BUTTON_SPACER_3 = 13;
	/**
	 * Length of the buttons array, one more than the highest index, 13.
	 */
	public static final int BUTTON_COUNT = 14;

	// commands of the function buttons
	public static final String CMD_OPEN_TOL_DIALOG = "OPEN_TOL_DIALOG";
	public static final String CMD_PRINT = "PRINT";
	public static final String CMD_EXPORT = "EXPORT";
	/**
	 * These strings are passed to createHyperlinkButton together with controller; the archive,
	 * copy, move, delete and configuration buttons pass string literals instead of constants.
	 */
	protected static final String STR_CMD_SIGNATURE_CHECK = "SIGNATURE_CHECKING";
	protected static final String CMD_INSPECTION_REPORT_WIZARD = "INSPECTION_REPORT_WIZARD";
	public static final String CMD_REPORT_WIZARD = "REPORT_WIZARD";
	public static final String CMD_OPEN_ADVERTISMENT = "OPEN_ADVERTISMENT";
	public static final String CMD_PRINT_ACTIONS = "PRINT_ACTIONS";

	// levels of the navigation tree
	protected static final int TREE_LEVEL_ROOT = 0;
	/**
	 * Each level equals a TreePath's path count minus one: root 0, drive 1, first date group 2,
	 * second date group 3, file 4. These are the depths that getFiles and updateBanner switch on.
	 */
	protected static final int TREE_LEVEL_DRIVE = 1;
	protected static final int TREE_LEVEL_MONTH = 2;
	protected static final int TREE_LEVEL_DAY = 3;
	protected static final int TREE_LEVEL_FILE = 4;

	/**
	 * Singleton that supplies the locale for buildDateF and the date-time text for getDateTime.
	 */
	public GlobalData globalData;

	/**
	 * Last panel built by updateDetailPanel or deselectModule; export tests it for null before
	 * exporting.
	 */
	private JPanel detailPanel;

	/**
	 * Panel currently inside detailHost; showDetailPanel removes exactly this one before adding
	 * the next, so it has to track every panel that was added.
	 */
	private JPanel currentDetailPanel;

	private JComponent[] buttons;

	/**
	 * Signature check data providers keyed by full file name. checkSignature fills it, so a file's
	 * provider and its panel are built once and reused on later selections and clicks; entries are
	 * only added and read, never removed.
	 */
	private Hashtable signatureProviders;

	/**
	 * Breach checking of the file built last by updateDetailPanel; getBannerValues, getExportData,
	 * the print methods, export, checkSignature() and the wizard all read it, so a file node must
	 * have been selected before they run.
	 */
	private BreachCheckingIf breachChecking;

	/**
	 * Registered in initTree as the tree's selection and will-expand listener and passed to every
	 * hyperlink button; its suppressSelection and resumeSelection calls bracket tree rebuilds.
	 */
	private BreachCtrl controller;

	/**
	 * Card data of the last parsed file, taken from breachChecking in updateDetailPanel and used
	 * for card signature providers and card banner values.
	 */
	private CardDataInterface cardData;

	/**
	 * Carries the current drive's properties (see setDownloadData) and supplies the export path,
	 * delimiter, logo path and print options.
	 */
	private ConfigDataProvider configProvider;

	private JPanel mainPanel;

	/**
	 * Drive currently shown; null until setDownloadData runs for the first drive or selection, and
	 * set back to null by deselectModule.
	 */
	private DownloadDataIf downloadData;

	/**
	 * Only ever set to true in this class; it gates the updateDetailPanel call for file nodes in
	 * treeItemSelected.
	 */
	private boolean checkOnSelect;

	private IconHandling iconHandling;

	/**
	 * Inspection configuration of the current drive, rebuilt from the drive defaults whenever the
	 * drive changes or a file detail is built; its check period types and periods feed
	 * getLimitation.
	 */
	private InspectionConfig inspectionConfig;

	/**
	 * Fixed container in the second row of mainPanel; its single child is swapped by
	 * showDetailPanel.
	 */
	private JPanel detailHost;

	private JScrollPane navigationScroll;

	protected Annex1bValueTranslation valueTranslation;

	/**
	 * Created here in the constructor because initTree, which runs later, switches it to single
	 * selection and installs it on the tree.
	 */
	DefaultTreeSelectionModel selectionModel;

	StatusLoggerIf statusLogger;

	TranslationInterface globalTranslation;

	public Breach(final Translation translation, 
			final StatusLoggerIf statusLogger, 
			final Module module, 
			final JFrame mainFrame, 
			final KeyToolEventDispatcherInterface keyEventDispatcher,
			final LicenseIf licenseHandler) {
		super(translation, module, mainFrame, keyEventDispatcher,licenseHandler);
		selectionModel=new DefaultTreeSelectionModel();
		this.globalData=GlobalData.getInstance();
		this.detailPanel=new JPanel();
		this.currentDetailPanel=new JPanel();
		this.signatureProviders=new Hashtable();
		this.configProvider=new ConfigDataProvider();
		this.mainPanel=new JPanel();
		this.downloadData=null;
		this.checkOnSelect=true;
		this.iconHandling=IconHandling.getInstance();
		
		this.statusLogger = statusLogger;
		this.translation = translation;
		this.globalTranslation = GlobalTranslation.getInstance();
		
		// initContentPanels has to run before the FileOperation is created, because it creates
		// detailHost, which is passed to FileOperation.
		initContentPanels();
		// The controller must exist before initTree, which registers it as a listener on the new
		// tree.
		controller = new BreachCtrl(this);
		fileOperation = new FileOperation(detailHost, translation);
		
		initTree();

		// Slots are filled below by index constant, not in index order; the three spacer slots
		// receive blank labels.
		buttons=new JComponent[BUTTON_COUNT];

		// ///////////////////////////////////////////////////////////////
		// hyperlinks for buttons
		// ///////////////////////////////////////////////////////////////

		buttons[BUTTON_PRINT]=createHyperlinkButton(translation.getString("BREACH_PRINT"),iconHandling.getFunctionPrint(2, false), controller, CMD_PRINT);
		buttons[BUTTON_PRINT_ACTIONS]=createHyperlinkButton(translation
						.getString("BREACH_PRINT_ACTIONS"), iconHandling
								.getFunctionPrint(2, false), controller,
				CMD_PRINT_ACTIONS);
		buttons[BUTTON_EXPORT]=createHyperlinkButton(translation.getString("TISCOMPACT_II_EXPORT"),
				iconHandling.getFunctionExport(2, false), controller,
				CMD_EXPORT);
		buttons[BUTTON_SIGNATURE_CHECK]=createHyperlinkButton(
				translation.getString("BREACH_SIGNATURE_CHECK"), iconHandling
						.getSignatureUnknown(2, false), controller,
				STR_CMD_SIGNATURE_CHECK);
		// button for the inspection report wizard
		buttons[BUTTON_WIZARD_SUMMARY]=createHyperlinkButton(
				translation.getString("BREACH_WIZARD_SUMMARY"), iconHandling
						.getInfringementEvaluate(2, false), controller,
				CMD_INSPECTION_REPORT_WIZARD);
		// Blank labels act as spacers between the button groups.
		buttons[BUTTON_SPACER_1]=new JLabel(" ");
		buttons[BUTTON_ARCHIVE]=createHyperlinkButton(
				translation.getString("CALENDAROVERVIEW_ARCHIVE"), iconHandling
						.getCalendarArchive(2, false), controller,
				"ARCHIVE");

		buttons[BUTTON_COPY]=createHyperlinkButton(
				translation.getString("CALENDAROVERVIEW_COPY"), iconHandling
						.getCalendarCopy(2, false), controller,
				"COPY");
		buttons[BUTTON_MOVE]=createHyperlinkButton(
				translation.getString("CALENDAROVERVIEW_MOVE"), iconHandling
						.getCalendarMove(2, false), controller,
				"MOVE");
		buttons[BUTTON_DELETE]=createHyperlinkButton(
				translation.getString("CALENDAROVERVIEW_DELETE"), iconHandling
						.getCalendarDelete(2, false), controller,
				"DELETE");

		buttons[BUTTON_SPACER_2]=new JLabel(" ");
		buttons[BUTTON_OPEN_TOL_DIALOG]=createHyperlinkButton(translation.getString("BREACH_OPEN_TOL_DIALOG"),
						iconHandling.getConfiguration(2, false), controller,
						CMD_OPEN_TOL_DIALOG);

		buttons[BUTTON_CONFIG]=createHyperlinkButton(translation
				.getString("KEYTOOL_COMMON_CONFIGURATION"), iconHandling
						.getFunctionConfig(2, false), controller,
				"CONFIG_DOWNLOADKEY");
		buttons[BUTTON_SPACER_3]=new JLabel(" "); 
	}

	/**
	 * creats a nice date format from the (hex) value
	 *
	 * @param bcdVal
	 *            hex with date like: 0x20100716
	 * @return date formatted for the current locale
	 */
	public String buildDateF(final long bcdVal) {
		// Long.toHexString turns the value's hex digits into text read as yyyyMMdd. A value such
		// as 0xA gives "a", which cannot be parsed and is returned as it is. Because
		// SimpleDateFormat is lenient by default, digits with a month of 13 are not rejected but
		// roll over into the following year.
		String dateStr= Long.toHexString(bcdVal);
		try {
			DateFormat df=new SimpleDateFormat("yyyyMMdd");
			final Date date=df.parse(dateStr);
			// The parser variable is reused as the output formatter, in medium style and in the
			// locale held by globalData.
			df=SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, globalData
					.getActLocale());
			return df.format(date);
		} catch (final ParseException ex) {
			return dateStr;
		}
	}

	/**
	 * runs the breach check for an inspection file and stores changed results
	 * 
	 * @param downloadData data from the card/DD
	 * @param fileName the file to check
	 */
	public void checkInspectionFile(final DownloadDataIf downloadData, final String fileName) {
		// fileName must belong to an equipment download of downloadData, since eqDownload is used
		// without a null check.
		final EquipmentDownload eqDownload= downloadData.getEquipmentDownload(fileName);
		InspectionResult inspectionResult= eqDownload.getInspectionResult(fileName);
		String fullFileName= eqDownload.getFullFileName(fileName);
		// A file that no longer exists on disk leaves the stored result untouched and fires no
		// event.
		if (new File(fullFileName).exists() == false) {
			return;
		}

		try {
			statusLogger.enableProgressBar(true);
			statusLogger.setProgressStatus(translation.getString("BREACH_CHECKING_FILE") + " - "
					+ fileName, 5);
			DeviceMaster deviceMaster= new FileDownload(fullFileName);
			deviceMaster.run();

			// The checking itself uses a fresh InspectionConfig built from the drive defaults,
			// while the limitation periods below come from the inspectionConfig field, which
			// setDownloadData keeps in step with the current drive.
			BreachCheckingIf breachChecking= BreachCheckingFactory.createBreachChecking(Locale
					.getDefault(), deviceMaster, translation, new InspectionConfig(
							downloadData.getDefaultInspectionConfig()));

			// set limitations for calculations
			long limitationReg= getLimitation(deviceMaster, eqDownload
					.getTimestampDate(fileName), inspectionConfig.getCheckPeriodTypeRegulation(), inspectionConfig
							.getCheckPeriodRegulation(), true);
			long limitationVDO= getLimitation(deviceMaster, eqDownload
					.getTimestampDate(fileName), inspectionConfig.getCheckPeriodTypeVdo(), inspectionConfig
							.getCheckPeriodVdo(), false);
			// The acceleration limitation is always the latest calibration time, whatever periods
			// are configured.
			long limitationVDOacceleration= getCalibrationLimitation(deviceMaster);

			breachChecking.setLimitations(limitationReg, limitationVDO,
					limitationVDOacceleration);
			breachChecking.setDownloadData(downloadData);

			// The old flags are captured before they are overwritten, so that a save is requested
			// only when a stored result changes.
			int drivingAndRestTimeOLD= inspectionResult.getCheckedDrivingRestTime();
			int eventsFaultsOLD= inspectionResult.getCheckedEventsFaults();
			int overspeedingOLD= inspectionResult.getCheckedOverspeeding();

			inspectionResult.setCheckedDrivingRestTime(
					breachChecking.hasDrivingRestTimeBreaches() ? 1 : 0);
			inspectionResult.setCheckedEventsFaults(
					breachChecking.hasEventsFaultsBreaches() ? 1 : 0);
			// Overspeeding is always stored as 0 here, so a file whose old overspeeding flag was 1
			// counts as changed and triggers a save.
			inspectionResult.setCheckedOverspeeding(0);

			if (drivingAndRestTimeOLD != inspectionResult.getCheckedDrivingRestTime()
					|| eventsFaultsOLD != inspectionResult.getCheckedEventsFaults()
					|| overspeedingOLD != inspectionResult.getCheckedOverspeeding()) {
				// The same command and DownloadDataIf pair is sent by deleteFiles and moveFiles
				// through the same dispatcher.
				final Properties prop= new Properties();
				prop.put("command", "storeInspectionXml");
				prop.put(DownloadDataIf.class, downloadData);
				keyToolEventDispatcher.fireMyEvent("Breach", prop);
			}
			statusLogger.enableProgressBar(false);
		} catch (final CommonChipcardException e) {
			e.printStackTrace();
		} catch (final KeyToolException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the earliest time to include in checks, in the unit of inspectionTime. Type 0 means
	 * no limit and gives 0; type 1 with regulation true gives the latest calibration; any other
	 * case subtracts the period from the inspection time. Example: inspection time 1000000 with
	 * period 300000 gives 700000, and with period 1200000 gives -200000, which is clamped to 0.
	 */
	private long getLimitation(final DeviceMaster deviceMaster, final long inspectionTime,
			final long checkPeriodTypeEventsFaults, final long checkPeriodEventsFaults,
			final boolean regulation) {
		long limitation= 0;

		if (checkPeriodTypeEventsFaults == 0) {
			limitation= 0;
		} else if (checkPeriodTypeEventsFaults == 1 && regulation) { // since the last calibration
			limitation= getCalibrationLimitation(deviceMaster);
		} else if (checkPeriodTypeEventsFaults == 1 && !regulation) {
			limitation= inspectionTime - checkPeriodEventsFaults;
		} else {
			limitation= inspectionTime - checkPeriodEventsFaults;
		}
		// A negative difference becomes 0, the same value as "no limitation".
		limitation=limitation < 0 ? 0 : limitation;
		return limitation;
	}

	/**
	 * Returns the largest old time value among the calibration records divided by 1000, skipping
	 * records whose quotient is 0xFFFFFFFF; returns 0 when there is no technical data or no
	 * record. Example: old values 2000000 and 5000000 become 2000 and 5000, so 5000 is returned.
	 */
	private long getCalibrationLimitation(final DeviceMaster deviceMaster) {
		long limitation= 0;
		if (deviceMaster.hasTechnicalData()) {
			final TechnicalDataBlock technicalDataBlock= deviceMaster
					.getTechnicalData();
			final CalibrationRecord[] calibrationRecords= technicalDataBlock
					.getCalibrationRecords();
			long oldCalibDate= 0;
			for (int i= 0; i < calibrationRecords.length; i++) {
				oldCalibDate= calibrationRecords[i].getOldTimeValue() / 1000L;
				// Because the search starts at 0, records with values of 0 or below never win.
				if (oldCalibDate != 0xFFFFFFFFL && oldCalibDate > limitation) {
					limitation= oldCalibDate;
				}
			}
		} else {
			limitation= 0;
		}
		return limitation;
	}

	/**
	 * shows the signature check of the selected file
	 */
	public void checkSignature() {
		// Uses the breachChecking field, which holds the last file built by updateDetailPanel,
		// while the file name comes from the current selection; passing true means the dialog is
		// shown even when the signature is fine.
		checkSignature(tree.getSelectionPath(), breachChecking, true);
	}

	/**
	 * checking the signatures of the breach panel
	 *
	 * @param selectedNode
	 *            selected tree path
	 * @param breachChecking
	 *            breaches containing information
	 * @param displayRequested
	 *            if the dialog is shown even when the signature is not faulty
	 */
	public void checkSignature(final TreePath selectedNode,
			final BreachCheckingIf breachChecking, final boolean displayRequested) {

		// A local ConfigDataProvider is used, so the print action inside the dialog takes the logo
		// and banner options of this path's drive rather than those in configProvider.
		final DownloadDataIf downloadData=getDownloadData(selectedNode);
		final ConfigDataProvider configDataProvider=new ConfigDataProvider();
		configDataProvider.setProperties(downloadData.getProperties());
		// The full file name is the cache key, the same key updateDetailPanel checks before it
		// calls this method.
		final String fileName=getFileName(selectedNode, true);
		final JPanel contentPanel;
		final String iconUrl;
		final String title;
		final String message;
		final AbstractSignatureCheckDataProvider dataProvider;

		// A cached provider is reused as it is, so later calls show the result computed when that
		// file's provider was first built.
		if (signatureProviders.get(fileName) != null) {
			dataProvider=(AbstractSignatureCheckDataProvider)signatureProviders.get(fileName);
		} else {
			// Card downloads take cardData from the last updateDetailPanel run; mass memory
			// downloads pass whether the device master has no exception.
			if (breachChecking.isCardDownload()) {
				final JPaneCardlSignatureChecking dataPanel=new JPaneCardlSignatureChecking(translation);
				dataProvider=new CardSignatureCheckDataProvider(translation, cardData, dataPanel, breachChecking.getSignatureCheckResult());
			} else {
				final JPanelMassmemorySignatureChecking dataPanel=new JPanelMassmemorySignatureChecking(GlobalTranslation
						.getInstance(), false);
				dataProvider=new MassmemorySignatureCheckDataProvider(translation, breachChecking.getDeviceMaster(), dataPanel,
						(breachChecking.getDeviceMaster().getException() == null));
			}
			signatureProviders.put(fileName, dataProvider);
		}

		// With displayRequested false, as when called from updateDetailPanel, the dialog appears
		// only for a faulty signature.
		if (dataProvider.isSignatureFaulty() || displayRequested) {
			contentPanel=dataProvider.getDataPanel();
			iconUrl=dataProvider.getImageUrlSignatureChecking();
			title=translation.getString("TISCOMPACT_II_SIGNATURE_CHECK_TITLE");
			message=translation.getString("TISCOMPACT_II_SIGNATURE_CHECK_MSG");
			// The JIDE StandardDialog builds its banner, button and content parts from these three
			// overrides; title, message, iconUrl and contentPanel are the final locals captured
			// from above.
			final StandardDialog standardDialog=new StandardDialog() {
				private static final long serialVersionUID=9133128052838985743L;

				public JComponent createBannerPanel() {
					final BannerPanel bannerPanel=new BannerPanel(title, message, JideIconsFactory
							.getImageIcon(iconUrl));
					bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					return bannerPanel;
				}

				public ButtonPanel createButtonPanel() {
					final ButtonPanel buttonPanel=new ButtonPanel();
					// OK-Buttton
					final JButton buttonOK=new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));
					buttonOK.setAction(new AbstractAction("OK") {
						private static final long	serialVersionUID = 1L;

						public void actionPerformed(final ActionEvent e) {
							// Dialog result 0 is set before the dialog is hidden.
							setDialogResult(0);
							setVisible(false);
						}
					});

					final JButton buttonPrint=new JButton(translation.getString("TISCOMPACT_II_PRINT"));
					buttonPrint.setAction(new AbstractAction(translation.getString("TISCOMPACT_II_PRINT")) {
						private static final long	serialVersionUID = 2L;

						public void actionPerformed(final ActionEvent e) {
							// The print job is assembled in one worker's construct(), which then
							// starts a second worker that only calls print().
							final SwingWorker aWorker=new SwingWorker() {
								public Object construct() {
									final String logoFile=configDataProvider.getLogoPath();
									final String[] mainHeadLines=dataProvider.getMainHeadlines();
									final String[] subHeadlines=dataProvider.getSubHeadlines();
									final String[][] values=dataProvider.getBannerValues();
									JTextPane textPane=null;
									// Only the mass memory panel supplies a text pane; for a card
									// panel null is passed to the printer.
									if (contentPanel instanceof JPanelMassmemorySignatureChecking) {
										textPane=((JPanelMassmemorySignatureChecking)contentPanel).getTextPane();
									}
									// The file description uses the tree selection at the time of
									// the click, which must still be a file node because
									// getFileDescription reads path component 4.
									final KeyToolsPrinting tachoPrinting=new KeyToolsPrinting(dataProvider
											.createTableValues(true, false), contentPanel, mainHeadLines,
											getFileDescription(tree.getSelectionPath(), false), logoFile, dataProvider
													.getMainHeadline(), textPane
													);
									// The banner page is optional per drive configuration; its
									// main headline is the first of the provider's headlines.
									if (configDataProvider.hasToPrintBannerPage()) {
										tachoPrinting.createBanner(mainHeadLines[0], subHeadlines, true,
												2,
												2, values
												);
									}

									final SwingWorker aWorker=new SwingWorker() {
										public Object construct() {
											tachoPrinting.print();
											return null;
										}

										public void finished() {
										}
									};
									aWorker.start();
									return null;
								}

								public void finished() {
								}
							};
							aWorker.start();
						}
					});

					buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);
					buttonPanel.addButton(buttonPrint, ButtonPanel.ALTERNATIVE_BUTTON);
					buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);
					buttonPanel.setBorder(BorderFactory.createLineBorder(Color.green, 2));
					buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					// OK is both the root pane's default button and the dialog's default action,
					// so Enter confirms the dialog.
					getRootPane().setDefaultButton(buttonOK);
					this.setDefaultAction(buttonOK.getAction());
					return buttonPanel;
				}

				public JComponent createContentPanel() {
					// A fixed preferred size of 550 by 440 is set before pack() sizes the dialog
					// around it.
					contentPanel.setPreferredSize(new Dimension(550, 440));
					return contentPanel;
				}
			};
			standardDialog.pack();
			standardDialog.setLocationRelativeTo(contentPanel);
			standardDialog.setVisible(true);
		}

	}

	/**
	 * selects the tree node given by a tab separated path
	 *
	 * @param cmd tab separated node names
	 */
	public void contentButtonPressed(final String cmd) {
		// cmd holds node names separated by tabs, read from the current drive node downward.
		// Example: "X\tY\tZ" descends to X, then to Y, and finally looks up Z, first expanding Y
		// if it still holds only the placeholder child.
		int lastPos=0;
		int indexOfTab= cmd.indexOf('\t');
		String pathPart="";
		// The walk starts at the current drive's node under root, found by the drive's string
		// form.
		TreeNode tn=getNodeByName(downloadData.toString(), root);
		// The loop ends at the last tab or as soon as a name is not found, which leaves tn null.
		while (indexOfTab != -1 && tn != null) {
			pathPart= cmd.substring(lastPos, indexOfTab);
			tn= getNodeByName(pathPart, tn);
			lastPos= indexOfTab + 1;
			indexOfTab= cmd.indexOf('\t', lastPos);
		}
		// The part after the last tab names a leaf that may not exist yet, because file nodes are
		// created only when their date node is expanded.
		if (lastPos < cmd.length()) {
			// A lone "..." child is the placeholder from createDateNodes; treeWillExpand replaces
			// it with file nodes so that the last name can be found.
			if (tn.getChildCount() == 1 && tn.getChildAt(0).toString().equals("...")) {
				treeWillExpand(new TreePath(defaultTreeModel.getPathToRoot(tn)));
			}
			tn= getNodeByName(cmd.substring(lastPos),tn);
		}
		// If the final name is not found, the selection is left unchanged.
		if (tn != null) {
			final TreePath tp=new TreePath(defaultTreeModel.getPathToRoot(tn));
			tree.setSelectionPath(tp);
			tree.scrollPathToVisible(tp);
		}
	}

	/**
	 * Deletes the files behind the selected node (every file under a group node, or the single
	 * file of a file node) and updates the tree; displayDeletedFiles is passed on to refactorTree.
	 */
	public void deleteFiles(final boolean displayDeletedFiles) {
		final TreePath treePath=tree.getSelectionPath();
		if (treePath != null) {
			final DownloadDataIf downloadData=super.getDownloadData(treePath);
			final ArrayList files=getFiles(downloadData);
			final ArrayList treeNodes=new ArrayList();

			// The tree nodes under the selection are gathered before the delete, starting at the
			// selection's own depth.
			treeNodeVisitor((DefaultMutableTreeNode) treePath.getLastPathComponent(), treeNodes, treePath.getPathCount()-1);

			final int retVal=fileOperation.deleteFiles(downloadData, files);

			for (int i= 0; i < files.size(); i++) {
				final File file = new File(downloadData.getEquipmentDownload((String)files.get(i)).getFullFileName((String)files.get(i)));
				if (!file.exists()) {
				}
			}

			// The save event is fired whatever the delete returned, so the inspection XML is
			// stored even when nothing was removed.
			final Properties prop=new Properties();
			prop.put("command", "storeInspectionXml");
			prop.put(DownloadDataIf.class, downloadData);
			keyToolEventDispatcher.fireMyEvent("Breach", prop);
			// Only a positive delete result rebuilds the tree; reload() refreshes the whole model,
			// after which the old path is expanded and selected again.
			if (retVal > 0) {
				for (int i=0; i < treeNodes.size(); i++) {
					refactorTree((DefaultMutableTreeNode)treeNodes.get(i), downloadData, displayDeletedFiles);
				}
				defaultTreeModel.reload();
				tree.expandPath(treePath);
				selectPath(treePath);
			}
			// home() runs in every case that has a selection.
			home();
		}
	}

	/**
	 * removes the tree nodes
	 */
	public void deselectModule() {
		// Selection events are suppressed while the children are removed, so the controller does
		// not react to the selection disappearing along with them.
		controller.suppressSelection();
		super.deselectModule();
		removeChilds(root, defaultTreeModel);
		detailPanel=new JPanel();
		// Both node caches are cleared together with the tree; otherwise newDriveAvailable would
		// still find the drive's key in driveNodes and skip rebuilding it.
		groupNodeHashFolder.clear();
		driveNodes.clear();
		controller.resumeSelection();
		statusLogger.showFilename("");
		// Cleared after resumeSelection, so the next selection in treeItemSelected counts as a
		// change of drive and sets the data afresh.
		downloadData = null;
	}

	@Override
	public void enableButtons(final boolean enable)  {
		// Passing one flag three times enables or disables every function button together, apart
		// from the archive-dependent cases below.
		enableButtons(enable, enable, enable);
	}
	
	/**
	 * enable controls the tolerance and configuration buttons, enableFileHandling the archive,
	 * copy, move and delete buttons, and the third flag the wizard, print, print-actions, export
	 * and signature buttons.
	 */
	public void enableButtons(final boolean enable, final boolean enableFileHandling, final boolean butonEnableSignatureCheck) {
		boolean enableArchive=false;

		if (tree.getSelectionPath() != null) {
			final DownloadDataIf downloadData=getDownloadData(tree.getSelectionPath());
			// On an archive folder or an SD card the wizard and archive buttons stay disabled
			// whatever the flags say.
			enableArchive=downloadData.isArchiveFolder() || downloadData.isSDCard();
		}
		buttons[BUTTON_WIZARD_SUMMARY].setEnabled(butonEnableSignatureCheck && !enableArchive);
		buttons[BUTTON_PRINT].setEnabled(butonEnableSignatureCheck);
		buttons[BUTTON_PRINT_ACTIONS].setEnabled(butonEnableSignatureCheck);
		buttons[BUTTON_EXPORT].setEnabled(butonEnableSignatureCheck);
		buttons[BUTTON_SIGNATURE_CHECK].setEnabled(butonEnableSignatureCheck);
		
		buttons[BUTTON_ARCHIVE].setEnabled(enableFileHandling && !enableArchive);
		buttons[BUTTON_COPY].setEnabled(enableFileHandling);
		buttons[BUTTON_MOVE].setEnabled(enableFileHandling);
		buttons[BUTTON_DELETE].setEnabled(enableFileHandling);
		buttons[BUTTON_OPEN_TOL_DIALOG].setEnabled(enable);
		buttons[BUTTON_CONFIG].setEnabled(enable);
	}

	/**
	 * The texts of the wizard, both print, export and signature buttons are read again from the
	 * translation on each call, so they follow a change of language; the other buttons keep the
	 * text set in the constructor. The module's own array is returned.
	 */
	public JComponent[] getAdditionalFunctionButtons() {
		((JButton)buttons[BUTTON_PRINT_ACTIONS]).setText(translation.getString("BREACH_PRINT_ACTIONS"));
		((JButton)buttons[BUTTON_PRINT]).setText(translation.getString("BREACH_PRINT"));
		((JButton)buttons[BUTTON_EXPORT]).setText(translation.getString("TISCOMPACT_II_EXPORT"));
		((JButton)buttons[BUTTON_SIGNATURE_CHECK]).setText(translation.getString("BREACH_SIGNATURE_CHECK"));
		((JButton)buttons[BUTTON_WIZARD_SUMMARY]).setText(translation.getString("BREACH_WIZARD_SUMMARY"));
		return buttons;
	}

	/**
	 * Returns the banner values for the print banner.
	 * @return String[][] the banner values
	 */
	public String[][] getBannerValues() {
		// Returns label/value pairs for the print banner: eight rows from the overview block for
		// mass memory downloads, four card identification rows for card downloads. Needs
		// breachChecking from a prior file selection.
		final TranslationInterface translationInterface = GlobalTranslation.getInstance();
		// The singleton is also kept in the valueTranslation field.
		valueTranslation = Annex1bValueTranslation.getInstance();
		String[][] retVal;
		if (!breachChecking.isCardDownload()) {
			final DeviceMaster deviceMaster = breachChecking.getDeviceMaster();
			// Without an overview block every cell stays null; the final loop turns the value
			// column into "n/a", but the label column stays null.
			retVal = new String[8][2];
			if (deviceMaster.hasOverviewBlock()) {
				final OverviewBlock overviewBlock = deviceMaster
						.getOverview();

				// Titles
				retVal[0][0] = "<b>" + translationInterface
										.getElementText("VEHICLE_DATA") + ":</b>";
				retVal[1][0] = translationInterface.getElementText("NATION")
										+ " / "
										+ translationInterface.getElementText("VRN");
				retVal[2][0] = translationInterface
										.getElementText("VEHICLE_IDENT_NUMBER");
				retVal[3][0] = translationInterface
										.getElementText("CURRENT_DATE_TIME_SHORT");
				
				// Rows 0 and 4 are bold section headings whose values are empty strings.
				retVal[4][0] = "<b> " + translationInterface
										.getElementText("LAST_DOWNLOAD") + ":</b>";
				retVal[5][0] = translationInterface
										.getElementText("TITLE_DOWNLOADABLE_PERIOD");
				retVal[6][0] = translationInterface
										.getElementText("COMPANY_NAME");
				retVal[7][0] = translationInterface
										.getElementText("DOWNLOADING_TIME");

				// Values
				retVal[0][1] = "";
				retVal[1][1] = valueTranslation.getNationAlphaShort(
									overviewBlock.getVrnNation()) + " / "
									+ overviewBlock.getVrn();

				retVal[2][1] = overviewBlock.getVin();
				// Overview times are in seconds and are scaled by 1000 for getDateTime.
				retVal[3][1] = getDateTime(overviewBlock.getCurrentDateTime() * 1000L);

				
				retVal[4][1] = "";
				retVal[5][1] = getDateTime(overviewBlock.getMinDownloadablePeriod() * 1000L)
								+ " - "
								+ getDateTime(overviewBlock.getMaxDownloadablePeriod() * 1000L);
				
				// A downloading time of 0 blanks both the company row and the downloading-time
				// row, labels included.
				if (overviewBlock.getDownloadingTime() == 0) {
					retVal[6][0] = "";
					retVal[6][1] = "";
					retVal[7][0] = "";
					retVal[7][1] = "";
				} else {
					retVal[6][1] = overviewBlock.getCompanyName();
					retVal[7][1] = getDateTime(overviewBlock.getDownloadingTime() * 1000L);
				}
			}
		} else {
			// Get values from card
			retVal = new String[4][2];
			// The card validity period is written as date and time in medium style, in the global
			// translation's locale.
			final DateFormat df = SimpleDateFormat.getDateTimeInstance(
										DateFormat.MEDIUM, DateFormat.MEDIUM,
										translationInterface.getActLocale());
			try {
				if (cardData.hasEfIdentification()) {
					retVal[0][0] = translationInterface
										.getElementText("CARDHOLDER_NAME");
					retVal[1][0] = translationInterface
										.getElementText("CARD_NUMBER");
					retVal[2][0] = translationInterface
										.getElementText("CARDHOLDER_BIRTHDAY");
					retVal[3][0] = translationInterface
										.getElementText("CARD_VALIDITY");
					// Driver identification is used first and workshop identification only when
					// there is no driver record; if neither exists, the labels are set and the
					// values end up as "n/a".
					if (cardData.getEfIdentificationDriver() != null) {
						final EfIdentificationDriver efIdentification = cardData
																								.getEfIdentificationDriver();
						retVal[0][1] = efIdentification.getCardHolderFirstName() + " "
								+ efIdentification.getCardHolderSureName();
						retVal[1][1] = valueTranslation.getNationAlphaShort(
								cardData.getEfIdentificationDriver().getCardIssuingMemberstate())
								+ " / " + efIdentification.getCardNumber();
						// The birth date goes through buildDateF, so its hex digits are read as
						// yyyyMMdd.
						retVal[2][1] = buildDateF(efIdentification.getCardHolderBirthdate());

						// Driver card times are in seconds and are scaled to milliseconds for
						// Date.
						retVal[3][1] = df.format(new Date(efIdentification
								.getCardValidityBegin() * 1000L))
								+ " - "
								+ df.format(new Date(efIdentification
										.getCardExpiryDate() * 1000L));
					} else if (cardData.getEfIdentificationWorkshop() != null) {
						final EfIdentificationWorkshop efIdentification = cardData
								.getEfIdentificationWorkshop();
						retVal[0][1] = efIdentification.getCardHolderFirstName() + " "
								+ efIdentification.getCardHolderSureName();
						retVal[1][1] = valueTranslation.getNationAlphaShort(
								cardData.getEfIdentificationWorkshop()
										.getCardIssuingMemberstate())
								+ " / " + efIdentification.getCardNumber();
						retVal[2][1] = "";
						retVal[3][1] = df.format(new Date(efIdentification
								.getCardValidityBegin()))
								+ " - "
								+ df.format(new Date(efIdentification
										.getCardExpiryDate()));
					}
				} else {
					// Without identification data all eight cells become empty strings, so no
					// "n/a" appears in this case.
					for (int i = 0; i < retVal.length; i++) {
						retVal[i][0] = "";
						retVal[i][1] = "";
					}
				}
			} catch (final ParsingException ex) {
				// Ignore exceptions during parsing
			}
		}

		// Replace null with not aviable value (n/a)
		for (int i = 0; i < retVal.length; i++) {
			// A ParsingException part way through leaves the later values null, and they also end
			// up as "n/a".
			if (retVal[i][1] == null) {
				retVal[i][1] = "n/a";
			}
		}
		return retVal;
	}

	/**
	 * builds table data as String with predefinable separation sign
	 *
	 * @param values
	 * @param sepSign
	 * @return headline columns
	 */
	public String[] getExportData(final ArrayList values, final String sepSign) {
		// collecting the headlines and store them
		final String[] retVal= new String[9];
		// Returns the nine column headings. For mass memory downloads only, it also appends one
		// string holding all rows to values; a card download leaves values untouched.
		String vin= "";
		String vrn= "";
		String time= "";
		
		retVal[0]= globalTranslation
								.getElementText("VEHICLE_IDENT_NUMBER");
		retVal[1]= globalTranslation
								.getElementText("VEHICLE_REG_NUMBER");
		retVal[2]= globalTranslation
								.getElementText("DOWNLOADING_TIME");
		retVal[3]= globalTranslation
								.getElementText("BEGIN_TIME");
		retVal[4]= globalTranslation
								.getElementText("END_TIME");
		retVal[5]= translation
								.getString("BREACH_CODE");
		retVal[6]= translation
								.getString("BREACH_DETECTED_DESCRIPTION");
		retVal[7]= globalTranslation
								.getElementText("CARD_NUMBER");
		
		retVal[8]=					translation
								.getString("BREACH_SHORT_DESCR");

		// collecting the data for each column
		String breachCode= "";
		if (breachChecking.isCardDownload() == false) {
			final DeviceMaster deviceMaster= breachChecking.getDeviceMaster();
			final StringBuffer stringBuffer= new StringBuffer();
			if (deviceMaster.hasOverviewBlock()) {
				final OverviewBlock overviewBlock= deviceMaster.getOverview();
				vin= overviewBlock.getVin();
				vrn= overviewBlock.getVrn();
				// Without an overview block vin, vrn and time stay empty strings in every row.
				time= getDateTime(overviewBlock.getDownloadingTime() * 1000L);
			}
			Collection col;
			// Pass 0 collects overspeeding breaches, pass 1 events and faults, pass 2 an empty
			// set; both queries pass the bounds 0 and 0xFFFFFFFF, and each collection is sorted in
			// descending order.
			for (int i= 0; i < 3; i++) {
				switch (i) {
					case 1:
						col= breachChecking.getEventsFaultsBreaches(0, 0xFFFFFFFFL);
						break;
					case 2:
						col= new TreeSet();
						break;
					default:
						if (breachChecking.isCardDownload()) {
							col= new TreeSet();
						} else {
							col= breachChecking.getOverspeedingBreaches(0, 0xFFFFFFFFL);
						}
				}
				final Iterator itBreach= sortBreachItems(col).iterator();
				while (itBreach.hasNext()) {
					final BreachItem breachItem= (BreachItem)itBreach.next();
					final long type= breachItem.getType();
					breachCode= breachItem.getBreachCode();
					// A positive type is written as two upper-case hex digits together with the
					// event description (type 10 becomes "0A"); otherwise the breach code and the
					// plain description fill those two columns.
					if (type > 0) {
						stringBuffer.append(vin);
						stringBuffer.append(sepSign);
						stringBuffer.append(vrn);
						stringBuffer.append(sepSign);
						stringBuffer.append(time);
						stringBuffer.append(sepSign);

						stringBuffer.append(getDateTime(breachItem.getBeginTime() * 1000L));
						stringBuffer.append(sepSign);
						stringBuffer.append(getDateTime(breachItem.getEndTime() * 1000L));
						stringBuffer.append(sepSign);
						stringBuffer.append(String.format("%02X", Long.valueOf(breachItem.getType())));
						stringBuffer.append(sepSign);
						stringBuffer.append(breachItem.getEventDescription());
						stringBuffer.append(sepSign);
						stringBuffer.append(breachItem.getCardNumber());
						stringBuffer.append(sepSign);
						stringBuffer.append(breachItem.getShortDescription());
						// Each row ends with a separator before the newline, so a row carries nine
						// separators for its nine columns.
						stringBuffer.append(sepSign);
						stringBuffer.append("\n");
					} else {
						stringBuffer.append(vin);
						stringBuffer.append(sepSign);
						stringBuffer.append(vrn);
						stringBuffer.append(sepSign);
						stringBuffer.append(time);
						stringBuffer.append(sepSign);
						stringBuffer.append(getDateTime(breachItem.getBeginTime() * 1000L));
						stringBuffer.append(sepSign);
						stringBuffer.append(getDateTime(breachItem.getEndTime() * 1000L));

						stringBuffer.append(sepSign);
						stringBuffer.append(breachCode);
						stringBuffer.append(sepSign);
						stringBuffer.append(breachItem.getDescription());
						stringBuffer.append(sepSign);
						stringBuffer.append(breachItem.getCardNumber());
						stringBuffer.append(sepSign);
						stringBuffer.append(breachItem.getShortDescription());
						stringBuffer.append(sepSign);
						stringBuffer.append("\n");
					}
				}
			}
			// All rows are added to values as one single element.
			values.add(stringBuffer.toString());
		}
		return retVal;
	}

	/**
	 * lets the user choose the export file
	 * 
	 * @param fileName proposed file name
	 * @return the absolute file name, empty if cancelled
	 */
	private String selectExportFile(final String fileName) {
		logger.entering(className, "selectFile", fileName);
		JFileChooser fc= new JFileChooser();
		String title= "FILENAME";
		String selectedFile= fileName;
		int approvedButton= -1;

		title= globalTranslation.getElementText(title);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setDialogTitle(title);
		// The proposed path is preselected, so the dialog opens on the generated name.
		fc.setSelectedFile(new File(selectedFile));
		approvedButton= fc.showDialog(mainPanel, globalTranslation.getElementText("NAM_OK"));
		if (approvedButton == JFileChooser.APPROVE_OPTION) {
			selectedFile= fc.getSelectedFile().getAbsolutePath();
		} else {
			// Cancelling or closing returns an empty string, which export treats as "write
			// nothing".
			selectedFile= "";
		}
		logger.exiting(className, "selectFile", selectedFile);
		return selectedFile;
	}

	/**
	 * content panel of the module
	 */
	public JComponent getContentComponent() {
		return mainPanel;
	}

	public String getDateTime(final long timeInMillis) {
		return globalData.getDateTime(timeInMillis);
	}

	/**
	 * module description with the module name inserted
	 */
	public String getDescription() {
		String description=translation.getString("BREACH_DESCRIPTION");
		description= description.replace("CODE_MODULENAME", getModuleName());
		return description;
	}

	public DownloadDataIf getDownloadData() {
		return (DownloadDataIf)super.getDownloadData(tree.getSelectionPath());
	}

	public boolean getExpanding() {
		return false;
	}

	/**
	 * icon, centrally generated for extraLearge
	 * 
	 * @return url of the icon
	 */
	public String getExtraLargeIconUrl() {
		return iconHandling.getInfringementEvaluate(4,false);
	}

	/**
	 * Collects the quick check file names that the selected node stands for, by depth: all dates
	 * for a drive, one 86400-second window for a level-2 group, the exact date for a level-3
	 * group, the wrapped name for a file, and nothing for the root. It reads the tree's selection,
	 * not a passed path, so a selection is required.
	 */
	public ArrayList getFiles(final DownloadDataIf downloadData) {
		final ArrayList fileNames=new ArrayList();

		TreePath path=tree.getSelectionPath();
		int index=path.getPathCount()-1;
		final DefaultMutableTreeNode lastNode=(DefaultMutableTreeNode)path.getPathComponent(index);
		final UserObject lastUserObject=(UserObject) lastNode.getUserObject();

		long checkDate=0;
		long dayDate=0;

		switch (index) {
		case 1:
			final Iterator<Long> itDate2=downloadData.getAllQuickcheckDates(false).iterator();
			while (itDate2.hasNext()) {
				final Iterator<String> itInspected=downloadData.getAllQuickcheckFiles(itDate2.next().longValue()).iterator();
				while (itInspected.hasNext()) {
					fileNames.add(itInspected.next());
				}
			}
			break;
		case 2: {
			final Iterator itDate3=downloadData.getAllQuickcheckDates(false).iterator();
			// The first group node is a day (createDateNodes: midnight UTC, DateWrapper style 7),
			// in seconds. Inspection dates from that start up to one day (86400 s) later match.
			checkDate=((DateWrapper) lastUserObject.getUserObject()).getCalendar().getTimeInMillis()/1000;
			while (itDate3.hasNext()) {
				dayDate=((Long)itDate3.next()).longValue();
				// The window is half-open: with checkDate 86400, dates 86400 through 172799 match
				// and 172800 does not.
				if (dayDate >= checkDate && dayDate<(checkDate+86400l)) {
					final Iterator itInspected=downloadData.getAllQuickcheckFiles(
							dayDate).iterator();
					while (itInspected.hasNext()) {
						fileNames.add(itInspected.next());
					}
				}
			}
			break;
		}
		case 3: {
			final Iterator itDate=downloadData.getAllQuickcheckDates(false).iterator();
			// The level-3 node's DateWrapper was built from the raw inspection date, so converting
			// it back to seconds gives the exact key for getAllQuickcheckFiles.
			checkDate=((DateWrapper) lastUserObject.getUserObject()).getCalendar().getTimeInMillis()/1000;
			final Iterator itInspected=downloadData.getAllQuickcheckFiles(
					checkDate).iterator();
			while (itInspected.hasNext()) {
				fileNames.add(itInspected.next());
			}
			break;
		}
		case 4: {
			final NodeWrapper nodeWrapper=(NodeWrapper)lastUserObject.getUserObject();
			// File nodes wrap the file name as their tree object, as treeWillExpand builds them.
			fileNames.add((String)nodeWrapper.getTreeObject());
			break;
		}
		default:
			break;
		}

		return fileNames;
	}

	/**
	 * icon, centrally generated for large
	 * 
	 * @return url of the icon
	 */
	public String getLargeIconUrl() {
		return iconHandling.getInfringementEvaluate(3,false);
	}

	public int getModuleId() {
		return 20;
	}

	/**
	 * name from the premissions Property Files
	 *
	 * @return module identifier
	 */
	public String getModuleIdentifier() {
		return "BREACH_MODULENAME";
	}

	/**
	 * current version of this Module
	 *
	 */
	public String getModuleVersion() {
		return moduleVersion;
	}

	public JComponent getNavigationComponent() {
		return navigationScroll;
	}

	public OptionPaneIf getOptionPanel() {
		return new JPanelOptionBreachEU(translation);
	}

	/**
	 * Builds the summary shown when a file is missing on disk: one heading line, then one indented
	 * line for each stored flag above 0, in the order driving/rest time, events/faults,
	 * overspeeding.
	 */
	public JPanel getPanelBreachOverview(final InspectionResult inspectionResult
										, final EquipmentDownload eqDownload) {
		int rowCount= 0;
		String descr= "";
		String descr1= "";

		final JPanel actPane= new JPanel();
		actPane.setLayout(new GridBagLayout());

		if (inspectionResult.hasBreaches()) {
			descr= translation.getString("BREACH_FOUND_DESCR");
		} else {
			descr= translation.getString("BREACH_NO_BREACHES_FOUND_DESCR");
		}
		final JLabel labelDescr= new JLabel(descr);
		labelDescr.setPreferredSize(new Dimension(400, 24));
		// rowCount++ puts each added label on the next grid row, so flags that are not set leave
		// no gap.
		actPane.add(labelDescr, new GridBagConstraints(1, rowCount++, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		if (inspectionResult.getCheckedDrivingRestTime() > 0) {
			descr1=inspectionResult.getCheckedDrivingRestTime() > 0 ? translation.getString("BREACH_DLG_TOL_STEP1"): "";
			final JLabel label= new JLabel(descr1);
			label.setPreferredSize(new Dimension(400, 24));
			// The 40-pixel left inset indents the flag lines under the heading.
			actPane.add(label, new GridBagConstraints(1, rowCount++, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
		}

		if (inspectionResult.getCheckedEventsFaults() > 0) {
			descr1=inspectionResult.getCheckedEventsFaults() > 0 ? translation.getString("BREACH_DLG_TOL_STEP2") : "";
			final JLabel label= new JLabel(descr1);
			label.setPreferredSize(new Dimension(400, 24));
			actPane.add(label, new GridBagConstraints(1, rowCount++, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
		}

		if (inspectionResult.getCheckedOverspeeding() > 0) {
			descr1=inspectionResult.getCheckedOverspeeding() > 0 ? translation.getString("BREACH_DLG_TOL_STEP3") : "";
			final JLabel label= new JLabel(descr1);
			label.setPreferredSize(new Dimension(400, 24));
			actPane.add(label, new GridBagConstraints(1, rowCount++, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
		}
		// Not opaque, so the background of the host panel shows through.
		actPane.setOpaque(false);

		return actPane;
	}

	public TreeNode getRootNode() {
		return root;
	}

	/**
	 * icon, centrally generated
	 * 
	 * @return url of the icon
	 */
	public String getSmallIconUrl() {
		return iconHandling.getInfringementEvaluate(0,false);
	}

	public int getSubModuleId() {
		return 64;
	}

	public String getToolTipText() {
		return translation.getString("BREACH_TOOLTIP");
	}

	public JTree getTree() {
		return tree;
	}

	public boolean hasExtraLargeIcon() {
		return true;
	}

	public boolean hasLargeIcon() {
		return true;
	}

	public boolean hasOptionPanel() {
		return false;
	}

	public boolean hasSmallIcon() {
		return true;
	}

	public void keyToolEventOccured(final KeyToolEvent event) {
	}

	/**
	 * moves the selected files to the archive folder and updates the tree
	 * 
	 */
	public void moveFiles(final boolean displayDeletedFiles) {
		final ArrayList treeNodes=new ArrayList();
		int retVal=0;

		final TreePath treePath=tree.getSelectionPath();
		if (treePath != null) {
			final DownloadDataIf downloadData=super.getDownloadData(treePath);
			final ArrayList files=getFiles(downloadData);
			// Files go to the drive's archive folder. The return code steers the tree updates
			// below: any value except 2 refactors the gathered nodes, and 0 also collapses and
			// reloads the selected node.
			retVal=fileOperation.moveFiles(downloadData, files, downloadData.getArchiveFolder());
			for (int i= 0; i < files.size(); i++) {
			}

			final Properties prop=new Properties();
			prop.put("command", "storeInspectionXml");
			prop.put(DownloadDataIf.class, downloadData);
			keyToolEventDispatcher.fireMyEvent("Breach", prop);

			// Unlike deleteFiles, the nodes are gathered after the move, starting at depth 0.
			treeNodeVisitor((DefaultMutableTreeNode) treePath.getLastPathComponent(), treeNodes, 0);
			if (retVal != 2) {
				enableButtons(true);
				for (int i=0; i < treeNodes.size(); i++) {
					refactorTree((DefaultMutableTreeNode)treeNodes.get(i)
							, downloadData, displayDeletedFiles);
				}
			}
			if (retVal == 0) {
				collapse(tree, (TreeNode) treePath.getLastPathComponent());
				defaultTreeModel.reload((TreeNode) treePath.getLastPathComponent());
				tree.setSelectionPath(treePath);
			}
			home();
		}
	}

	/**
	 * adds the date nodes of the quick check files of a new drive to the tree
	 * 
	 * @param downloadData the new drive
	 */
	public void newDriveAvailable(final DownloadDataIf downloadData) {
		logger.entering(className, "--> newDriveAvailable", downloadData);
		// Locked keys and drives already listed in driveNodes are ignored, so repeated
		// notifications do not duplicate nodes.
		if (downloadData.isKeyLocked()) {
			return;
		}
		if (driveNodes.get(downloadData.toString()) != null) {
			return;
		}

		// Archive folders are added to the tree without becoming the current download data.
		if (!downloadData.isArchiveFolder()) {
			setDownloadData(downloadData);
		}

		final DefaultMutableTreeNode driveNode=getDriveNode(downloadData);

		final Iterator<Long> itDate=downloadData.getAllQuickcheckDates(false).iterator();
		long date=0;
		// Selection handling is suppressed while nodes are inserted and resumed before the initial
		// selection is made.
		controller.suppressSelection();
		while (itDate.hasNext()) {
			date=itDate.next().longValue();
			final Iterator<String> itInspectedObject=downloadData.getAllQuickcheckFiles(date).iterator();
			final ArrayList removedFiles=new ArrayList();
			while (itInspectedObject.hasNext()) {
				final String fileName=itInspectedObject.next();
				// A file without an equipment download defaults to the driver card type and is
				// therefore skipped by the check below.
				EquipmentType eqType=EquipmentType.DOWNLOAD_DRIVER_CARD;
				final EquipmentDownload equipment=downloadData.getEquipmentDownload(fileName);
				if (equipment != null) {
					eqType=equipment.getEquipmentType();
				}
				// Only mass memory downloads whose file still exists get date nodes.
				if (eqType == EquipmentType.DOWNLOAD_MASSMEMORY) {
					File file=new File(downloadData.getEquipmentDownload(fileName).getFullFileName(fileName));
					if (file.exists()) {
						addDateNodes(downloadData, date, fileName, driveNode);
					} else {
						removedFiles.add(fileName);
					}
					file=null;
				}
				for (int i= 0; i < removedFiles.size(); i++) {
				}
			}
		}
		// The full reload happens only when the tree has a lead selection.
		if (tree.getLeadSelectionPath() != null) {
			defaultTreeModel.reload(root);
		}
		expandTree(tree, root);
		// treeItemSelected returns at once when nothing is selected.
		treeItemSelected(tree.getSelectionPath());
		controller.resumeSelection();
		initialSelection();
		logger.exiting(className, "<-- newDriveAvailable");
	}

	public void newDrivesAvailable( final ArrayList drives) {
		for (int i=0 ; i < drives.size() ; i++) {
			newDriveAvailable((DownloadDataIf)drives.get(i));
		}
	}

	/**
	 * adds the date nodes of new quick check files to the tree
	 */
	public void newFilesAvailable(final String[] fileNames, final DownloadDataIf downloadData) {
		// The selection is saved first and restored after the reload.
		final TreePath treePath = tree.getSelectionPath();
		for (int i = 0; i < fileNames.length; i++) {
			final EquipmentType eqType = downloadData.getEquipmentDownload(fileNames[i]).getEquipmentType();
			// Only quick check mass memory files that exist on disk are added, placed by their
			// overall inspection date.
			if (eqType == EquipmentType.DOWNLOAD_MASSMEMORY && downloadData.getEquipmentDownload(fileNames[i]).isQuickCheck(fileNames[i])) {
				final File file = new File(downloadData.getEquipmentDownload(fileNames[i]).getFullFileName(fileNames[i]));
				if (file.exists()) {
					addDateNodes(downloadData, downloadData.getOverallInspectionDate(fileNames[i]), fileNames[i], getDriveNode(downloadData));
				}
			}
		}
		
		if (tree.getLeadSelectionPath() != null) {
			defaultTreeModel.reload(root);
		} else {
			logger.log(Level.FINE, "Error: No LeadSelectionPath set!");
		}

		if (treePath != null) {
			// A NullPointerException while restoring the path is logged and printed instead of
			// being passed on.
			try {
				 selectPath(treePath);
			} catch (NullPointerException ex) {
				logger.log(Level.FINE, "Error: NullPointerException: " + treePath.toString());
				logger.throwing(className, "newDriveAvailable", ex);
				ex.printStackTrace();
			}
		} else {
			expandTree(tree, root);
		}

				// Queued on the event queue, so the tree's UI is refreshed after the current work
				// has finished.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						tree.updateUI();
					}
				});
		
		controller.resumeSelection();
		initialSelection();
		// treeItemSelected returns at once if treePath is null.
		treeItemSelected(treePath);
	}

	public void openTolDialog() {
		final DlgToleranceProfiles dlgTolerance= new DlgToleranceProfiles(
				translation, mainFrame, getLargeIconUrl(), true);
		// Reads the profiles of the current drive, so downloadData must already be set.
		dlgTolerance.setInspectionProfiles(downloadData.getInspectionProfiles());
		dlgTolerance.pack();
		dlgTolerance.setResizable(false);
		JideSwingUtilities.globalCenterWindow(dlgTolerance);
		dlgTolerance.setVisible(true);
	}

	public void removedDrivesAvailable(final ArrayList drives) {
		// After the nodes leave the tree, the drive's entry in driveNodes and every group-node key
		// containing the drive's string form are dropped, so a later newDriveAvailable rebuilds
		// them.
		removeDriveFromTree(tree, root, defaultTreeModel, drives);
		String key="";
		Enumeration nodeEnum;
		for (int i=0; i < drives.size(); i++) {
			driveNodes.remove(((DownloadDataIf)drives.get(i)).toString());
			nodeEnum=groupNodeHashFolder.keys();
			while (nodeEnum.hasMoreElements()) {
				key=(String)nodeEnum.nextElement();
				if (key.indexOf(((DownloadDataIf)drives.get(i)).toString()) != -1) {
					groupNodeHashFolder.remove(key);
				}
			}
		}
	}

	/**
	 * updates the tree after files were removed
	 */
	public void removedFilesAvailable(final String[] fileNames, final DownloadDataIf downloadData) {
		final TreePath treePath = tree.getSelectionPath();
		if (treePath != null) {
			final ArrayList treeNodes = new ArrayList();
			// The nodes under the selection are refactored with displayDeletedFiles false.
			treeNodeVisitor((DefaultMutableTreeNode) treePath.getLastPathComponent(), treeNodes, treePath.getPathCount() - 1);

			for (int i = 0; i < treeNodes.size(); i++) {
				refactorTree((DefaultMutableTreeNode) treeNodes.get(
																		i), downloadData, false);
			}
		}
		// The reload runs even when nothing is selected.
		defaultTreeModel.reload(root);
		initialSelection();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				tree.updateUI();
			}
		});
		
	}

	/**
	 * translates the tree root node
	 */
	public void setLocale(final Locale locale) {
		super.setLocale(locale);

		// A new root node with the translated name replaces the old one. Existing drive nodes
		// under the old root are moved over.
		final DefaultMutableTreeNode oldRoot= root;
		root= super.createTreeNode(translation.getString("BREACH_ROOT_NODE_NAME"),
				iconHandling.getInfringementEvaluate(2,false),
				true);
		// add() detaches each child from oldRoot, so index 0 always names the next child, and the
		// loop ends once oldRoot is empty.
		while (oldRoot.getChildCount() > 0) {
			root.add((MutableTreeNode) oldRoot.getChildAt(0));
		}
		defaultTreeModel.setRoot(root);
	}

	/**
	 * This interface should be used from all modules to handle with downloaded data to store them to a file.<br>
	 * 
	 * @param storeDataIf
	 *            Holds ref of DownloadProcessor
	 */
	public void setStoreInterface(final StoreDataIf storeDataIf) {
		this.storeDataIf=storeDataIf;
	}

	/**
	 * shows the panel and enables the buttons for the selected tree level
	 * 
	 */
	public void treeItemSelected(final TreePath selectedNode) {
		// All flags start disabled except file handling, which is later overwritten by
		// hasExistingFiles.
		boolean buttonEnabled= false;
		boolean butonEnableSignatureCheck= false;
		boolean buttonEnabledFilehandling= true;

		if (selectedNode == null) {
			return;
		}
		int pathCount= selectedNode.getPathCount();
		
		DownloadDataIf newDownloadData=null;
		// Any node below the root belongs to a drive; moving to another drive replaces the
		// download data, the inspection configuration and the configuration properties.
		if (pathCount > 1) {
			newDownloadData= getDownloadData(selectedNode);
			if (!newDownloadData.equals(downloadData)) {
				setDownloadData(newDownloadData);
				inspectionConfig= new InspectionConfig(downloadData.getDefaultInspectionConfig());
			}
		}

		// Path count 1 is the root, 2 a drive, 3 and 4 the two date-group levels, and 5 or more a
		// file.
		if (pathCount == 1) {
			controller.suppressSelection();
			statusLogger.showFilename("");
			setBanner("BREACH_MODULENAME", selectedNode.getLastPathComponent()
					.toString());
			controller.resumeSelection();
			home();
		} else if (pathCount == 2) {
			// A drive with children shows the grouping overview; an empty drive shows a message
			// that depends on whether it is an archive folder.
			if (((TreeNode) selectedNode.getLastPathComponent()).getChildCount() > 0) {
				showDetailPanel(createRootGroupingPanel());
				statusLogger.showFilename("");
				setBanner("BREACH_MODULENAME", selectedNode.getLastPathComponent()
						.toString());
			} else {

				final JPanelNoDataToDisplay display;
				if (getDownloadData(selectedNode).isArchiveFolder()) {
					// show archive statement panel
					display= new JPanelNoDataToDisplay(translation, "KEYTOOLS_EMPTY_ARCHIVE_TITLE",
							"KEYTOOLS_EMPTY_ARCHIVE_MESSAGE");
				} else {
					display= new JPanelNoDataToDisplay(translation, "KEYTOOLS_EMPTY_KEY_TITLE",
							"KEYTOOLS_EMPTY_KEY_MESSAGE");
				}
				// The double cast goes through Object, so it succeeds at run time only if
				// JPanelNoDataToDisplay is a JPanel.
				showDetailPanel((JPanel) (Object) display);
			}
		} else if (pathCount == 3) {
			showDetailPanel(createMonthGroupingPanel(selectedNode)); // MONTH
			statusLogger.showFilename("");
			setBanner("BREACH_MODULENAME", selectedNode.getLastPathComponent()
					.toString());
		} else if (pathCount == 4) {
			showDetailPanel(createDailyGroupingPanel(selectedNode)); // DAY
			statusLogger.showFilename("");
			setBanner("BREACH_MODULENAME", selectedNode.getLastPathComponent()
					.toString());
		} else { // file node
			// Only at file level do the tolerance and configuration buttons become enabled.
			buttonEnabled=pathCount >= 5;
			butonEnableSignatureCheck=true;
			if (checkOnSelect) {
				updateDetailPanel(selectedNode);
			}
		}
		
		// hasExistingFiles decides file handling and, at file level, the signature-related
		// buttons.
		final boolean hasExistingFiles=hasExistingFiles();
		buttonEnabledFilehandling=hasExistingFiles;
		butonEnableSignatureCheck=butonEnableSignatureCheck && hasExistingFiles;

		enableButtons(buttonEnabled,buttonEnabledFilehandling,butonEnableSignatureCheck);

		// The headline icon is cleared for the group levels and for missing files.
		if (pathCount <= 4 || !hasExistingFiles) {
			setHeadlineIcon(null);
		}
		// no description if not a file
		if (pathCount - 1  < 1) {
			// Reached only for the root, where pathCount - 1 is 0.
			statusLogger.showMessage(" ", 1);
		}
		
		// updateBanner runs after enableButtons and, for drive and group levels, calls
		// enableButtons(true, true, false) again, so those are the values that remain.
		updateBanner(selectedNode);
		tree.scrollPathToVisible(selectedNode);
		tree.expandPath(selectedNode);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				tree.updateUI();
			}
		});
		
	}

	/**
	 * replaces the dummy child of a day node by the file nodes of that day
	 */
	public void treeWillExpand(final TreePath path) {
		// The expanded node is cast to EpsilonMutableTreeNode, the type that createFileNode
		// produces for group nodes.
		final EpsilonMutableTreeNode secondGroupNode= (EpsilonMutableTreeNode) path.getLastPathComponent();
		
		// Only a node still holding the "..." placeholder is filled, so later expansions leave its
		// file nodes alone.
		if (secondGroupNode.getChildCount() >= 1 && secondGroupNode.getChildAt(0).toString().equals("...")) {
			final UserObject userObject = (UserObject) secondGroupNode.getUserObject();
			// The node's date converted back to seconds is the key for getAllQuickcheckFiles;
			// files are read from the current downloadData.
			long inspectionDate=((DateWrapper) userObject.getUserObject()).getCalendar().getTimeInMillis()/1000;
			String nodeName="";

			secondGroupNode.removeAllChildren();
			final Iterator itInspectedFiles = downloadData.getAllQuickcheckFiles(inspectionDate).iterator();
			while (itInspectedFiles.hasNext()) {
				final String fileName = (String) itInspectedFiles.next();
				final EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);
				final long downloadDate = eqDownload.getTimestampDate(fileName);
				final InspectionResult inspectionResult = eqDownload.getInspectionResult(fileName);

				if (eqDownload.isQuickCheck(fileName)) {
					// Files not yet checked go through checkInspectionFile before their node is
					// created, which can fire a save event.
					if (inspectionResult.isUnchecked()) {
						checkInspectionFile(downloadData, fileName);
					}
					nodeName = eqDownload.getVrn();

					// The label is the VRN followed by the download time in DateWrapper style 4,
					// as in "VRN (time)".
					final DateWrapper inspectionDateWrapper = new DateWrapper(new Date(downloadDate * 1000L), 4, Locale.getDefault());
					nodeName += " (" + inspectionDateWrapper.toString() + ")";

					String iconUrl = "";
					String iconUrlDisabled = "";
					if (eqDownload.isQuickCheck(fileName)) {
						iconUrl = inspectionResult.hasBreaches() ? iconHandling.getBreachIconQuick(2,false) : iconHandling.getNoBreachIconQuick(2,false);
						iconUrlDisabled=iconHandling.getNoBreachIconQuick(2,true);

						final EpsilonMutableTreeNode treeNode = createFileNode(downloadData, new NodeWrapper(nodeName,
								fileName), iconUrl, iconUrlDisabled, fileName, false);
						treeNode.setConditioncyChecker(new FileExistsConditioncyChecker(eqDownload.getFullFileName(fileName)));
						try {
							// The insertion index comes from getInsertionIndex; any exception is
							// printed and that file's node is left out.
							final int insertionIndex = getInsertionIndex(secondGroupNode, treeNode);
							defaultTreeModel.insertNodeInto(treeNode, secondGroupNode, insertionIndex);
						} catch (final Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}

		}
	}

	public boolean willHandleEvent(final KeyToolEvent event) {
		return false;
	}

	// ///////////////////////////////////////////////////////////////
	// private methods
	// ///////////////////////////////////////////////////////////////

	private JPanel createMonthGroupingPanel(final TreePath treePath) {
		final DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		final DateWrapper dateWrapper = (DateWrapper) ((UserObject) lastNode.getUserObject()).getUserObject();
		// Both grouping panels receive the node's date in seconds and the current downloadData.
		final long checkDate = dateWrapper.getCalendar().getTimeInMillis() / 1000L;
		final JPanelBreachContentGrouping jPanelBreachContentGrouping = new JPanelBreachContentGrouping(downloadData, this, controller,
				translation, keyToolEventDispatcher);
		return jPanelBreachContentGrouping.createMonthPanel(checkDate);
	}

	private JPanel createDailyGroupingPanel(final TreePath treePath) {
		final DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		final DateWrapper dateWrapper = (DateWrapper) ((UserObject) lastNode.getUserObject()).getUserObject();
		final long checkDate = dateWrapper.getCalendar().getTimeInMillis() / 1000L;
		final JPanelBreachContentGrouping jPanelBreachContentGrouping = new JPanelBreachContentGrouping(downloadData, this, controller,
				translation, keyToolEventDispatcher);
		return jPanelBreachContentGrouping.createDayPanel(checkDate);
	}

	private JPanel createRootGroupingPanel() {
		final JPanelBreachContentGrouping jPanelBreachContentGrouping = new JPanelBreachContentGrouping(downloadData, this, controller,
				translation, keyToolEventDispatcher);
		return jPanelBreachContentGrouping.createOverviewPanel();
	}

	/**
	 * creates the month and day group nodes for an inspection date
	 * 
	 * @return the day node
	 */
	protected DefaultMutableTreeNode createDateNodes(final DownloadDataIf downloadData, final long inspectionDate, final String fileName, final DefaultMutableTreeNode driveNode, final boolean addDummyChild) {
		final DefaultMutableTreeNode secondGroupNode;
		final DefaultMutableTreeNode firstGroupNode;

		// Example: inspection date 100000 gives a level-2 node for 86400 (100000 rounded down to a
		// multiple of 86400) and a level-3 node for 100000 itself.
		String iconUrl = IconHandling.getInstance().getBreachGroupingIcon(2,false);
		// The level-2 node hangs under the drive node and is keyed with root as grandparent; the
		// level-3 node hangs under it and is keyed with the drive node.
		firstGroupNode= getOrCreateGroupNode(downloadData, driveNode, root,
				new DateWrapper(new Date(roundToOffset(inspectionDate, 86400L) * 1000L),
								7, Locale.getDefault()),iconUrl, fileName, true);

		// second group node
		secondGroupNode= getOrCreateGroupNode(downloadData, firstGroupNode, driveNode, new DateWrapper(
				new Date(inspectionDate * 1000L), 8, Locale.getDefault()), iconUrl,
																									fileName, true);

		// dummy child, replaced by the file nodes when the node is expanded
		if (secondGroupNode.getChildCount() == 0 && addDummyChild) {
			// The placeholder is added only to a node that has no children, so a second file on
			// the same date does not add another one.
			defaultTreeModel.insertNodeInto(new EpsilonMutableTreeNode(new UserObject("...", ""), false, null, null, null, false), secondGroupNode, 0);
		}

		return secondGroupNode;
	}

	/**
	 * inserts a new GroupNode/- nodes
	 * 
	 * @param downloadData
	 * @param inspectionDate
	 * @param fileName
	 * @param driveNode
	 */
	protected void addDateNodes(final DownloadDataIf downloadData, final long inspectionDate, final String fileName, final DefaultMutableTreeNode driveNode) {
		createDateNodes(downloadData, inspectionDate, fileName, driveNode, true);
	}

	protected EpsilonMutableTreeNode createFileNode(final DownloadDataIf downloadData, final Object userObject, final String iconUrl,
			final String iconDisabledUrl, final String fileName, final boolean allowsChildren) {
		// Every node this class adds, group and file alike, is built here; the same icon is passed
		// for the first two icon arguments.
		final ImageIcon icon = iconHandling.getIcon(iconUrl);
		final ImageIcon iconDisabled = iconHandling.getIcon(iconDisabledUrl);
		return new EpsilonMutableTreeNode(new UserObject(userObject, iconUrl), allowsChildren, icon, icon, iconDisabled,
				false);
	}

	/**
	 * searches the child of a node by its name
	 * 
	 * @throws NodeNotFoundException if no child has the name
	 */
	protected DefaultMutableTreeNode getChildByName(final DefaultMutableTreeNode parent, final String name) throws NodeNotFoundException {
		DefaultMutableTreeNode retVal = null;
		boolean found = false;
		// The loop stops at the first match, so when names repeat, the earliest child is returned.
		for (int i = 0; i < parent.getChildCount() && !found; i++) {
			retVal = (DefaultMutableTreeNode) parent.getChildAt(i);
			found = retVal.toString().equals(name);
		}
		if (!found) {
			throw new NodeNotFoundException(name + " not found!");
		}
		return retVal;
	}

	/**
	 * Rounds down to a multiple of offset: 100000 with offset 86400 gives 86400. Java's remainder
	 * keeps the sign of the dividend, so -100 gives 0.
	 */
	private long roundToOffset(long timeValue, final long offset) {
		return timeValue - (timeValue % offset);
	}

	/**
	 * builds the html text of the regulation (EC) No 561 chapters
	 */
	private String buildVO561Text() {
		// Builds the paragraphs in a fixed key order; printBreaches uses the result as its
		// optional second text pane.
		final StringBuffer strBuffer= new StringBuffer();
		strBuffer.append("<html><body>");
		strBuffer.append("<h2 align=\"center\">"
				+ translation.getString("VO561_CHAPTER_II")
				+ "</h2><h3 align=\"center\">");
		strBuffer.append(translation.getString("VO561_TITLE1"));
		strBuffer.append("</h3>");
		strBuffer.append("<font size=\"-2\"><p align=\"center\">");
		strBuffer.append(translation.getString("VO561_TITLE2"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ6_1"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ6_11"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ6_2"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ6_3"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ6_4"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ6_5"));
		strBuffer.append("</p><p align=\"center\">");
		strBuffer.append(translation.getString("VO561_TITLE3"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ7_1"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ7_2"));
		strBuffer.append("</p><p align=\"center\">");
		strBuffer.append(translation.getString("VO561_TITLE4"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ8_1"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ8_2"));
		// These two keys share one paragraph, as do the four SATZ8_6 keys below.
		strBuffer.append(translation.getString("VO561_SATZ8_21"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ8_3"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ8_4"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ8_5"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ8_6"));
		strBuffer.append(translation.getString("VO561_SATZ8_61"));
		strBuffer.append(translation.getString("VO561_SATZ8_62"));
		strBuffer.append(translation.getString("VO561_SATZ8_63"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ8_7"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ8_8"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ8_9"));
		strBuffer.append("</p><p align=\"center\">");
		strBuffer.append(translation.getString("VO561_TITLE5"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ9_1"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ9_2"));
		strBuffer.append("</p><p>");
		strBuffer.append(translation.getString("VO561_SATZ9_3"));
		strBuffer.append("</p></body></html>");

		return strBuffer.toString();
	}

	/**
	 * Returns the first file from getFiles, with or without its full path, or an empty string when
	 * there is none. getFiles reads the tree selection while the download data comes from
	 * treePath, so callers pass the selected path.
	 */
	private String getFileName(final TreePath treePath, final boolean withPath) {
		String retVal="";

		final DownloadDataIf downloadData=super.getDownloadData(treePath);
		final ArrayList files=getFiles(downloadData);
		if (files.size() > 0) {
			if (withPath) {
				retVal=downloadData.getEquipmentDownload((String)files.get(0)).getFullFileName((String)files.get(0));
			} else {
				retVal=(String)files.get(0);
			}
		}
		return retVal;
	}

	/**
	 * returns the existing group node for the user object or creates and inserts a new one
	 * 
	 * @param parentNode
	 * @param grandParentNode
	 * @param userObject
	 * @return the group node
	 */
	private synchronized DefaultMutableTreeNode getOrCreateGroupNode(
			final DownloadDataIf downloadData,
			final DefaultMutableTreeNode parentNode, final DefaultMutableTreeNode grandParentNode,
			final Object userObject, final String iconUrl, final String fileName,final boolean allowsChildren) {
		// The key built from parent, grandparent and user object indexes groupNodeHashFolder.
		final String key=getKeyForNode(parentNode, grandParentNode, userObject);
		DefaultMutableTreeNode groupNode=null;

		// A new node is inserted through the model, so the tree is notified, and is then cached
		// under the key.
		if (isNodeAllreadyExisintg(parentNode, grandParentNode, userObject) == false) {
			try {
				 groupNode = createFileNode(downloadData, userObject, iconUrl, iconUrl, fileName, allowsChildren);
				final int insertionIndex= getInsertionIndex(parentNode,
						groupNode
														);
				defaultTreeModel.insertNodeInto(groupNode, parentNode, insertionIndex);
				groupNodeHashFolder.put(key, groupNode);
			} catch (final Exception ex) {
				// On failure the stack trace is printed and the node is not cached.
				ex.printStackTrace();
			}
		} else {
			groupNode=
					(DefaultMutableTreeNode) groupNodeHashFolder.get(key);
		}
		return groupNode;
	}

	/**
	 * builds a description like %VRN% / %VIN% - %Date%
	 * 
	 * @param treePath path of the file node
	 * @param displayTime whether the download time is appended
	 * @return description of the file
	 */
	private String getFileDescription(final TreePath treePath, final boolean displayTime) {

		String value="";
		// Reads path component 4, so treePath must end at a file node; the equipment download is
		// looked up in the current downloadData.
		final NodeWrapper nodeWrapper = getNodeWrapper((DefaultMutableTreeNode)treePath.getPathComponent(4));
		final String fileName = (String) nodeWrapper.getTreeObject();
		final EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);

		value +=  eqDownload.getVrn()
			+ " / " + eqDownload.getVin();
		long timeStamp = eqDownload.getTimestampDate(fileName);

		// A zero timestamp or displayTime false gives just "VRN / VIN".
		if (timeStamp != 0  && displayTime) {
			value += "   -   " + getDateString(timeStamp, false);
		}
		return value;
	}

	private NodeWrapper getNodeWrapper(final DefaultMutableTreeNode treeNode) {
		return ((NodeWrapper)((UserObject)treeNode.getUserObject()).getUserObject());
	}

	/**
	 * creates the root node and the navigation tree
	 * 
	 */
	private void initTree() {
		this.root=super.createTreeNode(translation.getString("BREACH_ROOT_NODE_NAME"),
				iconHandling.getInfringementEvaluate(2,false),
				true);

		defaultTreeModel = new DefaultTreeModel(root);
		tree = new JTree(defaultTreeModel);

		tree.setRowHeight(30);
		addCellRendererToTree(tree);
		tree.setRootVisible(true);
		tree.addTreeSelectionListener(controller);
		tree.addTreeWillExpandListener(controller);

		// Single selection matches the callers, which read only tree.getSelectionPath().
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setSelectionModel(selectionModel);

		navigationScroll= new JScrollPane(tree);
	}

	private void initContentPanels() {
		detailHost= new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		detailHost.setLayout(new GridBagLayout());

		mainPanel.setBackground(Color.white);
		detailHost.setBackground(Color.white);

		// The banner sits in row 0 with no vertical weight; detailHost in row 1 gets weight 1.0
		// for the extra height.
		mainPanel.add(getBannerPanel(translation.getString("CALENDAROVERVIEW_MODULENAME")), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(detailHost, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		setBanner("BREACH_MODULENAME", "");
	}

	/**
	 * method to update the Banner title and description
	 * 
	 * @param selectedNode
	 *            selected tree path
	 */
	private void updateBanner(final TreePath selectedNode) {
		if (selectedNode == null) {
			return;
		}
		int pathCount = selectedNode.getPathCount();
		String bannerText= "BREACH_MODULENAME";
		String value="";

		// Switches on depth: the day level sets no banner, and the file level falls through to
		// default, which only breaks.
		switch (pathCount-1) {
		// root
		case 0:
			statusLogger.showFilename("");
			home();
			break;
		case 1:
			// drive
			statusLogger.showFilename("");
			bannerText= "BREACH_MODULENAME";
			value=selectedNode.getLastPathComponent().toString();
			enableButtons(true,true,false);
			setBanner(bannerText, value);
			break;
		case 2:
			// month
			statusLogger.showFilename("");
			bannerText= "BREACH_MODULENAME";
			value=selectedNode.getLastPathComponent().toString();
			enableButtons(true,true,false);
			setBanner(bannerText, value);
			break;
		case 3:
			// day
			statusLogger.showFilename("");
			bannerText= "BREACH_MODULENAME";
			value=selectedNode.getLastPathComponent().toString();
			enableButtons(true,true,false);
			break;
		case 4:
			// file detail
			bannerText= "BREACH_MODULENAME";
			// Needs a file node path, because getFileDescription reads component 4.
			value= getFileDescription(selectedNode, true);
			setBanner(bannerText, value);
		default:
			break;
		}

		
		// The status message is cleared at every level except the file level.
		if (pathCount-1 != 4) {
			statusLogger.showMessage(" ", 1);
		} 
	}

    /**
     * sets the current download data and its inspection configuration and properties
     * @param downloadDataIf download data to be selected
     */
	private void setDownloadData(final DownloadDataIf downloadDataIf) {
		// The field is set first because the next two lines read it.
		this.downloadData = downloadDataIf;
		this.inspectionConfig = new InspectionConfig(downloadData.getDefaultInspectionConfig());
		configProvider.setProperties(downloadData.getProperties());
	}

	/**
	 * sets a new panel for the right side of the application
	 * 
	 * @param newPanel
	 */
	private void showDetailPanel(final JPanel newPanel) {
		detailHost.remove(currentDetailPanel);
		detailHost.add(newPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// updateUI refreshes the host after the swap; currentDetailPanel is updated last, so the
		// next call removes this panel.
		detailHost.updateUI();
		currentDetailPanel = newPanel;
	}

	/**
	 * checks the selected file for breaches and shows the result panel
	 * 
	 * @param selectedNode
	 */
	private synchronized void updateDetailPanel(final TreePath selectedNode) {
		// Parses the selected file again on every call and replaces breachChecking and cardData;
		// synchronized so that overlapping calls do not interleave these updates.
		DownloadDataIf downloadData = getDownloadData(selectedNode);
		String fileName = getFileName(selectedNode, false);
		String fullFileName = getFileName(selectedNode, true);

		inspectionConfig= new InspectionConfig(downloadData.getDefaultInspectionConfig());
		// Looked up before the empty-name check and used only in the branches that have a file
		// name.
		EquipmentDownload eqDownload=downloadData.getEquipmentDownload(fileName);
		
		if (fileName.length() > 0) {
			// A file missing on disk shows the stored inspection summary instead of a new check.
			if (new File(fullFileName).exists()) {
				try {
					statusLogger.enableProgressBar(true);
					statusLogger.setProgressStatus(translation
							.getString("BREACH_CHECKING_FILE")
							+ " - " + fullFileName, 5);
					statusLogger.showFilename(fullFileName);
					final DeviceMaster deviceMaster = new FileDownload(fullFileName);
					deviceMaster.run();
					// Both limitations use the inspectionConfig just rebuilt from the drive
					// defaults.
					final long limitationReg = getLimitation(deviceMaster, eqDownload.getTimestampDate(fileName), inspectionConfig.getCheckPeriodTypeRegulation(), inspectionConfig.getCheckPeriodRegulation(), true);
					final long limitationVDO = getLimitation(deviceMaster, eqDownload.getTimestampDate(fileName), inspectionConfig.getCheckPeriodTypeVdo(), inspectionConfig.getCheckPeriodVdo(), false);
					final long limitationVDOacceleration = getCalibrationLimitation(deviceMaster);

					// Created with actLocale here, whereas checkInspectionFile uses the JVM
					// default locale.
					breachChecking = BreachCheckingFactory.createBreachChecking(actLocale, deviceMaster, translation, inspectionConfig);

					breachChecking.setDownloadData(downloadData);

					breachChecking.setLimitations(limitationReg, limitationVDO, limitationVDOacceleration);

					detailPanel = new InfrengementPanel(this, translation, breachChecking, limitationReg, limitationVDO);
					cardData = breachChecking.getCardData();
					// Only the first selection of a file builds its signature provider; because
					// displayRequested is false, the dialog then appears only for a faulty
					// signature.
					if (signatureProviders.get(fullFileName) == null) { // create signature providers if necessary
		 				checkSignature(selectedNode, breachChecking, false);
					}
				} catch (final Exception e) {
					// leeres Panel wenn Parse-Fehler vorliegt
					detailPanel= new JPanel();
					e.printStackTrace();
				}
				// Reached after both success and failure, so the progress bar is switched off in
				// either case.
				statusLogger.enableProgressBar(false);
			} else {
				final InspectionResult inspectionResult= eqDownload.getInspectionResult(fileName);
				detailPanel= getPanelBreachOverview(inspectionResult,eqDownload);
			}
		} else {
			detailPanel= new JPanel();
		}
		showDetailPanel(detailPanel);
	}

	private Collection sortBreachItems(final Collection col) {
		// Negating compareTo gives descending order; as with any TreeSet, items that compare equal
		// are kept only once.
		final TreeSet retVal=new TreeSet(new Comparator() {
			public int compare(final Object o1, final Object o2) {
				return -((BreachItem)o1).compareTo((BreachItem)o2);
			}
		});
		Iterator it=col.iterator();
		while (it.hasNext()) {
			retVal.add(it.next());
		}
		return retVal;
	}

	/**
	 * prints the actions of the events and faults of the selected file
	 */
	protected void printActionList() {
		final TreePath treePath = tree.getSelectionPath();
		// The selected node's parent names the printout; a file must have been selected, since
		// breachChecking and its technical data are read.
		final String nodeName = ((TreeNode) treePath.getLastPathComponent()).getParent().toString();
		final BreachPrinting breachPrinting = new BreachPrinting(null, nodeName, null, "ActionList");
		final DeviceMaster deviceMaster = breachChecking.getDeviceMaster();
		final TechnicalDataBlock technicalDataBlock = deviceMaster.getTechnicalData();
		final int manufacturerCode = technicalDataBlock.getVuSerialNumberManufacturerCode();
		final String fileName = getFileName(treePath, false);
		final EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);
		final long limitationReg = getLimitation(deviceMaster, eqDownload.getTimestampDate(fileName), inspectionConfig.getCheckPeriodTypeRegulation(), inspectionConfig.getCheckPeriodRegulation(), true);
		final long limitationVDO = getLimitation(deviceMaster, eqDownload.getTimestampDate(fileName), inspectionConfig.getCheckPeriodTypeVdo(), inspectionConfig.getCheckPeriodVdo(), false);
		// Collects the events and faults inside the regulation and VDO limitations of the selected
		// file.
		final Collection colEventsFaults = breachChecking.getEventsFaultsForLimitations(limitationReg, limitationVDO, 0xFFFFFFFFL);
		final Hashtable breaches = new Hashtable();
		final Iterator it = colEventsFaults.iterator();
		BreachItem breachItem = null;
		while (it.hasNext()) {
			breachItem = (BreachItem) it.next();
			final String brCode = breachItem.getBreachCode();
			// one action text per breach code
			if (!breaches.containsKey(brCode)) {
				breaches.put(brCode, breachItem);
				final JTextPane textPane = new JTextPane();
				textPane.setContentType("text/html");
				// The action text depends on the breach item and on the manufacturer code from the
				// unit's serial number.
				textPane.setText(InfrengementPanel.createActionHtml(breachItem, manufacturerCode));
				breachPrinting.addTextPane(textPane, brCode);
			}
		}
		final SwingWorker aWorker = new SwingWorker() {
			public Object construct() {
				breachPrinting.print();
				return null;
			}

			public void finished() {
			}
		};
		aWorker.start();
	}

	/**
	 * prints the breaches of the selected file
	 */
	protected void printBreaches() {
		// Builds one HTML document with the breaches of the selected file, optionally adds the
		// regulation text and a banner page, and prints from a worker.
		final boolean print561 = configProvider.hasToPrintEUVO561();
		final TreePath treePath = tree.getSelectionPath();
		final String nodeName = ((TreeNode) treePath.getLastPathComponent()).getParent().toString();
		final String logoFile = configProvider.getLogoPath();
		final String[] mainHeadLines = {translation.getString("BREACH_PRINT_HEADLINE")};
		final String[] subHeadlines = {""};
		final String[][] values = getBannerValues();
		final JTextPane textPane = new JTextPane();
		textPane.setContentType("text/html");
		final StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("<HTML>\n<BODY font size=\"-2\">\n");
		String headLine = "";
		// The same three passes as getExportData: overspeeding, events and faults, and an
		// exceptions section that is always empty.
		for (int i = 0; i < 3; i++) {
			Collection col;
			switch (i) {
				case 1:
					col = breachChecking.getEventsFaultsBreaches(0L, 0xFFFFFFFFL);
					headLine = translation.getString("BREACH_EVENTS_FAULTS");
					break;
				case 2:
					col = new TreeSet();
					headLine = translation.getString("BREACH_EXCEPTIONS");
					break;
				default:
					// For a card download pass 0 uses an empty set, so its heading is never
					// written.
					if (breachChecking.isCardDownload()) {
						col = new TreeSet();
						headLine = translation.getString("BREACH_DAYTIME_DRIVING");
						break;
					}
					col = breachChecking.getOverspeedingBreaches(0L, 0xFFFFFFFFL);
					headLine = translation.getString("BREACH_OVERSPEEDING");
					break;
			}
			final Iterator itBreach = sortBreachItems(col).iterator();
			// A heading is written only when its section has items.
			if (itBreach.hasNext()) {
				strBuffer.append("<H1>");
				strBuffer.append(headLine + "\n\n");
				strBuffer.append("</H1>");
			}
			strBuffer.append("<basefont size=\"-2\">");
			while (itBreach.hasNext()) {
				final BreachItem breachItem = (BreachItem) itBreach.next();
				final long type = breachItem.getType();
				final String breachCode = breachItem.getBreachCode();
				strBuffer.append("<font size=\"-2\">");
				strBuffer.append("<b>");
				if (type > 0L) {
					final String typeCode = String.format("%02X", Long.valueOf(breachItem.getType()));
					strBuffer.append(typeCode);
					// For code BR1 the description comes from TranslationBreach, keyed by the type
					// in hex: type 26 reads "CheckWizard.Page5.Description.1A".
					if (breachCode.equals("BR1")) {
						final String code = String.format("%02X", Long.valueOf(type));
						strBuffer.append(" - " + TranslationBreach.getString("CheckWizard.Page5.Description." + code)
								+ ":<br></b>");
					} else {
						strBuffer.append(" - " + breachItem.getDescription() + ":<br></b>");
					}
					strBuffer.append(breachItem.getShortDescription());
					strBuffer.append("<br>");
					// continue skips the breach-code output below, which is for items whose type
					// is 0 or less.
					continue;
				}
				strBuffer.append(breachCode);
				strBuffer.append(" - " + breachItem.getDescription() + ":<br></b>");
				strBuffer.append(breachItem.getShortDescription());
				strBuffer.append("<br>");
			}
		}
		strBuffer.append("</BODY>\n</HTML>\n");
		textPane.setText(strBuffer.toString());
		JTextPane textPane2 = null;
		if (print561) {
			textPane2 = new JTextPane();
			textPane2.setContentType("text/html");
			textPane2.setText(buildVO561Text());
		}
		final BreachPrinting breachPrinting = new BreachPrinting(mainHeadLines, nodeName, logoFile, mainHeadLines[0],
				textPane, textPane2);
		if (configProvider.hasToPrintBannerPage()) {
			breachPrinting.createBanner(mainHeadLines[0], subHeadlines, true, 2, 2, values);
		}
		final SwingWorker aWorker = new SwingWorker() {
			public Object construct() {
				breachPrinting.print();
				return null;
			}

			public void finished() {
			}
		};
		aWorker.start();
	}

	/**
	 * exports the breaches of the selected file into a csv file
	 */
	public void export() {
		logger.entering(className, "export");
		if (detailPanel != null) {
			final String sepSign = configProvider.getDelimitter();
			final ArrayList values = new ArrayList();
			final String[] colHeaders = getExportData(values, sepSign);
			final String exportPath = configProvider.getExportPath();
			final File fileDir = new File(exportPath);
			// The export directory is created if missing, before the chooser opens.
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// The overview time is in seconds and is scaled to milliseconds for the file name
			// stamp; this, vrn and vin need breachChecking with an overview block.
			final long downloadTime = breachChecking.getDeviceMaster().getOverview().getCurrentDateTime() * 1000L;
			final DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
			final String vrn = breachChecking.getDeviceMaster().getOverview().getVrn();
			final String vin = breachChecking.getDeviceMaster().getOverview().getVin();
			final String time = df.format(new Date(downloadTime));
			// Example: VRN "AB1" and VIN "V9" give exportPath\BREACH_AB1_<stamp>_V9.csv, where the
			// stamp follows yyyyMMdd_HHmm.
			String locFileName = new StringBuilder().append(exportPath).append("\\").append("BREACH_").append(vrn)
					.append("_").append(time).append("_").append(vin).append(".csv").toString();
			locFileName = selectExportFile(locFileName);
			boolean writeFile = true;
			// An empty choice writes nothing; an existing file is overwritten only after the user
			// answers Yes.
			if (locFileName != null && locFileName.trim().length() > 0) {
				final File file = new File(locFileName);
				if (file.exists()) {
					final int result = JOptionPane.showConfirmDialog(mainPanel, globalTranslation.getMessageText("ERR_MSG_EXPORT_FILE_EXISTS"),
							globalTranslation.getMessageText("WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
					writeFile = result == JOptionPane.YES_OPTION;
				}
			} else {
				writeFile = false;
			}
			if (writeFile) {
				final String fileName = locFileName;
				// Export receives the nine headings and the single row string built by
				// getExportData.
				final Export export = new Export(colHeaders, values, sepSign);
				final JPanel parent = mainPanel;
				final SwingWorker aWorker = new SwingWorker() {
					public Object construct() {
						try {
							// The success and failure messages are shown from inside the worker's
							// construct().
							export.writeExportfile(fileName);
							JOptionPane.showMessageDialog(parent,
									globalTranslation.getMessageText("ERR_MSG_EXPORT_SUCCESSFUL"),
									globalTranslation.getMessageText("ERR_MSG_HINT"), JOptionPane.INFORMATION_MESSAGE);
						} catch (final IOException ex) {
							final int buttonOption = JOptionPane.ERROR_MESSAGE;
							JOptionPane.showMessageDialog(parent,
									globalTranslation.getMessageText("ERR_MSG_EXPORT_FAILED"),
									globalTranslation.getMessageText("ERR_MSG_ATTENTION"), buttonOption);
						}
						return null;
					}

					public void finished() {
					}
				};
				aWorker.start();
			}
		}
		logger.exiting(className, "export");
	}

	/**
	 * opens the inspection report wizard for the selected file
	 */
	public void startInspectionReportWizarrd() {
		try {
			// Needs breachChecking and the selection's download data; any exception, including a
			// missing overview block, is printed, and the wizard is not shown.
			final CheckWizard wizard = new CheckWizard(breachChecking, getDownloadData(), controller);
			wizard.setResizable(true);
			JideSwingUtilities.globalCenterWindow(wizard);
			final Translation translation = Translation.getInstance();
			final String title = translation.getString("BREACH_MODULENAME");
			final String vin = breachChecking.getDeviceMaster().getOverview().getVin();
			final String vrn = breachChecking.getDeviceMaster().getOverview().getVrn();
			final long timeStamp = breachChecking.getDeviceMaster().getOverview().getCurrentDateTime();
			// The title combines the module name, VRN / VIN and the overview's current time
			// formatted by getDateString.
			wizard.setTitle(title + ": " + vrn + " / " + vin + " - " + getDateString(timeStamp, false));
			wizard.setVisible(true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
