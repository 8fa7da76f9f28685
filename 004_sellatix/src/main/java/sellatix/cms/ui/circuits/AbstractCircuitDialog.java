package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NoSuchDefault;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.UiToolkit;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.util.DetailedLog;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the circuit wizards (creation, drop creation, roll, VCAT member addition, UPSR
 * upgrade). Holds the circuit being worked on, the circuits created on the way (tunnels, LAPs,
 * trails) and the counters of a multi-circuit creation; the panes read the circuit choices
 * (ends, route preferences, UPSR attributes) through it.
 */
public abstract class AbstractCircuitDialog extends WzDialog {

    /** name of the pane that offers the LO tunnel/aggregation point optimization */
    public static final String WZPANE_GET_LO = "Circuit Optimization";

    /** the circuit being created or changed */
    protected INetCircuit ckt;

    /** set once the destination is added to ckt */
    protected boolean destinationAdded = false;

    // multi-circuit creation: the circuit being built (from 1) out of circuitCount
    protected boolean autoRange = false;
    protected int circuitNumber = 1;
    protected int circuitCount = 1;

    // set the circuit state on the drop ports as well (user preference)
    protected boolean applyDropPorts = false;
    protected boolean applyDropPortsPref = false;

    // largest number of circuits one autorange may create, per circuit size
    protected int maxAutoRangedSts;
    protected int maxAutoRangedVt1_5;
    protected int maxAutoRangedVt2;
    protected int maxAutoRangedVcHo;
    protected int maxAutoRangedVcLoVc3;
    protected int maxAutoRangedVcLoVc11;
    protected int maxAutoRangedVcLoVc12;

    /** the wizard that opened this dialog and its choices, when there is one */
    protected CircuitCreationWizard wizard;
    protected CcdWizardInfo wizardInfo;

    protected UiToolkit uiToolkit = UiToolkit.instance();

    private TabbedView tabbedView;

    // circuits created along the way, destroyed when the dialog is cancelled
    private ArrayList relatedCkts = new ArrayList();

    public AbstractCircuitDialog(Frame owner, String title, WzDiagDebug db, boolean modal) {
        super(owner, title, db, modal, true);
    }

    // ------------------ the circuit choices, given by each dialog ------------------

    public abstract CircuitCreatInfo getCircuitInfo();

    public abstract int getCircuitType();

    public abstract INodeModel getSourceNode();

    public abstract INodeModel getDestNode();

    public abstract INetCircuitEnd getDest();

    public abstract boolean getDropProtection();

    public abstract boolean getPortGrouping();

    public abstract RoutePrefs getRoutePrefs();

    public abstract boolean isAutoRoute();

    public abstract boolean isPathProt();

    public abstract void setPathProt(boolean pathProt);

    public abstract boolean isPca();

    public abstract void setPca(boolean pca);

    public abstract boolean isRrbc();

    public abstract boolean isUrn();

    public abstract ArrayList getVcatMemberPrefs();

    public abstract boolean isVcatCommonFiberRouting();

    public abstract void setVcatCommonFiberRouting(boolean common);

    public abstract int getVcatTxMembers();

    public abstract IRevertiveBehavior getUpsrReversion();

    protected abstract void setUpsrReversion(IRevertiveBehavior reversion);

    public abstract Attribute getUpsrSfBerLevel();

    public abstract Attribute getUpsrSdBerLevel();

    public abstract boolean getUpsrSwitchOnPdip();

    protected abstract void setUpsrSwitchOnPdip(boolean switchOnPdip);

    // ------------------ defaults a dialog may override ------------------

    protected void setUpsrSfBerLevel(Attribute sfBer) {
        if (db.on())
            db.println(getClass().getName() + ": empty imp setUpsrSfBerLevel()");
    }

    protected void setUpsrSdBerLevel(Attribute sdBer) {
        if (db.on())
            db.println(getClass().getName() + ": empty imp setUpsrSdBerLevel()");
    }

    public INetCircuitEnd getSource() {
        return (ckt != null) ? ckt.getPrimarySource() : null;
    }

    public INetCircuitEnd getAltSource() {
        return null;
    }

    public INodeModel getAltSourceNode() {
        return null;
    }

    public INetCircuitEnd getAltDest() {
        return null;
    }

    public INodeModel getAltDestNode() {
        return null;
    }

    public void setAltDestNode(INodeModel node) {
        if (db.on())
            db.println(getClass().getName() + ": empty imp setAltDestNode()");
    }

    /** the destinations of an open VCAT circuit; otherwise the one destination */
    public INetCircuitEnd[] getDestList() {
        INetCircuitEnd dest = getDest();
        return (dest != null) ? new INetCircuitEnd[] {dest} : new INetCircuitEnd[0];
    }

    public INetCircuitEnd[] getAltDestList() {
        INetCircuitEnd altDest = getAltDest();
        return (altDest != null) ? new INetCircuitEnd[] {altDest} : new INetCircuitEnd[0];
    }

    public boolean areSecDropsPresent() {
        return getAltDest() != null;
    }

    /** true when all the drops are on one node and port, with no secondary drops */
    public boolean isUniqueNodeDrop() {
        return !areSecDropsPresent();
    }

    public int getCircuitSize() {
        CircuitCreatInfo info = getCircuitInfo();
        return (info != null) ? info.size() : CircuitSize.UNDEFINED_SIZE;
    }

    public void setAutorangeInfo(AutorangeInfo info) {
        if (db.on())
            db.println(getClass().getName() + ": empty imp setAutorangeInfo()");
    }

    /** builds ckt from the chosen ends; only the creation dialog builds a new circuit */
    public void createCircuit() throws Exception {
        if (db.on())
            db.println(getClass().getName() + ": empty imp createCircuit()");
    }

    /** drops the circuit built by createCircuit(); the others keep theirs */
    public void destroyCircuit() {
        if (db.on())
            db.println(getClass().getName() + ": empty imp destroyCircuit()");
    }

    /** adds the chosen destination to ckt, routed or not */
    protected void addDestination(boolean route) throws Exception {
        if (db.on())
            db.println(getClass().getName() + ": empty imp addDestination()");
    }

    protected void deleteDestination() throws Exception {
        if (db.on())
            db.println(getClass().getName() + ": empty imp deleteDestination()");
    }

    /** stores the user's circuit preferences; dialogs that keep any override this */
    void writeCircuitPrefs() {
    }

    /** the "Circuit Attributes" page, when the dialog has one */
    protected AbstractCcdAttrsPane getAttrsPane() {
        Object pane = wzPaneMap.get("Circuit Attributes");
        return (pane instanceof AbstractCcdAttrsPane) ? (AbstractCcdAttrsPane) pane : null;
    }

    // ------------------ the circuit ------------------

    public INetCircuit getCircuit() {
        return ckt;
    }

    public synchronized void setCircuit(INetCircuit ckt) {
        this.ckt = ckt;
    }

    public boolean isLoCkt() {
        return isType(getCircuitType()) && CircuitType.getCircuitType(getCircuitType()).isLoCircuitType();
    }

    public boolean isVcatType() {
        return isVcatType(getCircuitType());
    }

    public boolean isVcatType(int type) {
        return isType(type) && CircuitType.getCircuitType(type).isVcatCircuitType();
    }

    /** OCHNC, OCHCC and OCH trail circuits */
    public boolean isOchType() {
        if (!isType(getCircuitType()))
            return false;
        ICircuitType ct = CircuitType.getCircuitType(getCircuitType());
        return ct.isOchncType() || ct.isOchccCircuitType() || ct.isOchTrailTunnelCircuitType();
    }

    public boolean isSVLANType() {
        return isType(getCircuitType()) && CircuitType.getCircuitType(getCircuitType()).isSVLANType();
    }

    public boolean isVlanCapable() throws IncorrectCircuitState {
        return ckt != null && ckt.isVlanCapable();
    }

    private static boolean isType(int type) {
        return type != CircuitType.UNDEFINED_TYPE;
    }

    /** true when the CMS host works in SONET terms */
    public static boolean isSonet() {
        INodeModel host = NetworkModel.instance().getCmsHostModel();
        return host == null || host.getTdmProtocolTypeObj().isSonet();
    }

    // ------------------ circuits created on the way ------------------

    public void addRelatedCircuit(INetCircuit related) {
        if (related != null && !relatedCkts.contains(related))
            relatedCkts.add(related);
    }

    public void removeRelatedCircuit(INetCircuit related) {
        relatedCkts.remove(related);
    }

    public List getRelatedCircuitList() {
        return relatedCkts;
    }

    /** forgets the related circuits; they stay in the network */
    protected void clearRelatedCircuits() {
        relatedCkts.clear();
    }

    /** destroys the related circuits, the last made first */
    protected void destroyRelatedCircuits() {
        for (int i = relatedCkts.size() - 1; i >= 0; i--) {
            INetCircuit related = (INetCircuit) relatedCkts.get(i);
            try {
                related.destroyCircuit();
                if (db.on())
                    db.println("destroyRelatedCircuits: destroyed " + related);
            } catch (Exception e) {
                WzDiagDebug.printStackTrace(e);
                ErrorMsg.displayError(this, NEMC.EID_CIRCUIT_DESTROY_FAILED);
            }
        }
        relatedCkts.clear();
    }

    // ------------------ dialog helpers ------------------

    public void setFinishEnabled(boolean enabled) {
        finishButton.setEnabled(enabled);
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public TabbedView getTabbedView() {
        return tabbedView;
    }

    public void setTabbedView(TabbedView tabbedView) {
        this.tabbedView = tabbedView;
    }

    /** the CMS host's default for key, or defVal when the host has none */
    protected String getDefaultValue(String key, String defVal) {
        INodeModel host = NetworkModel.instance().getCmsHostModel();
        try {
            String val = (host != null) ? host.getDefaultValue(key) : null;
            return (val != null) ? val : defVal;
        } catch (NoSuchDefault e) {
            return defVal;
        }
    }

    public String getPcaWarningMsg() {
        return "PCA circuits use the protection channels of a " + CircuitMapUtil.BLSR_TERM +
            " and are unprotected.\nThey are preempted when the " + CircuitMapUtil.BLSR_TERM +
            " switches traffic to protection.";
    }

    protected EID getNoRouteEmcErrorId() {
        return NEMC.EID_CKT_CREATE_ROUTE_ERROR;
    }

    protected void errorMsgDisplayError() {
        ErrorMsg.displayError(this, getNoRouteEmcErrorId());
    }

    protected void sellatixDialogDisplayError(DetailedLog log) {
        SellatixDialog.errorDialog(this, ErrorMsg.getString(getNoRouteEmcErrorId()),
            "Route Error", log, false);
    }

    public String getDiagString() {
        return super.getDiagString() + "Circuit: " + ckt + "\n" +
            "Related Circuits: " + relatedCkts + "\n";
    }
}
