/*
 * Keeps a routing link's up/down state in step with an observed LMP data link and with the
 * connection state of both end nodes, and decides whether that link may carry an OCH trail
 * circuit. startObservingLmp must run first: it stores the data link, registers this link as an
 * observer and computes the first state through driveLinkStatus. After that, _update re-runs
 * driveLinkStatus on each CHANGED event from the data link or a node connection notifier, and
 * disposes the link when the data link is DELETED. isUsable and checkOpticalContinuity are route
 * checks that throw xLinkNotUsable on the first failed condition, while the getReal*EntityIndex
 * methods map ports on passive units to colocated channel ports by wavelength.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILinkType;
import sellatix.cms.model.ILmpDataLinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOpticsChannelModel;
import sellatix.cms.model.IOpticsPortModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.route.ILabelSet;
import sellatix.cms.route.LambdaLabelSet;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.EnumStrings;
import sellatix.util.IHoNum;
import sellatix.util.IObservable;
import sellatix.util.SDebug;

import java.util.Observer;

/** Routing NetLink between 2 logical ports, driven by an LMP data link.
 *  */
public class LmpDataLinkNetLink extends RoutableNetLink {
	
	/**
	 * Only written by setChecking and read by inChecking within this class.
	 */
	private boolean checking; //we don't want to route on a link that is in a checking loop 
	/**
	 * Changed only through setOspfAreaId, which tells the topology about real changes.
	 */
	private long ospfAreaId;
	
	/**
	 * Built once in the constructor and returned by the label-set getters whatever slot and port
	 * are asked for.
	 */
	private LambdaLabelSet srcLabelSet, dstLabelSet;
	
	/**
	 * Null until startObservingLmp runs, yet driveLinkStatus, isUsable and dispose all dereference
	 * it, so startObservingLmp must come first.
	 */
	private ILmpDataLinkModel dataLink;

	/**
	 * Each instance gets its own pair of LambdaLabelSet objects, which stay the same for the life
	 * of the link.
	 */
	public LmpDataLinkNetLink(Network net, ILinkModel link, INetElement src, INetElement dst, Topology topology, int psId) {
		super(net, link, src, dst, false, topology, psId);
		srcLabelSet = new LambdaLabelSet();
		dstLabelSet = new LambdaLabelSet();
	}

	public boolean isBlsrCapable() { return false; }
	
	/**
	 * The model's current state is first copied into its old state, and the incoming value is
	 * compared with that copy. For example, with a model state of 1, newState(2) stores old=1,
	 * sees 2 != 1, stores new=2 and marks the link changed unless it is deleted. notifyObservers
	 * is reached on every call, even when nothing changed.
	 */
	public void newState(int state) {
		((LinkModel)linkModel).oldState(newState());
		if (state != oldState()) {
			if (db.on()) db.println( "newState: state changed from "
				+(oldState()==1?"Up":"Down")+" to "+(state==1?"Up":"Down"));
			((LinkModel)linkModel).newState(state);
			if (!deleted) setChanged();
			else clearChanged();
		}
		notifyObservers(ModelUpdateType.CHANGED);
	}

	protected void setChecking(boolean checking) { this.checking = checking; }

	protected boolean inChecking() { return checking; }


	/**
	 * Reports the model's current state, where 1 means up and 2 is what driveLinkStatus writes for
	 * down.
	 */
	public int state() { return newState(); }

	/**
	 * Setting the same id again does nothing, so the topology is told only about real area
	 * changes.
	 */
	protected void setOspfAreaId(long id) { if (this.ospfAreaId!=id) { this.ospfAreaId = id; topology.ospfAreaChanged(this); } }
	public long getOspfAreaId() { return ospfAreaId; }
	
	/**
	 * The debug owner name joins both host names with hex entity indexes, so an index of 26
	 * appears as "1a".
	 */
	protected void initializeDebug() {
		db = new LmpNetLinkDebug("NLlmp"+getDebugName(src.getHostName())+"("+Integer.toHexString(getSrcEntityIndex())+")-"
				+getDebugName(dst.getHostName())+"("+Integer.toHexString(getDstEntityIndex())+")"); 		
	}
	
	public int newState() {
		return ((LinkModel)linkModel).newState();
	}
	
	public int oldState() {
		return ((LinkModel)linkModel).oldState();
	}
	
	/**
	 * Storing the data link and subscribing to it come before driveLinkStatus, so that the first
	 * state computed comes from this data link. The far end's node delegate, relative to the data
	 * link's node, also observes the data link. For example, when the data link's node id equals
	 * the src node id, the dst node's delegate is the one added.
	 */
	protected void startObservingLmp(ILmpDataLinkModel dataLink) {
		this.dataLink = dataLink;
		((IObservable)dataLink).addObserver(this);
		if (db.on()) db.println("Start observing Data Link" + dataLink);
		
		driveLinkStatus();
		
		int nodeId = dataLink.getNodeModel().getNodeId();
		INodeModel nodeModel = getSrc().getNodeId() == nodeId ? getDst().getNodeModel().getDelegate():getSrc().getNodeModel().getDelegate();
		((IObservable)dataLink).addObserver((Observer)nodeModel);		
		
		// These subscriptions let node reachability changes reach _update and re-drive the state.
		getSrc().getNodeModel().getConnectionNotifier().addObserver(this);
		getDst().getNodeModel().getConnectionNotifier().addObserver(this);
	}

	/**
	 * linkState and link physical state (Up/Down) are driven by the data link state
	 * as the nodes have been measured reachable
	 */
	private void driveLinkStatus() {
		// If reading the state throws, the state stays 0, which counts as down.
		int state = 0;
		try{
			state = dataLink.getIOperationalState();
		} catch (Exception e) {
			db.warning("Cannot get Data link state for "+ dataLink);
			if (db.on()) SDebug.printStackTrace(e);
		}
		// Operational states 1 and 2 both count as an up data link.
		boolean isUp = (state == 1 || state == 2);

		boolean srcNodeUp = getSrc().getNodeModel().getConnectionState();
		boolean dstNodeUp = getDst().getNodeModel().getConnectionState();

		boolean srcOk = srcNodeUp && isUp;
		boolean dstOk = dstNodeUp && isUp;

		if (db.on()) db.println("State of " + dataLink + ": " + isUp + " - SRC: " + srcNodeUp + " DST: " + dstNodeUp);

		// The link is up (1) only when the data link is up and both nodes are connected. For
		// example, a data link in state 2 with src connected and dst disconnected gives
		// newState(2).
		if (srcOk && dstOk){
			newState(1);
		}
		else
			newState(2);

		if (db.on()) db.println("Src node " + getSrc().getHostName() + ": " + (srcNodeUp?"UP":"DOWN") + 
				" - Dst node "+getDst().getHostName()+": "+(dstNodeUp?"UP":"DOWN")+" - DL Status: "+(isUp?"UP":"DOWN"));
	}
	
	/**
	 * The checks run in a fixed order: circuit type 15, link up, both end elements connected, a
	 * remote CRS port, valid endpoint entities, endpoint port roles, optical continuity and the
	 * remote CRS port match. The first failure throws, and true is returned only after every check
	 * passes.
	 */
	public boolean isUsable(RoutePrefs prefs, INetLink parentLink) throws xLinkNotUsable {
		if (db.on()) db.println("isUsable called on " + this + " - parent link is " + parentLink);
		
		// LMP Data link NetLink, valid only for OCHTrail
		if(prefs.getCircuitType() != 15)
			throw new xLinkNotUsable("LmpDataLink usable only for OCHTrail Circuit");

		if (state() != 1) {
			throw new xLinkNotUsable("Link is Not UP");
		}
		if(!getDst().getConnectionState()) {
			throw new xLinkNotUsable("DstLink is not in UP state");
		}
		if(!getSrc().getConnectionState()) {
			throw new xLinkNotUsable("SrcLink is not in UP state");
		}

		IEntityModel srcEntity = null; // LMP Data Link ports
		IEntityModel dstEntity = null;

		// An exception or a value of -1 both mean there is no remote CRS port, and both reject the
		// link.
		int remoteCrsPortId;
		try {
			remoteCrsPortId =  dataLink.getRemoteCrsPortId();
		} catch (Exception e) {
			throw new xLinkNotUsable("LmpDataLink usable only if src/dst node is a CRS");
		}
		if(remoteCrsPortId == -1) throw new xLinkNotUsable("LmpDataLink usable only if src/dst node is a CRS");
		try{
			// A failed lookup is only printed, which leaves the entity null so that the null check
			// below rejects the link.
			srcEntity = getSrc().getNodeModel().getEntityTable().getEntityModelByIndex( getSrcEntityIndex() ); 
			dstEntity = getDst().getNodeModel().getEntityTable().getEntityModelByIndex( getDstEntityIndex() ); 
		} catch (AbstractCmsNoSuchEntityException e) { e.printStackTrace(); }

		if( srcEntity == null || dstEntity == null )
			throw new xLinkNotUsable("Source or Destination link endpoint is invalid.");

		// The link starts at a circuit endpoint
		if( ((Object)getSrc()).equals(prefs.getSrc()) && getSrcEntityIndex()==prefs.getcktSrcEntityIndex() ){
				if( !(dstEntity instanceof IOpticsPortModel) )
					throw new xLinkNotUsable("Destination port is not an OCH port");
				if( !((IOpticsPortModel)dstEntity).isOchncAddPort() )
					throw new xLinkNotUsable("Destination port is not RX");
		}
		else if( ((Object)getSrc()).equals(prefs.getDst()) && getSrcEntityIndex()==prefs.getcktDstEntityIndex() ){
				if( !(dstEntity instanceof IOpticsPortModel) )
					throw new xLinkNotUsable("Destination port is not an OCH port");
				if( !((IOpticsPortModel)dstEntity).isOchncAddPort() )
					throw new xLinkNotUsable("Destination port is not RX");
		}
		// Or ends at a circuit endpoint
		else if( ((Object)getDst()).equals(prefs.getSrc()) && getDstEntityIndex()==prefs.getcktSrcEntityIndex() ){
				if( !(srcEntity instanceof IOpticsPortModel) )
					throw new xLinkNotUsable("Source port is not an OCH port");
				if( !((IOpticsPortModel)srcEntity).isOchncDropPort() )
					throw new xLinkNotUsable("Source port is not TX");
		}
		else if( ((Object)getDst()).equals(prefs.getDst()) && getDstEntityIndex()==prefs.getcktDstEntityIndex() ){
				if( !(srcEntity instanceof IOpticsPortModel) )
					throw new xLinkNotUsable("Source port is not an OCH port");
				if( !((IOpticsPortModel)srcEntity).isOchncDropPort() )
					throw new xLinkNotUsable("Source port is not TX");
		}	
		else {
			throw new xLinkNotUsable("Neither between OTS ports nor connected to circuit endpoints");
		}

		// With no parent link, the continuity check is skipped.
		if(parentLink != null)
			checkOpticalContinuity(prefs, parentLink);

		// Passes when the remote CRS port id equals the circuit's src entity index and either end
		// is the circuit's src element, or the same holds for the dst side. For example, with
		// circuit src index 5, remoteCrsPortId 5 and getDst() equal to prefs.getSrc(), the link is
		// accepted.
		if( !( (((Object)getSrc()).equals(prefs.getSrc()) || ((Object)getDst()).equals(prefs.getSrc())) && remoteCrsPortId == prefs.getcktSrcEntityIndex() )
				&& !( (((Object)getSrc()).equals(prefs.getDst()) || ((Object)getDst()).equals(prefs.getDst())) && remoteCrsPortId == prefs.getcktDstEntityIndex()))
			throw new xLinkNotUsable("LmpDataLink is usable only if it starts or ends from the circuit endpoints");
		if (db.on()) db.println(this + " isUsable");
		return true;
	}
	
	/**
	 * The node shared with the parent link is found by node id, and then the helper checks for an
	 * OCHNC path on that node at the circuit's optical channel.
	 */
	private void checkOpticalContinuity(RoutePrefs prefs, INetLink parentLink) throws xLinkNotUsable {
		
		int lambda =  prefs.getcktOptChannel();
		
		if (db.on()) db.println("checkOpticalContinuity("+this+", "+parentLink+")");
		
		INetLink originLink = null;
		INetElement endNode;
		int originLinkEndIndex = 0;
		int opticalPortIndex = 0;

		// This link's src node meeting the parent's dst node pairs the parent's dst entity with
		// this link's src entity. The second branch does the mirror pairing, and if neither node
		// is shared the link is rejected.
		if ( getSrc().getNodeId() == parentLink.getDst().getNodeId()) {
			originLink = parentLink;
			endNode = getSrc();
			originLinkEndIndex = parentLink.getDstEntityIndex();
			opticalPortIndex = getSrcEntityIndex();
		} else if( getDst().getNodeId() == parentLink.getSrc().getNodeId()) {
			originLink = parentLink;
			endNode = getDst();
			originLinkEndIndex = parentLink.getSrcEntityIndex();
			opticalPortIndex = getDstEntityIndex();
		} else {
			throw new xLinkNotUsable("No common NE with parent link " + parentLink.toString());
		}

		OchncHelper.checkAreConnectedByOCHNCPath(endNode, originLinkEndIndex, opticalPortIndex, lambda);
		if (db.on()) db.println("OCHNC internal path found");
	}
	
	protected void _update(Object arg0, Object arg1) {
		// Data link events drive the state or dispose the link, and connection notifier events
		// re-drive the state. Any other source goes to the parent class.
		if (arg0 instanceof ILmpDataLinkModel) {
			if (arg1 == ModelUpdateType.CHANGED) {
				if (db.on()) db.println("UPDATE changed event from Data Link "+ arg0);
				driveLinkStatus();
			}
			else if (arg1 == ModelUpdateType.DELETED) {
				if (db.on()) db.println("UPDATE Data Link deleted - Deleting myself");
				dispose();
			}			
		} 
		else if (arg0 instanceof INodeModel.AbstractConnectionNotifier) {
			if (arg1 == ModelUpdateType.CHANGED){
				driveLinkStatus();
			}
		}
		else {
			super._update(arg0, arg1);
		}
	}
	
	public void dispose() {
		// The check and set of the deleted flag happen under one lock, so the rest of dispose runs
		// at most once per instance.
		synchronized (this) { if (deleted) return; else deleted = true; }
		// The link is removed from the network and stops observing the data link before the parent
		// class's dispose runs.
		if (net!=null) net.delete(this);

		((IObservable)dataLink).deleteObserver(this);
		
		 super.dispose();
	}

	@Override
	public ILabelSet getSrcLabelSet(int slot, int port) {
		return srcLabelSet;
	}

	@Override
	public ILabelSet getDstLabelSet(int slot, int port) {
		return dstLabelSet;
	}

	/**
	 * Both the src and dst checks accept every HO number.
	 */
	@Override
	public boolean isValidSrcHoNumber(IHoNum hoNum) {
		//accept any ITU channel
		return true;
	}

	@Override
	public boolean isValidDstHoNumber(IHoNum hoNum) {
		//accept any ITU channel
		return true;
	}
	
	/**
	 * A fixed protection type of 3 is returned for every instance of this class.
	 */
	public int getProtectionType() {
		return 3;
	}	

	/*
	 * Looks up the destination entity model via the reverse link's source entity index.
	 */
	private IEntityModel getDestinationEntityModel() {
		IEntityModel entityModel = null;
		int entityIndex = 0;
		
		// The reverse link's src entity index is looked up in this link's dst node table. Null is
		// returned if there is no reverse link, if any step along the way yields null, or if the
		// lookup throws.
		INetLink rlink = this.getReverseLink();
		if (rlink != null) {
			entityIndex = rlink.getSrcEntityIndex();
			
			try {
				INetElement dst = this.getDst();
				if (dst != null) {
					INodeModel dstNodeModel = dst.getNodeModel();
					if (dstNodeModel != null) {
						IEntityTableModel entityTableModel = dstNodeModel.getEntityTable();
						if (entityTableModel != null) {
							IEntityModel entityModelFromIndex = entityTableModel.getEntityModelByIndex(entityIndex);
							if (entityModelFromIndex != null) {
								entityModel = entityModelFromIndex;
							}
						}
					}
				}
			} catch (AbstractCmsNoSuchEntityException e) {
				if (db != null && db.on())
					db.println("Exception getting entitymodel "+e);
			}
		}
		return entityModel;		
	}
	
	
	/**
	 * An even destination entity index counts as RX. For example, index 4 gives true, while index
	 * 5 or no entity gives false.
	 */
	public boolean isDstPortRX() {
		boolean isDstRX = false;
		
		IEntityModel entityModel = getDestinationEntityModel();
		if (entityModel != null && (entityModel.getEntityIndex() % 2) == 0) {
			isDstRX = true;
		}		
		
		return isDstRX;
	}
	
	/**
	 * An odd index on the link model's source end entity counts as TX. For example, index 7 gives
	 * true and index 8 gives false.
	 */
	public boolean isSrcPortTX() {
		boolean isSrcTX = false;
		IEntityModel entityModel = getLinkModel().getEndEntityModel(true);
		if (entityModel != null && (entityModel.getEntityIndex() % 2) != 0) {
			isSrcTX = true;
		}		
		
		return isSrcTX;
	}
	
	/**
	 * Returns the source entity index; on passive units of the listed equipment
	 * types it is mapped to the colocated passive channel port for the wavelength
	 * of the destination interface.
	 */
	public int getRealSrcEntityIndex() {

		// The wavelength comes from the dst end's interface, and only when the dst node provides
		// passive units and that interface is an optics channel that supports wavelengths.
		// Otherwise wl stays 0 and is still passed on.
		IPortModel endEntityModel = (IPortModel)getLinkModel().getEndEntityModel(true);
		
		// Get real dest interface
		 IPortModel iPortModel = (IPortModel)getLinkModel().getEndEntityModel(false);
		 IInterfaceModel iIfaceModel = iPortModel.getInterfaceModel();
		  
		 int wl = 0;		 
		 if(getDst().getNodeModel().provides(Feature.PASSIVE_UNITS) && iIfaceModel instanceof IOpticsChannelModel){

			 IOpticsChannelModel chClientModel = (IOpticsChannelModel)iIfaceModel;			
			 try {
				if(chClientModel.isWavelengthSupported()){
					 wl = chClientModel.getActualWaveLength();
				}
			} catch (NoSuchInterface e) {
				SDebug.printStackTrace(e);
			} catch (WrongInterfaceType e) {
				SDebug.printStackTrace(e);
			}
		 }
		 
		int entity = getSrcEntityIndex();
		// The src index is replaced only for an optics port on a passive-unit node whose module
		// has equipment type 294, 295 or 296. In that case the result is the colocated passive
		// channel port for wl, and in all other cases the plain src index is returned.
		if(getSrc().getNodeModel().provides(Feature.PASSIVE_UNITS) && endEntityModel instanceof IOpticsPortModel 
				&& (endEntityModel.getModuleModel().getEqType() == 295
					|| endEntityModel.getModuleModel().getEqType() == 296
					|| endEntityModel.getModuleModel().getEqType() == 294)) {
			IEntityModel opticsPortModel = OchTrailHelper.getColocatedPassiveChannelPort(endEntityModel, wl);
			entity = opticsPortModel.getEntityIndex();
		}
		
		return entity;
	}	
	
	/**
	 * Returns the destination entity index; on passive units of the listed equipment
	 * types it is mapped to the colocated passive channel port for the wavelength
	 * of the source interface.
	 */
	public int getRealDstEntityIndex() {
		// This mirrors getRealSrcEntityIndex with the ends swapped: the wavelength comes from the
		// src interface, and the dst index is the one that may be replaced.
		IPortModel endEntityModel = (IPortModel)getLinkModel().getEndEntityModel(false);
		
		// Get real src interface
		 IPortModel iPortModel = (IPortModel)getLinkModel().getEndEntityModel(true);
		 IInterfaceModel iIfaceModel = iPortModel.getInterfaceModel();
		  
		 int wl = 0;		 
		 if(getSrc().getNodeModel().provides(Feature.PASSIVE_UNITS) && iIfaceModel instanceof IOpticsChannelModel){

			 IOpticsChannelModel chClientModel = (IOpticsChannelModel)iIfaceModel;			
			 try {
				if(chClientModel.isWavelengthSupported()){
					 wl = chClientModel.getActualWaveLength();
				}
			} catch (NoSuchInterface e) {
				SDebug.printStackTrace(e);
			} catch (WrongInterfaceType e) {
				SDebug.printStackTrace(e);
			}
		 }
		 
		int entity = getDstEntityIndex();
		if(getDst().getNodeModel().provides(Feature.PASSIVE_UNITS) && endEntityModel instanceof IOpticsPortModel 
				&& (endEntityModel.getModuleModel().getEqType() == 295
					|| endEntityModel.getModuleModel().getEqType() == 296
					|| endEntityModel.getModuleModel().getEqType() == 294)) {
			IEntityModel opticsPortModel = OchTrailHelper.getColocatedPassiveChannelPort(endEntityModel, wl);
			entity = opticsPortModel.getEntityIndex();
		}
		
		return entity;
	}
	/**
	 * Debug class for dumping objects.
	 */
	public class LmpNetLinkDebug extends SDebug {
		/**
		 * Passes the owner name built in initializeDebug to SDebug.
		 */
		public LmpNetLinkDebug(String owner) {
			super(owner);
		}

		/**
		 * Prints through the enclosing link's db rather than this object itself. The state is
		 * shown as Up only for 1, and every other value is shown as Down.
		 */
		public final void dump() {
			db.println("======================================");
			db.println("Src = "+src.getHostName());
			db.println("Dst = "+dst.getHostName());
			db.println("State = " + (newState()==1?"Up":"Down"));
			db.println("Topology ID = "+topoId);
			db.println("NetLink Type = "+getLinkTypeObj());
			db.println("Protection Type = "+getProtectionTypeObj());
			db.println("Physical Type = "+
				getPhysicalTypeObj().getDisplayString(isSonetCapable()));
			db.println("Physical Link Type = "+
				EnumStrings.getString(ILinkType.class, getPhysicalLinkType()));
			db.println("Src Slot = "+srcSlot);
			db.println("Src Port = "+PortHelper.getConcatenatedString(srcPort));
			db.println("Src linkId = "+linkModel.getSrcLinkId());
			db.println("Dst Slot = "+dstSlot);
			db.println("Dst Port = "+PortHelper.getConcatenatedString(dstPort));
			db.println("Dst linkId = "+linkModel.getDstLinkId());
			db.println("Cost = "+linkModel.cost());
			db.println("Link Dir = "+linkModel.getLinkDir());
		}
	}

}
