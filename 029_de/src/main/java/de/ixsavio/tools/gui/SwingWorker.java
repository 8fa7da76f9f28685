package de.ixsavio.tools.gui;

import javax.swing.SwingUtilities;

/** Abstract class for running long tasks in swing in background.
 *
 * <B> How to use the class </B>
 * <p> Extend this class, implementing the construct-method.
 *
 * <p> The finished()-method is called after <tt>construct()</tt> has
 * returned and runs in the event dispatching thread.
 *
 * <p> Definition of condition <tt>be interrupted</tt>: if the thread has
 * been interrupted via calling the interrupt-method of an extended
 * instance of this class.
 */
public abstract class SwingWorker {
      private Object value;
      private int priority = 5;
      /**
       * Holds the worker thread until construct finishes or interrupt is called; a null thread
       * then means no work is pending, which get relies on.
       */
      private ThreadVar threadVar;

      private static class ThreadVar {
          private Thread thread;
          ThreadVar(Thread t) { thread = t; }
          synchronized Thread getThread() { return thread; }
          synchronized void clear() { thread = null; }
      }

      protected synchronized Object getValue() {
          return value;
      }

      private synchronized void setValue(Object x) {
          value = x;
      }

      /** Implement the time-consuming calculations. This computation will
     * be performed in a built-in thread. */
      public abstract Object construct();

      /** Override this to implement activities after the
     * construct method is finished. This runs in the
     * event dispatching thread.
     */
      public void finished() {
      }

      /** Call this in order to interrupt the thread.
     */
      public void interrupt() {
          // After this the thread reference is cleared, so a later start does nothing and get
          // returns the current value immediately.
          Thread t = threadVar.getThread();
          if (t != null) {
              t.interrupt();
          }
          threadVar.clear();
      }

      /**
     * Return the value created by the construct method.
     * Returns null if the current thread was interrupted while waiting
     * for the value.
     *
     * @return the value created by the construct method
     */
      public Object get() {
          // Loops because join can return while the reference is still set; it exits once the
          // thread has cleared it.
          while (true) {
              Thread t = threadVar.getThread();
              if (t == null) {
                  return getValue();
              }
              try {
                  t.join();
              }
              catch (InterruptedException e) {
                  // Restores the caller's interrupt flag so code further up can still see the
                  // interruption.
                  Thread.currentThread().interrupt(); // propagate
                  return null;
              }
          }
      }


      public SwingWorker() {
          final Runnable doFinished = new Runnable() {
              public void run() { finished(); }
          };

          Runnable doConstruct = new Runnable() {
              public void run() {
                  try {
                        setValue(construct());
                  }
                  finally {
                      // Cleared in finally so that get never blocks forever, even when construct
                      // throws.
                      threadVar.clear();
                  }

                  // Runs only if construct returned normally; an exception skips finished.
                  SwingUtilities.invokeLater(doFinished);
              }
          };

          Thread t = new Thread(doConstruct);
          threadVar = new ThreadVar(t);
      }

      /**
     * Start a thread that will call the construct method
     * and then exit.
     */
      public void start() {
          Thread t = threadVar.getThread();
          if (t != null) {
              // Priority is set just before start, which is why setPriority has no effect
              // afterwards.
              t.setPriority(this.priority);
              t.start();
          }
      }

      /** Change the priority of the working thread.
     * Has impact only before <tt>start</tt> is called.
     */
      public void setPriority(int priority) {
        this.priority = priority;
    }
}
