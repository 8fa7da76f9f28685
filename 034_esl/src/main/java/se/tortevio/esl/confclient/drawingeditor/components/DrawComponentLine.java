package se.tortevio.esl.confclient.drawingeditor.components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import se.tortevio.esl.confclient.drawingeditor.propertypanels.PropertyPanelFactory;
import se.tortevio.esl.confclient.drawingeditor.tools.ResizeMarker;
import se.tortevio.esl.image.shapes.DrawShapeLine;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.esl.image.shapes.LineEnding;

/** A line, resized by dragging either end. */
public class DrawComponentLine extends DrawComponent<DrawShapeLine> {
    private Point startP1;
    private Point startP2;

    public DrawComponentLine(DrawShapeLine shape, Drawing drawing, ShapeListener listener) {
        super(shape, drawing, listener);
    }

    public void setLineProperties(int lineWidth, LineEnding lineEnding, Color color) {
        getDrawShape().setProperties(lineWidth, lineEnding, color);
        fireShapeUpdated(true);
    }

    private Point screen(Point p) {
        return new Point(toScreen(p.x), toScreen(p.y));
    }

    @Override
    public Rectangle getBounds() {
        Point a = screen(getDrawShape().getP1()), b = screen(getDrawShape().getP2());
        // one pixel more each way, so a level or upright line has an area
        return new Rectangle(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(a.x - b.x) + 1, Math.abs(a.y - b.y) + 1);
    }

    /** Hit within 4 pixels of the line. */
    @Override
    public boolean isHit(Point p) {
        Point a = screen(getDrawShape().getP1()), b = screen(getDrawShape().getP2());
        return Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y) <= 4 + getDrawShape().getLineWidth() * scale() / 2;
    }

    @Override
    public void startMove() {
        startP1 = new Point(getDrawShape().getP1());
        startP2 = new Point(getDrawShape().getP2());
    }

    @Override
    public void translate(int dx, int dy, boolean undoable) {
        if (startP1 == null) {
            startMove();
        }
        Point a = new Point(startP1), b = new Point(startP2);
        a.translate(toDrawing(dx), toDrawing(dy));
        b.translate(toDrawing(dx), toDrawing(dy));
        getDrawShape().setP1(a);
        getDrawShape().setP2(b);
        fireShapeUpdated(undoable);
    }

    @Override
    public void stopMove() {
        startP1 = null;
        startP2 = null;
        super.stopMove();
    }

    @Override
    public List<ResizeMarker> getResizeMarkers() {
        List<ResizeMarker> list = new ArrayList<>();
        for (Point p : new Point[] { screen(getDrawShape().getP1()), screen(getDrawShape().getP2()) }) {
            list.add(new ResizeMarker(new Rectangle(p.x - MARKER / 2, p.y - MARKER / 2, MARKER, MARKER),
                    new Cursor(Cursor.CROSSHAIR_CURSOR), true));
        }
        return list;
    }

    @Override
    public void startMoveResizeMarker(ResizeMarker marker) {
        startMove();
    }

    @Override
    public void moveResizeMarker(ResizeMarker marker, int dx, int dy) {
        if (startP1 == null) {
            startMove();
        }
        Rectangle m = marker.getRect();
        Point c = new Point(m.x + m.width / 2, m.y + m.height / 2);
        Point a = screen(startP1), b = screen(startP2);
        boolean first = c.distanceSq(a) <= c.distanceSq(b);
        Point moved = new Point(first ? startP1 : startP2);
        moved.translate(toDrawing(dx), toDrawing(dy));
        if (first) {
            getDrawShape().setP1(moved);
        } else {
            getDrawShape().setP2(moved);
        }
        fireShapeUpdated(false);
    }

    @Override
    public void stopMoveResizeMarker(ResizeMarker marker) {
        startP1 = null;
        startP2 = null;
        super.stopMoveResizeMarker(marker);
    }

    @Override
    public JPanel getShapePropertyPanel() {
        return PropertyPanelFactory.getSingleton().getLinePropertiesPanel(this);
    }

    @Override
    public JPanel getAdvancedPropertiesPanel() {
        return PropertyPanelFactory.getSingleton().getAdvancedLinePropertiesPanel(this);
    }
}
