package sellatix.util.threadpool;

import sellatix.util.KDebug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ThreadWorker
   implements IThreadWorker,
              Runnable
{
   /**
    * A watchdog that logs once if a single doAction runs longer than ten minutes without
    * finishing. It never interrupts the action.
    */
   private class HeartBeat
      implements ActionListener
   {
      boolean gotReply = false;
      Timer timer;

      {
         // 600000 ms is ten minutes.
         timer = new Timer(600000, this); 
      }
      
      public void actionPerformed(ActionEvent evt) {
         
         // stop() sets gotReply, so this only logs when the timer fires while the action is still
         // running.
         if (!gotReply)
            db.severe(ThreadWorker.this.toString() + " HeartBeat::action client timed out");
         gotReply = false;
         timer.stop();
      }
      

      public void start(){
         gotReply = false;
         timer.start();
      }
      
      public void stop(){
         gotReply = true;
         timer.stop();        
      }
      
      private void dispose(){
         timer.stop();         
      }
   }
   private Thread myThread = null;
   IThreadPool parent;
   HeartBeat heartBeat;
   boolean debugBool = false;
   boolean killed = false;
   int myIndex = 0;
   private int runCount;
   private IActionClient actionClient;
   private int maxRunCount = 0;
   private KDebug db;

   
   /**Creates a thread workerThread with the newly created index.*/
   public ThreadWorker(IThreadPool parent, int index, KDebug db0) {
      this.parent = parent;
      db = db0;
      heartBeat = new HeartBeat();
      myIndex = index;
      myThread = new Thread(this, "CTC ThreadWorker " + myIndex);
      myThread.start();
   }

   /**@return an int of this thread's index*/
   public int getMyIndex() {
      return myIndex;
   }

   /**
    * Runs the given object if it is an IActionClient that no other worker
    * is working; repeats the action while further runs were requested
    * for it. Exceptions of the action are logged.
    */
   private void nextClient(Object next) throws Exception {
      //only IActionClients are performed; anything else is ignored
      if (next instanceof IActionClient) {                         //IACS
         if (ThreadPool.instance().registerAC(this, (IActionClient) next)) {
            actionClient = (IActionClient) next;
            boolean unregistered = false;
            // Repeats while unregisterAC reports that other enqueues of this client came in during
            // the run. unregistered is set in finally, so an exception still counts as a finished
            // run.
            do {
               heartBeat.start();
               try {
                  actionClient.doAction();
               } catch (Exception iace) {
                  db.println(this.toString()+ " Caught Exception" + iace);
                  if (db.isFinerEnabled())
                     db.printStackTrace(iace);
               } finally {
                  heartBeat.stop();
                  unregistered = ThreadPool.instance().unregisterAC(this, actionClient);
               }
            } while (!killed && !unregistered);
         }
      }
   }

   /**
    * Loops taking clients from the pool until killed or interrupted. */
   public void run() {
      Object next;
      while (!killed) {
         actionClient = null;
         try {
            // Blocks until a client is available. A kill takes effect only after this returns,
            // which is why killed is checked again before running it.
            next = parent.dequeueClient();
            if (!killed)
               nextClient(next);
         } catch (InterruptedException ie) {
            db.println( this.toString() + " got interrupted");
            break;
         } catch (Exception e) {
            db.println( this.toString() + " Caught Exception" + e);
            db.printStackTrace(e);
         }
      }
      actionClient = null;
      db.severe(this.toString() + (killed ? " killed" : " interrupted"));
   }

   /**
    * Prints out the ThreadWorker number, the client being worked and the run count*/
   public String toString()
   {
      return "CTC ThreadWorker "+myIndex+" "+
             ((actionClient==null) ? "IDLE" : actionClient.toString()) +
             " runCount=" + runCount;
   }

   /**Kills this guy.*/
   public void killThread() {
      killed = true;
   }

   public void interrupt() {
      myThread.interrupt();
   }

   void setRunCount(int count) {
      runCount = count;
   }

   int getRunCount() {
      return runCount;
   }
}//ThreadWorker
