/*
 * Lets the user choose an OCHNC circuit endpoint by slot and port and, for some circuits, a second
 * endpoint: a protected source or a local reverse port. The constructor creates at most one
 * secondary selector. It builds a protected-source selector in a destination pane of a protected
 * single-node circuit, or a local-reverse selector for circuit type 9 with direction 1. Each
 * selector (EndPointAttr) sorts a list of entities into shelf, slot and port maps. Its combo boxes
 * cascade: a shelf choice reloads the slots, a slot choice reloads the ports, and a port choice
 * writes the entity into the selector's own circuit end. The outer panel handles its own slot and
 * port combos, and setEntity then reloads the reverse ports and updates otsLinesPanel. Most HO/LO
 * hooks here are empty.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.OchncCircuitEnd;
import sellatix.util.AnnotatedException;
import sellatix.util.ILoNum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** an endpoint panel for OCHNC subnetworks
*/
public class CcdOCHNCEndpointPanel
	extends AbstractCcdEndpointPanel {
	/** selector for the protected source endpoint
	 */
	private EndPointAttr prEndPoint = null;

    /** local reverse endpoint selector for bidirectional single node circuits
	 */
	private EndPointAttr localReverse = null;
/**
 * One secondary endpoint selector: a title row plus shelf, slot and port rows added to
 * endPointsPanel, the maps behind them, and a circuit end exposed through getProtEndPoint or
 * getReverseEndPoint. It is registered as the listener of its own three combos.
 */
class EndPointAttr implements ActionListener
	{
		private final JLabel myTitleLB;
		
		private final JLabel myShelfLB;
		private final JLabel mySlotLB;
		private final JLabel myPortLB;
		private final JComboBox myShelfCB;
		private final JComboBox mySlotCB;
		private final JComboBox myPortCB;
		
		/**
		 * Slot-to-port map of the current shelf. After initSlots it is the same object held inside
		 * myShelfMap, not a copy, so clearing it also empties that shelf's entry.
		 */
		private SortedMap <String, SortedMap<SortablePortString, IEntityModel> > myModuleMap;
		/**
		 * Shelf string to slot string to port to entity; rebuilt by loadAvailPorts and read by
		 * initSlots.
		 */
		private final SortedMap <String, SortedMap <String, SortedMap<SortablePortString, IEntityModel> > > myShelfMap;
		/**
		 * Port-to-entity map of the selected slot; it is the inner map stored in myModuleMap, and
		 * port selections are looked up in it.
		 */
		private SortedMap<SortablePortString, IEntityModel> myPortMap;
		/**
		 * Receives the entity index from setMyEntity; its node model is copied from the outer
		 * endpoint on each load.
		 */
		private final INetCircuitEnd myEndpoint;

        /**
         * Removes this listener before replacing the model so that setModel and setSelectedItem do
         * not re-enter actionPerformed. The previous selection is kept only if it is still among
         * the new entries; otherwise nothing is selected. The combo is enabled only for more than
         * one entry, and the listener comes back only for a non-empty set. Example: entries {"3"}
         * leave the combo disabled but listening; null or empty leaves it cleared, disabled and
         * not listening.
         */
        private void setCBList(JComboBox cb, Set<?> entries) {
            cb.removeActionListener(this);
            if(entries != null) {
                Object selectedItem = cb.getSelectedItem();
                if(db.on()) db.println(title+" setCBList: "+cb.getName()
                                            +" choices: "+entries.toString());
                cb.setModel(new DefaultComboBoxModel(entries.toArray()));
                if(selectedItem==null||!entries.contains(selectedItem)) cb.setSelectedItem(null);
                else cb.setSelectedItem(selectedItem);
            } else cb.setSelectedItem(null);

            // A single choice leaves the combo disabled because there is nothing to pick;
            // initSlots and initPorts select that single entry themselves.
            if(entries != null && !entries.isEmpty()) {
                cb.setEnabled(entries != null && entries.size() > 1);
                cb.addActionListener(this);
            } else {
                if(db.on()) db.println(title+" setCBList: disabling "+cb.getName());
                cb.setEnabled(false);
            }
        }

        /**
         * @param myTitle EP name (e.g. Protected Source)
         * @param shelfLabel usually "Shelf:"
         * @param slotLabel usually "Slot:"
         * @param portLabel usually "Port:"
         */
        public EndPointAttr(String myTitle,
                            String shelfLabel,
                            String slotLabel,
                            String portLabel)
        {
            // The rows are added in order: title, shelf, slot, port. Each add moves gbc.gridy down
            // one, so this block stacks below the rows already in endPointsPanel.
            db.fine(title+"::"+myTitle+" <init>");
            // The larger top inset applies only to the title and shelf rows, setting this block
            // apart from the rows above; it drops back to 1 for the slot and port rows.
            gbc.insets = new Insets(15,1,1,1);
            // Must come before the first addCB, which reads myTitleLB.getText().
            myTitleLB = addLB(myTitle, gbc);
            myShelfLB = new JLabel(shelfLabel, SwingConstants.RIGHT);
            myShelfCB = addCB(myShelfLB, "myShelfCB", gbc);
            // The shelf row stays hidden until loadAvailPorts or setVisible finds isMultiShelf
            // set.
            myShelfLB.setVisible(false);
            myShelfCB.setVisible(false);
            gbc.insets = new Insets(1,1,1,1);
            mySlotLB = new JLabel(slotLabel, SwingConstants.RIGHT);
            mySlotCB = addCB(mySlotLB, "mySlotCB", gbc);
            myPortLB = new JLabel(portLabel, SwingConstants.RIGHT);
            myPortCB = addCB(myPortLB, "myPortCB", gbc);
            myEndpoint = new NetCircuitEnd();
            myModuleMap = new TreeMap<String,SortedMap<SortablePortString, IEntityModel> > ();
            myShelfMap = new TreeMap<String, SortedMap
                               <String, SortedMap<SortablePortString, IEntityModel> > > ();
        }

        /** add a title row to the endpoints panel
         * @param text title text
         * @param gc constraints of the endpoints panel
         * @return the title label
         */
        JLabel addLB(String text, GridBagConstraints gc) {
            // Puts the label at the west of a 300x22 row panel, with an empty label filling the
            // centre, and adds the row at the current gridy.
            db.fine(title+"::addLB:"+text);
            JLabel lb = new JLabel(text);
            lb.setPreferredSize(new Dimension(100,20));
            JPanel p = new JPanel(new BorderLayout(0,0));
            p.setPreferredSize(new Dimension(300,22));
            // When the row panel is added, only the later values are in force: REMAINDER width at
            // column 1.
            gc.gridwidth = 1;
            gc.gridx = 0;
            p.add(lb, BorderLayout.WEST);
            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.gridx = 1;
            p.add(new JLabel(), BorderLayout.CENTER);
            endPointsPanel.add(p, gc);
            gc.gridy++;
            return lb;
        }

        /** add a labelled combo box row to the endpoints panel
         * @param lb row label
         * @param name combo box name
         * @param gc constraints of the endpoints panel
         * @return the new combo box
         */
        JComboBox addCB(JLabel lb, String name, GridBagConstraints gc) {
            // Same row layout as addLB, but the combo fills the centre and the label is narrower
            // (50 px). The combo's name is what setCBList reports.
            db.fine(title+"::"+myTitleLB.getText()+"::addCB:"+name);
            JComboBox cb = new JComboBox();
            lb.setPreferredSize(new Dimension(50,20));
            cb.setName(name);
            JPanel p = new JPanel(new BorderLayout(0,0));
            p.setPreferredSize(new Dimension(300,22));
            gc.gridwidth = 1;
            gc.gridx = 0;
            p.add(lb, BorderLayout.WEST);
            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.gridx = 1;
            p.add(cb, BorderLayout.CENTER);
            endPointsPanel.add(p, gc);
            gc.gridy++;
            return cb;
        }

        /** view an argument avail port list
        * initiate selection logic if needed
        * @param availDropPorts available drops 
        */
        void loadAvailPorts(final List<IEntityModel> availDropPorts) {
            // Clears the previous maps and removes the listeners, then groups each entity by shelf
            // string, slot string and port string. If the list holds a null or an entity of
            // another generic class, the load stops at once. In that case the maps stay partly
            // filled and the combos are not reloaded.
            db.fine(title+"::"+myTitleLB.getText()+"::loadAvailPorts");
            recycle();
            SortablePortString portString = null;
            myEndpoint.setNodeModel(endpoint.getNodeModel());
            for(IEntityModel ent: availDropPorts) { 
                if(ent==null){
                    if(db.on()) db.println(title+" localRefresh: null entity returned from getAvailDropPorts");
                    return;
                }
                // A class 7 entity gets a port string built from the entity; a class 6 entity gets
                // an empty SortablePortString, which initPorts never shows as a selection.
                if (ent.getGenericClass()==7) portString = new SortablePortString(ent);
                else if(ent.getGenericClass()==6) portString = new SortablePortString();
                else {
                    if(db.on()) db.println(title+" localRefresh: unexpected entity: "+ent);
                    return;
                }
                String slotStr = getSlotString(ent);
                String shelfStr = getShelfString(ent);
                // Creates the shelf's slot map and the slot's port map the first time either key
                // appears.
                SortedMap mShelf = (SortedMap) myShelfMap.get(shelfStr);
                if(mShelf==null) { 
                    mShelf=new TreeMap<String, SortedMap<SortablePortString, IEntityModel> > ();
                    myShelfMap.put(shelfStr, mShelf);
                }
                SortedMap<SortablePortString, IEntityModel> portMap = (SortedMap<SortablePortString, IEntityModel>)
                          mShelf.get(slotStr);
                if(portMap==null) {
                    portMap = new TreeMap<SortablePortString, IEntityModel> ();
                    mShelf.put(slotStr, portMap);
                }
                // TreeMap put: a second entity with an equal port string in the same slot replaces
                // the first.
                portMap.put(portString, ent);
            }

            // In multi-shelf mode a lone shelf is chosen outright; otherwise the choice follows
            // the outer panel's shelfCB. Example: shelves {"1","2"} with "2" chosen in shelfCB
            // select "2" here and leave the combo enabled. Without multi-shelf the first shelf key
            // is used, or null when nothing was loaded.
            String shelfStr=null;
            if(isMultiShelf) {
                myShelfLB.setVisible(isMultiShelf);
                myShelfCB.setVisible(isMultiShelf);
                TreeSet<String> shelfList = new TreeSet<String>(myShelfMap.keySet());
                setCBList(myShelfCB, shelfList);
                if(myShelfMap.keySet().size()==1)
                    shelfStr = myShelfMap.keySet().iterator().next();
                else shelfStr = (String) shelfCB.getSelectedItem();
                if(shelfStr!=null) {
                    if(!shelfStr.equals(myShelfCB.getSelectedItem())) 
                        myShelfCB.setSelectedItem(shelfStr);
                    myShelfCB.setEnabled(myShelfMap.keySet().size() > 1);
                }
            } else  if(myShelfMap.keySet().size()>0) shelfStr = myShelfMap.keySet().iterator().next();
            // The slot model must be set before initPorts, because initPorts reads the selected
            // slot from mySlotCB.
            initSlots(shelfStr);
            initPorts();
        }
        
        /** initialize a slot CB model
          * @param shelfStr selected shelf string
          */ 
         private void initSlots(String shelfStr) {
            // A null shelf returns at once and leaves the slot combo as it was.
            if(isNull(shelfStr,"newShelf")) return;
            if(db.on()) db.println(title+"::"+myTitleLB.getText()+" actionPerformed: shelf -> "+shelfStr);
            // Points myModuleMap at the shelf's own slot map, so later slot lookups read
            // myShelfMap's data directly.
            myModuleMap = myShelfMap.get(shelfStr);
            if(isNull(myModuleMap,"myModuleMap")||myModuleMap.size()==0) {
                if(db.on()) db.println(title+" myModuleMap is empty");
                setCBList(mySlotCB, null);
                return;
            }
            setCBList(mySlotCB, myModuleMap.keySet());
            // setCBList has re-attached the listener, so selecting the lone slot fires
            // actionPerformed, which runs initPorts; loadAvailPorts then calls initPorts once
            // more.
            if(myModuleMap.size()==1){
                String slotStr=myModuleMap.firstKey();
                if(!slotStr.equals(mySlotCB.getSelectedItem())) 
                    mySlotCB.setSelectedItem(slotStr);
            }
        }
        
        /** initialize a port CB model from the selected slot
         */ 
        private void initPorts() {
            // Works only from the slot shown in mySlotCB; a null slot leaves the port combo
            // untouched.
            String slotStr =  (String) mySlotCB.getSelectedItem();
            if(isNull(slotStr,"newSlot")) return;
            if(db.on())db.println(title+"::"+myTitleLB.getText()+" actionPerformed: slot -> "+slotStr);
            myPortMap = myModuleMap.get(slotStr);
            if(isNull(myPortMap,"prPortMap")||myPortMap.size()==0) {
                if(db.on()) db.println(title+" prPortMap is empty");
                setCBList(myPortCB, null);
                return;
            }

            setCBList(myPortCB, myPortMap.keySet());
            // A lone port is selected and recorded only if its port string is non-empty. The combo
            // is disabled either way, since there is no alternative. A failure in setMyEntity is
            // only reported when db.on() is true, and the circuit end keeps its old entity.
            if(myPortMap.size()==1){
                SortablePortString aPort=myPortMap.firstKey();
                if(!aPort.isEmpty()){
                    if(!aPort.equals(myPortCB.getSelectedItem())) 
                        myPortCB.setSelectedItem(aPort);
                    try {
                        setMyEntity(myPortMap.get(aPort));
                    } catch(AnnotatedException ann) {
                        if(db.on()) db.println(title+" actionPerformed(slotCB): exception in setEntity");
                    }
                }
                myPortCB.setEnabled(false);
            }
        }

        /**
         * The shelf row shows only when isMultiShelf is set and onOff is true; the other rows
         * follow onOff.
         */
        void setVisible(final boolean onOff) {
            db.fine(title+"::"+myTitleLB.getText()+"::setVisible="+onOff);
            myTitleLB.setVisible(onOff);
            myShelfLB.setVisible(isMultiShelf&&onOff);
            mySlotLB.setVisible(onOff);
            myPortLB.setVisible(onOff);
            myShelfCB.setVisible(isMultiShelf&&onOff);
            mySlotCB.setVisible(onOff);
            myPortCB.setVisible(onOff);
        }

        /** empty all endpoint selectors
        */
        void disable() {
            // Empties and disables all three combos; the maps keep their contents until recycle.
            setCBList(myShelfCB, null);
            setCBList(mySlotCB, null);
            setCBList(myPortCB, null);
        }

        /** empty all item maps
        */
        void recycle() {
            // myModuleMap and myPortMap are inner maps of myShelfMap, so they are cleared before
            // the outer map goes. The listeners are removed so the reload fires nothing; setCBList
            // adds them back.
            if(myModuleMap!=null) {
                myModuleMap.clear();
            }
            if(myPortMap!=null) {
                myPortMap.clear();
            }
            if(myShelfMap!=null) {
                myShelfMap.clear();
            }
            myShelfCB.removeActionListener(this);
            mySlotCB.removeActionListener(this);
            myPortCB.removeActionListener(this);
        }

        /**
         * The selection cascades downward. A shelf change reloads slots only, and its ports load
         * once a slot is chosen. A slot change reloads ports, and a port change records that
         * port's entity.
         */
        @Override
        public void actionPerformed(ActionEvent ev) {
            Object source = ev.getSource();
            if(source == myShelfCB){
                initSlots((String) myShelfCB.getSelectedItem());
                return;
            }
            if(source == mySlotCB){
                initPorts();
                return;
            }
            if(source == myPortCB){
                SortablePortString port = (SortablePortString) myPortCB.getSelectedItem();
                if(isNull(port,"newPort")) return;
                if(db.on()) db.println(title+"::"+myTitleLB.getText()
                                        +" actionPerformed: port "+port);
                try {
                    setMyEntity(myPortMap.get(port));
                } catch(AnnotatedException ann) {
                    if(db.on()) db.println(title+" actionPerformed(portCB): exception in setProtEntity");
                }
            }
        }

        /**
         * Returns null when the entity model is not found, so setMyEntity treats any new entity as
         * a change.
         */
        private IEntityModel getMyEntityModel() {
            IEntityModel entity = null;
            try {
                entity = myEndpoint.getEntityModel();
            } catch(ObjNotFound fnd){ if(db.on()) db.println("Can't find the entity model"); }
            return entity;
        }
        
        /**
         * newEntity must be non-null. On a real change the HO and LO numbers are cleared, so the
         * circuit end never pairs a new entity with numbers chosen for the old one.
         */
        private void setMyEntity(IEntityModel newEntity) throws AnnotatedException {
            db.info(title+"::"+myTitleLB.getText()+"::setMyEntity: "+newEntity);
            if(!newEntity.equals(getMyEntityModel())) {
                myEndpoint.setEntityIndex(newEntity.getEntityIndex());
                myEndpoint.setHoNum(null);
                myEndpoint.setLoNum(null);
            }
        }

        /**
         * Hidden combos are not required; the shelf combo is never checked.
         */
        boolean fullySelected()
        {
            if(mySlotCB.isVisible() && mySlotCB.getSelectedIndex()<0) return false;
            if(myPortCB.isVisible() && myPortCB.getSelectedIndex()<0) return false;
            return true;
        }
        
    } // class EndPointAttr

	// --------------------------------------------------------------

	public CcdOCHNCEndpointPanel(String title, AbstractCircuitDialog dlog, 
	            CcdEndpointsPane pane)
	{
		// Runs first, so the panel's own labels, the circuit info and endpoint exist before the
		// secondary selector adds its rows.
		super(title, dlog, pane);
        // A protected source is needed only in the destination pane of a single-node OCHNC circuit
        // that is protected. In that case the main rows are relabelled as the working (W) side,
        // and the selector gets protected (P) labels.
        boolean needsProtected =
            !pane.inSourcePane() && getCircuitInfo().singleNodeOchnc() && getCircuitInfo().isProtected();
		if(needsProtected) {
            shelfLB.setText("Shelf(W)");
            slotLB.setText("Slot(W)");
            portLB.setText("Port(W)");
		    prEndPoint = new EndPointAttr("Protected Source", "Shelf(P):", "Slot(P):", "Port(P):");
		} else if((getCircuitInfoType() == 9)
                    && (getCircuitInfoDir() == 1)) {
            // circuit type 9, direction 1: local reverse endpoint selector
            String epTitle = new String(pane.inSourcePane() ? "Local Drop" : "Local Source");
		    localReverse = new EndPointAttr(epTitle, "Shelf:", "Slot:", "Port:");
            // Hidden until localRefresh or setEntity finds at least one reverse port.
            localReverse.setVisible(false);
		}
	}


    /** adds no components
    * @param gbc this gbc
    */
    @Override
    protected void addComponents(GridBagConstraints gbc) {}
	@Override
	protected List getLoParts() { return loParts; }

    /** there aren't any
    */
    @Override
    protected void setLoComponentsFromEndpoint() {
    }

    /**
     * Fills the secondary selector, if one exists. The protected source is offered the available
     * drop ports on the endpoint's node, and is cleared when no node is set. The local reverse
     * selector gets the reverse ports of the current entity on the circuit's optical channel. It
     * is shown only when there are any, and is hidden when the entity can't be found.
     */
    @Override
    protected void localRefresh(final ICircuitType cType, final int aDir)
    {
	    if(prEndPoint!=null){
            if(endpoint.getNodeModel() == null) prEndPoint.disable();
            else {
                List availDropPorts = getCircuit().getAvailDropPorts(endpoint.getNodeModel(), getCircuitInfo(),true);
                prEndPoint.loadAvailPorts(availDropPorts);
            }
        } else if(localReverse!=null){
            try {
                List lst = OchncHelper.getReversePorts(getCircuitInfo().cktOptChannel(),endpoint.getEntityModel());
                localReverse.loadAvailPorts(lst);
                localReverse.setVisible(lst.size()>0);
                // Passes true as the second argument only when no circuit exists yet.
                otsLinesPanel.setSelectedEntity(endpoint, getCircuit()==null);
            } catch(ObjNotFound fnd){
                if(db.on()) db.println(title+" localRefresh: exception in getReversePorts");
                localReverse.setVisible(false);
            }
        }
    }
    
    /**
     * This panel has no HO or LO selection, so the hooks from here down do nothing and return null
     * or false.
     */
    @Override
	protected void setLoComponents(final ILoNum loNum) { }
	@Override
    protected java.util.SortedMap createNewLoMap() { return null; }
    @Override
    protected void selectLoComponentsFromEndpoint()  { }
	@Override
    protected void putInLoMap(SortedMap lomap, INetCircuitEnd endPoint) { }
	@Override
    protected boolean inLoMap(SortedMap lomap, ILoNum loNum) { return false; }
	@Override
    protected ILoNum getFirstLoFromLoMap(SortedMap lomap, int aDir)
    {
        return null;
    }
	@Override
    protected JComboBox getHoCB() { return null; }

    /** handles slot and port selections
     * @param ev selection event
     */
    @Override
    public void actionPerformed(final ActionEvent ev)
	{
	    // Handles the panel's own slot and port combos, then passes every event, these included,
	    // to the superclass.
	    Object source = ev.getSource();
		if(source == slotCB) {
	        String newSlot = (String) slotCB.getSelectedItem();

            if(isNull(newSlot,"newSlot")) return;
            if(db.on())db.println(title+" OCHNC actionPerformed: slot "+slot+" -> "+newSlot);

            // A new slot shows otsLinesPanel and clears isEther before its ports are looked up in
            // entityMap. If the slot has no map, the port combo is emptied and otsLinesPanel is
            // reset. An empty map only resets otsLinesPanel.
            slot = newSlot;
            otsLinesPanel.setVisible(true);
            isEther = false;
            portMap = (SortedMap)entityMap.get(slot);
            if(isNull(portMap,"portMap")) {
                setCBList(portCB, null);
                otsLinesPanel.reset();
                return;
            }
            
            if(portMap.size()==0) {
                if(db.on()) db.println(title+" portMap is empty");
                otsLinesPanel.reset();
                return;
            }
            setCBList(portCB, portMap.keySet());
            // One port: a non-empty port string is selected in the port combo, while an empty one
            // means the slot itself is the entity. In that case port is cleared and the entity is
            // set directly, and a failure clears it. The port combo is disabled in both cases.
            if(portMap.size()==1){
                SortablePortString aPort=(SortablePortString)portMap.firstKey();
                if(!aPort.isEmpty()){
                    if(!aPort.equals(portCB.getSelectedItem())) 
                        portCB.setSelectedItem(aPort);
                } else {
                    port = null;
                    try {
                        setEntity((IEntityModel)portMap.get(aPort));
                    } catch(AnnotatedException ann) {
                        if(db.on()) db.println(title+" actionPerformed(slotCB): exception in setEntity");
                        clearEntity(ann, true);
                    }
                }
                portCB.setEnabled(false);
            } else if(localReverse!=null) localReverse.setVisible(false);
		} else if(source == portCB) {
			// A null port resets otsLinesPanel. Otherwise the chosen port's entity is set, and
			// otsLinesPanel stays visible only if showOTSSide() returns true. On failure the
			// entity is cleared and the panel is shown again.
			SortablePortString selectedPort = (SortablePortString)portCB.getSelectedItem();

            if(isNull(selectedPort,"newPort")) {
                otsLinesPanel.reset();
                return;
            }
            if(db.on())db.println(title+" OCHNC actionPerformed: port "+port+" -> "+selectedPort);
            port =  selectedPort;
            try {
                setEntity((IEntityModel)portMap.get(port));
                if(!otsLinesPanel.showOTSSide()) otsLinesPanel.setVisible(false);
            } catch(AnnotatedException ann) {
                if(db.on()) db.println(title+" actionPerformed(portCB): exception in setEntity");
                clearEntity(ann, false);
                otsLinesPanel.setVisible(true);
            }
        }

        super.actionPerformed(ev);
	}
	/** Set the endpoint entity and reload the local reverse ports
     * @param ent the selected entity
     * @throws AnnotatedException if the reverse ports can't be found
     */
    @Override
    protected void setEntity(IEntityModel ent) throws AnnotatedException
    {
        // Acts only when the entity changes. It writes the new index, clears the HO and LO numbers
        // on both the endpoint and the panel, and clears isEther. It then reloads the local
        // reverse ports for the new entity before updating otsLinesPanel.
        db.info(title+" setEntity: slot = "+slot+", port = "+ port);
        if(!ent.equals(getEntityModel())){
            endpoint.setEntityIndex(ent.getEntityIndex());
            endpoint.setHoNum(null);
            endpoint.setLoNum(null);
            hoNum = null;
            resetLoNum();
            isEther = false;
            if(localReverse!=null){
                List lst = OchncHelper.getReversePorts(getCircuitInfo().cktOptChannel(),ent);
                localReverse.loadAvailPorts(lst);
                // Shown only when the new entity has at least one reverse port.
                localReverse.setVisible(lst.size()>0);
             }
            otsLinesPanel.setSelectedEntity(endpoint, getCircuit()==null);
        }
    }
    /** Did we make enough choices
      * @return true (enough) or not (false)
     */
    @Override
	protected boolean fullySelected()
	{
        // The slot must be set, and each enabled combo needs a selection. After that, a secondary
        // selector, if one exists, decides the result.
        if(slot == null) return false;
        if(slotCB.isEnabled() && slotCB.getSelectedIndex() < 0) return false;
        if(portCB.isEnabled() && portCB.getSelectedIndex() < 0) return false;
	    if(prEndPoint!=null) return prEndPoint.fullySelected();
        else if(localReverse!=null) return localReverse.fullySelected();
		return true;
	}

    @Override
	protected void reset()
	{
	    // The superclass is reset first, then each existing secondary selector has its combos
	    // emptied.
	    super.reset();
	    if(prEndPoint!=null) prEndPoint.disable();
        if(localReverse!=null) localReverse.disable();
	}
        
    @Override
    public void recycle()
    {
        // Only the protected-source selector is cleared and emptied here.
        super.recycle();
	    if(prEndPoint!=null) prEndPoint.recycle();
        if(prEndPoint!=null) prEndPoint.disable();        
    }

    /** @return the protected source endpoint, or null if there is none
     */
    @Override
    public INetCircuitEnd getProtEndPoint()
	{
        // The selector's own circuit end; its entity index is set by that selector's port choices.
        return prEndPoint!=null? prEndPoint.myEndpoint: null;
	}
    /** @see #getProtEndPoint()
     * @return the local reverse endpoint, or the single reverse port of the endpoint
     */
    @Override
	public INetCircuitEnd getReverseEndPoint() {
        // Without a local reverse selector, getReverse builds a new circuit end on each call, or
        // returns null.
        return localReverse!=null? localReverse.myEndpoint: getReverse(); 
	}
    @Override
    protected String getStatusText()
    {
        // The first line is the endpoint. With a local reverse selector, a second line follows:
        // the node name, a slash, and the reverse endpoint.
        StringBuilder sb = new StringBuilder();
        sb.append(CircuitEndCellRenderer.asSlashSeparatedString(endpoint));
        if(localReverse!=null){
            sb.append(System.getProperty("line.separator"));
            sb.append(node.getName()).append("/");
            sb.append(CircuitEndCellRenderer.asSlashSeparatedString(localReverse.myEndpoint));
        }
        return sb.toString();
    }
    /** @return circuit end of the only reverse port, or null if there isn't exactly one
     */
    private INetCircuitEnd getReverse()
    {
        // Any count of reverse ports other than one gives null, and so does an endpoint entity
        // that can't be found. Otherwise the result joins the endpoint's network element, that
        // port's entity index and the circuit's optical channel.
        try {
            List lst = OchncHelper.getReversePorts(getCircuitInfo().cktOptChannel(),endpoint.getEntityModel());
            if(lst.size()!=1) return null;
            return new OchncCircuitEnd(endpoint.getNetElement()
                                              , ((IEntityModel)lst.get(0)).getEntityIndex()
                                              , getCircuitInfo().cktOptChannel());
        } catch(ObjNotFound fnd) {
        if(db.on()) db.println(title+" actionPerformed(portCB): exception in setEntity");
        }
        return null;
	}
	
} // class CcdOCHNCEndpointPanel
