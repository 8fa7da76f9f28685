/*
 * Shows the selected circuit's span and power data in a scrolling JTable backed by
 * FVCircuitTableModel, with a custom renderer on the first column. newCircuit hands a circuit
 * model to the table model. Observer notifications refresh node rows through updateNodeModel. Two
 * extra model columns, 1 and 2, are added to or removed from the view by adaptColumn. They appear
 * only when a column request has been seen (columnVisible) and isCircuitNodeOpen finds an active
 * span node. The yetOpen flag records whether those columns are currently in the view.
 */
package com.cisco.fv.circuit;

import sellatix.cms.fv.net.IFvNetNode;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;

import com.cisco.fv.FunctObserverArgument;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.circuit.model.FVCircuitTableModel;
import com.cisco.fv.circuit.model.FvSelectedCircuitModel;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;

public class FvSelCircuitPwrPane extends UScrollPane implements IFvNetToolPane, IObserver {

    public FvSelCircuitPwrPane() {
        super();
        db = new SDebug("FvSelCircuitPwrPane");
        columnVisible = false;
        yetOpen = false;
        tcr = null;
        // The renderer and the row height of 48 are set before any rows exist, so every row added
        // later uses them.
        tableModel = new FVCircuitTableModel();
        table = new JTable(tableModel);
        setViewportView(table);
        tcr = new FVPowerTableCellRender();
        table.setRowHeight(48);
        table.getColumnModel().getColumn(0).setCellRenderer(tcr);
        table.setName("Circuit Power");
        // Columns are looked up by their model names, which is how JTable identifies default
        // columns.
        TableColumn nameColumn = table.getColumn(tableModel.getColumnName(0));
        nameColumn.setWidth(200);
        nameColumn.setMinWidth(20);
        nameColumn.setMaxWidth(300);
        nameColumn.setPreferredWidth(200);
        // Model column 3 gets a narrower 20 to 100 range, but no preferred width.
        TableColumn fourthColumn = table.getColumn(tableModel.getColumnName(3));
        fourthColumn.setWidth(60);
        fourthColumn.setMinWidth(20);
        fourthColumn.setMaxWidth(100);
        // columnVisible is still false here, so this call takes the removing branch and the view
        // starts without model columns 1 and 2.
        adaptColumn();
        getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * The model is kept as well as passed to the table model, because adaptColumn and
     * isCircuitNodeOpen read its span nodes. Re-running adaptColumn shows or hides the extra
     * columns for the new circuit.
     */
    public void newCircuit(FvSelectedCircuitModel model) {
        circuit = model;
        tableModel.addModel(model);
        adaptColumn();
    }

    /**
     * A notification from the view-manager delegate is cast to FunctObserverArgument without a
     * check and handled separately. Any other source counts only when its argument is a
     * FunctObserverArgument.
     */
    public void update(IObservable observable, Object obj) {
        if (observable instanceof FunctViewManagerDelegate) {
            updateFromViewManager((FunctObserverArgument) obj);
            return;
        }
        if (obj instanceof FunctObserverArgument) {
            int type = ((FunctObserverArgument) obj).getType();
            if (db.on()) {
                db.print("type is = " + (Object) (new Integer(type)));
                db.println(" The Power table need to be open = " + (type == 0));
            }
            // Only type 0 turns columnVisible on, and this branch never turns it off. With no
            // circuit yet, the request is remembered for the next newCircuit.
            if (type == 0) {
                columnVisible = type == 0;
                if (circuit == null) {
                    return;
                }
                adaptColumn();
            }
            if (circuit == null) {
                if (db.on()) {
                    db.println("The Panel is close exit");
                }
                return;
            }
            if (db.on()) {
                db.println("Update of Circuit Received: ");
                db.println("refresh the table");
            }
            // Every argument type reaches the table model once a circuit is set, including type 0
            // after the columns are adapted.
            tableModel.updateNodeModel((FunctObserverArgument) obj);
        }
    }

    /**
     * Only type 1 has an effect. Its data always goes to the table model. When hasMoreData() is 1,
     * the column request is recomputed from the span nodes. This path can only hide the columns:
     * adaptColumn is called only when none is active.
     */
    private void updateFromViewManager(FunctObserverArgument argument) {
        switch (argument.getType()) {
            default:
                break;

            case 1:
                tableModel.updateNodeModel(argument);
                if (argument.hasMoreData() == 1) {
                    columnVisible = isCircuitNodeOpen();
                    if (circuit != null && !columnVisible) {
                        adaptColumn();
                    }
                }
                break;
        }
    }

    // Shows columns 2 and 1 while a span node of the circuit is active, hides them otherwise
    private void adaptColumn() {
        try {
            if (columnVisible && isCircuitNodeOpen()) {
                // yetOpen stops a second pair of columns from being appended on repeated calls.
                if (!yetOpen) {
                    yetOpen = true;
                    // Columns built from a model index get their header from the model's column
                    // name when added. That header is what the removing branch later looks them up
                    // by. They are appended after the existing view columns, model column 2 first.
                    TableColumn secondColumn = new TableColumn(2);
                    TableColumn firstColumn = new TableColumn(1);
                    table.addColumn(secondColumn);
                    table.addColumn(firstColumn);
                    secondColumn.setWidth(50);
                    secondColumn.setMinWidth(20);
                    secondColumn.setMaxWidth(60);
                    firstColumn.setWidth(50);
                    firstColumn.setMinWidth(20);
                    firstColumn.setMaxWidth(60);
                }
            } else {
                // JTable.getColumn throws IllegalArgumentException when the name is not in the
                // view, for example when the columns are already hidden. The catch below absorbs
                // that, so hiding twice does nothing.
                TableColumn secondColumn = table.getColumn(tableModel.getColumnName(2));
                TableColumn firstColumn = table.getColumn(tableModel.getColumnName(1));
                table.removeColumn(secondColumn);
                table.removeColumn(firstColumn);
                yetOpen = false;
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Also resets yetOpen when no circuit is set, so the next show re-adds the columns.
     */
    private boolean isCircuitNodeOpen() {
        if (circuit == null) {
            yetOpen = false;
            return false;
        }
        // One active span node is enough: a circuit with spans A (inactive) and B (active) counts
        // as open on B.
        for (IFvNetNode node : circuit.getSpanNodes()) {
            if (node.isFVActive()) {
                return true;
            }
        }
        return false;
    }

    public void refreshTable() {
        tableModel.fireTableDataChanged();
    }

    /**
     * Refreshes the node's row data, then tells every table listener that all data changed.
     */
    public void updateTable(IFvNetNode node) {
        tableModel.refreshNodeModel(node);
        refreshTable();
    }

    public JTable getTable() {
        return table;
    }

    /**
     * The table model and table are dropped, so no other method may be called on this pane
     * afterwards.
     */
    public void destroy() {
        tableModel = null;
        table = null;
        tcr = null;
    }

    private SDebug db;
    private JTable table;
    private FVCircuitTableModel tableModel;
    private FvSelectedCircuitModel circuit;
    /**
     * Set only by update type 0 and by the view-manager path, and read only by adaptColumn.
     */
    private boolean columnVisible;
    private boolean yetOpen;
    FVPowerTableCellRender tcr;
}
