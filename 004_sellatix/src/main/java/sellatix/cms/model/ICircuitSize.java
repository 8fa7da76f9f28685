package sellatix.cms.model;

import sellatix.util.IBestEffortEnum;

/**
 * A circuit size (bandwidth of a path): its widths and bandwidth; CircuitSize holds the values.
 */
public interface ICircuitSize extends IBestEffortEnum {
    /** The size codes (the enumerations of CircuitSize), named after its instances. */
    int VT_1_5 = 0;
    int STS_1 = 1;
    int STS_3C = 2;
    int STS_6C = 3;
    int STS_12C = 4;
    int STS_48C = 5;
    int STS_192C = 6;
    int STS_9C = 7;
    int STS_24C = 8;
    int VC_11 = 9;
    int VC_12 = 10;
    int VC_3 = 11;
    int VC_4 = 12;
    int VC_4_2C = 13;
    int VC_4_3C = 14;
    int VC_4_4C = 15;
    int VC_4_8C = 16;
    int VC_4_16C = 17;
    int VC_4_64C = 18;
    int OCHNC_ENS = 19;
    int OCHNC_MR = 20;
    int OCHNC_2_5G = 21;
    int OCHNC_2_5G_FEC = 22;
    int OCHNC_10G = 23;
    int OCHNC_10G_FEC = 24;
    int STS_36C = 25;
    int VC_4_12C = 26;
    int STS_18C = 27;
    int VC_4_6C = 28;
    int NULL = 29;
    int VT_2 = 30;
    int OCHCC = 31;
    int STS_96C = 32;
    int VC_4_32C = 33;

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
