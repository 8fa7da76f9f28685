package sellatix.util.gui.row;

/**
 * Told of changes in a RowDataSource: row ranges added, deleted or updated, and the whole data
 * or its structure changed. The bulk calls collect single-row changes until bulkUpdateView.
 */
public interface RowDataSourceListener {

    public void rowsAdded(int firstRow, int lastRow);

    public void rowsDeleted(int firstRow, int lastRow);

    public void rowsUpdated(int firstRow, int lastRow);

    public void dataSourceChanged();

    public void dataStructureChanged();

    public void bulkRowAdded(int row, Object obj);

    public void bulkRowDeleted(int row, Object data);

    public void bulkRowUpdated(int row, Object oldRow, Object newRow);

    public void bulkDataSourceChanged();

    public void bulkUpdateView();
}
