/*
 * Saves a JTable's column layout through the shared Preferences store and reapplies it later.
 * setColumnPrefs writes the view order of column identifiers and their widths. When the model is a
 * SortableRowTableModel it also writes the hidden columns and sort state, all in group "ctc" under
 * keys of the form "<caller>.<suffix>". getColumnPrefs reads the same keys back in stages: hiding,
 * then order and preferred widths, then sorting. Each stage has its own catch, so a failure in one
 * does not stop the next.
 */
package sellatix.cms.ui;

import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.row.SortableRowTableModel;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

// TablePropertyMgr is used to set and retrieve the
// column order, sorting, hidden colmns, and other immediately changeable
// properties of a column.
public class TablePropertyMgr 
{
	public static final String PREFS_CTC  = "ctc";
	public static final String PREFS_ORDER = "order";
	public static final String PREFS_WIDTH = "width";
	public static final String PREFS_HIDDEN = "hidden";
	public static final String PREFS_SORT_DIR = "sort_dir";
	public static final String PREFS_SORT_COL = "sort_col";
	public static final String PREFS_SORT_NUM = "sort_num";

	private final static SDebug dbg = new SDebug("TablePropertyMgr");
	private final static int DEFAULT_WIDTH = 75;
	private static Preferences prefs = Preferences.instance();
	
	private TablePropertyMgr()
	{
	}

	/**
	* Set the column preferences
	**/
	public static void setColumnPrefs(JTable tb, String caller)
	{
		// Runs before the null check so the debug message shows the short name. A null caller
		// stays null, and the keys then begin with the text "null".
		caller = getParsedName(caller);
		if (tb == null)
		{
			if (dbg.on())
				dbg.println("setColumnPrefs: " + caller + " table is null");
			return;
		}

		TableModel baseModel = tb.getModel();
		TableColumnModel columnModel = tb.getColumnModel(); 

		int nbColumns = columnModel.getColumnCount();
		String [] orderToSet = new String[nbColumns];
		String [] widthToSet = new String[nbColumns];

		// Iterates in view order, so index i of both arrays describes the column shown at position
		// i; getColumnPrefs relies on this pairing of order and width.
		for (int i = 0; i < nbColumns; i++)
		{
			TableColumn c = columnModel.getColumn(i);
			orderToSet[i] = c.getIdentifier().toString(); 
			Integer width = new Integer(c.getWidth());
			widthToSet[i] = width.toString();
		}
		
		prefs.setPropertyArray( PREFS_CTC, caller+'.'+PREFS_ORDER, orderToSet);	
		prefs.setPropertyArray( PREFS_CTC, caller+'.'+PREFS_WIDTH, widthToSet);	

		if (baseModel instanceof SortableRowTableModel)
		{
			// save the hidden columns by identifier
			String [] hiddenColumns = 
				new String[((SortableRowTableModel)baseModel).getHiddenColumns().size()];
			// Elements of the hidden set are cast to TableColumn and stored by identifier text,
			// which getColumnPrefs passes to restoreHidingPrefs.
			Object[] hiddenColArray = 
				((SortableRowTableModel)baseModel).getHiddenColumns().toArray();
			for (int i = 0; i < hiddenColArray.length; i++)
			{
				TableColumn hiddenColumn = (TableColumn)(hiddenColArray[i]); 
				hiddenColumns[i] = hiddenColumn.getIdentifier().toString(); 
			}

			prefs.setPropertyArray( PREFS_CTC, caller+'.'+PREFS_HIDDEN, hiddenColumns);	

			String [] sortDirs = (boolToStringArray(
				((SortableRowTableModel)baseModel).getSortDir()));	
			String [] sortCols = (intToStringArray(
				((SortableRowTableModel)baseModel).getSortCols()));	
			int nbSortCols = ((SortableRowTableModel)baseModel).getNbSortCols();
			prefs.setPropertyArray(PREFS_CTC, caller+'.'+PREFS_SORT_DIR, sortDirs);	
			prefs.setPropertyArray(PREFS_CTC, caller+'.'+PREFS_SORT_COL, sortCols);	
			prefs.setInt(PREFS_CTC, caller+'.'+PREFS_SORT_NUM, nbSortCols);	
		}
	}

	/**
	* Retrieve the column preferences
	**/
	public static void getColumnPrefs(JTable tb, String caller)
	{
		caller = getParsedName(caller);
		if (tb == null)
		{
			if (dbg.on())
				dbg.println("getColumnPrefs: " + caller + " table is null");
			return;
		}

		TableColumnModel columnModel = tb.getColumnModel(); 
		TableModel baseModel = tb.getModel();

		int columnsCount = 0;
		boolean[] sortDir = null;
		int[] columnIdx = null;
		int nbSortCols = 0;

		// Hiding is restored first, so the moves and widths below act on the column model as it
		// stands after hiding. A missing key means nothing was saved, and the model's default
		// hiding is used.
		if (baseModel instanceof SortableRowTableModel)
		{
			try
			{
				// Get previous hiding properties and set them on the model
				String[] hiddenColStr = prefs.getPropertyArray(
					PREFS_CTC, caller+'.'+PREFS_HIDDEN, null);
				if (hiddenColStr == null)
				{
					((SortableRowTableModel)baseModel).useDefaultHiding();
				}
				else
				{
					((SortableRowTableModel)baseModel).restoreHidingPrefs(
						hiddenColStr);
				}
			}
			catch (Exception e)
			{
				dbg.printStackTrace(e);
			}
		}

		try {
			String[] colOrder = 
				prefs.getPropertyArray(PREFS_CTC, caller+'.'+PREFS_ORDER, null);	
			String[] colWidth = 
				prefs.getPropertyArray(PREFS_CTC, caller+'.'+PREFS_WIDTH, null);	
			if (colOrder != null)
			{
				int nbTableColumns = baseModel.getColumnCount();
				int nbJtableColumns = tb.getColumnCount();
				// Bounds the scan so neither the model nor the view is indexed past its own column
				// count.
				columnsCount = Math.min(nbTableColumns, nbJtableColumns);
				// For each saved identifier, finds the view column carrying it and moves it to
				// slot i. Example: saved ["B","A"] and view [A,B]: i=0 finds B at index 1 and
				// moves it to 0, giving [B,A]; i=1 finds A already at 1, so nothing moves. Saved
				// positions at or beyond columnsCount are skipped.
				for (int i = 0; i < colOrder.length; i++) 
				{
					for (int j = 0; j < columnsCount; j++) 
					{
						TableColumn c = columnModel.getColumn(j);
						int jIndex = 
							columnModel.getColumnIndex(c.getIdentifier());

						// String.equals matches only identifiers that are Strings with the stored
						// text. Columns named nowhere in the saved order end up wherever the moves
						// leave them.
						if(colOrder[i].equals(c.getIdentifier()))
						{
							if (i != jIndex && i < columnsCount)
							{
								tb.moveColumn(jIndex, i);
							}
						} 
					}
				}

				if (colWidth != null)
				{
					// Widths are matched by identifier through the order array, not by position,
					// so they follow their columns after the moves. A non-numeric width makes
					// parseInt throw, and the catch ends this stage with the moves already made
					// kept.
					for (int i = 0; i < colWidth.length; i++) 
					{
						for (int j = 0; j < columnsCount; j++) 
						{
							TableColumn c = columnModel.getColumn(j);
							int jIndex = 
								columnModel.getColumnIndex(c.getIdentifier());

							if(colOrder[i].equals(c.getIdentifier()))
							{
								c.setPreferredWidth(Integer.parseInt(colWidth[i]));
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			if (dbg.on())
				dbg.printStackTrace(e);
		}

		if (baseModel instanceof SortableRowTableModel)
		{
			try
			{
				String [] sortDirStr = prefs.getPropertyArray(
					PREFS_CTC, caller+'.'+PREFS_SORT_DIR, null);
				String [] sortColStr = prefs.getPropertyArray(
					PREFS_CTC, caller+'.'+PREFS_SORT_COL, null);

				// Both conversions return null for a missing key. The saved sort is applied only
				// when both arrays exist; otherwise the model's default sorting is used.
				sortDir = stringToBoolArray(sortDirStr); 
				columnIdx = stringToIntArray(sortColStr);
				nbSortCols = prefs.getInt(PREFS_CTC, caller+'.'+PREFS_SORT_NUM, 0);	

				if (columnIdx != null && sortDir != null)
				{
					// Set the sorted columns on the model
					((SortableRowTableModel)baseModel).restoreSortingPrefs(
						columnIdx, sortDir, nbSortCols);
				}
				else
				{	
					((SortableRowTableModel)baseModel).useDefaultSorting();
				}
			}
			catch (Exception e)
			{
				if (dbg.on())
					dbg.printStackTrace(e);
			}
		}
	}

	private static String getParsedName(String caller)
	{
		if (caller == null)
		{
			return null;
		}
		// Keeps the text after the last dot, so "sellatix.cms.ui.AlarmPane" becomes "AlarmPane". A
		// name without a dot is returned whole, since lastIndexOf gives -1.
		return caller.substring(caller.lastIndexOf('.') + 1);
	}

	private static boolean[] stringToBoolArray(String[] strValues)
	{
      if (strValues == null)
         return null;
		boolean[] bValues = new boolean[strValues.length];
		for (int i = 0; i < strValues.length; i++)
		{
			// Boolean.valueOf yields true only for "true" in any letter case; any other text
			// becomes false.
			bValues[i] = (Boolean.valueOf(strValues[i])).booleanValue();
		}
		return bValues;
	}

	private static String[] boolToStringArray(boolean[] bValues)
	{
      if (bValues == null)
         return null;
		String[] strValues = new String[bValues.length];
		for (int i = 0; i < bValues.length; i++)
		{
			strValues[i] = (Boolean.valueOf(bValues[i])).toString();
		}
		return strValues;
	}

	private static int[] stringToIntArray(String[] strValues)
	{
      if (strValues == null)
         return null;
		int[] iValues = new int[strValues.length];
		for (int i = 0; i < strValues.length; i++)
		{
			// A non-numeric entry throws NumberFormatException. The sorting stage's catch absorbs
			// it, and the model's sort is left unchanged.
			iValues[i] = Integer.parseInt(strValues[i]);
		}
		return iValues;
	}

	private static String[] intToStringArray(int[] iValues)
	{
      if (iValues == null)
         return null;
		String[] strValues = new String[iValues.length];
		for (int i = 0; i < iValues.length; i++)
		{
			strValues[i] = Integer.toString(iValues[i]);
		}
		return strValues;
	}

}
