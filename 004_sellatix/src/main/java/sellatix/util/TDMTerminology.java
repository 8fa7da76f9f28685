package sellatix.util;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;

import java.io.Serializable;

/**
 * These are methods which support terminology and general facts
 * about the various TDM families.  These are mostly static methods
 * which can be applied to objects in the name model.  Note that
 * the functions here-in are only relevent to TDM network elements.
 */

abstract public class TDMTerminology implements Serializable {
	//
	// The TDMTerminology is unavoidably static - too many functions
	// need to call too many functions and its impossible to get an
	// instantiation to all its users.  Also, even if you could, you
	// couldn't mix network elements of completely different types
	// in one graph so a default must always exist.  If you try to mix
	// nodes of different types in a partition you will get an exception.
	// Generally, applications shouldn't call any functions in here except
	// to set, and those set functions should be in an application
	// specific way so as to call a TDM framework specific implementation
	// function.
	//

	static final String MissingTerm_ = "";

	//
	// Some constants we need to identify terms for certain array elements.
	// This is all since SDH and SONET don't always use the same term
	// for the same array position.
	//

	public static final int STS_1 = 0;
	/**
	 * SDH and SONET names share one index wherever they refer to the same array position, so both
	 * names must stay equal.
	 */
	public static final int STM_0 = STS_1;
	public static final int ST_VC_3	= 0;
	public static final int STS_3C = 1;
	public static final int STM_1 = STS_3C;
	public static final int ST_VC_4 = 1;
	public static final int VC_4 = 0;
	public static final int VC_3 = 1;
	public static final int VC_2 = 2;
	public static final int VT_6 = VC_2;
	public static final int VC_12 = 3;
	public static final int VT_2 = VC_12;
	public static final int VC_11 = 4;
	public static final int VT_15 = VC_11;
	public static final int VT_GROUP = 0;
	public static final int VC_GROUP = VT_GROUP;
	public static final int TUG_3 = 0;
	public static final int TUG_2 = 1;
	public static final int TU_12 = 2;
	public static final int TU_2 = 3;

	//
	// Now physical card type terminology constants.
	//

	public static final int OC3 = 0;
	public static final int OC12 = 1;
	public static final int OC48 = 2;
	public static final int OC192 = 3;
	public static final int XCVT = 4;
	public static final int DS1 = 5;
	public static final int DS1N = 6;
	public static final int DS3 = 7;
	public static final int DS3N = 8;
	public static final int DS3I = 9;
	public static final int DS3IN = 10;
	public static final int OC12_STM4_4PORT = 11;
	public static final int OC3_STM1_8PORT = 12;
	public static final int STM1E = 13;
	public static final int OC48_16 = 14;
	public static final int OC192_4 = 15;
	public static final int OC192_XFP = 16;
	public static final int DS1I = 17;
	public static final int XCVXC = 18;		// source for XCVT
	public static final int OC192_4_DWDM = 19;	// Standard DWDM
	public static final int DS1_28_DS3_EC1_3 = 20;
	public static final int DS1_84_DS3_EC1_3 = 21;
	public static final int OC768 = 22; // OC-768 card
	/**
	 * getCardName checks that the CardNames_ array length equals LAST_CARD_INDEX + 1, so adding a
	 * card constant means moving this and extending the array in each subclass.
	 */
	public static final int LAST_CARD_INDEX = OC768;

    // Application defined PM stats for the network model
    // WARNING - if you make a change to the order of these indexes
    // then you must change the strings mapped from each index
    // in the concrete class.
    public static final int FC	= 0; // Far-end CV
    public static final int CV	= 1; // Cumulative CV
    public static final int ES  = 2; // Errored seconds
    public static final int SES	= 3; // Severely errored seconds
    public static final int SEFS = 4; // Severely errored frame seconds
    public static final int BBE = 5; // Background block error
    public static final int ESR = 6; // Errored seconds ratio
    public static final int SESR = 7; // Severely errored seconds ratio
    public static final int BBER = 8; // Background block error ratio
    public static final int UAS = 9; // Unavailable seconds
    public static final int PPJC_PDET = 10; // Positive pointer justifications detected
    public static final int NPJC_PDET = 11; // Negative pointer justifications detected
    public static final int PPJC_PGEN = 12; // Positive pointer justifications generated
    public static final int NPJC_PGEN = 13; // Negative pointer justifications generated
    public static final int PSC = 14; // Protection switching duration
    public static final int PSD = 15; // Protection switching duration
    public static final int PSC_W = 16; // Protection switching duration - working
    public static final int PSD_W = 17; // Protection switching duration - working
    public static final int PSC_S = 18; // Protection switching duration - working
    public static final int PSD_S = 19; // Protection switching duration - protection
    public static final int PSC_R = 20; // Protection switching duration - reverse
    public static final int PSD_R = 21; // Protection switching duration - reverse
    public static final int LOSS = 22; // Loss delta
    public static final int AIS = 23; // AIS delta
    public static final int SAS = 24; // Sync adapter status
    public static final int LBC = 25; // Laser bias current
    public static final int OPT = 26; // Optical power transmited
    public static final int OPR = 27; // Optical power received
    public static final int PJC_DIFF = 28; // NPJC-PPJC
    public static final int PJCS_PDET = 29; // Detected Pointer Justification Count (STS)
    public static final int PJCS_PGEN = 30; // Generated Pointer Justification Count (STS)

    // Application defined PM types for the network model
    // WARNING - if you make a change to the order of these indexes
    // then you must change the strings mapped from each index
    // in the concrete class.
    public static final int PM_S = 0; // Section
    public static final int PM_L = 1; // Line
    public static final int PM_LFE = 2; // Line FE
    public static final int PM_P = 3; // Path
    public static final int PM_PFE = 4; // Path FE
    public static final int PM_V = 5; // VT
    public static final int PM_VFE = 6; // VT FE
    public static final int PM_EL = 7; // EOS line
    public static final int PM_ELFE = 8; // EOS line FE
    public static final int PM_EP = 9; // EOS path
    public static final int PM_EPFE = 10; // EOS path FE
    public static final int PM_PHYS = 11; // Physical (optical)
    public static final int PM_EP_PBIT = 12; // EOS path P-bit
    public static final int PM_EP_CPBIT = 13; // EOS path CP-bit

    // Application defined tunnel stats (for GUI)
    public static final int STS = 0;
    public static final int VT = 1;
    public static final int LINE = 2;
    public static final int SECTION = 3;
    public static final int TDM_TYPE = 4;
    public static final int TUNNEL_TERM = 5;
    public static final int LAP = 6;
    public static final int AU4 = 7;
    public static final int DCC_TERM = 8;
    public static final int PDIP = 9;
    public static final int LDCC_TERM = 10;

    public static final int UPSR = 0;
    public static final int BLSR = 1;
    public static final int LAPS = 2;

    public static final int JBZS = 0;
    public static final int B8ZS = 1;
    public static final int HDB3 = 2;
    public static final int AMI  = 3;
    public static final int ZBTSI  = 4;
    public static final int B6ZS  = 5;
    public static final int B3ZS  = 6;

    public static final int ESF = 0;
    public static final int D4 = 1;

    public static final int OPTICAL = 0;
    public static final int ELECTRICAL = 1;
    public static final int ETHERNET = 2;
    public static final int DWDM = 3;
    public static final int OADM = 4;
    public static final int OSC = 5;
    public static final int AMPLI = 6;
    public static final int MD = 7;
    public static final int WXC = 8;
    public static final int OTHER = 9;
    public static final int MESH = 10; // Add mesh selection capability.

    public static final int F_DWDM = 0;

	public static final int IS = 0;
	public static final int OOS_DSBLD = 1;
	public static final int OOS_MT = 2;
	public static final int IS_AINS = 3;
	public static final int OOS_OOG = 4;

	public static final int OOS_DSBLD_PARTIAL = 0;
	public static final int OOS_MT_PARTIAL = 1;
	public static final int IS_AINS_PARTIAL = 2;
	public static final int IS_PARTIAL = 3;

	//
	// Set this to the default terminology used for all network elements
	// in this running VM instance.
	//

	protected static TDMTerminology DefaultTerminology_ = null;

	//
	// Now the terms for generic telecom entities.
	//

	protected String[] GeneralTerms_ = null;

	//
	// Now terms relating to physical framing.
	//

	protected String[] FrameTerms_ = null;

	//
	// Now the terms associated with the virtual containers, both LO and HO.
	//

	protected String[] VirtualContainerTerms_ = null;

	//
	// Now the terms for levels of sub-STS groups.
	//

	protected String[] VGroupTerms_ = null;

	protected String[] CardNames_ = null;

	protected String[] PmStats_ = null;

	protected String[] PmStatTypes_ = null;

	protected String[] RingTerms_ = null;

	protected String[] PhysicalLinkTerms_ = null;

	protected String[] LineCoding_ = null;

	protected String[] LineType_ = null;

	protected String[] LinkPhysicalType_ = null;

	protected String[] AddCardType_ = null;

	protected String[] AddFamilyType_ = null;

	protected String[] AdminStateTerms_ = null;

	protected String[] ServiceStateTerms_ = null;

	protected String[] PrimaryStateTerms_ = null;

	protected String[] NetPartialAdminStateTerms_ = null;

	protected String[] NonStandardServiceStateTerms = null;

	/**
	 * These public statics are shared process-wide and are expected to be filled in by the
	 * staticInitialize of the chosen default subclass.
	 */
	public static int[] circuitTypes = null;

	public static int highOrderCircuitType = -1;

	public static int lowOrderCircuitType = -1;

	public static int tunnelCircuitType = -1;

	public static int ethernetCircuitType = -1;

	public static int loAggCircuitType = -1;

	public static int[] circuitSizes = null;

	public static int[] highOrderCircuitSizes = null;

	public static int[] lowOrderCircuitSizes = null;

	public static int baseHighOrderCircuitSize = -1;

	public static int tunnelCircuitSize = -1;

	public static int ethernetCircuitSize = -1;

	public static int loAggCircuitSize = -1;

	protected TDMTerminology() {
        //
        // Don't let anyone construct a default.
        //
	}

	protected String ethernetTerm = null;

	public static TDMTerminology getDefault() {
        // The SONET fallback is returned but not stored, so a later setDefault with a different
        // terminology can still succeed.
        TDMTerminology term = DefaultTerminology_;
        if( term == null ) {

            //
            // Default to SONET.
            //

            term = SONETTDMTerminology.instance();
        }
        return term;
	}

	public static void setDefault( TDMTerminology term ) {

        //
        // Get out of here if null.
        //

        if( term == null )
            throw new IllegalArgumentException( "The TDMTerminology should not be set to null!" );

		// The default can be set only once; setting the same instance again is a no-op, and a
		// different instance throws, which keeps one network from mixing SONET and SDH.
		if (null == DefaultTerminology_) {

			//
			// This is what we expect.
			//

			DefaultTerminology_ = term;

			//
			// Do this work now that we know this is the default instance.
			//

			DefaultTerminology_.staticInitialize();
		}
        else if( term == DefaultTerminology_ )
            ;

		//
		// This is potentially seen as an error, the instance does not
		// match.
		//

		else {
			throw new IllegalStateException( "The network is not an all SONET or all SDH network!" );
		}
	}

    abstract protected void initialize();
    
	//
	// Will initialize static members of the derived type for the global
	// default, called when the default is set by a derived class.
	//

	abstract protected void staticInitialize();

	public static boolean isSonetEnvironment() {
        // Both environment checks go through getDefault, so with no default set they report SONET.
        boolean sonetFacts = getDefault() instanceof SONETTDMTerminology;
        return sonetFacts;
	}

	public static boolean isSdhEnvironment() {
        boolean sdhFacts = getDefault() instanceof SDHTDMTerminology;
        return sdhFacts;
	}

    // Returns the HO term for the specified gran. type.
    public abstract String getTdmHoTerm(int type);

    //
    // Accessors here are pretty obvious and isomorphic, we don't need to
    // comment these.
    //

	String getFrameTerm(int index) throws IllegalArgumentException
	{
        if( FrameTerms_ == null )
            throw new IllegalArgumentException( "Frame terminology support is missing." );

		else			
			return FrameTerms_[ index ];
	}

	public String getVirtualContainerTerm(int index) throws IllegalArgumentException
	{
        if( VirtualContainerTerms_ == null )
            throw new IllegalArgumentException( "Virtual container terminology support is missing." );

		else
			return VirtualContainerTerms_[ index ];
	}

	String getVGroupTerm(int index) throws IllegalArgumentException
	{
        if( VGroupTerms_ == null )
            throw new IllegalArgumentException( "Virtual container terminology support is missing." );

		else
			return VGroupTerms_[ index ];
	}

	public int getEqTypeFromIndex( int index )
	{

	    // cv to eq type mapping
	    switch( index )
        {
			case 0:   return 9;
			case 1:   return 10;
			case 2:   return 11;
			case 3:   return 60;
			case 4:   return 43;
			case 5:   return 4;
			case 6:   return 5;
			case 7:   return 6;
			case 8:   return 7;
			case 9:   return 66;
			case 10:   return 67;
			case 11:   return 85;
			default:  return -1;
		}

	}

	public int getLastCardIndex() { return LAST_CARD_INDEX; }

	public String getCardName(int index) throws IllegalArgumentException
	{
        if( CardNames_ == null )
            throw new IllegalArgumentException( "Card name terminology support is missing." );

        // this should never happen
        else if(  CardNames_.length != LAST_CARD_INDEX+1 )
                throw new IllegalArgumentException( "Card name terminology support is invalid because the card reference lengths do not match." );

		else if( index < 0 || index > LAST_CARD_INDEX )
            throw new IllegalArgumentException( "The card name index " + index + " is invalid."  );
        else

			return CardNames_[index];
	}

	public String getPmStat(int index) throws IllegalArgumentException {
        if( PmStats_ == null )
            throw new IllegalArgumentException( "PM statistics terminology support is missing." );

		else
			return PmStats_[index];
	}

	public String getEqType(int index) { return null; }

	public String getPmStatType(int index) throws IllegalArgumentException {
        if( PmStatTypes_ == null )
            throw new IllegalArgumentException( "PM statistics type terminology support is missing." );

		else
			return PmStatTypes_[index];
	}

	//
	// Add a carefully constructed column name which will fit in the size
	// of the table used to hold the performance statistics.
	//

	public abstract String createPmColumnName(int statIndex, int typeIndex);

	public String getGeneralTerms(int index) {
        if( GeneralTerms_ == null )
            return "ErrorNoGeneralTermAvail";

		else
			return GeneralTerms_[index];
	}

	public String getRingTerms(int index) {
        if( RingTerms_ == null )
            return "ErrorNoRingTermAvail";

		else
			return RingTerms_[index];
	}

	public String getLineCoding(int index) {
        if( LineCoding_ == null )
            return "ErrorNoLineCoding";

		else
			return LineCoding_[index];
	}

	public String getLineType(int index) {
        if( LineType_ == null )
            return "ErrorNoLineType";

		else
			return LineType_[index];
	}

	public String getTermForPhysicalLink(int index){
		String ret = "OC???";
		if (null != PhysicalLinkTerms_)
			ret = PhysicalLinkTerms_[index];

		return ret;
	}

	public String getTermForAddCard(int index) {
		String ret = "!ERROR!";
		if ( null != AddCardType_)
			ret = AddCardType_[index];

		return ret;
	}

	public String getTermForAddFamilyCard(int index) {
		String ret = "!ERROR!";
		if ( null != AddFamilyType_)
			ret = AddFamilyType_[index];

		return ret;
	}

	public String getTermForAdminState(int index) {
		String ret = "!ERROR!";
		if ( null != AdminStateTerms_)
			ret = AdminStateTerms_[index];

		return ret;
	}

	public String getTermForPartialAdminState( int index) {
		String ret = "!ERROR!";
		if ( null != NetPartialAdminStateTerms_)
			ret = NetPartialAdminStateTerms_[index];

		return ret;
	}

	public String getTermForServiceState(int index) {
		String ret = "!ERROR!";
		// Index -1 maps to UNKNOWN, and indexes from 100 up read the non-standard array at index
		// minus 100, e.g. 102 reads entry 2. A null NonStandardServiceStateTerms array is not
		// checked here.
		if ( null != ServiceStateTerms_)
			if (index == -1)
				ret = "UNKNOWN";
			else if (index >= 100)
				ret = NonStandardServiceStateTerms[index-100];
			else
				ret = ServiceStateTerms_[index];
		return ret;
	}

	public String getTermForPrimaryState(int index) {
		String ret = "!ERROR!";
		if ( null != PrimaryStateTerms_)
			ret = PrimaryStateTerms_[index];

		return ret;
	}

	public static int getHoCircuitType() {
		// These codes depend only on the environment: SONET gives 1, 2, 3 and anything else gives
		// 4, 5, 6.
		return isSonetEnvironment() ? 1 : 4;
	}

	public static int getLoCircuitType() {
		return isSonetEnvironment() ? 2 : 5;
	}

	public static int getTunnelCircuitType() {
		return isSonetEnvironment() ? 3 : 6;
	}

	public static boolean isHoCircuitType(int typeCode) {
		ICircuitType type = CircuitType.getCircuitType(typeCode);
		return type == null ? false : type.isHoCircuitType();
	}

	public static boolean isLoCircuitType(int typeCode) {
		ICircuitType type = CircuitType.getCircuitType(typeCode);
		return type == null ? false : type.isLoCircuitType();
	}

	public static boolean isTunnelCircuitType(int typeCode) {
		ICircuitType type = CircuitType.getCircuitType(typeCode);
		return type == null ? false : type.isTunnelCircuitType();
	}

	public boolean isLoCircuitSize(int circuitSize) {
		// isLo takes 0 for SONET and 1 for SDH to choose which family's rule applies.
		int index = isSonetEnvironment() ? 0 : 1;
		ICircuitSize type = CircuitSize.getCircuitSize(circuitSize);
		return type == null ? false : type.isLo(index);
	}

	public static int getTunnelCircuitSize() {
		return isSonetEnvironment() ? 1 : 12;
	}

	public static int size2widthOfVtCircuit(int circuitSize) {
		ICircuitSize type = CircuitSize.getCircuitSize(circuitSize);
		if (type != null)
			return type.size2widthOfLoCircuit();

        throw new IllegalArgumentException("The circuit size " + circuitSize + " is unknown.");
	}

    public static int width2sizeOfVtCircuit(int width) {
        return CircuitSize.width2sizeOfLoCircuit(width).getEnum();
    }

    public String getCircuitTypeString( ICircuitType circuitType ) {
      return circuitType.isEthernetCircuitType() ?
             getEthernetTypeTerm() :
             circuitType.getProtocolIndepCktTypeStr();
    }

    public String getCircuitTypeShortString( ICircuitType circuitType ) {
      return circuitType.isEthernetCircuitType() ?
             getEthernetTypeTerm() :
             circuitType.getProtocolIndepCktTypeShortStr();
    }

	public String getEthernetTypeTerm() { return ethernetTerm != null ? ethernetTerm : MissingTerm_; }

	public abstract String getBackplaneTerm( boolean bits );

	public String getLinkPhysicalTypeTerm(int indx)
	{
		try {
			// An out-of-range index is reported as IllegalArgumentException to match the other
			// accessors; a null array throws NullPointerException here instead.
			return LinkPhysicalType_[indx];
		} catch( ArrayIndexOutOfBoundsException ae ) {
			throw new IllegalArgumentException("The physical type: " + indx + " is unknown.");
		}
	}

    public abstract String getUnitSizedTdmHOTerm();

    public abstract String getDs1PortStringTerm(int cardIdx, int port);

    public String getDs3PortStringTerm(int cardIdx, int port) {
        String retVal = MissingTerm_;

        switch( port)
        {
            case 233:
            case 234:

                // Only ports 233 and 234 on card indexes 0 to 2 (cardIdx/3 == 0) get a label;
                // every other case returns the empty missing term.
                int portGroup = cardIdx/3;

                switch (portGroup)
                {
                    case 0:
                        retVal = "(1-3)";
                        break;
                    default:
                        ;
                }
                break;
            default:
                ;
        }

        return retVal;
    }



}
