package com.jidesoft.grid;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

import com.jidesoft.filter.Criterion;
import com.jidesoft.filter.NotCriterion;
import com.jidesoft.grouper.Grouper;

/**
 * Listens to select items in the filter's dropdown list
 * and then performs the <code>ValueSetFilter</code>
 * update when an item is selected.
 */
class MultiSelectionListener implements ItemListener
{
	/**
	 * Reference to the object containing this listener.
	 */
	final SortHeader owner;
	
	/**
	 * The model containing the filter elements.
	 */
	final DefaultComboBoxModel model;
	
	/**
	 * Value converter used as key extractor of the filter.
	 */
	final Grouper converter;
	
	/**
	 * Flag indicating if only the first half of the values
	 * holds selectable values.
	 */
	final boolean halfMode;
	
	/**
	 * All column's values.
	 */
	final Object[] values;
	
	/**
	 * Simple constructor to initialise all required elements to perform the
	 * multi-filter update when an item is selected in the filter list.
	 * 
	 * @param fth the filterable header this listener is for.
	 * @param model the model containing the filter elements
	 * @param converter the value converter, may be null
	 * @param halfMode whether the values are split in halves
	 * @param values the column's values
	 */
	MultiSelectionListener(SortHeader fth, DefaultComboBoxModel model,
	                       Grouper converter, 
						   boolean halfMode, Object[] values)
	{
		owner = fth;
		this.model = model;
		this.converter = converter;
		this.halfMode = halfMode;
		this.values = values;
	}

	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// Only SELECTED events act; deselection events are ignored.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			/**
			 * An item has been selected. Now copy it to an array, so we can treat
			 * the selection in a generalised fashion.
			 */
			Object v = e.getItem();
			Object[] ov = null;
			// Only array items are handled. A non-array or null item leaves ov null, and the event
			// is ignored.
			if (v != null && v.getClass().isArray())
			{
				int len = Array.getLength(v);
				ov = new Object[len];
				for (int i = 0; i < ov.length; i++)
				{
					ov[i] = Array.get(v, i);
				}
			}
			if (ov == null)
			{
				return;
			}
			int len = ov.length;
			if (len == 1)
			{
				// Only a lone selection of list index 0 clears the filter. Index 0 selected
				// together with other entries falls through to the value set paths.
				if (model.getIndexOf(ov[0]) == 0)
				{
					/**
					 * The only item selected is the first one of the list.
					 * Therefore remove the filter and quit.
					 */
                    owner.setFilter((Criterion)null, owner.columnIndex,
							 true);
					
					/**
					 * Apply the changed filter settings.
					 */
					owner.applyFilters();
					
					/**
					 * Update the header from the sort model.
					 */
					owner.updateModel(owner.sortModel);
					

					return;
				}
			}
			
			// With a converter, the selected entries themselves form the value set and the
			// half-mode mapping below is skipped.
			if (converter != null)
			{
				/**
				 * Create a new value set filter that uses the converter
				 * as key extractor.
				 */
				ValueSetFilter cf = new ValueSetFilter(ov);
				cf.setKeyExtractor(converter);
				
				/**
				 * Now set the filter.
				 */
                owner.setFilter(cf, owner.columnIndex);
				
				/**
				 * Apply the changed filter settings.
				 */
				owner.applyFilters();
				
				/**
				 * Update the header from the sort model.
				 */
				owner.updateModel(owner.sortModel);
				
				return;
			}
			/**
			 * Here, we have no converter present. In half mode each selected
			 * list entry is replaced by its value; the list has one leading
			 * entry before the values, hence the index offset.
			 */
			boolean multi = owner.isMultiSelect();
			// Multi-select builds a positive set of the chosen values; otherwise the complement of
			// the selection is built and negated.
			if (multi)
			{
                if (halfMode)
				{
                    for (int i = 0; i < ov.length; i++)
					{
                    	// The leading list entry shifts indices by one, so list index 4 maps to
                    	// values[3]. Entries outside the array keep the list object unchanged.
                    	int index =
                    		model.getIndexOf(ov[i]) - 1;
                    	if (index >= 0 && index < values.length)
                    	{
                        ov[i] = values[index];
                    	}
                	}
                }
				
				ValueSetFilter cf =
				    new ValueSetFilter(ov);
                owner.setFilter(cf, owner.columnIndex);
				
				/**
				 * Apply the changed filter settings.
				 */
				owner.applyFilters();
				
				/**
				 * Update the header from the sort model.
				 */
				owner.updateModel(owner.sortModel);
				
				return;
			}
			
			if (halfMode)
			{
				for (int i = 0; i < ov.length; i++)
				{
					int index =
						model.getIndexOf(ov[i]) - 1;
					if (index >= 0 && index < values.length)
					{
						ov[i] = values[index];
					}
				}
			}
			/**
			 * Now retain only those elements that are not selected.
			 */
			Set hs = new HashSet();
			
			if (!halfMode)
			{
				hs.addAll(Arrays.asList(values));
			}
			if (halfMode)
			{
				// Only the first half holds selectable values; 10 entries give values[0] to
				// values[4] as candidates.
				hs.addAll(Arrays.asList(values).subList(0, values.length >> 1));
			}
			// The candidates minus the selection leave the unselected values. The HashSet drops
			// duplicates and relies on the values' equals and hashCode. The set is then wrapped in
			// a NotCriterion.
			hs.removeAll(Arrays.asList(ov));
			
			/**
			 * Now only those elements are left that are not selected.
			 */
			
			ValueSetFilter cf =
			    new ValueSetFilter(hs.toArray(new Object[hs.size()]));

			
			/**
			 * Now set the filter, negated, so that the values that
			 * were not selected are excluded.
			 */
            owner.setFilter(new NotCriterion(cf), 
				owner.columnIndex);
			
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
