/*
 * Tabbed tool pane for the selected circuit, with a "Span and Power Level" tab
 * (FvSelCircuitPwrPane) and a "Circuit Alarms" tab (FVEventPanel over FvCircuitAlarmStore). It
 * observes the circuit-model registry, the view-manager delegate, the main alarm store and the
 * selected circuit. Selection changes go through handleChanges and updatePanels. Other typed
 * notifications go to the power pane. Circuit alarms load on a background AlarmThread, whose table
 * refresh then runs on the Swing event thread. The pane's own monitor guards ckt, eventPane and
 * threadRunning across update, destroy and that thread.
 */
package com.cisco.fv.circuit;

import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.event.IEventPanelController;
import sellatix.cms.ui.network.NetworkTabbedView;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.KDebug;

import com.cisco.fv.FunctObserverArgument;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.alarms.FVEventPanel;
import com.cisco.fv.alarms.FVPaintAlarm;
import com.cisco.fv.alarms.FvCircuitAlarmStore;
import com.cisco.fv.circuit.model.FvCircuitModels;
import com.cisco.fv.circuit.model.FvSelectedCircuitModel;

import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FvSelCircuitToolPane extends JTabbedPane implements IObserver, IEventPanelController {

    public FvSelCircuitToolPane() {

        sd = new KDebug("FvSelCircuitToolPane");
        threadRunning = Boolean.FALSE;

        powerPane = new FvSelCircuitPwrPane();
        addTab("Span and Power Level", powerPane);

        // The alarm pane are created
        addAlarmPane();
        // addAlarmPane assigns eventPane itself, so it must run before this tab is added.
        addTab("Circuit Alarms", eventPane);

        // Registration happens before construction ends, so notifications can arrive on a partly
        // built pane only after this point.
        FvCircuitModels.getInstance().addObserver(this);
        FunctViewManagerDelegate.getInstance().addObserver(this);

        // getInstance returns the most recently constructed pane.
        _instance = this;
    }

    // Add the panel of alarm to the tool pane
    private FVEventPanel addAlarmPane() {
        int filterMask = 31457;

        // The controller's tabbed view must be a NetworkTabbedView, or this cast throws
        // ClassCastException. The circuit store wraps the main alarm store.
        alarmStore = new FvCircuitAlarmStore(((NetworkTabbedView) NetworkViewController.instance().getTabbedView()).
                getAlarmStore());

        // Add the filter pane from the main alarm tab
        alarmStore.addFilterPane(FunctViewManagerDelegate.getAlarmStore().getFilterPane());
        eventPane = new FVEventPanel(alarmStore, this, filterMask);

        alarmStore.addEventPanel(eventPane);
        eventPane.getTable().setName("Circuit Alarm");
        // Store notifications reach update, but only those carrying a FunctObserverArgument have
        // any effect there.
        alarmStore.getAlarmStore().getStoreObservable().addObserver(this);
        return eventPane;
    }

    /**
     * Synchronized on the pane, so a notification waits while AlarmThread is loading alarms or
     * destroy is running.
     */
    public synchronized void update(IObservable observable, Object obj) {
        if (observable instanceof FvCircuitModels) {
            // Any notification from FvCircuitModels must carry a NotifyCircuitModel, or this cast
            // throws.
            FvCircuitModels.NotifyCircuitModel msg = (FvCircuitModels.NotifyCircuitModel) obj;
            handleChanges(msg);
        } else if (obj instanceof FunctObserverArgument) {
            int type = ((FunctObserverArgument) obj).getType();
            // Types 0 and 1 are forwarded as they are. Type 3 is forwarded and the power table is
            // then redrawn. Type 5 only redraws. Type 2 and all other types are ignored.
            switch (type) {
                case 0:
                case 1:
                    powerPane.update(observable, obj);
                    break;

                case 2:
                default:
                    break;

                case 3:
                    powerPane.update(observable, obj);
                    powerPane.refreshTable();
                    break;

                case 5:
                    refreshTable();
                    break;
            }
        }
    }



    public void refreshTable() {
        powerPane.refreshTable();
    }

    public void updateTable(IFvNetNode node) {
        powerPane.updateTable(node);
    }

    //////////////////////////////////////////
    /////////// Private Methods //////////////
    //////////////////////////////////////////
    private void updAlarmStore() {
        // The lock is the pane itself, shared with update, destroy and the refresh thread.
        synchronized (this) {
            // The flag check keeps at most one alarm thread running. AlarmThread's constructor
            // sets the flag before start; it can take the lock because this thread already holds
            // it.
            if (!threadRunning.booleanValue() && ckt != null) {
                updAlarmStore = new Thread(new AlarmThread(), "Alm Refresh FvSelCircuitToolPane");
                updAlarmStore.start();
            }
        }
    }

    /**
     * Change 0 selects a circuit and change 1 deselects it. Any other value does nothing. The
     * selected circuit is returned for change 0 and null otherwise, and update does not use the
     * result.
     */
    private INetCircuit handleChanges(FvCircuitModels.NotifyCircuitModel notification) {
        INetCircuit result = null;
        switch (notification.changes) {
            default:
                break;

            case 1:
                if (ckt != null) {
                    // A deselection for a circuit other than the current one is ignored.
                    if (ckt.getCircuitId() == notification.id) {
                        if (sd.on()) {
                            sd.println("Circuit DE-selected");
                        }
                        INetCircuit circuit = (INetCircuit) ckt.getCircuitModel();
                        circuit.deleteObserver(this);
                        updatePanels(notification.changes);
                        // The circuit is unobserved and the panels are cleared before the model is
                        // disposed and ckt is set to null.
                        ckt.dispose();
                        ckt = null;
                    }
                }
                break;

            case 0:
                // User select a circuit to view the spans of this circuit
                if (sd.on()) {
                    sd.println("Circuit Selected");
                }
                // The previous circuit is unobserved before ckt is replaced, so its notifications
                // stop reaching this pane.
                if (ckt != null) {
                    ((INetCircuit) ckt.getCircuitModel()).deleteObserver(this);
                }
                // The registry entry for the id must be a FvSelectedCircuitModel, and this code
                // assumes one exists.
                ckt = (FvSelectedCircuitModel) FvCircuitModels.getInstance().getCircuit(notification.id);
                INetCircuit selected = (INetCircuit) ckt.getCircuitModel();
                // The power pane and alarm thread see the new ckt before this pane starts
                // observing the circuit.
                updatePanels(notification.changes);
                result = selected;
                result.addObserver(this);
                break;
        }
        return result;
    }

    /**
     * Change 0 loads the current ckt into the power pane and starts the alarm load. Change 1
     * clears painted alarms and the circuit alarm store. Any other value only logs.
     */
    private void updatePanels(int change) {
        switch (change) {
            case 0:
                powerPane.newCircuit(ckt);
                updAlarmStore();
                break;

            case 1:
                FVPaintAlarm.getInstance().clearAlarms();
                ((FvCircuitAlarmStore) eventPane.getAlarmStore()).removeCircuits();
                break;

            default:
                if (sd.on()) {
                    sd.println("Impossible to update the panel on a wron notify");
                }
                break;
        }
    }

    //////////////////////////////////////////
    /////////// Public Methods //////////////
    //////////////////////////////////////////
    public void mouseClicked(MouseEvent event, JTable table, AbstractTableModel model) {
    }

    /**
     * Unregisters from the circuit models, the view manager delegate, the alarm store and the
     * circuit.
     */
    public synchronized void destroy() {
        // This runs under the pane's lock, so it waits for a running alarm load to finish. The
        // event-thread refresh queued by that load checks eventPane for null after this method has
        // cleared it.
        FvCircuitModels.getInstance().deleteObserver(this);
        FunctViewManagerDelegate.getInstance().deleteObserver(this);
        if (alarmStore != null) {
            alarmStore.getAlarmStore().getStoreObservable().deleteObserver(this);
            alarmStore.destroy();
            alarmStore = null;
        }
        if (ckt != null) {
            INetCircuit circuit = (INetCircuit) ckt.getCircuitModel();
            if (circuit != null) {
                circuit.deleteObserver(this);
            }
        }
        // Both panes are released and the static instance is cleared, so getInstance returns null
        // and no pane method may be used afterwards.
        powerPane.destroy();
        powerPane = null;
        eventPane.dispose();
        eventPane = null;
        _instance = null;
    }

    /**
     * The alarm table is at index 0 and the power table at index 1. This works only before
     * destroy.
     */
    public JTable[] getTables() {
        JTable tables[] = new JTable[2];
        tables[0] = eventPane.getTable();
        tables[1] = powerPane.getTable();
        return tables;
    }

    //////////////////////////////////////////
    /////////// Inner Classes ////////////////
    //////////////////////////////////////////
    private class AlarmThread implements Runnable {

        /**
         * Runs on the caller's thread, inside updAlarmStore's synchronized block, so the flag is
         * set before start().
         */
        public AlarmThread() {
            synchronized (FvSelCircuitToolPane.this) {
                threadRunning = Boolean.TRUE;
            }
        }

        public void run() {
            synchronized (FvSelCircuitToolPane.this) {
                // The circuit or panel may have been cleared between start() and getting the lock.
                if (ckt != null && eventPane != null) {
                    ((FvCircuitAlarmStore) eventPane.getAlarmStore()).newCircuit(ckt);
                    // Swing components must be touched on the event thread, so the panel refresh
                    // is queued there, not run here.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            synchronized (FvSelCircuitToolPane.this) {
                                if (eventPane != null) {
                                    eventPane.refresh();
                                }
                            }
                        }
                    });
                }
                // Cleared under the lock so that a later updAlarmStore can start a new load.
                threadRunning = Boolean.FALSE;
            }
        }
    }

    public static FvSelCircuitToolPane getInstance() {
        return _instance;
    }

    //////////////////////////////////////////
    /////////// Private Member ///////////////
    //////////////////////////////////////////
    private FvSelCircuitPwrPane powerPane;
    /**
     * The currently selected circuit model, or null when no circuit is selected.
     */
    private FvSelectedCircuitModel ckt;
    private FvCircuitAlarmStore alarmStore;
    private FVEventPanel eventPane;
    private KDebug sd;
    private Thread updAlarmStore;
    /**
     * Guarded by the pane's monitor: set in AlarmThread's constructor and cleared at the end of
     * its run.
     */
    private Boolean threadRunning;
    private static FvSelCircuitToolPane _instance;
}
