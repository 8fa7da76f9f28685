package sellatix.cms.ui.cfm;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IMAProfileInfo;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IXPL2ModuleModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractProvTablePane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.DetailedProgressDialog;
import sellatix.util.gui.IDetailedProgressController;
import sellatix.util.gui.IDetailedProgressDialog;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Editor of CFM maintenance association (MA) profiles, the sibling of DomainProfilePane: profiles
 * are loaded from an XPL2 card, edited in the table, stored to or deleted on cards, and a profile
 * of the card last loaded from can be modified in place (MAProfileModifyDialog).
 */
public class MAProfilePane extends AbstractProvTablePane
		implements Observer, ActionListener, TableModelListener, ListSelectionListener {

	private static final SDebug db = new SDebug("MAProfilePane");

	private static String PREF_SCOPE_VALUE = "warnVlanDbProfileScope";
	private static String PREF_SCOPE_DESCR = "Scope Change Will Lose MA Profile Editor Contents";

	private INodeModel nm = null;
	private boolean isThisGuestPane = false;
	private boolean storeSucceeded = false;

	private JButton loadButton;
	private JButton storeButton;
	private JButton modifyButton;
	private JTextField rowNumTxt;
	private JButton addRowButton;
	private JButton deleteRowButton;
	private JCheckBox permDelCB;
	private CSHelpButton helpButton;

	/** Card the MA profiles were last imported from. */
	private IEntityModel currentCard = null;

	public MAProfilePane(String name, TabbedView parent, boolean isThisGuestPane) {
		super(name, parent, new MAProfileTableModel(parent, false, null), true);
		nm = parent.getUiModel().getNodeModel();
		this.isThisGuestPane = isThisGuestPane;
		initComponents();
	}

	private MAProfileTableModel maModel() {
		return (MAProfileTableModel) dataModel;
	}

	/** Reloads the table from the card the profiles were last imported from. */
	public void refresh() {
		doImportFromCard(currentCard);
	}

	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
		if (source == loadButton) {
			loadAction();
		} else if (source == storeButton) {
			storeAction();
			disableButtons();
			if (storeSucceeded) {
				resetDirty();
				maModel().resetDirty();
			}
		} else if (source == modifyButton) {
			modifyAction();
		} else if (source == addRowButton) {
			addRowAction();
		} else if (source == deleteRowButton) {
			deleteRowAction();
			disableButtons();
		}
	}

	private IModel getSelectedCardScope() {
		IModel selectedCard = getUiModel();
		return (selectedCard instanceof NetworkModel) ? null : selectedCard;
	}

	private void loadAction() {
		if (table.getRowCount() > 0 && !SellatixDialog.yesNoDialog(this,
				"MA profiles already exist.\nLoading new profiles will discard the current ones.\nIs it OK to continue?",
				"Changing MA Profiles"))
			return;

		ProfileLoadStoreDialog d = new ProfileLoadStoreDialog(JOptionPane.getFrameForComponent(this),
				getNodeInfoList(), getSelectedCardScope(), ProfileLoadStoreDialog.ActionType.LOAD);
		d.init();
		try {
			d.setVisible(true);
			if (!d.isCancelled()) {
				Collection<IModel> cards = d.getSelectedModels();
				// only the first selected card is imported
				if (cards.size() > 0)
					doImportFromCard((IEntityModel) cards.iterator().next());
			}
		} finally {
			d.dispose();
		}
	}

	private void doImportFromCard(IEntityModel card) {
		if (!(card instanceof IXPL2ModuleModel))
			return;
		try {
			currentCard = card;
			ArrayList<IMAProfileInfo> list = new ArrayList<IMAProfileInfo>(
					Arrays.asList(((IXPL2ModuleModel) card).getAllMAProfiles()));
			maModel().setMAProfileCurrentList(list);
		} catch (Exception e) {
			SDebug.printStackTrace(e);
		}
	}

	protected void storeAction() {
		storeSucceeded = false;
		if (maModel().checkForInvalidDomains()) {
			ErrorMsg.displayWarning(this, NEMC.WID_INVALID_MA_STORING);
			return;
		}
		int[] selectedRows = table.getSelectedRows();
		if (selectedRows != null && selectedRows.length == 0) {
			JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this),
					"No Rows are selected. Please select the Profiles to be saved.");
			return;
		}
		ProfileLoadStoreDialog d = new ProfileLoadStoreDialog(JOptionPane.getFrameForComponent(this),
				getNodeInfoList(), getSelectedCardScope(), ProfileLoadStoreDialog.ActionType.STORE);
		d.init();
		try {
			d.setVisible(true);
			if (!d.isCancelled()) {
				ArrayList<IMAProfileInfo> profiles = (selectedRows != null)
						? maModel().getMAProfilesFromTable(selectedRows)
						: maModel().getMAProfileCurrentList(true);
				storeSucceeded = !applyOnCards(d.getSelectedModels(), profiles, false);
				if (storeSucceeded)
					JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "The MA Profile has been saved.");
			}
		} finally {
			d.dispose();
		}
	}

	private void modifyAction() {
		int row = table.getSelectedRow();
		IMAProfileInfo profile = row < 0 ? null : maModel().getMAProfileFromTable(row);
		if (profile == null || currentCard == null)
			return;
		new MAProfileModifyDialog(JOptionPane.getFrameForComponent(this), profile, currentCard, this);
	}

	protected void addRowAction() {
		int count;
		try {
			count = Integer.parseInt(rowNumTxt.getText().trim());
		} catch (NumberFormatException e) {
			ErrorMsg.displayError(this, NEMC.EID_INVALID_NUMBER);
			rowNumTxt.setText("");
			return;
		}
		maModel().addMAProfileTableRow(count);
	}

	protected void deleteRowAction() {
		int[] rows = table.getSelectedRows();
		if (!permDelCB.isSelected()) {
			maModel().removeMAProfileTableRow(rows);
			return;
		}
		ProfileLoadStoreDialog d = new ProfileLoadStoreDialog(JOptionPane.getFrameForComponent(this),
				getNodeInfoList(), getSelectedCardScope(), ProfileLoadStoreDialog.ActionType.DELETE);
		d.init();
		try {
			d.setVisible(true);
			if (!d.isCancelled()) {
				Collection<IModel> cards = d.getSelectedModels();
				if (!applyOnCards(cards, maModel().getMAProfilesFromTable(rows), true) && cards.size() > 0)
					JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "The MA Profile has been deleted.");
			}
		} finally {
			d.dispose();
		}
		// the table shows what remains on the card last loaded from
		doImportFromCard(currentCard);
		permDelCB.setSelected(false);
	}

	/**
	 * Adds (or removes) each profile on each card; every card and profile is tried, the failures
	 * are shown together. Returns true if any failed.
	 */
	private boolean applyOnCards(Collection<IModel> cards, ArrayList<IMAProfileInfo> profiles, boolean delete) {
		String opr = delete ? "deleting" : "storing";
		DetailedLog log = new DetailedLog(3, "The MA Profile was not " + (delete ? "deleted" : "saved"));
		boolean hasFailed = false;
		for (IModel m : cards) {
			if (!(m instanceof IXPL2ModuleModel))
				continue;
			IXPL2ModuleModel xpl2 = (IXPL2ModuleModel) m;
			for (IMAProfileInfo p : profiles) {
				try {
					if (delete)
						xpl2.removeMAProfile(p);
					else
						xpl2.addMAProfile(p);
				} catch (Exception e) {
					hasFailed = true;
					String reason = (e instanceof ProvisionError && ((ProvisionError) e).getEID() != null)
							? " Reason = " + ((ProvisionError) e).getEID().getMessage() : "";
					log.addChild(new DetailedLog(3, "an error occurred while " + opr + " the MA Profile "
							+ p.getMAName() + " on the card." + reason, e));
					log.updateTime();
				}
			}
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
			DetailedProgressDialog dpd = new DetailedProgressDialog(JOptionPane.getFrameForComponent(getParent()), "Error", log, control);
			dpd.setCompleted(true);
			dpd.start();
		}
		return hasFailed;
	}

	private void disableButtons() {
		if (table.getRowCount() == 0) {
			storeButton.setEnabled(false);
			modifyButton.setEnabled(false);
			deleteRowButton.setEnabled(false);
		}
	}

	private void initComponents() {
		setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
		setLayout(new BorderLayout());

		table = new UTable(dataModel);
		table.getSelectionModel().addListSelectionListener(this);
		table.getColumnModel().getColumn(0).setMinWidth(100);
		table.getColumnModel().getColumn(0).setMaxWidth(350);
		add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel bottomLeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		loadButton = new JButton("Load...");
		loadButton.addActionListener(this);
		storeButton = new JButton("Store...");
		storeButton.addActionListener(this);
		modifyButton = new JButton("Modify...");
		modifyButton.addActionListener(this);
		modifyButton.setEnabled(false);
		bottomLeftPanel.add(loadButton);
		bottomLeftPanel.add(storeButton);
		bottomLeftPanel.add(modifyButton);

		JPanel bottomRightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		Dimension dim = loadButton.getMinimumSize();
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

		JPanel pdp = new JPanel();
		pdp.add(deleteRowButton);
		pdp.add(new JLabel("on Node:"));
		pdp.add(permDelCB = new JCheckBox());
		pdp.setBorder(BorderFactory.createEtchedBorder());
		bottomRightPanel.add(pdp);

		if (getHelpID() != null) {
			Dimension helpDim = new Dimension(75, 25);
			helpButton = new CSHelpButton(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					helpButton.launchHelp(getHelpID());
				}
			});
			helpButton.setMinimumSize(helpDim);
			helpButton.setMaximumSize(helpDim);
			bottomRightPanel.add(helpButton);
		}

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(bottomLeftPanel, BorderLayout.CENTER);
		bottomPanel.add(bottomRightPanel, BorderLayout.EAST);
		add(bottomPanel, BorderLayout.SOUTH);
	}

	public void leavingPage() throws Exception {
		if (maModel().isDirty() && isThisGuestPane && table.getRowCount() > 0) {
			IgnorableDialog.warningDialog(ErrorMsg.getString(NEMC.WID_UNSAVED_PROFILE_EDITOR), PREF_SCOPE_VALUE, PREF_SCOPE_DESCR);
		}
		table.getModel().removeTableModelListener(this);
	}

	public void enteringPage() throws Exception {
		disableButtons();
		table.getModel().addTableModelListener(this);
		super.enteringPage();
	}

	/** The nodes offered as load and store targets: those with the enhanced STS-over-MSTP feature. */
	public ArrayList getNodeInfoList() {
		ArrayList<INodeModel> nodeList = new ArrayList<INodeModel>();
		IModel selectedCard = getSelectedCardScope();
		if (selectedCard != null) {
			INodeModel node = selectedCard.getNodeModel();
			if (Feature.provides(node, Feature.STS_OVER_MSTP_ADM_ENHANCED))
				nodeList.add(node);
			return nodeList;
		}
		for (INetElement element : (Collection<INetElement>) Network.instance().getElements()) {
			INodeModel node = element.getNodeModel();
			if (Feature.provides(node, Feature.STS_OVER_MSTP_ADM_ENHANCED))
				nodeList.add(node);
		}
		return nodeList;
	}

	public void tableChanged(TableModelEvent e) {
		if (table.getRowCount() > 0) {
			enableComponent(storeButton, nm);
			selectionChanged();
			maModel().forceDirty();
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting())
			selectionChanged();
	}

	private void selectionChanged() {
		int selected = table.getSelectedRowCount();
		if (selected > 0)
			enableComponent(deleteRowButton, nm);
		else if (deleteRowButton.isEnabled())
			deleteRowButton.setEnabled(false);
		// a single profile of the card last loaded from can be modified
		if (selected == 1 && currentCard != null)
			enableComponent(modifyButton, nm);
		else if (modifyButton.isEnabled())
			modifyButton.setEnabled(false);
	}

	protected Attribute[] getAttributes(String title) {
		return null;
	}

	public CSHelpID getHelpID() {
		return NetCSHelpConst.MAProfilePane;
	}
}
