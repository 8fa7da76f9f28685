/*
 * Reacts to TableModelEvents by making the owning PivotDataModel redo its results, either in part
 * or in full, but only while auto update is on. Inserts, deletes and whole-row updates call the
 * matching table-rows method between two firePivotValueProviderChanged calls. access$102 sets
 * access$100 to null before and after that call, so whatever it holds in between feeds the second
 * notification. A header change reinitializes the model, and a change to every row forces a full
 * calculation. Each call that gets past the auto update check ends with refreshAfterDataChange and
 * the pendingEvent bookkeeping.
 */
package com.jidesoft.pivot;

import java.util.logging.Level;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class PivotDataModel$0
    implements TableModelListener
{

    final PivotDataModel this$0;
    // the event received by the previous call, cleared when the same event arrives again
    TableModelEvent pendingEvent;

    PivotDataModel$0(PivotDataModel model)
    {
        this$0 = model;
        pendingEvent = null;
    }

    public void tableChanged(TableModelEvent e)
    {
        // With auto update off, the event is dropped completely, including refreshAfterDataChange
        // and the pendingEvent update.
        if (!this$0.isAutoUpdate()) {
            return;
        }
        // The type values are the TableModelEvent constants: 1 is INSERT, -1 is DELETE and 0 is
        // UPDATE.
        switch (e.getType()) {
        case 1:
            // Work is done only when no event is stored; if one is stored, this call goes straight
            // to the refresh and bookkeeping at the end.
            if (pendingEvent == null) {
                this$0.firePivotValueProviderChanged(1, this$0.isComputeAffectedCellOnUpdate() ? "doNotCacheAllValue" : null);
                // clearEmptyValues runs while holding the lock on the access$000 object itself.
                synchronized (PivotDataModel.access$000(this$0)) {
                    PivotDataModel.access$000(this$0).clearEmptyValues();
                }
                PivotDataModel.access$102(this$0, null);
                if (this$0.tableRowsInserted(e.getFirstRow(), e.getLastRow())) {
                    // If tableRowsInserted returns true, code 2 is sent with access$100 as an
                    // array, or Integer 1 if it is still null; otherwise code 3 is sent with the
                    // array or null.
                    this$0.firePivotValueProviderChanged(2, PivotDataModel.access$100(this$0) == null ? Integer.valueOf(1) : PivotDataModel.access$100(this$0).toArray());
                } else {
                    this$0.firePivotValueProviderChanged(3, PivotDataModel.access$100(this$0) == null ? null : PivotDataModel.access$100(this$0).toArray());
                }
                PivotDataModel.access$102(this$0, null);
            }
            break;

        case -1:
            if (pendingEvent == null) {
                this$0.firePivotValueProviderChanged(1, this$0.isComputeAffectedCellOnUpdate() ? "doNotCacheAllValue" : null);
                PivotDataModel.access$102(this$0, null);
                if (this$0.tableRowsDeleted(e.getFirstRow(), e.getLastRow())) {
                    this$0.firePivotValueProviderChanged(2, PivotDataModel.access$100(this$0) == null ? Integer.valueOf(1) : PivotDataModel.access$100(this$0).toArray());
                } else {
                    this$0.firePivotValueProviderChanged(3, PivotDataModel.access$100(this$0) == null ? null : PivotDataModel.access$100(this$0).toArray());
                }
                PivotDataModel.access$102(this$0, null);
            }
            break;

        case 0:
            if (pendingEvent == null) {
                // A first row of -1 is TableModelEvent.HEADER_ROW, a structure change, so the
                // model is initialized again before it calculates.
                if (e.getFirstRow() == -1) {
                    this$0.initialize();
                    this$0.calculate();
                    if (this$0.isAggregateMode()) {
                        PivotDataModel.access$200(this$0, true);
                    }
                } else if (e.getLastRow() == 0x7fffffff || this$0.getDataSource().hasFilter()) {
                    this$0.firePivotValueProviderChanged(1, Boolean.valueOf(false));
                    this$0.updateFields();
                    this$0.forceCalculate();
                } else if (e.getColumn() == -1) {
                    // A column of -1 is ALL_COLUMNS, meaning whole rows changed, and is handled
                    // like inserts; a single column goes to tableCellsUpdated instead.
                    this$0.firePivotValueProviderChanged(1, this$0.isComputeAffectedCellOnUpdate() ? "doNotCacheAllValue" : null);
                    synchronized (PivotDataModel.access$000(this$0)) {
                        PivotDataModel.access$000(this$0).clearEmptyValues();
                    }
                    PivotDataModel.access$102(this$0, null);
                    if (this$0.tableRowsUpdated(e.getFirstRow(), e.getLastRow())) {
                        this$0.firePivotValueProviderChanged(2, PivotDataModel.access$100(this$0) == null ? Integer.valueOf(1) : PivotDataModel.access$100(this$0).toArray());
                    } else {
                        this$0.firePivotValueProviderChanged(3, PivotDataModel.access$100(this$0) == null ? null : PivotDataModel.access$100(this$0).toArray());
                    }
                    PivotDataModel.access$102(this$0, null);
                } else {
                    this$0.tableCellsUpdated(e.getColumn(), e.getFirstRow(), e.getLastRow());
                }
            }
            break;

        default:
            // Any other event type clears the cached empty values and recalculates everything.
            if (pendingEvent == null)
            {
                synchronized (PivotDataModel.access$000(this$0)) {
                    PivotDataModel.access$000(this$0).clearEmptyValues();
                }
                this$0.calculate();
            }
            break;
        }
        this$0.refreshAfterDataChange();
        // A repeat of the stored event clears it; any other event takes its place, and the
        // displaced event is logged at FINE first. For example, event A is processed and stored,
        // then a second delivery of A is skipped and clears the store.
        if (pendingEvent != e) {
            if (pendingEvent != null && PivotDataModel.access$400().isLoggable(Level.FINE)) {
                PivotDataModel.access$400().fine((new StringBuilder()).append("PivotDataModel \" lost an event ").append(pendingEvent).append(". ").append("Current event is ").append(e).append(".").toString());
            }
            pendingEvent = e;
        } else {
            pendingEvent = null;
        }
    }
}
