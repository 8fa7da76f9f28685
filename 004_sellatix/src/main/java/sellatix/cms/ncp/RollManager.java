package sellatix.cms.ncp;

import sellatix.cms.model.BlsrSpanSwitched;
import sellatix.cms.model.BridgeAndRollNotSupported;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CannotCancelRoll;
import sellatix.cms.model.CannotCompleteRoll;
import sellatix.cms.model.CannotFinishRoll;
import sellatix.cms.model.CannotForceCompleteRoll;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.DropsExceedMax;
import sellatix.cms.model.FailedBulkRoll;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathRollModel;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathFailedRoll;
import sellatix.cms.model.IHoPathRollModel;
import sellatix.cms.model.IHoRollModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoPathFailedRoll;
import sellatix.cms.model.ILoPathRollModel;
import sellatix.cms.model.ILoRollModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRollError;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.IRollOperation;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidRollMode;
import sellatix.cms.model.LoPathRollModel;
import sellatix.cms.model.LoopbackActive;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoRollCondition;
import sellatix.cms.model.NoRollValidSignal;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.RollDestNoBandwidth;
import sellatix.cms.model.RollDestNotAligned;
import sellatix.cms.model.RollNotConnected;
import sellatix.cms.model.SiblingRollNotComplete;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.NetElemComparator;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.util.EnumStrings;
import sellatix.util.IDebugDiag;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * RollManager is a singleton class that tracks both HO and LO rolls on the
 * bridge-and-roll capable network elements.
 */

public class RollManager extends CmsObservable implements IObserver {
	private static RollManager rollManager;
	private List brNodes = Collections.synchronizedList(new ArrayList());
	private List netRolls = Collections.synchronizedList(new ArrayList());
	private RollObserver rollObserver = new RollObserver();
	private SortedSet neList;
	private SortedSet rollList;

	public DumpDebug dumpDb = new DumpDebug("Rolls");
	private static final SDebug db = new SDebug("RollManager");
	private static final SDebug pkgDb = new SDebug("BnrPackage");
	private static int HO_ROLL = 1;
	private static int LO_ROLL = 2;

	/**
	 * RollManager must be instantiated as a singleton.
	 * RollManager will allow only one instance of itself and all accesses must be made through the static instance() method.
	 */
	private RollManager() {
		// Both queues are sorted by NetElemComparator, so an element the comparator ranks equal to
		// one already queued is not added twice; processUpdates takes them in that order.
		NetElemComparator comparator = new NetElemComparator();
		neList = Collections.synchronizedSortedSet(new TreeSet(comparator));
		rollList = Collections.synchronizedSortedSet(new TreeSet(comparator));
		// The background thread drains neList and rollList every 5 seconds. Any exception is
		// logged and the loop keeps going, so one bad element does not stop later updates.
		final Thread th = new Thread("RollManager") {
			public void run() {
				while (true) {
					try {
						sleep(5000);
						// check if update list contains any new NetElements or
						// Rolls.
						processUpdates();
					} catch (Exception e) {
						db
								.println("Roll Manager hit an exception in run() method");
						db.printStackTrace(e);
					}
				}
			}
		};
		th.setName("CTC RollManagerThread");
		th.start();
		// follow the elements of the network, those there already and those added later
		Network.instance().addNetElementCreationObserver(this);
		for (Iterator it = Network.instance().getElements().iterator(); it.hasNext();)
			update(Network.instance().getNetElementCreationNotifier(), it.next());
	}

	/**
	 * Returns the single instance of the RollManager, creating it on first use
	 * 
	 * @return Returns the instance of the rollmanager
	 */
	public static synchronized RollManager instance() {
		if (rollManager == null) {
			rollManager = new RollManager();
		}
		return rollManager;
	}

	/**
	 * Retrieves all the HO and LO rolls created on a NE and registers them.
	 */
	private synchronized void discoverRollsOnNode(INodeModel nodeModel) {

		if (dbgOn()) {
			db.println("calling discoverRollsOnNode on NE ("
					+ nodeModel.getName() + ")");
		}
		IConnectionModels connectionModels = nodeModel.getConnectionModels();
		// HO rolls are read on nodes with either feature. LO rolls are read only with
		// ENHANCED_BRIDGE_AND_ROLL.
		if (nodeModel.provides(Feature.BRIDGE_AND_ROLL)
				|| nodeModel.provides(Feature.ENHANCED_BRIDGE_AND_ROLL)) {
			IHoRollModel[] hoRollModels = connectionModels.getHoRollModels();
			if (dbgOn()) {
				db
						.println("Number of HO Rolls retrieved from NE is: "
								+ hoRollModels.length);
			}
			for (int i = 0; i < hoRollModels.length; i++) {
				createNewNetRoll(hoRollModels[i]);
			}
		}
		if (nodeModel.provides(Feature.ENHANCED_BRIDGE_AND_ROLL)) {
			ILoRollModel[] loRollModels = connectionModels.getLoRollModels();
			if (dbgOn()) {
				db
						.println("Number of LO Rolls retrieved from NE is: "
								+ loRollModels.length);
			}
			for (int i = 0; i < loRollModels.length; i++) {
				createNewNetRoll(loRollModels[i]);
			}
		}
	}

	/**
	 * Creates a new Net roll od LO or HO type that associates two connection
	 * models
	 * 
	 * @param rollModel
	 *            The roll model corresponding to the roll
	 */
	public synchronized void createNewNetRoll(IRollModel rollModel) {
		// Duplicate guard: findNetRoll matches on node ID, connection index and HO/LO kind, so
		// rediscovery of a node does not add a second NetRoll.
		if (findNetRoll(rollModel) == null) {
			if (dbgOn()) {
				db.println("Adding roll to RollManager with connection index "
						+ rollModel.getConnectionIndex());
			}
			NetRoll netRoll = null;
			if (rollModel instanceof IHoRollModel) {
				if (dbgOn()) {
					db.println("Creating new Ho Roll on "
							+ rollModel.getNodeModel().getName());
				}
				netRoll = new HoRoll(rollModel.getNodeModel(),
						(IHoRollModel) rollModel);
			} else if (rollModel instanceof ILoRollModel) {
				if (dbgOn()) {
					db.println("Creating new Lo Roll on "
							+ rollModel.getNodeModel().getName());
				}
				netRoll = new LoRoll(rollModel.getNodeModel(),
						(ILoRollModel) rollModel);
			}
			// netRoll stays null when the model is neither IHoRollModel nor ILoRollModel, and this
			// call then throws NullPointerException. Rolls whose reference is not valid are not
			// tracked.
			if (netRoll.isRollRefValid()) {
				insertRoll(netRoll);
			}
		} else {
			if (dbgOn()) {
				db.println("Roll already in RollManager "
						+ rollModel.getConnectionIndex());
			}
		}
	}

	/**
	 * Creates a new roll model either of bulk roll, HO roll type.
	 * 
	 * @param element
	 *            The NetElement on which the roll has to be created
	 * @param rollInfo
	 *            Array of RollCreateInfo objects
	 * @param forceCreate
	 *            A boolean value to force create a loadit
	 * @exception FailedBulkRoll
	 *                Occurs when the create fails
	 */
	public IRollModel createNewRollModel(INetElement element,
			RollCreateInfo[] rollInfo, boolean forceCreate) throws Busy,
			DropsExceedMax, ConnectionInRoll, ConnectionInTestAccess,
			ConnectionInLoopback, ConnectionTypeError, PathInUse, InvalidPath,
			InvalidRollMode, FailedBulkRoll, RollDestNotAligned,
			RollDestNoBandwidth, BlsrSpanSwitched, NoSuchConnection,
			LoopbackActive, ProvisionError, BridgeAndRollNotSupported,
			CTCUserException {
		INodeModel nodeModel = element.getNodeModel();
		// unless we are doing a single roll this will be 'null'
		IRollModel returnedRollModel = null;
		// With ENHANCED_BRIDGE_AND_ROLL every request goes through createBulkRoll, even a single
		// one. Otherwise only rollInfo[0] is used, and only when it is an HO circuit; in every
		// other case null is returned.
		if (nodeModel.provides(Feature.ENHANCED_BRIDGE_AND_ROLL)) {
			if (dbgOn()) {
				db.println("Creating bulk roll");
			}
			List hoList;
			List loList;
			StringBuffer error = new StringBuffer();
			hoList = new LinkedList();
			loList = new LinkedList();
			// Validation errors do not stop the call. Entries that built a path model are still
			// sent to the node, and all errors are reported together in one FailedBulkRoll at the
			// end.
			StringBuffer errorString = getPathRollModels(rollInfo, hoList,
					loList);
			if (errorString.length() > 0) {
				error.append("An error occurred while validating the roll.\n");
				error.append(errorString.toString());
			}
			// toArray is given a HoPathRollModel[] (LoPathRollModel[] below), so the lists must
			// hold only those classes; getPathRollModels adds nothing else.
			IHoPathRollModel[] hoRolls = (IHoPathRollModel[]) hoList
					.toArray(new HoPathRollModel[0]);
			ILoPathRollModel[] loRolls = (ILoPathRollModel[]) loList
					.toArray(new LoPathRollModel[0]);

			List loFail = new LinkedList();
			if (hoRolls.length > 0 || loRolls.length > 0) {

				List hoModelList = new LinkedList();
				List loModelList = new LinkedList();

				LinkedList loFailedRolls = new LinkedList();

				// The created roll models are returned in hoModelList and
				// loModelList. If a single roll is being performed, then that
				// roll should be the one in either the hoModelList or
				// loModelList. loFail will have a list of ILoPathFailedRolls.
				if (!nodeModel.getConnectionModels().createBulkRoll(hoRolls,
						loRolls, forceCreate, hoModelList, loModelList,
						loFailedRolls, loFail)) {
					error.append("\n");
					error.append(getBulkRollError(element,
							"An error occurred while creating the roll.\n",
							loFailedRolls, loFail));
				}
				// A roll model is returned only for a one-entry request where exactly one HO or
				// one LO model came back; bulk creates return null.
				if (rollInfo.length == 1) {
					if (hoModelList.size() == 1) {
						// return the roll that has been created in the hoTopo
						returnedRollModel = (IHoRollModel) hoModelList.get(0);
					} else if (loModelList.size() == 1) {
						// return the roll that has been created in the loTopo
						returnedRollModel = (ILoRollModel) loModelList.get(0);
					}
				}
			}
			// On any error, the LO roll-to paths that failed have their LO adit removed, unless it
			// is missing or still in use, before the exception is thrown.
			if (error.toString().length() > 0) {
				for (Iterator rolls = loFail.iterator(); rolls.hasNext();) {
					ILoPathFailedRoll failedRoll = (ILoPathFailedRoll) rolls
							.next();
					NetCircuitEnd rollTo = NetCircuitEndFactory
							.createCircuitEndFromConn(element, failedRoll
									.getRollToPath());
					ILoAditModel loAdit = failedRoll.getRollToPath()
							.getLoAdit();
					if (loAdit == null || loAdit.inUse()) {
						if (db.on()) {
							db.println("RollTo: "
									+ NetRoll.slashSeparatedStr(rollTo)
									+ " failed. But Adit is in Use");
						}
					} else {
						if (db.on()) {
							db.println("RollTo: "
									+ NetRoll.slashSeparatedStr(rollTo)
									+ " failed and adit is not in use. so destroying the same");
						}
						rollTo.cleanupLoAdit();
					}
				}

				throw new FailedBulkRoll(error.toString());
			}
		} else if (rollInfo[0].getRollFromCircuit().getCircuitTypeObj()
				.isHoCircuitType()) {
			if (dbgOn()) {
				db.println("Creating single roll");
			}
			returnedRollModel = nodeModel.getConnectionModels().createHoRoll(
					rollInfo[0].getRollFromHoPath(),
					rollInfo[0].getRollToHoPath(),
					rollInfo[0].getRollMode(),
					rollInfo[0].getRollToCircuit().getCircuitId(),
					rollInfo[0].getCircuitRollNumber(),
					rollInfo[0].getCircuitRollMode());
		}
		return returnedRollModel;

	}

	/**
	 * This is used to get rolls of a particular type on a particular NetElement
	 * 
	 * @param netRollList
	 *            List of all the netRolls
	 * @param element
	 *            NetElement identifier for which rolls has to be found out
	 * 
	 * @param rollType
	 *            The type of rolls that need to be found out, i.e. HO or LO rolls
	 * @return Returns the list of corresponding netRolls that are matching the
	 *         criteria
	 */
	private synchronized List getRollsOnNode(List netRollList,
			INetElement element, int rollType) {
		NetRoll roll;
		Iterator it = netRollList.iterator();
		List requiredRolls = new LinkedList();

		while (it.hasNext()) {
			roll = (NetRoll) it.next();
			INetElement currElement = roll.getNetElement();
			if (rollType == LO_ROLL) {
				if (roll instanceof LoRoll) {
					if (currElement.equals(element)) {
						requiredRolls.add(roll);
					}
				}
			} else if (rollType == HO_ROLL) {
				if (roll instanceof HoRoll) {
					if (currElement.equals(element)) {
						requiredRolls.add(roll);
					}
				}
			}
		}

		return requiredRolls;
	}

	/**
	 * This is used to get the unique nodes in a netRollList
	 * 
	 * @param netRollList
	 *            List of all netRolls created
	 * @return Returns the list of the unique NetElements the netRolls are on
	 */
	private synchronized List getUniqueNodes(List netRollList) {
		NetRoll roll;
		Iterator it = netRollList.iterator();
		List uniqueNodes = new LinkedList();

		while (it.hasNext()) {
			roll = (NetRoll) it.next();
			INetElement currElement = roll.getNetElement();
			if (!uniqueNodes.contains(currElement)) {
				uniqueNodes.add(currElement);
			}
		}
		return uniqueNodes;
	}

	/**
	 * Method used to get all valid rolls
	 * 
	 * @param netRolls
	 *            Array of netRolls to find out
	 * @param operation
	 *            The Roll Operation to perform on the validated NetRolls
	 * @param validRolls
	 *            A linkedlist of valid rolls that has to be filled
	 */
	private StringBuffer getValidRolls(NetRoll[] netRolls, int operation,
			LinkedList validRolls) {
		int length = netRolls.length;
		StringBuffer validateError = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Operation codes used here and in performOperation: 0 complete, 1 finish, 2 cancel, 3
			// force complete; any other value yields no valid rolls.
			if (operation == 2) { // cancel
				try {
					if (netRolls[i].canBeCancelled()) {
						// if the client has not set the
						// property to false, then going forward
						// we will consider it as processed by client
						netRolls[i].setIsRollProcessingClient(true);
						// Cancels with a valid roll signal are put at the front of the list, so
						// they come first in the per-node lists built from it.
						if (netRolls[i].getRollValidSignal())
							// add readyForRollTo at the beginning
							validRolls.addFirst(netRolls[i]);
						else
							validRolls.addLast(netRolls[i]);

					}
				} catch (CannotCancelRoll ex) {
					validateError
							.append(getSingleRollError(netRolls[i], ex
									.getMessage()));
				}
			} else if (operation == 0) { // complete
				try {
					if (netRolls[i].canBeCompleted())
						validRolls.add(netRolls[i]);
				} catch (CannotCompleteRoll ex) {
					validateError
							.append(getSingleRollError(netRolls[i], ex
									.getMessage()));
				}

			} else if (operation == 1) { // finish
				try {
					if (netRolls[i].canBeFinished()) {
						// if the client has not set the
						// property to false, then going forward
						// we will consider it processed by client
						validRolls.add(netRolls[i]);
						netRolls[i].setIsRollProcessingClient(true);
					}

				} catch (CannotFinishRoll ex) {
					validateError
							.append(getSingleRollError(netRolls[i], ex
									.getMessage()));
				}

			} else {
				try {
					if (operation == 3) { // force complete
						if (netRolls[i].canBeForceCompleted()) {
							validRolls.add(netRolls[i]);
						}
					}
				} catch (CannotForceCompleteRoll ex) {
					validateError
							.append(getSingleRollError(netRolls[i], ex
									.getMessage()));
				}
			}
		}
		return validateError;
	}

	/**
	 * Used by the client to edit a NetRoll
	 * 
	 * @param netRolls
	 *            Array of NetRolls that has to be edited
	 * @param operation
	 *            Any of the roll operations that needs to be performed
	 * 
	 */
	public synchronized void editBulkRoll(NetRoll[] netRolls, int operation)
			throws FailedBulkRoll, InvalidRollMode, NoRollValidSignal,
			NoRollCondition, RollNotConnected, SiblingRollNotComplete,
			CannotCancelRoll, NoSuchConnection, CTCUserException {
		StringBuffer error = new StringBuffer();
		LinkedList validNetRolls = new LinkedList();
		StringBuffer validateRollError = getValidRolls(netRolls, operation,
				validNetRolls);
		if (validateRollError.length() > 0) {
			error.append("An error occurred while validating the roll.\n");
			error.append(validateRollError.toString());
		}
		// The valid rolls are grouped by node, so each enhanced node gets one editBulkRoll call
		// holding both its HO and LO connection indexes.
		List nodes = getUniqueNodes(validNetRolls);
		Iterator it = nodes.iterator();

		while (it.hasNext()) {
			INetElement ne = (INetElement) it.next();
			INodeModel nodeModel = ne.getNodeModel();
			List hoRolls = getRollsOnNode(validNetRolls, ne, HO_ROLL);
			List loRolls = getRollsOnNode(validNetRolls, ne, LO_ROLL);
			if (nodeModel.provides(Feature.ENHANCED_BRIDGE_AND_ROLL)) {
				if (dbgOn()) {
					db
							.println("Editing bulk roll with operation "
									+ EnumStrings
											.getString(IRollOperation.class,
													operation));
				}
				LinkedList loError = new LinkedList();
				LinkedList hoRolErrorList = new LinkedList();
				List loOperation = getRollIndexes(loRolls);
				List hoOperation = getRollIndexes(hoRolls);

				boolean success = nodeModel.getConnectionModels().editBulkRoll(
						hoOperation, loOperation, operation, hoRolErrorList,
						loError);
				if (!success) {
					error.append("\n");
					error
							.append(getBulkRollError(ne,
									"An error occurred while editing the roll.\n",
									hoRolErrorList, loError));
				}
			} else {
				// Nodes without the enhanced feature are edited one roll at a time, and only their
				// HO rolls. Force complete (3) has no case in performOperation and does nothing
				// here.
				if (dbgOn()) {
					db.println("Editing single roll with operation "
							+ operation);
				}
				for (Iterator it2 = hoRolls.iterator(); it2.hasNext();) {
					NetRoll currRoll = (NetRoll) it2.next();
					if (currRoll != null) {
						try {
							performOperation(currRoll, operation);
						} catch (Exception ex) {
							error.append(getSingleRollError(currRoll, ex
									.getMessage()));
						}
					}
				}
			}
		}
		if (error.toString().length() > 0) {
			throw new FailedBulkRoll(error.toString());
		}
	}

	/**
	 * Returns a list of the connection indexes of the rolls in the list of
	 * NetRolls
	 * 
	 * @param netRolls
	 *            List of NetRolls
	 * @return Returns a list of connection indexes of the netRolls
	 */
	private List getRollIndexes(List netRolls) {
		Iterator it = netRolls.iterator();
		List index = new LinkedList();
		while (it.hasNext()) {
			NetRoll currRoll = (NetRoll) it.next();
			index.add(new Integer(currRoll.getConnectionIndex()));
		}
		return index;
	}

	/**
	 * Invoked to do any of the roll operations on a single netElement
	 * 
	 * @param netRoll
	 *            The NetRoll on which the operations is to be performed
	 * @param operation
	 *            The corresponding operation to perform
	 */
	private void performOperation(NetRoll netRoll, int operation)
			throws InvalidRollMode, NoRollValidSignal, NoRollCondition,
			RollNotConnected, SiblingRollNotComplete, CannotCancelRoll, Exception {
		try {
			if (operation == 0) { // complete
				netRoll.rollComplete();
			} else if (operation == 2) { // cancel
				netRoll.rollCancel();
			} else if (operation == 1) { // finish
				netRoll.rollFinish();
			}
		} catch (InvalidRollMode ex) {
			throw ex;
		} catch (NoRollValidSignal ex) {
			throw ex;
		} catch (NoRollCondition ex) {
			throw ex;
		} catch (RollNotConnected ex) {
			throw ex;
		} catch (SiblingRollNotComplete ex) {
			throw ex;
		} catch (CannotCancelRoll ex) {
			throw ex;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * This takes the array of RollCreateInfo and sets them up in the hoList and
	 * LoList
	 * 
	 * @param rollCreateInfo
	 *            Array of roll create information for each of the connection
	 * @param hoList
	 *            List of hoRolls that has to be retrieved
	 * @param loList
	 *            List of loRolls that has to be retrieved
	 * @return Returns a stringBuffer instance so that multiple messages can be
	 *         thrown at once for single or bulk roll creates
	 */
	private StringBuffer getPathRollModels(RollCreateInfo[] rollCreateInfo,
			List hoList, List loList) {
		int length = rollCreateInfo.length;
		StringBuffer pathRollModelError = new StringBuffer();
		for (int i = 0; i < length; i++) {
			ICircuitType circuitType = rollCreateInfo[i].getRollFromCircuit()
					.getCircuitTypeObj();
			// Tunnel, LAP and Ethernet circuits are rolled as HO paths. A circuit type that
			// matches neither branch is skipped without an error.
			if (circuitType.isHoCircuitType()
					|| circuitType.isTunnelCircuitType()
					|| circuitType.isLAPCircuitType()
					|| circuitType.isEthernetCircuitType()) {
				try {
					hoList
							.add(new HoPathRollModel(rollCreateInfo[i]
									.getRollFromHoPath(), rollCreateInfo[i]
									.getRollToHoPath(), rollCreateInfo[i]
									.getRollMode(), rollCreateInfo[i]
									.getRollToCircuit().getCircuitId(),
									rollCreateInfo[i].getCircuitRollNumber(),
									rollCreateInfo[i].getCircuitRollMode()));
				} catch (Exception e) {
					pathRollModelError
							.append(getSingleRollError(rollCreateInfo[i], e
									.getMessage()));
				}
			} else if (circuitType.isLoCircuitType()) {
				try {
					loList.add(new LoPathRollModel(rollCreateInfo[i]
							.getRollFromLoPath(), rollCreateInfo[i]
							.getRollToLoPath(), rollCreateInfo[i].getRollMode(),
							rollCreateInfo[i].getRollToCircuit().getCircuitId(),
							rollCreateInfo[i].getCircuitRollNumber(),
							rollCreateInfo[i].getCircuitRollMode()));
				} catch (Exception e) {
					pathRollModelError
							.append(getSingleRollError(rollCreateInfo[i], e
									.getMessage()));
				}
			}
		}
		return pathRollModelError;
	}

	/**
	 * CTCGUI uses this to check if b&r is supported on any particular NE.
	 */
	public boolean isBridgeAndRollSupported(INodeModel nodeModel) {
		if ((nodeModel.provides(Feature.BRIDGE_AND_ROLL))
				|| (nodeModel.provides(Feature.ENHANCED_BRIDGE_AND_ROLL))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The add is made under the list lock, but observers are notified outside it so their
	 * callbacks do not run while holding netRolls.
	 */
	private void insertRoll(NetRoll netRoll) {
		synchronized (netRolls) {
			netRolls.add(netRoll);
		}
		setChanged();
		notifyObservers(netRoll);
	}

	protected void removeRoll(NetRoll netRoll) {
		synchronized (netRolls) {
			netRolls.remove(netRoll);
			// Clearing the parameter affects only this local copy; any caller's reference is
			// untouched.
			netRoll = null;
		}
	}

	/**
	 * Finds a NetRoll object associated with a IRollModel object.
	 * 
	 * @param rModel
	 *            The RollModel to be found
	 * @return Returns the corresponding NetRoll object
	 */
	public NetRoll findNetRoll(IRollModel rModel) {
		// Searches a copy of netRolls, so a concurrent insert or remove does not break the loop.
		// Rolls with no model are skipped.
		if (rModel == null) {
			return null;
		}

		NetRoll netRoll = null;
		boolean found = false;
		Iterator it = getRolls().iterator();

		while (it.hasNext()) {
			netRoll = (NetRoll) it.next();
			IRollModel rollModel = netRoll.getRollModel();
			if (rollModel == null) {
				continue;
			}
			int nodeId = rollModel.getNodeModel().getNodeId();
			if (((rollModel != null)
					&& (nodeId == rModel.getNodeModel().getNodeId()) && (rollModel
					.getConnectionIndex() == rModel.getConnectionIndex() &&
					((rollModel instanceof IHoRollModel) && (rModel instanceof IHoRollModel)
							|| (rollModel instanceof ILoRollModel) && (rModel instanceof ILoRollModel))))) {
				found = true;
				break;
			}
		}
		if (found) {
			if (dbgOn()) {
				db.println("Found roll model with connection index "
						+ rModel.getConnectionIndex());
			}
			return netRoll;
		}
		if (dbgOn()) {
			db.println("Could not find roll model with connection index "
					+ rModel.getConnectionIndex());
		}
		return null;
	}

	/**
	 * This method retrieves a NetRoll using a connection model
	 * 
	 * @param cModel
	 *            The connection model
	 * @return The corresponding NetRoll object
	 */
	public NetRoll findNetRoll(IConnectionModel cModel) {
		if (cModel == null) {
			return null;
		}
		INodeModel nodeModel = cModel.getNodeModel();
		IRollModel rModel = null;
		if (nodeModel != null) {
			// getNodeModel() is called on the node model itself before getting its connection
			// models. A NoSuchConnection from the lookup gives null instead of an error.
			IConnectionModels connectionModels = nodeModel.getNodeModel()
					.getConnectionModels();
			try {
				if (cModel instanceof IHoConnectionModel) {
					rModel = connectionModels.getHoRollModels(cModel.getIndex());
				} else if (cModel instanceof ILoConnectionModel) {
					rModel = connectionModels.getLoRollModels(cModel.getIndex());
				}
				return findNetRoll(rModel);
			} catch (NoSuchConnection ex) {
				return null;
			}
		}
		return null;
	}

	/**
	 * This method allows users to pass back the rolls corresponding to this
	 * circuit returned
	 * 
	 * @param c
	 *            The netCircuit which is used to find out the netRolls in the
	 *            circuit
	 * @return A list of all the netRolls in this network corresponding to this
	 *         circuit
	 */
	public List getRolls(INetCircuit c) {
		if (dbgOn()) {
			db.println("calling getRolls on circuit: " + c.getCircuitName());
		}
		List nodes = c.getCircuitNodes();
		List models = new LinkedList();
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			NetCircuitNode node = (NetCircuitNode) iter.next();
			if (node == null) {
				continue;
			}
			// Only nodes in brNodes add connections. Dual-connection nodes add their secondary
			// connection as well, so both sides of the circuit are checked.
			if (brNodes.contains(node.getNodeModel())) {
				models.add(node.getConn());
				if (node.hasDualConnections()) {
					models.add(((DualConnectionCircuitNode) node)
							.getSecConn());
				}
			}
		}
		List rolls = getRolls(models);
		return rolls;
	}

	/**
	 * Retrieves a list of all the rolls that are initialized in this network
	 * 
	 * @return List of netRolls
	 */
	public List getRolls() {
		synchronized (netRolls) {
			return new LinkedList(netRolls);
		}
	}

	/**
	 * This is used to return the list of Hos and Los rolls built over a node
	 * 
	 * @param nodeModel
	 *            NodeModel on which the rolls have to be found
	 * @return List of all the HO and LO rolls.
	 */
	public List getRolls(INodeModel nodeModel) {
		List allRolls = getRolls();
		List rolls = new ArrayList();
		INetElement element = null;
		NetRoll roll;
		if (nodeModel != null) {
			element = Network.instance().findNetElem(nodeModel);
		}
		/*
		 * don't display error if element == null, sometimes an element may be
		 * delete but still show up on GUI, i.e. "Waiting For NE"
		 */
		if (element != null) {
			for (Iterator it = allRolls.iterator(); it.hasNext();) {
				roll = (NetRoll) it.next();
				INetElement currElement = roll.getNetElement();
				// Compares by reference, unlike getRollsOnNode, which uses equals; the element
				// must be the same instance Network returns.
				if (currElement == element) {
					rolls.add(roll);
				}
			}
		}

		return rolls;
	}

	/**
	 * This is used to get the rolls corresponding to a particular list of
	 * connections
	 * 
	 * @param connections
	 *            List of all the connections used to retrieve the rolls
	 * @return A list of all the rolls corresponding to this list of connections
	 */
	public List getRolls(List connections) {
		Iterator it;
		IConnectionModel cModel = null;
		IRollModel rModel = null;
		NetRoll tmpRoll = null;
		INodeModel nodeModel = null;
		IConnectionModels connectionModels = null;
		List rolls = new LinkedList();

		for (it = connections.iterator(); it.hasNext();) {
			nodeModel = null;
			rModel = null;
			cModel = (IConnectionModel) it.next();
			// don't display error if cModel == null, sometimes cModel can
			// be null
			if (cModel != null) {
				nodeModel = cModel.getNodeModel();
			}
			// don't display error if nodeModel == null, sometimes an element
			// may be
			// delete but still show up on GUI, i.e. "Waiting For NE"
			if (nodeModel != null) {
				connectionModels = nodeModel.getNodeModel()
						.getConnectionModels();
				try {
					if (cModel instanceof IHoConnectionModel) {
						rModel = connectionModels.getHoRollModels(cModel
								.getIndex());
					} else if (cModel instanceof ILoConnectionModel) {
						rModel = connectionModels.getLoRollModels(cModel
								.getIndex());
					}
					// A lookup that fails with NoSuchConnection is logged and skipped, so the
					// result holds only the connections that resolved.
					tmpRoll = findNetRoll(rModel);
					if (tmpRoll != null) {
						rolls.add(tmpRoll);
					}
				} catch (NoSuchConnection e) {
					db.printStackTrace(e);
				}
			}
		}
		return rolls;
	}

	/**
	 * This is used for the clients to find out if there are any rolls
	 * instantiated in this network
	 * 
	 * @return Return true if there are any instantiated rolls
	 */
	public boolean hasRollsInNetwork() {
		if (netRolls.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * This is used for the clients to find out if roll is enabled on the
	 * network
	 * 
	 * @return Return true if there are any BNR enabled NEs
	 */
	public boolean isRollEnabledNetwork() {
		if (brNodes.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * This is used to get all the nodes that support bandr
	 * 
	 * @return Returns a list of INodeModel corresponding to the nodes that
	 *         support BandR
	 */
	public List getBNRNodes() {
		synchronized (brNodes) {
			return new LinkedList(brNodes);
		}
	}

	/**
	 * RollManager is an observer of Network - when new NE are added this method
	 * is called
	 * 
	 * @param observed
	 *            An observable object that the manager should observe for
	 *            updates
	 * @param arg
	 *            The update object itself
	 */
	public void update(IObservable observed, Object arg) {
		if (observed instanceof Network.NetElementCreationNotifier) {
			// a new NetElement may not have a valid node ID yet; in that case
			// it is watched for CHANGED events until it does.
			if (arg instanceof NetElement) {
				NetElement ne = (NetElement) arg;
				if (dbgOn()) {
					db.println("update: received update about new NE "
							+ ne.getHostName());
				}
				// Node IDs 0 and -1 are treated as not yet valid. Such an element is watched for
				// CHANGED events, and the observer is removed once a valid ID shows up so the
				// element is queued only once.
				if ((ne.getNodeId() != 0) && (ne.getNodeId() != -1)) {
					if (dbgOn()) {
						db.println("update: NE has valid node ID, adding new NE");
					}
					newNetElement(ne);
				} else {
					if (dbgOn()) {
						db.println("update: NE has invalid node ID, continue monitoring CHANGED event");
					}
					ne.addObserver(this);
				}
			}
		} else if (observed instanceof NetElement) {
			NetElement ne = (NetElement) observed;
			if (arg == ModelUpdateType.CHANGED) {
				if (dbgOn()) {
					db.println("update: received CHANGED event from NE "
							+ ne.getHostName());
				}
				if ((ne.getNodeId() != 0) && (ne.getNodeId() != -1)) {
					if (dbgOn()) {
						db.println("update: NE has valid node ID, adding new NE");
					}
					ne.deleteObserver(this);
					newNetElement(ne);
				}
			}
		}
	}

	class RollObserver implements IObserver {
		/**
		 * If a node is deleted or created, update the list of BNR nodes
		 * 
		 * @param observable
		 *            An observable object that the manager should observe for
		 *            updates
		 * @param arg
		 *            The update object itself
		 */
		public void update(IObservable observable, Object arg) {
			if (observable instanceof IConnectionModels) {
				IConnectionModels rModels = (IConnectionModels) observable;
				INodeModel nodeModel = rModels.getNodeModel();
				INetElement element = Network.instance()
						.findNetElem(nodeModel);
				// element may be null here; newNetElement and newRollElement ignore null, so the
				// event is then dropped apart from this debug output.
				if ((element == null) && RollManager.dbgOn()) {
					db
							.println("RollManager unable to find NetElem in update method");
					db
							.println(" Was searching for node with NodeId "
									+ Integer.toHexString(nodeModel.getNodeId()));
				}

				// arg is cast to Integer with no check, so this observer expects only
				// ModelUpdateType values from IConnectionModels.
				if (((Integer) arg).equals(ModelUpdateType.ADDED)) {
					if (RollManager.dbgOn()) {
						db
								.println("update: received ADDED event from ConnectionModels");
					}
					// handle BNR ADDED Event.
					// If it is the first newly created bnr then add all the
					// associated rolls.
					if (!brNodes.contains(nodeModel)) {
						newNetElement(element);
					} else {
						newRollElement(element);
					}
				} else if (((Integer) arg).equals(ModelUpdateType.DELETED)) {
					if (RollManager.dbgOn()) {
						db
								.println("update: received DELETED event from ConnectionModels");
					}
					removeNode(nodeModel);
				}

			}
		}
	}

	/**
	 * Manager must maintain a queue of added NetElements and in a separate
	 * thread, run through them and if the modeled element isInitialized(), add
	 * it.
	 */

	private void newNetElement(INetElement ne) {
		if (ne != null) {
			neList.add(ne);
		}
	}

	private void newRollElement(INetElement ne) {
		if (ne != null) {
			rollList.add(ne);
		}
	}

	/**
	 * This method is used to run in the separate thread and adds a new
	 * NetElement with a new roll element
	 */
	private void processUpdates() {
		// Drains each queue until first() throws NoSuchElementException on the empty set. first()
		// and remove() are done together under the set's lock so a concurrent add cannot come in
		// between.
		INodeModel nodeModel = null;
		INetElement ne;
		List addToQueue = new LinkedList();
		while (true) {
			try {
				synchronized (neList) {
					ne = (INetElement) neList.first();
					neList.remove(ne);
				}
			} catch (NoSuchElementException e) {
				break;
			}
			if (ne != null) {
				// if the element has been deleted then ignore
				if (ne.isDeleted()) {
					continue;
				}
				nodeModel = ne.getNodeModel();
				if (nodeModel == null) {
					if (dbgOn()) {
						db.println(ne.getName() + ": Node model is null");
					}
					continue;
				} else {
					if (!nodeModel.isInited()) {
						if (dbgOn()) {
							db.println(ne.getName() + ": node not initialized");
							db.println("putting back in queue");
						}
						// Uninitialized nodes are collected and re-added only after the drain,
						// since re-adding during the loop would return them at once and the loop
						// would never end; they are retried on the next 5 second pass.
						addToQueue.add(ne);
					} else {
						addNode(nodeModel);
					}
				}
			} else {
				if (dbgOn()) {
					db.println("NetElement is null!");
				}
			}
		}
		if (addToQueue.size() != 0) {
			neList.addAll(addToQueue);
		}

		// This section processes and adds the roll corresponding to a node
		List addRollToQueue = new LinkedList();
		while (true) {
			try {
				synchronized (rollList) {
					ne = (INetElement) rollList.first();
					rollList.remove(ne);
				}
			} catch (NoSuchElementException e) {
				break;
			}
			if (ne != null) {
				// if the element has been deleted then ignore
				if (ne.isDeleted()) {
					continue;
				}
				nodeModel = ne.getNodeModel();
				if (nodeModel == null) {
					if (dbgOn()) {
						db.println(ne.getName() + ": Node model is null");
					}
					continue;
				} else if (!nodeModel.isInited()) {
					if (dbgOn()) {
						db.println(ne.getName() + ": node not initialized");
						db.println("putting back in queue");
					}
					// Same retry rule as for neList: queued again after the drain and tried on the
					// next pass.
					addRollToQueue.add(ne);
				} else {
					discoverRollsOnNode(nodeModel);
				}
			} else {
				if (dbgOn()) {
					db.println("NetElement is null!");
				}
			}
		}
		if (addRollToQueue.size() != 0) {
			rollList.addAll(addRollToQueue);
		}
	}

	/**
	 * The connection-models observer is registered on every call, including nodes without bridge
	 * and roll, so later ADDED and DELETED events still reach RollObserver. Discovery runs only
	 * the first time a capable node is added to brNodes.
	 */
	private synchronized void addNode(INodeModel nodeModel) {
		// Add the appropriate listeners to this model.
		IConnectionModels rModels = nodeModel.getConnectionModels();
		ModelIndirectObservable.instance().addObserver(rModels, rollObserver);

		if (isBridgeAndRollSupported(nodeModel) && !brNodes.contains(nodeModel)) {
			if (dbgOn()) {
				db.println("[addNode] Adding NE (" + nodeModel.getName() + ")");
			}
			brNodes.add(nodeModel);
			discoverRollsOnNode(nodeModel);
		}
	}

	/**
	 * Only drops the node from brNodes; rolls already in netRolls for that node stay there.
	 */
	private synchronized void removeNode(INodeModel nodeModel) {
		if (brNodes.contains(nodeModel)) {
			if (dbgOn()) {
				db.println("[removeNode] Removing NE (" + nodeModel.getName()
						+ ")");
			}
			brNodes.remove(nodeModel);
		}
	}

	/**
	 * Gets the netRolls as a Hash Set data structure.
	 * 
	 * @param nodeModel
	 *            Node whose NetElement must be known for any rolls to be
	 *            returned
	 * @return all the rolls of this network, or an empty set if the node has
	 *         no NetElement
	 */
	public HashSet getRollsHashSet(INodeModel nodeModel) {
		HashSet rollSet = new HashSet();
		INetElement element = null;
		if (nodeModel != null) {
			element = Network.instance().findNetElem(nodeModel);
		}
		/*
		 * don't display error if element == null, sometimes an element may be
		 * delete but still show up on GUI, i.e. "Waiting For NE"
		 */
		if (element != null) {
			// Despite the parameter, this returns every roll in the network. The node only decides
			// between that and an empty set.
			synchronized (netRolls) {
				rollSet = new HashSet(netRolls);
			}
		}
		return rollSet;
	}

	/**
	 * Gets the netRolls as a Hash Set data structure. The list is synchronized
	 * on the netRolls data if you need to read this read only
	 * 
	 * @return returns all the Rolls for this Network in an Hash Set
	 */
	public HashSet getRollsHashSet() {
		synchronized (netRolls) {
			return new HashSet(netRolls);
		}
	}

	/**
	 * Gets the netRolls as a Hash Set data structure.
	 * 
	 * @param connections
	 *            List of connections.
	 * @return the rolls on the nodes of the given connections
	 */
	public HashSet getRollsHashSet(List connections) {
		Iterator it;
		IConnectionModel cModel = null;
		INodeModel nodeModel = null;
		INetElement element = null;
		NetRoll roll;
		HashSet rollsOnNode = new HashSet();

		for (it = connections.iterator(); it.hasNext();) {
			nodeModel = null;
			element = null;
			cModel = (IConnectionModel) it.next();
			// don't display error if cModel == null, sometimes cModel can
			// be null
			if (cModel != null)
				nodeModel = cModel.getNodeModel();

			// don't display error if nodeModel == null, sometimes an element
			// may be
			// delete but still show up on GUI, i.e. "Waiting For NE"
			if (nodeModel != null)
				element = Network.instance().findNetElem(nodeModel);

			if (element != null) {
				// Adding to a HashSet merges the rolls of connections on the same node, so each
				// roll appears once.
				for (Iterator rolls = getRolls(nodeModel).iterator(); rolls
						.hasNext();) {
					roll = (NetRoll) rolls.next();
					rollsOnNode.add(roll);
				}
			}
		}
		return rollsOnNode;
	}

	private String getBulkRollError(INetElement netElement,
			String rollErrorString, List hoFailed, List loFailed) {
		StringBuffer rollError = new StringBuffer(rollErrorString);
		Iterator rollIterator = hoFailed.iterator();
		while (rollIterator.hasNext()) {
			IHoPathFailedRoll r = (IHoPathFailedRoll) rollIterator.next();
			rollError.append("\nRollFrom = ").append(netElement.getName());
			rollError.append("/");
			rollError.append(NetRoll.slashSeparatedStr(NetCircuitEndFactory
					.createCircuitEndFromConn(netElement, r.getRollFromPath())));
			rollError.append(", RollTo = ").append(netElement.getName());
			rollError.append("/");
			rollError.append(NetRoll.slashSeparatedStr(NetCircuitEndFactory
					.createCircuitEndFromConn(netElement, r.getRollToPath())));
			rollError
					.append(", Reason = ")
					.append(
							EnumStrings.getString(IRollError.class, r
									.getRollError()));
		}
		Iterator it = loFailed.iterator();
		while (it.hasNext()) {
			ILoPathFailedRoll r = (ILoPathFailedRoll) it.next();
			rollError.append("\nRollFrom = ").append(netElement.getName());
			rollError.append("/");
			rollError.append(NetRoll.slashSeparatedStr(NetCircuitEndFactory
					.createCircuitEndFromConn(netElement, r.getRollFromPath())));
			rollError.append(", RollTo = ").append(netElement.getName());
			rollError.append("/");

			NetCircuitEnd rollTo = NetCircuitEndFactory
					.createCircuitEndFromConn(netElement, r.getRollToPath());
			rollError.append(NetRoll.slashSeparatedStr(rollTo));
			// The callers in this class pass other prefix strings, so this cleanup branch only
			// runs for a caller that passes exactly this text.
			if (rollErrorString.equals("Error creating roll:")) {
				rollTo.cleanupLoAdit();
			}
			rollError
					.append(", Reason = ")
					.append(
							EnumStrings.getString(IRollError.class, r
									.getRollError()));
		}
		return rollError.toString();
	}

	/**
	 * Gives one line per roll, beginning with a newline, in the form "RollFrom = NE/end, RollTo =
	 * NE/end, Reason = text", so several errors can be joined.
	 */
	private String getSingleRollError(NetRoll roll, String reason) {
		StringBuffer rollError = new StringBuffer();
		rollError.append("\nRollFrom = ");
		rollError.append(roll.getNetElement().getName());
		rollError.append("/");
		rollError.append(NetRoll.slashSeparatedStr(roll.getRollFromCktEnd()));
		rollError.append(", RollTo = ");
		rollError.append(roll.getNetElement().getName());
		rollError.append("/");
		rollError.append(NetRoll.slashSeparatedStr(roll.getRollToCktEnd()));
		rollError.append(", Reason = ");
		rollError.append(reason);
		return rollError.toString();
	}

	private String getSingleRollError(RollCreateInfo info, String reason) {
		StringBuffer rollError = new StringBuffer();
		rollError.append("\nRollFrom = ");
		rollError.append(info.getRollFromNetCircuitEnd().getNetElement()
				.getName());
		rollError.append("/");
		rollError
				.append(NetRoll.slashSeparatedStr(info.getRollFromNetCircuitEnd()));
		rollError.append(", RollTo = ");
		rollError.append(info.getRollToNetCircuitEnd().getNetElement()
				.getName());
		rollError.append("/");
		rollError.append(NetRoll.slashSeparatedStr(info.getRollToNetCircuitEnd()));
		rollError.append(", Reason = ");
		rollError.append(reason);
		return rollError.toString();
	}

	// Internal debug messages
	/**
	 * Tells whether debug messages intended for packaging and deployment are on
	 * 
	 * @return Returns true if we are in package debug mode
	 */
	protected static boolean pkgDbgOn() {
		return pkgDb.on();
	}

	/**
	 * Tells whether debug messages are on
	 * 
	 * @return Returns true if we are in debug mode
	 */
	protected static boolean dbgOn() {
		// Package debug mode also turns on the ordinary debug messages.
		return db.on() || pkgDbgOn();
	}

	/**
	 * For debugging purposes prints the rolls and the BNR capable nodes
	 */
	public class DumpDebug extends SDebug implements IDebugDiag {
		public DumpDebug(String name) {
			super(name);
		}

		public final void dump() {
			// Locks the manager, so a dump does not interleave with discovery or edits running in
			// its synchronized methods. Debug output is turned on first if it is off.
			synchronized (RollManager.instance()) {
				if (!on()) {
					set();
				}
				for (Iterator it = getRolls().iterator(); it.hasNext();) {
					NetRoll roll = (NetRoll) it.next();
					roll.prettyPrint(this);
					println("==========================================================");
				}
			}
		}

		public final void dumpBNRCapableNodes() {
			synchronized (RollManager.instance()) {
				if (!on()) {
					set();
				}
				for (Iterator it = getBNRNodes().iterator(); it.hasNext();) {
					INodeModel rp = (INodeModel) it.next();
					println(rp.getName());
				}
			}
		}

		public void dumpDiag() {
			dump();
		}

	}
}
