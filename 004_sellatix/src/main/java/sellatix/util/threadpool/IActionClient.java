package sellatix.util.threadpool;

/**
 * Unit of work that ThreadPool workers run. The same instance can be enqueued many times, and the
 * pool keeps runs of one instance from happening in parallel.
 */
public interface IActionClient   {
   public void doAction() throws Exception;
   public void dispose(); //Dispose of all resources and references
   public String toString(); //used by ThreadWorker to print the action
   public void failedAction( IThreadWorker tw );
}
