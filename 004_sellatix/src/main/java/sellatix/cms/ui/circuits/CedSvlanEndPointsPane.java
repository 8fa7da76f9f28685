/*
 * Lists a SVLAN circuit's sources and drops as sorted end points, lets an authorized user create a
 * drop through a modal dialog and delete selected end points after confirmation. A minimum count,
 * one for a complete protection ring and two otherwise, gates both the Delete button and the
 * delete action. Before deleting, the primary source, if selected, is demoted to a drop and the
 * first unselected drop in the list is promoted to source, so only drops are passed to deleteDrop.
 * Circuit notifications request a refresh, and entering the page refreshes only while the
 * needsRefresh flag is set.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.SvlanCircuit;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.ErrorMsg;
import sellatix.util.EventMaskUtil;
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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CedSvlanEndPointsPane extends AbstractPane implements ActionListener, ListSelectionListener
{
	public static final String CREATE = "Create...";
	public static final String DELETE = "Delete...";
	
	private SvlanCircuit ckt;
	private DefaultListModel endPointListModel;
	private JList endPointList;
	private JButton createPB, deletePB;
	
	private boolean needsRefresh = true;
	
	private TabbedView tabbedView;
	
	/**
	 * Smallest number of end points that must remain after a deletion; a delete is refused if
	 * fewer would remain.
	 */
	private int minEndPointToDelete;
	
	

	public CedSvlanEndPointsPane( String tabName, TabbedView view )	
	{
		super( tabName, view );
		
		if( db.on() )
			db.println( "<init>: start" );
		
		tabbedView = view;
		
		setDefaultPrivilegeLevel( SecurityLevel.PROVISIONING );
		
		ckt = (SvlanCircuit)((NetCircuitModel) view.getUiModel()).getNetCircuit();
	  // Computed here and again on every refresh, since ring completeness can change while the
	  // pane is open.
	  minEndPointToDelete = ckt.isProtectionRingComplete() ? 1 : 2;
	  
	  
		ckt.addObserver( this );		

		setLayout( new BorderLayout( 5, 5 ) );

		endPointListModel = new DefaultListModel();
		endPointList = new JList( endPointListModel );
		endPointList.setCellRenderer( new CircuitEndCellRenderer() );
		endPointList.setVisibleRowCount( 6 );
		endPointList.addListSelectionListener( this );
		add( new UScrollPane( endPointList ), "Center" );

		add( getButtonBar(), "South" );
				
		
		if( db.on() )
			db.println( "<init>: finish" );		
	}
	
	public void destroy()
	{
		if( db.on() )
			db.println( "destroy" );

		ckt.deleteObserver( this );
		super.destroy();
	}
	
	public void update( Observable o, Object arg )
	{	
		// Every notification requests a refresh, deletions included.
		requestRefresh( this, null );
	}
	
	
	public void valueChanged(ListSelectionEvent e) 
	{
		if( !e.getValueIsAdjusting() )
		{
			// Enabled only for an authorized user with a selection while the list holds more end
			// points than the minimum, e.g. not with two end points on an incomplete ring.
			deletePB.setEnabled( isUserAuthorized() && 
								            !endPointList.getSelectionModel().isSelectionEmpty() &&
								            (endPointList.getModel().getSize() > minEndPointToDelete) );
		}
	}
			
	public void actionPerformed( ActionEvent evt )
	{
		// The Ctrl+Shift state is passed to the creation dialog.
		boolean isControlShiftPressed = EventMaskUtil.isCtrlShiftPressed(evt);
		Object obj = evt.getSource();
		
		if( obj == createPB )
		{
			if( isDestroyed() )
			{
				SDebug.printStackTrace( new Exception( "Destroyed" ) );
				return;
			}

			(new CircuitDropCreationDialog( this, tabbedView, ckt, isControlShiftPressed )).showModal();
		}
		else if( obj == deletePB )
		{
			Object[] values = endPointList.getSelectedValues();
			
			// With an incomplete ring, three end points and two selected, 3 - 2 = 1 is below 2, so
			// the user is told why and nothing is deleted.
			if( (endPointList.getModel().getSize() - values.length) < minEndPointToDelete )
			{
				SellatixDialog.infoDialog( this, 
						   (ckt.isProtectionRingComplete() ? "A SVLAN protected circuit must have at least one end point."
								   									: "A SVLAN circuit must have at least two end points."), "Delete Circuit End Point" );
				return;
			}
			
			if( SellatixDialog.yesNoDialog(this, "Do you really want to delete the selected end point/s?", 
					                         "Delete Circuit End Point") )
			{
				// Runs before the deletion loop so a selected source has already become a drop
				// when deleteDrop reaches it.
				swapSourceWithDrop(values);
				
				try
				{
					for(int i=0;i<values.length;i++)
					{		
						// If a deletion throws, earlier end points stay deleted and unlisted, the
						// rest stay listed, and one error is shown.
						ckt.deleteDrop( (INetCircuitEnd)values[i] );	// Real deletion here	
						endPointListModel.removeElement(values[i]);
					}
				}
				catch( Exception ex )
				{
					SDebug.printStackTrace( ex );
					ErrorMsg.displayError( this, NEMC.EID_ERROR_DELETING_CKT_SVLAN_EP );
				}
			}
		}
	}

	
	private void swapSourceWithDrop( Object[] existingEPs )
	{
		// Only the primary source is checked; other sources in the selection are not demoted here.
		NetCircuitEnd oldSource = (NetCircuitEnd) ckt.getPrimarySource();
		boolean gotOldSource = false;
		
		for( int i = 0;  i < existingEPs.length; i++)
		{
			
			if( oldSource.equals( (INetCircuitEnd) existingEPs[ i ]) )
			{
				ckt.changeSourceToDropOnNode( oldSource );
				// Setting the index to the length ends the loop after the first match.
				i = existingEPs.length;
				gotOldSource = true;
			}
		}
		
		if( gotOldSource )
		{
			// Promote the first drop that is not being deleted to source.
			for( int j = 0; j < endPointListModel.getSize(); j++)
			{
				// True when the list row at j is among the end points about to be deleted.
				boolean selected = false;
				for( int k = 0; k < existingEPs.length; k++)
				{				
					if( ((INetCircuitEnd) existingEPs[ k ]).equals( (INetCircuitEnd) endPointListModel.getElementAt( j ) ) )
					{
						selected = true;
						break;
					}
				}

				// Only NetCircuitDropInfo rows can be promoted; if none is unselected, no new
				// source is set, but realignment below still runs.
				if( !selected && (endPointListModel.getElementAt( j ) instanceof NetCircuitDropInfo) )
				{
					NetCircuitEnd newSource = ((NetCircuitDropInfo) endPointListModel.getElementAt( j )).getNetCktEnd();
					ckt.changeDropToSourceOnNode( newSource );
					break;
				}
			}

			// Called once after the demotion and any promotion, and only when the old source was
			// selected.
			ckt.reAlignCircuitSourceAndDrop();
		}
	}
	
	
	private JPanel getButtonBar()	
	{
		createPB = new JButton( CREATE );
		enableComponent( createPB );
		createPB.addActionListener( this );
		
		deletePB = new JButton( DELETE );
		deletePB.addActionListener( this );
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
		
		if( isDestroyed() )
		{
			if( db.on() )
				db.println( "refresh: nothing to do" );
			return;
		}

		List endPoints = new ArrayList();
		
		// Sources are added before drops, but the sort below replaces that order.
		endPoints.addAll(ckt.getSources());
		endPoints.addAll(ckt.getDrops());
		
		minEndPointToDelete = ckt.isProtectionRingComplete() ? 1 : 2;
		
    Collections.sort(endPoints, new SvlanCircuitColumnRenderer.NetCircuitEndStringComparator()); 
				
		// Create needs only authorization; the minimum count affects Delete alone.
		createPB.setEnabled( isUserAuthorized() );
		
		// setSize pads or truncates and the loop overwrites every slot, so the selection model is
		// not cleared here.
		endPointListModel.setSize( endPoints.size() );
		int idx = 0;
		
		for( Iterator i = endPoints.iterator(); i.hasNext(); )
			endPointListModel.setElementAt( i.next(), idx++ );
		
		// Update the selection buttons.
		deletePB.setEnabled( isUserAuthorized() && 
				                 !endPointList.getSelectionModel().isSelectionEmpty() &&
				                 (endPointList.getModel().getSize() > minEndPointToDelete) );
		
		if( db.on() )
			db.println( "refresh: finish" );
	}

	
	
	/**
	 * Debug switch and output used by the db.on checks in this class.
	 */
	private static final SDebug db = new SDebug( "CedSvlanEndPointsPane" );
}
