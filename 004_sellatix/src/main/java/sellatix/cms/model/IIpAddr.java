package sellatix.cms.model;

/**
 * Written from IpAddr, its implementation: the members its callers reach through this interface.
 */
public interface IIpAddr {
    byte [] getAddr();
    void setAddr(byte [] addr);
    int compareTo(Object other);
}
