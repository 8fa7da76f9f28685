/*
 * Downloads the newest core software found on network elements into a local download area and
 * records the upgraded version, driven by a job object that callers get from the shared instance.
 * executeJob checks that a later version exists, sets the in-progress flag and calls
 * upgradeCtcCoreSoftware, which walks the elements reporting the latest version and uses them as
 * download sources until one completes the area. Failure causes are kept in instance flags that
 * determineJobStatus reads to pick the status code and the message posted on the event bus.
 * Cancelling sets the job's aborted flag, which the download loop, the per-item callback and the
 * status choice all check.
 */
package sellatix.util;

import sellatix.cms.topo.NetElement;
import sellatix.util.job.IJobControl;
import sellatix.util.job.JobStatus;
import sellatix.version.NetworkVersionMonitor;

import com.cisco.ctc.core.ClassLoaderManager;
import com.cisco.ctc.core.CoreException;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.DownloadArea;
import com.cisco.ctc.core.FutureProofer;
import com.cisco.ctc.core.IAbortable;
import com.cisco.ctc.core.IClassLoaderManager;
import com.cisco.ctc.core.ICoreVersionUtil;
import com.cisco.ctc.core.IDownloadItem;
import com.cisco.ctc.core.IFutureProofer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * This class is responsible for handling the download and subsequent install
 * of the latest version of the CTC that is available on the network to the
 * CTC currently running on this box.
 */

public class CoreSoftwareUpgradeInstaller {

    private static final IClassLoaderManager clm = ClassLoaderManager.instance();
    private static final ICoreVersionUtil cvu = CoreVersionUtil.instance();
	private static final IFutureProofer fp = FutureProofer.instance();
	/**
	 * Values that notify returns to the download: ABORT once the job is cancelled, CONTINUE
	 * otherwise.
	 */
	public static int ABORT = 1;
	public static int CONTINUE = 0;
    private static CoreSoftwareUpgradeInstaller instance;

    /**
     * Set by executeJob around the upgrade call and read through isUpgradeInProgress.
     */
    private boolean upgradeInProgress = false;
    /**
     * Failure causes for one run; determineJobStatus tests them in the order communication,
     * preference, no nodes, invalid upgrade, and the first one set decides the message.
     */
    private boolean communicationsError = false;
    private boolean preferenceError = false;
    private boolean noNodesAvailableError = false;
    private boolean invalidUpgradeError = false;

    private static final SDebug db = new SDebug("CoreSoftwareUpgradeInstaller");

    /**
     * Lazily creates the shared instance on the first call and returns that same object afterward.
     */
    public static CoreSoftwareUpgradeInstaller instance(){
        if(instance == null){
            instance = new CoreSoftwareUpgradeInstaller();
        }
        return instance;
    }

    public boolean isUpgradeInProgress() {
        return upgradeInProgress;
    }

    /**
     * Returns true only when some element completed the download area, the job was not aborted and
     * the preferences were stored; on success it records, as the upgraded version, the value in
     * the holder that was passed to getLatestVersionElements.
     */
    private boolean upgradeCtcCoreSoftware(CoreSoftwareUpgradeJob coreSwUpgradeJob){
		NetworkVersionMonitor.ComparableHolder vHolder = new NetworkVersionMonitor.ComparableHolder();
		ArrayList latestVersionElements = NetworkVersionMonitor.instance().getLatestVersionElements(vHolder);
        // Only three flags are reset here; invalidUpgradeError is cleared by determineJobStatus
        // instead.
        this.communicationsError = false;
        this.preferenceError = false;
        this.noNodesAvailableError = false;
        // Stays true when the download block is skipped; in that case the empty-list or abort
        // check below returns first.
        boolean futureProofSuccess = true;

		String latestVersion = NetworkVersionMonitor.instance().getLatestVersionAvailable();
		// The download runs only with at least one source element and no cancel, and the progress
		// message is posted before it starts.
		if (!latestVersionElements.isEmpty() && !coreSwUpgradeJob.aborted) {
            String msg1 = "The update of the CTC software to R"+latestVersion+" is now in progess. To cancel the update,\n" +
				"select \"Cancel CTC Update\" from the Tools menu.";
			DetailedLog status1 = new DetailedLog(1, msg1);
			EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, status1);
            futureProofSuccess = futureProofUpgrade(coreSwUpgradeJob, latestVersionElements);
            // Returning here, before the empty-list check, leaves noNodesAvailableError false, so
            // the status reports the preference error.
            if(preferenceError){
                if(db.on()) db.println("Preference error encountered during CTC Core SW upgrade.");
                return false;
            }
		}
		// determineJobStatus reports this flag as no nodes with a later version found.
		if (latestVersionElements.isEmpty()) {
            this.noNodesAvailableError = true;
			return false;
		}
		// Checked after the download, so a cancel during the download also ends here.
		if (coreSwUpgradeJob.aborted) {
            if(db.on()) db.println("User cancelled CTC Core SW upgrade.");
			return false;
		}
		if (!futureProofSuccess) {
			return false;
		}
		if (db.on()) db.println("Successful download of all core jar files");
		NetworkVersionMonitor.instance().setLatestVersionUpgraded(vHolder.value);
		return true;
	}

    /**
     * Tries the elements in list order with one DownloadArea, pointing it at each next host, until
     * one completes the area, the list runs out or the job is aborted. For example, with three
     * elements where the first throws an IOException and the second completes, the loop stops at
     * the second. If the area could not be built, it stays null and the next element tries to
     * build it again.
     */
    private boolean futureProofUpgrade(CoreSoftwareUpgradeJob coreSwUpgradeJob, ArrayList latestVersionElements){
        boolean areaComplete = false;
        Iterator it = latestVersionElements.iterator();
        DownloadArea downloadArea = null;
        while(!areaComplete && it.hasNext() && !coreSwUpgradeJob.aborted){
            NetElement element = (NetElement)it.next();
            downloadArea = setupDownloadArea(downloadArea, element);
            areaComplete = completeDownloadArea(downloadArea, coreSwUpgradeJob);
        }
        // Cleanup runs when no element completed the area or the preferences could not be stored,
        // and only if an area was ever created; cleanup errors appear only in debug output.
        if((!areaComplete || preferenceError) && downloadArea != null){
            try{
                downloadArea.cleanArea();
            }
            catch(Exception e){
                if(db.on()){
                    db.println("Error occurred attempting to clean up the download area after failure.");
                    SDebug.printStackTrace(e);
                }
            }
        }
        return (areaComplete && !preferenceError);
    }

    /**
     * The first call builds the area from the element's host name and its node software version;
     * later calls only switch the download host. On an exception the incoming area is returned
     * unchanged, which is null on the first call.
     */
    private DownloadArea setupDownloadArea(DownloadArea downloadArea, NetElement element){
        try{
            if(downloadArea == null){
                String swVersion = element.getNodeModel().getSwVersion();
                downloadArea = new DownloadArea(element.getHostName(), swVersion);
            }
            else
                downloadArea.setDownloadVirtualAddr(element.getHostName());
        }
        catch(Exception e){
            if(db.on()){
                db.println("General error occured attempting to perform a future proof upgrade.");
                db.println("Error creating DownloadArea.");
                SDebug.printStackTrace(e);
            }
        }
        return downloadArea;
    }

    /**
     * Runs completeArea, mapping CoreException to invalidUpgradeError and IOException to
     * communicationsError, while other exceptions are only logged. The result is false on abort or
     * a null area, otherwise isAreaComplete. A complete area also has its directory preference
     * stored, and a failure there sets preferenceError but still returns true.
     */
    private boolean completeDownloadArea(DownloadArea downloadArea, CoreSoftwareUpgradeJob coreSwUpgradeJob){
        try{
            if(downloadArea != null)
                downloadArea.completeArea(coreSwUpgradeJob);
        }
        catch(CoreException e){
            if(db.on()){
                db.println("CoreException caught during core sw upgrade: " + e.getMessage());
                SDebug.printStackTrace(e);
            }
            this.invalidUpgradeError = true;
        }
        catch(IOException e){
            if(db.on()){
                db.println("IOException caught during core sw upgrade.");
                SDebug.printStackTrace(e);
            }
            this.communicationsError = true;
        }
        catch(Exception e){
            if(db.on()){
                db.println("General failure occurred during future proof core sw upgrade.");
                SDebug.printStackTrace(e);
            }
        }
        // An abort overrides a finished area, so futureProofUpgrade treats it as incomplete and
        // cleans up.
        if(coreSwUpgradeJob.aborted)
            return false;
        boolean rc = (downloadArea != null)?downloadArea.isAreaComplete():false;
        if(rc){
            try{
                downloadArea.storeDirPreference();
            }
            catch(Exception e){
                if(db.on())
                    db.println("Error occurred attempting to store the download area preferences.");
                this.preferenceError = true;
            }
        }
        return rc;
    }

    /**
     * Each call returns a new job bound to this installer, while the error flags it reports stay
     * shared on the installer.
     */
    public CoreSoftwareUpgradeJob createCoreSoftwareUpgradeJob(){
        return new CoreSoftwareUpgradeJob();
    }

    /**
     * Job run by the job framework; its aborted flag is the single cancel signal read by the
     * installer's download loop, by the download callback and by the status choice.
     */
    public class CoreSoftwareUpgradeJob implements IJobControl, Observer, DownloadArea.Callback {
        protected boolean aborted = false;

        public CoreSoftwareUpgradeJob(){}

        public String getName(){
            return "Core Software Upgrade";
        }

        /**
         * With no later version reported, it posts a message and returns status code 2 without
         * starting. Otherwise it marks the upgrade in progress, runs it and clears the mark even
         * if an exception escapes, since the catch swallows it and leaves success false.
         */
        public JobStatus executeJob(){
            boolean success = false;
            // Read before the upgrade so the final message names the release that was targeted.
            String latestVersion = NetworkVersionMonitor.instance().getLatestVersionAvailable();
			if (!NetworkVersionMonitor.instance().isLaterVersionAvailable()) {
                DetailedLog status1 = new DetailedLog(1, "The CTC software update could not be completed.\nNo later version of the CTC is available.");
                EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, status1);
				return new JobStatus(2, new Exception("No later version is available."));
			}
            upgradeInProgress = true;
            try{
                success = upgradeCtcCoreSoftware(CoreSoftwareUpgradeJob.this);
            }
            catch(Exception e){
                if (db.on()) SDebug.printStackTrace(e);
            }
            upgradeInProgress = false;
            return determineJobStatus(success, latestVersion);
        }

        /**
         * Only sets the flag; the download loop and notify see it at their next check.
         */
        public void abortJob(){
            aborted = true;
        }

        /**
         * Per-item download callback that tells the download to stop once the job has been
         * cancelled.
         */
        public int notify(IDownloadItem item){
			if (aborted) return ABORT;
			return CONTINUE;
		}

        /**
         * Maps the outcome to a JobStatus code: 4 for success, 3 for a user abort, 2 for any
         * failure, with the failure text taken from the first flag set. For example, a run where
         * only a CoreException occurred sets invalidUpgradeError and yields code 2 with the
         * incompatibility message. The message is posted to the status collector in every case.
         */
        private JobStatus determineJobStatus(boolean success, String latestVersion){
            JobStatus status = null;
            String msg = "The CTC software update to R"+latestVersion;
            if(success){
                status = new JobStatus(4);
                msg += " is now complete. To begin using\n the new version, please restart the CTC.";
            }
            else{
                if(aborted){
                    status = new JobStatus(3, new Exception("Cancelled by user."));
                    msg += " was aborted at the user's request.";
                }
                else{
                    if(communicationsError){
                        status = new JobStatus(2, new Exception("A communication error occurred."));
                        msg += " could not be completed.\nA communication error occurred during the attempt to update the CTC software.";
                    }
                    else if(preferenceError){
                        status = new JobStatus(2, new Exception("An error occurred while attempting to save the preferences."));
                        msg += " could not be completed.\nAn error occurred while attempting to save the CTC preferences.";
                    }
                    else if(noNodesAvailableError){
                        status = new JobStatus(2, new Exception("No later version is available."));
                        msg += " could not be completed.\nNo nodes with a later version of the CTC were found.\n" +
                                "Connectivity may be unavailable to node(s) with a later version.";
                    }
                    else if(invalidUpgradeError){
                        status = new JobStatus(2, new Exception("Unable to upgrade to selected version"));
                        msg += " could not be completed.\nCTC is unable to update the current version to R"+latestVersion
                        +"\ndue to a known incompatibility in the update process between these two versions.";
                    }
                    else{
                        status = new JobStatus(2, new Exception("A CTC upgrade error occurred."));
                        msg += " could not be completed.\nAn error occurred while attempting to update the CTC software";
                    }
                    // Clears all failure flags so the next job does not report a stale cause; the
                    // success and abort paths leave them unchanged.
                    communicationsError = preferenceError = noNodesAvailableError = invalidUpgradeError = false;
                }
            }
            DetailedLog status1 = new DetailedLog(1, msg);
            EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, status1);
            return status;
        }

        /**
         * Marks this job aborted, then passes the abort state to the observed task, so any
         * notification from an IAbortable cancels both the job and the task.
         */
        public void update(Observable arg0, Object arg1) {
			if (arg0 instanceof IAbortable){
                this.aborted = true;
				((IAbortable) arg0).setAbort(this.aborted);
			}

		}
    }
}
