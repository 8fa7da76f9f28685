package sellatix.cms.model;

/**
 * An OSPF virtual link: the neighbour, its timers and its authentication.
 */
public interface IOspfVLink {

    public IIpAddr getNeighbor();

    public void setNeighbor(IIpAddr neighbor);

    public int getAuthType();

    public void setAuthType(int authType);

    public String getAuthKey();

    public void setAuthKey(String authKey);

    public short getHelloInterval();

    public void setHelloInterval(short helloInterval);

    public int getDeadInterval();

    public void setDeadInterval(int deadInterval);

    public short getTransitDelay();

    public void setTransitDelay(short transitDelay);

    public short getRetransitInterval();

    public void setRetransitInterval(short retransitInterval);

    /** True when no neighbour address is set. */
    public boolean hasEmptyNeighbor();
}
