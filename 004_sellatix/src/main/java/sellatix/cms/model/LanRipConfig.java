package sellatix.cms.model;

/**
 * <p>LanRipConfig class holding the RIP settings of a LAN.</p>
 *
 */

public class LanRipConfig implements ILanRipConfig 
{
	/**
	 *  The administrative status of the interface.
	 */
	 protected boolean ifAdminStat;

	/**
	 * This parameter specifies the type of authentication. 
	 */
	 protected int authType;

	/**
	 * This parameter specifies the authentication key. 
	 */
	protected String authKey;

	/**
	 * Determines the version of the RIP protocol to be used.
	 */
	protected int ripVersionType;

	/**
	 * Default Metric setting.
	 */
	protected short defaultMetric;

/**
 * The default constructor leaves the interface status false, the key null and the numeric settings
 * at zero.
 */
public LanRipConfig() {}

/**
 * Each value is stored exactly as given, with no check of the authentication type or RIP version.
 */
public LanRipConfig(boolean ifAdminStat, int authType, String authKey, int ripVersionType,
		short defaultMetric)
	{
	this.ifAdminStat          = ifAdminStat;
	this.authType             = authType;
	this.authKey              = authKey;
	this.ripVersionType       = ripVersionType;
	this.defaultMetric        = defaultMetric;
	}

public boolean getIfAdminStat()
	{
	return ifAdminStat;
	}
public void setIfAdminStat(boolean ifAdminStat)
	{
	this.ifAdminStat = ifAdminStat;
	}

public int getAuthType()
	{
	return authType;
	}
public void setAuthType(int authType)
	{
	this.authType = authType;
	}

public String getAuthKey()
	{
	return authKey;
	}
/**
 * The key is kept as a plain String and returned as it was given.
 */
public void setAuthKey(String authKey)
	{
	this.authKey = authKey;
	}

public int getRipVersionType()
	{
	return ripVersionType;
	}
public void setRipVersionType(int ripVersionType)
	{
	this.ripVersionType = ripVersionType;
	}

public short getDefaultMetric()
	{
	return defaultMetric;
	}
/**
 * The metric is held as a short and stored without any range check.
 */
public void setDefaultMetric(short defaultMetric)
	{
	this.defaultMetric = defaultMetric;
	}

} // end LanRipConfig class
