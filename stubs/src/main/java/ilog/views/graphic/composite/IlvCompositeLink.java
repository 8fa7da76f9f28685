// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a link carrying
// indexed child graphics (labels, balloons) placed by attachment constraints relative to the
// link's ends or bounding box.
package ilog.views.graphic.composite;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvLinkAttachmentLocation;

public class IlvCompositeLink extends IlvLinkImage {
    private final List<IlvGraphic> children = new ArrayList<>();
    private final List<Object> constraints = new ArrayList<>();

    public IlvCompositeLink(IlvGraphic from, IlvGraphic to, boolean oriented) {
        super(from, to, oriented);
    }

    private void ensure(int index) {
        while (children.size() <= index) {
            children.add(null);
            constraints.add(null);
        }
    }

    public void setChildren(int index, IlvGraphic child) {
        ensure(index);
        children.set(index, child);
    }

    public IlvGraphic getChildren(int index) {
        return index < children.size() ? children.get(index) : null;
    }

    /** The children in index order, or null when there are none. */
    public IlvGraphic[] getChildren() {
        return children.isEmpty() ? null : children.toArray(new IlvGraphic[0]);
    }

    public void setChildren(IlvGraphic[] graphics) {
        children.clear();
        constraints.clear();
        if (graphics != null)
            for (int i = 0; i < graphics.length; i++)
                setChildren(i, graphics[i]);
    }

    public void setConstraints(int index, Object constraint) {
        ensure(index);
        constraints.set(index, constraint);
    }

    public Object getConstraints(int index) {
        return index < constraints.size() ? constraints.get(index) : null;
    }

    /** Moves each constrained child so that its hot spot sits on its attachment point. */
    public void doLayout() {
        IlvRect box = super.boundingBox(null);
        for (int i = 0; i < children.size(); i++) {
            IlvGraphic child = children.get(i);
            Object k = constraints.get(i);
            if (child == null || !(k instanceof IlvAttachmentConstraint))
                continue;
            IlvAttachmentConstraint ac = (IlvAttachmentConstraint) k;
            IlvPoint target = ac.getAttachmentPoint() instanceof IlvLinkAttachmentLocation
                    ? ((IlvLinkAttachmentLocation) ac.getAttachmentPoint()).getPosition(this, null)
                    : ac.getAttachmentPoint().getPosition(box);
            IlvRect cb = child.boundingBox(null);
            IlvPoint hot = ac.getHotSpot().getPosition(cb);
            if (ac.getRotationAngle() % 360 == 180)
                hot.move(2 * cb.x + cb.width - hot.x, 2 * cb.y + cb.height - hot.y);
            child.translate(target.x + ac.getOffsetX() - hot.x, target.y + ac.getOffsetY() - hot.y);
        }
    }

    public IlvRect boundingBox(IlvTransformer t) {
        doLayout();
        IlvRect r = super.boundingBox(t);
        for (IlvGraphic g : children)
            if (g != null && g.isVisible())
                r.add(g.boundingBox(t));
        return r;
    }

    public void draw(Graphics dst, IlvTransformer t) {
        doLayout();
        super.draw(dst, t);
        for (IlvGraphic g : new ArrayList<>(children))
            if (g != null && g.isVisible())
                g.draw(dst, t);
    }
}
