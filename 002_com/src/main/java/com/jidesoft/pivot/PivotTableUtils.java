/*
 * Static helpers that map between pivot column nodes and JTable columns using string identifiers.
 * getColumnIdentifier resolves the scroll pane's e() table and names the column node at an index,
 * adding the :::HEADER suffix for area type 0. getColumnIndex and findModelColumn scan the columns
 * and compare against that identifier after gW.a with :::DATA:::. refreshColumn picks a table and
 * calls ge. showColumn, when a column node is hidden (area type -1), clears its hidden markers,
 * sets it to area type 3 and rebuilds the pivot model before showing the column through ge.a.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.bD;
import com.jidesoft.grid.gW;
import com.jidesoft.grid.ge;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class PivotTableUtils {

    public static PivotScrollPane getScrollPane(JTable table) {
        // Only a PivotScrollPane stored under this client property is returned; a missing value or
        // any other type gives null.
        Object o = table.getClientProperty("TableScrollPane.Parent");
        if (o == null) {
            return null;
        }
        else if (o instanceof PivotScrollPane) {
            return (PivotScrollPane) o;
        }
        else {
            return null;
        }
    }

    public static Object getColumnIdentifier(JTable table, int index) {
        PivotScrollPane scrollPane = getScrollPane(table);
        if (scrollPane != null) {
            // When the table belongs to a pivot scroll pane, identifiers are always read from that
            // pane's e() table, whatever table was passed in.
            table = scrollPane.e();
        }
        if (!(table instanceof PivotDataTable)) {
            return null;
        }

        PivotModel pmodel = ((PivotDataTable) table).getPivotTableModel().getPivotModel();
        PivotNode[] nodes = pmodel.getColumnNodes();
        // The index is not range-checked, so it must lie within the column nodes array.
        PivotNode node = nodes[index];
        String headers = node.getName();
        // A node named Region in area type 0 yields "Region:::HEADER"; nodes in any other area
        // yield the bare name.
        if (node.getAreaType() == 0) {
            headers += ":::HEADER";
        }
        return headers;
    }

    /**
     * Gets the index of the column whose identifier matches the given identifier.
     *
     * @return the column index. If not found, -1 will be returned.
     */
    public static int getColumnIndex(JTable table, Object rowIdentifier) {
        // The identifier is normalised once, and each column is compared with it. A null
        // identifier from getColumnIdentifier never matches, and -1 is returned when nothing
        // matches.
        Object i = gW.a(rowIdentifier, ":::DATA:::");
        for (int col = 0; col < table.getModel().getColumnCount(); col++) {
            if (i.equals(getColumnIdentifier(table, col))) {
                return col;
            }
        }
        return -1;
    }

    /**
     * Finds the model column whose identifier matches the identifier of the given column.
     *
     * @param table      the table
     * @param identifier the column whose identifier is looked up.
     * @return the model column index. If not found, -1 will be returned.
     */
    protected static int findModelColumn(JTable table, int identifier) {
        Object columnIdentifier = getColumnIdentifier(table, identifier);

        TableModel model = table.getModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            // Names come from bD.a for bD models and from getColumnName otherwise, and both are
            // normalised with :::DATA::: before comparison.
            Object obj = model instanceof bD ? ((bD) model).a(i) : model.getColumnName(i);
            Object o = gW.a(obj, ":::DATA:::");
            if (columnIdentifier.equals(o)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Refreshes the column with the given row object.
     */
    public static void refreshColumn(JTable table, Object rowHeader, int width) {

        PivotScrollPane scrollPane = PivotTableUtils.getScrollPane(table);
        if (scrollPane != null) {
            // Identifiers containing :::HEADER are refreshed on the e() table and all others on
            // d().
            if (rowHeader instanceof String && ((String) rowHeader).contains(":::HEADER")) {
                table = scrollPane.e();
            }
            else {
                table = scrollPane.d();
            }
        }
        ge.e(table, width);
        if (scrollPane != null) {
            // m() runs on the pane only after the width has been applied through ge.e.
            scrollPane.m();
        }
    }


    /**
     * Shows the column with the given identifier.
     */
    public static void showColumn(final JTable table, Object rowObject, int modelColumn) {
        String columnName = null;
        // With a known model column the column is shown directly. The adjusting flag is raised
        // around ge.a on pivot tables only.
        if (modelColumn != -1) {
            columnName = (String) gW.a(rowObject, ":::DATA:::");
            if (table instanceof PivotDataTable) {
                ((PivotDataTable) table).setAdjustingColumns(true);
            }
            ge.a(table, columnName, modelColumn, -1);
            if (table instanceof PivotDataTable) {
                ((PivotDataTable) table).setAdjustingColumns(false);
            }
            return;
        }
        // Without a model column the node lookup needs a PivotDataTable, so other tables are left
        // untouched.
        if (!(table instanceof PivotDataTable)) {
            return;
        }

        PivotTableModel model = ((PivotDataTable) table).getPivotTableModel();
        int columnIndex = PivotTableUtils.getColumnIndex(table, rowObject);
        if (columnIndex == -1) {
            return;
        }
        PivotNode node = model.getPivotModel().getColumnNodes()[columnIndex];
        if (node.getAreaType() == -1) { // only when it's hidden that we need to show it
            rowObject = gW.a(rowObject, ":::DATA:::");
            columnName = "TableColumnIndentifier:" + rowObject;
            // Both hidden markers are cleared: the per-identifier client property, and the
            // identifier's entry in the hidden list.
            table.putClientProperty(columnName, null);
            Object lking = table.getClientProperty("HiddenIdentifiersList");
            if (lking instanceof List && ((List) lking).contains(rowObject)) {
                ((List) lking).remove(rowObject);
                table.putClientProperty("HiddenIdentifiersList", lking);
            }

            ((PivotDataTable) table).setChangingNodes(true);
            node.setAreaType(3);
            ((PivotDataTable) table).setChangingNodes(false);

            // The result of gW.c is captured before the rebuild and passed back to gW.a once the
            // structure change has fired.
            String o = gW.c(table);
            // The rebuild follows the same order as a refresh: clear state, reset nodes, update
            // rows, columns and values, configure both settings, then fire a structure change.
            model.clearState();
            model.getPivotModel().resetNodes();
            model.getPivotModel().updateRows();
            model.getPivotModel().updateColumns();
            model.getPivotModel().updateValues();
            model.configure(model.getPivotModel().getRowSettings());
            model.configure(model.getPivotModel().getColumnSettings());
            model.fireTableStructureChanged();
            gW.a(table, o);
            gW.f(table);
        }

        // This step is also reached for nodes that were not hidden, with modelColumn still -1.
        columnName = (String) gW.a(rowObject, ":::DATA:::");
        ge.a(table, columnName, modelColumn, -1);
    }
}
