/*
 * Mutable holder for an OSPF area id tied to a DCC index.
 */
package sellatix.cms.model;

public class DccOspfArea implements IDccOspfArea {
    protected int dccIndex;
    protected IIpAddr areaId;

    public DccOspfArea() {}

    public DccOspfArea(int idx, IIpAddr addr){
        dccIndex = idx;
        areaId = addr;
    }

    public int getDccIndex() { return dccIndex; }

    public void setDccIndex(int index) { dccIndex = index; }

    public IIpAddr getAreaId() { return areaId; }

    /**
     * Copies the address value into a new IpAddr, whereas the constructor keeps the caller's
     * object. A null addr throws.
     */
    public void setAreaId(IIpAddr addr) {
        areaId = new IpAddr();
        areaId.setAddr(addr.getAddr());
    }
}
