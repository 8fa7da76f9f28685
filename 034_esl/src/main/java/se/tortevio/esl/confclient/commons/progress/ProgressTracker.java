package se.tortevio.esl.confclient.commons.progress;

/**
 * This interface provides methods to report the progress of a task and to check whether it was cancelled.
 */
public interface ProgressTracker {

    /**
     * This method tells us if the task was cancelled or not.
     *
     * @return boolean isCancelled
     */
    boolean isCancelled();

    /**
     * Sets the progress bar to the given percentage.
     *
     * @param percentage
     */
    void setTotalProgress(float percentage);

    /**
     * Sets the label next to the progress bar to the supplied label.
     *
     * @param label
     */
    void setProgressLabel(String label);

}
