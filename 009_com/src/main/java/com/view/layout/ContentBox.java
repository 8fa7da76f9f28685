package com.view.layout;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The symbol itself: a row of elements (cells), a matrix of modules (grid) or a row plus a
 * supplement strip (bars). measure() places every element and sets width and height; the cell
 * positions are relative to the layout origin, so the text boxes can be placed under them.
 */
public class ContentBox extends ViewBase {
    public LayoutCell[] cells;
    public LayoutCell[][] grid;
    public LayoutCell[] bars;

    private Color fillColor = Color.BLACK;
    private Color bgColor = Color.WHITE;
    /** pixels per module */
    private int scale = 1;
    /** bar height (rows: module height) in pixels */
    private int baseHeight = 80;
    private boolean showText = true;
    /** width of a wide element in modules */
    private float wideRatio = 2.0F;
    /** inter-character gap in modules */
    private float gapRatio = 1.0F;
    /** height of the supplement strip in pixels */
    private int heightMag = 0;
    /** distance between the symbol and the supplement strip in pixels */
    private int depth = 0;

    public void setFillColor(Color c) { fillColor = c; }
    public void setBgColor(Color c) { bgColor = c; }
    public void setScale(int s) { scale = s; }
    public void setBaseHeight(int h) { baseHeight = h; }
    public void setShowText(boolean b) { showText = b; }
    public void setWidth(float ratio) { wideRatio = ratio; }
    public void setModuleWidth(float ratio) { gapRatio = ratio; }
    public void setHeightMag(int h) { heightMag = h; }
    public void setDepth(int d) { depth = d; }
    public boolean isShowText() { return showText; }

    private int widthOf(BarElement e) {
        float w = (e.width == 2.0F) ? wideRatio : e.width;
        return Math.max(1, Math.round(w * scale));
    }

    /** Places a row of elements from x with bars of the given height; returns the end x. */
    private int placeRow(LayoutCell[] row, int px, int py, int rowHeight) {
        for (LayoutCell cell : row) {
            if (cell == null || cell.element == null) continue;
            BarElement e = cell.element;
            cell.x = px;
            cell.width = widthOf(e);
            int h = Math.round(e.height * rowHeight);
            if (e.anchor == BarElement.FULL && e.height >= 1.0F) h = rowHeight;
            cell.height = h;
            switch (e.anchor) {
                case BarElement.BOTTOM: cell.y = py + rowHeight - h; break;
                case BarElement.CENTER: cell.y = py + (rowHeight - h) / 2; break;
                default: cell.y = py; break;
            }
            px += cell.width;
            if (e.gapAfter) px += Math.round(gapRatio * scale);
        }
        return px;
    }

    public void measure() {
        int w = 0;
        int h = 0;
        if (grid != null && grid.length > 0) {
            int py = y;
            for (LayoutCell[] row : grid) {
                int rowHeight = baseHeight;
                if (row.length > 0 && row[0] != null && row[0].element != null)
                    rowHeight = Math.max(1, Math.round(row[0].element.height * baseHeight));
                int end = placeRow(row, x, py, rowHeight);
                for (LayoutCell c : row) { if (c != null) { c.y = py; c.height = rowHeight; } }
                w = Math.max(w, end - x);
                py += rowHeight;
            }
            h = py - y;
        } else if (cells != null) {
            w = placeRow(cells, x, y, baseHeight) - x;
            h = baseHeight;
            if (bars != null && bars.length > 0) {
                int stripHeight = heightMag > 0 ? heightMag : baseHeight;
                int end = placeRow(bars, x + w + depth, y + baseHeight - stripHeight, stripHeight);
                w = end - x;
            }
        }
        width = w;
        height = h;
    }

    private void paintRow(Graphics g, LayoutCell[] row, int ox, int oy) {
        if (row == null) return;
        for (LayoutCell cell : row) {
            if (cell == null || cell.element == null) continue;
            g.setColor(cell.element.type == BarElement.BAR ? fillColor : bgColor);
            g.fillRect(ox + cell.x, oy + cell.y, cell.width, cell.height);
        }
    }

    public void paint(Graphics g, int ox, int oy) {
        g.setColor(bgColor);
        g.fillRect(ox + x, oy + y, width, height);
        if (grid != null && grid.length > 0) {
            for (LayoutCell[] row : grid) paintRow(g, row, ox, oy);
            return;
        }
        paintRow(g, cells, ox, oy);
        paintRow(g, bars, ox, oy);
    }
}
