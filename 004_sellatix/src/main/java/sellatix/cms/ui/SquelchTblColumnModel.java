/*
 * Extends the standard table column model with column groups that a header can draw as spanning
 * headings. Groups are kept in insertion order and can be fetched by index, or searched for the
 * nested group path that contains a given column.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IGroupableTblColumnModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Column model for squelch table. 
 */
public class SquelchTblColumnModel extends DefaultTableColumnModel implements IGroupableTblColumnModel {
    /**
     * In insertion order; the squelch dialog adds West, then East.
     */
    protected ArrayList columnGroups = new ArrayList();
    
    public void addColumnGroup(SquelchTblColumnGroup colGroup) {
        columnGroups.add(colGroup);
    }
    
    public Iterator columnGroupIterator() {
        return columnGroups.iterator();
    }
    
    public SquelchTblColumnGroup getColumnGroup(int index) {
        if(index < 0 || index >= columnGroups.size())
            return null;
        
        return (SquelchTblColumnGroup) columnGroups.get(index);
    }
    
    /**
     * Returns the path from the first top-level group containing the column. It returns null when
     * there are no groups or when no group contains the column.
     */
    public Iterator getColumnGroups(TableColumn column) {
        if(columnGroups.isEmpty()) return null;
        
        Iterator it = columnGroups.iterator();
        
        while(it.hasNext()) {
            Vector v = ((SquelchTblColumnGroup) it.next()).
                getColumnGroups(column, new Vector());
            
            if(v != null)
                return v.iterator();
        }
        return null;
    }
    
    public String getColumnGroupName(int groupNum) {
        // An out-of-range index makes getColumnGroup return null, so this line then throws
        // NullPointerException.
        return getColumnGroup(groupNum).text;
    }
    
    public int getColumnsPerGroup() {
        // A fixed 4, matching the group size when LO columns are shown.
        return 4;
    }
}
