/*
 * Defines two TDM protocol descriptors, SONET and SDH. Each one holds a display string, its
 * supported circuit types, medium and payload codes, six circuit-type codes and a terminology
 * object. Both are built during static initialization and store themselves by index in a shared
 * array, which getTdmProtocolType reads after a range check. Static fields initialize in
 * declaration order, so the range, the array and the circuit-type lists must stay above the two
 * constants.
 */
package sellatix.cms.model;

import sellatix.util.AbstractEnumBehavior;
import sellatix.util.SDHTDMTerminology;
import sellatix.util.SONETTDMTerminology;
import sellatix.util.TDMTerminology;

public class TdmProtocolType extends AbstractEnumBehavior implements ITdmProtocolType {
    
    private static AbstractEnumBehavior.EnumRange range = new AbstractEnumBehavior.EnumRange(TdmProtocolType.class);
    
    private static final int IS_SONET = 0;
    private static final int IS_SDH   = 1;
    
    /**
     * This registry is sized from range and filled by the constructor. If it were declared below
     * SONET or SDH, it would still be null while they are built, and the store in the constructor
     * would throw NullPointerException.
     */
    private static TdmProtocolType[] tdmProtocolTypes = new TdmProtocolType[range.getNumTypes()];
    
    // circuit type codes supported by each protocol
    private static final ICircuitType[] supportedSonetCktTypes = {
        CircuitType.getCircuitType(1),
        CircuitType.getCircuitType(2),
        CircuitType.getCircuitType(3),
        
        CircuitType.getCircuitType(7),
        CircuitType.getCircuitType(10),
        CircuitType.getCircuitType(11)
    };
    
    /**
     * Like the SONET list, this must come before the constant that uses it. Its six codes, 4, 5,
     * 6, 8, 12 and 13, match the circuit-type arguments given to SDH.
     */
    private static final ICircuitType[] supportedSdhCktTypes = {
        CircuitType.getCircuitType(4),
        CircuitType.getCircuitType(5),
        CircuitType.getCircuitType(6),
        
        CircuitType.getCircuitType(8),
        CircuitType.getCircuitType(12),
        CircuitType.getCircuitType(13)
    };
    
    /**
     * Index and protocolType are both 0, so this lands in slot 0 and isSonet returns true. The
     * codes that follow, 1, 2, 3, 7, 10 and 11, are in order the high-order, low-order, tunnel,
     * low-order aggregate, high-order VCAT and low-order VCAT types.
     */
    public static final TdmProtocolType SONET = new TdmProtocolType(
            IS_SONET, 
            "SONET",
            supportedSonetCktTypes,
            1,
            1,
            
            0,
            1,
            2,
            3,
            7,
            10,
            11,
            SONETTDMTerminology.instance());
    
    public static final TdmProtocolType SDH = new TdmProtocolType(
            IS_SDH,
            "SDH",
            supportedSdhCktTypes, 
            0,
            9,
            
            1,
            4,
            5,
            6,
            8,
            12,
            13,
            SDHTDMTerminology.instance());
    
    private ICircuitType[] supportedCktTypes = null;
    
    private int mediumType;
    private int opticalPayloadType;

    private int protocolType, hoCircuitType, loCircuitType, tunnelCircuitType, loAggCircuitType, hoVcatCircuitType, loVcatCircuitType;
    
    private TDMTerminology terms;
    private String tdmProtocolTypeStr;
    
    private TdmProtocolType(int index,
                            String tdmProtocolTypeStr,
                            ICircuitType[] supportedCktTypes,
                            int mediumType,
                            int opticalPayloadType,
                            int protocolType,
                            int hoCircuitType,
                            int loCircuitType,
                            int tunnelCircuitType,
                            int loAggCircuitType,
                            int hoVcatCircuitType,
                            int loVcatCircuitType,
                            TDMTerminology terms) {
        
        // Passes the shared registry and slot to the base class before this instance stores itself
        // in that slot below.
        super(tdmProtocolTypes, index);
        
        this.tdmProtocolTypeStr = tdmProtocolTypeStr;
        this.supportedCktTypes = supportedCktTypes;
        this.mediumType = mediumType;
        this.opticalPayloadType = opticalPayloadType;
        
        this.protocolType = protocolType;
        this.hoCircuitType = hoCircuitType;
        this.loCircuitType = loCircuitType;
        this.tunnelCircuitType = tunnelCircuitType;
        this.loAggCircuitType = loAggCircuitType;
        this.hoVcatCircuitType = hoVcatCircuitType;
        this.loVcatCircuitType = loVcatCircuitType;
        this.terms = terms;
        
        tdmProtocolTypes[index] = this;
    }
    
    /**
     * Runs CheckType against range before reading the array; for example, index 1 returns SDH.
     */
    public static ITdmProtocolType getTdmProtocolType(int index) {
        CheckType(index, range);
        return tdmProtocolTypes[index];
    }

    public String getTdmProtocolTypeString() {
        return tdmProtocolTypeStr;
    }
    
    /**
     * Returns the stored static array itself, so changing its elements changes what every later
     * caller sees.
     */
    public ICircuitType[] getSupportedCircuitTypes() {
        return supportedCktTypes;
    }
    
    public int getMediumType() {
        return mediumType;
    }

    public int getOpticalPayloadType() {
        return opticalPayloadType;
    }

    public static boolean isSonet(int index) {
        return getTdmProtocolType(index).isSonet();        
    }
    
    /**
     * Tests protocolType, not the index. Both are 0 for SONET and 1 for SDH, so they agree.
     */
    public boolean isSonet() {
        return protocolType == IS_SONET;
    }

    public boolean isSdh() {
        return protocolType == IS_SDH;
    }

    public int getHoCircuitType() {
        return hoCircuitType;
    }

    public int getLoCircuitType() {
        return loCircuitType;
    }

    public int getTunnelCircuitType() {
        return tunnelCircuitType;
    }

    /**
     * Returns the low-order aggregate code, which is 7 for SONET and 8 for SDH.
     */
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



}
