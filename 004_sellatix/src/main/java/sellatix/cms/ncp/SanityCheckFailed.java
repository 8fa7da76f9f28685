/*
 * Checked exception thrown by route validation, optionally carrying a message that describes the
 * failed check.
 */
package sellatix.cms.ncp;

public class SanityCheckFailed extends Exception
{   
    public SanityCheckFailed()
    {
        super();                       // call superclass constructor
    }
    
    public SanityCheckFailed(String s)
    {
        super(s);
    }
    
}
