/*
 * A wizard pane for the circuit dialog in which the user picks nodes and links on the circuit map
 * as ordered required constraints or as excluded entities, and then writes them into the dialog's
 * route preferences. Map events go through nodeSelected, clicked and linkSelected. These store the
 * pick in selectedNode, selectedLink and selectedNetLink and enable Include or Exclude.
 * actionPerformed then turns the pick into a RoutingConstraint in the ordered list model olm, or
 * into an entry in the parallel exclusionArrayList and exclusionListModel pair. refreshOrder and
 * mapConstraints keep the map's rank labels, arrows and link states in step with olm's order.
 * enteringPane resets the pane and seeds LAP and XM constraints, and validatePage stores the
 * preferences, checks and re-adds the destination, and records the status text.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.DriNodes;
import sellatix.cms.route.MemberGroupPrefs;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.AbstractNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzStatusPanel;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.OrderedListListener;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CcdRouteConstraintPane
    extends CcdCircuitDesignPane
    implements OrderedListListener, ListSelectionListener
{
    /**
     * Annotation key under which each included link carries its "(n)" rank string; entryRemoved
     * removes the annotation under the same key.
     */
    static final String RANK = "0";
    static final String PREF = "ctc.RouteConstraintPane";
    /**
     * Current map pick. When setLink reverses the arrow of a pending link, selectedNetLink becomes
     * the reverse net link while selectedLink stays the same map link, so the two can point in
     * opposite directions.
     */
    MapNode selectedNode;
    MapLink selectedLink;
    AbstractNetLink selectedNetLink;
    static final String TOP_BORDER = "Selected Node / Link: ";
    static final String RC_LEFT_BORDER = "Required Nodes / Links: ";
    JPanel dispPanel;
    JTextField dispTF;
    protected INodeModel srcNode;
    protected INodeModel dstNode;
    JList exclusionList;
    /**
     * exclusionArrayList holds the INetElement or INetLink objects and exclusionListModel holds
     * their display strings at the same index. Every add and remove touches both, so index i in
     * one always names the entry at index i in the other.
     */
    ArrayList exclusionArrayList;
    DefaultListModel exclusionListModel;
    JPanel exclusionPanel;
    JButton exclusionButton;
    static final String INCLUDE = "Include";
    static final String EXCLUDE = "Exclude";
    static final String EXCLUDE_LABEL = "Excluded";
    static final String EXCLUDE_BORDER = "Excluded Nodes / Links: ";
    /**
     * Filled by storeStatusText at the end of a successful validatePage and returned by
     * getStatusText. It stays null until then.
     */
    String statusText;
    //DRI related attributes
    JButton blsrDriButton;
    boolean usesDri = false;
    
    /**
     * Title, preference key and description handed to IgnorableDialog.infoDialog in openDialog,
     * each time the BLSR DRI button is used.
     */
    String BLSRDRI_TITLE =
        CircuitMapUtil.BLSRDRI_TERM
        + " Primary and Secondary Node Selection";
    String PREF_BLSRDRI_VALUE = "warnBlsrDriButtonUse";
    String PREF_BLSRDRI_DESCR =
        "This button is for "
        + CircuitMapUtil.BLSRDRI_TERM + " assignment only";
    JSplitPane splitPane;

    /**
     * Set to true by storeRoutePrefs when any constraint in olm has type 2 or 3, and read by
     * validatePage to decide whether validateUpsrReversion runs. It is reset in enteringPane and
     * recycle, not in storeRoutePrefs.
     */
    boolean bIsBlsrDriCkt = false;

    public String getShortName()
    {
        return "Constraints For Automatic Routing";
    }

    /**
     * Gets the routePrefs attribute of the CcdRouteConstraintPane object
     *
     * @return The routePrefs value
     */
    public RoutePrefs getRoutePrefs()
    {
        return getAbstractCktDlg().getRoutePrefs();
    }

    /**
     * Constructor for the CcdRouteConstraintPane object
     *
     * @param parent_
     * @param db_
     * @param name_
     * @param lastPane
     */
    public CcdRouteConstraintPane(AbstractCircuitDialog parent_,
                                  WzDiagDebug db_, String name_,
                                  boolean lastPane)
    {
        super(parent_, db_, name_, lastPane);
        // The exclusion list and its two backing collections are built here rather than in
        // getMoreUIs, which only wraps exclusionList in a scroll pane. recycle calls
        // exclusionArrayList.clear() with no null check, so the list must exist from construction
        // onward.
        exclusionArrayList = new ArrayList();
        exclusionListModel = new DefaultListModel();
        exclusionList = new JList(exclusionListModel);
        exclusionList.addListSelectionListener(this);
        // olm entries can hold embedded newlines, so the list renderer is swapped for one that
        // draws labels across several lines.
        olm.setListRenderer(new MultiLineRenderer());
    }

    /**
     * List cell renderer whose only change from DefaultListCellRenderer is the MultiLineLabelUI,
     * so a cell's text is laid out line by line.
     */
    class MultiLineRenderer
        extends DefaultListCellRenderer
    {
        public MultiLineRenderer()
        {
            setUI(new MultiLineLabelUI());
        }
    }

    /**
     * Method called when a button is pressed
     *
     * @param event_
     */
    public void actionPerformed(ActionEvent event_)
    {
        // Single handler for the pane's buttons, dispatched by event source. For Include and
        // Exclude a picked node wins over a picked link when both fields are set; with neither set
        // the press does nothing.
        Object source = event_.getSource();
        if (source == addButton)
        {
            if (selectedNode != null)
            {
                addNode();
            }
            else if (selectedLink != null)
            {
                addLink();
            }
        }
        else if (source == exclusionButton)
        {
            if (selectedNode != null)
            {
                excludeNode();
            }
            else if (selectedLink != null)
            {
                excludeLink();
            }
        }
        else if (source == removeButton)
        {
            // This branch acts only on a selected exclusion entry. With nothing selected
            // getSelectedIndex returns -1 and nothing changes.
            int index = exclusionList.getSelectedIndex();
            if (index >= 0)
            {
                Object o = exclusionArrayList.get(index);
                if (o instanceof INetElement)
                {
                    removeNode(getMapNode((INetElement) o));
                }
                else if (o instanceof INetLink)
                {
                    // An excluded link loses its arrows, goes back to state 2 (the state unSetLink
                    // gives to an arrowless link) and is deselected on the map.
                    MapLink mapLink = getMapLink((INetLink) o);
                    mapLink.removeArrows();
                    circuitMap.setNetMapLinkState(
                        "AP:REMOVEBUTTON",mapLink, 2);
                    circuitMap.setSelected(mapLink, false);
                }
                // Both collections are removed at the same index so they stay parallel.
                exclusionArrayList.remove(index);
                exclusionListModel.remove(index);

                // Selection moves to a neighbour. With three entries, removing index 1 leaves two
                // and selects index 1, the former third entry. Removing index 2 selects index 1,
                // the new last entry. When the list empties, the display field is blanked and
                // Remove is disabled. Each setSelectedIndex fires valueChanged, which updates the
                // map pick.
                if (index < exclusionArrayList.size())
                {
                    exclusionList.setSelectedIndex(index);
                }
                else if (!exclusionArrayList.isEmpty())
                {
                    exclusionList.setSelectedIndex(index - 1);
                }
                else if (exclusionArrayList.isEmpty())
                {
                    dispTF.setText(" ");
                    removeButton.setEnabled(false);
                }
            }
        }
        else if (source == blsrDriButton)
        {
            getBlsrDriNodes();
        }
    }

    /**
     * Informational dialog shown at the start of every BLSR DRI selection. The preference key and
     * description are passed so that IgnorableDialog can treat the message as one the user may
     * suppress.
     */
    protected void openDialog()
    {
        IgnorableDialog.infoDialog(
            parent,
            "This button is used to select primary "
            + " and secondary\n"
            + "nodes for one or more "
            + CircuitMapUtil.BLSRDRI_TERM
            + "s in this circuit.\n"
            + "If you intend to create a "
            + CircuitMapUtil.UPSRDRI_TERM
            + ", do not use\n"
            + "this button: use the \"Include\" button "
            + "instead.\n",
            BLSRDRI_TITLE,
            PREF_BLSRDRI_VALUE,
            PREF_BLSRDRI_DESCR);
    }

    protected void getBlsrDriNodes()
    {
        // The eligible nodes are map nodes that are not excluded, not already inside a constraint
        // of route type 2, and whose node model provides Feature.BLSR_UPSR_DRI. BlsrDriDialog
        // returns a constraint built from them, and updateMapView decides whether to add it.
        openDialog();
        //Build list of eligible nodes
        MapNode[] mnArray = circuitMap.getMapNodes();
        // The Vector is sized for every map node, but only the eligible ones are added. Ineligible
        // nodes are only logged.
        Vector nodes = new Vector(mnArray.length);
        for (int i = 0; i < mnArray.length; i++)
        {
            INetElement ne = getNetElement(mnArray[i]);

            //only want ones that are not excluded and not already part of
            //an existing routing constraint
            if (!exclusionArrayList.contains(ne) &&
                !olmContainsRoutingConstraint(ne, 2))
            {

                INodeModel nodeModel = getNodeModel(mnArray[i]);
                if (nodeModel != null &&
                    nodeModel.provides(Feature.BLSR_UPSR_DRI))
                {
                    nodes.add(mnArray[i]);
                }
                else
                {
                    if (db.on())
                    {
                        db.println("Not eligible for BLSR-DRI, " +
                                    "either null or does not support feature:\n"
                                    + "\t" + mnArray[i] + "\tNodeModel="
                                    + nodeModel);
                    }
                }
            }
        }
        RoutingConstraint rc = BlsrDriDialog.getRoutingConstraint(nodes, true, parent);
        updateMapView(rc);
    }

    /**
     * Adds a DRI constraint from BlsrDriDialog to olm unless its first primary already sits in a
     * type 2 constraint. A null constraint, or an empty or null primary list, is dropped with only
     * a debug message. refreshOrder then rewrites every rank label, including the new entry's.
     */
    protected void updateMapView(RoutingConstraint rc)
    {
        if (rc != null)
        {
            ArrayList primaries = rc.getPriElemConstraintList();

            if (primaries != null && primaries.size() > 0)
            {
                if (!olmContainsRoutingConstraint(primaries.get(0), 2))
                {
                    olm.add(rc, rc.getLabel());
                    refreshOrder();
                }
                else
                {
                    if (db.on())
                    {
                        db.println("olm contains primary; " +
                                    "don't add.");
                    }
                }
            }
            else
            {
                if (db.on())
                {
                    db.println("problem with primary list! don't add.");

                }
            }
        }
    }

    private void saveSelectedNode(MapNode mapNode_)
    {
        selectedNode = mapNode_;
    }

    private void saveSelectedLink(MapLink mapLink_)
    {
        selectedLink = mapLink_;
    }

    /**
     * Convenience form that matches an element anywhere in a constraint, through
     * containsNetElement with route type 0, instead of only as the first primary.
     */
    private synchronized RoutingConstraint getRoutingConstraintFromOlm(Object obj)
    {
        return getRoutingConstraintFromOlm(obj, false);
    }

    /**
     * Finds the routing constraint in the ordered list that contains the
     * given element or link.
     *
     * @param obj
     * @param isPrimaryOnly - when true, only match on primary elem.
     * @return RoutingConstraint
     */
    protected synchronized RoutingConstraint getRoutingConstraintFromOlm(Object obj,
        boolean isPrimaryOnly)
    {
        ArrayList list = olm.getContent();
        RoutingConstraint rc;
        if (obj instanceof INetElement)
        {
            for (int i = 0; i < list.size(); i++)
            {
                rc = (RoutingConstraint) list.get(i);
                if (isPrimaryOnly)
                {
                    ArrayList primaries = rc.getPriElemConstraintList();
                    if (primaries != null &&
                        primaries.size() > 0)
                    {
                        if (primaries.get(0) == obj)
                        {
                            return rc;
                        }
                    }
                }
                else if (rc.containsNetElement(obj, 0))
                {
                    return rc;
                }
            }
        }
        else if (obj instanceof INetLink)
        {
            for (int i = 0; i < list.size(); i++)
            {
                rc = (RoutingConstraint) list.get(i);
                if (rc.containsNetLink(obj))
                {
                    return rc;
                }
            }
        }
        else
        {
            if (db.on())
            {
                db.println(obj + " is a bad container object!" + "!!");
            }
        }
        return null;
    }

    /**
     * Route type 0 is the default check used for LAP links and XM nodes before they are added.
     */
    protected synchronized boolean olmContainsRoutingConstraint(Object obj)
    {
        return olmContainsRoutingConstraint(obj, 0);
    }

    /**
     * routeType is passed through to containsNetElement for elements and is ignored for links. An
     * object that is neither element nor link gives false.
     */
    protected synchronized boolean olmContainsRoutingConstraint(Object obj,
        int routeType)
    {
        ArrayList list = olm.getContent();
        if (obj instanceof INetElement)
        {
            for (int i = 0; i < list.size(); i++)
            {
                RoutingConstraint rc = (RoutingConstraint) list.get(i);
                if (rc.containsNetElement(obj,
                                          routeType))
                {
                    return true;
                }
            }
        }
        else if (obj instanceof INetLink)
        {
            for (int i = 0; i < list.size(); i++)
            {
                RoutingConstraint rc = (RoutingConstraint) list.get(i);
                if (rc.containsNetLink(obj))
                {
                    return true;
                }
            }
        }
        else
        {
            if (db.on())
            {
                db.println(obj + " is a bad container object!" + "!!");
            }
        }
        return false;
    }

    /**
     * Wraps a net element as constraint type 1 and a net link as type 0, labels it and appends it
     * to the end of olm. A RoutingConstraint passed in is added under its own label, but rc stays
     * null, so callers get null in that case and in the bad-object case.
     */
    protected synchronized RoutingConstraint addRoutingConstraintToOlm(Object obj,
        String label)
    {
        RoutingConstraint rc = null;
        if (obj instanceof INetElement)
        {
            rc = new RoutingConstraint(1);
            rc.addElementConstraint(obj);
            rc.setLabel(label);
            olm.add(rc, label);
        }
        else if (obj instanceof INetLink)
        {
            MapLink mapLink;
            rc = new RoutingConstraint(0);
            rc.addLinkConstraint(obj);
            rc.setLabel(label);

            mapLink = getMapLink((INetLink) obj);

            // The arrow currently drawn on the map decides arrowType: 1 when no source arrow is
            // enabled, 2 when it is. mapConstraints turns 1 back into a target arrow and any other
            // value into a source arrow, so the chosen direction is restored when the pane is
            // re-entered.
            if (mapLink != null)
            {
                if (!mapLink.isSrcArrowEnabled())
                {
                    rc.arrowType = 1;
                }
                else
                {
                    rc.arrowType = 2;
                }
            }

            olm.add(rc, label);
        }
        else if (obj instanceof RoutingConstraint)
        {
            olm.add(obj, ( (RoutingConstraint) obj).getLabel());
        }
        else
        {
            if (db.on())
            {
                db.println(obj + " is a bad add route constraint " +
                            "to olm!");
                db.println("doing nothing!");
            }
        }

        return rc;
    }

    private void addNode()
    {
        // A node already held by a constraint of route type 0 or 1 is not added again. In both
        // cases the buttons are disabled, the map selection is dropped and the rank label is
        // rewritten. When the add is skipped, rc is null when it reaches getBlsrDriString.
        if (selectedNode != null)
        {
            MapNode mapNode = selectedNode;
            String nodeName = ( (INodeModel) mapNode.getUserObject()).getName();
            INetElement ne = getNetElement(mapNode);
            RoutingConstraint rc = null;
            boolean contains = olmContainsRoutingConstraint(ne, 0);
            boolean contains2 = olmContainsRoutingConstraint(ne, 1);

            if (contains)
            {
                if (db.on())
                {
                    db.println("Don't add; " + nodeName
                               + " already a primary " + "constraint");
                }
            }
            else if (contains2)
            {
                if (db.on())
                {
                    db.println("Don't add; " + nodeName
                               + " already a secondary " + "constraint");
                }
            }
            else
            {
                rc = addRoutingConstraintToOlm(ne, nodeName);
            }

            addButton.setEnabled(false);
            exclusionButton.setEnabled(false);
            olm.getJList().clearSelection();

            // getRank gives the 1-based olm position in parentheses, for example "(3)" for the
            // third entry, or null when the element is in no constraint.
            String vstring = getRank(ne);

            String extrastr = RoutingConstraint.getBlsrDriString(rc, ne);

            if (extrastr != null)
            {
                vstring += " " + extrastr;
            }

            mapNode.addDesc(vstring);

            circuitMap.setSelected(mapNode, false);
            unSelectVnodes(mapNode);
        }
    }

    /**
     * Acts only on a picked node; excludeLink covers links.
     */
    private void excludeNode()
    {
        if (selectedNode != null)
        {
            excludeNode(selectedNode);
        }
    }

    /**
     * Adds the node to the exclusion list.
     *
     * @param mapNode_
     */
    protected void excludeNode(MapNode mapNode_)
    {
        if (!exclusionArrayList.contains(getNetElement(mapNode_)))
        {
            exclusionArrayList.add(getNetElement(mapNode_));

            String nodeName = ( (INodeModel) mapNode_.getUserObject()).getName();
            exclusionListModel.addElement(nodeName);
            mapNode_.addDesc(EXCLUDE_LABEL);
            exclusionList.updateUI();
        }
        addButton.setEnabled(false);
        exclusionButton.setEnabled(false);
        exclusionList.clearSelection();
        circuitMap.setSelected(mapNode_, false);
        unSelectVnodes(mapNode_);
    }

    /**
     * Builds the lower area: dispTF at the top, a split pane with leftPanel (the olm list) on one
     * side and the exclusion list on the other, and a column of buttons on the east. Include and
     * Exclude start disabled until a pick enables them.
     */
    void getMoreUIs()
    {
        JPanel northPanel;

        bottomPanel.setLayout(new BorderLayout());
        northPanel = createHorizontalPanel(null);
        bottomPanel.add(northPanel, BorderLayout.NORTH);
        exclusionPanel = createVerticalPanel(null);
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false,
                                   leftPanel, exclusionPanel);
        bottomPanel.add(splitPane);
        bottomPanel.add(buttonWrapPanel = createVerticalPanel(null),
                        BorderLayout.EAST);
        dispTF = new JTextField();
        dispTF.setEditable(false);
        northPanel.add(dispTF);
        northPanel.setBorder(BorderFactory.createTitledBorder(TOP_BORDER));
        leftPanel.setBorder(BorderFactory.createTitledBorder(RC_LEFT_BORDER));
        // The computed preferred size is set back as an explicit size, so Swing no longer
        // recalculates leftPanel's preferred size from its contents when the split pane lays it
        // out.
        double dym_leftPanel = leftPanel.getPreferredSize().getWidth();
        double dym2_leftPanel = leftPanel.getPreferredSize().getHeight();

        leftPanel.setPreferredSize(new Dimension( (int) dym_leftPanel,
            (int) dym2_leftPanel));
        exclusionPanel.setBorder(BorderFactory.createTitledBorder(
            EXCLUDE_BORDER));
        exclusionPanel.add(new JScrollPane(exclusionList));
        // rightPanel's displayPanel is removed; here the current pick is shown in dispTF instead.
        rightPanel.remove(displayPanel);
        // replace button panel
        buttonWrapPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0.0D;
        gbc.weighty = 0.0D;
        buttonWrapPanel.add(buttonPanel, gbc);
        // Six rows for the six buttons added below: DRI, Include, Exclude, Up, Down and Remove.
        int buttonPanelRows = 6;
        buttonPanel.setLayout(
            new GridLayout(buttonPanelRows, 1, 2, 2));
        // add dri button
        blsrDriButton = new JButton("Add "
        + CircuitMapUtil.BLSRDRI_TERM + "...");
        blsrDriButton.setHorizontalAlignment(SwingConstants.CENTER);
        blsrDriButton.setEnabled(true);
        // The DRI button starts hidden; enteringPane decides its visibility from useDRI and the
        // circuit type.
        blsrDriButton.setVisible(false);
        blsrDriButton.addActionListener(this);
        buttonPanel.add(blsrDriButton);

        addButton = new JButton(INCLUDE);
        addButton.setHorizontalAlignment(SwingConstants.CENTER);
        addButton.setEnabled(false);
        addButton.addActionListener(this);
        buttonPanel.add(addButton);
        exclusionButton = new JButton(EXCLUDE);
        exclusionButton.setHorizontalAlignment(SwingConstants.CENTER);
        exclusionButton.setEnabled(false);
        exclusionButton.addActionListener(this);
        buttonPanel.add(exclusionButton);
        // Up, Down and Remove come from olm rather than being created here, and this pane also
        // registers as their listener. Of the three, only Remove has a branch in actionPerformed.
        upButton = olm.getButton("Up");
        upButton.setHorizontalAlignment(SwingConstants.CENTER);
        upButton.setEnabled(false);
        upButton.addActionListener(this);
        buttonPanel.add(upButton);
        downButton = olm.getButton("Down");
        downButton.setHorizontalAlignment(SwingConstants.CENTER);
        downButton.setEnabled(false);
        downButton.addActionListener(this);
        buttonPanel.add(downButton);
        removeButton = olm.getButton("Remove");
        removeButton.setHorizontalAlignment(SwingConstants.CENTER);
        removeButton.setEnabled(false);
        removeButton.addActionListener(this);
        buttonPanel.add(removeButton);
    }

    /**
     * Gets the nextPaneName attribute of the CcdRouteConstraintPane object
     *
     * @return The nextPaneName value
     */
    protected String getNextPaneName()
    {
        if (getAbstractCktDlg().isLoCkt())
        {
            return CircuitCreationDialog.WZPANE_GET_LO;
        }
        else if (getAbstractCktDlg().isAutoRoute() &&
                 (!getAbstractCktDlg().isAutoRoute() ||
                  !getAbstractCktDlg().isRrbc()))
        {
            return null;
        }
        else
        {
            return "Route Review/Edit";
        }
    }

    /**
     * Handles the BACK button
     *
     * @return boolean
     */
    public boolean handleBack()
    {
        // Confirmation is asked only when olm or the exclusion list has entries. On yes, recycle
        // clears everything before the superclass moves back. On no, the pane stays and Finish is
        // re-enabled except for rrbc or LO circuits.
        boolean doHandleBack = true;
        if (olm.getSize() > 0 ||
            getExcList().size() > 0)
        {
            doHandleBack =
                SellatixDialog.yesNoDialog(this,
                                         "Route constraints will be lost."
                                         + "\nAre you sure you want to go " +
                                         "BACK?", getName());
        }

        if (doHandleBack == true)
        {
            recycle();
            return super.handleBack();
        }
        else
        {
            if (!getAbstractCktDlg().isRrbc() &&
                !getAbstractCktDlg().isLoCkt())
            {
                getAbstractCktDlg().setFinishEnabled(true);
            }
            return false;
        }
    }

    /**
     * Reads the boolean "dri" under "ctc.circuit.creation", defaulting to false. enteringPane uses
     * it to show or hide the BLSR DRI button.
     */
    protected boolean useDRI()
    {
        return Preferences.instance().getBoolean("ctc.circuit.creation",
            "dri", false);
    }

    /**
     * Called when the pane is entered while going backwards.
     */
    protected void enteringPaneBackwards()
    {
        refreshOrder();
    }

    /**
     * Gets called whenever view makes this the active pane.
     */
    public void enteringPane()
    {
    	// When coming back, labels are refreshed before the superclass entry logic runs. Later in
    	// this method cleanup, the seeding of LAP and XM constraints, and mapConstraints redraw
    	// the state again.
    	if (!goingForward)
    	{
    		enteringPaneBackwards();
    	}
        super.enteringPane();
        splitPane.setDividerLocation(.5);
        // For path-protected circuits the list title notes that constraints apply to the working
        // path only.
        if (getAbstractCktDlg().isPathProt())
        {
            leftPanel.setBorder(
                BorderFactory.createTitledBorder(RC_LEFT_BORDER +
                                                 "(working path only)"));
        }
        else
        {
            leftPanel.setBorder(BorderFactory.createTitledBorder(
                RC_LEFT_BORDER));
        }
        srcNode = getAbstractCktDlg().getSourceNode();
        dstNode = getAbstractCktDlg().getDestNode();
        // For rrbc or LO circuits the user must continue with Next, so Finish is disabled;
        // otherwise Finish is enabled and Next disabled.
        boolean rrbc = getAbstractCktDlg().isRrbc() ||
            getAbstractCktDlg().isLoCkt();
        getAbstractCktDlg().setNextEnabled(rrbc);
        getAbstractCktDlg().setFinishEnabled(!rrbc);
        // Each entry starts with no pick and with Include, Exclude, Up, Down and Remove disabled.
        // Later seeding can only disable them further through updateRmUpDownButtons.
        unSetNode();
        unSetLink();
        addButton.setEnabled(false);
        exclusionButton.setEnabled(false);
        upButton.setEnabled(false);
        downButton.setEnabled(false);
        removeButton.setEnabled(false);
        // Visibility is only changed for non-VCAT circuits, where the button shows when the DRI
        // preference is on and the circuit type is HO or HO VCAT. For VCAT circuits the button
        // keeps whatever visibility it already had.
        if (!getAbstractCktDlg().getCircuit().getCircuitTypeObj().
            isVcatCircuitType())
        {
            boolean showDRIButton = useDRI() &&
                (getAbstractCktDlg().getCircuit().getCircuitTypeObj().
                 isHoCircuitType() ||
                 getAbstractCktDlg().getCircuit().getCircuitTypeObj().
                 isHoVcatCircuitType());
            blsrDriButton.setVisible(showDRIButton);
        }
        // The order matters here. cleanup runs first, then the LAP link and XM node are added as
        // constraints when the circuit has them, and mapConstraints runs last so it draws them
        // together with every other entry in olm and the exclusion list.
        bIsBlsrDriCkt = false;
        cleanup();
        INetCircuit lap = getAbstractCktDlg().getCircuit().useLAP();
        if (lap != null)
        {
            addLapAsConstraint(lap);
        }

        if (!getAbstractCktDlg().getCircuit().
            getXmCircuitEnds().isEmpty())
        {
            addXmNodeAsConstraint();
        }
        mapConstraints();
    }

    //mapConstraints connects NCP objects to GUI behaviour
    protected void mapConstraints()
    {
        RoutingConstraint rc;
        for (int i = 0; i < olm.getSize(); i++)
        {
            rc = (RoutingConstraint) olm.getContent().get(i);
            if (rc.isLinkConstraint())
            {
                ArrayList links = rc.getLinkConstraintList();

                for (int j = 0; j < links.size(); j++)
                {
                    INetLink iLink = (INetLink) links.get(j);
                    MapLink mapLink = getMapLink(iLink);
                    if (iLink.isLAP())
                    {
                        // A LAP link may not be drawn on the map yet, so it is added first and its
                        // directional map link is fetched again before arrows are set.
                        if (mapLink == null)
                        {
                            circuitMap.addLink(iLink, null);
                            mapLink = circuitMap.getDirectionalMapLink(iLink);
                        }
                    }

                    if (rc.arrowType == 1)
                    {
                        mapLink.setTargetArrow();
                    }
                    else
                    {
                        mapLink.setSrcArrow();
                    }
                    mapLink.addAnnotation(RANK, getRank(iLink));
                    circuitMap.setNetMapLinkState(
                        "mapConstraints0()",
                        mapLink, 3);
                }
            }
            else if (rc.isElemConstraint())
            {
                ArrayList priElems = rc.getPriElemConstraintList();

                for (int j = 0; j < priElems.size(); j++)
                {
                    INetElement iElem = (INetElement) priElems.get(j);
                    MapNode mapNode = getMapNode(iElem);
                    mapNode.addDesc(getRank(iElem));
                }
            }
        }

        for (int i = 0; i < exclusionArrayList.size(); i++)
        {
            Object anObject =
                exclusionArrayList.get(i);
            if (anObject instanceof INetLink)
            {
                MapLink mapLink =
                    getMapLink((INetLink) anObject);
                // The display string recorded by excludeLink at exclusion time is compared with
                // the map's current description of the link. If it contains that description the
                // target arrow is used, otherwise the source arrow. This works because both
                // collections share the index i.
                String stateStr = (String) exclusionListModel.elementAt(i);

                if (stateStr.indexOf(circuitMap.getLinkDesc(mapLink)) >
                    -1)
                {
                    mapLink.setTargetArrow();
                }
                else
                {
                    mapLink.setSrcArrow();
                }

                circuitMap.setNetMapLinkState(
                    "mapConstraints1()", mapLink,
                    6);
            }
            else if (anObject instanceof INetElement)
            {
                MapNode mapNode =
                    getMapNode((INetElement)anObject);
                mapNode.addDesc(EXCLUDE_LABEL);
            }
        }
        refreshOrder();
    }

    /**
     * Picks which direction of the LAP becomes a required link. If any drop of the circuit has a
     * LAP HO according to NetCircuitManager, the reverse LAP link is used; otherwise the forward
     * one. An ObjNotFound for one drop is logged and the scan goes on to the next. The link is
     * added to the map, labelled "<link desc> (LAP_TERM)" when not already constrained, and the
     * selected entry's buttons are then locked as updateRmUpDownButtons requires.
     */
    protected void addLapAsConstraint(INetCircuit testLap)
    {
        INetLink iLink = null;
        if (testLap != null)
        {
            INetCircuit ckt = getAbstractCktDlg().getCircuit();
            boolean crossconnected = false;
            for (Iterator i = ckt.getDrops().iterator(); i.hasNext(); )
            {
                NetCircuitDropInfo info = (NetCircuitDropInfo) i.next();
                try
                {
                    if (NetCircuitManager.instance().getLAPHo(
                        info.getNodeModel(),
                        info.getEntityModel(),
                        info.getHoNum()) != null)
                    {
                        iLink = testLap.getReverseLapLink();
                        crossconnected = true;
                        break;
                    }
                }
                catch (ObjNotFound onf)
                {
                    if (db.on())
                    {
                        db.printStackTrace(onf);
                    }
                }
            }
            if (!crossconnected)
            {
                iLink = testLap.getLapLink();
            }

            circuitMap.addLink(iLink, null);
            MapLink mapLink = circuitMap.
                getDirectionalMapLink(iLink);
            if (!olmContainsRoutingConstraint(iLink))
            {
                addRoutingConstraintToOlm(iLink,
                                          circuitMap.getLinkDesc(mapLink) +
                                          " (" +
                                          CircuitMapUtil.LAP_TERM + ")");
            }
            updateRmUpDownButtons(olm.getSelectedEntry());
        }
    }

    /**
     * Only the first XM circuit end is used. It is skipped when its element is the primary source
     * or the first drop's element; otherwise it becomes a type 1 constraint named after its node,
     * provided it has a map node and is not already constrained.
     */
    protected void addXmNodeAsConstraint()
    {
        MapNode mapNode;
        String nodeName;
        INetCircuit ckt = getAbstractCktDlg().getCircuit();
        INetCircuitEnd circuitEnd =
            (INetCircuitEnd)ckt.getXmCircuitEnds().get(0);
        INetElement xmNetElement = circuitEnd.getNetElement();
        if (xmNetElement == ckt.getPrimarySource().getNetElement() ||
            xmNetElement == ((INetCircuitEnd) ckt.getDrops().get(0)).getNetElement())
        {
            return;
        }

        nodeName = xmNetElement.getNodeModel().getName();
        mapNode = getMapNode(xmNetElement);
        if (mapNode != null)
        {
            if (!olmContainsRoutingConstraint(xmNetElement))
            {
                addRoutingConstraintToOlm(xmNetElement, nodeName);
            }
            updateRmUpDownButtons(olm.getSelectedEntry());
        }
    }

    /**
     * Ordered list listener method invoked when the selection changes.
     *
     * @param old
     * @param newValue
     */
    public void selectionChanged(Object old, Object newValue)
    {
        MapNode mapNode = null;
        RoutingConstraint oldRc = (RoutingConstraint) old;
        RoutingConstraint rc = (RoutingConstraint) newValue;
        ArrayList nl;

        if (olm.getJList().isSelectionEmpty())
        {
            return;
        }

        if (db.on())
        {
            db.finer("selectionChanged old = " + old);
            db.finer("                 new = " + newValue);
        }

        // was a previously selected node or link? null out selects.
        if (oldRc != null)
        {
            if (oldRc.isElemConstraint())
            {
                //it was a node!
                nl = oldRc.getPriElemConstraintList();
                if (nl.size() > 0)
                {
                    mapNode = getMapNode((INetElement) nl.get(0));

                    // Reselecting the same entry leaves its node selected, so the node is not
                    // toggled off and on again.
                    if (old == newValue)
                    {
                        if (db.on())
                        {
                            db.finer("Not unselecting the " +
                                        "selection!");
                        }
                    }
                    else
                    {
                        if (db.on())
                        {
                            db.println("we will deselect " + mapNode);
                        }
                        circuitMap.setSelected(mapNode, false);
                        unSelectVnodes(mapNode);
                    }
                }
                else
                {
                    if (db.on())
                    {
                        db.finer("old/Empty pri elem list!");
                    }
                }
            }
            else if (oldRc.isLinkConstraint())
            {
                nl = oldRc.getLinkConstraintList();
                if (nl.size() > 0)
                {
                    MapLink mapLink =
                        getMapLink((INetLink) nl.get(0));
                    if (db.on())
                    {
                        db.finer("Deselecting link: " + mapLink);
                    }
                    circuitMap.setSelected(mapLink, false);
                }
            }
        }

        //select this node/link.
        mapNode = null;
        if (rc != null && rc.isElemConstraint())
        {
            //it is a node!
            nl = rc.getPriElemConstraintList();
            if (nl.size() > 0)
            {
                mapNode = getMapNode((INetElement) nl.get(0));
            }
            else
            {
                if (db.on())
                {
                    db.finer("new/Empty pri elem list!");
                }
            }
        }

        if (mapNode != null)
        {
            // An already selected node is left alone. Then neither the vnodes nor the Remove, Up
            // and Down states are updated here.
            if (!mapNode.isSelected())
            {
                circuitMap.setSelected(mapNode, true);
                selectVnodes(mapNode);
                updateRmUpDownButtons(newValue);
            }
        }
        else
        {
            if (rc != null && rc.isLinkConstraint())
            {
                nl = rc.getLinkConstraintList();
                if (nl.size() > 0)
                {
                    MapLink mapLink =
                        getMapLink((INetLink) nl.get(0));
                    dispTF.setText(circuitMap.getLinkDesc(mapLink));
                    circuitMap.setSelected(mapLink, true);
                    olm.setSelectedEntry(newValue);
                    updateRmUpDownButtons(newValue);
                }
            }
        }

        // clear exclusion from being selected.
        if (!exclusionList.isSelectionEmpty())
        {
            exclusionList.clearSelection();
        }

        addButton.setEnabled(false);
        exclusionButton.setEnabled(false);
    }

    /**
     * Gets the rank attribute of the CcdRouteConstraintPane object
     *
     * @param obj
     * @return The rank value
     */
    private String getRank(Object obj)
    {
        RoutingConstraint rc = getRoutingConstraintFromOlm(obj);
        if (obj != null && rc != null)
        {
            StringBuffer sb = new StringBuffer("(");
            sb.append(olm.getContent().indexOf(rc) + 1);
            sb.append(")");
            return sb.toString();
        }
        else
        {
            return null;
        }
    }

    //Call to refresh the current order when it's swapped.
    public void orderSwapped(Object obj1, Object obj2)
    {
        if (db.on())
        {
            db.println("swapped = " + obj1 + " / " +
                        obj2);
        }
        refreshOrder();
    }

    /**
     * Undoes the map effects of a removed constraint. Primary nodes lose their descriptions and
     * get their source or destination marker back, and so do secondary nodes for types 2 and 3.
     * Links lose arrows and rank annotation, return to state 2 and are deselected. refreshOrder
     * then renumbers the rest: removing entry 2 of 4 turns the old (3) and (4) into (2) and (3).
     */
    public void entryRemoved(Object constraint)
    {
        ArrayList elems;
        RoutingConstraint c = (RoutingConstraint) constraint;

        if (c.isElemConstraint())
        {
            int type = c.getConstraintType();
            elems = c.getPriElemConstraintList();
            for (int i = 0; i < elems.size(); i++)
            {
                removeNode(getMapNode((INetElement) elems.get(i)));
            }

            if (type == 2 ||
                type == 3)
            {
                elems = c.getSecElemConstraintList();
                for (int i = 0; i < elems.size(); i++)
                {
                    removeNode(getMapNode((INetElement) elems.get(i)));
                }
            }
        }
        else if (c.isLinkConstraint())
        {
            elems = c.getLinkConstraintList();
            for (int i = 0; i < elems.size(); i++)
            {
                MapLink mapLink = getMapLink((INetLink) elems.get(i));
                mapLink.removeArrows();
                mapLink.removeAnnotation(RANK);
                circuitMap.setNetMapLinkState(
                    "entryRemoved()", mapLink, 2);
                circuitMap.setSelected(mapLink, false);
            }
        }
        if (olm.getSize() == 0)
        {
            dispTF.setText(" ");
        }
        refreshOrder();
    }

    /**
     * Rebuilds every rank label from olm's current order. Each node's description is wiped first,
     * so the source or destination marker is added back before the rank and any DRI text. Link
     * constraints only get their RANK annotation replaced.
     */
    protected void refreshOrder()
    {
        //for each item in content
        for (int i = 0; i < olm.getSize(); i++)
        {
            RoutingConstraint rc = (RoutingConstraint) olm.getContent()
                .get(i);
            int type = rc.getConstraintType();
            if (rc.isElemConstraint())
            {
                ArrayList priArray = rc.getPriElemConstraintList();
                ArrayList secArray = null;
                if (type == 2 ||
                    type == 3)
                {
                    secArray = rc.getSecElemConstraintList();
                }

                //for each primary
                for (int j = 0; j < priArray.size(); j++)
                {
                    INetElement iElem = (INetElement) priArray.get(j);
                    MapNode mapNode = getMapNode(iElem);
                    INodeModel nodeModel =
                        (INodeModel) mapNode.getUserObject();

                    //clear old node ranks
                    mapNode.setDesc(null);
                    if (srcNode == nodeModel)
                    {
                        addSrcNodeMarker();
                    }
                    else if (dstNode == nodeModel)
                    {
                        addDstNodeMarker();
                    }
                    //check if it is a dri
                    String ss = getRank(iElem);
                    String vstring = ss;
                    String extrastr = RoutingConstraint.getBlsrDriString(rc,
                        iElem);
                    if (extrastr != null)
                    {
                        vstring += " " + extrastr;
                    }
                    mapNode.addDesc(vstring);

                    //if it is BLSR/UPSR, set the vnode the same way.
                    if (secArray != null)
                    {
                        // The secondary list is read at the same index j as the primary. The
                        // secondary node shows the primary's rank followed by its own DRI string.
                        INetElement ne = (INetElement) secArray.get(j);
                        MapNode vNode = getMapNode(ne);
                        INodeModel vNm = (INodeModel) vNode.getUserObject();
                        vNode.setDesc(null);

                        if (srcNode == vNm)
                        {
                            addSrcNodeMarker();
                        }
                        else if (dstNode == vNm)
                        {
                            addDstNodeMarker();
                        }
                        extrastr = RoutingConstraint.getBlsrDriString(rc, ne);
                        ss += " " + extrastr;
                        vNode.addDesc(ss);
                    }
                }
            }
            else if (rc.isLinkConstraint())
            {
                ArrayList links = rc.getLinkConstraintList();
                //for each link
                for (int j = 0; j < links.size(); j++)
                {
                    INetLink iLink = (INetLink) links.get(j);
                    MapLink mapLink = getMapLink(iLink);
                    if (mapLink != null)
                    {
                        mapLink.addAnnotation(RANK, getRank(iLink));
                    }
                }
            }
        }
        // Button states follow the currently selected entry, and the map is repainted once after
        // all labels change.
        updateRmUpDownButtons(olm.getSelectedEntry());
        circuitMap.updateView();
    }

    /**
     * Takes a node out of the pick and clears its description. The source or destination marker is
     * re-added when the node is a circuit endpoint, since clearing the description also cleared
     * that marker.
     */
    private void removeNode(MapNode mn)
    {
        circuitMap.setSelected(mn, false);
        unSelectVnodes(mn);
        mn.setDesc(null);
        INodeModel nodeModel = (INodeModel) mn.getUserObject();

        if (srcNode == nodeModel)
        {
            addSrcNodeMarker();
        }
        else if (dstNode == nodeModel)
        {
            addDstNodeMarker();
        }
    }

    /**
     * Debug dump of one member's DRI node preferences. The [END] line is printed only when mp is
     * not null.
     */
    public static void dumpDriNodesFromPrefs(MemberPrefs mp, SDebug db,
                                             String comment)
    {
        db.println(comment + "  [BEGIN]");

        if (mp == null)
        {
            db.println("\tRPF is null!");
        }
        else
        {
            db.println("\t" +
                        " Member#: " + mp.getMemberId());

            List driList = mp.getDriNodePrefs();

            if (driList == null || driList.size() == 0)
            {
                db.println("\tNo DRI Node prefs specifed for this " +
                            "circuit!");
            }
            else
            {
                //log that there are dri nodes
                db.println("\tDri node list size is " + driList.size());
                for (int i = 0; i < driList.size(); i++)
                {
                    DriNodes dn = (DriNodes) driList.get(i);
                    db.println("\tBLSR-DRI def #" + i + "\t" + dn.prettyString());
                }
            }
            db.println(comment + " [END]");
        }
    }

    /**
     * Debug dump of the DRI node preferences of every member group in the forward drop
     * preferences. Groups with null member prefs are logged and skipped.
     */
    public static void dumpDriFromPrefs(RoutePrefs rp, SDebug db, String comment)
    {
        db.println(comment + "  [BEGIN]");

        LinkedList mgpList = rp.getFwdDropPrefs().getMemberGroupPrefs();

        if (mgpList == null)
        {
            db.println("\tMGPList is null!");
        }
        else
        {
            for (Iterator itr = mgpList.iterator(); itr.hasNext(); )
            {
                MemberGroupPrefs mgp = (MemberGroupPrefs) itr.next();
                MemberPrefs mp = mgp.getMemberPrefs();

                if (mp == null)
                {
                    db.println("\tMRPF is null!");
                    continue;
                }

                db.println(comment +
                            "\t" +
                            "Member# : " + mp.getMemberId());

                List driList = mp.getDriNodePrefs();

                if (driList == null || driList.size() == 0)
                {
                    db.println("\tNo DRI Node prefs specifed for this " +
                                "circuit!");
                }
                else
                {
                    //log that there are dri nodes
                    db.println("\tDri node list size is " + driList.size());
                    for (int i = 0; i < driList.size(); i++)
                    {
                        DriNodes dn = (DriNodes) driList.get(i);
                        db.println("\tBLSR-DRI def #" + i + "\t" + dn.prettyString());
                    }
                }
                db.println(comment + " ---------------");
            }
            db.println(comment + " [END]");
        }
    }

    //sets up list of req entities and excl entities
    protected void storeRoutePrefs() throws Exception
    {
        // Source and destination are looked up in Network by node id. If there are no member
        // groups, the method returns after setting them, leaving the entity lists untouched.
        getAbstractCktDlg().getRoutePrefs().setSrc(Network.instance()
            .getNetElem(srcNode.getNodeId()));
        getAbstractCktDlg().getRoutePrefs().setDst(Network.instance()
            .getNetElem(dstNode.getNodeId()));

        MemberPrefs mrpf = null; //member route preference
        LinkedList mgpList = getAbstractCktDlg().getRoutePrefs().getFwdDropPrefs()
            .getMemberGroupPrefs();

        if (mgpList == null)
        {
            return;
        }

        // Only the first member group's prefs receive the constraints.
        MemberGroupPrefs mgp = (MemberGroupPrefs) mgpList.get(0);
        mrpf = mgp.getMemberPrefs();
        LinkedList empty = new LinkedList();

        try
        {
            // An ObjDuplicate from the per-member store clears that member's required and excluded
            // lists and is rethrown inside an AnnotatedException. The message points at
            // working-path constraints for path-protected circuits and at the constraint list
            // otherwise.
            storeRoutePrefs(1, mrpf, olm.getContent(), exclusionArrayList);
        }
        catch (ObjDuplicate od)
        {
            //clear lists
            mrpf.setReqEntityList(empty);
            mrpf.setExcEntityList(empty);
            String specialCase;
            if (getAbstractCktDlg().isPathProt())
            {
                specialCase = "Ensure that the constraints only apply " +
                    "to the working path " + "of the protected circuit.\n";
            }
            else
            {
                specialCase = "A route cannot be found that conforms " +
                    "to the set of constraints. \nPlease verify " +
                    "your constraint list.\n";
            }
            //display error
            AnnotatedException ae = new AnnotatedException(specialCase, od);
            throw ae;
        }
    }

    /**
     * Flattens olm into required entities in olm order: each link constraint adds its links, and
     * each element constraint adds its primaries and any DRI nodes derived from it. Exclusions are
     * copied in their list order. For example, olm [link L1, node N1] with exclusions [N5] gives
     * required [L1, N1] and excluded [N5]. mbrNum is only logged.
     */
    protected void storeRoutePrefs(int mbrNum, MemberPrefs mrpf, ArrayList olmList,
                                   ArrayList excList) throws Exception
    {
        if (db.on())
        {
            db.println(
                "storeRoutePref(): setting preferences for member# :" + mbrNum);
        }
        LinkedList reqEntityList = new LinkedList();
        LinkedList driNodesList = new LinkedList();
        LinkedList excEntityList = new LinkedList();
        //used to clear out old lists
        LinkedList empty = new LinkedList();

        if (olmList != null)
        {
            for (int i = 0; i < olmList.size(); i++)
            {
                RoutingConstraint rc = (RoutingConstraint) olmList.get(i);
                if ( (rc.getConstraintType() == 2)
                    || (rc.getConstraintType() == 3))
                {
                    // Once set, this flag is not cleared here, even if later entries have other
                    // types.
                    bIsBlsrDriCkt = true;
                }
                if (rc.isLinkConstraint())
                {
                    ArrayList nl = rc.getLinkConstraintList();
                    for (int j = 0; j < nl.size(); j++)
                    {
                        reqEntityList.add(nl.get(j));
                    }
                }
                else if (rc.isElemConstraint())
                {
                    ArrayList nl = rc.getPriElemConstraintList();

                    for (int j = 0; j < nl.size(); j++)
                    {
                        reqEntityList.add(nl.get(j));
                    }

                    DriNodes driNodes = driNodesFromRoutingConstraint(rc);

                    if (driNodes != null)
                    {
                        driNodesList.add(driNodes);
                    }
                }
            }
        }

        if (excList != null)
        {
            for (int i = 0; i < excList.size(); i++)
            {
                // i equals the list's current size on every pass, so add(i, x) appends and keeps
                // the exclusion order.
                excEntityList.add(i, excList.get(i));
            }
        }

        if (db.on())
        {
            dumpDriNodesFromPrefs(mrpf, db, "storeRoutePrefs(), before Clearing");
        }
        //clear old dri nodes from mrpf; add current ones
        mrpf.clearDriNodePrefs();
        for (int i = 0; i < driNodesList.size(); i++)
        {
            mrpf.addDriNodes((DriNodes) driNodesList.get(i));
        }

        if (db.on())
        {
            dumpDriNodesFromPrefs(
                mrpf, db, "storeRoutePrefs(), after Clearing + Adding New");

            db.println("Set these REQUIRED entities in route prefs:");
            for (int i = 0; i < reqEntityList.size(); i++)
            {
                db.println("#" + i +
                            "\t" + RoutingConstraint.tryPrettyString(
                                reqEntityList.get(i)));
            }

            db.println("Set these EXCLUDED entities in route prefs:");
            for (int i = 0; i < excEntityList.size(); i++)
            {
                db.println("#" + i +
                            "\t" + RoutingConstraint.tryPrettyString(
                                excEntityList.get(i)));
            }
        }

        //clear these lists
        mrpf.setReqEntityList(empty);
        mrpf.setExcEntityList(empty);

        mrpf.setReqEntityList(reqEntityList);
        mrpf.setExcEntityList(excEntityList);
    }

    /**
     * Hook that delegates to the static RoutingConstraint helper. It returns null for constraints
     * that yield no DRI nodes, and the caller then skips them.
     */
    protected DriNodes driNodesFromRoutingConstraint(RoutingConstraint rc)
    {
        return RoutingConstraint.driNodesFromRoutingConstraint(rc);
    }

    /**
     * Re-adds the destination and, when routing manually, sanity checks the
     * circuit.
     */
    protected void addOrRouteNewCircuit() throws Exception
    {
        // The destination is always deleted and, except for LO circuits, re-added with true.
        // Manual routing is sanity checked only when neither rrbc nor LO applies, and
        // SanityCheckFailed becomes a SanityCheckException.
        getAbstractCktDlg().deleteDestination();
        if (db.on())
        {
            db.println(
                "addOrRouteNewCircuit: deleteDestination() worked");
        }

        if (!getAbstractCktDlg().isLoCkt())
        {
            getAbstractCktDlg().addDestination(true);
            if (db.on())
            {
                db.println(
                    "addOrRouteNewCircuit: addDestination(true) worked");
            }
        }

        if (!getAbstractCktDlg().isRrbc() &&
            !getAbstractCktDlg().isLoCkt())
        {
            // We are not autorouting, so associate the member with the path.
            // may throw SanityCheckFailed if the ckt is not valid.
            try
            {
                getAbstractCktDlg().getCircuit().sanityCheckManualRouting();
                if (db.on())
                {
                    db.println(
                        "addOrRouteNewCircuit: " +
                        "sanityCheckManualRouting succeded");
                }
            }
            catch (SanityCheckFailed scf)
            {
                throw new SanityCheckException("", "nodes or spans are", scf);
            }
        }
    }

    public void validatePage() throws Exception
    {
        // storeRoutePrefs must run first, because it sets bIsBlsrDriCkt, which decides whether the
        // UPSR reversion check runs.
        storeRoutePrefs();

        if (bIsBlsrDriCkt)
        {
            try
            {
                validateUpsrReversion();
            }
            catch (Exception ex)
            {
                throw ex;
            }
        }

        // UnprotectedToUpsrDialog skips re-adding the destination and the manual-routing check.
        if (! (parent instanceof UnprotectedToUpsrDialog)
            )
        {
            try
            {
                addOrRouteNewCircuit();
            }
            catch (Exception ex)
            {
                throw ex;
            }
        }

        // Status text is recorded only after every earlier step has succeeded, so it reflects the
        // constraints just stored.
        storeStatusText();
    }

    /**
     * After the superclass post-validation, the current route preferences are copied into the
     * autorange info when there is one, and then the pane is left.
     */
    protected void handlePostValidate()
    {
        super.handlePostValidate();

        //Set the RoutePrefs in autoRangeInfo.
        AutorangeInfo autorangeInfo = getAutorangeInfo();
        if (autorangeInfo != null)
        {
            autorangeInfo.routePrefs = getRoutePrefs();
        }

        leavingPane();
    }

    /**
     * Gives every member group's prefs the same required and excluded list objects. A null member
     * group list changes nothing.
     */
    protected void setAllRoutePrefEntLists(RoutePrefs routePrefs, LinkedList reqList,
                                           LinkedList excList) throws ObjDuplicate
    {
        //if there are no rpf, just return
        LinkedList mgpList = routePrefs.getFwdDropPrefs().getMemberGroupPrefs();
        if (mgpList == null)
        {
            return;
        }

        for (Iterator i = mgpList.iterator(); i.hasNext(); )
        {

            MemberGroupPrefs mgp = (MemberGroupPrefs) i.next();
            MemberPrefs mrp = mgp.getMemberPrefs();

            mrp.setReqEntityList(reqList);
            mrp.setExcEntityList(excList);
        }
    }

    /** Perform cleanup... clear the constraint lists and route prefs. */
    public void localCleanup()
    {
        if (olm != null)
        {
            olm.clearAll();
            olm.syncButtons();
        }
        if (exclusionArrayList != null)
        {
            exclusionArrayList.clear();
        }
        if (exclusionListModel != null)
        {
            exclusionListModel.clear();
        }
        if (removeButton != null)
        {
            removeButton.setEnabled(false);
        }
        if (upButton != null)
        {
            upButton.setEnabled(false);
        }
        //If we're a LOCkt, there was no route prefs created.
        if (!getAbstractCktDlg().isLoCkt())
        {
            if (getAbstractCktDlg().getRoutePrefs() != null)
            {
                ///first, start with an empty list regardless
                LinkedList emptyList = new LinkedList();
                try
                {
                    setAllRoutePrefEntLists(getAbstractCktDlg().getRoutePrefs(),
                                            emptyList, emptyList);
                }
                catch (ObjDuplicate od)
                {
                    if (db.on())
                    {
                        db.printStackTrace(od);
                    }
                }
            }
        }
    }

    /**
     * Recycle data.
     */
    public void recycle()
    {
        if (db.on())
        {
            db.println("recycle");
        }
        localCleanup();
        srcNode = null;
        dstNode = null;
        exclusionArrayList.clear();
        selectedLink = null;
        selectedNetLink = null;
        selectedNode = null;
        bIsBlsrDriCkt = false;
        super.recycle();
    }

    /**
     * Local Implementation of reset()
     *
     * @see sellatix.util.gui.wizard.WzPane#reset()
     */
    void reset()
    {
        if (db.on())
        {
            db.println("reset");
        }
        if (circuitMap != null)
        {
            cleanup();
        }
    }

    /**
     * Adds the picked directional link as a required constraint after several checks.
     * continueNonRevertive may veto it. Any existing link constraint with the same source or the
     * same destination rejects it: with A->B already required, A->C is refused for its source and
     * C->B for its destination. A link leaving the circuit destination or entering the circuit
     * source is also refused. Each refusal shows an error and drops the pick.
     */
    private void addLink()
    {
        MapLink mapLink;
        AbstractNetLink iLink;
        if ( (selectedNetLink != null) && (selectedLink != null))
        {
            if (!continueNonRevertive(selectedNetLink))
            {
                unSetLink();
                return;
            }

            INetElement src = selectedNetLink.getSrc();
            INetElement dst = selectedNetLink.getDst();
            RoutingConstraint otherRc_;

            for (int i = 0; i < olm.getSize(); i++)
            {
                otherRc_ = (RoutingConstraint) olm.getContent().get(i);
                if (otherRc_.isLinkConstraint())
                {
                    //get the constraint list of the RoutingConstraint
                    ArrayList otherLinkConstraints_ =
                        otherRc_.getLinkConstraintList();

                    //go through the list
                    for (int j = 0; j < otherLinkConstraints_.size(); j++)
                    {
                        //Each item in the list IS a link, because this is a
                        //LINK constraint
                        //type.
                        INetLink constraintedLink_ = (INetLink) otherLinkConstraints_
                            .get(j);

                        //Check for outgoing node
                        if (constraintedLink_.getSrc() == src)
                        {
                            if (getAbstractCktDlg().isPathProt())
                            {
                                //only one outgoing select allowed from
                                //a primary node
                                ErrorMsg.displayError(this,
                                    NEMC.
                                    EID_PRIMARY_PATH_CONSTRAINT_ERRORMSG);
                            }
                            else
                            {
                                ErrorMsg.displayError(this,
                                    NEMC.EID_ONE_OUTGOING_CONSTRAINT_ERRORMSG);
                            }
                            unSetLink();
                            return;
                        }

                        //Check for incoming node
                        else if (constraintedLink_.getDst() == dst)
                        {
                            if (getAbstractCktDlg().isPathProt())
                            {
                                //only one incoming select allowed
                                //to a primary node
                                ErrorMsg.displayError(this,
                                    NEMC.
                                    EID_PRIMARY_PATH_CONSTRAINT_ERRORMSG);
                            }
                            else
                            {
                                ErrorMsg.displayError(this,
                                    NEMC.EID_ONE_OUTGOING_CONSTRAINT_ERRORMSG);
                            }
                            unSetLink();
                            return;
                        }
                    }
                }
            }

            if (selectedNetLink.getSrc().getNodeModel() == dstNode)
            {
                ErrorMsg.displayError(
                    this, NEMC.EID_LINK_NOT_INCLUDED_DST);
                unSetLink();
                return;
            }
            else if (selectedNetLink.getDst().getNodeModel() == srcNode)
            {
                ErrorMsg.displayError(
                    this, NEMC.EID_LINK_NOT_INCLUDED_SRC);
                unSetLink();
                return;
            }

            String linkDesc = circuitMap.getLinkDesc(selectedLink);
            // The link is marked state 3 even if it is already in olm, matching the state
            // mapConstraints gives to included links.
            circuitMap.setNetMapLinkState(
                "addLink()", selectedLink, 3);
            mapLink = selectedLink;
            iLink = selectedNetLink;

            if (!olmContainsRoutingConstraint(selectedNetLink))
            {
                addRoutingConstraintToOlm(selectedNetLink, linkDesc);

                //if the constraint before the newly added one is a LAP ending
                //at the destination, swap their order

                if (olm.getSize() >= 2)
                {
                    RoutingConstraint rc_ = (RoutingConstraint) olm.getContent()
                        .get(olm.getSize() - 2);
                    if (rc_.isLinkConstraint())
                    {
                        ArrayList links = rc_.getLinkConstraintList();

                        for (int i = 0; i < links.size(); i++)
                        {
                            INetLink iLink_ = (INetLink) links.get(i);
                            //if it is a lap, and this lap's dst is the
                            //circuit's destination, swap order
                            if (iLink_.isLAP() &&
                                iLink_.getDst().getNodeId() ==
                                getAbstractCktDlg().getDestNode().
                                getNodeId())
                            {
                                olm.swapEntries(olm.getSize() - 2);
                            }
                        }
                    }
                }
            }

            // The rank is read after any swap, so the new link's label shows its final position.
            mapLink.addAnnotation(RANK, getRank(iLink));
            olm.getJList().clearSelection();
            if (mapLink != null)
            {
                circuitMap.setSelected(mapLink, false);
            }
            addButton.setEnabled(false);
            exclusionButton.setEnabled(false);
        }
        else
        {
            addButton.setEnabled(false);
            exclusionButton.setEnabled(false);
        }
    }

    /**
     * Acts only when both the map link and its net link are set.
     */
    private void excludeLink()
    {
        if (selectedLink != null && selectedNetLink != null)
        {
            excludeLink(selectedLink);
        }
    }

    /**
     * Adds the link to the exclusion list.
     *
     * @param maplink_
     */
    protected void excludeLink(MapLink maplink_)
    {
        circuitMap.setNetMapLinkState(
            "excludeLink()", maplink_, 6);
        if (!exclusionArrayList.contains(maplink_.getUserObject()))
        {
            exclusionArrayList.add(maplink_.getUserObject());
            String linkDesc = circuitMap.getLinkDesc(maplink_);
            exclusionListModel.addElement(linkDesc);
            exclusionList.updateUI();
        }
        circuitMap.setSelected(maplink_, false);
        addButton.setEnabled(false);
        exclusionButton.setEnabled(false);
    }

    /**
     * Set a new selected link.
     *
     * @param mapLink_
     */
    boolean setLink(NetMapLink mapLink_)
    {
        if (db.on())
        {
            db.finer("setLink maplink = " + mapLink_);
        }
        if (mapLink_ == null)
        {
            if (db.on())
            {
                db.finer("unSetLink due to mapLink == null");
            }
            unSetLink();
            return true;
        }

        if (selectedLink != mapLink_)
        {
            if (db.on())
            {
                db.finer("unSetLink due to mapLink != oldMapLink");
            }
            unSetLink();
        }

        int mode = mapLink_.getState();
        if (mode == 1)
        {
            // this link is already selected
            return false;
        }

        // Make sure this link meets the criteria
        boolean endToEnd = false;
        int size = getAbstractCktDlg().getCircuitInfo().size();
        int type = getAbstractCktDlg().getCircuitInfo().type();
        INetLink iLink = (INetLink) mapLink_.getUserObject();
        MapLink maplink = circuitMap.getDirectionalMapLink(iLink);
        saveSelectedLink(maplink);
        selectedNetLink = (AbstractNetLink) iLink;

        try
        {
            if (!CircuitType.getCircuitType(getAbstractCktDlg().getCircuitType()).
                isVcatCircuitType())
            {
                getAbstractCktDlg().getRoutePrefs().setCircuitSize(size);
                getAbstractCktDlg().getRoutePrefs().setCircuitType(type);
            }
            // Any exception during the bandwidth check is logged and leaves endToEnd false. A
            // state 2 link then gets the no-paths error.
            endToEnd =
                iLink.availBW(getAbstractCktDlg().getRoutePrefs());
        }
        catch (Exception e)
        {
            db.finer(
                "Exception in setLink(), mapLink=" + mapLink_ +
                " " + e);
            if (db.on())
            {
                db.printStackTrace(e);
            }
        }

        if ( (mode == 2) && !endToEnd)
        {
            // doesn't meet criteria
            ErrorMsg.displayError(this, NEMC.EID_NO_PATHS_AVAILABLE);
            return false;
        }
        else if (mode == 3)
        {
            // have to set the state in olm here.
            exclusionList.clearSelection();
            RoutingConstraint otherRc =
                getRoutingConstraintFromOlm(iLink);
            if (otherRc == null)
            {
                if (db.on())
                {
                    db.println("rc did not contain " + iLink +
                                "; trying " +
                                "reverse link.");
                }
                iLink = circuitMap.findReverseLink(iLink);
                otherRc = getRoutingConstraintFromOlm(iLink);
            }
            selectedNetLink = (AbstractNetLink) iLink;
            olm.setSelectedEntry(otherRc);
            dispTF.setText(circuitMap.getLinkDesc(maplink));
        }
        else if (mode == 0)
        {
            maplink.reverseArrow();
            if (maplink.isSrcArrowEnabled())
            {
                selectedNetLink = (AbstractNetLink) circuitMap.
                    findReverseLink(iLink);
            }
            dispTF.setText(circuitMap.getLinkDesc(maplink));
            olm.getJList().clearSelection();
            addButton.setEnabled(true);
            exclusionButton.setEnabled(true);
            circuitMap.updateView();
        }
        else if (mode == 6)
        {
            if (!exclusionArrayList.contains(iLink))
            {
                if (db.on())
                {
                    db.println("exclusion array, " +
                                "try reverse of " + iLink);
                }

                iLink = circuitMap.findReverseLink(iLink);
            }

            if (exclusionArrayList.contains(iLink))
            {
                exclusionList.setSelectedIndex(
                    exclusionArrayList.indexOf(iLink));
                olm.getJList().clearSelection();
                exclusionButton.setEnabled(false);
                if (isRemoveable(iLink))
                {
                    removeButton.setEnabled(true);
                }
                else
                {
                    removeButton.setEnabled(false);
                }
            }
            else
            {
                if (db.on())
                {
                    db.println("exclusion array, " +
                                "reverse failed: " + iLink);
                }
            }
            dispTF.setText(circuitMap.getLinkDesc(maplink));
        }
        else
        {
            // Any other state, such as an available state 2 link, becomes a pending pick: target
            // arrow, state 0, and Include and Exclude enabled.
            exclusionList.clearSelection();
            maplink.setTargetArrow();
            circuitMap.setNetMapLinkState(
                "setLink()", maplink, 0);

            dispTF.setText(circuitMap.getLinkDesc(maplink));
            olm.getJList().clearSelection();
            addButton.setEnabled(true);
            exclusionButton.setEnabled(true);
        }

        return true;
    }

    /**
     * Unset the currently selected link.
     */
    protected void unSetLink()
    {
        if (db.on())
        {
            db.finer("--> unSetLink() " + selectedLink);
        }
        if ( (selectedLink != null) && (selectedLink != null))
        {
            if (selectedLink instanceof NetMapLink)
            {
                if ( ( (NetMapLink) selectedLink).getState() == 0)
                {
                    ( (NetMapLink) selectedLink).removeArrows();
                    circuitMap.setNetMapLinkState(
                        "unSetLink()", ( (NetMapLink) selectedLink),
                        2);
                }
            }
            else
            {
                if (db.on())
                {
                    db.finest("unSetLink(): mapLink is not a " +
                                "NetMapLink:\n" +
                                selectedLink);
                }
            }
        }
        saveSelectedLink(null);
        selectedNetLink = null;
        olm.getJList().clearSelection();
        exclusionList.clearSelection();

        addButton.setEnabled(false);
        exclusionButton.setEnabled(false);
        removeButton.setEnabled(false);
        dispTF.setText(" ");
        circuitMap.updateView();
        if (db.on())
        {
            db.finer("<-- unSetLink() ");
        }
    }

    /**
     * Unset maplink_ as the selected link.
     *
     * @param maplink_
     */
    private void unSetLink(MapLink maplink_)
    {
        if (db.on())
        {
            db.finer("--> unSetLink(mapLink)");
        }
        if (maplink_ != null)
        {
            if (maplink_ instanceof NetMapLink)
            {
                if ( ( (NetMapLink) maplink_).getState() == 0)
                {
                    ( (NetMapLink) maplink_).removeArrows();
                    circuitMap.setNetMapLinkState(
                        "unSetLink(arg)", ( (NetMapLink) maplink_), 2);
                }
            }
            else
            {
                if (db.on())
                {
                    db.finest("unSetLink(mapLink): mapLink is not " +
                                "a NetMapLink:\n" + maplink_);
                }
            }
        }
        saveSelectedLink(null);
        selectedNetLink = null;
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        dispTF.setText(" ");
        olm.getJList().clearSelection();
        exclusionList.clearSelection();

        circuitMap.updateView();
        if (db.on())
        {
            db.finer("<-- unSetLink(mapLink)");
        }
    }

    /**
     * Only deselection events are acted on; a call with sel true does nothing here.
     */
    public void linkSelected(MapLink maplink, boolean sel)
    {
        if (!sel)
        {
            //looks like we're being asked to deselect this one:
            if (db.on())
            {
                db.println("Deselecting the maplink: " + maplink);
            }
            deselected(maplink);
        }
    }

    /**
     * Set a new selected node.
     *
     * @param mapNode_
     */
    boolean setNode(MapNode mapNode_)
    {
        if (db.on())
        {
            db.finer("setNode " + mapNode_);
        }
        if (mapNode_ == null)
        {
            unSetNode();
            return true;
        }

        if (mapNode_.isVirtual())
        {
            mapNode_ = mapNode_.getRealNode();
        }
        INodeModel nm = (INodeModel) mapNode_.getUserObject();
        dispTF.setText(nm.getName());
        saveSelectedNode(mapNode_);

        boolean causedRet = false;
        if ( (INodeModel) mapNode_.getUserObject() == srcNode
            || (INodeModel) mapNode_.getUserObject() == dstNode
            || (INodeModel) mapNode_.getUserObject() ==
            getAbstractCktDlg().getAltDestNode())
        {
            addButton.setEnabled(false);
            exclusionButton.setEnabled(false);

            causedRet = true;
        }

        //if it is within a BLSR/UPSR constraint
        if (olmContainsRoutingConstraint(getNetElement(mapNode_), 2))
        {
            addButton.setEnabled(false);
            exclusionButton.setEnabled(false);
            exclusionList.clearSelection();

            RoutingConstraint rc = getRoutingConstraintFromOlm(getNetElement(
                mapNode_), true);

            olm.setSelectedEntry(rc);

            if (rc != null)
            {
                if (isRemoveable(getNetElement(mapNode_)))
                {
                    removeButton.setEnabled(true);
                }
                else
                {
                    removeButton.setEnabled(false);
                }
            }
            else
            {
                removeButton.setEnabled(false);
            }
        }
        else if (!causedRet)
        {
            if (exclusionArrayList.contains(getNetElement(mapNode_)))
            {
                addButton.setEnabled(false);
                exclusionButton.setEnabled(false);
                olm.getJList().clearSelection();
                exclusionList.setSelectedIndex(
                    exclusionArrayList.indexOf(getNetElement(mapNode_)));
                if (isRemoveable(getNetElement(mapNode_)))
                {
                    removeButton.setEnabled(true);
                }
                else
                {
                    removeButton.setEnabled(false);
                }
            }
            else
            {
                addButton.setEnabled(true);
                exclusionButton.setEnabled(true);
                olm.getJList().clearSelection();
                exclusionList.clearSelection();
            }
        }

        return true;
    }

    /**
     * Unset the given node as the selected node.
     *
     * @param mapNode_
     */
    private void unSetNode(MapNode mapNode_)
    {
        if (db.on())
        {
            db.finer("Asked to unSetNode " + mapNode_);
        }
        if (mapNode_ != null)
        {
            if (db.on())
            {
                db.finer("--> unsetNode(node) = " + mapNode_);
            }
            unSelectVnodes(mapNode_);

            if (mapNode_.isSelected())
            {
                circuitMap.setSelected(mapNode_, false);
            }
            else
            {
                db.println(
                    "\t unsetNode will not call setSelected(false) " +
                    "because node is already unselected.");
            }
            dispTF.setText(" ");
            addButton.setEnabled(false);
            exclusionButton.setEnabled(false);
            removeButton.setEnabled(false);
            circuitMap.updateView();
            if (db.on())
            {
                db.finer("<-- unSetNode(node) = " + mapNode_ +
                        "\n");
            }
        }
    }

    /** Unset the currently selected node. */
    protected void unSetNode()
    {
        unSetNode(selectedNode);
    }

    /**
     * Called when a node is selected or deselected on the map.
     *
     * @param mapNode_
     * @param sel
     */
    public void nodeSelected(MapNode mapNode_, boolean sel)
    {
        if (mapNode_ == null)
        {
            return;
        }
        if (mapNode_.isDomain())
        {
            circuitMap.setSelected(mapNode_, false);
            return;
        }
        if (sel)
        {
            if (selectedLink != null)
            {
                unSetLink(selectedLink);
            }
            if (selectedNode != null)
            {
                if (!selectedNode.isSameNodeAs(mapNode_))
                {
                    unSetNode(selectedNode);
                }
            }
            setNode(mapNode_);
        }
        else
        {
            if (db.on())
            {
                db.finer("nodeSelected0: " + mapNode_.getName() +
                            " & SEL=FALSE");
            }

            unSetNode(mapNode_);
            if (db.on())
            {
                db.finer("nodeSelected1: " + mapNode_.getName() +
                            " & SEL=FALSE");
            }

            olm.getJList().clearSelection();
            if (exclusionList != null)
            {
                exclusionList.clearSelection();
            }
        }
    }

    /**
     * Handles the deselection of a link on the map.
     *
     * @param maplink_
     */
    private void deselected(MapLink maplink_)
    {
    	    if (db.on())
    	    {
    		 db.finer("calling deselected() on " + maplink_);
            }
    		 
        if (selectedNetLink != null)
        {
            selectedLink = circuitMap.getDirectionalMapLink(selectedNetLink);
        }

        if (selectedLink != null)
        {
            MapLink mapLink = selectedLink;
            if (mapLink instanceof NetMapLink &&
                maplink_ instanceof NetMapLink)
            {
                //unless they are in exact accord, return.
                if (mapLink == maplink_ ||
                    (mapLink.getUserObject() == maplink_.getUserObject()
                     && ( (NetMapLink) mapLink).getState() ==
                    ( (NetMapLink) maplink_).getState()))
                {
                    unselectCurrent();
                    setLink(null);
                }
            }
            else
            {
                if (db.on())
                {
                    db.finest(
                        "deselected(): could not continue because link " +
                        "and/or maplink are not NetMapLinks:\n" +
                        "link: " + maplink_ + "\n" + "mapLink: " +
                        mapLink);
                }
            }
        }
        circuitMap.updateView();
    }

    /**
     * Called when a link is clicked on the map.
     *
     * @param mapLink
     */
    public void clicked(MapLink mapLink)
    {
    	    if (selectedNetLink != null)
    	    {
    		selectedLink = circuitMap.getDirectionalMapLink(selectedNetLink);
    	    }
    	    if (mapLink.isSelected())
        {
            if (selectedLink != null)
            {
                MapLink oldMapLink = selectedLink;
                if (mapLink != selectedLink)
                {
                    saveSelectedLink(null);
                    selectedNetLink = null;
                    // clear old link if new link is different
                    circuitMap.setSelected(oldMapLink, false);
                    setLink(null);
                }
            }
            else if (selectedNode != null)
            {
                MapNode oldNode = selectedNode;
                saveSelectedNode(null);
                circuitMap.setSelected(oldNode, false);
                unSelectVnodes(oldNode);
                setLink(null);
            }
            if (mapLink instanceof NetMapLink)
            {
                if (!setLink( (NetMapLink) mapLink))
                {
                    unselectCurrent();
                }
            }
            else
            {
                if (db.on())
                {
                    db.finest("clicked(): cannott set a non-NetMapLink:\n" +
                                mapLink);
                }
            }
            circuitMap.updateView();
        }
        else
        {
            deselected(mapLink);
        }
        circuitMap.updateView();
    }

    /**
     * Unselect the current selected link.
     */
    private void unselectCurrent()
    {
        MapLink mapLink = selectedLink;
        if (mapLink != null)
        {
            saveSelectedLink(null);
            selectedNetLink = null;
            circuitMap.setSelected(mapLink, false);
            if (mapLink instanceof NetMapLink)
            {
                if ( ( (NetMapLink) mapLink).getState() == 0)
                {
                    ( (NetMapLink) mapLink).removeArrows();
                    circuitMap.setNetMapLinkState(
                        "unselecteCurrent()", ( (NetMapLink) mapLink),
                        2);
                }
            }
            else
            {
                if (db.on())
                {
                    db.finest("unselectCurrent(): selected link is not a " +
                        "NetMapLink:\n" + mapLink);
                }
            }
        }
    }

    /**
     * Showing a domain clears any node pick.
     */
    public void domainDisplayed(MapNode mapNode)
    {
        unSetNode();
    }

    /**
     * Splits an entry label into two display columns. A leading "(n)" is cut off, and the text
     * before the last '(' is put on its own line. For example, label 2 with "(2) A-B (LAP)" gives
     * "#2\n" and " A-B \n(LAP)". Text with no '(' after the first character stays on one line:
     * label 1 with "NodeX" gives "#1" and "NodeX".
     */
    protected String[] parseConstraintString(int label, String string_)
    {
        //string_ looks like: '(X)    Center String'
        //or like: Center String)
        //need to parse box.

        String leftPart = "#" + String.valueOf(label);
        String rightPart = string_;

        if (string_.indexOf('(') == 0)
        {
            rightPart = string_.substring(string_.indexOf(')') + 1,
                                          string_.length());
        }

        int i = rightPart.lastIndexOf('(');

        String rightLines;

        if (i > 0)
        {
            rightLines = rightPart.substring(0, i) + "\n" +
                rightPart.substring(i, rightPart.length());
            leftPart += "\n";
        }
        else
        {
            rightLines = rightPart;
        }

        String[] ret = new String[2];
        ret[0] = leftPart;
        ret[1] = rightLines;

        return ret;
    }

    /**
     * Builds the status component listing required and excluded entities.
     *
     * @return JComponent
     */
    protected JComponent getStatusComponent()
    {

        WzStatusPanel statusPanel = new WzStatusPanel(false);
        JPanel req = new JPanel();
        JPanel ex = new JPanel();
        req.setLayout(new BorderLayout());
        ex.setLayout(new BorderLayout());

        JLabel reqLabel = new JLabel();
        JLabel exLabel = new JLabel();
        reqLabel.setUI(new MultiLineLabelUI());
        exLabel.setUI(new MultiLineLabelUI());

        reqLabel.setText("Required Nodes/Links:");
        req.add(reqLabel, BorderLayout.NORTH);

        if (olm.getContent().size() == 0)
        {
            req.add(new JLabel("(None)"), BorderLayout.CENTER);
        }
        else
        {
            ArrayList nodeRanks = new ArrayList();
            for (int i = 0; i < olm.getContent().size(); i++)
            {
                nodeRanks.add(parseConstraintString(i + 1,
                    olm.getElementAt(i).toString()));
            }
            req.add(getGridPanel(nodeRanks), BorderLayout.CENTER);
        }

        exLabel.setText("Excluded Nodes/Links:");
        ex.add(exLabel, BorderLayout.NORTH);

        if (exclusionArrayList.size() == 0)
        {
            ex.add(new JLabel("(None)"), BorderLayout.CENTER);
        }
        else
        {
            ArrayList nodeRanks = new ArrayList();
            for (int i = 0; i < exclusionArrayList.size(); i++)
            {
                String entryDesc = null;
                Object anObject =
                    exclusionArrayList.get(i);
                if (anObject instanceof INetElement)
                {
                    entryDesc = getNodeModel(getMapNode((INetElement)anObject)).getName();
                }
                else if (anObject instanceof INetLink)
                {
                    entryDesc = circuitMap.getLinkDesc(getMapLink((INetLink) anObject));
                }
                nodeRanks.add(parseConstraintString(i + 1, entryDesc));
            }
            ex.add(getGridPanel(nodeRanks), BorderLayout.CENTER);
        }

        statusPanel.push(req, null, true);
        statusPanel.push(new JLabel(" "), null, false);
        statusPanel.push(ex, null, true);

        return statusPanel;
    }

    protected String getStatusText()
    {
        return statusText;
    }

    /**
     * Plain-text form of the same summary, built from each olm entry's string and each exclusion's
     * node name or link description, with "(None)" for an empty section.
     */
    protected void storeStatusText()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\nRequired Nodes/Links:");
        if (olm.getContent().size() == 0)
        {
            sb.append("\n(None)");
        }
        else
        {
            for (int i = 0; i < olm.getContent().size(); i++)
            {
                sb.append("\n" + olm.getElementAt(i));
            }
        }
        sb.append("\n \nExcluded Nodes/Links:");
        if (exclusionArrayList.size() == 0)
        {
            sb.append("\n(None)");
        }
        else
        {
            for (int i = 0; i < exclusionArrayList.size(); i++)
            {
                String entryDesc = null;
                Object anObject =
                    exclusionArrayList.get(i);
                if (anObject instanceof INetElement)
                {
                    entryDesc = getNodeModel(getMapNode((INetElement)anObject)).getName();
                }
                else if (anObject instanceof INetLink)
                {
                    entryDesc = circuitMap.getLinkDesc(getMapLink((INetLink) anObject));
                }
                sb.append("\n  " + entryDesc);
            }
        }
        sb.append("\n");
        statusText = sb.toString();
    }

    /**
     * ListSelectionListener method.
     *
     * @param evt
     */
    public void valueChanged(ListSelectionEvent evt)
    {
        MapNode mn;
        MapLink mapLink = null;
        Object anObject = null;

        if (evt.getValueIsAdjusting())
        {
            return;
        }

        int index = exclusionList.getSelectedIndex();
        if (index < 0)
        {
            addButton.setEnabled(false);
            exclusionButton.setEnabled(false);
            removeButton.setEnabled(false);
            return;
        }

        anObject = exclusionArrayList.get(index);
        if (anObject instanceof INetElement)
        {
            mn = getMapNode((INetElement)anObject);
            if (selectedNode != null)
            {
                if (!selectedNode.isSameNodeAs(mn))
                {
                    circuitMap.setSelected(selectedNode, false);
                    unSelectVnodes(selectedNode);
                }
            }

            circuitMap.setSelected(mn, true);
            selectVnodes(mn);
        }
        else if (anObject instanceof INetLink)
        {
            if (selectedNode != null)
            {
                circuitMap.setSelected(selectedNode, false);
                unSelectVnodes(selectedNode);
            }

            mapLink = getMapLink((INetLink) anObject);
            circuitMap.setSelected(mapLink, true);
            dispTF.setText(circuitMap.getLinkDesc(mapLink));
        }

        if (!olm.getJList().isSelectionEmpty())
        {
            olm.getJList().clearSelection();
        }
        addButton.setEnabled(false);
        exclusionButton.setEnabled(false);

        if (isRemoveable(anObject))
        {
            removeButton.setEnabled(true);
        }
        else
        {
            removeButton.setEnabled(false);
        }
    }

    /**
     * Returns the pane's own list, so changes by the caller change this pane's exclusions.
     */
    public ArrayList getExcList()
    {
        return exclusionArrayList;
    }

    /** Adds the source node marker to the map. */
    protected void addSrcNodeMarker()
    {
        circuitMap.addSourceNodeMarker();
    }

    /** Adds the destination node marker to the map. */
    protected void addDstNodeMarker()
    {
        circuitMap.addDestNodeMarker();
    }

    /**
     * Hook consulted by setLink, setNode and valueChanged before enabling Remove; here every entry
     * qualifies.
     */
    protected boolean isRemoveable(Object o)
    {
        return true;
    }

    protected void updateRmUpDownButtons(Object obj)
    {
        // This method only disables buttons, never enables them. A constraint holding a LAP link
        // locks Remove, Up and Down. A primary that is the first XM end's node locks Remove. The
        // entry right after a leading LAP cannot move up, and the entry right before a trailing
        // LAP cannot move down. For example, in olm [LAP, A, B], selecting A disables Up.
        RoutingConstraint selectedRc;

        if (obj == null)
        {
            return;
        }
        else
        {
            selectedRc = (RoutingConstraint) obj;
        }

        if (selectedRc.isLinkConstraint())
        {

            //get the links
            ArrayList links = selectedRc.getLinkConstraintList();

            //go through them
            for (int i = 0; i < links.size(); i++)
            {
                //if this is a lap, lap constraint can't be
                //removed or ordered, so
                if ( ( (INetLink) links.get(i)).isLAP())
                {
                    removeButton.setEnabled(false);
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                }
            }
        }
        else if (selectedRc.isElemConstraint())
        {
            ArrayList primaries = selectedRc.getPriElemConstraintList();
            for (int i = 0; i < primaries.size(); i++)
            {
                INetElement ne = (INetElement) primaries.get(i);

                if (!getAbstractCktDlg().getCircuit().getXmCircuitEnds()
                    .isEmpty())
                {
                    if ( ( (INetCircuitEnd) getAbstractCktDlg().getCircuit()
                          .getXmCircuitEnds()
                          .get(0)).getNetElement().getNodeId()
                        == ne.getNodeId())
                    {
                        removeButton.setEnabled(false);
                    }
                }
            }
        }

        if (selectedRc.isLinkConstraint())
        {
            RoutingConstraint firstInOlm_ =
                (RoutingConstraint) olm.getContent()
                .get(0);

            if (firstInOlm_.isLinkConstraint())
            {
                ArrayList links = firstInOlm_.getLinkConstraintList();

                for (int i = 0; i < links.size(); i++)
                {
                    //if the first link is a lap and the current selected rc is
                    // the second in olm, disable up button
                    if ( ( (INetLink) links.get(i)).isLAP() &&
                        olm.getContent().indexOf(obj)
                        == 1)
                    {
                        upButton.setEnabled(false);
                    }
                }
            }
        }

        if (olm.getSize() >= 2)
        {
            RoutingConstraint lastInOlm_ =
                (RoutingConstraint) olm.getContent()
                .get( (olm.getSize() - 1));

            if (lastInOlm_.isLinkConstraint())
            {
                ArrayList links = lastInOlm_.getLinkConstraintList();

                for (int i = 0; i < links.size(); i++)
                {
                    //if the last is a lap, and the current selected is one
                    //before that, which is the second to last thing, disable
                    //down button
                    if ( ( (INetLink) links.get(i)).isLAP() &&
                        olm.getContent().indexOf(obj)
                        == olm.getSize() - 2)
                    {
                        downButton.setEnabled(false);
                    }
                }
            }
        }
    }

    /** Get help ID for CR_ROUTE_CONSTRAINT_PANE */
    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.CcdRouteConstraintPane;
    }

    /** Remove listeners, if any, from components */
    public void removeListeners()
    {
        if (exclusionList != null)
        {
            exclusionList.removeListSelectionListener(this);
        }
        if (blsrDriButton != null)
        {
            blsrDriButton.removeActionListener(this);
        }
        if (addButton != null)
        {
            addButton.removeActionListener(this);
        }

        if (exclusionButton != null)
        {
            exclusionButton.removeActionListener(this);
        }

        if (upButton != null)
        {
            upButton.removeActionListener(this);
        }

        if (downButton != null)
        {
            downButton.removeActionListener(this);
        }

        if (removeButton != null)
        {
            removeButton.removeActionListener(this);
        }

        super.removeListeners();
    }

    /**
     * Releases the node, selection and exclusion references before the superclass disposes.
     * localCleanup checks these fields for null, so it can still run afterwards.
     */
    public void dispose()
    {
        srcNode = null;
        dstNode = null;

        if (exclusionArrayList != null)
        {
            exclusionArrayList.clear();
            exclusionArrayList = null;
        }
        exclusionList = null;
        exclusionListModel = null;
        selectedLink = null;
        selectedNetLink = null;
        selectedNode = null;
        super.dispose();
    }

    /**
     * Appends the exclusion list, its size and each entry numbered from 1, followed by the usesDri
     * flag, to the superclass diagnostic text.
     */
    public String getDiagString()
    {
        StringBuffer sb = new StringBuffer(super.getDiagString());
        sb.append("Exclusion Array List: " + exclusionArrayList +
                  "\n");
        if (exclusionArrayList != null)
        {
            sb.append("Size= " + exclusionArrayList.size() + "\n");
            for (int i = 0; i < exclusionArrayList.size(); i++)
            {
                sb.append("\t#" + (i + 1) + ": " + exclusionArrayList.get(i) +
                          "\n");
            }
        }
        sb.append("Uses DRI: " + usesDri);
        return sb.toString();
    }
}
