package se.tortevio.commons.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.List;

/** Image helpers shared by client and server. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /**
     * Rotates the image by the degrees (multiples of 90), scales it into width x height keeping
     * its aspect, and optionally mirrors, inverts or greys it.
     */
    public static BufferedImage scaleAndRotate(BufferedImage img, int rotation, int width, int height, boolean flipH,
            boolean flipV, boolean invert, boolean grey) {
        int r = ((rotation % 360) + 360) % 360;
        boolean swap = r == 90 || r == 270;
        int rw = swap ? img.getHeight() : img.getWidth();
        int rh = swap ? img.getWidth() : img.getHeight();
        double scale = Math.min((double) width / rw, (double) height / rh);
        int tw = Math.max(1, (int) Math.round(rw * scale));
        int th = Math.max(1, (int) Math.round(rh * scale));
        BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        AffineTransform at = new AffineTransform();
        at.translate(tw / 2.0, th / 2.0);
        at.scale(flipH ? -scale : scale, flipV ? -scale : scale);
        at.rotate(Math.toRadians(r));
        at.translate(-img.getWidth() / 2.0, -img.getHeight() / 2.0);
        g.drawImage(img, at, null);
        g.dispose();
        if (invert || grey) {
            for (int x = 0; x < tw; x++) {
                for (int y = 0; y < th; y++) {
                    int argb = out.getRGB(x, y);
                    int a = argb & 0xFF000000;
                    int red = (argb >> 16) & 0xFF, gr = (argb >> 8) & 0xFF, b = argb & 0xFF;
                    if (grey) {
                        red = gr = b = (red * 30 + gr * 59 + b * 11) / 100;
                    }
                    if (invert) {
                        red = 255 - red;
                        gr = 255 - gr;
                        b = 255 - b;
                    }
                    out.setRGB(x, y, a | (red << 16) | (gr << 8) | b);
                }
            }
        }
        return out;
    }

    /** The palette colour closest to the colour (RGB distance); the colour itself without palette. */
    public static Color findNearestColor(Color color, List<Color> palette) {
        if (color == null || palette == null || palette.isEmpty()) {
            return color;
        }
        Color best = palette.get(0);
        long bestDist = Long.MAX_VALUE;
        for (Color c : palette) {
            long dr = c.getRed() - color.getRed(), dg = c.getGreen() - color.getGreen(), db = c.getBlue() - color.getBlue();
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDist) {
                bestDist = d;
                best = c;
            }
        }
        return best;
    }
}
