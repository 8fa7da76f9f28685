/*
 * Lets the user pick the node at one end of an overhead circuit in the creation wizard, then loads
 * the ports that node can offer. Choosing a node in nodeCB reaches setNode through
 * actionPerformed. setNode rejects disconnected nodes, may set the PCM coding on the parent's
 * attribute pane, fills availPorts and hands the node to mainPanel. Port sets are cached in the
 * parent's availPortsMap, first by circuit type and then by node, so a later lookup of the same
 * node and type reuses the stored set. Failures are shown later on the Swing event thread, and the
 * selection is then cleared; the node accepted by validatePage is the one refresh tries to
 * restore.
 */
package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitInfo;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.OhCircuitInfo;
import sellatix.cms.model.OhCircuitType;
import sellatix.cms.ocm.OhCircuitManager;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WizardPane;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class OhCcdEndpointsPane extends WizardPane implements ActionListener
{
	// ---------------------------  PRIVATE CONTENTS ------------------------
	private OhCcdEndpointPanel mainPanel; 
	private JPanel leftPanel;
	private OhNodeSelector nodeCB;						// The node selector
	private OhCcdEndpointsPane excludePanel; 		// a panel to exclude
	private String endpointName;
	/**
	 * Owning dialog, which supplies circuitInfo, the port cache, the attribute pane and the source
	 * and destination pane references; recycle sets it to null, and most methods here fail after
	 * that.
	 */
	OhCircuitCreationDialog parent;
	
	// The node model that we are currently working with.
	// (Updated in setNode method.)  May be null.
	INodeModel nodeModel; 
	/**
	 * Holds the node present when validatePage last passed; reset and recycle clear it, and
	 * refresh reselects it only if the rebuilt node list still contains it.
	 */
	INodeModel lastNodeModel;  // for refresh
	
	// Whether this is the source pane (true) or the destination pane (false)
	boolean isSourcePane;
	
	// The available ports from the current node
	// This set is non-null.  Do not use emptySet except when clearing
	
	/** do not use this directly */
	Set emptySet = new TreeSet();
	
	/** do not set this to null */
	Set availPorts = emptySet;
	
	
	// ---------------------- CONSTRUCTOR AND INITIALIZATION ---------------
	public OhCcdEndpointsPane(String name, String endpointName,
			     			OhCircuitCreationDialog	parent)
	{
		super(name, parent);
		this.parent = parent;
		this.endpointName = endpointName;
		
		JPanel nodeSelectPanel; // The panel to choose the node
		
		// Initialization
		this.setLayout(new GridLayout(1, 0));
		// A single-row grid; everything sits in the vertical leftPanel, with the node selector row
		// above mainPanel.
		this.add(leftPanel = createVerticalPanel(null));
		
		// Add the node selection combo box
		nodeSelectPanel = createHorizontalPanel(null);
		nodeSelectPanel.add(Box.createHorizontalGlue());
		nodeSelectPanel.add(new JLabel("Node: ", SwingConstants.CENTER));
		OhNodeSelector ns = new OhNodeSelector(getCircuitInfo());
		nodeSelectPanel.add(nodeCB=ns);
		nodeSelectPanel.add(Box.createHorizontalGlue());
		nodeCB.addActionListener(this);
		leftPanel.add(nodeSelectPanel);
		
		mainPanel = new OhCcdEndpointPanel(endpointName, parent, this);
		
		leftPanel.add(mainPanel);
		mainPanel.setBorder(BorderFactory.createEmptyBorder());
		
		// reset runs last because it uses both mainPanel and nodeCB, which must exist by then.
		reset();
	}
	

	/**
	 * Returns the pane to having no node: both node fields are cleared, the ports drop to the
	 * emptySet sentinel, mainPanel is reset and the selector is enabled again.
	 */
	void reset()
	{
		if(db.on()) db.fine(endpointName + " reset: nodeModel = null");
		nodeModel = null;
		lastNodeModel = null;
		
		availPorts = emptySet;
		mainPanel.reset();
		
 		nodeCB.setEnabled(true);
	}
	
	// -------------------------------- gui stuff --------------------------
	
	public void actionPerformed(ActionEvent e)
	{
		// Only nodeCB's events matter here; the selected item may be null, which setNode treats as
		// clearing the node.
		if(e.getSource()==nodeCB) {
			setNode((INodeModel)nodeCB.getSelectedItem());
		}
	}

	/**
	 * load up all the stuff
	 */
	void setNode(INodeModel nodeModel)
	{	
		// An identity comparison, so reselecting the node already held does nothing and the ports
		// are not reloaded; refresh reloads them itself in that case.
		if(nodeModel==this.nodeModel) { // NOP
			if(db.on()) db.fine(endpointName + " setNode: NOP, returning");
			return;
		}
		
		this.nodeModel = nodeModel;
		if(db.on()) db.fine(endpointName + " setNode: nodeModel = " + this.nodeModel);
		
		// A null node skips this check and goes on to load an empty port set and pass null to
		// mainPanel.
		if ((nodeModel != null) && (!nodeModel.getConnectionState()))
		{
			if(db.on()) db.fine(endpointName + " setNode: " + nodeModel + " is disconnected");
			clearNode(nodeModel.getName() + " is disconnected: no endpoints are available");
		}

		else
		{
			try
			{
				// PCM coding follows only the source pane's node, and only when the attribute pane
				// reports forOwCircuit.
				if (parent.attrPane.forOwCircuit() && isSourcePane())
					updatePCMCoding();

				// On failure mainPanel is not given the new node, although nodeModel already holds
				// it until clearNode's deferred task clears the selection.
				updateAvailPorts(nodeModel);
				mainPanel.setNode(nodeModel);
				
			} catch (AnnotatedException anEx) {
				clearNode(anEx);
				return;
			}
		}
	}

	void updatePCMCoding()
	{
		if ((nodeModel == null) || (nodeModel.getNeType() == null))
			return;
		
		int pcmCoding;
		
		// An NE type starting with that prefix gives coding 0 and any other non-null type gives 1;
		// a missing node or NE type leaves the attribute pane's coding unchanged.
		if(nodeModel.getNeType().startsWith("15454"))
			pcmCoding = 0;
		else
			pcmCoding = 1;
		
		parent.attrPane.setPCMCoding(pcmCoding);
	}

	/**
	 * Takes either a message string or an exception, and both become the detail text through
	 * toString; exceptions also get their stack trace logged.
	 */
	private void clearNode(Object e)
	{
		if(db.on()) db.fine(endpointName + " clearNode: " + e.toString());
		if(e instanceof Throwable) db.printStackTrace((Throwable)e);
		// The dialog work is deferred to the event thread and runs only if nodeModel is still
		// non-null then: it rebuilds the node list from the current circuit info, clears the
		// selection and shows the error.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				if(db.on()) db.fine(endpointName + " Runnable: clearing node");
				if(nodeModel != null)
				{
					String errorTitle = "Node Selection Error";
					nodeCB.updateNodeList(getCircuitInfo());
					nodeCB.setSelectedItem(null);
					ErrorMsg.displayDetailed(OhCcdEndpointsPane.this,
							NEMC.EID_NODE_SELECTION_ERROR, e.toString());
				}
			}

		});
		
	}

	public OhCcdEndpointPanel getMainPanel()
	{
		return mainPanel;
	}
	
	/** remember the pane whose endpoints are to be excluded
	  */
	public void excludeEndpoints(OhCcdEndpointsPane excludePanel)
	{
		this.excludePanel = excludePanel;
	}
	
	public String getEndpointName()
	{
		return endpointName;
	}
	
	// ---------------------------   WIZARD STUFF ------------------------

	public void validatePage() throws Exception
	{
		// A node is required; lastNodeModel is recorded before mainPanel validates the endpoint,
		// so it is kept even if that validation throws.
		if(nodeModel==null) throw new Exception("The " + endpointName
																	+ " node must be selected.");
		
		lastNodeModel = nodeModel;
		
		mainPanel.validatePage();
	}
	
	protected String getStatusText()
	{
		// Builds the node name, a slash, the panel status and a newline: a node named N1 whose
		// panel reports X gives "N1/X\n". nodeModel must be non-null, as it is once validatePage
		// has passed.
		StringBuffer sb = new StringBuffer();
		sb.append(nodeModel.getName());
		sb.append("/");
		sb.append(mainPanel.getStatusText());
		sb.append("\n");
		return sb.toString();
	}
	
	public void refresh()
	{
		// Keeps the port set held before the list is rebuilt; comparing it by identity afterwards
		// shows whether a setNode call replaced it.
		Set availPorts = this.availPorts;
		updateNodeList();
		
		if (lastNodeModel != null) 
		{
			if(db.on()) db.println(endpointName + " refresh: lastNodeModel = "
					+ lastNodeModel);

			// If the validated node is gone from the rebuilt list, the selection falls back to
			// null, which clears the node.
			if(((DefaultComboBoxModel) nodeCB.getModel())
					.getIndexOf(lastNodeModel) < 0)
			{
				if(db.on()) db.println("The original node is not available any more.");
				lastNodeModel = null;
			}

			nodeCB.setSelectedItem(lastNodeModel); // do this even if same
		}
		else
		{
			if(db.on()) db.println(endpointName + " refresh: nodeModel = "
					+ nodeModel);
			
			nodeCB.setSelectedItem(nodeModel);
		}
		
		// if the node is the same as the last time we were here
		// then we need to refresh the node to re-evaluate the ports
		// (if the node is new, then setNode will do it)
		if(availPorts == this.availPorts)
		{
			if(db.on()) db.println(endpointName + " refresh: calling updateAvailPorts");
			
			try {
				// The same set object means no setNode replaced the ports, so they are reloaded
				// here; the cache is keyed by the current circuit type, so a changed type yields a
				// different set for the same node.
				updateAvailPorts(nodeModel);
			} catch (AnnotatedException anEx) {
				clearNode(anEx);
				return;
			}
		}
		
		if(db.on()) db.fine(endpointName + " refresh: nodeModel = " + nodeModel);
		mainPanel.refresh();
	}
	
	/**
	 * Reload the node list; the destination pane of a type 6 circuit
	 * leaves out the source node.
	 */
	protected void updateNodeList()
	{
		// The listener is detached while the list is rebuilt, so repopulating does not reach
		// setNode; the final null selection happens with the listener attached again.
		nodeCB.removeActionListener(this);
		IOhCircuitInfo circuitInfo = getCircuitInfo();
		nodeCB.updateNodeList (circuitInfo);
		
		// For circuit type 6 the destination pane's list never offers the source node.
		if (isDestinationPane() && (circuitInfo.getCircuitType() == 6))
			nodeCB.removeItem (parent.getSourceNode());

		nodeCB.addActionListener(this);
		nodeCB.setSelectedItem(null);		
	}
	
	public void enteringPage() throws Exception
	{
		if (parent != null)
		{
			int circuitType = getCircuitInfo().getCircuitType();
			
			// Repeats the type 6 removal of the source node each time the page is entered, using
			// the parent's source node at that moment.
			if (isDestinationPane() && (circuitType == 6))
			{
				nodeCB.removeItem ((NodeModel) parent.getSourceNode());
				if(db.on()) db.println("Source node: " + parent.getSourceNode());
			}
		}
         
		super.enteringPage();
	}
	
	public void setNodeList(List nodeList)
	{
		nodeCB.removeActionListener(this);

		// The caller's own list loses the source node, so whoever passed the list in sees the
		// removal.
		if (isDestinationPane() && (getCircuitInfo().getCircuitType() == 6))
			nodeList.remove(parent.getSourceNode());
		
		DefaultComboBoxModel model = new DefaultComboBoxModel(nodeList.toArray());
		nodeCB.setModel (model);
		nodeCB.addActionListener(this);
		nodeCB.setSelectedItem (null);	
	}
	
	private void updateAvailPorts(INodeModel model)
	throws AnnotatedException
	{
		if(db.on()) db.fine(endpointName + " updateAvailPorts");
		
		// Setting emptySet first means a null node, or any failure below, leaves the pane with no
		// ports.
		availPorts = emptySet;
		if(model == null)
		{
			if(db.on()) db.fine(endpointName + " updateAvailPorts: got 0 ports from "
			                    + "null nodeModel");
			return;
		}
		    
		try {
            OhCircuitType ohct = OhCircuitType.getOhCktTypeObj(getCircuitInfo().getCircuitType());
			
			// get a cache in parent
			Map caches = (Map)parent.availPortsMap.get (ohct);
			// A two-level cache maps the circuit type object to a map from node to port set; it is
			// created on first use and kept in the parent, so both endpoint panes share it.
			if(caches==null) {
				caches = new HashMap();
				parent.availPortsMap.put (ohct, caches);
			}
			
			// get the node-specific cache
			Set availPorts = (Set)caches.get(model);
			// null set means we have to go get it
			if(availPorts==null) {
			
				// Only a cache miss queries OhCircuitManager, and its result is stored for the
				// same node and type.
				availPorts = OhCircuitManager.instance().getAvailPortEntities(model, getCircuitInfo());
				caches.put(model, availPorts);
			}
			this.availPorts = availPorts;
			
			
			if(db.on()) db.fine(endpointName + " updateAvailPorts: got "
			                    + availPorts.size() + " ports"
			                    );
			if(db.on()) db.finer(endpointName + "available ports " + ((AbstractCollection) availPorts).toString());
		} catch (Exception anEx) {
			// Any failure, including one in the cache handling, is wrapped with the node's name so
			// that callers can pass it to clearNode.
			throw new AnnotatedException ("An error occurred while getting " +
										  "the list of available ports from " +
										  model.getName() + ".", anEx);
		}
	}
						 
	
	public void close()
	{
		// Hides nodeCB's popup list and then closes mainPanel.
		nodeCB.hidePopup();
		
		mainPanel.close();
	}
	
	/** recycle this object, releasing the references it holds
	  */
	public void recycle()
	{
		// After this the pane holds no parent, panel or selector, and calls that use them will
		// fail, so recycle must be the last call.
		if(mainPanel != null) {
			mainPanel.recycle();
			mainPanel = null;
		}
		availPorts = emptySet;
		nodeModel = null;
		lastNodeModel = null;
		parent = null;
		if(nodeCB!=null) {
			nodeCB.removeActionListener(this);
			nodeCB.removeAll();
			nodeCB = null;
		}
		removeAll();
	}

	boolean isSourcePane()
	{
		// The role is decided by identity against the parent's own pane references.
		return parent.getSourcePane() == this;
	}

	boolean isDestinationPane()
	{
		return parent.getDestinationPane() == this;
	}
	
	IOhCircuitInfo getCircuitInfo()
	{
		// Circuit info lives on the parent and is shared with its other panes; setCircuitInfo
		// replaces it for all of them.
		return parent.circuitInfo;
	}

	void setCircuitInfo(OhCircuitInfo newAttr)
	{
		parent.circuitInfo = newAttr;
	}

	void setNextEnabled(boolean enabled)
	{
		parent.setNextEnabled(enabled);
	}

	void setFinishEnabled(boolean enabled)
	{
		parent.setFinishEnabled(enabled);
	}
	
	public CSHelpID getHelpID()
	{
		String name = getName();
		OhCircuitCreationDialog parent = this.parent;
		
		// The help topic is picked by the pane's name: exactly "Circuit Source" gets the source
		// help, and any other name gets the destination help.
		return name.equals("Circuit Source")?
			   NetCSHelpConst.OhCcdSrcEndpointsPane
			 : NetCSHelpConst.OhCcdDstEndpointsPane;
	}

		

	// --------------------------  VARIABLES ---------------------------

	protected static final SDebug db = new SDebug("OhCcdEndpointsPane");
}
