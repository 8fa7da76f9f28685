// Stand-in for the ILOG JViews Java2D pattern paint (commercial, not on Maven Central): a small
// tile of foreground hatching on a background colour. The type picks the hatching: horizontal,
// vertical, diagonal or crossed lines (type modulo 4).
package ilog.views.util.java2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public class IlvPattern implements Paint {
    private static final int SIZE = 6;
    private final TexturePaint paint;

    public IlvPattern(int type, Color foreground, Color background) {
        BufferedImage tile = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = tile.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, SIZE, SIZE);
        g.setColor(foreground);
        switch (type & 3) {
        case 0:
            g.drawLine(0, SIZE / 2, SIZE, SIZE / 2);
            break;
        case 1:
            g.drawLine(SIZE / 2, 0, SIZE / 2, SIZE);
            break;
        case 2:
            g.drawLine(0, SIZE, SIZE, 0);
            break;
        default:
            g.drawLine(0, SIZE, SIZE, 0);
            g.drawLine(0, 0, SIZE, SIZE);
        }
        g.dispose();
        paint = new TexturePaint(tile, new Rectangle(0, 0, SIZE, SIZE));
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public int getTransparency() {
        return paint.getTransparency();
    }
}
