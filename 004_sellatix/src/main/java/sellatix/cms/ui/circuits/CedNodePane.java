/*
 * Shows a circuit's source node and a sorted list of its Ethernet circuit nodes, without the
 * source, and lets a provisioning user add nodes through a dialog or remove the selected ones. The
 * pane observes the circuit from construction until destroy; circuit notifications request a
 * refresh, and entering the page runs refresh only while the needsRefresh flag is set. Refresh
 * rebuilds the label, the list and both buttons' enabled state from the circuit. Both buttons are
 * refused while a circuit node is in version up.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CedNodePane extends AbstractPane implements ActionListener, ListSelectionListener
{
	public static final String CREATE = "Add...";
	public static final String DELETE = "Remove...";
	
	/**
	 * Circuit taken from the view's model; every list entry comes from it and every removal is
	 * applied to it.
	 */
	private INetCircuit ckt;
	
	private DefaultListModel nodeListModel;
	private JLabel sourceLB;
	private JList nodeList;
	private JButton createPB, deletePB;
	
	/**
	 * Starts true so the first enteringPage builds the list; enteringPage clears it before calling
	 * refresh, and nothing in this class sets it back.
	 */
	private boolean needsRefresh = true;

	public CedNodePane( String tabName, TabbedView view )	
	{
		super( tabName, view );

		if( db.on() )
			db.println( "<init>: start" );

		setDefaultPrivilegeLevel( SecurityLevel.PROVISIONING );
		
		// The cast requires the view's UI model to be a NetCircuitModel, otherwise construction
		// fails with ClassCastException.
		ckt = ((NetCircuitModel) view.getUiModel()).getNetCircuit();
		ckt.addObserver( this );

		setLayout( new BorderLayout( 5, 5 ) );

		sourceLB = new JLabel();
		add( sourceLB, "North" );
		
		nodeListModel = new DefaultListModel();
		nodeList = new JList( nodeListModel );
		nodeList.setCellRenderer( new NetCircuitNodeCellRenderer() );
		nodeList.setVisibleRowCount( 6 );
		nodeList.addListSelectionListener( this );
		add( new UScrollPane( nodeList ), "Center" );

		add( getButtonBar(), "South" );


		if( db.on() )
			db.println( "<init>: finish" );
	}
	
	public void destroy()
	{
		if( db.on() )
			db.println( "destroy" );

		// Pairs with addObserver in the constructor so a destroyed pane no longer receives update
		// calls.
		ckt.deleteObserver( this );

		super.destroy();
	}

	public void update( Observable o, Object arg )
	{
		if( db.on() )
			db.println( "update in CedNodePane, obs=" + o + ", arg=" + arg );
		
		// A DELETED notification skips the refresh; any other argument, including null, requests
		// one.
		if( arg == ModelUpdateType.DELETED )
			return;
		
		requestRefresh( this, null );
	}
	
	public void valueChanged(ListSelectionEvent e) 
	{
		// Adjusting events are ignored, so the button state is set once per finished selection
		// change.
		if( !e.getValueIsAdjusting() )
		{
			deletePB.setEnabled( isUserAuthorized() && 
					      !nodeList.getSelectionModel().isSelectionEmpty() );
		}
	}
			
	public void actionPerformed( ActionEvent evt )
	{
		Object obj = evt.getSource();
		
		// Checked before looking at the source, so both Add and Remove are refused while a node is
		// upgrading.
		if( ckt.isCircuitNodeInVersionUp() )
		{
			ErrorMsg.displayError( this, CEMC.EID_NODE_UPGRADING_EXCEPTION );
			return;
		}

		if( obj == createPB )
			new CircuitNodeAdditionDialog( this, ckt );
		else if( obj == deletePB )
		{
			Object[] values = nodeList.getSelectedValues();
			
			if( ! SellatixDialog.yesNoDialog( this, 
					"Warning: nodes removed from the end of a linear\nEthernet circuit cannot be added back later.\n\n" +
					"Do you really want to remove the selected nodes?", "Remove Circuit Nodes") )
			{
				return;
			}
			
			try
			{
				// Each selected node's network element is deleted from the circuit before its row
				// is removed; if a call throws, earlier nodes stay removed, later ones stay
				// listed, and one error is shown.
				for(int i=0;i<values.length;i++)
				{		
					INetCircuitNode icn = (INetCircuitNode)values[i];
					INetElement ne = icn.getNetElement();
					
					ckt.deleteNetElement( ne );			
					nodeListModel.removeElement(values[i]);
				}
			}
			catch( Exception ex )
			{
				SDebug.printStackTrace(ex);
				
				ErrorMsg.displayError( this, NEMC.EID_ERROR_REMOVING_CKT_NODE );
			}
		}
	}
	
	private JPanel getButtonBar()	
	{
		createPB = new JButton( CREATE );
		createPB.addActionListener( this );
		
		deletePB = new JButton( DELETE );
		deletePB.addActionListener( this );
		// Stays disabled until valueChanged or refresh sees a selection.
		deletePB.setEnabled( false );

		JPanel panel = createHorizontalPanel( null );
		panel.setLayout( new FlowLayout( FlowLayout.CENTER, 5, 5 ) );
		panel.add( createPB );
		panel.add( deletePB );
		
		return panel;
	}

	public void leavingPage()	throws Exception
	{
		
	}
	
	public void enteringPage()	throws Exception
	{
		if( db.on() )
			db.println( "enteringPage" );
		
		if( needsRefresh )
		{
			needsRefresh = false;
			refresh();
		}
	}
	
	public void refresh()	
	{
		if( db.on() )
			db.println( "refresh: start" );
		
		// Each early return below leaves the previous label and list as they were.
		if( isDestroyed() || !ckt.isCircuitRefValid() )
		{
			if( db.on() )
				db.println( "Destroyed or ckt is invalid ref" );
			return;

		}
		
		INetCircuitEnd ep = ckt.getPrimarySource();
		if( ep == null )
		{
			if( db.on() )
				db.println( "refresh: ckt.getPrimarySource returned null, returning" );

			return;
		}
		
		INodeModel nm = ep.getNodeModel();
		if( nm == null )
		{
			if( db.on() )
				db.println( "CedNodePane INetCircuitEnd unable" +
							" to retrieve source node!!" );

			return;
		}
		
		sourceLB.setText( "Source node: " + nm.getName() );

		// Starts empty so that if getEtherCircuitNodes throws, nothing is subtracted below and the
		// list is shown empty.
		List ethCktNodes = new ArrayList();
		
		try
		{
			ethCktNodes = ckt.getEtherCircuitNodes();
		}
		catch( IncorrectCircuitState e )
		{
			SDebug.printStackTrace(e);
		}
		
		List cktNodes = ckt.getCircuitNodes();
		// For circuit nodes A, B, C with Ethernet nodes A, B, the remainder is [C], so Add is
		// enabled because one node can still be added.
		cktNodes.removeAll( ethCktNodes );
		
		createPB.setEnabled( isUserAuthorized() && cktNodes.size() > 0 );
		
		// Remove source from the destination list.
		for( Iterator i = ethCktNodes.iterator(); i.hasNext(); )
		{
			INetCircuitNode icn = (INetCircuitNode)i.next();
			
			// Matches by node id, and the break removes at most one entry.
			if( nm.getNodeId() == icn.getNodeModel().getNodeId() )
			{
				i.remove(); // Remove source node
				
				break;
			}
		}
		
		Collections.sort( ethCktNodes, new NetCircuitNodeComparator() );
		
		// setSize truncates or pads with nulls, and the loop then overwrites every slot, so rows
		// beyond the new size are dropped.
		nodeListModel.setSize( ethCktNodes.size() );
		int idx = 0;
		
		for( Iterator i = ethCktNodes.iterator(); i.hasNext(); )
			nodeListModel.setElementAt( i.next(), idx++ );
		
		// Update the selection buttons.
		deletePB.setEnabled( isUserAuthorized() && 
	    	      nodeList.getSelectedValues().length > 0 );
		
		if( db.on() )
			db.println( "refresh: finish" );
	}

	
	
	/**
	 * Debug switch and output used by the db.on checks throughout the class.
	 */
	private static final SDebug db = new SDebug( "CedNodePane" );
}
