package sellatix.cms.model;

/**
 * Written from ServerTrailLinkId, its implementation: the members its callers reach through this interface.
 */
public interface IServerTrailLinkId extends Comparable {
    int getNodeId();
    int getUniqueId();
}
