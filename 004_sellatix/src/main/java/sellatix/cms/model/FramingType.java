package sellatix.cms.model;

import sellatix.util.AbstractEnumBehavior;
import sellatix.util.TDMTerminology;

/**
 * Framing types (SONET, SDH-AU4, SDH-AU3) with the circuit types and
 * terminology of their TDM protocol.
 */

public class FramingType extends AbstractEnumBehavior implements IFramingType {

	/** Enum range of the framing types */
	protected static AbstractEnumBehavior.EnumRange Range =
		new AbstractEnumBehavior.EnumRange(FramingType.class);

	/** Designates FramingType as SONET */
	protected static final int IS_SONET = 0;
	/**
	 * protocolType is set only to IS_SONET or IS_SDH; any protocol that is not SONET is recorded
	 * as SDH.
	 */
	protected static final int IS_SDH = 1;
	
	/** static initialization of number of framing types */
	protected static final int CKT_TYPES = 3;

	/** For FramingTypes, dynamic initialization of array */
	protected static FramingType[] FramingTypes = new FramingType[Range.getNumTypes() ];

	/**
	 * Arguments are enum index, name, minimum HO path width and LO tunnel size, then the protocol
	 * whose circuit types and terminology are copied.
	 */
	public static final FramingType SONET    	= new FramingType(0, "SONET", 1 , 1 , TdmProtocolType.SONET );
	public static final FramingType SDH_AU4 	= new FramingType(1, "SDH-AU4", 3 , 12, TdmProtocolType.SDH);
	public static final FramingType SDH_AU3 	= new FramingType(2, "SDH-AU3", 1, 11, TdmProtocolType.SDH);


	// the following member variables are from the TDM protocol type
	protected ICircuitType[] supportedCktTypes = null;
	protected int mediumType;
	protected int opticalPayloadType;
	protected int protocolType;

	/** Minimum HO path width, e.g. 1 for SONET, 3 for SDH-AU4
	 */
	protected int minimumHoPathWidth;


	/** LO tunnel size, e.g. 1 for SONET, 12 for SDH-AU4
	 */
	protected int lotSize;

	// default Circuit Types 
	protected int hoCircuitType;
	protected int loCircuitType;
	protected int tunnelCircuitType;
	protected int loAggCircuitType;

	/* VCAT specific circuit types */
	protected int hoVcatCircuitType;
	protected int loVcatCircuitType;

	protected TDMTerminology terms;

	protected ITdmProtocolType tdmProtocolType;

	protected String framingTypeStr;

	/** Registers the framing type and copies the circuit types and
	 * terminology of the given protocol type
	 */
	protected FramingType(int e, String framingTypeStr, int minHoPathWidth, int lotSize, ITdmProtocolType protocolType) {
		// FramingTypes must be created before the constants, since registration writes into it by
		// index e.
		super(FramingTypes, e);
		this.framingTypeStr = framingTypeStr;
		this.minimumHoPathWidth = minHoPathWidth;
		this.lotSize = lotSize;
		this.tdmProtocolType = protocolType;
		// Protocol values are copied once at construction, so later changes on the protocol object
		// do not reach this framing type.
		this.supportedCktTypes = protocolType.getSupportedCircuitTypes();
		this.mediumType = protocolType.getMediumType();
		this.opticalPayloadType = protocolType.getOpticalPayloadType();
		this.protocolType = (protocolType.isSonet()) ? IS_SONET : IS_SDH;
		this.hoCircuitType = protocolType.getHoCircuitType();
		this.loCircuitType = protocolType.getLoCircuitType();
		this.tunnelCircuitType = protocolType.getTunnelCircuitType();
		this.loAggCircuitType = protocolType.getAggCircuitType();
		this.hoVcatCircuitType = protocolType.getHoVcatCircuitType();
		this.loVcatCircuitType = protocolType.getLoVcatCircuitType();
		this.terms = protocolType.getTDMTerminology();
		FramingTypes[e] = this;	
	}
    

	/**@param i - FramingType
	 * @return instance of FramingType class
	 */
	public static IFramingType  getFramingType(int i ) {
		// Rejects indexes outside Range before the array is read.
		CheckType(i, Range);
		return FramingTypes[i];
	}
	
	/** will return the framing type name */
	public String getFramingTypeString() {
		return framingTypeStr;
	}

	/** Next few set of routines implement the IFramingType */
	public ICircuitType[] getSupportedCircuitTypes() {
		return supportedCktTypes;
	}

	public int  getMediumType() {
		return mediumType;
	}

	public int  getOpticalPayloadType() {
		return opticalPayloadType;
	}
	public static boolean isSonet(int i) {
		// Throws for an out-of-range index instead of returning false.
		IFramingType type = getFramingType(i);
		return type.isSonet();
	}

	public boolean isSonet() {
		return tdmProtocolType.isSonet();
	}

	/** @return if framing type is SdH*/
	public boolean isSdh() {
		return tdmProtocolType.isSdh();
	}

	/**
	 * @return width of Minimum HO Path width
	 */
	public int getMinimumHoPathWidth() {
		return minimumHoPathWidth;
	}

	/**
	 * @param width side width
	 * @return HO path width
     */
	public int getFramingTypeHoPathWidth(int width) {
		// Integer division: a side width of 12 under SDH-AU4 (minimum width 3) gives 4; any
		// remainder is dropped.
		return width / minimumHoPathWidth;
	}

	public static boolean hasAu3(int[] connectivity) {
		// Sorts the caller's array in place, since binary search needs sorted input; 2 is the
		// SDH_AU3 index.
		java.util.Arrays.sort(connectivity);
		if (java.util.Arrays.binarySearch(connectivity, 2) >= 0)
			return true;
		else
			return false;
	}
		
	public static boolean hasAu4(int[] connectivity) {
		// Also sorts the caller's array in place; 1 is the SDH_AU4 index.
		java.util.Arrays.sort(connectivity);
		if (java.util.Arrays.binarySearch(connectivity, 1) >= 0)
			return true;
		else
			return false;
	}
		
	public int getLoTunnelSize() {
		return lotSize;
	}

	/** Next few set of routines get specific circuit types*/
	public int getHoCircuitType() {
		return hoCircuitType;
	}

	public int getLoCircuitType() {
		return loCircuitType;
	}

	public int getTunnelCircuitType() {
		return tunnelCircuitType;
	}

	public int getAggCircuitType() {
		return loAggCircuitType;
	}


	public int getHoVcatCircuitType() {
		return hoVcatCircuitType;
	}

	public int getLoVcatCircuitType() {
		return loVcatCircuitType;

	}

	public TDMTerminology getTDMTerminology() {
		return terms;
	}

    public ITdmProtocolType getTdmProtocolType()
    {
        return tdmProtocolType;
    }


}
