/*
 * Shows the SNMPv3 proxy forwarder entries of the current GNE in a read-only table, and lets an
 * authorized user add entries through a manual or an automatic dialog or delete the selected ones.
 * The table model reads SnmpV3ProxyFwd objects straight from tableDataList. refresh empties that
 * list and refills it from the current GNE's SNMP model, and init registers the pane as an
 * observer on every GNE's SNMP model, so any change there reaches refresh through update. Both
 * create dialogs rebuild shared fields (the Read and Write boxes, the security level combo and the
 * input widgets), so the validate and duplicate-check methods read whatever the latest dialog
 * created. On OK a dialog stores users and makes one setProxyFwd call per checked proxy type on
 * the current GNE's model; delete removes entries by their hidden proxy name.
 */
package sellatix.cms.ui.snmp;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISnmpModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.SnmpProxyConfigAlreadyExists;
import sellatix.cms.model.SnmpV3EngineContainer;
import sellatix.cms.model.SnmpV3PassKey;
import sellatix.cms.model.SnmpV3ProxyFwd;
import sellatix.cms.model.SnmpV3ProxyUser;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.SnmpUtil;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UComboBox;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class Snmpv3ProxyTablePane extends AbstractPane implements ActionListener, ListSelectionListener, TableModelListener {

	/**
	 * Column model over the enclosing pane's tableDataList, so the list is shared between the
	 * model and the pane rather than copied. Each row is one SnmpV3ProxyFwd.
	 */
	protected class Snmpv3ProxyTableModel extends AbstractTableModel {

		public static final int ContextEngineID_INDEX = 0;
		public static final int TargetAddress_INDEX = 1;
		public static final int ProxyType_INDEX = 2;
		public static final int LocalUser_INDEX = 3;
		public static final int LocalSecurityLevel_INDEX = 4;
		public static final int RemoteUser_INDEX = 5;
		public static final int RemoteSecurityLevel_INDEX = 6;
		/**
		 * ProxyName_INDEX has no header in columnNames, so getColumnCount returns 7 and the column
		 * is never shown. getValueAt still answers it, and deleteProxyTableRows uses that to find
		 * an entry's name.
		 */
		public static final int ProxyName_INDEX = 7;

		public final String[] columnNames = { "Context Engine ID", "Target Address", "Proxy Type", "Local User", "Local Security Level", "Remote User",
				"Remote Security Level" };

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}

		public int getRowCount() {
			return tableDataList.size();
		}

		public Object getValueAt(int row, int col) {
			// Rows past the end of the list give null instead of throwing, so a row index that is
			// out of date after a refresh reads as an empty cell.
			if (tableDataList == null || row >= tableDataList.size())
				return null;
			switch (col) {
			case ContextEngineID_INDEX:
				return ((SnmpV3ProxyFwd) tableDataList.get(row)).contextEngID;
			case TargetAddress_INDEX:
				return ((SnmpV3ProxyFwd) tableDataList.get(row)).targetIP;
			case ProxyType_INDEX:
				return ((SnmpV3ProxyFwd) tableDataList.get(row)).proxyType;
			case LocalUser_INDEX:
				return ((SnmpV3ProxyFwd) tableDataList.get(row)).localUser;
			case LocalSecurityLevel_INDEX:
				return ((SnmpV3ProxyFwd) tableDataList.get(row)).localUserSecLevel;
			case RemoteUser_INDEX:
				return ((SnmpV3ProxyFwd) tableDataList.get(row)).remoteUser;
			case RemoteSecurityLevel_INDEX:
				return ((SnmpV3ProxyFwd) tableDataList.get(row)).remoteUserSecLevel;
			case ProxyName_INDEX:
				return ((SnmpV3ProxyFwd) tableDataList.get(row)).proxyName;
			default:
				// Any column index with no case above gets an empty string.
				return "";
			}
		}

		public boolean isResizable() {
			return true;
		}

		public int getWidth() {
			return 230;
		}

		/*
		 * @see AbstractTableModel
		 */
		public boolean isCellEditable(int row, int col) {
			// Entries change only through the create and delete dialogs, never by editing cells.
			return false;
		}
	}

	/**
	 * Adds no formatting of its own: every cell is drawn exactly as DefaultTableCellRenderer draws
	 * it.
	 */
	protected class Snmpv3ProxyTableRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

		public boolean isResizable() {
			return true;
		}

		public int getWidth() {
			return 230;
		}

	}

	public static final String AUTO_CREATE = "Auto Create...";
	public static final String MANUAL_CREATE = "Manual Create...";
	public static final String DELETE = "Delete...";

	protected Snmpv3ProxyTableModel dataModel;
	/**
	 * Raw list of SnmpV3ProxyFwd entries for the current GNE. It is the backing store that
	 * Snmpv3ProxyTableModel reads, and refresh replaces its contents in place.
	 */
	protected ArrayList tableDataList;
	UScrollPane scrollPane;
	private JPanel buttons;
	private JButton manualCreatePB;
	private JButton autoCreatePB;
	private JButton deletePB;
	private SnmpProxyPane parentPane;
	/**
	 * Set only at the end of init. enteringPage uses it to run init once, and destroy uses it to
	 * skip removing listeners from buttons that were never built.
	 */
	private boolean inited = false;

	/**
	 * These widgets are recreated each time a create dialog opens. validateAutoConfig,
	 * validateManualConfig and the duplicate checks read the instances built by the most recent
	 * dialog.
	 */
	private JCheckBox read;
	private JCheckBox write;
	private Snmpv3EngineIDTextField ctxtEngIDTB;
	private JComboBox targetIPCB;
	private Snmpv3UserDetailsPanel udPane;
	private JComboBox secLevelCB;
	private JComboBox localUserCB;
	private Snmpv3UserDestSelector userDestSel;

	/**
	 * Builds the whole pane at once, because init runs here and not when the page is first
	 * entered.
	 */
	public Snmpv3ProxyTablePane(String name, TabbedView view, SnmpProxyPane parentPane) {
		super(name, view.getUiModel(), view);
		this.parentPane = parentPane;
		init();
	}

	public boolean isInited() {
		return inited;
	}

	protected void init() {
		if (db.on()) {
			db.println(" Snmpv3ProxyTablePane : init");
		}
		// The list must exist before the model, because getRowCount dereferences it as soon as the
		// table asks for a size.
		tableDataList = new ArrayList();
		dataModel = createTableModel();
		dataModel.addTableModelListener(this);
		table = new UTable(dataModel);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		prepareColumns();
		setLayout(new BorderLayout());
		scrollPane = new UScrollPane(table);
		add(scrollPane, BorderLayout.CENTER);

		setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
		// The button bar has to be built before the entries load. refreshTable and the UPDATE
		// event it fires both reach setEditDeleteEnabled, which dereferences deletePB.
		buttons = getButtonBar();
		add(buttons, BorderLayout.SOUTH);
		// Observing every GNE's SNMP model, not only the current one, means a change on any GNE
		// triggers update and reloads the current GNE's entries.
		ArrayList gnes = parentPane.getAllGnes();
		for (int i = 0; i < gnes.size(); i++)
			((INodeModel) gnes.get(i)).getSnmpModel().addObserver(this);
		ISnmpModel snmpModel = parentPane.getCurrentGneSnmpModel();
		if (null != snmpModel) {
			try {
				ArrayList aList = snmpModel.getSnmpV3ProxyFwd();
				tableDataList.addAll(aList);
				refreshTable();
			} catch (Exception e) {
				if (db.on()) {
					SDebug.printStackTrace(e);
					db.println("Error while getting the Proxy table entries");
				}
			}
		}
		inited = true;
	}

	protected Snmpv3ProxyTableModel createTableModel() {
		return new Snmpv3ProxyTableModel();
	}

	/**
	 * Sets the cell renderer and the minimum widths of the columns.
	 */
	protected void prepareColumns() {
		// One shared renderer serves every visible column. Columns are looked up by their header
		// text from getColumnName, so the hidden proxy-name index never gets a width.
		Snmpv3ProxyTableRenderer renderer = new Snmpv3ProxyTableRenderer();
		for (int i = 0; i < dataModel.getColumnCount(); i++) {
			table.getColumn(dataModel.getColumnName(i)).setCellRenderer(renderer);
		}
		table.getColumn(dataModel.getColumnName(Snmpv3ProxyTableModel.ContextEngineID_INDEX)).setMinWidth(230);
		table.getColumn(dataModel.getColumnName(Snmpv3ProxyTableModel.TargetAddress_INDEX)).setMinWidth(200);
		table.getColumn(dataModel.getColumnName(Snmpv3ProxyTableModel.RemoteUser_INDEX)).setMinWidth(200);
		table.getColumn(dataModel.getColumnName(Snmpv3ProxyTableModel.LocalUser_INDEX)).setMinWidth(200);
		table.getColumn(dataModel.getColumnName(Snmpv3ProxyTableModel.ProxyType_INDEX)).setMinWidth(50);
		table.getColumn(dataModel.getColumnName(Snmpv3ProxyTableModel.LocalSecurityLevel_INDEX)).setMinWidth(120);
		table.getColumn(dataModel.getColumnName(Snmpv3ProxyTableModel.RemoteSecurityLevel_INDEX)).setMinWidth(120);
	}

	/**
	 * Runs init only if it has not completed, then reloads entries, then restores the saved column
	 * layout for this class. Any failure is only logged.
	 */
	public void enteringPage() {
		if (db.on())
			db.println("Snmpv3ProxyTablePane >>> enteringPage ");
		try {
			if (!inited)
				init();
			refresh();
			TablePropertyMgr.getColumnPrefs(table, getClass().getName());
		} catch (Exception e) {
			if (db.on())
				SDebug.printStackTrace(e);
		}
	}

	/**
	 * @see AbstractPane
	 */
	public void leavingPage() throws Exception {
		// Saves the column layout under the class name so enteringPage can restore it later.
		if (db.on)
			db.println("Snmpv3ProxyTablePane >>> leavingPage()");
		TablePropertyMgr.setColumnPrefs(table, getClass().getName());
	}

	/**
	 * Gets data to update proxy table
	 */

	public ArrayList getProxyTableRows() {
		// Fetched entries are appended directly to tableDataList. The returned list stays empty,
		// so refresh gets its rows from the clear it does first, followed by this side effect.
		ArrayList rows = new ArrayList();
		ISnmpModel snmpModel = parentPane.getCurrentGneSnmpModel();
		if (null != snmpModel) {
			try {
				ArrayList aList = snmpModel.getSnmpV3ProxyFwd();
				tableDataList.addAll(aList);
			} catch (Exception e) {
				if (db.on()) {
					SDebug.printStackTrace(e);
					db.println("Error while getting the Proxy table entries");
				}
			}
		}

		return rows;
	}

	/**
	 * Observer callback from any GNE's SNMP model; it always reloads the whole table.
	 */
	public void update(Observable observable, Object obj) {
		refresh();
	}

	/**
	 * @see AbstractPane
	 */
	public void refresh() {
		// Clearing first matters because getProxyTableRows appends to this same list; without the
		// clear every refresh would add the entries again.
		tableDataList.clear();
		tableDataList.addAll(getProxyTableRows());
		refreshTable();
	}

	protected void refreshTable() {
		// fireTableDataChanged sends an UPDATE event, so tableChanged runs here before the
		// selection check below.
		dataModel.fireTableDataChanged();
		int row = table.getSelectedRow();
		if (row < 0 || row > dataModel.getRowCount()) {
			setEditDeleteEnabled(false);
		}
	}

	/**
	 * Authorization overrides the argument. A false value also clears the table selection, and
	 * Delete is enabled only when the flag is true and at least one row is still selected.
	 */
	protected void setEditDeleteEnabled(boolean isEnabled) {
		if (!isUserAuthorized())
			isEnabled = false;
		if (!isEnabled)
			clearTableSelection();
		deletePB.setEnabled(isEnabled && table.getSelectedRowCount() > 0);
	}

	protected void clearTableSelection() {
		// The size check avoids calling removeRowSelectionInterval with an end index of -1 on an
		// empty table.
		if (table != null && tableDataList.size() != 0)
			table.removeRowSelectionInterval(0, tableDataList.size() - 1);
	}

	protected void removeActionListeners() {
		manualCreatePB.removeActionListener(this);
		autoCreatePB.removeActionListener(this);
		deletePB.removeActionListener(this);
	}

	/**
	 * @see AbstractPane
	 */
	public void destroy() {
		// Column preferences are saved here as well as in leavingPage, so the layout survives a
		// pane that is destroyed while it is shown.
		if (db.on())
			db.println(">>>  destroy()");
		TablePropertyMgr.setColumnPrefs(table, getClass().getName());
		if (inited)
			removeActionListeners();
		super.destroy();
	}

	/**
	 * Other sources, such as the context engine ID field registered in the manual dialog, match no
	 * branch and are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == manualCreatePB) {
			doActionManualProxyConfigure();
		} else if (source == deletePB) {
			deleteProxyTableRows();
		} else if (source == autoCreatePB) {
			doActionAutoProxyConfigure();
		}
	}

	/**
	 * Keeps only the user names whose engine equals the current GNE's own engine. Any exception,
	 * including a null current SNMP model, is logged, and the list gathered so far is returned,
	 * possibly empty.
	 */
	public ArrayList getSnmpv3LocalUsers() {
		ArrayList localUsers = new ArrayList();

		try {
			SnmpV3ProxyUser[] allUsers = parentPane.getCurrentGneSnmpModel().getSnmpV3UserWrapper();
			SnmpV3EngineContainer engine = parentPane.getCurrentGneSnmpModel().getSnmpV3EngineWrapper();
			for (SnmpV3ProxyUser proxyUser : allUsers) {
				if (proxyUser.getEngine().equals(engine)) {
					localUsers.add(proxyUser.getuserName());
				}
			}
		} catch (Exception e) {
			if (db.on()) {
				SDebug.printStackTrace(e);
				db.println("Error while getting the Proxy users");
			}
		}
		return localUsers;
	}

	/*
	 * Method to implement Auto Proxy Configuration
	 */
	private void doActionAutoProxyConfigure() {
		// Copied into new lists so the selector works on its own copies of what the parent pane
		// returns.
		ArrayList proxyDestinations = new ArrayList();
		proxyDestinations.addAll(parentPane.getClientsForGne());

		ArrayList localUsers = new ArrayList();
		localUsers.addAll(getSnmpv3LocalUsers());

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel configPanel = new JPanel();
		configPanel.setLayout(gbl);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridy = 0;
		// Replaces the read and write fields, which the OK handling and validateAutoConfig read
		// afterwards.
		final JPanel autoConfigTypePanel = getProxyTypePanel();
		gbl.setConstraints(autoConfigTypePanel, gbc);
		configPanel.add(autoConfigTypePanel);

		gbc.gridy = 1;
		JPanel secLevelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		secLevelCB = new UComboBox(SnmpUtil.securityLevel, 50);
		// Drops the first entry of SnmpUtil.securityLevel from the choices and preselects the
		// first one that remains.
		secLevelCB.removeItemAt(0);
		secLevelCB.setSelectedIndex(0);
		secLevelCB.setPreferredSize(new Dimension(170, 20));
		secLevelCB.setSize(secLevelCB.getPreferredSize());
		secLevelCB.setMaximumSize(secLevelCB.getPreferredSize());
		secLevelPanel.add(new JLabel("Security Level:       "));
		secLevelPanel.add(secLevelCB);
		gbl.setConstraints(secLevelPanel, gbc);
		configPanel.add(secLevelPanel);
		gbc.gridwidth = 1;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		userDestSel = new Snmpv3UserDestSelector(proxyDestinations, localUsers, parentPane);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbl.setConstraints(userDestSel.getPanel(), gbc);
		configPanel.add(userDestSel.getPanel());

		Object[] comps = { "", configPanel };
		String okStr = "OK";
		Object[] options = { okStr, "Cancel", CSHelpButton.getCaption() };
		final JOptionPane optionPane = new JOptionPane(comps, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);

		ArrayList comp = new ArrayList();
		comp.add(optionPane);
		comp.add(userDestSel);

		final Snmpv3ProxyAutoConfigDialog dialog = Snmpv3ProxyAutoConfigDialog.instance(this, // parent dialog
				true, // modal
				"Automatic Configuration of SNMPv3 Proxy Forwarder", // title
				comp, false); // not fast
		dialog.setResizable(false);

		try {
			// The dialog is modal, so show blocks until it closes; the option pane's value then
			// tells whether OK was pressed.
			dialog.show();
			if (optionPane.getValue() != null && optionPane.getValue().equals(okStr)) {
				Object[] localUserSelected = userDestSel.getUserList().getSelectedValues();
				Object[] targetsSelected = userDestSel.getProxyDestinations().getSelectedValues();
				String ctxtEngID = null;
				String ctxtEngIDLength = null;
				// Each selected destination is handled in turn, and any exception ends the whole
				// loop. Calls already made for earlier targets are not undone here.
				for (int i = 0; i < targetsSelected.length; i++) {
					// If no NetElement matches the entry as shown, look it up by its IPv4 address.
					NetElement selectedNe = (NetElement) Network.instance().findNetElemByIp((String) targetsSelected[i]);
					if (null == selectedNe) {
						selectedNe = (NetElement) Network.instance().findNetElemByIp(parentPane.getIpv4Address(((String) targetsSelected[i])));
					}
					ISnmpModel selectedTargetSnmpModel = selectedNe.getNodeModel().getSnmpModel();
					SnmpV3EngineContainer engineWrapper = selectedTargetSnmpModel.getSnmpV3EngineWrapper();
					SnmpV3ProxyUser defaultProxyUser = null;
					// Looks up the fixed proxy user name on the target node; it is created there
					// below only if the lookup returns null.
					defaultProxyUser = selectedTargetSnmpModel.checkIfUserExists("ons_proxy_user");
					// A random 32-character hex string is passed to SnmpV3PassKey together with a
					// 20-byte array.
					SecureRandom rnd = new SecureRandom();
					String dateStr = String.format("%016x%016x", rnd.nextLong(), rnd.nextLong());
					if (null == defaultProxyUser) {
						byte[] bytes = new byte[20];
						SnmpV3PassKey authSPassKey = new SnmpV3PassKey(bytes, 0, dateStr, true);
						selectedTargetSnmpModel.setSnmpV3UserWrapper(new SnmpV3ProxyUser(authSPassKey, 1, "default_group",
								authSPassKey, 1, "ons_proxy_user", engineWrapper));
					}

					defaultProxyUser = selectedTargetSnmpModel.checkIfUserExists("ons_proxy_user");
					// The user is read back from the target after a possible create, and its auth
					// and priv key bytes and lengths are copied into new keys. The current GNE
					// then holds a user of the same name, bound to the target's engine, with the
					// same keys.
					SnmpV3PassKey passKey = new SnmpV3PassKey(defaultProxyUser.getAuthKey().getKey(), defaultProxyUser.getAuthKey().getKeyLen(), "", false);
					SnmpV3PassKey privpassKey = new SnmpV3PassKey(defaultProxyUser.getPrivKey().getKey(), defaultProxyUser.getPrivKey().getKeyLen(), "", false);
					SnmpV3ProxyUser user = new SnmpV3ProxyUser(passKey, 1, "default_group", privpassKey, 1,
							"ons_proxy_user", engineWrapper);
					parentPane.getCurrentGneSnmpModel().setSnmpV3UserWrapper(user);

					Attribute selectedLocalUserSecLevel = (Attribute) secLevelCB.getSelectedItem();
					// The context engine ID written into the entry is the target node's engine ID
					// in string form, not an ID typed by the user.
					ctxtEngID = SnmpUtil.toStringEngineID(engineWrapper.getContextEngID(), engineWrapper.getContextEngIDLength());
					// Only the first selected local user is used, even if several are selected.
					// With both boxes checked, each target gets two setProxyFwd calls; for example
					// 3 targets with Read and Write give 6 entries.
					if (read.isSelected()) {
						parentPane.getCurrentGneSnmpModel().setProxyFwd(ctxtEngID, (String) targetsSelected[i], (String) localUserSelected[0],
								SnmpUtil.getSecLevelStdString(selectedLocalUserSecLevel.getKey()), "ons_proxy_user", "SecurityLevel_authPriv", "READ");
					}
					if (write.isSelected()) {
						parentPane.getCurrentGneSnmpModel().setProxyFwd(ctxtEngID, (String) targetsSelected[i], (String) localUserSelected[0],
								SnmpUtil.getSecLevelStdString(selectedLocalUserSecLevel.getKey()), "ons_proxy_user", "SecurityLevel_authPriv", "WRITE");
					}
				}
			}
		} catch (SnmpProxyConfigAlreadyExists e) {
			// A duplicate entry reported by the model gets its own message; any other failure
			// below shows the generic configuration error.
			ErrorMsg.displayError(this, NEMC.EID_SNMPV3_PROXY_ALREADY_EXISTS);
			if (db.on()) {
				SDebug.printStackTrace(e);
				db.println("Duplicate SNMPv3 Proxy configuration");
			}
		} catch (Exception e) {
			ErrorMsg.displayError(this, NEMC.EID_SNMPV3_PROXY_CONFIG_FAILURE);
			if (db.on()) {
				SDebug.printStackTrace(e);
				db.println("Error while performing SNMPv3 Proxy configuration");
			}
		}
	}

	/*
	 * Method to get the Panel with list of available proxy types.
	 */

	public JPanel getProxyTypePanel() {
		// Selection of Proxy Type for configuration
		JPanel proxyTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		// Each call makes new check boxes and stores them in read and write, so only the panel
		// built last is linked to those fields.
		proxyTypePanel.add(new JLabel("Proxy Type:         "));
		read = new JCheckBox("Read");
		write = new JCheckBox("Write");
		proxyTypePanel.add(read);
		proxyTypePanel.add(write);
		return proxyTypePanel;
	}

	/*
	 * Method to validate Auto Proxy Configuration
	 */
	public boolean validateAutoConfig() {
		// Returns true only when every check passes and no duplicate entry exists. Each failing
		// case shows one message and returns false. Checks run in order (proxy type, local user,
		// destination, duplicates), so only the first failure is reported.
		boolean errorFound = false;

		if (!(read.isSelected() || write.isSelected())) { // Check for Proxy Type
			ErrorMsg.displayError(Snmpv3ProxyTablePane.this, NEMC.EID_SNMPV3_INVALID_PROXY_TYPE);
		} else if (userDestSel.getUserList().getSelectedValues().length < 1) { // Check For Local User Selection
			ErrorMsg.displayError(Snmpv3ProxyTablePane.this, NEMC.EID_SNMPV3_INVALID_LOCAL_USER);
		} else if (userDestSel.getProxyDestinations().getSelectedValues().length < 1) { // Check For Proxy Destination
			ErrorMsg.displayError(Snmpv3ProxyTablePane.this, NEMC.EID_SNMPV3_INVALID_PROXY_DEST);
		} else if (!checkIfProxyEntryExistsAuto()) {
			errorFound = true;
		}
		return errorFound;
	}

	/*
	 * Method to validate Manual Proxy Configuration
	 */
	public boolean validateManualConfig() {
		// Returns true only when all inputs pass and no matching entry exists; otherwise it
		// returns false, with a message shown by the check that failed.
		boolean errorFound = false;
		if (!(read.isSelected() || write.isSelected())) { // Check for Proxy Type
			ErrorMsg.displayError(Snmpv3ProxyTablePane.this, NEMC.EID_SNMPV3_INVALID_PROXY_TYPE);
		} else if (ctxtEngIDTB.getText().equals("")) { // check for Context EngineID
			ErrorMsg.displayError(this, NEMC.EID_SNMPV3_INVALID_ENGINE_ID);
		} else {
			// InetAddress.getByName accepts literal addresses and may resolve host names, so an
			// unresolvable name shows the invalid-target message and returns false.
			try {
				// Check for valid Target Address
				InetAddress.getByName((String) targetIPCB.getSelectedItem());
			} catch (UnknownHostException exp) {
				ErrorMsg.displayError(this, NEMC.EID_SNMPV3_INVALID_TARGET_IP);
				return errorFound;
			}
			// When the remote user details fail validation, the result stays false and this method
			// shows no message of its own.
			if (!udPane.validateUserAttr()) {
				;
			} else if (!checkIfProxyEntryExistsManual()) {
				errorFound = true;
			}
		}
		return errorFound;
	}

	/*
	 * Method to implement Manual Proxy Configuration
	 */
	private void doActionManualProxyConfigure() {

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel configPanel = new JPanel();
		configPanel.setLayout(gbl);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Selection of Proxy Type for configuration
		JPanel proxyTypePanel = getProxyTypePanel();
		gbl.setConstraints(proxyTypePanel, gbc);
		configPanel.add(proxyTypePanel);

		// Selection of Target Address
		ArrayList availClients = new ArrayList();
		availClients.addAll(parentPane.getClientsForGne());

		gbc.gridy = 1;
		JPanel targetAddressPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		targetIPCB = new JComboBox();
		for (int cnt = 0; cnt < availClients.size(); cnt++) {
			targetIPCB.addItem(availClients.get(cnt));
		}
		// The combo is editable, so a typed address that is not among the GNE's clients can be
		// chosen. No item starts selected, so the listener below fires only on a real choice.
		targetIPCB.setEditable(true);
		targetIPCB.setPreferredSize(new Dimension(265, 20));
		targetIPCB.setMaximumSize(targetIPCB.getPreferredSize());
		targetIPCB.setSelectedIndex(-1);

		targetAddressPanel.add(new JLabel("Target Address:     "));
		targetAddressPanel.add(targetIPCB);
		gbl.setConstraints(targetAddressPanel, gbc);
		configPanel.add(targetAddressPanel);

		// Selection of Context Engine ID
		gbc.gridy = 2;
		JPanel contextEidPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		ctxtEngIDTB = new Snmpv3EngineIDTextField();
		ctxtEngIDTB.setMaximumSize(ctxtEngIDTB.getPreferredSize());
		contextEidPanel.add(new JLabel("Context Engine ID:"));
		contextEidPanel.add(ctxtEngIDTB);
		gbl.setConstraints(contextEidPanel, gbc);
		configPanel.add(contextEidPanel);
		// The pane is added as action listener, but actionPerformed ignores this source, so
		// pressing Enter in the field has no effect there.
		ctxtEngIDTB.addActionListener(this);

		// Local User and its Details
		gbc.gridy = 3;
		JPanel localUserDetailsPanel = new JPanel();
		localUserDetailsPanel.setBorder(BorderFactory.createTitledBorder("Local User Details"));
		localUserDetailsPanel.setLayout(new BoxLayout(localUserDetailsPanel, BoxLayout.Y_AXIS));
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new GridLayout(0, 2, 5, 5));
		buttonsPanel.add(createLabel("      User Name:    ", 80, 20));
		ArrayList availLocalUsers = new ArrayList();
		localUserCB = new JComboBox();
		availLocalUsers = getSnmpv3LocalUsers();
		for (int cnt = 0; cnt < availLocalUsers.size(); cnt++) {
			localUserCB.addItem(availLocalUsers.get(cnt));
		}
		localUserCB.setPreferredSize(new Dimension(170, 20));
		localUserCB.setMaximumSize(localUserCB.getPreferredSize());
		buttonsPanel.add(localUserCB);
		buttonsPanel.add(createLabel("      Security Level:", 80, 20));
		// Local security levels omit the first entry of SnmpUtil.securityLevel. The remote level
		// below indexes the full array instead, so the two lists are offset by one.
		secLevelCB = new UComboBox(SnmpUtil.securityLevel, 50);
		secLevelCB.removeItemAt(0);
		secLevelCB.setPreferredSize(new Dimension(170, 20));
		secLevelCB.setMaximumSize(secLevelCB.getPreferredSize());
		buttonsPanel.add(secLevelCB);
		localUserDetailsPanel.add(buttonsPanel);
		gbl.setConstraints(localUserDetailsPanel, gbc);
		configPanel.add(localUserDetailsPanel);

		// Remote User Details
		gbc.gridy = 4;
		udPane = new Snmpv3UserDetailsPanel("Remote User Details", parentPane, true);
		gbl.setConstraints(udPane, gbc);
		configPanel.add(udPane);

		// Listener for target IP selection
		targetIPCB.addItemListener(new ItemListener() {
			// Swing sends both a deselect and a select event for one change, so this can run
			// twice. When no node matches the target, the lookup fails and the catch clears the
			// engine ID and the remote user list.
			public void itemStateChanged(ItemEvent e) {

				try {
					String selectedTarget = (String) targetIPCB.getSelectedItem();
					if (null != selectedTarget) {
						// If no NetElement matches the entry as shown, look it up by its IPv4 address.
						NetElement selectedNe = (NetElement) Network.instance().findNetElemByIp(selectedTarget);
						if (null == selectedNe) {
							selectedNe = (NetElement) Network.instance().findNetElemByIp(parentPane.getIpv4Address(selectedTarget));
						}
						ISnmpModel selectedTargetSnmpModel = selectedNe.getNodeModel().getSnmpModel();
						SnmpV3EngineContainer engineWrapper = selectedTargetSnmpModel.getSnmpV3EngineWrapper();
						udPane.refreshUserList(engineWrapper);
						ctxtEngIDTB.setText(SnmpUtil.toStringEngineID(engineWrapper.getContextEngID(), engineWrapper.getContextEngIDLength()));
					}
				} catch (Exception exp) {
					ctxtEngIDTB.setText("");
					udPane.refreshUserList(null);
				}
			}
		});

		KeyListener keylistener = new KeyListener() {
			public void keyPressed(KeyEvent keyEvent) {
			}

			public void keyReleased(KeyEvent keyEvent) {

				// Rebuilds an engine from the padded text on every key release. Its length is half
				// the padded string length, two characters per byte; for example 24 padded
				// characters give a length of 12.
				String ctxtEngineID = SnmpUtil.getEngineIDPadded(ctxtEngIDTB.getText());
				byte[] bytes = SnmpUtil.toBytesEngineID(ctxtEngineID, ctxtEngineID.length());
				SnmpV3EngineContainer engineWrapper = new SnmpV3EngineContainer(bytes, ctxtEngineID.length() / 2, 0);
				udPane.refreshUserList(engineWrapper);
			}

			public void keyTyped(KeyEvent keyEvent) {
			}
		};
		ctxtEngIDTB.addKeyListener(keylistener);

		// Setting up the dialog box
		Object[] comps = { "", configPanel };
		String okStr = "OK";
		Object[] options = { okStr, "Cancel", CSHelpButton.getCaption() };
		final JOptionPane optionPane = new JOptionPane(comps, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);

		ArrayList comp = new ArrayList();
		comp.add(optionPane);
		final Snmpv3ProxyManualConfigDialog dialog = Snmpv3ProxyManualConfigDialog.instance(this, // parent dialog
				true, // modal
				"Manual Configuration of SNMPv3 Proxy Forwarder", // title
				comp, false); // not fast
		dialog.setResizable(false);

		try {
			// The modal dialog blocks here; the entries are written only when OK closed it.
			dialog.show();
			if (optionPane.getValue() != null && optionPane.getValue().equals(okStr)) {
				String selectedLocalUser = (String) localUserCB.getSelectedItem();
				Attribute selectedLocalUserSecLevel = (Attribute) secLevelCB.getSelectedItem();
				String ctxtEngineID = SnmpUtil.getEngineIDPadded(ctxtEngIDTB.getText());
				byte[] bytes = SnmpUtil.toBytesEngineID(ctxtEngineID, ctxtEngineID.length());
				// A new remote user is stored on the current GNE only when the details panel is
				// not reusing an existing user. It is bound to an engine built from the padded
				// context engine ID, with an empty group string.
				if (!udPane.checkIfUserReUsed()) {
					SnmpV3ProxyUser user = new SnmpV3ProxyUser(udPane.getAuthPassKey(), udPane.getAuthProtocol(), "", udPane.getPrivPassKey(),
							udPane.getPrivProtocol(), udPane.getUserName(), new SnmpV3EngineContainer(bytes, ctxtEngineID.length() / 2, 0));
					parentPane.getCurrentGneSnmpModel().setSnmpV3UserWrapper(user);
				}
				String selectedRemoteUser = udPane.getUserName();
				if (read.isSelected()) {
					// The remote security level is looked up by udPane's index in the full
					// SnmpUtil.securityLevel array, while the local level comes from the combo's
					// selected Attribute.
					parentPane.getCurrentGneSnmpModel().setProxyFwd(ctxtEngineID, (String) targetIPCB.getSelectedItem(), selectedLocalUser,
							SnmpUtil.getSecLevelStdString(selectedLocalUserSecLevel.getKey()), selectedRemoteUser,
							SnmpUtil.getSecLevelStdString(SnmpUtil.securityLevel[udPane.getSecurityLevel()].getKey()), "READ");
				}
				if (write.isSelected()) {
					parentPane.getCurrentGneSnmpModel().setProxyFwd(ctxtEngineID, (String) targetIPCB.getSelectedItem(), selectedLocalUser,
							SnmpUtil.getSecLevelStdString(selectedLocalUserSecLevel.getKey()), selectedRemoteUser,
							SnmpUtil.getSecLevelStdString(SnmpUtil.securityLevel[udPane.getSecurityLevel()].getKey()), "WRITE");
				}
			}
		} catch (SnmpProxyConfigAlreadyExists e) {
			ErrorMsg.displayError(this, NEMC.EID_SNMPV3_PROXY_ALREADY_EXISTS);
			if (db.on()) {
				SDebug.printStackTrace(e);
				db.println("Duplicate SNMPv3 Proxy configuration");
			}
		} catch (Exception e) {
			ErrorMsg.displayError(this, NEMC.EID_SNMPV3_PROXY_CONFIG_FAILURE);
			if (db.on()) {
				SDebug.printStackTrace(e);
				db.println("Error while performing SNMPv3 Proxy configuration");
			}
		}
	}

	private JLabel createLabel(String text, int width, int height) {
		JLabel label = new JLabel(text);
		label.setPreferredSize(new Dimension(width, height));
		return label;
	}

	/**
	 * A target counts as a duplicate when a row matches its engine ID, its address as shown, the
	 * first selected local user, the fixed remote user name and the local security level key, and
	 * that row's type is one of the checked types. The duplicates are joined with ", ", so targets
	 * A and B give "A, B". A target that matches both a READ and a WRITE row is listed twice. An
	 * exception stops the scan and keeps the matches found so far.
	 */
	private boolean checkIfProxyEntryExistsAuto() {
		boolean isDuplicate = false;
		String duplicateTargetIP = null;
		try {
			Object[] localUsersSelected = userDestSel.getUserList().getSelectedValues();
			Object[] targetsSelected = userDestSel.getProxyDestinations().getSelectedValues();
			Attribute selectedLocalUserSecLevel = (Attribute) secLevelCB.getSelectedItem();
			String selectedLocalUserSecLevelKey = selectedLocalUserSecLevel.getKey();
			for (int i = 0; i < targetsSelected.length; i++) {
				String ctxtEngID = null;
				// If no NetElement matches the entry as shown, look it up by its IPv4 address.
				NetElement selectedNe = (NetElement) Network.instance().findNetElemByIp((String) targetsSelected[i]);
				if (null == selectedNe) {
					selectedNe = (NetElement) Network.instance().findNetElemByIp(parentPane.getIpv4Address(((String) targetsSelected[i])));
				}
				SnmpV3EngineContainer engineWrapper = selectedNe.getNodeModel().getSnmpModel().getSnmpV3EngineWrapper();
				ctxtEngID = SnmpUtil.toStringEngineID(engineWrapper.getContextEngID(), engineWrapper.getContextEngIDLength());
				for (int rowIndex = 0; rowIndex < dataModel.getRowCount(); rowIndex++) {
					if (ctxtEngID.equals((String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.ContextEngineID_INDEX))
							&& ((String) targetsSelected[i]).equals((String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.TargetAddress_INDEX))
							&& ((String) localUsersSelected[0]).equals((String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.LocalUser_INDEX))
							&& "ons_proxy_user".equals((String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.RemoteUser_INDEX))
							&& selectedLocalUserSecLevelKey.equals((String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.LocalSecurityLevel_INDEX))) {
						String prxType = (String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.ProxyType_INDEX);
						if ((read.isSelected() && prxType.equals("READ")) || (write.isSelected() && prxType.equals("WRITE"))) {
							if (null == duplicateTargetIP) {
								duplicateTargetIP = (String) targetsSelected[i];
							} else {
								duplicateTargetIP = duplicateTargetIP + ", " + (String) targetsSelected[i];
							}
							isDuplicate = true;
						}
					}
				}
			}
		} catch (Exception e) {
			if (db.on()) {
				SDebug.printStackTrace(e);
				db.println("Error while checking for duplicates.");
			}
		}

		if (isDuplicate) {
			ErrorMsg.displayError(this, NEMC.EID_SNMPV3_PROXY_DUPLICATE, "SNMPv3 Proxy Forwarder", "Target IP(s) : ", duplicateTargetIP);
		}

		return isDuplicate;
	}

	private boolean checkIfProxyEntryExistsManual() {
		boolean isDuplicate = false;
		// Pads the typed engine ID the same way the OK handling does, so the comparison uses the
		// same form that would be stored.
		String ctxtEngID = SnmpUtil.getEngineIDPadded(ctxtEngIDTB.getText());
		String targetIPSelected = (String) targetIPCB.getSelectedItem();
		String selectedLocalUser = (String) localUserCB.getSelectedItem();
		String selectedRemoteUser = udPane.getUserName();
		String selectedRemoteUserSecLevel = SnmpUtil.securityLevel[udPane.getSecurityLevel()].getKey();
		Attribute selectedLocalUserSecLevel = (Attribute) secLevelCB.getSelectedItem();
		String selectedLocalUserSecLevelKey = selectedLocalUserSecLevel.getKey();
		// Unlike the automatic check, this one also matches the remote user name and its security
		// level, and it is not wrapped in a try, so its exceptions reach the caller.
		for (int rowIndex = 0; rowIndex < dataModel.getRowCount(); rowIndex++) {
			if (ctxtEngID.equals((String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.ContextEngineID_INDEX))
					&& targetIPSelected.equals((String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.TargetAddress_INDEX))
					&& selectedLocalUser.equals((String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.LocalUser_INDEX))
					&& selectedRemoteUser.equals((String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.RemoteUser_INDEX))
					&& selectedRemoteUserSecLevel.equals((String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.RemoteSecurityLevel_INDEX))
					&& selectedLocalUserSecLevelKey.equals((String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.LocalSecurityLevel_INDEX))) {
				String prxType = (String) dataModel.getValueAt(rowIndex, Snmpv3ProxyTableModel.ProxyType_INDEX);
				if ((read.isSelected() && prxType.equals("READ")) || (write.isSelected() && prxType.equals("WRITE")))
					isDuplicate = true;
			}
		}
		if (isDuplicate)
			ErrorMsg.displayError(this, NEMC.EID_SNMPV3_PROXY_DUPLICATE, "SNMPv3 Proxy Forwarder", "Target Address : ", targetIPSelected);
		return isDuplicate;
	}

	private void deleteProxyTableRows() {
		int[] selected = table.getSelectedRows();
		// The plural is chosen when more than one row is selected: one row gives "row?", three
		// give "rows?".
		if (!SellatixDialog.yesNoDialog(this, "Are you sure you want to delete the selected row" + (Math.max(0, selected.length - 1) != 0 ? "s?" : "?"),
				"Confirmation Dialog")) {
			return;
		}
		// This clears the table selection, which is why the selected indices were captured above
		// first.
		setEditDeleteEnabled(false);

		// Collect the proxy names of all selected rows before deleting any of them.
		String[] proxyName = new String[selected.length];
		for (int i = 0; i < selected.length; i++) {
			// An index outside the current row count is logged at severe level and skipped, not
			// deleted.
			if (selected[i] >= 0 && selected[i] < dataModel.getRowCount()) {
				proxyName[i] = (String) dataModel.getValueAt(selected[i], Snmpv3ProxyTableModel.ProxyName_INDEX);
			} else {
				db.severe("Selected entry does not exist, index: " + selected[i]);
				proxyName[i] = null;
			}
		}
		// Each name is deleted on its own; a failure is logged and the loop goes on to the next
		// name.
		for (int i = 0; i < proxyName.length; i++) {
			if (proxyName[i] != null) {
				try {
					parentPane.getCurrentGneSnmpModel().setSnmpV3ProxyWrapper(proxyName[i]);
				} catch (Exception e) {
					if (db.on()) {
						SDebug.printStackTrace(e);
						db.println("Error while deleting Proxy table entry");
					}
				}
			}
		}
	}

	protected JPanel getButtonBar() {
		// Buttons appear in the order Manual, Auto, Delete. Each is registered with this pane, and
		// destroy removes those listeners again.
		manualCreatePB = makeActionButton(MANUAL_CREATE);
		autoCreatePB = makeActionButton(AUTO_CREATE);
		deletePB = makeActionButton(DELETE);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(manualCreatePB);
		panel.add(autoCreatePB);
		panel.add(deletePB);
		return panel;
	}

	protected JButton makeActionButton(String caption) {
		JButton button = new JButton(caption);
		button.addActionListener(this);
		button.setFocusPainted(false);
		enableComponent(button);
		return button;
	}

	/**
	 * Only UPDATE events are handled, which covers the fireTableDataChanged call in refreshTable.
	 * Whatever flag is computed, Delete can end up enabled only when the user is authorized and
	 * rows remain selected. Any exception disables it.
	 */
	public void tableChanged(TableModelEvent e) {
		if (e.getType() == TableModelEvent.UPDATE) {
			try {
				int numElem = dataModel.getRowCount();
				boolean disable = numElem == 0;
				int selectedRow = table.getSelectedRow();
				if (selectedRow < 0 || selectedRow >= numElem)
					disable = true;
				setEditDeleteEnabled(disable);
			} catch (Exception exc) {
				setEditDeleteEnabled(false);
			}
		}
	}

	/**
	 * Fires on every selection change; an empty selection disables Delete and clears the selection
	 * through setEditDeleteEnabled.
	 */
	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();
		boolean isRowSelectionPresent = !selectionModel.isSelectionEmpty();
		setEditDeleteEnabled(isRowSelectionPresent);
	}

}
