/*
 * Carries the attributes a caller chooses for a new circuit, filled by one of several chained
 * constructors and then by setters, and read back through getters. Each constructor starts from
 * the type, size and direction constructor, which fixes the defaults. Each longer overload then
 * adds a few fields on top of a shorter one. Settings that no constructor takes, such as QinQ
 * settings, SVLAN, member HoLo number arrays, protection and backhaul flags, keep their defaults
 * until their setters run. Apart from storage, only sizeObj does work, mapping the stored size
 * code to a size object.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.QinQSettings;
import sellatix.util.IHoLoNum;

/** Data class used to communicate circuit attribute info for circuit creation.
 */
public final class CircuitCreatInfo {
  private int type;
  private int size;
  /**
   * Kept apart from size; no constructor sets it, so it stays zero unless setSpecificSize is
   * called.
   */
  private int specificSize;
  private int dir;
  /**
   * Set only by the two constructors taking an int cktOptChannel or by setCktOptChannel; zero
   * otherwise.
   */
  private int cktOptChannel;
  private short svlan;
  private QinQSettings srcQinQ;
  private QinQSettings dstQinQ;
  private boolean monitor;
  /**
   * Starts empty rather than null, though the name-taking constructors and setName can still store
   * null.
   */
  private String name = "";
  private int adminState;
  private boolean tl1Compatible;
  private short sla;
  private int forwardMembers;
  private int reverseMembers;
  private int lcasMode;
  private boolean isDiag;
  private boolean goReturnRouting;
  private boolean singleNodeOchnc;
  private boolean isProtected;
  private int srcTrunkPort = 0;
  private boolean yCircuit;
  private Object loObj;
  /**
   * -1 is what getCktOptDir returns until setCktOptDir is called; no constructor sets it.
   */
  private int ochncOptDir = -1;

  /**
   * Null until their setters run; the setters keep the caller's array reference, so later changes
   * to that array show through the getters.
   */
  private IHoLoNum[] memberSrcHoLoNums;
  private IHoLoNum[] memberDropHoLoNums;
  private IHoLoNum[] memberSecSrcHoLoNums;
  private IHoLoNum[] memberSecDropHoLoNums;

  private boolean backHaulCircuit = false;
  private boolean ovcat;

  /**
   * Constructor for existing clients.
   * @param type circuit type
   * @param size circuit size
   * @param dir  circuit direction
   */
  public CircuitCreatInfo(int type, int size, int dir) {
    // Base constructor that each other constructor reaches, directly or through another overload;
    // fields it leaves out keep their declared or Java defaults, e.g. specificSize 0, svlan 0,
    // srcQinQ null, ochncOptDir -1.
    this.type = type;
    this.size = size;
    this.dir = dir;

    // These assignments repeat the Java defaults for the same fields and set name to empty again;
    // changing a value here changes it for every constructor.
    monitor = false;
    name = "";
    adminState = 0;
    tl1Compatible = false;
    sla = 0;
    forwardMembers = 0;
    reverseMembers = 0;
    lcasMode = 0;
    goReturnRouting = false;
    yCircuit = false;
    loObj = null;
    singleNodeOchnc = false;
    ovcat = false;
  }

  /**
   * Only way to set yCircuit and loObj, since neither field has a setter.
   */
  public CircuitCreatInfo(int type, int size, int dir, boolean y, Object loObj) {
    this(type, size, dir);
    this.yCircuit = y;
    this.loObj = loObj;
  }

  /**
   * Choice between this and the int cktOptChannel constructor depends on the argument's static
   * type: new CircuitCreatInfo(t, s, d, (short) 3) stores sla 3, while a plain literal 3 is an int
   * and stores cktOptChannel 3 instead.
   */
  public CircuitCreatInfo(int type, int size, int dir, short sla) {
    this(type, size, dir);
    this.sla = sla;
  }

  public CircuitCreatInfo(int type, int size, int dir, boolean monitor, String name) {
    this(type, size, dir);
    this.monitor = monitor;
    this.name = name;
  }

  public CircuitCreatInfo(int type, int size, int dir, boolean monitor, String name, int adminState) {
    this(type, size, dir, monitor, name);
    this.adminState = adminState;
  }

  public CircuitCreatInfo(int type, int size, int dir, boolean monitor, String name, int adminState, boolean tl1Compatible) {
    this(type, size, dir, monitor, name, adminState);
    this.tl1Compatible = tl1Compatible;
  }
  
  public CircuitCreatInfo(int type, int size, int dir, boolean monitor, String name, int adminState, boolean tl1Compatible, boolean goReturnRouting) {
    this(type, size, dir, monitor, name, adminState, tl1Compatible);
    this.goReturnRouting = goReturnRouting;
  }

  /**
   * Member counts and LCAS mode are added on top of the seven-argument chain; goReturnRouting and
   * sla stay false and zero.
   */
  public CircuitCreatInfo(int type, int size, int dir, boolean monitor, String name, int adminState, boolean tl1Compatible, int forwardMembers, int reverseMembers, int lcasMode) {
    this(type, size, dir, monitor, name, adminState, tl1Compatible);
    this.forwardMembers = forwardMembers;
    this.reverseMembers = reverseMembers;
    this.lcasMode = lcasMode;
  }

  /**
   * Same short-versus-int rule as the four-argument pair: a short last argument selects this sla
   * overload, an int one selects the cktOptChannel overload below.
   */
  public CircuitCreatInfo(int type, int size, int dir, boolean monitor, String name, int adminState, boolean tl1Compatible, short sla) {
    this(type, size, dir, monitor, name, adminState, tl1Compatible);
    this.sla = sla;
  }

  public CircuitCreatInfo(int type, int size, int dir, boolean monitor, String name, int adminState, boolean tl1Compatible, int cktOptChannel) {
    // Chains to the six-argument form and assigns tl1Compatible itself, ending in the same state
    // as chaining to the seven-argument form.
    this(type, size, dir, monitor, name, adminState);
    this.tl1Compatible = tl1Compatible;
    this.cktOptChannel = cktOptChannel;
  }

  public CircuitCreatInfo(int type, int size, int dir, int cktOptChannel) {
    this(type, size, dir);
    this.cktOptChannel = cktOptChannel;
  }
  public short svlan() {
    return svlan;
  }
  public void setSVLAN(short svlan) {
    this.svlan = svlan;
  }
  public void setSrcQinQInfo(QinQSettings srcQinQ) {
    this.srcQinQ = srcQinQ;
  }
  public QinQSettings getSrcQinQInfo() {
    return srcQinQ;
  }
  public void setDstQinQInfo(QinQSettings dstQinQ) {
    this.dstQinQ = dstQinQ;
  }
  public QinQSettings getDstQinQInfo() {
    return dstQinQ;
  }
  public int cktOptChannel() {
    return cktOptChannel;
  }
  public void setCktOptChannel(int cktOptChannel) {
    this.cktOptChannel = cktOptChannel;
  }
  public int getCktOptDir() {
    return ochncOptDir;
  }
  public void setCktOptDir(int optDir) {
    this.ochncOptDir = optDir;
  }
  public int type() {
    return type;
  }
  public void setType(int type) {
    this.type = type;
  }
  public int size() {
    return size;
  }
  /**
   * Looks up the size object from the stored integer on each call, so it reflects the latest
   * setSize.
   */
  public ICircuitSize sizeObj() {
    return CircuitSize.getCircuitSize(size);
  }
  public void setSize(int size) {
    this.size = size;
  }
  public int specificSize() {
    return specificSize;
  }
  public void setSpecificSize(int size) {
    specificSize = size;
  }
  public int dir() {
    return dir;
  }
  public void setDir(int dir) {
    this.dir = dir;
  }
  public boolean monitor() {
    return monitor;
  }
  public void setMonitor(boolean monitor) {
    this.monitor = monitor;
  }
  public short sla() {
    return sla;
  }
  public void setSla(short sla) {
    this.sla = sla;
  }
  public String name() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public int adminState() {
    return adminState;
  }
  public void setAdminState(int adminState) {
    this.adminState = adminState;
  }
  public boolean tl1Compatible() {
    return tl1Compatible;
  }
  public void setTL1Compatible(boolean tl1Compatible) {
    this.tl1Compatible = tl1Compatible;
  }
  public boolean singleNodeOchnc() {
    return singleNodeOchnc;
  }
  public void setSingleNode(boolean singleNodeOchnc) {
    this.singleNodeOchnc = singleNodeOchnc;
  }
  public int forwardMembers() {
    return forwardMembers;
  }
  public void setForwardMembers(int forwardMembers) {
    this.forwardMembers = forwardMembers;
  }
  public int reverseMembers() {
    return reverseMembers ;
  }
  public void setReverseMembers(int reverseMembers) {
    this.reverseMembers = reverseMembers;
  }
  public int lcasMode() {
    return lcasMode;
  }
  public void setLcasMode(int lcasMode) {
    this.lcasMode = lcasMode;
  }
  /**
   * Writes goReturnRouting, the same field getTrafficDir reads.
   */
  public void setTrafficDir(boolean goReturnRouting){
    this.goReturnRouting = goReturnRouting;
  }
  public boolean getTrafficDir(){
    return goReturnRouting;
  }
  /**
   * Acts as a setter despite its name; the no-argument overload below is the getter.
   */
  public void isDiag(boolean isDiag) {
    this.isDiag = isDiag;
  }
  public boolean isDiag() {
    return isDiag;
  }
  public void setSrcTrkPort(int srcTrunkPort) {
    this.srcTrunkPort = srcTrunkPort;
  }
  public int getSrcTrkPort() {
    return srcTrunkPort;
  }

  public boolean isProtected() {
    return isProtected;
  }
  public void setProtected(boolean isProtected) {
    this.isProtected = isProtected;
  }

  public boolean isYCircuit() {
    return yCircuit;
  }
  /**
   * Returns the loObj given to the y-circuit constructor, and null for any object built by another
   * constructor.
   */
  public Object getILoNum() {
    return loObj;
  }
  public IHoLoNum[] getMemberSrcHoLoNums() {
    return memberSrcHoLoNums;
  }
  public IHoLoNum[] getMemberDropHoLoNums() {
    return memberDropHoLoNums;
  }
  public void setMemberSrcHoLoNums(IHoLoNum[] holos) {
    memberSrcHoLoNums = holos;
  }
  public void setMemberDropHoLoNums(IHoLoNum[] holos) {
    memberDropHoLoNums = holos;
  }
  public IHoLoNum[] getMemberSecSrcHoLoNums() {
    return memberSecSrcHoLoNums;
  }
  public IHoLoNum[] getMemberSecDropHoLoNums() {
    return memberSecDropHoLoNums;
  }
  public void setMemberSecSrcHoLoNums(IHoLoNum[] holos) {
    memberSecSrcHoLoNums = holos;
  }
  public void setMemberSecDropHoLoNums(IHoLoNum[] holos) {
    memberSecDropHoLoNums = holos;
  }
  public void setOVcat(boolean ovcat) {
    this.ovcat = ovcat;
  }
  public boolean isOVcat() {
    return ovcat;
  }
  /**
   * False unless setBackHaulCircuit(true) is called, since no constructor sets it.
   */
  public boolean isBackHaulCircuit() {
    return backHaulCircuit;
  }
  public void setBackHaulCircuit(boolean backHaulCircuit) {
    this.backHaulCircuit = backHaulCircuit;
  }
}
