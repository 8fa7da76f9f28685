/*
 * A panel for choosing one end of a SONET circuit through chained combo boxes: slot, then port,
 * then STS, then VT, where each choice fills the next box. actionPerformed updates the matching
 * field and the shared endpoint, walks the nested maps from entityMap through portMap and
 * endpointMap down to a VT map, and then passes the event to the base class. localRefresh hides
 * the VT controls for circuit types that are not Lo, and setNode changes the shelf controls and
 * refreshes only when the node actually changes. VT maps are TreeMaps ordered by HoLoComparator,
 * and an inner renderer can show VT entries with a DS1 port name and VT group.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ui.circuits.CircuitEndCellRenderer;
import sellatix.cms.ui.circuits.SortablePortString;
import sellatix.util.AnnotatedException;
import sellatix.util.HoLoComparator;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.gui.LoListCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Displays SONET STS right- or left-side card and port selection
 * combo boxes.
 */
public class SonetStEndpointPanel extends AbstractStEndpointPanel {
    private JComboBox stsCB;
    private JComboBox vtCB;

    /**
     * Set whenever the chosen STS maps to a SortedMap of VT numbers to circuit ends; its keys fill
     * the VT combo.
     */
    private SortedMap vtMap;
    protected JLabel stsLB;
    protected JLabel vtLB;

    /**
     * Read by the VT renderer on every paint; while false, VT entries render as the base
     * LoListCellRenderer draws them.
     */
    protected boolean hasDs1Endpoints = false;
    
    public SonetStEndpointPanel(String title, StEndpointPane endpointPane) {
        super(title, endpointPane);
    }

    /**
     * Adds Sts and VT combo boxes to the editor panel. 
     * If VT numbers are in "mn" format, adds DS1 Port number to the VT
     * number and changes the VT drop-down menu selection from "mn" to
     * "ml" format.
     */
    protected void addComponents(GridBagConstraints gc) {
        // Both rows span two grid columns starting at column 0; the second gridheight assignment
        // replaces the first, leaving height 1.
        gc.gridx = 0;
        gc.gridwidth = 2;

        gc.gridheight = 0;
        gc.gridheight = 1;
        stsLB = new JLabel("STS:", SwingConstants.RIGHT);
        stsCB = addCB(stsLB, "stsCB", gc);

        vtLB = new JLabel("VT:", SwingConstants.RIGHT);
        vtCB = addCB(vtLB, "vtCB", gc);
        // VtListCellRenderer is extension of LoListCellRenderer that add
        // DS1 port number to VT numbers when desired by setting hasDs1Endpoints flag
        vtCB.setRenderer(new VtListCellRenderer());

        // Grouping STS parts as ho and VT parts as lo lets setCBList and the base class clear or
        // toggle each level as a unit.
        hoParts.add(stsCB);
        hoParts.add(stsLB);
        loParts.add(vtCB);
        loParts.add(vtLB);
    }

    protected List getLoParts() {
        // When the list is empty, it is filled with the VT label and combo; otherwise the list
        // built by addComponents is returned.
        if (loParts.size() == 0) {
            loParts.add(vtLB);
            loParts.add(vtCB);
        }
        
        return loParts;
    }

    protected JComboBox getHoCB() {
        return stsCB;
    }

    /**
     * Makes VT-related components invisible if rate is not a Lo rate.
     * 
     * @param circuitType
     * @param mainRate
     */
    protected void localRefresh(ICircuitType circuitType, int mainRate) {
        // Clearing both the endpoint's and the panel's loNum stops a VT chosen earlier from
        // staying on an endpoint whose type has no VT level.
        if (!circuitType.isLoCircuitType()) { // not a Lo endpoint
            endpoint.setLoNum(null);
            loNum = null;
            vtLB.setVisible(false);
            vtCB.setVisible(false);
        }
        else {
            vtLB.setVisible(true);
            vtCB.setVisible(true);
        }
    }

    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();

        // Each branch returns early when isNull reports an empty selection, which also skips
        // super.actionPerformed.
        if (source == slotCB) {//slot, port, HoNum, LoNum
            String newSlot = (String) slotCB.getSelectedItem();
            if (isNull(newSlot, "newSlot")) return;

            if (db.on()) db.println(title + " actionPerformed: slot " +
                                    slot + " -> " + newSlot);
            slot = newSlot;

            // Choosing a slot or port resets the VT label text.
            vtLB.setText("VT:");

            // entityMap maps slot to a port map; an empty port map leaves the other combos
            // untouched.
            portMap = (SortedMap) entityMap.get(slot);
            if (portMap.size() == 0) {
                if (db.on()) db.println(title + " portMap is empty");
                return;
            }

            setCBList(portCB, portMap.keySet());

            // A lone real port is selected in the port combo, which drives the port branch; a lone
            // empty-key pseudo-port sets the entity directly with port null. The port combo is
            // disabled in both cases.
            if (portMap.size() == 1) {
                // check for pseudo-port (i.e., - SonetDrops ..)
                SortablePortString key =
                    (SortablePortString) portMap.firstKey();
                if (!key.isEmpty()) {
                    portCB.setSelectedItem(key);
                }
                else {
                    port = null;
                    try {
                        setEntity((IEntityModel) portMap.get(key));
                    } catch (AnnotatedException aex) {
                        if (db.on()) db.println(title +
                                                " actionPerformed(slotCB): exception in setEntity");
                        clearEntity(aex, true);
                    }
                }
                portCB.setEnabled(false);
            }
            else {//  if (portMap.size() > 1)
                // With several ports, the STS and VT lists are emptied until a port is chosen.
                setCBList(hoParts, null);
                setCBList(loParts, null);
            }
        }
        else if (source == portCB) {//port, HoNum, LoNum
            SortablePortString newPort = (SortablePortString) portCB.getSelectedItem();
            if (isNull(newPort, "newPort")) return;

            if (db.on()) db.println(title + " actionPerformed: port " +
                                    port + " -> " + newPort);
            port = newPort;

            vtLB.setText("VT:");

            try {
                // An exception from setEntity is handled by clearEntity, which gets false here and
                // true in the slot branch.
                setEntity((IEntityModel) portMap.get(port));
            } catch (AnnotatedException aex) {
                if (db.on()) db.println(title +
                                        " actionPerformed(portCB): exception in setEntity");
                clearEntity(aex, false);
            }
        }
        else if (source == stsCB) {//HoNum, LoNum
            IHoNum newHoNum = (IHoNum) stsCB.getSelectedItem();
            if (isNull(newHoNum, "newSts")) return;
            
            if (db.on()) db.println(title + " actionPerformed: sts " +
                                    hoNum + " -> " + newHoNum);
                                    
            // The endpoint receives the STS number converted for the selected port's card, but
            // endpointMap is still looked up with the number as shown in the combo.
            hoNum = newHoNum;
            if (port != null) {
                IEntityModel cardNode = (IEntityModel)portMap.get(port);
                IHoNum real = CircuitEndCellRenderer.convertFromExternalHoNumber(cardNode, hoNum);
                endpoint.setHoNum(real);
            } else endpoint.setHoNum(hoNum);

            Object hoEntry = endpointMap.get(hoNum);
            if (isNull(hoEntry, "endpointMap value for STS " +
                       hoNum.toString())) return;

            // A circuit end means that STS is dropped whole, so the VT list is emptied; a
            // SortedMap means it carries VTs.
            if (hoEntry instanceof INetCircuitEnd) {//i.e., - Drop
                setCBList(vtCB, null);
            }
            else if (hoEntry instanceof SortedMap) {//vtMap
                vtMap = (SortedMap) hoEntry;
                setCBList(vtCB, vtMap.keySet());
            }
            else {
                if (db.on()) db.println(title + " actionPerformed: endpointMap value has wrong class: " + hoEntry.getClass().toString());
                return; // shouldn't happen
            }
        }
        else if (source == vtCB) {//LoNum
            ILoNum newLoNum = (ILoNum) vtCB.getSelectedItem();
            if (isNull(newLoNum, "newVt")) return;
            
            if (db.on()) db.println(title + " actionPerformed: vt " +
                                    ((loNum == null) ? "null" : loNum.prettyString()) +
                                    " -> " + newLoNum.prettyString());
            // The panel field and the endpoint are kept equal for VT, unlike STS, which may be
            // converted.
            loNum = newLoNum;
            endpoint.setLoNum(loNum);
        }

        // Reached by every branch that did not return early, after the fields above are updated.
        super.actionPerformed(ae);
    }

    void setNode(INodeModel newNode) {
        node = newNode;

        // Compares references, so the same node object set again neither resets the endpoint nor
        // refreshes; the node field is updated either way.
        if (endpoint.getNodeModel() != node) {//don't refresh unless needed
            endpoint.setNodeModel(newNode);

            // set shelf parts based on model
            if (Feature.provides(newNode, Feature.MULTISHELF) &&
                newNode.isMultishelf()) {
                isMultiShelf = true;
                shelfLB.setVisible(true);
                shelfCB.setVisible(true);
            }
            else {
                isMultiShelf = false;
                shelfLB.setVisible(false);
                shelfCB.setVisible(false);
            }

            refresh();
        }
    }

    protected void setLoComponents(ILoNum loNum) {
        vtCB.setSelectedItem(loNum);
    }

    protected SortedMap createNewLoMap() {
        // Orders VT keys with HoLoComparator, so firstKey is the lowest VT by that order.
        return new TreeMap(HoLoComparator.instance());
    }

    protected void putInLoMap(SortedMap loMap, INetCircuitEnd ce) {
        // A duplicate VT number replaces the earlier circuit end in the map; the clash is only
        // logged.
        Object oldEnd = loMap.put(ce.getLoNum(), ce);
        if (oldEnd != null) { // shouldn't happen ...
            if (db.on()) {
                db.println(title + " getDropPoints: multiple endpoints with " +
                           "STS = " + ce.getHoNum() + ", VT = " + ce.getLoNum());
            }
        }
    }

    protected boolean inLoMap(SortedMap loMap, ILoNum search) {
        // A missing map counts as not containing the VT.
        if (loMap == null) return false;
        return loMap.containsKey(search);
    }

    protected ILoNum getFirstLoFromLoMap(SortedMap loMap, int rate) {
        // The rate argument is ignored; an empty map makes firstKey throw NoSuchElementException.
        return (ILoNum) loMap.firstKey();
    }

    protected void debugEndpoint(String msg) {
        if (db.on()) {
            db.println(msg + "endpoint.node = " + endpoint.getNodeModel());
            db.println(msg + "endpoint.entity = " + this.getEntityModel());
            db.println(msg + "slot = " + slot);
            db.println(msg + "port = " + port);
            db.println(msg + "endpoint.hoNum = " + endpoint.getHoNum());
        }
    }
    /**
     * VtListCellRenderer is extension of LoListCellRenderer that add
     * DS1 port number to VT numbers and change format from "mn" to "ml"
     * when desired.
     */
    private class VtListCellRenderer extends LoListCellRenderer{
        /**
         * Used only for the VT combo, installed in addComponents.
         */
        public VtListCellRenderer() {
            super();
        }

        public Component  getListCellRendererComponent(JList list,
                                                     Object value,
                                                     int index,
                                                     boolean isSelected,
                                                     boolean cellHasFocus) {
            // change cell text from "mn" to"ml" format & add DS1 port #, if required                                        
            if ((value != null) && (value instanceof ILoNum) && (hasDs1Endpoints)) {                             
                // VT# is "mn", need it to be "ml"
                StringBuffer sb = new StringBuffer();
                // Custom text applies only to ILoNum values while hasDs1Endpoints is true; every
                // other value is drawn by the base renderer.
                ILoNum lo = (ILoNum)value;
                IEntityModel nodeEntity = SonetStEndpointPanel.this.getEntityModel();
                // With no entity selected, the cell text is set to an empty string.
                if(nodeEntity == null) {
                    // no entity selected: leave the text empty
                }
                else {
                    // The text is built as the VT number, then the DS1 port name for the entity,
                    // then " (VT" with the group string and a closing parenthesis.
                    sb.append(lo.toString());
                    sb.append(CircuitEndCellRenderer.getDs1PortName(nodeEntity, lo, null));
                    // add group & VT designation
                    sb.append(" (VT");
                    sb.append(lo.groupString());
                    sb.append(')');
                }
                setText(sb.toString());
                // Selected cells use the list's selection background with white text; unselected
                // cells are always white with black text, whatever the list's own colours.
                setBackground(isSelected ? list.getSelectionBackground() : Color.white);
                setForeground(isSelected ? Color.white : Color.black);
                return this;
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);                                
        }
    }
}
