package sellatix.cms.model;

/**
 * Administrative states of a circuit or entity, one above the element's own 0-based values (callers
 * name a state with EnumStrings.getString(IAdminState.class, adminState + 1)); the order is that of
 * the terminologies' admin state terms. INetCircuitAdminState adds the partial states from six up.
 */
public interface IAdminState {
    public static final int IS        = 1;
    public static final int OOS_DSBLD = 2;
    public static final int OOS_MT    = 3;
    public static final int IS_AINS   = 4;
    public static final int OOS_OOG   = 5;
}
