/*
 * Reacts to a choice in the popup's value list by turning the chosen item into a filter on one
 * column of the owning AutoFilterBox. The constructor captures the column, table model, candidate
 * values and optional grouper for later use. itemStateChanged dispatches on the item: the all
 * entry applies a null filter, the custom entry opens an editor dialog and reads its result once
 * setVisible returns, a DynamicTableFilter is initialized and then applied, and any other value
 * becomes a SingleValueFilter. Each branch then hides the popup and refreshes the filter indicator
 * from the box's filter model, in that order.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.filter.CustomFilterEditor;
import com.jidesoft.filter.FilterFactoryManager;
import com.jidesoft.grouper.ObjectGrouper;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.table.TableModel;

/**
 * Listener for the value list in the AutoFilterBox popup.
 */
class AutoFilterBox$4 implements ItemListener {

    /**
     * The column index to be filtered.
     */
    final int columnIndex;
    /**
     * Table model whose column class and converter context configure the custom filter editor.
     */
    final TableModel tableModel;

    /**
     * Possible values passed to the custom filter editor.
     */
    final Object[] possibleValues;
    /**
     * Optional grouper; when non-null, a single-value filter matches through it and takes its
     * display name from the grouper's type and converter context.
     */
    final ObjectGrouper objectGrouper;
    final AutoFilterBox this$0;

    AutoFilterBox$4(AutoFilterBox autofilterbox, int column, TableModel tablemodel, Object[] values, ObjectGrouper objectgrouper) {
        this.this$0 = autofilterbox;
        columnIndex = column;
        tableModel = tablemodel;
        possibleValues = values;
        objectGrouper = objectgrouper;
    }

    /**
     * Invoked when an item has been selected or deselected by the user.
     *
     * @param e the ItemEvent containing information about the selection event.
     */
    public void itemStateChanged(ItemEvent e) {
        // DESELECTED events are ignored, so each change is handled once, for the newly chosen
        // item.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            Object obj = e.getItem();

            //
            // Handles infrastructure responsibilities for "All"
            // selection.
            if ("(All)".equals(obj)) {
                this$0.applyFilter(null, columnIndex);
                this$0.hidePopup();
                this$0.updateFilterIndicator(this$0._filterModel);

                return;
            }

            //
            // Handles infrastructure responsibilities for "(Custom...)"
            // selection.
            else if ("(Custom...)".equals(obj)) {
                // A ContextSensitiveTableModel is asked for the cell class and converter context
                // with row -1; any other model supplies getColumnClass and a null context.
                CustomFilterEditor cfe = new CustomFilterEditor(FilterFactoryManager.getDefaultInstance(),
                        (tableModel instanceof ContextSensitiveTableModel)
                                ? ((ContextSensitiveTableModel)tableModel).getCellClassAt(-1, columnIndex)
                                : tableModel.getColumnClass(columnIndex),
                        tableModel instanceof ContextSensitiveTableModel
                                ? ((ContextSensitiveTableModel)tableModel).getConverterContextAt(-1, columnIndex) : null,
                        possibleValues);
                com.jidesoft.filter.Filter[] filters = this$0._filterModel.getFilters(columnIndex);
                // Only a column holding exactly one filter is preloaded into the editor; zero
                // filters, several filters or a null array start it empty.
                cfe.setFilter((filters != null && filters.length == 1) ? filters[0] : null);
                cfe.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

                //
                // Instantiates a dialog for hosting the filter editor
                // panel.
                Container parent = this$0.getTopLevelAncestor();
                String title = MessageFormat
                        .format(GridResource.getResourceBundle(this$0.getLocale()).getString("Filter.customFilterTitle"),
                                this$0._filterModel.getColumnName(columnIndex));

                CustomFilterEditorDialog cfed = null;
                // The dialog is owned by the enclosing Frame or Dialog; with any other ancestor,
                // or none, it gets a null Frame owner.
                if (parent instanceof Frame) {
                    cfed = new CustomFilterEditorDialog((Frame)parent, title, cfe);
                } else if (parent instanceof Dialog) {
                    cfed = new CustomFilterEditorDialog((Dialog)parent, title, cfe);
                } else {
                    cfed = new CustomFilterEditorDialog((Frame)null, title, cfe);
                }
                cfed.setLocationRelativeTo(this$0);
                cfed.pack();
                cfed.setVisible(true);

                // if the filtering job is completed successfully.
                if (cfed.getDialogResult() == 0) {
                    // Any result other than 0 applies nothing, so the column keeps its current
                    // filters; the popup is still hidden below.
                    this$0.applyFilter(cfe.getFilter(), columnIndex);
                }

                this$0.hidePopup();
                this$0.updateFilterIndicator(this$0._filterModel);

                return;
            } else if (obj instanceof DynamicTableFilter) { // if it's a predefined table
                // filter
                DynamicTableFilter filter = (DynamicTableFilter)obj;
                // initializeFilter receives the box's own model, column and possible values; if it
                // returns false, null is applied in place of the dynamic filter.
                if (filter.initializeFilter(this$0._tableModel, this$0._columnIndex, this$0.getPossibleValues())) {
                    this$0.applyFilter(filter, columnIndex);
                } else {
                    this$0.applyFilter(null, columnIndex);
                }

                this$0.hidePopup();
                this$0.updateFilterIndicator(this$0._filterModel);

                return;
            }

            //
            // Create a filter for a single value selection.
            SingleValueFilter svf = new SingleValueFilter(obj);
            // With a grouper, the name comes from converting the value with the grouper's type and
            // context; without one, the box's own element-to-string conversion names it.
            if (objectGrouper != null) {
                svf.setObjectGrouper(objectGrouper);
                svf.setName(
                        ObjectConverterManager.toString(obj, objectGrouper.getType(), objectGrouper.getConverterContext()));
            } else {
                svf.setName(this$0.convertElementToString(obj));
            }
            this$0.applyFilter(svf, columnIndex);

            this$0.hidePopup();

            this$0.updateFilterIndicator(this$0._filterModel);
        }
    }
}
