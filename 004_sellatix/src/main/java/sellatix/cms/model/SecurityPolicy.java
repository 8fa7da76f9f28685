/*
 * Holds a security policy's settings in memory: password, lockout, session and inactive-user
 * options sit in plain fields with matching getters and setters, while idle timeout, password
 * expiration period and expiration warning period vary per security level. Those three per-level
 * values live in one int array per SecurityLevel inside a map, and every per-level getter and
 * setter goes through getAttributes, which creates a zeroed array the first time a level is
 * touched. No call order is needed: a value read before it is set comes back as the Java default
 * (0 or false), except minimumLength, which starts at -1.
 */
package sellatix.cms.model;

import java.util.HashMap;

public class SecurityPolicy implements ISecurityPolicy {

    public SecurityPolicy () {
		// The map must exist before any per-level accessor runs, because getAttributes reads it
		// without a null check.
		secAttributesMap = new HashMap ();
	}

	//Password Policy Attriburtes
	private int lockoutThreshold;
	private boolean manualUnlock;
	private int lockoutDuration;
	private int passwordReuseThreshold;
	private int passwordDuration;
	private boolean singleSessionPerUser;
	private boolean forcePasswordChange;
	private boolean passwordFlippingPolicyEnforced;
	private int passwordFlippingPolicyThreshold;
	private boolean passwordExprPolicyEnabled;
	private boolean disableInactiveUserPolicyEnabled;
	private int maxInactiveDaysBeforeDisable;
	private short minChangedCharsInPwd;
	private boolean preventSuperUserDisabledPolicy;
	private boolean reverseUserIdAllowed;
	private short minimumLength = -1; //invalid value
	private short identicalConsecutiveCharactersAllowed;
	private short maximumLength;
	private int minimumRequiredCharacters;

	//Security Levels mapping array index
	private static final int IDLE_TIMEOUT_IDX   = 0;
	private static final int PASSWD_EXPR_IDX    = 1;
	private static final int WARNING_EXPR_IDX   = 2;
	/**
	 * LAST_IDX is one past the highest index, so it also serves as the length of each per-level
	 * array, which is 3.
	 */
	private static final int LAST_IDX           = 3;
	
	//Maps each SecurityLevel to [idleTimeout, passwordExpirationPeriod, passwordExpirationWarningPeriod]
	private HashMap secAttributesMap;

	public void setLockoutThreshold (int lockoutThreshold) {
		this.lockoutThreshold = lockoutThreshold;
	};
	public int getLockoutThreshold () { return lockoutThreshold ; }
	
	public void setManualUnlock (boolean manualUnlock) {
		this.manualUnlock = manualUnlock;
	};
	public boolean isManualUnlock () { return manualUnlock; }
	
	public void setLockoutDuration (int lockoutDuration) {
		this.lockoutDuration = lockoutDuration;
	};
	public int getLockoutDuration () { return lockoutDuration; }
	
	public void setPasswordReuseThreshold (int passwordReuseThreshold) {
		this.passwordReuseThreshold = passwordReuseThreshold;
	};
	public int getPasswordReuseThreshold () { return passwordReuseThreshold; }
	
	public void setPasswordDuration (int passwordDuration) {
		this.passwordDuration = passwordDuration;
	};
	public int getPasswordDuration () { return passwordDuration; }
	
	public void setSingleSessionPerUser (boolean singleSessionPerUser) {
		this.singleSessionPerUser = singleSessionPerUser;
	};
	public boolean isSingleSessionPerUser () { return singleSessionPerUser; }

    /**
     * Converts the int level to a SecurityLevel and writes into the array stored in the map, so a
     * later getIdleTimeout for the same level, passed as either an int or an enum, sees this
     * value.
     */
    public void setIdleTimeout(int levelValue, int idleTimeout)
        { getAttributes(SecurityLevel.from_int(levelValue))[IDLE_TIMEOUT_IDX] = idleTimeout; }

    /**
     * Both overloads end in the same array lookup; this one first converts the int with
     * SecurityLevel.from_int.
     */
    public int getIdleTimeout(int securityLevel){
       return this.getIdleTimeout (SecurityLevel.from_int (securityLevel));
    }

	public int getIdleTimeout(SecurityLevel secLevel) {
		return this.getAttributes(secLevel)[IDLE_TIMEOUT_IDX];
	}

    public boolean getForcePasswordChange() { return this.forcePasswordChange; }
	public void setForcePasswordChange(boolean forcePasswordChange) {
		this.forcePasswordChange = forcePasswordChange;
	}

    public boolean getPasswordFlippingPolicyEnabled() { return this.passwordFlippingPolicyEnforced; }
	public void setPasswordFlippingPolicyEnabled(boolean passwordFlippingPolicyEnforced) {
		this.passwordFlippingPolicyEnforced = passwordFlippingPolicyEnforced;
	}

    public int getPasswordFlippingPolicyThreshold() { return this.passwordFlippingPolicyThreshold; }
	public void setPasswordFlippingPolicyThreshold(int passwordFlippingPolicyThreshold) {
		this.passwordFlippingPolicyThreshold = passwordFlippingPolicyThreshold;
	}

	public boolean isPasswordExprPolicyEnabled() {return this.passwordExprPolicyEnabled;}
	public void setPasswordExprPolicyEnabled(boolean enabled)
		{ this.passwordExprPolicyEnabled = enabled;}

	/**
	 * Reading a level that was never set returns 0, and as a side effect leaves a zeroed array for
	 * that level in the map.
	 */
	public int getPasswordExprPeriod(int levelValue)
		{ return getAttributes(SecurityLevel.from_int(levelValue))[PASSWD_EXPR_IDX]; }
	public int getPasswordExprWarningPeriod(int levelValue)
		{ return getAttributes(SecurityLevel.from_int(levelValue))[WARNING_EXPR_IDX]; }

	/**
	 * Fetches the level's array once and writes both slots into it. The array is the one held in
	 * the map, so no put is needed to store the change.
	 */
	public void setPasswordExprPolicy(int levelValue, int period, int warningPeriod)
    {
        int[] att = getAttributes(SecurityLevel.from_int(levelValue));
		att[PASSWD_EXPR_IDX] = period;
        att[WARNING_EXPR_IDX] = warningPeriod;
    }

	public void setDisableInactiveUserPolicyEnabled(boolean disableInactiveUserPolicyEnabled)
        { this.disableInactiveUserPolicyEnabled = disableInactiveUserPolicyEnabled;}
	public boolean getDisableInactiveUserPolicyEnabled()
        { return this.disableInactiveUserPolicyEnabled ;}

	public int getMaxInactiveDaysBeforeDisable()
        { return this.maxInactiveDaysBeforeDisable ;}
	public void setMaxInactiveDaysBeforeDisable(int maxInactiveDaysBeforeDisable)
        { this.maxInactiveDaysBeforeDisable = maxInactiveDaysBeforeDisable ;}

    /**
     * Lazily creates per-level storage: it looks up the level and, on a miss, stores a new
     * int[LAST_IDX] of zeros before returning it. Callers write into the returned array directly,
     * which is how the per-level setters keep their values. The map is a raw HashMap, so the cast
     * to int[] relies on this method being the only place that puts values into the private map.
     */
    private int[] getAttributes(SecurityLevel secLevel) {
		int[] att = (int[])this.secAttributesMap.get (secLevel);
		if (att == null) {
			att = new int [LAST_IDX];
			this.secAttributesMap.put (secLevel, att);
		}
		return att;
	}


	public short getMinChangedCharsInPwd () {
		return minChangedCharsInPwd;
	}

	public void setMinChangedCharsInPwd(short minChangedCharsInPwd) {
		this.minChangedCharsInPwd = minChangedCharsInPwd;
	}

	public void setPreventSuperUserDisabledPolicy (boolean preventSuperUserDisabledPolicy) {
		this.preventSuperUserDisabledPolicy = preventSuperUserDisabledPolicy;
	}

	public boolean getPreventSuperUserDisabledPolicy () {
		return preventSuperUserDisabledPolicy;
	}

	public boolean getReverseUserIdAllowed() {
		return this.reverseUserIdAllowed;
	}

	public void setReverseUserIdAllowed (boolean reverseUserIdAllowed) {
		this.reverseUserIdAllowed = reverseUserIdAllowed;
	}

	/**
	 * Returns -1 until setMinimumLength is called, whereas the other numeric limits, such as
	 * getMaximumLength, start at 0.
	 */
	public short getMinimumLength() {
		return this.minimumLength;
	}

	public void setMinimumLength (short minimumLength) {
		this.minimumLength = minimumLength;
	}

	public short getIdenticalConsecutiveCharactersAllowed() {
		return this.identicalConsecutiveCharactersAllowed;
	}

	public void setIdenticalConsecutiveCharactersAllowed(short identicalConsecutiveCharactersAllowed)
    {
		this. identicalConsecutiveCharactersAllowed = identicalConsecutiveCharactersAllowed;
	}

	public short getMaximumLength() {
		return this.maximumLength;
	}

	public void setMaximumLength (short maximumLength) {
		this.maximumLength = maximumLength;
	}

	public int getMinimumRequiredCharacters() {
		return this.minimumRequiredCharacters;
	}

	public void setMinimumRequiredCharacters(int minimumRequiredCharacters)
    {
		this. minimumRequiredCharacters = minimumRequiredCharacters;
	}
}
