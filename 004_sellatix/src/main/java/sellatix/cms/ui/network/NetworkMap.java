package sellatix.cms.ui.network;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeDeletionHandler;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhTermModel;
import sellatix.cms.model.IOhXconModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelAttributeCacheManager;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.model.event.NetworkAlarmStore;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.CompositeNetLink;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.AbstractViewController;
import sellatix.cms.ui.AddNode2OnePlusOneDialog;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.ViewName;
import sellatix.cms.ui.circuits.CircuitCreationWizard;
import sellatix.cms.ui.circuits.CircuitsTabbedView;
import sellatix.cms.ui.circuits.SpanCircuitsDialog;
import sellatix.cms.ui.network.raman.RamanDayZeroDialog;
import sellatix.cms.ui.span.SpanUpgradeDialog;
import sellatix.util.ErrorMsg;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.ProgressDialog;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.gui.UToolBar;

import com.cisco.ctc.CtcApplication;
import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkBundle;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.Node;

import ilog.views.IlvGraphic;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class NetworkMap extends AbstractNetworkMap implements PropertyChangeListener, Observer, ProgressDialogControl,
        ActionListener, INodeDeletionHandler {
    private static final ModelAttributeCacheManager cacheMngr = ModelAttributeCacheManager.instance();
    // icon for the link filter button
    private static final ImageIcon LINK_FILTER_ENABLED = new ImageIcon(NetworkMap.class
            .getResource("/images/icons/link_filter.gif"));
    private static final String CHANGE_MAP_DOMAIN_POLICY = "ChangeMapDomainPolicy";
    private NetworkViewFilter NVFilter;
    private Attribute currCriteria;
    private JComboBox filterCB;
    private JLabel label;
    private JButton filterLinks;
    private JButton zoomIn;
    private JButton zoomOut;
    private JButton zoomSel;
    private JButton linkBundleState;
    private SelectionController selc;
    private static SpanUpgradeDialog dlg = null; // singleton dialog
    private static NetworkMap instance = null;

    // to update add node to network
    private NetCircuitManager ncm;
    private INetElement ne;
    private INodeModel node;
    private int numberAdded;
    private ArrayList<String> wavelengthsOfCktNotFixed;
    // end add node task
    public static final String LINK_TOSRC_CARD = "ToSrcCard";
    public static final String LINK_TODST_CARD = "ToDstCard";
    public static final String LINK_CIRCUITS = "Circuits";
    public static final String LINK_PCA_CIRCUITS = "PCA Circuits";
    public static final String LINK_SPANUPGRADE = "Span Upgrade";
    public static final String NODE_CREATE_CIRCUIT = "Provision Circuit To";
    public static final String NODE_UPDATE_CIRCUITS = "Update Circuits With New Node";
    public static final String UPGRADE_PROTECTION = "Upgrade Protection";
    public static final String TERM_2_LINEAR = "Terminal to Linear";
    protected MapLink popupMapLink;
    protected MapNode popupMapNode;

    /**
     * Creates the network map.
     * 
     * @param v the network view controller
     */
    public NetworkMap(NetworkViewController v) {
        super(new SDebug("NetworkMap"), 2, NetMapFactory.instance(), false, false);
        // Only the first map constructed is kept in the static instance; later constructions never
        // replace it.
        if (instance == null)
            instance = this;
        setAttributeCache(cacheMngr.lookupCache(0).getModelAttributeCache());
    }

    private void initialize() {
        label = new JLabel("Network Scope: ");
        filterCB = new JComboBox();
        filterCB.addItem(new Attribute("All", 0));
        filterCB.addItem(new Attribute("DWDM", 1));
        filterCB.addItem(new Attribute("TDM", 2));
        filterCB.addActionListener(this);
        filterCB.setMaximumSize(filterCB.getMinimumSize());
        filterLinks = new JButton(LINK_FILTER_ENABLED);
        filterLinks.setToolTipText("Link Filter...");
        filterLinks.addActionListener(this);
        nvc.getToolBar().add(label, UToolBar.RIGHT_USER_AREA);
        nvc.getToolBar().add(filterCB, UToolBar.RIGHT_USER_AREA);
        nvc.getToolBar().add(filterLinks, UToolBar.RIGHT_USER_AREA);
        nvc.getToolBar().add(Box.createRigidArea(new Dimension(5, 5)), UToolBar.RIGHT_USER_AREA);
        zoomIn = nvc.addToolbar(getZoomListener(), "/images/icons/zoom_in16.gif", "Zoom In",
                UToolBar.RIGHT_USER_AREA);
        zoomOut = nvc.addToolbar(getZoomListener(), "/images/icons/zoom_out16.gif", "Zoom Out",
                UToolBar.RIGHT_USER_AREA);
        zoomSel = nvc.addToolbar(getZoomListener(), "/images/icons/zoom_selected.gif", "Zoom Selected Area",
                UToolBar.RIGHT_USER_AREA);
        linkBundleState = nvc.addToolbar(getZoomListener(), "/images/icons/collapse_expand_links.gif",
                "Collapse/Expand Links...", UToolBar.RIGHT_USER_AREA);
        selc = new SelectionController(this, nvc.getVitalStatsPane());
        // register for preference changes
        Preferences.instance().addPropertyChangeListener(this);
        String currFilter = Preferences.instance().getProperty("ctc", "network.view.filter.node.type", "");
        if (currFilter.equals("DWDM")) {
            filterCB.setSelectedIndex(1);
        } else if (currFilter.equals("TDM")) {
            filterCB.setSelectedIndex(2);
        } else {
            filterCB.setSelectedIndex(0);
        }
    }

    public void setVisible(boolean visible) {
        if (dbg.on())
            dbg.println("setVisible( " + visible + " )");
        label.setVisible(visible);
        filterCB.setVisible(visible);
        zoomIn.setVisible(visible);
        zoomOut.setVisible(visible);
        zoomSel.setVisible(visible);
        filterLinks.setVisible(visible);
        linkBundleState.setVisible(visible);
    }

    /**
     * Called by the framework to initialize the map.
     * @param mapType the map type
     */
    protected void initializeMap(int mapType) {
        currCriteria = null;
        NVFilter = new NetworkViewFilter();
        synchronized (this) {
            // listen for updates to every network element
            Iterator it = netModel.getAllElements().iterator();
            INetElement ne;
            while (it.hasNext()) {
                ne = (INetElement) it.next();
                ne.addObserver(this);
            }
            initialize();
        }
    }

    /**
     * Retrieve the correct list of link types to be filtered based on TDM terminology.
     * 
     * @return the list of link types to be filtered.
     */
    protected TreeMap getLinkClassesWithinScope() {
        return LinkClass.getLinkClasses(getNetworkViewScope(), NetworkModel.instance().getCmsHostModel()
                .getTDMTerminology());
    }

    // Takes the set of link classes within scope and sets the filters on
    // the matcher.
    private void setLinkFilters() {
        TreeMap classes = getLinkClassesWithinScope(); // Get link classes for the network
        // scope
        TreeMap filterStates = MapPersist.getLinkClassDisplayStates(getNetworkViewScope());
        Map.Entry entry;
        String filterString;
        // Add a matcher for every link class that is shown
        for (Iterator itKeys = classes.entrySet().iterator(); itKeys.hasNext();) {
            entry = (Map.Entry) itKeys.next();
            filterString = (String) entry.getKey();
            // A link class whose display state is saved gets a matcher only when that state is the
            // Integer 1. A class with no saved state always gets a matcher, so new classes are
            // shown by default.
            if (filterStates.containsKey(filterString)) {
                if (entry.getValue() instanceof Integer
                    // if state is 1, filter should not be ignored, ie added to matchers
                        && ((Integer) filterStates.get(filterString)).intValue() == 1) {
                    NVFilter.addMatcher(NVFilter.createLinkClassMatcher(filterString));
                }
            } else { // if key is not persisted then merely add the filter
                NVFilter.addMatcher(NVFilter.createLinkClassMatcher(filterString));
            }
        }
    }

    /**
     * Really update the layers and the symbols.
     * @param a the new Attribute for filtering.
     */
    private synchronized void setFilterCriteria(Attribute a) {
        setFilterCriteria(a, false);
    }

    private synchronized void setFilterCriteria(Attribute a, boolean reInstallEverything) {
        // dont want more updates to happen during this critical section
        // no point in setting layer if already set as new a
        if (currCriteria != a || reInstallEverything) {
            // make sure we are looking at the root graph
            if (!isRootGraph())
                doGoToRootGraph();

            // unhook current items. have to do updateView() later.
            // skip on first use when no criteria is set yet
            if (currCriteria != null) {
                try {
                    reInitMap();
                } catch (Exception e) {
                    // ignored
                }
            }
            // set up to the newly chosen criteria
            currCriteria = a;
            nvc.getVitalStatsPane().setText("");
            // clear out all matchers before adding
            NVFilter.removeAllMatchers();
            // set the node type matchers for the chosen scope
            if (currCriteria.getKey().equals("DWDM")) {
                NVFilter.addMatcher(NVFilter.createNodeTypeMatcher(2));
                NVFilter.addMatcher(NVFilter.createNodeTypeMatcher(1));
            } else if (currCriteria.getKey().equals("TDM")) {
                NVFilter.addMatcher(NVFilter.createNodeTypeMatcher(3));
                NVFilter.addMatcher(NVFilter.createNodeTypeMatcher(1));
            }
            // Link class matchers have to come after the node matchers, because removeAllMatchers
            // above cleared both kinds.
            setLinkFilters(); // After node matchers are set.
            INetElement ne;
            // Iterate through node table and add elements
            Iterator it = netModel.getAllElements().iterator();
            while (it.hasNext()) {
                ne = (INetElement) it.next();
                // if node matches the filter criteria.
                // other tests (ie, hide unhooked-nodes) happen in addNode()
                if (NVFilter.doesMatch(ne.getNodeModel())) {
                    addNode(ne.getNodeModel(), true, null);
                }
            }
            // Iterate through link table and add links
            Iterator itLk = netModel.getNetLinks().iterator();
            INetLink nl;
            while (itLk.hasNext()) {
                nl = (INetLink) itLk.next();
                // if link matches the filter criteria.
                // other tests happen in addLink()
                if (isLinkAcceptable(nl) && NVFilter.doesMatch(nl)) {
                    addLink(nl, null);
                } else {
                    // if link has been filtered out stop listening to updates on it.
                    nl.deleteObserver(this);
                }
            }
            // finally update the NetworkView and persist the filter settings
            updateView();
            // This saves the chosen scope key. initialize() reads it back to restore the combo box
            // selection on the next start.
            Preferences.instance().setProperty("ctc", "network.view.filter.node.type", currCriteria.getKey());
            // also update the circuits view with the network filter layer
            NetworkTabbedView tview = (NetworkTabbedView) nvc.getTabbedView();
            // The circuits pane only follows the new scope if it is the pane showing right now.
            if (tview.getCurrentPane() instanceof CircuitsTabbedView) {
                ((CircuitsTabbedView) tview.getCurrentPane()).getCircuitsPane().setNetworkViewLayerFilter(
                        currCriteria.getIntValue());
            }
        }
    }

    /**
     * Decides whether a link may be shown on the map.
     *
     * @param nl the network link to be filtered on.
     * 
     * @return true if the link is acceptable.
     */
    protected boolean isLinkAcceptable(INetLink nl) {
        // PCA links of type 9 are always accepted
        if (nl.isPca() && (nl.getLinkType() == 9)) {
            return true;
        }
        return super.isLinkAcceptable(nl);
    }

    /**
     * Returns the currently selected network view scope.
     * 
     * @return a String of the Network View Scope.
     */
    String getNetworkViewScope() {
        // The scope is read from the combo box every time, so it must not be called before
        // initialize() has created filterCB.
        return ((Attribute) filterCB.getSelectedItem()).getKey();
    }

    public void dispose() {
        Preferences.instance().removePropertyChangeListener(this);
        if (zoomIn != null) {
            zoomIn.removeActionListener(getZoomListener());
            zoomOut.removeActionListener(getZoomListener());
            zoomSel.removeActionListener(getZoomListener());
            linkBundleState.removeActionListener(getZoomListener());
        }
        zoomOut = null;
        zoomIn = null;
        selc = null;
        super.dispose();
    }

    public ViewName getSelectedView() {
        return selc == null ? null : selc.getSelectedView();
    }

    private INodeModel getSelectedNodeModel() throws Exception {
        Node n = selc.getSelectedNode();
        if (n != null && n instanceof MapNode) {
            return (INodeModel) ((MapNode) n).getUserObject();
        } else
            return null;
    }

    private INetElement getNetElement(INodeModel _node) {
        INetElement ne = null;
        if (_node != null) {
            // A node id of 0 skips the id lookup. The code then falls back to a linear scan that
            // matches the node model by identity.
            if (_node.getNodeId() != 0) {
                ne = Network.instance().getNetElem(_node.getNodeId());
                if (ne != null)
                    return ne;
            }

            // fall back to searching the elements by node model
            Iterator i = Network.instance().getElements().iterator();
            while (i.hasNext()) {
                INetElement e = (INetElement) i.next();
                if (e.getNodeModel() == _node) {
                    ne = e;
                    break;
                }
            }
        }
        return ne;
    }

    // Delete given NetElement
    private void deleteNetElement(INetElement _ne) {
        String msg = null;
        if (_ne != null) {
            // The login (CMS host) node can never be deleted. Its virtual links are removed before
            // the element itself.
            if (_ne.getNodeModel() != NetworkModel.instance().getCmsHostModel()) {
                VirtualLinksDirector.instance().deleteNode(_ne.getNodeModel());
                NetworkModel.instance().deleteNetElement(_ne, this);
            } else {
                msg = "You cannot delete the login node";
            }
        } else {
            msg = "No node selected for deletion.";
        }

        // One error dialog covers both refusals: a null element and the login node.
        if (msg != null) {
            ErrorMsg.displayError(JOptionPane.getFrameForComponent(getGraphWindow()),
                    NEMC.EID_NODE_DELETION_ERROR_PARAM_1, msg);
        }
    }

    // Delete the NetElement of the selected MapNode
    public void deleteSelectedNetElement() {
        deleteSelectedNetElement(null);
    }

    // Delete the NetElement of the given node, or of the selected MapNode if none is given
    public void deleteSelectedNetElement(INodeModel node) {
        try {
            if (node == null) {
                // When no node is given, the current map selection is used. A null result ends in
                // the "No node selected" error.
                node = getSelectedNodeModel();
            }
            deleteNetElement(getNetElement(node));
        } catch (Exception e) {
            dbg.printStackTrace(e);
        }
    }

    // An entry point for INodeDeletionHandler
    public void handleResult(int history, Exception e, INetElement _ne) {
        // Any exception reported by the deletion is shown as the termination message, whatever its
        // cause. A history of 0 skips both the alarm flush and the history prune.
        if (e != null) {
            ErrorMsg.displayError(JOptionPane.getFrameForComponent(getGraphWindow()),
                    NEMC.EID_NODE_DELETION_ERROR_PARAM_1,
                    "You cannot delete nodes with DCC/GCC/PPC/Server Trail terminations.");
        } else if (history != 0) {
            // Flush node deletion alarms
            NetworkAlarmStore.instance().flushAlarmStore(history);
            nvc.pruneHistory(history);
        }
    }

    /**
     * show circuits on this link.
     */
    private void showLinkCircuits(MapLink ml) {
        if (ml instanceof NetMapLink) {
            SpanCircuitsDialog d = SpanCircuitsDialog.instance(getGraphWindow(), (INetLink) ml.getUserObject(),
                    ((NetMapLink) ml).getLinkDesc());
            d.show();
        }
    }

    /**
     * show PCA circuits on the provided link object.
     */
    private void showPcaCircuits(INetLink pcaNetLink, String desc) {
        if (pcaNetLink == null) {
            ErrorMsg.displayError(JOptionPane.getFrameForComponent(getGraphWindow()),
                    NEMC.EID_NO_PCA_CIRCUITS_FOUND);
        } else {
            SpanCircuitsDialog d = SpanCircuitsDialog.instance(getGraphWindow(), pcaNetLink, desc);
            d.show();
        }
    }

    private void addNode2OnePlusOne(MapLink ml) {
        AddNode2OnePlusOneDialog dlg = AddNode2OnePlusOneDialog.instance(getGraphWindow(), this,
                (INetLink) ml.getUserObject(), "Upgrade Protection: " + TERM_2_LINEAR);
        dlg.show();
    }

    private void updateNetCircuits(INodeModel node) {
        // run the circuit update under a progress dialog
        NetCircuitManager ncm = NetCircuitManager.instance();
        try {
            // These fields are set before the progress dialog starts because executeTask and
            // getResult read ne, ncm and node later. A node unknown to the model throws a
            // NullPointerException, which is logged, and no dialog is shown.
            INetElement ne = netModel.findNetElem(node.getNodeId());
            detectOhCircuit(ne);
            this.ne = ne;
            this.ncm = ncm;
            this.node = node;
            ProgressDialog.start(JOptionPane.getFrameForComponent(getGraphWindow()), "Circuits Update",
                    "Circuits are being updated. Please wait...", this, false);
        } catch (NullPointerException e) {
            dbg.printStackTrace(e);
        }
    }

    public void warnOhCircuit(List ast, Component parent) {
        // warn the user if there is at least one OH circuit
        for (Iterator iter = ast.iterator(); iter.hasNext();) {
            Object obj = iter.next();
            // An OH cross-connect always triggers the warning. An OH termination triggers it only
            // when its channel type is neither 0 nor 4. The loop stops after the first hit, so at
            // most one dialog appears per list.
            if ((obj instanceof IOhXconModel) || ((obj instanceof IOhTermModel)
                    && ((IOhTermModel) obj).getChannelType() != 0
                    && ((IOhTermModel) obj).getChannelType() != 4)) {
                ErrorMsg.displayError(JOptionPane.getFrameForComponent(getGraphWindow()),
                        NEMC.EID_OH_CKT_CANT_BE_UPGRADED);
                break;
            }
        }
    }

    /**
     * For all links sourced at the given element that end on a TDM port of a node supporting
     * add-node to 1+1, warn about overhead circuits on that line.
     * 
     * @param ne The Network Element whose links are checked.
     */

    private void detectOhCircuit(INetElement ne) {
        // The cast assumes the network returns a LinkedList. A null result means there are no
        // links and nothing to check.
        List nll = (LinkedList) Network.instance().findAllNetLinksWithSource(ne);
        if (nll != null) {
            for (Iterator i = nll.iterator(); i.hasNext();) {
                LinkModel lm = (LinkModel) ((INetLink) i.next()).getLinkModel();
                IEntityModel endModel = lm.getEndEntityModel(false);
                // The warning applies only when the far end is a TDM port on a node that provides
                // add-node to 1+1.
                if (endModel instanceof ITdmPortModel
                        // if new node at far end
                        && lm.dst().provides(Feature.ADDNODE2OPO)) {
                    // check the overhead connections on the line of this port
                    warnOhCircuit(((ITdmPortModel) endModel).getITdmLineModel().getOhConnectionsList(),
                            getGraphWindow());
                }
            }
        }
    }

    private void provisionCircuit(MapNode firstNmn, MapNode secondNmn) {
        CircuitCreationWizard w = new CircuitCreationWizard(JOptionPane.getFrameForComponent(getGraphWindow()),
                false, NetworkModel.instance());
        w.setSourceNode((INodeModel) firstNmn.getUserObject());
        w.setDestNode((INodeModel) secondNmn.getUserObject());
        if (dbg.on())
            dbg.println("new circuit from:" + firstNmn.getName() + " to:" + secondNmn.getName());
        w.show();
    }

    public void executeTask(Observer theProgressDialog) throws Exception {
        // This runs under the progress dialog started in updateNetCircuits. getResult reads the
        // results it stores here.
        numberAdded = ncm.addNodeToNetwork(ne, theProgressDialog);
        wavelengthsOfCktNotFixed = ncm.getWavelengthsOfCktNotFixed();
    }

    public String getResultString(Exception ex) {
        // This deprecated variant always throws. Callers must use getResult instead.
        throw new DeprecatedMethodCalled("ProgressDialogControl.getResultString(Exception)");
    }

    public ProgressDialogResult getResult(Exception ex) {
        ProgressDialogResult result = null;
        if (ex == null) {
            // report the circuits whose wavelength could not be fixed
            if (wavelengthsOfCktNotFixed.size() > 0) {
                StringBuffer waves = new StringBuffer(); 
                for (int i = 0; i < wavelengthsOfCktNotFixed.size(); i++) { 
                    waves.append(wavelengthsOfCktNotFixed.get(i)).append("\n");
                } 
                String[] tokens = { numberAdded + "", node.getName(), waves.toString() }; 
                // The first token is the count of circuits that were added, even though some
                // wavelengths were not fixed.
                result = new ProgressDialogResult(1,
                        NEMC.EID_COULD_NOT_UPDATE_WITH_NODE_ALL_CIRCUITS, tokens);
            } else {
                result = new ProgressDialogResult("Added " + numberAdded + " network circuits to "
                        + node.getName());
            }
        } else {
            dbg.printStackTrace(ex);
            String[] tokens = { ex.toString() };
            result = new ProgressDialogResult(2,
                    NEMC.EID_ERROR_ADDING_NET_CKTS_PARAM_1, tokens);
        }
        return result;
    }

    // Not needed but exist in the interface
    public void stop() {
    }

    public void suspend() {
    }

    public void resume() {
    }

    public boolean stopRequired() {
        return false;
    }

    // PropertyChangeListener method
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        // A change of map image reloads the background. A change of bounding coordinates only
        // recomputes positions, with no redraw here.
        if (propertyName.equals("map.file") || propertyName.equals("map.usedefault")
                || propertyName.equals("network.defaultmapselected")
                || propertyName.equals("network.defaultmapfile")) {
            MapPersist.loadMapImage(getRootGraph());
            updateView();
        }
        if (propertyName.equals("map.longitude.left") || propertyName.equals("map.longitude.right")
                || propertyName.equals("map.latitude.top") || propertyName.equals("map.latitude.bottom")) {
            MapPersist.getMapCoordinates(this);
        }
        if (propertyName.equals(CHANGE_MAP_DOMAIN_POLICY)) {
            changeMapDomainPolicy();
        }
    }

    // called by propertyChange()
    private void changeMapDomainPolicy() {
        MapNode[] mn = getMapNodes();
        for (int i = 0; i < mn.length; i++) {
            MapNode nmn = mn[i];
            Object no = nmn.getUserObject();
            if (no instanceof INodeModel) {
                String old = nmn.getDomainName();
                String nw = MapPersist.getNodeDomain((INodeModel) no);
                // The domain is created before the node moves into it, and the old domain is
                // removed only after the move, once it may have become empty. The empty name
                // stands for the root domain and is never created.
                if (!old.equals(nw)) {
                    if (!nw.equals("") && !containsDomain(nw)) {
                        createDomain(nw, 0.0, 0.0, null);
                    }
                    moveNode(nmn, nw);
                    removeEmptyDomain(old);
                }
            }
        }
        updateView();
    }

    protected void nodeSelected(MapNode n, boolean selected) {
        isSelected(n, selected);
        updateToolbar();
    }

    protected void nodeSelected(MapDomain d, boolean selected) {
        isSelected(d, selected);
        updateToolbar();
    }

    public void linkSelected(MapLink l, boolean selected) {
        isSelected(l, selected);
    }

    public void linkSelected(MapLinkBundle mlb, boolean selected) {
        isSelected(mlb, selected);
    }

    // invoked by nodeSelected() and linkSelected()
    private void isSelected(Object o, boolean selected) {
        // Only objects that can show in the vital stats pane are passed on. Selections made before
        // selc exists, or after dispose, are ignored.
        if ((selc != null) && (o instanceof IVitalStatsPaneObject)) {
            selc.isSelected((IVitalStatsPaneObject) o, selected);
        }
    }

    // this is the Observer callback when NetElement is updated
    public synchronized void update(Observable o, Object arg) {
        // A newly created element is always observed, even if the filter rejects it now. A later
        // CHANGED update can then bring it onto the map.
        if (o instanceof Network.NetElementCreationNotifier) {
            INodeModel nm = ((INetElement) arg).getNodeModel();
            ((INetElement) arg).addObserver(this);
            if (NVFilter.doesMatch(nm)) {
                addNode(nm, true, null);
            }
        } else if (o instanceof Network.NetLinkCreationNotifier) {
            INetLink nl = (INetLink) arg;
            if (isLinkAcceptable(nl) && NVFilter.doesMatch(nl))
                addLink(nl, null);
        }
        // NetElement changed
        else if (o instanceof INetElement) {
            INetElement ne = (INetElement) o;
            INodeModel nm = ne.getNodeModel();
            // A CHANGED node that matches is re-added together with every acceptable link touching
            // it. A node that no longer matches loses its links before the node itself is deleted.
            if (arg == ModelUpdateType.CHANGED) {
                if (NVFilter.doesMatch(nm)) {
                    addNode(nm, true, null);
                    // add affected links
                    List nll = (List) Network.instance().findAllNetLinksWithNetElem(ne);
                    if (nll != null && nll.size() > 0) {
                        for (Iterator i = nll.iterator(); i.hasNext();) {
                            INetLink l = (INetLink) i.next();
                            if (isLinkAcceptable(l) && NVFilter.doesMatch(l)) {
                                addLink(l, null);
                            }
                        }
                    }
                }
                // was once accepted.. but now not accepted
                else if (getMapNode(nm) != null) {
                    // remove affected links before the node is deleted
                    List nll = (List) Network.instance().findAllNetLinksWithNetElem(ne);
                    if (nll != null && nll.size() > 0) {
                        for (Iterator i = nll.iterator(); i.hasNext();) {
                            INetLink l = (INetLink) i.next();
                            if (isLinkAcceptable(l) && NVFilter.doesMatch(l)) {
                                deleteLink(l);
                            }
                        }
                    }
                    deleteNode(nm);
                    updateView();
                }
                super.update(o, arg);
            } else if (arg == ModelUpdateType.DELETED) {
                // For a DELETED element, observation stops first, so no further updates arrive for
                // the removed node.
                ne.deleteObserver(this);
                deleteNode(ne.getNodeModel());
                updateView();
            }
        }
        // pass other updates to the superclass
        else {
            super.update(o, arg);
        }
    }

    /**
     * called with right mouse button over the MapView.
     */
    public void initPopupMenu(Object obj, ActionOrganizer oraganizer, UPopupMenu menu) {
        if (obj instanceof MapLink) {
            popupMapLink = (MapLink) obj;
            menu.clear();
            doInitLinkPopup(popupMapLink, oraganizer, menu);
            menu.addSeparator();
            oraganizer.addMenuItem(menu, null, popupMapLink.CMD_COLLAPSE_SIMILAR_LINKS, KeyEvent.VK_L);
            boolean singleDoor;
            // The non-short-circuit & evaluates both ends. Each end's user object must be a
            // NodeModel, or the cast throws.
            singleDoor = ((NodeModel) popupMapLink.getSrc().getUserObject()).provides(Feature.RAMAN_DAY0_WIZARD)
                    & ((NodeModel) popupMapLink.getDst().getUserObject()).provides(Feature.RAMAN_DAY0_WIZARD);
            // The Raman Day0 entry is offered only for DWDM or virtual links where both ends
            // support the Raman Day0 wizard.
            if (((popupMapLink.getUserObject() instanceof VirtualNetLink) || (popupMapLink.getUserObject() instanceof DwdmNetLink))
                    && (singleDoor == true)) {
                menu.addSeparator();
                oraganizer.addMenuItem(menu, null, "Raman Installation Day0", KeyEvent.VK_R);
            }
        } // a bundle of links
        else if (obj instanceof MapLinkBundle) {
            MapLinkBundle bundle = (MapLinkBundle) obj;
            menu.clear();
            // A bundle gets one submenu per link. Domain links get no expand command.
            initCascadingPopup(((MapLinkBundle) obj), menu);
            if (!bundle.isDomainLink()) {
                menu.addSeparator();
                oraganizer.addMenuItem(menu, null, bundle.CMD_EXPAND_SIMILAR_LINKS, KeyEvent.VK_E);
            }

        } else {
            super.initPopupMenu(obj, oraganizer, menu);
            if (obj instanceof MapNode) {
                popupMapNode = (MapNode) obj;
                // popupMapNode is remembered here because actionPerformed acts on the node that
                // opened the menu.
                doInitNodePopup(oraganizer, menu);
            }
        }
    }

    // to keep the mapping of menu item to dst reference
    private HashMap nodeHash = new HashMap();
    private ViewName toDstView;
    private ViewName toSrcView;

    // called when user initiates some action from the popup menus
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // The filter controls are told apart by their source. Menu commands are compared with ==
        // against the same string constants set as each item's command.
        if (e.getSource() == filterCB) {
            setFilterCriteria((Attribute) filterCB.getSelectedItem());
        } else if (e.getSource() == filterLinks) {
            LinkClassFilterDialog dlg = new LinkClassFilterDialog(this);
            // The criteria object is unchanged here, so the rebuild is forced.
            if (dlg.isOk()) { // only refilter if the user confirmed the dialog
                setFilterCriteria((Attribute) filterCB.getSelectedItem(), true);
            }
        } else if (command == NODE_CREATE_CIRCUIT) {
            if (CtcApplication.instance().checkCktMgtMode() == false)
                return;
            // The destination node is found from the menu item that fired, through the mapping
            // built in populateCreateMenu.
            provisionCircuit(popupMapNode, (MapNode) nodeHash.get(e.getSource()));
        } else if (command == "Raman Installation Day0 Multi-Span") {
            // Multi-span Day0 passes the popup node as both ends.
            ramanDayZero(popupMapNode, popupMapNode);
        } else if (command == NODE_UPDATE_CIRCUITS) {
            // The confirmation comes before the circuit management mode check, so declining never
            // touches circuit state.
            if (!SellatixDialog.yesNoDialog(JOptionPane.getFrameForComponent(getGraphWindow()),
                    "The NE should be a newly created node to the network. \n"
                            + "If it existed in the network earlier, unexpected \n"
                            + "results may occur by updating the circuits with this \n"
                            + "node and the error may not be reversible.\n"
                            + "Are you sure you wish to do this?", "Update Circuits")) {
                return;
            }
            if (CtcApplication.instance().checkCktMgtMode() == false) {
                dbg.println("checkCktMgtMode failed!");
                return;
            }
            updateNetCircuits((INodeModel) popupMapNode.getUserObject());
        } else if (command == LINK_CIRCUITS) {
            if (CtcApplication.instance().checkCktMgtMode() == false)
                return;
            showLinkCircuits(popupMapLink);
        } else if (command == LINK_PCA_CIRCUITS) {
            if (CtcApplication.instance().checkCktMgtMode() == false)
                return;
            INetLink pcaLink = findPcaLink(popupMapLink);
            if (pcaLink != null)
                showPcaCircuits(pcaLink, MapLinkRenderer.getLinkLabel(pcaLink));
        } else if (command == LINK_SPANUPGRADE) {
            startSpanUpgrade(popupMapLink);
        } else if (command == LINK_TOSRC_CARD) {
            // The views come from updateEndPoint or from the bundle submenu listener. A null view
            // means there is no reachable end, and nothing happens.
            if (toSrcView != null)
                tryJumpView(toSrcView);
        } else if (command == LINK_TODST_CARD) {
            if (toDstView != null)
                tryJumpView(toDstView);
        } else if (command == TERM_2_LINEAR) {
            addNode2OnePlusOne(popupMapLink);
        } else if (command == "Raman Installation Day0") {
            ramanDayZero(popupMapLink, null);
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Adds the node specific items to the node popup menu.
     * @param organizer
     * @param nodePopup the node popup menu
     */
    protected void doInitNodePopup(ActionOrganizer organizer, UPopupMenu nodePopup) {
        nodePopup.addSeparator();

        // isProvisioningAllowed() decides whether the circuit creation and Raman Day0 entries
        // appear. The update-circuits entry is always added.
        if (isProvisioningAllowed() == true) {
            JMenu createMenu = new JMenu(NODE_CREATE_CIRCUIT);
            nodePopup.add(createMenu);
            populateCreateMenu(nodePopup, createMenu, popupMapNode, nodeHash);
        }
        organizer.addMenuItem(nodePopup, null, NODE_UPDATE_CIRCUITS, KeyEvent.VK_U);
        if ((isProvisioningAllowed() == true)
                && ((NodeModel) popupMapNode.getUserObject()).provides(Feature.RAMAN_DAY0_WIZARD)) {
            nodePopup.addSeparator();
            organizer.addMenuItem(nodePopup, null, "Raman Installation Day0 Multi-Span", KeyEvent.VK_R);
        }
    }

    /*
     * fill the circuit creation menu with the nodes, grouped by domain
     */
    private void populateCreateMenu(UPopupMenu nodePopup, JMenu createMenu, MapNode sourceMapNode, HashMap hash) {
        String currentDomain;
        TreeMap treeMap;
        TreeMap sub;
        MapNode self = popupMapNode;
        // clear the menu item so that newly added nodes can be looked up on the menu
        createMenu.setEnabled(true);
        // The menu and the item-to-node map are rebuilt on every popup, so nodes added since the
        // last popup appear and stale items are dropped.
        createMenu.removeAll();
        hash.clear();
        treeMap = getTreeMap();
        // show node of same domain as self at first
        currentDomain = sourceMapNode.getDomainName();
        // The source node's own domain is listed first, directly in the menu.
        sub = (TreeMap) treeMap.get(currentDomain);
        // insert node of self domain at top
        addMenuItemList(createMenu, sub, self, hash);
        createMenu.addSeparator();
        // remove self domain
        treeMap.remove(currentDomain);
        TreeMap noDomainMap = (TreeMap) treeMap.get("");
        if (noDomainMap != null) {
            JMenu sub2;
            sub2 = new JMenu("Root Domain");
            addMenuItemList(sub2, noDomainMap, self, hash);
            treeMap.remove("");
            createMenu.add(sub2);
        }
        // Add items of other domain to the menu
        Iterator iterator = treeMap.keySet().iterator();
        String domainName;
        while (iterator.hasNext()) {
            domainName = (String) iterator.next();
            sub = (TreeMap) treeMap.get(domainName);
            JMenu sub2;
            // create a second level menu for node of other domain
            sub2 = new JMenu(domainName);
            addMenuItemList(sub2, sub, self, hash);
            createMenu.add(sub2);
        }
    }

    /**
     * @return a TreeMap with domainName as key and each item is another TreeMap of nodeName and
     *         MapNode
     */
    private TreeMap getTreeMap() {
        // The result maps domain name to a map of node name to MapNode, both sorted by key. Two
        // nodes with the same name in one domain keep only the last one.
        TreeMap treeMapName = new TreeMap(); // to sort by alphabet order
        TreeMap treeMap;
        MapNode[] nodeMapArray = getMapNodes();
        String domainName;
        for (int i = 0; i < nodeMapArray.length; i++) {
            // Nodes that cannot be forwarded to are left out of the menu entirely.
            if (!nodeIsForwardable(nodeMapArray[i])) {
                continue;
            }

            domainName = (nodeMapArray[i]).getDomainName();
            // get or create the map of the domain name
            treeMap = (TreeMap) treeMapName.get(domainName);
            if (treeMap == null) {
                treeMap = new TreeMap();
                treeMapName.put(domainName, treeMap);
            }
            // now treeMap available, write node into the same domain name
            // key is node name
            treeMap.put(nodeMapArray[i].getName(), nodeMapArray[i]);
        }
        return treeMapName;
    }

    /**
     * Add the node items of a domain into the menu
     * @param menu any JMenu
     * @param sub tree map of node name to MapNode
     * @param self MapNode is the originating node
     * @param hashMap put in mapping of menu item to MapNode
     */
    private void addMenuItemList(JMenu menu, TreeMap sub, MapNode self, HashMap hashMap) {

        Iterator iterator = sub.keySet().iterator();
        String nodeName;
        MapNode node;
        JMenuItem menuItem;
        while (iterator.hasNext()) {
            nodeName = (String) iterator.next();
            node = (MapNode) sub.get(nodeName);
            // mark the originating node
            if (node.isSameNodeAs(self))
                nodeName = nodeName + " (self)";
            menuItem = new JMenuItem(nodeName);
            hashMap.put(menuItem, node);
            // Each item's command is the create-circuit command, whatever submenu holds it.
            menuItem.setActionCommand(NODE_CREATE_CIRCUIT);
            // set listener for menu item
            menuItem.addActionListener(this);
            if (node instanceof NetMapNode) { // disable menu item if node is in bad state
                NetMapNode netMapNode;
                netMapNode = (NetMapNode) node;
                // Nodes in state 4 or 5 are listed but disabled.
                if (netMapNode.getState() == 4
                        || netMapNode.getState() == 5) {
                    menuItem.setEnabled(false);
                }
            }
            menu.add(menuItem);
        }
    }

    protected void doInitLinkPopup(MapLink ml, ActionOrganizer oraganizer, JComponent linkPopup) {
        // The link popup is built only into a JMenu or a UPopupMenu. The header and SRLG entries
        // are added only for a top-level popup.
        if (!(linkPopup instanceof JMenu) && !(linkPopup instanceof UPopupMenu))
            return;
        if (ml instanceof NetMapLink && linkPopup instanceof UPopupMenu) {
            oraganizer.addMenuItem(linkPopup, null, "Link: " + ((NetMapLink) popupMapLink).getMenuHeaderText(),
                    42);
            ((UPopupMenu) linkPopup).addSeparator();
            if (popupMapLink.getUserObject() instanceof DwdmNetLink
                    || popupMapLink.getUserObject() instanceof VirtualNetLink) {
                try {
                    INetLink nl = (INetLink) popupMapLink.getUserObject();
                    INodeModel nmSrc = nl.getSrc().getNodeModel();
                    INodeModel nmDst = nl.getDst().getNodeModel();
                    IPoDWDMUtility dwdmInt = IPoDWDMUtility.instance();
                    // The SRLG entry needs both end nodes to support the SRLG and CoM feature. Any
                    // failure while checking is logged and the entry is skipped.
                    if (dwdmInt.doesSupportSRLGAndCoMFeature(nmSrc) && dwdmInt.doesSupportSRLGAndCoMFeature(nmDst)) {
                        oraganizer.addMenuItem(linkPopup, null, "SRLG: " + ((NetMapLink) popupMapLink).getLinkSRLG(),
                                KeyEvent.VK_G);
                        ((UPopupMenu) linkPopup).addSeparator();
                    }
                } catch (Exception ex) {
                    dbg.printStackTrace(ex);
                }
            }
        }
        // Circuits can be shown for routable links and for links that belong to a composite link.
        if (isRoutableLink(popupMapLink)
                || CompositeNetLink.getCompositeLink((INetLink) popupMapLink.getUserObject()) != null) {
            oraganizer.addMenuItem(linkPopup, null, LINK_CIRCUITS, 'C');
        }
        if (findPcaLink(popupMapLink) != null) {
            oraganizer.addMenuItem(linkPopup, null, LINK_PCA_CIRCUITS, 'P');
        }
        if (allowSpanUpgrade(popupMapLink)) {
            oraganizer.addMenuItem(linkPopup, null, LINK_SPANUPGRADE, 'U');
        }
        if (allowAddNode2OnePlusOne(popupMapLink)) {
            JMenu upgradeMenu = new JMenu(UPGRADE_PROTECTION);
            upgradeMenu.setMnemonic(KeyEvent.VK_P);
            oraganizer.addMenuItem(linkPopup, upgradeMenu, null, UPGRADE_PROTECTION);
            oraganizer.addMenuItem(upgradeMenu, null, TERM_2_LINEAR, KeyEvent.VK_T);
        }
        if (linkPopup instanceof JMenu) {
            ((JMenu) linkPopup).addSeparator();
        } else {
            ((UPopupMenu) linkPopup).addSeparator();
        }
        // As a side effect, these set the fields that actionPerformed uses for the "Go To"
        // commands. For bundles, these values are copied into a LinkSpec per link.
        toSrcView = updateEndPoint(LINK_TOSRC_CARD, 'S', oraganizer, linkPopup);
        toDstView = updateEndPoint(LINK_TODST_CARD, 'T', oraganizer, linkPopup);
    }

    /**
     * This holds the state of a single bundle submenu, so that selecting it can restore which link
     * and end views the commands act on.
     */
    class LinkSpec {
        LinkSpec(ViewName toSrcView, ViewName toDstView, String spanLabel, MapLink mapLink) {
            this.toSrcView = toSrcView;
            this.toDstView = toDstView;
            this.spanLabel = spanLabel;
            this.mapLink = mapLink;
        }

        ViewName toDstView;
        ViewName toSrcView;
        String spanLabel;
        MapLink mapLink;
    }

    HashMap hashMap = new HashMap();

    // popup for a bundle of links: one submenu per link
    protected void initCascadingPopup(MapLinkBundle mlb, UPopupMenu popup) {
        MapLink[] mls = mlb.getLinks();
        if (mls == null) {
            return;
        }
        // For example, a bundle of 3 links shows "Total of 3 Links", and one link shows "Total of
        // 1 Link".
        popup.add(new JMenuItem("Total of " + mls.length + (mls.length > 1 ? " Links" : " Link")));
        popup.addSeparator();
        hashMap.clear();
        TreeMap treeLink = new TreeMap();
        for (int i = 0; i < mls.length; i++) {
            String label;
            label = MapLinkRenderer.getLinkLabel((INetLink) mls[i].getUserObject());
            // Links are sorted by label, and links with the same label collapse into a single
            // entry.
            treeLink.put(label, mls[i]);
        }
        Iterator setNames = treeLink.keySet().iterator();
        while (setNames.hasNext()) {
            String spanLabel = (String) setNames.next();
            // popupMapLink is overwritten while the loop runs and ends on the last link. The
            // listener below resets it to the link whose submenu is opened.
            popupMapLink = (MapLink) treeLink.get(spanLabel);
            ILinkModel lm = ((INetLink) popupMapLink.getUserObject()).getLinkModel();
            // Virtual links get a plain label item with no submenu or actions.
            if (lm.isVirtual()) {
                popup.add(new JMenuItem(spanLabel));
                continue;
            }
            JMenu sub = new JMenu(spanLabel);
            popup.add(sub);
            ActionOrganizer organizer;
            organizer = new ActionOrganizer(popupMapLink);
            doInitLinkPopup(popupMapLink, organizer, sub);
            LinkSpec linkSpec = new LinkSpec(toSrcView, toDstView, spanLabel, popupMapLink);
            hashMap.put(spanLabel, linkSpec);
            sub.addMenuListener(new MenuListener() {
                public void menuSelected(MenuEvent me) {
                    JMenu subMenu = (JMenu) me.getSource();
                    String s = subMenu.getText();
                    LinkSpec ls = (LinkSpec) hashMap.get(s);
                    popupMapLink = ls.mapLink;
                    toSrcView = ls.toSrcView;
                    toDstView = ls.toDstView;
                }

                public void menuDeselected(MenuEvent me) {
                }

                public void menuCanceled(MenuEvent me) {
                }
            });
        }
    }

    private boolean isRoutableLink(MapLink mapLink) {
        INetLink nl = (INetLink) mapLink.getUserObject();
        return (nl.isRoutable());
    }

    private INetLink findPcaLink(MapLink mapLink) { // finds the PCA link paired with a BLSR link
        // Only NetLinks in a BLSR can have a PCA link.
        if (!((INetLink) mapLink.getUserObject() instanceof NetLink))
            return null;
        NetLink thisLink = (NetLink) mapLink.getUserObject();
        if (!thisLink.inBLSR())
            return null;
        // For protection type 4, the 4F protect link is used. Otherwise, the first link from the
        // same source with protection type 5 and matching source and destination entity indexes is
        // returned.
        if (thisLink.getProtectionType() == 4) {
            if (dbg.on())
                dbg.println("findPcaLink returning (4F): " + thisLink.get4FProtectLink());
            return thisLink.get4FProtectLink();
        } else {
            Iterator iter = Network.instance().findAllNetLinksWithSource(thisLink.getSrc()).iterator();
            while (iter.hasNext()) { // loop for 2fiber link only
                INetLink nl = (INetLink) iter.next();
                if ((nl.getProtectionType() == 5)
                        && (thisLink.getSrcEntityIndex() == nl.getSrcEntityIndex())
                        && (thisLink.getDstEntityIndex() == nl.getDstEntityIndex())) {
                    if (dbg.on())
                        dbg.println("findPcaLink returning (2F): " + nl);
                    return nl;
                }
            }
        }
        return null;
    }

    private boolean allowAddNode2OnePlusOne(MapLink mapLink) { // this is for terminal to
                                                                // linear
        if (isProvisioningAllowed() == false)
            return false;
        ILinkModel lm = ((INetLink) mapLink.getUserObject()).getLinkModel();
        INodeModel src = lm.src();
        INodeModel dst = lm.dst();
        if (src.provides(Feature.ADDNODE2OPO) && dst.provides(Feature.ADDNODE2OPO) && lm.isVirtual() == false) {
            // Terminal to linear is offered only for non-virtual links with protection type 1
            // whose ends both provide add-node to 1+1.
            if (lm.protectionType() == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean allowSpanUpgrade(MapLink mapLink) {
        if (isProvisioningAllowed() == false)
            return false;
        ILinkModel lm = ((INetLink) mapLink.getUserObject()).getLinkModel();
        // Links with no model or of link type 6 are never upgradable.
        if ((lm == null) || (lm.linkType() == 6))
            return false;

        INodeModel src = lm.src();
        INodeModel dst = lm.dst();
        if ((src != null) && (dst != null)) {
            if (src.provides(Feature.SPAN_UPGRADE) && dst.provides(Feature.SPAN_UPGRADE)) {
                // only some protection types can be upgraded
                int ptype = lm.protectionType();
                // Only protection types 0, 1, 3 and 4 pass on to the dialog's own upgradability
                // check. An exception from that check counts as not upgradable.
                if ((ptype != 1) && (ptype != 0)
                        && (ptype != 3) && (ptype != 4))
                    return false;
                try {
                    return SpanUpgradeDialog.isSpanUpgradable(lm);
                } catch (Exception e) {
                    dbg.finer("Exception in allowSpanUpgrade " + e);
                }
            } else {
                if (dbg.on)
                    dbg.println("one or both nodes don't support span upgrade");
            }
        }
        return false;
    }

    /**
     * Update the End points of the span with their respective Card info. The menu item text will
     * be "Go To " followed by the end point name. The view name is saved to jump to the card.
     * @param menuItemName can be ToSrcCard or ToDstCard
     * @param c the shortcut key
     * @param oraganizer the action organizer
     * @param target menu for the menu item
     * @return the view of the end point card, or null if there is no end point
     */
    private ViewName updateEndPoint(String menuItemName, char c, ActionOrganizer oraganizer,
            JComponent target) {
        ViewName returnView = null;
        try {
            ((INetLink) popupMapLink.getUserObject()).getLinkModel();
            IEntityModel end;
            String endLabel;
            if (menuItemName.equals(LINK_TOSRC_CARD)) {
                end = ((NetMapLink) popupMapLink).getSrcEntity();
                endLabel = ((NetMapLink) popupMapLink).getSrcEntityString();
            } else {
                end = ((NetMapLink) popupMapLink).getDstEntity();
                endLabel = ((NetMapLink) popupMapLink).getDstEntityString();
            }
            /*
             * The dst or src port could be null if the link is pending or goes to a node which is
             * not in the network.
             */
            if (end != null) {
                int shelfId = 0;
                // The shelf id stays 0 unless the node supports multishelf and is a multishelf
                // node.
                if (Feature.provides(end.getNodeModel(), Feature.MULTISHELF)) {
                    if (end.getNodeModel().isMultishelf()) {
                        shelfId = end.getShelfId();
                    }
                }
                // For example, node 7, shelf 2, slot 5 gives the view {7, 2, 5, 0, 0, 0}.
                returnView = new ViewName(new int[] { end.getNodeModel().getNodeId(), shelfId, end.getSlot(), 0, 0, 0 });

                // The menu item is added only when the end node is connected and initialized. The
                // view is returned even when it is not.
                if (end.getNodeModel().getConnectionState()
                        && end.getNodeModel().getInitializationState()) {
                    if (returnView != null) {
                        oraganizer.addMenuItem(target, null, menuItemName, c);
                        oraganizer.getAbstractButton(menuItemName).setText("Go To " + endLabel);
                    }
                }
            }
        } catch (Exception e) {
            dbg.finer("Exception in updateEndPoint " + e);
        }
        return returnView;
    }

    /***********************************************************************************************
     * Called when the user initiates a Span Upgrade operation on any NetLink view.
     */
    private void startSpanUpgrade(MapLink nlv) {
        // check to see if we have a previously created dialog box running already
        if (dlg != null) {
            SellatixDialog.infoDialog(JOptionPane.getFrameForComponent(getGraphWindow()), "An instance of the "
                    + LINK_SPANUPGRADE + " dialog box already exists.", LINK_SPANUPGRADE);
            dlg.show();
            return;
        }
        // only allow one at a time
        CtcApplication.instance().addProtectedOperation(LINK_SPANUPGRADE);
        dlg = new SpanUpgradeDialog(JOptionPane.getFrameForComponent(getGraphWindow()), this, (NetMapLink) nlv);
    }

    // called from SpanUpgradeDialog to ack end of session
    public void endSpanUpgrade() {
        CtcApplication.instance().removeProtectedOperation(LINK_SPANUPGRADE);
        dlg = null;
    }

    void updateVitalStatsPane(IVitalStatsPaneObject gmn) {
        if (selc != null) {
            selc.updateVitalStatsPane(gmn);
        }
    }

    public void updateToolbar() {
        if (selc == null) {
            if (dbg.on())
                dbg.println("updateToolbar(): " + "selc was null!");
            AbstractViewController.setActiveObject(null);
        } else {
            try {
                Node n = selc.getSelectedNode();
                if (n != null) {
                    if (n instanceof NetDomainNode) {
                        AbstractViewController.setActiveObject(n);
                    } else if (n instanceof NetMapNode) {
                        {
                            // A NetMapNode with no node model clears the active object instead of
                            // setting it.
                            NodeModel nm = (NodeModel) ((NetMapNode) n).getUserObject();
                            if (nm != null) {
                                AbstractViewController.setActiveObject(n);
                            } else {
                                AbstractViewController.setActiveObject(null);
                            }
                        }
                    }
                } else
                    AbstractViewController.setActiveObject(null);
            } catch (Exception e) {
                AbstractViewController.setActiveObject(null);
            }
        }
    }

    // opens the Raman day zero dialog for a node pair or a link
    private void ramanDayZero(IlvGraphic ilvGraphic, MapNode map) {
        RamanDayZeroDialog compartSpecDialog = null;
        Frame frame = JOptionPane.getFrameForComponent(getParent());
        // For a node, the dialog gets two node models. For a link, it gets the link. Anything else
        // opens no dialog.
        if (ilvGraphic instanceof MapNode) {
            compartSpecDialog = RamanDayZeroDialog.instance(frame, (INodeModel) ((MapNode) ilvGraphic).getUserObject(),
                    (INodeModel) map.getUserObject());
        } else if (ilvGraphic instanceof MapLink) {
            compartSpecDialog = RamanDayZeroDialog.instance(frame, (INetLink) ((MapLink) ilvGraphic).getUserObject());
        } else {
            return;
        }
        if (compartSpecDialog != null) {
            compartSpecDialog.showModal();
        }
    }
}
