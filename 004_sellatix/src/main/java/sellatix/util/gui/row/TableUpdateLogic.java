package sellatix.util.gui.row;

import javax.swing.table.AbstractTableModel;

/**
 * Collects single-row changes of a bulk update and tells the table model once, in the smallest
 * event that is still right: the inserted or updated row range, or "all data changed" when rows
 * were removed or both inserted and updated.
 */
public class TableUpdateLogic {

    private int firstAdded = Integer.MAX_VALUE;
    private int lastAdded = -1;
    private int firstUpdated = Integer.MAX_VALUE;
    private int lastUpdated = -1;
    private boolean removed;
    private boolean dataChanged;

    public synchronized void rowAdded(int row) {
        firstAdded = Math.min(firstAdded, row);
        lastAdded = Math.max(lastAdded, row);
    }

    public synchronized void rowUpdated(int row) {
        firstUpdated = Math.min(firstUpdated, row);
        lastUpdated = Math.max(lastUpdated, row);
    }

    public synchronized void rowRemoved(int row) {
        removed = true;
    }

    public synchronized void tableDataChanged() {
        dataChanged = true;
    }

    /** True when the collected changes amount to a change of all data. */
    public synchronized boolean hasTableDataChanged() {
        return dataChanged || removed || (lastAdded >= 0 && lastUpdated >= 0);
    }

    /** Fires the collected changes on the model and starts collecting anew. */
    public void updateView(AbstractTableModel model) {
        boolean all;
        int fa, la, fu, lu;
        synchronized (this) {
            all = hasTableDataChanged();
            fa = firstAdded;
            la = lastAdded;
            fu = firstUpdated;
            lu = lastUpdated;
            firstAdded = firstUpdated = Integer.MAX_VALUE;
            lastAdded = lastUpdated = -1;
            removed = dataChanged = false;
        }
        if (all) {
            model.fireTableDataChanged();
        } else if (la >= 0) {
            model.fireTableRowsInserted(fa, la);
        } else if (lu >= 0) {
            model.fireTableRowsUpdated(fu, lu);
        }
    }
}
