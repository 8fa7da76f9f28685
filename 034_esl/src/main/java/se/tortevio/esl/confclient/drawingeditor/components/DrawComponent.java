package se.tortevio.esl.confclient.drawingeditor.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JPanel;

import se.tortevio.esl.confclient.drawingeditor.tools.ResizeMarker;
import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.eslconfig.configpojo.ESLFieldData;

/**
 * A shape on the drawing editor: draws it (with the field's current text) at the drawing's scale,
 * is selected, hit, moved and resized in screen coordinates, and reports shape changes.
 */
public abstract class DrawComponent<T extends DrawShape> {

    /** Told when the shape of a component changed. */
    public interface ShapeListener {
        void drawShapeUpdated(DrawShape shape, boolean undoable);
    }

    protected static final int MARKER = 7;

    private final T shape;
    private final Drawing drawing;
    private final ShapeListener listener;
    private boolean selected;
    private ESLFieldData.EslFieldPresentationInfo data;

    protected DrawComponent(T shape, Drawing drawing, ShapeListener listener) {
        this.shape = shape;
        this.drawing = drawing;
        this.listener = listener;
    }

    public T getDrawShape() { return shape; }
    public Drawing getDrawing() { return drawing; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public ESLFieldData.EslFieldPresentationInfo getData() { return data; }
    public void setData(ESLFieldData.EslFieldPresentationInfo data) { this.data = data; }

    protected double scale() {
        return drawing == null ? 1.0 : drawing.getScale();
    }

    protected int toScreen(int v) {
        return (int) Math.round(v * scale());
    }

    protected int toDrawing(int v) {
        return (int) Math.round(v / scale());
    }

    /** The bounds on screen. */
    public abstract Rectangle getBounds();

    public boolean isHit(Point p) {
        Rectangle b = getBounds();
        b.grow(2, 2);
        return b.contains(p);
    }

    /** The text shown: the field's current data, else the hard value, else the property name in brackets. */
    protected String getText() {
        if (data != null) {
            return data.getText();
        }
        if (shape instanceof DataSourceAccess) {
            DataSourceAccess dsa = (DataSourceAccess) shape;
            if (dsa.getHardValue() != null) {
                return dsa.getHardValue();
            }
            if (dsa.getMultiProp() != null) {
                return "[" + dsa.getMultiProp().getItemPropertyId().getReadableName() + "]";
            }
        }
        return "";
    }

    /** Draws the shape, and its outline when selected. */
    public void paint(Graphics2D g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(scale(), scale());
        paintShape(g2);
        g2.dispose();
        if (selected) {
            Graphics2D g3 = (Graphics2D) g.create();
            g3.setColor(new Color(0, 120, 215));
            g3.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 3, 3 }, 0));
            Rectangle b = getBounds();
            g3.drawRect(b.x, b.y, b.width, b.height);
            g3.dispose();
        }
    }

    /** Draws the shape in drawing coordinates. */
    protected void paintShape(Graphics2D g) {
        shape.paint(g, getText(), drawing);
    }

    public abstract void startMove();

    /** Moves by dx, dy screen pixels from where the move started. */
    public abstract void translate(int dx, int dy, boolean undoable);

    public void stopMove() {
        fireShapeUpdated(true);
    }

    public abstract List<ResizeMarker> getResizeMarkers();

    public abstract void startMoveResizeMarker(ResizeMarker marker);

    /** Drags the marker by dx, dy screen pixels from where the drag started. */
    public abstract void moveResizeMarker(ResizeMarker marker, int dx, int dy);

    public void stopMoveResizeMarker(ResizeMarker marker) {
        fireShapeUpdated(true);
    }

    public void fireShapeUpdated(boolean undoable) {
        if (listener != null) {
            listener.drawShapeUpdated(shape, undoable);
        }
    }

    /** The basic properties panel of the shape, or null. */
    public abstract JPanel getShapePropertyPanel();

    /** The advanced properties panel of the shape, or null. */
    public abstract JPanel getAdvancedPropertiesPanel();
}
