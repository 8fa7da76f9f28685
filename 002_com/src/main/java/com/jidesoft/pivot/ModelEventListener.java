/*
 * Turns table model events into pivot data model updates, but only while the model's auto-update
 * is on. Row inserts, deletes and all-column updates run as a bracket: a notice with id 1, the row
 * operation, then id 2 on success or 3 otherwise, with affectedRows cleared around the operation.
 * Header-row updates reload the data and fields, and single-column updates touch only those cells.
 * One remembered event decides whether an event is processed at all.
 */
package com.jidesoft.pivot;

import java.util.logging.Level;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Listens to the underlying table and keeps the pivot data model in sync with it.
 */
class ModelEventListener implements TableModelListener {

    final AbstractPivotDataSource model;

    /**
     * Event remembered from the previous call; the switch does its work only while this is null,
     * and starting at null lets the first event through. Example: event A is processed and
     * remembered; the same A delivered again is skipped and clears the memory. A different event B
     * arriving instead is also skipped, is logged as losing A, and becomes the remembered one.
     */
    TableModelEvent pendingEvent;

    /**
     * Constructs a <code>ModelEventListener</code>.
     */
    ModelEventListener(AbstractPivotDataSource model) {
        this.model = model;
        this.pendingEvent = null;
    }

    /**
     * Updates the model for the given event. An event that arrives twice in a row is only remembered once; a
     * different event replacing a remembered one is logged as lost.
     *
     * @param e the event
     */
    public void tableChanged(TableModelEvent e) {
        // With auto-update off the event is dropped entirely: endUpdate is not called and the
        // remembered event stays as it is.
        if (!model.isAutoUpdate()) {
            return;
        }
        switch (e.getType()) {
            case TableModelEvent.INSERT:
                if (pendingEvent == null) {
                    model.fireDataUpdated(
                            1,
                            model.isDoNotCacheAllValue() ? "doNotCacheAllValue" : null);
                    synchronized (model.cache) {
                        model.cache.invalidate();
                    }
                    // affectedRows is cleared before insertRows so that only rows it records are
                    // reported. On success a null list is sent as Integer 1, and the list is
                    // cleared again afterwards so the next event starts empty.
                    model.affectedRows = null;
                    if (model.insertRows(e.getFirstRow(), e.getLastRow()))
                        model.fireDataUpdated(
                                2,
                                model.affectedRows == null ? Integer.valueOf(1) : model.affectedRows.toArray());
                    else
                        model.fireDataUpdated(3, model.affectedRows == null ? null : model.affectedRows.toArray());
                    model.affectedRows = null;
                }
                break;
            case TableModelEvent.DELETE:
                if (pendingEvent == null) {
                    model.fireDataUpdated(
                            1,
                            model.isDoNotCacheAllValue() ? "doNotCacheAllValue" : null);
                    model.affectedRows = null;
                    if (model.deleteRows(e.getFirstRow(), e.getLastRow())) {
                        model.fireDataUpdated(
                                2,
                                model.affectedRows == null ? Integer.valueOf(1) : model.affectedRows.toArray()
                        );
                    } else
                        model.fireDataUpdated(3, model.affectedRows == null ? null : model.affectedRows.toArray());
                    model.affectedRows = null;
                }
                break;
            case TableModelEvent.UPDATE:
                if (pendingEvent == null) {
                    int c = e.getFirstRow();
                    if (c == TableModelEvent.HEADER_ROW) { // the whole table changed
                        model.resetData();
                        model.updateData();
                        // Fields are rebuilt after the data unless the model is set to preserve
                        // them.
                        if (!model.isPreserveFields()) {
                            model.resetFields(true);
                        }
                    } else {
                        c = e.getLastRow();
                        // A last row of Integer.MAX_VALUE, or a data source that reports itself
                        // loaded, triggers a full summary reset and rebuild instead of a per-row
                        // update.
                        if (c == Integer.MAX_VALUE || model.getDataSource().isLoaded()) {
                            model.fireDataUpdated(
                                    1,
                                    Boolean.valueOf(false)
                            );
                            model.resetSummaries();
                            model.rebuild(true);
                        } else if (e.getColumn() == TableModelEvent.ALL_COLUMNS) {
                            model.fireDataUpdated(
                                    1,
                                    model.isDoNotCacheAllValue() ? "doNotCacheAllValue" : null);
                            synchronized (model.cache) {
                                model.cache.invalidate();
                            }
                            model.affectedRows = null;
                            if (model.updateRows(e.getFirstRow(), e.getLastRow()))
                                model.fireDataUpdated(
                                        2,
                                        model.affectedRows == null ? Integer.valueOf(1) : model.affectedRows.toArray());
                            else
                                model.fireDataUpdated(3, model.affectedRows == null ? null : model.affectedRows.toArray());
                            model.affectedRows = null;
                        } else
                            model.updateCells(e.getColumn(), e.getFirstRow(), e.getLastRow());
                    }
                }
                break;
            default:
                if (pendingEvent == null) {
                    synchronized (model.cache) {
                        model.cache.invalidate();
                    }
                    model.updateData();
                }
                break;
        }
        // Runs for every event that passed the auto-update check, including events skipped because
        // one was remembered.
        model.endUpdate();
        // The comparison is by identity, so only the very same event object clears the memory.
        if (pendingEvent != e) {
            if (pendingEvent != null && AbstractPivotDataSource.LOGGER.isLoggable(Level.FINE)) {
                AbstractPivotDataSource.LOGGER.fine("PivotDataModel \" lost an event " + pendingEvent + ". Current event is " + e + ".");
            }
            pendingEvent = e;
        } else
            pendingEvent = null;
    }
}
