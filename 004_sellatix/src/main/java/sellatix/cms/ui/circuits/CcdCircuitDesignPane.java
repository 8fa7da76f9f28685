/*
 * Abstract wizard pane that shows a circuit design map above a vertical split, with a panel below
 * it for the included spans, the buttons and the selected node. enteringPane builds the map the
 * first time it runs and creates a CcdRoutePaneHelper on it; all map and network lookups further
 * down go through that helper. enteringPane also shows a VCAT member table in the parent's status
 * area, and it resizes the dialog from saved preferences. Back, Finish and leaving the pane store
 * a tall dialog size and then restore the size captured on entry. initPane must run before
 * enteringPane, because enteringPane places the map into the mainSplitPane that initPane creates.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.ui.RevertiveBehaviorPanel;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.Preferences;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.OrderedListListener;
import sellatix.util.gui.OrderedListModel;
import sellatix.util.gui.UTable;

import com.cisco.ctc.util.map.MapGraph;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Subclasses supply the map interaction callbacks declared abstract further down. The constructor
 * builds the ordered list model with this pane as its listener.
 */
public abstract class CcdCircuitDesignPane extends WzCcdPane implements OrderedListListener {

	/**
	 * Height floor used when sizing the dialog on entry. A dialog size is saved to preferences
	 * only when the dialog is taller than this.
	 */
	protected static final int DEFAULT_HEIGHT = 550;

	final public static String ADD_SPAN = "Add Span";

	final static public String ADD = "Add";

	protected static final String REMOVE = "Remove";

	/**
	 * Preference section under which the dialog width and height are saved.
	 */
	private static final String PREF = "ctc.CircuitDesignPane";

	protected static final String WIDTH = "w";

	protected static final String HEIGHT = "h";

	/**
	 * The border titles are static but not final, so they can be reassigned before initPane uses
	 * them.
	 */
	protected static String LEFT_BORDER = "Included Spans:";
	protected static String RIGHT_BORDER = "Selected Circuit Spans:";
	protected static String NODE_BORDER = "Selected Node:";

	/**
	 * Circuit design map as shown on the pane
	 */
	protected CircuitDesignMap circuitMap;

	protected Dimension dim;

	protected JPanel topPanel, // the map
					bottomPanel, buttonWrapPanel, buttonPanel, nodePanel, linkPanel, displayPanel, leftPanel, rightPanel, extraPanel, titlePanel, arrowPanel;
	protected JLabel nodeLB;
	protected JButton addButton, addSpanButton;
	protected AbstractButton upButton, downButton, removeButton;

	protected SortedMap pathMap;

	protected GridBagLayout gridbag;

	protected JSplitPane mainSplitPane;
	protected DefaultListModel selectedSpanListModel; // list of spans chosen for a path
	protected INetLinkSpan spanList[] = null; // array of spans chosen 
	protected OrderedListModel olm;

	UTable membersTable;
	MemTableModel membersTableModel;

	/**
	 * Key and description passed to IgnorableDialog with the non-revertive warning shown by
	 * validateUpsrReversion.
	 */
	String BLSRDRI_NONREVERTIVE_VALUE = "warnNonRevertiveBlsrDri";
	String BLSRDRI_NONREVERTIVE_DESCR = "Warn if " + CircuitMapUtil.BLSRDRI_TERM + " is non-revertive";

	/**
	 * True while the member table is pushed onto the parent's status info. handleBack and recycle
	 * pop it only when this is set and then clear it, so each push gets a single pop.
	 */
	private boolean addedTable = false;

	public static final String memTableTitle = "VCAT Member Table";

	/**
	 * Created together with circuitMap on the first enteringPane. Until then it is null, so the
	 * delegating lookup methods must not be called before the pane has been entered.
	 */
	private CcdRoutePaneHelper helper;

	/**
	 * The ordered flag is passed unchanged to the OrderedListModel that backs the included-span
	 * list.
	 */
	public CcdCircuitDesignPane(AbstractCircuitDialog top, WzDiagDebug db, String title, boolean ordered)
	{
		super(top, db, title);
		this.olm = new OrderedListModel(this, ordered);
	}

	/**
	 * Does nothing until a map exists, so it is harmless before the first entry or after recycle.
	 */
	void reset()
	{
		if (db.on())
		{
			db.println("reset()");
		}
		if (circuitMap != null)
		{
			cleanup();
		}
	}

	/**
	 * Low-order and low-order VCAT circuit types reset the links with includeAll set to true;
	 * every other type passes false. The PCA flag comes from the dialog. Markers are then reset
	 * and the view is redrawn.
	 */
	protected void cleanup()
	{
		if (circuitMap != null)
		{
			ICircuitType iCircuitType = CircuitType.getCircuitType(getAbstractCktDlg().getCircuitType());
			boolean isLo = false;
			if (iCircuitType.isLoCircuitType() || iCircuitType.isLoVcatCircuitType())
				isLo = true;

			resetLinks(isLo, getAbstractCktDlg().isPca());

			circuitMap.resetMarkers(true);
			circuitMap.updateView();
		}
	}

	/**
	 * Overridable hook; the default just forwards both flags to the map.
	 */
	protected void resetLinks(boolean includeAll, boolean pca)
	{
		circuitMap.resetLinks(includeAll, pca);
	}

	public void validatePage() throws Exception
	{
		// nothing
	}

	public void revalidateData()
	{
		// nothing
	}

	protected boolean isNull(Object obj, String info)
	{
		if (obj == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Called when "Back" button is pushed
	 */
	public boolean handleBack()
	{
		// leavingPane runs first so the size is restored and Finish is disabled before the status
		// table is popped and the previous pane is shown.
		leavingPane();
		if (addedTable)
		{
			parent.popStatusInfo();
			addedTable = false;
		}
		return super.handleBack();
	}

	/**
	 * Called when "Finish" button is pushed
	 */
	void handleFinish()
	{
		// Saves and restores the dialog size before the superclass finishes the wizard.
		resetHeight();
		super.handleFinish();
	}

	/**
	 * Example: if the parent is 800x700, then 700 > 550, so "800" and "700" are stored and the
	 * parent is reset to dim. If the parent is 800x500, the earlier preferences are left
	 * unchanged. dim is the size captured in enteringPane.
	 */
	protected void resetHeight()
	{
		if (parent != null)
		{
			Dimension psize = parent.getSize();
			if (psize.height > DEFAULT_HEIGHT)
			{
				Preferences prefs = Preferences.instance();
				prefs.setProperty(PREF, WIDTH, Integer.toString(psize.width));
				prefs.setProperty(PREF, HEIGHT, Integer.toString(psize.height));
			}
			parent.setSize(dim);
		}
		else if (db.on())
		{
			db.println("tried to resetHeight(), but parent was null.");
		}
	}

	/**
	 * Restores the size, disables Finish and lays the dialog out again. Unlike resetHeight, this
	 * method does not check parent for null.
	 */
	public void leavingPane()
	{
		resetHeight();
		getAbstractCktDlg().setFinishEnabled(false);
		revalidate();
		parent.validate();
	}

	/**
	 * The autorange info keeps its old upsrReversion unless both the info object and the dialog's
	 * behavior are non-null.
	 */
	protected void handlePostValidate()
	{
		// pass the dialog's UPSR reversion on to the autorange info
		AutorangeInfo info = getAutorangeInfo();
		if (info != null)
		{
			IRevertiveBehavior beh = getAbstractCktDlg().getUpsrReversion();

			// only set it if the behavior object from the dialog was non-null
			if (beh != null)
			{
				info.upsrReversion = beh;
				if (db.on())
				{
					db.println("Autorange UPSR Reversion changed to: " + beh);
				}
			}
		}
	}

	public void setViewToCenter()
	{
		// Deferred to the event queue, so it runs after the current call, including the resize and
		// revalidate in enteringPane, has finished.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Unless the source and destination nodes are already displayed, center the map
				// so that these two are in view.

				MapGraph mapGraph = circuitMap.getMapGraph();
				MapNode[] colNodes = new MapNode[2];
				colNodes[0] = mapGraph.getMapNode(getAbstractCktDlg().getSourceNode());
				colNodes[1] = mapGraph.getMapNode(getAbstractCktDlg().getDestNode());

				if (!circuitMap.isNodesInView(colNodes))
				{
					Rectangle2D boundingRectangle = circuitMap.getRect(colNodes);
					Rectangle2D viewRectangle = circuitMap.getViewRect();
					// If the rectangle around source and destination is wider or taller than the
					// view, only the source is centered. If the source has no map node, the
					// two-node array is kept.
					if (boundingRectangle.getWidth() > viewRectangle.getWidth()
									|| boundingRectangle.getHeight() > viewRectangle.getHeight())
					{
						// Too big, center on just source node
						MapNode sourceMapNode = mapGraph.getMapNode(getAbstractCktDlg().getSourceNode());
						if (sourceMapNode != null)
						{
							colNodes = new MapNode[1];
							colNodes[0] = sourceMapNode;
						}
					}

					circuitMap.centerView(colNodes);
				}
			}
		});
	}

	/**
	 * Hook that subclasses can override to keep the member table out of the status area. When it
	 * returns false, addedTable stays false and the table is rebuilt on the next entry.
	 */
	protected boolean okToPushMemberStatusInfo()
	{
		return true;
	}

	protected void makeCircuitDesignMap()
	{
		this.circuitMap = new CircuitDesignMap(getAbstractCktDlg());
	}

	/**
	 * Called when panel is displayed
	 */
	public void enteringPane()
	{
		// The map and helper are created once and reused on later entries; the three calls after
		// this block re-prepare the map on every entry.
		super.enteringPane();
		if (circuitMap == null)
		{
			makeCircuitDesignMap();
			helper = new CcdRoutePaneHelper(circuitMap);
		}
		circuitMap.reInitMap();
		circuitMap.showCircuitObjects();
		circuitMap.init(this);

		JComponent pnl = circuitMap.getGraphWindow();
		pnl.setBorder(BorderFactory.createLoweredBevelBorder());
		// A fresh top panel wraps the map's graph window on each entry, and setTopComponent
		// replaces any earlier one.
		topPanel = new JPanel(new BorderLayout());
		topPanel.add(pnl, BorderLayout.CENTER);
		mainSplitPane.setTopComponent(topPanel);
		add(mainSplitPane, BorderLayout.CENTER);

		// Only VCAT circuit types get the member table. Its rows come from the dialog's VCAT
		// member preferences.
		if (CircuitType.getCircuitType(getAbstractCktDlg().getCircuitType()).isVcatCircuitType())
		{
			if (!addedTable)
			{
				membersTableModel = new MemTableModel();
				membersTable = new UTable(membersTableModel);

				membersTableModel.tabData = getAbstractCktDlg().getVcatMemberPrefs();

				membersTable.setRowSelectionAllowed(false);
				membersTable.setCellSelectionEnabled(false);

				JPanel memberPanel = new JPanel();
				memberPanel.setLayout(new BorderLayout());
				memberPanel.add(membersTable.getTableHeader(), BorderLayout.NORTH);
				memberPanel.add(membersTable, BorderLayout.CENTER);
				// If the hook refuses, the table is built but never shown.
				if (okToPushMemberStatusInfo())
				{
					parent.pushStatusInfo(memberPanel, memTableTitle);
					addedTable = true;
				}
			}

			// set the protection type initially to the one
			// of the first row
			setVcatProtectionType(0);
		}

		// The size before resizing is kept in dim so resetHeight can restore it. Example with no
		// saved preferences and a 600x400 parent: w=600 and h=max(400,550)=550, so the dialog
		// becomes 600x550.
		dim = parent.getSize();
		Preferences prefs = Preferences.instance();
		int w = prefs.getInt(PREF, WIDTH, dim.width);
		int h = prefs.getInt(PREF, HEIGHT, Math.max(dim.height, DEFAULT_HEIGHT));
		parent.setSize(new Dimension(w, h));

		getAbstractCktDlg().setFinishEnabled(true);

		setViewToCenter();

		revalidate();
		parent.validate();

		// initialize splitter
		mainSplitPane.setDividerLocation(.5);
	}

	/**
	 * Overridable. initPane requires bottomPanel to be non-null after this call, because it sets a
	 * layout on it right away.
	 */
	protected void setupBottomPanel()
	{
		bottomPanel = createHorizontalPanel(null);
		mainSplitPane.setBottomComponent(bottomPanel);
	}

	/**
	 * Builds the bottom half: the span list on the left, and on the right a button column plus the
	 * node and link display panels. getMoreUIs runs last so subclasses can add controls to panels
	 * that already exist.
	 */
	protected void initPane()
	{
		setLayout(new BorderLayout(1, 1));

		mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		setupBottomPanel();
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(leftPanel = createVerticalPanel(null), BorderLayout.CENTER);
		bottomPanel.add(rightPanel = createVerticalPanel(null), BorderLayout.EAST);
		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(buttonWrapPanel = createVerticalPanel(null), BorderLayout.WEST);
		rightPanel.add(displayPanel = createVerticalPanel(null), BorderLayout.CENTER);
		leftPanel.setBorder(BorderFactory.createTitledBorder(LEFT_BORDER));
		leftPanel.add(new JScrollPane(olm.getJList()));
		// buttonPanel is added with default grid bag constraints, so it sits centered in the wrap
		// panel and is not stretched.
		buttonWrapPanel.setLayout(gridbag = new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints(buttonWrapPanel, gbc);
		buttonWrapPanel.add(buttonPanel = createHorizontalPanel(null));
		displayPanel.setLayout(new BorderLayout());
		displayPanel.add(nodePanel = createHorizontalPanel(null), BorderLayout.NORTH);
		displayPanel.add(linkPanel = createHorizontalPanel(null), BorderLayout.CENTER);
		nodePanel.setBorder(BorderFactory.createTitledBorder(NODE_BORDER));
		nodePanel.add(new JLabel("Node Name: ", SwingConstants.LEFT));
		nodePanel.add(nodeLB = new JLabel("  ", SwingConstants.RIGHT));

		getMoreUIs();
	}

	/**
	 * Each subclass implements these callbacks for map clicks, link and node selection and its
	 * extra controls.
	 */
	abstract public void actionPerformed(ActionEvent e);

	abstract boolean setLink(NetMapLink nLink);

	abstract void unSetLink();

	abstract boolean setNode(MapNode node);

	abstract void getMoreUIs();

	abstract void linkSelected(MapLink link, boolean selected);

	abstract void nodeSelected(MapNode node, boolean selected);

	abstract void clicked(MapLink maplink);

	abstract void domainDisplayed(MapNode node);

	/**
	 * Disposes the map and removes its panel, so the next enteringPane builds a new map and
	 * helper. It also pops the member table if it was pushed. The pane itself stays usable, unlike
	 * after dispose.
	 */
	public void recycle()
	{
		if (db.on())
			db.println("recycle");

		if (circuitMap != null)
		{
			circuitMap.dispose();
			circuitMap = null;
			remove(topPanel);
			topPanel = null;
		}
		if (membersTable != null)
		{
			membersTable = null;
		}
		if (addedTable)
		{
			parent.popStatusInfo();
			addedTable = false;
		}
		if (membersTableModel != null)
		{
			membersTableModel = null;
		}
	}

	/**
	 * Reads the type from the dialog's circuit info, not from getCircuitType as cleanup does.
	 * Returns true for low-order and low-order VCAT types.
	 */
	protected boolean isLoCircuit()
	{
		ICircuitType iCircuitType = CircuitType.getCircuitType(getAbstractCktDlg().getCircuitInfo().type());
		if (iCircuitType.isLoCircuitType() || iCircuitType.isLoVcatCircuitType())
			return true;
		return false;
	}

	/**
	 * A virtual node is first resolved to its real node, whose virtual nodes are then selected.
	 * Nodes that are already selected are skipped, so repeated calls do not select them again.
	 */
	protected void selectVnodes(MapNode mapNode)
	{
		if (mapNode == null)
		{
			return;
		}

		if (mapNode.isVirtual())
		{
			mapNode = mapNode.getRealNode();
		}

		MapNode vNodes[] = mapNode.getVNodes();

		if (vNodes != null)
		{
			for (int i = 0; i < vNodes.length; i++)
			{
				if (db.on())
				{
					db.println("select vnode: " + vNodes[i]);
				}
				if (!vNodes[i].isSelected())
				{
					circuitMap.setSelected(vNodes[i], true);
				}
			}
		}
	}

	/**
	 * Mirror of selectVnodes: only virtual nodes that are currently selected are deselected.
	 */
	protected void unSelectVnodes(MapNode mapNode)
	{
		if (mapNode == null)
		{
			return;
		}

		if (mapNode.isVirtual())
		{
			mapNode = mapNode.getRealNode();
		}

		MapNode vNodes[] = mapNode.getVNodes();

		if (vNodes != null)
		{
			for (int i = 0; i < vNodes.length; i++)
			{
				if (db.on())
				{
					db.println("unselect vnode: " + vNodes[i]);
				}
				if (vNodes[i].isSelected())
				{
					circuitMap.setSelected(vNodes[i], false);
				}
			}
		}
	}

	// Ask the user to confirm if the link is on a non-revertive PCA span
	// and the circuit is a PCA circuit.
	protected boolean continueNonRevertive(INetLink netLink)
	{
		if (netLink instanceof NetLink)
		{
			NetLink nl = (NetLink) netLink;
			if (nl.isNonRevertivePca() && getAbstractCktDlg().isPca())
			{
				return SellatixDialog.yesNoDialog(this, "This link is on a non-revertive "
								+ CircuitMapUtil.BLSR_TERM + "." + "\nThe circuit might be preempted indefinitely.\n\n"
								+ "Is it OK to continue?", "Non-Revertive " + CircuitMapUtil.BLSR_TERM);
			}
		}
		return true;
	}

	/**
	 * Notify the user if the UPSR reversion is set to non-revertive
	 * and let them pick the reversion settings to use.
	 */
	protected void validateUpsrReversion() throws Exception
	{
		if (parent == null)
		{
			if (db.on())
				db.println("validate reversion returned without exception as parent was null.");
			return;
		}

		boolean showWarn = false;
		boolean namespSizeDlg = false;

		IRevertiveBehavior beh = getAbstractCktDlg().getUpsrReversion();
		if (beh == null)
		{
			if (db.on())
				db.println("validate reversion returned without exception as behavior object was null.");
			return;
		}
		if (beh.getReversionMode() == 1)
		{
			showWarn = true;
		}

		if (showWarn || namespSizeDlg)
		{
			String s = "";
			if (namespSizeDlg)
			{
				s += "The circuit attributes did not specify switching on PDI-P.\n";
				s += CircuitMapUtil.BLSRDRI_TERM + " circuits must switch on PDI-P.\n \n";
			}
			if (showWarn)
			{
				s += ("This circuit is currently configured as non-revertive.\nIt is suggested " + CircuitMapUtil.BLSRDRI_TERM
								+ " circuits initially be revertive.\n \nThe circuit will use the following reversion settings:");
			}
			JPanel msgPanel = new JPanel();
			JLabel lbl = new JLabel(s);
			lbl.setUI(new MultiLineLabelUI());

			// panel for gui components 
			RevertiveBehaviorPanel behavPnl = null;
			JPanel namespPnl = null;
			JCheckBox namespChk = null;

			// if the reversion is non-revertive
			// build the options panel to associate to the dialog
			if (showWarn)
			{
				behavPnl = new RevertiveBehaviorPanel(null);
			}
			if (namespSizeDlg)
			{
				namespPnl = new JPanel();
				namespPnl.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
				namespChk = new JCheckBox("Switch on PDI-P", true);
				namespChk.setEnabled(false); // must switch on PDI-P
				namespPnl.add(namespChk);
			}

			msgPanel.setLayout(new BorderLayout());
			msgPanel.add(lbl, BorderLayout.NORTH);

			JPanel panel = new JPanel();
			if (behavPnl != null && namespPnl != null)
			{
				panel.setLayout(new GridLayout(2, 1));
				panel.add(namespPnl);
				panel.add(behavPnl);
			}
			else if (behavPnl != null)
			{
				panel = behavPnl;
			}
			else if (namespPnl != null)
			{
				panel = namespPnl;
			}

			panel.setBorder(BorderFactory.createLoweredBevelBorder());
			msgPanel.add(panel, BorderLayout.CENTER);

			// After the warning dialog returns, the behavior chosen in the panel replaces the
			// dialog's UPSR reversion.
			IgnorableDialog.warningDialog(this, msgPanel, "This Circuit Is Configured As Non-Revertive",
							BLSRDRI_NONREVERTIVE_VALUE, BLSRDRI_NONREVERTIVE_DESCR);

			// set the chosen behavior onto the abstract dialog
			if (behavPnl != null)
			{
				IRevertiveBehavior b = behavPnl.getRevertiveBehavior();
				getAbstractCktDlg().setUpsrReversion(b);
			}

			// pass the PDI-P switching choice on to the abstract dialog
			if (namespChk != null)
			{
				getAbstractCktDlg().setUpsrSwitchOnPdip(namespChk.isSelected());
			}
		}
	}

	/**
	 * A row outside the table leaves the dialog flags unchanged. Types 6 and 0 turn path
	 * protection on and PCA off; type 4 turns PCA on and path protection off; any other type turns
	 * both off. Example: if row 0 has type 4, then setPca(true) and setPathProt(false).
	 */
	protected void setVcatProtectionType(int row)
	{
		if (membersTableModel == null)
		{
			return;
		}
		VcatMemberTableData d = null;
		try
		{
			d = (VcatMemberTableData) membersTableModel.tabData.get(row);
		}
		catch (IndexOutOfBoundsException e)
		{
			if (db.on())
			{
				WzDiagDebug.printStackTrace(e);
			}
			return;
		}
		if (d.protectionType == 6 || d.protectionType == 0)
		{
			getAbstractCktDlg().setPathProt(true);
			getAbstractCktDlg().setPca(false);
		}
		else if (d.protectionType == 4)
		{
			getAbstractCktDlg().setPca(true);
			getAbstractCktDlg().setPathProt(false);
		}
		else
		{
			getAbstractCktDlg().setPca(false);
			getAbstractCktDlg().setPathProt(false);
		}
	}

	/**
	 * Linear search by member number, where the first matching row wins. Returns 3 when there is
	 * no table or no row matches.
	 */
	protected int getMemProtectionType(int memberNumber)
	{
		if (membersTableModel == null)
		{
			return 3;
		}
		Iterator iter = membersTableModel.tabData.iterator();
		while (iter.hasNext())
		{
			VcatMemberTableData d = (VcatMemberTableData) iter.next();
			if (d.memberNumber.intValue() == memberNumber)
			{
				return d.protectionType;
			}
		}
		return 3;
	}

	/**
	 * Read-only table model over the VCAT member rows: setValueAt ignores input and no cell is
	 * editable.
	 */
	class MemTableModel extends AbstractTableModel
	{
		final String[] columnNames = { "Mem #", "Name", "Protection" };
		ArrayList tabData = new ArrayList();

		public MemTableModel()
		{
		}

		public int getColumnCount()
		{
			return columnNames.length;
		}

		public int getRowCount()
		{
			return tabData.size();
		}

		public String getColumnName(int col)
		{
			return columnNames[col];
		}

		/**
		 * Copies the list to an array on every call. An empty list gives null. The protection
		 * column is turned into text by CcdVcatRoutePane.getProtectionString.
		 */
		public Object getValueAt(int row, int col)
		{
			if (tabData.size() == 0)
			{
				return null;
			}
			Object[] rows = tabData.toArray();
			switch (col)
			{
				case COL0:
					return (((VcatMemberTableData) rows[row]).memberNumber);
				case COL1:
					return (((VcatMemberTableData) rows[row]).memberName);
				case COL2:
					return CcdVcatRoutePane.getProtectionString(((VcatMemberTableData) rows[row]).protectionType);
			}
			return null;
		}

		public void setValueAt(Object value, int row, int col)
		{
		}

		public boolean isCellEditable(int row, int col)
		{
			return false;
		}

		/**
		 * Column 0 reports Integer so member numbers render as numbers; the other two columns
		 * report String.
		 */
		public Class getColumnClass(int col)
		{
			switch (col)
			{
				case COL0:
					return Integer.class;
				case COL1:
				case COL2:
					return String.class;
			}
			return Object.class;
		}
	}

	/**
	 * Final fields initialized with constants are compile-time constants, which is what lets them
	 * serve as case labels in MemTableModel.
	 */
	private final int COL0 = 0;
	private final int COL1 = 1;
	private final int COL2 = 2;

	public void removeListeners()
	{
		// do nothing;
	}

	/**
	 * Releases the map and drops the references. pathMap is cleared before being dropped, and the
	 * superclass dispose runs last. Unlike recycle, it does not pop the member table.
	 */
	public void dispose()
	{
		if (circuitMap != null)
		{
			circuitMap.dispose();
			circuitMap = null;
		}

		dim = null;
		selectedSpanListModel = null;
		olm = null;
		membersTable = null;
		membersTableModel = null;

		if (pathMap != null)
		{
			pathMap.clear();
			pathMap = null;
		}

		super.dispose();
	}

	/**
	 * Multi-line diagnostic dump of the list model, member table and span array, with elements
	 * numbered from 1.
	 */
	public String getDiagString()
	{
		StringBuffer sb = new StringBuffer(super.getDiagString());

		sb.append("OLM (Ordered List Model): " + olm + "\n");
		if (olm != null)
		{
			sb.append("\tSize= " + olm.getSize() + "\n");
			for (int i = 0; i < olm.getSize(); i++)
				sb.append("\tElement #" + (i + 1) + " " + olm.getElementAt(i) + "\n");
		}

		sb.append("CircuitMap: " + circuitMap + "\n");
		sb.append("Members table model: " + membersTableModel + "\n");
		if (membersTableModel != null)
		{
			sb.append("\tSize= " + membersTableModel.getRowCount() + "\n");
			for (int i = 0; i < membersTableModel.getRowCount(); i++)
			{
				sb.append("\tRow " + (i + 1) + ": ");
				for (int j = 0; j < membersTableModel.getColumnCount(); j++)
				{
					sb.append(membersTableModel.getValueAt(i, j) + "\t");
				}
				sb.append("\n");
			}
		}

		sb.append("SpanList : " + spanList + "\n");
		if (spanList != null)
		{
			sb.append("\tSize= " + spanList.length + "\n");
			for (int i = 0; i < spanList.length; i++)
				sb.append("\tSpan #" + (i + 1) + " " + spanList[i] + "\n");
		}

		return sb.toString();
	}

	/**
	 * This and the lookups that follow delegate to the helper created in enteringPane.
	 */
	public String getSpanDesc(MapLink link, NetLinkSpan nLinkSpan)
	{
		return helper.getSpanDesc(link, nLinkSpan);
	}

	public String getSpanDesc(MapLink link, INetLink netLink)
	{
		return helper.getSpanDesc(link, netLink);
	}

	public INetLink getNetLink(NetLinkSpan nLinkSpan)
	{
		return helper.getNetLink(nLinkSpan);
	}

	protected MapLink getMapLink(INetLink netLink)
	{
		return helper.getMapLink(netLink);
	}

	public MapLink getMapLink(NetLinkSpan link)
	{
		return helper.getMapLink(link);
	}

	public MapLink netToMapLink(NetLinkSpan link)
	{
		return helper.netToMapLink(link);
	}

	public MapLink netToMapLink(INetLink link)
	{
		return helper.netToMapLink(link);
	}

	protected INetElement getNetElement(MapNode node)
	{
		return helper.getNetElement(node);
	}

	public INodeModel getNodeModel(MapNode node)
	{
		return helper.getNodeModel(node);
	}

	public MapNode getMapNode(INetElement netElement)
	{
		return helper.getMapNode(netElement);
	}

	public MapNode getMapNode(INodeModel nodeModel)
	{
		return helper.getMapNode(nodeModel);
	}

	/**
	 * Same steps as cleanup(), but the marker reset is limited by the given index.
	 */
	protected void cleanup(int index)
	{
		if (circuitMap != null)
		{
			ICircuitType iCircuitType = CircuitType.getCircuitType(getAbstractCktDlg().getCircuitType());
			boolean isLo = false;
			if (iCircuitType.isLoCircuitType() || iCircuitType.isLoVcatCircuitType())
				isLo = true;

			resetLinks(isLo, getAbstractCktDlg().isPca());

			circuitMap.resetMarkers(true, index);
			circuitMap.updateView();
		}
	}
}
