package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IOhIpTunnelTermModel extends IOhConnectionModel {

    public IOhIpTunnelTerm getOhIpTunnelTerm();

    public void setIpTunnelTerm(IOhIpTunnelTerm ipTunnelTerm);

    public IIpAddr getSrcIp();

    public IIpAddr getDstIp();

    public int getMaxBwPercent();
}
