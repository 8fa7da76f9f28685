/*
 * Identifies a node by type object, IP address and node id, where node ids 0 and -1 act as
 * wildcards. compareTo orders by type object, then address, then id, and equals means compareTo
 * returned 0, so a wildcard key equals every key with the same type object and address.
 */
package sellatix.cms.model;

import sellatix.util.ComparisonUtil;

/**
 * Identifies a node by node id, IP address and type object.
 * The node ids WILD_NODE_ID_0 and WILD_NODE_ID_1 match any node id.
 */
public class NodeKey implements Comparable {
    private int nodeId;
    private int ipAddr;
    private Object typeObj;
    public final static int WILD_NODE_ID_0 = 0x00000000;
    public final static int WILD_NODE_ID_1 = 0xFFFFFFFF;
    public NodeKey(int nodeId, int ipAddr, Object typeObj) {
        this.nodeId = nodeId;
        this.ipAddr = ipAddr;
        this.typeObj = typeObj;
    }
    public NodeKey(int ipAddr, Object typeObj) { // for wildcard
        this(WILD_NODE_ID_0, ipAddr, typeObj);
    }
    public int getNodeId() { return nodeId; }
    public int getIpAddr() { return ipAddr; }
    public Object getTypeObj() { return typeObj; }
    protected static boolean isWildcard(int nid) {
        return nid == WILD_NODE_ID_0 || nid == WILD_NODE_ID_1;
    }
    /**
     * NOTE!  This implementation of this routine is not inducing a
     * full ordering on NodeKys.  Because of this, the NodeKey shouldn't
     * be used in collections assuming the contract for compareTo is
     * fulfilled.
     */
    public int compareTo(Object obj) {
        // Identical references give 0 at once and a non-NodeKey argument gives 1. Example: (0,
        // addr, T) and (42, addr, T) compare 0 because 0 is a wildcard, while ids 41 and 42 go
        // through ComparisonUtil.
        int rc = (this == obj ? 0 : 1);
        if (rc != 0 && obj instanceof NodeKey) {
            NodeKey nk = (NodeKey)obj;
            rc = compareTypeObjs(typeObj, nk.typeObj);
            if (rc == 0) {
                rc = ComparisonUtil.compare(ipAddr, nk.ipAddr);
                if (rc == 0) {
                    if (isWildcard(nodeId) || isWildcard(nk.nodeId)) {
                        rc = 0;
                    }
                    else {
                        rc = ComparisonUtil.compare(nodeId, nk.nodeId);
                    }
                }
            }
        }
        return rc;
    }
    /**
     * Null ranks after non-null and two nulls are equal. Two Comparables use their own compareTo;
     * otherwise equal objects give 0 and unequal ones 1, never -1.
     */
    protected static int compareTypeObjs(Object obj1, Object obj2) {
        int rc = 0;
        if (obj1 == null) {
            rc = (obj2 == null ? 0 : 1);
        }
        else {
            if (obj2 == null) {
                rc = -1;
            }
            else if (obj1 == obj2) {
                rc = 0;
            }
            else {
                if (obj1 instanceof Comparable && obj2 instanceof Comparable) {
                    rc = ((Comparable)obj1).compareTo(obj2);
                }
                else {
                    if (obj1 instanceof Class && obj2 instanceof Class) {
                        obj1 = (Class)obj1;
                        obj2 = (Class)obj2;
                    }
                    rc = (obj1.equals(obj2) ? 0 : 1);
                }
            }
        }
        return rc;
    }
    public boolean equals(Object obj) {
        return compareTo(obj) == 0;
    }
    /**
     * With a typeObj hash of h and ipAddr 5, a wildcard key gives 7h+5 and node id 3 gives 49h+38.
     * A null typeObj throws NullPointerException here.
     */
    public int hashCode() {
        int rc = (typeObj.hashCode()*7) + ipAddr;
        if (!isWildcard(nodeId)) {
            rc = (rc*7) + nodeId;
        }
        return rc;
    }
    protected static String makeDottedString(int ipAddr) {
        int b4, b3, b1, b2;
        b1 = ((ipAddr >> 24) & 0xFF);
        b2 = ((ipAddr >> 16) & 0xFF);
        b3 = ((ipAddr >> 8) & 0xFF);
        b4 = (ipAddr & 0xFF);
        return b1 + "." + b2 + "."
            + b3 + "." + b4;
    }
    public String toString() {
        StringBuffer sb = new StringBuffer("nodeId: ");
        sb.append(Integer.toString(nodeId));
        sb.append(", ipAddr: ");
        sb.append(makeDottedString(ipAddr));
        sb.append(", typeObj: ");
        Object obj = typeObj;
        sb.append(obj);
        return sb.toString();
    }
}
