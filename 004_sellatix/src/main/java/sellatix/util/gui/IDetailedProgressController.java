package sellatix.util.gui;

/**
 * Runs the work a DetailedProgressDialog shows, reporting to the dialog.
 */
public interface IDetailedProgressController {

    /** Runs the work (on its own thread), reporting progress and logs to the dialog. */
    public void start(IDetailedProgressDialog dialog);

    public boolean isCancelSupported();

    /** The user cancelled. */
    public void cancel();
}
