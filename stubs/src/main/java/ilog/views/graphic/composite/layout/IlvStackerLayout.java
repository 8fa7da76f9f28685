// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): stacks the
// children of a composite graphic one after the other, left to right from the first child's
// position, with a small gap between them.
package ilog.views.graphic.composite.layout;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphic.composite.IlvCompositeGraphic;

public class IlvStackerLayout implements IlvLayoutManager {
    private static final float SPACING = 2;

    public void layoutContainer(IlvCompositeGraphic c) {
        IlvGraphic first = c.getChildren(0);
        if (first == null)
            return;
        IlvRect start = first.boundingBox(null);
        float x = start.x;
        for (int i = 0; i < c.getChildrenCount(); i++) {
            IlvGraphic child = c.getChildren(i);
            if (child == null)
                continue;
            IlvRect r = child.boundingBox(null);
            child.move(x, start.y);
            x += r.width + SPACING;
        }
    }
}
