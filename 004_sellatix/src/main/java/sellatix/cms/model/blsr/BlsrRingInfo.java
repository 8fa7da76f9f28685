package sellatix.cms.model.blsr;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.BlsrSpanSwitched;
import sellatix.cms.model.Busy;
import sellatix.cms.model.DuplicateRingId;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.IBlsrProvision;
import sellatix.cms.model.ILinkPhysicalType;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.LinkPhysicalType;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.ui.helper.EqTypeHelper;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;

/** 
 * A single BlsrRingInfo object wraps all the relevant provisionable 
 * and configurable data for a BLSR ring.  
 * 
 * If constructed with a non-null IBlsrModel, the class will be constructed
 * with the following data from the target BLSR ring -- RingID, RingName,
 * RingReversion, SpanReversion and ExtendedRingOption -- and any changes to
 * the BLSR data then constitute an immediate change of the ring itself.
 * 
 */

public class BlsrRingInfo 
{
	// If the BLSR is not consistent, the ring should be assigned this speed.
	public static String INCONSISTENT = "INCONSISTENT";

	/**
	 * These are static and not final, so the model-based constructor overwrites them for every
	 * instance with the names from the most recently constructed node's terminology.
	 */
	public static String OC12 = "OC-12*";
	public static String OC48 = "OC-48*";
	public static String OC192 = "OC-192*";
	
	public final static String BLSR_2F = "2-Fiber";
	public final static String BLSR_4F = "4-Fiber";
	
	private String ringName = null;
	private int ringId = -1;

	private int ringType = 2;
	private int ringSpeed = 1;
	private IRevertiveBehavior ringReversion = null;
	private IRevertiveBehavior spanReversion = null;
	private boolean extendedRing = true;
	
	// Is there a NODE using this instance as a model?
	private boolean provisioned = false;
	// The BLSRModel if provisioned==true
	private IBlsrModel blsrModel = null;
	
	private static final SDebug db = new SDebug("BlsrRingInfo");

	private TDMTerminology tdmTerm;

	/**
	 * Constructs a BlsrRingInfo object with the actual Blsr
	 * ring data.
	 * 
	 * @param blsrModel the IBlsrModel from which to get the BLSR ring data.
	 */

	public BlsrRingInfo(IBlsrModel blsrModel) {
		// This constructor marks the instance provisioned, so later setters write through to
		// blsrModel instead of the local fields.
		this.blsrModel = blsrModel;
		IBlsrProvision blsrProvision = blsrModel.getBlsrProvision();
		if (blsrModel.getNodeModel().provides(Feature.BLSR_PATRIOT_EXTENSIONS)) {
			ringName = blsrProvision.getRingName();
			ringId   = blsrProvision.getRingId();
		}
		else {
			try {
				// Without the extension feature the global ring id stands in for the name, so
				// ringName is its decimal text; if unsupported, both stay at null and -1.
				ringName = blsrProvision.getGlobalRingId() + "";
				ringId   = blsrProvision.getGlobalRingId();
			}
			catch (UnsupportedOperation uoe) {
				db.printStackTrace(uoe);
			}
		}
		if (db.on()) db.println("[constructor] RingName: "+ringName + " - and Ring ID: "+ringId);
		ringReversion = blsrModel.getRingReversion();
		spanReversion = blsrModel.getSpanReversion();
		extendedRing  = blsrProvision.getExtendedRing();
		ringType = blsrModel.getType();
		provisioned = true;

		tdmTerm = blsrModel.getNodeModel().getTDMTerminology();
		try{
			// A failure here is only logged; the defaults, or the names from an earlier
			// construction, remain.
			OC12 = EqTypeHelper.eqTypeToName(tdmTerm, 10);
			OC48 = EqTypeHelper.eqTypeToName(tdmTerm, 11);
			OC192 = EqTypeHelper.eqTypeToName(tdmTerm, 60);
		}
		catch(Exception e){
			db.printStackTrace(e);
		}


		
		/* Check for consistency in the entity speeds. */
		try{
		// Differing east and west equipment types give speed code 5, which getRingSpeedString
		// reports as INCONSISTENT.
		if (blsrModel.getEastEntityModel().getEqType() !=
			blsrModel.getWestEntityModel().getEqType() )
		{ 
		    ringSpeed = 5;
		}
		else {
		    // An equal type not listed here leaves ringSpeed at its default of 1.
		    switch(blsrModel.getEastEntityModel().getEqType()){
		    case 29:
			ringSpeed = 1;
			break;
		    case 30:
			ringSpeed = 2;
			break;
		    case 61:
			ringSpeed = 3;
			break;
		    }
		}
		} catch (AbstractCmsNoSuchEntityException anse) {
		    // A missing east or west entity leaves speed -1, which maps to "Unknown in
		    // BlsrRingInfo".
		    ringSpeed = -1;
		    db.printStackTrace(anse);
		}
	}
	
	/**
	 * Constructs a BlsrRingInfo object with non-defaulted values.  This
	 * constructor would be called if the application wanted to construct a
	 * BlsrRingInfo with something other than the default values, then call
	 * one of the setter methods, or say for unprovisioned domains, just
	 * instantiate, then use a setUnprovisioned... method.
	 * 
	 * @param ringName 
	 * @param ringId 
	 * @param widthType the ring type (2 for two-fiber, 3 for four-fiber).
	 * @param widthSpeed the ring speed code.
	 */
	public BlsrRingInfo(String ringName, int ringId, int widthType, 
			    int widthSpeed, TDMTerminology tdmTerm) {
		this.ringName = ringName;
		this.ringId = ringId;
		this.ringType = widthType;
		this.ringSpeed = widthSpeed;
		this.tdmTerm = tdmTerm;
	}

	/**
	 * Type and speed keep their defaults of 2 and 1, and reversions stay null until set.
	 */
	public BlsrRingInfo(String ringName, int ringId, TDMTerminology tdmTerm) {
		this.ringName = ringName;
		this.ringId = ringId;
		this.tdmTerm = tdmTerm;
	}
	
	/**
	 * Uses the same three fields as equals, so equal objects hash alike; a null ring name throws
	 * NullPointerException here and in equals.
	 */
	public int hashCode()
	{
		int hashCode = 17; // must be a non-zero prime.
		int multiplier = 37;
		hashCode = multiplier * hashCode + getRingName().hashCode();
		hashCode = multiplier * hashCode + getRingType();
		hashCode = multiplier * hashCode + getRingSpeed();
		return hashCode;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof BlsrRingInfo)) return false;
		BlsrRingInfo that = (BlsrRingInfo)o;
		return (that.getRingName().equals(this.getRingName()) &&
			(that.getRingType() == this.getRingType()) &&
			(that.getRingSpeed() == this.getRingSpeed()));
		// leave switchable props out
	}

	//----------------------------------------------------------------
	// methods dealing with whether this obj is using a BlsrMgr or not
	//----------------------------------------------------------------
	
	/**
	 * Returns an unprovisioned duplicate of the argument.
	 */
	static BlsrRingInfo unProvisionedDuplicate(BlsrRingInfo bri)
	{
		// The copy is unprovisioned, so its setters change only the copy and never reach a node.
		BlsrRingInfo dup = new BlsrRingInfo(bri.getRingName(),bri.getRingId(),
						    bri.getRingType(),
						    bri.getRingSpeed(), 
						    bri.getTDMTerminology());
		dup.setUnprovisionedRingReversion(bri.getRingReversion());
		// Span reversion is carried over only for four-fiber rings; a two-fiber copy keeps it
		// null.
		if (bri.isFourFiber())
		    dup.setUnprovisionedSpanReversion(bri.getSpanReversion());
		// The copy is always marked extended, whatever the source held.
		dup.setExtendedRing(true);
		return dup;
	}
	
	public TDMTerminology getTDMTerminology()
	{
	    return tdmTerm;
	}

	/**
	 * Returns the name of the ring.
	 */
	public String getRingName() {
		return ringName;
	}
	
	/**
	 *  Returns the id of the ring.
	 */
	public int getRingId() {
            return ringId;
	}

	/**
	 * If this instance is based on a model from a node, set the name
	 * on the BLSR (or, without the extended BLSR feature, the ring id).
	 * Otherwise this method simply sets the value of this instance's
	 * name field.
	 */
	public void setRingName(String ringName) 
	throws DuplicateRingId, BlsrSpanSwitched {
            // When provisioned, the local ringName field is not updated; the name is written to
            // the node only.
            if (isProvisioned())  {
		
		if ( blsrModel.getNodeModel().provides( Feature.BLSR_PATRIOT_EXTENSIONS ) ) {
		    try {
			blsrModel.setRingName(ringName);
		    } catch (DuplicateRingId dn) {
			db.printStackTrace(dn);
			// The exception is rethrown as a new DuplicateRingId carrying only the text of the
			// original.
			throw new DuplicateRingId(dn.toString
						  ());
		    }
		} else {
		    try {
			// The name must parse as a short; otherwise NumberFormatException propagates to the
			// caller.
			blsrModel.setRingId( Short.parseShort(ringName) );
		    }
		    catch(UnsupportedOperation uoe)
		    {
			db.printStackTrace(uoe);
		    }
		    catch (AbstractMethodError e) {
			db.printStackTrace(e);
		    }
		}
		
            } else {
                this.ringName = ringName;
            }
	}
	
	//----------------------------------------------------------------
	// methods for ringType
	//----------------------------------------------------------------
	/**
	 * Returns the width type of the ring.
	 */
	public int getRingType() {
		return ringType;
	}

	/**
	 * Returns true if ring will be four-fiber
	 */
	public boolean isFourFiber() {
		// Type code 3 means four-fiber and 2 means two-fiber; getRingTypeString and
		// getRingTypeForString use the same mapping.
		return (ringType==3);
	}
	
	/**
	 * Sets the width type of the ring.
	 */
	public void setRingType(int width) 
	{
		ringType = width;
	}
	
	/**
	 * Returns a string giving the width type of the ring.  Possible values
	 * are "2-Fiber" or "4-Fiber".
	 */
	public String getRingTypeString() {
	    String strType = new String();
		switch (ringType) {
		case 2: 
		    strType = BLSR_2F;         
			break;
		case 3: 
		    strType = BLSR_4F;
			break;
		default: 
		   strType = "Unknown in BlsrRingInfo";
		}
		return strType;
	}
	
	/**
	 * Takes one of the strings returned by getRingTypeString, and returns the
	 * corresponding constant.
	 * @param widthTypeStr one of the strings returned by getRingTypeString
	 * @return the ring type corresponding to the argument, or -1
	 */
	public int getRingTypeForString(String widthTypeStr) {
		int widthType = -1;
		// Unrecognized text returns -1; a null argument throws NullPointerException.
		if (widthTypeStr.equals(BLSR_2F))
			widthType = 2;
		else if (widthTypeStr.equals(BLSR_4F))
			widthType = 3;
		return widthType;
	}
	//----------------------------------------------------------------
	// methods for ring speed
	//----------------------------------------------------------------

	public int getRingSpeed() {
		return ringSpeed;
	}
        
	public ILinkPhysicalType getRingSpeedObj()
	{
		return LinkPhysicalType.getLinkPhysicalType(ringSpeed);
	}
	
	/**
	 * Sets the width speed of the ring.
	 */
	public void setRingSpeed(int width) 
	{
		ringSpeed = width;
	}

	/**
	 * Returns a string giving the width speed of the ring, as named by the
	 * terminology in use.
	 */
	public String getRingSpeedString() 
	{ 
	    String strSpeed = new String();
	    switch(ringSpeed)
	    {
	    case 1:
		// Codes 1 to 3 are named by the terminology; 5 is INCONSISTENT, and anything else is
		// "Unknown in BlsrRingInfo".
		strSpeed = tdmTerm.getTermForPhysicalLink(1);
		break;
	    case 2:
		strSpeed = tdmTerm.getTermForPhysicalLink(2);
		break;
	    case 3:
		strSpeed = tdmTerm.getTermForPhysicalLink(3);
		break;			
	    case 5: 
		strSpeed = INCONSISTENT;
		break;
	    default:
		strSpeed = "Unknown in BlsrRingInfo";
	    }
	    return strSpeed;
	}
	
	/**
	 * Takes one of the strings returned by getRingSpeedString, and returns the
	 * corresponding constant.
	 * @param widthSpeedStr one of the strings returned by getRingSpeedString
	 * @return the speed code corresponding to the argument, or 0
	 */
	public int getRingSpeedForString(String widthSpeedStr) {
		int widthSpeed = 0;
		
		// This looks up getLinkPhysicalTypeTerm, while getRingSpeedString uses
		// getTermForPhysicalLink; the round trip holds only where both return the same text.
		// Unmatched input returns 0.
		if (widthSpeedStr.equals( tdmTerm.getLinkPhysicalTypeTerm(1) ))
			widthSpeed = 1;
		else if (widthSpeedStr.equals( tdmTerm.getLinkPhysicalTypeTerm(2) ) )
			widthSpeed = 2;
		else if (widthSpeedStr.equals( tdmTerm.getLinkPhysicalTypeTerm(3) ))
			widthSpeed = 3;
		else if (widthSpeedStr.equals(INCONSISTENT))
			widthSpeed = 5;
		return widthSpeed;
	}

	
	//----------------------------------------------------------
	// methods for Ring Reversion
	//----------------------------------------------------------
	/**
	 * Returns the revertive behavior for the ring
	 */
    public IRevertiveBehavior getRingReversion() 
    {
		// Returns a duplicate, so callers cannot change the stored behavior through the returned
		// object.
		return (ringReversion == null ? null : ringReversion.duplicate());
	}
	
	/**
	 * Sets the revertive behavior for the ring.  If this BlsrRingInfo instce
	 * is based on a BlsrModel from a node, then the change is propagated to
	 * the node.
	 */
    public void setRingReversion(IRevertiveBehavior rev) 
    throws Busy {
		if (db.on()) 
			db.println("In setRingReversion: isProvisioned="+isProvisioned());
		// When provisioned, the local field is left untouched and the getter keeps returning the
		// value read at construction.
		if (isProvisioned())
			blsrModel.setRingReversion(rev);
		else
			ringReversion = rev;
	}

    /**
     * Sets only the local field, even on a provisioned instance.
     */
    public void setUnprovisionedRingReversion(IRevertiveBehavior rev) 
    {
		if (db.on()) 
			db.println("In setUnprovisionedRingReversion");
		ringReversion = rev;
	}

	//----------------------------------------------------------
	// methods for Span Reversion
	//----------------------------------------------------------
	
	/**
	 * Returns the revertive behavior for the span
	 */
    public IRevertiveBehavior getSpanReversion() 
    {
		return (spanReversion == null ? null : spanReversion.duplicate());
	}

	/**
	 * Sets the revertive behavior for the span.  If this RingInfo instce
	 * is based on a BlsModel from a node, then the change is propagated to
	 * the node.
	 */
	public void setSpanReversion(IRevertiveBehavior rev) 
	throws Busy
	{
		if (db.on()) 
			db.println("In setblsSpanReversion: isProvisioned="+isProvisioned());
		if (isProvisioned())
                    blsrModel.setSpanReversion(rev);
		else
                    spanReversion = rev;
	}

	public void setUnprovisionedSpanReversion(IRevertiveBehavior rev) 
	{
		if (db.on()) 
			db.println("In setUnprovisionedSpanReversion");
		spanReversion = rev;
	}
	  
	//----------------------------------------------------------
	// methods for Extended Ring
	//----------------------------------------------------------
	public boolean isExtendedRing() {
		return extendedRing;
	}
        
	public void setExtendedRing(boolean extended) {
		extendedRing = extended;
	}

	/**
	 * Returns false if both the east and the west main states of the
	 * underlying BLSR model are 0; otherwise returns true.
	 */
	public boolean isBusy() {
            // Dereferences blsrModel, so an instance built from the name-based constructors throws
            // NullPointerException here.
            if (blsrModel.getEastMainState().shortValue()==0 && 
                blsrModel.getWestMainState().shortValue()==0)
                return false;
            else return true;
	}

	//----------------------------------------------------------
	// state methods
	//----------------------------------------------------------
	
	private boolean isProvisioned() { return provisioned; }
	
	//----------------------------------------------------------
	// other methods
	//----------------------------------------------------------
	public String toString() 
	{
		String string = "BlsrRingInfo [name=" + getRingName();
		string = string + ", ringType=" + getRingTypeString();
		string = string + ", ringSpeed=" + getRingSpeedString();
                
                // Checked on the field because the getter returns a duplicate and would be null
                // too.
                if( null != ringReversion )
                    string = string + ", ringReversion=" + getRingReversion().toString();
                
                if( null!=spanReversion)
                    string = string + ", spanReversion=" + getSpanReversion().toString();

		string = string + "]"; 
		return string;
	}
}
