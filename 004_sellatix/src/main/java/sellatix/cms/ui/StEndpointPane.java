/*
 * Wizard page used for both the source and the destination endpoint of a server trail; which role
 * it plays depends on whether the page name equals ServerTrailDialog.ST_SOURCE. It offers a node
 * selector limited to nodes that provide the SERVER_TRAIL feature. On the first node chosen, it
 * adds a framing-specific endpoint panel picked from the circuit type and size in the dialog's
 * circuitInfo. Each node change recomputes availPorts from the dialog's stPrefs and passes the
 * node to that panel. validatePage lets the panel check its choice, then stores the node and
 * endpoint in the dialog's source or destination fields. The destination page leaves out the
 * stored source node and enables Finish.
 */
package sellatix.cms.ui;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.INetServerTrailManager;
import sellatix.cms.topo.NetServerTrailManager;
import sellatix.cms.topo.ServerTrailPrefs;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/** Wizard page to choose a server trail endpoint.
 */
public class StEndpointPane extends WizardPane implements ActionListener
{
    private ServerTrailDialog parent;

    /**
     * Guards initPane, and is reset by dispose so that the page rebuilds on its next entry.
     */
    private boolean inited = false;

    protected JPanel leftPanel;
    protected NodeSelector nodeCB;

    protected AbstractStEndpointPanel mainPanel;

    private String endpointName;

    protected INodeModel nodeModel;
    /**
     * Replaced on every node change; it is an empty list when no node is selected.
     */
    List availPorts;
    private INetServerTrailManager netSvMgr = NetServerTrailManager.instance();

    public StEndpointPane( String title, ServerTrailDialog w, String endpointName )
    {
	super( title, w );
	parent = w;
	this.endpointName = endpointName;
    }

    public void enteringPage() throws Exception
    {
	if( !inited ) {
	    initPane();
	    inited = true;
	}

	// Finish is enabled only once the destination page is reached.
	if( !isSourcePane() )
	    parent.setFinishEnabled( true );
    }

    protected void initPane()
    {
	add( leftPanel = createVerticalPanel( null ) );

	JPanel hp = createHorizontalPanel( null );
	hp.add(Box.createHorizontalGlue());
	hp.add(new JLabel("Node: ", SwingConstants.RIGHT));
	hp.add(nodeCB = new NodeSelector());
	nodeCB.addActionListener(this);
	leftPanel.add( hp );
    }

    protected String getStatusText()
    {
	StringBuffer s = new StringBuffer();

	if( isSourcePane() )
	    s.append("\nSource: ");
	else
	    s.append("\nDest: ");
	s.append( mainPanel.getStatusText() );
	return( s.toString() );
    }

    public void refresh()
    {
	// updateNodeList clears the selection, which sets the node to null, so the previous node is
	// kept here first.
	INodeModel previous = nodeModel;
	updateNodeList();
	if( previous != null ) {
	    if( db.on() ) db.println(endpointName + " revalidateData: nodeModel = " + previous );
	    // With the listener attached again, this selection reaches setNode, which recomputes the
	    // ports and updates the endpoint panel for the restored node.
	    nodeCB.setSelectedItem( previous );
	}
	else
	    nodeCB.setSelectedItem( null );

	updateEndpointPanel();

	if( mainPanel != null )
	    mainPanel.refresh();
    }

    public void actionPerformed(ActionEvent e)
    {
	if( e.getSource() == nodeCB )
	    setNode( (INodeModel)(nodeCB.getSelectedItem()) );
    }

    protected void updateNodeList()
    {
	db.println("updateNodeList");
	// Detached while the list is rebuilt, so that intermediate selection changes do not call
	// setNode.
	nodeCB.removeActionListener( this );
	nodeCB.updateNodeList( parent.circuitInfo, null);
	if( !isSourcePane() )
	    excludeNode( parent.srcNode );
	DefaultComboBoxModel m = (DefaultComboBoxModel)nodeCB.getModel();
	// Walks backwards so that removing an item does not shift the items still to be visited.
	for( int k=m.getSize()-1; k>=0; k-- ) {
	    INodeModel node = (INodeModel)m.getElementAt(k);
	    db.fine("loop of comboBoxModel " + node.getName());
	    if( !node.provides( Feature.SERVER_TRAIL ) ) {
		db.fine("removeItem " + node.getName());
		nodeCB.removeItem( node );
	    }
	}

	nodeCB.addActionListener( this );
	// Runs after the listener is re-added, so clearing the selection reaches setNode.
	nodeCB.setSelectedItem( null );
    }

    void excludeNode( INodeModel node )
    {
	// removeItem is called only when the node is actually in the list.
	if( ((DefaultComboBoxModel)nodeCB.getModel()).getIndexOf( node ) >= 0 )
	    nodeCB.removeItem( node );
    }

    void setNode( INodeModel n )
    {
	// Repeated events for the same node are ignored, which also covers null followed by null.
	if( n == nodeModel )
	    return;
	nodeModel = n;

	// For a disconnected node, the ports and panel are left alone and clearNode queues the
	// deselection and error.
	if( nodeModel != null && nodeModel.getConnectionState() == false ) {
	    clearNode( nodeModel.getName() + " is disconnected: no endpoints are available" );
	}
	else {
	    updateAvailPorts( nodeModel );

	    // The endpoint panel is created only once, for the first non-null node, and its kind is
	    // fixed by circuitInfo at that moment; later nodes reuse it.
	    if( mainPanel == null && nodeModel != null ) {
		setEndpointPanel( nodeModel );
	    }

	    if( mainPanel != null ) {
		mainPanel.setNode( nodeModel );
	    }
	}
    }

    protected void setEndpointPanel( INodeModel node )
    {
	if( node == null )
	    return;
	// Requires circuitInfo, which StAttrPane.validatePage fills in.
	int type = getCircuitInfo().type();
	int size = getCircuitInfo().size();
	int framingType = NetCircuitManager.instance().calcFramingType( type, size );

	// 0 = SONET, 1 = SDH AU4, 2 = SDH AU3
	if( framingType == 0 )
	    leftPanel.add( mainPanel = new SonetStEndpointPanel( endpointName, this ) );
	else if( framingType == 1 )
	    leftPanel.add( mainPanel = new SdhAu4StEndpointPanel( endpointName, this ) );
	else if( framingType == 2 )
	    leftPanel.add( mainPanel = new SdhAu3StEndpointPanel( endpointName, this ) );
	updateEndpointPanel();
    }

    private void updateEndpointPanel()
    {
        CircuitType.getCircuitType( getCircuitInfo().type() );

	// An endpoint panel is shown only once it exists.
	if( mainPanel != null ) {
	    mainPanel.setVisible( true );
	}
    }

    private void clearNode( Object msg )
    {
	if( db.on() ) db.println( endpointName + " clearNode: " + msg.toString() );

	// Deferred until after the current event. By then the node may already have been cleared, in
	// which case nothing happens; otherwise the node is deselected and the error is shown.
	SwingUtilities.invokeLater( new Runnable() {
		public void run()
		{
		    String title = "Node Selection Error";

		    if( nodeModel != null ) {
			nodeCB.setSelectedItem( null );
			ErrorMsg.displayError( StEndpointPane.this, NEMC.EID_NODE_SELECTION_ERROR );
		    }
		}
	    });
    }

    protected void updateAvailPorts( INodeModel nodeModel )
    {
	// Starting with a new list means a null node leaves it empty instead of keeping the previous
	// node's ports.
	availPorts = new ArrayList();
	ICircuitType circuitType = parent.circuitType;

        if( nodeModel == null ) {
	    if( db.on() ) db.println( endpointName + " updateAvailPorts: got 0 ports from null nodeModel" );
	    return;
        }

        ServerTrailPrefs stp = parent.stPrefs;

	availPorts = netSvMgr.getAvailServerTrailPorts( nodeModel, stp );
    }

    public void validatePage() throws Exception
    {
 	mainPanel.validatePage();
	if( isSourcePane() ) {
	    // The stored source node is what the destination page later leaves out of its node list.
	    parent.srcNode = nodeModel;
	    parent.srcEndpoint = mainPanel.endpoint;
	}
	else {
	    parent.dstNode = nodeModel;
	    parent.dstEndpoint = mainPanel.endpoint;
	}
    }

    public CircuitCreatInfo getCircuitInfo()
    {
	return( parent==null ? null : parent.circuitInfo );
    }

    public ServerTrailPrefs getServerTrailPrefs()
    {
	return( parent==null ? null : parent.stPrefs );
    }

    private boolean isSourcePane()
    {
	return( getName().equals( ServerTrailDialog.ST_SOURCE ) );
    }

    /**
     * Removes the built panel and clears the node and the flag, so the next enteringPage builds
     * everything again.
     */
    public void dispose()
    {
	if( !inited )
	    return;

	remove( leftPanel );
	mainPanel = null;
	nodeModel = null;
	inited = false;
	super.dispose();
    }

    public CSHelpID getHelpID() {
	return( NetCSHelpConst.StEndpointPane );
    }

}
