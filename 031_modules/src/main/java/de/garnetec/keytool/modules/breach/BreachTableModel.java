/*
 * Presents a list of BreachItem objects as a three-column hierarchical table for the JIDE grid,
 * where every row can be expanded to show the item's detail text. The model keeps the list passed
 * to its constructor and reads rows from it on every call. That list must hold only BreachItem
 * instances, or the casts fail.
 */
package de.garnetec.keytool.modules.breach;

import com.jidesoft.grid.HierarchicalTableModel;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

class BreachTableModel extends AbstractTableModel implements HierarchicalTableModel {

	private static final long serialVersionUID = -2379230397220363316L;
	
	ArrayList breaches;

	/**
	 * Konstruktor
     */
    public BreachTableModel(final ArrayList breaches) {
        super();
        this.breaches = breaches;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return 3;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return breaches.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // Column 0 is a date wrapper, column 2 the item itself, and column 1 or any other index
        // the detail text.
        BreachItem item = (BreachItem) breaches.get(rowIndex);
        Object retVal;
        switch (columnIndex) {
        		case 0:
				// timestamp is stored in seconds
				retVal = new DateWrapper(new Date(item.getTimestamp() * 1000L), 8,
						 Locale.getDefault());
				break;
			case 2:
				retVal = item;
				break;
			default:
				retVal = item.getDetailText();
        }
        return retVal;
    }

    /* (non-Javadoc)
     * @see com.jidesoft.grid.HierarchicalTableModel#getChildValueAt(int)
     */
    public Object getChildValueAt(final int index) {
		// Child rows show the same detail text as column 1 of the parent row.
		return ((BreachItem) breaches.get(index)).getDetailText();
    }

    /* (non-Javadoc)
     * @see com.jidesoft.grid.HierarchicalTableModel#hasChild(int)
     */
    public boolean hasChild(final int index) {
        // Every row reports a child and is expandable, regardless of index.
        return true;
    }

    /* (non-Javadoc)
     * @see com.jidesoft.grid.HierarchicalTableModel#isExpandable(int)
     */
    public boolean isExpandable(final int index) {
        return true;
    }

    /* (non-Javadoc)
     * @see com.jidesoft.grid.HierarchicalTableModel#isHierarchical(int)
     */
    public boolean isHierarchical(final int index) {
        return true;
    }

}
