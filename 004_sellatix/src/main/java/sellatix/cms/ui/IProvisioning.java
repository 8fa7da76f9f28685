package sellatix.cms.ui;

/**
 * apply pushes the pane's edits to UCP and reset pulls values back from it, so the two are
 * opposite directions of one sync.
 */
public interface IProvisioning {

    /** applies changes to UCP */
    void apply();

    /** resets back from UCP */
    void reset();
    
    /** 
     * Allow the ViewController to inform the pane that one or
     * more values have been changed. 
     */
    void setDirty(boolean isDirty);
}
