/*
 * Renders a tree-table cell. paint first calls a(Graphics) to fill the background and the 16-pixel
 * indent column, then draws the expand or collapse icon at the row's depth and, for an eK table
 * with an L() renderer, paints that renderer into the first 16 pixels. It then draws either the
 * component c or the text of a, cut to fit with an ellipsis, and finally a focus border when g()
 * is true. The table d, the fields a, b and c, and the flags f() and g() come from hu.
 */
package com.jidesoft.grid;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer that paints the tree indent, the expand icon and the cell text.
 */
public class el extends hu {
    /**
     * The color used for the indent area; the table's color is used when null.
     */
    private Color m = null;

    /**
     * Whether the indent column is filled with c(); read through d() and set by a(boolean), true
     * by default.
     */
    private boolean n = true;

    /**
     * Bold variant of the table's font, used for the text or component whenever a.w() is true.
     */
    private Font o;

    public el(JTable table) {
        super(table);
    }

    @Override
    protected void a() {
        // The superclass setup runs first, and o is only rebuilt when d is set, so a null table
        // keeps the previous font.
        super.a();
        if (d != null) {
            o = d.getFont().deriveFont(Font.BOLD);
        }
    }

    /**
     * Painting order matters: the backgrounds go first so the icon, text and border are drawn over
     * them.
     */
    @Override
    public void paint(Graphics g) {

        a(g);

        boolean leftToRightTextOrientation = d.getComponentOrientation().isLeftToRight();
        boolean isTreeOnLeft = d instanceof eK && ((eK) d).M();

        // The 16-pixel indent column only exists when the tree is not on the left, so no offset is
        // added for eK tables whose M() is true.
        int treeTableIndent = isTreeOnLeft ? 0 : 16;
        // Each level is 16 pixels plus one, e.g. b.k() = 2 gives 2 * 16 + 1 = 33.
        int indentInPixels = this.b.k() * 16 + 1;

        int centerY = -1;
        if (d instanceof ds) {
            centerY = ((ds) d).n(getHeight());
        }
        else if (d instanceof TreeTable) {
            centerY = ((TreeTable) d).k(getHeight());
        }
        // Neither table type gave a centre, so the middle row is used, e.g. height 20 gives 10.
        if (centerY == -1) {
            centerY = getHeight() / 2;
        }

        boolean isExpandable = a(d) && !isTreeOnLeft;

        // The icon needs b to be a cx with c() true, and, if b is also a d, its e() must be true
        // as well.
        boolean showIcon = this.b instanceof cx && ((cx) this.b).c()
                && (!(this.b instanceof d) || ((d) this.b).e());

        // paint the expand/collapse icon
        if (isExpandable && showIcon) {
            Icon icon;
            // p_() picks which pair of table icons is used, and w() picks one icon inside the
            // pair.
            if (((cx) this.b).p_()) {
                icon = ((hL) this.b).w() ? ((al) d).c() : ((al) d).e();
            }
            else {
                icon = ((hL) this.b).w() ? ((al) d).d() : ((al) d).f();
            }
            if (!((cx) this.b).q_()) {
                icon = IconsFactory.createGrayImage(this, icon);
            }

            Rectangle rect = new Rectangle();
            // Centres the icon in a 16-pixel slot after the indent: LTR with indent 33 and icon
            // width 9 gives 33 + 3 = 36; RTL at width 200 gives 200 - 33 - 9 - 3 = 155.
            rect.x = leftToRightTextOrientation ? indentInPixels + (16 - icon.getIconWidth()) / 2 : getWidth() - indentInPixels - icon.getIconWidth() - (16 - icon.getIconWidth()) / 2;
            // One pixel is subtracted when the height is even, e.g. height 20, centerY 10 and icon
            // height 9 give 10 - 4 - 1 = 5.
            rect.y = centerY - icon.getIconHeight() / 2 - ((getHeight() + 1) % 2);
            rect.width = icon.getIconWidth();
            rect.height = icon.getIconHeight();
            icon.paintIcon(this, g, rect.x, rect.y);
        }

        if (d instanceof eK) {
            // a renderer installed on the table paints the first 16 pixels
            if (((eK) d).L() != null) {
                TableCellRenderer renderer = ((eK) d).L();
                // The renderer receives b as its value, with -1 as both row and column.
                Component rendererComponent = renderer.getTableCellRendererComponent(d, this.b, f(), hasFocus(), -1, -1);
                if (rendererComponent != null) {
                    paintComponent(g, rendererComponent, d, 0, 0, 16, getHeight(), true);
                }
            }
        }

        // Text starts after the depth indent plus the indent column, e.g. 33 + 16 = 49; in RTL the
        // rectangle starts at 0 with the same width.
        int x = indentInPixels + treeTableIndent;
        int y = 0;

        Rectangle rect = leftToRightTextOrientation ?
                new Rectangle(x, y, getWidth() - x, getHeight()) :
                new Rectangle(0, y, getWidth() - x, getHeight());

        if (this.c != null) {
            // paint the renderer component
            this.c.applyComponentOrientation(d.getComponentOrientation());
            // Bold font and the al color are applied only when a.w() is true and the table is not
            // an eK whose i() is true.
            if (a != null && a.w() && !(d instanceof eK && ((eK) d).i())) {
                if (o != null) {
                    this.c.setFont(o);
                }
                if (f() && !a.w()) {
                    this.c.setForeground(d.getSelectionForeground());
                }
                else {
                    this.c.setForeground(((al) d).b());
                }
            }

            paintComponent(g, this.c, d, rect.x, rect.y, rect.width, rect.height, true);
        }
        else {
            // paint the text
            if (a != null && a.w()) {
                if (o != null) {
                    g.setFont(o);
                }
                if (f() && !a.w()) {
                    g.setColor(d.getSelectionForeground());
                }
                else {
                    g.setColor(((al) d).b());
                }
            }
            else {
                // Plain rows use the table font, with the colour chosen from a's state.
                g.setFont(d.getFont());
                if (f() && !a.w()) {
                    g.setColor(d.getSelectionForeground());
                }
                else if (a == null) {
                    g.setColor(((al) d).b());
                }
                else if (a.v()) {
                    g.setColor(d.getForeground());
                }
                else {
                    g.setColor(((al) d).b());
                }
            }

            // deal with the disabled state
            if (!d.isEnabled()) {
                // A disabled table overrides every colour chosen above.
                g.setColor(((al) d).b());
            }

            FontMetrics fm = g.getFontMetrics();
            // Centres the font height vertically, e.g. height 20, font height 14, ascent 11 give 3
            // + 11 + 1 = 15.
            int baseline = (getHeight() - fm.getHeight()) / 2 + fm.getAscent() + 1;

            String text;
            // toString() is used when a(this.a) is false; otherwise r() when g() is true, else
            // q().
            if (!a(this.a)) {
                text = this.a.toString();
            }
            else if (g()) {
                text = this.a.r();
            }
            else {
                text = this.a.q();
            }

            int textWidth = SwingUtilities.computeStringWidth(fm, text);
            // Widths are summed starting from the ellipsis width; with a 50-pixel rect, "..." at 9
            // and 8-pixel characters, five characters make 49 and the sixth makes 57, so five are
            // kept.
            if (textWidth > rect.width) {
                // cut the text so that it fits together with the ellipsis
                String append = "...";
                int width = SwingUtilities.computeStringWidth(fm, append);

                int i = 0;
                for (; i < text.length(); i++) {
                    width += fm.charWidth(text.charAt(i));
                    if (width > rect.width) {
                        break;
                    }
                }
                text = text.substring(0, i) + append;

                textWidth = SwingUtilities.computeStringWidth(fm, text);
            }

            // RTL right-aligns the text so that it ends x pixels before the right edge.
            int textX = leftToRightTextOrientation ?
                    x :
                    getWidth() - x - textWidth;

            com.jidesoft.swing.aJ.a(d, g, text, textX, baseline);
        }

        // draw the focus border
        if (!g()) {
            return;
        }
        Border focusBorder = e();
        // The border is chosen from e(), then from the selected-cell UI border, which also
        // switches the background to the selection colour, then from the plain focus border.
        if (focusBorder == null && f()) {
            focusBorder = UIDefaultsLookup.getBorder("Table.focusSelectedCellHighlightBorder");
            setBackground(d.getSelectionBackground());
        }
        if (focusBorder == null) {
            focusBorder = UIDefaultsLookup.getBorder("Table.focusCellHighlightBorder");
        }

        if (focusBorder != null) {
            // A null a falls through to the other cases.
            if (a != null && a.w()) {
                focusBorder.paintBorder(this, g, rect.x, rect.y, rect.width, rect.height);
            }
            else if (!d()) {
                focusBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
            }
            else if (!isTreeOnLeft) {
                // leave out the indent area
                focusBorder.paintBorder(this, g, treeTableIndent, 0, getWidth() - treeTableIndent, getHeight());
            }
            else {
                focusBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
            }
        }

        // disable the row background
        setBackground(null);
    }

    /**
     * Returns true unless the argument is an eJ and o() of this.a is non-null; paint uses it to
     * choose the text and a(Graphics) uses it to lay out the selected background.
     */
    protected boolean a(cy path) {
        return !(path instanceof eJ) || ((eJ) this.a).o() == null;
    }

    /**
     * Fills the row background before anything else is drawn; the indent column gets c() and the
     * rest gets the selection or normal background.
     */
    @Override
    protected void a(Graphics g) {
        // deal with selection effect
        boolean isLeftToRight = d.getComponentOrientation().isLeftToRight();
        boolean isTreeOnLeft = d instanceof eK && ((eK) d).M();

        if (a != null && a.w()) {
            if (f() && !a.w()) {
                Color background = d.getSelectionBackground();
                if (d()) {
                    if (!a(this.a) || isTreeOnLeft) {
                        g.setColor(background);
                        g.fillRect(0, 0, getWidth(), getHeight());
                    }
                    else if (isLeftToRight) {
                        g.setColor(c());
                        g.fillRect(0, 0, 16, getHeight());
                        g.setColor(background);
                        g.fillRect(16, 0, getWidth() - 16, getHeight());
                    }
                    else {
                        g.setColor(c());
                        g.fillRect(getWidth() - 16, 0, 16, getHeight());
                        g.setColor(background);
                        g.fillRect(0, 0, getWidth() - 16, getHeight());
                    }
                }
                else {
                    g.setColor(background);
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
                return;
            }
            // When a.w() is true, the whole cell is filled with c() only if the indent flag is
            // set; otherwise nothing is painted.
            if (d()) {
                g.setColor(c());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            return;
        }

        // paint the indent area
        if (d() && !isTreeOnLeft) {
            g.setColor(c());
            if (isLeftToRight) {
                g.fillRect(0, 0, 16, getHeight());
            }
            else {
                g.fillRect(getWidth() - 16, 0, 16, getHeight());
            }
        }

        // Selected cells use the table's selection background; others use this renderer's
        // background.
        Color bg = f() ? d.getSelectionBackground() : getBackground();
        g.setColor(bg);
        if (d() && !isTreeOnLeft) {
            if (isLeftToRight) {
                g.fillRect(16, 0, getWidth() - 16, getHeight());
            }
            else {
                g.fillRect(0, 0, getWidth() - 16, getHeight());
            }
        }
        else {
            // Without an indent column the fill stops one pixel short of the right edge.
            g.fillRect(0, 0, getWidth() - 1, getHeight());
        }
    }

    /**
     * An explicitly set m wins; otherwise an al table supplies k(), and any other table its grid
     * color.
     */
    public Color c() {
        if (m == null) {
            return d instanceof al ? ((al) d).k() : d.getGridColor();
        }
        else {
            return m;
        }
    }

    /**
     * Read by both paint methods to decide whether the indent column is painted.
     */
    public boolean d() {
        return n;
    }

    /**
     * Takes effect on the next paint, since both paint methods read this flag through d().
     */
    public void a(boolean highlighted) {
        this.n = highlighted;
    }
}
