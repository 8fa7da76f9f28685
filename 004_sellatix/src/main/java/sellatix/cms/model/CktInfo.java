/*
 * Holds the provisioning attributes of one circuit for ICircuitInfo; most members are plain
 * accessors. Source ends are kept in srcInfo, with index 0 as the primary end and index 1 as the
 * secondary. The getters return a fresh placeholder CircuitEnd when a slot is missing, and the
 * setters grow the array to two slots when it is too short. The short cktOptChannel and cktOptDir
 * constructor arguments are widened into int fields.
 */
package sellatix.cms.model;

public class CktInfo implements ICircuitInfo   {	
	public CktInfo() {
	}
	
	/**
	 * The arrays are stored as given, so later changes the caller makes to them show here. Note
	 * that cktOptChannel comes before cktOptDir in this parameter order.
	 */
	public CktInfo(short circuitProvVersion,
			ICircuitEnd[] srcInfo,
			ICircuitDropInfo[] dropInfo,
			boolean monitor,
			IVlanInfo[] vlans,
			int circuitSize,
			int circuitType,
			int dir,
			String circuitName,
			short sla,
			short cktOptChannel,
			short cktOptDir,
			int vcatRoutingPref)			

	{			
		this.circuitProvVersion = circuitProvVersion;
		this.srcInfo = srcInfo;
		this.dropInfo = dropInfo;
		this.monitor = monitor;
		this.vlans = vlans;
		this.circuitSize = circuitSize;
		this.circuitType = circuitType;
		this.dir = dir;
		this.circuitName = circuitName;
		this.sla = sla;
		this.cktOptChannel = cktOptChannel;
		this.cktOptDir = cktOptDir;
		this.vcatRoutingPref = vcatRoutingPref;
	}
	
	public short getCircuitProvVersion() {
		return circuitProvVersion;
	}

	public void setCircuitProvVersion(short circuitProvVersion) {
		this.circuitProvVersion = circuitProvVersion;
	}

	public ICircuitEnd getSrcPoint() {
		// A new placeholder is built on each call, so changing the returned object does not change
		// this CktInfo.
		return ((srcInfo != null && srcInfo.length > 0) ? srcInfo[0] : createNullCircuitEnd());
	}

	public void setSrcPoint(ICircuitEnd srcPoint) {
		// A null or empty array is replaced by two slots, with slot 1 holding a placeholder. An
		// array of length one or more is reused, and only slot 0 is replaced.
		if (srcInfo == null || srcInfo.length < 1) {
			srcInfo = new ICircuitEnd[2];
			srcInfo[1] = createNullCircuitEnd();
		}
		srcInfo[0] = srcPoint;
	}

	public ICircuitEnd getSecSrcPoint() {
		return ((srcInfo != null && srcInfo.length > 1) ? srcInfo[1] : createNullCircuitEnd());
	}

	public void setSecSrcPoint(ICircuitEnd secSrcPoint) {
		if (srcInfo == null || srcInfo.length < 2) {
			// Element 0 itself may be null, so the check keeps a placeholder at index 0. For
			// example, a one-element array holding the primary end becomes two slots: that end at
			// 0 and the new one at 1.
			ICircuitEnd arb = getSrcPoint() != null ? getSrcPoint() : createNullCircuitEnd();
			srcInfo = new ICircuitEnd[2];
			srcInfo[0] = arb;
		}
		srcInfo[1] = secSrcPoint;
	}
	
	public ICircuitEnd[] getSrcInfo() {
		return srcInfo;
	}
	
	/**
	 * The new end is appended. When srcInfo is null it becomes index 0, the primary end; when two
	 * ends already exist it lands at index 2, which neither getSrcPoint nor getSecSrcPoint reads.
	 */
	public void addSrcPoint(ICircuitEnd acircuitEnd) {
		int len = (srcInfo != null ? srcInfo.length : 0);
		ICircuitEnd[] newSrcInfo = new ICircuitEnd[len + 1];
		int i = 0;
		for (; i < len; i++) {
			newSrcInfo[i] = srcInfo[i];
		}
		newSrcInfo[i] = acircuitEnd;
		srcInfo = newSrcInfo;
	}
	
	public void setSrcInfo(ICircuitEnd[] srcInfo) {
		this.srcInfo = srcInfo;
	}

	public ICircuitDropInfo[] getDropInfo() {
		return dropInfo;
	}

	public void setDropInfo(ICircuitDropInfo[] dropInfo) {
		this.dropInfo = dropInfo;
	}

	public boolean getMonitor() {
		return monitor;
	}

	public void setMonitor(boolean monitor) {
		this.monitor = monitor;
	}

	public IVlanInfo[] getVlans() {
		return vlans;
	}

	public void setVlans(IVlanInfo[] vlans) {
		this.vlans = vlans;
	}

	public int getCircuitSize() {
		return circuitSize;
	}

	public void setCircuitSize(int circuitSize) {
		this.circuitSize = circuitSize;
	}

	public int getCircuitType() {
		return circuitType;
	}

	public void setCircuitType(int circuitType) {
		this.circuitType = circuitType;
	}

	public int getDir() {
		return dir;
	}

	public void setDir(int dir) {
		this.dir = dir;
	}

	public String getCircuitName() {
		return circuitName;
	}

	public void setCircuitName(String circuitName) {
		this.circuitName = circuitName;
	}

	public short getSla() {
		return sla;
	}

	public void setSla(short sla) {
		this.sla = sla;
	}

	public int getVcatRoutingPref() {
		return vcatRoutingPref;
	}

	public void setVcatRoutingPref(int vcatRoutingPref) {
		this.vcatRoutingPref = vcatRoutingPref;
	}

	public int getCktOptDir() {
		return cktOptDir;
	}

	public void setCktOptDir(int cktOptDir) {
		this.cktOptDir = cktOptDir;
	}

	public int getCktOptChannel() {
		return cktOptChannel;
	}

	public void setCktOptChannel(int cktOptChannel) {
		this.cktOptChannel = cktOptChannel;
	}
	
	/**
	 * The placeholder has zero numbers, null references and false.
	 */
	private static CircuitEnd createNullCircuitEnd() {
		return (new CircuitEnd(0, 0, null, null, false, 0));
	}
	
	
	protected short circuitProvVersion;
	/**
	 * Unlike the other fields this one is private, so subclasses reach the source ends only
	 * through the accessors.
	 */
	private ICircuitEnd[] srcInfo;
	protected ICircuitDropInfo[] dropInfo;
	protected boolean monitor;
	protected IVlanInfo[] vlans;
	protected int circuitSize;
	protected int circuitType;
	protected int dir;
	protected String circuitName;
	protected short sla;
	protected int cktOptDir;
	protected int cktOptChannel;
	protected int vcatRoutingPref;
}
