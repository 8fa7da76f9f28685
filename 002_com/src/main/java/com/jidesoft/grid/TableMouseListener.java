package com.jidesoft.grid;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

import com.jidesoft.swing.DelegateMouseInputListener;

/**
 * GridTable's MouseListener
 */
public class TableMouseListener extends DelegateMouseInputListener {
    final GridTable table;

    /**
     * Creates TableMouseListener
     *
     * @param table - GridTable
     * @param ml    - MouseInputListener to trap
     */
    public TableMouseListener(final GridTable table, final MouseInputListener ml) {
        super(ml);
        this.table = table;
    }


    /**
     * Traps mousePressed events and process clicks
     *
     * @param e - event to process
     */
    public void mousePressed(MouseEvent e) {
        // A press on a click target is dropped entirely: neither the table nor the wrapped
        // listener sees it.
        if (table.isClickTargetCheckEnabled()
                && KeyBuilder.getClickTarget(table, e.getPoint(), table.columnAtPoint(e.getPoint())) != null) {
            return;
        }
        // The table handles the event first; the wrapped listener runs only if the table did not
        // consume it.
        table.handleMouseClick(e);
        boolean consume = e.isConsumed();
        if (consume) return;

        super.mousePressed(e);
    }


    /**
     * Traps mouseReleased events and process clicks
     *
     * @param e - event to process
     */
    public void mouseReleased(MouseEvent e) {
        // While the row selection handler is active, releases and drags reach neither the table
        // nor the wrapped listener.
        if (table.rowSelectionHandler != null && table.rowSelectionHandler.isActive()) {
            return;
        }
        table.handleMouseClick(e);
        boolean consume = e.isConsumed();
        if (consume) return;
        super.mouseReleased(e);
    }

    /**
     * Traps mouseDragged events and process clicks
     *
     * @param e - event to process
     */
    public void mouseDragged(MouseEvent e) {
        if (table.rowSelectionHandler != null && table.rowSelectionHandler.isActive()) {
            return;
        }
        table.handleMouseClick(e);
        boolean consume = e.isConsumed();
        if (consume) return;
        super.mouseDragged(e);
    }


    /**
     * Traps mouseMoved events and process clicks
     *
     * @param e - event to process
     */
    public void mouseMoved(MouseEvent e) {
        // Moves skip handleMouseClick and are forwarded only when no row selection is active.
        if (table.rowSelectionHandler == null || !table.rowSelectionHandler.isActive()) {
            super.mouseMoved(e);
        }
    }


}
