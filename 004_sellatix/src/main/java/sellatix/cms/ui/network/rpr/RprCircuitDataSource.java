package sellatix.cms.ui.network.rpr;

import sellatix.cms.ncp.DataNetworkManager;
import sellatix.cms.ncp.RPRInfo;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Row data source holding the east circuits of the RPR rings.
 */
public class RprCircuitDataSource extends AbstractRowDataSource
    {
	private ArrayList  rows = new ArrayList();
	private DataNetworkManager rprMgr;

	/**
	 *  Constructor for the RprCircuitDataSource object
	 */
	public RprCircuitDataSource(DataNetworkManager mgr)
	{
            rprMgr=mgr;
	}
 
	/**
	 *  Call this to force a reload. All listeners are notified that the data changed.
	 */
	public synchronized void reload()
	{
            // Rows are cleared first, so a reload replaces the data and never appends to it.
            unload();
           
            // Assumes getRprList returns a LinkedList. Any other type fails with a
            // ClassCastException.
            Iterator rprIterator = rprMgr.getRprList().iterator();
            while (rprIterator.hasNext()) {
               RPRInfo rprInfo = (RPRInfo)rprIterator.next(); 
               // Rings without an east circuit get no row.
               if (rprInfo.getEastCircuit() != null){
                   rows.add(rprInfo.getEastCircuit());
               }
            }
            changed();
	}


	/**
	 *  Clear row data
	 */
	public synchronized void unload()
        {
            rows.clear();
	}



	/**
	 *  Get the number of rows
	 *
	 * @return    The rowCount value
	 */
        @Override
	public int getRowCount()
	{
		return rows.size();
	}


	/**
	 *  Get a single row's object.
	 *
	 * @param  row  Which row?
	 * @return      the row object, or null if there is none
	 */
        @Override
	public Object getObjectAtRow(int row)
	{
		// An out-of-range row yields null rather than an exception.
		try
		{
			return rows.get(row);
		}
		catch (Exception ex)
		{
			return null;
		}
	}


	/**
	 *  Get a copy of the entire data set.
	 *
	 * @return    The allObjects value
	 */
        @Override
	public Collection getAllObjects()
	{
		return new ArrayList(rows);
	}
 
	/**
	 *  Notifies listeners that the data source changed.
	 */
	public void changed()
	{
		fireDataSourceChanged();
	}
}
