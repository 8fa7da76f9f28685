package sellatix.cms.model;

import sellatix.util.IBestEffortEnum;
import sellatix.util.TDMTerminology;

/**
 * A TDM protocol (SONET or SDH) and the circuit types it carries; TdmProtocolType holds the values.
 */
public interface ITdmProtocolType extends IBestEffortEnum {
    /** The protocol codes (the enumerations of TdmProtocolType). */
    int SONET_PROTOCOL = 0;
    int SDH_PROTOCOL = 1;

    String getTdmProtocolTypeString();
    ICircuitType[] getSupportedCircuitTypes();
    int getMediumType();
    int getOpticalPayloadType();
    boolean isSonet();
    boolean isSdh();
    int getHoCircuitType();
    int getLoCircuitType();
    int getTunnelCircuitType();
    int getAggCircuitType();
    int getHoVcatCircuitType();
    int getLoVcatCircuitType();
    TDMTerminology getTDMTerminology();
}
