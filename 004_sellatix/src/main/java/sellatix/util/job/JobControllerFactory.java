package sellatix.util.job;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the job controllers and keeps the live ones, so the program can ask at exit whether
 * jobs are still running and stop them all.
 */
public class JobControllerFactory {

    private static final List<JobController> controllers = new ArrayList<JobController>();

    private JobControllerFactory() {
    }

    /** A controller running its jobs on the given number of worker threads. */
    public static JobController createJC(int threads) {
        JobController jc = new JobController(threads);
        synchronized (controllers) {
            controllers.add(jc);
        }
        return jc;
    }

    /** Stops the controller's workers. */
    public static void disposeJC(JobController jc) {
        if (jc == null) {
            return;
        }
        synchronized (controllers) {
            controllers.remove(jc);
        }
        jc.dispose();
    }

    /** True when no live controller has jobs queued or running. */
    public static boolean isDisposable() {
        synchronized (controllers) {
            for (JobController jc : controllers) {
                if (!jc.isIdle()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Stops every live controller. */
    public static void dispose() {
        List<JobController> all;
        synchronized (controllers) {
            all = new ArrayList<JobController>(controllers);
            controllers.clear();
        }
        for (JobController jc : all) {
            jc.dispose();
        }
    }
}
