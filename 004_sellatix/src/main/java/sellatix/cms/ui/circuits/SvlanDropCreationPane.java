/*
 * Wizard pane for adding a drop to an existing SVLAN circuit: it wraps an endpoints pane where the
 * drop node and port are picked, and listens to that pane's node-change notifications to decide
 * whether the drop falls on a node the circuit already uses. That decision sets which of the
 * parent dialog's Next and Finish buttons is enabled, and it is passed to the dialog when the
 * destination is added. validatePage must run before the status methods, because it is what fills
 * the routing preferences they read. It also adds the destination, checks SVLAN link bandwidth
 * when both end nodes support channel groups, and removes the destination again if anything fails.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.SvlanCircuit;
import sellatix.cms.ncp.SvlanCircuitEnd;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.KErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class SvlanDropCreationPane
    extends WzCcdPane
    implements Observer, IDropCreationPane {
    /**
     * Owning dialog; it supplies the circuit and the source node, and it carries out the button,
     * destination and new-end operations this pane drives.
     */
    private CircuitDropCreationDialog parent;
    /**
     * Stays null until getMainPanel runs during initPane; only the observer and QinQ clean-up
     * methods check it for null.
     */
    CcdEndpointsPane newDropPane;
    /**
     * Set only by validatePage and cleared by dispose; the status methods read it without a null
     * check.
     */
    protected RoutePrefs routePrefs;
    /**
     * True when no drop node is chosen, or when the chosen node is the source node or already a
     * circuit node; update sets it and validatePage passes its inverse to addDestination.
     */
    private boolean isSameCktDrop = false;

    public SvlanDropCreationPane(CircuitDropCreationDialog parent,
                                 WzDiagDebug db, String title) {
        super(parent, db, title);
        this.parent = parent;
    }

    /**
     * Places the main panel above a 15-pixel vertical gap, all inside a horizontally laid-out
     * pane.
     */
    protected void initPane() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        Box box = Box.createVerticalBox();

        box.add(getMainPanel());
        box.add(Box.createVerticalStrut(15));

        add(box);
    }

    /**
     * Builds the drop endpoints pane and calls its enteringPane right away; observing starts here
     * only if that pane returned a node combo box.
     */
    private JComponent getMainPanel() {
        newDropPane = new CcdEndpointsPane(parent, db, "New Drop",
                                           "Drop", false, true);
        newDropPane.enteringPane();
        if (newDropPane.getNodeCB() != null) {
            startObserving();
        }
        return newDropPane;
    }

    /**
     * Registers this pane for node-change notifications; java.util.Observable ignores a second
     * registration of the same observer, so the extra call from enteringPane does not cause
     * duplicate updates.
     */
    void startObserving() {
        if (newDropPane != null) {
            newDropPane.nodeChangeObservable.addObserver(this);
            if (db.on()) {
                db.println("start observing the nodeChangeObservable");
            }
        }
    }

    /**
     * Counterpart of startObserving, called from removeListeners; does nothing before the
     * endpoints pane exists.
     */
    public void stopObserving() {
        if (newDropPane != null) {
            newDropPane.nodeChangeObservable.deleteObserver(this);
            if (db.on()) {
                db.println("stop observing the nodeChangeObservable");
            }
        }
    }

    /**
     * Hands the QinQ tag clean-up to the endpoints pane; before that pane exists this is a no-op.
     */
    public void cleanUpQinQ(short qinqTag) throws AbstractCmsNoSuchEntityException,
        ProvisionError, NoSuchInterface, WrongInterfaceType {
        if (newDropPane != null) {
            newDropPane.cleanUpQinQ(qinqTag);
        }
    }

    /**
     * Runs on every node change in the endpoints pane: it collects the node models of all circuit
     * nodes, then clears the flag only when a node is chosen that is neither the source node nor
     * in that set. For example, picking a node no circuit node uses enables Next and disables
     * Finish.
     */
    public void update(Observable observable, Object obj) {
        Set cktNodeModelSet = new HashSet();
        for (INetCircuitNode node :
             (List<INetCircuitNode>) parent.getCircuit().getCircuitNodes()) {
            cktNodeModelSet.add(node.getNodeModel());
        }

        // The source node is compared by identity and the other circuit nodes by set membership
        // (equals/hashCode); a null selection counts as a same-circuit drop.
        if (!(parent.getSourceNode() == newDropPane.nodeModel ||
              cktNodeModelSet.contains(newDropPane.nodeModel)) &&
            newDropPane.nodeModel != null) {
            this.isSameCktDrop = false;
        }
        else {
            this.isSameCktDrop = true;
        }

        syncButtons();
    }

    /**
     * Next and Finish are always set to opposite states, and both follow isSameCktDrop.
     */
    private void syncButtons() {
        parent.setNextEnabled(! isSameCktDrop);
        parent.setFinishEnabled(isSameCktDrop);
    }

    /**
     * Clears the drop selection; newDropPane must already exist.
     */
    void resetMainPanel() {
        newDropPane.reset();
    }

    /**
     * Validates the drop selection, then builds the routing preferences and
     * the new SVLAN circuit end from the information entered in the pane and
     * adds the destination to the circuit.
     * @throws Exception if there was an exception thrown when the
     *  destination was added to the circuit
     */
    public void validatePage() throws Exception {
        // The endpoints pane rejects an incomplete selection before anything is built or added.
        newDropPane.validatePage();

        //Build the routing preferences for the new drop
        routePrefs = new RoutePrefs();
        // The parent's circuit is cast to SvlanCircuit, so this pane works only with SVLAN
        // circuits; the new drop gets the circuit's SVLAN.
        routePrefs.setSvlan(((SvlanCircuit) parent.getCircuit()).getSvlan());

        INetElement sourceElement = parent.getCircuit().getSrcNetElement();
        List sources = parent.getCircuit().getSources();
        INetCircuitEnd sourceEnd = null;

        //loop thru all sources to find the one on the source net element
        for (Object object : sources) {
            INetCircuitEnd source = (INetCircuitEnd) object;
            // Node ids are compared by value, and the loop stops at the first source on the
            // circuit's source node.
            if (source.getNetElement().getNodeId() ==
                sourceElement.getNodeId()) {
                sourceEnd = source;
                break;
            }
        }

        routePrefs.setSrc(sourceElement);
        routePrefs.setcktSrcEntityIndex(sourceEnd.getEntityIndex());

        // Only the first endpoint chosen in the drop pane is used; its node model and entity index
        // are copied into a new SVLAN end, which the dialog keeps as its new circuit end.
        INetCircuitEnd sinkEnd = (INetCircuitEnd) newDropPane.getEndpoints().
                                 get(0);
        final SvlanCircuitEnd svlanEnd = new SvlanCircuitEnd(routePrefs.
            getSvlan());
        svlanEnd.setNodeModel(sinkEnd.getNodeModel());
        svlanEnd.setEntityIndex(sinkEnd.getEntityIndex());
        parent.setNewCircuitEnd(svlanEnd);

        // The destination preferences are taken from the new SVLAN end, which carries the same
        // node model and entity index as sinkEnd.
        routePrefs.setDst(svlanEnd.getNetElement());
        routePrefs.setcktDstEntityIndex(svlanEnd.getEntityIndex());

        try {
            // A drop on a new node is added with true, and a drop on an existing circuit node with
            // false.
            parent.addDestination(! isSameCktDrop);

            //if both end nodes support channel groups, show a warning message if
            //some network link's bandwidth goes beyond its max bandwidth
            if ( (getAbstractCktDlg().getSourceNode().provides(Feature
                .CHANNEL_GROUP)
                  && getAbstractCktDlg().getDestNode().provides(Feature.
                CHANNEL_GROUP))) {
                SvlanCircuit cir = (SvlanCircuit) parent.getCircuit();
                // The overload check runs when the source QinQ info exists with mode 1, or when
                // the first source end and the first drop end are both transparent according to
                // SvlanCircuitHelper.
                if ( ( ( ( (CircuitDropCreationDialog) getAbstractCktDlg()).
                        getCircuitInfo().getSrcQinQInfo() != null)
                      && ( ( (CircuitDropCreationDialog) getAbstractCktDlg()).
                          getCircuitInfo().getSrcQinQInfo().getQinQMode() == 1))
                    ||
                    (SvlanCircuitHelper.isTransparent(cir.getSourceNE().
                        getNodeModel(),
                                                      ((INetCircuitEnd) cir.getCktSources().get(0)).
                                                      getEntityIndex())
                     &&
                     SvlanCircuitHelper.isTransparent(cir.getDropNE().
                        getNodeModel(),
                                                      ((INetCircuitEnd) cir.getCktDrops().get(0)).
                                                      getEntityIndex()))
                    ) {
                    String spanAlert = "";
                    ArrayList al = new ArrayList();
                    // Results for sinkEnd are gathered first with false and then with true, and
                    // both sets go into one list.
                    SvlanCircuit.NetlinkBandwidthWrapper[] removelbs = cir.
                        checkSvlanBandwidth(false, sinkEnd);
                    for (int i = 0; i < removelbs.length; i++) {
                        al.add(removelbs[i]);
                    }
                    SvlanCircuit.NetlinkBandwidthWrapper[] addlbs = cir.
                        checkSvlanBandwidth(true, sinkEnd);
                    for (int i = 0; i < addlbs.length; i++) {
                        for (SvlanCircuit.NetlinkBandwidthWrapper lb : (ArrayList<SvlanCircuit.NetlinkBandwidthWrapper>) al) {
                        }
                        al.add(addlbs[i]);
                    }
                    if (al.size() > 0) {
                        // For each link result, both ends get a readable name of host, a shelf
                        // part on multishelf nodes, slot and port, such as host/sh2/s5/p1; then
                        // each direction is checked against the link's maximum.
                        for (SvlanCircuit.NetlinkBandwidthWrapper lb : (ArrayList<SvlanCircuit.NetlinkBandwidthWrapper>) al) {
                            try {
                                int srcIndex = lb.getLink().getSrcEntityIndex();
                                IPortModel portModel =
                                    (IPortModel) lb.getLink().getSrc().
                                    getNodeModel().getEntityTable().
                                    getEntityModelByIndex(srcIndex);
                                String srcName = lb.getLink().getSrc().
                                    getHostName();
                                if ( (lb.getLink().getSrc().getNodeModel().provides(Feature.MULTISHELF)) &&
                                    (lb.getLink().getSrc().getNodeModel().isMultishelf())) {
                                    srcName = srcName + "/sh" + lb.getLink().
                                        getSrcShelfNumber();
                                }
                                srcName = srcName + "/s" + lb.getLink().
                                    getSrcSlotNumber() + "/p" +
                                    PortHelper.getPortNumString(portModel);

                                int dstIndex = lb.getLink().getDstEntityIndex();
                                IPortModel DportModel =
                                    (IPortModel) lb.getLink().getDst().
                                    getNodeModel().getEntityTable().
                                    getEntityModelByIndex(dstIndex);
                                String dstName = lb.getLink().getDst().
                                    getHostName();
                                if ( (lb.getLink().getDst().getNodeModel().provides(Feature.MULTISHELF)) &&
                                    (lb.getLink().getDst().getNodeModel().isMultishelf())) {
                                    dstName = dstName + "/sh" + lb.getLink().
                                        getDstShelfNumber();
                                }

                                dstName = dstName + "/s" +
                                    lb.getLink().getDstSlotNumber() + "/p" +
                                    PortHelper.getPortNumString(DportModel);

                                // The percentage is the current bandwidth divided by one hundredth
                                // of the maximum, then rounded; for example 1200 against a maximum
                                // of 1000 gives 1200 / 10 = 120%.
                                if (lb.getCurrentBW() > lb.getMaxBW()) {
                                    String temp = srcName + " -> " + dstName +
                                        " with a bandwidth of " +
                                        Math.round(lb.getCurrentBW() /
                                                   (lb.getMaxBW() / 100.0F)) + "%";
                                    // Entries are joined with newlines, with no newline before the
                                    // first one.
                                    if (spanAlert.equals("")) {
                                        spanAlert = spanAlert + temp;
                                    }
                                    else {
                                        spanAlert = spanAlert + "\n" + temp;
                                    }
                                }

                                // The reverse direction is checked against the same maximum, with
                                // the two link ends swapped in the text.
                                if (lb.getCurrentReverseBW() > lb.getMaxBW()) {
                                    String temp = dstName + " -> " + srcName +
                                        " with a bandwidth of " +
                                        Math.round(lb.getCurrentReverseBW() /
                                                   (lb.getMaxBW() / 100.0F)) + "%";
                                    if (spanAlert.equals("")) {
                                        spanAlert = spanAlert + temp;
                                    }
                                    else {
                                        spanAlert = spanAlert + "\n" + temp;
                                    }
                                }

                            }
                            catch (AbstractCmsNoSuchEntityException e) {
                                // A missing port entity skips only this link's text; the other
                                // links are still checked.
                                db.println(
                                    "Couldn't show invalid svlan spans due to exception:" +
                                    e.getMessage());
                                WzDiagDebug.printStackTrace(e);
                            }
                        }
                    }

                    // The SVLAN tag and bandwidth data are cleared whether or not any link was
                    // listed, and before the warning is shown.
                    cir.clearSvlanTagsAndBandwidthData();
                    // The warning is shown whenever any link result was collected; spanAlert lists
                    // only the directions above their maximum.
                    if (al.size() > 0) {
                        SellatixDialog.warningDialog(null,
                            KErrorMsg.getString(NEMC.EID_SVLAN_OVERLOAD,
                                                spanAlert));
                    }
                }
            }

            if (db.on) {
                db.println("validatePage: addDestination() succeeded");
            }
        }
        catch (Exception ex) {
            try {
                // Any failure while deleting is only logged, so the original exception is the one
                // rethrown.
                parent.deleteDestination(); //just in case we added something
            }
            catch (Exception deleteEx) {
                db.finer("validatePage: deleteDestination exception caught");
            }
            throw ex; //re-throw the exception
        }
    }

    /**
     * Restores the button state from the last update result, then lays out the pane again.
     */
    public void revalidateData() {
        syncButtons();
        revalidate();
    }

    /**
     * Returns the online help ID for this wizard pane.
     *
     * @return the online help ID
     */
    public CSHelpID getHelpID() {
        return NetCSHelpConst.DropCreationPane;
    }

    /**
     * Builds label/value rows for the summary grid, and routePrefs must already be set by
     * validatePage. The drop pane's status text is split after its first colon, so "To: node1"
     * gives "To:" and " node1"; with no colon the label is empty and the whole text becomes the
     * value.
     */
    protected JComponent getStatusComponent() {
        ArrayList list = new ArrayList();

        //Add circuit name, end points, and primary status lines
        list.add(new String[] {"Name: ", parent.getCircuit().getCircuitName()}
            );
        INetCircuitEnd[] firstEndPoint = {
            parent.getCircuit().getPrimarySource()};
        list.add(new String[] {"From: ",
                 CircuitColumnRenderer.getEndpoints(parent.getCircuit(),
                 firstEndPoint)});
        String endStatus = newDropPane.getStatusText();
        int colon = endStatus.indexOf(':');
        String temp1 = endStatus.substring(0, colon + 1);
        String temp2 = endStatus.substring(colon + 1, endStatus.length());
        list.add(new String[] {temp1, temp2});

        int pathProtectionIndex = routePrefs.getPathProt();

        String pathProtground = "";
        String diverseString = "N/A";

        // Index 0 adds Fully Protected and a diversity row, where option 1 reads Node-diverse, 3
        // reads Link-diverse and any other value N/A; index 2 adds Unprotected; any other index
        // adds neither row.
        if (pathProtectionIndex == 0) {
            pathProtground = "Fully Protected";
            int diverse = routePrefs.getDiversityOption();
            if (diverse == 1) {
                diverseString = "Node-diverse";
            }
            else if (diverse == 3) {
                diverseString = "Link-diverse";
            }
        }
        else if (pathProtectionIndex == 2) {
            pathProtground = "Unprotected";
        }

        if (! pathProtground.equals("")) {
            list.add(new String[] {"Protection:", pathProtground});
        }
        if (pathProtground.equals("Fully Protected")) {
            list.add(new String[] {"Diversity:", diverseString});
        }
        return getGridPanel(list);
    }

    /**
     * Plain-text version of the same summary; the drop pane's text is appended unsplit, and a
     * protection index other than 0 or 2 leaves the Routing line empty.
     */
    protected String getStatusText() {
        StringBuffer text = new StringBuffer();
        text.append("Name: ");
        text.append(parent.getCircuit().getCircuitName());
        text.append("\n");
        INetCircuitEnd[] firstEndPoint = {
            parent.getCircuit().getPrimarySource()};
        text.append("\nFrom: ");
        text.append(CircuitColumnRenderer.getEndpoints(parent.getCircuit(),
            firstEndPoint));
        text.append(newDropPane.getStatusText());
        text.append("\nRouting: ");
        int pathProtectionIndex = routePrefs.getPathProt();

        if (pathProtectionIndex == 0) {
            text.append(" fully protected");
            int diverse = routePrefs.getDiversityOption();
            if (diverse == 1) {
                text.append("\n  Node-diverse");
            }
            else if (diverse == 3) {
                text.append("\n  Link-diverse");
            }
        }
        else if (pathProtectionIndex == 2) {
            text.append(" unprotected");
        }

        text.append("\n");

        return text.toString();
    }

    /**
     * Observing resumes each time the pane is entered, before the base class handles entering.
     */
    public void enteringPane() {
        startObserving();
        super.enteringPane();
    }

    protected String getNextPaneName() {
        return "SVLAN Circuit Routing Preview";
    }

    public void removeListeners() {
        stopObserving();
        super.removeListeners();
    }

    /**
     * routePrefs is dropped here, so getRoutePrefs returns null after dispose.
     */
    public void dispose() {
        routePrefs = null;
        super.dispose();
    }

    public String getDiagString() {
        return super.getDiagString();
    }

    public CcdEndpointsPane getDropPane() {
        return newDropPane;
    }

    /**
     * This pane sets no routing options of its own: these flags all report false, and the two
     * setters below ignore their argument.
     */
    public boolean isAutoRoute() {
        return false;
    }

    public boolean isPathProt() {
        return false;
    }

    public boolean isPca() {
        return false;
    }

    public boolean isRrbc() {
        return false;
    }

    public boolean isUrn() {
        return false;
    }

    public RoutePrefs getRoutePrefs() {
        return routePrefs;
    }

    public void setPathProt(boolean val) {
    }

    public void setPca(boolean val) {
    }
}
