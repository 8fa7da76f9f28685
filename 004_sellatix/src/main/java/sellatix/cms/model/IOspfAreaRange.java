package sellatix.cms.model;

/**
 * An OSPF area range: area id, range address, mask length and whether it is advertised.
 */
public interface IOspfAreaRange {
    IIpAddr getRangeAreaId();
    void setRangeAreaId(IIpAddr value);
    IIpAddr getRangeAddress();
    void setRangeAddress(IIpAddr value);
    short getMaskLength();
    void setMaskLength(short value);
    boolean getAdvertise();
    void setAdvertise(boolean value);
}
