package sellatix.cms.model;

/**
 * Operations whose required user privilege a node's security model decides
 * ({@link ISecurityModel#getOperationPrivilege(Operation)}).
 */
public enum Operation {
    /** Activating or reverting the node's software. */
    ACTIVATE_REVERT_SW
}
