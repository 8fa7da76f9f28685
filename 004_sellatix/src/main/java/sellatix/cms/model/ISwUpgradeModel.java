package sellatix.cms.model;

import sellatix.util.job.IJobProgressControl;

/**
 * Read off its callers.
 */
public interface ISwUpgradeModel extends IModel {

    public void init();

    public boolean isOperationAllowed(int operation);

    public boolean isOperationAllowed(String operation);

    public ISwUpgradeUpdate getSwUpgradeUpdateInfo();

    public void setJobProgressControl(IJobProgressControl control);

    public int getSpecialRevertDisallowedReason(String version);

    public void cancelSwUpgrade();

    public int acceptSwUpgrade();
}
