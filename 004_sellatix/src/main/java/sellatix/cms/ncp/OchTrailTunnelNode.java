package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IXPL2ModuleModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OchTrailTunnelNode extends NetCircuitNode
{
	private static final SDebug  db                = new SDebug( OchTrailTunnelNode.class.getSimpleName() );

	private IOchTrailAditModel   ochtrailAdit; 

	// operator
	protected OchTrailTunnelNodeOperator operator;


	// public
	public OchTrailTunnelNode( INetElement ne, OchncCircuit circuit )
	{
		super( ne, circuit );
		// The new node starts with a zero circuit id and service state -2, so it is treated as not
		// yet read from an adit. The adit constructor leaves these to the superclass.
		cktId = new CircuitId( 0, 0 );
		serviceState = -2;
		pathWidth = ( short ) circuit.getCircuitSize();
		operator = new OchTrailTunnelNodeOperator( this );
	}

	public OchTrailTunnelNode( INetElement ne, OchncCircuit circuit, Object adit )
	throws AbstractCmsObjectNotExistException
	{
		super( ne, circuit, adit );
		this.ne = ne;
		// Building a node from an existing adit marks the circuit as changed.
		circuit.setChanged();
		pathWidth = ( short ) circuit.getCircuitSize();
		operator = new OchTrailTunnelNodeOperator( this );
	}

	protected void sanityCheckConnModel()
	{
		// The result is ignored; the check therefore never fails for this node type.
		inUse();
	}

	protected int getConnTypeFromConnModel()
	{
		// Returns 0 when an adit is attached and 22 when it has been deleted.
		if( ochtrailAdit != null ) return 0;
		return 22;
	}

	protected Object[] getPathsFromConnModel()
	{
		if( ochtrailAdit != null ) 
			return ochtrailAdit.getPaths();

		if( dbgOn() )
			db.println( "getPathsFromAditModel @ Node " + getName() + " with connection object deleted" );
		// When the adit is gone an empty array is returned rather than null, so callers can still
		// read its length.
		return ( new LinkedList() ).toArray();
	}

	protected int getConnDir() 
	{ 
		return 1; 
	}


	// protected
	protected void activate()
	throws CircuitProvError
	{ 
		super.activate();
		// Each co-located circuit end on this node adds two paths on top of the span counts, so
		// the total matches what conformToPaths and completeCheck expect.
		numberOfPaths = countNumInputs() + countNumOutputs() + countNumOmniSpans() +
		( ( isDstCoLocatedCktNode() || isSrcCoLocatedCktNode() ) ? 2 : 0 );
	}


	// protected
	protected void conformToPaths( Object[] paths, NetCircuitSplicer splicer )
	{
		if( paths == null ) return;

		numberOfPaths = paths.length;

		Iterator pathsIter = Arrays.asList( paths ).iterator();

		if( dbgOn() )
			db.println( "OchTrailTunnelNode conformToPaths: " + getName() + 
					" connType: " + EnumStrings.getString( IConnectionType.class, connType ) +
					" no. of paths:" + numberOfPaths );

		// Oneway OTT
		if( numberOfPaths == 2 ) 
		{
			// A one-way trail needs exactly two paths: the first is taken as the terminating side,
			// the second as the originating side. Any other count is only logged and nothing is
			// integrated.
			integratePath( pathsIter.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer );
			Object ottAdit = pathsIter.next();
			// The second path is integrated twice, once as originating and once as bidirectional,
			// so both span directions find it.
			integratePath( ottAdit, eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer );
			integratePath( ottAdit, eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL, splicer );
		}
		else
		{
			if( dbgOn()) db.println( "OchTrailTunnelNode conformToPath: invalid OTT ONEWAY" );
		}
	}


	protected void createSpliceListener( NetCircuitEnd topCktEnd, eSpanDirection spliceDir )
	{
		NetCircuitSplicer splicer = NetCircuitSplicer.instance();

		// find the NCE
		if( ! hasConnectionPath( topCktEnd )) 
		{
			if( dbgOn() )
			{ debug( "createSpliceListener: cktEnd has no connection path " 
					+ Integer.toHexString( topCktEnd.getEntityIndex() ) 
			);
			}
			return;
		}

		try
		{
			// This call is made only to find out whether the lookup succeeds. Its result is
			// discarded, and a missing index stops listener creation.
			getConnectionPathIndex( topCktEnd );
		}
		catch( ConnectionPathNotFound e )
		{
			if( dbgOn() )
			{
				debug( "createSpliceListener: cktEnd has no connection path index"
						+ Integer.toHexString( topCktEnd.getEntityIndex() ) 
				);
			}
			return;
		}


		if( dbgOn() )
			debug( "createSpliceListener: creating splice listener for " 
					+ Integer.toHexString( topCktEnd.getEntityIndex() ) + 
					" spliceDir: " + spliceDir );

		createSpliceListener( splicer, topCktEnd, spliceDir );
	}


	// public
	public NetCircuitEnd getSpanEndpoint( NetCircuitSpan spn )
	{
		CircuitEnd cktEnd = new CircuitEnd();
		cktEnd.setNodeId( ne.getNodeId() );

		if( spn.isInternalSpan() )
		{
			// entity index is the adit's entity index
			cktEnd.setPortNum( spn.getInternalEntityIndex( this )); 
		}
		else  // external link span
		{
			cktEnd.setPortNum( spn.getEntityIndex( ne )); 
		}

		cktEnd.setDropProt( false );

		// The cast assumes every span reaching this node is an OchncCircuitSpan; any other span
		// type throws ClassCastException.
		return new OchncCircuitEnd( ne.getNodeModel(), cktEnd, 
				// channel no
				( ( OchncCircuitSpan ) spn ).getOptChannel() 
		);
	}

	public int getEntityIndex() throws SanityCheckFailed
	{
		if ( dbgOn() ) db.println("getTunnelEntityIndex for OchTrail Adit");

		if( ochtrailAdit == null ) 
			throw new SanityCheckFailed( "Invalid OchTrail Adit at " + getName() );

		// Only the first path of the adit is used. This throws if the adit returns an empty path
		// array.
		return ochtrailAdit.getPaths()[0].getPortEntityIdx();
	}

	/**
	 * Tries to match the adit's first port entity index to an entity 
	 * on this node.
	 * 
	 * On nodes supporting STS over MSTP ADM, the linking index may refer to
	 * a Port or a Sub-port; if an ADM card is found, the related Port
	 * entity index is returned instead. For L2 switch modules with SVLAN
	 * circuits, the index of the first higher layer interface is returned.
	 * 
	 * @return The entity index in the EntityTable for this node that should be 
	 * linked as an end for this side of the OTT.
	 * @throws SanityCheckFailed if the OchTrail adit is missing.
	 */
	protected int getTunnelEntityIndex() throws SanityCheckFailed
	{
		int portIndex = getEntityIndex();

		INodeModel nodeModel = ne.getNodeModel();

		// If we're on a SOM ADM, we should look for the related Port...
		if( nodeModel.provides( Feature.STS_OVER_MSTP_ADM ))
		{
			IEntityTableModel entityTable = nodeModel.getEntityTable();

			try
			{
				IEntityModel portModel = entityTable.getEntityModelByIndex( portIndex );
				IModuleModel moduleModel = portModel.getModuleModel();

				if( moduleModel instanceof IDwdmModuleModel )
				{
					IDwdmModuleModel dwdmModuleModel = ( IDwdmModuleModel ) moduleModel;

					if( dwdmModuleModel.isADMCard() )
					{
						// The descendant lists are collected by equipment type; calculatedIndex is
						// the position of this entity among the second list, and it picks the port
						// at the same position in the first.
						List ports = dwdmModuleModel.getDescendantsOfEqType( 61 );
						List sdhs = dwdmModuleModel.getDescendantsOfEqType( 123 );

						// Position of this entity among the card's descendants
						int calculatedIndex = 0;

						Iterator it = sdhs.iterator();

						while( it.hasNext() )
						{
							IEntityModel sdh = (IEntityModel)it.next();

							if( sdh.getEntityIndex() == portModel.getEntityIndex() ) break;

							// If the entity is not found in the list, calculatedIndex ends up
							// equal to the list size.
							calculatedIndex++;
						}

						// Set the return value..
						if( !ports.isEmpty() )
						{
							// In single card mode the port at the matching position
							// is used, otherwise the first port of the card.
							if( nodeModel.provides( Feature.STS_OVER_MSTP_ADM_ENHANCED ))
							{
								// In single card mode the adit's own port index is kept when
								// there is no port at the matching position.
								if( !dwdmModuleModel.isInSingleCardMode() || calculatedIndex < ports.size() )
								{
								portModel = dwdmModuleModel.isInSingleCardMode() ? 
									(IEntityModel)ports.get( calculatedIndex ) :
									(IEntityModel)ports.get( 0 );
									portIndex = portModel.getEntityIndex();
								}
							}
							else
							{
								portIndex = ((IEntityModel)ports.get( 0 )).getEntityIndex();
							}
						}
					}
					else if( moduleModel instanceof IXPL2ModuleModel && ((IXPL2ModuleModel)moduleModel).isL2Switch() && nodeModel.provides(Feature.SVLAN_CKT)) 
					{
						// Deal with the SVLAN circuit...
						IInterfaceModel portModelIF = ((IPortModel)portModel).getInterfaceModel();
						IInterfaceModel[] higherLayerIFModels = portModelIF.getHigherLayerModelsForNet();
						// The higher layer interface index is used only when the first entry
						// exists and is non-null. Otherwise the adit's own port index is kept.
						portIndex = (higherLayerIFModels.length > 0 && higherLayerIFModels[0] != null)? higherLayerIFModels[0].getIndex() : portIndex;
					}
				}
			}
			catch( AbstractCmsNoSuchEntityException ncexc )
			{
				// The entity could not be found in the entity table for this node
				if( db.on() )
					db.println( "getTunnelEntityIndex: Exception " + ncexc );
			}
		}

		if( db.on() )
			db.println( "getTunnelEntityIndex returns port " + Integer.toHexString( portIndex ) );

		return portIndex;
	}

	protected INetCircuitNode getOchccConnection()
	{
		List ochcctends = getConnectionPathEnds();

		if( ochcctends.size() > 0 )
		{
			INetCircuitEnd ochccconn = ( INetCircuitEnd ) ochcctends.get( 0 );

			// Only the first connection path end is used to look up the OCHCC circuit.
			OchccCircuitEnd ochcccktend = new OchccCircuitEnd( ochccconn );

			INetCircuit ochcc = NetCircuitManager.instance().getCircuitFromCircuitEnd( ochcccktend );

			if( ochcc != null )
			{
				return ochcc.getCircuitNodeFromCktEnd( ochcccktend );
			}
		}
		if( db.on() )
			db.println( "WARNING: getOchccConnection: OCHCC not found!" );

		return null;
	}

	public int getOptChannel()
	throws SanityCheckFailed
	{
		if ( dbgOn() ) db.println("getTunnel Channel for OchTrail Adit");

		if( ochtrailAdit == null ) throw new SanityCheckFailed( "Invalid OchTrail Adit at " + getName() );


		// The channel is read from the first path, the same one used by getEntityIndex.
		return ochtrailAdit.getPaths()[0].getOptChannel();
	}


	protected void setupConnListOnDiscovery()
	{
		connections = new LinkedList<>();
	}

	protected int findConnType()
	{
		return 0;
	}

	// public
	public boolean inUse()
	{
		return ochtrailAdit != null && ochtrailAdit.inUse();
	}

	protected void deleteDrop( INetCircuitEnd ckte ) throws DeletionError, SanityCheckFailed
	{
		super.deleteDrop( ckte );
	}


	// public
	public void setConnectionCircuitId( ICircuitId cId )
	{
		if ( dbgOn() )
			db.println("setting the connection circuit Id at " + getName() + " to " + 
					NetCircuit.prettyString( cId ));


		if( ochtrailAdit != null ) 
		{	
			ochtrailAdit.setCircuitId( cId );

			// The cached id changes only when an adit is present, so it stays in step with the
			// adit.
			cktId = cId; 
		} 
	}

	public ICircuitId getConnectionCircuitId()
	{
		if( ochtrailAdit != null )
			return ochtrailAdit.getCircuitId();

		if( dbgOn() )
			db.println( "getConnectionCircuitId @ Node " + getName() + " with connection object deleted" );

		return null;
	}


	// protected
	protected boolean isSrcCoLocatedCktNode() 
	{
		// Only the first internal splice link end is compared against this node's id.
		if (!circuit.getSrcInternalSpliceLinkEnds().isEmpty()
				&& ((NetCircuitEnd)circuit.getSrcInternalSpliceLinkEnds().get(0)).getNodeId()==getNodeModel().getNodeId() ) 
			return true;
		else 
			return false;
	}


	protected boolean isDstCoLocatedCktNode() 
	{
		if (!circuit.getDstInternalSpliceLinkEnds().isEmpty()
				&& ((NetCircuitEnd)circuit.getDstInternalSpliceLinkEnds().get(0)).getNodeId()==getNodeModel().getNodeId() ) 
			return true;
		else 
			return false;
	}


	// public
	public boolean isOchTrailTunnelNode()
	{
		return true;
	}

	// protected
	protected void handleTl1LoAditDeletion() 
	{
		int cktType = circuit.getCircuitType();

		if ( dbgOn() )
			db.println( "handleTl1LoAditDeletion :  DELETED for cktType"+cktType + " at node" +getName() );

		// The circuit type changes to 9 only when circuit info is inactive, the circuit is an OTT
		// type, and no OTT adits remain. Otherwise the type is left alone.
		if ( !circuit.circuitInfoActive() 
				&& circuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()
				&& ! ( ( OchncCircuit ) circuit ).hasOTTAdits() 
		)
		{
			circuit.setCircuitType( 9 );
		}
	}

	protected List getSrcCoLocatedCktEnds() 
	{
		List l = new LinkedList();
		if (!circuit.getSrcInternalSpliceLinkEnds().isEmpty()) 
			l.add( circuit.getSrcInternalSpliceLinkEnds().get(0));
		return l;
	}
	protected List getDstCoLocatedCktEnds() 
	{
		List l = new LinkedList();
		if (!circuit.getDstInternalSpliceLinkEnds().isEmpty()) 
			l.add( circuit.getDstInternalSpliceLinkEnds().get(0));
		return l;
	}



	// public
	public IConnectionModel getConn()
	{
		return ochtrailAdit;
	}


	// protected
	protected void setConn( IConnectionModel aConn )
	{
		ochtrailAdit = ( IOchTrailAditModel ) aConn;
	}


	// protected
	protected int getAdminStateFromNE()
	{
		// Port state takes precedence. The superclass value is used when there is no adit or port,
		// or when the port has no interface.
		IPortModel port = getPortModel();
		
		if( port != null )
		{
			try
			{
				int aStateType = port.getAdminState();
				if ( db.on() )
					db.println( "getAdminStateFromNE. Returning admin state from port: " + 
							translateAdminState( aStateType ));
				return aStateType;
			}
			catch( NoSuchInterface nsexc )
			{
				if ( db.on() )
					db.warning( "getAdminStateFromNE. Cannot get admin state for port " + port + ": " + nsexc.getMessage() );
			}
		}
		
		return super.getAdminStateFromNE();
	}
	
	protected int getServiceStateFromNE()
	{
		IPortModel port = getPortModel();
		
		if( port != null )
		{
			try
			{
				int aState = port.getServiceStateType();
				if ( db.on() )
					db.println( "getServiceStateFromNE. Returning service state from port: " + 
							translateServiceState( aState ));
				return aState;
			}
			catch( NoSuchInterface nsexc )
			{
				if ( db.on() )
					db.warning( "getServiceStateFromNE. Cannot get service state for port " + port + ": " + nsexc.getMessage() );
			}
		}
		
		return super.getServiceStateFromNE();
	}
	
	// public
	public IPortModel getPortModel()
	{
		// The check goes through getConn but reads the field directly. Both refer to the same
		// adit.
		return getConn() != null ? ochtrailAdit.getPortModel() : null;
	}

	// protected
	protected boolean dbgOn()
	{
		return db.on() || super.dbgOn();
	}

	// protected
	protected void debug( String txt )
	{
		db.println( txt );
	}


	// protected
	protected Object[] getActivePathsFromConnModel()
	{
		if( dbgOn() )  db.println( "OchncCircuitNode -> getActivePathsFromConnModel @ Node " + getName() );
		// This node type reports no active paths and no protection operation (-1).
		return null; 
	}


	protected int getProtectionOpFromConnModel() 
	{
		if( dbgOn() )  db.println( "OchncCircuitNode -> getProtectionOpFromConnModel @ Node " + getName() );
		return -1; 
	}


	protected int getReverseProtectionOpFromConnModel()
	{
		if( dbgOn() )  db.println( "OchncCircuitNode -> getReverseProtectionOpFromConnModel @ Node " + getName() );
		return -1; 
	}


	// protected
	protected NetCircuitNodeOperator getOperator()
	{
		return operator;
	}
	
	/**
	 * Checks that the number of connection paths of the adit matches the
	 * number expected from the spans of this node.
	 * 
	 * @return <b>true</b> if the adit has paths and their number matches.
	 */
	protected boolean completeCheck()
	{
		// This count differs from activate: omni spans and co-located ends are not included, and
		// each bidirectional span is subtracted once so it counts as one path rather than an input
		// plus an output.
		numberOfPaths = countNumInputs() + countNumOutputs();

		// Bidirectional spans has to be considered only once
		if( getBiSpans().size() > 0 )
			numberOfPaths -= getBiSpans().size();

		int pathNum = 0;

		try
		{
			// If the model lookup throws, pathNum stays 0 and the check fails instead of passing
			// the exception on.
			pathNum += getPathsFromConnModel().length;
		}
		catch( AbstractCmsObjectNotExistException tobjexc )
		{
			if ( dbgOn() ) db.println( "completeCheck: node may have been deleted" );
		}
		catch( AbstractCmsIOException ioexc )
		{
			if ( dbgOn() ) db.println( "completeCheck: IO exception to node" );
		}

		// An adit with no paths always fails, even when the spans also expect zero paths.
		if( pathNum == 0 || pathNum != numberOfPaths )
		{
			return false;
		}
		else
		{
			if( dbgOn() ) db.println( "completeCheck passed" );
			return true;
		}
	}
	
	
	/**
	 * Find an OCHNC circuit node colocated with this node, looking first
	 * at the location spans of the incoming spans, then of the outgoing ones.
	 * 
	 * @return The colocated OCHNC circuit node, or <b>null</b>.
	 */
	public NetCircuitNode findColocatedOchncCircuitNode()
	{
		NetCircuitNode ottNode = null;

		// Start at the source end
		for( NetCircuitSpan iSpn : (LinkedList<NetCircuitSpan>)getInSpans() )
		{
			// Look for the first "location span" and test the dropping node
			if( iSpn.getLink().getLinkType() == 10 )
			{
				INetCircuitNode iNode = iSpn.getSrcNCN();
				if( iNode != null && iNode.isOchncCircuitNode() )
				{
					ottNode = (NetCircuitNode)iNode;
					break;
				}
			}
		}

		if( ottNode != null )
			return ottNode;

		// Then also at the destination end
		for( NetCircuitSpan oSpn : (LinkedList<NetCircuitSpan>)getOutSpans() )
		{
			// Look for the first "location span" and test the dropping node
			if( oSpn.getLink().getLinkType() == 10 )
			{
				INetCircuitNode oNode = oSpn.getDstNCN();
				if( oNode != null && oNode.isOchncCircuitNode() )
				{
					ottNode = (NetCircuitNode)oNode;
					break;
				}
			}
		}

		return ottNode;
	}

	/**
	 * Figure out the entity index that relates to this node, taken from
	 * the first incoming span, or else from the first outgoing span.
	 * 
	 * @return The internal entity index of that span for this node, or -1
	 * if there are no spans.
	 */
	public int getEntityIndexFromSpans()
	{
		int index = -1;

		List spans = getInSpans();

		if( spans.size() > 0 )
		{
			// The first incoming span is preferred. Outgoing spans are consulted only when there
			// are no incoming spans.
			index = ((NetCircuitSpan)spans.get( 0 )).getInternalEntityIndex( this );
		}
		else
		{
			spans = getOutSpans();
			if( spans.size() > 0 )
			{
				index = ((NetCircuitSpan)spans.get( 0 )).getInternalEntityIndex( this );
			}
		}

		return index;
	}
}
