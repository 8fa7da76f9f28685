/*
 * Sortable table model over the maintenance data source, using that class's column renderers and
 * String as its third argument.
 */
package sellatix.cms.ui.download;

import sellatix.cms.ui.SoftMaintDataSource;
import sellatix.util.gui.row.SortableRowTableModel;

/**
 * Table model for software maintenance table
 */
public class SoftMaintTableModel extends SortableRowTableModel {
    
    public SoftMaintTableModel(SoftMaintDataSource ds) {
        super(ds,SoftMaintColumnRenderer.createTableRenderers(),String.class);
    }
}
