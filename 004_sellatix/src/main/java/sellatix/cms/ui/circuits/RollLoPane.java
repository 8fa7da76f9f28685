/*
 * Provides the wizard page that decides how LO tunnels are used when a circuit is rolled between
 * pivot ends bNr1 and bNr2. In auto-route mode, validation may provision an LO tunnel, either
 * because the user chose one or because one is needed; if no tunnel is provisioned, the parent
 * dialog routes the new circuit instead. For a circuit that is not RRBC, the new route is then
 * tested for a UPSR ring and sanity-checked against the old route, and the results are saved in
 * the parent. The helper methods build a temporary one-hop circuit from bNr1, with the roll-from
 * circuit's type, size, direction and SLA, and use it to query NetCircuitManager. The page reads
 * and writes state held in the parent dialog: rollFromCkt, bNr1, bNr2, newRoute and oldRoute.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.LoTunnelInfo;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.NetCircuitFactory;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.ncp.NetCircuitSpanFactory;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.AnnotatedException;
import sellatix.util.ILoNum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

public class RollLoPane extends CcdLoPane {
    /**
     * This flag is set to true only by createLoTunnel after a tunnel has been provisioned. It is
     * reset at the start of each validation, and it decides whether the parent still needs to
     * route the circuit.
     */
    boolean newTunnelCreated;

    public RollLoPane(AbstractCircuitDialog parent, WzDiagDebug db, String title)
    {
        super(parent, db, title);
    }

    public void validatePage() throws Exception {
        // With manual routing, the whole check is handled by the superclass.
        if (!getAbstractCktDlg().isAutoRoute()) {
            super.validatePage();
            return;
        }

        newTunnelCreated = false;

        if (lotRB.isSelected())
            try {
                // Passing true forces provisioning even when the tunnel is not marked as required.
                // Any failure is wrapped in an annotated error.
                createLoTunnel(true);
            }
            catch (Exception e) {
                throw new AnnotatedException(
                        "The LO tunnel could not be created.", e);
            }
        else if (noneRB.isSelected()) {
            // Even with no tunnel chosen, a tunnel is created for a circuit that is not VCAT when
            // isLoTunnelNeeded reports one is needed.
            if (!getAbstractCktDlg().isVcatType() && isLoTunnelNeeded()) {
                createLoTunnel(true);
            }
        }

        // if no new tunnel being created, then try to route the circuit now
        if (!newTunnelCreated) {
            // Exclusions from the parent are applied only when the route prefs list no excluded
            // SRGs. Routing then runs only when no tunnel route was set up above.
            if (getAbstractCktDlg().getRoutePrefs().getExcludeSrgs()
                    .isEmpty()) {
                ((RollCreationDialog) parent)
                        .setExcludeEntities(getAbstractCktDlg().getRoutePrefs());
            }

            ((RollCreationDialog) parent).routeNewCircuit();
        }

        if (!getAbstractCktDlg().isRrbc()) {
            // A route with a UPSR ring between the two pivot/fixed points is rejected before the
            // span sanity check.
            try {
                // test uprsness
                if (((RollCreationDialog) parent).checkNewRouteForUPSR()) throw new Exception(
                        "A(n) " + CircuitMapUtil.UPSR_TERM
                                + " ring was detected between pivot/fixed "
                                + "point 1 and pivot/fixed point 2.");

                NetCcatCircuit c = (NetCcatCircuit) ((RollCreationDialog) parent).rollFromCkt;

                // sanity check this route for rolling
                // add all node/span in pre and post order in these lists
                LinkedList allRollSpans = new LinkedList();
                LinkedList allAlignedNodes = new LinkedList();

                // This fills both lists from the new route and the old route. The sanity check
                // that follows uses the same lists, so the two calls must stay in this order.
                c.getNewSpanAndNodeList(((RollCreationDialog) parent).newRoute,
                        ((RollCreationDialog) parent).oldRoute, allRollSpans,
                        allAlignedNodes);
                // A failed check throws SanityCheckFailed, which is rethrown as a
                // SanityCheckException. In that case the spans and nodes are not saved.
                c.sanityCheckBridgeRollRouting(
                        ((RollCreationDialog) parent).oldRoute, allRollSpans,
                        allAlignedNodes, getAbstractCktDlg().getRoutePrefs());

                if (db.on()) {
                    db
                            .println("validatePage: sanityCheckManualRouting succeeded");
                }
                ((RollCreationDialog) parent).savePostRollCktSpansAndNodes(
                        allRollSpans, allAlignedNodes);
            }
            catch (SanityCheckFailed ex) {
                throw new SanityCheckException("", "spans are", ex);
            }
            ((RollCreationDialog) parent).getNewCircuitInfo();
        }
    }

    private boolean isLoTunnelNeeded() {
        // The one-hop circuit gets its member prefs from the forward drop's first member group
        // before the query. The prefs used for the query come from getRoutePrefsForLOT.
        boolean isLotTunnelNeeded = false;

        INetCircuit rollFromCkt = ((RollCreationDialog) parent).rollFromCkt;
        INetCircuitEnd bNr1 = ((RollCreationDialog) parent).bNr1;
        INetCircuitEnd bNr2 = ((RollCreationDialog) parent).bNr2;

        INetCircuit oneHop = NetCircuitFactory
                .newCircuit(new CircuitCreatInfo(rollFromCkt.getCircuitType(),
                        rollFromCkt.getCircuitSize(), rollFromCkt
                                .getCircuitDir(), rollFromCkt.getSla()), bNr1);

        LinkedList destinations = new LinkedList();
        destinations.add(bNr2);

        oneHop
                .setMemberPrefs(getAbstractCktDlg().getRoutePrefs()
                        .getFwdDropPrefs().getFirstMemberGroupPrefs()
                        .getMemberPrefs());

        RoutePrefs lotTunnelPrefs = getRoutePrefsForLOT();
        isLotTunnelNeeded = NetCircuitManager.instance().isLoTunnelNeeded(
                oneHop, destinations, lotTunnelPrefs);

        return isLotTunnelNeeded;
    }

    private boolean canHaveOptionalLot() {
        // This builds the same one-hop query as isLoTunnelNeeded but does not set member prefs.
        boolean canHaveOptionalLot = false;

        INetCircuit rollFromCkt = ((RollCreationDialog) parent).rollFromCkt;
        INetCircuitEnd bNr1 = ((RollCreationDialog) parent).bNr1;
        INetCircuitEnd bNr2 = ((RollCreationDialog) parent).bNr2;

        INetCircuit oneHop = NetCircuitFactory
                .newCircuit(new CircuitCreatInfo(rollFromCkt.getCircuitType(),
                        rollFromCkt.getCircuitSize(), rollFromCkt
                                .getCircuitDir(), rollFromCkt.getSla()), bNr1);

        LinkedList destinations = new LinkedList();
        destinations.add(bNr2);

        RoutePrefs lotTunnelPrefs = getRoutePrefsForLOT();
        canHaveOptionalLot = NetCircuitManager.instance().canHaveOptionalLot(
                oneHop, destinations, lotTunnelPrefs);

        return canHaveOptionalLot;
    }

    /**
     * return a set of prefs suitable for LOT tunnel
     * 
     * if the roll from ckt is upsr then enforce path protection
     */

    private RoutePrefs getRoutePrefsForLOT() {
        // The adjustments are made on a new RoutePrefs built from the dialog's prefs. When the old
        // route is UPSR, path protection is set to 3. Otherwise a value of 0 becomes 7 and any
        // other value is kept; for example, 0 becomes 7 and 5 stays 5.
        RoutePrefs r = new RoutePrefs(getAbstractCktDlg().getRoutePrefs());
        // old route upsr then new tunnel is path protected
        if (((RollCreationDialog) parent).isOldRouteUPSR) {
            r.setPathProt(3);
        }
        else {
            if (r.getPathProt() == 0) {
                r.setPathProt(7);
            }
        }

        return r;
    }

    protected void createLoTunnel(boolean force)
            throws Exception {

        // Tunnels are requested with path protection set to 2, not with the prefs from
        // getRoutePrefsForLOT. Only the first tunnel returned is used. If the list is empty, or
        // the tunnel is neither required nor forced, nothing is provisioned and newTunnelCreated
        // stays false.
        newTunnelCreated = false;

        INetCircuit rollFromCkt = ((RollCreationDialog) parent).rollFromCkt;

        INetCircuitEnd bNr1 = ((RollCreationDialog) parent).bNr1;
        INetCircuitEnd bNr2 = ((RollCreationDialog) parent).bNr2;

        INetCircuit oneHop = NetCircuitFactory
                .newCircuit(new CircuitCreatInfo(rollFromCkt.getCircuitType(),
                        rollFromCkt.getCircuitSize(), rollFromCkt
                                .getCircuitDir(), rollFromCkt.getSla()), bNr1);

        // create destinations
        LinkedList destinations = new LinkedList();
        destinations.add(bNr2);

        RoutePrefs rp = new RoutePrefs(getAbstractCktDlg().getRoutePrefs());
        rp.setPathProt(2);
        List tunnels = NetCircuitManager.instance().createLoTunnels(oneHop,
                destinations, rp);
        if (db.on()) db.info("createLoTunnel got " + tunnels.size()
                + " tunnel");
        if (tunnels.size() > 0) {
            LoTunnelInfo tunInfo = (LoTunnelInfo) tunnels.get(0);
            boolean abortLoTunnel = true;
            AnnotatedException exceptionToThrow = null;
            if (tunInfo.required() || force) {
                try {
                    if (db.on) db.info("createLoTunnel: provisioning "
                            + "required Lo tunnel");
                    INetCircuit ckt = tunInfo.tunnel();
                    ckt.provision();
                    // On success, the tunnel is recorded as a related circuit and in
                    // existingTunnelList. Those tunnels are removed by destroyExistingTunnels if a
                    // later step fails.
                    getAbstractCktDlg().addRelatedCircuit(tunInfo.tunnel());
                    existingTunnelList.add(tunInfo.tunnel());
                    INetLink lnk = ckt.getLotLink();
                    INetLink reverseLnk = ckt.getReverseLotLink();
                    // The first free LO number of the circuit's size on the link's source HO is
                    // used for the single span. That span replaces the parent's newRoute. An empty
                    // list throws an exception here and follows the abort path.
                    List freeLoNum = lnk.getAvailableLoNumbers(lnk.getSrcHo(),
                            rollFromCkt.getCircuitSize());
                    NetCircuitSpan newSpan = NetCircuitSpanFactory
                            .createCircuitSpan(rollFromCkt, new NetLinkSpan(lnk,
                                    reverseLnk, lnk.getSrcHo(),
                                    lnk.getDstHo(), (ILoNum) freeLoNum.get(0)),
                                    null, null);
                    ((RollCreationDialog)parent).newRoute = new LinkedList();
                    ((RollCreationDialog)parent).newRoute.add(newSpan);
                    newTunnelCreated = true;
                    abortLoTunnel = false;
                }
                catch (Exception ex) {
                    exceptionToThrow = new AnnotatedException(
                            "The required LO tunnel could not be created.", ex);
                }
                // abortLoTunnel stays true whenever the catch block ran. In that case existing
                // tunnels are destroyed, and then the provisioning error is thrown. If destroying
                // them fails, that error is thrown instead.
                if (abortLoTunnel) {
                    try {
                        if (db.on) db.info("createLoTunnel: destroying LO tunnel");
                        destroyExistingTunnels();
                    }
                    catch (Exception destrEx) {
                        throw new AnnotatedException("The LO tunnel could "
                                + "not be destroyed.", destrEx);
                    }
                    if (exceptionToThrow != null) throw exceptionToThrow;
                }
            }
        }
    }

    protected JComponent getStatusComponent() {
        ArrayList cktInfo = new ArrayList();
        String loChoice = "LO Choice:";
        // The status shows one row: the LO tunnel term when the tunnel choice is selected, or
        // "N/A" otherwise.
        if (lotRB.isSelected())
            cktInfo.add(new String[] { loChoice,
                    CircuitMapUtil.LO_TERM + " Tunnel" });
        else
            cktInfo.add(new String[] { loChoice, "N/A" });
        return getGridPanel(cktInfo);
    }

    protected String getStatusText() {
        StringBuffer text = new StringBuffer();
        // The text begins with a newline only in the tunnel case.
        if (lotRB.isSelected()) {
            text.append("\nCreated " + CircuitMapUtil.LO_TERM + " Tunnel");
        }
        else {
            text.append("No tunnel choice.");
        }
        return text.toString();
    }

    public void revalidateData() {
        // A VCAT circuit gets all four LO choices disabled and "none" selected, then returns
        // early. Otherwise "none" is selected by default, LAP is always disabled, and LOT is
        // enabled only when an optional LOT is possible, DRI is off, and there are no required or
        // excluded entities.
        boolean areThereRequiredOrExcluded = areThereRequiredOrExcluded();

        if (db.on) db.info("revalidateData()");

        // VCAT disables all LO choices
        if (getAbstractCktDlg().isVcatType()) {
            lapRB.setEnabled(false);
            lotRB.setEnabled(false);
            useDstRB.setEnabled(false);
            useSrcRB.setEnabled(false);
            noneRB.setSelected(true);
            syncButtons();
            return;
        }

        noneRB.setSelected(true);
        // lotRB
        boolean canHaveOptionalLot = canHaveOptionalLot();
        boolean isDriSelected = getAbstractCktDlg().getRoutePrefs().getDri();

        boolean enableLotRB = canHaveOptionalLot && !isDriSelected;
        lotRB.setEnabled(enableLotRB && !areThereRequiredOrExcluded);

        if (db.on()) db.info("lot RB logic\nCan Have Optional:"
                + canHaveOptionalLot + "\nAre Route Prefs DRI?"
                + isDriSelected);

        // lapRB
        lapRB.setEnabled(false);

        // The info text appears only when LOT would otherwise be allowed but is blocked by
        // required or excluded entities. For example, if an optional LOT is possible, DRI is off,
        // and one entity is required, the message is shown and LOT stays disabled.
        if (areThereRequiredOrExcluded && enableLotRB) {
            infoLbl.setText(NONE_BECAUSE_RC_MSG);
        }
        else {
            infoLbl.setText("");
        }
        syncButtons();
    }

    public CSHelpID getHelpID() {
        // This returns the help topic for this page.
        return NetCSHelpConst.RollLoPane;
    }
}
