package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CannotCancelRoll;
import sellatix.cms.model.CannotCompleteRoll;
import sellatix.cms.model.CannotFinishRoll;
import sellatix.cms.model.CannotForceCompleteRoll;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.InvalidRollMode;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoRollCondition;
import sellatix.cms.model.NoRollValidSignal;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.model.RollHasValidSignal;
import sellatix.cms.model.RollNotConnected;
import sellatix.cms.model.SiblingRollNotComplete;
import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.circuits.CircuitEndCellRenderer;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.Iterator;

/**
 * A bridge-and-roll of a network circuit on one network element: the connection at the roll
 * path moves from the roll-from path (roll-from circuit) to the roll-to path (roll-to circuit).
 * HoRoll and LoRoll fill the fields from their roll models; this class follows the roll model and
 * the two circuits and runs the roll operations of RollManager and the rolls pane on the model.
 */
public abstract class NetRoll extends CmsObservable implements IObserver {

	/** Roll operation codes, as RollManager.editBulkRoll numbers them. */
	public static final int COMPLETE = 0;
	public static final int FINISH = 1;
	public static final int CANCEL = 2;
	public static final int FORCE_COMPLETE = 3;

	/** Circuit roll mode 1 is manual (see RollColumnRenderer); the other mode is automatic. */
	public static final short MANUAL_ROLL_MODE = 1;

	/** Roll finish state of a roll whose roll-to path carries the traffic (see HoCircuitNode). */
	public static final int ROLL_FINISH_COMPLETED = 3;

	private static final SDebug db = new SDebug("NetRoll");

	protected INodeModel node;
	protected INetElement ne;
	protected int rollMode;
	protected NetCircuitEnd rollCktEnd;
	protected NetCircuitEnd rollFromCktEnd;
	protected NetCircuitEnd rollToCktEnd;
	protected int connIndex;
	protected IConnectionModel conn;
	protected int rollCircuitSize;
	protected short circuitRollNumber;
	protected short circuitRollMode;
	protected boolean isRollRefValid = false;
	protected NetCcatCircuit rollFromCircuit;
	protected NetCcatCircuit rollToCircuit;
	protected IObserver rfCircuitBirthObserver;
	protected IObserver rtCircuitBirthObserver;

	private boolean cancelled = false;
	private boolean isRollProcessingClient = false;
	private final StringBuffer exceptionString = new StringBuffer();

	protected boolean dbgOn() {
		return db.on() || RollManager.dbgOn();
	}

	public abstract IRollModel getRollModel();

	public abstract void setRollModel(IRollModel rollModel);

	public abstract Object getRollFromPath();

	public abstract Object getRollToPath();

	protected abstract IConnectionModel getConnection(INodeModel model, Object path)
		throws NoSuchConnection;

	protected abstract IConnectionModel getConnection(INodeModel model, int connIndex);

	/**
	 * Finds the roll-from and roll-to circuits. A circuit not known yet is waited for: an
	 * observer on the circuit manager picks it up when it is born.
	 */
	protected void discoverCircuitInfo() {
		IRollModel model = getRollModel();
		if (rollFromCircuit == null) {
			rollFromCircuit = findCircuit(model.getRollFromCircuit(), rollFromCktEnd);
			if (rollFromCircuit != null) {
				rollFromCircuit.addObserver(this);
			} else if (rfCircuitBirthObserver == null) {
				rfCircuitBirthObserver = new CircuitBirthObserver(true);
				NetCircuitManager.instance().addObserver(rfCircuitBirthObserver);
			}
		}
		if (rollToCircuit == null) {
			rollToCircuit = findCircuit(model.getRollToCircuit(), rollToCktEnd);
			if (rollToCircuit != null) {
				rollToCircuit.addObserver(this);
			} else if (rtCircuitBirthObserver == null) {
				rtCircuitBirthObserver = new CircuitBirthObserver(false);
				NetCircuitManager.instance().addObserver(rtCircuitBirthObserver);
			}
		}
	}

	private static NetCcatCircuit findCircuit(ICircuitId id, NetCircuitEnd end) {
		INetCircuit circuit = null;
		if (!NetCircuit.isNullCircuitId(id))
			circuit = NetCircuitManager.instance().getCircuitFromId(id);
		if (circuit == null && end != null)
			circuit = NetCircuitManager.instance().getCircuitFromCircuitEnd(end);
		return circuit instanceof NetCcatCircuit ? (NetCcatCircuit) circuit : null;
	}

	/** Waits on the circuit manager for the roll-from or roll-to circuit. */
	private class CircuitBirthObserver implements IObserver {
		private final boolean from;

		CircuitBirthObserver(boolean from) {
			this.from = from;
		}

		public void update(IObservable o, Object arg) {
			NetCircuitEnd end = from ? rollFromCktEnd : rollToCktEnd;
			if (!(arg instanceof NetCcatCircuit) || end == null)
				return;
			NetCcatCircuit circuit = (NetCcatCircuit) arg;
			if (circuit != NetCircuitManager.instance().getCircuitFromCircuitEnd(end))
				return;
			NetCircuitManager.instance().deleteObserver(this);
			synchronized (NetRoll.this) {
				if (from) {
					rfCircuitBirthObserver = null;
					rollFromCircuit = circuit;
				} else {
					rtCircuitBirthObserver = null;
					rollToCircuit = circuit;
				}
			}
			circuit.addObserver(NetRoll.this);
			setChanged();
			notifyObservers(NetRoll.this);
		}
	}

	/**
	 * Follows the roll model and both circuits. A deleted roll model ends the roll: it is
	 * dropped from RollManager and its observers are told with the roll no longer valid.
	 */
	public void update(IObservable o, Object arg) {
		if (o instanceof IRollModel) {
			if (ModelUpdateType.DELETED.equals(arg)) {
				if (dbgOn())
					db.println("roll deleted on " + getNodeName());
				dispose();
				RollManager.instance().removeRoll(this);
			} else {
				try {
					discoverCircuitInfo();
				} catch (Exception e) {
					if (dbgOn())
						SDebug.printStackTrace(e);
					addExceptionString(e.getMessage());
				}
			}
			setChanged();
			notifyObservers(this);
		} else if (o == rollFromCircuit || o == rollToCircuit) {
			if (ModelUpdateType.DELETED.equals(arg)) {
				o.deleteObserver(this);
				synchronized (this) {
					if (o == rollFromCircuit)
						rollFromCircuit = null;
					if (o == rollToCircuit)
						rollToCircuit = null;
				}
			}
			setChanged();
			notifyObservers(this);
		}
	}

	/** Stops following the roll model and the circuits; the roll is no longer valid. */
	protected synchronized void dispose() {
		isRollRefValid = false;
		IRollModel model = getRollModel();
		if (model != null) {
			try {
				ModelIndirectObservable.instance().deleteObserver(model, this);
			} catch (AbstractCmsObjectNotExistException x) {
			}
		}
		if (rollFromCircuit != null)
			rollFromCircuit.deleteObserver(this);
		if (rollToCircuit != null)
			rollToCircuit.deleteObserver(this);
		if (rfCircuitBirthObserver != null)
			NetCircuitManager.instance().deleteObserver(rfCircuitBirthObserver);
		if (rtCircuitBirthObserver != null)
			NetCircuitManager.instance().deleteObserver(rtCircuitBirthObserver);
		rfCircuitBirthObserver = null;
		rtCircuitBirthObserver = null;
	}

	// ------------------------------------------------------------------ state

	public boolean isRollRefValid() {
		return isRollRefValid;
	}

	/**
	 * IRollState of the roll: cancelled once cancelled here; a roll missing one of its circuits
	 * is incomplete; finish state 3 is completed; a roll whose model names no roll-to circuit was
	 * made outside this client (TL1); else pending.
	 */
	public int getState() {
		if (cancelled)
			return IRollState.ROLL_CANCELLED;
		if (rollFromCircuit == null || rollToCircuit == null)
			return IRollState.INCOMPLETE;
		if (getRollModel().getRollFinish() == ROLL_FINISH_COMPLETED)
			return IRollState.ROLL_COMPLETED;
		if (NetCircuit.isNullCircuitId(getRollModel().getRollToCircuit()))
			return IRollState.TL1_ROLL;
		return IRollState.ROLL_PENDING;
	}

	/** A roll still to be completed or cancelled: pending, whether made here or by TL1. */
	private boolean isPending() {
		int state = getState();
		return state == IRollState.ROLL_PENDING || state == IRollState.TL1_ROLL;
	}

	public boolean getRollValidSignal() {
		return getRollModel().getRollValidSignal();
	}

	public short getCircuitRollMode() {
		return circuitRollMode;
	}

	public int getRollMode() {
		return rollMode;
	}

	public int getConnectionIndex() {
		return connIndex;
	}

	public INodeModel getNodeModel() {
		return node;
	}

	public INetElement getNetElement() {
		return ne;
	}

	public NetCircuitEnd getRollPathCktEnd() {
		return rollCktEnd;
	}

	public NetCircuitEnd getRollFromCktEnd() {
		return rollFromCktEnd;
	}

	public NetCircuitEnd getRollToCktEnd() {
		return rollToCktEnd;
	}

	public NetCcatCircuit getFromCircuit() {
		return rollFromCircuit;
	}

	public NetCcatCircuit getToCircuit() {
		return rollToCircuit;
	}

	public String getRollFromCircuitName() {
		return rollFromCircuit == null ? "" : rollFromCircuit.getCircuitName();
	}

	public String getRollToCircuitName() {
		return rollToCircuit == null ? "" : rollToCircuit.getCircuitName();
	}

	public String getPathString() {
		return slashSeparatedStr(rollCktEnd);
	}

	public String getRollFromPathString() {
		return slashSeparatedStr(rollFromCktEnd);
	}

	public String getRollToPathString() {
		return slashSeparatedStr(rollToCktEnd);
	}

	/** The end as slot/port/path, the form the roll tables and error lists show after the node name. */
	public static String slashSeparatedStr(INetCircuitEnd end) {
		if (end == null)
			return "";
		return CircuitEndCellRenderer.asSlashSeparatedString(end);
	}

	public void setIsRollProcessingClient(boolean b) {
		isRollProcessingClient = b;
	}

	public boolean isRollProcessingClient() {
		return isRollProcessingClient;
	}

	public synchronized String getExceptionString() {
		return exceptionString.toString();
	}

	public synchronized void clearExceptionString() {
		exceptionString.setLength(0);
	}

	protected synchronized void addExceptionString(String s) {
		if (exceptionString.length() > 0)
			exceptionString.append('\n');
		exceptionString.append(s);
	}

	/**
	 * The other roll of a dual roll: a roll on the same roll-from and roll-to circuits.
	 */
	public NetRoll getSiblingRoll() {
		if (rollFromCircuit == null || rollToCircuit == null)
			return null;
		for (Iterator it = RollManager.instance().getRolls().iterator(); it.hasNext();) {
			NetRoll roll = (NetRoll) it.next();
			if (roll != this && roll.rollFromCircuit == rollFromCircuit
					&& roll.rollToCircuit == rollToCircuit)
				return roll;
		}
		return null;
	}

	public boolean isDualRollWithValidSignal() {
		return getSiblingRoll() != null && getRollValidSignal();
	}

	// ------------------------------------------------------------------ checks

	public boolean canBeCompleted() throws CannotCompleteRoll {
		if (!isPending())
			throw new CannotCompleteRoll("The roll is not pending.");
		if (circuitRollMode != MANUAL_ROLL_MODE)
			throw new CannotCompleteRoll("An automatic roll completes on a valid signal.");
		if (!getRollValidSignal())
			throw new CannotCompleteRoll("The roll has no valid signal.");
		return true;
	}

	public boolean canBeForceCompleted() throws CannotForceCompleteRoll {
		if (!isPending())
			throw new CannotForceCompleteRoll("The roll is not pending.");
		if (getRollValidSignal())
			throw new CannotForceCompleteRoll("The roll already has a valid signal.");
		return true;
	}

	public boolean canBeCancelled() throws CannotCancelRoll {
		int state = getState();
		if (state == IRollState.ROLL_COMPLETED || state == IRollState.ROLL_CANCELLED)
			throw new CannotCancelRoll("The roll has already ended.");
		return true;
	}

	public boolean canBeFinished() throws CannotFinishRoll {
		if (getState() != IRollState.ROLL_COMPLETED)
			throw new CannotFinishRoll("The roll has not completed.");
		return true;
	}

	// ------------------------------------------------------------------ operations on the node

	public void rollComplete() throws InvalidRollMode, NoRollValidSignal, NoRollCondition,
			RollNotConnected, SiblingRollNotComplete {
		getRollModel().rollComplete();
	}

	public void rollCancel() throws RollNotConnected, CannotCancelRoll {
		canBeCancelled();
		getRollModel().rollCancel();
		cancelled = true;
		setChanged();
		notifyObservers(this);
	}

	public void rollFinish() throws RollNotConnected, InvalidRollMode, NoRollValidSignal,
			NoRollCondition, RollHasValidSignal {
		getRollModel().rollEdit(FINISH);
	}

	public void rollDelete() throws ConnectionInRoll {
		getRollModel().rollDestroy();
	}

	/** Backs out a roll just made: cancels it and removes it from the node. */
	public void cancelAndDestroyRoll() throws ConnectionInRoll {
		try {
			rollCancel();
		} catch (Exception e) {
			if (dbgOn())
				SDebug.printStackTrace(e);
		}
		rollDelete();
	}

	private String getNodeName() {
		return node == null ? "?" : node.getName();
	}

	public void prettyPrint(SDebug out) {
		out.println("Roll on " + getNodeName() + " connection " + connIndex
				+ (this instanceof HoRoll ? " (HO)" : " (LO)"));
		out.println("  from circuit " + getRollFromCircuitName() + " path " + getRollFromPathString());
		out.println("  to circuit   " + getRollToCircuitName() + " path " + getRollToPathString());
		out.println("  roll path " + getPathString() + ", mode " + rollMode + ", circuit roll mode "
				+ circuitRollMode + ", circuit roll number " + circuitRollNumber);
		out.println("  valid = " + isRollRefValid + ", processing client = " + isRollProcessingClient);
	}
}
