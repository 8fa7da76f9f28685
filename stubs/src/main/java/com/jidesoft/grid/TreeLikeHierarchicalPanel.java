// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TreeLikeHierarchicalPanel: holds
// a child component of a HierarchicalTable, indented like a tree level.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class TreeLikeHierarchicalPanel extends JPanel {
    public TreeLikeHierarchicalPanel(Component component) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 0));
        add(component, BorderLayout.CENTER);
    }
}
