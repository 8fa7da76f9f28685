/*
 * Vertical stack of combo rows, one per group-by variable and then one empty row, that lets the
 * user edit the grouping column by column. bind stores the model and listens to the group-by
 * selection, so any change to that selection refreshes the filters and rebuilds every row. Each
 * row reports to one shared SelectionItemListener, which collects the chosen names and passes them
 * back through selectColumns. selectColumns then toggles the group-by selection, which leads to
 * another rebuild. bind must run before rebuildRows, configureRow or selectColumns, because they
 * all use dataModel.
 */
package com.daltevex.application.treemap.controls;

import com.jidesoft.swing.JideBoxLayout;
import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;
import com.daltevex.application.treemap.presentation.implementation.AttributeCellRenderer;
import com.daltevex.render.BlankItem;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.Variable;
import com.daltevex.jide.ListComboPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

class AttributeListPanel extends JPanel {

    private TreeDataModel dataModel;
    /**
     * Holds the ListComboPanel rows in on-screen order. SelectionItemListener walks this list by
     * index, so its order must match the layout.
     */
    final List rows = new ArrayList();

    /**
     * One listener instance is shared by all rows, and it uses the event source to tell which row
     * changed.
     */
    private final SelectionItemListener listener;

    public AttributeListPanel() {
        super();
        listener = new SelectionItemListener(this);
        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
    }

    public void bind(final TreeDataModel dataModel1, FilterController refreshListener) {
        this.dataModel = dataModel1;
        dataModel1.getSettings().getGroupByVariables().addListener(new RefreshListener(this, refreshListener));
        rebuildRows();
    }

    final void rebuildRows() {
        // Each old row is detached from the listener before it is removed, so discarded rows no
        // longer report changes.
        for (Object row1 : rows) {
            ListComboPanel row = (ListComboPanel) row1;
            row.removeItemListener(listener);
            remove(row);
        }
        rows.clear();

        for (Variable selectedColumn : (Iterable<Variable>) dataModel.getSettings().getGroupByVariables().getSelectedItems()) {
            ListComboPanel row = new ListComboPanel();
            row.setPopupEnabled(true);
            row.setEditable(false);
            row.setRenderer(new AttributeCellRenderer());
            configureRow(row, selectedColumn);
            add(row, "fix");
            rows.add(row);
        }
        // An extra empty row lets the user add another column
        {
            ListComboPanel row = new ListComboPanel();
            row.setPopupEnabled(true);
            row.setRenderer(new AttributeCellRenderer());
            row.setEditable(false);
            configureRow(row, null);
            add(row, "fix");
            rows.add(row);
        }
        // Listeners are added only after every row has been filled and preselected, so the
        // selections made by configureRow do not reach the listener during a rebuild.
        for (Object row1 : rows) {
            ListComboPanel row = (ListComboPanel) row1;
            row.addItemListener(listener);
        }
        invalidate();
        // Revalidates the third ancestor if it exists, and this panel otherwise, so the enclosing
        // layout adapts to the new number of rows.
        if (getParent() != null) {
            if (getParent().getParent() != null && getParent().getParent().getParent() != null) {
                getParent().getParent().getParent().validate();
            } else {
                validate();
            }
        } else {
            validate();
        }
    }

    /**
     * Fills the combo with a blank entry and then every non-hidden variable in column order.
     * current is selected by its position in the combo, not by its column index. For example, with
     * A hidden and B and C visible, current C gives the entries blank, B, C and index 2. A null
     * current leaves the selection to the combo's default.
     */
    void configureRow(ListComboPanel row, Variable current) {
        row.addItem(new BlankItem());
        for (int c = 0; c < dataModel.getTableModel().getColumnCount(); c++) {
            Variable variable = dataModel.getVariable(c);
            if (variable.isHidden()) {
                continue;
            }
            row.addItem(variable);
            if (variable.equals(current)) {
                row.setSelectedIndex(row.getModel().getSize() - 1);
            }
        }
    }

    /**
     * Splits on commas and honours double quotes, so names that contain commas survive. Each token
     * is matched against every column name, and if two columns share a name, the later one wins. A
     * name with no match leaves a null entry in the array passed to toggleAll.
     */
    void selectColumns(String columns) {
        StrTokenizer columnParser = new StrTokenizer(columns, StrMatcher.commaMatcher(), StrMatcher.doubleQuoteMatcher());
        Variable[] selection = new Variable[columnParser.size()];

        for (int i = 0; i < selection.length; i++) {
            String columnName = columnParser.nextToken();
            for (int c = 0; c < dataModel.getTableModel().getColumnCount(); c++) {
                if (columnName.equals(dataModel.getTableModel().getColumnName(c))) {
                    selection[i] = dataModel.getVariable(c);
                }
            }
        }
        dataModel.getSettings().getGroupByVariables().toggleAll(selection);
    }

}
