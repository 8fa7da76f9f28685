package sellatix.cms.model;

/**
 * The argument a model hands its observers with an update: what happened to it. Compared by
 * identity or equals; the values follow the codes of IUpdateType.
 */
public final class ModelUpdateType {
    public static final Integer DELETED = Integer.valueOf(IUpdateType.ObjectDeletedMsg);
    public static final Integer CHANGED = Integer.valueOf(IUpdateType.ObjectChangedMsg);
    public static final Integer ADDED = Integer.valueOf(IUpdateType.ObjectAddedMsg);
    /** The user of the node session logged out. */
    public static final Integer LOGOUT = Integer.valueOf(IUpdateType.ObjectCommandDeletedMsg + 1);
    /** The node's system time was changed. */
    public static final Integer SYSTEM_TIME_CHANGED = Integer.valueOf(IUpdateType.ObjectCommandDeletedMsg + 2);

    private ModelUpdateType() {
    }
}
