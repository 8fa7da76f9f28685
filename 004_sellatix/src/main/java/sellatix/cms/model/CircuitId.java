/*
 * Identifies a circuit by its node id plus a unique part. Ordering and equality both compare a
 * 64-bit value with the node id in the upper 32 bits and the unique id added below, so two ids are
 * equal exactly when both parts match.
 */
package sellatix.cms.model;

import sellatix.util.ComparisonUtil;

public class CircuitId implements ICircuitId, Comparable {
    protected int nodeId;
    protected IUniqueCktIdPart uniquePart;

    public CircuitId() {
    }

    public CircuitId(int nodeId, int uniqueId) {
        this.nodeId = nodeId;
        this.uniquePart = new UniqueCktIdPart(uniqueId);
    }

    public CircuitId(int nodeId, IUniqueCktIdPart uniquePart) {
        this.nodeId = nodeId;
        this.uniquePart = uniquePart;
    }

    public int getNodeId() { return nodeId; }
    public void setNodeId(int nodeId) { this.nodeId = nodeId; }

    public IUniqueCktIdPart getUniquePart() { return uniquePart; }
    public void setUniquePart(IUniqueCktIdPart uniquePart) { this.uniquePart = uniquePart; }

    public long longValue() {
        // For example, nodeId 3 and uniqueId 7 give (3 << 32) + 7 = 12884901895. A negative unique
        // id is sign-extended and subtracts from the upper half. Throws NullPointerException if
        // uniquePart is unset.
        return ((long)nodeId << 32) + uniquePart.getUniqueId();
    }

    public int compareTo(Object o) {
        // Null or any object that is not an ICircuitId sorts before this one and is never equal to
        // it.
        if(o == null || !(o instanceof ICircuitId)) return -1;
        else return ComparisonUtil.compare(longValue(), ((ICircuitId)o).longValue());
    }

    public boolean equals(Object o) { return compareTo(o) == 0; }

    /**
     * Equal longValues imply equal unique ids, so hashing on the unique id alone stays consistent
     * with equals.
     */
    public int hashCode() { return uniquePart.getUniqueId(); }
}
