/*
 * Carries one progress notification: an event code from the constants below, the index of the step
 * it concerns, a description, and an exception when one is reported. The constructor sets every
 * field, and all fields are public.
 */
package sellatix.cms.model;

public class ProgressEvent
{
    public static final int STEP_START               =    1;
    public static final int STEP_WARNING             =    2;
    public static final int STEP_INFO                =    3;
    public static final int ALL_COMPLETED_SUCCESS    =    4;
    public static final int ALL_COMPLETED_FATAL_ERROR=    5;
    
    public int        eventCode;
    public int        stepIndex;
    public String     stepDescriptor;
    public Exception  exception;
    
    public ProgressEvent(
        int eventCode,
        int stepIndex,
        String stepDescriptor,
        Exception exception)
    {
        this.eventCode = eventCode;
        this.stepIndex = stepIndex;
        this.stepDescriptor = stepDescriptor;
        this.exception = exception;
    }
}
