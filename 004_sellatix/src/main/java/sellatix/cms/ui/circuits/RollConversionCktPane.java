/*
 * Validates the step that picks a transmux conversion card for a roll, building on
 * CcdConversionCktPane. validatePage requires a selected node and lets the main panel validate
 * first. When the dialog holds a circuit and ends were chosen, it checks that the card's node is
 * neither an unchanged node of the circuit nor the node of either roll-from point. It then stores
 * the ends in the dialog. Unless isUrn holds, it routes the new circuit, and unless isRrbc holds,
 * it also runs UPSR and bridge-roll sanity checks and saves the post-roll spans. handleBack clears
 * the stored ends.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
**
** RollConversionCktPane
**
** The wizard panel that collects the transmux conversion card for a roll
**
** See also: CcdConversionCktPane
**/

public class RollConversionCktPane extends CcdConversionCktPane
{
	public static final String RollConvCkt = "Roll Transmux Conversion Circuit";

// Constructors

	public RollConversionCktPane( AbstractCircuitDialog _parent, 
		WzDiagDebug wzDebug, String paneName )
	{
		super( _parent, wzDebug, paneName );
	}

// Class Methods
	
	public void validatePage() throws Exception
	{
		if( nodeModel == null )
			throw new Exception( "The Roll Transmux Conversion Circuit node must be selected." );

		mainPanel.validatePage();

		// The dialog's circuit is expected to be a NetCcatCircuit here.
		NetCcatCircuit ckt = (NetCcatCircuit)((RollCreationDialog)parent).ckt;

		if( ckt != null ) {
            INetCircuitEnd[] xmCircuitEnds = getMainPanel().getXmCircuitEnds();

            if( xmCircuitEnds != null ) { 
		    	//verify conversion card is not the same as one existing in conv circuit
				// which has not changed.
                INetElement node = xmCircuitEnds[0].getNetElement();
                List changedNodeList = ((RollCreationDialog)parent).changedNodeList;
	     		List rcNodes = ckt.getCircuitNodes();
		    	// Nodes in changedNodeList are removed first. A card may then sit on a node the
		    	// roll changes, but not on one that stays.
		    	rcNodes.removeAll( changedNodeList );
                
		    	Iterator nit = rcNodes.iterator();
				while( nit.hasNext() )
				{
	    			INetCircuitNode rcNode = (INetCircuitNode)nit.next();
	    			if( rcNode.getNetElement()==node )
						throw new Exception( "Please choose a transmux card on a "+
							"different node." );
                }
                // The card also must not be on the node of either roll-from point.
                if( node == ((RollCreationDialog)parent).rollFrom1.getNetElement() || 
					node == ((RollCreationDialog)parent).rollFrom2.getNetElement() )
				{
	    			throw new Exception( "Please choose a transmux card on a "+
						"different node." );
				 	
	            }

               	((RollCreationDialog)parent).xmCircuitEnds = xmCircuitEnds;
            }
			
		if( !getAbstractCktDlg().isUrn() ) 
		{
			((RollCreationDialog)parent).setExcludeEntities( getAbstractCktDlg().
				getRoutePrefs() );
			((RollCreationDialog)parent).routeNewCircuit();

		   	if( !getAbstractCktDlg().isRrbc() ) 
		   	{
				try {
					// Detecting a UPSR ring between the two pivot/fixed points rejects the page.
					// This throw is not a SanityCheckFailed, so the catch below does not wrap it.
					if( ((RollCreationDialog)parent).checkNewRouteForUPSR() ) 
					{
						throw new Exception("A(n) "+CircuitMapUtil.UPSR_TERM+
							" ring was detected between pivot/fixed point 1 and "+
							"pivot/fixed point 2.");
					}

					LinkedList removeSpans = new LinkedList();
					LinkedList addSpans = new LinkedList();
					// Fills removeSpans and addSpans with the difference between the old and new
					// routes. Both lists feed the sanity check and are then saved to the dialog.
					ckt.getNewSpanAndNodeList( ((RollCreationDialog)parent).newRoute,
						((RollCreationDialog)parent).oldRoute, removeSpans, 
						addSpans );

					((RollCreationDialog)parent).addBlsrDriRoutePrefs();
					ckt.sanityCheckBridgeRollRouting( ((RollCreationDialog)parent).
						oldRoute, removeSpans, addSpans, 
						getAbstractCktDlg().getRoutePrefs() );

					if( db.on() )
						db.println( "validatePage: sanityCheckManualRouting succeeded" );

					((RollCreationDialog)parent).savePostRollCktSpansAndNodes( removeSpans, 
						addSpans );
				} catch( SanityCheckFailed e ) {
		    		// Only routing sanity failures are converted into a SanityCheckException.
		    		throw new SanityCheckException( "", "spans are", e );
				}	
				((RollCreationDialog)parent).getNewCircuitInfo();
		   	}
		}	    
		}
    }

    /**
     * The stored ends are cleared before going back, so a card chosen earlier is not carried into
     * a later pass.
     */
    public boolean handleBack()
    {
        ((RollCreationDialog)parent).xmCircuitEnds = null;
    	return( super.handleBack() );
    }

    public CSHelpID getHelpID() 
	{
		return( NetCSHelpConst.RollConversionCktPane );
    }
}
