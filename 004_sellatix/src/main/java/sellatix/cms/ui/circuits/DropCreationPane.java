/*
 * Builds the wizard page where a user picks a new drop endpoint for an existing circuit and sets
 * its routing and protection options. initPane lays out four boxed sections, and the endpoint
 * chooser notifies this pane through an Observable whenever its selected node changes. update then
 * works out which routing and protection boxes are checked and enabled, using the circuit's nodes,
 * spans and state. Each checkbox change runs syncButtons, so exactly one of the wizard's Next and
 * Finish buttons is enabled. validatePage copies the choices into fields and a RoutePrefs, saves
 * two of them as user preferences and adds the destination to the circuit; getNextPaneName then
 * uses those fields to pick the following page.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.INetCircuitDropInfo;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.Preferences;
import sellatix.util.gui.IgnorableDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The rollout panel for creating drops.
 */
public class DropCreationPane extends WzCcdPane implements ChangeListener,
        Observer, IDropCreationPane {
	/**
	 * Owning wizard dialog; it supplies the circuit, the source node and the admin-state panel
	 * slot, and the Next, Finish and destination operations this pane drives.
	 */
	private CircuitDropCreationDialog parent;
	/**
	 * Endpoint chooser for the new drop, created in getMainPanel; its nodeModel is the selected
	 * drop node and its first endpoint becomes the new circuit end.
	 */
	CcdEndpointsPane newDropPane;

	private JCheckBox autoRouteCB;
	private JCheckBox UrnCB;
	private JCheckBox RrbcCB;
	private JCheckBox pathProtCB;
	private JCheckBox pcaCB;
	private JRadioButton ndRequired;
	private JRadioButton ndDesired;
	private JRadioButton ldOnly;
	private ButtonGroup nodeDiversity;
	private JComponent ndOuter;

	/**
	 * Shared preference store; validatePage writes the URN and review-route choices to it, and
	 * update reads them back as defaults.
	 */
	private Preferences prefs = Preferences.instance();

	private static final String PREF_PATH = "ctc.drop.creation";
	private static final String PREF_URN = "useRequiredNodesSpans";
	private static final String PREF_RRBC = "reviewRouteBeforeCreation";

	private static final int ENDPOINT_HEIGHT = 150;


	/**
	 * Set by validatePage and read by getNextPaneName and the interface getters; they keep these
	 * defaults until a page has been validated.
	 */
	protected boolean pca = false;
	protected boolean pathProt = false;
	protected boolean rrbc = false;
	protected boolean urn = false;
	protected boolean autoRoute = false;

	/**
	 * Rebuilt by each validatePage call; the status methods read it, so they need a prior
	 * validation, and dispose clears it.
	 */
	protected RoutePrefs routePrefs;

	@Override
	public CcdEndpointsPane getDropPane() {
		return newDropPane;
	}

	@Override
	public RoutePrefs getRoutePrefs() {
		return routePrefs;
	}

	@Override
	public boolean isRrbc() {
		return rrbc;
	}

	@Override
	public boolean isUrn() {
		return urn;
	}

	@Override
	public boolean isAutoRoute() {
		return autoRoute;
	}

	@Override
	public boolean isPca() {
		return pca;
	}

	@Override
	public void setPca(boolean pca) {
		this.pca = pca;
	}

	@Override
	public boolean isPathProt() {
		return pathProt;
	}

	@Override
	public void setPathProt(boolean pathProt) {
		this.pathProt = pathProt;
	}

	public DropCreationPane(CircuitDropCreationDialog parent, WzDiagDebug db,
			String title) {
		super(parent, db, title);

		this.parent = parent;
	}

	/**
	 * The left column holds the endpoint chooser and circuit state, the right column routing and
	 * protection, each wrapped in a BoundedJPanel for fixed size bounds. The four builders create
	 * every checkbox and the admin-state panel, so this must run before update, stateChanged,
	 * resetMainPanel or validatePage.
	 */
	protected void initPane() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		Box leftVbox = Box.createVerticalBox();
		leftVbox.add(new BoundedJPanel("Main", getMainPanel()));

		leftVbox.add(Box.createVerticalStrut(15));
		leftVbox.add(new BoundedJPanel("State", getAdminStatePanel()));
		leftVbox.add(Box.createVerticalGlue());

		Box rightVbox = Box.createVerticalBox();
		rightVbox.add(new BoundedJPanel("Routing", getRoutingPanel()));
		rightVbox.add(Box.createVerticalStrut(15));
		rightVbox.add(new BoundedJPanel("Protect", getProtectionPanel()));
		rightVbox.add(Box.createVerticalGlue());

		add(leftVbox);
		add(Box.createHorizontalStrut(15));
		add(rightVbox);
	}

	private JComponent getMainPanel() {
		newDropPane = new CcdEndpointsPane(parent, db, "New Drop", "Drop",
				false, true);
		// The chooser is entered here, before the node pruning below touches its list.
		newDropPane.enteringPane();

		// Remove any BLSR-DRI circuit nodes from the list of choices
		if (newDropPane.getNodeCB() != null) {
			List<INodeModel> removeList = new ArrayList<INodeModel>();

			for (INetCircuitNode cirNode : (List<INetCircuitNode>) parent.getCircuit()
					.getCircuitNodes()) {
				if (CircuitMapUtil.isBlsrDriNode(cirNode)) {
					removeList.add(cirNode.getNodeModel());
					if (db.on()) {
						db.println("Intend to remove "
								+ cirNode.getNodeModel()
								+ " from the list of drop choices because "
								+ "it is a pri/sec BLSR-DRI node.");
					}
				}
			}

			// Removal is skipped when no node qualified, which leaves the chooser's list
			// untouched.
			if (removeList.size() > 0) {
				newDropPane.removeNodesFromNodeList(removeList);
			}

			// Observation only starts when the chooser has a node combo box; enteringPane
			// registers again later, and java.util.Observable ignores an observer that is already
			// in its set.
			startObserving();
		}

		return newDropPane;
	}

	private JComponent getAdminStatePanel() {
		String adminStateTitle = "Circuit State";
		String noteText = "Note: Circuit state operations apply to the"
				+ " \nentire circuit.\n";
		// The panel is stored on the dialog, and resetMainPanel later reaches it through
		// parent.adminStatePanel.
		parent.adminStatePanel = new AdminStatePanel(adminStateTitle, noteText,
				parent.getCircuit(), true, true);

		return parent.adminStatePanel;
	}

	private JComponent getProtectionPanel() {
		// Starts checked only when the circuit's drop path protection is 0, as decided by
		// getDropProtectionDefault.
		pathProtCB = new JCheckBox("Fully Protected Path", getDropProtectionDefault());
		pathProtCB.addChangeListener(this);

		pcaCB = new JCheckBox("Protection Channel Access");
		// The PCA box uses an action listener, so programmatic setSelected calls in update do not
		// raise the warning; only user clicks do.
		pcaCB.addActionListener(this);

		ndRequired = new JRadioButton("Nodal Diversity Required");
		// The ButtonGroup keeps exactly one diversity choice selected; "Desired" is the initial
		// one, and validatePage maps it to diversity option 2.
		ndDesired = new JRadioButton("Nodal Diversity Desired", true);
		ldOnly = new JRadioButton("Link Diversity Only");

		nodeDiversity = new ButtonGroup();
		nodeDiversity.add(ndRequired);
		nodeDiversity.add(ndDesired);
		nodeDiversity.add(ldOnly);

		JPanel pp = new JPanel(new GridBagLayout());
		// One constraint object is reused: row 0 holds the main checkbox, then gridy is set to 1
		// for the indented block below it.
		GridBagConstraints cc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0);
		pp.add(pathProtCB, cc);

		// The leading 20-pixel strut indents the diversity radios and the PCA box under "Fully
		// Protected Path".
		Box b = Box.createHorizontalBox();
		b.add(Box.createHorizontalStrut(20));

		ndOuter = new JPanel(new BorderLayout());

		JPanel ndInner = new JPanel(new GridLayout(3, 1));
		ndInner.add(ndRequired);
		ndInner.add(ndDesired);
		ndInner.add(ldOnly);
		ndInner.setBorder(BorderFactory.createTitledBorder("Node-Diverse Path"));

		ndOuter.add(ndInner, BorderLayout.NORTH);
		// Added without a constraint, the strut goes to the CENTER region, between the radios
		// (NORTH) and the PCA box (SOUTH).
		ndOuter.add(Box.createVerticalStrut(5));
		ndOuter.add(pcaCB, BorderLayout.SOUTH);

		b.add(ndOuter);
		cc.gridy = 1;
		pp.add(b, cc);

		pp.setBorder(BorderFactory.createTitledBorder("Protection"));

		return pp;
	}

	private boolean getDropProtectionDefault() {
		// A drop path protection of 0 is the fully protected case; validatePage likewise maps a
		// checked box to 0.
		return parent.ckt.getDropPathProtection() == 0;
	}

	private JComponent getRoutingPanel() {
		// The URN and review boxes start unchecked and enabled; stateChanged and update later tie
		// them to the auto-route box.
		String temp = "Route Automatically";
		autoRouteCB = new JCheckBox(temp);
		autoRouteCB.addChangeListener(this);

		temp = "Using Required Nodes/Spans";
		UrnCB = new JCheckBox(temp);
		UrnCB.addChangeListener(this);

		temp = "Review Route Before Creation";
		RrbcCB = new JCheckBox(temp);
		RrbcCB.addChangeListener(this);

		JPanel ncp = new JPanel(new GridLayout(2, 1));
		ncp.add(UrnCB);
		ncp.add(RrbcCB);

		GridBagConstraints ncc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0);

		JPanel pp = new JPanel(new GridBagLayout());
		pp.add(autoRouteCB, ncc);
		pp.setBorder(BorderFactory
				.createTitledBorder("Routing"));

		// Same 20-pixel indent as the protection panel, placing the two sub-options under "Route
		// Automatically".
		Box b = Box.createHorizontalBox();
		b.add(Box.createHorizontalStrut(20));
		b.add(ncp);
		ncc.gridy = 1;
		pp.add(b, ncc);

		return pp;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		Object source = e.getSource();

		// Turning auto-route off clears both sub-options before disabling them, so no hidden URN
		// or review choice reaches syncButtons or validatePage. Clearing them fires this listener
		// again for those boxes, which only reruns syncButtons.
		if (source == autoRouteCB) {
			if (!autoRouteCB.isSelected()) {
				UrnCB.setSelected(false);
				RrbcCB.setSelected(false);
			}
			UrnCB.setEnabled(autoRouteCB.isSelected());
			RrbcCB.setEnabled(autoRouteCB.isSelected());
		}
		else if (source == pathProtCB) {
			// Diversity radios apply only to a fully protected path, while the PCA box is enabled
			// only when the path is not fully protected.
			ndRequired.setEnabled(pathProtCB.isSelected());
			ndDesired.setEnabled(pathProtCB.isSelected());
			ldOnly.setEnabled(pathProtCB.isSelected());
			pcaCB.setEnabled(!pathProtCB.isSelected());
		}
		// Runs for every change event from any listened box, including the URN and review boxes.
		syncButtons();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The warning appears only when the box becomes checked; unchecking it shows nothing.
		if (e.getSource() == pcaCB && pcaCB.isSelected()) {
			IgnorableDialog.yesNoDialog(this, parent.getPcaWarningMsg(),
					"Warning", "warnPca",
					"CircuitCreation: PCA Circuits are unprotected");
		}
	}

	/**
	 * Does nothing until getMainPanel has created the chooser.
	 */
	void startObserving() {
		if (newDropPane != null) {
			newDropPane.nodeChangeObservable.addObserver(this);
			if (db.on())
				db.println("start observing the nodeChangeObservable");
		}
	}

	/**
	 * Called before leaving for another page and from removeListeners, so update stops reacting to
	 * chooser changes while this page is inactive.
	 */
	@Override
	public void stopObserving() {
		if (newDropPane != null) {
			newDropPane.nodeChangeObservable.deleteObserver(this);
			if (db.on())
				db.println("stop observing the nodeChangeObservable");
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// Collects the circuit's existing nodes and whether any of them is BLSR-DRI; once one is
		// found, the BLSR-DRI check is no longer run.
		boolean hasPcaSpan = false;
		Set<INodeModel> sourceAndDropNodes = new HashSet<INodeModel>();
		boolean hasBlsrDriNode = false;

		for (INetCircuitNode cirNode : (List<INetCircuitNode>) parent.getCircuit().getCircuitNodes()) {
			sourceAndDropNodes.add(cirNode.getNodeModel());
			if (!hasBlsrDriNode) {
				hasBlsrDriNode = CircuitMapUtil.isBlsrDriNode(cirNode);
			}
		}

		// PCA spans are only looked for when the path is not fully protected; otherwise hasPcaSpan
		// stays false.
		if (!pathProtCB.isSelected()) {
			for (INetCircuitSpan cirSpan : (List<INetCircuitSpan>) parent.getCircuit()
					.getCircuitSpans()) {
				if (cirSpan.getLink() != null && cirSpan.getLink().isPca()) {
					hasPcaSpan = true;
					break;
				}
			}
		}

		// Sync the "Fully Protected Path" check box with the circuit state.
		if (parent.getCircuit().getState() == 5) {
			// In state 5 the box mirrors isCircuitProtected and is enabled only when the circuit
			// is protected. In state 1 it reflects drop path protection 0 and is disabled. Other
			// states leave it as the user set it.
			boolean isProtected = parent.getCircuit().isCircuitProtected();
			pathProtCB.setSelected(isProtected);
			pathProtCB.setEnabled(isProtected);
		}
		else if (parent.getCircuit().getState() == 1) {
			pathProtCB.setSelected(0 == parent.getCircuit()
					.getDropPathProtection());
			pathProtCB.setEnabled(false);
		}

		// This panel is dynamically built based on the selected dest and/or
		// state.
		// So, enable/disable options if the node has changed.
		boolean allFalse = ((parent.getSourceNode() != newDropPane.nodeModel)
				&& !sourceAndDropNodes.contains(newDropPane.nodeModel) && newDropPane.nodeModel != null);

		// True only when a drop node is chosen that is neither the source nor already in the
		// circuit. For example, picking the source node makes it false and takes the final branch.
		if (allFalse) {
			// UPSR one-way TL1 circuits get every routing option cleared and disabled.
			if (parent.getCircuit().isUpsr1wayTl1()) {
				autoRouteCB.setSelected(false);
				autoRouteCB.setEnabled(false);
				UrnCB.setSelected(false);
				UrnCB.setEnabled(false);
				RrbcCB.setSelected(false);
				RrbcCB.setEnabled(false);
			}
			else {
				// In this branch the chosen node is never in sourceAndDropNodes, so the outcome
				// depends on whether the circuit has a BLSR-DRI node.
				if (!hasBlsrDriNode
						|| sourceAndDropNodes.contains(newDropPane.nodeModel)) {
					// Auto-route restores the value saved by the last validatePage, and the
					// sub-options restore their saved preferences only when that value is true.
					// For example, autoRoute false leaves both sub-options unchecked and disabled.
					autoRouteCB.setSelected(autoRoute);
					autoRouteCB.setEnabled(true);
					UrnCB.setSelected(prefs.getBoolean(PREF_PATH, PREF_URN,
							false) && autoRoute);
					RrbcCB.setSelected(prefs.getBoolean(PREF_PATH, PREF_RRBC,
							false) && autoRoute);
					UrnCB.setEnabled(autoRoute);
					RrbcCB.setEnabled(autoRoute);

					ndRequired.setEnabled(pathProtCB.isSelected());
					ndDesired.setEnabled(pathProtCB.isSelected());
					ldOnly.setEnabled(pathProtCB.isSelected());

					// Determine if any circuit span is in a BLSR
					boolean firstSpanInBLSR = false;
					for (INetCircuitSpan cirspan : (List<INetCircuitSpan>) parent.getCircuit()
							.getCircuitSpans()) {
						INetLink spanLink = cirspan.getLink();
						if ((spanLink instanceof NetLink)
								&& ((NetLink) spanLink).inBLSR()) {
							firstSpanInBLSR = true;
							break;
						}
					}

					// PCA is pre-checked when the path is unprotected and a PCA span exists. It is
					// enabled only when the path is unprotected, no PCA span exists and no span
					// lies in a BLSR.
					pcaCB.setSelected(!pathProtCB.isSelected() && hasPcaSpan);
					pcaCB.setEnabled(pathProtCB.isSelected()
							|| hasPcaSpan
							|| firstSpanInBLSR ? false
							: true);
				}
				else {
					// A circuit with a BLSR-DRI node gets every routing option cleared and
					// disabled.
					autoRouteCB.setSelected(false);
					autoRouteCB.setEnabled(false);
					UrnCB.setSelected(false);
					UrnCB.setEnabled(false);
					RrbcCB.setSelected(false);
					RrbcCB.setEnabled(false);
				}
			}
		}
		else {
			// When no new node is chosen (none, the source, or an existing circuit node),
			// auto-route is forced on and locked, and the sub-options and diversity radios are
			// disabled. PCA then mirrors hasPcaSpan and is locked, unless the path is fully
			// protected.
			autoRouteCB.setSelected(true);
			autoRouteCB.setEnabled(false);
			UrnCB.setSelected(false);
			UrnCB.setEnabled(false);
			RrbcCB.setSelected(false);
			RrbcCB.setEnabled(false);

			ndRequired.setEnabled(false);
			ndDesired.setEnabled(false);
			ldOnly.setEnabled(false);

			if (!pathProtCB.isSelected()) {
				pcaCB.setSelected(hasPcaSpan);
				pcaCB.setEnabled(false);
			}
		}

		syncButtons();
	}

	private void syncButtons() {
		// IF AutoRouting is checked.
		// AND IF any of the following two are checked: UsingRequireNodeSpans,
		// Review Route then Next must be enabled ONLY.
		boolean autoRouteAndOtherChecked = (autoRouteCB.isSelected() && (UrnCB
				.isSelected() || RrbcCB.isSelected()));

		// If autoRoute is not selected OR
		// IF autoRoute is enabled and either UsingRequiredNodesSpans or
		// RouteReviewBeforeCreation has been selected,
		// then Next button must be next. Otherwise, Finish the dialog.
		parent.setNextEnabled(!autoRouteCB.isSelected()
				|| autoRouteAndOtherChecked);
		// Finish is always the opposite of Next. For example, auto-route on with both sub-options
		// off gives Finish enabled and Next disabled, while auto-route off gives Next enabled and
		// Finish disabled.
		parent.setFinishEnabled(!(!autoRouteCB.isSelected()
				|| autoRouteAndOtherChecked));
	}

	/**
	 * Uses newDropPane and parent.adminStatePanel, so initPane must have run first; for Ethernet
	 * circuits the chooser's list is limited to the circuit's Ethernet add/drop nodes.
	 */
	void resetMainPanel() {
		newDropPane.reset();
		if (parent.getCircuit().getCircuitTypeObj().isEthernetCircuitType()) {
			List<INetCircuitNode> nodes;
			try {
				nodes = parent.getCircuit().getEtherAddDropCircuitNodes();
			} catch (IncorrectCircuitState fault) {
				// If add/drop nodes cannot be fetched in the circuit's current state, the chooser
				// gets an empty node list.
				nodes = new ArrayList<INetCircuitNode>();
			}
			List<INodeModel> models = new ArrayList<INodeModel>(nodes.size());

			db.info("Restricting node list for Ethernet:");
			for (INetCircuitNode node: nodes) {
				INodeModel model = node.getNodeModel();
				models.add(model);
				db.fine("-> adding " + model.getName());
			}
			newDropPane.setNodeList(models);
		}

		// Re-enables the state panel for this circuit and loads the circuit's current admin state
		// into it.
		parent.adminStatePanel.setEnabled(parent.getCircuit(), true);
		parent.adminStatePanel.setAdminState(parent.getCircuit()
				.getAdminState());
	}

	void resetRoutePanel() {
		// For protection type 16 the protection box and diversity block are hidden, so
		// validatePage takes the path protection from an existing drop instead.
		if (parent.getCircuit().getProtType() == 16) {
			ndOuter.setVisible(false);
			pathProtCB.setVisible(false);
		}
		else {
			// Otherwise the box is checked when drop path protection is 0 or 5, and the user
			// cannot change it.
			pathProtCB.setSelected(parent.getCircuit().getDropPathProtection() == 0
					|| parent.getCircuit().getDropPathProtection() == 5);
			pathProtCB.setEnabled(false);
		}
	}

	/**
	 * The chooser is validated first, so an invalid endpoint throws before any preference or field
	 * changes.
	 */
	public void validatePage() throws Exception {
		newDropPane.validatePage();
		prefs.setBoolean(PREF_PATH, PREF_URN, UrnCB.isSelected());
		prefs.setBoolean(PREF_PATH, PREF_RRBC, RrbcCB.isSelected());

		autoRoute = autoRouteCB.isSelected();
		rrbc = RrbcCB.isSelected();
		urn = UrnCB.isSelected();
		// PCA counts only when the path is not fully protected, which matches the enable rule in
		// stateChanged.
		pca = !pathProtCB.isSelected() && pcaCB.isSelected();

		routePrefs = new RoutePrefs();
		// These defaults, path protection 0 and diversity 1, apply when the protection box is
		// hidden, though path protection is then replaced by the first existing drop's value.
		routePrefs.setPathProt(0);

		routePrefs.setDiversityOption(1);
		if (pathProtCB.isVisible()) {
			// A checked box maps to 0 and an unchecked box to 2; the radios map Required to 1,
			// Desired to 2 and Link Diversity Only to 3.
			int pathProt = pathProtCB.isSelected() ? 0 : 2;
			routePrefs.setPathProt(pathProt);

			int diversity;
			if (ndRequired.isSelected()) {
				diversity = 1;
			}
			else if (ndDesired.isSelected()) {
				diversity = 2;
			}
			else {
				// Link-diverse
				diversity = 3;
			}
			routePrefs.setDiversityOption(diversity);

			// populate the routePrefs for PCA usage as relevant
			boolean isPca = pca;
			routePrefs.setPcaPref(isPca);

			db.info("validatePage(): user selected routePrefs  pathProt="
					+ routePrefs.getPathProt() + "  diversity ="
					+ routePrefs.getDiversityOption() + " pca="
					+ routePrefs.getPcaPref());
		}
		else {
			// Take the path protection of the first existing drop
			for (INetCircuitDropInfo oldDrop : (Iterable<INetCircuitDropInfo>) parent.getCircuit().getDrops()) {
				// The loop breaks after the first drop, so only that drop counts; with no drops,
				// the default of 0 stays.
				routePrefs.setPathProt(oldDrop.getPathProt());
				break;
			}
			db.info("apply(): derived routePrefs  pathProt=" + routePrefs.getPathProt()
					+ "  diversity = " + routePrefs.getDiversityOption()
					+ " pca=" + routePrefs.getPcaPref());
		}

		// The chooser's first endpoint becomes the new circuit end before the destination is
		// added.
		parent.setNewCircuitEnd((INetCircuitEnd) newDropPane.getEndpoints().get(0));

		try {
			// If auto-routing is turned off,
			// then the next wizard page will be populated with possible
			// candidates.
			//
			// If BOTH "Using required nodes" and "route review before creation"
			// are unchecked then the destination is first selected and added
			// to the circuit and next page will be populated with the resulting
			// route.
			if (!autoRoute || (autoRoute && urn)) {
				// Auto-route off, or URN checked, calls addDestination(false). Auto-route on with
				// URN off calls addDestination(true), whether or not review is checked.
				parent.addDestination(false);
			}
			else {
				parent.addDestination(true);
				if (db.on)
					db.println("validatePage: addDestination() succeeded");
			}
		}
		catch (Exception ex) {
			// On any failure the destination is deleted again. A failure during that cleanup is
			// only logged, so the original exception is the one rethrown.
			try {
				parent.deleteDestination();
			}
			catch (Exception nex) {
				db.finer("validatePage: deleteDestination exception caught");
			}
			throw ex;
		}
	}

	public void revalidateData() {
	    syncButtons();
	    revalidate();
	}

	public CSHelpID getHelpID() {
		return NetCSHelpConst.DropCreationPane;
	}

	/**
	 * The chooser's status text is split after its first colon, so "To: nodeA" gives the label
	 * "To:" and the value " nodeA". Without a colon, idx is -1, which gives an empty label and the
	 * whole text as the value.
	 */
	protected JComponent getStatusComponent() {
		ArrayList<String[]> nvPairs = new ArrayList<String[]>();
		nvPairs.add(new String[] { "Name: ", parent.getCircuit()
				.getCircuitName() });

		INetCircuitEnd[] tmp = { parent.getCircuit().getPrimarySource() };
		nvPairs.add(new String[] { "From: ", CircuitColumnRenderer.getEndpoints(
				parent.getCircuit(), tmp) });
		String dest = newDropPane.getStatusText();

		int idx = dest.indexOf(':');
		nvPairs.add(new String[] { dest.substring(0, idx + 1),
				dest.substring(idx + 1, dest.length()) });

		int pathProt = routePrefs.getPathProt();
		String prot = "";
		String divesity = "N/A";
		// A diversity option of 2 keeps "N/A" even when the path is fully protected. When pathProt
		// is neither 0 nor 2, prot stays empty and no protection row is added.
		if (pathProt == 0) {
			prot = "Fully Protected";
			int dd = routePrefs.getDiversityOption();
			if (dd == 1) {
				divesity = "Node-diverse";
			}
			else if (dd == 3) {
				divesity = "Link-diverse";
			}
		}
		else if (pathProt == 2) {
			prot = "Unprotected";
		}

		if (!prot.equals("")) {
			nvPairs.add(new String[] { "Protection:", prot });
		}

		if (prot.equals("Fully Protected")) {
			nvPairs.add(new String[] { "Diversity:", divesity });
		}

		return getGridPanel(nvPairs);
	}

	@Override
	protected String getStatusText() {
		StringBuffer text = new StringBuffer();

		text.append("Name: ").append(parent.getCircuit().getCircuitName())
				.append("\n");

		INetCircuitEnd[] tmp = { parent.getCircuit().getPrimarySource() };
		text.append("\nFrom: ").append(CircuitColumnRenderer.getEndpoints(parent.getCircuit(), tmp));

		String dest = newDropPane.getStatusText();
		text.append(dest);

		text.append("\nRouting: ");
		// Reads routePrefs, so validatePage must have run; diversity option 2 adds no diversity
		// line.
		int pathProt = routePrefs.getPathProt();
		if (pathProt == 0) {
			text.append(" fully protected");
			int dd = routePrefs.getDiversityOption();
			if (dd == 1) {
				text.append("\n  Node-diverse");
			}
			else if (dd == 3) {
				text.append("\n  Link-diverse");
			}
		}
		else if (pathProt == 2) {
			text.append(" unprotected");
		}
		text.append("\n");

		return text.toString();
	}

	/**
	 * Registers again on each entry, because getNextPaneName and removeListeners unregister this
	 * pane.
	 */
	public void enteringPane() {
		startObserving();
		super.enteringPane();
	}

	// Routing Constraint Panel
	protected String getNextPaneName() {
		// URN takes precedence over review, so auto-route with both checked goes to "Circuit Route
		// Constraints". null means no further page, which is the same case in which syncButtons
		// enables Finish.
		if (urn) {
			stopObserving();
			return "Circuit Route Constraints";
		}
		else if (rrbc || !autoRoute) {
			stopObserving();
			return "Route Review and Edit";
		}
		else {
			return null;
		}
	}

	/**
	 * The null checks allow this to be called before initPane has built the boxes.
	 */
	public void removeListeners() {
		stopObserving();

		if (pathProtCB != null) {
			pathProtCB.removeChangeListener(this);
		}

		if (pcaCB != null) {
			pcaCB.removeActionListener(this);
		}

		if (autoRouteCB != null) {
			autoRouteCB.removeChangeListener(this);
		}

		if (UrnCB != null) {
			UrnCB.removeChangeListener(this);
		}

		if (RrbcCB != null) {
			RrbcCB.removeChangeListener(this);
		}

		super.removeListeners();
	}

	public void dispose() {
		routePrefs = null;
		super.dispose();
	}

	public String getDiagString() {
		StringBuffer buf = new StringBuffer(super.getDiagString());
		buf.append("Route Prefs: " + routePrefs + "\n");
		buf.append("PCA: " + pca + "\n");
		buf.append("Path Protected: " + pathProt + "\n");
		buf.append("Require Review Before Creation: " + rrbc + "\n");
		buf.append("Use Required Nodes: " + urn + "\n");
		buf.append("AutoRoute: " + autoRoute);
		return buf.toString();
	}

	class BoundedJPanel extends JPanel {
		private String name;
		/**
		 * Fixes the minimum at 200x150 and the maximum at 500x300, so BoxLayout keeps each section
		 * within those bounds.
		 */
		private final Dimension MIN_D = new Dimension(200, ENDPOINT_HEIGHT);
		private final Dimension MAX_D = new Dimension(500, ENDPOINT_HEIGHT * 2);

		BoundedJPanel(String name, JComponent c) {
			super(new BorderLayout());
			add(c);
			this.name = name;
		}

		public Dimension getMinimumSize() {
			return MIN_D;
		}

		public Dimension getMaximumSize() {
			return MAX_D;
		}

	}

}
