/*
 * Wraps a table action bound to an arrow or Tab key so the selection steps over whole spanned
 * cells in a CellSpanTable. actionPerformed finds the lead cell and its span. It handles the key
 * itself only when that span covers the cell and is longer than one along the key's axis. In that
 * case it stops any edit and calls one of the private move or tab helpers, which compute a target
 * cell and call changeSelection. Every other case runs the delegate. The Shift modifier of the
 * stored keystroke sets the extend flag for arrows and reverses the direction for Tab.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * SpanAction wraps an original action so that it can handle spanned cells.
 */
public class SpanAction extends AbstractAction {
    /**
     * The key code picks the direction in actionPerformed and its Shift modifier picks extend or
     * reverse; it is dereferenced whenever a covering span is found, so it must not be null then.
     */
    protected KeyStroke keyStroke;
    /**
     * Runs for every case the span logic leaves alone; when null those cases do nothing.
     */
    protected Action delegate;

    public SpanAction(Action delegate, KeyStroke keyStroke) {
        this.delegate = delegate;
        this.keyStroke = keyStroke;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source is cast without a check, so this action must only be bound to a
        // CellSpanTable; any other source throws ClassCastException.
        CellSpanTable table = (CellSpanTable) e.getSource();
        if (!table.hasSpanModel()) {
            if (delegate != null) {
                delegate.actionPerformed(e);
            }
            return;
        }

        // The lead indices of the row and column selection models give the cell the user is on;
        // they are passed to getCellSpanAt unchanged, even when no cell is selected.
        int row = table.getSelectionModel().getLeadSelectionIndex();
        int column = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        CellSpan span = table.getCellSpanAt(row, column);
        if (span == null) {
            if (delegate != null) {
                delegate.actionPerformed(e);
            }
            return;
        }
        // A span returned for the cell but not covering it is treated like no span at all.
        if (!span.covers(row, column)) {
            if (delegate != null) {
                delegate.actionPerformed(e);
            }
            return;
        }

        SpanAction action = this;
        // Modifiers come from the keystroke given to the constructor, not from the event, so
        // Shift+arrow needs its own SpanAction instance.
        int modes = keyStroke.getModifiers();

        switch (action.keyStroke.getKeyCode()) {

            case KeyEvent.VK_LEFT: {
                // A span one column wide behaves like a normal cell, so it breaks out to the
                // delegate.
                if (span.getColumnSpan() > 1) {
                    if (table.isEditing()) {
                        // If the editor refuses to stop, the key is consumed and the selection
                        // stays put, which keeps the pending edit.
                        if (!table.getCellEditor().stopCellEditing()) {
                            return;
                        }
                    }
                    moveLeft(table, span, row, (modes & ActionEvent.SHIFT_MASK) != 0);
                    return;
                }
                break;
            }

            case KeyEvent.VK_RIGHT: {
                if (span.getColumnSpan() > 1) {
                    if (table.isEditing()) {
                        if (!table.getCellEditor().stopCellEditing()) {
                            return;
                        }
                    }
                    moveRight(table, span, row, (modes & ActionEvent.SHIFT_MASK) != 0);
                    return;
                }
                break;
            }

            case KeyEvent.VK_UP: {
                if (span.getRowSpan() > 1) {
                    if (table.isEditing()) {
                        if (!table.getCellEditor().stopCellEditing()) {
                            return;
                        }
                    }
                    moveUp(table, span, column, (modes & ActionEvent.SHIFT_MASK) != 0);
                    return;
                }
                break;
            }

            case KeyEvent.VK_DOWN: {
                if (span.getRowSpan() > 1) {
                    if (table.isEditing()) {
                        if (!table.getCellEditor().stopCellEditing()) {
                            return;
                        }
                    }
                    moveDown(table, span, column, (modes & ActionEvent.SHIFT_MASK) != 0);
                    return;
                }
                break;
            }

            case KeyEvent.VK_TAB: {
                if (span.getColumnSpan() > 1) {
                    // Moves only when not editing or when the edit stops; either way it returns,
                    // so the delegate never moves the selection a second time.
                    if (!(table.isEditing() && !table.getCellEditor().stopCellEditing())) {
                        if ((modes & ActionEvent.SHIFT_MASK) != 0) {
                            tabToPrevious(table, span, row);
                        }
                        else {
                            tabToNext(table, span, row);
                        }
                    }
                    return;
                }
                break;
            }

        }

        // Reached by break for spans only one cell long on the key's axis and for key codes not
        // listed above.
        if (delegate == null) {
            return;
        }
        delegate.actionPerformed(e);
    }

    // below we simulate the arrow and tab moves across spanned cells.
    private void moveUp(CellSpanTable table, CellSpan span, int column, boolean move) {
        // Targets the row just above the span's top, in the lead column; if that cell lies in a
        // taller span, it jumps to that span's top row, e.g. span at row 5 with row 4 inside a
        // span starting at row 2 of span 3 gives row 2.
        int row = span.getRow() - 1;

        CellSpan span2 = table.getCellSpanAt(row, column);
        if (span2 != null) {
            if (span2.getRowSpan() > 1) {
                row = span2.getRow();
            }
        }
        table.changeSelection(row, column, false, move);
    }

    private void moveDown(CellSpanTable table, CellSpan span, int column, boolean move) {
        // First row below the span, clamped to the last row: row 3 with rowSpan 2 gives 5, row 8
        // with rowSpan 2 in a 10-row table gives 10, clamped to 9.
        int row = span.getRow() + span.getRowSpan();
        if (row >= table.getRowCount()) {
            row = table.getRowCount() - 1;
        }
        table.changeSelection(row, column, false, move);
    }

    private void moveLeft(CellSpanTable table, CellSpan span, int row, boolean move) {
        // Same as moveUp along columns: the column left of the span, snapped to the first column
        // of a wider span found there.
        int column = span.getColumn() - 1;

        CellSpan span2 = table.getCellSpanAt(row, column);
        if (span2 != null) {
            if (span2.getColumnSpan() > 1) {
                column = span2.getColumn();
            }
        }
        table.changeSelection(row, column, false, move);
    }

    private void moveRight(CellSpanTable table, CellSpan span, int row, boolean move) {
        // First column right of the span, clamped to the last column, so Right at the table edge
        // stays in the last column.
        int column = span.getColumn() + span.getColumnSpan();
        if (column >= table.getColumnCount()) {
            column = table.getColumnCount() - 1;
        }
        table.changeSelection(row, column, false, move);
    }

    private void tabToPrevious(CellSpanTable table, CellSpan span, int row) {
        // Before column 0 it wraps to the last column of the previous row, and before row 0 to the
        // last row; Tab never extends the selection.
        int column = span.getColumn() - 1;
        if (column < 0) {
            column = table.getColumnCount() - 1;
            row--;
            if (row < 0) {
                row = table.getRowCount() - 1;
            }
        }
        table.changeSelection(row, column, false, false);
    }

    private void tabToNext(CellSpanTable table, CellSpan span, int row) {
        // Past the last column it wraps to column 0 of the next row, and past the last row back to
        // row 0: with 5 columns, a span at column 3 of span 2 gives 5, so column 0, row + 1.
        int column = span.getColumn() + span.getColumnSpan();
        if (column >= table.getColumnCount()) {
            column = 0;
            row++;
            if (row >= table.getRowCount()) {
                row = 0;
            }
        }
        table.changeSelection(row, column, false, false);
    }
}
