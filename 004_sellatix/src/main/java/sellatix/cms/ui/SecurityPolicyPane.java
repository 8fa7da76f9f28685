/*
 * A Swing pane that lists security policies in a sortable table and lets an authorized user apply
 * an edited policy to nodes through an Edit button and a dialog. The inner SecurityPolicyControl
 * builds the table and buttons when refreshFromModel(-1) is called, and it registers
 * NetSecurityModel with its ObservableManager so that model notifications reach update() and
 * request a refresh. Loading runs on one background thread that keeps reloading while a
 * synchronized flag is set, so requests that arrive during a load are merged into one more pass.
 * After an edit, notes on unsupported features and failures are gathered into one text and shown
 * later on the event thread. Column preferences are restored on entering the page and saved on
 * leaving it or on destroy.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IModel;
import sellatix.cms.model.ISecurityPolicy;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.model.NodeModel;
import sellatix.util.IObservableManager;
import sellatix.util.ObservableManager;
import sellatix.util.gui.TextAreaDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SecurityPolicyPane extends ObserverPane implements Observer {
	// Buttons
	private static final String EDIT = "Edit...";

	// button that opens the security policy edit dialog
	private JButton changeButton;

	// Dialog parent
	/** Frame of the parent for the Dialog. Should be the view's frame */
	private Frame parentFrame; // java.awt.Frame

	/** Title for the dialog */
	private String dlgTitle; // java.lang.String

	/** Error Message for the dialog */
	private String dlgErrMsg; // java.lang.String

	private JPanel buttonRow;

	private UScrollPane policySP;

	private SecurityPolicyControl _dsc;

	/**
	 * The table, scroll pane and Edit button are created only by initUi, which is reached through
	 * refreshFromModel(-1).
	 */
	public SecurityPolicyPane(String name, IModel model, TabbedView view) {
		super(name, view);
		_dsc = new SecurityPolicyControl(model);
		setDataSourceControl(_dsc);
	}

	public void destroy() {
		// Column preferences are stored under the class name, so every instance of this pane
		// shares one saved layout.
		TablePropertyMgr.setColumnPrefs(getTable(), getClass().getName());
		super.destroy();
	}

	// enteringPage() called by view when it makes this visible
	public void enteringPage() throws Exception {
		super.enteringPage();
		// Preferences are applied after the superclass has finished entering, and they are saved
		// on leaving before the superclass runs.
		TablePropertyMgr.getColumnPrefs(getTable(), getClass().getName());
	}

	// leavingPage() called by view when it is about to get deselected
	public void leavingPage() throws Exception {
		TablePropertyMgr.setColumnPrefs(getTable(), getClass().getName());
		super.leavingPage();
	}

	// sets the table held by the superclass
	private void setTable(JTable table) {
		this.table = table;
	}

	// Observable stuff --------------------------------------------------------
	public void update(Observable o, Object arg) {
		// The argument is ignored, so any notification from an observed model causes a full
		// reload.
		requestRefresh(o, null);
	}

	// Security policy Change --------------------------------------------------
	private void displayStatusMessage(String title, String errMsg) {
		// Frame of this component, used as the dialog parent
		parentFrame = JOptionPane.getFrameForComponent(this);
		// The runnable reads these fields when it runs, not when it is queued, so it shows the
		// values most recently stored.
		this.dlgTitle = title;
		this.dlgErrMsg = errMsg;
		// Call later so we can use this data on the correct event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TextAreaDialog dlg = new TextAreaDialog(parentFrame, dlgTitle,
						dlgErrMsg, 600, 250);
			}
		});
	}

	/**
	 * In response to the Edit button, shows the edit dialog and applies the
	 * new security policy to the selected nodes, reporting unsupported
	 * operations and failures.
	 */
	private void changeSecurityPolicy() {
		// The dialog receives all nodes, the selected row's current policy and the node whose name
		// matches that row.
		SecurityPolicyEditDialog spDlg = SecurityPolicyEditDialog.instance(
				this, _dsc.getNodes(), _dsc.getSelected().getSecurityPolicy(),
				getSelectedNode());
		spDlg.show();
		// The method continues only when the user pressed OK and changed something.
		if (!spDlg.ok())
			return;

		if (spDlg.ok() && spDlg.isDirty() == false)
			return;

		StringBuffer buff = new StringBuffer();
		// The nodes chosen in the dialog are used both for the feature warnings and as the targets
		// of setSecurityPolicy.
		List list = spDlg.getSelectedList();

		ISecurityPolicy dlgSecurityPolicy = spDlg.getSecurityPolicy();

		// check Password Aging Policy for SUs
		if (dlgSecurityPolicy.getForcePasswordChange()
				|| dlgSecurityPolicy.getPasswordFlippingPolicyEnabled()
				|| dlgSecurityPolicy.isPasswordExprPolicyEnabled()
				|| dlgSecurityPolicy.getDisableInactiveUserPolicyEnabled()) {

			// Display operation error for Password Aging feature
			String nodes = getFeatureNotSupportedNodes(list,
					Feature.SEC_PASSWD_AGING);
			// The policy is still sent to these nodes. The text is only a warning. For example, if
			// nodes A and B lack the feature, the text begins "A, B - do not support".
			if (nodes.length() > 0) {
				buff
						.append(nodes)
						.append(
								" - do not support the following operations.\n");
				buff.append("  - Force Password Change\n");
				buff.append("  - Minimum Days Before Password Change\n");
				buff.append("  - Password Aging\n");
				buff.append("  - Disable Inactive User\n");
				buff.append("\n");
			}
		}
		// check Security Policy Versioning for SUs
		String nodes = getFeatureNotSupportedNodes(list,
				Feature.SECURITY_VERSIONING);
		// This warning appears only if the minimum-changed-characters setting was edited in the
		// dialog.
		if (nodes.length() > 0 && spDlg.isMinChangedCharsInPwdDirty()) {

			buff.append(nodes).append(
					" - do not support the following operation.\n");
			buff.append("  - Minimum Password Difference\n");
			buff.append("\n");
		}

		// set Secuity Policy on the nodes
		Map failMap = NetSecurityModel.instance().setSecurityPolicy(
				dlgSecurityPolicy, list);

		// Each failed entry is formatted under a single heading, after any feature warnings.
		if (failMap.size() != 0) {
			buff.append("Security Policy Change:\n");
			NetSecurityModel.formatFailedMap(buff, failMap);
		}

		// A change that succeeds with no warnings shows no dialog.
		if (buff.length() > 0)
			displayStatusMessage("Security Policy Change Results", buff
					.toString());
	}

	/**
	 * Find NodeModel for the selected sp.
	 */
	private NodeModel getSelectedNode() {
		NodeModel selectedNode = null;
		// A node is matched against the value in column 0 of the selected row. If several nodes
		// match, the last one wins, and null is returned if none match.
		for (NodeModel n : (List<NodeModel>) _dsc.getNodes())
			if (n.getName() == _dsc.getSelected().getValueAt(0))
				selectedNode = n;
		return selectedNode;
	}

	/**
	 * Builds a comma-separated list of the names of nodes that do not provide the feature, for
	 * example "A, C". It returns an empty string when every node provides it, and callers treat
	 * that as nothing to report.
	 */
	private String getFeatureNotSupportedNodes(List list, Feature feature) {
		StringBuffer nodes = new StringBuffer();
		boolean start = true;

		for (NodeModel node : (List<NodeModel>) list) {
			if (!node.provides(feature)) {
				if (start) {
					nodes.append(node.getName());
					start = false;
				} else {
					nodes.append(", ").append(node.getName());
				}
			}
		}
		return nodes.toString();
	}

	// button/display enabling support
	private void manageButtons() {
		// Also called from initUi before any row is selected, so the button starts disabled.
		changeButton.setEnabled(isUserAuthorized()
				&& _dsc.getSelected() != null);
	}

	// Scroll pane and buttons for managing table.
	private class SecurityPolicyControl extends AbstractDataSourceControl {
		private IModel _model;
		private NetSecurityModel _secuModel;
		private ObservableManager _om;
		private SecurityPolicyDataSource _ds;
		private SortableRowTableModel _tm;
		private Thread _updater;
		/**
		 * Set by refreshFromModel and cleared by needsUpdate. Both are synchronized on this
		 * control.
		 */
		private boolean _needsUpdate;

		SecurityPolicyControl(IModel model) {
			_model = model;
			_secuModel = null;
			_om = new ObservableManager(SecurityPolicyPane.this, true);
			_ds = null;
			_tm = null;
			_updater = null;
			_needsUpdate = false;
		}

		/**
		 * Testing and clearing under the lock means a request that arrives while doUpdate runs
		 * leads to exactly one more pass.
		 */
		private synchronized boolean needsUpdate() {
			if (_needsUpdate) {
				if (db.on())
					db.println("updater starting update");
				_needsUpdate = false;
				return true;
			}
			return false;
		}

		private void doUpdate() {
			try {
				// Exceptions are swallowed so the loop can finish and the status text is always
				// reset.
				_ds.refreshFromModel(_tm);
			} catch (Exception ignore) {
			}
		}

		public synchronized void refreshFromModel() throws Exception {
			if (db.on())
				db.println("refreshFromModel()");
			_needsUpdate = true;
			// Only one updater thread is started. Later calls just set the flag, and the running
			// loop picks it up.
			if (_updater == null) {
				_updater = new Thread(new Runnable() {
					public void run() {
						uiToolkit.setSBText("Loading policies...");
						while (needsUpdate()) {
							doUpdate();
						}
						// Clearing the reference lets the next refresh start a new thread.
						_updater = null;
						uiToolkit.setSBText("");
						if (db.on())
							db.println("updater done");
					}
				});
				if (db.on())
					db.println("updater created");
				_updater.start();
			}
		}

		/**
		 * A value of -1 rebuilds the layout and table before reloading, and any other value only
		 * reloads.
		 */
		public void refreshFromModel(int what) throws Exception {
			// -1 requests a rebuild of the UI structure
			if (what == -1)
				initUi();
			refreshFromModel();
		}

		public void applyToModel() {
			;
		}

		public IObservableManager getObservableManager() {
			return _om;
		}

		public void disposeDataSource() {
			// Stops observing the model that initTable registered.
			_om.removeObservable(_secuModel);
		}

		SecurityPolicyDataSource.PolicyInfo getSelected() {
			JTable table = SecurityPolicyPane.this.getTable();
			int row = table.getSelectedRow();
			// getSelectedRow returns -1 when nothing is selected, so this gives null in that case.
			if (row >= 0 && row < table.getRowCount())
				return (SecurityPolicyDataSource.PolicyInfo) _tm
						.getValueAt(row, 0);

			return null;
		}

		List getNodes() {
			return _ds.getNodes();
		}

		// initialize the policy table
		UScrollPane initTable() {
			// Registering the model here makes its change notifications reach update().
			_secuModel = NetSecurityModel.instance();
			_om.addObservable(_secuModel);

			_ds = new SecurityPolicyDataSource(_model);
			_tm = new SortableRowTableModel(_ds, _ds.getRenderers(), _ds
					.getRowObjectClass());
			SecurityPolicyPane.this.setTable(new UTable(_tm));

			_tm.initTable(getTable());
			ListSelectionModel selectionModel = getTable().getSelectionModel();
			// Single selection ensures that getSelected and the Edit action refer to exactly one
			// policy.
			selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			selectionModel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// The button state is updated only once a selection gesture has finished.
					if (e.getValueIsAdjusting() == false)
						manageButtons();
				}
			});

			return new UScrollPane(getTable());
		}

		void initUi() {
			setLayout(new BorderLayout());

			// The button row holds Edit on the left and the help button on the right, and it sits
			// below the table.
			buttonRow = AbstractPane.createHorizontalPanel(null);
			buttonRow.setLayout(new BorderLayout());

			policySP = initTable();

			changeButton = new JButton(EDIT);
			changeButton
			.addActionListener(new ActionListener() {
				public void actionPerformed(
						ActionEvent evt) {
					changeSecurityPolicy();
				}
			});

			manageButtons();

			JPanel ucpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5,
					5)); // upper control panel
			JPanel ecpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5,
					5)); // rightern panel

			ucpanel.add(changeButton);
			ecpanel.add(new CSHelpButton(NetCSHelpConst.SecurityPolicyPane));
			buttonRow.add(ucpanel, BorderLayout.CENTER);
			buttonRow.add(ecpanel, BorderLayout.EAST);

			add(policySP, BorderLayout.CENTER);
			add(buttonRow, BorderLayout.SOUTH);
		}
	}
}
