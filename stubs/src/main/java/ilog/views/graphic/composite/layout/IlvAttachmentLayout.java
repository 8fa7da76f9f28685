// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): places every child
// that has an IlvAttachmentConstraint relative to the first child.
package ilog.views.graphic.composite.layout;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.composite.IlvCompositeGraphic;

public class IlvAttachmentLayout implements IlvLayoutManager {
    public IlvAttachmentLayout() {
    }

    public void layoutContainer(IlvCompositeGraphic c) {
        IlvGraphic anchor = c.getChildren(0);
        if (anchor == null)
            return;
        IlvRect base = anchor.boundingBox(null);
        for (int i = 1; i < c.getChildrenCount(); i++) {
            IlvGraphic child = c.getChildren(i);
            Object k = c.getConstraints(i);
            if (child == null || !(k instanceof IlvAttachmentConstraint))
                continue;
            IlvAttachmentConstraint ac = (IlvAttachmentConstraint) k;
            IlvPoint target = ac.getAttachmentPoint().getPosition(base);
            IlvPoint hot = ac.getHotSpot().getPosition(child.boundingBox(null));
            child.translate(target.x + ac.getOffsetX() - hot.x, target.y + ac.getOffsetY() - hot.y);
        }
    }
}
