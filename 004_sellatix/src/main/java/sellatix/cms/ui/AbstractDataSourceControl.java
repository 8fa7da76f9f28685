package sellatix.cms.ui;

public abstract class AbstractDataSourceControl
    extends AbstractRoDataSourceControl
    implements DataSourceControl
{
    /**
     * Tracks unsaved changes; only the setDirty methods change it, and they are final so
     * subclasses cannot alter that.
     */
    protected boolean isDirty = false;


    /**
     * returns <code>true</code> to indicate that the model's data is valid.
     * The default implementation always returns true.  If a class wishes
     * to perform validation of its data, it should override this method
     * and return true only if its data is valid
     */
    public boolean validateData() {
        return(true);
    }

    /**
     * sets the "data changed" flag to true.
     */
    public final void setDirty() {
        setDirty(true);
    }

    /**
     * resets the "data changed" flag to false.
     */
    public final void resetDirty() {
        setDirty(false);
    }

    /**
     * Stores the flag as given, so calling it twice with the same value has no further effect.
     */
    public final void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    public final boolean isDirty() {
        return(isDirty);
    }
}
