package sellatix.cms.model;

/**
 * A user's security level on a node, in the form of an IDL enumeration, lowest first.
 */
public final class SecurityLevel implements org.omg.CORBA.portable.IDLEntity {
    private final int value;
    public static final int _RETRIEVE = 0;
    public static final SecurityLevel RETRIEVE = new SecurityLevel(_RETRIEVE);
    public static final int _MAINTENANCE = 1;
    public static final SecurityLevel MAINTENANCE = new SecurityLevel(_MAINTENANCE);
    public static final int _PROVISIONING = 2;
    public static final SecurityLevel PROVISIONING = new SecurityLevel(_PROVISIONING);
    public static final int _SUPERUSER = 3;
    public static final SecurityLevel SUPERUSER = new SecurityLevel(_SUPERUSER);

    /** All levels, indexed by their value. */
    public static final SecurityLevel[] SECURITY_LEVELS = { RETRIEVE, MAINTENANCE, PROVISIONING, SUPERUSER };

    private SecurityLevel(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static SecurityLevel from_int(int value) {
        if (value < 0 || value >= SECURITY_LEVELS.length) {
            throw new org.omg.CORBA.BAD_PARAM();
        }
        return SECURITY_LEVELS[value];
    }
}
