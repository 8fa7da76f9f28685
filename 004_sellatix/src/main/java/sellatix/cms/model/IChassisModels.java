package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IChassisModels extends IModel {

    public IEntityModel getEntityByShelfId(int shelfId);
}
