/*
 * Holds optional rendering attributes for one table cell: border, colours, selection colours,
 * font, alignments, text positions, icon, icon gap, text, format and padding. Object attributes
 * start as null and int attributes start at -1. equals and hashCode cover all fifteen of these
 * attributes and leave out order, which only ranks styles when they are sorted.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Font;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.jidesoft.swing.CellValues;

public class CellStyle implements SwingConstants {
    private Border border;
    private Color foreground;
    private Color background;
    private Color selectionForeground;
    private Color selectionBackground;
    private Font font;
    /**
     * -1 differs from every SwingConstants position value, CENTER being 0, so it cannot be
     * mistaken for a real alignment.
     */
    private int horizontalAlignment = -1;
    private Icon icon;
    private int verticalAlignment = -1;
    private int horizontalTextPosition = -1;
    private int verticalTextPosition = -1;
    /**
     * Starts at -1 rather than 0 because a gap of 0 is a valid setting.
     */
    private int iconTextGap = -1;
    private String text = null;
    private String format = null;
    private Border padding = null;

    /**
     * Transient, so it is not serialized, and excluded from equals and hashCode;
     * StyleListChangeHandler sorts styles by it.
     */
    private transient int order;

    public final static Icon EMPTY_ICON = new BlankIcon();
    /**
     * Equal to Color.BLACK under Color.equals but a separate instance.
     */
    public final static Color BLACK = new Color(0, 0, 0);
    public final static Font DEFAULT_FONT = new Font("", 0, 0);
    /**
     * A border with all four insets set to 0.
     */
    public final static Border EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Color getSelectionForeground() {
        return selectionForeground;
    }

    public void setSelectionForeground(Color selectionForeground) {
        this.selectionForeground = selectionForeground;
    }

    public Color getSelectionBackground() {
        return selectionBackground;
    }

    public void setSelectionBackground(Color selectionBackground) {
        this.selectionBackground = selectionBackground;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public int getHorizontalTextPosition() {
        return horizontalTextPosition;
    }

    public void setHorizontalTextPosition(int horizontalTextPosition) {
        this.horizontalTextPosition = horizontalTextPosition;
    }

    public int getVerticalTextPosition() {
        return verticalTextPosition;
    }

    public void setVerticalTextPosition(int verticalTextPosition) {
        this.verticalTextPosition = verticalTextPosition;
    }

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Border getPadding() {
        return padding;
    }

    public int getOrder() {
        return order;
    }

    /**
     * A smaller value sorts earlier under StyleListChangeHandler; equal values compare as 0.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof lets subclass instances compare equal to a CellStyle, and a null argument
        // returns false.
        if (!(obj instanceof CellStyle))
            return false;
        CellStyle cellStyle = (CellStyle) obj;
        // Compares each visual attribute pairwise through CellValues.equal; order is skipped, so
        // two styles differing only in order are equal.
        return CellValues.equal(getForeground(), cellStyle.getForeground())
                && CellValues.equal(getBorder(), cellStyle.getBorder())
                && CellValues.equal(getFont(), cellStyle.getFont())
                && CellValues.equal(getHorizontalAlignment(), cellStyle.getHorizontalAlignment())
                && CellValues.equal(getBackground(), cellStyle.getBackground())
                && CellValues.equal(getHorizontalTextPosition(), cellStyle.getHorizontalTextPosition())
                && CellValues.equal(getIconTextGap(), cellStyle.getIconTextGap())
                && CellValues.equal(getIcon(), cellStyle.getIcon())
                && CellValues.equal(getPadding(), cellStyle.getPadding())
                && CellValues.equal(getSelectionForeground(), cellStyle.getSelectionForeground())
                && CellValues.equal(getSelectionBackground(), cellStyle.getSelectionBackground())
                && CellValues.equal(getText(), cellStyle.getText())
                && CellValues.equal(getFormat(), cellStyle.getFormat())
                && CellValues.equal(getVerticalAlignment(), cellStyle.getVerticalAlignment())
                && CellValues.equal(getVerticalTextPosition(), cellStyle.getVerticalTextPosition());
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen getters that equals compares and omits order, so styles that
        // differ only in order get the same hash.
        return Objects.hash(getForeground(), getBorder(), getFont(), getHorizontalAlignment(), getBackground(),
                getHorizontalTextPosition(), getIconTextGap(), getIcon(), getPadding(), getSelectionForeground(),
                getSelectionBackground(), getText(), getFormat(), getVerticalAlignment(), getVerticalTextPosition());
    }
}
