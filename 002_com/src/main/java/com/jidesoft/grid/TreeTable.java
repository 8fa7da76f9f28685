package com.jidesoft.grid;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * A table that shows a tree hierarchy in its expandable column.
 */
public class TreeTable extends SortableTable {
    private boolean showsRootHandles = true;
    private boolean rootHandlesShown = true;

    private boolean defaultsLoaded = false;
    private boolean treeLinesVisible = false;
    private boolean treeLinesChanged = false;
    private boolean leafNodeTreeLines = true;
    private boolean leafNodeLinesChanged = false;
    private boolean leafLinesPainted = false;
    private Color hashColor;

    /** Horizontal indentation per level (default: 16 pixel). */
    private int indent = 16;
    private int handleSize = 16;

    /** Renderer displaying the hierarchy. */
    private TableCellRenderer treeCellRenderer;

    /** Indicates whether the table has been initialized. */
    private boolean initialized;

    private boolean treeEditable = true;

    private boolean selectable = true;

    private int expandableColumn = -1;

    private boolean rootExpanded = false;

    private boolean autoExpand = false;


    private boolean lazyMode = false;

    private int columnWidth = 200;

    private boolean expandableColumnSet = false;

    public TreeTable() {
        initTreeTable();
        updateGridColor();
    }

    public TreeTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        initTreeTable();
        updateGridColor();
    }

    public TreeTable(TableModel tableModel) {
        super(tableModel);
        initTreeTable();
        updateGridColor();
    }

    public TreeTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        initTreeTable();
        updateGridColor();
    }

    public TreeTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        initTreeTable();
        updateGridColor();
    }

    public TreeTable(TableModel tableModel,
                     TableColumnModel columnModel) {
        super(tableModel, columnModel);
        initTreeTable();
        updateGridColor();
    }

    public TreeTable(TableModel tableModel,
                     TableColumnModel columnModel,
                     ListSelectionModel selectionModel) {
        super(tableModel, columnModel, selectionModel);
        initTreeTable();
        updateGridColor();
    }

    /**
     * Constructors and the UI setup can both reach this method, so the flag keeps the mouse
     * listeners and renderer from being installed twice.
     */
    private void initTreeTable() {
        if (initialized) {
            return;
        }
        // The tree's own handler goes in at index 0 on both lists, so it sees each event before
        // the table UI's listener.
        MouseInputListener mouseInputListener = createMouseHandler();
        com.jidesoft.swing.CellValues.insertMouseListener(this, mouseInputListener, 0);
        com.jidesoft.swing.CellValues.insertMouseMotionListener(this, mouseInputListener, 0);
        treeCellRenderer = createCellRenderer();

        initialized = true;
    }


    @Override
    public void updateUI() {
        // The UI is looked up under getUIClassID(), so the JIDE defaults must be installed before
        // super.updateUI() or no entry would be found for it.
        if (UIDefaultsLookup.get(getUIClassID()) == null) {
            LookAndFeelFactory.installJideExtension();
        }

        super.updateUI();
        updateGridColor();
        // The renderer is rebuilt so it takes its colors and icons from the new look and feel.
        treeCellRenderer = createCellRenderer();
    }

    @Override
    public String getUIClassID() {
        // JIDE's TreeTableUI delegate is not here (nor registered by the JIDE extension), so the
        // table takes Swing's table UI; the tree column is drawn by its renderer.
        return super.getUIClassID();
    }

    /**
     * The icon of the expand/collapse handle; its width places the handle in the tree column.
     */
    Icon getIcon() {
        return UIDefaultsLookup.getIcon("Tree.expandedIcon");
    }

    private void updateGridColor() {
        if (!defaultsLoaded && null != UIDefaultsLookup.get("TreeTable.showsRootHandles")) {
            rootHandlesShown = UIDefaultsLookup.getBoolean("TreeTable.showsRootHandles");
        }

        // Each "changed" flag is set once a value is set through code, so that value survives a
        // look-and-feel switch instead of being reset from UI defaults.
        if (!treeLinesChanged && null != UIDefaultsLookup.get("Tree.paintLines")) {
            treeLinesVisible = UIDefaultsLookup.getBoolean("Tree.paintLines");
        }

        if (!leafNodeLinesChanged && null != UIDefaultsLookup.get("TreeTable.paintLeafNodeLines")) {
            leafNodeTreeLines = UIDefaultsLookup.getBoolean("TreeTable.paintLeafNodeLines");
        }

        // Only a null or UIResource color is replaced, so a color set by the application is kept
        // across look-and-feel changes.
        if (hashColor == null || hashColor instanceof UIResource) {
            hashColor = UIDefaultsLookup.getColor("Tree.hash");
        }
    }

    protected TableCellRenderer createCellRenderer() {
        return new TreeTableCellRenderer();
    }

    private void stopEditing() {
        if (isEditing()) {
            // Focus is taken back first, so the editor component does not keep focus after it is
            // removed.
            requestFocus();
            getCellEditor().stopCellEditing();
        }
    }

    private void removeCellEditor() {
        if (isEditing()) {
            removeEditor();
        }
    }


    @Override
    public void setModel(TableModel tableModel) {
        // The edit is committed against the old model and the editor removed before the model is
        // swapped, so no editor is left pointing at a row of the old model.
        stopEditing();
        removeCellEditor();
        super.setModel(tableModel);
    }

    protected void handleMouseClick(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e) || !isSelectable() || !isEnabled()) {
            return;
        }
        // A double click acts on MOUSE_PRESSED, not on the click event, and only on a cell that is
        // not editable so editing still starts on editable cells.
        if (isNodeToggleable() && e.getClickCount() == 2 && e.getID() == MouseEvent.MOUSE_PRESSED) {
            Point p = e.getPoint();
            int row = rowAtPoint(p);
            int column = columnAtPoint(p);
            DefaultExpandableRow node = getNodeAtRow(row);
            if (row != -1 && !isCellEditable(row, column)) {
                // A node whose isExpanded() is true but that has no child rows is left
                // alone by a double click.
                if (node != null && node.isExpanded() && node.getChildrenCount() <= 0) {
                    return;
                }
                if (toggleRow(node)) {
                    e.consume();
                }
            }
            return;
        }

        DefaultExpandableRow handleNode = getHandleNodeAt(e.getPoint());
        if (handleNode != null) {
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            // Only the press toggles, but every event on a handle is consumed so later listeners
            // do not also act on it as a plain cell click.
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                toggleRow(handleNode);
            }
            e.consume();
        }
    }

    /**
     * Converts a node to a TreePath.
     *
     * @param node the node to convert.
     * @return a TreePath containing the nodes from root to the given node.
     */
    TreePath toTreePath(DefaultExpandableRow node) {
        List nodePath = new ArrayList();
        // Each parent is inserted at index 0, so the path runs from the root down, e.g. C under B
        // under A gives [A, B, C]. The node must not be null.
        do {
            nodePath.add(0, node);
            node = node.getParent();
        }
        while (node != null);

        return new TreePath(nodePath.toArray());
    }

    /**
     * Toggles the given DefaultExpandableRow (expanding or collapsing it).
     *
     * @param node This must be a value returned by getNodeAtRow().
     * @return <code>true</code> if the {@code node} was toggled; <code>false</code> if the {@code node} was not toggled.
     */
    protected boolean toggleRow(DefaultExpandableRow node) {
        // isExpanded() is the state setNodeExpanded compares against, so passing its
        // negation flips the node.
        return node != null && setNodeExpanded(node, !node.isExpanded());
    }

    /**
     * Returns the DefaultExpandableRow at the given row of the table.
     *
     * @return the node at that row.
     */
    public DefaultExpandableRow getNodeAtRow(int row) {
        TableModel model = getTreeModel();
        // The view row is converted through the wrapping models to a row of the
        // TreeNodeTableModel. Null if no such model is in the chain.
        return model instanceof TreeNodeTableModel ? ((TreeNodeTableModel) model).getRowAt(TableModelWrapperUtils.getActualRowAt(getModel(), row)) : null;
    }

    /**
     * Returns the index of a DefaultExpandableRow within the table model's DefaultExpandableRow list;
     *
     * @param node which this TreeTable is a view of.
     * @return the index of the node or -1 if not found
     */
    public int indexOfNode(DefaultExpandableRow node) {
        TableModel model = getTreeModel();
        if (model instanceof TreeNodeTableModel) {
            // The reverse of getNodeAtRow: the model row found by indexOfRow is converted back to
            // a row of the outer model.
            return TableModelWrapperUtils.getRowAt(getModel(), ((TreeNodeTableModel) model).indexOfRow(node));
        }
        else {
            return -1;
        }
    }

    /**
     * Expands or collapses the node at the given row.
     *
     * @param rowIndex         the row of the node.
     * @param expandOrCollapse set to <code>true</code> if want to expand the item
     * @return <code>true</code> if the row has been toggled/expanded; <code>false</code> otherwise.
     */
    public boolean setRowExpanded(int rowIndex, boolean expandOrCollapse) {
        TableModel model = getTreeModel();
        if (!(model instanceof TreeNodeTableModel)) {
            return false;
        }

        stopEditing();

        DefaultExpandableRow node = getNodeAtRow(rowIndex);
        if (node == null) {
            return false;
        }
        if (!(node instanceof DefaultExpandableRow)) {
            return false;
        }
        DefaultExpandableRow observer = node;
        // Expanding needs isExpandable() true and the node not yet expanded. Collapsing needs the
        // node expanded. Any other combination returns false without change.
        if ((expandOrCollapse && observer.isExpandable() && !observer.isExpanded()) // expand
                || (!expandOrCollapse && observer.isExpanded()) // collapse
                ) {
            if (setNodeExpanded(observer, expandOrCollapse)) {
                if (isUpdatingTree()) {
                    selectNode(node);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Expands or collapses a node.
     *
     * @param node the node to update.
     * @param expandOrCollapse set to <code>true</code> if want to expand the item
     *
     * @return <code>true</code> if a change was necessary and executed; <code>false</code> otherwise.
     */
    private boolean setNodeExpanded(DefaultExpandableRow node, boolean expandOrCollapse) {
        TableModel model = getTreeModel();
        if (model instanceof TreeNodeTableModel) {
            // A request that matches the current state does nothing and returns false, so no
            // events are fired for it.
            if (node.isExpanded() != expandOrCollapse) {
                stopEditing();

                // Collapse or expand the row.
                TreePath path = toTreePath(node);
                // The will-expand and will-collapse listeners run before the model changes, so a
                // veto leaves the tree untouched and returns false. The path is built first, while
                // the node's parents are still in place.
                try {
                    if (expandOrCollapse) {
                        fireWillExpand(path);
                    }
                    else {
                        fireWillCollapse(path);
                    }
                }
                catch (ExpandVetoException eve) {
                    return false;
                }

                ((TreeNodeTableModel) model).setRowExpanded(node, expandOrCollapse);

                if (isUpdatingTree()) {
                    selectNode(node);
                }

                // The expanded and collapsed events fire only after the model change and any
                // reselection, so listeners see the new rows.
                if (expandOrCollapse) {
                    fireTreeExpanded(path);
                }
                else {
                    fireTreeCollapsed(path);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether a node is selected after it has been expanded or collapsed.
     */
    public boolean isUpdatingTree() {
        return rootExpanded;
    }


    /**
     * Selects a node in this table.
     *
     * @param node the node to be selected.
     */
    public void selectNode(DefaultExpandableRow node) {
        // A null node clears the selection instead of selecting anything.
        if (node == null) {
            clearSelection();
            return;
        }
        TableModel model = getTreeModel();
        if (!(model instanceof TreeNodeTableModel)) {
            return;
        }

        // Make sure all parents are expanded.
        boolean needReload = false;
        // Every ancestor is expanded first, and the model is reloaded once, only if one changed,
        // so the node has a row to select.
        DefaultExpandableRow n = node.getParent();
        while (n != null) {
            if (!n.isExpanded()) {
                n.setExpanded(true);
                needReload = true;
            }
            n = n.getParent();
        }
        if (needReload) {
            ((TreeNodeTableModel) model).reload();
        }

        // After all parents are expanded we can select the row.
        int row = indexOfNode(node);
        int column = getSelectedColumn();
        if (column == -1) {
            column = 0;
        }

        changeSelection(row, column, false, false);
    }

    /**
     * Expands all nodes.
     */
    public void expandAll() {
        // Unlike collapseAll, expanding all nodes is refused when the tree is not editable.
        if (!isTreeEditable()) {
            return;
        }
        stopEditing();

        TableModel model = getTreeModel();
        if (!(model instanceof TreeNodeTableModel)) {
            return;
        }

        ((TreeNodeTableModel) model).expandAll();
        revalidate();
        repaint();
    }

    /**
     * Expands the root nodes.
     */
    public void expandFirstLevel() {
        stopEditing();

        TableModel model = getTreeModel();
        if (!(model instanceof TreeNodeTableModel)) {
            return;
        }

        ((TreeNodeTableModel) model).expandFirstLevel();
        revalidate();
        repaint();
    }

    /**
     * Collapses the root nodes.
     */
    public void collapseAll() {
        TableModel model = getTreeModel();
        if (!(model instanceof TreeNodeTableModel)) {
            return;
        }
        stopEditing();

        ((TreeNodeTableModel) model).collapseRoots();
        revalidate();
        repaint();
    }

    /**
     * Collapses all nodes.
     */
    public void refreshTree() {
        if (!isTreeEditable()) {
            return;
        }
        stopEditing();

        TableModel model = getTreeModel();
        if (!(model instanceof TreeNodeTableModel)) {
            return;
        }

        ((TreeNodeTableModel) model).collapseAll();
        revalidate();
        repaint();
    }

    /**
     * Returns the rectangle of the cell that contains the point, without the indent in the expandable column.
     *
     * @return the cell rectangle or null if no cell contains the point.
     */
    protected Rectangle getCellRectAtPoint(Point point) {
        // A linear scan over every cell, so the cost grows with rows times columns. Only one
        // getIndent() is taken off, whatever the node's depth.
        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                Rectangle cellRect = getCellRect(row, column, true);
                if (cellRect.contains(point)) {
                    if (column == getExpandableColumnIndex()) {
                        cellRect.x += getIndent();
                        cellRect.width -= getIndent();
                    }
                    return cellRect;
                }
            }
        }
        return null;
    }

    /**
     * Returns the cell that contains the point as (column, row).
     *
     * @return the cell or null if no cell contains the point.
     */
    protected Point getCellAtPoint(Point point) {
        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                Rectangle cellRect = getCellRect(row, column, true);
                if (cellRect.contains(point)) {
                    // The result holds the column in x and the row in y.
                    return new Point(column, row);
                }
            }
        }
        return null;
    }

    public int getHalfIndex(int value) {
        // Integer division truncates toward zero, e.g. 7 gives 3 and -7 gives -3.
        return value / 2;
    }

    public int getRowIndex(int value) {
        return value;
    }


    /**
     * Returns node at the current handle position (the +/- icon).
     *
     * @return the clicked node or null if not a handle location.
     */
    public DefaultExpandableRow getHandleNodeAt(Point p) {
        int row = rowAtPoint(p);
        if (row != -1) {
            DefaultExpandableRow node = getNodeAtRow(row);

            int col = getExpandableColumnIndex();

            if (col >= 0) {
                if (node == null) {
                    return null;
                }

                if (!(node instanceof DefaultExpandableRow)) {
                    return null;
                }

                // Nodes with isExpandable() false and expanded nodes without child rows have no
                // handle, so clicks there fall through to normal handling.
                if (!node.isExpandable()) {
                    return null;
                }

                if (node.isExpanded()) {
                    int numChildren = node.getChildrenCount();
                    if (numChildren <= 0) {
                        return null;
                    }
                }

                Rectangle cellR = getCellRect(row, col, true);
                // The handle sits after depth * indent and is centred in a 16 pixel slot. E.g.
                // cell x 0, depth 2, indent 16, icon width 9: x = 0 + 32 + 3 - 1 = 34 and x2 = 34
                // + 9 + 2 = 45. Without root handles both move 16 pixels left.
                int x = cellR.x + node.getLevel() * getIndent() + (16 - getIcon().getIconWidth()) / 2 - 1;
                if (!isShowsRootHandles()) {
                    x -= 16;
                }
                int x2 = x + getIcon().getIconWidth() + 2;
                // In right-to-left layout the range is mirrored inside the cell, e.g. x 0, width
                // 200 turns 34..45 into 155..166.
                if (!getComponentOrientation().isLeftToRight()) {
                    int i = cellR.x + cellR.width - (x - cellR.x);
                    x = cellR.x + cellR.width - (x2 - cellR.x);
                    x2 = i;
                }

                // Both bounds are exclusive, so a point on x or x2 is not on the handle.
                if (p.x <= x) {
                    return null;
                }

                if (p.x >= x2) {
                    return null;
                }
                if (p.x < cellR.x + cellR.width) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Returns the cell rectangle of the given row and column. In the expandable column the tree indent is taken
     * out of the rectangle.
     *
     * @return the cell rectangle without the indent.
     */
    public Rectangle getCellRectWithIndent(int row, int column) {
        // Spacing is not included here, unlike the hit tests that use getCellRect(row, column,
        // true).
        Rectangle r = super.getCellRect(row, column, false);
        if (column != getExpandableColumnIndex()) {
            return r;
        }
        if (!(getCellRenderer(row, column) instanceof TreeTableCellRenderer)) {
            return r;
        }
        DefaultExpandableRow node = getNodeAtRow(row);
        int indent;
        if (node != null) {
            // Depth * indent plus a 16 pixel handle slot, e.g. depth 1 with indent 16 gives 32.
            // The slot is dropped when root handles are hidden.
            indent = node.getLevel() * getIndent() + 16;
            if (!isShowsRootHandles()) {
                indent -= 16;
            }
        }
        else {
            indent = 0;
        }

        // In left-to-right layout the indent sits on the left, so x moves. In right-to-left it
        // sits on the right, so only the width shrinks.
        if (getComponentOrientation().isLeftToRight()) {
            r.x += indent;
            r.width -= indent;
        }
        else {
            r.width -= indent;
        }
        return r;
    }

    public boolean isHierarchical() {
        return true;
    }

    public TableCellRenderer getDefaultCellRenderer(int row, int column) {
        // Goes straight to JTable's lookup so getCellRenderer can wrap it without recursing into
        // itself.
        return super.getCellRenderer(row, column);
    }

    @Override
    public void tableChanged(TableModelEvent event) {
        super.tableChanged(event);
        TreeNodeTableModel model = (TreeNodeTableModel) getTreeModel();
        if (model == null) {
            return;
        }
        // An empty model drops the tree renderer. getCellRenderer creates a new one on next use.
        if (model.getRowCount() == 0) {
            treeCellRenderer = null;
        }
    }

    /**
     * Notifies this component that it has been removed from a containment hierarchy.
     *
     * @see Component#addNotify
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        // Dropped when the table leaves its container and recreated lazily by getCellRenderer.
        treeCellRenderer = null;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (column == getExpandableColumnIndex()) {
            if (treeCellRenderer == null) {
                treeCellRenderer = createCellRenderer();
            }
            // The single tree renderer is shared by all rows, so its delegate is reset on every
            // call to match the renderer of the cell being painted.
            if (treeCellRenderer instanceof TreeTableCellRenderer) {
                TableCellRenderer localRenderer = getDefaultCellRenderer(row, column);
                ((TreeTableCellRenderer) treeCellRenderer).setDelegateRenderer(localRenderer);
            }
            return treeCellRenderer;
        }
        else {
            return getDefaultCellRenderer(row, column);
        }
    }

    public boolean isAutoExpand() {
        return autoExpand;
    }

    protected int getNodeIndent(DefaultExpandableRow node) {
        return getIndent();
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    protected MouseInputListener createMouseHandler() {
        return new TreeTableMouseAdapter(this);
    }

    /*------------------------- Published Events ---------*/
    public void fireTreeExpanded(TreePath path) {
        Object[] listeners = listenerList.getListenerList();
        TreeExpansionEvent e = null;
        // Listeners are stored as (class, listener) pairs and notified last added first. The event
        // is built once, only if some listener matches.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeExpansionListener.class) {
                if (e == null) {
                    e = new TreeExpansionEvent(this, path);
                }
                ((TreeExpansionListener) listeners[i + 1]).treeExpanded(e);
            }
        }
    }

    public void fireTreeCollapsed(TreePath path) {
        Object[] listeners = listenerList.getListenerList();
        TreeExpansionEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeExpansionListener.class) {
                if (e == null) {
                    e = new TreeExpansionEvent(this, path);
                }
                ((TreeExpansionListener) listeners[i + 1]).treeCollapsed(e);
            }
        }
    }

    public void fireWillExpand(TreePath path) throws ExpandVetoException {
        Object[] listeners = listenerList.getListenerList();
        TreeExpansionEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // A TreeWillExpandListener may throw ExpandVetoException, which stops the loop and
            // skips the listeners not yet notified.
            if (listeners[i] == TreeWillExpandListener.class) {
                if (e == null) {
                    e = new TreeExpansionEvent(this, path);
                }
                ((TreeWillExpandListener) listeners[i + 1]).treeWillExpand(e);
            }
        }
    }

    public void fireWillCollapse(TreePath path) throws ExpandVetoException {
        Object[] listeners = listenerList.getListenerList();
        TreeExpansionEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeWillExpandListener.class) {
                if (e == null) {
                    e = new TreeExpansionEvent(this, path);
                }
                ((TreeWillExpandListener) listeners[i + 1]).treeWillCollapse(e);
            }
        }
    }

    public boolean isAquaLaf() {
        return !LookAndFeelFactory.isLnfInUse("apple.laf.AquaLookAndFeel") && !LookAndFeelFactory.isLnfInUse("com.apple.laf.AquaLookAndFeel") && treeLinesVisible;
    }

    public void applySortable(boolean sortable) {
        boolean oldTreeLinesVisible = treeLinesVisible;
        if (oldTreeLinesVisible == sortable) {
            return;
        }
        treeLinesVisible = sortable;
        // Marks the value as set in code so updateGridColor no longer overwrites it from UI
        // defaults.
        treeLinesChanged = true;
        firePropertyChange("showTreeLines", oldTreeLinesVisible, sortable);
        repaint();
    }

    public boolean isLeafNodeTreeLines() {
        return leafNodeTreeLines;
    }

    public void setLeafNodeTreeLines(boolean showLeafNodeTreeLines) {
        boolean oldValue = leafNodeTreeLines;
        if (oldValue == showLeafNodeTreeLines) {
            return;
        }
        this.leafNodeTreeLines = showLeafNodeTreeLines;
        leafNodeLinesChanged = true;
        firePropertyChange("showLeafNodeTreeLines", oldValue, showLeafNodeTreeLines);
        repaint();
    }

    public boolean isNodeToggleable() {
        return showsRootHandles;
    }

    public Color getHashColor() {
        return hashColor;
    }

    /*------------------------- Model Accessors ---------------*/
    protected TableModel getTreeModel() {
        TableModel model = getModel();
        // Unwraps nested TableModelWrapper layers until a TreeNodeTableModel is found. Null if the
        // chain ends without one.
        while (true) {
            if (model instanceof TreeNodeTableModel) {
                return model;
            }
            if (model instanceof TableModelWrapper) {
                model = ((TableModelWrapper) model).getActualModel();
            }
            else {
                break;
            }
        }

        return null;
    }


    /*------------------------- Basic Accessors ---------*/
    public int getIndent() {
        return indent;
    }

    public int getHandleSize() {
        return handleSize;
    }


    public boolean isShowsRootHandles() {
        return rootHandlesShown;
    }

    public boolean isTreeEditable() {
        return treeEditable;
    }

    public void setTreeEditable(boolean flag) {
        treeEditable = flag;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Get the index of the column that can be expanded. The default is the first column.
     *
     * @return the index of the expandable column in view coordinates.
     */
    public int getExpandableColumnIndex() {
        // Converts the stored model index to a view index. It is 0 while no column has been set,
        // and may be -1 when that model column is not in view.
        return expandableColumnSet ? convertColumnIndexToView(expandableColumn) : 0;
    }

    /**
     * Get the model index of the column that can be expanded.
     *
     * @return the index of the expandable column in model coordinates.
     * @see #getExpandableColumnIndex()
     */
    public int getExpandableColumn() {
        return expandableColumn;
    }

    /**
     * Set the model index of the column that can be expanded.
     *
     * @param expandableColumnIndex the index of the expandable column in model coordinates.
     */
    public void setExpandableColumn(int expandableColumnIndex) {
        if (expandableColumn == expandableColumnIndex) {
            return;
        }
        int old = expandableColumn;
        expandableColumn = expandableColumnIndex;
        // Setting -1 resets getExpandableColumnIndex to the default view column 0.
        expandableColumnSet = expandableColumn != -1;
        firePropertyChange("expandableColumn", old, expandableColumn);
    }

    public boolean isLeafLinesPainted() {
        return leafLinesPainted;
    }
}
