/*
 * Shows the VLAN and spanning-tree entries of one ether bridge model in a sortable table, with a
 * Refresh button, a status label and, when an owning dialog is given, a Close button. refresh()
 * disables the button, shows the retrieving text and hands this pane to the data source as its
 * IAsyncObserver; asyncUpdate then goes back to the event thread to mark rows, stamp the time and
 * re-enable the button. A non-empty requested VLAN array switches on preselection mode, which
 * keeps the first column and marks matching rows; otherwise that column is hidden and multiple
 * selection is allowed. Column preferences are saved and restored under a key that includes the
 * mode.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.IEtherBridgeModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeShelfModel;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButtonPane;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.IAsyncObserver;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.SortableRowTableModel;
import sellatix.util.job.JobStatus;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class VlanStpPane extends AbstractPane implements ActionListener, Runnable, IAsyncObserver {

	private JPanel watchPanel;
	private JButton refreshButton;
	private JButton closeButton;
	private JLabel refreshLabel;
	private static SDebug db = new SDebug("VlanStpPane");
	private VlanStpDataSource dataSource;
	private SortableRowTableModel tableModel;
	private IVlanModel[] preselVlans;
	private JDialog closeDialog;
	private String refreshLabelText;
	private boolean presel;

	/**
	 * create the dialog to display Vlan and Spanning tree information for a node or card
	 * 
	 * @param view
	 *        view that created this pane
	 */
	public VlanStpPane(String nodeName, TabbedView view) {
		// The node name becomes the pane name; the view supplies the model, and a null view is
		// rejected below.
		super(nodeName, null, view);

		if (view != null) {
			IEtherBridgeModel etherBridgeModel = null;
			// A shelf model and a node model both supply the ether bridge model; any other UI
			// model fails the cast.
			if (view.getUiModel() instanceof INodeShelfModel) {
				INodeShelfModel ns = (INodeShelfModel) view.getUiModel();
				etherBridgeModel = ns.getEtherBridgeModel();
			} else {
				// assume INode
				INodeModel n = (INodeModel) view.getUiModel();
				etherBridgeModel = n.getEtherBridgeModel();
			}
			// No requested VLANs and no dialog, so this pane never preselects rows and has no
			// Close button.
			init(etherBridgeModel, null, null);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * create the dialog to display Vlan and Spanning tree information for a node or card
	 * 
	 * @param dlg
	 *        the owning dialog
	 * @param etherBridgeModel
	 *        the model for etherbridge
	 * @param vlans
	 *        vlans requested for the circuit; if not empty, stp entries using any of these
	 *        vlans are shown selected.
	 */
	public VlanStpPane(JDialog dlg, IEtherBridgeModel etherBridgeModel, IVlanModel[] vlans) {
		// Used inside a dialog, so there is no view and the name is fixed.
		super("VlanStpPane", null, null);
		init(etherBridgeModel, vlans, dlg);
	}

	private void init(IEtherBridgeModel etherBridgeModel, IVlanModel[] vlans, JDialog dlg) {
		// The toolkit set here is what actionPerformed uses to switch the cursor.
		uiToolkit = etherBridgeModel.getNodeModel().getUiToolkit();
		setLayout(new BorderLayout());

		// An empty array counts the same as null, so the pane stays in non-preselection mode.
		presel = vlans != null && vlans.length > 0;

		ColumnRenderer[] renderers = VlanStpColumnRenderer.createTableRenderers();

		dataSource = new VlanStpDataSource(etherBridgeModel);
		tableModel = new SortableRowTableModel(dataSource, renderers);
		table = new UTable(tableModel);
		tableModel.initTable(table);

		add(new UScrollPane(table));
		// Needs the owning dialog, because the Close button is only built when one is given.
		createButtonPanel(dlg);

		// Stored even when empty; updateTableSelection only skips its work when this is null.
		preselVlans = vlans;

		if (!presel) {
			// no vlans requested: hide the first column and allow multiple selection
			TableColumn columnBvi = table.getColumnModel().getColumn(0);
			// Removing the column from the column model only hides it in the view, so the table
			// model's column indexes and renderers stay the same.
			table.getColumnModel().removeColumn(columnBvi);
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			// rows using one of the requested vlans are shown selected
			add(new JLabel(
					"Selected entries use one or more of the VLANS requested for the circuit creation/edition"),
					BorderLayout.NORTH);
		}

	}

	private void createButtonPanel(JDialog dlg) {
		CSHelpButtonPane buttonPanel = new CSHelpButtonPane(NetCSHelpConst.VlanStpPane);
		refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(this);
		refreshLabel = new JLabel(" ");

		buttonPanel.addLeft(refreshButton);

		// Without a dialog closeButton stays null, so the Close branch in actionPerformed never
		// runs.
		if (null != dlg) {
			closeButton = new JButton("Close");
			closeButton.addActionListener(this);
			buttonPanel.addRight(closeButton);
			closeDialog = dlg;
		}
		buttonPanel.addRight(refreshLabel);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public CSHelpID getHelpID() {
		return NetCSHelpConst.VlanStpPane;
	}

	/**
	 * A null date means a retrieval is in progress. The text is kept in a field because run()
	 * applies it, either straight away on the event thread or later through invokeLater.
	 */
	public void updateRefreshLabel(Date d) {
		if (d != null) {
			refreshLabelText = "Refreshed:" + getFormattedDateTime(d);
		} else {
			refreshLabelText = "Retrieving VLAN and Spanning Tree data from node...";
		}
		if (SwingUtilities.isEventDispatchThread()) {
			run();
		} else {
			SwingUtilities.invokeLater(this);
		}
	}

	/**
	 * The wait cursor is restored in finally even when refresh or dispose throws; the exception is
	 * logged and not passed on.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		evt.getActionCommand();
		try {
			uiToolkit.setCursor(Cursor.WAIT_CURSOR);
			if (source == refreshButton) {
				refresh();
			} else if (source == closeButton) {
				// close the owning dialog
				closeDialog.dispose();
			}
		} catch (Exception e) {
			db.printStackTrace(e);
		} finally {
			uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
		}
	}

	public void enteringPage() throws Exception {
		// The key ends in "-true" or "-false", so the layout with the first column and the layout
		// without it keep separate column preferences.
		TablePropertyMgr.getColumnPrefs(table, getClass().getName() + "-" + presel);

		refresh();
	}

	public void leavingPage() throws Exception {
		TablePropertyMgr.setColumnPrefs(table, getClass().getName() + "-" + presel);
	}

	public void refresh() {
		// The button stays disabled until asyncUpdate re-enables it, so the user cannot start a
		// second refresh while one is running.
		refreshButton.setEnabled(false);
		updateRefreshLabel(null);
		dataSource.refresh(this);
	}

	public void destroy() {
		if (null != table) {
			TablePropertyMgr.setColumnPrefs(table, getClass().getName()); // note same pref is used for modal and non-modal views
		}

		// remove listeners
		if (null != refreshButton) {
			refreshButton.removeActionListener(this);
		}
		// release handles to widgets
		watchPanel = null;
		// refresh and the asyncUpdate callback both use refreshButton, so neither should run after
		// destroy.
		refreshButton = null;
		refreshLabel = null;
		super.destroy();
	}

	/**
	 * Marks an entry selected when any of its VLANs matches any requested VLAN, either as the same
	 * object or by equal getId(). For example, with requested ids {10, 20}, an entry with {5, 20}
	 * is selected and one with {5} is not.
	 */
	private void updateTableSelection() {
		if (db.on()) {
			db.println("updateSelection preselVlans="+preselVlans);
			if (null != preselVlans) {
				for (int i=0; i<preselVlans.length; ++i) {
					db.println("   "+i+"="+preselVlans[i].getName()+"/"+preselVlans[i].getId());
				}
			}
		}
		if (null != preselVlans) {
			for (int i = 0; i < dataSource.getRowCount(); i++) {
				VlanStpEntry entry = (VlanStpEntry) dataSource.getObjectAtRow(i);
				IVlanModel[] vlans = entry.getVlans();
				boolean sel = false;
				for (int j = 0; j < preselVlans.length; j++) {
					boolean found = false;
					for (int k =0; k < vlans.length; ++k) {
						if (preselVlans[j] == vlans[k] || preselVlans[j].getId() == vlans[k].getId()) {
							found = true;
							break;
						}
					}
					if (found) {
						sel = true;
						break;
					}
				}
				entry.setSelected(sel);
				if (db.on()) {
					db.println("updateSelection "+entry+" sel="+sel);
				}
			}
			// Called once after every row is updated, not once for each row.
			dataSource.changed(); // tell model data changed
		}
	}
	/**
	 * Runnable body for updateRefreshLabel; it touches Swing, so it must run on the event thread.
	 */
	public void run() {
		refreshLabel.setText(refreshLabelText);
	}
	/**
	 * The callback may arrive on any thread, so all the work is posted to the event thread in
	 * order: mark rows, show the current time, re-enable Refresh.
	 */
	public void asyncUpdate(Object observable, JobStatus job) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateTableSelection();
				updateRefreshLabel(new Date());
				refreshButton.setEnabled(true);
			}
		});
	}
}
