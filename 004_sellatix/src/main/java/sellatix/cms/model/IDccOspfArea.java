package sellatix.cms.model;

/**
 * The OSPF area of a DCC: the DCC's index and the area id.
 */
public interface IDccOspfArea {
    int getDccIndex();
    void setDccIndex(int value);
    IIpAddr getAreaId();
    void setAreaId(IIpAddr value);
}
