/*
 * Checked exception signalling an invalid in-service upgrade operation, with an optional message.
 */
package sellatix.cms.ncp;

public final class InvalidInServiceUpgradeOp extends Exception 
{
    public InvalidInServiceUpgradeOp() 
    {
        super();
    }

    public InvalidInServiceUpgradeOp(String s) 
    {
        super(s);
    }

}
