/*
 * Evaluates tachograph mass-memory downloads for breaches and presents them in a navigation tree
 * with four levels below the root: drive, date group, day group and file. A content panel shows
 * whichever node is selected. For group levels, treeItemSelected builds a
 * JPanelBreachContentGrouping panel. For a file node, loadInspectionPanel parses the file with
 * FileDownload, runs a BreachCheckingIf built by BreachCheckingFactory, and shows the result. That
 * load leaves the fields downloadData, inspectionConfig, breachChecking and cardData set, and
 * printing, export, signature checking and the wizard read them later, so those actions need a
 * loaded file node. Day nodes start with a "..." placeholder that treeWillExpand replaces with
 * file nodes; it first evaluates unchecked files through checkInspectionFile, which persists
 * changed results by firing a "storeInspectionXml" event.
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

/**
 * Main controller for the Breach checking procedure.
 * This class is responsible for
 * <ul>
 * 	<li>Building the main GUI of the breach module</li>
 *  <li>Responding to the user's events (like tree navigation)</li>
 *  <li>Starting the breach checks of the selected files. The actual work is done within related modules.</li>
 * </ul>
 */
public class Breach extends AbstractDefaultNavigationModule implements ModulManagementIf, DataChangedInformerIf, KeyToolEventListener
{
    /**
     * Passed as the source class to the logger's entering, exiting and throwing calls, so trace
     * records of selectFile, newDriveAvailable and export carry this class name.
     */
    private static final String className = Breach.class.getName();
    /**
     * Logger named after this class; it records FINE messages in newFilesAvailable and the method
     * entry and exit traces used around file selection, drive loading and export.
     */
    private static final Logger logger = Logger.getLogger(className);

    // program version
    private static final String moduleVersionString = "1.21.4";

    // function button indexes
    public static final int BUTTON_SUMMARY = 0;
    /**
     * Each BUTTON_ constant is a slot in the buttons array filled by the constructor and toggled
     * by enableButtons. Slots 5, 10 and 13 hold plain JLabel spacers rather than buttons, so
     * enableButtons leaves them alone.
     */
    public static final int BUTTON_PRINT   = 1;
    public static final int BUTTON_PRINT_ACTIONS = 2;
    public static final int BUTTON_EXPORT   = 3;
    public static final int BUTTON_SIGNATURE_CHECK   = 4;
    public static final int BUTTON_SPACER_1   = 5;
    public static final int BUTTON_ARCHIVE      = 6;
    public static final int BUTTON_COPY      = 7;
    public static final int BUTTON_MOVE      = 8;
    public static final int BUTTON_DELETE      = 9;
    public static final int BUTTON_SPACER_2   = 10;
    public static final int BUTTON_TOLERANCE_DIALOG  = 11;
    public static final int BUTTON_CONFIG   = 12;
    public static final int BUTTON_SPACER_3   = 13;

    /**
     * Equals the length of the array the constructor allocates (14), so it never addresses a real
     * slot.
     */
    public static final int BUTTON_UNUSED = 14;

    // command strings
    public static final String CMD_OPEN_TOL_DIALOG = "OPEN_TOL_DIALOG";
    /**
     * Command strings handed to createHyperlinkButton together with breachController, which
     * receives them when a button fires. The archive, copy, move, delete and configuration buttons
     * use literal strings in the constructor instead.
     */
    public static final String CMD_PRINT = "PRINT";
    public static final String CMD_EXPORT = "EXPORT";
    protected static final String STR_CMD_SIGNATURE_CHECK              = "SIGNATURE_CHECKING";
    protected static final String CMD_INSPECTION_REPORT_WIZARD         = "INSPECTION_REPORT_WIZARD";
    public static final String CMD_REPORT_WIZARD                = "REPORT_WIZARD";
    public static final String CMD_OPEN_ADVERTISEMENT = "OPEN_ADVERTISMENT";
    public static final String CMD_PRINT_ACTIONS       = "PRINT_ACTIONS";

    // tree navigation level
    protected static final int LEVEL_ROOT = 0;
    /**
     * The levels equal the tree path count minus one: the root is level 0 and a file node is level
     * 4. getFiles switches on these values, and updateBanner compares against LEVEL_FILE.
     */
    protected static final int LEVEL_DRIVE = 1;
    protected static final int LEVEL_DATE = 2;
    protected static final int LEVEL_DAY = 3;
    protected static final int LEVEL_FILE = 4;

    // globally attached data provider
    public GlobalData globalData = GlobalData.getInstance();

    // panel of the currently loaded inspection file
    private JPanel currentPanel = new JPanel();

    // currently displayed content panel
    private JPanel displayedPanel = new JPanel();

    // function buttons
    private JComponent[] buttons;

    // signature check data provider
    private Hashtable signatureProviders = new Hashtable();

    // breach checking of the currently loaded file
    private BreachCheckingIf breachChecking;

    // controller handling the tree and button events
    private BreachCtrl breachController;

    // card data of the currently loaded breach checking
    private CardDataInterface cardData;

    // config properties
    private ConfigDataProvider configProvider = new ConfigDataProvider();

    // main content panel
    private JPanel contentPanel = new JPanel();

    // currently selected download data
    private DownloadDataIf downloadData = null;

    // auto load the content panel on tree selection
    private boolean autoLoadEnabled = true;

    // global icon provider
    private IconHandling iconHandling = IconHandling.getInstance();

    // sets the inspection configuration tolerances for the selected vh
    private InspectionConfig inspectionConfig;

    // container of the displayed content panel
    private JPanel groupingPanel;

    // the navigation tree panel
    private JScrollPane treeScrollPane;

    // general value translator
    protected Annex1bValueTranslation valueTranslation;

    // tree selection model
    DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();

    // internal module status logger used for informing the user
    // about currently running things like signature check
    StatusLoggerIf statusLogger;

    // global translator
    TranslationInterface globalTranslation;

    /**
     * Creates an instance of this module and sets necessary listeners
     * and also registers for the controller to act on user's actions.
     * 
     * @param translation module translator
     * @param statusLogger internal status logger
     * @param module the module description
     * @param mainFrame the main window
     * @param keyToolEventDispatcher event dispatcher
     * @param licenseHandler license provider 
     */
    public Breach(Translation translation, StatusLoggerIf statusLogger, Module module, JFrame mainFrame, KeyToolEventDispatcherInterface keyToolEventDispatcher, LicenseIf licenseHandler)
    {
        super(translation, module, mainFrame, keyToolEventDispatcher, licenseHandler);

        this.statusLogger = statusLogger;
        this.translation = translation;
        this.globalTranslation = GlobalTranslation.getInstance();
        
        // initLayout must run before FileOperation is created, because it creates groupingPanel
        // and FileOperation receives that panel as its parent. Swapping the order would pass null.
        initLayout();
        // The controller is created before initTree because initTree registers it as both the tree
        // selection listener and the will-expand listener.
        breachController = new BreachCtrl(this);
        fileOperation = new FileOperation(groupingPanel, translation);
        initTree();

        // 0-based list of all button positions for the function buttons
        buttons = new JComponent[14];

        // Each hyperlink button gets breachController and a command string. The array slots follow
        // the BUTTON_ constants, so the summary button is created after the others yet still lands
        // at index 0.
        buttons[BUTTON_PRINT] = createHyperlinkButton(translation.getString("BREACH_PRINT"), iconHandling.getFunctionPrint(2, false),
                        breachController, CMD_PRINT);
        buttons[BUTTON_PRINT_ACTIONS] = createHyperlinkButton(translation.getString("BREACH_PRINT_ACTIONS"), iconHandling.getFunctionPrint(2, false),
                breachController, CMD_PRINT_ACTIONS);
        buttons[BUTTON_EXPORT] = createHyperlinkButton(translation.getString("TISCOMPACT_II_EXPORT"),
        		iconHandling.getFunctionExport(2, false),
                        breachController, CMD_EXPORT);
        buttons[BUTTON_SIGNATURE_CHECK] = createHyperlinkButton(translation.getString("BREACH_SIGNATURE_CHECK"),
                        iconHandling.getSignatureUnknown(2, false), breachController,
                        STR_CMD_SIGNATURE_CHECK);
        buttons[BUTTON_SUMMARY] = createHyperlinkButton(translation.getString("BREACH_WIZARD_SUMMARY"), iconHandling.getInfringementEvaluate(2, false),
                breachController, CMD_INSPECTION_REPORT_WIZARD);
        
        // Spacer labels only separate the button groups visually. enableButtons and
        // getAdditionalFunctionButtons never touch slots 5, 10 and 13, so those slots cannot be
        // cast to JButton.
        buttons[BUTTON_SPACER_1] = new JLabel(" ");

        buttons[BUTTON_ARCHIVE] = createHyperlinkButton(translation.getString("CALENDAROVERVIEW_ARCHIVE"),                                               
                                               iconHandling.getCalendarArchive(2, false), breachController, "ARCHIVE");
        buttons[BUTTON_COPY] = createHyperlinkButton(translation.getString("CALENDAROVERVIEW_COPY"),
                                                     iconHandling.getCalendarCopy(2, false),
                                                     breachController, "COPY");
        buttons[BUTTON_MOVE] = createHyperlinkButton(translation.getString("CALENDAROVERVIEW_MOVE"),
                                                     iconHandling.getCalendarMove(2, false),
                                                     breachController, "MOVE");
        buttons[BUTTON_DELETE] = createHyperlinkButton(translation.getString("CALENDAROVERVIEW_DELETE"),
                                                       iconHandling.getCalendarDelete(2, false),
                                                       breachController, "DELETE");
        buttons[BUTTON_SPACER_2] = new JLabel(" ");
        buttons[BUTTON_TOLERANCE_DIALOG] = createHyperlinkButton(translation.getString("BREACH_OPEN_TOL_DIALOG"),
        																iconHandling.getConfiguration(2, false),
        																breachController, CMD_OPEN_TOL_DIALOG);
        // The configuration button uses the literal command "CONFIG_DOWNLOADKEY" rather than one
        // of the CMD_ constants.
        buttons[BUTTON_CONFIG] = createHyperlinkButton(translation.getString("KEYTOOL_COMMON_CONFIGURATION"),                                                                               
                                               iconHandling.getFunctionConfig(2, false),
                                               breachController, "CONFIG_DOWNLOADKEY");
        buttons[BUTTON_SPACER_3] = new JLabel(" ");

    }

    /**
     * Builds up a date string from a BCD coded date value.
     * @param bcdVal the BCD coded date (yyyyMMdd)
     * @return the formatted date string, or the hex string if it cannot be parsed
     */
    public String buildDateF(long bcdVal)
    {
        // Long.toHexString turns every 4-bit BCD digit into the same decimal character, so the hex
        // text reads as the yyyyMMdd digits. For example, 0x0123 becomes "123", with leading zero
        // digits dropped.
        String dateStr = Long.toHexString(bcdVal);
        Date date;
        try
        {
            DateFormat df = new SimpleDateFormat("yyyyMMdd");
            // If the digits do not parse as yyyyMMdd, the ParseException is swallowed and the raw
            // hex string is returned instead.
            date = df.parse(dateStr);
            // The parsed date is reformatted in MEDIUM style for the locale currently held by
            // GlobalData, so the output follows the user's language setting.
            df = DateFormat.getDateInstance(DateFormat.MEDIUM, globalData.getActLocale());
            return df.format(date);
        }
        catch (ParseException ex)
        {
        }
        return dateStr;
    }

    /**
     *  Checks the specified file and evaluates all matching infringements
     *  to the default tolerance configuration. The results are stored in the inspection result,
     *  see <i>getCheckedDrivingRestTime()</i>, <i>getCheckedEventsFaults()</i> and
     *  <i>getCheckedOverspeeding()</i>.
     */
    public void checkInspectionFile(DownloadDataIf downloadData, String fileName)
    {
        // The file name is resolved through its EquipmentDownload, which also holds the stored
        // InspectionResult updated below. If the file is missing on disk, the method returns
        // without touching that result.
        EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);
        InspectionResult inspectionResult = eqDownload.getInspectionResult(fileName);
        String fullFileName = eqDownload.getFullFileName(fileName);
        File file = new File(fullFileName);
        if (!file.exists())
        {
            return;
        }
        DeviceMaster deviceMaster;
        try
        {
            // The progress bar is switched on with a fixed step value of 5 and the file name
            // appended to the translated status text.
            statusLogger.enableProgressBar(true);
            statusLogger.setProgressStatus(translation.getString("BREACH_CHECKING_FILE") + " - " + fileName, 5);
            // FileDownload parses the download file; run() must complete before the device master
            // is queried for technical data or handed to the factory.
            deviceMaster = new FileDownload(fullFileName);
            deviceMaster.run();
            // The check uses a fresh InspectionConfig built from the download's default
            // configuration and Locale.getDefault(). Tolerances adjusted for the currently
            // displayed file therefore do not affect background checks.
            BreachCheckingIf breachChecking = BreachCheckingFactory.createBreachChecking(Locale.getDefault(),
                deviceMaster, translation, new InspectionConfig(downloadData.getDefaultInspectionConfig()));
            // Both limitation cutoffs come from calcLimitation, using the inspectionConfig field
            // and the file's timestamp. The regulation limit can fall back to the calibration
            // date; the other limit subtracts the configured period.
            long limitationReg = calcLimitation(deviceMaster, eqDownload.getTimestampDate(fileName), inspectionConfig.getEventsFaultsRegTypePeriod(), inspectionConfig.getEventsFaultsRegPeriod(), true);
            long limitationVDO = calcLimitation(deviceMaster, eqDownload.getTimestampDate(fileName), inspectionConfig.getEventsFaultsVdoTypePeriod(), inspectionConfig.getEventsFaultsVdoPeriod(), false);
            // The third limit is always the latest calibration time, whatever the configured
            // period types are.
            long limitationVDOacceleration = latestCalibrationTime(deviceMaster);
            // The limitations are set before checkEventsAndFaults runs, so the evaluation of
            // events and faults already sees the cutoffs.
            breachChecking.setLimitations(limitationReg, limitationVDO, limitationVDOacceleration);
            breachChecking.checkEventsAndFaults(downloadData);

            // The previous flags are captured so that the result is persisted only when the new
            // evaluation differs from the stored one.
            int drivingAndRestTimeOLD = inspectionResult.getCheckedDrivingRestTime();
            int eventsFaultsOLD = inspectionResult.getCheckedEventsFaults();
            int overspeedingOLD = inspectionResult.getCheckedOverspeeding();

            // check driving and resting time
            inspectionResult.setCheckedDrivingRestTime(breachChecking.hasVdoBreaches() ? 1 : 0);

            // check events/faults
            inspectionResult.setCheckedEventsFaults(breachChecking.hasRegBreaches() ? 1 : 0);

            // overspeeding is not checked
            inspectionResult.setCheckedOverspeeding(0);
            
            // persist only if changed
            if((drivingAndRestTimeOLD     != inspectionResult.getCheckedDrivingRestTime()) ||
               (eventsFaultsOLD           != inspectionResult.getCheckedEventsFaults()) ||
               (overspeedingOLD           != inspectionResult.getCheckedOverspeeding()))
            {      
               // The store request carries the command name and the DownloadDataIf under its class
               // object as key. It is dispatched with source "Breach" only when a flag changed, so
               // rechecking an unchanged file causes no write.
               Properties prop = new Properties();
               prop.put("command", "storeInspectionXml");
               prop.put(DownloadDataIf.class, downloadData);
               keyToolEventDispatcher.fireMyEvent("Breach", prop);
            }  

            // Reached only on success. A CommonChipcardException or KeyToolException prints its
            // stack trace and leaves the stored inspection result as it was before the call.
            statusLogger.enableProgressBar(false);
        }

        catch (CommonChipcardException e)
        {
            e.printStackTrace();
        }

        catch (KeyToolException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Calculates the limitation for a device master that shall be applied to the breach check.
     */
    private long calcLimitation(DeviceMaster deviceMaster, long inspectionTime, long checkPeriodTypeEventsFaults, long checkPeriodEventsFaults, boolean regulation)
    {
        // Type 0 means no limit. Type 1 with regulation=true uses the latest calibration time.
        // Every other combination subtracts the period from the inspection time. For example, type
        // 2, inspection time 1,000,000 and period 86,400 give 913,600.
        long limitation = 0;
        if(checkPeriodTypeEventsFaults == 0)
        {
            // no limitation
            limitation = 0;
        }
        else if(checkPeriodTypeEventsFaults == 1 && regulation)
        {
            // last calibration date is used
            limitation = latestCalibrationTime(deviceMaster);
        }
        else if(checkPeriodTypeEventsFaults == 1 && !regulation)
        {
            // inspection time minus the checking period
            limitation = inspectionTime-checkPeriodEventsFaults;
        }
        else
        {
            // inspection time minus the checking period
            limitation = inspectionTime-checkPeriodEventsFaults;
        }
        // Negative results are clamped to zero. For example, inspection time 50,000 minus period
        // 86,400 gives -36,400, which is returned as 0, meaning no limit.
        limitation = limitation < 0 ? 0 : limitation;
        return limitation;
    }

    /**
     * Determines the latest valid calibration time of the specified <code>deviceMaster</code>.
     */
    private long latestCalibrationTime(DeviceMaster deviceMaster) {

    	// Returns 0 when the download has no technical data block or no calibration records, so
    	// callers treat the result as "no limit".
    	long limitation = 0;

        if(deviceMaster.hasTechnicalData()) {

            TechnicalDataBlock technicalDataBlock = deviceMaster.getTechnicalData();
            CalibrationRecord[] calibrationRecords = technicalDataBlock.getCalibrationRecords();
            long oldCalibDate = 0;

            // get latest valid calibration date
            for (int i = 0; i < calibrationRecords.length; i++) {
                // The old time value of each record is divided by 1000 before comparison; for
                // example, 1,200,000,000,000 becomes 1,200,000,000.
                oldCalibDate = calibrationRecords[i].getOldTimeValue() / 1000L;
                // Records whose scaled value equals 0xFFFFFFFFL are skipped. The largest remaining
                // value wins, so the record order in the block does not matter.
                if((oldCalibDate != 0xFFFFFFFFL) && (oldCalibDate > limitation)) {
                    limitation = oldCalibDate;
                }
            }

        }else {
        	limitation = 0;
        }

        return limitation;
    }

    /**
     *  Checks the signature of the currently selected tree node, e.g. a file node.
     */
    public void checkSignature()
    {
        // Uses the current tree selection and the breachChecking field of the last loaded file,
        // and forces the dialog to appear even for a valid signature.
        checkSignature(tree.getSelectionPath(), breachChecking, true);
    }

    /**
     * Checks the signature of the given tree node as tree path.
     * @param treePath the path of a file tree <i>node</i>
     * @param breachCheckingIf  the results for the given <i>node</i>
     * @param displayRequested <i>true</i>: enforce signature check box display,
     *     <i>false</i>: only show signature check box if the signature is invalid
     */
    public void checkSignature(TreePath treePath, BreachCheckingIf breachCheckingIf,
                               boolean displayRequested)
    {
        TreePath treePathSelected = treePath;
        DownloadDataIf downloadData = getDownloadData(treePathSelected);
        // A separate ConfigDataProvider is loaded from the path's download properties. The print
        // action reads the logo path and the banner-page flag from it.
        final ConfigDataProvider configDataProvider = new ConfigDataProvider();
        configDataProvider.setProperties(downloadData.getProperties());
        AbstractSignatureCheckDataProvider dataProvider = null;
        JPanel contentPanel;

        // create data provider helper instance
        String fileName = getFirstFileName(treePathSelected, true);
        // Providers are cached under the full file path, the same key loadInspectionPanel checks
        // before its automatic check. Each file therefore builds its provider once, and later
        // checks reuse the cached result.
        if(signatureProviders.get(fileName) != null)
        {
            // fetch data provider from cache
            dataProvider = (AbstractSignatureCheckDataProvider)signatureProviders.get(fileName);
        }
        else
        {
            // Card-based results use the cardData field set by loadInspectionPanel. Mass-memory
            // results use the device master and count the file as parsed correctly when it
            // reported no exception.
            if(breachCheckingIf.isCardBased())
            {
                JPaneCardlSignatureChecking dataPanel = new JPaneCardlSignatureChecking(translation);
                dataProvider = new CardSignatureCheckDataProvider(translation, cardData, dataPanel,
                                breachCheckingIf.isParsedOk());
            }
            else
            {
                JPanelMassmemorySignatureChecking dataPanel = new JPanelMassmemorySignatureChecking(GlobalTranslation.getInstance(), false);
                dataProvider = new MassmemorySignatureCheckDataProvider(translation, breachCheckingIf.getDeviceMaster(), dataPanel,
                           breachCheckingIf.getDeviceMaster().getException() == null);
            }
            signatureProviders.put(fileName, dataProvider);
        }

        // With displayRequested false, as in the automatic check after loading, the dialog appears
        // only for a faulty signature.
        if(dataProvider.isSignatureFaulty() || displayRequested)
        {
            contentPanel = dataProvider.getDataPanel();
            final String iconUrl = dataProvider.getImageUrlSignatureChecking();
            String title = translation.getString("TISCOMPACT_II_SIGNATURE_CHECK_TITLE");
            String message = translation.getString("TISCOMPACT_II_SIGNATURE_CHECK_MSG");
            final JPanel contentPanelI = contentPanel;
            final AbstractSignatureCheckDataProvider dataProviderI = dataProvider;
            // The JIDE StandardDialog calls these factory methods to build its banner, button and
            // content areas. The anonymous subclass captures the provider, the panel and the
            // translated texts from the enclosing method.
            StandardDialog standardDialog =
                new StandardDialog()
                {
                    private static final long serialVersionUID = 9133128052838985743L;

                      public JComponent createBannerPanel()
                      {
                        BannerPanel bannerPanel = new BannerPanel(title,
                            message, JideIconsFactory.getImageIcon(iconUrl));
                        bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                        return bannerPanel;
                      }

                      public ButtonPanel createButtonPanel()
                      {
                        ButtonPanel buttonPanel = new ButtonPanel();

                        // OK stores dialog result 0 and hides the dialog. It also becomes the
                        // default button, so Enter closes the dialog the same way.
                        JButton buttonOK = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));
                        buttonOK.setAction(new AbstractAction("OK")
                        {
                            private static final long serialVersionUID = 1L;

							@Override
                            public void actionPerformed(ActionEvent e)
                            {
                              setDialogResult(0);
                              setVisible(false);
                            }
                          });

                        JButton buttonPrint = new JButton(translation.getString("TISCOMPACT_II_PRINT"));
                          buttonPrint.setAction(new AbstractAction(translation.getString("TISCOMPACT_II_PRINT"))
                          {
                             private static final long serialVersionUID = 2L;

                            public void actionPerformed(ActionEvent e)
                              {
                                  // Printing runs off the event thread in two steps. The outer
                                  // worker assembles the KeyToolsPrinting job, and an inner worker
                                  // runs print() so that building and printing stay separate.
                                  SwingWorker aWorker = new SwingWorker()
                                  {
                                      public Object construct()
                                      {
                                          String logoFile = configDataProvider.getLogoPath();
                                          String[] mainHeadLines;
                                          String[] subHeadlines;
                                          String[][] values;
                                          mainHeadLines = dataProviderI.getMainHeadlines();
                                          subHeadlines = dataProviderI.getSubHeadlines();
                                          values = dataProviderI.getBannerValues();

                                          JTextPane textPane = null;                                              
                                          // Only the mass-memory signature panel supplies a text
                                          // pane for the printout. For card panels, textPane stays
                                          // null.
                                          if(contentPanelI instanceof JPanelMassmemorySignatureChecking)
                                          {
                                              textPane = ((JPanelMassmemorySignatureChecking)contentPanelI).getTextPane();
                                          }
                                              
                                          // The printout title comes from the tree's selection at
                                          // the moment Print is pressed, not from the path the
                                          // dialog was opened for.
                                          KeyToolsPrinting tachoPrinting = new KeyToolsPrinting(dataProviderI.createTableValues(true, false), contentPanelI,
                                                     mainHeadLines, getNodeTitle(tree.getSelectionPath(),false), logoFile, dataProviderI.getMainHeadline(), textPane);
                                          if(configDataProvider.hasToPrintBannerPage()) {
                                              // The optional banner page uses the first main
                                              // headline and the provider's banner values in a
                                              // two-column layout.
                                              tachoPrinting.createBanner(mainHeadLines[0],   subHeadlines,   true,   2,   2,   values);
                                          }
                                          final KeyToolsPrinting tachoPrintingI = tachoPrinting;
                                          SwingWorker aWorker = new SwingWorker()
                                          {
                                              public Object construct()
                                              {
                                                  tachoPrintingI.print();
                                                  return null;
                                              }

                                              public void finished()
                                              {
                                              }
                                          };
                                          aWorker.start();
                                          return null;
                                      }

                                      public void finished()
                                      {
                                      }
                                  };
                                  aWorker.start();
                              }
                          });

                        buttonPanel.addButton(buttonOK, "AFFIRMATIVE");
                        buttonPanel.addButton(buttonPrint, "ALTERNATIVE");

                        buttonPanel.setSizeConstraint(1);
                        buttonPanel.setBorder(BorderFactory.createLineBorder(Color.green, 2));
                        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                        getRootPane().setDefaultButton(buttonOK);
                        setDefaultAction(buttonOK.getAction());
                        return buttonPanel;
                      }

                      public JComponent createContentPanel()
                      {
                          // Fixes the preferred size of the signature panel at 550 by 440 pixels
                          // so that pack() gives the dialog a stable size.
                          contentPanelI.setPreferredSize(new Dimension(550, 440));
                        return contentPanelI;
                      }
                };

            // pack() triggers the factory methods above, so all parts exist before the dialog is
            // placed relative to the content panel and shown.
            standardDialog.pack();
            standardDialog.setLocationRelativeTo(contentPanel);
            standardDialog.setVisible(true);
        }
    }

    /**
     * Selects the node with the specified path.
     * @param path the path as tab separated string
     */
    public void contentButtonPressed(String path)
    {
        // The path is tab separated. For "A\tB\tC", the loop starts at the drive node named after
        // downloadData, then descends to A and B. When the loop ends, lastPos points at "C", which
        // is resolved below.
        int indexOfTab = path.indexOf('\t');
        int lastPos = 0;
        String pathPart = "";

        TreeNode node = getNodeByName(downloadData.toString(), root);
        while (indexOfTab != -1 && node != null)
        {
            pathPart = path.substring(lastPos, indexOfTab);
            node = getNodeByName(pathPart, node);
            lastPos = indexOfTab + 1;
            indexOfTab = path.indexOf('\t', lastPos);
        }
        if(lastPos < path.length())
        {
            // if not all nodes of the path are built in UI
            // automatically expand them
            if(node.getChildCount() == 1 && node.getChildAt(0).toString().equals("..."))
            {
                treeWillExpand(new TreePath(defaultTreeModel.getPathToRoot(node)));
            }
            node = getNodeByName(path.substring(lastPos), node);
        }

        // The node is selected and scrolled into view only when every name resolved; an unmatched
        // name leaves the selection unchanged.
        if(node != null)
        {
            TreePath treePath = new TreePath(defaultTreeModel.getPathToRoot((TreeNode)node));
            tree.setSelectionPath(treePath);
            tree.scrollPathToVisible(treePath);
        }
    }

    /**
     * Deletes the selected files. If <code>displayDeletedFiles</code> is set to <code>true</code>,
     * the tree node is displayed, otherwise not.
     * @param displayDeletedFiles
     */
    public void deleteFiles(boolean displayDeletedFiles)
    {
        // Nothing happens without a selection, because the file list is derived from the selected
        // node's level.
        TreePath treePath = tree.getSelectionPath();
        if(treePath != null)
        {
            DownloadDataIf downloadData = getDownloadData(treePath);
            ArrayList files = getFiles(downloadData);
            ArrayList treeNodes = new ArrayList();
            // The nodes below the selection are collected before deletion, because refactorTree
            // later rebuilds exactly these nodes against the changed download data.
            treeNodeVisitor((DefaultMutableTreeNode)treePath.getLastPathComponent(), treeNodes, treePath.getPathCount() - 1);
            // A positive return value from FileOperation triggers the tree rebuild below;
            // otherwise only the store event and home() follow.
            int retVal = fileOperation.deleteFiles(downloadData, files);

            for(int i = 0; i < files.size(); i++)
            {
                File file = new File(downloadData.getEquipmentDownload((String)files.get(i)).getFullFileName((String)files.get(i)));
                if(!file.exists()) {
                }
            }

            // The store request is fired whatever deleteFiles returned, so the inspection XML is
            // written after every delete attempt.
            Properties prop = new Properties();
            prop.put("command", "storeInspectionXml");
            prop.put(DownloadDataIf.class, downloadData);
            keyToolEventDispatcher.fireMyEvent("Breach", prop);

            if(retVal > 0)
            {
                for(int i =0; i < treeNodes.size(); i++)
                {
                    refactorTree((DefaultMutableTreeNode)treeNodes.get(i), downloadData, displayDeletedFiles);
                }
                // The model is reloaded, then the original path is expanded and reselected so that
                // the user stays at the same place in the tree.
                defaultTreeModel.reload();
                tree.expandPath(treePath);
                selectPath(treePath);
            }
            home();
        }
    }

    /**
     * Clears the tree and resets the module state.
     */
    public void deselectModule()
    {
        // Controller events are suppressed while the tree is emptied, so removing nodes does not
        // trigger selection handling on half-cleared data.
        breachController.suppressEvents();
        super.deselectModule();
        removeChilds(root, defaultTreeModel);
        currentPanel = new JPanel();
        // The group-node cache and the drive map are cleared because newDriveAvailable skips any
        // drive already in driveNodes. Without this, reselecting the module would not rebuild the
        // tree.
        groupNodeHashFolder.clear();
        driveNodes.clear();
        breachController.resumeEvents();
        statusLogger.showFilename("");     
        // Resetting the field makes the next selection see a changed drive, so treeItemSelected
        // reloads the download's configuration.
        downloadData = null;
    }

    /**
     * Enables all module buttons.
     */
    public void enableButtons(boolean enable)
    {
        // Passes one flag to all three groups, so the general, file-handling and print/signature
        // buttons switch together.
        enableButtons(enable, enable, enable);
    }

    /**
     * Enables the module buttons. The file handling buttons are enabled by
     * <code>enableFileHandling</code>, the print, export and signature buttons by
     * <code>butonEnableSignatureCheck</code>.
     */
    public void enableButtons(boolean enable, boolean enableFileHandling,
                              boolean butonEnableSignatureCheck) {

    	// Archive folders and SD cards count as archives. For them, the summary and archive
    	// buttons stay disabled even when their other condition holds.
    	boolean enableArchive = false;		
		
		if(tree.getSelectionPath() != null) {

			DownloadDataIf downloadData = getDownloadData(tree.getSelectionPath());
			enableArchive = downloadData.isArchiveFolder() || downloadData.isSDCard();
		}

		// The summary wizard follows the print/signature flag but is additionally blocked inside
		// archives.
		buttons[BUTTON_SUMMARY].setEnabled(butonEnableSignatureCheck && !enableArchive);

        buttons[BUTTON_PRINT].setEnabled(butonEnableSignatureCheck);
        buttons[BUTTON_PRINT_ACTIONS].setEnabled(butonEnableSignatureCheck);
        buttons[BUTTON_EXPORT].setEnabled(butonEnableSignatureCheck);
        buttons[BUTTON_SIGNATURE_CHECK].setEnabled(butonEnableSignatureCheck);
        buttons[BUTTON_ARCHIVE].setEnabled(enableFileHandling && !enableArchive);
        buttons[BUTTON_COPY].setEnabled(enableFileHandling);
        buttons[BUTTON_MOVE].setEnabled(enableFileHandling);
        buttons[BUTTON_DELETE].setEnabled(enableFileHandling);
        // The tolerance and configuration buttons follow the general flag only.
        buttons[BUTTON_TOLERANCE_DIALOG].setEnabled(enable);
        buttons[BUTTON_CONFIG].setEnabled(enable);
    }

    /**
     * Get function buttons to display as indexed array. See <i>BUTTON</i>
     * constants for index list.
     */
    public JComponent[] getAdditionalFunctionButtons()
    {
        ((JButton)buttons[BUTTON_PRINT_ACTIONS]).setText(translation.getString("BREACH_PRINT_ACTIONS"));
        ((JButton)buttons[BUTTON_PRINT]).setText(translation.getString("BREACH_PRINT"));
        ((JButton)buttons[BUTTON_EXPORT]).setText(translation.getString("TISCOMPACT_II_EXPORT"));
        ((JButton)buttons[BUTTON_SIGNATURE_CHECK]).setText(translation.getString("BREACH_SIGNATURE_CHECK"));
        ((JButton)buttons[BUTTON_SUMMARY]).setText(translation.getString("BREACH_WIZARD_SUMMARY"));
        // Button texts are reset from the translation on each call so that a language change shows
        // up. The same array instance the constructor built is returned.
        return buttons;
    }

    /**
     * Returns the banner values of the currently loaded file for printing.
     */
    public String[][] getBannerValues()
    {
        // The result is a table of label/value rows. Mass-memory files get 8 rows and card data
        // gets 4. Any value left null is replaced by "n/a" at the end.
        String[][] retVal;
        TranslationInterface translationInterface = GlobalTranslation.getInstance();
        // Also updates the valueTranslation field, which converts nation codes into short
        // alphabetic forms here.
        valueTranslation = Annex1bValueTranslation.getInstance();
        if(!breachChecking.isCardBased())
        {
            DeviceMaster deviceMaster = breachChecking.getDeviceMaster();
            retVal = new String[8][2];
            // Without an overview block, all 8 rows stay null, so the labels remain null while the
            // final loop fills the values with "n/a".
            if(deviceMaster.hasOverviewBlock())
            {
                OverviewBlock overviewBlock = deviceMaster.getOverview();
                retVal[0][0] = "<b>" +translationInterface.getElementText("VEHICLE_DATA") + ":</b>";
                retVal[1][0] = translationInterface.getElementText("NATION")+" / "+translationInterface.getElementText("VRN");
                retVal[2][0] = translationInterface.getElementText("VEHICLE_IDENT_NUMBER");
                retVal[3][0] = translationInterface.getElementText("CURRENT_DATE_TIME_SHORT");
                retVal[4][0] = "<b> "+translationInterface.getElementText("LAST_DOWNLOAD")+":</b>";
                retVal[5][0] = translationInterface.getElementText("TITLE_DOWNLOADABLE_PERIOD");
                retVal[6][0] = translationInterface.getElementText("COMPANY_NAME");
                retVal[7][0] = translationInterface.getElementText("DOWNLOADING_TIME");

                retVal[0][1] = "";
                retVal[1][1] = valueTranslation.getNationAlphaShort(overviewBlock.getVrnNation())+" / "+overviewBlock.getVrn();
                retVal[2][1] = overviewBlock.getVin();
                // Overview times are in seconds and are multiplied by 1000 before getDateTime
                // formats them as milliseconds.
                retVal[3][1] = getDateTime(overviewBlock.getCurrentDateTime()*1000L);
                retVal[4][1] = "";
                retVal[5][1] = getDateTime(overviewBlock.getMinDownloadablePeriod()*1000L)+
                                 " - "+getDateTime(overviewBlock.getMaxDownloadablePeriod()*1000L);
                // A downloading time of 0 blanks the label and value of both the company and the
                // download-time rows, rather than printing a zero time.
                if(overviewBlock.getDownloadingTime() == 0)
                {
                    retVal[6][0] = "";
                    retVal[6][1] = "";
                    retVal[7][0] = "";
                    retVal[7][1] = "";
                }
                else
                {
                    retVal[6][1] = overviewBlock.getCompanyName();
                    retVal[7][1] = getDateTime(overviewBlock.getDownloadingTime()*1000L);
                }
            }
        }
        else
        {
            // Card values are formatted with a MEDIUM date and time format in the global
            // translation's locale.
            retVal = new String[4][2];
            DateFormat df =  DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, translationInterface.getActLocale());
            try
            {
                if (cardData.hasEfIdentification())
                {
                    retVal[0][0] = translationInterface.getElementText("CARDHOLDER_NAME");
                    retVal[1][0] = translationInterface.getElementText("CARD_NUMBER");
                    retVal[2][0] = translationInterface.getElementText("CARDHOLDER_BIRTHDAY");
                    retVal[3][0] = translationInterface.getElementText("CARD_VALIDITY");
                    if(cardData.getEfIdentificationDriver() != null)
                    {
                        EfIdentificationDriver efIdentification = cardData.getEfIdentificationDriver();
                        retVal[0][1] = efIdentification.getCardHolderFirstName() + " " +
                            efIdentification.getCardHolderSureName();
                        // The nation is looked up from the issuing member state, and the card
                        // number is appended after a slash.
                        retVal[1][1] = valueTranslation.getNationAlphaShort(cardData.getEfIdentificationDriver().getCardIssuingMemberstate()) + " / " + efIdentification.getCardNumber();
                        // The birth date is a BCD value, so it goes through buildDateF rather than
                        // the date-time formatter.
                        retVal[2][1] = buildDateF(efIdentification.getCardHolderBirthdate());
                        retVal[3][1] = df.format(new Date(efIdentification.getCardValidityBegin() * 1000L)) + " - " +
                            df.format(new Date(efIdentification.getCardExpiryDate() * 1000L));
                    }
                    else if (cardData.getEfIdentificationWorkshop() != null)
                    {
                        EfIdentificationWorkshop efIdentification = cardData.getEfIdentificationWorkshop();
                        retVal[0][1] = efIdentification.getCardHolderFirstName() + " " +
                            efIdentification.getCardHolderSureName();
                        retVal[1][1] = valueTranslation.getNationAlphaShort(cardData.getEfIdentificationWorkshop().getCardIssuingMemberstate()) + " / " + efIdentification.getCardNumber();
                        retVal[2][1] = "";
                        // Workshop validity values are passed to Date directly, whereas the driver
                        // branch multiplies its values by 1000.
                        retVal[3][1] = df.format(new Date(efIdentification.getCardValidityBegin())) + " - " +
                            df.format(new Date(efIdentification.getCardExpiryDate()));
                    }
                }
                else
                {
                    // Without an identification file, every label and value is set to an empty
                    // string, so no "n/a" placeholders appear.
                    for (int i = 0; i < retVal.length; i++)
                    {
                	    retVal[i][0] = "";
                	    retVal[i][1] = "";
                    }
                }

            }
            catch (ParsingException ex)
            {
            }
        }
        // Only the value column is checked. For example, card data with neither a driver nor a
        // workshop identification shows the four labels with "n/a" values.
        for (int i = 0; i < retVal.length; i++)
        {
            if(retVal[i][1] == null)
            {
    	        retVal[i][1] = "n/a";
            }
        }
        return retVal;
    }
    
    /** 
     * Returns the column headers of the export and adds the
     * export rows of the currently loaded file to <code>values</code>.
     */
    
    public String[] getExportData(ArrayList values, String sepSign) {
    	       
    	  // return table header    
    	  String[] retVal = new String[9];
    	  // VIN, VRN and download time default to empty strings when the device master has no
    	  // overview block, so rows are still written with blank fields.
    	  String vin = "";
          String vrn = "";
          String time = "";
     	  
          // The nine headers match, in order, the nine fields appended to every export row below.
          retVal[0] = globalTranslation.getElementText("VEHICLE_IDENT_NUMBER");
          retVal[1] = globalTranslation.getElementText("VEHICLE_REG_NUMBER");
          retVal[2] = globalTranslation.getElementText("DOWNLOADING_TIME");
          retVal[3] = globalTranslation.getElementText("BEGIN_TIME");
          retVal[4] = globalTranslation.getElementText("END_TIME");
          retVal[5] = translation.getString("BREACH_CODE");
          retVal[6] = translation.getString("BREACH_DETECTED_DESCRIPTION");
          retVal[7] = globalTranslation.getElementText("CARD_NUMBER");
          retVal[8] = translation.getString("BREACH_SHORT_DESCR");
          
          // Card-based results add no rows to values; only the header array is returned.
          if(!breachChecking.isCardBased()) {
              
              DeviceMaster deviceMaster = breachChecking.getDeviceMaster();
              StringBuffer stringBuffer = new StringBuffer(); 
              
              if(deviceMaster.hasOverviewBlock())
              {
                 OverviewBlock overviewBlock = deviceMaster.getOverview();
                 vin = overviewBlock.getVin();
                 vrn = overviewBlock.getVrn();
                 time = getDateTime(overviewBlock.getDownloadingTime()*1000L);          
              }
              
              // Three passes: overspeeding, then regulation events and faults, then an empty set.
              // The range 0 to 0xFFFFFFFFL passed to the getters covers all stored breaches.
              for (int i = 0; i < 3; i++)
              {
                  Collection col;
                  switch (i)
                  {
                      case 0: // overspeeding
                    	  col =  breachChecking.isCardBased() ? new TreeSet() :
                    		  breachChecking.getOverspeedingBreaches(0L, 0xFFFFFFFFL);
                          break;
                      case 1: // events/faults
                    	  col = breachChecking.getRegBreaches(0L, 0xFFFFFFFFL);
                          break;
                      default: // all others
                  	      col = new TreeSet();
                      break;
                  }
                  // sortBreaches returns the items in reverse natural order. Items that compare as
                  // equal keep only one entry.
                  Iterator itBreach = sortBreaches(col).iterator();
                  while (itBreach.hasNext())
                  {
                      BreachItem breachItem = (BreachItem)itBreach.next();
                      long type = breachItem.getType();
                      String breachCode = breachItem.getCode();
                      
                      // Items with a positive type export the type as two hex digits (for example,
                      // 26 becomes "1A") and their value text. Other items export their code
                      // string and description instead.
                      if (type > 0)
                      {
                          
                    	  stringBuffer.append(vin); stringBuffer.append(sepSign); 		// VIN
                          stringBuffer.append(vrn); stringBuffer.append(sepSign); 		// VRN
                    	  stringBuffer.append(time); stringBuffer.append(sepSign); 		// downloading time
                    	  
                    	  stringBuffer.append(getDateTime(breachItem.getStartTime()*1000L)); stringBuffer.append(sepSign);	// begin time
                    	  stringBuffer.append(getDateTime(breachItem.getEndTime()*1000L)); stringBuffer.append(sepSign);	// end time

                          stringBuffer.append(String.format("%02X", breachItem.getType()));  stringBuffer.append(sepSign);  // breach type code
                          stringBuffer.append(breachItem.getValueText()); stringBuffer.append(sepSign);  // descriptive breach text
                          stringBuffer.append(breachItem.getSourceName()); stringBuffer.append(sepSign);  // name of the breach source
                          stringBuffer.append(breachItem.getDetailText()); stringBuffer.append(sepSign);  // detail infos about the event
                          // Every field, the last one included, is followed by the separator
                          // before the newline, so each row ends with a trailing separator.
                          stringBuffer.append("\n");
                      }
                      else
                      {
                          stringBuffer.append(vin); stringBuffer.append(sepSign); 		// VIN
                          stringBuffer.append(vrn); stringBuffer.append(sepSign); 		// VRN
                    	  stringBuffer.append(time); stringBuffer.append(sepSign); 		// downloading time
                    	  
                    	  stringBuffer.append(getDateTime(breachItem.getStartTime()*1000L)); stringBuffer.append(sepSign);	// begin time
                    	  stringBuffer.append(getDateTime(breachItem.getEndTime()*1000L)); stringBuffer.append(sepSign);	// end time

                          stringBuffer.append(breachCode); stringBuffer.append(sepSign);
                          stringBuffer.append(breachItem.getDescription()); stringBuffer.append(sepSign);
                          stringBuffer.append(breachItem.getSourceName()); stringBuffer.append(sepSign);  // name of the breach source
                          stringBuffer.append(breachItem.getDetailText()); stringBuffer.append(sepSign);
                          stringBuffer.append("\n");
                      }
                  }
              }

              // add new result set if available
              values.add(stringBuffer.toString());
          }
          
          return retVal;
     }

        
    /**
     * Displays a file selection dialog and returns the selected file.
     * @param fileName the default filename 
     * @return the selected file path, or an empty string if the dialog was not approved
     */
    private String selectFile(String fileName) {
        // Entry and exit are traced with the proposed and the chosen file name.
        logger.entering(className, "selectFile", fileName);

        JFileChooser fc = new JFileChooser();
        // "FILENAME" is a translation key; it is replaced by its translated text on the next lines
        // before becoming the dialog title.
        String title = "FILENAME";
        String selectedFile = fileName;
        int approvedButton = -1;
        title = globalTranslation.getElementText(title);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(false);
        fc.setDialogTitle(title);
        fc.setSelectedFile(new File(selectedFile));

        //Show save dialog; this method does not return until the dialog is closed
        approvedButton = fc.showDialog(contentPanel, globalTranslation.getElementText("NAM_OK"));
        // Any result other than approval yields an empty string. export treats an empty string as
        // cancel and writes nothing.
        if(approvedButton == JFileChooser.APPROVE_OPTION) {
            selectedFile = fc.getSelectedFile().getAbsolutePath();
        }
        else {
            selectedFile =  "";
        }

        logger.exiting(className, "selectFile", selectedFile);

        return selectedFile;
    }

    /**
     * Returns the main content component.
     */
    public JComponent getContentComponent()
    {
        return contentPanel;
    }

    /**
     * Converts the time in millis to a formatted date/time string.
     * @param timeInMillis time based on the calculation in millisecs from 1970
     * @return the formatted date/time string
     */
    public String getDateTime(long timeInMillis) {
        // Formatting is delegated to GlobalData, so every date shown or exported by this module
        // shares its locale and pattern.
        return globalData.getDateTime(timeInMillis);
    }

    /**
     * Returns a translated String describing the business of this module.
     * @return translated description
     */
    public String getDescription() {
        String description = translation.getString("BREACH_DESCRIPTION");
        // The CODE_MODULENAME placeholder in the translated text is replaced by the module name.
        description = description.replace("CODE_MODULENAME", getModuleName());
        return description;
    }

    /**
     * @return the download data of the currently selected tree path
     */
    public DownloadDataIf getDownloadData() {
        return super.getDownloadData(tree.getSelectionPath());
    }

    /**
     * @return always <i>false</i>
     */
    public boolean getExpanding()
    {
            return false;
    }

    /**
     * Returns the extra large icon URL representing this module.
     * @return the full relative path concat with the icon name
     */
    public String getExtraLargeIconUrl()
    {
        return iconHandling.getInfringementEvaluate(4, false);
    }

    /**
     * Retrieves the list of files on the base of the actually selected TreeNode.
     * This functionality is used for copy, move, delete and archive function.
     * @param downloadData the DownloadDataIf object
     */
    public ArrayList getFiles(DownloadDataIf downloadData)
    {
        ArrayList fileNames = new ArrayList();
        TreePath path = tree.getSelectionPath();
        // The selection depth picks the case below. At root depth 0 no case matches, and an empty
        // list is returned.
        int index = path.getPathCount() - 1;
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)path.getPathComponent(index);
        UserObject lastUserObject = (UserObject)lastNode.getUserObject();
        long checkDate = 0;
        long dayDate = 0;
        Iterator itDate;

        switch(index)
        {
            // A drive node collects every file of every quick-check date.
            case LEVEL_DRIVE:
                itDate = downloadData.getAllQuickcheckDates(false).iterator();
                while (itDate.hasNext())
                {
                    Iterator itInspected = downloadData.getAllQuickcheckFiles((Long)itDate.next()).iterator();
                    while (itInspected.hasNext())
                    {
                        fileNames.add(itInspected.next());
                    }
                }
                break;
            case LEVEL_DATE: // date driven
                itDate = downloadData.getAllQuickcheckDates(false).iterator();
                // The date group covers one day starting at its own time in seconds. A file date
                // counts when checkDate <= date < checkDate + 86400; for example, checkDate 86,400
                // includes 86,400 through 172,799.
                checkDate = ((DateWrapper)((UserObject)lastNode.getUserObject()).getUserObject()).getCalendar().getTimeInMillis() / 1000;
                while (itDate.hasNext())
                {
                    dayDate = ((Long)itDate.next()).longValue();
                    if ((dayDate >= checkDate) && (dayDate < checkDate + 86400L))
                    {
                        Iterator itInspected = downloadData.getAllQuickcheckFiles(dayDate).iterator();
                        while (itInspected.hasNext())
                        {
                            fileNames.add(itInspected.next());
                        }
                    }
                }
                break;
            case LEVEL_DAY: // date driven
                itDate = downloadData.getAllQuickcheckDates(false).iterator();
                checkDate = ((DateWrapper)((UserObject)lastNode.getUserObject()).getUserObject()).getCalendar().getTimeInMillis() / 1000;
                // A day node holds files whose date equals the node's time exactly, matching the
                // time used when addInspectionNode created the node.
                Iterator itInspected = downloadData.getAllQuickcheckFiles(checkDate).iterator();
                while (itInspected.hasNext())
                {
                    fileNames.add(itInspected.next());
                }
                break;
            case LEVEL_FILE:
                NodeWrapper nodeWrapper = (NodeWrapper)((UserObject)lastNode.getUserObject()).getUserObject();
                // A file node contributes only the file name stored in its NodeWrapper.
                fileNames.add((String)nodeWrapper.getTreeObject());
                break;
        }
        return fileNames;
    }

    /**
     * Returns the large icon URL representing this module.
     * @return the full relative path concat with the icon name
     */
    public String getLargeIconUrl()
    {
        return iconHandling.getInfringementEvaluate(3, false);
    }

    /**
     * Returns the id of this module.
     * @return the module id
     */
    public int getModuleId()
    {
        // Fixed identifier of this module; the submodule id returned further down is a separate
        // constant.
        return 20;
    }

    /**
     * Return the module identifier/code for this module.
     * The identifier is used in common modes for tab title and banner.
     * @return the module identifier String
     */
    public String getModuleIdentifier()
    {
        return "BREACH_MODULENAME";
    }

    /**
     * Returns the version of this module.
     * @return the module version String
     */
    public String getModuleVersion()
    {
        return moduleVersionString;
    }

    /**
     *
     * @return the component for the navigation tree
     */
    public JComponent getNavigationComponent()
    {
        return this.treeScrollPane;
    }

    /**
     * Gets the option panel of this module.
     * @return the breach option panel
     */
    public OptionPaneIf getOptionPanel()
    {
        // A new option panel is created on every call. hasOptionPanel nevertheless returns false.
        return new JPanelOptionBreachEU(translation);
    }

    /**
     * Creates a special grouping panel for the infringement inspection result.
     * @return a JPanel with the inspection result
     */
    public JPanel getPanelBreachOverview(InspectionResult inspectionResult, EquipmentDownload eqDownload)
    {
        // Built when the file no longer exists on disk, using only the stored inspection result.
        // The headline is followed by one indented row per flag that is greater than 0.
        int rowCount = 0;
        String descr = "";
        String descr1 = "";
        JPanel actPane = new JPanel();
        actPane.setLayout(new GridBagLayout());

        // head line with general result
        if(inspectionResult.hasBreaches())
        {
            descr = translation.getString("BREACH_FOUND_DESCR");
        }
        else
        {
            descr = translation.getString("BREACH_NO_BREACHES_FOUND_DESCR");
        }
        JLabel labelDescr = new JLabel(descr);
        labelDescr.setPreferredSize(new Dimension(400, 24));
        // The headline sits in column 1 with a 4-pixel left inset; the detail rows use a 40-pixel
        // left inset to appear indented under it.
        actPane.add(labelDescr, new GridBagConstraints(1, rowCount++, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        // driving and resting time
        if(inspectionResult.getCheckedDrivingRestTime() > 0)
        {
            descr1 = (inspectionResult.getCheckedDrivingRestTime() > 0) ? translation.getString("BREACH_DLG_TOL_STEP1") : ""; // driving and resting time
            JLabel label = new JLabel(descr1);
            label.setPreferredSize(new Dimension(400, 24));
            actPane.add(label, new GridBagConstraints(1, rowCount++, 1, 1, 1.0f, 0.0f,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
        }

        // events and faults
        if(inspectionResult.getCheckedEventsFaults() > 0)
        {
            descr1 = (inspectionResult.getCheckedEventsFaults() > 0) ? translation.getString("BREACH_DLG_TOL_STEP2") : "";  // events and faults
            JLabel label = new JLabel(descr1);
            label.setPreferredSize(new Dimension(400, 24));
            actPane.add(label, new GridBagConstraints(1, rowCount++, 1, 1, 1.0f, 0.0f,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
        }

        // overspeeding
        if(inspectionResult.getCheckedOverspeeding() > 0)
        {
            descr1 = (inspectionResult.getCheckedOverspeeding() > 0) ? translation.getString("BREACH_DLG_TOL_STEP3") : ""; // overspeeding
            JLabel label = new JLabel(descr1);
            label.setPreferredSize(new Dimension(400, 24));
            actPane.add(label, new GridBagConstraints(1, rowCount++, 1, 1, 1.0f, 0.0f,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
        }

        // Transparent, so the white grouping panel shows through.
        actPane.setOpaque(false);
        return actPane;
    }

    /**
     * Returns the root node of the navigation tree.
     *
     * @return the root node
     * @see #initTree()
     * @see #setLocale(Locale)
     */
    public TreeNode getRootNode()
    {
        // setLocale replaces the root with a new node, so callers should fetch it again after a
        // locale change rather than keep the old reference.
        return root;
    }

    /**
     * Returns the small icon URL representing this module.
     * @return the full relative path concat with the icon name
     */
    public String getSmallIconUrl()
    {
        return iconHandling.getInfringementEvaluate(0, false);
    }

    /**
     * Gets the moduleId of a subModule.
     *
     * @return the related subModule id
     */
    public int getSubModuleId()
    {
        return 64;
    }

    /**
     * Returns the tooltip text for this module.
     * @return the tooltip text
     */
    public String getToolTipText()
    {
        return translation.getString("BREACH_TOOLTIP");
    }

    /**
     * Returns the navigation tree.
     * @return the tree of the main module
     */
    public JTree getTree()
    {
        return tree;
    }

    public boolean hasExtraLargeIcon()
    {
        return true;
    }

    public boolean hasLargeIcon()
    {
        return true;
    }

    /**
     * Returns always <i>false</i>.
     * @return <i>true</i> if this module has an option pane
     */
    public boolean hasOptionPanel()
    {
        return false;
    }

    public boolean hasSmallIcon()
    {
        return true;
    }

    /** Reacts on KeyToolEvents */
    public void keyToolEventOccured(KeyToolEvent event)
    {
    }

    /**
     * Moves the selected files to the archive folder.
     */
    public void moveFiles(boolean displayDeletedFiles)
    {
        // Moves the files of the selected node into the download's archive folder. It does nothing
        // without a selection.
        TreePath treePath = tree.getSelectionPath();
        if(treePath != null)
        {
            DownloadDataIf downloadData = getDownloadData(treePath);
            ArrayList files = getFiles(downloadData);
            int retVal = fileOperation.moveFiles(downloadData, files, downloadData.getArchiveFolder());

            for(int i = 0; i < files.size(); i++)
            {
            }
            Properties prop = new Properties();
            prop.put("command", "storeInspectionXml");
            prop.put(DownloadDataIf.class, downloadData);
            // As in deleteFiles, the store request goes out before the return value is examined.
            keyToolEventDispatcher.fireMyEvent("Breach", prop);

            ArrayList treeNodes = new ArrayList();
            treeNodeVisitor((DefaultMutableTreeNode)treePath.getLastPathComponent(), treeNodes, 0);
            // A return value of 2 skips both re-enabling the buttons and rebuilding the nodes; any
            // other value runs both steps.
            if(retVal != 2)
            {
            enableButtons(true);
            for(int i =0; i < treeNodes.size(); i++)
            {
                refactorTree((DefaultMutableTreeNode)treeNodes.get(i), downloadData, displayDeletedFiles);
            }
            }
            // Only YES_OPTION (0) collapses and reloads the selected branch and restores the
            // selection, so a return of 1 rebuilds nodes without reloading.
            if(retVal == JOptionPane.YES_OPTION)
            {
            collapse(tree, (TreeNode)treePath.getLastPathComponent());
            defaultTreeModel.reload((TreeNode)treePath.getLastPathComponent());
            tree.setSelectionPath(treePath);
            }
            home();
        }
    }

     public void newDriveAvailable(DownloadDataIf downloadData)
    {
        logger.entering(className, "--> newDriveAvailable", downloadData);

        // Locked keys are ignored. So are drives already present in driveNodes, keyed by
        // toString(), which makes a repeated call for the same drive a no-op.
        if (downloadData.isKeyLocked())
        {
            return;
        }

        if (driveNodes.get(downloadData.toString()) != null)
        {
            return;
        }
        // register selected equipment, except the archive
        if (!downloadData.isArchiveFolder())
        {
            // The archive folder never becomes the current download here; it only gets its nodes
            // added.
            setCurrentDownload(downloadData);
        }
        DefaultMutableTreeNode driveNode = getDriveNode(downloadData);

        Iterator itDate = downloadData.getAllQuickcheckDates(false).iterator();
        long date = 0;
        // Events stay suppressed while many nodes are inserted, and are resumed just before
        // initialSelection.
        breachController.suppressEvents();
        while (itDate.hasNext())
        {
            date = ((Long)itDate.next()).longValue();
            Iterator itInspectedObject = downloadData.getAllQuickcheckFiles(date).iterator();
            ArrayList removedFiles = new ArrayList();
            while (itInspectedObject.hasNext())
            {
                String fileName = (String)itInspectedObject.next();
                // Entries without an EquipmentDownload default to the driver-card type, so the
                // mass-memory test below skips them.
                EquipmentType eqType = EquipmentType.DOWNLOAD_DRIVER_CARD;
                EquipmentDownload equipment = downloadData.getEquipmentDownload(fileName);
                if(equipment != null)
                {
                    eqType = equipment.getEquipmentType();
                }
                // Only mass-memory downloads whose file still exists get date nodes. Missing files
                // are only collected in removedFiles.
                if (eqType == EquipmentType.DOWNLOAD_MASSMEMORY) // mass memory downloads only
                {
                    File file = new File(downloadData.getEquipmentDownload(fileName).getFullFileName(fileName));
                    if(file.exists())
                    {
                        // add the group nodes of the inspection to the tree
                        addInspectionNodeDefault(downloadData, date, fileName, driveNode);
                    }
                    else
                    {
                        removedFiles.add(fileName);
                    }
                    file = null;
                }
                for(int i = 0; i < removedFiles.size(); i++)
                {
                }
            }
        }
        // The whole model is reloaded only when the tree already has a lead selection.
        if (tree.getLeadSelectionPath() != null)
        {
            defaultTreeModel.reload(root);
        }
        // After expanding, the current selection is processed again so that the content panel
        // matches the new nodes.
        expandTree(tree, root);
        treeItemSelected(tree.getSelectionPath());
        breachController.resumeEvents();
        initialSelection();
        logger.exiting(className, "<-- newDriveAvailable");
    }

    /**
     * Calls all newDriveAvailable operation one by one.
     * @param drives List of the drives to add
     */
     public void newDrivesAvailable(ArrayList drives)
    {
        // Drives are added in list order. Each one follows the same rules as a single
        // newDriveAvailable call, including the skip for locked or known drives.
        for(int i = 0; i < drives.size(); i++)
        {
            newDriveAvailable((DownloadDataIf)drives.get(i));
        }
    }

    /**
     * Adds nodes for new files that are mass-memory downloads marked as quick check and exist on
     * disk. Each is placed under the date returned by getOverallInspectionDate.
     */
    public void newFilesAvailable(String[] fileNames, DownloadDataIf downloadData)
    {
        TreePath treePath = tree.getSelectionPath();
        for (int i = 0; i < fileNames.length; i++)
        {
            EquipmentType eqType = downloadData.getEquipmentDownload(fileNames[i]).getEquipmentType();
            if ((eqType == EquipmentType.DOWNLOAD_MASSMEMORY) && (downloadData.getEquipmentDownload(fileNames[i]).isQuickCheck(fileNames[i])))
            {
                File file = new File(downloadData.getEquipmentDownload(fileNames[i]).getFullFileName(fileNames[i]));
                if(file.exists())
                {
                    addInspectionNodeDefault(downloadData, downloadData.getOverallInspectionDate(fileNames[i]), fileNames[i],
                                getDriveNode(downloadData));
                }
            }           
        }
        
        if (tree.getLeadSelectionPath() != null)
        {
            defaultTreeModel.reload(root);
        }
        else
        {
            logger.log(Level.FINE, "Error: No LeadSelectionPath set!");
        }
        // The previous selection is restored after the reload. A NullPointerException during this
        // is logged and printed rather than passed on.
        if (treePath != null)
        {
            try
            {
                selectPath(treePath);
            }
            catch (java.lang.NullPointerException ex)
            {
                logger.log(Level.FINE, "Error: NullPointerException: " + treePath.toString());
                logger.throwing(className, "newDriveAvailable", ex);
                ex.printStackTrace();
            }
        }
        else
        {
            expandTree(tree, root);
        }
        // updateUI is queued on the event thread so that the tree repaints after the model
        // changes.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                tree.updateUI();
            }
        });

        // Events are resumed and the original selection is processed again, which redraws the
        // content panel for it.
        breachController.resumeEvents();
        initialSelection();
        treeItemSelected(treePath);
    }

    /**
     * Opens the tolerance dialog for beeing able to define the tolerance profiles
     */
    public void openTolDialog() {
    	// The dialog edits the inspection profiles of the download held in the downloadData field,
    	// so a drive must have been selected first.
    	DlgToleranceProfiles dlgTolerance = new DlgToleranceProfiles(translation, mainFrame, getLargeIconUrl(), true);
    	dlgTolerance.loadProfiles((Hashtable)downloadData.getInspectionProfiles());
    	dlgTolerance.pack();
    	dlgTolerance.setResizable(false);
    	 JideSwingUtilities.globalCenterWindow(dlgTolerance);
  		dlgTolerance.setVisible(true);
    }

    /** Removes the nodes of the specified removedDrives from the current tree model. */
    @Override
	public void removedDrivesAvailable(ArrayList drives)
    {
        // After the nodes are removed, each drive's cache entries are dropped: its driveNodes
        // entry, and every group-node key containing the drive's toString(). A later
        // newDriveAvailable can then rebuild it.
        removeDriveFromTree(tree, root, defaultTreeModel, drives);
        
        String key = "";
		
		for (int i=0; i<drives.size(); i++) {
			driveNodes.remove(((DownloadDataIf)drives.get(i)).toString());
			Enumeration nodeEnum = groupNodeHashFolder.keys();
			
			while(nodeEnum.hasMoreElements()) {
				key = (String)nodeEnum.nextElement();
				
				// Only needed remove, if key contains DownloadDataIf
				if(key.indexOf(((DownloadDataIf)drives.get(i)).toString()) != -1)
					// Remove key and data from hashtable
					groupNodeHashFolder.remove(key);
			}
		}
    }

    /**
     * Removes the nodes of the specified filenames in <i>fileNames</i> from tree and hash.
     * @param fileNames list of filenames which must be removed from tree
     * @param downloadData the key of the currently selected equipment
     */
    public void removedFilesAvailable(String[] fileNames, DownloadDataIf downloadData)
    {
        // Only the nodes below the current selection are rebuilt, with deleted files hidden;
        // without a selection, just the reload happens.
        TreePath treePath = tree.getSelectionPath();
        if(treePath != null)
        {
            ArrayList treeNodes = new ArrayList();
            treeNodeVisitor((DefaultMutableTreeNode)treePath.getLastPathComponent(), treeNodes, treePath.getPathCount() - 1);
            for(int i =0; i < treeNodes.size(); i++)
            {
                refactorTree((DefaultMutableTreeNode)treeNodes.get(i), downloadData, false);
            }
        }
        defaultTreeModel.reload(root);
        initialSelection();
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                tree.updateUI();
            }
        });
    }

    /**
     * Recreates the navigation tree with the new locale specific navigation root name.
     * @param locale the specified locale
     */
    public void setLocale(Locale locale)
    {
        // The drive nodes keep their order because each add() moves child 0 of the old root to the
        // end of the new root.
        super.setLocale(locale);
        // The root is created again so its label uses the new locale; the drive nodes move over to it.
        DefaultMutableTreeNode oldRoot = root;
        root = super.createTreeNode(translation.getString("BREACH_ROOT_NODE_NAME"),
                                    iconHandling.getInfringementEvaluate(2, false), true);
        while (oldRoot.getChildCount() > 0)
        {
            root.add((MutableTreeNode)oldRoot.getChildAt(0));
        }
        // setRoot makes the model notify the tree, so the new root label is shown without a
        // separate reload.
        defaultTreeModel.setRoot(root);
    }

    /** Sets the data store interface. */
    public void setStoreInterface(StoreDataIf storeDataIf)
    {
        // Stores the data-store interface in a field inherited from the base class, for code that
        // persists data through it.
        this.storeDataIf = storeDataIf;
    }

    /**
     * Builds up the panel on the base of the currently selected path.
     * @param treePath tree node which was selected
     */
    public void treeItemSelected(TreePath treePath)
    {
        boolean buttonEnabled = false;
        boolean butonEnableSignatureCheck = false;
        boolean buttonEnabledFilehandling = true;

        // A null path, for example after the selection was cleared, leaves the panel and buttons
        // unchanged.
        if (treePath == null)
        {
            return;
        }
        int pathCount = treePath.getPathCount();
        // switch the current download data if another drive was selected
        if (pathCount > 1)
        {
            // Moving into another drive's branch switches the current download, which also reloads
            // its inspection configuration and properties.
            DownloadDataIf newDownloadData = (DownloadDataIf)getDownloadData(treePath);
            if (!newDownloadData.equals(downloadData))
            {
                setCurrentDownload(newDownloadData);
                inspectionConfig = new InspectionConfig(downloadData.getDefaultInspectionConfig());
            }
        }

        // root node
        if (pathCount == 1)
        {
            // Events are suppressed around the banner update, so the root's own banner change does
            // not re-enter selection handling.
            breachController.suppressEvents();
            statusLogger.showFilename("");
            setBanner("BREACH_MODULENAME", treePath.getLastPathComponent().toString());
            breachController.resumeEvents();
            home();
        }
        // drive node
        else if (pathCount == 2)
        {
            // A drive with child nodes shows the days overview. An empty drive shows a no-data
            // panel, worded for either an archive or a key.
            if(((TreeNode)treePath.getLastPathComponent()).getChildCount() > 0)
            {
                showPanel(createRootGroupPanel());
                statusLogger.showFilename("");
                setBanner("BREACH_MODULENAME", treePath.getLastPathComponent().toString());
            }
            else
            {
                JPanel panel;
                if(getDownloadData(treePath).isArchiveFolder())
                {
                    panel = new JPanelNoDataToDisplay(translation, "KEYTOOLS_EMPTY_ARCHIVE_TITLE", "KEYTOOLS_EMPTY_ARCHIVE_MESSAGE");
                }
            else
            {
                    panel = new JPanelNoDataToDisplay(translation, "KEYTOOLS_EMPTY_KEY_TITLE", "KEYTOOLS_EMPTY_KEY_MESSAGE");
                }
                showPanel(panel);
            }
        }
        // date group node
        else if (pathCount == 3)
        {
            // Date and day nodes build their panels from the DateWrapper time of the selected
            // node.
            showPanel(createDateGroupPanel(treePath));
            statusLogger.showFilename("");
            setBanner("BREACH_MODULENAME", treePath.getLastPathComponent().toString());
        }
        // days
        else if (pathCount == 4)
        {
            showPanel(createDayGroupPanel(treePath));
            statusLogger.showFilename("");
            setBanner("BREACH_MODULENAME", treePath.getLastPathComponent().toString()); 
        }
        // file node
        else
        {
            // Only a file node enables the general buttons and opens the signature and print
            // group, and only it loads the file when auto-load is on.
            buttonEnabled = (pathCount >= 5) ? true : false;
            butonEnableSignatureCheck = true;
            if (autoLoadEnabled)
            {
                loadInspectionPanel(treePath);
            }
        }
        // hasExistingFiles gates both file handling and the print and signature buttons, so a node
        // whose files are gone offers neither.
        boolean hasExistingFiles = hasExistingFiles();
        buttonEnabledFilehandling = hasExistingFiles;
        butonEnableSignatureCheck = butonEnableSignatureCheck && hasExistingFiles;
        enableButtons(buttonEnabled, buttonEnabledFilehandling, butonEnableSignatureCheck);
        // The headline icon is cleared for group levels and for file nodes whose file no longer
        // exists.
        if (pathCount <= 4 || ! hasExistingFiles)
        {
            setHeadlineIcon(null);
        }
        if ((pathCount - 1) < 1)
        {
            statusLogger.showMessage(" ", 1);
        }
        // For depths 1 to 3, updateBanner calls enableButtons(true, true, false) again, overriding
        // the values set just above.
        updateBanner(treePath);
        tree.scrollPathToVisible(treePath);
        tree.expandPath(treePath);
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                tree.updateUI();
            }
        });
    }

    public void treeWillExpand(TreePath path)
    {
        // Only the first expansion of a day node does work. Once its "..." placeholder is gone,
        // later expansions return immediately.
        EpsilonMutableTreeNode secondGroupNode = (EpsilonMutableTreeNode)path.getLastPathComponent();
        if(secondGroupNode.getChildCount() >= 1 && secondGroupNode.getChildAt(0).toString().equals("..."))
        {
            UserObject userObject = (UserObject)secondGroupNode.getUserObject();
            // The day node's DateWrapper holds the inspection time; dividing by 1000 gives the
            // seconds key used by getAllQuickcheckFiles.
            long inspectionDate = ((DateWrapper)userObject.getUserObject()).getCalendar().getTimeInMillis() / 1000;
            String nodeName = "";
            secondGroupNode.removeAllChildren();
            // Files are looked up in the downloadData field, meaning the download of the most
            // recent selection.
            Iterator itInspectedFiles = downloadData.getAllQuickcheckFiles(inspectionDate).iterator();     
            while (itInspectedFiles.hasNext()) 
            {
                String fileName = (String)itInspectedFiles.next();
                EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);
                long downloadDate = eqDownload.getTimestampDate(fileName);
                InspectionResult inspectionResult = eqDownload.getInspectionResult(fileName);
                if(eqDownload.isQuickCheck(fileName))
                {
                    // check file
                    if(inspectionResult.isUnchecked())
                    {
                        checkInspectionFile(downloadData, fileName);
                    }
                    // The node label is the VRN followed by the download time in parentheses,
                    // formatted with DateWrapper style 4.
                    nodeName = eqDownload.getVrn();
                    DateWrapper inspectionDateWrapper = new DateWrapper(new Date(downloadDate*1000), 4, Locale.getDefault());
                    nodeName = nodeName + " (" + inspectionDateWrapper.toString() + ")";
                    String iconUrl = "";
                    String iconUrlDisabled = "";
                    if(eqDownload.isQuickCheck(fileName))
                    {
                        // Files with breaches get the breach icon and others the no-breach icon.
                        // The disabled icon is always the greyed no-breach icon.
                        iconUrl = inspectionResult.hasBreaches() ? iconHandling.getBreachIconQuick(2, false) : 
                            iconHandling.getNoBreachIconQuick(2, false);
                        iconUrlDisabled = iconHandling.getNoBreachIconQuick(2, true);
                        EpsilonMutableTreeNode treeNode = createEpsilonTreeNode(downloadData, new NodeWrapper(nodeName, fileName),
                                iconUrl, iconUrlDisabled, fileName, false);
                        // The condition checker is given the file's full path, tying the node's
                        // state to whether that file still exists.
                        treeNode.setConditioncyChecker(new FileExistsConditioncyChecker((eqDownload.getFullFileName(fileName))));
                        try
                        {
                            // The node is inserted at the position computed by getInsertionIndex.
                            // Failures are printed and the file node is left out.
                            int insertionIndex = getInsertionIndex(secondGroupNode, treeNode);
                            defaultTreeModel.insertNodeInto(treeNode, secondGroupNode, insertionIndex);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }

            }
        }

    }

    /** Returns always <i>false</i>, this module does not handle events. */
    public boolean willHandleEvent(KeyToolEvent event)
    {
        return false;
    }

    /**
     * Creates a grouping panel for the selected date group node.
     * @param treePath tree node path array set which was selected by the user
     * @return a JPanel with the file entries
     */
    private JPanel createDateGroupPanel(TreePath treePath)
    {
        JPanel retVal;
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
        DateWrapper dateWrapper = (DateWrapper)((UserObject)lastNode.getUserObject()).getUserObject();
        // The node's time is converted from milliseconds to seconds before the grouping panel
        // looks up that day's inspections.
        long checkDate = dateWrapper.getCalendar().getTimeInMillis() / 1000;
        JPanelBreachContentGrouping jPanelBreachContentGrouping = new JPanelBreachContentGrouping(downloadData, this, breachController,
                                                                                                  translation, keyToolEventDispatcher);
        retVal = jPanelBreachContentGrouping.buildInspectionsOfDay(checkDate);
        return retVal;
    }

    /**
     * Creates a grouping panel for the selected day group node.
     * @param treePath tree node path array set which was selected by the user
     * @return a JPanel with the file entries
     */
    private JPanel createDayGroupPanel(TreePath treePath)
    {
        JPanel retVal;
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
        DateWrapper dateWrapper = (DateWrapper)((UserObject)lastNode.getUserObject()).getUserObject();
        // Same conversion as for date nodes, but the panel lists the files of this exact
        // inspection time.
        long checkDate = dateWrapper.getCalendar().getTimeInMillis() / 1000;
        JPanelBreachContentGrouping jPanelBreachContentGrouping = new JPanelBreachContentGrouping(downloadData, this, breachController,
                                  translation, keyToolEventDispatcher);
        retVal = jPanelBreachContentGrouping.buildFilesPanel(checkDate);
        return retVal;
    }

    /**
     * Creates a root grouping panel for the selected drive.
     */
    private JPanel createRootGroupPanel()
    {
        JPanel retVal;
        JPanelBreachContentGrouping jPanelBreachContentGrouping = new JPanelBreachContentGrouping(downloadData, this,
            breachController, translation, keyToolEventDispatcher);
        // The days overview of the current drive, shown when a drive node with children is
        // selected.
        retVal = jPanelBreachContentGrouping.buildDaysPanel();
        return retVal;
    }

    /**
     * Builds an HTML page from translated text blocks for the optional second print section. The
     * split keys 8_2/8_21 and 8_6 to 8_63 are appended without a paragraph break, so they join
     * into single paragraphs.
     */
    private String buildVo561Html()
    {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("<html><body>");
        strBuffer.append( "<h2 align=\"center\">" + translation.getString("VO561_CHAPTER_II") + "</h2><h3 align=\"center\">");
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
        strBuffer.append("</p>");
        strBuffer.append("</body></html>");
        return strBuffer.toString();
    }

    private String getFirstFileName(TreePath treePath, boolean withPath)
    {
        String retVal = "";

        // The passed path only selects the download data. The file list comes from getFiles, which
        // reads the tree's current selection.
        DownloadDataIf downloadData = getDownloadData(treePath);
        ArrayList files = getFiles(downloadData);
        if(files.size() > 0)
        {
            if(withPath)
            {
                // With withPath true, the full file name from the EquipmentDownload is returned;
                // otherwise the plain name. The result is empty when the selection holds no files.
                retVal = downloadData.getEquipmentDownload((String)files.get(0)).getFullFileName((String)files.get(0));
            }
            else
            {
                retVal = (String)files.get(0);
            }
        }
        return(retVal);
    }

    private synchronized DefaultMutableTreeNode getOrCreateGroupNode(DownloadDataIf downloadData, DefaultMutableTreeNode parentNode,
                                                                     DefaultMutableTreeNode grandParentNode,
                                                                     Object userObject, String iconUrl,
                                                                     String fileName, boolean allowsChildren)
    {
        // The cache key combines parent, grandparent and user object. A second file on the same
        // day therefore reuses the existing group node instead of inserting a duplicate.
        String key = getKeyForNode(parentNode, grandParentNode, userObject);
        MutableTreeNode node = null;
        if (!isNodeAllreadyExisintg(parentNode, grandParentNode, userObject))
        {
            try
            {
                node = createEpsilonTreeNode(downloadData,
                                             userObject,
                                             iconUrl, iconUrl, fileName, allowsChildren);
                int insertionIndex = getInsertionIndex(parentNode, node);
                defaultTreeModel.insertNodeInto(node, parentNode, insertionIndex);
                // The node is cached only after a successful insert. If creation throws, null is
                // returned; if only the insert throws, the uncached node is returned.
                groupNodeHashFolder.put(key, node);
            }
            catch (Exception ex)
            {                
               ex.printStackTrace();              
            }
        }
        else
        {
            node = (DefaultMutableTreeNode)groupNodeHashFolder.get(key);
        }
        return (DefaultMutableTreeNode)node;
    }

    /**
     * Builds the title of the file node in the given path from VRN, VIN and optionally the download time.
     */
    private String getNodeTitle(TreePath treePath, boolean displayTime)
    {
        String value = "";
        // Reads path component 4, so the path must reach a file node; the file name is resolved
        // through the downloadData field.
        NodeWrapper nodeWrapper = getNodeWrapper((DefaultMutableTreeNode)treePath.getPathComponent(4));
        String fileName = (String)nodeWrapper.getTreeObject();
        EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);
        value += eqDownload.getVrn()+ " / " + eqDownload.getVin();
        long timeStamp = eqDownload.getTimestampDate(fileName);
        if(timeStamp != 0 && displayTime)
        {
           // The download time is appended only when requested and non-zero, giving "VRN / VIN   -
           // date".
           value += "   -   "+getDateString(timeStamp, false);
        }
        return value;
    }

    /**
     * Casts the treeNode and returns the wrapper object of the node.
     * @param treeNode the specified treenode
     * @return the node wrapper of the tree node
     */
    private NodeWrapper getNodeWrapper(DefaultMutableTreeNode treeNode)
    {

        return(NodeWrapper)((UserObject)treeNode.getUserObject()).getUserObject();
    }

    /**
     * Initializes the main tree and creates or sets the root node.
     */
    private void initTree()
    {
        // The root, model, tree and scroll pane are created in dependency order, and the scroll
        // pane wraps the tree as the navigation component.
        root = super.createTreeNode(translation.getString("BREACH_ROOT_NODE_NAME"),
                                    iconHandling.getInfringementEvaluate(2, false), true);
        defaultTreeModel = new DefaultTreeModel(root);
        tree = new JTree(defaultTreeModel);
        tree.setRowHeight(30);
        addCellRendererToTree(tree);
        tree.setRootVisible(true);
        tree.addTreeSelectionListener(breachController);
        tree.addTreeWillExpandListener(breachController);
        // Single-selection mode keeps the file-based operations unambiguous, because getFiles and
        // the print, export and signature actions read exactly one selection path.
        selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(selectionModel);
        treeScrollPane = new JScrollPane(tree);
    }

    /**
     * Initializes the main layout and the banner panel. A content panel via
     * <i>getContentComponent</i> ist created to display the content details.
     */
    private void initLayout()
    {
        groupingPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        groupingPanel.setLayout(new GridBagLayout());
        contentPanel.setBackground(Color.white);
        groupingPanel.setBackground(Color.white);
        // The banner takes row 0 with no vertical weight. The grouping panel in row 1 takes all
        // vertical weight, so content panels swapped in by showPanel fill the space.
        contentPanel.add(getBannerPanel(translation.getString("CALENDAROVERVIEW_MODULENAME")),
                         new GridBagConstraints(0, 0, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(groupingPanel, new GridBagConstraints(0, 1, 1, 1, 1.0f, 1.0f,
                         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        setBanner("BREACH_MODULENAME", "");
    }

    /**
     * Returns the start of the time period based on the given <code>timeValue</code>.
     * @param timeValue the time value in secs since 1970
     * @param offset the period length in seconds
     * @return the time value in seconds
     */
    private long alignToOffset(long timeValue, long offset)
    {
        // Rounds down to a multiple of offset. For example, 200,000 with 86,400 gives 172,800.
        // Java's % keeps the sign, so negative values round toward zero.
        return timeValue - timeValue % offset;
    }

    /**
     * Updates banner, status line and buttons for the selected tree path.
     */
    private void updateBanner(TreePath treePath)
    {
        if(treePath == null)
        {
            return;
        }
        int pathCount = treePath.getPathCount();
        String bannerText = "BREACH_MODULENAME";
        String value = "";
        // The switch works on depth: the root goes home, depths 1 to 3 reset the status filename
        // and re-enable buttons, and a file node sets the VRN/VIN title.
        switch (pathCount - 1)
        {
        case 0:    // root node
            statusLogger.showFilename("");
            home();
            break;
        case 1:
            statusLogger.showFilename("");
            bannerText = "BREACH_MODULENAME";
            value = treePath.getLastPathComponent().toString();
            enableButtons(true, true, false);
            setBanner(bannerText, value);
            break;
        case 2:
            statusLogger.showFilename("");
            bannerText = "BREACH_MODULENAME";
            value = treePath.getLastPathComponent().toString();
            enableButtons(true, true, false);
            setBanner(bannerText, value);
            break;
        case 3:
            statusLogger.showFilename("");
            bannerText = "BREACH_MODULENAME";
            value = treePath.getLastPathComponent().toString();
            enableButtons(true, true, false);
            break;
        case LEVEL_FILE:
            bannerText = "BREACH_MODULENAME";
            setBanner(bannerText, getNodeTitle(treePath, true));
            break;
        }
        // The status line is cleared at every depth except file nodes, whose messages from loading
        // and the signature check remain visible.
        if((pathCount - 1) != LEVEL_FILE)
        {
            statusLogger.showMessage(" ", 1);
        }
    }

    /**
     * Sets the currently selected download setting to the specified <code>downloadDataIf</code>.
     * @param downloadDataIf the download settings for the file
     */
    private void setCurrentDownload(DownloadDataIf downloadDataIf)
    {
        // The field must be set first because the next two lines read the configuration and
        // properties from it.
        downloadData = downloadDataIf;
        inspectionConfig = new InspectionConfig(downloadData.getDefaultInspectionConfig());
        configProvider.setProperties(downloadData.getProperties());
    }

    /**
     * Shows the specified <code>newPanel</code> as content panel.
     * @param newPanel the panel to display
     */
    private void showPanel(JPanel newPanel)
    {
        // Swaps the single child of groupingPanel. displayedPanel must track the shown panel, or
        // the next call would remove the wrong one and panels would pile up.
        groupingPanel.remove(displayedPanel);
        groupingPanel.add(newPanel,
                   new GridBagConstraints
                   (0, 0, 1, 1, 1.0f, 1.0f, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // updateUI forces a new layout and repaint, so the newly added panel becomes visible at
        // once.
        groupingPanel.updateUI();
        displayedPanel = newPanel;
    }

    /**
     * Loads and checks the selected inspection file and
     * shows its panel on the content panel.
     * @param treePath the tree path for leading to the specific path
     */
    synchronized private void loadInspectionPanel(TreePath treePath)
    {
        DownloadDataIf downloadData = getDownloadData(treePath);
        String fileName = getFirstFileName(treePath, false);
        String fullFileName = getFirstFileName(treePath, true);
        // Each load rebuilds inspectionConfig from the download's default configuration,
        // discarding any tolerances used for the previous file.
        inspectionConfig = new InspectionConfig(downloadData.getDefaultInspectionConfig());
        EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);
        // An empty file name yields a blank panel. An existing name whose file is gone shows the
        // stored inspection result via getPanelBreachOverview.
        if(fileName.length() > 0)
        {
            if(new File(fullFileName).exists())
            {
                try
                {
                    statusLogger.enableProgressBar(true);
                    statusLogger.setProgressStatus(translation.getString("BREACH_CHECKING_FILE")+" - "+fullFileName, 5);

                    statusLogger.showFilename(fullFileName);
                    DeviceMaster deviceMaster = new FileDownload(fullFileName);
                    deviceMaster.run();

                    long limitationReg = calcLimitation(deviceMaster, eqDownload.getTimestampDate(fileName), inspectionConfig.getEventsFaultsRegTypePeriod(), inspectionConfig.getEventsFaultsRegPeriod(), true);
                    long limitationVDO = calcLimitation(deviceMaster, eqDownload.getTimestampDate(fileName), inspectionConfig.getEventsFaultsVdoTypePeriod(), inspectionConfig.getEventsFaultsVdoPeriod(), false);
                    long limitationVDOacceleration = latestCalibrationTime(deviceMaster);

                    // The checker uses the module's current locale, unlike checkInspectionFile,
                    // which uses Locale.getDefault().
                    breachChecking = BreachCheckingFactory.createBreachChecking(actLocale, deviceMaster, translation, inspectionConfig);

                    // Here the events and faults are evaluated before setLimitations, the reverse
                    // of the order in checkInspectionFile.
                    breachChecking.checkEventsAndFaults(downloadData);
                    breachChecking.setLimitations(limitationReg, limitationVDO, limitationVDOacceleration);
                    currentPanel = new InfrengementPanel(this, translation, breachChecking, limitationReg, limitationVDO);
                    // cardData is kept for getBannerValues and the card signature provider, which
                    // read it later.
                    cardData = breachChecking.getCardData();

                    // perform a signature check if the file was not checked yet
                    if(signatureProviders.get(fullFileName) == null)
                    {
                        checkSignature(treePath, breachChecking, false);
                    }
                }
                catch (Exception e)
                {
                    currentPanel = new JPanel();
                    e.printStackTrace();
                }
                statusLogger.enableProgressBar(false);
            }
            else
            {
                currentPanel = getPanelBreachOverview(eqDownload.getInspectionResult(fileName), eqDownload);
            }
        }
        else
        {
            currentPanel = new JPanel();
        }
        showPanel(currentPanel);
    }

    /**
     * Create sorted BreachItem Collection.
     * @param col the collection to sort
     * @return the sorted collection
     */
    private Collection sortBreaches(Collection col)
    {
        // The comparator negates the natural order, so the newest or highest items come first.
        // Because the result is a TreeSet, items that compare as equal collapse into one.
        TreeSet retVal = new TreeSet(new Comparator()
           {
              public int compare(Object o1, Object o2)
              {
                  return -((BreachItem)o1).compareTo((BreachItem)o2);
              }
        });
        Iterator it = col.iterator();
        while(it.hasNext())
        {
            retVal.add(it.next());
        }
        return retVal;
    }

    /**
     * Adds the date group nodes of an inspection below the given drive node.
     * @param driveNode the node of the drive
     * @param addDummyChild adds a "..." placeholder child to an empty day node
     * @return the day group node
     */
    protected DefaultMutableTreeNode addInspectionNode(DownloadDataIf downloadData, long inspectionDate,
            String fileName, DefaultMutableTreeNode driveNode, boolean addDummyChild)
    {

        DefaultMutableTreeNode secondGroupNode = null;

        // The first group node is the day start of the inspection. For example, 200,000 seconds
        // aligns to 172,800, formatted with DateWrapper style 7.
        String iconUrl = IconHandling.getInstance().getBreachGroupingIcon(2, false);
        DefaultMutableTreeNode firstGroupNode = getOrCreateGroupNode(downloadData, driveNode, root,
                new DateWrapper(new Date(alignToOffset(inspectionDate, 86400) * 1000),
                                7, Locale.getDefault()),
                iconUrl, fileName, true);

        // The second group node sits under the day node and carries the exact inspection time in
        // style 8; getFiles and treeWillExpand use that same time.
        secondGroupNode = getOrCreateGroupNode(downloadData,
                                               firstGroupNode, driveNode, new DateWrapper
                                                                           (new Date(inspectionDate *
                1000), 8, Locale.getDefault()), iconUrl, fileName, true);
        // The "..." placeholder is added only to an empty node, so a second file on the same
        // inspection time does not add another placeholder.
        if(secondGroupNode.getChildCount() == 0 && addDummyChild)
        {
            defaultTreeModel.insertNodeInto(new EpsilonMutableTreeNode(new UserObject("...", ""), false,
                    null, null, null, false), secondGroupNode, 0);
        }
    	return secondGroupNode;
    }

    /**
     * Adds the date group nodes of an inspection with a placeholder child.
     * @param driveNode the node of the drive
     */
    protected void addInspectionNodeDefault(DownloadDataIf downloadData, long inspectionDate,
                                            String fileName, DefaultMutableTreeNode driveNode)
    {
        // Always requests the placeholder, so file nodes are created lazily on the first
        // expansion.
        addInspectionNode(downloadData, inspectionDate, fileName, driveNode,true);
    }

    /**
     * Creates and returns a new EpsilonMutableTreeNode.
     *
     * @param userObject with which the wrapped Object will be associated
     * @param iconUrl with which the returned EpsilonMutableTreeNode's UserObject will be associated
     * @param allowsChildren if the returned EpsilonMutableTreeNode is allowed to have children
     * @see EpsilonMutableTreeNode#EpsilonMutableTreeNode(java.lang.Object, boolean, javax.swing.Icon, javax.swing.Icon, javax.swing.Icon, boolean)
     * @return the new EpsilonMutableTreeNode
     */
    protected EpsilonMutableTreeNode createEpsilonTreeNode(DownloadDataIf downloadData, 
    		Object userObject, String iconUrl, String iconDisabledUrl, String fileName,boolean allowsChildren)
    {
        // The normal icon is used for the first two icon arguments and the disabled icon for the
        // third. UserObject also keeps the icon URL.
        ImageIcon icon = iconHandling.getIcon(iconUrl);
        ImageIcon iconDisabled = iconHandling.getIcon(iconDisabledUrl);
        return new EpsilonMutableTreeNode(new UserObject(userObject, iconUrl), allowsChildren, icon, icon, iconDisabled, false);
    }

    /**
     * Returns the child node with the specified name if it exists underneath the given node.
     * @param parent the parent node to check
     * @param name the name of the child which is searched
     * @return the found node
     * @throws NodeNotFoundException if the given node does not have a node with the specified name
     */
    protected DefaultMutableTreeNode findChildByName(DefaultMutableTreeNode parent, String name) throws NodeNotFoundException
    {
        DefaultMutableTreeNode retVal = null;
        boolean found = false;
        // Linear search comparing each child's toString() with the name; the first match wins.
        for(int i = 0; i < parent.getChildCount() && !found; i++)
        {
            retVal = (DefaultMutableTreeNode)parent.getChildAt(i);
            found = retVal.toString().equals(name) ? true : false;
        }
        // Throws when no child matches, including when the parent has no children; the last
        // inspected child is never returned in that case.
        if(!found)
        {
            throw new NodeNotFoundException(name + " not found!");
        }
        return retVal;
    }

    /**
     * Prints the action list for the currently selected node.
     */
    protected void printActionList()
    {
        TreePath treePath = tree.getSelectionPath();
        // The printout title is the name of the selected node's parent.
        String nodeName = ((TreeNode)treePath.getLastPathComponent()).getParent().toString();
        BreachPrinting breachPrinting = new BreachPrinting(null, nodeName, null, "ActionList");
        DeviceMaster deviceMaster = breachChecking.getDeviceMaster();
        TechnicalDataBlock technicalDataBlock = deviceMaster.getTechnicalData();
        // The manufacturer code from the technical data block selects the procedure text that
        // loadProcedureHtml builds for each breach.
        int manufacturerCode = technicalDataBlock.getVuSerialNumberManufacturerCode();
        
        String fileName = getFirstFileName(treePath, false);
        EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);
        long limitationReg = calcLimitation(deviceMaster, eqDownload.getTimestampDate(fileName), inspectionConfig.getEventsFaultsRegTypePeriod(), inspectionConfig.getEventsFaultsRegPeriod(), true);
        long limitationVDO = calcLimitation(deviceMaster, eqDownload.getTimestampDate(fileName), inspectionConfig.getEventsFaultsVdoTypePeriod(), inspectionConfig.getEventsFaultsVdoPeriod(), false);
        // All breaches within the regulation and VDO cutoffs, with 0xFFFFFFFFL as the upper bound,
        // are candidates for the action list.
        Collection colEventsFaults = breachChecking.getAllBreaches(limitationReg, limitationVDO, 0xFFFFFFFFL);
        Hashtable breaches = new Hashtable();

        Iterator it = colEventsFaults.iterator();
        BreachItem breachItem = null;
        while (it.hasNext())
        {
            breachItem = (BreachItem)it.next();
            String brCode = breachItem.getCode();
            // One text pane is added per distinct breach code, using the first item seen for that
            // code; later items with the same code are skipped.
            if (!breaches.containsKey(brCode))
            {
                breaches.put(brCode, breachItem);
                JTextPane textPane = new JTextPane();
                // set html content
                textPane.setContentType("text/html");
                textPane.setText(InfrengementPanel.loadProcedureHtml(breachItem, manufacturerCode));
                breachPrinting.addTextPane(textPane, brCode);
            }

        }
        // The preview is opened from a SwingWorker, so building it does not run inside the
        // button's action handler.
        SwingWorker aWorker = null;
        aWorker = new SwingWorker()
            {
                public Object construct()
                {
                    breachPrinting.showPrintPreview();
                    return null;
                }

                public void finished()
                {
                }
            };
            aWorker.start();
    }

    /**
     * Prints the breach report for the currently selected node.
     */
    protected void printBreachReport()
    {
        boolean print561 = configProvider.hasToPrintEUVO561();
        TreePath treePath = tree.getSelectionPath();
        String nodeName = ((TreeNode)treePath.getLastPathComponent()).getParent().toString();
        final String logoFile = configProvider.getLogoPath();
        final String[] mainHeadLines = { translation.getString("BREACH_PRINT_HEADLINE") };
        String[] subHeadlines = { "" };
        // Banner values come from the loaded file, so a file node must have been loaded
        // beforehand.
        final String[][] values = getBannerValues();
        JTextPane textPane = new JTextPane();
        // set html content
        textPane.setContentType("text/html");
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("<HTML>\n<BODY font size=\"-2\">\n");
        String headLine = "";
        // Three sections: pass 0 prints overspeeding, or an empty daytime-driving section for
        // cards; pass 1 prints events and faults; pass 2 is an empty exceptions section.
        for (int i = 0; i < 3; i++)
        {
            Collection col;
            switch (i)
            {
            case 1: // events/faults
                col = breachChecking.getRegBreaches(0L, 0xFFFFFFFFL);
                headLine = translation.getString("BREACH_EVENTS_FAULTS");
                break;
            case 2: // exceptions
                col = new TreeSet();
                headLine = translation.getString("BREACH_EXCEPTIONS");
                break;
            default:
                if(breachChecking.isCardBased())
                {
                	col = new TreeSet();
                	headLine = translation.getString("BREACH_DAYTIME_DRIVING");
                }
                else
                {
                	col = breachChecking.getOverspeedingBreaches(0L, 0xFFFFFFFFL);
                	headLine = translation.getString("BREACH_OVERSPEEDING");
                }
            	break;
            }
            Iterator itBreach = sortBreaches(col).iterator();
            // A section heading is written only when the section has at least one breach.
            if(itBreach.hasNext())
            {
                strBuffer.append("<H1>");
                strBuffer.append(headLine + "\n\n");
                strBuffer.append("</H1>");
            }
            strBuffer.append("<basefont size=\"-2\">");
            while (itBreach.hasNext())
            {
                BreachItem breachItem = (BreachItem)itBreach.next();
                long type = breachItem.getType();
                String breachCode = breachItem.getCode();
                strBuffer.append("<font size=\"-2\">");
                strBuffer.append("<b>");
                // Positive types print as two hex digits. For code BR1, the description is looked
                // up by that hex code; for example, type 10 gives the key
                // "CheckWizard.Page5.Description.0A".
                if (type > 0)
                {
                    String typeCode = String.format("%02X", breachItem.getType());
                    strBuffer.append(typeCode);
                    if(breachCode.equals("BR1"))
                    {
                        String code = String.format("%02X", type);
                    	
                    	// Uses the translated description for the code
                    	
                    	strBuffer.append(" - "+TranslationBreach.translate("CheckWizard.Page5.Description."+code)+":<br></b>");
                    }
                    else
                    {
                    	// Uses the description from the breach item otherwise
                    	
                    	strBuffer.append(" - "+breachItem.getDescription()+":<br></b>");
                    }
                    strBuffer.append(breachItem.getDetailText());
                    strBuffer.append("<br>");
                }
                else
                {
                    // Items without a positive type print their code string and description,
                    // followed by the detail text.
                    strBuffer.append(breachCode);
                    strBuffer.append(" - " + breachItem.getDescription() + ":<br></b>");
                    strBuffer.append(breachItem.getDetailText());
                    strBuffer.append("<br>");
                }
            }
        }
        strBuffer.append("</BODY>\n</HTML>\n");
        textPane.setText(strBuffer.toString());
        JTextPane textPane2 = null;
        // The regulation text page is built only when the configuration asks for it; otherwise
        // null is passed as the second text pane.
        if(print561)
        {
            textPane2 = new JTextPane();
            // set html content
            textPane2.setContentType("text/html");
            textPane2.setText(buildVo561Html());
        }

        final BreachPrinting breachPrinting = new BreachPrinting(mainHeadLines, nodeName, logoFile, mainHeadLines[0],  textPane, textPane2);
        // The banner section is added only when the configuration requests a banner page, using
        // the values gathered at the start.
        if(configProvider.hasToPrintBannerPage())
        {
            breachPrinting.addHtmlSection(mainHeadLines[0],   subHeadlines,   true,   2,   2,   values);
        }
        SwingWorker aWorker = null;
        aWorker = new SwingWorker()
                  {
                      public Object construct()
                      {
                          breachPrinting.showPrintPreview();
                          return null;
                      }

                      public void finished()
                      {
                      }
                  };
        aWorker.start();
    }
   
    /**
     * Exports the breach data to a CSV file.
     */
    
    public void export() {
        logger.entering(className, "export");
        if(currentPanel != null) {
            final String sepSign = configProvider.getDelimitter();
            ArrayList values = new ArrayList();
            // getExportData fills values with the row block and returns the headers; for
            // card-based results, values holds no rows.
            String[] colHeaders = getExportData(values, sepSign);
            final String exportPath = configProvider.getExportPath();
            File fileDir = new File(exportPath);
            // The export directory is created, including missing parents, before the file chooser
            // proposes a name inside it.
            if(!fileDir.exists()) {
            	fileDir.mkdirs();
            }
            
            // The overview's current date-time, in seconds, is scaled to milliseconds and
            // formatted as yyyyMMdd_HHmm for the default file name.
            long downloadTime = breachChecking.getDeviceMaster().getOverview().getCurrentDateTime()*1000L; 
            DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
            
            String vrn = breachChecking.getDeviceMaster().getOverview().getVrn();
            String vin = breachChecking.getDeviceMaster().getOverview().getVin();
            String time = df.format(new Date(downloadTime));
            
            // The proposed name is BREACH_<vrn>_<time>_<vin>.csv inside the export path, joined
            // with a backslash.
            String locFileName = exportPath
			            		 + "\\"
			            		 + "BREACH_"
			            		 + vrn
			            		 + "_"
			            		 + time
			            		 + "_"
			            		 + vin
			            		 + ".csv";
             final String fileName = selectFile(locFileName);
             boolean writeFile = true;
            
             // An empty result from selectFile means the user cancelled, and nothing is written.
             if(fileName != null && fileName.trim().length() > 0) {
            	 File file = new File(fileName);
             
            	 if(file.exists()) {           		
            		 int result = JOptionPane.showConfirmDialog(contentPanel,
                             						globalTranslation.getMessageText("ERR_MSG_EXPORT_FILE_EXISTS"),
                             						globalTranslation.getMessageText("WARNING"),
                             						JOptionPane.YES_NO_OPTION,
                             						JOptionPane.INFORMATION_MESSAGE);
            		 // Overwriting an existing file requires the user to confirm with Yes; any
            		 // other answer skips the write.
            		 writeFile = (result == JOptionPane.YES_OPTION) ? true : false;
            	 }
             
             } else {
            	 writeFile = false;
             }
             
             if(writeFile) {
            	final Export export = new Export(colHeaders, values, sepSign);
            	 final JPanel parent = contentPanel;
                
            	 // The file is written in a SwingWorker. A success or failure message is then
            	 // shown, with an IOException leading to the failure dialog.
            	 SwingWorker aWorker = new SwingWorker()
			             		 {
			            	 		public Object construct() {
			            	 		try {
										export.writeExportfile(fileName);
										JOptionPane.showMessageDialog(parent,
												   						globalTranslation.getMessageText("ERR_MSG_EXPORT_SUCCESSFUL"), 
												   						globalTranslation.getMessageText("ERR_MSG_HINT"),
												   						JOptionPane.INFORMATION_MESSAGE);
									} catch (IOException ex) {

										int buttonOption = JOptionPane.OK_OPTION;
										
										JOptionPane.showMessageDialog(parent,
												   						globalTranslation.getMessageText("ERR_MSG_EXPORT_FAILED"), 
												   						globalTranslation.getMessageText("ERR_MSG_ATTENTION"),
												   						buttonOption);
									}
								return null; }
              
                 public void finished() {}
		              
                 };
		
		             aWorker.start();
            }
        }
        logger.exiting(className, "export");
    }

    public void  startInspectionReportWizarrd()
    {
        try
        {
            // The wizard works on the breachChecking of the last loaded file and the current
            // download data; any exception is only printed.
            CheckWizard wizard = new CheckWizard(breachChecking, getDownloadData(), breachController);
            wizard.setResizable(true);
            JideSwingUtilities.globalCenterWindow(wizard); 
        	Translation translation = Translation.getInstance();
        	String title = translation.getString("BREACH_MODULENAME");

	        String vin = breachChecking.getDeviceMaster().getOverview().getVin();
	        String vrn = breachChecking.getDeviceMaster().getOverview().getVrn();
	        long timeStamp = breachChecking.getDeviceMaster().getOverview().getCurrentDateTime();
        
	        // The window title reads "<module name>: <vrn> / <vin> - <date>", taken from the
	        // overview block of the loaded download.
	        wizard.setTitle(title+": "+vrn+" / "+vin+" - "+getDateString(timeStamp, false));
            wizard.setVisible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
