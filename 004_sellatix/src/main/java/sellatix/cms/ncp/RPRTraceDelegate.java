/*
 * Traces an RPR ring of ML-Series cards by following circuits from card to card, starting from one
 * circuit, and builds an ordered list of per-station RPRInfo entries. getRPRTrace drives
 * buildRprRing, which walks forward and then, if that walk did not close, backward, calling
 * getPreviousOrNextCkt for each hop. That method finds the adjacent circuit through the pair port
 * of the card where the current circuit ends, and records the station between the two circuits via
 * getRPRInfo. When the ring is open, getPartialRPRInfo adds a one-sided entry at each end of the
 * chain. Hops share state: destOrSrc carries which end of the last circuit was entered,
 * selfEntList keeps a card from being used twice as a station, and ringSize caps the station
 * count.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEtherMacAddr;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.util.IHoLoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RPRTraceDelegate{
	/**
	 * Upper bound on stations; ringSize is checked against it after each increment, so building a
	 * 256th station entry throws.
	 */
	private static final int RPR_MAX_STATIONS = 255;
	private NetCircuitManager netCktMgr;
	private NetCircuit firstCkt;
	/**
	 * Station entries in ring order. Forward hops are appended at the tail; backward hops and the
	 * backward end of an open chain go at the head, so the head is the furthest station reached
	 * backward.
	 */
	private LinkedList rprInfoList = new LinkedList();
	/**
	 * Circuits met during the walk, each added as it is reached. The starting circuit is appended
	 * only after the walk, by getRPRTrace, so containsCkt does not match it while tracing.
	 */
	private ArrayList cktList = new ArrayList();
	/**
	 * Module models already chosen as a self station; checkSelfEntList consults it so each card
	 * counts as a station once.
	 */
	private ArrayList selfEntList = new ArrayList();
	private SDebug dbg;	

	// We need the destOrSrc flag to remember the end of the previous 
	// circuit which was facing traffic (outward, dst) in the ml-rpr ring	
	private boolean cirRing = false;
	/**
	 * Number of station entries built so far by getRPRInfo and getPartialRPRInfo; dispose does not
	 * reset it.
	 */
	private int ringSize = 0;
	/**
	 * True when the last hop entered its circuit at the drop end or found nothing, so the next hop
	 * leaves from that circuit's source. False when it entered at the source, so the next hop
	 * leaves from the drop. The starting circuit ignores this flag.
	 */
	private boolean destOrSrc = true;
	
	/**
	 * Rejects a circuit that validateCircuit refuses; validateCircuit may also throw its own
	 * RPRException first, for example when an end is not in RPR mode. The casts require the
	 * concrete NetCircuitManager and NetCircuit types.
	 */
	public RPRTraceDelegate(final INetCircuitManager cktMgr, 
			                final INetCircuit circuit,
			                final SDebug dbg) 
	throws RPRException {
		this.dbg = dbg;
		if(!validateCircuit((NetCircuit)circuit)) {
			throw new RPRException(
				"The input circuit reference is invalid, or both " +
				"ends of the circuit do not terminate on ML-Series cards.");
		}
		this.netCktMgr = (NetCircuitManager)cktMgr;
		this.firstCkt = (NetCircuit)circuit;
		if (dbgOn()) {
			debug("Entered RPR Trace Delegate, with Input Parameter ");
			debug("Circuit Name : " + circuit.getCircuitName());
			debug("Circuit ID : " +    circuit.getCircuitId().getNodeId()+ 
			                           " : " +
					                   circuit.getCircuitId().getUniquePart().getUniqueId());
		}
	}

	/**
	 * Runs the trace and returns the live station list; buildRprRing returns false only when no
	 * circuit manager is set. The starting circuit is added to cktList here, after the walk, so
	 * that getAllCircuitsInRPR includes it.
	 */
	public LinkedList getRPRTrace() 
	throws RPRException { 
		if (!buildRprRing()) {
			throw new 
			     RPRException("The RPR ring could not be traced.");
		}
		cktList.add(firstCkt);
		return rprInfoList;
	}

	/**
	 * Walks forward from firstCkt until the walk returns to it (a closed ring) or finds no further
	 * circuit. If it did not close, walks backward from firstCkt until it reaches prevCkt, the
	 * last circuit found going forward, or again finds nothing. Failures during a hop throw rather
	 * than return false.
	 */
	private boolean buildRprRing() 
	throws RPRException {
		boolean ringBuilt = false;
		if (netCktMgr == null){
			return ringBuilt;
		}

		NetCircuit prevCkt, nextCkt;
		
		// Ends as the last circuit reached going backward, or stays firstCkt when the backward
		// walk finds nothing; its partial entry goes at the head of the list.
		NetCircuit temp1_firstCkt;
		temp1_firstCkt = firstCkt;
		
		// Stays firstCkt if the very first forward hop finds nothing.
		prevCkt = firstCkt;
		nextCkt = getPreviousOrNextCkt(firstCkt,
				                       true);
		if (nextCkt != null) {
			// Each hop also records a station in rprInfoList; a null from getPreviousOrNextCkt
			// ends the walk.
			while(!equalsCkts(firstCkt, nextCkt)) {
				prevCkt = nextCkt;
				cktList.add(nextCkt);
				nextCkt = getPreviousOrNextCkt(nextCkt, 
										  	   true);
				if (nextCkt == null) {
					break;
				}
			} 
			
			if (nextCkt != null) {
				if (equalsCkts(firstCkt, nextCkt)) {
					if (dbgOn()) {
						debug("Circular Ring traced !!!!");
					}
					this.cirRing = true;
				}
			} else {
				if (dbgOn()) {
					debug("Did not find a Circular Ring !!!!");
				}
			}
		} 
		
		if (!cirRing) {
			// Walk the other way until the last circuit found going forward is reached
			nextCkt = getPreviousOrNextCkt(firstCkt,
					   					   false);
			if (nextCkt != null) {
				while(!equalsCkts(prevCkt, nextCkt)) {
					cktList.add(nextCkt);
					temp1_firstCkt = nextCkt;
					nextCkt = getPreviousOrNextCkt(nextCkt, 
							  					   false);
					if (nextCkt == null) {
						break;
					}
				}
				
				if (nextCkt != null) {
					if (equalsCkts(prevCkt, nextCkt)) {
						if (dbgOn()) {
							debug("Circular Ring traced (2nd go) !!!!");
						}
						this.cirRing = true;
					}
				}
			}
		}
		
		// Open chain example: forward from C1 finds C2 and then nothing, and backward from C1
		// finds C0 and then nothing. The list then reads partial(C0), station C1/C0, station
		// C1/C2, partial(C2).
		if (!cirRing) {
			try {
				RPRInfo rprInfo = getPartialRPRInfo(prevCkt);
				rprInfoList.addLast(rprInfo);
				rprInfo = getPartialRPRInfo(temp1_firstCkt);
				rprInfoList.addFirst(rprInfo);
			} catch(ObjNotFound e) {
				throw new
				RPRException(e.getMessage());
			}
		}
        ringBuilt = true;
		return ringBuilt;
	}
	
	/**
	 * Returns the circuit adjacent to currentCkt and records the station between them in
	 * rprInfoList. It returns null when there is no neighbour or the neighbour fails
	 * validateCircuit. bEnd is the end the walk leaves from: for the starting circuit it is the
	 * drop going forward and the source going backward; for later circuits destOrSrc picks it.
	 * aEnd is tried only when the bEnd hop lands on a circuit already in cktList.
	 */
	private NetCircuit getPreviousOrNextCkt(final NetCircuit currentCkt,
			                           	 	final boolean toNext) 
	throws RPRException {
		NetCircuit nxtCkt = null;
		NetCircuitEnd aEnd, bEnd;
		boolean setaEnd = false;
		
		
		if (equalsCkts(firstCkt,currentCkt)) {
			if (toNext) {
				aEnd = (NetCircuitEnd)currentCkt.getPrimarySource();
				bEnd = (NetCircuitEnd)currentCkt.getPrimaryDrop();
			} else {
				aEnd = (NetCircuitEnd)currentCkt.getPrimaryDrop();
				bEnd = (NetCircuitEnd)currentCkt.getPrimarySource();
			}
		} else {
			if (!this.destOrSrc) {
				aEnd = (NetCircuitEnd)currentCkt.getPrimarySource();
				bEnd = (NetCircuitEnd)currentCkt.getPrimaryDrop();
			} else {
				aEnd = (NetCircuitEnd)currentCkt.getPrimaryDrop();
				bEnd = (NetCircuitEnd)currentCkt.getPrimarySource();
			}
		}
		
		if (dbgOn()) {
			debug("aEnd :: " + aEnd.prettyString());
			debug("bEnd :: " + bEnd.prettyString());
			debug("Circuit :: " + currentCkt.getCircuitName());
		}
		
		// Fails early when either end has no entity model
		try {
			aEnd.getEntityModel();
			bEnd.getEntityModel();
		} catch(ObjNotFound e) {
			throw new
			RPRException("The entity model could not be found.\n" +
					     e.getMessage());
		}

		// validate throws when an end's node lacks the RPR feature, and otherwise tells whether
		// the end sits on an ML card.
		setaEnd = validate(aEnd);
		if (validate(bEnd)) {
			// The neighbour circuit starts on the other port of the same card's pair, so that
			// port's first connection, or an end built on that port, identifies the neighbour.
			IPortModel portModelb = bEnd.getOtherPosPortModelFromPair();
			List conList = portModelb.getConnectionsList();
			IConnectionModel conModel = 
				conList.isEmpty() ?  null :	(IConnectionModel)conList.get(0);
			// The HoLoNum comes from the manager's lookup on the pair port when bEnd has a HoNum.
			// Otherwise, or when that lookup gives null, it comes from bEnd itself.
			IHoLoNum holoNum = null;
			if (bEnd.getHoNum() != null) {
				holoNum = netCktMgr.getHoLoNumfromEntity(portModelb);
			}
			if (holoNum == null) {
				holoNum = bEnd.getHoLoNum();
			}
												  				
			NetCircuitEnd otherEnd = new NetCircuitEnd(bEnd.getNodeModel(),
					                         	   	   portModelb,
					                         	   	   holoNum,
					                         	   	   false);
			ICircuitId cktId = null;
			if (conModel != null) {
				cktId = conModel.getCircuitId();
			}

			// Without a circuit id, or for an ILoConnectionModel connection, the circuit is looked
			// up by the built end. Otherwise it is looked up by id, and a concatenated member of a
			// VCAT group is replaced by the group's VCAT circuit, with otherEnd taking bEnd's
			// HoLoNum.
			if (NetCircuit.isNullCircuitId(cktId) ||
				conModel instanceof ILoConnectionModel) {
				nxtCkt = (NetCircuit)netCktMgr.getCircuitFromCircuitEnd(otherEnd);
			} else {
				nxtCkt = (NetCircuit)netCktMgr.getCircuitFromId(cktId);
				if ((nxtCkt instanceof NetCcatCircuit) &&
					 ((NetCcatCircuit)nxtCkt).isMemberOfVcat()) {
					 nxtCkt = ((NetCcatCircuit)nxtCkt).getVcatGroup()
					                                 .getNetVcatCircuit();
					 otherEnd.setHoLoNum(bEnd.getHoLoNum());
				}
			}
				
			// Entering the neighbour at its source clears destOrSrc, so its next hop leaves from
			// its drop. Any other outcome, including finding no circuit, sets it.
			if (nxtCkt != null && otherEnd.equals(nxtCkt.getPrimarySource())) {
				this.destOrSrc = false;
			} else {
				this.destOrSrc = true;
			}
		}
		// A neighbour already in cktList means the bEnd side leads back; the hop is retried from
		// aEnd's pair port, which replaces both nxtCkt and destOrSrc.
		if (setaEnd && nxtCkt != null && containsCkt(nxtCkt)) {
			IPortModel portModelb = aEnd.getOtherPosPortModelFromPair();
			List conList = portModelb.getConnectionsList();
			IConnectionModel conModel = 
				conList.isEmpty() ? null : (IConnectionModel)conList.get(0);
			IHoLoNum holoNum = null;
			if (bEnd.getHoNum() != null) {
				holoNum = netCktMgr.getHoLoNumfromEntity(portModelb);
			}
			if (holoNum == null) {
				holoNum = aEnd.getHoLoNum();
			}
												  				
			NetCircuitEnd otherEnd = new NetCircuitEnd(aEnd.getNodeModel(),
					                                   portModelb,
					                                   holoNum,
					                                   false);
			ICircuitId cktId = null;
			if (conModel != null) {
				cktId = conModel.getCircuitId();
			}

			if (NetCircuit.isNullCircuitId(cktId) ||
				conModel instanceof ILoConnectionModel) {
				nxtCkt = (NetCircuit)netCktMgr.getCircuitFromCircuitEnd(otherEnd);
			} else {
				nxtCkt = (NetCircuit)netCktMgr.getCircuitFromId(cktId);
				if ((nxtCkt instanceof NetCcatCircuit) &&
					 ((NetCcatCircuit)nxtCkt).isMemberOfVcat()) {
					nxtCkt = ((NetCcatCircuit)nxtCkt).getVcatGroup()
	                                                 .getNetVcatCircuit();
					otherEnd.setHoLoNum(aEnd.getHoLoNum());
				}
			}
												  			
			if (nxtCkt != null && otherEnd.equals(nxtCkt.getPrimarySource())) {
				this.destOrSrc = false;
			} else {
				this.destOrSrc = true;
			}
		}
		
		// A neighbour that fails validateCircuit is dropped and null is returned, ending the walk
		// in that direction; validateCircuit can also throw.
		if ((currentCkt != null) && (nxtCkt != null)) {
			try {
				if (validateCircuit(nxtCkt)) {
					RPRInfo rprInfo = getRPRInfo(currentCkt, nxtCkt, toNext);
					if (toNext) {
						rprInfoList.addLast(rprInfo);
					} else {
						rprInfoList.addFirst(rprInfo);
					}
				} else {
					nxtCkt = null;
				}
			} catch(ObjNotFound e) {
				throw new
				RPRException("The RPR information could not be built.\n" +
						     e.getMessage());
			}
		}
		
		return nxtCkt;
	}

	/**
	 * Builds the station entry for the card where currentCkt and nxtCkt meet. Self is the port on
	 * that card; east and west are the far ends of the circuits chosen as east and west.
	 */
	private RPRInfo getRPRInfo(final NetCircuit currentCkt,
			              		   final NetCircuit nxtCkt,
			              		   final boolean toNext) 
	throws RPRException, ObjNotFound { 
		RPRInfo rprInfo = null;
		IEntityModel selfEntModel = null;
		IEntityModel eastEntModel = null;
		IEntityModel westEntModel = null;
		NetCircuit eastCircuit = null;
		NetCircuit westCircuit = null;

		NetCircuitEnd aEnd = (NetCircuitEnd)currentCkt.getPrimarySource();
		NetCircuitEnd bEnd = (NetCircuitEnd)currentCkt.getPrimaryDrop();
		
		NetCircuitEnd a1End = (NetCircuitEnd)nxtCkt.getPrimarySource();
		NetCircuitEnd b1End = (NetCircuitEnd)nxtCkt.getPrimaryDrop();

		if (dbgOn()) {
			dbg.println(aEnd.prettyString());
			dbg.println(bEnd.prettyString());
			dbg.println(a1End.prettyString());
			dbg.println(b1End.prettyString());
		}
		// Each call counts one station, and the count is checked before any matching is done.
		this.ringSize++;
		if (this.ringSize > RPR_MAX_STATIONS) { 
				throw new
				RPRException("An IEEE 802.17 RPR ring " +
						     "cannot have more than 255 ML-Series cards.");
		}

		// The two circuits meet on the card whose ends share a node id and a slot. The four
		// branches try source/source, source/drop, drop/source and drop/drop in that order, and
		// the first match on a card not yet used as a station wins. If no branch or no port check
		// matches, selfEntModel stays null and the trace fails with an RPRException.
		if ((aEnd.getNodeId() == a1End.getNodeId()) &&  
			(aEnd.getEntityModel().getSlot() == a1End.getEntityModel().getSlot()) &&
			!checkSelfEntList(aEnd,a1End)) {
			// Example: aEnd on port 0 and a1End on port 1 of the same card make aEnd self,
			// currentCkt east with its drop as the east entity, and nxtCkt west with its drop as
			// the west entity.
			if (checkRprPortsNum(aEnd,a1End)) {	
				eastCircuit = currentCkt;
				eastEntModel = currentCkt.getPrimaryDrop().getEntityModel();
				westCircuit = nxtCkt;
				westEntModel = nxtCkt.getPrimaryDrop().getEntityModel();			
				selfEntModel = aEnd.getEntityModel();
			} else if (checkRprPortsNum(a1End,aEnd)) {
				eastCircuit = nxtCkt;
				eastEntModel = nxtCkt.getPrimaryDrop().getEntityModel();
				westCircuit = currentCkt;
				westEntModel = currentCkt.getPrimaryDrop().getEntityModel();			
				selfEntModel = a1End.getEntityModel();
			}
		} else
		
		if ((aEnd.getNodeId() == b1End.getNodeId()) &&  
			(aEnd.getEntityModel().getSlot() == b1End.getEntityModel().getSlot()) &&
			!checkSelfEntList(aEnd,b1End)) {	
			if (checkRprPortsNum(aEnd,b1End)) {	
				eastCircuit = currentCkt;
				eastEntModel = currentCkt.getPrimaryDrop().getEntityModel();
				westCircuit = nxtCkt;
				westEntModel = nxtCkt.getPrimarySource().getEntityModel();			
				selfEntModel = aEnd.getEntityModel();
			} else if (checkRprPortsNum(b1End,aEnd)) {
				eastCircuit = nxtCkt;
				eastEntModel = nxtCkt.getPrimarySource().getEntityModel();
				westCircuit = currentCkt;
				westEntModel = currentCkt.getPrimaryDrop().getEntityModel();			
				selfEntModel = b1End.getEntityModel();
			}
		} else
		
		if ((bEnd.getNodeId() == a1End.getNodeId()) &&  
			(bEnd.getEntityModel().getSlot() == a1End.getEntityModel().getSlot()) &&
			!checkSelfEntList(bEnd,a1End)) {
			if (checkRprPortsNum(bEnd,a1End)) {
				eastCircuit = currentCkt;
				eastEntModel = currentCkt.getPrimarySource().getEntityModel();
				westCircuit = nxtCkt;
				westEntModel = nxtCkt.getPrimaryDrop().getEntityModel();			
				selfEntModel = bEnd.getEntityModel();
			} else if (checkRprPortsNum(a1End,bEnd)) {
				eastCircuit = nxtCkt;
				eastEntModel = nxtCkt.getPrimaryDrop().getEntityModel();
				westCircuit = currentCkt;
				westEntModel = currentCkt.getPrimarySource().getEntityModel();			
				selfEntModel = a1End.getEntityModel();
			}
		} else
		
		if ((bEnd.getNodeId() == b1End.getNodeId()) &&  
			(bEnd.getEntityModel().getSlot() == b1End.getEntityModel().getSlot()) &&
			!checkSelfEntList(bEnd,b1End)) {
			if (checkRprPortsNum(bEnd,b1End)) {
				eastCircuit = currentCkt;
				eastEntModel = currentCkt.getPrimarySource().getEntityModel();
				westCircuit = nxtCkt;
				westEntModel = nxtCkt.getPrimarySource().getEntityModel();			
				selfEntModel = bEnd.getEntityModel();
			} else if (checkRprPortsNum(b1End,bEnd)) {
				eastCircuit = nxtCkt;
				eastEntModel = nxtCkt.getPrimarySource().getEntityModel();
				westCircuit = currentCkt;
				westEntModel = currentCkt.getPrimarySource().getEntityModel();			
				selfEntModel = b1End.getEntityModel();
			}
		}
		if (selfEntModel == null) {
			throw new RPRException("The RPR ring could not be traced.");
		}
		
		if(dbgOn()) {
			debug(" selfEntity : " 
				  + selfEntModel.getNodeModel().getHostName() 
				  + " :: " + selfEntModel.getSlot() + " :: " + selfEntModel.getPort());
			debug(" eastEntity : " 
				  + eastEntModel.getNodeModel().getHostName() 
				  + " :: " + eastEntModel.getSlot());
			debug(" westEntity : " 
				  + westEntModel.getNodeModel().getHostName() 
				  + " :: " + westEntModel.getSlot());
			debug(" East Circuit :" + eastCircuit.getCircuitName());
			debug(" West Circuit :" + westCircuit.getCircuitName());
		}
		
		// Marks the card as used, so no later match or partial entry picks it as self again.
		selfEntList.add(selfEntModel.getModuleModel());
		
		IEtherMacAddr selfMACAddr = null;
		IEtherMacAddr eastMACAddr = null;
		IEtherMacAddr westMACAddr = null;
		// A MAC address that cannot be read is logged and left null; the entry is still built.
		try {
			if (selfEntModel != null) {
				selfMACAddr = RprTopoAdapter.getRprTopoStation(selfEntModel.getEntityIndex(),
															   selfEntModel.getNodeModel(),
															   selfEntModel).getMacAddr();
			}
		} catch(CTCUserException e) {
			debug("Error in getting self MAC address: " + e.getPrettyMessage());
		}
		try {
			if (eastEntModel != null) {
				eastMACAddr = RprTopoAdapter.getRprTopoStation(eastEntModel.getEntityIndex(),
															   eastEntModel.getNodeModel(),
															   eastEntModel).getMacAddr();
			}
		} catch(CTCUserException e) {
			debug("Error in getting self MAC address: " + e.getPrettyMessage());
		}
		try {
			if (westEntModel != null) {
				westMACAddr = RprTopoAdapter.getRprTopoStation(westEntModel.getEntityIndex(),
															   westEntModel.getNodeModel(),
															   westEntModel).getMacAddr();
			}
		} catch(CTCUserException e) {
			debug("Error in getting self MAC address: " + e.getPrettyMessage());
		}
		
		// The entity models are cast to IPortModel, so each non-null one must be a port model.
		rprInfo = new RPRInfo((IPortModel)selfEntModel,
							  (IPortModel)eastEntModel,
							  (IPortModel)westEntModel,
							  selfMACAddr,
							  eastMACAddr,
							  westMACAddr,
							  eastCircuit,
							  westCircuit);
				
		return rprInfo;
	}

	/**
	 * Builds a one-sided entry for a circuit at an open end of the chain, filling only east or
	 * west from the end whose card has not yet been used as self. validateCircuit runs here for
	 * its exceptions only.
	 */
	private RPRInfo getPartialRPRInfo(final NetCircuit currentCkt)
	throws RPRException, ObjNotFound { 
		validateCircuit(currentCkt);
		RPRInfo rprInfo = null;
		IEntityModel selfEntModel = null;
		IEntityModel eastEntModel = null;
		IEntityModel westEntModel = null;
		NetCircuit eastCircuit = null;
		NetCircuit westCircuit = null;

		NetCircuitEnd aEnd = (NetCircuitEnd)currentCkt.getPrimarySource();
		NetCircuitEnd bEnd = (NetCircuitEnd)currentCkt.getPrimaryDrop();
		
		IModuleModel aModule = aEnd.getEntityModel().getModuleModel();
		IModuleModel bModule = bEnd.getEntityModel().getModuleModel();

		this.ringSize++;
		if (this.ringSize > RPR_MAX_STATIONS) { 
				throw new
				RPRException("An IEEE 802.17 RPR ring " +
						     "cannot have more than 255 ML-Series cards.");
		}
		int aEastRprPort = -1;
		int aWestRprPort = -1;
		int bEastRprPort = -1;
		int bWestRprPort = -1;
		
		// Only type 285 cards on nodes with POS_ON_MLMR have their east and west RPR ports read
		// from the module. Elsewhere these stay -1, and only ports 0 and 1 decide.
		if ((aModule.getNodeModel().provides(Feature.POS_ON_MLMR)) &&
			(aModule.getEqType() == 285)) {
			aEastRprPort = aModule.getRPREastPort();
			aWestRprPort = aModule.getRPRWestPort();
		}
		if ((bModule.getNodeModel().provides(Feature.POS_ON_MLMR)) &&
			(bModule.getEqType() == 285)) {
			bEastRprPort = bModule.getRPREastPort();
			bWestRprPort = bModule.getRPRWestPort();
		}
		// A partial entry names a station only on an end whose card has not been used yet. Port 0
		// or the east port makes it east; port 1 or the west port makes it west, with self taken
		// from the pair port. On any other port every field stays null and the trace fails with an
		// RPRException.
		if (!checkSelfEntList(aEnd,bEnd) && validate(aEnd)) {
			// Reached when aEnd's card is unused and ML. If its port matches neither test, self
			// stays null and bEnd is not tried.
			if ((getPortNum(aEnd) == 0) ||
					(getPortNum(aEnd) == aEastRprPort)) { 
				eastCircuit = currentCkt;
				eastEntModel = currentCkt.getPrimaryDrop().getEntityModel();
				selfEntModel = aEnd.getEntityModel();
			} else if ((getPortNum(aEnd) == 1) ||
					(getPortNum(aEnd) == aWestRprPort)) {
				westCircuit = currentCkt;
				westEntModel = currentCkt.getPrimaryDrop().getEntityModel();
				// West case example: aEnd on port 1 gives the card's other pair port as self and
				// the circuit's drop as the west entity.
				selfEntModel = aEnd.getOtherPosPortModelFromPair();
			}
		} else if (!checkSelfEntList(bEnd,aEnd) && validate(bEnd)) {
			if ((getPortNum(bEnd) == 0) ||
					(getPortNum(bEnd) == bEastRprPort)) { 
				eastCircuit = currentCkt;
				eastEntModel = currentCkt.getPrimarySource().getEntityModel();
				selfEntModel = bEnd.getEntityModel();
			} else if ((getPortNum(bEnd) == 1) ||
					(getPortNum(bEnd) == bWestRprPort)) {
				westCircuit = currentCkt;
				westEntModel = currentCkt.getPrimarySource().getEntityModel();
				selfEntModel = bEnd.getOtherPosPortModelFromPair();
			}
		}
		if (selfEntModel == null) {
			throw new RPRException("The RPR ring could not be traced.");
		}

		if(dbgOn()) {
			debug(" selfEntity : " 
				  + selfEntModel.getNodeModel().getHostName() 
				  + " :: " + selfEntModel.getSlot() + " :: " + selfEntModel.getPort());
			if (eastEntModel != null) {
			debug(" eastEntity : " 
					  + (eastEntModel == null ? "NULL" : 
						  (eastEntModel.getNodeModel().getHostName() 
				  			+ " :: " + eastEntModel.getSlot())));
			} else {
				debug(" eastEntity : " + "NULL");
			}
			if (westEntModel != null) {
			debug(" westEntity : " 
					+ (westEntModel == null ? "NULL" : 
						(westEntModel.getNodeModel().getHostName() 
				  			+ " :: " + westEntModel.getSlot())));
			} else {
				debug(" westEntity : " + "NULL");
			}
			if (eastCircuit != null) {
			debug(" East Circuit :" + eastCircuit.getCircuitName());
			} else {
				debug(" East Circuit : " + "NULL");
			}
			if (westCircuit != null) {
			debug(" West Circuit :" + westCircuit.getCircuitName());
			} else {
				debug(" West Circuit : " + "NULL");
			}
		}
		
		// Records the card so that the other open end cannot claim it.
		selfEntList.add(selfEntModel.getModuleModel());
		
		IEtherMacAddr selfMACAddr = null;
		IEtherMacAddr eastMACAddr = null;
		IEtherMacAddr westMACAddr = null;
		// As in getRPRInfo, MAC addresses that cannot be read stay null and are only logged.
		try {
			if (selfEntModel != null) {
				selfMACAddr = RprTopoAdapter.getRprTopoStation(selfEntModel.getEntityIndex(),
															   selfEntModel.getNodeModel(),
															   selfEntModel).getMacAddr();
			}
		} catch(CTCUserException e) {
			debug("Error in getting self MAC address: " + e.getPrettyMessage());
		}
		try {
			if (eastEntModel != null) {
				eastMACAddr = RprTopoAdapter.getRprTopoStation(eastEntModel.getEntityIndex(),
															   eastEntModel.getNodeModel(),
															   eastEntModel).getMacAddr();
			}
		} catch(CTCUserException e) {
			debug("Error in getting self MAC address: " + e.getPrettyMessage());
		}
		try {
			if (westEntModel != null) {
				westMACAddr = RprTopoAdapter.getRprTopoStation(westEntModel.getEntityIndex(),
															   westEntModel.getNodeModel(),
															   westEntModel).getMacAddr();
			}
		} catch(CTCUserException e) {
			debug("Error in getting self MAC address: " + e.getPrettyMessage());
		}
		
		rprInfo = new RPRInfo((IPortModel)selfEntModel,
							  (IPortModel)eastEntModel,
							  (IPortModel)westEntModel,
							  selfMACAddr,
							  eastMACAddr,
							  westMACAddr,	
							  eastCircuit,
							  westCircuit);
				
		return rprInfo;
	}
	
	/**
	 * Returns false for null, for a non-ML card at either end, or for equal port numbers at both
	 * ends. Throws for a stale reference, a state other than 1, 5 or 8, a missing entity model, or
	 * an end not in RPR mode. The RPR mode test comes before the ML test, so a non-RPR end throws
	 * even on a non-ML card.
	 */
	private boolean validateCircuit(final NetCircuit circuit) 
	throws RPRException {
		if (circuit == null) {
			return false;
		}
		if (!circuit.isCircuitRefValid()) {
			throw new RPRException("The circuit " + circuit.getCircuitName() +
					               " does not exist.");
		}
		if((circuit.getState() != 1) &&
		   (circuit.getState() != 5) &&
		   (circuit.getState() != 8)){
				throw new
				RPRException("The circuit " + circuit.getCircuitName() + 
						     " is inactive/partial. The circuit " +
						     "validation process cannot proceed.");
		}
		int eqType1 = -1;
		boolean inRprMode1 = false;
		boolean mlEquip1 = false;

		try {
			IEntityModel em = circuit.getPrimarySource().getEntityModel();
			inRprMode1 = em.inRPRMode();

			eqType1 = em.getModuleModel().getEqType();
		} catch(ObjNotFound e) {
			throw new
			RPRException("The entity model cannot be found.\n" + e.getMessage());
		}
		mlEquip1 = isMLEquipment(eqType1);
		
		
		boolean inRprMode2 = false;
		int eqType2 = -1;
		boolean mlEquip2 = false;
		
		try {
			IEntityModel em = circuit.getPrimaryDrop().getEntityModel();
			inRprMode2 = em.inRPRMode();
			eqType2 = em.getModuleModel().getEqType();
		} catch(ObjNotFound e) {
			throw new
			RPRException("The entity model cannot be found.\n" + e.getMessage());
		}
		mlEquip2 = isMLEquipment(eqType2);
		if(!(inRprMode1 && inRprMode2)) {
			throw new
			RPRException("Both the source and the destination ML cards need to be " +
					     "in RPR mode.\n");
		}

		if (!mlEquip1 || !mlEquip2) {
			return false;
		}
		
		int sourcePortNum = getPortNum((NetCircuitEnd)circuit.getPrimarySource());
		int destPortNum = getPortNum((NetCircuitEnd)circuit.getPrimaryDrop());
		if (mlEquip1 && mlEquip2) {
			// Example: source on port 0 and drop on port 0 returns false, while port 0 to port 1
			// passes.
			if (sourcePortNum == destPortNum) {
				if (dbgOn()) {
					debug("Circuit :" + circuit.getCircuitName() + 
							" does not follow" + " the east-west or west-east convention for RPR");
				}
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Throws when the end's node lacks the RPR feature or its entity model is missing; otherwise
	 * returns whether the card type is ML.
	 */
	private boolean validate(NetCircuitEnd end) throws RPRException {
		
		if (dbgOn()) {
			debug("Validate NetCircuitEnd : " + end.prettyString());
		}
		int equipType = -1;
		if (!Feature.provides(end.getNodeModel(), Feature.RPR)) {
			throw new
			 RPRException("This feature is not supported for the NE version " +
			            	   end.getNodeModel().getSwVersion()  +  
			            	   ".");
		}
		try {
			 equipType = end.getEntityModel().getModuleModel().getEqType();
		}  catch (ObjNotFound e) {
			 throw new
			  RPRException("The entity model could not be found.\n" +
			             e.getMessage());
		}
		return isMLEquipment(equipType);			
	}
	
	/**
	 * Type 285 is the one type whose RPR ports are read from the module, in getPartialRPRInfo and
	 * checkRprPortsNum.
	 */
	private boolean isMLEquipment(final int eqType) {
		
		if (dbgOn()) {
			debug("Equipment Type " + eqType);
		}
		// ML-Series equipment types
		switch(eqType) {
		case 102:
		case 103:
		case 221:
		case 285:				
			return true;
		default: {
			if (dbgOn()) {
				debug("Non-ML card type.");
			}
			return false;
		}
		}				
	}
	
	private boolean dbgOn() {
		return dbg.on();
	}
	
	private void debug(String s) {
		dbg.println(s);
	}
	
	/**
	 * Turns a missing entity model into an RPRException, so callers deal with one exception type.
	 */
	private int getPortNum(NetCircuitEnd end) 
	throws RPRException {
		int portNum = -1;
		try {
			portNum = end.getEntityModel().getPort(); 
		} catch (ObjNotFound e) {throw new
	    	RPRException("The entity model could not be found.\n" + e.getMessage()); }
	    return portNum;
	}
	
	/**
	 * Linear scan using equalsCkts, so circuits with null ids match by their two ends.
	 */
	private boolean containsCkt(final NetCircuit ckt) {
		boolean found = false;
		NetCircuit nextCkt = null;
		for (Iterator it=cktList.iterator(); it.hasNext();) {
			nextCkt = (NetCircuit) it.next();
			found = equalsCkts(ckt,nextCkt);
			if (found) {
				break;
			}
		}
		return found;
	}

	/**
	 * Two circuits without ids are equal when both source and drop ends match. Otherwise the
	 * circuit ids decide, including when only one of the two has a null id.
	 */
	private boolean equalsCkts(final NetCircuit ckt1,
	                           final NetCircuit ckt2) {
		if (ckt1.hasNullCircuitId() && ckt2.hasNullCircuitId()) {
			return ckt1.getPrimarySource().equals(ckt2.getPrimarySource()) &&
			       ckt1.getPrimaryDrop().equals(ckt2.getPrimaryDrop());
		}
		return ckt1.getCircuitId().equals(ckt2.getCircuitId());
	}

	/**
	 * Returns the field itself, not a copy; it is filled by getRPRTrace and emptied by dispose.
	 */
	public ArrayList getAllCircuitsInRPR() {
		return cktList;
	}

	/**
	 * Clears the same list objects returned by getRPRTrace and getAllCircuitsInRPR, so callers
	 * holding them see them empty. ringSize, cirRing and destOrSrc keep their values.
	 */
	public void dispose() {
	    this.firstCkt = null;
	    this.cktList.clear();
	    this.selfEntList.clear();
	    this.rprInfoList.clear();
	}
	
	/**
	 * True when end's module is already recorded as a self station; the comparison uses the module
	 * model's equals.
	 */
	private boolean checkSelfEntList(NetCircuitEnd end, 
			                         NetCircuitEnd oEnd) 
	throws ObjNotFound {
		if (dbgOn()) {
			debug("Looking for :: " + end.getEntityModel().getModuleModel());
		}
		if(selfEntList.contains(end.getEntityModel().getModuleModel())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Decides whether end is the east side and oEnd the west side of one station. On a type 285
	 * card with POS_ON_MLMR, that means end on the module's east RPR port and oEnd on its west
	 * port. On any card, end on port 0 and oEnd on port 1 also qualifies. Ports 1 and 0 return
	 * false, so callers retry with the ends swapped.
	 */
	private boolean checkRprPortsNum(NetCircuitEnd end,
			                             NetCircuitEnd oEnd) 
	throws RPRException, ObjNotFound {		
		IModuleModel modEnd = end.getEntityModel().getModuleModel();
		int eEastRprPort = -1;
		int eWestRprPort = -1;
		if ((modEnd.getNodeModel().provides(Feature.POS_ON_MLMR)) &&
			(modEnd.getEqType() == 285)) {
			eEastRprPort = modEnd.getRPREastPort();
			eWestRprPort = modEnd.getRPRWestPort();
			if ((getPortNum(end) == eEastRprPort) &&
					(getPortNum(oEnd) == eWestRprPort)) {
				return true;
			}
		}
		if ((getPortNum(end) == 0) && (getPortNum(oEnd) == 1)) { 
			return true;
		}
		return false;
	}
}
