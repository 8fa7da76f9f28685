package sellatix.cms.model;

/**
 * The network link type indicator of the CMS SDK network model.
 */

public interface INetLinkType 
{
/**
 * These values are what getEnum returns, running from zero up to eleven with no gaps.
 */
static final int LINK_UNKNOWN          = 0;
static final int LINK_PHYSICAL         = 1;
static final int LINK_LOT              = 2;
static final int LINK_PHANTOM          = 3;
static final int LINK_CORENET          = 4;
static final int LINK_UPSRLOOP         = 5;
static final int LINK_VIRTUAL          = 6;
static final int LINK_LAP              = 7;
static final int LINK_OCHTRAIL_TUNNEL  = 8;
static final int LINK_SERVERTRAIL      = 9;
static final int LINK_INTERNAL         = 10;
static final int LINK_LMP_DATA_LINK    = 11;

/**
 * Returns one of the LINK constants above.
 */
public int getEnum ();

} // end INetLinkType interface
