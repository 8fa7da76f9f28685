package sellatix.util.job;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The job progress dialog: closing a modal one with a cancel button cancels the job set on it. */
class JobProgressDialogTest {

    static JobProgressDialog shown() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JobProgressDialog && w.isShowing())
                    return (JobProgressDialog) w;
            Thread.sleep(100);
        }
        throw new AssertionError("no job progress dialog");
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void modalDialogCancelsTheJobSetAfterConstruction() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        AtomicBoolean aborted = new AtomicBoolean();
        IJobControl job = new IJobControl() {
            public String getName() { return "job"; }
            public JobStatus executeJob() { return JobStatus.JOB_COMPLETE; }
            public void abortJob() { aborted.set(true); }
        };
        CountDownLatch built = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            new JobProgressDialog(null, "Job", "Running", true, true).setJob(job);
            built.countDown();
        });
        boolean returned = built.await(5, TimeUnit.SECONDS);
        JobProgressDialog dialog = shown();
        if (returned)
            SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        SwingUtilities.invokeAndWait(dialog::dispose);

        assertTrue(returned, "the modal dialog's constructor blocked");
        assertTrue(aborted.get());
    }
}
