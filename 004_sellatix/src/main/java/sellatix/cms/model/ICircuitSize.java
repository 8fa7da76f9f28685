package sellatix.cms.model;

import sellatix.util.IBestEffortEnum;

/**
 * A circuit size (bandwidth of a path): its widths and bandwidth; CircuitSize holds the values.
 */
public interface ICircuitSize extends IBestEffortEnum {
    boolean isOchnc();
    boolean isLo(int framingTypeId);
    String getCircuitSizeString();
    short size2widthOfHoCircuit();
    int getFramingTypeHoPathWidth(int frMID);
    int getHoPathWidth();
    short size2widthOfLoCircuit();
    float getBandwidth();
    int compareBandWidth(ICircuitSize that);
    boolean isSonetTerminationSize();
}
