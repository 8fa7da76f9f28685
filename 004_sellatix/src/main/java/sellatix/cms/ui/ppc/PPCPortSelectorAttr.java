/*
 * Builds the Swing panel for one end (source or destination) of a PPC creation, where the user
 * picks a node, a port, an optional secondary port, IDs and a protection type, all steered by the
 * shared PPCCreationInfo. After construction, init must be called: it lays out the panel, then
 * fills it read-only from the existing termination, locks the node to the fixed source node, or
 * loads the node list and its first node. Selecting a node runs loadNode, which gets candidate
 * ports from getPorts according to the connection kind and hands them to the inner PortSelector.
 * That selector's notifyPortSelected then refreshes the secondary ports, the protection text and
 * the port on the same side. The loading flag keeps combo events from reaching loadNode while the
 * read-only view is filled.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INetProtectionType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOpticsPortModel;
import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.ui.AbstractPortSelectorAttr;
import sellatix.cms.ui.network.MapLinkRenderer;
import sellatix.util.ComparisonUtil;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.DigitTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Logic for selecting port, side, id.<br>
 */
public class PPCPortSelectorAttr implements ActionListener {

	/**
	 * Shared creation state, read for the connection kind, wavelength, existing termination and
	 * fixed source node.
	 */
	private PPCCreationInfo info;

	/**
	 * Set by init; it chooses between Rx and Tx ports and swaps most labels.
	 */
	private boolean isSrc;

	private boolean isProtect;

	/**
	 * Filled only by getPorts in side-to-side OTS mode and read by getOtherPortOnSide, so it stays
	 * null until ports have been loaded that way.
	 */
	private PPCHelper.Side[] sides;

	/**
	 * While true, actionPerformed ignores events, so repopulating the node combo in initRO does
	 * not start loadNode.
	 */
	private boolean loading = false;

	private JPanel p;

	private JComboBox nodesCB;

	private PortSelector portSel;

	private DefaultComboBoxModel secPortModel;

	private JComboBox secPortCB;

	private DigitTextField idTF;

	private DigitTextField secIdTF;

	private JTextField protTypeTF;

	/**
	 * Only the panel is created here; the combos and fields come from initUI, so init must run
	 * before any getter is used.
	 */
	PPCPortSelectorAttr(PPCCreationInfo info) {
		this.info = info;
		p = new JPanel(new GridBagLayout());
	}

	public void init(boolean isSrc, boolean isProtect) throws AbstractCmsNoSuchEntityException, NoSuchEquipment {
		this.isSrc = isSrc;
		this.isProtect = isProtect;
		initUI();
		if (isRO()) {
			initRO();
		} else {
			// A fixed source node is added to a disabled combo, so the user cannot choose another
			// node.
			if (isSrc && info.hasFixedSrcNode()) {
				initFixedNode();
			} else {
				INodeModel[] nodes = getNodes();
				nodesCB.setModel(new DefaultComboBoxModel(nodes));
				// With no nodes, loadNode(null) clears the secondary ports and blanks the
				// protection and ID fields.
				loadNode(nodes.length > 0 ? nodes[0] : null);
			}
		}
	}

	private void initRO() throws AbstractCmsNoSuchEntityException, NoSuchEquipment {
		loading = true;

		nodesCB.setEnabled(false);
		nodesCB.removeAllItems();
		// Read-only mode shows the node already on the termination instead of a choice.
		INodeModel node = isSrc ? info.getTerm().getSrcNode() : info.getTerm().getDstNode();
		nodesCB.addItem(node);

		IEntityModel src = info.getTerm().getSrcPort();
		IEntityModel dst = info.getTerm().getDstPort();
		IEntityModel port = null;
		// The source end shows the protect port that PPCHelper derives from the termination's
		// source port; the destination end shows the destination port itself.
		if (isSrc) {
			port = PPCHelper.getProtectPort(src);
		} else {
			port = dst;
		}

		portSel.initRO(port);
		loading = false;
		
		// These steps run after portSel.initRO so that getPort returns the port now shown.
		initProtType();
		
		initSecPort();
		initIDs();
	}

	private void initFixedNode() {
		nodesCB.setEnabled(false);
		nodesCB.addItem(info.getSrcNode());
	}

	private IEntityModel[] getSidesPorts() {
		IEntityModel[] ret = new IEntityModel[sides.length];
		for (int i = 0; i < sides.length; i++) {
			// The source end takes each side's Rx port and the destination end each side's Tx
			// port, keeping the order of sides.
			ret[i] = isSrc ? sides[i].getRxPort() : sides[i].getTxPort();
		}
		return ret;
	}

	/**
	 * Return the other port on the given side
	 */
	private IEntityModel getOtherPortOnSide(int side) {
		// Returns the port of the opposite direction on the matching side: Tx for the source end,
		// Rx for the destination end. It returns null when no side has that ID.
		for (PPCHelper.Side s : sides) {
			if (s.getSideID() == side) {
				return isSrc ? s.getTxPort() : s.getRxPort();
			}
		}
		return null;
	}

	private boolean isSide2Side() {
		return info.isSide2SideOTS();
	}

	private boolean isOts2Ots() {
		return info.isOts2Ots();
	}

	private boolean isOTS() {
		return isSide2Side() || isOts2Ots();
	}

	private boolean isL2() {
		return info.isL2();
	}

	private boolean isOCH() {
		// Only the destination end of a bidi-to-OCH connection counts as OCH.
		return info.isBidi2OCH() && !isSrc;
	}

	private boolean isRO() {
		// Read-only only when protecting: the source end of bidi-to-bidi; the destination end of
		// bidi-to-bidi when the source port is Y-cable protected; and the source end of
		// bidi-to-OCH. Every other case is editable.
		if (isProtect) {
			if (info.isBidi2Bidi()) {
				if (isSrc)
					return true;
				else {
					if (PPCHelper.isYCableProtected(info.getTerm().getSrcPort()))
						return true;
				}
			} else if (info.isBidi2OCH())
				return isProtect && isSrc;
		}
		return false;
	}

	public String getIDLabel() {
		// OTS modes swap the directions of the other modes, e.g. the source end reads "RX ID: " in
		// OTS but "TX ID: " otherwise; getSecIDLabel is the mirror image.
		if (info.isBidi2Bidi() || info.isL2())
			return "ID";
		else if (isOTS()) {
			if (isSrc)
				return "RX ID: ";
			else
				return "TX ID: ";
		} else {
			if (isSrc) 
				return "TX ID: ";
			else
				return "RX ID: ";
		}
	}

	public String getSecIDLabel() {
		if (info.isBidi2Bidi())
			return "ID";
		else if (isOTS()) {
			if (isSrc)
				return "TX ID: ";
			else
				return "RX ID: ";
		} else {
			if (isSrc)
				return "RX ID: ";
			else
				return "TX ID: ";
		}
	}

	public String getSecPortLabel() {
		if (isSrc)
			return "Tx Port";
		else {
			if (isOTS())
				return "Rx Port";
			else
				return "Tx Port";
		}
	}

	public String getPortLabel() {
		if (isSrc) {
			if (isOTS())
				return "Rx Port";
			else
				return "Port";
		} else {
			if (isOCH())
				return "Rx Port";
			else if (isOTS())
				return "Tx Port";
			else
				return "Port";
		}
	}

	// ////////////////////////////////////////////////////// UI /////////////////////////////////////////////

	private void initUI() {
		// Row 0 holds the node combo with a bottom inset of 15, then the port selector adds its
		// rows, and the primary ID sits in columns 2 and 3 of the port selector's row.
		p.removeAll();
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 0, 0);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets.bottom = 15;
		p.add(new JLabel("Node: "), c);
		c.gridx = 1;
		nodesCB = addCB(new DefaultComboBoxModel(), c);
		c.insets.bottom = 0;

		portSel = new PortSelector(c);

		// The port selector adds its own rows through c, so its row has to be read back before
		// placing the ID.
		c.gridy = portSel.getPortYPos();
		c.gridx = 2;
		p.add(new JLabel(getIDLabel()), c);
		c.gridx = 3;
		p.add(idTF = new DigitTextField(10), c);
		idTF.setEditable(false);
		idTF.setPreferredSize(portSel.getPortSize());

		if (hasSecPort()) {
			c.gridx = 0;
			c.gridy++;
			p.add(new JLabel(getSecPortLabel() + ": "), c);
			c.gridx = 1;
			secPortModel = new DefaultComboBoxModel();
			secPortCB = addCB(secPortModel, c, true);
		}

		// The secondary ID shares the secondary-port row when that row exists, otherwise it starts
		// a new row.
		if (hasSecID()) {
			if (!hasSecPort())
				c.gridy++;
			c.gridx = 2;
			p.add(new JLabel(getSecIDLabel()), c);
			c.gridx = 3;
			p.add(secIdTF = new DigitTextField(10), c);
			secIdTF.setEditable(false);
			secIdTF.setPreferredSize(portSel.getPortSize());
		}

		// The protection label and field go in columns 0 and 1 of the secondary-ID row when there
		// is one, otherwise on a new row.
		if (hasProtection()) {
			if (!hasSecID())
				c.gridy++;
			c.gridx = 0;
			p.add(new JLabel("Protection: "), c);
			c.gridx = 1;
			p.add(protTypeTF = new JTextField(), c);
			protTypeTF.setEditable(false);
			protTypeTF.setPreferredSize(portSel.getPortSize());
		}
	}

	public JPanel getUI() {
		return p;
	}

	public INodeModel getNode() {
		return (INodeModel) nodesCB.getSelectedItem();
	}

	public IEntityModel getPort() {
		return portSel.getPort();
	}

	public int getID() throws NumberFormatException {
		// Throws NumberFormatException when the field is blank, e.g. after loadNode(null) has
		// cleared it.
		return Integer.parseInt(idTF.getText());
	}

	public String getIDStr() {
		return idTF.getText();
	}

	private void setSecPort(IEntityModel port) {
		// A null port becomes an empty list, which clears the secondary combo.
		if (port != null)
			setSecPorts(new IEntityModel[] { port });
		else
			setSecPorts(new IEntityModel[] {});
	}

	private void setSecPorts(IEntityModel[] ports) {
		if (hasSecPort()) {
			// The combo is enabled only when there is a real choice; one port is shown fixed, and
			// when present the first port is selected.
			secPortCB.setEnabled(ports.length > 1);
			if (ports.length == 0)
				loadModel(secPortModel, new Object[] {});
			else {
				loadModel(secPortModel, ports);
				secPortCB.setSelectedIndex(0);
			}
		}
	}

	public IEntityModel getSecPort() {
		// secPortCB exists only when hasSecPort was true during initUI.
		return (IEntityModel) secPortCB.getSelectedItem();
	}

	public int getSecID() throws NumberFormatException {
		return Integer.parseInt(secIdTF.getText());
	}

	public String getSecIDStr() {
		return secIdTF.getText();
	}

	// ////////////////////////////////////////////// LOGIC ///////////////////////////////////////////

	private INodeModel[] getNodes() {
		if (!isRO())
			return PPCHelper.getNodes();
		else
			return new INodeModel[0];
	}

	private IEntityModel[] getPorts() {
		// Order of precedence: side-to-side, OTS-to-OTS, OCH, L2, protected source, then plain
		// bidi ports. The side-to-side branch also stores sides as a side effect.
		if (isSide2Side()) {
			sides = PPCHelper.getSides(getNode());
			return getSidesPorts();
		} else if (isOts2Ots()) {
			return PPCHelper.getOTSPorts(getNode(), isSrc);
		} else if (isOCH()) {
			return PPCHelper.getOCHPorts(getNode(), info.getWavelength(), true);
		} else if (isL2()) {
			INodeModel node = getNode();
			return filterExistingVlinks(PPCHelper.getL2Ports(node), node);
		} else if (info.isProtected() && isSrc) {
			return PPCHelper.getProtectedBidiPorts(getNode(), info.getWavelength());
		} else {
			INodeModel node = getNode();
			return filterExistingVlinks(PPCHelper.getBidiPorts(node, info.getWavelength()), node);
		}
	}

	/**
	 * Keeps a port unless its partner port from findOtherPortModel is the origin or termination
	 * entity of a virtual link on the node. E.g. ports A and B, where A's partner originates a
	 * vlink, give [B]. Null or empty input gives an empty array, no vlinks returns the input array
	 * itself, and ports with no partner are always kept.
	 */
	private IEntityModel[] filterExistingVlinks(IEntityModel[] unprotectedPorts, INodeModel node) {
		// Remove ports whose other port already has a vlink
		List nfPorts = new ArrayList();
		if (unprotectedPorts != null && unprotectedPorts.length > 0) {
			IVirtualLinkModel[] vlinks = node.getVirtualLinksManager().getVirtualLinks();
			if (vlinks == null || vlinks.length <= 0) 
				return unprotectedPorts;
			else {
				for (int i=0; i<unprotectedPorts.length; i++) {
					IEntityModel port = findOtherPortModel(unprotectedPorts[i]);
					boolean found = false;
					if (port != null) {
						for (int j=0; j<vlinks.length; j++) {
							IEntityModel orig = vlinks[j].getOrigEntity();
							IEntityModel term = vlinks[j].getTermEntity();
							if (orig != null && orig.equals(port)) {
								found = true; break;
							}
							else if (term != null && term.equals(port)) {
								found = true; break;
							}
						}
					}
					if (! found) nfPorts.add(unprotectedPorts[i]);
				}
			}
		}
		return (IEntityModel[]) nfPorts.toArray(new IEntityModel[0]);
	}
	
	private IEntityModel findOtherPortModel(IEntityModel m) {
		// A partner is looked for only when the port's equipment type is not 122 and its module's
		// type is 271 or 272; otherwise the result is null.
		if (m != null && m.getEqType() != 122) {
			IModuleModel card = m.getModuleModel();
			if (card.getEqType() == 271 || card.getEqType() == 272) {
				List<IEntityModel> kids = (List<IEntityModel>) m.getParent().getChildren();
				// Returns the first child under the same parent that matches: in L2 mode the first
				// of type 123, otherwise the first not of type 123.
				for (IEntityModel kid : kids) {
					if (isL2()) {
						if (kid.getEqType() == 123)
							return kid;
					} else {
						if (kid.getEqType() != 123)
							return kid;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Clears the secondary and port models first so that ports of the previously chosen node do
	 * not linger. loadAllPorts ends by calling notifyPortSelected for the first port.
	 */
	void loadNode(INodeModel node) {
		if (hasSecPort())
			secPortModel.removeAllElements();
		portSel.clearAllModels();

		if (node != null)
			portSel.loadAllPorts(getPorts()); // manually notify
		else
			setSecPort(null);

		initProtType();
		initIDs();
	}

	/**
	 * Shows the port's protection type rendered with its node's terminology, "Unknown" when the
	 * object no longer exists, and blank when there is no port.
	 */
	private void initProtType() {
		if (! hasProtection()) return;
		if (getPort() != null) {
			try {
				INetProtectionType type = PPCHelper.getProtType(getPort());
				TDMTerminology tmno = getPort().getNodeModel().getTDMTerminology();
				protTypeTF.setText(MapLinkRenderer.getProtectionTypeString(type.getEnum(), tmno));
			} catch (AbstractCmsObjectNotExistException e) {
				protTypeTF.setText("Unknown");
			}
		} else {
			protTypeTF.setText("");
		}
	}
	
	private void initSecPort() {
		if (hasSecPort()) {
			if (getPort() != null) {
				// OTS-to-OTS prefers the selected optics port's reverse ports, then all OTS ports
				// of the opposite direction. A node with OCH trail provisioning uses the reverse
				// ports, and OCH uses getOCHPorts with false. Otherwise the secondary list is left
				// as it is.
				if (isOts2Ots()) {
					// Prefer the reverse ports of the selected port, else all OTS ports of the other direction
					IEntityModel[] tsrxst = null;
					try {
						if (getPort() instanceof IOpticsPortModel) {
							tsrxst = ((IOpticsPortModel)getPort()).getReversePortModels();
						}
					}
					catch (Exception e) {
						// fall back to the OTS ports below
					}
					finally {
						// Runs in finally so the fallback list is still loaded when
						// getReversePortModels throws.
						if (tsrxst != null && tsrxst.length > 0)
							setSecPorts(tsrxst);
						else
							setSecPorts(PPCHelper.getOTSPorts(getNode(), !isSrc));
					}
				} else if (getNode().provides(Feature.OCH_TRAIL_PROVISIONING)) {
					setSecPorts(PPCHelper.getReversePorts(getPort()));
				} else if (isOCH()) {
					setSecPorts(PPCHelper.getOCHPorts(getNode(), info.getWavelength(), false));
				}
			}
		}
	}

	/**
	 * The secondary ID comes from the same node and info plus the primary ID; with no node both
	 * fields are blanked.
	 */
	private void initIDs() {
		if (getNode() != null) {
			int id = PPCHelper.getFirstID(getNode(), info);
			idTF.setText(Integer.toString(id));
			if (hasSecID()) {
				int secID = PPCHelper.getFirstID(getNode(), info, id);
				secIdTF.setText(Integer.toString(secID));
			}
		} else {
			idTF.setText("");
			if (hasSecID())
				secIdTF.setText("");
		}
	}

	/**
	 * Both combos built by addCB report here: a node change reloads everything, and a
	 * secondary-port change updates its tooltip.
	 */
	public void actionPerformed(ActionEvent e) {
		if (loading)
			return;
		Object src = e.getSource();
		if (src == nodesCB)
			loadNode((INodeModel) nodesCB.getSelectedItem());
		else if (src == secPortCB)
			if (getSecPort() != null)
				secPortCB.setToolTipText(CombosCellRenderer.getTooltipStr(getSecPort()));
	}

	private void loadModel(DefaultComboBoxModel model, Object[] objs) {
		model.removeAllElements();
		// Replaces the whole contents of the model with objs, in order.
		for (int i = 0; i < objs.length; i++)
			model.addElement(objs[i]);
	}

	class CardComparator implements Comparator<IModuleModel> {

		public int compare(IModuleModel o1, IModuleModel o2) {
			// Orders modules by slot through ComparisonUtil.
			return ComparisonUtil.compare(o1.getSlot(), o2.getSlot());
		}
	}

	// ////////////////////////////////////////////////////// UI STUFF ///////////////////////////////////////

	public boolean hasSecPort() {
		// The secondary-port row exists in OTS modes and at the destination end of bidi-to-OCH.
		return isOTS() || isOCH();
	}

	public boolean hasSecID() {
		return info.hasSecPort();
	}

	private boolean hasProtection() {
		// Protection is shown for bidi-to-bidi at both ends and for bidi-to-OCH only at the source
		// end.
		return info.isBidi2Bidi() || (isSrc && info.isBidi2OCH());
	}
	
	private boolean hasSide() {
		return info.isSide2SideOTS();
	}

	private JComboBox addCB(DefaultComboBoxModel m, GridBagConstraints c) {
		return addCB(m, c, false);
	}

	/**
	 * Combo box with a fixed preferred width of 160.
	 */
	private JComboBox addCB(DefaultComboBoxModel m, GridBagConstraints c, boolean secondary) {
		JComboBox cb = new JComboBox(m) {
			// Keeps the default height but fixes the width at 160 so that all combos line up.
			public Dimension getPreferredSize() {
				Dimension s = super.getPreferredSize();
				s.width = 160;
				return s;
			}
		};
		cb.setRenderer(new CombosCellRenderer(false, secondary, secondary));
		cb.addActionListener(this);
		p.add(cb, c);
		return cb;
	}
	
	/**
	 * Adapts AbstractPortSelectorAttr so that its combos are placed in the outer panel, while the
	 * label and the choice of selectors come from the outer class's mode.
	 */
	private class PortSelector extends AbstractPortSelectorAttr {
		PortSelector(GridBagConstraints c) {
			super(null, null, false, new CombosCellRenderer(false));
			super.initUI(PPCPortSelectorAttr.this.p, c, false);
		}
		
		int getPortYPos() {
			return portCB.gridy();
		}
		
		Dimension getPortSize() {
			return portCB.getCB().getPreferredSize();
		}
		
		/**
		 * Exceptions are printed through SDebug and swallowed, so read-only setup goes on to the
		 * protection, secondary port and IDs.
		 */
		protected void initRO(IEntityModel port) {
			try {
				super.initRO(port);
			} catch (Exception e) {
				SDebug.printStackTrace(e);
			}
		}
		
		public String getPortLabel() {
			return PPCPortSelectorAttr.this.getPortLabel(); 
		}

		protected boolean isCardSelectorNeeded() {
			return PPCPortSelectorAttr.this.isOts2Ots() || PPCPortSelectorAttr.this.isOCH();
		}
		
		protected boolean isMPOSelectorNeeded() {
			return false;
		}

		protected boolean isPortSelectorNeeded() {
			return true;
		}

		protected boolean isSideSelectorNeeded() {
			return PPCPortSelectorAttr.this.hasSide();
		}
		
		/**
		 * Does nothing for a null port, so an empty port list leaves the secondary data untouched.
		 */
		protected void notifyPortSelected(IEntityModel port) {
			if (port != null) {
				PPCPortSelectorAttr.this.initSecPort();
				PPCPortSelectorAttr.this.initProtType();
				// In side-to-side mode the opposite-direction port on the chosen port's side
				// replaces whatever initSecPort loaded.
				if (PPCPortSelectorAttr.this.hasSide()) {
					int side = port.getSide();
					PPCPortSelectorAttr.this.setSecPort(PPCPortSelectorAttr.this.getOtherPortOnSide(side));
				}
			}
		}

		protected void loadAllPorts(IEntityModel[] ports) {
			// The node model is set before the ports load, and the current selection is then
			// reported so that the secondary data follows the first port without user action.
			setNodeModel(PPCPortSelectorAttr.this.getNode());
			super.loadAllPorts(ports);
			notifyPortSelected(getPort());
		}

	}
}
