/*
 * Every viewport size this list returns goes through com.jidesoft.swing.aJ.a(this, size). For a
 * vertical layout, the height is visibleRowCount times a row height taken from the fixed cell
 * height, from the measured last cell, or from a 16 pixel default, plus the vertical insets.
 * Strings are looked up in the bundle that com.jidesoft.grid.cY.a gives for the panel's locale.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.Position;

/**
 * The list shown by {@link ch}. It translates texts with the panel's locale, turns off the prefix
 * search and sizes its viewport from its cells.
 */
class PopupList extends JList implements com.jidesoft.grid.cZ {
    final ch listPanel;

    public PopupList(ch listPanel, ListModel listModel) {
        super(listModel);
        this.listPanel = listPanel;
    }

    public String a(String key) {
        return com.jidesoft.grid.cY.a(listPanel.getLocale()).getString(key);
    }

    /**
     * Returning -1 reports no match for any prefix, so typing never moves the selection.
     */
    public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
        return -1;
    }

    @Override
    public void processMouseEvent(MouseEvent e) {
        // When aJ.a(e) holds, a copy of the event with the menu shortcut modifier flipped by XOR
        // is processed instead; all other events pass through unchanged.
        if(!dh.l)if (com.jidesoft.swing.aJ.a(e))  // translate the mouse event
            e = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers() ^ Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
        super.processMouseEvent(e);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        boolean l = dh.l;
        // Horizontal and wrapping layouts use the plain preferred size.
        if (!l && getLayoutOrientation() != JList.VERTICAL) {
            final Dimension prefSize = getPreferredSize();
            return com.jidesoft.swing.aJ.a(this, prefSize);
        }
        Insets insets = getInsets();
        int dx = insets.left + insets.right;
        int dy = insets.top + insets.bottom;

        int visibleRows = getVisibleRowCount();
        int fixedCellWidth = getFixedCellWidth();
        int fixedCellHeight = getFixedCellHeight();

        if (!l) {
            // With both fixed sizes set, 8 rows of 20 px and 2 px top and bottom insets give a
            // height of 8*20+4 = 164.
            if (fixedCellWidth > 0 && fixedCellHeight > 0)
                return com.jidesoft.swing.aJ.a(this, new Dimension(fixedCellWidth + dx, visibleRows * fixedCellHeight + dy));

            if (getModel().getSize() > 0) {
                int preferredWidth = getPreferredSize().width;
                int preferredHeight;
                Rectangle rect = getCellBounds(getModel().getSize() - 1, 0);
                // A null bounds result gives a height of 1.
                if (rect == null)
                    preferredHeight = 1;
                else {
                    // the height of the last cell is the span up to it minus the span up to the cell before
                    int cellHeight = rect.height;
                    if (getModel().getSize() > 1) {
                        rect = getCellBounds(getModel().getSize() - 2, 0);
                        if (rect != null) {
                            cellHeight -= rect.height;
                        }
                    }
                    // With rows of 18 px, the span up to row 4 is 90 and up to row 3 is 72, giving
                    // 18; 8 visible rows plus 4 px of insets make 148. With a single row, the
                    // whole span of row 0 is used.
                    preferredHeight = visibleRows * cellHeight + dy;
                }
                Dimension dimension = new Dimension(preferredWidth, preferredHeight);
                return com.jidesoft.swing.aJ.a(this, dimension);
            }
        }

        // Reached with an empty model when at least one fixed size is unset: an unset width
        // becomes 256 and an unset height 16 per row, so 8 rows give 256x128.
        final int width = !l && fixedCellWidth <= 0 ? 256 : fixedCellWidth;
        final int height = !l && fixedCellHeight <= 0 ? 16 : fixedCellHeight;
        Dimension dimension = new Dimension(width, height * visibleRows);
        return com.jidesoft.swing.aJ.a(this, dimension);
    }
}
