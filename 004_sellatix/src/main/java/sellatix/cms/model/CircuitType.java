/*
 * Defines a fixed set of circuit-type constants, each stored under its enum number, 0 to 16, in
 * the static CircuitTypes array as it is constructed. Each constant carries a long and a short
 * name, a category code from ICircuitTypeCategory and a SONET, SDH, both or DWDM flag, and every
 * is* predicate compares one of those two codes. getCircuitType and from_int look constants up by
 * number, and compareTo orders them.
 */
package sellatix.cms.model;

import sellatix.util.AbstractEnumBehavior;

/**
 * Circuit Type defines the definition of a circuit. Circuit Type also defines
 * the type of path,ethernet circuit,tunnel etc
 */
public class CircuitType extends AbstractEnumBehavior implements ICircuitType {

    /**
     * Enum range of the circuit types
     */
    protected static AbstractEnumBehavior.EnumRange Range =
        new AbstractEnumBehavior.EnumRange(CircuitType.class);
    
    public static int UNDEFINED_TYPE = -1;
    
    protected static int[] circuitTypeCategories = {
        0,
        1,
        2,
        3,
        4,
        5,
        6,
        7,
        8,
        9,
        10 };
    
    /**
     * Category codes stored per constant; several constants share one, e.g. STS and VC_HO_PATH are
     * both HO_CIRCUIT and differ only in their SONET or SDH flag.
     */
    public interface ICircuitTypeCategory
    {
            int HO_CIRCUIT = 0;
            int LO_CIRCUIT = 1;
            int TUNNEL_CIRCUIT = 2;
            int ETHERNET_CIRCUIT = 3;
            int LAP_CIRCUIT = 4;
            int OCHNC_CIRCUIT = 5;
            int HO_VCAT_CIRCUIT=6;
            int LO_VCAT_CIRCUIT=7;
            // OCHCC is different from OCHNC
            int OCHCC_CIRCUIT=8;
            int OCH_TRAIL_TUNNEL_CIRCUIT=9;
            int SVLAN_CIRCUIT=10;

    }

    /** Designates circuitType as SONET */
    protected static int IS_SONET = 0;

    /** Designates circuitType as SDH */
    protected static int IS_SDH = 1;

    /** Designates circuitType as both SONET and SDH */
    protected static int BOTH = 2;
    
    /** Designates circuitType as DWDM */
    protected static int IS_DWDM = 3;

    /**
     * CircuitTypes is an array of all the CircuitTypes, indexed by enum
     */
    protected static CircuitType[] CircuitTypes =
        new CircuitType[Range.getNumTypes()];

    /**
     * STS types
     */

    public static final CircuitType STS_CIRCUIT_TYPE = new CircuitType(
        1,
        "STS",
        "STS",
        ICircuitTypeCategory.HO_CIRCUIT, IS_SONET);



    public static final CircuitType VT_CIRCUIT_TYPE = new CircuitType(
        2,
        "VT",
        "VT",
        ICircuitTypeCategory.LO_CIRCUIT, IS_SONET);

    public static final CircuitType VT_TUNNEL_TYPE = new CircuitType(
        3,
        "VT Tunnel",
        "VTT",
        ICircuitTypeCategory.TUNNEL_CIRCUIT, IS_SONET);

    public static final CircuitType VAP_CIRCUIT_TYPE = new CircuitType(
        7,
        "VT Aggregation Point",
        "VAP",
        ICircuitTypeCategory.LAP_CIRCUIT, IS_SONET);

    public static final CircuitType STS_VCAT_CIRCUIT_TYPE = new CircuitType(
        10,
        "STS-V",
        "STS-V",
        ICircuitTypeCategory.HO_VCAT_CIRCUIT, IS_SONET);

    public static final CircuitType VT_VCAT_CIRCUIT_TYPE = new CircuitType(
        11,
        "VT-V",
        "VT-V",
        ICircuitTypeCategory.LO_VCAT_CIRCUIT, IS_SONET);

    /**
     * VC types
     */
    public static final CircuitType VC_HO_PATH_CIRCUIT_TYPE =
        new CircuitType(
            4,
            "VC_HO_PATH_CIRCUIT",
            "HOP",
            ICircuitTypeCategory.HO_CIRCUIT, IS_SDH);

    public static final CircuitType VC_LO_PATH_CIRCUIT_TYPE =
        new CircuitType(
            5,
            "VC_LO_PATH_CIRCUIT",
            "LOP",
            ICircuitTypeCategory.LO_CIRCUIT, IS_SDH);

    public static final CircuitType VC_LO_PATH_TUNNEL_TYPE =
        new CircuitType(
            6,
            "VC_LO_PATH_TUNNEL",
            "VCT",
            ICircuitTypeCategory.TUNNEL_CIRCUIT, IS_SDH);

    public static final CircuitType VC_LO_PATH_AGGREGATION_TYPE =
        new CircuitType(
            8,
            "VC_LO_PATH_AGGREGATION",
            "VCA",
            ICircuitTypeCategory.LAP_CIRCUIT, IS_SDH);

    /**
     * SDH VCAT types
     */

   public static final CircuitType VC_HO_VCAT_CIRCUIT_TYPE =
        new CircuitType(
            12,
            "VC_HO_PATH_VCAT_CIRCUIT",
            "HOP-V",
            ICircuitTypeCategory.HO_VCAT_CIRCUIT, IS_SDH);

     public static final CircuitType VC_LO_VCAT_CIRCUIT_TYPE =
        new CircuitType(
            13,
            "VC_LO_PATH_VCAT_CIRCUIT",
            "LOP-V",
            ICircuitTypeCategory.LO_VCAT_CIRCUIT, IS_SDH);

    /**
     * Enum 0, category ETHERNET_CIRCUIT, flagged BOTH, with empty long and short names.
     */
    public static final CircuitType ETHERNET_TYPE =
        new CircuitType(0, "", "", ICircuitTypeCategory.ETHERNET_CIRCUIT, BOTH);
     
    /**
     * DWDM types
     */
    
   public static final CircuitType OCHNC_TYPE =
       new CircuitType(
           9,
           "OCHNC",
           "OCHNC",
           ICircuitTypeCategory.OCHNC_CIRCUIT, IS_DWDM);

  public static final CircuitType OCHCC_TYPE =
      new CircuitType(
          14,
          "OCHCC",
          "OCHCC",
          ICircuitTypeCategory.OCHCC_CIRCUIT, IS_DWDM);
  
  public static final CircuitType OCH_TRAIL_TUNNEL_TYPE =
	      new CircuitType(
	          15,
	          "OCHTRAIL",
	          "OCHTRAIL",
	          ICircuitTypeCategory.OCH_TRAIL_TUNNEL_CIRCUIT, IS_DWDM);
  
  public static final CircuitType SVLAN_CIRCUIT_TYPE = new CircuitType(
          16,
          "SVLAN",
          "SVLAN",
          ICircuitTypeCategory.SVLAN_CIRCUIT, BOTH);




    /**
     * Long name returned by toString and getProtocolIndepCktTypeStr.
     */
    protected final String circuitTypeStr;
    protected final String circuitTypeShortStr;
    
    // category of this circuit type
    protected int circuitTypeCategory;
    
    // is circuit type sonet or Sdh
    protected int sonet_sdh_type;

    /**
     * @param e an enum that indexes the array
     * @param circuitTypeStr circuit type name
     * @param circuitTypeShortStr short circuit type name
     * @param circuitTypeCategory circuit type category
     * @param sonet_sdh_type SONET, SDH, both or DWDM
     */

    protected CircuitType(int e, String circuitTypeStr, String circuitTypeShortStr, int circuitTypeCategory, int sonet_sdh_type) {
        // CircuitTypes and the IS_* flags must already hold values when each constant is built;
        // that works because they are declared above the constants and static initializers run in
        // source order, whereas a constant declared earlier would find the array null.
        super(CircuitTypes, e);
        this.circuitTypeStr = circuitTypeStr;
        this.circuitTypeShortStr = circuitTypeShortStr;
        // A repeated enum number would overwrite the earlier constant's slot; the constants here
        // use 0 to 16 once each, so the array must be long enough for index 16.
        CircuitTypes[e] = this;
        this.circuitTypeCategory = circuitTypeCategory;
        this.sonet_sdh_type =sonet_sdh_type;
    }

    
    /**
     * E.g. "VC_LO_PATH_CIRCUIT" for VC_LO_PATH_CIRCUIT_TYPE, while the short form gives "LOP".
     */
    public String getProtocolIndepCktTypeStr() {
        return circuitTypeStr;
    }
    
    public String getProtocolIndepCktTypeShortStr() {
        return circuitTypeShortStr;
    }


    /**
     * Describe the CircuitType Enum
     */
    public String toString() {
        return getProtocolIndepCktTypeStr();
    }

    public static ICircuitType[] getAllCircuitTypes() {
        // Returns the static array itself, so a caller writing into it changes the registry seen
        // by getCircuitType.
        return CircuitTypes;
    }

    /**
     * Returns the CircuitType if all you know is its index in the array.
     */
    public static ICircuitType getCircuitType(int i) {
        // i is range-checked by CheckType against Range's low and high enum before the array is
        // indexed.
        CheckType(i, Range.getLoEnum(), Range.getHiEnum());
        return CircuitTypes[i];
    }
    
    
    /**
     * Tests category only, so it is true for both STS and VC_HO_PATH; the HO VCAT types have their
     * own category and answer false.
     */
    public boolean isHoCircuitType() {
        return (circuitTypeCategory == ICircuitTypeCategory.HO_CIRCUIT);
    }
    
    /**
     * True for VT and VC_LO_PATH; LO VCAT types answer false.
     */
    public boolean isLoCircuitType() {
        return circuitTypeCategory == (ICircuitTypeCategory.LO_CIRCUIT);
    }
    
    /**
     * True for VT tunnel and VC_LO_PATH_TUNNEL; the OCH trail tunnel has its own category and
     * answers false.
     */
    public boolean isTunnelCircuitType() {
        return circuitTypeCategory == (ICircuitTypeCategory.TUNNEL_CIRCUIT);
    }
    
    public boolean isEthernetCircuitType() {
        return circuitTypeCategory == ICircuitTypeCategory.ETHERNET_CIRCUIT;
    }
    
    
    /**
     * True for VAP and VC_LO_PATH_AGGREGATION.
     */
    public boolean isLAPCircuitType() {
        return circuitTypeCategory == ICircuitTypeCategory.LAP_CIRCUIT;
    }
    
    /**
     * OCHCC has a separate category, so it answers false here.
     */
    public boolean isOchncType() {
        return circuitTypeCategory == ICircuitTypeCategory.OCHNC_CIRCUIT;
    }
    
    public boolean isSVLANType() {
        return circuitTypeCategory == ICircuitTypeCategory.SVLAN_CIRCUIT;
    }
    
    public boolean isHoVcatCircuitType(){
        return (circuitTypeCategory == ICircuitTypeCategory.HO_VCAT_CIRCUIT);
    
    }

    
    public boolean isLoVcatCircuitType(){
        return (circuitTypeCategory == ICircuitTypeCategory. LO_VCAT_CIRCUIT);
    
    }

    /**
     * True for the four VCAT constants, enums 10 to 13, in either HO or LO form.
     */
    public boolean isVcatCircuitType(){
        return (   (circuitTypeCategory == ICircuitTypeCategory.HO_VCAT_CIRCUIT)
                || (circuitTypeCategory == ICircuitTypeCategory. LO_VCAT_CIRCUIT));
    
    }



    
    /**
     * @return true if circuitType is SONET
     */
    public boolean isSonetType() {
        // Ethernet and SVLAN are flagged BOTH, so they answer false here and in isSdhType.
        return sonet_sdh_type == IS_SONET;
    }
    
     /**
     * @return if circuitType is SdH
     */
    public boolean isSdhType() {
        return sonet_sdh_type == IS_SDH;
    }

   /**
    * @return if circuitType is DWDM
    */
   public boolean isDwdmType() {
       // True for OCHNC, OCHCC and OCH trail tunnel.
       return sonet_sdh_type == IS_DWDM;
   }
    
   public boolean isOchccCircuitType() {
      return circuitTypeCategory == ICircuitTypeCategory.OCHCC_CIRCUIT;
   }
   
   public boolean isOchTrailTunnelCircuitType() {
       return circuitTypeCategory == ICircuitTypeCategory.OCH_TRAIL_TUNNEL_CIRCUIT;
  }
    
    /**
     * SONET types sort before all others, and within each group by enum. Equal enums return 0.
     */
    public int compareTo(Object obj) {
        // Trace: STS_CIRCUIT_TYPE.compareTo(ETHERNET_TYPE) returns 1 and the reverse call returns
        // -1, so an ascending sort puts non-SONET types before SONET ones; within each group the
        // lower getEnum comes first, and equal enums give 0.
        if (obj instanceof CircuitType) {
            CircuitType type = (CircuitType)obj;
            if(type.isSonetType()) {
                if(this.isSonetType()) {
                    if ((type.getEnum() < this.getEnum())) {
                        return 1;
                    }
                    if ((type.getEnum() > this.getEnum())) {
                        return -1;
                    }
                    return 0;
                }           
                else return -1;
            }
            else { // type is not sonet  then
                if(this.isSonetType())
                return 1;
                else {
                    if ((type.getEnum() < this.getEnum())) {
                        return 1;
                    }
                    if ((type.getEnum() > this.getEnum())) {
                        return -1;
                    }
                    return 0;
                }
            }
        }

        // Reached for a null argument too, since instanceof is false for null.
        throw new ClassCastException("Cannot cast to CircuitType");
    }
    
	public int value() {
		return enumeration;
	}

	public static CircuitType from_int(int n) {
		// Maps 0 to 9, 14 and 15 to their constants; any other number, including 10 to 13 and 16,
		// throws IllegalArgumentException whose message is the number.
		switch (n) {
          case 0:  return ETHERNET_TYPE;
          case 1:  return STS_CIRCUIT_TYPE;
          case 2:  return VT_CIRCUIT_TYPE;
          case 3:  return VT_TUNNEL_TYPE;
          case 4:  return VC_HO_PATH_CIRCUIT_TYPE;
          case 5:  return VC_LO_PATH_CIRCUIT_TYPE;
          case 6:  return VC_LO_PATH_TUNNEL_TYPE;
          case 7:  return VAP_CIRCUIT_TYPE;
          case 8:  return VC_LO_PATH_AGGREGATION_TYPE;
          case 9: return OCHNC_TYPE;
          case 14: return OCHCC_TYPE;
          case 15: return OCH_TRAIL_TUNNEL_TYPE;
		  default:
			throw new IllegalArgumentException("" + n);
		}
	}


}
