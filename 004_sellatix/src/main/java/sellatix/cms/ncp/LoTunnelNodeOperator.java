/*
 * Provisions and tears down the low-order add/drop (LoAdit) connection at a tunnel end node.
 * createConnection calls createLOTConnection, which either builds a new LoAdit on the network
 * element, from the node's first bidirectional span or from the second XM circuit end, or takes
 * the span's existing LoAdit and stamps the circuit id on it; the result is stored on the node
 * through setConn. Teardown follows the same reuse flag: a LoAdit built here is destroyed, while a
 * reused one only has its circuit id cleared. Checked model exceptions from creation are turned
 * into CircuitProvError messages.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.List;

public class LoTunnelNodeOperator extends NetCircuitNodeOperator {
	private static final SDebug db = new SDebug("LoTunnelNodeOperator");
	/**
	 * Debug output is on when either this class's own channel or the package-wide switch is on.
	 */
	private static boolean dbgOn() {
		return db.on() || NetCircuitManager.pkgDbgOn();
	}
	
	public LoTunnelNodeOperator(LoTunnelNode node) {
		super(node);
	}

	protected void createConnection() throws CircuitProvError {
		ICircuitId cktId = node.getCircuitId();

		if (dbgOn()) {
			db.println("createConnection: connection type "
					+ EnumStrings.getString(IConnectionType.class, node.getConnectionType()) + " ckt Id: "
					+ Integer.toHexString(cktId.getNodeId()) + ":" + cktId.getUniquePart().getUniqueId()
					+ " at Node " + getName());
		}

		// Model exceptions are caught here so callers see only CircuitProvError; NoMoreLoCapableHo
		// and PathInUse add a specific line to the message, and any other CTCUserException gets
		// only the generic text.
		try {
			this.createLOTConnection(cktId);
		} catch (CTCUserException ex) {
			if (dbgOn()) {
				db.println("Exception while creating connection at " + getName());
				db.printStackTrace(ex);
			}

			// construct an appropriate error message from the orb exception
			String errorMessage = "An LO connection could not be created" + " on " + getName() + ".";

			if (ex instanceof NoMoreLoCapableHo) {
				errorMessage += "\n" + getNoLoCapableHoMessage() + " on " + getName();
			} else if (ex instanceof PathInUse) {
				errorMessage += "\nThe path is already in use.";
			}

			throw new CircuitProvError(errorMessage);
		} catch (AdminStateProvisioningError ex) {
			if (dbgOn()) {
				db.println("Exception while creating connection at " + getName());
				db.printStackTrace(ex);
			}

			// construct an appropriate error message from the orb exception
			String errorMessage = "A connection could not be created" + " on " + getName() + ".";

			errorMessage += "\nThe administrative state is invalid.";

			throw new CircuitProvError(errorMessage);
		}

		// Creation can return without storing a connection on the node, so the node is checked
		// again and a missing connection is reported as a provisioning error.
		if (getConn() == null) {
			if (dbgOn())
				db.println("Connection Models returned NULL connection ");
			throw new CircuitProvError("An error occurred" + " while creating a connection object on " + getName()
					+ ".");
		}
	}

	protected void createLOTConnection(ICircuitId cktId) throws CircuitProvError, ConnectionTypeError, ObjNotFound,
			PathInUse, InvalidPath, NoMoreLoCapableHo, AdminStateProvisioningError {

		// setup initial data

		NetCircuitSpan loSpan = null;

		// The first bidirectional span carries the tunnel; with no spans the node is still valid
		// only if onXm reports it sits on an XM end.
		if (!node.getBiSpans().isEmpty())
			loSpan = (NetCircuitSpan) node.getBiSpans().getFirst();

		if (loSpan != null || node.onXm()) {
			if (dbgOn())
				db.println("Creating Tunnel/Aggregation end at " + getName());

			ILoAditModel newLoAdit = null;

			// The node's reuse flag picks the branch: false builds a new LoAdit on the element,
			// true adopts the one already on the span.
			if (!((LoTunnelNode) node).getLotReuseLoAdit()) {
				// if new LOT needs to be added, do so here
				if (dbgOn())
					db.println("Creating new LoAdit");

				// With a span, the LoAdit is built from it; otherwise the node is on the XM and
				// the circuit's XM end at index 1 is used.
				if (loSpan != null) {
					// there might be two spans if UPSR is used
					// first span is deactivated
					newLoAdit = createLoAditOnNE(loSpan, cktId);
					if (node.getBiSpans().size() == 2) {
						NetCircuitSpan loSpan2 = (NetCircuitSpan) node.getBiSpans().getLast();
					}
				} else
					newLoAdit = createLoAditOnNE((NetCircuitEnd) getCircuit().getXmCircuitEnds().get(1));

			} else {
				// if LOT is being reused, assign new circuit id to LOT
				newLoAdit = (loSpan != null) ? loSpan.getLoAdit(node.getNetElement()) : null;
				// Reuse needs both a span and an existing LoAdit on it for this element; either
				// missing aborts with an invalid-tunnel error.
				if (newLoAdit == null) {
					if (dbgOn())
						db.println("createTunnelConnection: null loAdit");
					throw new CircuitProvError("An invalid tunnel exists" + " on " + getName() + ".");
				}
				if (dbgOn())
					db.println("Setting circuitId on LoAdit");
				newLoAdit.setCircuitId(cktId);
			}

			if (newLoAdit != null)
				node.setConn(newLoAdit);

		} else {
			if (dbgOn())
				db.println("createTunnelConnection: null span and not on ds3Xm");
			throw new CircuitProvError("An invalid tunnel/aggregation exists" + " on " + getName() + ".");
		}
	}

	protected ILoAditModel createLoAditOnNE(NetCircuitSpan span, ICircuitId circuitId) throws CircuitProvError,
			ConnectionTypeError, ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo, AdminStateProvisioningError {
		INetElement netElement = node.getNetElement();

		// Nodes without the enhanced state model accept only admin state 0; any other requested
		// state is rejected before anything is created on the element.
		if (!netElement.getNodeModel().provides(Feature.ENHANCED_STATE_MODEL) && 0 != node.getAdminState()) {
			db.info("PreOdin node " + getName() + " does not support admin state provisioning");

			throw new AdminStateProvisioningError("The node " + getName() + " does not support the circuit state "
					+ NetCircuitNode.translateAdminState(node.getAdminState()) + ". Use the circuit state "
					+ NetCircuitNode.translateAdminState(0) + " instead.");
		}

		ILoAditModel loAdit = span.createLoAdit(netElement, circuitId);
		return loAdit;
	}

	/**
	 * The XM variant takes the id from the circuit rather than a parameter and skips the
	 * admin-state check.
	 */
	protected ILoAditModel createLoAditOnNE(NetCircuitEnd end) throws PathInUse, InvalidPath, NoMoreLoCapableHo {
		return end.createLoAdit(getCircuit().getCircuitId());
	}

	protected void destroySanityCheck() throws SanityCheckFailed {
		super.destroySanityCheck();

		// Teardown is refused only when a connection exists, was actually created on the node, and
		// its LoAdit reports being in use.
		if (getConn() == null)
			return;

		if (!node.hasConnection()) // there was an error and connections for
									// this node were never created
			return;

		if (((ILoAditModel) getConn()).inUse()) {
			throw new SanityCheckFailed("A tunnel or" + " aggregation circuit is in use.");
		}
	}

	/**
	 * Left empty so the tunnel's node drop is never removed.
	 */
	protected void deleteNodeDrop() {
		if (dbgOn())
			db.println("Warning! cannot delete node drop for Tunnel");
		// we cannot delete drop for tunnel
	}

	protected void destroyCrossConnection() {

		// delete LO adit:
		if (getConn() != null) {

			// Only a LoAdit that this circuit created is destroyed; Busy ends the teardown before
			// the path ends are cleared, while an already deleted LoAdit is tolerated and teardown
			// goes on.
			if (!((LoTunnelNode) node).getLotReuseLoAdit()) {
				// delete loAdit
				if (dbgOn()) {
					db.println("destroySonetConnection(" + getName() + "): destroy VtAdit");
				}
				try {
					((ILoAditModel) getConn()).localDestroy();
					// it is possible that loAdit was already destroyed;
					// if it is so, ObjectNotExist exc will be thrown.
				} catch (Busy xBusy) {
					if (dbgOn()) {
						db.println("Unable to delete LO Adit for LoTunnel - xBusy");
					}
					return;
				} catch (AbstractCmsObjectNotExistException ex) {
					if (dbgOn()) {
						db.println("loAdit already deleted");
					}
				}

			} else {
				// clear circuitId on LOT
				if (dbgOn()) {
					db.println("destroySonetConnection(" + getName() + "): clear circuitId on LoAdit");
				}

				// A reused LoAdit stays on the element; its circuit id is reset to this node's id
				// with a unique part of 0.
				CircuitId idNull = new CircuitId(node.getNodeModel().getNodeId(), 0);
				((ILoAditModel) getConn()).setCircuitId(idNull);
			}
		}

		node.clearConnectionPathEnds();
	}

	protected void cleanupLoAdits() {
		if (dbgOn()) {
			db.println("Cleanup LO Adits at " + getName());
		}
		// Index 0, 1 and 2 select the in, out and bidirectional span lists, so every span list is
		// cleaned for this element.
		for (int it = 0; it < 3; it++) {
			List spans;
			switch (it) {
			case 0:
				spans = node.getInSpans();
				break;
			case 1:
				spans = node.getOutSpans();
				break;
			default:
				spans = node.getBiSpans();
				break;
			}

			Iterator spi = spans.iterator();
			while (spi.hasNext()) {
				NetCircuitSpan span = (NetCircuitSpan) spi.next();
				span.cleanupLoAdit(node.getNetElement());
			}
		}
		
		//cleanupLoAdit on end point
		if(node.onXm()){
			 ((NetCircuitEnd)getCircuit().getXmCircuitEnds().get(1)).cleanupLoAdit();
		}

	}

	/**
	 * Modification does nothing for tunnel ends.
	 */
	protected void modifyConnection() throws CircuitProvError {

	}
}
