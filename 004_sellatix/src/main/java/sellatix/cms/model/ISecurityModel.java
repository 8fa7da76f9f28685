package sellatix.cms.model;

import sellatix.cms.model.vf.AbstractVersionedFeature;

/**
 * Read off its callers; the NE's failures come as the checked exceptions NetSecurityModel catches per call.
 */
public interface ISecurityModel extends IModel {

    public ISecurityPolicy getSecurityPolicy();

    public void setSecurityPolicy(ISecurityPolicy policy) throws InvalidParams, InvalidRange;

    public IActiveUserInfoModel[] getActiveUsers();

    public void logoutSession(int sessionTicket, boolean force) throws SessionNotFound, SecurityKeepOneSuperUser;

    public void logoutUser(String userId, IIpAddr address, boolean force) throws SecurityUnknownUser, SecurityUserNotLoggedIn,
            SecurityKeepOneSuperUser;

    public IUserInfoModel[] getUsers();

    public AbstractVersionedFeature getSecurityVersion();

    public void createUser(String userName, String password, int securityLevel) throws SecurityExistingUser,
            SecurityNotAuthorized, SecurityMaximumUsers, SecurityBadPassword, ProvisionError;

    public void deleteUser(String userName) throws SecurityNotAuthorized, SecurityUnknownUser,
            SecurityActiveUserSession, SecurityKeepOneSuperUser;

    public void clearSecurityViolationAlarm();

    public void setUserPassword(String userName, String password) throws SecurityNotAuthorized,
            SecurityUnknownUser, SecurityBadPassword, SecurityBadPasswordFlipping, SecurityBadPasswordToggling,
            SecurityActiveUserSession, ProvisionError;

    public void setUserSecurityLevel(String userName, int securityLevel) throws SecurityNotAuthorized,
            SecurityUnknownUser, SecurityKeepOneSuperUser, SecurityActiveUserSession;

    public void changePassword(String userName, String oldPassword, String newPassword) throws
            SecurityNotAuthorized, SecurityNotAuthenticated, SecurityUnknownUser, SecurityBadMinPwdDiff,
            SecurityBadPassword, SecurityBadPasswordFlipping, SecurityBadPasswordToggling, SecurityActiveUserSession,
            ProvisionError;

    public void adminLockUsername(String userId) throws SecurityKeepOneSuperUser, SecurityUnknownUser,
            SecurityActiveUserSession;

    public void adminUnlockUsername(String userId) throws SecurityUnknownUser, SecurityActiveUserSession;

    public void setUserDisabled(String userName, boolean disable) throws SecurityUnknownUser,
            SecurityActiveUserSession;

    public void setUserForcePasswordChange(String userName, boolean forcePasswordChange) throws
            SecurityUnknownUser, SecurityActiveUserSession;

    /** The privilege a user needs on this node for the operation. */
    public SecurityLevel getOperationPrivilege(Operation operation);

    public int getRemainingPasswordDays(String userName) throws SecurityUnknownUser;
}
