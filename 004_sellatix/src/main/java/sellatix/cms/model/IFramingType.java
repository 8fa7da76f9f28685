package sellatix.cms.model;

import sellatix.util.IBestEffortEnum;
import sellatix.util.TDMTerminology;

/**
 * A framing type of a node (SONET or SDH and its path widths); FramingType holds the values.
 */
public interface IFramingType extends IBestEffortEnum {
    /** The framing codes (the enumerations of FramingType). */
    int SONET_FRAMING = 0;
    int SDH_FRAMING_AUG4 = 1;
    int SDH_FRAMING_AUG3 = 2;

    String getFramingTypeString();
    ICircuitType[] getSupportedCircuitTypes();
    int getMediumType();
    int getOpticalPayloadType();
    boolean isSonet();
    boolean isSdh();
    int getMinimumHoPathWidth();
    int getFramingTypeHoPathWidth(int width);
    int getLoTunnelSize();
    int getHoCircuitType();
    int getLoCircuitType();
    int getTunnelCircuitType();
    int getAggCircuitType();
    int getHoVcatCircuitType();
    int getLoVcatCircuitType();
    TDMTerminology getTDMTerminology();
    ITdmProtocolType getTdmProtocolType();
}
