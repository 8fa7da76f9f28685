package com.jidesoft.grid;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * GridTable's MouseAdapter
 */
public class TableMouseAdapter extends MouseInputAdapter {
    final GridTable table;

    protected TableMouseAdapter(final GridTable table) {
        this.table = table;

    }

    /**
     * Traps mousePressed events and process clicks
     *
     * @param e - event to process
     */
    public void mousePressed(MouseEvent e) {
        table.handleMouseClick(e);
    }


    /**
     * Traps mouseReleased events and process clicks
     *
     * @param e - event to process
     */
    public void mouseReleased(MouseEvent e) {
        table.handleMouseClick(e);
    }

    /**
     * Traps mouseDragged events and process clicks
     *
     * @param e - event to process
     */
    public void mouseDragged(MouseEvent e) {
        table.handleMouseClick(e);
    }

}
