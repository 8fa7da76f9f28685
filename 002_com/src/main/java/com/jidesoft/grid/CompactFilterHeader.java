/*
 * Filter header for a FilterLabel that works on the label's own filter model instead of building
 * one, creates no label and names its text field "CompactField". Typed text is stored, passed to
 * the current CompactFilterItem as its pattern, then applied. When filter items are updated,
 * pattern, value and value-set criteria on the owner's column, including negated value sets, are
 * removed, and the result of buildFilter is added in their place. The filter button shows its
 * icons only while filter text exists.
 */
package com.jidesoft.grid;

import com.jidesoft.filter.Criterion;
import com.jidesoft.filter.NotCriterion;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/**
 * This class represents a compact version of the filter header.
 */
class CompactFilterHeader extends BaseFilterHeader {

    /**
     * The label whose filterModel and column this header reads and changes.
     */
    final FilterLabel owner;

    public CompactFilterHeader(FilterLabel view, TableModel filterModel) {
        super(filterModel);
        this.owner = view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JLabel createLabel() {
        // The compact form supplies no label component.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JTextField createField() {
        // The name set here lets this field be told apart from the base header's field.
        JTextField field = super.createField();
        field.setName("CompactField");
        return field;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ExtendedTableModel createFilterModel(TableModel model) {
        // The passed model is ignored, so header and label share the owner's filter model.
        return owner.filterModel;
    }

    /**
     * Sets the text in this header.
     */
    @Override
    public void updateText() {
        String text = getFilterText();
        this.filterText = text;
        // Only a CompactFilterItem receives the new pattern, and any other current filter is left
        // unchanged before the text is applied.
        if (currentFilter != null) {
            if (currentFilter instanceof CompactFilterItem) {
                ((CompactFilterItem) currentFilter).setPattern(filterText);
            }
        }
        applyFilterText(text);
    }

    @Override
    protected Criterion createPatternFilter() {
        return new CompactFilterItem(this);
    }

    /**
     * Updates the filter items in the popup menu button.
     */
    @Override
    protected void updateFilterItems() {
        Criterion[] filter = owner.getRowFilters();

        // Removing these kinds first makes the added filter replace earlier pattern, value and
        // value-set filters on the column rather than stack on them. Criteria of other kinds stay
        // in place.
        for (Criterion filter1 : filter) {
            if (filter1 instanceof CompactFilterItem) {
                owner.filterModel.removeRowFilter(owner.column, filter1);
            }
            else if (filter1 instanceof ValueFilter) {
                owner.filterModel.removeRowFilter(owner.column, filter1);
            }
            else if (filter1 instanceof ValueSetFilter) {
                owner.filterModel.removeRowFilter(owner.column, filter1);
            }
            else if (filter1 instanceof NotCriterion && ((NotCriterion) filter1).getFilter() instanceof ValueSetFilter) {
                owner.filterModel.removeRowFilter(owner.column, filter1);
            }
        }
        owner.filterModel.addRowFilter(owner.column, buildFilter());
    }

    @Override
    public void updateFilterText(String text) {
        super.updateFilterText(text);
        // Icons are updated only once the filter button exists.
        if (filterButton == null) {
            return;
        }
        // Empty text clears both icons. For example, "" shows no icon, while "a" shows the filter
        // and rollover icons.
        filterButton.setIcon(getFilterText().length() == 0 ? null : getFilterIcon());
        filterButton.setRolloverIcon(getFilterText().length() == 0 ? null : getFilterRolloverIcon());
    }
}
