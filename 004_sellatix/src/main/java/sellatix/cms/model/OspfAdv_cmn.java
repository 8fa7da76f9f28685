package sellatix.cms.model;

/**
 * Plain data holder for one link advertisement; the no-argument constructor leaves numbers at 0,
 * flags false and references null.
 */
public class OspfAdv_cmn implements IOspfAdv {

  private int linkType;
  private int linkCapacity;
  private boolean isXcCapable;
  private boolean isNbrXcCapable;

  private int ifIx;
  private int neighborIfIx;
  private int nodeId;
  private IIpAddr nodeIp;
  private IIpAddr areaId;
  
  private int revertMode;

  private int entIx;
  private int nbrEntIx;
  private int protType;
  private int protRole;

  private String blsrRingName;
  /**
   * Stored as a byte, so values above 127 come back negative from getBlsrNodeId.
   */
  private byte blsrNodeId;
  private int cost;

  private String optRingName;               //optical ring name
  private boolean isOptLinkEast;
  private int linkDir;

  /** Creates an empty advertisement. */
  public OspfAdv_cmn() {}

  /** Loads parameters into data members. */
  public OspfAdv_cmn(
    int linkType,                                                                         
    int linkCapacity,
    boolean isXcCapable,
    boolean isNbrXcCapable,                  

    int ifIx,
    int neighborIfIx,
    int nodeId,
    IIpAddr nodeIp,
    IIpAddr areaId,
    
    int revertMode,

    int entIx,
    int nbrEntIx,
    int protType,
    int protRole,

    String blsrRingName,
    byte blsrNodeId,
    int cost,

    String optRingName,
    boolean isOptLinkEast,
    int linkDir
  ) {
    // Pure assignment with no range or null checks; callers own the validity of indices, ids and
    // the cost.
    this.linkType = linkType;
    this.linkCapacity = linkCapacity;
    this.isXcCapable = isXcCapable;
    this.isNbrXcCapable = isNbrXcCapable;

    this.ifIx = ifIx;
    this.neighborIfIx = neighborIfIx;
    this.nodeId = nodeId;
    this.nodeIp = nodeIp;
    this.areaId = areaId;
    this.revertMode = revertMode;

    this.entIx = entIx;
    this.nbrEntIx = nbrEntIx;
    this.protType = protType;
    this.protRole = protRole;
    this.blsrRingName = blsrRingName;
    this.blsrNodeId = blsrNodeId;
    this.cost = cost;
    this.optRingName = optRingName;
    this.isOptLinkEast = isOptLinkEast;

    this.linkDir = linkDir;
  }

  /** Get link type. */
  public int getLinkType() { return this.linkType; }

  public void setLinkType(int linkType) { this.linkType = linkType; }

  /** Get link speed. */
  public int getLinkCapacity() { return this.linkCapacity; }

  public void setLinkCapacity(int linkCapacity) { this.linkCapacity = linkCapacity; }

	public int getRevertMode() {
		return revertMode;
	}
	
	public void setRevertMode(int revertMode) {
		this.revertMode = revertMode;
	}	
	
  /** True if XC is possible over this interface. */
  public boolean isXcCapable() { return this.isXcCapable; }

  public void setXcCapable(boolean isXcCapable) {
    this.isXcCapable = isXcCapable;
  }

  /** True if the remote end is XC capable. */
  public boolean isNbrXcCapable() { return this.isNbrXcCapable; }

  public void setNbrXcCapable(boolean isNbrXcCapable){
    this.isNbrXcCapable = isNbrXcCapable;
  }

  /** Interface index of the interface.  */
  public int getIfIx() { return ifIx; }
  
  public void setIfIx(int ifIx) { this.ifIx = ifIx; }

  /** Interface index of the neighbor interface. */
  public int getNeighborIfIx() { return neighborIfIx; }
  
  public void setNeighborIfIx(int neighborIfIx) { this.neighborIfIx = neighborIfIx; }

  /** Id of the node on which the interface resides. */
  public int getNodeId() { return nodeId; }
  
  public void setNodeId(int nodeId) { this.nodeId = nodeId; }

  /** IP adress of the node on which the interface resides. */
  public IIpAddr getNodeIp() { return this.nodeIp; }

  public void setNodeIp(IIpAddr nodeIp) { this.nodeIp = nodeIp; }

  /** Get the area id of the area. */
  public IIpAddr getAreaId() { return areaId; }
  
  public void setAreaId(IIpAddr areaId) { this.areaId = areaId; }

  public int getEntIx() { return entIx; }
  
  public void setEntIx(int entIx) { this.entIx = entIx; }

  public int getNbrEntIx() { return nbrEntIx; }
  
  public void setNbrEntIx(int nbrEntIx) { this.nbrEntIx = nbrEntIx; }

  public int getProtType() { return protType; }
  
  public void setProtType(int protType) { this.protType = protType; }

  public int getProtRole() { return protRole; }
  
  public void setProtRole(int protRole) { this.protRole = protRole; }

  /** Always throws; the ring name replaces the numeric ring id. */
  public short getBlsrRingId() throws UnsupportedOperation
  {
	  throw new UnsupportedOperation("getBlsrRingId():short is no longer supported, use getBlsrRingName():String" );
  }
  
  /**
   * Always throws; the stored ring name is left unchanged.
   */
  public void setBlsrRingId(short blsrRingId) throws UnsupportedOperation
  {
	  throw new UnsupportedOperation("setBlsrRingId(short) is no longer supported, use setBlsrRingName(String)");
  }

  /** retrieves BLSR ring name if link is a BLSR link */
  public String getBlsrRingName() {
	  return blsrRingName;
  }
  
  public void setBlsrRingName(String blsrRingName) {
	  this.blsrRingName = blsrRingName;
  }

  public byte getBlsrNodeId() { return blsrNodeId; }
  
  public void setBlsrNodeId(byte blsrNodeId) { this.blsrNodeId = blsrNodeId; }

  /** Returns OSPF cost for this link. */
  public int getCost() { return cost; }
  
  public void setCost(int cost) { this.cost = cost; }

  /**
   * Always throws; use getOptRingName for the optical ring.
   */
  public short getOptRingId() throws UnsupportedOperation
  {
	  throw new UnsupportedOperation("getOptRingId():short is no longer supported, use getOptRingName():String");
  }

  /** retrieves optical ring name if this is an optical link */
  public String getOptRingName() {
	  return optRingName;
  }
  
  /**
   * Always throws; the optical ring name field is left unchanged.
   */
  public void setOptRingId(short optRingId) throws UnsupportedOperation
  {
	  throw new UnsupportedOperation("setOptRingId(short) is no longer supported, use setOptRingName(String)");
  }

  public void setOptRingName(String optRingName) {
	  this.optRingName = optRingName;
  }
  
  public boolean isOptLinkEast() { return isOptLinkEast; }
  
  public void setOptLinkEast(boolean isOptLinkEast) { this.isOptLinkEast = isOptLinkEast; }

  public int getLinkDir() { return this.linkDir; }

  public void setLinkDir(int linkDir) { this.linkDir = linkDir; }
}
