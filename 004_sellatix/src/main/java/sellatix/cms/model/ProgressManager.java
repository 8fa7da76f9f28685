package sellatix.cms.model;

import sellatix.util.IPAddressTranslator;
import sellatix.util.SDebug;

/**
 * A lazily created singleton that broadcasts progress events to its observers.
 */
public class ProgressManager extends CmsObservable
implements IProgressManager
{
    private static ProgressManager instance;
    /**
     * The instance is created without synchronization, so concurrent first calls can build two
     * instances.
     */
    public static ProgressManager instance() {
    	if (instance == null) {
    		instance = new ProgressManager();
    	}
    	return instance;
    }
    
    private int currentStepIndex;
        
    /**	Retrieves all the supported steps of this operation.
     * 	@return	A list of all the supported progress steps
     */
    public String[] getStepList() {
        return steps;
    }
    
    /**	Retrieves the string associated with the step index.
     * 	@param index  The index associated with the desired step.
     * 	@return	The name of the desired step
     */
    public String getStepString(int index) {
        return steps[index];
    }
    
    /**
     * Throws ArrayIndexOutOfBoundsException when the step is absent, and NullPointerException when
     * step is null.
     */
    public int getStepIndex(String step) {
        int i = 0;
        while (!step.equals(steps[i])) {
            i++;
        }
        return i;
    }
    
    private void sendProgressEvent(ProgressEvent evt)
    {
        if (db.on()) db.println("sendProgressEvent( " + evt + " )");
        setChanged();
        notifyObservers(evt);
    }
    
    public void startStep(String neId, String step)
    {
    	// A virtual address is replaced by its actual address before it is shown.
    	if (IPAddressTranslator.instance().isVirtualMapped(neId)) {
    		neId = IPAddressTranslator.instance().getActualAddressDisplay(neId);
    	}
        if (db.on())
        	db.println("startStep( " + neId + ", " + step + " )");
        try
        {
            // An unknown step throws here. The catch below swallows it, so no event is sent and
            // currentStepIndex keeps its old value.
            int i = getStepIndex(step);
            String description;
            if (neId != null)
                description = neId + ": " + steps[i];
            else
                description = steps[i];
            // Later info, warning and completion events are tagged with this index.
            currentStepIndex = i;
            sendProgressEvent(
                new ProgressEvent(ProgressEvent.STEP_START, i, description, null));
        }
        catch (Exception e)
        {
            // if the step is not found, tough luck; don't record any info
            if (db.on()) SDebug.printStackTrace(e);
        }
    }
    
    public void startStep(String step)
    {
        // a node Id of null means that this step is not associated with
        // a node.  I.e. it's a task being done by the cms in general. 
        startStep(null, step);
    }

    public void addStepInfo(String info)
    {        
        sendProgressEvent(
            new ProgressEvent(ProgressEvent.STEP_INFO, currentStepIndex, info, null));
    }
    
    public void addStepWarning(Exception e)
    {
        // The warning reuses the current step's name as its description.
        sendProgressEvent(
            new ProgressEvent(ProgressEvent.STEP_WARNING, currentStepIndex, steps[currentStepIndex], e));
    }
    
    public void allCompleted(Exception e)
    {                
        // A null exception means success. Any other value reports a fatal error.
        sendProgressEvent(
            new ProgressEvent(
                e == null ? ProgressEvent.ALL_COMPLETED_SUCCESS : ProgressEvent.ALL_COMPLETED_FATAL_ERROR, 
                currentStepIndex, steps[currentStepIndex], e));
    }
    
    private ProgressManager() { }
        
    private final static SDebug db = new SDebug("ProgressManager");
}
