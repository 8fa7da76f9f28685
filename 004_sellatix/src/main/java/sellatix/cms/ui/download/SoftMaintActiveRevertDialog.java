/*
 * Lists the nodes on which the user may activate, or revert to, a software version, and lets the
 * user check the ones to act on. The constructor turns the operation code into a title, message
 * and revert flag, builds the message-and-list panel and the button panel, and then fills the list
 * from the data source. The fill skips nodes that are already busy, uninitialized, of the 15600
 * type, excluded for this operation, unable to take a download, or beyond the user's rights. If
 * nothing remains, only a warning is shown; otherwise the modal dialog opens and blocks. The OK
 * button is enabled only while an item is checked. Pressing OK stores the checked NodeVersionInfo
 * objects, which the caller reads through getSelectedItems.
 */
package sellatix.cms.ui.download;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpConstCom;
import sellatix.cms.ui.NodeVersionInfo;
import sellatix.cms.ui.SoftMaintDataSource;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.gui.CheckableItem;
import sellatix.util.gui.CheckableList;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
 * SoftMaintActiveRevertDialog class
 * Displays the nodes that support the Software Download Activation/Revert
 */

public class SoftMaintActiveRevertDialog extends JDialog implements ActionListener, ListSelectionListener {

    private final static int MARGIN = 5;
    private final static String OK = "OK";
    private final static String CANCEL = "Cancel";
    /**
     * Operation codes for the constructor; any value other than ACTIVATE_OPERATION is handled as a
     * revert.
     */
    public final static int ACTIVATE_OPERATION = 0;
    public final static int REVERT_OPERATION = 1;

    private CheckableList nodeLB;
    private JButton okButton, cancelButton;
    private String operationString;
    private AbstractSoftMaintPane parent;
    protected SoftMaintDataSource dataSource;
    /**
     * Stays an empty array unless apply runs, so after Cancel, closing the window or an empty list
     * the caller gets zero items, never null.
     */
    private Object[] selectedItems = new Object[0];

    /**
     * The common text is joined in getListPanel with either the activate or the revert sentence
     * and then OK_MESSAGE.
     */
    private final String swMessage = "" +
            "The list below displays the nodes that support this operation.\n \n" +
            "In Network view this operation is not available for ONS 15600 nodes.\n \n" +
            "Please check the box next to the name of the node on which\n";
    private final String swActivateMessage = "you want to activate the new software version.\n \n";
    private final String swRevertMessage = "you want to revert to a previous software version.\n \n";
    private final static String OK_MESSAGE = "Click OK to continue.";

    private boolean isRevert = false;


    /**
     * SoftMaintActiveRevertDialog constuctor
     */
    public SoftMaintActiveRevertDialog(AbstractSoftMaintPane p, SoftMaintDataSource ds, int operation) {
        // The title is chosen the same way as operationString below, so 1 or any other unknown
        // code gives "Reverting".
        super(JOptionPane.getFrameForComponent(p), (operation == ACTIVATE_OPERATION ? "Activating" : "Reverting"), true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { // close this dialog
                dispose();
            }
        });

        if (operation == ACTIVATE_OPERATION) {
            operationString = "Activating";
            isRevert = false;
        } else {
            operationString = "Reverting";
            isRevert = true;
        }

        parent = p;
        dataSource = ds;

        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(getListPanel(), BorderLayout.CENTER);
        cp.add(getButtonPanel(), BorderLayout.SOUTH);

        // Has to follow both panel builders, because it fills nodeLB and its call to
        // setOkButtonState uses okButton.
        populateLB();
        setOkButtonState();

        // Attached only after the initial fill, so each later change to the checked items
        // re-evaluates the OK button.
        nodeLB.addListSelectionListener(this);

        pack();
        setLocationRelativeTo(p);


        // An empty list means every row was filtered out; the dialog is then never shown and
        // getSelectedItems stays empty.
        if (nodeLB.getModel().getSize() == 0) {  // there isn't any node to support this operation
            JOptionPane.showMessageDialog(p, "There isn't any node that can process this operation.", "Node not found", JOptionPane.WARNING_MESSAGE);
        } else
            setVisible(true);

    }

    // ------------------------------------------------------------------------------------------
    private JPanel getListPanel() {
        JPanel panel = null;

        String statement;

        // Compares against the string set in the constructor, so the revert text is used for every
        // code other than ACTIVATE_OPERATION.
        if (operationString.equals("Activating"))
            statement = swMessage + swActivateMessage + OK_MESSAGE;
        else
            statement = swMessage + swRevertMessage + OK_MESSAGE;

        panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel(statement);

        label.setUI(new MultiLineLabelUI());

        panel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

        // make node list box.  selections are made on this one
        nodeLB = new CheckableList();
        nodeLB.setVisibleRowCount(6);

        panel.add(label, BorderLayout.NORTH);
        panel.add(new UScrollPane(nodeLB), BorderLayout.CENTER);

        return panel;
    }

    // -------------------------------------------------------------------------------------------
    private JPanel getButtonPanel() {
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));

        p.add(okButton = makeActionButton(OK));
        p.add(cancelButton = makeActionButton(CANCEL));
        p.add(new CSHelpButton(CSHelpConstCom.SoftMaintSelDialog));

        return p;
    }
    // -------------------------------------------------------------------------------------------
    private JButton makeActionButton(String name) {
        JButton b = new JButton(name);
        b.addActionListener(this);
        return b;
    }

    /** handle ok and cancel button pushes */
    public void actionPerformed(ActionEvent ev) {
        Object o = ev.getSource();
        // The dialog closes only when apply accepts the selection; otherwise it stays open behind
        // the error message.
        if (o == okButton) {   // OK Button
            if (apply())
                dispose();
        } else if (o == cancelButton) { // Cancel Button	
            dispose();
        }
    }

    /**
     * check user authorization
     */
    private boolean isAuthorized(INodeModel node) {
        // Nodes with the maintenance-download feature need only MAINTENANCE level; all others
        // require SUPERUSER.
        if (node.provides(Feature.SUPPORTS_MAINTENANCE_DOWNLOAD))
            return parent.isUserAuthorized(node, SecurityLevel.MAINTENANCE);
        else
            return parent.isUserAuthorized(node, SecurityLevel.SUPERUSER);
    }


    /**
     * set the state of the ok button
     */
    protected void setOkButtonState() {

        // Starts disabled and is enabled at the first checked item found, so an empty list or no
        // checks leaves OK disabled.
        okButton.setEnabled(false);

        ListModel nodeLBModel = nodeLB.getModel();
        final int nodeLBModelSize = nodeLBModel.getSize();

        for (int i = 0; i < nodeLBModelSize; i++)
            if (((CheckableItem) nodeLBModel.getElementAt(i)).isSelected()) {
                okButton.setEnabled(true);
                return;
            }
    }

    /*
       * process the change in node list box selection
       */
    public void valueChanged(ListSelectionEvent ev) {
        setOkButtonState();
    }

    /** 
     * apply pressed process node selections and pop the dialog
     */	
    private boolean apply() {

        // Gathers the NodeVersionInfo of each checked row in list order; selectedItems is replaced
        // even when none are checked, in which case it becomes an empty array.
        ArrayList aList = new ArrayList(0);
        ListModel model = nodeLB.getModel();
        int size = model.getSize();
        boolean none = true;

        for (int i = 0; i < size; i++) {
            CheckableItem cbItem = (CheckableItem) model.getElementAt(i);
            if (cbItem.isSelected()) {
                none = false;
                aList.add((NodeVersionInfo) cbItem.getObject());
            }
        }

        selectedItems = aList.toArray(new NodeVersionInfo[0]);

        // With nothing checked, the error code is shown and false keeps the dialog open.
        if (none) {
            ErrorMsg.displayError(this, CEMC.EID_SW_UPGRADE_NODE_NOT_SELECTED);
            return false;
        }

        return true;
    }


    /**
     * popuate the list box with node names
     * only those that have had software downloads process can be activated/reverted
     */
    private void populateLB() {
        // Rebuilds the list from the data source's rows, applying each filter below in turn and
        // keeping only rows that pass them all.
        ArrayList aList = new ArrayList(0);

        // Clears earlier entries, so a repeat call does not keep stale items.
        nodeLB.setListData(new Object[0]);

        int rowCount = dataSource.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            // Rows whose status is exactly "Activating" or "Reverting" are already in progress and
            // are skipped before the node model is looked at.
            NodeVersionInfo item = (NodeVersionInfo) dataSource.getObjectAtRow(i);
            // check nodes that dont' support activate/revert
            // nodes already being activated or reverted
            // ONS15600 nodes
            // nodes that were not logged in
            if (item.getStatusString().equals("Activating") ||
                    item.getStatusString().equals("Reverting"))
                continue;

            INodeModel node = item.getNodeModel();   // the node model

            // The null and init check comes first, since the later filters call methods on node.
            // After it, 15600 types are skipped; an activation skips 15454 nodes with ML
            // version-up whose delayed-upgrade model allows delays; a revert skips nodes with
            // detailed software upgrade.
            if (node == null || !node.isInited())
                continue;

            //ONS 15600
            if (node.getNeType().startsWith("15600"))
                continue;

            // Delayed upgrade is supported by ML cards for 15454 nodes only, and then, this
            // setting must allow to do activation
            if (!isRevert && node.provides(Feature.ML_VERSION_UP) && node.getNeType().startsWith("15454") &&
                    node.getDelayedUpgradeModel().getAllowDelayedUpgrades())
                continue;

            //these nodes do not support reverting
            if (isRevert && node.provides(Feature.DETAILED_SW_UPGRADE))
                continue;

            // Rows that cannot be downloaded to, or that fail isAuthorized, are dropped. The
            // pre-check tests the table's row count, not the filtered count: one table row that
            // passes starts checked, but if three rows leave only one, it starts unchecked.
            if (!item.canDownload())	// node cannot be downloaded to
                continue;

            // check user authorization
            if (isAuthorized(item.getNodeModel()))
                aList.add(new CheckableItem(item, (rowCount == 1)));  // pre-check the node if the table has only one row
        }

        // sort the nodes by name
        if (aList.size() > 1)
            Collections.sort(aList, new Comparator<Object>() {
                // Sorts by the NodeVersionInfo's toString, case-sensitive, so "B" comes before
                // "a".
                public int compare(Object o1, Object o2) {
                    return ((NodeVersionInfo) ((CheckableItem) o1).getObject()).toString().compareTo(
                            ((NodeVersionInfo) ((CheckableItem) o2).getObject()).toString());
                }
            });

        // The OK state is re-checked here because a single pre-checked row must enable OK without
        // any user click.
        nodeLB.setListData((CheckableItem[]) aList.toArray(new CheckableItem[0]));
        setOkButtonState();
    }

    /**
     * get the selected nodes
     */
    public Object[] getSelectedItems() {
        return selectedItems;
    }

}
