package sellatix.cms.model;

/**
 * A roll of a high-order path that failed: the path rolled from and the path rolled to.
 */
public interface IHoPathFailedRoll extends IPathFailedRoll {
    IHoPathDefModel getRollFromPath();

    IHoPathDefModel getRollToPath();
}
