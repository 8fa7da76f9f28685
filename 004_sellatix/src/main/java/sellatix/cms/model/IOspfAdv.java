package sellatix.cms.model;

/**
 * Written from OspfAdv_cmn, its implementation: the members its callers reach through this interface.
 */
public interface IOspfAdv {
    int getLinkType();
    void setLinkType(int linkType);
    int getLinkCapacity();
    void setLinkCapacity(int linkCapacity);
    int getRevertMode();
    void setRevertMode(int revertMode);
    boolean isXcCapable();
    void setXcCapable(boolean isXcCapable);
    boolean isNbrXcCapable();
    void setNbrXcCapable(boolean isNbrXcCapable);
    int getIfIx();
    void setIfIx(int ifIx);
    int getNeighborIfIx();
    void setNeighborIfIx(int neighborIfIx);
    int getNodeId();
    void setNodeId(int nodeId);
    IIpAddr getNodeIp();
    void setNodeIp(IIpAddr nodeIp);
    IIpAddr getAreaId();
    void setAreaId(IIpAddr areaId);
    int getEntIx();
    void setEntIx(int entIx);
    int getNbrEntIx();
    void setNbrEntIx(int nbrEntIx);
    int getProtType();
    void setProtType(int protType);
    int getProtRole();
    void setProtRole(int protRole);
    short getBlsrRingId() throws UnsupportedOperation;
    void setBlsrRingId(short blsrRingId) throws UnsupportedOperation;
    String getBlsrRingName();
    void setBlsrRingName(String blsrRingName);
    byte getBlsrNodeId();
    void setBlsrNodeId(byte blsrNodeId);
    int getCost();
    void setCost(int cost);
    short getOptRingId() throws UnsupportedOperation;
    String getOptRingName();
    void setOptRingId(short optRingId) throws UnsupportedOperation;
    void setOptRingName(String optRingName);
    boolean isOptLinkEast();
    void setOptLinkEast(boolean isOptLinkEast);
    int getLinkDir();
    void setLinkDir(int linkDir);
}
