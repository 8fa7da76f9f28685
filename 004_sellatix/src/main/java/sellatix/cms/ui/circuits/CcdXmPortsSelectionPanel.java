package sellatix.cms.ui.circuits;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.util.AnnotatedException;
import sellatix.util.ComparisonUtil;
import sellatix.util.ErrorMsg;
import sellatix.util.HoLoComparator;
import sellatix.util.IHoNum;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CcdXmPortsSelectionPanel
	extends JPanel
	implements ActionListener {

	/**
	 * The item order matters: index 0 is CIRCUIT_SOURCE and index 1 is CIRCUIT_DEST, and ds3Sts
	 * stores that index.
	 */
	protected String[] ds3MappedStsHalves = { "Circuit Source", "Circuit Dest" };
	protected int ds3Sts;

	protected INetCircuitEnd ds3MappedStsEndpoint;
	protected INetCircuitEnd vtMappedStsEndpoint;

	protected JLabel slotLB;
	protected JLabel ds3StsLB;
	protected JComboBox slotCB;
	protected JComboBox ds3StsCB;

	protected List hoParts = new ArrayList();

	protected IHoNum hoNum;
	protected String slot;
	protected SortablePortString port1;
	protected SortablePortString port2;
	protected INodeModel node;
	protected static final int CIRCUIT_NULL_CHOICE = -1;
	protected static final int CIRCUIT_SOURCE = 0;
	protected static final int CIRCUIT_DEST = 1;

	protected SortedMap entityMap;
	protected SortedMap endpointMap;
	protected SortedMap portMap;

	protected CcdConversionCktPane parent;
	protected String title;

	protected GridBagLayout gbl = new GridBagLayout();
	protected GridBagConstraints gbc = new GridBagConstraints();

	// Ports left over after picking port1 and port2, keyed by port number
	protected SortedMap remainingPortsMap = new TreeMap();

	public CcdXmPortsSelectionPanel(String title, AbstractCircuitDialog circuitDialog, CcdConversionCktPane parent) {
		setName(title);
		if (db.on())
			db.println(title + "<init>");

		this.parent = parent;

		if (title != null) {
			setBorder(BorderFactory.createTitledBorder(title));
		}
		this.title = title;
		// These constraints are shared by the addCB calls, each of which advances gridy by one
		// row.
		gbl.setConstraints(this, gbc);
		setLayout(gbl);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(1, 1, 1, 1);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		slotLB = new JLabel("          Slot: ", SwingConstants.RIGHT);
		slotCB = addCB(slotLB, "slotCB", gbc);
		ds3StsLB = new JLabel("DS3 Mapped STS: ", SwingConstants.RIGHT);
		ds3StsCB = addCB(ds3StsLB, "ds3StsCB", ds3MappedStsHalves, gbc);

		// Runs after both combos exist, because resetComponents uses them.
		reset();
	}

	/**
	 * Reset the dialog (including the selected node).
	 */
	protected void reset() {
		if (db.on())
			db.println(title + " reset");

		vtMappedStsEndpoint = new NetCircuitEnd();
		ds3MappedStsEndpoint = new NetCircuitEnd();

		slot = null;
		port1 = null;
		port2 = null;
		hoNum = null;

		resetComponents();
	}

	/**
	 * Reset the UI components on the dialog.
	 */
	protected void resetComponents() {
		setCBList(slotCB, null);
		ds3StsCB.setSelectedIndex(-1);
	}

	/**
	 * Create a new combo box and add it to the end of the point panel.
	 */
	protected JComboBox addCB(String comment, String name, GridBagConstraints gbc) {
		JComboBox cb = new JComboBox();
		cb.setName(name);
		cb.addActionListener(this);
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 1;
		add(cb, gbc);
		gbc.gridy++;
		return cb;
	}

	/**
	 * Create a new combo box and add it to the end of the point panel.
	 */
	protected JComboBox addCB(JLabel label, String name, GridBagConstraints gbc) {
		JComboBox cb = new JComboBox();
		cb.setName(name);
		cb.addActionListener(this);

		gbc.gridwidth = 1;
		gbc.gridx = 0;
		add(label, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 1;
		add(cb, gbc);
		gbc.gridy++;

		return cb;
	}

	/**
	 * Create a new combo box and add it to the end of the point panel.
	 */
	protected JComboBox addCB(JLabel label, String name, String[] items, GridBagConstraints gbc) {
		JComboBox cb = new JComboBox(items);
		cb.setName(name);
		cb.addActionListener(this);

		gbc.gridwidth = 1;
		gbc.gridx = 0;
		add(label, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 1;
		add(cb, gbc);
		gbc.gridy++;

		return cb;
	}

	/**
	 * Set the node.
	 */
	void setNode(INodeModel node) {
		this.node = node;

		// Models are compared by reference. refresh runs only when either endpoint is on a
		// different node object, and both endpoints are then moved together.
		if (vtMappedStsEndpoint.getNodeModel() != node
			|| ds3MappedStsEndpoint.getNodeModel() != node) {

			vtMappedStsEndpoint.setNodeModel(node);
			ds3MappedStsEndpoint.setNodeModel(node);
			refresh();
		}
	}

	/**
	 * Get the slot name from the dropped entity model.  We delegate this to our
	 * entity cell renderer, because they're already done correctly for all the
	 * different entity classes.
	 */
	private String getSlotString(IEntityModel e) {
		IModuleModel slotModel = e.getModuleModel();
		return ElementFactoryFinder.getElementFactory(node).createEntityCellRenderer(slotModel).
			getString(slotModel, null);
	}

	/**
	 * Check whether or not a correct node/entity combo was selected.  This
	 * method throws an exception if you can't go to the display panel.
	 */
	public void validatePage()
		throws Exception {

		debugEndpoint(title + " validatePage: ");

		if (!fullySelected()) {

			throw new Exception(getName() + " is not fully specified");
		}
		if (db.on())
			db.println(title + " validatePage: endpoint OK");
	}

	/**
	 * Find out if everything has been selected (needed to enable/disable the
	 * Finished button.
	 */
	protected boolean fullySelected() {
		// All parts must be set. A combo counts as unset only while it is enabled with no
		// selection.
		boolean hoNumSet = true;
		boolean slotSet = true;
		boolean portsSet = true;
		boolean boolSlotCB = true;
		boolean boolDs3StsCB = true;

		if (slot == null)
			slotSet = false;

		if (hoNum == null)
			hoNumSet = false;

		if ((port1 == null) || (port2 == null))
			portsSet = false;

		if (slotCB.isEnabled() && slotCB.getSelectedIndex() < 0)
			boolSlotCB = false;

		if (ds3StsCB.isEnabled() && ds3StsCB.getSelectedIndex() < 0)
			boolDs3StsCB = false;

		return hoNumSet && slotSet && portsSet && boolSlotCB && boolDs3StsCB;
	}

	/**
	 * Get the status text to show in the compact state: the slot for an
	 * Ethergroup, otherwise the VT mapped endpoint as a slash separated string.
	 */
	protected String getStatusText() {
		String ans;
		if (slot == "Ethergroup")
			ans = slot;
		else
			ans = CircuitEndCellRenderer.asSlashSeparatedString(vtMappedStsEndpoint);
		return ans;
	}

	/**
	 * Refresh (repopulate) the slot and DS3 mapped STS comboboxes when our
	 * node is selected.
	 */
	public void refresh() {
		if (db.on())
			db.println(title + " refresh");

		debugEndpoint(title + " refresh: ");

		CircuitType.getCircuitType(parent.circuitInfo.type());

		// The LO number is cleared on every refresh, even when the node has not changed.
		vtMappedStsEndpoint.setLoNum(null);
		INodeModel node = vtMappedStsEndpoint.getNodeModel();

		if (node != null) {
			getDropPorts();

			TreeSet pairs = new TreeSet(entityMap.keySet());
			// Keep only DS3XM12 slots that are not used by the source or destination.
			for(Iterator i = pairs.iterator(); i.hasNext(); ) {

				String oneSlot = (String)i.next();

				// Only slot names containing "DS3XM12" are offered.
				if (oneSlot.indexOf("DS3XM12") == -1) {
					i.remove();
					continue;
				}

				// Entities in this slot might be on the same DS3XM module as the
				// source or destination, in which case they have to be taken
				// out of the ports chooser.
				SortedMap entityPorts = (SortedMap) entityMap.get(oneSlot);
				// The slot's first entity stands for its module. The code relies on every entity
				// in a slot sharing the same module model.
				IEntityModel oneEntity = (IEntityModel) entityPorts.get(entityPorts.firstKey());
				IModuleModel mmsModel = oneEntity.getModuleModel();

				// A slot is dropped if its module is the same module object, on the same node, as
				// the source, alternate source, dest or alternate dest.
				if (matchMms(node, mmsModel, parent.getAbstractCktDlg().getSource()) ||
					matchMms(node, mmsModel, parent.getAbstractCktDlg().getAltSource()) ||
					matchMms(node, mmsModel, parent.getAbstractCktDlg().getDest()) ||
					matchMms(node, mmsModel, parent.getAbstractCktDlg().getAltDest())) {

					if (db.on())
						db.println("removing " + oneSlot + " because " + "it is a source or destination slot.");
					i.remove();
				}

			}

			setCBList(slotCB, pairs);
			// If the user has already started to fill something in (and things
			// are the same as they were before) then restore as much as
			// possible.
			if ((slot == null) && (entityMap.keySet().size() == 1)) {
				slot = (String) entityMap.keySet().iterator().next();
			}

			if (slot != null) {
				slotCB.setSelectedItem(slot);
				ds3StsCB.setSelectedIndex(-1);
			}

			// Presets ds3CB
			ds3Sts = -1;
			boolean enable = false;
			try {
				// When one of these circuit or equipment types forces the direction, ds3Sts is
				// preset to 0 or 1 and the combo is disabled so the user cannot change it.
				// Otherwise ds3Sts stays -1 and the combo is enabled for a user choice. An
				// exception, for example from a missing source or dest, leaves the combo enabled
				// with nothing selected.
				if (parent.getAbstractCktDlg().getCircuitType() == 7 ||
					parent.getAbstractCktDlg().getSource().getEntityModel().getEqType() == 32 ||
					parent.getAbstractCktDlg().getDest().getEntityModel().getEqType() == 33) {
					enable = true;
					ds3Sts = 0;
				}
				else if (parent.getAbstractCktDlg().getSource().getEntityModel().getEqType() == 33 ||
					parent.getAbstractCktDlg().getDest().getEntityModel().getEqType() == 32) {
					enable = true;
					ds3Sts = 1;
				}

			}
			catch (Exception e) {
				db.printStackTrace(e);
			}
			// A disabled combo is ignored by fullySelected, so a forced direction never blocks
			// Finished.
			ds3StsCB.setEnabled(!enable);
			ds3StsCB.setSelectedIndex(ds3Sts);

		}
		else {
			setCBList(slotCB, null);
			ds3StsCB.setSelectedIndex( -1);
		}
	}

	private boolean matchMms(INodeModel node, IModuleModel mmsModel, INetCircuitEnd endPoint) {
		boolean result = false;
		if (endPoint != null && node == endPoint.getNodeModel()) {
			try {
				if (mmsModel == endPoint.getEntityModel().getModuleModel()) {
					result = true;
				}
			}
			catch (ObjNotFound e1) {
				db.printStackTrace(e1);
			}
		}
		return result;
	}

	// ActionListener implementation ///////////////////////////////////////////

	/**
	 * Handle a new slot selection or a change of the DS3 mapped STS choice.
	 */
	public void actionPerformed(ActionEvent e) {
		String newSlot;

		Object source = e.getSource();

		if (source == slotCB) {
			// Check for null
			if (isNull(newSlot = (String) slotCB.getSelectedItem(), "newSlot"))
				return;

			if (db.on())
				db.println(title + " actionPerformed: slot " + slot + " -> " + newSlot);

			slot = newSlot;
			portMap = (SortedMap) entityMap.get(slot);

			// An empty slot returns early and leaves the previous port1, port2 and remaining ports
			// untouched.
			if (portMap.size() == 0) {
				if (db.on())
					db.println(title + " portMap is empty");

				return;
			}

			TreeSet possibleStsNumbers = new TreeSet(portMap.keySet());

			port1 = null;
			port2 = null;
			remainingPortsMap = new TreeMap();

			// Pick the first odd/even pair of ports above 12; collect the rest.
			for (Iterator iter = possibleStsNumbers.iterator(); iter.hasNext(); ) {
				SortablePortString piter = (SortablePortString) iter.next();
				int portNum = piter.toPortNum();

				if (portNum > 12) {
					if (port2 == null) {
						if (port1 != null && portNum == port1.toPortNum() + 1) {
							port2 = piter;
						}
						else if ( (portNum % 2) == 1) {
							if (port1 != null) {
								remainingPortsMap.put(new Integer(port1.toPortNum()), port1.getEntityModel());
							}
							port1 = piter;
						}
					}

					if (piter != port1 && piter != port2) {
						remainingPortsMap.put(new Integer(portNum), piter.getEntityModel());
					}
				}
			}

			// Without a complete pair, Finished is disabled and no endpoint is changed.
			if (isNull(port1, "port1") || isNull(port2, "port2")) {
				if (db.on())
					db.printStackTrace(new Exception());

				parent.setFinishedEnabled(false);
				return;
			}

			try {
				// Set the endpoint model
				setEntity( (IEntityModel) portMap.get(port1), (IEntityModel) portMap.get(port2));
			}
			catch (AnnotatedException ex) {

				// An exception occurred.  Don't set the port.  Clear it out.
				if (db.on())
					db.println(title + " actionPerformed(portCB): exception in setEntity");

				// The slot is kept and only the ports are cleared, so the user can pick again
				// within the same slot.
				clearEntity(ex, false);
			}
		}
		else if (source == ds3StsCB) {
			ds3Sts = ds3StsCB.getSelectedIndex();
		}
	}

	/**
	 * An error occurred.  Clear the ui fields, and display the error message
	 * to the user with a runnable so that everything can get cleaned up
	 * before the user sees the error message.
	 */
	protected void clearEntity(final AnnotatedException ae, final boolean clearSlot) {
		// The clearing and the error dialog are deferred to a later event-queue turn, so the
		// current combo event completes first. Nothing is shown if neither a port nor a slot to be
		// cleared is set.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if ( (port1 != null) || (port2 != null) || ( (clearSlot) && (slot != null))) {
					// Something was set.

					if (clearSlot) {
						slot = null;
						if (db.on())
							db.println(title + " Runnable: clearing slotCB");

						slotCB.setSelectedItem(null);
						if (db.on())
							db.println(title + " Runnable: emptying portCB");

						ds3StsCB.setSelectedIndex( -1);
					}

					port1 = null;
					port2 = null;

					if (db.on())
						db.println(title + " Runnable: clearing portCB");

					ds3StsCB.setSelectedIndex( -1);

					// Display the error message.
					ErrorMsg.displayDetailed(CcdXmPortsSelectionPanel.this, NEMC.EID_ENDPOINT_SELECTION_ERROR, ae.toString());

					repaint();
				}
			}
		});
	}

	/**
	 * Read all the valid entities
	 */
	private void getDropPorts() {
		// Clears slot and port1 before the rescan, so they end up non-null only if the current
		// entity, or its fallback, is still offered.
		slot = null;
		port1 = null;
		IEntityModel entForSlot = getEntityModel(vtMappedStsEndpoint);

		// If the current entity is no longer offered, fall back to the next
		// entity of the same type.
		int entType = (entForSlot != null ? entForSlot.getEqType() : -1);
		IEntityModel secondSlot = null;
		SortablePortString secondPort = null;

		List list = parent.availPorts;

		entityMap = new TreeMap();

		int origCount = 0;
		for (Iterator i = list.iterator(); i.hasNext(); ) {

			origCount++;
			IEntityModel entity = (IEntityModel) i.next();
			SortablePortString sp;
			if (entity == null) {
				if (db.on())
					db.println(title + " getDropPorts: null entity returned from getAvailDropPorts");

				continue;
			}

			IModuleModel slotModel;
			// Generic class 7 entries are treated as ports, with their module as the slot. Class 6
			// entries are the module itself. Any other class is skipped.
			if (entity.getGenericClass() == 7) {
				slotModel = entity.getModuleModel();
				sp = new SortablePortString(entity);
			}
			else if (entity.getGenericClass() == 6) {
				slotModel = (IModuleModel) entity;
				sp = new SortablePortString();
			}
			else {
				if (db.on())
					db.println(title + " getDropPorts: unexpected entity: " + entity);

				continue;
			}

			String slotInList = getSlotString(entity);

			if (entity.equals(entForSlot)) {
				// We found a match for the equals operator.
				slot = slotInList;
				if (entity.getGenericClass() == 7)
					port1 = new SortablePortString(entity);
			}
			else if (secondSlot == null && entity != null &&
				entity.getEqType() == entType &&
				entity.getIndex() == entForSlot.getIndex() + 1) {

				// Remember the next entity of the same type as a fallback.
				secondSlot = entity;
			}

			// Enter the entity into the map for this slot.
			SortedMap slotMap = (SortedMap) entityMap.get(slotInList);
			if (slotMap == null) {
				slotMap = new TreeMap();
				entityMap.put(slotInList, slotMap);
			}
			// A second entity whose key compares equal replaces the first in the slot map. This is
			// only logged.
			if (slotMap.put(sp, entity) != null) {
				if (db.on())
					db.println(title + " getDropPorts: multiple entities with " +
						"slot = " + slotInList + ", port1 = " + sp);
			}
		}

		if (slot == null && secondSlot != null) {
			slot = getSlotString(secondSlot);
			if (secondSlot.getGenericClass() == 7) {
				port1 = new SortablePortString(secondSlot);
			}
		}
	}

	/**
	 * Set the source entity model, and look at what we have to see if we're
	 * fully set.
	 */
	protected void setEntity(IEntityModel entity1, IEntityModel entity2)
		throws AnnotatedException {
		db.info(title + " setEntity: slot = " + slot + ", port1 = " + port1 + ", port2 = " + port2);

		// Set the entity
		if (!entity1.equals(getEntityModel(vtMappedStsEndpoint))) {
			vtMappedStsEndpoint.setEntityIndex(entity1.getEntityIndex());
			vtMappedStsEndpoint.setHoNum(null);
			vtMappedStsEndpoint.setLoNum(null);


		}
		if (!entity2.equals(getEntityModel(ds3MappedStsEndpoint))) {
			ds3MappedStsEndpoint.setEntityIndex(entity2.getEntityIndex());
			ds3MappedStsEndpoint.setHoNum(null);
			ds3MappedStsEndpoint.setLoNum(null);
		}

		// Set the STS number
		hoNum = null;

		getDropPoints();

		// Default to the first available STS
		IHoNum newSts = endpointMap.isEmpty() ? null : (IHoNum) endpointMap.firstKey();
		if (isNull(newSts, "newSts"))
			return;

		hoNum = newSts;
		// StsNumber is external, we need the internal VT HO number.

		IHoNum vt1Hoext = CircuitEndCellRenderer.convertFromExternalHoNumber( (IEntityModel) portMap.get(port1), hoNum);
		vtMappedStsEndpoint.setHoNum(vt1Hoext);

		IHoNum vt2Hoext = CircuitEndCellRenderer.convertFromExternalHoNumber( (IEntityModel) portMap.get(port2), hoNum);
		ds3MappedStsEndpoint.setHoNum(vt2Hoext);
	}

	/**
	 * Set the list of valid STS to choose from the list of drop points.  Which
	 * drop points we use depends on whether this panel is a source or a dest
	 * panel.
	 */
	protected void getDropPoints()
		throws AnnotatedException {

		List points;
		try {
			if (parent.getCircuit() != null) {
				points = parent.getCircuit().getAvailDropPoints(vtMappedStsEndpoint.getNodeModel(), getEntityModel(
					vtMappedStsEndpoint));
			}
			else {
				points = NetCircuitManager.instance().getAvailSourcePoints(vtMappedStsEndpoint.getNodeModel(),
					getEntityModel(vtMappedStsEndpoint), parent.circuitInfo);
			}
		}
		catch (Exception e1) {
			throw new AnnotatedException("An error occurred while getting the list of available drop points from the node " + vtMappedStsEndpoint.getNodeModel().getName() + ".", e1);
		}

		endpointMap = new TreeMap();
		// A null list leaves endpointMap empty rather than null, so callers can still test
		// isEmpty.
		if (isNull(points, "availDropPoints"))
			return;

		for (Iterator i = points.iterator(); i.hasNext(); ) {

			INetCircuitEnd point = (INetCircuitEnd) i.next();
			if (point == null) {
				if (db.on())
					db.println(title + " getDropPoints: null entity returned from getAvailDropPorts");

				continue;
			}

			IEntityModel pointEntity;
			try {
				pointEntity = point.getEntityModel();
			}
			catch (ObjNotFound ex) {
				// A point whose entity cannot be found is still converted and added, with a null
				// entity.
				pointEntity = null;
			}

			IHoNum pointHoNum = CircuitEndCellRenderer.convertToExternalHoNumber(pointEntity, point.
				getHoNum());

			// Only the first point matching the endpoint's current HO number sets hoNum, and only
			// while hoNum is still null. setEntity clears hoNum beforehand and then replaces it
			// with the first key.
			if (HoLoComparator.instance().isEqual(point.getHoNum(), vtMappedStsEndpoint.getHoNum()) && hoNum == null) {
				// Keep the first matching number.
				hoNum = pointHoNum;
			}

			endpointMap.put(pointHoNum, point);
		}


	}

	protected void setCBList(List combos, Collection choices) {
		for (Iterator i = combos.iterator(); i.hasNext(); ) {
			Object combo;
			if ( (combo = i.next()) instanceof JComboBox)
				setCBList( (JComboBox) combo, choices);
		}
	}

	/**
	 * The listener is removed first so that replacing the model and clearing the selection do not
	 * fire actionPerformed with a stale slot. It is added back only when there are choices, so an
	 * empty, disabled combo stays without a listener.
	 */
	protected void setCBList(JComboBox combo, Collection choices) {
		combo.removeActionListener(this);

		if (choices != null) {
			Object[] choice = choices.toArray();
			if (db.on())
				db.println(title + " setCBList: " + combo.getName() + " choices: " + choices.toString());
			combo.setModel(new DefaultComboBoxModel(choice));
		}

		if (choices == null || choices.isEmpty()) {
			if (db.on())
				db.println(title + " setCBList: disabling " + combo.getName());

			combo.setEnabled(false);
		}
		else {
			combo.setEnabled(true);
			combo.addActionListener(this);
		}
		combo.setSelectedItem(null);
	}

	/*
	 * Utility Functions
	 */

	/**
	 * Get the entity model from the endpoint.
	 */
	protected IEntityModel getEntityModel(INetCircuitEnd ne) {
		IEntityModel entityModel = null;
		try {
			entityModel = ne.getEntityModel();
		}
		catch (ObjNotFound e) {
			if (db.on())
				db.println("Can't find the entity model");
		}
		return entityModel;
	}

	/**
	 * Dump debug info about this endpoint.
	 */
	protected void debugEndpoint(String msg) {
		if (db.on()) {
			db.println(msg + "vtMappedStsEndpoint.node = " + vtMappedStsEndpoint.getNodeModel());
			db.println(msg + "vtMappedStsEndpoint.entity = " + getEntityModel(vtMappedStsEndpoint));
			db.println(msg + "ds3MappedStsEndpoint.node = " + ds3MappedStsEndpoint.getNodeModel());
			db.println(msg + "ds3MappedStsEndpoint.entity = " + getEntityModel(ds3MappedStsEndpoint));

			db.println(msg + "slot = " + slot);
			db.println(msg + "port1 = " + port1);
			db.println(msg + "port2 = " + port2);

			db.println(msg + "vtMappedStsEndpoint.hoNum = " + vtMappedStsEndpoint.getHoNum());
			db.println(msg + "ds3MappedStsEndpoint.hoNum = " + ds3MappedStsEndpoint.getHoNum());
		}
		if (db.on()) {
			if (hoNum != null) {
				db.println(msg + "sts = " + hoNum.toString());
			}
		}
	}

	/**
	 * Return whether or not the object is null.  Put this logic in a method
	 * so that we can easily turn on debug messages.
	 */
	protected boolean isNull(Object obj, String name) {
		if (obj == null) {
			if (db.on())
				db.println(title + " " + name + " is null");

			return true;
		}
		return false;
	}

	/**
	 * Hide open popup menus.
	 */
	public void close() {
		slotCB.hidePopup();
		ds3StsCB.hidePopup();
	}

	/**
	 * Release references and listeners.
	 */
	public void recycle() {
		if (endpointMap != null)
			endpointMap.clear();

		if (entityMap != null)
			entityMap.clear();

		if (portMap != null)
			portMap.clear();

		// After recycle, vtMappedStsEndpoint and parent are null, so refresh, setNode and
		// getMappedNodeModel cannot be used again.
		vtMappedStsEndpoint = null;

		if (slotCB != null)
			slotCB.removeActionListener(this);

		ds3StsCB.removeActionListener(this);

		port1 = null;
		port2 = null;
		parent = null;
		hoNum = null;
		removeAll();
	}

	protected static final SDebug db = new SDebug("CcdXmPortsSelectionPanel");    //$NON-NLS-1$

	/**
	 * A port entry, sorted by the entity index of its entity model.
	 */
	protected class SortablePortString
		implements Comparable {

		// We have two strings, one( sortablePort ) used for sorting the other (port) used for displaying
		String port;
		String sortablePort = "";
		int portNum;
		int entityIndex;

		IEntityModel iem;
		public IEntityModel getEntityModel() {
			return iem;
		}

		SortablePortString(IEntityModel entity) {
			iem = entity;
			entityIndex = entity.getEntityIndex();
			if (entity.getGenericClass() == 7) {
				sortablePort = CircuitEndCellRenderer.getPortString(entity, false);
				port = CircuitEndCellRenderer.getPortString(entity, true);
				int[] portNum = ((IPortModel) entity).getPortNum();
				// Ports whose number array is null or has more than one element get port number 0,
				// so the pair selection always skips them.
				if (portNum != null && portNum.length == 1) {
					this.portNum = portNum[0];
				}
				else {
					this.portNum = 0;
				}
			}
		}

		SortablePortString() {
			entityIndex = 0;
			sortablePort = port = "";
			portNum = 0;
		}

		public boolean equals(Object other) {
			return ( (other instanceof SortablePortString) &&
				( ( (SortablePortString) other).port.equals(port)));
		}

		/**
		 * This method returns a string that can be used to sort ports.
		 */
		public String toSortableString() {
			return sortablePort;
		}

		/**
		 * This method returns the actual String representating the port.
		 */
		public String toString() {
			return port;
		}

		public int toPortNum() {
			return portNum;
		}

		/**
		 * Ordering and TreeMap key identity use the entity index only, while equals compares the
		 * display string. Module entries built with the no-argument constructor all have index 0,
		 * so a slot keeps only one of them.
		 */
		public int compareTo(Object other) {
			if (other instanceof SortablePortString) {
				SortablePortString otherS = (SortablePortString) other;

				return ComparisonUtil.compare(entityIndex, otherS.entityIndex);
			}
			else {
				return 1;
			}
		}

		boolean isEmpty() {
			return port == "";
		}
	}

	// Returns the two endpoints as source and dest, ordered by the direction
	// chosen in the DS3 mapped STS combobox.

	public INetCircuitEnd[] getXmCircuitEnds() {
		INetCircuitEnd[] endPoints = new INetCircuitEnd[2];
		if (vtMappedStsEndpoint != null && ds3MappedStsEndpoint != null) {
			// Index 1 of the DS3 STS combo puts the VT mapped endpoint first. Index 0 and the
			// unselected -1 both put the DS3 mapped endpoint first.
			if (ds3Sts == 1) {
				endPoints[0] = vtMappedStsEndpoint;
				endPoints[1] = ds3MappedStsEndpoint;
			}
			else {
				endPoints[0] = ds3MappedStsEndpoint;
				endPoints[1] = vtMappedStsEndpoint;
			}
			return endPoints;
		}
		return null;
	}

	int getDs3Sts() {
		return ds3Sts;
	}
	// Remaining ports whose odd/even partner port is also available.

	List getVtAndDs3MappedList() {
		List reminderPorts = new ArrayList();
		for (Iterator iter = remainingPortsMap.keySet().iterator(); iter.hasNext(); ) {
			int portNUm = ((Integer) iter.next()).intValue();
			if (portNUm % 2 == 0) {
				if (remainingPortsMap.containsKey(new Integer(portNUm - 1))) {
					reminderPorts.add(remainingPortsMap.get(new Integer(portNUm)));
				}
			}
			else {
				if (remainingPortsMap.containsKey(new Integer(portNUm + 1))) {
					reminderPorts.add(remainingPortsMap.get(new Integer(portNUm)));
				}
			}
		}

		if (db.on()) {
			for (int i = 0; i < reminderPorts.size(); i++) {
				db.println("Acceptable Port List #" + i + "= " + reminderPorts.get(i));
			}
		}
		return reminderPorts;
	}

	INodeModel getMappedNodeModel() {
		return vtMappedStsEndpoint.getNodeModel();

	}

}
