/*
 * Turns a double-click on a column border, in the header or in the table body, into an automatic
 * width fit of the column or columns on the leading side of that border. The listener from
 * createMouseInputListener finds the clicked view column, getColumnsAtPoint decides whether the
 * click was near a border and which columns it names, and resizeColumn fits each one through
 * TableUtils. All three read _table and _onTableHeader, inherited from TableMouseInputSupport, so
 * header and body clicks share one path.
 */
package com.jidesoft.grid;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class TableColumnAutoResizer extends TableMouseInputSupport {
    private static final String tag;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 58;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 45;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (44 ^ key));
            index++;
        } while (index < chars.length);
        tag = new String(chars).intern();
    }

    public TableColumnAutoResizer(JTable table) {
        this(table, true);
    }

    public TableColumnAutoResizer(JTable table, boolean isRow) {
        super(table, isRow);
    }

    @Override
    String getTag() {
        return tag;
    }

    @Override
    public MouseInputListener createMouseInputListener() {
        // The adapter overrides only mouseClicked, so pressing, dragging and moving do nothing
        // here.
        return new MouseInputAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a click count of exactly two acts; single clicks and the third click of a
                // triple click return at once.
                if (e.getClickCount() != 2) {
                    return;
                }

                Point p = e.getPoint();
                int column;
                // Header clicks need a header to locate the column; a table without one ignores
                // the click rather than falling back to the body.
                if (_onTableHeader) {
                    if (_table.getTableHeader() == null) {
                        return;
                    }

                    column = _table.getTableHeader().columnAtPoint(p);
                } else {
                    column = _table.columnAtPoint(p);
                }

                // A value of -1 means no column lies under the point, so nothing is resized.
                if (column != -1) {
                    TableColumn[] columns = getColumnsAtPoint(_table, p, column);
                    for (TableColumn columnObj : columns) {
                        resizeColumn(columnObj);
                    }
                }
            }
        };
    }

    /**
     * Skips columns that TableUtils reports as not resizable; otherwise maps the column's model
     * index back to its current view position, since columns may have been reordered, and passes
     * that view index on with the header flag.
     */
    protected void resizeColumn(TableColumn columnObj) {
        if (TableUtils.isTableColumnResizable(_table, columnObj)) {
            TableUtils.autoResizeColumn(_table, _table.convertColumnIndexToView(columnObj.getModelIndex()), _onTableHeader);
        }
    }

    /**
     * Returns an empty array when the click is not near a border, sits on the leading edge of the
     * first column, or header mode has no header; otherwise one column, or every column of a
     * spanned cell at that border.
     */
    final TableColumn[] getColumnsAtPoint(JTable table, Point p, int column) {
        if (column == -1) {
            return new TableColumn[0];
        }

        JTableHeader header = table.getTableHeader();
        if (_onTableHeader && header == null) {
            return new TableColumn[0];
        }

        Rectangle rect;
        if (_onTableHeader) {
            rect = header.getHeaderRect(column);
        } else {
            rect = table.getCellRect(_table.rowAtPoint(p), column, true);
        }

        // Only a click close to a column border counts.
        rect.grow(-3, 0);
        // For example, a rect at x 100 with width 80 shrinks to x 103 with width 74, so clicks
        // from 103 to 176 lie inside and are ignored, while 100 to 102 and 177 to 179 reach the
        // border logic.
        if (rect.contains(p)) {
            return new TableColumn[0];
        }

        // The middle is measured on the shrunk rect: with x 103 and width 74 it is 140, so a click
        // at 178 lies right of it and a click at 101 left of it.
        int middle = rect.x + rect.width / 2;
        boolean leftToRight;
        if (_onTableHeader) {
            leftToRight = header.getComponentOrientation().isLeftToRight();
        } else {
            leftToRight = table.getComponentOrientation().isLeftToRight();
        }

        // The column resized is the one on the leading side of the border that was clicked.
        int index;
        // Left to right, 178 keeps the clicked column (its right border) and 101 picks the
        // previous column; right to left the sides swap, since column order runs the other way.
        if (leftToRight) {
            index = p.x >= middle ? column : column - 1;
        } else {
            index = p.x < middle ? column : column - 1;
        }

        // Happens only when the leading border of view column 0 is clicked, which has no column
        // before it.
        if (index == -1) {
            return new TableColumn[0];
        }

        if (_onTableHeader) {
            if (header instanceof NestedTableHeader) {
                NestedTableHeader nestedHeader = (NestedTableHeader) header;
                // The header row comes from splitting the height evenly: a 60-pixel header with 3
                // rows gives 20 per row, so y 45 lands in row 2.
                int rowHeight = nestedHeader.getSize().height / nestedHeader.getRowCount();
                int row = p.y / rowHeight;
                CellSpan span = nestedHeader.getCellSpanAt(row, index);
                // A spanned header cell resizes every column it covers, starting at the span's
                // first column, not just the one at the border.
                if (span != null && span.getColumnSpan() != 1) {
                    int columnSpan = span.getColumnSpan();
                    TableColumn[] columns = new TableColumn[columnSpan];
                    int firstColumn = span.getColumn();
                    for (int offset = 0; offset < columnSpan; offset++) {
                        columns[offset] = header.getColumnModel().getColumn(firstColumn + offset);
                    }

                    return columns;
                }
            }

            TableColumn[] columns = new TableColumn[1];
            columns[0] = header.getColumnModel().getColumn(index);
            return columns;
        }

        // Body clicks honor spans only when the table is a CellSpanTable with spans switched on; a
        // span of exactly one column falls through to the single-column result below.
        if (table instanceof CellSpanTable && ((CellSpanTable) table).isCellSpanOn()) {
            CellSpan span = ((CellSpanTable) table).getCellSpanAt(_table.rowAtPoint(p), index);
            if (span == null) {
                TableColumn[] columns = new TableColumn[1];
                columns[0] = _table.getColumnModel().getColumn(index);
                return columns;
            }

            if (span.getColumnSpan() > 1) {
                int columnSpan = span.getColumnSpan();
                TableColumn[] columns = new TableColumn[columnSpan];
                int firstColumn = span.getColumn();
                for (int offset = 0; offset < columnSpan; offset++) {
                    columns[offset] = _table.getColumnModel().getColumn(firstColumn + offset);
                }

                return columns;
            }
        }

        // Plain tables, and span tables with spans off, resize just the chosen column.
        TableColumn[] columns = new TableColumn[1];
        columns[0] = _table.getColumnModel().getColumn(index);
        return columns;
    }
}
