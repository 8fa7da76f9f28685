package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ITdmProtocolType;
import sellatix.cms.topo.INetElement;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

// LoTunnelNode represents an endpoint of a physical low order tunnel. LoTunnelNode is either a tunnel source
// (endpoint of a terminating circuit on a ds3 cc) or a tunnel sink (endpoint of a terminating circuit on a m13, synchroMAx, etc)
public class LoTunnelNode extends NetCircuitNode {
	private static final SDebug db = new SDebug("LoTunnelNode");
	private ILoAditModel loAdit;
	private boolean lotReuseLoAdit;
	private LoTunnelNodeOperator operator;

	public LoTunnelNode(INetElement node, HoCcatCircuit circuit) {
		super(node, circuit);

		// The connection circuit id starts as the zero id until setConnectionCircuitId stores one
		// from a live loAdit.
		cktId = new CircuitId(0, 0);
		serviceState = -2;
		// The width follows the HO circuit size, so a tunnel end spans the whole HO path rather
		// than a single LO slot.
		pathWidth = circuit.getCircuitSizeObj().size2widthOfHoCircuit();

		operator = new LoTunnelNodeOperator(this);
		lotReuseLoAdit = false;

	}


	/**
	 * Builds the node from an existing connection model; the circuit is marked changed so
	 * observers rebuild their view.
	 */
	public LoTunnelNode(INetElement element, HoCcatCircuit circuit, Object connectionModel) throws AbstractCmsObjectNotExistException {
		super(element, circuit, connectionModel);
		circuit.setChanged();
		pathWidth = circuit.getCircuitSizeObj().size2widthOfHoCircuit();
		operator = new LoTunnelNodeOperator(this);
		lotReuseLoAdit = false;

	}

	/**
	 * A tunnel end always aggregates LO traffic onto one HO path.
	 */
	protected boolean hasAggregation() {
		return true;
	}

	// virtual connections don't have multiple paths, they have only one path.
	protected boolean updateNumberOfPaths() {
		numberOfPaths = 1;
		return false; // no path updates are possible in this method
	}

	/**
	 * Only probes a present loAdit; with no loAdit there is nothing to check.
	 */
	protected void sanityCheckConnModel() {
		if (loAdit != null)
			loAdit.inUse(); // makes sure loAdit is still up
	}

	// called for TL1 based platforms when a LOADIT for this tunnel was deleted
	protected void handleTl1LoAditDeletion() {
		// Only reclassifies the circuit when its info is not active; an active circuit keeps its
		// type.
		int cType = circuit.getCircuitType();

		if (dbgOn())
			db.println("loAditModel TCCU:  DELETED for cktType" + cType + " at node" + getName());

		if (!circuit.circuitInfoActive()) {
			ITdmProtocolType tdmType = getNetElement().getTdmProtocolTypeObj();

			// if lap-data circuit, remove lap-data circuit and turn it into
			// ho-data

			if (circuit.getCircuitTypeObj().isLAPCircuitType()) {
				int newCircuitType = tdmType.getHoCircuitType();
				// The circuit leaves the LAP list before its type changes, because the removal is
				// keyed on it still being LAP.
				NetCircuitManager.instance().removeCircuitIfLAP(circuit);

				circuit.setCircuitType(newCircuitType);
			}
			// if ho-tunneling circuit, turn it into aggregation type
			// and add lap-data circuit info
			else if (circuit.getCircuitTypeObj().isTunnelCircuitType()) {
				int newCircuitType = tdmType.getAggCircuitType();

				// The type is set first so insertCircuitIfLAP sees the new aggregation type.
				circuit.setCircuitType(newCircuitType);

				NetCircuitManager.instance().insertCircuitIfLAP(circuit);
			}

		}
	}

	// return - connection type
	protected int getConnTypeFromConnModel() {
		// 1 and 22 are the same connection type codes that findConnType returns.
		if (this.loAdit != null)
			return 1; // virtual connection
		else
			return 22; // lotAdit deleted by NMS or by user
	}

	// returns connection paths (none on a tunnel end)
	protected Object[] getPathsFromConnModel() {
		return new Object[] {};
	}

	// returns connection edge defs
	protected Object[] getConnectionPathDefs() {
		// Returns zero defs when the loAdit is gone and exactly one, its HO path, otherwise.
		Object[] edgeDefs = new Object[0];
		if (this.loAdit != null) {
			edgeDefs = new Object[1];
			edgeDefs[0] = loAdit.getHo();
		}
		return edgeDefs;
	}

	protected Object[] getActivePathsFromConnModel() {
		return new Object[] {}; // only one path on LOTUNNEL - no UPSR possible
	}

	protected int getProtectionOpFromConnModel() {
		return protectionOp;
	}

	protected int getReverseProtectionOpFromConnModel() {
		return reverseProtectionOp;
	}

	/**
	 * Precondition: loAdit is non-null, since its HO path is dereferenced without a check.
	 */
	protected void conformToPaths(Object[] paths, NetCircuitSplicer splicer) {
		// assume one path, always.
		numberOfPaths = 1;
		integratePath(loAdit.getHo(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
	}

	// sets connType from the number of spans on this node
	protected int findConnType() {
		// Counts in and out spans; bidirectional spans are not included in this count.
		int numInputs = countNumInputs() + countNumOutputs();
		// With no spans the node is still a valid end only when it sits on the XM side.
		if (numInputs == 0 && !onXm())
			return 22; // no connection
		else if (numInputs > 1)
			return 22; // no connection
		else
			return 1; // virtual connection
	}

	/**
	 * Returns true if this node is on one side of ds3 xm terminating lo-circuit
	 *
	 * @return true if this node is on one side of ds3 xm terminating lo-circuit
	 */
	protected boolean onXm() {
		// The first XM circuit end identifies this node by matching node ids.
		if (!circuit.getXmCircuitEnds().isEmpty()
				&& ((NetCircuitEnd) circuit.getXmCircuitEnds().get(0)).getNodeId() == getNodeModel().getNodeId())
			return true;
		else {
			// Otherwise the answer comes from the circuit end built from the loAdit's HO path, if
			// one exists.
			if (getConn() != null) {

				IHoPathDefModel ho = ((ILoAditModel) getConn()).getHo();
				NetCircuitEnd curEnd = NetCircuitEndFactory.createCircuitEndFromConn(getNetElement(), ho);
				return curEnd.onXm();
			}
			return false;
		}

	}

	// returns entity index of the terminating modeule
	// that is, c12 7 for external tunnel at stm1 port att c13
	protected int getTunnelEntityIndex() throws SanityCheckFailed {
		// Order of lookup: the single bi span, then the second XM circuit end, then the loAdit's
		// own end. A null loAdit or two or more bi spans throws SanityCheckFailed.
		if (biSpans.size() == 1 || onXm()) {
			// we have one span thus entityIndex for one end of span
			// description: 2/2/2/2/ui/1-1_171_4/7/0/0-1/1 H
			// oN *1 : *2/2/2/2/ui/1-1_171_4/7/0/0-1/1 u
			// oN *2 : *2/1/2/2/ui/1-1_171_4/7/0/0-1/1 u
			// span from *1 to *2 will use 7 for *1 and 7 for *2
			if (biSpans.size() == 1) {
				NetCircuitSpan loSpan = (NetCircuitSpan) biSpans.getFirst();
				// The span link records an index for each side, so the side is picked by comparing
				// this element with the link source.
				if (getNetElement() == loSpan.getLink().getSrc())
					return loSpan.getLink().getSrcEntityIndex();
				else
					return loSpan.getLink().getDstEntityIndex();
			} else if (circuit.getXmCircuitEnds().size() >= 2)
				return ((NetCircuitEnd) circuit.getXmCircuitEnds().get(1)).getEntityIndex();
			else if (getConn() != null) {
				IHoPathDefModel ho = ((ILoAditModel) getConn()).getHo();
				NetCircuitEnd curEnd = NetCircuitEndFactory.createCircuitEndFromConn(getNetElement(), ho);
				if (curEnd.onXm())
					return curEnd.getEntityIndex();
				// A loAdit whose end is not on XM yields 0 instead of throwing.
				return 0;
			}
			if (db.on())
				db.println("Invalid Tunnel end at " + getName());
			throw new SanityCheckFailed("Invalid Tunnel end at " + getName());
		} else {
			if (dbgOn())
				db.println("Warning! getTunnelEntityIndex: biSpans size != 1 and not on XM");
			throw new SanityCheckFailed("Invalid Tunnel end at " + getName());
		}
	}

	// return hoNum of this Tunnel
	public IHoNum getLotHo() throws SanityCheckFailed {
		// Same lookup order as getTunnelEntityIndex; returns null when the loAdit's end is not on
		// XM.
		if (biSpans.size() == 1 || onXm()) {
			if (biSpans.size() == 1) {
				NetCircuitSpan loSpan = (NetCircuitSpan) biSpans.getFirst();
				return loSpan.getHoNum(getNetElement());
			} else if (circuit.getXmCircuitEnds().size() >= 2)
				return ((NetCircuitEnd) circuit.getXmCircuitEnds().get(1)).getHoNum();
			else if (getConn() != null) {
				IHoPathDefModel ho = ((ILoAditModel) getConn()).getHo();
				NetCircuitEnd curEnd = NetCircuitEndFactory.createCircuitEndFromConn(getNetElement(), ho);
				if (curEnd.onXm())
					return curEnd.getHoNum();
				return null;
			}
			if (db.on())
				db.println("Invalid Tunnel end at " + getName());
			throw new SanityCheckFailed("Invalid Tunnel end at " + getName());
		} else {
			if (dbgOn())
				db.println("Warning! getLoTunnelHo: biSpans size != 1 and not on XM");
			throw new SanityCheckFailed("Invalid Tunnel end at " + getName() + ". Unable to get HO number");
		}
	}

	protected void lotReuseLoAdit(boolean newValue) {
		// The flag only changes when a node drop exists; otherwise the call is ignored and the
		// flag stays as it was.
		if (nodeDrop != null) {
			lotReuseLoAdit = newValue;
			if (dbgOn())
				db.println("lotReuseLoAdit= " + (newValue ? "true" : "false") + " at " + getName());
		}
	}

	protected boolean getLotReuseLoAdit() {
		return lotReuseLoAdit;
	}
	
	protected NetCircuitSpan findNextBiSpanOnRoute(NetCircuitSpan span) {
		return null;
	}

	protected void deleteDrop(INetCircuitEnd end) throws DeletionError, SanityCheckFailed {
		super.deleteDrop(end);
	}

	public void setConnectionCircuitId(ICircuitId circuitId) {

		if (dbgOn())
			db.println("setting the connection circuit Id at " + getName() + " to "
					+ NetCircuit.prettyString(circuitId));
		// The local cktId only changes together with the loAdit, so the two stay in step.
		if (loAdit != null) {
			loAdit.setCircuitId(circuitId);
			cktId = circuitId;
		}

	}

	public ICircuitId getConnectionCircuitId() {
		if (loAdit != null) {
			return loAdit.getCircuitId();
		}

		if (dbgOn())
			db.println("getConnectionCircuitId @ Node " + getName() + " with connection object deleted");
		return null;
	}

	protected boolean isAnyChangeInUpsrSelector() {
		return false; // can't have UPSR selector on tunnel end
	}

	protected boolean completeCheck() {
		// Complete means exactly one span in total and it is bidirectional.
		return totalSpans() == 1 && biSpans.size() == 1;
	}

	/**
	 * Pathfinder can have just one terminator connection and can't have Upsr
	 * end-points
	 */
	public IConnectionModel getConn() {
		return loAdit;
	}

	protected void setConn(IConnectionModel connModel) {
		loAdit = (ILoAditModel) connModel;
	}

	protected void addRoutedSpan(NetCircuitSpan currentSpan, eSpanDirection spanDir) {
		// The first span attaches here. Any later span goes to a new node, because a tunnel end
		// holds only one span.
		if (biSpans.isEmpty()) {
			addSpan(currentSpan, spanDir);
			if (getState() != 0)
				setState(3);
		} else {
			boolean srcNode = false;
			// This must be checked before the split, since the split changes the node order that
			// setSrcCircuitNode reads.
			if (circuit.srcCircuitNode.equals(this)) {
				srcNode = true; // will be srcNode after split
			}

			NetCircuitNode ltn = NetCircuitNodeFactory.createCircuitNode(getNetElement(),
					(NetCcatCircuit) getCircuit());
			ltn.addRoutedSpan(currentSpan, spanDir);
			// The new node shares this node's drop.
			ltn.insertDrop(getNodeDrop());

			// create Virtual connection circuit end on traversed span
			NetCircuitNodeFactory.createDualConnectionCircuitNode(this, ltn);
			// if we have moved src, set srcCircuitNode in the circuit
			if (srcNode) {
				circuit.setSrcCircuitNode(); // update of srcCircuitNode based
												// on the node order in
												// CircuitNodes list
			}
		}
	}

	protected NetCircuitNodeOperator getOperator() {
		return operator;
	}

	protected boolean dbgOn() {
		return db.on() || super.dbgOn();
	}

	protected void debug(String dbg) {
		db.println(dbg);
	}

}
