/*
 * Provides the wizard page that picks the endpoint of a bridge-and-roll circuit. It narrows the
 * available ports to optical ports and valid bridge-and-roll cards, and it locks the node choice
 * to the last node model. The offered endpoint is the roll-from circuit's first source or first
 * drop, depending on which side of its circuit node the pivot end bNr1 sits. On validation the
 * chosen endpoint is stored in the parent dialog's rollTo1 and then checked against the roll-from
 * circuit. This is the last page, so entering it disables Next and enables Finish.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.RollValidator;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.AnnotatedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

/**
 * As for regular bridge roll, selecting the drop fixed path. The difference is
 * that first selection of the this page must specify pivot point #1 using
 * existing backup protected branched circuit.
 */

public class RollEndpointsPane extends CcdEndpointsPane {

    public RollEndpointsPane(RollCreationDialog parent, WzDiagDebug db,
            String title, String description)
    {
        super(parent, db, title, description);
    }

    @Override
    protected void updateAvailPorts(INodeModel nodeModel, boolean includeMapped)
            throws AnnotatedException
    {
        // The superclass fills availPorts first. The entries are then removed in place through the
        // iterator, which lets the loop remove items while it walks the list.
        super.updateAvailPorts(nodeModel, includeMapped);
        // filter all ports and leave only valid ports: optical ports and
        // ports on valid bridge-and-roll cards
        Iterator i = availPorts.iterator();
        IEntityModel each;

        while (i.hasNext()) {
            each = (IEntityModel) i.next();
            if (each instanceof IPortModel) {
                if (!((IPortModel) each).isOptical()) i.remove();
            }
            else {
                // An entity that is not a port is kept only when the equipment type of its module
                // passes isValidBNRCard.
                if (!RollValidator.isValidBNRCard(each.getModuleModel()
                        .getEqType())) i.remove();
            }
        }
        if (db.on()) {
            db.info("available ports after filtering is "
                    + availPorts.toString());
        }
    }

    @Override
    public void validatePage() throws Exception {
        // rollTo1 must be set before checkRollToOnLink runs, because the check reads the endpoint
        // from the parent dialog. Any text that the validator appends to errorMsg becomes an
        // Exception, which keeps the user on this page.
        super.validatePage();
        // set the selected end to endpoint 1
        ((RollCreationDialog) parent).rollTo1 = mainPanel.endpoint;

        StringBuffer errorMsg = new StringBuffer();
        RollValidator.getInstance().checkRollToOnLink(
                ((RollCreationDialog) parent).rollFromCkt, null,
                ((RollCreationDialog) parent).rollTo1, errorMsg);
        if (errorMsg.length() != 0)
        {
            throw new Exception(errorMsg.toString());
        }
    }

    @Override
    protected void updateNodeList() {
        // The list holds only lastNodeModel, so the node selector can offer no other node.
        List nodeList = new LinkedList();
        nodeList.add(lastNodeModel);
        setNodeList(nodeList);
    }

    /**
     * Overriden to return a fixed endpoint.
     */

    @Override
    protected List getEndpoints() {
        // The circuit node for bNr1 is found in one of two ways. If its network element holds more
        // than one circuit node, the node is chosen by the circuit end itself; otherwise the
        // single entry is taken. If bNr1 is an ingress point, the result is the first source. If
        // it is an egress point, the result is the first drop. If it is neither, the list is
        // empty.
        List endpoints = new ArrayList();
        INetCircuitEnd pt1 = ((RollCreationDialog) parent).bNr1;
        INetCircuit rRollFromCkt = ((RollCreationDialog) parent).rollFromCkt;
        INetCircuitNode cn = null;
        List l = rRollFromCkt.getCircuitNodeFromNE(pt1.getNetElement());
        if (l != null) {
            if (l.size() > 1) {
                cn = rRollFromCkt.getCircuitNodeFromCktEnd(pt1);
            }
            else {
                cn = (NetCircuitNode) l.get(0);
            }
        }

        List srcEndList = cn.getIngressPoints();
        List sntEndList = cn.getEgressPoints();

        if (srcEndList.contains(pt1)) {
            endpoints.add(rRollFromCkt.getSources().get(0));
        }
        else if (sntEndList.contains(pt1)) {
            endpoints.add(rRollFromCkt.getDrops().get(0));
        }

        return endpoints;

    }

    @Override
    protected JComponent getStatusComponent() {
        ArrayList table = new ArrayList();
        // This is a single row labelled "Endpoint:" whose value is the node name, a slash, and the
        // panel's status text.
        table.add(new String[] {
                "Endpoint:",
                nodeModel.getName() + "/" + mainPanel.getStatusText()
        });
        return getGridPanel(table);
    }

    @Override
    protected String getStatusText() {
        StringBuffer text = new StringBuffer();
        // For example, node "N1" with status text "S" gives "\nEndpoint: N1/S\n".
        text.append("\nEndpoint: ");
        text.append(nodeModel.getName()).append("/");
        text.append(mainPanel.getStatusText());
        text.append("\n");

        return text.toString();
    }

    /**
     * Need to override because endpoint 1 is fixed and must be on the path of
     * roll from circuit.
     */

    @Override
    public void enteringPane() {
        // The superclass runs first so that the control states set below override the ones it
        // sets.
        super.enteringPane();
        // do not allow node changes
        useAltCB.setEnabled(false);
        useAltCB.setVisible(false);
        nodeCB.setEnabled(false);

        // disable next
        getAbstractCktDlg().setNextEnabled(false);
        getAbstractCktDlg().setFinishEnabled(true);

        // When the user arrives by going back, the dialog is forced back one more page, past this
        // fixed page. Any exception from forceBack is discarded.
        if (!goingForward) {
            try {
                parent.forceBack();
            }
            catch (Exception e) {
            }
        }
    }

    private void setEnabledButtons() {
    }

    protected String getNextPaneName() {
        // A null name marks this page as having no next pane, which matches Finish being enabled
        // on entry.
        return null;
    }

    public CSHelpID getHelpID() {
        return NetCSHelpConst.RollEndpointsPane;
    }

}
