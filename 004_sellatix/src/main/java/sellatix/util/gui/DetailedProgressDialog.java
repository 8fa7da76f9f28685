/*
 * Shows the progress of a background task in a DetailedLogDialog. start runs the controller on a
 * new thread, passing this dialog as its monitor, shows the dialog and then waits for that thread.
 * The controller reports back through addLog, appendChild, setProgressMessage and setCompleted,
 * which update the main label and the log pane. currentLog is the top-level entry that appendChild
 * nests into, and controller.isCancelSupported() decides whether cancel goes to the controller or
 * to the superclass.
 */
package sellatix.util.gui;

import sellatix.util.DetailedLog;

import java.awt.Frame;

import javax.swing.ImageIcon;

/**
 * The DetailedProgressDialog displays the progress of a particular action
 * 
 * @see DetailedLogDialog
 */
public class DetailedProgressDialog extends DetailedLogDialog implements IDetailedProgressDialog {
  private DetailedLog currentLog;

  private IDetailedProgressController controller;

  private boolean isClose;

  public DetailedProgressDialog(Frame frame, String title, DetailedLog log, IDetailedProgressController cont,
      boolean isClose, ImageIcon icon) {
    super(frame, title, icon, "", log, true, 1);
    this.isClose = isClose;
    controller = cont;
    // Runs after controller and isClose are assigned, because init reads both.
    init();
  }

  public DetailedProgressDialog(Frame p, String s, DetailedLog log, IDetailedProgressController cont, boolean isClose) {
    this(p, s, log, cont, isClose, SellatixDialog.INFO_ICON);
  }

  public DetailedProgressDialog(Frame p, String s, DetailedLog log, IDetailedProgressController cont) {
    this(p, s, log, cont, false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see sellatix.util.gui.IDetailedProgressDialog#start()
   */
  public void start() {
    Thread t = new Thread(new Runnable() {
      public void run() {
        controller.start(DetailedProgressDialog.this);
      }
    });
    // The worker is started before show so the task runs while the dialog is displayed; join means
    // start returns only after controller.start has returned.
    t.start();
    show();
    try {
      t.join();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see sellatix.util.gui.IDetailedProgressMonitor#isCompleted()
   */
  public boolean isCompleted() {
    // Defined as not cancelled, so it is already true while the task is still running.
    return !isCancelled();
  }

  /*
   * (non-Javadoc)
   * 
   * @see sellatix.util.gui.IDetailedProgressMonitor#addLog(java.lang.String,
   * sellatix.util.DetailedLog)
   */
  public void addLog(String message, DetailedLog log) {

    setMainLabel(message);
    if (log != null) {
      addDetailedLog(log, true);
    }
    // Passing a null log clears currentLog, so appendChild does nothing until the next addLog with
    // a log.
    currentLog = log;
  }

  public void addLog(DetailedLog log) {
    addDetailedLog(log, true);
    currentLog = log;
  }

  /*
   * (non-Javadoc)
   * 
   * @see sellatix.util.gui.IDetailedProgressMonitor#appendChild(sellatix.util.DetailedLog)
   */
  public void appendChild(DetailedLog log) {
    // The entry's type is raised to the higher of its own and the child's type, so a warning child
    // (2) under an info entry (1) turns the entry into a warning and changes its icon. The pane
    // then rebuilds that entry's subtree.
    if (currentLog != null) {
      currentLog.setType(Math.max(currentLog.getType(), log.getType()));
      currentLog.addChild(log);
      updateDetailedLog(currentLog, true);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see sellatix.util.gui.IDetailedProgressMonitor#setCancelled()
   */
  public void setCancelled() {
    // The flag is set before either path runs, so isCompleted reports false straight away.
    cancelled = true;
    setMainLabel("User Cancelled");
    if (!controller.isCancelSupported()) {
      super.setCancelled();
    } else {
      controller.cancel();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see sellatix.util.gui.IDetailedProgressMonitor#setCompleted(boolean)
   */
  public void setCompleted(boolean successful) {
    setCompleted(successful, null);
  }

  public void setCompleted(boolean successful, String message) {
    if (message == null) {
      if (successful) {
        setMainLabel("Completed");
      } else {
        setMainLabel("Failed");
      }
    } else {
      setMainLabel(message);
    }
    // Without controller cancel support, Cancel stays enabled and Close is enabled only on
    // success; with it, Cancel is turned off and Close is always enabled.
    if (!controller.isCancelSupported()) {
      setCancelEnabled(true);
      setCloseEnabled(successful);
    } else {
      setCancelEnabled(false);
      setCloseEnabled(true);
    }

  }

  public void setProgressMessage(String message) {
    setMainLabel(message);
  }

  /**
   * Close stays disabled until setCompleted, and the window's own close control does nothing, so
   * the dialog cannot be dismissed mid-task that way. The close button reads "Close" or "Continue"
   * depending on isClose.
   */
  private void init() {
    setCloseEnabled(false);
    setCancelEnabled(controller.isCancelSupported());
    if (isClose) {
      setCloseText("Close");
    } else {
      setCloseText("Continue");
    }
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }

  protected void setCancelEnabled(boolean flag) {
    super.setCancelEnabled(flag);
  }
}
