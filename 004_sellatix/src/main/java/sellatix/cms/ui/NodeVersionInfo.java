/*
 * Keeps the software-maintenance data for one node: node name, NE type, working and protect
 * software versions, alarm severity and a status line for download jobs. Each instance observes
 * its node model, the node's connection notifier and, while the node is connected, the node's
 * alarm store. Any update re-reads versions and alarms and then calls dataSource.update() to
 * redraw. Job status, progress percent and progress text are combined into statusString by the
 * setter methods. dispose must be called to detach the observers, and a deletion update removes
 * the entry from dataSource.
 */
package sellatix.cms.ui;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.model.event.IAlarmStore;
import sellatix.util.BuildInfo;
import sellatix.util.SDebug;
import sellatix.util.StringHolder;
import sellatix.util.job.IJobProgressControl;
import sellatix.util.job.JobController;
import sellatix.util.job.JobStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class NodeVersionInfo implements IJobProgressControl, Observer {
  private static final String DOWNLOADING = "Downloading";
  private static final String DOWNLOAD_IN_PROGRESS =
    "Transfer in progress";
  private static final String UNKNOWN = " ";

  private String nodeName = " ";
  private String workingVersion = " ";
  private String protectVersion = " ";
  private String neType = " ";
  /**
   * Text shown in the status column. Only setStatusString notifies dataSource; the internal resets
   * assign it directly.
   */
  private String statusString = "";
  private String progressText = "";
  private String alarmSeverity = "";

  private SoftMaintDataSource dataSource;

  private SimpleDateFormat dateFormat =
    new SimpleDateFormat("MM/dd/yyyy h:mm a");

  /**
   * -1 means no progress is known, and getProgressText shows a percentage only for values 0 to
   * 100.
   */
  private int progressPercent = -1;
  private JobStatus jobStatus = new JobStatus();
  /**
   * True while the node reports the in-progress bank state (2) in getVersions, which blocks
   * canDownload.
   */
  private boolean inProgress = false;

  private INodeModel nodeModel;
  /**
   * The alarm store this object currently observes, kept so it can be detached when the node
   * disconnects or the entry is disposed.
   */
  private IAlarmStore alarmStore = null;

  private static final SDebug db = new SDebug("NodeVersionInfo");
  private JobController jc;

  /**
   * Indexed directly by the highest alarm severity, so 0 shows a blank and 1 to 3 show Minor,
   * Major and Critical.
   */
  private static final String[] alarmSeverities = {
    UNKNOWN,
    "Minor Alarm",
    "Major Alarm",
    "Critical Alarm" };

  NodeVersionInfo(INodeModel node, SoftMaintDataSource dataSource) {
    nodeModel = node;
    this.dataSource = dataSource;

    // Registers for node changes and connection changes before the first refresh, so later updates
    // also arrive.
    nodeModel.addObserver(this);
    nodeModel.getConnectionNotifier().addObserver(this);

    // prevent user interface from hanging
    (new Thread(
      new Runnable() {
        public void run() {
          refreshData();
        }
      }))
      .start();
  }

  /**
   * Order matters: the alarm store is attached or detached first, then versions are read, and only
   * then is the view told to redraw.
   */
  private void refreshData() {
    receiveAlarmStoreUpdate();
    refreshFromModel();
    dataSource.update();
   }

  public String getNodeName() {
    try {
      // Re-reads the name on each call and keeps the last good value if the model throws.
      this.nodeName = nodeModel.getName();
    } catch (Exception e) {
      db.finer("Exception in getNodeName() " + e);
    }
    return nodeName;
  }

  public String toString() {
    return getNodeName() + " - Working Version: " + workingVersion;
  }

  public JobStatus getJobStatus() {
    return jobStatus;
  }

  /**
   * Job values 2, 3 and 4 clear the progress and stamp the status with the current time, for
   * example "<status> - 03/04/2025 2:05 PM". Value 0 shows the plain status. Value 1 shows the
   * progress text while the percent is between 0 and 100, otherwise the plain status.
   */
  public void setJobStatus(JobStatus newState) {
    if (newState == null)
      return;

    jobStatus = newState;

    if (db.on)
      db.println("setJobStatus: jobStatus=" + jobStatus.getStatusString());

    if (jobStatus.value() == 2
      || jobStatus.value() == 3
      || jobStatus.value() == 4) {
      // reset progress percentage and text
      setPercentCompleted(-1);
      setProgressText("");

      // add timestamp to the end of status
      setStatusString(jobStatus.getStatusString() + " - " + dateFormat.format(new Date()));
    } else if (jobStatus.value() == 0) {
      setStatusString(jobStatus.getStatusString());
    } else if (jobStatus.value() == 1) {
      // show progress text if it was set, otherwise just show job status
      if (progressPercent >= 0 && progressPercent <= 100) {
        setStatusString(getProgressText());
      } else {
        setStatusString(jobStatus.getStatusString());
      }
    }
  }

  public String getStatusString() {
    return statusString;
  }
  /**
   * A null value is ignored; any other value replaces the status and triggers a redraw.
   */
  public void setStatusString(String s) {
    if (s != null) {
      statusString = s;
      dataSource.update();
    }
  }

  public INodeModel getNodeModel() {
    return nodeModel;
  }

  public String getNeType() {
    return neType;
  }

  public String getWorkingVersion() {
    return workingVersion;
  }

  public String getProtectVersion() {
    return protectVersion;
  }

  public String getAlarmSeverityString() {
    return alarmSeverity;
  }

  public void setJobController(JobController jc) {
    this.jc = jc;
  }
  public JobController getController() {
    return jc;
  }

  /**
   * Allowed only when no bank transfer is in progress, the node is initialised, and the job is not
   * in state 0 or 1.
   */
  public boolean canDownload() {
    return !inProgress
      && nodeModel.isInited()
      && !(jobStatus.value() == 0
        || jobStatus.value() == 1);
  }

  private String getAlarmSeverity(IAlarmStatus a) {
    return alarmSeverities[a.getHighestSeverity()];
  }

  private void receiveAlarmStoreUpdate() {
    if (db.on)
      db.println("received update from AlarmStore");

    IAlarmStore as = getAlarmStore();
    if (as != null) {
      String alarmSeverity = getAlarmSeverity(as.getAlarmStatus());
      if (!alarmSeverity.equals(this.alarmSeverity)) {
        this.alarmSeverity = alarmSeverity;
      }
    }
  }

  /**
   * Every update except a node deletion ends in a full refresh. Alarm-list and connection updates
   * are only logged first.
   */
  public void update(Observable observable, Object obj) {
    if (obj instanceof ArrayList) {
      if (db.on)
        db.println("received update from AlarmStatusObservable");
    } else if (observable instanceof INodeModel.AbstractConnectionNotifier) {
      if (db.on)
        db.println("received update from AbstractConnectionNotifier");
    } else if (observable instanceof INodeModel) {
      // On deletion, the entry detaches from the software-upgrade model when the node supports it,
      // asks dataSource to drop this row and skips the refresh.
      if (obj == ModelUpdateType.DELETED) {
        if (db.on)
          db.println("receive deletion update from the node");

        if (nodeModel.provides(Feature.DETAILED_SW_UPGRADE)) {
          // Remove this as JPC listener
          nodeModel.getSwUpgradeModel().setJobProgressControl(
            null);
        }
        dataSource.deleteNode(this);
        return;
      } else if (db.on)
          db.println("received update from the node");
    } else if (db.on) {
      db.println("update: Observable=" + observable + " Object=" + obj);
    }


    // update all attributes
    refreshData();
  }

  private void setDefaults() {
    if (db.on)
      db.println("setDefaults: entering");
    alarmSeverity = "Disconnected";
    workingVersion = UNKNOWN;
    protectVersion = UNKNOWN;

    // A status from a job in state 2, 3 or 4 is kept, so a finished result with its timestamp
    // survives a disconnect.
    if (!(jobStatus.value() == 2
      || jobStatus.value() == 3
      || jobStatus.value() == 4)) {
      statusString = UNKNOWN;
    }
  }

  /**
   * Public reset to the disconnected display, with an immediate redraw.
   */
  public void forceDefault() {
    setDefaults();
    dataSource.update();
  }

  /**
   * Any exception while reading the model falls back to the disconnected defaults instead of
   * propagating.
   */
  private void refreshFromModel() {
    if (db.on)
      db.println("refreshFromModel: entering");
    try {
      IAlarmStore as = getAlarmStore();
      if (as != null) {
        alarmSeverity = getAlarmSeverity(as.getAlarmStatus());
      }

      neType = nodeModel.getNeType();

      if (nodeModel.isInited()) {
        if (db.on)
          db.println(
            "refreshFromModel: node="
              + nodeModel.getHostName()
              + " - retrieving software version");
        getVersions();
      } else {
        if (db.on)
          db.println(
            "refreshFromModel: node="
              + nodeModel.getHostName()
              + " - not inited");
        setDefaults();
      }

    } catch (Exception e) {
      setDefaults();
    }
  }

  /**
   * Returns a store only for an initialised, connected node. This object attaches itself the first
   * time a store appears and detaches when none is available.
   */
  private IAlarmStore getAlarmStore() {
    IAlarmStore as = null;

    if (nodeModel.isInited() && nodeModel.getConnectionState()) {
      as = nodeModel.getElementAlarmStore();
    }

    if (as != null) {
      if (alarmStore == null) {
        as.addObserver(this); // start listening to update
        alarmStore = as;
      }
    } else {
      if (alarmStore != null) {
        alarmStore.deleteObserver(this); // stop listening to update
        alarmStore = null;
      }
    }
    return as;
  }

  private void getVersions() {
    // get versions through attached model
    try {
      short flashVol;
      StringHolder flVers[] = new StringHolder[2];
      flVers[0] = new StringHolder();
      flVers[1] = new StringHolder();
      // Nodes with REMOTE_ELE_V1 fill the util StringHolders directly. Others are queried through
      // CORBA holders whose values are then copied over, so both paths end in flVers.
      if(nodeModel.provides(Feature.REMOTE_ELE_V1)) {
        flashVol = nodeModel.queryCodeVol(flVers[0], flVers[1]);
      }
      else {
        org.omg.CORBA.StringHolder flashvers0 = new org.omg.CORBA.StringHolder();
        org.omg.CORBA.StringHolder flashvers1 = new org.omg.CORBA.StringHolder();
        flashVol = nodeModel.queryCodeVol(flashvers0, flashvers1);
        flVers[0].setValue(flashvers0.value);
        flVers[1].setValue(flashvers1.value);
      }

      if (db.on)
        db.println(
          "getVersions(): flashVol="+flashVol+", flVers[0] = "+flVers[0].toString()+
          ", flVers[1] = "+flVers[1].toString());

      // Results 0 and 1 name the working bank. For example, 1 makes flVers[1] the working version
      // and flVers[0] the protect version. Result 2 marks a transfer: the protect version goes
      // blank, a blank working version is taken from the first bank not reading "none", and
      // inProgress is set. Any other result changes nothing.
      switch (flashVol) {
        case 0 :
        case 1 :
          String s0, s1;
          s0 = BuildInfo.sanitize(flVers[flashVol].toString());
          s1 = BuildInfo.sanitize(flVers[1 - flashVol].toString());
          workingVersion = s0;
          protectVersion = s1;
          // The transfer message is cleared once the banks are readable again.
          if (statusString.equals(DOWNLOAD_IN_PROGRESS))
            statusString = "";
          inProgress = false;
          break;
        case 2 :
          if (workingVersion.equals(UNKNOWN)) {
            String s00 = BuildInfo.sanitize(flVers[0].toString());
            String s11 = BuildInfo.sanitize(flVers[1].toString());
            workingVersion = s00.equals("none") ? s11 : s00;
          }
          protectVersion = UNKNOWN;
          // The transfer message is not shown while a job is in state 0 or 1, or for the NE type
          // "15600".
          if ( jobStatus.value() != 1 &&
            jobStatus.value() != 0 &&
            !nodeModel.getNeType().equals("15600"))
            statusString = DOWNLOAD_IN_PROGRESS;
          inProgress = true;
          break;
        default :
          break;
      }
    } catch (AbstractCmsIOException e) {
      if (db.on)
        SDebug.printStackTrace(e);
      workingVersion = UNKNOWN;
      protectVersion = UNKNOWN;
    }
  }

  /**
   * Exceptions while detaching are only logged, so dispose can be called on a node that is already
   * gone.
   */
  public void dispose() {
    if (db.on)
      db.println("disposing");
    try {
      if (alarmStore != null) {
        alarmStore.deleteObserver(this);
        alarmStore = null;
      }
      nodeModel.getConnectionNotifier().deleteObserver(this);
      nodeModel.deleteObserver(this);
    } catch (Exception e) {
      db.finest("Exception in dispose() " + e);
    }
  }

  // stores the percentage and shows the progress text as status
  // while the job has not finished.
  public void setPercentCompleted(int percent) {
    progressPercent = percent;

    // Progress is shown only while the job is not in state 2 or 3 and a percent is known. For
    // example, 40 with no text shows "40% - Downloading".
    if ((jobStatus.value() != 3)
      && (jobStatus.value() != 2)
      && (progressPercent != -1)) {
      setStatusString(getProgressText());
    }
  }

  private String getProgressText() {
    String statText = "";

    if (progressPercent >= 0 && progressPercent <= 100) {
      if (progressText.length() > 0) {
        // use the progress text if it was set
        statText = progressPercent + "% - " + progressText;
      } else {
        statText = progressPercent + "% - " + DOWNLOADING;
      }
    }

    if (db.on())
      db.println(
        "GetProgressText -- percent = "
          + progressPercent
          + ", text = "
          + progressText);

    return statText;
  }

  /**
   * Unlike setPercentCompleted, this shows the raw text without the percent prefix, under the same
   * job-state and percent conditions.
   */
  public void setProgressText(String s) {
    progressText = s;
    if ((jobStatus.value() != 3)
      && (jobStatus.value() != 2)
      && (progressPercent != -1)) {
      setStatusString(progressText);
    }
  }
}
