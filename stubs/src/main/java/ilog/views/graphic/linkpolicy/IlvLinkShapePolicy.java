// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): reshapes a link
// (its bend points) whenever it is set on the link; may hand on to a child policy.
package ilog.views.graphic.linkpolicy;

import ilog.views.IlvLinkImage;

public abstract class IlvLinkShapePolicy {
    private IlvLinkShapePolicy childPolicy;

    public IlvLinkShapePolicy getChildPolicy() {
        return childPolicy;
    }

    public void setChildPolicy(IlvLinkShapePolicy p) {
        childPolicy = p;
    }

    /** Called after a change of the link; the child policy then runs on the result. */
    public void afterAny(IlvLinkImage link) {
        shape(link);
        if (childPolicy != null)
            childPolicy.afterAny(link);
    }

    protected abstract void shape(IlvLinkImage link);
}
