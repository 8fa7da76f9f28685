// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the first child
// is resized and moved to enclose the other children, with insets around them.
package ilog.views.graphic.composite.layout;

import java.awt.Insets;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphic.composite.IlvCompositeGraphic;

public class IlvCenteredLayout implements IlvLayoutManager {
    private final Insets insets;

    public IlvCenteredLayout() {
        this(new Insets(0, 0, 0, 0));
    }

    public IlvCenteredLayout(Insets insets) {
        this.insets = insets;
    }

    public Insets getInsets() {
        return insets;
    }

    public void layoutContainer(IlvCompositeGraphic c) {
        IlvGraphic outer = c.getChildren(0);
        if (outer == null)
            return;
        IlvRect inner = null;
        for (int i = 1; i < c.getChildrenCount(); i++) {
            IlvGraphic child = c.getChildren(i);
            if (child == null)
                continue;
            IlvRect r = child.boundingBox(null);
            if (inner == null)
                inner = new IlvRect(r);
            else
                inner.add(r);
        }
        if (inner == null)
            return;
        outer.moveResize(new IlvRect(inner.x - insets.left, inner.y - insets.top,
                inner.width + insets.left + insets.right, inner.height + insets.top + insets.bottom));
    }
}
