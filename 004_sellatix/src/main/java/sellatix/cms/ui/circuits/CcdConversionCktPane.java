/*
 * Lets the user pick the node for a transmux conversion circuit and, once endpoints are needed,
 * choose its ports in a CcdXmPortsSelectionPanel. A node chosen in nodeCB reaches setNode through
 * actionPerformed. When endpoints are needed, setNode asks NetCircuitManager for available source
 * ports using circuitInfo and dropProtection, builds the ports panel on the first SONET node and
 * passes the node on to it. revalidateData reloads the node list and restores the last validated
 * node. validatePage copies the chosen circuit ends and mapping data into the dialog's circuit and
 * autorange info. Port lookup errors are reported later on the Swing event thread by clearNode.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NodeSelector;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CcdConversionCktPane extends WzCcdPane {

    /**
     * Also serves as the prefix of every debug line, is lower-cased inside validation messages and
     * is returned by getEndpointName.
     */
    public final static String ConvCkt = "Transmux Conversion Circuit";
    private JPanel leftPanel;
    protected NodeSelector nodeCB;
    protected CcdXmPortsSelectionPanel mainPanel;
    /**
     * False after reset and set true only by revalidateData; while false, setNode records the node
     * without looking up ports, and validatePage and getStatusText skip the endpoint panel.
     */
    private boolean needEndpoints;
    CcdConversionCktPane excludePane;
    INodeModel nodeModel;
    /**
     * Set by validatePage or setLastNode; revalidateData prefers it over nodeModel when restoring
     * the selection, and drops it if the refreshed list no longer holds that node.
     */
    INodeModel lastNodeModel;
    CircuitCreatInfo circuitInfo;
    boolean dropProtection;
    /**
     * Installed by initPane through setDefaultCircuitAttributes, so circuitInfo is non-null before
     * the first port lookup or node list update.
     */
    CircuitCreatInfo defaultCircuitInfo = new CircuitCreatInfo
        (1,
        1,
        1);

    /**
     * Each updateAvailPorts call replaces this with a new list, even for a null node;
     * revalidateData compares references to tell whether a lookup happened.
     */
    List availPorts;

    public CcdConversionCktPane(AbstractCircuitDialog parent,
                                WzDiagDebug db,
                                String name) {
        super(parent, db, name);
    }

    @Override
    protected void initPane() {
        // One row with as many columns as panels: the left column holds the node selector and
        // later the ports panel, and the second column is created with nothing in it.
        setLayout(new GridLayout(1, 0));
        add(leftPanel = createVerticalPanel(null));
        add(createVerticalPanel(null));
        JPanel p = createHorizontalPanel(null);
        p.add(Box.createHorizontalGlue());
        p.add(new JLabel("Node: ", JLabel.RIGHT));
        p.add(nodeCB = new NodeSelector());
        nodeCB.addActionListener(this);
        leftPanel.add(p);
        // reset must come after nodeCB is created because it enables the selector; only then are
        // the default attributes set, using the dialog's drop protection flag.
        reset();
        setDefaultCircuitAttributes(getAbstractCktDlg().getDropProtection());

    }

    /*
     * Resets the pane to the start state. The state of the this panes
     * controls are set to their initially enabled, displayed etc. states.
     */
    void reset() {
        // Endpoints stay off until the next revalidateData, so a node picked after reset is only
        // remembered.
        needEndpoints = false;
        if (db.on()) {
            db.println(ConvCkt + " reset: nodeModel = " + null);
        }
        nodeModel = null;
        lastNodeModel = null;
        availPorts = new ArrayList();
        if (mainPanel != null) {
            mainPanel.reset();
        }
        nodeCB.setEnabled(true);
    }

    void presetNodeSelector(INodeModel nm) {
        // The selection reaches setNode through actionPerformed before the selector is disabled,
        // so the node is applied but the user cannot change it.
        nodeCB.setSelectedItem(nm);
        nodeCB.setEnabled(false);
    }

    public INetCircuit getCircuit() {
        return getAbstractCktDlg().getCircuit();
    }

    /*
     * Set the attributes for the circuit being managed
     */
    public void setCircuitAttributes(CircuitCreatInfo info,
                                     boolean dropProtection) {
        // Takes effect on the next port lookup or node list update, not on ports already fetched.
        circuitInfo = info;
        this.dropProtection = dropProtection;
    }

    public void setDefaultCircuitAttributes(boolean dropProtection) {
        circuitInfo = defaultCircuitInfo;
        this.dropProtection = dropProtection;
    }

    public void setLastNode(INodeModel last) {
        lastNodeModel = last;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // A null selection, as produced by setNodeList and updateNodeList, is ignored, so clearing
        // the combo box does not clear nodeModel.
        if (evt.getSource() == nodeCB) {
            INodeModel nm;
            nm = (INodeModel) nodeCB.getSelectedItem();
            if (nm != null) {
                setNode(nm);
            }
        }
    }

    protected void setEndpointPanel(INodeModel nm) {
        if (nm == null) {
            return;
        }
        // The ports panel is built only for SONET nodes; for any other node mainPanel stays null,
        // and validatePage then reports that no endpoints are available.
        if (nm.getTdmProtocolTypeObj().isSonet()) {
            leftPanel.add
                (mainPanel =
                 new CcdXmPortsSelectionPanel
                 (ConvCkt,
                  getAbstractCktDlg(), this));
        }
        updateEndpointPanel(needEndpoints);
    }

    public void setFinishedEnabled(boolean aFlag) {
        getAbstractCktDlg().setFinishEnabled(aFlag);
    }

    void setNode(INodeModel nm) {
        // Compared by identity, so choosing the current node again does not refresh its ports.
        if (nm == nodeModel) {
            if (db.on()) {
                db.println(ConvCkt + " setNode: NOP, returning");
            }
            return;
        }
        nodeModel = nm;
        if (db.on()) {
            db.println(ConvCkt + " setNode: nodeModel = " + nodeModel);
        }
        // nodeModel is already set at this point; clearNode resets it later. Example: a node named
        // N1 that is not connected gives "N1 is disconnected. No endpoints are available."
        if ((nm != null) && (!nm.getConnectionState())) {
            if (db.on()) {
                db.println(ConvCkt + " setNode: " + nm + " is disconnected");
            }
            clearNode(nm.getName()
                + " is disconnected. No endpoints are available.");
        } else {
            if (needEndpoints) {
                try {
                    updateAvailPorts(nm);

                    // The panel is built once, for the first node that needs one; later nodes
                    // reuse it through mainPanel.setNode.
                    if (mainPanel == null) {
                        if (nm != null) {
                            setEndpointPanel(nm);
                        }
                    }
                    if (mainPanel != null) {
                        mainPanel.setNode(nm);
                    }

                } catch (AnnotatedException e) {
                    // The lookup failure message, which includes the node name, is shown by
                    // clearNode.
                    clearNode(e);
                }
            }
        }
    }

    private void clearNode(final Object e) {
        if (db.on()) {
            db.println(ConvCkt + " clearNode: " + e.toString());
        }
        // Clearing runs in a later pass of the event thread, after the current event handling,
        // including any combo box event that led here, has returned.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (db.on()) {
                        db.println(ConvCkt + " Runnable: clearing node");
                    }
                    // If nodeModel is already null, for example because an earlier queued clear
                    // ran, nothing is cleared and no second error dialog appears.
                    if (nodeModel != null) {
                        String title = "Node Selection Error";
                        nodeCB.setSelectedItem(null);
                        nodeModel = null;
                        ErrorMsg.displayDetailed(CcdConversionCktPane.this,
                                                 NEMC.EID_NODE_SELECTION_ERROR,
                                                 e.toString());
                    }
                }
            });
    }

    public void excludeEndpoints(CcdConversionCktPane excl) {
        excludePane = excl;
    }

    public CcdXmPortsSelectionPanel getMainPanel() {
        return mainPanel;
    }

    public String getEndpointName() {
        return ConvCkt;
    }

    public JComboBox getNodeCB() {
        return nodeCB;
    }

    public void validatePage() throws Exception {

        // Checks run in order: node chosen, endpoints panel present, then the panel's own
        // validation; the first failure is thrown as the page error.
        if (nodeModel==null) {
            throw new Exception("The " + ConvCkt.toLowerCase() + " node must be selected.");
        }
        // Remembered before the endpoint checks, so a later revalidateData restores this node even
        // if endpoint validation fails.
        lastNodeModel = nodeModel;
        if (needEndpoints) {
            if (mainPanel == null) {
                throw new Exception("No endpoints are available on the " + ConvCkt.toLowerCase() + " node.");
            }
            mainPanel.validatePage();
        }

        if ((this.getCircuit()!=null) && (parent!=null))
        {
            // Circuit ends and mapping data are copied only when the dialog already has a circuit.
            INetCircuitEnd[] cktEnds = getMainPanel().getXmCircuitEnds();
            if (cktEnds!=null){
                getAbstractCktDlg().getCircuit().setXmCircuitEnds(cktEnds);
                AutorangeInfo airange= this.getAutorangeInfo();
                if (airange!=null){
                    // The VT/DS3 mapped list, mapped node and DS3 STS flag all come from the same
                    // panel as the circuit ends.
                    airange.vtAndDs3MappedList=getMainPanel().getVtAndDs3MappedList();
                    airange.mappedNodeModel=getMainPanel().getMappedNodeModel();
                    airange.ds3Sts=getMainPanel().getDs3Sts();

                    if (db.on()) {
                        for(int i=0;i<airange.vtAndDs3MappedList.size();i++) {
                            db.println("mapped VT/DS3 list is #"+ i +" is "+airange.vtAndDs3MappedList.get(i));
                        }
                        db.println("Mapped node model is "+airange.mappedNodeModel);
                        db.println("Ds3STS Flag is "+airange.ds3Sts);
                    }
                }    
            } 
            /*
              Delete the destinations in the dialog after pulling out the
              data from UI
            */
            if(!getAbstractCktDlg().isUrn()){
                getAbstractCktDlg().deleteDestination();
                getAbstractCktDlg().addDestination(true);
            }
        }
    }

    protected String getNextPaneName() {
        // URN dialogs go on to the automatic routing constraints page; all others go to route
        // review.
        return getAbstractCktDlg().isUrn() ? "Circuit Constraints For Automatic Routing" : "Route Review/Edit";
    }

    protected String getStatusText() {
        StringBuffer sb = new StringBuffer();
        // Uses "From:" when the dialog has no circuit yet and "To:" otherwise. Example: with a
        // circuit, node N1 and panel status P, the result is "\nTo: N1/P\n".
        sb.append(getCircuit() == null ? "\nFrom: " : "\nTo: ");
        sb.append(nodeModel.getName());
        if (needEndpoints) {
            sb.append("/");
            sb.append(mainPanel.getStatusText());
        }
        sb.append("\n");
        return sb.toString();
    }

    public void revalidateData() {
        needEndpoints = true;
        // This reference is saved so that, after the selection is restored, the method can tell
        // whether setNode already refreshed the ports.
        List old = availPorts;
        updateNodeList();
        if (lastNodeModel != null) {
            if (db.on()) {

            db.println(ConvCkt + " refresh: lastNodeModel = " + lastNodeModel);
        }
            // An index below zero means the refreshed list lacks the node, so the selection falls
            // back to null.
            if (((DefaultComboBoxModel) nodeCB.getModel()).
                getIndexOf(lastNodeModel)
                < 0) {
                if (db.on()) {
                    db.println("The original node is not available any more.");
                }
                lastNodeModel = null;
            }
            nodeCB.setSelectedItem(lastNodeModel);
        } else {
            if (db.on()) {
                db.println(ConvCkt + " refresh: nodeModel = " + nodeModel);
            }
            nodeCB.setSelectedItem(nodeModel);
        }
        // In case the node combo box has only one item (null) we need to make
        // sure we generate the updateAvailPorts
        if (old == availPorts) {
            // Same list object means no lookup ran, for example when the selection was null or the
            // same as nodeModel. The lookup is then forced with the current node, and a null node
            // gives an empty list.
            if (db.on) {
                db.println(ConvCkt + " refresh: calling updateAvailPorts");
            }
            try {
                updateAvailPorts(nodeModel);
            } catch (AnnotatedException e) {
                clearNode(e);
            }
        }

        if (needEndpoints) {
            updateEndpointPanel(needEndpoints);
            if (mainPanel != null) {
                mainPanel.refresh();
            }
        } else if (mainPanel != null) {
            mainPanel.setVisible(false);
        }
    }

    private void updateEndpointPanel(boolean needEndpts) {
        ICircuitType ct = CircuitType.getCircuitType(circuitInfo.type());
        // The panel is only shown here; hiding is done by revalidateData.
        if (needEndpts && mainPanel != null) {
            mainPanel.setVisible(true);
        }
    }

    public void enteringPane() {
        super.enteringPane();
        // URN and RRBC dialogs keep their button state; any other dialog gets Finish enabled on
        // entry.
        if (!getAbstractCktDlg().isUrn() && !getAbstractCktDlg().isRrbc())
            setFinishEnabled();
    }

    private void setFinishEnabled() {
        if (parent != null) {
            // canFinish is fixed at true, so this always enables Finish and disables Next.
            boolean canFinish = true;
            getAbstractCktDlg().setFinishEnabled(canFinish);
            getAbstractCktDlg().setNextEnabled(!canFinish);
        }
    }

    public void setNodeList(List nodes) {
        // The listener is detached while the model is replaced, so installing the new nodes does
        // not run setNode. The cleared selection that follows is ignored by actionPerformed.
        nodeCB.removeActionListener(this);
        nodeCB.setModel(new DefaultComboBoxModel(nodes.toArray()));
        nodeCB.addActionListener(this);
        nodeCB.setSelectedItem(null);
    }

    private void updateAvailPorts(INodeModel nm) throws AnnotatedException {
        if (db.on()) {
            db.println(ConvCkt + " updateAvailPorts");
        }
        // A fresh list is made before the null check, which the reference test in revalidateData
        // depends on.
        availPorts = new ArrayList();
        if (nm == null) {
            if (db.on()) {
                db.println(ConvCkt + " updateAvailPorts: got 0 ports " +
                           "from null nodeModel");
            }
        } else {
            try {
                availPorts =
                    NetCircuitManager.instance().getAvailSourcePorts
                    (nm, circuitInfo, this.dropProtection);

            } catch (Exception e) {
                // The cause is kept and the message names the node, so clearNode can show both.
                throw new AnnotatedException
                    ("An error occurred while getting " +
                     "the list of available ports from the node " +
                     nm.getName() + ".", e);
            }
        }
    }

    public boolean handleBack() {
        db.fine("handleBack() is called");
        // Should delete any saved INetCircuitEnd
        if ((getAbstractCktDlg().getCircuit().getState() == 0)||
            (getAbstractCktDlg().getCircuit().getState() == 1)){
            // When the circuit state is 0 or 1, the ends stored by validatePage are dropped on
            // going back.
            getAbstractCktDlg().getCircuit().setXmCircuitEnds((INetCircuitEnd[])null);
        }
        // The UPSR conversion dialog also drops its alternate path before the parent handles going
        // back.
        if(getAbstractCktDlg() instanceof UnprotectedToUpsrDialog)
        {
            ((UnprotectedToUpsrDialog)getAbstractCktDlg()).removeAlternatePath();    
        }
        return super.handleBack();
    }

    public void close() {
        db.fine("close() is called");
        // Hides any open node popup before the ports panel closes its own resources.
        nodeCB.hidePopup();
        if (mainPanel != null) {
            mainPanel.close();
        }
    }

    public void recycle() {
        db.fine("recycle() is called");
        excludePane = null;
        if (mainPanel != null) {
            // The ports panel recycles its own resources before the reference is dropped, so a
            // later setEndpointPanel would build a new one.
            mainPanel.recycle();
            mainPanel = null;
        }
        if (availPorts != null) {
            availPorts.clear();
        }
        circuitInfo = null;
        nodeModel = null;
        lastNodeModel = null;
        parent = null;
        if (nodeCB != null) {
            // The listener is removed before the selector's children are cleared and the reference
            // is dropped.
            nodeCB.removeActionListener(this);
            nodeCB.removeAll();
            nodeCB = null;
        }
        removeAll();
    }

    protected void updateNodeList() {
        nodeCB.removeActionListener(this);
        // NodeSelector fills itself from the circuit attributes and the dialog's circuit, with the
        // listener detached in the same way as in setNodeList.
        nodeCB.updateNodeList(circuitInfo, getCircuit());
        nodeCB.addActionListener(this);
        nodeCB.setSelectedItem(null);
    }

    public String getDiagString() {
        StringBuffer sb = new StringBuffer(super.getDiagString());
        // The prompt is appended after the parent's diagnostic text.
        sb.append("Please fill in values for the CcdConversionCktPane.\n");
        return new String(sb);
    }

    public CSHelpID getHelpID() {
        return NetCSHelpConst.CcdConversionCktPane;
    }    
}
