/*
 * Base for byte transfers that run in fixed phases. transfer prepares an input stream, then an
 * output stream, hands both to startTransfer, and always finishes with endTransfer. Observers get
 * progress counts through notify, each scaled by modifyLongNotification, plus a final
 * Long.MAX_VALUE on success. An abort request sets a flag that streamCopy checks between reads,
 * and it can interrupt the thread in the ThreadHolder.
 */
package com.cisco.ctc.core.download;

import sellatix.util.KDebug;
import sellatix.util.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;

public abstract class AbstractTransferer extends Observable implements ITransferer {
   public static final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

   public static final Preferences prefs = Preferences.instance();

   protected KDebug db;
   /**
    * Holds the thread that setAbort interrupts. Its accessors do no locking, so callers
    * synchronize on the holder, as setAbort does.
    */
   static class ThreadHolder {
      private Thread tDummy;
      public Thread unsynchronizedGetThread() {
         return tDummy;
      }
      public void unsynchronizedSetThread(Thread t) {
         tDummy = t;
      }
   }
   private ThreadHolder threadHolder;




   /**
    * The values are distinct bits, so several states can be ORed into one mask for checkNotState
    * and checkState.
    */
   public static enum State {
      INITIAL(0x0),
      PRE_TRANSFER_INPUT(0x1),
      PRE_TRANSFER_OUTPUT(0x2),
      START_TRANSFER(0x4),
      END_TRANSFER(0x8);
      public final int value;
      State(int value) {
         this.value = value;
      }
   }
   /**
    * Holds only the latest phase, not a mask of past ones; checkNotState is the only method that
    * changes it.
    */
   private State state = State.INITIAL;

   public boolean getAbort() {
      return abort;
   }
   public boolean getAborted() {
      return aborted;
   }

   protected AbstractTransferer(KDebug debug) {
      // Without a ThreadHolder, setAbort only sets the flag and interrupts no thread.
      this(null, debug);
   }

   protected AbstractTransferer(ThreadHolder threadHolder, KDebug debug) {
      if (debug == null) throw new IllegalArgumentException("debug instance must be non-null");
      this.db = debug;
      this.threadHolder = threadHolder;
   }
   public ThreadHolder getThreadHolder() {
      return threadHolder;
   }

   public void setAbort(boolean bAbort) {
      // Only a false-to-true change acts; passing false never clears a pending abort.
      if (bAbort != this.abort && bAbort) {
         this.abort = bAbort;

         if (threadHolder != null) {
            // interrupt the thread
            // to protect getThread
            synchronized (threadHolder) {
               Thread t = threadHolder.unsynchronizedGetThread();
               // in the same thread? don't bother interrupting
               Thread tCurr;
               if (t != null && !t.equals(tCurr = Thread.currentThread())) t.interrupt();
            }
         }
      }
      // nothing is done if aborted is not true or it equals the aborted already
   }

   /**
    * abort is the request; aborted records that a transfer actually stopped because of it, and is
    * set by streamCopy or by transfer's catch blocks.
    */
   protected boolean abort;
   protected boolean aborted;

   protected void log(Throwable t) {
      db.printStackTrace(t);
   }

   protected void log(String msg, Throwable t) {
      db.println(msg);
      db.printStackTrace(t);
   }

   protected void logAndThrow(RuntimeException re) throws RuntimeException {
      db.printStackTrace(re);
      throw re;
   }

   protected void logAndThrow(String msg, RuntimeException re) throws RuntimeException {
      db.println(msg);
      db.printStackTrace(re);
      throw re;
   }

   protected void logAndThrow(IOException ioe) throws IOException {
      db.printStackTrace(ioe);
      throw ioe;
   }

   protected void logAndThrow(String msg, IOException ioe) throws IOException {
      db.println(msg);
      db.printStackTrace(ioe);
      throw ioe;
   }

   protected void log(String msg) {
      db.println(msg);
   }

   protected void logFiner(String msg) {
      db.finer(msg);
   }

   protected void logFinest(String msg) {
      db.finest(msg);
   }

   public void transfer(Object ins, Object outs, Object trans) throws IOException {
      Date d1 = new Date();
      String sdate;
      logFiner((sdate = sdf.format(d1)) + " start transfer..." );
      Throwable tblownObject = null;
      try {
         // Arguments are evaluated left to right, so input preparation runs before output
         // preparation, and startTransfer receives the streams they return.
         startTransfer(preTransferInput(ins), preTransferOutput(outs));
      } catch (RuntimeException re) {
         tblownObject = re;
         // The failure counts as an abort only when one was requested and this thread's interrupt
         // flag is still set.
         if (getAbort()) {
            if (Thread.currentThread().isInterrupted()) {
               aborted = true;
            }
         }

         logAndThrow(re);
      } catch (IOException ioe) {
         tblownObject = ioe;

         if (getAbort()) {
            if (Thread.currentThread().isInterrupted()) {
               aborted = true;
            }
         }

         logAndThrow(ioe);

      } finally {
         try {
            // Runs after both success and failure. An exception from endTransfer replaces any
            // exception already propagating from the try block.
            endTransfer(trans);
         } catch (RuntimeException re) {
            tblownObject = re;
            logAndThrow(re);
         } catch (IOException ioe) {
            tblownObject = ioe;
            logAndThrow(ioe);
         } finally {
            // no recorded error: report completion
            if (tblownObject == null) notify(Long.MAX_VALUE);
            // Observers are cleared after every transfer, so they must be added again before the
            // next one.
            deleteObservers();
         }
      }

      Date dnow = new Date();
      String sdate2;
      logFiner((sdate2 = sdf.format(dnow)) + " end transfer..." + (dnow.getTime() - d1.getTime()) + " msecs");
   }
   // from ITransferer, if used polymorphically will invoke this
   public final void transfer(Object ins, Object outs) throws IOException {
      transfer(ins, outs, null);
   }


   public final void preTransferInput() throws IOException {
      preTransferInput(null);
   }


   public final void preTransferOutput() throws IOException {
      preTransferOutput(null);
   }
   public final void startTransfer() throws IOException {
      startTransfer(null, null);
   }
   public final void endTransfer() throws IOException {
      endTransfer(null);
   }
   // from ITransferer, if used polymorphically will invoke this
   public final void transfer() throws IOException {
      transfer(null, null);
   }


   final protected void assertState(boolean b, String s) {
      if (!b) logAndThrow(new IllegalStateException(s));
   }
   /**
    * Throws if the current state's bit is in stateNotTo, otherwise moves to stateSet. Example:
    * from PRE_TRANSFER_INPUT (1), checkStartTransferState's mask 12 gives 12 & 1 = 0, so state
    * becomes START_TRANSFER; a second call gives 12 & 4 = 4 and throws.
    */
   final protected void checkNotState(int stateNotTo, State stateSet) {
      int contains = stateNotTo & state.value;
      assertState(contains == 0, "notState cannot overlap the curr. state: " + contains);
      state = stateSet;
   }
   final protected void checkState(int stateMust, State stateSet) {
      // Requires every bit of stateMust in the current value and leaves state unchanged. Because
      // state holds one bit, a mask with two or more bits fails.
      assertState((stateMust & state.value) == stateMust, "Specified state:" + stateMust + " must overlap the current state: " + state);
   }

   protected void checkPreTransferInputState() {
      // Because state is replaced rather than accumulated, this passes after PRE_TRANSFER_OUTPUT
      // (mask 13 & 2 = 0). The two preparation phases may therefore come in either order, but
      // neither may run twice in a row.
      checkNotState(AbstractTransferer.State.END_TRANSFER.value | AbstractTransferer.State.START_TRANSFER.value | AbstractTransferer.State.PRE_TRANSFER_INPUT.value, AbstractTransferer.State.PRE_TRANSFER_INPUT);
   }

   protected void checkPreTransferOutputState() {
      checkNotState(AbstractTransferer.State.END_TRANSFER.value | AbstractTransferer.State.START_TRANSFER.value | AbstractTransferer.State.PRE_TRANSFER_OUTPUT.value, AbstractTransferer.State.PRE_TRANSFER_OUTPUT);
   }

   protected void checkStartTransferState() {
      checkNotState(AbstractTransferer.State.END_TRANSFER.value | AbstractTransferer.State.START_TRANSFER.value, AbstractTransferer.State.START_TRANSFER);
   }

   protected void checkEndTransferState() {
      checkNotState(AbstractTransferer.State.END_TRANSFER.value, AbstractTransferer.State.END_TRANSFER);
   }

   // default ratio; subclasses override with an estimate used for the notifications to the observers
   public float getEstimatedCompressionRatio() {
      return 1.0f;
   }



   protected void streamCopy(InputStream iis, OutputStream ois) throws IOException {
      streamCopy(iis, ois, 1024, 1);
   }
   // copies and handles abort conditions and notification to observers
   // of a certain interval of progress
   final protected void streamCopy(InputStream iis, OutputStream ois, int nBuffLen, int nInterval) throws IOException {
      // A non-positive interval would make the modulo below divide by zero, so it is treated as 1.
      if (nInterval <= 0) nInterval = 1;

      byte[] abRead = new byte[nBuffLen];
      int nRead = 0;
      long lTotalRead = 0;
      int count = 0;

      // The abort flag is checked before each read; the loop also ends when read returns 0 or -1.
      while (!abort && (nRead = iis.read(abRead, 0, abRead.length)) > 0) {
         ois.write(abRead, 0, nRead);
         lTotalRead += nRead;
         // The first chunk never triggers a notification. With nInterval 3, notifications follow
         // the 4th, 7th and 10th reads, each carrying the running total.
         if (0 < count && count % nInterval == 0) notify(lTotalRead);
         count++;
      }
      if (this.abort) {
         // With an abort requested, aborted is set in every case except when data was copied and
         // the last read returned 0.
         if (lTotalRead == 0 || nRead != 0) {
            this.aborted = true;
         }
      }
   }



   /**
    * Long.MAX_VALUE is the completion sentinel from transfer and skips scaling. setChanged is
    * needed because Observable delivers nothing to observers otherwise.
    */
   protected void notify(long lTotalRead) {
      // converts the progress count into the units the observers expect
      if (lTotalRead != Long.MAX_VALUE) lTotalRead = modifyLongNotification(lTotalRead);

      if (db.isFinestEnabled()) db.println("notifying of: " + lTotalRead);
      setChanged();
      notifyObservers(Long.valueOf(lTotalRead));
   }

   protected long modifyLongNotification(long notification) {
      return notification;
   }

   public abstract InputStream preTransferInput(Object input) throws IOException;

   public abstract OutputStream preTransferOutput(Object output) throws IOException;

   public abstract void startTransfer(InputStream ins, OutputStream outs) throws IOException;

   public abstract void endTransfer(Object trans) throws IOException;
}
