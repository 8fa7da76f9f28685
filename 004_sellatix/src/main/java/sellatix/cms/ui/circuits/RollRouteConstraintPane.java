/*
 * Route-constraint page of the bridge-and-roll wizard. It builds on CcdRouteConstraintPane and
 * reads all roll state by casting the owning dialog to RollCreationDialog. On entry it excludes
 * the dialog's excluded nodes and links on the map, skipping nodes that are DRI nodes of the
 * circuit being rolled from, and records each excluded entity in unRemoveableList so that
 * isRemoveable refuses to drop it. addOrRouteNewCircuit routes the new circuit through the dialog
 * unless isLoCkt is true. Unless isRrbc or isLoCkt is true, it then rejects UPSR rings, derives
 * orphaned spans and nodes, sanity-checks them and saves them on the dialog.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.gui.IgnorableDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * Route Constraint page for the bridge and roll wizard.
 */

public class RollRouteConstraintPane extends CcdRouteConstraintPane {

    /**
     * Holds the INetElement and INetLink objects excluded in enteringPane that isRemoveable must
     * refuse. dispose clears it and sets it to null, so it must not be read after dispose.
     */
    private ArrayList unRemoveableList = new ArrayList();

    public RollRouteConstraintPane(AbstractCircuitDialog d, WzDiagDebug db, String title, boolean hasUniquie) {
        super(d, db, title, hasUniquie);
    }

    /**
     * DRI use follows the route prefs stored on the owning dialog.
     */
    protected boolean useDRI() {
        return this.getAbstractCktDlg().getRoutePrefs().getDri();
    }

    /**
     * Each call appends to unRemoveableList without clearing it, so entering the page again adds
     * the same entities again; duplicates only repeat matches in isRemoveable.
     */
    public void enteringPane() {
        super.enteringPane();

        leftPanel.setBorder(BorderFactory.createTitledBorder("Required Nodes / Links: "));

        //If it's a DRI circuit get the DRI nodes
        List driNodes = ((NetCcatCircuit) ((RollCreationDialog) parent).rollFromCkt).getDriNodes();

        // Entities that are neither INetElement nor INetLink are ignored, and excluded links are
        // never checked against the DRI nodes.
        for (Object obj : ((RollCreationDialog) parent).getExcludeEntities()) {
            // DRI nodes are never excluded; every other excluded entity
            // is recorded so the user cannot remove it
            if (obj instanceof INetElement) {
                // contains uses equals, while isRemoveable later compares nodes by reference
                // identity.
                if (driNodes.contains(obj)) {
                    continue;
                }
                excludeNode(getMapNode((INetElement) obj));
                unRemoveableList.add(obj);
            } else if (obj instanceof INetLink) {
                excludeLink(getMapLink((INetLink) obj));
                unRemoveableList.add(obj);
            }
        }
    }

    /**
     * Nodes match only when they are the same object. Links match when their endpoints are the
     * same objects in either direction, and a node never matches a link. Example: with unremovable
     * link src=A, dst=B, removing link src=B, dst=A fails the first test, passes the second and
     * returns false. An empty list returns true.
     */
    protected boolean isRemoveable(Object removedObject) {
        for (int i = 0; i < unRemoveableList.size(); i++) {
            Object nrObj = unRemoveableList.get(i);
            if ((removedObject instanceof INetElement) && (nrObj instanceof INetElement)) {
                if (((INetElement) nrObj) == ((INetElement) removedObject)) {
                    return false;
                }
            } else if ((removedObject instanceof INetLink) && (nrObj instanceof INetLink)) {
                if (((((INetLink) nrObj).getSrc() == ((INetLink) removedObject).getSrc() && ((INetLink) nrObj).getDst() == ((INetLink) removedObject).getDst()))) {
                    return false;
                }
                if (((INetLink) nrObj).getSrc() == ((INetLink) removedObject).getDst() && ((INetLink) nrObj).getDst() == ((INetLink) removedObject).getSrc()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * After the superclass cleanup, every node marker is cleared and only the two pivot markers
     * are redrawn; the step is skipped when no map exists.
     */
    protected void cleanup() {
        super.cleanup();
        if (circuitMap != null) {
            circuitMap.clearNodeMarkers();
            addSrcNodeMarker();
            addDstNodeMarker();
            circuitMap.updateView();
        }
    }

    protected void addSrcNodeMarker() {
        // The marker is attached to srcNode but drawn at the map point of the dialog's bNr1; the
        // destination marker below uses dstNode and bNr2 in the same way.
        circuitMap.addGenericMarker(srcNode, "Pivot/Fixed Point1", circuitMap.getPoint(((RollCreationDialog) parent).bNr1));
    }

    protected void addDstNodeMarker() {
        circuitMap.addGenericMarker(dstNode, "Pivot/Fixed Point2", circuitMap.getPoint(((RollCreationDialog) parent).bNr2));
    }

    /**
     * Routing runs first, because the checks below read the dialog's newRoute and oldRoute
     * afterwards.
     */
    protected void addOrRouteNewCircuit() throws Exception {
        if (!this.getAbstractCktDlg().isLoCkt()) {
            ((RollCreationDialog) parent).routeNewCircuit();
        }

        if (!this.getAbstractCktDlg().isRrbc() && !this.getAbstractCktDlg().isLoCkt()) {
            try {
                // A UPSR ring between the pivot points aborts with a plain Exception rather than a
                // SanityCheckException.
                if (((RollCreationDialog) parent).checkNewRouteForUPSR()) {
                    throw new Exception("A(n) " + CircuitMapUtil.UPSR_TERM + " ring was detected between pivot/fixed point 1 and pivot/fixed point 2.");
                }
                NetCcatCircuit ckt = (NetCcatCircuit) ((RollCreationDialog) parent).ckt;
                List orphanedSpans = new LinkedList();
                List orphanedNodes = new LinkedList();

                // The two empty lists are passed in as output parameters for the comparison of
                // newRoute with oldRoute.
                ckt.getNewSpanAndNodeList(((RollCreationDialog) parent).newRoute, ((RollCreationDialog) parent).oldRoute, orphanedSpans, orphanedNodes);

                ((RollCreationDialog) parent).addBlsrDriRoutePrefs();
                // addBlsrDriRoutePrefs runs before this check, which reads the dialog's route
                // prefs.
                ckt.sanityCheckBridgeRollRouting(((RollCreationDialog) parent).oldRoute, orphanedSpans, orphanedNodes, getAbstractCktDlg().getRoutePrefs());

                if (db.on()) {
                    db.println("validatePage: sanityCheckManualRouting succeeded");
                }
                ((RollCreationDialog) parent).savePostRollCktSpansAndNodes(orphanedSpans, orphanedNodes);
            } catch (SanityCheckFailed e) {
                // A failed sanity check is rewrapped as a SanityCheckException, and any exception
                // skips getNewCircuitInfo.
                throw new SanityCheckException("", "spans are", e);
            }
            ((RollCreationDialog) parent).getNewCircuitInfo();
        }
    }

    /**
     * Empty override, so this page adds no constraint for the given circuit.
     */
    protected void addLapAsConstraint(INetCircuit ckt) {
    }

    /**
     * Adds the node of the first XM circuit end as a routing constraint, only once. It does so
     * only when the dialog has XM ends and that node is on the map. It then refreshes the up/down
     * buttons for the current selection.
     */
    protected void addXmNodeAsConstraint() {

        if (((RollCreationDialog) parent).xmCircuitEnds == null) {
            return;
        }
        INetElement node = ((RollCreationDialog) parent).xmCircuitEnds[0].getNetElement();
        String nodeName = node.getNodeModel().getName();

        if (getMapNode(node) == null) {
            return;
        }

        if (!olmContainsRoutingConstraint(node)) {
            addRoutingConstraintToOlm(node, nodeName);
        }

        updateRmUpDownButtons(olm.getSelectedEntry());
    }

    /**
     * After the superclass stores its prefs, the dialog's SRGs, when present, are added as
     * exclusions to the same route prefs object.
     */
    protected void storeRoutePrefs() throws Exception {
        super.storeRoutePrefs();
        if (((RollCreationDialog) this.getAbstractCktDlg()).srgs != null) {
            getAbstractCktDlg().getRoutePrefs().addExcludeSrgs(((RollCreationDialog) this.getAbstractCktDlg()).srgs);
        }
    }

    /**
     * Tell the user not to change the primary and secondary nodes of a dri
     * circuit.
     */
    protected void openDialog() {
        IgnorableDialog.infoDialog(parent, "If the bridge-and-roll operation is being done on a DRI circuit, reselecting\nthe primary and secondary nodes might result in circuit routing failure.\nThe recommended action is to leave these nodes unchanged unless\nthe circuit will be rolled completely out of the existing DRI rings into\na new set of DRI rings.\n", BLSRDRI_TITLE, PREF_BLSRDRI_VALUE, PREF_BLSRDRI_DESCR);
    }

    /**
     * The list is released before the superclass dispose; a second call finds it null and only
     * runs the superclass dispose.
     */
    public void dispose() {
        if (unRemoveableList != null) {
            unRemoveableList.clear();
            unRemoveableList = null;
        }
        super.dispose();
    }

    ///////////////////////////////////////////////////////////
    // Diagnostic methods
    //
    public String getDiagString() {
        StringBuffer sb = new StringBuffer(super.getDiagString());
        // The list is printed even when null, as "null"; the size and entries are added only when
        // it exists, and entries are appended without separators.
        sb.append("Unremovable List: " + unRemoveableList + "\n");

        if (unRemoveableList != null) {
            sb.append("Size= " + unRemoveableList.size() + "\n");
            for (int i = 0; i < unRemoveableList.size(); i++) {
                sb.append("#" + i + " " + unRemoveableList.get(i));
            }
        }
        return sb.toString();
    }

    public CSHelpID getHelpID() {
        return NetCSHelpConst.RollRouteConstraintPane;
    }
}
