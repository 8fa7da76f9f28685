package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.AnnotatedException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

public class AddVcatMemEndpointsPane extends CcdEndpointsPane {
    /**
     * Constructor for this class takes parent dialog as argument.
     * 
     * @param adtl1Dlg
     *            The parent dialog of this pane.
     * @param db
     *            debug constructor
     */
    public AddVcatMemEndpointsPane(AddVcatMembersDialog adtl1Dlg, WzDiagDebug db,
            String name1, String name2) {
        super(adtl1Dlg, db, name1, name2);
    }
    
    /**
     * Update cached objects for port layer choices whenever the Node selection changes.
     * Note that a switch change will always trigger a node change, but a node change
     * will not always trigger a switch change. Set <code>alt</code> to true if we're 
     * updating the alternate list (for page 2 of the backhaul dialog).
     * @param nm
     */
    protected void updateAvailPorts(INodeModel nm, boolean alt)
            throws AnnotatedException {

        if (db.on()) {
            db.println(" updateAvailPorts, NM= " + nm + ", alt? " + alt);
        }
        
        // The endpoint is fixed, so the available ports are just the existing end's entity, or
        // nothing when the secondary end is absent.
        java.util.List ports = new ArrayList();
        try {
            if (inSourcePane()) {
                if (alt) {
                    INetCircuitEnd secSrc = getSecSource();
                    if (secSrc != null) {
                        ports.add(secSrc.getEntityModel());
                    }
                } else {
                    ports.add(getSource().getEntityModel());
                }
            } else { // Dest
                if (alt) {
                    INetCircuitEnd secDest = getSecDest();
                    if (secDest != null) {
                        ports.add(secDest.getEntityModel());
                    }
                } else {
                    ports.add(getDest().getEntityModel());
                }
            }
        } catch (ObjNotFound e) {
            WzDiagDebug.printStackTrace(e);
        }

        db.fine("available ports after filtering is "
                + ports.toString());

        if (alt) {
            altAvailPorts = ports;
        } else {
            availPorts = ports;
        }
    }
    
    /** Create a port-based node list, based on the open-ended with/without termination
     *  status of the VCAT and the secondary circuit ends (how is it selected as 
     *  source or dest?) 
     */
    protected void updateNodeList() {
        // The same list object is cleared and reused for the alternate list, so this relies on
        // setNodeList not keeping a reference to it.
        List nodeList=new LinkedList();
        AddVcatMembersDialog dlg=(AddVcatMembersDialog)parent;
        
        if(inSourcePane()) {
            nodeList.add(getSource().getNodeModel());
            setNodeList(nodeList);
            if(dlg.getAltSource()!=null) {
                nodeList.clear();
                nodeList.add(getSecSource().getNodeModel());
                setAltNodeList(nodeList);
            }
        } else {
            nodeList.add(getDest().getNodeModel());
            setNodeList(nodeList);
            if(dlg.getAltDest()!=null) {
                nodeList.clear();
                nodeList.add(getSecDest().getNodeModel());
                setAltNodeList(nodeList);
            }
        }
    }
    
    /** Call super class handler. Then, disable the endpoint selection for backhaul
     * circuits or when there is no secondary source. */
    public void revalidateData()
    {
        boolean isBackHaulCircuit=false;
        boolean secEndPointNotPresent=false;
        // The last nodes are set before super.revalidateData so the node selection shows the
        // circuit's existing ends.
        if(inSourcePane()) {
            setLastNode(getSource().getNodeModel());
            if(((AddVcatMembersDialog)parent).getCircuitInfo().isBackHaulCircuit()) {
            	if(getSecSource()!=null) {
            	    setLastAltNode(getSecSource().getNodeModel());
            	    useAltCB.setSelected(true);
            	}
            	isBackHaulCircuit=true;
            }
        } else {
            setLastNode(getDest().getNodeModel());
            if(((AddVcatMembersDialog)parent).getCircuitInfo().isBackHaulCircuit()) {
                if(getSecDest()!=null) {
                    setLastAltNode(getSecDest().getNodeModel());
                    useAltCB.setSelected(true);
                }
                isBackHaulCircuit=true;
            }
        } 
        super.revalidateData();
        // Only the secondary source is checked, on both the source and destination panes.
        if(getSecSource()==null){secEndPointNotPresent = true;}
        
        // Endpoints of an existing circuit cannot be changed here, so selection is locked for
        // backhaul circuits and when there is no secondary source.
        if(isBackHaulCircuit || secEndPointNotPresent)
        {
            useAltCB.setEnabled(false);
            nodeCB.setEnabled(false);
            altNodeCB.setEnabled(false);
        }
    }

    /**
     * Get the parent's source pointer. Cast provided for convenience.
     */
    private INetCircuitEnd getSource()
    {
    	return ((AddVcatMembersDialog)parent).getSource();
    }
    
    /**
     * Get the parent's secondary source pointer. Cast provided for convenience.
     */
    private INetCircuitEnd getSecSource()
    {
    	return ((AddVcatMembersDialog)parent).getAltSource();
    }
    
    /**
     * Get the parent's destination pointer. Cast provided for convenience.
     */
    private INetCircuitEnd getDest()
    {
    	return ((AddVcatMembersDialog)parent).getDest();
    }
    
    /**
     * Get the parent's secondary dest pointer. Cast provided for convenience.
     */
    private INetCircuitEnd getSecDest()
    {
    	return ((AddVcatMembersDialog)parent).getAltDest();
    }
    
    /**
     * Overridden to update status text for the alternate pane as well.
     * getDiagString should be this plus other stuff, so we don't override
     * it.
     * 
     * @return Status text.
     */
    protected JComponent getStatusComponent() {
        java.util.List ss = new ArrayList();
        ss.add(new String[] { "Endpoint:",
                nodeModel.getName() + "/" + mainPanel.getStatusText() });
        if(isSecStatusUpdationNeeded()) {
            ss.add(new String[] {"Endpoint:", nodeModel.getName() + "/" + altPanel.getStatusText() + " (secondary)" });
        }
        
        return getGridPanel(ss);
    }
    
    private boolean isSecStatusUpdationNeeded() {
            boolean needSecStatusUpdation = false;
            AddVcatMembersDialog dlg = (AddVcatMembersDialog) parent;
            
            if(inSourcePane()) {
                needSecStatusUpdation = dlg.getAltSource() != null;
            } else if(isDestPane()) {
                needSecStatusUpdation = dlg.getAltDest() != null;
            }
            
            return needSecStatusUpdation;
    }

    protected String getStatusText() {
        StringBuffer buf = new StringBuffer();
        buf.append("\nEndpoint: ");
        buf.append(nodeModel.getName());
        buf.append("/");
        buf.append(mainPanel.getStatusText());
        buf.append("\n");
        return buf.toString();
    }
    
    /**
     * For non-backhaul circuits, hide the secondary endpoint option and
     * disable the node selection.
     */
    public void enteringPane() {
        super.enteringPane();
        boolean backHaulCircuit = true;
        
        if (!((AddVcatMembersDialog)parent).getCircuitInfo().isBackHaulCircuit()) {
            useAltCB.setEnabled(false);
            useAltCB.setVisible(false);
            nodeCB.setEnabled(false);
        }

    }
    
    /**
     * Is it the source of the circuit creation wizard dialog?
     * 
     * @return True if the source.
     */
    public boolean inSourcePane() {
        // The pane's role depends on its name being exactly "Source" or "Destination", matching
        // the names returned by getNextPaneName.
        return getName().equals("Source");
    }
    
    /**
     * Is it the destination of the circuit creation wizard dialog?
     * 
     * @return True if the Destination.
     */
    public boolean isDestPane() {
        return getName().equals("Destination");
    }
    
    
    /**
     * What name is associated with the pane after this one.
     * 
     * @return Source or Destination.
     */
    protected String getNextPaneName() {
        if (inSourcePane()) {
            if(((AddVcatMembersDialog) parent).ckt.isOpenEndedVcatCircuit()) {
                return "OpenVcat Destinations";
            }
            else
            {
            	INodeModel endNodeModel=getDest().getNodeModel();
            	// When the destination node is a 15305 node, the Destination pane is skipped.
            	if(((NodeModel) endNodeModel).is15305Node())
            	{
                    return "Routing and Member Preferences";
            	}
                return "Destination";
            }
            
        }
        return "Routing and Member Preferences";
    }
    
    /**
     * Intentionally empty, so the base post-validation step does nothing here.
     */
    protected void handlePostValidate() {

    }
    
    /**
     * Validate the endpoints, then add the destination.
     */
    public void validatePage() throws Exception
    {
    	super.doValidation();
    	addDestination();
    }
    
    protected void addDestination() throws Exception{
         INetCircuit ckt = getCircuit();
         // An embedded pane, or a pane without a circuit or parent, adds nothing.
         if (ckt==null || parent==null || isEmbedded) {
                 return;
         }
         // Open-ended circuits get their destinations on the OpenVcat Destinations pane instead.
         if(!ckt.isOpenEndedVcatCircuit()) {
             getAbstractCktDlg().addDestination(false);
         }
        
    }
   
}
