/*
 * Checked exception signalling an invalid span protection operation, with an optional message.
 */
package sellatix.cms.ncp;

public final class InvalidSpanProtectionOp extends Exception 
{
    public InvalidSpanProtectionOp() 
    {
        super();
    }

    public InvalidSpanProtectionOp(String s) 
    {
        super(s);
    }
}
