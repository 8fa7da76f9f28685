package sellatix.cms.model;

/**
 * The reversion modes in the form of an IDL enumeration.
 */
public final class ReversionMode implements IReversionMode, org.omg.CORBA.portable.IDLEntity {
    public static final ReversionMode NON_REVERTIVE_MODE = new ReversionMode(NON_REVERTIVE);
    public static final ReversionMode REVERTIVE_MODE = new ReversionMode(REVERTIVE);

    private final int value;

    private ReversionMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ReversionMode from_int(int value) {
        switch (value) {
        case NON_REVERTIVE: return NON_REVERTIVE_MODE;
        case REVERTIVE: return REVERTIVE_MODE;
        default: throw new org.omg.CORBA.BAD_PARAM();
        }
    }
}
