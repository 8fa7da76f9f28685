/*
 * Renders cells for tables that are both ds and al and whose model chain holds a dr. Column I() is
 * drawn with one reused el that receives an hM built from the row model, table, model row and the
 * value's text, plus selection and focus, and wraps the component of the delegate b when one is
 * set. Every other cell uses the default rendering.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class dp extends DefaultTableCellRenderer {

    /**
     * Created lazily on the first special cell and reused for all later ones.
     */
    protected el a;
    protected TableCellRenderer b;

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean focused, int row, int column) {

        if (!(jTable instanceof ds) || !(jTable instanceof al)) {
            return super.getTableCellRendererComponent(jTable, value, isSelected, focused, row, column);
        }

        dr rowModel = (dr) gB.a(jTable.getModel(), dr.class);
        int modelRow = gB.a(jTable.getModel(), row, dr.class);
        if (rowModel == null) {
            return super.getTableCellRendererComponent(jTable, value, isSelected, focused, row, column);
        }
        al table = (al) jTable;

        if (a == null) {
            // a(al) is protected, so a subclass can supply a different el.
            a = a(table);
        }
        a.a(table.j());

        if (column == ((ds) jTable).I()) {
            a.b(new hM(rowModel, (ds) jTable, modelRow, "" + value));
            a.b(isSelected);
            a.c(focused);
            TableCellRenderer delegate = a();
            if (delegate == null) {
                return a;
            }
            // only dg renderers receive the focus state
            boolean delegateFocused = delegate instanceof dg ? focused : false;
            Component renderComponent = delegate.getTableCellRendererComponent(jTable, value, isSelected, delegateFocused, row, column);
            a.a(renderComponent);
            return a;
        }
        return super.getTableCellRendererComponent(jTable, value, isSelected, focused, row, column);
    }

    protected el a(al table) {
        return new el(table);
    }

    public TableCellRenderer a() {
        return b;
    }

    public void a(TableCellRenderer delegate) {
        this.b = delegate;
    }

    public void b() {
        // Does nothing before the first special cell is rendered; afterwards passes null to the
        // el's b(cy).
        if (a == null) {
            return;
        }
        a.b((cy) null);
    }
}
