package se.tortevio.esl.confclient.drawingeditor.components;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import se.tortevio.esl.confclient.drawingeditor.tools.ResizeMarker;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.esl.image.shapes.RectangularDrawShape;

/** A component placed by a rectangle, resized by eight markers on its corners and edges. */
public abstract class AbstractRectangleResizableDrawComponent<T extends RectangularDrawShape> extends DrawComponent<T> {
    private static final int[][] HANDLES = { { 0, 0, Cursor.NW_RESIZE_CURSOR }, { 1, 0, Cursor.N_RESIZE_CURSOR },
            { 2, 0, Cursor.NE_RESIZE_CURSOR }, { 2, 1, Cursor.E_RESIZE_CURSOR }, { 2, 2, Cursor.SE_RESIZE_CURSOR },
            { 1, 2, Cursor.S_RESIZE_CURSOR }, { 0, 2, Cursor.SW_RESIZE_CURSOR }, { 0, 1, Cursor.W_RESIZE_CURSOR } };
    private static final int MIN = 4;

    private Rectangle start;
    private final List<ResizeMarker> markers = new ArrayList<>();

    protected AbstractRectangleResizableDrawComponent(T shape, Drawing drawing, ShapeListener listener) {
        super(shape, drawing, listener);
    }

    /** The shape's rectangle on screen. */
    public Rectangle getRect() {
        return getBounds();
    }

    @Override
    public Rectangle getBounds() {
        Rectangle r = getDrawShape().getRect();
        return new Rectangle(toScreen(r.x), toScreen(r.y), toScreen(r.width), toScreen(r.height));
    }

    @Override
    public void startMove() {
        start = new Rectangle(getDrawShape().getRect());
    }

    @Override
    public void translate(int dx, int dy, boolean undoable) {
        if (start == null) {
            startMove();
        }
        Rectangle r = new Rectangle(start);
        r.translate(toDrawing(dx), toDrawing(dy));
        getDrawShape().setRect(r);
        fireShapeUpdated(undoable);
    }

    @Override
    public List<ResizeMarker> getResizeMarkers() {
        markers.clear();
        Rectangle b = getBounds();
        for (int[] h : HANDLES) {
            int x = b.x + b.width * h[0] / 2 - MARKER / 2;
            int y = b.y + b.height * h[1] / 2 - MARKER / 2;
            markers.add(new ResizeMarker(new Rectangle(x, y, MARKER, MARKER), new Cursor(h[2]), false));
        }
        return new ArrayList<>(markers);
    }

    @Override
    public void startMoveResizeMarker(ResizeMarker marker) {
        start = new Rectangle(getDrawShape().getRect());
    }

    /** Which handle (index into HANDLES) the marker is, by its position on the bounds. */
    private int handleOf(ResizeMarker marker) {
        Rectangle b = start == null ? getBounds() : new Rectangle(toScreen(start.x), toScreen(start.y), toScreen(start.width),
                toScreen(start.height));
        Rectangle m = marker.getRect();
        int cx = m.x + m.width / 2, cy = m.y + m.height / 2;
        int best = 0;
        long bestD = Long.MAX_VALUE;
        for (int i = 0; i < HANDLES.length; i++) {
            int hx = b.x + b.width * HANDLES[i][0] / 2, hy = b.y + b.height * HANDLES[i][1] / 2;
            long d = (long) (hx - cx) * (hx - cx) + (long) (hy - cy) * (hy - cy);
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return best;
    }

    @Override
    public void moveResizeMarker(ResizeMarker marker, int dx, int dy) {
        if (start == null) {
            startMoveResizeMarker(marker);
        }
        int h = handleOf(marker);
        int ddx = toDrawing(dx), ddy = toDrawing(dy);
        int x1 = start.x, y1 = start.y, x2 = start.x + start.width, y2 = start.y + start.height;
        if (HANDLES[h][0] == 0) {
            x1 = Math.min(x1 + ddx, x2 - MIN);
        } else if (HANDLES[h][0] == 2) {
            x2 = Math.max(x2 + ddx, x1 + MIN);
        }
        if (HANDLES[h][1] == 0) {
            y1 = Math.min(y1 + ddy, y2 - MIN);
        } else if (HANDLES[h][1] == 2) {
            y2 = Math.max(y2 + ddy, y1 + MIN);
        }
        getDrawShape().setRect(new Rectangle(x1, y1, x2 - x1, y2 - y1));
        fireShapeUpdated(false);
    }

    @Override
    public void stopMoveResizeMarker(ResizeMarker marker) {
        start = null;
        super.stopMoveResizeMarker(marker);
    }

    @Override
    public void stopMove() {
        start = null;
        super.stopMove();
    }
}
