/*
 * Checked exception signalling an invalid argument, with an optional message.
 */
package sellatix.cms.ncp;

public final class InvalidArgument extends Exception 
{
    public InvalidArgument() 
    {
        super();
    }

    public InvalidArgument(String s) 
    {
        super(s);
    }
}
