package com.cisco.fv.alarms;

import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.model.Feature;
import sellatix.cms.model.InvalidNodeId;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.event.AbstractAlarmStore;
import sellatix.cms.model.event.EventFilter;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.model.event.NetworkAlarmStore;
import sellatix.util.SDebug;

import com.cisco.fv.grapher.FvNetworkMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;

/**
 * Alarmstore for FvAlarms.
 * 
 */
public class FvNetworkAlarmStore extends AbstractAlarmStore {

  private NetworkAlarmStore alarmStore;

  private FVNetworkAlarmPane filterPane;

  private FvCircuitAlarmStore circuitAlarmStore;

  protected ArrayList<EventInfo> circuitAffected;

  protected ArrayList<EventInfo> noCircuitAffected;

  private boolean listInitialized = false;

  private Thread alarmTask;

  private int update = 0;

  private boolean exitTask = false;

  /**
   * Constructor for the alarm store.
   * 
   * @param networkAlarmStore
   *          the NetworkAlarmstore
   */
  public FvNetworkAlarmStore(NetworkAlarmStore networkAlarmStore, String id) {
    super(id);
    db = new SDebug(id);
    this.alarmStore = networkAlarmStore;
    circuitAffected = new ArrayList<>();
    noCircuitAffected = new ArrayList<>();
    // Every instance, subclasses included, starts its own polling thread here; it runs until
    // stopTaskUpdate sets the exit flag.
    alarmTask = new Thread(new UpdateListTask(), getClass().getSimpleName());
    alarmTask.start();
  }

  /**
   * Retrieves a copy of the prepared list of alarms.
   * 
   * @return a copy of the alarms returned by prepareList.
   */
  @Override
  public synchronized Collection getAllObjects() {
    ArrayList alarmList = prepareList();
    if (db.on()) {
      db.println("Number Of Objects = " + alarmList.size());
    }
    // Copies the list so callers can iterate while the update thread rebuilds it.
    return (Collection) alarmList.clone();
  }

  protected synchronized ArrayList<EventInfo> prepareList() {
    // Sorts the backing store's alarms only once after each clearList; later calls return the same
    // list until it is cleared again.
    if (!listInitialized) {
      listInitialized = true;
      if (db.on()) {
        db.print("List empty prepare : ");
      }
      Collection alarms = alarmStore.getAllObjects();
      if (db.on()) {
        db.println("with a number of " + alarms.size() + " alarms: ");
      }
      for (Iterator iterator = alarms.iterator(); iterator.hasNext();) {
        EventInfo info = (EventInfo) iterator.next();
        // Needs the filter pane for nodes without the color direction-less feature; checking that
        // feature can throw InvalidNodeId, which counts as not impacted.
        if (iscircuiImpacted(info)) {
          circuitAffected.add(info);
        } else {
          noCircuitAffected.add(info);
        }
      }
    }
    if (db.on()) {
      db.println("circuit Affected are = " + circuitAffected.size());
    }
    if (db.on()) {
      db.println("NOT circuit Affected are = " + noCircuitAffected.size());
    }
    return circuitAffected;
  }

  /**
   * 
   * @return return the list of the alarms filtered by the circuit model
   */
  public ArrayList<EventInfo> getCircuitAffected() {
    return circuitAffected;
  }

  /**
   * 
   * @return return the list of the alarms NOT filtered by the circuit model
   */
  public ArrayList<EventInfo> getNoCircuitAffected() {
    return noCircuitAffected;
  }

  /**
   * Retrieves the alarm on a specific row.
   * 
   * @param row
   *          the row number.
   * @return the alarm on the specified row.
   */
  @Override
  public synchronized Object getObjectAtRow(int row) {
    return prepareList().get(row);
  }

  /**
   * Gets the visible count, visible is calculated through the Panelfilter.
   * 
   * @return the number of visible Events.
   */
  @Override
  public synchronized int getRowCount() {
    if (filterPane == null) {
      // Until a filter pane is attached the count comes from the backing store, not from the
      // sorted list.
      return alarmStore.getRowCount();
    } else {
      return prepareList().size();
    }
  }

  @Override
  public EventFilter getEventFilter() {
    return alarmStore.getEventFilter();
  }

  @Override
  protected void localUpdateStatus(EventInfo info) {
  }

  /**
   * Clears all alarms from the alarm store.
   * 
   * @see sellatix.cms.model.event.NetworkAlarmStore#flushAlarmStore()
   */
  @Override
  public void flushAlarmStore() {
    if (db.on()) {
      db.println("flushAlarmStore");
    }
    // Resets and rebuilds the local lists before the backing store is flushed and refilled.
    clearList();
    prepareList();
    alarmStore.flushAlarmStore();
    alarmStore.getAllPendingAlarms();
  }

  protected synchronized void clearList() {
    if (db.on()) {
      db.println("clearList");
    }
    circuitAffected.clear();
    noCircuitAffected.clear();
    listInitialized = false;
  }

  /**
   * Sets the filter pane of the AlarmStore.
   */
  public void addFilterPane(FVNetworkAlarmPane filtPane) {
    filterPane = filtPane;
  }

  /**
   * Gets the filterpane of the FvNetworkAlarmStore.
   * 
   * @return the filterpane.
   */
  public FVNetworkAlarmPane getFilterPane() {
    return filterPane;
  }

  public NetworkAlarmStore getAlarmStore() {
    return alarmStore;
  }

  /**
   * New update is arrived and the alarm need to be repainted.
   */
  public void updateReceived() {
    update++;
    if (db.on()) {
      db.println("updateReceived");
    }
    // Only counts and clears; the update thread rebuilds the list once updates have stopped.
    clearList();
  }

  @Override
  public void update(Observable o, Object arg) {
  }

  /**
   * Destroys the alarm store.
   */
  @Override
  public void destroy() {
    super.destroy();
    stopTaskUpdate();
    filterPane = null;
    circuitAlarmStore = null;
  }

  protected void stopTaskUpdate() {
    exitTask = true;
  }

  private class UpdateListTask implements Runnable {

    private boolean startUpdate = false;

    private boolean readyTostart = false;

    @Override
    public void run() {
      // Debounce: an update seen in a pass only arms the task; the rebuild runs in the first later
      // pass, about 2 s apart, with no new update. Steady updates keep postponing it.
      while (!exitTask) {
        if (update != 0) {
          startUpdate = false;
          readyTostart = true;
        } else if (readyTostart) {
          startUpdate = true;
        }
        // An update counted between the check and this reset is lost, and the fields are read
        // without locks.
        update = 0;
        if (startUpdate) {
          prepareList();
          // Needs a circuit store registered through addCircuitalarmstore before the first
          // rebuild.
          circuitAlarmStore.repaintAlarms();
          startUpdate = false;
          readyTostart = false;
        }
        waitResponse(2000);
      }
    }

    public void waitResponse(long amount) {
      synchronized (this) {
        try {
          // Only the timeout ends this wait, as nothing else notifies this task.
          this.wait(amount);
        } catch (InterruptedException e) {
        }
      }
    }
  }

  /**
   * Checks whether the alarm impacts a circuit.
   */
  private boolean iscircuiImpacted(EventInfo info) {
    IFvNetElement elem = FvNetworkMap.getInstance().getNetworkModel().findIFvNetElem(info.getNodeId());
    boolean usedAlarm = false;
    if (elem != null) {
      IFvNetNode node = elem.getNetworkNode();
      try {
        if (((NodeModel) node).provides(Feature.COLOR_DIR_LESS)) {
          // Direction-less nodes decide through their own delegate; other nodes go through the
          // filter pane.
          if (node.getFvDelegate().isDwdmCircuitImpacted(info)) {
            usedAlarm = true;
          }
        } else {
          if (filterPane.circuitAlarm(info)) {
            usedAlarm = true;
          }
        }
      } catch (InvalidNodeId e) {
        usedAlarm = false;
      }

    }
    return usedAlarm;
  }

  public void addCircuitalarmstore(FvCircuitAlarmStore fvCircuitalarmstore) {
    circuitAlarmStore = fvCircuitalarmstore;
  }

}
