// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): keeps a node at
// the start of its level.
package ilog.views.graphlayout.hierarchical;

public class IlvExtremityConstraint extends IlvHierarchicalConstraint {
    private final Object node;
    private final int side;

    public IlvExtremityConstraint(Object node, int side) {
        this.node = node;
        this.side = side;
    }

    public Object getNode() { return node; }

    public int getSide() { return side; }
}
