package sellatix.util.gui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The client's table: a JTable on the given model (a null model gives an empty default model).
 */
public class UTable extends JTable {

    public UTable(TableModel model) {
        super(model);
    }

    /** Whether the export and print handlers may take this table's contents (true by default). */
    private boolean exportable = true;

    public void setExportable(boolean exportable) {
        this.exportable = exportable;
    }

    public boolean isExportable() {
        return exportable;
    }
}
