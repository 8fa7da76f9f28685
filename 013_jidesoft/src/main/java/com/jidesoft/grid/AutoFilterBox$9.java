/*
 * Builds the check-box list inside an auto-filter drop-down for one table column and checks the
 * rows that match the box's current filters. setupList first picks a renderer: the box's own
 * renderer if it has one, otherwise a FilterListCellRenderer typed by the grouper or the column
 * class. It then installs a CustomValueFilterListSelectionModel and maps each current filter onto
 * list rows. Row 1 stands for the custom filter, and rows from indexAfterCustomFilter onward stand
 * for the dynamic table filters, one row each. A mouse listener turns clicks on those rows into
 * actions rather than check-box toggles, and the constructor only stores the values setupList
 * reads.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.CheckBoxListChooserPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.filter.Filter;
import com.jidesoft.filter.NotFilter;
import com.jidesoft.grouper.ObjectGrouper;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.CheckBoxListSelectionModel;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;

class AutoFilterBox$9 extends CheckBoxListChooserPanel
{
	/**
	 * The super call runs first, so the base list setup is in place before the renderer and
	 * selection model are replaced below.
	 */
	protected void setupList(JList list) {
		super.setupList(list);
		list.setLocale(autoFilterBox.getLocale());
		
		ConverterContext converterContext = null;
		// The converter context is read from row 0 only, and it is used as the context for the
		// whole column.
		if (!differentConverter) {
			if (tableModel instanceof ContextSensitiveTableModel) {
				converterContext = ((ContextSensitiveTableModel) this.tableModel).getConverterContextAt(0, this.columnIndex);
			}
		}
		
		ListCellRenderer listCellRenderer = autoFilterBox.getListCellRenderer();
		// A renderer set on the box wins; when differentConverter is true and the box has none, no
		// renderer is set here.
		if (listCellRenderer != null) {
			setRenderer(listCellRenderer);
			autoFilterBox.customizeList(list);
		}
		else if (differentConverter) {
			autoFilterBox.customizeList(list);
		}
		else {
			// A non-null objectGrouper overrides both the column class and the context read above.
			FilterListCellRenderer filterListCellRenderer = new FilterListCellRenderer(objectGrouper != null ? objectGrouper.getType() : tableModel.getColumnClass(columnIndex), objectGrouper != null ? objectGrouper.getConverterContext() : converterContext);
			setRenderer(filterListCellRenderer);
			if (this.tableModel instanceof ContextSensitiveTableModel) {
				// Only with a context-sensitive model and table-cell rendering enabled does the
				// renderer get row 0's editor context, the table and the table column index.
				if (autoFilterBox.isUseTableCellRenderer()) {
					filterListCellRenderer.setEditorContext(((ContextSensitiveTableModel) this.tableModel).getEditorContextAt(0, this.columnIndex));
					filterListCellRenderer.setTable(autoFilterBox.d());
					filterListCellRenderer.setColumnIndex(autoFilterBox.getTableColumnIndex());
				}
				autoFilterBox.customizeList(list);
			}
			else {
				autoFilterBox.customizeList(list);
			}
		}

		// The current filters decide the initial checks, and every filter adds to the selection,
		// so several filters combine.
		Filter[] filters = autoFilterBox.getCurrentFilters();
		
		if (list instanceof CheckBoxList) {
			CheckBoxListSelectionModel model = new CustomValueFilterListSelectionModel(indexAfterCustomFilter, indexFirstValueItem);
			((CheckBoxList) list).setCheckBoxListSelectionModel(model);
			((CheckBoxList) list).clearCheckBoxListSelection();

			// With no filters, only row 0 is checked, since the selection was cleared just above.
			if (filters.length == 0) {
				((CheckBoxList) list).addCheckBoxListSelectedIndex(0);
			}
			else if (!differentConverter) {
				for (Filter filter : filters) {
					// The panel's grouper is handed to the filter before its values are read and
					// checked.
					if (filter instanceof MultipleValuesFilter) {
						((MultipleValuesFilter) filter).setObjectGrouper(objectGrouper);
						((CheckBoxList) list).addCheckBoxListSelectedValues(((MultipleValuesFilter) filter).getValues());
					}
					else if (filter instanceof NotFilter && ((NotFilter) filter).getFilter() instanceof MultipleValuesFilter) {
						((MultipleValuesFilter) ((NotFilter) filter).getFilter()).setObjectGrouper(objectGrouper);
						((CheckBoxList) list).selectAll();
						// After selectAll, row 1 is unchecked when custom filters are allowed,
						// because row 1 is the custom-filter entry, not a value.
						if (isCustomFilterAllowed) {
							((CheckBoxList) list).removeCheckBoxListSelectedIndex(1);
						}
						((CheckBoxList) list).removeCheckBoxListSelectedValues(((MultipleValuesFilter) ((NotFilter) filter).getFilter()).getValues());
					}
					else if (filter instanceof AbstractDynamicTableFilter && tableFilters != null) {
						// Matching is by identity; if no entry matches, the index ends at
						// tableFilters.length and nothing is checked. Example: a match at position
						// 1 with indexAfterCustomFilter 2 checks row 3.
						int tableFilterIndex;
						for (tableFilterIndex = 0; tableFilterIndex < tableFilters.length; tableFilterIndex++) {
							DynamicTableFilter dynamicTableFilter = tableFilters[tableFilterIndex];
							if (dynamicTableFilter == filter) {
								break;
							}
						}
						if (tableFilterIndex < tableFilters.length) {
							model.addSelectionInterval((tableFilterIndex + indexAfterCustomFilter), (tableFilterIndex + indexAfterCustomFilter));
						}
					}
					else if (isCustomFilterAllowed && filter != null && filter.getFilterFactory() != null) {
						// Any other filter with a filter factory is shown as the custom filter on
						// row 1.
						model.addSelectionInterval(1, 1);
					}
				}
			}
			else {
				// values are matched by equality against the first half of possibleValues
				for (Filter filter : filters) {
					// A matched index i is checked at row 1 + i, and null values are skipped.
					// Example: with 6 possible values only i 0 to 2 are tried, and a value equal
					// to possibleValues[2] checks row 3.
					Object[] selected = null;
					if (filter instanceof MultipleValuesFilter) {
						selected = ((MultipleValuesFilter) filter).getValues();
						for (Object v : selected) {
							if (v != null) {
								for (int i = 0; i < possibleValues.length >> 1; i++) {
									if (v.equals(possibleValues[i])) {
										((CheckBoxList) list).addCheckBoxListSelectedIndex(1 + i);
										break;
									}
								}
							}
						}
					}
					else if (filter instanceof NotFilter && ((NotFilter) filter).getFilter() instanceof MultipleValuesFilter) {
						((CheckBoxList) list).selectAll();
						// Every row is checked first; each negated value that is found then has
						// its row unchecked.
						selected = ((MultipleValuesFilter) ((NotFilter) filter).getFilter()).getValues();
						for (Object v : selected) {
							if (v != null) {
								for (int i = 0; i < possibleValues.length >> 1; i++) {
									if (v.equals(possibleValues[i])) {
										((CheckBoxList) list).removeCheckBoxListSelectedIndex(1 + i);
										break;
									}
								}
							}
						}
					}
					else if (filter instanceof AbstractDynamicTableFilter && tableFilters != null) {
						// Same identity lookup as in the branch above, so dynamic filter rows are
						// restored the same way for both converter modes.
						int tableFilterIndex;
						for (tableFilterIndex = 0; tableFilterIndex < tableFilters.length; tableFilterIndex++) {
							DynamicTableFilter dynamicTableFilter = tableFilters[tableFilterIndex];
							if (dynamicTableFilter == filter) {
								break;
							}
						}
						if (tableFilterIndex < tableFilters.length) {
							model.addSelectionInterval((tableFilterIndex + indexAfterCustomFilter), (tableFilterIndex + indexAfterCustomFilter));
						}
					}
					else if (isCustomFilterAllowed && filter != null && filter.getFilterFactory() != null) {
						model.addSelectionInterval(1, 1);
					}
				}
			}

			// Inserted at position 0, ahead of the list's existing listeners, so that consume()
			// here is seen before they act.
			JideSwingUtilities.insertMouseListener(list, new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (isCustomFilterAllowed) {
						Rectangle bounds = list.getCellBounds(1, 1);
						if (bounds.contains(e.getPoint())) {
							e.consume(); // otherise, checkbox may get toggled too.
						}
					}

					// Without dynamic table filters, only the custom-filter row needs guarding.
					if (tableFilters == null || tableFilters.length <= 0) {
						return;
					}
					// Row indexAfterCustomFilter + i belongs to tableFilters[i]; the walk stops at
					// the list size if there are fewer rows than filters.
					int firstIndex = indexAfterCustomFilter;
					int size = list.getModel().getSize();
					for (int i = 0; i < tableFilters.length; i++, firstIndex++) {
						if (firstIndex >= size) {
							break;
						}

						Rectangle bounds = list.getCellBounds(firstIndex, firstIndex);
						if (bounds.contains(e.getPoint())) {
							e.consume(); // otherise, checkbox may get toggled too.
                            break;
						}
					}
				}

				// A click on row 1 opens the custom filter editor with the possible values.
				public void mouseClicked(MouseEvent e) {
					if (isCustomFilterAllowed) {
						Rectangle bounds = list.getCellBounds(1, 1);
						if (bounds.contains(e.getPoint())) {
							autoFilterBox.showCustomFilterEditor(AutoFilterBox.access$200(autoFilterBox), autoFilterBox._filterableTableModelColumnIndex, possibleValues);
							e.consume();
						}
					}

					if (tableFilters == null || tableFilters.length <= 0) {
						return;
					}
					// Uses the same row-to-filter mapping as mousePressed, stopping at the list
					// size.
					int lastIndex = list.getModel().getSize();
					int firstIndex = indexAfterCustomFilter;
					for (int i = 0; i < tableFilters.length; i++, firstIndex++) {
						if (firstIndex >= lastIndex) {
							break;
						}
						
						Rectangle bounds = list.getCellBounds(firstIndex, firstIndex);
						if (bounds.contains(e.getPoint())) {
							DynamicTableFilter filter = tableFilters[i];
							// The filter is applied only when the access$500 value is not negative
							// and initializeFilter returns true; otherwise null is applied for the
							// column.
							if (AutoFilterBox.access$500(autoFilterBox) >= 0 && filter.initializeFilter(AutoFilterBox.access$600(autoFilterBox), AutoFilterBox.access$500(autoFilterBox), autoFilterBox.getPossibleValues())) {
								autoFilterBox.applyFilter(filter, autoFilterBox._filterableTableModelColumnIndex, true);
							}
							else {
								autoFilterBox.applyFilter(null, autoFilterBox._filterableTableModelColumnIndex, true);
							}
							// The popup closes after either outcome, and the loop stops at the
							// first row hit.
							autoFilterBox.hidePopup();
							e.consume();
							break;
						}
					}
				}
			}, 0);

			// The key listener gets this panel and the list.
			list.addKeyListener(new AutoFilterBox$9$0(this, list));
		}
	}

	/**
	 * Set once by the constructor and read by setupList and the listeners it installs.
	 */
	final AutoFilterBox autoFilterBox;
	final int columnIndex;
	final ObjectGrouper objectGrouper;
	final Object[] possibleValues;
	final boolean differentConverter;
	final DynamicTableFilter[] tableFilters;
	final TableModel tableModel;
	/**
	 * Row index of the first dynamic table filter in the list.
	 */
	final int indexAfterCustomFilter;
	final int indexFirstValueItem;
	final boolean isCustomFilterAllowed;

	/**
	 * The model and column class go to the superclass; every other argument is stored for
	 * setupList.
	 */
	AutoFilterBox$9(AutoFilterBox autoFilterBox, ComboBoxModel model, java.lang.Class columnClass, boolean differentConverter3, TableModel tableModel, int columnIndex, ObjectGrouper objectGrouper, int indexAfterCustomFilter, int indexFirstValueItem, boolean isCustomFilterAllowed, DynamicTableFilter[] tableFilters, Object[] possibleValues2)
	{
		super(model, columnClass);
		this.autoFilterBox = autoFilterBox;
		this.differentConverter = differentConverter3;
		this.tableModel = tableModel;
		this.columnIndex = columnIndex;
		this.objectGrouper = objectGrouper;
		this.indexAfterCustomFilter = indexAfterCustomFilter;
		this.indexFirstValueItem = indexFirstValueItem;
		this.isCustomFilterAllowed = isCustomFilterAllowed;
		this.tableFilters = tableFilters;
		this.possibleValues = possibleValues2;
	}
	
}
