package sellatix.cms.model;

import java.util.Set;

/**
 * Read off its implementations (ElementModels, OldElementModelsDelegateAdapter) and its callers.
 */
public interface IElementModels extends IModel {

    public Set getBlsrElements();

    public Set getOnePlusOneElements();

    public IBlsrLimits getBlsrLimits();

    public boolean createOnePlusOne(int workingPort, int protectingPort, IRevertiveBehavior revertBehavior, boolean selectiveLockout, String groupName);

    public void createBlsr(IBlsrProvision provision, int protectionType, String name) throws Busy, ProvisionError;

    public Set getBlsrAvailableEntities(int protecType);

    public INodeModel getNodeModel();

    public IElementModel getIElementModel(IEntityModel entity) throws AbstractCmsNoSuchElementException;

    public Set getOnePlusOneCompatibleEntities(IElementModel illegalInstance);

    public Set getL2OnePlusOneElements();

    public void dispose();
}
