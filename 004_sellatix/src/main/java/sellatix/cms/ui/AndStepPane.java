/*
 * One page of a wizard that inserts a new node between two terminal nodes of a 1+1 protected span,
 * with one instance per step and the step number fixed at construction. Each instance reads and
 * writes shared state held on the owning dialog: port indexes and models, the 1+1 groups of the
 * source, destination and added node, and a protection-restored flag. enteringPage starts
 * background threads for the discovery and circuit steps, refresh sets the dialog's Back, Next,
 * Cancel and Finish buttons and the page text, validatePage performs the step's network changes
 * when the user moves on, and handleCancel rolls back. The sequence depends on whether the added
 * node is unreachable: source and destination protection is deleted and later recreated around the
 * re-fiber steps, while the reachable sequence keeps that protection and relies on forced switches
 * and link checks.
 */
package sellatix.cms.ui;

import sellatix.cms.model.AddNode2OnePlusOneModel;
import sellatix.cms.model.ElementModels;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhTermModel;
import sellatix.cms.model.IOnePlusOneModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.ErrorMsg;
import sellatix.util.IPAddressTranslator;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.MultiLineLabelUI;

import java.awt.FlowLayout;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The info page ids 100 and 101 sit above every step id, and the range checks in refresh depend on
 * that ordering.
 */
public class AndStepPane extends WizardPane
{
	// Page id
	final static int INFO_PAGE_1			= 100;
	final static int INFO_PAGE_2			= 101;
	
	// Step ids
	final static int STEP_DISABLE_PROT		= 2;
	final static int STEP_REFIBER_PROTECT	= 3;
	final static int STEP_UPDATE_CIRCUIT 	= 4;
	
	// Final step ids
	final static int UNREACHABLE_NODE_LAST_PAGE = 9;
	/**
	 * Finish is enabled on step 9 for an unreachable node and on step 8 for a reachable one, since
	 * the unreachable sequence runs one page longer.
	 */
	final static int REACHABLE_NODE_LAST_PAGE	= 8;
	
    /**
     * Only created for numbered step pages, through getDescPane; info pages leave it null, which
     * is why refresh checks it before rewriting the text.
     */
    private JLabel bigLabel;
    /**
     * Suffix appended to the descriptions of steps that only announce an automatic action
     * performed when Next is clicked.
     */
    private String clickNext = ".\n \n \nWhen you are ready, click Next.";

	private int step;
	private AddNode2OnePlusOneDialog parent;
	/**
	 * Set false each time step 4 is entered and true by CircuitUpdater when it finishes; getDesc
	 * uses it to swap the in-progress text for the done text.
	 */
	private boolean circuitUpdated = false;
	
	/**
	 * The step decides the layout: the two info ids get a stacked description and prompt, every
	 * other id gets a single label built by getDesc.
	 */
	public AndStepPane(String label, AddNode2OnePlusOneDialog parent, int step)
	{
		super(label, parent);
		this.parent = parent;
		this.step = step;
		if (step == INFO_PAGE_1)
		{
			setInfoPane1();
		}
		else if (step == INFO_PAGE_2)
		{
			setInfoPane2();
		}
		else
		{
			setNextPane();
		}
	}

	// We need a multi-line label
	private JPanel getInfoPane1()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		// Built once from the dialog's node names at construction, so unlike the step pages this
		// text is not recomputed by refresh.
		String desc = ("You are about to add a node between "+parent.getSrcNodeName() + " and "
			+ parent.getDstNodeName()+". Do not begin until\n"
			+ "you verify the following:\n" 
			+ "- The terminal network has no critical or major alarms.\n"
			+ "- The node that you will add has no critical or major alarms.\n"
			+ "- The node has compatible software version with that of the terminal nodes.\n"
			+ "- The node has four unused optical ports matching the speed of the 1+1 protection\n"
			+ "  and no communication channel or circuit has been provisioned on these four ports.\n"
			+ "- Fiber is available to connect the added node to "+parent.getSrcNodeName()
			+ " and "+parent.getDstNodeName()+".\n \n"
			+ "CAUTION: Traffic is not protected during this upgrade and any problem during the\n"
			+ "upgrade can be service affecting.\n");	
		
		JLabel label = new JLabel(desc);
		label.setUI(new MultiLineLabelUI());
		panel.add(label);
		return panel;
	}

	// We need a multi-line label
	private JPanel getInfoPane2()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		// The two admin-state names are looked up through the dialog's tdmTerm for the values 0
		// and 1 rather than written into the text.
		String desc = ("To add a node that is not reachable from your computer, you must log into\n"
				+ "the node on-site and do the following:\n"
				+ "- Create a 1+1 protection group for the optical cards that will connect to " 
				+ parent.getSrcNodeName()+"\n  "+ "and a 1+1 protection group that will connect to "
				+ parent.getDstNodeName()+".\n"
				+ "- Provision the two protect ports to the "
				+ parent.tdmTerm.getTermForAdminState(0)+" state and the two working\n  "
				+ "ports to the "
				+ parent.tdmTerm.getTermForAdminState(1)+" state for the two protection groups above.\n "
				+ "- Create DCC terminations on the working ports that will connect to\n  "
				+ parent.getSrcNodeName()+" and "+parent.getDstNodeName()+".\n");	
		
		JLabel label = new JLabel(desc);
		label.setUI(new MultiLineLabelUI());
		panel.add(label);
		return panel;
	}
	
	private JPanel getBottomPane1()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		String desc = "If you wish to continue, click Next.";
		
		JLabel label = new JLabel(desc);
		label.setUI(new MultiLineLabelUI());
		panel.add(label);
		return panel;
	}
	
	private JPanel getBottomPane2()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		String desc = "When all the above provisioning has been done on the node "
					   	+ parent.newNodeName + ", click Next.";
		
		JLabel label = new JLabel(desc);
		label.setUI(new MultiLineLabelUI());
		panel.add(label);
		return panel;
	}
	
	private void setInfoPane1()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(getInfoPane1());
		add(getBottomPane1());
	}
	
	private void setInfoPane2()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(getInfoPane2());
		add(getBottomPane2());
	}
	
	private void setNextPane()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(getDescPane());
	}

	/**
	 * Builds a fresh label on each call and replaces bigLabel, so only the label from the last
	 * call is updated by refresh.
	 */
	public JPanel getDescPane()
	{
		JPanel panel = new JPanel();
		bigLabel = new JLabel(getDesc());
		bigLabel.setUI(new MultiLineLabelUI());
		panel.add(bigLabel);
		
		return panel;
	}
	
	/**
	 * Rebuilt on every refresh so it reflects the current node names, slot and port values and
	 * circuitUpdated. Each step's text depends on reachability; for example step 6 shows the
	 * forced-switch warning reachDesc2 when the node is unreachable but the working-path re-fiber
	 * instructions when it is reachable. Step 2 with a reachable node leaves the text empty.
	 */
	private String getDesc()
	{
		// reachDesc2 is shown on step 5 for a reachable node and step 6 for an unreachable one,
		// the same steps where validatePage calls switchToProtect.
		String reachDesc2 = "The system is about to force the traffic from the working to the protect path\n" +
			"for the nodes " + parent.getSrcNodeName() + " and " + parent.getDstNodeName() + "."
			+ clickNext;
		
		// reachDesc4 is shown on step 7 for a reachable node and step 8 for an unreachable one,
		// where validatePage forces traffic back with switchToWorking.
		String reachDesc4 = "The system is about to force the traffic from the protect to the working path\n" +
			"for the nodes " + parent.getSrcNodeName() + ", " + parent.getDstNodeName() + " and " + parent.newNodeName + "."
			+ clickNext;
		
		String updatingDesc = "The system is now updating circuits on the node " + parent.newNodeName + ".";
		
		String updatedDesc = "One or more circuits have been updated on the node " + parent.newNodeName +
				".\n \n \nClick Next to continue.";
		
		// Shown on step 8 for a reachable node and step 9 for an unreachable one, the pages on
		// which refresh enables Finish.
		String finish = "You have finished upgrading from terminal to linear protection.\n" +
			"Before clicking Finish, ensure that " + parent.newNodeName + " is added to the working path\n" +
			"and there are no critical or major alarms on the nodes\n" + parent.getSrcNodeName() +
			", " + parent.getDstNodeName() + " and " + parent.newNodeName + ".";

		String desc="";
		switch (step)
		{
			case STEP_DISABLE_PROT:
				if (parent.isNodeUnreachable())
				{
					desc = "The system is about to disable the traffic protection temporarily in order to\n" +
						"discover the node " + parent.newNodeName + clickNext;
				}
				break;
			case STEP_REFIBER_PROTECT:
				// For an unreachable node the added node's ports are set only by NodeDiscover
				// during this step, so the text names only the source and destination ports; for a
				// reachable node the added node's ports come from protectModel1 and protectModel2.
				if(parent.isNodeUnreachable())
					desc = "Connect the fibers from the two protect ports of the node " + parent.newNodeName +
						" to slot" + parent.srcProtectSlot + ",\nport " + parent.srcProtectPort + " on the node " +
						parent.getSrcNodeName() + " and " + "slot " + parent.dstProtectSlot +
						", port " + parent.dstProtectPort + " on the node " + parent.getDstNodeName() + ". CTC will automatically\n" +
						"connect to the node " + parent.newNodeName + " and enable the Next button. This may take up\n" +
						"to 60 seconds after the re-fiber is done." +
						"\n \n \nClick Next to continue.";
				else
					desc = "Connect the fibers from slot " + parent.srcProtectSlot + ", port " + parent.srcProtectPort + " on the node " + parent.getSrcNodeName()
						+ " to slot " + parent.protectModel1.getSlot() + ", port " + parent.entityCellRenderer.getPortString(parent.protectModel1, false) +
						"\non the node " + parent.newNodeName + "; from slot " + parent.dstProtectSlot + ", port " + parent.dstProtectPort +
						" on the node " + parent.getDstNodeName() + " to slot " + parent.protectModel2.getSlot() + ", port " +
						parent.entityCellRenderer.getPortString(parent.protectModel2, false) + "\non the node " + parent.newNodeName +
						".\n \n \nWhen the fibers are properly connected, click Next.";
				break;
			case STEP_UPDATE_CIRCUIT:
				// Text flips from updatingDesc to updatedDesc once CircuitUpdater sets
				// circuitUpdated and calls refresh.
				if(circuitUpdated == false)
					desc = updatingDesc;
				else
					desc = updatedDesc;
				break;
			case 5:
				if (parent.isNodeUnreachable())
				{
					desc = "The system is about to restore the traffic protection disabled in Step 2 on the node\n" +
						parent.newNodeName + clickNext;
				}
				else
				{
					desc = reachDesc2;
				}
				break;
			case 6:
				if (parent.isNodeUnreachable())
				{
					desc = reachDesc2;
				}
				else
				{
					desc = "After the DCC link shows that " + parent.newNodeName + " has been added to the protect path,\n" +
						"connect the fibers from slot " + parent.srcWorkSlot + ", port " + parent.srcWorkPort + " on the node " + parent.getSrcNodeName() +
						" to slot " + parent.workModel1.getSlot() + ", port " + parent.entityCellRenderer.getPortString(parent.workModel1, false) +
						"\non the  node " + parent.newNodeName + "; from slot " + 
						parent.dstWorkSlot + ", port " + parent.dstWorkPort + " on the node " + 
						parent.getDstNodeName() + " to slot " + parent.workModel2.getSlot() + ", port " +
						parent.entityCellRenderer.getPortString(parent.workModel2, false) + "\non the node " + parent.newNodeName +
						". Traffic will again be unprotected until the re-fiber\n" +
						"is done.\n \n \nWhen the fibers are properly connected, click Next.";
				}
				break;
			case 7:
				if (parent.isNodeUnreachable())
				{
					desc = "Connect the fibers from the two working ports of the node " + parent.newNodeName +
						" to slot" + parent.srcWorkSlot + ",\nport " + parent.srcWorkPort +
						" on the node " + parent.getSrcNodeName() + " and " + "slot " + parent.dstWorkSlot +
						", port " + parent.dstWorkPort + " on the node " + parent.getDstNodeName() + ". Traffic will again\n" +
						"be unprotected until the re-fiber is done." +
						"\n \n \nWhen the fibers are properly connected, click Next.";
				}
				else
				{
					desc = reachDesc4;
				}
				break;
			case 8:
				if (parent.isNodeUnreachable())
				{
					desc = reachDesc4;
				}
				else
				{
					desc = finish;
				}
				break;
			case 9:
				desc = finish;
				break;
		}
		
		return desc;
	}

	/**
	 * Recreates 1+1 protection on the source and destination after deleteProtectionNCreateDCC
	 * removed it. The protectionRestored flag makes it run at most once between deletions, so
	 * performStep5 and a later cancel through undoStep2 do not delete terminations or create
	 * groups twice. The DCC terminations on the protect ports are removed first and given three
	 * seconds before those ports are put back into 1+1 groups.
	 */
	private void restoreProtectionNDeleteDCC()
	throws Exception
	{	
		IOhTermModel srcTermModel = null;
		IOhTermModel sinkTermModel = null;
		boolean done=false;
		int count=0;
		if (!parent.protectionRestored)                			                       
		{	 		
			// delete DCC associated with protect port
			srcTermModel = parent.srcTermConnModel.getTermModel(parent.srcProtectModel.getIndex());	
			sinkTermModel = parent.dstTermConnModel.getTermModel(parent.dstProtectModel.getIndex());
			parent.srcTermConnModel.deleteTermination(srcTermModel);
			parent.dstTermConnModel.deleteTermination(sinkTermModel);
			waitThreeSecond();
			
			// restore the protection on the working ports
			parent.srcNodeModel.getIElementModels().createOnePlusOne(
				parent.srcWorkIndex, parent.srcProtectIndex, parent.rbr, false,
				ElementModels.truncateString(parent.srcPrtName));
			parent.dstNodeModel.getIElementModels().createOnePlusOne(
				parent.dstWorkIndex, parent.dstProtectIndex, parent.rbr, false,
				ElementModels.truncateString(parent.dstPrtName));
		
			// New groups are looked up by working entity index in the node's current set, up to 20
			// scans with a half-second sleep after each miss, so about ten seconds before giving
			// up with an exception. The found groups replace sopo and dopo, which every later
			// switch and clear call uses.
			while(count < 20)
			{
				for(IOnePlusOneModel onePlusOne : (Set<IOnePlusOneModel>) parent.srcNodeModel.getIElementModels().getOnePlusOneElements())
				{
					if(onePlusOne.getWorkingEntityIndex() == parent.srcWorkIndex)
					{
						parent.sopo = onePlusOne;
						done = true;
						break;
					}	
				}
				if(done == false)
				{
					count++;
					waitHalfSecond();
				}	
				else
					break;
			}
			
		     if(done == false)
		    	throw new Exception("An error occurred while trying to restore the source's 1+1 protection.");
		     
		     // Counters reset so the destination gets its own 20 tries.
		     done = false;
		     count=0;
		     
		     while(count < 20)
			{
				for(IOnePlusOneModel onePlusOne : (Set<IOnePlusOneModel>) parent.dstNodeModel.getIElementModels().getOnePlusOneElements())
				{
					if(onePlusOne.getWorkingEntityIndex() == parent.dstWorkIndex)
					{
						parent.dopo = onePlusOne;
						done = true;
						break;
					}
						
				}
				if(done == false)
				{
					count++;
					waitHalfSecond();
				}	
				else
					break;
			}
			
		     if(done == false)
		    	throw new Exception("An error occurred while trying to restore the destination's 1+1 protection.");
			
			// Set only after both groups are found; if either wait times out, the flag stays false
			// and a later call runs the whole sequence again.
			parent.protectionRestored = true;
		}
	}
	
	/**
	 * Reverse of restoreProtectionNDeleteDCC: deletes both terminal 1+1 groups and creates DCC
	 * terminations on the freed protect ports. sopo and dopo still reference the deleted groups
	 * until the restore replaces them, and clearing protectionRestored lets that restore run.
	 */
	private void deleteProtectionNCreateDCC()
	throws Exception
	{					
		parent.sopo.delete();
		parent.dopo.delete();
		Boolean truth = true;
		Boolean falseVal = false;
		
		// The two Boolean values are passed as the termination's creation parameters, boxed so
		// they fit the Serializable array.
		parent.srcTermConnModel.createTermination(parent.srcProtectModel, new Serializable[]{truth, falseVal});
		parent.dstTermConnModel.createTermination(parent.dstProtectModel, new Serializable[]{truth, falseVal});
		
		parent.protectionRestored = false;
	}
	
	/**
	 * Fixed sleeps on the calling thread; they block whichever thread runs validatePage or
	 * handleCancel for the whole delay.
	 */
	private void waitHalfSecond()
	throws Exception
	{
		Thread.sleep(500);
	}
	
	private void waitTwoSecond()
	throws Exception
	{
		Thread.sleep(2000);
	}
	
	private void waitThreeSecond()
	throws Exception
	{
		Thread.sleep(3000);
	}
	
	private void waitFiveSecond()
	throws Exception
	{
		Thread.sleep(5000);
	}
	
	/**
	 * Checks two ports in order: LOS on either port fails the step before SF-L is looked at, and
	 * each message lists every affected port with node name, slot and port string. An empty
	 * accumulator means no condition, so nothing is thrown. Example: LOS on the second port only
	 * gives a message with one line naming twoName.
	 */
	private void verifyLosNSf(IEntityModel one, String oneName, IEntityModel two, String twoName)
	throws Exception
	{
		String loss = "";
		
		if (one.conditionExist("LOS"))
		{
			loss += "\n" + oneName + ", slot " + one.getSlot() + ", port " + parent.entityCellRenderer.getPortString(one, false);
		}
		if (two.conditionExist("LOS"))
		{
			loss += "\n" + twoName + ", slot " + two.getSlot() + ", port " + parent.entityCellRenderer.getPortString(two, false);
		}
		if (loss.length() > 0)
		{
			throw new Exception("Please resolve the loss of signal on  " + loss + "\n"
				+ "before switching traffic.");
		}
		
		String sf = "";
		// Check sf
		if (one.conditionExist("SF-L"))
		{
			sf += "\n" + oneName + ", slot " + one.getSlot() + ", port " + parent.entityCellRenderer.getPortString(one, false);
		}
		if (two.conditionExist("SF-L"))
		{
			sf += "\n" + twoName + ", slot " + two.getSlot() + ", port " + parent.entityCellRenderer.getPortString(two, false);
		}
			
		if (sf.length() > 0)
		{
			throw new Exception("Please resolve the signal failure on  " + sf + "\n"
				+ "before switching traffic.");
		}
	}
	
	/**
	 * Unlike verifyLosNSf, an SD-L condition only blocks the step if the user answers No; Yes
	 * continues with no further checks. Without SD-L on either port no dialog appears.
	 */
	private void verifySd(IEntityModel one, String oneName, IEntityModel two, String twoName)
	throws Exception
	{
		String sd = "";
		// Check sd. Generate popup warning
		if (one.conditionExist("SD-L"))
		{
			sd += "\n" + oneName + ", slot " + one.getSlot() + ", port " + parent.entityCellRenderer.getPortString(one, false);
		}
		if (two.conditionExist("SD-L"))
		{
			sd += "\n" + twoName + ", slot " + two.getSlot() + ", port " + parent.entityCellRenderer.getPortString(two, false);
		}
			
		if (sd.length() > 0)
		{	
			if(!SellatixDialog.yesNoDialog(this, sd + "\nhas a signal degrade."
				+ "\nThe recommendation is to press No and resolve the signal degrade."
				+ "\nPressing Yes will cause traffic loss after the switch.",
				"Signal Degrade"))
			throw new Exception("Please resolve the signal degrade on " + sd + "\n"
				+ "before switching traffic.");
		}
	}
	
	/**
	 * Nodes that provide SET_PROTECTION_1P1 take the switch through setProtection with the value
	 * 5, others through the force-to-working call; the protect direction always uses
	 * setForceSwitchToProtect whatever the node provides.
	 */
	private void switchToWorking(IOnePlusOneModel opo)
	throws Exception
	{
		if (opo.getNodeModel().provides(Feature.SET_PROTECTION_1P1))
		{
			opo.setProtection(5);
		}
		else
		{
	    	opo.setForceSwitchToWorking();
		}
	}
	
	/**
	 * Switches the added node's two groups one at a time, with five seconds after each, so the
	 * pair takes about ten seconds.
	 */
	private void switchAddNodeToWorking()
	throws Exception
	{
		switchToWorking(parent.addOpo1);
		waitFiveSecond();
		switchToWorking(parent.addOpo2);
		waitFiveSecond();
	}
	
	private void switchAddNodeToProtect()
	throws Exception
	{
		parent.addOpo1.setForceSwitchToProtect();
		waitFiveSecond();
		parent.addOpo2.setForceSwitchToProtect();
		waitFiveSecond();
	}
	
	/**
	 * Returns true when at least one of the added node's groups needed clearing, so callers wait
	 * only after a real change. Callers combine it with clearProtection through the
	 * non-short-circuit |, so both sets are cleared even when the first returns true.
	 */
	private boolean clearAddNodeProtection()
	throws Exception
	{
		boolean changed = false;

		if (!parent.addOpo1.isClear())	
		{
			parent.addOpo1.setClear();
			changed = true;
		}
		if (!parent.addOpo2.isClear())	
		{
			parent.addOpo2.setClear();
			changed = true;
		}
		return changed;
	}

		
	/**
	 * Same pattern as the added-node methods but on the terminal groups sopo and dopo; after
	 * deleteProtectionNCreateDCC these reference deleted groups until restoreProtectionNDeleteDCC
	 * replaces them.
	 */
	private void switchToWorking()
	throws Exception
	{
		switchToWorking(parent.sopo);
		waitFiveSecond();
		switchToWorking(parent.dopo);
		waitFiveSecond();
	}
	
	private void switchToProtect()
	throws Exception
	{
		parent.sopo.setForceSwitchToProtect();
		waitFiveSecond();
		parent.dopo.setForceSwitchToProtect();
		waitFiveSecond();
	}
	
	private boolean clearProtection()
	throws Exception
	{
		boolean changed = false;
		if (!parent.sopo.isClear())	
		{
			parent.sopo.setClear();
			changed = true;
		}
		if (!parent.dopo.isClear())	
		{
			parent.dopo.setClear();
			changed = true;
		}
		return changed;
	}

	/**
	 * Scans physical network links for the ones leaving the source and destination working ports.
	 * Each must lead somewhere other than the opposite terminal, and both far ends must resolve to
	 * the host address saved as newHostName. The working flag only changes the path name in the
	 * messages. Any failure throws to validatePage.
	 */
	private void verifyRefiber(boolean working)
	throws Exception
	{
		Network network = Network.instance();
		Collection<INetLink> links = network.getNetLinks();
		// Must get DCC links for working path
		Iterator<INetLink> itr = links.iterator();
		int count = 0;
		INetElement one = null;
		INetElement two = null;
		INetLink link;
		String whichPath = (working?" working ":" protect ");
		while (itr.hasNext())
		{
			link = itr.next();
			if (!link.isPhysical()) continue;
			
			int entityIndex = link.getSrcEntityIndex();
			INodeModel srcNodeModel = link.getSrc().getNodeModel();
			if (entityIndex == parent.srcWorkIndex && 
				srcNodeModel == parent.srcNodeModel)
			{
				// A link in state 2 stops the check with the 'not completely discovered' message
				// rather than being skipped.
				if (link.state() == 2)
				{
					throw new Exception("DCC link(s) have not been completely discovered yet. Please wait.");
				}
				count++;
				one = link.getDst();
				// Still reaching the destination terminal means the fiber has not been moved
				// through the added node.
				if (one.getNodeModel() == parent.dstNodeModel)
				{	
					throw new Exception("No node has been added to the"+whichPath+"path.");		
				}
			}
			
			if (entityIndex == parent.dstWorkIndex && 
				srcNodeModel == parent.dstNodeModel)
			{
				if (link.state() == 2)
				{
					throw new Exception("DCC link(s) have not been completely discovered yet. Please wait.");
				}
				count++;
				two = link.getDst();
				if (two.getNodeModel() == parent.srcNodeModel)
				{	
					throw new Exception("No node has been added to the"+whichPath+"path.");
				}
			}
			
			// Runs inside the loop so the scan stops as soon as both links are found; host names
			// are compared after translating through IPAddressTranslator, so both far ends must
			// match newHostName.
			if (count == 2) 
			{	
				String oneTargetHostName = IPAddressTranslator.instance().
					getActualAddress(one.getHostName()).getHostAddress();	
				String twoTargetHostName = IPAddressTranslator.instance().
					getActualAddress(two.getHostName()).getHostAddress();
				if (!parent.newHostName.equals(oneTargetHostName))
				{
					throw new Exception(one.getName() + " is not the node" +
							" previously specified (" + parent.newNodeName + ").");
				}
				if (!parent.newHostName.equals(twoTargetHostName))
				{
					throw new Exception(two.getName() + " is not the node" +
							" previously specified (" + parent.newNodeName + ").");
				}
				break;
			}
		}
		// Fewer than two matching links, including an empty link list, also fails.
		if (count != 2)
		{
			throw new Exception(parent.newNodeName + " has not been completely added to the"+whichPath+"path.");
		}			
	}
	
	/**
	 * Rollback used by handleCancel. For an unreachable node it recreates terminal protection,
	 * which does nothing if already restored; for a reachable one the added node's DCC and 1+1
	 * groups are rolled back and addOpo1 and addOpo2 dropped. Then, if either terminal working
	 * port is not active, terminal protection is cleared, forced to working and cleared again.
	 */
	private void undoStep2()
	throws Exception
	{
		if (parent.isNodeUnreachable())
		{
			restoreProtectionNDeleteDCC();
		}
		else // delete DCC and 1+1 protection on the added node
		{
			// opos will be deleted
			AddNode2OnePlusOneModel.instance().rollBackDccAndOnePlusOne(
					parent.newNetElement.getNodeModel(), parent.isLdccLink,
					parent.workModel1, parent.protectModel1, 
					parent.workModel2, parent.protectModel2);      
			// Nulled because the rollback removed the groups they referenced.
			parent.addOpo1 = null; 
		 	parent.addOpo2 = null;	
		}
		
		if (!((ITdmPortModel)parent.srcWorkModel).isPortActive() 
			|| !((ITdmPortModel)parent.dstWorkModel).isPortActive())
		{
			clearProtection(); 
			waitTwoSecond(); 
			switchToWorking(); 
			clearProtection(); 
		}
	}
     
	/**
	 * Only the unreachable sequence changes anything at step 2; for a reachable node the page only
	 * advances.
	 */
	private void performStep2()
	throws Exception
	{
     	if (parent.isNodeUnreachable())//Unreachable case
    	{				
    		deleteProtectionNCreateDCC();			
    		parent.setStatusText("-Traffic unprotected on working path\n");
    	}
	}
	
	/**
	 * Steps 3 and 4 do their work in the threads started by enteringPage, which hold Next disabled
	 * until done, so validation here only records status.
	 */
	private void performStep3()
	throws Exception
	{
		parent.setStatusText("-Protect path re-fibered\n");
	}
	
	private void performStep4()
	throws Exception
	{
		parent.setStatusText("-Circuit(s) updated\n");
	}
	
	/**
	 * Step 5 moves traffic onto the protect path. Unreachable: the added node's protect ports are
	 * checked, its groups forced to protect, and terminal protection recreated. Reachable: all
	 * protection is cleared first, with a five-second settle if anything changed, then the protect
	 * ports on the added node and terminals are checked before the terminals and then the added
	 * node are forced to protect.
	 */
	private void performStep5()
	throws Exception
	{
		// Switch traffic to the protect path.
		if (parent.isNodeUnreachable())
		{
			// Verify no loss of signal on the added node.
			verifyLosNSf(parent.protectModel1, parent.newNodeName, parent.protectModel2, parent.newNodeName);
			verifySd(parent.protectModel1, parent.newNodeName, parent.protectModel2, parent.newNodeName);
			// Switch added node to the protect path
			switchAddNodeToProtect();				
			// Restore protection on source and destination
			restoreProtectionNDeleteDCC();
			// update UI status
			parent.setStatusText("-Traffic protection restored\n");
		}
		else
		{
			// Clear protection of added node and existing nodes if any
			if ((clearAddNodeProtection() | clearProtection()))
			{
				waitFiveSecond(); 
			}
			// Verify no loss of signal on all source, and add nodes.
			verifyLosNSf(parent.protectModel1, parent.newNodeName, parent.protectModel2, parent.newNodeName);
			verifyLosNSf(parent.srcProtectModel, parent.getSrcNodeName(), parent.dstProtectModel, parent.getDstNodeName());
			verifySd(parent.protectModel1, parent.newNodeName, parent.protectModel2, parent.newNodeName);
			verifySd(parent.srcProtectModel, parent.getSrcNodeName(), parent.dstProtectModel, parent.getDstNodeName());
			// Switch source, and destination to the protect path
			switchToProtect();
			// Switch added node to the protect path
			switchAddNodeToProtect();			
			// update UI status
			parent.setStatusText("-Traffic forced to protect path\n");
		}
	}
	
	/**
	 * Step 6. Unreachable: the terminal groups recreated at step 5 are cleared, their protect
	 * ports checked, and both forced to protect. Reachable: runs verifyRefiber(false), whose
	 * messages name the protect path.
	 */
	private void performStep6()
	throws Exception
	{
		if (parent.isNodeUnreachable())
		{
			// Clear existing protection 
			if (clearProtection()) waitFiveSecond(); 
			// Verify no loss of signal on source and dest. 
			verifyLosNSf(parent.srcProtectModel, parent.getSrcNodeName(), parent.dstProtectModel, parent.getDstNodeName());
			verifySd(parent.srcProtectModel, parent.getSrcNodeName(), parent.dstProtectModel, parent.getDstNodeName());
			// Switch source, and destination to the protect path
			switchToProtect();
			// update UI status
			parent.setStatusText("-Traffic forced to protect path\n");
		}
		else
		{
			// Verify added node connected to protect path. Throw exception if not.
			verifyRefiber(false);
			parent.setStatusText("-Working path re-fibered\n");
		}
	}
	
	/**
	 * Step 7 is the return to working for a reachable node: clear, check all four working ports,
	 * switch the added node then the terminals to working, wait two seconds and clear the forced
	 * switches. For an unreachable node step 7 is the working-path re-fiber, recorded in status
	 * only.
	 */
	private void performStep7()
	throws Exception
	{
		if (parent.isNodeUnreachable())
		{
			parent.setStatusText("-Working path re-fibered\n");
		}
		else
		{		
			// Clear existing protection 
			if ((clearAddNodeProtection() | clearProtection()))
			{
				waitFiveSecond(); 
			}
			// Verify no loss of signal on all source, and add nodes.
			verifyLosNSf(parent.workModel1, parent.newNodeName, parent.workModel2, parent.newNodeName);
			verifyLosNSf(parent.srcWorkModel, parent.getSrcNodeName(), parent.dstWorkModel, parent.getDstNodeName());
			verifySd(parent.workModel1, parent.newNodeName, parent.workModel2, parent.newNodeName);
			verifySd(parent.srcWorkModel, parent.getSrcNodeName(), parent.dstWorkModel, parent.getDstNodeName());
			// Switch added node to the working path
			switchAddNodeToWorking();
			// Switch source, and destination to the working path
			switchToWorking();
			waitTwoSecond();
			clearAddNodeProtection();
			clearProtection();
			// update UI status
			parent.setStatusText("-Traffic forced to working path\n");	
		}
	}
	
	/**
	 * The reachable step 7 shifted by one for the unreachable sequence; a reachable node instead
	 * runs the final verifyRefiber(true) here.
	 */
	private void performStep8()
	throws Exception
	{
		if (parent.isNodeUnreachable())
		{
			// Clear existing protection
			if ((clearAddNodeProtection() | clearProtection()))
			{
				waitFiveSecond(); 
			}
			// Verify no loss of signal on all source, and add nodes.
			verifyLosNSf(parent.workModel1, parent.newNodeName, parent.workModel2, parent.newNodeName);
			verifyLosNSf(parent.srcWorkModel, parent.getSrcNodeName(), parent.dstWorkModel, parent.getDstNodeName());
			verifySd(parent.workModel1, parent.newNodeName, parent.workModel2, parent.newNodeName);
			verifySd(parent.srcWorkModel, parent.getSrcNodeName(), parent.dstWorkModel, parent.getDstNodeName());
			// Switch addednode to the working path
			switchAddNodeToWorking();
			// Switch source and dest to the working path
			switchToWorking();
			waitTwoSecond();
			clearAddNodeProtection();
			clearProtection();
			// update UI status
			parent.setStatusText("-Traffic forced to working path\n");
		}
		else // Reachable case
		{
			// Verify added node connected to working path. Throw exception if not.
			verifyRefiber(true);
		}
	}

	/**
	 * Final check for the unreachable sequence; for a reachable node step 9 does nothing.
	 */
	private void performStep9()
	throws Exception
	{
		if (parent.isNodeUnreachable())
		{
			verifyRefiber(true);
		}
	}
	
	/**
	 * Runs the current step's action; any exception is logged and rethrown to the caller, and the
	 * wait cursor shown meanwhile is reset in finally even on failure.
	 */
	public void validatePage()
		throws Exception
	{
		try
		{
			parent.setStatusText("");
			parent.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
			switch (step)
			{
				case INFO_PAGE_1:	
					parent.sanityCheck();
					break;
				case INFO_PAGE_2:	
					parent.addDisableProtectPane();
					break;				
				// Later pages are appended as the sequence branches: the re-fiber page here only
				// for an unreachable node, and at step 3 the remaining pages for the chosen
				// sequence.
				case STEP_DISABLE_PROT:
					performStep2();
					// Add Next Step Panes
					if (parent.isNodeUnreachable())
					{
						parent.addRefiberProtectPane();
					}
					break;		
				case STEP_REFIBER_PROTECT:
					performStep3();
					// Add Next Step Panes
					if (parent.isNodeUnreachable())
					{	
						parent.addUnreachableNodePanes();
					}
					else
					{
						parent.addReachableNodePanes();
					}
					break;
				case STEP_UPDATE_CIRCUIT:
					performStep4();
					break;
				case 5:
					performStep5();
					break;
				case 6:
					performStep6();
					break;
				case 7:
					performStep7();
					break;
				case 8:
					performStep8();
					break;	
				case 9:
					performStep9();
					break;								
			}		
		}
		catch (Exception e)
		{
			db.printStackTrace(e);
			throw e;
		}
		finally
		{
			parent.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));		
		}
	}
	
	/**
	 * Traced against the ids: Back is on for 101, 2 and 3 and off for 100 and 4 onward; Cancel is
	 * off for steps 4 to 9 and on for 2, 3, 100 and 101. Next is turned on for every page except
	 * step 4 and step 3 of an unreachable node, whose threads own the button; Next is only turned
	 * off here on the last page, where Finish replaces it.
	 */
	public void refresh()
	{
		if ((step == INFO_PAGE_2) || (step < STEP_UPDATE_CIRCUIT))
		{
			parent.setBackEnabled(true);
		}
		else
		{
			parent.setBackEnabled(false);
		}
		if ((step >= STEP_UPDATE_CIRCUIT) && (step < INFO_PAGE_1))
		{
			parent.setCancelEnabled(false);
		}
		else
		{
			parent.setCancelEnabled(true);
		}
		if (!(parent.isNodeUnreachable() && step == STEP_REFIBER_PROTECT)  &&
				step != STEP_UPDATE_CIRCUIT)
		{
			parent.setNextEnabled(true);
		}
		if ((parent.isNodeUnreachable() && step == UNREACHABLE_NODE_LAST_PAGE) ||
				(!parent.isNodeUnreachable() && step == REACHABLE_NODE_LAST_PAGE))
		{
			parent.setFinishEnabled(true);
			parent.setNextEnabled(false);
		}
		
		// Recomputes the text on each refresh, which is how CircuitUpdater's call shows the
		// updated message.
		if(bigLabel != null)
			bigLabel.setText(getDesc());		
	}
	
	/**
	 * Starts background work for steps that wait on the network; circuitUpdated is reset first so
	 * re-entering step 4 shows the in-progress text again. Each entry starts a new thread.
	 */
	public void enteringPage()
	throws Exception
	{
		// Invoke thread to discover node
		if (parent.isNodeUnreachable() && step == STEP_REFIBER_PROTECT)
		{
			(new NodeDiscover(this)).start();
		}
		else if(step == STEP_UPDATE_CIRCUIT)
		{
			circuitUpdated = false;
			(new CircuitUpdater(this)).start();
		}
	}
	
	protected String getStatusText()
	{
		return parent.getStatusText();
	}
	
	/**
	 * Cancel rolls back what step 2 did from any of steps 3 to 7, showing a warning first on steps
	 * 5 to 7. Steps 2, 8, 9 and the info pages do nothing here. Rollback failures are shown in an
	 * error dialog rather than thrown.
	 */
	public void handleCancel()
	{
		try
		{
			 // restore the protect ports
			 switch (step)
			 {
			 	case STEP_REFIBER_PROTECT:
	     		case STEP_UPDATE_CIRCUIT:
			 		undoStep2();
			 		break;
	     		case 5:
			 	case 6:
			 	case 7:
					String mess = ErrorMsg.getString(NEMC.WID_PROT_UPGRADE_CANCELLED);
					SellatixDialog.warningDialog(this, mess);
					undoStep2();
					break;
			 }
		 }
		 catch (Exception ex)
		 {
		    db.printStackTrace(ex);
            SellatixDialog.errorDialog(this, ex, getName()+" Error");
		 }
	}

	/**
	 * Runs on its own thread while step 4 is showing. It totals the circuits
	 * getCircuitsNotUsingLap returns for the working link between the terminals and its reverse,
	 * then calls addNodeToOnePlusOne repeatedly, adding each call's returned count, until the
	 * total is reached. Example: 3 circuits one way and 2 the other give 5; calls returning 2 then
	 * 3 end the loop after the second call. A failing call shows an error dialog and the loop
	 * retries.
	 */
	public class CircuitUpdater extends Thread
	{
		private AndStepPane asp;
		public CircuitUpdater(AndStepPane asp)
		{
			this.asp = asp;	
		}
		
		public void run()
		{
			// Call driver until all circuit are added.
			int totalCircuitUpdated = 0;
			int totalCircuits = 0;	
			Network network = Network.instance();
			INetLink workLink = network.findNetLink(parent.netLink.getSrc(), 
	    			parent.srcWorkModel.getEntityIndex(), null, parent.netLink.getDst(), 
	    			parent.dstWorkModel.getEntityIndex(), null, true, 1);
		    INetLink rwl = network.findReverseLink(workLink);
			NetCircuitManager netCircuitManager = NetCircuitManager.instance();
	    	int workCircuits = netCircuitManager.getCircuitsNotUsingLap(workLink).size();
	    	int rwlCircuits = netCircuitManager.getCircuitsNotUsingLap(rwl).size();
	    	totalCircuits = workCircuits + rwlCircuits;
	    	// Next stays off until the end of run; refresh never enables it at step 4.
	    	asp.parent.setNextEnabled(false);
	    	do 
	    	{
	       		try
	       		{
	       			// The do-while makes at least one call even when there are no circuits.
	       			totalCircuitUpdated += netCircuitManager.addNodeToOnePlusOne(
		       				parent.newNetElement, parent.workModel1, parent.workModel2,
		       				parent.netLink.getSrc(),parent.srcWorkModel,
		       				parent.netLink.getDst(), parent.dstWorkModel);
	       		}
	       		catch (Exception e)
	       		{
	       			db.println("addNodeToOnePlusOne failed: " + e);
	       			if (db.on()) db.printStackTrace(e);	       				    				
	    			SellatixDialog.errorDialog(asp.parent, e, "Circuit(s) Update Error");
	       		}
	    	} while (totalCircuitUpdated < totalCircuits);
	       	
	       	asp.circuitUpdated = true;
	       	asp.refresh();
	       	
	       	// The five-second pause before enabling Next only happens when there were circuits to
	       	// move.
	       	if (totalCircuits > 0) 
	       	{
		       	try 
				{
					Thread.sleep(5000);
				} 
				catch (InterruptedException e) {}		       	
	       	}
	       	asp.parent.setNextEnabled(true);
		}		
	}
	
	/**
	 * Runs while step 3 of an unreachable sequence shows, polling the network's links every half
	 * second until the fibers from the source and destination protect ports both land on one node.
	 * It then takes that node's 1+1 groups whose working ports are the fibered ports, makes them
	 * unidirectional, records them and their ports on the dialog, sets the working ports' admin
	 * state to 0, stores the element as newNetElement and enables Next. The loop ends only by
	 * return.
	 */
	public class NodeDiscover extends Thread
	{
		private AndStepPane asp;
		public NodeDiscover(AndStepPane asp)
		{
			this.asp = asp;	
		}
		
		public void run()
		{
			INetElement src = null;
			INetElement dst = null;
			int srcEntityIndex = 0;
			int dstEntityIndex = 0;
			boolean okay = true;
			
			// Disable Next button until source and dest protect connect to add node.
			asp.parent.setNextEnabled(false);
			
			// Poll until source and destination connect to the add node.
			while (true)
			{
				// Counters and okay are reset each poll so a pass reflects only the current link
				// set.
				int count = 0;
				okay = true;
				for (INetLink link : (Collection<INetLink>) Network.instance().getNetLinks())
				{	
					int entityIndex = link.getSrcEntityIndex();
					INodeModel srcNodeModel = link.getSrc().getNodeModel();
					if (entityIndex == asp.parent.srcProtectIndex && 
						srcNodeModel == asp.parent.srcNodeModel)
					{
						src = link.getDst();
						srcEntityIndex = link.getDstEntityIndex();
						count++;
						// Still landing on the opposite terminal means not yet re-fibered; okay
						// false then suppresses the error below, so that state just keeps polling.
						if (src.getNodeModel() == asp.parent.dstNodeModel)
						{		
							okay = false;
						}
					}
					
					if (entityIndex == asp.parent.dstProtectIndex && 
						srcNodeModel == asp.parent.dstNodeModel)
					{
						dst = link.getDst();
						dstEntityIndex = link.getDstEntityIndex();
						count++;
						if (dst.getNodeModel() == asp.parent.srcNodeModel)
						{
							okay = false;
						}
					}
					
					// Checked inside the loop so the first pair found decides the pass.
					if (count == 2)
					{
						// Both protect ports must lead to the same node.
						if (src != dst)
						{
							// Only ports that have left the opposite terminal but reach different
							// nodes are reported.
							if (okay)
							{
								// Protect ports lead to different nodes
								SellatixDialog.errorDialog(asp.parent, "The re-fiber of the protect path was not properly done.");
							}
							break;
						}
					
						// Get the int elem and search for entries matching the entity indexes.
						if (src.getNodeModel().isInited())
						{
							// An inited node without the feature ends discovery with an error and
							// Next stays disabled.
							if (!src.getNodeModel().provides(Feature.ADDNODE2OPO))
							{
								ErrorMsg.displayError(asp.parent, 
										NEMC.WID_ADD_NODE_2_OPO_NOT_SUPPORTED_PARAM_1, 
										asp.parent.newNodeName); 
								return;
							}
						
							Set iter = src.getNodeModel().getIElementModels().getOnePlusOneElements();
							Iterator iter2 = iter.iterator();
							try 
							{
								while (iter2.hasNext()) 
								{
									IOnePlusOneModel opo = (IOnePlusOneModel)iter2.next();
									// Matching is by the far-end entity index of each fiber, so
									// srcEntityIndex picks addOpo1 and dstEntityIndex picks
									// addOpo2; both port models come from src's entity table,
									// since src and dst are the same element here.
									if (opo.getWorkingEntityIndex() == srcEntityIndex)
									{
										// Only interested in uni-directional protection
										if (opo.isBidirectional())
										{
											opo.setBidirectional(false);
										}
										asp.parent.addOpo1 = opo;
										asp.parent.workModel1 = src.getNodeModel().getEntityTable().
											getEntityModelByIndex(opo.getWorkingEntityIndex());
										asp.parent.protectModel1 = src.getNodeModel().getEntityTable().
											getEntityModelByIndex(opo.getProtectEntityIndex());
										((IPortModel)(asp.parent.workModel1)).setAdminState(0);
									}
									if (opo.getWorkingEntityIndex() == dstEntityIndex)
									{
										// Only interested in uni-directional protection
										if (opo.isBidirectional())
										{
											opo.setBidirectional(false);
										}
										asp.parent.addOpo2 = opo;
										asp.parent.workModel2 = src.getNodeModel().getEntityTable().
											getEntityModelByIndex(opo.getWorkingEntityIndex());
										asp.parent.protectModel2 = src.getNodeModel().getEntityTable().
											getEntityModelByIndex(opo.getProtectEntityIndex());
										((IPortModel)(asp.parent.workModel2)).setAdminState(0);
									}
								}
							
								// Save net element and enable Next Button.
								asp.parent.newNetElement = src; 
								// Next is enabled only when no exception interrupted the group
								// scan; the return after the try ends the thread either way.
								asp.parent.setNextEnabled(true);
							}
							catch (Exception ex)
							{
								SellatixDialog.errorDialog(asp.parent, ex, "Discover Node Error");
							}
							return;
						}
						// A node model not yet inited leaves the for loop and the thread polls
						// again.
						break;				
					}
				}
				try 
				{
						// Interrupts are ignored, so the thread keeps polling until one of the
						// returns above.
						Thread.sleep(500);
				} 
				catch (InterruptedException e) {}
			}
		}					
	}
	
	public CSHelpID getHelpID()
	{
		return NetCSHelpConst.AndStepPane;
	}
}
