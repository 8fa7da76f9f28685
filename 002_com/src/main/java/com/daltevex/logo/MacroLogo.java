/*
 * Swing component that draws a fixed vector logo from hard-coded path commands and fills each
 * piece with one of two colors read from a settings store. The shapes are built lazily on first
 * paint: buildLogo drives moveTo and the line and curve helpers, which share the current point,
 * pen position and last control point in fields. Each finished piece is appended to the shapes
 * list as a Color followed by its Shape. setCurrentX also grows maxX and maxY, and paintShapes
 * uses those extents to scale the logo uniformly into the insets and place it by alignment.
 * Render-hint changes go to a delayed repainter, while store changes reload colors and repaint.
 */
package com.daltevex.logo;

import com.daltevex.ui.rendering.DelayedRepainter;
import com.daltevex.ui.rendering.Repainter;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.palette.Swatch;
import com.daltevex.settings.store.Store;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class MacroLogo extends JComponent implements SwingConstants {
    /**
     * Start at the most negative double so the first point replaces them, and they only ever grow;
     * paintShapes divides the available size by these extents, so they must be set by buildLogo
     * before scaling.
     */
    private double maxX = -Double.MAX_VALUE;
    private double maxY = -Double.MAX_VALUE;
    /**
     * Logical current point in logo units, which the relative commands add their offsets to.
     */
    private double currentX = 0;
    private double currentY = 0;
    /**
     * Float copy of the current point passed to GeneralPath; an axis-only line reuses the other
     * axis from here.
     */
    private float penX = (float) 0;
    private float penY = (float) 0;
    /**
     * Second control point of the last curve, which smoothCurveTo reflects through the current
     * point.
     */
    private double controlX = 0;
    private double controlY = 0;
    /**
     * Path under construction; each moveTo replaces it, so every piece gets its own path object.
     */
    private GeneralPath path;
    /**
     * Color paired with the next piece added to shapes.
     */
    private Color fillColor = Color.black;
    private boolean filled = false;
    private Color savedBackground;
    /**
     * Gray and light-gray defaults that loadColors replaces when the store holds a value.
     */
    private Color macroColor = new Color(100, 100, 100);
    private Color focusColor = new Color(225, 225, 225);
    /**
     * May be null, and then only the antialiasing and quality hints set in paintComponent apply.
     */
    private RenderHintsProvider renderHints;
    private final boolean enabled = true;
    // alternating entries: a Color followed by the Shape filled with it
    private List shapes;
    /**
     * Registered as a listener on renderHints in the constructor, so hint changes lead to a
     * repaint.
     */
    private final Repainter repainter = new DelayedRepainter(this, 500);

    /**
     * With no change, the logo is centred vertically and pushed to the right edge.
     */
    private int verticalAlignment = SwingConstants.CENTER;
    private int horizontalAlignment = SwingConstants.RIGHT;

    public MacroLogo(Action action, RenderHintsProvider renderHints, Store settings) {
        this(renderHints, settings);
        addClickAction(action);
    }

    /**
     * Each call adds one more listener, so an action added twice fires twice per click.
     */
    public void addClickAction(Action action) {
        addMouseListener(new ActionClickListener(this, action));
    }

    /**
     * Null hints or a null store are both accepted. With a store, the colors are loaded now and a
     * listener reloads them on every store event.
     */
    public MacroLogo(RenderHintsProvider renderHints, Store settings) {
        this.renderHints = renderHints;
        if (renderHints != null) {
            renderHints.addListener(repainter);
        }

        if (settings != null) {
            loadColors(settings);
            settings.addListener(new SettingsChangeListener(this, settings));
        }
    }


    /**
     * LEFT and RIGHT pin the logo to that edge, and any other value, for example CENTER, leaves it
     * centred.
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        repaint();
    }

    /**
     * See {@link javax.swing.JComponent#paintComponent(java.awt.Graphics)}.
     */
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        // The provider's hints are applied first, then antialiasing and quality rendering are
        // forced on top, so those two always take effect.
        if (renderHints != null) {
            g2.setRenderingHints(renderHints.getHints());
        }

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        // The shapes are built once, on the first paint, and every later paint reuses the same
        // list.
        if (shapes == null) {
            buildLogo();
        }

        paintShapes(g2);
    }

    private void paintShapes(Graphics2D g2) {
        Insets insets = getInsets();
        int x = insets.left;
        int y = insets.top;
        // Content area inside the border insets, where the logo is fitted.
        int w = getWidth() - insets.left - insets.right;
        int h = getHeight() - insets.top - insets.bottom;

        double d = maxX;
        double e = maxY;
        // The smaller ratio keeps the aspect ratio; e.g. w=300, h=100, maxX=450, maxY=90 gives
        // min(0.667, 1.111) = 0.667, so rw=300 and rh=60.
        double t = Math.min(w / d, h / e);
        int rw = (int) Math.round(t * d);
        int rh = (int) Math.round(t * e);

        // The logo is centred first and then overridden for LEFT or RIGHT; integer division drops
        // half pixels.
        x += (w - rw) / 2;
        if (horizontalAlignment == SwingConstants.LEFT) {
            x = insets.left;
        } else if (horizontalAlignment == SwingConstants.RIGHT) {
            x = insets.left + w - rw;
        }

        // Continuing the example, h=100 and rh=60 put the centred top at insets.top + 20.
        y += (h - rh) / 2;
        if (verticalAlignment == SwingConstants.TOP) {
            y = insets.top;
        } else if (verticalAlignment == SwingConstants.BOTTOM) {
            y = insets.top + h - rh;
        }


        // The transform is restored afterwards so the translation and scale do not affect later
        // painting on the same Graphics.
        AffineTransform savedTransform = g2.getTransform();
        g2.translate(x, y);
        g2.scale(t, t);
        if (shapes != null) {
            // Each pass consumes two entries, a Color and then a Shape, so the list must alternate
            // strictly or the casts and next() calls fail.
            for (Iterator iterator = shapes.iterator(); iterator.hasNext();) {
                Color color = (Color) iterator.next();
                Shape shape = (Shape) iterator.next();
                g2.setColor(color);
                g2.fill(shape);
            }
        }
        g2.setTransform(savedTransform);
    }

    /**
     * Builds ten pieces in paint order, five in focusColor followed by five in macroColor. Pieces
     * with holes are made as an Area: the outer outline is closed, a second moveTo starts the
     * inner outline, and that outline is subtracted.
     */
    private void buildLogo() {
        // A fresh list is made, so pairs from any earlier build are dropped.
        shapes = new LinkedList();
        savedBackground = getBackground();
        filled = true;
        fillColor = focusColor;
        // Coordinates are in logo units, with y growing downward as in Java2D.
        moveTo(132.628, 37.1);
        lineToRelX(-9.84);
        lineToY(23.9);
        lineToRelX(9.84);
        // Offsets are taken from the start point, so from (132.628, 23.9) this curve ends at
        // (156.268, 0.5).
        curveToRel(0.0, -17.88, 6.24, -23.4, 23.64, -23.4);
        curveToRel(3.24, 0.0, 6.6, 0.24, 9.84, 0.36);
        lineToRelY(14.4);
        curveToRel(-1.92, -0.24, -3.72, -0.36, -5.52, -0.36);
        curveToRel(-4.68, 0.0, -7.56, 0.6, -7.56, 6.24);
        lineToRelY(2.76);
        lineToRelX(12.24);
        lineToRelY(13.2);
        lineToRelX(-12.24);
        lineToRelY(49.081);
        lineToRelX(-20.4);
        lineToY(37.1);
        endShape();
        fillColor = focusColor;
        moveTo(166.585, 55.101);
        curveToRel(0.0, 18.72, 13.44, 32.88, 32.76, 32.88);
        curveToRel(19.32, 0.0, 32.88, -14.16, 32.88, -32.88);
        curveToRel(0.0, -18.72, -13.56, -33.0, -32.88, -33.0);
        curveToRel(-19.32, 0.0, -32.76, 14.28, -32.76, 33.0);
        // Closed here rather than with endShape because the outline becomes an Area instead of a
        // list entry.
        path.closePath();
        // The outer Area is captured before the next moveTo replaces path with the inner outline.
        Area area = new Area(path);
        moveTo(186.985, 55.101);
        curveToRel(0.0, -7.92, 2.88, -17.4, 12.36, -17.40);
        curveToRel(9.48, 0.0, 12.48, 9.48, 12.48, 17.40);
        curveToRel(0.0, 7.92, -3.0, 17.28, -12.48, 17.28);
        curveToRel(-9.48, 0.0, -12.36, -9.36, -12.36, -17.28);
        path.closePath();
        // Subtracting the inner outline cuts it out as a hole in the filled ring.
        area.subtract(new Area(path));
        // The Area is appended directly, keeping the color-then-shape pairing that paintShapes
        // reads.
        shapes.add(fillColor);
        shapes.add(area);
        // fillColor is still focusColor, so this piece and the next two share it.
        moveTo(281.464, 46.7);
        curveToRel(-0.12, -5.28, -4.8, -9.0, -9.96, -9.0);
        curveToRel(-11.4, 0.0, -13.2, 9.72, -13.2, 18.36);
        curveToRel(0.0, 8.04, 3.48, 16.32, 12.12, 16.32);
        curveToRel(7.08, 0.0, 10.68, -4.08, 11.641, -10.681);
        lineToRelX(19.8);
        curveToRel(-1.8, 16.681, -14.761, 26.28, -31.32, 26.28);
        curveToRel(-18.72, 0.0, -32.64, -12.84, -32.64, -31.92);
        curveToRel(0.0, -19.8, 12.6, -33.96, 32.64, -33.96);
        curveToRel(15.48, 0.0, 29.28, 8.16, 30.72, 24.6);
        lineToRelX(-19.8);
        endShape();
        moveTo(372.782, 86.181);
        lineToRelX(-19.8);
        lineToY(77.66);
        lineToRelX(-0.24);
        curveToRel(-3.84, 6.36, -11.76, 10.32, -18.96, 10.32);
        curveToRel(-17.88, 0.0, -23.04, -10.32, -23.04, -26.64);
        lineToY(23.9);
        lineToRelX(20.4);
        lineToRelY(36.12);
        curveToRel(0.0, 8.28, 3.6, 11.16, 10.08, 11.16);
        curveToRel(4.439, 0.0, 11.16, -2.88, 11.16, -13.92);
        lineToY(23.9);
        lineToRelX(20.399);
        lineToRelY(62.28);
        endShape();
        moveTo(401.101, 65.66);
        curveToRel(0.0, 3.12, 1.32, 5.4, 3.36, 6.96);
        curveToRel(1.92, 1.44, 4.68, 2.16, 7.561, 2.16);
        curveToRel(3.96, 0.0, 9.6, -1.68, 9.6, -6.6);
        curveToRel(0.0, -4.8, -6.36, -5.76, -9.96, -6.601);
        curveToRel(-12.84, -3.239, -28.92, -3.6, -28.92, -20.4);
        curveToRel(0.0, -15.0, 16.2, -19.08, 28.439, -19.08);
        curveToRel(13.681, 0.0, 27.961, 3.96, 28.681, 20.16);
        lineToRelX(-18.84);
        curveToRel(0.0, -2.64, -0.96, -4.32, -2.641, -5.4);
        curveToRel(-1.68, -1.08, -3.96, -1.56, -6.479, -1.56);
        curveToRel(-3.36, 0.0, -8.761, 0.36, -8.761, 4.68);
        curveToRel(0.0, 5.88, 13.681, 6.96, 23.041, 9.0);
        curveToRel(12.6, 2.52, 15.84, 11.64, 15.84, 16.80);
        curveToRel(0.0, 16.681, -15.84, 22.2, -29.881, 22.2);
        curveToRel(-14.76, 0.0, -29.88, -4.92, -30.479, -22.32);
        lineToRelX(19.439);
        endShape();
        filled = true;
        // The remaining pieces are filled with macroColor.
        fillColor = macroColor;
        moveTo(0.0, 36.482);
        lineToRelX(11.88);
        lineToRelY(5.112);
        lineToRelX(0.144);
        curveToRel(2.232, -3.744, 6.192, -6.192, 10.728, -6.192);
        curveToRel(4.68, 0.0, 8.856, 1.512, 10.872, 6.048);
        curveToRel(2.952, -3.96, 6.625, -6.048, 11.665, -6.048);
        curveToRel(11.88, 0.0, 13.176, 9.0, 13.176, 16.128);
        lineToRelY(22.32);
        lineToRelX(-12.24);
        lineToY(51.89);
        curveToRel(0.0, -4.032, -1.944, -6.408, -5.112, -6.408);
        curveToRel(-5.256, 0.0, -5.76, 4.032, -5.76, 10.08);
        lineToY(73.85);
        lineToRelX(-12.24);
        lineToY(52.61);
        curveToRel(0.0, -4.392, -1.296, -7.128, -4.608, -7.128);
        curveToRel(-4.392, 0.0, -6.264, 2.52, -6.264, 10.152);
        lineToY(73.85);
        lineToX(0.0);
        lineToY(36.482);
        endShape();
        moveTo(77.616, 48.002);
        curveToRel(0.576, -3.168, 2.736, -4.68, 6.12, -4.68);
        curveToRel(2.52, 0.0, 5.904, 1.080, 5.904, 3.888);
        curveToRel(0.0, 2.304, -1.152, 3.024, -3.24, 3.456);
        curveToRel(-8.496, 1.728, -21.744, 0.792, -21.744, 12.960);
        curveToRel(0.0, 7.704, 5.616, 11.304, 12.744, 11.304);
        curveToRel(4.464, 0.0, 9.144, -1.296, 12.312, -4.608);
        curveToRel(0.144, 1.225, 0.288, 2.376, 0.720, 3.528);
        lineToRelX(12.312);
        curveToRel(-1.440, -2.952, -1.440, -6.408, -1.440, -9.576);
        lineToY(47.93);
        curveToRel(0.0, -10.584, -8.568, -12.528, -17.424, -12.528);
        curveToRel(-4.248, 0.0, -8.568, 0.720, -11.880, 2.592);
        curveToRel(-3.312, 1.944, -5.616, 5.112, -5.832, 10.008);
        lineToRelX(11.448);
        path.closePath();
        Area area1 = new Area(path);
        moveTo(76.896, 63.122);
        curveToRel(0.0, -2.951, 2.304, -4.104, 5.04, -4.752);
        curveToRel(2.664, -0.720, 5.832, -0.936, 7.56, -2.016);
        curveToRel(0.288, 7.704, -1.656, 11.016, -7.488, 11.016);
        curveToRel(-2.736, 0.0, -5.112, -1.224, -5.112, -4.248);
        path.closePath();
        area1.subtract(new Area(path));
        shapes.add(fillColor);
        shapes.add(area1);
        fillColor = macroColor;
        moveTo(133.703, 50.162);
        curveToRel(-0.072, -3.168, -2.88, -5.4, -5.976, -5.4);
        curveToRel(-6.84, 0.0, -7.92, 5.832, -7.92, 11.016);
        curveToRel(0.0, 4.824, 2.088, 9.792, 7.272, 9.792);
        curveToRel(4.248, 0.0, 6.408, -2.448, 6.984, -6.408);
        lineToRelX(11.88);
        curveToRel(-1.08, 10.009, -8.856, 15.769, -18.792, 15.769);
        curveToRel(-11.232, 0.0, -19.584, -7.704, -19.584, -19.152);
        curveToRel(0.0, -11.88, 7.56, -20.376, 19.584, -20.376);
        curveToRel(9.288, 0.0, 17.568, 4.896, 18.432, 14.760);
        lineToRelX(-11.880);
        endShape();
        moveTo(152.494, 36.482);
        lineToRelX(11.88);
        lineToRelY(6.552);
        lineToRelX(0.144);
        curveToRel(1.8, -4.752, 5.976, -7.272, 11.232, -7.272);
        curveToRel(0.936, 0.0, 1.944, 0.072, 2.88, 0.288);
        lineToRelY(11.16);
        curveToRel(-1.584, -0.432, -3.024, -0.720, -4.680, -0.720);
        curveToRel(-6.048, 0.0, -9.216, 4.176, -9.216, 8.856);
        lineToY(73.85);
        lineToRelX(-12.240);
        lineToY(36.482);
        endShape();
        moveTo(179.65, 55.202);
        curveToRel(0.0, 11.232, 8.064, 19.729, 19.656, 19.729);
        curveToRel(11.592, 0.0, 19.729, -8.496, 19.729, -19.729);
        curveToRel(0.0, -11.232, -8.136, -19.8, -19.729, -19.8);
        curveToRel(-11.592, 0.0, -19.656, 8.568, -19.656, 19.8);
        path.closePath();
        Area area2 = new Area(path);
        moveTo(191.89, 55.202);
        curveToRel(0.0, -4.752, 1.728, -10.44, 7.416, -10.44);
        curveToRel(5.688, 0.0, 7.488, 5.688, 7.488, 10.44);
        // The first control point is reflected from the previous curve: its control point
        // (206.794, 50.45) mirrored through the current point (206.794, 55.202) gives (206.794,
        // 59.954), and the curve ends at (199.306, 65.57).
        smoothCurveToRel(-1.8, 10.368, -7.488, 10.368);
        curveToRel(-5.688, 0.0, -7.416, -5.616, -7.416, -10.368);
        path.closePath();
        area2.subtract(new Area(path));
        shapes.add(fillColor);
        shapes.add(area2);
        fillColor = macroColor;
    }

    /**
     * setCurrentX and setCurrentY must run before path.moveTo because that call reads penX and
     * penY. controlX and controlY are not reset, so a smooth curve right after a move would
     * reflect the previous piece's control point.
     */
    private void moveTo(double x, double y) {
        setCurrentX(x);
        setCurrentY(y);
        try {
            path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        } catch (NoSuchFieldError e) {
            // fallback when the winding-rule constant is unavailable
            path = new GeneralPath();
        }
        path.moveTo(penX, penY);
    }

    /**
     * Must follow a moveTo. It closes the outline and appends the current fillColor and path as
     * one pair.
     */
    private void endShape() {
        path.closePath();
        shapes.add(fillColor);
        shapes.add(path);
    }

    /**
     * Absolute horizontal line that keeps the pen's y.
     */
    private void lineToX(double x) {
        path.lineTo(toFloatX(x), penY);
        setCurrentX(x);
    }

    /**
     * For example, at 173 the line runs from x 132.628 by -9.84 to x 122.788.
     */
    private void lineToRelX(double dx) {
        path.lineTo(toFloatX(currentX + dx), penY);
        setCurrentX(currentX + dx);
    }

    /**
     * Absolute vertical line that keeps the pen's x.
     */
    private void lineToY(double y) {
        path.lineTo(penX, toFloatY(y));
        setCurrentY(y);
    }

    private void lineToRelY(double dy) {
        path.lineTo(penX, toFloatY(currentY + dy));
        setCurrentY(currentY + dy);
    }

    /**
     * All points are absolute. The end point becomes current, and the second control point is kept
     * for smoothCurveTo.
     */
    private void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        path.curveTo(toFloatX(x1), toFloatY(y1), toFloatX(x2), toFloatY(y2), toFloatX(x3), toFloatY(y3));
        setCurrentX(x3);
        setCurrentY(y3);
        controlX = x2;
        controlY = y2;
    }

    private void curveToRel(double dx1, double dy1, double dx2, double dy2, double dx3, double dy3) {
        // The start point is captured before curveTo moves the current point, so all three offsets
        // share one origin.
        double x1 = currentX;
        double y1 = currentY;
        curveTo(x1 + dx1, y1 + dy1, x1 + dx2, y1 + dy2, x1 + dx3, y1 + dy3);
    }

    // first control point is the reflection of the previous curve's second control point
    private void smoothCurveTo(double x2, double y2, double x3, double y3) {
        double x1 = 2 * currentX - controlX;
        double y1 = 2 * currentY - controlY;
        curveTo(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Converts the offsets into absolute points before delegating.
     */
    private void smoothCurveToRel(double dx2, double dy2, double dx3, double dy3) {
        smoothCurveTo(currentX + dx2, currentY + dy2, currentX + dx3, currentY + dy3);
    }

    /**
     * Plain narrowing to float; scaling happens only in paintShapes.
     */
    private float toFloatX(double x) {
        return (float) x;
    }

    private float toFloatY(double y) {
        return (float) y;
    }

    /**
     * maxY is checked here and not in setCurrentY, so it only sees the y that is current when an x
     * update happens; in moveTo that is still the previous point's y.
     */
    private void setCurrentX(double x) {
        currentX = x;
        penX = toFloatX(x);
        if (currentX > maxX) {
            maxX = currentX;
        }
        if (currentY > maxY) {
            maxY = currentY;
        }
    }

    private void setCurrentY(double y) {
        currentY = y;
        penY = toFloatY(y);
    }

    /**
     * Runs from the constructor and on every store event. A logo.* key holding a Color takes
     * precedence; otherwise a key qualified by the runtime class name is looked up as a Swatch. If
     * neither exists, the current color stays.
     */
    void loadColors(Store settings) {
        savedBackground = getBackground();

        if (settings.contains("logo.macroColor")) {
            macroColor = (Color) settings.get("logo.macroColor");
        } else if (settings.contains(getClass().getName() + "." + "macroColor")) {
            macroColor = ((Swatch) settings.lookup(getClass(), "macroColor")).getColor();
        }

        if (settings.contains("logo.focusColor")) {
            focusColor = (Color) settings.get("logo.focusColor");
        } else if (settings.contains(getClass().getName() + "." + "focusColor")) {
            focusColor = ((Swatch) settings.lookup(getClass(), "focusColor")).getColor();
        }
    }

}
