package sellatix.cms.model.blsr;

/**
 * Thrown when the ring to be created would be too large.
 */
public class RingTooLargeException extends BlsrSanityCheckException
{
    /**
     * @param blsrModel the BLSR model name to create.
     */
    public RingTooLargeException (String blsrModel)
    {
        super("The " + blsrModel + " ring will be too large.");
    }
    

}
