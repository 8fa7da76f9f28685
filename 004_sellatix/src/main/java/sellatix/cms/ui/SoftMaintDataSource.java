/*
 * Single shared row data source for software download. It keeps one NodeVersionInfo per node,
 * starts data-transfer jobs for a chosen set of them and tracks those jobs until they finish.
 * download warns about nodes not safe to upgrade, then submits one JobGroup per node to a
 * JobController capped at maxJobs concurrent jobs, recording each group in runningJobs. The job
 * listener callbacks write each JobStatus into the NodeVersionInfo passed as context. On finish
 * they remove the group, report failures on the EventBus and dispose idle controllers on the Swing
 * thread. A static node filter narrows rows and running jobs to one node.
 */
package sellatix.cms.ui;

import sellatix.cms.model.INodeModel;
import sellatix.util.CEMC;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.row.AbstractRowDataSource;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public class SoftMaintDataSource extends AbstractRowDataSource
implements IJobListener
{
   /**
    * Status text shown while an abort is in progress.
    */
   public static final String CANCELLING_DOWNLOAD = "canceling download..." ;
   
   
   /**
    * One entry per node, kept free of duplicate node references by addNode.
    */
   private ArrayList nodeVersionInfoList = new ArrayList(0);
   /**
    * Maps each JobGroup to its NodeVersionInfo for submitted jobs that have not yet finished;
    * writes and copies synchronize on the map itself.
    */
   private HashMap runningJobs = new HashMap();
   private int m_iAffectedRow;

   private static SoftMaintDataSource s_datasource = null;
   /**
    * When set, the views return only this node's entry and job; null shows all nodes.
    */
   private static INodeModel s_nodeModel = null;
   private static final SDebug db = new SDebug("SoftMaintDataSource");

   private SoftMaintDataSource(){}

   /**
    * Lazily creates the single instance; the constructor is private, so this is the way to obtain
    * it.
    */
   public static SoftMaintDataSource instance()
   {
       if (s_datasource == null)
           s_datasource = new SoftMaintDataSource();
       
       return s_datasource;
   }

  public synchronized void addNode(INodeModel node)
   {
      String sNodeName = "";
      // The name is looked up only for debug output, with '?????' if getName throws.
      if (db.on) {
          try {
              sNodeName =  node.getName();
          }
          catch(Exception e) {
              sNodeName="?????";
          }
          db.println("addNode: trying to add node " + sNodeName);
      }
      
      // Duplicates are detected by reference, so the same node object is not added twice.
      if (!isNodeInList(node) ) {
          if(db.on)
              db.println("addNode: adding node " + sNodeName);
          nodeVersionInfoList.add(new NodeVersionInfo(node, this));
      }
   }   
   
   public synchronized void deleteNode(NodeVersionInfo nodeVerInfo) {
      // indexOf matches by equals; update then notifies listeners on the event thread.
      int index = nodeVersionInfoList.indexOf(nodeVerInfo);
      if(index != -1) {
         nodeVersionInfoList.remove(index);
         update();
      }
   }
   
   
   private boolean isNodeInList(INodeModel node)
   {
      boolean found = false;
      for (NodeVersionInfo item:(ArrayList<NodeVersionInfo>)nodeVersionInfoList) {     
         if (item.getNodeModel() == node) {
            found = true;
            break;
         }
      }
      if (db.on)
         db.println("isNodeInList: node=" + node.getHostName() + " " + 
                                            (found?"found" : "not found"));
      return found;
   }


   /**
    * Example: 5 selected nodes with maxJobs 3 give a controller running 3 jobs at once. An empty
    * selection returns before any controller is created.
    */
   public void download(String fwName, Object [] nodeVersArray, int maxJobs) 
   {
       if ( nodeVersArray.length == 0 )
           return;

       int concurrentDLs = nodeVersArray.length;
       if ( concurrentDLs > maxJobs )
           concurrentDLs = maxJobs;
       JobController jobController = JobControllerFactory.createJC(concurrentDLs);
       int jobSubs = 0; // Number of jobs submitted
       
       ArrayList unsafeNodes = new ArrayList();
       boolean proceed = true;   // if we can shoot past, doesn't matter if there are unsafe nodes
       // loop through and build a list: if there are any active T/C, present list
       // and get user input
       for ( int j=0; j<nodeVersArray.length; j++ ){
           NodeVersionInfo nodeVer = (NodeVersionInfo)nodeVersArray[j] ;
           INodeModel node = nodeVer.getNodeModel();
          
           // Only nodes whose NE type starts with 15600 are checked for safety; other nodes are
           // never added to unsafeNodes.
           if ( node.getNeType().startsWith("15600") ) {
            // Check for active T/C
               boolean isSafe = false;
               try {
                   isSafe = node.isSafeToUpgrade();
                   db.fine("safeToUpgrade = " + isSafe);
               }
               catch(AbstractMethodError e) {
                   db.fine("15600 thrown AbstractMethodError exception. If it's not 1.0, something broke");
               }
               if(!isSafe)
                   unsafeNodes.add(node);
           }
               
       } // for
       
       if(!unsafeNodes.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            INodeModel node = null;
            for (int j=0; j<unsafeNodes.size(); j++) {
                node = (INodeModel)unsafeNodes.get(j);
                sb.append(node.getName()+"\n");
            }
            String msg = ErrorMsg.getString(CEMC.WID_SW_UPGRADE_TSC_5_ACTIVE);
            // The message lists every unsafe node name, one per line; the dialog's parent frame
            // comes from the last unsafe node.
            proceed = SellatixDialog.yesNoWarningDialog(getFrame(node), 
                                                      msg+sb.toString()+"\nIs it OK to continue with the software upgrade?", 
                                                      "Warning");
            
            
       }
       
       for (int i=0; i<nodeVersArray.length; i++) {
           NodeVersionInfo nodeVer = (NodeVersionInfo)nodeVersArray[i] ;
           // Each entry records the shared controller so cancelDownload and finishJob can reach
           // it.
           nodeVer.setJobController(jobController);

           INodeModel node = nodeVer.getNodeModel() ;
           IJobControl job;
           try {
               // If the user declined, unsafe nodes are skipped while safe ones still download.
               if(unsafeNodes.contains(node) && !proceed)
                   continue;
                          
               job = node.createDataTransferJob( fwName, 
                                                 3,
                                                 nodeVer);
           }
           catch( Exception e ) {
               db.printStackTrace(e);
               // A node whose job cannot be created is logged and skipped without stopping the
               // others.
               continue; // to next node
           }

           JobGroup group = new JobGroup(job, this, nodeVer);
           synchronized (runningJobs) {
              // Recorded before submission, so the entry already exists if the job finishes
              // quickly and jobFinished removes it.
              runningJobs.put(group, nodeVer);
           }
           jobController.submitJob(group);
           ++jobSubs;
       }
       if( jobSubs == 0 ) {
           // No job was submitted, so no finishJob call will release this controller; it is
           // disposed here.
           JobControllerFactory.disposeJC(jobController);
       }
       
   }
   
   public void cancelDownload(Object [] groups) {
      for (int i=0; i<groups.length; i++) {
         JobGroup group = (JobGroup) groups[i];
         // Groups no longer in runningJobs, and entries without a controller, are ignored.
         NodeVersionInfo nodeVerInfo = (NodeVersionInfo)runningJobs.get(group);
         if (nodeVerInfo != null) {
            JobController jc = nodeVerInfo.getController();
            if (jc != null) {
               // The cancelling text is set unless the job status value is 0; the abort is
               // requested either way.
               if (nodeVerInfo.getJobStatus().value() != 0)
                  nodeVerInfo.setStatusString(CANCELLING_DOWNLOAD);
               jc.abortJob(group);
            }
         }
      }
   }
   
   public void setStatusString(INodeModel nodeModel, String statusString) {
      if( nodeModel == null ){
           return;
      }
      
       // Finds the entry by node reference through getNodeVerInfo.
       NodeVersionInfo nodeVer = getNodeVerInfo(nodeModel);
       nodeVer.setStatusString(statusString);
   }
   
   
   // can return null 
   public NodeVersionInfo getNodeVerInfo( INodeModel nodeModel ){
       // Linear search by reference; the first matching entry is returned.
       for( NodeVersionInfo item:(ArrayList<NodeVersionInfo>)nodeVersionInfoList) {
           if( item.getNodeModel() == nodeModel )
           { 
               return item;
           }
       }
       return null;
   }
   
  
   public boolean isDownloadInProgress() {
      // True while any submitted job has not yet reached jobFinished.
      return (runningJobs.size() > 0);
   }
   
   
   
   /**
    * With a node filter set, the copy is narrowed to that node's job.
    */
   public HashMap getRunningJobs() {
       // Copy the running jobs under lock so the caller can iterate safely
       HashMap jobs = new HashMap();
       synchronized (runningJobs) {
           jobs = (HashMap) runningJobs.clone();
       }    
       
       if ( s_nodeModel == null ){
           return jobs;
       }
    
       return getRunningJob(jobs, s_nodeModel);
   }
   // Returns only the job of the given node
   private HashMap getRunningJob(HashMap jobs, INodeModel node) {
        // Returns at most one entry: the first group found for the node, or an empty map.
        HashMap onejob = new HashMap();
        
        for ( Map.Entry item : (Set<Map.Entry>)jobs.entrySet() ){
            NodeVersionInfo inodeVerInfo = (NodeVersionInfo)item.getValue();
            if ( inodeVerInfo.getNodeModel() == node ){
                onejob.put(item.getKey(), inodeVerInfo);
                return onejob;
            }
        }
        
        return onejob;
   }

    /**
     * Static state, so it changes what every caller of the shared instance sees; pass null to
     * clear the filter.
     */
    public void setNodeModel(INodeModel nodeModel) {
        s_nodeModel = nodeModel;
    }


    /**
     * With a filter set the count is 1, and getObjectAtRow returns that node's entry, or null if
     * it was never added.
     */
    public int getRowCount()
   {
       if ( s_nodeModel == null ){
           return nodeVersionInfoList.size();
       }
       else {
           return 1;
       }
   }

   public Object getObjectAtRow(int row)
   {
       if ( s_nodeModel == null ){
           return nodeVersionInfoList.get(row);
       }
       else {
           return getNodeVerInfo(s_nodeModel);
       }  
   }

   /**
    * Unfiltered, the internal list itself is returned; filtered, a new one-element list.
    */
   public Collection getAllObjects()
   {
       if ( s_nodeModel == null ){
           return nodeVersionInfoList;
       }else {
           ArrayList jobs = new ArrayList();
           jobs.add(getNodeVerInfo(s_nodeModel));
           return jobs;
       }
   }

   private Frame getFrame( INodeModel node )
   {
      return(node.getUiToolkit().getApplicationFrame());
   }


   
   
   /*         IJobListener methods             */
   
   public void jobWaiting( JobGroup group, IJobControl jobControl, 
                           JobStatus status, Object context)
   {
       ((NodeVersionInfo)context).setJobStatus(status);
   }
   
   /**
    * Like jobWaiting, this only copies the status into the NodeVersionInfo given as the job
    * context in download.
    */
   public void jobRunning( JobGroup group, IJobControl jobControl, 
                           JobStatus status, Object context)
   {
       ((NodeVersionInfo)context).setJobStatus(status);
   }
   
   /**
    * Removal happens at once on the calling thread, so isDownloadInProgress stops counting the job
    * immediately. Status and cleanup are deferred to the Swing event thread.
    */
   public void jobFinished( final JobGroup group, IJobControl jobControl, 
             final JobStatus status, final Object context)
   {
   // Some job has completed, clear its entry from runningJobs
      synchronized (runningJobs) {
        runningJobs.remove(group);
      }  

      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            finishJob(status, (NodeVersionInfo)context);
         }
      });
   }  
   
   private void finishJob(JobStatus status, NodeVersionInfo nodeVerInfo)
   {
      nodeVerInfo.setJobStatus(status);

              // free up the controlling job controller
      JobController jc = nodeVerInfo.getController();
      // The controller is read before being detached so it can still be disposed below.
      nodeVerInfo.setJobController(null);
      // For a status value of 2 whose result is an exception, a detailed log naming the node and
      // the exception message is posted to the background status collector.
      if (status.value() == 2) {
         Exception e = (Exception)status.getResult();
         if (e != null) {
            String msg = ErrorMsg.getString(CEMC.EID_SW_DOWNLOAD_FAILED_PARAM_1, 
                  nodeVerInfo.getNodeModel().getName() + "\n" + e.getMessage());
            DetailedLog log = new DetailedLog(3, msg, e);
            EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, log);
         }
      }
      // The controller, shared by a whole download batch, is disposed only once isIdle reports
      // true.
      if (jc != null && jc.isIdle()) {
         JobControllerFactory.disposeJC(jc);
      }
   }
   
   private void fire()
   {
       fireDataSourceChanged();
   }
   
/**
 * Listener notification runs on the Swing event thread; calls from other threads are queued with
 * invokeLater.
 */
public void update()
   {
   if (SwingUtilities.isEventDispatchThread())
      fire();
   else
      SwingUtilities.invokeLater(new Runnable(){
         public void run(){
            fire();
         }
      });
   }
   
   /**
    * Disposes each entry; an exception ends the loop and is printed only when debug output is on.
    */
   public void dispose()
   {

   // Dispose all node entries
      try{
         for ( NodeVersionInfo item :(ArrayList<NodeVersionInfo>) nodeVersionInfoList ){
            item.dispose();
         }
      }
      catch(Exception e) {
         if (db.on)
            db.printStackTrace(e);
      }
}
}
