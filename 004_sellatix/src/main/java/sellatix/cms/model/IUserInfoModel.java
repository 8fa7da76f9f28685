package sellatix.cms.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Representation of a CTC user
 * 
 */
public interface IUserInfoModel extends Comparable, Serializable {
	/**
	 * Password length limits; TL1 allows at most 10 characters and at least 6 are required.
	 */
	public static final int MIN_CHARS = 6;
	public static final int TL1_MAX_CHARS = 10; 
	/** User Name */
	public String getName();
	/** Permission Level */
	public int getPermissionLevel();
	/** Account Status */
	public boolean getLockedOut();
    /** Failed logins */
    public int getFailedLoginCount();
    /** Last Login Time */
    public Date getLastLoginTime();
    /** Account disabled */
	public boolean getUserDisabled();
    /** Force password change at next login */
	public boolean getUserForcePasswordChange();
	public String toString();
}
