/*
 * Builds a Raman day-zero wizard page where the user assembles an ordered route of spans on a
 * network map, beginning at the dialog's start node. Selecting a map link enables Include, and
 * includePath turns the selection into a net link, checks that it continues the route, and appends
 * it to the ordered list. That list is kept by the inner OrderedListModelOrganizer, which drives
 * its Up/Down/Remove buttons, builds each span's label and passes list events back to the pane.
 * setupPanels builds the bottom half, and enteringPane puts the map on top each time the page is
 * shown; subclasses supply initialization, validation and the next page.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISideModel;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.DwdmSide;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzPane;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.cms.ui.network.MapLinkRenderer;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.cms.ui.network.RamanNetworkMap;
import sellatix.util.ErrorMsg;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.gui.OrderedListListener;
import sellatix.util.gui.OrderedListModel;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

/**
 * Abstract base for route-selection pages; the subclass must set info before setupPanels runs,
 * because building the button panel reads the start node from it.
 */
public abstract class RamanPathPane extends WzPane implements OrderedListListener {

	private static final String INCLUDE = "Include";
	private static final String INCLUDED_SPAN = "Included span: ";
	
	/**
	 * Shared wizard state; supplies the route's start node and receives the auto-skip choice.
	 */
	protected RamanDayZeroInfo info; 
	private JButton includeButton;
	private JSplitPane constraintsSp;
	/**
	 * Created inside getButtonPanel, so it is null until setupPanels has run.
	 */
	protected OrderedListModelOrganizer nodesModelOrg;
	/**
	 * The map link that is currently selected, or null; includePath works on this value.
	 */
	private MapLink linkSelected;
	/**
	 * Makes the "only spans are selectable" warning appear once per pane instance.
	 */
	private boolean advised = false;
	protected RamanNetworkMap circuitMap;
	protected JPanel bottomPanel;
	protected JSplitPane mainSplitPane;
	
	protected AbstractButton removeButton;
	protected JPanel topPanel;
	private JCheckBox autoSkip;
	
	
	public RamanPathPane(RamanDayZeroDialog parent, WzDiagDebug db, String entityName) {
		super(parent, db, entityName);
	}
	
	@Override
	protected abstract String getNextPaneName();
	@Override
	protected abstract void initPane();
	@Override
	public abstract void validatePage() throws Exception;

	/**
	 * Handles only the Include button and the auto-skip checkbox. The Remove button also calls
	 * here because addAndSetButton registers the pane on it, but that source matches neither
	 * branch and is handled by the organizer's own listener.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();
		if (o == includeButton)
			includePath();
		else if (o == autoSkip)
			info.setAutoSkip(autoSkip.isSelected());
	}
	
	
	/**
	 * Adds the selected span to the route only if it continues the route and is not already
	 * listed; when it does not, isLinked shows the error and returns null, so nothing is added.
	 */
	public void includePath(){
		INetLink netLink = getNetElement(linkSelected);
		INetLink nLink = null;
		// A virtual link may be stored in either direction, so the overload that also tries its
		// reverse is used.
		if (netLink instanceof VirtualNetLink)
			nLink = isLinked((VirtualNetLink)netLink,0);
		else
			nLink = isLinked(netLink);
		if (nLink != null && !nodesModelOrg.contains(nLink))
			nodesModelOrg.addIncluded(nLink);
	}
	
	/**
	 * Returns vLink if it starts where the route currently ends, otherwise retries with the
	 * reverse link and increments m. Example: the call with m=0 fails, the reverse is tried with
	 * m=1, that fails, the reverse's reverse is tried with m=2, and the guard then shows the error
	 * and returns null.
	 */
	private INetLink isLinked(VirtualNetLink vLink, int m){
		if (m > 1){
			ErrorMsg.displayError(this, NEMC.EID_WRONG_LINKED_PATH, info.getStartNode().getNode().getName());
			return null;
		}
		INetLink linkR = vLink.getReverseLink();
		INetLink linkL = nodesModelOrg.getLastIncluded();
		INodeModel nodeStart = info.getStartNode().getNode();
		// For an empty route the link's source must be the start node; after that it must start at
		// the last included link's destination.
		if (linkL == null){
			if (nodeStart == vLink.getSrc().getNodeModel())
				return vLink;
			else
				return isLinked((VirtualNetLink)linkR, ++m);
		}
		else{
			if (linkL.getDst() == vLink.getSrc())
				return vLink;
			else
				return isLinked((VirtualNetLink)linkR, ++m);
		}
	}
	
	/**
	 * Checks a non-virtual link against the route end, with no reverse retry; it shows an error
	 * and returns null when the link does not connect.
	 */
	private INetLink isLinked(INetLink netLink){
		INetLink linkL = nodesModelOrg.getLastIncluded();
		INodeModel nodeStart = info.getStartNode().getNode();
		// Empty route: the first span must leave the start node, and when it does not, the error
		// names that node.
		if (linkL == null){
			if (nodeStart == netLink.getSrc().getNodeModel())
				return netLink;
			else
				ErrorMsg.displayError(this, NEMC.EID_WRONG_FIRST_PATH, info.getStartNode().getNode().getName());
			return null;
		}
		else{
			// Endpoints are compared by identity, so the link's source must be the very same
			// object as the last included link's destination.
			boolean isLinked = linkL.getDst() == netLink.getSrc();
			// a link that just goes back over the last included span is not accepted
			boolean isReverse = isLinked && linkL.getSrc() == netLink.getDst();
			if (isLinked && !isReverse)
				return netLink;
			ErrorMsg.displayError(this, NEMC.EID_WRONG_LINKED_PATH, info.getStartNode().getNode().getName());
			return null;
		}
	}

	
	/**
	 * Map links that are not NetMapLink carry no net link and yield null.
	 */
	private INetLink getNetElement(MapLink lk) {
		if (lk instanceof NetMapLink) {
			NetMapLink link = (NetMapLink) lk;
			return (INetLink) link.getUserObject();
		}
		return null;
	}

	/**
	 * Any deselection clears the stored link whatever link it names, and Include stays enabled
	 * only while a link is stored.
	 */
	public void linkSelected(MapLink lk, boolean selected) {
		if (selected)
			linkSelected = lk;
		else
			linkSelected = null;
		includeButton.setEnabled(linkSelected != null);
	}

	/**
	 * Nodes cannot go into the route; the first node selection shows a warning, and later ones do
	 * nothing.
	 */
	public void nodeSelected(MapNode n, boolean selected) {
		if (selected && !advised){
			ErrorMsg.displayError(this, NEMC.EID_NODE_NOT_ALLOWED, "Only the Span between the nodes are selectable");
			advised = true;		
		}
	}

	public CSHelpID getHelpID() {
		return NetCSHelpConst.RamanDay0InstallationRouteConfigConfigDlg;
	}
	

	/**
	 * These listener callbacks are no-ops here; the organizer forwards list events to them so that
	 * subclasses can override.
	 */
	public void selectionChanged(Object oldEntry, Object newEntry) {		
	}
	
	public void orderSwapped(Object o, Object o1) {
	}
	
	public void entryRemoved(Object object) {}
	
	
	/**
	 * Builds only the layout and the bottom half; the top half of mainSplitPane is filled later by
	 * enteringPane.
	 */
	protected void setupPanels() {
		setLayout(new BorderLayout(1,1));
		mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainSplitPane.setOneTouchExpandable(true);
		
		bottomPanel = getBottomPanel();
		mainSplitPane.setBottomComponent(bottomPanel);
	}

	protected JPanel getBottomPanel() {
		JPanel bottomPanel = new JPanel(new BorderLayout());
		// Order matters: getButtonPanel creates nodesModelOrg, and getNodesPanel reads its list
		// right after, so reversing these two calls would hit a null organizer.
		bottomPanel.add(getButtonPanel(), BorderLayout.EAST);
		bottomPanel.add(getNodesPanel(), BorderLayout.CENTER);
		return bottomPanel;
	}

	private JPanel getNodesPanel(){
		JPanel nodesPanel = new JPanel(new BorderLayout());
		constraintsSp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		
		JPanel includedPanel = new JPanel(new BorderLayout());
		includedPanel.setBorder(BorderFactory.createTitledBorder(
				INCLUDED_SPAN));
		// The included-spans JList comes from the organizer's model and is wrapped in a scroll
		// pane inside a titled border.
		includedPanel.add(new JScrollPane(nodesModelOrg.getIncludedList()), BorderLayout.CENTER);
		constraintsSp.setLeftComponent(includedPanel);
		
		nodesPanel.add(constraintsSp, BorderLayout.CENTER);
		return nodesPanel;
	}

	private JPanel getButtonPanel(){
		JPanel buPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		buPanel.setLayout(gridbag);

		//Last row is variable
		gridbag.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// The label goes in row 1, Include in row 4 and Remove in row 6. Rows 3 and 7 have weight
		// 1.0 and take up extra height, which spreads the three components apart.
		gridbag.rowHeights = new int[] { 0, 25, 0, 25, 0, 0, 0, 25, 0, 0, 0 };
		gridbag.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0001 };
		gridbag.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0001 };
		
		String labelTxt = "Starting from:" + info.getStartNode().getNode().getName();
		addAndSetButton(buPanel, new JLabel(labelTxt), null, 1, true);
		
		// Include starts disabled and is enabled by linkSelected once a map link is chosen.
		addAndSetButton(buPanel, (includeButton = new JButton(INCLUDE)), null,
				4, false);
		nodesModelOrg = new OrderedListModelOrganizer(this);
		// Remove is the list model's own button; it starts disabled and syncButtons enables it
		// once an entry is selected.
		addAndSetButton(buPanel, (removeButton = nodesModelOrg.getButton("Remove")),
				null, 6, false);
		return buPanel;	
	}

	/**
	 * Only AbstractButton or JLabel may be passed; anything else fails the JLabel cast. Buttons
	 * also get the pane as an action listener. Every component goes in column 0 of the given row,
	 * with 5-pixel bottom and right insets.
	 */
	private void addAndSetButton(JPanel panel, JComponent component,
								String tooltip, int row, boolean isEnabled) {
		if(component instanceof AbstractButton){
			((AbstractButton)component).setHorizontalAlignment(SwingConstants.CENTER);
			component.setEnabled(isEnabled);
			((AbstractButton)component).addActionListener(this);
		}
		else{
			((JLabel)component).setHorizontalAlignment(SwingConstants.CENTER);
			component.setEnabled(isEnabled);
		}
		if (tooltip != null)
			component.setToolTipText(tooltip);
		panel.add(component, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 5), 0, 0));

	}
		
	/**
	 * Owns the ordered list of included spans. It keeps a saved snapshot for change detection and
	 * restore, and forwards list events to the pane passed in.
	 */
	protected class OrderedListModelOrganizer implements OrderedListListener, ActionListener {
		private OrderedListModel includedModel;
		/**
		 * Snapshot of the list, compared by anyChange and used by restoreLists; getLastIncluded
		 * and getFirstIncluded also overwrite it.
		 */
		private INetLink[] savedIncludedLinks;
		private OrderedListListener listener;
		
		public OrderedListModelOrganizer(OrderedListListener oll) {
			this.listener = oll;
			// The constructor runs before the pane keeps a reference to this object, so no code in
			// here may go through nodesModelOrg.
			includedModel = new OrderedListModel(this,true);
			savedIncludedLinks = new INetLink[0];
			initButton("Up");
			initButton("Down");
			initButton("Remove");
		}
		
		
		/**
		 * Records the current list as the baseline for anyChange and restoreLists.
		 */
		public void saveLists() {
			savedIncludedLinks = getIncludedLinks();
		}
		
		/**
		 * Rebuilds the list from the snapshot through addIncluded, which enables Next, and then
		 * disables Next again.
		 */
		void restoreLists() {
			includedModel.clearAll();
			for(int i=0; i < savedIncludedLinks.length; i++)
				addIncluded(savedIncludedLinks[i]);
			((RamanDayZeroDialog)parent).nextButtonEnable(false);
		}
		
		/**
		 * The lists differ if their lengths differ or if any position holds a link whose
		 * link-model index differs; entries are compared position by position, so a reordering
		 * counts as a change.
		 */
		boolean anyChange() {
			INetLink[] links = getIncludedLinks();
			if(links.length != savedIncludedLinks.length)
				return true;
			for(int i=0; i < links.length; i++)
				if(links[i].getLinkModel().getIndex() != savedIncludedLinks[i].getLinkModel().getIndex())
					return true;
			return false;
		}
		


		/**
		 * Removes every listener already on the model's button, so that only this organizer
		 * handles Up/Down/Remove clicks.
		 */
		private void initButton(String name){
			AbstractButton button = getButton(name);
			if (button != null){
				ActionListener[]al = button.getActionListeners();
				for (int i=0; i < al.length; i++)
					button.removeActionListener(al[i]);
				button.addActionListener(this);
			}
		}
		
		public int getSelectedIndex(){
			return getIncludedList().getSelectedIndex();
		}
		
		/**
		 * Reads the list and stores it in the snapshot as a side effect; returns null when the
		 * list is empty.
		 */
		public INetLink getLastIncluded(){
			savedIncludedLinks = getIncludedLinks();
			if (savedIncludedLinks.length == 0)
				return null;
			return savedIncludedLinks[includedModel.getSize()-1];
		}
		
		public INetLink getFirstIncluded(){
			savedIncludedLinks = getIncludedLinks();
			if (savedIncludedLinks.length == 0)
				return null;
			return savedIncludedLinks[0];
		}
		
		/**
		 * The value named size is the selected index (-1 when nothing is selected). Down stays
		 * enabled only above the last row; for example, with 3 entries and row 2 selected, 2 < 3-1
		 * is false.
		 */
		public void syncButtons(){
			int size = getSelectedIndex();
			getButton("Remove").setEnabled(size >= 0);
			getButton("Up").setEnabled(size > 0);
			getButton("Down").setEnabled(size >= 0 && size < getSizeOfSelectedList()-1);
		}
		
		JList getIncludedList(){
			return includedModel.getJList();
		}
		
		public String getLinkName(INetLink link) {
			String linkName = "";
			// link is declared as INetLink, so this test fails only for null, which yields an
			// empty name.
			if (!(link instanceof INetLink))
				return linkName;

			linkName = MapLinkRenderer.getLinkName(link);
			return linkName;
		}
		
		public String getVLinkName(INetLink netLink) {
			String linkName = "";
			if (netLink instanceof VirtualNetLink)
				linkName = parseVirtualNetLink((VirtualNetLink)netLink);
			return linkName;
		}
		
		/**
		 * Builds "end - end" text from the link model's two endpoints, or returns "unknown" if an
		 * endpoint entity is missing.
		 */
		private String parseVirtualNetLink(VirtualNetLink vNetLink){
			String linkName = "unknown";
			Network network = Network.instance();
			ILinkModel lmodel = vNetLink.getLinkModel();
			ILinkModel revLinkModel = null;
			INetLink rLink = network.findNetLinkFromLinkModel(lmodel);
			if (rLink != null){
				rLink = network.findReverseLink(rLink);
				if (rLink != null)
					revLinkModel = rLink.getLinkModel();
			}
			INodeModel nodeModel1 = lmodel.src();
			INodeModel nodeModel2 = lmodel.dst();
			int index1 = lmodel.srcEntityIndex();
			int index2 = lmodel.dstEntityIndex();
			// An entity index of 0 on one end is filled from the opposite end of the reverse link.
			// Example: srcEntityIndex 0 and a reverse link whose dstEntityIndex is 7 give index1 =
			// 7.
			if(index1 == 0 && revLinkModel != null){
				index1 = revLinkModel.dstEntityIndex();
			}
			if(index2 == 0 && revLinkModel != null){
				index2 = revLinkModel.srcEntityIndex();
			}
			try {
				IEntityTableModel etm1 = nodeModel1.getEntityTable();
				IEntityTableModel etm2 = nodeModel2.getEntityTable();
				IEntityModel e1 = etm1.getEntityModelByIndex(index1);
				IEntityModel e2 = etm2.getEntityModelByIndex(index2);
				linkName = formatLinkName(nodeModel1, e1, nodeModel2, e2);
			} catch (AbstractCmsNoSuchEntityException ex) {
				if(db.on())
					KDebug.printStackTrace(ex);
			}
			return linkName;
		}
		
		/**
		 * Puts each end in the form node[/shN]/sS/pP, then the side string and an optional ",
		 * wavelength". The shelf part appears only on multishelf nodes, and
		 * VirtualLinksDirector.shouldSwap can decide which endpoint comes first.
		 */
		private String formatLinkName(INodeModel node1, IEntityModel e1,
				INodeModel node2, IEntityModel e2) {
			StringBuffer sb = new StringBuffer();
			if(VirtualLinksDirector.shouldSwap(e1, e2)) {
				INodeModel nodeTmp = node1;
				IEntityModel eTmp = e1;
				node1 = node2;
				e1 = e2;
				node2 = nodeTmp;
				e2 = eTmp;
			}
			sb.append(node1.getName());
			if(node1.provides(Feature.MULTISHELF) && node1.isMultishelf()) {
				sb.append("/sh");
				sb.append(e1.getShelfId());
			}
			sb.append("/s");
			sb.append(e1.getSlot());
			sb.append("/p");
			// Port models use their formatted port number; other entities use their position in
			// the parent.
			if(e1 instanceof IPortModel) {
				sb.append(PortHelper.getPortNumString((IPortModel)e1));
			} else {
				sb.append(e1.getPositionInParent());
			}
			sb.append(OchPortsHelper.getSideString(e1, OchPortsHelper.SideStringType.SlashSeparated));
			String wave = MapLinkRenderer.getWavelength(e1);
			if(wave != null && wave.length() > 0) {
				sb.append(", " + wave);
			}
	
			sb.append(" - ");
			sb.append(node2.getName());
			if(node2.provides(Feature.MULTISHELF) && node2.isMultishelf()) {
				sb.append("/sh");
				sb.append(e2.getShelfId());
			}
			sb.append("/s");
			sb.append(e2.getSlot());
			sb.append("/p");
			if(e2 instanceof IPortModel) {
				sb.append(PortHelper.getPortNumString((IPortModel)e2));
			} else {
				sb.append(e2.getPositionInParent());
			}
			sb.append(OchPortsHelper.getSideString(e2, OchPortsHelper.SideStringType.SlashSeparated));
			wave = MapLinkRenderer.getWavelength(e2);
			if(wave != null && wave.length() > 0) {
				sb.append(", " + wave);
			}
			return sb.toString();
		}

		
		/**
		 * Builds the list label by link type. "External Link" is shown only for null, DWDM links
		 * add their attribute string, OCH trail tunnels add "OCHTRAIL", and other types use the
		 * map renderer's label.
		 */
		String printableString(INetLink link) {
			String linkName;
			if (! (link instanceof INetLink) ) {
				linkName = "External Link";
			} else if (link instanceof DwdmNetLink) {
				DwdmNetLink tlink = (DwdmNetLink) link;
				linkName = getLinkName(link) + tlink.getAttrsString();
			} else if (link instanceof VirtualNetLink) {
				VirtualNetLink vr = (VirtualNetLink) link;
				linkName = "";
				try {
					// throws when the patchcord is incomplete
					VirtualLinksDirector.getLinkTerminations(vr);
					// Patchcords with separate TX and RX directions show both directions, and the
					// RX text comes from the peer link.
					if (VirtualLinksDirector.hasSeparateTxRx(vr))
						linkName += "TX " + getVLinkName(link) + "RX " + 
						getPeerVLinkName(link) + " (Provisionable Patchcord)";
					else
						linkName += getVLinkName(link) + " (Provisionable Patchcord)";
				} catch (Exception ex) {
					if(db.on())
						db.println("Cannot make up the complete VL.\n" + ex.getMessage());
					// If the terminations cannot be resolved, the label is pieced together from
					// the coupled terminations and marked incomplete.
					INetLink[] terms = VirtualLinksDirector.getCoupledLinkTerminations(vr);
					for (int i=0; i<terms.length; i++)
						linkName += parseVirtualNetLink((VirtualNetLink)terms[i]);
					linkName += " Incomplete Provisionable Patchcord";
				}
			} else if (link instanceof OchTrailTunnelNetLink) {
				linkName = getLinkName(link) + " " + "OCHTRAIL";
			} else
				linkName = MapLinkRenderer.getLinkLabel(link);
			return linkName;
		}
		
		
		/**
		 * Searches every net link in the network for the virtual link that pairs with this one.
		 * Returns "incomplete" when the link has no separate TX/RX, no peer is found, or the check
		 * fails.
		 */
		private String getPeerVLinkName(INetLink link) {
			String linkName = "incomplete";
			try {
				if (link instanceof VirtualNetLink) {
					if (!VirtualLinksDirector.hasSeparateTxRx((VirtualNetLink)link))
						return linkName;
					VirtualNetLink myVL = (VirtualNetLink)link;
					Collection links = Network.instance().getNetLinks();
					for (Iterator i = links.iterator(); i.hasNext(); ) {
						Object obj = i.next();
						if (obj instanceof VirtualNetLink) {
							VirtualNetLink vl = (VirtualNetLink)obj;
							try {
								// An error while testing one candidate is logged and that
								// candidate is skipped, so the search goes on with the rest.
								if (VirtualLinksDirector.arePeers(myVL, vl))
									return parseVirtualNetLink(vl);
							} catch (AbstractCmsNoSuchEntityException ex) {
								if (db.on()) {
									db.println("Cannot state if " +
									"myVL["+ myVL + "] and vl[" + vl + "] are peers.");
								}
							}
						}
					}
				}
			} catch (AbstractCmsNoSuchEntityException ex) {
				if (db.on())
					db.println("Cannot state if " +
					"vl["+ (VirtualNetLink)link + "] has separate Tx/Rx.\n" + ex.getMessage());
			}
			return linkName;
		}
			
	
		/**
		 * Any addition enables the dialog's Next button.
		 */
		void addIncluded(INetLink link){
			includedModel.add(link, printableString(link));
			((RamanDayZeroDialog)parent).nextButtonEnable(true, false);
		}
		
		INetLink getSelectedIncluded(){
			return (INetLink)includedModel.getSelectedEntry();
		}
		
		/**
		 * Replaces the entry's label with its toString plus ", sides IN-OUT"; the side ids are
		 * converted through DwdmSide.getSideFromOffset.
		 */
		void setSideConstraint(INetLink node, ISideModel in, ISideModel out){
			SidesConstraintsHolder sch = new SidesConstraintsHolder(in,out);
			includedModel.replaceText(node, node.toString() + getSidesString(sch));
		}
		
		void clearSideConstraint(INetLink node){
			includedModel.replaceText(node, node.toString());
		}
		
		/**
		 * Returns the entries in list order, so index 0 is the first span of the route.
		 */
		public INetLink[] getIncludedLinks(){
			return (includedModel.getContent().toArray(new INetLink[0]));  
		}
		
		
		/**
		 * Clears the list, makes the empty list the new snapshot so anyChange starts from nothing,
		 * and disables Next.
		 */
		void clearAll(){
			includedModel.clearAll();
			saveLists();
			((RamanDayZeroDialog)parent).nextButtonEnable(false);
		}
		
		/**
		 * One-based position label; for example, the third entry gives "(3)", and a link that is
		 * not in the list gives an empty string.
		 */
		String getRankString(INetLink node){
			StringBuilder b = new StringBuilder();
			if (includedModel.contains(node)){
				int index = includedModel.getContent().indexOf(node) + 1;
				b.append("(").append(index).append(")");
			}
			return b.toString();
		}

		public boolean contains(Object entry) {
			return includedModel.contains(entry);
		}

		public int getSize() {
			return includedModel.getSize();
		}
		
		/**
		 * Returns 0 when nothing is selected, so syncButtons keeps Down disabled.
		 */
		private int getSizeOfSelectedList(){
			if (includedModel.getSelectedEntry()==null)
				return 0;
			return includedModel.getSize();
		}
		
		public AbstractButton getButton(String name){
			return includedModel.getButton(name);
		}
		
		public void actionPerformed(ActionEvent ev) {
			applyAction(includedModel, ev);
		}
		
		/**
		 * Does nothing if no row is selected. Up passes the position above the selection to
		 * swapEntries and Down passes the selection itself; button states are refreshed after each
		 * action.
		 */
		public void applyAction(OrderedListModel model, ActionEvent ev){
			String cmd = ev.getActionCommand();
			int index = model.getJList().getSelectedIndex();
			if (index < 0)
				return;
			if (cmd == "Up")
				model.swapEntries(index - 1);
			else if (cmd == "Down")
				model.swapEntries(index);
			else if (cmd == "Remove")
				model.remove(model.getSelectedEntry());
			syncButtons();
		}
		
		private String getSidesString(SidesConstraintsHolder form){
			return ", sides " + DwdmSide.getSideFromOffset(form.getSideIn().getId()) + 
			"-" + DwdmSide.getSideFromOffset(form.getSideOut().getId());
		}
		
		/**
		 * If something is selected but the new entry is not in the list, the JList selection is
		 * cleared. Buttons are then refreshed and the event is forwarded to the pane.
		 */
		public void selectionChanged(Object oldEntry, Object newEntry) {
			if (newEntry != null){
				if ((includedModel.getSelectedEntry() != null) && 
					!includedModel.contains(newEntry))
					includedModel.getJList().clearSelection();
			}
			syncButtons();
			listener.selectionChanged(oldEntry, newEntry);
		}
		
		public void orderSwapped(Object o, Object o1) {
			listener.orderSwapped(o, o1);
		}
		
		public void entryRemoved(Object object) {
			listener.entryRemoved(object);
		}
	}

	/**
	 * Holds an incoming and outgoing side pair for the ", sides" label.
	 */
	private static class SidesConstraintsHolder{
		private ISideModel sideIn;
		private ISideModel sideOut;
		
		SidesConstraintsHolder(ISideModel sideIn, ISideModel sideOut){
			this.sideIn = sideIn;
			this.sideOut = sideOut;
		}
		
		public ISideModel getSideIn() {
			return sideIn;
		}

		public ISideModel getSideOut() {
			return sideOut;
		}
		
		/**
		 * Equal only when both sides are equal by equals.
		 */
		public boolean equals(Object obj){
			if (obj instanceof SidesConstraintsHolder){
				SidesConstraintsHolder con = (SidesConstraintsHolder)obj;
				return con.sideIn.equals(sideIn) && con.sideOut.equals(sideOut);
			}
			return false;
		}
	}

	/**
	 * Creates the map once and reinitializes it on every entry. A new top panel wrapping the map's
	 * graph window replaces the previous top component, and then the split pane is added to the
	 * center of the page.
	 */
	public void enteringPane() {
		super.enteringPane();
		if(this.circuitMap == null){
			circuitMap = new RamanNetworkMap((RamanDayZeroDialog)parent, this);
		}
		circuitMap.reInitMap();
		circuitMap.showCircuitObjects();
		JComponent comp = circuitMap.getGraphWindow();
		comp.setBorder(BorderFactory.createLoweredBevelBorder());
		topPanel = new JPanel(new BorderLayout());
		topPanel.add(comp, BorderLayout.CENTER);
		mainSplitPane.setTopComponent(topPanel);
		add(mainSplitPane, BorderLayout.CENTER);
	}
}
