/*
 * Runs the lower-order optimization step of the circuit creation wizard: the user picks a tunnel
 * on transit nodes, an aggregation point (LAP) at the source or destination, or none. On entry,
 * revalidateData works out which choices are allowed from the route preferences, VCAT type, DRI
 * and any existing LAPs, and syncButtons keeps the nested source/destination buttons and the
 * next/finish buttons consistent with that. validatePage provisions the chosen tunnels or LAP,
 * records them in existingTunnelList or existingLap and as related circuits, and then adds the
 * destination through addOrRouteNewCircuit. Going back, or re-entering while goingForward is
 * false, destroys those recorded circuits so the next pass starts from the plain circuit.
 * handlePostValidate copies the final choice into the autorange info.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.LoTunnelInfo;
import sellatix.cms.ncp.NetCircuitFactory;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.MemberGroupPrefs;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.AnnotatedException;
import sellatix.util.HoLoFactory;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.MultiLineLabelUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 ** Parent Class: WzCcdPane
 **
 ** UI panel: Circuit Creation dialog - Lower-order Optimization pane
 ** (LO tunnel, LO aggregation point or none).
 */
public class CcdLoPane extends WzCcdPane implements ChangeListener {
    // components
    protected JRadioButton lotRB;
    /**
     * Only radio button with a change listener; each change to its model calls syncButtons, which
     * enables or disables the nested grooming-node choices.
     */
    protected JRadioButton lapRB;
    /**
     * Shows NONE_BECAUSE_RC_MSG only when required or excluded routing entities are the sole
     * reason an otherwise available option is disabled.
     */
    protected JLabel infoLbl;
    protected JRadioButton noneRB;
    /**
     * Groups tunnel, LAP and none so that exactly one optimization is chosen; none starts
     * selected.
     */
    protected ButtonGroup createOptionalBG;
    /**
     * Selected means HO grooming at the source node and LO grooming at the destination; read only
     * when lapRB is selected.
     */
    protected JRadioButton useSrcRB;
    protected JRadioButton useDstRB;
    /**
     * Separate group, so the source/destination choice is exclusive on its own and independent of
     * the outer optimization group.
     */
    protected ButtonGroup vapBG;
    private NetCircuitManager ncMgr = NetCircuitManager.instance();
    /**
     * Computed in revalidateData and read by syncButtons; if the LAP lookup throws ObjNotFound,
     * both flags keep whatever value they held before.
     */
    private boolean canUseSrc = false;
    private boolean canUseDst = false;

    protected static final String LOT_DESC_MSG = "Create " + CircuitMapUtil.LO_TERM + " tunnel on transit nodes";

    protected static final String LAP_DESC_MSG = "Create " + CircuitMapUtil.LO_TERM + " aggregation point";
    protected static final String NONE_MSG = "None";

    /**
     * The leading newline and space push the message below the buttons when shown in infoLbl.
     */
    protected static final String NONE_BECAUSE_RC_MSG = "\n \nSelected routing constraints prevent " + CircuitMapUtil.LO_TERM + " matrix optimization.";
    /**
     * HO grooming node for a LAP, set in validatePage from the source/destination choice; also
     * used by createOrReuseLap, the status panel and handlePostValidate.
     */
    INodeModel stsGroomingNode;
    INodeModel vtGroomingNode;
    /**
     * Tunnels this pane provisioned and registered as related circuits; destroyExistingTunnels
     * removes only those it manages to destroy, so failed ones stay for a later retry.
     */
    protected ArrayList existingTunnelList = new ArrayList();
    /**
     * LAP provisioned by createLapCircuit, kept so that going back or a failed retry can destroy
     * it; null when none is outstanding.
     */
    private INetCircuit existingLap = null;

    /////////////////////////////////////////////////////////////////////////
    //
    //  Constructor
    //

    public CcdLoPane(AbstractCircuitDialog parent, WzDiagDebug db, String title) {
        super(parent, db, title);
    }


    protected void initPane() {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        //Circuit Lo optimization
        JPanel innerPanelOne = this.createVerticalPanel("Select Optimization");
        this.add(innerPanelOne);
        innerPanelOne.add(this.lotRB = new JRadioButton(LOT_DESC_MSG));
        innerPanelOne.add(this.lapRB = new JRadioButton(LAP_DESC_MSG));
        JPanel useSrcDstPanel = this.createVerticalPanel(null);
        // Left inset indents the source/destination choices under the LAP option they belong to.
        useSrcDstPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
        innerPanelOne.add(useSrcDstPanel);
        useSrcDstPanel.add(useSrcRB = new JRadioButton());
        useSrcDstPanel.add(useDstRB = new JRadioButton());
        // Sets the button texts from the current endpoints; enteringPane calls it again because
        // the endpoints may change on earlier panes.
        initUseSrcDstRBs();
        // Both start disabled; syncButtons enables them only while the LAP option is selected.
        this.useSrcRB.setEnabled(false);
        this.useDstRB.setEnabled(false);
        innerPanelOne.add(this.noneRB = new JRadioButton(NONE_MSG, true));

        // group the radio buttons for Create Optional
        this.createOptionalBG = new ButtonGroup();
        createOptionalBG.add(lotRB);
        createOptionalBG.add(lapRB);
        createOptionalBG.add(noneRB);
        // A ChangeListener fires on any model change, not just selection, but syncButtons
        // recomputes everything from current state, so repeated calls give the same result.
        this.lapRB.addChangeListener(this);

        // group  the radio buttons for virtual aggregation point
        this.vapBG = new ButtonGroup();
        vapBG.add(useSrcRB);
        vapBG.add(useDstRB);

        //  Label that shows routing constraints prevent LO matrix optimization
        this.infoLbl = new JLabel();
        this.infoLbl.setUI(new MultiLineLabelUI());
        innerPanelOne.add(this.infoLbl);
    }


    private void initUseSrcDstRBs() {
        if ((useSrcRB != null) && (useDstRB != null)) {  // buttons may not be created yet
            // Placeholder text kept if looking up the node name throws; the exception is only
            // logged.
            String srcName = "Circuit source";
            try {
                srcName = getAbstractCktDlg().getSourceNode().getName();
            } catch (Exception e) {
                db.printStackTrace(e);
            }

            String dstName = "Circuit destination";
            try {
                dstName = getAbstractCktDlg().getDestNode().getName();
            } catch (Exception e) {
                db.printStackTrace(e);
            }

            // With source A and destination B this reads "HO grooming node is A; LO grooming node
            // is B", and the destination button reads the reverse.
            useSrcRB.setText(CircuitMapUtil.HO_TERM + " grooming node is " + srcName + ";  " + CircuitMapUtil.LO_TERM + " grooming node is " + dstName);

            useDstRB.setText(CircuitMapUtil.HO_TERM + " grooming node is " + dstName + ";  " + CircuitMapUtil.LO_TERM + " grooming node is " + srcName);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // Logic and Implementation
    //

    public void stateChanged(ChangeEvent e) {
        syncButtons();
    }

    /**
     * On failure existingLap is left set and the error logged, so a later call tries the destroy
     * again.
     */
    private void destroyExistingLap() {
        //  if LAP tunnel need to be destroyed
        if (existingLap != null) {
            try {
                existingLap.destroyCircuit();
                // Removing it from the related circuits keeps the dialog from treating the
                // destroyed LAP as part of this creation.
                getAbstractCktDlg().removeRelatedCircuit(existingLap);
                existingLap = null;
            } catch (Exception e) {
                db.println("cannot delete the existing LAP= ");
                if (existingLap != null)
                    existingLap.prettyPrint(db);
                db.printStackTrace(e);
            }
        }
    }


    /**
     * Destroys every recorded tunnel, logging failures per tunnel rather than stopping, so one bad
     * tunnel does not block the rest.
     */
    protected void destroyExistingTunnels() {
        ArrayList deletedList = new ArrayList();

        Iterator iterator = existingTunnelList.iterator();
        while (iterator.hasNext()) {
            INetCircuit tunnelCkt = null;
            try {
                // The cast is inside the try, so tunnelCkt may still be null in the catch, hence
                // the null check before printing.
                tunnelCkt = (INetCircuit) iterator.next();
                if (db.on())  db.println("destroying this tunnel: " + tunnelCkt);
                tunnelCkt.destroyCircuit();
                //remove the tunnel from the relatedCkts.
                getAbstractCktDlg().removeRelatedCircuit(tunnelCkt);
                deletedList.add(tunnelCkt);
            } catch (Exception e) {
                db.println("Cannot destroy existing tunnel: ");
                if (tunnelCkt != null) tunnelCkt.prettyPrint(db);
                db.printStackTrace(e);
            }
        }
        // Successes are removed after the loop instead of during iteration; tunnels that failed
        // remain in the list.
        existingTunnelList.removeAll(deletedList);
    }


    /**
     * Prepares the pane each time it is shown: clears a destination added earlier, refreshes
     * labels and, unless moving forward, undoes earlier work and recomputes the choices.
     */
    public void enteringPane() {
        //deleting addDestination's circuit (if required)

        if (getAbstractCktDlg().destinationAdded) {
            try {
                // A destination added on an earlier pass is removed so validatePage can add it
                // again with the newly chosen optimization; a failure is only logged.
                getAbstractCktDlg().deleteDestination();
            } catch (Exception e) {
                db.println("enteringPane's deleteDestination failed.");
                db.printStackTrace(e);
            }
        }

        super.enteringPane();
        initUseSrcDstRBs();

        // Destroying tunnels and the LAP must come before revalidateData, because it asks getLAPHo
        // for existing LAPs and a leftover LAP from this pane would turn canUseSrc or canUseDst
        // off.
        if (!goingForward) {
            destroyExistingTunnels();
            destroyExistingLap();
            revalidateData();
            syncButtons();
        }
    }


    /**
     * Keeps dependent controls consistent with the selected option and the canUse flags. Example:
     * both flags true and destination selected, so the source button gets setSelected(false) and
     * the destination choice stays; both true and neither selected, so source is selected; only
     * canUseDst true, so destination is selected.
     */
    protected void syncButtons() {
        if (lapRB.isSelected() == true) {
            useDstRB.setEnabled(canUseDst);
            useSrcRB.setEnabled(canUseSrc);
            if (useSrcRB.isEnabled()) {
                useSrcRB.setSelected(!useDstRB.isEnabled() || !useDstRB.isSelected());
            } else if (useDstRB.isEnabled()) {
                useDstRB.setSelected(!useSrcRB.isEnabled() || !useSrcRB.isSelected());
            }
        } else {
            useSrcRB.setEnabled(false);
            useDstRB.setEnabled(false);
        }

        //activate next button if
        // 1- rrbc selected or if it is a manual route bypasss.
        boolean nextEnabled = getAbstractCktDlg().isRrbc() || !getAbstractCktDlg().isAutoRoute();
        getAbstractCktDlg().setNextEnabled(nextEnabled);
        getAbstractCktDlg().setFinishEnabled(!nextEnabled);
    }

    protected String getNextPaneName() {
        // Reduces to auto-route without RRBC, which returns null so there is no next pane,
        // matching the finish button enabled by syncButtons.
        if (getAbstractCktDlg().isAutoRoute() && (!getAbstractCktDlg().isAutoRoute() || !getAbstractCktDlg().isRrbc())) {
            return null;
        } else {
            return ("Route Review/Edit");
        }
    }


    //create a tunnel if the radiobutton was selected or if the system requires it.
    public void validatePage() throws Exception {

        // Nothing is created or added for an UnprotectedToUpsrDialog parent.
        if (!(parent instanceof UnprotectedToUpsrDialog)) {

            if (lotRB.isSelected()) {
                try {
                    // Passing true provisions every tunnel the manager returns, not just the
                    // required ones.
                    createLoTunnel(true);
                } catch (Exception e) {
                    throw new AnnotatedException("An LO tunnel cannot be created.", e);
                }

            } else if (lapRB.isSelected()) {
                try {
                    // Source choice builds the LAP from the source end with the source as HO
                    // grooming node; anything else, including neither button selected, uses the
                    // destination end.
                    if (useSrcRB.isSelected()) {
                        this.stsGroomingNode = getAbstractCktDlg().getSourceNode();
                        this.vtGroomingNode = getAbstractCktDlg().getDestNode();
                        createOrReuseLap(getAbstractCktDlg().getSource(), true);
                    } else {
                        this.stsGroomingNode = getAbstractCktDlg().getDestNode();
                        this.vtGroomingNode = getAbstractCktDlg().getSourceNode();
                        createOrReuseLap(getAbstractCktDlg().getDest(), false);
                    }
                } catch (Exception e) {
                    db.printStackTrace(e);
                    throw (e);
                }
            } else if (noneRB.isSelected()) {
                try {
                    // With None chosen, an auto-routed circuit may still need a mandatory tunnel;
                    // manually routed circuits never get one here.
                    if (getAbstractCktDlg().isAutoRoute()) {
                        if (!getAbstractCktDlg().isVcatType()) {
                            // Non-VCAT circuits get a tunnel only if the circuit requests no LAP,
                            // the destination has no existing LAP for its HO number, and the
                            // manager reports a tunnel is needed.
                            if (getAbstractCktDlg().getCircuit().useLAP() == null  //don't need a tunnel if there is a lap requested
                                    && ncMgr.getLAPHo(getAbstractCktDlg().getDestNode(), getAbstractCktDlg().getDest().getEntityModel(), getAbstractCktDlg().getDest().getHoNum()) == null //or if there is an existing lap
                                    && ncMgr.isLoTunnelNeeded(getAbstractCktDlg().getCircuit(), getDestinations(), getAbstractCktDlg().getRoutePrefs())  //or if no tunnel is needed
                                    ) {
                                createLoTunnel(true);
                            }
                        } else {
                            // VCAT circuits skip the LAP checks, since the LAP option is disabled
                            // for them, and rely only on isLoTunnelNeeded.
                            if (ncMgr.isLoTunnelNeeded(getAbstractCktDlg().getCircuit(), getDestinations(), getAbstractCktDlg().getRoutePrefs())) {
                                createLoTunnel(true);
                            }
                        }
                    } else {
                        if (db.on()) db.println("Circuit is manually routed; not doing LO tunnel check+create");
                    }
                }
                catch (ObjNotFound ob) {
                    // A missing object during the checks means no tunnel is created; validation
                    // still continues to add the destination.
                    if (db.on()) db.printStackTrace(ob);
                }
            }

            //add the destination to the circuit
            addOrRouteNewCircuit();

            // When timeslot validation is on, this may ask the user and set isOkToPostValidate.
            if (getAbstractCktDlg().getRoutePrefs().getTsValidation())
                getTsSwitchWarnings();
        }
    }

    /**
     * Undoes what validatePage created before leaving the pane backwards.
     */
    public boolean handleBack() {
        //destroy the tunnels and the LAP created by this pane
        destroyExistingTunnels();
        destroyExistingLap();

        try {
            // Any exception here is swallowed, so going back goes on to super.handleBack
            // regardless.
            getAbstractCktDlg().addDestination(false);
        }
        catch (Exception e) {
        }

        return super.handleBack();
    }

    /**
     * Records the chosen optimization in the autorange info.
     */
    protected void handlePostValidate() {
        // No info (null) means nothing is recorded.
        AutorangeInfo info = getAutorangeInfo();
        if (info != null) {
            info.clearLO();

            // Tunnel sets requestTransitTunnels; LAP stores the HO grooming node model and the LO
            // grooming node resolved to a network element, which is null if vtGroomingNode is
            // null; None adds nothing after clearLO.
            if (lotRB.isSelected())
                info.requestTransitTunnels = true;
            else if (lapRB.isSelected()) {
                info.lapStsGroomingNode = this.stsGroomingNode;
                info.lapVtGroomingNe = getNetElement(this.vtGroomingNode);
            }
        }
    }

    //create a tunnel if the radiobutton was selected or if the system requires it.
    //tunnel circ becomes related circ and to be added to existingTunnelList.
    protected void createLoTunnel(boolean addToExistingTunnelList) throws Exception {

        //create the tunnel; may or may not require it.
        List loInfoList = ncMgr.createLoTunnels(getAbstractCktDlg().getCircuit(), getDestinations(), getAbstractCktDlg().getRoutePrefs());
        if (db.on())
            db.info("createLoTunnel " + addToExistingTunnelList + " got " + loInfoList.size() + " tunnel");
        // Each LoTunnelInfo pairs a tunnel with whether it is required; with the flag false only
        // required ones would be provisioned, and every caller here passes true.
        for (Iterator i = loInfoList.iterator(); i.hasNext();) {
            AnnotatedException reason = null;

            LoTunnelInfo loTunnelInfo = (LoTunnelInfo) i.next();
            boolean needToDestroyTheTunnel = false;

            // A tunnel is added to the related circuits and existingTunnelList only after
            // provision returns; a tunnel whose provision threw is never added to the list.
            if (loTunnelInfo.required() || (addToExistingTunnelList == true)) {

                try {
                    if (db.on())
                        db.info("createLoTunnel: provisioning required Lo tunnel");

                    //try to provision tunnel
                    loTunnelInfo.tunnel().provision();

                    //add the tunnel to the relatedCkts.
                    getAbstractCktDlg().addRelatedCircuit(loTunnelInfo.tunnel());

                    //add the tunnel to the existingTunnelList
                    existingTunnelList.add(loTunnelInfo.tunnel());

                } catch (Exception e) {
                    needToDestroyTheTunnel = true;
                    reason = new AnnotatedException("A required LO tunnel could not be created.", e);
                }

                // On the first failure every tunnel in existingTunnelList is destroyed, including
                // ones provisioned earlier in this loop or by earlier calls, then the failure is
                // thrown and the remaining infos are left unprovisioned.
                if (needToDestroyTheTunnel) {   //the provision of the tunnel failed
                    try {
                        if (db.on())
                            db.info("createLoTunnel: destroying LO tunnel");
                        // destroyExistingTunnels logs its own per-tunnel failures instead of
                        // throwing them.
                        destroyExistingTunnels();

                    } catch (Exception e) {
                        throw new AnnotatedException("The LO tunnel cannot be destroyed.", e);
                    }
                    if (reason != null)
                        throw reason;
                }
            }
        }
    }

    protected JComponent getStatusComponent() {
        // Each entry is a label/value pair laid out as one grid row by getGridPanel.
        ArrayList paramList = new ArrayList();

        String choiceLabel = "Optimization Choice:";

        if (lotRB.isSelected())
            paramList.add(new String[] {choiceLabel, CircuitMapUtil.LO_TERM + " Tunnel"});
        else if (lapRB.isSelected()) {
            // Defaults are shown when validatePage has not yet set the grooming nodes.
            String stsGroomingNodeName = (stsGroomingNode == null) ? "Circuit Source" : stsGroomingNode.getName();
            String vtGroomingNodeName = (vtGroomingNode == null) ? "Circuit Destination" : vtGroomingNode.getName();
            paramList.add(new String[] {choiceLabel, CircuitMapUtil.LAP_TERM});
            paramList.add(new String[] {CircuitMapUtil.HO_TERM + " Grooming Node:", stsGroomingNodeName});
            paramList.add(new String[] {CircuitMapUtil.LO_TERM + " Grooming Node:", vtGroomingNodeName});
        } else
            paramList.add(new String[] {choiceLabel, "N/A"});

        return getGridPanel(paramList);
    }

    //does not rely on statusComponent
    protected String getStatusText() {
        // Builds plain text from the current radio selection, independent of getStatusComponent.
        StringBuffer statusText = new StringBuffer();

        if (lotRB.isSelected())
            statusText.append("\nCreated " + CircuitMapUtil.LO_TERM + " Tunnel");
        else if (lapRB.isSelected())
            statusText.append("\nCreating " + CircuitMapUtil.LAP_TERM);
        else
            statusText.append("No tunnel or aggregation choice.");

        return statusText.toString();
    }

    //returns true if there are required drops or excluded spans/srgs
    protected boolean areThereRequiredOrExcluded() {
        // Sums required links and nodes and excluded spans and SRGs over all forward member
        // groups; e.g. one group with 1 required node and 2 excluded spans gives 3, so true.
        int numRequired = 0;
        int numExcluded = 0;

        try {
            List memberGroupPrefsList = getAbstractCktDlg().getRoutePrefs().getFwdDropPrefs().getMemberGroupPrefs();
            // No member groups means no constraints, so false.
            if (memberGroupPrefsList == null) return false;
            for (Iterator it = memberGroupPrefsList.iterator(); it.hasNext();) {
                MemberGroupPrefs memberPrefs = (MemberGroupPrefs) it.next();
                MemberPrefs routingPrefs = memberPrefs.getMemberPrefs();
                numRequired += routingPrefs.getRequiredLinks().size();
                numRequired += routingPrefs.getRequiredNodes().size();
                numExcluded += routingPrefs.getExcludeSpans().size();
                numExcluded += routingPrefs.getExcludeSrgs().size();
            }
        } catch (Exception e) {
            // If reading the prefs throws, the counts gathered so far still decide the result.
            db.printStackTrace(e);
        }

        if (db.on()) {
            db.println("required: " + numRequired);
            db.println("excluded: " + numExcluded);
        }
        return ((numRequired + numExcluded) > 0);
    }


    public void revalidateData() {
        // Computed once up front, because both the VCAT and non-VCAT paths disable options when
        // constraints exist.
        boolean areThereRequiredOrExcluded = areThereRequiredOrExcluded();

        if (db.on()) db.info("revalidateData()");


        //activate next button if
        // this is a later circuit of an autorange set
        if (getAbstractCktDlg().autoRange && getAbstractCktDlg().circuitNumber > 1) {
            boolean nextEnabled = getAbstractCktDlg().isRrbc() || !getAbstractCktDlg().isAutoRoute();
            getAbstractCktDlg().setNextEnabled(nextEnabled);
            getAbstractCktDlg().setFinishEnabled(!nextEnabled);

            return;
        }
        // Every revalidation resets to None, so any earlier selection is dropped and the user must
        // choose again.
        noneRB.setSelected(true);

        if (getAbstractCktDlg().isVcatType()) {

            //vcats
            //lap is not supported for vcats
            lapRB.setEnabled(false);
            useDstRB.setEnabled(false);
            useSrcRB.setEnabled(false);


            // DRI members or routing constraints rule out a tunnel for VCATs.
            boolean hasDriMembers = (((CcdVcatRoutePane) ((CircuitCreationDialog) getAbstractCktDlg()).getRoutePane()).driMemCount > 0);
            if (!hasDriMembers && !areThereRequiredOrExcluded) {

                //check if the radio button for LOT should be enabled
                // Lot does not work if requirements are present on members
                if (getAbstractCktDlg().getRoutePrefs().getActiveDropPrefs().isCommonFiber()) {
                    int cktType = getAbstractCktDlg().getCircuitType();
                    int cktSize = getAbstractCktDlg().getCircuitSize();
                    int framingType = NetCircuitManager.instance().calcFramingType(cktType, cktSize);
                    int hoCount = HoLoFactory.getAllLoNums(framingType, cktSize).size();
                    int memberCount = ((CcdVcatRoutePane) ((CircuitCreationDialog) getAbstractCktDlg()).getRoutePane()).memberCktList.size();
                    if (memberCount <= hoCount) {
                        //there is still room for lots so check other prefs
                        boolean canHaveOptionalLot = ncMgr.canHaveOptionalLot(getAbstractCktDlg().getCircuit(), getDestinations(), getAbstractCktDlg().getRoutePrefs());
                        lotRB.setEnabled(canHaveOptionalLot);
                    } else
                        lotRB.setEnabled(false);
                } else {
                    boolean canHaveOptionalLot = ncMgr.canHaveOptionalLot(getAbstractCktDlg().getCircuit(), getDestinations(), getAbstractCktDlg().getRoutePrefs());
                    lotRB.setEnabled(canHaveOptionalLot);
                }
            } else {
                lotRB.setEnabled(false);
            }

            // Applies the disabled LAP state to the nested buttons and updates next/finish.
            syncButtons();

            //we're done with vcats
            return;
        }


        boolean canHaveOptionalLot = ncMgr.canHaveOptionalLot(getAbstractCktDlg().getCircuit(), getDestinations(), getAbstractCktDlg().getRoutePrefs());
        // DRI and TunnelLo are mutually exclusive
        boolean isDRI = getAbstractCktDlg().getRoutePrefs().getDri();
        // A DRI route disables the tunnel option even when the manager would allow one.
        boolean lotEnabled = canHaveOptionalLot && !isDRI;

        lotRB.setEnabled(lotEnabled && !areThereRequiredOrExcluded);

        if (db.on())
            db.info("lot RB logic\n" +
                    "Can Have Optional:" + canHaveOptionalLot + "\n" +
                    "Are Route Prefs DRI?" + isDRI);

        //otherwise we need to set the lap to enabled
        // check for open-ended
        // check for destination joins a circuit that terminates at the source
        boolean sameEnd = getAbstractCktDlg().getSourceNode() == getAbstractCktDlg().getDestNode();

        // Open-ended means a source pair on two different nodes; the destination pair is checked
        // only when the source pair is incomplete.
        boolean openEnded = false;
        if ((getAbstractCktDlg().getSourceNode() != null && getAbstractCktDlg().getAltSourceNode() != null)) {
            openEnded = (getAbstractCktDlg().getSourceNode() != getAbstractCktDlg().getAltSourceNode());
        } else if ((getAbstractCktDlg().getDestNode() != null && getAbstractCktDlg().getAltDestNode() != null)) {
            openEnded = (getAbstractCktDlg().getDestNode() != getAbstractCktDlg().getAltDestNode());
        }

        // capable of LAPHO connection?
        // is a LAP possible using the destination existing LAP from the viewpoint of the source
        try {
            // The source side is usable if its node can host a LAP HO connection, the destination
            // has no LAP for its HO number, and the route is not DRI; canUseDst mirrors this with
            // the ends swapped.
            canUseSrc = ncMgr.capableOfLAPHoConnection(getAbstractCktDlg().getSourceNode(), getAbstractCktDlg().getSource().getEntityModel(), getAbstractCktDlg().getSource().getHoNum()) // source can provide an aggregation capability
                    && ncMgr.getLAPHo(getAbstractCktDlg().getDestNode(), getAbstractCktDlg().getDest().getEntityModel(), getAbstractCktDlg().getDest().getHoNum()) == null // existing dest lap must not exist
                    && !getAbstractCktDlg().getRoutePrefs().getDri();

            // is a LAP possible using the source existing LAP from the viewpoint of the destination
            canUseDst = ncMgr.capableOfLAPHoConnection(getAbstractCktDlg().getDestNode(), getAbstractCktDlg().getDest().getEntityModel(), getAbstractCktDlg().getDest().getHoNum()) // dest can provide an aggregation capability
                    && ncMgr.getLAPHo(getAbstractCktDlg().getSourceNode(), getAbstractCktDlg().getSource().getEntityModel(), getAbstractCktDlg().getSource().getHoNum()) == null // existing source lap must not exist
                    && !getAbstractCktDlg().getRoutePrefs().getDri();
        }
        catch (ObjNotFound ob) {
            if (db.on()) db.printStackTrace(ob);
        }

        if (db.on()) {

            db.println("\tSummary for enabling VAP radio button: ");
            db.println("\tIs Open Ended (false for enabled): " + openEnded);
            if (openEnded)
                db.println("\t\t(has two unique sources/destinations)");
            db.println("\tSame SRC/DST  (false for enabled): " + sameEnd);
            db.println("\tCan Use SRC|DST (1 true needed)  : " + canUseSrc + " and " + canUseDst);
        }

        // LAP needs single-ended, distinct endpoints and at least one usable side; syncButtons
        // later enables only the usable side's button.
        boolean lapEnabled = !openEnded && !sameEnd && (canUseSrc || canUseDst);
        lapRB.setEnabled(lapEnabled && !areThereRequiredOrExcluded);

        // The message appears only when constraints are what turned off a choice that would
        // otherwise be enabled.
        if (areThereRequiredOrExcluded && (lapEnabled || lotEnabled))
            infoLbl.setText(NONE_BECAUSE_RC_MSG);
        else
            infoLbl.setText("");

        // make ui match enablement
        syncButtons();
    }

    /**
     * Returns a list of circuit ends.  One for each destination.
     */
    private List getDestinations() {
        // Returns the destination, plus the alternate destination when it is on a different node,
        // so the list holds one or two ends.
        LinkedList destinations = new LinkedList();
        destinations.add(getAbstractCktDlg().getDest());
        if (getAbstractCktDlg().getAltDest() != null)
            if (getAbstractCktDlg().getDest().getNodeId() != getAbstractCktDlg().getAltDest().getNodeId())
                destinations.add(getAbstractCktDlg().getAltDest());
        return destinations;
    }


    /**
     * Create LAP on either source or destination.
     * Flag specifies which option was chosen by user.
     * <p/>
     * If true (source side), the circuit is recreated from the source
     * after the LAP has been created.
     */
    private void createOrReuseLap(INetCircuitEnd LAPDestEnd, boolean onSourceSide) throws Exception {

        if (!(parent instanceof UnprotectedToUpsrDialog)) {

            // Searches for a LAP at the HO grooming node on the given end's entity and HO number.
            INetCircuit lap = findLap(this.stsGroomingNode, LAPDestEnd);

            // For later autorange circuits a LAP found here is reused and none is created; the
            // first circuit, or a non-autorange one, always creates a new LAP.
            if (getAbstractCktDlg().autoRange && getAbstractCktDlg().circuitNumber > 1) {
                if (lap == null) {
                    if (db.on()) db.info("Create more LAP using existing dest");
                    createLapCircuit(this.stsGroomingNode, LAPDestEnd, this.vtGroomingNode);
                }
            } else {
                if (db.on()) db.info("Create a new LAP");
                createLapCircuit(this.stsGroomingNode, LAPDestEnd, this.vtGroomingNode);
            }

            // if the LAP is on the source side,
            // we must delete the current circuit and recreate it from the source
            try {
                if (onSourceSide) {
                    // delete the currently existing circuit
                    getAbstractCktDlg().destroyCircuit();

                    // create the new circuit
                    if (getAbstractCktDlg().getAltSource() != null) {
                        // The rebuilt circuit keeps the circuit info but has only its source end
                        // or ends; validatePage adds the destination afterwards through
                        // addOrRouteNewCircuit.
                        INetCircuit ckt = NetCircuitFactory.newCircuit(getAbstractCktDlg().getCircuitInfo(), getAbstractCktDlg().getSource(), getAbstractCktDlg().getAltSource());
                        getAbstractCktDlg().setCircuit(ckt);
                    } else {
                        INetCircuit ckt = NetCircuitFactory.newCircuit(getAbstractCktDlg().getCircuitInfo(), getAbstractCktDlg().getSource());
                        getAbstractCktDlg().setCircuit(ckt);
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Returns lapCkt at node or null.
     * Uses the Netckt Mgr's getLAPHo (heavy duty lap search).
     */
    private INetCircuit findLap(INodeModel nodeModel, INetCircuitEnd end) {
        // ObjNotFound is logged and yields null, so callers treat a failed lookup as "no LAP".
        INetCircuit lapCkt = null;
        try {
            lapCkt = NetCircuitManager.instance().getLAPHo(nodeModel, end.getEntityModel(), end.getHoNum());
        }
        catch (ObjNotFound ob) {
            if (db.on()) db.printStackTrace(ob);
        }
        return lapCkt;
    }


    private static INetElement getNetElement(INodeModel node) {
        if (node == null)
            return null;

        // Resolves the node through the Network singleton by node id.
        return Network.instance().getNetElem(node.getNodeId());
    }

    /**
     * Tries to create a LAP using [ONLY THIS] VTgrooming NE for routing.
     */
    private void createLapCircuit(INodeModel source, INetCircuitEnd lapSrc, INodeModel vtGroomingNode) throws Exception {
        // Fails before any circuit is built if the LO grooming node has no network element.
        INetElement netElem = getNetElement(vtGroomingNode);
        if (netElem == null)
            throw new Exception("The network element cannot be resolved.");

        // The type and size codes depend on whether SONET terminology is in use; admin state and
        // TL1 compatibility are copied from the main circuit's info.
        INetCircuit lapCkt = NetCircuitFactory.newCircuit(new CircuitCreatInfo(
                (CircuitMapUtil.useSonetTerminology()) ? 7 : 8,
                (CircuitMapUtil.useSonetTerminology()) ? 1 : 12,
                1,   //vcats
                false,
                "",
                getAbstractCktDlg().getCircuitInfo().adminState(),
                getAbstractCktDlg().getCircuitInfo().tl1Compatible()),
                lapSrc);
        if (db.on())
            db.info("createLapCircuit:  created lapCkt with source " +
                    CircuitEndCellRenderer.asSlashSeparatedString(lapSrc));


        // Fresh prefs copy only path protection and the PCA preference from the dialog; all other
        // preferences keep their defaults.
        RoutePrefs routePrefs = new RoutePrefs();
        routePrefs.setPathProt(getAbstractCktDlg().getRoutePrefs().getPathProt());
        routePrefs.setDiversityOption(2);
        routePrefs.setPcaPref(getAbstractCktDlg().getRoutePrefs().getPcaPref());

        // The LAP is routed through this one network element only.
        lapCkt.routeNetElement(netElem, routePrefs);
        lapCkt.setUpsrSelectorAttributes(getAbstractCktDlg().getUpsrReversion(),
                (short) getAbstractCktDlg().getUpsrSfBerLevel().getIntValue(),
                (short) getAbstractCktDlg().getUpsrSdBerLevel().getIntValue(),
                getAbstractCktDlg().getUpsrSwitchOnPdip());

        db.info("createLapCircuit:  routed ne = " + netElem.prettyString());

        try {
            // Only after both sanity check and provision succeed is the LAP registered as a
            // related circuit and kept in existingLap for later cleanup.
            lapCkt.sanityCheck();
            lapCkt.provision();

            //add the lap to the relatedCkts.
            getAbstractCktDlg().addRelatedCircuit(lapCkt);

            //set the lap circuit for re-cleanup.
            this.existingLap = lapCkt;

            if (db.on())
                db.info("createLapCircuit:  provision succeeded");

        } catch (Exception e) {
            // Destroys this attempt, then any LAP still recorded from an earlier call, so no
            // provisioned LAP is left behind.
            lapCkt.destroyCircuit();
            destroyExistingLap();
            if (db.on())
                db.printStackTrace(e);

            // A sanity failure is rethrown as SanityCheckException; other exceptions pass through
            // unchanged.
            if (e instanceof SanityCheckFailed)
                throw new SanityCheckException("", "nodes or spans are", e);
            else
                throw e;
        }
    }


    //method to add a netlink to the member prefs list.
    private void addNetLinkAsRequiredLink(RoutePrefs routePrefs, INetLink lap) {
        // The same single-entry list is set as the required entities of every forward member
        // group; null arguments or missing groups leave the prefs unchanged.
        if (routePrefs != null && lap != null) {
            ArrayList requiredLinks = new ArrayList();
            //put the lap in a list to be added as the required entity list
            requiredLinks.add(lap);

            if (db.on()) db.println("add " + lap + " as required Link");
            LinkedList memberGroupPrefs = routePrefs.getFwdDropPrefs().getMemberGroupPrefs();
            if (memberGroupPrefs == null) {
                if (db.on()) db.println("could not get the member group prefs from routeprefs");
                return;
            }
            for (Iterator it = memberGroupPrefs.iterator(); it.hasNext();) {
                MemberGroupPrefs memberPrefs = (MemberGroupPrefs) it.next();
                MemberPrefs ccdMemberPrefs = memberPrefs.getMemberPrefs();
                try {
                    //set the required links
                    ccdMemberPrefs.setReqEntityList(requiredLinks);
                } catch (ObjDuplicate e) {
                    // A duplicate is logged and the loop goes on to the next group.
                    db.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Adds the destination to the circuit, auto-routed or manual, and for auto-routing first makes
     * any existing LAP link a required link.
     */
    protected void addOrRouteNewCircuit() throws Exception {

        if (getAbstractCktDlg().isAutoRoute()) {
            // check for existing lap that need to be set as a required link

            INetLink lap = null;

            // The source side is tried first and gives the forward LAP link; only if none is found
            // there is the destination's LAP used, through its reverse link.
            INetCircuit lapCkt = findLap(getAbstractCktDlg().getSourceNode(), getAbstractCktDlg().getSource());
            if (lapCkt != null) {
                lap = lapCkt.getLapLink();
            } else {
                // try from the other end
                INetCircuit revLapCkt = findLap(getAbstractCktDlg().getDestNode(), getAbstractCktDlg().getDest());
                if (revLapCkt != null)
                    lap = revLapCkt.getReverseLapLink();
            }

            RoutePrefs origRoutePrefs = null;
            if (lap != null) {

                if (db.on()) {
                    db.println("When we provision, we will use " + lap.prettyString() + " as a required " + "link (LAP).");
                }

                //add the lap as a required link.
                origRoutePrefs = getAbstractCktDlg().getRoutePrefs();
                RoutePrefs newRoutePrefs = new RoutePrefs(origRoutePrefs);
                addNetLinkAsRequiredLink(newRoutePrefs, lap);

                //set the prefs to the ones in the pane.
                if (getAbstractCktDlg() instanceof CircuitCreationDialog) {
                    ((CircuitCreationDialog) getAbstractCktDlg()).setRoutePrefs(newRoutePrefs);
                }
            }

            try {
                // add the destination with automatic routing
                getAbstractCktDlg().addDestination(true);
            } finally {
                //reset the prefs to original ones saved above.
                if (origRoutePrefs != null && getAbstractCktDlg() instanceof CircuitCreationDialog) {
                    ((CircuitCreationDialog) getAbstractCktDlg()).setRoutePrefs(origRoutePrefs);
                }
            }

            if (db.on()) db.info("validatePage: addDestination(true) worked");
        } else {
            // add the destination for manual routing
            getAbstractCktDlg().addDestination(false);
        }

        // URN circuits without RRBC get a manual-routing sanity check; its failure becomes
        // SanityCheckException and any other error an AnnotatedException.
        if (getAbstractCktDlg().isUrn() && !getAbstractCktDlg().isRrbc()) {
            try {
                getAbstractCktDlg().getCircuit().sanityCheckManualRouting();
                if (db.on()) db.info("validatePage: sanityCheckManualRouting succeded");
            } catch (SanityCheckFailed mne) {
                throw new SanityCheckException("", "nodes or spans are", mne);
            } catch (Exception e) {
                throw new AnnotatedException("The selected nodes or spans are invalid.", e);
            }
        }
    }

    public CSHelpID getHelpID() {
        return NetCSHelpConst.CcdLoPane;
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // garbage collection, debug
    //

    public void removeListeners() {
        if (this.lapRB != null) {
            // Detaches the listener added in initPane.
            lapRB.removeChangeListener(this);
        }
        super.removeListeners();
    }

    public String getDiagString() {
        StringBuffer buff = new StringBuffer(super.getDiagString());
        // Appends the LAP-related state to the parent's diagnostic text.
        buff.append("Can use SRC: " + canUseSrc + "\n");
        buff.append("Can use DST: " + canUseDst + "\n");
        buff.append("Lap Src Node: " + this.stsGroomingNode + "\n");
        buff.append("Lap Dst Node: " + this.vtGroomingNode + "\n");
        return buff.toString();
    }

    /**
     * get the timeslot change warning info from circuit, and pop it up
     * if there is a timeslot change.
     */
    public void getTsSwitchWarnings() {

        // Lists every timeslot violation; with two warnings each gets a "Warning #n :" header, and
        // a single warning has none.
        StringBuffer buff = new StringBuffer();
        List warnings = getAbstractCktDlg().getCircuit().getTimeSlotViolations();
        if (warnings != null && warnings.size() != 0) {
            buff.append("The Circuit Route Changes Time Slots On The Following Spans: ");
            buff.append("\n");
            for (int i = 0; i < warnings.size(); i++) {

                // if there are more than one warning, append warning number
                //  before the detail warning message
                if (warnings.size() > 1)
                    buff.append(("Warning #" + (i + 1) + " " + ": " + "\n"));
                buff.append((String) warnings.get(i));
                buff.append("\n\n");
            }

            buff.append("Is it OK to continue with the circuit creation?");
            // isOkToPostValidate is set from the user's yes/no answer, and only when warnings
            // exist; with none it keeps its previous value.
            isOkToPostValidate = SellatixDialog.yesNoDialog(this, buff.toString(), "Time Slot Change Warning");
        }
    }


}
