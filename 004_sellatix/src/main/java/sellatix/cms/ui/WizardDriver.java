package sellatix.cms.ui;

import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.util.SDebug;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;

import java.lang.reflect.InvocationTargetException;
import java.util.Observer;

import javax.swing.SwingUtilities;

/** {@code WizardDriver} drives a WizardDialog by
 *  going through the next/finish process automatically, with a pause
 *  between each step, instead of requiring user interactions.
 */
public class WizardDriver implements ProgressDialogControl {

    private WizardDialog dialog;
    private int driveCount;
    private int driveOffset;
    private int pageCount;
    private int progress;             // progress counter
    private int progressRange;        // max value of progress
    private Runnable resetDialog;
    private Runnable nextPage;
    private Runnable finishDialog;
    private Thread executeThread;
    private boolean interrupted = false;  // interupt flag
    private Exception storedException = null;

    /** the {@code WizardDriver} automates a {@code WizardDialog}.
     * @param dialog the dialog to be automated
     * @param driveCount the number of times the driver will drive the dialog
     * @param driveOffset the offset for formatting multiple runs, only used for display
     */
    public WizardDriver(WizardDialog dialog, int driveCount, int driveOffset) {
        this.dialog = dialog;
        this.driveCount = driveCount;
        this.driveOffset = driveOffset;
        this.pageCount = dialog.getPageCount();
        progress = 0;
        // Each drive passes through every page once, so the range is driveCount * pageCount; for
        // example 3 runs of 4 pages give 12 progress steps.
        progressRange = driveCount * pageCount;
        // These Runnables are handed to SwingUtilities.invokeAndWait, so the dialog is only
        // touched on the event dispatch thread while this thread waits.
        resetDialog = new Runnable() {
            public void run() {
                WizardDriver.this.dialog.reset();
            }
        };
        nextPage = new Runnable() {
            public void run() {
                WizardDriver.this.dialog.next();
            }
        };
        finishDialog = new Runnable() {
            public void run() {
                WizardDriver.this.dialog.finish();
            }
        };
    }

    /**
     * Execute the task.
     * The observer is signaled with information to describe the current
     * state of the task being executed.
     * <br>
     * The observer should <br>
     * <p><b>NOT be called from within the same thread.</b></p>
     * <p> Exceptions are propagated up to the caller.</p>
     */
    public void executeTask(Observer observer) throws Exception {
        if (db.on) db.println("replay: about to start: driveCount = " + driveCount +
                ", pageCount = " + pageCount);
        // The calling thread is recorded here and is not the event thread, because invokeAndWait
        // cannot be called from the event dispatch thread.
        executeThread = Thread.currentThread();

        try {
            long start = -1;
            if (db.on) {
                start = System.currentTimeMillis();
                db.println("In start of Apply ");
            }

            // The loop runs from 1 so that i + driveOffset gives the run number shown; with
            // driveOffset 2 and driveCount 3 the labels are "3 of 5" to "5 of 5".
            for (int i = 1; i <= driveCount; i++) {
                String entry = " (" + (i + driveOffset) + " of "
                        + (driveCount + driveOffset) + ")";
                if (db.on) db.println("run: about to reset: driveNum = " + i);

                SwingUtilities.invokeAndWait(resetDialog);
                if (shouldStop())
                    return;

                // This loop starts at 1 and stops before pageCount, so it calls next pageCount - 1
                // times, leaving the last page for finish.
                for (int j = 1; j < pageCount; j++) {
                    // The page name is sent before next is called, so the observer shows the page
                    // being left, not the one reached.
                    observer.update(null, dialog.getPageName() + entry);
                    if (db.on) db.println("run: invoking next on page " + dialog.getPageName());
                    SwingUtilities.invokeAndWait(nextPage);
                    // next() can call stop() on failure, so the flag is checked right after each
                    // step so the run ends before progress moves on.
                    if (shouldStop())
                        return;
                    observer.update(null, incrementProgress());
                    nap();
                    if (shouldStop())
                        return;
                }
                observer.update(null, dialog.getPageName() + entry);
                if (db.on) db.println("run: invoking finish on page " + dialog.getPageName());
                // finish() can also call stop() on failure, so the flag is checked right after it
                // as well.
                SwingUtilities.invokeAndWait(finishDialog);
                if (shouldStop())
                    return;
                observer.update(null, incrementProgress());
                nap();
            }
            if (db.on) db.println("Total Time " + (System.currentTimeMillis() - start));
        } catch (InterruptedException iex) {
            if (db.on) db.println("run: caught InterruptedException");
            // The interrupt is passed on to the caller unchanged.
            throw iex;
        } catch (InvocationTargetException itex) {
            if (db.on) db.println("run: caught InvocationTargetException");
            // The exception thrown inside the event-thread task is unwrapped so the caller sees
            // the original one; this cast fails if that was an Error rather than an Exception.
            throw (Exception) itex.getTargetException();
        } finally {
            if (db.on) db.println("run: cleaning up");
            // The dialog is always detached from this driver, even on early return or exception,
            // so later manual use does not stop a finished driver.
            dialog.setDriver(null);
        }
    }

    /**
     * @deprecated Use {@link #getResult(Exception)} instead.
     */
    public String getResultString(Exception ex) {
        throw new DeprecatedMethodCalled("ProgressDialogControl.getResultString(Exception)");
    }

    /**
     * @return a WizardDriver specific ProgressDialogResult containing the tasks results string.
     */
    public synchronized ProgressDialogResult getResult(Exception ex) {
        // A stopped run gives null instead of a result; the exception passed in only chooses the
        // dialog's result text.
        return (interrupted) ? null : new ProgressDialogResult(dialog.getResultString(ex));
    }

    /** Tell the automator to stop.
     *  @param ex the exception that caused it to stop, if any
     */
    public synchronized void stop(Exception ex) {
        storedException = ex;
        interrupted = true;
    }

    /** Tell the automator to stop.
     */
    public synchronized void stop() {
        interrupted = true;
    }

    /** returns whether the task should be terminated.
     */
    public boolean stopRequired() {
        return interrupted;
    }

    /** Suspend the task execution after finishing the current statement.
     */
    public void suspend() {

    }

    /** Resume execution of the task.
     */
    public void resume() {

    }

    /**
     * This returns true once stop was requested, and throws the exception stored by
     * stop(Exception) so executeTask sends it to the caller.
     */
    private synchronized boolean shouldStop()
            throws Exception {
        boolean retval = false;
        if (interrupted) {
            if (db.on) db.println("shouldStop: driver was interrupted");
            retval = true;
            if (storedException != null)
                throw storedException;
        }
        return retval;
    }

    private Integer incrementProgress() {
        // The result is a percentage of progressRange, with the multiply done before the divide;
        // at step 5 of 12 it gives 5*100/12 = 41. A zero range divides by zero, but that cannot
        // happen here because the loops run no steps then.
        return new Integer(++progress * 100 / progressRange);
    }

    public static class WDDebug extends SDebug {

        public WDDebug(String name) {
            super(name);
        }

        public void setNapTime(int ms) {
            // This sets the static pause, so it changes the pause for every driver instance, not
            // just one.
            napTime = ms;
        }
    };
    private static final SDebug db = new WDDebug("WizardDriver");
    private static int napTime = 100;

    /**
     * This waits between steps so each page stays on screen; an interrupt only cuts the pause
     * short and is logged, and the flag is not restored.
     */
    private void nap() {
        try {
            if (napTime > 0) {
                Thread.sleep(napTime);
            }
        } catch (InterruptedException ex) {
            db.finest("InterruptedException in nap() " + ex);
        }
    }
}
