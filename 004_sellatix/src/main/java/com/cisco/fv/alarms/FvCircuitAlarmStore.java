/*
 * Narrows the network-wide list of circuit-impacted alarms down to those that touch one selected
 * circuit, and serves that narrowed list as this store's rows. Selecting a circuit, or a repaint
 * request, builds a job group that clears the lists, keeps alarms on nodes the circuit uses, and
 * submits one job per such alarm. Each job tests wavelength and the filter pane's circuit check,
 * then adds the alarm either to selectedList or to the inherited noCircuitAffected list, under the
 * store lock. When the group ends, the event panel is refreshed and the alarm mask is switched on
 * for painting.
 */
package com.cisco.fv.alarms;

import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.model.event.NetworkAlarmStore;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.OchccCircuit;
import sellatix.util.KDebug;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobGroupListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;

import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.circuit.model.FvSelectedCircuitModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reuses the parent's lists and lock but overrides prepareList, so getRowCount, getAllObjects and
 * getObjectAtRow all read selectedList instead of circuitAffected.
 */
public class FvCircuitAlarmStore extends FvNetworkAlarmStore {

  private ArrayList<EventInfo> selectedList = new ArrayList<>();

  private FvNetworkAlarmStore nFvAlarmStore;

  private FvSelectedCircuitModel circuit;

  private boolean circuitMaskAlarm = false;

  private FVEventPanel eventPanel;

  /**
   * Holds the most recently created group; constructing one starts its jobs at once.
   */
  private JobGroupalarm jobGroup;

  private KDebug taskDb = new KDebug("JobCircuitAlarm");

  @Override
  protected ArrayList<EventInfo> prepareList() {
    // The lock only guards the read of the reference; callers get the live list, which is filled
    // by jobs holding this lock, the store lock that getAllObjects and getObjectAtRow also hold.
    synchronized (this) {
      return selectedList;
    }
  }

  /**
   * Constructor for the alarm store.
   * 
   * @param alarmStore
   *          the NetworkAlarmstore
   */
  public FvCircuitAlarmStore(NetworkAlarmStore alarmStore) {
    super(alarmStore, "FvCircuitAlarmStore");
    FVPaintAlarm.getInstance().addAlarmStore(this);
    nFvAlarmStore = FunctViewManagerDelegate.getAlarmStore();
    // Registering with the shared store lets that store's update thread call repaintAlarms on this
    // instance.
    nFvAlarmStore.addCircuitalarmstore(this);
    // Sets the inherited exit flag, so the update thread started by the parent constructor leaves
    // its loop after its current wait.
    stopTaskUpdate();
  }

  public void newCircuit(FvSelectedCircuitModel circuit) {
    synchronized (selectedList) {
      this.circuit = circuit;
      // The flag is not read by JobGroupalarm; construction alone clears the lists and submits the
      // jobs for the new circuit.
      jobGroup = new JobGroupalarm(true);
    }
  }

  /**
   * gets the size of the alarm store.
   * 
   * @return returns the size.
   */
  @Override
  public int getRowCount() {
    // Counts through this class's prepareList, so the result is the selected-circuit alarms
    // whether or not a filter pane is set.
    return prepareList().size();
  }

  /**
   * New update is arrived and the alarm need to be repainted.
   */
  @Override
  public void updateReceived() {
    super.updateReceived();
  }

  /**
   * Removes all entries.
   */
  public void removeCircuits() {
    synchronized (selectedList) {
      clearList();
      circuit = null;
      // Resets the mask flag so no node painting is requested until a new group finishes.
      filterForCircuit(false);
    }
  }

  /**
   * Destroys the alarm store.
   */
  @Override
  public void destroy() {
    super.destroy();
    nFvAlarmStore = null;
    circuit = null;
    // destroy can run before any circuit was selected, in which case no group exists.
    if (jobGroup != null) {
      jobGroup.dispose();
      jobGroup = null;
    }
  }

  public void repaintAlarms() {
    // Without a circuit, spawnAllTasks would call getUsedNode on null.
    if (circuit == null) {
      return;
    }
    jobGroup = new JobGroupalarm(false);
  }

  public void filterForCircuit(boolean value) {
    circuitMaskAlarm = value;
  }

  @Override
  protected synchronized void clearList() {
    // Runs under the same lock the jobs take when adding, so a clear cannot interleave with a
    // single add.
    selectedList.clear();
    super.clearList();
  }

  public void addEventPanel(FVEventPanel eventPanelIn) {
    eventPanel = eventPanelIn;
  }

  private class JobCircuitAlarm implements IJobControl {

    EventInfo info;

    private int alarmNumber;

    private FvSelectedCircuitModel circuit;

    public JobCircuitAlarm(EventInfo info, FvSelectedCircuitModel circuit, int alarmNumber) {
      this.info = info;
      this.alarmNumber = alarmNumber;
      this.circuit = circuit;
    }

    @Override
    public void abortJob() {
    }

    @Override
    public JobStatus executeJob() throws Exception {
      INetCircuit circuitModel = (INetCircuit) circuit.getCircuitModel();
      // This second model decides the OCHCC case and, in that case, supplies the circuit id used
      // for the filter check.
      INetCircuit circuitModelClone = (INetCircuit) circuit.getCircuitModel(true);
      try {
        ICircuitId id = circuitModel.getCircuitId();
        int circuitWave = circuitModel.getCircuitOptChannel();
        if (taskDb.on()) {
          taskDb.println(".... workining on alarm #" + alarmNumber);
        }
        boolean sameWave = false;
        if (circuitModelClone instanceof OchccCircuit) {
          sameWave = true;
          id = circuitModelClone.getCircuitId();
        } else {
          // A wavelength of -1 matches any circuit; with a circuit channel of 5, an alarm on 5
          // passes and one on 7 goes to noCircuitAffected.
          sameWave = info.getWavelength() == circuitWave || info.getWavelength() == -1;
        }
        if (sameWave) {
          if (getFilterPane().circuitAlarm(info, id)) {
            // Added under the store lock, from job threads that may run in parallel.
            synchronized (FvCircuitAlarmStore.this) {
              selectedList.add(info);
            }
            if (taskDb.on()) {
              taskDb.println("#" + alarmNumber + "        that IS circuit impacted");
            }
          } else {
            synchronized (FvCircuitAlarmStore.this) {
              noCircuitAffected.add(info);
            }
            if (taskDb.on()) {
              taskDb.println("#" + alarmNumber + " that IS NOT circuit impacted");
            }
          }
        } else {
          synchronized (FvCircuitAlarmStore.this) {
            noCircuitAffected.add(info);
          }
          if (taskDb.on()) {
            taskDb.println("#" + alarmNumber + " that IS NOT circuit impacted (impacted)");
          }
        }
      } catch (Exception e) {
        KDebug.printStackTrace(e);
      } finally {
        // Returning from finally yields the same status for every alarm, even after an exception
        // was printed, so one failing alarm does not stop the group.
        return new JobStatus(4);
      }
    }

    @Override
    public String getName() {
      return info.getCondDesc() + "  " + info.getShelfId() + "-" + info.getSlot() + "-" + info.getPort();
    }
  }

  private class JobGroupalarm implements IJobGroupListener {

    private JobController jobcontroller;

    List<JobCircuitAlarm> jobs = new ArrayList<>();

    public JobGroupalarm(boolean flush) {
      jobcontroller = JobControllerFactory.createJC(10);
      // Clearing comes before spawning so the new jobs fill empty lists.
      clearList();
      spawnAllTasks();
    }

    public void dispose() {
      jobcontroller = null;
      jobs.clear();
      jobs = null;
    }

    private void spawnAllTasks() {
      ArrayList alarmList = nFvAlarmStore.getCircuitAffected();
      if (taskDb.on()) {
        taskDb.println("with a number of " + alarmList.size() + " alarms: ");
      }
      if (alarmList.size() == 0) {
        // With no alarms no group is submitted, so jobGroupFinished never runs and the panel is
        // not refreshed.
        JobControllerFactory.disposeJC(jobcontroller);
        return;
      }
      int i = 0;
      HashMap map = circuit.getUsedNode();
      for (EventInfo alarmInfo : (ArrayList<EventInfo>) alarmList) {
        // Only alarms on nodes the circuit uses get a job; i counts jobs only, so alarm numbers
        // stay contiguous.
        if (map.containsKey(alarmInfo.getNodeId())) {
          jobs.add(new JobCircuitAlarm(alarmInfo, circuit, i));
          i++;
        } else {
          noCircuitAffected.add(alarmInfo);
          if (taskDb.on()) {
            taskDb.println("#" + i + " on node NOT part of the circuit");
          }
        }
      }
      jobcontroller.submitJob(new JobGroup(jobs.toArray(new JobCircuitAlarm[] {}), this, null));
    }

    @Override
    public void jobGroupFinished(JobGroup jobGroup) {
      if (taskDb.on()) {
        taskDb.print("All Job Finish ... ");
      }
      eventPanel.refresh();
      // Because the flag is set just before the check, the mask is always turned on here.
      filterForCircuit(true);
      if (circuitMaskAlarm) {
        if (taskDb.on()) {
          taskDb.println(" Paint nodes");
        }
        FVPaintAlarm.getInstance().setAlarmMask(true);
      }
      // The controller serves a single group, so it is released once that group ends.
      JobControllerFactory.disposeJC(jobcontroller);
    }
  }
}
