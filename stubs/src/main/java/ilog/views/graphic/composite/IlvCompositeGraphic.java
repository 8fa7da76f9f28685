// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a graphic made of
// indexed children, placed by a layout manager from per-child constraints.
package ilog.views.graphic.composite;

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
import ilog.views.graphic.composite.layout.IlvLayoutManager;

public class IlvCompositeGraphic extends IlvGraphic implements IlvGraphicBag {
    private final List<IlvGraphic> children = new ArrayList<>();
    private final List<Object> constraints = new ArrayList<>();
    private IlvLayoutManager layout;

    public IlvCompositeGraphic() {
    }

    public IlvCompositeGraphic(IlvCompositeGraphic source) {
        super(source);
        layout = source.layout;
        for (int i = 0; i < source.children.size(); i++) {
            IlvGraphic g = source.children.get(i);
            setChildren(i, g == null ? null : g.copy());
            setConstraints(i, source.constraints.get(i));
        }
    }

    public IlvGraphic copy() {
        return new IlvCompositeGraphic(this);
    }

    private void ensure(int index) {
        while (children.size() <= index) {
            children.add(null);
            constraints.add(null);
        }
    }

    public void setChildren(int index, IlvGraphic child) {
        ensure(index);
        IlvGraphic old = children.set(index, child);
        if (old != null && old != child)
            old.setGraphicBag(null);
        if (child != null)
            child.setGraphicBag(this);
        doLayout();
    }

    public IlvGraphic getChildren(int index) {
        return index < children.size() ? children.get(index) : null;
    }

    /** The children, in index order (empty slots are null). */
    public IlvGraphic[] getChildren() {
        return children.toArray(new IlvGraphic[0]);
    }

    /** Replaces all children by the given ones (null: no children). */
    public void setChildren(IlvGraphic[] graphics) {
        for (IlvGraphic g : children)
            if (g != null)
                g.setGraphicBag(null);
        children.clear();
        constraints.clear();
        if (graphics != null)
            for (int i = 0; i < graphics.length; i++)
                setChildren(i, graphics[i]);
    }

    public IlvGraphic getObject(int index) {
        return getChildren(index);
    }

    /** The child, or object inside a child, with the given name (depth first), or null. */
    public IlvGraphic getObject(String name) {
        for (IlvGraphic g : children) {
            IlvGraphic found = find(g, name);
            if (found != null)
                return found;
        }
        return null;
    }

    private static IlvGraphic find(IlvGraphic g, String name) {
        if (g == null || name == null)
            return null;
        if (name.equals(g.getName()))
            return g;
        if (g instanceof IlvGraphicBag) {
            IlvGraphicEnumeration e = ((IlvGraphicBag) g).getObjects();
            while (e.hasMoreElements()) {
                IlvGraphic found = find(e.nextElement(), name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public int getChildrenCount() {
        return children.size();
    }

    public void setConstraints(int index, Object constraint) {
        ensure(index);
        constraints.set(index, constraint);
        doLayout();
    }

    public Object getConstraints(int index) {
        return index < constraints.size() ? constraints.get(index) : null;
    }

    public IlvLayoutManager getLayout() {
        return layout;
    }

    public void setLayout(IlvLayoutManager layout) {
        this.layout = layout;
        doLayout();
    }

    public void doLayout() {
        if (layout != null)
            layout.layoutContainer(this);
    }

    // IlvGraphicBag

    public void addObject(IlvGraphic obj, boolean redraw) {
        setChildren(children.size(), obj);
    }

    public void removeObject(IlvGraphic obj, boolean redraw) {
        int i = children.indexOf(obj);
        if (i >= 0)
            setChildren(i, null);
    }

    public IlvGraphicEnumeration getObjects() {
        List<IlvGraphic> l = new ArrayList<>();
        for (IlvGraphic g : children)
            if (g != null)
                l.add(g);
        return elements(l);
    }

    public void applyToObject(IlvGraphic obj, IlvApplyObject f, Object arg, boolean redraw) {
        IlvGraphicBag top = getGraphicBag();
        if (top != null) {
            top.applyToObject(this, (g, a) -> {
                f.apply(obj, a);
                doLayout();
            }, arg, redraw);
        } else {
            f.apply(obj, arg);
            doLayout();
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

    // IlvGraphic

    public IlvRect boundingBox(IlvTransformer t) {
        IlvRect box = null;
        for (IlvGraphic g : children) {
            if (g == null || !g.isVisible())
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
        for (IlvGraphic g : new ArrayList<>(children))
            if (g != null && g.isVisible())
                g.draw(dst, t);
    }

    public void applyTransform(IlvTransformer t) {
        for (IlvGraphic g : children)
            if (g != null)
                g.applyTransform(t);
    }

    private static IlvGraphicEnumeration elements(List<IlvGraphic> l) {
        IlvGraphicVector v = new IlvGraphicVector();
        for (IlvGraphic g : l)
            v.addElement(g);
        return v.elements();
    }
}
