package sellatix.cms.ui;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.INetServerTrailManager;
import sellatix.cms.topo.NetServerTrailManager;
import sellatix.cms.ui.circuits.CircuitEndCellRenderer;
import sellatix.cms.ui.circuits.SortablePortString;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The base class for panels where endpoints of synchronous circuits can be
 * selected.  Synchronous endpoints with sub-STS paths can be contained in the
 * same slot and port connector.  Certain panels for selecting synchronous
 * level endpoints will subclass from this class.
 */

public abstract class AbstractStEndpointPanel extends JPanel
	implements ActionListener {
    protected static final SDebug db = new SDebug("StEndpointPanel");

    protected String title;

    protected StEndpointPane parent;

    // the selected endpoint
    protected INetCircuitEnd endpoint;

    // Labels for the combo boxes.
    protected JLabel shelfLB;
    protected JLabel slotLB;
    protected JLabel portLB;

    protected JComboBox shelfCB;
    protected JComboBox slotCB;
    protected JComboBox portCB;

    protected GridBagLayout gbl = new GridBagLayout();
    protected GridBagConstraints gbc = new GridBagConstraints();

    protected List hoParts = new ArrayList();
    protected List loParts = new ArrayList();
    
    protected IHoNum hoNum;
    protected ILoNum loNum;

    protected String shelf;
    protected String slot;
    protected SortablePortString port;

    // the selected node
    protected INodeModel node;

    // sorted maps used to populate the combo boxes
    protected SortedMap entityMap; // ( slot, portString ) --> entity
    protected SortedMap portMap;   // ( port, entity )
    protected SortedMap endpointMap; // ( hoNum, (loNum, endpoint) ) 
    protected SortedMap shelfMap; // ( shelf, (slot, (port, entity)) )

    protected boolean isMultiShelf;

    // the server trail manager
    private INetServerTrailManager netSvMgr = NetServerTrailManager.instance();

    public AbstractStEndpointPanel(String title, StEndpointPane parent) {
	this.title = title;
	this.parent = parent;

	setName( title );

	if ( db.on() )
	    db.println(title + "<init>");

	if(title != null)
	    setBorder( BorderFactory.createTitledBorder( title ) );

	// These constraints belong to this panel only; the children get theirs from gbc in addCB and
	// addComponents.
	gbl.setConstraints(this, gbc);
	setLayout(gbl);

	gbc.fill = GridBagConstraints.BOTH;
	gbc.insets = new Insets( 1, 1, 1, 1 );
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.gridheight = 1;

	// Add the comboboxes for shelf, slot, and port selection.
	shelfLB = new JLabel( "Shelf:", SwingConstants.RIGHT );
	shelfCB = addCB( shelfLB, "shelfCB", gbc );
	// The shelf row is hidden until setNode finds a multishelf node.
	shelfLB.setVisible( false );
	shelfCB.setVisible( false );

	slotLB = new JLabel( "Slot:", SwingConstants.RIGHT );
	slotCB = addCB( slotLB, "slotCB", gbc );

	portLB = new JLabel( "Port:", SwingConstants.RIGHT );
	portCB = addCB( portLB, "portCB", gbc );

	// addCB advances gbc.gridy for each row, so subclass components are placed below the port row.
	addComponents( gbc );

	// reset calls the abstract getHoCB and getLoParts, so subclass fields are not yet initialized
	// at this point.
	reset();
    }


    protected abstract void addComponents( GridBagConstraints gbc );


    /**
     * The ho combo box from the subclass is added lazily on first use, so the list always holds at
     * least that one box.
     */
    protected List getHoParts() {
	if( hoParts.size() == 0 )
	    hoParts.add( getHoCB() );

	return hoParts;
    }

    
    /**
     * Every element must be a JComponent, or the cast fails.
     */
    protected static void setComponentsVisible( List list, boolean visible ) {
	for( Iterator iter = list.iterator(); iter.hasNext(); ) {
	    JComponent jc = (JComponent) iter.next();

	    jc.setVisible( visible );
	}
    }


    protected abstract JComboBox getHoCB();


    protected abstract List getLoParts();


    protected abstract void setLoComponents( ILoNum loNum );


    protected abstract SortedMap createNewLoMap();


    protected abstract void putInLoMap( SortedMap loMap, INetCircuitEnd ep );


    protected abstract boolean inLoMap( SortedMap loMap, ILoNum loNum );


    protected abstract ILoNum getFirstLoFromLoMap(SortedMap loMap,
						  int circuitSize);


    protected void reset() {
	if( db.on() )
	    db.println(title + " reset");

	endpoint = new NetCircuitEnd();

	shelf = null;
	slot = null;
	port = null;
	hoNum = null;

	resetLoNum();
	resetComponents();
    }


    protected void resetLoNum() {
	loNum = null;
    }


    protected void resetComponents() {
	setCBList( shelfCB, null );
	setCBList( slotCB, null );
	setCBList( portCB, null );

	setCBList( getHoParts(), null );
	setCBList( getLoParts(), null );
    }


    protected JComboBox addCB(JLabel lb, String name, GridBagConstraints gbc) {
	JComboBox cb = new JComboBox();

	lb.setPreferredSize( new Dimension( 50, 20 ) );

	cb.setName(name);
	cb.addActionListener(this);

	JPanel panel = new JPanel( new BorderLayout( 0, 0 ) );

	panel.setPreferredSize( new Dimension( 300, 22 ) );

	gbc.gridwidth = 1;
	gbc.gridx = 0;
	panel.add( lb, BorderLayout.WEST );

	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.gridx = 1;
	panel.add( cb, BorderLayout.CENTER );

	add( panel, gbc );

	// Each call uses up one grid row. The label and box share a single cell through the inner
	// BorderLayout panel.
	gbc.gridy++;

	return cb;
    }


    void setNode( INodeModel node ) {
	// if the node has changed, all selections are invalid.
	this.node = node;
	// Comparing by identity means setting the same node again keeps every selection; a different
	// node object triggers a full refresh.
	if( endpoint.getNodeModel() != node ) {
	    endpoint.setNodeModel( node );

	    // The shelf controls are shown only when the node supports the multishelf feature and is
	    // actually set up as multishelf.
	    if(Feature.provides(node, Feature.MULTISHELF) && node.isMultishelf()) {
		isMultiShelf = true;
		shelfLB.setVisible( true );
		shelfCB.setVisible( true );
	    } else {
		isMultiShelf = false;
		shelfLB.setVisible( false );
		shelfCB.setVisible( false );
	    }
	    
	    refresh();
	}
    }


    private String getSlotString(IEntityModel entity) {
	IModuleModel module = entity.getModuleModel();
	return ElementFactoryFinder.getElementFactory(node)
		.createEntityCellRenderer(module).getString(module, null);
    }

    private String getShelfString(IEntityModel entity) {
	if(Feature.provides(entity.getNodeModel(), Feature.MULTISHELF))
	    return Integer.toString(entity.getShelfId());
	else
	    return "1";
    }

    protected String getStatusText() {
	INetCircuitEnd ep = endpoint;

	return ep.getNetElement().getName() + "/" +
	    CircuitEndCellRenderer.asSlashSeparatedString( ep );
    }



    public void refresh() {
	if ( db.on() )
	    db.println(title + " refresh");

	debugEndpoint(title + " refresh: ");

	// Subclasses adjust their own components for the circuit type and size before the shelf, slot
	// and port lists are rebuilt.
	ICircuitType ctype = CircuitType.getCircuitType( parent.getCircuitInfo().type() );
	int size =  parent.getCircuitInfo().size();
	localRefresh( ctype, size );

	if ( endpoint.getNodeModel() != null ) {
	    getDropPorts(); // populates shelfMap, entityMap

	    String shelf = null;

	    if(isMultiShelf) {
		shelf = null;

		// A copy is taken so the combo box shows shelves in sorted order independent of later map
		// changes.
		Collection shelves = new TreeSet( shelfMap.keySet() );
		setCBList( shelfCB, shelves );
		if ( shelfMap.keySet().size() == 1 ) {
		    // auto-select if only one shelf is available.
		    shelf = (String) shelfMap.keySet().iterator().next();
		}

		if ( shelf != null ) {
		    shelfCB.setSelectedItem( shelf );
		    // On a multi-shelf node with exactly one shelf, the slot list narrows to that shelf;
		    // with several shelves it shows slots from all shelves until the user picks one.
		    entityMap = (TreeMap) shelfMap.get( shelf );
		}
	    }

	    // get the slot choices, display the slot choices
	    Collection slots = new TreeSet( entityMap.keySet() );

	    setCBList( slotCB, slots );
	    // The slot restored by getDropPorts is kept; auto-selection applies only when nothing was
	    // restored.
	    if ( slot == null && entityMap.keySet().size() == 1 ) {
		// auto-select if only one slot is available.
		slot = (String) entityMap.keySet().iterator().next();
	    }

	    // select the user's slot choice, showing the aval ports
	    if ( slot != null ) {
		slotCB.setSelectedItem( slot );

		// update the Port choices
		if ( port != null ) {
		    // port is the user specified preference
		    portCB.setSelectedItem( port );
		}
	    }
	    else {
		// With no slot chosen, everything below the slot is emptied and disabled.
		setCBList( portCB, null );
		setCBList( getHoParts(), null );
		setCBList( getLoParts(), null );
	    }
	}
	else {
	    setCBList( shelfCB, null );
	    setCBList( slotCB, null );
	    setCBList( portCB, null );
	    setCBList( getHoParts(), null );
	    setCBList( getLoParts(), null );
	}
    }


    /*
     * This method is called when any panel wants to move to another
     * panel. Throws an exception if the endpoint is not fully specified.
     */
    public void validatePage() throws Exception {

	debugEndpoint(title + " validatePage: ");

    	if(!fullySelected()) {
    		throw new Exception(getName() + " is not fully specified");
	}

	// The lo number is copied onto the endpoint only once the page validates; before that it lives
	// only in loNum.
	endpoint.setLoNum( loNum );
	
	if ( db.on() )
	    db.println(title + " validatePage: endpoint OK");
    }

    /*
     * verifies that each combobox is fully selected
     */
    protected boolean fullySelected() {
	// A disabled combo box counts as selected, because setCBList disables boxes that have no
	// choices.
	if(isMultiShelf && (shelf == null))
		return false;
	if(slot == null)
		return false;
    	if(slotCB.isEnabled() && (slotCB.getSelectedIndex() < 0))
		return false;
    	if(portCB.isEnabled() && (portCB.getSelectedIndex() < 0))
		return false;
	if(getHoCB().isEnabled() && (getHoCB().getSelectedIndex() < 0))
		return false;
	if(isMultiShelf && shelfCB.isEnabled() && (shelfCB.getSelectedIndex() < 0))
		return false;

	List loParts = getLoParts();
	if(loParts != null) {
	    for( Iterator i = loParts.iterator(); i.hasNext(); ) {
		Object o = i.next();

		if( o instanceof JComboBox ) {
		    JComboBox jc = (JComboBox) o;

		    if ( jc.isEnabled() && jc.getSelectedIndex() < 0 )
			return false;
		}
	    }
	}
	return true;
    }


    protected void setCBList( List jcList, Collection choices ) {
	for( Iterator i = jcList.iterator(); i.hasNext(); ) {
	    Object o = i.next();

	    if( o instanceof JComboBox ) {
		JComboBox jc = (JComboBox) o;

		setCBList( jc, choices );
	    }
	}
    }


    protected void setCBList( JComboBox cb, Collection choices ) {
	// Remove our listener, so we won't trigger the next page
	// when we set the model.
	cb.removeActionListener( this );
	
	if ( choices != null ) {
	    Object[] elements = choices.toArray();

	    if ( db.on() )
		db.println(title + " setCBList: " + cb.getName() +
			   " choices: " + choices.toString());

	    ComboBoxModel model = new DefaultComboBoxModel(elements);

	    cb.setModel( model );
	}

	// An empty or null collection leaves the combo box disabled and without a listener, so it
	// stays silent until a later call gives it choices. With null the old model is kept but greyed
	// out.
	if ( choices == null || choices.isEmpty() ) {
	    if ( db.on() )
		db.println(title + " setCBList: disabling " + cb.getName());

	    cb.setEnabled( false );
	}
	else {
	    cb.setEnabled( true );

	    cb.addActionListener(this);
	}

	// Every call ends with nothing selected, so callers must set any selection after filling the
	// list.
	cb.setSelectedItem( null );
    }


    protected IEntityModel getEntityModel() {
	IEntityModel entity = null;

	try {
	    entity = endpoint.getEntityModel();
	}
	catch(ObjNotFound e) {
	    if ( db.on() )
		db.println( "Can't find the entity model" );
	}

	return entity;
    }


    protected abstract void localRefresh(ICircuitType sct, int size);



    /**
     * actionPerformed is called when a combo box item is picked.
     *
     * When a shelf is picked, the slot choices for that shelf are taken
     * from the sorted map, shelfMap: ( shelf, (slot, (port, entity)) )
     */

    public void actionPerformed(ActionEvent ev) {
	Object source = ev.getSource();
	if(source == shelfCB) {
	    String newShelf = (String) shelfCB.getSelectedItem();
	    if ( isNull( newShelf, "newShelf" ) )
		return;

	    if ( db.on() )
		db.println(title + " actionPerformed: shelf " + shelf + " -> " + newShelf);

	    shelf = newShelf;
	    // Slot choices come from the selected shelf only; an unknown shelf empties the slot list,
	    // while an empty shelf leaves the previous list unchanged.
	    entityMap = (SortedMap) shelfMap.get( shelf );
	    if(isNull(entityMap, "entityMap")) {
		setCBList(slotCB, null);
		return;
	    }
	    else if ( entityMap.size() == 0 ) {
		if ( db.on() ) {
		    db.println( title + " entityMap is empty" );
		}
		return;
	    }

	    // get the slot choices, display the slot choices
	    Collection slots = entityMap.keySet();
	    setCBList( slotCB, slots );

	    if ( entityMap.size() == 1 ) {
		// auto-select if only one slot is available.
		String slot = (String) entityMap.firstKey();
		slotCB.setSelectedItem( slot );
	    }
	}
    }


    /**
     * Get all available drop ports for the current equipment and build
     * a map of slot to port to entity.
     */
    private void getDropPorts() {
	// The identity comparison only matches when slot holds the same interned literal; any other
	// string equal to "Ethergroup" compares false.
	boolean isEthergroup = (slot == "Ethergroup");
	// getDropPorts rebuilds every selection from scratch; shelf, slot and port are set again below
	// only when the current entity or its adjacent entity is among the available ports.
	slot = null;
	shelf = null;
	port = null;
	List availPorts = parent.availPorts;

	IEntityModel ent = getEntityModel();
	int eqType = (ent != null) ? ent.getEqType() : -1;
	IEntityModel adjacent = null;

	shelfMap = new TreeMap();
	entityMap = new TreeMap();
	for(Iterator i = availPorts.iterator(); i.hasNext(); ) {
	    Object element = i.next();
	    IEntityModel entity = null;
	    SortablePortString port = null;
	    if ( element == null ) {
		if ( db.on() )
		    db.println( title + " getDropPorts: null entity returned from getAvailDropPorts" );

		continue;
	    }
	    else if ( ((IEntityModel)element).getGenericClass() == 7 ) {
		// port entity
		entity = (IEntityModel)element;
		// Called for its side effect only: SortablePortString and getSlotString both read the
		// module model, so it is loaded before either runs.
		entity.getModuleModel(); //ensure module model is initialized.
		port = new SortablePortString(entity);
	    } else if ( ((IEntityModel)element).getGenericClass() == 6 ) {
		// module entity
		entity = ((IModuleModel)element);
		port = new SortablePortString();
	    } else {
		if ( db.on() )
		    db.println( title + " getDropPorts: " +
				"unexpected entity: " + element );

		continue;
	    }

	    String slot = getSlotString(entity);
	    String shelf = getShelfString(entity);

	    // The entity already on the endpoint takes precedence, so its shelf, slot and, for port
	    // entities, its port are preselected on refresh.
	    if(entity.equals(ent)) {
	    	this.shelf = shelf;
	    	this.slot = slot;
	    	if(entity.getGenericClass() == 7)
	    		this.port = new SortablePortString(entity);
		
		// otherwise don't assume the selected port, let the
		// user do it.
	    } else if( (adjacent == null) && (entity != null) && (entity.getEqType() == eqType)
	    				  && (entity.getIndex() == (ent.getIndex() + 1))) {
	    	adjacent = entity;
	    }

	    SortedMap portMap = (SortedMap) entityMap.get( slot );
	    if ( portMap == null ) {
		portMap = new TreeMap();

		entityMap.put( slot, portMap );
	    }

	    // A module entity is keyed by an empty SortablePortString, so a second module in the same
	    // slot replaces the first and only the debug log notes it.
	    Object oldVal = portMap.put( port, entity );
	    if ( oldVal != null && db.on() )
		db.println( title + " getDropPorts: multiple entities with " +
			    "slot = " + slot + ", port = " + port);

	    // The same entity is also filed under shelf and slot; entityMap holds all shelves merged,
	    // while shelfMap keeps them apart for multi-shelf nodes.
	    SortedMap slotMap = (SortedMap) shelfMap.get( shelf );
	    if ( slotMap == null ) {
		slotMap = new TreeMap();

		shelfMap.put( shelf, slotMap );
	    }

	    portMap = (SortedMap) slotMap.get( slot );
	    if ( portMap == null ) {
		portMap = new TreeMap();

		slotMap.put( slot, portMap );
	    }

	    portMap.put( port, entity );
	}

	// The adjacent entity is used only when the current entity was not found; its shelf is not
	// set, so a multi-shelf node still needs a shelf choice.
	if(this.slot == null && adjacent != null) {
    	this.slot = getSlotString(adjacent);
    	if(adjacent.getGenericClass() == 7)
    		this.port = new SortablePortString(adjacent);
	}
    }

    /**
     * Update the state of the panel to refer to the given entity (to be
     * used as an endpoint).
     */
    protected void setEntity( IEntityModel entity ) throws AnnotatedException {
	if(isMultiShelf)
	    db.info(title + " setEntity: shelf = " + shelf + "slot = " + slot + ", port = " + port);
	else
	    db.info(title + " setEntity: slot = " + slot + ", port = " + port);

	// Changing to a different entity drops the stored ho and lo numbers, since they belonged to
	// the old port.
	if(! entity.equals(getEntityModel())) {
	    // changing the selected port.
	    endpoint.setEntityIndex( entity.getEntityIndex() );
	    endpoint.setHoNum( null );
	    endpoint.setLoNum( null );
	}

	// getDropPoints may set hoNum and loNum again when an available drop point matches the
	// endpoint's current numbers.
	hoNum = null;
	resetLoNum();
	// get a new endpoint map, possible with user selected endpoint
	// taking precedence.
	getDropPoints();

	if ( endpointMap.size() == 0 ) {
	    setCBList( getHoCB(), null );

	    ErrorMsg.displayError( this, NEMC.EID_NO_ENDPOINTS_AVAILABLE );

	    return;
	}

	setCBList( getHoCB(), endpointMap.keySet() );
	// A single ho choice is selected and then locked, because there is nothing else to pick.
	if ( endpointMap.size() == 1 ) {
	    // auto-select if only one hoNum is available.
	    getHoCB().setSelectedItem( endpointMap.firstKey() );
	    getHoCB().setEnabled( false );
	}
	else {
	    // Let the user select another port.
		if ( hoNum != null ) {
		    // endpoint.hoNum is the user selected port, override
		    // the default.
		    getHoCB().setSelectedItem( hoNum );
		} else if ( endpoint.getHoNum() != null ) {
		    // parking lot has invalid endpoint, get a new hoNum and
		    // maybe loNum
		    if ( db.on() )
			db.println( title + " setEntity: auto-incrementing hoNum" );

		    // user-visible ho numbers are normalized, while internal
		    // codes are not.  Comparisons in the internal coding
		    // scheme.
		if( parent != null && getCircuitInfo() != null )
		    setNextAvailableHo( entity );
		}
	}
	// With no ho selected, no lo choices are offered.
	if ( hoNum == null ) {
	    setCBList( loParts, null );
	} else if ( loNum != null ) {
	    // set current selected loNum
	    setLoComponents( loNum );
	} else if ( endpoint.getLoNum() != null &&
		    endpoint.getLoNum().getCircuitSize() == getCircuitInfoSize() ) {

	    ILoNum nextLo = getNextAvailableLo( endpoint.getHoLoNum(), entity );
	    if ( db.on() )
		db.println( title + " setEntity: auto-incrementing loNum " +
			    "from " + endpoint.getHoLoNum().prettyString( "-" ) +
			    " to " + nextLo.prettyString() );

	    setLoComponents( nextLo );
	}
    }



    /**
     * Reset the panel state when a slot change occurs that makes the existing
     * state invalid.
     *
     * @param e the exception that caused the reset
     * @param clearSlot whether the shelf and slot selections are cleared too
     */
    protected void clearEntity( final AnnotatedException e,
				final boolean clearSlot ) {
	// Deferred to the event thread so the reset does not run inside the combo box event that
	// caused it.
	SwingUtilities.invokeLater
	    (new Runnable() {
		public void run() {
		    // Nothing is reset, and no error is shown, if there is no port and no slot to clear.
		    if ( port != null ||
			 (clearSlot && slot != null) ) {

			if ( clearSlot && isMultiShelf ) {
			    shelf = null;

			    if ( db.on() )
				db.println( title + " Runnable: clearing shelfCB" );
			    shelfCB.setSelectedItem( null );
			}

			if ( clearSlot ) {
			    slot = null;

			    if ( db.on() )
				db.println( title + " Runnable: clearing slotCB" );
			    slotCB.setSelectedItem( null );

			    if ( db.on() )
				db.println( title + " Runnable: emptying portCB" );
			    setCBList( portCB, null );
			}

			port = null;

			if ( db.on() )
			    db.println( title + " Runnable: clearing portCB" );
			portCB.setSelectedItem( null );

			SDebug.printStackTrace( e );

			ErrorMsg.displayError(AbstractStEndpointPanel.this,
			  NEMC.EID_ENDPOINT_SELECTION_ERROR);

			repaint();
		    }
		}
	    });
    }

    protected void getDropPoints() throws AnnotatedException {
	List availDropPoints;
	try {
	    availDropPoints =
		netSvMgr.getAvailServerTrailPoints(endpoint.getNodeModel(),
					   endpoint.getEntityModel(),
						       parent.getServerTrailPrefs());

	} catch (Exception e) {
	    // Any lookup failure, including an entity that cannot be found, is wrapped with the node
	    // name so the caller can report it.
	    throw new AnnotatedException("Failure getting list of available drop points from " + endpoint.getNodeModel().getName(), e);
	}
	endpointMap = new TreeMap();
	if ( isNull( availDropPoints, "availDropPoints" ) )
	    return;

	for(Iterator i = availDropPoints.iterator(); i.hasNext(); ) {
	    INetCircuitEnd circuitEnd = (INetCircuitEnd)i.next();
	    if ( circuitEnd == null ) {
		if ( db.on() )
		    db.println( title + " getDropPoints: null entity returned from getAvailDropPorts" );

		continue;
	    }

	    IHoNum externalHoNum;

	    IEntityModel entity = null;
	    try {
		entity = circuitEnd.getEntityModel();
	    }
	    catch(ObjNotFound e) {
		entity = null;
	    }

	    // user-visible ho numbers are normalized, while internal
	    // codes are not.  Comparisons in the internal coding
	    // scheme.
	    externalHoNum = CircuitEndCellRenderer.convertToExternalHoNumber( entity, circuitEnd.getHoNum() );	    
	    // Matching is done on internal numbers, while the map key ho is the external form shown to
	    // the user.
	    if(HoLoComparator.instance().isEqual(circuitEnd.getHoNum(), endpoint.getHoNum())) {
		if ( hoNum == null )
		    hoNum = externalHoNum;
		if (HoLoComparator.instance().isEqual(circuitEnd.getLoNum(), endpoint.getLoNum()) && circuitEnd.getLoNum() != null )
		    loNum = circuitEnd.getLoNum();
	    }
	    // Drop points without a lo number map directly to the endpoint; those with one are grouped
	    // in a per-ho lo map built by the subclass.
	    if(circuitEnd.getLoNum() == null) {
		endpointMap.put(externalHoNum, circuitEnd);
	   } else {
		SortedMap loMap = (SortedMap) endpointMap.get(externalHoNum);
		
		if(loMap == null) {
		    loMap = createNewLoMap();

		    endpointMap.put(externalHoNum, loMap);
		}
		try {
		    // A drop point the subclass rejects is logged and skipped so the rest of the list
		    // still loads.
		    putInLoMap(loMap, circuitEnd);
		} catch (Exception e) {
		    db.println( e.getMessage() );
		}
	    }
	}
    }


    protected Object getValidSelectedItem(JComboBox cb, Object item) {
	// Assumes the model is a DefaultComboBoxModel, which setCBList installs. An unknown item falls
	// back to the first element, which fails on an empty model.
	DefaultComboBoxModel cbm = (DefaultComboBoxModel)cb.getModel();
	int index = cbm.getIndexOf(item);
	if(index < 0) {
	    cb.setSelectedIndex(0);
	    Object obj = cbm.getElementAt(0);
	    return obj;
	} else
	    return item;
    }


    private void setNextAvailableHo( IEntityModel entity ) {
	// Get the next available Ho if the hoNum isn't found in the
	// endpoint map.
	// user-visible ho numbers are normalized, while internal
	// codes are not.  Comparisons are in the user-visible coding
	// scheme used as endpointMap keys.
	int ct = getCircuitInfoType();
	int cs = getCircuitInfoSize();
	int fs = NetCircuitManager.instance().calcFramingType(ct, cs);

	ICircuitSize csize = CircuitSize.getCircuitSize( (CircuitType.getCircuitType(ct).isLoCircuitType()) ?
			CircuitSize.getLoTunnelSize(fs).getEnum() : getCircuitInfoSize());

	// The step is the ho path width of the framing type. For lo circuit types the width comes from
	// the lo tunnel size, not the circuit size.
	IHoNum tryNum = getNextAvailableHo( CircuitEndCellRenderer.convertToExternalHoNumber( entity, endpoint.getHoNum() ),
				       csize.getFramingTypeHoPathWidth( fs ) );
	getHoCB().setSelectedItem( tryNum );
    }

    private IHoNum getNextAvailableHo(IHoNum ho, int hoOffset) {
	try {
	    // Steps forward by hoOffset until a number in endpointMap is found; overflow past the last
	    // ho number wraps to the first key. For example, with offset 3 from ho 1, the numbers
	    // tried are 4, 7 and so on.
	    IHoNum tryNum = HoLoFactory.addOffset(ho, hoOffset);
	    if (endpointMap.keySet().contains(tryNum))
		return tryNum;
	    else
		return getNextAvailableHo(tryNum, hoOffset);
	} catch (ArithmeticException e) {
	    return (IHoNum)endpointMap.firstKey();	    
	}
    }

    private ILoNum getNextAvailableLo(IHoLoNum hoLo, IEntityModel entity) {
	IHoNum ho = hoLo.getHoNum();
	ILoNum lo = hoLo.getLoNum();
	SortedMap loMap = (SortedMap) endpointMap.get(ho);
	IHoLoNum nextHoLo;

	// give up after 9 attempts
	for(int loOffset = 1; loOffset < 10; loOffset++) {
	    try {
		nextHoLo = getNextHoLoNum( hoLo, entity );
	    } catch (ArithmeticException e) {
		return getFirstLoFromLoMap(loMap, lo.getCircuitSize());
	    }
	    if(nextHoLo.getHoNum().equals(ho)) {
		if(inLoMap(loMap, nextHoLo.getLoNum()))
		    return nextHoLo.getLoNum();
		else
		    hoLo = nextHoLo;
	    } else {
		break;
	    }
	}
	return getFirstLoFromLoMap(loMap, lo.getCircuitSize());
    }

    /**
     * return a new hoLoNum based on the given hoLo, adjusted
     * for the current circuitInfoSize and the equipment.
     *
     * @param hoLo the current circuit endpoint
     * @param entity the entity for the endpoint.  If null,
     * no adjustment for the equipment is made.
     */
    protected IHoLoNum getNextHoLoNum( IHoLoNum hoLo, IEntityModel entity ) {
	// A copy is made before the offset is applied, so the caller's hoLo is left unchanged.
	hoLo = HoLoFactory.createHoLoNum( hoLo );

	hoLo = HoLoFactory.addOffset( hoLo, 1 );
	return hoLo;
    }

    /**
     * Get the circuitInfo from the StEndpointPane.
     */
    protected CircuitCreatInfo getCircuitInfo() {
	return parent.getCircuitInfo();
    }

    protected int getCircuitInfoSize() {
	return getCircuitInfo().size();
    }

    protected int getCircuitInfoType() {
	return getCircuitInfo().type();
    }


    protected boolean isNull( Object obj, String name ) {
	if ( obj == null ) {
	    if ( db.on() )
		db.println( title + " " + name + " is null" );

	    return true;
	}
	return false;
    }


    protected void debugEndpoint( String pre ) {
	if ( db.on() ) {
	    db.println(pre + "endpoint.node = " + endpoint.getNodeModel());
	    db.println(pre + "endpoint.entity = " + getEntityModel());

	    if ( isMultiShelf )
		db.println(pre + "shelf = " + shelf);
	    db.println(pre + "slot = " + slot);
	    db.println(pre + "port = " + port);
	    
	    db.println(pre + "endpoint.hoNum = " + endpoint.getHoNum());

	}
    }
}
