// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a graphic made of
// other graphics, drawn in order; its bounding box is the union of theirs.
package ilog.views.graphic;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvGraphicVector;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvGraphicSet extends IlvGraphic implements IlvGraphicBag {
    private final List<IlvGraphic> list = new ArrayList<>();

    public IlvGraphicSet() {
    }

    public IlvGraphicSet(IlvGraphicSet source) {
        super(source);
        for (IlvGraphic g : source.list)
            addObject(g.copy(), false);
    }

    public IlvGraphic copy() {
        return new IlvGraphicSet(this);
    }

    public void addObject(IlvGraphic obj, boolean redraw) {
        list.add(obj);
        obj.setGraphicBag(this);
        if (redraw)
            reDraw();
    }

    public void removeObject(IlvGraphic obj, boolean redraw) {
        if (list.remove(obj))
            obj.setGraphicBag(null);
        if (redraw)
            reDraw();
    }

    public void removeAll() {
        for (IlvGraphic g : list)
            g.setGraphicBag(null);
        list.clear();
    }

    public IlvGraphicEnumeration getObjects() {
        return elements(new ArrayList<>(list));
    }

    public int getCardinal() {
        return list.size();
    }

    public IlvGraphic getObject(int index) {
        return list.get(index);
    }

    public IlvGraphic getObject(String name) {
        for (IlvGraphic g : list)
            if (name != null && name.equals(g.getName()))
                return g;
        return null;
    }

    public void applyToObject(IlvGraphic obj, IlvApplyObject f, Object arg, boolean redraw) {
        IlvGraphicBag top = getGraphicBag();
        if (top != null) {
            // the enclosing bag sees the bounding box change of this set
            top.applyToObject(this, (g, a) -> f.apply(obj, a), arg, redraw);
        } else {
            f.apply(obj, arg);
        }
    }

    public void moveObject(IlvGraphic obj, float x, float y, boolean redraw) {
        applyToObject(obj, (g, a) -> g.move(x, y), null, redraw);
    }

    public void reshapeObject(IlvGraphic obj, IlvRect newrect, boolean redraw) {
        applyToObject(obj, (g, a) -> g.moveResize(newrect), null, redraw);
    }

    public void reDrawObj(IlvGraphic obj) {
        reDraw();
    }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvRect box = null;
        for (IlvGraphic g : list) {
            if (!g.isVisible())
                continue;
            IlvRect r = g.boundingBox(t);
            if (r == null)
                continue;
            if (box == null)
                box = new IlvRect(r);
            else
                box.add(r);
        }
        return box == null ? new IlvRect() : box;
    }

    public void draw(Graphics dst, IlvTransformer t) {
        for (IlvGraphic g : new ArrayList<>(list))
            if (g.isVisible())
                g.draw(dst, t);
    }

    public void applyTransform(IlvTransformer t) {
        for (IlvGraphic g : list)
            g.applyTransform(t);
    }

    private static IlvGraphicEnumeration elements(List<IlvGraphic> l) {
        IlvGraphicVector v = new IlvGraphicVector();
        for (IlvGraphic g : l)
            v.addElement(g);
        return v.elements();
    }
}
