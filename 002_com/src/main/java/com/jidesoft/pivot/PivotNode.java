/*
 * Describes one pivot field: where it sits in the layout (area type and index), its summary and
 * subtotal settings, which areas it may enter, and its sort state. It is built from a column of a
 * TableModel or a PivotDataSource. Most setters compare the new value with the old one and fire a
 * property change only when it differs. The row and column subtotal getters return the shared
 * subtotal settings unless the custom-subtotals flag is on; the row and column type setters turn
 * that flag on, and setSubtotalType turns it off. Nodes are ordered by area index alone.
 */
package com.jidesoft.pivot;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellEditorInfo;
import com.jidesoft.grid.ColumnDescriptor;
import com.jidesoft.grid.TypedTableModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Data model for an individual field in the Pivot Table.
 */
public class PivotNode extends ColumnDescriptor implements Aggregator, Comparable {
    // Opaque-predicate flags of the obfuscated build; never set.
    public static int flowMode;
    public static int mode;
    public static int flag;
    /**
     * Indicates the area this field occupies
     */
    private int areaType;

    /**
     * Indicates the index within the area
     */
    private int areaIndex;

    /**
     * The summary for this field
     */
    private Aggregator2 summary;

    /**
     * Indicates the type of summary for this field
     */
    private int summaryType = 0;

    /**
     * Indicates the type of grand total summary for this field
     */
    private int grandTotalSummaryType = 0;

    /**
     * Chooses whether the row and column subtotal getters return their own fields or the shared
     * subtotalType and customSubtotals.
     */
    private boolean useCustomSubtotals = false;

    /**
     * Indicates the type of subtotal for this field
     */
    private int subtotalType;

    /**
     * The custom subtotals for this field
     */
    private int[] customSubtotals;

    /**
     * Indicates the type of subtotal for this field for the row
     */
    private int rowSubtotalType;

    /**
     * The custom subtotals for this field for the row
     */
    private int[] rowCustomSubtotals;

    /**
     * Indicates the type of subtotal for this field for the column
     */
    private int columnSubtotalType;

    /**
     * The custom subtotals for this field for the column
     */
    private int[] columnCustomSubtotals;

    /**
     * Plain flag: its setter fires no property change.
     */
    private boolean showTotals;

    /**
     * Indicates the summaries, if any for the totals
     */
    private List runningSummaryList;

    private int subtotalCount = 0;

    /**
     * All five area permission flags start true, so a new field may be placed in any area.
     * setAreaType and isAllowedInArea read them.
     */
    private boolean allowsDetailArea = true;

    private boolean allowsDataArea = true;

    private boolean allowsFilterArea = true;

    private boolean allowsRowArea = true;

    private boolean allowsColumnArea = true;

    private int sortRank = -1;

    /**
     * Cleared whenever the sort order changes
     */
    private PivotCell sortComparator;

    private boolean hidden2;

    private int level;

    private boolean customized = false;

    private final Map cache = new HashMap();

    private int sortIndex = -1;

    /**
     * Leaves areaType and areaIndex at 0, whereas the other constructors set both to -1.
     */
    public PivotNode() {
    }

    /**
     * Creates a default <code>PivotField</code> descriptor node from a <code>TableModel</code>.
     *
     * @param model  the datasource
     * @param column the position within the datasource.
     */
    public PivotNode(TableModel model, int column) {
        areaType = -1;
        areaIndex = -1;
        subtotalType = 0;
        // Binding is done by the inherited bindColumn; converter and editor contexts are not set
        // here as they are in initFromModel.
        bindColumn(model, column);
    }

    /**
     * Creates a default <code>PivotField</code> descriptor node from a <code>PivotDataSource</code>.
     *
     * @param model  the datasource
     * @param column the position within the datasource.
     */
    public PivotNode(PivotDataSource model, int column) {
        areaType = -1;
        areaIndex = -1;
        subtotalType = 0;
        initFromModel(model, column);
    }

    /**
     * Takes the column index, name and type from the data source. When the source is a
     * PivotTableModel3 whose view is a TypedTableModel, the view becomes this.model and the
     * converter and editor contexts come from that column's cell attributes and cell type, asked
     * with row -1. A context that is locked is never touched.
     */
    void initFromModel(PivotDataSource model, int column) {
        columnIndex = column;
        setName(model.getFieldName(column));
        setType(model.getFieldClass(column));
        if (model instanceof PivotTableModel3) {
            if (((PivotTableModel3) model).getView() instanceof TypedTableModel) {
                this.model = ((PivotTableModel3) model).getView();
                try {
                    if (!rendererLocked) {
                        setConverterContext(((TypedTableModel) this.model).getCellAttributes(-1, column));
                    }
                }
                catch (Exception e) {
                    // ignored, the context stays unchanged
                }
                try {
                    if (!editorLocked) {
                        setEditorContext(((TypedTableModel) this.model).getCellType(-1, column));
                    }
                    // Returning here skips the null-clearing below, and so does the failure path:
                    // if getCellType throws, the editor context is kept rather than cleared.
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
        }
        // Reached for any other kind of source, including a PivotTableModel3 whose view is not
        // typed; unlocked contexts are reset to null.
        if (!rendererLocked)
            setConverterContext(null);
        if (!editorLocked)
            setEditorContext(null);
    }

    public int getAreaType() {
        return areaType;
    }

    /**
     * An unchanged value returns before the permission checks, so re-setting the current area
     * never throws. Example: with allowsDataArea false, setAreaType(2) throws
     * IllegalArgumentException and the old area is kept.
     */
    public void setAreaType(int areaType) {
        int old = this.areaType;
        if (old == areaType)
            return;
        else if (!isAllowsDetailArea() && areaType == 3)
            throw new IllegalArgumentException("PivotField \"" + getName() + "\" is not allowed as data field");
        else if (!isAllowsDataArea() && areaType == 2)
            throw new IllegalArgumentException("PivotField \"" + getName() + "\" is not allowed as a filter field");
        else if (!isAllowsFilterArea() && areaType == 0)
            throw new IllegalArgumentException("PivotField \"" + getName() + "\" is not allowed as a row field");
        else if (!isAllowsRowArea() && areaType == 1)
            throw new IllegalArgumentException("PivotField \"" + getName() + "\" is not allowed as a column field");
        // Assigned only after every check has passed, so a rejected call leaves the area and
        // listeners untouched.
        this.areaType = areaType;
        firePropertyChange("areaType", old, areaType);
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        int old = this.areaIndex;
        if (old != areaIndex) {
            this.areaIndex = areaIndex;
            firePropertyChange("areaIndex", old, areaIndex);
        }
    }

    /**
     * Returns -1, 1 or 0 by comparing area indexes directly. Example: this at index 1 against h at
     * index 3 gives -1.
     */
    public int compareByAreaIndex(PivotNode h) {
        if (h.getAreaIndex() > getAreaIndex()) {
            return -1;
        }
        else if (h.getAreaIndex() < getAreaIndex()) {
            return 1;
        }
        else {
            return 0;
        }
    }

    public Aggregator2 getSummary() {
        return summary;
    }

    public int getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(int summaryType) {
        int old = this.summaryType;
        if (old != summaryType) {
            this.summaryType = summaryType;
            firePropertyChange("summaryType", old, summaryType);
        }
    }

    public int getGrandTotalSummaryType() {
        return grandTotalSummaryType;
    }

    public void setGrandTotalSummaryType(int grandTotalSummaryType) {
        int old = this.grandTotalSummaryType;
        if (old != grandTotalSummaryType) {
            this.grandTotalSummaryType = grandTotalSummaryType;
            firePropertyChange("grandTotalSummaryType", old, grandTotalSummaryType);
        }
    }

    public int getSubtotalType() {
        return subtotalType;
    }

    /**
     * The custom-subtotals flag is cleared even when the type is unchanged, so the row and column
     * getters fall back to this shared value.
     */
    public void setSubtotalType(int subtotalType) {
        int old = this.subtotalType;
        if (old != subtotalType) {
            this.subtotalType = subtotalType;
            firePropertyChange("subtotalType", old, subtotalType);
        }
        setUseCustomSubtotals(false);
    }

    public int getSubtotalCount() {
        return subtotalCount;
    }

    public int[] getCustomSubtotals() {
        return customSubtotals;
    }

    public void setCustomSubtotals(int[] customSubtotals) {
        int[] old = this.customSubtotals;
        this.customSubtotals = customSubtotals;
        firePropertyChange("customSubtotals", old, customSubtotals);
    }

    /**
     * Example: rowSubtotalType 2, subtotalType 1 and the custom flag off gives 1; with the flag on
     * it gives 2.
     */
    public int getRowSubtotalType() {
        return isUseCustomSubtotals() ? rowSubtotalType : getSubtotalType();
    }

    /**
     * Fires under the shared "subtotalType" name, and always switches on custom subtotals so this
     * row value is the one returned afterwards.
     */
    public void setRowSubtotalType(int rowSubtotalType) {
        int old = this.rowSubtotalType;
        if (old != rowSubtotalType) {
            this.rowSubtotalType = rowSubtotalType;
            firePropertyChange("subtotalType", old, rowSubtotalType);
        }
        setUseCustomSubtotals(true);
    }

    public void setUseCustomSubtotals(boolean custom) {
        this.useCustomSubtotals = custom;
    }

    public boolean isUseCustomSubtotals() {
        return useCustomSubtotals;
    }

    public int[] getRowCustomSubtotals() {
        return isUseCustomSubtotals() ? rowCustomSubtotals : getCustomSubtotals();
    }

    public void setRowCustomSubtotals(int[] rowCustomSubtotals) {
        int[] old = this.rowCustomSubtotals;
        this.rowCustomSubtotals = rowCustomSubtotals;
        firePropertyChange("customSubtotals", old, rowCustomSubtotals);
    }

    public int getColumnSubtotalType() {
        return isUseCustomSubtotals() ? columnSubtotalType : getSubtotalType();
    }

    /**
     * Like the row setter: fires "subtotalType" and always switches on custom subtotals.
     */
    public void setColumnSubtotalType(int columnSubtotalType) {
        int old = this.columnSubtotalType;
        if (old != columnSubtotalType) {
            this.columnSubtotalType = columnSubtotalType;
            firePropertyChange("subtotalType", old, columnSubtotalType);
        }
        setUseCustomSubtotals(true);
    }

    public int[] getColumnCustomSubtotals() {
        return isUseCustomSubtotals() ? columnCustomSubtotals : getCustomSubtotals();
    }

    public void setColumnCustomSubtotals(int[] columnCustomSubtotals) {
        int[] old = this.columnCustomSubtotals;
        this.columnCustomSubtotals = columnCustomSubtotals;
        firePropertyChange("customSubtotals", old, columnCustomSubtotals);
    }

    /**
     * Indexes 1 and 2 give the field's own type, 6 gives Long, and any other index gives null.
     */
    public Class getValueClass(int col) {
        switch (col) {
            case 1:
            case 2:
                return this.getType();
            case 6:
                return Long.class;
        }
        return null;
    }

    /**
     * Returning early on an unchanged order keeps the current sort comparator; only a real change
     * drops it.
     */
    @Override
    public void setSortOrder(int order) {
        int oldOrder = this.sortOrder;
        if (oldOrder == order) {
            return;
        }
        this.sortOrder = order;
        sortComparator = null;
        firePropertyChange("sortOrder", oldOrder, this.sortOrder);
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public boolean isAllowsDetailArea() {
        return allowsDetailArea;
    }

    public boolean isAllowsDataArea() {
        return allowsDataArea;
    }

    public boolean isAllowsFilterArea() {
        return allowsFilterArea;
    }

    public boolean isAllowsRowArea() {
        return allowsRowArea;
    }

    public boolean isAllowsColumnArea() {
        return allowsColumnArea;
    }

    /**
     * Indicates whether or not the field descriptor allows the given area type.
     *
     * @param areaType the area type
     * @return true iff the area type may be used to pivot the field; true for unknown area types
     */
    public boolean isAllowedInArea(int areaType) {
        // Area -1 is answered by the column-area flag. Example: with allowsColumnArea false,
        // isAllowedInArea(-1) returns false.
        switch (areaType) {
            case -1:
                return isAllowsColumnArea();
            case 0:
                return isAllowsFilterArea();
            case 1:
                return isAllowsRowArea();
            case 2:
                return isAllowsDataArea();
            case 3:
                return isAllowsDetailArea();
        }
        return true;
    }

    public PivotCell getSortComparator() {
        return sortComparator;
    }

    public int getSortRank() {
        return sortRank;
    }

    public boolean isHidden2() {
        return hidden2;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void setSelectedPossibleValues(Object[] selectedPossibleValues) {
        super.setSelectedPossibleValues(selectedPossibleValues);
    }

    @Override
    public void setDeselectedPossibleValues(Object[] deselectedPossibleValues) {
        super.setDeselectedPossibleValues(deselectedPossibleValues);
    }

    /**
     * Compares by reference, so an equal but distinct context still replaces the old one and fires
     * "converterContext".
     */
    private void setConverterContext(ConverterContext converterContext) {
        ConverterContext old = this.converterContext;
        if (old != converterContext) {
            this.converterContext = converterContext;
            firePropertyChange("converterContext", old, converterContext);
        }
    }

    private void setEditorContext(CellEditorInfo att) {
        CellEditorInfo old = editorContext;
        if (old != att) {
            editorContext = att;
            firePropertyChange("editorContext", old, att);
        }
    }

    public boolean isCustomized() {
        return customized;
    }

    public List getRunningSummaryList() {
        return runningSummaryList;
    }

    /**
     * Returns early on the same list reference. A different list fires "runningSummaryList" with
     * the old list as the old value.
     */
    public void setRunningSummaryList(List runningSummaryList) {
        if (this.runningSummaryList == runningSummaryList) {
            return;
        }
        List old = this.runningSummaryList;
        this.runningSummaryList = runningSummaryList;
        firePropertyChange("runningSummaryList", old, this.runningSummaryList);
    }

    public boolean isShowTotals() {
        return showTotals;
    }

    public void setShowTotals(boolean showTotals) {
        this.showTotals = showTotals;
    }

    /**
     * Ordering ignores area type: a row field and a column field that both have index 0 compare as
     * 0. Passing anything other than a PivotNode throws ClassCastException.
     */
    public int compareTo(Object o) {
        return compareByAreaIndex((PivotNode) o);
    }
}
