/*
 * Runs the routing step of an SVLAN circuit wizard: the user picks nodes on the circuit map and
 * adds them to an ordered list of required nodes or a list of excluded nodes. Apply copies both
 * lists into the route preferences and asks the circuit dialog to evaluate a route. The resulting
 * spans are then drawn on the map and listed, and link bandwidth is checked in both directions. A
 * nested organizer pairs the two lists, shares one set of Up/Down/Remove buttons between them, and
 * keeps a snapshot of the last applied lists so unapplied edits can be detected. Every button
 * press ends in enableWidgets, which recomputes which controls are live.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.ncp.SvlanCircuit;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzStatusPanel;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.AnnotatedException;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.KErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.OrderedListListener;
import sellatix.util.gui.OrderedListModel;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Displays the routing pane for SVLAN circuits.
 */
public class CcdSvlanRoutePane extends CcdCircuitDesignPane implements ICcdRoutePane {
    private static final String TOP_BORDER = "Selected Node: ";
    private static final String CONSTRAINTS_TAB = "Constraints";
    private static final String SPANS_TAB = "Spans";
    private static final String INCLUDE = "Include";
    private static final String EXCLUDE = "Exclude";
    private static final String APPLY = "Apply";
    private static final String RESET = "Reset";
    private static final String INCLUDED_BORDER = "Included Nodes: ";
    private static final String EXCLUDED_BORDER = "Excluded Nodes: ";
    /**
     * Text put on the map label of an excluded node; included nodes are labelled with their
     * 1-based rank instead, such as "(2)".
     */
    private static final String EXCLUDE_LABEL = "Excluded";
    /**
     * Map node last picked by the user, or null when none; null disables Include and Exclude in
     * enableWidgets.
     */
    private MapNode selectedMapNode;
    /**
     * Read from routePrefs on every entry; commonChecks compares node ids against these two so the
     * circuit ends can never be constrained.
     */
    private INetElement srcNE;
    private INetElement dstNE;
    /**
     * True after a successful route evaluation or after revalidateData. It decides whether
     * updateMap draws the circuit's spans, and it gates Apply and Finish.
     */
    private boolean isRouted;
    /**
     * Set through setRoutePrefs, or taken from the dialog if still null on entry; addConstraints
     * rewrites its required and excluded lists before each routing.
     */
    protected RoutePrefs routePrefs; //Routing Preferences
    /**
     * Filled by storeStatusText during validatePage and returned unchanged by getStatusText.
     */
    private String statusText;
    private JLabel descrLB; // Description of Panel
    private JTextField dispTF; // Panel to display selected node
    private JSplitPane constraintsSp; // Split Pane with Included/Excluded lists
    private JButton includeButton;
    private JButton excludeButton;
    private JButton applyButton;
    private JButton resetButton; // Clears the constraints and reroute circuits
    /**
     * Built inside getButtonPanel, so getButtonPanel must run before getNodesPanel, which reads
     * the organizer's lists.
     */
    private OrderedListModelOrganizer nodesModelOrg; //Model for list of nodes
    private OrderedListModel spansModel; //Model for list of spans
    private JTabbedPane tabbedPane;
    /**
     * Minimum height in pixels given to the tabbed pane; the preferred width is kept.
     */
    private static int BOTTOM_PANEL_HEIGTH = 250;
    /**
     * Preferences node and key under which the main split divider position survives between
     * visits.
     */
    private static final String PREF = "ctc.CcdSvlanRoutePane";
    private static final String DIV_LOC = "dl";
    /**
     * If the included and excluded entries together exceed this, Apply asks for confirmation
     * first: 6 entries prompt, 5 do not.
     */
    private static final int MAX_ROUTING_CONSTRAINTS = 5;

    public CcdSvlanRoutePane(AbstractCircuitDialog d, WzDiagDebug debug, String name, boolean isCC)
    {
        super(d, debug, name, isCC);
    }

    protected String getStatusText() {
        return statusText;
    }

    /**
     * Builds a plain-text summary with included nodes in rank order. For example, included A and B
     * with none excluded gives "\nRequired Nodes:\nA\nB\n \nExcluded Nodes:\n(None)\n".
     */
    protected void storeStatusText() {
        StringBuffer sbuf = new StringBuffer();
        INetElement []inc = nodesModelOrg.getIncludedNodes();
        // REQUIRED (i.e. included/constrained nodes)
        sbuf.append("\nRequired Nodes:");
        int n = inc.length;
        if (n == 0)
            sbuf.append("\n(None)");
        else {
            for (int i = 0; i < n; i++)
                sbuf.append("\n" + inc[i].getName());
        }

        // EXCLUDED (the otherwise includable nodes that user ruled out.)
        INetElement[] exc = nodesModelOrg.getExcludedNodes();
        // The "\n \n" puts a blank line between the two sections.
        sbuf.append("\n \nExcluded Nodes:");
        n = exc.length;
        if (n == 0)
            sbuf.append("\n(None)");
        else {
            for (int i = 0; i < n; i++)
                sbuf.append("\n" + exc[i].getName());
        }

        sbuf.append("\n");
        statusText = sbuf.toString();
    }

    /**
     * Builds the summary as components rather than text, reading the organizer at call time. Each
     * non-empty list becomes a grid of {rank, name} rows, such as {"1","A"}, {"2","B"}.
     */
    protected JComponent getStatusComponent() {
        WzStatusPanel stp = new WzStatusPanel(false);

        JPanel incLst = new JPanel(); // panel for including and excluding
        JPanel excLst = new JPanel();
        incLst.setLayout(new BorderLayout());
        excLst.setLayout(new BorderLayout());
        JLabel incLsLbl = new JLabel("Required Nodes:");
        JLabel excLsLbl = new JLabel("Excluded Nodes:");
        incLsLbl.setUI(new MultiLineLabelUI()); // to make it stretch to the
                                                // window
        excLsLbl.setUI(new MultiLineLabelUI());
        incLst.add(incLsLbl, BorderLayout.NORTH);
        INetElement [] inc = nodesModelOrg.getIncludedNodes();
        if (inc.length == 0) {
            incLst.add(new JLabel("(None)"), BorderLayout.CENTER);
        } else {
            ArrayList<String[]> eles = new ArrayList<String[]>();
            for (int i = 0; i < inc.length; i++)
                eles.add(new String[] {String.valueOf(i+1),inc[i].getName()});
            incLst.add(getGridPanel(eles), BorderLayout.CENTER);
        }

        excLst.add(excLsLbl, BorderLayout.NORTH);
        INetElement [] exc = nodesModelOrg.getExcludedNodes();
        if (exc.length == 0) {
            excLst.add(new JLabel("(None)"), BorderLayout.CENTER);
        } else {
            ArrayList<String[]> eles = new ArrayList<String[]>();
            for (int i = 0; i < exc.length; i++)
                eles.add(new String[] {String.valueOf(i+1),exc[i].getName()});
            excLst.add(getGridPanel(eles), BorderLayout.CENTER);
        }

        stp.push(incLst,null, true); // true forces empty space
        // A one-space label used as a vertical spacer between the required and excluded blocks.
        stp.push(new JLabel(" "),null, false);
        stp.push(excLst,null, true);
        return stp;
    }

    /**
     * A protected circuit gets the read-only title; isReadOnly applies the same test to keep every
     * editing button disabled.
     */
    private void initDescrLabel() {
        if (isForProtectSvlan()) {
            descrLB.setText("SVLAN Protected Circuit Path [Read-Only Mode]");
        } else {
            descrLB.setText("SVLAN Circuit Path");
        }
    }

    /**
     * Get the top panel
     */
    protected JPanel getTopPanel()
    {
        // The description label stays empty here; enteringPane sets its text through
        // initDescrLabel once circuit info is available.
        JPanel topPanel = createHorizontalPanel(null);

        // Instantiate description label
        descrLB = new JLabel();
        topPanel.add(descrLB);

        return topPanel;
    }

    /**
     * Get the bottom panel
     */
    protected JPanel getBottomPanel() {
        JPanel editPane = new JPanel(new BorderLayout());
        /* Get route constraints panel */
        tabbedPane = new JTabbedPane();
        editPane.add(tabbedPane, BorderLayout.CENTER);

        JPanel constraintsTab = getConstraintsPanel();
        tabbedPane.addTab(CONSTRAINTS_TAB, constraintsTab);
        tabbedPane.addTab(SPANS_TAB, getSpansPanel());

        // Set a fixed minimum height for the tabbed pane.
        Dimension dim = tabbedPane.getPreferredSize();
        // Only the height is overridden, so the tab contents still decide the minimum width.
        dim.height = BOTTOM_PANEL_HEIGTH;
        tabbedPane.setMinimumSize(dim);

        // Selected Node display
        JPanel dispPanel = createHorizontalPanel(null);
        dispTF = new JTextField("");
        dispTF.setEditable(false);
        dispPanel.add(dispTF);
        dispPanel.setBorder(BorderFactory.createTitledBorder(TOP_BORDER));
        // Selected node display goes above the tabbed pane
        editPane.add(dispPanel, BorderLayout.NORTH);

        return editPane;
    }

    private JPanel getConstraintsPanel() {
        JPanel constraintsPn = new JPanel(new BorderLayout());
        // The order matters: getButtonPanel creates nodesModelOrg, and getNodesPanel reads its
        // JLists. Swapping these two lines would meet a null organizer.
        constraintsPn.add(getButtonPanel(), BorderLayout.EAST);
        constraintsPn.add(getNodesPanel(), BorderLayout.CENTER);
        return constraintsPn;
    }

    private JPanel getNodesPanel() {
        JPanel pane = new JPanel(new BorderLayout());

        // Its divider is reset to the middle on every entry into the pane.
        constraintsSp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        JPanel included = new JPanel(new BorderLayout());
        included.setBorder(BorderFactory.createTitledBorder(INCLUDED_BORDER));
        included.add(new JScrollPane(nodesModelOrg.getIncludedList()), BorderLayout.CENTER);
        constraintsSp.setLeftComponent(included);

        JPanel excluded = new JPanel(new BorderLayout());
        excluded.setBorder(BorderFactory.createTitledBorder(EXCLUDED_BORDER));
        excluded.add(new JScrollPane(nodesModelOrg.getExcludedList()), BorderLayout.CENTER);
        constraintsSp.setRightComponent(excluded);

        pane.add(constraintsSp, BorderLayout.CENTER);

        return pane;
    }

    /**
     * All buttons sit in column 0, at rows 0, 1, 4, 5, 6, 8 and 9. Rows 3 and 7 hold no button but
     * carry all the row weight, so spare height opens gaps that split the buttons into the groups
     * Include/Exclude, Up/Down/Remove and Apply/Reset.
     */
    private JPanel getButtonPanel() {
        JPanel buttonpn = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        buttonpn.setLayout(gbl);
        gbl.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        gbl.rowHeights = new int[] { 0, 25, 0, 25, 0, 0, 0, 25, 0, 0, 0 };
        gbl.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0001 };
        gbl.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0001 };

        // Buttons
        addAndSetButton(buttonpn, includeButton = new JButton(INCLUDE), null, 0);
        addAndSetButton(buttonpn, excludeButton = new JButton(EXCLUDE), null, 1);

        // sets the buttons separately because they have been already defined
        nodesModelOrg = new OrderedListModelOrganizer(this);
        addAndSetButton(buttonpn, upButton = nodesModelOrg.getButton("Up"), null, 4);
        addAndSetButton(buttonpn, downButton = nodesModelOrg.getButton("Down"), null, 5);
        addAndSetButton(buttonpn, removeButton = nodesModelOrg.getButton("Remove"), null, 6);
        addAndSetButton(buttonpn, applyButton = new JButton(APPLY), "Starts the route evaluation using the current constraints", 8);
        addAndSetButton(buttonpn, resetButton = new JButton(RESET), "Clears all constraints and evaluates the default route", 9);
        return buttonpn;
    }

    /**
     * Every button starts disabled and registers this pane as a listener; enableWidgets and
     * syncButtons later enable them as the state allows.
     */
    private void addAndSetButton(JPanel parentpn, AbstractButton button, String tip, int pos) {
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setEnabled(false);
        button.addActionListener(this);
        if (tip != null)
            button.setToolTipText(tip);
        parentpn.add(button, new GridBagConstraints(0, pos, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
    }

    private JPanel getSpansPanel() {
        JPanel pane = new JPanel(new BorderLayout());
        // Display-only list of the routed spans, refilled by mapExistingSpans on every updateMap.
        spansModel = new OrderedListModel(this,true);
        pane.add(new JScrollPane(spansModel.getJList()), BorderLayout.CENTER);
        return pane;
    }

    /**
     * Only the bottom half of the vertical split is set here; mainSplitPane is an inherited field,
     * and its divider position is restored in enteringPane.
     */
    protected void initPane()
    {
        setLayout(new BorderLayout(1, 1));
        add(getTopPanel(), BorderLayout.NORTH);
        mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        mainSplitPane.setOneTouchExpandable(true);
        mainSplitPane.setBottomComponent(getBottomPanel());
    }

    /**
     * Dispatches by button identity. Up/Down/Remove match none of these branches, so for them only
     * the final enableWidgets runs.
     */
    public void actionPerformed(ActionEvent arg0)
    {
        Object source = arg0.getSource();
        if (source == includeButton)
            includeNode();
        else if (source == excludeButton)
            excludeNode();
        else if (source == applyButton)
            doApply();
        else if (source == resetButton)
            doReset();
        enableWidgets();
    }

    /**
     * Sets the map link selected. Not used because special case for nodes only because users
     * shouldn't try to click on links.
     */
    boolean setLink(NetMapLink newSelectedLink)
    {
        boolean linkSet = false;
        return linkSet;
    }

    /**
     * Sets the map node selected. Currently does nothing
     */
    boolean setNode(MapNode mapNode)
    {
        boolean nodeSet = true;
        return nodeSet;
    }

    // Unselects selected link -- currently does nothing on this pane
    void unSetLink()
    {
    }

    void getMoreUIs()
    {
    }


    /**
     * If a link is selected, sets the selectedNode to null.
     */
    void linkSelected(MapLink link, boolean isLatest)
    {
        setSelectedNode(null);
    }

    /**
     * If the node is the latest selection, makes it the selected node; otherwise clears the
     * selected node.
     */
    void nodeSelected(MapNode mapNode, boolean isLatest)
    {
        if (isLatest)
            setSelectedNode(mapNode);
        else
            setSelectedNode(null);
    }

    void clicked(MapLink mapLink)
    {
    }

    void domainDisplayed(MapNode mapNode)
    {
    }

    protected String getNextPaneName()
    {
        return null;
    }

    /**
     * Get the unique help topic ID.
     */
    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.CcdSvlanRoutePane;
    }

    public void selectionChanged(Object oldSelection, Object newSelection) {
    }

    /**
     * After Up or Down the two nodes swap ranks, so both map labels are rewritten; for example,
     * "(1)" and "(2)" trade places.
     */
    public void orderSwapped(Object node1, Object node2) {
        INetElement ne1 = (INetElement)node1;
        INetElement ne2 = (INetElement)node2;
        setNodeLabel(ne1);
        setNodeLabel(ne2);
        enableWidgets();
    }


    /**
     * The removed node is no longer contained, so setNodeLabel leaves it unlabelled. Every other
     * label is then refreshed, because ranks after the removed entry shift down by one.
     */
    public void entryRemoved(Object node) {
        INetElement ne = (INetElement)node;
        setNodeLabel(ne);
        refreshLabels();
        enableWidgets();
    }

    private void refreshLabels() {
        INetElement nes[] = nodesModelOrg.getIncludedNodes();
        for (int i = 0; i < nes.length; i++)
            setNodeLabel(nes[i]);
        nes = nodesModelOrg.getExcludedNodes();
        for (int i = 0; i < nes.length; i++)
            setNodeLabel(nes[i]);
    }

    /**
     * The description is cleared first, so a node in neither list ends with no label. A listed
     * node gets its rank or the excluded tag from getRankString.
     */
    private void setNodeLabel(INetElement ne) {
        MapNode mnode = getMapNode(ne);
        mnode.setDesc(null);
        if (nodesModelOrg.contains(ne)) {
            mnode.addDesc(nodesModelOrg.getRankString(ne));
        }
    }

    /**
     * Picking the same node again returns early without touching the text field. Otherwise the
     * previous node is deselected on the map before the new one is stored and its name shown.
     */
    void setSelectedNode(MapNode newSelectedNode)
    {
        if (db.on())
            db.finer("--> setSelectedNode " + newSelectedNode);

        // Check if already selected
        if (selectedMapNode != null) {
            if (selectedMapNode.isSameNodeAs(newSelectedNode))
                return; // already selected
            unSetNode(selectedMapNode);
        }

        // Set the selected node
        selectedMapNode = newSelectedNode;

        if (selectedMapNode == null)
            dispTF.setText("");
        else {
            // The map node's user object is read as a node model to get the display name.
            INodeModel nodeModel = (INodeModel) newSelectedNode.getUserObject();
            dispTF.setText(nodeModel.getName());
        }

        if (db.on())
            db.finer("<-- setSelectedNode " + newSelectedNode);

        enableWidgets();
    }

    /**
     * Deselects any vnodes tied to the node and the node itself, then redraws the map so the
     * highlight disappears.
     */
    private void unSetNode(MapNode mapNode) {
        if (db.on())
            db.finer("unSetNode(mapNode) " + mapNode);
        unSelectVnodes(mapNode);
        if (mapNode != null && mapNode.isSelected())
            circuitMap.setSelected(mapNode, false);
        circuitMap.updateView();
        enableWidgets();
    }

    /**
     * Gets routing preferences.
     *
     * @return Returns the routePrefs.
     */
    public RoutePrefs getRoutePrefs() {
        return routePrefs;
    }

    /**
     * Sets routing preferences.
     *
     * @param computedRoutePrefs The routePrefs to set.
     */
    public void setRoutePrefs(RoutePrefs computedRoutePrefs) {
        if (db.on())
            db.println("set route prefs " + computedRoutePrefs);
        this.routePrefs = computedRoutePrefs;
    }

    /**
     * Gets the checkbox state for corresponding widget in the creation dialog.
     */
    public boolean isPca() {
        return false;
    }

    /**
     * Sets the checkbox state for corresponding widget in the creation dialog.
     */
    public void setPca(boolean pca) {

    }

    /**
     * Gets the protected circuit state for corresponding widget in the creation dialog.
     */
    public boolean isPathProt() {
        return false;
    }

    /**
     * Sets the protected circuit state for corresponding widget in the creation dialog.
     */
    public void setPathProt(boolean state) {

    }

    public boolean isRrbc()
    {
        return false;
    }

    public boolean isUrn()
    {
        return false;
    }

    public boolean isAutoRoute() {
        return false;
    }

    public void enteringPane() {
        // routePrefs must be resolved before super.enteringPane and before the endpoints are read,
        // because the later steps use srcNE and dstNE.
        AbstractCircuitDialog dlg = getAbstractCktDlg(); // dialog is set in parent call
        // Fall back to the dialog's route preferences if none were set.
        if (routePrefs == null)
            routePrefs = dlg.getRoutePrefs();
        srcNE = routePrefs.getSrc();
        dstNE = routePrefs.getDst();
        super.enteringPane();

        // Prep for route panel entry
        constraintsSp.setDividerLocation(0.5);
        setSelectedNode(null); // clear the selected node
        // When returning from a later pane, the lists are rebuilt from the snapshot of the last
        // applied constraints, which discards edits that were never applied.
        if (!goingForward)
            nodesModelOrg.restoreLists();

        initDescrLabel();

        // Fill in the circuit map with current NEs and
        // links relavent to current circuit path
        updateMap();

        resetDividerLocation();

    }

    /**
     * Stored on both Back and Next, so the map/editor split keeps its size the next time the pane
     * opens.
     */
    private void saveDividerLocation() {
        Preferences.instance().setInt(PREF, DIV_LOC, mainSplitPane.getDividerLocation());
    }

    private void resetDividerLocation() {
        // Falls back to 150 pixels when nothing has been stored; a resize weight of 1 gives all
        // extra height to the top (map) side.
        int loc = Preferences.instance().getInt(PREF, DIV_LOC, 150);
        mainSplitPane.setDividerLocation(loc);
        mainSplitPane.setResizeWeight(1);
    }

    /**
     * An unrouted circuit passes an empty list, so mapExistingSpans only highlights the source
     * node. Labels are reapplied afterwards because cleanup removes earlier annotations.
     */
    private void updateMap() {
        cleanup(); // deselect everything and remove any annots left from
                   // prev ckt spans

        List spans = new ArrayList();
        if (isRouted) {
            // Use the spans currently configured in the circuit object.
            spans = getAbstractCktDlg().getCircuit().getCircuitSpans();
        }
        mapExistingSpans(spans);

        refreshLabels();
    }

    /**
     * Each span's network link is drawn with both arrows and added to the spans list. Spans whose
     * link has no map link are skipped, so the list can hold fewer entries than the circuit has
     * spans.
     */
    private void mapExistingSpans(List circuitSpans)
    {
        int size = circuitSpans.size();
        if (db.isFinestEnabled())
            db.println("Map " + size + " existing spans.");
        spansModel.clearAll();
        if (size > 0) {
            NetLinkSpan nlSrcSpan = null; // "netlink span source"
            INetLink nl = null;
            MapLink mapLink = null;
            for (int i = 0; i < size; i++) {
                NetCircuitSpan cktSrcSpan = (NetCircuitSpan) circuitSpans.get(i);
                nlSrcSpan = (NetLinkSpan) cktSrcSpan.getNetLinkSpan();
                if (db.isFinestEnabled()) {
                    db.println("Iteration #" + i);
                    db.println("\tgot NetLinkSpan from ckt: " + nlSrcSpan);
                }
                nl = getNetLink(nlSrcSpan);
                mapLink = netToMapLink(nl);
                if (db.isFinestEnabled()) {
                    db.println("\tnetLink is " + nl);
                    db.println("\tassociated mapLink is " + mapLink);
                }

                if (mapLink == null) {
                    if (db.on())
                        db.println("\tNo MapLink found for " + nl);
                    continue;
                }
                mapLink.setBothArrows();
                circuitMap.setNetMapLinkState("mapExistingSpans()", mapLink, 3);
                // The description comes from the link-level span when there is one; otherwise it
                // is built from the network link.
                String desc = (nlSrcSpan == null) ? getSpanDesc(mapLink, nl)
                                                  : getSpanDesc(mapLink, nlSrcSpan);
                spansModel.add(nl,desc);
            }
        } else { // The circuit has no spans; just select the source node.
            // Gives the map a visible anchor when nothing has been routed yet.
            circuitMap.setSelected(getMapNode(srcNE), true);
        }
    }

    /**
     * Unapplied edits to the lists need confirmation. Declining sets isOkToPostValidate to false
     * and skips storeStatusText, so the summary is not refreshed.
     */
    public void validatePage() throws Exception {
        if (nodesModelOrg.anyChange()) {
            if (! SellatixDialog.yesNoDialog(this, ErrorMsg.getString(NEMC.WID_OCH_CIRCUITS_ROUTING_BACK_NEXT), getName())) {
                isOkToPostValidate = false;
                return;
            }
        }
        storeStatusText();
    }

    /**
     * Treats the circuit as already routed, which enables Finish and leaves Apply off until the
     * lists change.
     */
    public void revalidateData() {
        isRouted = true;
        enableWidgets();
    }

    /**
     * Declining the prompt returns false and keeps the user on this pane. Otherwise the evaluated
     * destination is removed, the lists and their snapshot are emptied, the preference lists are
     * cleared and the divider is saved.
     */
    public boolean handleBack() {
        if (nodesModelOrg.getSize() > 0) {
            if (! SellatixDialog.yesNoDialog(this, ErrorMsg.getString(NEMC.WID_OCH_CIRCUITS_ROUTING_BACK_NEXT), getName())) {
                return false;
            }
        }
        // Make sure the things we are interested in
        // are reset so next time we are here things are
        // reset, as opposed to showing values the user
        // hasn't committed to.
        try {
            // A failed delete is reported but does not stop the navigation back.
            getAbstractCktDlg().deleteDestination();
        } catch (Exception e) {
            if (db.on())
                db.println("Delete destination failed: " + e.getMessage());
            ErrorMsg.displayError(this, NEMC.EID_DELETE_DESTINATION_FAILED);
        }
        nodesModelOrg.clearAll();
        resetConstraints();
        saveDividerLocation();
        return super.handleBack();
    }

    public String handleNext() {
        saveDividerLocation();
        return super.handleNext();
    }

    /**
     * Constraints are rewritten first so the evaluation sees the current lists. A drop-creation
     * dialog adds the destination in evaluation-only mode; any other dialog is treated as a
     * creation dialog, which deletes the previous destination and then adds the SVLAN destination.
     */
    private void routeCircuit() throws Exception
    {
        if (db.on())
            db.println("routeCircuit() called");
        addConstraints(getRoutePrefs());
        if (getAbstractCktDlg() instanceof CircuitDropCreationDialog) {
            getAbstractCktDlg().addDestination(true); // isRouteEvaluationOnly
        }
        else {
            ((CircuitCreationDialog) getAbstractCktDlg()).deleteDestination();
            ((CircuitCreationDialog) getAbstractCktDlg()).addDestinationToSvlan(true);
        }
        if (db.on())
            db.println("routeCircuit() worked");

    }

    /**
     * Same test as isForProtectSvlan; a protected circuit disables all editing controls.
     */
    private boolean isReadOnly() {


        if (isForProtectSvlan())
            return true;
        else
            return false;
    }

    private boolean isForProtectSvlan() {
        return (getAbstractCktDlg().getCircuitInfo().isProtected());

    }

    /**
     * isRouted is cleared before trying, so any failure leaves Apply enabled and Finish disabled.
     * The snapshot is saved only after success, so anyChange always measures against the last
     * applied constraints.
     */
    private void doRouteCircuit() {
        isRouted = false;


        try {
            routeCircuit();
            nodesModelOrg.saveLists();
            isRouted = true;

        } catch (ObjDuplicate e) {
            if (db.on())
                SDebug.printStackTrace(e);
            ErrorMsg.displayError(this, NEMC.EID_OCH_CIRCUITS_ROUTING_CONSTRAINTS_FAILURE);
        } catch (Exception e) {
            if (db.on()) {
                db.println("Routing failure: " + e);
                SDebug.printStackTrace(e);
            }
            // An AnnotatedException is unwrapped one level. A NoRoute carrying a detailed log
            // shows that log; any other failure shows the generic no-route message.
            Exception eParse = e;
            if (eParse instanceof AnnotatedException)
                eParse = ((AnnotatedException) e).getChild();
            if (eParse instanceof NoRoute) {
                DetailedLog dlog = ((NoRoute)eParse).getDetailedLog();
                if (dlog != null)
                    getAbstractCktDlg().sellatixDialogDisplayError(dlog);
                else
                    ErrorMsg.displayError(this, getNoRouteEmcErrorId());
            }
            else
                ErrorMsg.displayError(this, getNoRouteEmcErrorId());
        }
        // The map is redrawn whether or not routing worked, clearing stale spans after a failure.
        updateMap();
        if (this.getAbstractCktDlg().getSourceNode().provides(Feature.CHANNEL_GROUP) &&
            this.getAbstractCktDlg().getDestNode().provides(Feature.CHANNEL_GROUP)) {
            // only check bandwidth when both source and destination nodes support channel groups
            SvlanCircuit cir = (SvlanCircuit)((CircuitCreationDialog) getAbstractCktDlg()).getCircuit();
            // The bandwidth check runs only when the source QinQ mode equals 1, or when both the
            // source and drop end entities are transparent according to SvlanCircuitHelper.
            if ((((CircuitCreationDialog) getAbstractCktDlg()).getCircuitInfo().getSrcQinQInfo() != null &&
                 ((CircuitCreationDialog) getAbstractCktDlg()).getCircuitInfo().getSrcQinQInfo().getQinQMode() == 1) ||
                (SvlanCircuitHelper.isTransparent(cir.getSourceNE().getNodeModel(), ((INetCircuitEnd)cir.getCktSources().get(0)).getEntityIndex()) &&
                 (SvlanCircuitHelper.isTransparent(cir.getDropNE().getNodeModel(), ((INetCircuitEnd)cir.getCktDrops().get(0)).getEntityIndex())))) {
                String bandWidthInfo = "";
                // Wrappers from the forward check come first, then those from the reverse check.
                ArrayList<SvlanCircuit.NetlinkBandwidthWrapper> invalidBandwidth = new ArrayList<SvlanCircuit.NetlinkBandwidthWrapper>();
                //check bandwidth for forward direction
                SvlanCircuit.NetlinkBandwidthWrapper[] forward = cir.checkSvlanBandwidth(false, null);
                for (int i=0; i<forward.length; i++)
                    invalidBandwidth.add(forward[i]);
                //check bandwidth for reverse direction
                SvlanCircuit.NetlinkBandwidthWrapper[] reverse = cir.checkSvlanBandwidth(true, null);
                for (int i=0; i<reverse.length; i++) {
                    for (SvlanCircuit.NetlinkBandwidthWrapper element : invalidBandwidth) {
                    }
                    invalidBandwidth.add(reverse[i]);
                }
                if (invalidBandwidth.size() > 0) {
                    Iterator<SvlanCircuit.NetlinkBandwidthWrapper> iterator = invalidBandwidth.iterator();
                    while (iterator.hasNext()) {
                        try {
                            SvlanCircuit.NetlinkBandwidthWrapper wrapper = iterator.next();
                            // Builds an endpoint label as host/sN/pN, with /shN inserted for a
                            // multishelf node; host "nodeA", shelf 2, slot 5 and port string "3"
                            // give "nodeA/sh2/s5/p3".
                            int srcPortEntityIndex = wrapper.getLink().getSrcEntityIndex();
                            IPortModel srcPort = (IPortModel) wrapper.getLink().getSrc().getNodeModel().getEntityTable().getEntityModelByIndex(srcPortEntityIndex);
                            String srcNodelabel = wrapper.getLink().getSrc().getHostName();
                            if (wrapper.getLink().getSrc().getNodeModel().provides(Feature.MULTISHELF) && wrapper.getLink().getSrc().getNodeModel().isMultishelf())
                                srcNodelabel = srcNodelabel+"/sh"+wrapper.getLink().getSrcShelfNumber();
                            srcNodelabel = srcNodelabel+"/s"+wrapper.getLink().getSrcSlotNumber() + "/p" +
                                PortHelper.getPortNumString(srcPort);
                            int dstPortEntityIndex = wrapper.getLink().getDstEntityIndex();
                            IPortModel dstPort = (IPortModel) wrapper.getLink().getDst().getNodeModel().getEntityTable().getEntityModelByIndex(dstPortEntityIndex);
                            String dstNodelabel = wrapper.getLink().getDst().getHostName();
                            if (wrapper.getLink().getDst().getNodeModel().provides(Feature.MULTISHELF) && wrapper.getLink().getDst().getNodeModel().isMultishelf())
                                dstNodelabel = dstNodelabel+ "/sh"+wrapper.getLink().getDstShelfNumber();
                            dstNodelabel = dstNodelabel + "/s"+wrapper.getLink().getDstSlotNumber() + "/p" +
                                PortHelper.getPortNumString(dstPort);
                            // The load is reported as a percentage of the maximum: current 1200
                            // and maximum 1000 give 1200 / (1000/100) = 120, so "120%". Only
                            // directions over the limit are listed, one per line.
                            if (wrapper.getCurrentBW() > wrapper.getMaxBW()) {
                                String error = srcNodelabel + " -> " + dstNodelabel + " with a bandwidth of " + Math.round((float)wrapper.getCurrentBW()/ ((float)wrapper.getMaxBW()/100.0f)) + "%";
                                if (bandWidthInfo.equals(""))
                                    bandWidthInfo = bandWidthInfo + error;
                                else
                                    bandWidthInfo = bandWidthInfo + "\n" + error;
                            }
                            // Reverse load reuses the same maximum but reverses the endpoints in
                            // the text, destination before source.
                            if (wrapper.getCurrentReverseBW() > wrapper.getMaxBW()) {
                                String error = dstNodelabel + " -> " + srcNodelabel + " with a bandwidth of " + Math.round((float)wrapper.getCurrentReverseBW()/ ((float)wrapper.getMaxBW()/100.0f)) + "%";
                                if (bandWidthInfo.equals(""))
                                    bandWidthInfo = bandWidthInfo + error;
                                else
                                    bandWidthInfo = bandWidthInfo + "\n" + error;
                            }
                        }
                        catch (AbstractCmsNoSuchEntityException e1) {
                            db.println("Couldn't show invalid svlan spans due to exception:" +e1.getMessage());
                            db.printStackTrace(e1);
                        }
                    }

                }
                // The tag and bandwidth data used for the check is cleared every time the check
                // runs, whether or not anything was over the limit.
                cir.clearSvlanTagsAndBandwidthData();
                if (invalidBandwidth.size() > 0)
                    SellatixDialog.warningDialog(null, KErrorMsg.getString(NEMC.EID_SVLAN_OVERLOAD,bandWidthInfo));
            }
        }
        // The success dialog appears only after the routing call itself succeeded; a bandwidth
        // warning does not suppress it.
        if (isRouted) {
            SellatixDialog.infoDialog(this, "Routing evaluation succeeded.", getName());
        }
    }

    /**
     * Include/Exclude need an editable circuit and a selected node. Apply needs an editable
     * circuit that is either unrouted or has changed lists, and Reset needs at least one entry.
     * Next is always off, since there is no next pane, and Finish follows isRouted.
     */
    private void enableWidgets()
    {
        boolean locked = isReadOnly();
        boolean isNe = (selectedMapNode != null);
        includeButton.setEnabled(!locked && isNe);
        excludeButton.setEnabled(!locked && isNe);
        nodesModelOrg.syncButtons();

        boolean anyChange = nodesModelOrg.anyChange();
        applyButton.setEnabled(!locked && (!isRouted || anyChange));
        resetButton.setEnabled(!locked && nodesModelOrg.getSize() > 0);
        getAbstractCktDlg().setNextEnabled(false);
        getAbstractCktDlg().setFinishEnabled(isRouted);
    }

    /**
     * Rejects the source node, the destination node and any node already in either list, comparing
     * by node id. This keeps a node from being in both lists; each rejection shows its own error.
     */
    private boolean commonChecks(INetElement cne)
    {
        if (cne.getNodeId() == srcNE.getNodeId()) {
            ErrorMsg.displayError(this, NEMC.EID_OCH_CIRCUITS_ROUTING_SOURCE_NODE);
            return false;
        }
        if (cne.getNodeId() == dstNE.getNodeId()) {
            ErrorMsg.displayError(this, NEMC.EID_OCH_CIRCUITS_ROUTING_DROP_NODE);
            return false;
        }
        if (nodesModelOrg.contains(cne)) {
            ErrorMsg.displayError(this, NEMC.EID_OCH_CIRCUITS_ROUTING_ALREADY_IN);
            return false;
        }
        return true;
    }

    private void includeNode()
    {
        INetElement cne = getNetElement(selectedMapNode);
        if (!commonChecks(cne))
            return;
        // New entries go to the end of the included list, so the third node included is labelled
        // "(3)".
        nodesModelOrg.addIncluded(cne);
        setNodeLabel(cne);
    }

    private void excludeNode()
    {
        INetElement cne = getNetElement(selectedMapNode);
        if (!commonChecks(cne))
            return;
        nodesModelOrg.addExcluded(cne);
        setNodeLabel(cne);
    }

    /**
     * Adds routing constraints to RoutePref
     */
    private void addConstraints(RoutePrefs routePrefs) throws ObjDuplicate {
        // Constraints are scrapped and redone each time.

        // start from empty lists
        routePrefs.setReqEntityList(new LinkedList<>());
        routePrefs.setExcEntityList(new LinkedList<>());

        routePrefs.setExcludeSrgs(new LinkedHashSet<>());

        INetElement [] includedNes = nodesModelOrg.getIncludedNodes();
        INetElement [] excludedNes = nodesModelOrg.getExcludedNodes();
        if (includedNes.length == 0 && excludedNes.length == 0) {
            return;
        }

        // i.e. have at least one thing on either included or excluded...
        //

        routePrefs.setReqEntityList(Arrays.asList(includedNes));
        routePrefs.setExcEntityList(new LinkedList<>(Arrays.asList(excludedNes)));
    }

    /**
     * Each list is cleared in its own try, so a failure on the first does not skip the second;
     * failures are only logged.
     */
    private void resetConstraints() {
        RoutePrefs rp = getRoutePrefs();
        try {
            rp.setReqEntityList(new LinkedList<>());
        } catch (ObjDuplicate e) {
            if (db.on())
                db.println("Failed call to setReqEntityList: " + e.getMessage());
        }
        try {
            rp.setExcEntityList(new LinkedList<>());
        } catch (ObjDuplicate e) {
            if (db.on())
                db.println("Failed call to setExcEntityList: " + e.getMessage());
        }
    }

    private void doApply() {
        boolean doIt = true;
        // The count covers both lists together; declining the warning skips routing entirely.
        if (nodesModelOrg.getSize() > MAX_ROUTING_CONSTRAINTS) {
            doIt = SellatixDialog.yesNoDialog(this, ErrorMsg.getString(NEMC.WID_OCH_CIRCUITS_ROUTING_CONSTRAINTS_NUM_PARAM_1,
                                                               new Integer(MAX_ROUTING_CONSTRAINTS)), getName());
        }
        if (doIt)
            doRouteCircuit();
    }

    private void doReset()
    {
        // After confirmation, clearAll empties both lists and the snapshot. Rerouting then runs
        // with no constraints, which also empties the preference lists in addConstraints.
        if (SellatixDialog.yesNoDialog(this, ErrorMsg.getString(NEMC.WID_OCH_CIRCUITS_ROUTING_RESET), getName())) {
            nodesModelOrg.clearAll();
            doRouteCircuit();
        }
    }


    /**
     * Wraps the included and excluded list models as their listener. It keeps at most one entry
     * selected across the two lists, drives both with the included model's Up/Down/Remove buttons,
     * keeps a snapshot for change detection, and forwards order and removal events to the pane.
     */
    private class OrderedListModelOrganizer implements OrderedListListener, ActionListener
    {
        private OrderedListModel includedModel;
        private OrderedListModel excludedModel;

        /**
         * Snapshot of the lists at the last successful apply; both start empty, so any first entry
         * counts as a change.
         */
        private INetElement[] savedIncludedNes;
        private INetElement[] savedExcludedNes;
        private OrderedListListener listener;
        public OrderedListModelOrganizer(OrderedListListener l)
        {
            listener = l;
            includedModel = new OrderedListModel(this, true);
            excludedModel = new OrderedListModel(this, true);
            savedIncludedNes = new INetElement[0];
            savedExcludedNes = new INetElement[0];

            // Existing listeners on these buttons are replaced by the organizer, so one button set
            // acts on whichever list holds the selection.
            initButton("Up");
            initButton("Down");
            initButton("Remove");
        }

        void saveLists()
        {
            // write values to savedincludedndes and savedexcludednes
            savedIncludedNes = getIncludedNodes();
            savedExcludedNes = getExcludedNodes();
        }

        /**
         * Entries are re-added through the normal add methods, in snapshot order, so included
         * ranks match the saved order.
         */
        void restoreLists()
        {
            includedModel.clearAll();
            for (int i = 0; i < savedIncludedNes.length; i++) {
                addIncluded(savedIncludedNes[i]);
            }
            excludedModel.clearAll();
            for (int i = 0; i < savedExcludedNes.length; i++) {
                addExcluded(savedExcludedNes[i]);
            }
        }

        /**
         * Sizes are compared first. Included lists are then compared position by position, because
         * order is rank, while excluded lists only need the same members. For example, saved
         * included [A,B] against current [B,A] counts as a change, but saved excluded [X,Y]
         * against current [Y,X] does not.
         */
        boolean anyChange()
        {
            INetElement [] currIncluded = getIncludedNodes();
            INetElement [] currExcluded = getExcludedNodes();
            if (currIncluded.length != savedIncludedNes.length)
                return true;
            if (currExcluded.length != savedExcludedNes.length)
                return true;

            // same # of include and exclude.

            // look at all current include and excluded lists;
            // make sure they are in the respective saved lists

            // check all included elements to see if they are in their
            // list too.
            for (int i = 0; i < currIncluded.length; i++) {
                if (currIncluded[i].getNodeId() != savedIncludedNes[i].getNodeId()) {
                    // different order or different elements
                    return true;
                }
            }

            for (int i = 0; i < currExcluded.length; i++) {
                boolean foundCurr = false;
                for (int j = 0; j < savedExcludedNes.length; j++) {
                    if (currExcluded[i].getNodeId() == savedExcludedNes[j].getNodeId()) {
                        foundCurr = true;
                        break;
                    }
                }
                if (!foundCurr) {
                    // different elements
                    return true;
                }

            }
            return false;

        }


        private void initButton(String label)
        {
            AbstractButton but = getButton(label);
            if (but != null) {
                ActionListener[] al = but.getActionListeners();
                for (int i = 0; i < al.length; i++)
                    but.removeActionListener(al[i]);
                but.addActionListener(this);
            }
        }

        /**
         * The included selection wins; -1 means nothing is selected in either list.
         */
        public int getSelectedIndex()
        {
            int inc= getIncludedList().getSelectedIndex();
            int exc = getExcludedList().getSelectedIndex();
            return ((inc == -1) ? exc : inc);
        }

        /**
         * Remove needs any selection, Up needs an entry that is not first, and Down needs an entry
         * that is not last of its own list; in a list of 3 with index 2 selected, Down is off.
         */
        public void syncButtons() {
            getSelectedIncluded();
            int selIdx = getSelectedIndex();

            getButton("Remove").setEnabled(selIdx >= 0);
            getButton("Up").setEnabled(selIdx > 0);
            getButton("Down").setEnabled((selIdx >= 0) && (selIdx < (getSizeOfSelectedList() - 1)));
        }

        JList getIncludedList()
        {
            return includedModel.getJList();
        }
        JList getExcludedList()
        {
            return excludedModel.getJList();
        }

        void addIncluded(INetElement ne)
        {
            includedModel.add(ne, ne.getName());
        }
        INetElement getSelectedIncluded()
        {
            return (INetElement) includedModel.getSelectedEntry();
        }

        /**
         * Returns a new array in list order on each call; saveLists keeps such arrays as the
         * snapshot.
         */
        INetElement[] getIncludedNodes()
        {
            return includedModel.getContent().toArray(new INetElement[0]);
        }

        void addExcluded(INetElement ne)
        {
            excludedModel.add(ne, ne.getName());
        }

        INetElement[] getExcludedNodes()
        {
            return excludedModel.getContent().toArray(new INetElement[0]);
        }

        /**
         * The snapshot is reset too, so anyChange afterwards compares against empty lists.
         */
        void clearAll()
        {
            includedModel.clearAll();
            excludedModel.clearAll();
            saveLists();
        }

        /**
         * The second included node yields "(2)", an excluded node yields the excluded tag, and a
         * node in neither list yields "".
         */
        String getRankString(INetElement ne)
        {
            StringBuilder sb = new StringBuilder();
            if (includedModel.contains(ne)) {
                int pri = includedModel.getContent().indexOf(ne) + 1;
                sb.append("(").append(pri).append(")");
            } else if (excludedModel.contains(ne)) {
                sb.append(EXCLUDE_LABEL);
            }
            return sb.toString();
        }

        public boolean contains(Object ne)
        {
            return includedModel.contains(ne) || excludedModel.contains(ne);
        }

        public int getSize() {
            return includedModel.getSize() + excludedModel.getSize();
        }

        /**
         * Gives the size of whichever list owns the selection, checking included first, or 0 if
         * neither has one.
         */
        private int getSizeOfSelectedList() {
            if (includedModel.getSelectedEntry() != null)
                return includedModel.getSize();
            if (excludedModel.getSelectedEntry() != null)
                return excludedModel.getSize();
            return 0;
        }

        public AbstractButton getButton(String label) {
            return includedModel.getButton(label);
        }

        /**
         * Both models receive the action, but applyAction returns early for a list without a
         * selection, and selectionChanged keeps only one list selected, so only one list changes.
         */
        public void actionPerformed(ActionEvent evt) {
            applyAction(includedModel, evt);
            applyAction(excludedModel, evt);
        }
        public void applyAction(OrderedListModel om, ActionEvent evt) {
            String action = evt.getActionCommand();
            int idx = om.getJList().getSelectedIndex();
            if (idx < 0)
                return;
            // Up passes the index above the selection and Down passes the selection itself, so
            // both name the upper of the two adjacent entries being exchanged.
            if (action == "Up")
                om.swapEntries(idx - 1);
            else if (action == "Down")
                om.swapEntries(idx);
            else if (action == "Remove")
                om.remove(om.getSelectedEntry());
            syncButtons();

        }

        /**
         * When a new pick leaves an entry selected in both lists, the other list's selection is
         * cleared so only the new one remains; the event is then forwarded to the pane.
         */
        public void selectionChanged(Object oldSelection, Object newSelection) {
            if (newSelection != null) { // only for selection changes
                if ((includedModel.getSelectedEntry() != null) &&
                    (excludedModel.getSelectedEntry() != null)) {
                    // one is selected from each list...
                    // so keep only the new selection.
                    if (includedModel.contains(newSelection))
                        excludedModel.getJList().clearSelection();
                    else
                        includedModel.getJList().clearSelection();
                }
            }
            syncButtons();

            // aggregator forwarding
            listener.selectionChanged(oldSelection, newSelection);
        }

        public void orderSwapped(Object node1, Object node2) {
            listener.orderSwapped(node1, node2);
        }

        public void entryRemoved(Object ne) {
            listener.entryRemoved(ne);
        }
    }



}
