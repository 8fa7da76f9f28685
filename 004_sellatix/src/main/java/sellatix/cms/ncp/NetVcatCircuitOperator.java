/*
 * Carries out drop, routing, provisioning, renaming and destruction work on one vcat circuit by
 * passing each request on to its member circuits and its per-node vcat terminations. Routing
 * matches each computed member path to a member circuit by member id and adds that path's spans to
 * it. Provisioning activates every termination, provisions the members and commits with
 * tentative2Active; a failure in either step rolls the work back with tentative2Routed and is
 * rethrown as CircuitProvError. Member deletion runs as a job group, and the caller blocks on
 * threadWaitObject until jobGroupFinished sets deleteDone. Array-based methods pair slot i with
 * the i-th member circuit and skip null slots.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CannotDeleteLastDrop;
import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.MemberGroupPrefs;
import sellatix.cms.route.MemberPath;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.AnnotatedException;
import sellatix.util.SDebug;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobGroupListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NetVcatCircuitOperator extends NetCircuitOperator implements IJobGroupListener
{
	/**
	 * The circuit every operation acts on, set once in the constructor and also returned by
	 * getCircuit.
	 */
	private NetVcatCircuit vcatCircuit;
	/**
	 * Completion flag for the current member deletion job group: deleteCircuits clears it before
	 * submitting, and jobGroupFinished sets it while holding threadWaitObject.
	 */
	private boolean deleteDone;
	/**
	 * Monitor shared by deleteCircuits, which waits on it, and jobGroupFinished, which notifies
	 * it; a dedicated object is used rather than this operator or the circuit.
	 */
	private Object threadWaitObject;

	private final static SDebug db = new SDebug("NetVcatCircuitOperator");
	/**
	 * Debug output is on when either this class's own switch or the package-wide switch from
	 * NetCircuitManager is set.
	 */
	private static boolean dbgOn()
	{
		return db.on() || NetCircuitManager.pkgDbgOn();
	}

	/**
	 * Starts with no deletion pending; the wait monitor is created once per operator and reused by
	 * every deleteCircuits call.
	 */
	protected NetVcatCircuitOperator( NetVcatCircuit vcatCircuit )
	{
		this.vcatCircuit = vcatCircuit;
		this.deleteDone = false;
		this.threadWaitObject = new Object();
	}

	protected NetCircuit getCircuit()
	{
		return vcatCircuit;
	}

	/**
	 * Adds one drop to a circuit whose reference is still valid: a new vcat termination is
	 * inserted into the forward vcat group, the drop is added to the member circuits through that
	 * group, and the drop is recorded at stage 2.
	 */
	protected void addDrop( INetCircuitEnd e, RoutePrefs p) throws AllocFailed,
		CircuitDropOutstanding, ObjNotFound, SanityCheckFailed, IncorrectCircuitState
	{
		if( ! vcatCircuit.isCircuitRefValid() )
		{
			throw new IncorrectCircuitState( "The circuit was already destroyed." );
		}

		NetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEnd( vcatCircuit.getCircuitType(), e );
		if( dbgOn() )
		{
			db.println( "addDrop called. Drop = " + cktEnd.prettyString() );
		}

		// Store route prefs.
		vcatCircuit.setRoutePrefs( p );
		// Route prefs are stored before the checks below, so they stay set even when a check then
		// throws; the routing preference goes on the circuit info as 1 for common fiber and 2
		// otherwise.
		vcatCircuit.getCircuitInfo().setVcatRoutingPref( p.getFwdDropPrefs().isCommonFiber() ? 1 : 2 );

		// Both the check and the duplicate test run before any termination or drop is inserted, so
		// a throw here leaves the vcat group and the drop list unchanged.
		addDropCheck( cktEnd, 9 );
		NetCircuitDropInfo drop = new NetCircuitDropInfo( cktEnd, 9 );

		// contains relies on NetCircuitDropInfo equality, so what counts as a duplicate is decided
		// by how two drop infos compare.
		if( vcatCircuit.getCktDrops().contains( drop ) )
		{
			// If this drop happens to exist, throw an exception before
			// any other action happens.
			throw new SanityCheckFailed(
				"An attempt was made to add a duplicate drop to the circuit.");
		}

		// The new termination is given the termination found for the circuit end of
		// getPrimarySource, and is inserted before the member circuits get the drop.
		NetVcatTermination primaryVcatTerm = ( NetVcatTermination ) vcatCircuit.getVcatTermFromCktEnd(
			vcatCircuit.getPrimarySource() );
		// Add a vcatTermination.
		NetVcatTermination newVcatTerm = new NetVcatTermination( vcatCircuit, cktEnd, primaryVcatTerm );
		( ( NetVcatGroup ) vcatCircuit.getForwardVcatGroup() ).insertVcatTermination( newVcatTerm );

		// Add the new drop to all member circuits.
		( ( NetVcatGroup ) vcatCircuit.getForwardVcatGroup() ).addDrop( e, p );

		// Stage 2 affects later deletion: deleteDropCktEnd skips the circuit model delete for a
		// stage 2 drop and, in state 3, allows deleting only the stage 2 drop.
		cktEnd.setStage( 2 );
		vcatCircuit.insertDrop( drop );
		// A circuit in state 0 keeps that state; any other state becomes 3. Example: a state 1
		// circuit that gains a drop ends in state 3, and deleting that drop again returns it to
		// state 1.
		if( vcatCircuit.getState() != 0 )
		{
			vcatCircuit.setState( 3 );
		}
	}

	/**
	 * Routes using the circuit's full member circuit list as the candidates for the computed
	 * member paths.
	 */
	protected void routeCurrentDrop( INetElement elem, RoutePrefs r,
		boolean memberCktProvisioned ) throws SanityCheckFailed, NoRoute,
		AllocFailed, AbstractCmsIOException
	{
		routeCurrentDrop( elem, r, memberCktProvisioned, vcatCircuit.getAllMemberCircuits() );
	}

	/**
	 * Builds a path object for the whole circuit; only when memberCktProvisioned is true does it
	 * compute the path, record its costs on the circuit and add each member path's spans to the
	 * candidate circuit with the same member id. With false, nothing on the circuit changes.
	 */
	private void routeCurrentDrop( INetElement elem, RoutePrefs r,
		boolean memberCktProvisioned, List ckts )	throws SanityCheckFailed, NoRoute,
		AllocFailed, AbstractCmsIOException
	{
		NetCircuitPath path = new NetCircuitPath( r, vcatCircuit);

		if( memberCktProvisioned )
		{
			// The path is computed once for the whole circuit; its drop path holds the member
			// paths, which are matched to circuits below by member id rather than by position.
			Iterator memberCktPaths = path.computeCircuitPath().getDropPath().getMemberPaths().iterator();
			NetCcatCircuit memberCircuit;

			// Add cost measurements to the circuit.
			vcatCircuit.setCircuitCosts( path.computePathCosts() );

			while( memberCktPaths.hasNext() )
			{
				MemberPath memberPath = ( MemberPath ) memberCktPaths.next();
				MemberPrefs memberPref = memberPath.getMemberPrefs();
				boolean foundCkt = false;

				memberCircuit = null;
				Iterator ckts2 = ckts.iterator();
				while( ckts2.hasNext() )
				{
					NetCcatCircuit ckt = (NetCcatCircuit)ckts2.next();
					if( ckt.getMemberPrefs().getMemberId() == memberPref.getMemberId() )
					{
						memberCircuit = ckt;
						foundCkt = true;
						// The matched circuit is removed from the list passed in, so each circuit
						// receives spans from at most one member path; for a member id, the first
						// remaining candidate with that id wins.
						ckts2.remove();
						break;
					}
				}

				// A member path with no matching candidate is only logged, and routing continues
				// with the remaining member paths.
				if( foundCkt )
				{
					if( dbgOn() )
					{
						db.println( "found a member circuit to addCircuitSpan (" +
							memberCircuit.getCircuitName() + ", " +
							NetCcatCircuit.prettyString( memberCircuit.getCircuitId() ) + ")" );
					}
				}
				else
				{
					if( dbgOn() )
					{
						db.println( "Warning !!! Can not found a member circuit to addCircuitSpan");
					}
				}

				if( foundCkt && (memberCircuit != null) )
				{
					List paths = memberPath.getSpans();
					Iterator iter = paths.iterator();
					while( iter.hasNext() )
					{
						// Spans are added in the order the member path lists them, one call per
						// span.
						memberCircuit.addCircuitSpan( ( INetLinkSpan ) iter.next() );
					}
				}
			}
		}
	}

	/**
	 * Routes the member circuits that are new to the circuit: each member group's prefs receive
	 * links taken from the longest routed member's required spans, the new members get their drops
	 * through addDropForNewMemberCkts, and routeCurrentDrop then routes only those new members.
	 */
	protected void routeNewMemberCkts( RoutePrefs p) throws AllocFailed,
		ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState,
		SanityCheckFailed, AbstractCmsIOException
	{
		p = new RoutePrefs(p);

		// Derive link lists for the new members from the spans of the
		// longest routed member circuit.
		NetCcatCircuit refMemberCkt = vcatCircuit.getLongestRoutedMember();
		// With no routed member there is no reference, so no links are added and the new members
		// are routed from the prefs alone.
		if( refMemberCkt != null )
		{
			List memberGroupList = p.getFwdDropPrefs().getMemberGroupPrefs();
			for( Iterator mgi = memberGroupList.iterator(); mgi.hasNext(); )
			{
				MemberGroupPrefs memberGroup = (MemberGroupPrefs)mgi.next();
				MemberPrefs memberPref = memberGroup.getMemberPrefs();
				List nonReq = new LinkedList();
				// The reference member's required spans are read again for every member group, one
				// link chosen per span.
				List spanList = refMemberCkt.getRequiredSpans();
				for( Iterator si = spanList.iterator(); si.hasNext(); )
				{
					INetLink link = ((INetLinkSpan)si.next()).getLink();
					// Path protection 2 takes the span's link as is; 4 takes it when isPca is true
					// and its counterpart otherwise; any other value takes the counterpart when
					// isPca is true and the link otherwise. A missing counterpart adds nothing.
					// Example: under protection 4, spans over link A with isPca false and
					// counterpart A2, then link B with isPca true, give the list A2, B.
					if( memberPref.getPathProtection() == 2 )
					{
						nonReq.add( link );
					}
					else if( memberPref.getPathProtection() == 4 )
					{
						if( link.isPca() )
						{
							nonReq.add( link );
						}
						else
						{
							INetLink l2 = link.getCounterpartLink();
							if( l2 != null )
							{
								nonReq.add( l2 );
							}
						}
					}
					else
					{
						if( link.isPca() )
						{
							INetLink l2 = link.getCounterpartLink();
							if( l2 != null )
							{
								nonReq.add( l2 );
							}
						}
						else
						{
							nonReq.add( link );
						}
					}
				}
				// Under common fiber the collected links become required for the member; otherwise
				// they are only preferred.
				if( p.getFwdDropPrefs().isCommonFiber() )
				{
					memberPref.addRequiredLinks( nonReq );
				}
				else
				{
					memberPref.addPreferredLinks( nonReq );
				}
			}
		}

		// Drops are added before routing, and every catch below undoes this with
		// deleteDropForNewMemberCkts before rethrowing the original exception.
		vcatCircuit.addDropForNewMemberCkts();

		// The cleanup swallows CannotDeleteLastDrop and DeletionError itself, but any other
		// exception it throws escapes in place of the routing error being handled.
		try
		{
			// Only the new member circuits are candidates, so spans are added only to those
			// circuits.
			routeCurrentDrop( vcatCircuit.getPrimaryDrop().getNetElement(), p, true,
				vcatCircuit.getNewMemberCkts() );
		}
		catch( NoRoute exc )
		{
			db.printStackTrace( exc );
			if( dbgOn() )
			{
				db.println( "unable to route to drop " + exc.getMessage() );
			}
			deleteDropForNewMemberCkts();

			throw exc;
		}
		catch( AllocFailed exc )
		{
		   if( dbgOn() )
		   {
			 db.println( "unable to route to drop " + exc.getMessage() );
		   }
		   db.printStackTrace( exc );
		   deleteDropForNewMemberCkts();

		   throw exc;
		}
		catch( AbstractCmsIOException exc )
		{
		   if( dbgOn() )
		   {
			 db.println( "unable to route to drop " + exc.getMessage() );
		   }
		   db.printStackTrace( exc );
		   deleteDropForNewMemberCkts();

		   throw exc;
		}
		catch( SanityCheckFailed exc )
		{
		   if( dbgOn() )
		   {
			 db.println( "unable to route to drop " + exc.getMessage() );
		   }
		   db.printStackTrace( exc );
		   deleteDropForNewMemberCkts();

		   throw exc;
		}
	}

	/**
	 * Removes the primary drop, and the secondary drop when one is set, from each new member
	 * circuit. A CannotDeleteLastDrop or DeletionError stops the loop at that member and is only
	 * logged, so later members keep their drops.
	 */
	protected void deleteDropForNewMemberCkts()
		throws CircuitDropOutstanding, ObjNotFound,
		IncorrectCircuitState, SanityCheckFailed, AbstractCmsIOException
	{
		try
		{
			Iterator ckt = vcatCircuit.getNewMemberCkts().iterator();
			while( ckt.hasNext() )
			{
				NetCcatCircuit netCcatCkt = ( NetCcatCircuit ) ckt.next();
				netCcatCkt.deleteDrop( vcatCircuit.getPrimaryDrop() );
				// delete inter node
				INetCircuitEnd interNode = vcatCircuit.getSecondaryDrop();
				if( interNode != null )
					netCcatCkt.deleteDrop( interNode );
			}
		}
		catch( CannotDeleteLastDrop exc )
		{
			if( dbgOn() )
			{
				db.println( "Cannot del. last drop: unexpected exception." );
			}
		}
		catch( DeletionError exc )
		{
			if( dbgOn() )
			{
				db.println( "unable to reverse for deleting routed drop encountered exception " +
					exc.getMessage() );
			}
		}
	}

	/**
	 * Runs the single-end deletion while holding the circuit's monitor and calls notifyChanged
	 * only after the lock is released; an exception from the deletion skips notifyChanged.
	 */
	protected void deleteDrop( INetCircuitEnd cktEnd ) throws
		CircuitDropOutstanding, ObjNotFound,
		CannotDeleteLastDrop, IncorrectCircuitState, SanityCheckFailed,
		DeletionError, AbstractCmsIOException
	{
		// Lock the circuit for delete.
		synchronized( vcatCircuit )
		{
			deleteDropCktEnd( cktEnd );
		}

		vcatCircuit.notifyChanged();
	}

	/**
	 * Validates and removes one drop: the circuit state must be 0, 1 or 3, the end must equal a
	 * recorded drop, a state 1 circuit may not lose its last drop, and in state 3 only the stage 2
	 * drop may go. The drop then leaves the member circuits, the circuit model unless at stage 2,
	 * the vcat group's terminations and the drop list.
	 */
	protected void deleteDropCktEnd( INetCircuitEnd cktEnd ) throws
		CircuitDropOutstanding, ObjNotFound,
		CannotDeleteLastDrop, IncorrectCircuitState, SanityCheckFailed,
		DeletionError, AbstractCmsIOException
	{
		if( ! vcatCircuit.isCircuitRefValid() )
		{
			throw new IncorrectCircuitState( "The circuit was already destroyed." );
		}

		int state = vcatCircuit.getState();
		if( state != 0 && state != 1 && state != 3 )
		{
			throw new IncorrectCircuitState(
				"A circuit drop can be deleted only when its status \n" +
				"is CREATING, DISCOVERED, DISCOVERED_TL1, or DROP_PENDING." );
		}

		// Find the given drop within the ckt.
		NetCircuitDropInfo dropToRemove = null;
		Iterator iter = vcatCircuit.getCktDrops().iterator();
		while( iter.hasNext() )
		{
			NetCircuitDropInfo info = ( NetCircuitDropInfo ) iter.next();
			// The cast means a cktEnd that is not a NetCircuitEnd throws ClassCastException here
			// rather than reaching ObjNotFound.
			if( info.getNetCktEnd().equals( ( NetCircuitEnd )cktEnd ) )
			{
				dropToRemove = info;
				break;
			}
		}

		if( dropToRemove == null )
		{
			// Attempt to delete a drop not on this circuit.
			if( dbgOn() )
			{
				db.println( "deleteDrop: unable to find drop" );
			}
			throw new ObjNotFound( "The drop to be deleted cannot be found." );
		}

		// Example: a state 1 circuit with one drop gets CannotDeleteLastDrop; the same single drop
		// in state 0 or 3 passes this test.
		if( state == 1 &&
			vcatCircuit.getDropsSize() == 1 )
		{
			throw new CannotDeleteLastDrop(
				"The last circuit drop cannot be deleted. \n" +
				"Please destroy the circuit instead." );
		}

		int stage = dropToRemove.getNetCktEnd().getStage();
		// In state 3 only the stage 2 drop can be deleted; any other drop is refused with
		// CircuitDropOutstanding until the stage 2 drop is deleted and the state is back at 1.
		if( state == 3 &&
			stage != 2 )
		{
			throw new CircuitDropOutstanding(
				"An existing drop cannot be deleted when another drop is pending." );
		}

		// Delete the drop, if any, from the member circuits.
		( ( NetVcatGroup ) vcatCircuit.getForwardVcatGroup() ).deleteDrop( cktEnd );

		// Delete the drop from the circuit model unless it is at stage 2.
		if( stage != 2 )
		{
			// Drops at stage 2 skip the circuit model delete; for other drops a failure here is
			// logged and rethrown after the member circuits have already lost the drop.
			try
			{
				vcatCircuit.circuitModel().delDrop(
					dropToRemove.getNetCktEnd().getCircuitEnd() );
			}
			catch( CannotDeleteLastDrop exc )
			{
				if( dbgOn() )
				{
					db.println( "Cannot del. last drop: unexpected exception" );
				}
				throw exc;
			}
			catch( AbstractCmsIOException exc )
			{
				if( dbgOn() )
				{
					db.println( "Cannot del. last drop: unexpected exception" );
				}
				throw exc;
			}
		}

		// Delete VcatTermination to the DelDrop.
		NetVcatTermination vcatTerm = ( NetVcatTermination ) vcatCircuit.getVcatTermFromCktEnd(
			dropToRemove.getNetCktEnd() );
		( ( NetVcatGroup ) vcatCircuit.getForwardVcatGroup() ).removeVcatTermination( vcatTerm );
		// The termination lookup and its removal both happen before removeDrop takes the drop off
		// the circuit's list.
		vcatCircuit.removeDrop( dropToRemove );

		// A state 3 circuit returns to state 1 once its drop is removed and drops remain; circuits
		// in state 0 or 1 keep their state.
		if( vcatCircuit.getDropsSize() > 0 && state == 3 )
		{
			vcatCircuit.setState( 1 );
		}

		// If circuitInfo exists, reset its drop info.
		if( vcatCircuit.getCircuitInfo() != null )
		{
			// The circuit info's drop list is replaced by an empty array on each successful delete
			// rather than trimmed to the remaining drops.
			vcatCircuit.getCircuitInfo().setDropInfo( new ICircuitDropInfo[0] );
		}
	}

	/**
	 * Only member circuits still in state 0 are checked, in list order; the first member's
	 * SanityCheckFailed propagates unchanged.
	 */
	protected void sanityCheck() throws SanityCheckFailed
	{
		if( ! vcatCircuit.isCircuitRefValid() )
		{
			throw new SanityCheckFailed( "The circuit was already destroyed." );
		}

		// Check each member circuit whose state is 0.
		Iterator iter = vcatCircuit.getAllMemberCircuits().iterator();
		while( iter.hasNext() )
		{
			NetCcatCircuit memberCkt = ( NetCcatCircuit ) iter.next();
			if( memberCkt.getState() == 0 )
			{
				memberCkt.sanityCheck();
			}
		}
	}

	/**
	 * Checks each new member circuit's manual routing and prefixes any failure with its member
	 * number. Under routing preference 1 it also rejects a member for which hasUpsrConnection is
	 * true and isMemberOfBackHaulCircuit is false, and any member other than the reference that
	 * fails shareCommonFiber against the reference's link info.
	 */
	public void sanityCheckManualRouting() throws SanityCheckFailed
	{
		if( ! vcatCircuit.isCircuitRefValid() )
		{
			throw new SanityCheckFailed( "The circuit was already destroyed." );
		}

	   List newMemberCkts = vcatCircuit.getNewMemberCkts();
	   // The reference is the longest routed member or, when none is routed, the first new member;
	   // the reference itself is exempt from the shared fiber test.
	   NetCcatCircuit refCkt = vcatCircuit.getLongestRoutedMember();
	   if( refCkt == null )
	   {
		  refCkt = ( NetCcatCircuit ) newMemberCkts.get( 0 );
	   }

	   List refCktLinkInfo = vcatCircuit.getRefCktLinkInfo( refCkt );
	   Iterator iter = newMemberCkts.iterator();
	   while( iter.hasNext() )
	   {
		  NetCcatCircuit memberCkt = ( NetCcatCircuit ) iter.next();
		  try
		  {
			 memberCkt.sanityCheckManualRouting();
		  }
		  catch( SanityCheckFailed exc )
		  {
			 throw new SanityCheckFailed(
				 new StringBuffer( "The validation failed on member circuit number " ).
				 append( memberCkt.getMemberNumber() ).append( ".\n" ).
				 append( exc.getMessage() ).toString() );
		  }

		  // Only routing preference 1 applies the two extra rules; under other values a member
		  // that passes its own manual routing check is accepted.
		  if( vcatCircuit.getVcatRoutingPref() == 1 )
		  {
			 if( memberCkt.hasUpsrConnection() &&
				 ! NetCircuit.isMemberOfBackHaulCircuit( memberCkt ) )
			 {
				throw new SanityCheckFailed(
					new StringBuffer( "The validation failed on member circuit number " ).
					append( memberCkt.getMemberNumber() ).append( ".\n" ).
					append( "Common fiber routing does not allow member circuits " ).
					append( "to be path protected." ).toString() );
			 }
			 else if( memberCkt != refCkt &&
				!vcatCircuit.shareCommonFiber( memberCkt, refCktLinkInfo ) )
			 {
				throw new SanityCheckFailed(
					new StringBuffer( "The validation failed on member circuit " ).
					append( "number " ).append( memberCkt.getMemberNumber() ).
					append( ".\n" ).
					append( "Common fiber routing requires all member circuits " ).
					append( "to traverse through the same set of fibers." ).
					toString() );
			 }
		  }
	   }
	}

	/**
	 * Joins the circuit type's short string, the source node name and the unique id. Example: type
	 * string T, a 20 character node name and id 42 give T_, the node name's first 15 characters,
	 * then _42.
	 */
	protected String deriveDefaultName()
	{
		String endPointName = vcatCircuit.getSrcNodeModel().getName();
		// A name longer than 16 characters is cut to its first 15, while a name of exactly 16
		// characters is kept whole.
		if( endPointName.length() > 16 )
		{
			endPointName =
				endPointName.substring( 0, 15 );
		}
		int uniqueId = vcatCircuit.getCircuitId().getUniquePart().getUniqueId();
		String uniqueStr = "_" + uniqueId;
		// A unique id of 0 gets the suffix _TL1 in place of _0.
		if( uniqueId == 0 )
		{
			uniqueStr = "_TL1";
		}

		return vcatCircuit.getCircuitTypeObj().getProtocolIndepCktTypeShortStr() +
			"_" + endPointName + uniqueStr;
	}

	/**
	 * Requires a valid circuit in state 0 or 3. It creates a TL1 info or a circuit info when not
	 * already active, activates the terminations, provisions all members, then sets state 5 and
	 * clears the TL1 flag for a TL1 compatible circuit, or state 1 otherwise. It returns true only
	 * when an info object was created here, and only then refreshes the service state and
	 * protection type.
	 */
	protected boolean provision()
		throws NoRoute, ConnTypeUnsupported, SanityCheckFailed, CircuitProvError, AnnotatedException
	{
		boolean changed = false;
		int state = vcatCircuit.getState();
		if( dbgOn() )
		{
			db.println( "provision called for " + vcatCircuit.getCircuitName() +
				". Id = " + NetVcatCircuit.prettyString(
				vcatCircuit.getCircuitId() ) );
		}
		if( ! vcatCircuit.isCircuitRefValid() )
		{
			throw new CircuitProvError( "The circuit was already destroyed." );
		}
		else if( state != 0 && state != 3 )
		{
			throw new CircuitProvError(
				"The state is invalid for provisioning operations." ) ;
		}

		// Create circuitInfo model object.
		if( vcatCircuit.tl1Compatible() )
		{
			// An info object that is already active is reused and does not count as a change.
			if( ! vcatCircuit.tl1InfoActive() )
			{
				createTl1Info();
				changed = true;
			}
		}
		else
		{
			if( ! vcatCircuit.circuitInfoActive() )
			{
				createCircuitInfo( vcatCircuit.getSrcNodeModel(),
					vcatCircuit.getCircuitInfo() );
				changed = true;
			}
		}
		if( dbgOn() )
		{
			db.println( "Vcat circuitInfo creation successful" );
		}

		// Add vcatTerms
		String errMsg = null;
		NetVcatTermination currentVcatTerm = null;

		// The first termination whose activate throws CircuitProvError ends the loop, so later
		// terminations are not activated, and the message names that termination's node.
		try
		{
			Iterator iter = vcatCircuit.getAllVcatTerms().iterator();
			while( iter.hasNext() )
			{
				currentVcatTerm = ( NetVcatTermination ) iter.next();
				currentVcatTerm.activate();
			}
		}
		catch( CircuitProvError exc )
		{
			if( errMsg == null )
			{
				errMsg = "The VCAT group creation failed on the node " +
					currentVcatTerm.getNodeName() + ".\n";
			}
			errMsg += exc.getMessage();
		}

		// The rollback's DeletionError and IncorrectCircuitState are only logged, so the caller
		// receives the CircuitProvError built from the activation failure.
		if( errMsg != null )
		{
			try
			{
				if( dbgOn() )
				{
					db.println( "The VCAT termination creation failed on the node " +
						currentVcatTerm.getNodeName() + "." );
				}
				tentative2Routed();
			}
			catch( DeletionError exc )
			{
				if( dbgOn() )
				{
					db.println( "tentative2Routed encountered exception " +
						exc.getMessage() );
				}
			}
			catch( IncorrectCircuitState exc )
			{
				if( dbgOn() )
				{
					db.println( "tentative2Routed encountered exception " +
						exc.getMessage() );
				}
			}

			throw new CircuitProvError( errMsg );
		}
		if( dbgOn() )
		{
			db.println( "VcatTerms creation successful" );
		}

		// Add circuit changes
		provisionCircuits( vcatCircuit.getAllMemberCircuits() );

		// The state is set only after provisionCircuits returns, so on a failure this method
		// leaves the circuit state as it was.
		if( vcatCircuit.tl1Compatible() )
		{
			vcatCircuit.setState( 5 );
			vcatCircuit.setTl1Compatible( false );
		}
		else
		{
			vcatCircuit.setState( 1 );
		}

		if( changed )
		{
			vcatCircuit.setServiceState(
				vcatCircuit.deriveServiceState() );

			vcatCircuit.setProtType();
		}

		return changed;
	}

	/**
	 * Provisions the given members in order; the first failure of a listed type stops the loop,
	 * runs tentative2Routed over all members and terminations, not just the given ones, and is
	 * rethrown as a CircuitProvError naming the failing member number. On success the drop is
	 * added to an active circuit info and everything is committed.
	 */
	private void provisionCircuits( List memberCkts ) throws
		NoRoute, ConnTypeUnsupported, SanityCheckFailed, CircuitProvError, AnnotatedException
	{
		NetCcatCircuit currentMemberCkt = null;
		String errMsg = null;

		try //to provision member circuits
		{
			Iterator iter = memberCkts.iterator();
			while( iter.hasNext() )
			{
				currentMemberCkt = ( NetCcatCircuit ) iter.next();
				currentMemberCkt.provision();
			}
		}
		catch( NoRoute exc )
		{
			if( errMsg == null )
			{
				errMsg = "The VCAT circuit creation failed on member circuit number " +
					currentMemberCkt.getMemberNumber() + ".\n";
			}
			errMsg += exc.getMessage();
		}
		catch( ConnTypeUnsupported exc )
		{
			if( errMsg == null )
			{
				errMsg = "The VCAT circuit creation failed on member circuit number " +
					currentMemberCkt.getMemberNumber() + ".\n";
			}
			errMsg += exc.getMessage();
		}
		catch( SanityCheckFailed exc )
		{
			if( errMsg == null )
			{
				errMsg = "The VCAT circuit creation failed on member circuit number " +
					currentMemberCkt.getMemberNumber() + ".\n";
			}
			errMsg += exc.getMessage();
		}
		catch( CircuitProvError exc )
		{
			if( errMsg == null )
			{
				errMsg = "The VCAT circuit creation failed on member circuit number " +
					currentMemberCkt.getMemberNumber() + ".\n";
			}
			errMsg += exc.getMessage();
		}
		catch( AnnotatedException exc )
		{
			if( errMsg == null )
			{
				errMsg = "The VCAT circuit creation failed on member circuit number " +
					currentMemberCkt.getMemberNumber() + ".\n";
			}
			errMsg += exc.getMessage();
		}

		if( errMsg != null )
		{
			try
			{
				if( dbgOn() )
				{
					db.println( "member circuit creation failure on member ckt " +
						currentMemberCkt.getMemberNumber() + ", call tentative2Routed" );
				}
				tentative2Routed();
			}
			catch( DeletionError exc )
			{
				if( dbgOn() )
				{
					db.println( "tentative2Routed encountered exception " +
						exc.getMessage() );
				}
			}
			catch( IncorrectCircuitState exc )
			{
				if( dbgOn() )
				{
					db.println( "tentative2Routed encountered exception " +
						exc.getMessage() );
				}
			}

			throw new CircuitProvError( errMsg );
		}
		if( dbgOn() )
		{
			db.println( "all member circuits creation successful" );
		}

		// The circuit info drop is added only after every member succeeded; if it fails, the
		// rollback runs and the original CircuitProvError is rethrown unwrapped.
		if( vcatCircuit.circuitInfoActive() )
		{
			try //to add drop to circuitInfo model
			{
				addDropToCircuitInfo();
			}
			catch( CircuitProvError exc )
			{
				try //to reverse member circuit changes
				{
					if( dbgOn() )
					{
						db.println( "Vcat circuit add drop failed, call tentative2Routed" );
					}
					tentative2Routed();
				}
				catch( DeletionError e )
				{
					if( dbgOn() )
					{
						db.println( "tentative2Routed encountered exception " +
							e.getMessage() );
					}
				}
				catch( IncorrectCircuitState e )
				{
					if( dbgOn() )
					{
						db.println( "tentative2Routed encountered exception " +
							e.getMessage() );
					}
				}

				//report original exception
				throw exc;
			}
		}
		if( dbgOn() )
		{
			db.println( "Vcat circuit add drop successful" );
		}

		// Reached only when nothing above threw; tentative2Active also resets the circuit
		// operation to 0.
		tentative2Active();
	}

	/**
	 * Rolls back in three steps: every member circuit, then the circuit info when the circuit
	 * operation is 1 and the info is active, then every termination. A DeletionError or
	 * IncorrectCircuitState from a member stops the sequence before the terminations are reached.
	 */
	protected void tentative2Routed() throws
		DeletionError, IncorrectCircuitState
	{
		Iterator iter = vcatCircuit.getAllMemberCircuits().iterator();
		while( iter.hasNext() )
		{
			NetCcatCircuit memberCkt = ( NetCcatCircuit ) iter.next();
			memberCkt.tentative2Routed();
		}

		// Operation 1 is the only value that destroys the circuit info here;
		// provisionNewMemberCkts sets operation 6 first, so a failed member addition keeps the
		// existing circuit info.
		if( vcatCircuit.getCktOperation() == 1 &&
			vcatCircuit.circuitInfoActive() )
		{
			vcatCircuit.destroyCircuitInfo();
		}

		iter = vcatCircuit.getAllVcatTerms().iterator();
		while( iter.hasNext() )
		{
			NetVcatTermination term = ( NetVcatTermination ) iter.next();
			term.tentative2Routed();
		}
	}

	/**
	 * Commits every member circuit, then every termination, and marks the circuit operation as 0.
	 */
	protected void tentative2Active()
	{
		Iterator iter = vcatCircuit.getAllMemberCircuits().iterator();
		while( iter.hasNext() )
		{
			NetCcatCircuit memberCkt = ( NetCcatCircuit ) iter.next();
			memberCkt.tentative2Active();
		}

		iter = vcatCircuit.getAllVcatTerms().iterator();
		while( iter.hasNext() )
		{
			NetVcatTermination term = ( NetVcatTermination ) iter.next();
			term.tentative2Active();
		}

		vcatCircuit.setCktOperation( 0 );
	}

	/**
	 * Rejects names that are blank after trimming, then renames the circuit before each
	 * termination; if a termination rename throws, the circuit and earlier terminations keep the
	 * new name.
	 */
	public void rename( String newName ) throws CircuitProvError
	{
		if( newName.trim().equals("") )
		{
			throw new CircuitProvError( "The circuit name cannot be blank.");
		}

		renameCircuit( newName );
		renameVcatTerms( newName );
	}

	private void renameVcatTerms( String newName ) throws CircuitProvError
	{
		Iterator iter = vcatCircuit.getAllVcatTerms().iterator();
		while( iter.hasNext() )
		{
			NetVcatTermination term = ( NetVcatTermination ) iter.next();
			term.setVcatName( newName );
		}
	}

	/**
	 * Tears down a valid circuit: member circuits are deleted through the job group first, then
	 * every termination is deactivated, then an active circuit info is destroyed. Termination
	 * failures are collected so each termination gets a deactivate attempt, and they are thrown
	 * together after the loop, in which case the circuit info is left in place.
	 */
	protected void destroyCircuit() throws IncorrectCircuitState,
		SanityCheckFailed, DeletionError
	{
		if( ! vcatCircuit.isCircuitRefValid() )
		{
			throw new IncorrectCircuitState( "The circuit was already destroyed." );
		}

		if( dbgOn() )
		{
			db.println( "destroy(" + vcatCircuit.getCircuitName() +
				", " + NetVcatCircuit.prettyString( vcatCircuit.getCircuitId() ) + ")" );
		}

		// Destroy the member circuits.
		deleteCircuits( ( INetCircuit[] )
			vcatCircuit.getAllMemberCircuits().toArray( new INetCircuit [0] ) );

		// Deactivate the VCAT terminations.
		String errMsg = null;
		NetVcatTermination currentVcatTerm = null;

		Iterator iter = vcatCircuit.getAllVcatTerms().iterator();
		while( iter.hasNext() )
		{
			currentVcatTerm = ( NetVcatTermination ) iter.next();
			try
			{
				currentVcatTerm.deactivate();
			}
			catch( DeletionError exc )
			{
				// Only the first failing node is named in the header; each failure's message is
				// appended after it. Example: failures on nodes A and B give a header naming A
				// followed by both messages.
				if( errMsg == null )
				{
					errMsg = "The VCAT group deletion failed on the node " +
						currentVcatTerm.getNodeName() + ".\n";
				}
				errMsg += exc.getMessage();
			}
		}

		if( errMsg != null )
		{
			throw new DeletionError( errMsg );
		}

		if( vcatCircuit.circuitInfoActive() )
		{
			vcatCircuit.destroyCircuitInfo();
		}
	}

	/**
	 * Sets each given circuit to state 2, deletes them as one job group on a controller created
	 * for the circuit count, and blocks until jobGroupFinished reports the group done. An empty
	 * array returns at once without creating a controller or job.
	 */
	protected void deleteCircuits( INetCircuit[] ckts ) throws IncorrectCircuitState,
		SanityCheckFailed, DeletionError
	{
		if( ckts.length <= 0 )
		{
			return;
		}
		else
		{
			for( int i = 0; i < ckts.length; i++ )
			{
				ckts[ i ].setState( 2 );
			}
		}

		IJobControl [] delJobs = new IJobControl[ ckts.length ];
		for( int i = 0; i < ckts.length; i ++ )
		{
			delJobs[ i ] = new NetCircuitDeleteWorker( ckts[ i ], -1 );
		}

		JobController jobCtrl = JobControllerFactory.
			createJC( ckts.length );
		JobGroup delJobGroup = new JobGroup( delJobs, this, jobCtrl );

		// The flag is cleared before submitting so a completion from an earlier group cannot
		// release this wait.
		deleteDone = false;
		jobCtrl.submitJob( delJobGroup );

		// Wait until jobGroupFinished signals completion.
		synchronized( threadWaitObject )
		{
			// Waiting in a loop on the flag covers a notify that arrives before wait is entered
			// and wakeups without a notify; an InterruptedException is only logged and the wait
			// resumes.
			while( deleteDone == false )
			{
				try
				{
					threadWaitObject.wait();
				}
				catch( InterruptedException e )
				{
					if( dbgOn() )
					{
						db.println( "provision: InterruptedException" );
					}
				}
			}
		}

		// Collect errors from the finished jobs.
		String errMsg = null;
		DeletionError memberCktDeletionError = null;
		try
		{
			JobStatus[] jobStat = delJobGroup.getJobStatusList();
			for( int j = 0; j < jobStat.length; j ++ )
			{
				JobStatus jbst = jobStat [ j ];
				// Jobs reporting status value 2 are treated as failed, and a non-null
				// DeletionError result adds its text. Any exception while reading statuses,
				// including a result of another type, is only printed, and the errors gathered up
				// to that point are still thrown.
				if( jbst.value() == 2 )
				{
					if( errMsg == null )
					{
						errMsg = "The member circuit deletion failed.\n";
					}
					memberCktDeletionError = ( DeletionError )
						jobStat  [ j ].getResult();
					if( memberCktDeletionError != null )
						errMsg += memberCktDeletionError.toString();
				}
			}
		}
		catch( Exception e )
		{
			db.printStackTrace( e );
		}

		if( errMsg != null )
		{
			throw new DeletionError( errMsg );
		}
	}

	/**
	 * Sets operation 6, raises the member count by the number of new members and provisions only
	 * those members; operation 6 keeps tentative2Routed from destroying the circuit info if that
	 * fails. Operation 0 and setChanged follow only on success.
	 */
	public void provisionNewMemberCkts() throws NoRoute, ConnTypeUnsupported,
		SanityCheckFailed, CircuitProvError, AnnotatedException
	{
		vcatCircuit.setCktOperation( 6 );
		List newMemberCkts = vcatCircuit.getNewMemberCkts();
		vcatCircuit.increaseMemberCount( newMemberCkts.size() );
		if( dbgOn() )
		{
			db.println( "increase member count successful" );
		}
		provisionCircuits( newMemberCkts );
		if( dbgOn() )
		{
			db.println( "provision new member circuits successful" );
		}
		vcatCircuit.setCktOperation( 0 );
		vcatCircuit.setChanged();
	}

	/**
	 * Deletes the new member circuits, then runs checkAndUpdateCircuit when the completeness check
	 * fails, using the TL1 check for a circuit with a null id and the regular check otherwise; a
	 * DeletionError skips both the checks and setChanged.
	 */
	public void deleteNewMemberCkts() throws IncorrectCircuitState,
		SanityCheckFailed, DeletionError
	{
		deleteCircuits( ( INetCircuit[] )
			vcatCircuit.getNewMemberCkts().toArray( new INetCircuit[ 0 ] ) );
		if( vcatCircuit.hasNullCircuitId() )
		{
			if( ! vcatCircuit.tl1CircuitCompleteCheck() )
			{
				vcatCircuit.checkAndUpdateCircuit();
			}
		}
		else
		{
			if( ! vcatCircuit.completeCheck() )
			{
				vcatCircuit.checkAndUpdateCircuit();
			}
		}
		vcatCircuit.setChanged();
	}

	/**
	 * Gathers the violation lists of each new member circuit into one list; a member failure is
	 * rethrown with its member number prepended, and the violations collected so far are not
	 * returned.
	 */
	public LinkedList sanityCheckSRGs() throws SanityCheckFailed
	{
		if( dbgOn() )
		{
			db.println( "VCAT calling sanityCheckSRGs" );
		}
		if( ! vcatCircuit.isCircuitRefValid() )
		{
			throw new SanityCheckFailed( "The circuit was already destroyed." );
		}

		LinkedList srgViolations = new LinkedList();
		List newMemberCkts = vcatCircuit.getNewMemberCkts();
		Iterator iter = newMemberCkts.iterator();
		while( iter.hasNext() )
		{
			NetCcatCircuit memberCkt = ( NetCcatCircuit ) iter.next();
			try
			{
				srgViolations.addAll( memberCkt.sanityCheckSRGs() );
			}
			catch( SanityCheckFailed exc )
			{
				throw new SanityCheckFailed(
					new StringBuffer( "The validation failed on member circuit number" ).append(
					memberCkt.getMemberNumber() ).append( ".\n" ).
					append( exc.getMessage() ).toString() );
			}
		}

		if( dbgOn() )
		{
			db.println( "VCAT sanityCheckSRGs got " + srgViolations.size() + " violations" );
		}

		return srgViolations;
	}

	/**
	 * Listener callback for the deletion group: sets deleteDone and wakes the thread waiting in
	 * deleteCircuits under the shared monitor. The group's user object is cast to JobController,
	 * the controller given to the JobGroup, and it is disposed only when idle.
	 */
	public void jobGroupFinished( JobGroup jobGroup )
	{
		synchronized( threadWaitObject )
		{
			deleteDone = true;
			threadWaitObject.notifyAll();
			// Dispose the job controller once it is idle.
			JobController jobCtrl = ( JobController ) jobGroup.getUserObject();
			if( jobCtrl.isIdle() )
			{
				JobControllerFactory.disposeJC( jobCtrl );
			}
		}
	}

	/**
	 * Adds drops to an open vcat circuit where e holds one entry per member circuit in member
	 * order; a null entry gives that member no new drop. Example: three members with entries a,
	 * null, c add a to the first member and c to the third. Unlike addDrop, no termination, drop
	 * list entry or state change is made here.
	 */
	protected void addOpenVcatDrops( INetCircuitEnd[] e, RoutePrefs p) throws AllocFailed,
		CircuitDropOutstanding, ObjNotFound, SanityCheckFailed, IncorrectCircuitState
	{
		int numberDrops = 0;
		List s =  vcatCircuit.getForwardVcatGroup().getAllMemberCircuits();
		if( e.length != s.size() )
		{
			throw new SanityCheckFailed( "Number of Drops not matching circuit size" );
		}
		if( ! vcatCircuit.isCircuitRefValid() )
		{
			throw new IncorrectCircuitState( "The circuit was already destroyed." );
		}

		if( dbgOn() )
		{
			db.println( "addOpenVcatDrops for open vcat called for " + e.length + " destinations" );
		}

		// Store route prefs.
		vcatCircuit.setRoutePrefs( p );
		vcatCircuit.getCircuitInfo().setVcatRoutingPref( p.getFwdDropPrefs().isCommonFiber() ? 1 : 2 );

		// Add each non-null end to the member circuit at the same position.
		Iterator iter  = s.iterator();
		while( iter.hasNext() )
		{
			// The iterator is advanced for a null slot too, so slot index and member stay aligned.
			if( e[ numberDrops ] == null )
			{
				numberDrops++;
				iter.next();
				continue;
			}
			NetCcatCircuit m = ( NetCcatCircuit ) iter.next();
			m.addDrop( e[ numberDrops++ ], p );
		}
	}

	/**
	 * Same locking and notification as deleteDrop, applied to the per-member array form.
	 */
	protected void deleteOpenVcatDrops( INetCircuitEnd[] cktEnd ) throws
		CircuitDropOutstanding, ObjNotFound,
		CannotDeleteLastDrop, IncorrectCircuitState, SanityCheckFailed,
		DeletionError, AbstractCmsIOException
	{
		// Lock the circuit for delete.
		synchronized( vcatCircuit )
		{
			deleteDropCktEnd( cktEnd );
		}

		vcatCircuit.notifyChanged();
	}
	/**
	 * Deletes each non-null end from the member circuit at the same position; unlike the
	 * single-end form it checks no circuit state, drop stage or drop list and changes none of
	 * them.
	 */
	protected void deleteDropCktEnd( INetCircuitEnd[] cktEnd ) throws
		CircuitDropOutstanding, ObjNotFound,
		CannotDeleteLastDrop, IncorrectCircuitState, SanityCheckFailed,
		DeletionError, AbstractCmsIOException
	{
		int numberDrops = 0;

		List s =  vcatCircuit.getForwardVcatGroup().getAllMemberCircuits();
		if( cktEnd.length != s.size() )
		{
			throw new SanityCheckFailed( "Number of Drops not matching circuit size" );
		}
		if( ! vcatCircuit.isCircuitRefValid() )
		{
			throw new IncorrectCircuitState( "The circuit was already destroyed." );
		}
		if( dbgOn() )
		{
			db.println( "deleteDropCktEnd for open vcat called for " + cktEnd.length + " destinations" );
		}
		Iterator iter  = s.iterator();
		while( iter.hasNext() )
		{
			if( cktEnd[ numberDrops ] == null )
			{
				numberDrops++;
				iter.next();
				continue;
			}
			NetCcatCircuit m = ( NetCcatCircuit ) iter.next();
			m.deleteDrop( cktEnd[ numberDrops++ ] );
		}
	}

	/**
	 * Undo step for the array routing path: iterates the forward vcat group's getMemCkts list,
	 * pairing slot i with the i-th circuit and deleting each non-null end. The array needs at
	 * least as many slots as that list has circuits; a CannotDeleteLastDrop or DeletionError stops
	 * the loop and is only logged.
	 */
	protected void deleteDropForNewMemberCkts( INetCircuitEnd[] cktEnd )
		throws CircuitDropOutstanding, ObjNotFound,
		IncorrectCircuitState, SanityCheckFailed, AbstractCmsIOException
	{
		int numberDrops = 0;
		try
		{
			Iterator ckt = (( NetVcatGroup)vcatCircuit.getForwardVcatGroup()).getMemCkts().iterator();
			while( ckt.hasNext() )
			{
				if( cktEnd[ numberDrops ] == null )
				{
					numberDrops++;
					ckt.next();
					continue;
				}
				NetCcatCircuit netCcatCkt = ( NetCcatCircuit ) ckt.next();
				netCcatCkt.deleteDrop( cktEnd[ numberDrops++ ] );
			}
		}
		catch( CannotDeleteLastDrop exc )
		{
			if( dbgOn() )
			{
				db.println( "Cannot del. last drop: unexpected exception." );
			}
		}
		catch( DeletionError exc )
		{
			if( dbgOn() )
			{
				db.println( "unable to reverse for deleting routed drop encountered exception " +
					exc.getMessage() );
			}
		}
	}

	/**
	 * Array form of the new-member routing: drops come from e through addDropforNewMemberCkts,
	 * routeCurrentDrop receives no element, and on failure the array form of the undo runs before
	 * rethrowing.
	 */
	protected void routeNewMemberCkts( INetCircuitEnd[] e, RoutePrefs p) throws AllocFailed,
		ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState,
		SanityCheckFailed, AbstractCmsIOException
	{
		p = new RoutePrefs(p);

		// Derive required links for the new members from the spans of the
		// longest routed member circuit.
		NetCcatCircuit refMemberCkt = vcatCircuit.getLongestRoutedMember();
		if( refMemberCkt != null )
		{
			List memberGroupList = p.getFwdDropPrefs().getMemberGroupPrefs();
			for( Iterator mgi = memberGroupList.iterator(); mgi.hasNext(); )
			{
				MemberGroupPrefs memberGroup = (MemberGroupPrefs)mgi.next();
				MemberPrefs memberPref = memberGroup.getMemberPrefs();
				List nonReq = new LinkedList();
				List spanList = refMemberCkt.getRequiredSpans();
				for( Iterator si = spanList.iterator(); si.hasNext(); )
				{
					INetLink link = ((INetLinkSpan)si.next()).getLink();
					if( memberPref.getPathProtection() == 2 )
					{
						nonReq.add( link );
					}
					else if( memberPref.getPathProtection() == 4 )
					{
						if( link.isPca() )
						{
							nonReq.add( link );
						}
						else
						{
							INetLink l2 = link.getCounterpartLink();
							if( l2 != null )
							{
								nonReq.add( l2 );
							}
						}
					}
					else
					{
						if( link.isPca() )
						{
							INetLink l2 = link.getCounterpartLink();
							if( l2 != null )
							{
								nonReq.add( l2 );
							}
						}
						else
						{
							nonReq.add( link );
						}
					}
				}
				// Links from the reference member are added only as required links under common
				// fiber; without common fiber this form adds no links at all.
				if( p.getFwdDropPrefs().isCommonFiber() )
				{
					memberPref.addRequiredLinks( nonReq );
				}
			}
		}
		// Drops are added after the link lists are prepared and before routing, so each catch
		// below has drops to remove.
		vcatCircuit.addDropforNewMemberCkts( e );

		try
		{
			routeCurrentDrop( null, p, true, vcatCircuit.getNewMemberCkts() );
		}
		catch( NoRoute exc )
		{
			db.printStackTrace( exc );
			if( dbgOn() )
			{
				db.println( "unable to route to drop " + exc.getMessage() );
			}
			deleteDropForNewMemberCkts( e );

			throw exc;
		}
		catch( AllocFailed exc )
		{
		   if( dbgOn() )
		   {
			 db.println( "unable to route to drop " + exc.getMessage() );
		   }
		   db.printStackTrace( exc );
		   deleteDropForNewMemberCkts( e );

		   throw exc;
		}
		catch( AbstractCmsIOException exc )
		{
		   if( dbgOn() )
		   {
			 db.println( "unable to route to drop " + exc.getMessage() );
		   }
		   db.printStackTrace( exc );
		   deleteDropForNewMemberCkts( e );

		   throw exc;
		}
		catch( SanityCheckFailed exc )
		{
		   if( dbgOn() )
		   {
			 db.println( "unable to route to drop " + exc.getMessage() );
		   }
		   db.printStackTrace( exc );
		   deleteDropForNewMemberCkts( e );

		   throw exc;
		}
	}
	/**
	 * Routes the primary ends, then adds the secondary ends only when routing succeeded; any
	 * failure leaves the secondary ends unadded.
	 */
	public void routeNewMemberCkts( INetCircuitEnd[] e, INetCircuitEnd[] secEnds, RoutePrefs p) throws AllocFailed,
		ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState,
		SanityCheckFailed, AbstractCmsIOException
	{
		try
		{
			routeNewMemberCkts( e, p );
		}
		catch( SanityCheckFailed exc )
		{
		   if( dbgOn() )
		   {
			 db.println( "unable to route to drop " + exc.getMessage() );
		   }
		   db.printStackTrace( exc );
			// Only SanityCheckFailed clears the secondary destination on the caller's prefs; the
			// inner method worked on its own RoutePrefs object, so this call reaches the caller's.
			p.setSecDst( null );

		   throw exc;
		}
		catch( NoRoute exc )
		{
		   if( dbgOn() )
		   {
			 db.println( "unable to route to drop " + exc.getMessage() );
		   }
		   db.printStackTrace( exc );

		   throw exc;
		}
		catch( AllocFailed exc )
		{
		   if( dbgOn() )
		   {
			 db.println( "unable to route to drop " + exc.getMessage() );
		   }
		   db.printStackTrace( exc );

		   throw exc;
		}
		catch( AbstractCmsIOException exc )
		{
		   if( dbgOn() )
		   {
			 db.println( "unable to route to drop " + exc.getMessage() );
		   }
		   db.printStackTrace( exc );

		   throw exc;
		}
		vcatCircuit.addDropforNewMemberCkts( secEnds );
	}
}
