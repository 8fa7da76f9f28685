package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IDelayedUpgradeModel {

    public boolean getAllowDelayedUpgrades();

    public boolean getDefaultDelayedUpgrades();

    public void setEnableDelayedUpgrade(boolean enable);
}
