package com.view.layout;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * The human-readable text around the symbol. prepare() measures each text block, measure()
 * places it under (or above, or beside) the elements it belongs to and keeps the union of all
 * text rectangles in bounds; paint() draws the texts.
 */
public class BorderBox extends ViewBase {
    public BarcodeResult[] results;
    public Font labelFont = new Font("Dialog", Font.PLAIN, 9);
    public Font valueFont = new Font("Dialog", Font.PLAIN, 9);
    public Color shadowcolor = Color.BLACK;
    public Color highlightcolor = Color.BLACK;
    public Rectangle bounds;

    private static final int GAP = 2;

    private Font fontOf(BarcodeResult r) {
        return r.position == BarcodeResult.TOP ? valueFont : labelFont;
    }

    private FontMetrics metrics(Font f) {
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(f);
    }

    public void prepare() {
        if (results == null) return;
        for (BarcodeResult r : results) {
            if (r == null) continue;
            FontMetrics fm = metrics(fontOf(r));
            r.width = fm.stringWidth(r.text == null ? "" : r.text);
            r.height = fm.getHeight();
        }
    }

    public void measure() {
        bounds = null;
        if (results == null) return;
        for (BarcodeResult r : results) {
            if (r == null) continue;
            LayoutCell[] cells = r.cells;
            if (cells == null || cells.length == 0) continue;
            int from = (r.start >= 0 && r.start < cells.length) ? r.start : 0;
            int to = (r.end > 0 && r.end <= cells.length) ? r.end : cells.length;
            if (to <= from) to = Math.min(cells.length, from + 1);
            int left = cells[from].x;
            int right = cells[to - 1].x + cells[to - 1].width;
            int top = Integer.MAX_VALUE;
            int bottom = 0;
            for (int i = from; i < to; i++) {
                LayoutCell c = cells[i];
                if (c == null || c.element == null || !c.element.isBar()) continue;
                top = Math.min(top, c.y);
                bottom = Math.max(bottom, c.y + c.height);
            }
            if (bottom == 0) {
                top = cells[from].y;
                bottom = cells[from].y + cells[from].height;
            }
            if (r.kind == 2 || r.position == BarcodeResult.LEFT) {
                r.x = (r.anchor == BarcodeResult.ANCHOR_RIGHT) ? right + GAP : left - r.width - GAP;
            } else if (r.horizontalAlign == 2) {
                r.x = right - r.width;
            } else {
                r.x = left + (right - left - r.width) / 2;
            }
            if (r.position == BarcodeResult.TOP) {
                r.y = top - r.height * (r.line + 1) - GAP;
            } else {
                r.y = bottom + r.offset() + r.height * r.line;
                if (r.y < top) r.y = top;
            }
            Rectangle rect = new Rectangle(r.x, r.y, r.width, r.height);
            bounds = (bounds == null) ? rect : bounds.union(rect);
        }
    }

    public void paint(Graphics g, int ox, int oy) {
        if (results == null) return;
        for (BarcodeResult r : results) {
            if (r == null || r.text == null || r.cells == null) continue;
            Font f = fontOf(r);
            g.setFont(f);
            g.setColor(r.position == BarcodeResult.TOP ? highlightcolor : shadowcolor);
            g.drawString(r.text, ox + r.x, oy + r.y + metrics(f).getAscent());
        }
    }
}
