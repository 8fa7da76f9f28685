/*
 * Lets the user review and edit the new route segment of a roll in the roll creation dialog, then
 * checks it before the roll is built. validatePage rebuilds the dialog's newRoute from the edited
 * list and rejects a UPSR ring between the two pivot/fixed points. It then runs the inherited
 * validation and asks the dialog for the new circuit information. performSanityChecks merges the
 * new route into the whole circuit, checks shared risk groups with the user, then checks routing
 * and makes sure the new spans avoid unchanged nodes. On the map the two pivot/fixed points are
 * marked, and node selection is limited to the source node and the ends of links already on the
 * route.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.LinkModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.ncp.NetCircuitSpanFactory;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.ncp.SrgViolation;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.gui.SellatixDialog;

import com.cisco.ctc.util.map.MapNode;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RollReviewEditPane extends CcdReviewEditPane {
    public RollReviewEditPane(AbstractCircuitDialog parent, WzDiagDebug db, String title, boolean isHorizontal) {
        super(parent, db, title, isHorizontal);
    }

    /**
     * After the base cleanup, every node marker is cleared. The source and destination node models
     * are then labelled as pivot/fixed points 1 and 2, at the map points of the dialog's bNr1 and
     * bNr2.
     */
    protected void cleanup() {
        super.cleanup();
        if (circuitMap != null) {
            circuitMap.clearNodeMarkers();
            circuitMap.addGenericMarker(srcNodeModel, "Pivot/Fixed Point1",
                                        circuitMap.getPoint(((RollCreationDialog) parent).bNr1));
            circuitMap.addGenericMarker(dstNodeModel, "Pivot/Fixed Point2",
                                        circuitMap.getPoint(((RollCreationDialog) parent).bNr2));
            circuitMap.updateView();
        }
    }

    /**
     * Without auto routing the map starts with no existing spans. With auto routing, the route
     * already held in newRoute is mapped so the user starts from it.
     */
    protected void initialization() {
        if (!((RollCreationDialog) parent).isAutoRoute()) {
            mapExistingSpans(new LinkedList());
        } else { // auto route, we need the default values mapped. Use the newRoute list.
            mapExistingSpans(((RollCreationDialog) parent).newRoute);
        }
    }

    public void validatePage() throws Exception {
        ((RollCreationDialog) parent).newRoute = new LinkedList();
        NetCcatCircuit ncc = (NetCcatCircuit) ((RollCreationDialog) parent).ckt;
        NetCircuitSpan span;
        // newRoute was just replaced by an empty list, so it holds only this pass's spans. Only
        // entries that are NetLinkSpan become circuit spans, and other list content is skipped.
        for (int i = 0; i < olm.getContent().size(); i++) {
            if (olm.getContent().get(i) instanceof NetLinkSpan) {
                span = NetCircuitSpanFactory.createCircuitSpan(ncc, (NetLinkSpan) olm.getContent().get(i), null, null);
                // Spans are flagged as UPSR links only when the old route was UPSR and the link's
                // protection type equals 3.
                if (((RollCreationDialog) parent).isOldRouteUPSR && (span.getLink().getProtectionType() == 3)) {
                    span.setUpsrLink(true);
                }
                ((RollCreationDialog) parent).newRoute.add(span);
            }
        }
        // reject a UPSR ring between the two pivot/fixed points on the edited route.
        if (((RollCreationDialog) parent).checkNewRouteForUPSR()) {
            throw new Exception("A(n) " + CircuitMapUtil.UPSR_TERM
                                + " ring was detected between pivot/fixed point 1 and pivot/fixed point 2.");
        }
        super.validatePage();

        // getNewCircuitInfo runs only while the post-validate flag is still true, so a No answer
        // that cleared the flag ends validation quietly, without an exception.
        if (isOkToPostValidate()) {
            ((RollCreationDialog) parent).getNewCircuitInfo();
        }
    }

    /**
     * Make sure the user-selected spans for the new route are still valid (SRG, routing, etc.)
     * 
     * @throws SanityCheckException
     *             if any individual check fails
     */
    protected void performSanityChecks() throws SanityCheckException {
        // get the whole circuit's spans and nodes with the new route before sanity checks.
        NetCcatCircuit ncc = (NetCcatCircuit) ((RollCreationDialog) parent).ckt;
        // getNewSpanAndNodeList fills these two empty lists with the circuit's spans and nodes as
        // they would be once oldRoute is replaced by newRoute. Every later check works on these
        // merged lists.
        LinkedList wholeCircuitNodes = new LinkedList();
        LinkedList wholeNcsWithNewRoute = new LinkedList();
        ncc.getNewSpanAndNodeList(((RollCreationDialog) parent).newRoute,
                                           ((RollCreationDialog) parent).oldRoute,
                                           wholeNcsWithNewRoute, wholeCircuitNodes);
        String METHOD = "performSanityChecks(): ";

        // check SRGs
        if (db.on()) {
            db.println(METHOD + "checking SRGs");
        }
        try {
            List<SrgViolation> srgList = ncc.sanityCheckBridgeRollSRGs(wholeNcsWithNewRoute);
            // A null list and an empty list both mean no violation was found.
            if (srgList != null && srgList.size() > 0) {
                if (db.on()) {
                    db.println(METHOD + " SRG list is size " + srgList.size());
                }
                // Example: one violation gives a singular heading and an unnumbered entry. Three
                // violations give the title "Shared Risk Group Violations" and entries prefixed
                // "Violation #1: " through "Violation #3: ".
                String violStr = srgList.size() == 1 ? "violation" : "violations";
                String viStr = srgList.size() == 1 ? "Violation" : "Violations";
                StringBuffer sb = new StringBuffer();
                sb.append(getThisRouteString() + "the following Shared Risk Group " + violStr + ":\n\n");
                for (int i = 0; i < srgList.size(); i++) {
                    if (srgList.size() > 1) {
                        sb.append("Violation #" + (i + 1) + ": ");
                    }
                    SrgViolation violation = srgList.get(i);
                    sb.append(makeFriendlyViolation(violation) + "\n\n");
                }
                sb.append("Is it OK to continue the circuit creation?");
                // On No the method returns at once, so the routing and unchanged-node checks are
                // skipped and nothing is saved. The flag is left false for the caller.
                isOkToPostValidate = SellatixDialog.yesNoDialog(this, sb.toString(),
                        "Shared Risk Group " + viStr);
                if (!isOkToPostValidate()) {
                    return;
                }
            }
        } catch (SanityCheckFailed e) {
            WzDiagDebug.printStackTrace(e);
            // A failure of the SRG check itself, rather than violations it reports, becomes a
            // SanityCheckException wrapping the original.
            throw new SanityCheckException("A failure occurred during the shared risk group check.",
                    "spans are", e);
        }

        // Check manual routing.
        if (db.on()) {
            db.println(METHOD + "checking manual routing");
        }
        ((RollCreationDialog) parent).addBlsrDriRoutePrefs();        
        try {
            // Routing is checked against the route preferences only after the dialog's
            // addBlsrDriRoutePrefs call above, so that call must stay first.
            ncc.sanityCheckBridgeRollRouting(((RollCreationDialog) parent).oldRoute,
                                             wholeNcsWithNewRoute, wholeCircuitNodes,
                    getAbstractCktDlg().getRoutePrefs());
        } catch (SanityCheckFailed e) {
            throw new SanityCheckException("", "spans are", e);
        }
        // passed all checks. save these for later use.
        ((RollCreationDialog) parent).savePostRollCktSpansAndNodes(wholeNcsWithNewRoute, wholeCircuitNodes);

        // The merged lists are saved before this last check, so they stay stored even when it
        // fails.
        if (newRoutesGoingThroughUnchangedNodes()) {
            throw new SanityCheckException("", "spans are",
                    new SanityCheckFailed("The span selections are invalid."));
        }
        if (db.on()) {
            db.println("all sanity checks succeeded.");
        }
    }

    // check if any spans of new route going through unchaged circuit nodes.
    private boolean newRoutesGoingThroughUnchangedNodes() {
        List orgNCNodes = ((NetCcatCircuit) ((RollCreationDialog) parent).ckt).getCircuitNodes();
        // drop the changed circuit nodes, leaving only the unchanged ones.
        orgNCNodes.removeAll(((RollCreationDialog) parent).changedNodeList);
        INetCircuitNode src, dst;
        // The nodes left after changedNodeList is removed count as unchanged. A new-route span
        // that touches one of them at either end fails the check.
        for (Iterator iter = ((RollCreationDialog) parent).newRoute.iterator(); iter.hasNext();) {
            NetCircuitSpan span = (NetCircuitSpan) iter.next();
            src = span.getSrcNCN();
            dst = span.getDstNCN();
            if (orgNCNodes.contains(src) || orgNCNodes.contains(dst)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isNodeSelectable(MapNode node) {
        NodeModel nm = (NodeModel) node.getUserObject();
        // The source node is always selectable. Any other node is selectable only when it is the
        // source or destination of a link on the current route list, so a null list allows just
        // the source node.
        if (nm == srcNodeModel) {
            return true;
        }

        if (olm.getContent() != null) {
            // Check if the node belongs to an existing link in the new route.
            for (int i = 0; i < olm.getContent().size(); i++) {
                if (olm.getContent().get(i) instanceof NetLinkSpan) {
                    LinkModel lm = (LinkModel) getNetLink((NetLinkSpan) olm.getContent().get(i)).getLinkModel();
                    if (((NodeModel) lm.src()) == nm || ((NodeModel) lm.dst()) == nm) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removing a span does nothing here, and addCircuitSpan below does the same. Route edits
     * therefore change only the list content.
     */
    protected void deleteCircuitSpan(INetLinkSpan ls) {

    }

    protected void addCircuitSpan(INetLinkSpan ls) {

    }

    protected List getActiveCircuitSpans() {
        // A new empty list each time, so this pane never reports any active circuit spans.
        return new LinkedList();
    }

    public CSHelpID getHelpID() {
        return NetCSHelpConst.RollReviewEditPane;
    }
}
