package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface ISecurityModel extends IModel {

    public ISecurityPolicy getSecurityPolicy();

    public void setSecurityPolicy(ISecurityPolicy policy);

    public IActiveUserInfoModel[] getActiveUsers();

    public void logoutSession(int sessionTicket, boolean force);

    public void logoutUser(String userId, IIpAddr address, boolean force);

    public IUserInfoModel[] getUsers();

    public int getSecurityVersion();

    public void createUser(String userName, String password, int securityLevel);

    public void deleteUser(String userName);

    public void clearSecurityViolationAlarm();

    public void setUserPassword(String userName, String password);

    public void setUserSecurityLevel(String userName, int securityLevel);

    public void changePassword(String userName, String oldPassword, String newPassword);

    public void adminLockUsername(String userId);

    public void adminUnlockUsername(String userId);

    public void setUserDisabled(String userName, boolean disable);

    public void setUserForcePasswordChange(String userName, boolean forcePasswordChange);

    /** The privilege a user needs on this node for the operation. */
    public SecurityLevel getOperationPrivilege(Operation operation);

    public int getRemainingPasswordDays(String userName);
}
