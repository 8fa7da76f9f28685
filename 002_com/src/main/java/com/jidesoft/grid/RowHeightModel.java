/*
 * Keeps per-row heights in a SizeSequence so that row indexes and pixel positions convert both
 * ways, and notifies RowsListeners when heights change or rows are inserted or removed. Listeners
 * are held in an EventListenerList and called from the last added to the first. totalSize counts
 * rows added and removed, not pixels.
 */
package com.jidesoft.grid;

import javax.swing.SizeSequence;
import javax.swing.event.EventListenerList;

/**
 * A model that supports row height. The height of rows may be arbitrarily assigned by client.
 */
public class RowHeightModel {
    protected EventListenerList listenerList = new EventListenerList();
    protected SizeSequence sizes;
    protected int totalSize = 0;
    /**
     * Only setRowHeight checks this flag; insertRows and removeRows fire their events regardless.
     */
    private boolean eventsEnabled = true;

    public RowHeightModel() {
        sizes = new SizeSequence();
    }

    /**
     * Example: new RowHeightModel(3, 16) gives three 16-pixel rows at positions 0, 16 and 32, and
     * fires one insert event.
     */
    public RowHeightModel(int numEntries, int defaultSize) {
        this();
        insertRows(0, numEntries, defaultSize);
    }

    public int getRowPosition(int row) {
        return sizes.getPosition(row);
    }

    /**
     * Maps a pixel position back to the row containing it; with 16-pixel rows, position 20 falls
     * in row 1.
     */
    public int getRowIndex(int position) {
        return sizes.getIndex(position);
    }

    public int getRowHeight(int row) {
        return sizes.getSize(row);
    }

    public void setRowHeight(int row, int rowHeight) {
        sizes.setSize(row, rowHeight);
        if (isEventsEnabled()) {
            fireRowsChanged(new RowsEvent(this, row));
        }
    }

    public void insertRows(int start, int length, int defaultSize) {
        totalSize += length;
        sizes.insertEntries(start, length, defaultSize);
        fireRowsChanged(new RowsEvent(this, start, start + length, 1));
    }

    public void removeRows(int start, int length) {
        if (start < 0) {
            return;
        }
        // A start past the last entry is ignored, and no event is fired.
        if (start < sizes.getSizes().length) {
            totalSize -= length;
            sizes.removeEntries(start, length);
            fireRowsChanged(new RowsEvent(this, start, start + length, -1));
        }
    }

    public void addRowsListener(RowsListener listener) {
        listenerList.add(RowsListener.class, listener);
    }

    public void removeRowsListener(RowsListener listener) {
        listenerList.remove(RowsListener.class, listener);
    }

    public void fireRowsChanged(RowsEvent evt) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The listener array holds class and listener pairs, so even slots hold the class and
            // the next slot holds the listener.
            if (listeners[i] == RowsListener.class) {
                ((RowsListener) listeners[i + 1]).rowsChanged(evt);
            }
        }
    }

    boolean isEventsEnabled() {
        return eventsEnabled;
    }

    void setEventsEnabled(boolean eventsEnabled) {
        this.eventsEnabled = eventsEnabled;
    }

    int getTotalSize() {
        return totalSize;
    }
}
