/*
 * Shows a modal dialog where the user picks a node to add to an existing circuit, then on OK
 * routes, sanity-checks and provisions the circuit with that node. The constructor fills the combo
 * box from getNodeList, which offers candidates only for Ethernet circuit types, then lays out,
 * sizes and shows the dialog, so it blocks until the dialog is closed. actionPerformed calls apply
 * on OK; if checking or provisioning fails, apply removes the routed node again, and the error is
 * shown while the dialog stays open.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.NodeCellRenderer;
import sellatix.cms.ui.WzDialog;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CircuitNodeAdditionDialog extends javax.swing.JDialog
    implements java.awt.event.ActionListener
{
    private static final SDebug db = new SDebug("CircuitNodeAdditionDialog");
    
    private static final String OK = "OK";
    private static final String CANCEL = "Cancel";
    
    private static final int MARGIN = 10;
    
    public static final String TITLE = "Add Circuit Node";
    
    // private fields
    private INetCircuit ckt;
    
    // Instance components of the main window    
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Holds the candidate INodeModel objects sorted by name; apply reads its selected item.
     */
    private JComboBox nodeCB;
    
    /**
     * A Dialog with a JLabel and a JComboBox for adding a new circuit node.
     * @param cktPanel the parent component.
     * @param ckt the selected circuit to which a node is added.
     */
    public CircuitNodeAdditionDialog(java.awt.Component cktPanel, INetCircuit ckt) {
        super(JOptionPane.getFrameForComponent(cktPanel), TITLE, true);
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        
        this.ckt = ckt;
        
        getContentPane().add(getMainPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        
        // pack sets the height from the content, and the width is then fixed at 250 with that
        // height kept; centering runs before the resize, so it uses the packed size.
        pack();
        
        this.setLocationRelativeTo( JOptionPane.getFrameForComponent(cktPanel) );
        setSize(new Dimension(250, this.getHeight()));
        
        // The dialog is modal, so this call blocks the constructor until the dialog is disposed.
        setVisible(true);
    }
    
    private JPanel getMainPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));
        
        panel.add(new JLabel("Node: "));
        
        nodeCB = new JComboBox();
        nodeCB.setRenderer(new NodeCellRenderer());
        nodeCB.setModel(new DefaultComboBoxModel(getNodeList().toArray()));
        panel.add(nodeCB);
        return panel;
    }
    
    /**
     * Returns an empty list for any non-Ethernet circuit type. The TreeSet with NodeComparator
     * sorts candidates by name and keeps only one of any models whose names compare equal.
     */
    private List getNodeList() {
        TreeSet nodeList = new TreeSet(new NodeComparator());
        
        if (ckt.getCircuitTypeObj().isEthernetCircuitType()) {
            List currentNodeList;
            
            try {
                currentNodeList = ckt.getCircuitNodes();
                
                // the Ethernet circuit nodes are removed from the list
                currentNodeList.removeAll(ckt.getEtherCircuitNodes());
            } catch (IncorrectCircuitState icse) {
                // If the circuit refuses the node query in its current state, no candidates are
                // offered instead of failing the dialog.
                currentNodeList = new ArrayList();
            }
            
            Iterator currentNodes = currentNodeList.iterator();
            INetCircuitNode currentNode;
            INodeModel model;
            CircuitCreatInfo info;
            
            while (currentNodes.hasNext()) {
                currentNode = (INetCircuitNode) currentNodes.next();
                model = currentNode.getNodeModel();
                
                // Only initialised, non-UPSR nodes qualify, and then only if the circuit manager
                // allows a stitched circuit there.
                if (model.isInited() && !currentNode.isUpsr()) {
                    // The creation info is built per node from the circuit's own type, size and
                    // direction, so each candidate is tested against the same circuit shape.
                    info = new CircuitCreatInfo(ckt.getCircuitType(),
                        ckt.getCircuitSize(), ckt.getCircuitDir());
                    
                    if (NetCircuitManager.instance().canCreateStitchedCircuit(model, info)) {
                        nodeList.add(model);
                    }
                }
            }
        }
        
        return new ArrayList(nodeList);
    }
    
    private JPanel getButtonPanel() {
        JPanel bp = new JPanel();
        bp.setLayout(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));
        
        bp.add(okButton = makeActionButton(OK));
        bp.add(cancelButton = makeActionButton(CANCEL));
        
        return bp;
    }
    
    private JButton makeActionButton(String text) {
        JButton button;
        
        button = new JButton(text);
        button.addActionListener(this);
        
        return button;
    }
    
    /**
     * Cancel reaches only dispose. An exception skips dispose, so after the error is displayed the
     * dialog stays open for another choice.
     */
    public void actionPerformed(java.awt.event.ActionEvent event) {
        Object src = event.getSource();
        
        try {
            if (src == okButton) {
                apply();
            }
            
            dispose();
        } catch (Exception exc) {
            db.printStackTrace(exc);
            
            // A SanityCheckException carries the objects and the message for the two-parameter
            // sanity error; every other failure gets one generic message.
            if (exc instanceof SanityCheckException) {
                ErrorMsg.displayError(
                    this,
                    NEMC.EID_SANITY_CHECK_FAILED_PARAM_2,
                    ((SanityCheckException) exc).getSanityObjects(),
                        WzDialog.closeSentence(exc.getMessage()));
            }
            else {
                ErrorMsg.displayError(this, NEMC.EID_ERROR_ADDING_NODE);
            }
        }
    }
    
    /**
     * Routing must come first because the rollback in the catch removes the routed node; an
     * exception from routing itself propagates without rollback.
     */
    private void apply()
        throws Exception
    {
        INodeModel model;
        INetElement srcNode;
        
        // With an empty combo box the selection is null, so getNodeId throws and actionPerformed
        // shows the generic add-node error.
        model = (INodeModel) nodeCB.getSelectedItem();
        srcNode = Network.instance().findNetElem(model.getNodeId());
        
        RoutePrefs rp = new RoutePrefs();
        
        // Path Protection
        rp.setPathProt(2);
        
        rp.setDiversityOption(2);
        
        ckt.routeNetElement(srcNode, rp);
        if (db.on) db.println("apply: routeNetElement() succeeded");
        
        // Sanity Check
        try {
            ckt.sanityCheck();
            if (db.on) db.println("apply: sanityCheck() succeeded");
            
            // Provision
            ckt.provision();
            if (db.on) db.println("apply: provision() succeeded");
        } catch (Exception exc) {
            // Any failure after routing removes the routed node before the exception leaves,
            // returning the circuit to its earlier layout.
            ckt.deleteNetElement(srcNode);
            
            if (exc instanceof SanityCheckFailed) {
                // Wrapping SanityCheckFailed in SanityCheckException lets actionPerformed show the
                // sanity-check message with its objects.
                throw new SanityCheckException("", "spans are", exc);
            }
            
            throw exc;
        }
    }
    
    /**
     * Orders node models by name using String.compareTo, which is case-sensitive; names comparing
     * equal count as duplicates in the TreeSet.
     */
    private class NodeComparator implements Comparator {
        
        public int compare(Object o1, Object o2) {
            int res;
            
            INodeModel model1;
            INodeModel model2;
            
            model1 = (INodeModel) o1;
            model2 = (INodeModel) o2;
            
            res = model1.getName().compareTo(model2.getName());
            return res;
        }
    }
}
