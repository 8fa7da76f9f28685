package sellatix.util.job;

import sellatix.util.KDebug;

import java.util.ArrayList;

/**
 * <br>
 * <br>
 * Default JobController cannot be submitted with Null 
 * JobGroup<br>
 * <br>
 */
public class JobController {

  private FIFOQueue threadPool;   
  private FIFOQueue jobQueue; 
  private JobWorker[] jobWorkers; 

  private Thread scheduleThread;    
  private volatile boolean noStopRequested;

  private String name = "";  
  private int jobCnt = 0; 
  private int allJobCnt = 0;
  
  private int completeCnt = 0;

  private Object jobCntLock = new Object();
  private	Object completeCntLock = new Object();
  
  private IJobProgressControl progress = null;  
  
  
  /**
   * @param threads number of threads for JobWorkers to run
   */
  JobController(int threads) {
    init(threads, 500); //default
  }
  
  
  /**
   * @param threads number of threads for JobWorkers to run
   * @param scheduleSize what queue size will be 
   */
  JobController(int threads, int scheduleSize) {
    init(threads, scheduleSize);
  }
  
  
  /**
   * @param threads number of threads for JobWorkers to run
   * @param scheduleSize what queue size will be
   * @param pc Progress Controller
   */
  JobController(int threads, int scheduleSize, IJobProgressControl pc) {    
    progress = pc;
    init(threads, scheduleSize);
  }
  
 
  /**
   * Blocks until some worker has put itself back into the pool, so the schedule thread never hands
   * out more jobs than there are workers.
   */
  private JobWorker nextWorker() throws InterruptedException {
    return (JobWorker) threadPool.remove();
  }

  
  /**
   * Blocks until a job is queued; queued jobs whose status value is 3 are dropped here without
   * running, so a group aborted while waiting never reaches a worker.
   */
  private JobInfo nextJob() throws InterruptedException {    
    JobInfo job;      
    do {
      job = (JobInfo) jobQueue.remove();
    } while (job.getJobStatus().value() == 3); // skip aborted jobs
    
    return job;     
  }
    
  
  /**
   * The progress update sits in finally so the completed count and the bar move even when handing
   * the job to the worker throws.
   */
  private void execute(JobWorker jobWorker, JobInfo job) 
  		throws InterruptedException {
  	
  	try {
  		
  		jobWorker.executeJob(job);
  	
  	} finally {
  		
    	if(progress != null) {    // handle progress bar monitor
    		// Taken together with submitJob's update of allJobCnt so the percentage is read from a
    		// consistent pair of counters.
    		synchronized(completeCntLock) {
    			_incComplete();    // complete counter for animation
	      	progress.setProgressText(job.getJob().getName());
	      	progress.setPercentCompleted(getPercentComplete());
    		}
    	}
    	
  	}  	
  }
    
  
  /**
   * Values below 1 are raised to 1. The schedule thread starts before the workers exist, and it
   * simply waits in nextWorker until each worker adds itself to the pool.
   */
  private void init(int threads, int scheduleSize) {
    
    if (threads < 1)
      threads = 1;
    
    if (scheduleSize < 1)
      scheduleSize = 1;   
   
    noStopRequested = true;    
    threadPool = new FIFOQueue(threads);
    
    jobWorkers = new JobWorker[threads];    
    jobQueue = new FIFOQueue(scheduleSize);    
        
    scheduleThread = new Thread(new Runnable() {
    
      public void run() { 
        while (noStopRequested) {
          try {            
            // Takes a worker first and only then a job, so a job is not taken off the queue until
            // a worker is free to run it.
            execute(nextWorker(), nextJob());
          } catch (InterruptedException ie) {
            // I want this thread...
            Thread.currentThread().interrupt();        
          }        				        	
        }
        
        try {
          // Jobs still queued when the controller stops are discarded without a status change.
          jobQueue.removeAll();  
        } catch (InterruptedException ie) {
          //ignore....
        }
      }
    
    }, "JC ScheduleThread");    
      
    // Resets the attached monitor to 0 before any job is scheduled.
    if(progress != null) {  
    	progress.setPercentCompleted(0); 
    }
    
    scheduleThread.start();
    
    for(int i = 0; i < jobWorkers.length; i++)
      jobWorkers[i] = new JobWorker(this, i+1);
    
    if(db.on)
      println("Queue size = " + scheduleSize + " Threads = " + threads);
  }
  
  
  /**
   * It returns back percent completion if different 
   * progress monitor is attached during construction of
   * JobController
   */
  private int getPercentComplete() {
  	
  	// Integer percentage: 3 of 8 done gives 300/8 = 37. Only called when progress is set and after
  	// submitJob has raised allJobCnt.
  	return (completeCnt * 100)/allJobCnt;
  	
  }
  
 
  /**
   * Submits a group of JobInfo objects to the queue 
   */
  public synchronized void submitJob(JobGroup jobGroup) {
  	
  	// handle progress bar monitor
  	if(progress != null) {
  		synchronized(completeCntLock) {
  			allJobCnt += jobGroup.size();  // all job counter for animation
  		}
  	}
  	
  	// submit group job to thread pool
  	JobInfo[] jobs = jobGroup.getJobInfoList();  	
  	
  	for(int i = 0; i < jobs.length; i++)
  		addJobToQueue(jobs[i]);
  	
  }
  
  
  private void addJobToQueue(JobInfo job) { 
           
    // Each job is marked with status 0 before it goes into the queue.
    job.jobStatusChange(new JobStatus(0)); 
        
    try {
    	
      // Blocks while the queue is full. If interrupted, the job is not queued, it is marked with
      // status 3, and jobCnt is not raised.
      jobQueue.add(job);
      incJob();      // increase number of jobs in queue
      
    } catch (InterruptedException ie) {
      println(ie);    	
      if(progress != null) {
        synchronized(completeCntLock) { allJobCnt--; }
      }
      job.jobStatusChange(new JobStatus(3, ie));
      Thread.currentThread().interrupt();
    } 
  }
  
  
  public void addThreadToPool(JobWorker jobWorker) {
  	
    try {    	      		    	
      println(jobWorker.getName() + " - add to thread pool");
      threadPool.add(jobWorker);

    } catch (InterruptedException ie) {
      println(ie);
      Thread.currentThread().interrupt();                    
    }
  }

  
  /**
   * Idle workers are stopped first, then after a short pause any worker still alive is asked to
   * stop as well.
   */
  private void stopAllJobWorkers() {   
    
    stopIdleJobWorkers();
    
    // give stopping threads a little time...
    try {
      Thread.sleep(250);
    } catch (InterruptedException ie) {
      // nothing there....
    }
    
    for(int i = 0; i < jobWorkers.length; i++)
      if (jobWorkers[i].isAlive())
        jobWorkers[i].stopRequest(); 
  }  


  /**
   *  Cancels submitted job group
   */
  public void abortJob(JobGroup jobGroup) {
  	
  	ArrayList inQueueJobs = new ArrayList();
  	ArrayList notInQueueJobs = new ArrayList();
  	JobInfo job;
  	
  	// get references to JobInfo objects from submitted job group
  	JobInfo[] inGroupJobs = jobGroup.getJobInfoList(); 
  	
  	// set aborted status for each job in group and separate jobs 
  	// that are in queue from those that have started running
  	synchronized(jobQueue) {
  		for(int i = 0; i < inGroupJobs.length; i++) {
  			boolean check = false;
  			for(int j = jobQueue.getStart(); j < jobQueue.getEnd(); j++) {
  				job = (JobInfo) jobQueue.get(j);
  				
  				if(job == null) {
  					continue;
  				}
  				
  				if(inGroupJobs[i] == job) {
  					job.abortJob();
  					inQueueJobs.add(job);
  					check = true;
  					break;
  				}  				
  			}
  			if(!check) {
  				// job has been running, set for interrupt check
  				notInQueueJobs.add(inGroupJobs[i]);
  			}
  		}
  	}
  	
  	// notify for aborted status and keep track of job counter
  	for(int i = 0; i < inQueueJobs.size(); i++) {
  		try {
  			job = (JobInfo) inQueueJobs.get(i);  			
  			decJob();
  			job.jobStatusChange(new JobStatus(3, 
  					new Exception("Cancelled by user")));
  		} catch (Exception e) {
  			println(e);
  		}
  	}
  	
  	// this will "interrupt" in-progress jobs
  	for(int i = 0; i < notInQueueJobs.size(); i++) {
  		try {
  			job = (JobInfo) notInQueueJobs.get(i);
  			job.getJob().abortJob();  			
  		} catch (Exception e) {
  			println(e);
  		}
  	}
  	
  }  
  
  
  /**
   * @return true if job queue is idle (not running any job)
   */
  public boolean isIdle() {
    
    synchronized(jobCntLock) {       
    	
    	// job worker thread is not run on request yet..
    	// it could return idle even if the job is finished
      return jobCnt == 0;    
    }    
  }
  
  
  private boolean isThreadBusy() {
  	
  	// check if at least one job worker is not idle
  	for(int i = 0; i < jobWorkers.length; i++) {
  		if(jobWorkers[i].isBusy()) {
  			return true;
  		}
  	}
  	
  	return false;
  }
 
  
  private void stopIdleJobWorkers() {
    
    try {
      
      Object[] obj = threadPool.removeAll();      
      for(int i = 0; i < obj.length; i++)
        ((JobWorker) obj[i]).stopRequest();
      
    } catch (InterruptedException ie) {
      // I want this thread...
      Thread.currentThread().interrupt();      
    }
  }
  
  
  /**
   * Interrupts the schedule thread so it leaves its blocking wait and sees the stop flag.
   */
  private void stopRequest() {
    noStopRequested = false;
    scheduleThread.interrupt();
  }
  
  
  void dispose() {
    println("disposing...");
    try {
      stopAllJobWorkers(); 
      stopRequest();      
    } catch (Exception e) {
      KDebug.printStackTrace(e);
    }
  }
  
  
  public void finalize() {
    dispose();
  }
  
  
  private void println(Exception e) {
    if(db.on)
      KDebug.printStackTrace(e);
  }
    
  
  private void println(String s) {            
    if(db.on)
      db.println(s);
  }
  
  
  /**
   * Default visibility mode...
   */
  void incJob() {
    synchronized(jobCntLock) { jobCnt++; }
  }
  
  
  /** 
   * Default visibility mode...
   */
  void decJob() {
    synchronized(jobCntLock) { jobCnt--; }
  }
  
  
  /**
   * Default visibility mode...
   * @return number of jobs in queue
   */
  int getJob() {
  	
    synchronized(jobCntLock) { return jobCnt; }
  }
  
  
  private void incComplete() {
  	synchronized(completeCntLock) { completeCnt++; }
  }
  
  
  /**
   * No lock of its own; the caller must already hold completeCntLock.
   */
  private void _incComplete() {
  	completeCnt++;
  }
  
  
  private static final KDebug db = new KDebug("JobController");
  
}
