/*
 * Final checked exception for in-service upgrade failures, built empty, from a message, or from
 * another exception.
 */
package sellatix.cms.ncp;

/**
 * Exception class for InServiceUpgradeMgr modules
 */
public final class InServiceUpgradeError extends Exception
{
    public InServiceUpgradeError()
    {
        super();
    }
    public InServiceUpgradeError(final String msg)
    {
        super(msg);
    }
    /**
     * Only err's message is passed on; err itself is not set as the cause.
     */
    public InServiceUpgradeError(Exception err)
    {
        super(err.getMessage());
    }
}
