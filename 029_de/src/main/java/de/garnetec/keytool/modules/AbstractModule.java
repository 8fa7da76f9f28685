package de.garnetec.keytool.modules;

import com.jidesoft.swing.JideButton;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.eventhandler.KeyToolEvent;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventListener;
import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.StoreDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;
import de.garnetec.keytool.modules.renderer.KeyToolsDefaultCellRenderer;
import de.garnetec.keytool.modules.renderer.UserObject;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractModule implements KeyToolEventListener {

    public final static int ID_NOT_ARCHIVED = 0;
    public final static int ID_ARCHIVED = 1;
    public final static int ID_GROUPING = 2;
    protected IconHandling iconHandling = IconHandling.getInstance();
    protected Locale actLocale = Locale.getDefault();
    protected java.text.DateFormat shortDate = DateFormat.getDateInstance(DateFormat.SHORT, actLocale),
            mediumDate = DateFormat.getDateInstance(DateFormat.MEDIUM, actLocale),
            longDate = DateFormat.getDateInstance(DateFormat.LONG, actLocale),
            timeFormat = new SimpleDateFormat("hh:mm:ss");
    /**
     * translation instance
     */
    public Translation translation;
    /**
     * interface to store data
     */
    protected StoreDataIf storeDataIf = null;
    /**
     * dispatcher for event handling
     */
    protected KeyToolEventDispatcherInterface keyToolEventDispatcher = null;
    private JLabel bannerTextLabel = new JLabel();
    private JLabel bannerIconLabel = new JLabel();
    /**
     * recently used folders for the folder chooser
     */
    protected ArrayList recentList = new ArrayList();
    private DateFormat utcDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private DateFormat utcTimeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    private DateFormat utcShortTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    /**
     * module
     */
    protected Module module;
    /**
     * main frame
     */
    protected JFrame mainFrame = new JFrame();
    /**
     * license handler
     */
    protected LicenseIf licenseHandler;

    /**
     * Abstract super class for tree modules.
     *
     * @param translation translation instance
     * @param module module
     * @param mainFrame main frame of application is needed for some modal dialogs
     * @param keyToolEventDispatcher dispatcher for event handling
     * @param licenseHandler license handler
     */
    public AbstractModule(final Translation translation, final Module module, final JFrame mainFrame, final KeyToolEventDispatcherInterface keyToolEventDispatcher, final LicenseIf licenseHandler) {
        this.translation = translation;
        this.module = module;
        this.mainFrame = mainFrame;
        this.keyToolEventDispatcher = keyToolEventDispatcher;
        this.licenseHandler = licenseHandler;
        utcTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * add action listener to all functional buttons
     *
     * @param actionListener action listener
     */
    public void addActionListenerToFunctionalButtons(ActionListener actionListener) {
        JComponent[] buttons = getAdditionalFunctionButtons();
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] instanceof JButton) {
                ((JButton)buttons[i]).addActionListener(actionListener);
            }
        }
    }

    /**
     * Installs the renderer that draws UserObject nodes, which carry an icon URL next to the
     * wrapped object.
     */
    protected void addCellRendererToTree(JTree tree) {
        // add cellRendering
        tree.setCellRenderer(new KeyToolsDefaultCellRenderer());
    }

    /**
     * checks if the specified folder exists and creates it if folder does not exist
     *
     * @param targetFolder folder
     *
     * @return true: folder exists or was created, false: folder could not be created
     */
    public boolean checkFolder(final String targetFolder) {
        // An existing path counts as success without further checks; only a missing path triggers
        // mkdirs, which also creates absent parent folders.
        boolean retVal = true;
        File target = new File(targetFolder);
        if (!target.exists()) {
            retVal = target.mkdirs();
        }
        return retVal;
    }

    /**
     * Collapses all nodes in the tree.
     */
    public void collapseAll() {
        // Starts from the model's root, so every node in the tree is collapsed.
        collapse(getTree(), (TreeNode)(getTree().getModel().getRoot()));
    }

    /**
     * Collapses a given tree node.
     *
     * @param tree tree to collapse
     * @param parent node to collapse
     */
    public void collapse(JTree tree, TreeNode parent) {
        ((DefaultTreeModel)tree.getModel()).reload(parent);
    }

    /**
     * Builds a flat, link-style button that shows the icon from iconUrl, or no icon if the
     * resource cannot be loaded.
     */
    protected JButton createHyperlinkButton(String name, String iconUrl, ActionListener actionListener, String actionCommand) {
        JButton button;
        Icon icon = null;
        icon = getIcon(iconUrl);
        button = new JideButton(name, icon);
        ((JideButton)button).setButtonStyle(3);
        button.setOpaque(false);
        // A preferred width of 0 leaves the width to the surrounding layout, while the height
        // stays fixed at 20 pixels.
        button.setPreferredSize(new Dimension(0, 20));
        button.setHorizontalAlignment(SwingConstants.LEADING);
        button.setRequestFocusEnabled(true);
        button.setFocusable(true);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.addActionListener(actionListener);
        button.setActionCommand(actionCommand);
        return button;
    }

    /**
     * Every node made here wraps its object in a UserObject; getDownloadData and getUserObject
     * rely on that wrapper when they cast.
     */
    protected DefaultMutableTreeNode createTreeNode(Object userObject, String iconUrl, boolean allowsChildren) {
        return new DefaultMutableTreeNode(new UserObject(userObject, iconUrl), allowsChildren);
    }

    /**
     * clears banner text and banner icon
     */
    public void deselectModule() {
        // Requires getBannerPanel to have run first, because the label must already have a parent
        // to repaint.
        bannerTextLabel.setText("");
        bannerIconLabel.setIcon(null);
        bannerTextLabel.getParent().repaint();
    }

    /**
     * expand the tree
     *
     * @param tree tree
     * @param start start node
     */
    protected void expandTree(JTree tree, DefaultMutableTreeNode start) {
        // Expands the start node and then only its direct children, so deeper levels keep their
        // state. Archive folders and SD cards stay collapsed.
        Enumeration children = start.children();
        TreePath tp = new TreePath(start.getPath());

        tree.expandPath(tp);

        while (children.hasMoreElements()) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)children.nextElement();
            // Every child must hold a DownloadDataIf in its UserObject, or the cast in
            // getDownloadData fails.
            DownloadDataIf downloadData = getDownloadData(treeNode);
            if (!treeNode.isLeaf()) {
                if (!downloadData.isArchiveFolder()) {
                    if (!downloadData.isSDCard()) {
                        tp = new TreePath(treeNode.getPath());
                        tree.expandPath(tp);
                    }
                }
            }
        }
    }

    /**
     * searches recursively for the node whose name equals nodeName
     *
     * @param root node to start the search
     * @param depth search depth
     * @param nodeName name of the node to find
     *
     * @return found node or null
     */
    @SuppressWarnings("unchecked")
    protected TreeNode findNode(TreeNode root, int depth, String nodeName) {
        // Depth-first search in pre-order that compares by toString(). The first match wins, and
        // once a match is found the loop stops searching siblings.
        TreeNode retVal = null;
        if (root != null) {
            if (nodeName.equals(root.toString())) {
                retVal = root;
            }

            for (int i = 0; (i < root.getChildCount()) && (retVal == null); i++) {
                retVal = findNode(root.getChildAt(i), depth--, nodeName);
            }
        }
        return retVal;
    }

    /**
     * opens a folderchoose and return the selected path as String
     *
     * @param parent main frame
     * @param title folderchooser title
     * @param message message above folder system
     * @param lastPath last selected folder
     * @param iconUrl icon url
     *
     * @return empty string on cancel else folder as string
     */
    public String folderChooser(JComponent parent, String title, String message, String lastPath, String iconUrl) {
        // An empty string means the dialog was cancelled or closed. Callers should test for it
        // before using the result as a path.
        String retVal = "";
        String lTitle = translation.getString(title);
        String lMessage = translation.getString(message);
        KeyToolFolderChooser folderChooser = new KeyToolFolderChooser(parent, lTitle, lMessage, iconUrl, translation, recentList, lastPath);
        // The modal dialog blocks here until it is closed, so the result can be read right after
        // setVisible returns.
        folderChooser.setModal(true);
        folderChooser.pack();
        folderChooser.setVisible(true);
        int result = folderChooser.getDialogResult();
        if (result == JFileChooser.APPROVE_OPTION) {
            retVal = folderChooser.getSelectedFolderPath();
        }
        return retVal;
    }

    /**
     * get additional buttons for download page
     *
     *
     * @return additional buttons of the module
     */
    public abstract JComponent[] getAdditionalFunctionButtons();

    /**
     * set up a banner (status line)
     *
     * @param initalText display initial text
     *
     * @return banner panel with 2 labels
     */
    public JPanel getBannerPanel(String initalText) {
        // Replaces both label instances, so setBanner, deselectModule and setHeadlineIcon affect
        // only the panel built by the latest call.
        bannerTextLabel = new JLabel(initalText);
        bannerTextLabel.setHorizontalAlignment(SwingConstants.LEFT);
        bannerTextLabel.setFont(new java.awt.Font("Tahoma", Font.BOLD, 16));
        // icon label
        bannerIconLabel = new JLabel();
        bannerIconLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        bannerIconLabel.setFont(new java.awt.Font("Tahoma", Font.BOLD, 16));

        // add to panel
        JPanel bannerPanel = new JPanel();
        bannerPanel.setLayout(new GridBagLayout());
        bannerPanel.setPreferredSize(new Dimension(1, 80));
        // Both cells have weightx 1.0, so spare width is shared equally between text and icon.
        bannerPanel.add(bannerTextLabel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 9, 2, 9), 0, 0));
        bannerPanel.add(bannerIconLabel,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 9, 2, 9), 0, 0));
        bannerPanel.setBackground(Color.white);
        bannerTextLabel.setBackground(Color.white);

        return bannerPanel;
    }

    /**
     * get a formated date string
     *
     * @param utc utc seconds
     * @param displaySeconds show seconds in time
     *
     * @return formated date string
     */
    protected String getDateString(long utc, boolean displaySeconds) {
        // The zone is set again on each call because setDateTimeFormats and setLocale do not touch
        // these UTC formats.
        utcTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcShortTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The input is in seconds and Date expects milliseconds. For example, 86400 gives 2
        // January 1970, 00:00 UTC.
        Date date = new Date(utc * 1000);

        // The result has the form "date (time)". The day and time patterns come from the default
        // locale, not from actLocale.
        String retVal = utcDateFormat.format(date) + " (";
        if (displaySeconds) {
            retVal += utcTimeFormat.format(date);
        } else {
            retVal += utcShortTimeFormat.format(date);
        }
        retVal += ")";
        return retVal;
    }

    protected DownloadDataIf getDownloadData(TreePath path) {
        // Index 1 is the first node below the root. Whatever node is selected, the result is the
        // data of the top-level key that contains it.
        final int downloadDataIndex = 1;
        if (path == null) {
            return null;
        } else {
            // A path holding only the root has no component at index 1, so it cannot be resolved
            // here.
            return getDownloadData((TreeNode)path.getPathComponent(downloadDataIndex));
        }
    }

    protected DownloadDataIf getDownloadData(TreeNode node) {
        // Assumes a DefaultMutableTreeNode whose UserObject wraps a DownloadDataIf, as
        // createTreeNode builds it.
        UserObject userObject = (UserObject)((DefaultMutableTreeNode)node).getUserObject();
        DownloadDataIf downloaddata = (DownloadDataIf)userObject.getUserObject();
        return downloaddata;
    }

    protected Icon getIcon(String iconUrl) {
        // Returns null when the resource does not exist or cannot be read; errors are only
        // printed.
        Icon icon = null;
        try {
            InputStream in = this.getClass().getResourceAsStream(iconUrl);
            if (in != null) {
                byte[] image = new byte[in.available()];
                in.read(image);
                in.close();
                icon = new ImageIcon(image);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return icon;
    }

    protected String getIconUrl(EquipmentType equipmentType, int state, boolean grayed, boolean isQuickCheck) {
        // If no case matches, the empty string is returned.
        String iconUrl = "";
        // ID_NOT_ARCHIVED and ID_ARCHIVED pick the archive-state icons. Any other state, such as
        // ID_GROUPING, falls through to the plain icons.
        if (state == ID_NOT_ARCHIVED) {
            switch (equipmentType) {
                case DOWNLOAD_MASSMEMORY:
                    // Only mass-memory downloads have a separate quick-check icon.
                    if (isQuickCheck) {
                        iconUrl = iconHandling.getVehicleNotArchivedQuick(3, grayed);
                    } else {
                        iconUrl = iconHandling.getVehicleNotArchived(3, grayed);
                    }
                    break;
                case DOWNLOAD_SVA:
                    iconUrl = iconHandling.getVehicleSvaNotArchived(3, grayed);
                    break;
                case DOWNLOAD_WORKSHOP_CARD:
                    iconUrl = iconHandling.getWorkshopCardNotArchived(3, grayed);
                    break;
                case DOWNLOAD_CONTROL_CARD:
                    iconUrl = iconHandling.getAuthorityCardNotArchived(3, grayed);
                    break;
                case DOWNLOAD_DRIVER_CARD:
                    iconUrl = iconHandling.getDriverCardNotArchived(3, grayed);
                    break;
                case DOWNLOAD_COMPANY_CARD:
                    iconUrl = iconHandling.getCompanyCardNotArchived(3, grayed);
                    break;
            }
        } else if (state == ID_ARCHIVED) {
            switch (equipmentType) {
                case DOWNLOAD_MASSMEMORY:
                    if (isQuickCheck) {
                        iconUrl = iconHandling.getVehicleArchivedQuick(3, grayed);
                    } else {
                        iconUrl = iconHandling.getVehicleArchived(3, grayed);
                    }
                    break;
                case DOWNLOAD_SVA:
                    iconUrl = iconHandling.getVehicleSvaArchived(3, grayed);
                    break;
                case DOWNLOAD_WORKSHOP_CARD:
                    iconUrl = iconHandling.getWorkshopCardArchived(3, grayed);
                    break;
                case DOWNLOAD_CONTROL_CARD:
                    iconUrl = iconHandling.getAuthorityCardArchived(3, grayed);
                    break;
                case DOWNLOAD_DRIVER_CARD:
                    iconUrl = iconHandling.getDriverCardArchived(3, grayed);
                    break;
                case DOWNLOAD_COMPANY_CARD:
                    iconUrl = iconHandling.getCompanyCardArchived(3, grayed);
                    break;
            }
        } else {
            switch (equipmentType) {
                case DOWNLOAD_MASSMEMORY:
                    iconUrl = iconHandling.getVehicle(3, grayed);
                    break;
                case DOWNLOAD_SVA:
                    iconUrl = iconHandling.getVehicleSva(3, grayed);
                    break;
                case DOWNLOAD_WORKSHOP_CARD:
                    iconUrl = iconHandling.getWorkshopCard(3, grayed);
                    break;
                case DOWNLOAD_CONTROL_CARD:
                    iconUrl = iconHandling.getAuthorityCard(3, grayed);
                    break;
                case DOWNLOAD_DRIVER_CARD:
                    iconUrl = iconHandling.getDriverCard(3, grayed);
                    break;
                case DOWNLOAD_COMPANY_CARD:
                    iconUrl = iconHandling.getCompanyCard(3, grayed);
                    break;
            }

        }
        return iconUrl;
    }

    /**
     * Search the insert index for grouped data nodes.
     *
     * @param parentNode Parent node which has to contain subNode as child
     * @param groupNode node to add
     *
     * @return index at which the group node is to be inserted
     */
    @SuppressWarnings("unchecked")
    protected int getInsertionIndex(TreeNode parentNode, TreeNode groupNode) {
        // Children are assumed to be sorted case-insensitively. The index moves past every child
        // whose name is less than or equal to the new name, so equal names go after the existing
        // ones. Example: for children "alpha" and "Charlie", a new group "Bravo" gets index 1.
        Enumeration enumeration = parentNode.children();
        int insertionIndex = 0;
        while (enumeration.hasMoreElements()) {
            Object nextNode = enumeration.nextElement();
            if (nextNode.toString().toUpperCase().compareTo(groupNode.toString().toUpperCase()) <= 0) {
                insertionIndex++;
            } else {
                break;
            }
        }
        return insertionIndex;
    }

    protected String getKeyIcon(DownloadDataIf downloadData) {
        // The checks run in order and the first match wins. Key types come before SD card, and SD
        // card comes before archive folder.
        String iconUrl = "";
        if (downloadData.isTISCompactKey_II()) {
            iconUrl = iconHandling.getTisCompact(2, false);
        } else if (downloadData.isTISCompactKey_AETR()) {
            iconUrl = iconHandling.getTisCompactAETR(2, false);
        } else if (downloadData.isTISCompactKey_III()) {
            iconUrl = iconHandling.getTisCompactIII(2, false);
        } else if (downloadData.isInspectionkey()) {
            iconUrl = iconHandling.getInspectionkey(2, false);
        } else if (downloadData.isWorkshopkey() || downloadData.isWorkshopkeyAETR()) {
            iconUrl = iconHandling.getWorkshopkey(2, false);
        } else {
            if (downloadData.isSDCard()) {
                iconUrl = iconHandling.getSDCard(2, false);
            } else {
                if (downloadData.isArchiveFolder()) {
                    iconUrl = iconHandling.getHardDisk(2, false);
                } else {
                    iconUrl = iconHandling.getDownloadkey(2, false);
                }
            }
        }
        return iconUrl;
    }

    /**
     * hole den TreeNode aus parentNode mit dem Namen pathPart.
     *
     * @param pathPart Name des TreeNode, der zurückzugeben ist.
     * @param parentNode Vaterknoten, in dem nach dem TreeNode zu suchen ist.
     *
     * @return Gibt den TreeNode mit dem Namen pathPart zurück oder null.
     */
    @SuppressWarnings("unchecked")
    protected TreeNode getNodeByName(String pathPart, TreeNode parentNode) {
        // Compares names by toString() and returns the first child with an exact, case-sensitive
        // match.
        int i = 0;
        boolean found = false;
        TreeNode node = null;

        for (i = 0; (i < parentNode.getChildCount()) && !found; i++) {
            found = parentNode.getChildAt(i).toString().equals(pathPart);
        }

        if (found) {
            // The for loop increments i once more after the match is found, so the matching child
            // sits at i - 1.
            node = parentNode.getChildAt(i - 1);
        }

        return node;
    }

    protected String getNodeName(EquipmentType equipmentType) {
        // Translation keys for each equipment type. The method returns the translated text, not
        // the key.
        String nodeName = "";
        switch (equipmentType) {
            case DOWNLOAD_MASSMEMORY:
                nodeName = "CALENDAROVERVIEW_MASSMEMORY";
                break;
            case DOWNLOAD_SVA:
                nodeName = "ANNEX1B_SVA_DOWNLOAD";
                break;
            case DOWNLOAD_WORKSHOP_CARD:
                nodeName = "ANNEX1B_CARD_DOWNLOAD_WORKSHOP";
                break;
            case DOWNLOAD_CONTROL_CARD:
                nodeName = "ANNEX1B_CARD_DOWNLOAD_AUTHORITY";
                break;
            case DOWNLOAD_DRIVER_CARD:
                nodeName = "ANNEX1B_CARD_DOWNLOAD_DRIVER";
                break;
            case DOWNLOAD_COMPANY_CARD:
                nodeName = "ANNEX1B_CARD_DOWNLOAD_COMPANY";
                break;
        }
        return translation.getString(nodeName);
    }

    /**
     * @return an empty option pane
     */
    public OptionPaneIf getOptionPanel() {
        // Placeholder pane that returns zero and null everywhere. It goes with hasOptionPanel()
        // returning false; modules that have options replace both.
        return new OptionPaneIf() {
            @Override
            public int getModuleId() {
                return 0;
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public Properties getProperties() {
                return null;
            }

            @Override
            public int getSubModuleId() {
                return 0;
            }

            @Override
            public JPanel returnPanel() {
                return null;
            }

            @Override
            public void setProperties(Properties props) {
            }
            public void handleArchiveChange(boolean isArchive){
            }
        };
    }

    /**
     * returns the property name.
     *
     * @return returns property name
     */
    public String getPropertyName() {
        return module.getPropertyName();
    }

    /**
     * returns tree.
     *
     * @return returns jtree used
     */
    public abstract JTree getTree();

    public abstract TreeNode getRootNode();

    public Object getUserObject(DefaultMutableTreeNode root, int i) {
        // Assumes the child at index i was built by createTreeNode, so its user object is a
        // UserObject.
        UserObject userObject = (UserObject)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject();
        return userObject.getUserObject();
    }

    public Object getUserObject(TreePath path, int index) {
        UserObject userObject = (UserObject)((DefaultMutableTreeNode)path.getPathComponent(index)).getUserObject();
        return userObject.getUserObject();
    }

    /**
     * @return false
     */
    public boolean hasOptionPanel() {
        return false;
    }

    /**
     * Clears the selection first, because initialSelection only chooses a node when nothing is
     * selected.
     */
    public void home(DefaultMutableTreeNode rootNode) {
        JTree tree = getTree();
        if (tree.getSelectionCount() > 0) {
            int[] selectionRows = tree.getSelectionRows();
            tree.removeSelectionRows(selectionRows);
        }
        // Collapse, then expand, then select: expandTree opens only the first two levels again,
        // and selection comes last so the chosen node is visible.
        collapseAll();
        expandTree(tree, rootNode);
        initialSelection(rootNode);
    }

    /**
     * initial selection: selects the first key which is neither archive folder nor SD card. If there is no such key, row 1 will be selected.
     */
    protected void initialSelection() {
        initialSelection(getRootNode());
    }

    /**
     * initial selection: selects the first key which is neither archive folder nor SD card. If there is no such key, row 1 will be selected.
     *
     * @param rootNode rootNode
     */
    protected void initialSelection(TreeNode rootNode) {
        JTree tree = getTree();
        // An existing selection is kept unchanged.
        if (tree.getSelectionCount() == 0) {
            int i = 0;
            boolean found = false;

            // search for keys
            for (i = 0; (i < rootNode.getChildCount()) && !found; i++) {
                DownloadDataIf downloadDataIf = getDownloadData(rootNode.getChildAt(i));
                // Stops at the first child that is neither an archive folder nor an SD card.
                found = !(downloadDataIf.isArchiveFolder()) && !(downloadDataIf.isSDCard());
            }

            if (found) {
                // Undoes the extra loop increment that happens after the match, as in
                // getNodeByName.
                i--;
                try {
                    DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
                    TreePath treePath = new TreePath(model.getPathToRoot(rootNode.getChildAt(i)));
                    tree.setSelectionPath(treePath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // If the path cannot be built or selected, the method falls back to row 1, the
                    // first row below the root.
                    tree.setSelectionInterval(1, 1);
                }
            } else {
                // select first entry
                tree.setSelectionInterval(1, 1);
            }
        }
    }

    /**
     * returns true if module is alt target
     *
     * @return true if module is alt target.
     */
    public boolean isAltTarget() {
        return module.isAltTarget();
    }

    /**
     * returns true if module is default target.
     *
     * @return true if module is default target.
     */
    public boolean isDefaultTarget() {
        return module.isDefaultTarget();
    }

    /**
     * returns true if one drive is allowed.
     *
     * @return true if one drive is allowed.
     */
    public boolean isOneDriveAllowed() {
        return false;
    }

    /**
     * returns true if target condition is fullfilled.
     *
     * @return returns true if target condition is fullfilled.
     */
    public boolean isTargetConditionFullfilled(String targetCondition, DownloadDataIf downloadDataIf) {
        return module.isTargetConditionFullfilled(targetCondition);
    }

    /**
     * called on configuration changes, does nothing by default
     */
    public void refreshGuiByConfigChange() {
    }

    /**
     * handles newly available modules, does nothing by default
     *
     * @param newModules new modules
     * @param keyTree download data
     */
    public void newModulesAvailable(TreeSet newModules, DownloadDataIf keyTree) {
    }

    /**
     * handles removed modules, does nothing by default
     *
     * @param removedArchiveFolders removed modules
     * @param keyTree download data
     */
    public void removedModulesAvailable(TreeSet removedArchiveFolders, DownloadDataIf keyTree) {
    }

    /**
     * removes all children of the given node
     *
     * @param rootNode node whose children are removed
     * @param defaultTreeModel tree model
     */
    protected void removeChilds(DefaultMutableTreeNode rootNode, DefaultTreeModel defaultTreeModel) {
        // The count is read once before the loop, and index 0 is removed each time because the
        // remaining children shift down after every removal.
        int childCount = rootNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)rootNode.getChildAt(0);
                defaultTreeModel.removeNodeFromParent(childNode);
        }
    }

    /**
     * Removes drives from tree.
     *
     * @param tree tree
     * @param rootNode node containing the drives
     * @param treeModel tree model
     * @param foundDriveList drives to remove
     */
    @SuppressWarnings("unchecked")
    public void removeDriveFromTree(JTree tree, DefaultMutableTreeNode rootNode, DefaultTreeModel treeModel, ArrayList foundDriveList) {
        // check for drives
        TreePath treePath = tree.getSelectionPath();

        // Nothing is removed when the tree has no selection; only the final structure notification
        // runs.
        if (treePath != null) {
            DownloadDataIf downloadData = getDownloadData(treePath);

            int i = 0;
            boolean found = false;
            while ((i < foundDriveList.size()) && !found) {
                found = downloadData.equals(foundDriveList.get(i));
                i++;
            }

            // If the selected key is among the drives being removed, the selection moves to the
            // root row before its node disappears.
            if (found) {
                tree.setSelectionRow(0);
                treeModel.reload();
            }

            for (i = 0; i < foundDriveList.size(); i++) {
                int childCount = rootNode.getChildCount();
                found = false;
                // Uses equals on the stored DownloadDataIf. Only the first matching child is
                // removed for each list entry.
                for (int j = 0; j < childCount; j++) {
                    DownloadDataIf dataOfNode = (DownloadDataIf)getUserObject(rootNode, j);
                    found = dataOfNode.equals(foundDriveList.get(i));
                    if (found) {
                        treeModel.removeNodeFromParent((DefaultMutableTreeNode)rootNode.getChildAt(j));
                        // Ends the inner loop after the removal, because the child indices have
                        // changed.
                        j = childCount;
                    }
                }
            }
        }
        // Tells listeners that the whole tree structure changed after the removals.
        treeModel.nodeStructureChanged((TreeNode)treeModel.getRoot());
    }

    /**
     * selects treePath
     *
     * @param treePath path to select in tree
     */
    public void selectPath(TreePath treePath) {
        getTree().setSelectionPath(treePath);
    }

    /**
     * set text and headline
     *
     * @param text banner text
     * @param headline headline
     */
    public void setBanner(String text, String headline) {
        // Only the text key is translated. The headline is appended as given, after ": ".
        bannerTextLabel.setText(translation.getString(text) + ": " + headline);
        bannerTextLabel.getParent().repaint();
    }

    /**
     * set text
     *
     * @param text banner text
     */
    public void setBanner(String text) {
        bannerTextLabel.setText(translation.getString(text));
        bannerTextLabel.getParent().repaint();
    }

    /**
     * set date and time format
     *
     * @param shortDate short date format
     * @param mediumDate medium format
     * @param longDate long format
     * @param timeFormat time format
     */
    public void setDateTimeFormats(java.text.DateFormat shortDate, java.text.DateFormat mediumDate, java.text.DateFormat longDate, java.text.DateFormat timeFormat) {
        this.shortDate = shortDate;
        this.mediumDate = mediumDate;
        this.longDate = longDate;
        this.timeFormat = timeFormat;
    }

    /**
     * set headline icon
     *
     * @param url icon url
     */
    public void setHeadlineIcon(String url) {
        // A null URL, a missing resource or a read error all clear the icon instead of throwing.
        try {
            if (url != null) {
                InputStream in = this.getClass().getResourceAsStream(url);
                byte[] image = new byte[in.available()];
                in.read(image);
                bannerIconLabel.setIcon(new ImageIcon(image));
            } else {
                bannerIconLabel.setIcon(null);
            }
        } catch (Exception ex) {
            bannerIconLabel.setIcon(null);
        }
    }

    /**
     * set locale to display dates
     *
     * @param locale locale
     */
    public void setLocale(Locale locale) {
        // Affects only the four locale formats. The UTC formats used by getDateString keep the
        // default locale.
        actLocale = locale;
        shortDate = DateFormat.getDateInstance(DateFormat.SHORT, actLocale);
        mediumDate = DateFormat.getDateInstance(DateFormat.MEDIUM, actLocale);
        longDate = DateFormat.getDateInstance(DateFormat.LONG, actLocale);
        timeFormat = new SimpleDateFormat("hh:mm:ss");
    }

    /**
     * set translation
     *
     * @param translation translation instance
     */
    public void setResourceBundle(Translation translation) {
        this.translation = translation;
    }

    /**
     * set store interface for saving data.
     *
     * @param storeDataIf interface to save data
     */
    public void setStoreInterface(StoreDataIf storeDataIf) {
        this.storeDataIf = storeDataIf;
    }

    @Override
    public boolean willHandleEvent(KeyToolEvent event) {
        // Events whose source is this module's translated name are ignored, so a module never
        // reacts to its own events.
        return !event.getSource().equals(getModuleName());
    }

    public Properties copyProperties( Properties src) {
        // Copies key-value references into a new table, so the values themselves are shared.
        // keys() lists only entries stored directly in src, so defaults of src are not carried
        // over.
        Properties prop = new Properties();
        Enumeration keys = src.keys();
        while (keys.hasMoreElements()) {
            Object propKey = keys.nextElement();
            prop.put(propKey, src.get(propKey));
        }
        return prop;
    }

    public String getModuleName() {
        // The identifier is a translation key, so the name changes with the language. Event
        // sources compared in willHandleEvent must use the same translation.
        return translation.getString(getModuleIdentifier());
    }

    public abstract String getModuleIdentifier();

}
