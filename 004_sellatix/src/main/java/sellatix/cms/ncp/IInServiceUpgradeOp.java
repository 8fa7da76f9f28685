package sellatix.cms.ncp;

/**
 * In Service Upgrade operations
 */
public interface IInServiceUpgradeOp
{
    /**
     * Operation codes returned by IInServiceUpgradeMgr.getInServiceUpgradeOp.
     */
    int UNPROT2UPSR = 0;
    int UPSR2BLSR = 1;
}
