// Stand-in for Synthetica's ImagePainter, not served: draws a class-path image into a rectangle as a nine-slice
// (corners kept, edges and centre stretched or tiled). A missing image draws nothing.
package de.javasoft.plaf.synthetica.painter;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ImagePainter {

    private static final Map<String, Image> cache = new HashMap<>();

    private final Graphics g;
    private final int x, y, w, h;
    private final Image image;
    private final Insets sInsets;
    private final Insets dInsets;
    private final int hScale, vScale;

    /**
     * sInsets: the image's border widths; dInsets: the widths they get in the target; hScale/vScale: 0 stretches,
     * 1 tiles the middle parts.
     */
    public ImagePainter(Graphics g, int x, int y, int w, int h, String imagePath, Insets sInsets, Insets dInsets,
            int hScale, int vScale) {
        this.g = g;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.image = load(imagePath);
        this.sInsets = sInsets == null ? new Insets(0, 0, 0, 0) : sInsets;
        this.dInsets = dInsets == null ? this.sInsets : dInsets;
        this.hScale = hScale;
        this.vScale = vScale;
    }

    /**
     * The animated form: Synthetica fades the component's image from its last state to the new one over the
     * given cycles and delay; the stand-in has no animation and draws the new state's image at once.
     */
    public ImagePainter(JComponent c, int cycles, int delay, int type, int state, Graphics g, int x, int y, int w,
            int h, String imagePath, Insets sInsets, Insets dInsets, int hScale, int vScale) {
        this(g, x, y, w, h, imagePath, sInsets, dInsets, hScale, vScale);
    }

    static synchronized Image load(String path) {
        if (path == null) {
            return null;
        }
        if (!cache.containsKey(path)) {
            URL url = ImagePainter.class.getResource(path);
            cache.put(path, url == null ? null : new ImageIcon(url).getImage());
        }
        return cache.get(path);
    }

    public void draw() {
        drawBorder();
        drawCenter();
    }

    public void drawBorder() {
        drawTopLeft();
        drawTopCenter();
        drawTopRight();
        drawLeft();
        drawRight();
        drawBottomLeft();
        drawBottomCenter();
        drawBottomRight();
    }

    private int iw() {
        return image.getWidth(null);
    }

    private int ih() {
        return image.getHeight(null);
    }

    public void drawTopLeft() {
        part(0, 0, sInsets.left, sInsets.top, x, y, dInsets.left, dInsets.top, false, false);
    }

    public void drawTopCenter() {
        part(sInsets.left, 0, iw() - sInsets.right, sInsets.top, x + dInsets.left, y,
                w - dInsets.left - dInsets.right, dInsets.top, hScale == 1, false);
    }

    public void drawTopRight() {
        part(iw() - sInsets.right, 0, iw(), sInsets.top, x + w - dInsets.right, y, dInsets.right, dInsets.top,
                false, false);
    }

    public void drawLeft() {
        part(0, sInsets.top, sInsets.left, ih() - sInsets.bottom, x, y + dInsets.top, dInsets.left,
                h - dInsets.top - dInsets.bottom, false, vScale == 1);
    }

    public void drawCenter() {
        part(sInsets.left, sInsets.top, iw() - sInsets.right, ih() - sInsets.bottom, x + dInsets.left,
                y + dInsets.top, w - dInsets.left - dInsets.right, h - dInsets.top - dInsets.bottom, hScale == 1,
                vScale == 1);
    }

    public void drawRight() {
        part(iw() - sInsets.right, sInsets.top, iw(), ih() - sInsets.bottom, x + w - dInsets.right,
                y + dInsets.top, dInsets.right, h - dInsets.top - dInsets.bottom, false, vScale == 1);
    }

    public void drawBottomLeft() {
        part(0, ih() - sInsets.bottom, sInsets.left, ih(), x, y + h - dInsets.bottom, dInsets.left,
                dInsets.bottom, false, false);
    }

    public void drawBottomCenter() {
        part(sInsets.left, ih() - sInsets.bottom, iw() - sInsets.right, ih(), x + dInsets.left,
                y + h - dInsets.bottom, w - dInsets.left - dInsets.right, dInsets.bottom, hScale == 1, false);
    }

    public void drawBottomRight() {
        part(iw() - sInsets.right, ih() - sInsets.bottom, iw(), ih(), x + w - dInsets.right,
                y + h - dInsets.bottom, dInsets.right, dInsets.bottom, false, false);
    }

    /** Draws source rectangle (sx1,sy1)-(sx2,sy2) into the target rectangle, stretched or tiled. */
    private void part(int sx1, int sy1, int sx2, int sy2, int dx, int dy, int dw, int dh, boolean tileX,
            boolean tileY) {
        if (image == null || sx2 <= sx1 || sy2 <= sy1 || dw <= 0 || dh <= 0) {
            return;
        }
        int stepX = tileX ? sx2 - sx1 : dw;
        int stepY = tileY ? sy2 - sy1 : dh;
        Graphics cg = g.create(dx, dy, dw, dh);
        try {
            for (int ty = 0; ty < dh; ty += stepY) {
                for (int tx = 0; tx < dw; tx += stepX) {
                    cg.drawImage(image, tx, ty, tx + stepX, ty + stepY, sx1, sy1, sx2, sy2, null);
                }
            }
        } finally {
            cg.dispose();
        }
    }
}
