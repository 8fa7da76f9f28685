/*
 * Lets the user pick one circuit endpoint (shelf, slot, port, HO path and LO path) from the ports
 * and drop points its CcdEndpointsPane parent offers, leaving the HO/LO boxes and LO map handling
 * to subclasses. setNode stores the node and calls refresh, whose getDropPorts turns the parent's
 * port list into shelfMap and entityMap and fills the shelf and slot boxes; user choices then
 * arrive in actionPerformed. setEntity loads the chosen entity's drop points into endpointMap
 * (external HO to end or LO map) and ds1EndpointMap, then auto-selects or advances the HO and LO.
 * validatePage checks fullySelected, copies the LO into the endpoint and builds the autorange
 * lists. setCBList detaches the panel's listener while it refills a box; the port row can swap
 * portCB for a DS1 port box; and a hidden member row holds VCAT member slices that are written
 * into the shared circuit info.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPathStateInfo;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitEndFactory;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ncp.PortGrouping;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.HoLoHelper;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * This class represents a panel that provides the ability to select
 * components for the creation of a CCD endpoint.
 */

public abstract class AbstractCcdEndpointPanel extends JPanel implements ActionListener
{
    /**
     * The endpoint being built. reset replaces it with an empty NetCircuitEnd, setNode gives it
     * the node, setEntity gives it the entity index, and validatePage copies loNum into it.
     */
    protected INetCircuitEnd endpoint;
    /**
     * Endpoints chosen elsewhere. With port grouping on an exclude or roll pane, only element 0 is
     * read: getDropPorts uses it to keep compatible ports, and getDropPoints uses it to leave out
     * that exact end.
     */
    protected List excludedEndpoints;
    /**
     * Holds the endpoint rows. It is this panel itself, except for the three circuit types that
     * place an OchncLinesPanel beside it.
     */
    protected JPanel endPointsPanel;
    protected OchncLinesPanel otsLinesPanel;
    protected JLabel shelfLB;
    protected JLabel slotLB;
    protected JLabel portLB;
    protected JComboBox shelfCB;
    protected JComboBox slotCB;
    protected JComboBox portCB;
    /**
     * HO combo boxes. The default getHoParts fills this lazily with the single box from getHoCB.
     */
    protected List hoParts = new ArrayList();
    /**
     * setEntity clears this list directly when no HO is chosen; other code reaches the LO boxes
     * through getLoParts.
     */
    protected List loParts = new ArrayList();
    /**
     * HO in external form, the same form as the endpointMap keys and the HO box items, as produced
     * by CircuitEndCellRenderer.convertToExternalHoNumber.
     */
    protected IHoNum hoNum;
    protected ILoNum loNum;
    /**
     * Current shelf, slot and port choices. getDropPorts resets all three and sets them again from
     * the endpoint's entity if that entity is still offered.
     */
    protected String shelf;
    protected String slot;
    protected SortablePortString port;
    protected INodeModel node;
    /**
     * Maps a slot string to a SortedMap of SortablePortString to entity. In multi-shelf mode
     * refresh and the shelf box replace it with the chosen shelf's map; otherwise it merges every
     * shelf. The Ethergroup and PRBS Generator slots map to null.
     */
    protected SortedMap entityMap;
    /**
     * Maps shelf string to slot string to port string to entity; built by getDropPorts.
     */
    protected SortedMap shelfMap;
    /**
     * Maps an external HO number either to an INetCircuitEnd, when the drop point has no LO, or to
     * a subclass LO map from createNewLoMap.
     */
    protected SortedMap endpointMap;
    /**
     * Maps a port number from getPortForPath to its drop point. It is filled only when the slot
     * uses the DS1 port box, and ports reported as 0 are left out.
     */
    protected SortedMap ds1EndpointMap = new TreeMap();
    /**
     * Filled by validatePage and handed out as clones by getEndpointsList.
     */
    ArrayList pureEndpointList = new ArrayList();
    /**
     * Entities of the ports after the chosen one in the same slot, in sorted port order; filled by
     * validatePage.
     */
    ArrayList otherPortsList = new ArrayList();
    /**
     * Only cleared in this class, by close and recycle.
     */
    protected SortedMap portMap;
    protected CcdEndpointsPane parent;
    protected AbstractCircuitDialog cktDialog;
    protected String title;
    /**
     * True when setEntity finds that the only HO choice is the null key on a non-diagnostic
     * circuit; fullySelected then does not require an HO.
     */
    protected boolean isEther;
    /**
     * Set from the title prefix "Secondary ". It selects the secondary member HO/LO arrays, the
     * alternate port list and extra module filters.
     */
    protected boolean isSecondary;

    /**
     * The same gbc is passed through addCB, addMemberList and addComponents, so each adds its row
     * at the next gridy.
     */
    protected GridBagLayout gbl = new GridBagLayout();
    protected GridBagConstraints gbc = new GridBagConstraints();

    /**
     * True only when the node provides MULTISHELF and reports itself as multishelf. It shows the
     * shelf row and makes a shelf choice required.
     */
    protected boolean isMultiShelf;

    /**
     * Set while a DS1 port choice pushes its HO and LO into the HO/LO boxes, so the events those
     * boxes fire do not write a port back into ds1PortCB.
     */
    private boolean blockUpdateDs1PortCB;

    /**
     * The Port row; updateDs1PortCB swaps portCB and ds1PortCB in its centre.
     */
    private JPanel portRowPanel;
    protected JComboBox ds1PortCB;
    /**
     * True while ds1PortCB is shown in place of portCB.
     */
    protected boolean useDs1PortCB;

    /**
     * VCAT member slices, shown read-only. holoRowPanel starts hidden; while it is visible,
     * fullySelected needs the member count to match the parent's VCAT TX member count.
     */
    protected JList memberList = null;
    protected JButton editMemberBtn = null;
    protected JPanel holoRowPanel = null;

    /**
     * Cached by updateRprMode and read by validateRPRCircuitSize.
     */
    private boolean bRprMode = false;

    /**Create a new AbstractCcdEndpointPanel with the given title.*/
    public AbstractCcdEndpointPanel(String panelTitle, AbstractCircuitDialog acd,
                                    CcdEndpointsPane parent)
    {
        // Order matters: parent must be set before getCircuitInfoType is called, endPointsPanel
        // must exist before addCB, and reset must come last because it clears the HO and LO boxes
        // the subclass creates in addComponents.
        setName(panelTitle);
        if (db.on())
            db.println(panelTitle + "<init>");

        this.parent = parent;
        this.cktDialog = acd;
        // For circuit types 9, 14 and 15 the panel becomes two equal columns, with the endpoint
        // rows on the left and an OchncLinesPanel on the right.
        if (getCircuitInfoType() == 9 ||
            getCircuitInfoType() == 14 ||
            getCircuitInfoType() == 15)
        {
            endPointsPanel = new JPanel();
            setLayout(new GridLayout(1, 2));
            add(endPointsPanel);
            otsLinesPanel = new OchncLinesPanel(db, getCircuitInfo());
            add(otsLinesPanel);
        }
        else
            endPointsPanel = this;
        if (panelTitle != null)
        {
            endPointsPanel.setBorder(BorderFactory.createTitledBorder(panelTitle));
            // Secondary panels are recognised only by this title prefix; a null title leaves
            // isSecondary false.
            isSecondary = panelTitle.startsWith("Secondary ");
        }
        title = panelTitle;
        gbl.setConstraints(this, gbc);
        endPointsPanel.setLayout(gbl);
        // Each row fills its cell and spans the rest of the line, so rows stack one per gridy.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;

        shelfLB = new JLabel("Shelf:", JLabel.RIGHT);
        shelfCB = addCB(shelfLB, "shelfCB", gbc);
        // The shelf row stays hidden until setNode finds a multishelf node.
        shelfLB.setVisible(false);
        shelfCB.setVisible(false);

        slotLB = new JLabel("Slot:", JLabel.RIGHT);
        slotCB = addCB(slotLB, "slotCB", gbc);
        portLB = new JLabel("Port:", JLabel.RIGHT);
        portCB = addCB(portLB, "portCB", gbc);
        // The port row is the last one addCB added, so the last component is the row panel holding
        // portCB. It is kept here for the portCB/ds1PortCB swap.
        portRowPanel = (JPanel)endPointsPanel.getComponent(
            endPointsPanel.getComponentCount() - 1);

        // ds1PortCB is created but not added to any row yet; updateDs1PortCB places it in the port
        // row when the slot needs it.
        ds1PortCB = new JComboBox();
        ds1PortCB.setName("ds1PortCB");
        ds1PortCB.addActionListener(this);

        addMemberList(gbc);
        addComponents(gbc);
        reset();
    }

    /**
     * These accessors read through parent on every call, so they always follow the pane's current
     * circuit and circuit info. They need parent to be non-null, and recycle sets it to null.
     */
    protected INetCircuit getCircuit()
    {
        return parent.getCircuit();
    }

    protected CircuitCreatInfo getCircuitInfo()
    {
        return parent.getCircuitInfo();
    }

    protected int getCircuitInfoType()
    {
        return getCircuitInfo().type();
    }

    protected int getCircuitInfoSize()
    {
        return getCircuitInfo().size();
    }

    protected int getCircuitInfoDir()
    {
        return getCircuitInfo().dir();
    }

    protected boolean getCircuitInfoTL1Compatible()
    {
        return getCircuitInfo().tl1Compatible();
    }

    protected boolean getPortGrouping()
    {
        return parent.getPortGrouping();
    }

    protected boolean getMonitor()
    {
        return parent.getMonitor();
    }

    protected boolean isDiag()
    {
        return getCircuitInfo().isDiag();
    }

    /**Add any components to the panel that are specific to the
     * concrete class.*/
    protected abstract void addComponents(GridBagConstraints gbc);

    /**Get the Ho field components as a list.*/
    protected List getHoParts()
    {
        // Built on first use because getHoCB comes from the subclass.
        if (hoParts.size() == 0)
            hoParts.add(getHoCB());
        return hoParts;
    }

    /**Get the Lo field components as a list.*/
    protected abstract List getLoParts();

    /**Reset all values and components on this panel.*/
    protected void reset()
    {
        if (db.on())
            db.println(title + " reset");
        endpoint = new NetCircuitEnd();
        excludedEndpoints = new ArrayList();
        shelf = null;
        slot = null;
        port = null;
        hoNum = null;
        // Goes through resetLoNum so that a subclass override can clear its own LO state as well.
        resetLoNum();
        resetComponents();
        if (otsLinesPanel != null)
            otsLinesPanel.reset();
    }

    /**Reset the LO number and any related information.*/
    protected void resetLoNum()
    {
        loNum = null;
    }

    /**Reset the values of the components on this panel according
     * to the basic attributes.*/
    protected void resetComponents()
    {
        // Each call removes the listener, clears the selection and disables the box. The existing
        // item list is kept because null is passed.
        setCBList(shelfCB, null);
        setCBList(slotCB, null);
        setCBList(portCB, null);
        setCBList(ds1PortCB, null);
        setCBList(getHoParts(), null);
        setCBList(getLoParts(), null);
    }

    /**
     * Places only the combo box, directly on this panel at column 1 spanning the rest of the line,
     * then moves to the next row. The paired gridx/gridwidth assignments leave gbc at column 1
     * with REMAINDER.
     */
    protected JComboBox addCB(String labelText, String name,
                              GridBagConstraints gbc)
    {
        JComboBox cb = new JComboBox();
        cb.setName(name);
        cb.addActionListener(this);
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 1;
        add(cb, gbc);
        ++gbc.gridy;
        return cb;
    }

    /**
     * Builds a fixed-size row with the label on the left and the box filling the rest, adds it to
     * endPointsPanel and advances gridy. The box reports its changes to actionPerformed.
     */
    protected JComboBox addCB(JLabel label, String name, GridBagConstraints gbc)
    {
        JComboBox cb = new JComboBox();
        label.setPreferredSize(new Dimension(50, 20));
        cb.setName(name);
        cb.addActionListener(this);
        JPanel rowPanel = new JPanel(new BorderLayout(0, 0));
        rowPanel.setPreferredSize(new Dimension(300, 22));
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        rowPanel.add(label, BorderLayout.WEST);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 1;
        rowPanel.add(cb, BorderLayout.CENTER);
        endPointsPanel.add(rowPanel, gbc);
        ++gbc.gridy;
        return cb;
    }

    /**
     * Builds the hidden Member row: a disabled, ten-row list of IHoLoNum slices drawn by
     * SliceCellRenderer, plus an Edit Members button whose clicks reach actionPerformed.
     */
    private void addMemberList(GridBagConstraints gbc)
    {
        JLabel memberListLB = new JLabel("Member:", JLabel.RIGHT);
        memberListLB.setPreferredSize(new Dimension(50, 20));
        memberList = new JList();
        memberList.setCellRenderer(new SliceCellRenderer());
        memberList.setBackground(memberListLB.getBackground());
        memberList.setVisibleRowCount(10);
        memberList.setEnabled(false);
        memberList.setName("memberList");
        JScrollPane memberListSC = new JScrollPane(memberList);
        holoRowPanel = new JPanel(new BorderLayout(0, 0));
        holoRowPanel.setPreferredSize(new Dimension(260, 120));
        holoRowPanel.setMinimumSize(new Dimension(260, 120));
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,
                                                      0, 0));
        labelPanel.add(memberListLB);
        holoRowPanel.add(labelPanel, BorderLayout.WEST);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 1;
        holoRowPanel.add(memberListSC, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,
                                                       10, 10));
        editMemberBtn = new JButton("Edit Members...");
        buttonPanel.add(editMemberBtn);
        editMemberBtn.addActionListener(this);
        holoRowPanel.add(buttonPanel, BorderLayout.SOUTH);
        endPointsPanel.add(holoRowPanel, gbc);
        ++gbc.gridy;
        holoRowPanel.setVisible(false);
    }

    /**Set the node for this panel. If it's not the same as the old node,
     * reset and update the panel accordingly.*/
    void setNode(INodeModel node)
    {
        // node is stored even when it is unchanged, but the rest of the method runs only when it
        // differs from the endpoint's node.
        this.node = node;
        if (endpoint.getNodeModel() == node)
            return;
        if (Feature.provides(node, Feature.MULTISHELF) && node.isMultishelf())
        {
            isMultiShelf = true;
            shelfLB.setVisible(true);
            shelfCB.setVisible(true);
        }
        else
        {
            isMultiShelf = false;
            shelfLB.setVisible(false);
            shelfCB.setVisible(false);
        }
        // On the drop side of an OVcat circuit, a node change discards every earlier choice; the
        // source side keeps them.
        if (getCircuitInfo().isOVcat() && !parent.inSourcePane())
            reset();
        // The endpoint gets the node before refresh, because refresh empties every box while the
        // endpoint has no node.
        endpoint.setNodeModel(node);
        refresh();
        revalidate();
    }

    /**Set the current endpoint using the given one.*/
    void selectEndpoint(INetCircuitEnd endpt)
    {
        if (db.on())
            db.println(title + " selectEndpoint endpt is " + endpt);
        // The endpoint is rebuilt from endpt by the factory for the circuit's type. setEndpoint,
        // by contrast, stores endpt as it is.
        endpoint =
            NetCircuitEndFactory.createCircuitEnd(
                getCircuit().getCircuitType(), endpt);
        IEntityModel e = null;
        try
        {
            e = endpt.getEntityModel();
        }
        catch (ObjNotFound ob)
        {
            if (db.on())
                db.println("Can't find the entity model");
        }
        // The items selected below must already be in the boxes, since this method does not
        // replace their lists.
        shelf = getShelfString(e);
        slot = getSlotString(e);
        // Only entities of generic class 7 get a port string; any other class leaves the port
        // empty.
        port = (e.getGenericClass() == 7) ?
               new SortablePortString(e) : null;
        IHoNum externalHoNum = CircuitEndCellRenderer.convertToExternalHoNumber
            (e, endpt.getHoNum());
        // The HO is converted to external form so that it equals the HO box items; with no HO on
        // endpt the field stays null.
        hoNum = endpt.getHoNum() != null ? externalHoNum : null;
        shelfCB.setSelectedItem(shelf);
        slotCB.setSelectedItem(slot);
        portCB.setSelectedItem(port);
        getHoCB().setSelectedItem(hoNum);
        // The LO must be set before the subclass selects the LO components.
        setLoNumsFromEndpoint();
        selectLoComponentsFromEndpoint();
        if (otsLinesPanel != null)
            otsLinesPanel.setSelectedEntity(endpoint, getCircuit() == null);
    }

    /**Select the components that govern the LO portion of the endpoint.
     * The LO number should already be set before the call.*/
    protected abstract void selectLoComponentsFromEndpoint();

    /**
     * The text comes from the node's element factory renderer for the entity's module, so all
     * ports of one module share one slot string.
     */
    protected String getSlotString(IEntityModel e)
    {
        IModuleModel moduleModel = e.getModuleModel();
        return ElementFactoryFinder.getElementFactory(node).
            createEntityCellRenderer(moduleModel).getString(moduleModel, null);
    }

    /**
     * Without MULTISHELF every entity reports shelf "1".
     */
    protected String getShelfString(IEntityModel e)
    {
        return Feature.provides(e.getNodeModel(), Feature.MULTISHELF) ?
               Integer.toString(e.getShelfId()) : "1";
    }

    /**Set the current endpoint to the given one and update the
     * components. Assume that the endpoint is valid.*/
    void setEndpoint(INetCircuitEnd endpt)
    {
        if (db.on())
            db.println(title + " setEndpoint endpt is " + endpt);
        // Unlike selectEndpoint, endpt is stored as given.
        this.endpoint = endpt;
        IEntityModel e = null;
        e = getEntityModel();
        shelf = getShelfString(e);
        slot = getSlotString(e);
        port = (e.getGenericClass() == 7) ?
               new SortablePortString(e) : null;
        IHoNum externalHoNum = CircuitEndCellRenderer.convertToExternalHoNumber
            (e, this.endpoint.getHoNum());
        hoNum = endpoint.getHoNum() != null ? externalHoNum : null;
        // Each box gets a one-item list. setCBList enables a box only when it has more than one
        // item, so the endpoint is shown but cannot be changed.
        setCBList(shelfCB, shelf == null ? null : Collections.singleton(shelf));
        shelfCB.setSelectedItem(shelf);
        setCBList(slotCB, slot == null ? null : Collections.singleton(slot));
        slotCB.setSelectedItem(slot);
        setCBList(portCB, port == null ? null : Collections.singleton(port));
        portCB.setSelectedItem(port);
        setCBList(getHoCB(), getHoCB() == null ? null :
                  Collections.singleton(hoNum));
        getHoCB().setSelectedItem(hoNum);
        setLoNumsFromEndpoint();
        setLoComponentsFromEndpoint();
        if (otsLinesPanel != null)
            otsLinesPanel.setSelectedEntity(this.endpoint, getCircuit() == null);
    }

    /**Set the LO number based on the endpoint information.
     * Assume that the endpoint is valid.*/
    protected void setLoNumsFromEndpoint()
    {
        // When the endpoint has an LO, the LO components are first refreshed for the LO circuit
        // type of that LO's framing type and for its size; the subclass then sets them.
        loNum = endpoint.getLoNum() != null ? endpoint.getLoNum() : null;
        if (loNum != null)
            localRefresh(CircuitType.getCircuitType(FramingType.
                                                    getFramingType(loNum.
                getFramingType()).getLoCircuitType()), loNum.getCircuitSize());
    }

    /**Update the LO components based on the endpoint information.
     * Assume that the endpoint is valid.*/
    protected abstract void setLoComponentsFromEndpoint();

    /**Set the list of endpoints from which to exclude an endpoint
     * when refresh is called.*/
    public void setExcludedEndpoints(List l)
    {
        // The cast means l must be an AbstractCollection whenever debug output is on.
        if (db.on())
            db.println(title + " setExcludedEnpoints list is " + ((AbstractCollection)l).toString());
        // The list is kept by reference, and recycle clears it in place.
        this.excludedEndpoints = l;
    }

    /**@throws Exception with an error message if the current endpoint is
     * is not fully specified.*/
    public void validatePage() throws Exception
    {
        // The checks run in order: full selection, then the OTS lines, and only then is the LO
        // copied into the endpoint.
        debugEndpoint(title + " validatePage: ");
        if (!fullySelected())
            throw new Exception(getName() + " is not fully specified.");
        if (otsLinesPanel != null && !otsLinesPanel.isValid())
            throw new Exception(otsLinesPanel.getErrorMessage());
        // Only here is the chosen LO written into the endpoint; the selection code keeps it in
        // loNum until now.
        endpoint.setLoNum(loNum);
        if (db.on())
            db.println(title + " validatePage: endpoint OK");
        // Autorange lists are built only when the parent has autorange info and setEntity has
        // loaded drop points.
        if (parent.getAutorangeInfo() != null && endpointMap != null)
        {
            // With the DS1 box in use, the list is the DS1 map's ends in port order; otherwise it
            // is every end in endpointMap, flattened.
            if (useDs1PortCB)
            {
                pureEndpointList.clear();
                pureEndpointList.addAll(ds1EndpointMap.values());
            }
            else
            {
                pureEndpointList = new ArrayList();
                recurseEndpointMap(endpointMap);
            }

            // Collects the entities of the ports after the chosen port in this slot. For ports 1,
            // 2, 3 and 4 with port 2 chosen, the list holds the entities of 3 and 4; earlier ports
            // and non-port keys are skipped. The slot must be a key in entityMap.
            SortedMap slotPorts = (SortedMap)entityMap.get(slot);
            boolean getOtherPorts = false;
            otherPortsList.clear();
            for (Iterator it = slotPorts.keySet().iterator(); it.hasNext(); )
            {
                Object portKey = it.next();
                if (portKey instanceof SortablePortString)
                {
                    SortablePortString sps = (SortablePortString)portKey;
                    if (sps.equals(port))
                        getOtherPorts = true;
                    else if (getOtherPorts)
                        otherPortsList.add(sps.getEntityModel());
                }
            }

            if (db.on())
            {
                db.println("validating this endpoint is SL=" +
                           endpoint.getSlotNumber() + " HO=" +
                           endpoint.getHoNum() + " LO=" + endpoint.getLoNum());
            }

            // Removes the chosen port's own entity in case it appears in the list.
            if (port != null)
            {
                int index = otherPortsList.indexOf(port.getEntityModel());
                if (index >= 0)
                    otherPortsList.remove(index);
            }
        }
    }

    /**
     * Returns a copy, so callers cannot change the panel's list.
     */
    ArrayList getEndpointsList()
    {
        return pureEndpointList != null ?
               (ArrayList)pureEndpointList.clone() : null;
    }

    ArrayList getOtherPortsList()
    {
        return otherPortsList != null ? (ArrayList)otherPortsList.clone() : null;
    }

    /**
     * Flattens nested maps depth-first in key order. An entry with a null key is skipped together
     * with its whole subtree. For {HO1: {LO1: a, LO2: b}, HO2: c} the list gains a, b, c.
     */
    protected void recurseEndpointMap(Object obj)
    {
        if (obj instanceof SortedMap)
        {
            SortedMap map = (SortedMap)obj;
            for (Iterator it = map.keySet().iterator(); it.hasNext(); )
            {
                Object key = it.next();
                if (key != null)
                {
                    Object value = map.get(key);
                    recurseEndpointMap(value);
                }
            }
        }
        else
        {
            pureEndpointList.add(obj);
        }
    }

    /**Return true if the endpoint is fully specified.*/
    protected boolean fullySelected()
    {
        // Shelf (in multi-shelf mode) and slot must be chosen, and the member list must be
        // non-empty while it is shown.
        if (isMultiShelf && shelf == null)
            return false;
        if (slot == null)
            return false;

        if (holoRowPanel.isVisible() && memberList.getModel().getSize() <= 0)
            return false;

        // Side effect: every call that gets this far with the member row hidden sets to null the
        // member HO/LO array for this panel's side and role in the circuit info, even if the
        // method later returns false.
        if (parent.inSourcePane())
        {
            if (!holoRowPanel.isVisible())
                if (!isSecondary)
                    parent.getCircuitInfo().setMemberSrcHoLoNums(null);
                else
                    parent.getCircuitInfo().setMemberSecSrcHoLoNums(null);
        }
        else
        {
            if (!holoRowPanel.isVisible())
                if (!isSecondary)
                    parent.getCircuitInfo().setMemberDropHoLoNums(null);
                else
                    parent.getCircuitInfo().setMemberSecDropHoLoNums(null);
        }

        // The member count must equal the parent's VCAT TX member count; for example, 3 listed
        // members against 4 expected fails.
        if (holoRowPanel.isVisible() && memberList != null &&
            memberList.getModel().getSize() != parent.getVcatTxMembers())
            return false;

        // An enabled, visible HO box needs a chosen HO, except for unstitched ether ends and
        // diagnostic circuits.
        if (getHoCB().isVisible() && getHoCB().isEnabled() &&
            hoNum == null && !isEther && !isDiag())
            return false;
        // Each enabled box must have a selection. Disabled boxes, including single-choice ones,
        // are skipped.
        if (isMultiShelf && shelfCB.isEnabled() && shelfCB.getSelectedIndex() < 0)
            return false;
        if (slotCB.isEnabled() && slotCB.getSelectedIndex() < 0)
            return false;
        if (portCB.isEnabled() && portCB.getSelectedIndex() < 0)
            return false;
        if (getHoCB().isEnabled() && getHoCB().getSelectedIndex() < 0)
            return false;
        return true;
    }

    /**Get the status window text corresponding to this panel.*/
    protected String getStatusText()
    {
        // The Ethergroup and PRBS Generator slots have no entity, so their name serves as the
        // status text; other slots use the endpoint's slash-separated form.
        if (slot == "Ethergroup" || slot == "PRBS Generator")
            return slot;
        else
            return CircuitEndCellRenderer.asSlashSeparatedString(endpoint);
    }

    /**Update the components in the panel according to the previous
     * call to setNode () and selectEndpoint ().*/
    public void refresh()
    {
        if (db.on())
            db.println(title + " refresh");
        if (otsLinesPanel != null)
            otsLinesPanel.reset();
        // A monitor source (monitor on and no exclude pane) keeps its boxes as they are.
        if (parent.excludePane == null && getMonitor())
        {
            if (db.on())
                db.println(title + " refresh: monitor source, returning");
            return;
        }
        debugEndpoint(title + " refresh: ");
        // The subclass LO components are refreshed for the circuit's own type and size first.
        localRefresh(CircuitType.getCircuitType(getCircuitInfoType()),
                     getCircuitInfoSize());
        // Without a node there are no ports to offer, so every box is emptied.
        if (endpoint.getNodeModel() == null)
        {
            setCBList(shelfCB, null);
            setCBList(slotCB, null);
            setCBList(portCB, null);
            setCBList(ds1PortCB, null);
            setCBList(getHoParts(), null);
            setCBList(getLoParts(), null);
            return;
        }
        // Rebuilds shelfMap and entityMap and resets shelf, slot and port to the endpoint's entity
        // or the next-index entity.
        getDropPorts();
        if (isMultiShelf)
        {
            // The shelf box selection is read before setCBList clears it.
            String newShelf = (String)shelfCB.getSelectedItem();
            TreeSet shelfChoices = new TreeSet(shelfMap.keySet());
            setCBList(shelfCB, shelfChoices);
            // A sole shelf is picked automatically and its box stays disabled.
            if (shelfMap.keySet().size() == 1)
                newShelf = (String)shelfMap.keySet().iterator().next();
            if (newShelf != null)
            {
                shelfCB.setSelectedItem(newShelf);
                shelfCB.setEnabled(shelfMap.keySet().size() > 1);
                // From here on entityMap holds only the chosen shelf's slots. With no shelf
                // chosen, the merged map is emptied so that no slots are offered.
                entityMap = (TreeMap)shelfMap.get(newShelf);
            }
            else
                entityMap.clear();
        }
        TreeSet slotChoices = new TreeSet(entityMap.keySet());
        // TL1-compatible circuits drop the Ethergroup choice and any slot whose name contains
        // "ETH100".
        if (getCircuitInfoTL1Compatible())
        {
            slotChoices.remove("Ethergroup");
            for (Iterator it = slotChoices.iterator(); it.hasNext(); )
            {
                String slot = (String)it.next();
                if (slot.indexOf("ETH100") != -1)
                    it.remove();
            }
        }
        setCBList(slotCB, slotChoices);
        // A sole slot is picked automatically.
        if (slot == null && entityMap.keySet().size() == 1)
            slot = (String)entityMap.keySet().iterator().next();
        if (slot != null)
        {
            // Selecting fires actionPerformed for slotCB, which may swap in the DS1 port box.
            if (!slot.equals(slotCB.getSelectedItem()))
            {
                slotCB.setSelectedItem(slot);
            }
            slotCB.setEnabled(slotCB.getModel().getSize() > 1);
            if (port != null)
            {
                portCB.setSelectedItem(port);
            }
        }
        else
        {
            // With no slot, everything below the slot is emptied.
            setCBList(portCB, null);
            setCBList(ds1PortCB, null);
            setCBList(getHoParts(), null);
            setCBList(getLoParts(), null);
        }
    }

    /**Refresh the components that govern the LO portion of the endpoint.*/
    protected abstract void localRefresh(ICircuitType type, int size);

    /**Perform the appropriate component updates for the given action event.*/
    public void actionPerformed(ActionEvent event)
    {
        // Events come from the shelf, slot, DS1 port and Edit Members controls and from the
        // subclass HO/LO boxes; the branches are tried in that order.
        Object source = event.getSource();
        if (source == shelfCB)
        {
            // A shelf change swaps entityMap for that shelf's slots and refills the slot box. A
            // sole slot is then selected, which fires the slot branch.
            String newShelf = (String)shelfCB.getSelectedItem();
            if (isNull(newShelf, "newShelf"))
                return;
            if (db.on())
                db.println(title + " actionPerformed: shelf " +
                           shelf + " -> "+ newShelf);
            shelf = newShelf;
            entityMap = (SortedMap)shelfMap.get(shelf);
            if (isNull(entityMap, "entityMap"))
            {
                setCBList(slotCB, null);
                return;
            }
            // An empty map leaves the previous slot list in place.
            if (entityMap.size() == 0)
            {
                if (db.on())
                    db.println(title + " entityMap is empty");
                return;
            }
            setCBList(slotCB, entityMap.keySet());
            if (entityMap.size() == 1)
            {
                String tmpSlot = (String)entityMap.firstKey();
                if (!tmpSlot.equals(slotCB.getSelectedItem()))
                    slotCB.setSelectedItem(tmpSlot);
            }
        }
        else if (source == slotCB)
        {
            // notSupportSecondaryEndpoint runs before isBackHaulCircuit is read and may set the
            // backhaul flag, so the flag tested here is the one for this slot. The alternate panel
            // is disabled for matching slots, except in AddVcatMembersDialog or on backhaul
            // circuits.
            String newSlot = (String)slotCB.getSelectedItem();
            if (!(cktDialog instanceof AddVcatMembersDialog) &&
                newSlot != null &&
                notSupportSecondaryEndpoint(newSlot) &&
                !getCircuitInfo().isBackHaulCircuit())
                parent.setAltPanelEnabled(false);
            // The slot decides whether the port row shows portCB or ds1PortCB.
            updateDs1PortCB();
        }
        else if (source == editMemberBtn)
        {
            // An empty array stands in when the query fails, so the dialog still opens.
            IPathStateInfo[] result = new IPathStateInfo[0];
            try
            {
                result = NetCircuitManager.instance().
                         getAllPathStateInfo(node,
                                             getEntityModel(), getCircuitInfo());
            }
            catch (ProvisionError pe)
            {
                db.printStackTrace(pe);
                db.fine("Error retrieving getAllPathStateInfo()");
            }
            if (db.on())
            {
                db.println("IPathStateInfo[] from ncm.getAllPathStateInfo()");
                for (int i = 0; i < result.length; i++)
                {
                    db.println("HO: " + result[i].getHoNum() + "\tLO: " +
                               result[i].getLoNum() + "\tState: " +
                               result[i].getPathState());
                }
            }
            if (result != null)
            {
                // The dialog is built on the slot's module. After show returns, any selection it
                // gives replaces the member list, and the list contents are then written to the
                // circuit info.
                HoLoSliceDialog holoDialog = new HoLoSliceDialog(cktDialog, getSlotModuleModel(),
                                                                 getCircuitInfo(),
                                                                 result);
                holoDialog.show();
                IHoLoNum[] data = holoDialog.getHoLoNum();
                if (data != null)
                    memberList.setListData(data);
                setMemberHoLoNums();
                holoDialog.localDispose();
            }
        }
        else if(source == ds1PortCB)
        {
            // Events from ds1PortCB count only while it is shown in the port row.
            if (!useDs1PortCB)
            {
                if (db.on())
                    db.println(title + " actionPerformed: ds1PortCB ignored");
                return;
            }
            // The chosen port number is a ds1EndpointMap key; its drop point supplies the HO and
            // LO to select.
            INetCircuitEnd newCktEnd = null;
            Object newChoice = ds1PortCB.getSelectedItem();
            if (newChoice != null)
                newCktEnd = (INetCircuitEnd)ds1EndpointMap.get(newChoice);
            if(isNull(newCktEnd, "newCktEnd"))
            {
                return;
            }
            else
            {
                IHoNum newHoNum = newCktEnd.getHoNum();
                ILoNum newLoNum = newCktEnd.getLoNum();
                if(db.on())
                    db.println(title + " actionPerformed: newCktEnd Sts: " + hoNum + " -> " + newHoNum + " Vt: " + loNum + " -> " + newLoNum);

                // The flag keeps the HO/LO events fired by these selections from writing a port
                // back into ds1PortCB.
                blockUpdateDs1PortCB = true;
                getHoCB().setSelectedItem(newHoNum);
                setLoComponents(newLoNum);
                blockUpdateDs1PortCB = false;
            }
        }
        else if (useDs1PortCB && !blockUpdateDs1PortCB &&
                 (getHoParts().contains(source) || getLoParts().contains(source)))
        {
            // An HO or LO change on a DS1 slot moves the DS1 box to the port of the new path, or
            // clears the box if the entity, HO or LO is missing or the endpoint is not fully
            // selected.
            IEntityModel entityModel = getEntityModel();
            if (entityModel == null ||hoNum == null || loNum == null ||
                !fullySelected())
            {
                ds1PortCB.setSelectedItem(null);
            }
            else
            {
                // The port is compared by Integer value, and the box is set only when it differs.
                Integer currentPort = new
                                      Integer(getPortForPath
                                              (entityModel.getModuleModel(),
                                               entityModel, loNum, hoNum));
                if (!currentPort.equals(ds1PortCB.getSelectedItem()))
                {
                    ds1PortCB.setSelectedItem(currentPort);
                }
            }
        }
    }

    /**
     * For a primary panel this also sets the circuit's backhaul flag: true only if the slot
     * contains "ML-MR" after its first character and the node provides BACKHAUL_CIRCUITS. It
     * returns true if the slot contains "ML", "G1000", "FC-MR", "ETH100" or "CE" at an index above
     * 0, so a name starting with one of them does not count; "ML-MR" itself gives false.
     */
    private boolean notSupportSecondaryEndpoint(String selectedItem)
    {
        if (!isSecondary)
        {
            if (selectedItem.indexOf("ML-MR") > 0 &&
                Feature.provides(parent.nodeModel,
                                 Feature.BACKHAUL_CIRCUITS))
                parent.getCircuitInfo().setBackHaulCircuit(true);
            else
                parent.getCircuitInfo().setBackHaulCircuit(false);
        }
        return
            selectedItem.indexOf("ML") > 0 || selectedItem.indexOf("G1000") > 0 ||
            selectedItem.indexOf("FC-MR") > 0 || selectedItem.indexOf("ETH100") > 0 ||
            selectedItem.indexOf("CE") > 0;
    }

    /**Set portCB and shelfCB (if applicable) to null and reset the
     * corresponding fields.*/
    protected void clearEntity(final AnnotatedException ae, final boolean showFull)
    {
        // Runs later on the event thread and acts on the fields as they are then. Nothing happens
        // unless a port is set, or showFull is true and a slot is set. showFull widens the
        // clearing to the shelf (multi-shelf only), the slot and both port lists; the port is
        // always cleared, and the error is logged and shown.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (port != null || (showFull && slot != null))
                {
                    if (showFull && isMultiShelf)
                    {
                        shelf = null;
                        if (db.on())
                            db.println(title + " Runnable: clearing shelfCB");
                        shelfCB.setSelectedItem(null);
                    }
                    if (showFull)
                    {
                        slot = null;
                        if (db.on())
                            db.println(title + " Runnable: clearing slotCB");
                        slotCB.setSelectedItem(null);
                        if (db.on())
                            db.println(title + " Runnable: emptying portCB");
                        setCBList(portCB, null);
                        setCBList(ds1PortCB, null);
                    }
                    port = null;
                    if (db.on())
                        db.println(title + " Runnable: clearing portCB");
                    portCB.setSelectedItem(null);
                    db.printStackTrace(ae);
                    ErrorMsg.displayError(AbstractCcdEndpointPanel.this,
                                          NEMC.EID_ENDPOINT_SELECTION_ERROR);
                    repaint();
                }
            }
        });
    }

    /**Build the shelf and slot/port maps from the available ports.*/
    private void getDropPorts()
    {
        // The Ethergroup choice has no entity, so it is remembered here and restored after the
        // rebuild.
        boolean wasEthergroup = (slot == "Ethergroup");
        shelf = null;
        slot = null;
        port = null;
        // Entity of the current endpoint, or null, in which case eqType is -1.
        IEntityModel endpt = getEntityModel();
        int eqType = (endpt != null) ? endpt.getEqType() : -1;
        IEntityModel nextEntity = null;

        List availPorts;
        // Secondary panels draw from the parent's alternate port list.
        if (title.indexOf("Secondary ") < 0)
            availPorts = parent.availPorts;
        else
        {
            availPorts = parent.altAvailPorts;
        }
        shelfMap = new TreeMap();
        entityMap = new TreeMap();
        for (Iterator it = availPorts.iterator(); it.hasNext(); )
        {
            IEntityModel entity = (IEntityModel)it.next();
            // Null entries are logged and skipped.
            if (entity == null)
            {
                if (db.on())
                    db.println(title + " getDropPorts: null entity returned from getAvailDropPorts");
            }
            else
            {
                // With port grouping, only valid port-grouping entities are kept. On an exclude or
                // roll pane, each one must also be on a PORT_GROUPING node and compatible with the
                // first excluded endpoint's entity. If that lookup throws, for example on an empty
                // list, the entity is kept.
                if (parent != null && getPortGrouping())
                {
                    if (!PortGrouping.isValidEntity(entity))
                    {
                        continue;
                    }
                    else if (parent.excludePane != null ||
                             parent instanceof RollEndpointsPane)
                    {
                        try
                        {
                            IEntityModel srcEntityModel =
                                ((INetCircuitEnd)this.excludedEndpoints.get(0)).
                                getEntityModel();
                            if (!Feature.provides(entity.getNodeModel(), Feature.PORT_GROUPING))
                                continue;
                            if (!entity.isCompatiblePGEntity(srcEntityModel))
                            {
                                continue;
                            }
                        }
                        catch (Exception ex)
                        {
                            if (db.on())
                                db.println("Can't find the source");
                        }
                    }
                }
                // Circuit type 4 leaves out valid electrical cards.
                if (getCircuitInfoType() == 4 &&
                    PortGrouping.isValidElectricalCard(entity))
                    continue;
                String newSlot;
                String newShelf;
                SortablePortString portString;
                IModuleModel module;
                // Generic class 7 entities are filed by their own port string under their module.
                // Class 6 entities are their own module with an empty port string. Any other class
                // is skipped.
                if (entity.getGenericClass() == 7)
                {
                    module = entity.getModuleModel();
                    portString = new SortablePortString(entity);
                }
                else if (entity.getGenericClass() == 6)
                {
                    module = (IModuleModel)entity;
                    portString = new SortablePortString();
                }
                else
                {
                    if (db.on())
                        db.println(title + " getDropPorts: unexpected entity: " + entity);
                    continue;
                }
                // Module filter: secondary panels skip the first list of module types; secondary
                // panels of backhaul circuits outside AddVcatMembersDialog keep only module type
                // 285; and when the circuit direction is 0, the second list is skipped on every
                // panel.
                if ((isSecondary && (module.getEqType() == 14 ||
                                     module.getEqType() == 15 ||
                                     module.getEqType() == 62 ||
                                     module.getEqType() == 102 ||
                                     module.getEqType() == 238 ||
                                     module.getEqType() == 221 ||
                                     module.getEqType() == 103 ||
                                     module.getEqType() == 163 ||
                                     module.getEqType() == 164 ||
                                     module.getEqType() == 187 ||
                                     module.getEqType() == 283 ||
                                     module.getEqType() == 229 ||
                                     module.getEqType() == 284)) ||
                                     (isSecondary &&
                                        !(cktDialog instanceof AddVcatMembersDialog) &&
                                         cktDialog.getCircuitInfo().isBackHaulCircuit() &&
                                         module.getEqType() != 285) ||
                    (getCircuitInfoDir() == 0 &&
                    (module.getEqType() == 62 ||
                    module.getEqType() == 102 ||
                    module.getEqType() == 238 ||
                    module.getEqType() == 221 ||
                    module.getEqType() == 103 ||
                    module.getEqType() == 163 ||
                    module.getEqType() == 164 ||
                    module.getEqType() == 187 ||
                    module.getEqType() == 285)))
                    continue;
                newSlot = getSlotString(entity);
                newShelf = getShelfString(entity);
                // The current endpoint's entity sets shelf, slot and port. Otherwise the first
                // entity with the same type and the next index is kept as a fallback; for an
                // endpoint at index 4, that is the first same-type entity at index 5.
                if (entity.equals(endpt))
                {
                    shelf = newShelf;
                    slot = newSlot;
                    if (entity.getGenericClass() == 7)
                        port = new SortablePortString(entity);
                }
                else if (nextEntity == null && entity != null &&
                         entity.getEqType() == eqType &&
                         entity.getIndex() == endpt.getIndex() + 1)
                    nextEntity = entity;
                // entityMap merges every shelf by slot string. A repeated slot and port overwrites
                // the earlier entity, and the repeat is logged.
                SortedMap smap = (SortedMap)entityMap.get(newSlot);
                if (smap == null)
                {
                    smap = new TreeMap();
                    entityMap.put(newSlot, smap);
                }
                if (smap.put(portString, entity) != null)
                    if (db.on())
                        db.println(title + " getDropPorts: multiple entities with "+
                                   "slot = " + newSlot + ", port = " + portString);
                // The same entry is filed again under shelf, then slot, then port.
                SortedMap shelfSlots = (SortedMap)shelfMap.get(newShelf);
                if (shelfSlots == null)
                {
                    shelfSlots = new TreeMap();
                    shelfMap.put(newShelf, shelfSlots);
                }
                smap = (SortedMap)shelfSlots.get(newSlot);
                if (smap == null)
                {
                    smap = new TreeMap();
                    shelfSlots.put(newSlot, smap);
                }
                smap.put(portString, entity);
            }
        }
        // A diagnostic circuit being created offers only the PRBS Generator slot, replacing every
        // port found.
        if (getCircuit() == null && isDiag())
        {
            entityMap = new TreeMap();
            entityMap.put("PRBS Generator", null);
        }
        // Primary panels may add an Ethergroup slot, which stays selected if it was selected
        // before.
        if (parent.ethergroupChoiceAllowed && !isSecondary)
        {
            entityMap.put("Ethergroup", null);
            if (wasEthergroup)
                slot = "Ethergroup";
        }
        // If the endpoint's entity was not offered, the slot and port of the next-index entity are
        // chosen; the shelf stays unset.
        if (slot == null && nextEntity != null)
        {
            slot = getSlotString(nextEntity);
            port = nextEntity.getGenericClass() == 7 ?
                   new SortablePortString(nextEntity) : null;
        }
    }

    /**
     * Loads the given entity's drop points into endpointMap and auto-selects the HO and LO.
     */
    protected void setEntity(IEntityModel endpt) throws AnnotatedException
    {
        if (isMultiShelf)
            db.info(title + " setEntity: shelf = " + shelf +
                    ", slot = " + slot +
                    ", port = " + port);
        else
            db.info(title + " setEntity: slot = " + slot +
                    ", port = " + port);
        // A different entity starts with no HO or LO. The same entity keeps them, so its previous
        // HO and LO can be found again or advanced from below.
        if (!endpt.equals(getEntityModel()))
        {
            endpoint.setEntityIndex(endpt.getEntityIndex());
            endpoint.setHoNum(null);
            endpoint.setLoNum(null);
        }
        hoNum = null;
        resetLoNum();
        isEther = false;
        // Manual-mode CE2 cards of VCAT circuits stop here, without loading drop points.
        if (!needToSetDropPoints())
            return;
        getDropPoints();
        updateDs1PortCB();
        // Except for backhaul circuits in AddVcatMembersDialog, having no drop points is an error,
        // and the HO box is emptied.
        if (!(cktDialog instanceof AddVcatMembersDialog) ||
            !((AddVcatMembersDialog)cktDialog).getCircuitInfo().isBackHaulCircuit())
            if (endpointMap.size() == 0)
            {
                setCBList(getHoCB(), null);
                ErrorMsg.displayError(this, NEMC.EID_NO_ENDPOINTS_AVAILABLE);
                return;
            }
        // The only drop point has no HO, so the end is treated as unstitched: ether unless
        // diagnostic, the alternate panel is disabled outside backhaul circuits, and there is no
        // HO or LO to choose.
        if (endpointMap.size() == 1 && endpointMap.firstKey() == null)
        {
            if (db.on())
                db.println(title + " setEntity: only STS choice is 0, assuming unstitched");
            if (!isDiag())
                isEther = true;
            if (!getCircuitInfo().isBackHaulCircuit())
                parent.setAltPanelEnabled(false);
            setCBList(getHoCB(), null);
            setCBList(getLoParts(), null);
            return;
        }

        // HO/LO auto select.
        parent.setAltPanelEnabled(!getMonitor());
        // The HO choices are the external HO keys; the alternate panel above is enabled unless
        // monitoring.
        setCBList(getHoCB(), endpointMap.keySet());
        // A sole HO is selected and its box is locked.
        if (endpointMap.size() == 1)
        {
            IModuleModel module = endpt.getModuleModel();
            // For module types 234 and 233 with an entity of type 34, the HO comes from the port
            // instead. The port of the first drop point (through its first LO for LO circuit
            // types) is turned into an STS by rounding port/28 up, and that HO becomes the only
            // choice.
            if ((module.getEqType() == 234 ||
                 module.getEqType() == 233) &&
                endpt.getEqType() == 34)
            {
                NetCircuitEnd netEnd = null;
                if (CircuitType.getCircuitType(getCircuitInfoType()).
                    isLoCircuitType())
                {
                    SortedMap firstLoMap =
                        (SortedMap)endpointMap.get(endpointMap.firstKey());
                    netEnd = (NetCircuitEnd)firstLoMap.get(firstLoMap.firstKey());
                }
                else
                    netEnd = (NetCircuitEnd)endpointMap.get(endpointMap.firstKey());
                int lastVcatPort = getPortForPath(endpt.getModuleModel(),
                                                  endpt, netEnd.getLoNum(),
                                                  netEnd.getHoNum());
                // Ceiling of port / 28: port 57 gives 2 + 1 = 3, port 56 gives exactly 2, and port
                // 1 gives 1.
                int STS = (lastVcatPort % 28 == 0) ? (lastVcatPort / 28) :
                    (lastVcatPort / 28) + 1;
                IHoNum hoNum =
                    HoLoFactory.idlSts2HoNum(netEnd.getHoNum().getFramingType(),
                                             STS);
                List hoChoices = new ArrayList();
                hoChoices.add(hoNum);
                setCBList(getHoCB(), hoChoices);
                getHoCB().setSelectedItem(hoNum);
            }
            else
                getHoCB().setSelectedItem(endpointMap.firstKey());
            getHoCB().setEnabled(false);
        }
        else if (hoNum != null)
        {
            // getDropPoints set hoNum when the endpoint's old HO is still available, so that HO is
            // selected again.
            getHoCB().setSelectedItem(hoNum);
        }
        else
        {
            // Otherwise, if the same entity had an HO that is no longer available, the next
            // available HO is selected.
            if (endpoint.getHoNum() != null)
            {
                if (db.on())
                    db.println(title + " setEntity: auto-incrementing hoNum");
                if (parent != null && getCircuitInfo() != null)
                {
                    setNextAvailableHo(endpt);
                }
            }
        }
        // LO: none without an HO; else the LO that getDropPoints found again; else, when the old
        // LO has the circuit's size, the next available LO after it.
        if (hoNum == null)
            setCBList(loParts, null);
        else if (loNum != null)
            setLoComponents(loNum);
        else if(endpoint.getLoNum() != null &&
                endpoint.getLoNum().getCircuitSize() == getCircuitInfoSize())
        {
            ILoNum nextLo = getNextAvailableLo(endpoint.getHoLoNum(), endpt);
            if (db.on())
                db.println(title + " setEntity: auto-incrementing loNum " +
                           "from " + endpoint.getHoLoNum().prettyString("-") +
                           " to " + nextLo.prettyString());
            setLoComponents(nextLo);
        }
        // The DS1 box lists the available ports and shows the port of the chosen path.
        if (useDs1PortCB)
        {
            setCBList(ds1PortCB, ds1EndpointMap.keySet());
            if (hoNum != null && loNum != null)
            {
                ds1PortCB.setSelectedItem(new Integer(getPortForPath(endpt.getModuleModel(),
                    endpt, loNum, hoNum)));
            }
        }
    }

    /**
     * Returns the name of the circuit on the other port of the primary source's pair that uses the
     * same HO/LO. The paired port is looked up only for source modules of types 102, 103, 285 and
     * 221; for other types the port stays null when the end is built. Returns null when the entity
     * or the circuit cannot be found.
     */
    private String getOtherRPRSpanName(INetCircuit circuit)
    {
        INetCircuitEnd priSource = circuit.getPrimarySource();
        INetCircuitEnd cktEnd = null;
        IPortModel port = null;
        IEntityModel entObj = null;
        String otherSpanName = null;
        int otherPortNum = 0;


        try
        {
            entObj = priSource.getEntityModel();
        }
        catch (ObjNotFound ob)
        {
            entObj = null;
        }
        if (entObj != null)
        {
            IModuleModel module = entObj.getModuleModel();
            int eqType = module.getEqType();
            if (eqType == 102 ||
                eqType == 103 ||
                eqType == 285 ||
                eqType == 221)
            {
                otherPortNum = (eqType == 285) ? 165 : 105;

                entObj.getPort();
                port = ((NetCircuitEnd)priSource).getOtherPosPortModelFromPair();

            }
            cktEnd = new NetCircuitEnd(priSource.getNodeModel(), port,
                                        priSource.getHoLoNum(), false);
            NetCircuit other = (NetCircuit)
                               NetCircuitManager.instance().
                               getCircuitFromCircuitEnd(cktEnd);
            if (other != null)
                otherSpanName = other.getCircuitName();
        }

        return otherSpanName;
    }

    /**
     * In RPR mode, compares the requested circuit size with the size the circuit's ML2 check
     * reports. When they differ, it warns with both sizes and the other span's name. With no
     * circuit or a failed check, the requested size is kept and no warning appears.
     */
    public void validateRPRCircuitSize()
    {

        updateRprMode();
        if (bRprMode && parent != null)
        {
            if (db.on)
                db.println(title + " actionPerformed: bRprMode = true");
            INetCircuit circuit = parent != null ? getCircuit() : null;
            int newRPRSize, requestedSize = getCircuitInfoSize();
            newRPRSize = requestedSize;
            try
            {
                if (circuit != null)
                {
                    newRPRSize = circuit.validateML2CircuitSize();
                }

            }
            catch (CircuitProvError e)
            {
                db.println(title + " actionPerformed: ncp call " +
                           "validateML2CircuitSize failed, CircuitProvError " +
                           e);
            }

            if (newRPRSize != requestedSize)
            {
                String otherSpanName = getOtherRPRSpanName(circuit);
                ErrorMsg.displayWarning(this,NEMC.WID_CIRCUIT_SIZES_DIFFER_WARNING,
                                        (otherSpanName == null) ? "":otherSpanName,
                                        CircuitSize.getCircuitSize(requestedSize).getCircuitSizeString(),
                                        CircuitSize.getCircuitSize(newRPRSize).getCircuitSizeString());
            }

         }
    }

    /**Resets and updates all LO components according to the given ILoNum.*/
    protected abstract void setLoComponents(ILoNum lo);

    /**Get list of drop points found from the available drop points.*/
    protected void getDropPoints() throws AnnotatedException
    {

        List availDropPoints;
        try
        {
            // An existing circuit lists its drop points on this entity; a new circuit asks the
            // manager for source points based on the circuit info. Any failure becomes an
            // AnnotatedException that names the node.
            availDropPoints = getCircuit() != null ?
                              getCircuit().getAvailDropPoints
                              (endpoint.getNodeModel(), getEntityModel()) :
                              NetCircuitManager.instance().
                              getAvailSourcePoints(endpoint.getNodeModel(),
                                                   getEntityModel(),
                                                   getCircuitInfo());
        }
        catch (Exception ex)
        {
            throw new AnnotatedException("The list of available drop points " +
                                         "cannot be obtained from the node " +
                                         endpoint.getNodeModel().getName() +
                                         ".", ex);
        }

        // an auto-assigned end (VCAT) has no HO number: its null key sorts first
        endpointMap = new TreeMap(java.util.Comparator.nullsFirst(java.util.Comparator.naturalOrder()));
        // The DS1 map is rebuilt together with endpointMap, so both describe the same entity.
        ds1EndpointMap.clear();
        if (isNull(availDropPoints, "availDropPoints"))
            return;
        IModuleModel tmModule = null;
        // DS1 ports are mapped only for a DS1-port slot whose entity and module are both known.
        boolean ds1EndpointAsPort = useDs1EndpointAsPort(getSlotModuleModel());
        if(ds1EndpointAsPort)
        {
            IEntityModel entityModel = getEntityModel();
            ds1EndpointAsPort = (entityModel != null);
            if(ds1EndpointAsPort)
            {
                tmModule = entityModel.getModuleModel();
                ds1EndpointAsPort = (tmModule != null);
            }
        }

        for (Iterator it = availDropPoints.iterator(); it.hasNext(); )
        {
            INetCircuitEnd circuitEnd = (INetCircuitEnd)it.next();
            if (circuitEnd == null)
            {
                if (db.on())
                    db.println(title + " getDropPoints: null entity returned from getAvailDropPorts");
            }
            else
            {
                // On an exclude or roll pane with port grouping, the first excluded endpoint
                // itself is left out.
                if (parent != null && getPortGrouping() &&
                    (parent.excludePane != null || parent instanceof RollEndpointsPane))
                {
                    if (circuitEnd.equals((INetCircuitEnd)excludedEndpoints.get(0)))
                        continue;
                }

                IEntityModel endEntity;
                try
                {
                    endEntity = circuitEnd.getEntityModel();
                }
                catch (ObjNotFound ob)
                {
                    endEntity = null;
                }
                IHoNum externalHoNum = CircuitEndCellRenderer.convertToExternalHoNumber
                             (endEntity, circuitEnd.getHoNum());
                // A drop point on the endpoint's current HO seeds hoNum in external form, and its
                // LO seeds loNum when it matches the endpoint's LO. setEntity uses these to
                // reselect the previous path.
                if (HoLoComparator.instance().
                    isEqual(circuitEnd.getHoNum(),
                            endpoint.getHoNum()))
                {
                    if (hoNum == null)
                        hoNum = externalHoNum;
                    if (HoLoComparator.instance().
                        isEqual(circuitEnd.getLoNum(), endpoint.getLoNum()) &&
                        circuitEnd.getLoNum() != null)
                        loNum = circuitEnd.getLoNum();
                }
                // Ends without an LO map straight from the HO; ends with an LO go into a per-HO LO
                // map that the subclass creates and fills.
                if (circuitEnd.getLoNum() == null)
                    endpointMap.put(externalHoNum, circuitEnd);
                else
                {
                    SortedMap loMap = (SortedMap)endpointMap.get(externalHoNum);
                    boolean createNewSet = loMap == null;
                    if (createNewSet)
                    {
                        loMap = createNewLoMap();
                        endpointMap.put(externalHoNum, loMap);
                    }
                    putInLoMap(loMap, circuitEnd);
                }
                if (ds1EndpointAsPort)
                {
                    int port = getPortForPath(tmModule, getEntityModel(),
                                              circuitEnd.getLoNum(), circuitEnd.getHoNum());
                    // Port 0 means no single port was found, so it is not listed.
                    if (port != 0)
                    {
                        ds1EndpointMap.put(port, circuitEnd);
                    }
                }
            }
        }
    }

    /**Get an empty SortedMap for the LO map.*/
    protected abstract SortedMap createNewLoMap();

    /**Add the given NetCircuitEnd to the given LO map.*/
    protected abstract void putInLoMap(SortedMap loMap, INetCircuitEnd end);

    /**Return true if the given LO exists in the given LO map.*/
    protected abstract boolean inLoMap(SortedMap loMap, ILoNum lo);

    /**Get the new LO value for the given LO MAP.*/
    protected abstract ILoNum getFirstLoFromLoMap(SortedMap loMap, int circuitSize);

    /**
     * Applies only to JComboBox items; other components in the list are left alone.
     */
    protected void setCBList(List cbList, Collection list)
    {
        for (Iterator it = cbList.iterator(); it.hasNext(); )
        {
            Object item = it.next();
            if (item instanceof JComboBox)
                setCBList((JComboBox)item, list);
        }
    }

    protected void setCBList(JComboBox cb, Collection list)
    {
        // The listener is removed first so that the model and selection changes made here do not
        // run actionPerformed. A null list keeps the old items, while any other list replaces
        // them. The box always ends with no selection.
        cb.removeActionListener(this);
        if (list != null)
        {
            Object[] choices = list == null ? null : list.toArray();
            if (db.on())
                db.println(title + " setCBList: " + cb.getName() +
                           " choices: " + ((AbstractCollection)list).toString());
            cb.setModel(new DefaultComboBoxModel(choices));
        }
        cb.setSelectedItem(null);
        // The box is disabled and left without the listener when the list is null or empty, or on
        // a monitor source. Otherwise it listens again and is enabled only with two or more items,
        // so a single choice shows disabled.
        if (list == null || (parent.excludePane == null && getMonitor()) ||
            list.isEmpty())
        {
            if (db.on())
                db.println(title + " setCBList: disabling " + cb.getName());
            cb.setEnabled(false);
        }
        else
        {
            cb.setEnabled(list != null && list.size() > 1);
            cb.addActionListener(this);
        }
    }

    /**
     * Returns null, rather than throwing ObjNotFound, when the endpoint's entity cannot be found.
     */
    protected IEntityModel getEntityModel()
    {
        IEntityModel e = null;
        try
        {
            e = endpoint.getEntityModel();
        }
        catch (ObjNotFound ob)
        {
            if (db.on())
                db.println("Can't find the entity model");
        }
        return e;
    }

    protected void debugEndpoint(String prefix)
    {
        if (db.on())
        {
            db.println(prefix + "endpoint.node = " +
                       endpoint.getNodeModel());
            db.println(prefix + "endpoint.entity = " + getEntityModel());
            if (isMultiShelf)
                db.println(prefix + "shelf = " + shelf);
            db.println(prefix + "slot = " + slot);
            db.println(prefix + "port = " + port);
            db.println(prefix + "endpoint.hoNum = " + endpoint.getHoNum());
        }
    }

    /**Return true and print a debug message if the given Object is null.*/
    protected boolean isNull(Object o, String errMsg)
    {
        if (o == null)
        {
            if (db.on())
                db.println(title + " " + errMsg + " is null");
            return true;
        }
        return false;
    }

    /**
     * Hides every popup and empties the shelf, slot and port maps. Listeners and fields stay, and
     * getDropPorts builds new maps on the next refresh.
     */
    public void close ()
    {
        shelfCB.hidePopup ();
        slotCB.hidePopup ();
        portCB.hidePopup ();
        ds1PortCB.hidePopup();
        hideCBPopup (getHoParts());
        hideCBPopup (getLoParts());
        if (shelfMap != null)
            shelfMap.clear ();
        if (entityMap != null)
            entityMap.clear ();
        if (portMap != null)
            portMap.clear ();
    }

    /**
     * Empties every map, detaches this listener from the shelf, slot, port and DS1 boxes, and
     * removes all children. Because endpoint and parent become null, any later call through them
     * throws NullPointerException.
     */
    public void recycle ()
    {
        if(shelfMap != null)
            shelfMap.clear ();
        if(endpointMap != null)
            endpointMap.clear();
        if(ds1EndpointMap != null)
            ds1EndpointMap.clear();
        if(entityMap != null)
            entityMap.clear ();
        if(portMap != null)
            portMap.clear ();
        endpoint = null;
        // This clears the very list the caller passed to setExcludedEndpoints.
        excludedEndpoints.clear ();
        if (shelfCB != null)
            shelfCB.removeActionListener(this);
        if (slotCB != null)
            slotCB.removeActionListener(this);
        if (portCB != null)
            portCB.removeActionListener(this);
        if (ds1PortCB != null)
            ds1PortCB.removeActionListener(this);
        port = null;
        parent = null;
        hoNum = null;
        loNum = null;
        this.removeAll();
    }

    /**
     * One debug channel shared by every instance and subclass.
     */
    protected static final SDebug db = new SDebug("AbstractEndpointPanel");

    /**
     * Every element must be a JComponent.
     */
    protected static void setComponentsVisible(List components, boolean visible)
    {
        for (Iterator i = components.iterator(); i.hasNext(); )
            ( (JComponent)i.next()).setVisible(visible);
    }

    protected abstract JComboBox getHoCB();

    private void hideCBPopup(List cbList)
    {
        for (Iterator it = cbList.iterator(); it.hasNext(); )
        {
            Object item = it.next();
            if (item instanceof JComboBox)
                ( (JComboBox)item).hidePopup();
        }
    }

    /**
     * Steps one place on from a copy of hl. getNextAvailableLo stops when the result leaves the
     * starting HO or when this throws ArithmeticException.
     */
    protected IHoLoNum getNextHoLoNum(IHoLoNum hl, IEntityModel endpt)
    {
        return HoLoFactory.addOffset(HoLoFactory.createHoLoNum(hl), 1);
    }

    /**Select the first item on the list if obj is not on the list.*/
    protected Object getValidSelectedItem(JComboBox cb, Object obj)
    {
        // Needs a DefaultComboBoxModel. If obj is absent, the first item is selected and returned,
        // so the model must then hold at least one item.
        DefaultComboBoxModel model = (DefaultComboBoxModel)cb.getModel();
        if (model.getIndexOf(obj) < 0)
        {
            cb.setSelectedIndex(0);
            obj = model.getElementAt(0);
        }
        return obj;
    }

    /**
     * For LO circuit types the HO step uses the LO tunnel size for the framing type, else the
     * circuit size; the HO is turned into its external form, as the endpointMap keys are, before
     * stepping.
     */
    private void setNextAvailableHo(IEntityModel endpt)
    {
        ICircuitType ct = CircuitType.getCircuitType(getCircuitInfoType());
        int framingType = endpoint.getHoNum().getFramingType();
        ICircuitSize cs =
            CircuitSize.getCircuitSize(ct.isLoCircuitType() ?
                                       CircuitSize.getLoTunnelSize(framingType).
                                       getEnum() : getCircuitInfoSize());
        IHoNum hoNum = CircuitEndCellRenderer.convertToExternalHoNumber(endpt, endpoint.getHoNum());
        // Steps from the old HO by the path width of that size for this framing type; with width 3
        // from HO 1, it tries 4, then 7, then 10, until one is an endpointMap key.
        hoNum = getNextAvailableHo(hoNum, cs.getFramingTypeHoPathWidth(framingType));
        getHoCB().setSelectedItem(hoNum);
    }

    /**
     * Tries hoNum + hoWidth, then + 2*hoWidth and so on, returning the first value that is an
     * endpointMap key. When the offset overflows with ArithmeticException, it wraps to the first
     * key. The loop ends only at a match or at that exception.
     */
    private IHoNum getNextAvailableHo(IHoNum hoNum, int hoWidth)
    {
        for (; ; )
        {
            try
            {
                IHoNum newHoNum = HoLoFactory.addOffset(hoNum, hoWidth);
                if (endpointMap.keySet().contains(newHoNum))
                    return newHoNum;
                hoNum = newHoNum;
            }
            catch (ArithmeticException ex)
            {
                return (IHoNum)endpointMap.firstKey();
            }
        }
    }

    /**Get the next available LO starting from the given LO in the
     * available drop points.*/
    private ILoNum getNextAvailableLo(IHoLoNum initialLo, IEntityModel endpt)
    {
        // Tries up to nine following LO slots within the same HO and returns the first one present
        // in that HO's LO map; starting at LO 3 with 4 absent and 5 present, it returns 5. If a
        // step leaves the HO, throws, or all nine miss, the subclass picks the first LO of the old
        // LO's size from the map.
        IHoNum hoNum = initialLo.getHoNum();
        ILoNum loNum = initialLo.getLoNum();
        SortedMap loMap = (SortedMap)endpointMap.get(hoNum);
        for (int i = 1; i < 10; ++i)
        {
            IHoLoNum hl;
            try
            {
                hl = getNextHoLoNum(initialLo, endpt);
            }
            catch (ArithmeticException ex)
            {
                break;
            }
            if (!hl.getHoNum().equals(hoNum))
                break;
            if (inLoMap(loMap, (hl.getLoNum())))
                return hl.getLoNum();
            initialLo = hl;
        }
        return getFirstLoFromLoMap(loMap, loNum.getCircuitSize());
    }

    protected boolean useDs1EndpointAsPort(IModuleModel moduleModel)
    {
        // True only for a slot whose name contains "RAN", with a module, on circuit size 0 or 10.
        return (slot != null && slot.indexOf("RAN") >= 0 &&
                moduleModel != null) &&
            (getCircuitInfoSize() == 0 || getCircuitInfoSize() == 10);
    }

    protected void updateRprMode()
    {
        IModuleModel moduleModel = null;
        IEntityModel e = null;

        e = getEntityModel();
        if (e != null)
            moduleModel = e.getModuleModel();

        // RPR mode applies only when the node supports 802.17
        // and a slot and entity model are set.

        if (Feature.provides(node, Feature.RPR_802_17) && (slot != null) &&
            (e != null))
        {
            // The entity itself reports whether it is in RPR mode.
            bRprMode = e.inRPRMode();
        }
        else
        {
            bRprMode = false;
        }
        if (db.on)
        {
            db.println("bRprMode set to " + bRprMode);
        }
    }

    private void updateDs1PortCB()
    {
        boolean ds1EndpointAsPort = useDs1EndpointAsPort(getSlotModuleModel());
        db.fine("updateDs1PortCB: ds1EndpointAsPort = " + ds1EndpointAsPort +
                ", useDs1PortCB = " + useDs1PortCB);
        // The row is swapped only when the wanted mode differs from the current one, which is what
        // the XOR tests. The DS1 box starts empty after the swap.
        if (ds1EndpointAsPort ^ useDs1PortCB)
        {
            useDs1PortCB = ds1EndpointAsPort;
            if (useDs1PortCB)
            {
                db.fine("Replace portCB with ds1PortCB");
                portRowPanel.remove(portCB);
                portRowPanel.add(ds1PortCB, BorderLayout.CENTER);
                setCBList(ds1PortCB, null);
            }
            else
            {
                db.fine("Replace ds1PortCB with portCB");
                portRowPanel.remove(ds1PortCB);
                portRowPanel.add(portCB, BorderLayout.CENTER);
            }
            portRowPanel.validate();
        }
    }

    protected int getPortForPath(IModuleModel moduleModel, IEntityModel tmpEntityModel, ILoNum loNum,
                                  IHoNum hoNum)
    {
        int portForPath = 0;
          // With C310MA delegated, the port model for the path gives the port only when it carries
          // exactly one port number; otherwise the module maps the path itself. A result of 0
          // means no port was found.
          if(Feature.delegateProvides(moduleModel.getNodeModel(), Feature.C310MA))
          {
                IPortModel port = moduleModel.getPortModelForPath(tmpEntityModel,
                                                                  loNum, hoNum);
                if (port != null)
                {
                    int[] portArray = port.getPortNum();
                    if (portArray != null && portArray.length == 1)
                    {
                        portForPath = portArray[0];
                    }
                }
          }
          else
          {
              portForPath = moduleModel.getPortForPath(loNum, hoNum);
        }
        return portForPath;
    }

    protected IModuleModel getSlotModuleModel()
    {
        // Module of the first port entity in the current slot. Returns null for no slot, an empty
        // slot, or the Ethergroup and PRBS Generator slots, whose map value is null.
        SortedMap entityMap2 = (SortedMap)entityMap.get(slot);
        if (entityMap2 == null || entityMap2.size() == 0)
            return null;
        IEntityModel tmModule = (IEntityModel)entityMap2.get(entityMap2.firstKey());
        return tmModule == null ? null : tmModule.getModuleModel();
    }

    /**
     * Copies the member list into the circuit info array chosen by side (destination pane or not)
     * and role (primary or secondary). An empty list leaves every array as it is.
     */
    protected void setMemberHoLoNums()
    {
        final int size = memberList.getModel().getSize();
        if (size == 0)
            return;

        IHoLoNum[] memberSet = new IHoLoNum[size];
        for (int i = 0; i < memberSet.length; i++)
        {
            memberSet[i] = (IHoLoNum)memberList.getModel().getElementAt(i);
            if (db.on())
                db.println("Selected member[" + i + "]=" +
                           memberSet[i].getHoNum() + "-" +
                           memberSet[i].getLoNum());

        }
        if (!parent.isDestPane())
        {
            if (isSecondary)
                this.getCircuitInfo().setMemberSecSrcHoLoNums(memberSet);
            else
                this.getCircuitInfo().setMemberSrcHoLoNums(memberSet);
        }
        else
        {
            if (isSecondary)
                this.getCircuitInfo().setMemberSecDropHoLoNums(memberSet);
            else
                this.getCircuitInfo().setMemberDropHoLoNums(memberSet);
        }
    }

    protected void retrieveMemberListData()
    {
        // Fills the member list with auto-selected VCAT paths. The source side asks the manager;
        // the drop side asks the VCAT circuit, passing the source members and the forward member
        // count. A ProvisionError yields an empty list.
        IHoLoNum[] memberList = null;
        try
        {
            if (parent.inSourcePane())
            {
                memberList = NetCircuitManager.instance().
                             getSourceAutoSelectVcatPaths(node, getEntityModel(),
                    getCircuitInfo());
            }
            else
            {
                IHoLoNum[] firstSrcMemberSet =
                    getCircuitInfo().getMemberSrcHoLoNums();
                int srcListSize = getCircuitInfo().forwardMembers();
                memberList = ( (NetVcatCircuit)getCircuit()).
                             getDropAutoSelectVcatPaths(node, getEntityModel(),
                    firstSrcMemberSet, srcListSize);
            }
        }
        catch (ProvisionError pe)
        {
            if (db.on())
                db.println("Error retrieving getSourceAutoSelectVcatPaths()/getDropAutoSelectVcatPaths()");
            memberList = new IHoLoNum[0];
        }
        // The local array shadows the field here, hence this.memberList.
        this.memberList.setListData(memberList);
        if (db.on())
        {
            db.println("IHoLoNum[] from ncm.getSourceAutoSelectVcatPaths");
            for (int i = 0; i < memberList.length; i++)
                db.println("HO: " + memberList[i].getHoNum() + "\tLO: " +
                           memberList[i].getLoNum());
        }
    }

    /**
     * If it is Source pane then check if it is 4EthernetGroup for the CE2.0 card, if it is then
     * <p>
     * do not fill the HO/LO numbers checkbox.
     * <p>
     * @return boolean
     */
    private boolean needToSetDropPoints()
    {
        // Returns false only for VCAT circuits on a card that isEntityMaunualModeCe2Card reports
        // as manual.
        if (CircuitType.getCircuitType(getCircuitInfoType()).isVcatCircuitType() &&
            isEntityMaunualModeCe2Card())
            return false;

        return true;
    }

    public INetCircuitEnd getProtEndPoint()
    {
        // No protection endpoint at this level; the result is always null.
        return null;
    }

    public INetCircuitEnd getReverseEndPoint()
    {
        return null;
    }

    /**
     * This method returns true if the selected slot in source/drop side has
     * card module of type 4EthernetGroup with 'non-auto-provision mode'
     * otherwise returns false
     * <p>
     * @return boolean
     */
    protected boolean isEntityMaunualModeCe2Card()
    {
        // Module types 283, 284 and 285 with auto-provision mode off give true; a missing entity
        // or module gives false.
        boolean result = false;

        IEntityModel entityModel = getEntityModel();

        if (entityModel == null)
        {
            return result;
        }

        IModuleModel moduleModel = entityModel.getModuleModel();

        if (moduleModel == null)
        {
            return result;
        }

        int eqType = moduleModel.getEqType();

        if (((eqType == 283) ||
                    (eqType == 284)||
                    (eqType == 285)) &&
                    (moduleModel.isAutoProvisionMode() == false))
        {
            result = true;
        }

        return result;
    }

    /**
     * Shows each IHoLoNum in slash-separated form without a trailing slash, so "1/2/" becomes
     * "1/2". Other values, and any exception, leave the text null. Selection and focus are not
     * drawn.
     */
    class SliceCellRenderer extends JLabel implements ListCellRenderer
    {

        public SliceCellRenderer()
        {}

        public Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelcted, boolean cellHasFocus)
        {
            String displayStr = null;
            try
            {
                if (value instanceof IHoLoNum)
                {
                    displayStr = HoLoHelper.
                                 getSlashSeparatedDisplay( ( (IHoLoNum)value));
                    int Len = displayStr.length();
                    if (displayStr.substring(Len - 1, Len).equals("/"))
                        displayStr = displayStr.substring(0, Len - 1);
                }

            }
            catch (Exception e)
            {
                if (db.on)
                    db.println("SliceCellRenderer.Exception");
            }
            setText(displayStr);
            setFont(list.getFont());
            setOpaque(true);
            return this;
        }

    }

}
