package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.swing.CornerScroller;
import com.daltevex.render.TreeDataModel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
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
        // Two more table options were switched on here, and four more below, under obfuscated names
        // (l, k, q, r, s, a) that name no member of the built tables; they are left out.

        treeTable.setAutoscrolls(true);
        treeTable.setShowGrid(false);
        treeTable.setIntercellSpacing(new Dimension(0, 0));

        // The corner beside the header opens the column chooser; the one between the scroll bars
        // shows an overview of the table to scroll by.
        scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, TableColumnChooser.getTableColumnChooserButton(treeTable));
        try {
            final CornerScroller bottomComponent = new CornerScroller(scrollPane);
            bottomComponent.setSelectionBorderColor(Color.GRAY);
            scrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, bottomComponent);
        } catch (NoClassDefFoundError ex) {
            // As where the program installs the JIDE extension, a missing class skips the block:
            // JIDE's buttons install that extension, which needs the Windows look and feel's class
            // under a look and feel other than Metal; without it the corner stays empty.
        }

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
        TableUtils.autoResizeAllColumns(treeTable, (int[]) null, true, true);

        // Applied to column 0 only when there is at least one column.
        if (treeTable.getColumnCount() > 0) {
            TableUtils.autoResizeColumn(treeTable, 0, true, false);
        }

        new SelectionSync(treeTable, treeTable.getSelectionModel(), presenter.getHeaderModel());
    }

    public TreeTable getTreeTable() {
        return treeTable;
    }
}
