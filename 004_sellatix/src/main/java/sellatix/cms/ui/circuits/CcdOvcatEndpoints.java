/*
 * Swing wizard pane that collects a destination, and optionally a secondary destination, for each
 * member circuit of an open VCAT circuit. Primary and secondary choices are kept in two maps keyed
 * by zero-based member index, filled either one member at a time through the Add Destination(s)
 * button or all at once by the autoranger when the auto-ranged checkbox is set. initPane must run
 * first because it builds the widgets and the maps. initForOpenVcat and revalidateData then keep
 * the member selector and maps in step with the current member count. validatePage runs the
 * endpoint and common-port checks and hands the result to the dialog.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitEndFactory;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NodeSelector;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzStatusPanel;
import sellatix.util.AnnotatedException;
import sellatix.util.gui.IgnorableDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/*
 * Endpoints pane of the VCAT circuit wizard, allowing a destination per member circuit.
 */
public class CcdOvcatEndpoints extends CcdEndpointsPane
{
	/**
	 * northPanel holds the auto-range checkbox and the member selector, centerPanel holds the
	 * primary (left) and secondary (right) columns, and southPanel holds the add button and a
	 * spacer that are hidden together when there is only one member.
	 */
	private JPanel addDropButtonPanel, southPanel, northPanel, centerPanel, spacerPanel, extraPanel;
	protected JCheckBox useARCB;
	protected JComboBox memCB;
	protected JLabel memLB;
	protected JButton add_drop;
	/**
	 * Raw maps from an Integer member index (0 for "Member No 1") to an INetCircuitEnd; drops
	 * holds primary ends and altDrops secondary ends. Both are created in initPane and set to null
	 * in dispose.
	 */
	Map drops, altDrops;
	/**
	 * useAuto mirrors the auto-range checkbox. multidrop records whether the member count was
	 * above one at the last check, so initForOpenVcat only shows or hides the per-member controls
	 * when that count crosses one.
	 */
	private boolean useAuto = false, addedStatus = false, multidrop = false;
	/**
	 * memCBSelection is the member index last added, viewed or validated, and revalidateData
	 * restores it. origSize stays 0 until the first initForOpenVcat or validatePage; after that, a
	 * different member count clears both maps.
	 */
	protected int memCBSelection, origSize = 0;
	/**
	 * The common-fiber fields are set only in initPane for AddVcatMembersDialog. index stays -1
	 * and commonNode stays null when no existing member end was found or common fiber is not
	 * required. cmnFiber && !tl1like is the condition that turns on common-port enforcement in
	 * checkit, setAltPanelEnabled, revalidateData and processAutoRangedCktEnds.
	 */
	private boolean cmnFiber = false;
	private int index = -1;
	private INodeModel commonNode = null;
	private boolean tl1like = false;

	/**
	 * Title, suppression key, description and message passed to IgnorableDialog.infoDialog when
	 * auto-ranged destinations is checked.
	 */
	private final String VCAT_TITLE = "VCAT Circuit Creation";
	private final String OVCAT_AUTORANGEDEST_VALUE = "ovcatAutoRangeWarningMsg";
	private final String OVCAT_AUTORANGEDEST_DESC = "VCAT:" +
			"On selecting auto ranged destination will discard the previous end points";
	private final String AUTORANGEDEST_WRNG_MSG = "Clicking Auto-ranged Destinations will discard \n"
	+ "all of the previously selected endpoints.";

	/**
	 * @param parent
	 *  The parent of this object.
	 * @param db
	 *  The WzDiagDebug instance associated with this object.
	 * @param endpoint
	 *  The String source or endpoint identifier "Source" or "Destination."
	 * @param next
	 *  The pane name to be shown on the "Next" button.
	 */
	public CcdOvcatEndpoints(AbstractCircuitDialog parent, WzDiagDebug db, String endpoint, String next)
	{
		super(parent, db, endpoint, next);
	}

	/**
	 * Inits the pane. This is only called when the pane is first displayed. This can be overridden to do initialization
	 * which requires a key parameter to be known, but occurs only one time. 
	 */
	protected void initPane()
	{
		// Only a standalone destination pane in CircuitCreationDialog looks up the pane named
		// "Source"; the cast assumes that pane is a CcdEndpointsPane.
		if( !inSourcePane() && !isEmbedded && parent instanceof CircuitCreationDialog)
		{
			CcdEndpointsPane sp = (CcdEndpointsPane)(parent.getPaneByName("Source"));
			excludeEndpoints(sp);
		}

		/*
		 * If we are in the Add Vcat Member wizard, we need to figure out where the common fiber is 
		 * */
		if(isOpenVcat() && parent instanceof AddVcatMembersDialog) 
		{
			// Takes the first drop of the first member whose state is nonzero; if no member
			// qualifies, ce stays null and the common-port fields below are left unset.
			NetCircuitEnd ce = null;
			Iterator i = (((NetVcatCircuit)((getAbstractCktDlg()).ckt)).getAllMemberCircuits()).iterator();
			while(i.hasNext())
			{
				NetCcatCircuit vc = (NetCcatCircuit)(i.next());
				if(vc.getState() != 0)
				{
					NetCircuitDropInfo cdi = (NetCircuitDropInfo)(vc.getDrops().get(0));
					ce = cdi.getNetCktEnd();
					break ;
				}
			}

			NetVcatCircuit vcat = (NetVcatCircuit)((getAbstractCktDlg()).ckt);
			// Routing preference 0 sets tl1like and, with physical preference 1, also cmnFiber;
			// preference 1 sets only cmnFiber; any other value leaves both false.
			if(vcat.getVcatRoutingPref() == 0)
			{
				tl1like = true;
				if(vcat.getPhysicalRoutingPref() == 1)
					cmnFiber = true;
			}
			else if(vcat.getVcatRoutingPref() == 1)
			{
				cmnFiber = true;
			}
			// Any exception while reading the entity index or node is only printed, which can
			// leave index at -1 so that checkit falls back to the no-argument common-fiber check.
			if(cmnFiber && ce != null)
			{
				try
				{
					index = ce.getEntityModel().getEntityIndex();
					commonNode = ce.getNodeModel();
				}
				catch(Exception e)
				{
					db.printStackTrace(e);
				}
			}
		}

		int vcatTxMembers = getVcatTxMembers();

		// New maps on every init, so any earlier drops are discarded.
		drops = new HashMap();
		altDrops = new HashMap();

		if(vcatTxMembers > 1)
			multidrop = true;
		else
			multidrop = false;

		addDropButtonPanel = new JPanel();
		southPanel = new JPanel();
		centerPanel = new JPanel();
		spacerPanel = new JPanel();

		this.setLayout(new BorderLayout(0,10));

		northPanel = createHorizontalPanel(null);
		add(northPanel, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		addDropButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		add_drop = new JButton("Add Destination(s)");
		addDropButtonPanel.add(add_drop);
		add_drop.addActionListener(this);
		useARCB = new JCheckBox("Auto-ranged Destinations");
		useARCB.setAlignmentX(Component.CENTER_ALIGNMENT);
		useARCB.addActionListener(this);
		southPanel.add(addDropButtonPanel);
		southPanel.add(spacerPanel);

		// GridLayout(1, 0) gives one row whose column count grows with the components added, here
		// the left and right columns.
		centerPanel.setLayout(new GridLayout(1, 0));
		memCB = new JComboBox();
		// Items are labelled from 1 while map keys start at 0, so the combo index equals the drops
		// key for that member.
		int memberNo = 1;
		for(int i = 0; i < vcatTxMembers; i++)
			memCB.addItem(new String("Member No " + memberNo++));
		memLB = new JLabel("Select Destination For: ", SwingConstants.RIGHT);
		memCB.addActionListener(this);
		northPanel.add(useARCB);
		northPanel.add(Box.createHorizontalStrut(24));
		northPanel.add(memLB);
		northPanel.add(memCB);

		centerPanel.add(leftPanel = createVerticalPanel(null));
		centerPanel.add(rightPanel = createVerticalPanel(null));

		// With a single member the per-member controls are hidden; validatePage then stores that
		// one drop at key 0 itself.
		if (getAbstractCktDlg().getVcatTxMembers() == 1)
		{
			addDropButtonPanel.setVisible(false);
			northPanel.setVisible(false);
			spacerPanel.setVisible(false);
		}

		JPanel hp = createHorizontalPanel(null);
		hp.add(lfiller);
		hp.add(new JLabel("Node: ", SwingConstants.RIGHT));
		hp.add(nodeCB = new NodeSelector());
		nodeCB.addActionListener(this);
		ICircuitType ct = CircuitType.getCircuitType(getCircuitInfo().type());
		if (ct.isOchncType() || ct.isOchccCircuitType() || ct.isOchTrailTunnelCircuitType())
		  hp.add(rfiller);
		leftPanel.add(hp);

		rightPanel.add(useAltCB = new JCheckBox("Use Secondary " + endpointName));
		useAltCB.setAlignmentX(Component.CENTER_ALIGNMENT);
		useAltCB.addActionListener(this);

		altNodePanel = createHorizontalPanel(null);
		altNodePanel.add(Box.createHorizontalGlue());
		altNodePanel.add(new JLabel("Node: ", SwingConstants.RIGHT));
		altNodePanel.add(altNodeCB = new NodeSelector(getCircuitInfo()));
		altNodeCB.addActionListener(this);
		rightPanel.add(altNodePanel);

		// When showSecondary is false the right column is removed from the layout, but useAltCB,
		// altNodeCB and altNodePanel still exist and are still listened to.
		if(!showSecondary)
		{
			remove(rightPanel);
			setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		reset();
	}


	/**
	 * Performs initialzation for Open VCAT Circuit Creation Dialog
	 * figures out whether to make the destination(s) panel vizible or not
	 * based on the amount of members in VCAT, also if there is a change 
	 * in the size(for add vcat member) then clears the drops
	 */
	protected void initForOpenVcat()
	{
		int vcatTxMembers = getVcatTxMembers();

		// Going from several members to one hides the per-member controls, but only after the pane
		// has been inited.
		if(isInited() && multidrop && vcatTxMembers == 1)
		{
			addDropButtonPanel.setVisible(false);
			spacerPanel.setVisible(false);
			northPanel.setVisible(false);
			multidrop = false;
		}
		else if(!multidrop && vcatTxMembers > 1)
		{
			addDropButtonPanel.setVisible(true);
			spacerPanel.setVisible(true);
			northPanel.setVisible(true);
			multidrop = true;
			memCB.removeAllItems();
			int memberNo = 1;
			memCB.removeActionListener(this);
			for(int i = 0; i < vcatTxMembers; i++)
				memCB.addItem(new String("Member No " + memberNo++));
			memCB.addActionListener(this);
		}
		else
		{
			memCB.removeActionListener(this);
			memCB.removeAllItems();
			int memberNo = 1;
			for(int i = 0; i < vcatTxMembers; i++)
				memCB.addItem(new String("Member No " + memberNo++));
			memCB.addActionListener(this);
		}

		// Re-enabled on each call, although adding a manual drop disables it in actionPerformed.
		useARCB.setEnabled(true);

		/*
		 * The following code is incorporated so that, if 
		 * destination is selected before source/altSource then 
		 * the Use Secondary Dest( chackbox is enabled if source is 
		 * available on split card or disabled if it is on 
		 * unprotected card
		 */
		try
		{
			// If the source port does not support split routing, all secondary drops are
			// discarded. Any exception from the source lookup or the IPortModel cast is printed
			// and ignored.
			if(!((IPortModel)getAbstractCktDlg().getSource().getEntityModel()).supportsSplitRouting() &&
					altDrops.size() != 0)
				altDrops.clear();
		}
		catch(Exception e)
		{
			db.printStackTrace(e);
		}

		// Example: origSize is 4 and the Add Members dialog now reports 3. Both maps and the four
		// node models are cleared and the pane is reset, so every member must be given its drop
		// again.
		if(origSize == 0)
			origSize = vcatTxMembers;
		else if(origSize != vcatTxMembers)
		{
			origSize = vcatTxMembers;
			drops.clear();
			altDrops.clear();
			lastNodeModel = null;
			nodeModel = null;
			lastAltNodeModel = null;
			altNodeModel = null;
			reset();
		}
	}

	/**
	 * Handles events.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		// The superclass handles the shared node and checkbox widgets first; the branches below
		// handle only this class's three controls.
		super.actionPerformed(e);

		if(src == add_drop)
		{
			// Both pages are validated before fillinDrops, so an incomplete selection stores
			// nothing. Any exception is reported through handleNextException and the button is
			// re-enabled.
			try
			{
				if(mainPanel == null)
					throw new Exception(getName() + " is not fully specified.");

				mainPanel.validatePage();
				if(altPanel != null && useAltCB.isSelected())
					altPanel.validatePage();

				add_drop.setEnabled(false);

				if(useAltCB.isSelected())
					fillinDrops(true);
				else
					fillinDrops(false);


				add_drop.setEnabled(true);
				// Remembered so revalidateData can show the same member again.
				if(getCircuitInfo().isOVcat() && !inSourcePane())
					memCBSelection = memCB.getSelectedIndex();


				lastNodeModel = nodeModel;
				lastAltNodeModel = altNodeModel;
				/*
				 * Show the member names once nodes are added
				 */
				pushStatusInfo();
				parent.validate();
				// Once any drop has been added by hand, auto-ranging cannot be chosen.
				if(drops.size() > 0)
					useARCB.setEnabled(false);
			}
			catch(Exception ex)
			{
				handleNextException(ex);
				if(!(add_drop.isEnabled()))
					add_drop.setEnabled(true);
			}

		}
		else if(src == memCB)
		{
			// Switching member resets the pane and reloads that member's stored primary end, or
			// clears the node when it has none.
			reset();
			needEndpoints = true;

			memCBSelection = memCB.getSelectedIndex();
			INetCircuitEnd ice = null;
			ice = (INetCircuitEnd)drops.get(new Integer(memCBSelection));
			if(ice != null)
			{
				nodeCB.setSelectedItem(ice.getNodeModel());
				mainPanel.selectEndpoint(ice);
			}
			else
			{
				nodeCB.setSelectedItem(null);
			}

			// If any member has a secondary drop, useAltCB is turned on for every member shown,
			// and this member's own secondary end is restored when present.
			if(altDrops.size() > 0)
			{
				needEndpoints = true;
				useAltCB.setSelected(true);
				INetCircuitEnd ice1 = null;
				ice1 = (INetCircuitEnd)altDrops.get(new Integer(memCBSelection));
				if(ice1 != null)
				{
					altNodeCB.setSelectedItem(ice1.getNodeModel());
					altPanel.selectEndpoint(ice1);
					altPanel.setVisible(true);
				}
				else
				{
					altNodeCB.setSelectedItem(null);
				}
			}

			lastNodeModel = nodeModel;
			lastAltNodeModel = altNodeModel;
		}
		else if(src == useARCB)
		{
			// Checking shows an ignorable warning, locks the manual member controls and installs a
			// fresh AutorangeInfo (neither ether nor tunnel) in the dialog. Unchecking removes it
			// and selects member 1 again.
			if(useARCB.isSelected())
			{
				IgnorableDialog.infoDialog(this, AUTORANGEDEST_WRNG_MSG,
						VCAT_TITLE, OVCAT_AUTORANGEDEST_VALUE,
						OVCAT_AUTORANGEDEST_DESC);
				memLB.setEnabled(false);
				memCB.setEnabled(false);
				add_drop.setEnabled(false);
				AutorangeInfo ainfo = new AutorangeInfo();
				ainfo.isEther = false;
				ainfo.isTunnel = false;
				getAbstractCktDlg().setAutorangeInfo(ainfo);
				useAuto = true;
			}
			else
			{
				memLB.setEnabled(true);
				memCB.setEnabled(true);
				memCB.setSelectedIndex(0);
				add_drop.setEnabled(true);
				getAbstractCktDlg().setAutorangeInfo(null);
				useAuto = false;
			}
		}
	}
	/**
	 * @return
	 * 	true if the dest panel endpoint matches corresp. values in drops & altDrops (and vis versa),
	 * otherwise false.
	 */
	private boolean syncDrops()
	{
		// A member with no stored primary end counts as in sync. Example: member 2 was stored with
		// end E and the panel now shows F without Add being pressed, so this returns false and
		// validatePage reports "Drop has been changed".
		INetCircuitEnd ce = null;
		ce = (INetCircuitEnd)drops.get(new Integer(memCBSelection));
		if(ce != null && !(ce.equals(mainPanel.endpoint)) )
			return false;

		if(useAltCB.isSelected())
		{
			INetCircuitEnd cse = null;
			cse = (INetCircuitEnd)altDrops.get(new Integer(memCBSelection));
			if(cse != null)
			{
				if(!(cse.equals(altPanel.endpoint)) )
					return false;
			}
			else if (altPanel.endpoint != null && !(new NetCircuitEnd().equals(altPanel.endpoint)))
				return false;
		}
		else
		{
			// Even when the secondary is unchecked, a secondary already stored for this member
			// must still match the alt panel.
			if(altDrops.size() > 0)
			{
				INetCircuitEnd cse = null;
				cse = (INetCircuitEnd)altDrops.get(new Integer(memCBSelection));
				if(cse != null)
				{
					if(!(cse.equals(altPanel.endpoint)) )
						return false;
				}
			}
		}
		return true;
	}
	/**
	 * Adds the primary, and optionally the alternate destinations to the
	 * drops and alternate drops maps. The map index is equal to the selected
	 * position in the drop cb. (index from 0)
	 * Throws an Exception upon check failure.
	 */
	private void fillinDrops(boolean isAlt) throws Exception
	{
		INetCircuitEnd ce = null;
		// Local index shadows the common-fiber field; here it is the selected member.
		int index = memCB.getSelectedIndex();

		// The primary end may not already be any member's secondary. The message differs when it
		// is this member's own secondary.
		if(altDrops.size() > 0 && altDrops.containsValue(mainPanel.endpoint))
		{
			ce = (INetCircuitEnd)altDrops.get(new Integer(index));
			if(ce != null && ce.equals((NetCircuitEnd)mainPanel.endpoint))
				throw new Exception("The primary and secondary destinations cannot be identical");
			else
				throw new Exception("The destination selected is already specified\n" +
				"as a secondary destination for a member circuit");
		}

		// Re-adding a member's unchanged end is a no-op. The same end on another member is
		// rejected; for example, member 0 has E and member 1 selects E. Otherwise a new end is
		// built by the factory for the circuit type.
		if(drops.containsValue(mainPanel.endpoint))
		{
			ce = (INetCircuitEnd)drops.get(new Integer(index));
			if(ce != null && ce.equals((NetCircuitEnd)mainPanel.endpoint))
				;
			else
				throw new Exception("Two member circuits cannot have the same destination");
		}
		else
		{
			ce = NetCircuitEndFactory.createCircuitEnd(
					getAbstractCktDlg().getCircuitType(), (NetCircuitEnd)mainPanel.endpoint);
			drops.put(new Integer(index), ce);
		}

		// By this point the primary has already been stored, so a failing secondary check below
		// leaves the primary in place.
		if(isAlt)
		{
			if(drops.containsValue(altPanel.endpoint))
			{
				ce = (INetCircuitEnd)drops.get(new Integer(index));
				if(ce != null && ce.equals((NetCircuitEnd)altPanel.endpoint))
					throw new Exception("The primary and secondary destinations cannot be identical");
				else
					throw new Exception("The secondary destination selected is already specified\n" +
					"as a destination for a member circuit");
			}

			if(altDrops.containsValue(altPanel.endpoint))
			{
				ce = (INetCircuitEnd)altDrops.get(new Integer(index));
				if(ce != null && ce.equals((NetCircuitEnd)altPanel.endpoint))
					;
				else
					throw new Exception("Two member circuits cannot have the same secondary destination");
			}
			else
			{
				ce = NetCircuitEndFactory.createCircuitEnd(
						getAbstractCktDlg().getCircuitType(), (NetCircuitEnd)altPanel.endpoint);
				altDrops.put(new Integer(index), ce);
			}
		}
		else
			altDrops.remove(new Integer(index));
	}
	private boolean selectedAllDrops()
	{
		int vcatTxMembers = getAbstractCktDlg().getVcatTxMembers();
		// Counts entries only; the key values themselves are not checked.
		if(drops.size() != vcatTxMembers)
			return false;
		return true;
	}
	private boolean sanityCheckAutoRange()
	{
		// False when any primary end equals any secondary end, across all members.
		Collection c1 = drops.values();
		Iterator i = c1.iterator();
		INetCircuitEnd ce = null;
		while(i.hasNext())
		{
			ce = (INetCircuitEnd)i.next();
			if(altDrops.containsValue(ce))
				return false;
		}
		return true;
	}

	/**
	 * Since the member number is equal to the array position + 1, this
	 * method fills an initialized array from 0 to size - 1.
	 */
	public INetCircuitEnd[] getDrops()
	{
		// The array length is the number of primary entries and slot i reads key i. Keys {0, 2}
		// give [end0, null], and key 2 is not read.
		INetCircuitEnd[] ne = new INetCircuitEnd[drops.size()];
		for(int i = 0; i < drops.size(); i++)
			ne[i] = (NetCircuitEnd)drops.get(new Integer(i));
		return ne;
	}

	/**
	 * Since the member number is equal to the array position + 1, this
	 * method fills an initialized array from 0 to size - 1.
	 */
	public INetCircuitEnd[] getAltDrops()
	{
		// Sized by the primary count rather than the secondary count. Members without a secondary
		// get null; for example, 3 primaries and a secondary only at key 1 give [null, A1, null].
		INetCircuitEnd[] ne = new INetCircuitEnd[drops.size()];
		for(int i = 0; i < drops.size(); i++)
			ne[i] = (NetCircuitEnd)altDrops.get(new Integer(i));
		return ne;
	}

	/**
	 * Returns true if secondary drops are defined,
	 * false otherwise
	 */
	public boolean areSecDropsPresent()
	{
		if(altDrops.size() > 0)
			return true;
		return false;
	}

	/**
	 * sets the status pane.
	 */
	public void pushStatusInfo()
	{
		// Any existing status entry titled with endpointName is popped first, so repeated calls
		// replace it instead of stacking.
		if(((WzStatusPanel)parent.gettheStatusPanel()).containsComponentWithTitle(endpointName))
			parent.popStatusInfo();
		parent.pushStatusInfo(getStatusComponent());
	}

	/**
	 * Overridden to do nothing.
	 */
	protected void handlePostValidate()
	{
	}

	/**
	 * Just pops the status panel, then goes to the superclass method.
	 */
	public boolean handleBack()
	{
		// Removes this pane's status entry so it does not stay visible after stepping back.
		if(((WzStatusPanel)parent.gettheStatusPanel()).containsComponentWithTitle(endpointName))
			parent.popStatusInfo();
		return super.handleBack();
	}

	/**
	 * Disables the secondary endpoint checkbox when the source port does not support
	 * split routing, or when common fiber routing is required for added members.
	 * @param b
	 *  If true, enable, otherwise disable.
	 */
	void setAltPanelEnabled(boolean b)
	{
		super.setAltPanelEnabled(b);
		try
		{
			// Any exception from the source lookup or cast is printed, leaving the superclass
			// setting in effect.
			if( !(((IPortModel)getAbstractCktDlg().getSource().getEntityModel()).supportsSplitRouting()) ||
					(getAbstractCktDlg() instanceof AddVcatMembersDialog && cmnFiber && !tl1like))
			{
				useAltCB.setSelected(false);
				useAltCB.setEnabled(false);
			}
		}
		catch(Exception e)
		{
			db.printStackTrace(e);
		}
	}
	/**
	 * @return
	 * 	The name of the pane the "Next" button should display.
	 */
	public String getNextPaneName()
	{
		if(parent instanceof AddVcatMembersDialog) return "Routing and Member Preferences";
		return "VCat Circuit Routing Preferences";
	}

	protected JComponent getStatusComponent()
	{
		// One row per stored end, in the form "n:node/end" with n = key + 1, and secondaries
		// suffixed "(secondary)". Outside an open VCAT destination pane the list is empty.
		ArrayList v = new ArrayList();
		if(isOpenVcat() && !inSourcePane())
		{
			INetCircuitEnd ce = null, aice = null;
			aice = null;
			int vcatTxMembers = getAbstractCktDlg().getVcatTxMembers();
			for(int i = 0; i < vcatTxMembers; i++)
			{
				ce = (INetCircuitEnd)drops.get(new Integer(i));
				if(ce != null)
				{
					String tmpStr = (i + 1) + ":" + ce.getNodeModel().getName() + "/"
					+ CircuitEndCellRenderer.asSlashSeparatedString(ce);
					String row[] = new String[] { null, tmpStr};
					v.add(row);
				}
				aice = null;
				aice = (INetCircuitEnd)altDrops.get(new Integer(i));
				if(aice != null)
				{
					String tmpStr = (i + 1) + ":" + aice.getNodeModel().getName() + "/"
					+ CircuitEndCellRenderer.asSlashSeparatedString(aice) + "(secondary)";
					String row[] = new String[] { null, tmpStr};
					v.add(row);
				}
			}
		}
		return getGridPanel(v);
	}

	/**
	 * @return
	 * 	true if this pane is the circuit destinations creation pane, false otherwise.
	 */
	public boolean isDestPane()
	{
		return endpointName.equals("Destinations");
	}

	public void validatePage() throws Exception
	{
		// Checks run in order: node chosen, drop sync, panel endpoints, overlap with the
		// alternate, four-node rule, data-card checks, auto-range, common fiber, all members
		// filled, then the hand-off to the dialog.
		if(nodeModel == null)
			throw new Exception("The " + endpointName + " node must be selected.");
		if(isOpenVcat() && !inSourcePane())
		{
			// memCBSelection and origSize are refreshed from the current selector and member count
			// before syncDrops reads them.
			memCBSelection = memCB.getSelectedIndex();
			origSize = getAbstractCktDlg().getVcatTxMembers();

			if(origSize > 1 && !useAuto  && !syncDrops())
				throw new Exception("Drop has been changed. Add Drops before moving forward");
			else if((origSize == 1 || useAuto) && !syncDrops())
			{
				if(!useAltCB.isSelected())
					altDrops.clear();
				pushStatusInfo();
				parent.validate();
			}
		}

		lastNodeModel = nodeModel;
		// Unchecking the secondary clears both alternate node models.
		if(useAltCB.isSelected()) lastAltNodeModel = altNodeModel;
		else
		{
			altNodeModel = null;
			lastAltNodeModel = null;
		}
		// The primary and secondary endpoints must differ when both are validated.
		if(needEndpoints)
		{
			mainPanel.validatePage();
			if(altPanel != null && useAltCB.isSelected())
			{
				altPanel.validatePage();
				if(mainPanel.endpoint.equals(altPanel.endpoint))
				{
					throw new Exception("The " + endpointName + "s cannot be identical.");
				}
			}
		}


		if(endpointName.equals("Source"))
		{
			// checkLap runs only when an alternate node exists on the matching side.
			if(getAbstractCktDlg().getAltSourceNode() != null)
			{
				checkLap(getAbstractCktDlg().getSourceNode(),
						getAbstractCktDlg().getSource().getEntityModel(),
						getAbstractCktDlg().getSource().getHoNum(),
						getAbstractCktDlg().getAltSourceNode(),
						getAbstractCktDlg().getAltSource().getEntityModel(),
						getAbstractCktDlg().getAltSource().getHoNum());
			}
		}
		else if(endpointName.equals("Destination"))
		{
			if(getAbstractCktDlg().getAltDestNode() != null)
			{
				checkLap(getAbstractCktDlg().getDestNode(),
						getAbstractCktDlg().getDest().getEntityModel(),
						getAbstractCktDlg().getDest().getHoNum(),
						getAbstractCktDlg().getAltDestNode(),
						getAbstractCktDlg().getAltDest().getEntityModel(),
						getAbstractCktDlg().getAltDest().getHoNum());
			}
		}


		// sanity check
		if(endpointName.equals("Destination"))
		{
			INodeModel srcNode1 = getAbstractCktDlg().getSourceNode();
			INodeModel srcNode2 = getAbstractCktDlg().getAltSourceNode();
			INodeModel destNode1 = getAbstractCktDlg().getDestNode();
			INodeModel destNode2 = getAbstractCktDlg().getAltDestNode();
			// Example: sources A and B and destinations C and D, all different, are rejected; if
			// the second destination is A the check passes. If any of the four is null, the check
			// is skipped.
			if( !(srcNode1 == null || srcNode2 == null || destNode1 == null || destNode2 == null)
					&& srcNode1 != srcNode2
					&& srcNode1 != destNode1 && srcNode1 != destNode2
					&& srcNode2 != destNode1 && srcNode2 != destNode2
					&& destNode1 != destNode2)
			{
				if(db.on())
				{
					db.println("validate src1= " + srcNode1.getName());
					db.println("validate src2= " + srcNode2.getName());
					db.println("validate dst1= " + destNode1.getName());
					db.println("validate dst2= " + destNode2.getName());
				}
				throw new Exception("Circuit creation does not permit four unique nodes to be designated \n"
						+ "as endpoints. Please modify the sources and/or destinations so that\n"
						+ "the endpoints consist of three or fewer unique nodes.");
			}
		}

		if(getMainPanel() != null)
		{
			if(getMainPanel().slot == "Ethergroup")
			{
				maybeModifyEthergroupAdminState();
			}

			// ObjNotFound from these data-card checks is only printed; other exceptions propagate
			// and fail validation.
			try
			{
				if (altPanel != null && useAltCB.isSelected())
				{
					checkDataCardAdminState(mainPanel.endpoint, altPanel.endpoint);
				}
				else
				{
					checkDataCardAdminState(mainPanel.endpoint, null);
				}
			}
			catch(ObjNotFound oe)
			{
				db.printStackTrace(oe);
			}
			try
			{
				checkRPRValidateCircuitSize(mainPanel.endpoint);
			} catch(ObjNotFound oe)
			{
				db.printStackTrace(oe);
			}

		}

		INetCircuit ckt = getCircuit();
		// Returns at once unless this is an open VCAT destination pane in auto mode; otherwise it
		// rebuilds drops from the autoranger.
		processAutoRangedCktEnds(false);
		if(!inSourcePane() && isOpenVcat() && useAltCB.isSelected() && useAuto)
		{
			processAutoRangedCktEnds(true);
			/*
			 * Sanity check for endpoints in case of Auto-range as src/primary and dest/secondary 
			 * list have atleast one identical match
			 */
			if(!sanityCheckAutoRange())
			{
				drops.clear();
				NetCircuitEnd mainEnd = NetCircuitEndFactory.createCircuitEnd(
						getAbstractCktDlg().getCircuitType(),
						(NetCircuitEnd)mainPanel.endpoint);
				drops.put(new Integer(0), mainEnd);
				altDrops.clear();
				NetCircuitEnd altEnd = NetCircuitEndFactory.createCircuitEnd(
						getAbstractCktDlg().getCircuitType(),
						(NetCircuitEnd)altPanel.endpoint);
				altDrops.put(new Integer(0), altEnd);
				pushStatusInfo();
				parent.validate();
				throw new Exception("Primary and secondary endpoints are conflicting.");
			}
		}
		if(isOpenVcat() && !inSourcePane())
		{
			// Without split routing, every primary drop must have the same entity index and node
			// id as the first.
			if(!((IPortModel)getAbstractCktDlg().getSource().getEntityModel()).supportsSplitRouting())
			{
				if(!checkForCommonFiber())
					throw new Exception("Please use same port for drops for common fiber routing");
			}
			// With one member there is no Add button, so the panel endpoints are stored as-is at
			// key 0.
			if(getAbstractCktDlg().getVcatTxMembers() == 1)
			{
				drops.put(new Integer(0), mainPanel.endpoint);
				if(useAltCB.isSelected())
					altDrops.put(new Integer(0), altPanel.endpoint);
			}
			if(!selectedAllDrops())
			{
				// Cleared before throwing so the caller skips post-validation.
				isOkToPostValidate = false;//to stop Calling PostValidate
				throw new Exception("Please select drops for all members");
			}
			if(origSize > 1 && !useAuto && !syncDrops())
				throw new Exception("Drop has been changed. Add Drops before moving forward");
			// checkit enforces the common port for added members, then hands the first drop to the
			// dialog.
			checkit();
		}
		// The destination is passed to the dialog only when a circuit exists and the pane is not
		// embedded.
		if(ckt != null && parent != null && !isEmbedded)
		{
			getAbstractCktDlg().addDestination(false);
		}

	}

	/**
	 * Checks that the primary drops, and the secondary drops if a secondary
	 * node is selected, each share a single entity index.
	 */
	private boolean checkAutoRangeCktEnds()
	{
		// With zero or one entry each check passes trivially; the secondary array is compared only
		// when an alternate node is selected.
		INetCircuitEnd[] pri = getDrops();
		INetCircuitEnd[] sec = getAltDrops();
		int piri, seci;
		piri = pri.length;
		seci = sec.length;
		if(piri > 1 && pri[0] != null)
		{
			int index = pri[0].getEntityIndex();
			for(int i = 1; i < piri; i++)
				if(index != pri[i].getEntityIndex())
					return false;
		}
		if(getAltNodeModel() == null)
			;
		else if(seci > 1 && sec[0] != null)
		{
			int index = sec[0].getEntityIndex();
			for(int i = 1; i < seci; i++)
				if(index != sec[i].getEntityIndex())
					return false;
		}
		return true;
	}
	public boolean checkForCommonFiber()
	{
		// Compares every drop with the first by entity index and node id; fewer than two drops
		// pass.
		INetCircuitEnd[] pri = getDrops();
		int piri;
		piri = pri.length;
		if(piri > 1 && pri[0] != null)
		{
			int index = pri[0].getEntityIndex();
			int nodeid = pri[0].getNodeModel().getNodeId();
			for(int i = 1; i < piri; i++)
				if(index != pri[i].getEntityIndex() || nodeid != pri[i].getNodeModel().getNodeId())
					return false;
		}
		return true;
	}

	protected void checkit() throws Exception
	{
		// For added members that need a common port: with index known from an existing member, new
		// drops must match it and commonNode; otherwise they need only agree with each other.
		if(parent instanceof AddVcatMembersDialog && cmnFiber && !tl1like)
		{
			if(index != -1)
			{
				if(!checkForCommonFiber(index))
					throw new Exception("Common port must for members of this VCAT Circuit");
			}
			else if(index == -1)
			{
				if(!checkForCommonFiber())
					throw new Exception("Common port must for members of this VCAT Circuit");
			}
		}
		if(parent instanceof AddVcatMembersDialog)
		{
			((AddVcatMembersDialog)parent).setDest(getDrops()[0]);
		}
	}
	public boolean checkForCommonFiber(int index)
	{
		// Unlike the no-argument version, every entry, the first included, is compared with the
		// given index and commonNode's id; an empty array passes.
		INetCircuitEnd[] pri = getDrops();

		int piri;
		piri = pri.length;

		if(piri > 0)
		{
			for(int i = 0; i < piri; i++)
				if(index != pri[i].getEntityIndex() || commonNode.getNodeId() != pri[i].getNodeModel().getNodeId())
					return false;
		}
		return true;
	}

	/**
	 * Handles auto-ranging of the destinations of an open VCAT circuit. When
	 * using autorange, only the first destination is selected, so this method
	 * clears the former drops and fills them from the autoranger.
	 * @param isAlt
	 *  true for secondary, false for primary.
	 * @throws Exception
	 */
	private void processAutoRangedCktEnds(boolean isAlt) throws Exception
	{
		List l;
		INetCircuitEnd ce = null;
		// Does nothing unless this is an open VCAT destination pane with auto-range on.
		if(isOpenVcat() && !inSourcePane() && useAuto)
		{
			AutorangeInfo aInfo = getAutorangeInfo();
			if(!isAlt)
			{
				// clearDests runs first on both paths, and the secondary pass reuses the priDest
				// fields with the alt panel's values. Entries that getUpTo returns for the chosen
				// endpoint are removed from the candidate list.
				aInfo.clearDests();
				aInfo.destNode = getNodeModel();
				if(!aInfo.isEther && !aInfo.isTunnel)
				{
					aInfo.priDest = getMainPanelEndpoint();
					aInfo.priDestPortList = mainPanel.getOtherPortsList();
					aInfo.priDestList = mainPanel.getEndpointsList();
					aInfo.priDestList.removeAll(getUpTo(aInfo.priDestList, aInfo.priDest));
				}
			}
			else
			{
				aInfo.clearDests();
				aInfo.destNode = getAltNodeModel();
				if(!aInfo.isEther && !aInfo.isTunnel)
				{
					aInfo.priDest = getAltPanelEndpoint();
					aInfo.priDestPortList = altPanel.getOtherPortsList();
					aInfo.priDestList = altPanel.getEndpointsList();
					aInfo.priDestList.removeAll(getUpTo(aInfo.priDestList, aInfo.priDest));
				}
			}

			int type = ((NetVcatCircuit)getAbstractCktDlg().ckt).getMemberCktType();
			String name = "";
			CircuitCreatInfo ci = getAbstractCktDlg().getCircuitInfo();
			// Member circuit info copies the dialog's settings but uses the member circuit type
			// and an empty name.
			aInfo.cktInfo = new CircuitCreatInfo(
					type, // member circuit type
					ci.size(),
					ci.dir(),
					ci.monitor(),
					name,
					ci.adminState(),
					ci.tl1Compatible(),
					ci.getTrafficDir());
			// Asks for one end fewer than the member count because the selected panel endpoint
			// becomes member 1.
			Autoranger ar = new Autoranger(aInfo, (getAbstractCktDlg().getVcatTxMembers() - 1), 2);
			try
			{
				l = ar.getNetCktEnds();
			}
			catch(Exception e)
			{
				handleNextException(e);
				return;
			}
			// Fewer ends than requested is an error; more are accepted and all of them are stored
			// below.
			if(l.size() < (getAbstractCktDlg().getVcatTxMembers() - 1))
				throw new Exception("Autorange didnt find enough endpoints.");

			// Without split routing, every found end must share the main endpoint's entity index.
			if(!((IPortModel)getAbstractCktDlg().getSource().getEntityModel()).supportsSplitRouting())
			{
				if(l.size() > 0)
				{
					Iterator it = l.iterator();
					/*
					 * This part is to ensure that if port is not protected, autoranger should
					 * find enough endpoints within same port for VCAT
					 */
					ce = (NetCircuitEnd)(mainPanel.endpoint);
					if(ce != null)
					{
						int i = 0, index = ce.getEntityIndex();
						for(i = 0; i < l.size(); i++)
						{
							if(index != ((NetCircuitEnd)(it.next())).getEntityIndex())
								throw new Exception("Autorange didn't find enough endpoints within same port");
						}
					}
				}
			}

			// For added members on a common port, a known index from an existing member must match
			// the main endpoint and every found end; without one, the found ends must match the
			// main endpoint's entity index.
			if((getAbstractCktDlg() instanceof AddVcatMembersDialog) && cmnFiber && !tl1like)
			{
				int index;
				if(this.index != -1)
				{
					if(l.size() > 0)
					{
						index = this.index;
						Iterator it = l.iterator();
						ce = (NetCircuitEnd)(mainPanel.endpoint);
						if(ce != null && index != ce.getEntityIndex())
							throw new Exception("Common port must for this vcat circuit.");
						for(int i = 0; i < l.size(); i++)
						{
							ce = null;
							ce = (NetCircuitEnd)(it.next());
							if(index != ce.getEntityIndex())
								throw new Exception("Common port must for this vcat circuit.");
						}
					}
				}
				else if(this.index == -1)
				{
					if(l.size() > 0)
					{
						Iterator it = l.iterator();
						ce = (NetCircuitEnd)(mainPanel.endpoint);
						if(ce != null)
						{
							int i = 0, index1 = ce.getEntityIndex();
							for(i = 0; i < l.size(); i++)
							{
								if(index1 != ((NetCircuitEnd)(it.next())).getEntityIndex())
									throw new Exception("Autorange didn't find enough endpoints within same port");
							}
						}
					}
				}
			}

			// Key 0 is a factory copy of the panel endpoint and keys 1 onward follow the list
			// order. Example: 4 members, so 3 ends are requested; [a, b, c] gives {0: main, 1: a,
			// 2: b, 3: c}. A longer list gives more entries than members, which selectedAllDrops
			// then rejects.
			Iterator i = l.iterator();
			int piri = 1;
			if(!isAlt)
			{
				drops.clear();
				NetCircuitEnd mainEnd = NetCircuitEndFactory.createCircuitEnd(
						getAbstractCktDlg().getCircuitType(),
						(NetCircuitEnd)mainPanel.endpoint);
				drops.put(new Integer(0), mainEnd);
				while(i.hasNext())
				{
					drops.put(new Integer(piri), i.next());
					piri++;
				}
			}
			else
			{
				altDrops.clear();
				NetCircuitEnd altEnd = NetCircuitEndFactory.createCircuitEnd(
						getAbstractCktDlg().getCircuitType(),
						(NetCircuitEnd)altPanel.endpoint);
				altDrops.put(new Integer(0), altEnd);
				while(i.hasNext())
				{
					altDrops.put(new Integer(piri), i.next());
					piri++;
				}
			}
		}
	}

	public void revalidateData()
	{
		if(isOpenVcat() && !inSourcePane())
		{
			// The member count is synchronized first, so a changed count clears the maps before
			// the status is shown.
			initForOpenVcat();
			if(drops.size() > 0)//if drops are already present show the destination just choosen
			{
				pushStatusInfo();
				// The selection is restored with the listener detached, because the memCB branch
				// of actionPerformed would reset the pane.
				memCB.removeActionListener(this);
				memCB.setSelectedIndex(memCBSelection);
				memCB.addActionListener(this);
			}
		}
		super.revalidateData();

		/*
		 * The following code is incorporated so that, if 
		 * destination is selected before source/altSource then 
		 * the Use Secondary Dest( chackbox is enabled if source is 
		 * available on split card or disabled if it is on 
		 * unprotected card
		 */
		try
		{
			// Same disabling rule as setAltPanelEnabled, applied after the superclass
			// revalidation. Lookup errors are printed and ignored.
			if(!((IPortModel)getAbstractCktDlg().getSource().getEntityModel()).supportsSplitRouting() ||
					((getAbstractCktDlg() instanceof AddVcatMembersDialog) && cmnFiber && !tl1like))
			{
				useAltCB.setEnabled(false);
			}
		}
		catch(Exception e)
		{
			db.printStackTrace(e);
		}
	}
	void setNode(INodeModel node, boolean isAlt)
	{
		// Setting the node already held is a no-op, which keeps re-selection events from reloading
		// the ports.
		if(!isAlt)
		{
			if(node == this.nodeModel)
			{
				if(db.on()) db.println(endpointName + " setNode: NOP, returning");
				return;
			}
			this.nodeModel = node;
			if(db.on()) db.println(endpointName + " setNode: nodeModel = " + this.nodeModel);
		}
		else
		{
			if(node == this.altNodeModel)
			{
				if(db.on()) db.println(endpointName + " setNode (alt): NOP, returning");
				return;
			}
			this.altNodeModel = node;
			if(db.on()) db.println(endpointName + " setNode (alt): altNodeModel = " + this.altNodeModel);
		}

		// A null node takes the connected branch because of the short-circuit test, so the panels
		// are cleared through setNode(null); only a disconnected non-null node is reported.
		if(node == null || node.getConnectionState())
		{
			if(needEndpoints)
			{
				try
				{
					updateAvailPorts(node, isAlt);
					if((mainPanel == null || altPanel == null) && node != null)
						setEndpointPanel(node);

					if(!isAlt)
					{
						if(mainPanel != null)
						{
							mainPanel.setNode(node);
							// The member's stored end is reselected only if it lies on the node
							// just chosen, so picking another node shows that node's ports without
							// a selection.
							if(memCB != null && memCB.isVisible() && isOpenVcat() && !inSourcePane())
							{
								int selectedIdx = memCB.getSelectedIndex();
								INetCircuitEnd ce = (INetCircuitEnd)drops.get(new Integer(selectedIdx));
								if(ce != null && ce.getNodeModel() == node)
									mainPanel.selectEndpoint(ce);
							}
						}
						// While the alternate node row is hidden, the primary node is copied to
						// the secondary side by a recursive call.
						if(altPanel != null && !altNodePanel.isVisible()) setNode(node, true);
					}
					else
					{
						if(altPanel != null)
						{
							altPanel.setNode(node);
							if(memCB != null && memCB.isVisible() && isOpenVcat() && !inSourcePane())
							{
								int selectedIdx = memCB.getSelectedIndex();
								INetCircuitEnd ce = (INetCircuitEnd)altDrops.get(new Integer(selectedIdx));
								if(ce != null && ce.getNodeModel() == node)
									altPanel.selectEndpoint(ce);
							}
						}
					}
				}
				catch(AnnotatedException ex)
				{
					clearNode(ex);
				}
			}
		}
		else
		{
			if(db.on()) db.println(endpointName + " setNode: " + node + " is disconnected");
			clearNode(node.getName() + " is disconnected: no endpoints are available");
		}
	}
	/**
	 * Entity index of an existing member's drop for common-fiber routing, or -1 when none was
	 * recorded.
	 */
	public int getCmnFiberEntityIndex()
	{
		return index;
	}
	/**
	 * Node of that existing drop, or null when none was recorded.
	 */
	public INodeModel getCmnFiberNodeModel()
	{
		return commonNode;
	}
	public void dispose()
	{
		// The maps are cleared, then released together with the common node before the superclass
		// disposes the pane.
		if (drops != null)
			drops.clear();
		if (altDrops != null)
			altDrops.clear();
		drops = null;
		altDrops = null;
		commonNode = null;
		super.dispose();
	}
	public void removeListeners()
	{
		// Null checks cover panes whose initPane never ran, since these controls are created
		// there.
		if (memCB != null)
			memCB.removeActionListener(this);
		if (useARCB != null)
			useARCB.removeActionListener(this);
		if (add_drop != null)
			add_drop.removeActionListener(this);
		super.removeListeners();
	}

	/**
	 * Overriden to hide the memCB popup before the dialog closes.
	 */
	public void close()
	{
		if (memCB != null)
		{
			memCB.hidePopup();
		}
		super.close();
	}
	
	public CSHelpID getHelpID()
	{
		return NetCSHelpConst.CcdOvcatEndpoints;
	}
}
