/*
 * A sortable table model over a VlanStpDataSource that passes domains and inverse domains but no
 * column renderers. Deleting a threshold only clears the table selection; no rows are removed.
 */
package sellatix.cms.ui.vlan;

import sellatix.util.gui.row.SortableRowTableModel;

public class VlanStpTableModel extends SortableRowTableModel
{
    
    private VlanStpDataSource dataSource;
    
    public VlanStpTableModel(VlanStpDataSource dataSource, 
                                int[] domains,
                                boolean[] inverseDomains)
    {
        super(dataSource, null, VlanStpTableModel.class,
                domains, inverseDomains);
        this.dataSource = dataSource;
    }

    public void deleteThreshold(int[] selectedRows)
    {
        table.clearSelection();
    }
}
