package sellatix.cms.model;

/**
 * Written from EtherMacAddr, its implementation: the members its callers reach through this interface.
 */
public interface IEtherMacAddr {
    byte[] getAddr();
    void setAddr(byte[] ad);
}
