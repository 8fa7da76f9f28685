package sellatix.cms.model;

/**
 * Written from SecurityPolicy, its implementation: the members its callers reach through this interface.
 */
public interface ISecurityPolicy {
    void setLockoutThreshold(int lockoutThreshold);
    int getLockoutThreshold();
    void setManualUnlock(boolean manualUnlock);
    boolean isManualUnlock();
    void setLockoutDuration(int lockoutDuration);
    int getLockoutDuration();
    void setPasswordReuseThreshold(int passwordReuseThreshold);
    int getPasswordReuseThreshold();
    void setPasswordDuration(int passwordDuration);
    int getPasswordDuration();
    void setSingleSessionPerUser(boolean singleSessionPerUser);
    boolean isSingleSessionPerUser();
    void setIdleTimeout(int levelValue, int idleTimeout);
    int getIdleTimeout(int securityLevel);
    int getIdleTimeout(SecurityLevel secLevel);
    boolean getForcePasswordChange();
    void setForcePasswordChange(boolean forcePasswordChange);
    boolean getPasswordFlippingPolicyEnabled();
    void setPasswordFlippingPolicyEnabled(boolean passwordFlippingPolicyEnforced);
    int getPasswordFlippingPolicyThreshold();
    void setPasswordFlippingPolicyThreshold(int passwordFlippingPolicyThreshold);
    boolean isPasswordExprPolicyEnabled();
    void setPasswordExprPolicyEnabled(boolean enabled);
    int getPasswordExprPeriod(int levelValue);
    int getPasswordExprWarningPeriod(int levelValue);
    void setPasswordExprPolicy(int levelValue, int period, int warningPeriod);
    void setDisableInactiveUserPolicyEnabled(boolean disableInactiveUserPolicyEnabled);
    boolean getDisableInactiveUserPolicyEnabled();
    int getMaxInactiveDaysBeforeDisable();
    void setMaxInactiveDaysBeforeDisable(int maxInactiveDaysBeforeDisable);
    short getMinChangedCharsInPwd();
    void setMinChangedCharsInPwd(short minChangedCharsInPwd);
    void setPreventSuperUserDisabledPolicy(boolean preventSuperUserDisabledPolicy);
    boolean getPreventSuperUserDisabledPolicy();
    boolean getReverseUserIdAllowed();
    void setReverseUserIdAllowed(boolean reverseUserIdAllowed);
    short getMinimumLength();
    void setMinimumLength(short minimumLength);
    short getIdenticalConsecutiveCharactersAllowed();
    void setIdenticalConsecutiveCharactersAllowed(short identicalConsecutiveCharactersAllowed);
    short getMaximumLength();
    void setMaximumLength(short maximumLength);
    int getMinimumRequiredCharacters();
    void setMinimumRequiredCharacters(int minimumRequiredCharacters);
}
