package sellatix.cms.ui.cfm;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IDomainProfileInfo;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IXPL2ModuleModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractProvTableModel;
import sellatix.cms.ui.AbstractProvTablePane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.util.ComparisonUtil;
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
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

public class DomainProfilePane extends AbstractProvTablePane
		implements Observer, ActionListener, TableModelListener, ListSelectionListener {
	/***************************************************************************
	 * CONSTANTS
	 **************************************************************************/
	/**
	 * Maximum Domain Profiles per Node.
	 */
	private final static int MAX_NO_DOMAINS = 8;

	/**
	 * Preferred maximum column width for the table.
	 */
	private final static int COLUM_MAXWidth = 45;

	/**
	 * Preferred minimum column width for the table.
	 */
	private final static int COLUM_MINWidth = 45;
	
	static Dimension SELECTIONBOX_DIM = new Dimension(200, 150);
	static Dimension BUTTON0_DIM = new Dimension(75, 25);
	static Dimension BUTTON1_DIM = new Dimension(125, 25);
	
	/**
	 * preference name that, if set, means that user wants a warning if he makes
	 * a "dangerous" changes on this pane (e.g., changing scope).
	 */
	private static String PREF_SCOPE_VALUE = "warnVlanDbProfileScope";

	/**
	 * warning discription to be displayed with the preference warning.
	 */
	private static String PREF_SCOPE_DESCR ="Scope Change Will Lose Domain Profile Editor Contents";

	
	
	/***************************************************************************
	 * Inner Classes
	 **************************************************************************/

	/***************************************************************************
	 * For Sorting ......
	 **************************************************************************/
	class ColumnSorter implements Comparator {
		int colIndex;
		boolean ascending;

		ColumnSorter(int colIndex, boolean ascending) {
			this.colIndex = colIndex;
			this.ascending = ascending;
		}

		public int compare(Object a, Object b) {
			IDomainProfileInfo isie_a = (IDomainProfileInfo) a;
			IDomainProfileInfo isie_b = (IDomainProfileInfo) b;

			// Null entries sort after non-null ones
			if (isie_a == null && isie_b == null) {
				return 0;
			}
			if (isie_a == null)
				return 1;
			if (isie_b == null)
				return -1;

			// Columns 1 and 2 compare by name and by level; any other column falls back to the
			// profile's own ordering. Profiles that are not Comparable are ordered by their
			// toString text in both directions.
			if (isie_a instanceof Comparable) {
				if (ascending == true) {
					if (colIndex == 1) {
						return isie_a.getDomainName().compareTo(isie_b.getDomainName());
					} else if (colIndex == 2) {
						// Levels are widened to long before comparing, so negative short values
						// still order numerically.
						return ComparisonUtil.compare((long) isie_a.getDomainLevel(), (long) isie_b.getDomainLevel());
					} else {
						return ((Comparable) isie_a).compareTo(isie_b);
					}
				} else {
					if (colIndex == 1) {
						String a_name = isie_a.getDomainName();
						// Descending order swaps the operands instead of negating the result, so
						// the comparator contract holds even when compareTo returns
						// Integer.MIN_VALUE.
						return isie_b.getDomainName().compareTo(a_name);
					} else if (colIndex == 2) {
						short a_level = isie_a.getDomainLevel();
						return ComparisonUtil.compare((long) isie_b.getDomainLevel(), (long) a_level);
					} else {
						return ((Comparable) isie_b).compareTo(isie_a);
					}
				}
			} else {
				if (ascending == true) {
					return isie_a.toString().compareTo(isie_b.toString());
				} else {
					return isie_b.toString().compareTo(isie_a.toString());
				}
			}
		}
	}

	/***************************************************************************
	 * CLASS VARIABLES
	 **************************************************************************/
	private static final SDebug db = new SDebug("DomainProfilePane");

	/**
	 * Stores the current node in view ....
	 */
	private INodeModel nm = null;

	private boolean isThisGuestPane = false;

	private boolean storeSucceeded = false;

	// ================================================================
	// Components
	/**
	 * Main border panel containing the lower button panels.
	 */
	private JPanel bottomPanel;

	/**
	 * Store/Load button on the left.
	 */
	private JPanel bottomLeftPanel;

	private JButton loadButton;
	private JButton storeButton;

	/**
	 * Add,Delete Rows buttons.
	 */
	private JPanel bottomRightPanel;
	private JTextField rowNumTxt;
	private JButton addRowButton;
	private JButton deleteRowButton;
	private JLabel permDelLabel;
	private JCheckBox permDelCB;
	private JLabel selectAllLabel;
	private JCheckBox selectAllCB;

	/**
	 * The Help Button -
	 */
	private CSHelpButton helpButton;

	/** Card the domain profiles were last imported from. */
	private IEntityModel currentCard = null;
	
	/***************************************************************************
	 * Construction
	 **************************************************************************/
	public DomainProfilePane(String name, TabbedView parent, boolean isThisGuestPane) {
		super(name, parent, new DomainProfileTableModel(parent, false, null), true);
		nm = parent.getUiModel().getNodeModel();
		this.isThisGuestPane = isThisGuestPane;
		initComponents();
	}

	/***************************************************************************
	 * ABSTRACT IMPLEMENTATION
	 **************************************************************************/

	/**
	 * Nothing to refresh on this pane.
	 */
	public void refresh() {
	}

	/***************************************************************************
	 * Most Important Button Logic Here !
	 **************************************************************************/
	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
		if (source == loadButton) {
			loadAction(true);
		} else if (source == storeButton) {
			// After a store, the buttons are re-checked; once the store completed, both the pane's
			// and the model's dirty flags are cleared. This stops leavingPage from warning about
			// changes that were just saved.
			storeAction();
			disableButtons();
			if (storeSucceeded) {
				resetDirty();
				((DomainProfileTableModel) dataModel).resetDirty();
			}
		} else if (source == addRowButton) {
			addRowAction();
		} else if (source == deleteRowButton) {
			deleteRowAction();
			// Deleting may empty the table, so the buttons that need rows are disabled again.
			disableButtons();
		} else if (source == selectAllCB) {
			if (selectAllCB.isSelected()) {
				table.setColumnSelectionAllowed(false);
				table.setRowSelectionAllowed(true);
				int nRows = table.getRowCount();
				// With zero rows, nRows - 1 is -1, so the interval is (0, -1). The checkbox is
				// disabled whenever the table is empty, which keeps this branch from being reached
				// then.
				table.setRowSelectionInterval(0, nRows - 1);
			} else {
				int nRows = table.getRowCount();
				table.removeRowSelectionInterval(0, nRows - 1);
				table.setRowSelectionAllowed(true);

			}
		}
		else if (db.on())
			db.println("ProfileVlanDbPane : no ActionPerformed command !");
	}

	/**
	 * Loads the domain profiles from a card chosen by the user. If ask is set, the user is asked to confirm before existing rows are
	 * replaced, and the table is only updated in that case.
	 */
	private void loadAction(boolean ask) {
		// check for cancelling already entered stuff
		if (ask && table.getRowCount() > 0) {

			// Replacing existing rows needs confirmation; declining leaves the table unchanged.
			if (!SellatixDialog.yesNoDialog(this,
					"Domain profiles already exist.\nLoading a new profiles will discard the current Domains.\nIs it OK to continue?",
					"Changing Domains"))
				return;
		}

		ArrayList<INodeModel> nodeList = getNodeInfoList();

		// When the view is the whole network, no card is preselected, and the dialog lists every
		// node that supports the feature.
		IModel selectedCard = getUiModel();
		if (selectedCard instanceof NetworkModel)
			selectedCard = null;

		final ProfileLoadStoreDialog d = new ProfileLoadStoreDialog(JOptionPane.getFrameForComponent(this), nodeList, selectedCard,
				ProfileLoadStoreDialog.ActionType.LOAD);
		d.init();

		try {
			d.setVisible(true);

			if (!d.isCancelled()) {
				Collection<IModel> cards = d.getSelectedModels();
				if (cards.size() > 0) {
					// Only the first selected card is imported; any other selections are ignored.
					IEntityModel card = (IEntityModel) cards.iterator().next();
					// ask is passed as doChange, so loadAction(false) only records currentCard and
					// leaves the table untouched.
					doImportFromCard(card, ask);
				}
			}
		} catch (Exception e) {
			if (db.on())
				SDebug.printStackTrace(e);
		} finally {
			d.dispose();
		}
	}

	/**
	 * This is an action initiated by check box for permanently deleting the row individually.
	 */
	private void deleteDBAction() {
		ArrayList<INodeModel> nodeList = getNodeInfoList();

		IModel selectedCard = getUiModel();
		if (selectedCard instanceof NetworkModel)
			selectedCard = null;

		final ProfileLoadStoreDialog d = new ProfileLoadStoreDialog(JOptionPane.getFrameForComponent(this), nodeList, selectedCard,
				ProfileLoadStoreDialog.ActionType.DELETE);
		d.init();

		try {
			d.setVisible(true);

			if (!d.isCancelled()) {
				Collection<IModel> cards = d.getSelectedModels();
				deleteOnCard(cards);

				// Success message ...
				if (cards.size() > 0) {
					JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "The Domain Profile has been deleted.");
				}
			}
		} catch (Exception e) {
			if (db.on())
				KDebug.printStackTrace(e);
		}
		d.dispose();

		// Reloads the table from the card the profiles were last imported from, so the rows
		// reflect what remains on it. If nothing has been imported yet, currentCard is null and
		// doImportFromCard does nothing.
		doImportFromCard(currentCard, true);

		// The permanent-delete choice lasts for one delete only.
		permDelCB.setSelected(false);
	}

	/*
	 * Try to get from the card the domain profiles that are currently defined
	 */
	private void doImportFromCard(IEntityModel card, boolean doChange) {
		try {
			if (card instanceof IXPL2ModuleModel) {
				if (db.on()) {
					db.println("doImportFromCard() from card: ");
					INodeModel nm = card.getNodeModel();
					db.println("  " + nm.getName() + " - " + card);
				}
				IXPL2ModuleModel xpl2 = (IXPL2ModuleModel) card;
				// currentCard changes only for an XPL2 module; other card types leave the previous
				// source card in place.
				currentCard = card;
				ArrayList<IDomainProfileInfo> domainProfileList = new ArrayList<IDomainProfileInfo>();
				// The rows are copied into a new list before being handed to the model, so the
				// card's array is not shared with the table.
				domainProfileList.addAll(Arrays.asList(xpl2.getMaintenanceDomains()));

				// OK. We got the new list from the card.
				if (doChange)
					((DomainProfileTableModel) dataModel).setDomainProfileCurrentList(new ArrayList<IDomainProfileInfo>(domainProfileList));
			}
		} catch (Exception e) {
			SDebug.printStackTrace(e);
		}
	}

	/**
	 * This is where the store action is performed. This is responsible to follow the user to select the select the destination of the store
	 * and then bring back the selected nodes and do perform the store action on all of them.
	 */
	protected void storeAction() {

		if (db.on()) {
			db.println("doStoreAction");
		}
		storeSucceeded = false;

		// Check if the list is a valid one or not
		if (((DomainProfileTableModel) dataModel).checkForInvalidDomains()) {
			ErrorMsg.displayWarning(this, NEMC.WID_INVALID_DOMAIN_STORING);
			return;
		}

		// check whether at leat one row is selected or not. If not exit.
		int[] selectedRows = table.getSelectedRows();
		// Stores need an explicit selection; the whole-list branch in doStoreOnCard is therefore
		// reached only when getSelectedRows returns null.
		if (selectedRows != null && selectedRows.length == 0) {
			JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this),
					"No Rows are selected. Please select the Profiles to be saved.");
			return;
		}

		ArrayList<INodeModel> nodeList = getNodeInfoList();

		IModel selectedCard = getUiModel();
		if (selectedCard instanceof NetworkModel)
			selectedCard = null;

		final ProfileLoadStoreDialog d = new ProfileLoadStoreDialog(JOptionPane.getFrameForComponent(this), nodeList, selectedCard,
				ProfileLoadStoreDialog.ActionType.STORE);
		d.init();

		try {
			d.setVisible(true);

			if (!d.isCancelled()) {
				// When a card fails, doStoreOnCard shows the error log and throws. The catch below
				// then skips the success message, and the exception text is printed only when
				// debugging is on.
				doStoreOnCard(d.getSelectedModels());

				// Success message ...
				JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "The Domain Profile has been saved.");
				storeSucceeded = true;
			}
		} catch (Exception e) {
			if (db.on())
				SDebug.printStackTrace(e);
		} finally {
			d.dispose();
		}
	}

	/**
	 * This function is used to store the current list of domain profiles to the selected cards.
	 * 
	 * @param dst
	 * @throws Exception
	 */
	private void doStoreOnCard(Collection<IModel> dst) throws Exception {
		if (dst == null || dst.size() == 0)
			return;
		if (db.on()) {
			db.println("doStoreOnCard() for cards: ");
			for (IModel m : dst) {
				INodeModel nm = m.getNodeModel();
				db.println("  " + nm.getName() + " - " + m);
			}
		}

		IModel selectedCard = null;

		// If there are selected rows, then we do store only those rows otherwise store
		// the whole list to teh cards.
		int[] selectedRows = table.getSelectedRows();
		ArrayList<IDomainProfileInfo> domainProfileList;
		if (selectedRows != null && selectedRows.length > 0) {
			domainProfileList = ((DomainProfileTableModel) dataModel).getDomainProfilesFromTable(selectedRows);
		} else
			domainProfileList = ((DomainProfileTableModel) dataModel).getDomainProfileCurrentList(true);

		// it goes over the set of selected cards and ask each card to store this table.
		boolean hasFailed = false;

		// collects the errors to show to the user.
		DetailedLog deleteLog = new DetailedLog(3, "The Domain Profile DB was not " + "saved");

		// Every card is attempted even after one fails; the failures are combined with OR, and all
		// errors gather in a single log.
		for (IModel m : dst) {
			selectedCard = (IEntityModel) m;
			hasFailed |= doStoreOnCard(domainProfileList, (IEntityModel) selectedCard, deleteLog);
		}

		if (hasFailed) {
			IDetailedProgressController control = new IDetailedProgressController() {

				public void start(IDetailedProgressDialog dlg) {
				}

				public boolean isCancelSupported() {
					return false;
				}

				public void cancel() {
				}
			};
			DetailedProgressDialog dpd = new DetailedProgressDialog(JOptionPane.getFrameForComponent(getParent()), "Error", deleteLog, control);
			dpd.setCompleted(true);
			dpd.start();

			// The exception carries no message; it only signals failure to the caller, which has
			// already shown the log.
			throw new Exception();
		}
	}

	/**
	 * This function perform a store of the domainProfileList on the selected card. returns true if anything goes wrong.
	 * 
	 * @param domainProfileList
	 * @param selectedCard
	 * @param storeLog
	 */
	private boolean doStoreOnCard(ArrayList<IDomainProfileInfo> domainProfileList, IEntityModel selectedCard, DetailedLog storeLog) {
		boolean hasFailed = false;

		if (selectedCard instanceof IXPL2ModuleModel) {
			IXPL2ModuleModel xpl2 = (IXPL2ModuleModel) selectedCard;

			// OK, we have list of selected rows, Store it to the XPL2 one by one !
			IDomainProfileInfo td = null;
			// Each profile is created separately, so one failure does not stop the rest. Profiles
			// that succeeded stay on the card.
			for (int i = 0; i < domainProfileList.size(); i++) {
				try {
					td = domainProfileList.get(i);
					xpl2.createMaintenanceDomain(td);
				} catch (Exception e) {
					hasFailed = true;
					String s_opr = "storing";
					String errorReason = null;

					// A ProvisionError that has an error ID adds that message as the reason; any
					// other exception is logged without a reason.
					if (e instanceof ProvisionError && ((ProvisionError) e).getEID() != null)
						errorReason = ((ProvisionError) e).getEID().getMessage();
					storeLog.addChild(new DetailedLog(3, "an error occurred while "
							+ s_opr + " the Domain " + td.getDomainName() + " to the card. " + (errorReason != null ? "Reason = " + errorReason : ""), e));
					storeLog.updateTime();
				}
			}
		}

		return hasFailed;
	}
	
	protected void addRowAction() {
		int totalNewTL1 = 0;
		try {
			// Blank or non-numeric text is reported, and the field is cleared so the user has to
			// enter a new count.
			totalNewTL1 = Integer.parseInt(rowNumTxt.getText().trim());
		} catch (NumberFormatException e) {
			ErrorMsg.displayError(this, NEMC.EID_INVALID_NUMBER);
			rowNumTxt.setText("");
			return;
		}
		// The new total may not exceed MAX_NO_DOMAINS. With 6 rows in the table, asking for 3
		// gives 9 > 8 and is rejected, while asking for 2 is accepted. A negative count is not
		// rejected here.
		if ((totalNewTL1 + dataModel.getRowCount()) > MAX_NO_DOMAINS) {
			ErrorMsg.displayError(this, NEMC.EID_MAX_DOMAIN_PROFILES_PARAM_1, MAX_NO_DOMAINS);
			return;
		}
		((DomainProfileTableModel) dataModel).addDomainProfileTableRow(totalNewTL1);
	}

	protected void deleteRowAction() {
		if (permDelCB.isSelected()) {
			// we have to first ask where we shold delete these guys from !
			deleteDBAction();
		} else {
			// Simply delete the rows from the table !
			((DomainProfileTableModel) dataModel).removeDomainProfileTableRow(table.getSelectedRows());
		}
	}

	/**
	 * This is called from the deleteAction (permanently). It allows to choose a destination and then from destination go over the selected
	 * rows for deleting them from those destinations !
	 * 
	 */
	public void deleteOnCard(Collection<IModel> dst) throws Exception {
		if (dst == null || dst.size() == 0)
			return;
		if (db.on()) {
			db.println("deleteOnCard() for cards: ");
			for (IModel m : dst) {
				INodeModel nm = m.getNodeModel();
				db.println("  " + nm.getName() + " - " + m);
			}
		}

		IModel selectedCard;

		// If there are selected rows, then we delete only those rows otherwise
		// the whole list from the cards.
		int[] selectedRows = table.getSelectedRows();
		ArrayList<IDomainProfileInfo> domainProfileList;
		// Unlike storing, an empty selection array is not null, so it produces an empty list and
		// nothing is deleted.
		if (selectedRows != null) {
			domainProfileList = ((DomainProfileTableModel) dataModel).getDomainProfilesFromTable(selectedRows);
		} else
			domainProfileList = ((DomainProfileTableModel) dataModel).getDomainProfileCurrentList(true);

		// it goes over the set of selected cards and ask each card to delete these rows.
		boolean hasFailed = false;

		// collects the errors to show to the user.
		DetailedLog deleteLog = new DetailedLog(3, "The Domain Profile was not " + "deleted");

		for (IModel m : dst) {
			selectedCard = (IEntityModel) m;
			hasFailed |= deleteOnCard(domainProfileList, (IEntityModel) selectedCard, deleteLog);
		}

		if (hasFailed) {
			IDetailedProgressController control = new IDetailedProgressController() {

				public void start(IDetailedProgressDialog dlg) {
				}

				public boolean isCancelSupported() {
					return false;
				}

				public void cancel() {
				}

			};
			DetailedProgressDialog dpd = new DetailedProgressDialog(JOptionPane.getFrameForComponent(getParent()), "Error", deleteLog, control);
			dpd.setCompleted(true);
			dpd.start();

			// The thrown exception is caught in deleteDBAction, which skips the success message
			// but still reloads the table.
			throw new Exception();
		}
	}

	/**
	 * This function perform a delete domainProfileList on the selected card. returns true if anything goes wrong.
	 * 
	 * @param domainProfileList
	 * @param selectedCard
	 * @param deleteLog
	 */
	private boolean deleteOnCard(ArrayList<IDomainProfileInfo> domainProfileList, IEntityModel selectedCard, DetailedLog deleteLog) {
		boolean hasFailed = false;

		if (selectedCard instanceof IXPL2ModuleModel) {
			IXPL2ModuleModel xpl2 = (IXPL2ModuleModel) selectedCard;

			// OK, we have list of selected rows, remove them from the XPL2 one by one !
			IDomainProfileInfo td = null;
			for (int i = 0; i < domainProfileList.size(); i++) {
				try {
					td = domainProfileList.get(i);
					xpl2.removeMaintenanceDomain(td);
				} catch (Exception e) {
					hasFailed = true;
					String s_opr = "deleting";

					deleteLog.addChild(new DetailedLog(3, "an error occurred while " + s_opr + " the Domain " + td.getDomainName()
							+ " to the card.", e));
					deleteLog.updateTime();
				}
			}
		}

		return hasFailed;
	}

	private void disableButtons() {
		// This only ever disables controls; they are re-enabled in tableChanged and valueChanged.
		if (table.getRowCount() == 0) {
			storeButton.setEnabled(false);
			deleteRowButton.setEnabled(false);
			selectAllCB.setEnabled(false);
		}
	}

	/***************************************************************************
	 * INITIALIZING --- INITIALIZING --- INITIALIZING --- INITIALIZING --- INITIALIZING
	 **************************************************************************/

	private void initComponents() {

		setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
		setLayout(new BorderLayout());

		dataModel = dataModel;

		// Final Initialization
		table = new UTable(dataModel);
		table.getSelectionModel().addListSelectionListener(this);

		// Changing columns - min and max widths for tables
		table.getColumnModel().getColumn(0).setMinWidth(100);
		table.getColumnModel().getColumn(0).setMaxWidth(350);

		// Set the JTable SORTING.
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			boolean flag = true;

			public void mouseReleased(MouseEvent evt) {
				TableColumnModel columnModel = table.getColumnModel();

				int viewColumn = columnModel.getColumnIndexAtX(evt.getX());
				int realColumn = columnModel.getColumn(viewColumn).getModelIndex();

				if (realColumn < 0)
					return;

				// The sorter numbers columns from 1 (1 = name, 2 = level), so the model index is
				// shifted by one: model column 0 becomes sorter column 1. Each header release
				// flips the direction, so the first click sorts ascending and the next descending,
				// whatever column is clicked.
				sortAllRowsBy(dataModel, realColumn + 1, flag);
				flag = !flag;
			}
		});

		JScrollPane jScrollPane = new JScrollPane(table);
		add(jScrollPane, "Center");
		
		// Initialize Bottom Panel
		bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		
		// Initialize Bottom Left Panel
		bottomLeftPanel = new JPanel();
		bottomLeftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		loadButton = new JButton("Load...");
		loadButton.addActionListener(this);
		storeButton = new JButton("Store...");
		storeButton.addActionListener(this);
		bottomLeftPanel.add(loadButton);
		bottomLeftPanel.add(storeButton);

		// Initialize BottomRight Panel
		bottomRightPanel = new JPanel();
		bottomRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		// Initiate RowNumber and Its Buttons
		Dimension buttonDimension = loadButton.getMinimumSize();
		// The row-count field is half the width of the Load button plus 5 pixels; for a 70-pixel
		// button that gives 40.
		buttonDimension.width = buttonDimension.width / 2 + 5;
		rowNumTxt = new JTextField("1");
		rowNumTxt.setMinimumSize(buttonDimension);
		rowNumTxt.setPreferredSize(buttonDimension);
		rowNumTxt.setHorizontalAlignment(JTextField.CENTER);
		// Only row entry is gated by node privilege here. The delete and store controls are gated
		// later, when rows or selections appear.
		enableComponent(rowNumTxt, nm);
		addRowButton = new JButton("Add row(s)");
		addRowButton.addActionListener(this);
		enableComponent(addRowButton, nm);

		deleteRowButton = new JButton("Delete Sel. row(s)");
		deleteRowButton.addActionListener(this);
		bottomRightPanel.add(rowNumTxt);
		bottomRightPanel.add(addRowButton);

		JPanel pdp = new JPanel();
		pdp.add(deleteRowButton);
		pdp.add(permDelLabel = new JLabel("on Node:"));
		pdp.add(permDelCB = new JCheckBox());
		pdp.setBorder(BorderFactory.createEtchedBorder());
		bottomRightPanel.add(pdp);

		JPanel selectAllP = new JPanel();
		selectAllP.add(selectAllLabel = new JLabel("Select All"));
		selectAllP.add(selectAllCB = new JCheckBox());
		selectAllCB.addActionListener(this);
		bottomRightPanel.add(selectAllP);

		// Initialize the help button
		Dimension buttondDimension = new Dimension(75, 25);
		if (getHelpID() != null) {
			helpButton = new CSHelpButton(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					helpButton.launchHelp(getHelpID());
				}
			});
			helpButton.setMinimumSize(buttondDimension);
			helpButton.setMaximumSize(buttondDimension);
			bottomRightPanel.add(helpButton);
		}
		bottomPanel.add(bottomLeftPanel, BorderLayout.CENTER);
		bottomPanel.add(bottomRightPanel, BorderLayout.EAST);
		add(bottomPanel, BorderLayout.SOUTH);
	}

	/***************************************************************************
	 * PROVISION PANE Part ..... PROVISION PANE Part ..... PROVISION PANE Part .....
	 **************************************************************************/

	/**
	 * For overriding pane's notification when leaving the page
	 */
	protected int getLeavingPageOption() {
		// A yes answer returns 1, meaning leave the page; any other answer returns 2.
		if (SellatixDialog.yesNoDialog(this, "The current Domain profiles have been changed but not stored.\nLeaving this tab will discard these changes.\nIs it OK to continue?",
				"Changed Profiles Not Stored"))
			return 1;
		return 2;
	}

	public void leavingPage() throws Exception {
		if(((DomainProfileTableModel)dataModel).isDirty()  && isThisGuestPane && table.getRowCount() > 0) {			
			IgnorableDialog.warningDialog(ErrorMsg.getString(NEMC.WID_UNSAVED_PROFILE_EDITOR), PREF_SCOPE_VALUE, PREF_SCOPE_DESCR);
		}
		// The listener is added in enteringPage and removed here, so edits made while the pane is
		// hidden do not toggle buttons or mark the model dirty.
		table.getModel().removeTableModelListener(this);
	}

	public void enteringPage() throws Exception {
		disableButtons();
		table.getModel().addTableModelListener(this);
		// The buttons are disabled before the superclass entry runs, so an empty table starts with
		// its store and delete controls off.
		super.enteringPage();
	}

	// ////////////////////////////////////////////////////////////////////
	// Other Functions ...
	// ////////////////////////////////////////////////////////////////////
	public ArrayList getNodeInfoList() {
		if (db.on())
			db.println("----getNodeInfoList: begin()");
		ArrayList<INodeModel> nodeList = new ArrayList<INodeModel>();
		
		// If we are dealing with a single card then we should only return that one if feture is supported.
		IModel selectedCard = uiModel;
		if (selectedCard instanceof NetworkModel)
			selectedCard = null;
		
		if(selectedCard!=null) {
			INodeModel node = selectedCard.getNodeModel();
			// Only nodes that provide the enhanced STS-over-MSTP admin feature are offered. For a
			// single card the result holds at most its own node, and is empty if that node lacks
			// the feature.
			if (Feature.provides(node, Feature.STS_OVER_MSTP_ADM_ENHANCED)) {
				nodeList.add(node);
			}
			return nodeList;
		}
		// Network view: every element in the network is scanned.
		for (INetElement element : (Collection<INetElement>) Network.instance().getElements()) {
			INodeModel node = element.getNodeModel();
			if (Feature.provides(node, Feature.STS_OVER_MSTP_ADM_ENHANCED)) {
				nodeList.add(node);
			}
		}
		if (db.on())
			db.println("----getNodeInfoList: end()");
		return nodeList;
	}

	public void sortAllRowsBy(AbstractProvTableModel model, int colIndex, boolean ascending) {
		// Sorts the model's live list in place (false is passed rather than the true used when
		// storing), then fires a full data change so the view repaints in the new order.
		Collections.sort(((DomainProfileTableModel) model).getDomainProfileCurrentList(false), new ColumnSorter(colIndex, ascending));
		model.fireTableDataChanged();
	}

	public void tableChanged(TableModelEvent e) {

		// Here we should enable the Lower buttons etc. if some
		// rows are selected.
		int count = table.getRowCount();
		if (count > 0) {
			enableComponent(storeButton, nm);
			enableComponent(selectAllCB, nm);
			int[] selectedRows = table.getSelectedRows();
			int selectedLen = 0;
			selectedLen = (selectedRows == null) ? 0 : selectedRows.length;
			if (selectedLen > 0) {
				enableComponent(deleteRowButton, nm);
				enableComponent(permDelCB, nm);
			} else {
				// The reset runs only when the delete button is still enabled, so it is not
				// repeated once selection is lost.
				if (deleteRowButton.isEnabled()) {
					deleteRowButton.setEnabled(false);
					permDelCB.setEnabled(false);
					table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
					selectAllCB.setSelected(false);
					selectAllCB.setEnabled(false);
				}
			}
			((DomainProfileTableModel) dataModel).forceDirty();
		} else {
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			selectAllCB.setSelected(false);
			selectAllCB.setEnabled(false);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// Waits for the selection to settle before enabling or disabling delete.
		if (e.getValueIsAdjusting()) {
			return;
		}
		int[] selectedRows = table.getSelectedRows();
		int selectedLen = 0;
		selectedLen = (selectedRows == null) ? 0 : selectedRows.length;
		if (selectedLen > 0) {
			enableComponent(deleteRowButton, nm);
		} else {
			if (deleteRowButton.isEnabled()) {
				deleteRowButton.setEnabled(false);
			}
		}
	}

	protected Attribute[] getAttributes(String title) {
		return null;
	}
	public CSHelpID getHelpID() {
		return NetCSHelpConst.DomainProfilePane;
	}
}
