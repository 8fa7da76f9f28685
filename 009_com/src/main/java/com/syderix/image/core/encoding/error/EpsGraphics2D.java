package com.syderix.image.core.encoding.error;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.List;

/**
 * A Graphics2D that records what is painted (filled rectangles, images and text) and gives it as
 * an Encapsulated PostScript document from toString(). Graphics state (colour, font, transform,
 * clip) is kept by a scratch graphics; the rest of the calls go to it and draw nothing.
 */
public class EpsGraphics2D extends Graphics2D {
    private final Graphics2D g;
    private final List<String> operations;
    private Rectangle extent;

    public EpsGraphics2D() {
        this(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(), new ArrayList<String>());
    }

    private EpsGraphics2D(Graphics2D scratch, List<String> operations) {
        this.g = scratch;
        this.operations = operations;
    }

    private void cover(int x, int y, int w, int h) {
        Rectangle r = new Rectangle(x, y, w, h);
        extent = (extent == null) ? r : extent.union(r);
    }

    private static String rgb(Color c) {
        return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f setrgbcolor",
                c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0);
    }

    private int tx(double x) {
        return (int) Math.round(x + g.getTransform().getTranslateX());
    }

    private int ty(double y) {
        return (int) Math.round(y + g.getTransform().getTranslateY());
    }

    public void fillRect(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) return;
        int px = tx(x);
        int py = ty(y);
        cover(px, py, width, height);
        operations.add(rgb(g.getColor()) + " " + px + " " + (-py - height) + " " + width + " " + height + " rectfill");
    }

    public void clearRect(int x, int y, int width, int height) {
        Color c = g.getColor();
        g.setColor(g.getBackground());
        fillRect(x, y, width, height);
        g.setColor(c);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        if (w <= 0 || h <= 0) return false;
        BufferedImage rgbImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics rg = rgbImage.createGraphics();
        rg.drawImage(img, 0, 0, null);
        rg.dispose();
        int px = tx(x);
        int py = ty(y);
        cover(px, py, w, h);
        StringBuilder sb = new StringBuilder();
        sb.append("gsave ").append(px).append(' ').append(-py - h).append(" translate ")
          .append(w).append(' ').append(h).append(" scale\n");
        sb.append(w).append(' ').append(h).append(" 8 [").append(w).append(" 0 0 ").append(-h)
          .append(" 0 ").append(h).append("] currentfile /ASCIIHexDecode filter false 3 colorimage\n");
        int column = 0;
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                sb.append(String.format("%06x", rgbImage.getRGB(col, row) & 0xFFFFFF));
                column += 6;
                if (column >= 72) {
                    sb.append('\n');
                    column = 0;
                }
            }
        }
        sb.append(">\ngrestore");
        operations.add(sb.toString());
        return true;
    }

    public void drawString(String str, int x, int y) {
        drawString(str, (float) x, (float) y);
    }

    public void drawString(String str, float x, float y) {
        int px = tx(x);
        int py = ty(y);
        int width = g.getFontMetrics().stringWidth(str);
        cover(px, py - g.getFontMetrics().getAscent(), width, g.getFontMetrics().getHeight());
        String text = str.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        operations.add(rgb(g.getColor()) + " /" + g.getFont().getPSName() + " findfont " + g.getFont().getSize()
                + " scalefont setfont " + px + " " + (-py) + " moveto (" + text + ") show");
    }

    public Graphics create() {
        return new EpsGraphics2D((Graphics2D) g.create(), operations);
    }

    public void dispose() {
        g.dispose();
    }

    /** The recorded painting as an EPS document (y grows downwards here, upwards on the page). */
    public String toString() {
        Rectangle box = (extent == null) ? new Rectangle(0, 0, 0, 0) : extent;
        StringBuilder sb = new StringBuilder();
        sb.append("%!PS-Adobe-3.0 EPSF-3.0\n");
        sb.append("%%BoundingBox: ").append(box.x).append(' ').append(0).append(' ')
          .append(box.x + box.width).append(' ').append(box.height).append('\n');
        sb.append("%%EndComments\n");
        sb.append("0 ").append(box.y + box.height).append(" translate\n");
        for (String op : operations) sb.append(op).append('\n');
        sb.append("%%EOF");
        return sb.toString();
    }

    public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.awt.Color a9, java.awt.image.ImageObserver a10) { return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10); }
    public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, java.awt.image.ImageObserver a9) { return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9); }
    public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, java.awt.Color a5, java.awt.image.ImageObserver a6) { return g.drawImage(a0, a1, a2, a3, a4, a5, a6); }
    public boolean drawImage(java.awt.Image a0, int a1, int a2, int a3, int a4, java.awt.image.ImageObserver a5) { return g.drawImage(a0, a1, a2, a3, a4, a5); }
    public boolean drawImage(java.awt.Image a0, int a1, int a2, java.awt.Color a3, java.awt.image.ImageObserver a4) { return g.drawImage(a0, a1, a2, a3, a4); }
    public boolean drawImage(java.awt.Image a0, java.awt.geom.AffineTransform a1, java.awt.image.ImageObserver a2) { return g.drawImage(a0, a1, a2); }
    public boolean hit(java.awt.Rectangle a0, java.awt.Shape a1, boolean a2) { return g.hit(a0, a1, a2); }
    public java.awt.Color getBackground() { return g.getBackground(); }
    public java.awt.Color getColor() { return g.getColor(); }
    public java.awt.Composite getComposite() { return g.getComposite(); }
    public java.awt.Font getFont() { return g.getFont(); }
    public java.awt.FontMetrics getFontMetrics(java.awt.Font a0) { return g.getFontMetrics(a0); }
    public java.awt.GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
    public java.awt.Paint getPaint() { return g.getPaint(); }
    public java.awt.Rectangle getClipBounds() { return g.getClipBounds(); }
    public java.awt.RenderingHints getRenderingHints() { return g.getRenderingHints(); }
    public java.awt.Shape getClip() { return g.getClip(); }
    public java.awt.Stroke getStroke() { return g.getStroke(); }
    public java.awt.font.FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
    public java.awt.geom.AffineTransform getTransform() { return g.getTransform(); }
    public java.lang.Object getRenderingHint(java.awt.RenderingHints.Key a0) { return g.getRenderingHint(a0); }
    public void addRenderingHints(java.util.Map a0) { g.addRenderingHints(a0); }
    public void clip(java.awt.Shape a0) { g.clip(a0); }
    public void clipRect(int a0, int a1, int a2, int a3) { g.clipRect(a0, a1, a2, a3); }
    public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) { g.copyArea(a0, a1, a2, a3, a4, a5); }
    public void draw(java.awt.Shape a0) { g.draw(a0); }
    public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) { g.drawArc(a0, a1, a2, a3, a4, a5); }
    public void drawGlyphVector(java.awt.font.GlyphVector a0, float a1, float a2) { g.drawGlyphVector(a0, a1, a2); }
    public void drawImage(java.awt.image.BufferedImage a0, java.awt.image.BufferedImageOp a1, int a2, int a3) { g.drawImage(a0, a1, a2, a3); }
    public void drawLine(int a0, int a1, int a2, int a3) { g.drawLine(a0, a1, a2, a3); }
    public void drawOval(int a0, int a1, int a2, int a3) { g.drawOval(a0, a1, a2, a3); }
    public void drawPolygon(int[] a0, int[] a1, int a2) { g.drawPolygon(a0, a1, a2); }
    public void drawPolyline(int[] a0, int[] a1, int a2) { g.drawPolyline(a0, a1, a2); }
    public void drawRenderableImage(java.awt.image.renderable.RenderableImage a0, java.awt.geom.AffineTransform a1) { g.drawRenderableImage(a0, a1); }
    public void drawRenderedImage(java.awt.image.RenderedImage a0, java.awt.geom.AffineTransform a1) { g.drawRenderedImage(a0, a1); }
    public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) { g.drawRoundRect(a0, a1, a2, a3, a4, a5); }
    public void drawString(java.text.AttributedCharacterIterator a0, float a1, float a2) { g.drawString(a0, a1, a2); }
    public void drawString(java.text.AttributedCharacterIterator a0, int a1, int a2) { g.drawString(a0, a1, a2); }
    public void fill(java.awt.Shape a0) { g.fill(a0); }
    public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) { g.fillArc(a0, a1, a2, a3, a4, a5); }
    public void fillOval(int a0, int a1, int a2, int a3) { g.fillOval(a0, a1, a2, a3); }
    public void fillPolygon(int[] a0, int[] a1, int a2) { g.fillPolygon(a0, a1, a2); }
    public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) { g.fillRoundRect(a0, a1, a2, a3, a4, a5); }
    public void rotate(double a0) { g.rotate(a0); }
    public void rotate(double a0, double a1, double a2) { g.rotate(a0, a1, a2); }
    public void scale(double a0, double a1) { g.scale(a0, a1); }
    public void setBackground(java.awt.Color a0) { g.setBackground(a0); }
    public void setClip(int a0, int a1, int a2, int a3) { g.setClip(a0, a1, a2, a3); }
    public void setClip(java.awt.Shape a0) { g.setClip(a0); }
    public void setColor(java.awt.Color a0) { g.setColor(a0); }
    public void setComposite(java.awt.Composite a0) { g.setComposite(a0); }
    public void setFont(java.awt.Font a0) { g.setFont(a0); }
    public void setPaint(java.awt.Paint a0) { g.setPaint(a0); }
    public void setPaintMode() { g.setPaintMode(); }
    public void setRenderingHint(java.awt.RenderingHints.Key a0, java.lang.Object a1) { g.setRenderingHint(a0, a1); }
    public void setRenderingHints(java.util.Map a0) { g.setRenderingHints(a0); }
    public void setStroke(java.awt.Stroke a0) { g.setStroke(a0); }
    public void setTransform(java.awt.geom.AffineTransform a0) { g.setTransform(a0); }
    public void setXORMode(java.awt.Color a0) { g.setXORMode(a0); }
    public void shear(double a0, double a1) { g.shear(a0, a1); }
    public void transform(java.awt.geom.AffineTransform a0) { g.transform(a0); }
    public void translate(double a0, double a1) { g.translate(a0, a1); }
    public void translate(int a0, int a1) { g.translate(a0, a1); }
}
