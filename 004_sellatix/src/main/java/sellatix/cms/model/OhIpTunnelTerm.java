package sellatix.cms.model;

/**
 * The termination and destination port are fixed at construction; addresses and bandwidth
 * percentage stay mutable.
 */
public class OhIpTunnelTerm implements IOhIpTunnelTerm {
  
  protected final IOhTerm ohTerm;
  protected final int destPortIndex;
  protected IIpAddr srcIpAddr;
  protected IIpAddr dstIpAddr;
  protected int maxBwPercent;
  
  /**
   * Copies field values only; the contained IOhTerm and addresses are shared with the source.
   */
  public OhIpTunnelTerm(IOhIpTunnelTerm ohIpTunnelTerm) {
    this(ohIpTunnelTerm.getOhTerm(), ohIpTunnelTerm.getDestPortIndex(),
      ohIpTunnelTerm.getSrcNodeIP(), ohIpTunnelTerm.getDstNodeIP(), ohIpTunnelTerm.getMaxBwPercent());
  }
  
  /**
   * Creates a tunnel termination from its fields.
   * @param ohTerm ohTerm field.
   * @param destPortIndex destPortIndex field.
   * @param srcIpAddr srcIpAddr field.
   * @param dstIpAddr dstIpAddr field.
   * @param maxBwPercent maxBwPercent field.
   */
  public OhIpTunnelTerm(IOhTerm ohTerm, int destPortIndex, IIpAddr srcIpAddr, IIpAddr dstIpAddr, int maxBwPercent) {
    this.ohTerm = ohTerm;
    this.destPortIndex = destPortIndex;
    this.srcIpAddr = srcIpAddr;
    this.dstIpAddr = dstIpAddr;
    this.maxBwPercent = maxBwPercent;
  }
  
  /** Get the ohTerm parameter. */
  public IOhTerm getOhTerm() { return ohTerm; }
  
  /** Get the destPortIndex parameter. */
  public int getDestPortIndex() { return destPortIndex; }
  
  public void setMaxBwPercent(int maxBwPercent) { this.maxBwPercent = maxBwPercent;}
  
  public int getMaxBwPercent() { return maxBwPercent; }
  
  /** Get the srcIpAddr parameter. */
  public IIpAddr getSrcNodeIP() { return srcIpAddr; }
  
  /** Get the dstIpAddr parameter. */
  public IIpAddr getDstNodeIP() { return dstIpAddr; }
  
  public void setSrcNodeIP(IIpAddr srcNodeIp) { this.srcIpAddr = srcNodeIp; }
  
  public void setDstNodeIP(IIpAddr dstNodeIp) { this.dstIpAddr = dstNodeIp; }
  
  /**
   * Returns null, so string concatenation with this object prints "null".
   */
  public String toString() {
    return null;
  }
  
}
