/*
 * Shows provisionable patchcords (virtual links) in a sortable, multi-select table with Create and
 * Delete buttons. init builds the column renderers, a VirtualLinkDataSource and the table model,
 * and refresh asks that data source to reload on its own thread. The pane observes the shared
 * VirtualLinksDirector from construction until dispose, so director changes refresh the table once
 * init has run. enteringPage must come first, because init creates the table and data source that
 * refresh and the button handlers use. Delete collects the selected links, asks for confirmation,
 * deletes both ends of each link and reports failures and successes together in one dialog.
 */
package sellatix.cms.ui;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.model.NetCmsCommFailException;
import sellatix.cms.model.NoSuchVirtualLink;
import sellatix.cms.model.ResourceInUse;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.util.CEMC;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.IAsyncObserver;
import sellatix.util.NEMC;
import sellatix.util.PluralisationUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.SortableRowTableModel;
import sellatix.util.job.JobStatus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class VirtualLinkPane extends AbstractPane
	implements ActionListener, ListSelectionListener, IAsyncObserver {

	private static final SDebug db = new SDebug("VirtualLinkPane");

	protected JButton createPB;
	protected JButton deletePB;
	/**
	 * Shared director instance; the constructor registers this pane as its observer, and dispose
	 * must deregister it or the director keeps notifying and referencing the pane.
	 */
	protected VirtualLinksDirector vld = VirtualLinksDirector.instance();
	private VirtualLinkDataSource dataSource;
	private SortableRowTableModel tableModel;
	/**
	 * Guards update(), because director notifications can arrive before init has created the data
	 * source and table.
	 */
	private boolean inited = false;
	/**
	 * Decides whether the data source and the creation dialog get this pane's node model or null.
	 */
	private boolean shelfMode = false;
	private INodeModel nm = null;
	
	public VirtualLinkPane(String tabTitle, TabbedView theUi) {
		this(tabTitle, false, theUi);
	}
	
	public VirtualLinkPane(String tabTitle, boolean shelfMode, TabbedView theUi) {
		super(tabTitle, theUi.getUiModel(), null);

		this.shelfMode = shelfMode;
		nm = theUi.getUiModel().getNodeModel();
		// Registration happens before init, which is why update() checks inited before refreshing.
		vld.addObserver(this);
	}
	
	protected PPCLinkCreationDialog getPPCLinkCreationDialog() {
		return PPCLinkCreationDialog.instance(this, shelfMode ? nm : null);
	}

	protected void init() {
		setBorder(BorderFactory.createTitledBorder("Patchcord Terminations"));
		setLayout(new BorderLayout());
		
		final ColumnRenderer[] columnRenderers = createColumnRenderers(vld, nm);
		// In shelf mode the data source keeps only links with one end at the node's address (the
		// secure address in secure mode) and orients their ends; with null it keeps every link and
		// only swaps ends where the director asks for it.
		this.dataSource = new VirtualLinkDataSource(vld, (shelfMode) ? nm : null);
		tableModel = new SortableRowTableModel(dataSource, columnRenderers);
		table = new UTable(tableModel);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Selection changes go to valueChanged, which drives the Delete button's enabled state.
		table.getSelectionModel().addListSelectionListener(this);
		tableModel.initTable(table);
		add(new UScrollPane(table), BorderLayout.CENTER);
				
		setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
		add(getButtonBar(), BorderLayout.SOUTH);
		
		// Must follow getButtonBar, since deletePB is created there; Delete starts disabled until
		// a row is selected.
		setEditDeleteEnabled(false);
		// Restores column preferences keyed by this class name; destroy saves them under the same
		// key.
		TablePropertyMgr.getColumnPrefs(table, this.getClass().getName());
		this.inited = true;
	}
	
	public void dispose() {
		vld.deleteObserver(this);
	}
	
	public void destroy() {
		TablePropertyMgr.setColumnPrefs(table, this.getClass().getName());
		super.destroy();
	}	
	
	protected JPanel getButtonBar() {
		createPB = new JButton("Create...");
		createPB.addActionListener(this);
		enableComponent(createPB, nm);

		deletePB = new JButton("Delete...");
		deletePB.addActionListener(this);
		enableComponent(deletePB, nm);
	
		JPanel bottomPane = createHorizontalPanel(null);
		CSHelpButtonPane buttonBar = new CSHelpButtonPane(getHelpID());
		buttonBar.addLeft(createPB);
		buttonBar.addLeft(deletePB);
		bottomPane.add(buttonBar);
		return bottomPane;
	}
	
	protected void clearTableSelection() {
		// Skipped when there are no rows, since the interval would be 0 to -1; otherwise the
		// interval spans every row the data source holds.
		if (table != null && dataSource.getRowCount() != 0) {
			table.removeRowSelectionInterval(0, dataSource.getRowCount() - 1);
		}		
	}
	
	protected void setEditDeleteEnabled(boolean enabled) {
		// An unauthorized user always gets a disabled Delete button, whatever is selected.
		if (!isUserAuthorized()) {
			enabled = false;
		}
		if (!enabled) {
			clearTableSelection();
		}
		// Enabling alone is not enough: with enabled true and no selected row the button stays
		// disabled. The Create button is not touched here.
		deletePB.setEnabled(enabled && table.getSelectedRowCount() > 0);
	}	
	
	// implements Observer
	public void update(Observable o, Object arg) {
		db.fine("update(" + o + ", " + arg + ")");
		
		// Only director notifications trigger a refresh, and only after init.
		if (o instanceof VirtualLinksDirector) {
			if (inited) {
				refresh();
			}
		}
	}
	
	/*==========================================================================*\
	|*							AbstractPane Methods							*|
	\*==========================================================================*/
	public void enteringPage() {
		try {
			// The first entry builds the pane; every entry, the first included, then reloads the
			// data.
			if (!inited) {
				init();
			}
			refresh();
		}
		catch (Exception e) {
			// Failures during init or refresh are logged only when debugging is on and otherwise
			// dropped.
			if (db.on) db.printStackTrace(e);
		}
	}
	
	public void leavingPage() throws Exception { }

	public void refresh() {
		// The data source reloads on a new thread and returns at once, so the row count read below
		// can still be that of the previous load.
		dataSource.refresh(this);
		
		int row = table.getSelectedRow();
		// Disables Delete when nothing is selected (row -1) or the selected index is past the rows
		// currently held.
		if (row < 0 || row > dataSource.getRowCount()) {
			setEditDeleteEnabled(false);
		}
		if (db.on()) {
			db.fine("refresh: " + dataSource.getRowCount() + " PPC returned");
		}
	}
	
	/*==========================================================================*\
	|*							Listener Methods								*|
	\*==========================================================================*/	
	// implements ListSelectionListener
	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		setEditDeleteEnabled(!lsm.isSelectionEmpty());
	}
	
	/**
	 * Returns true at the first link whose origin or termination node has the version-up feature
	 * and is in version-up state; a missing entity is skipped, and an empty array gives false.
	 */
	private boolean islinkNodesInVersionUp(IVirtualLinkModel[] vlinks) {
		INodeModel orignm, termnm;
		boolean onenodeInVersionupState = false;

		for (int i = 0; i < vlinks.length; i++) {
			IVirtualLinkModel vlink = vlinks[i];
			orignm = (vlink.getOrigEntity() != null) ? vlink.getOrigEntity().getNodeModel() : null;
			termnm = (vlink.getTermEntity() != null) ? vlink.getTermEntity().getNodeModel() : null;
			if ((orignm != null && orignm.provides(Feature.ML_VERSION_UP_ENH) && orignm.isVersionUpStateEnabled())
					|| (termnm != null && termnm.provides(Feature.ML_VERSION_UP_ENH) && termnm.isVersionUpStateEnabled())) {
				onenodeInVersionupState = true;
				break;
			}
		}
		return onenodeInVersionupState;
	}	
	
	private void deleteVlinks(IVirtualLinkModel[] vlinks) {
		boolean needRefresh = false;
		
		// Confirming with no selected links shows an error and deletes nothing.
		if (vlinks == null || vlinks.length == 0) {
			ErrorMsg.displayError(this, NEMC.EID_NO_TERM_TYPE_SELECTED_PARAM_1, "Provisionable Patchcords");
			return;
		}
		
		// One upgrading node rejects the whole batch before any link is touched.
		if (islinkNodesInVersionUp(vlinks)) {
			ErrorMsg.displayError(this, CEMC.EID_NODE_UPGRADING_EXCEPTION);
			return;
		}

		db.info("Deleting " + vlinks.length + " patchcords.");
		
		ArrayList success = new ArrayList();
		ArrayList failure = new ArrayList();
		
		for (int i = 0; i < vlinks.length; i++) {
			IVirtualLinkModel vlink = vlinks[i];
			
			db.info("Deleting " + vlink + " ...");
			try {
				// If this check throws, neither end is deleted and the link is recorded as a
				// failure by the catches below.
				vld.deletionSanityCheck(vlink);
				
				try {
					// Each end is removed on its own node by its own link ID; a missing link at
					// one end is only logged, the other end is still tried and the link still
					// counts as a success.
					vld.deleteVirtualLink(vlink.getOrigNode(), vlink.getOrigVLID());
				} catch (NoSuchVirtualLink e) {
					if (db.on) {
						db.printStackTrace(e);
					}
					
					db.println("Deleting of orig. node (" + vlink + ") failed:\n" + e.getMessage());
				}
				
				try {
					vld.deleteVirtualLink(vlink.getTermNode(), vlink.getTermVLID());
				} catch (NoSuchVirtualLink e) {
					if (db.on) {
						db.printStackTrace(e);
					}
					
					db.println("Deleting of term. node (" + vlink + ") failed:\n" + e.getMessage());
				}
				
				// Reached when both deletions returned or threw only NoSuchVirtualLink.
				success.add(vlink);
			} catch (ResourceInUse e) {
				if (db.on) {
					db.printStackTrace(e);
				}

				addFailureReason(NEMC.EID_PPC_IN_USE_BY_CIRCUIT, vlink, failure);
				needRefresh = true;
			} catch (NetCmsCommFailException e) {
				if (db.on) {
					db.printStackTrace(e);
				}

				addFailureReason(NEMC.EID_NODE_COMM_FAILURE, vlink, failure);
				needRefresh = true;
			} catch (Exception e) {
				if (db.on) {
					db.printStackTrace(e);
				}

				addFailureReason(NEMC.EID_VIRTUAL_LINK_DELETE_FAILED, vlink, failure);
				needRefresh = true;
			}
		}
		
		// Refresh is called here only when at least one link failed.
		if (needRefresh) {
			refresh();
		}
		
		db.info("Handling " + failure.size() + " term deletion failures (" + success.size() + " successes)");
		// Shows nothing when there are no failures, even if links were deleted.
		handleFailures(this, success, failure);
	}
	
	// implements ActionListener
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == createPB) {
			PPCLinkCreationDialog dialog = getPPCLinkCreationDialog();
			dialog.showModal();

		} else if (source == deletePB) {
			int[] selectedRows = table.getSelectedRows();
			ArrayList selectedList = new ArrayList();
			
			for (int i = 0; i < selectedRows.length; i++) {
				int selectedRow = selectedRows[i];
				// Rows beyond the current data are skipped, so only loaded links reach the
				// confirmation dialog and deleteVlinks.
				if (selectedRow < dataSource.getRowCount()) {
					// Rows at or past the row count are skipped; each value taken from column 0
					// must be an IVirtualLinkModel, or the typed toArray below throws
					// ArrayStoreException.
					selectedList.add(tableModel.getValueAt(selectedRow, 0));
				}
			}
			IVirtualLinkModel[] selectedVLinks = (IVirtualLinkModel[]) selectedList.toArray(
				new IVirtualLinkModel[selectedList.size()]);

			// The dialog is shown even for an empty list; deleteVlinks reports that case after
			// confirmation.
			VlinkDeletionConfirmDialog dialog = new VlinkDeletionConfirmDialog(selectedVLinks);
			dialog.show();
			
			if (dialog.isOk()) {
				deleteVlinks(selectedVLinks);
			}
		}
	}
	
	/**
	 * Header order must match the VL_*_INDEX constants, since each renderer looks up its name by
	 * index.
	 */
	public static final String[] columnNames = {
		"Origination ID", "Origination Node", "Origination Shelf/Slot/Port/Side",
		"Termination ID", "Termination Node", "Termination Shelf/Slot/Port/Side"
	};

	public static class VirtualLinkColumnRenderer extends AbstractColumnRenderer {
		
		/**
		 * COLUMN_NO sizes the renderer array in createColumnRenderers, so indices 0 to 5 must stay
		 * contiguous.
		 */
		public static final int
		VL_ORIG_VLID_INDEX = 0,
		VL_ORIG_NODE_INDEX = 1,
		VL_ORIG_SLPO_INDEX = 2,
		VL_TERM_VLID_INDEX = 3,
		VL_TERM_NODE_INDEX = 4,
		VL_TERM_SLPO_INDEX = 5,		
		COLUMN_NO = 6;
		
		private VirtualLinksDirector vld = null;
		private INodeModel nm = null;
	
		public VirtualLinkColumnRenderer(VirtualLinksDirector vld,
				INodeModel nm, int index, int columnWidth,
				boolean colResizable, int hAlign) {
			super(columnNames[index], columnWidth, colResizable, hAlign);
			this.vld = vld;
			this.nm = nm;
		}
		
		public boolean isCellEditable(int rowIndex, int colIndex) {
			return false;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object obj, boolean isSelected, boolean hasFocus,
				int row, int col) {
			IVirtualLinkModel vl = (IVirtualLinkModel) obj;
			// A new DefaultTableCellRenderer is created for every cell paint and given the
			// computed string rather than the link object.
			String value = getColumnContents(vl, col);
			
			DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
			return defaultRenderer.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, col);
		}

		private String getColumnContents(IVirtualLinkModel vl, int col) {
			String returnString = null;
			// A column outside the six constants leaves the result null.
			switch (col) {
				case VL_ORIG_VLID_INDEX:
					returnString = Short.toString(vl.getOrigVLID());
					break;
					
				case VL_TERM_VLID_INDEX:
					returnString = Short.toString(vl.getTermVLID());
					break;
					
				case VL_ORIG_NODE_INDEX:
					returnString = vld.getNodeNameByIp(vl.getOrigNode());
					break;
				
				case VL_TERM_NODE_INDEX:
					returnString = vld.getNodeNameByIp(vl.getTermNode());
					break;
					
				case VL_ORIG_SLPO_INDEX:
				{
					StringBuffer sb = new StringBuffer("");
					IEntityModel ep = vl.getOrigEntity();
					// A link whose entity or module is missing shows "Unknown"; otherwise the
					// element factory for this pane's node model formats the entity with the
					// prefix "shelf " on a multishelf node and "slot " elsewhere.
					if (ep != null && ep.getModuleModel() != null) {
						IEntityCellRenderer sourceRenderer = ElementFactoryFinder.getElementFactory(nm)
							.createEntityCellRenderer(ep.getModuleModel());
						INodeModel nodeModel = ep.getNodeModel();						
						if (Feature.provides(nodeModel, Feature.MULTISHELF)
								&& nodeModel.isMultishelf()) {
							sb.append(sourceRenderer.getString(ep, "shelf "));
						} else {						
                            sb.append(sourceRenderer.getString(ep, "slot "));
                        }
					} else {
						sb.append("Unknown");
					}
					returnString =  sb.toString();
				}
				break;
				
				case VL_TERM_SLPO_INDEX:
				{
					StringBuffer sb = new StringBuffer("");
					IEntityModel ep = vl.getTermEntity();
					if (ep != null && ep.getModuleModel() != null) {
						IEntityCellRenderer termRenderer = ElementFactoryFinder.getElementFactory(nm)
							.createEntityCellRenderer(ep.getModuleModel());
						INodeModel nodeModel = ep.getNodeModel();
						if (Feature.provides(nodeModel, Feature.MULTISHELF)
								&& nodeModel.isMultishelf()) {						
							sb.append(termRenderer.getString(ep, "shelf "));
						} else {
                            sb.append(termRenderer.getString(ep, "slot "));
                        }
					} else {
						sb.append("Unknown");
					}
					returnString = sb.toString();
				}
				break;
			}
			return returnString;			
		}

		public int compareColumn(Object a, Object b, int col) {
			IVirtualLinkModel c1 = (IVirtualLinkModel) a;
			IVirtualLinkModel c2 = (IVirtualLinkModel) b;
			String c1Out = getColumnContents(c1, col);
			String c2Out = getColumnContents(c2, col);
			
			// Sorting compares the displayed strings, so link IDs sort as text: "10" comes before
			// "9".
			return c1Out.compareTo(c2Out);
		}		
	}
	
	public static ColumnRenderer[] createColumnRenderers (VirtualLinksDirector vld, INodeModel nm) {
		ColumnRenderer[] renderers = new ColumnRenderer[VirtualLinkColumnRenderer.COLUMN_NO];
		for (int i = 0; i < renderers.length; i++) {
			renderers[i] = createColumnRenderer(vld, nm, i);
		}
		return renderers;
	}
	
	// the last renderer argument (2) is the horizontal alignment
	public static ColumnRenderer createColumnRenderer(VirtualLinksDirector vld, INodeModel nm, int index) {
		VirtualLinkColumnRenderer cr = null;
		switch(index) {
			case VirtualLinkColumnRenderer.VL_ORIG_VLID_INDEX:
				cr = new VirtualLinkColumnRenderer(vld, nm, index, 75, true, 2);
				break;
				
			case VirtualLinkColumnRenderer.VL_ORIG_NODE_INDEX:
				cr = new VirtualLinkColumnRenderer(vld, nm, index, 100, true, 2);
				break;
				
			case VirtualLinkColumnRenderer.VL_ORIG_SLPO_INDEX:
				cr = new VirtualLinkColumnRenderer(vld, nm, index, 250, true, 2);
				break;
				
			case VirtualLinkColumnRenderer.VL_TERM_VLID_INDEX:
				cr = new VirtualLinkColumnRenderer(vld, nm, index, 75, true, 2);
				break;
				
			case VirtualLinkColumnRenderer.VL_TERM_NODE_INDEX:
				cr = new VirtualLinkColumnRenderer(vld, nm, index, 100, true, 2);
				break;
				
			case VirtualLinkColumnRenderer.VL_TERM_SLPO_INDEX:
				cr = new VirtualLinkColumnRenderer(vld, nm, index, 250, true, 2);
				break;	
		}
		return cr;
	}	
	
	protected class VlinkDeletionConfirmDialog {
		protected boolean ok = false;
		/**
		 * Only the length of this array is used, to choose singular or plural wording.
		 */
		protected Object[] vlinksToDelete = null;
		
		public VlinkDeletionConfirmDialog(Object[] vlinksToDelete) {
			this.vlinksToDelete = vlinksToDelete;
		}
		
		public boolean isOk() {
			return ok;
		}
		
		public void show() {
			String message = "Do you really want to delete the selected provisionable "
				+ PluralisationUtil.s("patchcord", vlinksToDelete.length) + "?";
			Object[] content = new Object[1];
			
			content[0] = new JLabel(message);
			
			JOptionPane pane = new JOptionPane(content, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, 
				SellatixDialog.QUESTION_ICON);
			JDialog dialog = pane.createDialog(VirtualLinkPane.this, 
				"Delete Provisionable " + PluralisationUtil.s("Patchcord", vlinksToDelete.length));
			
			dialog.show();
			
			// ok stays false unless Yes was chosen; closing the dialog leaves a null value and no
			// deletion.
			if (pane.getValue() != null && ((Integer) pane.getValue()).intValue() == JOptionPane.YES_OPTION) {
				ok = true;
			}
		}
	}
	
	protected static void addFailureReason(EID reason, IVirtualLinkModel vlinkp, ArrayList failure) {
		// With a null list the reason is dropped; each entry is the link's text, a newline, then
		// the message for the given ID.
		if (failure != null) {
			failure.add(vlinkp.toString() + ":\n" + ErrorMsg.getString(reason));
		}
	}
	
	protected static void handleFailures(Component parent, ArrayList success, ArrayList failure) {
		// The warning icon set below is replaced by the fatal icon before use, so every shown
		// report uses the fatal icon.
		if (failure.size() > 0) {
			String title = "Error Processing Patchcords";
			ImageIcon icon = SellatixDialog.WARNING_ICON;
			String text = "";
			String detail = "";
			int size = 0;
			
			//
			// Build detail strings
			//
			size = failure.size(); 
			icon = SellatixDialog.FATAL_ICON;
			EID eid = NEMC.EID_PPC_NOT_DELETED;
			text = eid.getComposedMessage();
			
			// The detail lists the failure count and each failure entry, then, only when some
			// succeeded, the success count and each deleted link's text.
			detail += (size + " " + PluralisationUtil.s("Patchcord", size) + " "
				+ PluralisationUtil.s("was", size) + " not deleted, as follows:\n");
			for (int i = 0; i < failure.size(); i++) {
				detail += (((String) failure.get(i)) + "\n");
			}
			detail += "\n";
			
			if (success.size() > 0) {
				size = success.size();
				detail += ("However, " + size + " " + PluralisationUtil.s("Patchcord", size) + " "
					+ PluralisationUtil.s("was", size) + " deleted as follows:\n");
				for (int i = 0; i < success.size(); i++) {
					IVirtualLinkModel successp = (IVirtualLinkModel) success.get(i);
					detail += (successp.toString() + "\n");
				}
			}
			
			//
			// Show the handler
			//
			DetailedDialog detailedDialog = DetailedDialog.instance(
				JOptionPane.getFrameForComponent(parent), title);
			detailedDialog.setText(text, icon);
			detailedDialog.append(detail);
			// Width is fixed at 500 while the dialog keeps its current height.
			detailedDialog.setSize(500, detailedDialog.getHeight());
			detailedDialog.show();
		}
	}
	
	public CSHelpID getHelpID( ) {
		return NetCSHelpConst.VirtualLinkPane;
	}

	/**
	 * The data source calls this with JOB_COMPLETE after each reload; the table is updated instead
	 * through the data source's change event, so nothing more is done here.
	 */
	public void asyncUpdate(Object arg0, JobStatus arg1) {
		
	}
}
