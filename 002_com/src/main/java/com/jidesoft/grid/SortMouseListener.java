package com.jidesoft.grid;

import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Comparator;

import javax.swing.event.MouseInputAdapter;

import com.jidesoft.comparator.ComparatorFactory;
import com.jidesoft.utils.Platform;

/**
 * Mouse listener of a sort header that shows the rollover effect
 * and sorts the header's column when pressed.
 */
class SortMouseListener extends MouseInputAdapter
{
	/**
	 * The header with the filter list.
	 */
	final SortHeader owner;
	
	/**
	 * Simple constructor to set header.
	 * @param fth the header this listener belongs to
	 */
	SortMouseListener(SortHeader fth)
	{
		super();
		owner = fth;
	}

	/**
	 * Make table header display rollover effect. This occurs, if mouse
	 * is moved over a table's header.
	 */
	@Override
	public void mouseMoved(MouseEvent evt)
	{
		/**
		 * Mouse moved over table header, and now show rollover
		 * button decoration by setting the flag.
		 */
        owner.getModel().setRollover(true);
	}

	/**
	 * Sort the column of the header when the mouse is pressed.
	 */
	@Override
	public void mousePressed(MouseEvent evt)
	{
		boolean sortInPlace = true;
		
		/**
		 * If the header is busy, only apply the filters.
		 */
		if (owner.isBusy())
		{
			// While the header is busy, a press only reapplies the filters and is consumed; no
			// sort starts.
			owner.applyFilters();
			evt.consume();
			return;
		}
		int col = owner.columnIndex;
		Comparator c = null;
		// A SortableModel supplies a comparator for the model column. Otherwise one is chosen by
		// the class of the sort model's view column.
		if (owner.tableModel instanceof SortableModel)
		{
			c = ComparatorFactory.getComparator(
				owner.tableModel.getColumnClass(owner.modelColumn),
				((SortableModel)owner.tableModel).getComparatorFor(owner.modelColumn));
		}
		else
		{
			c = ComparatorFactory.getComparator(owner.
				sortModel.getColumnClass(col));
		}
		// let the sort worker sort the column if it is available
		boolean evalSort = Platform.isSortWorkerAvailable();
		if (evalSort)
		{
			try
			{
				// The class is looked up by name, and it must have a public constructor taking
				// exactly these four parameter types in this order.
				Class c1 = Class.forName("com.jidesoft.grid.C");
				Class oc[] =
				    new Class[]{SortHeader.class, ExtendedTableModel.class,
				    int.class, Comparator.class};
				Constructor constructor = c1.getConstructor(oc);
				Object[] os = new Object[]{owner, owner.sortModel,
					col, c};
				Object o = constructor.newInstance(os);
				Method m = c1.getMethod("execute", null);
				m.invoke(o, null);
				// Only a successful invoke skips the in-place sort. Any exception is printed, and
				// the in-place path below runs instead.
				sortInPlace = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if (!sortInPlace)
		{
			evt.consume();
			return;
		}
		
		Object[] values = null;
		// A sorted column yields its sorted values, otherwise its filtered values. A null result
		// leaves the header unchanged.
		if (owner.sortModel.isColumnSorted(col))
		{
			values = owner.sortModel.getSortedValues(col, c);
		}
		else
		{
			values = owner.sortModel.getFilteredValues(col, c);
		}
		if (values != null)
		{
			owner.setFilterValues(values);
			owner.repaintHeader();
		}
		evt.consume();
	}
}
