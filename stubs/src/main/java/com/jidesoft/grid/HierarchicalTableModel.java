// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.HierarchicalTableModel: says
// which rows of a HierarchicalTable have a child and what value the child shows.
package com.jidesoft.grid;

public interface HierarchicalTableModel {
    boolean hasChild(int row);
    boolean isHierarchical(int row);
    Object getChildValueAt(int row);
    boolean isExpandable(int row);
}
