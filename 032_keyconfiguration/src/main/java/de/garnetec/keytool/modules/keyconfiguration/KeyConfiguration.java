/*
 * Keeps a navigation tree of download keys (drives) and the vehicles configured on each, and lets
 * the user view and edit the download configuration of a selected drive or vehicle in a side
 * panel. Drive data arrives through the DataChangedInformerIf callbacks, which add drive and
 * vehicle nodes to the shared tree model and record them in nodesByKey so repeated notifications
 * do not add the same node twice. KeyConfigurationCtrl receives tree selection events and the
 * eight function buttons' actions, and calls back into updateSelectedConfig, storeSelectedConfig
 * and the public action methods here. Editing runs in a fixed order: selecting a node loads its
 * configuration into the panel and into the downloadConfig field, and leaving it compares the
 * panel against that field and writes download_2.xml to the key when anything changed.
 */
package de.garnetec.keytool.modules.keyconfiguration;

import com.jidesoft.dialog.JideOptionPane;

import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.gui.dialog.LanguageLicensingDialog;
import de.garnetec.keytool.gui.dialog.PasswordDialog;
import de.garnetec.keytool.gui.eventhandler.KeyToolEvent;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventListener;
import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.DataChangedInformerIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.CarDownloadConfig;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;
import de.garnetec.keytool.modules.AbstractModule;
import de.garnetec.keytool.modules.ModulManagementIf;
import de.garnetec.keytool.modules.keyconfiguration.dialogs.JDialogCreateVehicle;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree depth decides what a selection means: path count 1 is the root, 2 is a drive node holding a
 * DownloadDataIf whose default configuration is edited, and 3 is a vehicle node holding a Vehicle
 * whose car-specific configuration is edited.
 */
public class KeyConfiguration extends AbstractModule implements ModulManagementIf, DataChangedInformerIf,
        KeyToolEventListener{
    
    /** Change Password of Download Key. */
    public static final String ACTION_CHANGE_PW_DOWNLOADKEY = "CHANGE_PW_DOWNLOADKEY";
    /** Shows the Configuration Panel. */
    public static final String ACTION_CONFIG_DOWNLOADKEY = "CONFIG_DOWNLOADKEY";
    /** Set Language License Code. */
    public static final String ACTION_SET_LANGUAGE_KEY = "SET_LANGUAGE_KEY";
    /**
     * Returned by getModuleVersion.
     */
    private static final String MODULE_VERSION = "1.13";
    /** Change the download type. */
    public static final String ACTION_CHANGE_DOWNLOAD_TYPE = "CHANGE_DOWNLOAD_TYPE";
    /** Create a new Vehicle. */
    public static final String ACTION_CREATE_VEHICLE = "CREATE_VEHICLE";
    /** Delete Vehicle. */
    public static final String ACTION_DELETE_VEHICLE = "DELETE_VEHICLE";
    /** Reset all configurations to default. */
    public static final String ACTION_RESET_ALL = "RESET_ALL";
    /** The operation for storing the configuration in the Cars. */
    public static final String ACTION_STORE_CONFIG = "STORE_CONFIG";
    /** The operation for setting the Password protection of Key. */
    public static final String ACTION_SET_PW_PROTECTION = "SET_PW_PROTECTION";

    
    /** The Configuration Panel. */
    KeyConfigurationPanel configurationPanel;
    /** The Controller for the Configuration Panel. */
    KeyConfigurationCtrl controller;
    /** The Tree Model contains the tree nodes. */
    DefaultTreeModel treeModel;
    /** The JTree on the left side to navigate. */
    JTree tree;
    /** ScrollPane of Tree. */
    JScrollPane scrollPane;
    /** The current download configuration. */
    DownloadConfig downloadConfig;
    /** Maps the keys of drives and vehicles to their tree nodes. */
    Hashtable nodesByKey = new Hashtable();
    /** A reference to the internal status logger. */
    StatusLoggerIf statusLogger;
    /** The top of tree model. */
    DefaultMutableTreeNode rootNode;
    /** Counts the number of compact key or inspection key in the current config. */
    private int compactKeyCount = 0;
    /** the additional function buttons of the module. */
    JButton[] functionButtons;
   /** shows whether the trace buffer is licensed. */
    private boolean vdoTraceBufferLicensed = false;
    
    /** Creates the KeyConfiguration.
     * 
     * @param translation A reference to the translation interface.
     * @param logger A reference to the StatusLogger interface.
     * @param moduleData the corresponding module xml node
     * @param mainFrame the main frame
     */
    public KeyConfiguration(Translation translation, StatusLoggerIf logger, Module moduleData, JFrame mainFrame,
            KeyToolEventDispatcherInterface eventDispatcher, LicenseIf licenseHandler) {
        // The superclass call must come first because iconHandling and translation, used below,
        // are provided by AbstractModule.
        super(translation, moduleData, mainFrame, eventDispatcher, licenseHandler);
        statusLogger = logger;
        // The root node carries only a translated label; drive nodes are inserted beneath it later
        // by getOrCreateDriveNode.
        rootNode = super.createTreeNode(
                translation.getString("KEYCONFIGURATION_ROOT_NODE_NAME"),
                iconHandling.getVehicle(2, false),
                true);
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        tree.setRowHeight(30);
        tree.setLargeModel(true);
        addCellRendererToTree(tree);
        scrollPane = new JScrollPane(tree);
        // The controller is created before the panel because the panel's constructor takes it, and
        // setConfigPanel then closes the circular reference.
        controller = new KeyConfigurationCtrl(this);
        configurationPanel = new KeyConfigurationPanel(translation, this, controller);
        controller.setConfigPanel(configurationPanel);
        configurationPanel.resetToDefaults();
        tree.setRootVisible(true);
        // The controller is the single listener for both selection and expansion, so every node
        // change goes through it before reaching updateSelectedConfig.
        tree.addTreeSelectionListener(controller);
        tree.addTreeWillExpandListener(controller);
        
        // The array size and index order must stay in step with getAdditionalFunctionButtons and
        // updateButtonStates, which address buttons by fixed index.
        functionButtons = new JButton[8];
        functionButtons[0] = createHyperlinkButton(
                translation.getString("KEYTOOL_COMMON_CHANGE_PW"),
                iconHandling.getFunctionPasswordChange(2, false),
                controller, ACTION_CHANGE_PW_DOWNLOADKEY);
        functionButtons[1] = createHyperlinkButton(
                translation.getString("KEYTOOL_OPTION_PROTECT_KEY"),
                iconHandling.getFunctionPasswordChange(2, false),
                controller, ACTION_SET_PW_PROTECTION);
        functionButtons[2] = createHyperlinkButton(
                translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY"),
                iconHandling.getInfringement(2, false),
                controller, ACTION_SET_LANGUAGE_KEY);
        functionButtons[3] = createHyperlinkButton(
                translation.getString("KEYTOOL_COMMON_CONFIGURATION"),
                iconHandling.getFunctionConfig(2, false),
                controller, ACTION_CONFIG_DOWNLOADKEY);
        functionButtons[4] = createHyperlinkButton(
                translation.getString("KEYCONFIG_RESET_ALL_TO_DEFAULT"),
                iconHandling.getConfigurationReset(2, false),
                controller, ACTION_RESET_ALL);
        functionButtons[5] = createHyperlinkButton(
                translation.getString("KEYCONFIG_CREATE_NEW_CAR"),
                iconHandling.getConfigurationVehicleAdd(2, false),
                controller, ACTION_CREATE_VEHICLE);
        functionButtons[6] = createHyperlinkButton(
                translation.getString("KEYCONFIG_DELETE_CAR"),
                iconHandling.getConfigurationVehicleDelete(2, false),
                controller, ACTION_DELETE_VEHICLE);
        functionButtons[7] = createHyperlinkButton(
                translation.getString("KEYCONFIG_STORE_CONFIG"),
                iconHandling.getFunctionStoreConfig(2, false),
                controller, ACTION_STORE_CONFIG);
        // All buttons start disabled because nothing is selected yet; updateButtonStates enables
        // them once a node is chosen.
        functionButtons[0].setEnabled(false);
        functionButtons[1].setEnabled(false);
        functionButtons[2].setEnabled(false);
        // The language key button additionally stays hidden until newDriveAvailable sees a compact
        // or inspection key.
        functionButtons[2].setVisible(false);
        functionButtons[3].setEnabled(false);
        functionButtons[4].setEnabled(false);
        functionButtons[5].setEnabled(false);
        functionButtons[6].setEnabled(false);
        functionButtons[7].setEnabled(false);
    }

    /*
     *  (non-Javadoc)
     * @see de.garnetec.keytool.managedownloadkey.DataChangedInformerIf#newFilesAvailable(java.lang.String[], de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf)
     */
    public void newFilesAvailable(String[] keys, DownloadDataIf downloadData) {
        // Archive folders never get tree nodes, so their file notifications are ignored.
        if(downloadData.isArchiveFolder()) {
            return;
        }
        
        String vin = "";
        String vrn = "";
        // The drive node is looked up or created once, and then every key in the batch is added as
        // a vehicle beneath it; vehicles that already have a node are skipped inside
        // addVehicleNode.
        DefaultMutableTreeNode driveNode = getOrCreateDriveNode(downloadData);
        for (int index = 0; index < keys.length; index++) {          
            vin = downloadData.getVin(keys[index], true);
            vrn = downloadData.getVrn(keys[index], true);
            addVehicleNode(vin, vrn, downloadData, driveNode);
        }
        // Expanding from the root makes newly added vehicles visible under their drive.
        expandTree(tree, rootNode);
    }
    
    /*
     *  (non-Javadoc)
     * @see de.garnetec.keytool.managedownloadkey.DataChangedInformerIf#removedFilesAvailable(java.lang.String[], de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf)
     */
    public void removedFilesAvailable(String[] keys, DownloadDataIf downloadData) {
    }
    
    /*
     *  (non-Javadoc)
     * @see de.garnetec.keytool.managedownloadkey.DataChangedInformerIf#newDriveAvailable(de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf)
     */
    public void newDriveAvailable(DownloadDataIf downloadData) {
        // Archive folders and locked keys are not shown, and in that case compactKeyCount is left
        // unchanged as well.
        if (downloadData.isArchiveFolder() || downloadData.isKeyLocked()) {
            return;
        }
        // Only the first compact or inspection key reveals the language key button; later ones
        // just raise the count, e.g. two such keys give a count of 2.
        if (downloadData.isTISCompactKey_II() || downloadData.isInspectionkey()) {
            if (compactKeyCount == 0) {
                functionButtons[2].setVisible(true);
            }
            compactKeyCount++;
        }
        // Each key enumerated here indexes both the VIN and the VRN table, so vin and vrn for one
        // vehicle are read with the same key.
        Enumeration vinvrnKeys = downloadData.getVinVrnKeys(true);
        String vin = "";
        String vrn = "";
        String key = "";
        Hashtable vinHash = downloadData.getVin(true);
        Hashtable vrnHash = downloadData.getVrn(true);
        DefaultMutableTreeNode driveNode = getOrCreateDriveNode(downloadData);
        while (vinvrnKeys.hasMoreElements()) {
            key = (String) vinvrnKeys.nextElement();
            vin = (String) vinHash.get(key);
            vrn = (String) vrnHash.get(key);
            addVehicleNode(vin, vrn, downloadData, driveNode);
        }
        expandTree(tree, rootNode);
        // Called after the vehicles are added so the initial selection can fall on the new nodes.
        initialSelection();
    }

    /*
     *  (non-Javadoc)
     * @see de.garnetec.keytool.managedownloadkey.DataChangedInformerIf#newDrivesAvailable(java.util.ArrayList)
     */
    public void newDrivesAvailable(ArrayList drivesWithdownloadConfig) {
        // Delegates to newDriveAvailable for each entry, so all of its filtering and counting
        // rules apply per drive.
        int size = drivesWithdownloadConfig.size();
        for (int index = 0; index < size; index++) {
            newDriveAvailable(
                    (DownloadDataIf) drivesWithdownloadConfig.get(index));
        }
    }


    /*
     *  (non-Javadoc)
     * @see de.garnetec.keytool.managedownloadkey.DataChangedInformerIf#removedDrivesAvailable(java.util.ArrayList)
     * 
     * removes the downloaddata from tree
     */
    public void removedDrivesAvailable(ArrayList removedDownloadData) {
        // count the removed compact or inspection keys, the language key button is hidden when none is left
        for (int index = 0; index < removedDownloadData.size(); index++) {
            // Mirrors the check in newDriveAvailable; when the count reaches zero the language key
            // button is hidden again, e.g. removing the last of two compact keys takes it from 1
            // to 0.
            if (((DownloadDataIf) removedDownloadData.get(index)).isTISCompactKey_II() || ((DownloadDataIf) removedDownloadData.get(index)).isInspectionkey()) {
                compactKeyCount--;
                if (compactKeyCount == 0) {
                    functionButtons[2].setVisible(false);
                }
            }
        }
        // After the drive subtrees are detached, removeDetachedNodes drops their stale entries
        // from nodesByKey so a drive that returns later is rebuilt instead of being found in the
        // map.
        removeDriveFromTree(tree, rootNode, treeModel, removedDownloadData);       
        removeDetachedNodes();
    }

    /**
     * Removes the entries of nodesByKey whose nodes are no longer part of the tree.
     */
    private void removeDetachedNodes() {
        // The keys are copied into a list first so entries can be removed from the Hashtable
        // without disturbing the iteration.
        ArrayList keys = new ArrayList(nodesByKey.keySet());
        for (int i = 0; i < keys.size(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodesByKey.get(keys.get(i));
            // A node that was removed from the tree, or whose ancestors were, no longer reaches
            // rootNode through getRoot, which marks it as stale.
            if (node.getRoot() != rootNode) {
                nodesByKey.remove(keys.get(i));
            }
        }
    }

    /**
     * Builds a new component on each call: a banner in row 0 that takes no extra height (weighty
     * 0.0) and the configuration panel in row 1 that takes all remaining space.
     */
    public JComponent getContentComponent() {
        JPanel root = new JPanel();
        root.setLayout(new GridBagLayout());
        root.setBackground(Color.white);
        JPanel content = new JPanel();
        content.setLayout(new GridBagLayout());
        content.setBackground(Color.white);
        
        // The translation is passed again here so the panel's texts follow a language change made
        // since the previous call.
        configurationPanel.setTranslation(translation);
        content.add(configurationPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                        new Insets(2, 4, 2, 4), 0, 0));
        root.add(this.getBannerPanel(translation.getString("KEYCONFIGURATION_MODULENAME")),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                       GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 0, 0, 0),
                                       0, 0));
        root.add(content,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                        new Insets(2, 4, 2, 4), 0, 0));
        return root;
    }

    public String getDescription() {
        String description = translation.getString("KEYCONFIGURATION_DESCRIPTION");
        // The translated text holds the placeholder CODE_MODULENAME, which is replaced with this
        // module's name.
        description = description.replace("CODE_MODULENAME", this.getModuleName());
        return description;
    }

    /**
     * Returns the download data of the selected tree node.
     *
     * @return The download data of the current selection.
     */
    public DownloadDataIf getDownloadData() {
        // Resolves the drive data from the current selection, so it can return different data, or
        // none, depending on which node is selected.
        return super.getDownloadData(tree.getSelectionPath());
    }

    public String getExtraLargeIconUrl() {
        return iconHandling.getConfiguration(4, false);
    }

    public String getLargeIconUrl() {
        return iconHandling.getConfiguration(3, false);
    }
    
    public int getModuleId() {
        return 16;
    }
 
    public String getModuleIdentifier() {
        return "KEYCONFIGURATION_MODULENAME";
    }

    public String getModuleVersion() {
        return this.MODULE_VERSION;
    }
    
    public JComponent getNavigationComponent() {
        return scrollPane;
    }

    /**
     * Returns the root node of the tree.
     *
     * @return The root node.
     */
    public TreeNode getRootNode() {
        return rootNode;
    }

    public String getSmallIconUrl() {
        return iconHandling.getConfiguration(0, false);
    }

    public int getSubModuleId() {
        return 1;
    }

    public String getToolTipText() {
        return translation.getString("KEYCONFIGURATION_TOOLTIP");
    }
    
    public boolean hasExtraLargeIcon() {
        return true;
    }

    public boolean hasLargeIcon() {
        return true;
    }
    
    public boolean hasSmallIcon() {
        return true;
    }
    
    @Override
    public void deselectModule() {
        // Pending edits are offered for storing while the selection still points at the edited
        // node, before the tree is emptied below.
        store(false);
        // suppress the selection events while the tree is cleared
        controller.suppressEvents();
        super.deselectModule();
        statusLogger.showFilename("");
        // Removes all drive nodes; nodesByKey is cleared below so its entries do not refer to the
        // detached nodes.
        removeChilds(rootNode, treeModel);
        storeSelectedConfig(this.getTree().getSelectionPath(), false);
        // Reset because no key is selected any more; updateSelectedConfig sets it again from the
        // next selected drive.
        vdoTraceBufferLicensed = false;
        nodesByKey.clear();
        controller.suppressEvents();
        tree.setSelectionRow(-1);
        controller.resumeEvents();
        controller.resumeEvents();
    }

    public void home() {
        home(rootNode);
    }

    /**
     * Returns whether the trace buffer is licensed for the selected key.
     *
     * @return True if the trace buffer is licensed.
     */
    public boolean isVDOTraceBufferLicensed() {
        return vdoTraceBufferLicensed;
    }
    
    /**
     * Updates the Configuration Panel with the passed download configuration
     *
     * @param downloadConfig The current downloadConfig.
     */
    private void updateConfigPanel(DownloadConfig downloadConfig) {
        // A complete download selects every option, while the activity time range options are
        // disabled with "all activities" forced on, since a complete download has no range.
        if (downloadConfig.isCompletedownload()) {
            configurationPanel.setDownloadTypeIndex(0);
            controller.setAllSelected(true);
            controller.setSpeedDetailsSelected(true);
            controller.setTechnicalDataSelected(true);
            controller.setEventFaultsSelected(true);
            controller.setVehicleDataSelected(true);
            controller.setOptionsEnabled(true);
            controller.setDownloadKeySelected(true);
            controller.setDetailedSpeedSelected(true);
            // complete download - disable the activity options
            configurationPanel.setTimeRangeEnabled(false);
            configurationPanel.setTimeRangeDatesEnabled(false);
            configurationPanel.setLastDaysEnabled(false);
            configurationPanel.setLastDaysFieldEnabled(false);
            configurationPanel.setSinceLastDownloadEnabled(false);
            configurationPanel.setAllActivitiesEnabled(false);
            configurationPanel.setAllActivitiesSelected(true);
        } else {
            // Index 1 is the selective download type; the options below are filled from the
            // individual flags of the configuration.
            configurationPanel.setDownloadTypeIndex(1);
            // Each of these three is first set to true and then to its configured value.
            controller.updateVdoDownloadGrouping(true);
            controller.setGroupingSelected(true);
            controller.setTechnicalDataSelected(true);
            controller.updateVdoDownloadGrouping(downloadConfig.isSvaSpecificDownloadConfigured());
            controller.setGroupingSelected(downloadConfig.isMassmemoryDownloadConfigured());
            controller.setTechnicalDataSelected(downloadConfig.isDownloadCard());
            // The activity and mass memory options are only written when a mass memory download is
            // configured; otherwise the panel keeps its previous values for them.
            if (downloadConfig.isMassmemoryDownloadConfigured()) {
                if (downloadConfig.isDownloadActivities()) {
                    controller.setSpeedDetailsSelected(true);
                    // The activity type codes map to the panel's range options: 0 all activities,
                    // 1 since last download, 2 last N days, 3 from/to range, and any unknown code
                    // is shown as since last download.
                    int activityType = downloadConfig.getActivityType();
                    switch (activityType) {
                        case 0:
                            controller.setAllSelected(true);
                            break;
                        case 2:
                            controller.setLastDaysSelected(true);
                            controller.setLastDays(Integer.toString(downloadConfig.getLastDays()));
                            break;
                        case 3:
                            controller.setFromToSelected(true);
                            // The configuration stores times in seconds while Date takes
                            // milliseconds, hence the factor 1000, e.g. a stored value of 60
                            // becomes a Date of 60000 ms; the from date is set with controller
                            // events suppressed while the to date is set with them active.
                            controller.suppressEvents();
                            controller.setFromDate(new Date(downloadConfig.getFrom() * 1000L));
                            controller.resumeEvents();
                            controller.setToDate(new Date(downloadConfig.getTo() * 1000L));
                            break;
                        case 1:
                        default:
                            controller.setLastDownloadSelected(true);
                            break;
                    }
                } else {
                    controller.setSpeedDetailsSelected(false);
                }
                controller.setEventFaultsSelected(downloadConfig.isDownloadDetailedSpeed());
                controller.setVehicleDataSelected(downloadConfig.isDownloadEventsAndFaults());
                controller.setOptionsEnabled(downloadConfig.isDownloadOverview());
                controller.setDetailedSpeedSelected(downloadConfig.isDownloadTechnicalData());
            }
            // The vehicle-specific options are only filled when that part of the download is
            // configured; the distance option covers both the speed and the revolution profile,
            // and remote download covers both additional input flags.
            if (downloadConfig.isSvaSpecificDownloadConfigured()) {
                controller.setVehicleSelected(true);
                controller.setTripsSelected(downloadConfig.isDownload168HrsSpeedRecording());
                controller.setDistanceSelected(downloadConfig.isDownloadSpeedProfile() || downloadConfig.isDownloadRevolutionProfile());
                controller.setRemoteDownloadSelected(downloadConfig.isDownloadAdditionalInput() 
                        || downloadConfig.isDownloadAdditionalInputAtVehicleStop());
                controller.setNotesSelected(downloadConfig.isDownloadTraceBuffer());
            }
        }
    }
    
    /**
     * Applies the given download configuration to the Configuration Panel.
     *
     * @param downloadConfig The download configuration that will be applied.
     * @param isDefaultConfig True: Default Configuration, False: Car specific.
     * @param defaultDownloadConfig The default configuration of the drive (not used).
     */
    private void applyDownloadConfig(DownloadConfig downloadConfig, boolean isDefaultConfig, DownloadConfig defaultDownloadConfig) {
        // The passed object itself is kept, not a copy, so storeConfigChanges later writes changes
        // back into the configuration held by the drive data.
        this.downloadConfig = downloadConfig;
        this.downloadConfig.setVdoTraceBufferLicensed(vdoTraceBufferLicensed);
        // Event selection is only enabled for a vehicle; for a drive's default configuration it
        // stays disabled.
        controller.setEventSelectionEnabled(!isDefaultConfig);
        // For a vehicle the checkbox shows whether it has its own configuration rather than the
        // default; for the drive's default configuration it is always checked.
        if (!isDefaultConfig) {
            boolean hasCarSpecificConfig =
                    !downloadConfig.isDefaultConfig();
            controller.setCheckboxSelected(
                    hasCarSpecificConfig);
        } else {
            controller.setCheckboxSelected(true);
        }
        updateConfigPanel(this.downloadConfig);
    }
    
    /**
     * Shows or hides the configuration of the configuration panel.
     *
     * @param enableConfigPanel true: Configuration Panel is enabled.
     */
    private void setConfigPanelEnabled(boolean enableConfigPanel) {
        configurationPanel.showConfiguration(enableConfigPanel);
    }
    
    /**
     * Saves the downloadData to a xml file on the passed download key.
     * @param downloadData The downloadData that will be saved to a download.xml or stored.xml file.
     * @param storeDownloadxml The parameter decides whether the download.xml or the stored.xml should be saved.
     * True: download.xml
     * False: stored.xml
     */
    private void storeDownloadData(DownloadDataIf downloadData, boolean storeDownloadxml) {
        // The file name defaults to the download file and is switched to the stored file below; it
        // replaces CODE_FILENAME in whichever message is shown.
        String msg = "";
        String title = "";
        int messageType = JOptionPane.INFORMATION_MESSAGE;
        String fileName = "download_2.xml";
        try {  
            if (storeDownloadxml) {
                storeDataIf.storeDownloadXml(downloadData);
            } else {
                fileName = "stored_2.xml";
                storeDataIf.storeStoredXml(downloadData, false);
            }
            msg = translation.getString("KEYTOOL_MSG_FILE_SAVED");
            title = translation.getString("KEYTOOL_TITLE_FILE_SAVED");
        } catch (IOException ex) {
            String localizedMessage = ex.getLocalizedMessage();
            msg = translation.getString("KEYTOOL_MSG_FILE_NOT_STORED");
            if (localizedMessage != null && localizedMessage.length() > 0) {
                msg += "\n" + translation.getString("KEYTOOL_MSG_REASON") + localizedMessage;
            } else if (ex.getMessage() != null && ex.getMessage().length() > 0) {
                msg += "\n" + translation.getString("KEYTOOL_MSG_REASON") + ex.getMessage();
            }
            title = translation.getString("KEYTOOL_TITLE_ERROR");
            messageType = JOptionPane.ERROR_MESSAGE;
        }
        msg = msg.replaceAll("CODE_FILENAME", fileName);
        // A dialog is shown for every outcome, success or failure, so each call to this method
        // produces one message for the user.
        JOptionPane.showMessageDialog(configurationPanel, msg, title, messageType);
    }

    /**
     * Stores the config.xml to the current DownloadKey. If the Config got changes a Dialog will ask the user, if configuration shall be stored.
     *
     * @param oldDownloadConfig The old DownloadConfig with is compared.
     * @param downloadData The downloadData which contains the current downloadConfig.
     * @param buttonPressed FALSE: Operation was triggered by selection changed event.
     * @param setConfigToDefault TRUE: The current configuration is also set as default configuration to the cars.
     * @return True if changes are stored, False: changes are not stored.
     */
    private boolean storeConfigChanges(DownloadConfig oldDownloadConfig, DownloadDataIf downloadData, boolean buttonPressed, boolean setConfigToDefault) {
        boolean stored = false;
        // Without a configuration loaded from an earlier selection there is nothing to compare, so
        // nothing is stored.
        if (oldDownloadConfig == null) {
            return stored;
        }
        // The hash of the untouched configuration is taken before the clone is edited, and is
        // compared with the clone's hash once all panel values are applied.
        int oldHash = oldDownloadConfig.hashCode();
        DownloadConfig dldConfig = (DownloadConfig)oldDownloadConfig.clone();
        dldConfig.setVdoTraceBufferLicensed(vdoTraceBufferLicensed);
        // When the car-specific checkbox is cleared, the clone takes the drive's default
        // configuration instead of the panel's values.
        if (configurationPanel.isCarSpecificSelected() == false) {
            dldConfig.setConfig(downloadData.getDefaultConfig());
        } else {
            if (configurationPanel.isCompleteTypeSelected()) {
                dldConfig.setCompleteDownload();
            } else {
                if (configurationPanel.isMassMemoryAndActivities()) {
                    dldConfig.setDownloadActivities(true);
                    if (configurationPanel.isAllActivitiesSelected()) {
                        dldConfig.setActivityType(0);
                    } else if (configurationPanel.isLastDaysSelected()) {
                        dldConfig.setActivityType(2);
                        try {
                            // Unparsable text falls back to 10 days, e.g. "abc" gives 10 while "7"
                            // gives 7.
                            dldConfig.setLastDays(Integer.parseInt(configurationPanel.getLastDaysText()));
                        } catch (Exception ex) {
                             dldConfig.setLastDays(10);
                        }
                    } else if (configurationPanel.isSinceLastDownloadSelected()) {
                        dldConfig.setActivityType(1);
                    } else if (configurationPanel.isTimeRangeSelected()) {
                        dldConfig.setActivityType(3);
                        // If the from and to date are not set, fall back to "since last download"
                        Date fromDate = configurationPanel.getFromDate();
                        Date toDate = configurationPanel.getToDate();
                        // If either date is missing the type is changed to 1 (since last download)
                        // instead of storing an incomplete range.
                        if (fromDate == null || toDate == null) {
                             dldConfig.setActivityType(1);
                        } else {                           
                            // Dates are stored in seconds, e.g. a Date of 90000 ms becomes 90.
                            dldConfig.setFromTo(configurationPanel.getFromDate().getTime() / 1000L, configurationPanel.getToDate().getTime() / 1000L);
                        }
                    } else {
                        dldConfig.setActivityType(1);
                    }
                } else {
                    dldConfig.setDownloadActivities(false);
                }
                dldConfig.setDownloadCard(configurationPanel.isDriverCardSelected());
                dldConfig.setDownloadDetailedSpeed(configurationPanel.isMassMemoryAndDetailedSpeed());
                dldConfig.setDownloadEventsAndFaults(configurationPanel.isMassMemoryAndEventFaults());
                dldConfig.setDownloadHighResolutionSpeed(configurationPanel.isVdoGroupingAndVdoOverview());
                dldConfig.setDownload168HrsSpeedRecording(configurationPanel.isVdoGroupingAndVdo168());
                dldConfig.setDownloadSpeedProfile(configurationPanel.isVdoGroupingAndVdoProfiles());
                // One panel option drives both the speed profile and the revolution profile, and
                // the status option below drives both additional input flags, matching how
                // updateConfigPanel combines them when loading.
                dldConfig.setDownloadRevolutionProfile(configurationPanel.isVdoGroupingAndVdoProfiles());
                dldConfig.setDownloadAdditionalInput(configurationPanel.isVdoGroupingAndVdoStatus());
                dldConfig.setDownloadAdditionalInputAtVehicleStop(configurationPanel.isVdoGroupingAndVdoStatus());
                // The trace buffer is only requested when the selected key is licensed for it,
                // whatever the panel shows.
                dldConfig.setDownloadTraceBuffer(vdoTraceBufferLicensed && configurationPanel.isVdoGroupingAndVdoTrace());
                dldConfig.setDownloadTechnicalData(configurationPanel.isMassMemoryAndTechnicalData());
                // Overview is requested if either the mass memory overview or the grouping
                // overview option is selected.
                dldConfig.setDownloadOverview(
                        configurationPanel.isMassMemoryAndOverview() || configurationPanel.isVdoGroupingAndVdoOverview());
            }
        }
        
        // a changed hash code means the configuration was changed
        if ((oldHash - dldConfig.hashCode()) != 0) {
            int result = JOptionPane.OK_OPTION;
            // A button press stores straight away; a selection change first asks the user, and
            // only a Yes answer (equal to OK_OPTION) stores.
            if (!buttonPressed) {
                result = JOptionPane.showConfirmDialog(configurationPanel,
                        translation.getString("KEYTOOL_COMMON_DATA_CHANGED_MSG"),
                        translation.getString("KEYTOOL_COMMON_DATA_CHANGED_TITLE"),
                        JOptionPane.YES_NO_OPTION);
            }
            if (result == JOptionPane.OK_OPTION) {
                // The edited clone is copied onto the original configuration object, which is the
                // one held by the drive data.
                dldConfig.copyTo(oldDownloadConfig);                
                // Only set when storing from the drive node, so the drive's default configuration
                // is passed on to its cars.
                if (setConfigToDefault) {                    
                    downloadData.setDefaultConfigToCars(this.downloadConfig);
                }
                downloadData.setDataChanged(true);
                this.storeDownloadData(downloadData, true);
                stored = true;
            } else {
                downloadData.setDataChanged(false);
            }
        } else if (buttonPressed) {
            // Only an explicit store request reports that there was nothing to save; selection
            // changes without edits pass silently.
            JideOptionPane.showMessageDialog(configurationPanel,
                    translation.getString("KEYCONFIG_NO_CHANGES_MSG"), 
                    translation.getString("KEYCONFIG_NO_CHANGES_TITLE"), 
                    JOptionPane.INFORMATION_MESSAGE);
        }
        return stored;
    }
    
    /**
     * Searches the tree node whose user object has the same name as the passed value.
     *
     * @param node The node which will be searched.
     * @param value The look for parameter.
     * @return The path from the root to the found node, null if nothing is found.
     */
    private TreeNode[] findNodePath(DefaultMutableTreeNode node, Object value) {
        TreeNode[] path = null;
        // Matches by the toString of the user object, searching depth first and returning the
        // first match in pre-order, so with duplicate labels the earlier node wins.
        if (node.getUserObject().toString().equals(value.toString()) == true) {
            // The path runs from the tree root down to the match, so it can be used directly as a
            // TreePath.
            path = treeModel.getPathToRoot(node);
        } else {
            for (int i = 0, n = treeModel.getChildCount(node); i < n; i++) {
                DefaultMutableTreeNode sub = (DefaultMutableTreeNode) treeModel.getChild(node, i);
                if ((path = findNodePath(sub, value)) != null) {
                    break;
                }
            }
        }
        return path;
    }
    
    /**
     * Search and expands the vehicle in the JTreeModel.
     *
     * @param treePath The TreePath whose drive node is searched.
     * @param vin The VIN to search for.
     * @param vrn The VRM to search for.
     */
    private void expandToVehicle(TreePath treePath, String vin, String vrn) {
        // A temporary Vehicle supplies the same label that vehicle nodes show, which findNodePath
        // then matches.
        Vehicle vehicle = new Vehicle(vin, vrn);
        this.searchAndExpand(treePath,  vehicle.toString());
    }
    
    /**
     * Enables or Disables the buttons depending on different parameters.
     */
    private void updateButtonStates() {
        
        TreePath treePath = tree.getSelectionPath();
        // Without a selection the buttons keep their current states.
        if (treePath == null) {
            return;
        }
        boolean enableOptionButton = true;
        boolean enableChangePWButton = true;
        boolean enableNewButton = true;
        boolean enableStoreConfig = true;

        // Deleting is only possible for vehicle nodes, which sit at depth 3; the root (1) and
        // drive nodes (2) cannot be deleted.
        boolean enableDeleteButton = treePath.getPathCount() > 2;

        
        DownloadDataIf downloaddata = getDownloadData(treePath);
        
        // Changing the password only makes sense for a key that already has protection enabled.
        enableChangePWButton = downloaddata != null && downloaddata.isKeyProtected();
        
        functionButtons[0].setEnabled(enableChangePWButton);
        functionButtons[1].setEnabled(true);
        // The language key button is enabled only for a TIS Compact Key II, though inspection keys
        // also make it visible.
        functionButtons[2].setEnabled(downloaddata != null && downloaddata.isTISCompactKey_II());
        functionButtons[3].setEnabled(enableOptionButton);
        functionButtons[4].setEnabled(enableNewButton);
        functionButtons[5].setEnabled(enableNewButton);
        functionButtons[6].setEnabled(enableDeleteButton);
        functionButtons[7].setEnabled(enableStoreConfig);
    }
    
    /**
     * Shows a Password dialog. The user can change password of the downloadkey.
     */
    public void changePassword() {
        try {
            boolean wrongPassword = true;
            DownloadDataIf downloadData = getDownloadData();
            String key;
            String newKey;
            int result;
        
            // The dialog repeats only while the entered passwords differ and the user answers Yes
            // to retrying; success, a key error, a cancelled dialog or a No answer end the loop.
            while (wrongPassword) {
                // The key is made to flash while the dialog is open and stops flashing after the
                // loop.
                downloadData.flashingDownloadKey(true);
                PasswordDialog passwordDialog = new PasswordDialog(this.translation, true, downloadData);
                passwordDialog.pack();
                passwordDialog.setLocationRelativeTo(configurationPanel);
                passwordDialog.setModal(true);
                passwordDialog.setVisible(true);
                // A dialog result of 0 means the user confirmed; any other value is treated as
                // cancel.
                if (passwordDialog.getDialogResult() == 0) {
                    if (passwordDialog.isPasswordIdentically() == true) {
                        key = passwordDialog.getPassword();
                        newKey = passwordDialog.getNewPassword();
                        try {
                            downloadData.changePassword(key, newKey);
                            JideOptionPane.showMessageDialog(
                                    configurationPanel, translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_OK"),
                                    translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_TITLE"),
                                    JOptionPane.INFORMATION_MESSAGE);
                            wrongPassword = false;
                        } catch (KeyException ex) {
                            JideOptionPane.showMessageDialog(
                                    configurationPanel, translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD") + "\nReason: "
                                    + ex.getMessage(),
                                    translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_TITLE_ERR"),
                                    JOptionPane.WARNING_MESSAGE);
                            // A failed change also ends the loop; the user is not asked to retry
                            // after a key error.
                            wrongPassword = false;
                        }
                    } else {
                        result = JideOptionPane.showConfirmDialog(
                                configurationPanel, 
                                translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_CONFIRM_WRONG"),
                                translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_CONFIRM_WRONG_TITLE"),
                                JideOptionPane.YES_NO_OPTION);
                        // A result of 1 is NO_OPTION, so the user declined another attempt.
                        if (result == 1) {
                            wrongPassword = false;
                        }
                    }
                } else {
                    wrongPassword = false;
                }
            }
            
            downloadData.flashingDownloadKey(false); 
        } catch (SystemException ex) {
        } catch (KeyException ex) {
        } catch (KeyToolException ex) {
        }
    }
    
    /**
     * Creates a new car and expands the treenode corresponding to the selected key
     */
    public void createNewVehicle() {
        JDialogCreateVehicle createVeh = new JDialogCreateVehicle(translation);
        createVeh.pack();
        createVeh.setLocationRelativeTo(configurationPanel);
        String vin = "";
        String vrn = "";
        boolean dataWrong = true;
        int result = 0;
        
        // The dialog is shown again after each Yes (0) answer to a warning; a No answer or a
        // cancelled dialog sets result to 1 and ends the loop with dataWrong still true.
        while (dataWrong && result == 0) {
            createVeh.setVisible(true);
            if (createVeh.getDialogResult() == 0) {
                vin = createVeh.getVIN();
                vrn = createVeh.getVRN();
                // A VIN shorter than 17 characters is rejected, e.g. 16 characters triggers the
                // warning while 17 passes.
                if (vin.length() < 17) {
                    result = JOptionPane.showConfirmDialog(configurationPanel, translation.getString("KEYCONFIG_WRONG_VIN_TO_LESS"),
                            translation.getString("KEYCONFIG_WRONG_VEHICLE_DATA"), JOptionPane.YES_NO_OPTION);
                } else if (vrn.length() < 1) {
                    result = JOptionPane.showConfirmDialog(configurationPanel, translation.getString("KEYCONFIG_WRONG_VRN_TO_LESS"),
                            translation.getString("KEYCONFIG_WRONG_VEHICLE_DATA"), JOptionPane.YES_NO_OPTION);
                } else {
                    dataWrong = false;
                }
            } else {
                result = 1;
            }
        }
        if (!dataWrong) {
            TreePath path = tree.getSelectionPath();
            // Any selection at depth 2 or more works, because the new node is always placed under
            // the drive node at path index 1.
            if (path != null && path.getPathCount() >= 2) {
                DownloadDataIf downloadData = getDownloadData(path);
                boolean selectVehicle = true;
                // For an existing vehicle the user only chooses whether to jump to it; a No answer
                // leaves the selection where it is.
                if (downloadData.isCarDownloadConfigExisting(vin, vrn, true)) {
                    int retVal = JOptionPane.showConfirmDialog(configurationPanel, translation.getString("KEYCONFIG_MSG_VEHICLE_ALREADY_EXITING"),
                            translation.getString("KEYCONFIG_MSG_VEHICLE_ALREADY_EXITING_TITLE"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.INFORMATION_MESSAGE);
                    if (retVal == JOptionPane.NO_OPTION) {
                        // user selected to leave vehicle like it is
                        selectVehicle = false;
                    }
                } else {
                    // create this config and select
                    downloadData.getCarDownloadConfig(vin, vrn, true);                    
                    // Component 1 of the path is the drive node, whether the drive or one of its
                    // vehicles is selected.
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getPathComponent(1);
                    Vehicle vehicle = new Vehicle(vin, vrn);
                    DefaultMutableTreeNode vehicleTreeNode = super.createTreeNode(
                            vehicle,
                            iconHandling.getVehicle(2, false),
                            false);
                    int index = getInsertionIndex(treeNode, vehicleTreeNode);
                    treeModel.insertNodeInto(vehicleTreeNode, treeNode, index);
                    // The new vehicle is written to download_2.xml on the key at once,
                    // independently of the later store of its configuration.
                    this.storeDownloadData(downloadData, true);
                }
                if (selectVehicle) {
                    this.expandToVehicle(path, vin, vrn);
                }
            }
        }
    }
    
    /**
     * deletes the selected car
     */
    public void deleteVehicle() {
        try {
            int result = JOptionPane.showConfirmDialog(configurationPanel, translation.getString("KEYCONFIG_MSG_DELETE_CONFIRM"),
                    translation.getString("KEYCONFIG_TITLE_DELETE_CONFIRM"), JOptionPane.YES_NO_OPTION);
            // YES_OPTION and OK_OPTION share the value 0, so this tests for a Yes answer.
            if (result == JOptionPane.OK_OPTION) {
                TreePath path = tree.getSelectionPath();
                if (path != null) {
                    DownloadDataIf downloadData = this.getDownloadData(path);
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)  treeNode.getParent();
                    // The selection is moved to row 1 before anything is removed, so the selection
                    // change is handled while the vehicle still exists.
                    tree.setSelectionRow(1);
                    // The last path component is cast to Vehicle, which relies on the delete
                    // button being enabled only for vehicle nodes.
                    Vehicle vehicle = (Vehicle)super.getUserObject(path, path.getPathCount() - 1);
                    downloadData.deleteVehicle(vehicle.getVin(), vehicle.getVrn());
                    // Both the download file and the stored file are written so the deletion
                    // reaches both.
                    this.storeDownloadData(downloadData, true);
                    this.storeDownloadData(downloadData, false);
                    treeModel.removeNodeFromParent(treeNode);
                    // Drops the deleted vehicle's entry from nodesByKey, so adding the same VIN
                    // and VRN again creates a fresh node.
                    removeDetachedNodes();
                    treeModel.nodeStructureChanged(parentNode);                    
                }
            }
        } catch (KeyToolException ex) {
            // The exception message is used as a translation key for the dialog text.
            JideOptionPane.showMessageDialog(configurationPanel, 
                    translation.getString(ex.getMessage()), 
                    translation.getString("KEYTOOL_COMMON_ERROR_TITLE"),
                    JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }      
    }
    
    /**
     * Resets the configurations of all drives.
     * If a drive or vehicle node is selected - then only the configurations of this drive are reset.
     */    
    public void resetAll() {
        int result =
                JOptionPane.showConfirmDialog(configurationPanel, translation.getString("KEYCONFIG_MSG_RESET_CONFIRM"), 
                        translation.getString("KEYCONFIG_TITLE_RESET_CONFIRM"),
                        JOptionPane.YES_NO_OPTION
                );
        DownloadDataIf downloadData = null;
        DownloadDataIf downloadDataToReset = null;

        if (result == JOptionPane.OK_OPTION) {
            ArrayList downloadDatas = new ArrayList();
            TreePath treePath = tree.getSelectionPath();
            int pathCount;
            if (treePath != null) {
                pathCount = treePath.getPathCount();
            } else {
                pathCount = 0;
            }
            
            // No selection or the root (count 0 or 1) resets every drive, a drive node (count 2)
            // resets that drive, and a vehicle (count 3) resets the drive above it at index
            // pathCount - 2.
            if (pathCount <= 1) {
                int childCount = rootNode.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    downloadData = (DownloadDataIf)this.getUserObject(rootNode, i);
                    downloadDatas.add(downloadData);
                }
            } else if (pathCount == 2) {
                downloadData = (DownloadDataIf)super.getUserObject(treePath, pathCount - 1);
                downloadDatas.add(downloadData);
            } else {
                downloadData = (DownloadDataIf)super.getUserObject(treePath, pathCount - 2);
                downloadDatas.add(downloadData);
            } 
            for (int i = 0; i < downloadDatas.size(); i++) {
                downloadDataToReset = (DownloadDataIf)downloadDatas.get(i);
                // The flag is true only when a vehicle was selected, so the drive data can tell a
                // vehicle-level request from a drive-level one.
                downloadDataToReset.resetAllConfigurations(pathCount > 2);
                this.storeDownloadData(downloadDataToReset, true);
            }
            // Events are suppressed while the panel is reset and the model reloaded, so the
            // selection changes this causes are not handled as edits to store.
            controller.suppressEvents();
            configurationPanel.resetToDefaults();
            treeModel.reload();
            controller.resumeEvents();
            // Reloading collapses the tree, so it is expanded again and a node reselected.
            expandTree(tree, rootNode);
            initialSelection();
        }
    }
    
    /**
     * Enables or disables the password protection of the selected key.
     */
    public void protectKey() {
        TreePath treePath = tree.getSelectionPath();
        DownloadDataIf downloadData = getDownloadData(treePath);
        // Nothing happens when no drive is resolved from the selection, e.g. with the root
        // selected.
        if (downloadData == null) {
            return;
        }
        boolean isProtected = downloadData.isKeyProtected();
        try {
            downloadData.flashingDownloadKey(true);   
            // A protected key is offered for unprotecting; an unprotected key opens the protection
            // dialog, and the change-password button follows the result in both cases.
            if (isProtected) {
                int result = JideOptionPane.showConfirmDialog(mainFrame, 
                        translation.getString("KEYCONFIGURATION_KEY_PROTECTION_ENABLED_MSG"),
                        translation.getString("KEYCONFIGURATION_KEY_PROTECTION_ENABLED_TITLE"),
                        JideOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                if (result == JideOptionPane.YES_OPTION) {
                    downloadData.disableProtection();
                    functionButtons[0].setEnabled(false);
                } 
            } else {
                HandleProtection handleProtection = new HandleProtection(null, this.translation, this.iconHandling, downloadData);
                handleProtection.pack();
                handleProtection.setLocationRelativeTo(null);
                handleProtection.setModal(true);
                handleProtection.setVisible(true);
                // A dialog result of 0 means protection was set, so changing the password becomes
                // available.
                if (handleProtection.getDialogResult() == 0) {
                    functionButtons[0].setEnabled(true);
                }
            }
            downloadData.flashingDownloadKey(false); 

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Starts a dialog, where the user can store the new language license key.
     */
    public void setLanguageKey() {

        TreePath treePath = tree.getSelectionPath();
        DownloadDataIf downloadData = getDownloadData(treePath);
        // The old key defaults to an empty string when the property is not set.
        String oldKey = downloadData.getProperty("common.license.pin", "");
        LanguageLicensingDialog languageLicensing =
                    new LanguageLicensingDialog(translation, oldKey, downloadData);
        languageLicensing.pack();
        languageLicensing.setLocationRelativeTo(mainFrame);
        languageLicensing.setModal(true);
        languageLicensing.setVisible(true);
        String newKey = languageLicensing.getKey();
        // The key is only written when the dialog returned a non-empty key that differs from the
        // old one; otherwise nothing is stored and no message appears.
        if (newKey.length() > 0 && !newKey.equals(oldKey)) {     
            downloadData.setProperty("common.license.pin", newKey);
            try {
                // The whole property set of the drive, including the new key, is written with the
                // drive name and serial number.
                storeDataIf.storeKeyToolConfig(downloadData.getApplicationDriveName(), 
                        downloadData.getSerialNumber(), 
                        downloadData.getProperties());
                JideOptionPane.showMessageDialog(
                        mainFrame, 
                        translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_SUCCESS_MSG"),
                        translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_SUCCESS_TITLE"), 
                        JideOptionPane.INFORMATION_MESSAGE);
            } catch (IOException e) {
                JideOptionPane.showMessageDialog(
                        mainFrame, 
                        translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_ERROR_MSG"),
                        translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_ERROR_TITLE"), 
                        JideOptionPane.INFORMATION_MESSAGE);
                e.printStackTrace();
            }            
        }
    }
    
    
    @Override
    public JButton[] getAdditionalFunctionButtons() {
        // Texts are set again on each call so the buttons follow the current language; the index
        // order matches the constructor.
        functionButtons[0].setText(
                translation.getString("KEYTOOL_COMMON_CHANGE_PW"));
        functionButtons[1].setText(
                translation.getString("KEYTOOL_OPTION_PROTECT_KEY"));
        functionButtons[2].setText(
                translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY"));
        functionButtons[3].setText(
                translation.getString("KEYTOOL_COMMON_CONFIGURATION"));
        functionButtons[4].setText(
                translation.getString("KEYCONFIG_RESET_ALL_TO_DEFAULT"));
        functionButtons[5].setText(
                translation.getString("KEYCONFIG_CREATE_NEW_CAR"));
        functionButtons[6].setText(
                translation.getString("KEYCONFIG_DELETE_CAR"));
        functionButtons[7].setText(
                translation.getString("KEYCONFIG_STORE_CONFIG"));

        return functionButtons;
    }
    
    public void reselectTreeNode(TreePath treePath) {
        // A null path is ignored so callers can pass the result of getSelectionPath directly.
        if (treePath == null) {
            return;
        }
        selectPath(treePath);
    }
    
    public JTree getTree() {
        return tree;
    }
    
    /**
     * Present for KeyToolEventListener; events are not handled by this module.
     */
    public void keyToolEventOccured(KeyToolEvent event) {
    }
    
    public void refreshGuiByConfigChange() {
        updateButtonStates();
    }
    
    public void searchAndExpand(TreePath treeNode, String value) {
        // The search starts at path component 1, so only the drive of the given path is searched,
        // and the path must have at least two components.
        TreeNode[] path = findNodePath((DefaultMutableTreeNode) treeNode.getPathComponent(1), value);
        if (path != null) {
            TreePath tempTreePath = new TreePath(path);
            // scrollPathToVisible expands the ancestors of the node so it can be shown, and
            // setting the selection then notifies the controller.
            tree.scrollPathToVisible(tempTreePath);
            tree.setSelectionPath(tempTreePath);
        }       
    }

    /**
     * Sets the name of the selected drive in the navigation panel.
     *
     * @param value The value for the banner.
     */
    public void setBanner(String value) { 
        // The banner text is made from the module's name key and the given value, such as "Default
        // configuration" or "VRN / VIN".
        super.setBanner("KEYCONFIGURATION_MODULENAME", value);
    }
    
    /**
     * Saving configuration.
     *
     * @param buttonPressed False: triggered by changed selection event.
     */
    public void store(boolean buttonPressed) {
        // Acts on the current selection, so calling it after the selection has moved stores
        // against the new node.
        storeSelectedConfig(tree.getSelectionPath(), buttonPressed);
    }
    
    /**
     * @see de.garnetec.keytool.modules.AbstractModule#setLocale(java.util.Locale)
     */
    @Override
    public void setLocale(Locale locale) {
        // A new root with the translated label replaces the old one, which drops all drive nodes
        // from the tree; nodesByKey is cleared because its entries refer to nodes below the old
        // root.
        super.setLocale(locale);
        rootNode = super.createTreeNode(
                translation.getString("KEYCONFIGURATION_ROOT_NODE_NAME"),
                iconHandling.getVehicle(2, false),
                true);
        treeModel.setRoot(rootNode);
        nodesByKey.clear();
    }

    /**
     * Returns the drive node. If the node is not already in tree, then the drive node will be created and added to tree.
     *
     * @param downloadData The downloadData.
     * @return The DefaultMutable drive node.
     */
    private DefaultMutableTreeNode getOrCreateDriveNode(DownloadDataIf downloadData) {
        // Uses the same drive key as the put below, so a drive that reports twice is given one
        // node only.
        DefaultMutableTreeNode driveNode = (DefaultMutableTreeNode) nodesByKey.get(
                downloadData.getApplicationDriveName() + downloadData.getSerialNumber());
        if (driveNode == null) {
            driveNode = createTreeNode(downloadData, getKeyIcon(downloadData), true);
            nodesByKey.put(downloadData.getApplicationDriveName() + downloadData.getSerialNumber(), driveNode);
            // The drive is placed at the position getInsertionIndex returns, and insertNodeInto
            // notifies the tree of the change.
            int index = getInsertionIndex(rootNode, driveNode);
            treeModel.insertNodeInto(driveNode, rootNode, index);
        }
        return driveNode;
    }
    
    /**
     * Adds vehicle node to the drive node.
     *
     * @param vin The VIN of vehicle.
     * @param vrn The VRM of vehicle.
     * @param downloadData The downloadData which contains downloadconfiguration.
     * @param driveNode The parent driveNode where the vehicle can be added.
     */
    private void addVehicleNode(String vin, String vrn, DownloadDataIf downloadData, DefaultMutableTreeNode driveNode) {
        int index = 0;
        // Vehicles for which hasCardDownload returns true get no node here.
        if (downloadData.hasCardDownload(vin, vrn) == false) {
            // The key includes the drive name, so the same vehicle on two drives gets a node under
            // each drive.
            Object vehicleNode = nodesByKey.get(vin + vrn + downloadData.getApplicationDriveName());
            if (vehicleNode == null) {
                Vehicle vehicle = new Vehicle(vin, vrn);
                DefaultMutableTreeNode treeNode = createTreeNode(vehicle, iconHandling.getVehicle(2, false), false);
                index = getInsertionIndex(driveNode, treeNode);
                treeModel.insertNodeInto(treeNode, driveNode, index);
                nodesByKey.put(vin + vrn + downloadData.getApplicationDriveName(), treeNode);
            }
        }
    }
    
    
    /**
     * Reads the downloadConfig from the passed TreePath.
     *
     * @param treePath Path to configuration in tree.
     */
    protected void updateSelectedConfig(TreePath treePath) {
        int pathCount = treePath.getPathCount();
        DownloadDataIf downloaddata = null;
        if (pathCount >= 2) {
            downloaddata = getDownloadData(treePath);    
        }
        if (downloaddata != null) {
            try {
                // Reset first so that a failing license check leaves the option unlicensed rather
                // than keeping the previous key's value.
                vdoTraceBufferLicensed = false;
                vdoTraceBufferLicensed = downloaddata.hasLicense(1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            configurationPanel.setLicensed(vdoTraceBufferLicensed);
        }
        // Depth 2 edits the drive's default configuration; deeper paths edit one vehicle, and the
        // root applies no configuration at all.
        if (pathCount == 2) {
            // default configuration selected
            applyDownloadConfig(downloaddata.getDefaultConfig(), true, downloaddata.getDefaultConfig());
            setBanner(translation.getString("KEYCONFIG_DEFAULT_CONFIG"));
        } else if (pathCount > 2) {
            // this is a car node selection
            configurationPanel.showConfiguration(true);
            // The vehicle's VIN and VRN select its car configuration from the drive data.
            Vehicle vehicle = (Vehicle) super.getUserObject(treePath, pathCount - 1);
            CarDownloadConfig carDownloadConfig =
                downloaddata.getCarDownloadConfig(vehicle.getVin(), vehicle.getVrn(), true);
            // get the default config for comparison
            DownloadConfig defaultConfig = downloaddata.getDefaultConfig();
            applyDownloadConfig(carDownloadConfig, false, defaultConfig);
            setBanner(vehicle.getVrn() + " / " + vehicle.getVin());
        }
        // Runs for every selection, including the root, so the buttons always match the new node.
        updateButtonStates();
    }
    
    /**
     * Stores the configuration of the passed tree path into the download xml.
     *
     * @param treePath Path to configuration in tree.
     * @param buttonPressed TRUE the method is called by click on navigation button, False configuration is saved on other event.
     */
    protected void storeSelectedConfig(TreePath treePath, boolean buttonPressed) {
        // With no selection there is no configuration to store.
        if (treePath == null) {
            return;
        }
        boolean dataCorrect = false;
        int pathCount = treePath.getPathCount();
        if (pathCount >= 2) {
            // Only the chosen range option is validated; an invalid value stops the store and the
            // edits stay unsaved.
            if (configurationPanel.isLastDaysSelected()) {
                dataCorrect = configurationPanel.validateLastDays();
            } else if (configurationPanel.isTimeRangeSelected()) {
                dataCorrect =
                        configurationPanel.validateFromToRange(true);
            } else {
                dataCorrect = true;
            }
            if (dataCorrect) {
                DownloadDataIf downloaddata = getDownloadData(treePath);
                // The fourth argument is true only for a drive node, so only default configuration
                // edits are passed on to the cars.
                storeConfigChanges(this.downloadConfig, downloaddata, buttonPressed, pathCount == 2);
            }
        }
    }
}
