/*
 * Pairs a network element with a direction code so that route filters can match link endpoints
 * against exclude lists by value; equals needs the same direction code and equal elements.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;

public class NodeSrg implements ISrg {

    //  Pointer to network element
    private INetElement ne;

    // 1 = terminating, 2 = originating, otherwise bidirectional
    private int dir = 0;

    public NodeSrg(INetElement ne, int dir) {
        this.ne = ne;
        this.dir = dir;
    }

    public INetElement getNe() {
        return ne;
    }

    public int getDir() {
        return dir;
    }

    public boolean equals(Object o) {
        if (o instanceof NodeSrg) {
            NodeSrg n = (NodeSrg) o;

            if (getDir() == n.getDir()) {
                return getNe().equals(n.getNe());
            }
        }

        return false;
    }

    /**
     * Hashes only the node id, so entries for one element with different direction codes share a
     * bucket but stay unequal.
     */
    public int hashCode() {
        return getNe().getNodeId();
    }

    public String prettyString() {
        String str = "Node SRG: " + ne.prettyString();
        str += (dir == 1 ? " TERM" : (dir == 2 ? " ORIG" : " BIDIR"));
        return str;
    }

}
