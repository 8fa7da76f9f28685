package sellatix.util.gui;

import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * ProgressDialog is a modal dialog which allows
 * user tasks to be executed in the background.  The
 * task can be stopped, if desired.<p>
 *
 *
 * NOTE:  This class is designed to be used with the
 * ProgressDialogControl and ProgressDialogResult interfaces.
 * The ProgressDialogControl executes the background task:
 * a class implementing ProgressDialogControl can be passed
 * to the ProgressDialog's start method, and a new ProgressDialog
 * (with slotted background task) will be created.
 * The ProgressDialog may be dismissed after the
 * stop method is called.
 */
public class ProgressDialog extends UDialog
        implements Observer, Runnable {
    /**
     * Modal progress dialog driven by a ProgressDialogControl run on a separate thread; it can
     * only be built through the static start methods.
     */
    private static final String STOP = "Stop";
    private static final SDebug db = new SDebug("ProgressDialog");
    private String note;
    private JLabel noteLabel;
    private int completion;
    private JProgressBar progressBar;
    private JButton stopButton;
    private boolean stoppable;
    private ProgressDialogControl control;
    private Exception exception = null;
    private boolean showResultDlg = true;

    /**
     * NOTE:  This constructors are left with the private
     * access specifier to prevent their being called.  All
     * access must be through the static start methods.
     */
    private ProgressDialog(Frame parent, String title, Object constructorData) {
        super(parent, title, true, constructorData);

        // lock out the close handler
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    private ProgressDialog(Dialog parent, String title, Object constructorData) {
        super(parent, title, true, constructorData);

        // lock out the close handler
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    /**
     * While showing, closing becomes a stop request when stoppable and is ignored otherwise; the
     * window is really disposed only once hidden.
     */
    public void dispose() {
        if (!isShowing()) {
            if (db.on) db.println("dispose: calling super.dispose");
            super.dispose();
        } else if (stoppable) {
            // consume the close event if showing
            if (db.on) db.println("dispose: stopping control");
            control.stop();
        } else {
            // not stoppable - do nothing
            if (db.on) db.println("dispose: not allowed to stop");
        }
    }

    /**
     * @param parent the container object to be blocked
     * by the dialog, and used when the dialog is visible.
     *
     * @param control contains both a defined task to
     * be run by this dialog, a way to stop this task,
     * and any post-task output, for user display
     *
     * @param displayFrequency is the update frequency, in
     * milliseconds, for the display update.  The displayFrequency
     * should be = 0 if the indeterminate progress bar should not
     * be used.
     *
     * @param percentIncrement used only if displayFrequency > 0,
     * percent increase per increment in displayFrequency value
     */
    public static ProgressDialog start(Component parent, String title,
                                       String note, ProgressDialogControl control,
                                       int displayFrequency, int percentIncrement,
                                       boolean stoppable) {
        return start(parent, title, note, control, displayFrequency, percentIncrement,
                stoppable, true);
    }

    public static ProgressDialog start(Component parent, String title,
                                       String note, ProgressDialogControl control,
                                       int displayFrequency, int percentIncrement,
                                       boolean stoppable, boolean showResult) {
        ProgressDialog dialog;
        // Carried through the UDialog constructor so initContentPane can read the note and the
        // stoppable flag before the fields are set.
        Object constructorData = new Object[]{note, new Boolean(stoppable)};

        if (parent instanceof Frame) {
            dialog = new ProgressDialog((Frame) parent, title, constructorData);
        } else if (parent instanceof Dialog) {
            dialog = new ProgressDialog((Dialog) parent, title, constructorData);
        } else {
            Frame f = JOptionPane.getFrameForComponent(parent);
            dialog = new ProgressDialog(f, title, constructorData);
        }

        dialog.start(parent, title, control, displayFrequency, percentIncrement, showResult);
        return dialog;
    }

    /**
     * Display the ProgressDialog based on the specified
     * ProgressDialogControl.  This method creates a task thread,
     * starts the thread, and sets the dialog to be visible
     * (if necessary); this call blocks until the task finishes.
     * A successful result displays the single message in
     * the specified result message id.  An unsuccessful result
     * displays an error message and all error messages.
     * The update frequency is set to 0.
     *
     * @param parent the container object to be blocked
     * by the dialog, and used when the dialog is visible.
     */
    public static ProgressDialog start(Component parent, String title,
                                       String note, ProgressDialogControl control,
                                       boolean stoppable) {
        return start(parent, title, note, control, 0, 0, stoppable);
    }

    /**
     * Blocks the caller until the task finishes: the modal setVisible returns only when TaskThread
     * hides the dialog, then results are shown and the dialog disposed.
     */
    private void start(Component parent, String title,
                       ProgressDialogControl control,
                       int displayFrequency, int increment, boolean showResult) {
        this.control = control;
        showResultDlg = showResult;
        TaskThread taskThread = new TaskThread(control);
        taskThread.start();

        AutoUpdateThread autoUpdateThread = null;

        try {
            // Short wait so a fast task finishes before the dialog appears, avoiding a flash of
            // the modal window.
            Thread.sleep(200);
        } catch (Exception e) {
            db.finest("Exception in ProgressDialog start(), Thread.sleep(): " + e);
        }

        if (!taskThread.isDone()) {
            if (displayFrequency > 0) {
                autoUpdateThread =
                        new AutoUpdateThread(displayFrequency, increment);
                autoUpdateThread.start();
            }
            // Modal, so this call returns only after TaskThread calls setVisible(false).
            setVisible(true);

            if (autoUpdateThread != null) autoUpdateThread.terminate();
        }

        // Sets the unblocked flag that ends TaskThread's hide loop, then waits for done if the
        // task is still running.
        taskThread.displayResults(parent, title);
        dispose();
    }

    /**
     * Some execution errors may throw exceptions.
     * In this case, this method can be called
     * to obtain the exception.
     *
     * @return the Exception from the most recent
     * background task execution, or null if no Exception
     * was thrown (or there was no previous background
     * task)
     */
    public Exception getResultException() {
        return exception;
    }

    /**
     * This method sets the initial values, depending on the
     * constructor data object.
     */
    protected void initContentPane(JPanel p, Object constructorData) {
        completion = 0;
        Object[] dataArray = (Object[]) constructorData;
        note = (String) dataArray[0];
        stoppable = ((Boolean) dataArray[1]).booleanValue();

        p.setLayout(new BorderLayout());

        // Holds everything but the button panel
        JPanel aPanel = new JPanel(new BorderLayout());
        progressBar = new JProgressBar(0, 100);
        progressBar.setPreferredSize(new Dimension(200, 20));

        // to keep the JProgressBar from exceeding its height
        JPanel progressPanel = new JPanel(new GridLayout(2, 1));
        progressPanel.add(progressBar);
        progressPanel.add(new JLabel(" "));
        aPanel.add(progressPanel, BorderLayout.SOUTH);
        noteLabel = new JLabel(note);
        noteLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        aPanel.add(noteLabel, BorderLayout.CENTER);

        p.add(aPanel, BorderLayout.CENTER);

        if (stoppable) {
            stopButton = new JButton(STOP);
            stopButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    control.stop();
                }
            });
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(stopButton);
            p.add(buttonPanel, BorderLayout.SOUTH);
        }

        p.revalidate();
    }

    /**
     * Integers are clamped to 0..100, e.g. 130 becomes 100 and -5 becomes 0; strings replace the
     * note; anything else is ignored. The widgets are updated on the EDT via run().
     */
    public void update(Observable o, Object arg) {
        if (arg instanceof Integer) {
            // param passes new completion percentage
            completion = Math.max(0, ((Integer) arg).intValue());
            completion = Math.min(completion, 100);
        } else if (!(arg instanceof String)) {
            return;
        } else {
            // param passes new note
            note = (String) arg;
        }
        SwingUtilities.invokeLater(this);
    }

    public void run() {
        // this method is called on the EDT,
        // so we're safe in doing our updates here
        noteLabel.setText(note);
        progressBar.setValue(completion);
        pack();
        getContentPane().repaint();
    }

    /**
     * handy way to keep track of things like execution exceptions
     * and booleans
     */
    class TaskThread extends Thread {
        private ProgressDialogControl control;
        private ProgressDialogResult result = null;
        private boolean done = false;
        private boolean progressDialogThreadUnblocked = false;

        TaskThread(ProgressDialogControl control) {
            super("Progress Panel TaskThread");
            // we use the control, and then release memory
            this.control = control;
        }

        /**
         * Any exception from the task is kept for getResultException and passed to getResult so a
         * result is still produced.
         */
        public void run() {
            try {
                control.executeTask(ProgressDialog.this);
                result = control.getResult(null);
            } catch (Exception e) {
                // Unexpected exception
                exception = e;
                result = control.getResult(e);
            } finally {
                synchronized (this) {
                    done = true;
                    notifyAll();
                }

                // Hides the dialog again every 500 ms until displayResults runs, covering the case
                // where setVisible(false) was called before the modal dialog had shown.
                while (!progressDialogThreadUnblocked) {
                    ProgressDialog.this.setVisible(false);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        db.finest("Exception in TaskThread/run(), Thread.sleep(): " + e);
                    }
                }

                control = null;
            }
        }

        boolean isDone() {
            return done;
        }

        /**
         * Display the results of the specified ProgressDialogControl.
         * A successful result will display the single message in
         * the specified result message id; an unsuccessful result
         * will display an error message, and all error messages.
         * This method will block until the task is done.
         */
        void displayResults(Component parent, String title) {
            progressDialogThreadUnblocked = true;

            synchronized (this) {
                // The done check and the wait sit under the same lock the task thread uses to set
                // done and notify, so the notification cannot be missed.
                if (!done) {
                    // Wait for thread to complete
                    try {
                        wait();
                    } catch (Exception e) {
                        db.finest("Exception in TaskThread/displayResults(): " + e);
                    }
                }
            }
            if (!showResultDlg) return;

            // display results
            if (result != null) {
                // Type 0 shows the first message as info, 1 a warning and 2 an error; any other
                // type throws IllegalStateException. A null result shows nothing.
                switch (result.getType()) {
                    case 0:
                        SellatixDialog.infoDialog(parent, result.getMessages()[0], title);
                        break;
                    case 1:
                        if (result.getMessages() == null) {
                            ErrorMsg.displayWarning(parent, result.getEmcKey());
                        } else {
                            ErrorMsg.displayWarning(parent, result.getEmcKey(),
                                    (Object[]) result.getMessages());
                        }
                        break;
                    case 2:
                        if (result.getMessages() == null) {
                            ErrorMsg.displayError(parent, result.getEmcKey());
                        } else {
                            ErrorMsg.displayError(parent, result.getEmcKey(),
                                    result.getMessages());
                        }
                        break;
                    default:
                        throw new IllegalStateException
                                ("The result type is unknown.");
                }
            }
        }
    }

    /**
     * handy refresh helper
     */
    class AutoUpdateThread extends Thread {
        private int freq;
        private int increment;
        private boolean done = false;
        private int count = 0;

        AutoUpdateThread(int dispFreq, int incr) {
            super("Progress Panel AutoUpdateThread");
            freq = dispFreq;
            increment = incr;
        }

        /**
         * Indeterminate progress: count grows by increment each freq milliseconds and wraps to 0
         * after passing 100, e.g. with increment 30 it goes 30, 60, 90, 0.
         */
        public void run() {
            while (!done) {
                try {
                    Thread.sleep(freq);
                    count += increment;
                    if (count > 100) {
                        count = 0;
                    }
                    update(null, new Integer(count));
                } catch (Exception e) {
                    db.finest("Exception in AutoUpdateThread/run(): " + e);
                }
            }
        }

        void terminate() {
            done = true;
        }
    }
}
