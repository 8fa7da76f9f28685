package se.tortevio.basesupport.util;

import java.awt.Point;
import java.awt.Rectangle;

/** Scaling of sizes and coordinates between image and drawing sizes. */
public final class ScaleUtil {
    private ScaleUtil() {
    }

    /** Factor that scales the source size to the target size. */
    public static double getScale(int source, int target) {
        return source == 0 ? 1.0 : (double) target / source;
    }

    public static int scale2Int(int value, double scale) {
        return (int) Math.round(value * scale);
    }

    public static Rectangle scale(Rectangle r, double scale) {
        return new Rectangle(scale2Int(r.x, scale), scale2Int(r.y, scale), scale2Int(r.width, scale), scale2Int(r.height, scale));
    }

    public static Rectangle revertScale(Rectangle r, double scale) {
        return scale(r, 1.0 / scale);
    }

    public static Point revertScale(Point p, double scale) {
        return new Point(scale2Int(p.x, 1.0 / scale), scale2Int(p.y, 1.0 / scale));
    }
}
