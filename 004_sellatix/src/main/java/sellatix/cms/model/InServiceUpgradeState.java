package sellatix.cms.model;

/**
 * Stages of an in-service circuit upgrade (unprotected to UPSR), in the form of an IDL
 * enumeration: the node's connection converter reports and takes the stage as its value
 * (Unprot2UpsrInServiceUpgradeMgr), the upgrade manager logs it by name.
 */
public final class InServiceUpgradeState implements org.omg.CORBA.portable.IDLEntity {
    private final int value;
    private final String name;
    public static final int _PENDING_CREATE = 0;
    public static final InServiceUpgradeState PENDING_CREATE = new InServiceUpgradeState(_PENDING_CREATE, "PENDING_CREATE");
    public static final int _PENDING_UPGRADE = 1;
    public static final InServiceUpgradeState PENDING_UPGRADE = new InServiceUpgradeState(_PENDING_UPGRADE, "PENDING_UPGRADE");
    public static final int _COMPLETE = 2;
    public static final InServiceUpgradeState COMPLETE = new InServiceUpgradeState(_COMPLETE, "COMPLETE");

    private InServiceUpgradeState(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int value() {
        return value;
    }

    public String toString() {
        return name;
    }
}
