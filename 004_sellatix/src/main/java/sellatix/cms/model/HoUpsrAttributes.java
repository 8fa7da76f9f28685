package sellatix.cms.model;

/**
 * Implementation of the HO Unidirectional Path Switched Ring (UPSR) attributes.
 */

public class HoUpsrAttributes implements IHoUpsrAttributes, IStsUpsrAttributes
{
	protected short              upsrSfBerLevel;
	protected short              upsrSdBerLevel;
	protected IRevertiveBehavior upsrReversion;
	protected boolean            upsrSwitchOnPdiP;


/**
 * The default constructor leaves both BER levels at zero, the reversion null and switch on PDI-P
 * false until set.
 */
public HoUpsrAttributes()
	{
	}

/**
 * All four values are stored as given, with no range check on the BER levels.
 */
public HoUpsrAttributes(
			short              upsrSfBerLevel,
			short              upsrSdBerLevel,
			IRevertiveBehavior upsrReversion,
			boolean            upsrSwitchOnPdiP)
	{
	this.upsrSfBerLevel   = upsrSfBerLevel;
	this.upsrSdBerLevel   = upsrSdBerLevel;
	this.upsrReversion    = upsrReversion;
	this.upsrSwitchOnPdiP = upsrSwitchOnPdiP;
	}

/**
 *  Returns the signal fail ber level for a UPSR segment.
 */
public short getUpsrSfBerLevel()
	{
	return upsrSfBerLevel;
	}

public void setUpsrSfBerLevel(short upsrSfBerLevel)
	{
	this.upsrSfBerLevel = upsrSfBerLevel;
	}
/**
 *  Returns the signal degrade ber level for a UPSR segment.
 */
public short getUpsrSdBerLevel()
	{
	return upsrSdBerLevel;
	}

public void setUpsrSdBerLevel(short upsrSdBerLevel)
	{
	this.upsrSdBerLevel = upsrSdBerLevel;
	}
/**
 *  Returns the UPSR reversion mode for a UPSR segment.
 */
public IRevertiveBehavior getUpsrReversion()
	{
	return upsrReversion;
	}

/**
 * The reversion is held by reference and may be null.
 */
public void setUpsrReversion(IRevertiveBehavior upsrReversion)
	{
	this.upsrReversion = upsrReversion;
	}
/**
 *  Returns the upsr switch on pdi-p behavior for a UPSR segment.
 */
public boolean getUpsrSwitchOnPdiP()
	{
	return upsrSwitchOnPdiP;
	}

public void setUpsrSwitchOnPdiP(boolean upsrSwitchOnPdiP)
	{
	this.upsrSwitchOnPdiP = upsrSwitchOnPdiP;
	}

} // end HoUpsrAttributes class
