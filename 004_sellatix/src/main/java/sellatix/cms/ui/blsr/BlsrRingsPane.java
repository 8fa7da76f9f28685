package sellatix.cms.ui.blsr;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.IModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrRingDataSource;
import sellatix.cms.model.blsr.BlsrRingManager;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.model.blsr.BlsrUnprovisionException;
import sellatix.cms.model.blsr.ExistingProtectionSwitchException;
import sellatix.cms.model.blsr.LockOutSpanException;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.cms.ui.circuits.ByNameTable;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Swing table pane listing the rings of the node. Table, mouse and selection listeners are
 * attached on every enteringPage and detached in leavingPage, so each visit registers exactly one
 * set.
 */
public class BlsrRingsPane extends AbstractPane 
        implements ActionListener, TableModelListener, ListSelectionListener, MouseListener
{
	/**
	 * Filled from the node's terminology on first entry and spliced into every confirmation and
	 * error message, so it is null until enteringPage has run once.
	 */
	private String BLSR_TERM;
	
	public static String CREATE = "Create...";
	public static final String DELETE = "Delete";
	public static final String EDIT = "Edit...";
	public static final String UPGRADE = "Upgrade to Four-Fiber...";

	// reference to panel that enables scrolling
	private UScrollPane scrollPane;

	// reference to panel that holds the button objects at the bottom
	private JPanel buttons;
	
	// reference to button objects
	private JButton createPB;
	private JButton deletePB;
	private JButton editPB;
	private JButton upgradePB;
	
	// reference to objects that handle table events and data
	private SortableRowTableModel model;
	private BlsrRingDataSource source;
	private boolean inited = false;

	private TDMTerminology tdmTerm; 
	/**
	 * Set once the upgrade dialog has been shown. The next enteringPage then rebuilds the data
	 * source so upgraded rings are reloaded instead of served from the cached models.
	 */
	private boolean a2FTo4FUpgradeAttempted = false;
	
	public BlsrRingsPane(String name, IModel uiModel, TabbedView view) 
	{
		super(name, uiModel, view);
		
		setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
	}

	public void enteringPage() 
	{	
		if (db.on) db.println(">>> enteringPage()");
		
		// Widgets are built only on the first visit. Later visits reuse the same table and model
		// so column preferences and sorting survive leaving the page.
		if (!inited)
		{
			if (db.on())
				db.println("initializing");
			
			tdmTerm = getUiModel().getNodeModel().getTDMTerminology();
			BLSR_TERM = tdmTerm.getRingTerms(1);
			buttons = getButtonPane();
			
			source = new BlsrRingDataSource();
			model = new SortableRowTableModel(source, 
					BlsrRingColumnRenderer.createTableRenderers(0), BlsrRingModel.class);
			
			// The inherited table field is assigned here. syncButtons and destroy both check it
			// for null because it stays unset until the first entry.
			table = new ByNameTable(model);
			
			setLayout(new BorderLayout());
			scrollPane = new UScrollPane(table);		
			scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
			add(scrollPane, BorderLayout.CENTER);
			add(buttons, BorderLayout.SOUTH);
			
			inited = true;
		}
		else
		{
			/* If a four-fiber upgrade was attempted (i.e. a2FTo4FUpgradeAttempted is 
			 * true), the data source is recreated so that the ring models are 
			 * reloaded.
			 */
			if (a2FTo4FUpgradeAttempted)
			{
				// The manager's cached state is dropped before a fresh data source is made,
				// otherwise the new source could read the pre-upgrade ring models.
				BlsrRingManager.instance().remove();
				source = new BlsrRingDataSource(); 
				model.setDataSource(source);
				a2FTo4FUpgradeAttempted = false;
			}
		}
		
		// Listeners are re-added on every entry to balance their removal in leavingPage. Skipping
		// leavingPage would register the pane twice and double-handle events.
		table.addMouseListener(this);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		model.addTableModelListener(this);
		syncButtons();
		TablePropertyMgr.getColumnPrefs(table, getClass().getName());
		
		if (db.on) db.println("<<< enteringPage()");
	}

	public void leavingPage() throws Exception 
	{
		if (db.on) db.println(">>> leavingPage()");
		
		table.removeMouseListener(this);
		table.getSelectionModel().removeListSelectionListener(this);
		model.removeTableModelListener(this);
		TablePropertyMgr.setColumnPrefs(table, getClass().getName());
		
		if (db.on) db.println("<<< leavingPage()");
	}
	
	public void refresh() 
	{
		if (db.on())
			db.println("refresh called");
	}
	
	public void destroy()
 	{
		if (db.on) db.println(">>> destroy()");
		
		// Column prefs are saved before the inited check, so this relies on table having been
		// built. Destroying a pane that was never entered would reach this with a null table.
		TablePropertyMgr.setColumnPrefs(table, getClass().getName());
		
		if (inited)
		{	
			if(null != source) 
				source.destroy();
			
			if (null != model)
			{
				model.removeTableModelListener(this);
				model = null;
			}
 	 	   
 	 	   if (null != table)
 	 		   table = null;
		}

        super.destroy();
  	 	
  	 	if (db.on) db.println("<<< destroy()");
	}
	
	/**
	 * Checks whether the node on which the BLSR was created is going through a
	 * node software upgrade or not.
	 * 
	 * @return boolean - 
	 * <ul>
	 * <li> true - if this BLSR node is in version up process
	 * <li> false - if this BLSR node is not in version up process
	 * </ul>
	 */
	private boolean getVersionUpSoftwareUpgradeInProgress()
	{
		boolean inProgress = false;
		
		if (db.on())
			db.println("Checking in BlsrRingPane.java getVersionUpSoftwareUpgradeInProgress()");

		try
		{
			// With no selection getSelectedRow returns -1. The failure that follows lands in the
			// catch below and yields false.
			BlsrRingModel ringModel = (BlsrRingModel) table.getValueAt(table.getSelectedRow(), 0);
			
			if (ringModel != null)
			{
				inProgress = ringModel.isVersionUpStateEnabled();
				
				if (db.on())
					db.println("ringModel.isVersionUpStateEnabled() = " + inProgress);
				
				if (inProgress)
				{					
					ErrorMsg.displayError(BlsrRingsPane.this, CEMC.EID_NODE_UPGRADING_EXCEPTION);
				}
			}
		}
		catch (Exception e)
		{
			SDebug.printStackTrace(e);
		}
		
		return inProgress;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (db.on) db.println(">>> actionPerformed(e=" + e + ")");
		
		Object obj = e.getSource();
		if (obj == createPB)
		{
			startRingCreationWizard();
		}

		else if (obj == deletePB)
		{
			/* If this button was activated, it should be because there's a single
			 * row selected.  Extract the BlsrRingModel object for that row.
			 */
			BlsrRingModel deletionRing = null;
			// Only a ClassCastException is caught. A row holding something other than a ring
			// leaves deletionRing null and the click does nothing.
			try
			{
				deletionRing = (BlsrRingModel) table.getValueAt(table.getSelectedRow(), 0);
			}
			catch (ClassCastException ce)
			{
				if (db.on) db.println("ClassCastException caught trying to delete a BlsrRingModel: " + ce);
			}
			
			if (null != deletionRing)
			{
				/* Ask the ring to delete itself, handling any errors that occur.
				 * The selected row is removed from the table by the data source.
				 */
				if (deletionRing.hasProtectionOp())
				{
					ErrorMsg.displayError(this, NEMC.EID_CANNOT_DELETE_RING_MSG);
				}
				else
				{
					StringBuffer buff = new StringBuffer("Are you sure you want to delete the " + BLSR_TERM + " named " + deletionRing.getRingName() + "?\n");
					boolean deletionMessagesAdded = false;
					
					//if DRI circuits exist, add a notice...
					if (deletionRing.hasDriConnections())
					{
						deletionMessagesAdded = true;
						buff.append("\nNOTE: There is at least one DRI " +
								"circuit on this " + BLSR_TERM + ".\n");
					}
					
					//if PCA circuits exist and this is a four-fiber ring, add a notice...
					if (deletionRing.hasPCAConnections() && 
							deletionRing.getBlsrRingInfo().isFourFiber())
					{
						deletionMessagesAdded = true;
						buff.append("\nNOTE: If you proceed, PCA circuits on this " +
								BLSR_TERM + " will display " + "PARTIAL status,\n" + 
								"but PCA traffic will still flow.\n");
					}
					
					// The closing question is added only when a DRI or PCA notice made the prompt
					// longer than the plain "are you sure" line.
					if (deletionMessagesAdded)
					{
						buff.append("\nIs it OK to continue?");
					}
					
					if (SellatixDialog.yesNoDialog(this, buff.toString(), "Confirm Ring Deletion")) 
					{
						try 
						{
							// The upgrade check runs only after the user confirms. If an upgrade
							// is in progress, the delete is skipped and that check has already
							// shown the error.
							if(!getVersionUpSoftwareUpgradeInProgress())
								deletionRing.delete();
						}
						catch (ExistingProtectionSwitchException pse)
						{
							ErrorMsg.displayError(this, NEMC.EID_EXISTING_PROTECTION_SWITCH_PARAM_1, BLSR_TERM);
						}
						catch (LockOutSpanException lse)
						{
							ErrorMsg.displayError(this, NEMC.EID_CANNOT_DELETE_RING_MSG);
						}
						catch (BlsrUnprovisionException bue)
						{
							BlsrNode [] nodes = bue.getBlsrNodes();
							StringBuffer nodesBuffer = new StringBuffer();
							
							// Each node that failed to unprovision is listed on its own line in
							// the error message.
							for (int i = 0; i < nodes.length; ++i)
							{
								nodesBuffer.append(nodes[i] + "\n");
							}
							
							ErrorMsg.displayError(BlsrRingsPane.this, NEMC.EID_NODES_COULD_NOT_BE_UNPROVISIONED_PARAM_2, nodesBuffer, BLSR_TERM); 
						}
					}
				}				
			}
		}
		
		else if (obj == editPB)
		{
			if (!getVersionUpSoftwareUpgradeInProgress())
				editBlsrAtRow(table.getSelectedRow());
		}
		
		else if (obj == upgradePB)
		{
			startRingUpgradeWizard();
		}

		// Called after every button, because a delete or edit can change the row selection or the
		// ring's state.
		syncButtons();
		
		if (db.on) db.println("<<< actionPerformed(e=" + e + ")");
	}
	
	/**
	 * REQUIRES: row >= 0
	 * 
	 * Call-back indicating that the user wants to see the edit dialog for the 
	 * ring at the given row.
	 * 
	 * @param row - The row to edit the ring for.
	 */
	private void editBlsrAtRow (int row)
	{
		if (db.on) db.println(">>> editBlsrRowAt(row=" + row + ")");
		
		BlsrRingModel ring = null;
		try
		{
			ring = (BlsrRingModel) table.getValueAt(row, 0);
		}
		catch (ClassCastException ce)
		{
			if (db.on) db.println("ClassCastException caught trying to edit a BlsrRingModel: " + ce);
		}
		
		if (null != ring)
		{
			RingEditDialog red = RingEditDialog.instance(ring);
			red.setVisible(true);
		}
		
		if (db.on) db.println("<<< editBlsrRowAt(row=" + row + ")");
	}

	/**
	 * Invokes the ring creation wizard.
	 */
	private void startRingCreationWizard ()
	{
		RingCreationDialog.instance(this, getUiModel().getNodeModel(), 0, tdmTerm).show();
		
		if (db.on)
			db.println("<<< startRingCreationWizard()");
	}
	
	/**
	 * Starts the ring upgrade wizard.
	 */
	private void startRingUpgradeWizard()
	{
		if (db.on) db.println(">>> startRingUpgradeWizard()");
		
		//Get the BlsrRingModel for the selected ring, if there is one...
		BlsrRingModel upgradingRing =  (BlsrRingModel) this.table.getValueAt(table.getSelectedRow(), 0);
		
		if (upgradingRing != null)
		{
			try
			{
				// The returned manager is discarded, so this call is made only for its side
				// effects; its exceptions reach the catches below.
				BlsrRingManager.instance();
				
				//make sure that the ring is in an upgradeable state...
				if (!upgradingRing.isRingInUpgradeableState())
				{
					ErrorMsg.displayError(this, NEMC.EID_CANT_UPGRAGE_RING_PARAM_1, 
							"A " + BLSR_TERM + " that is being deleted cannot be upgraded."); 
				}
				
				//make sure that the ring is running at the correct speed to allow for PCA slot creation
				else if (!upgradingRing.isRingSpeedAdequateForUpgrade())
				{
					ErrorMsg.displayError(this, NEMC.EID_INADEQUATE_RING_SPEED_FOR_UPGRADE_PARAM_2, tdmTerm.getTermForPhysicalLink(2),BLSR_TERM);
				}
					
				
				//make sure that all nodes are upgradeable to four-fiber.
				else if (upgradingRing.getNonUpgradableNodes().length > 0)
				{
					/* Collect the names of the nodes that can't be upgraded and note
					 * whether any of them is already four fiber.
					 */
					boolean fourFiberRingFound = false;
					StringBuffer nonUpgradeableNodes = new StringBuffer();
					
					BlsrNode[] allNonUpgradeableNodes = upgradingRing.getNonUpgradableNodes();
					for (int i = 0; i < allNonUpgradeableNodes.length; i++)
					{
						nonUpgradeableNodes.append(allNonUpgradeableNodes[i].getNodeModel().getName());
						// Any four-fiber node among the blockers switches the message to the
						// one-four-fiber-maximum error.
						if (!fourFiberRingFound && allNonUpgradeableNodes[i].isFourFiber())
						{
							fourFiberRingFound = true;
						}
						
						// The node names are joined with ", " and no separator follows the last,
						// e.g. "A, B, C".
						if (i + 1 < allNonUpgradeableNodes.length)
						{
							nonUpgradeableNodes.append(", ");
						}
					}
					
					/* If we discovered a four fiber node, print a four fiber message,
					 * otherwise print a generic non-upgradeable nodes message.
					 */
					if (fourFiberRingFound)
					{
						ErrorMsg.displayError(this, NEMC.EID_ONE_FOUR_FIBER_MAX_PARAM_2, BLSR_TERM, nonUpgradeableNodes);
					}
					else
					{
						ErrorMsg.displayError(this, NEMC.EID_NON_UPGRADEABLE_NODES_PARAM_2, BLSR_TERM, nonUpgradeableNodes);
					}
				}
				
				//...then go ahead and try and upgrade it.
				else
				{
					RingUpgradeDialog dlg = RingUpgradeDialog.instance(this, upgradingRing);
					dlg.show();
					/* This info is needed to flush the cache (see the entering page call
					 * above).
					 */
					a2FTo4FUpgradeAttempted = true;
				}
			}
			catch (IllegalStateException ise)
			{
				ErrorMsg.displayError(this, NEMC.EID_CANT_UPGRAGE_RING_PARAM_1, ise.getMessage());
			}
			catch (AbstractCmsIOException cie)
			{
				String msg = cie.getMessage();
				// Some exceptions have no message, so toString keeps the error text from reading
				// "null".
				if (null == msg)
				{
					msg = cie.toString();
				}
				ErrorMsg.displayError(this, NEMC.EID_CANT_UPGRAGE_RING_PARAM_1, "Communication failure: " + msg);
			}
		}
		
		if (db.on) db.println("<<< startRingUpgradeWizard()");
	}
	
	private JPanel getButtonPane()
	{
		if (db.on) db.println(">>> getButtonPane()");
		
		createPB = makeActionButton(CREATE);
		deletePB = makeActionButton(DELETE);
		editPB =  makeActionButton(EDIT);
		upgradePB =  makeActionButton(UPGRADE);
		
		// Edit is gated at MAINTENANCE, below the pane's PROVISIONING default, so lower-privileged
		// users can still open the edit dialog.
		enableComponent(editPB, getUiModel(), SecurityLevel.MAINTENANCE);
		enableComponent(createPB);
		// Row buttons start disabled until syncButtons sees exactly one selected ring.
		deletePB.setEnabled(false);
		editPB.setEnabled(false);
		upgradePB.setEnabled(false);
		
		JPanel rowBtnPanel = createHorizontalPanel(null);
		rowBtnPanel.setLayout(new BorderLayout());
		
		// set up sub-panels to hold the row buttons.
		JPanel leftHelpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JPanel rightHelpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

		leftHelpPanel.add(createPB);
		leftHelpPanel.add(editPB);
		leftHelpPanel.add(deletePB);
		leftHelpPanel.add(upgradePB);
		
		rightHelpPanel.add(new CSHelpButton(NetCSHelpConst.BlsrRingsPane));
		
		rowBtnPanel.add(leftHelpPanel, BorderLayout.CENTER);
		rowBtnPanel.add(rightHelpPanel, BorderLayout.EAST);			
		
		if (db.on) db.println("<<< getButtonPane()");
		
		return rowBtnPanel;
	}
	
	private JButton makeActionButton(String text)
	{
		JButton btn = new JButton(text);
		btn.addActionListener(this);
		enableComponent(btn);
		
		return btn;
	}
	
	public void tableChanged(TableModelEvent e) 
	{
		if (db.on) db.println(">>> tableChanged(e=" + e + ")");
		
		if (db.on())
		{
			db.println("\nTableModelEvent recieved: " + e);

			int type = e.getType();
			String typeStr = "UNKNOWN";
			switch (type)
			{
			case TableModelEvent.INSERT:
	    		typeStr = "INSERT";
	    		break;
			case TableModelEvent.UPDATE:
	    		typeStr = "UPDATE";
	    		break;
			case TableModelEvent.DELETE:
	    		typeStr = "DELETE";
	    		break;
			}
			
			db.println("type=" + typeStr + ", first row=" + e.getFirstRow() + ", last row=" + e.getLastRow());
		}
		
        syncButtons();
        
        if (db.on) db.println("<<< tableChanged(e=" + e + ")");
	}

	public void valueChanged(ListSelectionEvent event)
	{
		if (db.on) db.println(">>> valueChanged()");
		
		if (db.on())
		{
			db.println("ListSelectionEvent received: " + event + "  getValueIsAdjusting is: " + event.getValueIsAdjusting());
		}
		//Only deal with the event when the adjust is done...
		if( !event.getValueIsAdjusting())
		{
			syncButtons();
		}
		
		if (db.on) db.println("<<< valueChanged()");
	}
	
	/**
	 * Sync the enable state of the buttons depending on the state of the table
	 * and on whether the user is allowed to use them.
	 */
	private void syncButtons()
	{
		if (db.on) db.println(">>> syncButtons()");
		
		enableComponent(createPB);
		
		if (table != null)
		{
			if(db.on) db.println("table is not null...");
			
			if (table.getSelectedRowCount() == 1)
			{
				BlsrRingModel ring = (BlsrRingModel) table.getValueAt(table.getSelectedRow(), 0);

				if (db.on) db.println("There is one row selected (ring = " + ring + ")");
				
			    if (ring != null)
			    {
			    	if (db.on) db.println("The ring is not null...");
			    	
			        // Edit is forced on without a privilege check. Delete and upgrade go through
			        // enableComponent, which can still keep them disabled.
			        editPB.setEnabled(true);
			        enableComponent(deletePB);
			        
			        if (ring.isUpgradableTo4Fiber())
			        {
			        	enableComponent(upgradePB);
			        }
			        else
			        {
			        	upgradePB.setEnabled(false);
			        }
			    }
			    else
			    {
			    	disableAllButtons();
			    }
			}
			else
			{
				disableAllButtons();
			}
		}
		else
		{
			disableAllButtons();
		}
		
		if (db.on) db.println("<<< syncButtons()");
	}
	
	/**
	 * Sets all buttons known by this view to be disabled, i.e., the delete, edit, and upgrade
	 * buttons.
	 */
	private void disableAllButtons()
	{
		if (db.on) db.println(">>> disableAllButtons()");
		
		editPB.setEnabled(false);
    	deletePB.setEnabled(false);
    	upgradePB.setEnabled(false);
    	
    	if (db.on) db.println("<<< disableAllButtons()");
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// respond to double-click events
		// let other types of events pass through
        if (e.getClickCount() == 2)
        {
        	int row = table.rowAtPoint(e.getPoint());
        	// A double-click outside any row gives -1 and is ignored. Otherwise the row is
        	// selected first, so the upgrade check reads the clicked ring.
        	if (row != -1)
        	{
        		table.setRowSelectionInterval(row, row);
        		if(!getVersionUpSoftwareUpgradeInProgress())
        			editBlsrAtRow(row);
        	}
        }
	}

	public void mousePressed(MouseEvent e) 
	{
	}

	public void mouseReleased(MouseEvent e) 
	{
	}

	public void mouseEntered(MouseEvent e) 
	{
	}

	public void mouseExited(MouseEvent e) 
	{
	}

	// the standard debug help
	private static final SDebug db = new SDebug("BlsrRingsPane");
}
