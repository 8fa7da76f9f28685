/*
 * Drives the endpoint selector for SONET circuits as a cascade of combo boxes: slot, then port,
 * then STS (high-order number) and, for low-order circuit types, VT (low-order number).
 * actionPerformed handles each step. The slot fills the port list from entityMap. The port calls
 * setEntity, which re-lays out the STS/VT rows through localRefresh. The STS looks up endpointMap
 * to get either a single endpoint or a sorted VT map for the VT list. The VT records loNum. The
 * fields hoNum, loNum, slot, port and the endpoint object are shared across these steps. The
 * hasDs1Endpoints flag also decides whether the VT list is labelled and rendered as DS1 ports.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.AnnotatedException;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.HoLoIndustryMappedComparator;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;
import sellatix.util.gui.LoListCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Endpoint panel for SONET circuits, selecting an STS and, for LO circuits, a VT.
 */
public class SonetCcdEndpointPanel extends AbstractCcdEndpointPanel  {
    
    /**
     * STS choices; selecting one sets hoNum and the endpoint's HO number, then refills vtCB.
     */
    private JComboBox stsCB;
    /**
     * VT choices for the current STS, drawn by VtListCellRenderer; selecting one sets loNum and
     * the endpoint's LO number.
     */
    private JComboBox vtCB;
    /**
     * The VT map for the current STS, held by reference to the same object stored in endpointMap,
     * so clearing it in recycle also empties that entry.
     */
    private SortedMap vtMap;

    /**
     * Labels are kept as fields so localRefresh can hide them with their combos, and so vtLB can
     * switch between "VT:" and "DS1:".
     */
    protected JLabel stsLB;
    protected JLabel vtLB;

    /*
     * Helps disambiguate cases where we have a combination of DS1 and non-DS1
     * endpoints and figure out what to show.
     */
    protected boolean hasDs1Endpoints = false;
    
    /**
     * All setup is delegated to the superclass constructor.
     */
    public SonetCcdEndpointPanel(String title, AbstractCircuitDialog parent, 
                                 CcdEndpointsPane cep)  {
        super(title, parent, cep);
    }//end of Ctor

    //------------------------------------------------------------
    // Non-Minimal Getters and Setters
    //------------------------------------------------------------

    /**
     * Add HO and LO combo boxes and set the VT renderer.
     *
     *@param gbc Layout constraints
     */
    protected void addComponents(GridBagConstraints gbc) {
        
        // Label/combo pairs built by addCB start in column 0 and span two columns.
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        
        gbc.gridheight = GridBagConstraints.REMAINDER;

        // Each label/combo row is one cell high.
        gbc.gridheight = 1;
        stsLB = new JLabel("STS:", SwingConstants.RIGHT);
        stsCB = addCB(stsLB, "stsCB", gbc); 

        vtLB = new JLabel("VT:", SwingConstants.RIGHT);
        vtCB = addCB(vtLB, "vtCB", gbc); 
        // The custom renderer only changes the text when hasDs1Endpoints is set.
        vtCB.setRenderer(new VtListCellRenderer());

        // Registering the pairs in hoParts/loParts lets calls such as setCBList(hoParts, null)
        // clear each group at once.
        hoParts.add(stsCB);
        hoParts.add(stsLB);
        loParts.add(vtCB);
        loParts.add(vtLB);
        
    }//end of addComponents

    /**
     * Fills loParts lazily if it is still empty, so callers still get the VT label and combo; note
     * the order here is label then combo.
     */
    protected List getLoParts() {

        if (loParts.size() == 0) {
            loParts.add(vtLB);
            loParts.add(vtCB);
        }

        return loParts;
        
    }//end of getLoParts
    
    protected void setLoComponentsFromEndpoint() {
        // Limits the VT list to the current loNum alone, or empties it when loNum is null, then
        // selects it.
        setCBList(vtCB, loNum != null ? Collections.singleton(loNum) : null);
        vtCB.setSelectedItem(loNum);
    }
    
    protected JComboBox getHoCB() {
        return stsCB;
    }

    /**
     * Chooses the ordering of a new VT map, which sets the VT list order and what
     * getFirstLoFromLoMap returns. Industry-mapped ordering is used only when there is an entity,
     * its node provides DS1_E1_56, it is a module, and that module reports the current hoNum as
     * industry-mapped. Every other case uses the standard HoLo ordering.
     */
    protected SortedMap createNewLoMap() {

        IEntityModel eModel = getEntityModel();

        if (eModel != null && 
            Feature.provides(eModel.getNodeModel(), Feature.DS1_E1_56) &&
             // this test needs to be fixed to handle using DS1 ports with non
             // DS1 entities
             eModel instanceof IModuleModel && 
             ((IModuleModel)eModel).isIndustryMapped(hoNum)) {
            return new TreeMap(HoLoIndustryMappedComparator.instance());
        }

        return new TreeMap(HoLoComparator.instance());

    }//end of createNewLoMap

    /**
     * Keys by LO number, so a second endpoint with the same LO silently replaces the first; the
     * clash is only reported in debug output.
     */
    protected void putInLoMap(SortedMap vtMap, INetCircuitEnd end) {
        
        if (vtMap.put(end.getLoNum(), end) != null &&
            db.on()) {
            db.println(title + " getDropPoints: multiple endpoints with " +
                       "STS = " + end.getHoNum() + 
                       ", VT = " + end.getLoNum());
        }
    }
        
    protected void selectLoComponentsFromEndpoint() {
        vtCB.setSelectedItem(loNum);
    }
    
    /**
     * A null map counts as not containing the LO number.
     */
    protected boolean inLoMap(SortedMap loMap, ILoNum ln) {
        if (loMap == null) {
            return false;
        }
        return loMap.containsKey(ln);
    }
    
    /**
     * grp is ignored; returns the smallest key under the map's comparator, and TreeMap.firstKey
     * throws if the map is empty.
     */
    protected ILoNum getFirstLoFromLoMap(SortedMap vtMap, int grp) {
        return (ILoNum)vtMap.firstKey();
    }

    /**
     * Adds to the superclass rule: with no circuit info, a module of equipment type 218 also uses
     * its DS1 endpoint as the port.
     */
    protected boolean useDs1EndpointAsPort(IModuleModel mod) {
        if (super.useDs1EndpointAsPort(mod)) {
            return true;
        }
        // with no circuit info, equipment type 218 also uses its DS1 endpoint as port
        return (getCircuitInfoSize() == 0) && mod != null && mod.getEqType() == 218;
        
    }//end of useDs1EndpointAsPort

    /**
     * Plain refresh that never takes the true-VCAT layout.
     */
    protected void localRefresh(ICircuitType circuitType, int size) {

        localRefresh(circuitType, size, false);

    }//end of localRefresh

    /**
     * Switches between two layouts. True VCAT on a VCAT type shows the member row panel, loading
     * the member list if it is empty, and hides STS/VT; this branch needs holoRowPanel to exist.
     * Otherwise STS is shown, and VT only for LO or LO-VCAT types. For HO types loNum is cleared
     * both here and on the endpoint, so a stale VT is not kept.
     */
    protected void localRefresh(ICircuitType circuitType, int size, boolean trueVcat) {

        if (trueVcat && circuitType.isVcatCircuitType()) {

            if (memberList.getModel().getSize() <= 0) {
                retrieveMemberListData();
            }
            holoRowPanel.setVisible(true);
            stsLB.setVisible(false);
            stsCB.setVisible(false);
            vtLB.setVisible(false);
            vtCB.setVisible(false);

        }
        else {

            if (circuitType.isLoCircuitType() || circuitType.isLoVcatCircuitType()) {
                vtLB.setVisible(true);
                vtCB.setVisible(true);
            }
            else {
                endpoint.setLoNum(null);
                loNum = null;
                vtLB.setVisible(false);
                vtCB.setVisible(false);
            }
            stsLB.setVisible(true);
            stsCB.setVisible(true);
            if (holoRowPanel != null) {
                holoRowPanel.setVisible(false);
            }
        }
        
    }//end of localRefresh

    /**
     * Sets the hasDs1Endpoints field, which the renderer reads, and returns it. A slot holding
     * both "DS1" and "EC1" depends on the port name, and a null port gives false. A slot with none
     * of "DS1", "DS3XM" or "XTC" is true only for a "CTX" slot whose port name contains "DS1".
     * Every other slot is true unless it contains "DS1_E1". Example: "DS3XM" slot gives true,
     * while a slot containing "DS1_E1" and no "EC1" gives false.
     */
    private boolean hasDs1Endpoints(String slot, SortablePortString port) {

        if (slot.indexOf("DS1") >= 0 && slot.indexOf("EC1") >= 0) {
                    
            // mixed DS1/EC1 slot: decided by the port
            hasDs1Endpoints = (port != null) ? 
                (port.toSortableString().indexOf("DS1") >= 0) :
                false;
        }
        else if (slot.indexOf("DS1") < 0 && slot.indexOf("DS3XM") < 0
                 && slot.indexOf("XTC") < 0) {
            // only CTX slots may still have DS1 ports
            hasDs1Endpoints =
                (slot.indexOf("CTX") >= 0) ? 
                (port != null  && 
                 (port.toSortableString().indexOf("DS1") >= 0))
                :
                false;
        }
        else {
            // decided by the name of the card
            hasDs1Endpoints = (slot.indexOf("DS1_E1") < 0) ? true : false;
        }

        return hasDs1Endpoints;

    }//end of hasDs1Endpoints

    /**
     * Clears only the panel's copies; the endpoint's HO/LO numbers are left as they are.
     */
    protected void resetHoLoNums() {
        hoNum = null;
        loNum = null;
    }
    
    //------------------------------------------------------------
    // Non-Minimal Getters and Setters
    //------------------------------------------------------------

    protected void setLoComponents(ILoNum loNum) {
        // Selects without changing the list contents; the parameter shadows the loNum field, which
        // is not updated here.
        vtCB.setSelectedItem(loNum);
    }
    
    /**
     *@param nm Associate this EndPoint Panel with entity nm.
     *@exception AnnotatedException
     */
    protected void setEntity(IEntityModel nm) throws AnnotatedException {

        // After the superclass binds the entity, the STS/VT layout is rebuilt for the current
        // circuit type and size.
        super.setEntity(nm);

        ICircuitType type = CircuitType.getCircuitType(getCircuitInfoType());
        boolean trueVcat = isEntityMaunualModeCe2Card();
        localRefresh(type, getCircuitInfoSize(), trueVcat);

    }//end of setEntity

    /**
     * True only in the destination pane, when this device's equipment type and the source pane
     * entity's type are 32 and 33 in either order. Example: destination 32 with source 33 gives
     * true. A source pane, or any exception while reading the source entity (which leaves
     * altEqType at 0), gives false.
     */
    private boolean isConversionCircuit(int devEqType) {
        
        int altEqType = 0;

        try {
            if (!parent.isDestPane()) {
                // source pane can be anything
                return false;
            }
            altEqType = 
                parent.getAbstractCktDlg().getSource().getEntityModel().getEqType();

        } catch (Exception e) {
            SDebug.printStackTrace(e);
        }

        return devEqType == 32 && altEqType == 33 ||
            devEqType == 33 && altEqType == 32;

    }//end of isConversionCircuit

    /**
     * The PRBS generator slot carries no STS/VT; the port branch and fullySelected both treat it
     * specially.
     */
    private boolean slotIsPRBSGenerator() {
        return slot == "PRBS Generator";

    }//end of slotIsPRBSGenerator

    /**
     * Handles action events from the combo boxes and sets the data accordingly,
     * then calls super.actionPerformed.
     *@param ae  events
     */
    public void actionPerformed(ActionEvent ae) {
        
        Object src = ae.getSource();

        // Each branch below either returns early, which skips super.actionPerformed, or falls
        // through to it at the end.
        if (src == slotCB) {

            String newSlot = (String)slotCB.getSelectedItem();

            if (isNull(newSlot, "newSlot")) {
                return;
            }

            if (db.on()) 
                db.println(title + " actionPerformed: slot " + slot + 
                                      " -> " + newSlot);

            // Stored first so the label choice and isEther use the new slot.
            slot = newSlot;
            isEther = (slot == "Ethergroup");
            
            // No port is chosen yet, so CTX and mixed DS1/EC1 slots get "VT:" until the port
            // branch checks again.
            if (hasDs1Endpoints(slot, null)) {
                vtLB.setText("DS1:");
            }
            else {
                vtLB.setText("VT:");
            }
            
            // With no port map for the slot, it is treated as an Ethergroup: the alt panel is
            // disabled, HO/LO are cleared, all dependent combos are emptied, and super is skipped.
            portMap = (SortedMap)entityMap.get(slot);
            if (isNull(portMap, "portMap")) {
                if (db.on()) 
                    db.println(title + " assuming Ethergroup");
                parent.setAltPanelEnabled(false);
                hoNum = null;
                loNum = null;
                setCBList(portCB, null);
                setCBList(hoParts, null);
                setCBList(loParts, null);
                return;
            }
            
            // The alt panel is enabled only when this panel is not in monitor mode.
            parent.setAltPanelEnabled(!this.getMonitor());

            // An empty port map returns without touching the port list, so the previous contents
            // remain.
            if (portMap.size() == 0) {
                if (db.on()) 
                    db.println(title + " portMap is empty");
                return;
            }
            
            setCBList(portCB, portMap.keySet());

            // Only the first port's entity is checked; certain equipment types or a 32/33
            // conversion pairing disable Finish.
            if (parent != null) {
                SortablePortString nport = (SortablePortString)portMap.firstKey();
                IEntityModel nm = (IEntityModel)portMap.get(nport);
                if (nm.getEqType() == 14 ||
                    nm.getEqType() == 15 ||
                    nm.getEqType() == 63 ||
                    nm.getEqType() == 105 ||
                    nm.getEqType() == 165 ||
                    isConversionCircuit(nm.getEqType())) {
                    parent.setFinishedEnabled(false);
                }
            }
            
            // With exactly one port, a non-empty port is selected, which fires the port branch. An
            // empty port binds its entity directly with no port. Either way the port combo is
            // locked. With several ports, the HO/LO lists are emptied until the user picks one.
            if (portMap.size() == 1) {
                SortablePortString nport = (SortablePortString)portMap.firstKey();
                if (!nport.isEmpty()) {
                    portCB.setSelectedItem(nport);
                } else {
                    port = null;
                    try {
                        setEntity((IEntityModel)portMap.get(nport));
                    } catch (AnnotatedException exp) {
                        if (db.on()) 
                            db.println(title + " actionPerformed(slotCB): " +
                                       "exception in setEntity");
                        clearEntity(exp, true);
                    }
                }
                portCB.setEnabled(false);
            } else {
                setCBList(hoParts, null);
                setCBList(loParts, null);
            }
        }
        else if (src == portCB) {

            // PRBS needs no HO/LO, so the endpoint's numbers are cleared and super is skipped.
            if (slotIsPRBSGenerator()) {
                endpoint.setHoNum(null);
                endpoint.setLoNum(null);
                return;   // skip HO/LO combo calculations           
            }

            SortablePortString newPort = (SortablePortString)portCB.getSelectedItem();
            if (isNull(newPort, "newPort")) {
                return;
            }

            if (db.on()) 
                db.println(title + " actionPerformed: port " + port + 
                              " -> " + newPort);

            port = newPort;

            // Checked again now that the port is known, so CTX and mixed slots can switch to
            // "DS1:".
            if (hasDs1Endpoints(slot, port)) {
                vtLB.setText("DS1:");
            }
            else {
                vtLB.setText("VT:");
            }

            try {
                // A failed binding clears the entity through clearEntity.
                setEntity((IEntityModel)portMap.get(port));
            } catch (AnnotatedException exp) {
                if (db.on()) 
                    db.println(title + " actionPerformed(portCB): " +
                                  "exception in setEntity");
                clearEntity(exp, false);
            }
        }
        else if (src == stsCB) {
            IHoNum sts = (IHoNum)stsCB.getSelectedItem();
            if (isNull(sts, "newSts")) {
                return;
            }

            // on these module types an entity of type 34 always uses STS 1
            IEntityModel entity = getEntityModel();
            // Assumes every entity has a module model; an entity of type 34 on modules 233/234 is
            // forced to STS 1, keeping the selected framing type.
            if (entity != null) {
                IModuleModel mod = entity.getModuleModel();
                if ((mod.getEqType() == 234 || 
                     mod.getEqType() == 233) &&
                    entity.getEqType() == 34) {
                    sts = HoLoFactory.idlSts2HoNum(sts.getFramingType(), 1);
                }
            }
            
            if (db.on()) 
                db.println(title + " actionPerformed: sts " + hoNum + 
                              " -> " + sts);
            
            hoNum = sts;
            
            // The endpoint gets the number converted through the port's entity, while hoNum keeps
            // the selected value, which is also the endpointMap key below.
            if (port != null) {
                IHoNum convertedHoNum = 
                    CircuitEndCellRenderer.convertFromExternalHoNumber(
                        (IEntityModel)portMap.get(port), hoNum);
                endpoint.setHoNum(convertedHoNum);
            } 
            else {
                endpoint.setHoNum(hoNum);
            }

            Object hoEntry = endpointMap.get(hoNum);

            if (isNull(hoEntry, "endpointMap value for STS " + hoNum.toString()))  {
                return;
            }

            // A single endpoint means the STS has no VTs, so the VT list is emptied. A SortedMap
            // becomes the VT list, and a lone VT is selected automatically (firing the VT branch)
            // and locked.
            if (hoEntry instanceof INetCircuitEnd) {
                setCBList(vtCB, null);
            }
            else if (hoEntry instanceof SortedMap) {
                vtMap = (SortedMap)hoEntry;
                setCBList(vtCB, vtMap.keySet());
                if (vtMap.size() == 1) {
                    vtCB.setSelectedItem(vtMap.firstKey());  // implicit action
                    vtCB.setEnabled(false);
                }
            }
            else {
                // Any other value type is only logged, and super is skipped.
                if (db.on()) 
                    db.println(title + " actionPerformed: endpointMap value has wrong class: " +
                                  hoEntry.getClass().toString());
                return;
            }
        }
        else if (src == vtCB) {
            ILoNum newVt = (ILoNum)vtCB.getSelectedItem();
            if (isNull(newVt, "newVt")) {
                return;
            }

            if (db.on()) 
                db.println(title + " actionPerformed: vt " + 
                              ((loNum == null) ? "null" : loNum.prettyString()) + 
                              " -> " + newVt.prettyString());

            // Keeps loNum and the endpoint's LO number in step.
            loNum = newVt;

            endpoint.setLoNum(newVt);
        }

        // Runs for every event that reaches here, including sources this class does not handle.
        super.actionPerformed(ae);
        
    }//end of actionPerformed

    /**
     * After recycle, the panel no longer reacts to STS/VT selections, and the shared VT map is
     * emptied.
     */
    public void recycle() {
        
        super.recycle();
       
        if (vtMap != null) {
            vtMap.clear();
        }

        if (stsCB != null) {
            stsCB.removeActionListener(this);
        }
        if (vtCB != null) {
            vtCB.removeActionListener(this);
        }
        
    }//end of recycle

    protected boolean fullySelected() {

        // Runs before the superclass check so that check sees the current member HO/LO numbers.
        setMemberHoLoNums();

        if (!super.fullySelected()) {
            return false;
        }

        if (db.on()) 
            db.println("Performing fullySelected() check on circuit type " + 
                          getCircuitInfoType());

        // in the destination pane of an open VCAT circuit of type 11 a VT/DS1 must be picked
        if (getCircuitInfoType() == 11 &&
            !parent.inSourcePane() && 
            parent.isOpenVcat() && vtCB.getSelectedItem() == null) {
            return false;
        }

        // circuit type 2 needs a VT, except for the PRBS generator
        if (getCircuitInfoType() == 2 &&
            !slotIsPRBSGenerator() && loNum == null) {
            return false;
        }
        return true;

    }//end of fullySelected

    protected void debugEndpoint(String prefix) {

        super.debugEndpoint(prefix);
        if (db.on()) {
            // Only non-null numbers are printed.
            if (hoNum != null)
                db.println(prefix + "sts = " + hoNum.toString()); 
            if (loNum != null)
                db.println(prefix + "vt = " + (loNum == null ? "" : loNum.toString())); 
        }
        
    }//end of debugEndpoint

    /**
     * Reads the outer panel's hasDs1Endpoints, hoNum and entity, so its output changes with the
     * panel's current selection.
     */
    private class VtListCellRenderer 
        extends LoListCellRenderer {
        
        public VtListCellRenderer() {
        }
        
        /**
         * Renders a VT as its DS1 port number and alias when the panel has
         * DS1 endpoints; otherwise defers to the default rendering.
         */
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            
            Component rendered = null;
            
            // In DS1 mode the text is the DS1 port number (or the LO string when that number is
            // not positive), then the formatted alias if a DS1 port is found, then " (VT" + group
            // + ")". Example: port 3 with no alias found gives "3 (VT" + group + ")". With no
            // entity the text is empty.
            if (value != null && value instanceof ILoNum  && hasDs1Endpoints) {

                StringBuffer buf = new StringBuffer();
                ILoNum num = (ILoNum)value;
                IEntityModel entity = getEntityModel();
                
                if (entity != null) {

                    IModuleModel mod = entity.getModuleModel();
                    int portNumber = getPortForPath(mod, entity, num, hoNum);

                    if (portNumber > 0) {
                        buf.append(portNumber);
                    }
                    else {
                        buf.append(num.toString());  
                    }

                    IPortModel ds1 = 
                        CircuitEndCellRenderer.getDs1(entity, num, hoNum);

                    if (ds1 != null) {
                        buf.append(PortHelper.getFormattedPortAlias(ds1));
                    }
                    
                    buf.append(" (VT");
                    buf.append(num.groupString());
                    buf.append( ')');
                }
                
                setText(buf.toString());

                // Fixed white/black colours are used instead of the list's own foreground colours.
                setBackground(isSelected ? list.getSelectionBackground() : Color.white);
                setForeground(isSelected ? Color.white : Color.black);
                rendered = this;
            }
            else {
                rendered = super.getListCellRendererComponent(list, value, index, isSelected,
                                                       cellHasFocus);
            }
            
            return rendered;
            
        }//end of getListCellRendererComponent
        
    }//end of SonetCcdEndpointPanel.VtListCellRenderer

    protected IHoLoNum getNextHoLoNum(IHoLoNum hln, IEntityModel ne) {
        // Returns a new HO/LO number one group past hln; ne is not used.
        return HoLoFactory.addGroupOffset(HoLoFactory.createHoLoNum(hln), 1);
    }//end of getNextHoLoNum

}//end of class SonetCcdEndpointPanel
