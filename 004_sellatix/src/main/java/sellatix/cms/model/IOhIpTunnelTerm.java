package sellatix.cms.model;

/**
 * Read off its implementations (OhIpTunnelTerm) and its callers.
 */
public interface IOhIpTunnelTerm {

    public IIpAddr getSrcNodeIP();

    public IIpAddr getDstNodeIP();

    public int getMaxBwPercent();

    public void setSrcNodeIP(IIpAddr srcNodeIp);

    public void setDstNodeIP(IIpAddr dstNodeIp);

    public IOhTerm getOhTerm();

    public int getDestPortIndex();

    public void setMaxBwPercent(int maxBwPercent);
}
