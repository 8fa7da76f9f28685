/*
 * Acts as a shared hub for the functional view: a lazily created singleton that observers
 * subscribe to, which tracks which network map nodes are open, switches port-power and span-loss
 * balloons on and off, and disables the circuit pane and toolbar while work is in progress. Node
 * open and close events arrive through nodeChange, update the open count and list, and are
 * broadcast as FunctObserverArgument objects carrying the remaining open count. A balloon request
 * starts a calculation that is handed this object, and the IPowerBallon callbacks powerPortIsReady
 * and spanLossIsReady then draw the result on the map. The circuit pane and toolbar must be
 * registered with addCircuitPane and addToolBar before the enable methods have any effect.
 */
package com.cisco.fv;

import sellatix.cms.fv.IFVPowerModel;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.circuits.FVCircuitsTabbedView;
import sellatix.cms.ui.network.NetworkTabbedView;
import sellatix.util.SDebug;
import sellatix.util.UObservable;
import sellatix.util.view.fv.IPowerBallon;

import com.cisco.fv.alarms.FvNetworkAlarmStore;
import com.cisco.fv.circuit.FvPatchCordVerify;
import com.cisco.fv.grapher.FunctNetMapNode;
import com.cisco.fv.grapher.FvNetworkMap;
import com.cisco.fv.gui.NfvMenuToolBar;
import com.cisco.fv.power.PowerBallon;
import com.cisco.fv.power.SpanLossBalloon;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.LinkedList;

public class FunctViewManagerDelegate extends UObservable implements IPowerBallon {
	/**
	 * Balloon type codes passed to powerButtonAction and FvNetworkMap.showPower; powerButtonAction
	 * acts only on the first two and ignores ALL_BALLOON.
	 */
	public static final int SPANLOSS_BALLOON = 0;
	public static final int PORTPOWER_BALLOON = 1;
	public static final int ALL_BALLOON = 2;
	private SDebug db = new SDebug("FunctViewManagerDelegate");
	private static FunctViewManagerDelegate _instance = null;
	private static FvNetworkAlarmStore alarmStore = null;
	/**
	 * Count of currently open nodes, raised by openNode and lowered by closeNode, and sent to
	 * observers as the remaining open count.
	 */
	private int hasOpenNode = 0;
	private FvNetworkMap networkMap;
	private boolean portPowerIsVisible = false;
	private boolean spanlossPowerIsVisible = false;
	private FVCircuitsTabbedView circuitTabPane;
	/**
	 * Nesting depth of disable requests, guarded by activedisabledLock; components are disabled
	 * only on the step from 0 to 1 and enabled only on the return to 0.
	 */
	private Integer activedisabled;
	private final Object activedisabledLock = new Object();
	private Boolean exclusive = new Boolean(false);
	private NfvMenuToolBar toolBar;
	private FvPatchCordVerify fvPatchCordVeirfy;
	/**
	 * Static, and created only together with the first instance in getInstance.
	 */
	private static LinkedList<FunctNetMapNode> openNodes = null;

	/* Prevent direct access */
	protected FunctViewManagerDelegate() {
		initVariable();
	}

	/**
	 * Resets the visibility flags, the disable counter and every registered collaborator;
	 * alarmStore is static, so clearing it here makes getAlarmStore build a new store. openNodes
	 * and hasOpenNode are left as they are.
	 */
	private void initVariable() {
		portPowerIsVisible = false;
		spanlossPowerIsVisible = false;
		alarmStore = null;
		activedisabled = 0;

		networkMap = null;
		circuitTabPane = null;
		toolBar = null;
		fvPatchCordVeirfy = null;
	}

	/**
	 * Creates the instance and a fresh open-node list on the first call, and again after dispose
	 * has cleared _instance.
	 */
	public static FunctViewManagerDelegate getInstance() {
		if (_instance == null) {
			_instance = new FunctViewManagerDelegate();
			openNodes = new LinkedList<FunctNetMapNode>();
		}
		return _instance;
	}

	/**
	 * Return the alarm store class to read node alarm form
	 */
	public static FvNetworkAlarmStore getAlarmStore() {
		// Built lazily from the network view's alarm store; the cast requires the controller's
		// tabbed view to be a NetworkTabbedView.
		if (alarmStore == null) {
			alarmStore = new FvNetworkAlarmStore(
					((NetworkTabbedView) NetworkViewController.instance().getTabbedView()).getAlarmStore(),
					"FvNetworkAlarmStore");
		}
		return alarmStore;
	}

	/**
	 * The count and list are updated before notifying, so observers see the state after the close;
	 * closing one of two open nodes sends NODE_POWER_CLOSE with a remaining count of 1.
	 */
	private void closeNode(FunctNetMapNode node) {
		IFvNetNode nodeModel = (IFvNetNode) node.getUserObject();
		nodeModel.fvActive(false);
		hasOpenNode--;
		openNodes.remove(node);
		notifyOpenCloseNode(nodeModel, FunctObserverArgument.NODE_POWER_CLOSE);
	}

	/**
	 * The node's user object must be an IFvNetNode, otherwise the cast fails.
	 */
	private void openNode(FunctNetMapNode node) {
		IFvNetNode nodeModel = (IFvNetNode) node.getUserObject();
		nodeModel.fvActive(true);
		hasOpenNode++;
		openNodes.add(node);
		notifyOpenCloseNode(nodeModel, FunctObserverArgument.NODE_POWER_OPEN);
	}

	public LinkedList<FunctNetMapNode> getAllOpenNodes() {
		return openNodes;
	}

	/**
	 * Notify that a node is open or close
	 */
	private void notifyOpenCloseNode(IFvNetNode node, int type) {
		FunctObserverArgument nArg = new FunctObserverArgument(node, type);
		if (hasOpenNode == 1) {
			if (node.isFVActive()) {
			}
		}
		if (hasOpenNode == 0) {
		}
		// Every open or close notice is tagged NODE_STILL_OPEN with the current count, even when
		// that count is 0, so observers must read getRemainOpenNode to learn whether any node is
		// left.
		nArg.addNodeData(hasOpenNode);
		notifyObserver(nArg);
	}

	private void notifyObserver(FunctObserverArgument nArg) {
		setChanged();
		notifyObservers(nArg);
	}

	/**
	 * This Method to calculate power balloon
	 */
	public void powerButtonAction(boolean st, int balloonType) {
		// Switching a balloon on only starts its calculation and the map is updated in the ready
		// callback; switching it off hides it on the map at once.
		if (balloonType == PORTPOWER_BALLOON) {
			portPowerIsVisible = st;
			if (portPowerIsVisible) {
				PowerBallon.getInstance().startCalculation(this);
			} else {
				FvNetworkMap.getInstance().showPower(portPowerIsVisible, balloonType);
			}
		} else if (balloonType == SPANLOSS_BALLOON) {
			spanlossPowerIsVisible = st;
			if (spanlossPowerIsVisible) {
				SpanLossBalloon.getInstance().startCalculation(this);
			} else {
				FvNetworkMap.getInstance().showPower(spanlossPowerIsVisible, balloonType);
			}
		}
	}

	public void addNetworkMap(FvNetworkMap networkMap) {
		this.networkMap = networkMap;
	}

	public FvNetworkMap getNetworkMap() {
		return networkMap;
	}

	public boolean isPowerVisible() {
		return portPowerIsVisible;
	}

	public boolean isSpanLossPowerVisible() {
		return spanlossPowerIsVisible;
	}

	/**
	 * Destroy all the objects
	 */
	public void dispose() {
		// Clears the singleton so the next getInstance builds a new one, and disposes the port
		// power balloon singleton.
		_instance = null;
		if (alarmStore != null)
			alarmStore.destroy();
		PowerBallon.getInstance().dispose();
		initVariable();
	}

	/**
	 * Method to send notification depending the map action state
	 * 
	 * @param fvNetNode
	 *            - Node that actually open close
	 * @param type
	 *            - Status of the node map
	 */
	public void nodeChange(FunctNetMapNode fvNetNode, int type) {
		// NODE_POWER_REFRESH and CIRCUIT_PAINT_FINISH are not handled here and fall into the
		// default branch.
		switch (type) {
		case FunctObserverArgument.NODE_POWER_OPEN:
			openNode(fvNetNode);
			break;
		case FunctObserverArgument.NODE_POWER_CLOSE:
			closeNode(fvNetNode);
			break;
		case FunctObserverArgument.NODE_ATTRIBUTE_CHANGES:
			// Attribute changes are forwarded to observers without changing the open count or
			// list.
			IFvNetNode nodeModel = (IFvNetNode) fvNetNode.getUserObject();
			notifyObserver(new FunctObserverArgument(nodeModel, type));
			break;
		default:
			if (db.on())
				db.println("Wrong case in node change");
		}
	}

	/**
	 * Method to update the power balloon
	 */
	public void powerModelUpdate(IFVPowerModel fvpm) {
		// Recalculates only once a map has been registered with addNetworkMap; the passed power
		// model itself is not read.
		if (networkMap != null) {
			networkMap.calculatePowerBalloon();
		}
	}

	/**
	 * Add the circuit pane to enable or disable
	 * 
	 * @param circuitPanel
	 */
	public void addCircuitPane(FVCircuitsTabbedView circuitPanel) {
		this.circuitTabPane = circuitPanel;
	}

	/**
	 * Enable or disable circuit table and Tool Button
	 * 
	 * @param enable
	 *            - Ena/Dis all the buttons
	 * @param resetCount
	 *            - Reset the disable count eg. restore table
	 */
	public void circuitTableAndToolsButtonEnable(boolean enable, boolean resetCount) {
		// Disable calls nest: two disables raise the counter to 2, and only the second matching
		// enable brings it back to 0 and re-enables; resetCount forces 0 so one enable restores
		// everything at once.
		synchronized (activedisabledLock) {
			if (circuitTabPane == null) {
				return;
			}
			if (!enable) {
				activedisabled++;
				if (db.on()) {
					db.println("Enable =" + enable + "    activedisabled" + activedisabled);
				}
				if (db.on()) {
					db.println("ADDED - activedisabled = " + activedisabled);
				}
				if (activedisabled == 1) {
					if (db.on()) {
						db.println("DISABLE all !!!!!!!!!!!!");
					}
					setMousePointer(Cursor.WAIT_CURSOR);
					circuitTabPane.setEnabledAllComponents(enable);
					if (toolBar != null) {
						toolBar.enableButtons(enable);
					}
				}
			} else {
				// Keeps the counter from going below 0 when an enable arrives without a matching
				// disable.
				if (activedisabled > 0) {
					activedisabled--;
				}
				if (db.on()) {
					db.println("Enable =" + enable + "    activedisabled" + activedisabled);
				}
				if (db.on()) {
					db.println("DELETED - activedisabled = " + activedisabled);
				}
				if (resetCount) {
					activedisabled = 0;
				}
				// Also reached by an unmatched enable at 0, which re-enables components that were
				// already enabled.
				if (activedisabled == 0) {
					if (db.on()) {
						db.println("ENABLE all !!!!!!!!!!!!");
					}
					setMousePointer(Cursor.DEFAULT_CURSOR);
					circuitTabPane.setEnabledAllComponents(enable);
					if (toolBar != null) {
						toolBar.enableButtons(enable);
					}
				}
			}
		}
	}

	/**
	 * Enable or disable circuit table
	 * 
	 * @param enable
	 *            - Ena/Dis all the buttons
	 */
	public void circuitTableEnable(boolean enable) {
		// Shares the counter with circuitTableAndToolsButtonEnable, but leaves the toolbar alone
		// and has no reset option.
		synchronized (activedisabledLock) {
			if (circuitTabPane == null) {
				return;
			}
			if (!enable) {
				activedisabled++;
				if (db.on()) {
					db.println("ADDED - activedisabled = " + activedisabled);
				}
				if (activedisabled == 1) {
					if (db.on()) {
						db.println("DISABLE all !!!!!!!!!!!!");
					}
					setMousePointer(Cursor.WAIT_CURSOR);
					circuitTabPane.setEnabledAllComponents(enable);
				}
			} else {
				activedisabled--;
				if (db.on()) {
					db.println("DELETED - activedisabled = " + activedisabled);
				}
				if (activedisabled == 0) {
					if (db.on()) {
						db.println("ENABLE all !!!!!!!!!!!!");
					}
					setMousePointer(Cursor.DEFAULT_CURSOR);
					circuitTabPane.setEnabledAllComponents(enable);
				}
			}
		}
	}

	/**
	 * Add toolbar references
	 * 
	 * @param fvToolBar
	 *            - Reference to the fv toolbar
	 */
	public void addToolBar(NfvMenuToolBar fvToolBar) {
		this.toolBar = fvToolBar;
	}

	/**
	 * Method to invoke verify Patch cord
	 * 
	 * @param viewSelected
	 */
	public void patchCordVerify(boolean viewSelected) {
		if (fvPatchCordVeirfy == null) {
			fvPatchCordVeirfy = new FvPatchCordVerify();
		}
		fvPatchCordVeirfy.verifyPatchCord(viewSelected);
	}

	/**
	 * Method to notify that refresh button is pressed
	 */
	public void refreshButtonAction() {
		// Restarts the calculation of each visible balloon, then sends every open node, in opening
		// order, a NODE_POWER_REFRESH argument flagged NODE_REFRESH_POWER.
		if (portPowerIsVisible) {
			PowerBallon.getInstance().startCalculation(this);
		}
		if (spanlossPowerIsVisible) {
			SpanLossBalloon.getInstance().startCalculation(this);
		}
		Iterator<FunctNetMapNode> it = openNodes.iterator();

		while ((it.hasNext())) {
			FunctNetMapNode node = it.next();
			FunctObserverArgument argument = new FunctObserverArgument(node.getNodeModel(),
					FunctObserverArgument.NODE_POWER_REFRESH);
			argument.setRefreshPowerData();
			notifyObserver(argument);
		}

	}

	/**
	 * Method to set differente mouse types
	 */
	public void setMousePointer(int pointerType) {
		// Uses the registered map rather than FvNetworkMap.getInstance, so this does nothing
		// before addNetworkMap.
		FvNetworkMap networkMap = getNetworkMap();
		if (networkMap != null) {
			networkMap.setCursor(new Cursor(pointerType));
		}
	}

	@Override
	public void powerPortIsReady() {
		// Reads the current flag, so if the balloon was switched off while the calculation ran,
		// the map is told to hide it.
		FvNetworkMap.getInstance().showPower(portPowerIsVisible, PORTPOWER_BALLOON);
	}

	@Override
	public void spanLossIsReady() {
		FvNetworkMap.getInstance().showPower(spanlossPowerIsVisible, SPANLOSS_BALLOON);
	}

}
