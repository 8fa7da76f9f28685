/*
 * A check-box list chooser panel for one auto-filter table header column, whose list setup picks a
 * cell renderer, lets the owning delegate customize the list and then checks the rows that match
 * the column's current filters. The constructor stores the column context in final fields before
 * calling the superclass constructor. The filters come from outer.getCurrentFilters(). Value
 * filters check or uncheck value rows, dynamic table filters map to rows offset by
 * indexAfterCustomFilter, and any other filter with a factory checks row 1. A mouse listener and a
 * key listener are attached last.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.CheckBoxListChooserPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.filter.Filter;
import com.jidesoft.filter.NotFilter;
import com.jidesoft.grid.AbstractDynamicTableFilter;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.CustomValueFilterListSelectionModel;
import com.jidesoft.grid.DynamicTableFilter;
import com.jidesoft.grid.FilterListCellRenderer;
import com.jidesoft.grid.MultipleValuesFilter;
import com.jidesoft.grouper.ObjectGrouper;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.CheckBoxListSelectionModel;
import com.jidesoft.swing.JideSwingUtilities;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;

class BasicAutoFilterTableHeaderUIDelegate$4 extends CheckBoxListChooserPanel {

	BasicAutoFilterTableHeaderUIDelegate$4(BasicAutoFilterTableHeaderUIDelegate delegate, ComboBoxModel comboBoxModel,
			Class type, boolean differentConverter, TableModel tableModel, int columnIndex, ObjectGrouper objectGrouper,
			int indexAfterCustomFilter, int indexFirstValueItem, boolean isCustomFilterAllowed,
			DynamicTableFilter[] tableFilters, Object[] possibleValues) {
		// the fields are needed by setupList, which may run during the super constructor
		this.outer = delegate;
		this.differentConverter = differentConverter;
		this.tableModel = tableModel;
		this.columnIndex = columnIndex;
		this.objectGrouper = objectGrouper;
		this.indexAfterCustomFilter = indexAfterCustomFilter;
		this.indexFirstValueItem = indexFirstValueItem;
		this.isCustomFilterAllowed = isCustomFilterAllowed;
		this.tableFilters = tableFilters;
		this.possibleValues = possibleValues;
		super(comboBoxModel, type);
	}

	final BasicAutoFilterTableHeaderUIDelegate outer;
	final boolean differentConverter;
	final TableModel tableModel;
	final int columnIndex;
	final ObjectGrouper objectGrouper;
	/**
	 * List row of the first dynamic table filter entry; tableFilters[k] is shown at row k plus
	 * this value.
	 */
	final int indexAfterCustomFilter;
	final int indexFirstValueItem;
	final boolean isCustomFilterAllowed;
	final DynamicTableFilter[] tableFilters;
	final Object[] possibleValues;

	@Override
	protected void setupList(JList jList) {
		// Every branch guarded by i == 0 runs only while this static value is zero.
		int i = BasicCellStyleTableHeaderUIDelegate.f;
		// The superclass setup runs first, so the locale, renderer and checks below are applied
		// after it.
		super.setupList(jList);
		jList.setLocale(this.outer._header.getLocale());
		ConverterContext converterContext = null;
		boolean bl = this.differentConverter;
		if (i == 0) {
			// A converter context is read from row 0 of the column only when the column shares the
			// table's converter and the model is context-sensitive; otherwise it stays null.
			bl = !bl && this.tableModel instanceof ContextSensitiveTableModel;
		}
		if (bl) {
			converterContext = ((ContextSensitiveTableModel) this.tableModel).getConverterContextAt(0, this.columnIndex);
		}
		ListCellRenderer listCellRenderer = this.outer.l.getListCellRenderer(this.outer.m);
		if (i == 0) {
			// A renderer supplied for the column takes priority; the filter renderer is built only
			// when none is supplied and the converter is not different, so with a different
			// converter the panel's renderer is left unchanged.
			if (listCellRenderer != null) {
				this.setRenderer(listCellRenderer);
			}
			else if (!this.differentConverter) {
				// A grouper's type and converter context replace the column class and context, so
				// entries render as grouped values.
				FilterListCellRenderer filterListCellRenderer = new FilterListCellRenderer(this.objectGrouper != null ? this.objectGrouper.getType() : this.tableModel.getColumnClass(this.columnIndex),
						this.objectGrouper != null ? this.objectGrouper.getConverterContext() : converterContext);
				this.setRenderer(filterListCellRenderer);
				// The editor context, table and column index are set only for a context-sensitive
				// model that is to use the table cell renderer.
				if (this.tableModel instanceof ContextSensitiveTableModel && this.outer.l.isUseTableCellRenderer(this.outer.m)) {
					filterListCellRenderer.setEditorContext(((ContextSensitiveTableModel) this.tableModel).getEditorContextAt(0,
							this.columnIndex));
					filterListCellRenderer.setTable(this.outer._header.getTable());
					filterListCellRenderer.setColumnIndex(this.outer.h);
				}
			}
			this.outer.customizeList(jList);
		}
		Filter[] filterArray = this.outer.getCurrentFilters();
		if (i == 0) {
			if (jList instanceof CheckBoxList) {
				// The custom selection model is installed and then cleared before any check is
				// added, so only checks derived from the filters remain.
				CheckBoxListSelectionModel customValueFilterListSelectionModel = new CustomValueFilterListSelectionModel(this.indexAfterCustomFilter, this.indexFirstValueItem);
				((CheckBoxList) jList).setCheckBoxListSelectionModel(customValueFilterListSelectionModel);
				((CheckBoxList) jList).clearCheckBoxListSelection();
				// With no current filter, only row 0 is checked.
				if (filterArray.length == 0) {
					((CheckBoxList) jList).addCheckBoxListSelectedIndex(0);
				}
				else if (!this.differentConverter) {
					// Shared-converter case: values are checked by matching list values directly,
					// after the grouper is attached to the filter.
					for (Filter filter : filterArray) {
						if (filter instanceof MultipleValuesFilter) {
							((MultipleValuesFilter) filter).setObjectGrouper(this.objectGrouper);
							((CheckBoxList) jList).addCheckBoxListSelectedValues(((MultipleValuesFilter) filter).getValues());
							continue;
						}
						// A negated value filter starts from every row checked and unchecks its
						// values; when custom filters are allowed, row 1 is unchecked as well.
						if (filter instanceof NotFilter && ((NotFilter) filter).getFilter() instanceof MultipleValuesFilter) {
							((MultipleValuesFilter) ((NotFilter) filter).getFilter()).setObjectGrouper(this.objectGrouper);
							((CheckBoxList) jList).selectAll();
							if (this.isCustomFilterAllowed) {
								((CheckBoxList) jList).removeCheckBoxListSelectedIndex(1);
							}
							((CheckBoxList) jList).removeCheckBoxListSelectedValues(((MultipleValuesFilter) ((NotFilter) filter).getFilter()).getValues());
							continue;
						}
						// The filter is found by identity, not equals; for example, a filter at
						// tableFilters[2] with indexAfterCustomFilter 4 checks row 6, and a filter
						// not in the array checks nothing.
						if (filter instanceof AbstractDynamicTableFilter && this.tableFilters != null) {
							int index = 0;
							while (index < this.tableFilters.length && this.tableFilters[index] != filter) {
								index++;
							}
							if (index < this.tableFilters.length) {
								customValueFilterListSelectionModel.addSelectionInterval(index + this.indexAfterCustomFilter, index + this.indexAfterCustomFilter);
							}
							continue;
						}
						// Any other non-null filter that has a factory checks row 1, but only when
						// custom filters are allowed.
						if (this.isCustomFilterAllowed && filter != null && filter.getFilterFactory() != null) {
							customValueFilterListSelectionModel.addSelectionInterval(1, 1);
						}
					}
				}
				else {
					// Different-converter case: values are matched with equals against
					// possibleValues and checked at index + 1; for example, a value equal to
					// possibleValues[2] checks row 3. Null values are skipped and only the first
					// match counts.
					for (Filter filter : filterArray) {
						if (filter instanceof MultipleValuesFilter) {
							for (Object value : ((MultipleValuesFilter) filter).getValues()) {
								if (value != null) {
									// only the first half of possibleValues is searched
									for (int index = 0; index < this.possibleValues.length >> 1; ++index) {
										if (value.equals(this.possibleValues[index])) {
											((CheckBoxList) jList).addCheckBoxListSelectedIndex(index + 1);
											break;
										}
									}
								}
							}
							continue;
						}
						// Everything is checked and each negated value's row is unchecked; unlike
						// the shared-converter branch, row 1 stays checked here.
						if (filter instanceof NotFilter && ((NotFilter) filter).getFilter() instanceof MultipleValuesFilter) {
							((CheckBoxList) jList).selectAll();
							for (Object value : ((MultipleValuesFilter) ((NotFilter) filter).getFilter()).getValues()) {
								if (value != null) {
									for (int index = 0; index < this.possibleValues.length >> 1; ++index) {
										if (value.equals(this.possibleValues[index])) {
											((CheckBoxList) jList).removeCheckBoxListSelectedIndex(index + 1);
											break;
										}
									}
								}
							}
							continue;
						}
						if (filter instanceof AbstractDynamicTableFilter && this.tableFilters != null) {
							int index = 0;
							while (index < this.tableFilters.length && this.tableFilters[index] != filter) {
								index++;
							}
							if (index < this.tableFilters.length) {
								customValueFilterListSelectionModel.addSelectionInterval(index + this.indexAfterCustomFilter, index + this.indexAfterCustomFilter);
							}
							continue;
						}
						if (this.isCustomFilterAllowed && filter != null && filter.getFilterFactory() != null) {
							customValueFilterListSelectionModel.addSelectionInterval(1, 1);
						}
					}
				}
			}
			// The mouse listener is inserted at position 0 of the list's mouse listeners, and only
			// while i is zero.
			JideSwingUtilities.insertMouseListener(jList, new BasicAutoFilterTableHeaderUIDelegate$4$1(this, jList), 0);
		}
		// The key listener is added whatever the value of i.
		jList.addKeyListener(new BasicAutoFilterTableHeaderUIDelegate$4$0(this, jList));
	}
}
