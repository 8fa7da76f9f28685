package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.gW;
import com.jidesoft.grid.ge;
import com.jidesoft.swing.L;
import com.daltevex.render.TreeDataModel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.OverlayLayout;

/**
 * Presents the underlying presenter in a tree table.
 */
public class TreeTablePanel extends JPanel {

    final TreeTable treeTable = new GradientTreeTable();

    public TreeTablePanel() {
        final JScrollPane scrollPane = new JScrollPane(treeTable);

        treeTable.setShowHorizontalLines(false);
        // Auto-resize is off, so columns keep their own widths and the scroll pane scrolls
        // horizontally.
        treeTable.setAutoResizeMode(TreeTable.AUTO_RESIZE_OFF);
        treeTable.l(true);
        treeTable.k(true);

        treeTable.setAutoscrolls(true);
        treeTable.setShowGrid(false);
        treeTable.setIntercellSpacing(new Dimension(0, 0));
        treeTable.q(true);
        treeTable.r(true);
        treeTable.s(true);
        treeTable.a(true);

        // Fills the corners beside the header and the scrollbar so they match the table.
        scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, ge.d(treeTable));
        final L bottomComponent = new L(scrollPane);
        bottomComponent.a(Color.GRAY);
        scrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, bottomComponent);

        setLayout(new OverlayLayout(this));
        add(scrollPane);

        final JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new ExpandAllAction(this, "Expand All"));
        popupMenu.add(new ExpandFirstLevelAction(this, "Expand First Level"));
        popupMenu.add(new CollapseAllAction(this, "Collapse All"));

        treeTable.setComponentPopupMenu(popupMenu);
    }

    private TreeMapTableModel createModel(final TreeDataModel presenter) {
        return new TreeMapTableModel(presenter);
    }

    /**
     * Each call installs a new model and a new SelectionSync. The listeners added by earlier calls
     * are never removed.
     */
    public void setPresenter(TreeDataModel presenter) {
        treeTable.setModel(createModel(presenter));
        gW.a((JTable) treeTable, (int[]) null, true, true);

        // Applied to column 0 only when there is at least one column.
        if (treeTable.getColumnCount() > 0) {
            gW.a(treeTable, 0, true, false);
        }

        new SelectionSync(treeTable, treeTable.getSelectionModel(), presenter.getSelectionModel());
    }

    public TreeTable getTreeTable() {
        return treeTable;
    }
}
