package sellatix.cms.model;

import sellatix.util.IBestEffortEnum;

/**
 * A circuit type and the categories it falls into; CircuitType holds the values.
 */
public interface ICircuitType extends IBestEffortEnum {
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
