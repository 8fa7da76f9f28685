/*
 * Edits a table of SVLAN database entries held by a ProfileVlanDbTableModel, and moves those
 * entries between files, capable cards and the table. Buttons route through actionPerformed to the
 * load, store, merge, delete-DB, add-row and delete-row actions. Load, store and delete each open
 * a SvlanDBLoadStoreDialog, and its card-or-file choice picks the card or file helper. Merge
 * reuses loadAction with replace off, so the import lands in the shared importVlanList field, then
 * matches entries by VLAN id and lets the user settle conflicts. enteringPage registers the pane
 * as table model listener and leavingPage removes it; while registered, tableChanged and
 * valueChanged keep the buttons in step with row count and selection.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVlanInfo;
import sellatix.cms.model.IXPL2ModuleModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.VlanInfo;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractProvTableModel;
import sellatix.cms.ui.AbstractProvTablePane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedProgressDialog;
import sellatix.util.gui.IDetailedProgressController;
import sellatix.util.gui.IDetailedProgressDialog;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.ProvAlarmsReader;
import sellatix.util.gui.UTable;
import sellatix.util.gui.VlanDbWriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ProfileVlanDbPane extends AbstractProvTablePane implements Observer, ActionListener, TableModelListener,
		ListSelectionListener {

	/**
	 * Ceiling on the total row count: addRowAction rejects any request where the requested rows
	 * plus the existing rows exceed this value.
	 */
	private static final int MAX_VLAN_ID = 4093;

	/**
	 * Minimum and maximum width are equal, so column 0 keeps a fixed width.
	 */
	private static final int COLUM_MAXWidth = 45;
	private static final int COLUM_MINWidth = 45;

	static Dimension SELECTIONBOX_DIM = new Dimension(200, 150);
	static Dimension BUTTON0_DIM = new Dimension(75, 25);
	static Dimension BUTTON1_DIM = new Dimension(125, 25);

	/**
	 * Preference key handed to IgnorableDialog.warningDialog together with the description below
	 * when a dirty guest pane that has rows is left.
	 */
	private static String PREF_SCOPE_VALUE = "warnVlanDbProfileScope";
	private static String PREF_SCOPE_DESCR = "Scope Change Will Lose Vlan Db Profile Editor Contents";

	private static final SDebug db = new SDebug("ProfileVlanDbPane");

	/**
	 * Node model against which enableComponent decides whether a control may be enabled.
	 */
	private INodeModel nm = null;
	private boolean isThisGuestPane = false;

	private JPanel bottomPanel;

	private JPanel bottomLeftPanel;
	private JButton loadButton;
	private JButton storeButton;
	private JButton mergeButton;
	private JButton deleteDBButton;

	private JPanel bottomRightPanel;
	private JTextField rowNumTxt;
	private JButton addRowButton;
	private JButton deleteRowButton;
	private CSHelpButton helpButton;

	/**
	 * Filled only by an import run with replace false, which is the merge path; mergeAction sets
	 * it to null first and treats a null after loading as a cancelled or failed load, then removes
	 * matched entries from it.
	 */
	private ArrayList<IVlanInfo> importVlanList;

	/**
	 * Written by storeAction and read by actionPerformed right afterwards to decide whether the
	 * dirty flags are cleared.
	 */
	private boolean storeSucceeded = false;

	/**
	 * Orders rows for the header-click sort: null entries go after all others, Comparable entries
	 * use compareTo, and other entries compare their toString text; descending order swaps the
	 * operands rather than negating the result.
	 */
	class ColumnSorter implements Comparator {
		int colIndex;
		boolean ascending;

		ColumnSorter(int colIndex, boolean ascending) {
			this.colIndex = colIndex;
			this.ascending = ascending;
		}


		public int compare(Object table1, Object table2) {
			IVlanInfo vlan1 = (IVlanInfo) table1;
			IVlanInfo vlan2 = (IVlanInfo) table2;

			// The null checks run before the direction is applied, so compare(null, x) returns 1
			// in both orders and null entries always end up last.
			if (vlan1 == null && vlan2 == null) {
				return 0;
			} else if (vlan1 == null) {
				return 1;
			} else if (vlan2 == null) {
				return -1;
			}

			if (vlan1 instanceof Comparable) {
				if (ascending) {
					return ((Comparable) vlan1).compareTo(vlan2);
				} else {
					return ((Comparable) vlan2).compareTo(vlan1);
				}
			} else {
				if (ascending) {
					return vlan1.toString().compareTo(vlan2.toString());
				} else {
					return vlan2.toString().compareTo(vlan1.toString());
				}
			}
		}
	}

	public ProfileVlanDbPane(String icon, TabbedView view, boolean isThisGuestPane) {
		super(icon, view, new ProfileVlanDbTableModel(view, false, null), true);
		this.nm = view.getUiModel().getNodeModel();
		this.isThisGuestPane = isThisGuestPane;
		initComponents();
	}

	private void initComponents() {
		setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);

		setLayout(new BorderLayout());
		dataModel = (ProfileVlanDbTableModel) dataModel;
		table = new UTable(dataModel);
		table.getSelectionModel().addListSelectionListener(this);

		table.getColumnModel().getColumn(0).setMinWidth(COLUM_MINWidth);
		table.getColumnModel().getColumn(0).setMaxWidth(COLUM_MAXWidth);

		// Column 0 is drawn with the header's own renderer, so it reads like a row header.
		table.getColumnModel().getColumn(0).setCellRenderer(table.getTableHeader().getDefaultRenderer());

		// Each mouse release on any header column sorts by column 1 and then flips the direction;
		// flag starts true, so the first click sorts ascending, the second descending, and so on.
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			boolean flag = true;

			@Override
			public void mouseReleased(MouseEvent evt) {
				sortAllRowsBy((ProfileVlanDbTableModel) dataModel, 1, flag);
				flag = !flag;
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);

		bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());

		bottomLeftPanel = new JPanel();
		bottomLeftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		loadButton = new JButton("Load...");
		loadButton.addActionListener(this);

		storeButton = new JButton("Store...");
		storeButton.addActionListener(this);

		mergeButton = new JButton("Merge...");
		mergeButton.addActionListener(this);

		deleteDBButton = new JButton("Delete DB...");
		deleteDBButton.addActionListener(this);
		// Delete DB, the row-count field and Add row(s) are gated here by node privilege; Store,
		// Merge and Delete Sel. row(s) are switched later by tableChanged, valueChanged and
		// disableButtons.
		enableComponent(deleteDBButton, nm);

		bottomLeftPanel.add(loadButton);
		bottomLeftPanel.add(storeButton);
		bottomLeftPanel.add(mergeButton);
		bottomLeftPanel.add(deleteDBButton);

		// Merge stays off until tableChanged sees at least one row.
		mergeButton.setEnabled(false);

		bottomRightPanel = new JPanel();
		bottomRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		Dimension dim = loadButton.getMinimumSize();
		// The row-count field gets half the Load button's minimum width plus 5 pixels; an 80 pixel
		// button gives a 45 pixel field.
		dim.width = dim.width / 2 + 5;
		rowNumTxt = new JTextField("1");
		rowNumTxt.setMinimumSize(dim);
		rowNumTxt.setPreferredSize(dim);
		rowNumTxt.setHorizontalAlignment(JTextField.CENTER);
		enableComponent(rowNumTxt, nm);

		addRowButton = new JButton("Add row(s)");
		addRowButton.addActionListener(this);
		enableComponent(addRowButton, nm);

		deleteRowButton = new JButton("Delete Sel. row(s)");
		deleteRowButton.addActionListener(this);

		bottomRightPanel.add(rowNumTxt);
		bottomRightPanel.add(addRowButton);
		bottomRightPanel.add(deleteRowButton);

		Dimension helpBtnDim = new Dimension(75, 25);
		// The help button is added only when getHelpID returns a value.
		if (getHelpID() != null) {
			helpButton = new CSHelpButton(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					helpButton.launchHelp(getHelpID());
				}
			});

			helpButton.setMinimumSize(helpBtnDim);
			helpButton.setMaximumSize(helpBtnDim);
			bottomRightPanel.add(helpButton);
		}

		bottomPanel.add(bottomLeftPanel, BorderLayout.CENTER);
		bottomPanel.add(bottomRightPanel, BorderLayout.EAST);

		add(bottomPanel, BorderLayout.SOUTH);

	}

	/**
	 * Warns only when the model is dirty, this is a guest pane and the table has rows; the
	 * preference key lets the user silence the warning. The listener removal runs on every call
	 * and undoes the registration made in enteringPage.
	 */
	public void leavingPage() throws Exception {

		if (((ProfileVlanDbTableModel) dataModel).isDirty() && isThisGuestPane) {

			if (table.getRowCount() > 0) {
				IgnorableDialog.warningDialog(ErrorMsg.getString(NEMC.WID_UNSAVED_PROFILE_EDITOR), PREF_SCOPE_VALUE,
						PREF_SCOPE_DESCR);
			}
		}
		table.getModel().removeTableModelListener((TableModelListener) this);
	}

	protected int getLeavingPageOption() {

		boolean leave;
		String msg = "The current VLAN database profile has been changed but not stored.\n"
				+ "Leaving this tab will discard these changes.\n" + "Is it OK to continue?";
		leave = SellatixDialog.yesNoDialog(this, msg, "Changed Profile Not Stored");

		// 1 = leave and discard changes, 2 = stay on the page
		return leave ? 1 : 2;
	}

	/**
	 * disableButtons runs first, so an empty table starts with Store, Merge and Delete Sel. row(s)
	 * off; the listener is registered before super.enteringPage so later model changes reach
	 * tableChanged.
	 */
	public void enteringPage() throws Exception {
		disableButtons();

		table.getModel().addTableModelListener(this);
		super.enteringPage();
	}

	public void refresh() {
	}

	/**
	 * Dispatches on the event source; after a row delete, disableButtons turns the table-dependent
	 * buttons off if the table became empty.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == loadButton) {
			loadAction(true);
		} else if (source == storeButton) {
			// The dirty flags are cleared only when storeAction completed the store.
			storeAction();
			// This only disables buttons when no rows are left; a store never empties the table,
			// so normally nothing changes here.
			disableButtons();
			if (storeSucceeded) {
				resetDirty();
				((ProfileVlanDbTableModel) dataModel).resetDirty();
			}
		} else if (source == mergeButton) {
			mergeAction();
		} else if (source == addRowButton) {
			addRowAction();
		} else if (source == deleteRowButton) {
			deleteRowAction();
			disableButtons();
		} else if (source == deleteDBButton) {
			deleteDBAction();
		} else {
			if (db.on())
				db.println("ProfileVlanDbPane : no ActionPerformed command !");
		}

	}

	/**
	 * checkOverwrite also serves as the replace flag: Load passes true, so the user confirms
	 * before a non-empty table is replaced and the result goes into the table, while merge passes
	 * false, so no prompt appears and the result goes into importVlanList.
	 */
	@SuppressWarnings("unchecked")
	private void loadAction(boolean checkOverwrite) {
		if (checkOverwrite && (table.getRowCount() > 0)) {
			boolean status;
			String msg = "A SVLAN DB profile already exists.\n"
					+ "Loading a new profile will discard the current SVLAN DB.\n" + "Is it OK to continue?";
			status = SellatixDialog.yesNoDialog(this, msg, "Changing SVLAN DB");
			if (!status) {
				return;
			}
		}
		ArrayList nodeInfoList = getNodeInfoList();
		IModel model = getUiModel();
		// A NetworkModel means no single node is in scope, so null is handed to the dialog,
		// matching getNodeInfoList, which then lists capable nodes from the whole network.
		if (model instanceof NetworkModel) {
			model = null;
		}
		SvlanDBLoadStoreDialog loadStoreDialog = new SvlanDBLoadStoreDialog(JOptionPane.getFrameForComponent(this),
				nodeInfoList, model, SvlanDBLoadStoreDialog.ActionType.LOAD);
		loadStoreDialog.init();

		try {
			loadStoreDialog.setVisible(true);
			if (loadStoreDialog.isCancelled()) {
				return;
			}
			if (loadStoreDialog.isModelBtnSelected()) {
				Collection models = loadStoreDialog.getSelectedModels();
				if (models.size() > 0) {
					// Only the first selected model is imported, even when several were chosen.
					IEntityModel node = (IEntityModel) models.iterator().next();
					doImportFromCard(node, checkOverwrite);
				}
			} else {
				doImportFile(loadStoreDialog.getSelectedFile(), checkOverwrite);
			}
		} catch (Exception e) {
			if (db.on())
				SDebug.printStackTrace(e);
		} finally {
			loadStoreDialog.dispose();
		}
	}

	/**
	 * Deleting writes an empty VLAN list to every selected card through doStoreOnCard; a file
	 * choice in the dialog does nothing here. The confirmation appears only when at least one card
	 * was selected and no write error was thrown.
	 */
	private void deleteDBAction() {
		ArrayList nodeInfoList = getNodeInfoList();
		IModel model = getUiModel();
		if (model instanceof NetworkModel) {
			model = null;
		}
		SvlanDBLoadStoreDialog loadStoreDialog = new SvlanDBLoadStoreDialog(JOptionPane.getFrameForComponent(this),
				nodeInfoList, model, SvlanDBLoadStoreDialog.ActionType.DELETE);
		loadStoreDialog.init();

		try {
			loadStoreDialog.setVisible(true);
			if (!loadStoreDialog.isCancelled() && loadStoreDialog.isModelBtnSelected()) {
				Collection models = loadStoreDialog.getSelectedModels();
				doStoreOnCard(models, true);
				if (models.size() > 0) {
					JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this),
							"The provisioning SVLAN DB has been deleted.");
				}
			}
		} catch (Exception e) {
			if (db.on())
				KDebug.printStackTrace(e);
		}
		loadStoreDialog.dispose();
	}

	@SuppressWarnings("unchecked")
	private void doImportFromCard(final IEntityModel node, boolean replace) {

		// Only IXPL2ModuleModel nodes are read; any other entity model is ignored and leaves both
		// the table and importVlanList unchanged.
		if (node instanceof IXPL2ModuleModel) {
			if (db.on()) {
				db.println("doImportFromCard() from card: ");
				INodeModel nodeModel = node.getNodeModel();
				db.println("  " + nodeModel.getName() + " - " + node);
			}

			IXPL2ModuleModel lvCardModel = (IXPL2ModuleModel) node;
			ArrayList vlanList = new ArrayList();
			vlanList.addAll(Arrays.asList(lvCardModel.getVlanDb()));
			if (replace) {
				((ProfileVlanDbTableModel) dataModel).setVlanCurrentList(new ArrayList(vlanList));
			} else {
				importVlanList = vlanList;
			}

		}

	}

	/**
	 * A table holding invalid entries blocks the store with a warning. Cancelling, or any helper
	 * throwing after reporting its own error, skips the success message and leaves storeSucceeded
	 * false.
	 */
	protected void storeAction() {
		if (db.on())
			db.println("doStoreAction");
		storeSucceeded = false;

		if (((ProfileVlanDbTableModel) dataModel).checkForInvalidVlan()) {
			ErrorMsg.displayWarning(this, NEMC.WID_INVALID_SVLAN_STORING_DB);
			return;
		}

		ArrayList nodeInfoList = getNodeInfoList();
		IModel model = getUiModel();
		if (model instanceof NetworkModel) {
			model = null;
		}
		SvlanDBLoadStoreDialog loadStoreDialog = new SvlanDBLoadStoreDialog(JOptionPane.getFrameForComponent(this),
				nodeInfoList, model, SvlanDBLoadStoreDialog.ActionType.STORE);
		loadStoreDialog.init();

		try {
			loadStoreDialog.setVisible(true);
			if (loadStoreDialog.isCancelled()) {
				return;
			}
			if (loadStoreDialog.isModelBtnSelected()) {
				doStoreOnCard(loadStoreDialog.getSelectedModels(), false);
			} else {
				doStoreFile(loadStoreDialog.getSelectedFile());
			}

			JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this),
					"The provisioning SVLAN DB has been saved.");
			storeSucceeded = true;
		} catch (Exception e) {
			if (db.on())
				SDebug.printStackTrace(e);
		} finally {
			loadStoreDialog.dispose();
		}
	}

	/**
	 * An empty or null selection returns without error, so storeAction still reports success.
	 * Delete mode sends an empty list, otherwise the table's current list; errors from each card
	 * are collected into one DetailedLog, shown together after all cards were tried, and then a
	 * bare Exception signals failure to the caller.
	 */
	private void doStoreOnCard(Collection<IModel> models, boolean deleteDB) throws Exception {
		if (models == null || models.size() == 0) {
			return;
		}

		if (db.on()) {
			db.println("doStoreOnCard() for cards: ");
			for (IModel model : models) {
				INodeModel nodeModel = model.getNodeModel();
				db.println("  " + nodeModel.getName() + " - " + model);
			}
		}

		ArrayList vlanList = null;
		if (deleteDB) {
			vlanList = new ArrayList();
		} else {
			vlanList = ((ProfileVlanDbTableModel) dataModel).getVlanCurrentList(true);
		}
		boolean errorOccurred = false;
		String op = (deleteDB ? "deleted" : "saved");
		// Drives the pause between cards: 3 cards times 2000 entries gives 6000, above 5000, so
		// the loop sleeps 1.5 s after each card, including the last. In delete mode the list is
		// empty, the count is 0 and no pause happens.
		int countTotal = models.size() * vlanList.size();

		DetailedLog dlog = new DetailedLog(3, "The SVLAN DB was not " + op);

		for (IModel model : models) {
			// The OR-assignment keeps earlier failures while still writing to every later card.
			errorOccurred |= doStoreOnCard(vlanList, (IEntityModel) model, dlog, deleteDB);

			// pause between cards when a large amount of data is being written
			if (countTotal > 5000) {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {

				}
			}
		}

		if (errorOccurred) {
			// The controller supports no cancel and starts nothing; the dialog is marked completed
			// before start, so it only displays the collected log.
			IDetailedProgressController ctl = new IDetailedProgressController() {

				public void start(IDetailedProgressDialog pDlg) {

				}

				public boolean isCancelSupported() {
					return false;
				}

				public void cancel() {

				}

			};
			DetailedProgressDialog dpDlg = new DetailedProgressDialog(JOptionPane
					.getFrameForComponent(getParent()), "Error", dlog, ctl);
			dpDlg.setCompleted(true);
			dpDlg.start();
			throw new Exception();
		}
	}

	/**
	 * Writes the list as an array through setVlanDb; a failure adds a child log entry carrying the
	 * exception and returns true. Nodes that are not IXPL2ModuleModel are skipped and count as
	 * success.
	 */
	private boolean doStoreOnCard(ArrayList<IVlanInfo> vlanList, IEntityModel node, DetailedLog dlog, boolean deleteDB) {
		boolean errorOccurred = false;
		if (node instanceof IXPL2ModuleModel) {
			IXPL2ModuleModel lvCardModel = (IXPL2ModuleModel) node;
			try {
				lvCardModel.setVlanDb(vlanList.toArray(new IVlanInfo[0]));
			} catch (Exception e) {
				errorOccurred = true;
				String s = deleteDB ? "deleting" : "storing";
				dlog.addChild(new DetailedLog(3, "an error occurred while " + s
						+ " the SVLAN DB to the card.", e));
				dlog.updateTime();

			}
		}
		return errorOccurred;
	}

	/**
	 * A null file name returns quietly, so storeAction still reports success. A false result from
	 * the writer and a thrown exception both show the write error with the file name and then
	 * throw, which keeps storeAction from reporting success.
	 */
	private void doStoreFile(String fileName) throws Exception {
		if (fileName == null) {
			return;
		}

		boolean errorOccurred = false;

		try {
			ArrayList vlanList = ((ProfileVlanDbTableModel) dataModel).getVlanCurrentList(true);
			VlanDbWriter vlanFileWriter = new VlanDbWriter(vlanList);
			boolean wroteFile = vlanFileWriter.writeFile(fileName);
			errorOccurred = !wroteFile;
		} catch (Exception e) {
			errorOccurred = true;
			if (db.on())
				KDebug.printStackTrace(e);
		} finally {
			if (errorOccurred) {
				ErrorMsg.displayError(JOptionPane.getFrameForComponent(this), NEMC.EID_WRITE_FILE_ERROR_PARAM_1,
						fileName);
				throw new Exception();
			}
		}
	}

	/**
	 * Entries are matched by VLAN id. Imported ids missing from the table go to newVlanList; ids
	 * present with equal content are dropped from importVlanList; whatever stays in importVlanList
	 * has the same id but different content and is a conflict.
	 */
	@SuppressWarnings("unchecked")
	protected void mergeAction() {
		importVlanList = null;
		loadAction(false);
		if (importVlanList == null) {
			return;
		}

		ArrayList currentVlanList = ((ProfileVlanDbTableModel) dataModel).getVlanCurrentList(true);
		HashMap<Short, IVlanInfo> currentVlanMap = loadHash(currentVlanList);
		HashMap<Short, IVlanInfo> importVlanMap = loadHash(importVlanList);
		ArrayList newVlanList = new ArrayList();

		// Trace: table {10:A, 20:B}, import {10:A, 20:B', 30:C}. Id 10 is equal and removed, 30
		// goes to newVlanList, and 20:B' remains, so the conflict branch runs with B against B'.
		Iterator<Short> importIter = importVlanMap.keySet().iterator();
		IVlanInfo info = null;
		while (importIter.hasNext()) {
			Short vlanId = importIter.next();
			if (currentVlanMap.containsKey(vlanId)) {	
				IVlanInfo currVlan = currentVlanMap.get(vlanId);
				IVlanInfo importVlan = importVlanMap.get(vlanId);
				if (currVlan.equals(importVlan)) {
					importVlanList.remove(importVlan);
				}
			} else {
				info = importVlanMap.get(vlanId);
				newVlanList.add(info);
				importVlanList.remove(info);
			}
		}

		if (importVlanList.size() == 0) {

			currentVlanList.addAll(newVlanList);

			((ProfileVlanDbTableModel) dataModel).setVlanCurrentList(currentVlanList);
		} else {

			// Snapshot of the table before merging, restored if the user cancels the conflict
			// dialog.
			ArrayList allVlanList = (ArrayList) currentVlanList.clone();
			ArrayList currentConflictList = new ArrayList();
			ArrayList importConflictList = new ArrayList();
			// Rebuilt from the leftover entries, so this loop visits only conflicting ids, each of
			// which has a match in currentVlanMap.
			importVlanMap = loadHash(importVlanList);

			importIter = importVlanMap.keySet().iterator();
			info = null;
			while (importIter.hasNext()) {
				Short vlanId = importIter.next();
				IVlanInfo currInfo = currentVlanMap.get(vlanId);
				currentConflictList.add(currInfo);

				// The table's conflicting entry leaves the working list; on OK the entries the
				// dialog returns take its place.
				currentVlanList.remove(currInfo);
				importConflictList.add(importVlanMap.get(vlanId));
			}
			Frame parentFrame = JOptionPane.getFrameForComponent(this);
			VlanMergeDialog vMergeDialog = new VlanMergeDialog(parentFrame, "Merge Conflicts", true, currentConflictList,
					importConflictList);
			vMergeDialog.setLocationRelativeTo(parentFrame);
			vMergeDialog.setVisible(true);

			// On OK the table becomes current entries without conflicts, plus new entries, plus
			// the dialog's choices; on cancel the snapshot returns and nothing from the import is
			// kept, not even non-conflicting new entries.
			if (vMergeDialog.pressedOk()) {

				currentVlanList.addAll(newVlanList);

				currentVlanList.addAll(vMergeDialog.getSelectConflictList());

				((ProfileVlanDbTableModel) dataModel).setVlanCurrentList(currentVlanList);
			} else {
				((ProfileVlanDbTableModel) dataModel).setVlanCurrentList(allVlanList);
			}
		}
	}

	/**
	 * Keys entries by getVlanId; a later entry with an id already present replaces the earlier
	 * one, and an empty list gives an empty map.
	 */
	private HashMap<Short, IVlanInfo> loadHash(ArrayList<IVlanInfo> vlanList) {
		HashMap<Short, IVlanInfo> vlanMap = new HashMap<Short, IVlanInfo>(vlanList.size());

		for (IVlanInfo info : vlanList) {
			vlanMap.put(info.getVlanId(), info);
		}

		return vlanMap;
	}

	/**
	 * The text is trimmed and parsed; non-numeric input shows an error and clears the field. With
	 * 4090 rows, asking for 5 gives 4095, which is over the limit and rejected, while asking for 3
	 * gives exactly 4093 and is allowed.
	 */
	protected void addRowAction() {
		int rowsToAdd = 0;

		try {
			rowsToAdd = Integer.parseInt(rowNumTxt.getText().trim());
		} catch (NumberFormatException e) {
			ErrorMsg.displayError(this, NEMC.EID_INVALID_NUMBER);
			rowNumTxt.setText("");
			return;
		}
		if ((rowsToAdd + dataModel.getRowCount()) > MAX_VLAN_ID) {
			ErrorMsg.displayError(this, NEMC.EID_MAX_VLAN_DB_PROFILES_PARAM_1, Integer.valueOf(MAX_VLAN_ID));
			return;
		}
		((ProfileVlanDbTableModel) dataModel).addVlanTableRow(rowsToAdd);
	}

	/**
	 * The selected row indices go to the table model, which does the removal.
	 */
	protected void deleteRowAction() {
		((ProfileVlanDbTableModel) dataModel).removeVlanTableRow(table.getSelectedRows());
	}

	/**
	 * Only ever turns controls off, and only when the table is empty; turning them back on is left
	 * to tableChanged and valueChanged.
	 */
	private void disableButtons() {

		if (table.getRowCount() == 0) {
			storeButton.setEnabled(false);
			mergeButton.setEnabled(false);

			deleteRowButton.setEnabled(false);
		}
	}

	/**
	 * Reads the file's lines and turns each non-blank line into a VlanInfo. An invalid entry or a
	 * repeated VLAN id aborts the whole import with one read error, and nothing is applied; a line
	 * whose parsing throws is only logged and skipped. Read failures show a message specific to
	 * the exception type and then end at the empty check below.
	 */
	@SuppressWarnings("unchecked")
	public void doImportFile(String fileName, boolean replace) {
		Vector importVector = null;
		if(fileName == null) {
			return;
		}
		try {
			ProvAlarmsReader pReader = new ProvAlarmsReader(10);
			importVector = pReader.readFile(fileName);

			if (importVector == null) {
				ErrorMsg.displayError(null, NEMC.EID_FILE_NOT_FOUND_OR_IO_EX_PARAM_1, fileName);
				return;
			}
		} catch (FileNotFoundException fnfe) {
			ErrorMsg.displayError(null, NEMC.EID_FILE_NOT_FOUND_OR_IO_EX_PARAM_1, fnfe.getMessage(), fileName);
		} catch (UnmappableCharacterException uce) {
			ErrorMsg.displayError(null, NEMC.EID_PROFILE_DECODE, uce.getMessage(), fileName);
		} catch (MalformedInputException mie) {
			ErrorMsg.displayError(null, NEMC.EID_PROFILE_FORMAT, mie.getMessage(), fileName);
		} catch (IOException ioe) {
			ErrorMsg.displayError(null, NEMC.EID_PROFILE_READ, ioe.getMessage(), fileName);
		} catch (Exception e) {
			KDebug.printStackTrace(e);
		}


		if (importVector == null || importVector.size() == 0) {
			return;
		}

		HashMap<Short, IVlanInfo> vlanHash = new HashMap<Short, IVlanInfo>();
		ArrayList vlanList = new ArrayList(importVector.size());

		for (int i = 0; i < importVector.size(); i++) {
			try {
				String vlanStr = (String) importVector.elementAt(i);
				// Blank lines are skipped before parsing.
				if (vlanStr.trim().length() == 0) {
					continue;
				}
				IVlanInfo info = VlanInfo.vlanFromImportString(vlanStr);
				if (info.isValid() && (vlanHash.get(info.getVlanId()) == null)) {
					vlanHash.put(info.getVlanId(), info);
					vlanList.add(info);
				} else {
					ErrorMsg.displayError(null, NEMC.EID_PROFILE_READ, "", fileName);
					return;
				}
			} catch (Exception e) {
				// i is the zero-based position of the line in the file.
				if (db.on())
					db.println("Error on line " + i + ": " + e.getMessage());
			}
		}
		// Load gets a fresh list set into the table; merge instead picks the entries up from
		// importVlanList.
		if (replace) {
			((ProfileVlanDbTableModel) dataModel).setVlanCurrentList(new ArrayList(vlanList));
		} else {
			importVlanList = vlanList;
		}
	}

	/**
	 * In a single-node view the list holds that node only if it provides
	 * STS_OVER_MSTP_ADM_ENHANCED, otherwise it is empty; in a network-wide view every network
	 * element whose node provides the feature is included.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getNodeInfoList() {
		if (db.on())
			db.println("----getNodeInfoList: begin()");
		ArrayList nodeInfoList = new ArrayList();
		IModel model = uiModel;
		if (model instanceof NetworkModel) {
			model = null;
		}

		if (model != null) {
			INodeModel node = model.getNodeModel();

			boolean xpFeature = Feature.provides(node, Feature.STS_OVER_MSTP_ADM_ENHANCED);
			if (xpFeature) {
				nodeInfoList.add(node);
			}
			return nodeInfoList;
		}
		Network net = Network.instance();

		for (INetElement element : (Collection<INetElement>) net.getElements()) {
			INodeModel nodeModel = element.getNodeModel();
			boolean xpFeature = Feature.provides(nodeModel, Feature.STS_OVER_MSTP_ADM_ENHANCED);
			if (xpFeature) {
				nodeInfoList.add(nodeModel);
			}
		}
		if (db.on())
			db.println("----getNodeInfoList: end()");
		return nodeInfoList;

	}

	/**
	 * Sorts the list that getVlanCurrentList(false) returns with ColumnSorter, which compares
	 * whole entries, then fires fireTableDataChanged so the table shows the new order.
	 */
	@SuppressWarnings("unchecked")
	public void sortAllRowsBy(AbstractProvTableModel dataModel, int col, boolean ascending) {

		ArrayList list = ((ProfileVlanDbTableModel) dataModel).getVlanCurrentList(false);

		Collections.sort(list, new ColumnSorter(col, ascending));

		dataModel.fireTableDataChanged();
	}

	/**
	 * With rows present, Store and Merge are enabled by privilege, Delete Sel. row(s) follows the
	 * selection, and the model is forced dirty, so a load or a header sort also counts as a
	 * change. An empty table leaves the buttons as they are.
	 */
	public void tableChanged(TableModelEvent e) {
		if (table.getRowCount() > 0) {
			enableComponent(storeButton, nm);
			enableComponent(mergeButton, nm);

			int[] indices = table.getSelectedRows();
			if ((indices == null ? 0 : indices.length) > 0) {
				enableComponent(deleteRowButton, nm);
			} else {
				if (deleteRowButton.isEnabled()) {
					deleteRowButton.setEnabled(false);
				}
			}

			((ProfileVlanDbTableModel) dataModel).forceDirty();
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events during a drag selection are ignored; only the final selection
		// updates the delete button.
		if (e.getValueIsAdjusting()) {
			return;
		}
		int[] indices = table.getSelectedRows();
		if ((indices == null ? 0 : indices.length) > 0) {
			enableComponent(deleteRowButton, nm);
		} else {
			if (deleteRowButton.isEnabled()) {
				deleteRowButton.setEnabled(false);
			}
		}
	}

	public CSHelpID getHelpID() {
		return NetCSHelpConst.ProfileVlanDbPane;
	}

	@Override
	protected Attribute[] getAttributes(final String arg0) {
		return null;
	}

}
