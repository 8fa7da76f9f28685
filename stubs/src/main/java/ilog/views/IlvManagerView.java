// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a Swing
// component that paints the contents of a manager through a transformer, can zoom, fit to
// the contents and hands mouse events to a stack of interactors.
package ilog.views;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

import ilog.views.event.TransformerChangedEvent;
import ilog.views.event.TransformerListener;

public class IlvManagerView extends JComponent {
    private IlvManager manager;
    private IlvTransformer transformer;
    private boolean keepingAspectRatio;
    private boolean antialiasing = true;
    private final Deque<IlvManagerViewInteractor> interactors = new ArrayDeque<>();
    private final List<TransformerListener> transformerListeners = new CopyOnWriteArrayList<>();

    public IlvManagerView() {
        this(new IlvManager(), null);
    }

    public IlvManagerView(IlvManager manager) {
        this(manager, null);
    }

    public IlvManagerView(IlvManager manager, IlvTransformer t) {
        this.transformer = t == null ? new IlvTransformer() : new IlvTransformer(t);
        setOpaque(true);
        setBackground(java.awt.Color.white);
        setPreferredSize(new Dimension(400, 300));
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        setManager(manager);
    }

    public IlvManager getManager() {
        return manager;
    }

    public void setManager(IlvManager m) {
        if (manager != null)
            manager.removeView(this);
        manager = m;
        if (manager != null)
            manager.addView(this);
        repaint();
    }

    public IlvTransformer getTransformer() {
        return new IlvTransformer(transformer);
    }

    public void setTransformer(IlvTransformer t) {
        IlvTransformer old = transformer;
        transformer = new IlvTransformer(t);
        fireTransformerChanged(old);
        repaint();
    }

    public void addTransformer(IlvTransformer t) {
        IlvTransformer nt = new IlvTransformer(transformer);
        nt.compose(t);
        setTransformer(nt);
    }

    public void translate(float dx, float dy, boolean redraw) {
        addTransformer(new IlvTransformer(new IlvPoint(dx, dy)));
    }

    private double minZoom = 0, maxZoom = Double.MAX_VALUE;

    /** Zooming stops at these zoom factors. */
    public void setZoomFactorRange(double min, double max) {
        minZoom = min;
        maxZoom = max;
    }

    /** Zooms by (sx, sy) around the point p given in view coordinates, within the zoom factor range. */
    public void zoom(IlvPoint p, double sx, double sy, boolean redraw) {
        double z = transformer.zoomFactor();
        if (z > 0 && sx == sy && (z * sx < minZoom || z * sx > maxZoom))
            sx = sy = Math.max(minZoom, Math.min(maxZoom, z * sx)) / z;
        IlvTransformer t = new IlvTransformer(1, 0, 0, 1, -p.x, -p.y);
        t.scale(sx, sy);
        t.translate(p.x, p.y);
        addTransformer(t);
    }

    /** Sets the transformer so that the whole contents fit in the view, with a small margin. */
    public void fitTransformerToContent() {
        fitTransformerToContent(new java.awt.Insets(5, 5, 5, 5));
    }

    public void fitTransformerToContent(java.awt.Insets margins) {
        if (manager == null)
            return;
        IlvRect box = manager.computeBBox(null);
        int w = getWidth() > 0 ? getWidth() : getPreferredSize().width;
        int h = getHeight() > 0 ? getHeight() : getPreferredSize().height;
        float aw = w - margins.left - margins.right;
        float ah = h - margins.top - margins.bottom;
        if (box.width <= 0 || box.height <= 0 || aw <= 0 || ah <= 0)
            return;
        double sx = aw / box.width;
        double sy = ah / box.height;
        if (keepingAspectRatio)
            sx = sy = Math.min(sx, sy);
        setTransformer(new IlvTransformer(sx, 0, 0, sy, margins.left - box.x * sx, margins.top - box.y * sy));
    }

    public boolean isKeepingAspectRatio() {
        return keepingAspectRatio;
    }

    public void setKeepingAspectRatio(boolean b) {
        keepingAspectRatio = b;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean b) {
        antialiasing = b;
        repaint();
    }

    public void setDoubleBuffering(boolean b) {
        setDoubleBuffered(b);
    }

    /** Scrolls the view so that the manager point p is visible. */
    public void ensureVisible(IlvPoint p) {
        IlvPoint v = new IlvPoint(p);
        getTransformer().apply(v);
        float dx = 0, dy = 0;
        if (v.x < 0 || v.x > getWidth())
            dx = getWidth() / 2f - v.x;
        if (v.y < 0 || v.y > getHeight())
            dy = getHeight() / 2f - v.y;
        if (dx != 0 || dy != 0)
            translate(dx, dy, true);
    }

    /** The part of the view shown on screen. */
    public java.awt.Rectangle visibleRect() {
        return getVisibleRect();
    }

    public void invalidateRect(IlvRect r) {
        repaint(r.getBounds());
    }

    public void reDrawViews() {
        repaint();
    }

    public void invalidateView() {
        repaint();
    }

    // interactors

    public IlvManagerViewInteractor getInteractor() {
        return interactors.peek();
    }

    public void setInteractor(IlvManagerViewInteractor inter) {
        while (!interactors.isEmpty())
            interactors.pop().detach();
        if (inter != null)
            pushInteractor(inter);
    }

    public void pushInteractor(IlvManagerViewInteractor inter) {
        if (!interactors.isEmpty())
            interactors.peek().detach();
        interactors.push(inter);
        inter.attach(this);
    }

    public IlvManagerViewInteractor popInteractor() {
        IlvManagerViewInteractor inter = interactors.poll();
        if (inter != null)
            inter.detach();
        if (!interactors.isEmpty())
            interactors.peek().attach(this);
        return inter;
    }

    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        IlvManagerViewInteractor inter = getInteractor();
        if (inter != null)
            inter.dispatchMouse(e);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
        IlvManagerViewInteractor inter = getInteractor();
        if (inter != null)
            inter.dispatchMouse(e);
    }

    // transformer listeners

    public void addTransformerListener(TransformerListener l) {
        transformerListeners.add(l);
    }

    public void removeTransformerListener(TransformerListener l) {
        transformerListeners.remove(l);
    }

    private void fireTransformerChanged(IlvTransformer old) {
        TransformerChangedEvent e = new TransformerChangedEvent(this, old, getTransformer());
        for (TransformerListener l : transformerListeners)
            l.transformerChanged(e);
    }

    // painting

    /** Paints the background and the manager contents into g. */
    public void paintContents(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (antialiasing && g instanceof Graphics2D)
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (manager != null)
            manager.draw(g, getTransformer());
    }

    protected void paintComponent(Graphics g) {
        paintContents(g);
        IlvManagerViewInteractor inter = getInteractor();
        if (inter != null)
            inter.paintGhost(g);
    }
}
