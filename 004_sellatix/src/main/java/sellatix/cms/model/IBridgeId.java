package sellatix.cms.model;

/**
 * The id of a spanning-tree bridge (designated root or bridge of a port); callers only pass it on.
 */
public interface IBridgeId {
}
