// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the base of
// every graphic object; it knows its bounding box, draws itself with Java2D through a
// transformer and is kept in a graphic bag.
package ilog.views;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public abstract class IlvGraphic {
    private IlvGraphicBag bag;
    private String name;
    private boolean visible = true;
    private boolean selectable = true;
    private boolean movable = true;
    private String toolTipText;
    private Map<String, Object> properties;

    public IlvGraphic() {
    }

    public IlvGraphic(IlvGraphic source) {
        if (source != null) {
            name = source.name;
            visible = source.visible;
            selectable = source.selectable;
            movable = source.movable;
            toolTipText = source.toolTipText;
            if (source.properties != null)
                properties = new HashMap<>(source.properties);
        }
    }

    public abstract IlvRect boundingBox(IlvTransformer t);

    public abstract void draw(Graphics dst, IlvTransformer t);

    public abstract void applyTransform(IlvTransformer t);

    public abstract IlvGraphic copy();

    public IlvRect boundingBox() {
        return boundingBox(null);
    }

    public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
        IlvRect r = boundingBox(t);
        return r != null && r.contains(tp);
    }

    /** The centre of the bounding box for the transformer t. */
    public IlvPoint getCenter(IlvTransformer t) {
        IlvRect r = boundingBox(t);
        return new IlvPoint((float) r.getCenterX(), (float) r.getCenterY());
    }

    public boolean zoomable() {
        return true;
    }

    public void translate(float dx, float dy) {
        applyTransform(new IlvTransformer(new IlvPoint(dx, dy)));
    }

    /** Moves the object so that the top-left corner of its bounding box is at (x, y). */
    public void move(float x, float y) {
        IlvRect r = boundingBox(null);
        translate(x - r.x, y - r.y);
    }

    public void move(IlvPoint p) {
        move(p.x, p.y);
    }

    /** Scales the object; the top-left corner of its bounding box stays where it is. */
    public void scale(double sx, double sy) {
        IlvRect r = boundingBox(null);
        AffineTransform at = AffineTransform.getTranslateInstance(r.x, r.y);
        at.scale(sx, sy);
        at.translate(-r.x, -r.y);
        applyTransform(new IlvTransformer(at));
    }

    public void resize(float width, float height) {
        IlvRect r = boundingBox(null);
        scale(r.width == 0 ? 1 : width / r.width, r.height == 0 ? 1 : height / r.height);
    }

    public void moveResize(IlvRect size) {
        resize(size.width, size.height);
        move(size.x, size.y);
    }

    public void rotate(IlvPoint center, double angle) {
        applyTransform(new IlvTransformer(AffineTransform.getRotateInstance(Math.toRadians(angle), center.x, center.y)));
    }

    public IlvGraphicBag getGraphicBag() {
        return bag;
    }

    public void setGraphicBag(IlvGraphicBag bag) {
        this.bag = bag;
    }

    public IlvGraphicBag getTopLevelGraphicBag() {
        IlvGraphicBag b = bag;
        while (b != null && b.getGraphicBag() != null)
            b = b.getGraphicBag();
        return b;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public void setToolTipText(String text) {
        toolTipText = text;
    }

    public Object getProperty(String key) {
        return properties == null ? null : properties.get(key);
    }

    public void setProperty(String key, Object value) {
        if (properties == null)
            properties = new HashMap<>();
        if (value == null)
            properties.remove(key);
        else
            properties.put(key, value);
    }

    public void setForeground(java.awt.Color c) {
    }

    public void setBackground(java.awt.Color c) {
    }

    public void reDraw() {
        if (bag != null)
            bag.reDrawObj(this);
    }

    public String toString() {
        return getClass().getName() + (name == null ? "" : "[" + name + "]");
    }
}
