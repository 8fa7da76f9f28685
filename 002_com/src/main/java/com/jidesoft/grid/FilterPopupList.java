package com.jidesoft.grid;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;

import com.jidesoft.combobox.ListSelectionComboBox;
import com.jidesoft.converter.CellAttributes;
import com.jidesoft.filter.Criterion;
import com.jidesoft.filter.NotCriterion;
import com.jidesoft.grouper.Grouper;
import com.jidesoft.swing.MultiSelectList;

/**
 * Combo box whose popup list shows the filter values of a column
 * and selects the values of the current filters.
 */
class FilterPopupList extends ListSelectionComboBox
{
	/**
	 * Flag indicating if we are using filters or not.
	 */
    final boolean useFilter;

    /**
     * The table model
     */
    final TableModel tableModel;

    /**
     * the column index of the model
     */
    final int column;

    /**
     * Value converter used by the renderer and the filters.
     */
    final Grouper converter;
	
	/**
	 * Values whose first half is matched against the filter values.
	 */
    final Object[] pairs;
    /**
     * The table column header where this filter list resides. 
     */
    final SortHeader owner;

    /**
     * Simple constructor to set model and table.
     * @param sortHeader the owning header
     * @param model the combo box model
     * @param valueClass the class of the values
     * @param useFilter the filter flag
     * @param tableModel the table model
     * @param column the column index of the model
     * @param converter the value converter, may be null
     * @param pairs the values matched against the filter values
     */
    FilterPopupList(SortHeader sortHeader, ComboBoxModel model, Class valueClass,
                    boolean useFilter, TableModel tableModel, int column, Grouper converter, Object[] pairs)
    {
        super(model, valueClass);

        this.owner = sortHeader;
        this.useFilter = useFilter;
        this.tableModel = tableModel;
        this.column = column;
        this.converter = converter;
        this.pairs = pairs;
    }
	
	/**
	 * @see ListSelectionComboBox#createList(ComboBoxModel)
	 */
	@Override
	protected JList createList(ComboBoxModel model)
	{
		JList list = super.createList(model);
		
		/**
		 * Use the locale of the header.
		 */
		list.setLocale(owner.getLocale());

        // Attributes are read only without useFilter and only from a TypedTableModel; row 0 stands
        // for the whole column.
        CellAttributes cellAttributes = null;
		/**
		 * Now grab the cell attributes of the column representing this
		 * list.
		 */
		if (!useFilter)
		{
			if (tableModel instanceof TypedTableModel)
			{
                cellAttributes = ((TypedTableModel)tableModel).getCellAttributes(0, column);
			}
		}
		
		/**
		 * Use the header's list renderer, if there is one.
		 */
		ListCellRenderer lcr = owner.getListRenderer();
		// A header renderer takes precedence over the column-type renderer. Every branch calls
		// configureList after the renderer is set.
		if (lcr != null)
		{
			setRenderer(lcr);
			
			/**
			 * Let the header configure the list.
			 */
			owner.configureList(
				list);
			
		}
		else if (!useFilter)
		{
			/**
			 * Render the filter values with a renderer for the
			 * column's type.
			 */
			FilterListCellRenderer cr =
				new FilterListCellRenderer(
					converter != null ? converter.getType() : tableModel.getColumnClass(column),
					converter != null ? converter.getOptions() : cellAttributes);
			
			// A converter supplies the type and options; otherwise the column class and the row 0
			// attributes are used, and the attributes may be null.
			setRenderer((ListCellRenderer)cr);
			
			if (tableModel instanceof TypedTableModel)
			{
				// Cell type, table and renderer key are set only when the header has a table; the
				// renderer is used without them otherwise.
				if (owner.isTableAvailable())
				{
					/**
	                 * Set up the renderer for the filter column
	                 * and its contents.
	                 */
	                cr.setCellType(
						((TypedTableModel)tableModel).getCellType(0, column));
					cr.setTable(
						owner.getTable());
                    cr.setRendererKey(
                		owner.getRendererKey());
				}
				
				/**
				 * Let the header configure the list.
				 */
				owner.configureList(
					list);
			}
			else
			{
				/**
				 * Let the header configure the list.
				 */
				owner.configureList(
					list);
			}
		}
		else
		{
			/**
			 * Let the header configure the list.
			 */
			owner.configureList(
				list);					
		}
		
		/**
		 * Now select the filter's values in the list.
		 */
		Criterion[] filters = owner.getFilters();
		// Selections are restored only for a MultiSelectList; any other list is returned without a
		// selection.
		if (list instanceof MultiSelectList)
		{
			((MultiSelectList)list).setToggleSelectionModel(new ToggleAllSelectionModel());
			
			((MultiSelectList)list).resetSelection();
			
			/**
			 * Now check if we have a filter at all.
			 */
			if (filters.length == 0)
			{
				/**
				 * No filters set, select the first item
				 * and return.
				 */
				((MultiSelectList)list).selectIndex(0);
				// With no filters, index 0 is selected. MultiSelectionListener treats a lone index
				// 0 selection as removing the filter.
				return list;
			}
			
			// Without useFilter, the list entries are compared with the filter values directly.
			// Each value set first gets this list's converter as its key extractor.
			if (!useFilter)
			{
				/**
				 * Select the values of the filters in the list.
				 */
				for (int i = 0; i < filters.length; i++)
				{
					if (filters[i] instanceof ValueSetFilter)
					{
						((ValueSetFilter)filters[i]).setKeyExtractor(converter);

						/**
						 * Now mark all selected items.
						 */
						((MultiSelectList)list).
                        	setSelectedValues(((ValueSetFilter)filters[i]).getValues());
					}
					else if (filters[i] instanceof NotCriterion)
					{
						// For a negated value set, the existing values are cleared and the set's
						// values are added. Any later filter in the array can change the selection
						// again.
						if (((NotCriterion)filters[i]).getFilter() instanceof ValueSetFilter)
						{
							((ValueSetFilter)((NotCriterion)filters[i]).
								getFilter()).setKeyExtractor(converter);

							((MultiSelectList)list).clearValues();
							
							/**
							 * Now mark all selected items.
							 */
							((MultiSelectList)list).
                            	addSelectedValues(((ValueSetFilter)((NotCriterion)filters[i]).getFilter()).getValues());
						}
					}
				}
				return list;
			}
			
			/**
			 * Select the list entries whose values match the
			 * values of the filters.
			 */
			for (int i = 0; i < filters.length; i++)
			{
				// A plain value set adds to the selection with addSelectedIndex; a negated one clears
				// the values and then uses addSelectedIndex.
				if (filters[i] instanceof ValueSetFilter)
				{
                    Object[] removed = ((ValueSetFilter)filters[i]).getValues();
                    
					/**
					 * Now mark all selected items.
					 */
					for (int k = 0; k < removed.length; k++)
					{
						// Null values are skipped because equals is called on them.
						if (removed[k] != null)
						{
							// Only the first half of pairs is searched. List index j + 1 allows
							// for the leading entry, so pairs[2] selects index 3, and only the
							// first match per value counts.
							for (int j = 0; j < pairs.length >> 1; j++)
							{
                                boolean select =
									removed[k].equals(pairs[j]);
                                if (select)
                                {
                                    ((MultiSelectList)list).addSelectedIndex(j + 1);
                                    break;
                                }
                            }
						}
					}
				}
				else if (filters[i] instanceof NotCriterion)
				{
					if (((NotCriterion)filters[i]).getFilter() instanceof ValueSetFilter)
					{
						((MultiSelectList)list).clearValues();
						
                        Object[] removed = ((ValueSetFilter)((NotCriterion)filters[i]).getFilter()).getValues();
                        
						/**
						 * Now mark all selected items.
						 */				
						for (int k = 0; k < removed.length; k++)
						{
							if (removed[k] != null)
							{
								for (int j = 0; j < pairs.length >> 1; j++)
								{
	                                boolean select =
										removed[k].equals(pairs[j]);
                                    if (select)
                                    {
	                                    ((MultiSelectList)list).addSelectedIndex(j + 1);
	                                    break;
                                    }
	                            }
							}
						}
					}
				}
			}
		}
		return list;
    }
}
