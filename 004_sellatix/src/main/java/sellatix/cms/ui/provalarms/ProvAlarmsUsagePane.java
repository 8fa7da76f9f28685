package sellatix.cms.ui.provalarms;

import sellatix.cms.model.SecurityLevel;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.TableModelAdapter;
import sellatix.util.gui.TablePrintPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.AbstractRowDataSource;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

/**
 * <code>ProvAlarmsUsagePane</code> is used to show either node names mapped to
 * the profiles which may be applied which *are* available on those nodes, or
 * to show entities (nodes or termination points) which have been explicitly set
 * to use profile name (with parameters).
 */
public class ProvAlarmsUsagePane extends TablePrintPane {
	private static final SDebug db = new SDebug("ProvAlarmsUsagePane");

	public static final int TYPES_OF_PANES = 2;

	public static final int NODE_AVAILABLE_PROFILE = 0;
	public static final int ENTITY_PROFILE_USAGE = 1;

	/**
	 * One shared pane per type, indexed by NODE_AVAILABLE_PROFILE or ENTITY_PROFILE_USAGE.
	 * instance() fills a slot and dispose() empties it.
	 */
	static ProvAlarmsUsagePane[] usageInstance = new ProvAlarmsUsagePane[TYPES_OF_PANES];
    protected int usageType;

	static {
		for (int i = 0; i < TYPES_OF_PANES; i++) {
			usageInstance[i] = null;
		}
	}

	// strings for properties settings
	private static final String AVAIL_SFX = "ProvAlarmsUsagePaneAvail";
	private static final String USAGE_SFX = "ProvAlarmsUsagePaneUsage";
	private static final String AVAIL_PREF = "ctc." + AVAIL_SFX;
	private static final String USAGE_PREF = "ctc." + USAGE_SFX;
	private static final String XPOS = "x";
	private static final String YPOS = "y";
	private static final String WIDTH = "w";
	private static final String HEIGHT = "h";

	// default dimensions for dialog
	private static final Dimension INIT_DIM = new Dimension(800, 600);

	public static final String REFRESH_CMD = "Refresh";
    
	//ArrayList to store node -> profile mapping
	protected ArrayList nodeProfileMappings;
	// ArrayList of ProvNodeProfile objects, or of Object[] rows for the
	// entity usage pane.
	protected ArrayList nodeInfoList; 
	//store the model for the table
	protected SortableRowTableModel myModel;
	// reference to the ProvAlarmsPane (for primarily refreshing the
	// nodeInfoList)
	protected ProvAlarmsPane provAlarmsPane;
	//store the title string...needed for refresh updates
	protected String baseTitle;

	/**
	 * Each row object is an ArrayList of Strings, and a column index picks the field, so every
	 * renderer column must match a position in those lists.
	 */
	abstract class BaseColumnRenderer implements ColumnRenderer {
		public int getWidth() {
			return 150;
		}

		public int getAlignment() {
			return SwingConstants.LEFT;
		}

		public boolean isResizable() {
			return true;
		}

		/**
		 * @return Component
		 */
		public Component getTableCellRendererComponent(
			JTable jtable,
			Object obj,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int col) {
			// Reads the whole row list from model column 0 and takes element col. This relies on
			// the model returning the row object there.
			String stringValue = (String) ((ArrayList) jtable.getValueAt(row, 0)).get(col);
			return new JLabel(stringValue);
		}

		/**
		 * Performs a string compare of the value field at the given column.
		 */
		public int compareColumn(Object o1, Object o2, int column) {
			return ((String) ((ArrayList) o1).get(column)).
				compareTo(
					(String) ((ArrayList) o2).get(column));
		}
	}

	class NodeNameColumnRenderer extends BaseColumnRenderer {
		public String getName() {
			return "Node Name";
		}
	}

	class ProfileNameColumnRenderer extends BaseColumnRenderer {
		public String getName() {
			return "Profile Name";
		}
	}

	class EntityNameColumnRenderer extends BaseColumnRenderer {
		public String getName() {
			return "Entity Name";
		}
	}

	class EntityTypeColumnRenderer extends BaseColumnRenderer {
		public String getName() {
			return "Entity Type";
		}
	}
	
	/**
	 * Rows come straight from nodeProfileMappings, so a call to initMappings() replaces the data
	 * this source sees.
	 */
	class ARowSource extends AbstractRowDataSource {

		/**
		 * Returns the ArrayList of Strings held in nodeProfileMappings index by
		 * 'row'
		 */
		public Object getObjectAtRow(int row) {
			return ProvAlarmsUsagePane.this.nodeProfileMappings.get(row);
		}

		/**
		 * Returns the count of the number of ArrayLists in nodeProfileMappings
		 */
		public int getRowCount() {
			return ProvAlarmsUsagePane.this.nodeProfileMappings.size();
		}
		public Collection getAllObjects() {
			return ProvAlarmsUsagePane.this.nodeProfileMappings;
		}
		public Class getRowObjectClass() {
			return String.class;
		}
	}

	/**
	 * Rebuilds nodeProfileMappings from nodeInfoList. Entity rows hold three strings and node rows
	 * hold two, matching the renderer sets in initTable().
	 */
	protected void initMappings() {
		int numTotal = 0;

		// better get a new arrayList if we want to generate the current
		// map...after all, it's not free performance ;)
		nodeProfileMappings = new ArrayList((nodeInfoList.size() * 5));

		// if usageType == ENTITY_PROFILE_USAGE, nodeInfoList is an array
		// of arrays of objects, NOT an ArrayList of ProvNodeProfiles.
		if (usageType == ENTITY_PROFILE_USAGE) {
			for (int i = 0; i < nodeInfoList.size(); i++) {
				Object[] usageArray = (Object[]) nodeInfoList.get(i);
				// Element 2 must be a non-null String. Rows whose profile is "None", "Inherited"
				// or empty are left out of the table.
				String theProfile = (String)usageArray[2];
				// skip node entries which don't have a profile set...
				if ((!theProfile.equals("None")) && (!theProfile.equals("Inherited")) && (!theProfile.equals(""))) {
					ArrayList al = new ArrayList(3);
					al.add(usageArray[0]);
					al.add(usageArray[1]);
					al.add(usageArray[2]);
					nodeProfileMappings.add(al);
					numTotal++;
				}
			}
		} else {
			// iterate through nodes...
			for (int i = 0; i < nodeInfoList.size(); i++) {
				// Gives one row per node and profile, e.g. a node with 3 profiles yields 3
				// two-element rows. A node with no profiles yields no rows.
				ProvNodeProfile node = (ProvNodeProfile) nodeInfoList.get(i);
				String theName = node.getNodeName();
				ArrayList profileForThisNode = node.getProfileList();
				// iterate through profile names for each node..
				for (int j = 0; j < profileForThisNode.size(); j++) {
					ArrayList al = new ArrayList(2);
					al.add(theName);
					String pname = (String) profileForThisNode.get(j);
					al.add(pname);
					nodeProfileMappings.add(al);
					numTotal++;
				}
			}
		}
	}

	/**
	 * Helper method to add the adapter to this class so subclasses can
	 * retrieve the original table data if needed.
	 */
	protected void initAdapter(final JTable theTable) {
		class ProvUsageTableModelAdapter extends TableModelAdapter {
		    ProvUsageTableModelAdapter(TableModel dm, JTable t) {
				super(dm, t);
			}

			public Object getValueAt(int row, int col) {
					return ((ArrayList) theTable.getModel().getValueAt(row, 0)).get(
						col);
			}
		}
		this.setAdapter(new ProvUsageTableModelAdapter(theTable.getModel(), theTable));
	}

	protected void initTable() {
		// set up a suitable column renderer array depending on the type
		// of ProvAlarmsPane we are looking at!
		ColumnRenderer[] renderers = null;
		
		if (usageType == ENTITY_PROFILE_USAGE) {
			renderers = new ColumnRenderer[]{new EntityNameColumnRenderer(),
											 new EntityTypeColumnRenderer(),
											 new ProfileNameColumnRenderer()};
		} else {
			renderers = new ColumnRenderer[]{new NodeNameColumnRenderer(),
											 new ProfileNameColumnRenderer()};
		}

		ARowSource rowDataSource = new ARowSource();

		// On a refresh the existing model and table are reused and only the data source is
		// swapped, so column settings and the window stay in place.
		boolean needInit = (myModel == null);

		boolean anUninitializedTable = (aTable == null);

		if (needInit) {
			myModel = new SortableRowTableModel(rowDataSource, renderers);
		} else {
			myModel.setDataSource(rowDataSource);
		}

		if (anUninitializedTable) {
			aTable = new UTable(myModel);
			aTable.setRowSelectionAllowed(true);
			aTable.setColumnSelectionAllowed(true);
		}
		if (needInit || anUninitializedTable) {
			myModel.initTable(aTable);
		}
		// re-set this table into the parent until is changes again.
		setTable(aTable);
	}

	/**
	 * Does nothing when pPane is null. The order matters: mappings are built before the table, and
	 * the table exists before the adapter and the column prefs are applied.
	 */
	protected void refreshMappings(ProvAlarmsPane pPane, int panelType) {
		if (pPane != null) {
			if (panelType == NODE_AVAILABLE_PROFILE) {
				nodeInfoList = pPane.getNodeInfoList(SecurityLevel.RETRIEVE);
				if (db.on()) {
					for (int i = 0; i < nodeInfoList.size(); i++) {
						ProvNodeProfile node = (ProvNodeProfile) nodeInfoList.get(i);
						ArrayList profileForThisNode = node.getProfileList();
						// iterate through profile names for each node..
						int j = 0;
						for (; j < profileForThisNode.size(); j++) {
							String pname = (String) profileForThisNode.get(j);
							db.println(node.getNodeName() + " has profile " + pname);
						}				
					}
				}
			} else {
				nodeInfoList = pPane.getProfileUsage();
			}

			initMappings();
			initTable();
			
			if (aTable != null) {
				initAdapter(aTable);
			}
	
			String propPrefix = ((panelType == NODE_AVAILABLE_PROFILE) ? AVAIL_SFX : USAGE_SFX);

			//set up the table in the view through the PropertyManager:
			if (aTable != null) {
				TablePropertyMgr.getColumnPrefs(aTable, propPrefix);
			}
			//update the title with the refresh time
			setTitle(baseTitle + ", " + (new Date().toString()));
		}
	}

	/**
	 * Private so that panes are created only through instance(), which keeps one per type.
	 */
	private ProvAlarmsUsagePane(String pTitle, ProvAlarmsPane pPane, int panelType) {
		super(pTitle);

		baseTitle = pTitle;
		usageType = panelType;

		provAlarmsPane = pPane;
		refreshMappings(pPane, panelType);
	}

	/**
	 * panelType must be 0 or 1, or the array lookup throws. An existing pane is refreshed with the
	 * new pane data, and the title passed in is ignored.
	 */
	public static ProvAlarmsUsagePane instance(String pTitle, ProvAlarmsPane pPane, int panelType) {
		ProvAlarmsUsagePane usp = usageInstance[panelType];
		if (usp == null) {
			usp = new ProvAlarmsUsagePane(pTitle, pPane, panelType);
			usageInstance[panelType] = usp;
			//put it somewhere sensible:
			try {
				Preferences p = Preferences.instance();
				String whichPane = ((panelType == NODE_AVAILABLE_PROFILE) ? AVAIL_PREF : USAGE_PREF);
				// An x of -1 means no position has been saved, so only the size is restored.
				int xpos = p.getInt(whichPane, XPOS, -1);
				int ypos = p.getInt(whichPane, YPOS, 0);
				int width = p.getInt(whichPane, WIDTH, INIT_DIM.width);
				int height = p.getInt(whichPane, HEIGHT, INIT_DIM.height);

				if (xpos == -1) {
					usp.setSize(new Dimension(width, height));
				} else {
					usp.setBounds(xpos, ypos, width, height);
				}

			} catch (Exception e) {
				usp.setSize(INIT_DIM);
			}
			usp.initFrameContents();
		} else {
			usp.refreshMappings(pPane, panelType);
		}
		return usp;
	}

	/**
	 * Overrides the superclass method
	 * so that we can refresh our data.
	 */
	protected void addBottomButtons(JPanel iPanel) {
		JButton refButton = new JButton(REFRESH_CMD);
		refButton.setActionCommand(REFRESH_CMD);
		refButton.addActionListener(this);
		iPanel.add(refButton);

		// do all of the other stuff.
		super.addBottomButtons(iPanel);
	}

	// Handle the button press event: refresh the data, or pass it on to the superclass
	public void actionPerformed(ActionEvent e) {
		String event = e.getActionCommand();
		if (event.equals(REFRESH_CMD)) {
			refreshMappings(provAlarmsPane, usageType);
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Clears the singleton slot so the next instance() call builds a new pane, then saves bounds
	 * and column prefs under this pane type's keys.
	 */
	public void dispose() {
 		synchronized (usageInstance[usageType]) {
			usageInstance[usageType] = null;
		}
		String whichPane = ((usageType == NODE_AVAILABLE_PROFILE) ? AVAIL_PREF : USAGE_PREF);
		// save properties on bounds of dialog
		Rectangle bds = getBounds();
		Preferences p = Preferences.instance();
		p.setProperty(whichPane, XPOS, Integer.toString(bds.x));
		p.setProperty(whichPane, YPOS, Integer.toString(bds.y));
		p.setProperty(whichPane, WIDTH, Integer.toString(bds.width));
		p.setProperty(whichPane, HEIGHT, Integer.toString(bds.height));

		if (aTable != null) {
			String propPrefix = ((usageType == NODE_AVAILABLE_PROFILE) ? AVAIL_SFX : USAGE_SFX);
			TablePropertyMgr.setColumnPrefs(aTable, propPrefix);
		}

		//need to remove all references in order to allow the gc to be able to
		// clean everything up:
		nodeProfileMappings.clear();
		// This clears the list returned by the ProvAlarmsPane, which is the same object the parent
		// returned.
		nodeInfoList.clear();
		aTable = null;

		if (myModel != null) {	
			myModel.release();
		}
		super.dispose();
	}
}
