/*
 * Represents one network element's part in a high-order circuit, backed by an IHoConnectionModel
 * held in hoConn. Circuit-level edits such as adding or removing outputs, changing the connection
 * type or changing the circuit id are turned into calls on that model, and each query returns a
 * neutral default once the model has been deleted (hoConn null). One constructor builds a node for
 * a circuit not yet provisioned; the other adopts an existing connection. A cached list of bridge
 * port states, guarded by bridgeInfoLockObject, feeds the Ethernet spanning-tree checks in
 * isAnyChangeInEtherStpState and isForwardingSpan. Splice listeners get extra trunk-port entries
 * on ADM-over-MSTP cards, and a Y-circuit controller can be observed through update.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.DeleteInstead;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IBridgePortInfo;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.route.IDriNodeType;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoRollModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.EnumStrings;
import sellatix.util.IObservable;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HoCircuitNode extends NetCircuitNode
{

	/**
	 * Builds a node for a circuit that has no connection yet, so the name comes from the circuit
	 * and the id starts as CircuitId(0,0); hoConn stays null until setConn is called.
	 */
	public HoCircuitNode(INetElement caller, HoCcatCircuit newCircuit)
	{
		super(caller, newCircuit);
		//this for the newly constructed circuit
		connName = circuit.getCircuitName();
		// setConnectionCircuitId reads this value as the old id when it tears down an Ethernet
		// bridge.
		cktId = new CircuitId(0,0);
		serviceState = -2;
		//the real construction
		bridgeInfoLockObject = new Object();
		bridgeInfo = null;
		// Every getPathDef call in the add and remove output methods uses this width, so it must
		// match the circuit size.
		pathWidth = newCircuit.getCircuitSizeObj().size2widthOfHoCircuit();
		operator = new HoCircuitNodeOperator(this);
		ingressOnXm = false;
	}

	/**
	 * Adopts a connection that already exists on the network element, reading its name and DRI
	 * node type from the model layer.
	 */
	public HoCircuitNode(INetElement caller, HoCcatCircuit newCircuit, Object existingConnModel)
		throws AbstractCmsObjectNotExistException
	{
		super(caller, newCircuit, existingConnModel);
		//this is for the existing connection model
		connName = super.getConnNameFromNE();
		driNodeType = super.getDriNodeTypeFromModelLayer();
		// Only DRI node type values 1 and 2 mark this node as DRI; any other value leaves the flag
		// unchanged.
		if ((driNodeType == 1)
			|| (driNodeType == 2))
		{
			setDri(true);
		}
		if (dbgOn())
		{
			db.println(
				" driNodeType "
					+ EnumStrings.getString(
						IDriNodeType.class,
						driNodeType));
		}
		newCircuit.setChanged();
		//the real construction
		bridgeInfoLockObject = new Object();
		bridgeInfo = null;
		pathWidth = newCircuit.getCircuitSizeObj().size2widthOfHoCircuit();
		operator = new HoCircuitNodeOperator(this);
		ingressOnXm = false;

		// Runs last so that the operator, the lock object and pathWidth are all set before the
		// UPSR entities are refreshed.
		synchronized (entitiesLockObject)
		{
			updateUpsrEntities(true);
		}	

	}

	/**
	 * Only reads the intended type and discards it.
	 */
	protected void sanityCheckConnModel()
	{
		getConnTypeFromConnModel();
	}

	/**
	 * Returns 22 once the connection model has been deleted; findConnType and findUpgradedConnType
	 * return the same value in their fallback cases.
	 */
	protected int getConnTypeFromConnModel()
	{
		if(hoConn != null)
			return hoConn.getIntendedType();
		else
			return 22;
	}
	/**
	 * Does nothing when the connection is gone; otherwise any rejection from changeIntendedType
	 * reaches the caller.
	 */
	protected void setConnTypeInConnModel(int c)
		throws ConnectionTypeError,
			ConnectionInTopologyUpgrade,
			ConnectionInLoopback,
			ConnectionInTestAccess,
			ConnectionInRoll
	{
		if(hoConn != null)
		{
			if(dbgOn()) db.println("changing intended type for HO connection");
			hoConn.changeIntendedType(c);
		}
	}

	/**
	 * The end must be a HoCircuitEnd, otherwise the cast throws; its path definition is taken at
	 * this node's pathWidth.
	 */
	protected void addOutputToConnModel(NetCircuitEnd e)
			throws CTCUserException
	{
		if(hoConn != null)
		{
			IHoPathDefModel pathDef = 
				(IHoPathDefModel)((HoCircuitEnd)e).getPathDef(pathWidth);
			hoConn.addOutput(pathDef);
		}
	}
	protected void addOutputToConnModel(NetCircuitSpan s)
							throws CTCUserException
	{
		if(hoConn != null)
		{
			// The span's path definition is resolved relative to this node's network element,
			// because a span has two ends.
			IHoPathDefModel pathDef = 
				(IHoPathDefModel)s.getPathDef(getNetElement(), pathWidth);
			hoConn.addOutput(pathDef);

		}
	}
	
	/**
	 * After the base registration, if the spliced entity is a TDM port on an ADM card of an
	 * STS-over-MSTP node, two more listeners are registered on the trunk port, one ORIGINATING and
	 * one TERMINATING. Both share one SpliceListener that carries the trunk's optical channel.
	 */
	protected void addSpliceListener(SpliceListenerEntry sle)
	{
		super.addSpliceListener(sle);

		SpliceLinkIndex spliceLink = sle.spliceLinkIndex;
		int trunkPortEtyIndex = getADMoBTrunkPort(spliceLink.entityIndex);
		// A trunk index of 0 is how getADMoBTrunkPort reports that no trunk applies.
		if(trunkPortEtyIndex != 0)	// OK, our LO card uses an ADMoB trunk port
		{
			if(dbgOn()) debug("addSpliceListener for ADMTrunkPort (" +
								  Integer.toHexString(trunkPortEtyIndex) +
								  ") at " + getName());
			SpliceListener sl = new SpliceListener(null, null,
						   getTrunkPortChannel(trunkPortEtyIndex),
						   this, true);
			// OK, we are in the OnEntry case for the LO end
			// Make ORIGINATING linkIndex for call back.
			SpliceLinkIndex slIndex =
				new SpliceLinkIndex(
					sle.spliceLinkIndex.ne,
					trunkPortEtyIndex,
					eSpanDirection.ORIGINATING);
			//and register it
			addAditListener(new SpliceListenerEntry(slIndex, sl));
			// Make TERMINATING linkIndex for call back.
			slIndex =
			   new SpliceLinkIndex(
				   sle.spliceLinkIndex.ne,
				   trunkPortEtyIndex,
				   eSpanDirection.TERMINATING);
			//and register it
			addAditListener(new SpliceListenerEntry(slIndex, sl));
		}
	}

	/**
	 * Undoes what addSpliceListener did for the trunk port by rebuilding the same two entries and
	 * removing them. Removal only succeeds if the rebuilt entry is equal to the stored one under
	 * SpliceListenerEntry equality.
	 */
	protected void removeSpliceListener(SpliceListenerEntry sle)
	{
		super.removeSpliceListener(sle);

		SpliceLinkIndex spliceLink = sle.spliceLinkIndex;
		int trunkPortEtyIndex = getADMoBTrunkPort(spliceLink.entityIndex);
		if(trunkPortEtyIndex != 0)	// OK, we used an ADMoB trunk port
		{
			NetCircuitSplicer cs = NetCircuitSplicer.instance();
			if(dbgOn()) debug("removeSpliceListener for ADMTrunkPort (" +
								  Integer.toHexString(trunkPortEtyIndex) +
								  ") at " + getName());
			// OK, we are in the OnEntry case for the LO end
			if(sle.spliceListener.loAdit)  
			   return;  
			// Make ORIGINATING linkIndex for call back.
			SpliceLinkIndex slIndex =
				new SpliceLinkIndex(
					sle.spliceLinkIndex.ne,
					trunkPortEtyIndex,
					eSpanDirection.ORIGINATING);
			SpliceListener sl = new SpliceListener(null, null,
						   getTrunkPortChannel(trunkPortEtyIndex),
						   this, true);
			SpliceListenerEntry sle1 = new SpliceListenerEntry(slIndex,sl);
			//remove the listener from spliceListeners, and
			//unregister it from the callback
			if (spliceListeners.remove(sle1))
			{
				cs.cancelCallback(sle1);
				if (dbgOn())
					debug("Removed loAditSpliceListener(" +
							  sle1.prettyString() + ") at " + getName());
			}

			// Make TERMINATING linkIndex for call back.
			slIndex =
			   new SpliceLinkIndex(
				   sle.spliceLinkIndex.ne,
				   trunkPortEtyIndex,
				   eSpanDirection.TERMINATING);
			sle1 = new SpliceListenerEntry(slIndex,sl);
			//remove the LO end listener from spliceListeners, and
			//unregister it from the callback
			if (spliceListeners.remove(sle1))
			{
				cs.cancelCallback(sle1);
				if (dbgOn())
					debug("Removed loAditSpliceListener(" +
							  sle1.prettyString() + ") at " + getName());
			}
		}
	}

	/**
	 * True only when the node provides STS_OVER_MSTP_ADM and the entity's module is a DWDM module
	 * that reports itself as an ADM card.
	 */
	public boolean isADMoBCard(IEntityModel etyModel)
	{
		boolean isADMoB = false;
		INodeModel nodeModel = getNodeModel();
		if (nodeModel.provides(Feature.STS_OVER_MSTP_ADM))
		{
			IModuleModel modModel = etyModel.getModuleModel();
			if (modModel instanceof IDwdmModuleModel)
				isADMoB = ((IDwdmModuleModel)modModel).isADMCard();
		}
		if(dbgOn()) debug("isADMoBCard() == " + isADMoB);
		return isADMoB;
	}

	/**
	 * Returns the trunk entity index for a TDM port on an ADM card, or 0 when the feature is
	 * absent, the entity is of another kind, or the index is unknown. An unknown index is only
	 * logged.
	 */
	public int getADMoBTrunkPort(int entityIndex)
	{
		int trunkEtyIdx = 0;
		INodeModel nodeModel = getNodeModel();
		if(nodeModel.provides(Feature.STS_OVER_MSTP_ADM))
		{
			IEntityTableModel etyTab = nodeModel.getEntityTable();
			try
			{
				IEntityModel ety = etyTab.getEntityModelByIndex(entityIndex);
				IModuleModel modModel = ety.getModuleModel();
				if((modModel instanceof IDwdmModuleModel) &&
				   ((IDwdmModuleModel)modModel).isADMCard() &&
				   (ety instanceof ITdmPortModel))
				{	// OK, ety is an entity on a
					// line card that is an ADM optical card
					trunkEtyIdx = ((ITdmPortModel)ety).getADMobTrunkPort();
				}
			} catch (AbstractCmsNoSuchEntityException ansee)
			{
				if (db.on()) db.println("getADMoBTrunkPort: Exception " + ansee);
			}
		}
		return trunkEtyIdx;
	}

	/**
	 * Returns the optical channel of a DWDM port, or 0 when the feature is absent, the entity is
	 * not a DWDM port, or the index is unknown.
	 */
	private int getTrunkPortChannel(int entityIndex)
	{
		int channel = 0;
		INodeModel nodeModel = getNodeModel();
		if(nodeModel.provides(Feature.STS_OVER_MSTP_ADM))
		{
			IEntityTableModel etyTab = nodeModel.getEntityTable();
			try
			{
				IEntityModel ety = etyTab.getEntityModelByIndex(entityIndex);
				if(ety instanceof IDwdmPortModel)
				{
					channel = ((IDwdmPortModel)ety).getOptChannel();
				}
			} catch (AbstractCmsNoSuchEntityException ansee)
			{
				if (db.on()) db.println("getTrunkPortChannel: Exception " + ansee);
			}
		}
		return channel;
	}

	/**
	 * Does nothing when the connection is gone; otherwise errors from removeOutput, such as
	 * DeleteInstead, propagate to the caller.
	 */
	protected void removeOutputFromConnModel(NetCircuitEnd e)
			throws InvalidPath,DeleteInstead,
				   ConnectionTypeError, ObjNotFound, CTCUserException
	{
		if( hoConn != null )
		{
			IHoPathDefModel pathDef = 
				(IHoPathDefModel)((HoCircuitEnd)e).getPathDef(pathWidth);
			hoConn.removeOutput(pathDef);

		}
	}
	protected void removeOutputFromConnModel(NetCircuitSpan s)
			throws InvalidPath,DeleteInstead,
				  ConnectionTypeError, ObjNotFound,
				  PathInUse, NoMoreLoCapableHo, CTCUserException
	{
		if( hoConn != null)
		{
			IHoPathDefModel pathDef = 
				(IHoPathDefModel)s.getPathDef(getNetElement(), pathWidth);
			hoConn.removeOutput(pathDef);

		}
	}

	/**
	 * During a roll, each path equal to a completed roll-to path is replaced by the roll-from path
	 * object, so the array can mix path definitions and roll objects. For example, paths [A, B]
	 * with a finished roll to B give [A, rollFrom].
	 */
	protected Object[] getPathsFromConnModel()
	{
		if( hoConn != null)
		{
			IHoPathDefModel[] pathDefs = hoConn.getPaths();
			IRollModel roll = getRoll();
			if(roll == null)
			{
				if (dbgOn())
					db.println("the connection is NOT involved in the roll");
				return pathDefs;
			}
			else
			{
				if (dbgOn())
					db.println("the connection is involved in the roll");
				//replace the complete path by the roll model
				Object[] paths = new Object[pathDefs.length]; 
				for(int i=0; i< pathDefs.length; i++)
				{
					//replace only complete path
					if(isCompletedRollToPath(pathDefs[i], roll))
						paths[i] = getRollFromPath(roll);
					else
						paths[i] = pathDefs[i];
						
				}
				return paths;
			}
		
		}
		else 
		{
			if(dbgOn())
				db.println("getPathsFromConnModel @ Node "+
					getName()+" with connection object deleted");
			// Returns an empty array so that callers can loop without a null check.
			return new LinkedList().toArray();
		}
	}

	/**
	 * Unlike getPathsFromConnModel, this applies no roll substitution.
	 */
	protected Object[] getActivePathsFromConnModel()
	{
		if( hoConn != null)
		{
			return hoConn.getActivePaths();
		}
		else 
		{
			if(dbgOn())
				db.println("getActivePathsFromConnModel @ Node "+
					getName()+" with connection object deleted");
			return new LinkedList().toArray();
		}
	}


	/**
	 * Returns -1 when the connection has been deleted; the reverse variant below does the same.
	 */
	protected int getProtectionOpFromConnModel()
	{
		if( hoConn != null)
		{
			return hoConn.getProtectionOp();
		}
		else 
		{
			if(dbgOn())
				db.println("getProtectionOpFromConnModel @ Node "+
					getName()+" with connection object deleted");
			return -1;
		}
	}

	protected int getReverseProtectionOpFromConnModel()
	{
		if( hoConn != null)
		{
			return hoConn.getReverseProtectionOp();
		}
		else 
		{
			if(dbgOn())
				db.println("getProtectionOpFromConnModel @ Node "+
					getName()+" with connection object deleted");
			return -1;
		}
	}

	/**
	 * The for loop runs twice, first over sources and then over drops, because its update step
	 * swaps the iterator. For example, with no P2P source and one P2P drop, it returns true during
	 * the second pass.
	 */
	protected boolean hasP2pEtherCktEnd()
	{
		//does not matter in or out
		//if a ckt end is in p2p state, then the other end
		//should be in p2p state, to prevent extra state of
		//partial p2p
		int i=0;
		Iterator c;
		for(c=sources.iterator(); i<2; i++, c= drops.iterator())
			while(c.hasNext())
			{
				HoCircuitEnd hoEnd = (HoCircuitEnd)c.next();
				if(hoEnd.isEtherP2PCircuitEnd())
					return true;
			}
		return false;
		
	}
	/**
	 * Uses the same two-pass traversal as hasP2pEtherCktEnd but collects every P2P Ethernet end,
	 * sources first and then drops.
	 */
	protected List getP2pEtherCktEnd()
	{
		List updateList = new LinkedList();
		int i=0;
		Iterator c;
		for(c=sources.iterator(); i<2; i++, c= drops.iterator())
			while(c.hasNext())
			{
				HoCircuitEnd hoEnd = (HoCircuitEnd)c.next();
				if(hoEnd.isEtherP2PCircuitEnd())
					updateList.add(hoEnd);
			}
		return updateList;
	}


	/**
	 * Requires connection type 8 and fewer than two bi spans plus drops combined. For example, one
	 * bi span and no drops is eligible, while one bi span and one drop is not.
	 */
	public boolean eligibleForEtherHoDropAdd()
	{
		return (getConnectionType() == 8 &&
			(biSpans.size() + drops.size()) < 2);
	}
	public int totalSpans()
	{
		return inSpans.size() + outSpans.size() + biSpans.size();
	}

	/**
	 * After the base activation, one extra path is counted when onXm finds an XM end. That check
	 * may read the connection's paths.
	 */
	protected void activate()
		throws CircuitProvError
	{
		super.activate();
		numberOfPaths += (onXm())? 1:0;
	}

	/**
	 * For a bidirectional circuit, more than two bi spans give 22 and a node drop gives 8. For a
	 * unidirectional circuit, type 1 with at least one routed output becomes 6. Any other case
	 * keeps the current type; for example, three bi spans give 22.
	 */
	protected int findUpgradedConnType()
	{
		if(dbgOn())
			db.println("finding upgraded connection type for Node "+getName());
		if(circuit.isBidirectional())
		{
			if (biSpans.size() > 2)
				return 22;
			else if(nodeDrop != null)    //client HO end for now
				return 8;
			else
				return getConnectionType();
		}
		else
		{
			int totalOutputs = countRoutedOutputs();
			if(getConnectionType() == 1 && totalOutputs > 0  )
			{
				return 6; //return M-cast conn type
			}
			else  //unicast
				return getConnectionType();
		}
	}

	/**
	 * Only Ethernet circuits with a node drop are handled here. More than two ends, or no ends on
	 * a circuit with more than one node, give 22; everything else gives 8. For example, one input
	 * plus one output makes 2 ends and gives 8.
	 */
	protected int findConnType()
	{

		int totalEnds = countNumInputs() + countNumOutputs();
		if(nodeDrop != null && 
			circuit.getCircuitTypeObj().isEthernetCircuitType())
		{
			if (totalEnds > 2)
				return 22;
			else if((totalEnds == 0) && (circuit.getCktNodeListSize() != 1))
				return 22;
			else
				return 8;
		}
		else
			return super.findConnType();
		
	}

	/**
	 * The path entities are null when the connection has been deleted and are passed on like that
	 * to the overload.
	 */
	protected NetCircuitSpan findNextBiSpanOnRoute(NetCircuitSpan span)
	{
		IEntityModel[] pathEntities = null;
		if (hoConn != null)
		{
			pathEntities = hoConn.getPathEntities();
		}
		return findNextBiSpanOnRoute(pathEntities, span);
		
	}
	public void setConnectionCircuitId(ICircuitId id)
	{

		if(dbgOn()) db.println("setting the connection circuit Id at "+getName()+" to "+NetCircuit.prettyString(id));
		 // Keeps the old id because the existing Ethernet bridge has to be destroyed under the id
		 // it was built with.
		 ICircuitId oldId = this.cktId;
		
		if(hoConn != null)
		{
			boolean destroyException = false;
			boolean createException = false;
			// For a stitched Ethernet node drop, the bridge is destroyed under the old id, the id
			// is set in the model and in cktId, and the bridge is rebuilt with the new id and the
			// circuit's VLANs. If destroying fails, the id is not changed.
			if(isEtherStitched() )
			{
				try
				{
					((EtherNodeDropCircuitEnd)nodeDrop).destroyEtherBridge(oldId);
				}
				catch(SanityCheckFailed s)
				{
					destroyException=true;
				}
				if(!destroyException)
				{
					hoConn.setCircuitId(id);
					this.cktId = id;
					try
					{
						((EtherNodeDropCircuitEnd)nodeDrop).createEtherBridge(id, circuit.getVlans());
					}
					catch (CTCUserException cue)
					{
						createException = true;
					}
					catch (AbstractCmsIOException ioEx)
					{
						createException = true;
					}
				}
			}
			else 
			{
				// Each P2P Ethernet end goes through the same destroy, set and create sequence as
				// the stitched case.
				if(hasP2pEtherCktEnd())
				{
					List p2pEtherList = getP2pEtherCktEnd();
					for(Iterator it= p2pEtherList.iterator(); it.hasNext();)
					{
						EtherP2PCircuitEnd e = (EtherP2PCircuitEnd)it.next();
						try
						{
							e.destroyEtherBridge(oldId);
						}
						catch(SanityCheckFailed s)
						{
							destroyException=true;
						}
						if(!destroyException)
						{
							hoConn.setCircuitId(id);
							this.cktId = id;
							try
							{
								e.createEtherBridge(id, circuit.getVlans());
							}
							catch (CTCUserException cue)
							{
								createException = true;
							}
							catch (AbstractCmsIOException ioEx)
							{
								createException = true;
							}
						}
					}
				}
				else
				{
					hoConn.setCircuitId(id);
					this.cktId = id;
				}
			}
			// Failures are only logged, and the method never throws them.
			if(destroyException)
			{
				if(dbgOn()) db.println("Unable to destroy ether bridge");
			}
			else if(createException)
				if(dbgOn()) db.println("Able to destroy ether bridge, but unable to create new one with new circuit id");
			// A real circuit id takes the connection out of the null-circuit registry.
			if(!NetCircuit.isNullCircuitId(id))
				deregisterNullCircuitConnection(getNetElement(), hoConn);		
		}
	}	
	/**
	 * Returns null both when the connection has been deleted and when reading the id raises an IO
	 * exception.
	 */
	public ICircuitId getConnectionCircuitId()
	{
		ICircuitId circuitId = null;
		try
		{
			if(hoConn != null)
			{
				circuitId = hoConn.getCircuitId();
			}
		}
		catch (AbstractCmsIOException ioEx){}
		if(dbgOn() && circuitId == null)
			db.println("getConnectionCircuitId: node "+getName()+
					   " with connection object deleted");
		return circuitId;

	}

	protected int getUpsrReversionMode()
	{
		if( hoConn != null)
		{
			return hoConn.getUpsrReversion().getReversionMode();
		}
		else
			return -1;
	}
	/**
	 * Compares the connection's bridge port list with the cache: a different length or a different
	 * port state at any position counts as a change, and the cache is then replaced. For example,
	 * cached states [5,5] against fresh states [5,3] return true. No connection, NoSuchInterface
	 * or a null list return false and leave the cache untouched.
	 */
	protected boolean isAnyChangeInEtherStpState()
	{
		//if no change the return value is false, true otherwise
		boolean retVal = false;
		if(!hasConnection())
			return retVal;
		if(hoConn == null)
		{
			return retVal;
		}
		IBridgePortInfo[] nodeInfo = null;
		try
		{
			nodeInfo = hoConn.getBridgePortInfoList();
		}
		catch(NoSuchInterface e)
		{
			db.println("Exception caught in isAnyChangeInEtherStpState");
			db.printStackTrace(e);
			return retVal;
		}
		if (nodeInfo == null)
		{
			if (dbgOn()) db.println("isAnyChangeInEtherStpState: null portInfo at "+getName());
			return retVal;
		}
		synchronized (bridgeInfoLockObject)
		{
			// The cache is created lazily, so the first call with a non-empty port list always
			// reports a change and fills it.
			if (bridgeInfo == null)
			{
				bridgeInfo = new LinkedList();
			}
			if(nodeInfo.length != bridgeInfo.size())
				retVal = true;
			if(!retVal)
			{
				IBridgePortInfo[] cachedInfo = 
									(IBridgePortInfo[])bridgeInfo.toArray(new IBridgePortInfo[0]);

				for(int i=0; i<nodeInfo.length; i++)
				{
					if(nodeInfo[i].getPortState() != cachedInfo[i].getPortState())
					{
						retVal = true;
						break;
					}
				}
			}

			if(retVal)
			{
				bridgeInfo.clear();
				bridgeInfo.addAll(Arrays.asList(nodeInfo));
			}
			
		}   
		return retVal;	
	}
	
	public IConnectionModel getConn()
	{
		return hoConn;
	}
	protected void setConn(IConnectionModel conn)
	{
		hoConn = (IHoConnectionModel)conn;
	}
	public boolean isUpsr()
	{
		return (upsrOps == null)? false: true;
	}
	protected boolean isEtherStitched()
	{
		return (getConnectionType() == 8);
	}
	/**
	 * The caller must be a HoCircuitNode, otherwise the cast throws.
	 */
	protected boolean isForwardingSpan(NetCircuitSpan span, NetCircuitNode caller)
	{
		return isForwardingSpan(span, (HoCircuitNode)caller);

	}
	/**
	 * Decides from the cached bridge port states whether a span is forwarding, and defaults to
	 * true whenever it cannot tell. When this node has no cached info, it asks the peer across the
	 * next bi span and passes the starting node along, so a walk that returns to its start ends
	 * with true.
	 */
	protected boolean isForwardingSpan(NetCircuitSpan span, HoCircuitNode caller)
	{
		if(caller == this)
		{
			//caller has recursed through entire topology and came back
			//whatever you are (fwding/blocking) this is a looped up
			//topology.. report true already.
			if(dbgOn()) db.println("isFwdSpan: Checking node "+getName()+
					   " has already been visited");
			return true;
		}
		if(caller == null)
			caller = this;
		
		if(circuit.getCircuitId() == null)
		{
			return true;
		}

		if(hoConn == null)
		{
			if(dbgOn())db.println("isForwardingSpan: hoConn is null!");
			return true;
		}
		IBridgePortInfo srcInfo = null, drpInfo=null;
		
		synchronized (bridgeInfoLockObject)
		{
			
			// isAnyChangeInEtherStpState takes the same lock, which Java lets the owning thread
			// re-enter. Because the cache starts empty, that call fills it if any port info is
			// available.
			if (bridgeInfo == null)
			{
				bridgeInfo = new LinkedList();
				isAnyChangeInEtherStpState();
			}
			Iterator it = bridgeInfo.iterator();
			if(it.hasNext())
			{
				srcInfo = (IBridgePortInfo) it.next();
			}
		
			if(it.hasNext())
			{
				drpInfo = (IBridgePortInfo) it.next();
			}
			

			//just in case no exception thrown in hoConn.getBridgePortList() 
			//but for some reason the list is size less than 1
			
		}
		// With no cached info, the answer comes from the peer node on the route, or is true when
		// there is no further span or no peer.
		if (drpInfo == null && srcInfo ==null)
		{  
			//no onecard loopback, two card, single span, was filed with new entity entries for circuit
			//the bridgeInfo list has not been filled yet with correct data.
			//return true for forwarding by default
			NetCircuitSpan remoteSpan =findNextBiSpanOnRoute(span);
			if(remoteSpan == null)
				return true;
			NetCircuitNode remoteNode = spanGetPeer(remoteSpan);
			if(remoteNode == null)
			{
				if(dbgOn())db.println("isForwardingSpan: no peernode for "+remoteSpan.prettyString());
				return true;
			}
			else
			{
				return remoteNode.isForwardingSpan(remoteSpan, caller);
			}
		}
		
		//gotta do the matching of the span and the portInfo
		//first, retrieve the entInd of the span from the node		
		int spanEntIndx = span.getEntityIndex(getNetElement());
		boolean hasMatch = false;
		IBridgePortInfo portInfo = null;
		int i = 0;
		// Because break skips the i++ step, i ends as the matched position. For example, a match
		// on the second path entity leaves i at 1 and selects drpInfo.
		for(Iterator c=Arrays.asList(hoConn.getPathEntities()).iterator();
			c.hasNext(); i++)
		{
			IEntityModel thisEnt = (IEntityModel)c.next();
			if(thisEnt.getEntityIndex() == spanEntIndx)
			{
				hasMatch = true;
				break;
			}
		}
		if(!hasMatch)
		{
			if (dbgOn())
				db.println("isForwardingSpan: No nodeIndex match!!");
			return true;
		}
		if(i == 0)
			portInfo = srcInfo;
		else if (i == 1)
			portInfo = drpInfo;
		else
		{
			if (dbgOn())
				db.println("isForwardingSpan: invalid nodeIndex match!! "+i);
				
			return true;
		}
		// For a circuit that is Ethernet but whose type object is not an Ethernet circuit type, a
		// missing entry falls back to whichever port info exists.
		if(portInfo == null)
		{
			if((circuit.isEthernet()) && (!circuit.getCircuitTypeObj().isEthernetCircuitType()))
			{
				if(srcInfo != null)
					portInfo = srcInfo;
				else
					portInfo = drpInfo;
			}
		}
			
		if(portInfo != null)
		{
			int portState = portInfo.getPortState();
			// Only port state value 5 counts as forwarding.
			return ((portState == 5));
		}
		else
		{
			if(dbgOn()) db.println("isFwdSpan: Index match "+i+", but portInfo is null! ");
			return true;
		}
	}

	/**
	 * Nodes without BACKEND_STP always report STP as enabled. Otherwise the connection's flag is
	 * returned, or false when the connection has been deleted.
	 */
	public boolean getCktNodeStpEnabled()
	{		
		if (hoConn != null && !Network.instance().getNetElem(hoConn.getNodeModel().getNodeId()).getNodeModel().provides(Feature.BACKEND_STP))
		{
			if (dbgOn())
				db.println("disabling TDM port STP not supported");
			return true;
		}
			
		if(hoConn!= null && hoConn.getStpEnabled())
		{
			return true;
		}
		else
		{
			return false;
		}	
	}

	/**
	 * The connection is queried only when the node provides HASXCLPBK_IFACE, and lookup errors are
	 * logged and give false.
	 */
	public boolean hasXcLoopback()
	{
		boolean retVal = false;
		if( (hoConn != null) && getNodeModel().provides(Feature.HASXCLPBK_IFACE))
		{
			try
			{
				retVal = hoConn.hasXcLoopback();
			}
			catch (AbstractCmsNoSuchEntityException e) 
			{
				if(db.on())
				{
					db.println("Caught exception in hasXcLoopback!");
					db.printStackTrace(e);
				}
			}
			catch (InvalidPath e)
			{
				if(db.on())
				{
					db.println("Caught exception in hasXcLoopback!");
					db.printStackTrace(e);
				}
			}
		}
		return retVal;
	}

	/**
	 * Returns null for a null roll; getRollToPath below does the same.
	 */
	protected Object getRollFromPath(IRollModel roll)
	{
		IHoRollModel hoRoll = (IHoRollModel)roll;
		if(hoRoll != null)
			return hoRoll.getRollFromPath();
		else
			return null;
	}

	protected Object getRollToPath(IRollModel roll)
	{
		IHoRollModel hoRoll = (IHoRollModel)roll;
		if(hoRoll != null)
			return hoRoll.getRollToPath();
		else
			return null;
	}
	
	/**
	 * Only a roll whose finish value is 3 can match. Both paths are turned into circuit ends and
	 * compared, and a match also sets rollHasCompleted. Any exception counts as no match.
	 */
	protected boolean isCompletedRollToPath(Object path, IRollModel roll)
	{
		IHoRollModel hoRoll = (IHoRollModel)roll;
		if (hoRoll == null)
			return false;
		try
		{
			if(hoRoll.getRollFinish() == 3)
			{
				//check if the path matches the rollToPath
				NetCircuitEnd rollToEnd
						= NetCircuitEndFactory.createCircuitEndFromConn(
								getNetElement(),
								getRollToPath(hoRoll));
				NetCircuitEnd thisEnd
						= NetCircuitEndFactory.createCircuitEndFromConn(
								getNetElement(),
								path);
				if(thisEnd.equals(rollToEnd))
				{
					rollHasCompleted = true;
					return true;
				}
				else
					return false;
			}			
			else
				return false;
		}
		catch (Exception cfecTed)
		{
			//ok, then its NOT the goodPath
			return false;
		}	

	}

	/**
	 * The HO roll is looked up by connection index only while inRoll() is true; NoSuchConnection
	 * gives null.
	 */
	protected IRollModel getRoll()
	{
		IRollModel nodeRoll = null;
		if(inRoll())
		{
			try
			{
				nodeRoll = getConn().getNodeModel().getConnectionModels().getHoRollModels(getConn().getIndex());
			}
			catch (NoSuchConnection nsc)
			{
				nodeRoll = null;
			}	
		}
		return nodeRoll;
	}

	protected boolean isIngressOnXm()
	{
		return ingressOnXm;
	}
	protected void setIngressOnXm(boolean ingressOnXm)
	{
		this.ingressOnXm = ingressOnXm;
	}

	/**
	 * True when the circuit's first XM end is on this node, or when any path, after roll
	 * substitution, yields an end that is on XM.
	 */
	protected boolean onXm()
	{
		//first check the XmCktEnds
		if( (!circuit.getXmCircuitEnds().isEmpty()) &&
			(((NetCircuitEnd)circuit.getXmCircuitEnds().get(0)).getNodeId()
									== getNodeModel().getNodeId()))
			return true;
	
		Object[] paths = getPathsFromConnModel();
		for(int i=0; i<paths.length; i++)
		{
			if(NetCircuitEndFactory.createCircuitEndFromConn(getNetElement(), paths[i]).onXm())
				return true;
		}
		return false;
	}

	private static final SDebug db = new SDebug("HoCircuitNode");
	private IHoConnectionModel hoConn;
	/**
	 * Holds the last seen IBridgePortInfo entries in the connection's order, created lazily and
	 * accessed only under bridgeInfoLockObject.
	 */
	private List bridgeInfo;
	YCircuitNodeController yController;
	public boolean hasYCircuits;

	protected HoCircuitNodeOperator operator;
	protected NetCircuitNodeOperator getOperator()
	{
		return operator;
	}
	private Object bridgeInfoLockObject;
	private boolean ingressOnXm; //HO ONLY

	protected boolean dbgOn()
	{
		return db.on() || super.dbgOn();
	}

	protected void debug(String message)
	{
		db.println(message);
	}

	/**
	 * This is the only place yController is assigned, so deleteController needs an earlier call to
	 * this method.
	 */
	public void setYController( YCircuitNodeController yc )
	{
		yController = yc;
		yController.addObserver(this);
		hasYCircuits = true;
	}

	public void deleteController()
	{
		if( dbgOn() ) db.println("Deleting YController...");

		hasYCircuits = false;
		yController.destroy();
	}

	/**
	 * Connection model updates go to the base class. A DELETED update from the Y controller moves
	 * yState from 3 back to 1 and clears hasYCircuits, and it expects arg to be an Integer.
	 */
	public void update(IObservable observable, Object arg)
	{
		if( observable instanceof IHoConnectionModel )
			super.update( observable, arg );
		else if( observable instanceof YCircuitNodeController
						&& (((Integer) arg).equals( ModelUpdateType.DELETED )) )
		{
			if( yState == 3 )
				yState = 1;
			hasYCircuits = false;
		}
	}
	
}
