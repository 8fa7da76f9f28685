package se.tortevio.esl.confclient.commons.progress;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * Runs a task off the event thread and shows a progress dialog when the task takes longer than the
 * delay. The task reports progress with setProgressValue (0..1).
 */
public abstract class ProgressWorkerPopup {
    private final Frame owner;
    private final String message;
    private final int width;
    private final boolean cancellable;
    private final int delay;
    private final boolean indeterminate;
    private final boolean modal;
    private JDialog dialog;
    private JProgressBar bar;
    private volatile boolean done;

    /**
     * @param width progress bar length in characters
     * @param delay milliseconds before the dialog shows
     */
    public ProgressWorkerPopup(Frame owner, String message, int width, boolean cancellable, int delay, boolean indeterminate,
            boolean modal) {
        this.owner = owner;
        this.message = message;
        this.width = width;
        this.cancellable = cancellable;
        this.delay = delay;
        this.indeterminate = indeterminate;
        this.modal = modal;
    }

    /** The work; runs on a worker thread. */
    protected abstract void runTask();

    /** Reports progress between 0 and 1. */
    protected void setProgressValue(float value) {
        SwingUtilities.invokeLater(() -> {
            if (bar != null) {
                bar.setValue(Math.round(value * 100));
            }
        });
    }

    public boolean isCancellable() {
        return cancellable;
    }

    private void showDialog() {
        if (done || owner == null || !owner.isShowing()) {
            return;
        }
        dialog = new JDialog(owner, message, false);
        bar = new JProgressBar(0, 100);
        bar.setIndeterminate(indeterminate);
        JPanel p = new JPanel(new BorderLayout(5, 5));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        p.add(new JLabel(message), BorderLayout.NORTH);
        p.add(bar, BorderLayout.CENTER);
        bar.setPreferredSize(new java.awt.Dimension(width * 6, 16));
        dialog.setContentPane(p);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /** Starts the task; with modal set the caller waits (events still run) until it ends. */
    public void start() {
        Timer timer = new Timer(delay, e -> showDialog());
        timer.setRepeats(false);
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                runTask();
                return null;
            }

            @Override
            protected void done() {
                ProgressWorkerPopup.this.done = true;
                timer.stop();
                if (dialog != null) {
                    dialog.dispose();
                }
            }
        };
        timer.start();
        worker.execute();
        if (modal && !SwingUtilities.isEventDispatchThread()) {
            try {
                worker.get();
            } catch (Exception e) {
                // the task's own failure has been reported by the task
            }
        }
    }
}
