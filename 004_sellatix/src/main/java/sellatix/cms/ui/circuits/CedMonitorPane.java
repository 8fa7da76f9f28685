package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.PortGrouping;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractPane;
import sellatix.util.ErrorMsg;
import sellatix.util.EventMaskUtil;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Monitoring pane in the circuit editor dialog.  Displays the available
 * monitor points and allows them to create a monitor circuit.
 */
public class CedMonitorPane extends AbstractPane implements ActionListener, ListSelectionListener
{
	// Variables declaration
	private JList monSrcEndList;
	private JButton createPB;

	private INetCircuit ckt;
	private static final String CREATE = "Create Monitor Circuit...";

	private static final SDebug db = new SDebug("CedMonitorPane");

	public CedMonitorPane(String title, CircuitEditTabbedView cetv)
	{
		super(title, cetv);

		setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);

		// End point.
		JLabel sourceLabel = new JLabel("Select Monitor Source:");

		monSrcEndList = new JList(new DefaultListModel());
		monSrcEndList.setCellRenderer(new CircuitEndCellRenderer());
		monSrcEndList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		monSrcEndList.addListSelectionListener(this);

		// "Create" bar.
		createPB = new JButton(CREATE);
		createPB.setEnabled(false);
		createPB.addActionListener(this);

		// Build the GUI.
		JPanel createPanel = new JPanel();

		setLayout(new BorderLayout());
		add(sourceLabel, BorderLayout.NORTH);
		add(new UScrollPane(monSrcEndList), BorderLayout.CENTER);
		createPanel.add(createPB);
		add(createPanel, BorderLayout.SOUTH);

		//------------------------------------
		// Get data for pane.
		ckt = ((NetCircuitModel) cetv.getUiModel()).getNetCircuit();
		// The pane observes the circuit so the list can be refreshed. destroy() removes this
		// observer.
		ckt.addObserver(this);

		refresh();
	}  // constructor.

	/** Clean up after thineself.
	 * @see sellatix.cms.ui.AbstractPane#destroy
	 */
	@Override
	public void destroy()
	{
		if (db.on())
			db.println("destroy");

		// Synchronized with getCircuitMonitorSourcePoints, which returns an empty list once ckt is
		// null.
		synchronized (this)
		{
			ckt.deleteObserver(this);
			ckt = null;
		}

		super.destroy();
	}  // destroy.

	/** Return a list of all monitor sources on the circuit in a sorted order.
	 * @return List of INetCircuitEnd objects.
	 */
	private synchronized List getCircuitMonitorSourcePoints()
	{
		if (ckt == null)
			return new ArrayList();

		// Get all the monitor points available on the circuit.
		List nodes = ckt.getCircuitNodes();
		// Capacity guess of 4 points per node. For example, 3 nodes reserve 12 slots. The list
		// still grows past this if needed.
		int nPoints = 4 * nodes.size();  // Estimate.
		List allMonitorSourcePoints = new ArrayList(nPoints);

		for (Iterator it = nodes.iterator(); it.hasNext();)
		{
			INetCircuitNode node = (INetCircuitNode) it.next();

			try
			{
				allMonitorSourcePoints.addAll(node.getMonitorSourcePoints());
			}
			catch (AbstractCmsObjectNotExistException e)
			{
				if (db.on())
					db.printStackTrace(e);
			}
			catch (SanityCheckFailed e)
			{
				db.printStackTrace(e);
			}
		}

		// Sort the list consistently according to the cell renderer.
		Collections.sort(allMonitorSourcePoints, new Comparator()
		{
			@Override
			public int compare(Object lhs, Object rhs)
			{
				String lhsName = CircuitEndCellRenderer.asCommaSeparatedString((INetCircuitEnd) lhs, false);
				String rhsName = CircuitEndCellRenderer.asCommaSeparatedString((INetCircuitEnd) rhs, false);

				return lhsName.compareTo(rhsName);
			}
		});

		return allMonitorSourcePoints;
	}  // getCircuitMonitorSourcePoints.

	/** Called when the list selection changes.  Enable the create toolbar
	 * button if the user is able to provision and a endpoint is selected.
	 * Disable otherwise.
	 * 
	 * @param ae the selection event.
	 */
	@Override
	public void valueChanged(ListSelectionEvent ae)
	{
		if (ae.getValueIsAdjusting() == false)
		{
			boolean isPortSelected = true;

			if (!isUserAuthorized() || monSrcEndList.getSelectionModel().isSelectionEmpty())
				isPortSelected = false;

			// If a port is selected, make sure a monitor circuit can be added to it.
			if (isPortSelected)
			{
				INetCircuitEnd selEnd = (INetCircuitEnd) monSrcEndList.getSelectedValue();

				// Nodes that offer NO_MONITORS cannot hold a monitor circuit, so Create stays
				// disabled.
				if (Network.instance().getNodeModel(selEnd.getNodeId()).provides(Feature.NO_MONITORS))
					isPortSelected = false;
			}

			createPB.setEnabled(isPortSelected);
		}
	}  // valueChanged.

	/** Implemented for the ActionListener Interface.  At the moment, the only
	 * component assigned to this dialog is the create monitor component.
	 * @param action the action that happened to one of our subscribed buttons
	 */
	@Override
	public void actionPerformed(ActionEvent action)
	{
		boolean newWindow = EventMaskUtil.isCtrlShiftPressed(action);

		// First check to see if the circuit can have a monitor added.
		try
		{
			// Port-grouping circuits cannot have a monitor. The user sees a warning, and no dialog
			// opens.
			if (PortGrouping.isPortGroupingCircuit(ckt))
			{
				ErrorMsg.displayWarning(this, NEMC.WID_DISALLOW_CREATING_MONITOR);
				return;
			}
		}
		catch (UnsupportedOperation e)
		{
			db.printStackTrace(e);
			ErrorMsg.displayError(this, NEMC.EID_UNSUPPORTED_OPERATION);
			return;
		}
		catch (ProvisionError e)
		{
			db.printStackTrace(e);
			ErrorMsg.displayError(this, NEMC.EID_PROVISION_ERROR);
			return;
		}

		// Launch a circuit creation dialog with everything filled in and
		// initialized.
		addMonitorCircuit(newWindow);
	}  // actionPerformed.

	/** Implements the creation of a new circuit.
	 */
	private void addMonitorCircuit(boolean newWindow)
	{
		// Circuit information.
		CcdWizardInfo ccdWizardInfo = new CcdWizardInfo();
		ccdWizardInfo.circuitType = ckt.getCircuitType();

		// Launch creation dialog.
		CircuitCreationDialog ccd = new CircuitCreationDialog(ccdWizardInfo,
				JOptionPane.getFrameForComponent(this), null,
				!newWindow);

		// Fill in some of the information from this circuit.
		// Make sure we do not have too long a name.
		String name = ckt.getCircuitName();
		// Names are capped at 48 characters with the suffix included. For example, a 50-character
		// name is cut to 44 characters, and adding "_MON" brings it back to 48.
		int maxNameLen = 48;
		final String nameEnding = "_MON";
		if (name.length() > maxNameLen - nameEnding.length())
			name = name.substring(0, maxNameLen - nameEnding.length());
		ccd.setCircuitName(name + nameEnding);

		// Reads the name back from the dialog so the creation info matches the truncated name set
		// above.
		ccd.setCircuitInfo(new CircuitCreatInfo(ckt.getCircuitType(), ckt.getCircuitSize(), 0, true, ccd.getCircuitName(), 2));
		ccd.setApplyDropPorts(true);

		RoutePrefs routePrefs = new RoutePrefs();
		routePrefs.setPathProt(2);
		routePrefs.setDiversityOption(2);
		ccd.setRoutePrefs(routePrefs);

		// We have to hop ahead to the Source pane
		if (db.on())
			db.println("addMonitorCircuit: refreshing attrs page");
		// The wizard must be revalidated and advanced in this order. The Source pane has to be
		// current before its node and endpoint are set.
		ccd.revalidateCurrentPane();

		if (db.on())
			db.println("addMonitorCircuit: Next from attrs page");
		ccd.forceNext();

		// We've moved to the Source pane
		INetCircuitEnd selEnd = (INetCircuitEnd) monSrcEndList.getSelectedValue();

		if (db.on())
			db.println("addMonitorCircuit: setting source node");
		// Uses the list's current selection. Create is enabled only when an entry is selected.
		ccd.setSourceNode(selEnd.getNodeModel());

		if (db.on())
			db.println("addMonitorCircuit: setting source endpoint");

		CcdEndpointsPane endPane = ((CcdEndpointsPane) (ccd.getPaneByName("Source")));
		endPane.setEndpointPanel(selEnd.getNodeModel());
		endPane.getMainPanel().setEndpoint(selEnd);

		ccd.revalidateCurrentPane();

		if (db.on())
			db.println("addMonitorCircuit: Next from source page");
		ccd.forceNext();

		// OK, show the ccd.
		ccd.showModal();
	}  // addMonitorCircuit.

	/** From the superclass.  Reloads the monitoring source points.
	 */
	@Override
	public void refresh()
	{
		if (db.on())
			db.println("refresh");

		// List is in sorted order.
		DefaultListModel dlm = (DefaultListModel) monSrcEndList.getModel();
		List points = getCircuitMonitorSourcePoints();
		// Resizes the model first, then overwrites each slot. Stale entries from a longer earlier
		// list are dropped.
		dlm.setSize(points.size());

		for (int i = 0; i < points.size(); ++i)
			dlm.setElementAt(points.get(i), i);
	}

	/** From the superclass.  Not used.
	 */
	@Override
	public void leavingPage() throws Exception
	{
	}  // leavingPage.

	/**  From the superclass.  Obligatory do-nothing method.
	 */
	@Override
	public void enteringPage() throws Exception
	{
	}
}  //   CedMonitorPane class
