package sellatix.cms.model.circuits;

import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.ncp.NetRoll;
import sellatix.cms.ncp.RollManager;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.Timer;

/**
 * The datasource for the roll table.<br> <br> Rolls are retrieved directly
 * from the manager. Events fired by the manager are just used for making
 * the datasource refresh itself. There is a <code>javax.swing.Timer</code>
 * that is used to perform this refresh in a predefined interval.
 */
public class RollDataSource extends AbstractRowDataSource implements
		Observer, ActionListener {
	private RollManager rm;
	private IModel uiModel = null;// model selected in the topo manager
	private IModel newScope = null;
	private List rolls = new ArrayList(0);
	private HashMap rollsMap = new HashMap();
	private Set displayedRolls = new HashSet(0);
	private Set allRolls = new HashSet();
	private HashSet changedRolls = new HashSet();
	private Timer updateTimer = null;
	private boolean refreshAllRolls;
	private boolean refreshNewRolls;
	private LinkedList newRollsFromRM = new LinkedList();

	private static SDebug db = new SDebug("RollDataSource");
	private static final int UPDATE_FREQUENCY = 2000;

	/**
	 * Creates a new <code>RollDataSource</code> showing the rolls within
	 * the given scope.
	 * 
	 * @param model
	 *            The initial scope; a NetworkModel means the whole network
	 */
	public RollDataSource(final IModel model) {
		rm = RollManager.instance();
		// A NetworkModel scope is stored as null, and null means the whole network.
		IModel scope = model;
		if (model instanceof NetworkModel)
			scope = null;
		newScope = scope;
		refreshAllRolls = true;
		refreshNewRolls = false;
		updateTimer = new Timer(UPDATE_FREQUENCY, this);
		updateTimer.setCoalesce(true);
		// The first tick fires at once and loads all rolls, since refreshAllRolls starts true.
		updateTimer.setInitialDelay(0);
		updateTimer.start();
		rm.addObserver(this);
	}

	synchronized public void dispose() {
		if (updateTimer != null)
			updateTimer.stop();
		rm.deleteObserver(this);
		for (Iterator it = allRolls.iterator(); it.hasNext();) {
			NetRoll roll = (NetRoll) it.next();
			roll.deleteObserver(this);
		}
	}

	/**
	 * Returns the rolls of the selected node or module, or of the whole network when uiModel is
	 * null. Rolls for a module are wrapped in a HashSet.
	 */
	private Collection getRollsWithinScope() {
		Collection roll;
		if (uiModel instanceof INodeModel)
			roll = rm.getRolls((INodeModel) uiModel);
		else if (uiModel instanceof IModuleModel) {
			IModuleModel module = (IModuleModel) uiModel;
			roll = new HashSet(rm.getRolls(module.getConnectionsList()));
		} else
			roll = rm.getRolls();
		if (db.on())
			if (uiModel == null)
				db.println("Number of rolls in scope network = "
						+ roll.size());
			else
				db.println("Number of rolls in scope "
						+ uiModel.getClass().getName() + " = "
						+ roll.size());
		return roll;
	}

	private HashSet getRollsWithinScopeHS() {
		Collection currentCkts = getRollsWithinScope();
		if (currentCkts instanceof HashSet)
			return (HashSet) currentCkts;
		return new HashSet(currentCkts);
	}

	/**
	 * Appends new in-scope rolls to the end of the table and fires one rows-added event for them.
	 * For example, 3 existing rows plus 2 new ones fire rows 3 to 4. Rolls already known are
	 * skipped.
	 */
	private void updateNewRolls() {
		boolean fire = false;
		HashSet currentRolls = getRollsWithinScopeHS();
		int sz = rolls.size();
		int i = sz;
		for (Iterator it = newRollsFromRM.iterator(); it.hasNext();) {
			NetRoll roll = (NetRoll) it.next();
			roll.addObserver(this);
			// A roll outside the current scope is still recorded and observed, so a later scope
			// change can show it.
			if (allRolls.add(roll)) {
				if (currentRolls.contains(roll)) {
					// new roll needs to be added in current scope
					rolls.add(roll);
					displayedRolls.add(roll);
					rollsMap.put(roll, new Integer(i));
					i++;
					fire = true;
				}
			}
		}
		refreshNewRolls = false;
		newRollsFromRM.clear();
		if (fire) {
			// sz contains the index where first element was
			// added. i-1 contains the index of last element added.
			fireRowsAdded(sz, i - 1);
		}
	}

	/**
	 * Compares the full roll set with the last one seen. It subscribes to new rolls and
	 * unsubscribes from deleted ones. A deletion, an addition or a scope change rebuilds the whole
	 * table; otherwise only pending row updates are sent.
	 */
	private void updateAllRolls() {
		if (db.on())
			db.println("updateAllRolls started");
		boolean fire = false;
		Collection currentCkts = getRollsWithinScope();
		HashSet newRolls = new HashSet(rm.getRolls());
		HashSet currentRolls;
		if (currentCkts instanceof HashSet)
			currentRolls = (HashSet) currentCkts;
		else
			currentRolls = new HashSet(currentCkts);
		
		//	Stop listening to deleted rolls.
		for (Iterator it = allRolls.iterator(); it.hasNext();) {
			NetRoll roll = (NetRoll) it.next();
			if (!newRolls.contains(roll)) {
				roll.deleteObserver(this);
				if (displayedRolls.contains(roll)) {
					if (db.on())
						db.println("delete displayed roll "
								+ getDebugString(roll));
					fire = true;
				}
			}
		}

		//	Start listening to new rolls and check whether the rolls within
		// the current scope changed.
		for (Iterator it = newRolls.iterator(); it.hasNext();) {
			NetRoll roll = (NetRoll) it.next();
			if (!allRolls.contains(roll)) {
				roll.addObserver(this);
				if (currentRolls.contains(roll)) {
					if (db.on())
						db.println("add new displayed roll "
								+ getDebugString(roll));
					fire = true;
				} else {
					if (db.on())
						db.println("new non displayed roll "
								+ getDebugString(roll));
				}
			} else { // roll already exists in allRolls...check if its scope
				// changed...
				if (displayedRolls.contains(roll)
						&& !currentRolls.contains(roll)
						|| !displayedRolls.contains(roll)
						&& currentRolls.contains(roll)) {
					if (db.on())
						db.println("roll " + getDebugString(roll)
								+ " changed scope");
					fire = true;
				}
			}
		}
		if (fire) {
			// Row order comes from the HashSet's iteration order, and rollsMap must match it for
			// the row updates.
			rolls = new ArrayList(currentRolls);
			rollsMap.clear();
			int sz = rolls.size();
			for (int i = 0; i < sz; i++) {
				rollsMap.put(rolls.get(i), new Integer(i));
			}
			displayedRolls = currentRolls;
			changedRolls.clear();
			fireDataStructureChanged();
		} else if (!changedRolls.isEmpty()) {
			updateChangedRolls();
		}
		refreshAllRolls = false;
		// allRolls is replaced only after both loops have compared old and new.
		allRolls = newRolls;
		if (db.on())
			db.println("updateAllRolls done");
	}

	/**
	 * sets the top level selection.
	 */
	synchronized public void setRollScope(IModel scope) {
		if (scope instanceof NetworkModel) {
			scope = null;
		}
		// Scope is compared by identity. The change takes effect on the next timer tick, which
		// restart brings forward.
		if (uiModel != scope) {
			this.newScope = scope;
			updateTimer.restart();
		}
	}

	/**
	 * ActionListener implementation
	 */
	synchronized public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() == updateTimer) {
			if (newScope != uiModel) {
				uiModel = newScope;
				refreshAllRolls = true;
			}
			if (refreshAllRolls) {
				refreshNewRolls = false;
				newRollsFromRM.clear();
				updateAllRolls();
			} else {
				if (refreshNewRolls)
					updateNewRolls();
				if (!changedRolls.isEmpty())
					updateChangedRolls();
			}
		}
	}

	/**
	 * Observer implementation.
	 */
	synchronized public void update(Observable o, Object arg) {

		if (refreshAllRolls) {
			if (db.on())
				db.println("update from " + o
						+ ": refresh all already requested");
			return;
		}

		if (o instanceof NetRoll) {
			NetRoll roll = (NetRoll) o;
			if (db.on())
				db.println("update roll = " + getDebugString(roll));
			// if we receive a deleted roll we have to refresh all rolls
			if (!roll.isRollRefValid()) {
				if (db.on())
					db.println("roll deleted: refresh all requested");
				refreshAllRolls = true;
			}
			// if we receive a modified roll, just add it to a given roll list
			// and postpone the fire until next update.
			else if (displayedRolls.contains(roll)) {
				if (db.on())
					db.println("adding roll to changed list");
				changedRolls.add(roll);
			}
			// in this case, we receive a update about an unknown roll...just
			// refresh all.
			else {
				if (db.on())
					db.println("roll not displayed: refresh all requested");
				refreshAllRolls = true;
			}
		} else {// adding new rolls is done differently to avoid too many
				// fires in
				// case of many new rolls.
			newRollsFromRM.add(arg);
			refreshNewRolls = true;
		}
	}

	private void updateChangedRolls() {
		if (db.on())
			db.println("updateChangedRolls started");
		for (Iterator i = changedRolls.iterator(); i.hasNext();) {
			NetRoll roll = (NetRoll) i.next();
			// fire UI updates for modified rolls
			Integer idx = (Integer) rollsMap.get(roll);
			// Rolls that are no longer in rollsMap are skipped.
			if (idx != null)
				fireBulkRowUpdated(idx, roll, roll);
		}
		changedRolls.clear();
		fireBulkUpdateView();
		if (db.on())
			db.println("updateChangedRolls done");
	}

	/**
	 * DataSource implementation.
	 */
	public Object getObjectAtRow(int row) {
		// Out-of-range rows give null.
		Object obj = null;
		try {
			obj = rolls.get(row);
		} catch (IndexOutOfBoundsException i) {
		}
		return obj;
	}

	/**
	 * DataSource implementation.
	 */
	public int getRowCount() {
		return rolls.size();
	}

	/** Starts or stops the periodic refresh. */
	public void setEnabled(boolean on) {
		if (db.on())
			db.println("Enabled=" + on);
		if (on)
			updateTimer.restart();
		else
			updateTimer.stop();
	}

	private String getDebugString(NetRoll roll) {
		return roll.getRollFromCircuitName() + ":"
				+ roll.getRollToCircuitName() + ":" + roll.getPathString()
				+ ":" + roll.getRollFromPathString() + ":"
				+ roll.getRollToPathString();
	}

}
