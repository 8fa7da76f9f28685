/*
 * Models one span of a circuit over a network link and drives protection switching across it. A
 * span wraps a NetLinkSpan, records the circuit node and the creation stage at each end, and keeps
 * a snapshot of several link attributes. When both end stages reach 4 it registers as an Observer
 * on the link. update() only flags the event and queues the span with NetCircuitWatchDog, which
 * later calls runUpdate() to dispose the span, re-splice it or mark the circuit changed.
 * Protection operations walk from each end node across alternate spans, usually stopping at the
 * first UPSR bridge or selector, and map span operations to node protection ops, with the
 * circuit's state checked under the circuit's lock.
 */
package sellatix.cms.ncp;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.net.IFVCircuitSpan;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.IAdminState;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IProtectionOp;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.NotSupportedOnEquipment;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** This class represents a span along a CCAT circuit.
*/

public abstract class NetCircuitSpan extends CmsObservable implements INetCircuitSpan, IFVCircuitSpan, Observer
{
	/**
	 * Debug channel shared by every instance, since it is static; dbgOn() combines its on() flag
	 * with the package-wide switches to gate diagnostic output.
	 */
	private static final SDebug db = new SDebug("NetCircuitSpan");

	/**
	 * Owning circuit. Its monitor serializes the protection operations, and its state decides
	 * whether those operations run; setCircuit replaces it.
	 */
	protected NetCcatCircuit circuit;
	/**
	 * Underlying link span that supplies the link, reverse link, HO and LO numbers; getLink()
	 * tolerates it being null, but most other accessors dereference it directly.
	 */
	protected NetLinkSpan availSpan;

	/**
	 * Circuit nodes at the source and destination ends, null until set by the four-argument
	 * constructor or setSrcNCN/setDstNCN; many methods skip an end whose node is null.
	 */
	private INetCircuitNode srcNCN;
	private INetCircuitNode dstNCN;

	/**
	 * Creation stage of each end, printed through INetCircuitCreatStage; when both equal 4 the
	 * span observes its link, and active() and isForwarding() require that value at both ends.
	 */
	private int srcState;
	private int dstState;

	/**
	 * Set through setUpsrLink; it selects the UPSR branches of getSpanState, getProtectionType,
	 * getUpsrSpanState and switchTrafficAway.
	 */
	protected boolean upsrLink;
	// cache the link phyical type and protection type
	// so that we can tell what has changed
	private int linkPhysicalType;
	/**
	 * Snapshots taken in the constructor and refreshed in updateChanged(), which compares each one
	 * with the link's current value to choose between disposal, a re-splice or a plain
	 * setChanged().
	 */
	private int linkProtectionType;
	/**
	 * Stays 0 when the link is not a NetLink, because only NetLink exposes a PCA revert mode.
	 */
	private int linkPcaRevertMode;
	/**
	 * A new link state of 2 makes updateChanged() handle the link as deleted.
	 */
	private int linkState;

	/**
	 * True while this span is registered on its link; setState() uses it so the observer is added
	 * once when both ends reach 4 and removed when either end leaves 4, and dispose() uses it to
	 * unregister.
	 */
	private boolean observerActive;
	private boolean blsrDriInterConnect; // for keeping track of what spans play involved
	// with DRI during BLSR
	private boolean driSpan = false;

	/**
	 * Set at the end of both dispose variants and never cleared; reported by disposed() and by
	 * prettyStringSpanState.
	 */
	private boolean disposed;

	public static final int SDH_ENCODING = 0;
	public static final int SONET_ENCODING = 1;


// ================================================================================

	private class UpdateEvent
	{
		/**
		 * Pending-update flags set by update() and consumed by runUpdate(), which handles deleted
		 * first and leaves changed set for a later call.
		 */
		public boolean changed;
		public boolean deleted;

		public UpdateEvent() {
			init();
		}
		/**
		 * Clears both flags; called when the observer is added or removed, so events from an
		 * earlier registration are not replayed.
		 */
		public void init() {
			changed = false;
			deleted = false;
		}
	} // End inner class UpdateEvent

	/**
	 * One instance per span, so repeated notifications that arrive before runUpdate() collapse
	 * into a single flag each.
	 */
	private UpdateEvent updateEvent;

// ================================================================================

	public NetCircuitSpan(NetCcatCircuit ckt, NetLinkSpan span, INetCircuitNode src, INetCircuitNode dst)
	{
		// Delegates to the two-argument constructor, which nulls both circuit nodes, so the ends
		// are assigned only after that call returns.
		this(ckt, span);
		srcNCN = src;
		dstNCN = dst;
	}

// ================================================================================
	/** Creates a new circuit span */
	public NetCircuitSpan(NetCcatCircuit ckt, NetLinkSpan aSpan)
	{
		// aSpan must be non-null and carry a link, because the attribute snapshot below calls
		// methods on getLink() directly.
		circuit = ckt;
		availSpan = aSpan;

		srcState = 0;
		dstState = 0;

		// The observer starts inactive; setState() registers it once both ends reach stage 4.
		observerActive = false;
		disposed = false;

		updateEvent = new UpdateEvent();

		upsrLink = false;
		blsrDriInterConnect = false;

		// Snapshot of the link attributes, so that updateChanged() can later tell which one
		// changed.
		linkPhysicalType  = getLink().getPhysicalType();
		linkProtectionType = getLink().getProtectionType();
		linkState          = getLink().state();
		if (getLink() instanceof NetLink)
			linkPcaRevertMode = ((NetLink)getLink()).getPcaRevertMode();
		else
			linkPcaRevertMode = 0;

		srcNCN = null;
		dstNCN = null;
	}

	/**
	 * Leaves every field at its Java default, so circuit, availSpan and updateEvent stay null
	 * until assigned.
	 */
	public NetCircuitSpan()
	{
	}

	/**
	 * A span is internal when both end circuit nodes sit on the same network element. If either
	 * node is missing, link type 10 alone decides, so a span with a null end on such a link counts
	 * as internal. Two known nodes on different elements give false without checking the link
	 * type.
	 */
	@Override
	public boolean isInternalSpan()
	{
		if ( (srcNCN != null) && (dstNCN != null) )
		{
			if (srcNCN.getNetElement() == dstNCN.getNetElement())
				return true;
		}
		else if (getNetLinkSpan().getLink().getLinkType() == 10)
		{
			if (dbgOn())
				debug("Warning !! NetCircuitSpan.isInternalSpan->srcNcn or dstNcn Null");
			return true;
		}
		return false;
	}

	/**
	* Return true if the circuit span belongs to a line protected link
	* or is a line tunnel over 1+1 or 1:N, which is using protection on its links.
	*/
	protected boolean isLineProtected()
	{
		// Plain links report their own protection. For LO tunnel or LAP links the answer comes
		// from the circuit carried on the link, which requires the link to be a NetLink.
		if ( !getLink().isLOTunnel() && !getLink().isLAP())
			return getLink().isProtected();

		return ((NetLink)getLink()).getLotCircuit().isCircuitProtected();
	}

	/**
	 * Builds a debug line from the link span's text, each end's creation stage name, a (DCN) tag
	 * when that end is a DualConnectionCircuitNode, and whether each node is set. Example: a DCN
	 * source node gives ' src=<stage> (DCN), srcNCN!=null, ' before the destination part, and the
	 * concrete class name closes the line.
	 */
	public String prettyString()
	{
		NetCircuitNode srcNode = (NetCircuitNode)getSrcNCN();
		String srcInfo="";
		NetCircuitNode dstNode = (NetCircuitNode)getDstNCN();
		String dstInfo="";

		if (srcNCN instanceof DualConnectionCircuitNode) {
			srcInfo += "(DCN)";
		}

		String ncnInfo = "";
		if (srcNCN == null) {
			ncnInfo = srcInfo + ", srcNCN=null, ";
		} else {
			ncnInfo = srcInfo + ", srcNCN!=null, ";
		}
		srcInfo = ncnInfo;

		if (dstNCN instanceof DualConnectionCircuitNode) {
			dstInfo += "(DCN)";
		}

		ncnInfo = "";
		if (dstNCN == null) {
			ncnInfo = dstInfo + ", dstNCN=null, ";
		} else {
			ncnInfo = dstInfo + ", dstNCN!=null, ";
		}
		dstInfo = ncnInfo;

		return availSpan.prettyString() +
			   " src=" + EnumStrings.getString(INetCircuitCreatStage.class,srcState) + " " + srcInfo +
			   ": dst=" + EnumStrings.getString(INetCircuitCreatStage.class,dstState) + " " + dstInfo +
			   " (" + getClass().getName() + ")";
	}

	/**
	 * Appends a tag only for each flag that is set. The UPSR part includes each end's span state
	 * and an omni marker, and Ethernet circuits show Fwrd or Block depending on active().
	 */
	protected String prettyStringSpanState()
	{
		String secInfo = getNetLinkSpan().isSecondaryCircuit() ? " BlsrSecondary": "";
		return
			(upsrLink ?
				" (UPSR, "+prettyStringGetSpanState() + (getOmni()?", omni)":")") : "")+
			(circuit.isEthernet() ? " (ETHER, "+(active()?"Fwrd)":"Block)") : "")+
			(driSpan ? " DRI": "")+
			(blsrDriInterConnect ? " BlsrInterx": "")+
			secInfo +
			(disposed ? " disposed" : "");
	}

	/**
	 * Returns "error" unless both end nodes are known; otherwise it gives the UPSR span state name
	 * seen from each end, each followed by that node's name.
	 */
	private String prettyStringGetSpanState()
	{
		String res = "error";

		NetCircuitNode nSRC = (NetCircuitNode) getSrcNCN();
		NetCircuitNode nDST = (NetCircuitNode) getDstNCN();
		if ( (nSRC != null) && (nDST != null) ) {
			res = EnumStrings.getString(IUpsrSpanState.class, getSpanState(nSRC.getNodeModel())) +
					"->" + nSRC.getName() + ", " +
					EnumStrings.getString(IUpsrSpanState.class, getSpanState(nDST.getNodeModel())) +
					"->" + nDST.getName();
		}

		return(res);
	}

	protected boolean getDri()
	{
		return driSpan;
	}

	protected void setDri(boolean dri)
	{
		driSpan = dri;
	}

	/** getNetLinkSpan returns the (availSpan) of the circuit span.
	*/
	@Override public INetLinkSpan getNetLinkSpan() { return availSpan; }
	/**
	 * This is the only accessor here that tolerates a null availSpan; the neighbouring ones
	 * dereference it directly.
	 */
	@Override public INetLink getLink() { return availSpan == null ? null : availSpan.getLink(); }
	@Override public INetLink getReverseLink_2() { return availSpan.getReverseLink(); }
	@Override public ILoNum getLoNum() { return availSpan.getLoNum(); }
	@Override public boolean preferred() { return false; }
	@Override public IHoNum getSrcHoNum() { return availSpan.getSrcHoNum(); }
	@Override public IHoNum getDstHoNum() { return availSpan.getDstHoNum(); }
	@Override
	public IHoNum getHoNum(INetElement ne)
	{
		// Matches the NE by identity against the link's source and then its destination. An NE at
		// neither end, or a missing link, yields null, and when both ends are the same NE the
		// source HO wins.
		if(getLink() != null && ne == getLink().getSrc())
			return getSrcHoNum();
		if(getLink() != null && ne == getLink().getDst())
			return getDstHoNum();
		return null;
	}

	public IHoNum getInternalHoNum(INetCircuitNode ncn)
	{
		// Makes the same choice as getHoNum but keys on the circuit node, which separates the two
		// ends of an internal span whose source and destination are one network element.
		if(getLink() != null && ncn == srcNCN)
			return getSrcHoNum();
		if(getLink() != null && ncn == dstNCN)
			return getDstHoNum();
		return null;
	}
	/**
	 * Converts the absolute HO number at this NE into one relative to the pool's included path by
	 * removing the pool's starting HO. Nodes with the SDH_AU3 feature pass the framing type, so
	 * the offset matches that framing. The NE must be an end of the link, because the result of
	 * getHoNum is dereferenced.
	 */
	public IHoNum getRelativeHoNum(INetElement node, IPoolModel pm)
	{
		IHoNum absHo = getHoNum(node);

		int ft = absHo.getFramingType();

		IHoNum offset;

		if(Feature.provides(pm.getNodeModel(), Feature.SDH_AU3))
			offset = pm.includedPath().getStartingHo(ft);
		else
			offset = pm.includedPath().getStartingHo();

		return HoLoFactory.removeOffset(absHo, offset);
	}

	@Override public boolean isUpsr() { return upsrLink; }
	@Override public boolean working() { return true; } // override if needed

	protected void setCircuit(NetCcatCircuit ckt)
	{
		circuit = ckt;
	}

	/** The span is active when both of its ends are created and at least one
	* end node reports span state 0 or 2 for it.
	*/
	@Override
	public boolean active()
	{
		// Circuit state 2 also makes the span inactive. A missing end node is skipped rather than
		// failing, so one end reporting 0 or 2 is enough, and with both nodes missing the result
		// is false.
		if ((srcState != 4) || (dstState != 4))
			return false;
		else if (circuit.getState() == 2)
			return false;

		NetCircuitNode nSRC = null;
		NetCircuitNode nDST = null;

		if (getLink() != null) {
			nSRC = (NetCircuitNode)getSrcNCN();
			nDST = (NetCircuitNode)getDstNCN();
		}

		if ( nSRC != null ) {
			int res = getSpanState(nSRC.getNodeModel());
			if ((res == 0) ||
				 (res == 2))
				return true;
		} else {
			if (dbgOn())
				debug("active()- source circuit node of span is null");
		}

		if ( nDST != null ) {
			int res = getSpanState(nDST.getNodeModel());
			if ((res == 0) ||
				 (res == 2))
				return true;
		} else {
			if (dbgOn())
				debug("active()- dst circuit node of span is null");
		}

		return false;
	}

	/** Check if the src and dst nodes are forwarding */
	@Override
	public boolean isForwarding()
	{
		// Unlike active(), this needs both end nodes to exist and both to report the span as
		// forwarding; a null node, or an end not at stage 4, gives false.
		if (srcState == 4 && dstState == 4)
		{
			NetCircuitNode nSRC = null;
			NetCircuitNode nDST = null;

			if (getLink() != null) {
				nSRC = (NetCircuitNode)getSrcNCN();
				nDST = (NetCircuitNode)getDstNCN();
			}

			if ( nSRC == null )
			{
				if (dbgOn())
					debug("isForwarding: src circuit node of span is null");
				return false;
			}

			if ( nDST == null )
			{
				if (dbgOn())
					debug("isForwarding: dst circuit node of span is null");
				return false;
			}

			return nSRC.isForwardingSpan(this, null) && nDST.isForwardingSpan(this, null);
		}

		return false;
	}

	/**
	 * Walks from nodeStart along the circuit and applies, at each node where the current span is a
	 * working or protect span, the node protection op that matches rawSpanOp. Failures at a node
	 * are collected rather than thrown, so later nodes are still tried, and one
	 * InvalidSpanProtectionOp carries all the messages at the end. The walk ends at a UPSR bridge
	 * or selector, except for connection types 10, 11 and 6, or when no alternate span exists.
	 */
	private void performProtectionOpAtNode (NetCircuitNode nodeStart, int rawSpanOp)
		throws InvalidSpanProtectionOp
	{
		NetCircuitNode node;
		NetCircuitSpan currentSpan;
		int protectionOp = 0;
		int spanOp = 0;
		boolean haveErrorMsg = false;
		String errorMsg = "";

		node = nodeStart;
		currentSpan = this;
		// Only nodes where the span is working or protect assign and use this value.
		protectionOp = -1;

		if (dbgOn())
			debug("performProtectionOpAtNode: op "+EnumStrings.getString(ISpanProtectionOp.class, rawSpanOp)+" on node "+node.getName());

		while (node != null)
		{
			if ( dbgOn() ) {
				debug("------------------------------------------------------");
				debug("Processing node " + node.getName() + ". span " +
						 currentSpan.prettyString());
			}

			List workingSpans = node.getWorkingSpans();

			boolean isProtectSpan = false;
			boolean isWorkingSpan = false;

			// Working membership is checked first, so a span listed in both lists is handled as
			// working.
			if (workingSpans.contains(currentSpan))
				isWorkingSpan = true;
			else if (node.getProtectSpans().contains(currentSpan))
				isProtectSpan = true;

			// map the span switch operation to the node protection op
			if (isWorkingSpan) {
				if (dbgOn()) debug("working span");
				// Working and protect spans share raw ops 0 and 4, which map to node ops 0 and 1,
				// but differ for 1 and 3: on a working span these map to 6 and 4, on a protect
				// span to 5 and 3. Example: raw op 3 on a protect span sends node op 3.
				switch(rawSpanOp) {
				case 0:
					protectionOp = 0;
					break;
				case 1:
					protectionOp = 6;
					break;
				case 3:
					protectionOp = 4;
					break;
				case 4:
					protectionOp = 1;
					break;
				default:
					if (dbgOn()) debug("unknown span switch operation");
					// An unrecognized rawSpanOp returns at the first node where the span has a
					// role, before any op is sent there.
					return;
				}

			} else if (isProtectSpan) {
				if (dbgOn()) debug("protect span");
				switch(rawSpanOp) {
				case 0:
					protectionOp = 0;
					break;
				case 1:
					protectionOp = 5;
					break;
				case 3:
					protectionOp = 3;
					break;
				case 4:
					protectionOp = 1;
					break;
				default:
					if (dbgOn()) debug("unknown span switch operation");
					return;
				}
			}

			if (isWorkingSpan || isProtectSpan)
			{
				if (dbgOn()) debug("performing node op : "+EnumStrings.getString(IProtectionOp.class,protectionOp));

				try {
					// A selector whose path-zero input this span feeds gets the forward op. A
					// non-path-zero selector gets the reverse op when its node model provides
					// REV_PROT_OP, otherwise the forward op. A node in neither case is left
					// untouched.
					if ( currentSpan.belongsToPathZeroSelector(node) )
					{
						if (dbgOn()) debug("Belongs to path zero selector: performing set op");
						node.getUpsrOps(currentSpan).setProtectionOp(protectionOp);
					}
					else if (currentSpan.belongsToNonPathZeroSelector(node))
					{
						if (node.getNodeModel().provides(Feature.REV_PROT_OP))
						{
							if (dbgOn()) debug("Belongs to non path zero selector: performing set reverse op");
							node.getUpsrOps(currentSpan).setReverseProtectionOp(protectionOp);
						}
						else
						{
							if (dbgOn()) debug("Belongs to non path zero selector: Reverse protection op not supported, performing set op");
							node.getUpsrOps(currentSpan).setProtectionOp(protectionOp);
						}
					}
				} catch (ConnectionInLoopback e) {
					String excString = getInvalidOpExceptionString(e);
					if (dbgOn()) debug("Hit an exception: "+excString);
					// Each failure appends node name, '::' and text to the message: four leading
					// spaces for the first entry and ';' plus a newline before later ones. The
					// first two exception kinds contribute their public message field; the rest
					// contribute only the exception name.
					errorMsg += (haveErrorMsg ? ";\n" : "    ") + node.getName() + "::" + excString;
					haveErrorMsg = true;
				} catch (InvalidProtectionOp e) {
					String excString = getInvalidOpExceptionString(e);
					if (dbgOn()) debug("Hit an exception: "+excString);
					errorMsg += (haveErrorMsg ? ";\n" : "    ") + node.getName() + "::" + excString;
					haveErrorMsg = true;
				} catch (InternalCommError e) {
					String excString = getInvalidOpExceptionString(e);
					if (dbgOn()) debug("Hit an exception: "+"InternalCommError");
					errorMsg += (haveErrorMsg ? ";\n" : "    ") + node.getName() + "::" + "InternalCommError";
					haveErrorMsg = true;
				} catch (ConnectionTypeError e) {
					String excString = getInvalidOpExceptionString(e);
					if (dbgOn()) debug("Hit an exception: "+"ConnectionTypeError");
					errorMsg += (haveErrorMsg ? ";\n" : "    ") + node.getName() + "::" + "ConnectionTypeError";
					haveErrorMsg = true;
				} catch (ConnectionInTestAccess e) {
					String excString = getInvalidOpExceptionString(e);
					if (dbgOn()) debug("Hit an exception: "+"ConnectionInTestAccess");
					errorMsg += (haveErrorMsg ? ";\n" : "    ") + node.getName() + "::" + "ConnectionInTestAccess";
					haveErrorMsg = true;
				} catch (ConnectionPathNotFound e) {
					String excString = getInvalidOpExceptionString(e);
					if (dbgOn()) debug("Hit an exception: "+"ConnectionPathNotFound");
					errorMsg += (haveErrorMsg ? ";\n" : "    ") + node.getName() + "::" + "ConnectionPathNotFound";
					haveErrorMsg = true;
				}
			}

			// Connection types 10, 11 and 6 continue through findAltSpanForUpsrDri without the
			// bridge or selector stop. Other types stop at a UPSR bridge or selector; otherwise
			// type 0 follows the one-way alternate and every other type the bidirectional
			// alternate.
			if ( (node.getConnectionType() != 10) &&
					(node.getConnectionType() != 11) &&
					(node.getConnectionType() != 6) ) {
				// stop at an UPSR bridge or selector, else follow the alternate span
				if (node.isUpsrBridge() || node.isUpsrSelector()) {
					if (dbgOn()) debug("Node "+node.getName()+" is UPSR bridge or selector");
					break;
				}
				if (node.getConnectionType() == 0) {
					currentSpan = node.findAltSpanForOneway(currentSpan);
				} else {
					currentSpan = node.findAlternateBiSpan(currentSpan);
				}
			} else {
				currentSpan = node.findAltSpanForUpsrDri(currentSpan);
			}

			// The next node is the far end of the alternate span, seen from this node.
			if (currentSpan != null)
				node = node.spanGetPeer(currentSpan);
			else
			{
				if (dbgOn()) debug("unable to find alternate span at "+node.getName());
				break;
			}
		}

		// Example: failures at nodes A and then B throw '    A::m1;\nB::m2.' as one message.
		if (haveErrorMsg) {
			String msg = errorMsg + ".";
			throw new InvalidSpanProtectionOp(msg);
		} else if (dbgOn()) {
			debug("returning from performProtectionOpAtNode");
		}
	}


	/**
	* The method performs a protection operation on an UPSR span.
	* The two ends of the span are located in the working & protect
	* selectors on the SRC-DST paths. Turning on protection op on
	* one side will switch traffic to the protection side. The
	* the Span op is achieved by performing the protection op on the
	* spans two ends, performing protection op on SOME and then tracing
	* throughout the spans two ends and performing protection op on the
	* bridges and selectors.
	*/
	@Override
	public void performProtectionOp (int rawSpanOp) throws InvalidSpanProtectionOp
	{
		NetCircuitNode nodeSRC = null;
		NetCircuitNode nodeDST = null;
		String errorMsgSRC = "";
		String errorMsgDST = "";
		boolean opFailed = false;

		if (dbgOn())
		{
			debug("performProtectionOp "+EnumStrings.getString(ISpanProtectionOp.class, rawSpanOp)+
					" for circuit "+circuit.getCircuitName()+" at span "+prettyString());
		}

		synchronized (circuit)
		{
			if (! circuit.isCircuitRefValid()) {
				throw new InvalidSpanProtectionOp("Circuit got destroyed.");
			}

			int cState = circuit.getState();
			if (cState!= 1 && cState != 5)
			{
				throw new InvalidSpanProtectionOp("Circuit state must be DISCOVERED or DISCOVERED_TL1.");
			}

			if (getLink() != null) {
				nodeSRC = (NetCircuitNode)getSrcNCN();
				nodeDST = (NetCircuitNode)getDstNCN();
			}

			// An end whose circuit node is null is skipped, so a span with neither node set does
			// nothing and returns normally.
			if ( nodeSRC != null )
			{
				try {
					performProtectionOpAtNode(nodeSRC, rawSpanOp);
				}
				catch (InvalidSpanProtectionOp e) {
					errorMsgSRC = getInvalidOpExceptionString(e);
					opFailed = true;
				}
			}

			if ( nodeDST != null )
			{
				try {
					performProtectionOpAtNode(nodeDST, rawSpanOp);
				}
				catch (InvalidSpanProtectionOp e) {
					errorMsgDST = getInvalidOpExceptionString(e);
					opFailed = true;
				}
			}

			if (opFailed) {
				String msg = errorMsgSRC + "\n" + errorMsgDST;
				if (dbgOn()) debug("Failure message: "+msg);
				throw new InvalidSpanProtectionOp(msg);
			}
		}
	}

	/**
	* Collects the protection switch helpers for the selectors reached by
	* tracing from the end of this span at the given NE.
	*/
	@Override
	public List findSelectorNodeForNe (INetElement endNe, int rawSpanOp)
	throws IncorrectCircuitState, ConnectionPathNotFound
	{
		NetCircuitNode node = null;
		NetCircuitSpan currentSpan;
		ProtectionSwitchHelper psh = null;
		int protectionOp = 0;
		int spanOp = 0;
		boolean isProtectSpan = false;
		boolean isWorkingSpan = false;

		if (dbgOn())
		{
			debug("findSelectorNodeForNe: for circuit "+circuit.getCircuitName()+" at span "+prettyString());
		}

		currentSpan = this;
		protectionOp = -1;

		List selNodeList = new LinkedList();
		synchronized (circuit)
		{
			if (! circuit.isCircuitRefValid()) {
				throw new IncorrectCircuitState("Circuit got destroyed");
			}

			int cState = circuit.getState();
			if (cState!= 1 && cState != 5)
			{
				throw new IncorrectCircuitState("Circuit must be DISCOVERED or DISCOVERED_TL1");
			}

			// Starts from whichever end sits on endNe. If endNe is neither end, node stays null
			// and an empty list is returned. The source node must be set, and the destination node
			// too when the source does not match.
			if (getLink() != null) {
				if (getSrcNCN().getNetElement() == endNe )
					node = (NetCircuitNode)getSrcNCN();
				else if (getDstNCN().getNetElement() == endNe  )
					node = (NetCircuitNode)getDstNCN();
			}

		}

		while (node != null)
		{
			if ( dbgOn() )
			{
				debug("findSelectorNodeForNe: Processing node " + node.getName() + ". span " +
						 currentSpan.prettyString());
			}

			List workingSpans = node.getWorkingSpans();
			List protectSpans = null;

			isProtectSpan = false;
			isWorkingSpan = false;

			if ( dbgOn() )
				debug("WorkingSpans.size() = "+workingSpans.size());
			if (workingSpans.contains(currentSpan))
				isWorkingSpan = true;
			else
			{
				protectSpans = node.getProtectSpans();
				if (dbgOn()) debug("ProtectSpans.size() = "+protectSpans.size());
				if (protectSpans.contains(currentSpan))
					isProtectSpan = true;
			}

			// map the span switch operation to the node protection op
			if (isWorkingSpan) {
				if (dbgOn()) debug("working span");
				switch(rawSpanOp) {
				case 0:
					protectionOp = 0;
					break;
				case 1:
					protectionOp = 6;
					break;
				case 3:
					protectionOp = 4;
					break;
				case 4:
					protectionOp = 1;
					break;
				default:
					if (dbgOn()) debug("unknown span switch operation");
					// An unknown raw op ends the search and returns the helpers collected so far.
					return(selNodeList);
				}
			} else if (isProtectSpan) {
				if (dbgOn()) debug("protect span");
				switch(rawSpanOp) {
				case 0:
					protectionOp = 0;
					break;
				case 1:
					protectionOp = 5;
					break;
				case 3:
					protectionOp = 3;
					break;
				case 4:
					protectionOp = 1;
					break;
				default:
					if (dbgOn()) debug("unknown span switch operation");
					return(selNodeList);
				}
			}

			if (isWorkingSpan || isProtectSpan)
			{
				if (dbgOn()) debug("performing node op : "+EnumStrings.getString(IProtectionOp.class,protectionOp));

				psh = null;
				if ( currentSpan.belongsToPathZeroSelector(node) ) {
					// The boolean is true when the forward op applies and false only for a
					// non-path-zero selector that supports the reverse op.
					psh = new ProtectionSwitchHelper(node, protectionOp, true, currentSpan);
					if (dbgOn())
						debug("Node "+node.getName()+" belongs to path zero selector");
				} else if (currentSpan.belongsToNonPathZeroSelector(node)) {
					if (node.getNodeModel().provides(Feature.REV_PROT_OP)) {
						psh = new ProtectionSwitchHelper(node, protectionOp, false, currentSpan);
						if (dbgOn())
							debug("Node "+node.getName()+" belongs to non path zero selector");
					} else {
						// reverse protection op is not supported, use the forward op
						psh = new ProtectionSwitchHelper(node, protectionOp, true, currentSpan);
						if (dbgOn())
						{
							debug("Node "+node.getName()+" belongs to non path zero selector, however reverse protection not supported.");
						}
					}
				}

				// If the node belongs to neither selector kind, psh stays null and nothing is added.
				if (psh != null)
					selNodeList.add(psh);
			}

			// These traversal rules are the same as in performProtectionOpAtNode, so the helpers
			// line up with the nodes that method would switch.
			if ( (node.getConnectionType() != 10) &&
					(node.getConnectionType() != 11) &&
					(node.getConnectionType() != 6) ) {
				// stop at an UPSR bridge or selector, else follow the alternate span
				if (node.isUpsrBridge() || node.isUpsrSelector()) {
					if (dbgOn())
						debug("Node "+node.getName()+" is UPSR bridge or selector");
					break;
				}
				if (node.getConnectionType() == 0)
					currentSpan = node.findAltSpanForOneway(currentSpan);
				else
					currentSpan = node.findAlternateBiSpan(currentSpan);
			} else {
				currentSpan = node.findAltSpanForUpsrDri(currentSpan);
			}

			if (currentSpan != null)
				node = node.spanGetPeer(currentSpan);
			else
			{
				if (dbgOn())
					debug("unable to find alternate span at "+node.getName());
				break;
			}
		}

		return(selNodeList);
	}

	/**
	 * Acts only on UPSR spans. From each end it walks outward to the first UPSR bridge or
	 * selector. At a selector fed by the span it applies raw op 3 when the reversion mode is 1;
	 * for mode 2 it applies op 3 on a working span and op 4 on a protect span; other modes do
	 * nothing. Errors from performProtectionOpAtNode are not caught, so a failure at the source
	 * end skips the destination end.
	 */
	@Override
	public void switchTrafficAway() throws InvalidSpanProtectionOp
	{
		if (!isUpsr()) return;

		String errorMsg="";
		NetCircuitNode nodeSRC = null;
		NetCircuitNode nodeDST = null;

		if (dbgOn())
		{
			debug("=====================================================");
			debug("switchTrafficAway() from span "+prettyString()+" on circuit "+getCircuit().getCircuitName());
		}

		synchronized (circuit)
		{
			if (! circuit.isCircuitRefValid()) {
				throw new InvalidSpanProtectionOp("Circuit got destroyed");
			}

			int cState = circuit.getState();
			if (cState!= 1 && cState != 5)
			{
				throw new InvalidSpanProtectionOp("Circuit must be DISCOVERED or DISCOVERED_TL1");
			}

			if (getLink() != null) {
				nodeSRC = (NetCircuitNode)getSrcNCN();
				nodeDST = (NetCircuitNode)getDstNCN();
			}

			// n = 0 walks from the source node and n = 1 from the destination; each walk restarts
			// from this span.
			for (int n = 0; n < 2; n++)
			{
				NetCircuitNode node;
				NetCircuitSpan currentSpan;

				node = (n == 0) ? nodeSRC : nodeDST;
				currentSpan = this;

				while (node != null)
				{
					// at a selector fed by this span, apply the op for its reversion mode
					if ((currentSpan.isWorkingSpan(node) || currentSpan.isProtectSpan(node)) && node.isUpsrSelector())
					{
						int revertMode = node.getUpsrReversionMode();
						if (revertMode == 1) {
							currentSpan.performProtectionOpAtNode(node, 3);
						} else if (revertMode == 2) {
							if (currentSpan.isWorkingSpan(node)) {
								currentSpan.performProtectionOpAtNode(node, 3);
							}
							else {
								currentSpan.performProtectionOpAtNode(node, 4);
							}
						}
					}

					// The stop check comes after the selector op, so a selector is switched before
					// the walk ends there.
					if (node.upsrBridgeOrSelector()) {
						if (dbgOn()) debug("Node "+node.getName()+" is UPSR bridge or selector");
						break;
					}

					// This walk always follows the bidirectional alternate, whatever the node's
					// connection type.
					currentSpan = node.findAlternateBiSpan(currentSpan);
					if (currentSpan != null)
						node = node.spanGetPeer(currentSpan);
					else {
						if (dbgOn()) debug("unable to find alternate span at "+node.getName());
						break;
					}
				}
			}
		}
	}

	private boolean isWorkingSpan (NetCircuitNode node)
	{
		return(node.getWorkingSpans().contains(this));
	}

	private boolean isProtectSpan (NetCircuitNode node)
	{
		return(node.getProtectSpans().contains(this));
	}

	/**
	 * Reads back the current node protection op at each working or protect role along the same
	 * walk as performProtectionOpAtNode, converts it to a span op, and returns the largest one
	 * seen. A null start node returns 0. A node without a role reuses the op read at the previous
	 * node, which cannot raise the maximum.
	 */
	private int getProtectionOpAtNode (NetCircuitNode node)
		throws ConnectionPathNotFound
	{
		NetCircuitNode currentNode;
		NetCircuitSpan currentSpan;
		int protectionOp = 0;
		int spanOp = 0;

		currentNode = node;
		currentSpan = this;

		if (dbgOn()) debug("getProtectionOpAtNode");
		while (currentNode != null)
		{
			if ( dbgOn() )
			{
				debug("Processing node " + currentNode.getName() + ". span " +
						 currentSpan.prettyString());
			}

			List workingSpans = currentNode.getWorkingSpans();
			List protectSpans = null;

			boolean isWorkingSpan = false;
			boolean isProtectSpan = false;

			int spanSwitchOp;

			if (workingSpans.contains(currentSpan))
				isWorkingSpan = true;
			else
			{
				protectSpans = currentNode.getProtectSpans();
				if (protectSpans.contains(currentSpan))
					isProtectSpan = true;
			}

			if (isWorkingSpan) {
				if (dbgOn()) debug("span is a working span");
				if ( currentSpan.belongsToPathZeroSelector(currentNode) ) {
					if (dbgOn()) debug("Belongs to path zero selector: performing get op");
					protectionOp = currentNode.getUpsrOps(currentSpan).getProtectionOp();
				} else if (currentSpan.belongsToNonPathZeroSelector(currentNode)) {
					if (currentNode.getNodeModel().provides(Feature.REV_PROT_OP)) {
						if (dbgOn()) debug("Belongs to non path zero selector: performing get reverse op");
						protectionOp = currentNode.getUpsrOps(currentSpan).getReverseProtectionOp();
					} else {
						protectionOp = currentNode.getUpsrOps(currentSpan).getProtectionOp();
						if (dbgOn()) debug("Belongs to non path zero selector: getReverseProtectionOp not supported, calling getProtectionOp");
					}
				}
				if (dbgOn()) debug("node protection op is "+EnumStrings.getString(IProtectionOp.class, protectionOp));
			} else if (isProtectSpan) {
				if (dbgOn()) debug("span is a protect span");
				if ( currentSpan.belongsToPathZeroSelector(currentNode) ) {
					if (dbgOn()) debug("Belongs to path zero selector: performing get op");
					protectionOp = currentNode.getUpsrOps(currentSpan).getProtectionOp();
				} else if (currentSpan.belongsToNonPathZeroSelector(currentNode)) {
					if (currentNode.getNodeModel().provides(Feature.REV_PROT_OP)) {
						if (dbgOn()) debug("Belongs to non path zero selector: performing get reverse op");
						protectionOp = currentNode.getUpsrOps(currentSpan).getReverseProtectionOp();
					} else {
						protectionOp = currentNode.getUpsrOps(currentSpan).getProtectionOp();
						if (dbgOn()) debug("Belongs to non path zero selector: getReverseProtectionOp not supported, calling getProtectionOp");
					}
				}
				if (dbgOn()) debug("node protection op is "+EnumStrings.getString(IProtectionOp.class, protectionOp));
			}

			// translate node protection op to span protection op
			switch (protectionOp) {
			// Node ops 3 and 4, and 5 and 6, are the protect and working variants written by
			// performProtectionOpAtNode, folded back into span ops 3 and 1. Node op 8 becomes 2,
			// and anything unlisted counts as 0.
			case 0:
				spanSwitchOp = 0;
				break;
			case 1:
				spanSwitchOp = 4;
				break;
			case 3:
			case 4:
				spanSwitchOp = 3;
				break;
			case 5:
			case 6:
				spanSwitchOp = 1;
				break;
			case 8:
				spanSwitchOp = 2;
				break;
			default:
				if (dbgOn()) debug("unknown span switch operation");
				spanSwitchOp = 0;
				break;
			}

			// cache highest span protection op among all nodes

			if (spanOp < spanSwitchOp) {
				if (dbgOn()) debug("updating span op ");
				spanOp = spanSwitchOp;
			}

			if ( (currentNode.getConnectionType() != 10) &&
					(currentNode.getConnectionType() != 11) &&
					(currentNode.getConnectionType() != 6) ) {
				// stop at an UPSR bridge or selector, else follow the alternate span
				if (currentNode.isUpsrBridge() || currentNode.isUpsrSelector()) {
					if (dbgOn()) debug("Node "+currentNode.getName()+" is UPSR bridge or selector");
					break;
				}
				if (currentNode.getConnectionType() == 0)
					currentSpan = currentNode.findAltSpanForOneway(currentSpan);
				else
					currentSpan = currentNode.findAlternateBiSpan(currentSpan);
			} else {
				currentSpan = currentNode.findAltSpanForUpsrDri(currentSpan);
			}

			if (currentSpan != null)
				currentNode = currentNode.spanGetPeer(currentSpan);
			else
			{
				if (dbgOn()) debug("unable to find alternate span at "+currentNode.getName());
				break;
			}
		}

		if (dbgOn()) debug("return span Op : "+EnumStrings.getString(ISpanProtectionOp.class, spanOp));
		return (spanOp);
	}

	/** Returns the highest span protection op found by tracing from either end
	* of the span, or 0 when the circuit is not in a discovered state.
	*/
	@Override
	public int getProtectionOp()
	{
		NetCircuitNode nodeSRC;
		NetCircuitNode nodeDST;

		if (dbgOn()) debug("protectionOp");

		synchronized (circuit)
		{
			if (! circuit.isCircuitRefValid()) {
				return 0;
			}

			int cState = circuit.getState();
			if (cState!= 1 && cState != 5)
			{
				return 0;
			}

			if (getLink() != null) {
				nodeSRC = (NetCircuitNode)getSrcNCN();
				nodeDST = (NetCircuitNode)getDstNCN();
			} else {
				nodeSRC = null;
				nodeDST = null;
			}

			// Both ends are traced even if one is missing, and a null end contributes 0.
			// ConnectionPathNotFound is logged and reported as 0 instead of being thrown.
			try {
				int srcOp = getProtectionOpAtNode(nodeSRC);
				int dstOp = getProtectionOpAtNode(nodeDST);
				return ((srcOp > dstOp) ? srcOp : dstOp);
			}
			catch (ConnectionPathNotFound e) {
				db.println("getProtectionOp: caught unexpected exception");
				db.printStackTrace(e);
				return (0);
			}
		}
	}

	/**
	 * A DualConnectionCircuitNode counts when it has UPSR ops for this span. Other nodes need at
	 * least three paths and a selector with this span as an input. The answer is true when any
	 * external input of that selector, span or circuit end, has connection path index 0; inputs
	 * with no external side are skipped.
	 */
	protected boolean belongsToPathZeroSelector(NetCircuitNode ncn)
			throws ConnectionPathNotFound
	{
		if (ncn instanceof DualConnectionCircuitNode) {
			return ncn.getUpsrOps(this) != null;
		}
		if (ncn.getNumberOfPaths() < 3)
			return false;

		SelectorConnection sel = ncn.findSelectorWithInput(this);
		if (sel == null)
			return false;
		for (Object in : sel.inPuts) {
			Object span = sel.getExternalInput(in);
			if(span == null)
				continue;
			if (span instanceof NetCircuitSpan) {
				if (ncn.getConnectionPathIndex((NetCircuitSpan)span) == 0) {
					if (dbgOn())
						db.println("belongsToPathZeroSelector: path zero selector node " + ncn.getName() + " span " + prettyString());
					return(true);
				}
			} else if (span instanceof NetCircuitEnd) {
				if (ncn.getConnectionPathIndex((NetCircuitEnd)span) == 0) {
					if (dbgOn())
						db.println("belongsToPathZeroSelector: path zero selector node " + ncn.getName() + " span " + prettyString());
					return(true);
				}
			}
		}

		return false;
	}

	/**
	 * Never true for a DualConnectionCircuitNode. Otherwise it needs at least four paths and a
	 * selector fed by this span, and it returns the negation of belongsToPathZeroSelector, so the
	 * two predicates never both hold for one node.
	 */
	protected boolean belongsToNonPathZeroSelector(NetCircuitNode ncn)
			throws ConnectionPathNotFound
	{
		if (ncn instanceof DualConnectionCircuitNode) {
			return false;
		}
		ncn.getPathList();
		if (ncn.getNumberOfPaths() < 4)
			return false;

		SelectorConnection sell = ncn.findSelectorWithInput(this);
		if( sell != null)
		{
			boolean res = !belongsToPathZeroSelector(ncn);
			if( res && dbgOn())
				db.println("belongsToNonPathZeroSelector: NON path zero selector node " + ncn.getName() + " span " + prettyString());

			return res;
		}
		return false;
	}

	/**
	 * True only while the circuit is in conversion and the first bridge or selector reached from
	 * either end is itself converting with upgrade operation 1. Both ends are evaluated under the
	 * circuit lock.
	 */
	public boolean inUpsr2BlsrConversion()
	{
		if (dbgOn())
			debug("inUpsr2BlsrConversion");

		synchronized (circuit)
		{
			if (! circuit.isCircuitRefValid())
			{
				return false;
			}

			if (! circuit.inConversion())
				return false;

			NetCircuitNode nodeSRC = null;
			NetCircuitNode nodeDST = null;
			if (getLink() != null)
			{
				nodeSRC = (NetCircuitNode)getSrcNCN();
				nodeDST = (NetCircuitNode)getDstNCN();
			}
			boolean opSRC = inConversionAtNode (nodeSRC);
			boolean opDST = inConversionAtNode (nodeDST);

			return (opSRC || opDST);
		}
	}

	/**
	 * Follows only bidirectional alternates and stops at the first bridge or selector, whatever
	 * that node answers; a null start or a dead end yields false.
	 */
	private boolean inConversionAtNode (NetCircuitNode nStart)
	{
		NetCircuitNode node;
		NetCircuitSpan currentSpan;

		node = nStart;
		currentSpan = this;

		boolean opInConversion = false;

		if (dbgOn()) debug("inConversionAtNode");
		while (node != null)
		{
			// Once we find the first node that is a bridge or selector, break.
			if ( node.upsrBridgeOrSelector() ) {
				if (node.inConnectionConversion() ) {
					opInConversion = node.getConnectionConversionModel().getUpgradeOperation() == 1;
				}
				break;
			}

			currentSpan = node.findAlternateBiSpan(currentSpan);

			if (currentSpan != null) {
				node = node.spanGetPeer(currentSpan);
			} else {
				if (dbgOn()) debug("unable to find alternate span at "+node.getName());
				break;
			}
		}
		return opInConversion;
	}


	@Override
	public INetCircuit getCircuit() { return circuit; }

// ================================================================================
// The following methods manage the link observing duties of the span.
	private void addLinkObserver()
	{
		if (dbgOn()) debug("Adding link observer");
		// Pending flags are cleared before registering, so only notifications from this
		// registration are acted on.
		updateEvent.init();
		getLink().addObserver(this); // register for updates
		// A virtual link on a bidirectional circuit also registers on its reverse link, so updates
		// for either direction reach update().
		if (
			(getLink().isVirtual() && getCircuit().isBidirectional() && getReverseLink_2() != null)
		)
		{
			if (dbgOn()) debug("Adding revlink observer for VL cases");
			getReverseLink_2().addObserver(this); // register for updates
		}

		observerActive = true;
	}

	private void deleteLinkObserver()
	{
		if (dbgOn()) debug("Deleting link observer");
		// Only the forward link is unregistered here; dispose() also calls
		// deleteReverseLinkObserver.
		getLink().deleteObserver(this);
		updateEvent.init();

		observerActive = false;
	}

	private void deleteReverseLinkObserver()
	{
		// A null reverse link is only logged.
		INetLink revLink = getReverseLink_2();
		if (revLink != null)
		{
			revLink.deleteObserver(this);
			if (dbgOn())
				debug("NCSpan: removed reverse link observer");
		}
		else if (dbgOn())
			debug("NCSpan: reverse link null, observer not removed");
	}

// ================================================================================

	@Override public int getSrcState() { return srcState; }
	@Override public int getDstState() { return dstState; }
	@Override public INetCircuitNode getSrcNCN() { return srcNCN; }
	@Override public INetCircuitNode getDstNCN() { return dstNCN; }
	@Override public void setSrcNCN(INetCircuitNode n) { srcNCN = n; }
	@Override public void setDstNCN(INetCircuitNode n) { dstNCN = n; }

	/**
	 * Both setters go through setState(boolean,int), so observer registration follows every stage
	 * change.
	 */
	public void setSrcState(int state) { setState(true, state); }
	public void setDstState(int state) { setState(false, state); }

// ================================================================================
	private void setState(boolean isSrc, int newState )
	{
		int oldState;
		String srcOrDstStr;

		if ( isSrc )
		{
			oldState = this.srcState;
			this.srcState = newState;
			srcOrDstStr = " srcState";
		}
		else
		{
			oldState = this.dstState;
			this.dstState = newState;
			srcOrDstStr = " dstState";
		}

		if ( dbgOn() ) {
			debug("Span: " + availSpan.prettyString() + srcOrDstStr + " change: " +
					EnumStrings.getString(INetCircuitCreatStage.class,oldState) + "->" +
					EnumStrings.getString(INetCircuitCreatStage.class,newState));
		}

		// Without a link there is nothing to observe, so only the new state is recorded.
		if(getLink() == null)
		{
			return;
		}

		// Registration follows the pair of states: entering 4/4 registers once, and leaving it
		// from either side unregisters. Example: src at 4 with dst moving from 3 to 4 registers; a
		// later src change to 2 unregisters.
		if (srcState == 4 && dstState == 4 && !observerActive)
		{
			addLinkObserver();
			// If the link was already deleted before the observer was added,
			// queue the deleted event to the watchdog manually
			if (getLink().isDeleted())
			{
				if (dbgOn())
					debug("setState: Link already deleted; queuing event");
				// The flag is set before queuing, so runUpdate() finds it when the watchdog runs.
				updateEvent.deleted = true;
				NetCircuitWatchDog.instance().queueCircuitUpdate(circuit, this, "deleted");
			}
		} else if (observerActive && (srcState != 4 || dstState != 4)) {
			deleteLinkObserver();
		}
	}

	/** Only reports an error when called for a span that is not internal.
	**/
	protected void setState(NetCircuitNode ncn, int newState)
	{
		// For internal spans the call is accepted and does nothing here.
		if ( ! isInternalSpan() )
		{
			if (dbgOn())
				db.println("Error!!! wrong setState method called.");
		}
	}
// ================================================================================

	protected eSpanDirection biSpanDir(INetElement endNe)
	{
		return availSpan.biSpanDir(endNe);
	}

// ================================================================================

	/** Returns the entity model associated with this span, given an equipment.*/
	public IEntityModel getEntityModel(INetElement ne) throws AbstractCmsNoSuchEntityException
	{
		// The node model is fetched before the link check, so ne must be non-null even when null
		// is returned.
		INodeModel nm = ne.getNodeModel();
		if ( getLink() == null )
			return(null);

		IEntityModel em = null;
		// Any NE other than the link source, including one at neither end, gets the destination
		// entity.
		if(ne == getLink().getSrc())
			em = nm.getEntityTable().getEntityModelByIndex(getLink().getSrcEntityIndex());
		else
			em = nm.getEntityTable().getEntityModelByIndex(getLink().getDstEntityIndex());

		return em;
	}

	/** Returns the entity index associated with this span, given an equipment.*/
	public int getEntityIndex(INetElement ne)
	{
		// -1 marks a missing link or an NE at neither end.
		if ( getLink() == null )
			return(-1);

		if(ne == getLink().getSrc())
			return getLink().getSrcEntityIndex();
		else if(ne == getLink().getDst())
			return getLink().getDstEntityIndex();
		else
			return -1;
	}

	/** Returns the entity index associated with this span, given a circuit node.*/
	public int getInternalEntityIndex(INetCircuitNode ncn)
	{
		// Keys on the circuit node, like getInternalHoNum, so an internal span resolves the
		// correct end.
		if ( getLink() == null )
			return(-1);

		if(ncn == srcNCN)
			return getLink().getSrcEntityIndex();
		else if(ncn == dstNCN)
			return getLink().getDstEntityIndex();
		else
			return -1;
	}


	protected IPoolModel getHoPool(INetElement ne)
	{
		// Any NE other than the link source gets the destination pool; the link must exist.
		if(ne == getLink().getSrc())
			return getLink().getSrcPool();
		else
			return getLink().getDstPool();
	}

	/**
	 * Subclasses supply the path definition for an end NE and a circuit size; the circuit-node
	 * overload below returns null unless a subclass overrides it.
	 */
	protected abstract IPathDefModel getPathDef(INetElement ne, short circuitSize)
			throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo;
	protected IPathDefModel getPathDef (NetCircuitNode node, short inputOutput )
			throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo {
		return(null);
	}

	protected ILoAditModel getLoAdit(INetElement ne)
	{
		return(getLoAdit(ne, getHoPool(ne)));
	}


	/**
	 * Scans the pool's LO ADITs for the one whose physical HO equals this span's HO at ne. Entries
	 * that disappear during the scan are logged and skipped; no match, or a missing node model,
	 * gives null.
	 */
	protected ILoAditModel getLoAdit(INetElement ne, IPoolModel pm)
	{
		INodeModel nm = ne.getNodeModel();
		if(nm == null)
			return null;
		IConnectionModels cms = nm.getConnectionModels();

		ILoAditModel[] loAdits = cms.getLoAditsInPool(pm);

		if(loAdits != null)
		{
			for(int i= 0; i<loAdits.length; i++) {
				try {
					ILoAditModel loam = loAdits[i];
					if ( loam == null )
						continue;
					IHoNum ho = HoPathDefModel.physicalHo(loam.getHo());
					if(ho.equals(getHoNum(ne)))
						return loam;
				}
				catch(AbstractCmsObjectNotExistException e) {
					db.printStackTrace(e);
				}
			}
		}

		return null;
	}

	protected ILoAditModel createLoAdit(INetElement ne, ICircuitId cid)
		throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo
	{
		IPoolModel pm = getHoPool(ne);

		// Without a pool at this end nothing is created and null is returned.
		if(pm != null) {
			return createLoAdit(ne,cid,pm);
		}
		else {
			return null;
		}
	}

	/**
	 * Builds an HO path definition sized for the LO tunnel of this end's framing type, placed at
	 * the HO relative to the pool, and creates the LO ADIT with the circuit's admin state.
	 */
	protected ILoAditModel createLoAdit(INetElement ne, ICircuitId cid, IPoolModel pm)
		throws PathInUse, InvalidPath, NoMoreLoCapableHo
	{
		INodeModel nm = ((NetElement)ne).getNodeModel();
		INetLink link = null;

		HoPathDefModel pathDef = null;

		IConnectionModels cms = nm.getConnectionModels();

		// Framing type to LO tunnel size, then to circuit size, then to the width of an HO
		// circuit; the result is the path definition's width.
		short lCktSize = CircuitSize.getCircuitSize
		( CircuitSize.getLoTunnelSize( getHoNum( ne ).getFramingType()).getEnum()).size2widthOfHoCircuit();
		pathDef = new HoPathDefModel(pm, lCktSize, getRelativeHoNum(ne, pm), (short) 0);

		ILoAditModel loam = null;

		// While port grouping is being created, the path definition is first marked in the port
		// group; any failure there returns null before anything is created.
		if(PortGrouping.getInstance().isInCreation() )
		{
			if(dbgOn()) db.println("In creation");
			try {
				PortGrouping.setPortGroupState(pathDef, true);
			}
			catch (AbstractCmsNoSuchEntityException e) {
				if ( dbgOn() )
					db.printStackTrace(e);
				return null;
			}
			catch (UnsupportedOperation e) {
				db.printStackTrace(e);
				return null;
			}
			catch (ProvisionError e) {
				db.printStackTrace(e);
				return null;
			}
			catch (NotSupportedOnEquipment e) {
				db.printStackTrace(e);
				return null;
			}
		}

		// Tunnel and LAP circuits also name the new ADIT after the circuit on nodes with TCCU; a
		// rejected name is logged and the ADIT is still returned.
		if (circuit.getCircuitTypeObj().isTunnelCircuitType() || circuit.getCircuitTypeObj().isLAPCircuitType() )
		{
			if(dbgOn()) debug("createLoAdit for span. Ho Num = " + getHoNum(ne) + ", adminState=" + EnumStrings.getString(IAdminState.class,circuit.getAdminState()+1));
			loam = cms.createLoAdit(cid, pathDef, circuit.getAdminState());
			if(nm.provides(Feature.TCCU))
			{
				try {
					loam.setConnectionName(circuit.getCircuitName());
				}
				catch(InvalidCircuitName e)
				{
					db.printStackTrace(e);
				}
			}
		}
		else
		{
			if(dbgOn()) debug("createLoAdit for span. Ho Num = " + getHoNum(ne) + ", adminState=" + EnumStrings.getString(IAdminState.class,circuit.getAdminState()+1));
			loam = cms.createLoAdit(cid, pathDef, circuit.getAdminState());
		}

		return(loam);
	}

	protected void cleanupLoAditIfOldNe(INetElement ne)
	{
		// Only nodes without TCCU have their LO ADIT removed here.
		if(!ne.getNodeModel().provides(Feature.TCCU))
			cleanupLoAdit(ne);
	}

	/**
	 * Destroys the LO ADIT on this span's HO only when the span has an LO number, the end has a
	 * pool, and the ADIT's circuit id has unique id 0; an ADIT with any other unique id is left in
	 * place. Busy ends the attempt without a log entry, and an ADIT that is already gone is only
	 * logged.
	 */
	protected void cleanupLoAdit(INetElement ne) {

		if(availSpan.getLoNum() == null)
			return;

		IPoolModel pm = getHoPool(ne);
		if(pm == null)
			return;

		ILoAditModel loam = getLoAdit(ne, pm);

		if(loam != null)
		{
			try
			{
				ICircuitId cid = loam.getCircuitId();

				int iVal = cid.getUniquePart().getUniqueId();

				if(iVal != 0)
					return;
				if(dbgOn()) debug("Destroying LoAdit on span");
				loam.localDestroy();
			} catch (Busy e)  {
			} catch (AbstractCmsObjectNotExistException e) {
				if ( dbgOn() )
					debug("LoAdit already gone!");
			}
		}
	}

	/** Removes links between the src and dst  nodes if any, along this span,
	* because this span is about to be destroyed. Difference from dispose() is
	* that this also removes the connections on the ends.*/
	protected void dispose(boolean fromSourceSide)
	{
		if ( dbgOn() )
			debug("SpanImpl:dispose: disposing span " + prettyString());

		// Routed-span removal uses BIDIRECTIONAL for bidirectional circuits, UPSR spans and omni
		// link spans; otherwise it uses ORIGINATING at the source end and TERMINATING at the
		// destination.
		boolean bidir = (circuit.isBidirectional() ||
					  isUpsr() ||
					  getNetLinkSpan().getOmni());

		super.destroy();
		// The link observers are removed before the nodes are touched, so no further updates are
		// queued for this span.
		if (observerActive && getLink() != null) {
			deleteLinkObserver();
			deleteReverseLinkObserver();
		}

		NetCircuitNode node = (NetCircuitNode)getSrcNCN();
		if(node == null)
		{
			if ( dbgOn() )
				debug("SpanImpl:dispose: Couldn't find src cktnode");
		}
		else if (getSrcState() == 2 )
			node.removeRoutedSpan(this, bidir ? eSpanDirection.BIDIRECTIONAL : eSpanDirection.ORIGINATING);
		else
			node.disposeActiveSpan(this, fromSourceSide);

		node = (NetCircuitNode)getDstNCN();
		if(node == null)
		{
			if ( dbgOn() )
				debug("SpanImpl:dispose: Couldn't find dst cktnode");
		}
		else if (getDstState() == 2 )
			node.removeRoutedSpan(this, bidir ? eSpanDirection.BIDIRECTIONAL : eSpanDirection.TERMINATING);
		else
			node.disposeActiveSpan(this, fromSourceSide);

		circuit.disposeActiveSpan(this); // tell the circuit we're gone.
		disposed = true;
	}

	// Dispose without the nodes' connections removed.
	protected void dispose()
	{
		// Leaves the end nodes and the circuit's span list untouched.
		super.destroy();
		if (observerActive && getLink() != null) {
			deleteLinkObserver();
			deleteReverseLinkObserver();
		}

		disposed = true;
	}

	public boolean disposed() { return disposed; }

// ================================================================================

	@Override
	public int getProtectionType()
	{
		// Checked in order: DRI spans report 18, then UPSR spans 13, then the link's own type; LO
		// tunnel or LAP links report the type of the circuit they carry.
		if (driSpan)
			return 18;
		if (isUpsr())
			return 13;

		if ( !getLink().isLOTunnel() && !getLink().isLAP() )
			return getLink().getProtectionType();

		return ((NetLink)getLink()).getLotCircuit().getProtType();
	}

// ================================================================================

	@Override public boolean isPca() { return getLink().isPca(); }
	@Override
	public boolean isNonRevertivePca() {
		// Only NetLink carries a PCA revert setting; other links report false.
		if (getLink() instanceof NetLink)
			return ((NetLink)getLink()).isNonRevertivePca();
		return(false);
	}


// ================================================================================

	@Override
	public void update(Observable o, Object arg)
	{
		// Only records the event and queues the span with NetCircuitWatchDog; the work happens
		// later in runUpdate(). arg must be an Integer, and values other than DELETED or CHANGED
		// are ignored.
		if ( ((Integer)arg).equals(ModelUpdateType.DELETED) )
		{
			if ( dbgOn() ) db.println("span.update: DELETED");
			updateEvent.deleted = true;
			NetCircuitWatchDog.instance().queueCircuitUpdate(circuit, this, "deleted");
		}
		else if ( ((Integer)arg).equals(ModelUpdateType.CHANGED) )
		{
			if ( dbgOn() ) db.println("span.update: CHANGED");
			updateEvent.changed = true;
			NetCircuitWatchDog.instance().queueCircuitUpdate(circuit, this, "changed");
		}
	}

	protected void runUpdate()
	{
		// Handles one event per call, deleted before changed. Each flag is cleared before its
		// handler runs, so a notification that arrives during handling sets the flag again and is
		// queued rather than lost.
		if ( updateEvent.deleted )
		{
			updateEvent.deleted = false;
			if (NetCircuitWatchDog.instance().dumpDb.isEventLogEnabled())
			   UpdateEventCollector.instance().LogEvent(" NCSpan: runUpdate deleted");
			if ( dbgOn() ) db.println("span.runUpdate: DELETED");
			updateDeleted();
		}
		else if ( updateEvent.changed )
		{
			updateEvent.changed = false;
			if (NetCircuitWatchDog.instance().dumpDb.isEventLogEnabled())
			   UpdateEventCollector.instance().LogEvent(" NCSpan: runUpdate changed");
			if ( dbgOn() ) db.println("span.runUpdate: CHANGED");
			updateChanged();
		}
	}

	protected void updateDeleted()
	{
		// Disposes the span together with its end connections, then checks the circuit's
		// completeness: the TL1 check when circuit info is inactive, otherwise completeCheck. The
		// circuit is re-evaluated only when that check fails.
		if ( dbgOn() ) debug("Disposing the Link");
		dispose(false);
		if( dbgOn() )
			debug("updateDeleted: check circuit's completeness");
		if( !circuit.circuitInfoActive() )
		{
			if(!circuit.tl1CircuitCompleteCheck())
				circuit.checkAndUpdateCircuit();
		}
		else if (!circuit.completeCheck())
		{
			circuit.checkAndUpdateCircuit();
		}
	}

	private void updateChanged()
	{
		// Each cached link attribute is compared with the link's current value, and the cache is
		// refreshed before any action is taken.
		boolean changed =false;
		boolean spanRefresh = false;
		boolean pcaChanged = false;
		boolean linkStateChanged = false;

		int pt = getLink().getPhysicalType();
		if ( pt != linkPhysicalType )
		{
			if ( dbgOn() )
				db.println("span.runUpdate: physicalType changed");
			linkPhysicalType = pt;
			changed = true;
		}

		int val = getLink().getProtectionType();
		if ( val != linkProtectionType )
		{
			if ( dbgOn() )
				db.println("span.runUpdate: protectionType changed");
			linkProtectionType = val;
			spanRefresh = true;
		}

		val = getLink().state();
		if ( val != linkState )
		{
			if ( dbgOn() )
				db.println("span.runUpdate: link state changed");
			linkState = val;
			linkStateChanged = true;
		}

		if (getLink() instanceof NetLink)
		{
			val = ((NetLink)getLink()).getPcaRevertMode();
			if ( val != linkPcaRevertMode )
			{
				if ( dbgOn() )
					db.println("span.runUpdate: pcaRevertMode changed");
				linkPcaRevertMode = val;
				pcaChanged = true;
			}
		}

		// A link-state change takes precedence, and only the new state 2 acts, as a deletion; a
		// change to any other state skips the remaining checks for this update. Otherwise a
		// physical or protection type change marks the circuit changed if both HO numbers are
		// still valid on the link, or deletes the span to force a re-splice. A PCA revert change
		// alone just marks the circuit changed.
		if(linkStateChanged)
		{
			if(linkState == 2)
				updateDeleted();
		}
		else if(changed || spanRefresh)
		{
			if(spanRefresh)
			{
				// UPSR and DRI are re-marked before the HO check, so the marks are set even when
				// the span is then deleted.
				circuit.getMarker().markUpsr();
				circuit.getMarker().markDri();
			}

			// Resplice the change in connections
			if (getLink().isValidSrcHoNumber(getSrcHoNum()) && getLink().isValidDstHoNumber(getDstHoNum()))
				circuit.setChanged();
			else
			{
				if(dbgOn())
					debug("Span's HO no longer valid for link.  Forcing re-splice.");
				updateDeleted();
			}
		}
		else if (pcaChanged)
			circuit.setChanged();

	}

	// Returns 1 when both end nodes report direction 1 for this span,
	// 0 otherwise, and -1 when the link or an end node is missing.
	@Override
	public int getDirection()
	{
		NetCircuitNode nSRC = null;
		NetCircuitNode nDST = null;

		if (getLink() == null)
			return -1;

		nSRC = (NetCircuitNode)getSrcNCN();
		nDST = (NetCircuitNode)getDstNCN();

		if (nSRC == null || nDST == null)
			return -1;

		if ( (nSRC.getDirection(this) == 1) && (nDST.getDirection(this) == 1) )
			return(1);
		return 0;
	}

	/** Based on the span on the passed node: <br>
	  * <ul>
	  *  <li> CREATED
	  *  <li> NOT CREATED
	  *  </ul> */
	@Override
	public int getSpanState(INodeModel nm) {
		// spans of a circuit that is not in a created state are reported as not created
		if (!circuit.isCircuitRefValid())
		{
			return (3);
		}
		// Only circuit states 1, 5, 4, 6 and 8 get a computed answer; any other state, or a
		// destroyed circuit reference, reports 3.
		int state = circuit.getState();
		if (
				( (state!= 1) && (state != 5) &&
					(state!= 4) && (state != 6) &&
					(state!= 8) )
		)
		{
			return (3);
		}

		// appropriately tells the Circuit Node, if this ckt is "active" on
		// this Node so that this node does not tag on an active span when it
		// is actually not!

		if (!upsrLink)
		{
			if(circuit.isEthernet())
			{
				if(isForwarding())
					return 0;
				return 1;
			}
			// this logic is for the uni-directional ckts.
			if ( (!circuit.isBidirectional()) && nm.equals(getLink().getLinkModel().src()) )
				return(3);
			else
				return(0);
		}

		if (nm == null)
		{
			if (dbgOn())
				db.println("can not getUpsrSpanState on null node");
			return(3);
		}

		// For UPSR spans the end node decides, and an Ethernet result of 0 drops to 1 when the
		// span is not forwarding.
		int result = getUpsrSpanState(nm);
		if(result == 0&& circuit.isEthernet())
		{
			 if(isForwarding())
				  return 0;

			return 1;
		}
		return(result);

	} // getSpanState

	/** The node is responsible to delegate the spanState exactly as implemented. */
	@Override
	public int getUpsrSpanState(INodeModel nm)
	{
		// Non-UPSR spans report 0. Otherwise the node model is resolved to its network element and
		// matched against the end circuit nodes, which must be set. -1 means the model has no
		// element here or the element is at neither end.
		if (!upsrLink)
			return 0;
		NetCircuitNode nSRC = null;
		INetElement checkNE = null;

		checkNE = Network.instance().findNetElem(nm);

		if(checkNE != null) {
			nSRC = null;
			if(getSrcNCN().getNetElement() == checkNE)
				nSRC = (NetCircuitNode)getSrcNCN();
			else if(getDstNCN().getNetElement() == checkNE)
				nSRC = (NetCircuitNode)getDstNCN();

			if ( nSRC != null )
				return(getUpsrSpanState(nSRC));
		}

		return(-1);
	}

	/** The node is responsible to delegate the spanState exactly as implemented. */
	@Override
	public int getUpsrSpanState(INetCircuitNode n)
	{
		int spanState;
		if ( dbgOn() ) {
			db.println("getUpsrSpanState called at node " +
						   ((NetCircuitNode)n).getName() +
						   " span " + availSpan.prettyString());
		}

		int tag = -1;

		// The node computes the state itself, given this span and the tag -1; the argument must be
		// a NetCircuitNode.
		spanState = ((NetCircuitNode)n).getUpsrSpanState(this, tag);

		if ( dbgOn() )
		{
			db.println("getUpsrSpanState at node " +
					((NetCircuitNode)n).getName() +
					" returning spanState = " +
					EnumStrings.getString(IUpsrSpanState.class, spanState));
		}

		return spanState;
	}

	/**
	 * Reads a public field named message from the exception by reflection; any reflective failure,
	 * such as a missing field, gives an empty string.
	 */
	private String getInvalidOpExceptionString(Exception e)
	{
		String msg = "";
		try {
			msg = (String)e.getClass().getField("message").get(e);
		}
		catch (NoSuchFieldException ex) {
		}
		catch (SecurityException ex) {
		}
		catch (IllegalArgumentException ex) {
		}
		catch (IllegalAccessException ex) {
		}
		return msg;
	}


	protected boolean dbgOn()
	{
		// Output is on when this class's channel or package debugging is on; package suppression
		// overrides both.
		return (db.on() || NetCircuitManager.pkgDbgOn()) && !NetCircuitManager.pkgDbgSuppressed();
	}

	protected void debug( String msg )
	{
		db.println( msg );
	}

	public void setUpsrLink( boolean isUpsr )
	{
		// Logs only when the new value is true, and the logged value is the previous one.
		if (dbgOn() && isUpsr) {
			debug("setUpsrLink: " + upsrLink + " on span "+prettyString());
		}
		upsrLink = isUpsr;
	}

	public boolean getUpsrLink()
	{
		return upsrLink;
	}

	@Override
	public boolean getOmni()
	{
		return getNetLinkSpan().getOmni();
	}

	public boolean isSecondaryCircuit()
	{
		return getNetLinkSpan().isSecondaryCircuit();
	}

	public void setBlsrDriInterConnect( boolean newVal )
	{
		if (dbgOn())
			db.println("setBlsrDriInterConnect: " + newVal + " on span "+prettyString());

		blsrDriInterConnect = newVal;
	}

	@Override
	public boolean getBlsrDriInterConnect()
	{
		return blsrDriInterConnect;
	}

	/**
	 * Crosses this span from the connection's node to the peer node and returns the peer's
	 * connection whose output is this span. Null means the connection has no node, the span has no
	 * peer there, or the peer has no match.
	 */
	protected Connection getPeerConnection( Connection conn )
	{
		NetCircuitNode localNCN = conn.getNode();
		if ( localNCN != null )
		{
			NetCircuitNode peerNCN = localNCN.spanGetPeer(this);
			if ( peerNCN != null )
			{
				return( peerNCN.findConnectionWithOutput(this) );
			}
		}

		if ( dbgOn() )
			db.println( "getPeerConnection: no peer connection for conn " + conn.getName() + " on node "+conn.getNodeName() );

		return( null );
	}

	@Override
	public boolean isSrcFabricated() {
		return false;
	}

	@Override
	public boolean isDstFabricated() {
		return false;
	}

	public boolean isDriSpan() {
		return driSpan;
	}

	/**
	 * Always reports 3 for the FV node model variant, whatever the node.
	 */
	public int getSpanState(IFvNodeModel fvnm) {
		return 3;
	}

	@Override
	public IFvNetLink getIFvLink() {
		// The link itself serves as the FV link, so this is null when there is no link span.
		return getLink();
	}
}
