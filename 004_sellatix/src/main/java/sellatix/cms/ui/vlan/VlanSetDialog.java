/*
 * Modal dialog that lists every network VLAN known to the VlanSetManager singleton, sorted by
 * NetVlanInfoComparator, with buttons to create, delete or close. The dialog observes that manager
 * from initContentPane until dispose. Each notification rebuilds the list on the event thread,
 * which is how VLANs created through VlanCreationDialog or deleted here appear or vanish. Deletion
 * asks for confirmation, refuses the default VLAN, and gathers per-VLAN failures into one error
 * message.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.IVlanModel;
import sellatix.cms.topo.ITopology;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.NetVlanInfoCellRenderer;
import sellatix.cms.vlan.NetVlanInfo;
import sellatix.cms.vlan.NetVlanInfoComparator;
import sellatix.cms.vlan.VlanSetManager;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UDialog;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class VlanSetDialog extends UDialog implements ActionListener, Observer {

    public static final String TITLE = "All VLANs";
    public static final String CREATE = "Create...";
    public static final String DELETE = "Delete...";
    public static final String CLOSE = "Close";

    // main panel
    private JButton createButton;
    private JButton deleteButton;
    private JButton closeButton;

    // for VLAN database
    private static VlanSetManager vsm = VlanSetManager.instance();

    // list components
    private DefaultListModel vlanListModel;
    private JList vlanList;
    private static int LIST_ROW_COUNT = 6;

    /**
     * Builds a new dialog on every call; no instance is cached.
     */
    public static VlanSetDialog instance(Frame owner) {
        return new VlanSetDialog(owner);
    }

    private VlanSetDialog(Frame owner) {
        super(owner, TITLE, true);
    }

    protected void initContentPane(JPanel contentPane, Object options) {
        contentPane.add( getMainPanel(), BorderLayout.CENTER );
        contentPane.add(getButtonPanel(), BorderLayout.SOUTH );

        vsm.addObserver(this);
        refreshList();
    }

    private JComponent getMainPanel() {
        vlanListModel = new DefaultListModel();
        vlanList = new JList( vlanListModel );
        vlanList.setCellRenderer(new NetVlanInfoCellRenderer());
        // The prototype value makes JList size its cells from this one string instead of measuring
        // every entry.
        vlanList.setPrototypeCellValue("Administration (42)");
        vlanList.setVisibleRowCount(LIST_ROW_COUNT);

        return new UScrollPane(vlanList);
    }

    private JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

        buttonPanel.add( createButton = makeActionButton(CREATE) );
        buttonPanel.add( deleteButton = makeActionButton(DELETE) );
        buttonPanel.add( closeButton = makeActionButton(CLOSE) );

        return buttonPanel;
    }

    // add all the VLANs to the list
    private void refreshList() {
        // The TreeSet orders entries with NetVlanInfoComparator and drops any that compare equal
        // to one already present. The model is resized first and then filled slot by slot, so when
        // the list shrinks, the leftover entries beyond the new size are cut off.
        Set allVlans = new TreeSet(new NetVlanInfoComparator());
        allVlans.addAll( VlanSetManager.instance().allNetVlansList() );

        vlanListModel.setSize( allVlans.size() );
        int index = 0;

        for (Iterator iter = allVlans.iterator(); iter.hasNext(); ) {
            vlanListModel.setElementAt(iter.next(), index++);
        }
    }

    private JButton makeActionButton(String label) {
        JButton button = new JButton(label);
        button.addActionListener(this);
        return button;
    }

     /* This class acts as an action listener for all three
       * buttons: create, delete, and close.
       */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == createButton) {
            VlanCreationDialog vcd =
                VlanCreationDialog.instance(this);
            // The list isn't touched here; a created VLAN shows up when VlanSetManager notifies
            // update.
            vcd.show();
        } else if (source == deleteButton) {
            deleteSelectedVlans();
        } else if (source == closeButton) {
            dispose();
        }
    }

    public void dispose() {
        // Removing the observer stops the shared static manager from calling update on a closed
        // dialog.
        vsm.deleteObserver(this);
        super.dispose();
    }

    private void deleteSelectedVlans() {
        ListSelectionModel selections = vlanList.getSelectionModel();
        if (selections.isSelectionEmpty()) {
            ErrorMsg.displayError(this, NEMC.EID_NO_VLANS_SELECTED);
            return;
        }

        // verify deletion
        int minIndex = selections.getMinSelectionIndex();
        int maxIndex = selections.getMaxSelectionIndex();
        // Plural only when the selection spans more than one index: min 2 and max 5 gives
        // "VLANs?", while a single row gives "VLAN?".
        String warning = "Do you really want to delete the selected VLAN" + ((minIndex < maxIndex) ? "s?" : "?");
        if (SellatixDialog.yesNoDialog(this, warning, "Delete VLANs") == false) {
            return;
        }

        // delete the specified VLANs
        StringBuffer errorBuf = new StringBuffer();
        // Walks every index from the lowest to the highest selection and skips unselected ones.
        // After a successful delete the element is removed and id is decremented, because later
        // elements shift down one place and the list UI shifts the selection with them, so the
        // same index must be checked again.
        for (int id = minIndex; id <= maxIndex; id++) {
            if (selections.isSelectedIndex(id)) {
                NetVlanInfo vlanInfo = (NetVlanInfo)vlanListModel.getElementAt(id);
                IVlanModel vlan = vlanInfo.vlan;
                // The default VLAN gets its own error and the loop moves on to the remaining
                // selections.
                if (vlan.getId() == VlanSetManager.DEFAULT_VLAN_ID) {
                    ErrorMsg.displayError(this, NEMC.EID_CANNOT_DELETE_DEFAULT_VLAN);
                } else {
                    try {
                        ITopology topo = (ITopology)Network.instance().getTopologyMap().get(new Integer(vlanInfo.topoId));
                        vsm.deleteVlan(vlan, topo);
                        vlanListModel.removeElementAt(id);
                        id--;
                    } catch (Exception ex) {
                        errorBuf.append( NetVlanInfoCellRenderer.getString(vlanInfo, false) );
                        errorBuf.append(": ");
                        errorBuf.append(ex.getMessage());
                        errorBuf.append("\n");
                    }
                }
            }
        }

        // on error print error message
        if (0 < errorBuf.length()) {
            ErrorMsg.displayError(this, NEMC.EID_ERROR_DELETING_VLANS_PARAM_1, errorBuf.toString());
        }
        selections.clearSelection();
    }

    // refresh list when a VLAN is created or deleted
    public void update(Observable observed, Object arg) {
        if (observed instanceof VlanSetManager) {
            // The rebuild is queued on the event thread rather than run inline, so a notification
            // arriving while deleteSelectedVlans is still walking the model cannot rebuild the
            // model under that loop.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refreshList();
                }
            });
        }
    }
}
