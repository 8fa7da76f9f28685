package sellatix.cms.model;

/**
 * Written from OspfLSA_cmn, its implementation: the members its callers reach through this interface.
 */
public interface IOspfLSA {
    int getNodeId();
    void setNodeId(int nodeId);
    IIpAddr getNodeIp();
    void setNodeIp(IIpAddr nodeIp);
    boolean getAreaBorderRouter();
    void setAreaBorderRouter(boolean areaBorderRouter);
    IOspfAdv[] getAdvList();
    void setAdvList(IOspfAdv[] advList);
}
