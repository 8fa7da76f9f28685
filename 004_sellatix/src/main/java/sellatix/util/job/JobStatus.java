package sellatix.util.job;

/**
 * The state of a job, with the result (or exception) it ended with.
 */
public class JobStatus {

    /** No job yet (a node's download row before its first job). */
    public static final int NONE = -1;
    public static final int WAITING = 0;
    public static final int RUNNING = 1;
    public static final int FAILED = 2;
    public static final int ABORTED = 3;
    public static final int COMPLETE = 4;
    /** Completed, with something to report (the result). */
    public static final int COMPLETE_WITH_WARNING = 5;

    private static final String[] NAMES = { "waiting", "running", "failed", "aborted", "complete",
        "complete with warning" };

    /** What a job returns when it simply completed. */
    public static final JobStatus JOB_COMPLETE = new JobStatus(COMPLETE);

    private final int value;
    private Object result;

    public JobStatus() {
        this(NONE);
    }

    public JobStatus(int value) {
        this(value, null);
    }

    public JobStatus(int value, Object result) {
        this.value = value;
        this.result = result;
    }

    public int value() {
        return value;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /** True once the job has ended, whatever the outcome. */
    public boolean isFinished() {
        return value >= FAILED;
    }

    /** The state's name ("waiting", "running", "failed", "aborted", "complete", ...). */
    public String getStatusString() {
        return value >= 0 && value < NAMES.length ? NAMES[value] : Integer.toString(value);
    }

    public String toString() {
        String name = value >= 0 && value < NAMES.length ? NAMES[value] : Integer.toString(value);
        return result == null ? name : name + ": " + result;
    }
}
