package sellatix.util.job;

import sellatix.util.KDebug;

/**
 *  Runs jobs handed over by the JobController on its own thread.
 */
public class JobWorker  {

 
  private FIFOQueue taskQueue;  
  private Thread taskThread; 
  
  private JobController jc;
  
  private volatile boolean noStopRequested;
  /**
   * Set in executeJob by the schedule thread and cleared by this worker's own thread in runIt.
   */
  private boolean busy = false;
  
  private String threadName = "";
  
  
  public JobWorker(JobController jobController, int id) {    
    
    jc = jobController;
    // Capacity 1: a worker takes only one job at a time, since it is only handed a job after it
    // has put itself back in the pool.
    taskQueue = new FIFOQueue(1);
    
    threadName = "Job Worker " + String.valueOf(id);
        
    noStopRequested = true;
    
    taskThread = new Thread(new Runnable() {
    
      public void run() {
        try {
          runJob();
        } catch(Exception e)  {
          println(e);
        }
      }      
    
    }, threadName);
    
    taskThread.start();    
  }
  
      
  public void executeJob(JobInfo job) throws InterruptedException {
  	
  	// set flag that this thread that is running JobWorker is running
  	busy = true;
    
    // set the name of the job running to host thread
    // appending it to default thread name 
    taskThread.setName(taskThread.getName() + ": " + 
    		               job.getJob().getName()); 
    
    // Executing/Asyncronious function
    taskQueue.add(job);    
  }
  
  
  private void runJob() {
       
    try {
      // A worker signs into the pool once at start, then again after each job.
      jc.addThreadToPool(this);        
    } catch(Exception e) {
      println(e);
    }
    
    while(noStopRequested) { 
      try {
        runIt((JobInfo) taskQueue.remove()); 
      } catch (InterruptedException ie) {    
        // do nothing but continue back in loop
      } catch (Exception e) {
        println(e);        	      
      }
    } 
    
  }  // end of runJob method
  
  
  /**
   * If worker is busy it didn't finish running job.
   */
  public boolean isBusy() {
  	return busy;
  }
  
  
  private void runIt(JobInfo job) {
    
    println(taskThread.getName() + " - running job");
    JobStatus status = null;
    
    try {
    	// because next line overrides job status:
    	job.jobStatusChange(new JobStatus(1)); 
      status = job.getJob().executeJob();
      
    } catch (Exception jobIsNull) {	   
    	println(jobIsNull);    	
    	status = new JobStatus(2);
    	status.setResult(jobIsNull);
    	// On an exception the status is set to 2 carrying the exception; the return still lets
    	// finally report it.
    	return;  // cleanup is done in "finally"
    } finally {
    	
      try {

      	// Clears any interrupt left by an abort so it does not carry into the next blocking
      	// remove.
      	Thread.interrupted();  // in case jobs don't handle inter. withing job
      	println(taskThread.getName() + " - done running");
      	taskThread.setName(threadName);
        // The worker returns itself to the pool before busy is cleared and jobCnt lowered, so
        // isIdle can turn true only after the worker is available again.
        jc.addThreadToPool(this); 	
        busy = false;
      	jc.decJob();

      } catch(Exception e) {
        println(e);
      }
      
      try {
      	if(status == null) {
      		// If the job returned nothing, status 2 is used.
      		status = new JobStatus(2);
      	}      		
      	job.jobStatusChange(status); 
      } catch(Exception e) {
        println(e);
      }      
      
    }
    
  }  // end of runIt method()
  
 
  /**
   * The interrupt wakes the thread from taskQueue.remove; the loop then sees the flag and ends.
   */
  public void stopRequest() {
    noStopRequested = false;
    taskThread.interrupt();
  }
  
  
  public boolean isAlive() {           
    return taskThread.isAlive();
  }
  
  
  private void println(Exception e) {
    if(db.on)
      KDebug.printStackTrace(e);
  }
  
  
  private void println(String s) {
    if(db.on)
      db.println(s);
  }
    
  
  String getName() {
    return threadName;
  }     
  
  
  private static final KDebug db = new KDebug("JobWorker");
  
}  // end of class JobWorker
