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
}
