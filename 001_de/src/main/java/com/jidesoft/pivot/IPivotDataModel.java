package com.jidesoft.pivot;

import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * PivotDataModel provides all data for PivotTable including both the header and the body.
 */
public interface IPivotDataModel extends PivotConstants {
    /**
     * Sets the source data.
     *
     * @param dataSource the source data
     */
    void setDataSource(PivotDataSource dataSource);

    /**
     * Gets the source data.
     *
     * @return the source data
     */
    PivotDataSource getDataSource();

    /**
     * Gets the field with the specified name.
     *
     * @param name the name of the field
     * @return the field
     */
    PivotField getField(String name);

    /**
     * Gets the field with the specified index.
     *
     * @param col the column index
     * @return the field
     */
    PivotField getField(int col);

    /**
     * Gets all fields.
     *
     * @return all fields.
     */
    PivotField[] getFields();

    /**
     * Initializes the model.
     */
    void initialize();

    /**
     * Updates fields information from the source.
     */
    void updateFields();

    /**
     * Calculates the model based on current configuration of pivot model.
     */
    void calculate();

    /**
     * Checks if the results are already calculated in this model.
     *
     * @return true if the data is already calculated. Otherwise false.
     */
    boolean isCalculated();

    /**
     * Gets all possible values of a field.
     *
     * @param fieldIndex the field index
     * @return the possible values of the field
     * @see #getPossibleValues(int, java.util.Comparator)
     * @deprecated Use {@link #getPossibleValues(PivotField)} or {@link #getPossibleValues(int, java.util.Comparator)} instead.
     */
    @Deprecated
    Object[] getPossibleValues(int fieldIndex);

    /**
     * Gets all possible values of a field sorted by the comparator.
     *
     * @param fieldIndex field index
     * @param comparator the comparator used to sort the values
     * @return all possible values of a field
     */
    Object[] getPossibleValues(int fieldIndex, Comparator comparator);

    /**
     * Gets all possible values of a field.
     *
     * @param field the field
     * @return all possible values of a field
     */
    Object[] getPossibleValues(PivotField field);

    /**
     * Gets the row header table model.
     *
     * @return row header table model.
     */
    HeaderTableModel getRowHeaderTableModel();

    /**
     * Gets the corner table model.
     *
     * @return corner table model.
     */
    TableModel getCornerTableModel();

    /**
     * Gets the column header table model.
     *
     * @return column header table model.
     */
    HeaderTableModel getColumnHeaderTableModel();

    /**
     * Gets the data table model.
     *
     * @return data table model.
     */
    TableModel getDataTableModel();

    /**
     * Gets the value of the field at the specified values.
     *
     * @param field                the field
     * @param values               the values
     * @param hierarchicalDataItem the hierarchical data item
     * @return the value in the specified location.
     */
    Object getValueAt(PivotField field, Values values, Values hierarchicalDataItem);

    /**
     * Gets the set of row fields. The row fields are the columns in row header.
     *
     * @return the row fields.
     */
    PivotField[] getRowFields();

    /**
     * Gets the indices of row fields.
     *
     * @return the indices of row fields
     */
    int[] getRowFieldIndices();

    /**
     * Gets the set of the column fields. The column fields are the columns in column header.
     *
     * @return the column fields.
     */
    PivotField[] getColumnFields();

    /**
     * Gets the indices of the column fields.
     *
     * @return the indices of column fields
     */
    int[] getColumnFieldIndices();

    /**
     * Gets all fields shown in the data cells.
     *
     * @return the data fields.
     */
    PivotField[] getDataFields();

    /**
     * Notifies the model that the data fields have been changed.
     */
    void resetDataFields();

    /**
     * Gets the indices of data fields.
     *
     * @return the indices of data fields
     */
    int[] getDataFieldIndices();

    /**
     * Gets all the fields that are set filters.
     *
     * @return the filter fields.
     */
    PivotField[] getFilterFields();

    /**
     * Gets the indices of the filter fields.
     *
     * @return the indices of filter fields
     */
    int[] getFilterFieldIndices();

    /**
     * Gets all the fields that are not used.
     *
     * @return the unassigned fields
     */
    PivotField[] getUnassignedFields();

    /**
     * Gets the indices of the unassigned fields.
     *
     * @return the indices of unassigned fields
     */
    int[] getUnassignedFieldIndices();

    /**
     * Gets data at a particular data cell.
     *
     * @param rowEntry    index of row entry
     * @param columnEntry index of column entry
     * @return the data at the specified location.
     */
    List<Integer> getDataAt(int rowEntry, int columnEntry);

    /**
     * Gets data at the specified row and column compound keys.
     *
     * @param rowEntry    compound key for row header.
     * @param columnEntry compound key for column header.
     * @return the data at the specified location.
     */
    List<Integer> getDataAt(CompoundKey rowEntry, CompoundKey columnEntry);

    /**
     * Gets the flag indicating data fields are line up with rows.
     *
     * @return true if data fields are laid out in rows; false if data fields are laid out in column.
     */
    boolean isRowDataFields();

    /**
     * Gets the flag indicating data fields are line up with columns.
     *
     * @return true if data fields are laid out in columns; false if data fields are laid out in rows.
     */
    boolean isColumnDataFields();

    /**
     * Checks if data fields should be always displayed in columns.
     *
     * @return true if data fields are always displayed in column.
     */
    boolean isAlwaysColumnDataFields();

    /**
     * Sets the flag whether to always display data fields in columns.
     *
     * @param alwaysColumnDataFields true or false.
     */
    void setAlwaysColumnDataFields(boolean alwaysColumnDataFields);

    /**
     * Checks if the data fields should be always displayed in rows.
     *
     * @return true if data fields are always displayed in rows.
     */
    boolean isAlwaysRowDataFields();

    /**
     * Sets the flag whether to always display data fields in rows.
     *
     * @param alwaysRowDataFields true or false.
     */
    void setAlwaysRowDataFields(boolean alwaysRowDataFields);

    /**
     * Checks if the model should hide the only data field if there is only one data field.
     *
     * @return true if hide only data field.
     */
    boolean isHideSingleDataField();

    /**
     * Sets the flag indicating if the model should hide the only data field when there is only one data field.
     *
     * @param hideSingleDataField true or false.
     */
    void setHideSingleDataField(boolean hideSingleDataField);

    /**
     * Asks for empty column header.
     *
     * @return true if allow empty column header.
     */
    boolean isAllowEmptyColumnHeader();

    /**
     * Sets the flag indicating if empty column header is allowed.
     *
     * @param emptyColumnHeader true or false.
     */
    void setAllowEmptyColumnHeader(boolean emptyColumnHeader);

    /**
     * Asks for empty row header.
     *
     * @return true if allow empty row header.
     */
    boolean isAllowEmptyRowHeader();

    /**
     * Sets the flag indicating if empty row header is allowed.
     *
     * @param emptyRowHeader true or false.
     */
    void setAllowEmptyRowHeader(boolean emptyRowHeader);

    /**
     * Asks for showing grand total for row.
     *
     * @return true if to show grand total.
     */
    boolean isShowGrandTotalForRow();

    /**
     * Sets the flag to show grand total for rows.
     *
     * @param showGrandTotalForRow true or false.
     */
    void setShowGrandTotalForRow(boolean showGrandTotalForRow);

    /**
     * Asks for showing grand total for column.
     *
     * @return true if to show grand total.
     */
    boolean isShowGrandTotalForColumn();

    /**
     * Sets the flag to show grand total for columns.
     *
     * @param showGrandTotalForColumn true or false.
     */
    void setShowGrandTotalForColumn(boolean showGrandTotalForColumn);

    /**
     * Gets the cell style provider.
     *
     * @return cell style provider.
     */
    PivotCellStyleProvider getCellStyleProvider();

    /**
     * Sets the cell style provider.
     *
     * @param cellStyleProvider the new cell style provider.
     */
    void setCellStyleProvider(PivotCellStyleProvider cellStyleProvider);

    /**
     * Sets the value editing provider. This cell editing is for the row header.
     *
     * @param editingProvider the new value editing provider.
     */
    void setRowHeaderEditingProvider(PivotDataEditingProvider editingProvider);

    /**
     * Gets the row header editing provider.
     *
     * @return the row header editing provider.
     */
    PivotDataEditingProvider getRowHeaderEditingProvider();

    /**
     * Sets the column header editing provider. This cell editing is for the column header.
     *
     * @param editingProvider the new value editing provider.
     */
    void setColumnHeaderEditingProvider(PivotDataEditingProvider editingProvider);

    /**
     * Gets the column header editing provider.
     *
     * @return the column header editing provider.
     */
    PivotDataEditingProvider getColumnHeaderEditingProvider();

    /**
     * Gets the data editing provider. This cell editing is for the data cell.
     *
     * @return data editing provider.
     */
    PivotDataEditingProvider getDataEditingProvider();

    /**
     * Sets the data editing provider. This cell editing is for the data cell.
     *
     * @param editingProvider the new editing provider.
     */
    void setDataEditingProvider(PivotDataEditingProvider editingProvider);

    /**
     * Gets the summary calculator.
     *
     * @return the calculator.
     */
    SummaryCalculator getSummaryCalculator();

    /**
     * Sets the summary calculator.
     *
     * @param summaryCalculator the new summary calculator for this model.
     */
    void setSummaryCalculator(SummaryCalculator summaryCalculator);

    /**
     * Gets the summary calculator factory.
     *
     * @return summary calculator factory.
     */
    SummaryCalculatorFactory getSummaryCalculatorFactory();

    /**
     * Sets the summary calculator factory.
     *
     * @param factory summary calculator factory.
     */
    void setSummaryCalculatorFactory(SummaryCalculatorFactory factory);

    /**
     * Checks if summary values should appear before or after normal values.
     *
     * @return true if set subtotal or grand total before normal values.
     */
    boolean isDisplayGrandTotalFirst();

    /**
     * Sets the flag indicating if summary values should display before normal values.
     *
     * @param first true if summary values display before normal values; false if summary values display after normal values.
     */
    void setDisplayGrandTotalFirst(boolean first);

    /**
     * Checks if the model should auto update the results when the data changes.
     *
     * @return true if model should auto update the model and the UI.
     */
    boolean isAutoUpdate();

    /**
     * Sets the flag indicating if the model should auto update the results when the data changes.
     * <p/>
     * If this flag is false, changes in the data source are ignored until {@link #calculate()} is called or this property
     * is set back to true.
     *
     * @param autoUpdate true or false.
     */
    void setAutoUpdate(boolean autoUpdate);

    /**
     * Checks if the configuration is being adjusted.
     *
     * @return true if adjusting.
     */
    boolean isAdjusting();

    /**
     * When the configuration starts and ends, we will notify the model so that optimization can be made.
     *
     * @param adjusting true if adjustment is happening. Otherwise false meaning the adjustment has been finished.
     */
    void setAdjusting(boolean adjusting);

    /**
     * Checks if summary mode is on.
     *
     * @return true if summary mode is on.
     */
    boolean isSummaryMode();

    /**
     * Sets the flag indicating if the model is in summary mode.
     *
     * @param summaryMode true or false.
     */
    void setSummaryMode(boolean summaryMode);

    /**
     * Checks if the model is in single value mode.
     *
     * @return true if it is in single value mode. Otherwise false.
     */
    boolean isSingleValueMode();

    /**
     * Sets the flag indicating the model is single value mode.
     *
     * @param singleValueMode true if it is in single value mode; otherwise false;
     */
    void setSingleValueMode(boolean singleValueMode);

    /**
     * Gets the row header row index at the specified viewRowIndex.
     *
     * @param viewRowIndex the row index in the viewport.
     * @return the model's row index.
     */
    int getRowHeaderRowIndexAt(int viewRowIndex);

    /**
     * Gets column index of the column header at the specified viewColumnIndex.
     *
     * @param viewColumnIndex the column index in the viewport.
     * @return the column index in the model.
     */
    int getColumnHeaderColumnIndexAt(int viewColumnIndex);

    /**
     * Checks if summary values hidden.
     *
     * @return true if hiding summary values.
     */
    boolean isHideSummaryValues();

    /**
     * Sets the flag indicating if summary values should be hidden.
     *
     * @param hideSummaryValues true or false.
     */
    void setHideSummaryValues(boolean hideSummaryValues);

    /**
     * Checks if the Values object should be displayed or not.
     *
     * @param values the Values object.
     * @return true if the Values is visible.
     */
    boolean isValuesVisible(Values values);

    /**
     * Adds the Values as hidden Values.
     *
     * @param values the values to be hidden
     */
    void addHiddenValues(Values values);

    /**
     * Removes the hidden Values.
     *
     * @param values the values to be removed.
     */
    void removeHiddenValues(Values values);

    /**
     * Clears all hidden Values.
     */
    void clearHiddenValues();

    /**
     * Checks if the model has hidden Values.
     *
     * @return true if there is hidden Values.
     */
    boolean hasHiddenValues();

    /**
     * Gets all hidden Values.
     *
     * @return hidden Values.
     */
    Values[] getHiddenValues();

    /**
     * Checks if a column is visible.
     *
     * @param columnValues the non-summary values.
     * @param valueField   the summary field.
     * @return true if the column is visible.
     */
    boolean isColumnVisible(Values columnValues, PivotField valueField);

    /**
     * Adds a hidden column.
     *
     * @param columnValues the values for the summary column.
     * @param valueField   the summary field.
     */
    void addHiddenColumn(Values columnValues, PivotField valueField);

    /**
     * Adds a hidden column of the column header table.
     *
     * @param columnValues     the values to define this column
     * @param valueField       the summary field
     * @param secondLevelValue which column under columnValues should it be.
     **/
    void addHiddenColumn(Values columnValues, PivotField valueField, String secondLevelValue);

    /**
     * Removes the hidden column. This is the reverse of the addHiddenColumn method.
     *
     * @param columnValues the values for columns.
     * @param valueField   the summary field
     */
    String removeHiddenColumn(Values columnValues, PivotField valueField);

    /**
     * Removes all hidden columns.
     *
     * @see #addHiddenColumn(com.jidesoft.pivot.Values, PivotField, String)
     */
    void clearHiddenColumns();

    /**
     * Checks if there is any hidden columns.
     *
     * @return true if there is any hidden columns.
     */
    boolean hasHiddenColumns();

    /**
     * Gets all hidden columns in a two-dimension array.
     *
     * @return the hidden columns.
     * @see #addHiddenColumn(Values, PivotField, String)
     */
    Object[][] getHiddenColumns();

    /**
     * Invalidates the corner table model.
     */
    void invalidateCornerTableModel();

    /**
     * Invalidates the data table model.
     */
    void invalidateDataTableModel();

    /**
     * Invalidates the row header table model.
     */
    void invalidateRowHeaderTableModel();

    /**
     * Invalidates the column header table model.
     */
    void invalidateColumnHeaderTableModel();

    /**
     * Checks if the row/column header is expanded by default.
     *
     * @return true if the row header is expanded.
     */
    boolean isExpandByDefault();

    /**
     * Sets the flag indicating whether the row/column header is expanded by default.
     *
     * @param expandByDefault true if the header is expanded.
     */
    void setExpandByDefault(boolean expandByDefault);

    /**
     * Checks if the subtotal should be a child of the value.
     *
     * @return true if subtotals is the child.
     */
    boolean isShowSubtotalAsChild();

    /**
     * Sets the flag indicating if subtotal should be a child of the value.
     *
     * @param showSubtotalAsChild true or false.
     */
    void setShowSubtotalAsChild(boolean showSubtotalAsChild);

    /**
     * Verifies if the results are correct.
     *
     * @return true if results are correct; Otherwise false.
     */
    boolean verify();

    /**
     * Checks if keeping row children who pass the filter.
     *
     * @return true if keeping row children.
     */
    boolean isKeepRowChildrenOnSummaryFilter();

    /**
     * Sets the flag indicates whether to keep row children on summary filter.
     *
     * @param keepRowChildrenOnSummaryFilter true or false to indicate if row children be kept.
     */
    void setKeepRowChildrenOnSummaryFilter(boolean keepRowChildrenOnSummaryFilter);

    /**
     * Checks if the model is in aggregate mode.
     *
     * @return true if aggregate mode is on. Otherwise false.
     */
    boolean isAggregateMode();

    /**
     * Gets the flag of the summary layer.
     *
     * @return true if it is a summary layer.
     */
    boolean isSummaryLayer();

    /**
     * Sets the flag of the summary layer.
     *
     * @param summaryLayer true or false.
     */
    void setSummaryLayer(boolean summaryLayer);
}
