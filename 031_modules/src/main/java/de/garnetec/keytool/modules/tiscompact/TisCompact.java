/*
 * Builds a navigation module that shows downloaded tachograph data in a JTree and renders the
 * selected node's details in a content panel beside it. The tree runs root, drive, equipment-type
 * group, vehicle or card, download file, then the file's contents. File nodes carry a
 * TreeNodeRetrieverInterface, created in createTreeNode, that fills the subtree on expansion and
 * supplies the data provider behind each panel. TisCompactCtrl receives this module at
 * construction and is registered as the tree's listener and as the action target of the function
 * buttons. Events go out to other modules through fireEvent and come back through willHandleEvent
 * and keyToolEventOccured, which navigate to a file, date or card owner. Shared state includes
 * currentDownloadData, currentDataProvider, the displayed panel, and the flags
 * showDataPanelEnabled and cardGroupingUpdateDepth, which suppress panel building and checkbox
 * feedback during programmatic selection.
 */
package de.garnetec.keytool.modules.tiscompact;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.ixsavio.tools.gui.SwingWorker;
import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.ixsavio.tools.jasper.JasperTools;
import de.garnetec.devices.chipcard.annex1b.common.CardFactory;
import de.garnetec.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.digitaltachograph.download.FileDownload;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.exception.NodeNotFoundException;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.contentgrouping.JPanelContentGrouping;
import de.garnetec.keytool.gui.eventhandler.KeyToolEvent;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventListener;
import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.helper.Equipment;
import de.garnetec.keytool.gui.helper.FileOperation;
import de.garnetec.keytool.gui.helper.NodeWrapper;
import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.printing.KeyToolsPrinting;
import de.garnetec.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.garnetec.keytool.gui.signaturechecking.JPanelMassmemorySignatureChecking;
import de.garnetec.keytool.gui.translation.Annex1bValueTranslation;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.DataChangedInformerIf;
import de.garnetec.keytool.managedownloadkey.StoreDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;
import de.garnetec.keytool.modules.AbstractDefaultNavigationModule;
import de.garnetec.keytool.modules.ModulManagementIf;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;
import de.garnetec.keytool.modules.renderer.EquipmentTypeDataWrapper;
import de.garnetec.keytool.modules.renderer.UserObject;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.components.TISCompactTreeCellRenderer;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.administration.JPanelConfig;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelNoDataToDisplay;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.FireEventInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.TreeNodeRetrieverInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.ControlCard;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.imexport.Export;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.Massmemory;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.SVASpecific;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper.ActivityChangeInfoWrapper;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper.ProcessActivityTableValues;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes.GroupDataWrapper;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes.KeyExplorerTreeNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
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
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Listens on three channels. DataChangedInformerIf delivers added and removed drives and files,
 * and KeyToolEventListener delivers events from the dispatcher. The class is also passed as this
 * to every retriever it creates. The tree, its model, the root and the drive and grouping node
 * caches are inherited from AbstractDefaultNavigationModule; this class adds per-type retrievers,
 * the panels and the function buttons.
 */
public class TisCompact
    extends AbstractDefaultNavigationModule
    implements ModulManagementIf, DataChangedInformerIf, KeyToolEventListener, FireEventInterface {

    /**
     * Slot indices into functionButtons, in toolbar order. The constructor fills every slot from 0
     * to 11, and enableButtons switches them by these indices. getAdditionalFunctionButtons casts
     * the slots to JButton or JCheckBox, so changing the kind of component in a slot means
     * changing those casts too.
     */
    public static final int PRINT_BUTTON_INDEX = 0;

    public static final int EXPORT_BUTTON_INDEX = 1;

    public static final int SIGNATURE_CHECK_BUTTON_INDEX = 2;

    public static final int SPACER_BUTTON_INDEX = 3;

    public static final int ARCHIVE_BUTTON_INDEX = 4;

    public static final int COPY_BUTTON_INDEX = 5;

    public static final int MOVE_BUTTON_INDEX = 6;

    public static final int DELETE_BUTTON_INDEX = 7;

    public static final int SPACER_BUTTON_INDEX_2 = 8;

    public static final int CARD_NUMBERING_BUTTON_INDEX = 9;

    public static final int JUMP_DETAILED_SPEED_BUTTON_INDEX = 10;

    public static final int SPACER_BUTTON_INDEX_3 = 11;

    /**
     * Length of functionButtons rather than a slot. The constructor's disable loop counts to a
     * literal 12, so adding a slot means raising both.
     */
    public static final int BUTTON_COUNT_INDEX = 12;

    /**
     * Command strings handed to createHyperlinkButton together with the controller, which receives
     * them as the action commands of the export and print buttons.
     */
    public static final String EXPORT_COMMAND = "EXPORT";

    public static final String PRINT_COMMAND = "PRINT";


    public static final String OPEN_ADVERTISEMENT_COMMAND = "OPEN_ADVERTISMENT";

    private static final String CLASS_NAME = TisCompact.class.getName();

    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    private static final String MODULE_VERSION = "1.26.3";

    /**
     * Command string of the jump-to-detailed-speed button. It is protected, so code in this
     * package such as the controller can read it.
     */
    protected static final String JUMP_DETAILED_SPEED_COMMAND = "JUMP_DETAILED_SPEED_BUTTON";

    protected static final String SWITCH_CARD_NUMBER_GROUPING_COMMAND = "SWITCH_CARDNUMBER_GROUPING";

    /**
     * Files already checked automatically, keyed by the full path from getStatusText(false), with
     * the retriever as value. syncSignatureChecking consults it, so the signature dialog opens at
     * most once per file path, even when a node is collapsed and expanded again. deselectModule
     * does not clear it.
     */
    private Hashtable checkedSignatureNodes = new Hashtable();

    /**
     * True only while treePathExpanded runs populateTreeModel; exposed through getExpanding.
     */
    private boolean expanding;

    /**
     * Gate for treeItemSelected: while false, selecting a data node does not call showDataPanel.
     * The event handlers turn it off during chains of intermediate selections and switch it back
     * on before the final selection and again in their finally blocks.
     */
    private boolean showDataPanelEnabled = true;

    /**
     * Counts nested programmatic updates of cardNumberCheckBox. While it is above zero,
     * switchCardGrouping returns at once. Syncing the checkbox to the stored setting therefore
     * neither stores the setting again nor rebuilds the drive.
     */
    private int cardGroupingUpdateDepth = 0;

    /**
     * Panel of the last selected data node. showDataPanel replaces it and deselectModule resets
     * it; print hands it to KeyToolsPrinting.
     */
    JPanel currentPanel = new JPanel();

    /**
     * The panel currently inside contentContainer. setNewPanel removes it before adding the next
     * one, so the container holds one panel at a time. The initial instance is never added, and
     * removing a component that is not a child does nothing in a Swing container.
     */
    JPanel displayedPanel = new JPanel();

    JComponent[] functionButtons;

    ConfigDataProvider configDataProvider = new ConfigDataProvider();

    JPanel navigationPanel = new JPanel();

    /**
     * Data provider of the last data node whose file existed; print and export read titles, rows
     * and file names from it. showDataPanel leaves it unchanged when the selected file is missing
     * from disk.
     */
    AbstractDataProvider currentDataProvider;

    /**
     * Drive of the last expanded path, set by setDownloadData. switchCardGrouping writes the
     * grouping option into its properties, and ControlCard retrievers receive it when created.
     */
    DownloadDataIf currentDownloadData = null;

    /**
     * Set to true at the end of each newDriveAvailable call that passes the locked and duplicate
     * checks, even after an exception.
     */
    boolean initialized = false;

    GlobalData globalData = GlobalData.getInstance();

    /**
     * License and connection flags, refreshed whenever drives are added or removed.
     * svaLicenseAvailable is passed to SVASpecific. advancedLicenseAvailable and
     * tisCompactConnected decide whether SVA entries are labelled with VIN and VRN or with the VRN
     * alone.
     */
    boolean svaLicenseAvailable = false;

    boolean advancedLicenseAvailable = false;

    IconHandling iconHandling = IconHandling.getInstance();

    boolean tisCompactConnected = false;

    /**
     * Lower area of navigationPanel, holding exactly the panel in displayedPanel.
     */
    JPanel contentContainer;

    JScrollPane treeScrollPane;

    /**
     * Set to single selection in initTree, so getSelectionPath and getSelectionPaths describe at
     * most one node.
     */
    DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();

    StatusLoggerIf statusLogger;

    /**
     * Final so that the anonymous item listener in the constructor can read it. It is also stored
     * in the card-numbering slot of functionButtons.
     */
    final JCheckBox cardNumberCheckBox = new JCheckBox();

    TisCompactCtrl controller;

    TranslationInterface globalTranslation;

    /**
     * Works in a fixed order. initLayout first fills navigationPanel with banner and content
     * container. The controller is then created so initTree can register it with the tree, and the
     * buttons come last with the controller as their action target.
     */
    public TisCompact( Translation translation, StatusLoggerIf statusLogger, Module module, JFrame mainFrame,
                       KeyToolEventDispatcherInterface keyToolEventDispatcher, LicenseIf licenseHandler) {
        super( translation, module, mainFrame, keyToolEventDispatcher, licenseHandler);
        LOGGER.entering( CLASS_NAME, "TisCompact");
        this.statusLogger = statusLogger;
        globalTranslation = GlobalTranslation.getInstance();
        initLayout();
        // Created before initTree, which registers it as the tree's selection, will-expand and
        // expansion listener.
        controller = new TisCompactCtrl( this);
        fileOperation = new FileOperation( navigationPanel, translation);

        initTree();
        // Every slot from 0 to 11 is filled below, three of them with blank labels as spacers. The
        // disable loop and enableButtons call setEnabled on each slot, so none may stay null.
        functionButtons = new JComponent[BUTTON_COUNT_INDEX];
        functionButtons[PRINT_BUTTON_INDEX] =
            createHyperlinkButton( translation.getString( "TISCOMPACT_II_PRINT"), iconHandling
                .getFunctionPrint( 2, false), controller, PRINT_COMMAND);
        functionButtons[EXPORT_BUTTON_INDEX] =
            createHyperlinkButton( translation.getString( "TISCOMPACT_II_EXPORT"), iconHandling
                .getFunctionExport( 2, false), controller, EXPORT_COMMAND);
        functionButtons[SIGNATURE_CHECK_BUTTON_INDEX] =
            createHyperlinkButton( translation.getString( "TISCOMPACT_II_SIGNATURE_CHECK"), iconHandling
                .getSignatureUnknown( 2, false), controller, "SIGNATURE_CHECKING");
        functionButtons[SPACER_BUTTON_INDEX] = new JLabel( " ");
        functionButtons[ARCHIVE_BUTTON_INDEX] =
            createHyperlinkButton( translation.getString( "CALENDAROVERVIEW_ARCHIVE"), iconHandling
                .getCalendarArchive( 2, false), controller, "ARCHIVE");
        functionButtons[COPY_BUTTON_INDEX] =
            createHyperlinkButton( translation.getString( "CALENDAROVERVIEW_COPY"), iconHandling
                .getCalendarCopy( 2, false), controller, "COPY");
        functionButtons[MOVE_BUTTON_INDEX] =
            createHyperlinkButton( translation.getString( "CALENDAROVERVIEW_MOVE"), iconHandling
                .getCalendarMove( 2, false), controller, "MOVE");
        functionButtons[DELETE_BUTTON_INDEX] =
            createHyperlinkButton( translation.getString( "CALENDAROVERVIEW_DELETE"), iconHandling
                .getCalendarDelete( 2, false), controller, "DELETE");
        functionButtons[SPACER_BUTTON_INDEX_2] = new JLabel( " ");
        functionButtons[SPACER_BUTTON_INDEX_3] = new JLabel( " ");

        cardNumberCheckBox.setText( translation.getString( "TISCOMPACT_II_OPTION_CARD_NUMBERING"));
        cardNumberCheckBox.setOpaque( false);

        // Fires for user clicks and for setSelected calls alike. setCardGroupingState raises
        // cardGroupingUpdateDepth around its own call so that switchCardGrouping ignores it.
        cardNumberCheckBox.addItemListener( new ItemListener() {

            public void itemStateChanged( ItemEvent e) {
                switchCardGrouping( cardNumberCheckBox.isSelected());
            }
        });
        functionButtons[CARD_NUMBERING_BUTTON_INDEX] = cardNumberCheckBox;

        functionButtons[JUMP_DETAILED_SPEED_BUTTON_INDEX] =
            createHyperlinkButton( translation.getString( "TISCOMPACT_II_JUMP_DETAILED_SPEED_BUTTON"), iconHandling
                .getDetailedSpeed( 2, false), controller, JUMP_DETAILED_SPEED_COMMAND);
        // Every control starts disabled; treeItemSelected enables them through enableButtons once
        // a node is chosen.
        for ( int i = 0; i < 12; i++) {
            functionButtons[i].setEnabled( false);
        }
        LOGGER.exiting( CLASS_NAME, "TisCompact");

    }

    /**
     * Rebuilds the children of the path's last node through the superclass's buildChildnodes,
     * inside a busy bracket. When appendChild is set and the node has exactly one child, the path
     * is first recomputed from the model with getPathToRoot. The nodes end up in the model, and
     * the method returns null.
     */
    public synchronized DefaultMutableTreeNode buildAppendChildnodes( TreePath treePath, boolean appendChild,
                                                                      boolean displayDeletedFiles) {
        LOGGER.entering( CLASS_NAME, "buildAppendChildnodes");
        controller.beginBusy();
        TreePath myPath = treePath;
        TreeNode node = (TreeNode) treePath.getLastPathComponent();
        if ( appendChild && node.getChildCount() == 1) {
            myPath = new TreePath( defaultTreeModel.getPathToRoot( node));
        }
        super.buildChildnodes( myPath, false, true);
        controller.endBusy();
        LOGGER.exiting( CLASS_NAME, "buildAppendChildnodes");
        return null;
    }

    /**
     * Performs the SignatureCheck for the selectedTreePath
     * 
     */
    public void checkSignature() {
        LOGGER.entering( CLASS_NAME, "checkSignature");
        // Works on the current single selection of the tree.
        checkSignature( tree.getSelectionPath());
        LOGGER.exiting( CLASS_NAME, "checkSignature");
    }

    /**
     * Performs the signature check for the given tree path and shows the result in a dialog
     * 
     * @param treePath
     *            REQUESTING PARAMETER
     */
    public void checkSignature( TreePath treePath) {
        LOGGER.entering( CLASS_NAME, "checkSignature");
        // The retriever is looked up by the file path of the path's file node. Any node below a
        // file, the file node itself or a grouping node resolves to the retriever registered for
        // that file.
        TreeNodeRetrieverInterface treeNodeRetriever = getTreeNodeRetriever( treePath);
        String nodeName;
        if ( treeNodeRetriever != null) {
            nodeName = treeNodeRetriever.getNodeDescription( true);
        } else {
            nodeName = "";
        }

        // The signature checker supplies the content panel shown in the dialog. Through the print
        // action it also supplies the headlines, banner values and table rows that get printed.
        AbstractSignatureCheckDataProvider dataProvider = treeNodeRetriever.getSignatureChecker();
        final JPanel contentPanel = dataProvider.getDataPanel();

        final String iconUrl = treeNodeRetriever.getNewLabel();
        final String title = translation.getString( "TISCOMPACT_II_SIGNATURE_CHECK_TITLE");
        final String message = translation.getString( "TISCOMPACT_II_SIGNATURE_CHECK_MSG");
        TisCompact tisCompact = this;

        // JIDE's StandardDialog builds itself from the three factory methods overridden here. They
        // supply a banner with title, message and the retriever's icon, a button panel with OK and
        // Print, and the checker's panel as content.
        StandardDialog standardDialog = new StandardDialog() {

            @Override
            public JComponent createBannerPanel() {
                BannerPanel bannerPanel =
                    new BannerPanel( title, message, JideIconsFactory.getImageIcon( iconUrl));
                bannerPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10));
                return bannerPanel;
            }

            @Override
            public ButtonPanel createButtonPanel() {
                ButtonPanel buttonPanel = new ButtonPanel();
                JButton buttonOK = new JButton( UIDefaultsLookup.getString( "OptionPane.okButtonText"));
                buttonOK.setAction( new AbstractAction( "OK") {

                    private static final long serialVersionUID = 1L;

                    /**
                     * The action performed.
                     * 
                     * @param e
                     *            the event.
                     */
                    public void actionPerformed( ActionEvent e) {
                        // OK closes the dialog with result 0. It is also set below as the root
                        // pane's default button and as the default action.
                        setDialogResult( 0);
                        setVisible( false);
                    }
                });

                JButton buttonPrint = new JButton( translation.getString( "TISCOMPACT_II_PRINT"));
                buttonPrint.setAction( new AbstractAction( translation
                    .getString( "TISCOMPACT_II_PRINT")) {

                    private static final long serialVersionUID = 2L;

                    /**
                     * The action performed.
                     * 
                     * @param e
                     *            the event.
                     */
                    public void actionPerformed( ActionEvent e) {

                        // Printing reuses KeyToolsPrinting with the checker's table values. Only
                        // the mass-memory checking panel contributes a text pane; for other
                        // checkers null is passed.
                        String logoFile = configDataProvider.getLogoPath();
                        String[] mainHeadLines = dataProvider.getMainHeadlines();
                        String[] subHeadlines = dataProvider.getSubHeadlines();
                        String[][] values = dataProvider.getBannerValues();
                        JTextPane textPane = null;
                        if ( contentPanel instanceof JPanelMassmemorySignatureChecking) {
                            textPane = ( (JPanelMassmemorySignatureChecking) contentPanel).getTextPane();

                        }

                        KeyToolsPrinting tachoPrinting =
                            new KeyToolsPrinting( dataProvider.createTableValues( true, false), contentPanel,
                                                  mainHeadLines, nodeName, logoFile, dataProvider
                                                      .getMainHeadline(), textPane);

                        // The banner page is optional per configuration and takes the first main
                        // headline. getMainHeadlines must therefore return at least one entry when
                        // banners are on.
                        if ( configDataProvider.hasToPrintBannerPage()) {
                            tachoPrinting.createBanner( mainHeadLines[0], subHeadlines, true, 2, 2, values);
                        }

                        // Printing runs on a SwingWorker thread so that the dialog and the event
                        // thread are not blocked; finished has nothing to do afterwards.
                        SwingWorker aWorker = new SwingWorker() {

                            public Object construct() {
                                tachoPrinting.print();
                                return null;
                            }

                            public void finished() {
                            }
                        };
                        aWorker.start();
                    }
                });

                // The string constraints place OK as the affirmative and Print as the alternative
                // button in the layout of JIDE's ButtonPanel.
                buttonPanel.addButton( buttonOK, "AFFIRMATIVE");
                buttonPanel.addButton( buttonPrint, "ALTERNATIVE");

                buttonPanel.setSizeConstraint( 1);
                buttonPanel.setBorder( BorderFactory.createLineBorder( Color.green, 2));
                buttonPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10));

                // Pressing Enter triggers OK and closes the dialog.
                getRootPane().setDefaultButton( buttonOK);
                setDefaultAction( buttonOK.getAction());
                return buttonPanel;
            }

            @Override
            public JComponent createContentPanel() {
                // The checker panel is forced to 550 by 430 pixels before pack computes the dialog
                // size.
                contentPanel.setPreferredSize( new Dimension( 550, 430));
                return contentPanel;
            }
        };
        // pack builds and sizes the dialog, which is then centred over the content panel and
        // shown.
        standardDialog.pack();
        standardDialog.setLocationRelativeTo( contentPanel);
        standardDialog.setVisible( true);
        LOGGER.exiting( CLASS_NAME, "checkSignature");
    }

    /**
     * Handles the commands of the content grouping buttons
     * 
     * @param cmd
     *            REQUESTING PARAMETER
     */
    public void contentButtonPressed( String cmd) {
        LOGGER.entering( CLASS_NAME, "contentButtonPressed");
        // Two kinds of tab-separated commands arrive here. A command containing DELETE_ deletes
        // downloads: the first two tokens are skipped, the third holds the VIN/VRN text and the
        // fourth the equipment type as an integer. Any other command is a chain of node names from
        // a child of the root down to the target node.
        if ( cmd.indexOf( "DELETE_") != -1) {
            StringTokenizer strTokenizer = new StringTokenizer( cmd, "\t");

            strTokenizer.nextElement(); // commandStr

            strTokenizer.nextElement(); // Device name

            String vinVrn = ( (String) strTokenizer.nextElement()).trim(); // vin/vrn

            String strEqType = ( (String) strTokenizer.nextElement()).trim(); // equipmentType

            String vin = "";
            String vrn = "";
            // The drive comes from the current tree selection, not from the command text.
            DownloadDataIf downloadData = getDownloadData( tree.getSelectionPath());
            int equipmentType = Integer.parseInt( strEqType);

            // Equipment types 6 and 10 carry the text as VRN/VIN and are split at the last slash.
            // All others carry it as VIN, VRN and are split at the last comma; for example "V123,
            // R45" gives vin "V123" and vrn "R45". If the expected separator is missing,
            // lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
            if ( equipmentType == 6 || equipmentType == 10) {
                vrn = vinVrn.substring( 0, vinVrn.lastIndexOf( "/")).trim();
                vin = vinVrn.substring( vinVrn.lastIndexOf( '/') + 1).trim();
            } else {
                vin = vinVrn.substring( 0, vinVrn.lastIndexOf( ",")).trim();
                vrn = vinVrn.substring( vinVrn.lastIndexOf( ',') + 1).trim();
            }
            deleteEquipmentDownload( downloadData, vin, vrn, equipmentType);
        } else {
            // Walks the command one tab-separated name at a time, descending from the root with
            // getNodeByName. For "A\tB\tC" the loop resolves A under the root and B under A, then
            // stops with lastPos pointing at C. A command without tabs skips the loop and looks up
            // its whole text under the root.
            int indexOfTab = cmd.indexOf( '\t');
            int lastPos = 0;
            String pathPart = "";
            TreeNode node = root;

            while ( indexOfTab != -1 && node != null) {
                pathPart = cmd.substring( lastPos, indexOfTab);
                node = getNodeByName( pathPart, node);
                lastPos = indexOfTab + 1;
                indexOfTab = cmd.indexOf( '\t', lastPos);
            }

            // The last name is searched only after buildChildnodes has populated its parent,
            // because the nodes under that parent may not exist yet. A command ending in a tab
            // leaves lastPos at the end of the string and selects the parent instead.
            if ( lastPos < cmd.length()) {
                TreePath treePath = new TreePath( defaultTreeModel.getPathToRoot( node));
                buildChildnodes( treePath, false, true);
                node = getNodeByName( cmd.substring( lastPos), node);
            }

            // Selecting the resolved node fires the tree's selection listeners, among them the
            // controller. If the final lookup returns null, the selection stays as it was.
            if ( node != null) {
                TreePath treePath = new TreePath( defaultTreeModel.getPathToRoot( node));
                tree.setSelectionPath( treePath);
                tree.scrollPathToVisible( treePath);
            }
        }
        LOGGER.exiting( CLASS_NAME, "contentButtonPressed");
    }

    /**
     * Deselects current module and clears selection/possible selections
     * 
     */
    @Override
    public void deselectModule() {
        LOGGER.entering( CLASS_NAME, "deselectModule");
        controller.beginBusy();
        super.deselectModule();
        statusLogger.showFilename( "");
        removeChilds( root, defaultTreeModel);
        currentPanel = new JPanel();
        // Besides removing every node below the root, the drive and grouping caches are cleared.
        // newDriveAvailable skips drives still listed in driveNodes, so clearing them lets the
        // same drive be shown again later.
        groupNodeHashFolder.clear();
        driveNodes.clear();

        controller.endBusy();
        controller.resetBusy();
        statusLogger.showFilename( "");
        LOGGER.exiting( CLASS_NAME, "deselectModule");
    }

    /**
     * Gathers the data from treepath and displays the content in content grouping form
     * 
     * @param treePath
     *            REQUESTING PARAMETER
     */
    public void displayContentGrouping( TreePath treePath) {
        LOGGER.entering( CLASS_NAME, "displayContentGrouping", treePath);
        // Fixed order of the collapsible panes on the drive overview: mass memory, then driver,
        // workshop, control and company cards, then SVA.
        EquipmentType[] EQUIPMENT_DL_ORDER = new EquipmentType[] { EquipmentType.DOWNLOAD_MASSMEMORY,
            EquipmentType.DOWNLOAD_DRIVER_CARD,
            EquipmentType.DOWNLOAD_WORKSHOP_CARD, EquipmentType.DOWNLOAD_CONTROL_CARD, EquipmentType.DOWNLOAD_COMPANY_CARD,
            EquipmentType.DOWNLOAD_SVA};

        DownloadDataIf downloadData = getDownloadData( treePath);

        JPanel panelContentGrouping = new JPanelContentGrouping();
        panelContentGrouping.setLayout( new GridBagLayout());
        panelContentGrouping.setOpaque( false);

        String actionCmd = "";
        String actionCmdDel = "";

        boolean displayDeletedFiles = false;

        int addedContent = 0;

        // For each equipment type, a pane gets one entry per vehicle or card whose downloads still
        // have at least one file on disk. The entry's command is the tab-separated node path in
        // the form contentButtonPressed walks.
        for ( int i = 0; i < EQUIPMENT_DL_ORDER.length; i++) {
            EquipmentType equipmentType = EQUIPMENT_DL_ORDER[i];
            // Component 1 of the path is the drive node; its label starts every command built
            // here.
            String baseName = treePath.getPathComponent( 1).toString();
            String nodeName = getNodeName( equipmentType);

            CalendarContentGroupingData calendarContentGroupingData =
                new CalendarContentGroupingData( nodeName, i > 1, nodeName, true);

            Hashtable vehicles = new Hashtable();
            Collection col = downloadData.getEquipmentDownloadByType( equipmentType);
            Iterator itEquipmentDl = col.iterator();
            while ( itEquipmentDl.hasNext()) {
                EquipmentDownload equipmentDownload = (EquipmentDownload) itEquipmentDl.next();

                Iterator fileNames = equipmentDownload.getFileNames( downloadData).iterator();

                // check auf existierende download-files
                boolean found = false;

                String fileName = "";
                // Stops at the first download file that exists; fileName then names that file and
                // is used for the quick-check lookup below. With displayDeletedFiles false,
                // downloads without any existing file are left out.
                while ( !found && fileNames.hasNext()) {
                    fileName = (String) fileNames.next();
                    File file = new File( downloadData.getEquipmentDownload( fileName).getFullFileName( fileName));
                    found = file.exists();
                    file = null;
                }
                if ( found || displayDeletedFiles) {
                    if ( vehicles.get( equipmentDownload.getVrn() + " / " + equipmentDownload.getVrn()) == null) {
                        boolean isQuickCheck = false;
                        // Only mass-memory and driver-card downloads are asked whether the file is
                        // a quick check; the answer is passed to getIconUrl.
                        if ( equipmentType == EquipmentType.DOWNLOAD_MASSMEMORY
                             || equipmentType == EquipmentType.DOWNLOAD_DRIVER_CARD) {
                            isQuickCheck = downloadData.getEquipmentDownload( fileName).isQuickCheck( fileName);
                        }

                        String iconUrlNormal = getIconUrl( equipmentType, 2, false, isQuickCheck);

                        Equipment vehicle =
                            new Equipment( equipmentDownload.getVin(), equipmentDownload.getVrn(),
                                           equipmentType);
                        vehicles.put( vehicle.toString(), vehicle);

                        actionCmd = baseName + "\t" + nodeName + "\t" + vehicle.toString();

                        actionCmdDel =
                            baseName + "\t" + nodeName + "\t" + vehicle.toString() + "\t" + equipmentType;

                        // Mass memory shows only the VRN, and so does SVA without the advanced
                        // license or a connected device; all other types show VIN, VRN.
                        // displayDownloadTypeGrouping applies the same rule.
                        if ( equipmentType != EquipmentType.DOWNLOAD_MASSMEMORY
                             && ( equipmentType != EquipmentType.DOWNLOAD_SVA
                                  || advancedLicenseAvailable || tisCompactConnected)) {
                            calendarContentGroupingData.addData( vehicle.getVin() + ", "
                                                                 + vehicle.getVrn(), iconUrlNormal, actionCmd, actionCmdDel,
                                                                 controller);
                        } else {
                            calendarContentGroupingData.addData( vehicle.getVrn(), iconUrlNormal, actionCmd,
                                                                 actionCmdDel, controller);
                        }
                    }
                }
            }

            // Empty panes are skipped. The first two panes actually added stay expanded and later
            // ones start collapsed. With mass memory, driver card and workshop card present,
            // addedContent is 0, 1 and 2, so only the workshop pane starts collapsed.
            if ( calendarContentGroupingData.getNoContentData() > 0) {
                calendarContentGroupingData.setCollapsed( addedContent >= 2);
                ( (JPanelContentGrouping) panelContentGrouping).addCollapsiblePane( calendarContentGroupingData);
                addedContent++;
            }
        }

        // When no type contributed a pane, an empty-archive message panel is shown instead of the
        // grouping panel.
        if ( ( (JPanelContentGrouping) panelContentGrouping).getNoOfCollapsiblePanes() == 0) {
            //
            // leeres Panel anzeigen
            panelContentGrouping =
                new JPanelNoDataToDisplay( translation, "KEYTOOLS_EMPTY_ARCHIVE_TITLE",
                                           "KEYTOOLS_EMPTY_ARCHIVE_MESSAGE");
        }
        setNewPanel( panelContentGrouping);
        LOGGER.exiting( CLASS_NAME, "displayContentGrouping");
    }

    /**
     * Displays Content Grouping in JPanels in JCollapsiblePane by EquipmentType i.e "archive" branch
     * 
     * @param treePath
     *            REQUESTING PARAMETER
     */
    public void displayDownloadTypeGrouping( TreePath treePath) {

        LOGGER.entering( CLASS_NAME, "displayDownloadTypeGrouping", treePath);

        DownloadDataIf downloadData = getDownloadData( treePath);
        // Builds one pane per vehicle or card of the selected equipment type, listing every
        // download file by date. Files no longer on disk are listed too, with the disabled icon.
        // The TreeSet sorts the panes by CalendarContentGroupingData's own ordering and keeps only
        // one of any two panes that compare as equal.
        EquipmentType equipmentType = getEquipmentType( treePath);
        JPanel panelContentGrouping = new JPanelContentGrouping();
        panelContentGrouping.setLayout( new GridBagLayout());
        panelContentGrouping.setOpaque( false);

        Iterator it = getDownloadEquipment( treePath, equipmentType).iterator();

        // Drive label and type node name form the first two names of each entry's command. The
        // vehicle label and the formatted date follow, matching the node names
        // contentButtonPressed walks.
        String parentNodeName = treePath.getPathComponent( 1).toString() + "\t" + getNodeName( equipmentType);
        String actionCmd = "";
        String actionCmdDel = "";

        int i = 0;

        TreeSet groupingPanels = new TreeSet();

        while ( it.hasNext()) {
            EquipmentDownload equipmentDownload = (EquipmentDownload) it.next();

            Equipment vehicle =
                new Equipment( equipmentDownload.getVin(), equipmentDownload.getVrn(), equipmentType);
            String title = "";
            String identifier = "";
            // Same label rule as in displayContentGrouping. For VRN-only labels the identifier
            // still appends the VIN, so two vehicles with equal VRN keep different identifiers.
            if ( equipmentType != EquipmentType.DOWNLOAD_MASSMEMORY
                 && ( equipmentType != EquipmentType.DOWNLOAD_SVA
                      || advancedLicenseAvailable || tisCompactConnected)) {
                title = vehicle.getVin() + ", " + vehicle.getVrn();
                identifier = vehicle.getVin() + ", " + vehicle.getVrn();
            } else {
                title = vehicle.getVrn();
                identifier = vehicle.getVrn() + ", " + vehicle.getVin();
            }
            Iterator fileNames = equipmentDownload.getFileNames( downloadData).iterator();
            String fileName = "";
            String iconUrl = "";

            CalendarContentGroupingData calendarContentGroupingData =
                new CalendarContentGroupingData( title, true, identifier, false);

            while ( fileNames.hasNext()) {
                fileName = (String) fileNames.next();

                File file = new File( downloadData.getEquipmentDownload( fileName).getFullFileName( fileName));
                boolean exists = file.exists();
                String archivedName;
                boolean archived = false;
                // A file counts as archived when the archive folder path contains the file name,
                // or when a file of that name exists in the archive folder (joined with a
                // backslash).
                String archivePath = downloadData.getArchiveFolder();

                archivedName = downloadData.getArchiveFolder() + "\\" + fileName;
                file = new File( archivedName);

                if ( archivePath.indexOf( fileName) != -1 || file.exists()) {
                    archived = true;
                }

                boolean isQuickCheck = false;
                if ( equipmentType == EquipmentType.DOWNLOAD_MASSMEMORY
                     || equipmentType == EquipmentType.DOWNLOAD_DRIVER_CARD) {
                    isQuickCheck = downloadData.getEquipmentDownload( fileName).isQuickCheck( fileName);
                }

                // Icon states passed to getIconUrl: an existing archived file gives state 1 and an
                // existing unarchived file state 0. A missing file gives state 1 with the disabled
                // flag set.
                if ( exists) {
                    if ( archived) {
                        iconUrl = getIconUrl( equipmentType, 1, false, isQuickCheck);
                    } else {
                        iconUrl =
                            getIconUrl( equipmentType, 0, false, isQuickCheck);
                    }
                } else {
                    iconUrl = getIconUrl( equipmentType, 1, true, isQuickCheck);
                }

                // The timestamp is in seconds. Multiplying by the long literal 1000L keeps the
                // product in long arithmetic, so 1,600,000,000 becomes 1,600,000,000,000
                // milliseconds without int overflow.
                Date date = new Date( equipmentDownload.getTimestampDate( fileName) * 1000L);

                DateWrapper dateWrapper = new DateWrapper( date, 8, actLocale);

                Calendar cal =
                    Calendar.getInstance( TimeZone.getTimeZone( "UTC"), Locale.getDefault());
                cal.setTimeInMillis( equipmentDownload.getTimestampDate( fileName) * 1000L);

                actionCmd = parentNodeName + "\t" + vehicle.toString() + "\t" + dateWrapper.toString();

                actionCmdDel = parentNodeName + "\t" + vehicle.toString() + "\t" + equipmentType;
                calendarContentGroupingData.addData( dateWrapper, iconUrl, actionCmd, actionCmdDel, controller);
            }
            if ( calendarContentGroupingData.getNoContentData() > 0) {
                groupingPanels.add( calendarContentGroupingData);
            }
        }

        Iterator itGroupingPanels = groupingPanels.iterator();

        i = 0;
        // Applies the expand rule in sorted order: i > 1 leaves the first two panes open and
        // collapses the rest.
        while ( itGroupingPanels.hasNext()) {
            CalendarContentGroupingData calendarContentGroupingData =
                (CalendarContentGroupingData) itGroupingPanels.next();
            calendarContentGroupingData.setCollapsed( i > 1);
            ( (JPanelContentGrouping) panelContentGrouping).addCollapsiblePane( calendarContentGroupingData);
            i++;
        }

        if ( groupingPanels.size() == 0) {
            //
            // leeres Panel anzeigen
            panelContentGrouping =
                new JPanelNoDataToDisplay( translation, "KEYTOOLS_EMPTY_ARCHIVE_TITLE",
                                           "KEYTOOLS_EMPTY_ARCHIVE_MESSAGE");
        }

        setNewPanel( panelContentGrouping);
        LOGGER.exiting( CLASS_NAME, "displayDownloadTypeGrouping");

    }

    /**
     * @param enable
     *            REQUESTING PARAMETER
     */
    public void enableButtons( boolean enable) {
        LOGGER.entering( CLASS_NAME, "enableButtons");
        enableButtons( enable, enable, enable, enable);
        LOGGER.exiting( CLASS_NAME, "enableButtons");
    }

    /**
     * Enable/disable buttons in data module
     * 
     * @param enable
     *            REQUESTING PARAMETER
     * @param enableFileHandling
     *            REQUESTING PARAMETER
     * @param butonEnableSignatureCheck
     *            REQUESTING PARAMETER
     * @param enableExport
     *            REQUESTING PARAMETER
     */
    public void enableButtons( boolean enable, boolean enableFileHandling,
                               boolean butonEnableSignatureCheck, boolean enableExport) {
        // Computes the final enabled state of each slot. Later lines override earlier ones, so
        // their order matters. With a selection, archiving needs a drive that is neither the
        // archive folder nor an SD card, and card-number grouping needs a mass-memory selection.
        LOGGER.entering( CLASS_NAME, "enableButtons");
        boolean enableArchive = false;
        boolean enableDetSpeedJump = false;
        boolean enableCardNumberGrouping = false;

        if ( tree.getSelectionPath() != null) {
            DownloadDataIf downloadData = getDownloadData( tree.getSelectionPath());
            enableArchive = !downloadData.isArchiveFolder() && !downloadData.isSDCard();
            EquipmentType equipmentType = getEquipmentType( tree.getSelectionPath());
            enableCardNumberGrouping = equipmentType == EquipmentType.DOWNLOAD_MASSMEMORY;

        }

        functionButtons[PRINT_BUTTON_INDEX].setEnabled( enable);
        functionButtons[EXPORT_BUTTON_INDEX].setEnabled( enableExport);
        functionButtons[SIGNATURE_CHECK_BUTTON_INDEX].setEnabled( enable);
        functionButtons[SPACER_BUTTON_INDEX_3].setEnabled( enable);
        // Slots 3 to 11 first follow enableFileHandling. Archive, card numbering, signature check
        // and detailed-speed jump are then set again by their own rules, overriding this loop for
        // those slots. Print and export keep their own flags.
        for ( int i = SPACER_BUTTON_INDEX; i < functionButtons.length; i++) {
            functionButtons[i].setEnabled( enableFileHandling);
        }
        functionButtons[ARCHIVE_BUTTON_INDEX].setEnabled( enableFileHandling && enableArchive);
        functionButtons[CARD_NUMBERING_BUTTON_INDEX].setEnabled( enableCardNumberGrouping
                                                                 && butonEnableSignatureCheck);
        functionButtons[SIGNATURE_CHECK_BUTTON_INDEX].setEnabled( butonEnableSignatureCheck);

        TreePath treePath = tree.getSelectionPath();
        // The jump needs a selection of five or more components, where component 4 is the file
        // node. The file must be a mass-memory download whose retriever reports isLicensed.
        if ( treePath != null && treePath.getPathCount() >= 5) {
            EquipmentType equipmentType = getEquipmentType( treePath);
            if ( equipmentType == EquipmentType.DOWNLOAD_MASSMEMORY) {
                TreeNodeRetrieverInterface treeNodeRetriever = getTreeNodeRetriever( treePath);
                enableDetSpeedJump = treeNodeRetriever != null && treeNodeRetriever.isLicensed();
            }
        }
        functionButtons[JUMP_DETAILED_SPEED_BUTTON_INDEX].setEnabled( butonEnableSignatureCheck
                                                                      && enableDetSpeedJump);

        LOGGER.exiting( CLASS_NAME, "enableButtons");
    }

    /**
     * Export function
     */
    public void export() {
        LOGGER.entering( CLASS_NAME, "export");
        if ( currentPanel != null) {
            String sepSign = configDataProvider.getDelimitter();
            ArrayList values = new ArrayList();

            // exportRows fills values with the data rows and returns the column headers. Both are
            // written later with the configured delimiter.
            String[] colHeaders = currentDataProvider.exportRows( values, sepSign);
            String exportPath = configDataProvider.getExportPath();

            File fileDir = new File( exportPath);
            // The export folder is created if missing, so the file chooser can open inside it. The
            // suggested name joins folder and export file name with a backslash.
            if ( !fileDir.exists()) {
                fileDir.mkdirs();
            }

            String locFileName = exportPath + "\\" + currentDataProvider.getExportFileName();

            locFileName = selectFile( locFileName);

            boolean writeFile = true;

            // A cancelled chooser returns an empty string, so nothing is written. An existing file
            // is overwritten only after the user confirms with Yes.
            if ( locFileName == null || locFileName.trim().length() <= 0) {
                writeFile = false;
            } else {

                File file = new File( locFileName);
                if ( file.exists()) {

                    int result =
                        JOptionPane.showConfirmDialog( navigationPanel, globalTranslation
                            .getMessageText( "ERR_MSG_EXPORT_FILE_EXISTS"), globalTranslation
                            .getMessageText( "WARNING"), JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.INFORMATION_MESSAGE);

                    writeFile = result == JOptionPane.YES_OPTION;

                }
            }

            if ( writeFile) {
                final String fileName = locFileName;
                final Export export = new Export( colHeaders, values, sepSign);
                final JPanel parent = navigationPanel;

                // Writing runs on a SwingWorker thread. Success and IOException are each reported
                // in a message dialog owned by navigationPanel.
                SwingWorker aWorker = new SwingWorker() {
                    public Object construct() {
                        try {
                            export.writeExportfile( fileName);

                            JOptionPane
                                .showMessageDialog( parent, globalTranslation
                                    .getMessageText( "ERR_MSG_EXPORT_SUCCESSFUL"), globalTranslation
                                    .getMessageText( "ERR_MSG_HINT"), JOptionPane.INFORMATION_MESSAGE);
                        } catch ( IOException ex) {
                            int buttonOption = JOptionPane.OK_OPTION;
                            JOptionPane
                                .showMessageDialog( parent, globalTranslation
                                    .getMessageText( "ERR_MSG_EXPORT_FAILED"), globalTranslation
                                    .getMessageText( "ERR_MSG_ATTENTION"), buttonOption);
                        }
                        return null;
                    }

                    public void finished() {
                    }
                };
                aWorker.start();
            }
        }
        LOGGER.exiting( CLASS_NAME, "export");
    }

    @Override
    public void fireEvent( String eventName, Object data) {
        LOGGER.entering( CLASS_NAME, "fireEvent", eventName);
        // Collects the selected file, its EquipmentDownload and its drive into a Properties
        // object; nothing is sent without a selection. Keys that are not strings, such as the
        // Class objects, are stored with Hashtable.put. Receivers must read them with get, as the
        // process methods do, because getProperty returns null for values that are not strings.
        Properties prop = new Properties();
        TreePath treePath = tree.getSelectionPath();

        if ( treePath != null) {
            DownloadDataIf downloadData = getDownloadData( treePath);
            // getStatusText(true) is the form used as key for getEquipmentDownload and for
            // matching file nodes in findFileNameNode. getStatusText(false) is the path that other
            // methods check on disk.
            String fileName = getTreeNodeRetriever( treePath).getStatusText( true);
            prop.put( "command", "selectModule");
            prop.put( EquipmentDownload.class, downloadData.getEquipmentDownload( fileName));
            prop.put( DownloadDataIf.class, downloadData);
            prop.put( "filename", fileName);
            prop.put( "target", super.module.getTargets( eventName));

            if ( eventName.equals( "processDownload")
                 || eventName.equals( "processDateSelection")) {
                // For these two events data must be a Date, which is sent as whole seconds:
                // 1,700,000,123,456 ms becomes 1,700,000,123.
                prop.put( "selected_date", ( (Date) data).getTime() / 1000);

            } else if ( eventName.equals( "cardOwnerSelected")) {

                // For a card owner, the download file is opened and its run method called directly
                // on this thread. The owner name can then be converted and, when needed, the
                // activities read.
                DeviceMaster deviceMaster = new FileDownload( downloadData.getEquipmentDownload( fileName).getFullFileName( fileName));

                deviceMaster.run();

                // data-String is Card name + CardNumber + DATE=Calendar.getTimeInMillis if time exists
                String cmd = (String) data;
                String cardOwner = "";
                int len = 0;
                // data is expected to begin with NAME=, since the owner is cut from index 5. For
                // "NAME=ABCDATE=1234" the owner is "ABC" (index 5 up to the DATE= at index 8), and
                // the date text is "1234" (from index 13).
                if ( cmd.indexOf( "NAME=") != -1) {
                    if ( cmd.indexOf( "DATE=") != -1) {
                        len = cmd.indexOf( "DATE=");
                    } else {
                        len = cmd.length();
                    }
                    cardOwner = cmd.substring( 5, len);

                    prop.put( "selected_cardownername", cardOwner);
                    prop.put( "selected_cardnumber",
                              deviceMaster.convertCardOwnerName( cardOwner));

                }

                // Starts at Long.MAX_VALUE so the loop below keeps the smallest change timestamp.
                // With no change entries the value stays Long.MAX_VALUE.
                long activityTime = Long.MAX_VALUE;

                int idxDate = cmd.indexOf( "DATE=");
                // A DATE= followed by at least one character is parsed directly as a long.
                if ( idxDate != -1 && idxDate + 5 < cmd.length()) {
                    activityTime = Long.parseLong( cmd.substring( cmd.indexOf( "DATE=") + 5));
                } else {
                    // The extracted owner goes to convertCardOwnerName here. This branch is
                    // reached whenever no usable DATE part exists.
                    ProcessActivityTableValues processActivityTableValues =
                        new ProcessActivityTableValues( 0L, 0, System.currentTimeMillis(),
                                                        deviceMaster.getOverview().getMinDownloadablePeriod(),
                                                        deviceMaster.getOverview().getMaxDownloadablePeriod(),
                                                        deviceMaster.convertCardOwnerName( cardOwner), deviceMaster,
                                                        globalTranslation, Annex1bValueTranslation.getInstance(), false);

                    processActivityTableValues.getMainTable();

                    ActivityChangeInfoWrapper[] activityChangeInfoWrapper =
                        processActivityTableValues.getChangeInfos();

                    // earliest activity change
                    for ( int i = 0; i < activityChangeInfoWrapper.length; i++) {
                        if ( activityTime > activityChangeInfoWrapper[i].timestamp) {
                            activityTime = activityChangeInfoWrapper[i].timestamp;
                        }
                    }
                }
                prop.put( "selected_date", activityTime);
            }

            // storeConfiguration skips the selectModule message. Every event, storeConfiguration
            // included, is then sent once more with its own name as command. A copy is used for
            // this, so the first message's properties stay untouched.
            if ( !eventName.equals( "storeConfiguration")) {
                keyToolEventDispatcher.fireMyEvent( getModuleName(), prop);
            }

            Properties prop1 = copyProperties( prop);
            prop1.put( "command", eventName);
            keyToolEventDispatcher.fireMyEvent( getModuleName(), prop1);

        }
        LOGGER.exiting( CLASS_NAME, "fireEvent");
    }

    /**
     * Return and set localized text in additional function buttons
     * 
     * @return Array of JButtons
     */
    public JComponent[] getAdditionalFunctionButtons() {
        // Re-reads every label from translation, so a changed locale shows on the next call; the
        // spacer labels are left alone. The casts assume the slot kinds set up in the constructor.
        LOGGER.entering( CLASS_NAME, "getAdditionalFunctionButtons");
        ( (JButton) functionButtons[PRINT_BUTTON_INDEX]).setText( translation.getString( "TISCOMPACT_II_PRINT"));
        ( (JButton) functionButtons[EXPORT_BUTTON_INDEX]).setText( translation.getString( "TISCOMPACT_II_EXPORT"));
        ( (JButton) functionButtons[ARCHIVE_BUTTON_INDEX]).setText( translation
            .getString( "CALENDAROVERVIEW_ARCHIVE"));
        ( (JButton) functionButtons[COPY_BUTTON_INDEX]).setText( translation.getString( "CALENDAROVERVIEW_COPY"));
        ( (JButton) functionButtons[MOVE_BUTTON_INDEX]).setText( translation.getString( "CALENDAROVERVIEW_MOVE"));
        ( (JButton) functionButtons[DELETE_BUTTON_INDEX]).setText( translation
            .getString( "CALENDAROVERVIEW_DELETE"));

        ( (JButton) functionButtons[SIGNATURE_CHECK_BUTTON_INDEX]).setText( translation
            .getString( "TISCOMPACT_II_SIGNATURE_CHECK"));
        ( (JCheckBox) functionButtons[CARD_NUMBERING_BUTTON_INDEX]).setText( translation
            .getString( "TISCOMPACT_II_OPTION_CARD_NUMBERING"));
        ( (JButton) functionButtons[JUMP_DETAILED_SPEED_BUTTON_INDEX]).setText( translation
            .getString( "TISCOMPACT_II_JUMP_DETAILED_SPEED_BUTTON"));
        LOGGER.exiting( CLASS_NAME, "getAdditionalFunctionButtons");
        return functionButtons;
    }

    /**
     * Gets the current panel selected
     * 
     * @return JComponent
     */
    public JComponent getContentComponent() {
        LOGGER.entering( CLASS_NAME, "getContentComponent");
        LOGGER.exiting( CLASS_NAME, "getContentComponent");
        // The navigation panel holds the banner and the content container, so swapping panels in
        // setNewPanel changes what this component shows.
        return navigationPanel;
    }

    /**
     * Gets the description of the module
     * 
     * @return description of the module
     */
    public String getDescription() {
        LOGGER.entering( CLASS_NAME, "getDescription");
        String description = translation.getString( "TISCOMPACT_II_DESCRIPTION");
        // The translated text carries the placeholder CODE_MODULENAME, which is replaced with the
        // module name.
        description = description.replace( "CODE_MODULENAME", getModuleName());
        LOGGER.exiting( CLASS_NAME, "getDescription");
        return description;
    }

    /**
     * Return the DownloadDataIf of the currently selected device
     * 
     * @return DownloadDataIf
     */
    public DownloadDataIf getDownloadData() {
        LOGGER.entering( CLASS_NAME, "getDownloadData");
        DownloadDataIf retVal = super.getDownloadData( tree.getSelectionPath());
        LOGGER.exiting( CLASS_NAME, "getDownloadData", retVal);
        return retVal;
    }

    public boolean getExpanding() {
        return expanding;
    }

    /**
     * Gets extra large icon
     * 
     * @return icon in extra large format
     */
    public String getExtraLargeIconUrl() {
        LOGGER.entering( CLASS_NAME, "getExtraLargeIconUrl");
        LOGGER.exiting( CLASS_NAME, "getExtraLargeIconUrl");
        return iconHandling.getViewer( 4, false);
    }

    /**
     * Gets large icon
     * 
     * @return icon in large format
     */
    public String getLargeIconUrl() {
        LOGGER.entering( CLASS_NAME, "getLargeIconUrl");
        LOGGER.exiting( CLASS_NAME, "getLargeIconUrl");
        return iconHandling.getViewer( 3, false);
    }

    /**
     * Gets identifier of the module
     * 
     * @return identifier of the module
     */
    public int getModuleId() {
        LOGGER.entering( CLASS_NAME, "getModuleId");
        LOGGER.exiting( CLASS_NAME, "getModuleId");
        return 17;
    }

    /**
     * Gets pre-defined string id of the module
     * 
     * @return pre-defined string id
     */
    public String getModuleIdentifier() {
        LOGGER.entering( CLASS_NAME, "getModuleIdentifier");
        LOGGER.exiting( CLASS_NAME, "getModuleIdentifier");

        return "TISCOMPACT_II_MODULENAME";
    }

    /**
     * Gets version of the module
     * 
     * @return version of the module
     */
    public String getModuleVersion() {
        LOGGER.entering( CLASS_NAME, "getModuleVersion");
        LOGGER.exiting( CLASS_NAME, "getModuleVersion");
        return MODULE_VERSION;
    }

    /**
     * Gets the component for the navigation tree
     * 
     * @return JComponent of the navigation tree
     */
    public JComponent getNavigationComponent() {
        LOGGER.entering( CLASS_NAME, "getNavigationComponent");
        LOGGER.exiting( CLASS_NAME, "getNavigationComponent");
        return treeScrollPane;
    }

    /**
     * Gets Option panel component if any
     * 
     * @return OptionPaneIf panel of the module
     */
    public OptionPaneIf getOptionPanel() {
        LOGGER.entering( CLASS_NAME, "getOptionPanel");
        LOGGER.exiting( CLASS_NAME, "getOptionPanel");
        return new JPanelConfig( translation);

    }

    /**
     * Gets root node of the module
     * 
     * @return root node of the module
     */
    public TreeNode getRootNode() {
        LOGGER.entering( CLASS_NAME, "getRootNode");
        LOGGER.exiting( CLASS_NAME, "getRootNode");
        return root;
    }

    /**
     * Gets small icon of the module
     * 
     * @return small icon of the module
     */
    public String getSmallIconUrl() {
        LOGGER.entering( CLASS_NAME, "getSmallIconUrl");
        LOGGER.exiting( CLASS_NAME, "getSmallIconUrl");
        return iconHandling.getViewer( 0, false);
    }

    /**
     * Gets identifier of the module
     * 
     * @return identifier of the module
     */
    public int getSubModuleId() {
        LOGGER.entering( CLASS_NAME, "getSubModuleId");
        LOGGER.exiting( CLASS_NAME, "getSubModuleId");
        return 4;
    }

    /**
     * Gets a tooltiptext for the module
     * 
     * @return localized String for tooltiptext
     */
    public String getToolTipText() {
        LOGGER.entering( CLASS_NAME, "getToolTipText");
        LOGGER.exiting( CLASS_NAME, "getToolTipText");
        return translation.getString( "TISCOMPACT_II_TOOLTIP");
    }

    /**
     * Gets the navigation tree
     * 
     * @return navigation tree of the module
     */
    public JTree getTree() {
        LOGGER.entering( CLASS_NAME, "getTree");
        LOGGER.exiting( CLASS_NAME, "getTree");
        return tree;
    }

    /**
     * Checks if module has an extra large icon
     * 
     * @return true if module has an extra large icon
     */
    public boolean hasExtraLargeIcon() {
        LOGGER.entering( CLASS_NAME, "hasExtraLargeIcon");
        LOGGER.exiting( CLASS_NAME, "hasExtraLargeIcon");
        return true;
    }

    /**
     * Checks if module has a large icon
     * 
     * @return true if module has a large icon
     */
    public boolean hasLargeIcon() {
        LOGGER.entering( CLASS_NAME, "hasLargeIcon");
        LOGGER.exiting( CLASS_NAME, "hasLargeIcon");
        return true;
    }

    /**
     * Checks if module has an option panel
     * 
     */
    public boolean hasOptionPanel() {
        LOGGER.entering( CLASS_NAME, "hasOptionPanel");
        LOGGER.exiting( CLASS_NAME, "hasOptionPanel");
        return false;
    }

    /**
     * Checks if module has a small icon
     * 
     * @return true if module has a small icon
     */
    public boolean hasSmallIcon() {
        LOGGER.entering( CLASS_NAME, "hasSmallIcon");
        LOGGER.exiting( CLASS_NAME, "hasSmallIcon");
        return true;
    }

    public void jumpToDetailedSpeed() {
        LOGGER.entering( CLASS_NAME, "jumpToDetailedSpeed");
        TreePath treePath = tree.getSelectionPath();
        // Component 4 of the selection is the file node; enableButtons only enables this button at
        // five or more components. The node labelled with the translated DETAILED_SPEED is found
        // under the file node and selected. When the node at component 5 (or 4 on a five-component
        // path) has identifier 2, the date of the old selection is selected below it as well.
        TreeNode treeNode =
            findNode( (TreeNode) treePath.getPathComponent( 4), Integer.MAX_VALUE, globalTranslation
                .getElementText( "DETAILED_SPEED"));

        selectPath( treeNode);
        int pathCount = treePath.getPathCount();
        if ( pathCount >= 5) {
            TreeNode tempTreeNode;
            if ( pathCount == 5) {
                tempTreeNode = (KeyExplorerTreeNode) treePath.getPathComponent( 4);
            } else {
                tempTreeNode = (KeyExplorerTreeNode) treePath.getPathComponent( 5);
            }
            int nodeId = ( (KeyExplorerTreeNode) tempTreeNode).getIdentifier();
            if ( nodeId == 2) {
                // select the detailed speed entry of the selected date
                String date = "";
                // Keeps the last DateWrapper found along the old path, that is the deepest date
                // node. Its text is then searched for below the detailed-speed node.
                for ( int i = 0; i < treePath.getPathCount(); i++) {

                    if ( treePath.getPathComponent( i) instanceof KeyExplorerTreeNode) {
                        tempTreeNode = (TreeNode) treePath.getPathComponent( i);
                        Object userObject = ( (KeyExplorerTreeNode) tempTreeNode).getUserObject();
                        if ( userObject instanceof DateWrapper) {
                            date = ( (DateWrapper) userObject).toString();
                        }
                    }
                }

                treeNode = findNode( treeNode, Integer.MAX_VALUE, date);
                selectPath( treeNode);
            }
        }

        LOGGER.exiting( CLASS_NAME, "jumpToDetailedSpeed");
    }

    /**
     * Receives keytool events
     * 
     * @param event
     *            keytool event
     */
    public void keyToolEventOccured( KeyToolEvent event) {
        LOGGER.entering( CLASS_NAME, "keyToolEventOccured", event);
        // command is a plain string entry, so getProperty works for it; the other entries need
        // get.
        String command = event.getValues().getProperty( "command");
        boolean executed = false;
        if ( command.equals( "processDownload")) {
            processDownloadSelection( event);

            executed = true;
        } else if ( command.equals( "processDateSelection")) {
            processDateSelection( event);

            executed = true;
        } else if ( command.equals( "cardOwnerSelected")) {
            processCardOwnerSelection( event);
            executed = true;
        }

        // After a handled event, updateUI is queued on the event thread and runs after the
        // selection changes the handler made.
        if ( executed) {
            EventQueue.invokeLater( new Runnable() {

                public void run() {
                    tree.updateUI();
                }
            });

        }
        LOGGER.exiting( CLASS_NAME, "keyToolEventOccured", event);
    }

    /**
     * Fired when a new file is read so that data from this file will be displayed in the navigation tree
     * 
     * @param downloadData
     *            DownloadDataIf with data loaded from file
     */
    public void newDriveAvailable( DownloadDataIf downloadData) {
        LOGGER.entering( CLASS_NAME, "Viewer: newDriveAvailable", downloadData.toString());

        // License flags are refreshed before the early returns, so a locked drive or one already
        // shown still updates them.
        advancedLicenseAvailable = licenseHandler.isLicenseAvailable(1, 2);
        svaLicenseAvailable = licenseHandler.isLicenseAvailable(1, 4);
        tisCompactConnected = licenseHandler.isTISCompactIIConnected();

        // Check if key is locked
        if ( downloadData.isKeyLocked()) {
            return;
        }
        // Drives are keyed in driveNodes by their toString; a drive found there leaves the tree
        // untouched.
        if ( driveNodes.get( downloadData.toString()) != null) {
            // Device already present
            return;
        }
        controller.beginBusy();

        try {
            Enumeration vinvrnKeys = downloadData.getVinVrnKeys( false);
            String vin = "";
            String vrn = "";
            String key = "";
            EquipmentType equipmentType = EquipmentType.RESERVED;
            Hashtable vinHash = downloadData.getVin( false);
            Hashtable vrnHash = downloadData.getVrn( false);
            Hashtable eqtTypeHash = downloadData.getEqtType( false);

            DefaultMutableTreeNode driveNode = getDriveNode( downloadData);
            // Adds one grouping node per VIN/VRN key, but only for mass memory, driver cards and
            // workshop cards. Keys of other types, or without a type entry, add nothing here.
            while ( vinvrnKeys.hasMoreElements()) {
                key = (String) vinvrnKeys.nextElement();

                vin = (String) vinHash.get( key);
                vrn = (String) vrnHash.get( key);

                if ( eqtTypeHash.get( key) != null) {
                    equipmentType = (EquipmentType) eqtTypeHash.get( key);
                    if ( ( equipmentType == EquipmentType.DOWNLOAD_MASSMEMORY)
                         || equipmentType == EquipmentType.DOWNLOAD_DRIVER_CARD
                         || equipmentType == EquipmentType.DOWNLOAD_WORKSHOP_CARD) {
                        EquipmentDownload equipmentDownload =
                            downloadData.getEquipmentDownload( vin, vrn, equipmentType);

                        addGroupingNode( downloadData, equipmentDownload, driveNode, true, false);
                    }
                }
            }

            // The model is reloaded from the root only when some node is selected. expandTree then
            // opens the tree from the root.
            if ( tree.getLeadSelectionPath() != null) {
                defaultTreeModel.reload( root);
            }

            expandTree( tree, root);
        } catch ( Exception ex) {
            ex.printStackTrace();
        } finally {
            // The finally block always ends the busy state, applies the initial selection again
            // and marks the module initialized, including after an exception that was printed
            // above.
            controller.endBusy();
            initialSelection();
            initialized = true;
        }
        LOGGER.exiting( CLASS_NAME, "newDriveAvailable");
    }

    /**
     * Fired when new files are read so that data from these files will be displayed in the navigation tree
     * 
     * @param drives
     *            ArrayList of DownloadDataIf with data loaded from files
     */
    public void newDrivesAvailable( ArrayList drives) {
        LOGGER.entering( CLASS_NAME, "newDrivesAvailable");
        // Each drive goes through newDriveAvailable, so locked drives and drives already shown are
        // skipped one by one.
        for ( int i = 0; i < drives.size(); i++) {
            newDriveAvailable( (DownloadDataIf) drives.get( i));
        }
        LOGGER.exiting( CLASS_NAME, "newDrivesAvailable");
    }

    /**
     * Fired when new files are read so that data from these files will be displayed in the navigation tree
     * 
     * @param fileNames
     *            String[] with file names
     * @param downloadData
     *            DownloadDataIf with data loaded from files
     */
    public void newFilesAvailable( String[] fileNames, DownloadDataIf downloadData) {
        LOGGER.entering( CLASS_NAME, "newFilesAvailable");
        controller.beginBusy();
        // The selection is remembered before nodes are added so it can be restored afterwards.
        // Without a selection the tree is expanded from the root instead.
        TreePath treePath = tree.getSelectionPath();

        DefaultMutableTreeNode secondGroupNode;
        EquipmentDownload equipmentDownload;

        DefaultMutableTreeNode driveNode = getDriveNode( downloadData);
        for ( int i = 0; i < fileNames.length; i++) {
            equipmentDownload = downloadData.getEquipmentDownload( fileNames[i]);
            // Only mass-memory, driver-card and workshop-card files are placed in the tree, the
            // same types newDriveAvailable accepts.
            if ( equipmentDownload.getEquipmentType() == EquipmentType.DOWNLOAD_WORKSHOP_CARD
                 || equipmentDownload.getEquipmentType() == EquipmentType.DOWNLOAD_DRIVER_CARD
                 || equipmentDownload.getEquipmentType() == EquipmentType.DOWNLOAD_MASSMEMORY) {

                secondGroupNode = addGroupingNode( downloadData, equipmentDownload, driveNode, true, false);

                // A file node is added only when the grouping node already has real children; a
                // first child labelled "..." is treated as unbuilt and left to be built later. A
                // file missing on disk is not added either.
                if ( secondGroupNode.getChildCount() >= 1
                     && !secondGroupNode.getChildAt( 0).toString().equals( "...")) {
                    if ( isFileExisting( fileNames[i], downloadData)) {
                        addFileNode( downloadData, secondGroupNode,
                                     (DefaultMutableTreeNode) secondGroupNode.getParent(), equipmentDownload,
                                     fileNames[i], true);
                    }
                }
            }
        }

        if ( tree.getLeadSelectionPath() != null) {
            defaultTreeModel.reload( root);
        }
        if ( treePath != null) {
            try {
                // A NullPointerException while restoring the old path is printed to standard error
                // together with the path, and is otherwise ignored.
                selectPath( treePath);
            } catch ( NullPointerException ex) {
                System.err.println( treePath.toString());
                ex.printStackTrace();
            }
        } else {
            expandTree( tree, root);
        }

        controller.endBusy();
        initialSelection();
        LOGGER.exiting( CLASS_NAME, "newFilesAvailable");
    }

    /**
     * Display the current panel or shows page for specific files for printing
     */
    public void print() {
        LOGGER.entering( CLASS_NAME, "print");
        // The print route depends on whether a report template is registered for the panel's name.
        // Without one, the panel and its table values go to KeyToolsPrinting on a worker thread.
        // With one, a JasperReports report is filled from the provider's print data and shown in
        // JasperViewer.
        String key = currentDataProvider.getPanel().getName();
        String reportFileName = globalTranslation.getTemplateReport( key);
        if ( reportFileName.equals( "")) {
            if ( currentPanel != null) {
                String nodeName = "";

                TreePath[] treePaths = tree.getSelectionPaths();
                TreeNodeRetrieverInterface treeNodeRetriever = null;
                if ( treePaths != null) {
                    // Single selection mode leaves at most one path. The loop keeps the retriever
                    // of the last path, whose description becomes the printed node name.
                    for ( int i = 0; i < treePaths.length; i++) {
                        treeNodeRetriever = getTreeNodeRetriever( treePaths[i]);
                    }
                    if ( treeNodeRetriever != null) {
                        nodeName = treeNodeRetriever.getNodeDescription( true);
                    }
                }

                String logoFile = configDataProvider.getLogoPath();

                String[] mainHeadLines = currentDataProvider.getTitles();
                String[] subHeadlines = currentDataProvider.getDateRangeLabels();
                String[][] values = currentDataProvider.getInfoRows();

                KeyToolsPrinting tachoPrinting =
                    new KeyToolsPrinting( currentDataProvider.buildTableValues( true, false), currentPanel,
                                          mainHeadLines, nodeName, logoFile, currentDataProvider.getTitle());

                if ( configDataProvider.hasToPrintBannerPage()) {
                    // The optional banner page uses the first title, so getTitles must return at
                    // least one entry when banners are enabled.
                    tachoPrinting.createBanner( mainHeadLines[0], subHeadlines, true, 2, 2, values);
                }

                SwingWorker aWorker = new SwingWorker() {
                    public Object construct() {
                        tachoPrinting.print();
                        return null;
                    }

                    public void finished() {
                    }
                };
                aWorker.start();
            }
        } else {
            Hashtable viewerData = currentDataProvider.getPrintData();
            try {
                Map parameters = new HashMap();
                // REPORT_RESOURCE_BUNDLE and REPORT_LOCALE are built-in JasperReports parameters;
                // the report's text keys are resolved against this bundle and its locale.
                parameters.put( "REPORT_RESOURCE_BUNDLE", TranslationBreach.getBundle());
                parameters.put( "REPORT_LOCALE", TranslationBreach.getBundle().getLocale());

                TisCompactDataSource data = new TisCompactDataSource( viewerData);

                // The template path is the drive's property folder plus the registered file name,
                // joined directly, so the folder text must end in a separator. Fonts are then
                // adjusted using the fixed Windows font folder and the default locale.
                JasperReport jasperReport =
                    JasperTools.getReport( currentDownloadData.getPropFolder() + reportFileName);
                JasperTools.modifyFontProperties( jasperReport, currentDownloadData
                    .getPropFolder(), "C:\\Windows\\Fonts\\", Locale.getDefault().toString());
                JasperPrint jasperPrint = JasperFillManager.fillReport( jasperReport, parameters, data);
                // The second argument, false, keeps the application running when the viewer window
                // is closed.
                JasperViewer.viewReport( jasperPrint, false);

            } catch ( Exception e1) {
                // Exceptions and errors are both printed and swallowed, so a failing report shows
                // neither a viewer nor a message.
                e1.printStackTrace();
            } catch ( Error e1) {
                e1.printStackTrace();
            }

        }
        LOGGER.exiting( CLASS_NAME, "print");
    }

    /**
     * Fired when files need to be removed in order to delete device data from the navigation tree
     * 
     * @param drives
     *            ArrayList of DownloadDataIf with data to be removed
     */
    @Override
    public void removedDrivesAvailable( ArrayList drives) {
        // The superclass removes the drives' nodes first; the license flags are refreshed
        // afterwards, as in newDriveAvailable.
        super.removedDrivesAvailable( drives);
        advancedLicenseAvailable = licenseHandler.isLicenseAvailable(1, 2);
        svaLicenseAvailable = licenseHandler.isLicenseAvailable(1, 4);
        tisCompactConnected = licenseHandler.isTISCompactIIConnected();

    }

    /**
     * Fired when files need to be removed in order to delete device data from the navigation tree
     * 
     * @param fileNames
     *            String[] with files that need to be removed
     * @param downloadData
     *            DownloadDataIf with information about the device
     */
    public void removedFilesAvailable( String[] fileNames, DownloadDataIf downloadData) {
        LOGGER.entering( CLASS_NAME, "removedDrivesAvailable", fileNames);
        DefaultMutableTreeNode parent = root;
        // No node is removed per file here; the whole model is reloaded from the root and the
        // initial selection applied again.
        defaultTreeModel.reload( root);

        initialSelection();
        LOGGER.exiting( CLASS_NAME, "removedDrivesAvailable");
    }

    /**
     * Sets a new locale of module, root node is recreated with new locale
     * 
     * @param locale
     *            new locale
     */
    @Override
    public void setLocale( Locale locale) {
        LOGGER.entering( CLASS_NAME, "setLocale", locale);
        super.setLocale( locale);
        // The root node is recreated with the new locale. The drive nodes move over to it.
        DefaultMutableTreeNode oldRoot = root;
        UserObject userObject =
            new UserObject( translation.getString( "TISCOMPACT_ROOT_NODE_NAME"), iconHandling.getViewer( 2, false));
        root = super.createTreeNode( translation.getString( "TISCOMPACT_ROOT_NODE_NAME"), iconHandling
            .getViewer( 2, false), true);
        // DefaultMutableTreeNode.add detaches a child from its old parent, so taking child 0 each
        // time drains the old root. With three drives the loop runs three times and keeps their
        // order.
        while ( oldRoot.getChildCount() > 0) {
            root.add( (MutableTreeNode) oldRoot.getChildAt( 0));
        }
        // setRoot makes the model report a structure change, so the tree redraws with the
        // translated root.
        defaultTreeModel.setRoot( root);
        LOGGER.exiting( CLASS_NAME, "setLocale");
    }

    /**
     * Set the StorageData interface which enables to write data back
     * 
     * @param storeDataIf
     *            interface
     */
    public void setStoreInterface( StoreDataIf storeDataIf) {
        LOGGER.entering( CLASS_NAME, "setStoreInterface");
        this.storeDataIf = storeDataIf;
        LOGGER.exiting( CLASS_NAME, "setStoreInterface");
    }

    /**
     * Sets the title banner in the ContentPanel
     * 
     * @param treePath
     *            current tree path
     */
    public void setTitle( TreePath treePath) {
        LOGGER.entering( CLASS_NAME, "setTitle");
        String bannerText = "TISCOMPACT_II_MODULENAME";
        String value = "";

        // Only paths of up to five components, down to the file node, put their last node's label
        // into the banner. Deeper selections get an empty value.
        if ( treePath.getPathCount() <= 5) {
            value = treePath.getLastPathComponent().toString();
        }

        setBanner( bannerText, value);
        LOGGER.exiting( CLASS_NAME, "setTitle");
    }

    /**
     * Shows the data details in the JPanel
     * 
     * @param treePath
     *            REQUESTING PARAMETER
     */
    public synchronized void showDataPanel( TreePath treePath) {
        LOGGER.entering( CLASS_NAME, "showDataPanel", treePath);
        boolean isFileExisting = true;
        TreeNodeRetrieverInterface treenodeRetriever = getTreeNodeRetriever( treePath);
        boolean cardNumberGrouping = configDataProvider.hasTobeGroupedByCardNumber();
        if ( treenodeRetriever != null) {
            String fileName = treenodeRetriever.getStatusText( false);

            // getStatusText(false) is the file path on disk. For an existing file, the retriever
            // builds a data provider that follows the drive's card-number grouping, and the
            // provider's panel becomes current. For a missing file, the retriever's own panel is
            // shown.
            isFileExisting = new File( fileName).exists();

            if ( isFileExisting) {
                currentDataProvider =
                    treenodeRetriever.getDataProvider( treePath, cardNumberGrouping, (JDialog) null);
                currentPanel = currentDataProvider.getPanel();
                setNewImage( treenodeRetriever);
            } else {
                currentPanel = treenodeRetriever.getPanel();
                setNewImage( treenodeRetriever);
            }
        } else {
            currentPanel = new JPanel();
        }

        String bannerText = "";

        // The banner takes the retriever's back label and the status line takes the file path.
        // Without a retriever the banner gets an empty value.
        if ( treenodeRetriever != null) {
            bannerText = treenodeRetriever.getBackLabel();
            statusLogger.showFilename( treenodeRetriever.getStatusText( false));
        }
        super.setBanner( "TISCOMPACT_II_MODULENAME", bannerText);
        setNewPanel( currentPanel);
        LOGGER.exiting( CLASS_NAME, "showDataPanel");
    }

    /**
     * Tree selection has been changed
     * 
     * @param treePath
     *            Current tree path that has been selected
     */
    public synchronized void treeItemSelected( TreePath treePath) {
        LOGGER.entering( CLASS_NAME, "treeItemSelected", treePath);
        boolean buttonEnabled = false;
        boolean butonEnableSignatureCheck = false;
        boolean buttonEnabledFilehandling = true;
        boolean buttonExportEnabled = false;

        // The number of path components decides the view: 1 is the root, 2 a drive, 3 and 4 the
        // type and vehicle groups, 5 a file, and more than 5 the file's contents. Only paths
        // longer than 4 show a data panel, and only while showDataPanelEnabled is set.
        int pathCount = treePath.getPathCount();
        if ( pathCount > 4) {
            // Print and export need a node below the file node; the signature check is offered
            // from the file node down. A path of 5 therefore enables only the signature check, and
            // a path of 6 also print and export.
            buttonEnabled = pathCount > 5;
            buttonExportEnabled = buttonEnabled;
            butonEnableSignatureCheck = true;
            if ( showDataPanelEnabled) {
                showDataPanel( treePath);
            }

            // Export is withdrawn again when the selected node or its parent has identifier 4.
            if ( pathCount > 5
                 && ( ( (KeyExplorerTreeNode) treePath.getLastPathComponent() ).getIdentifier() == 4 || ( (KeyExplorerTreeNode) treePath
                     .getParentPath().getLastPathComponent() ).getIdentifier() == 4)) {
                buttonExportEnabled = false;
            }
        } else if ( pathCount == 2) {

            // A drive with children shows its content grouping. An empty drive shows a message
            // chosen by whether it is the archive folder.
            if ( ( (TreeNode) treePath.getLastPathComponent()).getChildCount() > 0) {
                displayContentGrouping( treePath);
            } else {
                JPanel panel;
                if ( getDownloadData( treePath).isArchiveFolder()) {
                    panel =
                        new JPanelNoDataToDisplay( translation, "KEYTOOLS_EMPTY_ARCHIVE_TITLE",
                                                   "KEYTOOLS_EMPTY_ARCHIVE_MESSAGE");
                } else {
                    panel =
                        new JPanelNoDataToDisplay( translation, "KEYTOOLS_EMPTY_KEY_TITLE", "KEYTOOLS_EMPTY_KEY_MESSAGE");
                }
                setNewPanel( panel);
            }
            statusLogger.showFilename( "");
            setBanner( "TISCOMPACT_II_MODULENAME", treePath.getLastPathComponent().toString());
        } else if ( pathCount == 1) {
            controller.beginBusy();
            statusLogger.showFilename( "");
            setBanner( "TISCOMPACT_II_MODULENAME", treePath.getLastPathComponent().toString());
            controller.endBusy();
            // home() runs after the busy state has ended.
            home();
        } else {

            // At four components, the vehicle or card node, the file children are built before the
            // grouping lists them.
            if ( pathCount == 4) {
                buildChildnodes( treePath, false, true);
            }

            displayDownloadTypeGrouping( treePath);
            statusLogger.showFilename( "");
            setBanner( "TISCOMPACT_II_MODULENAME", treePath.getLastPathComponent().toString());

        }

        // hasExistingFiles gates file handling and the signature check at every depth. Without
        // existing files the headline icon is also cleared.
        boolean hasExistingFiles = hasExistingFiles();
        buttonEnabledFilehandling = hasExistingFiles;
        butonEnableSignatureCheck = butonEnableSignatureCheck && hasExistingFiles;

        enableButtons( buttonEnabled, buttonEnabledFilehandling, butonEnableSignatureCheck, buttonExportEnabled);

        // Syncs the checkbox with the grouping setting without triggering a rebuild.
        setCardGroupingState( treePath);

        if ( pathCount <= 4 || !hasExistingFiles) {
            setHeadlineIcon( null);
        }

        // True only for the root, a single component; the status message is then blanked.
        if ( pathCount - 1 < 1) {
            statusLogger.showMessage( " ", 1);
        }
        tree.scrollPathToVisible( treePath);
        LOGGER.exiting( CLASS_NAME, "treeItemSelected");
    }

    /**
     * Tree path has been expanded. Nodes have to be added
     * 
     * @param treePath
     *            Current tree path that has been expanded
     */
    public synchronized void treePathExpanded( TreePath treePath) {
        LOGGER.entering( CLASS_NAME, "treePathExpanded", treePath);
        if ( treePath == null) {
            return;
        }

        // The expanded path's drive becomes currentDownloadData, and the configuration provider
        // switches to that drive's properties before the grouping option is read.
        setDownloadData( getDownloadData( treePath));
        TreePath treepath = treePath;

        TreeNodeRetrieverInterface treenodeRetriever = getTreeNodeRetriever( treePath);

        boolean cardNumberGrouping = configDataProvider.hasTobeGroupedByCardNumber();

        JDialog parent = null;
        statusLogger.enableProgressBar( true);

        statusLogger.setProgressStatus( translation.getString( "COMMON_KEYTOOLS_PARSING") + " - "
                                        + treenodeRetriever.getStatusText( true), 5);

        MutableTreeNode treeNode = (MutableTreeNode) treepath.getLastPathComponent();

        // Content is parsed only once. A node that already has children, is a leaf, or whose file
        // is gone stays as it is. An exception in populateTreeModel is printed, and the progress
        // bar and expanding flag are reset afterwards either way.
        if ( treeNode.getChildCount() == 0 && !treeNode.isLeaf()
             && new File( treenodeRetriever.getStatusText( false)).exists()) {
            setExpanding( true);

            try {
                treenodeRetriever.populateTreeModel( defaultTreeModel, treePath, cardNumberGrouping, parent);
                setNewImage( treenodeRetriever);

            } catch ( Exception ex) {
                ex.printStackTrace();
            }
            statusLogger.setProgressStatus( "", -1);
            setExpanding( false);
            syncSignatureChecking( treePath, treenodeRetriever);
        }

        LOGGER.exiting( CLASS_NAME, "treePathExpanded");
    }

    /**
     * @param event
     *            REQUESTING PARAMETER
     */
    public boolean willHandleEvent( KeyToolEvent event) {
        LOGGER.entering( CLASS_NAME, "willHandleEvent", event);
        String source = (String) event.getSource();
        String command = event.getValues().getProperty( "command");
        // selectModule is never handled. Events from other modules are handled for every other
        // command; events this module sent itself only for processDateSelection and
        // cardOwnerSelected. A processDownload from this module gives false, and one from another
        // module gives true.
        boolean retVal =
            !command.equals( "selectModule")
                    && ( !source.equals( getModuleName()) // from another module
                         || source.equals( getModuleName()) && ( command.equals( "processDateSelection") || command
                             .equals( "cardOwnerSelected")));
        LOGGER.exiting( CLASS_NAME, "willHandleEvent", new Boolean( retVal));
        return retVal;
    }

    private TreeNode findDateNode( TreeNode treeNode, long selectedDate) {
        LOGGER.entering( CLASS_NAME, "findDateNode");
        TreeNode activity = treeNode;

        // selectedDate is in seconds. The month node is found and selected before the day node is
        // looked up inside it. A missing month returns the given node unchanged.
        String dateString =
            new DateWrapper( new Date( selectedDate * 1000), 7, actLocale).toString();
        String monthString =
            new DateWrapper( new Date( selectedDate * 1000), 1, actLocale).toString();

        TreeNode activityMonthNode = findNode( activity, Integer.MAX_VALUE, monthString);

        if ( activityMonthNode != null) {
            selectPath( activityMonthNode);
            activity = findNode( activityMonthNode, Integer.MAX_VALUE, dateString);
            selectPath( activity);
        }
        LOGGER.exiting( CLASS_NAME, "findDateNode");
        return activity;
    }

    private TreeNodeRetrieverInterface getTreeNodeRetrieverCard( EquipmentDownload equipmentDownload,
                                                                 String absFilename, boolean archived) {
        LOGGER.entering( CLASS_NAME, "getTreeNodeRetrieverCard", absFilename);
        Object instance;
        try {
            // The card type comes from the equipment type's integer value. When CardFactory throws
            // CommonChipcardException, the file is read as DriverCardData instead. Every card type
            // is wrapped in the same ControlCard retriever.
            instance =
                CardFactory.getInstance( absFilename, equipmentDownload.getEquipmentType().getIntValue());
        } catch ( CommonChipcardException ex) {
            instance = new DriverCardData( absFilename);
        }
        LOGGER.exiting( CLASS_NAME, "getTreeNodeRetrieverCard");
        return new ControlCard( (CardDataInterface) instance, absFilename, currentDownloadData, equipmentDownload,
                              archived, statusLogger, this, translation);
    }

    private boolean hasExistingDownloadFiles( DownloadDataIf downloadData, Enumeration fileNames) {
        LOGGER.entering( CLASS_NAME, "hasExistingDownloadFiles");
        boolean retVal = false;
        String fileName = "";
        while ( !retVal && fileNames.hasMoreElements()) {
            String downloadFileName = (String) fileNames.nextElement();
            fileName =
                downloadData.getEquipmentDownload( downloadFileName).getFullFileName( downloadFileName);
            retVal = new File( fileName).exists();
        }
        LOGGER.exiting( CLASS_NAME, "hasExistingDownloadFiles");
        return retVal;
    }

    /**
     * Initializes the tree
     * 
     */
    private void initTree() {
        LOGGER.entering( CLASS_NAME, "initTree");

        long timestamp = System.currentTimeMillis();
        // The row height is fixed at 30; JTree's large-model mode relies on a fixed positive row
        // height.
        root =
            super.createTreeNode( translation.getString( "TISCOMPACT_ROOT_NODE_NAME"), iconHandling
                .getViewer( 2, false), true);
        defaultTreeModel = new DefaultTreeModel( root);
        tree = new JTree( defaultTreeModel);
        tree.setRowHeight( 30);
        tree.setLargeModel( true);

        // Installs TISCompactTreeCellRenderer through the overridden addCellRendererToTree.
        addCellRendererToTree( tree);

        tree.setRootVisible( true);
        tree.addTreeSelectionListener( controller);
        tree.addTreeWillExpandListener( controller);
        tree.addTreeExpansionListener( controller);
        // single tree selection
        selectionModel.setSelectionMode( 1);
        tree.setSelectionModel( selectionModel);

        treeScrollPane = new JScrollPane( tree);

        LOGGER.exiting( CLASS_NAME, "initTree");
    }

    /**
     * Initializes the layout of the content panel
     * 
     */
    private void initLayout() {
        LOGGER.entering( CLASS_NAME, "jbInit");
        contentContainer = new JPanel();

        navigationPanel.setLayout( new GridBagLayout());
        contentContainer.setLayout( new GridBagLayout());
        navigationPanel.setBackground( Color.white);
        contentContainer.setBackground( Color.white);

        // GridBag rows: the banner sits on row 0 with no vertical weight, and the content
        // container on row 1 takes the remaining height.
        navigationPanel.add( getBannerPanel( translation.getString( "CALENDAROVERVIEW_MODULENAME")),
                             new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0));

        navigationPanel.add( contentContainer, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0,
                                                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                       new Insets( 2, 4, 2, 4), 0, 0));

        setBanner( "TISCOMPACT_II_MODULENAME", "");
        LOGGER.exiting( CLASS_NAME, "jbInit");
    }

    private void processCardOwnerSelection( KeyToolEvent event) {
        LOGGER.entering( CLASS_NAME, "processCardOwnerSelection", event);
        try {
            // Reads the entries fireEvent stored for cardOwnerSelected. selected_date must be a
            // Long, which the autoboxed long from fireEvent is.
            Properties prop = event.getValues();
            String fileName = (String) prop.get( "filename");
            DownloadDataIf downloadDataIf = (DownloadDataIf) prop.get( DownloadDataIf.class);
            String cardOwner = (String) prop.get( "selected_cardnumber");
            String cardOwnerName = (String) prop.get( "selected_cardownername");
            long selectedDate = ( (Long) prop.get( "selected_date")).longValue();
            KeyExplorerTreeNode treeNode = findFileNameNode( root, downloadDataIf, fileName);
            // The file node is selected first; the translated ACTIVITIES node is then looked up
            // under it.
            selectPath( treeNode);
            // find activities node
            KeyExplorerTreeNode activitiesNode =
                (KeyExplorerTreeNode) findNode( treeNode, Integer.MAX_VALUE, globalTranslation
                    .getElementText( "ACTIVITIES"));
            if ( activitiesNode != null) {
                KeyExplorerTreeNode activity;
                boolean cardNumberGrouping = configDataProvider.hasTobeGroupedByCardNumber();
                activity = treeNode;
                // With card-number grouping the owner node sits above the dates, so it is found
                // first and the date is searched inside it. Without grouping the date is searched
                // first and the owner node under the activity found.
                if ( cardNumberGrouping) {
                    activitiesNode = (KeyExplorerTreeNode) findNode( activitiesNode, Integer.MAX_VALUE, cardOwnerName);
                    if ( activitiesNode != null) {
                        treeNode = activitiesNode;
                        activity = searchWithGrouping( activitiesNode, selectedDate);
                    }
                } else {
                    activity = searchWithoutGrouping( activitiesNode, selectedDate);
                    if ( activity != null) {
                        treeNode = activity;
                    }

                    activity = (KeyExplorerTreeNode) findNode( activity, Integer.MAX_VALUE, cardOwnerName);

                }

                // Before the final selection, data panels are switched on and the tree collapsed.
                // A failed search falls back to the owner node or the file node.
                showDataPanelEnabled = true;
                collapseAll();
                if ( activity == null) {
                    activity = treeNode;
                }
                selectPath( activity);
            }
            tree.scrollPathToVisible( tree.getSelectionPath());
        } catch ( NodeNotFoundException ex) {
            // A file not found in the tree is printed, and the selection stays where the search
            // got to.
            ex.printStackTrace();
        }
        LOGGER.exiting( CLASS_NAME, "processCardOwnerSelection");
    }

    private void processDateSelection( KeyToolEvent event) {
        LOGGER.entering( CLASS_NAME, "processDateSelection", event);
        // Data panel building is turned off during the intermediate selections and switched back
        // on just before the final selectPath. If the search fails, the finally block switches it
        // back on.
        showDataPanelEnabled = false;
        Properties prop = event.getValues();
        long selectedDate = ( (Long) prop.get( "selected_date")).longValue();
        String fileName = (String) prop.get( "filename");
        DownloadDataIf downloadDataIf = (DownloadDataIf) prop.get( DownloadDataIf.class);
        EquipmentDownload equipmentDownload = downloadDataIf.getEquipmentDownload( fileName);
        Equipment vehicle =
            new Equipment( equipmentDownload.getVin(), equipmentDownload.getVrn(), equipmentDownload
                .getEquipmentType());

        boolean found = false;
        try {
            KeyExplorerTreeNode treeNode = findFileNameNode( root, downloadDataIf, fileName);

            // find activities node
            KeyExplorerTreeNode activitiesNode =
                (KeyExplorerTreeNode) findNode( treeNode, Integer.MAX_VALUE, globalTranslation
                    .getElementText( "ACTIVITIES"));
            if ( activitiesNode != null) {
                KeyExplorerTreeNode activity;
                boolean cardNumberGrouping = configDataProvider.hasTobeGroupedByCardNumber();
                activity = treeNode;
                // Unlike processDownloadSelection, the grouping search is used for any equipment
                // type once the drive's grouping option is on.
                if ( cardNumberGrouping) {
                    activity = searchWithGrouping( activitiesNode, selectedDate);
                } else {
                    activity = searchWithoutGrouping( activitiesNode, selectedDate);
                }

                showDataPanelEnabled = true;
                collapseAll();
                if ( activity == null) {
                    activity = treeNode;
                }
                selectPath( activity);
            }

            tree.scrollPathToVisible( tree.getSelectionPath());
        } catch ( Exception ex) {
            ex.printStackTrace();
        } finally {
            showDataPanelEnabled = true;
        }

        LOGGER.exiting( CLASS_NAME, "processDateSelection");
    }

    private void processDownloadSelection( KeyToolEvent event) {
        LOGGER.entering( CLASS_NAME, "processDownloadSelection", event);
        showDataPanelEnabled = false;
        try {
            // Only events from other modules navigate. Panels are already switched on again before
            // the file node is selected, so that selection builds its data panel.
            if ( !event.getSource().equals( getModuleName())) {
                Properties prop = event.getValues();
                long selectedDate = ( (Long) prop.get( "selected_date")).longValue();
                String fileName = (String) prop.get( "filename");
                DownloadDataIf downloadDataIf = (DownloadDataIf) prop.get( DownloadDataIf.class);
                EquipmentDownload equipmentDL = downloadDataIf.getEquipmentDownload( fileName);

                showDataPanelEnabled = true;
                KeyExplorerTreeNode treeNode = findFileNameNode( root, downloadDataIf, fileName);
                selectPath( treeNode);
                // find activities node
                KeyExplorerTreeNode activitiesNode =
                    (KeyExplorerTreeNode) findNode( treeNode, Integer.MAX_VALUE, globalTranslation
                        .getElementText( "ACTIVITIES"));
                if ( activitiesNode != null) {
                    KeyExplorerTreeNode activity;
                    boolean cardNumberGrouping = configDataProvider.hasTobeGroupedByCardNumber();
                    activity = treeNode;
                    // The grouping search applies only to mass-memory downloads with the drive's
                    // grouping option on. Other files search for dates directly under the
                    // activities node.
                    if ( cardNumberGrouping
                         && equipmentDL.getEquipmentType() == EquipmentType.DOWNLOAD_MASSMEMORY) {
                        activity = searchWithGrouping( activitiesNode, selectedDate);
                    } else {
                        activity = searchWithoutGrouping( activitiesNode, selectedDate);
                    }

                    if ( activity == null) {
                        activity = treeNode;
                    }
                    selectPath( activity);
                } else {
                    // Without an activities node, the panel for the current selection is built
                    // explicitly.
                    showDataPanelEnabled = true;
                    showDataPanel( tree.getSelectionPath());
                }
            }
        } catch ( Exception ex) {
            ex.printStackTrace();
        } finally {
            showDataPanelEnabled = true;
        }
        // Runs after the finally block, also when navigation failed.
        tree.scrollPathToVisible( tree.getSelectionPath());
        LOGGER.exiting( CLASS_NAME, "processDownloadSelection");
    }

    /**
     * Each child of the activities node is one group, searched for the month, then the day, then
     * the translated ACTIVITY node; the first group with all three wins. With no children the
     * activities node itself is returned. When every group fails, the result of the last attempt
     * is returned, possibly null. selectedDate is in seconds.
     */
    private KeyExplorerTreeNode searchWithGrouping( KeyExplorerTreeNode activitiesNode, long selectedDate) {
        Object[] obj = new Object[] { activitiesNode, new Long( selectedDate)};
        LOGGER.entering( CLASS_NAME, "searchWithGrouping", obj);
        KeyExplorerTreeNode activity;
        activity = activitiesNode;

        String dateString =
            new DateWrapper( new Date( selectedDate * 1000), 7, actLocale).toString();
        String monthString =
            new DateWrapper( new Date( selectedDate * 1000), 1, actLocale).toString();
        boolean found = false;
        for ( int i = 0; i < activitiesNode.getChildCount() && !found; i++) {
            activity = (KeyExplorerTreeNode) findNode( (TreeNode) activitiesNode.getChildAt( i),
                                                       Integer.MAX_VALUE, monthString);
            if ( activity != null) {
                activity = (KeyExplorerTreeNode) findNode( (TreeNode) activity, Integer.MAX_VALUE, dateString);
                if ( activity != null) {
                    activity =
                        (KeyExplorerTreeNode) findNode( (TreeNode) activity, Integer.MAX_VALUE, globalTranslation
                            .getElementText( "ACTIVITY"));
                    found = activity != null;
                }
            }
        }
        LOGGER.exiting( CLASS_NAME, "searchWithGrouping", activity);
        return activity;
    }

    /**
     * Same search without the group level: the month directly under the activities node, then the
     * day, then ACTIVITY. A missing month returns the activities node; a missing day or ACTIVITY
     * returns null.
     */
    private KeyExplorerTreeNode searchWithoutGrouping( KeyExplorerTreeNode activitiesNode, long selectedDate) {
        Object[] obj = new Object[] { activitiesNode, new Long( selectedDate)};
        LOGGER.entering( CLASS_NAME, "searchWithoutGrouping", obj);
        KeyExplorerTreeNode activity;
        activity = activitiesNode;

        String dateString =
            new DateWrapper( new Date( selectedDate * 1000), 7, actLocale).toString();
        String monthString =
            new DateWrapper( new Date( selectedDate * 1000), 1, actLocale).toString();
        boolean found = false;
        int i = 0;
        KeyExplorerTreeNode activityMonthNode =
            (KeyExplorerTreeNode) findNode( activitiesNode, Integer.MAX_VALUE, monthString);
        if ( activityMonthNode != null) {
            activity = (KeyExplorerTreeNode) findNode( activityMonthNode, Integer.MAX_VALUE, dateString);
            if ( activity != null) {
                activity =
                    (KeyExplorerTreeNode) findNode( (TreeNode) activity, Integer.MAX_VALUE, globalTranslation
                        .getElementText( "ACTIVITY"));
            }
            i++;
        }
        LOGGER.exiting( CLASS_NAME, "searchWithoutGrouping", activity);
        return activity;
    }

    /**
     * Shows a single-file chooser preset to the suggested path. Returns the chosen absolute path,
     * or an empty string when the dialog is cancelled or closed.
     */
    private String selectFile( String fileName) {
        LOGGER.entering( CLASS_NAME, "selectFile", fileName);

        JFileChooser fc = new JFileChooser();
        String title = "FILENAME";
        String selectedFile = fileName;

        int approvedButton = -1;

        title = globalTranslation.getElementText( title);

        fc.setFileSelectionMode( JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled( false);
        fc.setDialogTitle( title);

        fc.setSelectedFile( new File( selectedFile));

        approvedButton = fc.showDialog( navigationPanel, globalTranslation.getElementText( "NAM_OK"));

        if ( approvedButton == JFileChooser.APPROVE_OPTION) {
            selectedFile = fc.getSelectedFile().getAbsolutePath();
        } else {
            selectedFile = "";
        }
        LOGGER.exiting( CLASS_NAME, "selectFile", selectedFile);
        return selectedFile;
    }

    /**
     * Matches the stored node by its label under parent and selects the match. A null entry yields
     * the root.
     */
    private TreeNode selectPathByName( TreeNode parent, TreeNode treeNode) {
        LOGGER.entering( CLASS_NAME, "selectPathByName", treeNode);
        TreeNode node = root;

        if ( treeNode == null) {
            node = root;
        } else {
            node = findNode( parent, 1, treeNode.toString());
            selectPath( node);
        }
        LOGGER.exiting( CLASS_NAME, "selectPathByName", node);
        return node;
    }

    /**
     * Walks a path again by labels from the root, selecting every step. It is used after a drive
     * is rebuilt, when the old path's node objects are no longer in the model but new nodes with
     * equal labels are.
     */
    private void selectPathByNames( TreePath path) {
        LOGGER.entering( CLASS_NAME, "selectPathByNames", path);
        TreeNode node = root;
        for ( int i = 1; i < path.getPathCount(); i++) {
            node = selectPathByName( node, (TreeNode) path.getPathComponent( i));
        }
        LOGGER.exiting( CLASS_NAME, "selectPathByNames");
    }

    /**
     * setSelected fires the checkbox's item listener synchronously, so the counter is raised only
     * around that call. switchCardGrouping sees a value above zero and returns.
     */
    private void setCardGroupingState( TreePath treePath) {
        LOGGER.entering( CLASS_NAME, "setCardGroupingState", treePath);
        // set value of cardNumberCheckBox in case path changed
        boolean isCardGrouping = configDataProvider.hasTobeGroupedByCardNumber();
        if ( cardNumberCheckBox.isSelected() != isCardGrouping) {
            cardGroupingUpdateDepth++;
            cardNumberCheckBox.setSelected( isCardGrouping);
            cardGroupingUpdateDepth--;
        }
        LOGGER.exiting( CLASS_NAME, "setCardGroupingState");
    }

    private void setDownloadData( DownloadDataIf downloadDataIf) {
        LOGGER.entering( CLASS_NAME, "setDownloadData", downloadDataIf);
        currentDownloadData = downloadDataIf;
        // configDataProvider now reflects this drive's properties, so the grouping option and
        // other settings read afterwards apply per drive.
        configDataProvider.setProperties( currentDownloadData.getProperties());
        LOGGER.exiting( CLASS_NAME, "setDownloadData");
    }

    private void setExpanding( boolean expanding) {
        LOGGER.entering( CLASS_NAME, "setExpanding", new Boolean( expanding));
        this.expanding = expanding;
        LOGGER.exiting( CLASS_NAME, "setExpanding");
    }

    private void setNewImage( TreeNodeRetrieverInterface treeNodeRetriever) {
        LOGGER.entering( CLASS_NAME, "setNewImage");
        String url = null;
        // The headline shows the retriever's label only while its file exists; otherwise null is
        // passed.
        if ( new File( treeNodeRetriever.getStatusText( false)).exists()) {
            url = treeNodeRetriever.getNewLabel();
        }
        setHeadlineIcon( url);
        LOGGER.exiting( CLASS_NAME, "setNewImage");
    }

    private void setNewPanel( JPanel newPanel) {
        LOGGER.entering( CLASS_NAME, "setNewPanel");
        // Removes the previous panel, adds the new one to fill the container and refreshes the
        // look with updateUI. displayedPanel then tracks the new panel for the next swap.
        contentContainer.remove( displayedPanel);
        contentContainer.add( newPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                                                GridBagConstraints.BOTH, new Insets( 2, 4, 2, 4), 0, 0));
        contentContainer.updateUI();
        displayedPanel = newPanel;
        LOGGER.exiting( CLASS_NAME, "setNewPanel");
    }

    private void syncSignatureChecking( TreePath treePath, TreeNodeRetrieverInterface treenodeRetriever) {
        LOGGER.entering( CLASS_NAME, "syncSignatureChecking");
        File file = new File( treenodeRetriever.getStatusText( false));
        // Each file path is checked once per module instance. The first population records it and
        // opens the signature dialog when isSignatureValid is false. The headline image is
        // refreshed either way.
        if ( file.exists() && checkedSignatureNodes.get( treenodeRetriever.getStatusText( false)) == null) {
            checkedSignatureNodes.put( treenodeRetriever.getStatusText( false), treenodeRetriever);
            boolean isSignatureFaulty = !treenodeRetriever.isSignatureValid();
            if ( isSignatureFaulty) {
                checkSignature( treePath);
            }
        }
        setNewImage( treenodeRetriever);
        LOGGER.exiting( CLASS_NAME, "syncSignatureChecking");
    }

    @Override
    protected void addCellRendererToTree( JTree jTree) {
        LOGGER.entering( CLASS_NAME, "addCellRendererToTree");
        jTree.setCellRenderer( new TISCompactTreeCellRenderer());
        LOGGER.exiting( CLASS_NAME, "addCellRendererToTree");
    }

    @Override
    protected DefaultMutableTreeNode createTreeNode( DownloadDataIf downloadData, Object userObject,
                                                     String iconUrlArchived, String iconUrlNotArchived,
                                                     String iconUrlDisabled, boolean propagateChanges,
                                                     EquipmentDownload equipmentDownload, String fileName, boolean allowsChildren) {
        LOGGER.entering( CLASS_NAME, "createTreeNode");
        TreeNodeRetrieverInterface treeNodeRetrieverInterface = null;
        DefaultMutableTreeNode defaultMutableTreeNode;
        // A NullWrapper user object marks a download file node, whose retriever is chosen by
        // equipment type. Every card type goes through getTreeNodeRetrieverCard, SVA through
        // SVASpecific with the SVA license flag, and mass memory and any other type through
        // Massmemory. Nodes with other user objects are built by the superclass.
        if ( userObject instanceof NodeWrapper) {
            boolean archived = false;
            // The file counts as archived when a file of the same name exists in the archive
            // folder (joined with a backslash).
            String archivedName = downloadData.getArchiveFolder() + "\\" + fileName;

            File file = new File( archivedName);
            archived = file.exists();

            String absFilename =
                downloadData.getEquipmentDownload( fileName).getFullFileName( fileName);
            DeviceMaster fileDownload;
            switch ( equipmentDownload.getEquipmentType()) {
                case DOWNLOAD_DRIVER_CARD:
                    treeNodeRetrieverInterface = getTreeNodeRetrieverCard(equipmentDownload, absFilename, archived);
                    break;
                case DOWNLOAD_SVA:
                    fileDownload = new FileDownload( absFilename);
                    treeNodeRetrieverInterface = new SVASpecific( fileDownload, downloadData, equipmentDownload,
                                                                  archived, statusLogger, this, translation, svaLicenseAvailable);
                    break;
                case DOWNLOAD_WORKSHOP_CARD:
                    treeNodeRetrieverInterface = getTreeNodeRetrieverCard(equipmentDownload, absFilename, archived);
                    break;
                case DOWNLOAD_CONTROL_CARD:
                    treeNodeRetrieverInterface = getTreeNodeRetrieverCard(equipmentDownload, absFilename, archived);
                    break;
                case DOWNLOAD_COMPANY_CARD:
                    treeNodeRetrieverInterface = getTreeNodeRetrieverCard(equipmentDownload, absFilename, archived);
                    break;
                default:
                    fileDownload = new FileDownload( absFilename);
                    treeNodeRetrieverInterface = new Massmemory( fileDownload, downloadData, equipmentDownload,
                                                                 archived, statusLogger, this, translation);
                    break;
            }

            ImageIcon iconArchived = iconHandling.getIcon( iconUrlArchived);
            ImageIcon iconNotArchived = iconHandling.getIcon( iconUrlNotArchived);
            ImageIcon iconDisabled = iconHandling.getIcon( iconUrlDisabled);

            treeNodeRetrieverInterface.setLocale( translation.getActLocale());

            // Registering the retriever lets getTreeNodeRetrieverByName find it later by file
            // path; getTreeNodeRetriever resolves every tree path to a registered retriever.
            treeNodeRetrieverIfs.add( treeNodeRetrieverInterface);

            // The file node gets identifier 0, allows children, and carries icons for the
            // archived, not-archived and disabled states.
            defaultMutableTreeNode =
                new KeyExplorerTreeNode( 0, new UserObject( userObject, iconUrlNotArchived),
                                         treeNodeRetrieverInterface, true, DateFormat.getDateTimeInstance(),
                                         iconArchived, iconNotArchived, iconDisabled);
        } else {
            defaultMutableTreeNode =
                super.createTreeNode( downloadData, userObject, iconUrlArchived, iconUrlNotArchived, iconUrlDisabled,
                                      propagateChanges, equipmentDownload, fileName, allowsChildren);
        }
        LOGGER.exiting( CLASS_NAME, "createTreeNode", defaultMutableTreeNode);
        return defaultMutableTreeNode;
    }

    protected KeyExplorerTreeNode findFileNameNode( DefaultMutableTreeNode parent, DownloadDataIf downloadDataIf,
                                                    String fileName) throws NodeNotFoundException {
        LOGGER.entering( CLASS_NAME, "findFileName", fileName);
        // Walks from the root through the drive, the equipment-type group and the vehicle or card
        // node. The vehicle node's children are then compared by getStatusText(true) with
        // fileName, and the first match wins. No match throws NodeNotFoundException.
        EquipmentDownload equipmentDownload = downloadDataIf.getEquipmentDownload( fileName);
        EquipmentTypeDataWrapper equipmentTypeDataWrapper =
            getEquipmentTypeWrapper( equipmentDownload.getEquipmentType());
        Equipment vehicle =
            new Equipment( equipmentDownload.getVin(), equipmentDownload.getVrn(), equipmentDownload
                .getEquipmentType());

        boolean found = false;
        DefaultMutableTreeNode node = findNode( root, downloadDataIf);
        node = findNode( node, equipmentTypeDataWrapper);
        node = findNode( node, vehicle);
        // Selecting the vehicle node comes before the scan. treeItemSelected builds the children
        // of a four-component path, so when the selection reaches it, the file nodes exist by the
        // time they are compared.
        selectPath( node);

        int i = 0;
        KeyExplorerTreeNode fileNameNode = null;
        while ( i < node.getChildCount() && !found) {
            fileNameNode = (KeyExplorerTreeNode) node.getChildAt( i);
            found =
                fileName.equals( fileNameNode.getRetriever().getStatusText( true));
            i++;
        }
        KeyExplorerTreeNode retVal = null;
        if ( found) {
            retVal = fileNameNode;
            LOGGER.exiting( CLASS_NAME, "findFileName", retVal);
            return retVal;
        }

        throw new NodeNotFoundException( fileName + " not found!");
    }

    protected String getEquipmentIconUrl( EquipmentType equipmentType, int state) {
        LOGGER.entering( CLASS_NAME, "getIconUrl");
        String iconUrl = "";
        // State 0 gives the not-archived icon, 1 the archived icon, and any other value the plain
        // icon, always with the argument 3. Types outside the six listed give an empty string.
        if ( state == 0) {
            switch ( equipmentType) {
                case DOWNLOAD_DRIVER_CARD:
                    iconUrl = iconHandling.getDriverCardNotArchived( 3, false);
                    break;
                case DOWNLOAD_MASSMEMORY:
                    iconUrl = iconHandling.getVehicleNotArchived( 3, false);
                    break;
                case DOWNLOAD_SVA:
                    iconUrl = iconHandling.getVehicleSvaNotArchived( 3, false);
                    break;
                case DOWNLOAD_WORKSHOP_CARD:
                    iconUrl = iconHandling.getWorkshopCardNotArchived( 3, false);
                    break;
                case DOWNLOAD_CONTROL_CARD:
                    iconUrl = iconHandling.getAuthorityCardNotArchived( 3, false);
                    break;
                case DOWNLOAD_COMPANY_CARD:
                    iconUrl = iconHandling.getCompanyCardNotArchived( 3, false);
                    break;
                default:
                    break;
            }
        } else if ( state == 1) {
            switch ( equipmentType) {
                case DOWNLOAD_DRIVER_CARD:
                    iconUrl = iconHandling.getDriverCardArchived( 3, false);
                    break;
                case DOWNLOAD_MASSMEMORY:
                    iconUrl = iconHandling.getVehicleArchived( 3, false);
                    break;
                case DOWNLOAD_SVA:
                    iconUrl = iconHandling.getVehicleSvaArchived( 3, false);
                    break;
                case DOWNLOAD_WORKSHOP_CARD:
                    iconUrl = iconHandling.getWorkshopCardArchived( 3, false);
                    break;
                case DOWNLOAD_CONTROL_CARD:
                    iconUrl = iconHandling.getAuthorityCardArchived( 3, false);
                    break;
                case DOWNLOAD_COMPANY_CARD:
                    iconUrl = iconHandling.getCompanyCardArchived( 3, false);
                    break;
                default:
                    break;
            }
        } else {
            switch ( equipmentType) {
                case DOWNLOAD_DRIVER_CARD:
                    iconUrl = iconHandling.getDriverCard( 3, false);
                    break;
                case DOWNLOAD_MASSMEMORY:
                    iconUrl = iconHandling.getVehicle( 3, false);
                    break;
                case DOWNLOAD_SVA:
                    iconUrl = iconHandling.getVehicleSva( 3, false);
                    break;
                case DOWNLOAD_WORKSHOP_CARD:
                    iconUrl = iconHandling.getWorkshopCard( 3, false);
                    break;
                case DOWNLOAD_CONTROL_CARD:
                    iconUrl = iconHandling.getAuthorityCard( 3, false);
                    break;
                case DOWNLOAD_COMPANY_CARD:
                    iconUrl = iconHandling.getCompanyCard( 3, false);
                    break;
                default:
                    break;
            }

        }
        LOGGER.exiting( CLASS_NAME, "getIconUrl");
        return iconUrl;
    }

    /**
     * Get specific node retriever depending on the EquipmentDownloadType of the default mutable treenode
     * 
     * @param treePath
     *            REQUESTING PARAMETER
     */
    protected TreeNodeRetrieverInterface getTreeNodeRetriever( TreePath treePath) {
        if ( treePath == null) {
            return null;
        }

        TreeNodeRetrieverInterface retVal = null;
        String nodeName = "";
        // Resolves a path first to a file path, then to the registered retriever. Beyond four
        // components, the file node at component 4 supplies it. A grouping node holding a
        // GroupDataWrapper uses its first child's first child, and any other node its own
        // retriever. A null path, or a file with no registered retriever, yields null.
        if ( treePath.getPathCount() > 4) {
            TreeNodeRetrieverInterface obj = ( (KeyExplorerTreeNode) treePath.getPathComponent( 4)).getRetriever();
            if ( obj != null) {
                nodeName = obj.getStatusText( false);
            }
        } else {
            DefaultMutableTreeNode mutableTreeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
            Object obj = mutableTreeNode.getUserObject();

            if ( obj instanceof GroupDataWrapper) {
                Enumeration topChilds = mutableTreeNode.children();
                if ( topChilds.hasMoreElements()) {
                    Enumeration childrens = ( (KeyExplorerTreeNode) topChilds.nextElement()).children();
                    if ( childrens.hasMoreElements()) {
                        KeyExplorerTreeNode keyExplorerTreeNode = (KeyExplorerTreeNode) childrens.nextElement();
                        TreeNodeRetrieverInterface retriever = keyExplorerTreeNode.getRetriever();
                        nodeName = retriever.getStatusText( false);
                    }
                }
            } else {
                TreeNodeRetrieverInterface treeNodeRetriever =
                    ( (KeyExplorerTreeNode) treePath.getLastPathComponent()).getRetriever();
                if ( treeNodeRetriever != null) {
                    nodeName = treeNodeRetriever.getStatusText( false);
                }
            }

        }

        retVal = getTreeNodeRetrieverByName( nodeName);
        return retVal;
    }

    /**
     * Gets the registered node retriever whose file name equals the given name
     * 
     * @param nodeName
     *            REQUESTING PARAMETER
     */
    protected TreeNodeRetrieverInterface getTreeNodeRetrieverByName( String nodeName) {
        // Scans treeNodeRetrieverIfs in order, comparing full file paths; the first retriever that
        // matches wins, and null means none matched.
        TreeNodeRetrieverInterface retVal = null;

        TreeNodeRetrieverInterface treeNodeRetriever = null;
        {
            Iterator it = treeNodeRetrieverIfs.iterator();
            boolean existsNodeRetriever = false;

            while ( it.hasNext() && !existsNodeRetriever) {
                String completeNodeName = "";

                treeNodeRetriever = (TreeNodeRetrieverInterface) it.next();

                completeNodeName = treeNodeRetriever.getStatusText( false);
                existsNodeRetriever = completeNodeName.equals( nodeName);
            }

            if ( existsNodeRetriever) {
                retVal = treeNodeRetriever;
            }
        }

        return retVal;
    }

    protected void switchCardGrouping( boolean groupByCardNumber) {
        LOGGER.entering( CLASS_NAME, "switchCardGrouping", new Boolean( groupByCardNumber));
        // Ignored while setCardGroupingState syncs the checkbox. Otherwise the option is written
        // into the current drive's properties under tiscompact.group.card.number as "true" or
        // "false". It is then announced through fireEvent, which sends storeConfiguration without
        // a selectModule message.
        if ( cardGroupingUpdateDepth > 0) {
            LOGGER.exiting( CLASS_NAME, "switchCardGrouping");
            return;
        }
        currentDownloadData.setProperty( "tiscompact.group.card.number", Boolean
            .toString( groupByCardNumber));
        fireEvent( "storeConfiguration", currentDownloadData);
        // Reloads the configuration from the updated properties before the drive is rebuilt.
        setDownloadData( currentDownloadData);
        TreePath path = tree.getSelectionPath();

        DownloadDataIf downloadData = getDownloadData( path);
        // rebuild the drive node
        ArrayList drives = new ArrayList();
        drives.add( downloadData);
        // The drive's subtree is rebuilt by removing and re-adding it, so the new grouping applies
        // when its nodes are created again. Afterwards the old path is used only to read labels
        // and identifiers.
        removedDrivesAvailable( drives);
        newDriveAvailable( downloadData);

        String fileName = getTreeNodeRetriever( path).getStatusText( true);
        getTreeNodeRetriever( path).getStatusText( false);
        EquipmentType equipmentType = downloadData.getEquipmentDownload( fileName).getEquipmentType();

        // For mass memory below the file node, with identifier 2 at component 5, owner and day are
        // read from the old path. Identifiers 27 and 14 give the owner label, and identifier 12
        // gives the day, converted to seconds. Any other selection is restored by labels.
        if ( equipmentType == EquipmentType.DOWNLOAD_MASSMEMORY && path.getPathCount() > 5) {
            try {
                String userName = "";
                long date = 0;

                TreeNode treeNode = (KeyExplorerTreeNode) path.getPathComponent( 5);
                int nodeId = ( (KeyExplorerTreeNode) treeNode).getIdentifier();
                if ( nodeId == 2) {
                    treeNode = findFileNameNode( root, downloadData, fileName);
                    selectPath( treeNode);

                    for ( int i = 0; i < path.getPathCount(); i++) {
                        if ( path.getPathComponent( i) instanceof KeyExplorerTreeNode) {
                            treeNode = (TreeNode) path.getPathComponent( i);
                            nodeId = ( (KeyExplorerTreeNode) treeNode).getIdentifier();

                            if ( nodeId == 27 || nodeId == 14) {
                                userName = treeNode.toString();
                            } else if ( nodeId == 12) {
                                // getTimeInMillis divided by 1000 gives seconds, the unit that
                                // findDateNode multiplies back by 1000.
                                date =
                                    ( (DateWrapper) ( (KeyExplorerTreeNode) treeNode).getUserObject())
                                        .getCalendar( true).getTimeInMillis() / 1000;
                            }
                        }
                    }

                    // The new layout decides the order: with grouping the owner node comes before
                    // the date, without grouping it comes after the activity node.
                    treeNode = (TreeNode) tree.getSelectionPath().getLastPathComponent();
                    // select current node
                    if ( groupByCardNumber && userName != null && userName.length() > 0) {
                        treeNode = findNode( treeNode, 1, userName);
                    }

                    // Select date node
                    treeNode = findDateNode( treeNode, date);

                    // select activities node
                    treeNode =
                        findNode( treeNode, 1, globalTranslation
                            .getElementText( "ACTIVITY"));

                    if ( !groupByCardNumber && userName != null && userName.length() > 0) {
                        treeNode =
                            findNode( treeNode, 1, userName);
                    }

                    selectPath( treeNode);

                } else {
                    selectPathByNames( path);
                }
            } catch ( NodeNotFoundException ex) {
                // A file no longer in the tree is printed, and the selection stays where the
                // search got to.
                ex.printStackTrace();
            }

        } else {
            selectPathByNames( path);
        }

        LOGGER.exiting( CLASS_NAME, "switchCardGrouping");
    }

    private boolean isSameDay( long oldTimestamp, long newTimestamp) {
        boolean ret = false;
        Long oldTimestampDate = new Long( oldTimestamp - ( oldTimestamp % 86400L));
        Long newTimestampDate = new Long( newTimestamp - ( newTimestamp % 86400L));

        int result = newTimestampDate.compareTo( oldTimestampDate);

        switch ( result) {
            case -1:
                ret = false;
                break;
            case 0:
                ret = true;
                break;
            case 1:
                ret = false;
                break;
        }

        return ret;
    }

    private boolean isNewer( Long oldTimestamp, Long newTimestamp) {
        boolean ret = false;

        int result = newTimestamp.compareTo( oldTimestamp);

        switch ( result) {
            case -1:
                ret = false;
                break;
            case 1:
                ret = true;
                break;
        }

        return ret;
    }
}
