/*
 * A wizard dialog that adds a drop, a further destination endpoint, to an existing circuit. The
 * constructor first loads UPSR selector settings, from the circuit or from user preferences, then
 * builds the wizard pages and opens on the new-drop page. The pages differ for SVLAN and non-SVLAN
 * circuits. addDestination and deleteDestination attach the drop to the circuit and remove it
 * again, and the inherited destinationAdded flag records whether a drop is attached. apply
 * provisions the circuit and removes the drop if that fails, while handleCancel removes the drop
 * and undoes SVLAN QinQ setup.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.IXPLLayer2LineModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.RevertiveBehavior;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.ncp.SvlanCircuit;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.AnnotatedException;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class CircuitDropCreationDialog extends AbstractCircuitDialog
{
    /**
     * These page titles are the keys of wzPaneMap, and they are compared against getPageName() to
     * decide per-page cleanup.
     */
    public static final String TITLE = "Define New Drop";
    public static final String NEW_DROP = "New Drop";
    public static final String GET_ROUTE_CONSTR = "Circuit Route Constraints";
    public static final String GET_SVLAN_ROUTE_PREFS =
        "SVLAN Circuit Routing Preview";
    public static final String REVIEW_EDIT = "Route Review and Edit";

    /**
     * Either an SvlanDropCreationPane or a DropCreationPane, chosen by circuit type. Most state
     * getters below delegate to it and return a default when it is null.
     */
    protected IDropCreationPane dropCreationPane;
    /**
     * Assigned only for non-SVLAN circuits, so it stays null on the SVLAN path; handleCancel
     * recycles it only from the review page.
     */
    private DropReviewEditPane revEditPane;
    /**
     * No code in this class assigns it; apply uses it only when it is non-null.
     */
    AdminStatePanel adminStatePanel;

    protected Frame frame;
    /**
     * The width is fixed and setHeight changes only the height; the constructor uses SHORT as the
     * starting height.
     */
    private static final int WIDTH = 850;
    private static final int SHORT = 475;

    // state
    protected INetCircuitEnd newCircuitEnd;
    /**
     * Built from the existing circuit in createPanesAndSetCurrent; setSvlanInfo and handleCancel
     * read its SVLAN value.
     */
    protected CircuitCreatInfo circuitInfo;
    /**
     * This class never assigns dropProtection or portGrouping, so here they only feed their
     * getters and getDiagString.
     */
    protected boolean dropProtection;
    protected boolean portGrouping;
    /**
     * The four UPSR fields are filled by initUpsrAttributes and passed to the circuit in apply
     * before provisioning.
     */
    protected IRevertiveBehavior upsrReversion;
    protected short upsrSdBerLevel;
    protected short upsrSfBerLevel;
    protected boolean upsrSwitchOnPdip;

    INetCircuitEnd getNewCircuitEnd()
    {
        return newCircuitEnd;
    }

    public void setNewCircuitEnd(INetCircuitEnd newCircuitEnd)
    {
        this.newCircuitEnd = newCircuitEnd;
    }

    public boolean getDropProtection()
    {
        return dropProtection;
    }

    public IRevertiveBehavior getUpsrReversion()
    {
        return upsrReversion;
    }

    public void setUpsrReversion(IRevertiveBehavior upsrReversion)
    {
        this.upsrReversion = upsrReversion;
    }

    public boolean getUpsrSwitchOnPdip()
    {
        return upsrSwitchOnPdip;
    }

    public void setUpsrSwitchOnPdip(boolean upsrSwitchOnPdip)
    {
        this.upsrSwitchOnPdip = upsrSwitchOnPdip;
    }

    /**
     * Stub that always returns null and only logs when debug output is on; the same holds for
     * getLapDstNode and setLapDstNode.
     */
    public INodeModel getLapSrcNode()
    {
        if(db.on())
        {
            db.println("CircuitDropCreationDialog: empty imp getLapSrcNode()");
        }

        return null;
    }

    public INodeModel getLapDstNode()
    {
        if(db.on())
        {
            db.println("CircuitDropCreationDialog: empty imp getLapDstNode()");
        }

        return null;
    }

    public void setLapDstNode(INodeModel dstNode)
    {
        if(db.on())
        {
            db.println("CircuitDropCreationDialog: empty imp setLapDstNode()");
        }
    }

    /**
     * Returns null, not the stored level; the numeric value lives in upsrSfBerLevel and is passed
     * to the circuit in apply.
     */
    public Attribute getUpsrSfBerLevel()
    {
        if(db.on())
        {
            db.println("CircuitDropCreationDialog: empty " +
                       "imp getUpsrSfBerLevel()");
        }

        return null;
    }

    /**
     * Returns null the same way; the stored value is in upsrSdBerLevel.
     */
    public Attribute getUpsrSdBerLevel()
    {
        if(db.on())
        {
            db.println("CircuitDropCreationDialog: empty " +
                       "imp getUpsrSdBerLevel()");
        }

        return null;
    }

    /**
     * ckt must be assigned before initUpsrAttributes and createPanesAndSetCurrent, because both
     * read the circuit. The superclass receives the negation of isModal.
     */
    public CircuitDropCreationDialog(JComponent parent, INetCircuit circuit,
                                     boolean isModal)
    {
        super(JOptionPane.getFrameForComponent(parent), TITLE, new
              WzDiagDebug("CircuitDropCreationDialog"), !isModal);

        frame = JOptionPane.getFrameForComponent(parent);
        ckt = circuit;
        initUpsrAttributes();
        createPanesAndSetCurrent();

        setHeight(SHORT);
        setLocationRelativeTo(frame);
    }

    /**
     * Builds the dialog as the three-argument constructor does, then attaches the tabbed view
     * afterwards.
     */
    public CircuitDropCreationDialog(JComponent parent, TabbedView view,
                                     INetCircuit circuit, boolean isModal)
    {
        this(parent, circuit, isModal);
        setTabbedView(view);
    }

    /**
     * SVLAN circuits get two pages, drop selection and SVLAN route preview, with no review page.
     * Other circuits get drop, route-constraint and review pages. Each page gets a child debug
     * channel and its own title as key.
     */
    protected void createPanesAndSetCurrent()
    {
        if(ckt.getCircuitTypeObj().isSVLANType())
        {
            wzPaneMap.put(NEW_DROP,
                          dropCreationPane = new SvlanDropCreationPane(this,
                makeChildDebug("DropCreation"), NEW_DROP));
            wzPaneMap.put(GET_SVLAN_ROUTE_PREFS,
                          new CcdSvlanRoutePane(this,
                                                makeChildDebug(
                                "SvlanRouteConstraints"),
                                                GET_SVLAN_ROUTE_PREFS, true));
        }
        else
        {
            wzPaneMap.put(NEW_DROP,
                          dropCreationPane = new DropCreationPane(this,
                makeChildDebug("DropCreation"), NEW_DROP));
            wzPaneMap.put(GET_ROUTE_CONSTR,
                          new DropRouteConstraintPane(this,
                makeChildDebug("RouteConstraints"),
                                                      GET_ROUTE_CONSTR, true));
            wzPaneMap.put(REVIEW_EDIT,
                          revEditPane = new DropReviewEditPane(this,
                makeChildDebug("ReviewEdit"), REVIEW_EDIT, false));
        }

        // circuit info taken from the existing circuit
        circuitInfo = new CircuitCreatInfo(ckt.getCircuitType(),
                                           ckt.getCircuitSize(),
                                           ckt.getCircuitDir(), false,
                                           ckt.getCircuitName());

        // add SVLAN circuit attributes
        if(ckt.getCircuitTypeObj().isSVLANType())
        {
            // The casts rely on every SVLAN-type circuit being an SvlanCircuit instance.
            circuitInfo.setSVLAN(((SvlanCircuit)ckt).getSvlan());
            circuitInfo.setProtected(((SvlanCircuit)ckt).isCircuitProtected());
        }

        // For Ethernet circuits the copied type is overwritten with the high-order circuit type of
        // the source node's TDM protocol.
        INodeModel srcNm = ckt.getSrcNetElement().getNodeModel();
        if(ckt.getCircuitTypeObj().isEthernetCircuitType())
        {
            int type = srcNm.getTdmProtocolTypeObj().getHoCircuitType();
            circuitInfo.setType(type);
        }

        // The wizard always starts on the drop-selection page, whichever pages were built.
        setCurrentPane(NEW_DROP);
    }

    /**
     * Does nothing when the drop pane has not been created yet.
     */
    void presetNodeSelector(INodeModel node)
    {
        if(dropCreationPane.getDropPane() != null)
        {
            dropCreationPane.getDropPane().presetNodeSelector(node);
        }
    }

    /**
     * wasPca is captured before provisioning so the warning at the end appears only when this drop
     * turns the circuit into PCA. The steps run in order: sanity check, UPSR attributes, SVLAN
     * port settings, then provision. The admin state is applied only after all of them succeed.
     */
    protected void apply() throws Exception
    {
        boolean wasPca = ckt.isPca();

        try
        {
            ckt.sanityCheck();
            db.info("apply: sanityCheck() succeeded");

            ckt.setUpsrSelectorAttributes(upsrReversion, upsrSfBerLevel,
                                          upsrSdBerLevel, upsrSwitchOnPdip);

            // additional/special setting for SVLAN circuit
            if(ckt.getCircuitTypeObj().isSVLANType())
            {
                setSvlanInfo();
            }

            ckt.provision();
            db.info("apply: provision() succeeded");
        }
        catch(Exception e)
        {
            // A failure on the drop page removes the drop just added, so the circuit is not left
            // holding it. deleteDestination acts only when destinationAdded is set.
            if(getPageName() == NEW_DROP)
            {
                if(db.on())
                {
                    db.println("tossing the destination now.");
                }

                deleteDestination();
            }

            // A sanity-check failure becomes a SanityCheckException; every other failure is
            // wrapped with a generic provisioning message.
            if(e instanceof SanityCheckFailed)
            {
                throw new SanityCheckException("", "spans are", e);
            }

            throw new AnnotatedException("The circuit cannot be provisioned.",
                                         e);
        }

        // apply admin state to circuit
        if(adminStatePanel != null)
        {
            adminStatePanel.applyToCircuit(ckt);
        }

        if(!wasPca && ckt.isPca())
        {
            ErrorMsg.displayWarning(null, NEMC.WID_DROP_MAKES_THE_CKT_PCA);
        }
    }

    /**
     * Configures the drop's layer-2 port for the SVLAN. On an NNI port it appends the circuit's
     * SVLAN to the port's VLAN list. On any other port it copies the source QinQ settings onto the
     * port. Nothing happens when there is no main-panel endpoint or no layer-2 interface.
     */
    protected void setSvlanInfo() throws CircuitProvError
    {
        if(db.on)
        {
            db.println("setSvlanInfo: additional setting for SVLAN circuit");
        }

        SvlanDropCreationPane dropCrtPane = (SvlanDropCreationPane)wzPaneMap.get(
            NEW_DROP);
        CcdEndpointsPane myDropPane = dropCrtPane.getDropPane();
        // This local shadows the field, but getCircuitInfo returns that same field.
        CircuitCreatInfo circuitInfo = getCircuitInfo();

        try
        {
            INetCircuitEnd end = myDropPane.getMainPanelEndpoint();
            if(end != null)
            {
                IXPLLayer2LineModel lm = null;
                lm = SvlanCircuitHelper.getL2Interface(end.getNodeModel(),
                                                       end.getEntityIndex());
                if(lm != null)
                {
                    if(lm.isNNI())
                    {
                        List nodes = ckt.getCircuitNodes();
                        // A single node in state 0 is enough to skip the VLAN list update
                        // entirely, and no error is raised.
                        boolean setInfo = true;
                        Iterator nodeIter = nodes.iterator();
                        while(nodeIter.hasNext())
                        {
                            NetCircuitNode sn =
                                (NetCircuitNode)nodeIter.next();
                            if(sn.getState() == 0)
                            {
                                // not ready yet
                                setInfo = false;
                                break;
                            }
                        }
                        if(setInfo == true)
                        {
                            if(db.on())
                            {
                                db.println(
                                    "Setting SVLAN NNI on drop port: " +
                                    Integer.toHexString(end.getEntityIndex()));
                            }
                            // Builds an array one slot longer and puts the SVLAN in the last slot,
                            // then copies the old list in front of it. Example: {10, 20} with
                            // SVLAN 30 becomes {10, 20, 30}. Existing entries are not checked for
                            // duplicates.
                            short[] vlanList = lm.getVlanListOnNNIPort();
                            short[] newVList = new short[vlanList.length + 1];
                            newVList[vlanList.length] = circuitInfo.svlan();
                            System.arraycopy(vlanList, 0, newVList, 0,
                                             vlanList.length);
                            lm.setVlanList(newVList);
                        }
                    }
                    else
                    {
                        if(db.on())
                        {
                            db.println(
                                "Setting QinQ info on drop port: " +
                                Integer.toHexString(end.getEntityIndex()));
                        }
                        lm.setQinQInfoFromNet(circuitInfo.getSrcQinQInfo());
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any failure, including a ClassCastException from the casts above, is replaced by
            // CircuitProvError. The original exception appears only in the debug output.
            if(db.on())
            {
                db.println("Caught exception during SVLAN info setting:" + e);
            }
            throw new CircuitProvError(
                "SVLAN setting failure on drop circuit port.");
        }
    }

    /**
     * Returns null when there is no circuit or the circuit has no primary source.
     */
    @Override
    public INodeModel getSourceNode()
    {
        INodeModel node = null;
        if(ckt != null && ckt.getPrimarySource() != null)
        {
            node = ckt.getPrimarySource().getNodeModel();
        }
        return node;
    }

    /**
     * Reads the node straight from the drop pane's nodeModel field, giving null until a drop pane
     * exists.
     */
    @Override
    public INodeModel getDestNode()
    {
        INodeModel node = null;
        if(dropCreationPane != null &&
           dropCreationPane.getDropPane() != null)
        {
            node = dropCreationPane.getDropPane().nodeModel;
        }
        return node;
    }

    /**
     * Unlike getDestNode, this calls dropCreationPane and its drop pane directly without null
     * checks. It returns null only when the main panel is absent.
     */
    @Override
    public INetCircuitEnd getDest()
    {
        INetCircuitEnd end = null;
        if(dropCreationPane.getDropPane().getMainPanel() != null)
        {
            end = dropCreationPane.getDropPane().getMainPanel().endpoint;
        }

        return end;
    }

    /**
     * Stops observing only when finishing from the drop page, and does so before the superclass
     * completes the finish.
     */
    protected void handleFinish()
    {
        if(getPageName().equals(NEW_DROP))
        {
            dropCreationPane.stopObserving();
        }

        super.handleFinish();
    }

    /**
     * Cleanup order is: stop page observers, delete the drop, undo SVLAN QinQ, then destroy
     * related circuits. ObjNotFound counts as there being no drop to delete; other delete failures
     * are only traced, so cancel always continues.
     */
    protected void handleCancel()
    {
        if(getPageName().equals(NEW_DROP))
        {
            dropCreationPane.stopObserving();
        }
        if(getPageName().equals(REVIEW_EDIT))
        {
            revEditPane.recycle();
        }
        try
        {
            deleteDestination();
            if(db.on())
            {
                db.println("handleCancel: deleted drop");
            }
        }
        catch(ObjNotFound err)
        {
            if(db.on())
            {
                db.println("handleCancel: No drop to delete");
            }
        }
        catch(Exception e)
        {
            if(db.on())
            {
                WzDiagDebug.printStackTrace(e);
            }
        }

        // additional clean-up for SVLAN circuit
        if(getCircuitType() == 16)
        {
            if(db.on)
            {
                db.println(
                    "handleCancel: additional clean-up for SVLAN circuit");
            }
            // The cast assumes the drop page was built as an SvlanDropCreationPane; unlike the
            // debug traces above, failures here are printed unconditionally.
            SvlanDropCreationPane dropCrtPane = (SvlanDropCreationPane)
                wzPaneMap.get(NEW_DROP);
            if(getCircuitInfo() != null)
            {
                try
                {
                    if(db.on)
                    {
                        db.println(
                            "handleCancel: calling clean-up on src/dst pane");
                    }
                    dropCrtPane.cleanUpQinQ(getCircuitInfo().svlan());
                }
                catch(Exception e)
                {
                    WzDiagDebug.printStackTrace(e);
                }
            }
        }

        // Runs last on every cancel path, whichever cleanup steps failed earlier.
        destroyRelatedCircuits();
    }

    /**
     * Only the height changes; invalidate marks the layout for recomputation after the resize.
     */
    private void setHeight(int h)
    {
        setSize(new Dimension(WIDTH, h));
        invalidate();
    }

    /**
     * Attributes already on the circuit take precedence over every default. Otherwise the
     * reversion mode is 2 when the revertive preference is true and 1 when it is false. The revert
     * time comes from preferences and defaults to 300; a stored 0 becomes 30. For example,
     * revertive=true with revertTime=0 gives RevertiveBehavior(2, 30).
     */
    private void initUpsrAttributes()
    {
        db.info("ckt.getUpsrAttributes=" + ckt.getUpsrAttributes());

        IHoUpsrAttributes upsrAtt = ckt.getUpsrAttributes();
        if(upsrAtt != null)
        {
            upsrReversion = upsrAtt.getUpsrReversion();

            upsrSfBerLevel = upsrAtt.getUpsrSfBerLevel();
            upsrSdBerLevel = upsrAtt.getUpsrSdBerLevel();
            upsrSwitchOnPdip = upsrAtt.getUpsrSwitchOnPdiP();

            if(db.on())
            {
                db.println("Obtained upsr attributes from circuit.");
            }
        }
        else
        {
            Preferences prefs = Preferences.instance();
            // reversion stuff
            int reversionMode = (prefs.getBoolean("ctc.circuit.creation",
                "revertive", false))
                ? 2
                : 1;
            int reversionTime = prefs.getInt("ctc.circuit.creation",
                                             "revertTime", 300);

            // a reversion time of zero is replaced by the default of 30 seconds
            if(reversionTime == 0)
            {
                reversionTime = 30;
            }
            upsrReversion = new RevertiveBehavior(reversionMode, reversionTime);

            // ber stuff
            int rate = 2; // sts
            upsrSfBerLevel = 4;
            upsrSdBerLevel = 6;
            if(ckt.getCircuitTypeObj().isLoCircuitType()) // vt
            {
                rate = 1;
                upsrSfBerLevel = 3;
                upsrSdBerLevel = 5;
            }

            // attempt to get the cms default value
            INodeModel host = NetworkModel.instance().getCmsHostModel();
            // The host is asked only when it exists and is initialized. If the query throws, the
            // hard defaults for the same rate are restored, so a partial read never leaves mixed
            // values.
            if(host != null && host.isInited())
            {
                try
                {
                    upsrSfBerLevel = host.getUpsrSfBerLevel(rate);
                    upsrSdBerLevel = host.getUpsrSdBerLevel(rate);
                }
                catch(Exception e)
                {
                    db.severe("Could not get default bers:" + e);
                    upsrSfBerLevel = 4;
                    upsrSdBerLevel = 6;
                    if(rate == 1)
                    {
                        upsrSfBerLevel = 3;
                        upsrSdBerLevel = 5;
                    }
                }
            }

            // pdip switch, look for a user preference or use false.
            upsrSwitchOnPdip = prefs.getBoolean("ctc.circuit.creation",
                                                "pdip", false);
            if(db.on())
            {
                db.println("set " + CircuitMapUtil.UPSR_TERM +
                           " selector attributes:");
                db.println(" upsrReversion=" + upsrReversion.
                           getReversionMode());
                db.println(" upsrSfBerLevel=" + upsrSfBerLevel);
                db.println(" upsrSdBerLevel=" + upsrSdBerLevel);
                db.println(" upsrSwitchOnPdip=" + upsrSwitchOnPdip);
            }
        }
    }

    /**
     * This override supplies the error id used when no route can be found for the drop.
     */
    protected EID getNoRouteEmcErrorId()
    {
        return NEMC.EID_CKT_ADD_DROP_ROUTE_ERROR;
    }

    /**
     * Returns null until the drop page exists; addDestination passes the result straight to the
     * circuit.
     */
    public RoutePrefs getRoutePrefs()
    {
        RoutePrefs rp = null;

        if(dropCreationPane != null)
        {
            rp = dropCreationPane.getRoutePrefs();
        }

        return rp;
    }

    /**
     * The boolean getters below all delegate to the drop page and return false when it is absent.
     */
    @Override
    public boolean isRrbc()
    {
        boolean bc = false;

        if(dropCreationPane != null)
        {
            bc = dropCreationPane.isRrbc();
        }

        return bc;
    }

    @Override
    public boolean isUrn()
    {
        boolean urn = false;
        if(dropCreationPane != null)
        {
            urn = dropCreationPane.isUrn();
        }

        return urn;
    }

    public boolean isAutoRoute()
    {
        boolean auto = false;

        if(dropCreationPane != null)
        {
            auto = dropCreationPane.isAutoRoute();
        }

        return auto;
    }

    public boolean isPca()
    {
        boolean pca = false;

        if(dropCreationPane != null)
        {
            pca = dropCreationPane.isPca();
        }

        return pca;
    }

    /**
     * Setters do nothing when the drop page is absent, so the value is silently dropped.
     */
    public void setPca(boolean pca)
    {
        if(dropCreationPane != null)
        {
            dropCreationPane.setPca(pca);
        }
    }

    /**
     * Read from the circuit, not from circuitInfo, so the Ethernet type override in
     * createPanesAndSetCurrent does not affect it.
     */
    public int getCircuitType()
    {
        return ckt.getCircuitType();
    }

    public boolean isPathProt()
    {
        boolean pathProt = false;

        if(dropCreationPane != null)
        {
            pathProt = dropCreationPane.isPathProt();
        }

        return pathProt;
    }

    public void setPathProt(boolean pathProt)
    {
        if(dropCreationPane != null)
        {
            dropCreationPane.setPathProt(pathProt);
        }
    }

    public CircuitCreatInfo getCircuitInfo()
    {
        return circuitInfo;
    }

    public boolean getPortGrouping()
    {
        return portGrouping;
    }

    /**
     * Drops carry no VCAT settings here: the getters return fixed null, false or 0, and the setter
     * ignores its argument.
     */
    public ArrayList getVcatMemberPrefs()
    {
        return null;
    }

    public void setVcatCommonFiberRouting(boolean enabled)
    {
    }

    public boolean isVcatCommonFiberRouting()
    {
        return false;
    }

    public int getVcatTxMembers()
    {
        return 0;
    }

    /**
     * Adds drop-specific state to the superclass diagnostics, one labelled line each.
     */
    public String getDiagString()
    {
        StringBuffer display = null;

        display = new StringBuffer(super.getDiagString());
        display.append("New Circuit End: " + newCircuitEnd + "\n");
        display.append("Circuit Create Info: " + circuitInfo + "\n");
        display.append("Drop Protection: " + dropProtection + "\n");
        display.append("Port Grouping: " + portGrouping + "\n");

        return display.toString();
    }

    /**
     * Any earlier drop is deleted first so a repeated call never leaves two drops on the circuit.
     * routed selects routeDrop, which routes with the route preferences, over addDrop.
     * destinationAdded becomes true only when the call returns without throwing.
     */
    protected void addDestination(boolean routed) throws Exception
    {
        // Ensure that the destination isn't added twice.
        if(destinationAdded)
        {
            deleteDestination();
            destinationAdded = false;
        }

        // provision drop to circuit
        if(routed)
        {
            getCircuit().routeDrop(getNewCircuitEnd(), getRoutePrefs());
        }
        else
        {
            getCircuit().addDrop(getNewCircuitEnd(), getRoutePrefs());
        }

        destinationAdded = true;
    }

    /**
     * If deleteDrop throws, the exception propagates before the flag is cleared, so
     * destinationAdded stays true and a later call tries again.
     */
    protected void deleteDestination() throws Exception
    {
        if(destinationAdded)
        {
            getCircuit().deleteDrop(getNewCircuitEnd());
        }

        destinationAdded = false;
    }

}
