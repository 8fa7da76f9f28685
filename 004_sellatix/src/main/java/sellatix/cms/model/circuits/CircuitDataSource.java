/*
 * Keeps a row-oriented table model of circuits for one scope (the whole network, a node, a module
 * or an equipment shelf), optionally narrowed by a CircuitFilter. Notifications from the circuit
 * manager, from observed circuits and from an observed card model only set flags or queue work
 * under this object's lock. A background thread started by the constructor applies that work in
 * updateCircuits, pausing UPDATE_FREQUENCY milliseconds between passes while enabled, and fires
 * row and upgrade-state events. Scope, filter and layer changes likewise only record a request and
 * wake that thread. Row lookups read the filtered list while a filter is active and the full
 * scoped list otherwise.
 */
package sellatix.cms.model.circuits;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * The class <code>CircuitDataSource</code> accesses the NetCircuitManager and
 * processes the information with the active filter assigned to a specific
 * CircuitsPane and creates the data model for it.
 */
public class CircuitDataSource extends AbstractRowDataSource implements Observer,
        Runnable {
    /**
     * Shared manager instance; this object registers as its observer in the constructor and
     * unregisters in dispose.
     */
    protected NetCircuitManager ncm = NetCircuitManager.instance();

    /** iModel for circuits displayed on CktPane */
    protected IModel uiModel = null;
    /**
     * Scope requested by the constructor or setCircuitScope; it becomes uiModel only on the timer
     * thread in updateCircuits, and null stands for the whole network.
     */
    private IModel newScope = null;

    /**
     * all circuits within the scope.
     */
    private List circuits = new ArrayList(0);

    /**
     * maps each circuit in <code>circuits</code> to its row index.
     */
    private HashMap circuitsMap = new HashMap();

    /**
     * array containing filtered circuits that are displayed in circuit pane
     */
    private List filteredCircuits = new ArrayList(0);
    /**
     * Maps each circuit in filteredCircuits to its position there; it is rebuilt together with
     * that list so the two stay in step, and updateChangedCircuits uses it to find a row while a
     * filter is active.
     */
    private HashMap filteredCircuitsMap = new HashMap();

    /**
     * circuits within the current scope, as last retrieved from the NCM.
     */
    private Set displayedCircuits = new HashSet(0);

    /**
     * keep track of all circuits retrieved from the NCM as last retrieved .
     * needed to handle circuit scope changes and circuits being deleted/added
     * in NCM
     */
    private Set allCircuits = new HashSet();

    /**
     * array containing circuits that have changed in the NCM
     */
    private HashSet changedCircuits = new HashSet();

    /** Thread is started which refreshes the CircuitsPane periodically */

    private Thread timerThread = null;
    /**
     * Lock and wait monitor for the timer thread; isVisible is read and written only while holding
     * it, and a notify on it wakes the thread from a timed or unbounded wait.
     */
    private Object timer = new Object();
    /**
     * True while the pane is enabled; while false the timer thread parks in an unbounded wait
     * after finishing its current pass.
     */
    private boolean isVisible = false;

    /** used to exit from run() */
    private boolean isDisposed = false;
    /**
     * Request for a full reload on the next pass; set by the constructor, a scope or layer change,
     * or an update that cannot be handled per row, and cleared at the end of updateAllCircuits.
     */
    private boolean refreshAllCircuits;
    /**
     * Set when newCircuitsFromNCM has entries waiting; cleared by updateNewCircuits, or dropped
     * when a full reload runs instead.
     */
    private boolean refreshNewCircuits;
    /**
     * Set by filterChanged so the filtered list is rebuilt on the timer thread after the pass's
     * data updates.
     */
    private boolean filterChange;
    /**
     * Arguments passed to update by non-circuit observables, each cast to INetCircuit when the
     * timer thread processes the queue.
     */
    private HashSet newCircuitsFromNCM = new HashSet();
    /**
     * displayed circuits that can be upgraded; used to notify the
     * CircuitUpgradeListeners
     */
    private HashSet upgradableCircuits = new HashSet();

    /** debug object. */
    protected static final SDebug db = new SDebug("CircuitDataSource");

    /**
     * Pause in milliseconds between passes while visible, so a shown pane refreshes about every
     * two seconds plus the time a pass takes.
     */
    private static final int UPDATE_FREQUENCY = 2000;

    /**
     * Created lazily by getCircuitFilter or replaced by setCircuitFilter; rows come from the
     * filtered list only while it exists and reports itself active.
     */
    private CircuitFilter cktFilter = null;
    /**
     * Consulted only for network scope in getCircuitsWithinScope: 1 keeps circuits passing one of
     * the isOchncType, isOchTrailTunnelCircuitType or isOchccCircuitType checks, 2 drops them, any
     * other value keeps everything.
     */
    private int networkViewLayer;

    /**
     * construct the data provider for Circuit data and intitiates timer thread
     * to run at specified intervals
     * 
     * @param newScope scope for circuits
     */
    public CircuitDataSource(IModel newScope) {
        // A NetworkModel is folded into null, which getCircuitsWithinScope treats as network
        // scope.
        if (newScope instanceof NetworkModel) {
            newScope = null;
        }
        // uiModel stays null here; the first pass on the timer thread adopts newScope, and
        // refreshAllCircuits forces a full load even when both are null.
        this.newScope = newScope;
        refreshAllCircuits = true;
        refreshNewCircuits = false;
        filterChange = false;
        String scopeName = "";
        if (newScope == null) {
            scopeName =
                    "Network";
        } else if (newScope instanceof INodeModel) {
            scopeName = ((INodeModel) newScope).getName();
        } else {
            scopeName = newScope.getNodeModel().getName() + "_"
                      + "" + newScope;
        }
        // The thread starts with isVisible false, so it does no work and waits until
        // setEnabled(true), setCircuitScope, filterChanged or setNetworkViewLayerFilter wakes it.
        timerThread = new Thread(this, "TimerThreadToRefreshCircuitsPane");
        timerThread.start();
        // Registered after the thread starts; manager notifications that arrive before the first
        // pass only queue work, which the initial full reload discards and replaces.
        ncm.addObserver(this);
    }

    /**
     * calls updateCircuits at regular intervals while visible
     * 
     * @see java.lang.Runnable
     */
    @Override
    public void run() {
        // isDisposed is checked only at the top of each loop, so after dispose the thread may
        // finish one more pass before it ends.
        while (!isDisposed) {
            try {
                // Timer is not held while updating, so setVisible and dispose can take it while a
                // pass is running; the wait below is entered only between passes.
                boolean visible;
                synchronized (timer) {
                    visible = isVisible;
                }
                // updateCircuits runs outside the timer lock but takes this object's lock, which
                // serialises it with update, dispose and setCircuitScope.
                if (visible) {
                    updateCircuits();
                }
                synchronized (timer) {
                    // The timed wait needs both the snapshot and the current flag; if the pane was
                    // enabled during a hidden iteration, neither branch waits and the next loop
                    // runs a pass at once.
                    if (visible && isVisible) {
                        try {
                            timer.wait(UPDATE_FREQUENCY);
                        } catch (InterruptedException ie) {
                            if (db.on()) {
                                db.println("InterruptedException: "
                                          + "TimerThread Interrupted");
                            }
                        }
                    } else if (!isVisible && !isDisposed) {
                        // Hidden: sleep with no timeout until setVisible(true) or dispose
                        // notifies; this is also where a pass ends when the pane was hidden while
                        // it ran.
                        try {
                            timer.wait();
                        } catch (InterruptedException ie) {
                            if (db.on()) {
                                db.println("InterruptedException: "
                                          + "TimerThread Interrupted");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception from a pass is logged only when debugging is on, and the loop
                // carries on with its next iteration.
                if (db.on()) {
                    db.println("Exception in " + timerThread.getName());
                    db.printStackTrace(e);
                }
            }
        }
        if (db.on()) {
            db.println(timerThread.getName() + " getting disposed.");
        }
    }

    /** set isVisible true/false . used to check if gui is actually displaying */
    private void setVisible(boolean value) {
        if (db.on()) {
            db.println("Setting isVisible=" + value);
        }
        // Only enabling notifies; disabling just clears the flag, so a thread in its timed wait
        // finishes that wait and then parks.
        synchronized (timer) {
            if (value) {
                isVisible = true;
                timer.notify();
            } else {
                isVisible = false;
            }
        }
    }

    /**
     * removes all listeners from the circuits.
     */
    public synchronized void dispose() {
        if (db.on()) {
            db.println("in dispose()");
        }
        // Setting the flag and then notifying ends an unbounded wait, so run can see isDisposed
        // and return.
        isDisposed = true;
        synchronized (timer) {
            timer.notify();
        }
        ncm.deleteObserver(this);
        // A card-type scope model is observed only while it is in effect, so it is unhooked here
        // along with the manager and every circuit recorded in allCircuits.
        if (isEthernetCard(uiModel) || isFibreChannelCard(uiModel)) {
            uiModel.deleteObserver(this);
        }
        for (INetCircuit circuit : (Set<INetCircuit>) allCircuits) {
            circuit.deleteObserver(this);
        }
        if (cktFilter != null) {
            cktFilter.dispose();
        }
        uiModel = null;
    }

    /**
     * Gets the circuits within the current scope
     * <p>
     * 
     * @return circuits within the scope
     */
    protected Collection getCircuitsWithinScope() {
        // The query is picked by the runtime type of uiModel, tested in the order node, module,
        // entity; anything else, including null, means network scope.
        Collection circuits;
        if (uiModel instanceof INodeModel) {
            circuits = ncm.getCircuits((INodeModel) uiModel);
        } else if (uiModel instanceof IModuleModel) {
            IModuleModel physcardIModel = (IModuleModel) uiModel;
            // Physcard
            circuits = new HashSet(ncm.getCircuits(physcardIModel.getConnectionsList()));
        } else if (uiModel instanceof IEntityModel) {
            IEntityModel entityModel = (IEntityModel) uiModel;
            // Equipment
            circuits =
                    new HashSet(ncm.getCircuits(entityModel.getNodeModel(),
                                                entityModel.getShelfId()));
        } else {
            // Network
            circuits = ncm.getCircuits();
            //filter only for Network Model
            ArrayList filteredCircuits = new ArrayList();
            INetCircuit circuit = null;
            // The local filteredCircuits shadows the field and collects circuits to remove, not
            // circuits to show.
            for (Iterator it = circuits.iterator(); it.hasNext();) {
                circuit = (INetCircuit) it.next();
                // Layer 1 marks for removal each circuit that passes none of the three type
                // checks, so only those types remain; layer 2 marks those that pass one. Example:
                // with two trail tunnels and five other circuits, layer 1 leaves the two and layer
                // 2 leaves the five.
                if (networkViewLayer == 1) {
                    if (!circuit.getCircuitTypeObj().isOchncType()
                            && !circuit
                                    .getCircuitTypeObj()
                                    .isOchTrailTunnelCircuitType()
                            && !circuit.getCircuitTypeObj().isOchccCircuitType()) {
                        filteredCircuits.add(circuit);
                    }
                } else if (networkViewLayer == 2) {
                    if (circuit.getCircuitTypeObj().isOchncType()
                            || circuit
                                    .getCircuitTypeObj()
                                    .isOchTrailTunnelCircuitType()
                            || circuit.getCircuitTypeObj().isOchccCircuitType()) {
                        filteredCircuits.add(circuit);
                    }
                }
            }
            if (filteredCircuits.size() > 0) {
                // removeAll runs on the collection the manager returned, and only when something
                // was marked.
                circuits.removeAll(filteredCircuits);
                if (db.on()) {
                    db.println("Network View Layer filter applyed for "
                              + (networkViewLayer == 1 ? "DWDM"
                                      : "TDM"));
                }
            }
        }
        if (db.on()) {
            if (uiModel == null) {
                db.println("Circuits in scope NET=" + circuits.size());
            } else {
                db.println("Circuits in scope "
                          + uiModel.getClass().getName() + "="
                          + circuits.size());
            }
        }
        // The result may be a HashSet or whatever collection the manager returns; callers needing
        // a HashSet copy it when it is not one.
        return circuits;
    }

    /**
     * adds the new circuits reported by the NCM that are within the scope and
     * notifies listeners
     */
    private void updateNewCircuits() {
        if (db.on()) {
            db.println("updateNewCircuits");
        }
        int start = 0, end = 0;
        boolean changed = false;
        // Scope is re-read so queued circuits are checked against the scope in effect before they
        // become rows.
        Collection ckts = getCircuitsWithinScope();
        HashSet scopedCkts;
        if (ckts instanceof HashSet) {
            scopedCkts = (HashSet) ckts;
        } else {
            scopedCkts = new HashSet(ckts);
        }
        // start is the first row index the additions will take in whichever list backs the rows,
        // for example 10 when ten rows are shown.
        if (filtering()) {
            start = filteredCircuits.size();
        } else {
            start = circuits.size();
        }
        INetCircuit circuit;
        for (Iterator i = newCircuitsFromNCM.iterator(); i.hasNext();) {
            circuit = (INetCircuit) i.next();
            // Each queued circuit is observed whether or not it falls in scope, so later changes
            // to it reach update.
            circuit.addObserver(this);
            // allCircuits.add returns false for a circuit already known, so a repeated
            // notification adds no row.
            if (allCircuits.add(circuit)) {
                if (scopedCkts.contains(circuit)) {
                    // The index is taken before the add, so it equals the circuit's position in
                    // circuits and keeps circuitsMap in step with the list.
                    circuitsMap.put(circuit, new Integer(circuits.size()));
                    circuits.add(circuit);
                    displayedCircuits.add(circuit);
                    if (filtering() && cktFilter.doesMatch(circuit)) {
                        filteredCircuitsMap.put(circuit,
                                                new Integer(
                                                        filteredCircuits.size()));
                        filteredCircuits.add(circuit);
                    }
                    // Circuits whose state equals 5 go into upgradableCircuits, the set behind the
                    // upgrade listeners.
                    if (circuit.getState() == 5) {
                        upgradableCircuits.add(circuit);
                    }
                    changed = true;
                }
            }
        }
        // The queue is cleared even for out-of-scope circuits; they stay in allCircuits and remain
        // observed.
        refreshNewCircuits = false;
        newCircuitsFromNCM.clear();
        // Additions are reported as one contiguous range: with ten rows and three in-scope
        // additions, start is 10 and end is 12.
        if (changed) {
            if (filtering()) {
                end = filteredCircuits.size() - 1;
                fireRowsAdded(start, end);
            } else {
                end = circuits.size() - 1;
                fireRowsAdded(start, end);
            }
        }
        // Listeners get the upgrade state after every call, even when nothing was added.
        fireCircuitUpgradeChanged();
    }

    /**
     * reloads all the circuits from the NCM, rebuilds the circuits within the
     * scope and notifies listeners
     */
    public void updateAllCircuits() {
        if (db.on()) {
            db.println("updateAllCircuits started");
        }
        INetCircuit circuit;
        boolean refreshAll = false;
        Collection ckts = getCircuitsWithinScope();
        // A full snapshot of the manager's circuits, compared with allCircuits to find circuits
        // that disappeared or appeared since the last pass.
        HashSet allCkts = new HashSet(ncm.getCircuits());
        HashSet scopedCkts;
        if (ckts instanceof HashSet) {
            scopedCkts = (HashSet) ckts;
        } else {
            scopedCkts = new HashSet(ckts);
        }
        Set oldMap = allCircuits;
        // Circuits gone from the manager are unobserved; a full refresh is needed only if one of
        // them was on screen.
        for (Iterator i = oldMap.iterator(); i.hasNext();) {
            circuit = (INetCircuit) i.next();
            if (!allCkts.contains(circuit)) {
                circuit.deleteObserver(this);
                if (displayedCircuits.contains(circuit)) {
                    upgradableCircuits.remove(circuit);
                    if (db.on()) {
                        db.println("delete displayed ckt "
                                  + circuit.getCircuitName());
                    }
                    refreshAll = true;
                }
            }
        }
        // A new circuit is observed and forces a refresh if in scope; a known one forces a refresh
        // when its membership in scope differs from displayedCircuits, as after a scope switch.
        for (Iterator i = allCkts.iterator(); i.hasNext();) {
            circuit = (INetCircuit) i.next();
            if (!oldMap.contains(circuit)) {
                circuit.addObserver(this);
                if (scopedCkts.contains(circuit)) {
                    if (circuit.getState() == 5) {
                        upgradableCircuits.add(circuit);
                    }
                    if (db.on()) {
                        db.println("add new displayed ckt "
                                  + circuit.getCircuitName());
                    }
                    refreshAll = true;
                } else {
                    if (db.on()) {
                        db.println("new non displayed ckt "
                                  + circuit.getCircuitName());
                    }
                }
            } else {
                if ((displayedCircuits.contains(circuit) && !scopedCkts
                        .contains(circuit))
                        || (!displayedCircuits.contains(circuit) && scopedCkts
                                .contains(circuit))) {
                    refreshAll = true;
                    if (db.on()) {
                        db.println("ckt "
                                  + circuit.getCircuitName()
                                  + " changed scope");
                    }
                    // The upgradable set follows the move: added when the circuit entered scope,
                    // removed when it left the display.
                    if (circuit.getState() == 5) {
                        if (scopedCkts.contains(circuit)) {
                            upgradableCircuits.add(circuit);
                        } else if (displayedCircuits.contains(circuit)) {
                            upgradableCircuits.remove(circuit);
                        }
                    }
                }
            }
        }
        // A full refresh rebuilds circuits in the HashSet's iteration order, so row positions may
        // change; circuitsMap is rebuilt to match index for index.
        if (refreshAll) {
            circuits = new ArrayList(scopedCkts);
            circuitsMap.clear();
            int size = circuits.size();
            for (int i = 0; i < size; i++) {
                circuitsMap.put(circuits.get(i), new Integer(i));
            }
            // displayedCircuits now shares the scoped set object; pending per-row changes are
            // dropped because fireDataSourceChanged redraws every row.
            displayedCircuits = scopedCkts;
            changedCircuits.clear();
            if (filtering()) {
                buildFilterArray();
            }
            fireDataSourceChanged();
        } else if (!changedCircuits.isEmpty()) {
            updateChangedCircuits();
        }
        refreshAllCircuits = false;
        // allCkts becomes the baseline for the next comparison and the set of circuits this object
        // observes.
        allCircuits = allCkts;
        fireCircuitUpgradeChanged();
        if (db.on()) {
            db.println("updateAllCircuits done");
        }
    }

    /**
     * Sets the CircuitsPane's visual scope. And calls updateCircuits in the
     * timer. Notify listeners of any changes. Default is
     * {@link sellatix.cms.model.NetworkModel NetworkModel}.
     */
    public synchronized void setCircuitScope(IModel newModel) {
        if (newModel instanceof NetworkModel) {
            newModel = null;
        }
        // Compared with the scope in effect, not the pending one; the switch happens on the timer
        // thread, and setVisible(true) both wakes it and marks the pane visible.
        if (uiModel != newModel) {
            newScope = newModel;
            setVisible(true);
        }
    }

    private synchronized void updateCircuits() {
        if (db.on()) {
            db.println(timerThread.getName() + " in updateCircuits(): "
                      + "Time = " + System.currentTimeMillis());
        }
        // The scope set by setCircuitScope takes effect here, on the timer thread; observing moves
        // from the old card model to the new one, and both branches may run in one switch.
        if (newScope != uiModel) {
            if (isEthernetCard(uiModel) || isFibreChannelCard(uiModel)) {
                uiModel.deleteObserver(this);
            }
            if (isEthernetCard(newScope) || isFibreChannelCard(newScope)) {
                newScope.addObserver(this);
            }
            uiModel = newScope;
            refreshAllCircuits = true;
        }
        // A full reload discards queued new circuits because it rereads everything; otherwise
        // additions are applied before per-row changes.
        if (refreshAllCircuits) {
            refreshNewCircuits = false;
            newCircuitsFromNCM.clear();
            updateAllCircuits();
        } else {
            if (refreshNewCircuits) {
                updateNewCircuits();
            }
            if (!changedCircuits.isEmpty()) {
                updateChangedCircuits();
            }
        }
        //set new filter, if filter changed
        if (filterChange) {
            // Runs last, so the filtered list is built from the circuits this pass just settled.
            buildNewFilter();
            filterChange = false;
        }
    }

    /**
     * return true if Equipment is an Ethernet card
     */
    private boolean isEthernetCard(IModel m) {
        try {
            // Only module models carry an equipment type; any other model, including null, gives
            // false.
            if (!(m instanceof IModuleModel)) {
                return false;
            }
            IModuleModel mod = (IModuleModel) m;
            int type = mod.getEqType();
            // Types 15 and 14 count here; a communication failure while reading the type is logged
            // and gives false.
            if ((type == 15)
                    || (type == 14)) {
                return true;
            }
        } catch (AbstractCmsCommFailException e) {
            if (db.on()) {
                db.printStackTrace(e);
            }
        }
        return false;
    }

    /**
     * return true if Equipment is a Fibre Channel card
     */
    private boolean isFibreChannelCard(IModel m) {
        try {
            if (!(m instanceof IModuleModel)) {
                return false;
            }
            IModuleModel mod = (IModuleModel) m;
            int type = mod.getEqType();
            // Only type 143 counts; as in isEthernetCard, a communication failure gives false.
            if (type == 143) {
                return true;
            }
        } catch (AbstractCmsCommFailException e) {
            if (db.on()) {
                db.printStackTrace(e);
            }
        }
        return false;
    }

    @Override
    public synchronized void update(Observable o, Object arg) {
        // Once a full reload is pending, every notification is dropped, new-circuit arguments
        // included, since the reload rereads all circuits and the scope.
        if (refreshAllCircuits) {
            if (db.on()) {
                db.println("update from " + o + ": refresh all already"
                          + " requested");
            }
            return;
        }
        if (o instanceof INetCircuit) {
            INetCircuit circuit = (INetCircuit) o;
            if (db.on()) {
                db.println("update ckt=" + circuit.getCircuitName());
            }
            // A circuit whose reference is no longer valid is treated as deleted, and only a full
            // reload removes its row.
            if (circuit.isCircuitRefValid()) {
                // A per-row redraw is enough only when the circuit is both shown and still in
                // scope; otherwise the set of rows must change.
                if (displayedCircuits.contains(circuit)
                        && getCircuitsWithinScope().contains(circuit)) {
                    if (db.on()) {
                        db.println("adding ckt to changed list");
                    }
                    changedCircuits.add(circuit);
                } else {
                    if (db.on()) {
                        db.println("ckt not displayed: refresh all requested");
                    }
                    refreshAllCircuits = true;
                }
            } else {
                if (db.on()) {
                    db.println("ckt deleted: refresh all requested");
                }
                refreshAllCircuits = true;
            }
        } else {
            // Any other observable, the manager or an observed card model, supplies its argument
            // as a candidate new circuit for the timer thread to place.
            newCircuitsFromNCM.add(arg);
            refreshNewCircuits = true;
            if (db.on()) {
                db.println("update: refresh all requested:ncm/ethercard");
            }
        }
    }

    private void updateChangedCircuits() {
        if (db.on()) {
            db.println("updateChangedCircuits started");
        }
        Integer ix = null;
        for (Iterator i = changedCircuits.iterator(); i.hasNext();) {
            INetCircuit circuit = (INetCircuit) i.next();
            // The row index comes from the map matching the list that backs the rows; a changed
            // circuit absent from it, such as one filtered out, gives null and is skipped, upgrade
            // state included.
            if (filtering()) {
                ix = (Integer) filteredCircuitsMap.get(circuit);
            } else {
                ix = (Integer) circuitsMap.get(circuit);
            }
            if (ix != null) {
                // Each row is updated in bulk, with one fireBulkUpdateView after the loop.
                fireBulkRowUpdated(ix, circuit, circuit);
                if (circuit.getState() == 5) {
                    upgradableCircuits.add(circuit);
                } else {
                    upgradableCircuits.remove(circuit);
                }
            }
        }
        changedCircuits.clear();
        fireBulkUpdateView();
        fireCircuitUpgradeChanged();
        if (db.on()) {
            db.println("updateChangedCircuits done");
        }
    }

    @Override
    public Collection getAllObjects() {
        return filtering() ? filteredCircuits : circuits;
    }

    @Override
    public Object getObjectAtRow(int row) {
        try {
            // A row outside the current list gives null rather than an exception, for example when
            // the list shrank after the caller read the row count.
            return filtering() ? filteredCircuits.get(row) : circuits.get(row);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    @Override
    public int getRowCount() {
        return filtering() ? filteredCircuits.size() : circuits.size();
    }

    /* filtering code */
    private boolean filtering() {
        // A filter can exist yet be inactive; then the unfiltered list backs rows even if
        // filteredCircuits still holds older entries.
        return (cktFilter != null && cktFilter.isActive());
    }

    private EventListenerList circuitUpgradeListenerList =
            new EventListenerList();

    public void addCircuitUpgradeListener(CircuitUpgradeListener listener) {
        if (db.on()) {
            db.println("addCircuitUpgradeListener " + listener);
        }
        circuitUpgradeListenerList.add(CircuitUpgradeListener.class, listener);
        // A new listener gets the current state at once rather than waiting for the next pass.
        listener.setCircuitsUpgradable(!upgradableCircuits.isEmpty());
    }

    public void removeCircuitUpgradeListener(CircuitUpgradeListener listener) {
        if (db.on()) {
            db.println("removeCircuitUpgradeListener " + listener);
        }
        circuitUpgradeListenerList
                .remove(CircuitUpgradeListener.class, listener);
    }

    private void fireCircuitUpgradeChanged() {
        if (db.on()) {
            db.println("fireCircuitUpgradeChanged: upgrade ckts="
                      + !upgradableCircuits.isEmpty());
        }
        Object[] listeners = circuitUpgradeListenerList.getListenerList();
        // Every listener gets the same flag: true while upgradableCircuits is not empty.
        boolean circuitsUpgradable = !upgradableCircuits.isEmpty();
        // EventListenerList keeps class and listener pairs in one array, so the loop steps by two
        // from the last pair; with three listeners the array has six slots and i visits 4, 2 and
        // 0.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CircuitUpgradeListener.class) {
                ((CircuitUpgradeListener) listeners[i + 1])
                        .setCircuitsUpgradable(circuitsUpgradable);
            }
        }
    }

    /**
     * boolean variable to set the timer thread on and off frequently called
     * when a pane is becoming hidden or displayed
     */
    public void setEnabled(boolean b) {
        if (db.on()) {
            db.println("Enabled=" + b);
            db.println("timerThread=" + timerThread);
            if (timerThread != null) {
                db.println("timerThread.isAlive() = "
                          + timerThread.isAlive());
            }
        }
        // Enabling wakes the timer thread for an immediate pass; disabling lets it finish its
        // current wait and then park.
        if (b) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    public CircuitFilter getCircuitFilter() {
        // Only a filter created here is registered with this source as its listener;
        // removeCircuitFilterListener undoes that registration.
        if (cktFilter == null) {
            cktFilter = new CircuitFilter();
            cktFilter.addListener(this);
        }
        return cktFilter;
    }

    public void removeCircuitFilterListener() {
        if (cktFilter != null) {
            cktFilter.removeListener(this);
        }
    }

    /**
     * sets the circuit filter for the datasource.
     * 
     * @param filter the filter to set
     */
    public void setCircuitFilter(CircuitFilter filter) {
        // The filter counts in filtering() at once, but the filtered list is rebuilt only by a
        // later filterChanged or a full reload with the filter active.
        cktFilter = filter;
    }

    public void filterChanged() {
        // Only flags the change and wakes the thread; buildNewFilter runs at the end of the next
        // pass under this object's lock.
        filterChange = true;
        setVisible(true);
    }

    private void buildNewFilter() {
        // Listeners are told the whole table changed only when a filter exists to rebuild from.
        if (buildFilterArray()) {
            fireDataSourceChanged();
        }
    }

    /**
     * sets a new filter for the data source ,builds a filtered array of all
     * circuits being displayed .
     */
    private boolean buildFilterArray() {
        // Returns false only when no filter is set; an inactive filter is still applied, though
        // its result is used only once it becomes active.
        if (cktFilter == null) {
            return false;
        }
        // Both filtered structures are rebuilt from scratch so each map value equals its circuit's
        // index in filteredCircuits.
        filteredCircuits.clear();
        filteredCircuitsMap.clear();
        int size = circuits.size();
        INetCircuit circuit;
        for (int i = 0; i < size; i++) {
            circuit = (INetCircuit) circuits.get(i);
            //for open-ended vcat circuits, filter the member circuits instead.
            if (circuit instanceof NetVcatCircuit
                    && circuit.isOpenEndedVcatCircuit()) {
                // An open-ended VCAT circuit contributes its matching members as separate rows and
                // never appears itself; a group with four members of which two match adds two
                // rows.
                NetVcatCircuit vcatCkt = (NetVcatCircuit) circuit;
                List panMemberCkts = vcatCkt.getAllMemberCircuits();
                for (Iterator k = panMemberCkts.iterator(); k.hasNext();) {
                    circuit = (INetCircuit) k.next();
                    if (cktFilter.doesMatch(circuit)) {
                        filteredCircuitsMap.put(circuit, new Integer(
                                filteredCircuits.size()));
                        filteredCircuits.add(circuit);
                    }
                }
            } else {
                if (cktFilter.doesMatch(circuit)) {
                    filteredCircuitsMap.put(circuit, new Integer(
                            filteredCircuits.size()));
                    filteredCircuits.add(circuit);
                }
            }
        }
        return true;
    }

    /**
     * Set the Network View Filter Layer
     * 
     * @param viewLayer
     */
    public void setNetworkViewLayerFilter(int viewLayer) {
        // Forces a full reload so getCircuitsWithinScope applies the new layer, which changes rows
        // only under network scope; setVisible(true) wakes the thread at once.
        this.networkViewLayer = viewLayer;
        refreshAllCircuits = true;
        setVisible(true);
    }
}
