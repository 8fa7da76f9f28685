/*
 * Supplies table rows of OhCircuit objects limited to a scope: one node, one module's connections,
 * or the whole network when the scope is null. Notifications from the circuit manager, from
 * observed circuits and from observed modules only set a flag or queue a circuit. A Swing Timer
 * ticking every two seconds does the work, either rebuilding the row list or firing row updates
 * for the queued circuits. Scope changes also wait for the next tick. Listeners are told whether
 * any displayed circuit is in state 5.
 */
package sellatix.cms.model.ohcircuits;

import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.circuits.CircuitUpgradeListener;
import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.ocm.OhCircuitManager;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;

public class OhCircuitDataSource extends AbstractRowDataSource implements Observer, ActionListener {
    /**
     * Shared manager instance; this object observes it from construction until dispose.
     */
    private OhCircuitManager ncm = OhCircuitManager.instance();

    // SCOPE of the circuits that this Data Source has
    private IModel uiModel = null;
    private IModel newScope = null; // As of now possible values are
                                    // INodeModel,IModuleModel,NetworkModel(i.e
    // means network wide)

    private List circuits = new ArrayList(0);
    /**
     * Same circuits as the rows, in set form, for fast membership tests.
     */
    private Set displayedCircuits = new HashSet(0);
    /**
     * Every circuit the manager held at the last full rebuild. Each one is observed, and the next
     * rebuild compares against this set to find added and deleted circuits.
     */
    private Set allCircuits = new HashSet();
    /**
     * Displayed circuits that reported a change since the last tick. They become row updates, or
     * are dropped when a full rebuild fires.
     */
    private HashSet changedCircuits = new HashSet();
    private Timer updateTimer = null;
    /**
     * When set, the next tick runs a full rebuild, and notifications are ignored until then.
     */
    private boolean refreshAllCircuits;
    /**
     * Displayed circuits in state 5; only whether this set is empty is reported to listeners.
     */
    private HashSet upgradableCircuits = new HashSet();

    private static SDebug db = new SDebug("OhCircuitDataSource");

    // Update timer period in milliseconds
    private static final int UPDATE_FREQUENCY = 2000;

    /**
     * A NetworkModel is stored as null, so network scope and no scope are one case. uiModel stays
     * null until the first tick copies newScope into it.
     */
    public OhCircuitDataSource(IModel scopeModel) {
        if (scopeModel instanceof NetworkModel)
            scopeModel = null;

        newScope = scopeModel;

        // This must be true even if the node model is null
        refreshAllCircuits = true;
        // Coalescing merges late ticks. The zero initial delay makes the first rebuild run at once
        // rather than after two seconds.
        updateTimer = new Timer(UPDATE_FREQUENCY, this);
        updateTimer.setCoalesce(true);
        updateTimer.setInitialDelay(0);
        updateTimer.start();

        // DataSource does observe OhCircuitManager inorder to refresh the list
        // of circuits
        ncm.addObserver(this);
    }

    /**
     * Removes each observation this object set up: on the manager, on the current module and on
     * every circuit in allCircuits.
     */
    public synchronized void dispose() {
        if (updateTimer != null)
            updateTimer.stop();
        ncm.deleteObserver(this);
        if (isEthernetCard(uiModel))
            uiModel.deleteObserver(this);
        // no observation on ckts or ethercards
        for (Iterator path = allCircuits.iterator(); path.hasNext();)
            ((OhCircuit) path.next()).deleteObserver(this);
    }

    /**
     * A node scope gets that node's circuits, a module scope gets the circuits of its connections
     * list copied into a HashSet, and a null scope gets all circuits.
     */
    private Collection getCircuitsWithinScope() {
        Collection ret;
        if (uiModel instanceof INodeModel)
            ret = ncm.getCircuits((INodeModel) uiModel);
        else if (uiModel instanceof IModuleModel) {
            IModuleModel eth = (IModuleModel) uiModel;
            ret = new HashSet(ncm.getCircuits(eth.getConnectionsList()));
        } else
            ret = ncm.getCircuits();

        if (db.on()) {
            if (uiModel == null)
                db.fine("Circuits in scope NET=" + ret.size());
            else
                db.fine("Circuits in scope " + uiModel.getClass().getName() + "=" + ret.size());
        }
        return ret;
    }

    /**
     * Rebuilds the circuit lists when a full refresh has been requested.
     */
    private void updateAllCircuits() {
        if (db.on())
            db.fine("updateAllCircuits started");

        // Set when the displayed set differs from the new in-scope set. That forces a full data
        // change instead of per-row updates.
        boolean forceUpdate = false;

        Collection inscope = getCircuitsWithinScope();
        HashSet allckts = new HashSet(ncm.getCircuits());
        HashSet inckts;
        if (inscope instanceof HashSet)
            inckts = (HashSet) inscope;
        else
            inckts = new HashSet(inscope);

        // First detect the deleted ones
        for (Iterator displayItr = allCircuits.iterator(); displayItr.hasNext();) {
            OhCircuit ckt = (OhCircuit) displayItr.next();
            // A circuit the manager no longer holds is no longer observed; it forces a rebuild
            // only if it was displayed.
            if (!allckts.contains(ckt)) {
                ckt.deleteObserver(this);
                if (displayedCircuits.contains(ckt)) {
                    upgradableCircuits.remove(ckt);
                    forceUpdate = true;
                    if (db.on())
                        db.fine("delete displayed ckt " + ckt.getCircuitName());
                }
            }
        }

        // Then the new ones
        for (Iterator iterator = allckts.iterator(); iterator.hasNext();) {
            OhCircuit ckt = (OhCircuit) iterator.next();

            if (!allCircuits.contains(ckt)) {
                // A circuit new to the manager is observed even when it is out of scope, so a
                // later change to it can start a refresh.
                ckt.addObserver(this);
                if (inckts.contains(ckt)) {
                    if (ckt.getState() == 5)
                        upgradableCircuits.add(ckt);
                    forceUpdate = true;
                    if (db.on())
                        db.fine("add new displayed ckt " + ckt.getCircuitName());
                } else if (db.on()) {
                    db.fine("new non displayed ckt " + ckt.getCircuitName());
                }
            } else {
                // Check if old ckt is no longer to be Displayed
                if (displayedCircuits.contains(ckt) && !inckts.contains(ckt) || !displayedCircuits.contains(ckt) &&

                inckts.contains(ckt)) {
                    // Reached when a known circuit moved into or out of scope; its upgrade flag is
                    // worked out again against the new scope.
                    forceUpdate = true;
                    if (inckts.contains(ckt) && ckt.getState() == 5)
                        upgradableCircuits.add(ckt);
                    else
                        upgradableCircuits.remove(ckt);
                    if (db.on())
                        db.fine("ckt " + ckt.getCircuitName() + " changed scope");
                }

            }

        }

        // Example: displayed {A,B}, known {A,B,C}, the manager now holds {A,C,D} and the scope is
        // {A,D}. B went away while displayed and D is new in scope, so the rows become A and D in
        // hash order. C stays known, observed and hidden.
        if (forceUpdate) {
            circuits = new ArrayList(inckts); // Copy in the list
            displayedCircuits = inckts;
            // Queued row changes are dropped because the full data change already covers every
            // row.
            changedCircuits.clear();
            fireDataSourceChanged();
        } else if (!changedCircuits.isEmpty())
            updateChangedCircuits();

        // allckts becomes the baseline for the next comparison. The upgrade state is reported even
        // when nothing changed.
        refreshAllCircuits = false;
        allCircuits = allckts;
        fireCircuitUpgradeChanged();
        if (db.on())
            db.fine("updateAllCircuits done");
    }

    /**
     * Outsider can change scope.
     */
    public synchronized void setCircuitScope(IModel scopeModel) {
        if (scopeModel instanceof NetworkModel)
            scopeModel = null;
        // Only a different scope is recorded. Restarting the timer brings a tick with zero delay,
        // which applies the scope and runs a full rebuild.
        if (uiModel != scopeModel) {
            newScope = scopeModel;
            updateTimer.restart();
        }
    }

    public synchronized void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == updateTimer) {
            // A scope set by the constructor or by setCircuitScope takes effect here: the observed
            // module is swapped and a full rebuild is requested.
            if (newScope != uiModel) {
                // remove observer
                if (isEthernetCard(uiModel))
                    uiModel.deleteObserver(this);
                // add observer
                if (isEthernetCard(newScope))
                    newScope.addObserver(this);
                uiModel = newScope;
                refreshAllCircuits = true;
            }

            // A full rebuild comes first; queued changes alone only need row updates.
            if (refreshAllCircuits)
                updateAllCircuits();
            else if (!changedCircuits.isEmpty())
                updateChangedCircuits();
        }
    }

    private boolean isEthernetCard(IModel model) {

        if (model instanceof IModuleModel) {
            int type = ((IModuleModel) model).getEqType();
            // Only modules of equipment type 14 or 15 are observed; any other model, including
            // null, gives false.
            return (type == 15 || type == 14);
        }
        return false;
    }

    /**
     * This update method is called whenever NCM, an observed circuit or an
     * observed ethernet card notifies a change.
     * 
     * @param model -
     *            The model that has notified this change
     * @param arg -
     *            The notification argument (not used)
     */
    public synchronized void update(Observable model, Object arg) {
        // Shares the lock of the timer tick, so the flags and the queue never change during a
        // rebuild. Once a rebuild is pending, further notices add nothing.
        if (refreshAllCircuits) {
            if (db.on())
                db.info("update from " + model + ": refresh all already requested");
            return;
        }

        if (model instanceof OhCircuit) {
            OhCircuit changedCkt = (OhCircuit) model;
            if (db.on())
                db.info("update ckt=" + changedCkt.getCircuitName());
            // A valid, displayed circuit only needs its row refreshed. A hidden one may have come
            // into scope, and an invalid one counts as deleted, so both need a full rebuild.
            if (changedCkt.isCircuitRefValid()) {
                if (displayedCircuits.contains(changedCkt)) {
                    if (db.on())
                        db.info("adding ckt to changed list");
                    changedCircuits.add(changedCkt);
                } else {
                    if (db.on())
                        db.info("ckt not displayed: refresh all requested");
                    refreshAllCircuits = true;
                }
            } else {
                if (db.on())
                    db.info("ckt deleted: refresh all requested");
                refreshAllCircuits = true;
            }
        } else {
            // any other change also means it's time to refresh
            refreshAllCircuits = true;
            if (db.on())
                db.info("update: refresh all requested:ncm/ethercard");
        }
    }

    /**
     * Gets called whenever Timer expires. Fires a row update for each
     * displayed circuit that has changed and refreshes the upgradable state.
     */
    private void updateChangedCircuits() {
        if (db.on())
            db.fine("updateChangedCircuits started");
        OhCircuit ckt;
        int changedCount = changedCircuits.size();
        // Rows are scanned in order, and the scan stops once every queued circuit has been found.
        // Example: with 100 rows and one queued circuit at row 3, only four rows are checked.
        // Queued circuits that are not rows are dropped by the clear below.
        for (int i = 0; i < circuits.size() && changedCount > 0; i++) {
            ckt = (OhCircuit) circuits.get(i);
            if (changedCircuits.contains(ckt)) {
                --changedCount;
                fireBulkRowUpdated(i, ckt, ckt);
                if (ckt.getState() == 5)
                    upgradableCircuits.add(ckt);
                else
                    upgradableCircuits.remove(ckt);
                if (db.on())
                    db.fine("updateChangedCircuits: update row  " + i);
            }
        }
        changedCircuits.clear();

        // One view update closes the batch of row events fired above.
        fireBulkUpdateView();
        fireCircuitUpgradeChanged();
        if (db.on())
            db.finer("updateChangedCircuits done");

    }

    /**
     * Returns all the objects handled by Data Source
     * 
     * @return all objects
     */
    public Collection getAllObjects() {
        return circuits;
    }

    /**
     * @see sellatix.util.gui.row.RowDataSource#getObjectAtRow(int)
     */
    public Object getObjectAtRow(int rowIndex) {
        // An out-of-range index, such as a stale one after a rebuild, gives null rather than an
        // exception.
        try {
            return circuits.get(rowIndex);
        } catch (IndexOutOfBoundsException ioob) {
            return null;
        }
    }

    /**
     * @see sellatix.util.gui.row.RowDataSource#getRowCount()
     */
    public int getRowCount() {
        return circuits.size();
    }

    // Listener Mechanism
    private EventListenerList circuitUpgradeListenerList = new EventListenerList();

    public void addCircuitUpgradeListener(CircuitUpgradeListener l) {
        if (db.on())
            db.finer("addCircuitUpgradeListener " + l);
        circuitUpgradeListenerList.add(CircuitUpgradeListener.class, l);
        // A new listener gets the current upgrade state at once instead of waiting for the next
        // change.
        l.setCircuitsUpgradable(!upgradableCircuits.isEmpty());
    }

    public void removeCircuitUpgradeListener(CircuitUpgradeListener l) {
        if (db.on())
            db.finer("removeCircuitUpgradeListener " + l);
        circuitUpgradeListenerList.remove(CircuitUpgradeListener.class, l);
    }

    private void fireCircuitUpgradeChanged() {
        if (db.on())
            db.fine("fireCircuitUpgradeChanged: upgrade ckts=" + !upgradableCircuits.isEmpty());
        Object[] listeners = circuitUpgradeListenerList.getListenerList();
        boolean isUpgradable = !upgradableCircuits.isEmpty();
        // EventListenerList stores class and listener in alternate slots, so the loop steps by two
        // from the end and calls the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CircuitUpgradeListener.class) {
                ((CircuitUpgradeListener) listeners[i + 1]).setCircuitsUpgradable(isUpgradable);
            }
        }
    }
    
    /**
     * Starts or stops the periodic update timer.
     * @param isEnabled
     */
    public void setEnabled(boolean isEnabled) {
    	if(db.on())
    		db.finer("Enabled=" + isEnabled);
    	// A restart ticks at once because the initial delay is zero. While the timer is stopped,
    	// notifications still set the flag or queue circuits for the next tick.
    	if(isEnabled)
    		updateTimer.restart();
    	else
    		updateTimer.stop();
    }

}
