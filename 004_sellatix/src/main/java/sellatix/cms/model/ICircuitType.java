package sellatix.cms.model;

import sellatix.util.IBestEffortEnum;

/**
 * A circuit type and the categories it falls into; CircuitType holds the values.
 */
public interface ICircuitType extends IBestEffortEnum {
    /** The circuit type codes (the enumerations of CircuitType), named after its instances. */
    int ETHERNET = 0;
    int STS_CIRCUIT = 1;
    int VT_CIRCUIT = 2;
    int VT_TUNNEL = 3;
    int VC_HO_PATH_CIRCUIT = 4;
    int VC_LO_PATH_CIRCUIT = 5;
    int VC_LO_PATH_TUNNEL = 6;
    int VAP_CIRCUIT = 7;
    int VC_LO_PATH_AGGREGATION = 8;
    int OCHNC = 9;
    int STS_VCAT_CIRCUIT = 10;
    int VT_VCAT_CIRCUIT = 11;
    int VC_HO_VCAT_CIRCUIT = 12;
    int VC_LO_VCAT_CIRCUIT = 13;
    int OCHCC = 14;
    int OCH_TRAIL_TUNNEL = 15;
    int SVLAN_CIRCUIT = 16;

    String getProtocolIndepCktTypeStr();
    String getProtocolIndepCktTypeShortStr();
    boolean isHoCircuitType();
    boolean isLoCircuitType();
    boolean isTunnelCircuitType();
    boolean isEthernetCircuitType();
    boolean isLAPCircuitType();
    boolean isOchncType();
    boolean isSVLANType();
    boolean isHoVcatCircuitType();
    boolean isLoVcatCircuitType();
    boolean isVcatCircuitType();
    boolean isSonetType();
    boolean isSdhType();
    boolean isDwdmType();
    boolean isOchccCircuitType();
    boolean isOchTrailTunnelCircuitType();
}
