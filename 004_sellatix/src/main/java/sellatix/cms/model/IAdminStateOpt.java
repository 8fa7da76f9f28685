package sellatix.cms.model;

/**
 * Written from AdminStateOpt, its implementation: the members its callers reach through this interface.
 */
public interface IAdminStateOpt {
    IAdminStateOpt duplicate();
    int getAdminState();
    void setAdminState(int adminState);
}
