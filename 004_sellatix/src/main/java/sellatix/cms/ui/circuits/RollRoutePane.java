/*
 * Route page of the bridge-and-roll wizard. It extends CcdRoutePane and reads roll state from the
 * parent cast to RollCreationDialog. revalidateData sets the protection, DRI, URN and diversity
 * controls from the old route's protection type and from port grouping. validatePage copies the
 * checkboxes into autoRoute, rrbc and urn, asks for confirmation before a protection downgrade,
 * and then defers to the superclass. addOrRouteNewCircuit sets the route-prefs endpoints. When
 * auto-routing without urn, tscc or isLoCkt, it routes the circuit and, unless rrbc is set,
 * rejects UPSR rings and sanity-checks and saves the orphaned spans and nodes. forceTscc reports
 * when TSCC is required.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.NetProtectionType;
import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.gui.SellatixDialog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Route page for the bridge and roll wizard.
 */

public class RollRoutePane extends CcdRoutePane {

    /**
     * A null argument is ignored and the current prefs are kept.
     */
    public void setRoutePrefs(RoutePrefs routePrefs) {
        if (routePrefs != null) {
            this.routePrefs = routePrefs;
        }
    }

    public RollRoutePane(RollCreationDialog d, WzDiagDebug db, String title) {
        super(d, db, title);
    }

    protected void addOrRouteNewCircuit() throws Exception {
        // The endpoints are looked up by node id in the Network singleton, so the prefs hold
        // network elements rather than the dialog's node models.
        routePrefs.setSrc(Network.instance().getNetElem(((RollCreationDialog) parent).getSourceNode().getNodeId()));
        routePrefs.setDst(Network.instance().getNetElem(((RollCreationDialog) parent).getDestNode().getNodeId()));

        // Nothing is routed when auto-route is off, urn is set or isLoCkt is true; with tscc set,
        // only the prefs endpoints change.
        if (autoRoute && !urn && !getAbstractCktDlg().isLoCkt()) {
            if (!tscc) {
                ((RollCreationDialog) parent).setExcludeEntities(routePrefs);
                ((RollCreationDialog) parent).routeNewCircuit();
                // With rrbc set, the new route is neither checked nor saved here, and
                // getNewCircuitInfo is not called.
                if (!rrbc) {

                    try {
                        // A UPSR ring between the pivot points aborts with a plain Exception.
                        if (((RollCreationDialog) parent).checkNewRouteForUPSR()) {
                            throw new Exception("A(n) " + CircuitMapUtil.UPSR_TERM + " ring was detected between pivot/fixed point 1 and pivot/fixed point 2.");
                        }
                        NetCcatCircuit ckt = (NetCcatCircuit) ((RollCreationDialog) parent).ckt;
                        List orphanedSpans = new LinkedList();
                        List orphanedNodes = new LinkedList();

                        // The empty lists receive the result of comparing newRoute with oldRoute
                        // and are then checked against the dialog's route prefs; unlike the
                        // constraint page, addBlsrDriRoutePrefs is not called first.
                        ckt.getNewSpanAndNodeList(((RollCreationDialog) parent).newRoute, ((RollCreationDialog) parent).oldRoute, orphanedSpans, orphanedNodes);
                        ckt.sanityCheckBridgeRollRouting(((RollCreationDialog) parent).oldRoute, orphanedSpans, orphanedNodes, getAbstractCktDlg().getRoutePrefs());

                        if (db.on()) {
                            db.println("validatePage: sanityCheckManualRouting succeeded");
                        }
                        ((RollCreationDialog) parent).savePostRollCktSpansAndNodes(orphanedSpans, orphanedNodes);
                    } catch (SanityCheckFailed e) {
                        // Sanity failures are rewrapped as SanityCheckException, and any exception
                        // skips getNewCircuitInfo.
                        throw new SanityCheckException("", "spans are", e);
                    }
                    ((RollCreationDialog) parent).getNewCircuitInfo();
                }
            }
        }
    }

    /**
     * The checkbox values are stored first, so they hold even when the user declines a prompt; a
     * "no" answer returns before super.validatePage runs. Example: with old type 18, pathProtCB
     * selected and driCB cleared, the DRI downgrade prompt appears, and answering no stops
     * validation.
     */
    public void validatePage() throws Exception {
        autoRoute = autoRouteCB.isSelected();
        rrbc = rrbcCB.isSelected();
        urn = urnCB.isSelected();

        // Among old types not classed as protected, only type 3 with PCA checked triggers a
        // prompt.
        if (!NetProtectionType.isProtectedType(((RollCreationDialog) parent).oldRouteProtType)) {
            if (((RollCreationDialog) parent).oldRouteProtType == 3) {
                if (pcaCB.isSelected()) {
                    isOkToPostValidate = SellatixDialog.yesNoDialog(this, "Are you sure you want to downgrade the unprotected path?", "Downgrade protection");
                    if (!isOkToPostValidate()) {
                        return;
                    }
                }
            }
        } else {
            // Clearing path protection on a protected old route always asks; otherwise only type
            // 18 with DRI cleared asks.
            if (!pathProtCB.isSelected()) {
                isOkToPostValidate = SellatixDialog.yesNoDialog(this, "Are you sure you want to downgrade the fully protected path?", "Downgrade protection");
                if (!isOkToPostValidate()) {
                    return;
                }
            } else if (((RollCreationDialog) parent).oldRouteProtType == 18 && !driCB.isSelected()) {
                isOkToPostValidate = SellatixDialog.yesNoDialog(this, "Are you sure you want to downgrade the fully protected DRI path?", "Downgrade protection");
                if (!isOkToPostValidate()) {
                    return;
                }
            }
        }

        super.validatePage();
    }

    /**
     * Order matters: the superclass runs first, then the multi-drop lockout, then the old
     * protection type, and port grouping comes last so that its settings win. Example: a
     * unidirectional circuit with 2 drops and port grouping loses the protection, PCA and
     * diversity controls, then gets auto-route forced on and URN and RRBC forced off.
     */
    public void revalidateData() {
        super.revalidateData();

        // unidirectional circuits with several drops: disable the protection
        // and node diversity options
        if (!getAbstractCktDlg().ckt.isBidirectional() && getAbstractCktDlg().ckt.getDrops().size() > 1) {
            pathProtCB.setEnabled(false);
            driCB.setEnabled(false);
            pcaCB.setEnabled(false);

            ndRequired.setEnabled(false);
            ndDesired.setEnabled(false);
            ldOnly.setEnabled(false);
        }

        // A protected old route keeps path protection selected. Type 13 also locks the path, DRI
        // and diversity controls. Type 18 selects DRI and forces URN on and locked.
        if (NetProtectionType.isProtectedType(((RollCreationDialog) parent).oldRouteProtType)) {
            // the old route was protected, so keep path protection selected
            pathProtCB.setSelected(true);

            if (((RollCreationDialog) parent).oldRouteProtType == 13) {
                pathProtCB.setEnabled(false);
                driCB.setEnabled(false);

                ndRequired.setEnabled(false);
                ndDesired.setEnabled(false);
                ldOnly.setEnabled(false);
            } else if (((RollCreationDialog) parent).oldRouteProtType == 18) {
                pathProtCB.setEnabled(false);
                driCB.setSelected(true);

                //the DRI radio button should be editable only if the primary source
                // and destination nodes of the circuit being rolled and the circuit
                // being rolled to are the same.
                if (((RollCreationDialog) parent).getSourceNode() == ((RollCreationDialog) parent).rollFromCkt.getPrimarySource().getNodeModel() &&
                        ((RollCreationDialog) parent).getDestNode() == ((NetCcatCircuit) ((RollCreationDialog) parent).rollFromCkt).getPrimaryDrop().getNodeModel()) {
                    driCB.setEnabled(true);
                } else {
                    driCB.setEnabled(false);
                }
                urnCB.setSelected(true);
                urnCB.setEnabled(false);

                ndRequired.setEnabled(false);
                ndDesired.setEnabled(false);
                ldOnly.setEnabled(false);
            }
        } else if (NetProtectionType.isUnprotectedType(((RollCreationDialog) parent).oldRouteProtType)) {
            // An unprotected old route clears path protection, and PCA types also preselect PCA;
            // types in neither class leave these controls untouched.
            pathProtCB.setSelected(false);

            if (NetProtectionType.isPcaType(((RollCreationDialog) parent).oldRouteProtType)) {
                pcaCB.setSelected(true);
            }
        }

        if (getAbstractCktDlg().getPortGrouping()) {
            autoRouteCB.setSelected(true);
            autoRouteCB.setEnabled(false);
            urnCB.setSelected(false);
            urnCB.setEnabled(false);
            rrbcCB.setSelected(false);
            rrbcCB.setEnabled(false);
            driCB.setEnabled(false);
        }
    }

    /**
     * TSCC is never offered as a choice here; forceTscc decides instead.
     */
    protected boolean allowTscc() {
        return false;
    }

    /**
     * Returns true only when the rolled-from circuit has XM ends and some changed node sits on the
     * same network element as the first XM end while being neither pivot element. Example: XM end
     * on element E and a changed node on E, with pivots P1 and P2 not E, gives true. Empty lists
     * give false.
     */
    protected boolean forceTscc() {

        INetElement pivotNode1 = ((RollCreationDialog) parent).rollFrom1.getNetElement();
        INetElement pivotNode2 = ((RollCreationDialog) parent).rollFrom2.getNetElement();
        List modifiableNodes = ((RollCreationDialog) parent).changedNodeList;
        List xmNodes = ((RollCreationDialog) parent).rollFromCkt.getXmCircuitEnds();

        if (!xmNodes.isEmpty() && !modifiableNodes.isEmpty()) {
            Iterator iter = modifiableNodes.iterator();
            while (iter.hasNext()) {
                INetCircuitNode nd = (INetCircuitNode) iter.next();

                if (((INetCircuitEnd) xmNodes.get(0)).getNetElement() == nd.getNetElement() && nd.getNetElement() != pivotNode1 && nd.getNetElement() != pivotNode2) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * With port grouping, Next is disabled and Finish enabled after the superclass sync, so the
     * wizard can end on this page.
     */
    protected void syncButtons() {
        super.syncButtons();
        if (getAbstractCktDlg().getPortGrouping()) {
            getAbstractCktDlg().setNextEnabled(false);
            getAbstractCktDlg().setFinishEnabled(true);

            driCB.setEnabled(false);
        }
    }

    public CSHelpID getHelpID() {
        return NetCSHelpConst.RollRoutePane;
    }
}
