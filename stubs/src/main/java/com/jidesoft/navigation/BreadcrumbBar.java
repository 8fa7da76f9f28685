// Stand-in for the commercial JIDE Components class com.jidesoft.navigation.BreadcrumbBar: shows the
// selected path of a TreeModel as a row of buttons, one per node, each followed by an arrow button
// that drops down the node's children; choosing a child (or clicking a node) selects that path.
package com.jidesoft.navigation;

import com.jidesoft.swing.JideButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class BreadcrumbBar extends JPanel {
    private TreeModel model;
    private TreePath selectedPath;
    private boolean dropDownAllowed = true;
    private JPopupMenu popup;
    /** True while a node's drop-down menu is open; hovering another arrow then moves the menu there. */
    boolean popupVisible;

    private final Icon nextIcon = new ArrowIcon(false);
    private final Icon dropDownIcon = new ArrowIcon(true);

    public BreadcrumbBar(TreeModel model) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.model = model;
        setSelectedPath(model.getRoot() == null ? null : new TreePath(model.getRoot()));
    }

    public TreeModel getModel() { return model; }

    public void setModel(TreeModel model) {
        this.model = model;
        setSelectedPath(model.getRoot() == null ? null : new TreePath(model.getRoot()));
    }

    public TreePath getSelectedPath() { return selectedPath; }

    public void setSelectedPath(TreePath path) {
        if (path != null && path.equals(selectedPath)) {
            return;
        }
        TreePath old = selectedPath;
        selectedPath = path;
        rebuild();
        firePropertyChange("selectedPath", old, path);
    }

    public boolean isDropDownAllowed() { return dropDownAllowed; }
    public void setDropDownAllowed(boolean b) { dropDownAllowed = b; rebuild(); }
    public Icon getNextIcon() { return nextIcon; }
    public Icon getDropDownIcon() { return dropDownIcon; }

    private void rebuild() {
        removeAll();
        if (selectedPath != null) {
            Object[] nodes = selectedPath.getPath();
            TreePath parent = null;
            for (int i = 0; i < nodes.length; i++) {
                final Object node = nodes[i];
                final TreePath nodePath = parent == null ? new TreePath(node) : parent.pathByAddingChild(node);
                JideButton nodeButton = new JideButton(String.valueOf(node));
                nodeButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        setSelectedPath(nodePath);
                    }
                });
                add(nodeButton);
                if (!model.isLeaf(node) && model.getChildCount(node) > 0) {
                    JideButton separator = new JideButton(nextIcon);
                    separator.addActionListener(new BreadcrumbBar$3(this, nodeButton, separator, parent, node));
                    separator.addMouseListener(new BreadcrumbBar$1(this, separator));
                    if (i == nodes.length - 1) {
                        // pressing the last node opens its children, as its arrow does
                        nodeButton.addMouseListener(new BreadcrumbBar$2(this, separator, nodeButton));
                    }
                    add(separator);
                }
                parent = nodePath;
            }
        }
        revalidate();
        repaint();
    }

    /** Moves the open drop-down menu to the given arrow button. */
    void showBreadcrumbPopup(AbstractButton separator) {
        if (popup != null && popup.getInvoker() == separator) {
            return;
        }
        separator.doClick();
    }

    /** Drops down the children of node (whose parent path is parent) under its arrow button. */
    void showDropDownMenu(JComponent nodeComponent, JideButton button, TreePath parent, Object node) {
        if (popup != null) {
            popup.setVisible(false);
        }
        TreePath nodePath = parent == null ? new TreePath(node) : parent.pathByAddingChild(node);
        popup = new JPopupMenu();
        for (int i = 0; i < model.getChildCount(node); i++) {
            Object child = model.getChild(node, i);
            popup.add(new JMenuItem(new BreadcrumbBar$5(this, String.valueOf(child), null, nodePath.pathByAddingChild(child))));
        }
        popup.addPopupMenuListener(new BreadcrumbBar$4(this, button));
        popup.show(button, 0, button.getHeight());
    }

    /** A small triangle pointing right (next) or down (drop-down). */
    private static final class ArrowIcon implements Icon {
        private final boolean down;

        ArrowIcon(boolean down) {
            this.down = down;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(c.isEnabled() ? c.getForeground() : Color.GRAY);
            if (down) {
                g.fillPolygon(new int[]{x + 1, x + 8, x + 4}, new int[]{y + 3, y + 3, y + 7}, 3);
            } else {
                g.fillPolygon(new int[]{x + 3, x + 3, x + 7}, new int[]{y + 1, y + 8, y + 4}, 3);
            }
        }

        public int getIconWidth() { return 9; }
        public int getIconHeight() { return 9; }
    }
}
