package sellatix.cms.ncp;

import sellatix.util.SDebug;

import java.util.ArrayList;

/**
 * Connection with at most one input and at most one output.
 */
public class OnewayConnection extends Connection {

	private static final SDebug db =
		new SDebug("OnewayConnection");

	/**
	 * Constructor
	 * @param name
	 */
	public OnewayConnection(String name) {
		super(name);
	}

	public boolean isOneway() {
		return true;
	}

	/**
	 * @see Connection#addInput(Object)
	 */
	public boolean addInput(Object input) {
		// A second input is refused with false, and the list is left unchanged.
		if (this.inPuts.size() != 0) {
			if (dbgOn())
				db.println("ERROR! one input already present");
			return false;
		}
		if (!checkEndPoint(input))
			return false;

		this.inPuts.add(input);

		return true;
	}

	/**
	* @see Connection#addOutput(Object)
	* 
	* The reason why the override of this method is dealt with 
	* here at the OnewayConnection level is because, while it 
	* is true that unidir input can have only one output, 
	* it is not true that it must be a circuitEnd.
	*/
	public boolean addOutput(Object output) {
		// Any output passing checkEndPoint is accepted, not only a circuit end, but only while
		// none is present yet.
		if (this.outPuts.size() >= 1) {
			if (dbgOn())
				db.println("ERROR! one output already present");
			return false;
		}

		if (!checkEndPoint(output))
			return false;

		this.outPuts.add(output);

		return true;
	}

	protected boolean isOpenEndedOnewayBlsrDriSecondaryDrop() {
		// The connection counts as an open ended drop only when its single output is a circuit end
		// and it is the node's only connection.
		if (outPuts.size() == 1 && outPuts.get(0) instanceof NetCircuitEnd) { 
			NetCircuitNode ncn = getNode();
			if (ncn != null && ncn.connections.size() == 1) {
				return isBlsrDriSecondary();
			}
		}
		return false;
	}

	protected boolean isValidOpenEndedOnewayBlsrDriSecondaryDrop() {
		NetCircuitNode ncn = getNode();
		NetCircuitSpan ncspan =
			((inPuts.size() > 0 && (inPuts.get(0) instanceof NetCircuitSpan))
				? (NetCircuitSpan) inPuts.get(0)
				: null);
		if (ncn != null
			&& ncspan != null
			&& isOpenEndedOnewayBlsrDriSecondaryDrop()) {

			Connection priConn = ncn.circuit.findBlsrDriPrimary(this);
			if (priConn != null && priConn.isOpenEndedOnewayBlsrDriPrimaryDrop()) {
				// The buffer starts as "true" when the input span's link is PCA at this element,
				// otherwise as "defined".
				StringBuffer isSecondaryPath = new StringBuffer(ncspan.getLink().isPca(ncn.getNetElement()) ? "true" : "defined");
				if (dbgOn())
					db.println("isValidOpenEndedOnewayBlsrDriSecondaryDrop: starting on the "
							+ getName() + " connection on node " + ncn.getName() + " isSecondaryPath " +isSecondaryPath+ " input span " + ncspan.prettyString());
				int dcount =
					validDriHandoffPairCount(
						null,	// fromInput
						priConn,
						ncspan,
						new StringBuffer(),	// pathFoundOnThisSide
						isSecondaryPath,
						new ArrayList<>(),	//protected
						new ArrayList<>(),	//unprotected
						0);	// loopCount
				if (dbgOn()) {
					String msg =
						(dcount == -1
							? "an invalid DRI handoff pair"
							: (dcount + " valid DRI handoff " + (dcount == 1 ? "pair" : "pairs")));
					db.println("isValidOpenEndedOnewayBlsrDriSecondaryDrop: Found " + msg + " feeding the "
							+ getName() + " connection on node " + ncn.getName());
				}
				// The circuit's DRI configuration error flag is set as a side effect; -1 (invalid)
				// or any count other than 1 sets it, and a valid count leaves an earlier error set.
				boolean ok = (dcount == 1); // Only 1 pair of DRI handoff is allowed
				if (!ok)
					ncn.circuit.driConfigurationError = true;
				return ok;
			} else
				return false;
		} else
			return false;
	}

	// Returns the selector feeding this connection's input, if it has an internal span input
	protected SelectorConnection getUpsrDriSelector() {

		NetCircuitNode ncn = getNode();
		if (ncn != null) {
			// Reads input 0 without a size check, so calling this with no input throws
			// IndexOutOfBoundsException.
			Connection upsrConn = ncn.findConnectionWithOutput(inPuts.get(0));
			if (upsrConn != null && upsrConn.isSelector() && upsrConn.hasInternalCircuitSpanInput()) {
				return (SelectorConnection) upsrConn;
			}
		}
		return null;
	}

	protected boolean hasValidUpsrDriHandoffInterconnect(Connection conn) {
		SelectorConnection upsr1 = getUpsrDriSelector();
		SelectorConnection upsr2 = conn.getUpsrDriSelector();
		return (upsr1 != null && upsr2 != null && upsr1.hasValidUpsrDriHandoffInterconnect(upsr2));
	}
}
