/*
 * A single-selection list chooser panel for one auto-filter table header column, whose list
 * creation makes the list searchable, picks a cell renderer, lets the owning delegate customize it
 * and then selects the row that matches the column's first current filter. The constructor stores
 * the column context before calling the superclass constructor. Only filterArray[0] is examined;
 * each kind of filter selects its row and returns early.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ListChooserPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.filter.Filter;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.DynamicTableFilter;
import com.jidesoft.grid.FilterListCellRenderer;
import com.jidesoft.grid.SingleValueFilter;
import com.jidesoft.grouper.ObjectGrouper;
import com.jidesoft.swing.SearchableUtils;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;

class BasicAutoFilterTableHeaderUIDelegate$5 extends ListChooserPanel {

	BasicAutoFilterTableHeaderUIDelegate$5(BasicAutoFilterTableHeaderUIDelegate delegate, ComboBoxModel comboBoxModel,
			Class type, boolean differentConverter, TableModel tableModel, int columnIndex, ObjectGrouper objectGrouper,
			Object[] possibleValues) {
		// the fields are needed by createList, which may run during the super constructor
		this.outer = delegate;
		this.differentConverter = differentConverter;
		this.tableModel = tableModel;
		this.columnIndex = columnIndex;
		this.objectGrouper = objectGrouper;
		this.possibleValues = possibleValues;
		super(comboBoxModel, type);
	}

	final BasicAutoFilterTableHeaderUIDelegate outer;
	final boolean differentConverter;
	final TableModel tableModel;
	final int columnIndex;
	final ObjectGrouper objectGrouper;
	final Object[] possibleValues;

	@Override
	protected JList createList(ComboBoxModel comboBoxModel) {
		int n = BasicCellStyleTableHeaderUIDelegate.f;
		JList jList = super.createList(comboBoxModel);
		jList.setLocale(this.outer._header.getLocale());
		// Installs type-to-search on the list before the renderer and selection are set.
		SearchableUtils.installSearchable(jList);
		ConverterContext converterContext = null;
		boolean bl = this.differentConverter;
		if (n == 0) {
			// A converter context is read only when the converter is shared and the model is
			// context-sensitive.
			bl = !bl && this.tableModel instanceof ContextSensitiveTableModel;
		}
		if (bl) {
			converterContext = ((ContextSensitiveTableModel) this.tableModel).getConverterContextAt(0, this.columnIndex);
		}
		ListCellRenderer listCellRenderer = this.outer.l.getListCellRenderer(this.outer.m);
		if (n == 0) {
			// A supplied renderer wins; the filter renderer is built only when none is supplied
			// and the converter is shared.
			if (listCellRenderer != null) {
				this.setRenderer(listCellRenderer);
			}
			else if (!this.differentConverter) {
				// A grouper's type and converter context take the place of the column class and
				// context.
				FilterListCellRenderer filterListCellRenderer = new FilterListCellRenderer(this.objectGrouper != null ? this.objectGrouper.getType() : this.tableModel.getColumnClass(this.columnIndex),
						this.objectGrouper != null ? this.objectGrouper.getConverterContext() : converterContext);
				this.setRenderer(filterListCellRenderer);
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
		if (n == 0) {
			// With no current filter, row 0 is selected and the list is returned at once.
			if (filterArray.length == 0) {
				jList.setSelectedIndex(0);
				return jList;
			}
			// Only the first filter decides the selection; any later filters are ignored.
			if (filterArray[0] instanceof SingleValueFilter) {
				SingleValueFilter singleValueFilter = (SingleValueFilter) filterArray[0];
				singleValueFilter.setObjectGrouper(this.objectGrouper);
				if (!this.differentConverter) {
					// setSelectedValue finds the value in the list model and scrolls it into view.
					jList.setSelectedValue(singleValueFilter.getValue(), true);
				}
				else {
					Object value = singleValueFilter.getValue();
					if (value != null) {
						// only the first half of possibleValues is searched
						for (int i = 0; i < this.possibleValues.length >> 1; ++i) {
							if (value.equals(this.possibleValues[i])) {
								// The value at possibleValues[i] sits at row i + 1, or i + 2 when
								// the custom filter row is present; for example, a match at i = 3
								// with custom filters allowed selects row 5.
								int offset = this.outer.l.isAllowCustomFilter(this.outer.m) ? 2 : 1;
								jList.setSelectedIndex(i + offset);
								break;
							}
						}
					}
				}
				return jList;
			}
			if (filterArray[0] instanceof DynamicTableFilter) {
				// A dynamic table filter is itself a list entry, so it is selected directly.
				jList.setSelectedValue(filterArray[0], true);
				return jList;
			}
			// A null first filter leaves the list with nothing selected.
			if (filterArray[0] == null) {
				return jList;
			}
		}
		else if (filterArray.length != 0) {
			jList.setSelectedValue(filterArray[0], true);
		}
		// Any other first filter that has a factory selects row 1.
		if (filterArray[0].getFilterFactory() != null) {
			jList.setSelectedIndex(1);
		}
		return jList;
	}
}
