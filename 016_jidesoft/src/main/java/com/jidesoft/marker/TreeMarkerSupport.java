package com.jidesoft.marker;

import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Tree Row marker support for {@link JTree}
 */
public class TreeMarkerSupport extends AbstractRowMarkerSupport {
    private JTree tree;

    public TreeMarkerSupport(JTree tree) {
        this.tree = tree;
    }

    /**
     * Scrolls to make sure these rows are visible on the viewport and optionally select them at the same time.
     */
    @Override
    public void scrollTo(int beginRowIndex, int endRowIndex, boolean selectRows) {
        if (selectRows) {
            // One path per row, both ends inclusive. For example, rows 3..5 give 3 paths, which
            // are added to the existing selection.
            TreePath[] paths = new TreePath[endRowIndex - beginRowIndex + 1];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = tree.getPathForRow(beginRowIndex + i);
            }
            tree.getSelectionModel().addSelectionPaths(paths);
        }

        Rectangle beginBounds = tree.getRowBounds(beginRowIndex);
        Rectangle endBounds = tree.getRowBounds(endRowIndex);
        // getRowBounds returns null for rows that are not shown. Scrolling and the focus request
        // happen only when both ends have bounds.
        if (beginBounds != null && endBounds != null) {
            tree.scrollRectToVisible(beginBounds.union(endBounds));
            tree.requestFocus();
        }
    }

    /**
     * Gets a row height.
     *
     * @return a row height.
     */
    @Override
    public int getRowHeight() {
        // With variable row heights, the first row's height stands for every row.
        Rectangle bounds = tree.isFixedRowHeight() ? null : tree.getRowBounds(0);
        return bounds != null ? bounds.height : tree.getRowHeight();
    }

    /**
     * Gets the row count that can be seen.
     *
     * @return the row count that can be seen
     */
    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

}
