// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): places a node
// after another one within their level.
package ilog.views.graphlayout.hierarchical;

public class IlvRelativePositionConstraint extends IlvHierarchicalConstraint {
    private final Object after;
    private final Object before;
    private final int style;

    public IlvRelativePositionConstraint(Object after, Object before, int style) {
        this.after = after;
        this.before = before;
        this.style = style;
    }

    public Object getAfter() { return after; }

    public Object getBefore() { return before; }
}
