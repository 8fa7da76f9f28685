/*
 * Modal dialog in which the user picks a software package file and the nodes that should receive
 * it. The constructor builds the file, list and button panels, restores the last package path from
 * preferences, and then blocks in setVisible(true) until the dialog is disposed. The caller reads
 * getSelectedItems, getSelectedFile and getNumThreads after the constructor returns. Choosing a
 * file fires propertyChange, which calls populateLB to refill the list with nodes that can
 * download, are compatible with the package and that the user is authorized for. OK is enabled
 * only while at least one item is checked, and apply validates the choices before anything is
 * stored.
 */
package sellatix.cms.ui.download;

import sellatix.cms.model.DownloadChecker;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpConstCom;
import sellatix.cms.ui.NodeVersionInfo;
import sellatix.cms.ui.SoftMaintDataSource;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.CheckableItem;
import sellatix.util.gui.CheckableList;
import sellatix.util.gui.FilePropertyEditor;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog used to select the nodes for software package download
 */
public class SoftMaintSelDialog extends JDialog implements ActionListener, PropertyChangeListener, ListSelectionListener {

    /**
     * Preference namespace shared by the package path key and the thread count key.
     */
    private static final String PREFS_CTC = "ctc";

    private static final String PREFS_DOWNLOAD_FILE_PATH = "download.file.path";
    private static final String PREFS_DOWNLOAD_CONCURRENT = "download.num.threads";

    private static final String TITLE = "Download Selection";
    private static final String OK = "OK";
    private static final String CANCEL = "Cancel";

    private static final int MARGIN = 5;
    /**
     * Fallback thread count when no preference is stored. The dialog only reads this value and
     * passes it on through getNumThreads.
     */
    private static final int DEFAULT_DOWNLOAD_THREADS = 8;

    private int myNumDownloadThreads;

    private JButton okButton;
    private JButton cancelButton;

    private JLabel versionLabel;

    private FilePropertyEditor fileEdit;

    private SoftMaintDataSource dataSource;
    private CheckableList nodeLB;

    /**
     * Stays an empty array until apply succeeds, so Cancel or closing the window leaves callers
     * with zero nodes.
     */
    private Object[] selectedItems = new Object[0];
    /**
     * Overwritten by propertyChange and by apply, so it can hold a path even when the dialog ends
     * without OK.
     */
    private String selectedFile = "";

    private AbstractSoftMaintPane parent;

    public SoftMaintSelDialog(AbstractSoftMaintPane parent, SoftMaintDataSource dataSource) {
        super(JOptionPane.getFrameForComponent(parent), TITLE, true);
        // Closing the window disposes the dialog without calling apply, just like Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                dispose();
            }
        });
        this.parent = parent;
        this.dataSource = dataSource;
        Container mainContainer = this.getContentPane();
        mainContainer.setLayout(new BorderLayout());

        // The panels must be built first, because readFileFromPreferences and setOkButtonState use
        // fileEdit, versionLabel, nodeLB and okButton, which are created here.
        mainContainer.add(getFileEditPanel(), BorderLayout.NORTH);
        mainContainer.add(getListPanel(), BorderLayout.CENTER);
        mainContainer.add(getButtonPanel(), BorderLayout.SOUTH);

        readFileFromPreferences();
        myNumDownloadThreads = Preferences.instance()
                .getInt(PREFS_CTC, PREFS_DOWNLOAD_CONCURRENT, DEFAULT_DOWNLOAD_THREADS);
        setOkButtonState();
        // From here on every change in the list re-checks the OK button; the explicit call above
        // covers the initial contents.
        nodeLB.addListSelectionListener(this);

        pack();
        setLocationRelativeTo(parent);
        // The dialog is modal, so this call returns only after dispose.
        setVisible(true);
    }

    /**
     * Restores the path only when it names an existing, readable file. Any exception while
     * checking, such as a security exception, counts as invalid and leaves the field and the list
     * empty.
     */
    private void readFileFromPreferences() {
        String path = Preferences.instance().getProperty(PREFS_CTC, PREFS_DOWNLOAD_FILE_PATH, null);
        if (path != null && path.length() > 0) {
            boolean validFile = true;
            try {
                File f = new File(path);
                if (!f.exists() || !f.canRead()) {
                    validFile = false;
                }
            } catch (Exception e) {
                if (db.on()) {
                    db.printStackTrace(e);
                }
                validFile = false;
            }
            if (validFile) {
                fileEdit.setValue(path);
                populateLB(path);
            }
        }

    }

    private JPanel getFileEditPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

        fileEdit = new FilePropertyEditor("Package name:");
        fileEdit.setAcceptAllFileFilterUsed(false);
        fileEdit.setFilter("Cisco ONS15XXX Software", "pkg");
        // With text entry off, a path can only come from the file chooser, which offers only files
        // with the pkg extension.
        fileEdit.setTextEntryEnabled(false);
        fileEdit.addPropertyChangeListener(this);
        panel.add(fileEdit, BorderLayout.NORTH);

        JPanel versionPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        versionPnl.add(new JLabel("Package version: "));
        versionLabel = new JLabel("");
        versionPnl.add(versionLabel);
        panel.add(versionPnl, BorderLayout.CENTER);

        return panel;
    }

    private JPanel getListPanel() {
        String text = "Select the nodes to download the package: ";
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel(text);
        label.setUI(new MultiLineLabelUI());
        panel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        nodeLB = new CheckableList();
        // Six rows are shown; the scroll pane handles any more.
        nodeLB.setVisibleRowCount(6);
        panel.add(label, BorderLayout.NORTH);
        panel.add(new UScrollPane(nodeLB), BorderLayout.CENTER);
        return panel;
    }

    private JPanel getButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));
        panel.add(okButton = makeActionButton(OK));
        panel.add(cancelButton = makeActionButton(CANCEL));
        panel.add(new CSHelpButton(CSHelpConstCom.SoftMaintSelDialog));
        return panel;
    }

    private JButton makeActionButton(String text) {
        JButton button = new JButton(text);
        button.addActionListener(this);
        return button;
    }

    /**
     * OK closes the dialog only when apply returns true. After an error message the dialog stays
     * open for correction.
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == okButton) {
            if (apply()) {
                dispose();
            }
        } else if (source == cancelButton) {
            dispose();
        }
    }

    /**
     * Checks in order that a file is chosen, that the package parses and that at least one node is
     * checked. It then asks for confirmation on a platform mismatch, returning false at any
     * failure so the dialog stays open.
     */
    private boolean apply() {
        selectedFile = (String) fileEdit.getValue();
        if (selectedFile.length() == 0) {
            ErrorMsg.displayError(this, CEMC.EID_SW_PKG_NOT_SELECTED);
            return false;
        }

        DownloadChecker checker;
        try {
            checker = new DownloadChecker(selectedFile);
        } catch (Exception e) {
            ErrorMsg.displayError(this, CEMC.EID_INVALID_PKG_FILE);
            return false;
        }
        // The mismatch check runs only for the MSPP and MSTP_UTS platform types; any other type
        // skips the prompt.
        String selectFileTechnology = checker.getPlatformType();
        boolean showWarning = selectFileTechnology.equals("MSPP") || selectFileTechnology
                .equals("MSTP_UTS");
        boolean foundNotRecommendedInstall = false;
        ArrayList selected = new ArrayList(0);
        boolean noneSelected = true;
        ListModel lm = nodeLB.getModel();
        for (int i = 0; i < lm.getSize(); i++) {
            CheckableItem ci = (CheckableItem) lm.getElementAt(i);
            if (ci.isSelected()) {
                noneSelected = false;
                NodeVersionInfo nvi = (NodeVersionInfo) ci.getObject();
                selected.add(nvi);
                // warn when a TDM package goes to a DWDM node or vice versa
                if (showWarning && checker.isCompatibleByMsppUtsDownloadEnable(nvi.getNodeModel())) {
                    // One flagged node is enough to trigger the single confirmation prompt.
                    foundNotRecommendedInstall = true;
                }
            }
        }
        // The path is saved before the none-selected check, so even a rejected attempt remembers
        // the package for next time.
        Preferences.instance().setProperty(PREFS_CTC, PREFS_DOWNLOAD_FILE_PATH, selectedFile);
        if (noneSelected) {
            ErrorMsg.displayError(this, CEMC.EID_SW_UPGRADE_NODE_NOT_SELECTED);
            return false;
        }

        if (foundNotRecommendedInstall) {
            Object[] msgDataRestoreClient = null;
            StringBuffer msg;
            // MSPP selects the first wording; the only other case reaching here is MSTP_UTS.
            if (selectFileTechnology.equals("MSPP")) {
                msg = new StringBuffer("One or more nodes selected for TDM package download contains a DWDM package.");
                msg.append(
                        "\nWe do not recommend this download operation as it could lead to traffic loss when");
                msg.append("\nthe TDM package is activated.\n\nDo you still want continue ?");
            } else {
                msg = new StringBuffer("One or more nodes selected for DWDM package download contains a TDM package.");
                msg.append(
                        "\nWe do not recommend this download operation as it could lead to traffic loss when");
                msg.append("\nthe DWDM package is activated.\n\nDo you still want continue ?");
            }

            boolean downLoad = SellatixDialog
                    .yesNoDialog(this, msg.toString(), "Package Download Confirmation");
            // Answering no returns false, leaving the dialog open so the selection can be changed.
            if (!downLoad) {
                return downLoad;
            }

        }

        // The array holds NodeVersionInfo elements, though getSelectedItems exposes it as
        // Object[].
        selectedItems = selected.toArray(new NodeVersionInfo[0]);
        return true;
    }

    public Object[] getSelectedItems() {
        return selectedItems;
    }

    public String getSelectedFile() {
        return selectedFile;
    }

    public int getNumThreads() {
        return myNumDownloadThreads;
    }

    /**
     * Nodes that provide the maintenance download feature need the MAINTENANCE level; all others
     * need SUPERUSER.
     */
    private boolean isAuthorized(INodeModel inm) {
        return inm.provides(Feature.SUPPORTS_MAINTENANCE_DOWNLOAD) ? parent
                .isUserAuthorized(inm, SecurityLevel.MAINTENANCE) : parent
                .isUserAuthorized(inm, SecurityLevel.SUPERUSER);
    }

    /**
     * The list is cleared first, so a package that fails to parse leaves it empty with a blank
     * version label. Otherwise each data source row passes only if it can download, is compatible
     * with the package and is authorized.
     */
    private void populateLB(String file) {
        ArrayList items = new ArrayList(0);

        nodeLB.setListData(new Object[0]);
        DownloadChecker checker;
        try {
            checker = new DownloadChecker(file);
        } catch (Exception e) {
            if (db.on()) {
                db.printStackTrace(e);
            }
            versionLabel.setText("");
            ErrorMsg.displayError(this, CEMC.EID_BAD_PACKAGE_PARAM_1, e.getMessage());
            return;
        }
        versionLabel.setText(checker.getFullVersion());

        int num = dataSource.getRowCount();
        for (int i = 0; i < num; i++) {
            NodeVersionInfo nvi = (NodeVersionInfo) dataSource.getObjectAtRow(i);
            if (nvi.canDownload()) {
                INodeModel inm = nvi.getNodeModel();
                if (checker.isCompatible(inm) && isAuthorized(inm)) {
                    // An item starts checked only when the data source has exactly one row. For
                    // example, one compatible row gives one pre-checked item, while three rows all
                    // start unchecked. num counts rows, not the items kept.
                    items.add(new CheckableItem(nvi, num == 1));
                }
            }
        }
        // Lists of zero or one item need no sorting.
        if (items.size() > 1) {
            // sort by the node entries' display text
            Collections.sort(items, new Comparator() {
                public int compare(Object el1, Object el2) {
                    CheckableItem ci1 = (CheckableItem) el1;
                    CheckableItem ci2 = (CheckableItem) el2;
                    NodeVersionInfo nvi1 = (NodeVersionInfo) ci1.getObject();
                    NodeVersionInfo nvi2 = (NodeVersionInfo) ci2.getObject();
                    // String.compareTo is case-sensitive, so names starting in uppercase sort
                    // before lowercase ones.
                    return nvi1.toString().compareTo(nvi2.toString());
                }
            });
        }

        nodeLB.setListData(items.toArray(new CheckableItem[0]));
        // The new items may start checked, so the OK state must be re-evaluated here rather than
        // waiting for a selection event.
        setOkButtonState();
    }

    /**
     * The list selection event is used only as a trigger; the check states are re-scanned in full.
     */
    public void valueChanged(ListSelectionEvent evt) {
        setOkButtonState();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // An empty value skips repopulation, so the list keeps its previous contents.
        selectedFile = (String) fileEdit.getValue();
        if (selectedFile.length() > 0) {
            populateLB(selectedFile);
        }
    }

    /**
     * The button is disabled first and re-enabled at the first checked item, so an empty list
     * leaves it disabled.
     */
    protected void setOkButtonState() {
        okButton.setEnabled(false);
        ListModel lm = nodeLB.getModel();
        for (int i = 0; i < lm.getSize(); i++) {
            CheckableItem ci = (CheckableItem) lm.getElementAt(i);
            if (ci.isSelected()) {
                okButton.setEnabled(true);
                break;
            }
        }
    }

    /**
     * Both listeners are removed before disposing. Any exception is logged at finer level and not
     * rethrown.
     */
    public void dispose() {
        try {
            nodeLB.removeListSelectionListener(this);
            fileEdit.removePropertyChangeListener(this);
            super.dispose();
        } catch (Exception e) {
            db.finer("Exception in dispose() " + e);
        }
    }

    /**
     * Debug output used by readFileFromPreferences, populateLB and dispose.
     */
    private static final SDebug db = new SDebug("SoftMaintSelDialog");

}
