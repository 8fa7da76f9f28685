/*
 * Paints one table cell in up to three layers: the background, an optional selection icon at the
 * leading edge, then the content, which is either a wrapped rendering component or the cell
 * value's text cut short with an ellipsis. paint runs fillBackground, prePaint, the icon step, the
 * content step and then paintBackground, in that order. The icon is drawn only when the table
 * supports icons and the cell value is an Observer whose isAllSelected and isSelectionEmpty are
 * both true. The icon's width plus a gap is taken off the space left for the content. Callers set
 * component, cellValue, selected and focused before painting.
 */
package com.jidesoft.grid;

import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;

import sun.swing.plaf.synth.SynthIcon;

public class ComponentCellRenderer extends CellRendererBase implements ComponentProvider {
    public static boolean enabled = true;

    /**
     * The component used to render the cell.
     */
    protected Component component;

    protected JTable table;

    /**
     * Drawn when the Observer cell value is multi-selectable and has at least one selected item.
     */
    protected Icon primaryIcon;

    /**
     * Drawn when the Observer cell value is not multi-selectable.
     */
    protected Icon secondaryIcon;

    protected Color selectionBackground;

    protected Color selectionForeground;

    /**
     * Set by the caller before painting; paint uses it to choose the text colour and
     * paintBackground uses it to choose the background.
     */
    protected boolean selected;

    protected boolean focused;

    /**
     * Shared by every renderer and created on first use; it maps a canonical class name to whether
     * that class or one of its superclasses matched isSynthIconClass.
     */
    private static Map iconTypeCache;

    /**
     * The table must not be null, because applyOrientation reads its component orientation right
     * away.
     */
    public ComponentCellRenderer(JTable table, Icon primaryIcon, Icon secondaryIcon, Color selectionForeground, Color selectionBackground) {
        super();
        this.table = table;
        this.primaryIcon = primaryIcon;
        this.secondaryIcon = secondaryIcon;
        this.selectionForeground = selectionForeground;
        this.selectionBackground = selectionBackground;
        applyOrientation();
    }

    /**
     * When this is an Observer, it decides whether an icon is drawn and how wide getPreferredSize
     * is; when component is null, its toString is the text that gets drawn.
     */
    protected ListOwnerAware cellValue;

    protected void applyOrientation() {
        applyComponentOrientation(table.getComponentOrientation());
    }

    /**
     * Gets the component used to render the cell.
     *
     * @return the component
     */
    public Component getComponent() {
        return component;
    }

    /**
     * Sets the component used to render the cell.
     *
     * @param component the component
     */
    public void setComponent(Component component) {
        this.component = component;
    }

    public void setCellValue(ListOwnerAware cellValue) {
        this.cellValue = cellValue;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        fillBackground(g);

        prePaint(g);

        int verticalAlign = SwingConstants.TOP;

        int spaceForButton = 0;

        // Vertical layout is turned on only by the client property "isVertical" holding the String
        // "true". It puts the icon above the content, so the reserved space comes off the height
        // instead of the width.
        boolean vertical = component instanceof JComponent && "true".equals(((JComponent) component).getClientProperty("isVertical"));

        final int BUTTON_WIDTH = 16;
        final int ICON_GAP = 1;

        // Row height less the intercell spacing; the icon and the text are centred within this
        // height.
        int rowHeight = table.getRowHeight() - table.getIntercellSpacing().height;
        if (supportsTable(table)
            && cellValue instanceof Observer
            && ((Observer) cellValue).isAllSelected()) {
            // A multi-selectable value with one or more selections gets primaryIcon, a
            // multi-selectable value with none gets no icon, and any other value gets
            // secondaryIcon.
            Icon icon = (((Observer) cellValue).isMultiSelectable() && ((Observer) cellValue).getSelectedCount() > 0) ? primaryIcon : (((Observer) cellValue).isMultiSelectable() ? null : secondaryIcon);
            if (icon != null && ((Observer) cellValue).isSelectionEmpty()) {
                Rectangle iconRect = new Rectangle();


                boolean isSynthIcon = isSynthIcon(icon);

                if (!vertical) {
                    // The icon is centred in a 16-pixel button slot. For example, a 12-pixel icon
                    // with a spacing width of 1 gives x = 1 + 0 + 2 + 0 = 3.
                    int x = ICON_GAP + spaceForButton + (BUTTON_WIDTH - icon.getIconWidth()) / 2 + table.getIntercellSpacing().width / 2;

                    // For right-to-left tables the slot is mirrored from the right edge. With the
                    // same 12-pixel icon this gives width - 12 - 2 = width - 14.
                    iconRect.x = getComponentOrientation().isLeftToRight() ? x :
                             getWidth() - spaceForButton - icon.getIconWidth() - (BUTTON_WIDTH - icon.getIconWidth()) / 2 - table.getIntercellSpacing().width / 2;
                    // For example, a rowHeight of 20 and a 12-pixel icon give y = 4 plus half the
                    // spacing height.
                    iconRect.y = spaceForButton + (rowHeight - icon.getIconHeight()) / 2 + table.getIntercellSpacing().height / 2;
                    iconRect.width = icon.getIconWidth();
                    iconRect.height = icon.getIconHeight();

                    if (isSynthIcon) {
                        // Synth icons are painted through a SynthContext for the table's TREE_CELL
                        // style with state 0, at the size that context reports, not at the plain
                        // icon size.
                        SynthContext synthContext = new SynthContext(table, Region.TREE_CELL, SynthLookAndFeel.getStyle(table, Region.TREE_CELL), 0);
                        ((SynthIcon) icon).paintIcon(synthContext, g, iconRect.x, iconRect.y, ((SynthIcon) icon).getIconWidth(synthContext), ((SynthIcon) icon).getIconHeight(synthContext));
                    }
                    else {
                        icon.paintIcon(this, g, iconRect.x, iconRect.y);
                    }

                    // This is worked out from the left-to-right x even in right-to-left mode, so
                    // the same amount is reserved on either side. For example, 3 + 12 = 15.
                    spaceForButton = x + iconRect.width;
                }
                else {
                    iconRect.y = spaceForButton + ((BUTTON_WIDTH - icon.getIconHeight()) / 2) + table.getIntercellSpacing().height / 2;
                    iconRect.x = ICON_GAP + spaceForButton + (BUTTON_WIDTH - icon.getIconWidth()) / 2 + table.getIntercellSpacing().width / 2;
                    iconRect.width = icon.getIconWidth();
                    iconRect.height = icon.getIconHeight();

                    if (isSynthIcon) {
                        SynthContext synthContext = new SynthContext(table, Region.TREE_CELL, SynthLookAndFeel.getStyle(table, Region.TREE_CELL), 0);
                        ((SynthIcon) icon).paintIcon(synthContext, g, iconRect.x, iconRect.y, ((SynthIcon) icon).getIconWidth(synthContext), ((SynthIcon) icon).getIconHeight(synthContext));
                    }
                    else {
                        icon.paintIcon(this, g, iconRect.x, iconRect.y);
                    }
                    spaceForButton = iconRect.y + iconRect.height;
                }
                // Adds a 4-pixel gap between the icon and the content; the example above ends at
                // 19.
                spaceForButton += 4;
            }
        }


        int componentWidth;
        int componentHeight;
        if (vertical) {
            componentWidth = getWidth();
        }
        else {
            // In horizontal mode the reserved space comes off the width only; the height stays
            // full.
            componentWidth = getWidth() - spaceForButton;
        }
        if (!vertical) {
            componentHeight = getHeight();
        }
        else {
            componentHeight = getHeight() - spaceForButton;
        }
        if (component != null) {
            component.setFont(getFont()); // set the rendering component's font to the correct size as the table's font might be changed dynamically.
            Rectangle componentRect;
            if (!vertical) {
                if (getComponentOrientation().isLeftToRight()) {
                    componentRect = new Rectangle(spaceForButton, table.getIntercellSpacing().height / 2, componentWidth, componentHeight);
                }
                else {
                    // In right-to-left mode, a component narrower than the space is right-aligned
                    // at its preferred width. Otherwise it starts after one spacing width and
                    // fills the rest.
                    if (component.getPreferredSize().width < componentWidth) {
                        componentRect = new Rectangle(componentWidth - component.getPreferredSize().width, table.getIntercellSpacing().height / 2, component.getPreferredSize().width, componentHeight);
                    }
                    else {
                        componentRect = new Rectangle(table.getIntercellSpacing().width, table.getIntercellSpacing().height / 2, componentWidth - table.getIntercellSpacing().width, componentHeight);
                    }
                }
            }
            else {
                // In vertical mode the component goes below the icon at full width, whichever the
                // orientation.
                componentRect = getComponentOrientation().isLeftToRight()
                         ? new Rectangle(table.getIntercellSpacing().width / 2, table.getIntercellSpacing().height / 2 + spaceForButton, getWidth(), componentHeight)
                         : new Rectangle(table.getIntercellSpacing().width / 2, table.getIntercellSpacing().height / 2 + spaceForButton, getWidth(), componentHeight);
            }
            // -1 means the alignment was not changed, so the finally block has nothing to restore.
            int oldVerticalAlignment = -1;
            boolean hasParent = false;
            try {
                // BaseLabel is tested before JLabel. The label is top-aligned only while it is
                // painted and is restored afterwards.
                if (component instanceof BaseLabel) {
                    oldVerticalAlignment = ((BaseLabel) component).getVerticalAlignment();
                    ((BaseLabel) component).setVerticalAlignment(verticalAlign);
                }
                else if (component instanceof JLabel) {
                    oldVerticalAlignment = ((JLabel) component).getVerticalAlignment();
                    ((JLabel) component).setVerticalAlignment(verticalAlign);
                }
                ((JComponent) component).setOpaque(false);
                paintComponent(g, component, table, componentRect.x, componentRect.y, componentRect.width, componentRect.height, true);
            }
            finally {
                ((JComponent) component).setOpaque(true);
                if (oldVerticalAlignment != -1) {
                    if (component instanceof BaseLabel) {
                        ((BaseLabel) component).setVerticalAlignment(oldVerticalAlignment);
                    }
                    else if (component instanceof JLabel) {
                        ((JLabel) component).setVerticalAlignment(oldVerticalAlignment);
                    }
                }
                // After painting, the component is removed from any parent it has, so it is not
                // left attached to a container.
                hasParent = component.getParent() != null;

                if (hasParent) {
                    Container parent = component.getParent();

                    parent.remove(component);
                }
            }
        }
        else {
            // With no component, the text is drawn directly in the table's font, using the
            // selection foreground when the cell is selected.
            g.setFont(table.getFont());
            if (getSelected()) {
                g.setColor(table.getSelectionForeground());
            }
            else {
                g.setColor(table.getForeground());
            }

            FontMetrics fm = g.getFontMetrics();
            // The text is centred vertically in the row. For example, a rowHeight of 20, a font
            // height of 14 and an ascent of 11 give offset 3 and baseline 15.
            int offset = (rowHeight - fm.getHeight()) / 2;
            int baseline = fm.getAscent() + offset + 1;

            String text = cellValue == null ? "" : cellValue.toString();
            int textWidth = SwingUtilities.computeStringWidth(fm, text);
            // The count starts at the ellipsis width and adds one character width at a time until
            // the total passes componentWidth, so len is the first character that does not fit.
            // For example, with width 50, an ellipsis of 9 and 7-pixel characters, five characters
            // stay.
            if (textWidth > componentWidth) {
                String ellipsis = "...";
                int l = SwingUtilities.computeStringWidth(fm, ellipsis);
                int len = 0;
                for (len = 0; len < text.length(); len++) {
                    l += fm.charWidth(text.charAt(len));

                    if (l > componentWidth) {
                        break;
                    }
                }
                text = text.substring(0, len) + ellipsis;
                textWidth = SwingUtilities.computeStringWidth(fm, text);
            }

            // Left-to-right text starts right after the reserved space. Right-to-left text ends
            // before the reserved space plus one button width, counted from the right edge.
            com.jidesoft.swing.CellValues.drawString(table, g, text, getComponentOrientation().isLeftToRight() ? spaceForButton : getWidth() - spaceForButton - BUTTON_WIDTH - textWidth, baseline);
        }

        // The focus border is painted last so it sits on top of the content.
        paintBackground(g);
    }

    /**
     * Walks up the icon's class chain by canonical name, skipping classes that have none, such as
     * anonymous classes. A cached answer for any class on the way is returned at once. Otherwise
     * every name visited is cached with the final result, so a chain that never matches caches
     * each name, java.lang.Object included, as false.
     */
    private boolean isSynthIcon(Icon icon) {

        if (iconTypeCache == null) {
            iconTypeCache = new HashMap();
        }

        Class<?> clazz = icon.getClass();
        List<String> processedClassList = new ArrayList<String>();
        boolean isSynthIcon = false;
        while (clazz != null) {
            String classFullName = clazz.getCanonicalName();

            //handles anonymous classes
            if (classFullName == null) {
                clazz = clazz.getSuperclass();
                continue;
            }

            Boolean check = (Boolean) iconTypeCache.get(classFullName);
            if (check != null) {
                return check.booleanValue(); //stops checking
            }
            else {
                processedClassList.add(classFullName);
            }

            if (isSynthIconClass(classFullName)) {
                isSynthIcon = true;
                break;  //stops checking
            }

            clazz = clazz.getSuperclass();
        }

        for (String aProcessedClassList : processedClassList) {
            String className = aProcessedClassList;
            iconTypeCache.put(className, isSynthIcon);
        }

        return isSynthIcon;
    }

    protected boolean isSynthIconClass(String classFullName) {
        // This is a substring test on the canonical name, so any class whose name contains this
        // text counts as a match; subclasses may override it.
        return classFullName != null && classFullName.contains("sun.swing.plaf.synth.SynthIcon");
    }

    protected void paintBackground(Graphics g) {
        // The super setters are used so the wrapped component's background is not changed. The
        // original background is always put back at the end.
        Color defaultBackground = super.getBackground();
        if (getSelected()) {
            super.setBackground(table.getSelectionBackground());
        }
        else {
            super.setBackground(defaultBackground);
        }

        if (getFocused()) {
            // The focus border comes from the look-and-feel default for table focus cells and is
            // painted over the whole cell bounds.
            Border border = UIDefaultsLookup.getBorder("Table.focusCellHighlightBorder");
            if (border != null) {
                border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
            }
        }

        super.setBackground(defaultBackground);
    }

    protected void fillBackground(Graphics g) {
        if (component == null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        else {
            // An opaque component with a background that is not a UIResource supplies the fill
            // colour. Otherwise the renderer's own background is used, so explicitly set colours
            // win over look-and-feel defaults.
            if ((!component.isOpaque()) || (component.getBackground() instanceof UIResource)) {
                g.setColor(getBackground());
            }
            else {
                g.setColor(component.getBackground());
            }
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public Dimension getMinimumSize() {
        // A zero minimum lets the table shrink the column as far as it likes.
        return new Dimension(0, 0);
    }

    /**
     * Gets the preferred size of the field renderer.
     *
     * @return The preferred size of the field renderer.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size;
        if (component != null) {
            size = component.getPreferredSize();
        }
        else {
            size = super.getPreferredSize();
        }

        int offset = 0;

        if (cellValue instanceof Observer) {
            if (((Observer) cellValue).isAllSelected()) {
                // 21 = the 16-pixel button slot + the 4-pixel gap + the 1-pixel icon gap used in
                // paint. Every other case adds only the 4-pixel gap.
                offset = 16 + 4 + 1;
            }
            else {
                offset = 4;
            }
        }
        else {
            offset = 4;
        }
        return new Dimension(size.width + offset, size.height);
    }

    @Override
    public void setBackground(Color bg) {
        // The colour is passed on to the wrapped component, when there is one, so it matches the
        // renderer; the foreground and font setters below do the same.
        super.setBackground(bg);
        if (component == null)
            return;
        component.setBackground(bg);
    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        if (component == null)
            return;
        component.setForeground(fg);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (component == null)
            return;
        component.setFont(font);
    }

    public boolean supportsTable(JTable table) {
        // A plain JTable always supports icons; an ExtendedTable supports them only when
        // isIconSupported returns true.
        return !(table instanceof ExtendedTable) || ((ExtendedTable) table).isIconSupported();
    }

}
