/*
 * Drives one routing step of a circuit-creation wizard for OCHNC, OCH trail and OCHCC circuits: it
 * shows the spans of the evaluated route on the map and a span list, and lets the user include or
 * exclude nodes, optionally with in/out side constraints, for a working list and, for protected
 * services, a second protect list. initPane builds the widgets, enteringPane restores saved
 * constraints and redraws the map, revalidateData starts or skips route evaluation, and
 * validatePage provisions trails and routes the OCHCC on the last pane. Apply copies the node
 * lists into the shared RoutePrefs and re-routes, and a successful route snapshots the lists so
 * later edits count as changes. State shared across these calls includes isRouted, the
 * peer-to-peer link, the OCH trail circuit and the saved list snapshots, and a protect pane reads
 * several of them from the working pane it finds by name.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISideModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitFactory;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.ncp.OchccCircuit;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.ncp.TrkAttribOperator;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.DwdmSide;
import sellatix.cms.ui.DwdmSideRenderer;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzStatusPanel;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.AnnotatedException;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedDialog;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.OrderedListListener;
import sellatix.util.gui.OrderedListModel;
import sellatix.util.gui.UDialog;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * One instance serves the working path and, when the wizard has a second pane with the protect
 * name, another instance serves the protect path; the two talk only through getWorkingPathPanel.
 */
public class CcdOchRoutePane extends CcdCircuitDesignPane implements ICcdRoutePane {
	private static final String TOP_BORDER = "Selected Node: ";

	static private final String CONSTRAINTS_TAB = "Constraints";
	static private final String WRK_CONSTRAINTS_TAB = "Constraints (Working)";
	static private final String PROT_CONSTRAINTS_TAB = "Constraints (Protected)";
    static private final String SPANS_TAB = "Spans";

	private final static String INCLUDE = "Include";
	private final static String EXCLUDE = "Exclude";
	private final static String ADVANCED = "Advanced ...";
	private final static String APPLY = "Apply";
	private final static String RESET = "Reset";

	private final static String INCLUDED_BORDER = "Included Nodes: ";
	private final static String EXCLUDED_BORDER = "Excluded Nodes: ";

	private final static String EXCLUDE_LABEL = "Excluded";
	private final static String DIVERSITY_LABEL = "Node diversity";

	/**
	 * Limit on the combined entry count of both organizers; above it doApply asks the user before
	 * routing, e.g. 4 working plus 2 protect entries gives 6 and triggers the question.
	 */
	private final static int MAX_ROUTING_CONSTRAINTS = 5;

	/**
	 * Map node the user last selected; include and exclude act on it and are enabled only while it
	 * is non-null.
	 */
	private MapNode selectedMapNode;

	private INetElement srcNE;

	private INetElement dstNE;
	/**
	 * True once a route is known for the current constraints; cleared at the start of every
	 * evaluation and read by enableWidgets to gate Apply, Next and Finish.
	 */
	private boolean isRouted;

    /**
     * Only read on the working pane; a protect pane returns the working pane's object from
     * getRoutePrefs, so both panes edit the same preferences.
     */
    protected RoutePrefs routePrefs;

	// status
	private String statusText;

	// panel gui stuff
	private JLabel descrLB; // description label
	private JTextField dispTF;

	private JPanel divPanel;
	private JCheckBox diversityCB;
	/**
	 * Diversity checkbox state at the last successful route, compared in enableWidgets to detect
	 * an unapplied diversity change.
	 */
	private boolean savedDiversity;

	/**
	 * Created by getButtonPanel, so it exists only after getBottomPanel has run; most methods
	 * dereference it without checks.
	 */
	private OrderedListModelOrganizer wrkNodesModelOrg;
	/**
	 * Stays null unless getBottomPanel built the protect constraints tab, which is why every
	 * protect step is guarded by a null test.
	 */
	private OrderedListModelOrganizer prtNodesModelOrg = null;

	private OrderedListModel spansModel;

	private JTabbedPane tabbedPane;

	/**
	 * Minimum height given to the tab pane so the constraint lists stay usable when the split
	 * divider is dragged.
	 */
	private static int BOTTOM_PANEL_HEIGTH = 300;

	// peer to peer link found between the trunk ports
	private INetLink p2pLink;
	//this is for OCH Circuits
	private INetCircuit ochTrailCkt;

	/**
	 * Preference node and key under which the main split divider position is stored between uses
	 * of the pane.
	 */
	private static final String PREF = "ctc.CcdOchRoutePane";
	private static final String DIV_LOC = "dl";

	public CcdOchRoutePane(AbstractCircuitDialog aCkt, WzDiagDebug db, String paneName,
			boolean hasRouteConstraints) {
		super(aCkt, db, paneName, hasRouteConstraints);
	}

	/**
	 * Returns the summary built by storeStatusText; it is null until validatePage has run once.
	 */
	protected String getStatusText() {
		return statusText;
	}

	/**
	 * Builds a plain-text summary of working and, if present, protect constraints, writing
	 * "(None)" for an empty list, and appends the diversity choice only on the protect pane.
	 */
	protected void storeStatusText() {
		StringBuffer sb = new StringBuffer();

		// Node names are listed in included-list order, which is the order the router is asked to
		// visit them.
		INetElement[] nodes = wrkNodesModelOrg.getIncludedNodes();
		sb.append("\nRequired Nodes:");
		if (nodes.length == 0) {
			sb.append("\n(None)");
		} else {
			for (int i = 0; i < nodes.length; i++) {
				sb.append("\n" + nodes[i].getName());
			}
		}

		nodes = wrkNodesModelOrg.getExcludedNodes();
		sb.append("\n \nExcluded Nodes:");
		if (nodes.length == 0) {
			sb.append("\n(None)");
		} else {
			for (int i = 0; i < nodes.length; i++) {
				sb.append("\n" + nodes[i].getName());
			}
		}

		sb.append("\n");

		// Protect lists are reported only when the protect tab exists.
		if (prtNodesModelOrg != null) {
			nodes = prtNodesModelOrg.getIncludedNodes();
			sb.append("\nRequired Nodes (Protect path):");
			if (nodes.length == 0) {
				sb.append("\n(None)");
			} else {
				for (int i = 0; i < nodes.length; i++) {
					sb.append("\n" + nodes[i].getName());
				}
			}

			nodes = prtNodesModelOrg.getExcludedNodes();
			sb.append("\n \nExcluded Nodes (Protect path):");
			if (nodes.length == 0) {
				sb.append("\n(None)");
			} else {
				for (int i = 0; i < nodes.length; i++) {
					sb.append("\n" + nodes[i].getName());
				}
			}

			sb.append("\n");
		}

		// set diversity field
		if (isProtectPanel()) {
			// Diversity is only meaningful on the protect pane, where it excludes the working
			// path's transit nodes.
			sb.append(DIVERSITY_LABEL + ": "
					+ (diversityCB.isSelected() ? "yes" : "no") + "\n");
		}

		statusText = sb.toString();
	}

	/**
	 * Builds the graphical counterpart of storeStatusText for the wizard summary; only the working
	 * lists and diversity are shown here, not the protect lists.
	 */
	protected JComponent getStatusComponent() {
		WzStatusPanel pnl = new WzStatusPanel(false);
		JPanel reqPanel = new JPanel();
		JPanel excPanel = new JPanel();

		reqPanel.setLayout(new BorderLayout());
		excPanel.setLayout(new BorderLayout());

		JLabel reqLabel = new JLabel("Required Nodes:");
		JLabel excLabel = new JLabel("Excluded Nodes:");

		reqLabel.setUI(new MultiLineLabelUI());
		excLabel.setUI(new MultiLineLabelUI());

		reqPanel.add(reqLabel, BorderLayout.NORTH);

		// Each included node becomes a numbered row, e.g. the second node yields {"2", name},
		// matching the rank labels drawn on the map.
		INetElement[] nodes = wrkNodesModelOrg.getIncludedNodes();
		if (nodes.length == 0) {
			reqPanel.add(new JLabel("(None)"), BorderLayout.CENTER);
		} else {
			List rows = new ArrayList();

			for (int i = 0; i < nodes.length; i++) {
				rows.add(new String[] { String.valueOf(i + 1),
						nodes[i].getName() });
			}

			reqPanel.add(getGridPanel(rows), BorderLayout.CENTER);
		}

		excPanel.add(excLabel, BorderLayout.NORTH);

		nodes = wrkNodesModelOrg.getExcludedNodes();
		if (nodes.length == 0) {
			excPanel.add(new JLabel("(None)"), BorderLayout.CENTER);
		} else {
			List rows = new ArrayList();

			for (int i = 0; i < nodes.length; i++) {
				rows.add(new String[] { String.valueOf(i + 1),
						nodes[i].getName() });
			}

			excPanel.add(getGridPanel(rows), BorderLayout.CENTER);
		}

		// The flag passed with each pushed component is true for the two list panels and false for
		// the spacer labels.
		pnl.push(reqPanel, null, true);
		pnl.push(new JLabel(" "), null, false);
		pnl.push(excPanel, null, true);

		// The diversity line is added only on the protect pane, as in storeStatusText.
		if (isProtectPanel()) {
			pnl.push(new JLabel(" "), null, false);
			pnl.push(new JLabel(DIVERSITY_LABEL + ": "
					+ (diversityCB.isSelected() ? "yes" : "no")));
		}

		return pnl;
	}

	/**
	 * Picks the header text from the circuit type, whether this is the protect pane and whether
	 * the route is read-only; the OCHCC branches further split on whether the OCHCC is protected.
	 */
	private void initDescrLabel() {
		if (isForOchnc()) {
			descrLB.setText("OCHNC Circuit Path");
		} else if (isForOchTrail()) {
			descrLB.setText("OCH Trail Circuit Path");
		} else if (!isProtectPanel()) {
			if (isReadOnly()) {
				if (isForProtectOchcc()) {
					descrLB.setText("OCHCC Working Path [Read-Only Mode]");
				} else {
					descrLB.setText("OCHCC Path [Read-Only Mode]");
				}
			} else {
				if (isForProtectOchcc()) {
					descrLB.setText("Routing OCH Trail Circuit for OCHCC Working Path");
				} else {
					descrLB.setText("Routing OCH Trail Circuit for OCHCC Path");
				}
			}
		} else {
			if (isReadOnly()) {
				descrLB.setText("OCHCC Protect Path [Read-Only Mode]");
			} else {
				descrLB.setText("Routing OCH Trail Circuit for OCHCC Protect Path");
			}
		}
	}

	// going to try and cross contaminate a little bit, so that the
	// panel gets put where we want it
	protected JPanel getTopPanel() {

		// The label starts empty; initDescrLabel fills it each time the pane is entered because
		// the text depends on routing state.
		JPanel topPanel = createHorizontalPanel(null);
		descrLB = new JLabel();
		topPanel.add(descrLB);

		return topPanel;
	}

	/**
	 * Builds the tab pane and the selected-node field; the protect tab and its organizer are
	 * created only for protected OCHNC services, so prtNodesModelOrg is non-null exactly when that
	 * tab exists.
	 */
	protected JPanel getBottomPanel() {
		// initialize
		JPanel bottomPanel = new JPanel(new BorderLayout());

		// Kept in a field although only this method adds tabs to it.
		tabbedPane = new JTabbedPane();
		bottomPanel.add(tabbedPane, BorderLayout.CENTER);

		// Built before the Spans tab is added because it creates wrkNodesModelOrg, which later
		// steps need.
		JPanel consPanel = getConstraintsPanel();

		tabbedPane.addTab(SPANS_TAB, getSpansPanel());

		// Protected services get separate working and protect constraint tabs; every other case
		// shares one constraints tab.
		if (isForProtectOchncService()) {
			tabbedPane.addTab(WRK_CONSTRAINTS_TAB, consPanel);

			JPanel prtConsPanel = getProtConstraintsPanel();
			tabbedPane.addTab(PROT_CONSTRAINTS_TAB, prtConsPanel);
		} else {
			tabbedPane.addTab(CONSTRAINTS_TAB, consPanel);
		}

		// Only the height is forced; the width stays at the preferred value computed from the tab
		// contents.
		Dimension dim = tabbedPane.getPreferredSize();
		dim.height = BOTTOM_PANEL_HEIGTH;
		tabbedPane.setMinimumSize(dim);

		// selected node panel
		JPanel selectedNodePanel;
		// Read-only text field that echoes the name of the node currently selected on the map.
		selectedNodePanel = createHorizontalPanel(null);

		dispTF = new JTextField("");
		dispTF.setEditable(false);
		selectedNodePanel.add(dispTF);

		selectedNodePanel.setBorder(BorderFactory.createTitledBorder(
				TOP_BORDER));

		bottomPanel.add(selectedNodePanel, BorderLayout.NORTH);

		return bottomPanel;
	}

	/**
	 * The button panel must be added first because getButtonPanel creates wrkNodesModelOrg, which
	 * getNodesPanel then uses for its lists.
	 */
	private JPanel getConstraintsPanel() {
		// main working panel
		JPanel tabPanel = new JPanel(new BorderLayout());

		// The diversity panel is built for every pane and hidden later by enteringPane when this
		// is not the protect pane.
		tabPanel.add(getButtonPanel(), BorderLayout.EAST);
		tabPanel.add(getNodesPanel(), BorderLayout.CENTER);
		tabPanel.add(getDiversityPanel(), BorderLayout.SOUTH);

		return tabPanel;
	}

	/**
	 * Creates the protect organizer before its button and list panels, which both read it.
	 */
	private JPanel getProtConstraintsPanel() {
		// The pane is the organizer's listener, so reorder and removal events in the protect lists
		// reach orderSwapped and entryRemoved.
		prtNodesModelOrg = new OrderedListModelOrganizer(this);

		// main working panel
		JPanel tabPanel = new JPanel(new BorderLayout());

		tabPanel.add(getPrtButtonPanel(), BorderLayout.EAST);
		tabPanel.add(getPrtNodesPanel(), BorderLayout.CENTER);

		return tabPanel;
	}

	/**
	 * Places the working included and excluded lists side by side; the split pane is stored on the
	 * organizer so enteringPane can recentre it later.
	 */
	private JPanel getNodesPanel() {
		// nodes panel
		JPanel nodesPanel = new JPanel(new BorderLayout());

		// nodes chooser
		wrkNodesModelOrg.constraintsSp = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT);

		// Left side holds the included list, whose order is the visiting order given to the
		// router.
		JPanel includedNodesPN = new JPanel(new BorderLayout());
		includedNodesPN.setBorder(BorderFactory.createTitledBorder(
				INCLUDED_BORDER));
		includedNodesPN.add(new JScrollPane(
				wrkNodesModelOrg.getIncludedList()), BorderLayout.CENTER);
		wrkNodesModelOrg.constraintsSp.setLeftComponent(includedNodesPN);

		JPanel excludedNodesPN = new JPanel(new BorderLayout());
		excludedNodesPN.setBorder(BorderFactory.createTitledBorder(
				EXCLUDED_BORDER));
		excludedNodesPN.add(new JScrollPane(
				wrkNodesModelOrg.getExcludedList()), BorderLayout.CENTER);
		wrkNodesModelOrg.constraintsSp.setRightComponent(excludedNodesPN);

		nodesPanel.add(wrkNodesModelOrg.constraintsSp, BorderLayout.CENTER);

		return nodesPanel;
	}

	/**
	 * Same layout as getNodesPanel but bound to the protect organizer.
	 */
	private JPanel getPrtNodesPanel() {
		// nodes panel
		JPanel nodesPanel = new JPanel(new BorderLayout());

		// nodes chooser
		prtNodesModelOrg.constraintsSp = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT);

		JPanel includedNodesPN = new JPanel(new BorderLayout());
		includedNodesPN.setBorder(BorderFactory.createTitledBorder(
				INCLUDED_BORDER));
		includedNodesPN.add(new JScrollPane(
				prtNodesModelOrg.getIncludedList()), BorderLayout.CENTER);
		prtNodesModelOrg.constraintsSp.setLeftComponent(includedNodesPN);

		JPanel excludedNodesPN = new JPanel(new BorderLayout());
		excludedNodesPN.setBorder(BorderFactory.createTitledBorder(
				EXCLUDED_BORDER));
		excludedNodesPN.add(new JScrollPane(
				prtNodesModelOrg.getExcludedList()), BorderLayout.CENTER);
		prtNodesModelOrg.constraintsSp.setRightComponent(excludedNodesPN);

		nodesPanel.add(prtNodesModelOrg.constraintsSp, BorderLayout.CENTER);

		return nodesPanel;
	}

	/**
	 * Lays out the working constraint buttons in one column and creates wrkNodesModelOrg, so it
	 * must run before any other use of that organizer.
	 */
	private JPanel getButtonPanel() {
		JPanel buttonPane = new JPanel();
		GridBagLayout gbl_buttonpane = new GridBagLayout();
		buttonPane.setLayout(gbl_buttonpane);
		// Rows 3 and 7 carry weight 1.0 and get no button, so they act as stretchable gaps between
		// the add group (rows 0 to 2), the order group (4 to 6) and the Apply/Reset group (8 and
		// 9).
		gbl_buttonpane.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_buttonpane.rowHeights = new int[] { 0, 25, 0, 25, 0, 0, 0, 25, 0,
				0, 0 };
		gbl_buttonpane.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0001 };
		// The last weights are tiny so the final column and row absorb leftover space without
		// pulling the buttons apart.
		gbl_buttonpane.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0,
				0.0, 0.0, 1.0, 0.0, 0.0, 0.0001 };

		// Every button handle created below is stored on this organizer, and actionPerformed
		// dispatches by comparing event sources with these fields.
		wrkNodesModelOrg = new OrderedListModelOrganizer(this);

		AbstractButton btn;
		btn = wrkNodesModelOrg.includeButton = new JButton(INCLUDE);
		addAndSetButton(buttonPane, btn, null, 0);

		btn = wrkNodesModelOrg.excludeButton = new JButton(EXCLUDE);
		addAndSetButton(buttonPane, btn, null, 1);

		btn = wrkNodesModelOrg.advancedButton = new JButton(ADVANCED);
		addAndSetButton(buttonPane, btn, null, 2);

		// Up, Down and Remove come from the organizer's included model; references are also kept
		// on the inherited pane fields.
		btn = wrkNodesModelOrg.getButton("Up");
		this.upButton = btn;
		addAndSetButton(buttonPane, btn, null, 4);

		btn = wrkNodesModelOrg.getButton("Down");
		this.downButton = btn;
		addAndSetButton(buttonPane, btn, null, 5);

		btn = wrkNodesModelOrg.getButton("Remove");
		this.removeButton = btn;
		addAndSetButton(buttonPane, btn, null, 6);

		// Apply starts route evaluation with the current constraints through doApply.
		wrkNodesModelOrg.applyButton = new JButton(APPLY);
		addAndSetButton(buttonPane, wrkNodesModelOrg.applyButton,
				"Starts the route evaluation using the current constraints", 8);

		wrkNodesModelOrg.resetButton = new JButton(RESET);
		addAndSetButton(buttonPane, wrkNodesModelOrg.resetButton,
				"Clears all constraints and evaluates the default route", 9);

		return buttonPane;
	}

	/**
	 * Protect-tab copy of getButtonPanel; the Up, Down and Remove buttons here are not stored on
	 * the pane's own fields.
	 */
	private JPanel getPrtButtonPanel() {
		JPanel buttonPane = new JPanel();
		GridBagLayout gbl_buttonpane = new GridBagLayout();
		buttonPane.setLayout(gbl_buttonpane);
		gbl_buttonpane.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_buttonpane.rowHeights = new int[] { 0, 25, 0, 25, 0, 0, 0, 25, 0,
				0, 0 };
		gbl_buttonpane.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0001 };
		gbl_buttonpane.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0,
				0.0, 0.0, 1.0, 0.0, 0.0, 0.0001 };

		AbstractButton btn;
		btn = prtNodesModelOrg.includeButton = new JButton(INCLUDE);
		addAndSetButton(buttonPane, btn, null, 0);

		btn = prtNodesModelOrg.excludeButton = new JButton(EXCLUDE);
		addAndSetButton(buttonPane, btn, null, 1);

		btn = prtNodesModelOrg.advancedButton = new JButton(ADVANCED);
		addAndSetButton(buttonPane, btn, null, 2);

		// These buttons belong to the protect organizer's included model, separate from the
		// working ones.
		btn = prtNodesModelOrg.getButton("Up");
		addAndSetButton(buttonPane, btn, null, 4);

		btn = prtNodesModelOrg.getButton("Down");
		addAndSetButton(buttonPane, btn, null, 5);

		btn = prtNodesModelOrg.getButton("Remove");
		addAndSetButton(buttonPane, btn, null, 6);

		prtNodesModelOrg.applyButton = new JButton(APPLY);
		addAndSetButton(buttonPane, prtNodesModelOrg.applyButton,
				"Starts the route evaluation using the current constraints", 8);

		prtNodesModelOrg.resetButton = new JButton(RESET);
		addAndSetButton(buttonPane, prtNodesModelOrg.resetButton,
				"Clears all constraints and evaluates the default route", 9);

		return buttonPane;
	}

	/**
	 * Adds a button in column 0 at the given grid row and registers this pane as its listener.
	 */
	private void addAndSetButton(JPanel pnl, AbstractButton btn, String ttext,
			int row) {
		btn.setHorizontalAlignment(SwingConstants.CENTER);
		// All buttons start disabled; enableWidgets and syncButtons turn them on according to
		// selection and routing state.
		btn.setEnabled(false);
		btn.addActionListener(this);
		if (ttext != null) {
			btn.setToolTipText(ttext);
		}

		// Each button fills its cell with a 5-pixel bottom and right margin.
		pnl.add(btn, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 5), 0, 0));

	}

	/**
	 * The diversity checkbox starts unchecked; its listener is this pane, so toggling it goes
	 * through actionPerformed and re-evaluates Apply via enableWidgets.
	 */
	private JPanel getDiversityPanel() {

		divPanel = createHorizontalPanel(null);

		diversityCB = new JCheckBox(DIVERSITY_LABEL, false);
		// No branch in actionPerformed matches the checkbox, so a toggle only refreshes widget
		// states; the choice is read when constraints are built.
		diversityCB.addActionListener(this);
		diversityCB.setToolTipText(
				"Forces the protect path to exclude all passthrough nodes of the working path");
		divPanel.add(diversityCB);

		return divPanel;
	}

	/**
	 * The span list is filled by mapExistingSpans after each route evaluation.
	 */
	private JPanel getSpansPanel() {

		JPanel pane = new JPanel(new BorderLayout());

        // spans
		spansModel = new OrderedListModel(this, true);

		pane.add(new JScrollPane(spansModel.getJList()), BorderLayout.CENTER);

		return pane;
	}

	/**
	 * Builds the top label and a vertical split whose bottom holds the tabs; the split and
	 * description label are reused by enteringPane.
	 */
	protected void initPane() {
		setLayout(new BorderLayout(1, 1));

		// add main panels
		add(getTopPanel(), BorderLayout.NORTH);
		// Only the bottom component is set here; the divider position comes from preferences in
		// resetDividerLocation.
		mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setBottomComponent(getBottomPanel());
	}

	/**
	 * Routes button events to the organizer whose button fired; the working organizer is checked
	 * first and the protect one only if it exists.
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();

		if (src == wrkNodesModelOrg.includeButton) {
			includeNode(wrkNodesModelOrg);
		} else if (src == wrkNodesModelOrg.excludeButton) {
			excludeNode(wrkNodesModelOrg);
		} else if (src == wrkNodesModelOrg.advancedButton) {
			advancedSetting(wrkNodesModelOrg);
		} else if (src == wrkNodesModelOrg.applyButton) {
			doApply();
		} else if (src == wrkNodesModelOrg.resetButton) {
			doReset();
		} else if (prtNodesModelOrg != null) {
			// Protect buttons reach the same include, exclude and Apply/Reset code, but with the
			// protect organizer.
			if (src == prtNodesModelOrg.includeButton) {
				includeNode(prtNodesModelOrg);
			} else if (src == prtNodesModelOrg.excludeButton) {
				excludeNode(prtNodesModelOrg);
			} else if (src == prtNodesModelOrg.advancedButton) {
				advancedSetting(prtNodesModelOrg);
			} else if (src == prtNodesModelOrg.applyButton) {
				doApply();
			} else if (src == prtNodesModelOrg.resetButton) {
				doReset();
			}
		}

		// Runs for every event, including the diversity checkbox and the Up/Down/Remove buttons
		// this pane also listens to.
		enableWidgets();
	}

	/**
	 * Link clicks on the map are not accepted by this pane.
	 */
	boolean setLink(NetMapLink mapLink) {
		// no link selection
		return false;
	}

	/**
	 * Node clicks are accepted; nodeSelected then records the choice.
	 */
	boolean setNode(MapNode mapNode) {
		// node selection allowed
		return true;
	}

	void unSetLink() {
	}

	void getMoreUIs() {
	}

	/**
	 * Any link selection drops the current node selection.
	 */
	void linkSelected(MapLink mapLink, boolean selected) {
		setSelectedNode(null);
	}

	/**
	 * A deselect event clears the selection so include and exclude turn off.
	 */
	void nodeSelected(MapNode mapNode, boolean selected) {
		if (selected) {
			setSelectedNode(mapNode);
		} else {
			setSelectedNode(null);
		}
	}

	void clicked(MapLink mapLink) {
	}

	void domainDisplayed(MapNode mapNode) {
	}

	/**
	 * Only the working pane of a protected OCHCC whose source trunk is not a protected OCHNC
	 * service leads to a second pane, named so that isProtectPanel recognises it.
	 */
	protected String getNextPaneName() {
		// That same condition makes isLastPanel false, keeping Next and Finish consistent with
		// this pane sequence.
		if (!isProtectPanel() && isForProtectOchcc()
				&& !OchTrailHelper.isProtectedOCHNCService(getSrcTrunkPortModel())) {
			return "OCH Circuit Protect Routing Preferences";
		} else {
			return null;
		}
	}

	public CSHelpID getHelpID() {
		return NetCSHelpConst.CcdOchRoutePane;
	}

	// OrderedListListener implementation. Responds to orderedListModel events.
	public void selectionChanged(Object oldObj, Object newObj) {
		// nothing for now
	}

	/**
	 * Both swapped nodes get fresh rank labels, since their positions in the list changed.
	 */
	public void orderSwapped(Object oldObj, Object newObj) {
		setNodeLabel((INetElement) oldObj, wrkNodesModelOrg);
		setNodeLabel((INetElement) newObj, wrkNodesModelOrg);

		enableWidgets();
	}

	/**
	 * The removed node loses its label and every other node is relabelled, because ranks after the
	 * removed entry shift down by one.
	 */
	public void entryRemoved(Object removedObj) {
		setNodeLabel((INetElement) removedObj, wrkNodesModelOrg);
		refreshLabels();

		enableWidgets();
	}

	/**
	 * Rewrites the map label of every constrained node in both organizers so ranks and side tags
	 * match the lists.
	 */
	private void refreshLabels() {
		INetElement[] nodes = wrkNodesModelOrg.getIncludedNodes();
		for (int i = 0; i < nodes.length; i++) {
			setNodeLabel(nodes[i], wrkNodesModelOrg);
		}

		nodes = wrkNodesModelOrg.getExcludedNodes();
		for (int i = 0; i < nodes.length; i++) {
			setNodeLabel(nodes[i], wrkNodesModelOrg);
		}

		// Protect nodes are labelled from the protect organizer's own ranks.
		if (prtNodesModelOrg != null) {
			nodes = prtNodesModelOrg.getIncludedNodes();
			for (int i = 0; i < nodes.length; i++) {
				setNodeLabel(nodes[i], prtNodesModelOrg);
			}

			nodes = prtNodesModelOrg.getExcludedNodes();
			for (int i = 0; i < nodes.length; i++) {
				setNodeLabel(nodes[i], prtNodesModelOrg);
			}
		}
	}

	/**
	 * Sets the description of the MapNode representing the specified node
	 * to its rank in the constraint lists, or clears it if the node is not
	 * constrained.
	 */
	private void setNodeLabel(INetElement ne,
			OrderedListModelOrganizer modelOrg) {
		// The label is reset first so a stale rank never survives a reorder or removal.
		MapNode mapNode = getMapNode(ne);

		// Nodes that are no longer in the organizer end up with no description.
		mapNode.setDesc(null);

		// For example the second included node with a side constraint is labelled "(2)" followed
		// by its sides text.
		if (modelOrg.contains(ne)) {
			mapNode.addDesc(modelOrg.getRankString(ne));
		}
	}

	/**
	 * sets the currently selected node
	 */
	void setSelectedNode(MapNode newMapNode) {
		// Debug output is guarded so the string concatenation runs only when debugging is on.
		if (db.on()) {
			db.finer("--> setSelectedNode " + newMapNode);
		}

		// unselect the old selection
		if (selectedMapNode != null) {
			// Reselecting the same node returns early, so the map is not redrawn and the text
			// field is unchanged.
			if (selectedMapNode.isSameNodeAs(newMapNode)) {
				return;
			} else {
				unSetNode(selectedMapNode);
			}
		}

		// Null is a valid value and means no node is selected.
		selectedMapNode = newMapNode;

		if (selectedMapNode == null) {
			dispTF.setText("");
		} else {
			// The map node's user object is the node model whose name is shown in the text field.
			INodeModel netNode = (INodeModel) newMapNode.getUserObject();
			dispTF.setText(netNode.getName());
		}

		if (db.on()) {
			db.finer("<-- setSelectedNode " + newMapNode);
		}

		// update the buttons
		enableWidgets();
	}

	/**
	 * unset the currently selected node
	 */
	private void unSetNode(MapNode mapNode) {
		// Clears selection marks from the map for the previously selected node and redraws it.
		if (db.on()) {
			db.finer("unSetNode(mapNode) " + mapNode);
		}

		// Any related virtual nodes are unselected before the node itself.
		unSelectVnodes(mapNode);

		if ((mapNode != null) && mapNode.isSelected()) {
			circuitMap.setSelected(mapNode, false);
		}

		circuitMap.updateView();

		// update the buttons
		enableWidgets();
	}

	/**
	 * Both panes share one RoutePrefs: the protect pane always forwards to the working pane, so
	 * constraints written on either end up in the same object.
	 */
	public RoutePrefs getRoutePrefs() {

		// Requires the working pane to exist under its name; otherwise getWorkingPathPanel returns
		// null.
		if (isProtectPanel()) {
			return getWorkingPathPanel().getRoutePrefs();
		} else {
			return routePrefs;
		}
	}

    /**
     * The stored preferences are only used when this is the working pane.
     */
    @Override
    public void setRoutePrefs(RoutePrefs routePrefs) {
		this. routePrefs = routePrefs;
	}

	/**
	 * This and the following flags are fixed: OCH routing here never uses these options, and the
	 * setters ignore new values.
	 */
	public boolean isPca() {
		return false;
	}

		@Override
    public void setPca(boolean newVal) {
		}

	public boolean isPathProt() {
		return false;
	}

		@Override
    public void setPathProt(boolean newVal) {
		}

	public boolean isRrbc() {
		return false;
	}

	public boolean isUrn() {
		return false;
	}

	public boolean isAutoRoute() {
		return false;
	}

	/**
	 * Captures the end nodes, then lets the base class set up, then restores and redraws
	 * constraints; the end nodes must be set first because later steps compare against them.
	 */
	public void enteringPane() {
		AbstractCircuitDialog cktDlg = getAbstractCktDlg();
		// srcNE and dstNE feed commonChecks, trunk port lookups and map markers.
		srcNE = cktDlg.getSource().getNetElement();
		dstNE = cktDlg.getDest().getNetElement();

		// Base setup runs before the widget work below, which relies on the map being ready.
		super.enteringPane();

		// The diversity row is visible only on the protect pane.
		divPanel.setVisible(isProtectPanel());

		// really need to force the splitpane divider
		// to the middle since it was initialized
		// while hidden
		wrkNodesModelOrg.constraintsSp.setDividerLocation(0.5);
		// The protect split is recentred too when it exists.
		if (prtNodesModelOrg != null) {
			prtNodesModelOrg.constraintsSp.setDividerLocation(0.5);
		}

		// A fresh entry never keeps a node selected from an earlier visit.
		setSelectedNode(null);

		// Coming back from a later pane discards unapplied edits by restoring the lists saved at
		// the last successful route.
		if (!goingForward) {
			wrkNodesModelOrg.restoreLists();
			if (prtNodesModelOrg != null)
				prtNodesModelOrg.restoreLists();
		} // if (!goingForward)

		// The header depends on read-only state, which can change after each routing run.
		initDescrLabel();
		initDiversity();

		// if going forward, we just evaluated
		// going back we need to unevaluate
		// check if routeConstraints have changed
		updateMap();

		// Applies the stored divider position and lets the top area take extra height.
		resetDividerLocation();
	}

	private void saveDividerLocation() {
		Preferences.instance().setInt(PREF, DIV_LOC,
				mainSplitPane.getDividerLocation());
	}

	private void resetDividerLocation() {
		// Falls back to 110 pixels when no position has been stored yet.
		int loc = Preferences.instance().getInt(PREF, DIV_LOC, 110);
		mainSplitPane.setDividerLocation(loc);
		// A resize weight of 1.0 gives all extra height to the top component, so the constraints
		// area keeps its size.
		mainSplitPane.setResizeWeight(1.0);
	}

	private void updateMap() {
		// Unapplied edits in either organizer decide the drawing order below.
		boolean anyChange = wrkNodesModelOrg.anyChange();
		if (prtNodesModelOrg != null) {
			anyChange |= prtNodesModelOrg.anyChange();
		}

		// clear map
		cleanup();

		// select included nodes, but only if nothing was changed
		if (!anyChange) {
			// With no unapplied edits the side-constraint links are highlighted before the spans
			// are drawn.
			mapIncludedLinks();
		}

		// create base list of path elements
		// retrieve spans

		List ckt_spans = new ArrayList();

		// Not routed leaves the span list empty, which makes mapExistingSpans mark only the source
		// node.
		if (isRouted) {
			if (isForOchcc()) {
				// An OCHCC over a direct peer link shows just that link; otherwise it shows the
				// spans of its OCH trail circuit if one exists.
				if (getP2PLink() != null) {
					ckt_spans.add(getP2PLink());
				} else {
					INetCircuit ochTrail = getOchTrailCircuit();
					if (ochTrail != null) {
						ckt_spans = ochTrail.getCircuitSpans();
					}
				}
			} else {
				// OCHNC and OCH trail routes come from the circuit held by the dialog.
				ckt_spans = getAbstractCktDlg().getCircuit().getCircuitSpans();
			}
		}

		// Draws each span, fills the span list and sets arrows per direction.
		this.mapExistingSpans(ckt_spans);

		// the mapping changed the orientation of the links,
		// so we need to re-select the selected links to update
		// the map view
		if (anyChange) {
			// With unapplied edits the side-constraint links are highlighted after the spans, so
			// they stay visible over the new orientation.
			mapIncludedLinks();
		}

		// Labels are rewritten last because cleanup cleared the map.
		refreshLabels();
	}

	private void mapExistingSpans(List ckt_spans) {
		// Accepts a mixed list: plain INetLink entries, from a peer link, or NetCircuitSpan
		// entries from a circuit.
		int len = ckt_spans.size();

		if (db.isFinestEnabled()) {
			db.println("Map " + len + " existing spans.");
		}

		// The span list is emptied even when there is nothing to draw.
		spansModel.clearAll();

		// With an empty list the else branch below marks only the source node on the map.
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				INetLink netLink = null;
				NetLinkSpan netLinkSpan = null;

				//take the netLink and its direction
				boolean isSpanUpstream = false;

				// The element type decides how direction is known.
				Object obj = ckt_spans.get(i);
				// A bare link carries no direction data, so it is treated as carried both ways.
				if (obj instanceof INetLink) {
					netLink = (INetLink) obj;
					if (db.isFinestEnabled()) {
						db.println("Iteration #" + i);
						db.println("\tgot INetLink: " + netLink);
					}
					// Peer link entries are always drawn with arrows at both ends.
					isSpanUpstream = true;
				} else {
					// Anything not an INetLink is taken to be a NetCircuitSpan; another type would
					// fail this cast.
					netLinkSpan = (NetLinkSpan) ((NetCircuitSpan) ckt_spans
							.get(i)).getNetLinkSpan();
					if (db.isFinestEnabled()) {
						db.println("Iteration #" + i);
						db.println("\tgot NetLinkSpan from ckt: " + netLinkSpan);
					}
					netLink = getNetLink(netLinkSpan);
					// The span's omni flag tells whether traffic flows both ways on this hop.
					isSpanUpstream = netLinkSpan.getOmni();

					// when the link is a virtual link then the
					// upstream information cannot be derived from the netLinkSpan:
					if (! isSpanUpstream && netLink.isVirtual()) {
						// we need to 'guess' (uggggh) whether that virtual link
						// can be carried upstream. A virtual link will be upstream if and
						// only if it does not originate from an OTS port
						INodeModel supportingNode = netLink.getSrc().getNodeModel();
						// For a virtual link not already flagged both-ways, it counts as both-ways
						// exactly when its source entity is not an OTS port.
						isSpanUpstream = ! OchPortsHelper.isOtsPort(supportingNode, netLink.getSrcEntityIndex());
					}
				}

				// Null means the link is not drawn on the current map.
				MapLink mapLink = netToMapLink(netLink);

				if (db.isFinestEnabled()) {
					db.println("\tnetLink is " + netLink);
					db.println("\tassociated mapLink is " + mapLink);
				}

				//handle tunnels properly
				if (mapLink == null
					&& (netLink instanceof OchTrailTunnelNetLink || netLink.isLAP())) {
					// Tunnel and LAP links may not be on the map yet, so they are added and looked
					// up again.
					circuitMap.addLink(netLink, null);
					mapLink = netToMapLink(netLink);
				}
				// A link that still has no map counterpart is skipped and left out of the span
				// list.
				if (mapLink == null) {
					if (db.on())
						db.println("\tNo MapLink found for " + netLink);
				}
				else {

					//handle tunnels properly
					if (isSpanUpstream) {
						// Both-ways hops get arrows at both ends.
						mapLink.setBothArrows();
					} else {
						// One-way hops get a single arrow toward the link's target.
						mapLink.setTargetArrow();

						// this link may have already
						// been oriented for a previous segment
						// so flip is needed
						if ((INetLink) mapLink.getUserObject() != netLink) {
							// The map link's own user object may be the opposite-direction link,
							// so the arrow is flipped to match this span's netLink.
							mapLink.reverseArrow();
						}
					}

					// State value 3 is what this class uses for route spans; selectLinks uses 0
					// for side-constraint links.
					circuitMap.setNetMapLinkState("mapExistingSpans()", mapLink, 3);

					String linkDesc;

					// links without span information are described by the link itself
					if (netLinkSpan == null) {
						// Peer links have no NetLinkSpan, so the description is taken from the
						// link.
						linkDesc = getSpanDesc(mapLink, netLink);
					} else {
						linkDesc = getSpanDesc(mapLink, netLinkSpan);
					}

					// The span list keys each entry by its netLink.
					spansModel.add(netLink, linkDesc);
				}
			}
		} else {
			// add a marker to the source node
			circuitMap.setSelected(getMapNode(srcNE), true);
		}
	}

	/**
	 * Highlights, for each included node with a side constraint, the links on its chosen in and
	 * out sides in both organizers.
	 */
	private void mapIncludedLinks() {
		INetElement[] nodes = wrkNodesModelOrg.getIncludedNodes();

		for (INetElement node : nodes) {
			// Only included nodes can carry side constraints; excluded nodes are never checked.
			if (wrkNodesModelOrg.hasSideConstraint(node)) {
				SidesConstraintsHolder constr = wrkNodesModelOrg
						.getSideConstraint(node);

				if (constr != null) {
					selectLinks(node, constr);
				}
			}
		}

		if (prtNodesModelOrg != null) {
			nodes = prtNodesModelOrg.getIncludedNodes();

			for (INetElement node : nodes) {
				if (prtNodesModelOrg.hasSideConstraint(node)) {
					SidesConstraintsHolder constr = prtNodesModelOrg
							.getSideConstraint(node);

					if (constr != null) {
						selectLinks(node, constr);
					}
				}
			}
		}
	}

	/**
	 * Marks every drawn link on the node's chosen sides with state 0; links not on the map are
	 * skipped.
	 */
	private void selectLinks(INetElement ne, SidesConstraintsHolder constr) {
		List<INetLink> links = getLinksBySide(ne, constr);

		for (INetLink link : links) {
			MapLink mapLink = netToMapLink(link);

			if (mapLink != null) {
				// The first argument is a caller tag passed along with the state change.
				circuitMap.setNetMapLinkState("selectLinks", mapLink, 0);
			}
		}
	}

	/**
	 * Returns the node's links on the in side followed by those on the out side; if both sides are
	 * the same, each link is listed twice.
	 */
	private List<INetLink> getLinksBySide(INetElement ne,
			SidesConstraintsHolder constr) {
		Network network = Network.instance();
		List<INetLink> retList = new LinkedList<INetLink>();

		// collect the links of the in side, then of the out side
		for (int i = 1; i <= 2; i++) {
			// Pass 1 reads the in side and pass 2 the out side.
			ISideModel side = (i == 1) ? constr.getSideIn() : constr
					.getSideOut();
			List links = network.findAllNetLinksWithNetElemAndSide(ne, side
					.getId());

			// No deduplication is done between the two passes.
			retList.addAll(links);
		}

		return retList;
	}

	/**
	 * Called when the wizard leaves the pane forward; confirms unapplied edits, then on the last
	 * OCHCC pane provisions trails and routes before the summary text is stored.
	 */
	public void validatePage() throws Exception {
		boolean anyChange = wrkNodesModelOrg.anyChange();
		if (prtNodesModelOrg != null) {
			anyChange |= prtNodesModelOrg.anyChange();
		}

		// The question is asked only when edits differ from the last applied route; declining sets
		// isOkToPostValidate to false and skips provisioning.
		if (anyChange
				&& !SellatixDialog.yesNoDialog(this, ErrorMsg
						.getString(NEMC.WID_OCH_CIRCUITS_ROUTING_BACK_NEXT),
						getName())) {
			// The status text is then left as it was.
			isOkToPostValidate = false;
		} else {

			// OCHCC case: provision the trails and route on the last pane
			if (isForOchcc() && isLastPanel()) {
				// Trails must be provisioned before the OCHCC is routed, because routing uses
				// them.
				provisionOchTrails();

				routeOchcc();
			}

			// Runs even for non-OCHCC circuits so the summary reflects current constraints.
			storeStatusText();
		}
	}

	/**
	 * Provisions the OCH trails the OCHCC rides on, collecting in trunksInUseMsg any trunk ports
	 * in service, and reports them once at the end.
	 */
	private void provisionOchTrails() throws Exception {
		AbstractCircuitDialog cktDlg = getAbstractCktDlg();
		INetCircuit cktDB = cktDlg.getCircuit();

		// The OCHCC's trunk attribute operator is copied onto each trail so provisioning applies
		// trunk settings.
		TrkAttribOperator ccTrkOperator = ((OchccCircuit) cktDB)
				.getTrkAttribOperator();
		String trunksInUseMsg = null;

		// on the protect pane the working path is provisioned first
		if (isProtectPanel()) {
			// On the protect pane the working path's trail is provisioned first, from the working
			// pane's state.
			CcdOchRoutePane wrkPane = getWorkingPathPanel();

			// A routed but not yet provisioned trail is in state 0, which isOchTrailRouted tests.
			if (wrkPane.isOchTrailRouted()) {
				INetCircuit ochTrail = wrkPane.getOchTrailCircuit();
				// add here the trkAttribOperator info to the ochc circuit
				((OchncCircuit) ochTrail)
						.setTrkAttribOperatorInfo(ccTrkOperator);

				// Provision happens before the message is read, since the message comes from this
				// step.
				ochTrail.provision();
				trunksInUseMsg = ((OchncCircuit) ochTrail).getTrunksInUseMsg();

				// The trail is registered with the dialog as a circuit related to the OCHCC.
				cktDlg.addRelatedCircuit(ochTrail);
			} else if (wrkPane.isRoutedThroughPPC()) {
				//we treat it here just through normal OCHCC
				((OchccCircuit) cktDB).applyTrunkPortsInfo();
				// Without a trail circuit the working path runs over a peer link and trunk
				// settings go onto the OCHCC itself.
				trunksInUseMsg = ((OchccCircuit) cktDB).getTrunksInUseMsg();
			}
		} // if (isProtectPanel())

		// This pane's own trail, when one has been routed and not provisioned.
		if (isOchTrailRouted()) {
			INetCircuit ochTrail = getOchTrailCircuit();

			// A working-path message means trunk settings were not applied there, and in that case
			// the operator is not attached to this trail either.
			if (trunksInUseMsg == null) {
				//add here the trkAttribOperator info to the ochc circuit
				((OchncCircuit) ochTrail)
						.setTrkAttribOperatorInfo(ccTrkOperator);
			}

			// The protect pane provisions its trail with the protect-specific call.
			if (isProtectPanel()) {
				try {
					((OchncCircuit) ochTrail).provisionProtectOchTrail();

					// The protect call reports regenerator trunks in service in a separate
					// message.
					String reigenTrunksMsg = ((OchncCircuit) ochTrail)
							.getRegenTrunksInUseMsg();

					// Regen messages are merged into the main message: they start it if it was
					// empty, or are appended.
					if (reigenTrunksMsg != null) {
						// no trunks of the working path were reported, so restore them
						if (trunksInUseMsg == null) {
							// With no earlier message, the working path's trunk settings are
							// restored after the regen report.
							trunksInUseMsg = reigenTrunksMsg;

							// get the working trail to
							// get any regen trunks applied
							CcdOchRoutePane wrkPane = getWorkingPathPanel();
							// Which object holds those working trunk settings depends on whether
							// the working path uses a peer link or a trail.
							if (wrkPane.isRoutedThroughPPC()) {
								((OchccCircuit) cktDB)
										.restoreTrunkPortsInfo();
							} else {
								((OchncCircuit) wrkPane
										.getOchTrailCircuit()).restoreTrunkPortsInfo();
							}
						} else {
							// Both messages are shown in the same dialog.
							trunksInUseMsg += reigenTrunksMsg;
						}
					}
				} catch (Exception e) {
					// On any failure the working trunk settings are restored before the exception
					// is rethrown, so validatePage sees the failure.
					CcdOchRoutePane wrkPane = getWorkingPathPanel();
					if (wrkPane.isRoutedThroughPPC()) {
						((OchccCircuit) cktDB).restoreTrunkPortsInfo();
					} else {
						((OchncCircuit) wrkPane.getOchTrailCircuit()).restoreTrunkPortsInfo();
					}
					// The original exception is kept so the caller gets the real cause.
					throw e;
				}

			} else {
				// no protect trail: just provision
				ochTrail.provision();
				// The working-pane path reports trunks in use from the trail.
				trunksInUseMsg = ((OchncCircuit) ochTrail)
						.getTrunksInUseMsg();
			}

			// Reached only after provisioning did not throw.
			cktDlg.addRelatedCircuit(ochTrail);
		} else if (isRoutedThroughPPC() && !isProtectPanel()) {
			//we treat it here just through normal OCHCC
			((OchccCircuit) cktDB).applyTrunkPortsInfo();
			// Peer-link routing on the working pane applies trunk settings straight to the OCHCC.
			trunksInUseMsg = ((OchccCircuit) cktDB).getTrunksInUseMsg();
		}

		// A non-null message means at least one trunk port was in service and kept its settings;
		// the dialog lists them.
		if (trunksInUseMsg != null) {
			DetailedDialog sellatixDialog = DetailedDialog.instance(
					JOptionPane.getFrameForComponent(this),
					"Trunk Settings Provisioning");
			sellatixDialog.setText(
					"Trunk settings are not applied on any of the trunk ports.",
					SellatixDialog.INFO_ICON);
			sellatixDialog.append(
					"The following trunk ports are in IS state.\n\n"
							+ trunksInUseMsg);
			// The dialog width is set to 500 while its height is kept.
			sellatixDialog.setSize(500, sellatixDialog.getHeight());
			sellatixDialog.show();
		}
	}

	// routes the OCHCC circuit to its destination
	private void routeOchcc() throws AnnotatedException {
		// Routes the OCHCC from source to destination with the shared preferences; any failure is
		// wrapped in one AnnotatedException with a fixed message.
		AbstractCircuitDialog cktDlg = getAbstractCktDlg();

		INetCircuit cktDB = cktDlg.getCircuit();

		// Uses the shared preferences, which at this point hold the last applied constraints.
		RoutePrefs pathToSrcDrop = getRoutePrefs();

		try {
			// A TDM source port routes to the destination node; other sources route to the
			// destination end held by the dialog.
			if (cktDlg.getSource().getEntityModel() instanceof ITdmPortModel) {
				cktDB.routeNetElement(dstNE, pathToSrcDrop);
				cktDlg.destinationAdded = true;
			} else {
				cktDB.routeDrop(cktDlg.getDest(), pathToSrcDrop);
				cktDlg.destinationAdded = true;
			}
		} catch (Exception ex) {
			// The original failure is kept as the child so callers can unwrap it.
			throw new AnnotatedException("The drops cannot be added or routed.",
					ex);
		}

		if (db.on) {
			db.println("routeOchcc: Route succeeded");
		}
	}

	/**
	 * Called when the pane's data must be recomputed; clears routing state, then either finds a
	 * ready route or queues a route evaluation.
	 */
	public void revalidateData() {
		// for OCHCC look for a peer to peer link first,
		// otherwise evaluate the route immediately
		isRouted = false;
		// Peer link and trail are cleared first so no result from an earlier visit survives.
		setP2pLink(null);
		setOchTrailCircuit(null);

		// OCHCC looks for an existing peer link between the trunk ports before running the router.
		if (isForOchcc() && !isOchTrailProvisioned()) {
			// Uses srcNE and dstNE, so enteringPane must have set them.
			INetLink link = findPeer2PeerLink();
			if (link != null) {
				setP2pLink(link);
				// A tunnel link carries its OCH trail circuit; that circuit becomes this pane's
				// trail.
				if (link instanceof OchTrailTunnelNetLink) {
					INetCircuit ochTrail = ((NetLink) link)
							.getLotCircuit();
					if (ochTrail != null) {
						setOchTrailCircuit(ochTrail);
					} else {
						// A tunnel without a trail circuit is reported, but the pane still counts
						// as routed.
						ErrorMsg
								.displayError(
										this,
										NEMC.EID_OCH_CIRCUITS_ROUTING_NO_OCH_TRAIL_CKT);
					}
				}
				// A found peer link is taken as the route and no evaluation runs.
				isRouted = true;
			} else {
				// Evaluation is queued on the event thread so it runs after the pane has been
				// displayed.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						doRouteCircuit();
						enableWidgets();
					}
				});
			}
		} else if (isForOchnc()) {
			// OCHNC is always evaluated, also after the pane is shown.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doRouteCircuit();
					enableWidgets();
				}
			});
		} else {
			// Every other circuit type is marked routed without evaluation.
			isRouted = true;
		}

		// Runs before any queued routing finishes, so buttons reflect the cleared state until
		// then.
		enableWidgets();
	}

	/**
	 * Confirms losing constraints, then tears down per-pane routing state; the base class's back
	 * step runs only when the user agrees.
	 */
	public boolean handleBack() {
		boolean canGoBack = true;

		int size = wrkNodesModelOrg.getSize();
		if (prtNodesModelOrg != null) {
			size += prtNodesModelOrg.getSize();
		}

		// The confirmation appears only if either organizer has at least one entry.
		if (size > 0) {
			canGoBack &= SellatixDialog
					.yesNoDialog(
							this,
							ErrorMsg
									.getString(NEMC.WID_OCH_CIRCUITS_ROUTING_BACK_NEXT),
							getName());
		}

		// will only do this if the user accept to go back
		if (canGoBack) {
			// OCHCC destroys an unprovisioned trail circuit created by this pane; errors here are
			// logged and ignored.
			if (isForOchcc()) {
				if (!isOchTrailProvisioned()) {
					try {
						// Only a circuit with a valid reference is destroyed.
						if (ochTrailCkt.isCircuitRefValid()) {
							if (db.on) {
								db
										.println("handleBack: calling ochTrailCkt.destroyCircuit()");
							}
							// Destroy failures do not stop the user from going back.
							ochTrailCkt.destroyCircuit();
						}
					} catch (Exception e) {
						// ignore
						if (db.on) {
							db
									.println("handleBack: ochTrailCkt.destroyCircuit() failed: "
											+ e.getMessage());
						}
					}
				}
			} else if (!isForOchTrail()) {
				try {
					// Non-OCHCC and non-trail types remove the destination added during routing;
					// failure is shown but does not block going back.
					getAbstractCktDlg().deleteDestination();
				} catch (Exception e) {
					if (db.on()) {
						db.println("Delete destination failed: "
								+ e.getMessage());
					}

					ErrorMsg
							.displayError(this,
									NEMC.EID_DELETE_DESTINATION_FAILED);
				}
			}

			// Clearing these makes isReadOnly and isRoutedThroughPPC start fresh on the next
			// entry.
			setP2pLink(null);
			setOchTrailCircuit(null);

			wrkNodesModelOrg.clearAll();
			if (prtNodesModelOrg != null) {
				prtNodesModelOrg.clearAll();
			}

			// The shared RoutePrefs lists are emptied so stale constraints do not reach the next
			// routing.
			resetConstraints();
			resetProtConstraints();

			saveDividerLocation();
		}

		// Short-circuit evaluation skips the base class step when the user declined.
		return canGoBack && super.handleBack();
	}

	/**
	 * Stores the divider position before moving on.
	 */
	public String handleNext() {
		saveDividerLocation();
		return super.handleNext();
	}

	/**
	 * Stores the divider position before the wizard finishes.
	 */
	void handleFinish() {
		saveDividerLocation();
		super.handleFinish();
	}

	//the link will be SNCs or PPCs
	public void setP2pLink(INetLink link) {
		// Set by revalidateData when a direct link joins the two trunk ports, and cleared on every
		// revalidation.
		p2pLink = link;
	}

	private INetLink getP2PLink() {
		return p2pLink;
	}

	/**
	 * True only for a virtual peer link; isReadOnly uses this to lock the pane.
	 */
	private boolean isRoutedThrouPPC() {
		return p2pLink != null && (p2pLink instanceof VirtualNetLink);
	}

	//easy check for OCHCC going through PPCs
	private boolean isRoutedThroughPPC() {
		// True whenever no trail circuit is held, whatever the peer link is; the provisioning code
		// uses this to pick the OCHCC trunk path.
		return getOchTrailCircuit() == null;
	}

	/**
	 * Set by routing, by a tunnel peer link or cleared on revalidation; its state decides routed
	 * versus provisioned.
	 */
	public void setOchTrailCircuit(INetCircuit lotCkt) {
		ochTrailCkt = lotCkt;
	}

	private INetCircuit getOchTrailCircuit() {
		return ochTrailCkt;
	}

	//OCHNC, OCH trail and OCHCC cases
	private void routeCircuit() throws Exception {
		// Builds fresh constraints and routes the circuit for the current type; exceptions
		// propagate to doRouteCircuit, which reports them.
		if (db.on()) {
			db.println("routeCircuit() called");
		}

		// The cast requires the owning dialog to be a CircuitCreationDialog.
		CircuitCreationDialog aCkt = ((CircuitCreationDialog) getAbstractCktDlg());

		// OCHNC and OCH trail follow the same steps: remove any previous destination, push
		// constraints into the shared prefs, then add the destination, which performs the routing.
		if (isForOchnc()) {
			// The returned circuit is not used here.
			aCkt.getCircuit();
			// Removing the old destination first keeps a re-apply from adding a second one.
			aCkt.deleteDestination();
			// Constraints are written into the shared prefs before the destination is added.
			RoutePrefs pathToSrcDrop = getRoutePrefs();
			// add constraints
			addConstraints(pathToSrcDrop);
			// Protect lists are cleared in the prefs even when there is no protect organizer.
			addProtConstraints(pathToSrcDrop);

			// now the source and destination
			aCkt.addDestinationToOchnc(true);
		} else if (isForOchTrail()) {
			// Same steps as the OCHNC branch, ending with the trail-specific destination call.
			aCkt.getCircuit();
			aCkt.deleteDestination();
			RoutePrefs pathToSrcDrop = getRoutePrefs();
			// add constraints
			addConstraints(pathToSrcDrop);
			addProtConstraints(pathToSrcDrop);

			// now the source and destination
			aCkt.addDestinationToOchTrail();
		} else if (isForOchcc()) {
			//this is just for OCHC through SNC case
			INetCircuit ochTrail = getOchTrailCircuit();

			// A trail from an earlier Apply is destroyed before a new one is created.
			if (ochTrail != null && ochTrail.isCircuitRefValid()) {
				ochTrail.destroyCircuit();

				setOchTrailCircuit(null);
			}

			// Creates a new trail circuit for the OCHCC trunk ports rather than routing the OCHCC
			// itself.
			INetCircuit cktDB = getCircuitToRoute();
			// Routes with a separate set of trail prefs built from the shared ones, so trail-only
			// settings stay out of the OCHCC prefs.
			cktDB.routeNetElement(dstNE, getOchTrailPrefs());
			// Stored only after routing succeeds; on failure the field stays null.
			setOchTrailCircuit(cktDB);
		}

		if (db.on()) {
			db.println("routeCircuit() worked");
		}
	}

	/**
	 * The protect pane is recognised solely by its name, the same string getNextPaneName returns.
	 */
	private boolean isProtectPanel() {
		return getName()
				.equals("OCH Circuit Protect Routing Preferences");
	}

	/**
	 * The protect pane is always last; the working pane is last unless a protect pane follows it.
	 */
	private boolean isLastPanel() {
		boolean isLast;

		if (isProtectPanel()) {
			//this is protect
			isLast = true;
		} else {
			// Mirrors getNextPaneName, so Next and Finish never both turn on.
			isLast = !(isForProtectOchcc() && !OchTrailHelper.isProtectedOCHNCService(getSrcTrunkPortModel()));
		}

		return isLast;
	}

	/**
	 * OCHCC only: read-only when routed over a virtual peer link or when its trail is already
	 * provisioned; all other circuit types stay editable.
	 */
	private boolean isReadOnly() {
		if (isForOchcc()) {
			// Local name shadows the isRouted field.
			boolean isRouted = isRoutedThrouPPC();

			if (isRouted) {
				// we are routed in PPCs
				return true;
			} else {
				// we are routed in OCH Trails
				//lest check if it is already provisioned
				if (getOchTrailCircuit() != null) {
					// A provisioned trail has a state other than 0.
					return isOchTrailProvisioned();
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Looks the working pane up by its fixed name; a null or other pane type would break callers.
	 */
	private CcdOchRoutePane getWorkingPathPanel() {
		CcdOchRoutePane ochPane = (CcdOchRoutePane) getAbstractCktDlg()
				.getPaneByName(
						"OCH Circuit Routing Preferences");
		return ochPane;
	}

	/**
	 * Circuit type codes are compared as plain ints; each helper also returns false while no
	 * dialog is attached.
	 */
	private boolean isForOchnc() {
		return (getAbstractCktDlg() != null && (getAbstractCktDlg()
				.getCircuitType() == 9));
	}

	/**
	 * Code 15 here is also the type given to trail circuits created in getCircuitToRoute and
	 * getOchTrailPrefs.
	 */
	private boolean isForOchTrail() {
		return (getAbstractCktDlg() != null && (getAbstractCktDlg()
				.getCircuitType() == 15));
	}

	/**
	 * Code 14 is the type that triggers peer-link search and trail provisioning.
	 */
	private boolean isForOchcc() {
		return (getAbstractCktDlg() != null && (getAbstractCktDlg()
				.getCircuitType() == 14));
	}

	/**
	 * Protection comes from the dialog's circuit info; missing info counts as unprotected.
	 */
	private boolean isForProtectOchcc() {
		return (isForOchcc()
				&& getAbstractCktDlg().getCircuitInfo() != null && (getAbstractCktDlg()
				.getCircuitInfo().isProtected()));
	}

	private boolean isForProtectOchnc() {
		return (isForOchnc()
				&& getAbstractCktDlg().getCircuitInfo() != null && (getAbstractCktDlg()
				.getCircuitInfo().isProtected()));
	}

	/**
	 * True for a protected OCHNC, or for a trail or OCHCC whose source trunk port is a protected
	 * OCHNC service; this decides whether the protect tab exists.
	 */
	private boolean isForProtectOchncService() {
		return (isForProtectOchnc() || ((isForOchTrail() || isForOchcc()) && OchTrailHelper.isProtectedOCHNCService(getSrcTrunkPortModel())));

	}

	/**
	 * A held trail in any state other than 0 is treated as provisioned, locking the pane.
	 */
	private boolean isOchTrailProvisioned() {
		return ochTrailCkt != null && (ochTrailCkt.getState() != 0);
	}

	/**
	 * A held trail in state 0 is routed but not yet provisioned; provisionOchTrails acts only on
	 * this case.
	 */
	private boolean isOchTrailRouted() {
		return ochTrailCkt != null && (ochTrailCkt.getState() == 0);
	}

	/**
	 * Asks the helper for a direct link between the chosen source and destination trunk ports;
	 * null means none.
	 */
	private INetLink findPeer2PeerLink()
	{
		int srcPort = getSrcTrunkPort();
		int dstPort = getDstTrunkPort();

		if (db.on()) {
			db.println("Looking for peer 2 peer from " + srcNE.getName() + "/"
					+ Integer.toHexString(srcPort) + " to " + dstNE.getName()
					+ "/" + Integer.toHexString(dstPort));
		}

		// Trunk port indexes depend on whether this is the working or the protect pane.
		INetLink link = OchTrailHelper.findPeer2PeerLink(srcNE, srcPort,
				dstNE, dstPort);

		if (db.on()) {
			db.println("Peer 2 peer link is: " + link);
		}

		return link;
	}

	/**
	 * Wraps routeCircuit with error reporting, snapshots the constraints on success, then redraws
	 * the map whatever the outcome.
	 */
	private void doRouteCircuit() {
		// Cleared first so a failed run leaves the pane unrouted, disabling Next and Finish.
		isRouted = false;
		try {
			routeCircuit();

			// The snapshot marks these constraints as applied; anyChange compares against it.
			wrkNodesModelOrg.saveLists();
			if (prtNodesModelOrg != null) {
				prtNodesModelOrg.saveLists();
			}
			// Diversity is snapshotted with the lists so enableWidgets can detect a later toggle.
			savedDiversity = diversityCB.isSelected();

			// Set only when no exception escaped routeCircuit.
			isRouted = true;
		} catch (ObjDuplicate ex) {
			if (db.on()) {
				SDebug.printStackTrace(ex);
			}

			// A duplicate in the constraint lists gets its own error message.
			ErrorMsg.displayError(this,
					NEMC.EID_OCH_CIRCUITS_ROUTING_CONSTRAINTS_FAILURE);
		} catch (Exception e) {
			if (db.on()) {
				db.println("Routing failure: " + e);
				SDebug.printStackTrace(e);
			}

			// Only one level of AnnotatedException is unwrapped.
			Throwable rootEx = e;

			// unwrap annotated exceptions
			//we want to get the root exception
			if (e instanceof AnnotatedException) {
				// getChild gives the wrapped cause.
				rootEx = ((AnnotatedException) e).getChild();
			}

			// A no-route failure with a detailed log shows that log; otherwise a generic no-route
			// error is shown.
			if (rootEx instanceof NoRoute) {
				DetailedLog details = ((NoRoute) rootEx).getDetailedLog();

				// A missing log falls back to the generic error.
				if (details != null) {
					getAbstractCktDlg().sellatixDialogDisplayError(details);
				} else {
					ErrorMsg.displayError(this, getNoRouteEmcErrorId());
				}
			} else {
				ErrorMsg.displayError(this, getNoRouteEmcErrorId());
			}
		}

		// Runs after failures too, so the map and span list match the current state.
		updateMap();

		// The success message appears only after the map is redrawn.
		if (isRouted) {
			SellatixDialog.infoDialog(this, "Routing evaluation succeeded.",
					getName());
		}
	}

	/**
	 * Returns the dialog's circuit for non-OCHCC types; for OCHCC it builds a new type 15 circuit
	 * on the source node for the trail between the trunk ports.
	 */
	private INetCircuit getCircuitToRoute() throws SanityCheckFailed {
		INetCircuit circuit;

		// Non-OCHCC types route the circuit being created.
		if (!isForOchcc()) {
			circuit = getAbstractCktDlg().getCircuit();
		} else {
			int admState;
			// Admin state 0 on the OCHCC maps to 3 for the trail, and any other value maps to 1.
			if (getAbstractCktDlg().getCircuitInfo().adminState() == 0) {
				admState = 3;
			} else {
				admState = 1;
			}

			RoutePrefs routePrefs = getRoutePrefs();

			// Size is the OCHNC size enum and the optical channel is copied from the shared prefs.
			CircuitCreatInfo info = new CircuitCreatInfo(
					15,
					CircuitSize.SIZE_OCHNC_ENS.getEnum(),
					1, false, "", admState,
					false, routePrefs.getcktOptChannel());

			info.setSrcTrkPort(getSrcTrunkPort());
			// The trail is marked protected when the source trunk port is a protected OCHNC
			// service.
			if (OchTrailHelper.isProtectedOCHNCService(getSrcTrunkPortModel())) {
				info.setProtected(true);
			}

			// The factory creates the circuit on srcNE; routing happens afterwards in
			// routeCircuit.
			circuit = NetCircuitFactory.newCircuit(info, srcNE);
		}

		return circuit;
	}

	/**
	 * Builds trail preferences from the shared ones, overriding type, size, directionality and
	 * trunk endpoints, then adds this pane's constraints.
	 */
	private RoutePrefs getOchTrailPrefs() throws ObjDuplicate {
		RoutePrefs routePrefs = getRoutePrefs();
		// The constraints below are written into this new object rather than the shared one.
		RoutePrefs ochTrailPrefs = new RoutePrefs(routePrefs);

		ochTrailPrefs.setCircuitSize(CircuitSize.SIZE_OCHNC_ENS.getEnum());
		ochTrailPrefs.setCircuitType(15);

		// Directionality 3 and tunnel mode are always used for the trail.
		ochTrailPrefs.setDirectionality(3);
		ochTrailPrefs.setTunnel(true);
		ochTrailPrefs.setcktSrcEntityIndex(getSrcTrunkPort());
		ochTrailPrefs.setcktDstEntityIndex(getDstTrunkPort());

		// Path protection is 1 for a protected OCHNC service and 2 otherwise.
		if (OchTrailHelper.isProtectedOCHNCService(getSrcTrunkPortModel())) {
			ochTrailPrefs.setPathProt(1);
		} else {
			ochTrailPrefs.setPathProt(2);
		}

		if (db.on()) {
			db.println("OCH-Trail preferences are: "
					+ ochTrailPrefs.prettyString());
		}

		// add constraints
		addConstraints(ochTrailPrefs);
		// Both the working and protect lists are attached before routing.
		addProtConstraints(ochTrailPrefs);

		return ochTrailPrefs;
	}

	/**
	 * Entity index of the source trunk port chosen for this pane.
	 */
	private int getSrcTrunkPort() {
		return getSrcTrunkPortModel().getEntityIndex();
	}

	/**
	 * Gets the trunk ports behind the circuit source entity named in the shared prefs; the working
	 * pane uses the first and the protect pane the second.
	 */
	private IEntityModel getSrcTrunkPortModel() {
		RoutePrefs routePrefs = getRoutePrefs();
		IEntityModel[] trunkPorts = new IEntityModel[0];

		try {
			// The entity index is read from the shared prefs, so the working pane's preferences
			// define the source for both panes.
			IEntityModel srcEnt = srcNE.getNodeModel().getEntityTable()
					.getEntityModelByIndex(routePrefs.getcktSrcEntityIndex());

			// On lookup failure this assignment is skipped and trunkPorts keeps its empty default.
			trunkPorts = OchTrailHelper.getTrunkPorts(srcEnt);
		} catch (AbstractCmsNoSuchEntityException ex) {
			if (db.on()) {
				db.println("Exception getting trunk ports " + ex);
			}
		} catch (NoSuchEquipment ex) {
			if (db.on()) {
				db.println("Exception getting trunk ports " + ex);
			}
		}

		// Index 0 serves the working path and index 1 the protect path.
		if (!isProtectPanel()) {
			return trunkPorts[0];
		} else {
			return trunkPorts[1];
		}
	}

	/**
	 * Entity index of the destination trunk port chosen for this pane.
	 */
	private int getDstTrunkPort() {
		return getDstTrunkPortModel().getEntityIndex();
	}

	/**
	 * Same selection rule as the source side, using the destination node and entity index from the
	 * shared prefs.
	 */
	private IEntityModel getDstTrunkPortModel() {
		RoutePrefs routePrefs = getRoutePrefs();
		IEntityModel[] trunkPorts = new IEntityModel[0];

		try {
			// This helper overload takes the node model and entity index instead of an entity
			// model.
			trunkPorts = OchTrailHelper.getTrunkPorts(dstNE.getNodeModel(), routePrefs
					.getcktDstEntityIndex());
		} catch (AbstractCmsNoSuchEntityException ex) {
			if (db.on()) {
				db.println("Exception getting trunk ports " + ex);
			}
		} catch (NoSuchEquipment ex) {
			if (db.on()) {
				db.println("Exception getting trunk ports " + ex);
			}
		}

		// First port for the working pane, second for the protect pane.
		if (!isProtectPanel()) {
			return trunkPorts[0];
		} else {
			return trunkPorts[1];
		}
	}

	/**
	 * Recomputes every button's enabled state from selection, read-only mode, unapplied edits and
	 * routing state; called after most user actions.
	 */
	private void enableWidgets() {
		boolean isReadOnly = isReadOnly();
		// Include and exclude need a node selected on the map.
		boolean isEnabled = (selectedMapNode != null);

		// Read-only mode disables every editing control.
		wrkNodesModelOrg.includeButton.setEnabled(!isReadOnly && isEnabled);
		wrkNodesModelOrg.excludeButton.setEnabled(!isReadOnly && isEnabled);
		wrkNodesModelOrg.syncButtons();

		// Unapplied edits in either organizer or a diversity toggle enable Apply again.
		boolean anyChange = wrkNodesModelOrg.anyChange();
		// A diversity toggle alone counts as a change.
		anyChange |= diversityCB.isSelected() != savedDiversity;
		// Reset needs at least one entry in either organizer.
		boolean isAnyTabConstrSet = wrkNodesModelOrg.getSize() > 0;

		if (prtNodesModelOrg != null) {
			prtNodesModelOrg.includeButton
					.setEnabled(!isReadOnly && isEnabled);
			prtNodesModelOrg.excludeButton
					.setEnabled(!isReadOnly && isEnabled);
			prtNodesModelOrg.syncButtons();

			anyChange |= prtNodesModelOrg.anyChange();
			isAnyTabConstrSet |= prtNodesModelOrg.getSize() > 0;

			// Apply is on while unrouted or when something changed; both organizers' Apply buttons
			// share this rule.
			prtNodesModelOrg.applyButton.setEnabled(!isReadOnly
					&& ((!isRouted) || anyChange));
			prtNodesModelOrg.resetButton.setEnabled(!isReadOnly
					&& isAnyTabConstrSet);
		}

		// The working buttons use the same combined change and entry flags as the protect ones.
		wrkNodesModelOrg.applyButton.setEnabled(!isReadOnly
				&& ((!isRouted) || anyChange));
		wrkNodesModelOrg.resetButton.setEnabled(!isReadOnly
				&& isAnyTabConstrSet);

		// Diversity is editable only on the protect pane.
		diversityCB.setEnabled(!isReadOnly && isProtectPanel());

		// Next is offered on a routed working pane that is followed by a protect pane; Finish on a
		// routed last pane.
		getAbstractCktDlg().setNextEnabled(!isLastPanel() && isRouted);
		getAbstractCktDlg().setFinishEnabled(isLastPanel() && isRouted);
	}

	/**
	 * Shows the diversity checkbox only on the protect pane.
	 */
	private void initDiversity()
	{
		boolean showDiversity = isProtectPanel();

		if (showDiversity) {
			//this is full routing for protected
			diversityCB.setVisible(true);
		} else {
			diversityCB.setVisible(false);
		}
	}

	/**
	 * Rejects source and destination nodes, compared by node id, and nodes already in either list
	 * of the same organizer, showing an error for each case.
	 */
	private boolean commonChecks(INetElement ne,
			OrderedListModelOrganizer modelOrg) {
		// The end nodes are always part of the route, so constraining them is refused.
		if (ne.getNodeId() == srcNE.getNodeId()) {
			ErrorMsg.displayError(this,
					NEMC.EID_OCH_CIRCUITS_ROUTING_SOURCE_NODE);
			return false;
		}

		if (ne.getNodeId() == dstNE.getNodeId()) {
			ErrorMsg.displayError(this,
					NEMC.EID_OCH_CIRCUITS_ROUTING_DROP_NODE);
			return false;
		}

		// A node cannot be both included and excluded, nor added twice, within one organizer.
		if (modelOrg.contains(ne)) {
			ErrorMsg.displayError(this,
					NEMC.EID_OCH_CIRCUITS_ROUTING_ALREADY_IN);
			return false;
		}

		return true;
	}

	//include a node and update the label for that node
	private void includeNode(OrderedListModelOrganizer modelOrg) {
		// The include button is enabled only when a map node is selected.
		INetElement ne = getNetElement(selectedMapNode);

		// The node goes to the end of the included list, giving it the next rank.
		if (commonChecks(ne, modelOrg)) {
			modelOrg.addIncluded(ne);

			// show label on map
			setNodeLabel(ne, modelOrg);
		}
	}

	/**
	 * Same checks as includeNode; the node is appended to the excluded list.
	 */
	private void excludeNode(OrderedListModelOrganizer modelOrg) {
		INetElement ne = getNetElement(selectedMapNode);

		if (commonChecks(ne, modelOrg)) {
			modelOrg.addExcluded(ne);

			// show label on map
			setNodeLabel(ne, modelOrg);
		}
	}

	/**
	 * The advanced button is enabled only when an included node is selected on a node with optical
	 * sides, which the dialog requires.
	 */
	private void advancedSetting(OrderedListModelOrganizer modelOrg) {
		new SidesSettingsDialog(modelOrg).initAndShow();
	}

	/**
	 * Writes the working lists into the prefs: required nodes in order, excluded nodes,
	 * diversity-derived nodes and links ruled out by side constraints.
	 */
	private void addConstraints(RoutePrefs routePrefs) throws ObjDuplicate {
		// first reset
		routePrefs.setReqEntityList(new LinkedList());
		// The SRG exclusion set is also emptied and never refilled here.
		routePrefs.setExcEntityList(new LinkedList());
		routePrefs.setExcludeSrgs(new LinkedHashSet());

		// now add
		INetElement[] reqElems = wrkNodesModelOrg.getIncludedNodes();
		// Excluded nodes keep list order; diversity nodes and side links are appended after them.
		INetElement[] excElems = wrkNodesModelOrg.getExcludedNodes();

		// With no node constraints and no diversity the lists stay empty. Side constraints are then
		// not applied either, because they depend on the node lists.
		if ((reqElems.length == 0) && (excElems.length == 0)
				&& !(isProtectPanel() && diversityCB.isSelected())) {
			// With no node constraints and no diversity the lists stay empty.
			return;
		}

		// The required list keeps included-list order, which fixes the visiting sequence.
		routePrefs.setReqEntityList(Arrays.asList(reqElems));

		// Copied into a LinkedList because the list from Arrays.asList cannot grow.
		List excElemsList = new LinkedList(Arrays.asList(excElems));

		// Diversity excludes every node the working trail passes through, except the circuit's end
		// nodes.
		if (isProtectPanel() && diversityCB.isSelected()) {
			// No working trail means diversity adds nothing.
			INetCircuit workingTrail = getWorkingPathPanel().getOchTrailCircuit();
			if (workingTrail != null) {
				List<NetCircuitSpan> spans = workingTrail.getCircuitSpans();

				// Both endpoints of each span's link are checked.
				for (NetCircuitSpan aCktSpan : spans) {
					INetElement src = aCktSpan.getLink().getSrc();
					INetElement dst = aCktSpan.getLink().getDst();

					// dont allow any of the end nodes to be excluded
					if (src.getNodeId() != srcNE.getNodeId() && src.getNodeId() != dstNE.getNodeId()) {
						// A node shared by two consecutive spans is added only once.
						if (!excElemsList.contains(src)) {
							excElemsList.add(src);
						}
					}

					if (dst.getNodeId() != srcNE.getNodeId() && dst.getNodeId() != dstNE.getNodeId()) {
						if (!excElemsList.contains(dst)) {
							excElemsList.add(dst);
						}
					}
				}
			}
		}

		// Used to get every link of a side-constrained node.
		Network network = Network.instance();

		// set the excluded links (due to side constraints)
		for (INetElement node : reqElems) {
			// Only required nodes with side constraints contribute excluded links.
			if (wrkNodesModelOrg.hasSideConstraint(node)) {
				SidesConstraintsHolder constr = wrkNodesModelOrg
						.getSideConstraint(node);
				// Links on the chosen in and out sides are the only ones left allowed at this
				// node.
				List constrLinks = getLinksBySide(node, constr);

				if (db.on()) {
					StringBuilder sb = new StringBuilder(
							"Found links for sides constraints:");
					for (INetLink link : (List<INetLink>) constrLinks) {
						sb.append("\n").append(link.prettyString());
					}
					db.println(sb.toString());
				}

				// add side complement to excluded links
				List nodeLinks = network.findAllNetLinksWithNetElem(node);

				// remove links due to constraints from link list
				nodeLinks.removeAll(constrLinks);

				if (db.on()) {
					StringBuilder sb = new StringBuilder("Excluding links: ");
					for (INetLink link : (List<INetLink>) nodeLinks) {
						sb.append("\n").append(link.prettyString());
					}
					db.println(sb.toString());
				}

				// Links are added to the same list as nodes; e.g. a node with four links where two
				// lie on the chosen sides contributes the other two.
				excElemsList.addAll(nodeLinks);
			}
		}

		// The excluded list is replaced as a whole, so stale entries from earlier Apply runs are
		// dropped.
		routePrefs.setExcEntityList(excElemsList);
	}

	/**
	 * Protect-path counterpart of addConstraints using the protect organizer; diversity is not
	 * applied here.
	 */
	private void addProtConstraints(RoutePrefs routePrefs) throws ObjDuplicate {
		// first reset
		routePrefs.setReqProtEntityList(new LinkedList());
		routePrefs.setExcProtEntityList(new LinkedList());

		// Without a protect tab the protect lists stay empty.
		if (prtNodesModelOrg != null) {
			// now add
			INetElement[] reqElems = prtNodesModelOrg.getIncludedNodes();
			INetElement[] excElems = prtNodesModelOrg.getExcludedNodes();

			// Empty protect lists leave the prefs cleared.
			if ((reqElems.length == 0) && (excElems.length == 0)) {
				return;
			}

			// Required protect nodes keep their list order.
			routePrefs.setReqProtEntityList(Arrays.asList(reqElems));
			List excElemsList = new LinkedList(Arrays.asList(excElems));

			Network network = Network.instance();

			// set the excluded links (due to side constraints)
			for (INetElement node : reqElems) {
				if (prtNodesModelOrg.hasSideConstraint(node)) {
					SidesConstraintsHolder constr = prtNodesModelOrg
							.getSideConstraint(node);
					// Side-constraint handling matches the working path: all node links except the
					// chosen sides are excluded.
					List constrLinks = getLinksBySide(node, constr);

					if (db.on()) {
						StringBuilder sb = new StringBuilder(
								"Found links for sides constraints:");
						for (INetLink link : (List<INetLink>) constrLinks) {
							sb.append("\n").append(link.prettyString());
						}
						db.println(sb.toString());
					}

					// add side complement to excluded links
					List nodeLinks = network.findAllNetLinksWithNetElem(node);

					// remove links due to constraints from link list
					nodeLinks.removeAll(constrLinks);

					if (db.on()) {
						StringBuilder sb = new StringBuilder(
								"Excluding links: ");
						for (INetLink link : (List<INetLink>) nodeLinks) {
							sb.append("\n").append(link.prettyString());
						}
						db.println(sb.toString());
					}

					// Links and nodes share the protect exclusion list.
					excElemsList.addAll(nodeLinks);
				}
			}

			// Replaces the protect exclusion list in one step.
			routePrefs.setExcProtEntityList(excElemsList);
		}
	}

	/**
	 * Empties the shared required and excluded lists; a duplicate error is only logged, so back
	 * navigation continues.
	 */
	private void resetConstraints() {
		RoutePrefs routePrefs = getRoutePrefs();

		// Each setter is guarded separately so a failure in one does not skip the other.
		try {
			routePrefs.setReqEntityList(new LinkedList());
		} catch (ObjDuplicate ex) {
			if (db.on()) {
				db.println("Failed call to setReqEntityList: "
						+ ex.getMessage());
			}
		}

		try {
			routePrefs.setExcEntityList(new LinkedList());
		} catch (ObjDuplicate ex) {
			if (db.on()) {
				db.println("Failed call to setExcEntityList: "
						+ ex.getMessage());
			}
		}
	}

	/**
	 * Called right after resetConstraints during back navigation and clears the same shared lists.
	 */
	private void resetProtConstraints() {
		RoutePrefs routePrefs = getRoutePrefs();

		try {
			routePrefs.setReqEntityList(new LinkedList());
		} catch (ObjDuplicate ex) {
			if (db.on()) {
				db.println("Failed call to setReqEntityList: "
						+ ex.getMessage());
			}
		}

		try {
			routePrefs.setExcEntityList(new LinkedList());
		} catch (ObjDuplicate ex) {
			if (db.on()) {
				db.println("Failed call to setExcEntityList: "
						+ ex.getMessage());
			}
		}
	}

	/**
	 * Confirms unusual constraint sets with the user, then re-routes with the current constraints.
	 */
	private void doApply() {
		boolean doApply = true;

		// Counts included and excluded entries of the working organizer.
		int size = wrkNodesModelOrg.getSize();
		if (prtNodesModelOrg != null) {
			// With a protect tab, an empty working organizer triggers a confirmation whatever the
			// protect lists hold.
			if (size == 0) {
				// only prot path has constraints - ask user
				doApply = SellatixDialog
						.yesNoDialog(
								this,
								ErrorMsg
										.getString(NEMC.WID_OCH_CIRCUITS_ROUTING_CONSTRAINTS_PROT_ONLY),
								getName());
			}

			// The limit applies to the total over both organizers.
			size += prtNodesModelOrg.getSize();
		}

		// Not asked if the user already declined the first question.
		if (doApply && (size > MAX_ROUTING_CONSTRAINTS)) {
			// too many constraints set - ask user
			doApply = SellatixDialog
					.yesNoDialog(
							this,
							ErrorMsg
									.getString(
											NEMC.WID_OCH_CIRCUITS_ROUTING_CONSTRAINTS_NUM_PARAM_1,
											new Integer(MAX_ROUTING_CONSTRAINTS)),
							getName());
		}

		// Routing runs only if every question asked was accepted.
		if (doApply) {
			doRouteCircuit();
		}

	}

	/**
	 * After confirmation, drops all constraints and diversity and routes with no constraints.
	 */
	private void doReset() {
		boolean doReset = SellatixDialog.yesNoDialog(this, ErrorMsg
				.getString(NEMC.WID_OCH_CIRCUITS_ROUTING_RESET), getName());

		if (doReset) {
			// clearAll also saves the empty lists as the applied state.
			wrkNodesModelOrg.clearAll();
			if (prtNodesModelOrg != null) {
				prtNodesModelOrg.clearAll();
			}

			// Unchecked before routing so addConstraints does not apply diversity.
			diversityCB.setSelected(false);

			// The constraint-free route is evaluated at once.
			doRouteCircuit();
		}
	}

	/** Simple inner class to organize a pair of two list models. */
	private class OrderedListModelOrganizer implements OrderedListListener,
			ActionListener {
		/**
		 * Split pane and buttons are public fields filled in by the pane's panel builders;
		 * actionPerformed on the pane compares event sources against them.
		 */
		public JSplitPane constraintsSp;
		public JButton includeButton;
		public JButton excludeButton;
		public JButton advancedButton;
		public JButton applyButton;
		public JButton resetButton;

		// models
		private OrderedListModel includedModel;
		/**
		 * Two list models: included entries keep a meaningful order, while excluded entries are
		 * compared ignoring order.
		 */
		private OrderedListModel excludedModel;

		// sides constraints (the map value holds the side constraints for the
		// node)
		private Map<INetElement, SidesConstraintsHolder> sidesMap;

		// used to restore last settings
		private INetElement[] savedIncludedNes;
		/**
		 * Snapshot from the last successful route or clearAll, used by anyChange and restoreLists.
		 */
		private INetElement[] savedExcludedNes;

		// used to restore last sides settings
		private Map<INetElement, SidesConstraintsHolder> savedSidesMap;

		/**
		 * Pane that receives forwarded list events.
		 */
		private OrderedListListener listener;

		/**
		 * Both models report to this organizer, which forwards their events to the pane.
		 */
		public OrderedListModelOrganizer(OrderedListListener dad) {
			sidesMap = new HashMap<INetElement, SidesConstraintsHolder>();
			savedSidesMap = new HashMap<INetElement, SidesConstraintsHolder>();
			listener = dad;
			includedModel = new OrderedListModel(this, true);
			excludedModel = new OrderedListModel(this, true);

			// used to restore last settings
			savedIncludedNes = new INetElement[0];
			savedExcludedNes = new INetElement[0];

			// Up, Down and Remove come from the included model and are rewired to this organizer;
			// they act on whichever list has a selection.
			initButton("Up");
			initButton("Down");
			initButton("Remove");
		}

		/**
		 * Records the current lists and side map as the applied state.
		 */
		void saveLists() {
			savedIncludedNes = getIncludedNodes();
			savedExcludedNes = getExcludedNodes();

			// Copying the map keeps the same holder objects, so anyChange can compare holders by
			// reference.
			savedSidesMap = new HashMap<INetElement, SidesConstraintsHolder>(
					sidesMap);
		}

		/**
		 * Rebuilds both lists and the side map from the snapshot, discarding edits made since.
		 */
		void restoreLists() {
			includedModel.clearAll();
			for (int i = 0; i < savedIncludedNes.length; i++) {
				addIncluded(savedIncludedNes[i]);
			}

			excludedModel.clearAll();
			for (int i = 0; i < savedExcludedNes.length; i++) {
				addExcluded(savedExcludedNes[i]);
			}

			// Holders are rebuilt through setSideConstraint so the included entry text shows the
			// sides again.
			sidesMap.clear();
			for (INetElement node : savedSidesMap.keySet()) {
				SidesConstraintsHolder constr = savedSidesMap.get(node);
				this.setSideConstraint(node, constr.getSideIn(), constr
						.getSideOut());
			}
		}

		/**
		 * Reports whether lists or side constraints differ from the snapshot: included entries
		 * must match by node id in order, excluded ones in any order.
		 */
		boolean anyChange() {
			INetElement[] includedNes = getIncludedNodes();
			INetElement[] excludedNes = getExcludedNodes();

			boolean change;

			// quick checks to avoid complete list check
			if (includedNes.length != savedIncludedNes.length) {
				// Size differences are checked first to avoid the element comparisons.
				return true;
			}

			if (excludedNes.length != savedExcludedNes.length) {
				return true;
			}

			// Any side constraint added or removed changes the map size.
			if (sidesMap.size() != savedSidesMap.size()) {
				return true;
			}

			// same size, now check exact content
			for (int i = 0; i < includedNes.length; i++) {
				// Included order matters: saved [A, B] against current [B, A] reports a change.
				change = includedNes[i].getNodeId() != savedIncludedNes[i]
						.getNodeId();
				if (change) {
					return true;
				}
			}

			// Excluded order does not matter: each current entry only needs a node id match
			// somewhere in the snapshot.
			for (int i = 0; i < excludedNes.length; i++) {
				change = true;
				for (int j = 0; j < savedExcludedNes.length; j++) {
					if (excludedNes[i].getNodeId() == savedExcludedNes[j]
							.getNodeId()) {
						change = false;
						break;
					}
				}

				if (change) {
					return true;
				}
			}

			// Holders are compared by reference, so any call to setSideConstraint after the
			// snapshot counts as a change even with the same sides.
			for (INetElement node : sidesMap.keySet()) {
				SidesConstraintsHolder savedQualif = savedSidesMap.get(node);
				SidesConstraintsHolder actualQualif = sidesMap.get(node);

				// A key missing from the snapshot gives null here and so counts as a change.
				if (savedQualif != actualQualif) {
					return true;
				}
			}

			// Reached only when every check above found no difference.
			return false;
		}

		/**
		 * Removes the model's own listeners from the named button and makes this organizer its
		 * listener instead.
		 */
		private void initButton(String name) {
			AbstractButton button = getButton(name);
			if (button != null) {
				// Listeners are removed before the organizer is attached.
				ActionListener[] listeners = button.getActionListeners();
				for (int i = 0; i < listeners.length; i++) {
					button.removeActionListener(listeners[i]);
				}

				// The pane adds itself as a further listener later in addAndSetButton.
				button.addActionListener(this);
			}
		}

		/**
		 * Included selection wins; if nothing is selected in either list the result is -1.
		 */
		public int getSelectedIndex() {
			return (getIncludedList().getSelectedIndex() == -1) ? getExcludedList()
					.getSelectedIndex()
					: getIncludedList().getSelectedIndex();
		}

		/**
		 * Updates the list buttons from the current selection; the advanced button needs a
		 * selected included node whose model provides optical sides.
		 */
		public void syncButtons() {
			INetElement includedSel = getSelectedIncluded();

			// Side constraints require a node with optical sides.
			advancedButton.setEnabled((includedSel != null)
					&& includedSel.getNodeModel().provides(
							Feature.OPTICAL_SIDE));

			// The index refers to whichever list has the selection.
			int index = getSelectedIndex();
			getButton("Remove").setEnabled(index >= 0);
			// Up needs an entry above; e.g. index 0 disables it.
			getButton("Up").setEnabled(index > 0);
			// Down needs an entry below; with 3 entries index 2 disables it and index 1 enables
			// it.
			getButton("Down").setEnabled(
					(index >= 0) && (index < getSizeOfSelectedList() - 1));
		}

		JList getIncludedList() {
			return includedModel.getJList();
		}

		JList getExcludedList() {
			return excludedModel.getJList();
		}

		/**
		 * Entries appear under the node name; setSideConstraint later appends the sides text.
		 */
		void addIncluded(INetElement ne) {
			includedModel.add(ne, ne.getName());
		}

		INetElement getSelectedIncluded() {
			return (INetElement) includedModel.getSelectedEntry();
		}

		/**
		 * Stores a new holder for the node and updates its included-list text with the chosen
		 * sides.
		 */
		void setSideConstraint(INetElement ne, ISideModel sideIn,
				ISideModel sideOut) {
			SidesConstraintsHolder constr = new SidesConstraintsHolder(sideIn,
					sideOut);
			// Replaces any earlier constraint for the same node.
			sidesMap.put(ne, constr);

			// The entry's displayed text gets the sides suffix.
			includedModel.replaceText(ne, ne.getName() + getSidesString(constr));
		}

		/**
		 * Removes the constraint and restores the plain node name in the list.
		 */
		void clearSideConstraint(INetElement ne) {
			sidesMap.remove(ne);

			includedModel.replaceText(ne, ne.getName());
		}

		/**
		 * Null and missing entries both mean no constraint.
		 */
		boolean hasSideConstraint(INetElement ne) {
			return sidesMap.get(ne) != null;
		}

		SidesConstraintsHolder getSideConstraint(INetElement ne) {
			return sidesMap.get(ne);
		}

		/**
		 * Returns the included nodes in list order as an array.
		 */
		INetElement[] getIncludedNodes() {
			List l = includedModel.getContent();
			return (INetElement[]) l.toArray(new INetElement[0]);
		}

		void addExcluded(INetElement ne) {
			excludedModel.add(ne, ne.getName());
		}

		INetElement[] getExcludedNodes() {
			List l = excludedModel.getContent();
			return (INetElement[]) l.toArray(new INetElement[0]);
		}

		/**
		 * Empties both lists and the side map, then snapshots the empty state so anyChange reports
		 * no difference afterwards.
		 */
		void clearAll() {
			includedModel.clearAll();
			excludedModel.clearAll();
			sidesMap.clear();

			// Without this snapshot the cleared lists would count as unapplied edits.
			saveLists();
		}

		/**
		 * Builds the map label: "(n)" for the 1-based position in the included list or the
		 * excluded label, plus the sides text when a constraint exists.
		 */
		String getRankString(INetElement ne) {
			StringBuilder sb = new StringBuilder();

			if (includedModel.contains(ne)) {
				// The rank is the list index plus one, so the first included node shows "(1)".
				int index = includedModel.getContent().indexOf(ne);

				// Included entries take precedence if a node were somehow in both lists.
				sb.append("(").append(index + 1).append(")");
			} else if (excludedModel.contains(ne)) {
				// Excluded nodes get no rank.
				sb.append(EXCLUDE_LABEL);
			}

			if (hasSideConstraint(ne)) {
				sb.append(getSidesString(getSideConstraint(ne)));
			}

			return sb.toString();
		}

		/**
		 * True if the element is in either list.
		 */
		public boolean contains(Object obj) {
			return includedModel.contains(obj) || excludedModel.contains(obj);
		}

		/**
		 * Total entries over both lists; doApply, handleBack and enableWidgets use this count.
		 */
		public int getSize() {
			return includedModel.getSize() + excludedModel.getSize();
		}

		/**
		 * Size of the list that holds the selection, or 0 when neither does.
		 */
		private int getSizeOfSelectedList() {
			if (includedModel.getSelectedEntry() != null) {
				return includedModel.getSize();
			} else if (excludedModel.getSelectedEntry() != null) {
				return excludedModel.getSize();
			} else {
				return 0;
			}
		}

		/**
		 * Buttons are owned by the included model and shared by both lists.
		 */
		public AbstractButton getButton(String buttonValue) {
			return includedModel.getButton(buttonValue);
		}

		// this is only called on models
		public void actionPerformed(ActionEvent e) {
			// The shared Up/Down/Remove buttons are applied to both models; applyAction returns
			// early for a model with nothing selected.
			applyAction(includedModel, e);
			applyAction(excludedModel, e);
		}

		/**
		 * Performs Up, Down or Remove on the given model using its selection.
		 */
		public void applyAction(OrderedListModel orderedListModel,
				ActionEvent e) {
			String action = e.getActionCommand();
			// The index is read before any change.
			int index = orderedListModel.getJList().getSelectedIndex();

			// abort; nothing is selected
			if (index < 0) {
				// Without a selection this model ignores the event.
				return;
			}

			// Up passes the position above the selection and Down the selection itself.
			if (action == "Up") {
				orderedListModel.swapEntries(index - 1);
			} else if (action == "Down") {
				// Down moves the selected entry one place lower.
				orderedListModel.swapEntries(index);
			} else if (action == "Remove") {
				// Removal fires entryRemoved, which relabels map nodes through the pane.
				orderedListModel.remove(orderedListModel.getSelectedEntry());
			}

			// Button states follow the new selection and list size.
			syncButtons();
		}

		/**
		 * Formats ", sides IN-OUT" from the side ids using DwdmSide.getSideFromOffset.
		 */
		private String getSidesString(SidesConstraintsHolder holder) {
			return ", sides "
					+ DwdmSide.getSideFromOffset(holder.getSideIn().getId())
					+ "-"
					+ DwdmSide.getSideFromOffset(holder.getSideOut().getId());
		}

		/**
		 * Keeps at most one list selected so the shared buttons act on one list at a time.
		 */
		public void selectionChanged(Object oldObj, Object newObj) {
			// Both lists selected only happens right after a new selection in one of them.
			if ((newObj != null)
					&& (includedModel.getSelectedEntry() != null)
					&& (excludedModel.getSelectedEntry() != null)) {
				// Whichever list gained newObj keeps its selection and the other list is cleared.
				if (includedModel.contains(newObj)) // clear the other
				{
					excludedModel.getJList().clearSelection();
				} else {
					includedModel.getJList().clearSelection();
				}
			}

			syncButtons();

			// The pane's own handler is notified after the organizer has updated.
			listener.selectionChanged(oldObj, newObj);
		}

		/**
		 * Reorders are passed to the pane for map relabelling.
		 */
		public void orderSwapped(Object oldObj, Object newObj) {
			listener.orderSwapped(oldObj, newObj);
		}

		/**
		 * Removals are passed to the pane for map relabelling.
		 */
		public void entryRemoved(Object removedObj) {
			listener.entryRemoved(removedObj);
		}
	}

	/**
	 * Dialog that sets or clears the in/out side constraint of the included node currently
	 * selected in one organizer, then redraws the map.
	 */
	private class SidesSettingsDialog extends UDialog implements ActionListener {
		private static final String TITLE = "Advanced Node Settings for ";
		private static final String CAPTION = "If you want to force the circuit route through specific links, select the sides where the circuit must cross this node.";
		/**
		 * Checkbox text; when checked the node has no side constraint and both combos are
		 * disabled.
		 */
		private static final String RESET = "No Sides Constraints";

		private DefaultComboBoxModel sidesInModel;
		private DefaultComboBoxModel sidesOutModel;
		private JComboBox sidesInCB;
		private JComboBox sidesOutCB;
		private JCheckBox noSidesCB;
		private JButton okButton;
		private JButton cancelButton;

		/**
		 * Organizer whose selected included node is edited.
		 */
		private OrderedListModelOrganizer modelOrg;

		/**
		 * Parented to the wizard dialog; the size is fixed at 300 by 240.
		 */
		SidesSettingsDialog(OrderedListModelOrganizer modelOrg) {
			super(CcdOchRoutePane.this.getAbstractCktDlg(), TITLE, true);
			// Width leaves room for the caption text to wrap.
			setSize(300, 240);

			this.modelOrg = modelOrg;
		}

		/**
		 * Lays out the caption, the no-sides checkbox, the side combos and the OK/Cancel buttons;
		 * initAndShow fills the combos afterwards.
		 */
		protected void initContentPane(JPanel contentPanel, Object context) {
			contentPanel.setLayout(new BorderLayout());

			JTextArea taCaption = new JTextArea(CAPTION);

			// Setup TextArea
			taCaption.setMargin(new Insets(5, 5, 5, 5));
			taCaption.setEditable(false);
			taCaption.setLineWrap(true);
			taCaption.setWrapStyleWord(true);
			taCaption.setOpaque(false);

			contentPanel.add(taCaption, BorderLayout.NORTH);

			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEtchedBorder());

			noSidesCB = new JCheckBox(RESET);
			panel.add(noSidesCB, BorderLayout.NORTH);
			noSidesCB.addActionListener(this);

			// Side combos sit in a grid with a label column and a combo column.
			JPanel cbPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(5, 5, 5, 5);

			gbc.gridx = 0;
			// gridy starts at GridBagConstraints.RELATIVE (-1), so the first increment places Side
			// In in row 0.
			gbc.gridy++;
			cbPanel.add(new JLabel("Side In: "), gbc);

			gbc.gridx++;
			// Extra padding widens the combos.
			gbc.ipadx = 30;
			sidesInModel = new DefaultComboBoxModel();
			sidesInCB = new JComboBox(sidesInModel);
			sidesInCB.setRenderer(new DwdmSideRenderer());
			cbPanel.add(sidesInCB, gbc);

			gbc.ipadx = 0;
			gbc.gridx = 0;
			gbc.gridy++;
			cbPanel.add(new JLabel("Side Out: "), gbc);

			gbc.gridx++;
			gbc.ipadx = 30;
			sidesOutModel = new DefaultComboBoxModel();
			sidesOutCB = new JComboBox(sidesOutModel);
			sidesOutCB.setRenderer(new DwdmSideRenderer());
			cbPanel.add(sidesOutCB, gbc);

			// This panel will occupy all other space available
			gbc.ipadx = 0;
			// A weighted empty panel in the last row soaks up extra space so the combos stay at
			// the top.
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.gridwidth = 3;
			gbc.gridx = 0;
			gbc.gridy++;
			// Spans three columns so the filler covers the full width.
			cbPanel.add(new JPanel(), gbc);

			panel.add(cbPanel, BorderLayout.CENTER);
			contentPanel.add(panel, BorderLayout.CENTER);

			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,
					5));
			okButton = new JButton("OK");
			okButton.addActionListener(this);
			buttonPanel.add(okButton);
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(this);
			buttonPanel.add(cancelButton);
			contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		}

		/**
		 * OK and Cancel close the dialog; the checkbox only toggles the combos.
		 */
		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();

			if (src == okButton) {
				ok();
			} else if (src == cancelButton) {
				cancel();
			} else if (src == noSidesCB) {
				reset();
			}
		}

		/**
		 * Needs a selected included node; the advanced button is enabled only in that case.
		 */
		void initAndShow() {
			// Null here would fail at getName below.
			INetElement ne = modelOrg.getSelectedIncluded();
			this.setTitle(TITLE + ne.getName());

			// Both combos offer the same list of the node's sides.
			ISideModel[] sides = ne.getNodeModel().getSideModels().getSides();

			sidesInModel.removeAllElements();
			sidesOutModel.removeAllElements();

			// The same side objects go into both models, so a stored constraint can be reselected
			// by identity or equality.
			for (ISideModel side : sides) {
				sidesInModel.addElement(side);
				sidesOutModel.addElement(side);
			}

			// An existing constraint is shown with the checkbox off; otherwise the first side is
			// preselected with the checkbox on.
			SidesConstraintsHolder constr = modelOrg.getSideConstraint(ne);

			if (constr != null) {
				sidesInCB.setSelectedItem(constr.getSideIn());
				sidesOutCB.setSelectedItem(constr.getSideOut());

				noSidesCB.setSelected(false);
			} else {
				// A node with no sides leaves both combos empty.
				if (sides.length > 0) {
					sidesInCB.setSelectedItem(sides[0]);
					sidesOutCB.setSelectedItem(sides[0]);
				}

				// Checked means no side constraint will be set unless the user unchecks it.
				noSidesCB.setSelected(true);
			}

			// Combo enablement follows the checkbox state set above.
			reset();

			// Shown only after everything above is filled.
			super.setVisible(true);
		}

		/**
		 * Enables the combos only when the no-sides checkbox is unchecked.
		 */
		private void reset() {
			boolean selected = noSidesCB.isSelected();

			sidesInCB.setEnabled(!selected);
			sidesOutCB.setEnabled(!selected);
		}

		/**
		 * Applies the dialog choice to the selected included node, then redraws the map so side
		 * links show.
		 */
		private void ok() {
			// set it
			INetElement ne = modelOrg.getSelectedIncluded();

			// If the selection was lost while the dialog was open, nothing is changed.
			if (ne != null) {
				Object in = sidesInCB.getSelectedItem(), out = sidesOutCB
						.getSelectedItem();
				// Checked box clears any constraint even if combos hold values.
				if (noSidesCB.isSelected()) {
					// clear it
					modelOrg.clearSideConstraint(ne);
				} else {
					ISideModel sideIn = (ISideModel) in;
					ISideModel sideOut = (ISideModel) out;

					// Both sides must be chosen, otherwise the existing constraint is left as is.
					if ((sideIn != null) && (sideOut != null)) {
						// set it
						modelOrg.setSideConstraint(ne, sideIn, sideOut);
					}
				}
			}

			// Redraws from the outer pane so the new side links are highlighted and labels
			// updated.
			updateMap();

			dispose();
		}

		/**
		 * Closes without touching the organizer.
		 */
		private void cancel() {
			dispose();
		}
	}

	/**
	 * Immutable pair of in and out sides stored per node in an organizer's side map.
	 */
	private static class SidesConstraintsHolder {
		private ISideModel sideIn;
		private ISideModel sideOut;

		SidesConstraintsHolder(ISideModel sideIn, ISideModel sideOut) {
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
		 * Equality compares both sides with equals; anyChange does not use this and compares
		 * references instead.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof SidesConstraintsHolder) {
				SidesConstraintsHolder holder = (SidesConstraintsHolder) obj;

				return holder.sideIn.equals(sideIn)
						&& holder.sideOut.equals(sideOut);
			} else {
				return false;
			}
		}
	}

	/**
	 * Installs the OCH-specific map so source and drop markers show trunk ports or circuit ends.
	 */
	protected void makeCircuitDesignMap() {
		circuitMap = (CircuitDesignMap) new OchCircuitDesignMap(
				getAbstractCktDlg());
	}

	// And OCH design map
	private class OchCircuitDesignMap extends CircuitDesignMap {
		/**
		 * Only overrides how the end nodes are marked.
		 */
		OchCircuitDesignMap(AbstractCircuitDialog cktDlg) {
			super(cktDlg);
		}

		/**
		 * For OCH trail and OCHCC, this marks srcNE as "Source"; other types use the base marker.
		 */
		void addDestNodeMarker() {
			// OCH trail marks with the dialog's source end, OCHCC with the source trunk port of
			// this pane.
			if (isForOchTrail()) {
				AbstractCircuitDialog cktDlg = getAbstractCktDlg();
				markNode(srcNE.getNodeModel(), cktDlg.getSource(), "Source");
			} else if (isForOchcc()) {
				// The trunk port depends on working versus protect pane.
				markNode(srcNE.getNodeModel(), getSrcTrunkPortModel(), "Source");
			} else {
				super.addDestNodeMarker();
			}
		}

		/**
		 * For OCH trail and OCHCC, this marks dstNE as "Drop"; other types use the base marker.
		 */
		protected void addSourceNodeMarker() {
			if (isForOchTrail()) {
				AbstractCircuitDialog cktDlg = getAbstractCktDlg();
				markNode(dstNE.getNodeModel(), cktDlg.getDest(), "Drop");
			} else if (isForOchcc()) {
				markNode(dstNE.getNodeModel(), getDstTrunkPortModel(), "Drop");
			} else {
				super.addSourceNodeMarker();
			}
		}

		// To use the End rather than just the entityModel so that the
		// point is displayed on the node label.
		private void markNode(INodeModel model, INetCircuitEnd end, String marker) {
			// Nodes not on the map are skipped.
			MapNode node = getMapNode(model);
			// Two descriptions are added: the marker word and the end point text.
			if (node != null) {
				node.addDesc(marker);
				node.addDesc(getPoint(end));
			}
		}

		/**
		 * Entity-model variant, used where only the trunk port is known.
		 */
		private void markNode(INodeModel model, IEntityModel point, String marker) {
			MapNode node = getMapNode(model);
			if (node != null) {
				node.addDesc(marker);
				// The port is written in slash-separated form with no extra fields.
				node.addDesc(CircuitEndCellRenderer.asSlashSeparatedString(
						point, null, null, 0));
			}
		}
	}
}
