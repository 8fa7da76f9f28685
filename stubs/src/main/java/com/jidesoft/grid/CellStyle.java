// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.CellStyle: colours, font, border
// and alignment a CellStyleTable applies to a rendered cell (null leaves the renderer's own).
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.border.Border;

public class CellStyle {
    private Color background;
    private Color foreground;
    private Color selectionBackground;
    private Color selectionForeground;
    private Font font;
    private Border border;
    private Icon icon;
    private String toolTipText;
    private int horizontalAlignment = -1;
    private int verticalAlignment = -1;
    private Color alternateBackground;
    private int fontStyle = -1;

    public Color getBackground() { return background; }
    public void setBackground(Color c) { background = c; }
    /** The background of the alternate (odd) rows of a striped row style. */
    public Color getAlternateBackground() { return alternateBackground; }
    public void setAlternateBackground(Color c) { alternateBackground = c; }
    public Color getForeground() { return foreground; }
    public void setForeground(Color c) { foreground = c; }
    public Color getSelectionBackground() { return selectionBackground; }
    public void setSelectionBackground(Color c) { selectionBackground = c; }
    public Color getSelectionForeground() { return selectionForeground; }
    public void setSelectionForeground(Color c) { selectionForeground = c; }
    public Font getFont() { return font; }
    /** Font.BOLD, ITALIC or PLAIN applied to the renderer's font; -1 leaves it. */
    public int getFontStyle() { return fontStyle; }
    public void setFontStyle(int s) { fontStyle = s; }
    public void setFont(Font f) { font = f; }
    public Border getBorder() { return border; }
    public void setBorder(Border b) { border = b; }
    public Icon getIcon() { return icon; }
    public void setIcon(Icon i) { icon = i; }
    public String getToolTipText() { return toolTipText; }
    public void setToolTipText(String t) { toolTipText = t; }
    public int getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(int a) { horizontalAlignment = a; }
    public int getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(int a) { verticalAlignment = a; }
}
