/*
 * Drives the span-selection step of a ring creation wizard: a map of candidate links with Add,
 * Remove, Reverse and Excluded Nodes buttons, whose actions go to the BlsrRingModel held by the
 * parent dialog. refresh() loads the model's potential working spans and observes each one for
 * reversal, and both the link lookups and the automatic chaining rely on that array. Adding a span
 * may chain further spans when exactly one same-area candidate continues an open side. Every
 * change redraws labels, node ids and excluded links. updateButtonStates then recomputes the span
 * buttons and the wizard's Next or Finish control, and dispose detaches the observers.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.model.blsr.BlsrRingModel.BedEliminationReason;
import sellatix.cms.model.blsr.BlsrSpan;
import sellatix.cms.model.blsr.InvalidRingNameException;
import sellatix.cms.model.blsr.MultipleSpansInCardException;
import sellatix.cms.model.blsr.OspfAreaException;
import sellatix.cms.model.blsr.ParallelSpanAlreadyPresentException;
import sellatix.cms.model.blsr.RingTooLargeException;
import sellatix.cms.model.blsr.SpanNoLongerPresentException;
import sellatix.cms.model.blsr.WigglingCircuitException;
import sellatix.cms.model.circuits.SpanRow;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * RcdCreationPane
 * 
 * Pane of the BLSR creation wizard in which the spans of the ring are added, removed and reversed.
 * @see RingCreationDialog
 */
public class RcdCreationPane extends AbstractBlsrWizardPane implements ActionListener
{
    /*
     * A note to maintainers of this panel:
     *    Each time you approach any logic in this pane, please
     * stop and think if that logic should be moved to the BlsrRingModel.
     * If you feel that something is being done here that should be in
     * the model, please consider changing it.  
     */
    private static SDebug db = new SDebug("RcdCreationPane");

    /**
     * Wizard dialog that owns the ring model and the Next/Finish controls. It is set in the
     * constructor and cleared by dispose(). Most methods fetch the ring model through it on every
     * call rather than caching the model.
     */
    private RingCreationDialog parent;
    /**
     * Map view of nodes and links. It is created by initialize(), so it stays null until the first
     * enteringPage() call; refresh() and dispose() check for that.
     */
    protected BlsrDesignMap   blsrDesignMap;
    /**
     * Becomes true at the end of initialize(), so later enteringPage() calls reuse the same
     * widgets instead of building a second set.
     */
    protected boolean         inited = false;

    /**
     * Button captions only. actionPerformed dispatches on separate action command strings such as
     * "addButton", so changing a caption does not change which handler runs.
     */
    public static final String ADD_SPAN =     "Add Span";
    public static final String REMOVE_SPAN =  "Remove Span";
    public static final String REVERSE_SPAN = "Reverse Span";
    public static final String ADD =          "Add";
    protected static final String REMOVE = "Remove";

    /*
     * Layout panels
     */
    private JPanel topPanel;
    /**
     * Stacks, top to bottom, the selected-link row, the span buttons and the Excluded Nodes
     * button, all added in initialize().
     */
    private JPanel bottomPanel;

    /**
     * Panel storing the text field to display the selected link
     */
    private JPanel selectedLinkPanel;

    /**
     * Panel storing "Add Span", "Remove Span", "Reverse Span"
     */
    private JPanel buttonPanel; 

    /**
     * Contains the "Excluded Nodes..." button
     * @see reasonButton
     */
    private JPanel reasonPanel; 

    /*
     * Other GUI components
     */
    private JLabel     selectedLinkLabel;

    /**
     * Text field to display the user's selected link
     */
    private JTextField selectedLinkTF;
    /**
     * Enabled only while the selected link's span is not in the ring and the loop is not yet
     * complete; updateButtonStates() decides this after every change.
     */
    private JButton    addButton;
    /**
     * Enabled, together with reverseButton, only while the selected link's span is already part of
     * the ring model.
     */
    private JButton    removeButton;

    /**
     * Reverses the direction of the span of the selected link
     */
    private JButton    reverseButton;

    /** 
     * Brings up the EliminatedNodesDialog which explains why each node was removed
     */
    private JButton    reasonButton;

    /**
     * Contains the mapLink which is currently selected by the user or null.
     */
    private BlsrMapLink selectedLink  = null;
    
    /**
     * Selected node if one exists
     */
    private BlsrMapNode selectedNode = null;

    /**
     * An array of the spans that were identified as "potential working spans"
     */
    private BlsrSpan[] potentialWorkingSpans = null;

    /**
     * Contains the BlsrSpans that are currently under observation for reversion of direction.
     * @see BlsrSpanReversionObserver
     */
    private HashSet observedSpans = new HashSet();

    /**
     * Performs the actual observation of reverted spans.
     */
    private BlsrSpanReversionObserver reversionObserver = new BlsrSpanReversionObserver();

    private int numberOfSelectedSpans = 0;

    /**
     * Wording taken from the TDMTerminology of whichever node updateTerms() saw last, and used to
     * build user messages. It stays null until updateTerms() first runs, and each call overwrites
     * all three terms.
     */
    private String BLSR_TERM;
    private String STS_TERM;
    private String SDCC_TERM;

    /**
     * Only records the dialog; the widgets and the map are built lazily on the first
     * enteringPage() call.
     */
    public RcdCreationPane(String title, RingCreationDialog parentInstance)
    {
        super( title, parentInstance );
        parent = parentInstance;
    }

    /**
     * Runs each time the wizard shows this page. It builds the widgets once, recomputes the button
     * states, forces Next off, and then may re-enable Next for four-fiber rings or wizard mode 1.
     * Finally it rebuilds and repaints the map.
     */
    public void enteringPage() throws Exception
    {
        super.enteringPage();
        if( !inited )
        {
            initialize();
        }

        // enable/disable the add/remove buttons based on the user's selection
        this.updateButtonStates();
        
        // by default, disable the next button until we determine that it can be enabled.
        parent.setNextEnabled( false );
        
        /*
         * For four-fiber rings and in wizard mode 1 the next button is
         * enabled as soon as the loop is complete.
         */
        if( (parent.isFourFiber()) || (parent.getWizardMode() == 1) )
        {
            // Rechecks loop completion directly, because the forced disable above overrides
            // whatever updateButtonStates() set. Example: a four-fiber ring with a closed loop
            // ends with Next enabled, while a two-fiber ring in another mode keeps Next off here
            // and relies on Finish instead. A null model leaves Next disabled.
            BlsrRingModel blsrRingModel = parent.getBlsrRingModel();
            if( blsrRingModel != null )
            {
                parent.setNextEnabled( blsrRingModel.isLoopComplete() );
            }
        }
        // The map is rebuilt and repainted last, so the view matches the model as it stands when
        // the page is shown.
        this.blsrDesignMap.reInitMap();
        this.blsrDesignMap.updateView();
    }

    /**
     * Updates the link center labels and checks to see if the START and END nodes
     * should now have blsr node IDs.
     */
    private void updateMap( BlsrSpan blsrSpan, boolean blsrSpanIncluded )
    {
        if( db.on )
        {
            db.println( "    ==============================" );
            db.println( ">>> updateMap(blsrSpan=" + blsrSpan + ", includeLink=" + blsrSpanIncluded + ")" );
        }

        // The map link is found by span, not by direction. The original link is preferred and the
        // reverse link is the fallback, so a span that only has a reverse link is still redrawn.
        // If both are null, only the node-id refresh for removals below can still run.
        INetLink netLink = blsrSpan.getOriginalLink();
        if( netLink == null )
        {
            netLink = blsrSpan.getReverseLink();
        }
        
        if( netLink != null )
        {
            // first, mark the span as included or not and update the link's label

            BlsrMapLink blsrLink = blsrDesignMap.getBlsrMapLink( blsrSpan );
            // instanceof also rejects null, so a span whose link is not drawn on the map is only
            // logged and its label is left alone.
            if( blsrLink instanceof BlsrMapLink )
            {
                BlsrMapLink bmLink = blsrLink;
                if( db.on )
                {
                    db.println( "The BlsrMapLink is: " + bmLink );
                }
                bmLink.setIncluded( blsrSpanIncluded );

                // calculate the new link center label for the link
                bmLink.setCenterLabel();
            }
            else
            {
                if( db.on )
                {
                    db.println( "No BlsrMapLink could be found for this BlsrSpan:" + blsrSpan );
                }
            }
            
            // check to see if the START and END nodes should now have blsr ids
            
            BlsrNode westNode = blsrSpan.getWestSide();
            if( db.on )
            {
                db.println( "The westNode is: " + westNode );
            }
            INodeModel westNodeModel = null;
            if( westNode != null )
            {
                westNodeModel = westNode.getNodeModel();
                this.blsrDesignMap.getBlsrMapNode( getRealNodeModel(westNodeModel) ).setBlsrNodeId( westNode.getNodeId() );
                if( db.on )
                {
                    db.println( "The west node id is: " + westNode.getNodeId() );
                }
            }
            else
            {
                if( db.on )
                {
                    db.println( "The west node is null." );
                }
            }

            BlsrNode eastNode = blsrSpan.getEastSide();
            if( db.on )
            {
                db.println( "The eastNode is: " + eastNode );
            }
            INodeModel eastNodeModel = null;
            if( eastNode != null )
            {
                eastNodeModel = eastNode.getNodeModel();
                this.blsrDesignMap.getBlsrMapNode( getRealNodeModel(eastNodeModel) ).setBlsrNodeId( eastNode.getNodeId() );
                if( db.on )
                {
                    db.println( "The east node id is: " + eastNode.getNodeId() );
                }
            }
            else
            {
                if( db.on )
                {
                    db.println( "The east node is null." );
                }
            }
        }
        else
        {
            if( db.on )
            {
                db.println( "Trying to update the map for a BlsrSpan (" + blsrSpan + ") which has no underlying INetLink!" );
            }
        }

        // The per-end update above only sets ids for ends the model still reports, so after a
        // removal the whole map is re-read from the model instead.
        if( blsrSpanIncluded == false )
        {
            // this indicates that we removed the span so we should
            // cycle through each node and determine its BlsrId again
            this.refreshAllNodeIds();
        }

        if( db.on )
        {
            db.println( "<<< updateMap()" );
            db.println( "    ==============================" );
        }
    }

    /**
     * Walks every map node, converts its user object to a NodeModel and asks the ring model for
     * the matching BlsrNode. Nodes found in the ring get that node's id; others are left untouched
     * and only logged. A single repaint follows once all ids are set.
     */
    private void refreshAllNodeIds()
    {
        MapNode[] mapNodes = this.blsrDesignMap.getMapNodes();
        for( int i = 0; i < mapNodes.length; i++ )
        {
            // The cast assumes the design map holds only BlsrMapNode instances; null slots in the
            // array are skipped.
            BlsrMapNode tempBlsrMapNode = (BlsrMapNode)mapNodes[i];
            if( null != tempBlsrMapNode )
            {
                NodeModel tempNodeModel = getRealNodeModel((INodeModel)tempBlsrMapNode.getUserObject());
                if( null != tempNodeModel )
                {
                    if( db.on )
                    {
                        db.println( "tempNodeModel is: " + tempNodeModel.getClass() + ":" + tempNodeModel );
                    }
                    BlsrNode tempBlsrNode = parent.getBlsrRingModel().getBlsrNode( tempNodeModel );
                    if( null != tempBlsrNode )
                    {
                        short tempNodeId = tempBlsrNode.getNodeId();
                        if( db.on )
                        {
                            db.println( "tempNodeId is: " + tempNodeId );
                        }
                        tempBlsrMapNode.setBlsrNodeId( tempNodeId );
                    }
                    else
                    {
                        if( db.on )
                        {
                            db.println( "tempBlsrNode is null (expected if this node is not in ring)" );
                        }
                    }
                }
                else
                {
                    if( db.on )
                    {
                        db.println( "tempNodeModel is null!" );
                    }
                }
            }
            else
            {
                if( db.on )
                {
                    db.println( "tempBlsrMapNode is null!" );
                }
            }
        }
        this.blsrDesignMap.updateView();
    }

    /**
     * Debug-only trace of the current selection and the span it resolves to; it does nothing when
     * debugging is off.
     */
    private void printDebugInfo( String tag )
    {
        if( db.on )
        {
            db.println( " ======= " + tag + " ========" );
            db.println( "selectedLink is: " + selectedLink );
            if( selectedLink != null )
            {
                db.println( "blsrSpan for that link is:: " + getBlsrSpanForLink( selectedLink ) );
            }
            db.println( " ===============" );
        }
    }

    /**
     * Refreshes the three terminology strings from the given node. If the node cannot supply
     * terms, the host defaults are used. Any exception counts as "cannot supply", including the
     * one a null node causes. Callers invoke it just before composing a message, so the wording
     * matches the node being described.
     */
    private void updateTerms( INodeModel nodeModel )
    {
    	TDMTerminology tdmTerms;
    	try{
    		tdmTerms = nodeModel.getTDMTerminology();
    	}catch(Exception e){
            tdmTerms = NetworkDefaults.getCmsHostTDMTerms();
    	}
        this.BLSR_TERM = tdmTerms.getRingTerms( 1 );
        this.STS_TERM = tdmTerms.getGeneralTerms( 0 );
        this.SDCC_TERM = tdmTerms.getGeneralTerms( 8 );
    }

    /**
     * 1) tries to add the span
     * 2) triggers a recalculation of the map to update the following:
     *    a) the label in the span's link
     *    b) the node labels for the two nodes comprising the span's link
     *    c) the color of the link
     * 3) triggers a check for other links that could be provisioned based on the addition
     * @see #addSpanByUser
     */
    private void addSpan()
    {
        if( db.on ) db.println( "----> addSpan()" );

        if( null != selectedLink )
        {
            // The span is null when the link is not among the potential working spans. In that
            // case addSpanInternal skips all model work and only refreshes the buttons.
            BlsrSpan blsrSpan = getBlsrSpanForLink( selectedLink );
            BlsrRingModel ringModel = parent.getBlsrRingModel();
            this.addSpanByUser( blsrSpan );
            
            try {
                // After the add, the model checks the whole loop. Any spans it reports as no
                // longer present are listed to the user, and the selected link's span is removed
                // again.
                ringModel.checkIfLoopIsComplete();
            }
            catch( SpanNoLongerPresentException snlpe ) {
                BlsrSpan blsrSpans[] = snlpe.getBlsrSpans();
                String message = "The following spans are no longer present: \n";
                for( int i = 0; i < blsrSpans.length; i++ ) {
                    message += blsrSpans[i] + "\n";
                }
                ErrorMsg.displayDetailed( this, NEMC.EID_BLSR_SPAN_DOWN, message );
                // removeSpan acts on selectedLink, which is still the link just added, so this
                // undoes the user's span. Spans that addSpanInternal chained automatically are not
                // removed by this step.
                this.removeSpan();
                return;
            }
        }
        if( db.on ) db.println( "<---- addSpan()" );
    }

    /**
     * Intent is to add spans which are implied by the addition of a user-specified span.
     */
    private void addExtraSpan( BlsrSpan extraBlsrSpan )
    {
        // Every failure is absorbed and only logged when debugging is on, so a chained span that
        // cannot be added never interrupts the user's own addition. addSpanInternal may call back
        // here for the next candidate, so one user addition can extend the ring one span at a
        // time. The chain stops when a side has zero or several candidates or a port is already
        // set.
        try
        {
            addSpanInternal( extraBlsrSpan );
            // Terms are refreshed from the span's first end node, and only when the add succeeded.
            updateTerms( extraBlsrSpan.getNodeEndPoints()[0] );
        }
        catch( ParallelSpanAlreadyPresentException psape )
        {
            if( db.on ) db.println( "Extra span " + extraBlsrSpan + " could not be added : " + psape );
        }
        catch( MultipleSpansInCardException msice )
        {
            if( db.on ) db.println( "Extra span " + extraBlsrSpan + " could not be added : " + msice );
        }
        catch( OspfAreaException oaee )
        {
            if( db.on ) db.println( "Extra span " + extraBlsrSpan + " could not be added : " + oaee );
        }
        catch( WigglingCircuitException wce )
        {
            if( db.on ) db.println( "Extra span " + extraBlsrSpan + " could not be added : " + wce );
        }
        catch( SanityCheckFailed scfe )
        {
            if( db.on ) db.println( "Extra span " + extraBlsrSpan + " could not be added : " + scfe );
        }
        catch( RingTooLargeException rtle )
        {
            if( db.on ) db.println( "Extra span " + extraBlsrSpan + " could not be added : " + rtle );
        }
        catch( InvalidRingNameException irne )
        {
            if( db.on ) db.println( "Span " + extraBlsrSpan + " could not be added: " + irne );
        }
        catch( Exception e )
        {
            if( db.on )
            {
                db.println( "Unexpected exception caught trying to add this span==> " + extraBlsrSpan );
                db.println( "The Exception message is: " + e.getMessage() );
                db.printStackTrace( e );
            }
        }
    }

    /**
     * After a user addition, links whose span lies in a different OSPF area from newOspfAreaId are
     * switched to state 6. Links already in state 3 or 6 and links without a span are skipped.
     * Example: after adding an area-0 span, a link in state 1 whose span is in area 1 becomes
     * state 6, while area-0 links keep their state.
     */
    private void updateExcludedLinks( long newOspfAreaId )
    {
        // cycle through each spans and determine if they should
        // be re-marked as EXCLUDED links.
        BlsrMapLink blsrLink = null;

        // Each user-object key of the design map is resolved back to its map link; the cast
        // assumes every map link is a BlsrMapLink.
        Set linkUserObjects = this.blsrDesignMap.getLinkUserObjects();
        Iterator i = linkUserObjects.iterator();

        while( i.hasNext() )
        {
            blsrLink = (BlsrMapLink)this.blsrDesignMap.getMapLink( i.next() );
            int state = blsrLink.getState();
            // states 3 and 6 are left unchanged; 6 marks an excluded link
            if( (state != 3) && (state != 6) )
            {
                BlsrSpan span = blsrLink.getBlsrSpan();
                if( null != span )
                {
                    if( span.getOspfAreaId() != newOspfAreaId )
                    {
                        blsrLink.setState( 6 );
                    }
                }
            }
        }
    }

    /**
     * Finds all links which are currently flagged as excluded (state 6)
     * and sets their isIncluded flag to false so that the links
     * become "un-excluded".
     */
    private void clearExcludedLinks()
    {
        // Called by removeSpan only after the model reports no OSPF area. No repaint happens here;
        // the updateMap call that follows in removeSpan repaints through refreshAllNodeIds.
        BlsrMapLink blsrLink = null;

        Set linkUserObjects = this.blsrDesignMap.getLinkUserObjects();
        Iterator i = linkUserObjects.iterator();

        while( i.hasNext() )
        {
            blsrLink = (BlsrMapLink)this.blsrDesignMap.getMapLink( i.next() );
            
            if( blsrLink.getState() == 6 )
            {
                blsrLink.setIncluded( false );
            }
        }
    }

    /**
     * The user-facing add. It delegates to addSpanInternal and, on success, marks the links of
     * other OSPF areas as excluded and repaints. Each known model rejection maps to its own error
     * message. Unexpected exceptions are only logged, so the user sees no dialog for them.
     */
    private void addSpanByUser( BlsrSpan blsrSpan )
    {
        try
        {
            addSpanInternal( blsrSpan );

            /*
             * Once the user has added a span, the links which are in a
             * different OSPF area than that span are marked as excluded.
             */
            updateExcludedLinks( blsrSpan.getOspfAreaId() );
            this.blsrDesignMap.updateView();
        }
        catch( ParallelSpanAlreadyPresentException psape )
        {
            ErrorMsg.displayError( this, NEMC.EID_CANT_ADD_SPAN_PARALLEL_SPAN_EXISTS );
        }
        catch( MultipleSpansInCardException msice )
        {
            ErrorMsg.displayError( this, NEMC.EID_CANT_ADD_SPAN_MULTIPLE_SPANS );
        }
        catch( OspfAreaException oaee )
        {
        	db.printStackTrace( oaee );
            ErrorMsg.displayError( this, NEMC.EID_OSPF_AREA_ERROR_PARAM_1, oaee.getMessage() );
        }
        catch( WigglingCircuitException wce )
        {
        	// Asks the model which circuits block this span, taken from the map's keys, and lists
        	// them one per line with no newline after the last. Example: circuits A and B give "-
        	// A\n- B" as the second message parameter. If that query fails its own sanity check,
        	// the check's message is shown instead.
        	Map circuitMap = null;
        	try
        	{
                BlsrRingModel ringModel = parent.getBlsrRingModel();
	            circuitMap = ringModel.getWigglingCircuits( blsrSpan );
	            // list the names of the offending circuits to the user
	            StringBuffer sb = new StringBuffer( "" );
	            Iterator i = circuitMap.keySet().iterator();
	            while( i.hasNext() )
	            {
	                INetCircuit netCircuit = (INetCircuit)i.next();
	                sb.append( "- " + netCircuit.getCircuitName() + (i.hasNext() ? "\n" : "") );
	            }
	            ErrorMsg.displayError( this, NEMC.EID_CANT_ADD_SPAN_WIGGLING_CIRCUIT_PARAM_2, STS_TERM, sb );
        	}
        	catch( SanityCheckFailed scfe )
        	{
	            ErrorMsg.displayError( this, NEMC.EID_CANT_ADD_SPAN_WIGGLING_CIRCUIT_PARAM_2, STS_TERM, scfe.getMessage() );
        	}
        }
        catch( SanityCheckFailed scfe )
        {
            // A sanity-check failure from the add itself uses the same message id as the circuit
            // case, with the exception text as the parameter.
            ErrorMsg.displayError( this, NEMC.EID_CANT_ADD_SPAN_WIGGLING_CIRCUIT_PARAM_2, STS_TERM, scfe.getMessage() );
        }
        catch( RingTooLargeException rtle )
        {
            ErrorMsg.displayError( this, NEMC.EID_BLSR_TOO_MANY_NODES );
        }
        catch( InvalidRingNameException irne )
        {
        	db.printStackTrace( irne );
        	// The message parameter is the span's maximum ring name length as a decimal string.
        	ErrorMsg.displayError( this, NEMC.EID_CANT_ADD_SPAN_NAME_PARAM_1, Integer.toString( blsrSpan.getMaxRingNameLength()) );
        }
        catch( Exception e )
        {
            if( db.on )
            {
                db.println( "Unexpected exception caught trying to add this span==> " + blsrSpan );
                db.println( "The Exception message is: " + e.getMessage() );
                db.printStackTrace( e );
            }
        }
    }

    /**
     * Adds the span to the model, then tries to extend the ring automatically. Candidates are
     * potential working spans that are not yet in the model and are in the same OSPF area. They
     * are grouped by whether their link touches the new span's east or west node. Rejections of
     * this span propagate to the caller; rejections of chained spans are absorbed by addExtraSpan.
     */
    private void addSpanInternal( BlsrSpan blsrSpan )
    throws ParallelSpanAlreadyPresentException, MultipleSpansInCardException, OspfAreaException, WigglingCircuitException, 
    RingTooLargeException, InvalidRingNameException, SanityCheckFailed
    {
        if( db.on )
        {
            db.println( ">>> addSpan(blsrSpan=" + blsrSpan + ")" );
        }

        // A null span skips all model work; only the button refresh at the end runs.
        if( blsrSpan != null )
        {
            BlsrRingModel ringModel = parent.getBlsrRingModel();

            long ospfAreaId = blsrSpan.getOspfAreaId();
            // addBlsrSpan throws when the model rejects the span, which leaves all of the chaining
            // and the map update below unrun.
            ringModel.addBlsrSpan( blsrSpan );

            // Now, collect the unused spans in the same OSPF area touching either end of this span ...
    
            BlsrNode eastNode = blsrSpan.getEastSide();
            BlsrNode westNode = blsrSpan.getWestSide();
            ArrayList eastSideSpans = new ArrayList();
            ArrayList westSideSpans = new ArrayList();
    
            if( eastNode != null && westNode != null )
            {
                BlsrSpan tmpSpan = null;
                // Relies on refresh() having filled potentialWorkingSpans. Source and destination
                // are tested separately, so a link joining the east node to the west node lands in
                // both lists. Within one end test, a match on the east node takes precedence over
                // the west node.
                for( int ws = 0; ws < this.potentialWorkingSpans.length; ws++ )
                {
                    tmpSpan = this.potentialWorkingSpans[ws];
                    if( tmpSpan.equals( blsrSpan ) == false && ringModel.containsBlsrSpan( tmpSpan ) == false )
                    {
                        NetLink netLink = (NetLink)tmpSpan.getOriginalLink();
    
                        // Ends are matched by NodeModel equality against the new span's east and
                        // west nodes, together with equality of the link's OSPF area id.
                        if( netLink.getSrc().getNodeModel().equals( eastNode.getNodeModel() ) && netLink.getOspfAreaId() == ospfAreaId )
                        {
                            eastSideSpans.add( tmpSpan );
                        }
                        else if(  netLink.getSrc().getNodeModel().equals( westNode.getNodeModel() ) && netLink.getOspfAreaId() == ospfAreaId )
                        {
                            westSideSpans.add( tmpSpan );
                        }
    
                        if( netLink.getDst().getNodeModel().equals( eastNode.getNodeModel() ) && netLink.getOspfAreaId() == ospfAreaId  )
                        {
                            eastSideSpans.add( tmpSpan );
                        }
                        else if( netLink.getDst().getNodeModel().equals( westNode.getNodeModel() ) && netLink.getOspfAreaId() == ospfAreaId  )
                        {
                            westSideSpans.add( tmpSpan );
                        }
                    }
                } // end for
            }
            
            if( db.on )
            {
                db.println( "========================================================" );
                db.println( "after adding span:" + blsrSpan );
                db.println( "  eastSideSpans that were found=" + eastSideSpans.size() );
                
                for( int es = 0; es < eastSideSpans.size(); es++ )
                {
                    db.println( "   " + es + "  " + (BlsrSpan)eastSideSpans.get( es ) );
                }
                db.println( "  westSideSpans that were found=" + westSideSpans.size() );
                for( int ws = 0; ws < westSideSpans.size(); ws++ )
                {
                    db.println( "   " + ws + "  " + (BlsrSpan)westSideSpans.get( ws ) );
                }
            }
            
            /*
             * They are added from the east and west side of this blsrSpan if its one and
             * only one.
             */
            if( db.on )
            {
                db.println( " --- Checking the west side of the east node (" + eastNode + ")..." );
            }
            // The east node's west main port being unset means that side is still open. Example:
            // with two candidates touching the east node nothing is added. With one candidate, it
            // is added if its far end is not a ring node, or is a ring node whose east main port
            // is still unset.
            if( eastNode.getWestMain() == null )
            {
                if( eastSideSpans.size() == 1  )
                {
                    BlsrSpan autoSpan = (BlsrSpan)eastSideSpans.get( 0 );
                    // getOtherSideBlsrNode returns null when the far end is not yet a ring node,
                    // and that also allows the add.
                    BlsrNode otherSideNode = this.getOtherSideBlsrNode( autoSpan, eastNode );
                    if( otherSideNode != null )
                    {
                        if( otherSideNode.getEastMain() == null )
                        {
                            if( db.on )
                            {
                                db.println( "***** Automatically adding span: " + autoSpan );
                            }
                            addExtraSpan( autoSpan );
                        }
                        else
                        {
                            if( db.on )
                            {
                                db.println( "Since the otherSideNode has the West port already set, I will not try adding span " + autoSpan );
                            }
                        }
                    }
                    else
                    {
                        if( db.on )
                        {
                            db.println( "The other side BlsrNode is null - which means the node is not in the ring so adding:" + autoSpan );
                        }
                        addExtraSpan( autoSpan );
                    }
                }
                else
                {
                    if( db.on )
                    {
                        db.println( "Because there is not exactly one span available, I won't try to add anything to the west side of " + eastNode );
                    }
                }
            }
            else
            {
                if( db.on )
                {
                    db.println( "The west port is not null so I won't try to add anything to the west side of " + eastNode );
                }
            }

            if( db.on )
            {
                db.println( " --- Checking the east side of the west node (" + westNode + ")..." );
            }
            // The same rule, mirrored: the west node's east main port must be unset, and the far
            // node's west main port must be unset.
            if( westNode.getEastMain() == null )
            {
                if( westSideSpans.size() == 1 )
                {
                    BlsrSpan autoSpan = (BlsrSpan)westSideSpans.get(0);
                    BlsrNode otherSideNode = this.getOtherSideBlsrNode( autoSpan, westNode );
                    if( otherSideNode != null )
                    {
                        if( otherSideNode.getWestMain() == null )
                        {
                            if( db.on )
                            {
                                db.println( "***** Automatically adding span: " + autoSpan );
                            }
                            addExtraSpan( autoSpan );
                        }
                        else
                        {
                            if( db.on )
                            {
                                db.println( "Since the otherSideNode has the East port already set, I will not try adding span " + autoSpan );
                            }
                        }
                    }
                    else
                    {
                        if( db.on )
                        {
                            db.println( "The other side BlsrNode is null - which means the node is not in the ring so adding:" + autoSpan );
                        }
                        addExtraSpan( autoSpan );
                    }
                }
                else
                {                    
                    if( db.on )
                    {
                        db.println( "Because there is not exactly one span available, I won't try to add anything to the east side of " + westNode );
                    }
                }
            }
            else
            {
                if( db.on )
                {
                    db.println( "The east port is not null so I won't try to add anything to the east side of " + westNode );
                }
            }
            // Update the map
            this.updateMap( blsrSpan, true );
        }
        if( db.on )
        {
            db.println( "<<< addSpan()" );
            spewBlsrRingInformation();
        }
        // Runs on every call, including chained calls and a null span, so button and Next/Finish
        // state always follow the latest model.
        this.updateButtonStates();
    }

    /**
     * Returns the ring node at the end of the span's link that is opposite startingBlsrNode.
     * Example: for link X→Y starting at Y, the source X does not match but the destination does,
     * so X's BlsrNode is returned. It returns null if the span has no link, neither end matches,
     * or the far end is not in the ring. If both ends match, the destination check runs last and
     * wins.
     */
    private BlsrNode getOtherSideBlsrNode( BlsrSpan blsrSpan, BlsrNode startingBlsrNode )
    {
        if( db.on )
        {
            db.println( ">>> getOtherSideBlsrNode(blsrSpan=" + blsrSpan + ", blsrNode=" + startingBlsrNode );
        }

        BlsrNode retVal = null;

        NodeModel startingNodeModel = startingBlsrNode.getNodeModel();
        if( db.on ) db.println( "startingNodeModel was: " + startingNodeModel );

        INetLink linkFromDesign = blsrSpan.getOriginalLink();
        if( linkFromDesign == null )
        {
            linkFromDesign = blsrSpan.getReverseLink();
        }
        if( linkFromDesign != null )
        {
            if( db.on ) db.println( "netLink is: " + linkFromDesign );
            // The casts assume both ends of the link expose NodeModel instances.
            NodeModel srcNodeModel = (NodeModel)linkFromDesign.getSrc().getNodeModel();
            NodeModel dstNodeModel = (NodeModel)linkFromDesign.getDst().getNodeModel();

            BlsrRingModel ringModel = parent.getBlsrRingModel();
            if( srcNodeModel.equals( startingNodeModel ) )
            {
                if( db.on ) db.println( "Getting the BlsrNode for the dstNodeModel: " + dstNodeModel );
                retVal = ringModel.getBlsrNode( dstNodeModel );
            }

            if( dstNodeModel.equals( startingNodeModel ) )
            {
                if( db.on ) db.println( "Getting the BlsrNode for the srcNodeModel: " + srcNodeModel );
                retVal = ringModel.getBlsrNode( srcNodeModel );
            }
        }
        else
        {
            if( db.on ) db.println( "netLink is null!" );
        }
        if( db.on ) db.println( "<<< getOtherSideBlsrNode returning: " + retVal );
        return retVal;
    }

    /**
     * Removes the link which is currently selected.
     */
    private void removeSpan()
    {
        if( db.on ) db.println( ">>> removeSpan()" );
        if( selectedLink != null )
        {
            printDebugInfo( "entering removeSpan()" );

            BlsrSpan blsrSpan = getBlsrSpanForLink( selectedLink );
            BlsrRingModel ringModel = parent.getBlsrRingModel();

            if( blsrSpan != null )
            {
                try
                {
                	// The model is changed first; the map labels and node ids are then recomputed
                	// from its new state.
                	ringModel.removeBlsrSpan( blsrSpan );
                	if( ringModel.getOspfArea() == null  )
                	{
                		// we deleted the last span from an ospf area so we need to
                		// clear the EXCLUDED links.
                		if( db.on ) db.println( "getOspfArea returned null -- clearing the EXCLUDED links." );
                		this.clearExcludedLinks();
                	}
                    this.updateMap( blsrSpan, false );
                }
                catch( IllegalStateException ise )
                {
                	// An IllegalStateException from the model is reported to the user. Any other
                	// exception clears the excluded links, the same as when the model has no OSPF
                	// area left.
                	db.printStackTrace( ise );
                	ErrorMsg.displayError( this, NEMC.EID_ILLEGAL_STATE_EXCEPTION );
                }                	
                catch( Exception e )
                {
                	if( db.on )
                    {
                        db.println( "getOspfArea returned null -- clearing the EXCLUDED links." );
                    }
                	this.clearExcludedLinks();
                }
                // Redraws the link as not included and refreshes every node id, whichever path the
                // try took.
                this.updateMap( blsrSpan, false );
            }
            else
            {
                if( db.on )
                {
                    db.println( "The blsrSpan you're trying to remove is null!  selectedLink = " + selectedLink );
                }    
            }
        }
        this.printDebugInfo( "exiting removeSpan()" );
        
        if( db.on )
        {
            db.println( "<<< removeSpan()" );
            spewBlsrRingInformation();
        }
        this.updateButtonStates();
    }

    /**
     * Reverse the direction of the current selected link in the model.
     */
    public void reverseSpan()
    {
        if( db.on ) db.println( ">>> reverseSpan()" );
        
        if( selectedLink != null )
        {
            printDebugInfo( "entering reverseSpan()" );
            
            BlsrSpan blsrSpan = getBlsrSpanForLink( selectedLink );
            BlsrRingModel ringModel = parent.getBlsrRingModel();

            if( blsrSpan != null )
            {                
                try
                {
                    // This method itself does not touch the map. Redrawing is left to
                    // BlsrSpanReversionObserver, which refresh() registers on each span's
                    // reversion notifier. Failures are only logged.
                    ringModel.reverseSpanDirection( blsrSpan );
                }
                catch( Exception e )
                {
                    if( db.on )
                    {
                        db.printStackTrace( e );
                    }
                }
            }
            else
            {
                if( db.on )
                {
                    db.println( "The blsrSpan you're trying to reverse is null!  selectedLink = " + selectedLink );
                }
            }
        }
        this.printDebugInfo( "exiting reverseSpan()" );
        
        if( db.on )
        {
            db.println( "<<< reverseSpan()" );
            spewBlsrRingInformation();
        }

        /*
         * After reversal, we should determine if the buttons should be updated.
         * Examine the scenario where an invalid reverse link was attempted.
         * If we fail to reverse it, the next check for isLoopComplete should fail
         * and the "Next" button should be disabled, etc.
         */
        this.updateButtonStates();
    }
    
    /**
     * Debug dump, called only when db.on is set. The local potentialWorkingSpans is re-read from
     * the model and hides the field of the same name.
     */
    private void spewBlsrRingInformation()
    {
        BlsrRingModel ringModel = this.parent.getBlsrRingModel();
        BlsrNode blsrNodes[] = ringModel.getBlsrNodes();
        BlsrSpan potentialWorkingSpans[] = ringModel.getPotentialWorkingSpans();
        
        db.println( "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW" );
        for( int i = 0; i < blsrNodes.length; i++ )
        {
            BlsrNode tempBlsrNode = blsrNodes[i];
            db.println( "node " + i + " is: " + tempBlsrNode );
            db.println( "  eastMain is: " + tempBlsrNode.getEastMain() );
            db.println( "  westMain is: " + tempBlsrNode.getWestMain() );
            db.println( "  eastProtectPort is: " + tempBlsrNode.getEastProtectPort() );
            db.println( "  westProtectPort is: " + tempBlsrNode.getWestProtectPort() );
        }
        for( int i = 0; i < potentialWorkingSpans.length; i++ )
        {
            BlsrSpan tempBlsrSpan = potentialWorkingSpans[i];
            db.println( "workingSpans " + i + " is: " + tempBlsrSpan );
            db.println( "  eastSide is: " + tempBlsrSpan.getEastSide() );
            db.println( "  eastProtectPort is: " + tempBlsrSpan.getEastProtectPort() );
            db.println( "  westSide is: " + tempBlsrSpan.getWestSide() );
            db.println( "  westProtectPort is: " + tempBlsrSpan.getWestProtectPort() );
            db.println( "    included in this ringModel? : " + ringModel.containsBlsrSpan( tempBlsrSpan ) );
        }
        db.println( "isLoopComplete returns: " + ringModel.isLoopComplete() );
        db.println( "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM" );
    }

    /**
     * Dispatches on the action command strings set in initialize(), not on the captions. Add,
     * remove and reverse do nothing without a parent and a selected link. Excluded Nodes shows an
     * information message when the model reports no eliminated nodes; otherwise it opens a dialog
     * listing them.
     */
    public void actionPerformed( ActionEvent evt )
    {
        evt.getSource();
        String action = evt.getActionCommand();

        if( action.equals( "addButton" ) == true )
        {
            if( null != this.parent )
            {
                if( null != selectedLink )
                {
                    this.addSpan();
                }
            }
        }
        else
        if( action.equals( "removeButton" ) == true )
        {
            if( null != this.parent )
            {
                if( null != selectedLink )
                {
                    this.removeSpan();
                }
            }
        }
        else
        if( action.equals( "reverseButton" ) == true )
        {
            if( null != this.parent )
            {
                if( null != selectedLink )
                {
                    this.reverseSpan();
                }
            }
        }
        else
        if( action.equals( "reasonButton" ) == true )
        {
            if( null != this.parent )
            {
                BlsrRingModel ringModel = this.parent.getBlsrRingModel();
                if( null != ringModel )
                {
                    // The map of eliminated nodes to reasons comes from the model and is handed
                    // unchanged to the dialog.
                    Map map = ringModel.getBedEliminatedNodes();
                    if( map.isEmpty() )
                    {
                        SellatixDialog.infoDialog( this, "There are no eliminated nodes to display.", "Nothing to display" );
                    }
                    else
                    {
                        // The dialog is modal, so setVisible blocks until its OK button closes it.
                        EliminatedNodesDialog dialog = new EliminatedNodesDialog( JOptionPane.getFrameForComponent(this), map );
                        dialog.setVisible(true);
                    }
                }
                else
                {
                    if( db.on )
                    {
                        db.println( "ringModel is null trying to get reasons" );
                    }
                }
            }
            else
            {
                if( db.on )
                {
                    db.println( "parent is null trying to get reasons" );
                }
            }
        }
    }

    /**
     * Performs no checks; Next and Finish are gated by updateButtonStates instead.
     */
    public void validatePage() throws Exception {}

    /**
     * For two-fiber rings, if some circuits would become PCA traffic,
     * the user is asked whether to continue.
     * The returned boolean indicates whether or not the user wishes to
     * continue with the provisioning.
     */
    protected boolean okToProceed()
    {
        boolean retVal = true;
        
        BlsrRingModel model = parent.getBlsrRingModel();

        // Four-fiber rings skip the question. For two-fiber rings an empty map of potential PCA
        // traffic also means proceed; otherwise the user decides.
        if( model.getBlsrRingInfo().isFourFiber() == true )
        {
            retVal = true;
        }
        else
        {
            Map potentialPCATraffic = model.getSpansWithPotentialPCATraffic();
            if( potentialPCATraffic.isEmpty() == false )
            {
                retVal = askAllowUpperSTSCircuits( potentialPCATraffic );
            }
        }
        return retVal;
    }

    /**
     * Collects the distinct circuits from every SpanRow in every value collection, skipping DRI
     * circuits. If none remain it returns true without asking. Otherwise it asks a yes/no question
     * worded by count. Example: rows for circuit C1 on two spans plus C2 give a set of 2, so the
     * text reads "There are 2 circuits that will become PCA circuits".
     */
    private boolean askAllowUpperSTSCircuits( Map potentialPCATraffic )
    {
        StringBuffer sb = new StringBuffer();

        Set workingCircuits = new HashSet();
        Iterator i = potentialPCATraffic.values().iterator();
        Iterator j = null;
        INetCircuit tempNetCircuit = null;
        SpanRow tempSpanRow = null;

        while( i.hasNext() )
        {
            Collection temp = (Collection)i.next();
            j = temp.iterator();
            while( j.hasNext() )
            {
                tempSpanRow = (SpanRow)j.next();
                tempNetCircuit = tempSpanRow.circuit;
                // protection type 18 is DRI
                if( tempNetCircuit.getProtType() == 18 )
                {
                	if( db.on() )
                    {
                        db.println( "parsing possible TO-PCA spans; ignoring " + tempNetCircuit.getCircuitName() + " as it is DRI." );
                    }
                }
                else
                {
                    // The HashSet collapses a circuit that appears on several spans into one
                    // entry, going by the circuit's equals and hashCode.
                    workingCircuits.add( tempNetCircuit );
                    // Terms come from each kept circuit's source node, so the ring wording in the
                    // question reflects the last circuit processed.
                    updateTerms( tempNetCircuit.getSrcNetElement().getNodeModel() );
                }
            }
        }
        if( workingCircuits.isEmpty() == true )
        {
            return true;
        }
        String aresOrIsString;
        String circuitOrCircuitsString;
        if( workingCircuits.size() == 1 )
        {
            aresOrIsString = "is";
            circuitOrCircuitsString = "circuit";
        }
        else
        {
            aresOrIsString = "are";
            circuitOrCircuitsString = "circuits";
        }

        sb.append( "There " + aresOrIsString + " " + workingCircuits.size() + " " + circuitOrCircuitsString +
                   " that will become PCA " +
                   circuitOrCircuitsString + " if this " + BLSR_TERM +
                   " is provisioned.\nWould you like to continue?" );

        return SellatixDialog.yesNoDialog( this, sb.toString(), "Is it OK to route these circuits as PCA traffic?" );
    }

    /**
     * Null-safe lookup of a map node's network element through the node id of its NodeModel user
     * object.
     */
    private INetElement getNetElement( MapNode node )
    {
    	if( node == null )
    	{
    		return null;
    	}
        NodeModel nodeModel = (NodeModel)node.getUserObject();
        return Network.instance().getNetElem( nodeModel.getNodeId() );
    }

    /**
     * Null-safe cast of a map node's user object; it assumes that object is a NodeModel.
     */
    private NodeModel getNodeModel( MapNode node )
    {
    	if( node == null )
    	{
    		return null;
    	}
        return (NodeModel)node.getUserObject();
    }
    
    /**
     * 
     * If a node is selected (not deselected),
     * Remember the last selected node
     * Set the last selected Link to null
     * Clear the text field of the selected link
     * If the node is deselected,
     * clear the selected node
     * Update the state of the add and remove buttons based on the state of the selected link
     * @param selected 
     */
    public void nodeSelected( MapNode node, boolean selected )
    {
        // Selecting any node drops the link selection, so updateButtonStates then disables all
        // three span buttons. A node that is not a BlsrMapNode clears the node selection instead
        // of keeping the previous one.
        if( selected )
        {
            if( node instanceof BlsrMapNode )
            {
                this.selectedNode = (BlsrMapNode)node;
            }
            else
            {
                this.selectedNode = null;
            }
            this.selectedLink = null;
            this.selectedLinkTF.setText( "" );
        }
        else
        {
            // A node was deselected; likely because the user clicked on a link or on empty space in the graph
            this.selectedNode = null; // this is no longer the selected node
        }
        this.updateButtonStates();
    }

    /**
     * Selection callback from the map. A selected link that is not a BlsrMapLink leaves the
     * previous link selection in place, while a deselection always clears it. The text field shows
     * the link's tooltip text.
     */
    void linkSelected( MapLink mapLink, boolean selected )
    {
        if( selected )
        {
            if( mapLink instanceof BlsrMapLink )
            {
                this.selectedLink = (BlsrMapLink)mapLink;
                this.selectedLinkTF.setText( mapLink.getToolTipText() );
            }
        }
        else
        {
            this.selectedLink = null;
            this.selectedLinkTF.setText( "" );
        }
        this.updateButtonStates();
    }

    /**
     * Builds the layout once, with the map in the centre and a bottom stack holding the
     * selected-link row, the three span buttons and the Excluded Nodes button. Each button's
     * action command is the string that actionPerformed dispatches on.
     */
    private void initialize()
    {
        this.blsrDesignMap = new BlsrDesignMap( this );

        this.setLayout( new BorderLayout( 2, 1 ) );

        JComponent mapComponent = this.blsrDesignMap.getGraphWindow();
        mapComponent.setBorder( BorderFactory.createLoweredBevelBorder() );
        this.topPanel = createHorizontalPanel( null );
        this.add( topPanel, BorderLayout.CENTER );
        topPanel.add( mapComponent );

        this.bottomPanel = createVerticalPanel(null);
        this.add( bottomPanel, BorderLayout.SOUTH );

        // The selected link text field
        this.selectedLinkLabel = new JLabel( "Selected Link: " );

        // Read-only, 35 columns wide; it only mirrors the current link selection.
        this.selectedLinkTF = new JTextField( 35 );
        this.selectedLinkTF.setEditable( false );

        // construct the panel for the text field and label associated with the selected link
        this.selectedLinkPanel = createHorizontalPanel(null);
        this.selectedLinkPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) ); // 10 px pad all around
        this.selectedLinkPanel.add( selectedLinkLabel );
        this.selectedLinkPanel.add( selectedLinkTF );

        // The add button
        this.addButton = new JButton( ADD_SPAN );
        this.addButton.setActionCommand( "addButton" );
        this.addButton.addActionListener( this );

        // The remove button
        this.removeButton = new JButton( REMOVE_SPAN );
        this.removeButton.setActionCommand( "removeButton" );
        this.removeButton.addActionListener( this );

        // The reverse button
        this.reverseButton = new JButton( REVERSE_SPAN );
        this.reverseButton.setActionCommand( "reverseButton" );
        this.reverseButton.addActionListener( this );

        // Panel holding the span buttons
        this.buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 5, 5 ) );
        this.buttonPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) ); // 10 px pad all around
        this.buttonPanel.add( this.addButton );
        this.buttonPanel.add( this.removeButton );
        this.buttonPanel.add( this.reverseButton );

        this.reasonButton = new JButton( "Excluded Nodes..." );
        this.reasonButton.setToolTipText( "Lists the nodes excluded from this map and the reason why" );
        this.reasonButton.setActionCommand( "reasonButton" );
        this.reasonButton.addActionListener( this );
        this.reasonPanel = createHorizontalPanel(null);
        this.reasonPanel.add( this.reasonButton );

        this.bottomPanel.add( this.selectedLinkPanel );
        this.bottomPanel.add( this.buttonPanel );
        this.bottomPanel.add( reasonPanel );
        this.bottomPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) ); // 10 px pad all around

        // Set last; enteringPage checks it so the components are built only once.
        this.inited = true;
    }

    /**
     * Re-reads the potential working spans from the model, observes their
     * reversion and redraws the map.
     */
    public void refresh()
    {
        // Delete all observers so that observers don't pile up!
        if( observedSpans.isEmpty() == false )
        {
            BlsrSpan tmpBlsrSpan = null;
            Iterator i = observedSpans.iterator();

            while( i.hasNext() == true )
            {
                tmpBlsrSpan = (BlsrSpan)i.next();
                tmpBlsrSpan.getReversionNotifier().deleteObserver( reversionObserver );
            }
        }
        // The span array is replaced as a whole. Link-to-span lookups and the chaining in
        // addSpanInternal only see the spans fetched here.
        potentialWorkingSpans = parent.getBlsrRingModel().getPotentialWorkingSpans();

        // Register observers to the user objects returned from the model
        for( int i = 0; i < potentialWorkingSpans.length; i++ )
        {
            BlsrSpan blsrSpan = potentialWorkingSpans[i];
            // Recording each span lets the next refresh() or dispose() detach the observer from
            // it.
            blsrSpan.getReversionNotifier().addObserver( reversionObserver );
            observedSpans.add( blsrSpan );
        }

        if( this.blsrDesignMap != null )
        {
            if( db.on )
            {
                db.println( "blsrDesignMap is being cleared and reshown" );
            }
            
            // The map is redrawn only when it already exists, that is after the first
            // enteringPage(); either way the button states are refreshed afterwards.
            this.blsrDesignMap.showBlsrObjects();
            this.blsrDesignMap.setViewToCenter();
        }
        else
        {
            if( db.on )
            {
                db.println( "***** blsrDesignMap is null in enteringPage" );
            }
        }
        updateButtonStates();
    }

    public RingCreationDialog getRingCreationDialog()
    {
        return this.parent;
    }

    /**
     * Enable/disable the add/remove button based on whether or not the selectedLink
     * field is null. If the loop is complete, then we want to allow the finish
     * button to be activated once we're done.
     */
    public void updateButtonStates()
    {
        if( db.on )
        {
            db.println( "updateButtonStates() called" );
        }

        if( null == selectedLink )
        {
            // All buttons should be disabled if there is no selected link
            this.addButton.setEnabled( false );
            this.removeButton.setEnabled( false );
            this.reverseButton.setEnabled( false );
        }
        else
        {
            BlsrSpan blsrSpan = getBlsrSpanForLink( selectedLink );

            if( db.on ) db.println( "+++ Calling ringModel.containsBlsrSpan(" + blsrSpan + ")" );
            // The span found for the selected link decides whether the buttons offer adding or
            // removing and reversing.
            boolean blsrSpanIsIncluded = parent.getBlsrRingModel().containsBlsrSpan( blsrSpan );
            if( db.on ) db.println( "--- Returned from ringModel.containsBlsrSpan(" + blsrSpan + ")" );

            if( true == blsrSpanIsIncluded )
            {
                // If the selectedLink is included, then allow the user to disconnect it or reverse the span.
                this.addButton.setEnabled( false );
                this.removeButton.setEnabled( true );
                this.reverseButton.setEnabled( true );
            }
            else
            {
                // If the selectedLink is not included, allow the user to add it.
                this.addButton.setEnabled( true );
                this.removeButton.setEnabled( false );
                this.reverseButton.setEnabled( false );
            }
        }
        if( null != this.parent )
        {
            // The finish button should only be activated if the model can be exported
            BlsrRingModel ringModel = this.parent.getBlsrRingModel();
            if( null != ringModel )
            {
                // Loop completion gates the wizard. In wizard mode 1 or for four-fiber rings it
                // drives Next; otherwise it drives Finish. A complete loop also disables Add even
                // when a link outside the ring is selected. Example: a two-fiber ring in mode 0
                // with a closed loop gets Finish enabled and Add disabled.
                boolean isLoopComplete = ringModel.isLoopComplete();

                if( this.parent.getWizardMode() == 1 )
                {
                    parent.setNextEnabled( isLoopComplete );
                }
                else
                if( this.parent.isFourFiber() )
                {
                	parent.setNextEnabled( isLoopComplete );
                }
                else
                {
                    this.parent.setFinishEnabled( isLoopComplete );
                }
                
                if( isLoopComplete == true )
                {
                    // if we're done, don't allow any more links to be added. 
                    this.addButton.setEnabled( false );
                }
            }
            else
            {
                if( db.on ) db.println( "in updateButtonStates, ringModel is null!" );
            }
        }
        else
        {
            if( db.on ) db.println( "in updateButtonStates, parent is null!" );
        }
    }

    /**
     * Finds the BlsrSpan which contains the passed INetLink.
     * @param netLink link for which we would like to find a
     *        BlsrSpan
     * @returns null if not found
     */
    private BlsrSpan getBlsrSpanForLink( INetLink netLink )
    {
        if( db.on )
        {
            db.println( ">>> getBlsrSpanForLink(INetLink netLink)" );
        }

        BlsrSpan retVal = null;
        if( netLink == null )
        {
            if( db.on )
            {
                db.println( "getBlsrSpanForLink returning null for null netLink." );
                db.println( "<<< getBlsrSpanForLink(INetLink netLink)" );
            }
            return retVal;
        }
        // Matching is by reference, not equals, so the link must be the very object the span
        // holds. Original links are searched across all spans before any reverse link. A link that
        // is one span's original and another's reverse therefore resolves to the first span.
        BlsrSpan tempBlsrSpan = null;

        // Check original links first
        for( int i = 0; i < potentialWorkingSpans.length; i++ )
        {
            tempBlsrSpan = this.potentialWorkingSpans[i];
            if( tempBlsrSpan.getOriginalLink() == netLink )
            {
                retVal = tempBlsrSpan;
                if( db.on )
                {
                    db.println( "getBlsrSpanForLink returning:" + tempBlsrSpan );
                    db.println( "<<< getBlsrSpanForLink(INetLink netLink)" );
                }
                return retVal;
            }
        }
        // Check reverse links next
        for( int i = 0; i < potentialWorkingSpans.length; i++ )
        {
            tempBlsrSpan = this.potentialWorkingSpans[i];
            if( tempBlsrSpan.getReverseLink() == netLink )
            {
                retVal = tempBlsrSpan;
                if( db.on )
                {
                    db.println( "getBlsrSpanForLink returning (from reverse link):" + tempBlsrSpan );
                    db.println( "<<< getBlsrSpanForLink(INetLink netLink)" );
                }
                return retVal;
            }
        }

        // If we got here, we didn't find the blsrSpan!
        if( db.on )
        {
            db.println( "getBlsrSpanForLink returning null - BlsrSpan found for link:" + netLink );
            db.println( "<<< getBlsrSpanForLink(INetLink netLink)" );
        }
        return retVal;
    }

    /**
     * Calls through to getBlsrSpanForLink( INetLink netLink )
     * @param blsrLink a BlsrMapLink containing an underlying INetLink reference.
     * @returns a BlsrSpan corresponding to the netLink in this blsrLink 
     */
    private BlsrSpan getBlsrSpanForLink( BlsrMapLink blsrLink )
    {
        // The map link's user object is taken to be the INetLink it draws.
        BlsrSpan retVal = getBlsrSpanForLink( (INetLink)blsrLink.getUserObject() );
        return retVal;
    }
    
    /**
     * @return the potentialWorkingSpans
     */
    public BlsrSpan[] getPotentialWorkingSpans()
    {
        // Returns the array itself, which is null before the first refresh().
        return this.potentialWorkingSpans;
    }
    
    /**
     * For observing reversion of BlsrSpans. 
     */
    private class BlsrSpanReversionObserver implements Observer
    {
        /**
         * The notification argument is taken to be the span that changed direction. It is redrawn
         * as included, which recomputes its label and the ids of both end nodes.
         */
        public void update( Observable observable, Object blsrSpan )
        {
            BlsrSpan tempBlsrSpan = (BlsrSpan)blsrSpan;

            if( db.on )
            {
                db.println( "The BlsrSpan that reversed direction was: " + blsrSpan );
            }

            // Update the map
            RcdCreationPane.this.updateMap( tempBlsrSpan, true );
        }
    }

    /**
     * Adds or removes the span of a double-clicked link.
     */
    public void doubleClicked( MapLink mapLink )
    {
        // Works like the Add and Remove buttons without needing them to be enabled; membership in
        // the model picks remove or add. removeSpan and the rollback act on selectedLink rather
        // than mapLink, so they assume the double-clicked link is also the selected one.
        if( mapLink != null )
        {
            BlsrSpan blsrSpan = this.getBlsrSpanForLink( (BlsrMapLink)mapLink );
            if( blsrSpan != null )
            {
                BlsrRingModel ringModel = parent.getBlsrRingModel();
                if( ringModel != null )
                {
                    if( ringModel.containsBlsrSpan( blsrSpan ) == true )
                    {
                        // In this state, the user doubleclicked on a link which was part of the ring.
                        // Remove the span.
                        removeSpan();
                    }
                    else
                    {
                        // In this state, the user doubleclicked on a link which was not part of the ring.
                        // Add the span.
                        addSpanByUser( blsrSpan );

                        try
                        {
                            // The same loop check and rollback as addSpan, because this path calls
                            // addSpanByUser directly.
                            ringModel.checkIfLoopIsComplete();
                        }
                        catch( SpanNoLongerPresentException snlpe )
                        {
                            BlsrSpan blsrSpans[] = snlpe.getBlsrSpans();
                            String message = "The following spans are no longer present: \n";
                            for( int i = 0; i < blsrSpans.length; i++ )
                            {
                                message += blsrSpans[i] + "\n";
                            }
                            ErrorMsg.displayDetailed( this, NEMC.EID_BLSR_SPAN_DOWN, message );
                            this.removeSpan();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Null-safe: returns null once dispose() has cleared parent.
     */
    public BlsrRingModel getBlsrRingModel()
    {
        BlsrRingModel model = null;
        if( parent != null )
        {
            model = parent.getBlsrRingModel();
        }
        return model;
    }

    /**
     * Narrows to NodeModel; any other implementation, or null, gives null.
     */
    private NodeModel getRealNodeModel( INodeModel nodeModel )
    {
        NodeModel temp = null;
        if( nodeModel instanceof NodeModel )
        {
            temp = (NodeModel)nodeModel;
        }
        return temp;
    }

    /**
     * Detaches the reversion observer from every observed span, disposes the map if it was built,
     * and drops the parent reference before the superclass cleanup. After this, getBlsrRingModel()
     * returns null.
     */
    public void dispose()
    {
        if( db.on ) db.println( "dispose() called" );
    	
        // Delete all observers so that observers don't pile up!
        if( observedSpans.isEmpty() == false )
        {
            BlsrSpan tmpBlsrSpan = null;
            Iterator i = observedSpans.iterator();

            while( i.hasNext() == true )
            {
                tmpBlsrSpan = (BlsrSpan)i.next();
                tmpBlsrSpan.getReversionNotifier().deleteObserver( reversionObserver );
            }
        }

        // Release various GUI components without waiting for the GC
        if( null != this.blsrDesignMap )
        {
            this.blsrDesignMap.dispose();
        }
        this.parent = null;

        super.dispose();
    }

    /**
     * Tells whether the RingModel has at least one working span.
     */
    public boolean hasSelectedSpans()
    {
        // True only when the model exists and reports at least one working span. Example: an empty
        // working-span array gives false.
        boolean retVal = false;

        BlsrRingModel ringModel = parent.getBlsrRingModel();
        if( ringModel == null )
        {
            return retVal;
        }
        if( ringModel.getWorkingBlsrSpans().length > 0 )
        {
            retVal = true;
        }
        return retVal;
    }

    /**
     * A simple dialog displaying the reason as to why a particular node was excluded from the BLSR.
     * This dialog makes the following assumption: The ringModel.getBedEliminatedNodes() returns
     * a map of all the nodes which cannot be used in the Blsr together with the reason as to why.
     */
    private class EliminatedNodesDialog extends JDialog implements ActionListener
    {
        private Map eliminatedNodes = null;
        private JTextArea textArea = new JTextArea( 10, 50 );
        private JButton okButton = null;

        /**
         * Builds one text line per eliminated node, the node name followed by its reason. The
         * reason is chosen by comparing the map value with the BedEliminationReason constants, and
         * unmatched reasons fall back to their toString. updateTerms is the enclosing pane's
         * method, so each call also changes the wording fields the pane uses later.
         */
        public EliminatedNodesDialog( Frame parent, Map eliminatedNodes )
        {
            super( parent, "Excluded Nodes", true );

            this.eliminatedNodes = eliminatedNodes;
            this.textArea.setEditable( false );

            String displayString = "";
            INodeModel tempNodeModel = null;
            StringBuffer sb = null;
            BedEliminationReason reason = null;
            
            Iterator i = eliminatedNodes.keySet().iterator();
            while( i.hasNext() == true )
            {
                tempNodeModel = (INodeModel)i.next();
                updateTerms( tempNodeModel );

                displayString += tempNodeModel.getName() + " ";
                reason = (BedEliminationReason)eliminatedNodes.get( tempNodeModel );
                if( reason.equals( BedEliminationReason.NO_BLSR_SUPPORT ) )
                {
                    sb = new StringBuffer( "no compatible " + BLSR_TERM + " support was found for this node" );
                }
                else
                if( reason.equals( BedEliminationReason.DOES_NOT_PROVIDE ) )
                {
                    sb = new StringBuffer( "has an older load that does not support the\n " + BLSR_TERM + " wizard feature." );
                }
                else
                if( reason.equals( BedEliminationReason.PATH_SELECTOR ) )
                {
                    sb = new StringBuffer( "has path selectors." );
                }
                else
                if( reason.equals( BedEliminationReason.BLSR_LIMIT_REACHED ) )
                {
                    sb = new StringBuffer( "already has the maximum number of " + BLSR_TERM + "s." );
                }
                else
                if( reason.equals( BedEliminationReason.BLSR_WITH_SAME_RING_ID ) )
                {
                    sb = new StringBuffer( "already has a " + BLSR_TERM + " with this ring ID provisioned on it." );
                }
                else
                if( reason.equals( BedEliminationReason.FOUR_FIBER_LIMIT_REACHED ) )
                {
                    sb = new StringBuffer( "already has the maximum number of four-fiber " + BLSR_TERM + "s." );
                }
                else
                if( reason.equals( BedEliminationReason.NEEDED_SPAN_IN_BLSR ) )
                {
                    sb = new StringBuffer( "does not have enough free working ports\n to provision this " + BLSR_TERM + "." );
                }
                else
                if( reason.equals( BedEliminationReason.NOT_IN_LOOP ) )
                {
                    sb = new StringBuffer( "is not in a loop consisting of spans of the\n correct speed which are available for " + BLSR_TERM + "\n provisioning." );
                }
                else
                if( reason.equals( BedEliminationReason.NOT_ENOUGH_PROTECT_PORTS ) )
                {
                    sb = new StringBuffer( "does not have enough protect ports available.\n Protect ports must not have any overhead circuits, " + SDCC_TERM + ",\n " +
                                           "IPCC or be used as a timing source, and the port must be enabled."  );
                }
                else
                if( reason.equals( BedEliminationReason.ORDER_WIRE_ON_PROTECT_PORT) )
                {
                    // Gets the same wording as NOT_ENOUGH_PROTECT_PORTS.
                    sb = new StringBuffer( "does not have enough protect ports available.\n Protect ports must not have any overhead circuits, " + SDCC_TERM + ",\n " +
                                           "IPCC or be used as a timing source, and the port must be enabled."  );
                }
                else
                if( reason.equals( BedEliminationReason.OPTICAL_PROTECTION_GROUP ) )
                {
                    sb = new StringBuffer( "has an optical protection group defined on\n the working ports." );
                }
                else
                if( reason.equals( BedEliminationReason.NOT_ENOUGH_SPANS_OF_RIGHT_SPEED ) )
                {
                    sb = new StringBuffer( "does not have enough spans of the right speed\n available for " + BLSR_TERM + " provisioning (check " + SDCC_TERM + " terminations)." );
                }
                else
                if( reason.equals( BedEliminationReason.FOUR_FIBER_INCAPABLE_NODE ) )
                {
                    sb = new StringBuffer( "does not support four-fiber " + BLSR_TERM + "s." );
                }
                else
                if( reason.equals( BedEliminationReason.INSUFFICIENT_SECURITY_PERMISSION ) )
                {
                    sb = new StringBuffer( "does not have a user with enough security\n permissions as the user you logged in with." );
                }
                else
                if( reason.equals( BedEliminationReason.NODE_NOT_INITED ) )
                {
                    sb = new StringBuffer( "is not initialized." );
                }
                else
                if( reason.equals( BedEliminationReason.INCONSISTENT_MEDIUM_TYPE ) )
                {
                    sb = new StringBuffer( "is connected to another node with a link that\n has inconsistent terminations (SDH/SONET)." );
                }
                else
                if( reason.equals( BedEliminationReason.ALL_LINKS_ON_SAME_CARD ) )
                {
                    sb = new StringBuffer( "has all of its links on the same card." );
                }
                else
                if( reason.equals( BedEliminationReason.INCOMPATIBLE_FEATURE_VERSION ) )
                {
                    sb = new StringBuffer( "does not have a compatible " + BLSR_TERM + " version." );
                }
                else
                if( reason.equals( BedEliminationReason.HIGH_LOW_HO_CIRCUIT ) )
                {
                    sb = new StringBuffer( "has at least one circuit that occupies some\n portion of both the working and protect " + STS_TERM + "\n regions of a needed span." );
                }
                else
                if( reason.equals( BedEliminationReason.INVALID_OSPF_AREA ) )
                {
                    sb = new StringBuffer( "does not have enough spans in the same OSPF area." );
                }
                else
                if( reason.equals( BedEliminationReason.WIGGLING_CIRCUITS ) )
                {
                    sb = new StringBuffer( "does not have enough spans. A needed span\n would cause a circuit to occupy different " + STS_TERM + "\n " +
                                           "regions in any " + BLSR_TERM + " involving this node." );
                }
                else
                if( reason.equals( BedEliminationReason.NOT_ENOUGH_SPANS_WITHOUT_LDCC ) )
                {
                    sb = new StringBuffer( "does not have enough spans with " + SDCC_TERM + " terminations.\n " +
                    					   "Only " + SDCC_TERM + " terminations can be used when creating a " + BLSR_TERM + "." );
                }
                else
                {
                    // Reasons without a dedicated text still produce a line, so every key in the
                    // map appears in the dialog.
                    sb = new StringBuffer( "some unknown error occurred: " + reason.toString() );
                }
                displayString += sb.toString() + "\n";
            }

            // The text area is fixed at 10 rows by 50 columns, and the scroll pane added below
            // handles longer lists.
            this.textArea.setText( displayString );

            this.okButton = new JButton( "OK" );
            this.okButton.setActionCommand( "okButton" );
            this.okButton.addActionListener( this );

            getContentPane().setLayout( new BorderLayout() );
            JPanel temp = new JPanel( new BorderLayout() );
            temp.add( new UScrollPane( this.textArea ), BorderLayout.CENTER );

            JPanel temp2 = new JPanel();
            temp2.add( okButton );

            getContentPane().add( temp, BorderLayout.CENTER );
            getContentPane().add( temp2, BorderLayout.SOUTH );
            // pack() runs before center() so the size used for centring is the final preferred
            // size.
            pack();

            // center itself to the parent
            center( parent );
        }

        public void actionPerformed( ActionEvent evt )
        {
            String command = evt.getActionCommand();

            // OK hides and then disposes, and dispose() also unhooks this listener from the
            // button.
            if( command.equals( "okButton" ) == true )
            {
                this.setVisible( false );
                this.dispose();
            }
        }

        public void dispose()
        {
            this.okButton.removeActionListener( this );
            super.dispose();
        }

        /**
         * Places the dialog in the middle of the parent frame in screen coordinates. Example: an
         * 800x600 parent at (100,50) with a 400x200 dialog gives offsets (200,200), so the dialog
         * lands at (300,250). A dialog larger than the parent gets a negative offset.
         */
        public void center( Frame parent )
        {
            Dimension d1 = parent.getSize();
            Dimension d2 = this.getSize();
            int x = (d1.width - d2.width) / 2;
            int y = (d1.height - d2.height) / 2;
            this.setLocation( x + parent.getX(), y + parent.getY() );
        }
    }

    public CSHelpID getHelpID()
    {
        CSHelpID helpID;
        // Mode 0 gets this pane's own help topic; every other mode gets the UpsrToBlsrCreationPane
        // topic.
        if( parent.getWizardMode() == 0 ) {
            helpID = NetCSHelpConst.RcdCreationPane;
        }
        else {
            helpID = NetCSHelpConst.UpsrToBlsrCreationPane;
        }
        return helpID;
    }
    
    /**
     * Allows consumers access to the currently selected link.
     * @return the currently selected BlsrMapLink
     */
    public BlsrMapLink getSelectedLink() {
        // Null whenever no BlsrMapLink is selected, including after a node is selected.
        return selectedLink;
    }
    
    /**
     * Allows consumers access to the last selected node.
     * @return the last selected BlsrMapNode or null
     */
    public BlsrMapNode getSelectedNode() {
        // Null after a deselection or when the selected node was not a BlsrMapNode.
        return selectedNode;
    }
    
}
