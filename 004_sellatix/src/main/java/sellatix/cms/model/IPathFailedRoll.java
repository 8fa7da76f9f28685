package sellatix.cms.model;

/**
 * A path whose roll failed: the roll mode and the roll error.
 */
public interface IPathFailedRoll {
    int getRollMode();
    int getRollError();
}
