package com.jidesoft.grid;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;

import com.jidesoft.converter.CellAttributes;
import com.jidesoft.converter.FilterFactory;
import com.jidesoft.grouper.Grouper;

/**
 * Listens to the selection of a value in the filter's dropdown list
 * and then performs the required filter update.
 */
class FilterSelectionListener implements ItemListener
{
	/**
	 * All column's values.
	 */
	final Object[] values;
	
	/**
	 * Value converter used to create the filter.
	 */
	final Grouper converter;
	
	
	/**
	 * The model containing the filter elements.
	 */
	final DefaultComboBoxModel model;
	
	/**
	 * Flag indicating if the second half of the values holds the
	 * cell attributes of the values in the first half.
	 */
	final boolean halved;
	
	/**
	 * Reference to the header containing this listener.
	 */
	final SortHeader owner;

	/**
	 * Simple constructor to initialise all required elements to perform the
	 * filter update when an item is selected in the filter list.
	 * 
	 * @param fth The owner.
	 * @param vals the column's values
	 * @param converter the value converter, may be null
	 * @param model the model containing the filter elements
	 * @param halved whether the values are split in halves
	 */
	FilterSelectionListener(SortHeader fth, Object[] vals, Grouper converter, DefaultComboBoxModel model,
					 boolean halved)
	{
		owner = fth;
		values = vals;
		this.converter = converter;
		this.model = model;
		this.halved = halved;
	}

	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// Only SELECTED events act, so the DESELECTED event for the previous item does not update
		// the filters a second time.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			Object value = e.getItem();
			// "(All)" and "(Custom...)" are matched by their exact text, so the list entries must
			// keep exactly these strings.
			if ("(All)".equals(value))
			{
				/**
				 * The item selected is "(All)". Therefore set the filter to 
				 * null, as we want no filters at all.
				 */
                owner.setFilter(null, owner.columnIndex);
				
				/**
				 * Apply the changed filter settings.
				 */
				owner.applyFilters();
				
				/**
				 * Update the header from the sort model.
				 */
				owner.updateModel(owner.sortModel);
			}
			else if ("(Custom...)".equals(value))
			{
				/**
				 * The item selected is "(Custom...)". Therefore show the custom
				 * filter and allow the user to make the appropriate setting.
				 */
                owner.showCustomFilter(owner.sortModel,
                                       owner.columnIndex,
								 values);
				
				/**
				 * Apply the changed filter settings.
				 */
				owner.applyFilters();
				
				/**
				 * Update the header from the sort model.
				 */
				owner.updateModel(owner.sortModel);
			}
			else if (value instanceof RowFilter2)
			{
				/**
				 * The item selected is a filter.
				 */
				RowFilter2 filter = (RowFilter2)value;
				
				/**
				 * Check that the filter accepts the header's filter values.
				 */
				if (!filter.acceptsRow(owner.filterModel,
				                             owner.filterColumn,
				                      owner.getFilterValues()))
				{
					/**
					 * Filter is invalid, therefore remove it.
					 */
					owner.setFilter(null, owner.columnIndex);
				}
				else
				{
					/**
					 * Filter is valid, therefore set it.
					 */
                    owner.setFilter(filter, owner.columnIndex);
				}
				
				/**
				 * Apply the changed filter settings.
				 */
				owner.applyFilters();
				
				/**
				 * Update the header from the sort model.
				 */
				owner.updateModel(owner.sortModel);
			}
			else
			{
				// cf stays null when no filter can be built. The previous filter is then kept, but
				// filters are still applied and the header refreshed.
				ValueFilter cf = null;
				if (converter != null)
				{
					cf = new ValueFilter(value);
					cf.setConverter(converter);
					Class type = converter.getType();
					// With a converter, the match value is built by FilterFactory from the
					// selected item and the converter's type and options.
					cf.matches(FilterFactory.create(value, type, converter.getOptions()));
				}
				else if (values != null)
				{
					int size = values.length;
					if (size > 0)
					{
						// pos is the selected entry's offset from the list entry of values[0]. For
						// example, values[0] at list index 2 and the item at index 5 give pos 3.
						// The list must hold the values in array order.
						int pos = model.getIndexOf(value) -
								  model.getIndexOf(values[0]);
						if (pos >= 0)
						{
							if (pos < values.length)
							{
								Object val = values[pos];
								cf = new ValueFilter(val);
								// In halved mode, entries at pos at or beyond the midpoint are
								// formatted without attributes. For a length of 10, pos 3 takes
								// its attributes from index 8.
								if (!halved || pos >= values.length >> 1)
								{
									cf.matches(owner.formatValue(val));
								}
								else
								{
									/**
									 * The matching entry in the second half holds
									 * the cell attributes for the value.
									 */
									Object attributes = values[pos + (values.length >> 1)];
									// Null attributes still use the attribute overload; any other
									// non-CellAttributes object is ignored.
									if (attributes == null || attributes instanceof CellAttributes)
									{
										cf.matches(owner.formatValue(val, (CellAttributes)attributes));
									}
									else
									{
										cf.matches(owner.formatValue(val));
									}
								}
							}
						}
					}
				}
				if (cf != null)
				{
					/**
					 * Set the value filter created for the selected item.
					 */
                    owner.setFilter(cf, owner.columnIndex);
				}
				/**
				 * Apply the changed filter settings.
				 */
				owner.applyFilters();
				
				/**
				 * Update the header from the sort model.
				 */
				owner.updateModel(owner.sortModel);
			}
		}
	}
}
