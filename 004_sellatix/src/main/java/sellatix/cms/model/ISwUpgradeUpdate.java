package sellatix.cms.model;

/**
 * The state of a node's software upgrade and the working and protect software versions of its two
 * controllers.
 */
public interface ISwUpgradeUpdate {

    public int getSwUpgradeState();

    public int getSwUpgradeActivity();

    public String getWorkingSwVerControllerA();

    public String getProtectSwVerControllerA();

    public String getWorkingSwVerControllerB();

    public String getProtectSwVerControllerB();
}
