// Stand-in for the JIDE Grids renderer that 002_com's TreeTableCellRenderer places in the tree column of a
// TreeTable (the class is in no folder): the row's indent, its expand/collapse handle (the tree's
// expanded/collapsed icons) and, right of them, the component of the cell's own renderer.
package com.jidesoft.grid;

import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JPanel;

public class TreeLineCellRenderer extends JPanel {
    private final TreeTable treeTable;
    private DefaultExpandableRow row;
    private boolean selected;
    private boolean focused;
    private Component rendererComponent;

    public TreeLineCellRenderer(TreeTable treeTable) {
        super(null);
        this.treeTable = treeTable;
        setOpaque(true);
    }

    public void setRow(DefaultExpandableRow row) {
        this.row = row;
    }

    public void setNode(DefaultExpandableRow row) {
        this.row = row;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setRendererComponent(Component c) {
        removeAll();
        rendererComponent = c;
        if (c != null) {
            add(c);
        }
    }

    /** Width taken by the indent and the handle: 16 pixels per level plus the handle's slot, as the table's hit test. */
    private int getIndentWidth() {
        if (row == null) {
            return 0;
        }
        int indent = row.getLevel() * treeTable.getIndent() + 16;
        return treeTable.isShowsRootHandles() ? indent : indent - 16;
    }

    @Override
    public void doLayout() {
        if (rendererComponent != null) {
            int indent = getIndentWidth();
            int x = getComponentOrientation().isLeftToRight() ? indent : 0;
            rendererComponent.setBounds(x, 0, Math.max(0, getWidth() - indent), getHeight());
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = rendererComponent == null ? new Dimension() : rendererComponent.getPreferredSize();
        return new Dimension(d.width + getIndentWidth(), d.height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (row != null && row.isExpandable() && row.hasChildren()) {
            Icon icon = row.isExpanded() ? UIDefaultsLookup.getIcon("Tree.expandedIcon") : UIDefaultsLookup.getIcon("Tree.collapsedIcon");
            if (icon != null) {
                int x = getIndentWidth() - 16 + (16 - icon.getIconWidth()) / 2;
                if (!getComponentOrientation().isLeftToRight()) {
                    x = getWidth() - x - icon.getIconWidth();
                }
                icon.paintIcon(this, g, x, (getHeight() - icon.getIconHeight()) / 2);
            }
        }
    }
}
