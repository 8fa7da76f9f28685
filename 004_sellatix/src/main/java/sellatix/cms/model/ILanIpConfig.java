package sellatix.cms.model;

/**
 * The LAN IP configuration: address and net-mask prefix length.
 */
public interface ILanIpConfig {
    IIpAddr getIpAddress();
    void setIpAddress(IIpAddr value);
    short getNetMaskPrefixLength();
    void setNetMaskPrefixLength(short value);
}
