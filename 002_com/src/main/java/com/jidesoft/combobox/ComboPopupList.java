/*
 * Check box list for a combo popup. It reads localized strings from a filter resource bundle
 * chosen by the owner's locale. It turns off type-ahead matching and reverses the menu shortcut
 * modifier on mouse events before normal handling. It sizes the scrollable viewport from the
 * visible row count and the cell sizes, and every sizing path ends in
 * CellValues.adjustPreferredScrollableViewportSize.
 */
package com.jidesoft.combobox;

import com.jidesoft.grid.FilterResources;
import com.jidesoft.grid.LocalizedStringProvider;
import com.jidesoft.swing.CellValues;
import com.jidesoft.swing.CheckBoxList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.text.Position;

class ComboPopupList extends CheckBoxList implements LocalizedStringProvider {
    final ComboBoxOwner owner;

    public ComboPopupList(final ComboBoxOwner owner, Vector items)
    {
        super(items);
        this.owner = owner;
    }

    public String getLocalizedString(String key)
    {
        return FilterResources.getResourceBundle(this.owner.getLocale()).getString(key);
    }

    // type-ahead navigation is disabled
    @Override
    public int getNextMatch(String prefix, int startIndex, Position.Bias bias)
    {
        return -1;
    }

    @Override
    public void processMouseEvent(MouseEvent e)
    {
        // the menu shortcut modifier is flipped for such events
        if (CellValues.isMenuShortcutKeyDown(e)) {
            // The event is rebuilt with the menu shortcut mask XOR-ed out of its modifiers, so a
            // click with that key held reaches the list as a plain click. Coordinates, click count
            // and popup trigger stay the same.
            e = new MouseEvent(((Component) e.getSource()), e.getID(), e.getWhen(), (e.getModifiers() ^ Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
        }
        super.processMouseEvent(e);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize()
    {
        // Any layout other than JList.VERTICAL (0) gives the viewport the list's whole preferred
        // size.
        if (this.getLayoutOrientation() != 0) {
            return CellValues.adjustPreferredScrollableViewportSize(this, this.getPreferredSize());
        }
        Insets insets = this.getInsets();
        int horizontalInsets = insets.left + insets.right;
        int verticalInsets = insets.top + insets.bottom;
        int visibleRowCount = this.getVisibleRowCount();
        int fixedCellWidth = this.getFixedCellWidth();
        int fixedCellHeight = this.getFixedCellHeight();
        // With both fixed cell sizes set, for example 100 wide and 20 high with 8 visible rows and
        // no insets, the viewport is 100 by 160.
        if (fixedCellWidth > 0 && fixedCellHeight > 0) {
            return CellValues.adjustPreferredScrollableViewportSize(this, new Dimension(fixedCellWidth + horizontalInsets, visibleRowCount * fixedCellHeight + verticalInsets));
        }
        if (this.getModel().getSize() > 0) {
            int width = this.getPreferredSize().width;
            // getCellBounds from the last index down to 0 returns the union of all cells, so its
            // height is the height of the whole list.
            Rectangle bounds = this.getCellBounds(this.getModel().getSize() - 1, 0);
            int height;
            if (bounds == null) {
                // A null union falls back to a height of 1.
                height = 1;
            } else {
                // the height of the last row
                int rowHeight = bounds.height;
                if (this.getModel().getSize() > 1) {
                    // Subtracting the union of every row but the last leaves the last row's
                    // height; for example, totals of 90 and 72 give 18. With a single row, the
                    // whole union is that row.
                    Rectangle previousBounds = this.getCellBounds(this.getModel().getSize() - 2, 0);
                    if (previousBounds != null) {
                        rowHeight -= previousBounds.height;
                    }
                }
                height = visibleRowCount * rowHeight + verticalInsets;
            }
            return CellValues.adjustPreferredScrollableViewportSize(this, new Dimension(width, height));
        }
        // An empty model with no fixed sizes falls back to 256 wide and 16 per row, without
        // insets; for example, 8 rows give 256 by 128.
        int width = fixedCellWidth > 0 ? fixedCellWidth : 256;
        int rowHeight = fixedCellHeight > 0 ? fixedCellHeight : 16;
        return CellValues.adjustPreferredScrollableViewportSize(this, new Dimension(width, rowHeight * visibleRowCount));
    }
}
