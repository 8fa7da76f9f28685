package sellatix.util.gui;

import java.util.Observer;

/**
 * The background task a ProgressDialog runs: executeTask reports progress to the observer (the
 * dialog); getResult tells what to show when it ends (null: nothing).
 */
public interface ProgressDialogControl {

    public void executeTask(Observer progress) throws Exception;

    /** The result to show, given the exception the task ended with (or null). */
    public ProgressDialogResult getResult(Exception e);

    public String getResultString(Exception e);

    /** The user pressed Stop. */
    public void stop();

    public void suspend();

    public void resume();

    public boolean stopRequired();
}
