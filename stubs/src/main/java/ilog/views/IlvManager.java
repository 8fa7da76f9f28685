// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): holds graphic
// objects in layers, keeps their selection, tells listeners about content and selection changes
// and draws them, layer by layer, for the views showing it. It is itself a graphic, so it can be
// nested in another manager (drawn with its frame, or as its collapsed graphic when collapsed).
package ilog.views;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import ilog.views.event.ManagerContentChangedEvent;
import ilog.views.event.ManagerContentChangedListener;
import ilog.views.event.ObjectBBoxChangedEvent;
import ilog.views.event.ObjectRemovedEvent;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

public class IlvManager extends IlvGraphic implements IlvGraphicBag {
    private final List<List<IlvGraphic>> layers = new ArrayList<>();
    private final List<Boolean> layerVisible = new ArrayList<>();
    private final Set<IlvGraphic> selection = new LinkedHashSet<>();
    private final List<ManagerContentChangedListener> contentListeners = new CopyOnWriteArrayList<>();
    private final List<IlvManagerView> views = new CopyOnWriteArrayList<>();
    private final List<ManagerSelectionListener> selectionListeners = new CopyOnWriteArrayList<>();
    private final Set<IlvGraphic> locked = new java.util.HashSet<>();
    private IlvGraphicBag parent;
    private int adjusting;
    private IlvManagerFrame frame;
    private IlvGraphic collapsedGraphic;
    private boolean collapsed;
    private boolean keepingAspectRatio;

    public IlvManager() {
        this(1);
    }

    public IlvManager(int layerCount) {
        ensureLayer(Math.max(1, layerCount) - 1);
    }

    private void ensureLayer(int layer) {
        while (layers.size() <= layer) {
            layers.add(new ArrayList<>());
            layerVisible.add(Boolean.TRUE);
        }
    }

    public int getLayersCount() {
        return layers.size();
    }

    public void setNumberOfLayers(int n) {
        ensureLayer(n - 1);
    }

    public boolean isVisible(int layer) {
        return layer < layerVisible.size() && layerVisible.get(layer);
    }

    public void setVisible(int layer, boolean visible, boolean redraw) {
        ensureLayer(layer);
        layerVisible.set(layer, visible);
        if (redraw)
            reDraw();
    }

    public void addObject(IlvGraphic obj, int layer, boolean redraw) {
        if (obj == null)
            return;
        ensureLayer(layer);
        layers.get(layer).add(obj);
        obj.setGraphicBag(this);
        contentsChanged();
        if (redraw)
            reDraw();
    }

    public void addObject(IlvGraphic obj, boolean redraw) {
        addObject(obj, 0, redraw);
    }

    public void removeObject(IlvGraphic obj, boolean redraw) {
        for (List<IlvGraphic> l : layers) {
            if (l.remove(obj)) {
                selection.remove(obj);
                obj.setGraphicBag(null);
                fireContentsChanged(new ObjectRemovedEvent(this, obj, isContentsAdjusting()));
                if (redraw)
                    reDraw();
                return;
            }
        }
    }

    public boolean isManaged(IlvGraphic obj) {
        return getLayer(obj) >= 0;
    }

    public int getLayer(IlvGraphic obj) {
        for (int i = 0; i < layers.size(); i++)
            if (layers.get(i).contains(obj))
                return i;
        return -1;
    }

    public void setLayer(IlvGraphic obj, int layer, boolean redraw) {
        int old = getLayer(obj);
        if (old < 0 || old == layer)
            return;
        layers.get(old).remove(obj);
        ensureLayer(layer);
        layers.get(layer).add(obj);
        if (redraw)
            reDraw();
    }

    public void deleteAll(boolean redraw) {
        for (List<IlvGraphic> l : layers) {
            for (IlvGraphic g : l)
                g.setGraphicBag(null);
            l.clear();
        }
        selection.clear();
        contentsChanged();
        if (redraw)
            reDraw();
    }

    /** The top-most visible object under the view point p (in the coordinates of view), or null. */
    public IlvGraphic getObject(IlvPoint p, IlvManagerView view) {
        IlvTransformer t = view == null ? null : getDrawingTransformer(view);
        IlvPoint mp = new IlvPoint(p);
        if (t != null)
            t.inverse(mp);
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (!isVisible(i))
                continue;
            List<IlvGraphic> l = layers.get(i);
            for (int j = l.size() - 1; j >= 0; j--) {
                IlvGraphic g = l.get(j);
                if (g.isVisible() && g.contains(mp, p, t))
                    return g;
            }
        }
        return null;
    }

    /** As getObject(p, view); with traverse, an object inside a nested manager under p is preferred. */
    public IlvGraphic getObject(IlvPoint p, IlvManagerView view, boolean traverse) {
        IlvGraphic g = getObject(p, view);
        if (traverse && g instanceof IlvManager) {
            IlvGraphic inner = ((IlvManager) g).getObject(p, view, true);
            if (inner != null)
                return inner;
        }
        return g;
    }

    /** The manager this one is nested in, or null. */
    public IlvManager getParent() {
        IlvGraphicBag b = getGraphicBag();
        return b instanceof IlvManager ? (IlvManager) b : null;
    }

    public IlvGraphicEnumeration getObjects() {
        List<IlvGraphic> all = new ArrayList<>();
        for (List<IlvGraphic> l : layers)
            all.addAll(l);
        return IlvGraphicVector.enumerate(all);
    }

    public IlvGraphicEnumeration getObjects(int layer) {
        if (layer < 0 || layer >= layers.size())
            return IlvGraphicVector.enumerate(new ArrayList<>());
        return IlvGraphicVector.enumerate(new ArrayList<>(layers.get(layer)));
    }

    public int getCardinal() {
        int n = 0;
        for (List<IlvGraphic> l : layers)
            n += l.size();
        return n;
    }

    public IlvGraphic getObject(String name) {
        for (List<IlvGraphic> l : layers)
            for (IlvGraphic g : l)
                if (name != null && name.equals(g.getName()))
                    return g;
        return null;
    }

    public void applyToObject(IlvGraphic obj, IlvApplyObject f, Object arg, boolean redraw) {
        IlvRect old = obj.boundingBox(null);
        f.apply(obj, arg);
        bboxChanged(obj, old);
        if (redraw)
            reDraw();
    }

    public void moveObject(IlvGraphic obj, float x, float y, boolean redraw) {
        IlvRect old = obj.boundingBox(null);
        obj.move(x, y);
        bboxChanged(obj, old);
        if (redraw)
            reDraw();
    }

    /** Tells listeners that obj's bounding box changed from old (a plain change if it did not). */
    private void bboxChanged(IlvGraphic obj, IlvRect old) {
        IlvRect now = obj.boundingBox(null);
        if (now.equals(old))
            contentsChanged();
        else
            fireContentsChanged(new ObjectBBoxChangedEvent(this, obj, old, now, isContentsAdjusting()));
    }

    public void reshapeObject(IlvGraphic obj, IlvRect newrect, boolean redraw) {
        IlvRect old = obj.boundingBox(null);
        obj.moveResize(newrect);
        bboxChanged(obj, old);
        if (redraw)
            reDraw();
    }

    /** Moves objects by (dx, dy) given in the coordinates of the transformer t. */
    public void translateObjects(IlvGraphicEnumeration objs, float dx, float dy, IlvTransformer t) {
        IlvPoint o = new IlvPoint(0, 0);
        IlvPoint d = new IlvPoint(dx, dy);
        if (t != null) {
            t.inverse(o);
            t.inverse(d);
        }
        while (objs.hasMoreElements())
            objs.nextElement().translate(d.x - o.x, d.y - o.y);
        contentsChanged();
        reDraw();
    }

    public IlvTransformer getDrawingTransformer(IlvManagerView view) {
        return view.getTransformer();
    }

    public IlvGraphicBag getGraphicBag() {
        return parent;
    }

    public void setGraphicBag(IlvGraphicBag parent) {
        this.parent = parent;
    }

    // selection

    public void setSelected(IlvGraphic obj, boolean selected, boolean redraw) {
        boolean changed = selected ? selection.add(obj) : selection.remove(obj);
        if (changed)
            fireSelectionChanged(obj);
        if (redraw)
            reDraw();
    }

    public void addManagerSelectionListener(ManagerSelectionListener l) {
        selectionListeners.add(l);
    }

    public void removeManagerSelectionListener(ManagerSelectionListener l) {
        selectionListeners.remove(l);
    }

    private void fireSelectionChanged(IlvGraphic obj) {
        ManagerSelectionChangedEvent e = new ManagerSelectionChangedEvent(this, obj);
        for (ManagerSelectionListener l : selectionListeners)
            l.selectionChanged(e);
    }

    // per-object properties

    public void setSelectable(IlvGraphic obj, boolean v) {
        obj.setSelectable(v);
    }

    public void setMovable(IlvGraphic obj, boolean v) {
        obj.setMovable(v);
    }

    /** A non-editable object keeps its shape (the select interactor does not reshape it). */
    public void setEditable(IlvGraphic obj, boolean v) {
        if (v)
            locked.remove(obj);
        else
            locked.add(obj);
    }

    public boolean isEditable(IlvGraphic obj) {
        return !locked.contains(obj);
    }

    public void selectObject(IlvGraphic obj, boolean redraw) {
        setSelected(obj, true, redraw);
    }

    public boolean isSelected(IlvGraphic obj) {
        return selection.contains(obj);
    }

    public void deSelectAll(boolean redraw) {
        selection.clear();
        if (redraw)
            reDraw();
    }

    public IlvGraphicEnumeration getSelectedObjects() {
        return IlvGraphicVector.enumerate(new ArrayList<>(selection));
    }

    public IlvGraphicEnumeration getSelectedObjects(boolean traverse) {
        return getSelectedObjects();
    }

    public int getSelectedObjectsCount() {
        return selection.size();
    }

    // contents listeners

    public void addManagerContentChangedListener(ManagerContentChangedListener l) {
        contentListeners.add(l);
    }

    public void removeManagerContentChangedListener(ManagerContentChangedListener l) {
        contentListeners.remove(l);
    }

    public boolean isContentsAdjusting() {
        return adjusting > 0;
    }

    public void setContentsAdjusting(boolean value) {
        if (value) {
            adjusting++;
        } else if (adjusting > 0 && --adjusting == 0) {
            fireContentsChanged(false);
        }
    }

    public void setContentsAdjusting(boolean value, boolean traverse) {
        setContentsAdjusting(value);
    }

    protected void contentsChanged() {
        fireContentsChanged(isContentsAdjusting());
    }

    private void fireContentsChanged(boolean adj) {
        fireContentsChanged(new ManagerContentChangedEvent(this, adj));
    }

    private void fireContentsChanged(ManagerContentChangedEvent e) {
        for (ManagerContentChangedListener l : contentListeners)
            l.contentsChanged(e);
    }

    // views and drawing

    void addView(IlvManagerView view) {
        if (!views.contains(view))
            views.add(view);
    }

    void removeView(IlvManagerView view) {
        views.remove(view);
    }

    public java.util.Enumeration<IlvManagerView> getViews() {
        return java.util.Collections.enumeration(new ArrayList<>(views));
    }

    public void reDrawObj(IlvGraphic obj) {
        reDraw();
    }

    /** Starts collecting regions to redraw; reDrawViews() then repaints (here: the whole views). */
    public void initReDraws() {
    }

    public void invalidateRegion(IlvRect region) {
    }

    public void reDrawViews() {
        reDraw();
        if (parent instanceof IlvManager)
            ((IlvManager) parent).reDrawViews();
    }

    @Override
    public void reDraw() {
        for (IlvManagerView v : views)
            v.repaint();
        if (parent instanceof IlvManager)
            ((IlvManager) parent).reDraw();
    }

    /** The transformer from this manager's coordinates to its parent's: nested managers share them. */
    public IlvTransformer getTransformer() {
        return new IlvTransformer();
    }

    // frame and collapsed state of a nested manager

    public IlvManagerFrame getFrame() {
        return frame;
    }

    public void setFrame(IlvManagerFrame frame) {
        this.frame = frame;
    }

    public IlvGraphic getCollapsedGraphic() {
        return collapsedGraphic;
    }

    public void setCollapsedGraphic(IlvGraphic g) {
        collapsedGraphic = g;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /** Collapsing shows the collapsed graphic at the top-left corner of the contents. */
    public void setCollapsed(boolean collapse) {
        if (collapse == collapsed)
            return;
        if (collapse && collapsedGraphic != null) {
            IlvRect r = computeBBox(null);
            collapsedGraphic.move(r.x, r.y);
        }
        collapsed = collapse;
        reDraw();
    }

    // IlvGraphic

    public boolean isKeepingAspectRatio() {
        return keepingAspectRatio;
    }

    /** When set, the manager, resized as a nested graphic, is scaled equally in x and y (the smaller factor). */
    public void setKeepingAspectRatio(boolean b) {
        keepingAspectRatio = b;
    }

    @Override
    public void scale(double sx, double sy) {
        if (keepingAspectRatio)
            sx = sy = Math.min(sx, sy);
        super.scale(sx, sy);
    }

    public IlvRect boundingBox(IlvTransformer t) {
        if (collapsed && collapsedGraphic != null)
            return collapsedGraphic.boundingBox(t);
        return computeBBox(t);
    }

    public void applyTransform(IlvTransformer t) {
        for (List<IlvGraphic> l : layers)
            for (IlvGraphic g : l)
                g.applyTransform(t);
        if (collapsedGraphic != null)
            collapsedGraphic.applyTransform(t);
    }

    public IlvGraphic copy() {
        IlvManager m = new IlvManager(layers.size());
        for (int i = 0; i < layers.size(); i++)
            for (IlvGraphic g : layers.get(i))
                m.addObject(g.copy(), i, false);
        return m;
    }

    /** Bounding box of all visible objects for the transformer t (null: manager coordinates). */
    public IlvRect computeBBox(IlvTransformer t) {
        IlvRect box = null;
        for (int i = 0; i < layers.size(); i++) {
            if (!isVisible(i))
                continue;
            for (IlvGraphic g : layers.get(i)) {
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
        }
        return box == null ? new IlvRect() : box;
    }

    /** Draws the visible layers, lowest first, then small handles on the corners of the selected objects. */
    public void draw(Graphics g, IlvTransformer t) {
        if (collapsed && collapsedGraphic != null) {
            collapsedGraphic.draw(g, t);
            return;
        }
        if (frame != null && parent != null)
            frame.draw(g, this, t);
        for (int i = 0; i < layers.size(); i++) {
            if (!isVisible(i))
                continue;
            for (IlvGraphic obj : new ArrayList<>(layers.get(i)))
                if (obj.isVisible())
                    obj.draw(g, t);
        }
        g.setColor(java.awt.Color.black);
        for (IlvGraphic obj : new ArrayList<>(selection)) {
            IlvRect r = obj.boundingBox(t);
            int[] xs = { (int) r.x, (int) (r.x + r.width) };
            int[] ys = { (int) r.y, (int) (r.y + r.height) };
            for (int x : xs)
                for (int y : ys)
                    g.fillRect(x - 2, y - 2, 5, 5);
        }
    }
}
