package sellatix.cms.model;

import sellatix.util.SDebug;

/**
* Implementation of a IBlsrProvision interface.
* This datastruct defines the requirements that are passed in
* when creating a BlsrModel.
*/

public class BlsrProvision implements IBlsrProvision {

	private int east;
	private int west;
	private int eastProtect;
	private int westProtect;
	private String ringName;
	private int ringId;
	private boolean ringMapAutoGen;
	private boolean extendedRing;
	private short nodeId;
	private IRevertiveBehavior ringReversion;
	private IRevertiveBehavior spanReversion;
	/** Debugging facility. */
	private static final SDebug db = new SDebug("BlsrProvision");

	/**
	 * Creates a BLSR provision without protection entities.
	 * 
	 * @param east
	 *            equipmentIndex of the fabric port on the east side.
	 * @param west
	 *            equipmentIndex of the fabric port on the west side.
	 * @param rid
	 *            ring id.
	 * @param ringName
	 *            the ring name.
	 * @param ringMapAutoGen
	 *            whether the ring map is auto-generated.
	 * @param extendedRing
	 *            indicate whether this ring uses extended SONET overhead bytes
	 *            IC1 and IC2
	 * @param nodeId
	 *            the node id.
	 * @param ringReversion
	 *            Ring reversion/wait to restore configuration.
	 * @throws IllegalArgumentException
	 *            if east, west or nodeId is negative.
	 */
	public BlsrProvision(int east, int west, int rid, String ringName,
			boolean ringMapAutoGen, boolean extendedRing, short nodeId,
			IRevertiveBehavior ringReversion)

	{
		// Negative east, west or node id is always rejected, whether debugging is on or off.
		if ((east < 0) || (west < 0) || (nodeId < 0)) {

			if (db.on()) {
				db
						.println("An attempt was made to instantiate a BlsrProvision with negative numbers");
				db.println("east " + east);
				db.println("west " + west);
				db.println("ringName " + ringName);
				db.println("ringId " + rid);
				db.println("nodeId " + nodeId);
			}

			throw new java.lang.IllegalArgumentException(
					"Negative numbers are invalid.");
		} else // Set variables since they are valid

		{
			// eastProtect, westProtect and spanReversion stay 0 and null on this path.
			this.east = east;
			this.west = west;
			this.ringName = ringName;
			this.ringId = rid;
			this.ringMapAutoGen = ringMapAutoGen;
			this.extendedRing = extendedRing;
			this.nodeId = nodeId;
			this.ringReversion = ringReversion;

		} // else - (if valid numbers)
	} // BlsrProvision() constructor

	/**
	 * Creates a BLSR provision with protection entities and span reversion.
	 * 
	 * @param east
	 *            equipmentIndex of the fabric port on the east side.
	 * @param west
	 *            equipmentIndex of the fabric port on the west side.
	 * @param eastProtect
	 *            equipmentIndex of the protection port on the east side.
	 * @param westProtect
	 *            equipmentIndex of the protection port on the west side.
	 * @param rid
	 *            ring id.
	 * @param ringName
	 *            the ring name.
	 * @param ringMapAutoGen
	 *            whether the ring map is auto-generated.
	 * @param extendedRing
	 *            indicate whether this ring uses extended SONET overhead bytes
	 *            IC1 and IC2
	 * @param nodeId
	 *            the node id.
	 * @param ringReversion
	 *            Ring reversion/wait to restore configuration.
	 * @param spanReversion
	 *            Span reversion/wait to restore configuration.
	 */
	public BlsrProvision(int east, int west, int eastProtect, int westProtect,
			int rid, String ringName, boolean ringMapAutoGen,
			boolean extendedRing, short nodeId, IRevertiveBehavior ringReversion,
			IRevertiveBehavior spanReversion)
	{
		// Delegate to the basic constructor.
		this(east, west, rid, ringName, ringMapAutoGen, extendedRing, nodeId,
				ringReversion);

		// Negative 'protection' entity indices are only rejected while debugging is on.
		if (((eastProtect < 0) || (westProtect < 0)) && (db.on())) {
			db
					.println("An attempt was made to instantiate a BlsrProvision with negative numbers");
			db.println("eastProtect " + eastProtect);
			db.println("westProtect " + westProtect);

			// Thrown only with debugging on; otherwise negative protection indices are stored
			// unchecked.
			throw new java.lang.IllegalArgumentException(
					"Negative numbers are invalid.");
		}

		// Validation successful - set variables
		this.eastProtect = eastProtect;
		this.westProtect = westProtect;
		this.spanReversion = spanReversion;
	} // BlsrProvision() constructor - with protection entities.

	/**
	 * a read-only property which returns the entity of the fabric port on the
	 * east side.
	 * 
	 * @return the east entity.
	 */
	public int getEastEntityIndex() {
		return east;
	}

	/**
	 * a read-only property which returns the entity of the fabric port on the
	 * west side.
	 * 
	 * @return the west entity.
	 */
	public int getWestEntityIndex() {
		return west;
	}

	/**
	 * a read-only property which returns the entity of the protection port on
	 * the east side.
	 * 
	 * @return the east protect entity.
	 */
	public int getEastProtectEntityIndex() {
		return eastProtect;
	}

	/**
	 * a read-only property which returns the entity of the protection port on
	 * the west side.
	 * 
	 * @return the west protect entity.
	 */
	public int getWestProtectEntityIndex() {
		return westProtect;
	}

	/**
	 * No longer supported; always throws. Use getRingName() instead.
	 * 
	 * @throws UnsupportedOperation always.
	 */
	public short getGlobalRingId() throws UnsupportedOperation {
		String msg = "getGlobalRingId() is no longer supported.  Use getRingName() instead.";
		// Always throws; the ring is identified by its name instead.
		throw new UnsupportedOperation(msg);
	}

	/**
	 * a read-only property which returns the ring name.
	 * 
	 * @return the ring name in upper case.
	 */
	public String getRingName() {
		// Upper-cased on every read, so "ring_a" is returned as "RING_A"; a null name throws
		// NullPointerException.
		return ringName.toUpperCase();
	}

	/**
	 * a read-only property which returns the ring id of the BLSR ring.
	 * 
	 * @return the ring id.
	 */
	public int getRingId() {
		return ringId;
	}
	
	/**
	 * a read-only property which returns whether the ring map is auto-generated
	 * 
	 * @return is ring map auto-generated
	 */
	public boolean getRingMapAutoGen() {
		return ringMapAutoGen;
	}

	/**
	 * a read-only property which returns whether this ring is Extended Ring
	 * 
	 * @return is Extended Ring
	 */
	public boolean getExtendedRing() {
		return extendedRing;
	}

	/**
	 * a read-only property which returns the Node ID the BLSR ring
	 * 
	 * @return Node ID
	 */
	public short getNodeId() {
		return nodeId;
	}

	/**
	 * The revertive behavior that defines a ring reversion.
	 * 
	 * @return the ring reversion.
	 */
	public IRevertiveBehavior getRingReversion() {
		return ringReversion;
	}

	/**
	 * The revertive behavior that defines a span reversion.
	 * 
	 * @return the span reversion.
	 */
	public IRevertiveBehavior getSpanReversion() {
		return spanReversion;
	}
}
