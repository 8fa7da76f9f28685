package sellatix.cms.model;

/**
 * A roll of a low-order path that failed: the path rolled from and the path rolled to.
 */
public interface ILoPathFailedRoll extends IPathFailedRoll {
    ILoDefModel getRollFromPath();

    ILoDefModel getRollToPath();
}
