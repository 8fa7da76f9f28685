/*
 * Runs a modal two-page wizard that shows and edits the SRLG values of one MSTP node or one link:
 * a single unique number plus a list of additional numbers. The first page stores the chosen kind
 * in operation. The second page fills a combo from dwdmUtil, loads the selected entity through
 * updateSRLGData, and registers the wizard as an observer so later model changes reload the
 * widgets. validatePage copies the widgets into uniqueSRLG and additionalSRLG, and apply writes
 * them to the node or to both ends of the link before calling updateCRS. The reset buttons write
 * defaults at once, outside apply, and the dirty flags decide which widgets each reload may
 * overwrite.
 */
package sellatix.cms.ui.ipodwdm;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISideModel;
import sellatix.cms.model.ISideModels;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NodeCellRenderer;
import sellatix.cms.ui.WizardDialog;
import sellatix.cms.ui.WizardPane;
import sellatix.util.ErrorMsg;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.UComboBox;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registers itself as an observer on node and side models, so changes to the entity on screen come
 * back through update and reload the page.
 */
public class SRLGManagementWizard extends WizardDialog implements IObserver {

	private static String TITLE = "SRLG Management Wizard";
	private static String SRLG_INTRODUCTION = "SRLG Introduction";
	private static String SRLG_MANAGEMENT = "Manage SRLG";
	/**
	 * Entry 0 selects node mode and entry 1 selects link mode; every branch compares operation to
	 * these entries with equals, so their order matters.
	 */
	private static String[] type = { "Manage Node SRLG", "Manage Link SRLG" };

	private SRLGManagementPane manageSRLGPane;

	private IPoDWDMUtility dwdmUtil;
	/**
	 * The working values: updateSRLGData loads them from the model, validatePage overwrites them
	 * from the widgets, and apply writes them back.
	 */
	private long uniqueSRLG;
	private String additionalSRLG;
	private String operation;
	/**
	 * The entity most recently loaded by updateSRLGData; apply writes to whichever of nodeModel or
	 * netLink matches operation.
	 */
	private INodeModel nodeModel;
	private INetLink netLink;
	/**
	 * The side model most recently passed to addSideObserver or deleteSideObserver.
	 */
	private ISideModel smod;

	/**
	 * Set once the management page has built its widgets; until then updateSRLGData does nothing,
	 * because the widgets it touches do not exist yet.
	 */
	private boolean initiated = false;
	/**
	 * When true, the next updateSRLGData overwrites the matching widget with model data; when
	 * false, the widget keeps what the user has typed or added.
	 */
	private boolean uniqueSRLGDirty = false;
	private boolean additionalSRLGDirty = false;

	private JTextField uniqueSRLGBox;
	private JTextField additionalSRLGBox;
	private UComboBox entityCombo;
	private JList srlgList;
	private DefaultListModel dlm; // Model for additionalSRLG list

	/**
	 * The dialog is sized (520 + 150) by (60 + 300), which is 670 by 360 pixels.
	 */
	private static final int wizardWidth = 520;
	private static final int wizardHeight = 60;
	private static final int vigWidth = 150;
	private static final int vigHeight = 300;

	protected static final SDebug db = new SDebug("SRLGManagementWizard");

	/*-------------------------------------------------
	 Constructor
	 -------------------------------------------------*/
	public SRLGManagementWizard(Frame parent) {
		super(parent, TITLE, true, true);

		addStatusPanel(new StatusPanel("/images/CTC_dialogVignette.gif", new Dimension(vigWidth, vigHeight)));

		// initialize runs before the pages are added because the pages call dwdmUtil once they
		// build their widgets.
		initialize();

		init();

		// The first page has nothing before it, so Back starts disabled.
		setBackEnabled(false);
		setSize(new Dimension(wizardWidth + vigWidth, wizardHeight + vigHeight));
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/*-------------------------------------------------
	 Private methods
	 -------------------------------------------------*/
	private void initialize() {
		// If the utility instance cannot be obtained, dwdmUtil stays null and the user sees an
		// initialization error; construction still continues.
		try {
			// get instance of PoD WDM utility class.
			dwdmUtil = IPoDWDMUtility.instance();
		} catch (Exception e) {
			ErrorMsg.displayError(this, NEMC.EID_INITIALIZATION_ERROR);
		}
	}

	private void init() {
		addPage(new SRLGIntroductionPane(SRLG_INTRODUCTION));
		addPage(manageSRLGPane = new SRLGManagementPane(SRLG_MANAGEMENT));
	}

	// Method of IObserver interface.
	@Override
	public void update(IObservable m, Object o) {
		// Only node and side model notifications cause a reload. Other observables are ignored,
		// and a failed reload is only logged when debug output is on.
		try {
			if (m instanceof ISideModel || m instanceof INodeModel)
				updateSRLGData();
		} catch (Exception ex) {
			if (db.on())
				db.println("update(): exception" + ex);
		}
	}

	private void addSideObserver(ISideModel s) {
		// The isObserver check stops a second registration, so each model change causes only one
		// reload.
		smod = s;
		if (!smod.isObserver(this))
			smod.addObserver(this);
	}

	private void deleteSideObserver(ISideModel s) {
		smod = s;

		if (smod.isObserver(this))
			smod.deleteObserver(this);
	}

	/**
	 * Synchronized so that a reload started by update and one started by the page's listeners do
	 * not interleave their writes to the shared fields.
	 */
	private synchronized void updateSRLGData() {
		if (initiated) {
			// If select node
			if (entityCombo.getSelectedItem() instanceof INodeModel) {
				INodeModel node;
				try {
					// select the node.
					node = (INodeModel) entityCombo.getSelectedItem();

					// Get SRLG of node
					uniqueSRLG = node.getUniqueNodeSRLG();
					additionalSRLG = node.getAdditionalNodeSRLG();

					// set the Unique SRLG
					if (uniqueSRLGDirty)
						uniqueSRLGBox.setText(Long.toString(uniqueSRLG));

					// show additional SRLGs (if exists)
					if (additionalSRLGDirty)
						dwdmUtil.updateAdditionalSRLGList(dlm, additionalSRLG);

					// Remembered so apply knows which node to write to. Both flags are cleared so
					// later notifications leave the widgets alone until something sets them again.
					nodeModel = node;
					uniqueSRLGDirty = false;
					additionalSRLGDirty = false;

					if (!nodeModel.isObserver(this))
						nodeModel.addObserver(this);

				} catch (Exception ex) {
					if (db.on()) {
						db.println("Error while retriving the node information.");
						KDebug.printStackTrace(ex);
					}
					ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_RETRIEVE_NODE_INFO);
				}

			} else // If Link selected
			{
				INetLink l;
				try {
					// select the link.
					l = (INetLink) entityCombo.getSelectedItem();

					// get the source node.
					INodeModel srcNode = l.getSrc().getNodeModel();
					// get the source id.
					int id = dwdmUtil.getSrcSideId(l);

					// get the object of SideModels.
					ISideModels smods = srcNode.getSideModels();

					// Get the unique SRLG of Link.
					uniqueSRLG = smods.getUniqueLinkSRLG(id);
					// Get the additional SRLG of Link.
					additionalSRLG = smods.getAdditionalLinkSRLG(id);

					// set the Unique SRLG.
					if (uniqueSRLGDirty)
						uniqueSRLGBox.setText(Long.toString(uniqueSRLG));

					// show additional SRLGs (if exists)
					if (additionalSRLGDirty)
						dwdmUtil.updateAdditionalSRLGList(dlm, additionalSRLG);

					// This branch remembers the link and observes its source side, but does not
					// clear the dirty flags, so they stay as the caller set them.
					netLink = l;
					addSideObserver(smods.getSideById(id));

				} catch (Exception ex) {
					if (db.on()) {
						db.println("Error while retriving the link information.");
						KDebug.printStackTrace(ex);
					}
					ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_RETRIEVE_LINK_INFO);
				}
			}
		}
	}

	@Override
	protected void apply() throws Exception {
		// Chooses which error message is used if an exception escapes the try. It becomes true
		// only after the model writes and the confirmation dialog have succeeded.
		boolean updateNode = false; // true if SRLG is updated on MSTP node.
		// operation was set by the introduction page's validatePage; its value picks which model
		// apply writes.
		if (operation.equals(type[0])) // type[0] is "Manage Node SRLG"
		{
			try {
				// set the Unique SRLG on the Node.
				nodeModel.setUniqueNodeSRLG(uniqueSRLG);
				// set the Additional SRLGs on the Node.
				nodeModel.setAdditionalNodeSRLG(additionalSRLG);

				SellatixDialog.infoDialog(this, "SRLG value successfully set on the MSTP node\n" + nodeModel.getName(), "SRLG Update");

				updateNode = true;
				// Detaches the wizard from the node once the new values are stored.
				nodeModel.deleteObserver(this);
				if (db.on())
					db.println("SRLG successfully updated on the MSTP node. Going to set on CRS.");
			} catch (Exception ex) {
				if (db.on()) {
					db.println("Error in updating the Node SRLG values.");
					KDebug.printStackTrace(ex);
				}
				if (updateNode == false) {
					throw new Exception(NEMC.EID_UNKNOWN_ERROR_NODE_LINK_SRLG.getMessage().replace("{0}", nodeModel.getName()) + "\n" + ex.getMessage());
				} else {
					throw new Exception(NEMC.EID_UNKNOWN_ERROR_CRS_SRLG.getMessage().replace("{0}", nodeModel.getName()) + "\n" + ex.getMessage());
				}
			}
			// updateCRS runs outside the try, so an exception from it reaches the caller unchanged
			// instead of being wrapped in an SRLG message.
			dwdmUtil.updateCRS(nodeModel);

		} else if (operation.equals(type[1])) // type[1] id "Manage Link SRLG"
		{
			// Writes the same unique and additional values to both ends of the link, source side
			// first and then destination side, and stops observing each side after its write.
			try {
				// get the source node of Link.
				INodeModel srcNode = netLink.getSrc().getNodeModel();
				// get the source id.
				int id = dwdmUtil.getSrcSideId(netLink);

				// get the object of SideModels.
				ISideModels ssmods = srcNode.getSideModels();

				// set the Unique SRLG on the Side model.
				ssmods.setUniqueLinkSRLG(id, uniqueSRLG);

				// set the Additional SRLG of Side model.
				ssmods.setAdditionalLinkSRLG(id, additionalSRLG);

				// Delete the Observer of the source side.
				deleteSideObserver(ssmods.getSideById(id));

				// get the Destination node.
				// Here Destination node is the opposite side of Source node.
				INodeModel dstNode = netLink.getDst().getNodeModel();
				// get the destination id.
				id = -1; // reset the id.
				id = dwdmUtil.getDstSideId(netLink);

				// get the Side model object of destination node.
				ISideModels dsmods = dstNode.getSideModels();
				// Set the unique SRLG on the destination side model.
				dsmods.setUniqueLinkSRLG(id, uniqueSRLG);
				// Set the additional SRLGs on the destination side model.
				dsmods.setAdditionalLinkSRLG(id, additionalSRLG);

				// Inform the user.
				SellatixDialog.infoDialog(this, "SRLG value successfully set on the Link \n" + dwdmUtil.constructLinkFormat(netLink), "SRLG Update");

				updateNode = true;
				// Delete the Observer.
				deleteSideObserver(dsmods.getSideById(id));

				if (db.on())
					db.println("SRLG successfully updated on the Link.");
			} catch (Exception ex) {
				if (db.on()) {
					db.println("Error in updating the SRLG values.");
					KDebug.printStackTrace(ex);
				}
				if (updateNode == false) {
					// The node/link error message has its {0} placeholder filled with the link's
					// printable form, followed by the original exception text.
					throw new Exception(NEMC.EID_UNKNOWN_ERROR_NODE_LINK_SRLG.getMessage().replace("{0}", dwdmUtil.constructLinkFormat(netLink)) + "\n" + ex.getMessage());
				} else {
					throw new Exception(NEMC.EID_UNKNOWN_ERROR_CRS_SRLG.getMessage().replace("{0}", dwdmUtil.constructLinkFormat(netLink)) + "\n" + ex.getMessage());
				}
			}
			// As in node mode, updateCRS is outside the try, so its exceptions propagate
			// unchanged.
			dwdmUtil.updateCRS(netLink);
		}
	}

	protected void handleBack(String stepName) {
		// Leaving the management page with Back disposes that page before the base class moves to
		// the previous step.
		if (stepName.equals(SRLG_MANAGEMENT))
			manageSRLGPane.dispose();
		super.handleBack(stepName);
	}

	/**
	 * The first page: it shows explanatory text and a combo from which the user picks node or link
	 * management.
	 */
	private class SRLGIntroductionPane extends WizardPane {
		private boolean inited = false;

		private UComboBox typeCombo;
		private JPanel typePanel = new JPanel();
		private JPanel panel = new JPanel();

		public SRLGIntroductionPane(String name) {
			super(name);
		}

		@Override
		public void enteringPage() throws Exception {
			// The widgets are built only once, so coming back to this page keeps the combo and its
			// earlier selection.
			if (!inited) {
				initPane();
				inited = true;
			}
		}

		protected void initPane() {

			// The panel is 670 wide and 360 - 130 = 230 high.
			panel.setSize(new Dimension(wizardWidth + vigWidth, wizardHeight + vigHeight - 130));
			panel.setLayout(new BorderLayout(15, 15));

			JLabel selTypeLabel = new JLabel("Select Type: ");
			typeCombo = new UComboBox(type);

			String introText = "\nThis wizard allows the user to define Groups (SRLGs) for MSTP \n"
					+ "nodes and links.Each risk is identified by an integer number. \n"
					+ "If several links or nodes share the same number - they are  \n" + "considered as a part of the same risk group.";

			String operationsText = "\nThe wizard allows the user to perform following operations:\n"
					+ " 1. Update the Unique/Additional SRLG for Node/Link.\n" + " 2. Reset the Unique/Additional SRLG for Node/Link.";

			String selectionText = "\nPlease select from the following options:";

			JLabel textLabel = new JLabel(introText);
			JLabel opLabel = new JLabel(operationsText);
			JLabel selLabel = new JLabel(selectionText);

			textLabel.setUI(new MultiLineLabelUI());
			panel.add(textLabel, BorderLayout.CENTER);
			opLabel.setUI(new MultiLineLabelUI());
			panel.add(opLabel, BorderLayout.SOUTH);
			selLabel.setUI(new MultiLineLabelUI());

			typePanel.add(selTypeLabel);
			typePanel.add(typeCombo);

			// Components are added in this order: text panel, prompt, an empty spacer panel, then
			// the type selector.
			add(panel);
			add(selLabel);
			add(new JPanel());
			add(typePanel);

		}

		protected String getStatusText() {
			// operation stays null until validatePage has run at least once.
			return "Selected operation:\n" + operation;
		}

		public void refresh() {
		}

		public void validatePage() throws Exception {
			// The selected text goes into the shared operation field, which the management page's
			// initPane reads to decide what the entity combo lists.
			operation = typeCombo.getSelectedItem().toString();

			// Refuses to continue when the chosen kind has no candidates, so the next page never
			// builds an empty combo.
			if (operation.equals(type[0]) && dwdmUtil.getMSTPNodes().size() == 0) {
				throw new Exception("None of the existing nodes supports SRLG.");
			} else if (operation.equals(type[1]) && dwdmUtil.getLinksForSRLG().size() == 0) {
				throw new Exception("None of the existing links supports SRLG.");
			}
		}

		public CSHelpID getHelpID() {
			return NetCSHelpConst.SRLGIntroductionPane;
		}

	}

	/*-------------------------------------------------
	 private class SRLGManagementPane
	 -------------------------------------------------*/
	private class SRLGManagementPane extends WizardPane implements ItemListener, ActionListener {

		/**
		 * The second page: an entity combo, a unique SRLG text box, and an editable list of
		 * additional SRLGs, with buttons to reset, add and delete.
		 */
		private UScrollPane usp;
		private JButton resetUniqueButton;
		private JButton addButton;
		private JButton deleteButton;
		private JButton resetAdditionalButton;

		private JLabel uLabel, aLabel, label;
		private JPanel labelPanel;
		private JPanel textFieldPanel;
		private JPanel buttonsPanel;
		private GridBagLayout bagLayout;

		/*-------------------------------------------------
		 SRLGManagementPane Constructor
		 -------------------------------------------------*/
		public SRLGManagementPane(String name) {
			super(name);
		}

		/**
		 * The first visit builds the widgets. Later visits remove everything and rebuild, so the
		 * combo reflects the current operation, which can change after Back.
		 */
		public void enteringPage() throws Exception {
			if (!initiated) {
				initPane();
				initiated = true;
			} else {
				// remove all the componentes and reinitialize
				removeAll();
				initPane();
			}
			// Both flags are set so the reload that follows fills both the unique box and the
			// additional list from the selected entity.
			uniqueSRLGDirty = true;
			additionalSRLGDirty = true;
			updateSRLGData();
			setFinishEnabled(true);
		}

		/**
		 * Replaces every widget the outer class shares (text boxes, list, list model, combo), so
		 * those fields always point at the widgets currently shown.
		 */
		protected void initPane() {
			setLayout(new BorderLayout(10, 10));
			labelPanel = new JPanel();
			textFieldPanel = new JPanel();
			buttonsPanel = new JPanel();
			bagLayout = new GridBagLayout();

			uniqueSRLGBox = new JTextField();
			additionalSRLGBox = new JTextField();

			label = new JLabel();
			uLabel = new JLabel("Unique SRLG");
			aLabel = new JLabel("Additional SRLG");

			resetUniqueButton = new JButton("Reset To Default");
			resetUniqueButton.addActionListener(this);
			resetAdditionalButton = new JButton("Reset To Default");
			resetAdditionalButton.addActionListener(this);

			addButton = new JButton("Add");
			addButton.addActionListener(this);
			deleteButton = new JButton("Delete");
			deleteButton.addActionListener(this);
			deleteButton.setEnabled(false);

			srlgList = new JList();
			// Holds the additional SRLGs as shown to the user; validatePage turns it into
			// additionalSRLG with getAdditionalSRLGString.
			dlm = new DefaultListModel();

			srlgList.setModel(dlm);
			srlgList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			srlgList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent lse) {
					// On any change of selection, Delete is enabled only while the list has at
					// least one entry.
					if (dlm.size() != 0) {
						deleteButton.setEnabled(true);
					} else {
						deleteButton.setEnabled(false);
					}
				}
			});

			usp = new UScrollPane(srlgList);

			if (operation.equals(type[0])) // type[0] is "Manage Node SRLG"
			{
				label.setText("Node");
				// A DefaultComboBoxModel built from a non-empty array selects its first element,
				// so the combo opens with an entity already chosen.
				entityCombo = new UComboBox(new DefaultComboBoxModel(dwdmUtil.getMSTPNodes().toArray()));
				entityCombo.setRenderer(new NodeCellRenderer());

			} else if (operation.equals(type[1])) // type[1] is "Manage Link SRLG"
			{
				label.setText("Link");
				entityCombo = new UComboBox(new DefaultComboBoxModel(dwdmUtil.getLinksForSRLG().toArray()));
				entityCombo.setRenderer(new LinkCellRenderer());
			}

			// The listener is added after the combo is filled, so the first load comes from
			// enteringPage and not from an item event.
			entityCombo.addItemListener(this);

			// Five rows and as many columns as needed; only three labels are added.
			labelPanel.setLayout(new GridLayout(5, 0));
			labelPanel.add(label);
			labelPanel.add(uLabel);
			labelPanel.add(aLabel);

			textFieldPanel.setLayout(bagLayout);
			dwdmUtil.addCompConstraint(bagLayout, textFieldPanel, entityCombo, 0, 0, 1, 1, 1, 1, 0, 5, 3, 0, 2);
			dwdmUtil.addCompConstraint(bagLayout, textFieldPanel, uniqueSRLGBox, 0, 1, 1, 1, 1, 1, 0, 12, 5, 0, 2);
			dwdmUtil.addCompConstraint(bagLayout, textFieldPanel, additionalSRLGBox, 0, 2, 1, 1, 1, 1, 0, 12, 5, 0, 2);
			dwdmUtil.addCompConstraint(bagLayout, textFieldPanel, usp, 0, 3, 1, 3, 1, 1, 0, 70, 5, 0, 1);

			// Both panels share one GridBagLayout instance. GridBagLayout keeps its constraints
			// per component, so the two panels' entries do not clash.
			buttonsPanel.setLayout(bagLayout);
			dwdmUtil.addCompConstraint(bagLayout, buttonsPanel, resetUniqueButton, 0, 1, 1, 1, 1, 1, 0, 0, 0, 43, 2);
			dwdmUtil.addCompConstraint(bagLayout, buttonsPanel, addButton, 0, 2, 1, 1, 1, 1, 0, 0, 0, 0, 2);
			dwdmUtil.addCompConstraint(bagLayout, buttonsPanel, deleteButton, 0, 3, 1, 1, 1, 1, 0, 0, 0, 0, 2);
			dwdmUtil.addCompConstraint(bagLayout, buttonsPanel, resetAdditionalButton, 0, 4, 1, 1, 1, 1, 0, 0, 0, 0, 2);

			add(labelPanel, BorderLayout.WEST);
			add(textFieldPanel, BorderLayout.CENTER);
			add(buttonsPanel, BorderLayout.EAST);
		}

		// Method of ActionListener interface.
		public void actionPerformed(ActionEvent aevt) {
			// Both reset buttons write default values to the model as soon as the user confirms,
			// without waiting for Finish, and then call updateCRS.
			if (aevt.getSource().equals(resetUniqueButton)) {
				if (entityCombo.getSelectedItem() instanceof INodeModel) // If node is selected.
				{
					// select node for which Unique SRLG has to be reset.
					INodeModel nodeToUpdate = (INodeModel) entityCombo.getSelectedItem();

					// check with user on confirmation
					if (ErrorMsg.displayWarningYesNo(this, NEMC.WID_RESET_UNIQUE_SRLG, "Reset SRLG", nodeToUpdate.getName() + "?")) {
						try {
							// With only the unique flag set, the notification caused by the reset
							// refreshes the unique box and leaves pending edits to the additional
							// list alone.
							uniqueSRLGDirty = true;
							additionalSRLGDirty = false;

							// set the Unique SRLG to default value.
							nodeToUpdate.setDefaultUniqueNodeSRLG();

							// Inform the user.
							SellatixDialog.infoDialog(this, "SRLG value successfully set on the MSTP node " + nodeToUpdate.getName(), "SRLG Update");

							// update CRS
							dwdmUtil.updateCRS(nodeToUpdate);
						} catch (Exception ex) {
							if (db.on()) {
								db.println("SRLG cannot be set.");
								KDebug.printStackTrace(ex);
							}
							ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_SET_SRLG, nodeToUpdate.getName());
						}
					}
				} else // If Link is selected.
				{
					// select Link for which Unique SRLG has to be reset.
					INetLink linkToUpdate = (INetLink) entityCombo.getSelectedItem();
					String linkFormat = dwdmUtil.constructLinkFormat(linkToUpdate);
					INodeModel srcNode = linkToUpdate.getSrc().getNodeModel();
					int srcId = dwdmUtil.getSrcSideId(linkToUpdate);

					// check with user on confirmation
					if (ErrorMsg.displayWarningYesNo(this, NEMC.WID_RESET_UNIQUE_SRLG, "Reset SRLG", linkFormat)) {
						try {
							uniqueSRLGDirty = true;
							additionalSRLGDirty = false;
							// set the Unique SRLG to default Value.
							srcNode.getSideModels().setDefaultUniqueLinkSRLG(srcId);

							// the destination node and it's side id.
							INodeModel dstNode = linkToUpdate.getDst().getNodeModel();
							int dstId = dwdmUtil.getDstSideId(linkToUpdate);

							uniqueSRLGDirty = true;
							additionalSRLGDirty = false;
							// update the remotely stored data.
							dstNode.getSideModels().setDefaultUniqueLinkSRLG(dstId);

							// update the GUI.
							long uniq = dstNode.getSideModels().getUniqueLinkSRLG(dstId);
							uniqueSRLGBox.setText(Long.toString(uniq));

							// Inform about successful update.
							SellatixDialog.infoDialog(this, "SRLG value successfully set on the Link \n" + dwdmUtil.constructLinkFormat(netLink),
									"SRLG Update");

							// update CRS
							dwdmUtil.updateCRS(linkToUpdate);
						} catch (Exception ex) {
							if (db.on()) {
								db.println("SRLG cannot be set.");
								KDebug.printStackTrace(ex);
							}
							ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_SET_SRLG, linkFormat);
						}
					}
				}
			} else if (aevt.getSource().equals(addButton)) // add operation
			{
				// The unique box text is read only so the uniqueness check can reject an
				// additional value equal to it.
				String unSRLG = uniqueSRLGBox.getText();
				String ntSRLG = additionalSRLGBox.getText();

				// The checks run in this order: format, range, duplicate against the unique value
				// and the list, then list size. The first one that fails shows its own message;
				// the range message cites 0 to 4294967294 and the limit message cites 20.
				if (dwdmUtil.isSRLGValid(ntSRLG)) {
					if (dwdmUtil.isSRLGInRange(ntSRLG)) {
						if (dwdmUtil.isSRLGUnique(new String[] { unSRLG, ntSRLG }, dlm)) {
							if (dwdmUtil.isSRLGCountOk(dlm)) {
								dwdmUtil.addElement(dlm, ntSRLG);
								// The input box is cleared only after a successful add, so a
								// rejected value stays there to be edited.
								additionalSRLGBox.setText("");
							} else {
								ErrorMsg.displayError(this, NEMC.EID_MAX_ADDITIONAL_SRLG_LIMIT_REACHED, Integer.valueOf(20));
							}
						} else {
							ErrorMsg.displayError(this, NEMC.EID_DUPLICATE_SRLG);
						}
					} else {
						ErrorMsg.displayError(this, NEMC.EID_SRLG_OUT_OF_RANGE, Long.valueOf(0L), Long
								.toString(4294967294L));
					}
				} else {
					ErrorMsg.displayError(this, NEMC.EID_INVALID_SRLG);
				}
			} else if (aevt.getSource().equals(deleteButton)) {
				// delete the selected element
				if (srlgList.getSelectedIndex() != -1)
					dlm.remove(srlgList.getSelectedIndex());
				if (dlm.size() == 0)
					deleteButton.setEnabled(false);
			} else if (aevt.getSource().equals(resetAdditionalButton)) {
				if (entityCombo.getSelectedItem() instanceof INodeModel) // If node is selected.
				{
					// select node for which Additional SRLG has to be reset.
					INodeModel nodeToUpdate = (INodeModel) entityCombo.getSelectedItem();

					// check with user on confirmation
					if (ErrorMsg.displayWarningYesNo(this, NEMC.WID_RESET_ADDITIONAL_SRLG, "Reset SRLG", nodeToUpdate.getName() + "?")) {
						try {
							// With only the additional flag set, the notification caused by the
							// reset refreshes the list and leaves the unique box as typed.
							additionalSRLGDirty = true;
							uniqueSRLGDirty = false;

							// set the Additional SRLG to default value.
							nodeToUpdate.setDefaultAdditionalNodeSRLG();

							// Refills the list from the node's additional value after the reset.
							dwdmUtil.updateAdditionalSRLGList(dlm, nodeToUpdate.getAdditionalNodeSRLG());

							// Inform the user.
							SellatixDialog.infoDialog(this, "SRLG value successfully set on the MSTP node " + nodeToUpdate.getName(), "SRLG Update");
							// Clears the working additional value to match the reset model.
							additionalSRLG = "";
							// update CRS
							dwdmUtil.updateCRS(nodeToUpdate);
						} catch (Exception ex) {
							if (db.on()) {
								db.println("SRLG cannot be set.");
								KDebug.printStackTrace(ex);
							}
							ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_SET_SRLG, nodeToUpdate.getName());
						}
					}
				} else // If Link is selected.
				{
					// select Link for which Additional SRLG has to be reset.
					INetLink linkToUpdate = (INetLink) entityCombo.getSelectedItem();
					String linkFormat = dwdmUtil.constructLinkFormat(linkToUpdate);
					INodeModel srcNode = linkToUpdate.getSrc().getNodeModel();
					int srcId = dwdmUtil.getSrcSideId(linkToUpdate);

					// check with user on confirmation
					if (ErrorMsg.displayWarningYesNo(this, NEMC.WID_RESET_ADDITIONAL_SRLG, "Reset SRLG", linkFormat)) {
						try {
							additionalSRLGDirty = true;
							uniqueSRLGDirty = false;
							// set the Additional SRLG to default Value.
							srcNode.getSideModels().setDefaultAdditionalLinkSRLG(srcId);

							// the destination node and it's side id.
							INodeModel dstNode = linkToUpdate.getDst().getNodeModel();
							int dstId = dwdmUtil.getDstSideId(linkToUpdate);

							additionalSRLGDirty = true;
							uniqueSRLGDirty = false;
							// update the remotely stored data.
							dstNode.getSideModels().setDefaultAdditionalLinkSRLG(dstId);

							// update the GUI.
							dwdmUtil.updateAdditionalSRLGList(dlm, dstNode.getSideModels().getAdditionalLinkSRLG(dstId));

							// Inform about successful update.
							SellatixDialog.infoDialog(this, "SRLG value successfully set on the Link \n" + dwdmUtil.constructLinkFormat(linkToUpdate),
									"SRLG Update");
							additionalSRLG = "";
							// update CRS
							dwdmUtil.updateCRS(linkToUpdate);
						} catch (Exception ex) {
							if (db.on()) {
								db.println("SRLG cannot be set.");
								KDebug.printStackTrace(ex);
							}
							ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_SET_SRLG, linkFormat);
						}
					}
				}
			}
		}

		// Method of ItemLisiner interface
		public void itemStateChanged(ItemEvent ie) {
			// A selection change fires DESELECTED for the old item and SELECTED for the new one;
			// acting only on SELECTED gives one reload per change, and both flags are set so every
			// widget shows the new entity.
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				uniqueSRLGDirty = true;
				additionalSRLGDirty = true;
				updateSRLGData();
			}
		}

		public void refresh() {
		}

		/**
		 * Checks the trimmed unique text for format, range, and a clash with any additional entry.
		 * Only when all three pass are the working fields updated; any failure is rethrown with
		 * its message so the wizard reports it.
		 */
		public void validatePage() throws Exception {
			try {
				entityCombo.getSelectedItem();
				String unSRLG = uniqueSRLGBox.getText().trim();

				if (!dwdmUtil.isSRLGValid(unSRLG)) {
					throw new Exception(NEMC.EID_INVALID_SRLG.getMessage());
				}
				if (!dwdmUtil.isSRLGInRange(unSRLG)) {
					// The {0} and {1} placeholders become "0" and "4294967294", so the user sees
					// the allowed range.
					throw new Exception(NEMC.EID_SRLG_OUT_OF_RANGE.getMessage().replace("{0}", Long.toString(0L)).replace("{1}",
							Long.toString(4294967294L)));
				}
				if (!dwdmUtil.isSRLGUnique(new String[] { unSRLG }, dlm)) {
					throw new Exception(NEMC.EID_DUPLICATE_SRLG.getMessage());
				}

				// The trimmed text parsed here is the same text the checks above accepted.
				uniqueSRLG = Long.parseLong(uniqueSRLGBox.getText().trim());
				additionalSRLG = dwdmUtil.getAdditionalSRLGString(dlm);

			} catch (Exception ex) {
				if (db.on()) {
					db.println(ex.getMessage());
					KDebug.printStackTrace(ex);
				}
				// The rethrown exception keeps only the message, not the original cause.
				throw new Exception(ex.getMessage());
			}
		}

		public CSHelpID getHelpID() {
			return NetCSHelpConst.SRLGManagementPane;
		}

	} // end SRLGManagementPane
}
