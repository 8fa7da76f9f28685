package sellatix.cms.model.ucp;

import sellatix.cms.model.IIpAddr;

/** Transport Network Assigned (TNA) address of a UCP, given as an IP or NSAP address.
 */
public class TnaAddr implements ITnaAddr {
    /**
     * Type selects which of the two addresses applies; the other may be null.
     */
    private int type;
    private IIpAddr ipAddr;
    private INsapAddr nsapAddr;

    /**
     * All three values are stored as given, with no check that the type matches the address that
     * is filled in.
     */
    public TnaAddr(int type, IIpAddr ipAddr, INsapAddr nsapAddr) {
        this.type = type;
        this.ipAddr = ipAddr;
        this.nsapAddr = nsapAddr;
    }

    /** @see sellatix.cms.model.ucp.ITnaAddr */
    public int getType() {return type;}
    /** @see sellatix.cms.model.ucp.ITnaAddr */
    public void setType(int type) {this.type = type;}

    /** @see sellatix.cms.model.ucp.ITnaAddr */
    public IIpAddr getIpAddr() {return ipAddr;}
    /** @see sellatix.cms.model.ucp.ITnaAddr */
    public void setIpAddr(IIpAddr ipAddr) {this.ipAddr = ipAddr;}

    /** @see sellatix.cms.model.ucp.ITnaAddr */
    public INsapAddr getNsapAddr() {return nsapAddr;}
    /** @see sellatix.cms.model.ucp.ITnaAddr */
    public void setNsapAddr(INsapAddr nsapAddr) {this.nsapAddr = nsapAddr;}
}
