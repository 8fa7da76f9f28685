/*
 * Replays a wizard dialog automatically from a worker thread, running it driveCount times. Each
 * run resets the dialog, steps through every page but the last with next, then calls finish. Each
 * dialog call runs on the Swing event thread through invokeAndWait, which blocks the worker until
 * the call is done. Between steps the driver sends page names and percent done to an Observer and
 * checks an interrupted flag that stop() sets, possibly from another thread. Any exit from
 * executeTask detaches the driver from the dialog.
 */
package sellatix.cms.ui;

import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.util.SDebug;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;

import java.lang.reflect.InvocationTargetException;
import java.util.Observer;

import javax.swing.SwingUtilities;

public class WzDriver implements ProgressDialogControl {

  private WzDialog dialog;
  /**
   * Number of full passes through the wizard. driveOffset only shifts the numbers in progress
   * messages: with offset 3 and count 2 they read (4 of 5) and then (5 of 5).
   */
  private int driveCount;
  private int driveOffset;
  private int pageCount;  // the number of pages in the wizard
  private int progress;
  /**
   * Each run reports one step per page (pageCount minus one next steps plus the finish), so the
   * last step of the last run reaches 100 percent.
   */
  private int progressRange;
  /**
   * Checked by shouldStop after every dialog step, so a stop takes effect at the next check.
   */
  private boolean interrupted = false;
  private Exception storedException = null;

  private Runnable resetDialog;
  private Runnable nextPage;
  private Runnable finishDialog;

  private Thread executeThread;

  public WzDriver(WzDialog dialog, int driveCount, int driveOffset) {
    this.dialog = dialog;
    this.driveCount = driveCount;
    this.driveOffset = driveOffset;
    pageCount = this.dialog.getPageCount();
    progress = 0;
    progressRange = this.driveCount * this.pageCount;

    resetDialog = new Runnable() {
      public void run() {
        WzDriver.this.dialog.popEntireStack();
      }
    };

    nextPage = new Runnable() {
      public void run() {
        WzDriver.this.dialog.next();
      }
    };

    finishDialog = new Runnable() {
      public void run() {
        WzDriver.this.dialog.finish();
      }
    };
  }


  /**
   *  This is the heart of the driver.  It basically drives the pane
   *  one by one and then emulates the finishing of the wizard.
   */
  public void executeTask(Observer o) throws Exception {
    if (db.on) db.println("replay: about to start: driveCount = " + this.driveCount + ", pageCount = " + pageCount);

    executeThread = Thread.currentThread();

    long stopwatch = -1;
    try{
      if (db.on){
	stopwatch = System.currentTimeMillis();
	db.println("In start of Apply ");
      }
      
      String progressMessage;
      for (int driveNum = 1; driveNum <= this.driveCount; ++driveNum) {
        progressMessage =
            " (" + (driveNum + driveOffset) + " of " + (driveCount + driveOffset) + ")";

        // first, pop the entire stack
        if (db.on) db.println("run: about to reset: driveNum = " + driveNum);
        // invokeAndWait returns only after the reset has run, so page names read afterwards come
        // from the reset dialog.
        SwingUtilities.invokeAndWait(resetDialog);
        if (shouldStop()) return;

        // next, go through the pages from first to last page
        for (int pageNum = 1; pageNum < pageCount; ++pageNum) {
          if (db.on()) db.println("*Driver " + pageNum + "/" + pageCount + "\t" + dialog.getPageName());

          o.update(null, dialog.getPageName() + progressMessage);
          if (db.on) db.println("run: invoking next on page " + dialog.getPageName());
          SwingUtilities.invokeAndWait(nextPage);
          if (shouldStop()) return;

          o.update(null, incrementProgress());
          nap(); // Don't go too fast for the screen to refresh
          if (shouldStop()) return;
        }

        o.update(null, dialog.getPageName() + progressMessage);
        if (db.on) db.println("run: invoking finish on page " + dialog.getPageName());
        SwingUtilities.invokeAndWait(finishDialog);
        if (shouldStop()) return;
        o.update(null, incrementProgress());

        nap(); // Don't go too fast for the screen to refresh
      }
      
      if (db.on){
	long elapsed = System.currentTimeMillis() - stopwatch;
	db.println("Total Time " + elapsed);
      }
    } catch(InterruptedException ie){
      if (db.on) db.println("run: caught InterruptedException");
      throw ie;
    } catch (InvocationTargetException ite) {
        if (db.on) db.println("run: caught InvocationTargetException");
        // invokeAndWait wraps whatever the dialog threw; unwrapping it here lets callers see the
        // dialog's own exception.
        throw (Exception) ite.getTargetException();
    }
    finally{
      if (db.on) db.println("run: cleaning up");
      // Runs on completion, on a stop-return and on any exception.
      dialog.setDriver(null);
    }
  }

  // "@deprecated replaced by getResult(Exception)"
  public String getResultString(Exception exc) {
    throw new DeprecatedMethodCalled("ProgressDialogControl.getResultString(Exception)");
  }

  /**
   * A stopped run has no result and returns null; otherwise the dialog builds the text from exc.
   */
  public synchronized ProgressDialogResult getResult(Exception exc) {
    if ( interrupted ) {
      return null;
    }
    else {
      return new ProgressDialogResult( dialog.getResultString( exc ) );
    }
  }

  //Stops the driver; the stored exception is rethrown by shouldStop()
  public synchronized void stop( Exception se ) {
    this.storedException = se;
    this.interrupted = true;
  }

  public synchronized void stop() {
      interrupted = true;
  }

  public boolean stopRequired(){
    return interrupted;
  }

  public void suspend() {
    // ignore
  }

  public void resume() {
    // ignore
  }

  /**
   * A stored exception is thrown instead of returning true, and it stays stored, so every later
   * check throws it again.
   */
  private synchronized boolean shouldStop() throws Exception {
    boolean stopping = false;
    if (interrupted) {
      if (db.on)
        db.println("shouldStop: driver was interrupted");
      stopping = true;
      if (this.storedException != null) {
        throw storedException;
      }
    }
    return stopping;
  }


  /**
   * Example: driveCount 2 and pageCount 3 give progressRange 6, and the third call yields 300 / 6
   * = 50; integer division rounds down.
   */
  private Integer incrementProgress() {
    ++progress;
    int percentDone = (progress * 100) / progressRange;
    return new Integer(percentDone);
  }

  //If things are too fast for the screen to refresh, set this
  //to a millisecond value.
  private static int napTime = 100;
  /**
   * An interrupt during the sleep is logged and swallowed; only the interrupted flag ends the
   * loop.
   */
  private void nap() {
    try {
      if (napTime > 0) {
	Thread.sleep(napTime);
      }
    } catch (InterruptedException e) {
      db.finest("InterruptedException in nap() " + e);
    }
  }


  public static class WDDebug extends SDebug {
    public WDDebug(String who) {
      super(who);
    }
    
    /**
     * napTime is static, so this changes the pause for every driver; zero or less turns the pause
     * off.
     */
    public void setNapTime(int msecs){
      napTime = msecs;
    }
  }

  private static final SDebug db = new WDDebug("WzDriver");

}
