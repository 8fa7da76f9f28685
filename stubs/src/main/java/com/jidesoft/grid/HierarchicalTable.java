// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.HierarchicalTable: a table whose
// rows can be expanded to show a child component (built by its HierarchicalTableComponentFactory)
// under the row (sortable like a SortableTable; the model is asked with the unsorted row); the row grows by the child's height and the child is laid over that space.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

public class HierarchicalTable extends SortableTable {
    private HierarchicalTableComponentFactory componentFactory;
    private final Map<Integer, Component> children = new HashMap<Integer, Component>();
    private boolean singleExpansion;
    private boolean expandOnDoubleClick = true;

    public HierarchicalTable() {
        super();
        init();
    }

    public HierarchicalTable(TableModel model) {
        super(model);
        init();
    }

    private void init() {
        putClientProperty("HierarchicalTable.mainTable", Boolean.TRUE);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (expandOnDoubleClick && e.getClickCount() == 2) {
                    int row = rowAtPoint(e.getPoint());
                    if (row >= 0) {
                        if (isExpanded(row)) {
                            collapseRow(row);
                        } else {
                            expandRow(row);
                        }
                    }
                }
            }
        });
    }

    public HierarchicalTableComponentFactory getComponentFactory() { return componentFactory; }
    public void setComponentFactory(HierarchicalTableComponentFactory f) { componentFactory = f; }
    public boolean isSingleExpansion() { return singleExpansion; }
    public void setSingleExpansion(boolean b) { singleExpansion = b; }
    public boolean isExpandOnDoubleClick() { return expandOnDoubleClick; }
    public void setExpandOnDoubleClick(boolean b) { expandOnDoubleClick = b; }

    private HierarchicalTableModel hierarchicalModel() {
        TableModel m = getActualModel();
        return m instanceof HierarchicalTableModel ? (HierarchicalTableModel) m : null;
    }

    public boolean isExpanded(int row) {
        return children.containsKey(row);
    }

    public Component getChildComponentAt(int row) {
        return children.get(row);
    }

    /** Shows the row's child; false if the row has none or cannot be expanded. */
    public boolean expandRow(int row) {
        HierarchicalTableModel m = hierarchicalModel();
        int actualRow = TableModelWrapperUtils.getActualRowAt(getModel(), row);
        if (m == null || componentFactory == null || isExpanded(row) || !m.hasChild(actualRow) || !m.isExpandable(actualRow)) {
            return false;
        }
        if (singleExpansion) {
            collapseAllRows();
        }
        Component child = componentFactory.createChildComponent(this, m.getChildValueAt(actualRow), actualRow);
        if (child == null) {
            return false;
        }
        children.put(row, child);
        add(child);
        setRowHeight(row, getRowHeight() + child.getPreferredSize().height);
        revalidate();
        repaint();
        return true;
    }

    public boolean collapseRow(int row) {
        Component child = children.remove(row);
        if (child == null) {
            return false;
        }
        remove(child);
        if (componentFactory != null) {
            componentFactory.destroyChildComponent(this, child, row);
        }
        setRowHeight(row, getRowHeight());
        revalidate();
        repaint();
        return true;
    }

    public void collapseAllRows() {
        for (Integer row : new java.util.ArrayList<Integer>(children.keySet())) {
            collapseRow(row);
        }
    }

    @Override
    public void doLayout() {
        super.doLayout();
        for (Map.Entry<Integer, Component> e : children.entrySet()) {
            Rectangle r = getCellRect(e.getKey(), 0, true);
            e.getValue().setBounds(0, r.y + getRowHeight(), getWidth(), r.height - getRowHeight());
        }
    }
}
